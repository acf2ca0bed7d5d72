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
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;

public class ObfuscatedStrings {
    private static long closePatternKey;
    private static int shortPatternStartIndex;
    private static long missingAlgorithmKey;
    private static long packPatternKey;
    private static int shiftBase;
    private static int invalidSpecIndex;
    private static int missingAlgorithmMask;
    private static int matchResult;
    private static long shortPatternEndKey;
    private static int lengthLimit;
    private static int invalidSpecMask;
    private static int initialOffset;
    private static long invalidSpecKey;
    private static long shortPatternStartKey;
    private static int sliceEnd;
    private static int initialHash;
    private static int keyLength = Integer.reverse(2097152);
    public static final int SALT_SIZE;
    private static int encryptedCount;
    private static int separatorIndex;
    private static int patternStartMask;
    private static long separatorKey;
    private static int packPatternIndex;
    private static long algorithmKey;
    private static int prefixLength;
    private static int algorithmMask;
    private static int shortPatternEndIndex;
    private static int iterationsGroup;
    private static long shortPatternStartKeyMask;
    private static String[] decryptCache;
    private static int noMatchResult;
    private static int closePatternIndex;
    private static int alphabetMask;
    private static int patternEndIndex;
    private static long closePatternKeyMask;
    private static int algorithmIndex = (0 >>> 19 | 0 << -19) & ~0;
    private static int alphabetIndex;
    private static final char[] alphabet;
    private static long shiftErrorKeyMask;
    private static long shiftErrorKey;
    private static int hashGroup;
    private static int missingAlgorithmArgCount;
    private static int invalidSpecArgCount;
    private static int missingAlgorithmIndex;
    private static long suffixKey;
    private static long patternStartKey;
    private static int saltSize;
    private static int alphabetStart;
    private static int patternStartIndex;
    private static int mismatchResult;
    private static long packPatternKeyMask;
    private static int shiftMask;
    public static final String PACK_PATTERN;
    private static long alphabetKey;
    private static long shortPatternEndKeyMask;
    private static int tokenIndex;
    private static long patternEndKeyMask;
    private static int fallbackKeyLength;
    private static long desKeySeed;
    private static String[] encryptedStrings;
    private static long patternEndKey;
    private static int shiftErrorIndex;
    private static int sliceStart;
    private static int suffixIndex;
    private static int decryptCacheSize;
    private static final String CLOSE_PATTERN;

    static {
        algorithmMask = Integer.reverse(-1);
        algorithmKey = Long.reverse(-8308910296989745853L);
        invalidSpecIndex = Integer.reverse(Integer.MIN_VALUE);
        invalidSpecMask = Integer.reverse(-1);
        invalidSpecKey = Long.reverse(-8308910296989745853L);
        invalidSpecArgCount = Integer.reverse(0);
        missingAlgorithmIndex = (32 >>> 68 | 32 << -68) & ~0;
        missingAlgorithmMask = Integer.reverse(-1);
        missingAlgorithmKey = Long.reverse(-8308910296989745853L);
        missingAlgorithmArgCount = 0 >>> 112 | 0 << -112;
        fallbackKeyLength = Integer.reverse(Integer.MIN_VALUE);
        shiftMask = -1048577 >>> 171 | -1048577 << -171;
        shiftErrorIndex = Integer.reverse(-1073741824);
        shiftErrorKey = Long.reverse(7687875579430255939L);
        shiftErrorKeyMask = Long.reverse(-1873497444986126336L);
        shiftBase = Integer.reverse(Integer.MIN_VALUE);
        prefixLength = Integer.reverse(0);
        suffixIndex = 65536 >>> 206 | 65536 << ~206 + 1;
        suffixKey = Long.reverse(-8308910296989745853L);
        separatorIndex = Integer.reverse(-1610612736);
        separatorKey = Long.reverse(-8308910296989745853L);
        tokenIndex = 4096 >>> 236 | 4096 << ~236 + 1;
        patternStartIndex = 393216 >>> 240 | 393216 << ~240 + 1;
        patternStartMask = Integer.reverse(-1);
        patternStartKey = Long.reverse(-8308910296989745853L);
        patternEndIndex = Integer.reverse(-536870912);
        patternEndKey = Long.reverse(7687875579430255939L);
        patternEndKeyMask = Long.reverse(-1873497444986126336L);
        lengthLimit = Integer.reverse(Integer.MIN_VALUE);
        shortPatternStartIndex = Integer.reverse(268435456);
        shortPatternStartKey = Long.reverse(7687875579430255939L);
        shortPatternStartKeyMask = Long.reverse(-1873497444986126336L);
        shortPatternEndIndex = Integer.reverse(-1879048192);
        shortPatternEndKey = Long.reverse(7687875579430255939L);
        shortPatternEndKeyMask = Long.reverse(-1873497444986126336L);
        noMatchResult = 0 >>> 49 | 0 << -49;
        iterationsGroup = 268435456 >>> 252 | 268435456 << ~252 + 1;
        hashGroup = Integer.reverse(1073741824);
        sliceStart = (0 >>> 48 | 0 << -48) & ~0;
        sliceEnd = Integer.reverse(8388608);
        alphabetStart = Integer.reverse(0);
        initialHash = 0 >>> 127 | 0 << -127;
        initialOffset = (0 >>> 231 | 0 << -231) & ~0;
        matchResult = Integer.reverse(Integer.MIN_VALUE);
        mismatchResult = 0 >>> 134 | 0 << -134;
        decryptCacheSize = Integer.reverse(-1342177280);
        encryptedCount = (13312 >>> 74 | 13312 << ~74 + 1) & ~0;
        packPatternIndex = Integer.reverse(1342177280);
        packPatternKey = Long.reverse(7687875579430255939L);
        packPatternKeyMask = Long.reverse(-1873497444986126336L);
        closePatternIndex = Integer.reverse(-805306368);
        closePatternKey = Long.reverse(7687875579430255939L);
        closePatternKeyMask = Long.reverse(-1873497444986126336L);
        saltSize = Integer.reverse(2097152);
        alphabetIndex = (96 >>> 3 | 96 << -3) & ~0;
        alphabetMask = Integer.reverse(-1);
        alphabetKey = Long.reverse(-8308910296989745853L);
        decryptCache = new String[decryptCacheSize];
        encryptedStrings = new String[encryptedCount];
        initStrings();
        PACK_PATTERN = stringSite0(packPatternIndex, packPatternKey ^ packPatternKeyMask);
        CLOSE_PATTERN = stringSite1(closePatternIndex, closePatternKey ^ closePatternKeyMask);
        SALT_SIZE = saltSize;
        alphabet = stringSite2(alphabetIndex & alphabetMask, alphabetKey).toCharArray();
    }

    private static void initStrings() {
        try {
            desKeySeed = -4414395429336445610L;
            long num = desKeySeed ^ 0x608e8e08627db30bL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] code = new byte[8];
            code[0] = (byte) (num >>> 56);
            for (int i = 1; i < 8; ++i) {
                code[i] = (byte) (num << i * 8 >>> 56);
            }

            SecretKey secretKey = secretKeyFactory.generateSecret(new DESKeySpec(code));
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 27, 65);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 27, 70);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 27, 65);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 27, 65);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 27, 68);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 27, 69);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 27, 69);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 27, 65);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 27, 69);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 27, 70);
                        encryptedStrings[10] = StringDecoder7.F("", (byte) 27, 70);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 27, 65);
                        encryptedStrings[12] = StringDecoder7.F("", (byte) 27, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 27, 68);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 27, 70);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 27, 67);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 27, 67);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 27, 69);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 27, 67);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 27, 67);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 27, 66);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 27, 68);
                        encryptedStrings[9] = StringDecoder7.C("", (byte) 27, 67);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 27, 66);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 27, 70);
                        encryptedStrings[12] = StringDecoder7.F("", (byte) 27, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 27, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 27, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static byte[] deriveKey(char[] password, byte[] salt, int iterations) {
        PBEKeySpec spec = new PBEKeySpec(password, salt, iterations, keyLength);
        try {
            SecretKeyFactory f = SecretKeyFactory.getInstance(stringSite3(algorithmIndex & algorithmMask, algorithmKey));
            return f.generateSecret(spec).getEncoded();
        } catch (InvalidKeySpecException e) {
            Logger2.log(stringSite4(invalidSpecIndex & invalidSpecMask, invalidSpecKey), e, new Object[invalidSpecArgCount]);
        } catch (NoSuchAlgorithmException e) {
            Logger2.log(stringSite5(missingAlgorithmIndex & missingAlgorithmMask, missingAlgorithmKey), e, new Object[missingAlgorithmArgCount]);
        }
        return null;
    }

    // Looked up by name from bootstrap(); decrypts and caches an entry of encryptedStrings.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key ^= 103L;
        key ^= 0x608e8e08627db30bL;
        if (decryptCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;

            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 99, 69));
            }

            byte[] code = new byte[8];
            code[0] = (byte) (key >>> 56);

            for (int i = 1; i < 8; ++i) {
                code[i] = (byte) (key << i * 8 >>> 56);
            }

            SecretKey secretKey = secretKeyFactory.generateSecret(new DESKeySpec(code));
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
            decryptCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptCache[index];
    }

    private static Object bootstrap(MethodHandles.Lookup callerClass, String metodoAlvo, MethodType classs) {
        try {
            return new MutableCallSite(callerClass.findStatic(ObfuscatedStrings.class,
                    new String(new byte[]{'a'}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 113, 66),
                            ObfuscatedStrings.class.getClassLoader())).asType(classs));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 113, 69) + metodoAlvo
                    + StringDecoder7.C("", (byte) 113, 67) + classs.toString(), e);
        }
    }

    private static final class Linkage {

        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(14);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError failure) {
            cells.compareAndSet(cell, null, new Linkage(value, failure));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle boot, Object... args) {
            try {
                Object csObj = boot.invokeWithArguments(args);
                if (!(csObj instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) csObj).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return csObj;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle boot, Object... args) {
            try {
                if (boot.type().parameterCount() < 2
                        || boot.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(boot.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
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

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    private static String stringSite0(int index, long charCode) {
        Linkage l = Linkage.cells.get(0);
        if (l == null) {
            try {
                l = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                l = Linkage.keep(0, null, e);
            }
        }

        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(index, charCode);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage l = Linkage.cells.get(1);
        if (l == null) {
            try {
                l = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(ObfuscatedStrings.class,
                                "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException e) {
                l = Linkage.keep(1, null, Linkage.failure(e));
            } catch (LinkageError e) {
                l = Linkage.keep(1, null, e);
            }
        }
        return (MethodHandle) l.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class,
                new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, new Class[]{int.class, long.class});
    }

    private static String stringSite1(int index, long charCode) {
        Linkage l = Linkage.cells.get(2);
        if (l == null) {
            try {
                l = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                l = Linkage.keep(2, null, e);
            }
        }

        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(index, charCode);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static String stringSite2(int index, long charCode) {
        Linkage l = Linkage.cells.get(3);
        if (l == null) {
            try {
                l = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                l = Linkage.keep(3, null, e);
            }
        }

        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(index, charCode);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static String stringSite3(int index, long charCode) {
        Linkage l = Linkage.cells.get(4);
        if (l == null) {
            try {
                l = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                l = Linkage.keep(4, null, e);
            }
        }

        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(index, charCode);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static String stringSite4(int index, long charCode) {
        Linkage l = Linkage.cells.get(5);
        if (l == null) {
            try {
                l = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                l = Linkage.keep(5, null, e);
            }
        }

        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(index, charCode);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static String stringSite5(int index, long charCode) {
        Linkage l = Linkage.cells.get(6);
        if (l == null) {
            try {
                l = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                l = Linkage.keep(6, null, e);
            }
        }

        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(index, charCode);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static String stringSite6(int index, long charCode) {
        Linkage l = Linkage.cells.get(7);
        if (l == null) {
            try {
                l = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                l = Linkage.keep(7, null, e);
            }
        }

        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(index, charCode);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static String stringSite7(int index, long charCode) {
        Linkage l = Linkage.cells.get(8);
        if (l == null) {
            try {
                l = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                l = Linkage.keep(8, null, e);
            }
        }

        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(index, charCode);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static String stringSite8(int index, long charCode) {
        Linkage l = Linkage.cells.get(9);
        if (l == null) {
            try {
                l = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                l = Linkage.keep(9, null, e);
            }
        }

        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(index, charCode);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static String stringSite9(int index, long charCode) {
        Linkage l = Linkage.cells.get(10);
        if (l == null) {
            try {
                l = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                l = Linkage.keep(10, null, e);
            }
        }

        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(index, charCode);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static String stringSite10(int index, long charCode) {
        Linkage l = Linkage.cells.get(11);
        if (l == null) {
            try {
                l = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                l = Linkage.keep(11, null, e);
            }
        }

        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(index, charCode);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static String stringSite11(int index, long charCode) {
        Linkage l = Linkage.cells.get(12);
        if (l == null) {
            try {
                l = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                l = Linkage.keep(12, null, e);
            }
        }

        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(index, charCode);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static String stringSite12(int index, long charCode) {
        Linkage l = Linkage.cells.get(13);
        if (l == null) {
            try {
                l = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                l = Linkage.keep(13, null, e);
            }
        }

        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(index, charCode);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static int checkShift(int shift) {
        if ((shift & shiftMask) != 0) {
            throw new IllegalArgumentException(stringSite6(shiftErrorIndex, shiftErrorKey ^ shiftErrorKeyMask) + shift);
        }
        return shiftBase << shift;
    }

    // Derives a key from the first argument with each alphabet character appended
    // and compares it against the hash encoded in the second argument.
    public static boolean matches(String modifier, String str) {
        String body = str.substring(prefixLength, str.length() - stringSite7(suffixIndex,
                suffixKey).length());
        String[] parts = body.split(stringSite8(separatorIndex, separatorKey));
        String token = parts[tokenIndex];
        Pattern pattern = Pattern.compile(stringSite9(patternStartIndex & patternStartMask, patternStartKey) + token
                + stringSite10(patternEndIndex, patternEndKey ^ patternEndKeyMask));
        if (token.length() <= lengthLimit) {
            pattern = Pattern.compile(stringSite11(shortPatternStartIndex, shortPatternStartKey ^ shortPatternStartKeyMask)
                    + token + stringSite12(shortPatternEndIndex, shortPatternEndKey ^ shortPatternEndKeyMask));
        }
        Matcher matcher = pattern.matcher(body);
        if (!matcher.matches()) {
            return noMatchResult != 0;
        }
        int iterations = checkShift(Integer.parseInt(matcher.group(iterationsGroup)));
        byte[] hash = Base64.getUrlDecoder().decode(matcher.group(hashGroup));
        byte[] salt = Arrays.copyOfRange(hash, sliceStart, sliceEnd);
        int length = alphabet.length;
        for (int index = alphabetStart; index < length; index++) {
            char pepper = alphabet[index];
            byte[] derived = deriveKey((modifier + pepper).toCharArray(), salt, iterations);
            if (derived == null) {
                return mismatchResult != 0;
            }
            int diff = initialHash;
            for (int offset = initialOffset; offset < derived.length; ++offset) {
                diff |= hash[salt.length + offset] ^ derived[offset];
            }
            if (diff == 0) {
                return matchResult != 0;
            }
        }
        return mismatchResult != 0;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
