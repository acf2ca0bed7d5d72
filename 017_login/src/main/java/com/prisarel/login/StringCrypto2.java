/*
 * Recovers a plaintext string from an encoded form in one static call. The digest and cipher names
 * are assembled byte by byte from the shared constants table rather than written out. The key is
 * the digest of param's decimal text followed by password. The input carries a numeric field at
 * its end that says how many leading characters to drop before the Base64 payload. Any failure
 * along the way is printed and turns into a null result.
 */
package com.prisarel.login;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public enum StringCrypto2 {
    ;

    private static String[] keys;
    /**
     * Small integers read throughout decrypt as array indices, array lengths, byte and char values
     * and the cipher mode.
     */
    private static int[] constants;
    private static String[] names;

    // Strips the length-encoded prefix and the trailing marker from the data,
    // then decrypts the Base64 payload with a key hashed from param and password.
    public static String decrypt(String data, String password, long param) {
        try {
            // The cipher name's bytes are filled out of order, interleaved with the digest name's
            // bytes; each name becomes a String only after its last slot is set.
            byte[] keyBytes = new byte[StringCrypto2.constants[11]];
            Charset charset = StandardCharsets.UTF_8;
            keyBytes[StringCrypto2.constants[4]] = (byte) StringCrypto2.constants[12];
            keyBytes[StringCrypto2.constants[3]] = (byte) StringCrypto2.constants[13];
            byte[] hashBytes = new byte[StringCrypto2.constants[3]];
            keyBytes[StringCrypto2.constants[14]] = (byte) StringCrypto2.constants[15];
            hashBytes[StringCrypto2.constants[1]] = (byte) StringCrypto2.constants[6];
            hashBytes[StringCrypto2.constants[2]] = (byte) StringCrypto2.constants[7];
            keyBytes[StringCrypto2.constants[16]] = (byte) StringCrypto2.constants[17];
            keyBytes[StringCrypto2.constants[18]] = (byte) StringCrypto2.constants[19];
            new String(hashBytes, charset);
            hashBytes[StringCrypto2.constants[0]] = (byte) StringCrypto2.constants[8];
            String hashAlgorithm = new String(hashBytes, charset);
            keyBytes[StringCrypto2.constants[1]] = (byte) StringCrypto2.constants[20];
            keyBytes[StringCrypto2.constants[0]] = (byte) StringCrypto2.constants[21];
            keyBytes[StringCrypto2.constants[2]] = (byte) StringCrypto2.constants[22];
            String cipherName = new String(keyBytes, charset);
            // Because param is appended before password, changing either value, or their order,
            // yields a different key and the decryption fails.
            byte[] password1 = MessageDigest.getInstance(hashAlgorithm).digest(String.valueOf(new StringBuilder().append(param).append(password)).getBytes(charset));
            SecretKeySpec keySpec = new SecretKeySpec(password1, cipherName);
            Cipher cipher = Cipher.getInstance(cipherName);
            // The cipher mode is taken from the table, not from a named Cipher constant.
            cipher.init(StringCrypto2.constants[2], keySpec);
            String remaining = data;
            int totalLength = data.length();
            char[] buf = new char[StringCrypto2.constants[2]];
            buf[StringCrypto2.constants[0]] = (char) StringCrypto2.constants[23];
            buf[StringCrypto2.constants[1]] = (char) StringCrypto2.constants[24];
            String word = new String(buf);
            int index = StringCrypto2.constants[25];
            boolean markerMatches;
            // Compares one character, at a position computed from the input length, with a
            // character derived from the table; the outcome decides whether the trailing numeric
            // field uses the wide or the narrow width.
            if (remaining.charAt(totalLength + totalLength * StringCrypto2.constants[5]) == (char) (StringCrypto2.constants[26] / (Integer.parseInt(word) + StringCrypto2.constants[1]) * StringCrypto2.constants[27] + StringCrypto2.constants[28]) + index) {
                markerMatches = StringCrypto2.constants[1] != 0;
                "".length();
                if (StringUnshifter.unshift("\u04dc", (byte) 11, 70).length() <= 0) {
                    return null;
                }
            } else {
                markerMatches = StringCrypto2.constants[0] != 0;
            }

            int wideSuffix = StringCrypto2.constants[2];
            // The narrow width is one table step shorter than the wide one.
            int narrowSuffix = wideSuffix - StringCrypto2.constants[1];
            String source = remaining;
            int sourceLength = remaining.length();
            int suffixLength;
            if (markerMatches) {
                suffixLength = wideSuffix;
                "".length();
                if (null != null) {
                    return null;
                }
            } else {
                suffixLength = narrowSuffix;
            }

            // For example, with a two-character field, input ending in "07" gives indexVal 7 and
            // the first seven characters are dropped; text that is not a number throws and leads
            // to null.
            String subStr = source.substring(sourceLength - suffixLength);
            int indexVal = Integer.parseInt(subStr);
            double filler = 25.6737373474;
            // An indexVal larger than the input length throws StringIndexOutOfBoundsException,
            // which also ends in null.
            remaining = remaining.substring(indexVal);
            data.length();
            String trimmed = remaining;
            int begin = StringCrypto2.constants[1];
            int trimmedLength = remaining.length();
            int endTrim;
            if (markerMatches) {
                endTrim = wideSuffix;
                "".length();
                if ((0x1c ^ 0x6e ^ (0x1b ^ 0x6d)) < StringDeobfuscator.deobfuscate("\u009f", (byte) 11, 67).length()) {
                    return null;
                }
            } else {
                endTrim = narrowSuffix;
            }

            // The numeric field is still at the end after the prefix cut, so the same width is
            // trimmed again, and begin skips one more leading character before Base64 decoding.
            byte[] origin = trimmed.substring(begin, trimmedLength - endTrim).getBytes(charset);
            return new String(cipher.doFinal(Base64.getDecoder().decode(origin)), charset);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
