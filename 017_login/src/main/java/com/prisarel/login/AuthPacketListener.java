/*
 * Gates incoming packets for a player on SessionManager.authenticate, and attaches itself to or
 * detaches itself from the ProtocolLib protocol manager when its state is entered or left. The
 * static initializer runs in three steps. It fills the shared TabCompleteBlocker.constants table,
 * then splits this class's own source file name into TabCompleteBlocker.parts, then decrypts one
 * message from two of those parts into TabCompleteBlocker.messages and drops the parts. decrypt,
 * onPacketReceiving and initParts take their array sizes and indexes from the constants table, so
 * that table must be filled first.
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

public class AuthPacketListener extends PacketAdapter implements StateListener3 {

    private static String[] nameParts;
    private static int[] indexes;
    static {
        // Keep this order: initParts and initStrings index constants, and initStrings reads the
        // parts that initParts produces.
        initConstants();
        initParts();
        initStrings();
    }

    private static void initStrings() {
        TabCompleteBlocker.messages = new String[TabCompleteBlocker.constants[0]];
        // Decrypts the message later passed to ErrorLogger.logError, using two entries of parts as
        // ciphertext and key part with a fixed seed; because decrypt returns null on any
        // exception, a failure leaves this entry null.
        TabCompleteBlocker.messages[TabCompleteBlocker.constants[1]] = TabCompleteBlocker.decrypt(TabCompleteBlocker.parts[TabCompleteBlocker.constants[1]], TabCompleteBlocker.parts[TabCompleteBlocker.constants[0]], -7484531186953061697L);
        // parts is cleared once it has been read, so initStrings cannot run again unless initParts
        // refills it.
        TabCompleteBlocker.parts = null;
    }

    // The key is a digest of the seed and key part; the trailing digits of the input give where the Base64 payload starts.
    public static String decrypt(String encrypted, String keyPart, long seed) {
        try {
            // The cipher and digest names are built byte by byte from constants and turned into
            // UTF-8 strings; the byte writes are interleaved, so each array must be complete
            // before the new String call that reads it.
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
            // The key bytes are the digest of the decimal seed followed by keyPart, so a
            // ciphertext decrypts only with the same seed and key part pair.
            SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance(digestName).digest(String.valueOf(new StringBuilder().append(seed).append(keyPart)).getBytes(charset)), cipherName);
            Cipher cipher = Cipher.getInstance(cipherName);
            // The cipher mode is constants[10], the same value used below as the long suffix
            // length.
            cipher.init(TabCompleteBlocker.constants[10], secretKey);
            String text = encrypted;
            int length = encrypted.length();
            char[] chars = new char[TabCompleteBlocker.constants[10]];
            chars[TabCompleteBlocker.constants[1]] = (char) TabCompleteBlocker.constants[20];
            chars[TabCompleteBlocker.constants[0]] = (char) TabCompleteBlocker.constants[21];
            // Integer.parseInt on these constant characters throws if they are not decimal digits;
            // that lands in the catch and yields null.
            String digits = new String(chars);
            int offset = TabCompleteBlocker.constants[22];
            int marker;
            // Compares one character of the input, at an index computed from its length, with a
            // value derived from constants. A match sets marker to constants[0] and anything else
            // sets constants[1]; whether marker is nonzero later picks the long or short suffix.
            // An index outside the string throws and leads to a null result.
            if (text.charAt(length + length * TabCompleteBlocker.constants[23]) == (char) (TabCompleteBlocker.constants[24] / (Integer.parseInt(digits) + TabCompleteBlocker.constants[0]) * TabCompleteBlocker.constants[25] + TabCompleteBlocker.constants[26]) + offset) {
                marker = TabCompleteBlocker.constants[0];
                "".length();
                if (StringDecoderB.decodeHigh("\u04dc\u04dd\u04de", (byte) 48, 70).length() <= ((0x7a ^ 0x35) & ~(0x31 ^ 0x7e))) {
                    return null;
                }
            } else {
                marker = TabCompleteBlocker.constants[1];
            }
            int flagged = marker;
            int longSuffix = TabCompleteBlocker.constants[10];
            // shortSuffix is longSuffix minus constants[0].
            int shortSuffix = longSuffix - TabCompleteBlocker.constants[0];
            String source = text;
            int sourceLength = text.length();
            int suffixLength;
            if (flagged != 0) {
                suffixLength = longSuffix;
                "".length();
                if (-(0xf1 ^ 0x80 ^ (0x2b ^ 0x5e)) > 0) {
                    return null;
                }
            } else {
                suffixLength = shortSuffix;
            }
            // The last suffixLength characters must be decimal digits giving the index where the
            // payload starts; for example, with a two-character suffix an input ending in "07"
            // loses its first seven characters at the next step.
            String substring = source.substring(sourceLength - suffixLength);
            int parseInt = Integer.parseInt(substring);
            double d = 25.6737373474;
            // text now begins at the payload but still ends with the digit suffix.
            text = text.substring(parseInt);
            encrypted.length();
            String body = text;
            int bodyStart = TabCompleteBlocker.constants[0];
            int bodyLength = text.length();
            int trimLength;
            if (flagged != 0) {
                trimLength = longSuffix;
                "".length();
                if (((135 + 143 - 134 + 48 ^ 70 + 83 - 85 + 65) & (0xb3 ^ 0x86 ^ (3 ^ 0x73) ^ -TextDecoder.decodeCyrillic("\u04dc", (byte) 48, 70).length())) != 0) {
                    return null;
                }
            } else {
                trimLength = shortSuffix;
            }
            // Removes as many trailing characters as were read as digits, leaving only the Base64
            // text; if the parsed start lies inside the suffix, substring throws and decrypt
            // returns null.
            byte[] payload = body.substring(bodyStart, bodyLength - trimLength).getBytes(charset);
            // Base64 decoding comes first, then decryption; bad padding or a wrong key shows up as
            // an exception caught below.
            return new String(cipher.doFinal(Base64.getDecoder().decode(payload)), charset);
        } catch (Exception e) {
            // Every failure, from an unknown algorithm to malformed input, prints the stack trace
            // and falls through to return null, so callers must accept a null result.
            e.printStackTrace();
        }
        return null;
    }

    private static void initConstants() {
        // Holds 27 entries, indexes 0 to 26, each set once at class load from bit arithmetic or
        // from the length of a decoded string.
        TabCompleteBlocker.constants = new int[27];
        TabCompleteBlocker.constants[0] = StringDecoder22.decodeShortAlt("\u009f", (byte) 63, 65).length();
        TabCompleteBlocker.constants[1] = (0xc2 ^ 0x9c) & ~(0x14 ^ 0x4a);
        TabCompleteBlocker.constants[2] = 0x43 ^ 8 ^ (0x68 ^ 0x2b);
        TabCompleteBlocker.constants[3] = 0x32 ^ 0x18 ^ (0xb1 ^ 0x9e);
        TabCompleteBlocker.constants[4] = 0x54 ^ 0x3d;
        TabCompleteBlocker.constants[5] = StringDecoder21.decodeShiftedMid("\u03d5\u03d6\u03d7", (byte) 63, 68).length();
        TabCompleteBlocker.constants[6] = 0x95 ^ 0xa2 ^ (0xf2 ^ 0xb2);
        TabCompleteBlocker.constants[7] = 0x51 ^ 0x24 ^ (0x7d ^ 0xc);
        TabCompleteBlocker.constants[8] = 0xc4 ^ 0xa5 ^ (0xc0 ^ 0xc7);
        TabCompleteBlocker.constants[9] = 0x5e ^ 0x58 ^ (0xf6 ^ 0xb4);
        TabCompleteBlocker.constants[10] = StringDecoder6.unshiftBy127Alt("\u009f\u00a0", (byte) 63, 65).length();
        TabCompleteBlocker.constants[11] = 0x40 ^ 0x4e ^ (0xa1 ^ 0x9a);
        TabCompleteBlocker.constants[12] = 83 + 8 - 16 + 107 ^ 10 + 32 - -8 + 126;
        TabCompleteBlocker.constants[13] = 0x66 ^ 0x74 ^ (0x4f ^ 0x2e);
        TabCompleteBlocker.constants[14] = 114 + 133 - 218 + 128 ^ 113 + 144 - 131 + 28;
        TabCompleteBlocker.constants[15] = 0xbe ^ 0x82 ^ (0x93 ^ 0xc7);
        TabCompleteBlocker.constants[16] = 0x3e ^ 0x5d ^ (0x28 ^ 6);
        TabCompleteBlocker.constants[17] = 9 ^ 0x65;
        TabCompleteBlocker.constants[18] = 0x78 ^ 0x3a;
        TabCompleteBlocker.constants[19] = 189 + 175 - 240 + 81 ^ 72 + 124 - 150 + 116;
        TabCompleteBlocker.constants[20] = 0x27 ^ 0x15;
        TabCompleteBlocker.constants[21] = 0x1b ^ 0x22;
        TabCompleteBlocker.constants[22] = 0xa3 ^ 0x94;
        TabCompleteBlocker.constants[23] = -StringDecrypter2.decodeShift949A("\u03d5", (byte) 63, 69).length();
        TabCompleteBlocker.constants[24] = 177 + 91 - 154 + 77 ^ 12 + 100 - -10 + 9;
        TabCompleteBlocker.constants[25] = 110 + 140 - 113 + 38 ^ 88 + 93 - 23 + 7;
        TabCompleteBlocker.constants[26] = 0xc9 ^ 0xc0;
    }

    @Override
    public void onPacketReceiving(PacketEvent event) {
        // Packets already cancelled by another listener are left alone.
        if (event.isCancelled()) {
            return;
        }
        Player player = event.getPlayer();
        // Authentication works by player name, so events without a player are skipped.
        if (player == null) {
            return;
        }

        try {
            String nick = player.getName();
            // Only players whose name fails SessionManager.authenticate get the cancelled flag,
            // set from whether constants[0] is nonzero; packets of authenticated players pass
            // unchanged.
            if (!SessionManager.authenticate(nick)) {
                event.setCancelled(TabCompleteBlocker.constants[0] != 0);
            }
        } catch (FieldAccessException e) {
            ErrorLogger.logError(TabCompleteBlocker.messages[TabCompleteBlocker.constants[1]], e);
            return;
        }
        "".length();
        if (((0xe8 ^ 0xa1) & ~(0x5e ^ 0x17)) > 0) {
            return;
        }
    }

    private static void initParts() {
        // Reads the file name of the stack frame chosen by constants[1], so the parts depend on
        // the name recorded in the class file; a null file name would throw inside the static
        // initializer and fail class loading.
        String fileName = new Exception().getStackTrace()[TabCompleteBlocker.constants[1]].getFileName();
        // Keeps the text after the first occurrence of one decoded delimiter and before the last
        // occurrence of another, then splits it on a third.
        TabCompleteBlocker.parts = fileName.substring(fileName.indexOf(StringDecryptorAlt.decryptShift949("\u0499", (byte) 61, 68)) + TabCompleteBlocker.constants[0], fileName.lastIndexOf(ShiftDecoder.decode("\u04b1", (byte) 61, 68))).split(StringDecryptor9.decryptShift949("\u04ab", (byte) 61, 68));
    }

    @Override
    public void onEnter() {
        // Registers this adapter so that ProtocolLib delivers packets to onPacketReceiving.
        ProtocolLibrary.getProtocolManager().addPacketListener(this);
    }

    @Override
    public void onExit() {
        // Removes the same instance that onEnter added, so the two calls should stay paired.
        ProtocolLibrary.getProtocolManager().removePacketListener(this);
    }
}
