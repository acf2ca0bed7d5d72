/*
 * Defines a custom event that carries a player and a bungeecord flag. When the class loads, three
 * steps run in a fixed order. An int table is built, two strings are cut from a stack frame's file
 * name, and decrypt turns those strings into the value that getPassword returns. callEvent hands
 * an AuthenticateEvent to the plugin's task runner and then dispatches this event through the
 * server's plugin manager.
 */
package com.prisarel.login.api.events;

import com.prisarel.login.StringDecoder7;
import com.prisarel.login.ncore.bukkit.events.AbstractCustomEvent;
import com.prisarel.login.AbstractServerCompat;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.entity.Player;

public class AsyncAuthenticateEvent extends AbstractCustomEvent {

    public final Player player;
    public final boolean bungeecord;

    /**
     * Holds the pieces split from the file name only between initClassNameParts and
     * initDecryptedStrings. It is set to null afterwards, so any later read of it throws
     * NullPointerException.
     */
    public static String[] classNameParts;

    /**
     * Each entry is computed once in initIntTable and then serves as an array size, index, byte
     * value or flag across the class. The static block must fill it before any other static method
     * runs.
     */
    public static int[] intTable;

    /**
     * Returns the value decrypted at class load, not anything read from the player. It is null if
     * decryption failed, because decrypt returns null on any exception.
     */
    @Deprecated
    public String getPassword() {
        return decryptedStrings[0];
    }

    /**
     * Sized intTable[0], and only index 0 is assigned.
     */
    public static String[] decryptedStrings;

    static {
        // This order is required: initClassNameParts indexes with intTable, and
        // initDecryptedStrings reads classNameParts and then clears it.
        initIntTable();
        initClassNameParts();
        initDecryptedStrings();
    }

    public Player getPlayer() {
        return player;
    }

    public boolean isBungeecord() {
        return bungeecord;
    }

    public AsyncAuthenticateEvent(Player player, boolean bungeecord) {
        // The boolean passed to the superclass comes from the table, so it changes whenever
        // intTable[0] changes.
        super(0 != intTable[0]);
        this.player = player;
        this.bungeecord = bungeecord;
    }

    public static void initIntTable() {
        // Has 27 slots, matching the highest index, 26, that decrypt reads.
        intTable = new int[27];
        intTable[0] = StringDecoder7.G("\u04dc", (byte)77, 71).length();
        intTable[1] = (0x54 ^ 0x6C) & ~(0xFB ^ 0xC3);
        intTable[2] = 113 + 128 - 111 + 3 ^ 138 + 50 - 154 + 107;
        intTable[3] = 0x37 ^ 0x32;
        intTable[4] = 0x23 ^ 0x4A;
        intTable[5] = StringDecoder7.D("\u03d5\u03d6\u03d7", (byte)77, 68).length();
        intTable[6] = 133 + 91 - 102 + 101 ^ 126 + 130 - 205 + 117;
        intTable[7] = 0x90 ^ 0xA1 ^ (0x4F ^ 0x7A);
        intTable[8] = 1 + 71 - 46 + 215 ^ 20 + 1 - -124 + 6;
        intTable[9] = 177 + 14 - 19 + 40 ^ 20 + 64 - 50 + 110;
        intTable[10] = StringDecoder7.D("\u03d5\u03d6", (byte)77, 68).length();
        intTable[11] = 123 + 49 - 143 + 129 ^ 22 + 20 - -1 + 128;
        intTable[12] = 0x37 ^ 0x31;
        intTable[13] = 0x31 ^ 9 ^ (0xCD ^ 0x86);
        intTable[14] = 0xC2 ^ 0xC5;
        intTable[15] = 0x4F ^ 0x3B ^ (0x5F ^ 0x43);
        intTable[16] = 0x43 ^ 0x0E;
        intTable[17] = 0xCF ^ 0xA3;
        intTable[18] = 0x42 ^ 0x6D ^ (0xF3 ^ 0x9E);
        intTable[19] = 0x44 ^ 0x2B;
        intTable[20] = 116 + 42 - 38 + 63 ^ 77 + 77 - 129 + 108;
        intTable[21] = 0x1C ^ 0x25;
        intTable[22] = 151 + 54 - 171 + 131 ^ 98 + 92 - 126 + 82;
        intTable[23] = 0 - StringDecoder7.E("\u03d5", (byte)77, 69).length();
        intTable[24] = 0xBD ^ 0x81;
        intTable[25] = 0x53 ^ 0x25 ^ (0xD6 ^ 0xAA);
        intTable[26] = 0xBC ^ 0xB5;
    }

    // The encrypted data and its key part are packed into the class's source file name.
    public static void initClassNameParts() {
        // The stack frame is chosen by intTable[1], and its file name is the text that gets
        // parsed, so renaming the source file changes the parsed data.
        String fileName = new Exception().getStackTrace()[intTable[1]].getFileName();
        // Keeps the text from intTable[0] characters past the first marker up to the last
        // occurrence of a second marker, then splits it on a separator. initDecryptedStrings needs
        // pieces at indices intTable[1] and intTable[0].
        classNameParts = fileName.substring(fileName.indexOf(StringDecoder7.E("\u0499", (byte)87, 69)) + intTable[0],
                fileName.lastIndexOf(StringDecoder7.G("\u05b8", (byte)87, 71)))
                .split(StringDecoder7.G("\u05b2", (byte)87, 71));
    }

    @Override
    public void callEvent(AbstractServerCompat plugin) {
        // The AuthenticateEvent is handed to runTask before this event is dispatched, so its
        // timing relative to this event's listeners depends on runTask.
        plugin.runTask(0 != intTable[1], () -> {
            new AuthenticateEvent(player).callEvt();
        });
        // Listeners receive this event on the thread that called callEvent.
        plugin.getServer().getPluginManager().callEvent(this);
    }

    public static void initDecryptedStrings() {
        decryptedStrings = new String[intTable[0]];
        // The first piece is the encoded data, and the second is appended to the long constant to
        // form the key text.
        AsyncAuthenticateEvent.decryptedStrings[0] = AsyncAuthenticateEvent.decrypt(classNameParts[intTable[1]], classNameParts[intTable[0]], -91574273427241285L);
        // Because the pieces are cleared here, a second call to this method throws
        // NullPointerException.
        classNameParts = null;
    }

    /**
     * Hashes the key text with a digest, builds a cipher whose algorithm and digest names are
     * assembled byte by byte from the table, strips a decimal offset and trailing digits from
     * data, then Base64-decodes and decrypts the rest. Any exception, including a bad offset or
     * bad padding, is printed and yields null.
     */
    public static String decrypt(String data, String keySuffix, long keyPrefix) {
        try {
            byte[] algorithmBytes = new byte[intTable[2]];
            Charset charset = StandardCharsets.UTF_8;
            algorithmBytes[intTable[3]] = (byte)intTable[4];
            algorithmBytes[intTable[5]] = (byte)intTable[6];
            byte[] digestBytes = new byte[intTable[5]];
            algorithmBytes[intTable[7]] = (byte)intTable[8];
            digestBytes[intTable[0]] = (byte)intTable[9];
            digestBytes[intTable[10]] = (byte)intTable[11];
            algorithmBytes[intTable[12]] = (byte)intTable[13];
            algorithmBytes[intTable[14]] = (byte)intTable[15];
            new String(digestBytes, charset);
            digestBytes[intTable[1]] = (byte)intTable[16];
            String digestName = new String(digestBytes, charset);
            algorithmBytes[intTable[0]] = (byte)intTable[17];
            algorithmBytes[intTable[1]] = (byte)intTable[18];
            algorithmBytes[intTable[10]] = (byte)intTable[19];
            String algorithmName = new String(algorithmBytes, charset);
            // keyPrefix + keySuffix is string concatenation: for keyPrefix 12 and keySuffix "ab"
            // the hashed text is "12ab", and a negative prefix keeps its minus sign.
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance(digestName).digest(String.valueOf(keyPrefix + keySuffix).getBytes(charset)), algorithmName);
            Cipher cipher = Cipher.getInstance(algorithmName);
            // The cipher mode is taken from intTable[10], the same value that sizes markerChars
            // and the suffix width.
            cipher.init(intTable[10], secretKeySpec);
            String remaining = data;
            int dataLength = data.length();
            char[] markerChars = new char[intTable[10]];
            markerChars[intTable[1]] = (char)intTable[20];
            markerChars[intTable[0]] = (char)intTable[21];
            // These two characters are parsed as a decimal number below, and a non-digit would
            // make parseInt throw, so decrypt would return null.
            String markerDigits = new String(markerChars);
            int markerOffset = intTable[22];
            int longSuffix;
            // The first character tells whether the length suffix has one or two digits.
            if (remaining.charAt(dataLength + dataLength * intTable[23]) == (char)(intTable[24] / (Integer.parseInt(markerDigits) + intTable[0]) * intTable[25] + intTable[26]) + markerOffset) {
                // A match selects the wider trailing field of suffixLength characters; otherwise
                // the field is one character narrower.
                longSuffix = intTable[0];
                "".length();
                if (((0x4B ^ 0x72) & ~(0x8F ^ 0xB6)) != 0) {
                    return null;
                }
            } else {
                longSuffix = intTable[1];
            }
            int suffixLength = intTable[10];
            int shortSuffixLength = suffixLength - intTable[0];
            int cutLength;
            if (longSuffix != 0) {
                cutLength = suffixLength;
                "".length();
                if ((65 + 54 - 113 + 136 ^ 45 + 55 - 17 + 56) <= 0) {
                    return null;
                }
            } else {
                cutLength = shortSuffixLength;
            }
            // The last cutLength characters are read as a decimal offset. For 20-character data,
            // cutLength 2 and an ending of "05", start is 5 and remaining becomes the last 15
            // characters.
            int start = Integer.parseInt(data.substring(dataLength - cutLength));
            double padding = 25.6737373474;
            remaining = remaining.substring(start);
            int payloadStart = intTable[0];
            int remainingLength = remaining.length();
            int trailingLength;
            if (longSuffix != 0) {
                trailingLength = suffixLength;
                "".length();
                if ((0x82 ^ 0x86) == 0) {
                    return null;
                }
            } else {
                trailingLength = shortSuffixLength;
            }
            // Continuing the example, the payload runs from index intTable[0] of remaining up to
            // 15 minus trailingLength, which drops the digit field again.
            byte[] payload = remaining.substring(payloadStart, remainingLength - trailingLength).getBytes(charset);
            // Base64 decoding and doFinal both throw on malformed input, and the catch turns that
            // into null.
            return new String(cipher.doFinal(Base64.getDecoder().decode(payload)), charset);
        }
        catch (Exception exception) {
            // Failures are only printed to standard error, and callers see null.
            exception.printStackTrace();
            return null;
        }
    }
}
