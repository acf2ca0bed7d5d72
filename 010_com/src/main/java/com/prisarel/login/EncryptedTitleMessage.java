/*
 * Builds a title and subtitle with fade-in, stay and fade-out times from a KeyedCipher config and
 * sends them to a player who has not yet logged in. The static block must run its three steps in
 * order: initConstants fills the int table that everything else indexes, loadFileSegments then
 * splits the class's source file name, and initDecryptedStrings turns those segments and three
 * literals into the ten key suffixes that parseTitle appends to its prefix. The instance timing
 * fields also read the table, so they depend on the static setup having finished first.
 */
package com.prisarel.login;

import com.prisarel.login.core.nLogin;
import com.prisarel.ncore.plugin.bukkit.reflection.packets.TitleAPI;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class EncryptedTitleMessage {

    private static String[] fileSegments;
    private static int[] constants;
    private static String[] decryptedStrings;

    private static boolean isNull(Object o) {
        return o == null;
    }

    private static boolean isNotNull(Object o) {
        return o != null;
    }

    static {
        initConstants();
        loadFileSegments();
        initDecryptedStrings();
    }


    /**
     * Default timings from the table are fadeIn 0, stay 30 and fadeOut 6; parseTitle overrides
     * each one only when its key exists.
     */
    private int fadeIn = constants[0];
    private int stay = constants[1];
    private int fadeOut = constants[2];
    private String title;
    private String subtitle;

    /**
     * The context argument is not stored, so titles built here keep the default timings.
     */
    public EncryptedTitleMessage(LoginPluginContext context, String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
    }

    public EncryptedTitleMessage() {
    }

    private static boolean isNotZero(int value) {
        return value != 0;
    }

    private static boolean isZero(int value) {
        return value == 0;
    }

    /**
     * Hashes the string form of keyPrefix followed by salt, keeps the first 8 bytes
     * (constants[10]) as the key, and decrypts with mode 2 (constants[5]), which is
     * Cipher.DECRYPT_MODE. Only the text after the first colon is Base64-decoded; a ciphertext
     * with no colon throws on index 1, which the catch turns into null.
     */
    public static String decryptString(String ciphertext, String salt, Object keyPrefix) {
        try {
            // An empty path has no parent, so this is null, and the child File built from it
            // resolves against the working directory.
            File file = new File("").getParentFile();
            String algorithm = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String transformation = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(
                    MessageDigest.getInstance(algorithm).digest(String.valueOf(keyPrefix + salt).getBytes(StandardCharsets.UTF_8)), constants[10]),
                    transformation
            );
            File guardDir = new File(file, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(constants[5], key);
            // Only decrypts when the guard directory exists relative to the working directory
            return isNotZero(guardDir.exists() ? 1 : 0) ? new String(cipher.doFinal(Base64.getDecoder().decode(ciphertext.split("\\:")[constants[3]].getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8) : null;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * A title is built only when both prefix+decryptedStrings[0] and prefix+decryptedStrings[1]
     * exist; title and subtitle are then read from suffixes 2 and 3 and colour-translated using
     * character 38. Each timing is an existence check followed by a read: fadeIn checks 4 and
     * reads 5, stay checks 6 and reads 7, fadeOut checks 8 and reads 9. When either first check
     * fails, the shared TitleDefaults.DEFAULT is returned.
     */
    public static EncryptedTitleMessage parseTitle(String prefix, KeyedCipher cfg) {
        if (isNotZero(cfg.hasKey(String.valueOf(new StringBuilder().append(prefix).append(decryptedStrings[constants[0]]))) ? 1 : 0) && isNotZero(cfg.hasKey(String.valueOf(new StringBuilder().append(prefix).append(decryptedStrings[constants[3]]))) ? 1 : 0)) {
            EncryptedTitleMessage t = new EncryptedTitleMessage();
            t.title = ChatColor.translateAlternateColorCodes((char)constants[4], cfg.getString(String.valueOf(new StringBuilder().append(prefix).append(decryptedStrings[constants[5]]))));
            t.subtitle = ChatColor.translateAlternateColorCodes((char)constants[4], cfg.getString(String.valueOf(new StringBuilder().append(prefix).append(decryptedStrings[constants[6]]))));
            if (isNotZero(cfg.hasKey(String.valueOf(new StringBuilder().append(prefix).append(decryptedStrings[constants[7]]))) ? 1 : 0)) {
                t.fadeIn = cfg.getInt(String.valueOf(new StringBuilder().append(prefix).append(decryptedStrings[constants[8]])));
            }
            if (isNotZero(cfg.hasKey(String.valueOf(new StringBuilder().append(prefix).append(decryptedStrings[constants[2]]))) ? 1 : 0)) {
                t.stay = cfg.getInt(String.valueOf(new StringBuilder().append(prefix).append(decryptedStrings[constants[9]])));
            }
            if (isNotZero(cfg.hasKey(String.valueOf(new StringBuilder().append(prefix).append(decryptedStrings[constants[10]]))) ? 1 : 0)) {
                t.fadeOut = cfg.getInt(String.valueOf(new StringBuilder().append(prefix).append(decryptedStrings[constants[11]])));
            }
            return t;
        } else {
            return TitleDefaults.DEFAULT;
        }
    }

    // The key material is carried in the source file name, between marker characters
    private static void loadFileSegments() {
        // Frame 0 is this method, so this is the name of the source file that declares the class.
        String cf = new Exception().getStackTrace()[constants[0]].getFileName();
        // The segment list runs from one past the first marker character up to the last marker,
        // split on a third marker; initDecryptedStrings reads indexes 0 to 20, so a name yielding
        // fewer than 21 segments fails during class initialisation.
        fileSegments = cf.substring(cf.indexOf("\u00e4") + constants[3], cf.lastIndexOf("\u00fc")).split("\u00f6");
    }

    private static void initDecryptedStrings() {
        // The ten slots hold the results; a failed decryption leaves null in its slot.
        decryptedStrings = new String[constants[12]];
        // Each of the first seven calls uses three consecutive segments as ciphertext, salt and
        // key prefix, from segments 0 to 2 through segments 18 to 20.
        decryptedStrings[constants[0]] = decryptString(fileSegments[constants[0]], fileSegments[constants[3]], fileSegments[constants[5]]);
        decryptedStrings[constants[3]] = decryptString(fileSegments[constants[6]], fileSegments[constants[7]], fileSegments[constants[8]]);
        decryptedStrings[constants[5]] = decryptOffsetString(fileSegments[constants[2]], fileSegments[constants[9]], fileSegments[constants[10]]);
        decryptedStrings[constants[6]] = decryptString(fileSegments[constants[11]], fileSegments[constants[12]], fileSegments[constants[13]]);
        decryptedStrings[constants[7]] = decryptString(fileSegments[constants[14]], fileSegments[constants[15]], fileSegments[constants[16]]);
        decryptedStrings[constants[8]] = decryptOffsetString(fileSegments[constants[17]], fileSegments[constants[18]], fileSegments[constants[19]]);
        decryptedStrings[constants[2]] = decryptOffsetString(fileSegments[constants[20]], fileSegments[constants[21]], fileSegments[constants[22]]);
        decryptedStrings[constants[9]] = decryptString("PRISAREL_OBF:yKVvANi9/V/bLKYiVJucL8jTRi9TGQbM", "BcCgz", "ZmQzNDRudWxsZmQzNDQ=");
        decryptedStrings[constants[10]] = decryptString("PRISAREL_OBF:2UpNRtb7V8tO9nbudU4NdA==", "moMAb", "MGJlMjRudWxsMGJlMjQ=");
        decryptedStrings[constants[11]] = decryptString("PRISAREL_OBF:KuY4haXZYILLTzfXFBd4ug==", "aGotH", "MWJkM2JudWxsMWJkM2I=");
        // Releases the segments once they have been consumed, so they cannot be decrypted again
        // later.
        fileSegments = null;
    }

    private static void initConstants() {
        constants = new int[23];
        constants[0] = 0;
        constants[1] = 30;
        constants[2] = 6;
        constants[3] = 1;
        constants[4] = 38;
        constants[5] = 2;
        constants[6] = 3;
        constants[7] = 4;
        constants[8] = 5;
        constants[9] = 120 ^ 127;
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
        constants[22] = 20;
    }

    public void showTitleTo(Player player) {
        // The player null check comes before isOnline so that short-circuiting prevents a null
        // dereference; sending also requires the login-title message to be enabled and the status
        // to be not logged in.
        if (isNotNull(this.title) && !isNull(this.subtitle) && isNotNull(player) && isNotZero(player.isOnline() ? 1 : 0) && isNotZero(LoginStateChecker.isEnabled(MessageKeys.LOGIN_TITLE) ? 1 : 0) && isZero(nLogin.STATUS.isLoggedIn() ? 1 : 0)) {
            TitleAPI.sendTitle(player, this.fadeIn, this.stay, this.fadeOut, this.title, this.subtitle);
        }
    }

    /**
     * Decrypts with the second Base64-named transformation, keyed by the whole digest of keyPrefix
     * plus salt rather than an 8-byte prefix.
     */
    public static String decryptOffsetString(String ciphertext, String salt, Object keyPrefix) {
        try {
            File file = new File("").getParentFile();
            String algorithm = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String transformation = new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance(algorithm).digest(String.valueOf(new StringBuilder().append(keyPrefix).append(salt)).getBytes(StandardCharsets.UTF_8)), transformation);
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(constants[5], key);
            String payload = ciphertext.split("\\:")[constants[3]];
            File guardDir = new File(file, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            // A leading "T" marks a two-digit offset suffix instead of a one-digit one.
            boolean tagged = payload.startsWith("T");
            // The payload ends with the offset at which the encoded data starts
            int suffixLength = (isNotZero(tagged ? 1 : 0) ? constants[5] : constants[3]);
            int shiftAmount = Integer.parseInt(payload.substring(payload.length() - suffixLength));
            String shifted = payload.substring(shiftAmount);
            // Appends the int 3 ^ 4, which is 7, as text.
            String padded = shifted + (3 ^ constants[7]);
            // When the directory exists, the decoded text is shifted minus its first character and
            // its suffix: "pq_WXYZ2" shifts by 2 to "_WXYZ2", which gives "WXYZ", and the tagged
            // form "Tq_WXYZ02" gives the same result. Otherwise it decodes padded with 4
            // characters cut from the end, or 8 characters when tagged.
            return isNotZero(guardDir.exists() ? 1 : 0) ? new String(cipher.doFinal(Base64.getDecoder().decode(shifted.substring(constants[3], shifted.length() - (isNotZero(tagged ? 1 : 0) ? constants[5] : constants[3])).getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8) : new String(cipher.doFinal(Base64.getDecoder().decode(padded.substring(constants[0], padded.length() - (isZero(tagged ? 1 : 0) ? constants[7] : constants[10])).getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
