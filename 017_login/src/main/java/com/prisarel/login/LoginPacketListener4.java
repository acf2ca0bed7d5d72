/*
 * Holds back incoming packets from players whose name AccountManager.authenticate rejects, using a
 * ProtocolLib packet adapter for the packet types given at construction. onEnter adds the adapter
 * to the protocol manager and onExit removes it, so packets are only filtered between those two
 * calls. The constant and message tables read here live in TabCompleteBlocker, and the static
 * initializer runs its init methods when this class loads. decrypt turns an encoded string that
 * ends in an offset number back into plain text, using a key hashed from a seed and a salt.
 */
package com.prisarel.login;

import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.reflect.FieldAccessException;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

import com.comphenix.protocol.PacketType;

public class LoginPacketListener4 extends PacketAdapter implements StateListener3 {
    private static int[] intTable;
    private static String[] stringTable;

    /**
     * The packet types passed here decide which incoming packets onPacketReceiving sees once
     * onEnter has registered the adapter.
     */
    public LoginPacketListener4(Plugin plugin, PacketType... types) {
        super(plugin, types);
    }

    @Override
    public void onExit() {
        // Removing this same instance stops the filtering, so call it only after onEnter has added
        // it.
        ProtocolLibrary.getProtocolManager().removePacketListener(this);
    }

    @Override
    public void onEnter() {
        ProtocolLibrary.getProtocolManager().addPacketListener(this);
    }

    /**
     * An event that another listener already cancelled is left alone, and so is one with no
     * player, since it cannot be matched to an account. For a player whose name fails
     * authentication, the cancel flag is set from whether constants[0] is non-zero.
     */
    public void onPacketReceiving(PacketEvent event) {
        if (event.isCancelled()) {
            return;
        }
        Player player = event.getPlayer();
        if (player == null) {
            return;
        }
        try {
            if (!AccountManager.authenticate(player.getName())) {
                event.setCancelled(TabCompleteBlocker.constants[0] != 0);
            }
        }
        catch (FieldAccessException e) {
            // If the check throws a FieldAccessException, the message at constants[1] is logged
            // with the exception and this listener does not cancel the packet.
            ErrorLogger.logError(TabCompleteBlocker.messages[TabCompleteBlocker.constants[1]], e);
            return;
        }
        "".length();
        if (((0xe8 ^ 0xa1) & ~(0x5e ^ 0x17)) > 0) {
            return;
        }
    }

    /**
     * Hashes the seed's decimal text followed by the salt with a digest whose name is built from
     * constant bytes. The hash becomes the key for a cipher whose name is built the same way.
     * Returns null if any step throws, such as an unknown algorithm, a suffix that is not a
     * number, or bad Base64.
     */
    public static String decrypt(String input, String salt, long seed) {
        try {
            byte[] cipherNameBytes = new byte[TabCompleteBlocker.constants[2]];
            Charset charset = StandardCharsets.UTF_8;
            cipherNameBytes[TabCompleteBlocker.constants[3]] = (byte) TabCompleteBlocker.constants[4];
            cipherNameBytes[TabCompleteBlocker.constants[5]] = (byte) TabCompleteBlocker.constants[6];
            byte[] digestNameBytes = new byte[TabCompleteBlocker.constants[5]];
            cipherNameBytes[TabCompleteBlocker.constants[7]] = (byte) TabCompleteBlocker.constants[8];
            digestNameBytes[TabCompleteBlocker.constants[0]] = (byte) TabCompleteBlocker.constants[9];
            digestNameBytes[TabCompleteBlocker.constants[10]] = (byte) TabCompleteBlocker.constants[11];
            cipherNameBytes[TabCompleteBlocker.constants[12]] = (byte) TabCompleteBlocker.constants[13];
            cipherNameBytes[TabCompleteBlocker.constants[14]] = (byte) TabCompleteBlocker.constants[15];
            new String(digestNameBytes, charset);
            digestNameBytes[TabCompleteBlocker.constants[1]] = (byte) TabCompleteBlocker.constants[16];
            String digestName = new String(digestNameBytes, charset);
            cipherNameBytes[TabCompleteBlocker.constants[0]] = (byte) TabCompleteBlocker.constants[17];
            cipherNameBytes[TabCompleteBlocker.constants[1]] = (byte) TabCompleteBlocker.constants[18];
            cipherNameBytes[TabCompleteBlocker.constants[10]] = (byte) TabCompleteBlocker.constants[19];
            String cipherName = new String(cipherNameBytes, charset);
            // For example, seed 12 and salt "ab" give the digest input "12ab", encoded as UTF-8.
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance(digestName)
                    .digest((seed + salt).getBytes(charset)), cipherName);
            Cipher cipher = Cipher.getInstance(cipherName);
            cipher.init(TabCompleteBlocker.constants[10], keySpec);
            String text = input;
            int inputLength = input.length();
            char[] markerChars = new char[TabCompleteBlocker.constants[10]];
            markerChars[TabCompleteBlocker.constants[1]] = (char) TabCompleteBlocker.constants[20];
            markerChars[TabCompleteBlocker.constants[0]] = (char) TabCompleteBlocker.constants[21];
            String markerText = new String(markerChars);
            int markerOffset = TabCompleteBlocker.constants[22];
            int markerFlag;
            // This check on a single character of the input decides whether the trailing offset
            // number is suffixLength characters long or one fewer.
            if (text.charAt(inputLength + inputLength * TabCompleteBlocker.constants[23])
                    == (char) (TabCompleteBlocker.constants[24]
                    / (Integer.parseInt(markerText) + TabCompleteBlocker.constants[0])
                    * TabCompleteBlocker.constants[25] + TabCompleteBlocker.constants[26]) + markerOffset) {
                markerFlag = TabCompleteBlocker.constants[0];
                "".length();
                if (FlowGuardDecoder.decode("\u03d5\u03d6\u03d7", (byte) 116, 68)
                        .length() <= ((0x7a ^ 0x35) & ~(0x31 ^ 0x7e))) {
                    return null;
                }
            } else {
                markerFlag = TabCompleteBlocker.constants[1];
            }
            int hasMarker = markerFlag;
            int suffixLength = TabCompleteBlocker.constants[10];
            int shorterSuffixLength = suffixLength - TabCompleteBlocker.constants[0];
            String suffixSource = text;
            int suffixSourceLength = text.length();
            int suffixSize;
            if (hasMarker != 0) {
                suffixSize = suffixLength;
                "".length();
                if (-(0xf1 ^ 0x80 ^ (0x2b ^ 0x5e)) > 0) {
                    return null;
                }
            } else {
                suffixSize = shorterSuffixLength;
            }
            // the number at the end of the input tells where the payload starts
            String offsetText = suffixSource.substring(suffixSourceLength - suffixSize);
            // For example, a suffix of "17" keeps the text from index 17 onward. The suffix is
            // still at the end of that text and is trimmed off below. A suffix that is not a
            // number throws and ends in null.
            int offset = Integer.parseInt(offsetText);
            double filler = 25.6737373474;
            text = text.substring(offset);
            input.length();
            String body = text;
            int bodyStart = TabCompleteBlocker.constants[0];
            int bodyLength = text.length();
            int trimSize;
            if (hasMarker != 0) {
                trimSize = suffixLength;
                "".length();
                if (((135 + 143 - 134 + 48 ^ 70 + 83 - 85 + 65) & (0xb3 ^ 0x86 ^ (3 ^ 0x73)
                        ^ -LengthGuardDecoder.decode("\u03d5", (byte) 116, 69).length())) != 0) {
                    return null;
                }
            } else {
                trimSize = shorterSuffixLength;
            }
            // The same suffix length as before is dropped from the end, so only the Base64 payload
            // is decoded, decrypted and read as UTF-8.
            byte[] payload = body.substring(bodyStart, bodyLength - trimSize).getBytes(charset);
            return new String(cipher.doFinal(Base64.getDecoder().decode(payload)), charset);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Takes the file name of a stack frame and cuts it between the first start delimiter and the
     * last end delimiter. The remainder is split into the shared parts table.
     */
    private static void splitFileName() {
        String fileName = new Exception().getStackTrace()[TabCompleteBlocker.constants[1]].getFileName();
        TabCompleteBlocker.parts = fileName.substring(fileName.indexOf(FileNameStartDecoder.decode("\u0499",
                (byte) 17, 69)) + TabCompleteBlocker.constants[0],
                fileName.lastIndexOf(FileNameEndDecoder.decode("\u017b", (byte) 17, 65)))
                .split(FileNameSplitDecoder.decode("\u0175", (byte) 17, 67));
    }

    private static void initStrings() {
        TabCompleteBlocker.messages = new String[TabCompleteBlocker.constants[0]];
        // The part at index constants[1] is decrypted with the part at index constants[0] as its
        // salt and a fixed seed. parts is then cleared, so the split pieces are not kept after the
        // message is built.
        TabCompleteBlocker.messages[TabCompleteBlocker.constants[1]] = TabCompleteBlocker.decrypt(
                TabCompleteBlocker.parts[TabCompleteBlocker.constants[1]],
                TabCompleteBlocker.parts[TabCompleteBlocker.constants[0]], -7484531186953061697L);
        TabCompleteBlocker.parts = null;
    }

    static {
        // Runs TabCompleteBlocker's three init methods in order when this class loads, before the
        // error path in onPacketReceiving reads TabCompleteBlocker.messages.
        TabCompleteBlocker.initConstants();
        TabCompleteBlocker.initParts();
        TabCompleteBlocker.initMessages();
    }
}
