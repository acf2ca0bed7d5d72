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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class LoginTokenCodec extends HashAlgorithm {
    private static long saltMaskHigh;
    private static int defaultResult;
    private static int encodedCount;
    private static long keyMaskB;
    private static int saltIndex;
    private static int allOnesMask;
    private static int fourPartLength;
    private static long keyPartA;
    private static int fallbackFlag;
    private static int maskAllBits;
    private static long keyPartB;
    private static final String keyText;
    private static int keyLengthCode;
    private static String[] decodedCache;
    private static long keyMaskC;
    private static int messageCode;
    private static int delimiterLength;
    private static long keyMaskD;
    private static int tokenIndex;
    private static int encodeRadix;
    private static int threePartLength;
    private static int bootstrapCode;
    private static long keyMaskE;
    private static long keyPartF;
    private static long keyMaskG;
    private static int prefixCode;
    private static long keySeed;
    private static int reverseZero = Integer.reverse(0);
    private static long keyPartE;
    private static int decodedCountLimit;
    private static int errorCode;
    private static long keyMaskF;
    private static int zeroIndex2;
    private static int separatorIndex;
    private static long keyMaskH;
    private static String[] encodedStrings;
    private static long keyPartW;
    private static long keyMaskI;
    private static int delimiterCode;
    private static int typeIndex;

    static {
        allOnesMask = Integer.reverse(-1);
        keyPartF = Long.reverse(-298507858697238214L);
        separatorIndex = (1 >>> 96 | 1 << -96) & ~0;
        keyPartB = Long.reverse(-298507858697238214L);
        zeroIndex2 = Integer.reverse(0);
        delimiterCode = Integer.reverse(1073741824);
        keyPartA = Long.reverse(-298507858697238214L);
        threePartLength = 192 >>> 166 | 192 << -166;
        fourPartLength = 262144 >>> 144 | 262144 << ~144 + 1;
        defaultResult = 0 >>> 108 | 0 << -108;
        typeIndex = 1024 >>> 170 | 1024 << ~170 + 1;
        delimiterLength = 50331648 >>> 56 | 50331648 << ~56 + 1;
        maskAllBits = (-1 >>> 156 | -1 << ~156 + 1) & ~0;
        keyPartW = Long.reverse(-298507858697238214L);
        fallbackFlag = Integer.reverse(0);
        tokenIndex = (131072 >>> 208 | 131072 << ~208 + 1) & ~0;
        prefixCode = Integer.reverse(536870912);
        keyPartE = Long.reverse(-298507858697238214L);
        saltIndex = 3072 >>> 234 | 3072 << ~234 + 1;
        keyLengthCode = (1342177280 >>> 252 | 1342177280 << ~252 + 1) & ~0;
        keyMaskF = Long.reverse(6619021168943843642L);
        keyMaskG = Long.reverse(-6917529027641081856L);
        errorCode = (-1073741824 >>> 253 | -1073741824 << ~253 + 1) & ~0;
        keyMaskE = Long.reverse(6619021168943843642L);
        saltMaskHigh = Long.reverse(-6917529027641081856L);
        messageCode = Integer.reverse(-536870912);
        keyMaskB = Long.reverse(-298507858697238214L);
        encodeRadix = 134217728 >>> 216 | 134217728 << ~216 + 1;
        keyMaskH = Long.reverse(6619021168943843642L);
        keyMaskD = Long.reverse(-6917529027641081856L);
        decodedCountLimit = Integer.reverse(1342177280);
        encodedCount = Integer.reverse(1342177280);
        bootstrapCode = Integer.reverse(-1879048192);
        keyMaskC = Long.reverse(6619021168943843642L);
        keyMaskI = Long.reverse(-6917529027641081856L);
        decodedCache = new String[decodedCountLimit];
        encodedStrings = new String[encodedCount];
        initStrings();
        keyText = decodeSite0(bootstrapCode, keyMaskC ^ keyMaskI);
    }

    // Fills the table of encrypted strings that a(int, long) decrypts on demand.
    private static void initStrings() {
        try {
            keySeed = 6670409361006713818L;
            long k = keySeed ^ 0x5391477032e13d4dL;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));

            byte[] bytes = new byte[8];
            bytes[0] = (byte) (k >>> 56);
            for (int b = 1; b < 8; ++b) {
                bytes[b] = (byte) (k << b * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));

            int passes = 1;
            for (int index = 0; index < passes; index++) {
                switch (index) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 0x3F, 67);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 0x3F, 68);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 0x3F, 65);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 0x3F, 68);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 0x3F, 68);
                        encodedStrings[5] = StringDecoder7.E("", (byte) 0x3F, 69);
                        encodedStrings[6] = StringDecoder7.A("", (byte) 0x3F, 65);
                        encodedStrings[7] = StringDecoder7.B("", (byte) 0x3F, 66);
                        encodedStrings[8] = StringDecoder7.E("", (byte) 0x3F, 69);
                        encodedStrings[9] = StringDecoder7.A("", (byte) 0x3F, 65);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 0x3F, 66);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 0x3F, 66);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 0x3F, 65);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 0x3F, 68);
                        encodedStrings[4] = StringDecoder7.A("", (byte) 0x3F, 65);
                        encodedStrings[5] = StringDecoder7.A("", (byte) 0x3F, 65);
                        encodedStrings[6] = StringDecoder7.B("", (byte) 0x3F, 66);
                        encodedStrings[7] = StringDecoder7.A("", (byte) 0x3F, 65);
                        encodedStrings[8] = StringDecoder7.D("", (byte) 0x3F, 68);
                        encodedStrings[9] = StringDecoder7.B("", (byte) 0x3F, 66);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 0x3F, 65);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 0x3F, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Bootstrap that links each string call site to a(int, long).
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            MethodHandle handle = caller.findStatic(LoginTokenCodec.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 0x6F, 70), LoginTokenCodec.class.getClassLoader()));
            return new MutableCallSite(handle.asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 0x6F, 69) + name + StringDecoder7.F("", (byte) 0x6F, 70) + type.toString(), ex);
        }
    }

    // Checks a password against a stored hash of three or four parts.
    public static boolean verifyLoginToken(String nickname, String token) {
        if (token.contains(decodeSite1(reverseZero & allOnesMask, keyPartF))) {
            token = token.split(decodeSite2(separatorIndex, keyPartB))[zeroIndex2];
        }

        String[] parts = token.split(decodeSite3(delimiterCode, keyPartA));
        if (parts.length != threePartLength && parts.length != fourPartLength) {
            return defaultResult != 0;
        }

        if (!parts[typeIndex].equalsIgnoreCase(decodeSite4(delimiterLength & maskAllBits, keyPartW))) {
            return fallbackFlag != 0;
        }

        String hashedPart = parts[tokenIndex];
        String prefixedNickname = hash(decodeSite5(prefixCode, keyPartE), nickname);

        switch (parts.length) {
            case 3:
                return hashedPart.equals(prefixedNickname);

            case 4:
                String saltedNickname = parts[saltIndex];
                return hashedPart.equals(hash(decodeSite6(keyLengthCode, keyMaskF ^ keyMaskG), prefixedNickname + saltedNickname));

            default:
                throw new IllegalArgumentException(decodeSite7(errorCode, keyMaskE ^ saltMaskHigh) + parts.length);
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int decodeKey, long k) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        k = k ^ 5L ^ 0x5391477032e13d4dL;
        if (decodedCache[decodeKey] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 0, 66));
            }

            byte[] bytes = new byte[8];
            bytes[0] = (byte) (k >>> 56);
            for (int b = 1; b < 8; ++b) {
                bytes[b] = (byte) (k << b * 8 >>> 56);
            }

            DESKeySpec keySpec = new DESKeySpec(bytes);
            SecretKey key = factory.generateSecret(keySpec);
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(new byte[8]));

            decodedCache[decodeKey] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[decodeKey])), StandardCharsets.UTF_8);
        }

        return decodedCache[decodeKey];
    }

    public static String prefixedKey(String nickname) {
        return decodeSite8(messageCode, keyMaskB) + hash(decodeSite9(encodeRadix, keyMaskH ^ keyMaskD), nickname);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decodeSite0(int code, long seed) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(LoginTokenCodec.class, "", bootstrapType()), null);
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

    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    private static String decodeSite1(int code, long seed) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeSite2(int code, long seed) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeSite3(int code, long seed) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeSite4(int code, long seed) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeSite5(int code, long seed) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeSite6(int code, long seed) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeSite7(int code, long seed) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeSite8(int code, long seed) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeSite9(int code, long seed) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Caches each linked call site, or the error raised while linking it.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(11);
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

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
