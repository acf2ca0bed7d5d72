package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;
import lombok.Getter;

public class PluginBridge implements IntegrationProvider, LoginSession3 {

    private static int encryptedCount;
    private final nLoginBukkit plugin;
    private static String[] decryptedStrings;
    private static int decryptedCount;
    private static long argSeedD = Long.reverse(-1297036692682702848L);
    private static int stringIndex = Integer.reverse(0);
    @Getter private NpcDetector hook;
    private static long argLow;
    private static long argHigh;
    private static long keySeed;
    private static String[] encryptedStrings;
    private static long argSeedF;
    private static int cacheIndex;
    private static long argSeedG;
    private static int stringIndexE = Integer.reverse(Integer.MIN_VALUE);
    private static long argSeedB = Long.reverse(1820113014348800870L);

    @Override
    public SessionChecker getPlayer() {
        throw new UnsupportedOperationException(decryptLinkA(stringIndexE, argSeedF ^ argSeedG));
    }

    @Override
    public PacketSender2 getHandler() {
        throw new UnsupportedOperationException(decryptLinkB(cacheIndex, argLow ^ argHigh));
    }

    @Override
    public void disconnect() {
        // no-op
    }

    @Override
    public void logout() {
        if (plugin.getServer2().getPluginManager().getPlugin(decryptLinkC(stringIndex, argSeedB ^ argSeedD)) != null) {
            hook = new NpcDetector();
        }
    }

    @Override
    public void onStateChanged(CommandSource2 source, boolean enabled) {
        logout();
    }

    // Decrypts and caches one entry of the string table; the bootstrap method looks this up by the name "a".
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        seed ^= 0x77L ^ 0x59af876921cffffbL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 6, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seed >>> 56);
            for (int byteIdx = 1; byteIdx < 8; byteIdx++) {
                keyBytes[byteIdx] = (byte) (seed << (8 * byteIdx) >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    static {
        argSeedF = Long.reverse(1820113014348800870L);
        argSeedG = Long.reverse(-1297036692682702848L);
        cacheIndex = (536870912 >>> 28 | 536870912 << ~28 + 1) & ~0;
        argLow = Long.reverse(1820113014348800870L);
        argHigh = Long.reverse(-1297036692682702848L);
        decryptedCount = (12582912 >>> 118 | 12582912 << -118) & ~0;
        encryptedCount = Integer.reverse(-1073741824);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        try {
            keySeed = 7405829722773013144L;
            long mixedSeed = keySeed ^ 0x59af876921cffffbL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (mixedSeed >>> 56);
            for (int byteIdx = 1; byteIdx < 8; byteIdx++) {
                keyBytes[byteIdx] = (byte) (mixedSeed << (8 * byteIdx) >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for (int pass = 0, passLimit = 3 / 3; pass < passLimit; pass++) {
                switch (pass) {
                case 0:
                    encryptedStrings[0] = StringDecoder7.E("", (byte) 0x03, 'E');
                    encryptedStrings[1] = StringDecoder7.C("", (byte) 0x03, 'C');
                    encryptedStrings[2] = StringDecoder7.B("", (byte) 0x03, 'B');
                    break;
                case 1:
                    encryptedStrings[0] = StringDecoder7.E("", (byte) 0x03, 'E');
                    encryptedStrings[1] = StringDecoder7.C("", (byte) 0x03, 'C');
                    encryptedStrings[2] = StringDecoder7.E("", (byte) 0x03, 'E');
                    break;
                case 4:
                    encryptedStrings[0] = StringDecoder7.B("", (byte) 0x03, 'B');
                    break;
                case 2:
                    encryptedStrings[0] = StringDecoder7.A("", (byte) 0x03, 'A');
                    break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Generated
    public PluginBridge(nLoginBukkit plugin) {
        this.plugin = plugin;
    }

    private static <T extends Throwable> RuntimeException rethrow(final Throwable e) throws T {
        throw (T) e;
    }

    private static String decryptLinkA(final int index, final long seed) {
        Linkage linked0 = Linkage.cells.get(0);
        if (linked0 == null) {
            try {
                final Object cs = callsiteA();
                linked0 = Linkage.keep(0, cs, null);
            } catch (LinkageError error) {
                linked0 = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked0.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable link) {
            throw Linkage.rethrowUnchecked(link);
        }
    }

    private static java.lang.invoke.MethodHandle bootstrapMethod0() {
        Linkage linked1 = Linkage.cells.get(1);
        if (linked1 == null) {
            try {
                final java.lang.invoke.MethodHandle mh = MethodHandles.lookup().findStatic(PluginBridge.class, "", bootstrapType());
                linked1 = Linkage.keep(1, mh, null);
            } catch (ReflectiveOperationException error) {
                linked1 = Linkage.keep(1, null, Linkage.toLinkageError(error));
            } catch (LinkageError error) {
                linked1 = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked1.get();
    }

    private static java.lang.invoke.MethodType bootstrapType() {
        final Class<?>[] paramTypes = new Class[3];
        paramTypes[0] = MethodHandles.Lookup.class;
        paramTypes[1] = String.class;
        paramTypes[2] = java.lang.invoke.MethodType.class;
        return java.lang.invoke.MethodType.methodType(Object.class, paramTypes);
    }

    private static java.lang.invoke.MethodType decryptType() {
        final Class<?>[] paramTypes2 = new Class[2];
        paramTypes2[0] = Integer.TYPE;
        paramTypes2[1] = Long.TYPE;
        return java.lang.invoke.MethodType.methodType(String.class, paramTypes2);
    }

    private static String decryptLinkB(final int index, final long seed) {
        Linkage linked2 = Linkage.cells.get(2);
        if (linked2 == null) {
            try {
                final Object cs = callsiteB();
                linked2 = Linkage.keep(2, cs, null);
            } catch (LinkageError error) {
                linked2 = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked2.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable link) {
            throw Linkage.rethrowUnchecked(link);
        }
    }

    private static String decryptLinkC(final int index, final long seed) {
        Linkage linked3 = Linkage.cells.get(3);
        if (linked3 == null) {
            try {
                final Object cs = callsiteC();
                linked3 = Linkage.keep(3, cs, null);
            } catch (LinkageError error) {
                linked3 = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked3.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable link) {
            throw Linkage.rethrowUnchecked(link);
        }
    }

    private static Object callsiteA() {
        return Linkage.makeSite(bootstrapMethod0(), MethodHandles.lookup(), "", decryptType());
    }

    private static Object callsiteB() {
        return Linkage.makeSite(bootstrapMethod0(), MethodHandles.lookup(), "", decryptType());
    }

    private static Object callsiteC() {
        return Linkage.makeSite(bootstrapMethod0(), MethodHandles.lookup(), "", decryptType());
    }

    private static Object bootstrap(final MethodHandles.Lookup lookup, final String name, final java.lang.invoke.MethodType type) {
        try {
            final java.lang.invoke.MethodType mt = java.lang.invoke.MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 0x7C, 'D'), PluginBridge.class.getClassLoader());
            return new MutableCallSite(lookup.findStatic(PluginBridge.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), mt).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 0x7C, 'C') + name + StringDecoder7.B("", (byte) 0x7C, 'B') + type.toString(), e);
        }
    }

    private static final class Linkage {
        static final java.util.concurrent.atomic.AtomicReferenceArray<Linkage> cells;
        final Object value;
        final LinkageError error;

        Linkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(final int cell, final Object value, final LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object makeSite(final java.lang.invoke.MethodHandle bootstrap, final Object... args) {
            try {
                final Object cs = bootstrap.invokeWithArguments(args);
                if (!(cs instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException();
                }
                if (!((java.lang.invoke.CallSite) cs).getTarget().type().equals(args[2])) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }
                return cs;
            } catch (Error error) {
                throw error;
            } catch (Throwable bad) {
                throw new java.lang.BootstrapMethodError(bad);
            }
        }

        static Object makeConstant(final java.lang.invoke.MethodHandle bootstrap, final Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return java.lang.invoke.MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable bad) {
                throw new java.lang.BootstrapMethodError(bad);
            }
        }

        static LinkageError toLinkageError(final ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError err = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                err = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                err = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                err = new NoSuchFieldError(e.getMessage());
            }
            err.initCause(e.getCause() == null ? e : e.getCause());
            return err;
        }

        static <T extends Throwable> RuntimeException rethrowUnchecked(final Throwable t) throws T {
            throw (T) t;
        }

        static {
            cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(4);
        }
    }
}
