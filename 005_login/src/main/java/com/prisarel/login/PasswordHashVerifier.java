/*
 * Checks a password against a stored record of four delimiter-separated parts (prefix, iteration
 * count, salt, hex hash). It re-derives the hash with the inherited pbkdf2 and compares the result
 * with PasswordHasher2.constantTimeEquals. The delimiter, prefix, log text and hash parameters
 * come from encrypted strings: each accessor links once, through a cached call site, to the static
 * method a, which DES-decrypts a Base64 string by index and caches the result. The static
 * initializer must finish first, since it sets the indexes, masks and keys, allocates the
 * seven-slot string arrays and fills them before algorithmName is decoded.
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
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class PasswordHashVerifier extends PasswordHasher2 {

    // Expected format: four parts (prefix, iterations, salt, hex-encoded hash)
    public static boolean verify(String input, String storedHash) {
        // delimiterIndex is 0 and delimiterMask is -1, so the delimiter comes from encrypted
        // string 0; masking with -1 leaves any index unchanged.
        String[] parts = storedHash.split(delimiter(delimiterIndex & delimiterMask, delimiterKey));

        // expectedPartCount works out to 4: 16777216 is 2^24, the shift counts 54 and -54 act as
        // 22 and 10, so 2^24 >>> 22 gives 4 and 2^24 << 10 overflows to 0. split drops trailing
        // empty strings, so a record ending in the delimiter has fewer parts; any count other than
        // 4 returns false because partCountFailure is 0.
        if (parts.length != expectedPartCount)
            return partCountFailure != 0;

        // prefixIndex is 0 and the expected prefix is encrypted string 1
        // (Integer.reverse(MIN_VALUE) is 1); a mismatch, ignoring case, returns false because
        // prefixFailure is 0.
        if (!parts[prefixIndex]
                .equalsIgnoreCase(expectedPrefix(prefixLookupIndex & prefixLookupMask, prefixLookupKey)))
            return prefixFailure != 0;

        // iterationsIndex is 1; a null from ValueCodec.parseInteger marks an unreadable count.
        Integer iterations = ValueCodec.parseInteger(parts[iterationsIndex]);
        if (iterations == null) {
            // loggedPartIndex is 1, so the text that failed to parse is logged between encrypted
            // strings 2 and 3, with an empty argument array since logArgCount is 0;
            // iterationsFailure is 0, so the method then returns false.
            Logger2.log(logPrefix(logPrefixIndex & logPrefixMask, logPrefixKey) + parts[loggedPartIndex]
                    + logSuffix(logSuffixIndex & logSuffixMask, logSuffixKey),
                    new Object[logArgCount]);
            return iterationsFailure != 0;
        }

        // saltIndex is 2 and hashIndex is 3: 64 >>> 101 shifts by 5 to give 2, and 786432 (3 *
        // 2^18) >>> 82 shifts by 18 to give 3, while the left-shift halves overflow to 0.
        String salt = parts[saltIndex];
        byte[] expectedHashBytes = hexToBytes(parts[hashIndex]);

        // The salt is encoded with the platform default charset, so it only matches when the same
        // bytes were used at hashing time. cipherName and cipherParam read encrypted strings 4 and
        // 5 with keys formed by XORing two reversed constants.
        byte[] actualHashBytes = pbkdf2(
                cipherName(cipherNameIndex, cipherNameKeyLeft ^ cipherNameKeyRight),
                input.toCharArray(),
                salt.getBytes(),
                iterations,
                macBits(cipherParam(cipherParamIndex, cipherParamKeyLeft ^ cipherParamKeyRight)));

        return PasswordHasher2.constantTimeEquals(expectedHashBytes, actualHashBytes);
    }

    private static long algorithmNameKeyRight;
    private static int logArgCount;
    private static int hexIndexDivisor;
    private static int logSuffixIndex;
    private static int encryptedCount;
    /**
     * Base64 ciphertexts for indexes 0 to 6, filled by initEncryptedStrings before any accessor
     * runs.
     */
    private static String[] encryptedStrings;
    private static int iterationsIndex;
    private static int lowDigitRadix;
    private static long algorithmNameKeyLeft;
    private static long logPrefixKey;
    private static long cipherNameKeyRight;
    private static int saltIndex;
    private static int loggedPartIndex;
    private static int cipherParamIndex;
    private static long cipherParamKeyLeft;
    private static long delimiterKey;
    private static int logPrefixIndex;
    private static long cipherNameKeyLeft;
    private static int prefixFailure;
    private static int highDigitRadix;
    private static long logSuffixKey;
    private static int nibbleShift;
    private static int prefixIndex;
    private static int logSuffixMask;
    private static int delimiterIndex = Integer.reverse(0);
    private static int lowDigitOffset;
    /**
     * Plaintext cache used by a; a null slot means that index has not been decrypted yet.
     */
    private static String[] decryptedCache;
    private static int saltIndexUnused;
    private static long cipherParamKeyRight;
    private static int iterationsFailure;
    private static int logPrefixMask;
    private static int prefixLookupMask;
    private static long prefixLookupKey;
    private static int hexCharsPerByte;
    private static int expectedPartCount;
    private static int hexStart;
    private static int delimiterMask = Integer.reverse(-1);
    /**
     * Set by initEncryptedStrings, where its XOR with the fixed mask gives the key for that
     * method's cipher.
     */
    private static long seed;
    private static int algorithmNameIndex;
    private static int partCountFailure;
    private static int cacheSize;
    private static int prefixLookupIndex;
    private static int hashIndex;
    private static final String algorithmName;

    // Looked up by name ("a") from the bootstrap method; decrypts and caches the string at the given index
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The DES key depends only on key, not on index: the same long always yields the same
        // eight key bytes.
        long derivedKey = key ^ 0xdL ^ 0x891e2d0fe48975dcL;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            // A failure to obtain the cipher or key factory becomes an unchecked RuntimeException.
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 86, 69));
            }

            // Splits the long into 8 bytes, most significant first: for j = 1 the left shift by 8
            // drops the top byte and >>> 56 leaves the second, so 0x0102030405060708 yields bytes
            // 01 through 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (derivedKey >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) (derivedKey << (j * 8) >>> 56);
            }

            // The IV is all zeros, so each ciphertext's plaintext depends only on the key.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored ciphertext, decrypts it and reads the plaintext as UTF-8;
            // padding or block errors propagate as the declared checked exceptions.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    /**
     * Builds a cipher from the seed the same way a builds its key, and fills encryptedStrings; any
     * Throwable, checked or not, is rethrown unchanged through rethrow.
     */
    private static void initEncryptedStrings() {
        try {
            seed = 4397056221058121725L;
            long key = seed ^ 0x891e2d0fe48975dcL;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) (key << (j * 8) >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // With caseCount 1 the loop runs once with i = 0, which assigns all seven slots, so
            // encryptedStrings must already hold seven entries.
            int caseCount = 1;
            for (int i = 0; i < caseCount; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 46, 67);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 46, 67);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 46, 70);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 46, 70);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 46, 70);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 46, 68);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 46, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 46, 67);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 46, 70);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 46, 69);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 46, 65);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 46, 68);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 46, 66);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 46, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 46, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 46, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Returns a MutableCallSite whose target is the static method a, adapted by asType to the
     * requested type; Linkage.site then checks that this type equals linkType.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PasswordHashVerifier.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 60, 68),
                            PasswordHashVerifier.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Lookup failures are wrapped with the requested name and type in the message, so the
            // failing link can be identified.
            throw new RuntimeException(StringDecoder7.B("", (byte) 60, 66) + name
                    + StringDecoder7.C("", (byte) 60, 67) + type.toString(), e);
        }
    }

    /**
     * Decodes hex two characters per byte. hexCharsPerByte and hexIndexDivisor work out to 2, both
     * radixes to 16, nibbleShift to 4 and lowDigitOffset to 1. For "3f", data[0] = (3 << 4) + 15 =
     * 63.
     */
    private static byte[] hexToBytes(String hex) {
        int len = hex.length();
        byte[] data = new byte[len / hexCharsPerByte];
        // An odd-length string throws StringIndexOutOfBoundsException at charAt(i + 1); a non-hex
        // character makes Character.digit return -1 and yields a wrong byte without an error.
        for (int i = hexStart; i < len; i += 2) {
            data[i / hexIndexDivisor] = (byte) ((Character.digit(hex.charAt(i), highDigitRadix) << nibbleShift)
                    + Character.digit(hex.charAt(i + lowDigitOffset), lowDigitRadix));
        }
        return data;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
        throw (T) e;
    }

    /**
     * Write-once holder for a linked value or the LinkageError from linking it. cells has one slot
     * per accessor (0 and 2 to 7), plus slot 1 for the bootstrap handle.
     */
    private static final class Linkage {

        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(8);

        final Object value;

        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error; 
        }

        /**
         * compareAndSet from null lets the first thread win, and every caller gets the stored
         * Linkage, so racing threads share one call site or one error.
         */
        static Linkage keep(int cell, Object value, LinkageError error) { 
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A cached failure is rethrown on every call, so a link that failed once is never retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with lookup, name and type, and requires a CallSite whose target
         * type equals arguments[2]; Errors pass through, and other throwables become
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return made;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Requires a bootstrap whose first of at least two parameters is a Lookup, then passes its
         * result through an identity handle for the class in arguments[2], which casts it to that
         * type.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * A LinkageError cause is returned as it is. Otherwise the default is
         * IncompatibleClassChangeError, replaced for access, missing-method and missing-field
         * cases, with the original cause, or the exception itself, as cause.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) return (LinkageError) error.getCause();
 
            LinkageError failure = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) failure = new IllegalAccessError(error.getMessage());
            if (error instanceof NoSuchMethodException) failure = new NoSuchMethodError(error.getMessage());
            if (error instanceof NoSuchFieldException) failure = new NoSuchFieldError(error.getMessage());
            failure.initCause(error.getCause() == null ? error : error.getCause());
            return failure;
        }

        /**
         * Same unchecked rethrow as rethrow; the accessors use it to pass on anything thrown by
         * the call-site target, including the checked exceptions of a.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Finds the bootstrap method once and caches the handle, or the translated failure, in cell 1;
     * later calls return the handle or rethrow the cached error.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage cached = Linkage.cells.get(1);
        if (cached == null)
            try {
                cached = Linkage.keep(1, MethodHandles.lookup().findStatic(PasswordHashVerifier.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                cached = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                cached = Linkage.keep(1, null, error);
            }
        return (MethodHandle) cached.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {
            MethodHandles.Lookup.class,
            String.class,
            MethodType.class
        };
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Matches the (int, long) to String signature of a, and is the type that every accessor's call
     * site must have.
     */
    private static MethodType linkType() {
        Class<?>[] parameters = {
            int.class,
            long.class
        };
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Each accessor links its own cell through the same bootstrap and calls the target with
     * invokeExact, so the static types (int, long) to String must match linkType exactly. This one
     * uses cell 0 and is called only from the static initializer.
     */
    private static String decodeAlgorithm(int index, long key) {
        Linkage cached = Linkage.cells.get(0);
        if (cached == null)
            try {
                cached = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkType()), null);
            } catch (LinkageError error) {
                cached = Linkage.keep(0, null, error);
            }
        // Any throwable from the target, including a cached LinkageError from get, leaves through
        // Linkage.pass unchanged.
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 2; supplies the record delimiter for verify.
     */
    private static String delimiter(int index, long key) {
        Linkage cached = Linkage.cells.get(2);
        if (cached == null)
            try {
                cached = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkType()), null);
            } catch (LinkageError error) {
                cached = Linkage.keep(2, null, error);
            }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 3; supplies the prefix that verify compares without regard to case.
     */
    private static String expectedPrefix(int index, long key) {
        Linkage cached = Linkage.cells.get(3);
        if (cached == null)
            try {
                cached = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkType()), null);
            } catch (LinkageError error) {
                cached = Linkage.keep(3, null, error);
            }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 4; supplies the text logged before an unreadable iteration count.
     */
    private static String logPrefix(int index, long key) {
        Linkage cached = Linkage.cells.get(4);
        if (cached == null)
            try {
                cached = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkType()), null);
            } catch (LinkageError error) {
                cached = Linkage.keep(4, null, error);
            }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 5; supplies the text logged after the iteration count.
     */
    private static String logSuffix(int index, long key) {
        Linkage cached = Linkage.cells.get(5);
        if (cached == null)
            try {
                cached = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkType()), null);
            } catch (LinkageError error) {
                cached = Linkage.keep(5, null, error);
            }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 6; supplies the algorithm name passed to pbkdf2.
     */
    private static String cipherName(int index, long key) {
        Linkage cached = Linkage.cells.get(6);
        if (cached == null)
            try {
                cached = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkType()), null);
            } catch (LinkageError error) {
                cached = Linkage.keep(6, null, error);
            }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 7; supplies the text given to macBits for the hash parameter.
     */
    private static String cipherParam(int index, long key) {
        Linkage cached = Linkage.cells.get(7);
        if (cached == null)
            try {
                cached = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkType()), null);
            } catch (LinkageError error) {
                cached = Linkage.keep(7, null, error);
            }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    static {
        // Shift counts on int use only their low five bits, which is why the values below come out
        // small: 2097152 (2^21) >>> 148 shifts by 20 to give logPrefixIndex 2, and the left shift
        // by 12 overflows to 0.
        delimiterKey = Long.reverse(1152052359637934268L);
        expectedPartCount = 16777216 >>> 54 | 16777216 << -54;
        partCountFailure = Integer.reverse(0);
        prefixIndex = 0 >>> 116 | 0 << ~116 + 1;
        prefixLookupIndex = Integer.reverse(Integer.MIN_VALUE);
        prefixLookupMask = Integer.reverse(-1);
        prefixLookupKey = Long.reverse(1152052359637934268L);
        prefixFailure = (0 >>> 195 | 0 << ~195 + 1) & ~0;
        iterationsIndex = Integer.reverse(Integer.MIN_VALUE);
        logPrefixIndex = (2097152 >>> 148 | 2097152 << -148) & ~0;
        logPrefixMask = Integer.reverse(-1);
        logPrefixKey = Long.reverse(1152052359637934268L);
        loggedPartIndex = (1073741824 >>> 254 | 1073741824 << ~254 + 1) & ~0;
        logSuffixIndex = (-1073741824 >>> 126 | -1073741824 << ~126 + 1) & ~0;
        logSuffixMask = -1 >>> 1 | -1 << ~1 + 1;
        logSuffixKey = Long.reverse(1152052359637934268L);
        logArgCount = Integer.reverse(0);
        iterationsFailure = Integer.reverse(0);
        saltIndex = 64 >>> 101 | 64 << -101;
        hashIndex = (786432 >>> 82 | 786432 << -82) & ~0;
        cipherNameIndex = 33554432 >>> 87 | 33554432 << ~87 + 1;
        cipherNameKeyLeft = Long.reverse(-4612555163396300612L);
        cipherNameKeyRight = Long.reverse(-5764607523034234880L);
        cipherParamIndex = Integer.reverse(-1610612736);
        cipherParamKeyLeft = Long.reverse(-4612555163396300612L);
        cipherParamKeyRight = Long.reverse(-5764607523034234880L);
        hexCharsPerByte = Integer.reverse(1073741824);
        hexStart = Integer.reverse(0);
        hexIndexDivisor = (8 >>> 130 | 8 << ~130 + 1) & ~0;
        highDigitRadix = 65536 >>> 108 | 65536 << -108;
        nibbleShift = Integer.reverse(536870912);
        lowDigitOffset = Integer.reverse(Integer.MIN_VALUE);
        lowDigitRadix = Integer.reverse(134217728);
        // cacheSize and encryptedCount both work out to 7, one slot per string index 0 to 6:
        // 0xC0000001 >>> 30 is 3 and << 2 is 4, so cacheSize is 3 | 4.
        cacheSize = -1073741823 >>> 254 | -1073741823 << ~254 + 1;
        encryptedCount = 234881024 >>> 153 | 234881024 << ~153 + 1;
        algorithmNameIndex = Integer.reverse(1610612736);
        algorithmNameKeyLeft = Long.reverse(-4612555163396300612L);
        algorithmNameKeyRight = Long.reverse(-5764607523034234880L);
        // The arrays are allocated before initEncryptedStrings fills them. algorithmName is
        // decoded last because its call reaches a, which reads both arrays.
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        initEncryptedStrings();
        algorithmName = decodeAlgorithm(algorithmNameIndex, algorithmNameKeyLeft ^ algorithmNameKeyRight);
    }
}
