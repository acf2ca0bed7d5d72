/*
 * Loads and normalises the login plugin's settings at startup and holds the chosen storage and
 * hashing types. The static initializer fills a table of integers, reads encrypted pieces out of
 * the class's own source file name and decrypts them into a table of strings. initialize() then
 * uses those strings as config keys, suffixes, file names and log text. It forces settings that
 * depend on others off, repairs the prefix, the data file name and out-of-range values, resolves
 * the two enum choices and registers placeholders. The getters and setters all go through
 * ConfigDecryptor, so initialize() must run before anything reads the resolved types.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.login.core.nLogin;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class LoginStateChecker {

    /**
     * Set only by initialize(); isConfigEnabled dereferences it for keys that need the ready
     * state, so those checks fail before initialize() runs.
     */
    static nLoginBukkit plugin;
    /**
     * Starts as DEFAULT and falls back to DEFAULT whenever the configured name is not a constant
     * of the enum.
     */
    private static AuthResult databaseType;
    private static AlgorithmType algorithmType;
    /**
     * Filled by initParts, read by initStrings, then set to null so the encrypted pieces are not
     * kept.
     */
    private static String[] fileParts;
    private static String[] strings;
    private static int[] intConstants;

    static {
        // Order matters: both decrypt helpers index intConstants, and initStrings reads fileParts.
        // Reordering these calls fails with a null array.
        initInts();
        initParts();
        initStrings();
        databaseType = AuthResult.DEFAULT;
        algorithmType = AlgorithmType.NONE;
    }

    public static void initialize(nLoginBukkit plugin) {
        LoginStateChecker.plugin = plugin;
        // Started first so the debug line at the end reports how long the whole initialisation
        // took.
        CountdownTime countdownTime = new CountdownTime();

        EncryptedFileStore nConfig = plugin.getNConfig();
        // The file must be loaded before ConfigDecryptor.load reads values from it.
        nConfig.loadFromFile();
        ConfigDecryptor.load(MessageKeys.values(), nConfig);

        // Records the detected server mode in the helper before the dependent settings below are
        // checked.
        ConfigDecryptor.getHelper().setBoolean(strings[1], ServerUtils.isBungeecord());

        if (!isBungeecord()) {
            setConfigValue(MessageKeys.BUNGEE_ENABLED, false);
        }

        // When the status feature reports itself enabled, this config flag is switched off.
        if (nLogin.STATUS.isEnabled()) {
            setConfigValue(MessageKeys.STATUS_ENABLED, false);
        }

        // Each pair is a dependency: when the first key is off or not yet usable, the second is
        // forced off too.
        if (!isConfigEnabled(MessageKeys.SECONDS_TEXT)) {
            setConfigValue(MessageKeys.MINUTES_TEXT, false);
        }

        if (!isConfigEnabled(MessageKeys.DAYS_TEXT)) {
            setConfigValue(MessageKeys.HOURS_TEXT, false);
        }

        if (!isConfigEnabled(MessageKeys.AGO_TEXT)) {
            setConfigValue(MessageKeys.SUFFIX_TEXT, false);
        }

        String prefix = getConfigString(MessageKeys.PREFIX);
        if (!prefix.endsWith(strings[0])) {
            // Appends the decrypted suffix only when the prefix lacks the expected ending, so
            // running twice adds it once.
            setConfigValue(MessageKeys.PREFIX, prefix + strings[2]);
        }

        String dataFile = getConfigString(MessageKeys.DATA_FILE);
        if (!dataFile.endsWith(strings[3])) {
            // The compound assignment also updates the local, so the rename below uses the
            // suffixed name.
            setConfigValue(MessageKeys.DATA_FILE, dataFile += strings[4]);
        }

        // A rename is tried only when the configured name differs, ignoring case, from the default
        // name. It happens only if the old file exists and the new one does not, so existing data
        // is never overwritten. A failed rename just logs a warning.
        if (!dataFile.equalsIgnoreCase(strings[5])) {
            File oldFile = new File(plugin.getDataFolder() + strings[6], strings[7]);
            if (oldFile.exists()) {
                File newFile = new File(plugin.getDataFolder() + strings[8], dataFile);
                if (!newFile.exists()) {
                    if (!oldFile.renameTo(newFile)) {
                        ConsoleLogger.logWarning(strings[9] + dataFile + strings[10]);
                    }
                }
            }
        }

        LoginMode mode = LoginMessages.getMode();

        // A value in the raw file under the decrypted key takes priority over the DATABASE_TYPE
        // setting.
        String database = nConfig.hasKey(strings[11])
                ? nConfig.getString(strings[12])
                : getConfigString(MessageKeys.DATABASE_TYPE);
        String databaseCaps = database.toUpperCase();
        // Catching Throwable covers an unknown name and also a null name, so an unusable value
        // always falls back to DEFAULT.
        try {
            databaseType = AuthResult.valueOf(databaseCaps);
        } catch (Throwable t) {
            String error;
            if (mode == LoginMode.STANDALONE) {
                error = strings[13] + databaseCaps + strings[14];
            } else {
                error = strings[15] + databaseCaps + strings[16];
            }

            ConsoleLogger.logSuccess(error);
            databaseType = AuthResult.DEFAULT;
        }

        // The value is read and upper-cased outside the try below, so a missing value throws out
        // of initialize instead of falling back.
        String algorithm = getConfigString(MessageKeys.ALGORITHM_TYPE).toUpperCase();
        try {
            algorithmType = AlgorithmType.valueOf(algorithm);
            // A name that matches but is not available on this server falls back to NONE, just
            // like an unknown name.
            if (!algorithmType.isAvailable()) {
                String error;
                if (mode == LoginMode.STANDALONE) {
                    error = strings[17] + algorithm + strings[18];
                } else {
                    error = strings[19] + algorithm + strings[20];
                }

                ConsoleLogger.logSuccess(error);
                algorithmType = AlgorithmType.NONE;
            }
        } catch (Exception ex) {
            String error;
            if (mode == LoginMode.STANDALONE) {
                error = strings[21] + algorithm + strings[22];
            } else {
                error = strings[23] + algorithm + strings[24];
            }

            ConsoleLogger.logSuccess(error);
            algorithmType = AlgorithmType.NONE;
        }

        MessageKeys maxAttemptsKey = MessageKeys.MAX_ATTEMPTS;
        int maxAttempts = getConfigInt(maxAttemptsKey);
        // Only values from 4 to 31 are kept: 3 and 32 are both reset to the key's default and
        // logged, while 4 and 31 stay as they are.
        if (maxAttempts < 4) {
            setConfigValue(maxAttemptsKey, maxAttemptsKey.defaultValue);
            ConsoleLogger.logSuccess(strings[25] + maxAttempts + strings[26]);

        } else if (maxAttempts > 31) {
            setConfigValue(maxAttemptsKey, maxAttemptsKey.defaultValue);
            ConsoleLogger.logSuccess(strings[28] + maxAttempts + strings[29]);
        }

        List<String> names = getStringList(MessageKeys.NAME_LIST);
        // Each entry is lowercased and given the decrypted leading text if missing, then cut at
        // the first match of the separator. split takes a regular expression, so the separator is
        // treated as a pattern.
        names.replaceAll(entry -> {
            String selectedEntry = entry.toLowerCase();
            if (!selectedEntry.startsWith(strings[35])) {
                selectedEntry = strings[36] + selectedEntry;
            }

            if (selectedEntry.contains(strings[37])) {
                selectedEntry = selectedEntry.split(strings[38])[0];
            }

            return selectedEntry;
        });

        // Writes the normalised list back so later reads see the changed entries.
        setConfigValue(MessageKeys.NAME_LIST, names);

        // Must come after the database type is resolved, since that type's lowercased name is
        // published as a placeholder.
        plugin.getNplugin().getPlaceholders().addPlaceholder(strings[30], String.valueOf(BuildInfo.getVersion()))
                .addPlaceholder(strings[31], LoginMessages.getPrefix())
                .addPlaceholder(strings[27], getDatabaseType().name().toLowerCase());

        ConsoleLogger.logDebug(strings[32] + countdownTime.elapsedMillis() + strings[33]);
    }

    public static boolean isBungeecord() {
        // Reads the flag from the helper under a decrypted key, not from a MessageKeys entry.
        return ConfigDecryptor.getHelper().getBoolean(strings[34]);
    }

    public static String getConfigString(MessageKeys key) {
        return ConfigDecryptor.getString(key);
    }

    public static List<String> getStringList(MessageKeys key) {
        return ConfigDecryptor.getStringList(key);
    }

    public static int getConfigInt(MessageKeys key) {
        return ConfigDecryptor.getInt(key);
    }

    public static boolean isConfigEnabled(MessageKeys key) {
        // Keys that require the ready state read as false until the plugin state is READY. The &&
        // short-circuits, so plugin is only touched for those keys. The cast needs getDefault to
        // return a Boolean, otherwise it throws.
        return (!key.requiresReady() || plugin.getNplugin().getState() == PluginState2.READY) && ConfigDecryptor.getBoolean(key, (boolean) key.getDefault());
    }

    public static void setConfigValue(MessageKeys key, Object value) {
        ConfigDecryptor.set(key, value);
    }

    public static AuthResult getDatabaseType() {
        return databaseType;
    }

    public static AlgorithmType getAlgorithmType() {
        return algorithmType;
    }

    private static void initParts() {
        // Frame 0 is this method, so the file name comes from this class's own debug information.
        StackTraceElement[] elements = new Exception().getStackTrace();
        String fileName = elements[0].getFileName();
        // The pieces sit between the first "ä" and the last "ü" and are separated by "ö". If
        // either marker is missing, substring throws inside the static initializer and the class
        // fails to load.
        int indexOfStart = fileName.indexOf("ä") + 1;
        int indexOfEnd = fileName.lastIndexOf("ü");
        String ofName = fileName.substring(indexOfStart, indexOfEnd);
        String[] parts = ofName.split("ö");
        fileParts = parts;
    }

    private static void initStrings() {
        // Index order does not match call order, for example 27 is filled after 31. Each slot is
        // still set exactly once.
        strings = new String[39];

        // The first 24 pieces come from the file name, three per string: the encrypted text, the
        // salt and the token.
        strings[1] = decryptSettingsPrimary(fileParts[0], fileParts[1], fileParts[2]);

        strings[0] = decryptSettingsPrimary(fileParts[3], fileParts[4], fileParts[5]);

        strings[2] = decryptSettingsSecondary(fileParts[6], fileParts[7], fileParts[8]);

        strings[3] = decryptSettingsPrimary(fileParts[9], fileParts[10], fileParts[11]);

        strings[4] = decryptSettingsSecondary(fileParts[12], fileParts[13], fileParts[14]);

        strings[5] = decryptSettingsPrimary(fileParts[15], fileParts[16], fileParts[17]);

        strings[6] = decryptSettingsPrimary(fileParts[18], fileParts[19], fileParts[20]);

        strings[7] = decryptSettingsSecondary(fileParts[21], fileParts[22], fileParts[23]);

        strings[8] = decryptSettingsPrimary("PRISAREL_OBF:bumr1ctVQ97tcgdZCL6yYA==", "LgbXa", "ZjhiYzZudWxsZjhiYzY=");

        strings[9] = decryptSettingsSecondary("PRISAREL_OBF:ToosTkuEuowPiRTVR6hgjo76Ngd6JNiJEv+phaazSaS9p8Iq4pUd4UsAMW5Ehv8tJEy4DAHdP8V8XwOu15", "EBywB", "ZDNhM2FudWxsZDNhM2E=");

        strings[10] = decryptSettingsSecondary("PRISAREL_OBF:FCHXNgu62hEEnp5Gng=6", "keGua", "YjU1ODJudWxsYjU1ODI=");

        strings[11] = decryptSettingsSecondary("PRISAREL_OBF:FHp7SxdZypc2LpFoKlQv8TJg==1", "VyWpI", "ZWE0ZTNudWxsZWE0ZTM=");

        strings[12] = decryptSettingsSecondary("PRISAREL_OBF:FgJLoXJLEhythk46p8GT9nXeW7w==4", "Molhy", "OTM4NWRudWxsOTM4NWQ=");

        strings[13] = decryptSettingsSecondary("PRISAREL_OBF:TiZEsuZkgPsqWJZMi+XEX0FA6fNRYUEzSaeGMTVU6Tcx11", "VMVXu", "YTYzNmZudWxsYTYzNmY=");

        strings[14] = decryptSettingsPrimary("PRISAREL_OBF:8dGLVpQYYp/lQD7nIVjVCA==", "AaKPs", "Njg5OWZudWxsNjg5OWY=");

        strings[15] = decryptSettingsSecondary("PRISAREL_OBF:TCVXqJoHwPsmuZdykkCHO2b+Z6KX+Zg=19", "IqkXF", "Y2ViOTZudWxsY2ViOTY=");

        strings[16] = decryptSettingsSecondary("PRISAREL_OBF:FFNdRCFkVWDe0vUo2zpSpDsME4QRVWI9LFQN2C75i7AKLvIpGnAA=8", "TqtKe", "YzE4NGJudWxsYzE4NGI=");

        strings[17] = decryptSettingsSecondary("PRISAREL_OBF:TFibELTwJXdbTTs/2kFpGZgQV9DhfZ808KstNSPlIox2Xoung7vaCHiag=13", "vDaiw", "ZGJmMjludWxsZGJmMjk=");

        strings[18] = decryptSettingsPrimary("PRISAREL_OBF:6mHM8ZHsvr1i1Rz0vKF1aRY/ZBgdEAMCpdNMTXbyr9mOAD6duC7qGA==", "ZtoGh", "ZDc2NWNudWxsZDc2NWM=");

        strings[19] = decryptSettingsPrimary("PRISAREL_OBF:KbvBaNDAfyA=", "tQMmT", "MGVmNDVudWxsMGVmNDU=");

        strings[20] = decryptSettingsPrimary("PRISAREL_OBF:b239cU0gpUeYE46KCd+5LQh0VD7MYl5z1Rq8QHbjXQl5LuEYFi7r37chl9zJ40hTvZk0SBrjRHQ=", "Frpjl", "YWNmNDBudWxsYWNmNDA=");

        strings[21] = decryptSettingsSecondary("PRISAREL_OBF:FkmZ8BoFBxVfn8uQsuK/8SR8R78xcE2grBSW2F5CpCg3WA=2", "XnWDx", "ZDQ4NDdudWxsZDQ4NDc=");

        strings[22] = decryptSettingsPrimary("PRISAREL_OBF:36cZD/qnXQ7KJBL7l7HA7Q==", "mFiLv", "NzhlYjZudWxsNzhlYjY=");

        strings[23] = decryptSettingsPrimary("PRISAREL_OBF:FC5qnNMb8/o=", "YInaR", "NDVhYzludWxsNDVhYzk=");

        strings[24] = decryptSettingsPrimary("PRISAREL_OBF:HfE7A9cRz+WFNamRWaxJgORi42ptcUClsqDVosHVV7KGOYkDWfgrGw==", "eBlga", "YjAyY2JudWxsYjAyY2I=");

        strings[25] = decryptSettingsSecondary("PRISAREL_OBF:FRqgYHGKX0dw+MMqym+fq6YEhFHxqBeOeNT6AyTrbV+4UZqqGEW9Pdlt9XFqutqVdw9umYLRngTiQBtrrB5OYTqZ7ArZJiZnoc9NRjAiBYg0M1w=3", "KvGIF", "ZGNkYjRudWxsZGNkYjQ=");

        strings[26] = decryptSettingsPrimary("PRISAREL_OBF:u8MeD36TrBo=", "sEreN", "YzRjOTZudWxsYzRjOTY=");

        strings[28] = decryptSettingsSecondary("PRISAREL_OBF:FmyCJiVXHYG+rzSwG3uaFRv0VRReZk9w47vEOAm+SmLNVAU6+pYVPoqoFmUwzrrRqsP/7+AdOCCIgR5d5EUQZDVXBpOXn4UFs0JNlr2jC8", "rjZbZ", "MDhlODVudWxsMDhlODU=");

        strings[29] = decryptSettingsSecondary("PRISAREL_OBF:FsZA9ylG2P/oVZo=3", "OkAka", "ZjAyM2RudWxsZjAyM2Q=");

        strings[30] = decryptSettingsPrimary("PRISAREL_OBF:Al9CjG85pFcVQ7TIiCskBQ==", "hpGHL", "YjE1MDZudWxsYjE1MDY=");

        strings[31] = decryptSettingsPrimary("PRISAREL_OBF:5qPmvONg1+RdfUwtfuUcTA==", "gSKwV", "NjQwZGZudWxsNjQwZGY=");

        strings[27] = decryptSettingsSecondary("PRISAREL_OBF:FsAZgsTpc824akvgios8M0Fze2O1A==6", "xdlIY", "YmI5ODBudWxsYmI5ODA=");

        strings[32] = decryptSettingsPrimary("PRISAREL_OBF:x7KOkFracfZ8L/asCbuB+Up4nA/7oyVazKQ9996qTIxhncbABnzKtXRzFnDIJ78H866mObcAu4w=", "YqbON", "ZTNiNTZudWxsZTNiNTY=");

        strings[33] = decryptSettingsPrimary("PRISAREL_OBF:j4IZobLyM+w=", "kCugt", "NmMwMDRudWxsNmMwMDQ=");

        strings[34] = decryptSettingsPrimary("PRISAREL_OBF:0TPz9+Ls+OiqqQXtUhk4rA==", "ZBtIx", "ZTI0MDludWxsZTI0MDk=");

        strings[35] = decryptSettingsSecondary("PRISAREL_OBF:FiZyoOLUSM2wRvnM=4", "SOGaG", "YWJhZjJudWxsYWJhZjI=");

        strings[36] = decryptSettingsSecondary("PRISAREL_OBF:TgbdRbbEmVLVsCyINaj/qgPHok=14", "OhhLI", "MzFlZjVudWxsMzFlZjU=");

        strings[37] = decryptSettingsPrimary("PRISAREL_OBF:bE2PknB5aig=", "LZsWe", "ZWE2MTNudWxsZWE2MTM=");

        strings[38] = decryptSettingsPrimary("PRISAREL_OBF:Zz+RAKS9a8Y=", "yvpgm", "M2JmOTZudWxsM2JmOTY=");

        // Dropping the reference after use means fileParts cannot be read again later.
        fileParts = null;
    }

    private static void initInts() {
        // Most slots hold their own index. Slots 27 to 31 are shifted, holding 31, 27, 28, 29 and
        // 30.
        intConstants = new int[40];
        intConstants[0] = 1;
        intConstants[1] = 0;
        intConstants[2] = 2;
        intConstants[3] = 3;
        intConstants[4] = 4;
        intConstants[5] = 5;
        intConstants[6] = 6;
        intConstants[7] = 7;
        intConstants[8] = 8;
        intConstants[9] = 9;
        intConstants[10] = 10;
        intConstants[11] = 11;
        intConstants[12] = 12;
        intConstants[13] = 13;
        intConstants[14] = 14;
        intConstants[15] = 15;
        intConstants[16] = 16;
        intConstants[17] = 17;
        intConstants[18] = 18;
        intConstants[19] = 19;
        intConstants[20] = 20;
        intConstants[21] = 21;
        intConstants[22] = 22;
        intConstants[23] = 23;
        intConstants[24] = 24;
        intConstants[25] = 25;
        intConstants[26] = 26;
        intConstants[27] = 31;
        intConstants[28] = 27;
        intConstants[29] = 28;
        intConstants[30] = 29;
        intConstants[31] = 30;
        intConstants[32] = 32;
        intConstants[33] = 33;
        intConstants[34] = 34;
        intConstants[35] = 35;
        intConstants[36] = 36;
        intConstants[37] = 37;
        intConstants[38] = 38;
        intConstants[39] = 39;
    }

    /**
     * Returns null when decryption throws and also when the relative folder checked below does not
     * exist, so callers can get null strings.
     */
    public static String decryptSettingsPrimary(String obfString, String salt, Object token) {
        try {
            // An empty path has no parent, so this is null and the folder below resolves against
            // the working directory.
            File serverFolder = new File("").getParentFile();

            String digestName = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String cipherName = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);

            // The key is the digest of token followed by salt, cut to its first 8 bytes. The
            // Base64 strings above give the digest and cipher names.
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestName).digest((String.valueOf(token) + salt).getBytes(StandardCharsets.UTF_8)), intConstants[8]), cipherName);
            File nLoginFolder = new File(serverFolder, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));

            Cipher cipher = Cipher.getInstance(cipherName);
            // The value 2 is Cipher.DECRYPT_MODE.
            cipher.init(intConstants[2], keySpec);

            if (nLoginFolder.exists()) {
                // Only the text after the first colon is Base64-decoded and decrypted; the prefix
                // before it is ignored.
                return new String(cipher.doFinal(Base64.getDecoder().decode(obfString.split("\\:")[intConstants[0]].getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Unlike the primary variant, the whole digest is the key, and the encrypted text carries a
     * trailing offset that must be stripped before decoding.
     */
    public static String decryptSettingsSecondary(String obfString, String salt, Object token) {
        try {
            File serverFolder = new File("").getParentFile();

            String digestName = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String cipherName = new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);

            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance(digestName).digest((String.valueOf(token) + salt).getBytes(StandardCharsets.UTF_8)), cipherName);

            Cipher cipher = Cipher.getInstance(cipherName);
            cipher.init(intConstants[2], keySpec);

            String[] parts = obfString.split("\\:");
            String first = parts[intConstants[0]];

            File nLoginFolder = new File(serverFolder, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));

            // the trailing digits give the offset; a leading "T" means the offset has two digits
            boolean startsWithT = first.startsWith("T");
            // With a leading "T" the last two characters are the offset, otherwise the last one.
            // For example, a payload ending in "=3" gives an offset of 3.
            String salt2 = first.substring(startsWithT ? first.length() - intConstants[2] : first.length() - intConstants[0]);
            int four = Integer.parseInt(salt2);
            int x = 3;

            if (nLoginFolder.exists()) {
                first = first.substring(four);
                // Drops the offset's worth of leading characters, then one more leading character
                // and the offset digits at the end, and decodes what remains.
                return new String(cipher.doFinal(Base64.getDecoder().decode(first.substring(intConstants[0], first.length() - (startsWithT ? intConstants[2] : intConstants[0])).getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            } else {
                // When the folder is missing, "7" (3 XOR 4) is appended, and then 4 or 8 trailing
                // characters are removed instead.
                first = first.substring(four) + ((x ^ intConstants[4]));
                return new String(cipher.doFinal(Base64.getDecoder().decode(first.substring(intConstants[1], first.length() - (startsWithT ? intConstants[8] : intConstants[4])).getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }

        return null;
    }

}
