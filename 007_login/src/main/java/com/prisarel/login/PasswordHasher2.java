/*
 * Hashes passwords with a SecretKeyFactory key derivation and checks a password against a stored
 * hash text. hashPassword draws a random salt, derives a key whose length comes from
 * getHashBitLength, and formats the iterations, salt and hash into one string; verifyHash splits
 * such a string, derives again with the stored parameters and compares with slowEquals.
 * Separators, format patterns, factory name prefixes and error texts come from the linkedString
 * helpers. Each helper links a MutableCallSite once, through bootstrapStatic, to method a, which
 * decrypts an entry of encryptedStrings and caches it in decryptedStrings. The static initializer
 * must finish first: it sets every numeric field, sizes both string tables, fills them through
 * initStrings and only then creates random.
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

public abstract class PasswordHasher2 {

    private static long macSeedA;
    private static long macSeedB;
    private static long macSeedC;
    private static int saltBitsA;
    private static long stringKeyA;
    private static long macSeedE;
    /**
     * Created last in the static initializer; hashPassword reads it for every salt, so no salt can
     * be drawn until initialization has completed.
     */
    private static final SecureRandom random;
    private static int maxLength;
    private static int hashIndex;
    private static int zeroLong;
    private static int hashBitsFlag;
    private static int allOnesMask;
    private static int highBitFlag;
    private static int stringTableSize;
    private static int partsCount;
    private static long macSeedD;
    private static int mismatchResult;
    private static int eightBits;
    private static long macSeedF;
    private static int fullMask;
    private static int failureResult;
    private static int matchResult;
    private static int iterationIndex;
    /**
     * Base64 text filled by initStrings; a reads slot i of it, so any index handed to a must be in
     * range here and in decryptedStrings.
     */
    private static String[] encryptedStrings;
    private static long stringKeyF;
    private static int saltLengthBits;
    private static int encodedTableSize;
    private static long stringKeyE;
    private static long stringKeyB;
    /**
     * Integer.reverse(0) is 0, so slowEquals starts comparing at the first byte.
     */
    private static int zeroIndex = Integer.reverse(0);
    private static long stringKeyC;
    private static int hashPartIndex;
    private static long stringKeyG;
    private static int algorithmIndex;
    private static int saltPartIndex;
    private static int saltTextIndex;
    /**
     * Lazy cache for a: a null slot means not yet decrypted. There is no locking, so concurrent
     * first calls may each decrypt and store the slot.
     */
    private static String[] decryptedStrings;
    private static long stringKeySeed;
    private static int separatorCode;
    private static int resultArraySize;
    private static long stringKeyD;
    private static int bitsPerByte;
    private static int byteDivisor;
    private static int iterationsSlot;

    /**
     * Runs once from the static initializer, after both tables have been allocated. Any Throwable
     * is rethrown unchanged, which makes class initialization fail.
     */
    private static void initStrings() {
        try {
            stringKeySeed = -2961956817312279401L;
            // The key is the seed XORed with the same 64-bit constant that a uses; a also XORs in
            // 0x10.
            long key = stringKeySeed ^ 0xC106DDE5DD420B9AL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // The long is split big-endian: shifting left by i*8 and then unsigned right by 56
            // isolates byte i from the top. For i = 1 this keeps bits 55..48.
            keyBytes[0] = (byte) (key >>> 56);
            int i = 1;
            while (i < 8) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
                ++i;
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is an 8-byte array of zeros.
            cipher.init(2, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // n bounds the pass counter n2; with n at 1 the switch runs once, for n2 = 0.
            int n = 1;
            int n2 = 0;
            while (n2 < n) {
                switch (n2) {
                    case 0: {
                        // Case 0 fills slots 0 to 7 of encryptedStrings, each from one
                        // StringDecoder7 call.
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 71, 68);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 71, 67);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 71, 70);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 71, 68);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 71, 68);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 71, 70);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 71, 65);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 71, 69);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 71, 70);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 71, 66);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 71, 68);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 71, 65);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 71, 68);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 71, 68);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 71, 70);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 71, 67);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 71, 67);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 71, 66);
                        break;
                    }
                    default:
                        break;
                }
                ++n2;
            }
        }
        catch (Throwable t) {
            // rethrow throws t itself, checked or not, without wrapping; the throw keyword here
            // only satisfies flow analysis.
            throw rethrow(t);
        }
    }

    /**
     * Result is the MAC output length in bytes times bitsPerByte. Both callers pass it straight to
     * PBEKeySpec, which reads its key length in bits.
     */
    protected static int getHashBitLength(String algorithm) {
        try {
            return Mac.getInstance(algorithm).getMacLength() * bitsPerByte;
        }
        catch (NoSuchAlgorithmException e) {
            // An unknown algorithm name becomes an unchecked RuntimeException that keeps the
            // NoSuchAlgorithmException as its cause; the name sits between two linked strings in
            // the message.
            throw new RuntimeException(linkedString0(zeroLong, macSeedF) + algorithm + linkedString1(eightBits, macSeedC ^ macSeedA), e);
        }
    }

    /**
     * Expects the layout that hashPassword writes. A wrong part count returns early without any
     * key derivation. A non-numeric iteration field throws NumberFormatException, and bad Base64
     * throws IllegalArgumentException; neither is caught here.
     */
    protected static boolean verifyHash(String password, String hashed) {
        String[] parts = hashed.split(linkedString2(separatorCode, macSeedD ^ macSeedE));
        if (parts.length != partsCount) {
            return failureResult != 0;
        }
        String algorithm = parts[algorithmIndex];
        int iterations = Integer.parseInt(parts[iterationIndex]);
        int hashBytes = PasswordHasher2.getHashBitLength(algorithm);
        // Uses the URL-safe decoder to match hashPassword's URL-safe encoder; the decoder also
        // accepts the unpadded text that encoder produces.
        byte[] salt = Base64.getUrlDecoder().decode(parts[saltPartIndex]);
        byte[] hash = Base64.getUrlDecoder().decode(parts[hashPartIndex]);
        // The derived length comes from the algorithm, not from the stored hash. A stored hash of
        // another length therefore fails in slowEquals through its length check.
        byte[] testHash = PasswordHasher2.deriveKey(algorithm, password.toCharArray(), salt, iterations, hashBytes);
        return PasswordHasher2.slowEquals(hash, testHash);
    }

    /**
     * Runs in time set by the shorter array, not by where the first difference lies. Starting diff
     * at the XOR of the lengths means unequal lengths can never match. Example: a = {1,2}, b =
     * {1,3} gives diff 0, then 0, then 2^3 = 1, so the result is a mismatch.
     */
    protected static boolean slowEquals(byte[] a, byte[] b) {
        int diff = a.length ^ b.length;
        int i = zeroIndex;
        while (i < a.length && i < b.length) {
            diff |= a[i] ^ b[i];
            ++i;
        }
        // matchResult is Integer.reverse(Integer.MIN_VALUE), which is 1, and mismatchResult is 0,
        // so the low bits give true for a match and false otherwise.
        return diff == 0 ? (matchResult & 1) != 0 : (mismatchResult & 1) != 0;
    }

    /**
     * keyBytes is passed as PBEKeySpec's key length, which that class reads in bits, so callers
     * give a bit count. The factory name is a linked prefix followed by algorithm, and getEncoded
     * returns the raw derived bytes.
     */
    protected static byte[] deriveKey(String algorithm, char[] password, byte[] salt, int iterations, int keyBytes) {
        PBEKeySpec spec = new PBEKeySpec(password, salt, iterations, keyBytes);
        try {
            SecretKeyFactory skf = SecretKeyFactory.getInstance(linkedString3(highBitFlag & allOnesMask, stringKeyA) + algorithm);
            return skf.generateSecret(spec).getEncoded();
        }
        catch (InvalidKeySpecException e) {
            // A spec the factory rejects, such as a zero iteration count, surfaces as an unchecked
            // RuntimeException with the original as its cause.
            throw new RuntimeException(linkedString4(hashBitsFlag, macSeedB ^ stringKeyD), e);
        }
        catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(linkedString5(saltBitsA, stringKeyB ^ stringKeyC) + algorithm + linkedString6(maxLength & fullMask, stringKeyE), e);
        }
    }

    // Decrypts and caches a string; found by name through bootstrapStatic.
    private static String a(int i, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Same key construction as initStrings, except for the extra XOR with 0x10 applied to l.
        long key = l ^ 0x10L ^ 0xC106DDE5DD420B9AL;
        // Only the first request for slot i decrypts; later calls return the cached text without
        // touching the cipher.
        if (decryptedStrings[i] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                // Failure to obtain the cipher or the key factory is turned into an unchecked
                // RuntimeException with a linked message and no cause.
                throw new RuntimeException(StringDecoder7.A("", (byte) 117, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            int j = 1;
            while (j < 8) {
                keyBytes[j] = (byte) (key << j * 8 >>> 56);
                ++j;
            }
            cipher.init(2, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Uses the standard Base64 decoder, not the URL-safe one, then decrypts and reads the
            // bytes as UTF-8.
            decryptedStrings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[i])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[i];
    }

    /**
     * Takes the usual invokedynamic bootstrap arguments. It finds a static method of this class
     * with a descriptor from StringDecoder7, adapts it with asType to the requested type, here
     * (int,long)String, and wraps it in a MutableCallSite. name is used only in the error message.
     */
    private static Object bootstrapStatic(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PasswordHasher2.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 61, 69), PasswordHasher2.class.getClassLoader())).asType(type));
        }
        catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 61, 70) + name + StringDecoder7.F("", (byte) 61, 70) + type.toString(), e);
        }
    }

    /**
     * A fresh random salt per call means hashing the same password twice gives different texts;
     * verifyHash still accepts both. The salt length is hashBytes / byteDivisor with integer
     * division, so any remainder is dropped.
     */
    protected static String hashPassword(String algorithm, int iterations, String password) {
        int hashBytes = PasswordHasher2.getHashBitLength(algorithm);
        byte[] salt = new byte[hashBytes / byteDivisor];
        random.nextBytes(salt);
        byte[] hash = PasswordHasher2.deriveKey(algorithm, password.toCharArray(), salt, iterations, hashBytes);
        String format = linkedString7(saltLengthBits, stringKeyF ^ stringKeyG);
        // Only three slots of args are filled: the iteration count and the unpadded URL-safe
        // Base64 salt and hash. Their positions must agree with the placeholders in the linked
        // format pattern.
        Object[] args = new Object[resultArraySize];
        args[iterationsSlot] = iterations;
        args[saltTextIndex] = Base64.getUrlEncoder().withoutPadding().encodeToString(salt);
        args[hashIndex] = Base64.getUrlEncoder().withoutPadding().encodeToString(hash);
        return String.format(format, args);
    }

    /**
     * T is erased, so the cast is never checked and t is thrown as-is. The RuntimeException return
     * type lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T)t;
    }

    static {
        // The order of steps matters: table sizes are set before the arrays are created, the
        // arrays exist before initStrings fills them, and random comes last. Forms like x >>> n |
        // x << -n are rotations, and Java uses only the low five bits of an int shift count, so
        // 147 acts as 19.
        matchResult = Integer.reverse(Integer.MIN_VALUE);
        mismatchResult = Integer.reverse(0);
        bitsPerByte = 8388608 >>> 147 | 8388608 << -147;
        zeroLong = 0 >>> 198 | 0 << -198;
        macSeedF = Long.reverse(-2222403253897746581L);
        eightBits = 8 >>> 195 | 8 << ~195 + 1;
        macSeedC = Long.reverse(-1645942501594323093L);
        macSeedA = Long.reverse(576460752303423488L);
        highBitFlag = Integer.reverse(1073741824);
        allOnesMask = Integer.reverse(-1);
        stringKeyA = Long.reverse(-2222403253897746581L);
        hashBitsFlag = Integer.reverse(-1073741824);
        macSeedB = Long.reverse(-1645942501594323093L);
        stringKeyD = Long.reverse(576460752303423488L);
        saltBitsA = Integer.reverse(536870912);
        stringKeyB = Long.reverse(-1645942501594323093L);
        stringKeyC = Long.reverse(576460752303423488L);
        maxLength = Integer.reverse(-1610612736);
        fullMask = (-1 >>> 198 | -1 << ~198 + 1) & ~0;
        stringKeyE = Long.reverse(-2222403253897746581L);
        byteDivisor = (64 >>> 132 | 64 << ~132 + 1) & ~0;
        saltLengthBits = Integer.reverse(1610612736);
        stringKeyF = Long.reverse(-1645942501594323093L);
        stringKeyG = Long.reverse(576460752303423488L);
        resultArraySize = 98304 >>> 15 | 98304 << -15;
        iterationsSlot = Integer.reverse(0);
        saltTextIndex = Integer.reverse(Integer.MIN_VALUE);
        hashIndex = (67108864 >>> 153 | 67108864 << ~153 + 1) & ~0;
        separatorCode = -2147483645 >>> 191 | -2147483645 << ~191 + 1;
        macSeedD = Long.reverse(-1645942501594323093L);
        macSeedE = Long.reverse(576460752303423488L);
        partsCount = (402653184 >>> 154 | 402653184 << -154) & ~0;
        failureResult = (0 >>> 230 | 0 << ~230 + 1) & ~0;
        algorithmIndex = (268435456 >>> 219 | 268435456 << -219) & ~0;
        iterationIndex = (48 >>> 68 | 48 << ~68 + 1) & ~0;
        saltPartIndex = (8 >>> 1 | 8 << ~1 + 1) & ~0;
        hashPartIndex = Integer.reverse(-1610612736);
        stringTableSize = Integer.reverse(268435456);
        encodedTableSize = (536870912 >>> 58 | 536870912 << -58) & ~0;
        // The two tables are sized independently, from stringTableSize and encodedTableSize.
        decryptedStrings = new String[stringTableSize];
        encryptedStrings = new String[encodedTableSize];
        PasswordHasher2.initStrings();
        random = new SecureRandom();
    }

    /**
     * Links lazily through slot 0 of CallSiteCache.cells. The first call runs the bootstrap with
     * type (int,long)String and stores the call site, or the LinkageError, in that slot; later
     * calls reuse it, so a failed link rethrows the same error each time. invokeExact needs
     * exactly that type, which CallSiteCache.site has already checked.
     */
    private static String linkedString0(int n, long l) {
        CallSiteCache hoisted = CallSiteCache.cells.get(0);
        if (hoisted == null) {
            try {
                Object descriptor = CallSiteCache.site(PasswordHasher2.bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                hoisted = CallSiteCache.keep(0, descriptor, null);
            }
            catch (LinkageError failure) {
                hoisted = CallSiteCache.keep(0, null, failure);
            }
        }
        String decoded;
        try {
            decoded = (String)((CallSite)hoisted.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            // pass always throws, so the AssertionError below is never reached; any Throwable from
            // the target propagates unchanged.
            CallSiteCache.pass(throwable);
            throw new AssertionError();
        }
        return decoded;
    }

    /**
     * Uses slot 1 of the cache, set apart from the string slots. Reflective failures are turned
     * into LinkageError subtypes by CallSiteCache.failure and cached, so a missing bootstrap
     * method fails the same way on every call.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache hoisted = CallSiteCache.cells.get(1);
        if (hoisted == null) {
            try {
                hoisted = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(PasswordHasher2.class, "", PasswordHasher2.bootstrapType()), null);
            }
            catch (ReflectiveOperationException error) {
                hoisted = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            }
            catch (LinkageError failure) {
                hoisted = CallSiteCache.keep(1, null, failure);
            }
        }
        return (MethodHandle)hoisted.get();
    }

    /**
     * Shape of a bootstrap method: Lookup, name and MethodType in, Object out, as bootstrapStatic
     * has.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parts = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parts);
    }

    /**
     * Call-site type that every linkedString helper invokes with invokeExact: (int, long)
     * returning String.
     */
    private static MethodType stringSiteType() {
        Class<?>[] parts = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parts);
    }

    /**
     * Same linking as linkedString0, using cache slot 2; getHashBitLength places its text after
     * the algorithm name.
     */
    private static String linkedString1(int n, long l) {
        CallSiteCache hoisted = CallSiteCache.cells.get(2);
        if (hoisted == null) {
            try {
                Object descriptor = CallSiteCache.site(PasswordHasher2.bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                hoisted = CallSiteCache.keep(2, descriptor, null);
            }
            catch (LinkageError failure) {
                hoisted = CallSiteCache.keep(2, null, failure);
            }
        }
        String decoded;
        try {
            decoded = (String)((CallSite)hoisted.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            CallSiteCache.pass(throwable);
            throw new AssertionError();
        }
        return decoded;
    }

    /**
     * Cache slot 3; its result is the regular expression that verifyHash passes to split.
     */
    private static String linkedString2(int n, long l) {
        CallSiteCache hoisted = CallSiteCache.cells.get(3);
        if (hoisted == null) {
            try {
                Object descriptor = CallSiteCache.site(PasswordHasher2.bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                hoisted = CallSiteCache.keep(3, descriptor, null);
            }
            catch (LinkageError failure) {
                hoisted = CallSiteCache.keep(3, null, failure);
            }
        }
        String decoded;
        try {
            decoded = (String)((CallSite)hoisted.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            CallSiteCache.pass(throwable);
            throw new AssertionError();
        }
        return decoded;
    }

    /**
     * Cache slot 4; deriveKey uses its result as the factory name prefix placed before the
     * algorithm.
     */
    private static String linkedString3(int n, long l) {
        CallSiteCache hoisted = CallSiteCache.cells.get(4);
        if (hoisted == null) {
            try {
                Object descriptor = CallSiteCache.site(PasswordHasher2.bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                hoisted = CallSiteCache.keep(4, descriptor, null);
            }
            catch (LinkageError failure) {
                hoisted = CallSiteCache.keep(4, null, failure);
            }
        }
        String decoded;
        try {
            decoded = (String)((CallSite)hoisted.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            CallSiteCache.pass(throwable);
            throw new AssertionError();
        }
        return decoded;
    }

    /**
     * Cache slot 5; gives the message used when deriveKey gets an InvalidKeySpecException.
     */
    private static String linkedString4(int n, long l) {
        CallSiteCache hoisted = CallSiteCache.cells.get(5);
        if (hoisted == null) {
            try {
                Object descriptor = CallSiteCache.site(PasswordHasher2.bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                hoisted = CallSiteCache.keep(5, descriptor, null);
            }
            catch (LinkageError failure) {
                hoisted = CallSiteCache.keep(5, null, failure);
            }
        }
        String decoded;
        try {
            decoded = (String)((CallSite)hoisted.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            CallSiteCache.pass(throwable);
            throw new AssertionError();
        }
        return decoded;
    }

    /**
     * Cache slot 6; text placed before the algorithm name in deriveKey's message for
     * NoSuchAlgorithmException.
     */
    private static String linkedString5(int n, long l) {
        CallSiteCache hoisted = CallSiteCache.cells.get(6);
        if (hoisted == null) {
            try {
                Object descriptor = CallSiteCache.site(PasswordHasher2.bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                hoisted = CallSiteCache.keep(6, descriptor, null);
            }
            catch (LinkageError failure) {
                hoisted = CallSiteCache.keep(6, null, failure);
            }
        }
        String decoded;
        try {
            decoded = (String)((CallSite)hoisted.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            CallSiteCache.pass(throwable);
            throw new AssertionError();
        }
        return decoded;
    }

    /**
     * Cache slot 7; text placed after the algorithm name in that same message.
     */
    private static String linkedString6(int n, long l) {
        CallSiteCache hoisted = CallSiteCache.cells.get(7);
        if (hoisted == null) {
            try {
                Object descriptor = CallSiteCache.site(PasswordHasher2.bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                hoisted = CallSiteCache.keep(7, descriptor, null);
            }
            catch (LinkageError failure) {
                hoisted = CallSiteCache.keep(7, null, failure);
            }
        }
        String decoded;
        try {
            decoded = (String)((CallSite)hoisted.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            CallSiteCache.pass(throwable);
            throw new AssertionError();
        }
        return decoded;
    }

    /**
     * Cache slot 8; gives the format pattern that hashPassword hands to String.format.
     */
    private static String linkedString7(int n, long l) {
        CallSiteCache hoisted = CallSiteCache.cells.get(8);
        if (hoisted == null) {
            try {
                Object descriptor = CallSiteCache.site(PasswordHasher2.bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                hoisted = CallSiteCache.keep(8, descriptor, null);
            }
            catch (LinkageError failure) {
                hoisted = CallSiteCache.keep(8, null, failure);
            }
        }
        String decoded;
        try {
            decoded = (String)((CallSite)hoisted.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            CallSiteCache.pass(throwable);
            throw new AssertionError();
        }
        return decoded;
    }

    /**
     * A write-once cell holding either a linked value or the LinkageError from a failed link; the
     * shown callers always set exactly one of the two. cells has nine slots: 0 and 2 to 8 for the
     * string helpers, 1 for the bootstrap handle.
     */
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<CallSiteCache>(9);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error2) {
            this.value = value;
            this.error = error2;
        }

        /**
         * compareAndSet succeeds only while the slot is still null, and the method returns
         * whatever the slot then holds. Threads racing on a first link therefore all use the first
         * stored result.
         */
        static CallSiteCache keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        /**
         * Throws the cached error on every call, so a failed link is never retried.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type), then requires a CallSite whose target
         * type equals args[2]. Errors pass through as they are; any other Throwable is wrapped in
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object ... args) {
            try {
                Object descriptor = bootstrap.invokeWithArguments(args);
                if (!(descriptor instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)descriptor).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return descriptor;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Accepts only bootstrap handles with at least two parameters and Lookup first. The
         * bootstrap result is passed through MethodHandles.identity for the class in args[2],
         * which converts it to that type.
         */
        static Object constant(MethodHandle bootstrap, Object ... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * If the cause is already a LinkageError, that cause is returned. Otherwise
         * IllegalAccessException maps to IllegalAccessError, NoSuchMethodException to
         * NoSuchMethodError, NoSuchFieldException to NoSuchFieldError, and anything else to
         * IncompatibleClassChangeError, with the cause set to the original cause or, if there is
         * none, the exception itself.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError)error.getCause();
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
         * Throws caught unchanged through an unchecked generic cast, so checked exceptions escape
         * without being declared.
         */
        static <T extends Throwable> RuntimeException pass(Throwable caught) throws T {
            throw (T) caught;
        }
    }
}
