package com.prisarel.login;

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
import org.bukkit.plugin.messaging.PluginMessageListener;
import org.jetbrains.annotations.NotNull;

public class PluginMessageRelay implements PluginMessageListener {

    final LoginManager handler;

    public PluginMessageRelay(LoginManager handler) {
        this.handler = handler;
    }

    @Override
    public void onPluginMessageReceived(@NotNull String channel, Player player, byte[] message) {
        if (channel.equals(callSite(channelMask & fullMask, channelKey))) {
            handler.handlePluginMessage(player, message);
        }
    }

    private static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(2);

    private static final class CallSiteLinkage {
        final Object value;
        final LinkageError error;
        CallSiteLinkage(Object value, LinkageError error) { this.value = value; this.error = error; }
        static CallSiteLinkage keep(int i, Object value, LinkageError error) {
            cells.compareAndSet(i, null, new CallSiteLinkage(value, error));
            return cells.get(i);
        }
        Object get() { if (error != null) throw error; return value; }
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error e) { throw e; }
            catch (Throwable t) { throw new BootstrapMethodError(t); }
        }
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) { throw e; }
            catch (Throwable t) { throw new BootstrapMethodError(t); }
        }
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) return (LinkageError) cause.getCause();
            LinkageError e = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) e = new IllegalAccessError(cause.getMessage());
            if (cause instanceof NoSuchMethodException) e = new NoSuchMethodError(cause.getMessage());
            if (cause instanceof NoSuchFieldException) e = new NoSuchFieldError(cause.getMessage());
            e.initCause(cause.getCause() == null ? cause : cause.getCause());
            return e;
        }
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T { throw (T) t; }
    }

    private static int channelMask = 0;

    private static int fullMask = Integer.reverse(-1);

    private static MethodType bootstrapType() {
        Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = { int.class, long.class };
        return MethodType.methodType(String.class, parameters);
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = cells.get(1);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodHandle found = lookup.findStatic(PluginMessageRelay.class, "", bootstrapType());
                linked = CallSiteLinkage.keep(1, found, null);
            } catch (ReflectiveOperationException c) { linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(c)); }
            catch (LinkageError l) { linked = CallSiteLinkage.keep(1, null, l); }
        }
        return (MethodHandle) linked.get();
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodHandle target = lookup.findStatic(PluginMessageRelay.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("",(byte) 5,67), PluginMessageRelay.class.getClassLoader()));
            return new MutableCallSite(target.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 5, 66) +
                    name + StringDecoder7.D("", (byte) 5, 68) + type.toString(), e);
        }
    }

    private static String callSite(int index, long key) {
        CallSiteLinkage linked = cells.get(0);
        if (linked == null) {
            try {
                Object site = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                linked = CallSiteLinkage.keep(0, site, null);
            } catch (LinkageError l) { linked = CallSiteLinkage.keep(0, null, l); }
        }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
    }

    private static long channelKey = 0;

    private static String[] decryptedCache = new String[0];

    private static long keySeed = 0;

    private static String[] stringTable = new String[0];

    private static int tableSize = 0;

    private static int cacheSize = 0;

    static {
        channelKey = Long.reverse(5326425732143792788L);
        cacheSize = (Integer.MIN_VALUE >>> 191 | Integer.MIN_VALUE << -191) & ~0;
        tableSize = 32768 >>> 239 | 32768 << ~239 + 1;
        decryptedCache = new String[cacheSize];
        stringTable = new String[tableSize];

        initStringTable();
    }

    // Resolved by name from the call-site bootstrap; decrypts a table entry once and caches it.
    private static String a(int index, long seedOverride) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long actualKey = seedOverride ^ 0x36L ^ 0xb8f983bdf1187801L;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("",(byte) 99,67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (actualKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (actualKey << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(stringTable[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    private static void initStringTable() {
        try {
            keySeed = 2973070000627308452L;
            long actualKey = keySeed ^ 0xb8f983bdf1187801L;
            Cipher cipher;
            SecretKeyFactory keyFactory;
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (actualKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (actualKey << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(
                    new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            int total = 1;

            for (int i = 0; i < total; i++) {
                switch (i) {
                    case 1:
                        stringTable[0] = StringDecoder7.A("",(byte) 120,65);
                        break;
                    case 0:
                        stringTable[0] = StringDecoder7.C("",(byte) 120,67);
                        break;
                    case 2:
                        stringTable[0] = StringDecoder7.D("",(byte) 120,68);
                        break;
                    case 4:
                        stringTable[0] = StringDecoder7.E("",(byte) 120,69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
