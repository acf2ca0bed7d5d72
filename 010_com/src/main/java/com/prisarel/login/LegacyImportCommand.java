package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.command.CommandSender;

/**
 * Imports legacy auth records from a file whose name and line format come from strings decoded
 * once when the class loads.
 */
public class LegacyImportCommand extends AbstractAuthStorage {

    private static int[] constants;
    private static String[] encodedParts;
    private static String[] decodedStrings;

    static {
        // Order matters: the other two steps index through constants, and the decoding needs the
        // parts loaded first.
        initConstants();
        loadEncodedParts();
        initDecryptedStrings();
    }

    @Override
    public void loadData(nLoginBukkit instance) {
        // Points the legacy-file setting at a file in the data folder named by the first decoded
        // string.
        ConfigRegistry.getAction(SettingKey2.LEGACY_IMPORT, ActionType.SET)
                .put(SettingKey2.LEGACY_FILE, new File(getDataFolder(instance), decodedStrings[constants[0]]));
    }

    public LegacyImportCommand(nLoginBukkit instance) {
        super(instance, AuthMessageKey.LEGACY_IMPORT);
    }

    private static void initDecryptedStrings() {
        decodedStrings = new String[constants[8]];
        decodedStrings[constants[0]] = decryptLegacyValue(encodedParts[constants[0]], encodedParts[constants[1]], encodedParts[constants[2]]);
        decodedStrings[constants[1]] = decryptValueIfPresent(encodedParts[constants[3]], encodedParts[constants[4]], encodedParts[constants[5]]);
        decodedStrings[constants[2]] = decryptValueIfPresent(encodedParts[constants[6]], encodedParts[constants[7]], encodedParts[constants[8]]);
        decodedStrings[constants[3]] = decryptLegacyValue(encodedParts[constants[9]], encodedParts[constants[10]], encodedParts[constants[11]]);
        decodedStrings[constants[4]] = decryptLegacyValue(encodedParts[constants[12]], encodedParts[constants[13]], encodedParts[constants[14]]);
        decodedStrings[constants[5]] = decryptValueIfPresent(encodedParts[constants[15]], encodedParts[constants[16]], encodedParts[constants[17]]);
        decodedStrings[constants[6]] = decryptLegacyValue(encodedParts[constants[18]], encodedParts[constants[19]], encodedParts[constants[20]]);
        decodedStrings[constants[7]] = decryptValueIfPresent(encodedParts[constants[21]], encodedParts[constants[22]], encodedParts[constants[23]]);
        // The encoded parts are needed only to build the decoded strings, so the reference is
        // dropped afterwards.
        encodedParts = null;
    }

    @Override
    protected void start(nLoginBukkit instance, CommandSender sender) {
        // Only lines containing the marker string are imported. The name is the first field,
        // lowercased. The hash is the second field after two substitutions. A matching line
        // without that second field throws and ends the loop.
        for (String s : ConfigFileWriterFactory.create().readLines((File) ConfigRegistry.get(SettingKey2.LEGACY_FILE))) {
            if (s.contains(decodedStrings[constants[1]])) {
                processAuth(s.split(decodedStrings[constants[2]])[constants[0]].toLowerCase(),
                        s.split(decodedStrings[constants[3]])[constants[1]].replace(decodedStrings[constants[4]], decodedStrings[constants[5]]).replace(decodedStrings[constants[6]], decodedStrings[constants[7]]), null);
            }
        }

        // Runs only after every line has been processed.
        shutdown(instance, sender);
    }

    /**
     * Returns null on any failure, including input without a ':'. The key is the digest of
     * additionalKey followed by secretKey, so a null additionalKey contributes "null".
     */
    public static String decryptLegacyValue(String input, String secretKey, Object additionalKey) {
        try {
            File rootDir = new File("").getParentFile();
            MessageDigest digest = MessageDigest
                    .getInstance(new String(Base64.getDecoder().decode(("TUQ1").getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8));
            byte[] keyBytes = digest.digest((additionalKey + secretKey).getBytes(StandardCharsets.UTF_8));
            SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes,
                    new String(Base64.getDecoder().decode(("Qmxvd2Zpc2g=").getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8));
            String str = (new String(Base64.getDecoder().decode(("Qmxvd2Zpc2g=").getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance(str);
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(constants[2], secretKeySpec);
            String truncatedInput = input.split("\\:")[constants[1]];
            File pluginsDir = new File(rootDir, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            // A leading "T" means the offset has two trailing digits, not one. For example,
            // "T...12" gives an offset of 12.
            boolean decrypted = truncatedInput.startsWith("T");
            // the trailing digits of the value give the offset of the payload
            int b8 = Integer.parseInt(truncatedInput.substring(truncatedInput.length() - (decrypted ? constants[2] : constants[1])));
            double b = 25.6737373474;
            // The payload skips one leading character and drops as many trailing characters as the
            // offset has digits.
            if (pluginsDir.exists())
                return new String(cipher.doFinal(Base64.getDecoder()
                        .decode(
                                truncatedInput.substring(b8).substring(constants[1], truncatedInput.substring(b8).length() - (decrypted ? constants[2] : constants[1])).getBytes(StandardCharsets.UTF_8))),
                        StandardCharsets.UTF_8);
            // Without that directory, "7" (3 ^ 4) is appended and then 8 or 4 characters are cut
            // from the end.
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(
                            (truncatedInput.substring(b8) + (3 ^ constants[4])).substring(constants[0], (truncatedInput.substring(b8) + (3 ^ constants[4])).length() - (decrypted ? constants[8] : constants[4]))
                                    .getBytes(StandardCharsets.UTF_8))),
                    StandardCharsets.UTF_8);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null when the directory is missing or decryption fails.
     */
    public static String decryptValueIfPresent(String input, String keySuffix, Object additionalKey) {
        try {
            File rootDir = new File("").getParentFile();
            MessageDigest digest = MessageDigest
                    .getInstance(new String(Base64.getDecoder().decode(("TUQ1").getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8));
            byte[] keyBytes = digest.digest((additionalKey + keySuffix).getBytes(StandardCharsets.UTF_8));
            // This cipher uses only the first 8 bytes of the digest as its key.
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(keyBytes, constants[8]),
                    (new String(Base64.getDecoder().decode(("REVT").getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8)));
            File pluginsDir = new File(rootDir, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            Cipher cipher = Cipher.getInstance((new String(Base64.getDecoder().decode(("REVT").getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8)));
            cipher.init(constants[2], secretKeySpec);

            if (pluginsDir.exists())
                return new String(cipher.doFinal(Base64.getDecoder().decode((input.split("\\:")[constants[1]]).getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static void initConstants() {
        // Each entry equals its index, so constants[n] is just n.
        constants = new int[24];
        constants[0] = 0;
        constants[1] = 1;
        constants[2] = 2;
        constants[3] = 3;
        constants[4] = 4;
        constants[5] = 5;
        constants[6] = 6;
        constants[7] = 7;
        constants[8] = 8;
        constants[9] = 9;
        constants[10] = 10;
        constants[11] = 11;
        constants[12] = 12;
        constants[13] = 13;
        constants[14] = 14;
        constants[15] = 15;
        constants[16] = 16;
        constants[17] = 17;
        constants[18] = 18;
        constants[19] = 19;
        constants[20] = 20;
        constants[21] = 21;
        constants[22] = 22;
        constants[23] = 23;
    }

    // the encoded parts are packed into the source file name recorded in the stack trace
    private static void loadEncodedParts() {
        final String filePath = new Exception().getStackTrace()[constants[0]].getFileName();
        encodedParts = filePath.substring(filePath.indexOf("ä") + constants[1], filePath.lastIndexOf("ü")).split("ö");
    }
}
