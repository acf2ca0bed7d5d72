/*
 * Recovers plain text from an encoded string. decrypt builds a cipher name and a digest name from
 * byte values in AesStringCipher.intConstants7, hashes the salt followed by the key text to form
 * the secret key, cuts a numeric suffix and a leading prefix from the input, then Base64-decodes
 * the rest and runs the cipher on it. initConstants fills that shared table, so it must have run
 * before decrypt. verifyHash compares a given value with AesStringCipher.buildLabel. Any exception
 * inside decrypt is printed and becomes a null result.
 */
package com.prisarel.login;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class CipherStrings4 extends StringCipher5 {

    private static int[] unusedIntArray;

    private static String unusedText;

    private static String[] unusedStrings;

    private static String[] unusedStringArray;

    /**
     * Checks whether the given value equals the one built from the other two arguments.
     *
     * @param hash the expected value
     * @param str the first input for the built value
     * @param type the second input for the built value
     * @return true if both values are equal, false otherwise
     */
    public static boolean verifyHash(String hash, String str, String type) {
        // A null hash throws NullPointerException here instead of returning false, and
        // String.equals makes the comparison exact and case-sensitive.
        return hash.equals(AesStringCipher.buildLabel(str, type));
    }

    /**
     * Decrypts an encoded string with a key derived from a digest of the salt and the key text.
     *
     * @param encrypted the encoded string
     * @param cipher the key text used for decryption
     * @param salt the salt value for decryption
     * @return the decrypted string, or null if decryption fails
     */
    public static String decrypt(String encrypted, String cipher, long salt) {
        try {
            // The cipher-name bytes are set one index at a time in the steps below, mixed in with
            // the digest-name bytes. Every index written must be below intConstants7[8], or
            // ArrayIndexOutOfBoundsException reaches the catch and decrypt returns null.
            byte[] secretBytes = new byte[AesStringCipher.intConstants7[8]];
            Charset charset = StandardCharsets.UTF_8;

            secretBytes[AesStringCipher.intConstants7[5]] = (byte) AesStringCipher.intConstants7[10];
            secretBytes[AesStringCipher.intConstants7[3]] = (byte) AesStringCipher.intConstants7[11];
            // This array supplies the name handed to MessageDigest.getInstance, and no
            // initialization vector is ever passed to the cipher.
            byte[] ivBytes = new byte[AesStringCipher.intConstants7[3]];
            secretBytes[AesStringCipher.intConstants7[4]] = (byte) AesStringCipher.intConstants7[12];
            ivBytes[AesStringCipher.intConstants7[1]] = (byte) AesStringCipher.intConstants7[13];
            ivBytes[AesStringCipher.intConstants7[2]] = (byte) AesStringCipher.intConstants7[14];
            secretBytes[AesStringCipher.intConstants7[6]] = (byte) AesStringCipher.intConstants7[15];
            secretBytes[AesStringCipher.intConstants7[7]] = (byte) AesStringCipher.intConstants7[16];
            String digestAlgorithm = new String(ivBytes, charset);
            ivBytes[AesStringCipher.intConstants7[0]] = (byte) AesStringCipher.intConstants7[17];
            // The name is rebuilt once its last byte is set, and this string replaces the one from
            // the line above before it is used.
            digestAlgorithm = new String(ivBytes, charset);
            secretBytes[AesStringCipher.intConstants7[1]] = (byte) AesStringCipher.intConstants7[18];
            secretBytes[AesStringCipher.intConstants7[0]] = (byte) AesStringCipher.intConstants7[19];
            secretBytes[AesStringCipher.intConstants7[2]] = (byte) AesStringCipher.intConstants7[20];
            String algorithm = new String(secretBytes, charset);
            // The key bytes are the digest of the decimal text of salt followed directly by the
            // key text; for example, salt 42 and key text "ab" hash the string "42ab". The same
            // name is used as both the key algorithm and the Cipher transformation, so the digest
            // length must be a key size that cipher accepts.
            SecretKeySpec secretKey = new SecretKeySpec(
                    MessageDigest.getInstance(digestAlgorithm)
                            .digest(String.valueOf(new StringBuilder()
                                            .append(salt)
                                            .append(cipher))
                                    .getBytes(charset)),
                    algorithm
            );

            Cipher cipherInstance = Cipher.getInstance(algorithm);
            // Cipher.init gets its mode as a plain int from the table. A value outside the Cipher
            // mode constants makes init throw, which ends in a null result.
            cipherInstance.init(AesStringCipher.intConstants7[2], secretKey);

            String encryptedText = encrypted;
            int encryptedLength = encrypted.length();
            // These two characters form a string that the condition below parses as an integer.
            // Non-digit characters would throw NumberFormatException and give null.
            char[] delimiterChars = new char[AesStringCipher.intConstants7[2]];
            delimiterChars[AesStringCipher.intConstants7[0]] = (char) AesStringCipher.intConstants7[21];
            delimiterChars[AesStringCipher.intConstants7[1]] = (char) AesStringCipher.intConstants7[22];
            String delimiter = new String(delimiterChars);
            int delimiterOffset = AesStringCipher.intConstants7[23];

            int delimiterValue;
            // The checked position is the length times (1 + intConstants7[24]), and entry 24 is a
            // negated decoded-string length. The match decides how wide the trailing numeric field
            // is. A position outside the string throws StringIndexOutOfBoundsException and gives
            // null.
            if (encryptedText.charAt(encryptedLength + encryptedLength * AesStringCipher.intConstants7[24])
                    == (char) (AesStringCipher.intConstants7[25]
                    / (Integer.parseInt(delimiter) + AesStringCipher.intConstants7[1])
                    * AesStringCipher.intConstants7[26] + AesStringCipher.intConstants7[9])
                    + delimiterOffset) {
                delimiterValue = AesStringCipher.intConstants7[1];
                "".length();
                if (GuardStringDecoder.decodeGuard("\u009f", (byte) 113, 67).length()
                        < ((0x3d ^ 0x5c) & ~(4 ^ 0x65))) {
                    return null;
                }
            } else {
                delimiterValue = AesStringCipher.intConstants7[0];
            }

            int delimiterIndex = delimiterValue;
            int fullSuffix = AesStringCipher.intConstants7[2];
            int shortSuffix = fullSuffix - AesStringCipher.intConstants7[1];
            int index;

            // When the check above matched, the suffix width is fullSuffix (intConstants7[2]);
            // otherwise it is fullSuffix minus intConstants7[1].
            if (delimiterIndex != 0) {
                index = fullSuffix;
                "".length();
                if (StringDecoder9.decodeOffsetLargeAlt("\u03d5", (byte) 113, 69).length()
                        > StringDecrypter2.decodeShift127A("\u009f", (byte) 113, 65).length()) {
                    return null;
                }
            } else {
                index = shortSuffix;
            }

            // The last index characters are parsed as a decimal count. For example, with index 2
            // and input ending in "07", the count is 7, and the next step drops that many leading
            // characters. A non-numeric tail, or a count larger than the string length, sends
            // control to the catch and the result is null.
            int secretKeyLengthFromEncrypted =
                    Integer.parseInt(encryptedText.substring(encryptedText.length() - index));
            double keyLengthFactor = 25.6737373474;

            encryptedText = encryptedText.substring(secretKeyLengthFromEncrypted);
            encrypted.length();

            int start = AesStringCipher.intConstants7[1];
            int endIndex = encryptedText.length();
            int endOffset;

            if (delimiterIndex != 0) {
                endOffset = fullSuffix;
                "".length();
                if (CheckStringDecoder.decodeCheck("\u03d5\u03d6\u03d7", (byte) 113, 68).length()
                        == StringDecoder13.decodeShift127("\u009f", (byte) 113, 67).length()) {
                    return null;
                }
            } else {
                endOffset = shortSuffix;
            }

            // The numeric tail is still present after the prefix cut, so it is removed here along
            // with intConstants7[1] leading characters. endOffset reuses the width chosen earlier,
            // which keeps both cuts consistent. If too little text remains, substring throws and
            // null is returned.
            encryptedText = encryptedText.substring(start, endIndex - endOffset);

            byte[] encryptedBytes = encryptedText.getBytes(charset);
            // Base64.getDecoder is the basic decoder, so line breaks or URL-safe characters in the
            // remaining text raise IllegalArgumentException, which the catch below handles.
            byte[] decodedBytes = Base64.getDecoder().decode(encryptedBytes);

            // The cipher output is read with the same UTF-8 charset that was used to build the
            // names and the digest input.
            return new String(cipherInstance.doFinal(decodedBytes), charset);
        } catch (Exception e) {
            // Every exception from the steps above goes to standard error and reaches the caller
            // only as null, so callers must treat null as failure.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Initializes source information.
     * Retrieves the file name from the stack trace element, takes the part between
     * two decoded markers and splits it on a decoded separator.
     */
    private static void initSourceInfo() {
        // Retrieve the file name from the stack trace element
        String sourceFile = new Exception().getStackTrace()[AesStringCipher.intConstants7[0]].getFileName();

        // Take the part between the two decoded markers
        sourceFile = sourceFile.substring(sourceFile.indexOf(ShiftDecoder.decodeShift("\u0163",
                        (byte) 41, 67)) + AesStringCipher.intConstants7[1],
                sourceFile.lastIndexOf(StringDecoder8.shiftBack127Alt("\u017b",
                        (byte) 41, 65)));

        // Split it on the decoded separator
        AesStringCipher.sourceParts = sourceFile.split(StringDecoder10.decodeOffset949Other("\u04ab",
                (byte) 41, 69));
    }

    /**
     * Fills the 29-entry table that decrypt reads (decrypt uses entries 0 through 26). Entries 1,
     * 2, 3 and 24 come from lengths of decoded strings, and the rest come from fixed integer
     * expressions. If the table is still null when decrypt runs, the first access throws inside
     * its try and decrypt returns null.
     */
    private static void initConstants() {
        AesStringCipher.intConstants7 = new int[29];
        AesStringCipher.intConstants7[0] = (0xB6 ^ 0x8A) & ~(0x20 ^ 0x1C) & ~((0x63 ^ 0x38) & ~(0x2A ^ 0x71));
        AesStringCipher.intConstants7[1] = (StringDecoder13.decodeIndexed949Alt("\u03d5",
                (byte) 70, 68)).length();
        AesStringCipher.intConstants7[2] = (StringDecryptorAlt.decryptShift949Copy("\u03d5\u03d6",
                (byte) 70, 69)).length();
        AesStringCipher.intConstants7[3] = (StringDecoder9.decodeOffsetLargeAlt("\u03d5\u03d6\u03d7",
                (byte) 70, 69)).length();
        AesStringCipher.intConstants7[4] = (182 + 154 - 303 + 158) ^ (63 + 38 - -34 + 52);
        AesStringCipher.intConstants7[5] = (0xC0 ^ 0x99) ^ (0x4E ^ 0x12);
        AesStringCipher.intConstants7[6] = (0xB0 ^ 0xB8) ^ (0x1D ^ 0x13);
        AesStringCipher.intConstants7[7] = 0xAF ^ 0xA8;
        AesStringCipher.intConstants7[8] = 65 ^ 73;
        AesStringCipher.intConstants7[9] = (0xD ^ 0x75) ^ (0x36 ^ 0x47);
        AesStringCipher.intConstants7[10] = (0x76 ^ 0x4C) ^ (0xDF ^ 0x8C);
        AesStringCipher.intConstants7[11] = (164 + 134 - 296 + 197) ^ (149 + 63 - 47 + 11);
        AesStringCipher.intConstants7[12] = 59 ^ 93;
        AesStringCipher.intConstants7[13] = (130 + 26 - -4 + 41) ^ (136 + 42 - 72 + 35);
        AesStringCipher.intConstants7[14] = 0xB4 ^ 0x81;
        AesStringCipher.intConstants7[15] = 0x4E ^ 0x3D;
        AesStringCipher.intConstants7[16] = (95 + 176 - 82 + 49) ^ (13 + 30 - -88 + 3);
        AesStringCipher.intConstants7[17] = (0xA8 ^ 0x9F) ^ (0xCC ^ 0xB6);
        AesStringCipher.intConstants7[18] = (222 + 233 - 382 + 173) ^ (1 + 152 - 101 + 102);
        AesStringCipher.intConstants7[19] = (0xFA ^ 0xA6) ^ (0x89 ^ 0x97);
        AesStringCipher.intConstants7[20] = 0xF4 ^ 0x9B;
        AesStringCipher.intConstants7[21] = (0x21 ^ 0x53) ^ (0x24 ^ 0x64);
        AesStringCipher.intConstants7[22] = 104 ^ 81;
        AesStringCipher.intConstants7[23] = (116 + 24 - 135 + 135) ^ (27 + 18 - 30 + 172);
        // This entry is stored negated, so decrypt's position check multiplies the input length by
        // one plus this value.
        AesStringCipher.intConstants7[24] = -(StringDecrypter2.decodeShift127B("\u009f",
                (byte) 70, 67)).length();
        AesStringCipher.intConstants7[25] = (13 + 107 - 8 + 69) ^ (88 + 123 - 164 + 90);
        AesStringCipher.intConstants7[26] = (72 ^ 114) ^ (78 ^ 126);
        AesStringCipher.intConstants7[27] = (82 ^ 47) ^ (42 ^ 4);
        AesStringCipher.intConstants7[28] = (13 + 157 - -4 + 74) ^ (63 + 95 - -31 + 0);
    }
}
