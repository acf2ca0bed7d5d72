/*
 * Holds an integer table and an array of strings recovered by decrypting encoded text with a
 * symmetric cipher. initConstants must run first, because initStrings and decrypt both read sizes,
 * indexes and byte values from intConstants. initStrings then decrypts one string from the first
 * two entries of encryptedParts and drops that array. decrypt reads a trailing decimal count, cuts
 * that many leading characters, then Base64-decodes and deciphers what remains, returning null on
 * any failure.
 */
package com.prisarel.login;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

class EncryptedStrings3 {

    static String cipherText;

    private static String[] strings;
    /**
     * Read only by initStrings, which uses its first two entries before setting it to null.
     */
    private static String[] encryptedParts;
    private static int[] intConstants;

    /**
     * Mixes literals with lengths of decoded strings; entry 23 is negated, and decrypt multiplies
     * the input length by it when picking the character it tests.
     */
    private static void initConstants() {
        intConstants = new int[27];
        intConstants[0] = 0;
        intConstants[1] = StringDecoder4.decodeOffset949("\u03d5", (byte) 89, 69).length();
        intConstants[2] = 8;
        intConstants[3] = 5;
        intConstants[4] = 105;
        intConstants[5] = StringDecoder21.decodeShiftedLow("\u009f\u00a0\u00a1", (byte) 89, 67).length();
        intConstants[6] = 119;
        intConstants[7] = 4;
        intConstants[8] = 102;
        intConstants[9] = 68;
        intConstants[10] = StringDecoder13.decodeIndexed949("\u03d5\u03d6", (byte) 89, 69).length();
        intConstants[11] = 53;
        intConstants[12] = 6;
        intConstants[13] = 115;
        intConstants[14] = 7;
        intConstants[15] = 104;
        intConstants[16] = 77;
        intConstants[17] = 108;
        intConstants[18] = 66;
        intConstants[19] = 111;
        intConstants[20] = 50;
        intConstants[21] = 57;
        intConstants[22] = 55;
        intConstants[23] = -StringDecoder15.decodeWithOffset949("\u03d5", (byte) 89, 68).length();
        intConstants[24] = 60;
        intConstants[25] = 10;
        intConstants[26] = 9;
    }

    private static void initStrings() {
        strings = new String[intConstants[1]];
        // The seed is a fixed literal, so the key depends only on it and the second encrypted
        // part.
        strings[intConstants[0]] = decrypt(encryptedParts[intConstants[0]], encryptedParts[intConstants[1]], 3670183012626516322L);
        // After this, a second call would index a null array, so the method can run only once.
        encryptedParts = null;
    }

    /**
     * Never throws for bad input; every error path ends in null, so callers must check the result.
     */
    public static String decrypt(String string, String algorithm, long seed) {
        try {
            // Both byte arrays are filled out of order and turned into text only once complete;
            // the results name the digest and cipher algorithms used below.
            byte[] aesBytes = new byte[intConstants[2]];
            Charset charset = StandardCharsets.UTF_8;
            aesBytes[intConstants[3]] = (byte) intConstants[4];
            aesBytes[intConstants[5]] = (byte) intConstants[6];
            byte[] shaBytes = new byte[intConstants[5]];
            aesBytes[intConstants[7]] = (byte) intConstants[8];
            shaBytes[intConstants[1]] = (byte) intConstants[9];
            shaBytes[intConstants[10]] = (byte) intConstants[11];
            aesBytes[intConstants[12]] = (byte) intConstants[13];
            aesBytes[intConstants[14]] = (byte) intConstants[15];
            new String(shaBytes, charset);
            shaBytes[intConstants[0]] = (byte) intConstants[16];
            String sha = new String(shaBytes, charset);
            aesBytes[intConstants[1]] = (byte) intConstants[17];
            aesBytes[intConstants[0]] = (byte) intConstants[18];
            aesBytes[intConstants[10]] = (byte) intConstants[19];
            String aes = new String(aesBytes, charset);
            // the key is the digest of the seed followed by the second part
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance(sha).digest(String.valueOf(seed + algorithm).getBytes(charset)), aes);
            Cipher cipher = Cipher.getInstance(aes);
            // The mode is taken from the table rather than from a Cipher constant.
            cipher.init(intConstants[10], secretKeySpec);
            String theString = string;
            int length = string.length();
            char[] Earray = new char[intConstants[10]];
            Earray[intConstants[0]] = (char) intConstants[20];
            Earray[intConstants[1]] = (char) intConstants[21];
            // Parsed as an integer inside the character test below.
            String E = new String(Earray);
            int intendedSeed = intConstants[22];
            // the first character selects how long the trailing length field is
            int flag;
            // The index is length plus length times entry 23, and the expected character is
            // computed from table values plus intendedSeed.
            if (theString.charAt(length + length * intConstants[23])
                    == (char) (intConstants[24] / (Integer.parseInt(E) + intConstants[1]) * intConstants[25] + intConstants[26])
                    + intendedSeed) {
                flag = intConstants[1];
                "".length();
                // Each of these guards compares decoded lengths with zero or with each other, and
                // returns null when it holds.
                if (PredicateStringDecoder.decodePredicate("\u009f\u00a0\u00a1", (byte) 117, 65).length() <= 0) {
                    return null;
                }
            } else {
                flag = intConstants[0];
            }
            int argLength = intConstants[10] - intConstants[1];
            String cost = string;
            int parsed = string.length();
            int suffixLength;
            if (flag != 0) {
                suffixLength = intConstants[10];
                "".length();
                if (PredicateStringDecoder.decodePredicate("\u009f\u00a0", (byte) 117, 65).length()
                        < CheckStringDecoder.decodeCheck("\u04dc", (byte) 117, 70).length()) {
                    return null;
                }
            } else {
                suffixLength = argLength;
            }
            // The last suffixLength characters hold a decimal count; for a two-character field
            // ending in "12", lengthToRemove is 12.
            String length2 = cost.substring(parsed - suffixLength);
            // Non-digit characters make parseInt throw, which the catch turns into null.
            int lengthToRemove = Integer.parseInt(length2);
            double math = 25.6737373474D;
            // A count larger than the string's length throws here and also yields null.
            string = string.substring(lengthToRemove);
            theString.length();
            int trimmedLength = string.length();
            int endLength;
            if (flag != 0) {
                endLength = intConstants[10];
                "".length();
                if (FallbackStringDecoder.decodeOffsetHighAlt("\u04dc", (byte) 117, 70).length() == 0) {
                    return null;
                }
            } else {
                endLength = argLength;
            }
            // endLength is chosen exactly as suffixLength was, so this slice starts at index
            // intConstants[1] and stops just before the trailing count field.
            byte[] stringBytes = string.substring(intConstants[1], trimmedLength - endLength).getBytes(charset);
            // Wrong padding or a key mismatch throws inside doFinal and also ends in null.
            return new String(cipher.doFinal(Base64.getDecoder().decode(stringBytes)), charset);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }
}
