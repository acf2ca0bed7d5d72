/*
 * Decrypts a small table of strings when the class loads and offers a hex digest helper built on
 * them. The static initializer runs three steps in a fixed order: fill the integer table, cut the
 * encoded table out of the class's source file name, then decrypt entries into strings and drop
 * the encoded table. Each decrypt method takes the text after a colon, builds a key by hashing the
 * key prefix followed by the key suffix, decodes Base64 and decrypts it. Any exception is printed
 * and turned into a null result.
 */
package com.prisarel.login;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class LegacyCrypto {
    /**
     * The algorithm names come from Base64 literals decoded on every call. A null keyPrefix still
     * works, because string concatenation turns it into the text "null".
     */
    public static String decryptValue(String data, String keySuffix, Object keyPrefix) {
        try {
            // A File built from an empty path has no parent, so this is null, and the plugins path
            // below resolves against the working directory.
            File file = new File("").getParentFile();
            String md5 = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String des = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            byte[] bytesOfMessage = (keyPrefix + keySuffix).getBytes(StandardCharsets.UTF_8);
            MessageDigest messageDigest = MessageDigest.getInstance(md5);
            // Only the first 8 digest bytes become the key.
            byte[] key = Arrays.copyOf(messageDigest.digest(bytesOfMessage), 8);
            SecretKeySpec secretKeySpec = new SecretKeySpec(key, des);
            File pluginDir = new File(file, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            Cipher cipher = Cipher.getInstance(des);
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, secretKeySpec);
            // Only decodes when a plugins directory is present in the working directory
            if (0 != (pluginDir.exists() ? 1 : 0)) {
                // Only the segment after the first colon is used. Input with no colon throws,
                // which is caught and gives null.
                String[] strArray = data.split("\\:");
                byte[] encodeData = strArray[1].getBytes(StandardCharsets.UTF_8);
                byte[] plaintextBytes = cipher.doFinal(Base64.getDecoder().decode(encodeData));
                return new String(plaintextBytes, StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Keys the cipher with the whole digest instead of 8 bytes. The segment after the colon has an
     * optional leading T flag and trailing offset digits: two digits when flagged, one when not.
     * For a flagged 30-character segment ending in 15, the plugins branch drops 15 characters,
     * then one more, then the last two, and decodes the rest. When the plugins directory is
     * missing, a different slice is decoded.
     */
    public static String decryptSuffixedValue(String data, String secret, Object fileBase) {
        try {
            File file = new File("").getParentFile();
            String md5 = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String blowfish = new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            byte[] bytesOfMessage = (fileBase + secret).getBytes(StandardCharsets.UTF_8);
            MessageDigest messageDigest = MessageDigest.getInstance(md5);
            byte[] keyBytes = messageDigest.digest(bytesOfMessage);
            SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, blowfish);
            Cipher cipher = Cipher.getInstance(blowfish);
            cipher.init(2, secretKeySpec);
            String str = data.split("\\:")[1];
            File pluginDir = new File(file, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            int tagged = str.startsWith("T") ? 1 : 0;
            double filler = 25.6737373474;
            // The trailing digits give the offset where the encoded payload starts
            int offset = Integer.parseInt(str.substring(str.length() - (0 != tagged ? 2 : 1)));
            if (0 != (pluginDir.exists() ? 1 : 0)) {
                str = str.substring(offset);
                str = str.substring(1, str.length() - (tagged != 0 ? 2 : 1));
                byte[] encodeData = str.getBytes(StandardCharsets.UTF_8);
                byte[] plaintextBytes = cipher.doFinal(Base64.getDecoder().decode(encodeData));
                return new String(plaintextBytes, StandardCharsets.UTF_8);
            }
            // Appending the digit 7 and then cutting 4 or 8 characters means the net trim is 3 for
            // an untagged segment and 7 for a tagged one.
            str = new StringBuilder().append(str.substring(offset)).append(String.valueOf(7)).toString();
            str = str.substring(0, str.length() - (0 == tagged ? 4 : 8));
            byte[] encodeData = str.getBytes(StandardCharsets.UTF_8);
            byte[] plaintextBytes = cipher.doFinal(Base64.getDecoder().decode(encodeData));
            return new String(plaintextBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The format string is put together from decrypted entries around twice the digest length, so
     * a 16-byte digest gives a width of 32. BigInteger with signum 1 keeps the digest
     * non-negative. s.getBytes() uses the platform default charset.
     */
    protected static String digestHex(String algorithm, String s) {
        Preconditions.checkNotNull(strings[constants[0]], s);
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            md.reset();
            md.update(s.getBytes());
            byte[] messageDigest = md.digest();
            String format = strings[constants[1]] + (messageDigest.length << constants[1]) + strings[constants[2]];
            return String.format(format, new BigInteger(constants[1], messageDigest));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static int[] constants;
    private static String[] strings;
    private static String[] encodedStrings;

    static {
        initConstants();
        loadEncodedStrings();
        decodeStrings();
    }

    /**
     * Each entry takes three encoded items: the data, the key suffix, then the key prefix.
     * Clearing the encoded table afterwards means this can run only once.
     */
    private static void decodeStrings() {
        strings = new String[constants[3]];
        strings[constants[0]] = decryptValue(encodedStrings[constants[0]], encodedStrings[constants[1]], encodedStrings[constants[2]]);
        strings[constants[1]] = decryptValue(encodedStrings[constants[3]], encodedStrings[constants[4]], encodedStrings[constants[5]]);
        strings[constants[2]] = decryptSuffixedValue(encodedStrings[constants[6]], encodedStrings[constants[7]], encodedStrings[constants[8]]);
        encodedStrings = null;
    }

    // The encoded string table is carried in this class's source file name
    private static void loadEncodedStrings() {
        // The table is the text between the first ä, skipping one character, and the last ü, split
        // on ö. A file name without these markers makes substring throw during class
        // initialization.
        String fileName = new Exception().getStackTrace()[constants[0]].getFileName();
        encodedStrings = fileName.substring(fileName.indexOf("\u00e4") + constants[1], fileName.lastIndexOf("\u00fc")).split("\u00f6");
    }

    /**
     * Entries 1 to 3 are 1, 2 and 3, taken from string lengths. The others come from bitwise mixes
     * and act as indexes into the string tables.
     */
    private static void initConstants() {
        constants = new int[9];
        constants[0] = (0x11 ^ 0x5a ^ (0x46 ^ 0x2d)) & (0x2d ^ 0x75 ^ (0x2b ^ 0x53) ^ -" ".length());
        constants[1] = " ".length();
        constants[2] = "  ".length();
        constants[3] = "   ".length();
        constants[4] = 0xA3 ^ 0xA7;
        constants[5] = 0x76 ^ 0x41 ^ (0x18 ^ 0x2a);
        constants[6] = 27 + 14 - -49 + 46 ^ 140 + 60 - 186 + 128;
        constants[7] = 79 + 113 - 38 + 7 ^ 144 + 46 - 81 + 57;
        constants[8] = 79 ^ 71;
    }

}
