/*
 * Defines a cancellable event for a player who entered a wrong password, plus static setup that
 * fills a table of integer constants and one decrypted string when the class loads. The static
 * block runs three initializers in a fixed order. Constants come first because both later steps
 * index into them. File-name parts come next, and the decrypted string is built last; that step
 * consumes the parts and then clears them. At runtime, callEvent schedules a name-based
 * WrongPasswordEvent through the plugin's scheduler, then dispatches this event to Bukkit
 * listeners.
 */
package com.prisarel.login.api.events;

import com.prisarel.login.StringDecoder7;
import com.prisarel.login.ncore.bukkit.events.CancellableEvent;
import com.prisarel.login.nLogin;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.entity.Player;

public class AsyncWrongPasswordEvent extends CancellableEvent {
    public static int[] intConstants2;

    public static String[] fileNameParts2;
    public static String[] decodedStrings2;
    static {
        initIntConstants();
        initFileNameParts2();
        initDecodedStrings();
    }

    /**
     * Fills the twelve-slot table that the class uses for array sizes, indices, byte values and
     * flags; several entries are lengths of strings from StringDecoder7, so that class must
     * initialize first.
     */
    public static void initIntConstants() {
        intConstants2 = new int[12];
        intConstants2[0] = StringDecoder7.D("\u03d5", (byte) 39, 68).length();
        intConstants2[1] = (0xe2 ^ 0xb8) & ~(0x18 ^ 0x42);
        intConstants2[2] = StringDecoder7.G("\u04dc\u04dd", (byte) 39, 71).length();
        intConstants2[3] = 15 + 83 - -2 + 48 ^ 74 + 52 - -10 + 9;
        intConstants2[4] = -StringDecoder7.F("\u04dc", (byte) 39, 70).length();
        intConstants2[5] = StringDecoder7.C("\u009f\u00a0\u00a1", (byte) 39, 67).length();
        intConstants2[6] = 0xae ^ 0xbf ^ (0x33 ^ 0x66);
        intConstants2[7] = 123 + 4 - 14 + 65 ^ 31 + 53 - -35 + 16;
        intConstants2[8] = 61 + 55 - 21 + 124 ^ 96 + 9 - 81 + 126;
        intConstants2[9] = 30 + 152 - 118 + 166 ^ 55 + 55 - 45 + 116;
        intConstants2[10] = 0x4a ^ 0x38 ^ (0x54 ^ 0x63);
        intConstants2[11] = 0x29 ^ 0x21;
    }

    // Reads the encoded parts from this class's source file name
    public static void initFileNameParts2() {
        // Takes the file name of one frame of a fresh stack trace and keeps the text between a
        // start marker, shifted by intConstants2[0], and the last end marker; a missing name or
        // marker throws and aborts class initialization.
        String exceptionContent = new Exception().getStackTrace()[intConstants2[1]].getFileName();
        int beginIndex = exceptionContent.indexOf(StringDecoder7.G("\u05a0", (byte) 23, 71)) + intConstants2[0];
        int lastIndex = exceptionContent.lastIndexOf(StringDecoder7.F("\u05b8", (byte) 23, 70));
        fileNameParts2 = exceptionContent.substring(beginIndex, lastIndex)
                                         .split(StringDecoder7.C("\u0175", (byte) 23, 67));
    }

    public static void initDecodedStrings() {
        decodedStrings2 = new String[intConstants2[0]];
        // The first part is the ciphertext and the second the key; the parts array is dropped once
        // used.
        decodedStrings2[intConstants2[1]] = decryptString(fileNameParts2[intConstants2[1]], fileNameParts2[intConstants2[0]], -7726295948251498929L);
        fileNameParts2 = null;
    }

    // Decrypts an encoded string constant using the caller's class name and the given key
    public static String decryptString(String string, String key, long code) {
        try {
            // The class name of a frame on the current thread's stack feeds the per-character key,
            // so the result depends on the calling context.
            StackTraceElement element = Thread.currentThread().getStackTrace()[intConstants2[2]];
            element.getLineNumber();
            String className = element.getClassName();
            long firstCode = code;
            long secondCode = code;
            // The length modulo a constant plus the class name's hash is XORed into secondCode
            // only; firstCode keeps the raw code for the digest key.
            int totalCode = (string.length()) % intConstants2[3];
            String className2;
            if (className != null) {
                className2 = className;
                "".length();
                if ((0x53 ^ 0x67 ^ (0x4c ^ 0x7c)) == 0) {
                    return null;
                }
            } else {
                className2 = "";
            }
            int hashCode = className2.hashCode();
            secondCode ^= totalCode + hashCode;
            char[] letters = new char[string.length()];
            int counter = intConstants2[4];
            char[] testArray = string.toCharArray();
            int testLength = testArray.length;
            int testIterate = intConstants2[1];
            while (testIterate < testLength) {
                char character = testArray[testIterate];
                counter++;
                // Each character is XORed with the running counter and secondCode; counter is
                // incremented before indexing, so its start value fixes the first slot written.
                letters[counter] = (char) (int) (character ^ counter ^ secondCode);
                testIterate++;
                "".length();
                if ((82 + 71 - 147 + 157 ^ 59 + 107 - 157 + 158) != (0x1e ^ 0x2e ^ (0x8d ^ 0xb9))) {
                    return null;
                }
            }
            Charset charset = StandardCharsets.UTF_8;
            // Two small byte arrays become strings naming the digest algorithm and the cipher
            // transformation used below.
            byte[] algorithmBytes = new byte[intConstants2[5]];
            algorithmBytes[intConstants2[0]] = (byte) intConstants2[6];
            algorithmBytes[intConstants2[2]] = (byte) intConstants2[7];
            new String(algorithmBytes, charset);
            String encoded = new String(letters);
            algorithmBytes[intConstants2[1]] = (byte) intConstants2[8];
            String algorithm = new String(algorithmBytes, charset);
            byte[] cipherBytes = new byte[intConstants2[5]];
            cipherBytes[intConstants2[2]] = (byte) intConstants2[9];
            cipherBytes[intConstants2[1]] = (byte) intConstants2[6];
            cipherBytes[intConstants2[0]] = (byte) intConstants2[10];
            String secondString = new String(cipherBytes, charset);
            // The key is the digest of firstCode's decimal text followed by key, cut to
            // intConstants2[11] bytes.
            SecretKeySpec keyInstance = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(algorithm)
                    .digest(String.valueOf(new StringBuilder().append(firstCode).append(key)).getBytes(charset)), intConstants2[11]),
                    secondString);
            Cipher cipher = Cipher.getInstance(secondString);
            cipher.init(intConstants2[2], keyInstance);
            // The unscrambled text is Base64-decoded, decrypted and read back as UTF-8.
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encoded.getBytes(charset))), charset);
        } catch (Exception exception) {
            // Any failure, such as malformed Base64 or a bad key, prints the trace and returns
            // null, so decodedStrings2 may hold null.
            exception.printStackTrace();
            return null;
        }
    }

    public final Player player;

    public AsyncWrongPasswordEvent(Player player) {
        // The superclass flag is true only when intConstants2[0] is nonzero.
        super(intConstants2[0] != 0);
        this.player = player;
    }

    public void callEvent(nLogin instance) {
        // The task reads the player's name when it runs; dispatch to listeners below does not wait
        // for it.
        instance.getScheduler().schedule(intConstants2[1] != 0, (Runnable) () -> {
            new WrongPasswordEvent(player.getName()).callEvt();
            "".length();
        });
        "".length();
        instance.getBukkitServer().getPluginManager().callEvent(this);
    }

    @Deprecated
    public String getPassword() {
        // Returns the string decrypted at class load, identical for every event and unrelated to
        // what the player typed.
        return decodedStrings2[intConstants2[1]];
    }

    public Player getPlayer() {
        return player;
    }
}
