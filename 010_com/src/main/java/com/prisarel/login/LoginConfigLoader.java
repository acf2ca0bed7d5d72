package com.prisarel.login;

import com.prisarel.login.bungee.nLoginBungee;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Holds the settings as static fields. The static initializer fills them with defaults, and
 * loadSettings overwrites them from the data file.
 */
public class LoginConfigLoader {

    public static List<String> whitelistEntries;
    public static boolean autoRegister;
    public static List<String> blockedCommands;
    public static boolean encryptedPasswords;
    public static boolean useMysql;

    private static String[] decryptedStrings;
    private static String[] stringParts;
    private static int[] intConstants;
    public static List<String> ignoredUsers;
    public static boolean forceOnline;

    private static boolean intToBoolean(int value) {
        return value != 0;
    }

    private static boolean isZero(int value) {
        return value == 0;
    }

    /**
     * Returns null and prints the stack trace on any failure. This covers input with no colon, a
     * non-numeric trailing offset, bad Base64 and a wrong key, so callers can end up storing null.
     */
    public static String decryptLegacyValue(String encrypted, String salt, Object password) {
        try {
            // new File("") has no parent, so this is null and the marker below resolves against
            // the working directory.
            File serverRoot = new File("").getParentFile();
            String digestAlgorithm = new String(Base64.getDecoder().decode(("TUQ1").getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String cipherAlgorithm = new String(Base64.getDecoder().decode(("Qmxvd2Zpc2g=").getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            // The key is the digest of password and salt concatenated as strings, so a null
            // password contributes the text "null".
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance(digestAlgorithm).digest(String.valueOf(password + salt).getBytes(StandardCharsets.UTF_8)), cipherAlgorithm);
            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            // Takes the segment after the first colon and ignores anything after a second colon.
            String actualEncrypted = encrypted.split("\\:")[intConstants[1]];
            String realEncryptedPart;
            File marker = new File(serverRoot, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            // the trailing one or two digits give the offset at which the payload starts
            String sign = actualEncrypted.substring(actualEncrypted.length() - (actualEncrypted.startsWith("T") ? intConstants[2] : intConstants[1]));
            // For example, a segment not starting with "T" and ending in "7" takes offset 7. One
            // starting with "T" and ending in "12" takes offset 12.
            int index = Integer.parseInt(sign);
            // The two branches trim the payload differently, so the same input decodes differently
            // depending on whether the marker exists.
            if (intToBoolean(marker.exists() ? 1 : 0)) {
                realEncryptedPart = actualEncrypted.substring(index);
                return new String(cipher.doFinal(Base64.getDecoder().decode(realEncryptedPart.substring(intConstants[1], realEncryptedPart.length() - (actualEncrypted.startsWith("T") ? intConstants[2] : intConstants[1])).getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }
            // Appends a derived digit before trimming, so the trim below removes it together with
            // the trailing offset digits.
            realEncryptedPart = String.valueOf(actualEncrypted.substring(index) + (intConstants[3] ^ 4));
            realEncryptedPart = realEncryptedPart.substring(intConstants[0], realEncryptedPart.length() - (actualEncrypted.startsWith("T") ? intConstants[8] : intConstants[4]));
            return new String(cipher.doFinal(Base64.getDecoder().decode(realEncryptedPart.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static void migrateLegacyFile(nLoginBungee plugin) {
        File oldConfig = new File(plugin.getDataFolder(), decryptedStrings[intConstants[25]]);
        File newConfig = new File(plugin.getDataFolder(), decryptedStrings[intConstants[26]]);
        if (intToBoolean(oldConfig.exists() ? 1 : 0)) {
            // The renameTo result is ignored. If the rename fails, the old file stays and
            // loadSettings reads or creates the new name anyway.
            oldConfig.renameTo(newConfig);
        }
    }

    public static String decryptValue(String encrypted, String algorithm, Object password) {
        try {
            File serverRoot = new File("").getParentFile();
            String digestAlgorithm = new String(Base64.getDecoder().decode(("TUQ1").getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String cipherAlgorithm = new String(Base64.getDecoder().decode(("REVT").getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            // Only the first intConstants[8] bytes of the digest are kept, to match the key length
            // the cipher accepts.
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestAlgorithm).digest(String.valueOf(password + algorithm).getBytes(StandardCharsets.UTF_8)), intConstants[8]), cipherAlgorithm);
            File marker = new File(serverRoot, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            // Without the marker, every value decrypted here is null, including the file and key
            // names loadSettings relies on.
            if (!marker.exists()) {
                return null;
            }
            String values = encrypted.split("\\:")[intConstants[1]];
            return new String(cipher.doFinal(Base64.getDecoder().decode(values.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public static void loadSettings(nLoginBungee plugin) {
        // Runs first so that a legacy file is under the new name before the store opens it.
        migrateLegacyFile(plugin);
        EncryptedFileStore data = new EncryptedFileStore(decryptedStrings[intConstants[0]], plugin.getDataFolder());
        // A missing file is seeded with default content. The check below runs again, so if the
        // write fails, loading is skipped and the static defaults stay.
        if (isZero(data.fileExists() ? 1 : 0)) {
            data.writeContent(decryptedStrings[intConstants[1]]);
        }
        if (intToBoolean(data.fileExists() ? 1 : 0) && intToBoolean(data.hasData() ? 1 : 0)) {
            // Each setting accepts either of two keys, checked in order. If neither is present,
            // the static initializer's value is kept.
            if (intToBoolean(data.hasKey(decryptedStrings[intConstants[2]]) ? 1 : 0)) {
                ignoredUsers = data.getStringList(decryptedStrings[intConstants[3]]);
            } else if (intToBoolean(data.hasKey(decryptedStrings[intConstants[4]]) ? 1 : 0)) {
                ignoredUsers = data.getStringList(decryptedStrings[intConstants[5]]);
            }
            if (intToBoolean(data.hasKey(decryptedStrings[intConstants[6]]) ? 1 : 0)) {
                blockedCommands = data.getStringList(decryptedStrings[intConstants[7]]);
            } else if (intToBoolean(data.hasKey(decryptedStrings[intConstants[8]]) ? 1 : 0)) {
                blockedCommands = data.getStringList(decryptedStrings[intConstants[9]]);
            }
            if (intToBoolean(data.hasKey(decryptedStrings[intConstants[10]]) ? 1 : 0)) {
                // When the key is present but has no value, the default is
                // intToBoolean(intConstants[0]).
                useMysql = data.getValue(decryptedStrings[intConstants[11]], intToBoolean(intConstants[0]));
            } else if (intToBoolean(data.hasKey(decryptedStrings[intConstants[12]]) ? 1 : 0)) {
                useMysql = data.getValue(decryptedStrings[intConstants[13]], intToBoolean(intConstants[0]));
            }
            if (intToBoolean(data.hasKey(decryptedStrings[intConstants[14]]) ? 1 : 0)) {
                forceOnline = data.getValue(decryptedStrings[intConstants[15]], intToBoolean(intConstants[1]));
            } else if (intToBoolean(data.hasKey(decryptedStrings[intConstants[16]]) ? 1 : 0)) {
                forceOnline = data.getValue(decryptedStrings[intConstants[17]], intToBoolean(intConstants[1]));
            }
            // Unlike the settings above, these three are always assigned, falling back to the
            // given defaults when their keys are absent.
            whitelistEntries = data.getStringListOrDefault(decryptedStrings[intConstants[18]], new ArrayList<>(Arrays.asList(
                    decryptedStrings[intConstants[19]],
                    decryptedStrings[intConstants[20]],
                    decryptedStrings[intConstants[21]],
                    decryptedStrings[intConstants[22]]
            )));
            // The default is true because intConstants[1] is 1.
            encryptedPasswords = data.getValue(decryptedStrings[intConstants[23]], intToBoolean(intConstants[1]));
            autoRegister = data.getValue(decryptedStrings[intConstants[24]], intToBoolean(intConstants[1]));
        }
    }

    // the encrypted string parts are carried in this class's source file name
    private static void initStringParts() {
        // Element intConstants[0] of a freshly built trace is this method's own frame. Its file
        // name is null without debug info, which would fail class initialization.
        String fileName = new Exception().getStackTrace()[intConstants[0]].getFileName();
        // Takes the text after the first "ä" and before the last "ü". A name lacking either marker
        // makes substring throw.
        stringParts = fileName.substring(fileName.indexOf("ä") + intConstants[1], fileName.lastIndexOf("ü")).split("ö");
    }

    private static void initIntConstants() {
        // Sized to cover every index used by the other initializers. The decryptedStrings length
        // also comes from here.
        intConstants = new int[30];
        intConstants[0] = ((0xf ^ 0x41) & ~(0x2d ^ 0x63));
        // The string lengths give 1, 2 and 3.
        intConstants[1] = (" ".length());
        intConstants[2] = ("  ".length());
        intConstants[3] = ("   ".length());
        intConstants[4] = ((0x31 ^ 0x35));
        intConstants[5] = (0x38 ^ 0x3d);
        intConstants[6] = ((0x58 ^ 0x69) ^ (0x76 ^ 0x41));
        intConstants[7] = (0x11 ^ 0x16);
        intConstants[8] = ((0xb8 ^ 0xbd) ^ (0x9d ^ 0x90));
        intConstants[9] = ((1 ^ 0x63) ^ (0x30 ^ 0x5b));
        intConstants[10] = (0x49 ^ 0x51) ^ (0x56 ^ 0x44);
        intConstants[11] = (0x3e ^ 0x6a) ^ (0xea ^ 0xb5);
        intConstants[12] = (79 + 20 - -30 + 0) ^ (6 + 36 - -52 + 47);
        intConstants[13] = (0 ^ 0xd);
        intConstants[14] = ((9 ^ 0x5c) ^ (0xfc ^ 0xa7));
        intConstants[15] = (0x5c ^ 0x40) ^ (0x36 ^ 0x25);
        intConstants[16] = (0x92 ^ 0x82);
        intConstants[17] = (0x16 ^ 7);
        intConstants[18] = ((0x95 ^ 0xba) ^ (0x7c ^ 0x41));
        intConstants[19] = (114 + 96 - 161 + 126) ^ (135 + 71 - 88 + 70);
        intConstants[20] = (114 + 91 - 140 + 82) ^ (102 + 109 - 204 + 128);
        intConstants[21] = (0x1f ^ 6) ^ (0x61 ^ 0x6d);
        intConstants[22] = (0x89 ^ 0x9f);
        intConstants[23] = (0x1a ^ 0x39) ^ (0x1a ^ 0x2e);
        intConstants[24] = (0x10 ^ 8);
        intConstants[25] = (0xab ^ 0xb2);
        intConstants[26] = (86 + 129 - 88 + 9) ^ (62 + 6 - 35 + 113);
        intConstants[27] = (0x83 ^ 0x98);
        intConstants[28] = (0x92 ^ 0x8e);
        intConstants[29] = ((0xac ^ 0xb1));
    }

    /**
     * Must run after initStringParts, because stringParts is cleared at the end. Calling this
     * again would throw a NullPointerException.
     */
    private static void initDecryptedStrings() {
        decryptedStrings = new String[intConstants[29]];
        decryptedStrings[intConstants[0]] = decryptValue(stringParts[intConstants[0]], stringParts[intConstants[1]], stringParts[intConstants[2]]);
        decryptedStrings[intConstants[1]] = decryptValue(stringParts[intConstants[3]], stringParts[intConstants[4]], stringParts[intConstants[5]]);
        decryptedStrings[intConstants[2]] = decryptValue(stringParts[intConstants[6]], stringParts[intConstants[7]], stringParts[intConstants[8]]);
        decryptedStrings[intConstants[3]] = decryptValue(stringParts[intConstants[9]], stringParts[intConstants[10]], stringParts[intConstants[11]]);
        decryptedStrings[intConstants[4]] = decryptValue(stringParts[intConstants[12]], stringParts[intConstants[13]], stringParts[intConstants[14]]);
        decryptedStrings[intConstants[5]] = decryptLegacyValue(stringParts[intConstants[15]], stringParts[intConstants[16]], stringParts[intConstants[17]]);
        decryptedStrings[intConstants[6]] = decryptValue("PRISAREL_OBF:GHelEIGTq9hSHa/oKzU9z9l22HMahf1N", "cXXCJ", "N2Q3ZTludWxsN2Q3ZTk=");
        decryptedStrings[intConstants[7]] = decryptValue("PRISAREL_OBF:R+PQM4jw85gCDUwE9y/uE0H1kzi4J95u", "HgRkS", "YzE2MDBudWxsYzE2MDA=");
        decryptedStrings[intConstants[8]] = decryptValue("PRISAREL_OBF:SrTVgaf8vmRjoR+gEibrPjzobkgdWuGAmqi/W4xt2Ng=", "TNdqS", "MjJmZDhudWxsMjJmZDg=");
        decryptedStrings[intConstants[9]] = decryptLegacyValue("PRISAREL_OBF:FiXfj7766TmyzDVndHkOePyab7fsBmlkHfRueW8Qu8g7t8=2", "czase", "ODA3MGNudWxsODA3MGM=");
        decryptedStrings[intConstants[10]] = decryptLegacyValue("PRISAREL_OBF:FwkdFEAXEkDLQNoVIreAOcqVnN5JtPYA==9", "JErtK", "Zjc1NTRudWxsZjc1NTQ=");
        decryptedStrings[intConstants[11]] = decryptValue("PRISAREL_OBF:sv90On0WTypXGy0Df+WxpQ==", "mYjcp", "MzcyYjBudWxsMzcyYjA=");
        decryptedStrings[intConstants[12]] = decryptLegacyValue("PRISAREL_OBF:TsoVoEykiisTFNgCFNZVZDe5zMsG+GdoGH0XaJ/KIW8v6srIwpMxMPlCbxi0Nqw=19", "yVHOF", "NjIwNDludWxsNjIwNDk=");
        decryptedStrings[intConstants[13]] = decryptLegacyValue("PRISAREL_OBF:FboiNbALkVf1i1nD6tdLEk1MnzSx2IM8DIfqVyoLEmkWdowRp/AW4=9", "SmYEi", "ZDYzOTVudWxsZDYzOTU=");
        decryptedStrings[intConstants[14]] = decryptValue("PRISAREL_OBF:k1byekOMmkPE+ZWNLEFZbkBvblFaC3BZ", "pldKg", "YmFjNjdudWxsYmFjNjc=");
        decryptedStrings[intConstants[15]] = decryptValue("PRISAREL_OBF:UXG+mx5ONnH+I6374yyt07Tzlmuirqt2", "XBUXj", "ZTU1MGNudWxsZTU1MGM=");
        decryptedStrings[intConstants[16]] = decryptValue("PRISAREL_OBF:Brtz5F77zGjyucoq5yUKSx0gQGEq5GZtHyo/5EHoazk=", "wHAfC", "YTVlMTZudWxsYTVlMTY=");
        decryptedStrings[intConstants[17]] = decryptLegacyValue("PRISAREL_OBF:TEVoLFdATAdPPuTtdCYNzAUea+7/fWxoP0BSwgQRNitn8cdyN1gAgdPQZU=14", "dnnUE", "OTgyOTdudWxsOTgyOTc=");
        decryptedStrings[intConstants[18]] = decryptLegacyValue("PRISAREL_OBF:FmHJJXbIn/YNhHVKa0q1KdJx6LOvOJelrD7/3W5TJRJdH+jJ28=6", "MzFty", "YTM5ZTZudWxsYTM5ZTY=");
        decryptedStrings[intConstants[19]] = decryptValue("PRISAREL_OBF:+Nki7bFGwCQsnHKb4MhhZg==", "PUUsK", "MmI0YmNudWxsMmI0YmM=");
        decryptedStrings[intConstants[20]] = decryptValue("PRISAREL_OBF:dIUTukmviOn6vA2ZxPLrxg==", "bokRy", "M2RmYmVudWxsM2RmYmU=");
        decryptedStrings[intConstants[21]] = decryptLegacyValue("PRISAREL_OBF:FENgoFRpUuoV+kCsK8Ej9/8x8XXtw==6", "mxBuG", "OTFhYTRudWxsOTFhYTQ=");
        decryptedStrings[intConstants[22]] = decryptLegacyValue("PRISAREL_OBF:FgyduAJsqTtBCvAg1fQASBzyaN6/low==8", "KlOye", "M2JiMTNudWxsM2JiMTM=");
        decryptedStrings[intConstants[23]] = decryptValue("PRISAREL_OBF:0wX6wL0b7UrYTmpP5/4UoljJiBuL2gup", "cjpHe", "MWIyMjNudWxsMWIyMjM=");
        decryptedStrings[intConstants[24]] = decryptValue("PRISAREL_OBF:Ampwbko6Em7E26QHTfh6Ul8AY+4BRLR+", "cHdxk", "MDBkMTBudWxsMDBkMTA=");
        decryptedStrings[intConstants[25]] = decryptValue("PRISAREL_OBF:OhMnfzErW/RYCrPm/FBqtQ==", "igbEl", "MmY1MGVudWxsMmY1MGU=");
        decryptedStrings[intConstants[26]] = decryptValue("PRISAREL_OBF:LNmZxXLtVCm7tUzpn2F6Ew==", "uGyJj", "MTMzYjJudWxsMTMzYjI=");
        decryptedStrings[intConstants[27]] = decryptValue("PRISAREL_OBF:lw1pzwtybeY=", "ZJaEW", "YjM0NjFudWxsYjM0NjE=");
        decryptedStrings[intConstants[28]] = decryptValue("PRISAREL_OBF:1NzFMtIZGlNZf+sNQ0ckdg==", "gcTMZ", "YjJkOGJudWxsYjJkOGI=");
        stringParts = null;
    }

    static {
        // The order is fixed. Every initializer indexes intConstants, and decryption needs
        // stringParts.
        initIntConstants();
        initStringParts();
        initDecryptedStrings();
        // Arrays.asList gives a fixed-size list, so these defaults reject add and remove until
        // loadSettings replaces them.
        ignoredUsers = Arrays.asList(new String[]{decryptedStrings[intConstants[27]]});
        blockedCommands = Arrays.asList(new String[]{decryptedStrings[intConstants[28]]});
        // forceOnline and autoRegister default to true. useMysql and encryptedPasswords keep the
        // Java default of false until loadSettings runs.
        forceOnline = intToBoolean(intConstants[1]);
        autoRegister = intToBoolean(intConstants[1]);
    }
}
