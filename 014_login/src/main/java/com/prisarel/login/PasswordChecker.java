/*
 * Checks a password against a stored record: it splits the record into parts, builds a salted
 * string from the password and the record's salt, hashes it, and compares the hex digest with the
 * record's stored hash. The split pattern, the three salt wrappers and the digest algorithm name
 * all come from a table of Base64 ciphertext. a(int, long) decrypts each entry once and caches it.
 * The stringSite methods reach a(int, long) through MutableCallSites that c builds, and
 * CallSiteLinkage keeps them in an atomic array: one cell per site plus one for the bootstrap
 * handle. The static initializer must run in its written order: it sizes both string arrays, fills
 * the ciphertext table, resolves SEPARATOR through the first call site, and only then builds the
 * hex digit table that toHex reads.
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
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class PasswordChecker {
    /**
     * These fields are set by their own initializers or by the static initializer, and no method
     * shown changes them afterwards. The exceptions are cipherSeed and the contents of the two
     * string arrays.
     */
    private static int digit3Index;
    private static int digit8Index;
    private static int digitDChar;
    /**
     * Paired with splitPatternKey as the index and key that stringSite2 passes on, yielding the
     * regex that verifyPassword splits records with.
     */
    private static int splitPatternIndex = Integer.reverse(0);
    private static long prefixKeyMask;
    private static long middleKey;
    private static int encryptedCount;
    private static int digitFIndex;
    private static int digit5Char;
    private static int digit2Char;
    /**
     * loadEncryptedStrings assigns this and XORs it with a fixed mask to form the key for the
     * cipher it sets up.
     */
    private static long cipherSeed;
    private static int digit1Char;
    private static int hexStartIndex;
    private static int digit7Index;
    private static long algorithmKey;
    private static int algorithmIndex;
    private static int digit8Char;
    private static int digitAChar;
    private static int hexCharsPerByte;
    private static int digitDIndex;
    private static int highNibbleMask;
    private static long suffixKey;
    private static int digitBChar;
    private static int separatorIndex;
    private static int digitBIndex;
    private static int digitEIndex;
    private static int invalidResult;
    private static int hexDigitCount;
    private static int saltIndex;
    private static long splitPatternKey = Long.reverse(8287508082761057086L);
    private static int digit9Char;
    private static int digitCChar;
    private static int prefixIndex;
    /**
     * One slot per table index, sized by cacheSize; null means a(int, long) has not decrypted that
     * index yet.
     */
    private static String[] decryptedCache;
    private static int highNibbleShift;
    private static int digit6Index;
    private static int digit6Char;
    private static int digit7Char;
    private static long algorithmKeyMask;
    private static int digit5Index;
    private static int digit4Char;
    private static int cacheSize;
    private static int hashIndex;
    private static int lowNibbleMask;
    private static int digestOffset;
    private static int middleIndex;
    private static int digitFChar;
    private static int digitCIndex;
    private static int digit2Index;
    /**
     * Filled by loadEncryptedStrings; a(int, long) Base64-decodes and decrypts entry index, so
     * every entry it reads must be Base64 text.
     */
    private static String[] encryptedStrings;
    private static int digitAIndex;
    /**
     * Assigned from stringSite0 during class initialization, so the first read of this field runs
     * the whole static initializer, including the table decryption.
     */
    public static final String SEPARATOR;
    /**
     * verifyPassword rejects any record whose split length differs from this count.
     */
    private static int partCount = Integer.reverse(536870912);
    private static int lowCharOffset;
    private static int digit3Char;
    private static int digit1Index;
    private static int digit0Char;
    private static int digitEChar;
    private static long middleKeyMask;
    private static int lowCharStride;
    private static int digit0Index;
    private static long prefixKey;
    private static int digit9Index;
    private static int digit4Index;
    private static int suffixIndexMask;
    private static int suffixIndex;
    private static long separatorKey;
    private static int highCharStride;
    /**
     * Built in the static initializer from the digitNIndex/digitNChar pairs; toHex indexes it with
     * nibble values.
     */
    private static final char[] hexDigits;

    /**
     * Hashes text with the algorithm whose name stringSite1 yields and returns the digest as hex
     * text from toHex.
     */
    private static String hashText(String text) {
        MessageDigest digest;
        try {
            // A new MessageDigest is obtained on each call, so no digest state is carried between
            // calls. A missing algorithm becomes an unchecked RuntimeException.
            digest = MessageDigest.getInstance(stringSite1(algorithmIndex, algorithmKey ^ algorithmKeyMask));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }

        byte[] textBytes = text.getBytes(StandardCharsets.UTF_8);
        // Hashes the UTF-8 bytes from digestOffset to the end. An offset larger than the byte
        // length makes the length negative, and update then throws.
        digest.update(textBytes, digestOffset, textBytes.length - digestOffset);
        return toHex(digest.digest());
    }

    // Fills the table of encoded strings that a(int, long) decodes on first use.
    private static void loadEncryptedStrings() {
        try {
            // The seed XOR a fixed mask gives the 64-bit key that is split into eight DES key
            // bytes below.
            cipherSeed = 8990139561109930143L;
            long key = cipherSeed ^ 0xfa4f3ad432316561L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (35 + 33), (byte) (18 + 51),
                    (byte) (53 + 30), (byte) (9 + 38), (byte) (20 + 47), (byte) (28 + 38), (byte) (18 + 49),
                    (byte) (29 + 18), (byte) (14 + 66), (byte) (36 + 39), (byte) (66 + 1), 83, (byte) (48 + 5),
                    (byte) (8 + 72), (byte) (76 + 21), 100, (byte) (51 + 49), (byte) (34 + 71), (byte) (74 + 36),
                    (byte) (19 + 84)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (28 + 40),
                    (byte) (43 + 26), 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Big-endian split: key >>> 56 keeps the top byte. For position p, shifting left by 8p
            // drops the p higher bytes first. For example, p = 2 shifts left 16, and the following
            // >>> 56 yields original bits 47 to 40.
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (int) (key << position * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        // Each slot receives the value that StringDecoder7 returns. Slot order
                        // matters because callers address entries by index.
                        encryptedStrings[0] = StringDecoder7.B("\u017c\u018f\u0178\u01b7\u01a0\u01c9\u0197\u0188\u01cb\u01a2\u01aa\u0193",
                                (byte) 102, 66);
                        encryptedStrings[1] = StringDecoder7.E("\u0597\u0568\u0557\u055e\u056c\u0578\u059a\u058c\u059b\u0579\u0574\u0570\u057d\u055a\u0567\u05a9\u059e\u059a\u0596\u0578\u0599\u0588\u0575\u0576",
                                (byte) 102, 69);
                        encryptedStrings[2] = StringDecoder7.C("\u051b\u0535\u053c\u0540\u051a\u0558\u053e\u0555\u0559\u0540\u0534\u0533\u0555\u0548\u0556\u053d\u0551\u0527\u054c\u0525\u052f\u0563\u053a\u053b",
                                (byte) 102, 67);
                        encryptedStrings[3] = StringDecoder7.C("\u0557\u0537\u0537\u0554\u0530\u053e\u0543\u0557\u051a\u051f\u0546\u0563\u0555\u0562\u0542\u0528\u052f\u053a\u052e\u0542\u0547\u0563\u053a\u053b",
                                (byte) 102, 67);
                        encryptedStrings[4] = StringDecoder7.D("\u051e\u054a\u053a\u0556\u0544\u0546\u0565\u0562\u0558\u0559\u0542\u052f",
                                (byte) 102, 68);
                        encryptedStrings[5] = StringDecoder7.A("\u017f\u0194\u01b1\u01b4\u0184\u0198\u01ca\u01c3\u0188\u01a3\u01a6\u01ad\u01b8\u0190\u019d\u01a7\u01d2\u01d6\u01c8\u01b5\u01b5\u01b1\u019e\u019f",
                                (byte) 102, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("\u0551\u056a\u058c\u0554\u058f\u056d\u057b\u057a\u05a0\u0582\u059b\u056a",
                                (byte) 102, 69);
                        encryptedStrings[1] = StringDecoder7.D("\u055c\u052d\u051c\u0523\u0531\u053d\u055f\u0551\u0560\u053e\u0536\u0557\u0547\u0568\u0538\u055a\u0528\u053f\u054b\u0574\u0573\u0572\u0554\u0544\u0541\u0567\u0556\u0576\u0568\u0567\u0569\u055a",
                                (byte) 102, 68);
                        encryptedStrings[2] = StringDecoder7.E("\u0556\u0570\u0577\u057b\u0555\u0593\u0579\u0590\u0594\u057b\u056e\u0598\u05a6\u0589\u0584\u055c\u057e\u0581\u05a9\u05a6\u05a2\u05ae\u0575\u0576",
                                (byte) 102, 69);
                        encryptedStrings[3] = StringDecoder7.D("\u0557\u0537\u0537\u0554\u0530\u053e\u0543\u0557\u051a\u051f\u0547\u0525\u053a\u052a\u0557\u055c\u0564\u0543\u054a\u0547\u0534\u0549\u0569\u056f\u0535\u0565\u0549\u0543\u057c\u054e\u056b\u057f",
                                (byte) 102, 68);
                        encryptedStrings[4] = StringDecoder7.E("\u0592\u0555\u0565\u055e\u0593\u058a\u0569\u059f\u058d\u055c\u0581\u057e\u0559\u05a8\u05a1\u05a7\u059b\u0567\u0584\u05aa\u056e\u0578\u0575\u0576",
                                (byte) 102, 69);
                        encryptedStrings[5] = StringDecoder7.A("\u017f\u0194\u01b1\u01b4\u0184\u0198\u01ca\u01c3\u0188\u01a3\u01a8\u019d\u01c2\u019e\u01c3\u0189\u01a9\u01ac\u01b5\u01a3\u0197\u01a1\u019e\u019f",
                                (byte) 102, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("\u058e\u0555\u059a\u0593\u0570\u059d\u058a\u0559\u0574\u0584\u05a3\u056a",
                                (byte) 102, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("\u0194\u0199\u019f\u017d\u0182\u01c7\u01a1\u01a0\u01c8\u01a9\u01a6\u01cb\u018c\u01af\u01aa\u01c0\u01d5\u01b2\u01c5\u01d8\u01c9\u01a1\u019e\u019f",
                                (byte) 102, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows any failure unchanged, checked crypto exceptions included. Since this runs
            // from the static initializer, a non-Error throwable surfaces as
            // ExceptionInInitializerError and the class stays unusable.
            throw rethrow(thrown);
        }
    }

    /**
     * Returns true only when the record splits into exactly partCount parts and the hex hash of
     * the rebuilt salted string matches the stored hash part byte for byte. A null storedHash
     * throws NullPointerException.
     */
    public static boolean verifyPassword(String password, String storedHash) {
        // String.split treats the pattern as a regex and drops trailing empty strings, so a record
        // ending in an empty field has fewer parts and fails the count check.
        String[] parts = storedHash.split(stringSite2(splitPatternIndex, splitPatternKey));
        if (parts.length != partCount) {
            // invalidResult is Integer.reverse(0), which is 0, so a malformed record gives false
            // rather than an exception.
            return (invalidResult != 0);
        } else {
            String salt = parts[saltIndex];
            StringBuilder builder = new StringBuilder();
            // Builds prefix + password + middle + salt + suffix + password. The password appears
            // twice, and changing any wrapper or the order changes every hash, so records stored
            // before the change would stop matching. A null password is appended as the text
            // "null".
            String salted = builder.append(stringSite3(prefixIndex, prefixKey ^ prefixKeyMask)).append(password).append(stringSite4(middleIndex, middleKey ^ middleKeyMask)).append(salt).append(stringSite5(suffixIndex & suffixIndexMask, suffixKey)).append(password).toString();
            // Compares the UTF-8 bytes of both hex strings, so the stored hash must use the same
            // digit table, and therefore the same letter case, as toHex. MessageDigest.isEqual
            // returns false on differing lengths.
            return MessageDigest.isEqual(parts[hashIndex].getBytes(StandardCharsets.UTF_8),
                    hashText(salted).getBytes(StandardCharsets.UTF_8));
        }
    }

    // Decodes an entry of the encoded string table with DES and caches the result.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Callers pass keys already XORed with their own masks, so the DES key depends on both the
        // caller's pair and these two constants.
        long mixedKey = key ^ 0x51L ^ 0xfa4f3ad432316561L;
        // Decryption runs only on a cache miss; later calls for the same index return the stored
        // string.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (21 + 47), (byte) (43 + 26),
                        (byte) (25 + 58), (byte) (10 + 37), 67, (byte) (39 + 27), (byte) (14 + 53), (byte) (4 + 43),
                        (byte) (38 + 42), (byte) (33 + 42), (byte) (13 + 54), (byte) (76 + 7), (byte) (22 + 31),
                        (byte) (69 + 11), (byte) (46 + 51), 100, (byte) (75 + 25), (byte) (75 + 30), (byte) (36 + 74),
                        (byte) (88 + 15)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (24 + 44), (byte) (66 + 3), 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to obtain the cipher or key factory becomes a RuntimeException whose
                // message text comes from StringDecoder7.
                throw new RuntimeException(StringDecoder7.D("\u04ed\u04fa\u04f9\u04bc\u04fc\u04f8\u04f3\u04fc\u0507\u04f6\u04c3\u0501\u0505\u04fe\u0501\u0507\u04c9\u0850\u0842\u0850\u0860\u0858\u083b\u0855\u0853\u0856",
                        (byte) 71, 68));
            }

            // Same big-endian byte split as in loadEncryptedStrings, applied to mixedKey.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (mixedKey >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (int) (mixedKey << position * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the table entry, decrypts it, decodes the plaintext as UTF-8 and
            // caches it. An index outside either array throws ArrayIndexOutOfBoundsException
            // before anything is cached.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    // Bootstrap for the string call sites; binds them to a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Resolves the method descriptor with this class's loader and adapts the found handle
            // to the requested type with asType. The name argument is used only in the failure
            // message.
            return new MutableCallSite(lookup.findStatic(PasswordChecker.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("\u010b\u012d\u012f\u010f\u0133\u0152\u014a\u0160\u014c\u011b\u0159\u014f\u015d\u0157\u0120\u0145\u0167\u0166\u015e\u0164\u015e\u0133",
                    (byte) 50, 65), PasswordChecker.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Lookup or adaptation failures become a RuntimeException carrying the site name and
            // type; CallSiteLinkage.site then wraps it in BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.A("\u0146\u0153\u0152\u0115\u0155\u0151\u014c\u0155\u0160\u014f\u011c\u015a\u015e\u0157\u015a\u0160\u0122\u04a9\u049b\u04a9\u04b9\u04b1\u0494\u04ae\u04ac\u04af\u0137",
                    (byte) 50, 65) + name + StringDecoder7.D("\u0485", (byte) 50, 68) + type.toString(), e);
        }
    }

    /**
     * Writes each byte as two characters, the high nibble first and then the low nibble, taken
     * from hexDigits.
     */
    private static String toHex(byte... bytes) {
        // The output has room for hexCharsPerByte characters per input byte; an empty input gives
        // an empty string.
        char[] chars = new char[bytes.length * hexCharsPerByte];
        for (int index = hexStartIndex; index < bytes.length; index++) {
            // An arithmetic shift of a negative byte keeps its sign bits, so the mask is what
            // bounds the result to a valid hexDigits index.
            chars[index * highCharStride] = hexDigits[bytes[index] >> highNibbleShift & highNibbleMask];
            chars[index * lowCharStride + lowCharOffset] = hexDigits[bytes[index] & lowNibbleMask];
        }
        return new String(chars);
    }

    // The obfuscated constants below hold small indices, masks and the lowercase hex digit table.
    static {
        // Long.reverse and Integer.reverse reverse the bit order of their argument.
        invalidResult = Integer.reverse(0);
        saltIndex = Integer.reverse(1073741824);
        hashIndex = Integer.reverse(-1073741824);
        // x >>> n | x << ~n + 1 is a right rotation by n mod 32, because ~n + 1 equals -n and int
        // shift counts use only their low five bits. The & ~0 used elsewhere leaves a value
        // unchanged.
        prefixIndex = 33554432 >>> 25 | 33554432 << ~25 + 1;
        prefixKey = Long.reverse(-503518389866151106L);
        prefixKeyMask = Long.reverse(-8502796096475496448L);
        middleIndex = (1073741824 >>> 221 | 1073741824 << -221) & ~0;
        middleKey = Long.reverse(-503518389866151106L);
        middleKeyMask = Long.reverse(-8502796096475496448L);
        suffixIndex = Integer.reverse(-1073741824);
        suffixIndexMask = Integer.reverse(-1);
        suffixKey = Long.reverse(8287508082761057086L);
        algorithmIndex = 128 >>> 101 | 128 << -101;
        algorithmKey = Long.reverse(-503518389866151106L);
        algorithmKeyMask = Long.reverse(-8502796096475496448L);
        digestOffset = (0 >>> 149 | 0 << ~149 + 1) & ~0;
        hexCharsPerByte = Integer.reverse(1073741824);
        hexStartIndex = Integer.reverse(0);
        highCharStride = 262144 >>> 145 | 262144 << -145;
        highNibbleShift = Integer.reverse(536870912);
        highNibbleMask = Integer.reverse(-268435456);
        lowCharStride = 4194304 >>> 213 | 4194304 << -213;
        lowCharOffset = (16384 >>> 110 | 16384 << -110) & ~0;
        lowNibbleMask = 7680 >>> 137 | 7680 << ~137 + 1;
        cacheSize = 24576 >>> 204 | 24576 << ~204 + 1;
        encryptedCount = Integer.reverse(1610612736);
        separatorIndex = Integer.reverse(-1610612736);
        separatorKey = Long.reverse(8287508082761057086L);
        hexDigitCount = Integer.reverse(134217728);
        digit0Index = Integer.reverse(0);
        digit0Char = 12582912 >>> 210 | 12582912 << -210;
        digit1Index = (1048576 >>> 52 | 1048576 << -52) & ~0;
        digit1Char = (784 >>> 100 | 784 << ~100 + 1) & ~0;
        digit2Index = Integer.reverse(1073741824);
        digit2Char = Integer.reverse(1275068416);
        digit3Index = 100663296 >>> 89 | 100663296 << -89;
        digit3Char = Integer.reverse(-872415232);
        digit4Index = 8192 >>> 11 | 8192 << -11;
        digit4Char = Integer.reverse(738197504);
        digit5Index = Integer.reverse(-1610612736);
        digit5Char = Integer.reverse(-1409286144);
        digit6Index = (6 >>> 32 | 6 << ~32 + 1) & ~0;
        digit6Char = Integer.reverse(1811939328);
        digit7Index = (117440512 >>> 248 | 117440512 << ~248 + 1) & ~0;
        digit7Char = (901120 >>> 46 | 901120 << ~46 + 1) & ~0;
        digit8Index = Integer.reverse(268435456);
        digit8Char = Integer.reverse(469762048);
        digit9Index = Integer.reverse(-1879048192);
        digit9Char = -939524095 >>> 59 | -939524095 << -59;
        digitAIndex = Integer.reverse(1342177280);
        digitAChar = Integer.reverse(-2046820352);
        digitBIndex = (-1342177280 >>> 156 | -1342177280 << -156) & ~0;
        digitBChar = Integer.reverse(1174405120);
        digitCIndex = Integer.reverse(805306368);
        digitCChar = (101376 >>> 138 | 101376 << ~138 + 1) & ~0;
        digitDIndex = (54525952 >>> 150 | 54525952 << ~150 + 1) & ~0;
        digitDChar = (419430400 >>> 246 | 419430400 << -246) & ~0;
        digitEIndex = -1073741823 >>> 157 | -1073741823 << ~157 + 1;
        digitEChar = -1811939327 >>> 250 | -1811939327 << ~250 + 1;
        digitFIndex = (120 >>> 99 | 120 << -99) & ~0;
        digitFChar = 53477376 >>> 179 | 53477376 << -179;
        // Both arrays must be sized before loadEncryptedStrings writes slots and before any call
        // site reaches a(int, long).
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        // Must precede the SEPARATOR assignment, because stringSite0 ends in a(int, long), which
        // reads encryptedStrings.
        loadEncryptedStrings();
        SEPARATOR = stringSite0(separatorIndex, separatorKey);
        // Each digitNIndex/digitNChar pair places one character; the table is published to
        // hexDigits only after every slot is written.
        char[] digits = new char[hexDigitCount];
        digits[digit0Index] = (char) digit0Char;
        digits[digit1Index] = (char) digit1Char;
        digits[digit2Index] = (char) digit2Char;
        digits[digit3Index] = (char) digit3Char;
        digits[digit4Index] = (char) digit4Char;
        digits[digit5Index] = (char) digit5Char;
        digits[digit6Index] = (char) digit6Char;
        digits[digit7Index] = (char) digit7Char;
        digits[digit8Index] = (char) digit8Char;
        digits[digit9Index] = (char) digit9Char;
        digits[digitAIndex] = (char) digitAChar;
        digits[digitBIndex] = (char) digitBChar;
        digits[digitCIndex] = (char) digitCChar;
        digits[digitDIndex] = (char) digitDChar;
        digits[digitEIndex] = (char) digitEChar;
        digits[digitFIndex] = (char) digitFChar;
        hexDigits = digits;
    }

    /**
     * The unchecked cast to T is erased, so any throwable, checked ones included, propagates
     * without being declared. The RuntimeException return type lets callers write throw
     * rethrow(...) to end control flow.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links call-site cell 0 on first use and then invokes its target with (index, key), which
     * reaches a(int, long).
     */
    private static String stringSite0(int index, long key) {
        PasswordChecker.CallSiteLinkage linked;
        try {
            linked = PasswordChecker.CallSiteLinkage.cells.get(0);
            if (linked == null) {
                try {
                    // If the bootstrap fails with a LinkageError, the error itself is stored in
                    // the cell, so later calls rethrow the same error instead of retrying.
                    linked = PasswordChecker.CallSiteLinkage.keep(0, PasswordChecker.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
                } catch (LinkageError error) {
                    linked = PasswordChecker.CallSiteLinkage.keep(0, null, error);
                }
            }
            // invokeExact needs the exact (int, long)String type; site has already checked that
            // the target type equals stringSiteType.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // pass rethrows whatever the invocation threw, unchanged.
            throw PasswordChecker.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Holds either a linked value or the LinkageError raised while linking it, so a cell records
     * one outcome for good.
     */
    private static final class CallSiteLinkage {
        /**
         * Seven cells: 0 and 2 to 6 serve stringSite0 to stringSite5, and 1 holds the bootstrap
         * handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet from null keeps the first stored result. If two threads link the same cell
         * at once, both may run the bootstrap, but both get back whichever object won.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * Replays the stored error on every call, or returns the linked value.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Invokes the bootstrap with (lookup, name, type) and accepts only a CallSite whose target
         * type equals that type. Errors pass through unchanged, and any other throwable becomes
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (made instanceof CallSite) {
                    // arguments[2] is the requested MethodType.
                    if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                        throw new WrongMethodTypeException();
                    }

                    return made;
                } else {
                    // Not a CallSite: this exception is caught below and wrapped in
                    // BootstrapMethodError.
                    throw new ClassCastException();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Turns a reflective failure into a LinkageError, reusing the cause when it already is
         * one. Otherwise it picks the matching error type, with IncompatibleClassChangeError as
         * the default.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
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

                // Chains the original cause, or the reflective exception itself when it has none.
                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        /**
         * Same undeclared rethrow as rethrow, used by the call-site methods.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Finds the static bootstrap c once and caches the handle, or the failure converted into a
     * LinkageError, in cell 1.
     */
    private static MethodHandle bootstrapHandle() {
        PasswordChecker.CallSiteLinkage linked = PasswordChecker.CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = PasswordChecker.CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(PasswordChecker.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = PasswordChecker.CallSiteLinkage.keep(1, null, PasswordChecker.CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = PasswordChecker.CallSiteLinkage.keep(1, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    /**
     * Matches c's signature: (Lookup, String, MethodType) returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Matches a(int, long): (int, long) returning String.
     */
    private static MethodType stringSiteType() {
        Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking as stringSite0, using cell 2; hashText obtains its algorithm name here.
     */
    private static String stringSite1(int index, long key) {
        PasswordChecker.CallSiteLinkage linked;
        try {
            linked = PasswordChecker.CallSiteLinkage.cells.get(2);
            if (linked == null) {
                try {
                    linked = PasswordChecker.CallSiteLinkage.keep(2, PasswordChecker.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
                } catch (LinkageError error) {
                    linked = PasswordChecker.CallSiteLinkage.keep(2, null, error);
                }
            }
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw PasswordChecker.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same linking, using cell 3; it yields the pattern that verifyPassword splits records with.
     */
    private static String stringSite2(int index, long key) {
        PasswordChecker.CallSiteLinkage linked;
        try {
            linked = PasswordChecker.CallSiteLinkage.cells.get(3);
            if (linked == null) {
                try {
                    linked = PasswordChecker.CallSiteLinkage.keep(3, PasswordChecker.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
                } catch (LinkageError error) {
                    linked = PasswordChecker.CallSiteLinkage.keep(3, null, error);
                }
            }
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw PasswordChecker.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same linking, using cell 4; it yields the prefix for the salted string.
     */
    private static String stringSite3(int index, long key) {
        PasswordChecker.CallSiteLinkage linked;
        try {
            linked = PasswordChecker.CallSiteLinkage.cells.get(4);
            if (linked == null) {
                try {
                    linked = PasswordChecker.CallSiteLinkage.keep(4, PasswordChecker.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
                } catch (LinkageError error) {
                    linked = PasswordChecker.CallSiteLinkage.keep(4, null, error);
                }
            }
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw PasswordChecker.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same linking, using cell 5; it yields the text between the password and the salt.
     */
    private static String stringSite4(int index, long key) {
        PasswordChecker.CallSiteLinkage linked;
        try {
            linked = PasswordChecker.CallSiteLinkage.cells.get(5);
            if (linked == null) {
                try {
                    linked = PasswordChecker.CallSiteLinkage.keep(5, PasswordChecker.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
                } catch (LinkageError error) {
                    linked = PasswordChecker.CallSiteLinkage.keep(5, null, error);
                }
            }
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw PasswordChecker.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same linking, using cell 6; it yields the text between the salt and the second copy of the
     * password.
     */
    private static String stringSite5(int index, long key) {
        PasswordChecker.CallSiteLinkage linked;
        try {
            linked = PasswordChecker.CallSiteLinkage.cells.get(6);
            if (linked == null) {
                try {
                    linked = PasswordChecker.CallSiteLinkage.keep(6, PasswordChecker.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringSiteType()), null);
                } catch (LinkageError error) {
                    linked = PasswordChecker.CallSiteLinkage.keep(6, null, error);
                }
            }
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw PasswordChecker.CallSiteLinkage.pass(thrown);
        }
    }
}
