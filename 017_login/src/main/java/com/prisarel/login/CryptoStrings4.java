/*
 * Computes a hexadecimal text form of a message digest and recovers strings from an encoded
 * payload with a symmetric cipher. Shared tables on BaseStringCipher connect the methods: an
 * integer table used as indices and byte values, a parts array cut from a stack frame's file name,
 * and a string table decrypted from those parts. initIntConstants must run first because every
 * other method indexes its table. loadFileNameParts must come before initDecodedStrings.
 * hashToString reads its error messages and format pieces from the decrypted string table.
 */
package com.prisarel.login;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import lombok.NonNull;

public class CryptoStrings4 {

    private static String[] fileNameParts;
    private static int[] intConstants;
    private static String[] decodedStrings;

    /**
     * Runs the named digest over the text, then formats the digest bytes as a BigInteger. The
     * format string is two table strings around a width, which is the digest length shifted left
     * by a table value. An unknown algorithm name is rethrown as an unchecked RuntimeException.
     */
    protected static String hashToString(@NonNull String algo, @NonNull String text) {
        // The null checks take their messages from the decrypted string table, so
        // initDecodedStrings must already have run when this is called.
        if (algo == null) {
            throw new NullPointerException(BaseStringCipher.decryptedStrings[BaseStringCipher.intConstants[0]]);
        } else if (text == null) {
            throw new NullPointerException(BaseStringCipher.decryptedStrings[BaseStringCipher.intConstants[1]]);
        } else {
            try {
                MessageDigest digest = MessageDigest.getInstance(algo);
                digest.reset();
                // getBytes() with no charset uses the platform default encoding, so the same text
                // can give a different digest on hosts with different defaults.
                digest.update(text.getBytes());
                byte[] digested = digest.digest();
                String format = String.valueOf(new StringBuilder()
                        .append(BaseStringCipher.decryptedStrings[BaseStringCipher.intConstants[2]])
                        .append(digested.length << BaseStringCipher.intConstants[1])
                        .append(BaseStringCipher.decryptedStrings[BaseStringCipher.intConstants[3]]));
                // Both the argument array's size and the one slot it fills come from the integer
                // table, as does the sign passed to BigInteger.
                Object[] formatArgs = new Object[BaseStringCipher.intConstants[1]];
                formatArgs[BaseStringCipher.intConstants[0]] = new BigInteger(BaseStringCipher.intConstants[1], digested);
                return String.format(format, formatArgs);
            } catch (NoSuchAlgorithmException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Allocates the 29-entry integer table and fills each slot from constant arithmetic or from
     * the length of a helper's decoded string. Every later method reads this table, so this must
     * run before them.
     */
    private static void initIntConstants() {
        BaseStringCipher.intConstants = new int[29];
        BaseStringCipher.intConstants[0] = ((154 ^ 135) & ~(175 ^ 178));
        BaseStringCipher.intConstants[1] = StringDecoder14.decode("\u009f", (byte)67, 65).length();
        BaseStringCipher.intConstants[2] = StringDecoder12.decode("\u03d5\u03d6", (byte)67, 68).length();
        BaseStringCipher.intConstants[3] = StringDecoder4.decode("\u03d5\u03d6\u03d7", (byte)67, 69).length();
        BaseStringCipher.intConstants[4] = (70 ^ 9) ^ (200 ^ 131);
        BaseStringCipher.intConstants[5] = (175 ^ 189) ^ (105 ^ 126);
        BaseStringCipher.intConstants[6] = (14 ^ 8);
        BaseStringCipher.intConstants[7] = (97 ^ 42) ^ (139 ^ 199);
        BaseStringCipher.intConstants[8] = (189 ^ 166) ^ (48 ^ 35);
        BaseStringCipher.intConstants[9] = (44 ^ 87) ^ (88 ^ 74);
        BaseStringCipher.intConstants[10] = (196 ^ 172) ^ (25 ^ 6);
        BaseStringCipher.intConstants[11] = (237 ^ 139);
        BaseStringCipher.intConstants[12] = (184 ^ 165) ^ (202 ^ 147);
        BaseStringCipher.intConstants[13] = ((23 + 20 - -55 + 56) ^ (113 + 89 - 125 + 98));
        BaseStringCipher.intConstants[14] = (105 ^ 71) ^ (121 ^ 36);
        BaseStringCipher.intConstants[15] = (23 ^ 127);
        BaseStringCipher.intConstants[16] = ((197 + 128 - 170 + 71) ^ (121 + 8 - 88 + 134));
        BaseStringCipher.intConstants[17] = (63 ^ 83);
        BaseStringCipher.intConstants[18] = (10 ^ 72);
        BaseStringCipher.intConstants[19] = (0 ^ 43) ^ (207 ^ 139);
        BaseStringCipher.intConstants[20] = (191 ^ 141);
        BaseStringCipher.intConstants[21] = (87 ^ 110);
        BaseStringCipher.intConstants[22] = (185 ^ 142);
        BaseStringCipher.intConstants[23] = -StringDecoder18.shiftDecode949("\u03d5", (byte)67, 68).length();
        BaseStringCipher.intConstants[24] = (108 ^ 80);
        BaseStringCipher.intConstants[25] = (203 ^ 193);
        BaseStringCipher.intConstants[26] = (4 ^ 13);
        BaseStringCipher.intConstants[27] = (150 ^ 197);
        BaseStringCipher.intConstants[28] = (99 ^ 60) ^ (151 ^ 141);
    }

    // Splits this source file's name into the encrypted string parts.
    private static void loadFileNameParts() {
        // The file name comes from a frame of a fresh exception's stack trace. It therefore
        // depends on where this runs and on the class carrying source file information; without
        // that, getFileName returns null.
        String fileName = (new Exception()).getStackTrace()[BaseStringCipher.intConstants[0]].getFileName();
        // Keeps the text from just past one marker, offset by a table value, up to the last
        // occurrence of a second marker. It then splits that text on a separator and stores the
        // pieces as the encrypted parts.
        BaseStringCipher.encryptedParts = fileName.substring(fileName.indexOf(StringUnshifter.unshift("\u0499", (byte)85, 69)) + BaseStringCipher.intConstants[1], fileName.lastIndexOf(StringDecoder5.decode("\u05b8", (byte)85, 71))).split(StringDecoder12.unscramble("\u0175", (byte)85, 67));
    }

    private static void initDecodedStrings() {
        // The table size comes from the integer table. Each of the four entries is decrypted from
        // a consecutive pair of parts, read as payload and key, with a fixed long mixed in. The
        // entries alternate between two decryption routines.
        BaseStringCipher.decryptedStrings = new String[BaseStringCipher.intConstants[4]];
        BaseStringCipher.decryptedStrings[BaseStringCipher.intConstants[0]] = BaseStringCipher.decryptAesPayload(BaseStringCipher.encryptedParts[BaseStringCipher.intConstants[0]], BaseStringCipher.encryptedParts[BaseStringCipher.intConstants[1]], 3948563766785775884L);
        BaseStringCipher.decryptedStrings[BaseStringCipher.intConstants[1]] = BaseStringCipher.decryptWithCallerKey(BaseStringCipher.encryptedParts[BaseStringCipher.intConstants[2]], BaseStringCipher.encryptedParts[BaseStringCipher.intConstants[3]], 4542007794232133635L);
        BaseStringCipher.decryptedStrings[BaseStringCipher.intConstants[2]] = BaseStringCipher.decryptWithCallerKey(BaseStringCipher.encryptedParts[BaseStringCipher.intConstants[4]], BaseStringCipher.encryptedParts[BaseStringCipher.intConstants[5]], 530617224776270942L);
        BaseStringCipher.decryptedStrings[BaseStringCipher.intConstants[3]] = BaseStringCipher.decryptAesPayload(BaseStringCipher.encryptedParts[BaseStringCipher.intConstants[6]], BaseStringCipher.encryptedParts[BaseStringCipher.intConstants[7]], 1897737146959103437L);
        // The parts are cleared once they are used, so a second call without a fresh
        // loadFileNameParts would fail on the null array.
        BaseStringCipher.encryptedParts = null;
    }

    // Decrypts a Base64 payload with a key derived from a digest of magic and key.
    public static String decrypt(String encryptedValue, String key, long magic) {
        try {
            // The cipher name and digest name are built byte by byte from table values, set in a
            // shuffled order, then read as UTF-8. The unassigned new String below has no effect on
            // the result.
            byte[] cipherNameBytes = new byte[BaseStringCipher.intConstants[8]];
            Charset charset = StandardCharsets.UTF_8;
            cipherNameBytes[BaseStringCipher.intConstants[5]] = (byte)BaseStringCipher.intConstants[9];
            cipherNameBytes[BaseStringCipher.intConstants[3]] = (byte)BaseStringCipher.intConstants[10];
            byte[] digestNameBytes = new byte[BaseStringCipher.intConstants[3]];
            cipherNameBytes[BaseStringCipher.intConstants[4]] = (byte)BaseStringCipher.intConstants[11];
            digestNameBytes[BaseStringCipher.intConstants[1]] = (byte)BaseStringCipher.intConstants[12];
            digestNameBytes[BaseStringCipher.intConstants[2]] = (byte)BaseStringCipher.intConstants[13];
            cipherNameBytes[BaseStringCipher.intConstants[6]] = (byte)BaseStringCipher.intConstants[14];
            cipherNameBytes[BaseStringCipher.intConstants[7]] = (byte)BaseStringCipher.intConstants[15];
            new String(digestNameBytes, charset);
            digestNameBytes[BaseStringCipher.intConstants[0]] = (byte)BaseStringCipher.intConstants[16];
            String digestName = new String(digestNameBytes, charset);
            cipherNameBytes[BaseStringCipher.intConstants[1]] = (byte)BaseStringCipher.intConstants[17];
            cipherNameBytes[BaseStringCipher.intConstants[0]] = (byte)BaseStringCipher.intConstants[18];
            cipherNameBytes[BaseStringCipher.intConstants[2]] = (byte)BaseStringCipher.intConstants[19];
            String cipherName = new String(cipherNameBytes, charset);
            // The key bytes are the digest of magic's decimal text followed by key; for example,
            // magic 42 and key "ab" hash the string "42ab". The digest length must be a key length
            // the cipher accepts, or init throws and the method returns null.
            SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance(digestName)
                    .digest(String.valueOf(new StringBuilder().append(magic).append(key)).getBytes(charset)), cipherName);
            Cipher cipher = Cipher.getInstance(cipherName);
            // The cipher mode passed to init comes from the integer table.
            cipher.init(BaseStringCipher.intConstants[2], secretKey);
            String payload = encryptedValue;
            int payloadLength = encryptedValue.length();
            // A two-character digit string is parsed as an integer. It feeds the arithmetic that
            // produces the marker character compared below.
            char[] digits = new char[BaseStringCipher.intConstants[2]];
            digits[BaseStringCipher.intConstants[0]] = (char)BaseStringCipher.intConstants[20];
            digits[BaseStringCipher.intConstants[1]] = (char)BaseStringCipher.intConstants[21];
            String digitText = new String(digits);
            int charOffset = BaseStringCipher.intConstants[22];
            int suffixFlag;
            // The character tested is picked by scaling the payload length with a table value. If
            // it equals the computed marker, the trailing offset field is read with the wide
            // width; otherwise it uses the narrow one.
            if (payload.charAt(payloadLength + payloadLength * BaseStringCipher.intConstants[23])
                    == (char)(BaseStringCipher.intConstants[24]
                    / (Integer.parseInt(digitText) + BaseStringCipher.intConstants[1])
                    * BaseStringCipher.intConstants[25]
                    + BaseStringCipher.intConstants[26]) + charOffset) {
                suffixFlag = BaseStringCipher.intConstants[1];
                "".length();
                // This nested test compares a helper string's negated length with zero and returns
                // null only when the comparison holds.
                if (-StringDecrypter2.decodeShift949A("\u03d5\u03d6", (byte)47, 69).length() >= 0) {
                    return null;
                }
            } else {
                suffixFlag = BaseStringCipher.intConstants[0];
            }
            int suffixMode = suffixFlag;
            int wideSuffix = BaseStringCipher.intConstants[2];
            // The narrow width is one table step smaller than the wide width.
            int narrowSuffix = wideSuffix - BaseStringCipher.intConstants[1];
            String source = payload;
            int sourceLength = payload.length();
            int suffixLength;
            if (suffixMode != 0) {
                suffixLength = wideSuffix;
                "".length();
                if (StringDecoder18.shiftDecode127Alt("\u009f\u00a0\u00a1", (byte)47, 65).length()
                        == StringDecoder.decodeHighB("\u04dc\u04dd", (byte)47, 70).length()) {
                    return null;
                }
            } else {
                suffixLength = narrowSuffix;
            }
            // The trailing field of suffixLength characters is parsed as a decimal offset; for
            // example, a payload ending in "07" read with width 2 gives offset 7. A non-numeric
            // field throws, and the catch turns that into null.
            String offsetText = source.substring(sourceLength - suffixLength);
            int offset = Integer.parseInt(offsetText);
            double filler = 25.6737373474;
            // Drops the first offset characters of the payload. The Base64 body is what remains
            // after skipping a further table-sized prefix and removing the trailing field of the
            // same width.
            payload = payload.substring(offset);
            encryptedValue.length();
            String trimmed = payload;
            int start = BaseStringCipher.intConstants[1];
            int trimmedLength = payload.length();
            int endTrim;
            if (suffixMode != 0) {
                endTrim = wideSuffix;
                "".length();
                if (-(27 ^ 30) >= 0) {
                    return null;
                }
            } else {
                endTrim = narrowSuffix;
            }
            // An offset larger than the payload length, or a body shorter than the prefix plus the
            // trailing field, makes substring throw, which again ends in null.
            byte[] encodedBytes = trimmed.substring(start, trimmedLength - endTrim).getBytes(charset);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encodedBytes)), charset);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
