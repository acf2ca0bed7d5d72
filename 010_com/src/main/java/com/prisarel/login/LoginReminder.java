/*
 * Schedules a delayed notice for a player who joins. After permission and status checks, a task
 * nine seconds later shows title screens and chat lines, with text taken from a message table that
 * is decrypted once in the static initializer. The static block must fill constants, then encoded
 * strings, then messages, because the last two index through constants and the message setup reads
 * the encoded strings before dropping them. sendLoginTitle and sendReminderMessages choose their
 * text from the player's account type, from whether a stored version matches the running one, and
 * from the plugin status. sendLoginTitle then writes the running version back to the data store.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.ncore.plugin.bukkit.enums.Sounds;
import com.prisarel.ncore.plugin.bukkit.reflection.packets.TitleAPI;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.entity.Player;

/**
 * Has only static members. All state lives in the three arrays, which are filled once when the
 * class loads.
 */
public final class LoginReminder {

    /**
     * Pieces cut from the source file name by initEncodedStrings. They are read only while
     * initMessages runs and are set to null after it.
     */
    private static String[] encodedStrings;
    /**
     * Index table with 64 slots. Slot 0 evaluates to 0, because 0xdd ^ 0x94 is 0x49 and it is
     * masked by ~0x49. Slot 1 is 1. So "constants[0] != 0" is always false and "constants[1] != 0"
     * is always true.
     */
    private static int[] constants;
    /**
     * Decrypted texts and data-store keys, sized by constants[63]. A slot stays null when its
     * decryption returned null.
     */
    private static String[] messages;

    static {
        // Must run first, since the next two calls index through constants.
        initConstants();
        initEncodedStrings();
        // Runs after initEncodedStrings because its first entries read from that array.
        initMessages();
    }

    /**
     * Returns true only when the reminder task was handed to plugin.schedule. Each early exit
     * returns false through constants[0].
     */
    public static boolean scheduleReminder(nLoginBukkit plugin, Player player) {
        // Stops for a null player or one who is already offline.
        if (!(isNotNull(player) && isNonZero(player.isOnline() ? 1 : 0))) {
            return constants[0] != 0;
        }

        // The permission node is the decrypted entry in messages slot 0.
        if (!player.hasPermission(messages[constants[0]])) {
            return constants[0] != 0;
        }

        // Continues when the stored version differs from the running one, or when the status
        // reports active. When both are false there is nothing to show, so no task is scheduled.
        boolean refreshRequired = isVersionOutdated(plugin);
        if (!refreshRequired && !plugin.getNplugin().getStatus().isActive()) {
            return constants[0] != 0;
        }

        // The first argument is false because constants[0] is 0. The task runs nine seconds after
        // this call.
        plugin.schedule(constants[0] != 0, () -> {
            // The player may leave during the delay, so online status is checked again inside the
            // task.
            if (isZero(player.isOnline() ? 1 : 0)) {
                return;
            }

            // The title step runs before the status-driven messages. Each method applies its own
            // conditions, so either, both or neither may send anything.
            sendLoginTitle(plugin, player);
            sendReminderMessages(plugin, player);
        }, 9L, TimeUnit.SECONDS);

        return constants[1] != 0;
    }

    /**
     * Decrypts the second colon-separated field of encryptedString. The key is the digest
     * (algorithm named by a Base64 literal) of k's text followed by alg, and the cipher is named
     * by another Base64 literal. The field wraps a Base64 body with padding and a trailing count:
     * two digits when it starts with "T", one otherwise. Any failure prints a stack trace and
     * returns null, for example no colon, a non-digit count, bad Base64 or a mismatched key.
     */
    public static String decryptSecret(String encryptedString, String alg, Object k) {
        try {
            // The empty path has no parent, so parent is null. The folder built below is then
            // resolved against the working directory.
            File file = new File("");
            File parent = file.getParentFile();
            String md5 = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String algorithm = new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            // The whole digest is used as key bytes. k is turned into text by string
            // concatenation, so a null k contributes "null".
            SecretKeySpec sk = new SecretKeySpec(MessageDigest.getInstance(md5).digest((k + alg).getBytes(StandardCharsets.UTF_8)), algorithm);
            Cipher c = Cipher.getInstance(algorithm);
            c.init(Cipher.DECRYPT_MODE, sk);

            // With no colon the split yields one element, so in[1] throws and the catch returns
            // null.
            String[] in = encryptedString.split("\\:");
            String encrypted = in[1];
            File pluginFolder = new File(parent, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            // the trailing digits give how many leading characters to skip
            boolean startsWithT = encrypted.startsWith("T");
            String pin;
            if (startsWithT) {
                pin = encrypted.substring(encrypted.length() - 2);
            } else {
                pin = encrypted.substring(encrypted.length() - 1);
            }

            // Worked example with a made-up field "ABCDEFGHIJ3": it does not start with "T", so
            // pin is "3" and cut is 3.
            int cut = Integer.parseInt(pin);
            if (pluginFolder.exists()) {
                // Continuing the example, dropping 3 characters leaves "DEFGHIJ3". The substring
                // below removes one more leading character and the trailing digit, leaving
                // "EFGHIJ" to Base64-decode.
                encrypted = encrypted.substring(cut);
                String pass;
                if (startsWithT) {
                    pass = encrypted.substring(1, encrypted.length() - 2);
                } else {
                    pass = encrypted.substring(1, encrypted.length() - 1);
                }

                byte[] encoded = Base64.getDecoder().decode(pass.getBytes(StandardCharsets.UTF_8));
                // doFinal throws when the body length or padding does not fit the cipher and key.
                // That lands in the catch and yields null.
                byte[] decrypted = c.doFinal(encoded);
                return new String(decrypted, StandardCharsets.UTF_8);
            } else {
                // The int 7 is appended as the character "7". The tail trimmed below, 8 or 4
                // characters, therefore includes it along with the count digits.
                encrypted = encrypted.substring(cut) + 7;

                String pass;
                if (startsWithT) {
                    pass = encrypted.substring(0, encrypted.length() - 8);
                } else {
                    pass = encrypted.substring(0, encrypted.length() - 4);
                }

                byte[] encoded = Base64.getDecoder().decode(pass.getBytes(StandardCharsets.UTF_8));
                byte[] decrypted = c.doFinal(encoded);
                return new String(decrypted, StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A null result is stored as-is in the messages slot being filled.
            return null;
        }
    }

    /**
     * Builds the encoded-string array from the source file name recorded for this class.
     */
    private static void initEncodedStrings() {
        // the encoded strings sit in the source file name between the "ä" and "ü" markers, separated by "ö"
        String caller = (new Exception()).getStackTrace()[constants[0]].getFileName();
        // Starts one character past the first marker, since constants[1] is 1. If a marker is
        // missing, the indices become invalid and substring throws, which fails class
        // initialization.
        String cut = caller.substring(caller.indexOf("ä") + constants[1], caller.lastIndexOf("ü"));
        // Entries are later read in triples (ciphertext, salt, key) by initMessages.
        encodedStrings = cut.split("ö");
    }

    /**
     * Each slot is a fixed arithmetic expression. In the mixed lines + binds tighter than ^, so
     * slot 63 is (30+38+23+100) ^ (98+42-121+110), which is 191 ^ 129 = 62.
     */
    private static void initConstants() {
        constants = new int[64];
        constants[0] = (0xdd ^ 0x94) & ~(0x72 ^ 0x3b);
        constants[1] = " ".length();
        constants[2] = 0x72 ^ 0x6c;
        constants[3] = 0xc0 ^ 0xc6;
        constants[4] = "  ".length();
        constants[5] = "   ".length();
        constants[6] = 0xcb ^ 0x85 ^ (0x5e ^ 0x14);
        constants[7] = 0x21 ^ 0x24;
        constants[8] = 0x8a ^ 0x8d;
        constants[9] = 0x3f ^ 0x29 ^ (0x7c ^ 0x62);
        constants[10] = 74 + 153 - 149 + 103 ^ 68 + 109 - 17 + 28;
        constants[11] = 0x55 ^ 0x5f;
        constants[12] = 0xbb ^ 0xc7 ^ (0x30 ^ 0x47);
        constants[13] = 0x28 ^ 0x24;
        constants[14] = 113 + 27 - 24 + 12 ^ 7 + 20 - 15 + 129;
        constants[15] = 19 + 170 - -23 + 15 ^ 45 + 138 - 130 + 102;
        constants[16] = 16 + 97 - 12 + 68 ^ 156 + 95 - 204 + 140;
        constants[17] = 80 + 75 - 125 + 142 ^ 150 + 161 - 199 + 50;
        constants[18] = 0x61 ^ 0x65 ^ (0x87 ^ 0x8c);
        constants[19] = 31 + 126 - 119 + 150 ^ 150 + 49 - 172 + 145;
        constants[20] = 0xad ^ 0x80 ^ (0x53 ^ 0x6f);
        constants[21] = 104 + 83 - 123 + 94 ^ 9 + 118 - 125 + 139;
        constants[22] = 40 + 127 - 43 + 27 ^ 16 + 108 - 82 + 89;
        constants[23] = 0xa0 ^ 0xb5;
        constants[24] = 0x8c ^ 0x9a;
        constants[25] = 0x55 ^ 0x42;
        constants[26] = 29 + 62 - 35 + 107 ^ 60 + 112 - 143 + 158;
        constants[27] = 0x7f ^ 0x66;
        constants[28] = 0x75 ^ 0x52 ^ (0x15 ^ 0x28);
        constants[29] = 0x66 ^ 0x7c ^ " ".length();
        constants[30] = 124 + 34 - 117 + 128 ^ 83 + 68 - 72 + 102;
        constants[31] = 0x7b ^ 0x66;
        constants[32] = 33 + 75 - 98 + 123 ^ 35 + 80 - 92 + 131;
        constants[33] = 0x45 ^ 0x65;
        constants[34] = 0x8c ^ 0xad;
        constants[35] = 109 + 44 - 141 + 171 ^ 100 + 74 - 121 + 96;
        constants[36] = 0x32 ^ 0x11;
        constants[37] = 0xa8 ^ 0x8c;
        constants[38] = 0xa2 ^ 0x87;
        constants[39] = 0x13 ^ 0x35;
        constants[40] = 0x44 ^ 2 ^ (0x5a ^ 0x3b);
        constants[41] = 0xac ^ 0xc5 ^ (0xc4 ^ 0x85);
        constants[42] = 0xa9 ^ 0x80;
        constants[43] = 0x26 ^ 0x66 ^ (0xfd ^ 0x97);
        constants[44] = 0x3f ^ 0x14;
        constants[45] = 9 + 7 - -2 + 134 ^ 169 + 63 - 180 + 128;
        constants[46] = 0x6c ^ 0x56 ^ (0xd7 ^ 0xc0);
        constants[47] = 0x86 ^ 0xa8;
        constants[48] = 19 + 20 - -54 + 42 ^ 102 + 67 - 31 + 30;
        constants[49] = 118 + 69 - 52 + 14 ^ 159 + 117 - 174 + 63;
        constants[50] = 0xf2 ^ 0xc3;
        constants[51] = 0xf5 ^ 0xc7;
        constants[52] = 0x58 ^ 0x6b;
        constants[53] = 0xb2 ^ 0x86;
        constants[54] = 77 + 73 - 20 + 42 ^ 149 + 152 - 171 + 23;
        constants[55] = 88 + 13 - 84 + 153 ^ 80 + 136 - 116 + 56;
        constants[56] = 120 + 117 - 133 + 31 ^ 159 + 76 - 167 + 108;
        constants[57] = 0x86 ^ 0xbe;
        constants[58] = 0 ^ 0x39;
        constants[59] = 110 + 103 - 152 + 73 ^ 118 + 2 - 67 + 135;
        constants[60] = 0xcf ^ 0xa5 ^ (0xc9 ^ 0x98);
        constants[61] = 0xc6 ^ 0xbd ^ (9 ^ 0x4e);
        constants[62] = 0x93 ^ 0xb6 ^ (0x11 ^ 9);
        constants[63] = 30 + 38 - -23 + 100 ^ 98 + 42 - 121 + 110;
    }

    /**
     * Returns whether the status reports refresh enabled. When it does, the method also marks the
     * refresh handler pending with true (constants[1]), so a call has an effect beyond its result.
     */
    private static boolean refreshManagement(nLoginBukkit plugin) {
        boolean keycloakEnabled = plugin.getNplugin().getStatus().isRefreshEnabled();
        if (isNonZero(keycloakEnabled ? 1 : 0)) {
            plugin.getManagement().getRefreshHandler().setPending(constants[1] != 0);
        }

        return keycloakEnabled;
    }

    /**
     * True unless the store contains the key held in messages slot 61 and the string stored under
     * slot 62 equals the running plugin version. A stored value that matches makes the result
     * false.
     */
    private static boolean isVersionOutdated(nLoginBukkit plugin) {
        return !(isNonZero(plugin.getManagement().getDataStore().contains(messages[constants[61]]) ? 1 : 0) && !isZero(plugin.getManagement().getDataStore().getString(messages[constants[62]]).equals(plugin.getDescription().getVersion()) ? 1 : 0));
    }

    private static boolean isNotNull(Object obj) {
        return obj != null;
    }

    /**
     * Compares references, not equals. It is used only on enum constants here, where identity
     * decides equality.
     */
    private static boolean isNotSame(Object obj1, Object obj2) {
        return obj1 != obj2;
    }

    /**
     * Shows a title only when isVersionOutdated is true and the status is not active. It then
     * writes the running version under the key in messages slot 3 and saves the store.
     */
    private static void sendLoginTitle(nLoginBukkit plugin, Player player) {
        try {
            boolean isPremium = isVersionOutdated(plugin);
            if (isNonZero(isPremium ? 1 : 0) && isZero(plugin.getNplugin().getStatus().isActive() ? 1 : 0)) {
                boolean isPremium555 = false;
                // Any account type other than CRACKED, compared by reference, takes the first
                // title pair. CRACKED gets a second pair plus one chat line.
                if (isNotSame(AccountManager.getAccount(player).getType(), AccountType.CRACKED)) {
                    isPremium555 = true;
                }

                if (isPremium555) {
                    // The timing arguments evaluate to 0, 30 (0x72 ^ 0x6c) and 6 (0xc0 ^ 0xc6).
                    TitleAPI.sendTitle(player, constants[0], constants[2], constants[3], messages[constants[1]], messages[constants[4]]);
                } else {
                    TitleAPI.sendTitle(player, constants[0], constants[2], constants[3], messages[constants[5]], messages[constants[6]]);
                    player.sendMessage(messages[constants[7]]);
                }

                // This is inside the same try, so an exception from the account lookup or title
                // calls skips the version write.
                plugin.getManagement().getDataStore().set(messages[constants[3]], plugin.getDescription().getVersion()).save();
            }

        } catch (Exception ex) {
            // The exception is reported with two message slots as context and then swallowed. The
            // scheduled task still goes on to sendReminderMessages.
            LoginSupport2.reportError(ex, messages[constants[8]], messages[constants[9]]);
        }
    }

    /**
     * Reference equality, used to pick the auth-mode text by enum constant.
     */
    private static boolean isSame(Object obj1, Object obj2) {
        return obj1 == obj2;
    }

    private static boolean isZero(int i) {
        return i == 0;
    }

    /**
     * The key is the digest of key's text followed by salt, truncated to constants[9] bytes.
     * Unlike decryptSecret, the second colon-separated field is Base64-decoded directly, with no
     * count or padding to strip. Returns null when the folder is absent or on any exception.
     */
    public static String decryptPluginValue(String encryptedString, String salt, Object key) {
        try {
            File dir = new File("");
            File parentDirectory = dir.getParentFile();
            String md5 = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String des = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            // constants[9] is 0x16 ^ 0x1E, which is 8, so the key is the first 8 digest bytes.
            SecretKeySpec key1 = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(md5).digest((key + salt).getBytes(StandardCharsets.UTF_8)), constants[9]), des);
            String pluginsDirectoryName = new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes()));
            File pluginsDirectory = new File(parentDirectory, pluginsDirectoryName);
            Cipher cipher = Cipher.getInstance(des);
            cipher.init(Cipher.DECRYPT_MODE, key1);
            // Without the folder no decryption is tried, and the method falls through to return
            // null.
            if (isNonZero(pluginsDirectory.exists() ? 1 : 0)) {
                String[] in = encryptedString.split("\\:");
                return new String(cipher.doFinal(Base64.getDecoder().decode(in[constants[1]].getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Maps the status's mode name to an enum constant by exact name. A null name or an unknown one
     * throws, and the method falls back to XiVPDPmowHuuoeya.
     */
    private static AuthMode3 getAuthMode(nLoginBukkit plugin) {
        try {
            return AuthMode3.valueOf(plugin.getNplugin().getStatus().getAuthModeName());
        } catch (Exception e) {
            return AuthMode3.XiVPDPmowHuuoeya;
        }
    }

    /**
     * Each line decrypts one text into a slot chosen through constants, so slot numbers do not
     * follow line order. The first five read their ciphertext, salt and key from encodedStrings,
     * and the rest use literals. Every call passes ciphertext, then salt, then key.
     */
    private static void initMessages() {
        // constants[63] evaluates to 62, so valid slots are 0 to 61.
        messages = new String[constants[63]];
        messages[constants[0]] = decryptPluginValue(encodedStrings[constants[0]], encodedStrings[constants[1]], encodedStrings[constants[4]]);
        messages[constants[1]] = decryptPluginValue(encodedStrings[constants[5]], encodedStrings[constants[6]], encodedStrings[constants[7]]);
        messages[constants[4]] = decryptPluginValue(encodedStrings[constants[3]], encodedStrings[constants[8]], encodedStrings[constants[9]]);
        messages[constants[5]] = decryptSecret(encodedStrings[constants[10]], encodedStrings[constants[11]], encodedStrings[constants[12]]);
        messages[constants[6]] = decryptPluginValue(encodedStrings[constants[13]], encodedStrings[constants[14]], encodedStrings[constants[17]]);
        messages[constants[7]] = decryptPluginValue("PRISAREL_OBF:wyjQygIfAZuNFxpSVgObt8j8LAVO12OruI7Y8vTqlvHp+FLHY8aCe16Z04L9uhu3Rr1OeWd7TG+YRQqxL9zKI1o6q+9zmRnA3fPXBgM2+k8=", "YhdVB", "NDUzYjNudWxsNDUzYjM=");
        messages[constants[3]] = decryptPluginValue("PRISAREL_OBF:GCS0P6TvIp2qcgtma7D4SKPrbIRYPBuk", "rcMHe", "MmQ4YTRudWxsMmQ4YTQ=");
        messages[constants[8]] = decryptPluginValue("PRISAREL_OBF:ZkoHWiHRRFQ=", "ntYEx", "MWQ3MWJudWxsMWQ3MWI=");
        messages[constants[9]] = decryptPluginValue("PRISAREL_OBF:P+P7ZaMHG2NPiZwnnm3K0pFPYob1S4De8f99INSuzlABaVfskN6kvg==", "SAIgf", "Nzg3OWFudWxsNzg3OWE=");
        messages[constants[10]] = decryptSecret("PRISAREL_OBF:TbmmPZggkbbVgLNdrh1LO2n2fpTQXfkIKqtY1A==15", "OWCrX", "ZWN6ZTJtoNbaCQM6XYR=");
        messages[constants[11]] = decryptSecret("PRISAREL_OBF:TANLRJTALwiZZJRNHBaiu9+dQg=14", "TCbzP", "NGZkNzFudWxsNGZkNzE=");
        messages[constants[12]] = decryptPluginValue("PRISAREL_OBF:utZMyiEvFcM=", "GFYIC", "N2RhNmJudWxsN2RhNmI=");
        messages[constants[13]] = decryptPluginValue("PRISAREL_OBF:FCBf0UKYXKE=", "CfHCd", "ZWEwZmFudWxsZWEwZmE=");
        messages[constants[14]] = decryptSecret("PRISAREL_OBF:FFbgPXoOi/OkzWfsb8=6", "IrlHN", "YzVhZDdudWxsYzVhZDc=");
        messages[constants[17]] = decryptSecret("PRISAREL_OBF:FZseL+Tdths2AI7EJs8PCX2Qg==2", "mMzbh", "MzX1GDPgcUduMlM8UJD=");
        messages[constants[18]] = decryptSecret("PRISAREL_OBF:TCgyHsbboLHqVC+bE5R5nR39r7K8o49b0K0fwB3el5+/dLvzqAnHZIOS0=13", "hIVpV", "MDJmOWVudWxsMDJmOWU=");
        messages[constants[19]] = decryptPluginValue("PRISAREL_OBF:Na4SMMWND1U=", "kAtip", "ZTA2M2JudWxsZTA2M2I=");
        messages[constants[20]] = decryptPluginValue("PRISAREL_OBF:wmc1032XUbjzRgCtOQms2Q8Ik9rJDO2XrG+NyL8dLnTQzBccrDIdGA==", "qiUUH", "MTNlNGNudWxsMTNlNGM=");
        messages[constants[16]] = decryptPluginValue("PRISAREL_OBF:ycKSNkSJh7c=", "IYYgd", "M2NmZmFudWxsM2NmZmE=");
        messages[constants[21]] = decryptPluginValue("PRISAREL_OBF:ywLaCVyZ05cWVn74hOeBeEAwPWWEodDQvgchc7ZRBH9tEZXLtxzNhI/8g5v2kydcd9XR0zdgTnM=", "KBrOM", "NWE5ZDNudWxsNWE5ZDM=");
        messages[constants[22]] = decryptSecret("PRISAREL_OBF:FiHggZNwJZiUGTS95hW8=8", "kUigG", "ZGI2QsRrzUeeIDE2RjZ=");
        messages[constants[23]] = decryptPluginValue("PRISAREL_OBF:VDGu8HpEsyQ=", "AZyOr", "NWNmMmJudWxsNWNmMmI=");
        messages[constants[24]] = decryptSecret("PRISAREL_OBF:FiCHzl6f3iv7rPff2LsmmjMEm0KKnsm2hzRqcNKuQN7qk6noSjl3qpLo0w==3", "ngVYY", "Y2C9EuMpsRapZ5G6SwJ=");
        messages[constants[25]] = decryptSecret("PRISAREL_OBF:FEmT52qRfbBzNuc=3", "XWJGs", "ZDExNWNudWxsZDExNWM=");
        messages[constants[26]] = decryptSecret("PRISAREL_OBF:TAVTCNCELoHdbsI1DDpZdtO/dphDvy2pDcAdUYF9H/WOwZ1N2AmHtgdjg=13", "PSFmz", "NDBhMzhudWxsNDBhMzg=");
        messages[constants[27]] = decryptPluginValue("PRISAREL_OBF:CVX3cB1wV7FdTjGTgr3ASfKRt2c30d4R", "RYORQ", "MWQ2YjRudWxsMWQ2YjQ=");
        messages[constants[28]] = decryptSecret("PRISAREL_OBF:FubVuLAowkeB3Co/YafCT0InYIMoH4zA==9", "zVnoJ", "YTBkOThudWxsYTBkOTg=");
        messages[constants[29]] = decryptSecret("PRISAREL_OBF:FsyPTPLHiJBbiDEGen1mPNBFLW7Ab9tBKCKDM5B+NLmPUl85nSyfP+aMucVqAUEbOZ5IslR6awGMopDEhXsN4PTtIkg9d5Xg==9", "scRey", "Nzc2YDQmrIruOmf2VOS=");
        messages[constants[30]] = decryptPluginValue("PRISAREL_OBF:qsh/W08Xj5+vXOoQcXnH4K9z4gASK67SzkDs0s6JAPzlcx1U4+VWFg==", "qUnWb", "NTA5MWJudWxsNTA5MWI=");
        messages[constants[31]] = decryptSecret("PRISAREL_OBF:TVNibmHHTEoCJPkwJsJJIoVlEXnVhncFlXthcMUHhQ==19", "CANNz", "ZWRkOTFudWxsZWRkOTE=");
        messages[constants[2]] = decryptPluginValue("PRISAREL_OBF:2OlhwPKMvzjxSym0ssC30SvO3skA4fLm", "UDBTK", "NDNjYTRudWxsNDNjYTQ=");
        messages[constants[32]] = decryptPluginValue("PRISAREL_OBF:8mdHelBo8cmdcx2+Sh1opM1PdTN/sQPx", "MQPMD", "NzM3NmFudWxsNzM3NmE=");
        messages[constants[33]] = decryptPluginValue("PRISAREL_OBF:1amDSeC9eoq+WpVqaKwWIkkUQru6SMHugoS16QBaFJ4=", "GXDvl", "Yzg3OGVudWxsYzg3OGU=");
        messages[constants[34]] = decryptPluginValue("PRISAREL_OBF:AbimgGxN2oy/97AaY8G9R5dbH9lzi5N6Be+0iKmEMao=", "rlWlU", "N2I3ZjBudWxsN2I3ZjA=");
        messages[constants[35]] = decryptPluginValue("PRISAREL_OBF:iU0OntH+wD8dst7qjLilTE38zASHxtCnwRMmvhaE0DN/UP8p/QooSw==", "nkOTT", "YzUzMjNudWxsYzUzMjM=");
        messages[constants[36]] = decryptSecret("PRISAREL_OBF:FZREkLb8Q+kyvldzFjTL0izWEQGzg==6", "kDdza", "NTa9FPbviGatDGc3MFb=");
        messages[constants[37]] = decryptPluginValue("PRISAREL_OBF:DppZCfwv2mQ=", "XWFtW", "NmU2Y2JudWxsNmU2Y2I=");
        messages[constants[38]] = decryptSecret("PRISAREL_OBF:TPdsEETCdyLqbkqRQNHs94lHousNIq7SxhHzbg==15", "QacNz", "N2BiGSzovYjrD5QbVCa=");
        messages[constants[39]] = decryptPluginValue("PRISAREL_OBF:I7P+Up0fnoyWCd8/8v+Tea2OBcKP+ATTRkPF3v0a1armnWDA6xME/w==", "qozXN", "ZTUwZmVudWxsZTUwZmU=");
        messages[constants[40]] = decryptSecret("PRISAREL_OBF:FguioAAwiVvTMUyvjFv/g=9", "gnOAO", "MWY5FcHcfBbqRQM2JnE=");
        messages[constants[41]] = decryptPluginValue("PRISAREL_OBF:vcXeSDAv9v4yOMax1vsAiY0XBoeS030XJRQloU3pua9Ou+AmU7/mDFzh2inOeYsctOYMJtPuEbE=", "XYzCU", "YTU2M2FudWxsYTU2M2E=");
        messages[constants[42]] = decryptSecret("PRISAREL_OBF:TNkusgmFPgATLwrH77gfwshKI=13", "DpqSC", "YzkzZDdudWxsYzkzZDc=");
        messages[constants[43]] = decryptPluginValue("PRISAREL_OBF:+ZV6DC1NRzZbdEfOWx+ZgrXukAwDmnZMproD8yR+G6solNQ8MnqBTHsEVbo+uJ+5ecGd5WDrLfPMPZAbyol7KQ==", "znOMh", "MTgxYWVudWxsMTgxYWU=");
        messages[constants[44]] = decryptSecret("PRISAREL_OBF:FEAARXbJgmbwQZQvqlds=8", "mKLsm", "ZDPjY6DmgZhlVSLnG6F=");
        messages[constants[45]] = decryptSecret("PRISAREL_OBF:FFEwbj0I+RrGON1c=4", "YSeBC", "YmEwNTVudWxsYmEwNTU=");
        messages[constants[46]] = decryptSecret("PRISAREL_OBF:FqTEH1Mz0izBsUtsmZUlXoQRcNP6VsllO2frpmkoeS54Aht1ZLUBMASBgwVDVrbnyq64HQVTUf5YkpQ=3", "bOXIg", "ODD4X6JxiJznWDY8E3P=");
        messages[constants[47]] = decryptSecret("PRISAREL_OBF:TuVLZPLboTHCLXAi3EnI3aa/aqI=15", "ftmMQ", "Njq2LQMpdXseRek6KFE=");
        messages[constants[48]] = decryptSecret("PRISAREL_OBF:FoEksM3+8cATKRDsagLUVqs8bpb323xQYsnA533YZaZwDpjE=4", "disTr", "MWZlNzNudWxsMWZlNzM=");
        messages[constants[49]] = decryptSecret("PRISAREL_OBF:TXXJwqmNiZVudJAEb17Y/uq2djz7kqzTGFpBsx2czRUHsUMg15", "xYiSp", "YjQzYjZudWxsYjQzYjY=");
        messages[constants[50]] = decryptSecret("PRISAREL_OBF:TNqbTXgwTVNZTmAFgVZEv4Ns0eMtv6NiRQ3bnnHYPQ==19", "YGriV", "NTH1PWYhpPxvVVI9SPY=");
        messages[constants[51]] = decryptPluginValue("PRISAREL_OBF:BGmCEVsr6uiaJ1JVtDYeICpuEifMOQflBWmmeajiuuJHSUd4HebDgGKuX3hDjgZor7Kfr5LPlmAyHB2gSZDVaQ==", "jMmWe", "ZDVjOWNudWxsZDVjOWM=");
        messages[constants[52]] = decryptPluginValue("PRISAREL_OBF:w1oF4Qi56z7r7rJ8GU2OeQqVGKm2aZMn+JsvPLY55cVzjRPkJF7jSw==", "LqkxG", "YTc4MjludWxsYTc4Mjk=");
        messages[constants[53]] = decryptSecret("PRISAREL_OBF:TbNEEqCqkZudFjEwjgPVpz8rve2R6KLPXw==11", "BTLlc", "OGR4GTQvfEinSPS1DWE=");
        messages[constants[54]] = decryptPluginValue("PRISAREL_OBF:5/x1bGYpgUsLEZ4bEmp9/wBJGYfsZWSEHKqblDZUvXDMLfKtRT5rgQ==", "GBIaa", "MjkwZGFudWxsMjkwZGE=");
        messages[constants[55]] = decryptPluginValue("PRISAREL_OBF:pk1GtaN1oJ+8UiqqgFezfDycph3cJFJGLFoEMoX4qXk=", "ZDrYt", "OGRlOTJudWxsOGRlOTI=");
        messages[constants[56]] = decryptSecret("PRISAREL_OBF:FXEFepxWTtzuOjlN43aeG16dJ1+d02nEBUtalHy9NogmgHbB/lC+pp/1Vg==3", "gxIAj", "ZDJjNjJudWxsZDJjNjI=");
        messages[constants[57]] = decryptPluginValue("PRISAREL_OBF:0SnAaYvt4aFIvJfBaJqbM5oCW7uRI79/q96Fz5Jc3sRxh+0yY79vKg==", "ahGud", "ZDIwOTdudWxsZDIwOTc=");
        messages[constants[58]] = decryptSecret("PRISAREL_OBF:TEXCZqLwsddPdisIDrB7oPTETTz7TX0KrSQShxixcAGRLCtOiC6TCaDgoNyozH+A6Xhog==14", "pNEnr", "YzExZTJudWxsYzExZTI=");
        messages[constants[59]] = decryptPluginValue("PRISAREL_OBF:lKesPTBiD+WA+y0+Lp95Qg==", "tBOxA", "ZGIwNzdudWxsZGIwNzc=");
        messages[constants[60]] = decryptSecret("PRISAREL_OBF:FHida/Ds+oWfSLo=3", "nqBqG", "ZmFiNWZudWxsZmFiNWY=");
        messages[constants[61]] = decryptPluginValue("PRISAREL_OBF:xVyRtrYGtv6sg2NlpxHHeKuHS8dSSB/h", "YUhPd", "ZDMyMmZudWxsZDMyMmY=");
        messages[constants[62]] = decryptSecret("PRISAREL_OBF:TJoTAmLETyHEFgoqsdFqo9Ixlug1v4SaQFf1zhdXW++PqRuIyRT619", "ZNLHd", "YmO6VFHbbClvLqL3JOO=");
        // The pieces are dropped once read. A second run of this method would throw a
        // NullPointerException on its first encodedStrings read.
        encodedStrings = null;
    }

    /**
     * Does nothing unless the status reports active. In that case it sends a title, optional
     * refresh lines, and, depending on the branch, three auth-mode titles.
     */
    private static void sendReminderMessages(nLoginBukkit plugin, Player player) {
        if (isNonZero(plugin.getNplugin().getStatus().isActive() ? 1 : 0)) {
            String oldVersion = plugin.getNplugin().getStatus().getPreviousVersion();
            String currentVersion = plugin.getDescription().getVersion();
            boolean notNull = isNotNull(plugin.getNplugin().getStatus().getServerId());
            // Takes the first constants[3] characters of the server id, which is 6 (0xc0 ^ 0xc6).
            // A non-null id shorter than 6 throws StringIndexOutOfBoundsException, which this
            // method does not catch. A null id uses a fixed text instead.
            String server = notNull ? plugin.getNplugin().getStatus().getServerId().substring(constants[0], constants[3]) : messages[constants[10]];
            // Uses one fixed text when the previous version equals the current one. Otherwise the
            // text embeds both versions, current first. A null previous version is never equal, so
            // it is concatenated as "null".
            String message = currentVersion.equals(oldVersion) ? messages[constants[11]] : messages[constants[12]] + currentVersion + messages[constants[13]] + oldVersion + messages[constants[14]];
            // Same account-type split as in sendLoginTitle: anything other than CRACKED takes this
            // first branch.
            boolean isPremium = isNotSame(AccountManager.getAccount(player).getType(), AccountType.CRACKED);
            if (isPremium) {
                TitleAPI.sendTitle(player, constants[0], constants[15], constants[16], messages[constants[17]], messages[constants[18]]);
                // refreshManagement is called for its side effect as well as its result, so the
                // pending flag is set only for players who reach this line.
                if (isNonZero(refreshManagement(plugin) ? 1 : 0)) {
                    player.sendMessage(messages[constants[19]]);
                    player.sendMessage(messages[constants[20]] + message + messages[constants[16]] + server);
                    player.sendMessage(messages[constants[21]]);
                    player.sendMessage(messages[constants[22]]);
                }

                // In this branch the auth-mode titles follow even when the refresh lines were
                // sent.
                AuthMode3 authMode = getAuthMode(plugin);
                player.sendMessage(messages[constants[23]]);
                // Each send call takes three texts. A fresh sender is made per player for these
                // three calls.
                TitleSender sender = TitleSender.create(player);
                sender.send(messages[constants[24]] + message + messages[constants[25]] + server, messages[constants[26]] + authMode.getName() + messages[constants[27]] + authMode.getDescription(), messages[constants[28]]);
                sender.send(messages[constants[29]], messages[constants[30]], messages[constants[31]]);
                // The text appended to the third title depends on the mode. The two named
                // constants each have their own text, and any other mode gets a third.
                sender.send(messages[constants[2]] + (isSame(authMode, AuthMode3.kBacZiesVHgeRBka) ? messages[constants[32]] : (isSame(authMode, AuthMode3.giVkHsqFwmwRZqLc) ? messages[constants[33]] : messages[constants[34]])), messages[constants[35]], messages[constants[36]]);
                player.sendMessage(messages[constants[37]]);
            } else {
                TitleAPI.sendTitle(player, constants[0], constants[15], constants[16], messages[constants[38]], messages[constants[39]]);
                if (isNonZero(refreshManagement(plugin) ? 1 : 0)) {
                    player.sendMessage(messages[constants[40]]);
                    player.sendMessage(messages[constants[41]] + message + messages[constants[42]] + server);
                    player.sendMessage(messages[constants[43]]);
                    player.sendMessage(messages[constants[44]]);
                    // Unlike the first branch, a CRACKED player who received the refresh lines
                    // stops here. That player skips the auth-mode titles, the closing line and the
                    // sound.
                    return;
                }
                AuthMode3 authMode = getAuthMode(plugin);
                player.sendMessage(messages[constants[45]]);
                TitleSender sender = TitleSender.create(player);
                sender.send(messages[constants[46]] + message + messages[constants[47]] + server, messages[constants[48]] + authMode.getName() + messages[constants[49]] + authMode.getDescription(), messages[constants[50]]);
                sender.send(messages[constants[51]], messages[constants[52]], messages[constants[53]]);
                // The same three-way mode choice as in the first branch, drawn from a separate set
                // of slots.
                sender.send(messages[constants[54]] + (isSame(authMode, AuthMode3.kBacZiesVHgeRBka) ? messages[constants[55]] : (isSame(authMode, AuthMode3.giVkHsqFwmwRZqLc) ? messages[constants[56]] : messages[constants[57]])), messages[constants[58]], messages[constants[59]]);
                player.sendMessage(messages[constants[60]]);
                // The sound plays only in this branch, when the PLAY_SOUNDS setting is on, at
                // volume 15 and pitch 1.
                if (isNonZero(Settings.getBoolean(SettingKey3.PLAY_SOUNDS) ? 1 : 0)) {
                    player.playSound(player.getLocation(), Sounds.LEVEL_UP.bukkitSound(), 15.0F, 1.0F);
                }
            }
        }
    }

    /**
     * Used with "? 1 : 0" around booleans, so it is true exactly when the boolean was true.
     */
    private static boolean isNonZero(int i) {
        return i != 0;
    }
}
