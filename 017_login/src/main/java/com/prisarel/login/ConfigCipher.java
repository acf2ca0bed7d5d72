/*
 * Holds a static decrypt routine and a module subclass whose constructor passes entries of a
 * static string array to its base. decrypt first XORs the input characters with a seed built from
 * k, the input length and the calling class name. It then Base64-decodes the result and runs it
 * through a Cipher keyed by a truncated MessageDigest of k followed by key. The digest and cipher
 * names are built from bytes at run time.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class ConfigCipher extends BukkitAuthModule {
    /**
     * Shared integer table read by every other static member and by decrypt; filled once by
     * initIndexes at class load.
     */
    private static int[] indexes;
    /**
     * Runs only after the static block, so indexes is filled and decoded is allocated before these
     * array reads.
     */
    public ConfigCipher(nLoginBukkit plugin) {
        super(plugin,
                ConfigKeys.CONFIG_CIPHER,
                decoded[indexes[0]],
                decoded[indexes[1]],
                decoded[indexes[2]],
                null);
    }
    static {
        // indexes must be filled first because splitFileName and initDecoded both read it;
        // reordering would dereference a null array.
        initIndexes();
    splitFileName();
    initDecoded();}

    private static void initDecoded() {
        decoded = new String[indexes[3]];
    }

    private static void splitFileName() {
        // Takes the file name of the stack frame chosen by indexes[0], so the result depends on
        // which frame that slot selects.
        String fullFileName = new Exception().getStackTrace()[indexes[0]].getFileName();
        // Keeps the text between the first marker, shifted by indexes[1], and the last marker.
        // substring throws if the last marker is missing or comes before the start.
        String relevantPart = fullFileName.substring(
            fullFileName.indexOf(ByteStringDecoder2.decodeOffset1212Alt("", (byte) 71, 70)) + indexes[1],
            fullFileName.lastIndexOf(ByteProbeG.decodeOffset949("", (byte) 71, 68))
        );
        // Splits that text on a decoded separator; the pieces go into parts.
        parts = relevantPart.split(ByteArrayDecoder.decodeOffsetSmall("", (byte) 71, 65));
    }

    private static void initIndexes() {
        // Thirteen slots, each fixed at class load from constant arithmetic or from the length of
        // a decoder result.
        indexes = new int[13];
        indexes[0] = (33 ^ 102 ^ (120 ^ 9)) & (181 ^ 163 ^ (125 ^ 93) ^ -Base64Decoder.decryptWide("", (byte) 120, 69).length());
        indexes[1] = ByteProbeG.decodeOffset949("", (byte) 120, 68).length();
        indexes[2] = ByteProbeI.decryptShift949("", (byte) 120, 68).length();
        indexes[3] = ConstantProbeJ.shiftBack949("", (byte) 120, 69).length();
        indexes[4] = 152 ^ 188 ^ (103 ^ 71);
        indexes[5] = 170 ^ 175;
        indexes[6] = -ByteProbeE.shiftBack949("", (byte) 120, 68).length();
        indexes[7] = 36 ^ 65 ^ (186 ^ 155);
        indexes[8] = 17 ^ 124 ^ (98 ^ 58);
        indexes[9] = 87 + 67 - -24 + 30 ^ 154 + 131 - 198 + 70;
        indexes[10] = 166 + 159 - 294 + 170 ^ 83 + 92 - 92 + 71;
        indexes[11] = 220 ^ 153;
        indexes[12] = 25 + 57 - 25 + 75 ^ 81 + 40 - 31 + 50;
    }

    /**
     * Allocated in initDecoded with indexes[3] slots.
     */
    private static String[] decoded;
    /**
     * Pieces of the file-name text produced by splitFileName.
     */
    private static String[] parts;

    // Unscrambles the input with a caller-dependent XOR, then decrypts it with a key derived from k and key.
    public static String decrypt(String toDecrypt, String key, long k) {
        try {
            // The frame at indexes[2] is taken as the caller, so the seed changes if decrypt is
            // reached through a different call path or wrapper.
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            StackTraceElement caller = stackTrace[indexes[2]];
            caller.getLineNumber();
            String callerClass = caller.getClassName();

            String className;
            if (callerClass != null) {
                className = callerClass;
                // Returns null when the constant expression equals the negated decoder length;
                // otherwise className stays the caller's class.
                if (((15 ^ 52) & ~(176 ^ 139)) == -CheckStringDecoder.decodeCheck("", (byte) 90, 71).length()) {
                    return null;
                }
            } else {
                // A null class name falls back to an empty name instead of failing.
                className = "";
            }
            // The input length modulo indexes[5], plus the class name hash, is XORed into k. The
            // same text therefore unscrambles correctly only when called from the same class.
            long seed = k ^ (toDecrypt.length() % indexes[5] + className.hashCode());
            char[] chars = new char[toDecrypt.length()];
            // charPos is pre-incremented before each write, so it must start one below the first
            // slot of chars.
            int charPos = indexes[6];
            char[] charArray = toDecrypt.toCharArray();
            int length = charArray.length;
            int i = indexes[0];
            char c;
            while (i < length) {
                c = charArray[i];
                // Each char is XORed with its output position and seed; the cast to char keeps
                // only the low 16 bits.
                chars[++charPos] = (char) (c ^ charPos ^ seed);
                ++i;
                // Constant guard inside the loop; a nonzero result aborts with null.
                if (((167 + 135 - 114 + 23 ^ 33 + 63 - -45 + 5) & (248 ^ 128 ^ (130 ^ 187)
                        ^ -LoopStringDecoder.decodeLoop("", (byte) 90, 65).length())) != 0) {
                    return null;
                }
            }

            // iv is reused, so the bytes written before the first String is built stay part of the
            // later digest name.
            byte[] iv = new byte[indexes[3]];
            iv[indexes[1]] = (byte) indexes[7];
            iv[indexes[2]] = (byte) indexes[8];
            new String(iv, StandardCharsets.UTF_8);
            String input = new String(chars);
            iv[indexes[0]] = (byte) indexes[9];
            String secretKeySpec = new String(iv, StandardCharsets.UTF_8);
            byte[] paramSpec = new byte[indexes[3]];
            paramSpec[indexes[2]] = (byte) indexes[10];
            paramSpec[indexes[0]] = (byte) indexes[7];
            paramSpec[indexes[1]] = (byte) indexes[11];
            String aesSpec = new String(paramSpec, StandardCharsets.UTF_8);
            MessageDigest instance = MessageDigest.getInstance(secretKeySpec);
            MessageDigest sha = instance;
            // Key material is the digest of k's decimal text followed by key; for example, k=5 and
            // key "ab" hash the text "5ab".
            byte[] digest = sha.digest((k + key).getBytes(StandardCharsets.UTF_8));
            // Arrays.copyOf truncates or zero-pads the digest to indexes[12] bytes; cipher.init
            // rejects a length its algorithm does not accept.
            byte[] aes = Arrays.copyOf(digest, indexes[12]);
            SecretKeySpec keySpec = new SecretKeySpec(aes, aesSpec);
            Cipher instance2 = Cipher.getInstance(aesSpec);
            Cipher cipher = instance2;
            // The cipher mode constant comes from indexes[2].
            cipher.init(indexes[2], keySpec);

            // Base64 decoding runs after the XOR pass, so the unscrambled chars must form valid
            // Base64.
            byte[] decoded8 = Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8));
            return new String(cipher.doFinal(decoded8), StandardCharsets.UTF_8);
        } catch (Exception exception) {
            // Any failure, such as bad Base64, padding or key errors, or a short stack, is printed
            // and turned into null, so callers must handle null.
            exception.printStackTrace();
            return null;
        }
    }

}
