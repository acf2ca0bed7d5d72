/*
 * Decrypts configuration strings, builds a numeric constant table and produces salted password
 * hashes, all through static arrays held on PasswordHasher2. initConstants fills
 * PasswordHasher2.ints, which every other method indexes, so it must run first. initStrings then
 * fills PasswordHasher2.strings by calling the two decryption routines on pairs from
 * PasswordHasher2.rawStrings, and afterwards drops rawStrings. encrypt relies on both tables: it
 * checks its cost with powerOfTwo, derives a hash from a random salt and prefixes the result with
 * two decrypted strings and the cost.
 */
package com.prisarel.login;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Holds no instance state; every method is static and reads or writes arrays owned by
 * PasswordHasher2 rather than fields of this class.
 */
public class StringCipher14 {

    public static int hashSeed;
    private static int[] ids;
    private static char[] alphabet;
    private static String[] labels;
    private static int index;
    private static Pattern pattern;
    private static String tag;
    private static String[] keyTable;

    /**
     * Returns the plaintext, or null on any failure; the key is a digest of the seed's decimal
     * text followed by the username, so the same ciphertext decrypts only with the same seed and
     * username pair.
     */
    public static String decryptString(String encryptedBase64, String username, long baseSeed) {
        try {
            // The algorithm names are assembled byte by byte from ints entries, so they come out
            // right only after initConstants has filled the table.
            byte[] cipherNameBytes = new byte[PasswordHasher2.ints[12]];
            Charset charset = StandardCharsets.UTF_8;
            cipherNameBytes[PasswordHasher2.ints[9]] = (byte) PasswordHasher2.ints[22];
            cipherNameBytes[PasswordHasher2.ints[5]] = (byte) PasswordHasher2.ints[23];
            byte[] digestNameBytes = new byte[PasswordHasher2.ints[5]];
            cipherNameBytes[PasswordHasher2.ints[8]] = (byte) PasswordHasher2.ints[24];
            digestNameBytes[PasswordHasher2.ints[2]] = (byte) PasswordHasher2.ints[25];
            digestNameBytes[PasswordHasher2.ints[4]] = (byte) PasswordHasher2.ints[26];
            cipherNameBytes[PasswordHasher2.ints[10]] = (byte) PasswordHasher2.ints[27];
            cipherNameBytes[PasswordHasher2.ints[11]] = (byte) PasswordHasher2.ints[28];
            new String(digestNameBytes, charset);
            digestNameBytes[PasswordHasher2.ints[1]] = (byte) PasswordHasher2.ints[29];
            String digestName = new String(digestNameBytes, charset);
            cipherNameBytes[PasswordHasher2.ints[2]] = (byte) PasswordHasher2.ints[30];
            cipherNameBytes[PasswordHasher2.ints[1]] = (byte) PasswordHasher2.ints[31];
            cipherNameBytes[PasswordHasher2.ints[4]] = (byte) PasswordHasher2.ints[32];
            String cipherName = new String(cipherNameBytes, charset);
            // The digest input is string concatenation of the long and the username: for example
            // baseSeed 5 and username "ab" hash the UTF-8 bytes of "5ab", and a negative seed
            // keeps its minus sign.
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest
                    .getInstance(digestName)
                    .digest((baseSeed + username).getBytes(charset)), cipherName);
            Cipher cipher = Cipher.getInstance(cipherName);
            // The cipher mode is read from ints[4], which must hold the Cipher mode constant that
            // this routine needs.
            cipher.init(PasswordHasher2.ints[4], keySpec);
            String data = encryptedBase64;
            int length = encryptedBase64.length();
            char[] digitChars = new char[PasswordHasher2.ints[4]];
            digitChars[PasswordHasher2.ints[1]] = (char) PasswordHasher2.ints[33];
            digitChars[PasswordHasher2.ints[2]] = (char) PasswordHasher2.ints[34];
            String digits = new String(digitChars);
            int markerOffset = PasswordHasher2.ints[35];
            int marker;
            // the first character tells how long the numeric suffix is
            if (data.charAt(length + length * PasswordHasher2.ints[36])
                    == (char) (PasswordHasher2.ints[37]
                    / (Integer.parseInt(digits) + PasswordHasher2.ints[2]) * PasswordHasher2.ints[14]
                    + PasswordHasher2.ints[13]) + markerOffset) {
                // A matching marker character selects the wider numeric suffix below; any other
                // character selects the narrower one.
                marker = PasswordHasher2.ints[2];
                "".length();
                if (-GuardStringDecoder.decode("", (byte) 49, 65).length()
                        == PaddingStringDecoder.decode("", (byte) 49, 71).length()) {
                    return null;
                }
            } else {
                marker = PasswordHasher2.ints[1];
            }

            int hasMarker = marker;
            int wideSuffix = PasswordHasher2.ints[4];
            // The narrow suffix is always ints[2] characters shorter than the wide one, so the
            // marker decides between exactly two widths.
            int narrowSuffix = wideSuffix - PasswordHasher2.ints[2];
            String source = data;
            int sourceLength = data.length();
            int suffixLength;
            if (hasMarker != 0) {
                suffixLength = wideSuffix;
                "".length();
                if ((0xaf ^ 0xab) <= 0) {
                    return null;
                }
            } else {
                suffixLength = narrowSuffix;
            }

            // The trailing digits give how many leading characters to discard: a suffix of "07"
            // parses to 7, so data.substring(7) drops the first seven characters. A suffix that is
            // not a number throws NumberFormatException, and an offset beyond the length throws
            // StringIndexOutOfBoundsException; both end in the null return.
            String offsetText = source.substring(sourceLength - suffixLength);
            int offset = Integer.parseInt(offsetText);
            double unusedValue = 25.6737373474D;
            data = data.substring(offset);
            encryptedBase64.length();
            String trimmed = data;
            int start = PasswordHasher2.ints[2];
            int trimmedLength = data.length();
            int endTrim;
            if (hasMarker != 0) {
                endTrim = wideSuffix;
                "".length();
                if (CheckStringDecoder.decode("", (byte) 49, 68).length()
                        > (0x2f ^ 0x5d ^ (0x25 ^ 0x53))) {
                    return null;
                }
            } else {
                endTrim = narrowSuffix;
            }

            // After the offset cut, ints[2] more characters come off the front and the suffix
            // width comes off the end, leaving only the Base64 text; the suffix is still present
            // here because the offset cut only removed the front.
            byte[] payload = trimmed.substring(start, trimmedLength - endTrim).getBytes(charset);
            // Base64 decoding and doFinal both throw on malformed or wrongly keyed input, which
            // the catch turns into null.
            return new String(cipher.doFinal(Base64.getDecoder().decode(payload)), charset);
        } catch (Exception e) {
            // Every failure is swallowed after printing, so callers must treat a null result as a
            // failed decryption.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Each entry of strings is decrypted from two consecutive rawStrings entries, a ciphertext and
     * the text mixed into the key, together with a fixed seed; ints must already be filled because
     * both the array size and every index come from it.
     */
    private static void initStrings() {
        PasswordHasher2.strings = new String[PasswordHasher2.ints[14]];
        PasswordHasher2.strings[PasswordHasher2.ints[1]] = PasswordHasher2.decryptString(
                PasswordHasher2.rawStrings[PasswordHasher2.ints[1]],
                PasswordHasher2.rawStrings[PasswordHasher2.ints[2]],
                -5478062988379816052L
        );
        PasswordHasher2.strings[PasswordHasher2.ints[2]] = PasswordHasher2.decryptString(
                PasswordHasher2.rawStrings[PasswordHasher2.ints[4]],
                PasswordHasher2.rawStrings[PasswordHasher2.ints[5]],
                4770658066693349155L
        );
        PasswordHasher2.strings[PasswordHasher2.ints[4]] = PasswordHasher2.decryptString(
                PasswordHasher2.rawStrings[PasswordHasher2.ints[8]],
                PasswordHasher2.rawStrings[PasswordHasher2.ints[9]],
                1301289717563374233L
        );
        PasswordHasher2.strings[PasswordHasher2.ints[5]] = PasswordHasher2.decryptString(
                PasswordHasher2.rawStrings[PasswordHasher2.ints[10]],
                PasswordHasher2.rawStrings[PasswordHasher2.ints[11]],
                8575964630610571954L
        );
        PasswordHasher2.strings[PasswordHasher2.ints[8]] = PasswordHasher2.decryptString(
                PasswordHasher2.rawStrings[PasswordHasher2.ints[12]],
                PasswordHasher2.rawStrings[PasswordHasher2.ints[13]],
                4793056181101563972L
        );
        PasswordHasher2.strings[PasswordHasher2.ints[9]] = PasswordHasher2.decryptString(
                PasswordHasher2.rawStrings[PasswordHasher2.ints[14]],
                PasswordHasher2.rawStrings[PasswordHasher2.ints[15]],
                2569228694869523526L
        );
        // These entries go through decryptWithCallerKey, whose character key depends on the class
        // found on the call stack, so moving these calls into another class changes what they
        // decrypt to.
        PasswordHasher2.strings[PasswordHasher2.ints[10]] = PasswordHasher2.decryptWithCallerKey(
                PasswordHasher2.rawStrings[PasswordHasher2.ints[16]],
                PasswordHasher2.rawStrings[PasswordHasher2.ints[17]],
                -5169641860157757721L
        );
        PasswordHasher2.strings[PasswordHasher2.ints[11]] = PasswordHasher2.decryptWithCallerKey(
                PasswordHasher2.rawStrings[PasswordHasher2.ints[18]],
                PasswordHasher2.rawStrings[PasswordHasher2.ints[19]],
                -6458403062393585315L
        );
        PasswordHasher2.strings[PasswordHasher2.ints[12]] = PasswordHasher2.decryptWithCallerKey(
                PasswordHasher2.rawStrings[PasswordHasher2.ints[20]],
                PasswordHasher2.rawStrings[PasswordHasher2.ints[21]],
                4619680648130755520L
        );
        // This last entry takes its two inputs from decoder calls instead of rawStrings.
        PasswordHasher2.strings[PasswordHasher2.ints[13]] = PasswordHasher2.decryptWithCallerKey(
                ScrambledStringDecoder.decodeHigh("", (byte) 91, 70),
                ShiftStringDecoder.shiftDecode1212Alt("", (byte) 91, 71),
                -5701173751633321424L
        );
        // Clearing rawStrings means a second call to initStrings throws NullPointerException on
        // its first rawStrings access, so it can run only once.
        PasswordHasher2.rawStrings = null;
    }

    /**
     * Allocates all 40 slots that the other methods index, from constant expressions and decoder
     * result lengths; indexes outside 0 to 39 would throw ArrayIndexOutOfBoundsException.
     */
    private static void initConstants() {
        PasswordHasher2.ints = new int[40];
        PasswordHasher2.ints[0] = -(-(~0x3e0 & 0x1fff) & (~0x6060 & 0x7e7f));
        PasswordHasher2.ints[1] = OffsetStringDecoder.decodeOffset("", (byte) 58, 69).length()
                & (MaskStringDecoder.decode("", (byte) 58, 65).length()
                ^ -MixStringDecoder.decode("", (byte) 58, 65).length());
        PasswordHasher2.ints[2] = SeedStringDecoder.decode("", (byte) 58, 65).length();
        PasswordHasher2.ints[3] = -(~0x2004 & 0x3397) & (~0x484c & 0x5fde);
        PasswordHasher2.ints[4] = TableStringDecoder.decode("", (byte) 58, 65).length();
        PasswordHasher2.ints[5] = CharStringDecoder.decode("", (byte) 58, 67).length();
        PasswordHasher2.ints[6] = -(~0x1880 & 0x79d7) & (~0x1029 & 0x737f);
        PasswordHasher2.ints[7] = -(~0x1900 & 0x795a) & (~0x226 & 0x637f);
        // Java gives + and - higher precedence than ^, so each side of the ^ is summed first and
        // only the two sums are XORed.
        PasswordHasher2.ints[8] = 80 + 52 - 4 + 23 ^ 0 + 77 - -65 + 5;
        PasswordHasher2.ints[9] = 128 + 67 - 162 + 104 ^ 136 + 133 - 172 + 43;
        PasswordHasher2.ints[10] = 0x6e ^ 0x76 ^ (0x3d ^ 0x23);
        PasswordHasher2.ints[11] = 53 + 39 - 21 + 68 ^ 77 + 130 - 77 + 10;
        PasswordHasher2.ints[12] = 0x1d ^ 0x15;
        PasswordHasher2.ints[13] = 0x69 ^ 0x60;
        PasswordHasher2.ints[14] = 0x23 ^ 0x40 ^ (0xf8 ^ 0x91);
        PasswordHasher2.ints[15] = 0x10 ^ 0x1b;
        PasswordHasher2.ints[16] = 0xbc ^ 0xb0;
        PasswordHasher2.ints[17] = 0xce ^ 0xc3;
        PasswordHasher2.ints[18] = 0x34 ^ 0x3a;
        PasswordHasher2.ints[19] = 0xd ^ 2;
        PasswordHasher2.ints[20] = 0x26 ^ 0x36;
        PasswordHasher2.ints[21] = 0xd1 ^ 0xc0;
        PasswordHasher2.ints[22] = 0xe4 ^ 0x8d;
        PasswordHasher2.ints[23] = 0x7a ^ 0xd;
        PasswordHasher2.ints[24] = 192 + 16 - 147 + 153 ^ 28 + 155 - 139 + 132;
        PasswordHasher2.ints[25] = 0xfc ^ 0xb8;
        PasswordHasher2.ints[26] = 0x4d ^ 0x78;
        PasswordHasher2.ints[27] = 0x98 ^ 0xbc ^ (0xd9 ^ 0x8e);
        PasswordHasher2.ints[28] = 0x28 ^ 0x59 ^ (0xc ^ 0x15);
        PasswordHasher2.ints[29] = 33 + 67 - 2 + 127 ^ 20 + 122 - 68 + 98;
        PasswordHasher2.ints[30] = 0xdb ^ 0xb7;
        PasswordHasher2.ints[31] = 0x2f ^ 0x6e
                ^ OffsetStringDecoder.decodeOffset1212Alt("", (byte) 58, 70).length();
        PasswordHasher2.ints[32] = 1 ^ 0x39 ^ (0x7b ^ 0x2c);
        PasswordHasher2.ints[33] = 0x3d ^ 0x30 ^ (0x72 ^ 0x4d);
        PasswordHasher2.ints[34] = 0xfa ^ 0xc3;
        PasswordHasher2.ints[35] = 0x1b ^ 0x6e ^ (0xfd ^ 0xbf);
        PasswordHasher2.ints[36] = -OffsetStringDecoder.decodeOffset1212Alt("", (byte) 58, 70).length();
        PasswordHasher2.ints[37] = 0xa3 ^ 0x9f;
        PasswordHasher2.ints[38] = 0x85 ^ 0xa0 ^ (0x46 ^ 0x30);
        PasswordHasher2.ints[39] = 1 ^ 0x44;
    }

    /**
     * The mask test rejects any exponent with a bit set in ints[0]; without it, Java would use
     * only the low five bits of the shift count, so an exponent of 33 would quietly act as a shift
     * by 1.
     */
    private static int powerOfTwo(int exponent) {
        if ((exponent & PasswordHasher2.ints[0]) != 0) {
            // The message is the decrypted strings entry followed by the rejected exponent, so
            // initStrings must have run before a bad exponent can be reported.
            throw new IllegalArgumentException(PasswordHasher2.strings[PasswordHasher2.ints[1]] + exponent);
        }
        return PasswordHasher2.ints[2] << exponent;
    }

    /**
     * Works in two passes: first each character is XORed with its position and a seed altered by
     * the caller's class name, then the result is Base64 decoded and decrypted with a key derived
     * from the unaltered seed and the username.
     */
    public static String decryptWithCallerKey(String encryptedBase64, String username, long baseSeed) {
        try {
            // the calling class name is mixed into the character key
            StackTraceElement callerInfo = Thread.currentThread().getStackTrace()[PasswordHasher2.ints[4]];
            callerInfo.getLineNumber();
            String className = callerInfo.getClassName();
            long originalSeed = baseSeed;
            long seed = baseSeed;
            // Mixing the ciphertext length into the seed makes the character key differ for inputs
            // of different lengths.
            int keyLen = encryptedBase64.length() % PasswordHasher2.ints[9];
            String callerName;
            if (className != null) {
                callerName = className;
                "".length();
                if (null != null) {
                    return null;
                }
            } else {
                callerName = "";
            }
            // Because + binds tighter than ^, this computes seed ^ (keyLen + hashCode), with the
            // int sum widened to long before the XOR.
            baseSeed = seed ^ keyLen + callerName.hashCode();
            char[] decodedChars = new char[encryptedBase64.length()];
            int position = PasswordHasher2.ints[36];
            char[] encodedChars = encryptedBase64.toCharArray();
            int charCount = encodedChars.length;
            int charIndex = PasswordHasher2.ints[1];

            while (charIndex < charCount) {
                char current = encodedChars[charIndex];
                // The position is incremented before use, so the first character is written at
                // index ints[36] + 1.
                ++position;
                // The cast to char keeps only the low 16 bits of the long XOR, so only the low 16
                // bits of the altered seed affect each character.
                decodedChars[position] = (char) (int) (current ^ position ^ baseSeed);
                ++charIndex;
                "".length();
                if (-ASCIIStringDecoder.decode("", (byte) 101, 70).length()
                        >= TableStringDecoder.decodeAlt("", (byte) 101, 68).length()) {
                    return null;
                }
            }

            Charset charset = StandardCharsets.UTF_8;
            byte[] digestNameBytes = new byte[PasswordHasher2.ints[5]];
            digestNameBytes[PasswordHasher2.ints[2]] = (byte) PasswordHasher2.ints[25];
            digestNameBytes[PasswordHasher2.ints[4]] = (byte) PasswordHasher2.ints[26];
            new String(digestNameBytes, charset);
            String decoded = new String(decodedChars);
            digestNameBytes[PasswordHasher2.ints[1]] = (byte) PasswordHasher2.ints[29];
            String digestName = new String(digestNameBytes, charset);
            byte[] cipherNameBytes = new byte[PasswordHasher2.ints[5]];
            cipherNameBytes[PasswordHasher2.ints[4]] = (byte) PasswordHasher2.ints[38];
            cipherNameBytes[PasswordHasher2.ints[1]] = (byte) PasswordHasher2.ints[25];
            cipherNameBytes[PasswordHasher2.ints[2]] = (byte) PasswordHasher2.ints[39];
            String cipherName = new String(cipherNameBytes, charset);
            // The digest is cut to ints[12] bytes with Arrays.copyOf, which truncates a longer
            // digest and would zero-pad a shorter one; originalSeed is used here so the class-name
            // mixing affects only the first pass.
            SecretKeySpec keySpec = new SecretKeySpec(
                    Arrays.copyOf(MessageDigest.getInstance(digestName)
                            .digest((originalSeed + username).getBytes(charset)), PasswordHasher2.ints[12]),
                    cipherName
            );
            Cipher cipher = Cipher.getInstance(cipherName);
            cipher.init(PasswordHasher2.ints[4], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(decoded.getBytes(charset))), charset);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Produces a string of the form prefix, cost, separator, then URL-safe Base64 of salt followed
     * by hash; the prefix and separator come from strings, so initStrings must have run.
     */
    public static String encrypt(String password) {
        int cost = PasswordHasher2.ints[6];
        // Called only for its range check; an invalid cost throws here before any random bytes are
        // drawn.
        PasswordHasher2.powerOfTwo(cost);
        "".length();
        byte[] seedBytes = new byte[PasswordHasher2.ints[6]];
        (new SecureRandom()).nextBytes(seedBytes);
        SecureRandom random = new SecureRandom(seedBytes);
        byte[] salt = new byte[PasswordHasher2.ints[7]];
        random.nextBytes(salt);
        // One random CHARSET character is appended to the password before hashing and is not
        // written into the output; only the cost, salt and hash are.
        char randomChar = PasswordHasher2.CHARSET[random.nextInt(PasswordHasher2.CHARSET.length)];
        password += randomChar;
        byte[] hash = PasswordHasher2.deriveKey(password.toCharArray(), salt,
                PasswordHasher2.ints[2] << cost);
        // A null hash from deriveKey is turned into an exception instead of an encoded value.
        if (hash == null) {
            throw new IllegalStateException();
        }
        // Salt comes first and hash follows: with a 16-byte salt and a 32-byte hash the combined
        // array is 48 bytes, the salt filling indexes 0 to 15 and the hash starting at 16.
        byte[] combined = new byte[salt.length + hash.length];
        System.arraycopy(salt, PasswordHasher2.ints[1], combined,
                PasswordHasher2.ints[1], salt.length);
        System.arraycopy(hash, PasswordHasher2.ints[1], combined,
                salt.length, hash.length);
        // URL-safe Base64 without padding uses no '+', '/' or '=' characters; 48 bytes encode to
        // exactly 64 characters.
        Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        return PasswordHasher2.strings[PasswordHasher2.ints[8]]
                + cost + PasswordHasher2.strings[PasswordHasher2.ints[9]]
                + encoder.encodeToString(combined);
    }
}
