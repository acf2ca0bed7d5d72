/*
 * A proxy event that carries a player name and, when the class loads, recovers one hidden string
 * into a static pool that getPassword returns. The static block must run initIndices first,
 * because every later step reads its index table, then parseSourceNames, which fills sourceNames,
 * then initStrings, which decrypts one part with another as its key. The decrypt method reverses a
 * per-character XOR that depends on the calling class, then Base64-decodes and deciphers the text
 * with a key digested from the seed and key part.
 */
package com.prisarel.login;

import com.prisarel.login.ncore.bungee.events.BaseEvent;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class BungeeLoginSession extends BaseEvent {
    private String player;
    private static int[] intPool;
    private static String[] stringPool;
    private static String[] sourceNames;

    @Deprecated
    public String getPassword() {
        // The pool entry is written once by the static initializer and stays null if decryption
        // failed.
        return stringPool[intPool[0]];
    }

    public String getPlayer() {
        return this.player;
    }

    private static void parseSourceNames() {
        // The file name comes from this class's own stack frame, so the parts come from what is
        // recorded in the loaded class.
        String stackTrace = new Exception().getStackTrace()[intPool[0]].getFileName();
        sourceNames = stackTrace.substring(stackTrace.indexOf(ShiftedStrings.decodeShiftedMidAlt("", (byte) 68, 69)) +
                intPool[1], stackTrace.lastIndexOf(HighStrings.decodeHigh("", (byte) 68, 70))).split(LowStrings.decodeLow("", (byte) 68, 68));
    }

    private static void initIndices() {
        intPool = new int[12];
        intPool[0] = (84 ^ 6) & ~(80 ^ 2);
        intPool[1] = Shift949Strings.decodeShift949("", (byte) 4, 68).length();
        intPool[2] = ShiftedStrings.decodeShiftedLow("", (byte) 4, 67).length();
        intPool[3] = 4 ^ 1;
        intPool[4] = -MidAltStrings.decodeMidAlt("", (byte) 4, 68).length();
        intPool[5] = ShiftedStrings.decodeShiftedHighAlt("", (byte) 4, 71).length();
        intPool[6] = 192 ^ 132;
        intPool[7] = 187 ^ 192 ^ 82 ^ 28;
        intPool[8] = 107 ^ 38;
        intPool[9] = 90 ^ 63 ^ 17 ^ 39;
        intPool[10] = Shift949AltStrings.decodeShift949Alt("", (byte) 4, 69).length() ^ 66 ^ 4;
        intPool[11] = (92 + 14 - -12 + 33 ^ 127 + 140 - 189 + 81);
    }

    private static void initStrings() {
        // The pool is sized from the table, and its one filled slot is read later by getPassword.
        stringPool = new String[intPool[1]];
        stringPool[intPool[0]] = decrypt(sourceNames[intPool[0]], sourceNames[intPool[1]], -7859398669419491341L);
        // The parts are dropped once used and are never read again.
        sourceNames = null;
    }

    // Decodes an embedded string: XOR with a seed mixed with the caller class, then cipher decryption
    // with a key digested from the original seed and the given key part.
    public static String decrypt(String encrypted, String key, long seed) {
        try {
            // The caller's class name feeds the seed, so the same input decodes differently when
            // called from another class.
            StackTraceElement caller = Thread.currentThread().getStackTrace()[intPool[2]];
            caller.getLineNumber();
            String callerClass = caller.getClassName();
            long originalSeed = seed;
            long mixedSeed = seed;
            int lengthRemainder = encrypted.length() % intPool[3];
            String className;
            if (callerClass != null) {
                className = callerClass;
                "".length();
                if (PaddingStrings.decodePadding("", (byte) 83, 65).length() < 0) {
                    return null;
                }
            } else {
                className = "";
            }
            // Addition binds tighter than XOR, so the seed is XORed with the sum of the length
            // remainder and the class-name hash.
            seed = mixedSeed ^ lengthRemainder + className.hashCode();
            char[] decoded = new char[encrypted.length()];
            int index = intPool[4];
            char[] chars = encrypted.toCharArray();
            int length = chars.length;
            int position = intPool[0];
            while (position < length) {
                char current = chars[position];
                index++;
                // Each character is XORed with its running index and with the low 16 bits of the
                // mixed seed, which the char cast keeps.
                decoded[index] = (char) (int) (current ^ index ^ seed);
                position++;
                "".length();
                if (null != null) {
                    return null;
                }
            }
            Charset charset = StandardCharsets.UTF_8;
            byte[] digestNameBytes = new byte[intPool[5]];
            digestNameBytes[intPool[1]] = (byte) intPool[6];
            digestNameBytes[intPool[2]] = (byte) intPool[7];
            new String(digestNameBytes, charset);
            String base64Text = new String(decoded);
            digestNameBytes[intPool[0]] = (byte) intPool[8];
            String digestName = new String(digestNameBytes, charset);
            byte[] cipherNameBytes = new byte[intPool[5]];
            cipherNameBytes[intPool[2]] = (byte) intPool[9];
            cipherNameBytes[intPool[0]] = (byte) intPool[6];
            cipherNameBytes[intPool[1]] = (byte) intPool[10];
            String cipherName = new String(cipherNameBytes, charset);
            // The key is the digest of the unmixed seed's decimal text followed by the key part,
            // cut to a fixed length from the table.
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestName)
                    .digest(String.valueOf(new StringBuilder().append(originalSeed).append(key)).getBytes(charset)),
                    intPool[11]), cipherName);
            Cipher cipher = Cipher.getInstance(cipherName);
            cipher.init(intPool[2], keySpec);
            // The XOR output must be Base64 text, and the deciphered bytes are read as UTF-8.
            return new String(cipher.doFinal(Base64.getDecoder().decode(base64Text.getBytes(charset))), charset);
        } catch (Exception e) {
            // Any failure, including bad Base64 or a wrong key, is printed and yields null.
            e.printStackTrace();
            return null;
        }
    }

    static {
        initIndices();
        parseSourceNames();
        initStrings();
    }
}
