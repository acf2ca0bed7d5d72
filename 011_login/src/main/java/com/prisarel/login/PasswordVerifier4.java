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
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class PasswordVerifier4 extends PasswordHasher implements ReadOnlyConfig {

    private static int separatorIndex = Integer.reverse(0);
    private static int partIndex;
    private static int accumulator;
    private static int falseFlagA;
    private static int shiftC;
    private static long desKeySeed2;
    private static long keyPartA;
    private static long keyPartD;
    private static int finalShift;
    private static int rangeStart;
    private static int ivLength;
    private static int baseShift;
    private static int rangeEnd;
    private static int shiftB;
    private static int trueFlagA;
    private static long saltPartC;
    private static long keyPartE;
    private static long saltPartA;
    private static long saltPartB;
    private static long keyPartC;
    private static long keyPartB;
    private static int startIndex;
    private static int partShiftIndex;
    private static int offsetA;
    private static int partCount;
    private static int falseValue;
    private static int hashAlgoIndex;
    private static int keyLength;
    private static int loopStart;

    private static String[] decodedCache;
    private static String[] encodedTable;

    private static final String algorithmName;
    private static final int macLength;
    private static final char[] suffixChars;

    static {
        keyPartC = Long.reverse(2224285875765217764L);
        keyPartB = Long.reverse(5044031582654955520L);
        partCount = 262144 >>> 208 | 262144 << ~208 + 1;
        falseValue = 0 >>> 40 | 0 << ~40 + 1;
        baseShift = (134217728 >>> 123 | 134217728 << ~123 + 1) & ~0;
        partShiftIndex = Integer.reverse(1073741824);
        partIndex = (24576 >>> 77 | 24576 << -77) & ~0;
        rangeStart = (0 >>> 86 | 0 << ~86 + 1) & ~0;
        rangeEnd = (128 >>> 255 | 128 << ~255 + 1) & ~0;
        startIndex = 0 >>> 186 | 0 << ~186 + 1;
        hashAlgoIndex = Integer.reverse(Integer.MIN_VALUE);
        saltPartA = Long.reverse(2224285875765217764L);
        keyPartD = Long.reverse(5044031582654955520L);
        keyLength = (128 >>> 61 | 128 << ~61 + 1) & ~0;
        accumulator = 0 >>> 121 | 0 << ~121 + 1;
        loopStart = Integer.reverse(0);
        trueFlagA = Integer.reverse(Integer.MIN_VALUE);
        falseFlagA = Integer.reverse(0);
        ivLength = Integer.reverse(536870912);
        offsetA = (262144 >>> 48 | 262144 << ~48 + 1) & ~0;
        shiftB = Integer.reverse(1073741824);
        saltPartB = Long.reverse(2224285875765217764L);
        saltPartC = Long.reverse(5044031582654955520L);
        finalShift = (16777216 >>> 78 | 16777216 << ~78 + 1) & ~0;
        shiftC = Integer.reverse(-1073741824);
        keyPartA = Long.reverse(2224285875765217764L);
        keyPartE = Long.reverse(5044031582654955520L);
        decodedCache = new String[ivLength];
        encodedTable = new String[offsetA];
        initEncryptedStrings();
        algorithmName = stringSite0(shiftB, saltPartB ^ saltPartC);
        macLength = finalShift;
        suffixChars = stringSite1(shiftC, keyPartA ^ keyPartE).toCharArray();
    }

    @Override
    public boolean checkPassword(String username, String passwordStored) {
        String[] segments = passwordStored.split(stringSite2(separatorIndex, keyPartC ^ keyPartB));
        if (segments.length != partCount) {
            return falseValue != 0;
        }
        int iterations = baseShift << Integer.parseInt(segments[partShiftIndex]);
        byte[] fullHash = Base64.getUrlDecoder().decode(segments[partIndex]);
        byte[] salt = Arrays.copyOfRange(fullHash, rangeStart, rangeEnd);
        char[] suffixes = suffixChars;
        int length = suffixes.length;
        // every suffix character is tried in turn as an appended pepper
        for (int index = startIndex; index < length; index++) {
            char suffix = suffixes[index];
            String algorithm = stringSite3(hashAlgoIndex, saltPartA ^ keyPartD);
            byte[] derivedKey = deriveKey(algorithm, (username + suffix).toCharArray(), salt, iterations, keyLength);
            int diff = accumulator;
            for (int i = loopStart; i < derivedKey.length; i++) {
                diff |= fullHash[salt.length + i] ^ derivedKey[i];
            }
            if (diff == 0) {
                return trueFlagA != 0;
            }
        }
        return falseFlagA != 0;
    }

    private static void initEncryptedStrings() {
        try {
            desKeySeed2 = 2851315091910065016L;
            long decryptionKey = desKeySeed2 ^ 0x6613346b9d2d2ff1L;
            Cipher dummyCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory dummyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (decryptionKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (decryptionKey << (i * 8) >>> 56);
            }
            SecretKey dKey = dummyFactory.generateSecret(new DESKeySpec(keyBytes));
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            dummyCipher.init(Cipher.DECRYPT_MODE, dKey, iv);
            int loops = 1;
            for (int i = 0; i < loops; i++) {
                switch (i) {
                    case (0):
                        encodedTable[0] = StringDecoder7.E("", (byte) 118, 69);
                        encodedTable[1] = StringDecoder7.A("", (byte) 118, 65);
                        encodedTable[2] = StringDecoder7.F("", (byte) 118, 70);
                        encodedTable[3] = StringDecoder7.D("", (byte) 118, 68);
                        break;
                    case (1):
                        encodedTable[0] = StringDecoder7.F("", (byte) 118, 70);
                        encodedTable[1] = StringDecoder7.B("", (byte) 118, 66);
                        encodedTable[2] = StringDecoder7.B("", (byte) 118, 66);
                        encodedTable[3] = StringDecoder7.A("", (byte) 118, 65);
                        break;
                    case (2):
                        encodedTable[0] = StringDecoder7.D("", (byte) 118, 68);
                        break;
                    case (4):
                        encodedTable[0] = StringDecoder7.A("", (byte) 118, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private static Object createCallSite(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            String methodName = new String(new byte[]{97}, StandardCharsets.UTF_8);
            MethodType methodType = MethodType.fromMethodDescriptorString(
                    StringDecoder7.F("", (byte) 93, 70),
                    PasswordVerifier4.class.getClassLoader());
            MethodHandle mh = caller.findStatic(PasswordVerifier4.class, methodName, methodType);
            return new MutableCallSite(mh.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 93, 69)
                    + name + StringDecoder7.F("", (byte) 93, 70) + type.toString(), e);
        }
    }

    // Looked up by its name from createCallSite; decrypts and caches one entry of the string table.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key ^= 0x62L;
        key ^= 0x6613346b9d2d2ff1L;
        if (decodedCache[index] == null) {
            Cipher c;
            SecretKeyFactory s;
            try {
                c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                s = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 1, 70));
            }
            byte[] l = new byte[8];
            l[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                l[i] = (byte) (key << (i * 8) >>> 56);
            }
            SecretKey k = s.generateSecret(new DESKeySpec(l));
            IvParameterSpec i = new IvParameterSpec(new byte[8]);
            c.init(Cipher.DECRYPT_MODE, k, i);
            decodedCache[index] = new String(c.doFinal(Base64.getDecoder().decode(encodedTable[index])),
                    StandardCharsets.UTF_8);
        }
        return decodedCache[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final class LinkageE {

        final Object value;
        final LinkageError error;

        LinkageE(Object value, LinkageError linkageError) {
            this.value = value;
            this.error = linkageError;
        }

        static LinkageE returnE(int id, Object value, LinkageError linkageError) {
            cache.compareAndSet(id, null, new LinkageE(value, linkageError));
            return cache.get(id);
        }

        Object getValue() {
            if (error != null) throw error;
            return value;
        }

        static Object boot(MethodHandle bootstrapMethod, Object... args) {
            try {
                Object callSite = bootstrapMethod.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) callSite).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object bootstrapC(MethodHandle bootstrapMethod, Object... args) {
            try {
                if (bootstrapMethod.type().parameterCount() < 2 || bootstrapMethod.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Class<?> type = (Class<?>) args[2];
                MethodHandle cast = MethodHandles.identity(type);
                Object o = bootstrapMethod.invokeWithArguments(args);
                return cast.invoke(o);
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError rethrowR(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException throwSneakIt(Throwable t) throws T {
            throw (T) t;
        }

        static final AtomicReferenceArray<LinkageE> cache = new AtomicReferenceArray<>(5);
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class,
                MethodType.class});
    }

    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    private static String stringSite0(int arg0, long arg1) {
        LinkageE bs = LinkageE.cache.get(0);
        if (bs == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                Object site = LinkageE.boot(bootstrap, lookup, "", stringSiteType());
                bs = LinkageE.returnE(0, site, null);
            } catch (LinkageError e) {
                bs = LinkageE.returnE(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) bs.getValue()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw LinkageE.throwSneakIt(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        LinkageE bs = LinkageE.cache.get(1);
        if (bs == null) {
            try {
                bs = LinkageE.returnE(
                        1,
                        MethodHandles.lookup().findStatic(PasswordVerifier4.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException e) {
                bs = LinkageE.returnE(1, null, LinkageE.rethrowR(e));
            } catch (LinkageError e) {
                bs = LinkageE.returnE(1, null, e);
            }
        }
        return (MethodHandle) bs.getValue();
    }

    private static String stringSite1(int arg0, long arg1) {
        LinkageE bs = LinkageE.cache.get(2);
        if (bs == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                Object site = LinkageE.boot(bootstrap, lookup, "", stringSiteType());
                bs = LinkageE.returnE(2, site, null);
            } catch (LinkageError e) {
                bs = LinkageE.returnE(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) bs.getValue()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw LinkageE.throwSneakIt(t);
        }
    }

    private static String stringSite2(int arg0, long arg1) {
        LinkageE bs = LinkageE.cache.get(3);
        if (bs == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                Object site = LinkageE.boot(bootstrap, lookup, "", stringSiteType());
                bs = LinkageE.returnE(3, site, null);
            } catch (LinkageError e) {
                bs = LinkageE.returnE(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) bs.getValue()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw LinkageE.throwSneakIt(t);
        }
    }

    private static String stringSite3(int arg0, long arg1) {
        LinkageE bs = LinkageE.cache.get(4);
        if (bs == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                Object site = LinkageE.boot(bootstrap, lookup, "", stringSiteType());
                bs = LinkageE.returnE(4, site, null);
            } catch (LinkageError e) {
                bs = LinkageE.returnE(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) bs.getValue()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw LinkageE.throwSneakIt(t);
        }
    }
}
