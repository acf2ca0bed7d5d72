/*
 * Event that exposes a player name and a password string, where the password is one string
 * recovered when the class loads. The static block runs in a fixed order: the constants first,
 * then keyParts read from the source file name, then decodeStrings, which feeds the two key parts
 * to decrypt and discards them. decrypt undoes a per-character XOR keyed by the seed and caller
 * class, Base64-decodes that text and deciphers it with a key hashed from the seed and key text.
 */
package com.prisarel.login;

import com.prisarel.login.api.events.WrongPasswordEvent;
import com.prisarel.login.ncore.bukkit.events.CancellableEvent;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class LoginPasswordEvent extends CancellableEvent {
    /**
     * Pieces of the source file name; set by loadKeyParts and cleared once decodeStrings has used
     * them.
     */
    private static String[] keyParts;
    private String name;
    /**
     * Recovered strings, sized by constants[1]; only slot constants[0] is filled.
     */
    private static String[] strings;
    /**
     * Indices and byte values read by every method here, so they are loaded before anything else
     * in the static block.
     */
    private static int[] constants;

    static {
        WrongPasswordEvent.initConstants();
        WrongPasswordEvent.loadKeyParts();
        WrongPasswordEvent.decodeStrings();
    }

    // XORs the text with a seed salted by the caller's class, then decrypts it with a key hashed from the original seed and the given key.
    public static String decrypt(String encrypted, String key, long seed) {
        try {
            // The frame at index constants[2] is the caller whose class name salts the seed;
            // calling decrypt through another method moves this frame and changes the result.
            StackTraceElement caller = Thread.currentThread().getStackTrace()[WrongPasswordEvent.constants[2]];
            caller.getLineNumber();
            String callerClass = caller.getClassName();
            long originalSeed = seed;
            long seedCopy = seed;
            // The text length modulo constants[3] also enters the seed, so texts of different
            // lengths are XORed with different values.
            int lengthMod = encrypted.length() % WrongPasswordEvent.constants[3];
            String classSalt;
            if (callerClass != null) {
                classSalt = callerClass;
                "".length();
                if (StringCipher.decryptShift1212Copy("", (byte) 118, 71).length()
                        <= StringScrambler.decryptShift127("", (byte) 118, 65).length()) {
                    return null;
                }
            } else {
                classSalt = "";
            }
            // Since + binds tighter than ^, this is seedCopy ^ (lengthMod + hash); lengthMod 2
            // with hash 10 gives seedCopy ^ 12.
            seed = seedCopy ^ lengthMod + classSalt.hashCode();
            char[] decoded = new char[encrypted.length()];
            // position is raised before each write, so the first character lands at constants[4] +
            // 1.
            int position = WrongPasswordEvent.constants[4];
            char[] chars = encrypted.toCharArray();
            int length = chars.length;
            int index = WrongPasswordEvent.constants[0];
            while (index < length) {
                char c = chars[index];
                position++;
                // The long result is cut to its low 16 bits by the char cast.
                decoded[position] = (char) (int) (c ^ position ^ seed);
                index++;
                "".length();
                if ((7 + 59 - -40 + 33 ^ 65 + 69 - 26 + 34) <= 0) {
                    return null;
                }
            }
            Charset charset = StandardCharsets.UTF_8;
            // Both algorithm names are built as byte arrays filled slot by slot and read back as
            // UTF-8 strings.
            byte[] digestBytes = new byte[WrongPasswordEvent.constants[5]];
            digestBytes[WrongPasswordEvent.constants[1]] = (byte) WrongPasswordEvent.constants[6];
            digestBytes[WrongPasswordEvent.constants[2]] = (byte) WrongPasswordEvent.constants[7];
            new String(digestBytes, charset);
            String decodedText = new String(decoded);
            digestBytes[WrongPasswordEvent.constants[0]] = (byte) WrongPasswordEvent.constants[8];
            String digestAlgorithm = new String(digestBytes, charset);
            byte[] cipherBytes = new byte[WrongPasswordEvent.constants[5]];
            cipherBytes[WrongPasswordEvent.constants[2]] = (byte) WrongPasswordEvent.constants[9];
            cipherBytes[WrongPasswordEvent.constants[0]] = (byte) WrongPasswordEvent.constants[6];
            cipherBytes[WrongPasswordEvent.constants[1]] = (byte) WrongPasswordEvent.constants[10];
            String cipherAlgorithm = new String(cipherBytes, charset);
            // The key is the digest of the unmixed seed followed by the key text, cut or
            // zero-padded by Arrays.copyOf to constants[11] bytes.
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestAlgorithm)
                    .digest(String.valueOf(new StringBuilder().append(originalSeed).append(key)).getBytes(charset)),
                    WrongPasswordEvent.constants[11]), cipherAlgorithm);
            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            cipher.init(WrongPasswordEvent.constants[2], keySpec);
            // The first stage must yield valid Base64, otherwise decode throws and the catch
            // returns null.
            return new String(cipher.doFinal(Base64.getDecoder().decode(decodedText.getBytes(charset))), charset);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    // Reads the key parts from the source file name.
    private static void loadKeyParts() {
        // The file name of frame constants[0] is cut between the first and last markers and then
        // split on a third marker.
        String fileName = new Exception().getStackTrace()[WrongPasswordEvent.constants[0]].getFileName();
        WrongPasswordEvent.keyParts = fileName.substring(fileName.indexOf(TextCipher.decryptShift127("",
                (byte) 12, 65)) + WrongPasswordEvent.constants[1],
                fileName.lastIndexOf(TextScrambler.decryptShift949Copy("", (byte) 12, 69)))
                .split(CharCipher.decryptShift949("", (byte) 12, 68));
    }

    private static void decodeStrings() {
        WrongPasswordEvent.strings = new String[WrongPasswordEvent.constants[1]];
        // Slot constants[0] is the encrypted text and slot constants[1] the key; fewer than two
        // parts makes class loading fail.
        WrongPasswordEvent.strings[WrongPasswordEvent.constants[0]] = WrongPasswordEvent.decrypt(WrongPasswordEvent.keyParts[WrongPasswordEvent.constants[0]],
                WrongPasswordEvent.keyParts[WrongPasswordEvent.constants[1]], -5015832661463944022L);
        // Clearing the parts means the string is recovered once per class load.
        WrongPasswordEvent.keyParts = null;
    }

    public String getPlayerName() {
        // Reads playerName through a cast rather than the name field declared here.
        return ((WrongPasswordEvent) (Object) this).playerName;
    }

    @Override
    @Deprecated
    public String getPassword() {
        // Every instance returns the same string decoded at class load, which is null if decrypt
        // failed.
        return WrongPasswordEvent.strings[WrongPasswordEvent.constants[0]];
    }

}
