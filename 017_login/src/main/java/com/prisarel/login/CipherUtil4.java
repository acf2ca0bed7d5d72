/*
 * Hashes and checks passwords in a salted format and decodes encrypted text, using the shared
 * static tables ints, strings and rawStrings from PasswordHasher2. encrypt appends one random
 * character from PasswordHasher2.CHARSET, derives key bytes with PasswordHasher2.deriveKey, and
 * writes a prefix, the cost exponent, a separator and URL-safe Base64 of the salt followed by the
 * derived bytes. verifyHash parses that layout and retries every character of the set.
 * decryptWithKey and decryptWithCaller rebuild algorithm names from ints, hash a seed and key into
 * a SecretKeySpec and run a Cipher over Base64 input. Every method indexes ints, which
 * initConstants fills; initStrings reads rawStrings, which loadSourceParts sets, and then clears
 * it.
 */
package com.prisarel.login;

import static com.prisarel.login.PasswordHasher2.ints;
import static com.prisarel.login.PasswordHasher2.rawStrings;
import static com.prisarel.login.PasswordHasher2.strings;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.Base64;
import java.util.regex.Matcher;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class CipherUtil4 {
    private static int unusedIndex;
    public static int unusedCounter;
    private static char[] randomChars;
    private static int[] unusedIntTable;
    private static String[] unusedStringTable;
    private static String unusedText;
    private static String[] unusedNameTable;

    /**
     * Returns null instead of throwing on any failure, for example unparsable digits, a division
     * by zero in the flag test, a bad substring range or a cipher error. The key is the full
     * digest of the seed and key joined as text, because long + String concatenates: seed 5 with
     * key "ab" hashes "5ab".
     */
    public static String decryptWithKey(String encodedText, String key, long seed) {
        try {
            byte[] algorithmBytes = new byte[ints[12]];
            Charset charset = StandardCharsets.UTF_8;
            algorithmBytes[ints[9]] = (byte) ints[22];
            algorithmBytes[ints[5]] = (byte) ints[23];
            byte[] digestNameBytes = new byte[ints[5]];
            algorithmBytes[ints[8]] = (byte) ints[24];
            digestNameBytes[ints[2]] = (byte) ints[25];
            digestNameBytes[ints[4]] = (byte) ints[26];
            algorithmBytes[ints[10]] = (byte) ints[27];
            algorithmBytes[ints[11]] = (byte) ints[28];
            new String(digestNameBytes, charset);
            digestNameBytes[ints[1]] = (byte) ints[29];
            // Only the slots written above are set before this read; any other slot of the
            // ints[5]-byte array stays zero.
            String digestAlgorithm = new String(digestNameBytes, charset);
            algorithmBytes[ints[2]] = (byte) ints[30];
            algorithmBytes[ints[1]] = (byte) ints[31];
            algorithmBytes[ints[4]] = (byte) ints[32];
            // Built only after every assignment to algorithmBytes, so the order of these writes
            // decides the name.
            String cipherAlgorithm = new String(algorithmBytes, charset);
            SecretKeySpec keySpec = new SecretKeySpec(
                    MessageDigest.getInstance(digestAlgorithm).digest(String.valueOf(seed + key).getBytes(charset)),
                    cipherAlgorithm
            );
            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            // The cipher mode is whatever constant ints[4] holds.
            cipher.init(ints[4], keySpec);
            String data = encodedText;
            int textLength = encodedText.length();
            char[] markerChars = new char[ints[4]];
            markerChars[ints[1]] = (char) ints[33];
            markerChars[ints[2]] = (char) ints[34];
            String marker = new String(markerChars);
            int markerOffset = ints[35];
            // the last character decides whether the trailing length field is long or short
            boolean guardFlag = data.charAt(textLength + textLength * ints[36]) == (char) (ints[37] / (Integer.parseInt(marker) + ints[2]) * ints[14] + ints[13]) + markerOffset;
            if (guardFlag) {
                "".length();
                if (-CharShiftDecoder.decodeChars("", (byte) 111, 67).length() == ShiftDecoder.decodeShiftedAlt("", (byte) 111, 70).length()) {
                    return null;
                }
            }
            // The two suffix widths differ by ints[2], and guardFlag picks between them both here
            // and when trimming the payload below.
            int longSuffix = ints[4];
            int shortSuffix = longSuffix - ints[2];
            String dataCopy = data;
            int dataLength = data.length();
            int suffixLength;
            if (guardFlag) {
                suffixLength = longSuffix;
                "".length();
                if ((175 ^ 171) <= 0) {
                    return null;
                }
            } else {
                suffixLength = shortSuffix;
            }
            // The length field is read from the end of the untouched input, before data is cut.
            String lengthText = dataCopy.substring(dataLength - suffixLength);
            // The trailing digits give how many leading characters to drop: if the field read
            // "12", the first 12 characters would be discarded. Non-digits raise
            // NumberFormatException, which the catch turns into null.
            int dataStart = Integer.parseInt(lengthText);
            double ratio = 25.6737373474;
            data = data.substring(dataStart);
            @SuppressWarnings("unused")
            int dataEnd = encodedText.length();
            // After slicing, data still ends in the same length field, so it must be trimmed
            // again.
            String payload = data;
            int payloadStart = ints[2];
            int payloadLength = data.length();
            int payloadSuffix;
            if (guardFlag) {
                payloadSuffix = longSuffix;
                "".length();
                if (TextShiftDecoder.decodeText("", (byte) 111, 71).length() > (47 ^ 93 ^ (37 ^ 83))) {
                    return null;
                }
            } else {
                payloadSuffix = shortSuffix;
            }
            // Keeps the text from index ints[2] up to, but not including, the trailing length
            // field; a range that is out of bounds throws and ends in null.
            byte[] payloadBytes = payload.substring(payloadStart, payloadLength - payloadSuffix).getBytes(charset);
            // Base64 is decoded first, then the cipher runs, then the bytes are read as UTF-8.
            return new String(cipher.doFinal(Base64.getDecoder().decode(payloadBytes)), charset);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Fills ints[14] slots from consecutive pairs in rawStrings, each pair being a text and its
     * key plus a fixed seed. The last pair comes from decoder calls instead. Clearing rawStrings
     * means a second call would throw NullPointerException, so this runs once, after
     * loadSourceParts.
     */
    private static void initStrings() {
        strings = new String[ints[14]];
        strings[ints[1]] = PasswordHasher2.decryptString(rawStrings[ints[1]], rawStrings[ints[2]], -5478062988379816052L);
        strings[ints[2]] = PasswordHasher2.decryptString(rawStrings[ints[4]], rawStrings[ints[5]], 4770658066693349155L);
        strings[ints[4]] = PasswordHasher2.decryptString(rawStrings[ints[8]], rawStrings[ints[9]], 1301289717563374233L);
        strings[ints[5]] = PasswordHasher2.decryptString(rawStrings[ints[10]], rawStrings[ints[11]], 8575964630610571954L);
        strings[ints[8]] = PasswordHasher2.decryptString(rawStrings[ints[12]], rawStrings[ints[13]], 4793056181101563972L);
        strings[ints[9]] = PasswordHasher2.decryptString(rawStrings[ints[14]], rawStrings[ints[15]], 2569228694869523526L);
        strings[ints[10]] = PasswordHasher2.decryptWithCallerKey(rawStrings[ints[16]], rawStrings[ints[17]], -5169641860157757721L);
        strings[ints[11]] = PasswordHasher2.decryptWithCallerKey(rawStrings[ints[18]], rawStrings[ints[19]], -6458403062393585315L);
        strings[ints[12]] = PasswordHasher2.decryptWithCallerKey(rawStrings[ints[20]], rawStrings[ints[21]], 4619680648130755520L);
        strings[ints[13]] = PasswordHasher2.decryptWithCallerKey(
                StringUnshifter.unshiftOffset1212Alt("", (byte) 87, 70),
                ShiftDecoder.decodeShifted("", (byte) 87, 71),
                -5701173751633321424L
        );
        rawStrings = null;
    }

    /**
     * Returns the ints[2] result on a match and the ints[1] result when the pattern fails or no
     * character matches. Format or decoding errors are not caught and propagate.
     */
    public static boolean verifyHash(String password, String hash) {
        Matcher matcher = PasswordHasher2.HASH_PATTERN.matcher(hash);
        if (matcher.matches()) {
            // The captured exponent becomes the iteration count, matching encrypt, which passes
            // ints[2] << power.
            int cost = PasswordHasher2.powerOfTwo(Integer.parseInt(matcher.group(ints[2])));
            byte[] hashBytes = Base64.getUrlDecoder().decode(matcher.group(ints[4]));
            // The salt slice must match the ints[7]-byte salt that encrypt writes ahead of the
            // derived bytes.
            byte[] salt = Arrays.copyOfRange(hashBytes, ints[1], ints[7]);
            // the hash was made with one unknown character appended, so every candidate is tried
            for (char c : PasswordHasher2.CHARSET) {
                // Each character costs one full key derivation, so a mismatch runs CHARSET.length
                // derivations.
                byte[] candidate = PasswordHasher2.deriveKey(String.valueOf(new StringBuilder().append(password).append(c)).toCharArray(), salt, cost);
                if (candidate == null) {
                    // A failed derivation stops the search at once, with the same result as no
                    // match.
                    return ints[1] != 0;
                }
                int diff = ints[1];
                for (int i = ints[1]; i < candidate.length; i++) {
                    // Differences are ORed across every byte instead of returning at the first
                    // mismatch. A stored value shorter than salt plus derived length throws
                    // ArrayIndexOutOfBoundsException.
                    diff |= hashBytes[salt.length + i] ^ candidate[i];
                    "".length();
                    if (StringDecoder5.decodeOffset1212Alt("", (byte) 69, 71).length() < 0) {
                        return ((12 + 146 - 75 + 69 ^ 29 + 137 - 52 + 30) & (194 ^ 166 ^ (110 ^ 2) ^ -StringDecoder20.decodeOffset1212("", (byte) 69, 71).length()) & 1) != 0;
                    }
                }
                if (diff == 0) {
                    return ints[2] != 0;
                }
                "".length();
                if (StringDecryptorAlt.decryptShift127("", (byte) 69, 65).length() == 0) {
                    return ((195 ^ 142 ^ (72 ^ 86)) & (32 ^ 126 ^ (15 ^ 2) ^ -StringUnshifter.unshiftOffset949Alt("", (byte) 69, 68).length()) & 1) != 0;
                }
            }
        }
        return ints[1] != 0;
    }

    /**
     * Takes the source file name from the frame at ints[1] of a new exception's stack trace, cuts
     * it between two decoded delimiters and splits it on a third. A missing delimiter makes
     * indexOf or lastIndexOf return -1, which can make substring throw.
     */
    private static void loadSourceParts() {
        String fileName = new Exception().getStackTrace()[ints[1]].getFileName();
        rawStrings = fileName.substring(fileName.indexOf(StringDecryptorAlt.decryptShift949("", (byte) 78, 68)) + ints[2], fileName.lastIndexOf(LookupStringDecoder.shiftBack127("", (byte) 78, 65))).split(StringDecryptorAlt.decryptShift949Copy("", (byte) 78, 69));
    }

    /**
     * The key length ints[3] is in bits, as PBEKeySpec expects, and the algorithm name comes from
     * strings, so initStrings must have run. Either checked exception is printed, logged as severe
     * with a prefix from strings, and turned into a null return.
     */
    private static byte[] deriveKey(char[] password, byte[] salt, int iterations) {
        PBEKeySpec spec = new PBEKeySpec(password, salt, iterations, ints[3]);
        try {
            return SecretKeyFactory.getInstance(strings[ints[2]]).generateSecret(spec).getEncoded();
        } catch (InvalidKeySpecException e) {
            Exception failure = e;
            ((InvalidKeySpecException)failure).printStackTrace();
            MessageLogger2.logSevere(String.valueOf(new StringBuilder().append(strings[ints[4]]).append(((InvalidKeySpecException)failure).getMessage())));
            "".length();
            if (StringDecoder.decodeAsciiB("", (byte) 16, 65).length() <= 0) {
                return null;
            }
        } catch (NoSuchAlgorithmException e) {
            Exception failure = e;
            ((NoSuchAlgorithmException)failure).printStackTrace();
            MessageLogger2.logSevere(String.valueOf(new StringBuilder().append(strings[ints[5]]).append(((NoSuchAlgorithmException)failure).getMessage())));
        }
        return null;
    }

    /**
     * Rejects an exponent with any bit of the ints[0] mask set, since Java masks int shift
     * distances and a larger exponent would wrap. Otherwise exponent 10 gives ints[2] << 10, that
     * is ints[2] * 1024.
     */
    private static int powerOfTwo(int exponent) {
        if ((exponent & ints[0]) != 0) {
            throw new IllegalArgumentException(String.valueOf(new StringBuilder().append(strings[ints[1]]).append(exponent)));
        }
        return ints[2] << exponent;
    }

    /**
     * The stack frame at ints[4] supplies the class name whose hash alters the unscrambling seed,
     * so the same input decodes differently when called from another class. A null class name
     * falls back to "", whose hash is 0.
     */
    public static String decryptWithCaller(String encodedText, String key, long seed) {
        try {
            StackTraceElement caller = Thread.currentThread().getStackTrace()[ints[4]];
            int lineNumber = caller.getLineNumber();
            String callerClass = caller.getClassName();
            long baseSeed = seed;
            long originalSeed = seed;
            int lengthMod = encodedText.length() % ints[9];
            String classText;
            if (callerClass != null) {
                classText = callerClass;
                "".length();
                if (null != null) {
                    return null;
                }
            } else {
                classText = "";
            }
            String className = classText;
            int hash = className.hashCode();
            // Addition binds tighter than XOR, so lengthMod 3 and hash 10 give originalSeed ^ 13.
            seed = originalSeed ^ lengthMod + hash;
            char[] scrambled = new char[encodedText.length()];
            // The index is incremented before use, so the first character is XORed with ints[36] +
            // 1.
            int scrambleIndex = ints[36];
            char[] chars = encodedText.toCharArray();
            int charCount = chars.length;
            int charPos = ints[1];
            while (charPos < charCount) {
                int charCode = chars[charPos];
                scrambleIndex++;
                // The long result is narrowed to char, so only the low 16 bits of seed and index
                // affect each character.
                scrambled[scrambleIndex] = (char) (int) (charCode ^ scrambleIndex ^ seed);
                charPos++;
                "".length();
                if (-CharShiftCipher.unshiftChars949("", (byte) 31, 68).length() >= StringDecryptorAlt.decryptShift949("", (byte) 31, 68).length()) {
                    return null;
                }
            }
            Charset charset = StandardCharsets.UTF_8;
            byte[] digestNameBytes = new byte[ints[5]];
            digestNameBytes[ints[2]] = (byte) ints[25];
            digestNameBytes[ints[4]] = (byte) ints[26];
            new String(digestNameBytes, charset);
            String encodedText2 = new String(scrambled);
            digestNameBytes[ints[1]] = (byte) ints[29];
            String digestAlgorithm = new String(digestNameBytes, charset);
            byte[] cipherNameBytes = new byte[ints[5]];
            cipherNameBytes[ints[4]] = (byte) ints[38];
            cipherNameBytes[ints[1]] = (byte) ints[25];
            cipherNameBytes[ints[2]] = (byte) ints[39];
            String cipherAlgorithm = new String(cipherNameBytes, charset);
            // Unlike decryptWithKey, the key uses the unmodified seed and the digest is cut or
            // zero-padded to ints[12] bytes by Arrays.copyOf.
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestAlgorithm).digest(String.valueOf(new StringBuilder().append(baseSeed).append(key)).getBytes(charset)), ints[12]), cipherAlgorithm);
            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            // Uses the same ints[4] mode constant as decryptWithKey.
            cipher.init(ints[4], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encodedText2.getBytes(charset))), charset);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * ints[6] serves both as the cost exponent and as the number of seed bytes for the second
     * SecureRandom.
     */
    public static String encrypt(String rawPassword) {
        int power = ints[6];
        PasswordHasher2.powerOfTwo(power);
        "".length();
        byte[] seedBytes = new byte[ints[6]];
        new SecureRandom().nextBytes(seedBytes);
        SecureRandom random = new SecureRandom(seedBytes);
        // The salt width ints[7] must stay equal to the slice length verifyHash uses.
        byte[] saltBytes = new byte[ints[7]];
        random.nextBytes(saltBytes);
        // one random character from the shared set is appended before hashing
        char extraChar = PasswordHasher2.CHARSET[random.nextInt(PasswordHasher2.CHARSET.length)];
        rawPassword = String.valueOf(new StringBuilder().append(rawPassword).append(extraChar));
        byte[] derivedKey = PasswordHasher2.deriveKey(rawPassword.toCharArray(), saltBytes, ints[2] << power);
        // A null from derivation becomes IllegalStateException, so no hash without derived bytes
        // is ever returned.
        if (derivedKey == null) {
            throw new IllegalStateException();
        }
        byte[] combined = new byte[saltBytes.length + derivedKey.length];
        System.arraycopy(saltBytes, ints[1], combined, ints[1], saltBytes.length);
        System.arraycopy(derivedKey, ints[1], combined, saltBytes.length, derivedKey.length);
        // Padding is dropped, which Java's URL decoder in verifyHash still accepts.
        Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        // Layout is prefix, decimal exponent, separator, then salt followed by derived bytes;
        // HASH_PATTERN must capture the exponent and the Base64 part as groups ints[2] and
        // ints[4].
        return String.valueOf(new StringBuilder().append(strings[ints[8]]).append(power).append(strings[ints[9]]).append(encoder.encodeToString(combined)));
    }

    private static void initConstants() {
        // Forty slots are filled, some from bit arithmetic and some from decoder result lengths,
        // so those decoder classes must be loadable before any method here runs.
        ints = new int[40];
        ints[0] = -(-(~0x3e0 & 0x1fff) & (~0x6060 & 0x7e7f));
        ints[1] = StringDecoder5.decodeOffset1212Alt("", (byte) 39, 71).length() & (StringDecoder21.decodeShiftedLowAlt("", (byte) 39, 65).length() ^ -StringDecoder17.decodeCharsMinus1212("", (byte) 39, 70).length());
        ints[2] = StringDecoder21.decodeShiftedLow("", (byte) 39, 67).length();
        ints[3] = -(~0x2004 & 0x3397) & (~0x484c & 0x5fde);
        ints[4] = StringCipherUtils.unshiftCharsByOffset1212("", (byte) 39, 71).length();
        ints[5] = StringDecoder12.decodeShift1212Alt("", (byte) 39, 71).length();
        ints[6] = -(~0x1880 & 0x79d7) & (~0x1029 & 0x737f);
        ints[7] = -(~0x1900 & 0x795a) & (~0x226 & 0x637f);
        ints[8] = 80 + 52 - 4 + 23 ^ 0 + 77 - -65 + 5;
        ints[9] = 128 + 67 - 162 + 104 ^ 136 + 133 - 172 + 43;
        ints[10] = 110 ^ 118 ^ (61 ^ 35);
        ints[11] = 53 + 39 - 21 + 68 ^ 77 + 130 - 77 + 10;
        ints[12] = 29 ^ 21;
        ints[13] = 105 ^ 96;
        ints[14] = 35 ^ 64 ^ (248 ^ 145);
        ints[15] = 16 ^ 27;
        ints[16] = 188 ^ 176;
        ints[17] = 206 ^ 195;
        ints[18] = 52 ^ 58;
        ints[19] = 13 ^ 2;
        ints[20] = 38 ^ 54;
        ints[21] = 209 ^ 192;
        ints[22] = 228 ^ 141;
        ints[23] = 122 ^ 13;
        ints[24] = 192 + 16 - 147 + 153 ^ 28 + 155 - 139 + 132;
        ints[25] = 252 ^ 184;
        ints[26] = 77 ^ 120;
        ints[27] = 152 ^ 188 ^ (217 ^ 142);
        ints[28] = 40 ^ 89 ^ (12 ^ 21);
        ints[29] = 33 + 67 - 2 + 127 ^ 20 + 122 - 68 + 98;
        ints[30] = 219 ^ 183;
        ints[31] = 47 ^ 110 ^ StringDecoder5.decodeOffset949Alt("", (byte) 39, 68).length();
        ints[32] = 1 ^ 57 ^ (123 ^ 44);
        ints[33] = 61 ^ 48 ^ (114 ^ 77);
        ints[34] = 250 ^ 195;
        ints[35] = 27 ^ 110 ^ (253 ^ 191);
        ints[36] = -StringDecoder22.decodeWide("", (byte) 39, 71).length();
        ints[37] = 163 ^ 159;
        ints[38] = 133 ^ 160 ^ (70 ^ 48);
        ints[39] = 1 ^ 68;
    }
}
