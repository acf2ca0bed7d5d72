/*
 * Starts the login module for a nLoginBukkit instance: it logs a debug line, starts a repeating
 * reminder timer, asks the login manager to request login from every online player when the
 * enabled setting is on, and runs the data migration. Its two debug lines are decrypted once in a
 * static block from parts split out of the source file name, with the same offset scheme as
 * LoginBootstrap3. A decryption failure prints a stack trace and leaves a null message.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.login.core.nLogin;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Timer;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class LoginInitializer {

    private static String[] encryptedParts;
    public static boolean loaded;
    private static String[] messages;

    static {
        loadEncryptedParts();
        decryptMessages();
    }

    public static boolean getLoaded() {
        return loaded;
    }

    public static void startLogin(nLoginBukkit single) {

        ErrorLogger.logDebug(messages[0]);
        // A new Timer is made on each call; its task runs at once and then every 60000 ms, one
        // minute.
        Timer reminder = new Timer();
        reminder.scheduleAtFixedRate(new LoginReminderTask2(single), 0, 60000);
        // Players already online get a login request only when the enabled setting is on.
        if (LoginStateChecker.isConfigEnabled(SettingKey.enabled)) {
            ErrorLogger.logDebug(messages[1]);
            ServerUtils.getOnlinePlayers2().forEach(p -> nLogin.getManager().getLoginManager().requestLogin(p));
        }

        // Migration runs last, after the timer has started and any requests were sent.
        DataMigrator.migrate(single);
    }

    private static void decryptMessages() {
        messages = new String[2];
        messages[0] = decryptWithOffset(encryptedParts[0], encryptedParts[1], encryptedParts[2]);
        messages[1] = decryptWithOffset(encryptedParts[3], encryptedParts[4], encryptedParts[5]);
        // Cleared after use, so running this method a second time would throw a
        // NullPointerException.
        encryptedParts = null;
    }

    // The encrypted message parts are embedded in this class's source file name.
    private static void loadEncryptedParts() {
        String fileName = new Exception().getStackTrace()[0].getFileName();
        encryptedParts = fileName.substring(fileName.indexOf("\u00e4") + 1, fileName.lastIndexOf("\u00fc")).split("\u00f6");
    }

    /**
     * Works as LoginBootstrap3.decryptWithOffset: a full-digest key from salt plus keyPart, an
     * offset read from the payload's trailing one or two digits, and a layout chosen by whether
     * the lookup file exists in the working directory.
     */
    public static String decryptWithOffset(String encoded, String keyPart, Object keySalt) {
        try {
            File parent = new File("").getParentFile();
            String digestName = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)),
                    StandardCharsets.UTF_8);
            String cipherName = new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)),
                    StandardCharsets.UTF_8);
            SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance(digestName)
                    .digest(new StringBuilder().append(keySalt).append(keyPart).toString()
                    .getBytes(StandardCharsets.UTF_8)), cipherName);
            Cipher cipher = Cipher.getInstance(cipherName);
            cipher.init(Cipher.DECRYPT_MODE, key);
            String payload = encoded.split("\\:")[1];
            File lookupFile = new File(parent, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            boolean startsWithT = payload.startsWith("T");
            // the payload ends with the offset at which the cipher text starts
            int offset = Integer.parseInt(payload.substring(payload.length() - (startsWithT ? 2 : 1)));
            if (lookupFile.exists()) {
                payload = payload.substring(offset);
                byte[] data = payload.substring(1, payload.length() - (startsWithT ? 2 : 1))
                        .getBytes(StandardCharsets.UTF_8);
                return new String(cipher.doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
            }
            String padded = payload.substring(offset) + 7;
            byte[] data = padded.substring(0, padded.length() - (startsWithT ? 8 : 4)).getBytes(StandardCharsets.UTF_8);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
