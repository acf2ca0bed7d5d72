/*
 * Watches Bukkit plugin enable and disable events, and attaches or detaches a LoginPacketHandler2
 * on the nLoginBukkit plugin when a plugin with a matching name appears or goes away. The matching
 * names sit in decodedStrings, which the static initializer fills once. initIntConstants builds
 * the index and byte table that every other method reads, initNameParts cuts pieces out of the
 * class's recorded source file name, and initStrings decrypts those pieces. Both decrypt methods
 * print the stack trace and return null on any failure.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.login.ncore.bukkit.events.AbstractPluginListener;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.server.PluginDisableEvent;
import org.bukkit.event.server.PluginEnableEvent;

public class ProtocolLibListener extends AbstractPluginListener<nLoginBukkit> {
    /**
     * Slot intConstants[0] is matched by onPluginDisable and slot intConstants[1] by
     * onPluginEnable; if a decryption returned null, equalsIgnoreCase on that slot throws
     * NullPointerException.
     */
    static String[] decodedStrings;
    /**
     * Every method reads this table, so it must be filled before any other static code or handler
     * runs.
     */
    static int[] intConstants;
    static String[] nameParts;

    static {
        // Order matters: the later initializers index intConstants, and initStrings reads the
        // nameParts that initNameParts sets.
        initIntConstants();
        initNameParts();
        initStrings();
    }

    /**
     * Trailing digits give the count of leading characters to skip, the framing around the payload
     * is dropped, and the remaining Base64 is decrypted with a key hashed from rotationAmount and
     * inputKey. Non-digit trailing text or a bad payload ends in null.
     */
    public static String decrypt(String ciphertext, String inputKey, long rotationAmount) {
        try {
            int cipherTextIdx;
            int forwardOffset;
            int reverseOffset;
            // cipher and digest algorithm names are assembled byte by byte
            byte[] cipherLabelBuf = new byte[intConstants[11]];
            Charset utf8 = StandardCharsets.UTF_8;
            cipherLabelBuf[intConstants[4]] = (byte) intConstants[12];
            cipherLabelBuf[intConstants[3]] = (byte) intConstants[13];
            byte[] keyBuf = new byte[intConstants[3]];
            cipherLabelBuf[intConstants[14]] = (byte) intConstants[15];
            keyBuf[intConstants[1]] = (byte) intConstants[6];
            keyBuf[intConstants[2]] = (byte) intConstants[7];
            cipherLabelBuf[intConstants[16]] = (byte) intConstants[17];
            cipherLabelBuf[intConstants[18]] = (byte) intConstants[19];
            new String(keyBuf, utf8);
            keyBuf[intConstants[0]] = (byte) intConstants[8];
            String keyAlgorithm = new String(keyBuf, utf8);
            cipherLabelBuf[intConstants[1]] = (byte) intConstants[20];
            cipherLabelBuf[intConstants[0]] = (byte) intConstants[21];
            cipherLabelBuf[intConstants[2]] = (byte) intConstants[22];
            String cipherSpec = new String(cipherLabelBuf, utf8);

            MessageDigest digest = MessageDigest.getInstance(keyAlgorithm);
            // The hashed text is the decimal rotation value followed by inputKey; rotationAmount 5
            // with inputKey "ab" hashes "5ab". Unlike decryptKeyed, the full digest is used as the
            // key.
            SecretKeySpec secretKey = new SecretKeySpec(digest.digest(String.valueOf(rotationAmount + inputKey).getBytes(utf8)), cipherSpec);
            Cipher cipher = Cipher.getInstance(cipherSpec);
            cipher.init(intConstants[2], secretKey);

            char[] iKeyBuf = new char[intConstants[2]];
            iKeyBuf[intConstants[0]] = (char) intConstants[23];
            iKeyBuf[intConstants[1]] = (char) intConstants[24];
            String ikeyStr = new String(iKeyBuf);
            int ikeyConst = intConstants[25];

            String cipherText = ciphertext;
            // The character tested here selects cipherTextIdx, which then decides whether the
            // trailing number and the trailing frame each span inputLen or inputLen -
            // intConstants[1] characters.
            if (cipherText.charAt(cipherText.length() + cipherText.length() * intConstants[5]) == (char) (intConstants[26] / (Integer.parseInt(ikeyStr) + intConstants[1]) * intConstants[27] + intConstants[28]) + ikeyConst) {
                cipherTextIdx = intConstants[1];
                "".length();
                if ((0x33 ^ 0x37) < 0) {
                    return null;
                }
            } else
                cipherTextIdx = intConstants[0];
            String content = cipherText;
            int inputLen = intConstants[2];
            if (cipherTextIdx != 0) {
                forwardOffset = inputLen;
                "".length();
                if (StringVault.unscramble("\u04dc\u04dd\u04de", (byte) 30, 70).length() < 0) {
                    return null;
                }
            } else {
                forwardOffset = inputLen - intConstants[1];
            }
            // The tail is parsed as a decimal skip count: with a two-character tail, an input
            // ending in "12" has its first 12 characters skipped.
            String keyText = content.substring(content.length() - forwardOffset);
            int keySize = Integer.parseInt(keyText);
            // A skip count past the input length throws StringIndexOutOfBoundsException, which
            // also leads to null.
            String ciphgerText = cipherText.substring(keySize);
            ciphertext.length();
            if (cipherTextIdx != 0) {
                reverseOffset = inputLen;
                "".length();
                if (-StringDepot.unshuffle("\u04dc", (byte) 30, 71).length()
                        > StringBank.unmask("\u009f", (byte) 30, 67).length()) {
                    return null;
                }
            } else
                reverseOffset = inputLen - intConstants[1];
            byte[] encrypted = ciphgerText.substring(intConstants[1], ciphgerText.length() - reverseOffset).getBytes(utf8);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted)), utf8);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }

    /**
     * Builds the handler only when none exists, so a repeated enable event never replaces a live
     * handler; names are compared ignoring case.
     */
    @EventHandler(priority=EventPriority.HIGHEST)
    public void onPluginEnable(PluginEnableEvent event) {
        String pluginName = event.getPlugin().getName();
        if (ProtocolLibListener.decodedStrings[intConstants[1]].equalsIgnoreCase(pluginName) && plugin.getProtocolLib() == null)
            plugin.setProtocolLib(new LoginPacketHandler2(plugin));
    }

    /**
     * Assigns all 29 entries. In lines like 103 + 4 - 80 + 103 ^ 21 + ..., Java adds before it
     * XORs, so each side is summed first.
     */
    static void initIntConstants() {
        intConstants = new int[29];
        intConstants[0] = (0xc3 ^ 0x8e) & ~(0x3b ^ 0x76);
        intConstants[1] = StringPool.decode("\u03d5", (byte) 125, 68).length();
        intConstants[2] = StringStore.decode("\u03d5\u03d6", (byte) 125, 68).length();
        intConstants[3] = StringPool.decipher("\u03d5\u03d6\u03d7", (byte) 125, 69).length();
        intConstants[4] = 0xa3 ^ 0x90 ^ (0x96 ^ 0xa0);
        intConstants[5] = -StringPool.decipher("\u03d5", (byte) 125, 69).length();
        intConstants[6] = 0x4a ^ 0xe;
        intConstants[7] = 0x25 ^ 0x10;
        intConstants[8] = 0x5e ^ 0x13;
        intConstants[9] = 0x52 ^ 1;
        intConstants[10] = 0x17 ^ 0x52;
        intConstants[11] = 103 + 4 - 80 + 103 ^ 21 + 122 - 141 + 136;
        intConstants[12] = 0xa7 ^ 0x9b ^ (0x50 ^ 5);
        intConstants[13] = 0xf6 ^ 0x81;
        intConstants[14] = 155 + 110 - 131 + 38 ^ 6 + 38 - -68 + 56;
        intConstants[15] = 43 + 174 - 50 + 27 ^ 126 + 43 - 22 + 17;
        intConstants[16] = 0x61 ^ 0xc ^ (0x61 ^ 0xa);
        intConstants[17] = 6 + 170 - 4 + 41 ^ 161 + 131 - 192 + 66;
        intConstants[18] = 0x78 ^ 0x7f;
        intConstants[19] = 0x1d ^ 0x75;
        intConstants[20] = 0x3b ^ 0x3c ^ (0x4c ^ 0x27);
        intConstants[21] = 0xc7 ^ 0x96 ^ (0x13 ^ 0);
        intConstants[22] = 0x56 ^ 0x7e ^ (0x38 ^ 0x7f);
        intConstants[23] = 0x7c ^ 0 ^ (0xf1 ^ 0xbf);
        intConstants[24] = 9 ^ 0x30;
        intConstants[25] = 6 ^ 0x28 ^ (0x8e ^ 0x97);
        intConstants[26] = 0x4b ^ 0x77;
        intConstants[27] = StringArchive.decode("\u03d5", (byte) 125, 68).length() ^ (0x77 ^ 0x7c);
        intConstants[28] = 0x53 ^ 4 ^ (0x44 ^ 0x1a);
        return;
    }

    /**
     * Shuts the current handler down and clears it, so a later enable event can build a fresh one;
     * with no handler this does nothing.
     */
    @EventHandler(priority=EventPriority.HIGHEST)
    public void onPluginDisable(PluginDisableEvent event) {
        String pluginName = event.getPlugin().getName();
        if (ProtocolLibListener.decodedStrings[intConstants[0]].equalsIgnoreCase(pluginName)) {
            LoginPacketHandler2 packetListener = plugin.getProtocolLib();
            if (packetListener != null) {
                packetListener.shutdown();
                plugin.setProtocolLib(null);
            }
        }
    }

    /**
     * Keeps the text that starts intConstants[1] characters past the first marker and ends at the
     * last occurrence of the second marker, then splits it. A null file name, or fewer pieces than
     * initStrings reads, throws inside static initialization and the class fails to load.
     */
    static void initNameParts() {
        // the encrypted string parts are taken from this class's own source file name
        String fileName = new Exception().getStackTrace()[intConstants[0]].getFileName();
        ProtocolLibListener.nameParts = fileName.substring(fileName.indexOf(StringCache.unmask("\u0163", (byte) 47, 67)) + intConstants[1],
                fileName.lastIndexOf(StringRegistry.unmask("\u017b", (byte) 47, 67)))
                .split(StringKeys.decipher("\u04ab", (byte) 47, 69));
    }

    static void initStrings() {
        ProtocolLibListener.decodedStrings = new String[intConstants[2]];
        ProtocolLibListener.decodedStrings[intConstants[0]] = decryptKeyed(nameParts[intConstants[0]], nameParts[intConstants[1]], -3142700080269870402L);
        ProtocolLibListener.decodedStrings[intConstants[1]] = decrypt(nameParts[intConstants[2]], nameParts[intConstants[3]], -6986405025231774194L);
        // Drops the pieces once both names are decrypted, so they are no longer held.
        nameParts = null;
        return;
    }

    /**
     * Works in two stages: each character is XORed with its position and with a rotation mixed
     * with the caller's class name, then the result is Base64-decoded and deciphered. Because the
     * caller is read from the stack, the same input gives a different result when called from
     * another class.
     */
    public static String decryptKeyed(String text, String key, long rotationAmount) {
        try {
            StackTraceElement caller = Thread.currentThread().getStackTrace()[intConstants[2]];
            caller.getLineNumber();
            String callerClassName = caller.getClassName();
            long originalRotation = rotationAmount;
            int lengthRemainder = text.length() % intConstants[4];
            String className;
            if (callerClassName != null) {
                className = callerClassName;
                "".length();
                if (null != null) {
                    return null;
                }
            } else {
                className = "";
            }
            // + binds tighter than ^, so this is originalRotation ^ (lengthRemainder +
            // className.hashCode()); with original 4, remainder 1 and hash 10, 4 ^ 11 = 15.
            rotationAmount = originalRotation ^ lengthRemainder + className.hashCode();
            char[] result = new char[text.length()];
            int resultIndex = intConstants[5];
            char[] toDecrypt = text.toCharArray();
            int textLen = toDecrypt.length;
            Charset utf8 = StandardCharsets.UTF_8;

            for (int index = intConstants[0]; index < textLen; ++index) {
                char c = toDecrypt[index];
                ++resultIndex;
                // The index is incremented before use, so the first write lands at intConstants[5]
                // + 1. The char cast keeps only the low 16 bits of the long XOR.
                result[resultIndex] = (char) (c ^ resultIndex ^ rotationAmount);
                "".length();
                if ((0x7b ^ 0x7e) == 0) {
                    return null;
                }
            }

            byte[] algs = new byte[intConstants[3]];
            algs[intConstants[1]] = (byte) intConstants[6];
            algs[intConstants[2]] = (byte) intConstants[7];
            new String(algs, utf8);
            String subText = new String(result);
            algs[intConstants[0]] = (byte) intConstants[8];
            String keyAlgorithm = new String(algs, utf8);
            algs = new byte[intConstants[3]];
            algs[intConstants[2]] = (byte) intConstants[9];
            algs[intConstants[0]] = (byte) intConstants[6];
            algs[intConstants[1]] = (byte) intConstants[10];
            String cipherSpec = new String(algs, utf8);
            MessageDigest digest = MessageDigest.getInstance(keyAlgorithm);
            // Unlike the character stage, this step hashes originalRotation rather than the mixed
            // value. Arrays.copyOf cuts the digest down, or pads it with zeros, to
            // intConstants[11] bytes.
            SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(digest.digest(String.valueOf(originalRotation + key).getBytes(utf8)), intConstants[11]), cipherSpec);
            Cipher cipher = Cipher.getInstance(cipherSpec);
            cipher.init(intConstants[2], secretKey);
            // The XOR-stage output must be valid Base64; otherwise decode throws and the catch
            // returns null.
            return new String(cipher.doFinal(Base64.getDecoder().decode(subText.getBytes(utf8))), utf8);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }
}
