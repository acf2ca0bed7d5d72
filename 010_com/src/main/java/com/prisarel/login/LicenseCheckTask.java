package com.prisarel.login;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.TimerTask;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Timer task that on its first run sends one message, built from two decrypted strings around the
 * plugin name, and then cancels itself.
 */
class LicenseCheckTask extends TimerTask {
    private static int[] numbers;
    final Validator loginPlugin;
    private static String[] encryptedParts;
    private static String[] messages;

    static {
        // Order matters: the numbers must exist before the table is read, and the table must exist
        // before the messages are decrypted.
        LicenseCheckTask.initNumbers();
        loadEncryptedParts();
        decryptMessages();
    }

    private static void decryptMessages() {
        LicenseCheckTask.messages = new String[LicenseCheckTask.numbers[2]];
        LicenseCheckTask.messages[LicenseCheckTask.numbers[0]] = LicenseCheckTask.decrypt(LicenseCheckTask.encryptedParts[LicenseCheckTask.numbers[0]], LicenseCheckTask.encryptedParts[LicenseCheckTask.numbers[1]], LicenseCheckTask.encryptedParts[LicenseCheckTask.numbers[2]]);
        LicenseCheckTask.messages[LicenseCheckTask.numbers[1]] = LicenseCheckTask.decrypt(LicenseCheckTask.encryptedParts[LicenseCheckTask.numbers[3]], LicenseCheckTask.encryptedParts[LicenseCheckTask.numbers[4]], LicenseCheckTask.encryptedParts[LicenseCheckTask.numbers[5]]);
        // Only the decrypted messages are kept after this point.
        LicenseCheckTask.encryptedParts = null;
    }

    /**
     * Decrypts the second ':'-separated field of str with a key digested from obj followed by str2
     * and cut to numbers[6] bytes. Returns null when the named directory is absent or any step
     * throws.
     */
    public static String decrypt(final String str, final String str2, final Object obj) {
        try {
            // An empty path has no parent, so this is null and the directory below resolves
            // against the working directory.
            final File file = new File("").getParentFile();
            final String str3 = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            final String str4 = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            final SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(str3).digest(String.valueOf(new StringBuilder().append(obj).append(str2)).getBytes(StandardCharsets.UTF_8)), LicenseCheckTask.numbers[6]), str4);
            final File file2 = new File(file, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            final javax.crypto.Cipher instance = Cipher.getInstance(str4);
            // Mode 2 is Cipher.DECRYPT_MODE.
            instance.init(LicenseCheckTask.numbers[2], secretKeySpec);
            if (toBoolean(file2.exists() ? 1 : 0)) {
                return new String(instance.doFinal(Base64.getDecoder().decode(str.split("\\:")[LicenseCheckTask.numbers[1]].getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }
        }
        catch (final Exception ex) {
            ex.printStackTrace();
            return null;
        }
        "".length();
        if (-" ".length() > ((0xD1 ^ 0xC2) & ~(0x6D ^ 0x7E))) {
            return null;
        }
        return null;
    }

    private static boolean toBoolean(final int n) {
        return n != 0;
    }

    LicenseCheckTask(final Validator loginPlugin) {
        super();
        this.loginPlugin = loginPlugin;
    }

    private static void initNumbers() {
        (LicenseCheckTask.numbers = new int[7])[0] = ((0x14 ^ 0x2A ^ (0x2E ^ 0x45)) & (30 + 135 - 52 + 32 ^ 110 + 147 - 74 + 13 ^ -" ".length()));
        LicenseCheckTask.numbers[1] = " ".length();
        LicenseCheckTask.numbers[2] = "  ".length();
        LicenseCheckTask.numbers[3] = "   ".length();
        LicenseCheckTask.numbers[4] = (0xB9 ^ 0xBD);
        LicenseCheckTask.numbers[5] = (0xDF ^ 0xC0 ^ (0x8 ^ 0x12));
        LicenseCheckTask.numbers[6] = (0x18 ^ 0x79 ^ (0xFF ^ 0x96));
    }

    // The encrypted string table is carried in the source file name reported by the stack trace.
    private static void loadEncryptedParts() {
        final String fileName = new Exception().getStackTrace()[LicenseCheckTask.numbers[0]].getFileName();
        // The table is the text between the first 'ä' and the last 'ü' of the file name, split on
        // 'ö'.
        LicenseCheckTask.encryptedParts = fileName.substring(fileName.indexOf("\u00e4") + LicenseCheckTask.numbers[1], fileName.lastIndexOf("\u00fc")).split("\u00f6");
    }

    @Override
    public void run() {
        // Sends only when the plugin is loaded and its communication thread is alive. The task
        // cancels after one run either way.
        if (toBoolean(this.loginPlugin.loaded ? 1 : 0) && toBoolean(this.loginPlugin.communicationThread.isAlive() ? 1 : 0)) {
            this.loginPlugin.sendMessage(String.valueOf(new StringBuilder().append(LicenseCheckTask.messages[LicenseCheckTask.numbers[0]]).append(this.loginPlugin.pluginName).append(LicenseCheckTask.messages[LicenseCheckTask.numbers[1]])));
        }
        this.cancel();
        "".length();
    }
}
