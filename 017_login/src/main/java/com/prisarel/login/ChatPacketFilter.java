/*
 * A ProtocolLib listener that checks each incoming client chat packet while its state is active:
 * onEnter registers it and onExit removes it. Static setup must run in order: the index table
 * first, then the encoded fragments, then the message table they decrypt into. The message table
 * supplies both the prefixes to match and the replacement packet text. onPacketReceiving trims the
 * text and records player activity. Text with a particular first character goes through the
 * authentication, whitelist and command checks, and anything else goes to
 * EventFilter.isBlockedMessage; blocked packets are cancelled and their text overwritten.
 */
package com.prisarel.login;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.prisarel.login.bukkit.nLoginBukkit;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.entity.Player;

public class ChatPacketFilter extends PacketAdapter implements StateListener3 {

    /**
     * Passed on to EventFilter so it can process or judge the chat text.
     */
    final nLoginBukkit plugin;

    /**
     * Index table: entry 0 holds 1, entry 1 holds 0, and entries 3 to 22 each hold their own index
     * minus one. For example, intConstants[11] is 10, so commandPrefix is messages[10].
     */
    static int[] intConstants;
    static final String commandPrefix;
    /**
     * Pairs of encrypted text and key. initMessages uses them up and then clears the array.
     */
    static String[] stringParts;
    /**
     * Holds 11 decrypted strings, since intConstants[12] is 11, at indices 0 to 10.
     */
    static String[] messages;

    static {
        // Must run first, because every other initializer reads its values by index.
        initIntConstants();
        initStringParts();
        initMessages();
        commandPrefix = messages[intConstants[11]];
    }

    // The encrypted string parts are carried in the source file name of this class.
    static void initStringParts() {
        // Index 0 of a fresh exception's stack trace is this method's own frame, so the file name
        // comes from this class's debug information.
        StackTraceElement parter = new Exception().getStackTrace()[intConstants[1]];
        String fileName = parter.getFileName();
        // Starts one character past the start marker's index and stops at the last end marker,
        // keeping only the text between them.
        String rest = fileName.substring(fileName.indexOf(CharCountCodec.startMarker("", (byte) 63, 69)) + intConstants[0], fileName.lastIndexOf(ByteLengthHelper.endMarker("", (byte) 63, 68)));
        stringParts = rest.split(ByteProbeC.separator("", (byte) 63, 70));
    }

    /**
     * Message n is decrypted from parts 2n and 2n+1, so message 0 uses parts 0 and 1 and message
     * 10 uses parts 20 and 21, which is 22 parts in all. Messages 0 to 3 and 7 use decryptString
     * and the rest use decryptXorString.
     */
    static void initMessages() {
        messages = new String[intConstants[12]];
        messages[intConstants[1]] = decryptString(stringParts[intConstants[1]], stringParts[intConstants[0]], -3125911741494168719L);
        messages[intConstants[0]] = decryptString(stringParts[intConstants[3]], stringParts[intConstants[4]], -5156133074472565441L);
        messages[intConstants[3]] = decryptString(stringParts[intConstants[5]], stringParts[intConstants[6]], -2994690302756241019L);
        messages[intConstants[4]] = decryptString(stringParts[intConstants[7]], stringParts[intConstants[8]], -4778889594939882323L);
        // decryptXorString mixes its caller's class name into the key, so these calls depend on
        // being made from this class.
        messages[intConstants[5]] = decryptXorString(stringParts[intConstants[9]], stringParts[intConstants[10]], -4503400196019119287L);
        messages[intConstants[6]] = decryptXorString(stringParts[intConstants[11]], stringParts[intConstants[12]], 7946057717309756190L);
        messages[intConstants[7]] = decryptXorString(stringParts[intConstants[13]], stringParts[intConstants[14]], -3500992690432548118L);
        messages[intConstants[8]] = decryptString(stringParts[intConstants[15]], stringParts[intConstants[16]], -7060362993503706498L);
        messages[intConstants[9]] = decryptXorString(stringParts[intConstants[17]], stringParts[intConstants[18]], -9151502509333795220L);
        messages[intConstants[10]] = decryptXorString(stringParts[intConstants[19]], stringParts[intConstants[20]], 251395255338661727L);
        messages[intConstants[11]] = decryptXorString(stringParts[intConstants[21]], stringParts[intConstants[22]], 2229818639475683502L);
        // Any later read of stringParts after this point would throw.
        stringParts = null;
    }

    /**
     * Entries 23 to 40 are not indices: entry 23 is the loop start value -1, and entries 24 to 40
     * are byte and char values that the decryption methods use to build names and a check value.
     */
    static void initIntConstants() {
        intConstants = new int[41];
        intConstants[0] = 1;
        intConstants[1] = 0;
        intConstants[2] = 47;
        intConstants[3] = 2;
        intConstants[4] = 3;
        intConstants[5] = 4;
        intConstants[6] = 5;
        intConstants[7] = 6;
        intConstants[8] = 7;
        intConstants[9] = 8;
        intConstants[10] = 9;
        intConstants[11] = 10;
        intConstants[12] = 11;
        intConstants[13] = 12;
        intConstants[14] = 13;
        intConstants[15] = 14;
        intConstants[16] = 15;
        intConstants[17] = 16;
        intConstants[18] = 17;
        intConstants[19] = 18;
        intConstants[20] = 19;
        intConstants[21] = 20;
        intConstants[22] = 21;
        intConstants[23] = -1;
        intConstants[24] = 68;
        intConstants[25] = 53;
        intConstants[26] = 77;
        intConstants[27] = 83;
        intConstants[28] = 69;
        intConstants[29] = 105;
        intConstants[30] = 119;
        intConstants[31] = 102;
        intConstants[32] = 115;
        intConstants[33] = 104;
        intConstants[34] = 108;
        intConstants[35] = 66;
        intConstants[36] = 111;
        intConstants[37] = 50;
        intConstants[38] = 57;
        intConstants[39] = 55;
        intConstants[40] = 60;
    }

    @Override
    public void onEnter() {
        ProtocolLibrary.getProtocolManager().addPacketListener(this);
    }

    @Override
    public void onExit() {
        ProtocolLibrary.getProtocolManager().removePacketListener(this);
    }

    public ChatPacketFilter(nLoginBukkit plugin) {
        // At LOWEST priority, ProtocolLib runs this listener before higher-priority listeners, so
        // those see the cancelled or rewritten packet.
        super(plugin, ListenerPriority.LOWEST, PacketType.Play.Client.CHAT);
        this.plugin = plugin;
    }

    @Override
    public void onPacketReceiving(PacketEvent event) {
        // Leaves packets alone if an earlier listener already cancelled them.
        if (event.isCancelled()) {
            return;
        }

        PacketContainer packet = event.getPacket();
        Player player = event.getPlayer();
        if (player == null) {
            return;
        }

        // String field 0 of the packet holds the chat text.
        String raw = packet.getStrings().read(intConstants[1]);
        if (raw == null) {
            return;
        }

        // The trimmed copy drives every check below; the packet keeps its own text unless a branch
        // overwrites it.
        raw = raw.trim();
        if (raw.isEmpty()) {
            return;
        }

        // Activity is recorded for every non-empty message, before any blocking decision.
        SharedServerRegistry.getPlayerProfile(player).updateActivity();
        // When the first character equals the code in intConstants[2], the command branch runs;
        // any other text is treated as plain chat.
        if (raw.charAt(intConstants[1]) == intConstants[2]) {
            boolean authenticated = SessionManager.authenticate(player.getName());
            // Message-table prefixes are matched against this lower-case copy.
            String lower = raw.toLowerCase();
            // An unauthenticated player may only send whitelisted text. The packet is cancelled,
            // and its text is also replaced with messages[0], so a listener that ignores
            // cancellation still sees the replacement.
            if (!authenticated && !ChatWhitelist.isAllowed(lower)) {
                event.setCancelled(intConstants[0] != 0);
                packet.getStrings().write(intConstants[1], messages[intConstants[1]]);
                return;
            } else if (lower.startsWith(messages[intConstants[0]]) || lower.startsWith(messages[intConstants[3]])) {
                if (lower.contains(messages[intConstants[4]])) {
                    event.setCancelled(intConstants[0] != 0);
                    packet.getStrings().write(intConstants[1], messages[intConstants[5]]);
                    LoginHelper.sendFormatted(player, MessageKey.COMMAND_BLOCKED);
                    return;
                }
            }

            // Only when the flag is on: prefix messages[5] or messages[6] is replaced by
            // messages[7], and the player is sent messages[8] directly.
            if (FeatureFlags.COMMAND_FILTER.isEnabled()) {
                if (lower.startsWith(messages[intConstants[6]]) || lower.startsWith(messages[intConstants[7]])) {
                    event.setCancelled(intConstants[0] != 0);
                    packet.getStrings().write(intConstants[1], messages[intConstants[8]]);
                    player.sendMessage(messages[intConstants[9]]);
                    return;
                }
            }

            // Text that passes every check is not cancelled. Its trimmed, original-case form is
            // handed to processCommand, and the result replaces the packet text.
            String format = EventFilter.processCommand(plugin, player, raw);
            packet.getStrings().write(intConstants[1], format);
        } else {
            // Plain chat is cancelled only when EventFilter reports it as blocked, and its text is
            // then replaced with messages[9].
            boolean trueFormat = EventFilter.isBlockedMessage(plugin, player, raw);
            if (trueFormat) {
                event.setCancelled(intConstants[0] != 0);
                packet.getStrings().write(intConstants[1], messages[intConstants[10]]);
            }
        }
    }

    // DES decryption; the key also depends on the calling class name and the input length.
    public static String decryptXorString(String encoded, String k, long secret) {
        try {
            // Index 2 is taken as the caller's frame, since index 0 is getStackTrace and index 1
            // is this method.
            StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[intConstants[3]];
            stackTraceElement.getLineNumber();
            String className = stackTraceElement.getClassName();
            long originalSecret = secret;
            // intConstants[6] is 5, so an input of length 23 gives mod 3.
            int mod = encoded.length() % intConstants[6];
            String safeClassName;
            if (className != null) {
                safeClassName = className;
            } else {
                safeClassName = "";
            }
            // The XOR tweak is applied to a working copy, while the key is derived from
            // originalSecret.
            long tweak = mod + safeClassName.hashCode();
            secret ^= tweak;
            int len = encoded.length();
            char[] out = new char[len];
            int i = intConstants[23];

            // i starts at -1, so the first character uses index 0. Each character is XORed with
            // its index and with secret, and the cast keeps the low 16 bits.
            for (char c : encoded.toCharArray()) {
                out[++i] = (char) (c ^ i ^ secret);
            }

            Charset utf8 = StandardCharsets.UTF_8;
            byte[] algo = new byte[intConstants[4]];
            algo[intConstants[0]] = (byte) intConstants[24];
            algo[intConstants[3]] = (byte) intConstants[25];
            String algorithm = new String(algo, utf8);
            String encoded2 = new String(out);
            // The digest name is complete only after all three bytes are set, so the string built
            // earlier is replaced here.
            algo[intConstants[1]] = (byte) intConstants[26];
            algorithm = new String(algo, utf8);
            byte[] transform = new byte[intConstants[4]];
            transform[intConstants[3]] = (byte) intConstants[27];
            transform[intConstants[1]] = (byte) intConstants[24];
            transform[intConstants[0]] = (byte) intConstants[28];
            String transformation = new String(transform, utf8);
            MessageDigest hash = MessageDigest.getInstance(algorithm);
            // The key material is the decimal form of originalSecret followed by k; for example,
            // secret -5 and k "ab" hash the text "-5ab".
            byte[] wholeKey = hash.digest(String.valueOf(originalSecret + k).getBytes(utf8));
            // intConstants[9] is 8, so the digest is cut to 8 bytes.
            wholeKey = Arrays.copyOf(wholeKey, intConstants[9]);
            SecretKeySpec key = new SecretKeySpec(wholeKey, transformation);
            Cipher cipher = Cipher.getInstance(transformation);
            // Mode value 2 is Cipher.DECRYPT_MODE.
            cipher.init(intConstants[3], key);
            byte[] inBytes = encoded2.getBytes(utf8);
            Base64.Decoder mime = Base64.getDecoder();
            // The basic Base64 decoder throws on characters outside its alphabet, and that lands
            // in the catch below.
            byte[] outBytes = cipher.doFinal(mime.decode(inBytes));

            encoded2 = new String(outBytes, utf8);
            return encoded2;
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    // Blowfish decryption; the trailing digits of the data give the payload offset.
    public static String decryptString(String data, String k, long secret) {
        try {
            // Two name arrays are filled in interleaved steps; only their final contents matter.
            byte[] algo = new byte[intConstants[9]];
            Charset utf8 = StandardCharsets.UTF_8;
            algo[intConstants[6]] = (byte) intConstants[29];
            algo[intConstants[4]] = (byte) intConstants[30];
            byte[] algo7 = new byte[intConstants[4]];
            algo[intConstants[5]] = (byte) intConstants[31];
            algo7[intConstants[0]] = (byte) intConstants[24];
            algo7[intConstants[3]] = (byte) intConstants[25];
            algo[intConstants[7]] = (byte) intConstants[32];
            algo[intConstants[8]] = (byte) intConstants[33];
            String algorithm = new String(algo7, utf8);
            algo7[intConstants[1]] = (byte) intConstants[26];
            algorithm = new String(algo7, utf8);
            algo[intConstants[0]] = (byte) intConstants[34];
            algo[intConstants[1]] = (byte) intConstants[35];
            algo[intConstants[3]] = (byte) intConstants[36];
            String transformation = new String(algo, utf8);
            MessageDigest hash = MessageDigest.getInstance(algorithm);
            // Unlike decryptXorString, the full digest is the key, with no truncation.
            byte[] wholeKey = hash.digest(String.valueOf(secret + k).getBytes(utf8));
            SecretKeySpec key = new SecretKeySpec(wholeKey, transformation);
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(intConstants[3], key);
            String tmp = data;
            int len = tmp.length();
            char[] marker = new char[intConstants[3]];
            marker[intConstants[1]] = (char) intConstants[37];
            marker[intConstants[0]] = (char) intConstants[38];
            String margin = new String(marker);
            int mIdx = intConstants[39];
            String offChars = data;
            long displace = intConstants[40];
            // check and actual come from constants alone, so actual is the same fixed value on
            // every call.
            long check = Integer.parseInt(margin) + intConstants[0];
            long xIdx = displace / check * intConstants[11] + intConstants[10];
            long actual = mIdx + xIdx;
            // len + len * -1 is always 0, so the test reads the first character of data.
            int inAct = len + len * intConstants[23];
            char agents = offChars.charAt(inAct);
            boolean shifts = agents == actual;
            int altDigits;
            if (shifts) {
                altDigits = intConstants[0];
            } else {
                altDigits = intConstants[1];
            }
            int defPos = intConstants[3];
            int i0 = defPos - intConstants[0];
            // defPos is 2 and i0 is 1, so dynPos is 2 when the first character matches actual and
            // 1 otherwise.
            int dynPos = altDigits != 0 ? defPos : i0;
            offChars = data;
            len = offChars.length();
            int chunks = dynPos;
            String newOffChars = offChars.substring(len - chunks);
            // The last dynPos characters are parsed as the offset; for example, data ending in
            // "12" with dynPos 2 gives 12. Non-digits throw and end in a null result.
            int displacement = Integer.parseInt(newOffChars);
            double micPrecision = 25.6737373474d;
            // This drops the first displacement characters.
            offChars = offChars.substring(displacement);
            len = tmp.length();
            chunks = intConstants[0];
            int j = dynPos;
            int newLen = offChars.length();
            // This drops one more leading character and the trailing dynPos offset digits. For
            // example, length 30 with offset 5 and dynPos 2 leaves 25 characters, and then the 22
            // between positions 1 and 23.
            newOffChars = offChars.substring(chunks, newLen - j);
            byte[] inBytes = newOffChars.getBytes(utf8);
            Base64.Decoder mime = Base64.getDecoder();
            byte[] outBytes = cipher.doFinal(mime.decode(inBytes));
            data = new String(outBytes, utf8);
            return data;
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }
}
