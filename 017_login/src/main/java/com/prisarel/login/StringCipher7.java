/*
 * Turns encoded strings back into text and fills the shared int and string tables kept as static
 * fields of StringDecryptor28. The static block must call initIntConstants first, because
 * initSourceParts and initStringConstants index that table. initSourceParts must come before
 * initStringConstants, which reads sourceParts and then clears it. decryptWithStackKey XOR-unmasks
 * its input with a key mixed from the calling class's name, then Base64-decodes and deciphers it.
 * decryptWithDigestKey instead cuts a digit-coded front offset and a trailing digit field before
 * it decodes. lowerAfterMarker rewrites each target character that is followed by a character from
 * a decrypted set.
 */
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

public class StringCipher7 {

    private static char separatorChar;
    private static char markerChar;
    private static int[] eraCodes;
    private static Pattern pattern;
    private static String algorithm;
    private static String[] cachedNames;
    private static String[] lookupNames;

    static {
        // The order of these three calls matters: the later two read intConstants, and
        // initStringConstants needs sourceParts, which initSourceParts fills.
        StringDecryptor28.initIntConstants();
        StringDecryptor28.initSourceParts();
        StringDecryptor28.initStringConstants();

        // These fields are set only after all three tables exist. Each (char) cast keeps the low
        // 16 bits of the table value.
        StringDecryptor28.delimiter = (char) StringDecryptor28.intConstants[0];
        StringDecryptor28.separator = StringDecryptor28.stringConstants[StringDecryptor28.intConstants[6]];
        StringDecryptor28.marker = (char) StringDecryptor28.intConstants[4];
        // The pattern is compiled once, here, from a string that was decrypted just above.
        StringDecryptor28.wordPattern = Pattern.compile(StringDecryptor28.stringConstants[StringDecryptor28.intConstants[7]]);
    }

    /**
     * Delegates to StringDecryptor28.capitalizeAfter, using the table's first entry as the
     * delimiter character.
     */
    public static String normalizeSeparators(String input) {
        return StringDecryptor28.capitalizeAfter((char) StringDecryptor28.intConstants[0], input);
    }

    public static String decryptWithStackKey(String encrypted, String identifier, long prefix) {
        try {
            // Takes a fixed stack depth, so the result depends on where the call is made. Adding
            // or removing a wrapper method between the caller and this method changes the frame
            // that is read, and with it the key.
            StackTraceElement element = Thread.currentThread().getStackTrace()[StringDecryptor28.intConstants[5]];
            element.getLineNumber();
            String className = element.getClassName();
            // Ties the key to the input length. For a non-empty input this lies in 0 up to
            // intConstants[8] minus one.
            int lengthRemainder = encrypted.length() % StringDecryptor28.intConstants[8];
            String callerName;
            // A null class name falls back to the empty string, so the hash below still has a
            // receiver.
            if (className != null) {
                callerName = className;
                "".length();
                if (null != null) {
                    return null;
                }
            } else {
                callerName = "";
            }

            // the XOR key mixes in the calling class name
            long baseKey = prefix ^ lengthRemainder + callerName.hashCode();

            // The key built just above is prefix ^ (lengthRemainder + hashCode), because + binds
            // tighter than ^. Each character is then XORed with its slot number and that key, so
            // the same character decodes differently at different positions.
            char[] decoded = new char[encrypted.length()];
            int index = StringDecryptor28.intConstants[3];

            for (char c : encrypted.toCharArray()) {
                // Pre-incrementing means a character's slot and the number mixed into it are the
                // same value. The (char) cast keeps only the low 16 bits of the long XOR.
                decoded[++index] = (char) (c ^ index ^ baseKey);
                "".length();
                if (((40 + 122 - 104 + 88 ^ 161 + 88 - 126 + 47) & (0x85 ^ 0xb0 ^ (0x1a ^ 0x17)
                        ^ -ShiftedStringDecoder.decodeShifted("", (byte) 86, 70).length()))
                        >= PaddedStringDecoder.decodePadded("", (byte) 86, 69).length()) {
                    return null;
                }
            }

            Charset utf8 = StandardCharsets.UTF_8;

            byte[] digestNameBytes = new byte[StringDecryptor28.intConstants[6]];
            digestNameBytes[StringDecryptor28.intConstants[2]] = (byte) StringDecryptor28.intConstants[13];
            digestNameBytes[StringDecryptor28.intConstants[5]] = (byte) StringDecryptor28.intConstants[14];
            new String(digestNameBytes, utf8);

            String secretKey = new String(decoded);

            digestNameBytes[StringDecryptor28.intConstants[1]] = (byte) StringDecryptor28.intConstants[15];
            // The digest name is read only after its last byte is set, so the order of these
            // assignments decides which name MessageDigest.getInstance receives.
            String digestAlgorithm = new String(digestNameBytes, utf8);

            byte[] cipherNameBytes = new byte[StringDecryptor28.intConstants[6]];
            cipherNameBytes[StringDecryptor28.intConstants[5]] = (byte) StringDecryptor28.intConstants[16];
            cipherNameBytes[StringDecryptor28.intConstants[1]] = (byte) StringDecryptor28.intConstants[13];
            cipherNameBytes[StringDecryptor28.intConstants[2]] = (byte) StringDecryptor28.intConstants[17];
            String cipherAlgorithm = new String(cipherNameBytes, utf8);

            // The key text is the prefix in decimal followed by the identifier. For example,
            // prefix 42 and identifier "ab" give "42ab". The same pair always yields the same key.
            String deterministicKey = new StringBuilder().append(prefix).append(identifier).toString();

            // Arrays.copyOf cuts the digest to intConstants[11] bytes, or pads it with zeros if
            // the digest is shorter, so the key length fits the cipher.
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestAlgorithm).digest(deterministicKey.getBytes(utf8)), StringDecryptor28.intConstants[11]), cipherAlgorithm);

            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            // The mode is taken from the table, and the same slot serves as a mode here and as an
            // index elsewhere.
            cipher.init(StringDecryptor28.intConstants[5], keySpec);

            // The XOR-unmasked text must be valid Base64. If it is not, the decoder throws, and
            // the catch below returns null.
            byte[] decoded64 = Base64.getDecoder().decode(secretKey.getBytes(utf8));

            // The plaintext bytes are read as UTF-8, the same charset used to build the key text.
            return new String(cipher.doFinal(decoded64), utf8);
        } catch (Exception e) {
            // Every failure here ends the same way: a wrong algorithm name, a bad key length, bad
            // Base64 or bad padding. The stack trace is printed and null is returned, so callers
            // must handle null.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds its key like decryptWithStackKey but without the caller or XOR step. It then strips a
     * digit-coded framing from the input before Base64-decoding and deciphering it.
     */
    public static String decryptWithDigestKey(String encrypted, String identifier, long prefix) {
        try {
            // The writes to the cipher and digest name arrays are interleaved. Each name is turned
            // into a String only after its final byte is placed.
            byte[] cipherNameBytes = new byte[StringDecryptor28.intConstants[11]];
            Charset utf8 = StandardCharsets.UTF_8;
            cipherNameBytes[StringDecryptor28.intConstants[8]] = (byte) StringDecryptor28.intConstants[18];
            cipherNameBytes[StringDecryptor28.intConstants[6]] = (byte) StringDecryptor28.intConstants[19];
            byte[] digestNameBytes = new byte[StringDecryptor28.intConstants[6]];
            cipherNameBytes[StringDecryptor28.intConstants[7]] = (byte) StringDecryptor28.intConstants[20];
            digestNameBytes[StringDecryptor28.intConstants[2]] = (byte) StringDecryptor28.intConstants[13];
            digestNameBytes[StringDecryptor28.intConstants[5]] = (byte) StringDecryptor28.intConstants[14];
            cipherNameBytes[StringDecryptor28.intConstants[9]] = (byte) StringDecryptor28.intConstants[21];
            cipherNameBytes[StringDecryptor28.intConstants[10]] = (byte) StringDecryptor28.intConstants[22];
            new String(digestNameBytes, utf8);
            digestNameBytes[StringDecryptor28.intConstants[1]] = (byte) StringDecryptor28.intConstants[15];
            String digestAlgorithm = new String(digestNameBytes, utf8);
            cipherNameBytes[StringDecryptor28.intConstants[2]] = (byte) StringDecryptor28.intConstants[23];
            cipherNameBytes[StringDecryptor28.intConstants[1]] = (byte) StringDecryptor28.intConstants[24];
            cipherNameBytes[StringDecryptor28.intConstants[5]] = (byte) StringDecryptor28.intConstants[25];
            String cipherAlgorithm = new String(cipherNameBytes, utf8);

            String deterministicKey = new StringBuilder().append(prefix).append(identifier).toString();

            // The whole digest is used as the key, with no truncation. Its length must therefore
            // be one the cipher accepts, or init throws and null is returned.
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance(digestAlgorithm).digest(deterministicKey.getBytes(utf8)), cipherAlgorithm);

            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            cipher.init(StringDecryptor28.intConstants[5], keySpec);

            String trimmed = encrypted;
            int length = encrypted.length();

            char[] markerDigits = new char[StringDecryptor28.intConstants[5]];
            markerDigits[StringDecryptor28.intConstants[1]] = (char) StringDecryptor28.intConstants[26];
            markerDigits[StringDecryptor28.intConstants[2]] = (char) StringDecryptor28.intConstants[27];
            String marker = new String(markerDigits);
            int markerOffset = StringDecryptor28.intConstants[28];

            // the leading character decides how wide the trailing offset field is
            int checkType;
            // The index is length * (1 + intConstants[3]). The char it is compared with is
            // computed from the two-digit marker, table entries and markerOffset.
            if (trimmed.charAt(length + length * StringDecryptor28.intConstants[3]) == (char) (StringDecryptor28.intConstants[29] / (Integer.parseInt(marker) + StringDecryptor28.intConstants[2]) * StringDecryptor28.intConstants[30] + StringDecryptor28.intConstants[12]) + markerOffset) {
                checkType = StringDecryptor28.intConstants[2];
                "".length();
                if (MaskedStringDecoder.decodeMasked("", (byte) 26, 68).length() == 0) {
                    return null;
                }
            } else {
                checkType = StringDecryptor28.intConstants[1];
            }

            // The two possible widths of the trailing digit field differ by intConstants[2].
            // checkType chooses between them.
            int longSuffix = StringDecryptor28.intConstants[5];
            int shortSuffix = longSuffix - StringDecryptor28.intConstants[2];
            String source = trimmed;
            int sourceLength = trimmed.length();
            int suffixWidth;
            if (checkType != 0) {
                suffixWidth = longSuffix;
                "".length();
                if ((0x26 ^ 0x22) <= 0) {
                    return null;
                }
            } else {
                suffixWidth = shortSuffix;
            }

            // the trailing digits give the start offset of the payload
            String lengthSuffix = source.substring(sourceLength - suffixWidth);

            // The trailing digits give how many leading characters to drop. For example, a width
            // of 3 and an input ending in "012" drop the first 12 characters. Non-digits make
            // parseInt throw, and the method returns null.
            int suffixLength = Integer.parseInt(lengthSuffix);
            double filler = 25.6737373474;

            // Only the front is cut here, so the trailing digit field is still present in trimmed
            // and has to be removed again below. An offset larger than the length throws, which
            // also gives null.
            trimmed = trimmed.substring(suffixLength);
            encrypted.length();

            String body = trimmed;
            int bodyStart = StringDecryptor28.intConstants[2];
            int bodyLength = trimmed.length();
            int bodySuffixWidth;
            if (checkType != 0) {
                bodySuffixWidth = longSuffix;
                "".length();
                if (OffsetStringDecoder.decodeOffsetAlt("", (byte) 26, 65).length()
                        <= ((0xf2 ^ 0xb2 ^ (0xbc ^ 0xab)) & (0x5c ^ 0x26 ^ (0x6b ^ 0x46)
                        ^ -StringDecryptorAlt.decodeShift1212("", (byte) 26, 68).length()))) {
                    return null;
                }
            } else {
                bodySuffixWidth = shortSuffix;
            }

            // Drops bodyStart characters from the front and the same-width digit field from the
            // end. What remains is the Base64 cipher text.
            byte[] cipherBytes = body.substring(bodyStart, bodyLength - bodySuffixWidth).getBytes(utf8);

            // The result is decoded and deciphered with the key built above, and the output is
            // read as UTF-8.
            return new String(cipher.doFinal(Base64.getDecoder().decode(cipherBytes)), utf8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Fills all 31 table entries, each from constant arithmetic or from the length of a decoder
     * call on an empty string. Every index used elsewhere in this file must stay within 0 to 30.
     */
    private static void initIntConstants() {
        StringDecryptor28.intConstants = new int[31];
        StringDecryptor28.intConstants[0] = 0x4f ^ 5 ^ (0x39 ^ 0x55);
        StringDecryptor28.intConstants[1] = (172 + 136 - 164 + 54 ^ 62 + 105 - 92 + 55) & (21 + 88 - -62 + 35 ^ 58 + 12 - 37 + 105 ^ -StringDecoder11.decodeOffset1212("", (byte) 115, 70).length());
        StringDecryptor28.intConstants[2] = StringDecoder7.decodeShift949Alt("", (byte) 115, 69).length();
        StringDecryptor28.intConstants[3] = -StringDecoder8.shiftBack1212Alt("", (byte) 115, 71).length();
        StringDecryptor28.intConstants[4] = 160 + 20 - 60 + 47;
        StringDecryptor28.intConstants[5] = StringDecoder4.decodeOffset1212Block("", (byte) 115, 71).length();
        StringDecryptor28.intConstants[6] = StringDecryptorAlt.decryptShift127("", (byte) 115, 65).length();
        StringDecryptor28.intConstants[7] = 0xae ^ 0xaa;
        StringDecryptor28.intConstants[8] = 0xc7 ^ 0xab ^ (0x61 ^ 8);
        StringDecryptor28.intConstants[9] = 4 + 29 - -75 + 62 ^ 47 + 139 - 121 + 107;
        StringDecryptor28.intConstants[10] = 0xb5 ^ 0xb2;
        StringDecryptor28.intConstants[11] = 2 ^ 0x54 ^ (9 ^ 0x57);
        StringDecryptor28.intConstants[12] = 0x25 ^ 0x77 ^ (0x7d ^ 0x26);
        StringDecryptor28.intConstants[13] = 214 + 21 - 203 + 188 ^ 57 + 110 - 145 + 130;
        StringDecryptor28.intConstants[14] = 0x62 ^ 1 ^ (0x78 ^ 0x2e);
        StringDecryptor28.intConstants[15] = 0x65 ^ 0x37 ^ (0x17 ^ 8);
        StringDecryptor28.intConstants[16] = 0xd ^ 0x5e;
        StringDecryptor28.intConstants[17] = 0x26 ^ 0x63;
        StringDecryptor28.intConstants[18] = 0xdd ^ 0x96 ^ (0x87 ^ 0xa5);
        StringDecryptor28.intConstants[19] = 0x6c ^ 0x1b;
        StringDecryptor28.intConstants[20] = 0xa3 ^ 0xc5;
        StringDecryptor28.intConstants[21] = 0 ^ 0x3c ^ (0x48 ^ 7);
        StringDecryptor28.intConstants[22] = 0x50 ^ 0x38;
        StringDecryptor28.intConstants[23] = 0xe4 ^ 0x88;
        StringDecryptor28.intConstants[24] = 0x35 ^ 0x77;
        StringDecryptor28.intConstants[25] = 22 + 173 - 130 + 173 ^ 17 + 84 - 9 + 37;
        StringDecryptor28.intConstants[26] = 128 + 125 - 104 + 33 ^ 34 + 85 - 35 + 48;
        StringDecryptor28.intConstants[27] = 0xc6 ^ 0xb2 ^ (0xf7 ^ 0xba);
        StringDecryptor28.intConstants[28] = 0x3c ^ 0xb;
        StringDecryptor28.intConstants[29] = 45 + 114 - 141 + 133 ^ 7 + 74 - -9 + 81;
        StringDecryptor28.intConstants[30] = (0x1b ^ 8) & ~(0x37 ^ 0x24) ^ (0xb ^ 1);
    }

    private static void initStringConstants() {
        // The table has intConstants[8] slots. Five of them are filled below, and each uses two
        // consecutive source parts as cipher text and identifier, plus its own fixed long.
        StringDecryptor28.stringConstants = new String[StringDecryptor28.intConstants[8]];
        StringDecryptor28.stringConstants[StringDecryptor28.intConstants[1]] = StringDecryptor28.decryptAesWithCallerKey(StringDecryptor28.sourceParts[StringDecryptor28.intConstants[1]], StringDecryptor28.sourceParts[StringDecryptor28.intConstants[2]], 418826817836054810L);
        StringDecryptor28.stringConstants[StringDecryptor28.intConstants[2]] = StringDecryptor28.decryptAes(StringDecryptor28.sourceParts[StringDecryptor28.intConstants[5]], StringDecryptor28.sourceParts[StringDecryptor28.intConstants[6]], 4802574818230899263L);
        StringDecryptor28.stringConstants[StringDecryptor28.intConstants[5]] = StringDecryptor28.decryptAes(StringDecryptor28.sourceParts[StringDecryptor28.intConstants[7]], StringDecryptor28.sourceParts[StringDecryptor28.intConstants[8]], 7846742056303832405L);
        StringDecryptor28.stringConstants[StringDecryptor28.intConstants[6]] = StringDecryptor28.decryptAesWithCallerKey(StringDecryptor28.sourceParts[StringDecryptor28.intConstants[9]], StringDecryptor28.sourceParts[StringDecryptor28.intConstants[10]], -4528660229659220139L);
        StringDecryptor28.stringConstants[StringDecryptor28.intConstants[7]] = StringDecryptor28.decryptAes(StringDecryptor28.sourceParts[StringDecryptor28.intConstants[11]], StringDecryptor28.sourceParts[StringDecryptor28.intConstants[12]], 8098242331043905800L);
        // sourceParts is cleared once the strings are built, so this method can run only once and
        // only after initSourceParts.
        StringDecryptor28.sourceParts = null;
    }

    private static void initSourceParts() {
        // Reads the source-file name recorded for a stack frame of a new Exception. If the class
        // carries no file name, getFileName returns null, and the substring call below fails
        // during class initialization.
        String className = new Exception().getStackTrace()[StringDecryptor28.intConstants[1]].getFileName();
        // Keeps the text after the first occurrence of one decoded marker, shifted by
        // intConstants[2], up to the last occurrence of a second marker. That text is then split
        // on a third decoded string into the parts that initStringConstants consumes.
        StringDecryptor28.sourceParts = className.substring(className.indexOf(OffsetStringDecoder.unshiftOffset1212Alt("", (byte) 24, 70)) + StringDecryptor28.intConstants[2], className.lastIndexOf(StringDecoderC.decodeHigh("", (byte) 24, 70))).split(CharsetHelper.decodeIndexed127("", (byte) 24, 67));
    }

    /**
     * Replaces each target character that is followed by a character from the decrypted set
     * stringConstants[intConstants[2]]. The target becomes the table's marker character, and the
     * character after it is lowercased.
     */
    public static String lowerAfterMarker(char target, @NonNull String str) {
        // This explicit check supplies a message from the string table to the
        // NullPointerException. An empty string is returned unchanged.
        if (str == null) {
            throw new NullPointerException(StringDecryptor28.stringConstants[StringDecryptor28.intConstants[1]]);
        } else if (str.isEmpty()) {
            return str;
        } else {
            char[] chars = str.toCharArray();
            int i = StringDecryptor28.intConstants[1];
            // The bound leaves room to read chars[i + intConstants[2]] without running past the
            // end of the array.
            while (i < chars.length - StringDecryptor28.intConstants[2]) {
                // Any indexOf result above intConstants[3] counts as found.
                if (chars[i] == target && StringDecryptor28.stringConstants[StringDecryptor28.intConstants[2]].indexOf(chars[i + StringDecryptor28.intConstants[2]]) > StringDecryptor28.intConstants[3]) {
                    chars[i] = (char) StringDecryptor28.intConstants[4];
                    // Java evaluates the index ++i before the right-hand side, so chars[i] on the
                    // right already refers to the following character, which is lowercased in
                    // place.
                    chars[++i] = Character.toLowerCase(chars[i]);
                }
                // After a match this second increment skips the character that was just
                // lowercased, so it is never itself treated as a target.
                i++;
                "".length();
                if (null != null) {
                    return null;
                }
            }
            // The work is done on a copy made by toCharArray, so the caller's string is not
            // changed.
            return new String(chars);
        }
    }
}
