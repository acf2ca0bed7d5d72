package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesCipherInitializer {
    private static long siteKeyLowFirst;
    private static long siteSaltFirst;
    private static long siteKeyLowThird;
    private static int rotatedMaskFirst;
    private static int siteIndexSeventh;
    private static int siteIndexNinth;
    private static int rotatedMaskFourth;
    private static int encryptedStringCount;
    private static long siteSaltSecond;
    private static int siteIndexTenth;
    private static long siteSaltFifth;
    private static long siteKeyHighFirst;
    private static String[] encryptedStrings;
    private static long cipherSeed;
    private static int pathMatchFlag;
    private static int decryptedStringCount;
    private static long siteKeyHighFourth;
    private static int rotatedMaskEighth;
    private static long siteKeyLowSecond;
    private static int rotatedMaskFifth;
    private static int siteIndexEleventh;
    private static int rotatedMaskSeventh;
    private static long siteKeyHighSecond;
    private static int siteIndexSixth;
    private static long pathFilterKeyLow;
    private static long siteKeyHighFifth;
    private static long pathFilterKeyHigh;
    private static int rotatedMaskSecond;
    private static boolean loaded;
    private static long siteKeyLowFourth;
    private static int rotatedMaskSixth;
    private static String[] decryptedStrings;
    private static int siteIndexEighth;
    private static long siteKeyLowFifth;
    private static int siteIndexThird;
    private static long siteSaltFourth;
    private static long siteSaltEighth;
    private static int[] constants;
    private static int siteIndexTwelfth;
    private static int rotatedMaskThird;
    private static long siteSaltThird;
    private static long siteKeyHighThird;
    private static int rotatedMaskNinth;

    static {
        loadConstants();
        rotatedMaskFirst = constants[0] >>> constants[1] | constants[0] << -constants[1];
        siteKeyHighFirst = Long.reverse(-8234519768568423568L);
        siteKeyLowFirst = Long.reverse(-2017612633061982208L);
        siteIndexFirst = Integer.reverse(Integer.MIN_VALUE);
        rotatedMaskSecond = (constants[2] >>> constants[3] | constants[2]
                << (constants[3] ^ constants[2]) + constants[4]) & constants[2];
        siteSaltFirst = Long.reverse(7618150919775722352L);
        siteIndexSecond = Integer.reverse(constants[5]);
        rotatedMaskThird = constants[2] >>> constants[6] | constants[2] << -constants[6];
        siteSaltSecond = Long.reverse(7618150919775722352L);
        rotatedMaskFourth = (constants[7] >>> constants[8] | constants[7]
                << (constants[8] ^ constants[2]) + constants[4]) & constants[2];
        siteKeyHighSecond = Long.reverse(-8234519768568423568L);
        siteKeyLowSecond = Long.reverse(-2017612633061982208L);
        siteIndexThird = Integer.reverse(constants[9]);
        siteIndexFourth = Integer.reverse(constants[2]);
        siteSaltThird = Long.reverse(7618150919775722352L);
        rotatedMaskFifth = constants[10] >>> constants[11] | constants[10] << -constants[11];
        siteKeyHighThird = Long.reverse(-8234519768568423568L);
        siteKeyLowThird = Long.reverse(-2017612633061982208L);
        siteIndexFifth = Integer.reverse(Integer.MIN_VALUE);
        siteIndexSixth = Integer.reverse(constants[12]);
        siteSaltFourth = Long.reverse(7618150919775722352L);
        siteIndexSeventh = Integer.reverse(constants[13]);
        siteSaltFifth = Long.reverse(7618150919775722352L);
        rotatedMaskSixth = constants[9] >>> constants[14] | constants[9]
                << (constants[14] ^ constants[2]) + constants[4];
        siteSaltSixth = Long.reverse(7618150919775722352L);
        siteIndexEighth = Integer.reverse(constants[15]);
        siteSaltSeventh = Long.reverse(7618150919775722352L);
        rotatedMaskSeventh = constants[0] >>> constants[16] | constants[0]
                << (constants[16] ^ constants[2]) + constants[4];
        rotatedMaskEighth = (constants[17] >>> constants[18] | constants[17]
                << (constants[18] ^ constants[2]) + constants[4]) & constants[2];
        siteKeyHighFourth = Long.reverse(-8234519768568423568L);
        siteKeyLowFourth = Long.reverse(-2017612633061982208L);
        siteIndexNinth = Integer.reverse(constants[19]);
        siteIndexTenth = Integer.reverse(constants[2]);
        siteSaltEighth = Long.reverse(7618150919775722352L);
        siteIndexEleventh = Integer.reverse(constants[20]);
        siteKeyHighFifth = Long.reverse(-8234519768568423568L);
        siteKeyLowFifth = Long.reverse(-2017612633061982208L);
        rotatedMaskNinth = constants[0] >>> constants[21] | constants[0]
                << (constants[21] ^ constants[2]) + constants[4];
        siteIndexTwelfth = Integer.reverse(constants[0]);
        pathFilterIndex = Integer.reverse(constants[22]);
        pathFilterKeyHigh = Long.reverse(-8234519768568423568L);
        pathFilterKeyLow = Long.reverse(-2017612633061982208L);
        pathMismatchFlag = Integer.reverse(Integer.MIN_VALUE);
        pathMatchFlag = constants[0] >>> constants[23] | constants[0] << -constants[23];
        decryptedStringCount = constants[24] >>> constants[11] | constants[24]
                << (constants[11] ^ constants[2]) + constants[4];
        encryptedStringCount = Integer.reverse(constants[25]);
        decryptedStrings = new String[decryptedStringCount];
        encryptedStrings = new String[encryptedStringCount];
        try {
            initCipherResources();
        } catch (GeneralSecurityException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    // Bootstrap for the string lookup call site: links it to a static method of this class.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(DesCipherInitializer.class,
                    StringDecoder7.D("", (byte) 1, 68),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 1, 68),
                    DesCipherInitializer.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(String.valueOf(new StringBuilder()
                    .append(StringDecoder7.F("", (byte) 1, 70)).append(name)
                    .append(StringDecoder7.F("", (byte) 1, 70))
                    .append(type.toString())), e);
        }
    }

    public static boolean isInitialized() {
        return loaded;
    }

    private static boolean matchesPathFilter(Path path) {
        int flag;
        if (!path.toString().contains(resolveString(pathFilterIndex, pathFilterKeyHigh ^ pathFilterKeyLow))) {
            flag = pathMismatchFlag;
            "".length();
            if (StringDecoder7.A("", (byte) 42, 65).length()
                    != StringDecoder7.E("", (byte) 42, 69).length()) {
                return ((0x83 ^ 0xa3 ^ (0x22 ^ 0x2d)) & (0x33 ^ 0x24 ^ (0x97 ^ 0xaf)
                        ^ -StringDecoder7.E("", (byte) 42, 69).length()) & 1)
                        != 0;
            }
        } else {
            flag = pathMatchFlag;
        }
        return (flag & 1) != 0;
    }

    private static void initCipherResources() throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        cipherSeed = 1069659167269625265L;
        long keySeed = cipherSeed ^ 0xb1f748897860887cL;
        Cipher cipher = Cipher.getInstance(StringDecoder7.C("", (byte) 51, 67));
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.A("", (byte) 51, 65));
        // DES key bytes are taken from the seed, most significant byte first
        byte[] keyBytes = new byte[constants[26]];
        keyBytes[constants[0]] = (byte) (int) (keySeed >>> constants[27]);
        int index = constants[4];
        while (index < constants[26]) {
            keyBytes[index] = (byte) (int) (keySeed << index * constants[26] >>> constants[27]);
            index++;
            "".length();
            if (StringDecoder7.E("", (byte) 51, 69).length() == 0) {
                return;
            }
        }
        cipher.init(constants[28], keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                new IvParameterSpec(new byte[constants[26]]));
        int stageCount = constants[4];
        int stage = constants[0];
        while (stage < stageCount) {
            switch (stage) {
                case 0:
                    {
                        encryptedStrings[constants[0]] = StringDecoder7.A("", (byte) 51, 65);
                        encryptedStrings[constants[4]] = StringDecoder7.A("", (byte) 51, 65);
                        encryptedStrings[constants[28]] = StringDecoder7.F("", (byte) 51, 70);
                        encryptedStrings[constants[29]] = StringDecoder7.C("", (byte) 51, 67);
                        encryptedStrings[constants[30]] = StringDecoder7.C("", (byte) 51, 67);
                        encryptedStrings[constants[31]] = StringDecoder7.A("", (byte) 51, 65);
                        encryptedStrings[constants[32]] = StringDecoder7.F("", (byte) 51, 70);
                        encryptedStrings[constants[33]] = StringDecoder7.E("", (byte) 51, 69);
                        encryptedStrings[constants[26]] = StringDecoder7.B("", (byte) 51, 66);
                        encryptedStrings[constants[34]] = StringDecoder7.E("", (byte) 51, 69);
                        encryptedStrings[constants[35]] = StringDecoder7.B("", (byte) 51, 66);
                        encryptedStrings[constants[36]] = StringDecoder7.E("", (byte) 51, 69);
                        encryptedStrings[constants[6]] = StringDecoder7.A("", (byte) 51, 65);
                        encryptedStrings[constants[37]] = StringDecoder7.E("", (byte) 51, 69);
                        "".length();
                        if (null != null) {
                            return;
                        }
                        break;
                    }
                case 1:
                    {
                        encryptedStrings[constants[0]] = StringDecoder7.F("", (byte) 51, 70);
                        encryptedStrings[constants[4]] = StringDecoder7.B("", (byte) 51, 66);
                        encryptedStrings[constants[28]] = StringDecoder7.A("", (byte) 51, 65);
                        encryptedStrings[constants[29]] = StringDecoder7.D("", (byte) 51, 68);
                        encryptedStrings[constants[30]] = StringDecoder7.C("", (byte) 51, 67);
                        encryptedStrings[constants[31]] = StringDecoder7.F("", (byte) 51, 70);
                        encryptedStrings[constants[32]] = StringDecoder7.D("", (byte) 51, 68);
                        encryptedStrings[constants[33]] = StringDecoder7.F("", (byte) 51, 70);
                        encryptedStrings[constants[26]] = StringDecoder7.A("", (byte) 51, 65);
                        encryptedStrings[constants[34]] = StringDecoder7.C("", (byte) 51, 67);
                        encryptedStrings[constants[35]] = StringDecoder7.F("", (byte) 51, 70);
                        encryptedStrings[constants[36]] = StringDecoder7.B("", (byte) 51, 66);
                        encryptedStrings[constants[6]] = StringDecoder7.F("", (byte) 51, 70);
                        encryptedStrings[constants[37]] = StringDecoder7.F("", (byte) 51, 70);
                        "".length();
                        if (null != null) {
                            return;
                        }
                        break;
                    }
                case 2:
                    {
                        encryptedStrings[constants[0]] = StringDecoder7.B("", (byte) 51, 66);
                        "".length();
                        if ((0xd7 ^ 0xb8 ^ (5 ^ 0x6f)) <= 0) {
                            return;
                        }
                        break;
                    }
                case 4:
                    encryptedStrings[constants[0]] = StringDecoder7.B("", (byte) 51, 66);
                    break;
                default:
                    break;
            }
            stage++;
            "".length();
            if (null != null) {
                return;
            }
        }
        "".length();
        if (StringDecoder7.B("", (byte) 51, 66).length() == ((0x54 ^ 0x12 ^ (0xc3 ^ 0xbf))
                & (0x45 ^ 0x4d ^ (0x8d ^ 0xbf)
                ^ -StringDecoder7.C("", (byte) 51, 67).length()))) {
            return;
        }
    }

    // Resolves a string through a lazily linked call site (cell 0), bootstrapped once.
    private static String resolveString(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", resolverType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(DesCipherInitializer.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType resolverType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    // Caches linked values or linkage failures, one cell per call site.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        // Rethrows any throwable without wrapping it.
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
