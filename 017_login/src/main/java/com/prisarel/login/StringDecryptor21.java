/*
 * Holds a table of strings decrypted at class load and uses them to build digest-based text from
 * player names, passwords and addresses. The static initializer runs in a fixed order.
 * initConstants fills the table of indexes and byte values. splitParts cuts encrypted pieces out
 * of the source file name reported by a stack trace. decryptAll turns each piece-and-salt pair
 * into a plain string and then drops the pieces. buildMessage and decodeString read
 * decodedStrings, and digestHex, defined higher in the class hierarchy, produces their derived
 * text.
 */
package com.prisarel.login;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class StringDecryptor21 extends StringCipher5 {

    static final String label;
    static int[] constants;
    static String[] encryptedParts2;
    static String[] decodedStrings;

    static {
        initConstants();
        splitParts();
        decryptAll();
        // label is read only after decryptAll, so the three calls above must stay in this order.
        // Otherwise it would read an unfilled table.
        label = decodedStrings[constants[4]];
    }

    /**
     * The result is the password, then a decoded separator, then an outer digestHex. That outer
     * call takes a decoded string and the player's own digestHex output with the password
     * appended.
     */
    public static String buildMessage(String player, String password) {
        return password + decodedStrings[constants[0]] + digestHex(decodedStrings[constants[1]], digestHex(decodedStrings[constants[2]], player) + password);
    }

    /**
     * Any failure prints the stack trace and returns null, so decryptAll stores null for that
     * entry rather than stopping class initialization.
     */
    public static String decryptString(String decodedKey, String salt, long shiftA) {
        try {
            // The cipher and digest algorithm names are built one byte at a time from the
            // constants table, with the writes interleaved. Every slot must be set before its
            // String is created.
            byte[] cipherNameBytes = new byte[constants[8]];
            Charset UTF8 = StandardCharsets.UTF_8;
            cipherNameBytes[constants[5]] = (byte) constants[10];
            cipherNameBytes[constants[3]] = (byte) constants[11];
            byte[] digestNameBytes = new byte[constants[3]];
            cipherNameBytes[constants[4]] = (byte) constants[12];
            digestNameBytes[constants[1]] = (byte) constants[13];
            digestNameBytes[constants[2]] = (byte) constants[14];
            cipherNameBytes[constants[6]] = (byte) constants[15];
            cipherNameBytes[constants[7]] = (byte) constants[16];
            new String(digestNameBytes, UTF8);
            digestNameBytes[constants[0]] = (byte) constants[17];
            String digestName = new String(digestNameBytes, UTF8);
            cipherNameBytes[constants[1]] = (byte) constants[18];
            cipherNameBytes[constants[0]] = (byte) constants[19];
            cipherNameBytes[constants[2]] = (byte) constants[20];
            String cipherName = new String(cipherNameBytes, UTF8);

            // The key bytes are the digest output, so the key length equals that digest's size.
            // shiftA is joined as signed decimal text before the salt; for example, -5 and "ab"
            // give "-5ab".
            SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance(digestName).digest((shiftA + salt).getBytes(UTF8)), cipherName);
            Cipher cipher = Cipher.getInstance(cipherName);
            cipher.init(constants[2], secretKey);

            String enc = decodedKey;
            int length = decodedKey.length();
            // These two characters form a number string that is parsed below as part of the marker
            // comparison.
            char[] digits = new char[constants[2]];
            digits[constants[0]] = (char) constants[21];
            digits[constants[1]] = (char) constants[22];
            String digitText = new String(digits);
            int charOffset = constants[23];
            // a marker character selects how many trailing digits hold the skip count
            int switchKey = enc.charAt(length + length * constants[24])
                    == (char) (constants[25] / (Integer.parseInt(digitText) + constants[1]) * constants[26] + constants[9]) + charOffset
                    ? constants[1] : constants[0];

            int wideWidth = constants[2];
            int narrowWidth = wideWidth - constants[1];
            // Uses the wide suffix when the marker matched and one digit fewer otherwise. Those
            // trailing digits hold the skip count.
            int suffixWidth = switchKey != 0 ? wideWidth : narrowWidth;
            // A suffix that is not digits throws NumberFormatException, which the catch turns into
            // null.
            int skip = Integer.parseInt(enc.substring(enc.length() - suffixWidth));
            // Drops the first skip characters. The numeric suffix is still at the end and is
            // removed on the next line, along with one more leading character.
            enc = enc.substring(skip);

            byte[] payload = enc.substring(constants[1], enc.length() - suffixWidth).getBytes(UTF8);
            // The remaining text is Base64-decoded and then decrypted. A bad encoding, padding or
            // key throws and yields null.
            return new String(cipher.doFinal(Base64.getDecoder().decode(payload)), UTF8);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    static void initConstants() {
        // Each slot is derived from arithmetic or from the lengths of decoder outputs. The slots
        // then serve as array indexes, as byte values for the algorithm names, and as parts of the
        // marker test.
        constants = new int[27];
        constants[0] = (37 + 187 - 116 + 121 ^ 49 + 6 - -64 + 52) & (0x4c ^ 0x39 ^ (0x85 ^ 0xbe)
                ^ -StringDecoder20.shiftBack1212("\u04dc", (byte) 2, 70).length());
        constants[1] = StringDecoder21.shiftBack1212("\u04dc", (byte) 2, 70).length();
        constants[2] = StringDecoder22.decodeOffset949("\u03d5\u03d6", (byte) 2, 69).length();
        constants[3] = StringDecoder20.decodeOffset949("\u03d5\u03d6\u03d7", (byte) 2, 69).length();
        constants[4] = 0xab ^ 0xaf;
        constants[5] = 0x25 ^ 0x20;
        constants[6] = 135 + 66 - 86 + 22 ^ 37 + 73 - 108 + 141;
        constants[7] = 0xf2 ^ 0xb6 ^ (0x12 ^ 0x51);
        constants[8] = 0x13 ^ 0x1b;
        constants[9] = 86 + 131 - 138 + 71 ^ 100 + 64 - 112 + 107;
        constants[10] = 0xb3 ^ 0x99 ^ (0xc4 ^ 0x87);
        constants[11] = 0x42 ^ 0x35;
        constants[12] = 0x16 ^ 0x70;
        constants[13] = 6 ^ 0x42;
        constants[14] = 0x6f ^ 0x5a;
        constants[15] = 0x62 ^ 0x11;
        constants[16] = 169 + 193 - 263 + 95 ^ 150 + 113 - 138 + 45;
        constants[17] = 0x4f ^ 2;
        constants[18] = 187 + 59 - 48 + 48 ^ 17 + 151 - 82 + 68;
        constants[19] = 0x11 ^ 0x53;
        constants[20] = 5 ^ 0x78 ^ (0x78 ^ 0x6a);
        constants[21] = 0x2c ^ 0x1e;
        constants[22] = 0x6d ^ 0x51 ^ (0x4e ^ 0x4b);
        constants[23] = 0xa ^ 0x3d;
        constants[24] = -StringDecoder23.shiftBack949("\u03d5", (byte) 2, 68).length();
        constants[25] = 0x99 ^ 0x93 ^ (0x98 ^ 0xae);
        constants[26] = 0x82 ^ 0xac ^ (0xae ^ 0x8a);
    }

    static void decryptAll() {
        // Five entries are filled. Each comes from one encrypted piece, the salt stored after it,
        // and its own long seed.
        decodedStrings = new String[constants[5]];
        decodedStrings[constants[0]] = decryptString(encryptedParts2[constants[0]], encryptedParts2[constants[1]], -7407057348103812313L);
        decodedStrings[constants[1]] = decryptString(encryptedParts2[constants[2]], encryptedParts2[constants[3]], 5724587564805967761L);
        decodedStrings[constants[2]] = decryptString(encryptedParts2[constants[4]], encryptedParts2[constants[5]], 7422986957350697457L);
        decodedStrings[constants[3]] = decryptString(encryptedParts2[constants[6]], encryptedParts2[constants[7]], -4199103188183678458L);
        decodedStrings[constants[4]] = decryptString(encryptedParts2[constants[8]], encryptedParts2[constants[9]], 7595397820685628320L);
        // Clearing the pieces means a second decryptAll would throw NullPointerException unless
        // splitParts ran again first.
        encryptedParts2 = null;
    }

    /**
     * Returns digestHex of the given address paired with one of the decoded strings.
     */
    public static String decodeString(String adresse) {
        return digestHex(decodedStrings[constants[3]], adresse);
    }

    static void splitParts() {
        // The encrypted pieces are embedded in the file name of this stack frame. If the class
        // carries no file-name information, getFileName returns null and class initialization
        // fails.
        String fileName = new Exception().getStackTrace()[constants[0]].getFileName();
        // Keeps the text between a decoded start marker (exclusive) and the last occurrence of a
        // decoded end marker, then splits it. split treats its argument as a regular expression.
        encryptedParts2 = fileName.substring(fileName.indexOf(StringDecoder7.decodeShift127Alt("\u0163", (byte) 39, 65)) + constants[1], fileName.lastIndexOf(StringDecryptorAlt.decryptShift949("\u04b1", (byte) 39, 68))).split(LookupStringDecoder.shiftBack1212("\u05b2", (byte) 39, 70));
    }
}
