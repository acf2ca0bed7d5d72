/*
 * Handles a password-change command. A sender that is not a player gets a rewritten command
 * dispatched through plugin.runTask. A player must pass, in order, authentication, argument count,
 * account checks, length limits, a sameness check, the current-password check and a prefix check;
 * then an event is fired, the new password stored, and a line with name and IP logged. Message
 * texts live in the static messages array, filled once by the static initializer from pieces cut
 * out of the class's source file name. Both decrypt helpers print the exception and return null on
 * any failure.
 */
package com.prisarel.login;

import com.prisarel.login.api.events.AsyncChangePasswordEvent;
import com.prisarel.ncore.plugin.bukkit.enums.Sounds;

import java.net.InetAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ChangePasswordCommand extends AbstractMessageProvider {

    /**
     * Filled by initMessages during class initialization and read by onCommand and
     * dispatchCommand3; a slot is null if its decryption failed.
     */
    static String[] messages;

    public ChangePasswordCommand(String name) {
        super(name);
        setup();
    }

    /**
     * The first failing check ends the command; most send one formatted message, but an
     * unauthenticated player, an auto-login account and a cancelled event end it with no reply.
     */
    @Override
    public void onCommand(CommandSender4 sender, String cmdName, String[] args) {
        if (!(sender instanceof PlayerSender)) {
            // The call goes to dispatchCommand3 with the original arguments, passed through
            // plugin.runTask together with a flag derived from constants[0].
            plugin.runTask(constants[0] != 0, () -> dispatchCommand3(sender, args));
            return;
        }

        Player player = (Player) sender.original();
        String name = player.getName();

        // Returns quietly, so a player who is not logged in gets no usage or error text from this
        // command.
        if (!SessionManager.authenticate(name)) return;

        // Exactly two arguments are required, current password first, then the new one.
        if (args.length != 2) {
            LoginHelper.sendFormatted(player, MessageKey.CHANGE_PASSWORD_USAGE);
            return;
        }

        AccountData data = SessionManager.getAccount(name).getData();
        if (data == null) {
            LoginHelper.sendFormatted(player, MessageKey.GENERIC_ERROR);
            return;
        }

        if (!data.isEnabled()) {
            LoginHelper.sendFormatted(player, MessageKey.ACCOUNT_DISABLED);
            return;
        }

        // Auto-login accounts are refused here with no message at all.
        if (data.isAutoLoginEnabled()) return;

        String currentPassword = args[0];
        String newPassword = args[1];
        // Both bounds are inclusive and count UTF-16 chars; with a minimum of 6, a 5-char password
        // is rejected and a 6-char one passes.
        int length = newPassword.length();
        if (length < FeatureFlags.MIN_PASSWORD_LENGTH.asInt()) {
            LoginHelper.sendFormatted(player, MessageKey.PASSWORD_TOO_SHORT);
            return;
        }
        if (length > FeatureFlags.MAX_PASSWORD_LENGTH.asInt()) {
            LoginHelper.sendFormatted(player, MessageKey.PASSWORD_TOO_LONG);
            return;
        }

        // This runs before checkPassword, so a player who types the same wrong password twice is
        // told SAME_PASSWORD, not WRONG_PASSWORD.
        if (currentPassword.equals(newPassword)) {
            LoginHelper.sendFormatted(player, MessageKey.SAME_PASSWORD);
            if (FeatureFlags.PLAY_SOUNDS.asBoolean()) {
                player.playSound(player.getLocation(), Sounds.NOTE_BASS.bukkitSound(), 15F, 1F);
            }
            return;
        }
        if (!data.checkPassword(currentPassword)) {
            LoginHelper.sendFormatted(player, MessageKey.WRONG_PASSWORD);
            return;
        }
        // The reply goes through sender.sendMessage as a plain decrypted string, not through
        // LoginHelper formatting.
        if (currentPassword.startsWith(messages[0]) || newPassword.startsWith(messages[1])) {
            sender.sendMessage(messages[2]);
            return;
        }

        // Fired only after every validation has passed, so listeners see only well-formed
        // requests; a cancel stops the change before anything is stored.
        AsyncChangePasswordEvent event = new AsyncChangePasswordEvent(player);
        event.callEvent(plugin);
        if (event.isCancelled()) return;

        // PASSWORD_CHANGED is sent only after loadAccount reports success; on false the player
        // gets GENERIC_ERROR and nothing is logged.
        if (!data.loadAccount(newPassword)) {
            LoginHelper.sendFormatted(player, MessageKey.GENERIC_ERROR);
            return;
        }

        LoginHelper.sendFormatted(player, MessageKey.PASSWORD_CHANGED);
        // The IP is the textual host address of the player's current connection.
        InetAddress address = player.getAddress().getAddress();
        String ip = address.getHostAddress();

        String msg1;
        // LoginHelper's state picks which of two message pairs wraps the name and IP in the log
        // line.
        if (LoginHelper.isCurrentStateDefault()) {
            msg1 = messages[3] + name + (messages[4] + ip);
        } else {
            msg1 = messages[5] + name + (messages[6] + ip);
        }
        ErrorLogger.logIfEnabled(msg1);
    }

    /**
     * Rebuilds a command line as messages[7] followed by the arguments joined with messages[8],
     * then runs it as the original sender; with no arguments only messages[7] is dispatched.
     */
    final void dispatchCommand3(CommandSender4 sender, String[] args) {
        plugin.getServer().dispatchCommand((CommandSender) sender.original(), messages[7] + String.join(messages[8], args));
    }

    static {
        // Order matters: constants must exist before loadCipherParts and initMessages index
        // through it, and the parts must exist before initMessages decrypts them.
        initConstants();
        loadCipherParts();
        initMessages();
    }

    static void initMessages() {
        // Each slot is built from a pair of parts plus a fixed long, through one of the two
        // decrypt helpers; the array size and every index come from constants.
        messages = new String[constants[9]];
        messages[constants[0]] = decryptUsingCallerClass(cipherParts3[constants[0]], cipherParts3[constants[2]], 4860665340407826615L);
        messages[constants[2]] = decryptUsingCallerClass(cipherParts3[constants[1]], cipherParts3[constants[3]], -6959652625581400984L);
        messages[constants[1]] = decryptUsingCallerClass(cipherParts3[constants[4]], cipherParts3[constants[5]], 7292779896883526535L);
        messages[constants[3]] = decryptUsingKey(cipherParts3[constants[6]], cipherParts3[constants[7]], -6934575560159215999L);
        messages[constants[4]] = decryptUsingCallerClass(cipherParts3[constants[8]], cipherParts3[constants[9]], -331873618044489957L);
        messages[constants[5]] = decryptUsingKey(cipherParts3[constants[10]], cipherParts3[constants[11]], -576919173646054530L);
        messages[constants[6]] = decryptUsingKey(cipherParts3[constants[12]], cipherParts3[constants[13]], 8267265350447355735L);
        messages[constants[7]] = decryptUsingCallerClass(cipherParts3[constants[14]], cipherParts3[constants[15]], 211603335949034063L);
        messages[constants[8]] = decryptUsingKey(cipherParts3[constants[16]], cipherParts3[constants[17]], 1392007607461236318L);
        // Dropping the parts means initMessages can only run once, after loadCipherParts.
        cipherParts3 = null;
    }

    static String[] cipherParts3;

    // the encrypted parts are taken from this class's source file name
    static void loadCipherParts() {
        // The file name comes from the stack frame at index constants[0]; the parts are the text
        // between two marker positions in it, split on a third separator.
        String fileName = new Exception().getStackTrace()[constants[0]].getFileName();
        String substring = fileName.substring(fileName.indexOf(CharShiftCipher.unshiftChars("", (byte) 14, 68)) + constants[2], fileName.lastIndexOf(StringDecrypter3.decodeShift949A("", (byte) 14, 67)));
        cipherParts3 = substring.split(StringDecrypter4.decodeAlgo5("", (byte) 14, 67));
    }

    static int constants[];

    static void initConstants() {
        // All 36 entries are computed once at class load and serve as array indices and sizes
        // elsewhere in the class.
        constants = new int[36];
        constants[0] = (0xb0 ^ 0xb7 ^ (0x24 ^ 0x6f)) & (135 + 90 - 27 + 11 ^ 64 + 101 - 117 + 109
                ^ -StringDecoderA.decodeLow("", (byte) 75, 68).length());
        constants[1] = StringDecrypter2.decodeShift949A("", (byte) 75, 69).length();
        constants[2] = StringDecoder5.decodeOffset127("", (byte) 75, 67).length();
        constants[3] = StringUnshifter.unshiftOffset949Alt("", (byte) 75, 68).length();
        constants[4] = 0xb3 ^ 0xc5 ^ (0x25 ^ 0x57);
        constants[5] = 0x75 ^ 0x70;
        constants[6] = 0x1f ^ 0x23 ^ (3 ^ 0x39);
        constants[7] = 0x25 ^ 0x22;
        constants[8] = 27
 + 147 - -7
 +0^65 + 73 - -21
 +30;

        constants[9] = 140 + 9
 - 16
 + 51 ^ 102 + 1
 - -4
 + 70;
        constants[10] = 0xb6 ^ 0xbc;
        constants[11] = 0x86 ^ 0xc5 ^ (0xd5 ^ 0x9d);
        constants[12] = 0x86 ^ 0x8a;
        constants[13] = 0x9d ^ 0x90;
        constants[14] = 6 ^ 0x6b ^ (0x7a ^ 0x19);
        constants[15] = 0x60 ^ 0x6f;
        constants[16] = 0x99 ^ 0x89;
        constants[17] = 0x20 ^ 0x72 ^ (0x70 ^ 0x33);
        constants[18] = -CharShiftCipher.unshiftBytes949("", (byte) 75, 69).length();
        constants[19] = 117 + 128 - 7 + 14 ^ 172 + 39 - 138 + 111;
        constants[20] = 0xa9 ^ 0xb3 ^ (0x40 ^ 0x6f);
        constants[21] = 0xd2 ^ 0x9f;
        constants[22] = 0x86 ^ 0x83 ^ (0x28 ^ 0x7e);
        constants[23] = 0x8e ^ 0x91 ^ (0x37 ^ 0x6d);
        constants[24] = 114 + 137 - 126 + 119 ^ 116 + 143 - 172 + 70;
        constants[25] = 0x2a ^ 0x5d;
        constants[26] = 0x4e ^ 0x28;
        constants[27] = 0x11 ^ 9 ^ (0x54 ^ 0x3f);
        constants[28] = 0x37 ^ 0x5f;
        constants[29] = 0x70 ^ 0x1c;
        constants[30] = 0x4c ^ 0xe;
        constants[31] = 36 + 42 - -72
 + 68 ^ 3 + 76 -
 + -28 + 74;
        constants[32] = 168 + 67 - 207 + 156 ^ 75 + 26 - -9 + 28;
        constants[33] = 0x55 ^ 0x7b ^ (0x45 ^ 0x52);
        constants[34] = 0x75 ^ 0x42;
        constants[35] = 0x89 ^ 0xb5;
    }

    // Blowfish with an MD5 key; the input carries a numeric offset suffix whose width is marked by a leading 'T'
    public static String decryptUsingKey(String tokenizedChars, String decodeKey, long algo) {
        try {
            String algo1 = new String(new byte[]{'M', 'D', '5'}, StandardCharsets.UTF_8);
            String algo2 = new String(new byte[]{'B', 'l', 'o', 'w', 'f', 'i', 's', 'h'}, StandardCharsets.UTF_8);
            // The Blowfish key is the MD5 digest of the long and decodeKey concatenated as text;
            // mode 2 is Cipher.DECRYPT_MODE.
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance(algo1).digest((algo + decodeKey).getBytes(StandardCharsets.UTF_8)), algo2);
            Cipher cipher = Cipher.getInstance(algo2);
            cipher.init(2, keySpec);

            String string = tokenizedChars;
            char searchedChar = 'T';
            {
                // The trailing digits give how many leading chars to drop; e.g. "abcXYZ2" drops
                // "ab", then one more char and the suffix, leaving "XYZ", while "TABCDEF03" uses
                // two digits, drops "TAB", then "C" and "03", leaving "DE".
                boolean charFound = (string.charAt(0) == searchedChar);
                int suffixLength = charFound ? 2 : 1;
                String offsetStr = string.substring(string.length() - suffixLength);
                int offset = Integer.parseInt(offsetStr);
                string = string.substring(offset);
                int start = 1;
                int end = string.length() - suffixLength;
                string = string.substring(start, end);
            }
            // The trimmed text is Base64 that decodes to the ciphertext.
            byte[] decodedBytes = Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8));
            byte[] decrypted = cipher.doFinal(decodedBytes);
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // DES with a truncated MD5 key; the input is first XOR-unmasked with a hash of the calling class
    public static String decryptUsingCallerClass(String input, String keyStr, long key) {
        try {
            // The frame at index constants[1] supplies a class name, so the mask, and therefore
            // the result, depends on which class makes the call.
            StackTraceElement caller = Thread.currentThread().getStackTrace()[constants[1]];
            String className = caller.getClassName();
            long callerHash = key;
            int lengthMod = input.length() % 5;

            // The int sum of lengthMod and the name's hash is widened to long before the XOR, so a
            // negative hash flips the high bits too.
            callerHash ^= lengthMod + (className != null ? className : "").hashCode();
            char[] decrypted = new char[input.length()];
            int index = -1;
            for (char c : input.toCharArray()) {
                // Each char is XORed with its own index and the low 16 bits of callerHash; the
                // char at index 0 is affected by the mask alone.
                decrypted[++index] = (char) (c ^ (index) ^ callerHash);
            }

            final Charset charset = StandardCharsets.UTF_8;
            String algo1 = new String(new byte[]{'M', 'D', '5'}, charset);
            String algo2 = new String(new byte[]{'D', 'E', 'S'}, charset);
            int keyLength = 8;
            // DES needs an 8-byte key, so only the first 8 of MD5's 16 digest bytes are kept.
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(algo1).digest((key + keyStr).getBytes(charset)), keyLength), algo2);
            Cipher cipher = Cipher.getInstance(algo2);
            cipher.init(2, keySpec);
            String decryptedStr = new String(decrypted);
            byte[] decodedBytes = Base64.getDecoder().decode(decryptedStr.getBytes(charset));
            byte[] decrypted0 = cipher.doFinal(decodedBytes);
            return new String(decrypted0, charset);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
