package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.command.CommandSender;

/**
 * All text this command shows comes from the static initializer. If a decrypt step fails, the
 * matching message stays null.
 */
public class LoginCommand10 extends BaseCommand {

    /**
     * After initConstants, constants[i] == i for every index 0..11. For example, (0xf8 ^ 0xa1) &
     * ~(4 ^ 0x5d) is 0x59 & ~0x59, which is 0.
     */
    private static int[] constants;
    static {
        initConstants();
        initEncodedParts();
        initMessages();
    }

    private static boolean toBoolean4(int i) {
        return i != 0;
    }

    private static boolean isSameReference(Object first, Object second) {
        return first == second;
    }

    private static String[] messages;

    private static boolean isZero(int i) {
        return i == 0;
    }

    private static void initConstants() {
        constants = new int[12];
        constants[0] = (0xf8 ^ 0xa1) & ~(4 ^ 0x5d);
        constants[1] = " ".length();
        constants[2] = "  ".length();
        constants[3] = "   ".length();
        constants[4] = 93 + 30 - 106 + 123 ^ 77 + 28 - 100 + 131;
        constants[5] = 0xbd ^ 0xb8;
        constants[6] = 0x51 ^ 0x79 ^ (0x5a ^ 0x74);
        constants[7] = 0x67 ^ 0x60;
        constants[8] = 0xba ^ 0xb2;
        constants[9] = 0xc8 ^ 0xc1;
        constants[10] = 0x6d ^ 0x67;
        constants[11] = 8 ^ 3;
    }

    public LoginCommand10(final nLoginBukkit plugin) {
        super(
                plugin,
                messages[constants[0]],
                messages[constants[1]],
                new ArrayList<String>(),
                constants[0] != 0,
                constants[0] != 0);
    }

    private static void initMessages() {
        // constants[4] is 4, so there is one slot per decrypted message. encodedParts must hold at
        // least 12 entries.
        messages = new String[constants[4]];
        messages[constants[0]] = decryptMessageChecked(encodedParts[constants[0]], encodedParts[constants[1]], encodedParts[constants[2]]);
        messages[constants[1]] = decryptMessage(encodedParts[constants[3]], encodedParts[constants[4]], encodedParts[constants[5]]);
        messages[constants[2]] = decryptMessageChecked(encodedParts[constants[6]], encodedParts[constants[7]], encodedParts[constants[8]]);
        messages[constants[3]] = decryptMessage(encodedParts[constants[9]], encodedParts[constants[10]], encodedParts[constants[11]]);
        // This drops the encoded parts once messages[0..3] are built.
        encodedParts = null;
    }

    private static String[] encodedParts;

    // The encoded parts are embedded in this class's source file name, between the markers.
    private static void initEncodedParts() {
        // Stack element 0 is this method, so this is the file name recorded for this class.
        final String fileName = new Exception().getStackTrace()[constants[0]].getFileName();
        final String s = fileName.substring(
                fileName.indexOf("ä") + constants[1],
                fileName.lastIndexOf("ü"));
        encodedParts = s.split("ö");
    }

    @Override
    public void execute(final SenderWrapper sender, final String[] args) {
        // While a backup is running, only send the language-specific notice and don't start a
        // second one.
        if (toBoolean4(BackupCommandHandler.isBackupRunning() ? 1 : 0)) {
            sender.sendMessage((isSameReference(language, LoginStatus.PRIMARY))
                    ? messages[constants[2]]
                    : messages[constants[3]]);
            return;
        }
        BackupCommandHandler.backup(plugin, (CommandSender) sender.original(), language);
    }

    public static String decryptMessageChecked(final String source, final String password, final Object o) {
        try {
            // Because the parent is null, the file below resolves against the working directory.
            final File parentDir = new File("").getParentFile();
            final String algorithm1 = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            final String algorithm2 = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            // The key is the digest of o + password, cut to its first 8 bytes.
            final SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(algorithm1).digest(String.valueOf(o + password).getBytes(StandardCharsets.UTF_8)), constants[8]), algorithm2);
            final File file = new File(parentDir, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            final Cipher cipher = Cipher.getInstance(algorithm2);
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(constants[2], keySpec);
            if (toBoolean4(file.exists() ? 1 : 0)) {
                // Only the text after the first ':' is decoded. If there is no ':', this throws
                // and the method returns null.
                return new String(cipher.doFinal(Base64.getDecoder().decode(source.split("\\:")[constants[1]].getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public static String decryptMessage(final String source, final String password, final Object o) {
        try {
            final File parentDir = new File("").getParentFile();
            final String algorithm1 = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            final String algorithm2 = new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            // Unlike decryptMessageChecked, the whole digest is used as the key.
            final SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance(algorithm1).digest(String.valueOf("" + o + password).getBytes(StandardCharsets.UTF_8)), algorithm2);
            final Cipher cipher = Cipher.getInstance(algorithm2);
            cipher.init(constants[2], keySpec);
            final String payload = source.split("\\:")[constants[1]];
            final File file = new File(parentDir, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            final boolean startsWithT = payload.startsWith("T");
            final int length = payload.length();
            // A payload starting with "T" ends in a two-digit offset, and any other payload ends
            // in a one-digit offset.
            final int digitCount = toBoolean4(startsWithT ? 1 : 0) ? constants[2] : constants[1];
            final String offsetText = payload.substring(length - digitCount);
            final int offset = Integer.parseInt(offsetText);
            final double v = 25.6737373474;
            if (toBoolean4(file.exists() ? 1 : 0)) {
                final String body = payload.substring(offset);
                final int start = constants[1];
                final int bodyLength = body.length();
                final int trim = toBoolean4(startsWithT ? 1 : 0) ? constants[2] : constants[1];
                // This skips the first character of the body and drops the trailing offset digits.
                return new String(cipher.doFinal(Base64.getDecoder().decode(body.substring(start, bodyLength - trim).getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }
            final String padded = "" + payload.substring(offset) + ("   ".length() ^ constants[4]);
            final int paddedStart = constants[0];
            final int paddedLength = padded.length();
            final int paddedTrim = isZero(startsWithT ? 1 : 0) ? constants[4] : constants[8];
            return new String(cipher.doFinal(Base64.getDecoder().decode(padded.substring(paddedStart, paddedLength - paddedTrim).getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

}
