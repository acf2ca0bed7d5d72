/*
 * Handles an unregister command. A sender that is not a PlayerSender is passed to dispatchCommand2
 * through plugin.runTask. A player goes through a chain of checks: authenticated, a password
 * argument, an existing account, permission to unregister, the right password, and an
 * AsyncUnregisterEvent that is not cancelled. Only then is the account deleted, the player kicked
 * and a line with the name and IP logged. A static block fills the constants table, then
 * cipherParts2, then messages, because each step reads what the one before it produced.
 */
package com.prisarel.login;

import com.prisarel.login.api.events.AsyncUnregisterEvent;
import com.prisarel.ncore.plugin.bukkit.enums.Sounds;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class UnregisterCommand extends AbstractMessageProvider {
    /**
     * Registration runs right after the superclass is set up, so the command is live once
     * constructed.
     */
    public UnregisterCommand(String command) {
        super(command);
        register();
    }

    @Override
    public void onMessagesLoaded(CommandSender4 sender, String label, String[] args) {
        if (!(sender instanceof PlayerSender)) {
            plugin.runTask(false, () -> dispatchCommand2(sender, args));
            return;
        }
        Player player = (Player) sender.original();
        String name = player.getName();
        // Players who are not authenticated get no message; the method just returns.
        if (!SessionManager.checkAuthenticated(name)) {
            return;
        }
        if (args.length == 0) {
            LoginHelper.sendFormatted(player, MessageKey.UNREGISTER_USAGE, new Object[constants[0]]);
            return;
        }
        // A null result from the account lookup is reported as an account error rather than a
        // missing account.
        AccountData data = AccountData.find(name);
        if (data == null) {
            LoginHelper.sendFormatted(player, MessageKey.ACCOUNT_ERROR, new Object[constants[0]]);
            return;
        }
        if (!data.canUnregister()) {
            // The error sound plays only when the ERROR_SOUND feature flag is on; the denial
            // message is sent either way.
            if (FeatureFlags.ERROR_SOUND.isEnabled()) {
                player.playSound(player.getLocation(), Sounds.NOTE_BASS.bukkitSound(), 15.0f, 1.0f);
            }
            LoginHelper.sendFormatted(player, MessageKey.UNREGISTER_DENIED, new Object[constants[0]]);
            return;
        }
        // Only args[0] is checked as the password, and any further arguments are ignored.
        if (!data.checkPassword(args[0])) {
            LoginHelper.sendFormatted(player, MessageKey.WRONG_PASSWORD, new Object[constants[0]]);
            return;
        }
        // The event fires before the delete so a listener can cancel the unregister; on
        // cancellation the player gets no message.
        AsyncUnregisterEvent event = new AsyncUnregisterEvent(name);
        event.callEvent(plugin);
        if (event.isCancelled()) {
            return;
        }
        // If delete reports failure the player stays online and only sees the account error.
        if (!data.delete()) {
            LoginHelper.sendFormatted(player, MessageKey.ACCOUNT_ERROR, new Object[constants[0]]);
            return;
        }
        // The kick comes only after a successful delete, using the formatted UNREGISTERED text for
        // this name.
        OnlinePlayers.kick(player, LoginHelper.formatMessage(MessageKey.UNREGISTERED, name, new Object[constants[0]]));
        String ipAddress = player.getAddress().getAddress().getHostAddress();
        // The log line is prefix + name + middle + IP, with one of two message pairs chosen by
        // isCurrentStateDefault.
        String message = LoginHelper.isCurrentStateDefault() ? String.valueOf(messages[0]) + name + messages[1] + ipAddress : String.valueOf(messages[2]) + name + messages[3] + ipAddress;
        MessageLogger2.logIfEnabled(message);
    }

    /**
     * Builds a command line from messages[4] followed by the arguments joined with messages[5],
     * and dispatches it as the original sender. For example, args {"a","b"} become messages[4] +
     * "a" + messages[5] + "b".
     */
    final void dispatchCommand2(CommandSender4 sender, String[] args) {
        plugin.getServer().dispatchCommand((CommandSender)sender.original(), String.valueOf(messages[4]) + String.join(messages[5], args));
    }

    /**
     * Shared int table used by every method here as array sizes, indexes and byte values, so it
     * must be filled before any of them run.
     */
    static int[] constants;
    /**
     * Pieces split out of the source file name, read in payload and key pairs by initMessages and
     * then dropped.
     */
    static String[] cipherParts2;

    /**
     * Each entry comes from a fixed arithmetic expression or from the length of a helper-returned
     * string. Many serve as indexes into buffers sized by other entries, so changing one can shift
     * several results.
     */
    static void initConstants() {
        constants = new int[30];
        constants[0] = (0x3A ^ 1) & ~(0x39 ^ 2);
        constants[1] = ByteLengthHelper.unscramble("", (byte)63, 69).length();
        constants[2] = StringDecoder11.decode("", (byte)63, 65).length();
        constants[3] = StringDecoder17.decrypt("", (byte)63, 67).length();
        constants[4] = 20 + 46 - 16 + 148 ^ 138 + 144 - 281 + 193;
        constants[5] = 133 + 24 - 81 + 58 ^ 96 + 76 - 76 + 35;
        constants[6] = 117 + 67 - 171 + 125 ^ 32 + 132 - 75 + 51;
        constants[7] = 0x27 ^ 0x20;
        constants[8] = 6 + 28 - 7 + 111 ^ 96 + 118 - 133 + 49;
        constants[9] = 0x5F ^ 0x56;
        constants[10] = 0x20 ^ 0x2A;
        constants[11] = 0x62 ^ 0x69;
        constants[12] = 0x6D ^ 4;
        constants[13] = 0x10 ^ 0x67;
        constants[14] = 0xB ^ 0x6D;
        constants[15] = 0xFB ^ 0xBF;
        constants[16] = 0x15 ^ 0x71 ^ 0xE4 ^ 0xB5;
        constants[17] = 0x54 ^ 0x27;
        constants[18] = 0x57 ^ 0x64 ^ 0x64 ^ 0x3F;
        constants[19] = 100 + 90 - 145 + 193 ^ 152 + 65 - 159 + 105;
        constants[20] = 0x52 ^ 0x3E;
        constants[21] = 0x5B ^ 0x19;
        constants[22] = 0x7C ^ 0x13;
        constants[23] = 80 + 129 - 159 + 92 ^ 73 + 43 - -54 + 18;
        constants[24] = 0x92 ^ 0xAB;
        constants[25] = 0x5D ^ 0x62 ^ 0x6A ^ 0x62;
        constants[26] = -StringDecryptor9.reveal("", (byte)63, 70).length();
        constants[27] = 0xBF ^ 0x83;
        constants[28] = 0xD7 ^ 0x84;
        constants[29] = 0x73 ^ 0x36;
    }

    static {
        // The order matters: the next two calls index through constants, and initMessages reads
        // the cipherParts2 that initCipherParts2 sets.
        UnregisterCommand.initConstants();
        UnregisterCommand.initCipherParts2();
        UnregisterCommand.initMessages();
    }

    /**
     * First undoes a per-character XOR. Each char is XORed with its index and with a mask built
     * from the seed, the input length modulo constants[5], and the hash of the calling frame's
     * class name. The resulting text is Base64-decoded and decrypted with a key taken from a
     * digest of the seed's decimal form followed by str2. Because the mask depends on the caller's
     * class, the same input decodes differently from another class. Any exception prints its stack
     * trace and yields null.
     */
    public static String decryptXorAes(String str, String str2, long l) {
        try {
            StackTraceElement caller = Thread.currentThread().getStackTrace()[constants[2]];
            caller.getLineNumber();
            String className = caller.getClassName();
            long keySeed = l;
            long maskSeed = l;
            int lengthMod = str.length() % constants[5];
            long mask = maskSeed ^ (long)(lengthMod + (className != null ? className : "").hashCode());
            char[] c = new char[str.length()];
            // index is pre-incremented before each write, so the first character lands one past
            // the starting value.
            int index = constants[26];
            char[] charArray = str.toCharArray();
            int n = charArray.length;
            int n2 = constants[0];
            while (n2 < n) {
                char c2 = charArray[n2];
                c[++index] = (char)(c2 ^ index ^ mask);
                ++n2;
                "".length();
            }
            Charset charset = StandardCharsets.UTF_8;
            // The digest and cipher names are assembled byte by byte from constants into UTF-8
            // buffers; the first String built here is thrown away.
            byte[] buf = new byte[constants[3]];
            buf[constants[1]] = (byte)constants[15];
            buf[constants[2]] = (byte)constants[16];
            new String(buf, charset);
            String encoded = new String(c);
            buf[constants[0]] = (byte)constants[19];
            String digestName = new String(buf, charset);
            byte[] buf2 = new byte[constants[3]];
            buf2[constants[2]] = (byte)constants[28];
            buf2[constants[0]] = (byte)constants[15];
            buf2[constants[1]] = (byte)constants[29];
            String cipherName = new String(buf2, charset);
            MessageDigest digest = MessageDigest.getInstance(digestName);
            // The key is the digest of the seed's decimal text plus str2, cut or padded to
            // constants[8] bytes.
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(digest.digest(String.valueOf(new StringBuilder().append(keySeed).append(str2)).getBytes(charset)), constants[8]), cipherName);
            Cipher cipher = Cipher.getInstance(cipherName);
            cipher.init(constants[2], secretKeySpec);
            String result = new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(charset))), charset);
            return result;
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds the cipher and digest names from constants and keys the cipher with the full digest
     * of the seed plus str2. It then strips framing from str: the trailing characters give an
     * offset, and the payload sits between that offset and the trailer. That payload is
     * Base64-decoded and decrypted, and any failure prints the trace and returns null.
     */
    public static String decryptSliced(String str, String str2, long l) {
        try {
            byte[] buf = new byte[constants[8]];
            Charset charset = StandardCharsets.UTF_8;
            buf[constants[5]] = (byte)constants[12];
            buf[constants[3]] = (byte)constants[13];
            byte[] digestBuf = new byte[constants[3]];
            buf[constants[4]] = (byte)constants[14];
            digestBuf[constants[1]] = (byte)constants[15];
            digestBuf[constants[2]] = (byte)constants[16];
            buf[constants[6]] = (byte)constants[17];
            buf[constants[7]] = (byte)constants[18];
            new String(digestBuf, charset);
            digestBuf[constants[0]] = (byte)constants[19];
            String digestName = new String(digestBuf, charset);
            buf[constants[1]] = (byte)constants[20];
            buf[constants[0]] = (byte)constants[21];
            buf[constants[2]] = (byte)constants[22];
            String cipherName = new String(buf, charset);
            MessageDigest digest = MessageDigest.getInstance(digestName);
            long seed = l;
            SecretKeySpec secretKeySpec = new SecretKeySpec(digest.digest(String.valueOf(new StringBuilder().append(seed).append(str2)).getBytes(charset)), cipherName);
            Cipher cipher = Cipher.getInstance(cipherName);
            cipher.init(constants[2], secretKeySpec);
            String text = str;
            int n = str.length();
            char[] digitChars = new char[constants[2]];
            digitChars[constants[0]] = (char)constants[23];
            digitChars[constants[1]] = (char)constants[24];
            String digits = new String(digitChars);
            int charOffset = constants[25];
            int flag = constants[1];
            // marked compares one character of str with a value computed from constants, and picks
            // whether the trailer is n2 or n3 characters long.
            boolean marked = text.charAt(n + n * constants[26]) == (char)(constants[27] / (Integer.parseInt(digits) + constants[1]) * constants[10] + constants[9]) + charOffset ? flag != 0 : false;
            int n2 = constants[2];
            int n3 = n2 - constants[1];
            // The trailing digits give the offset where the encoded payload starts.
            String offsetText = text.substring(text.length() - (marked ? n2 : n3));
            int offset = Integer.parseInt(offsetText);
            double unusedFactor = 25.6737373474;
            // For example, a trailer of "12" drops the first 12 characters. The remaining text
            // then loses its leading constants[1] characters and the trailer length at its end.
            text = text.substring(offset);
            str.length();
            byte[] payload = text.substring(constants[1], text.length() - (marked ? n2 : n3)).getBytes(charset);
            return new String(cipher.doFinal(Base64.getDecoder().decode(payload)), charset);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Takes the text between the first start delimiter, moved forward by constants[1], and the
     * last end delimiter, then splits it. A null file name or a missing delimiter throws here, and
     * nothing catches it during class initialization.
     */
    static void initCipherParts2() {
        // The encrypted message parts are carried in this frame's source file name.
        String fileName = new Exception().getStackTrace()[constants[0]].getFileName();
        cipherParts2 = fileName.substring(fileName.indexOf(CharShiftCipher.decode("", (byte)45, 65)) + constants[1], fileName.lastIndexOf(StringDecoderI.reveal("", (byte)45, 70))).split(StringDecoder19.decode("", (byte)45, 65));
    }

    static String[] messages;

    /**
     * Each slot decrypts a payload piece with the key string that follows it and a fixed seed, and
     * the slot at constants[3] uses the XOR variant. A failed decrypt leaves null in that slot.
     */
    static void initMessages() {
        UnregisterCommand.messages = new String[constants[6]];
        UnregisterCommand.messages[constants[0]] = UnregisterCommand.decryptSliced(cipherParts2[constants[0]], cipherParts2[constants[1]], -8465662182294433219L);
        UnregisterCommand.messages[constants[1]] = UnregisterCommand.decryptSliced(cipherParts2[constants[2]], cipherParts2[constants[3]], -8620187420767100643L);
        UnregisterCommand.messages[constants[2]] = UnregisterCommand.decryptSliced(cipherParts2[constants[4]], cipherParts2[constants[5]], 7013413536305827120L);
        UnregisterCommand.messages[constants[3]] = UnregisterCommand.decryptXorAes(cipherParts2[constants[6]], cipherParts2[constants[7]], 2898222533521828127L);
        UnregisterCommand.messages[constants[4]] = UnregisterCommand.decryptSliced(cipherParts2[constants[8]], cipherParts2[constants[9]], 6096333888288637431L);
        UnregisterCommand.messages[constants[5]] = UnregisterCommand.decryptSliced(cipherParts2[constants[10]], cipherParts2[constants[11]], 2391799383181018660L);
        // Clearing the parts means this method can run only once; a second call would throw on the
        // null array.
        cipherParts2 = null;
    }
}
