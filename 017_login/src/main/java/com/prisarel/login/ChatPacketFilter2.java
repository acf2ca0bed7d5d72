/*
 * Intercepts chat packets sent by clients through ProtocolLibrary and, for each message, lets it
 * pass, rewrites its text or sets its cancel flag, depending on the player's login state, a
 * command whitelist, a feature flag and EventFilter. Every text it compares against or writes into
 * the packet comes from the static messages array. The static initializer fills that array at
 * class load by splitting this class's source file name into parts and decrypting them with
 * decryptString or decryptXorString. The instance only starts receiving packets after onEnter
 * registers it with the protocol manager.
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
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.entity.Player;

public class ChatPacketFilter2 extends PacketAdapter implements StateListener3 {

    /**
     * Handed to EventFilter.filterMessage and EventFilter.isBlocked for each checked message.
     */
    private nLoginBukkit plugin;

    /**
     * Index table used in place of literal numbers; it must be filled before any other static
     * step, since splitSourceName, decryptString and initStrings all index into it.
     */
    private static int[] intConstants;
    private static String[] stringParts;
    private static final String commandPrefix;
    /**
     * Decrypted texts, filled once by initStrings; an entry is null if its decryption threw.
     */
    private static String[] messages;

    static {
        // Order matters: stringParts must exist before initStrings reads it, and commandPrefix can
        // only be taken once messages is filled.
        initIntConstants();
        splitSourceName();
        initStrings();
        commandPrefix = messages[intConstants[11]];
    }

    // Decrypts a string stored in the source file name; the key is derived from the salt and key values
    public static String decryptString(String encryptedValue, String salt, long key) {
        try {
            // Two algorithm names are assembled byte by byte from the int table: digestBytes
            // becomes the digest name, and secretKeyBytes becomes the name used for both the key
            // spec and Cipher.getInstance.
            byte[] secretKeyBytes = new byte[intConstants[9]];
            Charset charset = StandardCharsets.UTF_8;

            secretKeyBytes[intConstants[6]] = (byte) intConstants[29];
            secretKeyBytes[intConstants[4]] = (byte) intConstants[30];

            byte[] digestBytes = new byte[intConstants[4]];
            secretKeyBytes[intConstants[5]] = (byte) intConstants[31];
            digestBytes[intConstants[0]] = (byte) intConstants[24];
            digestBytes[intConstants[3]] = (byte) intConstants[25];
            secretKeyBytes[intConstants[7]] = (byte) intConstants[32];
            secretKeyBytes[intConstants[8]] = (byte) intConstants[33];

            new String(digestBytes, charset);
            digestBytes[intConstants[1]] = (byte) intConstants[26];
            String hashAlgorithm = new String(digestBytes, charset);

            secretKeyBytes[intConstants[0]] = (byte) intConstants[34];
            secretKeyBytes[intConstants[1]] = (byte) intConstants[35];
            secretKeyBytes[intConstants[3]] = (byte) intConstants[36];

            String algorithm = new String(secretKeyBytes, charset);
            // The key is the digest of the decimal form of key followed by salt, so each salt and
            // long pair yields its own key, with the whole digest output used as key material.
            SecretKeySpec secretKey = new SecretKeySpec(
                    MessageDigest.getInstance(hashAlgorithm).digest(
                            String.valueOf(new StringBuilder()
                                    .append(key)
                                    .append(salt)).getBytes(charset)
                    ),
                    algorithm
            );

            Cipher cipher = Cipher.getInstance(algorithm);
            // The cipher mode is taken from the int table rather than from a Cipher constant.
            cipher.init(intConstants[3], secretKey);

            char[] digitChars = new char[intConstants[3]];
            digitChars[intConstants[1]] = (char) intConstants[37];
            digitChars[intConstants[0]] = (char) intConstants[38];
            String digitChar = new String(digitChars);

            int expectedChar = (char) (intConstants[40] / (Integer.parseInt(digitChar) + intConstants[0]) * intConstants[11]
                    + intConstants[10]) + intConstants[39];

            char actualChar = encryptedValue.charAt(encryptedValue.length() * intConstants[23] + encryptedValue.length());
            // The marker check only selects the trailer length, it does not reject the input
            boolean validated = (actualChar == expectedChar ? intConstants[0] : intConstants[1]) != 0;

            // The input ends in a decimal offset field, whose width is the one chosen by the
            // marker check above.
            int lengthOffset = encryptedValue.length() -
                    (validated ? intConstants[3] : (intConstants[3] -
                            intConstants[0]));

            // A trailer that is not numeric makes parseInt throw, which ends in the catch block
            // and a null result.
            int cipherTextStart = Integer.parseInt(encryptedValue.substring(lengthOffset));

            String cipherText = encryptedValue.substring(cipherTextStart);

            // The cipher text runs from that offset, dropping intConstants[0] leading characters
            // and the same trailer width at the end, before Base64 decoding.
            String finalText = cipherText.substring(intConstants[0],
                    cipherText.length() - (validated ? intConstants[3] :
                            (intConstants[3] - intConstants[0])));

            byte[] base64Bytes = Base64.getDecoder().decode(finalText.getBytes(charset));
            byte[] decryptedBytes = cipher.doFinal(base64Bytes);
            String result = new String(decryptedBytes, charset);

            return result;
        } catch (Exception e) {
            // Any failure, from an unknown algorithm name to a padding error, is printed and
            // turned into null, so callers must tolerate null entries in messages.
            e.printStackTrace();
            return null;
        }
    }

    // Splits the encrypted string parts out of this class's source file name
    private static void splitSourceName() {
        // The parts depend on the source file name recorded for this class; if none is recorded,
        // getFileName returns null and class loading fails here.
        String fileName = new Exception().getStackTrace()[intConstants[1]].getFileName();
        // Text between the first occurrence of one marker and the last of another is split on a
        // third marker, and initStrings consumes the resulting parts in pairs.
        stringParts = fileName.substring(fileName.indexOf(StringDecoderA.decode("\u05a0", (byte) 99, 70)) + intConstants[0],
                fileName.lastIndexOf(StringDecoder7.decode("\u05b8", (byte) 99, 71)))
                .split(StringDecoder12.decode("\u05b2", (byte) 99, 70));
    }

    public ChatPacketFilter2(nLoginBukkit plugin) {
        // Listens only for client chat packets at LOWEST priority; the constructor does not
        // register the listener itself.
        super(plugin, ListenerPriority.LOWEST, PacketType.Play.Client.CHAT);
        this.plugin = plugin;
    }

    @Override
    public void onPacketReceiving(PacketEvent event) {
        // Packets that are already cancelled are left untouched, so an earlier listener's decision
        // stands.
        if (event.isCancelled()) return;

        PacketContainer packet = event.getPacket();
        Player player = event.getPlayer();
        if (player == null) return;

        String message = packet.getStrings().read(intConstants[1]);
        if (message == null) return;

        String trimmedMessage = message.trim();
        if (trimmedMessage.isEmpty()) return;

        // Activity is recorded for every non-blank message, command or not, before any blocking
        // decision.
        SharedServerRegistry.getPlayerProfile(player).markActive();
        // A leading character equal to intConstants[2] routes the message through the command
        // checks; any other message goes to EventFilter.isBlocked instead.
        if (trimmedMessage.charAt(intConstants[1]) == intConstants[2]) {
            boolean loggedIn = SessionManager.authenticate(player.getName());
            String lower = trimmedMessage.toLowerCase();

            // Commands that are not whitelisted are blocked until the player is authenticated
            if (!loggedIn && !ChatWhitelist.isWhitelisted(lower)) {
                // Besides setting the cancel flag, the packet text is overwritten, so the original
                // command no longer sits in the packet even if the flag is later cleared.
                event.setCancelled(intConstants[0] != 0);
                packet.getStrings().write(intConstants[1], messages[intConstants[1]]);
                return;
            }

            // Block matching commands and notify the player
            if ((lower.startsWith(messages[intConstants[0]]) || lower.startsWith(messages[intConstants[3]])) &&
                    lower.contains(messages[intConstants[4]])) {
                event.setCancelled(intConstants[0] != 0);
                packet.getStrings().write(intConstants[1], messages[intConstants[5]]);
                // COMMAND_BLOCKED is sent with an argument array whose size comes from the table.
                AuthManager.sendFormatted(player, Message2.COMMAND_BLOCKED, new Object[intConstants[1]]);
                return;
            }

            // Block matching commands while the feature flag is enabled
            if (FeatureFlags.flag.isEnabled() && (lower.startsWith(messages[intConstants[6]]) ||
                    lower.startsWith(messages[intConstants[7]]))) {
                event.setCancelled(intConstants[0] != 0);
                packet.getStrings().write(intConstants[1], messages[intConstants[8]]);
                player.sendMessage(messages[intConstants[9]]);
                return;
            }

            // A command that passes all three checks is replaced by what EventFilter.filterMessage
            // returns for the trimmed text, not the raw packet text.
            packet.getStrings().write(intConstants[1], EventFilter.filterMessage(plugin, player, trimmedMessage));
        } else if (EventFilter.isBlocked(plugin, player, trimmedMessage)) {
            event.setCancelled(intConstants[0] != 0);
            packet.getStrings().write(intConstants[1], messages[intConstants[10]]);
        }
    }

    @Override
    public void onEnter() {
        // Must be called before the filter receives any packets.
        ProtocolLibrary.getProtocolManager().addPacketListener(this);
    }

    private static void initStrings() {
        // Each entry is built from a pair of parts, one used as cipher text and the other as salt,
        // together with a fixed long key; some entries go through decryptXorString instead of
        // decryptString.
        messages = new String[intConstants[12]];

        messages[intConstants[1]] = decryptString(stringParts[intConstants[1]], stringParts[intConstants[0]],
                -3125911741494168719L);

        messages[intConstants[0]] = decryptString(stringParts[intConstants[3]], stringParts[intConstants[4]],
                -5156133074472565441L);

        messages[intConstants[3]] = decryptString(stringParts[intConstants[5]], stringParts[intConstants[6]],
                -2994690302756241019L);

        messages[intConstants[4]] = decryptString(stringParts[intConstants[7]], stringParts[intConstants[8]],
                -4778889594939882323L);

        messages[intConstants[5]] = decryptXorString(stringParts[intConstants[9]], stringParts[intConstants[10]],
                -4503400196019119287L);

        messages[intConstants[6]] = decryptXorString(stringParts[intConstants[11]], stringParts[intConstants[12]],
                7946057717309756190L);

        messages[intConstants[7]] = decryptXorString(stringParts[intConstants[13]], stringParts[intConstants[14]],
                -3500992690432548118L);

        messages[intConstants[8]] = decryptString(stringParts[intConstants[15]], stringParts[intConstants[16]],
                -7060362993503706498L);

        messages[intConstants[9]] = decryptXorString(stringParts[intConstants[17]], stringParts[intConstants[18]],
                -9151502509333795220L);

        messages[intConstants[10]] = decryptXorString(stringParts[intConstants[19]], stringParts[intConstants[20]],
                251395255338661727L);

        messages[intConstants[11]] = decryptXorString(stringParts[intConstants[21]], stringParts[intConstants[22]],
                2229818639475683502L);

        // Because the parts are dropped after use, initStrings cannot run again without calling
        // splitSourceName first.
        stringParts = null;
    }
}
