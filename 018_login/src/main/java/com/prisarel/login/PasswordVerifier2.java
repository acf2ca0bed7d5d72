/*
 * Checks a password against a stored hash string, and resolves the class's constant strings while
 * the class initializes. The static initializer fills the configuration fields and loads Base64,
 * DES-encrypted strings. Each decode helper then links, once, a call site from a method handle of
 * bootstrap's type and invokes its target with a code and a key. a(int, long) decrypts and caches
 * one string per index. verify uses the decoded strings to trim and split the hash string, to
 * build a regex and to name the key-derivation algorithm, then compares derived key bytes with the
 * payload for each character of saltChars. CallSiteLinkage keeps the first result or LinkageError
 * stored for each helper's slot, and every later call reuses it.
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
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;

public class PasswordVerifier2 {

    /**
     * Assigned in the static initializer from decodeSuffix through slot 2, and fixed once class
     * initialization ends.
     */
    private static final String SUFFIX;

    /**
     * Configuration set once in the static initializer. Each *Code with its *Key is passed to one
     * decode helper to produce a string; where a key has A and B parts, the caller XORs them
     * first. The rest are indices, masks, lengths and the int flags that verify turns into
     * booleans by comparing with zero.
     */
    private static int kdfAlgorithmCode;
    private static long kdfAlgorithmKey;
    private static int keySpecErrorCode;
    private static long keySpecErrorKeyA;
    private static long keySpecErrorKeyB;
    private static int noSuchAlgorithmErrorCode;
    private static long noSuchAlgorithmErrorKey;
    private static int fallbackLength;
    private static int shiftMask;
    private static int illegalShiftCode;
    private static long illegalShiftKeyA;
    private static long illegalShiftKeyB;
    private static int shiftBase;
    private static int startIndex;
    private static int suffixLenCode;
    private static long suffixLenKey;
    private static long saltSeed;
    private static int splitCode;
    private static long splitKeyA;
    private static long splitKeyB;
    private static int tokenIndex;
    private static int patternHeadCode;
    private static long patternHeadKey;
    private static long patternHeadSeed;
    private static int patternTailCode;
    private static long patternTailKey;
    private static long patternTailSeed;
    private static int shortTokenLimit;
    private static int shortHeadCode;
    private static int shortHeadMask;
    private static long shortHeadKey;
    private static int shortTailCode;
    private static int shortTailMask;
    private static long shortTailKey;
    private static int unmatchedResult;
    private static int shiftGroup;
    private static int payloadGroup;
    private static int saltStart;
    private static int saltEnd;
    private static int firstCharIndex;
    private static int zeroAccumulator;
    private static int zeroIndex;
    private static int verifiedResult;
    private static int rejectedResult;
    private static int decryptedCount;
    private static int encryptedCount;
    private static int prefixCode;
    private static long prefixKey;
    private static int suffixCode;
    private static long suffixKey;
    private static int reservedCode;
    private static int saltCode;
    private static long saltKeyA;
    private static long saltKeyB;
    private static long keySeed;
    // Decrypted strings, filled lazily by a(int, long)
    private static String[] decryptedStrings;
    // Base64 encoded, DES encrypted strings
    private static String[] encryptedStrings;

    static {
        // Values come from Integer/Long.reverse or a rotation of the form x >>> n | x << -n. Java
        // keeps only the low five bits of an int shift distance, so any n works, and ~n + 1 equals
        // -n in two's complement.
        kdfAlgorithmCode = 0 >>> 126 | 0 << ~126 + 1;
        kdfAlgorithmKey = Long.reverse(6953927711911978869L);
        keySpecErrorCode = Integer.reverse(Integer.MIN_VALUE);
        keySpecErrorKeyA = Long.reverse(901089812726032245L);
        keySpecErrorKeyB = Long.reverse(7782220156096217088L);
        noSuchAlgorithmErrorCode = Integer.reverse(1073741824);
        noSuchAlgorithmErrorKey = Long.reverse(6953927711911978869L);
        fallbackLength = Integer.reverse(Integer.MIN_VALUE);
        shiftMask = (-4194305 >>> 205 | -4194305 << ~205 + 1) & ~0;
        illegalShiftCode = (6144 >>> 235 | 6144 << -235) & ~0;
        illegalShiftKeyA = Long.reverse(901089812726032245L);
        illegalShiftKeyB = Long.reverse(7782220156096217088L);
        shiftBase = 1048576 >>> 212 | 1048576 << -212;
        startIndex = 0 >>> 48 | 0 << -48;
        suffixLenCode = 134217728 >>> 121 | 134217728 << ~121 + 1;
        suffixLenKey = Long.reverse(901089812726032245L);
        saltSeed = Long.reverse(7782220156096217088L);
        splitCode = Integer.reverse(-1610612736);
        splitKeyA = Long.reverse(901089812726032245L);
        splitKeyB = Long.reverse(7782220156096217088L);
        tokenIndex = Integer.reverse(Integer.MIN_VALUE);
        patternHeadCode = Integer.reverse(1610612736);
        patternHeadKey = Long.reverse(901089812726032245L);
        patternHeadSeed = Long.reverse(7782220156096217088L);
        patternTailCode = (229376 >>> 239 | 229376 << -239) & ~0;
        patternTailKey = Long.reverse(901089812726032245L);
        patternTailSeed = Long.reverse(7782220156096217088L);
        shortTokenLimit = (32 >>> 37 | 32 << ~37 + 1) & ~0;
        shortHeadCode = Integer.reverse(268435456);
        shortHeadMask = Integer.reverse(-1);
        shortHeadKey = Long.reverse(6953927711911978869L);
        shortTailCode = 1152 >>> 71 | 1152 << ~71 + 1;
        shortTailMask = (-1 >>> 202 | -1 << -202) & ~0;
        shortTailKey = Long.reverse(6953927711911978869L);
        unmatchedResult = 0 >>> 103 | 0 << -103;
        shiftGroup = Integer.reverse(Integer.MIN_VALUE);
        payloadGroup = Integer.reverse(1073741824);
        saltStart = (0 >>> 3 | 0 << -3) & ~0;
        saltEnd = Integer.reverse(8388608);
        firstCharIndex = Integer.reverse(0);
        zeroAccumulator = (0 >>> 198 | 0 << ~198 + 1) & ~0;
        zeroIndex = Integer.reverse(0);
        verifiedResult = Integer.reverse(Integer.MIN_VALUE);
        rejectedResult = 0 >>> 174 | 0 << -174;
        decryptedCount = 218103808 >>> 56 | 218103808 << ~56 + 1;
        encryptedCount = (425984 >>> 47 | 425984 << -47) & ~0;
        prefixCode = (80 >>> 163 | 80 << ~163 + 1) & ~0;
        prefixKey = Long.reverse(6953927711911978869L);
        suffixCode = 5767168 >>> 19 | 5767168 << -19;
        suffixKey = Long.reverse(6953927711911978869L);
        reservedCode = Integer.reverse(2097152);
        saltCode = (3 >>> 126 | 3 << -126) & ~0;
        saltKeyA = Long.reverse(901089812726032245L);
        saltKeyB = Long.reverse(7782220156096217088L);
        // Both arrays must exist before loadEncryptedStrings and the decode calls below, because
        // a(int, long) reads encryptedStrings and caches into decryptedStrings. Moving these lines
        // later would throw a NullPointerException during class initialization.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        loadEncryptedStrings();
        // PREFIX, SUFFIX and saltChars are fixed here. A linkage or decryption failure aborts
        // class initialization: Errors pass through as they are, and other exceptions are wrapped
        // in ExceptionInInitializerError.
        PREFIX = decodePrefix(prefixCode, prefixKey);
        SUFFIX = decodeSuffix(suffixCode, suffixKey);
        reserved = reservedCode;
        // The key is the XOR of saltKeyA and saltKeyB. toCharArray gives verify the array of
        // candidate characters it appends to the password.
        saltChars = decodeSaltChars(saltCode, saltKeyA ^ saltKeyB).toCharArray();
    }

    /**
     * Derives an 8-byte DES key from keySeed, initializes a decrypting cipher with a zero-filled
     * IV, then fills encryptedStrings from StringDecoder7. Any throwable, checked or not, is
     * rethrown unchanged through sneakyThrow.
     */
    private static void loadEncryptedStrings() {
        try {
            keySeed = -5844473399458758352L;
            long key = keySeed ^ 0x3d312020e90bf295L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Packs the long big-endian. Byte 0 is the top 8 bits; for byte i, the shift left by
            // 8*i moves that byte to the top and >>> 56 extracts it, so i = 1 takes bits 55 to 48.
            keyBytes[0] = (byte) (key >>> 56);
            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                keyBytes[byteIndex] = (byte) (key << (byteIndex << 3) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int stepCount = 1;
            // Each step value selects one case. With stepCount 1 only case 0 runs, and its stores
            // into slots 0 to 12 need encryptedCount of at least 13, or they throw
            // ArrayIndexOutOfBoundsException.
            for (int step = 0; step < stepCount; step++) {
                switch (step) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 26, 70);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 26, 69);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 26, 67);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 26, 69);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 26, 65);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 26, 67);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 26, 67);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 26, 66);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 26, 66);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 26, 69);
                        encryptedStrings[10] = StringDecoder7.A("", (byte) 26, 65);
                        encryptedStrings[11] = StringDecoder7.D("", (byte) 26, 68);
                        encryptedStrings[12] = StringDecoder7.B("", (byte) 26, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 26, 67);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 26, 70);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 26, 65);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 26, 70);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 26, 69);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 26, 67);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 26, 66);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 26, 69);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 26, 70);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 26, 66);
                        encryptedStrings[10] = StringDecoder7.F("", (byte) 26, 70);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 26, 70);
                        encryptedStrings[12] = StringDecoder7.F("", (byte) 26, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 26, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 26, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // sneakyThrow never returns; the throw keyword only tells the compiler that the block
            // ends here.
            throw sneakyThrow(throwable);
        }
    }

    // Looked up by name from the bootstrap method
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Mixes the caller's key with two constants by XOR. On first use of an index it
        // Base64-decodes that slot, DES-decrypts it with the packed key and a zero IV, decodes the
        // bytes as UTF-8 and caches the result. Later calls for the same index return the cached
        // string and ignore the key. An index outside the arrays throws
        // ArrayIndexOutOfBoundsException.
        Cipher cipher;
        SecretKeyFactory keyFactory;
        key = key ^ 54L ^ 0x3d312020e90bf295L;
        if (decryptedStrings[index] == null) {
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failed cipher or key factory lookup becomes an unchecked RuntimeException. The
                // checked exceptions the method declares come from the key, cipher and padding
                // steps below.
                throw new RuntimeException(StringDecoder7.B("", (byte) 84, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                keyBytes[byteIndex] = (byte) (key << (byteIndex << 3) >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(keySpec), new IvParameterSpec(new byte[8]));
            // The string is cached only after doFinal succeeds, so a slot that fails is tried
            // again on the next call.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Returns a MutableCallSite whose target is a static method of this class, found through the
     * given lookup with a descriptor from StringDecoder7 and adapted to targetType by asType. That
     * adaptation makes the site's type equal targetType, which CallSiteLinkage.site checks. A
     * lookup or adaptation failure becomes a RuntimeException carrying name and targetType.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType targetType) {
        try {
            return new MutableCallSite(
                    lookup.findStatic(PasswordVerifier2.class,
                            new String(new byte[]{97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(
                                    StringDecoder7.B("", (byte) 78, 66),
                                    PasswordVerifier2.class.getClassLoader())).
                                    asType(targetType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 78, 69) + name + StringDecoder7.F("", (byte) 78, 70) + targetType.toString(), e);
        }
    }

    /**
     * Candidate characters, tried one at a time after the password in verify.
     */
    private static final char[] saltChars;
    private static final int reserved;

    /**
     * Returns verifiedResult's flag when a derived key matches the expected bytes, and otherwise
     * the unmatchedResult or rejectedResult flag. Malformed input throws instead: a null
     * hashString gives NullPointerException, a string shorter than the decoded suffix gives
     * StringIndexOutOfBoundsException, a non-numeric shift gives NumberFormatException, and bad
     * Base64 or a rejected shift gives IllegalArgumentException.
     */
    public static boolean verify(String password, String hashString) {
        int argument = startIndex;
        // Drops as many trailing characters as the decoded suffix has, counting only its length
        // without comparing the text, and keeps everything from startIndex up to that point.
        hashString = hashString.substring(argument, hashString.length() - decodeHashSuffix(suffixLenCode, suffixLenKey ^ saltSeed).length());
        // String.split treats the decoded separator as a regex. If the split yields too few
        // tokens, [tokenIndex] throws ArrayIndexOutOfBoundsException.
        String hash = hashString.split(decodeSeparator(splitCode, splitKeyA ^ splitKeyB))[tokenIndex];
        // argument holds the token length here, and is reused below as the byte index of the
        // comparison loop.
        argument = hash.length();
        Pattern pattern = Pattern.compile(decodePatternHead(
               patternHeadCode,
                patternHeadKey ^ patternHeadSeed) +
                hash +
                decodePatternTail(patternTailCode, patternTailKey ^ patternTailSeed));
        // A token no longer than shortTokenLimit characters gets the short head and tail instead
        // of the long ones.
        int firstTokenLength = shortTokenLimit;
        if (argument <= firstTokenLength) {
            pattern = Pattern.compile(decodeShortPatternHead(shortHeadCode & shortHeadMask, shortHeadKey) +
                    hash +
                    decodeShortPatternTail(shortTailCode & shortTailMask, shortTailKey));
        }
        // matches() requires the whole trimmed hashString to fit the pattern, not just a part of
        // it.
        Matcher matcher = pattern.matcher(hashString);
        if (!matcher.matches()) {
            return unmatchedResult != 0;
        }
        // The captured digits are an exponent, not a count. checkedShift turns s into shiftBase <<
        // s, so with a base of 1, s = 10 gives 1024 iterations.
        int iterations = Integer.parseInt(matcher.group(shiftGroup));
        iterations = checkedShift(iterations);
        // Uses the URL-safe alphabet ('-' and '_'), so standard Base64 containing '+' or '/'
        // throws IllegalArgumentException. The payload holds the salt followed by the expected
        // derived bytes.
        byte[] payload = Base64.getUrlDecoder().decode(matcher.group(payloadGroup));
        // copyOfRange pads with zero bytes when saltEnd passes the payload end, and throws when
        // saltStart does. The salt is always saltEnd - saltStart bytes long.
        byte[] salt = Arrays.copyOfRange(payload, saltStart, saltEnd);
        char[] passwordSalted;
        int length = saltChars.length;
        // Each character is appended to the password in turn, so a hash made with any one of
        // saltChars verifies. An empty saltChars array skips the loop and rejects.
        for (int charIndex = firstCharIndex; charIndex < length; charIndex++) {
            char salt2 = saltChars[charIndex];
            passwordSalted = (password + salt2).toCharArray();
            byte[] derived = deriveKey(passwordSalted, salt, iterations);
            // A null key means deriveKey already logged an algorithm or key spec failure.
            // Verification stops here instead of trying the remaining characters.
            if (derived == null) {
                return rejectedResult != 0;
            }
            // diff ORs together the XOR of every byte pair, so it stays 0 only when all
            // derived.length bytes are equal; the loop has no early exit. The payload must hold
            // salt.length + derived.length bytes, or indexing throws
            // ArrayIndexOutOfBoundsException.
            int diff = zeroAccumulator;
            for (argument = zeroIndex; argument < derived.length; argument++) {
                diff |= payload[salt.length + argument] ^ derived[argument];
            }
            if (diff == 0) {
                return verifiedResult != 0;
            }
        }
        return rejectedResult != 0;
    }

    /**
     * Rejects a shift that has any bit of shiftMask set before shifting. Java uses only the low
     * five bits of an int shift distance, so this mask check is what bounds the result. With a
     * base of 1, shift 3 returns 8.
     */
    private static int checkedShift(int shift) {
        if ((shift & shiftMask) != 0) {
            throw new IllegalArgumentException(decodeIllegalShiftMessage(illegalShiftCode, illegalShiftKeyA ^ illegalShiftKeyB) + shift);
        }
        return shiftBase << shift;
    }

    /**
     * Key length in bits for PBEKeySpec. The derived array has keyLength / 8 bytes, which sets how
     * many payload bytes verify compares.
     */
    private static int keyLength = 2048 >>> 161 | 2048 << -161;
    /**
     * Runs the algorithm named by decodeKdfAlgorithm over the salted password, the salt and the
     * iteration count. PBEKeySpec itself throws IllegalArgumentException for an empty salt or a
     * non-positive iteration count or key length. The two caught checked failures go to
     * Logger2.error with a decoded message and end in a null return; other exceptions propagate.
     */
    private static byte[] deriveKey(char[] passwordSalted, byte[] salt, int iterations) {
        PBEKeySpec spec = new PBEKeySpec(passwordSalted, salt, iterations, keyLength);
        try {
            SecretKeyFactory skf = SecretKeyFactory.getInstance(decodeKdfAlgorithm(kdfAlgorithmCode, kdfAlgorithmKey));
            return skf.generateSecret(spec).getEncoded();
        } catch (InvalidKeySpecException e) {
            Logger2.error(decodeKeySpecError(keySpecErrorCode, keySpecErrorKeyA ^ keySpecErrorKeyB), e);
        } catch (NoSuchAlgorithmException e) {
            Logger2.error(decodeNoSuchAlgorithmError(noSuchAlgorithmErrorCode, noSuchAlgorithmErrorKey), e);
        }
        return null;
    }

    /**
     * The cast to T is erased, so any throwable, checked or not, leaves unchanged without a throws
     * clause. The RuntimeException return type exists only so callers can write throw
     * sneakyThrow(t).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
    /**
     * Public, and decoded once during class initialization through call site slot 0.
     */
    public static final String PREFIX;
    /**
     * Slot 0 of CallSiteLinkage.cells caches the linked call site or its LinkageError. On first
     * use it builds the site from bootstrapHandle, a fresh lookup, an empty name and the (int,
     * long) -> String type, then invokes the target with code and key. get rethrows a cached error
     * on every later call, and pass rethrows the target's exceptions unchanged.
     */
    private static String decodePrefix(int code, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    /**
     * Slot 1 holds the handle found by findStatic with bootstrapType. A
     * ReflectiveOperationException is mapped by failure to a matching LinkageError and cached, so
     * each later call rethrows it.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        1,
                        MethodHandles.lookup()
                                .findStatic(PasswordVerifier2.class,  "", bootstrapType()),
                        null
                );
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * (Lookup, String, MethodType) -> Object, the signature bootstrap has.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = new Class[]{
                MethodHandles.Lookup.class, String.class, MethodType.class
        };
        return MethodType.methodType(Object.class, parameterTypes);
    }
    /**
     * (int, long) -> String, the type each decode helper uses with invokeExact. The site's target
     * must have exactly this type, or invokeExact throws WrongMethodTypeException.
     */
    private static MethodType decodeType() {
        Class<?>[] parameterTypes = new Class[]{
                int.class, long.class
        };
        return MethodType.methodType(String.class, parameterTypes);
    }

    /**
     * Links on slot 2 the same way as decodePrefix; the result becomes SUFFIX.
     */
    private static String decodeSuffix(int code, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 3; the decoded string supplies saltChars.
     */
    private static String decodeSaltChars(int code, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 4; verify uses only this string's length, to trim hashString.
     */
    private static String decodeHashSuffix(int code, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 5; the result is passed to String.split as a regex.
     */
    private static String decodeSeparator(int code, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 6; the text placed before the hash token in the long pattern.
     */
    private static String decodePatternHead(int code, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 7; the text placed after the token in the long pattern.
     */
    private static String decodePatternTail(int code, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 8; the pattern head for tokens of at most shortTokenLimit characters.
     */
    private static String decodeShortPatternHead(int code, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 9; the tail that pairs with the short head.
     */
    private static String decodeShortPatternTail(int code, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 10; the message for checkedShift, with the rejected shift value appended.
     */
    private static String decodeIllegalShiftMessage(int code, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 11; the algorithm name for SecretKeyFactory.getInstance, requested again on every
     * deriveKey call.
     */
    private static String decodeKdfAlgorithm(int code, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 12; the log message for InvalidKeySpecException in deriveKey.
     */
    private static String decodeKeySpecError(int code, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 13, the highest index that cells allows; the log message for NoSuchAlgorithmException.
     */
    private static String decodeNoSuchAlgorithmError(int code, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(13, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Per-slot cache of linking results. The shown callers store either a value with a null error,
     * or a null value with an error.
     */
    private static final class CallSiteLinkage {
        /**
         * Fourteen slots, 0 to 13, one per helper above. A new helper needs a free index and a
         * larger array.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(14);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first entry stored in a slot win. A thread that loses the
         * race discards its own result and returns the winner's, so all callers see one value or
         * one error per slot.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            CallSiteLinkage fresh = new CallSiteLinkage(value, error);
            cells.compareAndSet(cell, null, fresh);
            return cells.get(cell);
        }

        /**
         * A cached error is thrown again on every call, so a failed link is never retried.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Calls the bootstrap with real as (lookup, name, type), then requires a CallSite whose
         * target type equals real[2]. Errors pass through unchanged. Other throwables, including
         * the ClassCastException and WrongMethodTypeException raised here, are wrapped in
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... real) {
            try {
                Object result = bootstrap.invokeWithArguments(real);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (((CallSite)result).getTarget().type().equals(real[2])) {
                    return result;
                } else {
                    throw new WrongMethodTypeException();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Accepts only a bootstrap that takes at least two parameters, the first being Lookup. Its
         * result goes through an identity handle for the class in real[2], which checks the result
         * against that class; failures are wrapped as in site.
         */
        static Object constant(MethodHandle bootstrap, Object... real) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) real[2]).invoke(bootstrap.invokeWithArguments(real));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Returns a LinkageError found as the cause unchanged. Otherwise it picks the error type
         * matching the reflective exception, with IncompatibleClassChangeError for any kind not
         * listed.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError)cause.getCause();
            } else {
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

                // Attaches the underlying cause if there is one, else the reflective exception
                // itself. initCause is allowed here because the new error was built with a message
                // only.
                error.initCause(cause.getCause() == null ? cause : cause.getCause());
                return error;
            }
        }

        /**
         * The same erased-cast rethrow as sneakyThrow, used by the decode helpers to rethrow what
         * the call site target throws.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
