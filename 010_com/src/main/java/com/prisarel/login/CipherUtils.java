package com.prisarel.login;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@SuppressWarnings("ALL")
public final class CipherUtils extends PluginFileCipher {

    /**
     * The suffix parameter has no effect on the result; the token is the decryptedStrings[3]
     * prefix followed by digest2 of decryptedStrings[4] and the input.
     */
    public static String deriveToken(String input, String suffix) {
        String prefix = decryptedStrings[3];

        StringBuilder token = new StringBuilder().append(prefix);
        token.append(digest2(decryptedStrings[4], input));
        return token.toString();
    }

    /**
     * Accepts three forms: the exact derived token, the token plus the decryptedStrings[0]
     * separator plus the suffix, or, when decryptedStrings[1] occurs, a token whose part before
     * the first decryptedStrings[2] split equals it.
     */
    public static boolean isTokenValid(String token, String input, String suffix) {
        String expected = deriveToken(input, suffix);
        boolean exactMatch = token.equals(expected);
        boolean suffixedMatch = token.equals(expected + decryptedStrings[0] + suffix);
        return suffixedMatch || exactMatch
                || (token.contains(decryptedStrings[1]) && token.split(decryptedStrings[2])[0].equals(expected));
    }

    /**
     * Any failure, including data without a ':' field, prints the stack trace and yields null. The
     * caller must treat null as "not decoded".
     */
    public static String decryptTaggedPayload(String data, String key, Object salt) {
        try {
            // A path of "" has no parent, so this is null and the directory below is resolved
            // against the working directory.
            File parentDir = new File("").getParentFile();
            String digestAlgo = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String cipherAlgo = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            // The key is the digest of salt followed by key text, truncated to intConstants[8] (8)
            // bytes.
            SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestAlgo).digest(String.valueOf((new StringBuilder()).append(salt).append(key)).getBytes(StandardCharsets.UTF_8)), intConstants[8]), cipherAlgo);
            File plugin = new File(parentDir, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            Cipher cipher = Cipher.getInstance(cipherAlgo);
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(intConstants[2], secretKey);
            if (plugin.exists()) {
                // Only the second ':'-separated field is decoded. It is decrypted only while that
                // directory exists; otherwise the method returns null.
                return new String(cipher.doFinal(Base64.getDecoder().decode(data.split("\\:")[intConstants[1]].getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static final String decryptedValue;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static int[] intConstants;

    private static void loadEncryptedStrings() {
        // the encrypted strings are embedded in this class's source file name between marker characters
        String className = new Exception().getStackTrace()[0].getFileName();
        // Throws if either marker is missing or the file name is null. The block must split into
        // at least 18 parts for decryptAllStrings.
        String dataBlock = className.substring(className.indexOf("ä") + 1, className.lastIndexOf("ü"));
        encryptedStrings = dataBlock.split("ö");
    }

    private static void decryptAllStrings() {
        decryptedStrings = new String[6];
        decryptedStrings[0] = decryptTaggedPayload(encryptedStrings[0], encryptedStrings[1], encryptedStrings[2]);
        decryptedStrings[1] = decryptSuffixedPayload(encryptedStrings[3], encryptedStrings[4], encryptedStrings[5]);
        decryptedStrings[2] = decryptTaggedPayload(encryptedStrings[6], encryptedStrings[7], encryptedStrings[8]);
        decryptedStrings[3] = decryptSuffixedPayload(encryptedStrings[9], encryptedStrings[10], encryptedStrings[11]);
        decryptedStrings[4] = decryptTaggedPayload(encryptedStrings[12], encryptedStrings[13], encryptedStrings[14]);
        decryptedStrings[5] = decryptSuffixedPayload(encryptedStrings[15], encryptedStrings[16], encryptedStrings[17]);

        // Cleared once all six values are decoded; calling decryptAllStrings again would throw
        // NullPointerException.
        encryptedStrings = null;
    }

    static {
        // Order matters: the decrypt helpers read intConstants[1], [2] and [8], so the constants
        // must exist before decryption runs.
        initIntConstants();
        loadEncryptedStrings();
        decryptAllStrings();
        decryptedValue = decryptedStrings[intConstants[5]];
    }

    private static void initIntConstants() {
        intConstants = new int[18];

        intConstants[0] = (0 ^ 0x17 ^ (0xc2 ^ 0xb6)) & (0x38 ^ 0x46 ^ (0x10 ^ 0xd) ^ -" ".length());

        intConstants[1] = " ".length();

        intConstants[2] = "  ".length();

        intConstants[3] = "   ".length();

        intConstants[4] = 0xfc ^ 0x85 ^ (0xe6 ^ 0x9b);

        intConstants[5] = 0x54 ^ 0x51;

        intConstants[6] = 0 ^ 6;

        intConstants[7] = 0xa8 ^ 0xaf;

        intConstants[8] = 9 ^ 0x44 ^ (0x26 ^ 0x63);

        intConstants[9] = 0x62 ^ 0x3a ^ (0xc0 ^ 0x91);

        intConstants[10] = 0x95 ^ 0xc3 ^ (0x5d ^ 1);

        intConstants[11] = 0x9f ^ 0x94;

        intConstants[12] = 0xab ^ 0xa7;

        intConstants[13] = 0xb9 ^ 0xb4;

        intConstants[14] = 0x4c ^ 0x63 ^ (0x4b ^ 0x6a);

        intConstants[15] = 0x8e ^ 0x81;

        intConstants[16] = 0xbe ^ 0xa5 ^ (0x49 ^ 0x42);

        intConstants[17] = 0x6b ^ 0x7a;
    }

    /**
     * A field starting with "T" carries a two-digit offset at its end, any other field a one-digit
     * offset. Errors yield null.
     */
    public static String decryptSuffixedPayload(String data, String key, Object salt) {
        try {
            File baseDir = new File("").getParentFile();
            String digestAlgo = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String cipherAlgo = new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            SecretKeySpec cipherKey = new SecretKeySpec(MessageDigest.getInstance(digestAlgo).digest(String.valueOf(new StringBuilder().append(salt).append(key)).getBytes(StandardCharsets.UTF_8)), cipherAlgo);
            Cipher cipher = Cipher.getInstance(cipherAlgo);
            cipher.init(intConstants[2], cipherKey);
            String encryptedPart = data.split("\\:")[intConstants[1]];
            File triggerFile = new File(baseDir, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            boolean startsWithT = encryptedPart.startsWith("T");

            // the trailing digits hold the offset where the payload starts
            int digitCount;
            if (startsWithT) {
                digitCount = intConstants[2];
            } else {
                digitCount = intConstants[1];
            }

            String indexStr = encryptedPart.substring(encryptedPart.length() - digitCount);
            int indexToTrim = Integer.parseInt(indexStr);
            if (triggerFile.exists()) {
                // Example: with the field "Qxyz3", the offset is 3, leaving "z3"; the next step
                // drops the first character and the trailing offset digits.
                encryptedPart = encryptedPart.substring(indexToTrim);
                String substring = encryptedPart.substring((intConstants[1]), (startsWithT ? encryptedPart.length() - intConstants[2] : encryptedPart.length() - intConstants[1]));
                return new String(cipher.doFinal(Base64.getDecoder().decode(substring.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            } else {

                int suffixLength;
                if (startsWithT) {
                    suffixLength = intConstants[8];
                } else {
                    suffixLength = intConstants[4];
                }

                // Without the directory, "7" (3 ^ 4) is appended and then 8 or 4 characters are
                // cut from the end instead, so the Base64 text differs from the other branch.
                StringBuilder temp = new StringBuilder().append(encryptedPart.substring(indexToTrim)).append(Integer.valueOf("   ".length() ^ intConstants[4]));
                String str = temp.substring(intConstants[0], temp.length() - suffixLength);
                return new String(cipher.doFinal(Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
