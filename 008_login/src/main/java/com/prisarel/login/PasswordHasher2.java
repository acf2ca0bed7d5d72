/*
 * Hashes passwords with PBKDF2 into a formatted string and checks a password against such a
 * string, keeping every text this code needs (the format and split patterns, the key factory name
 * prefix and error messages) as encrypted strings that are decrypted on demand. hash sizes a
 * random salt and the derived key from the MAC length of the chosen algorithm, derives the key
 * with pbkdf2 and formats iterations, salt and hash. verify splits the stored string, derives
 * again with the stored salt and iterations, and compares the results with constantTimeEquals.
 * Each string is fetched by an accessor that links a CallSite through bootstrap on its first call,
 * keeps it in its own CallSiteCache cell, and then calls its target with an index and a long. a
 * turns the long into a DES key, decrypts the Base64 entry of encryptedStrings at that index and
 * caches the text in decryptedCache. The static initializer must fill encryptedStrings before any
 * accessor runs, and every index used must stay below 8.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;

public abstract class PasswordHasher2 {

    /*
     * A stored password splits into six parts; the indexes below locate
     * the algorithm, the iteration count, the salt and the hash among them.
     */

    // Index of the algorithm part in the stored password.
    private static final int algorithmPart = 2;

    // Index of the iterations part in the stored password.
    private static final int iterationsPart = 3;

    // Index of the salt part in the stored password.
    private static final int saltPart = 4;

    // Index of the hash part in the stored password.
    private static final int hashPart = 5;

    // Total number of parts in the stored password.
    private static final int partCount = 6;

    // Read as false when the stored password has the wrong number of parts.
    private static final int invalidResult = 0;

    // Multiplier turning the MAC length into the derived key length in bits.
    private static final int keyLengthFactor = 16;

    // Divisor turning the key length into the salt length in bytes.
    private static final int saltDivisor = 4;

    // Slots of the arguments passed to the hash format.
    private static final int formatArgCount = 3;
    /**
     * hash stores the iteration count, the salt text and the hash text in slots 0, 1 and 2 of the
     * array it hands to String.format.
     */
    private static final int iterationsSlot = 0;
    private static final int saltSlot = 1;
    private static final int hashSlot = 2;

    // Comparison results; the lowest bit carries the boolean.
    private static final int equalResult = 1;
    /**
     * Only bit 0 is read: constantTimeEquals turns (1 & 1) into true and (0 & 1) into false.
     */
    private static final int unequalResult = 0;

    // First index compared by constantTimeEquals.
    private static final int firstIndex = 0;

    // Indexes and keys of the encrypted strings.
    private static final int splitIndex = 7;
    /**
     * Long.reverse is not a compile-time constant, so these seeds are computed during class
     * initialization, in textual order before the static block. Callers pass seedA ^ seedB, or a
     * single seed, together with the index, and a mixes that long with further values to build its
     * DES key.
     */
    private static final long splitSeedA = Long.reverse(-4788280925043838737L);
    private static final long splitSeedB = 4L;
    private static final int formatIndex = 6;
    private static final long formatSeedA = Long.reverse(-4788280925043838737L);
    private static final long formatSeedB = 4L;
    private static final int macErrorIndex = 0;
    /**
     * macErrorIndex & macErrorMask gives 0 & -1 = 0, so the MAC error prefix is string 0.
     */
    private static final int macErrorMask = -1;
    private static final long macErrorSeed = Long.reverse(-7094123934257532689L);
    private static final int macSuffixIndex = 1;
    private static final long macSuffixKeyA = Long.reverse(-4788280925043838737L);
    private static final long macSuffixKeyB = 4L;
    private static final int pbkdfPrefixIndex = 2;
    private static final long pbkdfPrefixSeed = Long.reverse(-7094123934257532689L);
    private static final int invalidSpecIndex = 3;
    private static final long invalidSpecSeedA = Long.reverse(-4788280925043838737L);
    private static final long invalidSpecSeedB = 4L;
    private static final int noSuchAlgIndex = 4;
    private static final long noSuchAlgSeedA = Long.reverse(-4788280925043838737L);
    private static final long noSuchAlgSeedB = 4L;
    private static final int noSuchAlgSuffixIndex = 5;
    private static final long noSuchAlgSuffixSeed = Long.reverse(-7094123934257532689L);

    /**
     * initEncryptedStrings fills these Base64 ciphertexts, and a reads the slot named by its
     * index, so each index field above must lie between 0 and 7.
     */
    private static final int encryptedStringCount = 8;
    private static final String[] encryptedStrings;

    // Cache for decrypted strings, to improve speed
    // initially null refs; decrypted-on-demand
    private static final int decryptedCacheSize = 8;
    /**
     * Its size must match encryptedStrings, because a uses the same index for both arrays.
     */
    private static final String[] decryptedCache;

    /**
     * Written once by initEncryptedStrings, which derives the key for its cipher from this value.
     */
    private static long seed;

    // Used for generating salt.
    private static final SecureRandom random;

    static {
        // Both arrays must exist before initEncryptedStrings runs, because it writes into
        // encryptedStrings; random is created last and is first needed by hash.
        decryptedCache = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedStringCount];
        initEncryptedStrings();
        random = new SecureRandom();
    }

    protected static String hash(String algorithm, int iterations, String input) {
        // Generate hash.
        int keyLength = macKeyLength(algorithm);
        byte[] salt = new byte[keyLength / saltDivisor];
        // The salt is fresh on every call, so hashing the same password twice gives two different
        // strings.
        random.nextBytes(salt);
        byte[] hash = pbkdf2(algorithm, input.toCharArray(), salt, iterations, keyLength);

        // Format the hash
        String format = hashFormat(formatIndex, formatSeedA ^ formatSeedB);
        Object[] args = new Object[formatArgCount];
        args[iterationsSlot] = iterations;
        // URL-safe Base64 without padding; verify decodes with the URL decoder, which accepts
        // unpadded input.
        args[saltSlot] = Base64.getUrlEncoder().withoutPadding().encodeToString(salt);
        args[hashSlot] = Base64.getUrlEncoder().withoutPadding().encodeToString(hash);
        return String.format(format, args);
    }

    protected static boolean verify(String original, String stored) {
        // The split pattern is encrypted string 7. Any part count other than six returns false
        // before anything is parsed.
        String[] parts = stored.split(splitRegex(splitIndex, splitSeedA ^ splitSeedB));
        if (parts.length != partCount) {
            // invalidResult is 0, so this expression is false.
            return invalidResult != 0;
        }

        String algorithm = parts[algorithmPart];
        // A non-numeric iterations part throws NumberFormatException instead of returning false,
        // and malformed Base64 in the salt or hash part throws IllegalArgumentException.
        int iterations = Integer.parseInt(parts[iterationsPart]);
        // The key length is computed again from the stored algorithm, so the derived bytes can
        // equal the stored hash only if that hash is macLength * 16 bits long for this algorithm.
        int keyLength = macKeyLength(algorithm);
        byte[] salt = Base64.getUrlDecoder().decode(parts[saltPart]);
        byte[] hash = Base64.getUrlDecoder().decode(parts[hashPart]);

        // The same algorithm, salt, iterations and length as at hashing time give the same derived
        // bytes for the right password.
        byte[] result = pbkdf2(algorithm, original.toCharArray(), salt, iterations, keyLength);
        // constantTimeEquals also returns false when the stored hash and the derived bytes differ
        // in length.
        return constantTimeEquals(hash, result);
    }

    /**
     * Derives a key with PBKDF2.
     *
     * @param algorithm The pseudorandom function to use.
     * @param chars The password to use.
     * @param salt The cryptographic salt.
     * @param iterations The number of iterations.
     * @param length The key length in bits.
     * @return The derived key.
     * @throws RuntimeException If there is a problem with the pseudorandom function or the key specification.
     */
    protected static byte[] pbkdf2(String algorithm, char[] chars, byte[] salt, int iterations, int length) {
        // PBEKeySpec takes the key length in bits, the unit that macKeyLength returns.
        PBEKeySpec spec = new PBEKeySpec(chars, salt, iterations, length);
        try {
            // The factory name is a decrypted prefix followed by the algorithm, so the algorithm
            // must be a name that also works with Mac.getInstance in macKeyLength.
            SecretKeyFactory factory = SecretKeyFactory.getInstance(keyFactoryPrefix(pbkdfPrefixIndex, pbkdfPrefixSeed) + algorithm);
            SecretKey key = factory.generateSecret(spec);
            return key.getEncoded();
        } catch (InvalidKeySpecException ex) {
            // Both checked exceptions become RuntimeException with the cause attached, so hash and
            // verify need no throws clause.
            throw new RuntimeException(invalidSpecMessage(invalidSpecIndex, invalidSpecSeedA ^ invalidSpecSeedB), ex);
        } catch (NoSuchAlgorithmException ex) {
            // The message is built from two decrypted pieces placed around the algorithm name.
            throw new RuntimeException(missingAlgorithmPrefix(noSuchAlgIndex, noSuchAlgSeedA ^ noSuchAlgSeedB) + algorithm + missingAlgorithmSuffix(noSuchAlgSuffixIndex, noSuchAlgSuffixSeed), ex);
        }
    }

    /**
     * Computes the key length in bits for a pseudorandom function.
     *
     * @param algorithm The pseudorandom function.
     * @return The key length derived from the function's MAC length.
     * @throws RuntimeException if there's a problem with the pseudorandom function.
     */
    protected static int macKeyLength(String algorithm) {
        try {
            Mac mac = Mac.getInstance(algorithm);
            // getMacLength is in bytes; multiplying by 16 gives a bit length twice the MAC size,
            // for example 32 bytes becomes 512 bits, which is 64 bytes.
            return mac.getMacLength() * keyLengthFactor;
        } catch (NoSuchAlgorithmException e) {
            // The message pieces are strings 0 and 1, and the original exception is kept as the
            // cause.
            throw new RuntimeException(macErrorPrefix(macErrorIndex & macErrorMask, macErrorSeed) + algorithm + macErrorSuffix(macSuffixIndex, macSuffixKeyA ^ macSuffixKeyB), e);
        }
    }

    /**
     * Returns true only when the lengths and every byte agree; the loop visits every common index
     * and never stops early on a mismatch.
     */
    protected static boolean constantTimeEquals(byte[] a, byte[] b) {
        // Starting diff at the XOR of the lengths makes unequal lengths fail: lengths 3 and 4 give
        // 3 ^ 4 = 7, which no later OR can clear.
        int diff = a.length ^ b.length;
        for (int i = firstIndex; i < a.length && i < b.length; i++) {
            // OR keeps any differing bit, so a single mismatched byte anywhere leaves diff
            // nonzero.
            diff |= a[i] ^ b[i];
        }
        return diff == 0 ? (equalResult & 1) != 0 : (unequalResult & 1) != 0;
    }

    // Decrypts and caches the string at the given index; linked by name through bootstrap.
    private static String a(final int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's long is XORed with 4 and with the same constant that initEncryptedStrings
        // uses, so each caller value always gives the same DES key.
        final long derivedKey = key ^ 4L ^ 0xa2561d4f8ff03d56L;
        // Each slot is decrypted at most once on this path; later calls return the cached String.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (final Exception ex) {
                // Any lookup failure becomes an unchecked RuntimeException carrying only a
                // message, with no cause.
                throw new RuntimeException(StringDecoder7.C("", (byte) 120, 67));
            }
            // Split the long key into the 8 bytes of the DES key
            byte[] k = new byte[8];
            // Big-endian split: byte x is shifted to the top and then down 56 bits, so
            // 0x0102030405060708L gives the bytes {1, 2, 3, 4, 5, 6, 7, 8}.
            k[0] = (byte) (derivedKey >>> 56);
            for (int x = 1; x < 8; ++x) {
                k[x] = (byte) (derivedKey << x * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes, which matches the DES
            // block size.
            cipher.init(2, skf.generateSecret(new DESKeySpec(k)), new IvParameterSpec(new byte[8]));
            // The stored entry is Base64 of the ciphertext, and the decrypted bytes are read as
            // UTF-8.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    /**
     * Called from the static initializer, so encryptedStrings is filled before any accessor can
     * reach a.
     */
    private static void initEncryptedStrings() {
        try {
            // seed is assigned here rather than at its declaration, and the key is derived from it
            // in the same way as in a.
            seed = -644613308458389059L;
            long key = seed ^ 0xa2561d4f8ff03d56L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // Split the long key into the 8 bytes of the DES key
            byte[] k = new byte[8];
            k[0] = (byte) (key >>> 56);
            for (int x = 1; x < 8; ++x) {
                k[x] = (byte) (key << x * 8 >>> 56);
            }
            cipher.init(2, skf.generateSecret(new DESKeySpec(k)), new IvParameterSpec(new byte[8]));
            // With steps at 1, the loop runs once with step 0, and case 0 supplies all eight
            // entries.
            int steps = 1;
            for (int step = 0; step < steps; step++) {
                switch (step) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 99, 65);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 99, 66);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 99, 65);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 99, 67);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 99, 68);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 99, 70);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 99, 67);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 99, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 99, 68);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 99, 69);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 99, 66);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 99, 69);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 99, 68);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 99, 68);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 99, 66);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 99, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 99, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 99, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (final Throwable thrown) {
            // A non-Error throwable leaving the static initializer surfaces as
            // ExceptionInInitializerError, and any later use of the class then fails with
            // NoClassDefFoundError.
            throw rethrow(thrown);
        }
    }

    // Links a call site to the string decryption method "a".
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String n, final MethodType mt) {
        try {
            // findStatic resolves the target by name and by a descriptor parsed with this class's
            // loader. asType adapts the target to mt, which site then requires, because it
            // compares the target's type with the MethodType it passed in.
            return new MutableCallSite(lookup.findStatic(PasswordHasher2.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 119, 67),
                            PasswordHasher2.class.getClassLoader()))
                    .asType(mt));
        } catch (final Exception ex) {
            // The message for a failed lookup or adaptation carries the requested name and type.
            throw new RuntimeException(StringDecoder7.A("", (byte) 119, 65) + n
                    + StringDecoder7.B("", (byte) 119, 66) + mt.toString(), ex);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown as it is, checked or not;
        // the RuntimeException return type only lets callers write throw rethrow(t).
        throw (T) thrown;
    }

    /**
     * Nine write-once cells, each holding either a linked value or the LinkageError from linking
     * it. Cell 1 holds the bootstrap handle, and cells 0 and 2 to 8 each hold the call site of one
     * string accessor.
     */
    private static final class CallSiteCache {
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteCache> cells =
            new java.util.concurrent.atomic.AtomicReferenceArray<>(9);
        final Object value;
        final LinkageError error;

        CallSiteCache(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(final int i, final Object value, final LinkageError error) {
            // compareAndSet from null keeps only the first result. A thread that loses the race
            // reads the winner's entry, so all callers share one value per cell.
            cells.compareAndSet(i, null, new CallSiteCache(value, error));
            return cells.get(i);
        }

        Object get() {
            // A stored failure is thrown again on every call, so a cell that failed to link is
            // never retried.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(final MethodHandle bootstrap, final Object... args) {
            try {
                // args are the lookup, the name and the type handed to bootstrap, so args[2] is
                // the expected MethodType.
                final Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException();
                }
                // Rejects a site whose target type differs from the requested one, because the
                // invokeExact calls in the accessors depend on that exact type.
                if (!((java.lang.invoke.CallSite) site).getTarget().type().equals(args[2])) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }
                return site;
            } catch (final Error error) {
                throw error;
            } catch (final Throwable thrown) {
                throw new java.lang.BootstrapMethodError(thrown);
            }
        }

        static Object constant(final MethodHandle bootstrap, final Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
                    throw new java.lang.BootstrapMethodError();
                }
                return java.lang.invoke.MethodHandles.identity((Class<?>) args[2])
                        .invoke(bootstrap.invokeWithArguments(args));
            } catch (final Error error) {
                throw error;
            } catch (final Throwable thrown) {
                throw new java.lang.BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective failure to a LinkageError. A LinkageError cause is returned unchanged;
         * otherwise the exception type picks the subclass, and IncompatibleClassChangeError covers
         * every other type.
         */
        static LinkageError failure(final ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new java.lang.IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new java.lang.IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new java.lang.NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new java.lang.NoSuchFieldError(thrown.getMessage());
            }
            // The cause is the exception's own cause if it has one, and the exception itself
            // otherwise.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(final Throwable thrown) throws T {
            // Uses the same erased cast as rethrow, so the target's exceptions, including the
            // checked ones a declares, leave the accessors unwrapped.
            throw (T) thrown;
        }
    }

    /**
     * Resolves the bootstrap handle once into cell 1. site later invokes that handle with a
     * lookup, a name and callSiteType.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cached = CallSiteCache.cells.get(1);
        if (cached == null) {
            try {
                // The lookup asks for a static method of this class whose type is bootstrapType,
                // which has the same shape as the parameters and return type of bootstrap.
                cached = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(
                        PasswordHasher2.class, "", bootstrapType()), null);
            } catch (final ReflectiveOperationException ex) {
                // A failed lookup is cached as its LinkageError, so every later call rethrows it
                // from get.
                cached = CallSiteCache.keep(1, null, CallSiteCache.failure(ex));
            } catch (final LinkageError error) {
                cached = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) cached.get();
    }

    private static MethodType bootstrapType() {
        // (Lookup, String, MethodType) returning Object, matching the signature of bootstrap.
        return MethodType.methodType(Object.class,
                new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType callSiteType() {
        // (int, long) returning String, the parameters and return type of a; every accessor's
        // invokeExact call must match this type exactly.
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    /**
     * Fetches a string by index and seed through the call site cached in cell 0, linking it on the
     * first call; verify uses the result as its split pattern.
     */
    private static String splitRegex(final int index, final long seed) {
        CallSiteCache cached = CallSiteCache.cells.get(0);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", callSiteType()), null);
            } catch (final LinkageError error) {
                cached = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs static types that match callSiteType exactly: an int and a long
            // argument and a String cast on the result. Any mismatch throws
            // WrongMethodTypeException.
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, seed);
        } catch (final Throwable thrown) {
            // pass rethrows the target's exceptions unchanged, so a cipher failure inside a
            // reaches the caller exactly as it was thrown.
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Links and calls in the same way as splitRegex, using cell 2; macKeyLength uses the result as
     * the start of its error message.
     */
    private static String macErrorPrefix(final int index, final long seed) {
        CallSiteCache cached = CallSiteCache.cells.get(2);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", callSiteType()), null);
            } catch (final LinkageError error) {
                cached = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, seed);
        } catch (final Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Links and calls in the same way as splitRegex, using cell 3; macKeyLength uses the result as
     * the end of its error message.
     */
    private static String macErrorSuffix(final int index, final long seed) {
        CallSiteCache cached = CallSiteCache.cells.get(3);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", callSiteType()), null);
            } catch (final LinkageError error) {
                cached = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, seed);
        } catch (final Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Links and calls in the same way as splitRegex, using cell 4; hash uses the result as its
     * String.format pattern.
     */
    private static String hashFormat(final int index, final long seed) {
        CallSiteCache cached = CallSiteCache.cells.get(4);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", callSiteType()), null);
            } catch (final LinkageError error) {
                cached = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, seed);
        } catch (final Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Links and calls in the same way as splitRegex, using cell 5; pbkdf2 puts the result in front
     * of the algorithm name.
     */
    private static String keyFactoryPrefix(final int index, final long seed) {
        CallSiteCache cached = CallSiteCache.cells.get(5);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", callSiteType()), null);
            } catch (final LinkageError error) {
                cached = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, seed);
        } catch (final Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Links and calls in the same way as splitRegex, using cell 6; pbkdf2 uses the result as its
     * message for InvalidKeySpecException.
     */
    private static String invalidSpecMessage(final int index, final long seed) {
        CallSiteCache cached = CallSiteCache.cells.get(6);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", callSiteType()), null);
            } catch (final LinkageError error) {
                cached = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, seed);
        } catch (final Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Links and calls in the same way as splitRegex, using cell 7; pbkdf2 places the result before
     * the algorithm name in its NoSuchAlgorithmException message.
     */
    private static String missingAlgorithmPrefix(final int index, final long seed) {
        CallSiteCache cached = CallSiteCache.cells.get(7);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", callSiteType()), null);
            } catch (final LinkageError error) {
                cached = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, seed);
        } catch (final Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Links and calls in the same way as splitRegex, using cell 8, the last of the nine cells;
     * pbkdf2 places the result after the algorithm name.
     */
    private static String missingAlgorithmSuffix(final int index, final long seed) {
        CallSiteCache cached = CallSiteCache.cells.get(8);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", callSiteType()), null);
            } catch (final LinkageError error) {
                cached = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, seed);
        } catch (final Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

}
