/*
 * Hashes passwords with password-based key derivation and checks them against stored hash strings.
 * hashPassword sizes a random salt from the chosen MAC's output length, derives a key of matching
 * length, and formats the iteration count, salt and hash into one string; verifyPassword splits
 * such a string, re-derives with the stored salt and iteration count, and compares in constant
 * time. Text such as the format, the separator and error messages comes from the decodeString
 * helpers, which resolve their target lazily through call sites cached in Linkage. Method a
 * separately decrypts Base64 entries of encryptedStringTable with a DES key and caches the
 * plaintext. The static initializer must finish first, since it computes every numeric constant
 * and fills the encrypted table.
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
 * Every member is static and nothing keeps instance state, so callers reach the methods through
 * the class name or a subclass.
 */
public abstract class PasswordHasher {

    /**
     * The salt length in bytes is the getMacLengthBits result divided by unitDivisor, and the
     * derived key length is the full result, so a longer MAC gives both a longer salt and a longer
     * hash. An unknown algorithm fails in getMacLengthBits with a RuntimeException before any
     * random bytes are drawn. Salt and hash use URL-safe Base64 without padding, so no '=', '+' or
     * '/' characters appear in the stored string.
     */
    protected static String hashPassword(String algorithm, int iterations, String password) {
        int macLength = getMacLengthBits(algorithm);
        byte[] salt = new byte[macLength / unitDivisor];
        // secureRandom is one shared static instance; SecureRandom is thread-safe, so concurrent
        // calls can draw from it.
        secureRandom.nextBytes(salt);

        byte[] hash = deriveKeyBytes(algorithm, password.toCharArray(), salt, iterations, macLength);
        // The format's placeholders are filled from the arguments array in slot order: the
        // iteration count at iterationIndex, the salt at hashIndex and the derived hash at
        // resultIndex.
        String format = PasswordHasher.decodeString0(cellIndexA, allBits ^ PasswordHasher.seedPartB);
        Object[] arguments = new Object[formatArgCount];
        arguments[iterationIndex] = iterations;
        arguments[hashIndex] = Base64.getUrlEncoder().withoutPadding().encodeToString(salt);
        arguments[resultIndex] = Base64.getUrlEncoder().withoutPadding().encodeToString(hash);
        return String.format(format, arguments);
    }

    /**
     * Folding the XOR of the lengths into diff makes arrays of different length compare unequal
     * even though the loop only covers the shorter one. The loop never exits early, so its time
     * depends on the lengths and not on where the bytes first differ. Example: a={1,2}, b={1,3}:
     * diff starts at 0, stays 0 after 1^1, then becomes 0|(2^3)=1, so the mismatch branch is
     * taken.
     */
    protected static boolean constantTimeEquals(byte[] a, byte[] b) {
        int diff = a.length ^ b.length;
        // startIndex is zero: shifting zero either way stays zero, and masking with ~0 keeps it.
        for (int i = startIndex; i < a.length && i < b.length; i++) {
            diff |= a[i] ^ b[i];
        }
        // trueResultFlag works out to 1 because Java masks int shift distances to five bits,
        // making both shifts of 1 shifts by zero. mismatchResultFlag is Integer.reverse(0), which
        // is 0. So this returns true exactly when diff is zero.
        return diff == 0 ? (PasswordHasher.trueResultFlag & 1) != 0 : (PasswordHasher.mismatchResultFlag & 1) != 0;
    }

    /**
     * Expects exactly fieldCount parts after splitting. The algorithm name, iteration count, salt
     * and hash are read from fixed indices, so stored strings must use that same layout. Malformed
     * input does not always return false: a non-numeric iteration field throws
     * NumberFormatException, bad Base64 throws IllegalArgumentException, an unknown algorithm
     * throws RuntimeException, and a null storedHash throws NullPointerException.
     */
    protected static boolean verifyPassword(String password, String storedHash) {
        // String.split treats the separator as a regular expression and drops trailing empty
        // strings. A stored value that ends with the separator therefore yields fewer parts and
        // fails the count check.
        String[] parts = storedHash.split((String) PasswordHasher.decodeString1(splitIndexA, tableMaskA));
        if (parts.length != fieldCount) {
            // invalidFormatResult is Integer.reverse(0), which is 0, so a wrong part count returns
            // false.
            return invalidFormatResult != 0;
        }

        String algorithm = parts[algorithmFieldIndex];
        int iterations = Integer.parseInt(parts[iterationsFieldIndex]);
        // The key length comes from the algorithm named in the stored string, not from the decoded
        // hash. If the two disagree, constantTimeEquals sees different lengths and returns false.
        int macLength = getMacLengthBits(algorithm);

        byte[] salt = Base64.getUrlDecoder().decode(parts[saltFieldIndex]);
        byte[] expectedHash = Base64.getUrlDecoder().decode(parts[hashFieldIndex]);
        byte[] actualHash = deriveKeyBytes(algorithm, password.toCharArray(), salt, iterations, macLength);

        return constantTimeEquals(expectedHash, actualHash);
    }

    /**
     * Numeric settings used as array indices, counts and scale factors. All but startIndex are
     * assigned in the static initializer, so they read as zero until it has run.
     */
    private static int startIndex = (0 >>> 151 | 0 << -151) & ~0, algorithmFieldIndex, iterationsFieldIndex, saltFieldIndex, hashFieldIndex, iterationIndex, hashIndex, resultIndex, formatArgCount, unitDivisor, byteScale, digestBitLength;
    private static int zeroOffset, invalidFormatResult, mismatchResultFlag, fieldCount, splitIndexA, trueResultFlag, fullMask,
            highBitMask, maskBitsA;
    /**
     * Long keys passed to the decodeString helpers as their second argument, either alone or XORed
     * in pairs.
     */
    private static long allBits, seedPartB, seedPartD, seedPartE, seedPartC, keyMaskE, keyMaskD, cipherSeedHigh, cipherSeedLow, tableMaskA, seedPartA, tableSeed;
    private static int allBitsMask;
    private static int cipherSeedShift, cellIndexA, cellIndexB, cacheSize, tableSize;

    /**
     * Per-index plaintext memo for method a, filled on first request; encryptedStringTable holds
     * the Base64 ciphertexts that a reads.
     */
    private static String[] decodedStringCache;
    private static String[] encryptedStringTable;
    // Constants are computed through bit operations at class load time.
    static {
        trueResultFlag = (1 >>> 128 | 1 << ~128 + 1) & ~0;
        mismatchResultFlag = Integer.reverse(0);
        byteScale = Integer.reverse(134217728);
        zeroOffset = Integer.reverse(0);
        seedPartA = Long.reverse(2483338086933967217L);
        seedPartD = Long.reverse(7061644215716937728L);
        digestBitLength = 128 >>> 231 | 128 << ~231 + 1;
        cipherSeedHigh = Long.reverse(4645065908071805297L);
        cipherSeedShift = Integer.reverse(1073741824);
        keyMaskE = Long.reverse(4645065908071805297L);
        cellIndexB = Integer.reverse(-1073741824);
        seedPartE = Long.reverse(2483338086933967217L);
        cipherSeedLow = Long.reverse(7061644215716937728L);
        maskBitsA = Integer.reverse(536870912);
        allBitsMask = Integer.reverse(-1);
        keyMaskD = Long.reverse(4645065908071805297L);
        highBitMask = Integer.reverse(-1610612736);
        fullMask = -1 >>> 22 | -1 << -22;
        seedPartC = Long.reverse(4645065908071805297L);
        unitDivisor = (1 >>> 254 | 1 << ~254 + 1) & ~0;
        cellIndexA = Integer.reverse(1610612736);
        allBits = Long.reverse(2483338086933967217L);
        seedPartB = Long.reverse(7061644215716937728L);
        formatArgCount = 98304 >>> 207 | 98304 << ~207 + 1;
        iterationIndex = (0 >>> 19 | 0 << ~19 + 1) & ~0;
        hashIndex = (65536 >>> 80 | 65536 << ~80 + 1) & ~0;
        resultIndex = (4096 >>> 75 | 4096 << ~75 + 1) & ~0;
        splitIndexA = (224 >>> 101 | 224 << -101) & ~0;
        tableMaskA = Long.reverse(4645065908071805297L);
        fieldCount = (805306368 >>> 219 | 805306368 << -219) & ~0;
        invalidFormatResult = Integer.reverse(0);
        algorithmFieldIndex = Integer.reverse(1073741824);
        iterationsFieldIndex = 24 >>> 99 | 24 << ~99 + 1;
        saltFieldIndex = 8 >>> 33 | 8 << -33;
        hashFieldIndex = Integer.reverse(-1610612736);
        cacheSize = (4 >>> 191 | 4 << ~191 + 1) & ~0;
        tableSize = Integer.reverse(268435456);
        // cacheSize and tableSize must be assigned before these allocations. The arrays must also
        // exist before initEncryptedStrings runs, or its writes into encryptedStringTable would
        // throw NullPointerException.
        decodedStringCache = new String[cacheSize];
        encryptedStringTable = new String[tableSize];
        PasswordHasher.initEncryptedStrings();
    }
    /**
     * Static initializers run in textual order, so this field is assigned only after the static
     * block and initEncryptedStrings return. Nothing above uses it, which keeps that order
     * harmless.
     */
    private static final SecureRandom secureRandom = new SecureRandom();

    /**
     * Builds an 8-byte DES key from tableSeed XOR keyMask and initializes a cipher in decrypt mode
     * (2 is Cipher.DECRYPT_MODE) with an all-zero IV, then fills encryptedStringTable. Any
     * failure, checked or not, is rethrown unchanged through rethrow; during class loading it
     * therefore surfaces as ExceptionInInitializerError.
     */
    private static void initEncryptedStrings() {
        tableSeed = -8174694075750322620L;
        try {
            long keyMask = 0xef3f34751692c469L;
            long keyBits = tableSeed ^ keyMask;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Bytes are taken most significant first. Byte 0 is the top eight bits; each later
            // byte shifts the value left by 8·index to drop the bytes already taken, then >>>56
            // keeps the next eight. For 0x0102030405060708 the key bytes are 01, 02, …, 08.
            keyBytes[0] = (byte) (keyBits >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (keyBits << index * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passCount = 1;
            for (int pass = 0; pass < passCount; pass++) {
                switch(pass) {
                    case 0:
                        encryptedStringTable[0] = StringDecoder7.B("", (byte) 13, 66);
                        encryptedStringTable[1] = StringDecoder7.F("", (byte) 13, 70);
                        encryptedStringTable[2] = StringDecoder7.A("", (byte) 13, 65);
                        encryptedStringTable[3] = StringDecoder7.D("", (byte) 13, 68);
                        encryptedStringTable[4] = StringDecoder7.A("", (byte) 13, 65);
                        encryptedStringTable[5] = StringDecoder7.E("", (byte) 13, 69);
                        encryptedStringTable[6] = StringDecoder7.A("", (byte) 13, 65);
                        encryptedStringTable[7] = StringDecoder7.C("", (byte) 13, 67);
                        break;
                    case 1:
                        encryptedStringTable[0] = StringDecoder7.F("", (byte) 13, 70);
                        encryptedStringTable[1] = StringDecoder7.A("", (byte) 13, 65);
                        encryptedStringTable[2] = StringDecoder7.F("", (byte) 13, 70);
                        encryptedStringTable[3] = StringDecoder7.D("", (byte) 13, 68);
                        encryptedStringTable[4] = StringDecoder7.F("", (byte) 13, 70);
                        encryptedStringTable[5] = StringDecoder7.C("", (byte) 13, 67);
                        encryptedStringTable[6] = StringDecoder7.E("", (byte) 13, 69);
                        encryptedStringTable[7] = StringDecoder7.F("", (byte) 13, 70);
                        break;
                    case 2:
                        encryptedStringTable[0] = StringDecoder7.D("", (byte) 13, 68);
                        break;
                    case 4:
                        encryptedStringTable[0] = StringDecoder7.C("", (byte) 13, 67);
                        break;
                    default:

                }
            }
        } catch (Throwable thrown) {
            throw PasswordHasher.rethrow(thrown);
        }
    }

    // Keeps the name "a": bootstrapCallSite resolves this method reflectively by that name.
    private static String a(int cacheIndex, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long secretKey = seed ^ 0x46L ^ 0xef3f34751692c469L;
        if (decodedStringCache[cacheIndex] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 95, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (secretKey >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (secretKey << index * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStringCache[cacheIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStringTable[cacheIndex])), StandardCharsets.UTF_8);
        }
        return decodedStringCache[cacheIndex];
    }

    /**
     * Reads the output length from Mac.getMacLength, which is in bytes, and scales it by
     * byteScale. The callers use the result both as the PBEKeySpec key length and, after dividing
     * by unitDivisor, as the salt size. A missing algorithm becomes an unchecked RuntimeException
     * whose message embeds the algorithm name.
     */
    protected static int getMacLengthBits(String algorithm) {
        try {
            int length = Mac.getInstance(algorithm).getMacLength();
            return length * byteScale;
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException((String) PasswordHasher.decodeString2(PasswordHasher.zeroOffset, PasswordHasher.seedPartA ^ PasswordHasher.seedPartD) + algorithm + (String) PasswordHasher.decodeString3(
                    PasswordHasher.digestBitLength, PasswordHasher.cipherSeedHigh), e);
        }
    }

    /**
     * Builds a MutableCallSite whose target is a static method of this class, found by a fixed
     * name and a descriptor string. asType adapts that handle to the requested call-site type. Any
     * exception, including a failed asType conversion, is wrapped in a RuntimeException naming the
     * call site and its type.
     */
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String callSiteName, MethodType callSiteType) {
        try {
            return new MutableCallSite(lookup.findStatic(
                    PasswordHasher.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 46, 68), PasswordHasher.class.getClassLoader())).asType(callSiteType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 46, 70) + callSiteName + StringDecoder7.C("", (byte) 46, 67) + callSiteType.toString(), e);
        }
    }

    /**
     * The factory name is a prefix from decodeString4 joined to the MAC algorithm name, so one
     * algorithm string selects both the MAC used for sizing and the derivation variant. getEncoded
     * returns derived bytes whose length follows keyLengthBits. Unknown algorithms and rejected
     * key specs become RuntimeExceptions with their own messages.
     */
    protected static byte[] deriveKeyBytes(String algorithm, char[] password, byte[] salt, int iterations, int keyLengthBits) {
        // PBEKeySpec is built outside the try. A non-positive iteration count or key length, or an
        // empty salt, therefore throws IllegalArgumentException directly instead of the wrapped
        // RuntimeException.
        PBEKeySpec keySpec = new PBEKeySpec(password, salt, iterations, keyLengthBits);
        try {
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(PasswordHasher.decodeString4(PasswordHasher.cipherSeedShift, PasswordHasher.keyMaskE) + algorithm);
            return keyFactory.generateSecret(keySpec).getEncoded();
        } catch (InvalidKeySpecException e) {
            throw new RuntimeException((String) PasswordHasher.decodeString5(
                    PasswordHasher.cellIndexB, PasswordHasher.seedPartE ^ PasswordHasher.cipherSeedLow), e);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException((String) PasswordHasher.decodeString6(
                    PasswordHasher.maskBitsA & PasswordHasher.allBitsMask, PasswordHasher.keyMaskD) + algorithm + (String) PasswordHasher.decodeString7(
                    PasswordHasher.highBitMask & PasswordHasher.fullMask, PasswordHasher.seedPartC), e);
        }
    }

    /**
     * Throws t unchanged while the compiler sees only an unchecked return type. The cast to T is
     * erased, so checked exceptions pass through without being declared or wrapped. Callers write
     * "throw rethrow(t)" so the compiler knows the branch ends.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Resolves a call site of type (int, long) -> String once, through bootstrapHandle, and keeps
     * it in Linkage slot 0 for reuse. A LinkageError during resolution is stored in the slot, so
     * every later call rethrows that same error instead of retrying. invokeExact needs the exact
     * (int, long) -> String signature, which the cast on the result supplies.
     */
    private static String decodeString0(int id, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(
                        0,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Looks up the static bootstrap method of this class with type (Lookup, String, MethodType) ->
     * Object once, and keeps the handle in slot 1. Linkage.failure turns a reflective failure into
     * the matching LinkageError, which is cached, so a missing method fails the same way on every
     * call.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(
                        1,
                        MethodHandles.lookup().findStatic(PasswordHasher.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Linkage.site checks the returned call site's target against this exact type.
     */
    private static MethodType stringSiteType() {
        Class<?>[] parameters = new Class<?>[] { int.class, long.class };
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Follows decodeString0 with its own slot. decodeString1 through decodeString7 use slots 2 to
     * 8 and slot 1 belongs to bootstrapHandle, so no two helpers share a cell; this one supplies
     * the split pattern for verifyPassword.
     */
    private static String decodeString1(int id, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(
                        2,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Uses slot 3 and supplies the text placed before the algorithm name in getMacLengthBits'
     * error message.
     */
    private static String decodeString2(int id, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(
                        3,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Uses slot 4 and supplies the text after the algorithm name in that same message.
     */
    private static String decodeString3(int id, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(
                        4,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Uses slot 5 and supplies the key-factory name prefix, so a failure here stops every hash and
     * every verification.
     */
    private static String decodeString4(int id, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(
                        5,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Uses slot 6 and supplies the message for a key spec the factory rejects.
     */
    private static String decodeString5(int id, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(
                        6,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Uses slot 7 and supplies the text before the algorithm name in deriveKeyBytes'
     * unknown-algorithm message.
     */
    private static String decodeString6(int id, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(
                        7,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Uses slot 8 and supplies the text after the algorithm name in that message.
     */
    private static String decodeString7(int id, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(
                        8,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Holds one-time results for the helpers above, one cell per slot in a nine-entry
     * AtomicReferenceArray. A cell holds either a value or the LinkageError raised while computing
     * it; once set, it never changes.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(9);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int id, Object value, LinkageError error) {
            // compareAndSet stores only the first result for a slot. A racing thread's result is
            // dropped and that thread returns the winner's, so all callers see one value per slot.
            cells.compareAndSet(id, null, new Linkage(value, error));
            return cells.get(id);
        }

        /**
         * A stored error is thrown again on every call, so a failed slot never yields a value.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * parameters[2] must be the expected MethodType. The bootstrap's result must be a CallSite
         * whose target type equals it exactly; otherwise a ClassCastException or
         * WrongMethodTypeException is raised and, like any other non-Error throwable, wrapped in
         * BootstrapMethodError. Errors pass through unwrapped, so the callers' catch of
         * LinkageError covers both paths.
         */
        static Object site(MethodHandle bootstrap, Object... parameters) {
            try {
                Object silent = bootstrap.invokeWithArguments(parameters);
                if (!(silent instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) silent).getTarget().type().equals(parameters[2])) {
                    throw new WrongMethodTypeException();
                }
                return silent;
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters, the first a Lookup, then invokes it.
         * The identity handle for the class in parameters[2] converts the result to that type,
         * failing if it cannot.
         */
        static Object constant(MethodHandle bootstrap, Object... parameters) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) parameters[2])
                        .invoke(bootstrap.invokeWithArguments(parameters));
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        /**
         * Maps a reflective failure to the LinkageError for the same problem:
         * IllegalAccessException to IllegalAccessError, NoSuchMethodException to
         * NoSuchMethodError, NoSuchFieldException to NoSuchFieldError, anything else to
         * IncompatibleClassChangeError. A cause that already is a LinkageError is returned as is;
         * otherwise the cause, or the exception itself when there is none, is attached.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError result =
                    new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                result = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(error.getMessage());
            }
            result.initCause(error.getCause() == null ? error : error.getCause());
            return result;
        }

        /**
         * Uses the same erased cast as rethrow, letting the helpers' catch of Throwable rethrow
         * checked exceptions unchanged.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }
}
