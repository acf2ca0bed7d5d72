/*
 * Turns encoded strings back into text using a digest-derived key and a cipher fed with
 * Base64-decoded input, with every index, length and character code taken from the shared
 * StringTable.intConsts array. The static block fills StringTable's integer constants, file-name
 * parts and decoded strings when the class is initialized, so all the routines depend on it having
 * run first. decryptXored first unmasks the input character by character with a key mixed from the
 * calling class's name, while decryptPadded strips a prefix whose length is written as digits at
 * the end of the input. Both build the digest and cipher names at runtime from table bytes and
 * seed the digest with a numeric key followed by the salt. Both print the stack trace and return
 * null on any exception.
 */
package com.prisarel.login;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.TimerTask;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

final class AesCipherUtil extends TimerTask {

    private static String[] stringTable;
    private static int[] intTable;
    private static String[] keyTable;

    static {
        // Every method below indexes StringTable.intConsts, so these calls must complete before
        // any of them runs.
        StringTable.initIntConsts();
        StringTable.loadFileNameParts();
        StringTable.initDecodedStrings();
    }

    private static void initSourceName() {
        // Reads the file name of the stack frame at depth intConsts[2]. It keeps the text that
        // starts intConsts[1] characters after one decoded marker and ends at the last occurrence
        // of another, then splits that text on a third decoded string; if a marker is missing,
        // indexOf returns -1 and substring can throw, which nothing here catches.
        String fileName = new Exception().getStackTrace()[StringTable.intConsts[2]].getFileName();
        StringTable.fileNameParts = fileName
                .substring(fileName.indexOf(StringDecoderB.decodeBase("", (byte) 23, 65)) + StringTable.intConsts[1], fileName.lastIndexOf(StringDecoder.decodeHighB("", (byte) 23, 70)))
                .split(StringUnshifter.unshiftOffset1212Alt("", (byte) 23, 70));
    }

    private static void initIntTable() {

        // A new 36-slot array replaces any earlier table; slots 1, 3, 4 and 32 take their values
        // from the lengths of decoder results, and the rest come from constant expressions.
        StringTable.intConsts = new int[36];

        StringTable.intConsts[0] = -(0x38 ^ 0x6f ^ (0xb7 ^ 0x83));

        StringTable.intConsts[1] = StringCipherUtils.unshiftCharsByOffset127("", (byte) 11, 67).length();

        StringTable.intConsts[2] = (0xad ^ 0xa5) & ~(0x93 ^ 0x9b);

        StringTable.intConsts[3] = StringDecoder15.decodeWithOffset1212("", (byte) 11, 70).length();

        StringTable.intConsts[4] = StringDecoder.decodeAsciiA("", (byte) 11, 67).length();

        StringTable.intConsts[5] = 0x8f ^ 0x8b;

        StringTable.intConsts[6] = 0x9a ^ 0x9f;

        StringTable.intConsts[7] = 0x61 ^ 0x7f;

        StringTable.intConsts[8] = 0x2c ^ 0x2a;

        StringTable.intConsts[9] = 0x8f ^ 0x88;

        StringTable.intConsts[10] = 0x96 ^ 0x9e;

        // In these mixed expressions, + and - bind tighter than ^, so each side is summed before
        // the two sums are XORed.
        StringTable.intConsts[11] = 64 + 79 - 81 + 128 ^ 39 + 40 - 63 + 167;

        StringTable.intConsts[12] = 162 + 61 - 24 + 3 ^ 58 + 2 - -42 + 90;

        StringTable.intConsts[13] = 0x16 ^ 0x3a ^ (0x56 ^ 0x71);

        StringTable.intConsts[14] = 0x6d ^ 0x2a ^ (0x24 ^ 0x6f);

        StringTable.intConsts[15] = (0xbd ^ 0x9d) & ~(0x37 ^ 0x17) ^ (0x89 ^ 0x84);

        StringTable.intConsts[16] = 0xcb ^ 0xc5;

        StringTable.intConsts[17] = 0xcd ^ 0xa7 ^ (0xca ^ 0xaf);

        StringTable.intConsts[18] = 64 + 50 - -99 + 42 ^ 134 + 113 - 121 + 24;

        StringTable.intConsts[19] = 81 + 153 - 156 + 152 ^ 79 + 58 - 61 + 69;

        StringTable.intConsts[20] = 0x24 ^ 0x42;

        StringTable.intConsts[21] = 0x37 ^ 0x73;

        StringTable.intConsts[22] = 0xa7 ^ 0x8b ^ (0xb0 ^ 0xa9);

        StringTable.intConsts[23] = 0xcf ^ 0xbc;

        StringTable.intConsts[24] = 0xc0 ^ 0xa8;

        StringTable.intConsts[25] = (0x17 ^ 0x25) & ~(0x60 ^ 0x52) ^ (0xd5 ^ 0x98);

        StringTable.intConsts[26] = 0x6e ^ 2;

        StringTable.intConsts[27] = 0x3e ^ 0x7c;

        StringTable.intConsts[28] = 0x2c ^ 0x43;

        StringTable.intConsts[29] = 0x9d ^ 0xaf;

        StringTable.intConsts[30] = 0x7c ^ 0x71 ^ (0x10 ^ 0x24);

        StringTable.intConsts[31] = 0xae ^ 0x99;

        StringTable.intConsts[32] = -StringDecoder13.decodeIndexed949("", (byte) 11, 69).length();

        StringTable.intConsts[33] = 197 + 187 - 304 + 174 ^ 192 + 178 - 251 + 75;

        StringTable.intConsts[34] = 0xa ^ 0x68 ^ (0x91 ^ 0xa0);

        StringTable.intConsts[35] = 0x45 ^ 0;

    }

    // Undoes a per-character XOR keyed on the caller's class name, then Base64-decodes and decrypts.
    public static String decryptXored(String input, String salt, long key) {
        try {
            // The class name of the frame at depth intConsts[3] feeds the key, so the same input
            // unmasks differently depending on which class calls this method.
            StackTraceElement element = Thread.currentThread().getStackTrace()[StringTable.intConsts[3]];
            element.getLineNumber();
            String className = element.getClassName();
            long baseKey = key;
            long originalKey = key;
            // Ties the mask to the input length through its remainder modulo intConsts[6].
            int offset = input.length() % StringTable.intConsts[6];
            if (className != null) {
                className = className;
                "".length();
                if (StringDecoder13.decodeIndexed949Alt("", (byte) 31, 68).length() != StringDecoder13.decodeIndexed1212("", (byte) 31, 71).length())
                    return null;
            } else {
                className = "";
            }
            // Because + binds tighter than ^, this computes originalKey ^ (offset + hashCode); a
            // null class name falls back to "", whose hash is 0, leaving originalKey ^ offset.
            key = originalKey ^ offset + className.hashCode();
            char[] chars = new char[input.length()];
            // The position starts at intConsts[32] and is incremented before each write, so the
            // first character lands at intConsts[32] + 1 and the rest follow in input order.
            int charIndex = StringTable.intConsts[32];
            char[] sourceChars = input.toCharArray();
            int sourceLength = sourceChars.length;
            int index = StringTable.intConsts[2];
            while (index < sourceLength) {
                char ch = sourceChars[index];
                charIndex++;
                // Each character is XORed with its position and with the key, and the char cast
                // keeps only the low 16 bits, so the high bits of key have no effect; at position
                // 3 with key low bits 0x0010, 'a' (0x61) becomes 0x61^0x03^0x10 = 0x72, 'r'.
                chars[charIndex] = (char) (int) (ch ^ charIndex ^ key);
                index++;
                "".length();
                if (StringDecoder9.decodeOffsetLarge("", (byte) 31, 68).length() < StringDecoder10.decodeOffset1212("", (byte) 31, 70).length())
                    return null;
            }
            Charset utf8 = StandardCharsets.UTF_8;
            // The digest name is assembled byte by byte; the first String built from these bytes
            // is discarded, and the name is read only after the slot at intConsts[2] is filled.
            byte[] algBytes = new byte[StringTable.intConsts[4]];
            algBytes[StringTable.intConsts[1]] = (byte) StringTable.intConsts[21];
            algBytes[StringTable.intConsts[3]] = (byte) StringTable.intConsts[22];
            new String(algBytes, utf8);
            String encodedText = new String(chars);
            algBytes[StringTable.intConsts[2]] = (byte) StringTable.intConsts[25];
            String digestAlgorithm = new String(algBytes, utf8);
            byte[] transformationBytes = new byte[StringTable.intConsts[4]];
            transformationBytes[StringTable.intConsts[3]] = (byte) StringTable.intConsts[34];
            transformationBytes[StringTable.intConsts[2]] = (byte) StringTable.intConsts[21];
            transformationBytes[StringTable.intConsts[1]] = (byte) StringTable.intConsts[35];
            String transformation = new String(transformationBytes, utf8);
            // The digest seed is the unchanged key argument in decimal followed by salt, not the
            // class-mixed key used for unmasking above.
            String keyString = String.valueOf(new StringBuilder().append(baseKey).append(salt));
            byte[] seedBytes = keyString.getBytes(utf8);
            // Arrays.copyOf truncates or zero-pads the digest to intConsts[10] bytes, which sets
            // the raw key length; the same transformation string names both the key algorithm and
            // the cipher.
            byte[] aesKeyBytes = Arrays.copyOf(MessageDigest.getInstance(digestAlgorithm).digest(seedBytes), StringTable.intConsts[10]);
            SecretKeySpec secretKey = new SecretKeySpec(aesKeyBytes, transformation);
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(StringTable.intConsts[3], secretKey);
            // The unmasked text must be valid Base64, or decode throws IllegalArgumentException
            // and the catch returns null.
            return new String(cipher.doFinal(Base64.getDecoder().decode(encodedText.getBytes(utf8))), utf8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Strips the padding described by the input's trailing digits, then Base64-decodes and decrypts.
    public static String decryptPadded(String input, String salt, long key) {
        try {
            // The transformation bytes are written in interleaved order across the next lines, and
            // only the string built once every slot is set is used.
            byte[] transformationBytes = new byte[StringTable.intConsts[10]];
            Charset utf8 = StandardCharsets.UTF_8;
            transformationBytes[StringTable.intConsts[6]] = (byte) StringTable.intConsts[18];
            transformationBytes[StringTable.intConsts[4]] = (byte) StringTable.intConsts[19];
            byte[] algBytes = new byte[StringTable.intConsts[4]];
            transformationBytes[StringTable.intConsts[5]] = (byte) StringTable.intConsts[20];
            algBytes[StringTable.intConsts[1]] = (byte) StringTable.intConsts[21];
            algBytes[StringTable.intConsts[3]] = (byte) StringTable.intConsts[22];
            transformationBytes[StringTable.intConsts[8]] = (byte) StringTable.intConsts[23];
            transformationBytes[StringTable.intConsts[9]] = (byte) StringTable.intConsts[24];
            new String(algBytes, utf8);
            algBytes[StringTable.intConsts[2]] = (byte) StringTable.intConsts[25];
            String digestAlgorithm = new String(algBytes, utf8);
            transformationBytes[StringTable.intConsts[1]] = (byte) StringTable.intConsts[26];
            transformationBytes[StringTable.intConsts[2]] = (byte) StringTable.intConsts[27];
            transformationBytes[StringTable.intConsts[3]] = (byte) StringTable.intConsts[28];
            String transformation = new String(transformationBytes, utf8);
            String keyString = String.valueOf(new StringBuilder().append(key).append(salt));
            byte[] seedBytes = keyString.getBytes(utf8);
            // Unlike decryptXored, the full digest is the key, and the key argument is used with
            // no caller or length mixing.
            byte[] aesKeyBytes = MessageDigest.getInstance(digestAlgorithm).digest(seedBytes);
            SecretKeySpec secretKey = new SecretKeySpec(aesKeyBytes, transformation);
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(StringTable.intConsts[3], secretKey);
            String text = input;
            int inputLength = input.length();
            // The two table characters are parsed as a decimal number; a non-digit would throw
            // NumberFormatException and end in null.
            char[] digitChars = new char[StringTable.intConsts[3]];
            digitChars[StringTable.intConsts[2]] = (char) StringTable.intConsts[29];
            digitChars[StringTable.intConsts[1]] = (char) StringTable.intConsts[30];
            String digits = new String(digitChars);
            int checkOffset = StringTable.intConsts[31];
            int check;
            // Compares the character at index inputLength * (1 + intConsts[32]) with a code
            // computed from table values and the parsed digits. A match sets check to
            // intConsts[1], otherwise intConsts[2], and check then decides whether the trailing
            // count field has the full or the one-shorter length.
            if (text.charAt(inputLength + inputLength * StringTable.intConsts[32]) == (char) (StringTable.intConsts[33] / (Integer.parseInt(digits) + StringTable.intConsts[1]) * StringTable.intConsts[12] + StringTable.intConsts[11]) + checkOffset) {
                check = StringTable.intConsts[1];
                "".length();
                if (StringCipherUtils.unshiftCharsByOffset127("", (byte) 58, 67).length() == FallbackStringDecoder.decode("", (byte) 58, 71).length())
                    return null;
            } else {
                check = StringTable.intConsts[2];
            }
            int suffixLength = StringTable.intConsts[3];
            int shortSuffixLength = suffixLength - StringTable.intConsts[1];
            String textCopy = text;
            int textLength = text.length();
            int offset;
            if (check != 0) {
                offset = suffixLength;
                "".length();
                if (null != null)
                    return null;
            } else {
                offset = shortSuffixLength;
            }
            // Parses the last offset characters as a decimal count and drops that many leading
            // characters; with a suffix length of 2 and an input ending in "07", the first 7
            // characters are removed, while a non-digit or a count past the end throws and yields
            // null.
            String offsetDigits = textCopy.substring(textLength - offset);
            int offsetValue = Integer.parseInt(offsetDigits);
            double ratio = 25.6737373474;
            text = text.substring(offsetValue);
            input.length();
            String payload = text;
            int start = StringTable.intConsts[1];
            int payloadLength = text.length();
            int tail;
            if (check != 0) {
                tail = suffixLength;
                "".length();
                if ((0x3e ^ 0x3a) <= StringDecoder10.decodeWithKey("", (byte) 58, 69).length())
                    return null;
            } else {
                tail = shortSuffixLength;
            }
            // The count digits are still at the end after the prefix cut, so the same length is
            // trimmed off the end and intConsts[1] characters off the start before Base64
            // decoding.
            String payloadText = payload.substring(start, payloadLength - tail);
            byte[] payloadBytes = payloadText.getBytes(utf8);
            return new String(cipher.doFinal(Base64.getDecoder().decode(payloadBytes)), utf8);
        } catch (Exception e) {
            // Callers get null rather than an exception for every failure, whether parsing,
            // indexing, decoding or cipher setup.
            e.printStackTrace();
            return null;
        }
    }

    private static void logError(PlayerSender sender) {
        // Passes the decodedStrings entries at intConsts[8] and intConsts[9] and three table
        // integers to sendTitle; a null sender throws NullPointerException, which nothing here
        // catches.
        sender.sendTitle(StringTable.decodedStrings[StringTable.intConsts[8]], StringTable.decodedStrings[StringTable.intConsts[9]], StringTable.intConsts[2], StringTable.intConsts[7], StringTable.intConsts[8]);
    }
}
