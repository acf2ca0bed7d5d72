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
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public abstract class AbstractEncryptedCommand extends AbstractPluginTask {

    static int decryptedStringCount;
    static int encryptedStringCount;
    static String[] decryptedStrings;
    static String[] encryptedStrings;

    static long cipherSeed;
    static int[] constants;

    static int hashSeedA;
    static long hashSeedB;
    static long hashSeedC;
    static int hashMaskA;
    static long hashMaskB;
    static long hashMaskC;
    static int hashShiftA;
    static int hashShiftB;
    static long hashOffsetA;
    static int hashIndexA;
    static long hashOffsetB;
    static long hashOffsetC;
    static int hashIndexB;
    static long hashSeedD;
    static long hashSeedE;
    static int maskIntA;
    static int maskShiftA;
    static long maskSeedA;
    static int maskIntB;
    static int maskShiftB;
    static long maskSeedB;

    static {
        initConstants();
        hashSeedA = Integer.reverse(constants[0]);
        hashSeedB = Long.reverse(-404361105715119403L);
        hashSeedC = Long.reverse(720575940379279360L);
        hashMaskA = (constants[1] >>> constants[2] | constants[1] << (constants[2] ^ constants[3]) + constants[4]) & constants[3];
        hashMaskB = Long.reverse(-404361105715119403L);
        hashMaskC = Long.reverse(720575940379279360L);
        hashShiftA = Integer.reverse(constants[5]);
        hashShiftB = (constants[3] >>> constants[6] | constants[3] << (constants[6] ^ constants[3]) + constants[4]) & constants[3];
        hashOffsetA = Long.reverse(-1124937046094398763L);
        hashIndexA = (constants[7] >>> constants[8] | constants[7] << (constants[8] ^ constants[3]) + constants[4]) & constants[3];
        hashOffsetB = Long.reverse(-404361105715119403L);
        hashOffsetC = Long.reverse(720575940379279360L);
        hashIndexB = constants[9] >>> constants[10] | constants[9] << (constants[10] ^ constants[3]) + constants[4];
        hashSeedD = Long.reverse(-404361105715119403L);
        hashSeedE = Long.reverse(720575940379279360L);
        maskIntA = Integer.reverse(constants[11]);
        maskShiftA = (constants[3] >>> constants[12] | constants[3] << -constants[12]) & constants[3];
        maskSeedA = Long.reverse(-1124937046094398763L);
        maskIntB = Integer.reverse(constants[13]);
        maskShiftB = constants[3] >>> constants[14] | constants[3] << (constants[14] ^ constants[3]) + constants[4];
        maskSeedB = Long.reverse(-1124937046094398763L);
        decryptedStringCount = Integer.reverse(constants[15]);
        encryptedStringCount = Integer.reverse(constants[15]);
        decryptedStrings = new String[decryptedStringCount];
        encryptedStrings = new String[encryptedStringCount];
        initEncryptedStrings();
    }

    final String targetName;
    final String messagePrefix;

    public AbstractEncryptedCommand(nLogin plugin, ImportSource source, String targetName, String messagePrefix) {
        super(plugin, source);
        this.targetName = targetName;
        this.messagePrefix = messagePrefix;
    }

    @Override
    protected void execute(Nameable sender) {
        AuthSession store = new AuthSession(targetName, getSourceFolder());
        Set<String> keySet = store.readKeySet(messagePrefix);
        count = keySet.size();
        for (String user : keySet) {
            try {
                dispatch(store, user, messagePrefix + decodeString1(hashSeedA, hashSeedB ^ hashSeedC) + user + decodeString0(hashMaskA, hashMaskB ^ hashMaskC));
            } catch (Exception e) {
                if (LoginLogger.isDebugMode()) e.printStackTrace();
                LoginLogger.logWarning((decodeString3(hashShiftA & hashShiftB, hashOffsetA) + source.getName() + decodeString2(hashIndexA, hashOffsetB ^ hashOffsetC)) + (user == null ? (decodeString4(hashIndexB, hashSeedD ^ hashSeedE)) : (user + decodeString5(maskIntA & maskShiftA, maskSeedA))) + decodeString6(maskIntB & maskShiftB, maskSeedB));
            } finally {
                handled++;
            }
        }
        keySet.clear();
        dispatchTask(plugin, sender);
    }

    protected abstract void dispatch(AuthSession store, String user, String encryptedKey);

    // Decrypts and caches one entry of the string table with a DES key derived from the given seed.
    private static String decryptString(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long l = key ^ 0x50L ^ 0x3c123f1302f30f58L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.E("", (byte) 98, 69));
                secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.A("", (byte) 98, 65));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 98, 70));
            }
            byte[] bs = new byte[constants[16]];
            bs[constants[0]] = (byte) (l >>> constants[17]);
            for (int i = constants[4]; i < constants[16]; i++) {
                bs[i] = (byte) ((l << (i * constants[16])) >>> constants[17]);
            }
            cipher.init(constants[18], secretKeyFactory.generateSecret(new DESKeySpec(bs)), new IvParameterSpec(new byte[constants[16]]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    static void initConstants() {
        constants = new int[23];
        constants[0] = (0xbc ^ 0xb5) & ~(0xb0 ^ 0xb9);
        constants[1] = -(~0x206 & 0x526e) & (~0x300 & 0x7367);
        constants[2] = 181 + 124 - 78 + 1 ^ 49 + 123 - 153 + 118;
        constants[3] = -StringDecoder7.B("", (byte) 49, 66).length();
        constants[4] = StringDecoder7.F("", (byte) 49, 70).length();
        constants[5] = ~0x241f & 0x4000241f;
        constants[6] = 61 + 145 - 175 + 187;
        constants[7] = -(~0x4008 & 0x6bdb) & (~0x140d & 0x6003fdf);
        constants[8] = 0x9f ^ 0x92 ^ (0x14 ^ 0x60);
        constants[9] = ~0x7551 & 0x7751;
        constants[10] = 0x31 ^ 0x49 ^ (0xf4 ^ 0xab);
        constants[11] = -(-(~0x572 & 0x77ff) & (~0xc02 & 0x60007e8e));
        constants[12] = (0x21 ^ 9) + (190 + 128 - 210 + 89) - (184 + 2 - 126 + 150) + (72 + 88 - 127 + 167);
        constants[13] = ~0x27e7 & 0x600027e7;
        constants[14] = 57 + 51 - 17 + 131;
        constants[15] = -(~0x51a1 & 0x200051a1);
        constants[16] = 0x59 ^ 0x51;
        constants[17] = 0x38 ^ 0;
        constants[18] = StringDecoder7.E("", (byte) 49, 69).length();
        constants[19] = StringDecoder7.F("", (byte) 49, 70).length();
        constants[20] = 0x96 ^ 0x92;
        constants[21] = 0x85 ^ 0xb4 ^ (0x71 ^ 0x45);
        constants[22] = 0xc6 ^ 0xc0;
    }

    // Fills the encrypted string table; the cipher set up here is initialised but not used afterwards.
    private static void initEncryptedStrings() {
        try {
            cipherSeed = -6098512441437141409L;
            long key = cipherSeed ^ 0x3c123f1302f30f58L;
            Cipher cipher = Cipher.getInstance(StringDecoder7.D("", (byte) 76, 68));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.C("", (byte) 76, 67));
            byte[] bs = new byte[constants[16]];
            bs[constants[0]] = (byte) (key >>> constants[17]);
            for (int i = constants[4]; i < constants[16]; i++) {
                bs[i] = (byte) ((key << (i * constants[16])) >>> constants[17]);
            }
            cipher.init(constants[18], secretKeyFactory.generateSecret(new DESKeySpec(bs)), new IvParameterSpec(new byte[constants[16]]));
            int stepCount = constants[4];
            for (int step = constants[0]; step < stepCount; step++) {
                switch (step) {
                    case 0:
                        encryptedStrings[constants[0]] = StringDecoder7.C("", (byte) 76, 67);
                        encryptedStrings[constants[4]] = StringDecoder7.D("", (byte) 76, 68);
                        encryptedStrings[constants[18]] = StringDecoder7.D("", (byte) 76, 68);
                        encryptedStrings[constants[19]] = StringDecoder7.E("", (byte) 76, 69);
                        encryptedStrings[constants[20]] = StringDecoder7.C("", (byte) 76, 67);
                        encryptedStrings[constants[21]] = StringDecoder7.C("", (byte) 76, 67);
                        encryptedStrings[constants[22]] = StringDecoder7.C("", (byte) 76, 67);
                        break;
                    case 1:
                        encryptedStrings[constants[0]] = StringDecoder7.A("", (byte) 76, 65);
                        encryptedStrings[constants[4]] = StringDecoder7.C("", (byte) 76, 67);
                        encryptedStrings[constants[18]] = StringDecoder7.C("", (byte) 76, 67);
                        encryptedStrings[constants[19]] = StringDecoder7.E("", (byte) 76, 69);
                        encryptedStrings[constants[20]] = StringDecoder7.B("", (byte) 76, 66);
                        encryptedStrings[constants[21]] = StringDecoder7.A("", (byte) 76, 65);
                        encryptedStrings[constants[22]] = StringDecoder7.A("", (byte) 76, 65);
                        break;
                    case 2:
                        encryptedStrings[constants[0]] = StringDecoder7.A("", (byte) 76, 65);
                        break;
                    case 4:
                        encryptedStrings[constants[0]] = StringDecoder7.D("", (byte) 76, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(8);

        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        Object get() {
            LinkageError saved = error;
            if (saved != null) {
                throw saved;
            }
            return value;
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                MethodType type = bootstrap.type();
                if (type.parameterCount() >= 2 && type.parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                }
                throw new BootstrapMethodError();
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException failure) {
            Throwable cause = failure.getCause();
            if (cause instanceof LinkageError) {
                return (LinkageError) cause;
            }
            LinkageError linkage = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
                linkage = new IllegalAccessError(failure.getMessage());
            }
            if (failure instanceof NoSuchMethodException) {
                linkage = new NoSuchMethodError(failure.getMessage());
            }
            if (failure instanceof NoSuchFieldException) {
                linkage = new NoSuchFieldError(failure.getMessage());
            }
            linkage.initCause(cause == null ? failure : cause);
            return linkage;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    // Links a string call site to the decryption method found by name.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodHandle handle = lookup.findStatic(AbstractEncryptedCommand.class, StringDecoder7.F("", (byte) 103, 70),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 103, 70), AbstractEncryptedCommand.class.getClassLoader())).asType(type);
            return new MutableCallSite(handle);
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 103, 70) + name + StringDecoder7.C("", (byte) 103, 67) + type.toString(), e);
        }
    }

    private static String decodeString0(int index, long key) {
        CallSiteCache site = CallSiteCache.cells.get(0);
        if (site == null) {
            try {
                site = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                site = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                MethodHandle bootstrap = MethodHandles.lookup()
                        .findStatic(AbstractEncryptedCommand.class, "", bootstrapType());
                cache = CallSiteCache.keep(1, bootstrap, null);
            } catch (ReflectiveOperationException failure) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(failure));
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    private static String decodeString1(int index, long key) {
        CallSiteCache site = CallSiteCache.cells.get(2);
        if (site == null) {
            try {
                site = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                site = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decodeString2(int index, long key) {
        CallSiteCache site = CallSiteCache.cells.get(3);
        if (site == null) {
            try {
                site = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                site = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decodeString3(int index, long key) {
        CallSiteCache site = CallSiteCache.cells.get(4);
        if (site == null) {
            try {
                site = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                site = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decodeString4(int index, long key) {
        CallSiteCache site = CallSiteCache.cells.get(5);
        if (site == null) {
            try {
                site = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                site = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decodeString5(int index, long key) {
        CallSiteCache site = CallSiteCache.cells.get(6);
        if (site == null) {
            try {
                site = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                site = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decodeString6(int index, long key) {
        CallSiteCache site = CallSiteCache.cells.get(7);
        if (site == null) {
            try {
                site = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                site = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

}
