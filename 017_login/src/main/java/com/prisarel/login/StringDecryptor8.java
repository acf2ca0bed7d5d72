/*
 * Decrypts a small set of strings at class load and uses them to build salted, chained digests of
 * passwords. The static block has to run in a fixed order. It fills the integer constants, then
 * reads the fragments from this class's source file name, then decrypts the strings, then picks
 * defaultLabel. combine, digestDefault and combineSingle pass those strings as the first argument
 * to the inherited digestHex. decrypt builds its key by digesting the seed plus a key fragment,
 * then decodes a Base64 payload framed by a numeric offset suffix.
 */
package com.prisarel.login;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class StringDecryptor8 extends StringCipher5 {

    /**
     * Table of small integers used as array sizes, indices and byte values everywhere below; it
     * must be filled before any other member reads it.
     */
    static int[] intConstants5;
    /**
     * Decrypted strings indexed by combine, digestDefault and defaultLabel.
     */
    static String[] strings;
    static final String defaultLabel;
    /**
     * Encrypted pieces split out of the file name; initStrings reads them in pairs and then
     * releases them.
     */
    static String[] fragments;

    static {
        // Order matters: loadFragments indexes intConstants5, initStrings reads both fragments and
        // intConstants5, and defaultLabel reads strings.
        initIntConstants3();
        loadFragments();
        initStrings();
        defaultLabel = strings[intConstants5[4]];
    }

    static void initStrings() {
        strings = new String[intConstants5[5]];
        // Each entry is decrypted from one ciphertext fragment and one key fragment with its own
        // long seed; a failed decrypt leaves null in that slot.
        strings[intConstants5[0]] = decrypt(fragments[intConstants5[0]], fragments[intConstants5[1]], -3333767415089510894L);
        strings[intConstants5[1]] = decrypt(fragments[intConstants5[2]], fragments[intConstants5[3]], 7984008298533333100L);
        strings[intConstants5[2]] = decrypt(fragments[intConstants5[4]], fragments[intConstants5[5]], -6039577170779309546L);
        strings[intConstants5[3]] = decrypt(fragments[intConstants5[6]], fragments[intConstants5[7]], -3477302294174700598L);
        strings[intConstants5[4]] = decrypt(fragments[intConstants5[8]], fragments[intConstants5[9]], 1191468166844115157L);

        // Releasing the array lets it be collected; initStrings cannot succeed a second time after
        // this.
        fragments = null;
    }

    static void initIntConstants3() {
        // Every entry is computed once from fixed expressions or from the lengths of decoder
        // results with fixed arguments.
        intConstants5 = new int[27];
        intConstants5[0] = (0x14 ^ 0x6c ^ (0x16 ^ 0x64)) & (0x41 ^ 0x24 ^ (0x3e ^ 0x51) ^ -LookupStringDecoder.shiftBack949Alt("\u03d5", (byte) 0x13, 68).length());
        intConstants5[1] = StringDecrypter2.decodeShift127B("\u009f", (byte) 0x13, 67).length();
        intConstants5[2] = StringDecoder7.decodeShift127Alt("\u009f\u00a0", (byte) 0x13, 65).length();
        intConstants5[3] = StringDecoder14.decodeOffset1212("\u04dc\u04dd\u04de", (byte) 0x13, 71).length();
        intConstants5[4] = 0xc7 ^ 0xc3;
        intConstants5[5] = 0x26 ^ 0x23;
        intConstants5[6] = 0x8d ^ 0x8b;
        intConstants5[7] = 0x63 ^ 0x50 ^ (0x2e ^ 0x1a);
        intConstants5[8] = 0x85 ^ 0x8d;
        intConstants5[9] = 42 + 0 - -6 + 153 ^ 100 + 146 - 208 + 154;
        intConstants5[10] = 0x77 ^ 0x22 ^ (0x52 ^ 0x6e);
        intConstants5[11] = 21 + 118 - 96 + 208 ^ 28 + 25 - 5 + 92;
        intConstants5[12] = 0x1e ^ 0x78;
        intConstants5[13] = 0xd0 ^ 0x94;
        intConstants5[14] = 0x5a ^ 0x6f;
        intConstants5[15] = 0x41 ^ 0x32;
        intConstants5[16] = 0x70 ^ 0x18;
        intConstants5[17] = 0xcd ^ 0x80;
        intConstants5[18] = 0xaa ^ 0xc6;
        intConstants5[19] = 0x75 ^ 0x36 ^ StringDecryptorAlt.decryptShift127Copy("\u009f", (byte) 0x13, 67).length();
        intConstants5[20] = 0x67 ^ 8;
        intConstants5[21] = 0x11 ^ 0x32 ^ (0x12 ^ 3);
        intConstants5[22] = 62 + 112 - 42 + 7 ^ 115 + 24 - -30 + 9;
        intConstants5[23] = 0x9d ^ 0xaa;
        intConstants5[24] = -StringDecoderB.decodeBaseAlt("\u009f", (byte) 0x13, 67).length();
        intConstants5[25] = 0xbf ^ 0x83;
        intConstants5[26] = 0x96 ^ 0x9c;
    }

    // the encrypted fragments are carried in the source file name of this class
    static void loadFragments() {
        // Reads the file name of the stack frame chosen by intConstants5[0]; getFileName returns
        // null when source file information is absent, and that would make class initialisation
        // fail here.
        String className = new Exception().getStackTrace()[intConstants5[0]].getFileName();
        // Keeps the text from intConstants5[1] characters past the first start marker up to the
        // last end marker, then splits it on a delimiter.
        fragments = className.substring(
                className.indexOf(
                        StringUnshifter
                                .unshiftOffset127Alt("\u0163",
                                        (byte) 0x8,
                                        65)) + intConstants5[1],
                className.lastIndexOf(
                        StringDecoder7
                                .decodeShift127Alt("\u017b",
                                        (byte) 0x8,
                                        65))
        ).split(StringDecoder19.shiftBack1212Alt("\u05b2", (byte) 0x8, 71));
    }

    /**
     * Returns the salt, then strings[intConstants5[0]], then an outer digest of (inner digest of
     * the password followed by the salt); for salt "s" that is "s" + piece + digestHex(outer,
     * digestHex(inner, password) + "s").
     */
    public static String combine(String password, String salt) {
        return String.valueOf(new StringBuilder()
                .append(salt)
                .append(strings[intConstants5[0]])
                .append(digestHex(strings[intConstants5[1]],
                        String.valueOf(new StringBuilder()
                                .append(digestHex(strings[intConstants5[2]], password))
                                .append(salt)))));
    }

    public static String digestDefault(String value) {
        return digestHex(strings[intConstants5[3]], value);
    }

    /**
     * Salts the password with its own digestDefault value instead of a separately supplied salt.
     */
    public static String combineSingle(String password) {
        return combine(password, digestDefault(password));
    }

    /**
     * Precondition: intConstants5 must already be filled, because every size, index and byte below
     * comes from it.
     */
    public static String decrypt(String s, String secretKey, long keySeed) {
        try {
            // algorithmBytes and HS256Bytes are set one byte at a time from intConstants5 and then
            // turned into the cipher name and the digest name; each String is built only after all
            // of its bytes are set.
            byte[] algorithmBytes = new byte[intConstants5[8]];
            Charset charset = StandardCharsets.UTF_8;
            algorithmBytes[intConstants5[5]] = (byte) intConstants5[10];
            algorithmBytes[intConstants5[3]] = (byte) intConstants5[11];
            byte[] HS256Bytes = new byte[intConstants5[3]];
            algorithmBytes[intConstants5[4]] = (byte) intConstants5[12];
            HS256Bytes[intConstants5[1]] = (byte) intConstants5[13];
            HS256Bytes[intConstants5[2]] = (byte) intConstants5[14];
            algorithmBytes[intConstants5[6]] = (byte) intConstants5[15];
            algorithmBytes[intConstants5[7]] = (byte) intConstants5[16];
            new String(HS256Bytes, charset);
            HS256Bytes[intConstants5[0]] = (byte) intConstants5[17];
            String HS256 = new String(HS256Bytes, charset);
            algorithmBytes[intConstants5[1]] = (byte) intConstants5[18];
            algorithmBytes[intConstants5[0]] = (byte) intConstants5[19];
            algorithmBytes[intConstants5[2]] = (byte) intConstants5[20];
            String algorithm = new String(algorithmBytes, charset);
            // The key is the digest of the seed's decimal text followed by secretKey, so seed 5
            // with key "ab" digests "5ab"; the key length equals the digest's output length.
            SecretKeySpec aesKeySpec = new SecretKeySpec(
                    MessageDigest.getInstance(HS256).digest(String.valueOf(new StringBuilder()
                            .append(keySeed).append(secretKey)
                    ).getBytes(charset)),
                    algorithm
            );
            // The same name serves as both the key algorithm and the cipher transformation.
            Cipher chiper = Cipher.getInstance(algorithm);
            // The operation mode is taken from intConstants5[2].
            chiper.init(intConstants5[2], aesKeySpec);
            String textToDecrypt = s;
            int n = s.length();
            char[] charArray = new char[intConstants5[2]];
            charArray[intConstants5[0]] = (char) intConstants5[21];
            charArray[intConstants5[1]] = (char) intConstants5[22];
            String temp = new String(charArray);
            String textSalt;
            int i = intConstants5[23];
            int algorithmLen;
            // Compares one character, at an index derived from n and intConstants5[24], with a
            // char computed from constants and the parsed two-character temp; the result picks the
            // longer or the shorter suffix length below.
            if (textToDecrypt.charAt(n + n * intConstants5[24]) == (char) (intConstants5[25]
                    / (Integer.parseInt(temp) + intConstants5[1]) * intConstants5[26] + intConstants5[9]) + i) {
                algorithmLen = intConstants5[1];
            } else {
                algorithmLen = intConstants5[0];
            }
            int hmac192Len = algorithmLen;
            int aesLength = intConstants5[2];
            int aesTagLen = aesLength - intConstants5[1];
            String textToDecrypt2 = textToDecrypt;
            int aesTagLen2 = textToDecrypt.length();
            // the trailing one or two digits give the offset of the encrypted Base64 part
            int suffixLen;
            if (hmac192Len != 0) {
                suffixLen = aesLength;
            } else {
                suffixLen = aesTagLen;
            }
            // For example, if suffixLen is 2 and the text ends in "12", textSalt is "12", and the
            // next step drops the first 12 characters.
            textSalt = textToDecrypt2.substring(aesTagLen2 - suffixLen);
            int decryptedBytesLen = Integer.parseInt(textSalt);
            textToDecrypt = textToDecrypt.substring(decryptedBytesLen);
            textToDecrypt2 = textToDecrypt;
            int HS256Len = intConstants5[1];
            int HS256Len2 = textToDecrypt.length();
            if (hmac192Len != 0) {
                suffixLen = aesLength;
            } else {
                suffixLen = aesTagLen;
            }
            // The offset digits are still at the end after the cut, so suffixLen characters are
            // removed from the end again, along with intConstants5[1] leading characters, leaving
            // only the Base64 payload.
            byte[] encryptedBytes = textToDecrypt2.substring(HS256Len, HS256Len2 - suffixLen).getBytes(charset);
            // Base64-decodes the payload, runs it through the cipher and reads the plaintext as
            // UTF-8.
            return new String(chiper.doFinal(Base64.getDecoder().decode(encryptedBytes)),
                    charset);
        } catch (Exception ignored) {
            // Any failure, such as an unknown algorithm, a non-numeric suffix, bad Base64 or a
            // cipher error, prints the trace and returns null instead of throwing.
            ignored.printStackTrace();
            return null;
        }
    }
}
