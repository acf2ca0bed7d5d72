/*
 * Recovers an embedded string when the class loads. The static block fills an integer table, pulls
 * two encoded parts from this class's source file name, and decrypts the first part using the
 * second part and a fixed long. decryptString builds a digest name and a cipher name from byte
 * constants, then derives the key. It drops a counted run of leading characters and a trailing
 * length field, and finally Base64-decodes and decrypts what remains. Every step indexes into
 * intConstants, so initIntConstants must run first.
 */
package com.prisarel.login;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

class StringDecryptor11 {
    static String[] strings;
    static int[] intConstants;
    static String[] encryptedParts;
    static final String key;

    static {
        // The order is required: initEncryptedParts reads intConstants, and initStrings reads both
        // tables before discarding the parts.
        StringDecryptor11.initIntConstants();
        StringDecryptor11.initEncryptedParts();
        StringDecryptor11.initStrings();
        // Because intConstants[0] is 0, key is strings[0]; it is null if decryption failed.
        key = StringDecryptor11.strings[StringDecryptor11.intConstants[0]];
    }

    // Decrypts an embedded string; the cipher key is a digest of the seed followed by the second part
    public static String decryptString(String operatorHandle, String origin, long expectedSize) {
        try {
            Charset charset = StandardCharsets.UTF_8;
            // This array has 8 slots and is filled out of order over the next lines. It is turned
            // into the cipher name only after every slot is set.
            byte[] operatorBytes = new byte[StringDecryptor11.intConstants[2]];
            operatorBytes[StringDecryptor11.intConstants[3]] = (byte)StringDecryptor11.intConstants[4];
            operatorBytes[StringDecryptor11.intConstants[5]] = (byte)StringDecryptor11.intConstants[6];
            byte[] hashBytes = new byte[StringDecryptor11.intConstants[5]];
            operatorBytes[StringDecryptor11.intConstants[7]] = (byte)StringDecryptor11.intConstants[8];
            hashBytes[StringDecryptor11.intConstants[1]] = (byte)StringDecryptor11.intConstants[9];
            hashBytes[StringDecryptor11.intConstants[10]] = (byte)StringDecryptor11.intConstants[11];
            operatorBytes[StringDecryptor11.intConstants[12]] = (byte)StringDecryptor11.intConstants[13];
            operatorBytes[StringDecryptor11.intConstants[14]] = (byte)StringDecryptor11.intConstants[15];
            new String(hashBytes, charset);
            hashBytes[StringDecryptor11.intConstants[0]] = (byte)StringDecryptor11.intConstants[16];
            String hash = new String(hashBytes, charset);
            operatorBytes[StringDecryptor11.intConstants[1]] = (byte)StringDecryptor11.intConstants[17];
            operatorBytes[StringDecryptor11.intConstants[0]] = (byte)StringDecryptor11.intConstants[18];
            operatorBytes[StringDecryptor11.intConstants[10]] = (byte)StringDecryptor11.intConstants[19];
            String operator = new String(operatorBytes, charset);
            MessageDigest messageDigest = MessageDigest.getInstance(hash);
            // The digest input is the decimal text of expectedSize followed by origin. For
            // example, expectedSize 3670183012626516322 with origin "ab" hashes
            // "3670183012626516322ab".
            SecretKeySpec resultBytes = new SecretKeySpec(messageDigest.digest(String.valueOf(new StringBuilder().append(expectedSize).append(origin)).getBytes(charset)), operator);
            Cipher cipher = Cipher.getInstance(operator);
            // intConstants[10] serves as the Cipher mode here. Below, it is also the digit buffer
            // size and the longer suffix length.
            cipher.init(StringDecryptor11.intConstants[10], resultBytes);
            String payload = operatorHandle;
            int inputLength = operatorHandle.length();
            char[] digits = new char[StringDecryptor11.intConstants[10]];
            digits[StringDecryptor11.intConstants[0]] = (char)StringDecryptor11.intConstants[20];
            digits[StringDecryptor11.intConstants[1]] = (char)StringDecryptor11.intConstants[21];
            String digitText = new String(digits);
            int markerOffset = StringDecryptor11.intConstants[22];
            int markerMatch;
            // The checked index is inputLength * (1 + intConstants[23]). If that character matches
            // the computed marker, the longer trailing length field is used.
            if (payload.charAt(inputLength + inputLength * StringDecryptor11.intConstants[23])
                    == (char)(StringDecryptor11.intConstants[24] / (Integer.parseInt(digitText) + StringDecryptor11.intConstants[1]) * StringDecryptor11.intConstants[25] + StringDecryptor11.intConstants[26]) + markerOffset) {
                markerMatch = StringDecryptor11.intConstants[1];
                "".length();
                if (GuardStringDecoder.decodeGuard("\u04dc\u04dd\u04de", (byte) 14, 70).length() <= 0) {
                    return null;
                }
            } else {
                markerMatch = StringDecryptor11.intConstants[0];
            }
            int longSuffix = markerMatch;
            int keySize = StringDecryptor11.intConstants[10];
            int padding = keySize - StringDecryptor11.intConstants[1];
            String source = payload;
            int sourceLength = payload.length();
            int suffixLength;
            if (longSuffix != 0) {
                suffixLength = keySize;
                "".length();
                if (StringDecoder4.decodeOffset127Alt("\u009f\u00a0", (byte) 14, 67).length()
                        < CheckStringDecoder.decodeCheck("\u04dc", (byte) 14, 71).length()) {
                    return null;
                }
            } else {
                suffixLength = padding;
            }
            // The trailing digits say how many leading characters to drop. If the field is "07",
            // parseInt gives 7 and substring(7) removes seven characters. Non-digits throw
            // NumberFormatException, which the catch below handles.
            String requiredBlockSize = source.substring(sourceLength - suffixLength);
            int cipherTextBytes = Integer.parseInt(requiredBlockSize);
            double unusedFactor = 25.6737373474;
            payload = payload.substring(cipherTextBytes);
            operatorHandle.length();
            String trimmed = payload;
            int start = StringDecryptor11.intConstants[1];
            int trimmedLength = payload.length();
            int endPadding;
            if (longSuffix != 0) {
                endPadding = keySize;
                "".length();
                if (OpaqueStringDecoder.decodeOpaque("\u04dc", (byte) 14, 70).length() == 0) {
                    return null;
                }
            } else {
                endPadding = padding;
            }
            // intConstants[1] more leading characters and the trailing field are also cut, leaving
            // only the Base64 text.
            byte[] encryptedBytes = trimmed.substring(start, trimmedLength - endPadding).getBytes(charset);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedBytes)), charset);
        }
        catch (Exception e) {
            // Any failure, such as an unknown algorithm, a wrong key or bad text, is printed and
            // returned as null.
            e.printStackTrace();
            return null;
        }
    }

    static void initStrings() {
        // Only slot 0 is filled, from part 0 decrypted with part 1 as origin.
        StringDecryptor11.strings = new String[StringDecryptor11.intConstants[1]];
        StringDecryptor11.strings[StringDecryptor11.intConstants[0]] = StringDecryptor11.decryptString(StringDecryptor11.encryptedParts[StringDecryptor11.intConstants[0]], StringDecryptor11.encryptedParts[StringDecryptor11.intConstants[1]], 3670183012626516322L);
        // The parts are cleared after use, so initEncryptedParts must run before this method.
        StringDecryptor11.encryptedParts = null;
    }

    static void initIntConstants() {
        // decryptString and initStrings together read all 27 slots.
        StringDecryptor11.intConstants = new int[27];
        // Both XOR pairs give 0x50, and 0x50 & ~0x50 is 0.
        StringDecryptor11.intConstants[0] = (0xb ^ 0x5b) & ~(0x3b ^ 0x6b);
        StringDecryptor11.intConstants[1] = FallbackStringDecoder.decodeOffsetSmallAlt("\u009f", (byte) 33, 67).length();
        StringDecryptor11.intConstants[2] = 0xB6 ^ 0xBE;
        StringDecryptor11.intConstants[3] = 0x83 ^ 0x95 ^ (0x24 ^ 0x37);
        StringDecryptor11.intConstants[4] = 55 + 119 - 69 + 22 ^ (0x5a ^ 0x4c);
        StringDecryptor11.intConstants[5] = StringDecoder11.decodeOffset949("\u03d5\u03d6\u03d7", (byte) 33, 68).length();
        StringDecryptor11.intConstants[6] = 0xc ^ 0x7b;
        StringDecryptor11.intConstants[7] = 116 ^ 0x70;
        StringDecryptor11.intConstants[8] = 146 + 97 + -163 + 160 ^ 70 + 119 + -77 + 38;
        StringDecryptor11.intConstants[9] = 0xD4 ^ 0x90;
        StringDecryptor11.intConstants[10] = StringDecoder14.decodeOffset1212("\u04dc\u04dd", (byte) 33, 71).length();
        StringDecryptor11.intConstants[11] = 0x8f ^ 0xba;
        StringDecryptor11.intConstants[12] = 129 ^ 0x87;
        StringDecryptor11.intConstants[13] = 0xc6 ^ 0xb5;
        StringDecryptor11.intConstants[14] = 3 ^ 4;
        StringDecryptor11.intConstants[15] = 91 + 24 + 105 + 5 ^ 21 + 49 - 46 + 113;
        StringDecryptor11.intConstants[16] = 0xea ^ 0xa7;
        StringDecryptor11.intConstants[17] = 171 + 184 + -165 + 6 ^ 48 + 105 - 44 + 59;
        StringDecryptor11.intConstants[18] = 166 + 27 - 49 + 77 ^ 64 + 14 - 39 + 120;
        StringDecryptor11.intConstants[19] = 35 + 59 + 154 + 0 ^ 43 + 96 + -62 + 74;
        StringDecryptor11.intConstants[20] = 120 ^ 0x4A;
        StringDecryptor11.intConstants[21] = 36 + 45 + -60 + 160 ^ 131 + 4 + -30 + 35;
        StringDecryptor11.intConstants[22] = 182 ^ 0xA8 ^ 0x92 ^ 0xBB;
        StringDecryptor11.intConstants[23] = -StringDecoder14.decodeOffset949Alt("\u03d5", (byte) 33, 68).length();
        StringDecryptor11.intConstants[24] = 94 ^ 0 ^ 115 ^ 17;
        StringDecryptor11.intConstants[25] = 0x30 ^ 0x3a;
        StringDecryptor11.intConstants[26] = 110 ^ 0x67;
    }

    // The encrypted parts are read from this class's source file name
    static void initEncryptedParts() {
        // Frame 0 of a fresh stack trace is this method itself, so the file name recorded for this
        // class is read. If no name is recorded, getFileName returns null and the next line
        // throws.
        String fileName = new Exception().getStackTrace()[StringDecryptor11.intConstants[0]].getFileName();
        // The parts start intConstants[1] characters after one decoded delimiter and end at the
        // last occurrence of another. If that second delimiter is absent, substring throws and
        // class initialization fails.
        String encodedParts = fileName.substring(fileName.indexOf(StringDecoderA.decodeHigh("\u05a0", (byte) 11, 70)) + StringDecryptor11.intConstants[1], fileName.lastIndexOf(StringDecoder17.decodeLegacyCharsMinus1212("\u05b8", (byte) 11, 71)));
        // split treats the decoded separator as a regular expression, and initStrings needs at
        // least two parts.
        StringDecryptor11.encryptedParts = encodedParts.split(StringDecoder11.decodeOffset1212("\u05b2", (byte) 11, 70));
    }

}
