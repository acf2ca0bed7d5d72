/*
 * Checks a password against a stored record: the record is split into fields, its algorithm field
 * and iteration count are checked, its hex hash is decoded, and a key derived from the password
 * through the inherited deriveKey is compared with it through Pbkdf2Base.slowEquals. Every
 * constant string it needs (separator, algorithm names, log text) comes from a per-site method
 * that links a call site to a(int, long) on first use, which decrypts one Base64 entry of
 * encryptedStrings and caches the text in decryptedStrings. The static initializer must finish
 * first: it sets the indices and keys, sizes both arrays to seven, fills encryptedStrings, and
 * only then resolves PRELOADED. Linked call sites, the bootstrap handle and any linking error are
 * shared through the eight cells of Linkage.cells.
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

/**
 * Extends Pbkdf2Base for deriveKey, getMacBits and slowEquals, which verifyRecord calls by name.
 */
public class PasswordVerifier extends Pbkdf2Base {
    private static long algorithmKey;
    private static int lowDigitRadix;
    private static int hexByteDivisor;
    private static int invalidIterationsSuffixIndex;
    private static int invalidIterationsPrefixIndex;
    private static int iterationsLogPart;
    private static long hashAlgorithmKey;
    private static long macAlgorithmKeyMask;
    private static int algorithmIndex;
    private static int hashPart;
    private static int algorithmPart;
    private static int hashAlgorithmIndex;
    private static long invalidIterationsSuffixKey;
    private static long preloadedKey;
    private static long invalidIterationsPrefixKey;
    private static String[] encryptedStrings;
    /**
     * Evaluates to 0 and is ANDed with separatorMask, which is -1, so the separator lookup uses
     * slot 0 unchanged.
     */
    private static int separatorIndex = (0 >>> 254 | 0 << ~254 + 1) & ~0;
    private static long separatorKey;
    private static int preloadedMask;
    private static int expectedPartCount;
    private static int lowDigitOffset;
    private static long macAlgorithmKey;
    private static int highNibbleShift;
    private static int preloadedIndex;
    private static int iterationsPart;
    /**
     * Resolved last in the static block, through cell 0 and decrypted slot 6.
     */
    private static final String PRELOADED;
    private static int highDigitRadix;
    private static int hexDigitsPerByte;
    private static long stringSeed;
    private static int logArgumentCount;
    private static int hexStart;
    private static int saltPart;
    private static int encryptedCount;
    /**
     * Cache of decrypted texts by slot; a null entry means that slot has not been decrypted yet.
     */
    private static String[] decryptedStrings;
    private static int invalidIterationsResult;
    private static int separatorMask = Integer.reverse(-1);
    private static int cacheSize;
    private static int wrongAlgorithmResult;
    private static int wrongLengthResult;
    private static int macAlgorithmIndex;
    private static long algorithmKeyMask;

    // The constants are stored in scrambled form and unscrambled at class load
    static {
        // Each int here is a bit reversal or a rotation whose result is a small index; for
        // example, Integer.reverse(536870912) moves bit 29 to bit 2, so expectedPartCount is 4.
        separatorKey = Long.reverse(6543157716992952803L);
        expectedPartCount = Integer.reverse(536870912);
        wrongLengthResult = 0 >>> 244 | 0 << -244;
        algorithmPart = Integer.reverse(0);
        // A rotation by 39 uses 39 mod 32 = 7: 128 >>> 7 gives 1, while 128 << 25 overflows to 0,
        // so algorithmIndex is 1.
        algorithmIndex = 128 >>> 39 | 128 << -39;
        algorithmKey = Long.reverse(-2536099131785967133L);
        algorithmKeyMask = Long.reverse(-8791026472627208192L);
        wrongAlgorithmResult = Integer.reverse(0);
        iterationsPart = (134217728 >>> 251 | 134217728 << -251) & ~0;
        invalidIterationsPrefixIndex = Integer.reverse(1073741824);
        invalidIterationsPrefixKey = Long.reverse(6543157716992952803L);
        iterationsLogPart = 2097152 >>> 213 | 2097152 << ~213 + 1;
        invalidIterationsSuffixIndex = (3072 >>> 106 | 3072 << -106) & ~0;
        invalidIterationsSuffixKey = Long.reverse(6543157716992952803L);
        logArgumentCount = Integer.reverse(0);
        invalidIterationsResult = 0 >>> 230 | 0 << -230;
        saltPart = Integer.reverse(1073741824);
        hashPart = Integer.reverse(-1073741824);
        hashAlgorithmIndex = (16 >>> 34 | 16 << -34) & ~0;
        hashAlgorithmKey = Long.reverse(6543157716992952803L);
        macAlgorithmIndex = Integer.reverse(-1610612736);
        macAlgorithmKey = Long.reverse(-2536099131785967133L);
        macAlgorithmKeyMask = Long.reverse(-8791026472627208192L);
        hexDigitsPerByte = Integer.reverse(1073741824);
        hexStart = Integer.reverse(0);
        hexByteDivisor = Integer.reverse(1073741824);
        highDigitRadix = Integer.reverse(134217728);
        highNibbleShift = (Integer.MIN_VALUE >>> 61 | Integer.MIN_VALUE << ~61 + 1) & ~0;
        lowDigitOffset = 1048576 >>> 116 | 1048576 << ~116 + 1;
        lowDigitRadix = (2097152 >>> 17 | 2097152 << ~17 + 1) & ~0;
        // Reversing 0xE0000000 sets bits 0 to 2, so both arrays get seven slots, matching the
        // seven entries filled at round 0.
        cacheSize = Integer.reverse(-536870912);
        encryptedCount = Integer.reverse(-536870912);
        preloadedIndex = (50331648 >>> 183 | 50331648 << ~183 + 1) & ~0;
        preloadedMask = -1 >>> 75 | -1 << -75;
        preloadedKey = Long.reverse(6543157716992952803L);
        decryptedStrings = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        // Must run after the arrays exist and before any call site is used, because a(int, long)
        // reads encryptedStrings.
        loadEncryptedStrings();
        // preloadedIndex rotates 3 << 24 right by 23 to give 6, and preloadedMask rotates -1 to
        // stay -1, so slot 6 is decrypted here during class loading.
        PRELOADED = preloadedSite(preloadedIndex & preloadedMask, preloadedKey);
    }

    // The record holds the algorithm, the iteration count, the salt and the hex encoded hash
    public static boolean verifyRecord(final String password, final String record) {
        // String.split treats the separator as a regular expression and drops trailing empty
        // fields, so a record ending in the separator yields fewer parts.
        final String[] parts = record.split(separatorSite(separatorIndex & separatorMask, separatorKey));
        // Only a record of exactly four parts goes on; wrongLengthResult is 0, so any other count
        // returns false.
        if (parts.length != expectedPartCount) {
            return wrongLengthResult != 0;
        }
        // Part 0 must match the text of slot 1 ignoring case; that key is the XOR of two stored
        // longs, like the one for slot 5 below.
        if (!parts[algorithmPart].equalsIgnoreCase(algorithmSite(algorithmIndex, algorithmKey ^ algorithmKeyMask))) {
            return wrongAlgorithmResult != 0;
        }
        // A null result marks a part that does not parse as an integer and takes the logging
        // branch.
        Integer iterations = IntegerParser.parseInteger(parts[iterationsPart]);
        if (iterations == null) {
            // The message is slot 2, then the raw part 1, then slot 3, passed with an empty
            // argument array because logArgumentCount is 0.
            Logger2.log(invalidIterationsPrefixSite(invalidIterationsPrefixIndex, invalidIterationsPrefixKey)
                    + parts[iterationsLogPart]
                    + invalidIterationsSuffixSite(invalidIterationsSuffixIndex, invalidIterationsSuffixKey),
                    new Object[logArgumentCount]);
            return invalidIterationsResult != 0;
        }
        // Part 2 is the salt; getBytes() encodes it with the platform default charset, so the
        // stored hash depends on that charset matching the one used when it was made.
        String salt = parts[saltPart];
        byte[] expectedHash = hexToBytes(parts[hashPart]);
        // The hash algorithm name comes from slot 4 and the MAC name from slot 5, whose bit size
        // getMacBits supplies as the key length.
        byte[] actualHash = deriveKey(hashAlgorithmSite(hashAlgorithmIndex, hashAlgorithmKey), password.toCharArray(),
                salt.getBytes(), iterations, getMacBits(macAlgorithmSite(macAlgorithmIndex, macAlgorithmKey ^ macAlgorithmKeyMask)));
        return Pbkdf2Base.slowEquals(expectedHash, actualHash);
    }

    private static void loadEncryptedStrings() {
        try {
            stringSeed = -4066436675840003269L;
            // The eight key bytes are this long in big-endian order: byte 0 is its top eight bits
            // and byte i is (key << 8i) >>> 56.
            long key = stringSeed ^ 0x958b4e61c7a8c08dL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            // The IV is eight zero bytes, the same as in a(int, long).
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        // StringDecoder7 fills all seven slots 0 to 6 during round 0.
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 23, 69);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 23, 65);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 23, 70);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 23, 66);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 23, 69);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 23, 68);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 23, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 23, 68);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 23, 68);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 23, 66);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 23, 65);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 23, 66);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 23, 68);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 23, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 23, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 23, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow throws the caught Throwable unchanged, so a checked exception leaves the
            // static initializer as-is instead of being wrapped.
            throw rethrow(thrown);
        }
    }

    private static byte[] hexToBytes(final String hex) {
        // Two characters make one byte, so "3f" gives 3 << 4 plus 15, which is 63, in data[0].
        int len = hex.length();
        // hexDigitsPerByte and hexByteDivisor are 2, highDigitRadix and lowDigitRadix are 16,
        // highNibbleShift is 4 and lowDigitOffset is 1.
        byte[] data = new byte[len / hexDigitsPerByte];
        // With an odd length the last pass reads charAt(len), which throws
        // StringIndexOutOfBoundsException.
        for (int i = hexStart; i < len; i += 2) {
            data[i / hexByteDivisor] = (byte) ((Character.digit(hex.charAt(i), highDigitRadix) <<
                    highNibbleShift) + Character.digit(hex.charAt(i + lowDigitOffset),
                    lowDigitRadix));
        }
        return data;
    }

    // Decrypts the string at the given index once and caches it
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key mixes the caller's long with two fixed values; callers pass their own key per
        // slot.
        long desKey = key ^ 0x61L ^ 0x958b4e61c7a8c08dL;
        // The cache is checked before any cipher work, so each slot is decrypted at most once when
        // calls come one after another; index must be 0 to 6 or the array access throws.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 72, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (desKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (desKey << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, decrypted, read as UTF-8 and stored before it is
            // returned.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    // Bootstrap for the string call sites; binds them to a(int, long)
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The found handle is adapted with asType to the type the caller asked for, which
            // Linkage.site then checks against the requested (int, long) to String type.
            return new MutableCallSite(lookup.findStatic(PasswordVerifier.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("",
                    (byte) 72, 65), PasswordVerifier.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // The error message includes the site name and type, and the original exception is
            // kept as cause.
            throw new RuntimeException(StringDecoder7.E("", (byte) 72, 69) + name
                    + StringDecoder7.D("", (byte) 72, 68)
                    + type.toString(), e);
        }
    }

    /**
     * Generic cast lets a checked Throwable be thrown without a throws clause; the
     * RuntimeException return type exists only so callers can write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String preloadedSite(int index, long key) {
        // Cell 0 holds this site's CallSite; the first call links it through the bootstrap handle
        // in cell 1.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                // A linking error is stored in the cell, so each later call rethrows that same
                // error from get() instead of relinking.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the target to be exactly (int, long) to String, which Linkage.site
            // has checked.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Linkage.pass rethrows whatever the target threw without wrapping it.
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle, or the linking error, shared by all seven string sites.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(PasswordVerifier.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // A reflective failure is turned into the matching LinkageError by Linkage.failure
                // before it is stored.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Matches the parameters of bootstrap: lookup, name and requested type.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        // The (int, long) to String shape every string site is invoked with.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String separatorSite(int index, long key) {
        // Cell 2; verifyRecord calls this with index 0 to get the separator.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String algorithmSite(int index, long key) {
        // Cell 3; called with index 1 for the expected algorithm name.
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String invalidIterationsPrefixSite(int index, long key) {
        // Cell 4; called with index 2 for the text logged before a bad iteration count.
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String invalidIterationsSuffixSite(int index, long key) {
        // Cell 5; called with index 3 for the text logged after it.
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String hashAlgorithmSite(int index, long key) {
        // Cell 6; called with index 4 for the hash algorithm passed to deriveKey.
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String macAlgorithmSite(int index, long key) {
        // Cell 7; called with index 5 for the MAC name passed to getMacBits.
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Holds a linked call site or handle, or the error raised while linking it
    private static final class Linkage {
        /**
         * Eight cells, one per site method plus one for the bootstrap handle; a null cell means
         * not yet linked.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps the first stored result, and the re-read returns it, so threads
            // racing to link the same cell all end up with one shared Linkage.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored error is rethrown on every access, so a failed link fails the same way each
            // time.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // The arguments are lookup, name and type, so arguments[2] below is the requested
                // MethodType.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The target must have exactly the requested type, or the later invokeExact would
                // fail.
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
            // A LinkageError cause is returned as-is; otherwise the exception type picks the
            // error, with IncompatibleClassChangeError for any other reflective failure.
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
            // The cause chain keeps the deepest known cause: the original cause when present, else
            // the exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
