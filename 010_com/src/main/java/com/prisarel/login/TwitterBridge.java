/*
 * Provides static helpers that post a status and send a direct message through the shared client
 * in TwitterHolder, first rewriting the text with find-and-replace pairs taken from
 * decodedStrings. The static initializer builds three arrays in a fixed order, each read by the
 * next: integer indexes, then string fragments cut from the source file name, then decrypted
 * strings. Two decrypt methods turn each fragment triple into a plain string. Each derives its key
 * from a digest of key plus iv, and any failure yields null instead of an exception.
 */
package com.prisarel.login;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import twitter4j.DirectMessage;
import twitter4j.Status;
import twitter4j.TwitterException;

public final class TwitterBridge {

    /**
     * Fragment triples read only during static initialization, then set to null.
     */
    private static String[] nameFragments;
    /**
     * Index table used for every array access and length here, so it must be filled before
     * anything else.
     */
    private static int[] constants;
    /**
     * Decrypted texts used as replacement pairs, name prefixes and log message parts by the two
     * sending methods.
     */
    private static String[] decodedStrings;

    static {
        initIntConstants();
        initNameFragments();
        initDecodedStrings();
    }

    private static boolean isNonZero(int i) {
        return i != 0;
    }

    private static void initIntConstants() {
        constants = new int[23];
        constants[0] = (0x26 ^ 0x56 ^ (0x7c ^ 0x19)) & (0x79 ^ 0x25 ^ (0x66 ^ 0x2f) ^ -" ".length());
        constants[1] = " ".length();
        constants[2] = "  ".length();
        constants[3] = "   ".length();
        constants[4] = 0xbc ^ 0xb8;
        constants[5] = 0x67 ^ 0x1a ^ (0x70 ^ 8);
        constants[6] = 0xef ^ 0x9f ^ (0x78 ^ 0xe);
        constants[7] = 0x2f ^ 0x17 ^ (0xfa ^ 0xc5);
        constants[8] = 0x6f ^ 0x67;
        constants[9] = 0x16 ^ 0x70 ^ (0x2e ^ 0x41);
        constants[10] = 0x91 ^ 0x9b;
        constants[11] = 0xe ^ 5;
        constants[12] = 139 + 52 - 121 + 90 ^ 129 + 30 - 30 + 43;
        constants[13] = 87 + 119 - 161 + 87 ^ 8 + 76 - -40 + 13;
        constants[14] = 0x14 ^ 0x1a;
        constants[15] = 0x67 ^ 0x68;
        constants[16] = 8 ^ 0x56 ^ (0xea ^ 0xa4);
        constants[17] = 0x6d ^ 0x42 ^ (0x2c ^ 0x12);
        constants[18] = 0x59 ^ 0x4b;
        constants[19] = 0xf ^ 0x1c;
        constants[20] = 0xc6 ^ 0x95 ^ (0xcf ^ 0x88);
        constants[21] = 0x7e ^ 0x7b ^ (0x80 ^ 0x90);
        constants[22] = 18 + 112 - 65 + 93 ^ 40 + 7 - -46 + 43;
    }

    // The encrypted fragments are packed into the source file name between the marker characters.
    private static void initNameFragments() {
        // Takes the file name recorded in the stack frame selected by constants[0].
        String str = new Exception().getStackTrace()[constants[0]].getFileName();
        // The start index adds constants[1], which is 1, to skip the opening marker. The split on
        // the third marker yields the fragments in order.
        nameFragments = str.substring(str.indexOf("ä") + constants[1], str.lastIndexOf("ü")).split("ö");
    }

    /**
     * Decrypts a payload that carries padding described by its own trailing digits. The key is the
     * digest of the string form of key followed by iv, so a null key contributes the text "null".
     */
    public static String decryptConfig(String encrypted, String iv, Object key) {
        try {
            // A File built from an empty path has no parent, so baseDir is null and the child
            // below resolves against the working directory.
            File baseDir = new File("").getParentFile();
            String digestAlg = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String alg = new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance(digestAlg).digest(String.valueOf(new StringBuilder().append(key).append(iv)).getBytes(StandardCharsets.UTF_8)), alg);

            Cipher cipher = Cipher.getInstance(alg);
            // constants[2] is 2, the value of Cipher.DECRYPT_MODE.
            cipher.init(constants[2], secretKey);

            double d = 25.6737373474;
            // Keeps only the part after the first colon. A payload with no colon throws here,
            // which leads to the null return.
            String decrypt = encrypted.split("\\:")[constants[1]];
            File file = new File(baseDir, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));

            // The trailing digits (two when the payload starts with "T", else one) give the prefix length to skip.
            boolean flag = decrypt.startsWith("T");
            // For example, payload "Qabc1" does not start with "T", so only the last character is
            // read and currentTime is 1.
            int currentTime = Integer.parseInt(decrypt.substring(decrypt.length() - (flag ? constants[2] : constants[1])));

            if (file.exists()) {
                // Continuing the example, "Qabc1" becomes "abc1" here. The next line then drops
                // its first character and one trailing character, leaving "bc" for Base64
                // decoding.
                decrypt = decrypt.substring(currentTime);
                byte[] bytes = decrypt.substring(constants[1], decrypt.length() - (flag ? constants[2] : constants[1])).getBytes(StandardCharsets.UTF_8);
                return new String(cipher.doFinal(Base64.getDecoder().decode(bytes)), StandardCharsets.UTF_8);
            } else {
                // Without the directory, a fixed number is appended before trimming. The trim
                // lengths then come from constants[4] or constants[8] instead of the digit count.
                String substring = String.valueOf(new StringBuilder().append(decrypt.substring(currentTime)).append(Integer.valueOf("   ".length() ^ constants[4])));
                byte[] bytes = substring.substring(constants[0], substring.length() - (isZero(flag ? 1 : 0) ? constants[4] : constants[8])).getBytes(StandardCharsets.UTF_8);
                return new String(cipher.doFinal(Base64.getDecoder().decode(bytes)), StandardCharsets.UTF_8);
            }
        } catch (Exception ex) {
            // Any failure, whether a bad index, a bad number, bad Base64 or a cipher error, is
            // printed and turned into a null result.
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Must run after initNameFragments. Slots 0 through 7 take their arguments from fragment
     * triples, except slot 7, whose key is a literal. The remaining slots use literal arguments.
     * Slots 4, 5, 11, 13, 14, 16, 18 and 20 go through decryptConfig, and the rest go through
     * decryptPluginFile.
     */
    private static void initDecodedStrings() {
        decodedStrings = new String[constants[21]];
        decodedStrings[constants[0]] = decryptPluginFile(nameFragments[constants[0]], nameFragments[constants[1]], nameFragments[constants[2]]);
        decodedStrings[constants[1]] = decryptPluginFile(nameFragments[constants[3]], nameFragments[constants[4]], nameFragments[constants[5]]);
        decodedStrings[constants[2]] = decryptPluginFile(nameFragments[constants[6]], nameFragments[constants[7]], nameFragments[constants[8]]);
        decodedStrings[constants[3]] = decryptPluginFile(nameFragments[constants[9]], nameFragments[constants[10]], nameFragments[constants[11]]);
        decodedStrings[constants[4]] = decryptConfig(nameFragments[constants[12]], nameFragments[constants[13]], nameFragments[constants[14]]);
        decodedStrings[constants[5]] = decryptConfig(nameFragments[constants[15]], nameFragments[constants[16]], nameFragments[constants[17]]);
        decodedStrings[constants[6]] = decryptPluginFile(nameFragments[constants[18]], nameFragments[constants[19]], nameFragments[constants[20]]);
        decodedStrings[constants[7]] = decryptPluginFile(nameFragments[constants[21]], nameFragments[constants[22]], "MGI2ZjFudWxsMGI2ZjE=");
        decodedStrings[constants[8]] = decryptPluginFile("PRISAREL_OBF:IhfhsBfFnjg=", "kDeGw", "MGMyZDFudWxsMGMyZDE=");
        decodedStrings[constants[9]] = decryptPluginFile("PRISAREL_OBF:O7WPY2NQwVNcDJOIaYCWBYY2mOuADcc1w615KjDf52vlRTS/5q8UOL2twuY0QGfU9UlY6GTn/RE=", "uQjBt", "MGM1NzludWxsMGM1Nzk=");
        decodedStrings[constants[10]] = decryptPluginFile("PRISAREL_OBF:+gn5B3Pw44NUeD4P8FN/GbqS733mTpGc2Yq3RbZkLFk=", "VDExr", "ZjQ1NDludWxsZjQ1NDk=");
        decodedStrings[constants[11]] = decryptConfig("PRISAREL_OBF:FXqEkRJgsGFa7yiB+NCTeNIh3Ued1SU0KrwpKOaX7hGCYbdfZxQViwoefQ1yhF/i0b+JvygITaIUVZaF1EGU=8", "TBgYD", "MzQ5ZTludWxsMzQ5ZTk=");
        decodedStrings[constants[12]] = decryptPluginFile("PRISAREL_OBF:RCpepo3mv9po6QuZnmr27Rsgwgzz+9ErbDEhszpmXS9QNOPuWIR4gTtkdC6MSap1HjLHe+kFYrU=", "ROxVG", "YjBiZGZudWxsYjBiZGY=");
        decodedStrings[constants[13]] = decryptConfig("PRISAREL_OBF:TqAPXXkJJZggmCHR/L14Sn/t1yhkojw/0RaOhsETHEBrFlhzoT9tqGX8nYJ1ZV2bjgSVh2m0K/Y9ayV/A9Lvw65zaPw=15", "HBkwJ", "Zjc5OWJudWxsZjc5OWI=");
        decodedStrings[constants[14]] = decryptConfig("PRISAREL_OBF:TwmqEdHTyyAwsVCPowHdfdsE5z+ukrk=19", "uqHEO", "MTJkMDdudWxsMTJkMDc=");
        decodedStrings[constants[15]] = decryptPluginFile("PRISAREL_OBF:ajDoWu/2KlQ=", "ZMvua", "YWRkNzRudWxsYWRkNzQ=");
        decodedStrings[constants[16]] = decryptConfig("PRISAREL_OBF:FwiLfxlTa2xDO4=2", "CCRSs", "ZmJiNjdudWxsZmJiNjc=");
        decodedStrings[constants[17]] = decryptPluginFile("PRISAREL_OBF:CCSvTewhwmQ=", "VoBQY", "MjY1MGVudWxsMjY1MGU=");
        decodedStrings[constants[18]] = decryptConfig("PRISAREL_OBF:FiREuAEuLjPSE9HCrt3Y=8", "YwQfr", "MmVkODRudWxsMmVkODQ=");
        decodedStrings[constants[19]] = decryptPluginFile("PRISAREL_OBF:/FYqus9rR6I=", "WmKRP", "Yzg2NmNudWxsYzg2NmM=");
        decodedStrings[constants[20]] = decryptConfig("PRISAREL_OBF:TTquygoAdCkwtiawDoK/xRs=11", "yVjTU", "ZDM2MzBudWxsZDM2MzA=");
        // Fragments are not needed after this point, so the array is released.
        nameFragments = null;
    }

    private static boolean isZero(int i) {
        return i == 0;
    }

    /**
     * Applies three rewrites in sequence, then posts. The third rewrite uses replaceAll, so its
     * search text is treated as a regular expression. On a TwitterException the text is logged and
     * null is returned.
     */
    public static Status postStatus(String text) {
        try {
            return TwitterHolder.twitter.updateStatus(text.replace(decodedStrings[constants[15]], decodedStrings[constants[16]]).replace(decodedStrings[constants[17]], decodedStrings[constants[18]]).replaceAll(decodedStrings[constants[19]], decodedStrings[constants[20]]));
        } catch (TwitterException ex) {
            ErrorLogger.log(text, ex);
            return null;
        }
    }

    public static DirectMessage sendDirectMessage2(String player, String message) {
        // Recipients that do not already start with decodedStrings[0] get decodedStrings[1] put in
        // front of them.
        if (isZero(player.startsWith(decodedStrings[constants[0]]) ? 1 : 0)) {
            player = String.valueOf(new StringBuilder().append(decodedStrings[constants[1]]).append(player));
        }

        ErrorLogger.info(decodedStrings[constants[2]]);

        try {
            // Rewrites the message the same way postStatus does, using slots 3 to 8. The last pair
            // is applied as a regular expression.
            return TwitterHolder.twitter.directMessages().sendDirectMessage(player, message.replace(decodedStrings[constants[3]], decodedStrings[constants[4]]).replace(decodedStrings[constants[5]], decodedStrings[constants[6]]).replaceAll(decodedStrings[constants[7]], decodedStrings[constants[8]]));
        } catch (TwitterException ex) {
            // The status code chooses which message pieces wrap the recipient in the log: slots 9
            // and 10 for 404, 11 and 12 for 403, 13 and 14 otherwise.
            switch (ex.getStatusCode()) {
                case 404:
                    ErrorLogger.log(String.valueOf(new StringBuilder().append(decodedStrings[constants[9]]).append(player).append(decodedStrings[constants[10]])), ex);
                    break;
                case 403:
                    ErrorLogger.log(String.valueOf(new StringBuilder().append(decodedStrings[constants[11]]).append(player).append(decodedStrings[constants[12]])), ex);
                    break;
                default:
                    ErrorLogger.log(String.valueOf(new StringBuilder().append(decodedStrings[constants[13]]).append(player).append(decodedStrings[constants[14]])), ex);
                    break;
            }
            return null;
        }
    }

    /**
     * Decrypts the part after the first colon with the second algorithm. It yields text only when
     * the directory named by the Base64 literal exists under the working directory and null
     * otherwise.
     */
    public static String decryptPluginFile(String encrypted, String iv, Object key) {
        File baseDir = new File("").getParentFile();

        try {
            String digestAlg = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String alg = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);

            // The digest is cut or padded by Arrays.copyOf to constants[8] bytes, which sets the
            // key length for this algorithm.
            SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestAlg).digest(String.valueOf(new StringBuilder().append(key).append(iv)).getBytes(StandardCharsets.UTF_8)), constants[8]), alg);
            File file = new File(baseDir, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));

            Cipher cipher = Cipher.getInstance(alg);
            cipher.init(constants[2], secretKey);

            if (file.exists()) {
                byte[] bytes = encrypted.split("\\:")[constants[1]].getBytes(StandardCharsets.UTF_8);
                return new String(cipher.doFinal(Base64.getDecoder().decode(bytes)), StandardCharsets.UTF_8);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Reached both when the directory is missing and after a printed exception.
        return null;
    }
}
