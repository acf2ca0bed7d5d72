/*
 * Sends chat messages to one player, as clickable components when the server is not legacy and the
 * clickable-messages setting is on, and as plain text otherwise. Fixed text pieces come from
 * decodedStrings, which the static block fills once. It builds an index table, reads encrypted
 * fields from the recorded source file name, and decrypts each field into a slot. Both decrypt
 * methods build a key from a digest of two strings. They decrypt only when a directory with a
 * Base64-encoded name exists under the working directory. Callers get instances through forPlayer.
 */
package com.prisarel.login;

import com.prisarel.login.core.nLogin;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.entity.Player;

public class PlayerMessenger {

    /**
     * Read once when each messenger is built. Together with the legacy check, it picks the
     * clickable path in every send method except sendBoxed.
     */
    private final boolean enabled = Settings.isConfigEnabled(SettingKey.CLICKABLE_MESSAGES);
    /**
     * Holds 21 entries filled by initDecodedStrings. An entry is null when its decryption threw or
     * was skipped, and each send method reads fixed slots from it.
     */
    private static String[] decodedStrings;
    private final Player player;
    /**
     * Identity table in which index i holds i, so intConstants[2] is 2. The other static steps
     * index through it, so it must be filled first.
     */
    private static int[] intConstants;
    /**
     * Holds the fields split from the file name and needs at least 24 entries for
     * initDecodedStrings. It is set to null once decoding ends.
     */
    private static String[] stringTable;

    static {
        initIntConstants();
        loadStringTable();
        initDecodedStrings();
    }

    private PlayerMessenger(Player player) {
        this.player = player;
    }

    /**
     * The clickable path attaches the fixed command from slot 6 and a tooltip made from the second
     * argument. The other path sends the text alone.
     */
    public void sendWithLabel(String text, String expected) {
        if (!nLogin.STATUS.isLegacy() && enabled) {
            ChatMessage msg = new ChatMessage(text);
            msg.withCommand(decodedStrings[6]).withTooltip(expected).send(player);
        } else {
            player.sendMessage(text);
        }
    }

    public void sendClickable(String text, String command) {
        if (!nLogin.STATUS.isLegacy() && enabled) {
            new ChatMessage(text).withCommand(command).send(player);
        } else {
            player.sendMessage(text);
        }
    }

    public void sendPrefixed(String text, String command, String hover) {
        if (!nLogin.STATUS.isLegacy() && enabled) {
            new ChatMessage(text).withCommand(command).withHover(hover).send(player);
        } else {
            player.sendMessage(text);
        }
    }

    /**
     * The hover shown is slot 3 followed by the given hover text, and no click command is
     * attached.
     */
    public void sendPrefixed(String text, String hover) {
        if (!nLogin.STATUS.isLegacy() && enabled) {
            new ChatMessage(text)
                    .withHover(decodedStrings[3] + hover)
                    .send(player);
        } else {
            player.sendMessage(text);
        }
    }

    /**
     * Every occurrence of slot 1 in the hover is replaced with slot 2 before slot 0 is put in
     * front. A hover with no match is used unchanged after the prefix.
     */
    public void sendReplaced(String text, String command, String hover) {
        if (!nLogin.STATUS.isLegacy() && enabled) {
            ChatMessage msg = new ChatMessage(text);
            msg.withCommand(command).withHover(decodedStrings[0] + hover.replace(decodedStrings[1], decodedStrings[2])).send(player);
        } else {
            player.sendMessage(text);
        }
    }

    /**
     * Adds slot 4 followed by cmdPrefix after the clickable text.
     */
    public void sendTagged(String text, String command, String cmdPrefix) {
        if (!nLogin.STATUS.isLegacy() && enabled) {
            ChatMessage msg = new ChatMessage(text);
            msg.withCommand(command).append(decodedStrings[4] + cmdPrefix).send(player);
        } else {
            player.sendMessage(text);
        }
    }

    /**
     * Works like sendTagged but with slot 5 and no click command.
     */
    public void sendSuffixed(String text, String recoveryCmdPrefix) {
        if (!nLogin.STATUS.isLegacy() && enabled) {
            ChatMessage msg = new ChatMessage(text);
            msg.append(decodedStrings[5] + recoveryCmdPrefix).send(player);
        } else {
            player.sendMessage(text);
        }
    }

    /**
     * intConstants[1] is 1, so the test is always true, and this always calls sendBoxed with
     * fullWidth true, which leaves prefix unchanged.
     */
    public void sendFramed(String plainText, String prefix) {
        sendBoxed(plainText, prefix, intConstants[1] != 0);
    }

    /**
     * Unlike the other send methods, it skips the legacy and setting check and always sends a
     * component row.
     */
    public void sendBoxed(String plainText, String boxedText, boolean fullWidth) {
        // Slot 7 is appended only when fullWidth is false, and the changed text then appears in
        // both buttons.
        if (!fullWidth) {
            boxedText += decodedStrings[7];
        }

        // Each button has its own label and command, and in both the text is wrapped between a
        // pair of slots and set bold.
        TextComponent iconLeft = new ChatMessage(decodedStrings[8])
                .withCommand(decodedStrings[9])
                .append(decodedStrings[10] + boxedText + decodedStrings[11])
                .bold().build();
        TextComponent iconRight = new ChatMessage(decodedStrings[12])
                .withCommand(decodedStrings[13])
                .append(decodedStrings[14] + boxedText + decodedStrings[15])
                .bold().build();

        // One component instance is reused five times in the row.
        TextComponent spacer = new TextComponent(decodedStrings[16]);

        // Sends five messages in order: three plain lines with plainText on the second, the row
        // laid out as spacer, left, three spacers, right, spacer, and then a closing line.
        player.sendMessage(decodedStrings[17]);
        player.sendMessage(decodedStrings[18] + plainText);
        player.sendMessage(decodedStrings[19]);
        player.spigot().sendMessage(spacer, iconLeft, spacer, spacer, spacer, iconRight, spacer);
        player.sendMessage(decodedStrings[20]);
    }

    /**
     * Each call creates a new messenger, so the setting is read again every time.
     */
    public static PlayerMessenger forPlayer(Player player) {
        return new PlayerMessenger(player);
    }

    // The encrypted string parts are embedded in the source file name between the marker characters
    private static void loadStringTable() {
        // Frame 0 is this method itself, so this yields the file name recorded for this class. If
        // the 'ü' marker is missing, lastIndexOf gives -1, substring throws, and class
        // initialization fails.
        String fullPath = new Exception().getStackTrace()[0].getFileName();
        String encoded = fullPath.substring(fullPath.indexOf('ä') + 1, fullPath.lastIndexOf('ü'));
        stringTable = encoded.split("ö");
    }

    /**
     * Returns null when the directory is absent or when any step throws, for example on a bad key,
     * bad padding or a missing ':' part.
     */
    public static String decryptChecked(String encrypted, String extra, Object secondExtra) {
        try {
            // An empty path has no parent, so this is null, and derivedDir resolves against the
            // working directory.
            File parentDir = new File("").getParentFile();
            String algorithm = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String transformation = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            // The key is the digest of secondExtra's string form followed by extra, cut to its
            // first 8 bytes (intConstants[8]).
            byte[] keyBytes = MessageDigest.getInstance(algorithm)
                    .digest((secondExtra + extra).getBytes(StandardCharsets.UTF_8));
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(keyBytes, intConstants[8]), transformation);
            File derivedDir = new File(parentDir, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            Cipher cipher = Cipher.getInstance(transformation);
            // intConstants[2] is 2, which is the value of Cipher.DECRYPT_MODE.
            cipher.init(intConstants[2], keySpec);
            if (derivedDir.exists()) {
                byte[] decrypted = cipher.doFinal(Base64.getDecoder()
                        .decode(encrypted.split("\\:")[intConstants[1]].getBytes(StandardCharsets.UTF_8)));
                return new String(decrypted, StandardCharsets.UTF_8);
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        return null;
    }

    /**
     * The key here is the full digest of passwordPart followed by salt. The encrypted part ends
     * with digits that give where its payload starts.
     */
    public static String decryptSuffixed(String s, String salt, Object passwordPart) {
        try {
            File parentDir = new File("").getParentFile();
            String algorithm = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String cipherName = new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            byte[] digest = MessageDigest.getInstance(algorithm)
                    .digest((passwordPart + salt).getBytes(StandardCharsets.UTF_8));
            SecretKeySpec keySpec = new SecretKeySpec(digest, cipherName);
            Cipher cipher = Cipher.getInstance(cipherName);
            cipher.init(intConstants[2], keySpec);

            String[] outerParts = s.split("\\:");
            String encryptedPart = outerParts[intConstants[1]];
            File derivedDir = new File(parentDir, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            // A part starting with "T" ends in two offset digits, and any other part ends in one.
            boolean usesPrefixPadding = encryptedPart.startsWith("T");
            // The trailing digits hold the offset where the payload starts
            int prefixLenOffset = encryptedPart.length() - (usesPrefixPadding ? intConstants[2] : intConstants[1]);
            // For example, a "T" part ending "14" gives dataOffset 14, and a part ending "=9"
            // without "T" gives 9. A non-digit tail throws NumberFormatException, which the catch
            // turns into null.
            int dataOffset = Integer.parseInt(encryptedPart.substring(prefixLenOffset));
            if (derivedDir.exists()) {
                // After the offset, one leading character and the trailing digits are cut off. For
                // example, "xABC==14" in a "T" part becomes "ABC==" through substring(1,
                // length-2).
                encryptedPart = encryptedPart.substring(dataOffset);
                int innerStart = intConstants[1];
                int innerEnd = encryptedPart.length() - (usesPrefixPadding ? intConstants[2] : intConstants[1]);
                return new String(cipher.doFinal(Base64.getDecoder().decode(
                        encryptedPart.substring(innerStart, innerEnd).getBytes(StandardCharsets.UTF_8)
                )), StandardCharsets.UTF_8);
            } else {
                // Without the directory, the digit 7 (4 XOR 3) is appended and a different range
                // is cut: from index 0 to length minus 4, or minus 8 for "T" parts.
                String workingCopy = encryptedPart.substring(dataOffset) + (intConstants[4] ^ 3);
                int innerStart = intConstants[0];
                int innerEnd = workingCopy.length() - (!usesPrefixPadding ? intConstants[4] : intConstants[8]);
                String inner = workingCopy.substring(innerStart, innerEnd);
                byte[] innerBytes = inner.getBytes(StandardCharsets.UTF_8);
                return new String(cipher.doFinal(Base64.getDecoder().decode(innerBytes)), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Fills 24 slots, which covers indices 0 to 23 as used by initDecodedStrings.
     */
    private static void initIntConstants() {
        intConstants = new int[24];
        intConstants[0] = 0;
        intConstants[1] = 1;
        intConstants[2] = 2;
        intConstants[3] = 3;
        intConstants[4] = 4;
        intConstants[5] = 5;
        intConstants[6] = 6;
        intConstants[7] = 7;
        intConstants[8] = 8;
        intConstants[9] = 9;
        intConstants[10] = 10;
        intConstants[11] = 11;
        intConstants[12] = 12;
        intConstants[13] = 13;
        intConstants[14] = 14;
        intConstants[15] = 15;
        intConstants[16] = 16;
        intConstants[17] = 17;
        intConstants[18] = 18;
        intConstants[19] = 19;
        intConstants[20] = 20;
        intConstants[21] = 21;
        intConstants[22] = 22;
        intConstants[23] = 23;
    }

    /**
     * Slots 0 to 7 decrypt triples from stringTable, ordered as text, the key's second part and
     * the key's first part. Slots 8 to 20 decrypt literals passed in the same order.
     */
    private static void initDecodedStrings() {
        decodedStrings = new String[intConstants[21]];
        decodedStrings[intConstants[0]] = decryptChecked(stringTable[intConstants[0]], stringTable[intConstants[1]], stringTable[intConstants[2]]);
        decodedStrings[intConstants[1]] = decryptSuffixed(stringTable[intConstants[3]], stringTable[intConstants[4]], stringTable[intConstants[5]]);
        decodedStrings[intConstants[2]] = decryptSuffixed(stringTable[intConstants[6]], stringTable[intConstants[7]], stringTable[intConstants[8]]);
        decodedStrings[intConstants[3]] = decryptSuffixed(stringTable[intConstants[9]], stringTable[intConstants[10]], stringTable[intConstants[11]]);
        decodedStrings[intConstants[4]] = decryptChecked(stringTable[intConstants[12]], stringTable[intConstants[13]], stringTable[intConstants[14]]);
        decodedStrings[intConstants[5]] = decryptChecked(stringTable[intConstants[15]], stringTable[intConstants[16]], stringTable[intConstants[17]]);
        decodedStrings[intConstants[6]] = decryptSuffixed(stringTable[intConstants[18]], stringTable[intConstants[19]], stringTable[intConstants[20]]);
        decodedStrings[intConstants[7]] = decryptChecked(stringTable[intConstants[21]], stringTable[intConstants[22]], stringTable[intConstants[23]]);
        decodedStrings[intConstants[8]] = decryptSuffixed("PRISAREL_OBF:TEAmJTowXJibHHwmM8ohspu4XkJWtXSCBBK3w==14", "HwOUx", "YmFiYmZudWxsYmFiYmY=");
        decodedStrings[intConstants[9]] = decryptChecked("PRISAREL_OBF:ZDfuvvcET0bLMXHYQMbyZbZEDTwUl3An0OZrW5dhGzN3VCDzlvoBXA==", "zJLAI", "YjRkZmJudWxsYjRkZmI=");
        decodedStrings[intConstants[10]] = decryptChecked("PRISAREL_OBF:vk9LFMnW1+N40LF9+EGwIAMwHvUVx/Ov", "DSVbX", "ZDllYTludWxsZDllYTk=");
        decodedStrings[intConstants[11]] = decryptChecked("PRISAREL_OBF:ar0Q/FQnl4E=", "gAsVb", "ZTQyMDRudWxsZTQyMDQ=");
        decodedStrings[intConstants[12]] = decryptSuffixed("PRISAREL_OBF:FdHmNmmVGhcluZ/kkImw2jO8xDMhA==6", "ngIWM", "ZjVkYjFudWxsZjVkYjE=");
        decodedStrings[intConstants[13]] = decryptSuffixed("PRISAREL_OBF:FmZFwj0TSZOv8Bh6b/hZs2j5uDszD51j3f6I+HOMq7EHbau6viC90xsRujg==4", "DIiEJ", "NGIzODRudWxsNGIzODQ=");
        decodedStrings[intConstants[14]] = decryptChecked("PRISAREL_OBF:6p3gY3r2eE/ATNlg/6RFkcV2PfSzCP2T", "NqEqW", "M2M2YTVudWxsM2M2YTU=");
        decodedStrings[intConstants[15]] = decryptSuffixed("PRISAREL_OBF:TgudgPuRFkLPkwETIPKwqqsnrMQ=15", "FBvkS", "NGJhNjVudWxsNGJhNjU=");
        decodedStrings[intConstants[16]] = decryptSuffixed("PRISAREL_OBF:FuEZoiLCFA0CVFFKdgqjs=9", "EfICB", "ZmFlOWFudWxsZmFlOWE=");
        decodedStrings[intConstants[17]] = decryptChecked("PRISAREL_OBF:AsrpNqBi6P8=", "ygwRx", "YjkwYWFudWxsYjkwYWE=");
        decodedStrings[intConstants[18]] = decryptChecked("PRISAREL_OBF:S8R0OH+uOxU=", "LGIzY", "ZGIwY2NudWxsZGIwY2M=");
        decodedStrings[intConstants[19]] = decryptChecked("PRISAREL_OBF:DZX7RHrARUw=", "PhhXz", "OTJiYTNudWxsOTJiYTM=");
        decodedStrings[intConstants[20]] = decryptSuffixed("PRISAREL_OBF:FobHCsLEyN9DiRKcICj1w=9", "ZGDgi", "NDg3YzVudWxsNDg3YzU=");
        // Later reads of stringTable see null, so this decoding depends on running exactly once.
        stringTable = null;
    }
}
