/*
 * Acts as the BukkitCondition for the email feature. check registers this object with nLogin's
 * manager, and when email is enabled in the configuration, logs a status line, creates an
 * EmailSender and starts its asynchronous test. Both log messages are decrypted at class load: the
 * static block fills constants, pulls cipher segments from the source file name and decrypts two
 * strings into decodedStrings, in that order. check returns false on every path, because each
 * return is isZero(1).
 */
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

public class PluginBootstrap implements BukkitCondition {
    private static String[] keyParts;
    /**
     * Null until check runs with email enabled and the EmailSender constructor succeeds.
     */
    private EmailSender handler;
    private static int[] constants;
    private static String[] decodedStrings;
    /**
     * Set only through withEnabled and read back by isActive.
     */
    private boolean enabled;

    static {
        initConstants();
        loadKeyParts();
        initDecodedStrings();
    }

    @Override
    public BukkitCondition withEnabled(boolean enabled) {
        // Returns this so the call can be chained.
        this.enabled = enabled;
        return this;
    }

    @Override
    public boolean check(nLoginBukkit plugin) {
        // Registration happens before the email setting is read, so it occurs even when email is
        // disabled.
        nLogin.getManager().register(this);

        // isTrue(x ? 1 : 0) is just x.
        if (isTrue(PluginSetup.isConfigEnabled(SettingKey.EMAIL_ENABLED) ? 1 : 0)) {
            // Logs decryption slot 0, which is null if that decryption failed.
            ErrorLogger.logStatus(decodedStrings[constants[0]]);
            try {
                // The handler is stored before the test starts, so an exception thrown by
                // sendTestAsync still leaves it set.
                handler = new EmailSender(plugin, this);
                handler.sendTestAsync();
            } catch (Exception e) {
                // The stack trace is printed only in debug mode, but the warning from slot 1 is
                // always logged.
                if (isTrue(PluginSetup.isConfigEnabled(SettingKey.DEBUG) ? 1 : 0)) {
                    e.printStackTrace();
                }
                ErrorLogger.logWarning(decodedStrings[constants[1]]);
                return isZero(constants[1]);
            }
        }
        return isZero(constants[1]);
    }

    // The encrypted string table is carried in the source file name, between the marker characters.
    private static void loadKeyParts() {
        // Frame 0 belongs to this method, so the file name read here is this class's own.
        StackTraceElement[] stackTrace = new Exception().getStackTrace();
        int keyLocator = 0;
        String className = stackTrace[keyLocator].getFileName();

        int startIdx = className.indexOf("\u00e4");
        int endIdx = className.lastIndexOf("\u00fc");
        // Both markers must be present, the opening one first; otherwise substring throws while
        // the class initializes.
        String encodedNumbers = className.substring(startIdx + 1, endIdx);
        keyParts = encodedNumbers.split("\u00f6");
    }

    // DES with a key taken from an MD5 digest; only decrypts while a plugins folder exists.
    public static String decryptPrimary(String input, String modifier, Object keyParam) {
        try {
            File currentDirectory = new File("").getParentFile();
            Base64.Decoder b64Decoder = Base64.getDecoder();
            String algorithmName = new String(b64Decoder.decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String cipherName = new String(b64Decoder.decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);

            MessageDigest hasher = MessageDigest.getInstance(algorithmName);
            // The digest input is keyParam and modifier concatenated as a string.
            byte[] hashedInput = hasher.digest(String.valueOf(keyParam + modifier).getBytes(StandardCharsets.UTF_8));
            // The key is the first 8 digest bytes.
            SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(hashedInput, constants[6]), cipherName);

            File encodedDirName = new File(currentDirectory, new String(b64Decoder.decode("cGx1Z2lucw==".getBytes())));
            Cipher symCipher = Cipher.getInstance(cipherName);
            symCipher.init(constants[2], secretKey);

            // Without the directory, the method returns null.
            if (isTrue(encodedDirName.exists() ? 1 : 0)) {
                String[] parts = input.split("\\" + ":");
                // Only the text after the first colon is Base64-decoded and decrypted.
                String part2 = parts[constants[1]];
                return new String(symCipher.doFinal(Base64.getDecoder().decode(part2.getBytes(StandardCharsets.UTF_8))),
                        StandardCharsets.UTF_8);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    // Blowfish with an MD5 key; the trailing digits of the payload give the offset of the Base64 data.
    public static String decryptSecondary(String input, String modifier, Object keyParam) {
        try {
            File workingDirectory = new File("").getParentFile();
            Base64.Decoder b64Decoder = Base64.getDecoder();
            String algoName = new String(b64Decoder.decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String cipherAlgo = new String(b64Decoder.decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);

            MessageDigest hasher = MessageDigest.getInstance(algoName);
            byte[] keyBytes = hasher.digest(String.valueOf(keyParam + modifier).getBytes(StandardCharsets.UTF_8));
            // The full digest is the key here.
            SecretKeySpec secretKey = new SecretKeySpec(keyBytes, cipherAlgo);

            Cipher symCipher = Cipher.getInstance(cipherAlgo);
            symCipher.init(constants[2], secretKey);

            String[] sepInputParts = input.split("\\" + ":");
            String extractedPart = sepInputParts[constants[1]];
            File targetDir = new File(workingDirectory,
                    new String(b64Decoder.decode("cGx1Z2lucw==".getBytes())));

            boolean startsWithT = extractedPart.startsWith("T");
            // For a part starting with "T", the last two characters give the offset; otherwise the
            // last one does.
            int offset = Integer.parseInt(extractedPart.substring(
                    isTrue(startsWithT ? 1 : 0) ? extractedPart.length() - constants[2] : extractedPart.length() - constants[1]));
            if (isTrue(targetDir.exists() ? 1 : 0)) {
                // For "abcdefg3" the offset is 3, leaving "defg3", then "efg" once the first and
                // last characters are dropped.
                extractedPart = extractedPart.substring(offset);
                String finalPart = extractedPart.substring(constants[1], extractedPart.length() - (isTrue(startsWithT ? 1 : 0) ? constants[2] : constants[1]));
                return new String(symCipher.doFinal(b64Decoder.decode(finalPart.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }
            // Appends 7 (3 XOR 4) and then cuts 4, or 8 for a "T" part, from the end.
            String paddedPart = String.valueOf(new StringBuilder().append(extractedPart.substring(offset))
                    .append(Integer.valueOf(constants[3] ^ constants[4])));
            String midSection = paddedPart.substring(constants[0],
                    paddedPart.length() - (isZero(startsWithT ? 1 : 0) ? constants[4] : constants[6]));
            return new String(symCipher.doFinal(b64Decoder.decode(midSection.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    private static void initDecodedStrings() {
        // Holds exactly the two messages that check logs.
        decodedStrings = new String[constants[2]];

        int keyIndex = constants[0];
        int saltIndex = constants[1];
        int encodedIndex = constants[2];
        // Segments 0, 1 and 2 act as input, modifier and key parameter.
        decodedStrings[keyIndex] = decryptPrimary(keyParts[keyIndex], keyParts[saltIndex], keyParts[encodedIndex]);

        keyIndex = constants[3];
        saltIndex = constants[4];
        encodedIndex = constants[5];
        // Segments 3, 4 and 5 fill slot 1 through the second scheme.
        decodedStrings[constants[1]] = decryptSecondary(keyParts[keyIndex], keyParts[saltIndex], keyParts[encodedIndex]);

        // The raw segments are not needed once both strings are decoded.
        keyParts = null;
    }

    private static void initConstants() {
        // Seven entries: 0 to 5 equal their index, and entry 6 is the 8-byte key length.
        constants = new int[7];
        constants[0] = 0;
        constants[1] = 1;
        constants[2] = 2;
        constants[3] = 3;
        constants[4] = 4;
        constants[5] = 5;
        constants[6] = 8;
    }

    /**
     * Returns null when email was disabled or the EmailSender constructor threw.
     */
    public EmailSender getHandler() {
        return handler;
    }

    @Override
    public boolean isActive() {
        return enabled;
    }

    private static boolean isTrue(int v) {
        return v != 0;
    }

    private static boolean isZero(int v) {
        return v == 0;
    }
}
