/*
 * Hashes passwords into a formatted string and checks a password against such a string. hash sizes
 * a random salt from the bit length getHmacBits reports, derives a key with deriveKey, and fills a
 * format with the iteration count, URL-safe Base64 salt and derived key. verifyHash splits a
 * stored string by a separator, derives again with the stored algorithm, count and salt, and
 * compares the result with slowEquals. Every separator, factory prefix, format and message string
 * comes from a private accessor that links a call site once, keeps it (or its LinkageError) in a
 * shared Linkage cell, and invokes it with an (int, long) pair. The static initializer must finish
 * first: it fills the string tables through loadStrings and creates the salt generator.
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
 * Declares only static members, so callers reach it through its protected static methods or
 * through subclasses.
 */
public abstract class PasswordHasher2 {
    private static long hashFormatKeyB;
    private static int formatArgCount;
    private static int encryptedCount;
    private static int partCount;
    private static int iterationsPart;
    private static int hashFormatIndex;
    private static long algorithmSuffixKey;
    private static int macSuffixIndex;
    private static int invalidResult;
    private static int saltArg;
    /**
     * Base64 ciphertexts written by loadStrings; a decrypts entry i and stores the text at the
     * same index of stringNuggetKey19Delimiter.
     */
    private static String[] encryptedStrings;
    private static int iterationsArg;
    private static int macLengthFactor;
    private static int unequalResult;
    private static long separatorKeyB;
    private static long separatorKeyA;
    private static long hashFormatKeyA;
    private static int invalidSpecIndex;
    private static long invalidSpecKeyB;
    /**
     * Shared salt source for hash, created last in the static block, after loadStrings has
     * returned.
     */
    private static final SecureRandom random;
    private static long macPrefixKey;
    private static int macPrefixIndex;
    private static int keyFactoryPrefixMask;
    private static int algorithmPrefixIndex;
    /**
     * Shifting 0 in either direction gives 0, so slowEquals starts scanning at the first byte.
     */
    private static int compareStart = 0 >>> 71 | 0 << ~71 + 1;
    private static long algorithmPrefixKeyB;
    private static int algorithmSuffixMask;
    private static int hashArg;
    /**
     * Set by loadStrings just before it derives its DES key bytes from this value.
     */
    private static long key;
    private static long invalidSpecKeyA;
    private static long algorithmPrefixKeyA;
    private static long macSuffixKey;
    private static int algorithmSuffixIndex;
    private static int saltPart;
    /**
     * Integer.reverse moves bit 31 to bit 0, so this is 1 and its low bit marks a match in
     * slowEquals.
     */
    private static int equalResult = Integer.reverse(Integer.MIN_VALUE);
    private static int keyFactoryPrefixIndex;
    /**
     * Decrypted-text cache sized by decodedCount; a null slot means a has not yet decrypted that
     * index.
     */
    private static String[] stringNuggetKey19Delimiter;
    private static int decodedCount;
    private static int separatorIndex;
    private static long keyFactoryPrefixKey;
    private static int algorithmPart;
    private static int hashPart;
    private static int saltDivisor;

    static {
        // Integer.reverse(0) is 0, so unequalResult, and invalidResult below, read as false
        // wherever their bits are tested.
        unequalResult = Integer.reverse(0);
        macLengthFactor = Integer.reverse(134217728);
        macPrefixIndex = 0 >>> 80 | 0 << -80;
        macPrefixKey = Long.reverse(682311466843899996L);
        macSuffixIndex = Integer.reverse(Integer.MIN_VALUE);
        macSuffixKey = Long.reverse(682311466843899996L);
        keyFactoryPrefixIndex = Integer.reverse(1073741824);
        keyFactoryPrefixMask = Integer.reverse(-1);
        keyFactoryPrefixKey = Long.reverse(682311466843899996L);
        invalidSpecIndex = (3072 >>> 234 | 3072 << ~234 + 1) & ~0;
        invalidSpecKeyA = Long.reverse(8464531622940117084L);
        invalidSpecKeyB = Long.reverse(8935141660703064064L);
        algorithmPrefixIndex = Integer.reverse(536870912);
        algorithmPrefixKeyA = Long.reverse(8464531622940117084L);
        algorithmPrefixKeyB = Long.reverse(8935141660703064064L);
        algorithmSuffixIndex = Integer.reverse(-1610612736);
        algorithmSuffixMask = Integer.reverse(-1);
        algorithmSuffixKey = Long.reverse(682311466843899996L);
        saltDivisor = Integer.reverse(536870912);
        hashFormatIndex = Integer.reverse(1610612736);
        hashFormatKeyA = Long.reverse(8464531622940117084L);
        hashFormatKeyB = Long.reverse(8935141660703064064L);
        formatArgCount = Integer.reverse(-1073741824);
        iterationsArg = Integer.reverse(0);
        saltArg = Integer.reverse(Integer.MIN_VALUE);
        hashArg = 268435456 >>> 91 | 268435456 << ~91 + 1;
        separatorIndex = Integer.reverse(-536870912);
        separatorKeyA = Long.reverse(8464531622940117084L);
        separatorKeyB = Long.reverse(8935141660703064064L);
        partCount = Integer.reverse(1610612736);
        invalidResult = Integer.reverse(0);
        algorithmPart = Integer.MIN_VALUE >>> 94 | Integer.MIN_VALUE << -94;
        iterationsPart = (786432 >>> 114 | 786432 << -114) & ~0;
        saltPart = 32768 >>> 45 | 32768 << ~45 + 1;
        hashPart = 5120 >>> 42 | 5120 << ~42 + 1;
        decodedCount = 1073741824 >>> 123 | 1073741824 << -123;
        encryptedCount = Integer.reverse(268435456);
        // Both arrays must exist before loadStrings writes encryptedStrings and before any call to
        // a reads the cache.
        stringNuggetKey19Delimiter = new String[decodedCount];
        encryptedStrings = new String[encryptedCount];
        // Any throwable from loadStrings escapes the static block, so class initialization fails
        // (a non-Error arrives as ExceptionInInitializerError) and random is never assigned.
        loadStrings();
        random = new SecureRandom();
    }

    // Bootstrap method: binds a call site to the static method named "a".
    private static Object createCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PasswordHasher2.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("",
                    (byte) 92, 65), PasswordHasher2.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or descriptor failure becomes a RuntimeException whose message carries
            // the requested name and type.
            throw new RuntimeException(StringDecoder7.D("",
                    (byte) 92, 68) + name + StringDecoder7.C("", (byte) 92, 67)
                    + type.toString(), e);
        }
    }

    /**
     * Returns false for a stored string with the wrong part count, and otherwise lets parse and
     * decode failures propagate.
     */
    protected static boolean verifyHash(String password, String hash) {
        // String.split reads the separator as a regular expression, and trailing empty parts are
        // dropped before the count check.
        String[] parts = hash.split(separator(separatorIndex, separatorKeyA ^ separatorKeyB));
        if (parts.length != partCount) {
            // invalidResult is 0, so a malformed part count yields false instead of an exception.
            return invalidResult != 0;
        }
        String algorithm = parts[algorithmPart];
        // A non-numeric iteration part throws NumberFormatException out of this method.
        int iterations = Integer.parseInt(parts[iterationsPart]);
        int hmacLength = getHmacBits(algorithm);
        // The URL decoder does not require padding, so it reads the unpadded text that hash
        // writes; bad characters throw IllegalArgumentException.
        byte[] salt = Base64.getUrlDecoder().decode(parts[saltPart]);
        // The new key length follows the stored algorithm, so a stored hash of any other length
        // fails through the length check in slowEquals.
        return slowEquals(Base64.getUrlDecoder().decode(parts[hashPart]),
                deriveKey(algorithm, password.toCharArray(), salt, iterations, hmacLength));
    }

    // Decrypts and caches the encrypted string at the given index.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Each later call with the same index returns the cached text, whatever seed it passes.
        long desKey = seed ^ 0x3eL ^ 0x2a96c39058078cb3L;
        if (stringNuggetKey19Delimiter[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception exception) {
                // Failure to obtain either engine surfaces as a RuntimeException, dropping the
                // original cause.
                throw new RuntimeException(StringDecoder7.F("",
                        (byte) 122, 70));
            }
            // Splits desKey big-endian: for 0x0102030405060708 the loop yields bytes 1, 2, 3, 4,
            // 5, 6, 7, 8, since each left shift moves byte i to the top before the unsigned shift
            // by 56.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (desKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (desKey << i * 8 >>> 56);
            }
            // Decrypts with an all-zero eight-byte IV, so every entry uses the same IV and only
            // the key differs.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored ciphertext, decrypts it, reads UTF-8 and caches the text
            // for later calls.
            stringNuggetKey19Delimiter[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return stringNuggetKey19Delimiter[index];
    }

    /**
     * The key length argument is in bits and comes from getHmacBits, so the returned byte array
     * has that many bits divided by eight.
     */
    protected static byte[] deriveKey(String algorithm, char[] password, byte[] salt, int iterations, int hmacLength) {
        // PBEKeySpec throws IllegalArgumentException for an empty salt or a non-positive iteration
        // count or key length, and NullPointerException for a null salt.
        PBEKeySpec spec = new PBEKeySpec(password, salt, iterations, hmacLength);
        try {
            // The factory name is the looked-up prefix followed by the MAC algorithm name, so an
            // algorithm getHmacBits accepts can still fail here.
            return SecretKeyFactory.getInstance(keyFactoryPrefix(keyFactoryPrefixIndex & keyFactoryPrefixMask, keyFactoryPrefixKey) + algorithm)
                    .generateSecret(spec).getEncoded();
        } catch (InvalidKeySpecException e) {
            // An unusable spec is rethrown unchecked with the looked-up message and the original
            // cause.
            throw new RuntimeException(invalidKeySpecMessage(invalidSpecIndex, invalidSpecKeyA ^ invalidSpecKeyB), e);
        } catch (NoSuchAlgorithmException e) {
            // An unknown factory name becomes a RuntimeException whose message puts the algorithm
            // between a looked-up prefix and suffix.
            throw new RuntimeException(unsupportedAlgorithmPrefix(algorithmPrefixIndex, algorithmPrefixKeyA ^ algorithmPrefixKeyB) + algorithm
                    + unsupportedAlgorithmSuffix(algorithmSuffixIndex & algorithmSuffixMask, algorithmSuffixKey), e);
        }
    }

    /**
     * Each call draws a fresh salt, so hashing the same password twice gives different strings
     * that both verify.
     */
    protected static String hash(String algorithm, int iterations, String password) {
        int hmacLength = getHmacBits(algorithm);
        // Salt length is the derived key's bit length divided by saltDivisor, using integer
        // division.
        byte[] salt = new byte[hmacLength / saltDivisor];
        random.nextBytes(salt);
        byte[] hash = deriveKey(algorithm, password.toCharArray(), salt, iterations, hmacLength);
        String format = hashFormat(hashFormatIndex, hashFormatKeyA ^ hashFormatKeyB);
        // Each value goes into the slot its index field names, so the format's positional order
        // and these indices must agree.
        Object[] args = new Object[formatArgCount];
        args[iterationsArg] = iterations;
        // Unpadded URL-safe Base64 keeps characters such as '+', '/' and '=' out of the stored
        // string.
        args[saltArg] = Base64.getUrlEncoder().withoutPadding().encodeToString(salt);
        args[hashArg] = Base64.getUrlEncoder().withoutPadding().encodeToString(hash);
        // verifyHash reads algorithm, iterations, salt and hash back by its own part indices, so
        // this format and those indices must line up for a round trip.
        return String.format(format, args);
    }

    /**
     * Returns the MAC output length scaled by macLengthFactor; both hash and verifyHash use it as
     * the derived key length.
     */
    protected static int getHmacBits(String algorithm) {
        try {
            return Mac.getInstance(algorithm).getMacLength() * macLengthFactor;
        } catch (NoSuchAlgorithmException notSupported) {
            // Only NoSuchAlgorithmException is caught here; the message wraps the algorithm name
            // in a looked-up prefix and suffix.
            throw new RuntimeException(missingMacPrefix(macPrefixIndex, macPrefixKey) + algorithm
                    + missingMacSuffix(macSuffixIndex, macSuffixKey), notSupported);
        }
    }

    /**
     * Compares two byte arrays without stopping at the first difference.
     */
    protected static boolean slowEquals(byte[] a, byte[] b) {
        // Seeding diff with the XOR of the lengths makes arrays of unequal length never match,
        // even when the shorter is a prefix of the longer.
        int diff = a.length ^ b.length;
        for (int i = compareStart; i < a.length && i < b.length; i++) {
            // Every index up to the shorter length is visited; for {1, 2} against {1, 3}, diff
            // goes 0, 0, then 2 ^ 3 = 1, giving false.
            diff |= a[i] ^ b[i];
        }
        // equalResult is 1 and unequalResult is 0, so this returns true exactly when diff is 0.
        return diff == 0 ? (equalResult & 1) != 0 : (unequalResult & 1) != 0;
    }

    /**
     * Runs once from the static block; any failure here aborts class initialization.
     */
    private static void loadStrings() {
        try {
            key = 4183869340806815406L;
            // Derives the eight DES key bytes the same big-endian way a does.
            long desKey = key ^ 0x2a96c39058078cb3L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (desKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (desKey << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        // Pass 0 fills indices 0 through 7 of encryptedStrings from StringDecoder7
                        // results.
                        encryptedStrings[0] = StringDecoder7.B("",
                                (byte) 73, 66);
                        encryptedStrings[1] = StringDecoder7.E("",
                                (byte) 73, 69);
                        encryptedStrings[2] = StringDecoder7.A("",
                                (byte) 73, 65);
                        encryptedStrings[3] = StringDecoder7.D("",
                                (byte) 73, 68);
                        encryptedStrings[4] = StringDecoder7.D("",
                                (byte) 73, 68);
                        encryptedStrings[5] = StringDecoder7.C("",
                                (byte) 73, 67);
                        encryptedStrings[6] = StringDecoder7.D("",
                                (byte) 73, 68);
                        encryptedStrings[7] = StringDecoder7.A("",
                                (byte) 73, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("",
                                (byte) 73, 65);
                        encryptedStrings[1] = StringDecoder7.B("",
                                (byte) 73, 66);
                        encryptedStrings[2] = StringDecoder7.B("",
                                (byte) 73, 66);
                        encryptedStrings[3] = StringDecoder7.A("",
                                (byte) 73, 65);
                        encryptedStrings[4] = StringDecoder7.E("",
                                (byte) 73, 69);
                        encryptedStrings[5] = StringDecoder7.F("",
                                (byte) 73, 70);
                        encryptedStrings[6] = StringDecoder7.B("",
                                (byte) 73, 66);
                        encryptedStrings[7] = StringDecoder7.D("",
                                (byte) 73, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("",
                                (byte) 73, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("",
                                (byte) 73, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows the original throwable unchanged, checked or not, instead of wrapping it.
            throw rethrow(thrown);
        }
    }

    /**
     * The unchecked cast to T lets a checked throwable escape without a throws clause; the
     * RuntimeException return type only lets callers write throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Uses cell 0; the first call links the site, and every call invokes its current target with
     * index and key.
     */
    private static String separator(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        // A concurrent first call may link twice, but keep stores only the first result and both
        // callers use that one.
        if (linked == null) {
            try {
                // Linkage.site checks that the bootstrap result is a call site whose target type
                // equals siteType.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                // A linkage failure is stored too, so later calls rethrow the same error without
                // trying to link again.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's static type to be exactly (int, long) to String;
            // removing the cast would change that type and cause WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Passes the target's throwable on unchanged, including checked exceptions.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 holds one bootstrap handle shared by all eight accessors, looked up in this class
     * with bootstrapType.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(PasswordHasher2.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are turned into the matching LinkageError so they can
                // be stored and rethrown like the others.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // Throws the stored LinkageError if the lookup failed.
        return (MethodHandle) linked.get();
    }

    /**
     * Describes a (Lookup, String, MethodType) to Object method, the signature createCallSite has.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The (int, long) to String type every accessor invokes; a has this shape too.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking pattern as separator, on cell 2; gives the prefix deriveKey puts before the
     * algorithm name.
     */
    private static String keyFactoryPrefix(int index, long key) {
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

    /**
     * Cell 3; gives the message for an invalid key spec in deriveKey.
     */
    private static String invalidKeySpecMessage(int index, long key) {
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

    /**
     * Cell 4; gives the text placed before the algorithm name when deriveKey finds no key factory.
     */
    private static String unsupportedAlgorithmPrefix(int index, long key) {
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

    /**
     * Cell 5; gives the text placed after the algorithm name in that same message.
     */
    private static String unsupportedAlgorithmSuffix(int index, long key) {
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

    /**
     * Cell 6; gives the format string hash fills with String.format.
     */
    private static String hashFormat(int index, long key) {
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

    /**
     * Cell 7; gives the text before the algorithm name when getHmacBits finds no MAC.
     */
    private static String missingMacPrefix(int index, long key) {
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

    /**
     * Cell 8; gives the text after the algorithm name in that message.
     */
    private static String missingMacSuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites and the handles they depend on, one cell each.
    private static final class Linkage {
        /**
         * Nine slots: cell 1 holds the bootstrap handle, cells 0 and 2 to 8 hold the call sites
         * for the eight string accessors.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(9);
        /**
         * Exactly one of value and error is meaningful; get throws error when it is set.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet writes only into an empty cell, so the first stored result wins and a
         * later caller gets that result instead of its own.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the stored error on every call, so a failed link fails the same way each time.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with lookup, name and type, and accepts only a call site of
         * exactly the requested type.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType, so asType in the bootstrap must
                // produce exactly this type.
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

        /**
         * Maps a reflective exception to the matching LinkageError subtype, keeping any
         * LinkageError already present as its cause.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // Falls back to IncompatibleClassChangeError when the exception is not an access,
            // method or field failure.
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
            // Chains the inner cause when there is one, otherwise the reflective exception itself,
            // so the stack trace keeps the lookup failure.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked-cast rethrow as rethrow, used for throwables from call-site targets.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
