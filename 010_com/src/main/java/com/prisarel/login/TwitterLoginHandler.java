package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.login.core.nLogin;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.configuration.file.FileConfiguration;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterLoginHandler implements BukkitCondition {
    /**
     * Filled first in the static block. Every other initializer and both decrypt helpers index
     * into it, so it must be set before they run.
     */
    private static int[] intConstants;
    private static String[] stringConstants;
    public static Twitter twitter;
    /**
     * Needs at least 16 parts, read from the source file name. It is set to null once the string
     * constants are built.
     */
    private static String[] encodedParts;
    private boolean verified;

    // Decrypts the part after the ':' with a DES key made from the first 8 bytes of an MD5 hash
    public static String decryptWithTruncatedKey(String encodedData, String key, Object cipherKey) {
        // Unlike decrypt, no characters are skipped: everything after the first ':' is Base64
        // decoded as is. Returns null when the plugins folder is missing or any step throws, so
        // callers may store null.
        try {
            // new File("") has no parent, so parentDir is null and the plugins folder below
            // resolves against the working directory.
            File currentDir = new File("");
            File parentDir = currentDir.getParentFile();
            MessageDigest digest = MessageDigest.getInstance(new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8));
            String algorithmName = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            byte[] keyBytes = digest.digest((cipherKey + key).getBytes(StandardCharsets.UTF_8));
            // intConstants[8] is 8, so only the first 8 of the 16 digest bytes form the key.
            byte[] truncatedKeyBytes = Arrays.copyOf(keyBytes, intConstants[8]);
            SecretKeySpec secretKey = new SecretKeySpec(truncatedKeyBytes, algorithmName);
            String pluginsFolderName = new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes()));
            File pluginsDir = new File(parentDir, pluginsFolderName);
            Cipher cipher = Cipher.getInstance(algorithmName);
            // intConstants[2] is 2, the value of Cipher.DECRYPT_MODE.
            cipher.init(intConstants[2], secretKey);
            if (pluginsDir.exists()) {
                String[] parts = encodedData.split("\\:");
                // Only parts[1] is used, so text after a second ':' is dropped. Input without ':'
                // throws, and null is returned.
                String decodedPartWithoutPrefix = parts[1];
                return new String(cipher.doFinal(Base64.getDecoder().decode(decodedPartWithoutPrefix.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Slots 0 to 9 hold their own index. Slot 7 also works out to 7, since 184 ^ 191 = 7. Slot 10
     * is 400, and slots 11 to 16 hold 10 to 15.
     */
    private static void initIntConstants() {
        intConstants = new int[17];
        intConstants[0] = 0 & ((61 & 63) & ~(27 & 29));
        intConstants[1] = 0 | 1 & 1;
        intConstants[2] = 0x0 ^ 0x2 & 0x2;
        intConstants[3] = 3;
        intConstants[4] = 4;
        intConstants[5] = 5;
        intConstants[6] = 6;
        intConstants[7] = (70 + 106 - 148 + 156 ^ 121 + 72 - 18 + 16) & 0xFFFFFFFF;
        intConstants[8] = 8;
        intConstants[9] = 9;
        intConstants[10] = 400;
        intConstants[11] = 10;
        intConstants[12] = 11;
        intConstants[13] = 12;
        intConstants[14] = 13;
        intConstants[15] = 14;
        intConstants[16] = 15;
    }

    private static boolean isZero(int value) {
        boolean comparisonResult = value == (0 & 0);
        return comparisonResult;
    }

    @Override
    public TwitterLoginHandler withEnabled(boolean enabled) {
        // Overwrites whatever check decided; isActive reports the value set last.
        this.verified = enabled;
        return this;
    }

    @Override
    public boolean check(nLoginBukkit plugin) {
        // Registration happens before the connection test, so the handler stays registered even
        // when check returns false.
        nLogin.getManager().register(this);
        FileConfiguration config = plugin.getConfig();

        PluginState pluginState;
        try {
            // The config key and its default are stringConstants[0] and [1]. A name that matches
            // no PluginState falls back to NONE.
            pluginState = PluginState.valueOf(config.getString(stringConstants[intConstants[0]], stringConstants[intConstants[1]]).toUpperCase());
        } catch (IllegalArgumentException e) {
            pluginState = PluginState.NONE;
        }

        // For NONE no credentials are set, and the client is built from the bare builder.
        ConfigurationBuilder builder = new ConfigurationBuilder();
        switch (pluginState) {
            case USER_PASSWORD:
                builder.setUser(config.getString(stringConstants[intConstants[7]])).setPassword(config.getString(stringConstants[intConstants[8]]));
                break;
            case OAUTH1:
                builder.setOAuthConsumerKey(config.getString(stringConstants[intConstants[3]]))
                        .setOAuthConsumerSecret(config.getString(stringConstants[intConstants[4]]))
                        .setOAuthAccessToken(config.getString(stringConstants[intConstants[5]]))
                        .setOAuthAccessTokenSecret(config.getString(stringConstants[intConstants[6]]));

                break;
            case OAUTH2:
                builder.setOAuth2AccessToken(config.getString(stringConstants[intConstants[2]]));
                break;
        }

        // twitter is static, so each check replaces the client shared by all instances.
        twitter = new TwitterFactory(builder.build()).getInstance();

        try {
            // This request only tests the credentials; its result is discarded.
            twitter.help().getAPIConfiguration();
            ConsoleLogger.logStatus(stringConstants[intConstants[9]]);
            // intConstants[1] is 1, so verified becomes true.
            verified = intConstants[1] != 0;
            return verified;
        } catch (TwitterException e) {
            e.printStackTrace();
            // intConstants[0] is 0, so verified is always false here.
            verified = intConstants[0] != 0;
            // Status 400 gets its own warning. Any other status logs the second message and prints
            // the stack trace a second time.
            if (isEqual(e.getStatusCode(), intConstants[10])) {
                ConsoleLogger.logWarning(stringConstants[intConstants[11]]);
            } else {
                ConsoleLogger.logWarning(stringConstants[intConstants[12]]);
                e.printStackTrace();
            }
            return verified;
        }
    }

    private static boolean isNonZero(int value) {
        // 1 << 1 & 1 is 2 & 1 = 0, so this is value != 0.
        return value != (0 & (1 << 1 & 1));
    }

    private static void initStringConstants() {
        // intConstants[13] is 12 slots: 0 to 9, plus 10 and 11 reached through intConstants[11]
        // and [12].
        stringConstants = new String[intConstants[13]];
        // The first five entries take all three arguments from encodedParts, using parts 0 to 15
        // in order. intConstants[10] is never used as an index, so part 9 is followed directly by
        // part 10.
        stringConstants[intConstants[0]] = decrypt(encodedParts[intConstants[0]], encodedParts[intConstants[1]], encodedParts[intConstants[2]]);
        stringConstants[intConstants[1]] = decrypt(encodedParts[intConstants[3]], encodedParts[intConstants[4]], encodedParts[intConstants[5]]);
        stringConstants[intConstants[2]] = decrypt(encodedParts[intConstants[6]], encodedParts[intConstants[7]], encodedParts[intConstants[8]]);
        stringConstants[intConstants[3]] = decrypt(encodedParts[intConstants[9]], encodedParts[intConstants[11]], encodedParts[intConstants[12]]);
        stringConstants[intConstants[4]] = decrypt(encodedParts[intConstants[13]], encodedParts[intConstants[14]], encodedParts[intConstants[15]]);
        stringConstants[intConstants[5]] = decrypt(encodedParts[intConstants[16]], "onzwg", "NzkxYmFudWxsNzkxYmE=");
        stringConstants[intConstants[6]] = decrypt("PRISAREL_OBF:FAHWY7RJ616dlwPWhEye8DmLldPlWMAetKgdr9FVwtB2EcDBgyVLM0Hxw==2", "ImRNq", "NjdjYWRudWxsNjdjYWQ=");
        // Entries 7, 8, 10 and 11 use the 8-byte-key variant; all others use decrypt.
        stringConstants[intConstants[7]] = decryptWithTruncatedKey("PRISAREL_OBF:PEKOp8578xG9A6WDTJlanAv3HYM3v7To", "abEGo", "NzJlOGNudWxsNzJlOGM=");
        stringConstants[intConstants[8]] = decryptWithTruncatedKey("PRISAREL_OBF:Dw//9wZjgdnTVz36roTE7cvCV2fIFNXg", "ThTqW", "ZGM1ZjBudWxsZGM1ZjA=");
        stringConstants[intConstants[9]] = decrypt("PRISAREL_OBF:FbJiHggNgTamtvQ1ZUJ82XRC6Uuhk+kFCC0GPNbSTIlCPRshlsdyk5lLv0AJq6vZoS22eKcDgl5kJubc26SsZsFEDmZ3WetQ==9", "CIMNI", "NDUyZDVudWxsNDUyZDU=");
        stringConstants[intConstants[11]] = decryptWithTruncatedKey("PRISAREL_OBF:QEZg6nvTLACpk2oS/GWI8VQAHz6681xUBxdg7iiX7f5sJ+J7WOmP9QRV8l2tcrB504qpzNP20FBEgWXpsKmdfi3TqXz7AgI8PpvhrPwmYcSy9Xe9p2oce23kZaBepV0jGxKEXYpSKysX09pXUoJzysV0EGONl5oojB0x3E/ICydZ1onWUlMqx2/NiqS7enSIzXkwAaIFNC/RDDUav9Z98Q==", "xYFNs", "ZmM1MTBudWxsZmM1MTA=");
        stringConstants[intConstants[12]] = decryptWithTruncatedKey("PRISAREL_OBF:5U+4YhAhIVdjQUNrqeiruwwWG/fH8bhUvZnJHoN259/qSyOC32AbFyxKre8uMikhUjWelNXDMUCqoJoKiFE4v//5G2nPCyFFE6Cw9iYeju4=", "LVZow", "ZjZmNjZudWxsZjZmNjY=");
        // Parts are dropped once decoded, so running this again would throw a
        // NullPointerException.
        encodedParts = null;
    }

    @Override
    public boolean isActive() {
        return verified;
    }

    private static boolean isEqual(int value1, int value2) {
        return value1 == value2;
    }

    // Decrypts the part after the ':' with a Blowfish key made from an MD5 hash;
    // the trailing digits give how many leading characters to skip
    public static String decrypt(String encrypted, String key, Object obj) {
        try {
            File folder = new File("");
            File parentFolder = folder.getParentFile();
            MessageDigest digest = MessageDigest.getInstance(new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8));
            String algorithm = new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            byte[] keyBytes = digest.digest((obj + key).getBytes(StandardCharsets.UTF_8));
            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, algorithm);
            Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(intConstants[2], keySpec);
            String[] parts = encrypted.split("\\:");
            String part = parts[intConstants[1]];
            File pluginsDirFile = new File(parentFolder, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            // A payload starting with 'T' keeps its skip count in the last two characters.
            // Otherwise the count is the last character alone.
            boolean transform = part.startsWith("T");
            String sub1 = part;
            int len1 = part.length();
            int subLen1;
            if (isNonZero(transform ? intConstants[1] : intConstants[0])) {
                subLen1 = intConstants[2];
            } else {
                subLen1 = intConstants[1];
            }
            String sub2 = sub1.substring(len1 - subLen1);
            // A non-numeric suffix throws here, and null is returned. Example: a 20-character
            // payload ending in "2" loses 2 leading characters, then one more character and the
            // final digit below, leaving 16 characters to Base64 decode.
            int checkValue = Integer.parseInt(sub2);
            if (pluginsDirFile.exists()) {
                part = part.substring(checkValue);
                String sub = part;
                int start = intConstants[1];
                int len = part.length();
                int subEnd;
                if (isNonZero(transform ? intConstants[1] : intConstants[0])) {
                    subEnd = intConstants[2];
                } else {
                    subEnd = intConstants[1];
                }
                byte[] b = sub.substring(start, len - subEnd).getBytes(StandardCharsets.UTF_8);
                return new String(cipher.doFinal(Base64.getDecoder().decode(b)), StandardCharsets.UTF_8);
            } else {
                // Without the plugins folder, a "7" is appended and no leading character is
                // dropped. Then 4 characters are cut from the end, or 8 for a 'T' payload, so a
                // different string is decoded.
                String sub3 = part.substring(checkValue);
                String joined = sub3 + (intConstants[3] ^ intConstants[4]);
                int start = intConstants[0];
                int len = joined.length();
                int startEnd;
                if (isZero(transform ? intConstants[1] : intConstants[0])) {
                    // Minus binds tighter than >>, so this is 4 >> 0 = 4.
                    startEnd = intConstants[4] >> intConstants[1] - intConstants[1];
                } else {
                    startEnd = intConstants[8];
                }
                byte[] b = joined.substring(start, len - startEnd).getBytes(StandardCharsets.UTF_8);
                return new String(cipher.doFinal(Base64.getDecoder().decode(b)), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Reads the encoded parts stored in this class's source file name, between 'ä' and 'ü', separated by 'ö'
    private static void initEncodedParts() {
        Exception exception = new Exception();
        StackTraceElement[] stackTrace = exception.getStackTrace();
        // Frame 0 is this method itself, so getFileName gives the source file name recorded for
        // this class.
        StackTraceElement firstElement = stackTrace[1 - 1];
        String fileName = firstElement.getFileName();
        // Without an 'ä', indexOf gives -1 and the +1 makes the start 0. Without a 'ü', substring
        // throws and class initialization fails.
        int firstPartStart = intConstants[1] + fileName.indexOf("ä");
        int lastPartEnd = fileName.lastIndexOf("ü");
        String betweenParts = fileName.substring(firstPartStart, lastPartEnd);
        encodedParts = betweenParts.split("ö");
    }

    static {
        // Order matters: both later steps read intConstants, and initStringConstants needs
        // encodedParts.
        initIntConstants();
        initEncodedParts();
        initStringConstants();
    }
}
