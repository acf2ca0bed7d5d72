/*
 * Recovers two strings when the class loads and passes the first one, with the caller's input, to
 * the inherited DigestUtil.digest. The static block runs three steps in a fixed order, because
 * each step reads arrays that the step before it filled. First it builds an index table. Then it
 * reads encrypted triples out of the class's own source file name. Last, it decrypts them and
 * releases the raw parts. Each triple holds an encoded value, a name and a salt, and the key comes
 * from hashing the salt followed by the name.
 */
package com.prisarel.login;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class BlowfishKeyDecryptor extends DigestUtil {

    /**
     * Filled by initConstants12. Entries 0 to 5 equal their own index and entry 6 is 8, so each
     * lookup through this table is a fixed position.
     */
    private static int[] constants3;
    /**
     * Holds strings2[1]. It is null whenever decryptDes returned null for the second triple.
     */
    private static final String defaultKey;
    /**
     * Slot 0 comes from the first triple through decryptBlowfish, and slot 1 from the second
     * triple through decryptDes.
     */
    private static String[] strings2;
    private static String[] parts;

    static {
        // Must run first, because loadParts and initStrings both index through constants3.
        initConstants12();
        loadParts();
        initStrings();
        defaultKey = strings2[constants3[1]];
    }

    /**
     * The result is whatever DigestUtil.digest gives for the first decrypted string and the input.
     */
    public static String decrypt(String encoded) {
        return DigestUtil.digest(strings2[constants3[0]], encoded);
    }

    private static void initStrings() {
        strings2 = new String[constants3[2]];
        strings2[constants3[0]] = BlowfishKeyDecryptor.decryptBlowfish(parts[constants3[0]], parts[constants3[1]], parts[constants3[2]]);
        strings2[constants3[1]] = BlowfishKeyDecryptor.decryptDes(parts[constants3[3]], parts[constants3[4]], parts[constants3[5]]);
        // After this, only the decrypted values stay reachable.
        parts = null;
    }

    private static boolean isFalse(int n) {
        return n == 0;
    }

    private static boolean isTrue(int n) {
        return n != 0;
    }

    private static void loadParts() {
        // the encrypted string parts travel in the source file name, between the markers and split by the separator
        StackTraceElement[] stackTrace;
        // Frame 0 of a fresh stack trace is loadParts itself, so this is the file name recorded
        // for this class.
        String fileName = (stackTrace = new Exception().
                getStackTrace())[constants3[0]].getFileName();
        // The text runs from just after the first marker to just before the last one. A missing
        // first marker makes indexOf return -1, so the start becomes 0. A missing last marker
        // makes substring throw, which fails class initialization.
        parts = fileName.substring(fileName.indexOf("\u00e4") + constants3[1], fileName.lastIndexOf("\u00fc")).split("\u00f6");
    }

    private static void initConstants12() {
        constants3 = new int[7];
        // Evaluates to 0. The left side is 152 ^ 192 = 88, the right side is the complement of 88,
        // and ANDing them clears every bit.
        constants3[0] = (122 + 21 - 47 + 56 ^ 157 + 0 - 81 + 116) & (0xD ^ 0x41 ^ (0x9E ^ 0x8A) ^ -" ".length());
        constants3[1] = " ".length();
        constants3[2] = "  ".length();
        constants3[3] = "   ".length();
        constants3[4] = 0xBE ^ 0xC0 ^ (0x74 ^ 0xE);
        constants3[5] = 0xBE ^ 0xBB;
        // 0xC8 ^ 0xC0 is 8, which decryptDes uses as its key length.
        constants3[6] = 0xC8 ^ 0xC0;
    }

    public static String decryptDes(String encoded, String name, Object salt) {
        try {
            String digestName = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String algorithm = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            // The salt's string form comes before the name, so a null salt contributes the text
            // "null".
            byte[] hashedKey = MessageDigest.getInstance(digestName).digest(String.valueOf(salt + name).getBytes(StandardCharsets.UTF_8));
            // Arrays.copyOf keeps the first eight digest bytes and pads with zeros if the digest
            // is shorter.
            SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(hashedKey, constants3[6]), algorithm);
            // new File("") has no parent, so the decoded name resolves against the working
            // directory.
            File resolved = new File(new File("").getParentFile(), new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            Cipher cipher;
            (cipher = Cipher.getInstance(algorithm)).init(constants3[2], key);
            // If that path is absent, the method falls through and returns null without decrypting
            // anything.
            if (isTrue(resolved.exists() ? 1 : 0)) {
                // Only the segment after the first colon is decoded. For "X:abc", split gives
                // ["X","abc"] and "abc" is used.
                return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.split("\\:")[constants3[1]].getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
        return null;
    }

    public static String decryptBlowfish(String encoded, String name, Object salt) {
        try {
            String digestName = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String algorithm = new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            byte[] hashedKey = MessageDigest.getInstance(digestName).digest(String.valueOf(salt + name).getBytes(StandardCharsets.UTF_8));
            // Unlike decryptDes, this key uses the whole digest.
            SecretKeySpec key = new SecretKeySpec(hashedKey, algorithm);
            Cipher cipher;
            (cipher = Cipher.getInstance(algorithm)).init(constants3[2], key);
            String[] splitParts = encoded.split("\\:");
            int partIndex = constants3[1];
            String current = splitParts[partIndex];
            File resolved = new File(new File("").getParentFile(), new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            boolean startsWithT = current.startsWith("T");
            // the trailing digits give the offset at which the encoded data starts
            int suffixLen = isTrue(startsWithT ? 1 : 0) ?
                    constants3[2] :
                    constants3[1];
            // Take current = "abcdefgh3" with no leading T. One trailing digit is read, so
            // splitIndex is 3.
            int splitIndex = Integer.parseInt(current.substring(current.length() - suffixLen));
            double conf = 25.6737373474;
            if (isTrue(resolved.exists() ? 1 : 0)) {
                String payload = current.substring(splitIndex);
                int startIndexInPayload = constants3[1];
                int endOffset = isTrue(startsWithT ? 1 : 0) ?
                        constants3[2] :
                        constants3[1];
                // Continuing the example: payload is "defgh3", and substring(1, 5) yields "efgh",
                // dropping the first character and the trailing digit.
                return new String(cipher.doFinal(Base64.getDecoder().decode(payload.substring(startIndexInPayload, payload.length() - endOffset).getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }
            // 3 ^ 4 is 7, so "7" is appended. With the same example, padded is "defgh37".
            String padded = current.substring(splitIndex) + Integer.valueOf("   ".length() ^ constants3[4]);
            int endOffset = isFalse(startsWithT ? 1 : 0) ?
                    constants3[4] :
                    constants3[6];
            // Cuts 4 characters from the end, or 8 when current starts with T. "defgh37" therefore
            // becomes "def".
            byte[] raw = Base64.getDecoder().decode(padded.substring(constants3[0], padded.length() - endOffset).getBytes(StandardCharsets.UTF_8));
            return new String(cipher.doFinal(raw), StandardCharsets.UTF_8);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }
}
