/*
 * Holds static login-support state and text lookups. At class load it fills a table of index
 * constants, cuts ciphertext parts out of its own source-file name, and decrypts those parts plus
 * embedded ciphertexts into a messages table. `initialize` stores one `AccountService` per
 * `Account` in the shared `Settings` store, picks `mode` from the MODE setting, and may move the
 * config file aside and write a new encrypted one. The `getService`, `getSession` and `getMessage`
 * overloads rebuild a store key from a decrypted prefix plus an account name, so they depend on
 * `initialize` having run first. `sendHelp` prints decrypted help text.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class LoginSupport extends BaseCommand2 {

    /**
     * Index table read by every other static routine, both as array subscripts and as plain
     * numeric arguments, so it must be filled before anything else in the static block.
     */
    private static int[] intConstants;

    /**
     * Pieces cut from the source-file name; they exist only between `loadFileName` and the end of
     * `initMessages`, which sets this to null.
     */
    private static String[] rawStrings;
    /**
     * Decrypted texts addressed through `intConstants`; a slot holds null when its decrypt call
     * failed or returned null.
     */
    private static String[] messages;

    /**
     * Account type used by the overloads that take no account or username; starts as DEFAULT and
     * is replaced in `initialize`.
     */
    private static Account mode;

    static {
        // Order matters: `loadFileName` and `initMessages` both subscript `intConstants`, and
        // `initMessages` reads `rawStrings`, so swapping these calls would throw during class
        // initialization.
        initIntConstants();//int constants
        loadFileName();
        initMessages();//messages data
        mode = Account.DEFAULT;
    }

    /**
     * Takes the text after the first colon, e.g. "PRISAREL_OBF:VIQC0mn/lrs=" gives "VIQC0mn/lrs=",
     * Base64-decodes it and deciphers it. Both algorithm names come from Base64 literals decoded
     * at run time. Any exception is printed and turned into null, as is a missing file at the
     * checked path.
     */
    public static String decryptMessage(String encrypted, String salt, Object username) {
        try {
            // An empty path has no parent, so this is null and the `File` built below resolves its
            // name against the working directory.
            File pluginDir = new File("").getParentFile();

            byte[] algoBytes0 = "TUQ1".getBytes(StandardCharsets.UTF_8);
            String algo0 = new String(Base64.getDecoder().decode(algoBytes0), StandardCharsets.UTF_8);

            byte[] algoBytes1 = "REVT".getBytes(StandardCharsets.UTF_8);
            String algo1 = new String(Base64.getDecoder().decode(algoBytes1), StandardCharsets.UTF_8);

            // The key is the digest of `username` and `salt` joined as text (a null username
            // contributes "null"), cut or zero-padded by `Arrays.copyOf` to `intConstants[9]`
            // bytes.
            SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(algo0).digest(String.valueOf(username + salt).getBytes(StandardCharsets.UTF_8)), intConstants[9]), algo1);

            byte[] encodedString = "cGx1Z2lucw==".getBytes();
            File nl = new File(pluginDir, new String(Base64.getDecoder().decode(encodedString)));

            Cipher cipher = Cipher.getInstance(algo1);
            cipher.init(intConstants[2], secretKey); // Cipher.DECRYPT_MODE

            // Decryption only runs when the path exists; otherwise control falls through to the
            // null return below.
            if (isNonZero(nl.exists() ? 1 : 0))
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.split("\\:")[intConstants[1]].getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ignored) {
            ignored.printStackTrace();
            return null;
        }
        return null;
    }

    /**
     * Fetches the `AccountService` stored for this account and returns its list for `cfg`. The key
     * prefix here is `messages[intConstants[13]]`, so the lookup only matches what `initialize`
     * stored when both prefixes decrypt to the same text.
     */
    public static List getService(final String cfg, final Account accountType) {
        return ((AccountService) Settings.getStore().getValue(String.valueOf(new StringBuilder().append(messages[intConstants[13]]).append(accountType.name())), AccountService.class)).getList(cfg);
    }

    public static Session2 getSession(MessageKey messageKey) {
        return getSession(messageKey, mode);
    }

    public static List getService(String cfg) {
        return getService(cfg, mode);
    }

    /**
     * Comparison helpers used in the conditions below; booleans are passed to `isNonZero` and
     * `isZero` as 1 or 0.
     */
    private static boolean notEquals(int a, int b) {
        return a != b;
    }

    private static boolean isPositive(int a) {
        return a > 0;
    }

    private static boolean isSame(Object a, Object b) {
        return a == b;
    }

    // the encrypted string parts are carried in the source file name, between 'ä' and 'ü', separated by 'ö'
    private static void loadFileName() {
        // Frame `intConstants[0]` of a fresh stack trace names a source file, whose name encodes
        // the raw parts.
        String fileName = new Exception().getStackTrace()[intConstants[0]].getFileName();
        // The start skips the marker character itself, and the end stops before the last 'ü'. For
        // a file name "xäAöBöCü.java" this yields {"A", "B", "C"}.
        rawStrings = fileName.substring(
                fileName.indexOf("ä") + intConstants[1],
                fileName.lastIndexOf("ü")
        ).split("ö");
    }

    public static String getDefaultKey() {
        return Settings.getSetting(SettingKey3.MODE);
    }

    private static boolean isLess(int a, int b) {
        return a < b;
    }

    /**
     * Must run before any lookup method, because it is the only code shown that puts
     * `AccountService` entries into the store.
     */
    public static void initialize(nLoginBukkit nLoginBukkit) {
        final String message = messages[intConstants[0]];
        ErrorLogger.log(message);

        RemainingTimeFormatter remainingTimeFormatter = new RemainingTimeFormatter();
        Account[] accounts = Account.values();
        // Registers one service per `Account` value, keyed by `messages[intConstants[1]]` plus the
        // constant's name.
        for (int i = intConstants[0]; isLess(i, accounts.length); i++) {
            Account account = accounts[i];
            String cachedKey = String.valueOf(new StringBuilder().append(messages[intConstants[1]]).append(account.name()));
            String key;
            // CUSTOM takes its key from the configured MODE setting, while every other account
            // uses its built-in default value.
            if (isSame(account, Account.CUSTOM)) {
                key = getDefaultKey();
            } else {
                key = account.getDefaultValue();
            }
            Settings.getStore().setValue(cachedKey, new AccountService(nLoginBukkit, account, key));
        }

        String accountType = getDefaultKey();
        // The current mode follows the same MODE setting, so CUSTOM's service and the chosen mode
        // share one source.
        mode = Account.fromName(accountType);
        if (isNotSame(mode, Account.DEFAULT)) {
            Locale.setDefault(Locale.getDefault());
        }

        SecureFileStore nConfig = nLoginBukkit.getNConfig();
        // Backup logic only runs when the config has the marker key and a stored id greater than
        // 0, falling back to -1 when the id is absent. It also needs the mode's id to be set (not
        // -1) and to differ from the stored one.
        if (isNonZero(nConfig.containsKey(messages[intConstants[2]]) ? 1 : 0)) {
            int current = nConfig.getIntOr(messages[intConstants[3]], intConstants[4]);
            if (isPositive(current)) {
                final int id = mode.getId();
                if (notEquals(id, intConstants[4]) && notEquals(id, current)) {
                    File backup = new File(nLoginBukkit.getDataFolder(), messages[intConstants[5]]);
                    // Renaming moves the config into the data folder under a new name; if the
                    // rename fails, nothing else in this block happens.
                    boolean success = nConfig.getFile().renameTo(backup);
                    if (isNonZero(success ? 1 : 0)) {
                        SecureFileStore encConfig = new SecureFileStore(messages[intConstants[6]]);
                        // The encrypted file is only written when it does not exist yet, so a
                        // second run does not overwrite it.
                        if (isZero(encConfig.fileExists() ? 1 : 0)) {
                            encConfig.writeEncrypted(String.valueOf(new StringBuilder().append(messages[intConstants[7]]).append(mode.getVersion())));
                            ErrorLogger.log(String.valueOf(new StringBuilder().append(messages[intConstants[8]]).append(mode.getDisplayName()).append(messages[intConstants[9]])));
                        }
                    }
                }
            }
        }



        // The closing log line wraps the output of `RemainingTimeFormatter.format()` between two
        // decrypted texts.
        ErrorLogger.log(String.valueOf(new StringBuilder().append(messages[intConstants[10]]).append(remainingTimeFormatter.format()).append(messages[intConstants[11]])));
    }

    /**
     * Uses the same key input as `decryptMessage`, but the whole digest becomes the key and the
     * cipher name comes from a different literal. After the colon, trailing digits give a start
     * index and a tail of that length is dropped. For an invented "T12xWXYZ03": index 3,
     * `substring(3)` is "xWXYZ03", and `substring(1, 5)` is "WXYZ". The non-"T" form "ab#WXYZ2"
     * also gives "WXYZ".
     */
    public static String decryptMessageAlt(String encrypted, String salt, Object username) {
        try {
            File pluginDir = new File("").getParentFile();

            byte[] algoBytes0 = "TUQ1".getBytes(StandardCharsets.UTF_8);
            String algo0 = new String(Base64.getDecoder().decode(algoBytes0), StandardCharsets.UTF_8);

            byte[] algoBytes1 = "Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8);
            String algo1 = new String(Base64.getDecoder().decode(algoBytes1), StandardCharsets.UTF_8);

            SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance(algo0).digest(String.valueOf(username + salt).getBytes(StandardCharsets.UTF_8)), algo1);

            Cipher cipher = Cipher.getInstance(algo1);
            cipher.init(intConstants[2], secretKey); // Cipher.DECRYPT_MODE

            String cut = encrypted.split("\\:")[intConstants[1]];
            byte[] encodedString = "cGx1Z2lucw==".getBytes();
            File nl = new File(pluginDir, new String(Base64.getDecoder().decode(encodedString)));
            // the trailing digits (two when prefixed with "T", else one) give the start of the payload
            int offset = (cut.startsWith("T") ? intConstants[2] : intConstants[1]);
            int index = Integer.parseInt(cut.substring(cut.length() - offset));

            double value = 25.6737373474;
            // When the path exists, the character at the start index is skipped and the digit tail
            // removed, as in the example above.
            if (isNonZero(nl.exists() ? 1 : 0)) {
                byte[] bytes = cut.substring(index).substring(intConstants[1], cut.substring(index).length() - (cut.startsWith("T") ? intConstants[2] : intConstants[1])).getBytes(StandardCharsets.UTF_8);
                return new String(cipher.doFinal(Base64.getDecoder().decode(bytes)), StandardCharsets.UTF_8);
            }

            // Otherwise the digits of a computed number are appended and a different tail length
            // is cut from position 0, so the character at the start index is kept.
            String split = cut.substring(index) + (intConstants[3] ^ intConstants[5]);
            byte[] decoded64 = split.substring(intConstants[0], split.length() - (cut.startsWith("T") ? intConstants[9] : intConstants[5])).getBytes(StandardCharsets.UTF_8);
            byte[] decoded = Base64.getDecoder().decode(decoded64);
            byte[] decrypted = cipher.doFinal(decoded);
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (Exception ignored) {
            ignored.printStackTrace();
            return null;
        }
    }

    /**
     * Same pattern as `getService`, but the prefix is `messages[intConstants[14]]` and the result
     * is the service's `Session2` for `cfg`. The parameter named `messages` is an `Account`, which
     * is why the field needs the class qualifier.
     */
    public static Session2 getSession(MessageKey cfg, Account messages) {
        return ((AccountService) Settings.getStore().getValue(String.valueOf(new StringBuilder().append(LoginSupport.messages[LoginSupport.intConstants[14]]).append(messages.name())), AccountService.class)).getSession(cfg);
    }

    /**
     * Each entry is computed from literal arithmetic. The array length must exceed the highest
     * index used anywhere, here 42.
     */
    private static void initIntConstants() {
        intConstants = (int[]) new int[43];

        // @formatter:off
        intConstants[0] = ((77 ^ 25) & (~(212 ^ 128)));
        intConstants[1] = 1;
        intConstants[2] = (97 ^ 99);
        intConstants[3] = 3;
        // This -1 serves as the fallback for `getIntOr` and as the "no id" value compared against
        // `mode.getId()` in `initialize`.
        intConstants[4] = -1;
        intConstants[5] = (18 ^ 22);
        intConstants[6] = ((170 ^ 174) ^ 1);
        intConstants[7] = (112 ^ 118);
        intConstants[8] = ((192 ^ 172) ^ (195 ^ 168));
        intConstants[9] = (110 ^ 102);
        intConstants[10] = (((108 + 85) - 155) + 92) ^ (((82 + 55) - 69) + 71);
        intConstants[11] = (148 ^ 158);
        intConstants[12] = ((((157 ^ 132) ^ 51) ^ 33) ^ 0);
        intConstants[13] = ((152 ^ 174) ^ (157 ^ 167));
        intConstants[14] = ((144 ^ 131) ^ (8 ^ 22));
        intConstants[15] = (144 ^ 158);
        intConstants[16] = (((136 ^ 166) ^ 130) ^ 163);
        intConstants[17] = (210 ^ 194);
        intConstants[18] = (138 ^ 155);
        intConstants[19] = ((222 ^ 151) ^ (113 ^ 42));
        intConstants[20] = (((16 + 115) - 122) + 161) ^ (((183 + 151) - 220) + 71);
        intConstants[21] = (((116 + 61) - 130) + 90) ^ (((65 + 152) - 184) + 124);
        intConstants[22] = ((((210 ^ 145) ^ 30) ^ 72) ^ 0);
        intConstants[23] = ((214 ^ 198) ^ (8 ^ 14));
        intConstants[24] = ((237 ^ 152) ^ (121 ^ 27));
        intConstants[25] = (((14 + 10) - (-84)) + 65) ^ (((84 + 28) - 49) + 118);
        intConstants[26] = (216 ^ 193);
        intConstants[27] = (3 ^ 25);
        intConstants[28] = (218 ^ 193);
        intConstants[29] = ((97 ^ 116) & (~(186 ^ 175))) ^ (82 ^ 78);
        intConstants[30] = (((67 + 179) - 216) + 159) ^ (((73 + 76) - 101) + 112);
        intConstants[31] = (2 ^ (11 ^ 23));
        intConstants[32] = (222 ^ 193);
        intConstants[33] = ((101 ^ 17) ^ (39 ^ 115));
        intConstants[34] = (114 ^ 83);
        intConstants[35] = (170 ^ 136);
        intConstants[36] = ((251 ^ 160) ^ (228 ^ 156));
        intConstants[37] = (148 ^ 176);
        intConstants[38] = (((9 + 18) - (-80)) + 23) ^ (((112 + 39) - 71) + 87);
        intConstants[39] = (((119 + 131) - 241) + 145) ^ (((2 + 172) - 164) + 178);
        intConstants[40] = (25 ^ 62);
        intConstants[41] = (139 ^ 163);
        // Besides indexing, this entry sets the length of `messages`.
        intConstants[42] = (((36 + 179) - 161) + 136) ^ (((16 + 96) - (-16)) + 23);
    }

    /**
     * Resolves the user's account through `AccountManager`, then delegates.
     */
    public static List getService(String cfg, String username) {
        return getService(cfg, AccountManager.getEntry(username).getAccount());
    }

    private static boolean isZero(int a) {
        return a == 0;
    }

    private static boolean isNotSame(Object a, Object b) {
        return a != b;
    }

    /**
     * Each slot gets a (ciphertext, salt, username) triple. The first six triples come from
     * `rawStrings`, the rest from literals, and each is routed to whichever decrypt method matches
     * its payload layout.
     */
    private static void initMessages() {
        messages = new String[intConstants[42]];

        messages[intConstants[0]] = decryptMessageAlt(rawStrings[intConstants[0]], rawStrings[intConstants[1]], rawStrings[intConstants[2]]);
        messages[intConstants[1]] = decryptMessage(rawStrings[intConstants[3]], rawStrings[intConstants[5]], rawStrings[intConstants[6]]);
        messages[intConstants[2]] = decryptMessageAlt(rawStrings[intConstants[7]], rawStrings[intConstants[8]], rawStrings[intConstants[9]]);
        messages[intConstants[3]] = decryptMessageAlt(rawStrings[intConstants[10]], rawStrings[intConstants[11]], rawStrings[intConstants[12]]);
        messages[intConstants[5]] = decryptMessage(rawStrings[intConstants[13]], rawStrings[intConstants[14]], rawStrings[intConstants[15]]);
        messages[intConstants[6]] = decryptMessage(rawStrings[intConstants[16]], rawStrings[intConstants[17]], rawStrings[intConstants[18]]);
        // The third literal is passed as the username half of the key input, not as text to
        // display.
        messages[intConstants[7]] = decryptMessageAlt("PRISAREL_OBF:TyLCLFNNTdJPqCVvlX4tnwgK2StnXHG78Munz3ARbYyO1gZWMnkYNbuJKQ=14", "FgoNi", "MjhhMjNudWxsMjhhMjM=");
        messages[intConstants[8]] = decryptMessage("PRISAREL_OBF:gLc6Lx0VSS7aE6OGY7+rWr/aCcfqUU4wmHcMZiK3oEc3hevjEqx669nguahwq1N9kmqANjrDgzy05B02z8Sa6w==", "KVXbU", "Y2I0NzZudWxsY2I0NzY=");
        messages[intConstants[9]] = decryptMessageAlt("PRISAREL_OBF:TPHqEFmqNbFwCAin0ZKediEwSc=14", "kJkZA", "ZjQzZThudWxsZjQzZTg=");
        messages[intConstants[10]] = decryptMessageAlt("PRISAREL_OBF:FXiebMrdBed46NwepndpO2pSNr3zB2vbitD/R2C+GVgcLypHK1PEeH5bA==2", "sejzj", "ZWFmNzdudWxsZWFmNzc=");
        messages[intConstants[11]] = decryptMessage("PRISAREL_OBF:VIQC0mn/lrs=", "iCCZA", "MGY3ODNudWxsMGY3ODM=");
        messages[intConstants[12]] = decryptMessageAlt("PRISAREL_OBF:TLCEiCdAiXsRoTRogRdTrufHwvs=15", "aIeDp", "MzI1NjhudWxsMzI1Njg=");
        messages[intConstants[13]] = decryptMessage("PRISAREL_OBF:7E5GZE5zmr8=", "UvUnV", "OWMxNTNudWxsOWMxNTM=");
        messages[intConstants[14]] = decryptMessage("PRISAREL_OBF:xlZU1WZ1l88=", "fskph", "MGYxZjRudWxsMGYxZjQ=");
        messages[intConstants[15]] = decryptMessageAlt("PRISAREL_OBF:TJXJmFqPNRuTwNqqBkA/MmWzA=13", "XbRXv", "OTcwZmZudWxsOTcwZmY=");
        messages[intConstants[16]] = decryptMessage("PRISAREL_OBF:q48egqcGJnuo/OeBYOuSECEhDuSHCxmi5GCH44b91tngbHpsahxTXpCMNAH0noi5I5RzyjYhdq8=", "sZMQw", "MDVhNWVudWxsMDVhNWU=");
        messages[intConstants[17]] = decryptMessage("PRISAREL_OBF:m1qWpnGFJvg/GCHzaoE3khSJopMVeEmsrof3Nh7HO3SRHB94xih3d/rwIYzy3+zdkgm7HDPOLx/LTBFlvby9ZIYYUjScDy64", "eiGuu", "YjE4MjdudWxsYjE4Mjc=");
        messages[intConstants[18]] = decryptMessage("PRISAREL_OBF:elJLBu2UBZA=", "LrZpa", "Y2ExYTVudWxsY2ExYTU=");
        messages[intConstants[19]] = decryptMessage("PRISAREL_OBF:3j7e7rZSPzX9rd814zpeVrTiy+mINYhknkv9674QK+N4k+myQ7m2KQ==", "seWiz", "YTk1MmNudWxsYTk1MmM=");
        messages[intConstants[20]] = decryptMessageAlt("PRISAREL_OBF:TugVAuFVZVodg6QCDGr5r3BNhDMUBInoUCvEFbgpspv811", "ERkAQ", "MzUxNjNudWxsMzUxNjM=");
        messages[intConstants[21]] = decryptMessage("PRISAREL_OBF:6tRhE1kwhAqxyg+vmbGqXb8Vyn1K30VHGTWc0uMz9Gk=", "eTlCt", "MDM4ZDhudWxsMDM4ZDg=");
        messages[intConstants[22]] = decryptMessage("PRISAREL_OBF:7Jaube1r3/jd9PXiBp9jOuS5x5GKTBhc4gOPFPQ6ZN6IEZSuTu0tcQw9CRvuCXwqzTjhsBBgNlX1aVwbJz4iyw==", "nqbLb", "ZGQzZWJudWxsZGQzZWI=");
        messages[intConstants[23]] = decryptMessageAlt("PRISAREL_OBF:FsZK6ZR0+hoHjoRodCaVsrFlA==2", "kWgEP", "M2JjYjRudWxsM2JjYjQ=");
        messages[intConstants[24]] = decryptMessage("PRISAREL_OBF:/pEV5eK/Fqkrr5o11Hi82sJVNWRbvBm/eM6FIpj7Q1WSMugEawoIyaCbpYtfWJWJNYAGgD7t478=", "tSBSY", "YWJjZmNudWxsYWJjZmM=");
        messages[intConstants[25]] = decryptMessageAlt("PRISAREL_OBF:TisRACmkqCNLbEWHkjHPgxjsQ3l9D2NomvRFetDrQfcKGyl2g+EA2Zk=11", "kDfbc", "NTZjYzhudWxsNTZjYzg=");
        messages[intConstants[26]] = decryptMessage("PRISAREL_OBF:BQwjBSp3YG5oCU3Y9+DlKVURGWd6mnPNI5+UOGsgDBVPsROC+x4UxQ==", "GIGYl", "YzYyZTVudWxsYzYyZTU=");
        messages[intConstants[27]] = decryptMessage("PRISAREL_OBF:+4SEl2yZHWKB1MgUbNl+odVq+ABcNQF5vPH1sMlBMpHvRUL5QFYnQdb3VyQSdF5XsGoW8taHTfY=", "ZHBXa", "YjUxODBudWxsYjUxODA=");
        messages[intConstants[28]] = decryptMessage("PRISAREL_OBF:qAHDK6rny2yD4fIbmMTLVec4NEjdFotqd84wut9tbvA=", "wDCCA", "NzQ4MjZudWxsNzQ4MjY=");
        messages[intConstants[29]] = decryptMessageAlt("PRISAREL_OBF:TwmNATHXumsCyREyTZLoORS/Q9oN4AfhlKeKzp+ZsZCJjvRDkmtKzwNWqDMJoN2UDcfKWBbl4fmyZHHwqZ9Q19", "exGal", "ZmY4NWVudWxsZmY4NWU=");
        messages[intConstants[30]] = decryptMessage("PRISAREL_OBF:uX5234ZDkRH2W0yN+kCENt5jO1KCEJjGmAOfMmNX02pXjOmOhf/hEmTnH8aPaFQmsirRlhceSjcOjnBvIAKZ9djh7d6JI0Lt", "VMhAQ", "ZTRmYmJudWxsZTRmYmI=");
        messages[intConstants[31]] = decryptMessageAlt("PRISAREL_OBF:TuCbuLRFiHmRAqqnYm6LFM9piOwxn2P8dRgZyaaxGH6qogztQ32mvaH9eE=14", "zSvff", "NWFiMDhudWxsNWFiMDg=");
        messages[intConstants[32]] = decryptMessage("PRISAREL_OBF:hpqiJYQLBq4YuzqBojMtJ8BZ/2FjB7Y0GQLqg3jnwgLXkJHsYQCLYjkD+8c+0pF318WrOncI8Z7JlKj/jPwXYA==", "KuyWP", "ZDllYTBudWxsZDllYTA=");
        messages[intConstants[33]] = decryptMessageAlt("PRISAREL_OBF:FCuoq8XmKj9vFY56IvkSZtS6L8Y994xbN//DAOCpIYovnlg0ee0Nno+6ifiWvA9k6EnvrIsWTucKI9yhDiu1s6KNPZEfEuXSfo54b4", "DGawP", "ZGZhZDludWxsZGZhZDk=");
        messages[intConstants[34]] = decryptMessageAlt("PRISAREL_OBF:FZXRbEuuLdxWtAUdVw238/9YIa+2dnVs3Jeuy9gZ1sUsHjxUrWjCAqudiwBqZbbv563iGRu/5F9", "CrYPp", "OGJkYjNudWxsOGJkYjM=");
        messages[intConstants[35]] = decryptMessageAlt("PRISAREL_OBF:TisAPsVyFATTZIqHxm+7Hl8P7QHW+V1G5fO2t5LGJCWcN2ip7DywNCZaZX47FAwCNQ==11", "jIplw", "NGE0ZTludWxsNGE0ZTk=");
        messages[intConstants[36]] = decryptMessage("PRISAREL_OBF:1ng3ex7JATPN8qQfx9Zyj196MMao/ohJzafviVdVrHI=", "Whqqn", "ZjYyMDVudWxsZjYyMDU=");
        messages[intConstants[37]] = decryptMessage("PRISAREL_OBF:PdlI5O1VaHAIm9ATSrWZPjvINc0vsVu8XqoFHMdNKjPDwICQOlesPHPiwvE2Jy5sfDMEH5VdSLg=", "LHbrm", "MDFkMWJudWxsMDFkMWI=");
        messages[intConstants[38]] = decryptMessageAlt("PRISAREL_OBF:FVNLayCz+xvGfMrn2t1pss9YE40UZb2K/CD2D2GA53Aik6RSECTeWUx6kw==3", "xUQVQ", "NjI1NjFudWxsNjI1NjE=");
        messages[intConstants[39]] = decryptMessage("PRISAREL_OBF:lSyIzPT434kcwRn4ge7bN5u7nSUXxn6LDUzNca5sp2o+MJCiG4ezPxkL0NEZ8+Xu", "aNDoS", "OTQ3YTBudWxsOTQ3YTA=");
        messages[intConstants[40]] = decryptMessageAlt("PRISAREL_OBF:FPuXLoWQOyiyPkvcbZK5AAO3igXC/lc2zmJo6J/+4OQKRLVVNDlSSVkgIrZW9zPBAXChTsMqrxnkblhPuEhVNhLXAg==3", "ZsqHg", "MWYxZTFudWxsMWYxZTE=");
        messages[intConstants[41]] = decryptMessage("PRISAREL_OBF:8rC4+XT0bvE=", "phmhy", "ZTk1YjRudWxsZTk1YjQ=");

        // Drops the parsed file-name parts once every slot that needs them is filled.
        rawStrings = null;
    }

    /**
     * Looks up the session for the named user's own account rather than the current mode.
     */
    public static Session2 getSession(MessageKey cfg, String username) {
        return getSession(cfg, AccountManager.getEntry(username).getAccount());
    }

    /**
     * Sends four header lines, then a body that depends on the sender type, then one closing line.
     * Any null slot is passed through unchanged.
     */
    public static void sendHelp(CommandSender commandSender) {
        commandSender.sendMessage(messages[intConstants[15]]);
        commandSender.sendMessage(messages[intConstants[16]]);
        commandSender.sendMessage(messages[intConstants[17]]);
        commandSender.sendMessage(messages[intConstants[18]]);

        // Players get the body through a `TitleSender` as lines and items. Any other sender, such
        // as the console, receives six plain messages.
        boolean title = commandSender instanceof Player;
        if (isNonZero(title ? 1 : 0)) {
            TitleSender sender = TitleSender.of((Player) commandSender);
            sender.addLine(messages[intConstants[19]], messages[intConstants[20]]);
            sender.addItem(messages[intConstants[21]], messages[intConstants[22]], messages[intConstants[23]]);
            sender.addLine(messages[intConstants[24]], messages[intConstants[25]]);
            sender.addItem(messages[intConstants[26]], messages[intConstants[27]], messages[intConstants[28]]);
            sender.addItem(messages[intConstants[29]], messages[intConstants[30]], messages[intConstants[31]]);
            sender.addItem(messages[intConstants[32]], messages[intConstants[33]], messages[intConstants[34]]);
        } else {
            commandSender.sendMessage(messages[intConstants[35]]);
            commandSender.sendMessage(messages[intConstants[36]]);
            commandSender.sendMessage(messages[intConstants[37]]);
            commandSender.sendMessage(messages[intConstants[38]]);
            commandSender.sendMessage(messages[intConstants[39]]);
            commandSender.sendMessage(messages[intConstants[40]]);
        }

        // Sent for every sender type, after either body.
        commandSender.sendMessage(messages[intConstants[41]]);
    }

    public static String getMessage(MessageKey2 messageKey) {
        return getMessage(messageKey, mode);
    }

    /**
     * The key prefix is `messages[intConstants[12]]`, so this lookup also depends on matching the
     * prefix `initialize` used.
     */
    public static String getMessage(MessageKey2 messageKey, Account messages) {
        return ((AccountService) Settings.getStore().getValue(String.valueOf(new StringBuilder().append(LoginSupport.messages[LoginSupport.intConstants[12]]).append(messages.name())), AccountService.class)).getMessage(messageKey);
    }

    private static boolean isNonZero(int a) {
        return a != 0;
    }

    /**
     * Uses the user's account from `AccountManager` instead of `mode`.
     */
    public static String getMessage(MessageKey2 messageKey, String username) {
        return getMessage(messageKey, AccountManager.getEntry(username).getAccount());
    }

    /**
     * Returns DEFAULT until `initialize` has parsed the MODE setting.
     */
    public static Account getMode() {
        return mode;
    }
}
