package com.prisarel.login;

import com.prisarel.login.api.events.AuthenticateEvent;
import com.prisarel.login.ncore.bukkit.events.AbstractCustomEvent;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.entity.Player;

/**
 * When called, hands an AuthenticateEvent to runTask, then fires this event through the plugin
 * manager.
 */
public class AsyncAuthenticateCaller extends AbstractCustomEvent {

    private static int[] intTable;
    private static String[] decryptedStrings;
    private static String[] classNameParts;

    private Player player;
    private boolean bungeecord;

    static {
        // Order matters: the table must exist before the others index into it, and the source
        // parts must be read before decryption consumes and clears them.
        initIndexTable();
        initSourceParts();
        initDecryptedStrings();
    }

    @Override
    public void callEvent(LoginPluginHost plugin) {
        // The boolean for runTask comes from the table, and this event fires only after the task
        // is handed over.
        plugin.runTask(intTable[1] != 0, () -> {
            new AuthenticateEvent(player).callEvt();
        });

        plugin.getServer().getPluginManager().callEvent(this);
    }

    // Decrypts an embedded string: the key is a digest of seed and salt, and the trailing digits
    // of the text tell how many leading characters to skip before the Base64 payload.
    public static String decryptString(String password, String salt, long time) {
        // Any failure, such as a bad key, padding or a text too short, is printed and returns null
        // instead of throwing.
        try {
            byte[] cipherNameBytes = new byte[intTable[2]];
            Charset charset = StandardCharsets.UTF_8;
            cipherNameBytes[intTable[3]] = (byte) intTable[4];
            cipherNameBytes[intTable[5]] = (byte) intTable[6];
            byte[] digestNameBytes = new byte[intTable[5]];
            cipherNameBytes[intTable[7]] = (byte) intTable[8];
            digestNameBytes[intTable[0]] = (byte) intTable[9];
            digestNameBytes[intTable[10]] = (byte) intTable[11];
            cipherNameBytes[intTable[12]] = (byte) intTable[13];
            cipherNameBytes[intTable[14]] = (byte) intTable[15];
            digestNameBytes[intTable[1]] = (byte) intTable[16];
            String digestName = new String(digestNameBytes, charset);
            cipherNameBytes[intTable[0]] = (byte) intTable[17];
            cipherNameBytes[intTable[1]] = (byte) intTable[18];
            cipherNameBytes[intTable[10]] = (byte) intTable[19];
            String cipherName = new String(cipherNameBytes, charset);
            // The key is the digest of time followed by salt, in UTF-8. The digest and cipher
            // names are assembled from the table above.
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance(digestName).digest((time + salt).getBytes(charset)), cipherName);
            Cipher cipher = Cipher.getInstance(cipherName);
            cipher.init(intTable[10], secretKeySpec);
            String text = password;
            int textLength = password.length();
            char[] digitChars = new char[intTable[10]];
            digitChars[intTable[1]] = (char) intTable[20];
            digitChars[intTable[0]] = (char) intTable[21];
            String digits = new String(digitChars);
            int charOffset = intTable[22];
            int suffixFlag;
            // Compares one character of the text with a table-derived value to choose the longer
            // or shorter suffix length.
            if (text.charAt(textLength + textLength * intTable[23]) == (char) (intTable[24]
                    / (Integer.parseInt(digits) + intTable[0]) * intTable[25]
                    + intTable[26]) + charOffset) {
                suffixFlag = intTable[0];
            } else {
                suffixFlag = intTable[1];
            }
            int longSuffix = intTable[10];
            int shortSuffix = longSuffix - intTable[0];
            int suffixLength = suffixFlag != 0 ? longSuffix : shortSuffix;
            // The trailing digits give how many leading characters to skip. A text shorter than
            // the suffix throws, which yields null.
            String suffix = text.substring(text.length() - suffixLength);
            int skipLength = Integer.parseInt(suffix);
            text = text.substring(skipLength);
            // The payload excludes the suffix and is Base64-decoded before decryption.
            byte[] decryptionInput = text.substring(intTable[0], text.length() - suffixLength).getBytes(charset);
            return new String(cipher.doFinal(Base64.getDecoder().decode(decryptionInput)), charset);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public Player getPlayer() {
        return player;
    }

    /**
     * Returns null when decryption failed during class initialization.
     */
    @Deprecated
    @Override
    public String getPassword() {
        return decryptedStrings[intTable[1]];
    }

    @Override
    public boolean isBungeecord() {
        return bungeecord;
    }

    // decryption initializers

    private static void initDecryptedStrings() {
        decryptedStrings = new String[intTable[0]];
        decryptedStrings[intTable[1]] = decryptString(classNameParts[intTable[1]], classNameParts[intTable[0]], -91574273427241285L);
        // Cleared after its only use, so the parts are not kept.
        classNameParts = null;
    }

    // The ciphertext and salt are read from this class's source file name.
    private static void initSourceParts() {
        // The stack frame's source file name supplies the ciphertext and salt, so the class must
        // carry source file information.
        StackTraceElement[] stackFrames = new Exception().getStackTrace();
        StackTraceElement frame = stackFrames[intTable[1]];
        String fileName = frame.getFileName();
        int start = fileName.indexOf(StringDecoder11.decodeOffset1212("\u05a0", (byte) 91, 70));
        start += intTable[0];
        int end = fileName.lastIndexOf(StringDecoder7.decodeShift949Alt("\u04b1", (byte) 91, 69));
        // Takes the text between the first start marker and the last end marker. After splitting,
        // element intTable[1] is the text and intTable[0] is the salt.
        String classNameParts = fileName.substring(start, end);
        AsyncAuthenticateCaller.classNameParts = classNameParts.split(StringDecoder9.decodeOffsetSmall("\u0175", (byte) 91, 65));
    }

    private static void initIndexTable() {
        intTable = new int[27];
        intTable[0] = StringDecoder7.decodeOffset("\u009f", (byte) 87, 65).length();
        intTable[1] = (0x54 ^ 0x6c) & ~(0xfb ^ 0xc3);
        intTable[2] = 113 + 128 - 111 + 3 ^ 138 + 50 - 154 + 107;
        intTable[3] = 0x37 ^ 0x32;
        intTable[4] = 0x23 ^ 0x4a;
        intTable[5] = CharDecoder.decode("\u03d5\u03d6\u03d7", (byte) 87, 68).length();
        intTable[6] = 133 + 91 - 102 + 101 ^ 126 + 130 - 205 + 117;
        intTable[7] = 0x90 ^ 0xa1 ^ (0x4f ^ 0x7a);
        intTable[8] = 1 + 71 - 46 + 215 ^ 20 + 1 - -124 + 6;
        intTable[9] = 177 + 14 - 19 + 40 ^ 20 + 64 - 50 + 110;
        intTable[10] = TextDecoder.decodeRotated("\u009f\u00a0", (byte) 87, 67).length();
        intTable[11] = 123 + 49 - 143 + 129 ^ 22 + 20 - -1 + 128;
        intTable[12] = 0x37 ^ 0x31;
        intTable[13] = 0x31 ^ 9 ^ (0xcd ^ 0x86);
        intTable[14] = 0xc2 ^ 0xc5;
        intTable[15] = 0x4f ^ 0x3b ^ (0x5f ^ 0x43);
        intTable[16] = 0x43 ^ 0xe;
        intTable[17] = 0xcf ^ 0xa3;
        intTable[18] = 0x42 ^ 0x6d ^ (0xf3 ^ 0x9e);
        intTable[19] = 0x44 ^ 0x2b;
        intTable[20] = 116 + 42 - 38 + 63 ^ 77 + 77 - 129 + 108;
        intTable[21] = 0x1c ^ 0x25;
        intTable[22] = 151 + 54 - 171 + 131 ^ 98 + 92 - 126 + 82;
        intTable[23] = -SymbolDecoder.decode("\u009f", (byte) 87, 65).length();
        intTable[24] = 0xbd ^ 0x81;
        intTable[25] = 0x53 ^ 0x25 ^ (0xd6 ^ 0xaa);
        intTable[26] = 0xbc ^ 0xb5;
    }
}
