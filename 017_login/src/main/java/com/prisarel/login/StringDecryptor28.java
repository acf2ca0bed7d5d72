package com.prisarel.login;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import lombok.NonNull;

/**
 * Decrypts a set of strings when the class loads and uses them in text helpers. The static block
 * fills an int table, cuts encrypted pieces out of the source-file name of a stack frame, and
 * decrypts them in pairs into stringArray with one of two decryption routines, one of which mixes
 * a class name from the stack into its key. Two chars, a constant and a regex are then read from
 * those tables, and capitalizeAfter, stripPattern and translateAltChar use them to rewrite text.
 * Array sizes, indexes, algorithm bytes and cipher modes are read from the int table, so it must
 * be filled first.
 */
public class StringDecryptor28 {
    /**
     * Lookup table of 31 ints filled by initIntConstants; nothing else in the class works before
     * it is set.
     */
    static int[] stupid;
    static final char COLOR_CHAR;
    /**
     * Filled by initStringConstants; its slots hold the null-check message, the set of chars
     * capitalizeAfter accepts, the stripPattern replacement, DECODED_CONSTANT and the regex
     * source.
     */
    static String[] stringArray;
    static final char ALT_COLOR_CHAR;
    static final String DECODED_CONSTANT;
    /**
     * Pieces cut from the source-file name, read in consecutive pairs by initStringConstants,
     * which then sets this back to null.
     */
    static String[] sourceParts;
    /**
     * Compiled once from a decrypted string; if that string is null, Pattern.compile throws and
     * class initialisation fails.
     */
    static final Pattern sPattern;

    static {
        // The three steps must run in this order: the source parts use table indexes, and the
        // string step reads both the table and the parts; the constants below then read both
        // results.
        initIntConstants();
        initSourceParts();
        initStringConstants();
        ALT_COLOR_CHAR = (char) stupid[0];
        DECODED_CONSTANT = stringArray[stupid[6]];
        COLOR_CHAR = (char) stupid[4];
        sPattern = Pattern.compile(stringArray[stupid[7]]);
    }

    /**
     * Keys a cipher with a digest of the key number and iv, drops a numeric-length prefix and a
     * trailing digit field from encrypted, Base64-decodes the rest and decrypts it. Any exception,
     * such as a non-numeric suffix, malformed Base64 or a padding failure, is printed and null is
     * returned.
     */
    public static String decryptAes(String encrypted, String iv, long key) {
        try {
            // Algorithm names are built byte by byte from the table: the digest name ends up in
            // ALG_AES, and the cipher and key algorithm name in ALG_BYTES_SHA1_FINAL.
            byte[] ALG_BYTES_SHA1 = new byte[stupid[11]];
            Charset UTF8 = StandardCharsets.UTF_8;
            ALG_BYTES_SHA1[stupid[8]] = (byte) stupid[18];
            ALG_BYTES_SHA1[stupid[6]] = (byte) stupid[19];
            byte[] ALG_BYTES_AES = new byte[stupid[6]];
            ALG_BYTES_SHA1[stupid[7]] = (byte) stupid[20];
            ALG_BYTES_AES[stupid[2]] = (byte) stupid[13];
            ALG_BYTES_AES[stupid[5]] = (byte) stupid[14];
            ALG_BYTES_SHA1[stupid[9]] = (byte) stupid[21];
            ALG_BYTES_SHA1[stupid[10]] = (byte) stupid[22];
            new String(ALG_BYTES_AES, UTF8);
            ALG_BYTES_AES[stupid[1]] = (byte) stupid[15];
            String ALG_AES = new String(ALG_BYTES_AES, UTF8);
            ALG_BYTES_SHA1[stupid[2]] = (byte) stupid[23];
            ALG_BYTES_SHA1[stupid[1]] = (byte) stupid[24];
            ALG_BYTES_SHA1[stupid[5]] = (byte) stupid[25];
            String ALG_BYTES_SHA1_FINAL = new String(ALG_BYTES_SHA1, UTF8);
            // The key bytes are the digest of the key number's decimal form with iv appended, so
            // both must match the values used to encrypt the text.
            SecretKeySpec spec = new SecretKeySpec(MessageDigest.getInstance(ALG_AES)
                    .digest(String.valueOf(new StringBuilder().append(key).append(iv)).getBytes(UTF8)), ALG_BYTES_SHA1_FINAL);
            Cipher AES = Cipher.getInstance(ALG_BYTES_SHA1_FINAL);
            // The cipher mode constant also comes from the table.
            AES.init(stupid[5], spec);
            String text = encrypted;
            int textLength = encrypted.length();
            char[] digits = new char[stupid[5]];
            digits[stupid[1]] = (char) stupid[26];
            digits[stupid[2]] = (char) stupid[27];
            String numberText = new String(digits);
            int charOffset = stupid[28];
            int markerFound;
            // A char at an index computed from the table and the text length is compared with a
            // computed char; the result decides whether the trailing digit field is suffixLength
            // chars or one fewer.
            if (text.charAt(textLength + textLength * stupid[3])
                    == (char) (stupid[29] / (Integer.parseInt(numberText) + stupid[2]) * stupid[30] + stupid[12]) + charOffset) {
                markerFound = stupid[2];
                "".length();
                if (StringDecoder7.D("", (byte) 14, 68).length() == 0) {
                    return null;
                }
            } else {
                markerFound = stupid[1];
            }
            int marked = markerFound;
            int suffixLength = stupid[5];
            int shortSuffixLength = suffixLength - stupid[2];
            String source = text;
            int sourceLength = text.length();
            int cut;
            if (marked != 0) {
                cut = suffixLength;
                "".length();
                if ((0x26 ^ 0x22) <= 0) {
                    return null;
                }
            } else {
                cut = shortSuffixLength;
            }
            // The trailing digits give the number of leading chars to drop; for example, with a
            // cut of 2 and a text ending in 07, the first 7 chars are removed.
            String offsetText = source.substring(sourceLength - cut);
            int offset = Integer.parseInt(offsetText);
            double unusedValue = 25.6737373474;
            text = text.substring(offset);
            encrypted.length();
            String trimmed = text;
            int start = stupid[2];
            int trimmedLength = text.length();
            int endCut;
            if (marked != 0) {
                endCut = suffixLength;
                "".length();
                if (StringDecoder7.F("", (byte) 14, 70).length() <= ((0xf2 ^ 0xb2
                        ^ (0xbc ^ 0xab)) & (0x5c ^ 0x26 ^ (0x6b ^ 0x46)
                        ^ -StringDecoder7.E("", (byte) 14, 69).length()))) {
                    return null;
                }
            } else {
                endCut = shortSuffixLength;
            }
            // What lies between start and the same trailing field is the Base64 payload handed to
            // the cipher.
            byte[] payload = trimmed.substring(start, trimmedLength - endCut).getBytes(UTF8);
            return new String(AES.doFinal(Base64.getDecoder().decode(payload)), UTF8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Every entry is computed from constants and from lengths of strings returned by
     * StringDecoder7, so changes to StringDecoder7 change these values.
     */
    static void initIntConstants() {
        stupid = new int[31];
        stupid[0] = 0x4f ^ 5 ^ (0x39 ^ 0x55);
        stupid[1] = (172 + 136 - 164 + 54 ^ 62 + 105 - 92 + 55) & (21 + 88 - -62 + 35 ^ 58 + 12 - 37 + 105
                ^ -StringDecoder7.E("", (byte) 23, 69).length());
        stupid[2] = StringDecoder7.E("", (byte) 23, 69).length();
        stupid[3] = -StringDecoder7.C("", (byte) 23, 67).length();
        stupid[4] = 160 + 20 - 60 + 47;
        stupid[5] = StringDecoder7.G("", (byte) 23, 71).length();
        stupid[6] = StringDecoder7.E("", (byte) 23, 69).length();
        stupid[7] = 0xae ^ 0xaa;
        stupid[8] = 0xc7 ^ 0xab ^ (0x61 ^ 8);
        stupid[9] = 4 + 29 - -75 + 62 ^ 47 + 139 - 121 + 107;
        stupid[10] = 0xb5 ^ 0xb2;
        stupid[11] = 2 ^ 0x54 ^ (9 ^ 0x57);
        stupid[12] = 0x25 ^ 0x77 ^ (0x7d ^ 0x26);
        stupid[13] = 214 + 21 - 203 + 188 ^ 57 + 110 - 145 + 130;
        stupid[14] = 0x62 ^ 1 ^ (0x78 ^ 0x2e);
        stupid[15] = 0x65 ^ 0x37 ^ (0x17 ^ 8);
        stupid[16] = 0xd ^ 0x5e;
        stupid[17] = 0x26 ^ 0x63;
        stupid[18] = 0xdd ^ 0x96 ^ (0x87 ^ 0xa5);
        stupid[19] = 0x6c ^ 0x1b;
        stupid[20] = 0xa3 ^ 0xc5;
        stupid[21] = 0 ^ 0x3c ^ (0x48 ^ 7);
        stupid[22] = 0x50 ^ 0x38;
        stupid[23] = 0xe4 ^ 0x88;
        stupid[24] = 0x35 ^ 0x77;
        stupid[25] = 22 + 173 - 130 + 173 ^ 17 + 84 - 9 + 37;
        stupid[26] = 128 + 125 - 104 + 33 ^ 34 + 85 - 35 + 48;
        stupid[27] = 0xc6 ^ 0xb2 ^ (0xf7 ^ 0xba);
        stupid[28] = 0x3c ^ 0xb;
        stupid[29] = 45 + 114 - 141 + 133 ^ 7 + 74 - -9 + 81;
        stupid[30] = (0x1b ^ 8) & ~(0x37 ^ 0x24) ^ (0xb ^ 1);
    }

    /**
     * Takes the file name of a stack frame chosen by the table, keeps the text after the first of
     * one marker and before the last of another, and splits it on that second marker. A frame with
     * no file name makes substring throw, which fails class initialisation.
     */
    static void initSourceParts() {
        String fileName = new Exception().getStackTrace()[stupid[1]].getFileName();
        sourceParts = fileName.substring(fileName.indexOf(StringDecoder7.D("", (byte) 36,
                68)) + stupid[2], fileName.lastIndexOf(StringDecoder7.C("", (byte) 36, 67)))
                .split(StringDecoder7.C("", (byte) 36, 67));
    }

    /**
     * Each of the five strings comes from two consecutive source parts and a fixed key number; the
     * first and fourth use the routine whose key also depends on a class name read from the stack.
     */
    static void initStringConstants() {
        stringArray = new String[stupid[8]];
        stringArray[stupid[1]] = decryptAesWithCallerKey(sourceParts[stupid[1]], sourceParts[stupid[2]], 418826817836054810L);
        stringArray[stupid[2]] = decryptAes(sourceParts[stupid[5]], sourceParts[stupid[6]], 4802574818230899263L);
        stringArray[stupid[5]] = decryptAes(sourceParts[stupid[7]], sourceParts[stupid[8]], 7846742056303832405L);
        stringArray[stupid[6]] = decryptAesWithCallerKey(sourceParts[stupid[9]], sourceParts[stupid[10]], -4528660229659220139L);
        stringArray[stupid[7]] = decryptAes(sourceParts[stupid[11]], sourceParts[stupid[12]], 8098242331043905800L);
        // array no longer needed after decryption
        sourceParts = null;
    }

    /**
     * Wherever target is followed by a char found in stringArray[stupid[2]], replaces target with
     * the char stupid[4] and lower-cases the following char. A null input throws with a decrypted
     * message, and an empty one is returned unchanged.
     */
    public static String capitalizeAfter(char target, @NonNull String input) {
        if (input == null) {
            throw new NullPointerException(stringArray[stupid[1]]);
        } else if (input.isEmpty()) {
            return input;
        } else {
            char[] tokens = input.toCharArray();
            // The loop stops stupid[2] short of the end because each test reads the char stupid[2]
            // ahead, which keeps that read inside the array.
            for (int i = stupid[1], loopLimit = tokens.length; i < loopLimit - stupid[2]; i++) {
                if (tokens[i] == target && stringArray[stupid[2]].indexOf(tokens[i + stupid[2]]) > stupid[3]) {
                    tokens[i] = (char) stupid[4];
                    // Stepping past the lower-cased char keeps it from being tested as a target
                    // itself.
                    i++;
                    tokens[i] = Character.toLowerCase(tokens[i]);
                }
            }
            return new String(tokens);
        }
    }

    /**
     * Null comes back as null; otherwise each match of sPattern is replaced by the decrypted
     * string in stringArray[stupid[5]].
     */
    public static String stripPattern(String input) {
        return input == null ? null : sPattern.matcher(input).replaceAll(stringArray[stupid[5]]);
    }

    /**
     * Reverses a per-char XOR whose key mixes dynamicKey, the input length modulo a table value
     * and the hash of a class name from the stack, then Base64-decodes and decrypts with a key cut
     * from a digest of dynamicKey followed by information. Called from a different class, the XOR
     * step yields different chars, so the result differs. Any exception is printed and null is
     * returned.
     */
    public static String decryptAesWithCallerKey(String input, String information, long dynamicKey) {
        try {
            // The frame index comes from the table; that frame's class name is what ties the
            // result to the caller.
            StackTraceElement syntheticLayer = Thread.currentThread().getStackTrace()[stupid[5]];
            syntheticLayer.getLineNumber();
            String className = syntheticLayer.getClassName();
            long keyModifier = dynamicKey;
            int lengthRemainder = input.length() % stupid[8];
            String classNameOrEmpty;
            // A missing class name falls back to the empty string so hashCode can still be taken.
            if (className != null) {
                classNameOrEmpty = className;
                "".length();
                if (null != null) {
                    return null;
                }
            } else {
                classNameOrEmpty = "";
            }
            // Addition binds tighter than XOR, so the remainder and the hash are summed first and
            // that sum is then XORed with dynamicKey.
            long stringModifier = dynamicKey ^ lengthRemainder + classNameOrEmpty.hashCode();
            char[] converted = new char[input.length()];
            int counter = stupid[3];
            char[] chars = input.toCharArray();
            int charCount = chars.length;
            int index = stupid[1];
            while (index < charCount) {
                char ch = chars[index];
                counter++;
                // Each char is XORed with its position and the modifier, and the cast keeps only
                // the low 16 bits of the long result.
                converted[counter] = (char) (int) (ch ^ counter ^ stringModifier);
                index++;
                "".length();
                if (((40 + 122 - 104 + 88 ^ 161 + 88 - 126 + 47) & (0x85 ^ 0xb0 ^ (0x1a ^ 0x17)
                        ^ -StringDecoder7.C("", (byte) 104, 67).length()))
                        >= StringDecoder7.E("", (byte) 104, 69).length()) {
                    return null;
                }
            }
            Charset UTF8 = StandardCharsets.UTF_8;
            byte[] ALG_BYTES_AES_CBC = new byte[stupid[6]];
            ALG_BYTES_AES_CBC[stupid[2]] = (byte) stupid[13];
            ALG_BYTES_AES_CBC[stupid[5]] = (byte) stupid[14];
            new String(ALG_BYTES_AES_CBC, UTF8);
            String newInput = new String(converted);
            ALG_BYTES_AES_CBC[stupid[1]] = (byte) stupid[15];
            String ALG_PBKDF2 = new String(ALG_BYTES_AES_CBC, UTF8);
            byte[] ALG_BYTES_AES_CBC_PKCS5 = new byte[stupid[6]];
            ALG_BYTES_AES_CBC_PKCS5[stupid[5]] = (byte) stupid[16];
            ALG_BYTES_AES_CBC_PKCS5[stupid[1]] = (byte) stupid[13];
            ALG_BYTES_AES_CBC_PKCS5[stupid[2]] = (byte) stupid[17];
            String ALG_AES_CBC_PKCS5 = new String(ALG_BYTES_AES_CBC_PKCS5, UTF8);
            // Arrays.copyOf truncates or zero-pads the digest to stupid[11] bytes to form the key.
            SecretKeySpec spec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(ALG_PBKDF2)
                    .digest(String.valueOf(new StringBuilder().append(keyModifier).append(information)).getBytes(UTF8)), stupid[11]),
                    ALG_AES_CBC_PKCS5);
            Cipher AES = Cipher.getInstance(ALG_AES_CBC_PKCS5);
            AES.init(stupid[5], spec);
            // The XOR output must itself be valid Base64 text; bad Base64 or a failed decrypt
            // lands in the catch.
            byte[] payload = newInput.getBytes(UTF8);
            payload = Base64.getDecoder().decode(payload);
            payload = AES.doFinal(payload);
            return new String(payload, UTF8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Passes the char stupid[0], the same value as ALT_COLOR_CHAR, as the target for
     * capitalizeAfter.
     */
    public static String translateAltChar(String input) {
        return capitalizeAfter((char) stupid[0], input);
    }
}
