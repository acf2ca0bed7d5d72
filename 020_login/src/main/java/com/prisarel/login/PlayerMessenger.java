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

import lombok.Generated;

import net.kyori.adventure.text.Component;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Server;
import org.bukkit.entity.Player;

public class PlayerMessenger extends AbstractMessenger {

    private final BukkitTaskExecutor session;

    private static int offset;

    private static int mask;

    private static long keyB;

    private static int colorEnabled = 16777216 >>> 24 | 16777216 << -24;

    private static String[] encryptedStrings;

    private static String[] decryptedStrings;

    private static long keyHigh;

    private static int encryptedCount;

    private static long keyLow;

    private static long secretSeed;

    private static int decryptedCount;

    private static int allBits;

    static {
        offset = Integer.reverse(0);
        keyLow = Long.reverse(218720875764228753L);
        keyHigh = Long.reverse(5044031582654955520L);
        mask = Integer.reverse(Integer.MIN_VALUE);
        allBits = Integer.reverse(-1);
        keyB = Long.reverse(4974522082267472529L);
        decryptedCount = (256 >>> 231 | 256 << -231) & ~0;
        encryptedCount = Integer.reverse(1073741824);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
    }

    PlayerMessenger(LoginPluginBase plugin, Player player, Server server) {
        super(plugin, player, server);
        this.session = new BukkitTaskExecutor(plugin.getLoader(), player);
    }

    @Override
    public void sendObject(Object obj) {
        if (obj instanceof String) {
            String format = (String) obj;
            String text = LegacyTextUtil.deserializeWithUrlFlag(format, colorEnabled != 0);
            player.sendMessage(text);
        } else if (obj instanceof Component) {
            Component component = (Component) obj;
            player.sendMessage(component);
        } else if (obj instanceof BaseComponent) {
            player.spigot().sendMessage((BaseComponent) obj);
        } else {
            throw new IllegalArgumentException(decryptSite0(offset, (keyLow ^ keyHigh)) + obj + decryptSite1(mask & allBits, keyB) + obj.getClass().getCanonicalName());
        }
    }

    @Override
    public String toString() {
        return super.toString();
    }

    @Override
    public @Generated BukkitTaskExecutor getLocation() {
        return this.session;
    }

    // Links a call site to the string decrypter "a"
    private static Object bootstrap(MethodHandles.Lookup callerClass, String arg1, MethodType arg2) {
        Object callSite;
        try {
            Class<PlayerMessenger> owner = PlayerMessenger.class;
            MethodHandle decoder = callerClass.findStatic(owner, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 95, 69), owner.getClassLoader()));
            callSite = new MutableCallSite(decoder.asType(arg2));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 95, 67) + arg1 + StringDecoder7.E("", (byte) 95, 69) + arg2.toString(), e);
        }
        return callSite;
    }

    // Decrypts the string at the given index once and caches it
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key ^= (long) 98 ^ 0xd79493ac2c29f8aeL;
        if (decryptedStrings[index] == null) {
            int i;
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) { throw new RuntimeException(StringDecoder7.D("", (byte) 49, 68)); }
            byte[] bytes = new byte[8];
            bytes[0] = (byte)(key >>> 56);
            for (i = 1; i < 8; i++) {
                bytes[i] = (byte)(key << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    // Fills the table of encrypted strings
    private static void initStrings() {
        try {
            secretSeed = -8555213035408420672L;
            long key = secretSeed ^ 0xd79493ac2c29f8aeL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] bytes = new byte[8];
            bytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; i++) {
                bytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 55, 69);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 55, 67);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 55, 67);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 55, 66);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 55, 70);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 55, 69);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static <T extends java.lang.Throwable> RuntimeException rethrow(java.lang.Throwable thrown) throws T { throw (T) thrown; }

    private static String decryptSite0(final int arg0, final long arg1) {
        Linkage b = Linkage.cells.get(0);
        if (b == null) try { b = Linkage.keep(0, Linkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null); } catch (LinkageError e) { b = Linkage.keep(0, null, e); }
        try { return (String) ((CallSite) b.get()).getTarget().invokeExact(arg0, arg1); } catch (Throwable e) { throw Linkage.pass(e); }
    }

    private static MethodHandle decryptHandle() {
        Linkage b = Linkage.cells.get(1);
        if (b == null) try { b = Linkage.keep(1, MethodHandles.lookup().findStatic(PlayerMessenger.class, "", bootstrapType()), null); } catch (ReflectiveOperationException e) { b = Linkage.keep(1, null, Linkage.failure(e)); } catch (LinkageError e) { b = Linkage.keep(1, null, e); }
        return (MethodHandle) b.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] a = new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, a);
    }

    private static MethodType decryptType() {
        Class<?>[] a = new Class<?>[] { int.class, long.class };
        return MethodType.methodType(String.class, a);
    }

    private static String decryptSite1(final int arg0, final long arg1) {
        Linkage b = Linkage.cells.get(2);
        if (b == null) try { b = Linkage.keep(2, Linkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null); } catch (LinkageError e) { b = Linkage.keep(2, null, e); }
        try { return (String) ((CallSite) b.get()).getTarget().invokeExact(arg0, arg1); } catch (Throwable e) { throw Linkage.pass(e); }
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3); final Object value; final LinkageError error;
        Linkage(Object value, LinkageError error) { this.value = value; this.error = error; }
        static Linkage keep(int index, Object value, LinkageError error) { Linkage mine = new Linkage(value, error); if (cells.compareAndSet(index, null, mine)) return mine; return cells.get(index); }
        Object get() { if (error != null) throw error; return value; }
        static Object site(MethodHandle bootstrap, Object... arguments) { try { Object site = bootstrap.invokeWithArguments(arguments); if (!(site instanceof CallSite)) throw new ClassCastException(); if (!((CallSite) site).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException(); return site; } catch (Error e) { throw e; } catch (Throwable e) { throw new BootstrapMethodError(e); } }
        static Object constant(MethodHandle bootstrap, Object... arguments) { try { if ((bootstrap.type().parameterCount() < 2) || (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)) throw new BootstrapMethodError(); return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments)); } catch (Error e) { throw e; } catch (Throwable e) { throw new BootstrapMethodError(e); } }
        static LinkageError failure(ReflectiveOperationException x) { if (x.getCause() instanceof LinkageError) return (LinkageError) x.getCause(); LinkageError e = new IncompatibleClassChangeError(x.getMessage()); if (x instanceof IllegalAccessException) e = new IllegalAccessError(x.getMessage()); if (x instanceof NoSuchMethodException) e = new NoSuchMethodError(x.getMessage()); if (x instanceof NoSuchFieldException) e = new NoSuchFieldError(x.getMessage()); e.initCause(x.getCause() == null ? x : x.getCause()); return e; }
        static <T extends Throwable> RuntimeException pass(Throwable x) throws T { throw (T) x; }
    }
}
