/*
 * Holds a title and subtitle with fade-in, stay and fade-out timings, loads them from a
 * ConfigReader node, and sends them to an online player through TitleAPI. When the class loads, a
 * static block fills a constant table, pulls encrypted key strings from this class's own source
 * file name, and decrypts them into configKeys. fromConfig appends those key strings to a node
 * path to find each setting. send shows the title only when both texts are set, the player is
 * online and the titles feature is on.
 */
package com.prisarel.login;

import com.prisarel.login.core.nLogin;
import com.prisarel.ncore.plugin.bukkit.reflection.packets.TitleAPI;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class TitleMessage {
    /**
     * Both must be non-null for send to do anything; fromConfig fills them with color codes
     * already translated.
     */
    String title, subtitle;
    /**
     * Every method and the instance field defaults index into this table, so it must be filled
     * before anything else runs.
     */
    static int[] constants;
    static String[] encodedKeys, configKeys;
    static {
        initConstants();
        initEncodedKeys();
        initConfigKeys();
    }

    static void initConfigKeys() {
        // Sized constants[12], which is 10; each slot gets one decrypted string taken from a
        // ciphertext and pass pair in encodedKeys plus a fixed seed.
        configKeys = new String[constants[12]];
        configKeys[constants[0]] = decryptTagged(encodedKeys[constants[0]],
                encodedKeys[constants[0 + 3]],
                7421370228656529958L);
        configKeys[constants[3]] = decryptTagged(encodedKeys[constants[1 + 4]],
                encodedKeys[constants[2 + 4]],
                -7945166031542029944L);
        configKeys[constants[5]] = decryptSuffixed(encodedKeys[constants[0 + 7]],
                encodedKeys[constants[1 + 7]],
                6681011071545880581L);
        configKeys[constants[6]] = decryptTagged(encodedKeys[constants[2]],
                encodedKeys[constants[3 + 6]],
                2942826052522934272L);
        configKeys[constants[7]] = decryptTagged(encodedKeys[constants[0 + 10]],
                encodedKeys[constants[1 + 10]],
                -3522959564307185171L);
        configKeys[constants[8]] = decryptTagged(encodedKeys[constants[0 + 12]],
                encodedKeys[constants[1 + 12]],
                -460558645956128427L);
        configKeys[constants[2]] = decryptTagged(encodedKeys[constants[2 + 12]],
                encodedKeys[constants[3 + 12]],
                -4504958901278587489L);
        configKeys[constants[9]] = decryptSuffixed(encodedKeys[constants[0 + 16]],
                encodedKeys[constants[1 + 16]],
                -2291053716703460051L);
        configKeys[constants[10]] = decryptTagged(encodedKeys[constants[0 + 18]],
                encodedKeys[constants[1 + 18]],
                4804339731418176550L);
        configKeys[constants[11]] = decryptTagged(encodedKeys[constants[0 + 20]], encodedKeys[constants[21]],
                -4981709380616906820L);
        // The encoded strings are only needed during this step, so later reads of encodedKeys find
        // null.
        encodedKeys = null;
    }

    /**
     * Builds a digest name and a cipher name from byte constants, keys the cipher with a digest of
     * the seed and pass, and then removes a prefix and a suffix from the text before
     * Base64-decoding and decrypting it.
     */
    public static String decryptSuffixed(String encrypted, String pass, long seed) {
        try {
            byte[] keyBytes = new byte[constants[10]];
            Charset charset = StandardCharsets.UTF_8;
            keyBytes[constants[8]] = (byte) constants[22];
            keyBytes[constants[6]] = (byte) constants[23];
            keyBytes[constants[7]] = (byte) constants[24];
            byte[] alg1 = new byte[constants[6]];
            alg1[constants[3]] = (byte) constants[25];
            alg1[constants[5]] = (byte) constants[26];
            keyBytes[constants[2 + 0]] = (byte) constants[27];
            keyBytes[constants[3 + 6]] = (byte) constants[28];
            alg1[constants[0]] = (byte) constants[29];
            String alg1Str = new String(alg1, charset);
            keyBytes[constants[3 + 0]] = (byte) constants[30];
            keyBytes[constants[0]] = (byte) constants[31];
            keyBytes[constants[5]] = (byte) constants[32];
            String cipherAlg = new String(keyBytes, charset);
            MessageDigest digest = MessageDigest.getInstance(alg1Str);
            // The long is concatenated as decimal text, so seed 6681011071545880581 with pass p
            // hashes the string "6681011071545880581p".
            byte[] keyDigest = digest.digest((seed + pass).getBytes(charset));
            SecretKeySpec keySpec = new SecretKeySpec(keyDigest, cipherAlg);
            Cipher cipher = Cipher.getInstance(cipherAlg);
            // Mode constants[5] is passed straight to Cipher.init, so the cipher is set up in
            // whichever mode that value selects.
            cipher.init(constants[5], keySpec);

            String data = encrypted;
            int len = data.length();
            char[] digitChars = new char[constants[0 + 5]];
            digitChars[constants[0]] = (char) constants[1 + 32];
            digitChars[constants[3]] = (char) constants[33 + 1];
            String digitStr = new String(digitChars);
            // Two characters from the table are parsed as a decimal number that feeds the marker
            // check below.
            int digitVal = Integer.parseInt(digitStr);

            int check = constants[2 + 33];
            // The character checked here decides whether the trailing digit field is one character
            // shorter.
            boolean hasPrefix = data.charAt(len + len * constants[36])
                    == (char) (constants[11] + constants[37] / (digitVal + constants[3]) * constants[12]) + check;

            // the trailing digits give the offset where the payload starts
            data = data.substring(len - (hasPrefix ? constants[5] : constants[5] - constants[3]));
            int metaVal = Integer.parseInt(data);

            // The parsed digits give the number of leading characters to skip before the payload.
            encrypted = encrypted.substring(metaVal);
            len = encrypted.length();
            // The remaining text still carries constants[3] leading characters and the trailing
            // digit field, and both are removed so only the Base64 body is left.
            encrypted = encrypted.substring(constants[3], len - (hasPrefix ? constants[5] : constants[5] - constants[3]));

            byte[] encBytes = encrypted.getBytes(charset);
            byte[] raw = Base64.getDecoder().decode(encBytes);
            byte[] decrypted = cipher.doFinal(raw);
            return new String(decrypted, charset);
        } catch (Exception ex) {
            // Any failure prints the stack trace and returns null, so the matching configKeys slot
            // stays null.
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Undoes a character-wise XOR that depends on the caller's class name, then Base64-decodes and
     * decrypts the result with a key taken from a digest of the seed and pass.
     */
    public static String decryptTagged(String encrypted, String pass, long seed) {
        try {
            // The class name comes from a fixed frame of the current stack, so the same inputs
            // decode differently when called from another class.
            StackTraceElement caller = Thread.currentThread().getStackTrace()[constants[5]];
            caller.getLineNumber();
            String className = caller.getClassName();
            long derived = seed;
            int lineCount = encrypted.length();
            int lineMod = lineCount % constants[8];

            int classHash = className != null ? className.hashCode() : "".hashCode();
            // Example: a 23-character input gives 23 % 5 = 3, so the mask is seed ^ (3 +
            // classHash); the int sum wraps on overflow.
            derived = seed ^ (lineMod + classHash);
            int idx = constants[36];
            char[] buf = new char[encrypted.length()];
            for (char ch : encrypted.toCharArray()) {
                idx++;
                ch ^= idx;
                // The compound XOR on a char keeps only the low 16 bits of the long mask.
                ch ^= derived;
                // idx is incremented before each store, so the first character lands at
                // buf[constants[36] + 1].
                buf[idx] = ch;
            }

            Charset charset = StandardCharsets.UTF_8;
            String tValue = new String(buf);

            byte[] algBytes = new byte[constants[6]];
            algBytes[constants[1 + 4]] = (byte) constants[38];
            algBytes[constants[3 + 0]] = (byte) constants[39];
            algBytes[constants[0]] = (byte) constants[25];
            String algo = new String(algBytes, charset);

            byte[] digestBytes = new byte[constants[6]];
            digestBytes[constants[3]] = (byte) constants[25];
            digestBytes[constants[5]] = (byte) constants[26];
            digestBytes[constants[0]] = (byte) constants[29];
            String digestAlg = new String(digestBytes, charset);

            MessageDigest md = MessageDigest.getInstance(digestAlg);
            byte[] keyData = md.digest((seed + pass).getBytes(charset));
            // Arrays.copyOf keeps the first 8 digest bytes and would pad with zeros if the digest
            // were shorter.
            byte[] keySlice = Arrays.copyOf(keyData, constants[10]);

            SecretKeySpec keySpec = new SecretKeySpec(keySlice, algo);
            Cipher cipher = Cipher.getInstance(algo);
            cipher.init(constants[5], keySpec);

            byte[] encBytes = tValue.getBytes(charset);
            byte[] raw = Base64.getDecoder().decode(encBytes);
            byte[] decrypted = cipher.doFinal(raw);
            return new String(decrypted, charset);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Instance initializers run after the static block, so these defaults are 0, 30 and 6 unless
     * the config overrides them.
     */
    int fadeIn = constants[0];
    int stay = constants[1];
    int fadeOut = constants[2];

    // the encrypted keys are stored in the source file name
    static void initEncodedKeys() {
        Throwable throwable = new Exception();
        // Frame 0 of a fresh exception is this method, so the file name read here is this class's
        // source file name.
        StackTraceElement caller = throwable.getStackTrace()[constants[0]];
        String cname = caller.getFileName();
        int idxStart = cname.indexOf(KeyStringDecoder.decodeHighAlt("", (byte) 1, 71));
        int idxEnd = cname.lastIndexOf(EndMarkerDecoder.decode("", (byte) 1, 69));
        // The text between the start marker (skipping constants[3] characters) and the last end
        // marker is split into the encoded strings.
        encodedKeys = cname.substring(idxStart + constants[0 + 3], idxEnd)
                .split(SeparatorDecoder.decode("", (byte) 1, 68));
    }

    static void initConstants() {
        constants = new int[40];
        constants[0] = 0;
        constants[1] = 30;
        constants[2] = 6;
        // Some entries are the lengths of decoded strings, so their values are only known at run
        // time.
        constants[3] = ByteProbeI.decryptShift127Copy("", (byte) 99, 67).length();
        constants[4] = 38;
        constants[5] = StringDecoderE.decodeOffset127("", (byte) 99, 67).length();
        constants[6] = ByteProbeE.shiftBack1212("", (byte) 99, 70).length();
        constants[7] = 4;
        constants[8] = 5;
        constants[9] = 7;
        constants[10] = 8;
        constants[11] = 9;
        constants[12] = 10;
        constants[13] = 11;
        constants[14] = 12;
        constants[15] = 13;
        constants[16] = 14;
        constants[17] = 15;
        constants[18] = 16;
        constants[19] = 17;
        constants[20] = 18;
        constants[21] = 19;
        constants[22] = 105;
        constants[23] = 119;
        constants[24] = 102;
        constants[25] = 68;
        constants[26] = 53;
        constants[27] = 115;
        constants[28] = 104;
        constants[29] = 77;
        constants[30] = 108;
        constants[31] = 66;
        constants[32] = 111;
        constants[33] = 50;
        constants[34] = 57;
        constants[35] = 55;
        // Stored negated; decryptTagged starts its index counter here and the suffix check
        // multiplies by it.
        constants[36] = -ByteProbeJ.decodeOffset127("", (byte) 99, 65).length();
        constants[37] = 60;
        constants[38] = 83;
        constants[39] = 69;
    }

    public TitleMessage() {
    }

    public TitleMessage(LoginAction action, String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
    }

    /**
     * The lookup keys are node plus a decrypted suffix, so every lookup depends on configKeys
     * having been decrypted.
     */
    public static TitleMessage fromConfig(String node, ConfigReader reader) {
        // Both required keys must exist, otherwise the shared AuthManager.defaultTitle is returned
        // and nothing is read.
        if (reader.contains2(node + configKeys[constants[0]]) && reader.contains2(node + configKeys[constants[3]])) {
            TitleMessage message = new TitleMessage();
            // The alternate color character comes from constants[4], and the text is read from
            // keys other than the two checked above.
            message.title = ChatColor.translateAlternateColorCodes(
                    (char) constants[1 + 3], reader.getString(node + configKeys[constants[5]]));
            message.subtitle = ChatColor.translateAlternateColorCodes(
                    (char) constants[1 + 3], reader.getString(node + configKeys[constants[6]]));
            // Each timing is replaced only when its own key is present; otherwise the default from
            // field initialization is kept.
            if (reader.contains2(node + configKeys[constants[7]])) {
                message.fadeIn = reader.getInt(node + configKeys[constants[8]]);
            }
            if (reader.contains2(node + configKeys[constants[2]])) {
                message.stay = reader.getInt(node + configKeys[constants[9]]);
            }
            if (reader.contains2(node + configKeys[constants[10]])) {
                message.fadeOut = reader.getInt(node + configKeys[constants[11]]);
            }
            return message;
        }
        return AuthManager.defaultTitle;
    }

    public void send(Player player) {
        // A message with no text is skipped without an error.
        if (title == null || subtitle == null) {
            return;
        }
        if (player != null && player.isOnline()) {
            // Titles go out only when the TITLES flag is on and the core registry is not disabled.
            if (FeatureFlags.TITLES.isEnabled() && !nLogin.registry.isDisabled()) {
                TitleAPI.sendTitle(player, fadeIn, stay, fadeOut, title, subtitle);
            }
        }
    }
}
