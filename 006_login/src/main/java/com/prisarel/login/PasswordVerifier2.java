/*
 * Checks a password against a stored hash string. The string is split into parts: one gives a cost
 * that sets the work factor, and another is URL-safe Base64 holding the salt followed by the
 * expected key bytes. Each character of a suffix charset is appended to the password in turn until
 * one derivation matches. The separator, charset and derivation argument are kept as Base64 DES
 * ciphertext and decrypted through method-handle call sites that bootstrap links to a(int, long),
 * with results cached per index. The static initializer must fill encodedStrings before any string
 * is decoded.
 */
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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class PasswordVerifier2 extends PasswordHasher {

    /**
     * Set in initEncryptedStrings and XORed there with a fixed constant to form a DES key.
     */
    private static long keySeed;

    private static final String DELIMITER;
    private static final int partLimit;
    private static final char[] suffixCharset;

    private static long keyB;

    private static long keyA;

    private static long charsetSeed;

    private static int charsetLength;

    private static int seedC;

    private static int seedD;

    private static long splitSeed;
    private static int splitMask;
    private static int splitOffset;

    private static int partCount;
    private static int mismatchResult;
    private static int shiftBase;

    private static int costPart;
    private static int hashPart;

    private static int saltStart;
    private static int saltEnd;

    private static int charIndex;
    private static int hashOffset;

    private static long hashSeedA;
    private static long hashSeedB;

    private static int iterationCount;
    private static int mismatchAcc;
    private static int startIndex2;

    private static int matchResult;
    private static int failResult;

    private static int cacheSize2;
    private static int encodedCount;
    /**
     * Plaintext per index, filled on first use by a; encodedStrings holds the matching Base64
     * ciphertext and is filled by initEncryptedStrings.
     */
    private static String[] decodedCache;
    private static String[] encodedStrings;

    static {
        // Each x >>> n | x << -n is a 32-bit right rotation, because Java takes int shift
        // distances mod 32 and ~n + 1 equals -n; & ~0 changes nothing. Rotating 0 gives 0, so
        // splitOffset, mismatchResult, saltStart, mismatchAcc and startIndex2 are all zero.
        splitOffset = 0 >>> 93 | 0 << -93;
        splitMask = -1 >>> 149 | -1 << ~149 + 1;
        splitSeed = Long.reverse(7915564336223318356L);

        partCount = (8 >>> 97 | 8 << -97) & ~0;
        mismatchResult = (0 >>> 85 | 0 << -85) & ~0;
        shiftBase = (128 >>> 39 | 128 << -39) & ~0;

        costPart = 67108864 >>> 57 | 67108864 << -57;
        hashPart = (12582912 >>> 150 | 12582912 << ~150 + 1) & ~0;

        saltStart = 0 >>> 171 | 0 << -171;
        saltEnd = (2 >>> 249 | 2 << -249) & ~0;

        // Integer.reverse(0) is 0, so the charset scan starts at its first character.
        charIndex = Integer.reverse(0);
        hashOffset = Integer.reverse(Integer.MIN_VALUE);

        // These are the same literals as keyA and keyB; their XOR reaches a through decodeSite3 as
        // its key.
        hashSeedA = Long.reverse(-8657682292500106924L);
        hashSeedB = Long.reverse(-1585267068834414592L);

        iterationCount = 1 >>> 150 | 1 << -150;
        mismatchAcc = 0 >>> 161 | 0 << ~161 + 1;
        startIndex2 = (0 >>> 187 | 0 << ~187 + 1) & ~0;

        matchResult = 128 >>> 39 | 128 << ~39 + 1;
        failResult = Integer.reverse(0);

        cacheSize2 = Integer.reverse(536870912);

        encodedCount = (32 >>> 3 | 32 << ~3 + 1) & ~0;

        seedC = Integer.reverse(1073741824);

        keyA = Long.reverse(-8657682292500106924L);
        keyB = Long.reverse(-1585267068834414592L);

        seedD = 32 >>> 123 | 32 << -123;

        charsetLength = 6144 >>> 235 | 6144 << ~235 + 1;

        charsetSeed = Long.reverse(7915564336223318356L);

        // Both arrays must exist before initEncryptedStrings writes encodedStrings, and a indexes
        // both, so any index passed must be below both lengths.
        decodedCache = new String[cacheSize2];
        encodedStrings = new String[encodedCount];

        // Must come before decodeSite0 and decodeSite1 below, because a Base64-decodes
        // encodedStrings[index].
        initEncryptedStrings();

        // The first call links call-site slot 0 and decrypts; later reads of the same index come
        // from decodedCache.
        DELIMITER = decodeSite0(seedC, keyA ^ keyB);

        partLimit = seedD;

        // Fixed at class load; verifyPassword2 iterates over exactly these characters.
        suffixCharset = decodeSite1(charsetLength, charsetSeed).toCharArray();
    }

    // Bootstrap for the dynamic string call sites; links them to a(int, long).
    @SuppressWarnings("unused")
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        // The found handle is adapted with asType to the requested type and wrapped in a
        // MutableCallSite; any lookup failure becomes a RuntimeException carrying the site name
        // and type.
        try {
            return new MutableCallSite(caller.findStatic(PasswordVerifier2.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 0x7C, 0x41),
                            PasswordVerifier2.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 0x7C, 0x44) + name
                    + StringDecoder7.E("", (byte) 0x7C, 0x45) + type.toString(), e);
        }
    }

    // Looked up reflectively by this name from bootstrap.
    private static String a(int index, long nonZeroKey)
        throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
        BadPaddingException, IllegalBlockSizeException {

        // Like initEncryptedStrings, this XORs with the same constant before forming a DES key;
        // the argument is also XORed with 0x57 first.
        long key = nonZeroKey ^ 0x57 ^ 0x6907eb7300df3797L;

        // The first request for an index decrypts and stores the text; later requests return the
        // stored string without touching the cipher.
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 0x54, 0x44));
            }

            // Splits the long into eight big-endian bytes; for i = 2, shifting left 16 drops the
            // top two bytes, then >>> 56 leaves the third-highest byte.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }

            // The all-zero IV means a given ciphertext always decrypts to the same text.
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            byte[] encoded = Base64.getDecoder().decode(encodedStrings[index]);
            // A wrong key or damaged ciphertext surfaces as BadPaddingException or
            // IllegalBlockSizeException, both declared by this method.
            byte[] decoded = cipher.doFinal(encoded);

            decodedCache[index] = new String(decoded, StandardCharsets.UTF_8);
        }

        return decodedCache[index];
    }

    // Tries every suffix character and compares the derived bytes without stopping at the first difference.
    public static boolean verifyPassword2(String password, String storedHash) {
        // String.split treats the decoded separator as a regular expression.
        String[] parts = storedHash.split(decodeSite2(splitOffset & splitMask, splitSeed));

        if (parts.length != partCount) {
            // mismatchResult is 0, so a malformed hash string yields false instead of throwing.
            return mismatchResult != 0;
        }

        // The cost shifts shiftBase left, so a cost of 3 gives shiftBase × 8; Java takes the
        // distance mod 32, so 35 acts like 3, and a non-numeric cost throws NumberFormatException.
        int shift = shiftBase << Integer.parseInt(parts[costPart]);
        // Characters outside the URL-safe Base64 alphabet throw IllegalArgumentException.
        byte[] hash = Base64.getUrlDecoder().decode(parts[hashPart]);

        // The salt is the leading bytes of the decoded hash; copyOfRange pads with zeros if the
        // hash is shorter.
        byte[] salt = Arrays.copyOfRange(hash, saltStart, saltEnd);

        char[] charset = suffixCharset;
        int length = charset.length;
        // Returns at the first suffix character that matches, so the number of derivations run
        // depends on that character's position; with no match, every character is tried.
        for (int index = charIndex; index < length; index++) {
            char c = charset[index];
            byte[] result = deriveKeyBytes(decodeSite3(hashOffset, hashSeedA ^ hashSeedB), (password + c).toCharArray(), salt, shift, iterationCount);
            int mismatch = mismatchAcc;

            // Expected bytes start right after the salt; a hash too short for salt plus result
            // throws ArrayIndexOutOfBoundsException. OR-ing each XOR keeps any difference: 0x3A vs
            // 0x3A adds 0, while 0x3A vs 0x3B sets bit 0, which stays set.
            for (int i = startIndex2; i < result.length; i++) {
                mismatch |= hash[salt.length + i] ^ result[i];
            }

            if (mismatch == 0) {
                // matchResult is a rotation of the nonzero 128, so it is nonzero and this returns
                // true.
                return matchResult != 0;
            }
        }

        // failResult is Integer.reverse(0) = 0, so exhausting the charset returns false.
        return failResult != 0;
    }

    private static void initEncryptedStrings() {
        try {
            keySeed = 3066646312492309473L;

            long key = keySeed ^ 0x6907eb7300df3797L;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // With count fixed at 1 the loop runs once with i = 0, and case 0 fills slots 0 to 3.
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.D("", (byte) 0x68, 0x44);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 0x68, 0x42);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 0x68, 0x44);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 0x68, 0x41);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.F("", (byte) 0x68, 0x46);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.C("", (byte) 0x68, 0x43);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 0x68, 0x43);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 0x68, 0x44);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 0x68, 0x41);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.A("", (byte) 0x68, 0x41);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // sneakyThrow always throws, so the cast never runs and the original Throwable escapes
            // unwrapped, even when it is checked.
            throw (RuntimeException) sneakyThrow(t);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // The cast to T is unchecked after erasure, so a checked exception leaves without being
        // declared or wrapped.
        throw (T) throwable;
    }

    private static String decodeSite0(int index, long key) {
        // Slot 0 caches this site; the first call links it through bootstrapHandle and stores
        // either the CallSite or the LinkageError raised.
        CallSiteLinkage mh = CallSiteLinkage.cells.get(0);
        if (mh == null) {
            try {
                mh = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        stringDecodeType()), null);
            } catch (LinkageError e) {
                mh = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            // get rethrows a stored LinkageError on every call, so a failed link is never retried.
            MethodHandle targetHandle = ((CallSite) mh.get()).getTarget();
            // invokeExact needs the exact (int, long)String type; CallSiteLinkage.site has already
            // checked the target against it.
            return (String) targetHandle.invokeExact(index, key);
        } catch (Throwable throwable) {
            // Exceptions from a, including checked crypto ones, are rethrown unchanged.
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the bootstrap handle that all four decode sites share.
        CallSiteLinkage mh = CallSiteLinkage.cells.get(1);
        if (mh == null) {
            try {
                mh = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(PasswordVerifier2.class, "",
                            bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                // Reflective exceptions are turned into the matching LinkageError so they can be
                // stored and rethrown like other linkage failures.
                mh = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                mh = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) mh.get();
    }

    /**
     * Matches bootstrap's (Lookup, String, MethodType)Object signature.
     */
    private static MethodType bootstrapType() {
        Class<?>[] params = { MethodHandles.Lookup.class, String.class, MethodType.class };

        return MethodType.methodType(Object.class, params);
    }

    /**
     * Matches a's (int, long)String signature, which every decode site invokes exactly.
     */
    private static MethodType stringDecodeType() {
        Class<?>[] params = { int.class, long.class };
        return MethodType.methodType(String.class, params);
    }

    private static String decodeSite1(int index, long key) {
        // Same pattern as decodeSite0 but in slot 2; decodeSite2 and decodeSite3 use slots 3 and
        // 4.
        CallSiteLinkage mh = CallSiteLinkage.cells.get(2);
        if (mh == null) {
            try {
                mh = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        stringDecodeType()), null);
            } catch (LinkageError e) {
                mh = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            MethodHandle targetHandle = ((CallSite) mh.get()).getTarget();
            return (String) targetHandle.invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeSite2(int index, long key) {
        CallSiteLinkage mh = CallSiteLinkage.cells.get(3);
        if (mh == null) {
            try {
                mh = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        stringDecodeType()), null);
            } catch (LinkageError e) {
                mh = CallSiteLinkage.keep(3, null, e);
            }
        }
        try {
            MethodHandle targetHandle = ((CallSite) mh.get()).getTarget();
            return (String) targetHandle.invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeSite3(int index, long key) {
        CallSiteLinkage mh = CallSiteLinkage.cells.get(4);
        if (mh == null) {
            try {
                mh = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        stringDecodeType()), null);
            } catch (LinkageError e) {
                mh = CallSiteLinkage.keep(4, null, e);
            }
        }
        try {
            MethodHandle targetHandle = ((CallSite) mh.get()).getTarget();
            return (String) targetHandle.invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static final class CallSiteLinkage {
        /**
         * Five slots: 0, 2, 3 and 4 for the decode sites and 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            // compareAndSet lets only the first writer store; a racing caller gets back the stored
            // entry, so all callers share one result.
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // The arguments are lookup, name and type, so arguments[2] is the MethodType the
                // target must have.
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

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Requires at least two parameters with Lookup first; the bootstrap result then
                // passes through an identity handle for the class in arguments[2].
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                MethodHandle constantGetter = MethodHandles.identity((Class<?>) arguments[2]);
                return constantGetter.invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            // A LinkageError cause is returned directly; otherwise the checks below run in
            // sequence, so a later match replaces the default IncompatibleClassChangeError.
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
            // Chains the underlying cause when there is one, otherwise the reflective exception
            // itself.
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            // Same unchecked rethrow as sneakyThrow, so callers can write throw pass(t).
            throw (T) error;
        }
    }
}
