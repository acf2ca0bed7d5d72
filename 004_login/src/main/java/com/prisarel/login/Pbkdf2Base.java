/*
 * Hashes and checks passwords with password-based key derivation: createHash draws a random salt,
 * derives a key through SecretKeyFactory and formats iterations, salt and hash into one string,
 * and verifyPassword splits such a string, derives again with the stored salt and iterations, and
 * compares with slowEquals. Fixed text such as the algorithm prefix, error messages, the output
 * format and the split separator comes from the linkedCall methods, which build a call site once
 * through bootstrapHandle and bootstrap and keep it in a CallSiteCache cell. Each call site's
 * target decrypts one entry of encryptedStrings and caches the text in decryptedStrings. The
 * static initializer must finish first, because it sizes both tables, fills encryptedStrings and
 * creates the shared SecureRandom.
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
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;

/**
 * Has only static members; the protected helpers are meant to be called from subclasses, and
 * nothing here needs an instance.
 */
public abstract class Pbkdf2Base {

    // Indices, keys and slots for the encrypted string call sites and the hash format
    private static int decryptedCount;
    private static long missingAlgorithmKey;
    private static long invalidSpecKeyA;
    /**
     * One generator is shared by every createHash call and is assigned as the last step of static
     * initialization.
     */
    private static final SecureRandom random;
    private static long formatKeyA;
    private static int separatorMask;
    private static long prefixKey;
    private static int formatArgCount;
    private static long formatKeyB;
    private static long desKeyValue;
    private static int trueValue;
    private static long macErrorKeyA;
    private static int macErrorIndex;
    private static int algorithmSuffixIndex;
    private static int hashSlot;
    private static int partsIndexE;
    private static int saltSlot;
    private static int falseFlag;
    private static int saltDivisor;
    private static int formatIndex;
    private static long separatorKey;
    private static long macSuffixKeyB;
    /**
     * Start index for the loop in slowEquals.
     */
    private static int zero = Integer.reverse(0);
    private static int encryptedCount;
    private static int partsIndexD;
    private static int prefixIndex;
    private static int macBitsFactor;
    private static long invalidSpecKeyB;
    private static int missingAlgorithmIndex;
    private static int partsCount;
    private static int invalidSpecIndex;
    private static int falseValue;
    private static long algorithmSuffixKeyA;
    private static long algorithmSuffixKeyB;
    private static long macErrorKeyB;
    /**
     * Parallel to encryptedStrings by index; a null entry means that slot has not been decrypted
     * yet.
     */
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static int partsIndexB;
    private static int partsIndexC;
    private static long macSuffixKeyA;
    private static int iterationsSlot;
    private static int separatorIndex;
    private static int macSuffixIndex;

    static {
        // Only the lowest bit of trueValue and falseValue is read, in slowEquals, to turn the
        // comparison into a boolean.
        trueValue = Integer.reverse(Integer.MIN_VALUE);
        falseValue = Integer.reverse(0);
        macBitsFactor = Integer.reverse(134217728);
        macErrorIndex = Integer.reverse(0);
        macErrorKeyA = Long.reverse(2766588224860678555L);
        macErrorKeyB = Long.reverse(7926335344172072960L);
        macSuffixIndex = Integer.reverse(Integer.MIN_VALUE);
        macSuffixKeyA = Long.reverse(2766588224860678555L);
        macSuffixKeyB = Long.reverse(7926335344172072960L);
        // The form x >>> n | x << -n rotates x right by n mod 32 bits, ~n + 1 equals -n in two's
        // complement, and & ~0 leaves the value unchanged, so each such line is a plain rotation.
        prefixIndex = (262144 >>> 209 | 262144 << -209) & ~0;
        prefixKey = Long.reverse(5216546422150228379L);
        invalidSpecIndex = 24 >>> 131 | 24 << -131;
        invalidSpecKeyA = Long.reverse(2766588224860678555L);
        invalidSpecKeyB = Long.reverse(7926335344172072960L);
        missingAlgorithmIndex = (1024 >>> 40 | 1024 << ~40 + 1) & ~0;
        missingAlgorithmKey = Long.reverse(5216546422150228379L);
        algorithmSuffixIndex = Integer.reverse(-1610612736);
        algorithmSuffixKeyA = Long.reverse(2766588224860678555L);
        algorithmSuffixKeyB = Long.reverse(7926335344172072960L);
        saltDivisor = Integer.reverse(536870912);
        formatIndex = (786432 >>> 209 | 786432 << ~209 + 1) & ~0;
        formatKeyA = Long.reverse(2766588224860678555L);
        formatKeyB = Long.reverse(7926335344172072960L);
        formatArgCount = 98304 >>> 175 | 98304 << -175;
        iterationsSlot = Integer.reverse(0);
        saltSlot = (16 >>> 132 | 16 << ~132 + 1) & ~0;
        hashSlot = Integer.reverse(1073741824);
        separatorIndex = (57344 >>> 77 | 57344 << ~77 + 1) & ~0;
        separatorMask = Integer.reverse(-1);
        separatorKey = Long.reverse(5216546422150228379L);
        partsCount = Integer.reverse(1610612736);
        falseFlag = Integer.reverse(0);
        partsIndexB = 4096 >>> 203 | 4096 << ~203 + 1;
        partsIndexD = Integer.reverse(-1073741824);
        partsIndexC = 8388608 >>> 85 | 8388608 << ~85 + 1;
        partsIndexE = (1310720 >>> 82 | 1310720 << -82) & ~0;
        decryptedCount = 512 >>> 134 | 512 << -134;
        encryptedCount = Integer.reverse(268435456);
        // Both tables must exist before initEncryptedStrings runs; it writes slots 0 to 7 of
        // encryptedStrings, so encryptedCount must be at least 8 or class initialization fails
        // with an index error.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initEncryptedStrings();
        // Created after the string table is filled, so a failure in initEncryptedStrings stops
        // class initialization before any hashing can happen.
        random = new SecureRandom();
    }

    /**
     * Callers pass the same algorithm string to getMacBits for keyLength, so the name must be
     * valid both as a Mac algorithm and, after the prefix is added, as a SecretKeyFactory
     * algorithm. Both checked exceptions are wrapped in RuntimeException, so callers never handle
     * checked exceptions.
     */
    protected static byte[] deriveKey(final String algorithm, char[] password, byte[] salt, final int iterations, final int keyLength) {
        final PBEKeySpec spec = new PBEKeySpec(password, salt, iterations, keyLength);
        try {
            // The factory name is a fixed linked prefix followed by the caller's algorithm; the
            // generated secret's encoded bytes become the hash.
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(linkedCall0(prefixIndex, prefixKey) + algorithm);
            return keyFactory.generateSecret(spec).getEncoded();
        } catch (InvalidKeySpecException ex) {
            throw new RuntimeException(linkedCall1(invalidSpecIndex, invalidSpecKeyA ^ invalidSpecKeyB), ex);
        } catch (NoSuchAlgorithmException ex) {
            // An unknown algorithm gives a message built as linked text, then the algorithm name,
            // then more linked text, with the original exception kept as cause.
            throw new RuntimeException(linkedCall2(missingAlgorithmIndex, missingAlgorithmKey) + algorithm + linkedCall3(algorithmSuffixIndex, algorithmSuffixKeyA ^ algorithmSuffixKeyB), ex);
        }
    }

    // Compares in time independent of where the arrays differ
    protected static boolean slowEquals(byte[] a, byte[] b) {
        // Different lengths make diff nonzero before the loop, so arrays of unequal length never
        // compare equal.
        int diff = a.length ^ b.length;
        // Walks only the shorter length and keeps OR-ing byte differences, never leaving early.
        // For example, a = {1, 2} and b = {1, 3}: diff starts at 0, stays 0 at index 0, becomes 2
        // ^ 3 = 1 at index 1, and the result is false.
        for (int i = zero; i < a.length && i < b.length; i++) {
            diff |= a[i] ^ b[i];
        }
        return diff == 0 ? (trueValue & 1) != 0 : (falseValue & 1) != 0;
    }

    // Fills the table of encrypted strings; only the first stage is run
    private static void initEncryptedStrings() {
        Cipher cipher;
        try {
            desKeyValue = -2767856177434384796L;
            // The DES key is a fixed long XOR a second constant; the same XOR constant appears in
            // a, where it is combined with each call's key argument.
            long keyValue = desKeyValue ^ 0xdb2f1279251fdef5L;
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // Splits the 64-bit value into eight bytes, most significant first: byte 0 is the top
            // 8 bits, and byte i is what remains in the top 8 bits after shifting left by 8 times
            // i.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyValue >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (keyValue << i * 8 >>> 56);
            }
            // Decryption uses an all-zero 8-byte IV, the same IV that a uses.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int stages = 1;
            for (int stage = 0; stage < stages; stage++) {
                switch (stage) {
                    case 0:
                        // These slots hold the Base64 text that a later decodes; the index passed
                        // to a must name one of these filled slots.
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 125, 68);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 125, 69);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 125, 66);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 125, 67);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 125, 65);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 125, 65);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 125, 68);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 125, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 125, 68);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 125, 69);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 125, 65);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 125, 69);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 125, 69);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 125, 66);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 125, 67);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 125, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 125, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 125, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // Rethrows the original throwable unchanged; from the static initializer this aborts
            // class initialization.
            throw rethrow(throwable);
        }
    }

    /**
     * Salt length, key length and output all depend on the MAC length of algorithm, so
     * verifyPassword reproduces them from the algorithm name stored in the hash string.
     */
    protected static String createHash(String algorithm, int iterations, String password) {
        int keyLength = getMacBits(algorithm);
        // Integer division drops any remainder; 100 / 16, for example, would give a 6-byte salt.
        byte[] salt = new byte[keyLength / saltDivisor];
        random.nextBytes(salt);
        byte[] hash = deriveKey(algorithm, password.toCharArray(), salt, iterations, keyLength);
        // The format string is decrypted through a linked call site; its placeholders must line up
        // with iterationsSlot, saltSlot and hashSlot in args.
        String format = linkedFormatCall(formatIndex, formatKeyA ^ formatKeyB);
        Object[] args = new Object[formatArgCount];
        args[iterationsSlot] = iterations;
        // URL-safe Base64 without padding leaves out the standard '+', '/' and '=' characters;
        // verifyPassword decodes with the matching URL decoder, which accepts unpadded input.
        args[saltSlot] = Base64.getUrlEncoder().withoutPadding().encodeToString(salt);
        args[hashSlot] = Base64.getUrlEncoder().withoutPadding().encodeToString(hash);
        return String.format(format, args);
    }

    // Decrypts and caches a string; linked by name from the bootstrap method
    private static String a(final int index, final long encrypted) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key for this slot comes from the caller's key value XOR two fixed constants, so each
        // index must be passed its matching key or decryption fails or gives wrong text.
        long decrypted = encrypted ^ 0x76L ^ 0xdb2f1279251fdef5L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // Failure to get the cipher or key factory is reported with a fixed decoded
                // message, and the original exception is dropped.
                throw new RuntimeException(StringDecoder7.B("", (byte) 30, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (decrypted >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (decrypted << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The first call for an index decrypts and stores the text; later calls return the
            // stored String without touching the cipher.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Finds a static method of this class by a one-byte name and a decoded descriptor, adapts it
     * with asType to the requested call-site type and wraps it in a MutableCallSite. Any lookup or
     * adaptation failure becomes a RuntimeException whose message includes the requested name and
     * type.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(Pbkdf2Base.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 119, 65),
                            Pbkdf2Base.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 119, 70) + name
                    + StringDecoder7.C("", (byte) 119, 67) + type.toString(), exception);
        }
    }

    /**
     * Multiplies the MAC output length in bytes by macBitsFactor; the result is the keyLength that
     * both createHash and verifyPassword pass to PBEKeySpec, which reads key length in bits.
     */
    protected static int getMacBits(String algorithm) {
        try {
            return Mac.getInstance(algorithm).getMacLength() * macBitsFactor;
        } catch (NoSuchAlgorithmException ex) {
            throw new RuntimeException(linkedCall4(macErrorIndex, macErrorKeyA ^ macErrorKeyB) + algorithm + linkedCall5(macSuffixIndex, macSuffixKeyA ^ macSuffixKeyB), ex);
        }
    }

    protected static boolean verifyPassword(final String password, final String storedPassword) {
        // The separator comes from a linked call; masking with separatorMask leaves the index as
        // it is.
        final String[] parts = storedPassword.split(linkedCall6(separatorIndex & separatorMask, separatorKey));
        // A string with the wrong number of parts returns false without throwing.
        if (parts.length != partsCount) {
            return falseFlag != 0;
        }
        String algorithm = parts[partsIndexB];
        // A non-numeric iterations part, bad Base64 in salt or hash, or an unknown algorithm still
        // throws instead of returning false.
        int iterations = Integer.parseInt(parts[partsIndexD]);
        int keyLength = getMacBits(algorithm);
        byte[] salt = Base64.getUrlDecoder().decode(parts[partsIndexC]);
        byte[] hash = Base64.getUrlDecoder().decode(parts[partsIndexE]);
        // Derives again with the stored salt and iteration count and the key length recomputed
        // from the stored algorithm, then compares in constant time.
        byte[] testHash = deriveKey(algorithm, password.toCharArray(), salt, iterations, keyLength);
        return slowEquals(hash, testHash);
    }

    /**
     * The type parameter is inferred as an unchecked type at the call site, so any checked
     * throwable can be thrown without a throws clause; the return type lets callers write throw
     * rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Uses cell 0. The first call builds the call site through the bootstrap handle and stores it;
     * a LinkageError during linking is stored instead, so every later call rethrows that same
     * error.
     */
    private static String linkedCall0(final int index, final long key) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            final Object target = cache.get();
            // invokeExact needs the call-site target to have exactly the type (int, long)String
            // from decodeType, which CallSiteCache.site has already checked.
            return (java.lang.String) ((CallSite) target).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            // Rethrows whatever the target threw, unchanged and unwrapped.
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Uses cell 1 and is shared by every linkedCall method. A failed reflective lookup is turned
     * into a matching LinkageError and stored, so later calls fail the same way.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(Pbkdf2Base.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(1, null, error);
            }
        }
        return (java.lang.invoke.MethodHandle) cache.get();
    }

    /**
     * Same scheme as linkedCall0, using cell 2.
     */
    private static String linkedCall1(final int index, final long key) {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            final Object target = cache.get();
            return (java.lang.String) ((CallSite) target).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same scheme as linkedCall0, using cell 3.
     */
    private static String linkedCall2(final int index, final long key) {
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            final Object target = cache.get();
            return (java.lang.String) ((CallSite) target).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same scheme as linkedCall0, using cell 4.
     */
    private static String linkedCall3(final int index, final long key) {
        CallSiteCache cache = CallSiteCache.cells.get(4);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            final Object target = cache.get();
            return (java.lang.String) ((CallSite) target).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same scheme as linkedCall0, using cell 5; createHash gets its output format through it.
     */
    private static String linkedFormatCall(final int index, final long key) {
        CallSiteCache cache = CallSiteCache.cells.get(5);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            final Object target = cache.get();
            return (java.lang.String) ((CallSite) target).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Matches the parameters and return type of a, so the handle found by bootstrap needs no
     * conversion beyond asType.
     */
    private static MethodType decodeType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    /**
     * Same scheme as linkedCall0, using cell 6.
     */
    private static String linkedCall4(final int index, final long key) {
        CallSiteCache cache = CallSiteCache.cells.get(6);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            final Object target = cache.get();
            return (java.lang.String) ((CallSite) target).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same scheme as linkedCall0, using cell 7.
     */
    private static String linkedCall5(final int index, final long key) {
        CallSiteCache cache = CallSiteCache.cells.get(7);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            final Object target = cache.get();
            return (java.lang.String) ((CallSite) target).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same scheme as linkedCall0, using cell 8; verifyPassword gets its separator through it.
     */
    private static String linkedCall6(final int index, final long key) {
        CallSiteCache cache = CallSiteCache.cells.get(8);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            final Object target = cache.get();
            return (java.lang.String) ((CallSite) target).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Matches the parameter list and Object return of bootstrap, as the lookup in bootstrapHandle
     * requires.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    /**
     * Holds either a linked value or the LinkageError from linking it, never changes after
     * creation, and reports the error on every read.
     */
    private static final class CallSiteCache {

        /**
         * Nine slots: index 1 holds the bootstrap handle and indices 0 and 2 to 8 hold one call
         * site each.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(9);

        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first writer fill a slot; a thread that loses the race gets
         * the stored winner, so every caller sees the same call site or the same error.
         */
        static CallSiteCache keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with lookup, name and type. The result must be a CallSite whose
         * target type equals the requested type in args[2]; an Error passes through unchanged and
         * any other throwable becomes a BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Needs a bootstrap whose first parameter is a Lookup and that takes at least two
         * parameters, then passes the result through an identity handle of the class in args[2],
         * so a result of another type fails the cast and is reported as BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Uses a LinkageError cause directly; otherwise maps access, missing-method and
         * missing-field failures to the matching Error and any other reflective failure to
         * IncompatibleClassChangeError, keeping the cause or the exception itself as cause.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError out = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                out = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                out = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                out = new NoSuchFieldError(error.getMessage());
            }
            out.initCause(error.getCause() == null ? error : error.getCause());
            return out;
        }

        /**
         * Same unchecked rethrow as rethrow, used by the linkedCall methods to pass target
         * exceptions through.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

}
