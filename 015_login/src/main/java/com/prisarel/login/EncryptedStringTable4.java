package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class EncryptedStringTable4 extends PasswordLogin {
    private static int secondIndex;
    private static long keySeed3;
    private static String[] decodedStrings;
    private static int firstIndex;
    private static int[] constants51;
    private static long firstSeedA;
    private static int thirdIndexB;
    private static int thirdIndexA;
    private static long thirdSeed;
    private static long firstSeedB;
    private static int cacheSize;
    private static int tableSize;
    private static String[] encodedStrings;
    private static long secondSeedA;
    private static long secondSeedB;

    static {
        initConstants56();
        firstIndex = constants51[0]
                >>> constants51[1]
                | constants51[0]
                << -constants51[1];
        firstSeedA = Long.reverse(6605358289912617928L);
        firstSeedB = Long.reverse(6341068275337658368L);
        secondIndex = Integer.reverse(Integer.MIN_VALUE);
        secondSeedA = Long.reverse(6605358289912617928L);
        secondSeedB = Long.reverse(6341068275337658368L);
        thirdIndexA = Integer.reverse(constants51[2]);
        thirdIndexB = constants51[3]
                >>> constants51[4]
                | constants51[3]
                << (constants51[4]
                ^ constants51[3])
                + constants51[5];
        thirdSeed = Long.reverse(264290014574959560L);
        tableSize = (constants51[6]
                >>> constants51[7]
                | constants51[6]
                << -constants51[7])
                & constants51[3];
        cacheSize = Integer.reverse(constants51[8]);
        decodedStrings = new String[tableSize];
        encodedStrings = new String[cacheSize];
        try {
            initEncodedStrings();
        } catch (GeneralSecurityException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private static void initConstants56() {
        constants51 = new int[12];
        constants51[0] = (0x34 ^ 0x65 ^ (0x72 ^ 0x6b)) & (0xe7 ^ 0xb5
                ^ (0x98 ^ 0x82) ^ -StringDecoder7.C("", (byte) 13, 67).length());
        constants51[1] = 160 + 137 - 170 + 64;
        constants51[2] = ~0x3ce9 & 0x40003ce9;
        constants51[3] = -StringDecoder7.E("",
                (byte) 13, 69).length();
        constants51[4] = (0x75 ^ 0x60) + (0x54 ^ 0x6e)
                - -(14 + 142 - 33 + 43) + StringDecoder7.F("", (byte) 13, 70).length();
        constants51[5] = StringDecoder7.B("",
                (byte) 13, 66).length();
        constants51[6] = ~0xd98 & 0x600d98;
        constants51[7] = 168 + 116 - 159 + 61 + (0x64 ^ 0x2d)
                - (19 + 101 - 23 + 61) + (124 + 109 - 210 + 121);
        constants51[8] = -(-(~0xc10 & 0x7dd7) & (~0xa31 & 0x40007bf7));
        constants51[9] = 0x4e ^ 0x4a ^ (0x22 ^ 0x2e);
        constants51[10] = 0xa2 ^ 0x9a;
        constants51[11] = StringDecoder7.D("",
                (byte) 13, 68).length();
    }

    private static void initEncodedStrings() throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        keySeed3 = 1430515396302034394L;
        long key = keySeed3 ^ 0xa74ff92dd58c4422L;
        Cipher cipher = Cipher.getInstance(StringDecoder7.C("",
                (byte) 108, 67));
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.B("",
                (byte) 108, 66));
        // Spreads the 64-bit key over the DES key bytes
        byte[] keyBytes = new byte[constants51[9]];
        keyBytes[constants51[0]] = (byte) (int) (key
                >>> constants51[10]);
        int index = constants51[5];
        while (index < constants51[9]) {
            keyBytes[index] = (byte) (int) (key << index * constants51[9]
                    >>> constants51[10]);
            index++;
            "".length();
            if (null != null) {
                return;
            }
        }
        cipher.init(constants51[11],
                keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                new IvParameterSpec(new byte[constants51[9]]));
        int limit = constants51[5];
        int step = constants51[0];
        while (step < limit) {
            switch (step) {
                case 0:
                    {
                        encodedStrings[constants51[0]] = StringDecoder7.A("",
                                (byte) 108, 65);
                        encodedStrings[constants51[5]] = StringDecoder7.D("",
                                (byte) 108, 68);
                        encodedStrings[constants51[11]] = StringDecoder7.C("",
                                (byte) 108, 67);
                        "".length();
                        if (null != null) {
                            return;
                        }
                        break;
                    }
                case 1:
                    {
                        encodedStrings[constants51[0]] = StringDecoder7.C("",
                                (byte) 108, 67);
                        encodedStrings[constants51[5]] = StringDecoder7.B("",
                                (byte) 108, 66);
                        encodedStrings[constants51[11]] = StringDecoder7.C("",
                                (byte) 108, 67);
                        "".length();
                        if (null != null) {
                            return;
                        }
                        break;
                    }
                case 2:
                    {
                        encodedStrings[constants51[0]] = StringDecoder7.A("",
                                (byte) 108, 65);
                        "".length();
                        if (null != null) {
                            return;
                        }
                        break;
                    }
                case 4:
                    encodedStrings[constants51[0]] = StringDecoder7.D("",
                            (byte) 108, 68);
                    break;
                default:
                    break;
            }
            step++;
            "".length();
            if (null != null) {
                return;
            }
        }
        "".length();
        if (null != null) {
            return;
        }
    }

    private static String decryptString42(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x1aL ^ 0xa74ff92dd58c4422L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.B("",
                        (byte) 93, 66));
                keyFactory = SecretKeyFactory.getInstance(StringDecoder7.C("",
                        (byte) 93, 67));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("",
                        (byte) 93, 67));
            }
            "".length();
            if (null != null) {
                return null;
            }
            byte[] keyBytes = new byte[constants51[9]];
            keyBytes[constants51[0]] = (byte) (int) (key
                    >>> constants51[10]);
            int position = constants51[5];
            while (position < constants51[9]) {
                keyBytes[position] = (byte) (int) (key << position * constants51[9]
                        >>> constants51[10]);
                position++;
                "".length();
                if (null != null) {
                    return null;
                }
            }
            cipher.init(constants51[11],
                    keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[constants51[9]]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encodedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    public EncryptedStringTable4(nLogin login) {
        super(login, CommandCategory.ENTRY,
                firstSite(firstIndex,
                firstSeedA
                ^ firstSeedB),
                secondSite(secondIndex,
                secondSeedA
                ^ secondSeedB),
                thirdSite(thirdIndexA
                & thirdIndexB,
                thirdSeed), null);
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(EncryptedStringTable4.class,
                    StringDecoder7.E("",
                    (byte) 7, 69),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("",
                    (byte) 7, 66), EncryptedStringTable4.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(String.valueOf(new StringBuilder()
                    .append(StringDecoder7.E("",
                    (byte) 7, 69)).append(name)
                    .append(StringDecoder7.B("", (byte) 7, 66))
                    .append(type.toString())), e);
        }
    }

    private static String firstSite(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1,
                        MethodHandles.lookup()
                        .findStatic(EncryptedStringTable4.class, "",
                        bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType callSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String secondSite(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String thirdSite(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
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

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
