/*
 * Registers a command whose names and texts are decrypted at class load, and which reloads login
 * components when run. The static block builds the integer table, cuts encrypted segments out of
 * the source file name in a stack frame, then decrypts them with two cipher routines into the
 * messages array. The constructor passes two of those strings, a list of three more and two flags
 * to BaseCommand. When run, it shows a title to a player sender, re-initializes the state checker,
 * message startup and nplugin, then reports the result to the sender.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.ncore.plugin.bukkit.enums.Sounds;
import com.prisarel.ncore.plugin.bukkit.reflection.packets.TitleAPI;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.entity.Player;

public class LoginCommand13 extends BaseCommand {

    /**
     * Index table filled once by initConstants; almost every array index and several numeric
     * arguments below go through it, so it must be set before the other static code runs.
     */
    private static int[] constants;
    /**
     * Decrypted strings filled by loadMessages; an entry stays null when its decrypt call fails,
     * since both decrypt methods return null on any exception.
     */
    private static String[] messages;
    /**
     * Pieces cut from the file name by loadSegments; loadMessages clears the array after use.
     */
    private static String[] segments;

    /**
     * Each entry is computed at class load from XOR or arithmetic expressions or string lengths,
     * for example entries 1, 3 and 2 are the lengths 1, 2 and 3.
     */
    private static void initConstants() {
        int[] values = new int[23];
        values[0] = (0x8b ^ 0x85) & ~(0x60 ^ 0x6e);
        values[1] = " ".length();
        values[2] = "   ".length();
        values[3] = "  ".length();
        values[4] = 0xc0 ^ 0xc4;
        values[5] = 0xc ^ 0x74;
        values[6] = 0x8f ^ 0xb3;
        values[7] = 0x26 ^ 0x23;
        values[8] = 0x78 ^ 0x7e;
        values[9] = 0x49 ^ 0x5d ^ (0x1b ^ 8);
        values[10] = 0x50 ^ 0x42 ^ (0x6f ^ 0x75);
        values[11] = 141 + 52 - 127 + 98 ^ 89 + 52 - 60 + 92;
        values[12] = 0x4b ^ 0x41;
        values[13] = 0x4d ^ 0x46;
        values[14] = 0x5f ^ 0x53;
        values[15] = 0x1d ^ 0x10;
        values[16] = 0x4c ^ 0x2e ^ (0x1c ^ 0x70);
        values[17] = 0x49 ^ 0x46;
        values[18] = 0x60 ^ 0x70;
        values[19] = 0x3b ^ 0x2a;
        values[20] = 33 + 35 - -52 + 28 ^ 78 + 127 - 135 + 64;
        values[21] = 0x54 ^ 0x47;
        values[22] = 0x8d ^ 0x99;
        constants = values;
    }

    /**
     * The key is the digest of keyPrefix concatenated with keySuffix; keyPrefix is an Object, so
     * its toString is used and a null becomes the text "null". Any failure, such as a missing
     * colon field, non-numeric trailing digits or a cipher error, prints the stack trace and
     * returns null.
     */
    public static String decryptPayload(String encrypted, String keySuffix, Object keyPrefix) {
        try {
            // An empty path has no parent, so root is null and pluginsFolder below resolves
            // against the working directory.
            File root = new File("").getParentFile();
            MessageDigest digest = MessageDigest.getInstance(new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8));
            SecretKeySpec spec = new SecretKeySpec(digest.digest((keyPrefix + keySuffix).getBytes(StandardCharsets.UTF_8)), new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance(new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8));
            cipher.init(Cipher.DECRYPT_MODE, spec);
            // Only the field after the first colon is used; text after a second colon is dropped.
            String message = encrypted.split("\\:")[constants[1]];
            File pluginsFolder = new File(root, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            // A leading "T" means the offset is written as two trailing digits, otherwise one; for
            // example a message starting with "T" and ending "12" gives needed = 12, and the first
            // 12 characters are then removed.
            boolean small = message.startsWith("T");
            // the trailing digits hold the offset where the encoded data starts
            int needed = Integer.parseInt(message.substring(message.length() - (small ? constants[3] : constants[1])));
            // Whether pluginsFolder exists picks which of the two trimming rules cuts the base64
            // text before decryption.
            if (pluginsFolder.exists()) {
                message = message.substring(needed);
                return new String(cipher.doFinal(Base64.getDecoder().decode(message.substring(constants[1], message.length() - (small ? constants[3] : constants[1])).getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            } else {
                message = message.substring(needed) + ("   ".length() ^ constants[4]);
                return new String(cipher.doFinal(Base64.getDecoder().decode(message.substring(constants[0], message.length() - (small ? constants[10] : constants[4])).getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String decryptFromFile(String encrypted, String keySuffix, Object keyPrefix) {
        try {
            File root = new File("").getParentFile();
            MessageDigest digest = MessageDigest.getInstance(new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8));
            // Unlike decryptPayload, the digest is cut to constants[10] bytes with Arrays.copyOf,
            // and the whole field after the colon is decoded with no offset handling.
            SecretKeySpec spec = new SecretKeySpec(Arrays.copyOf(digest.digest((keyPrefix + keySuffix).getBytes(StandardCharsets.UTF_8)), constants[10]), new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8));
            File pluginsFolder = new File(root, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            Cipher cipher = Cipher.getInstance(new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8));
            cipher.init(Cipher.DECRYPT_MODE, spec);
            // A missing pluginsFolder yields null without attempting decryption.
            return pluginsFolder.exists() ? new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.split("\\:")[constants[1]].getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8) : null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static void loadMessages() {
        messages = new String[constants[10]];
        // Each call takes three consecutive segments as data, key suffix and key prefix; the last
        // entry uses literal arguments instead.
        messages[constants[0]] = decryptPayload(segments[constants[0]], segments[constants[1]], segments[constants[3]]);
        messages[constants[1]] = decryptFromFile(segments[constants[2]], segments[constants[4]], segments[constants[7]]);
        messages[constants[3]] = decryptPayload(segments[constants[8]], segments[constants[9]], segments[constants[10]]);
        messages[constants[2]] = decryptFromFile(segments[constants[11]], segments[constants[12]], segments[constants[13]]);
        messages[constants[4]] = decryptPayload(segments[constants[14]], segments[constants[15]], segments[constants[16]]);
        messages[constants[7]] = decryptPayload(segments[constants[17]], segments[constants[18]], segments[constants[19]]);
        messages[constants[8]] = decryptPayload(segments[constants[20]], segments[constants[21]], segments[constants[22]]);
        messages[constants[9]] = decryptFromFile("PRISAREL_OBF:eXBBwZ/2qcCFryhSY6PWjuBdgE8KordB", "Gdyxk", "ODQxMGVudWxsODQxMGU=");
        // Dropping the segments means loadMessages cannot be run a second time.
        segments = null;
    }

    // the encrypted segments are stored in the class's source file name
    private static void loadSegments() {
        // The payload sits between the first "ä" and the last "ü" of the recorded file name, with
        // the "ä" itself skipped; a name lacking these marks makes substring throw, failing class
        // initialization.
        String tmp = new Exception().getStackTrace()[constants[0]].getFileName();
        String payload = tmp.substring(tmp.indexOf("\u00e4") + constants[1], tmp.lastIndexOf("\u00fc"));
        segments = payload.split("\u00f6");
    }

    private static boolean isNonZero(int i) {
        return i != 0;
    }

    private static boolean isZero(int i) {
        return i == 0;
    }

    private static boolean isNotNull(Object some) {
        return some != null;
    }

    /**
     * Compares references, so the status check in execute relies on enum identity.
     */
    private static boolean isSame(Object first, Object second) {
        return first == second;
    }

    public LoginCommand13(nLoginBukkit plugin) {
        // Reads messages, so it depends on the static block having completed; both flags are
        // whether constants[0] is non-zero.
        super(plugin, messages[constants[0]], messages[constants[1]], Arrays.asList(messages[constants[3]], messages[constants[2]], messages[constants[4]]), constants[0] != 0, constants[0] != 0);
    }

    @Override
    public void execute(CommandSender2 sender, String[] args) {
        Player player = null;
        if (sender instanceof Player) {
            player = (Player) sender;
            Player target = player;
            int fadeIn = constants[0];
            int stay = constants[5];
            int fadeOut = constants[6];
            String title = messages[constants[7]];
            // A logged-in account gets one subtitle, any other status the other.
            String subtitle = isSame(AccountCache.getAccount(player).getStatus(), LoginStatus.LOGGED_IN) ? messages[constants[8]] : messages[constants[9]];
            TitleAPI.sendTitle(target, fadeIn, stay, fadeOut, title, subtitle);
        }
        // These reloads run for every sender, player or not.
        LoginStateChecker.initialize(plugin);
        LoginMessages.runStartup(plugin);
        plugin.getNplugin().refresh();
        // Only an online player gets the status and translated messages, plus a sound when
        // SHOW_TITLE is enabled; any other sender receives the translated text directly.
        if (isNotNull(player) && (player.isOnline())) {
            LoginMessages.sendStatus(player, LoginMessageKeys.LOGIN_SUCCESS);
            LoginMessages.sendTranslated(player, MessageKey.LOGIN_REQUIRED, new Object[constants[0]]);
            if (LoginStateChecker.isConfigEnabled(SettingKey.SHOW_TITLE)) {
                player.playSound(player.getLocation(), Sounds.LEVEL_UP.bukkitSound(), 15.0F, 1.0F);
            }
        } else {
            sender.sendMessage(LoginMessages.translate(MessageKey.LOGIN_REQUIRED, new Object[constants[0]]));
        }
    }

    static {
        // Order matters: loadSegments indexes through constants, and loadMessages needs both
        // constants and segments.
        initConstants();
        loadSegments();
        loadMessages();
    }
}
