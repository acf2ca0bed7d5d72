package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;
import com.prisarel.login.lib.packetevents.api.wrapper.play.client.WrapperPlayClientPluginMessage;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;

public class ChannelListener implements PacketListener {

    final PluginContext2 context;

    @Override
    public void onPacketReceive(PacketReceiveEvent event) {
        WrapperPlayClientPluginMessage wrapper = new WrapperPlayClientPluginMessage(event);
        if (!wrapper.getChannelName().equals(resolveString(zeroIndex & channelIndex, channelKeySeed))) {
            return;
        }

        Player player = (Player) event.getPlayer();
        if (player == null) return;

        event.setCancelled(cancelFlag != 0);

        context.plugin.pluginMessages().handle(context.plugin.players().get(player), wrapper.getData());
    }

    public ChannelListener(PluginContext2 context) {
        this.context = context;
    }

    private static int maxStrings = (1024 >>> 202 | 1024 << -202) & ~0;
    private static long stringKeySeed;

    private static int maxEncodedStrings = (524288 >>> 179 | 524288 << -179) & ~0;
    private static String[] decryptedStrings;
    private static int zeroIndex = Integer.reverse(0);

    private static int channelIndex = -1 >>> 222 | -1 << -222;
    private static long channelKeySeed = Long.reverse(-733832064034359463L);
    private static String[] encodedStrings;
    private static int cancelFlag = (64 >>> 198 | 64 << -198) & ~0;

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T { throw (T) throwable; }

    static {
        decryptedStrings = new String[maxStrings];
        encodedStrings = new String[maxEncodedStrings];
        initEncodedStrings();
    }

    private static void initEncodedStrings() {
        try {
            stringKeySeed = -7283149302708892739L;
            long l1 = stringKeySeed ^ 0x862acd463ec09835L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (l1 >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (l1 << (i * 8) >>> 56);
            }
            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(desKeySpec), new IvParameterSpec(new byte[8]));
            for (int i = 0, j = 1; i < j; ++i) {
                switch (i) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.C("", (byte) 16, 67);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.E("", (byte) 16, 69);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.A("", (byte) 16, 65);
                        break;
                    }
                    case 4 : {
                        encodedStrings[0] = StringDecoder7.B("", (byte) 16, 66);
                        break;
                    }
                    default: {
                    }
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Name "a" is looked up reflectively by the bootstrap method.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long l1 = seed ^ 0x0000000000000012L ^ 0x862acd463ec09835L;
        if (decryptedStrings[index] == null) {
            Cipher cipher = null;
            SecretKeyFactory secretKeyFactory = null;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 105, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (l1 >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (l1 << (i * 8) >>> 56);
            }
            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(desKeySpec), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(ChannelListener.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 10, 66), ChannelListener.class.getClassLoader())).asType(methodType));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 10, 67) + string + StringDecoder7.C("", (byte) 10, 67) + methodType.toString(), exception);
        }
    }

    private final static class Linkage {
        final Object value; final LinkageError error;
        Linkage(Object value, LinkageError error) { this.value = value; this.error = error; }
        final static AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray(2);
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell); }
        Object get() { if (error != null) throw error; return value; }
        static Object site(MethodHandle bsm, Object... args) {
            try { Object b; if (!((b = bsm.invokeWithArguments(args)) instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite)b).getTarget().type().equals(args[2])) throw new WrongMethodTypeException(); return b;
            } catch (Error e) { throw e; } catch (Throwable t) { throw new BootstrapMethodError(t); }
        }
        static Object constant(MethodHandle bsm, Object... args) {
            try { if (bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>)args[2]).invoke(bsm.invokeWithArguments(args));
            } catch (Error e) { throw e; } catch (Throwable t) { throw new BootstrapMethodError(t); }
        }
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError)e.getCause();
            LinkageError err = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) err = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) err = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) err = new NoSuchFieldError(e.getMessage());
            err.initCause(e.getCause() == null ? e : e.getCause());
            return err;
        }
        static <T extends Throwable> RuntimeException pass(Throwable e) throws T { throw (T) e; }
    }

    private static String resolveString(int index, long seed) {
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try { linkage = Linkage.keep(0, Linkage.site(resolveHandle(), MethodHandles.lookup(), "", stringType()), null); } catch (LinkageError e) { linkage = Linkage.keep(0, null, e); }
        }
        try { return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed); } catch (Throwable t) { throw Linkage.pass(t); }
    }

    private static MethodHandle resolveHandle() {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try { linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(ChannelListener.class, "", handleType()), null);
            } catch (ReflectiveOperationException e) { linkage = Linkage.keep(1, null, Linkage.failure(e)); } catch (LinkageError e) { linkage = Linkage.keep(1, null, e); }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType handleType() { return MethodType.methodType(Object.class, new Class<?>[]{ MethodHandles.Lookup.class, String.class, MethodType.class }); }

    private static MethodType stringType() { return MethodType.methodType(String.class, new Class<?>[]{ int.class, long.class }); }
}
