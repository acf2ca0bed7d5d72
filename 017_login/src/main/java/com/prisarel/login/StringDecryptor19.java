/*
 * Decrypts strings using pieces cut from a source file name, and keeps the results in static
 * fields. initIntConstants fills the integer table that every other method indexes into, so it
 * must run first. initFileNameSlices takes the file name of a stack frame, cuts it between two
 * decoded markers and splits it into slices. initDecodedStrings then passes pairs of slices to the
 * decryptors and discards the slices. decryptString derives a key by hashing the offset joined
 * with the salt, and decrypts the Base64 payload inside the text.
 */
package com.prisarel.login;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * An enum with no constants, used only as a holder for static state and static methods.
 */
public enum StringDecryptor19 {
    ;

    /**
     * Pieces of the file name, read in pairs by initDecodedStrings and set to null right after
     * that.
     */
    private static String[] fileNameSlices;
    /**
     * Every array size, index and character code in this class comes from this table, so any
     * method run before initIntConstants throws NullPointerException.
     */
    private static int[] intConstants;

    private static String[] decodedStrings;
    private static StringDecryptor19[] cachedConstants;

    private static void initFileNameSlices() {
        // getFileName can return null when the frame has no file information, and the substring
        // call below would then throw NullPointerException.
        String className = new Exception().getStackTrace()[intConstants[0]].getFileName();
        // Keeps the text after the first start marker, shifted by intConstants[1], up to the last
        // end marker, then splits it; too few pieces makes initDecodedStrings throw
        // ArrayIndexOutOfBoundsException.
        StringDecryptor19.fileNameSlices = className.substring(
                className.indexOf(SliceStartDecoder.decode("\u0163", (byte) 5, 67)) + intConstants[1],
                className.lastIndexOf(SliceEndDecoder.decode("\u04b1", (byte) 5, 68))
        ).split(SliceSeparatorDecoder.decode("\u0175", (byte) 5, 67));
    }

    private static void initIntConstants() {
        // Sized to hold exactly indices 0 through 28, the highest index written below.
        StringDecryptor19.intConstants = new int[29];
        intConstants[0] = (0x2d ^ 0x14) & ~(0x7e ^ 0x47);
        StringDecryptor19.intConstants[1] = FirstConstantDecoder.decode("\u03d5", (byte) 64, 69).length();
        StringDecryptor19.intConstants[2] = SecondConstantDecoder.decode("\u03d5\u03d6", (byte) 64, 68).length();
        StringDecryptor19.intConstants[3] = ThirdConstantDecoder.decode("\u04dc\u04dd\u04de", (byte) 64, 70).length();
        StringDecryptor19.intConstants[4] = 0x1c ^ 0x19;
        StringDecryptor19.intConstants[5] = -NegatedConstantDecoder.decode("\u009f", (byte) 64, 67).length();
        StringDecryptor19.intConstants[6] = 0x41 ^ 5;
        StringDecryptor19.intConstants[7] = 0x52 ^ 0x67;
        StringDecryptor19.intConstants[8] = 170 + 123 - 237 + 136 ^ 39 + 51 - 54 + 105;
        StringDecryptor19.intConstants[9] = 0xf ^ 0x5c;
        StringDecryptor19.intConstants[10] = 73 + 25 - -12 + 19 ^ 150 + 128 - 174 + 92;
        StringDecryptor19.intConstants[11] = 0x5e ^ 0x56;
        StringDecryptor19.intConstants[12] = 0x65 ^ 0xc;
        StringDecryptor19.intConstants[13] = 0x76 ^ 1 ^ (0xac ^ 0x91) & ~(0x92 ^ 0xaf);
        StringDecryptor19.intConstants[14] = 0x46 ^ 0x42;
        StringDecryptor19.intConstants[15] = 143 + 184 - 194 + 78 ^ 56 + 67 - -50 + 8;
        StringDecryptor19.intConstants[16] = 8 + 23 - 2 + 136 ^ 117 + 121 - 192 + 117;
        StringDecryptor19.intConstants[17] = 6 ^ 0x75;
        StringDecryptor19.intConstants[18] = 0x54 ^ 0x32 ^ (0x12 ^ 0x73);
        StringDecryptor19.intConstants[19] = 0x9c ^ 0x96 ^ (0x42 ^ 0x20);
        StringDecryptor19.intConstants[20] = 0x22 ^ 0x2b ^ (0xc7 ^ 0xa2);
        StringDecryptor19.intConstants[21] = 109 + 20 - 41 + 43 ^ 86 + 63 - 65 + 109;
        StringDecryptor19.intConstants[22] = 0x15 ^ 0x7a;
        StringDecryptor19.intConstants[23] = 0x67 ^ 0x55;
        StringDecryptor19.intConstants[24] = 0x77 ^ 0x4e;
        StringDecryptor19.intConstants[25] = 0x13 ^ 0x24;
        StringDecryptor19.intConstants[26] = 0xeb ^ 0x8c ^ (0x70 ^ 0x2b);
        StringDecryptor19.intConstants[27] = 0xc4 ^ 0xb3 ^ (0 ^ 0x7d);
        StringDecryptor19.intConstants[28] = 0x9a ^ 0x93;
    }

    private static void initDecodedStrings() {
        // Slices at indices intConstants[0] through intConstants[3] are read in two pairs, each
        // pair giving one decrypted entry.
        StringDecryptor19.decodedStrings = new String[StringDecryptor19.intConstants[2]];
        StringDecryptor19.decodedStrings[StringDecryptor19.intConstants[0]] = decryptString(
                fileNameSlices[StringDecryptor19.intConstants[0]],
                fileNameSlices[StringDecryptor19.intConstants[1]],
                1679403698517138453L
        );
        StringDecryptor19.decodedStrings[StringDecryptor19.intConstants[1]] = CacheValue.decryptStringAlt(
                fileNameSlices[StringDecryptor19.intConstants[2]],
                fileNameSlices[StringDecryptor19.intConstants[3]],
                -5487259140276650231L
        );
        // After this call, initDecodedStrings cannot run again without initFileNameSlices running
        // first.
        fileNameSlices = null;
    }

    /**
     * Returns the plaintext, or null after printing the stack trace if any step throws. This
     * covers unknown algorithm names, a malformed suffix, bad Base64 and a failed decryption.
     */
    public static String decryptString(String text, String salt, long offset) {
        try {
            // The transformation name is written into this array out of order, and is read only
            // after every position has been set.
            byte[] bytes = new byte[intConstants[11]];
            Charset charset = StandardCharsets.UTF_8;
            bytes[intConstants[4]] = (byte) intConstants[12];
            bytes[intConstants[3]] = (byte) intConstants[13];
            byte[] algorithmData1 = new byte[intConstants[3]];
            bytes[intConstants[14]] = (byte) intConstants[15];
            algorithmData1[intConstants[1]] = (byte) intConstants[6];
            algorithmData1[intConstants[2]] = (byte) intConstants[7];
            bytes[intConstants[16]] = (byte) intConstants[17];
            bytes[intConstants[18]] = (byte) intConstants[19];
            new String(algorithmData1, charset);
            algorithmData1[intConstants[0]] = (byte) intConstants[8];
            String algorithm = new String(algorithmData1, charset);
            bytes[intConstants[1]] = (byte) intConstants[20];
            bytes[intConstants[0]] = (byte) intConstants[21];
            bytes[intConstants[2]] = (byte) intConstants[22];
            String transformation = new String(bytes, charset);
            // The key is the digest of the decimal offset followed by the salt. For example,
            // offset 12 and salt "ab" hash the bytes of "12ab". The key takes the same algorithm
            // name as the cipher.
            SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance(algorithm).digest(
                    String.valueOf(offset + salt).getBytes(charset)),
                    transformation
            );
            Cipher cipher = Cipher.getInstance(transformation);
            // intConstants[2] is passed as the Cipher operation mode.
            cipher.init(intConstants[2], secretKey);
            String content = text;
            int textLength = text.length();
            char[] numberChars = new char[intConstants[2]];
            numberChars[intConstants[0]] = (char) intConstants[23];
            numberChars[intConstants[1]] = (char) intConstants[24];
            String numberText = new String(numberChars);
            int markerShift = intConstants[25];
            // checks whether the text starts with the expected marker character
            int hasMarker;
            // Compares one character, at an index computed from the text length, with a character
            // code computed from the table. An empty text makes charAt throw, which yields null.
            if (content.charAt(textLength + textLength * intConstants[5])
                    == (char) (intConstants[26] / (Integer.parseInt(numberText) + intConstants[1])
                    * intConstants[27] + intConstants[28])
                    + markerShift) {
                hasMarker = intConstants[1];
                "".length();
                if (MarkerGuardDecoder.decode("\u04dc", (byte) 23, 71).length() <= 0) {
                    return null;
                }
            } else {
                hasMarker = intConstants[0];
            }
            int marker = hasMarker;
            int wideSuffix = intConstants[2];
            int narrowSuffix = wideSuffix - intConstants[1];
            String source = content;
            int sourceLength = content.length();
            int suffixLength;
            // The marker chooses the suffix length. The narrow length is one less than the wide
            // one.
            if (marker != 0) {
                suffixLength = wideSuffix;
                "".length();
                if (null != null) {
                    return null;
                }
            } else {
                suffixLength = narrowSuffix;
            }
            // the trailing digits give where the payload starts
            String startText = source.substring(sourceLength - suffixLength);
            // Non-digit trailing characters throw NumberFormatException, caught below.
            int start = Integer.parseInt(startText);
            double padding = 25.6737373474;
            // Drops everything before the payload start; a start past the text length throws.
            content = content.substring(start);
            text.length();
            String trimmed = content;
            int first = intConstants[1];
            int trimmedLength = content.length();
            int trailing;
            if (marker != 0) {
                trailing = wideSuffix;
                "".length();
                if ((0x1c ^ 0x6e ^ (0x1b ^ 0x6d))
                        < SuffixGuardDecoder.decode("\u03d5", (byte) 23, 68).length()) {
                    return null;
                }
            } else {
                trailing = narrowSuffix;
            }
            // Skips the leading intConstants[1] characters and drops the same trailing suffix,
            // leaving the Base64 payload.
            byte[] encryptedData = trimmed.substring(first, trimmedLength - trailing).getBytes(charset);
            // The payload is Base64-decoded before decryption, and padding or key mismatches throw
            // from doFinal.
            byte[] decryptedData = cipher.doFinal(Base64.getDecoder().decode(encryptedData));
            return new String(decryptedData, charset);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
