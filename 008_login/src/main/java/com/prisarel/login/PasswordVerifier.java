/*
 * Checks a password against a stored record. It splits the record on a separator, checks the part
 * count and a leading tag, parses an iteration count, and compares the hex-decoded stored hash
 * with a fresh pbkdf2 result through constantTimeEquals. Every literal string it needs comes from
 * a linked method that lazily builds a MutableCallSite through bootstrapHandle and bootstrap, then
 * invokes method a with an (int, long) pair. Method a decrypts the Base64 entry at that index of
 * encodedStrings with a DES key built from the long and caches the plain text in decodedStrings.
 * Link results and link failures sit in the shared eight-slot CallSiteCache.cells, where only the
 * first result stored per slot is kept.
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

public class PasswordVerifier extends PasswordHasher2 {

    /**
     * Set once during class initialization from linkedAlgorithmName; being final, it cannot change
     * afterward.
     */
    private static final String algorithmName;

    /**
     * The static int fields from here on are non-final indexes, counts, radixes and result flags
     * read by verifyPassword and hexToBytes, so changing any of them at runtime changes how every
     * later record is parsed.
     */
    private static int separatorIndex = 0 >>> 0x3E ^ 0 << 0xC1 ^ 0;

    private static int partCount3 = 33554432 >>> 0x17 ^ 0x2000000 << 0xE9 ^ 0;

    private static int tagIndex = 0 >>> 0x7D ^ 0 << 0x83 ^ 0;

    private static int prefixIndex = Integer.reverse(Integer.MIN_VALUE);

    private static int prefixMask = -1 >>> 92 | -1 << -92;

    private static int iterationsIndex = Integer.reverse(0x80000000);

    private static int saltIndex = Integer.reverse(1073741824);

    private static int hashIndex = Integer.reverse(-1073741824);

    private static int algIndex = Integer.reverse(0);

    private static int pbkdfIndex = Integer.reverse(536870912);

    private static int pbkdfMask = (-1 >>> 204 | -1 << -204) & ~0;

    private static int macIndex = Integer.reverse(-1610612736);

    private static int hexPairDivisor = 0x80000000 >>> 0xBE ^ 0x80000000 << 0xBE ^ 0;

    private static int hexStart = Integer.reverse(0);

    private static int hexPairStride = Integer.reverse(1073741824);

    private static int hexRadix = 4096 >>> 0x28 ^ 0x1000 << 0xD8 ^ 0;

    private static int hexLowOffset = 32768 >>> 0xEF ^ 0x8000 << 0xEF ^ 0;

    private static int highNibbleShift = Integer.reverse(536870912);

    private static int hexLowRadix = Integer.reverse(134217728);

    private static int userIndex = Integer.reverse(0x80000000);

    private static int messageIndex = Integer.reverse(1073741824);

    private static int unknownUserResult = Integer.reverse(0);

    private static int failedHashResult = 0 >>> 0xE4 ^ 0 << 0x9C ^ 0;

    private static int invalidFormatResult = Integer.reverse(0);

    private static int suffixIndex = Integer.reverse(-1073741824);

    private static int cacheSize = (3584 >>> 233 | 3584 << ~233 + 1) & ~0;

    private static int encodedSize = 229376 >>> 207 | 229376 << ~207 + 1;

    private static int keyIndex = Integer.reverse(1610612736);

    /**
     * The long fields from here on are the second arguments handed to the linked methods; a builds
     * its DES key from that argument, and several are XORed with a mask at the call site first.
     */
    private static long prefixSeed = Long.reverse(-1735358637617256283L);

    private static long messageSeed = Long.reverse(-1303013073389688667L);

    private static long suffixSeed = Long.reverse(-1303013073389688667L);

    private static long macSeed = Long.reverse(-1735358637617256283L);

    private static long pbkdfSeed = Long.reverse(-1735358637617256283L);

    private static long separatorSeed = Long.reverse(-1735358637617256283L);

    private static long messageSeedMask = Long.reverse(720575940379279360L);

    private static long suffixSeedMask = Long.reverse(720575940379279360L);

    private static long keySeedMask = Long.reverse(720575940379279360L);

    private static long keySeed = Long.reverse(-1303013073389688667L);

    /**
     * Assigned inside initEncryptedStrings, so it holds its value only after the static block has
     * run.
     */
    private static long cipherKeySeed;

    /**
     * Plain-text cache filled by a; cacheSize is declared above it, which matters because static
     * fields initialize in textual order.
     */
    private static String[] decodedStrings = new String[cacheSize];

    /**
     * Base64 cipher-text table filled by initEncryptedStrings and read by a at the same index.
     */
    private static String[] encodedStrings = new String[encodedSize];

    static {
        // Must run before any linked method, because a reads encodedStrings and would otherwise
        // hand null to the Base64 decoder; an exception here aborts class initialization and
        // leaves the class unusable.
        initEncryptedStrings();
        algorithmName = linkedAlgorithmName(keyIndex, keySeed ^ keySeedMask);
    }

    /**
     * Slot 0 of CallSiteCache.cells holds this method's call site; the first call links it and
     * stores either the site or the LinkageError, and later calls reuse that entry, so a stored
     * error is rethrown on every call with no new link attempt.
     */
    private static String linkedAlgorithmName(int n, long n1) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact demands the exact (int, long)String type, hence the int and long
            // arguments and the String cast; any Throwable from a, checked crypto exceptions
            // included, leaves through pass unchanged.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, n1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same linking pattern on slot 2; verifyPassword uses the result as the split separator.
     */
    private static String linkedSeparator(int n, long n1) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, n1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 3; supplies the tag expected in the record's tag part.
     */
    private static String linkedPrefix(int n, long n1) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, n1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 4; supplies the log text placed before the user part.
     */
    private static String linkedMessage(int n, long n1) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, n1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 5; supplies the log text placed after the user part.
     */
    private static String linkedSuffix(int n, long n1) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, n1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 6; supplies the algorithm name passed to pbkdf2.
     */
    private static String linkedPbkdfAlgorithm(int n, long n1) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, n1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 7; supplies the name given to macKeyLength, which sets the derived length.
     */
    private static String linkedMacAlgorithm(int n, long n1) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, n1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    // Links every string call site to the static method "a" of this class.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType adapts the handle of a to the requested call type, and the MutableCallSite
            // wraps it so site can check its target type.
            return new MutableCallSite(lookup
                    .findStatic(PasswordVerifier.class,
                            new String(new byte[]{97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 85, 66),
                                    PasswordVerifier.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Any lookup or conversion failure becomes a RuntimeException whose message joins a
            // decoded text, the requested name and the type.
            throw new RuntimeException(StringDecoder7.C("", (byte) 85, 67)
                    + name
                    + StringDecoder7.C("", (byte) 85, 67)
                    + type.toString(), e);
        }
    }

    /**
     * Throws its argument unchanged: T is inferred as an unchecked type at the call, so checked
     * exceptions escape without a throws clause, and the RuntimeException return type lets callers
     * write throw rethrow(x) so the compiler sees that path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * One immutable record per slot, holding either the linked object or the LinkageError that
     * linking raised.
     */
    private static final class CallSiteCache {
        /**
         * Slot 0 is the algorithm-name site, slot 1 the bootstrap handle, and slots 2 through 7
         * the other string sites.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(8);

        final Object value;

        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            // compareAndSet stores only into an empty slot, so when threads race, each returns the
            // first record stored, even if its own result was discarded.
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        Object get() {
            // A stored linkage failure is rethrown on each read, so a failure stays in place for
            // the life of the class.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                // args are lookup, name and type, in the order bootstrap expects.
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the requested MethodType; a mismatch is reported here rather than
                // later at invokeExact.
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                // Errors, LinkageError among them, pass through as they are; any other Throwable
                // is wrapped in BootstrapMethodError.
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Variant for a constant instead of a call site: it requires a bootstrap with at least two
         * parameters whose first is Lookup, then passes the bootstrap's result through an identity
         * handle of the class in args[2], which checks the value against that class.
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
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Converts a reflective lookup failure into the matching LinkageError.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            // A cause that is already a LinkageError is returned as is.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            // Starts from IncompatibleClassChangeError and narrows it to IllegalAccessError,
            // NoSuchMethodError or NoSuchFieldError by the exception's type; any other
            // ReflectiveOperationException keeps the general error.
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            // The cause is the original cause when there is one, else the exception itself, so the
            // stack trace leads back to the lookup.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as rethrow, used by the linked methods.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    /**
     * Slot 1 caches the bootstrap handle found with bootstrapType; a ReflectiveOperationException
     * is converted by failure and a LinkageError is kept directly, so each later call gets the
     * same handle or the same error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cached = CallSiteCache.cells.get(1);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(
                        1,
                        MethodHandles.lookup()
                                .findStatic(PasswordVerifier.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException e) {
                cached = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                cached = CallSiteCache.keep(1, null, e);
            }
        }
        return (MethodHandle) cached.get();
    }

    /**
     * Builds (Lookup, String, MethodType)Object, the shape of bootstrap.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Builds (int, long)String, the type every linked site must expose and the type of a.
     */
    private static MethodType stringCallType() {
        Class<?>[] parameters = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    // Looked up by name from bootstrap; decrypts and caches the string at the given index.
    private static String a(int index, long progress) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // progress is the long from the linked site and alone determines the key.
        long seed = (progress ^ 0x50L) ^ 0xb5f77dedc4b3c00aL;
        // Only the first call for an index decrypts; later calls return the cached text and ignore
        // progress, so the key used first decides that entry's text.
        if (decodedStrings[index] == null) {
            Cipher c;
            SecretKeyFactory sf;
            try {
                c = Cipher.getInstance(
                        new String(new byte[]{ }, StandardCharsets.UTF_8));
                sf = SecretKeyFactory.getInstance(new String(new byte[]{ }, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Any failure to obtain the cipher or key factory is replaced by a
                // RuntimeException with a decoded message, dropping the original exception.
                throw new RuntimeException(StringDecoder7.A("", (byte) 125, 65));
            }
            // DES key: the seed's bytes, most significant first
            byte[] key = new byte[8];
            // Example: a seed of 0x0102030405060708 gives key bytes 1 through 8; for i = 3 the
            // left shift by 24 moves 0x04 to the top byte and >>> 56 brings it down.
            key[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; ++i) {
                key[i] = (byte) (seed << i * 8 >>> 56);
            }
            // DESKeySpec reads the first eight bytes of key, and the IV length matches the
            // eight-byte DES block.
            c.init(Cipher.DECRYPT_MODE, sf.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, decrypted and read as UTF-8; a null or malformed entry
            // throws before the cache slot is written, so the next call tries again.
            decodedStrings[index] = new String(c.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    /**
     * Fills encodedStrings from the static block; the key built here follows the same byte order
     * as in a.
     */
    private static void initEncryptedStrings() {
        try {
            cipherKeySeed = -6550670965429020745L;
            // XORed with the same constant a applies to its seed.
            long seed = cipherKeySeed ^ 0xb5f77dedc4b3c00aL;
            Cipher c = Cipher.getInstance(
                    new String(new byte[]{ }, StandardCharsets.UTF_8));
            SecretKeyFactory sf = SecretKeyFactory
                    .getInstance(new String(new byte[]{ }, StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            key[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; ++i) {
                key[i] = (byte) (seed << i * 8 >>> 56);
            }
            c.init(Cipher.DECRYPT_MODE, sf.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // stringCount bounds the loop, and each pass number selects the switch case whose
            // entries are written.
            int stringCount = 1;
            for (int part = 0; part < stringCount; ++part) {
                switch (part) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.A("", (byte) 20, 65);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 20, 70);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 20, 70);
                        encodedStrings[3] = StringDecoder7.B("", (byte) 20, 66);
                        encodedStrings[4] = StringDecoder7.C("", (byte) 20, 67);
                        encodedStrings[5] = StringDecoder7.A("", (byte) 20, 65);
                        encodedStrings[6] = StringDecoder7.A("", (byte) 20, 65);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.F("", (byte) 20, 70);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 20, 67);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 20, 68);
                        encodedStrings[3] = StringDecoder7.B("", (byte) 20, 66);
                        encodedStrings[4] = StringDecoder7.A("", (byte) 20, 65);
                        encodedStrings[5] = StringDecoder7.E("", (byte) 20, 69);
                        encodedStrings[6] = StringDecoder7.B("", (byte) 20, 66);
                        break;
                    }
                    case 2 : {
                        encodedStrings[0] = StringDecoder7.A("", (byte) 20, 65);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.F("", (byte) 20, 70);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any Throwable, checked or not, leaves unchanged through rethrow, which inside static
            // initialization becomes a class initialization failure.
            throw rethrow(thrown);
        }
    }

    /**
     * Turns hex text into bytes, two characters per step: the high character is read with hexRadix
     * and shifted by highNibbleShift, the low one is read hexLowOffset places further on with
     * hexLowRadix, and their sum is stored at index / hexPairStride.
     */
    private static byte[] hexToBytes(String hex) {
        int length = hex.length();
        byte[] bytes = new byte[length / PasswordVerifier.hexPairDivisor];
        int index = PasswordVerifier.hexStart;
        while (index < length) {
            // Character.digit yields -1 for a character outside the radix, and that value is
            // combined with no check.
            int high = Character.digit(hex.charAt(index), PasswordVerifier.hexRadix);
            int low = Character.digit(hex.charAt(index + PasswordVerifier.hexLowOffset), PasswordVerifier.hexLowRadix);
            bytes[index / PasswordVerifier.hexPairStride] = (byte) ((high << PasswordVerifier.highNibbleShift) + low);
            // The fixed step of 2 has to agree with hexPairStride and hexPairDivisor, so that each
            // pair lands in its own slot of an array of the right size.
            index += 2;
        }

        return bytes;
    }

    /**
     * Verifies a user-provided password against a stored hash.
     *
     * <p>The stored hash is split into four parts: a tag, the iteration count,
     * the salt and the hex-encoded hash.
     *
     * @param password the password provided by the user
     * @param storedHash the stored hash string in the expected format
     * @return {@code true} if the password matches the stored hash, otherwise {@code false}
     */
    public static boolean verifyPassword(String password, String storedHash) {
        // String.split treats the separator as a regular expression, so characters such as a dot
        // or pipe in it carry regex meaning; a null storedHash throws NullPointerException here.
        String[] parts = storedHash.split(linkedSeparator(separatorIndex, separatorSeed));
        // Any part count other than partCount3 ends the check with invalidFormatResult != 0 before
        // any hashing.
        if (parts.length != partCount3) {
            return invalidFormatResult != 0;
        }

        // The tag is compared ignoring case, and prefixMask is applied to the index before
        // linking.
        if (!parts[tagIndex].equalsIgnoreCase(
                linkedPrefix(PasswordVerifier.prefixIndex & PasswordVerifier.prefixMask, PasswordVerifier.prefixSeed))) {
            return unknownUserResult != 0;
        }

        // A count that does not parse comes back as null; the part at userIndex is then logged
        // between the linked message and suffix, and the check ends with failedHashResult != 0.
        Integer iterations = StringDecryptor5.parseIntOrNull(parts[PasswordVerifier.iterationsIndex]);
        if (iterations == null) {
            ErrorLogger.log(linkedMessage(messageIndex, messageSeed ^ messageSeedMask) + parts[userIndex] + linkedSuffix(
                    suffixIndex,
                    suffixSeed ^ suffixSeedMask));
            return failedHashResult != 0;
        }

        // getBytes uses the platform default charset, so a salt with non-ASCII characters can give
        // different bytes on hosts configured differently.
        String salt = parts[PasswordVerifier.saltIndex];
        // Arguments evaluate left to right, so a malformed hash part fails in hexToBytes before
        // pbkdf2 runs; a null password throws at toCharArray.
        return constantTimeEquals(
                hexToBytes(parts[PasswordVerifier.hashIndex]),
                pbkdf2(
                        linkedPbkdfAlgorithm(
                                PasswordVerifier.pbkdfIndex & PasswordVerifier.pbkdfMask,
                                PasswordVerifier.pbkdfSeed),
                        password.toCharArray(),
                        salt.getBytes(),
                        iterations.intValue(),
                        macKeyLength(linkedMacAlgorithm(macIndex, macSeed))));
    }
}
