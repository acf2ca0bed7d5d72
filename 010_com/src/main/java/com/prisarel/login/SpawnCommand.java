/*
 * Provides a player command that teleports the sender to one of a few named saved locations; every
 * message, name and storage key is held encrypted and decrypted once when the class loads. The
 * static initializer runs in a fixed order: initConstants fills the index table, loadStringParts
 * reads the first encrypted inputs from this class's source file name, and initStrings decrypts
 * thirty texts into decryptedStrings. The constructor and execute then only read those texts. Two
 * decryption routines differ in cipher, key length and input framing, and both depend on whether a
 * plugins directory exists. execute checks the sender and the arguments, then reads the stored
 * location inside a plugin task and teleports the player.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.entity.Player;

public class SpawnCommand extends BaseCommand {

    /**
     * Thirty decrypted texts indexed through intConstants, filled once in initStrings and only
     * read afterwards; a slot is null when its decryption failed or returned nothing.
     */
    private static String[] decryptedStrings;
    /**
     * Encrypted inputs split from the source file name; only entries 0 to 20 are consumed, in
     * groups of data, key and seed, and the array is dropped after use.
     */
    private static String[] stringParts;
    /**
     * Index table of 31 slots through which every array access in the class goes, so it must be
     * filled before anything else runs.
     */
    private static int[] intConstants;

    static {
        // The order matters: loadStringParts reads intConstants and initStrings reads both tables,
        // so swapping these calls would fail class initialization with a NullPointerException.
        initConstants();
        loadStringParts();
        initStrings();
    }

    // The encrypted string parts are carried in the source file name of this class.
    private static void loadStringParts() {
        // Frame 0 of a fresh stack trace is this method itself, so getFileName reports the source
        // file of this class.
        String fileName = new Exception().getStackTrace()[intConstants[0]].getFileName();
        // The parts start intConstants[1] characters after the first 'ä', end before the last 'ü',
        // and are separated by 'ö'.
        stringParts = fileName.substring(fileName.indexOf("ä") + intConstants[1], fileName.lastIndexOf("ü")).split("ö");
    }

    public SpawnCommand(nLoginBukkit plugin) {
        // Name, description and the single alias come from the first three decryptedStrings slots;
        // both trailing flags are false because intConstants[0] is 0.
        super(plugin, decryptedStrings[intConstants[0]], decryptedStrings[intConstants[1]],
                Arrays.asList(decryptedStrings[intConstants[2]]), intConstants[0] != 0, intConstants[0] != 0);
    }

    /**
     * Reference comparison, used only to test whether language is LoginMode.PRIMARY so that one of
     * two versions of each message is chosen.
     */
    private static boolean isSame(Object obj1, Object obj2) {
        return obj1 == obj2;
    }

    // Decrypts only when a "plugins" directory exists; the key is the MD5 of seed + secretKey.
    public static String decryptWhenPluginsExist(String encryptedData, String secretKey, Object seed) {
        try {
            // An empty path has no parent, so parentDir is null and targetDir below resolves
            // against the current working directory.
            File parentDir = new File("").getParentFile();
            String algorithm = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String algorithmName = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            // The digest input is String.valueOf(seed + secretKey) with the seed text first, so
            // seed "a" and key "b" hash "ab"; the digest is cut to intConstants[8], i.e. 8 bytes.
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(algorithm)
                    .digest(String.valueOf(seed + secretKey).getBytes(StandardCharsets.UTF_8)), intConstants[8]), algorithmName);
            File targetDir = new File(parentDir, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            Cipher cipher = Cipher.getInstance(algorithmName);
            // Mode intConstants[2] is 2, the value of Cipher.DECRYPT_MODE.
            cipher.init(intConstants[2], keySpec);
            // Without the directory the method falls through and returns null, so the matching
            // decryptedStrings slot stays null.
            if (isNonZero(targetDir.exists() ? 1 : 0)) {
                // Only the segment at index intConstants[1] of the colon-split data is
                // Base64-decoded; the prefix before the colon is ignored.
                return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedData.split("\\:")[intConstants[1]]
                        .getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            // Any failure, such as bad Base64, bad padding or a split with too few segments, is
            // printed and yields null instead of aborting class loading.
            e.printStackTrace();
        }
        return null;
    }

    private static boolean isZero(int i) {
        return i == 0;
    }

    private static boolean isNotEqual(int i, int j) {
        return i != j;
    }

    private static boolean isNonZero(int i) {
        return i != 0;
    }

    private static boolean isNotNull(Object obj) {
        return obj != null;
    }

    // The trailing digits of the data give the offset at which the padded payload starts.
    public static String decryptWithTrailingLength(String encryptedData, String secretKey, Object seed) {
        try {
            File parentDir = new File("").getParentFile();
            String algorithm = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String algorithmName = new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            // Here the whole digest becomes the key, without the truncation used in
            // decryptWhenPluginsExist.
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance(algorithm)
                    .digest(String.valueOf(seed + secretKey).getBytes(StandardCharsets.UTF_8)), algorithmName);
            Cipher cipher = Cipher.getInstance(algorithmName);
            cipher.init(intConstants[2], keySpec);
            String dataToDecrypt = encryptedData.split("\\:")[intConstants[1]];
            File targetDir = new File(parentDir, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            // A leading 'T' means the trailing length suffix is two characters long; otherwise it
            // is intConstants[1] characters.
            boolean isFlipped = dataToDecrypt.startsWith("T");
            int lengthSuffix = dataToDecrypt.length() - (isNonZero(isFlipped ? 1 : 0) ? intConstants[2] : intConstants[1]);
            // For the slot 26 input, the data after the colon starts with 'T' and ends in "11", so
            // lengthSuffix points two characters from the end and realLength is 11; a non-numeric
            // suffix throws and the method returns null.
            int realLength = Integer.parseInt(dataToDecrypt.substring(lengthSuffix));
            double dummyValue = 25.6737373474;

            if (isNonZero(targetDir.exists() ? 1 : 0)) {
                // The payload begins realLength characters in; in the example above the first 11
                // characters are discarded.
                String actualData = dataToDecrypt.substring(realLength);
                // Drops intConstants[1] leading characters and the trailing length suffix, sized
                // as above, leaving the Base64 body to decrypt.
                String strippedData = actualData.substring(intConstants[1], actualData.length()
                        - (isNonZero(isFlipped ? 1 : 0) ? intConstants[2] : intConstants[1]));
                return new String(cipher.doFinal(Base64.getDecoder().decode(strippedData.getBytes(
                        StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            } else {
                // Without the directory a number is appended and different start and end offsets
                // are trimmed, so this branch decodes different text than the other one.
                String adjustedData = dataToDecrypt.substring(realLength) + (0x3 ^ 0x4);
                String strippedData = adjustedData.substring(intConstants[0], adjustedData.length()
                        - (isZero(isFlipped ? 1 : 0) ? intConstants[4] : intConstants[8]));
                return new String(cipher.doFinal(Base64.getDecoder().decode(strippedData.getBytes(
                        StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static void initStrings() {
        // Thirty slots, each assigned once below; the first seven read their inputs from
        // stringParts, the rest from literals.
        decryptedStrings = new String[intConstants[30]];

        // Each call passes data, key and seed as three consecutive stringParts entries.
        decryptedStrings[intConstants[0]] = decryptWhenPluginsExist(stringParts[intConstants[0]], stringParts[intConstants[1]], stringParts[intConstants[2]]);
        decryptedStrings[intConstants[1]] = decryptWhenPluginsExist(stringParts[intConstants[3]], stringParts[intConstants[4]], stringParts[intConstants[5]]);
        decryptedStrings[intConstants[2]] = decryptWithTrailingLength(stringParts[intConstants[6]], stringParts[intConstants[7]], stringParts[intConstants[8]]);
        decryptedStrings[intConstants[3]] = decryptWithTrailingLength(stringParts[intConstants[9]], stringParts[intConstants[10]], stringParts[intConstants[11]]);
        decryptedStrings[intConstants[4]] = decryptWithTrailingLength(stringParts[intConstants[12]], stringParts[intConstants[13]], stringParts[intConstants[14]]);
        decryptedStrings[intConstants[5]] = decryptWhenPluginsExist(stringParts[intConstants[15]], stringParts[intConstants[16]], stringParts[intConstants[17]]);
        decryptedStrings[intConstants[6]] = decryptWhenPluginsExist(stringParts[intConstants[18]], stringParts[intConstants[19]], stringParts[intConstants[20]]);
        decryptedStrings[intConstants[7]] = decryptWithTrailingLength("PRISAREL_OBF:FXEkwe+idiZ36tZfXdfrqRQsdPJD4lTKxtgF3", "mNOVz", "OGQ5MzFudWxsOGQ5MzE=");
        decryptedStrings[intConstants[8]] = decryptWithTrailingLength("PRISAREL_OBF:FdswmbXwqbcYlVugv5N/IuOQIrKs8DQ15QcUlyekR39", "GkkVj", "MzkwNWZudWxsMzkwNWY=");
        decryptedStrings[intConstants[9]] = decryptWhenPluginsExist("PRISAREL_OBF:32fHUiGlu4TLj8Z2xMFFhw==", "VZEOB", "ZmM0YzhudWxsZmM0Yzg=");
        decryptedStrings[intConstants[10]] = decryptWithTrailingLength("PRISAREL_OBF:TyJNZqJgdqgVmHPu+s+AdujBJqtwmzFp6mBrijgkCvwCDqonHzkfG+Xp6XM=15", "GfBKo", "MWY5ZGNudWxsMWY5ZGM=");
        decryptedStrings[intConstants[11]] = decryptWithTrailingLength("PRISAREL_OBF:FmEZHXbuyitj6QRj/+k8N7sIl1nPMc1XjAe7Te3IZsdPKMN1RdJM=8", "uXplJ", "MjJiZDFudWxsMjJiZDE=");
        decryptedStrings[intConstants[12]] = decryptWithTrailingLength("PRISAREL_OBF:FLZuNgkJwwID5OR1DnvZ2AXjXFPUQS5qttNUBg5Q6e9", "MoKSL", "MjJjOTBudWxsMjJjOTA=");
        decryptedStrings[intConstants[13]] = decryptWhenPluginsExist("PRISAREL_OBF:5lz01PHq+YeG3Jke7Yp6og==", "fybwI", "MGRmZmVudWxsMGRmZmU=");
        decryptedStrings[intConstants[14]] = decryptWhenPluginsExist("PRISAREL_OBF:16+VoqqBgHf0e4g1Mwkbl/tLVG0BkxS44+Oa8MoFxRKxBZlVkqmTEklwXXoSIPhB", "MidPi", "ZmYwMTNudWxsZmYwMTM=");
        decryptedStrings[intConstants[15]] = decryptWithTrailingLength("PRISAREL_OBF:FNmXowTdwrsuB0/ba9mdvQjnboi9Ww+f+ZSS9RFO7JFeesDYtLeo=8", "freUJ", "YTc1ZDZudWxsYTc1ZDY=");
        decryptedStrings[intConstants[16]] = decryptWhenPluginsExist("PRISAREL_OBF:GBzOgvBBE8w=", "Oeolt", "NGJkZWRudWxsNGJkZWQ=");
        decryptedStrings[intConstants[17]] = decryptWithTrailingLength("PRISAREL_OBF:FZwwmsm+35l/ykuYLc=6", "aEwdB", "NjU3NWZudWxsNjU3NWY=");
        decryptedStrings[intConstants[18]] = decryptWhenPluginsExist("PRISAREL_OBF:i9BSo5Enq+4=", "vwCsR", "MDM1ZWZudWxsMDM1ZWY=");
        decryptedStrings[intConstants[19]] = decryptWhenPluginsExist("PRISAREL_OBF:Z3n5CLVJQq0=", "HjpRR", "N2NiNTBudWxsN2NiNTA=");
        decryptedStrings[intConstants[20]] = decryptWithTrailingLength("PRISAREL_OBF:FEkuTjCqInDP9Gqj5jW1oJwWc5UwQEjFbs71rIYgNlc1u3mKOfWC/tvc7hw==4", "CyRzQ", "OWZjODNudWxsOWZjODM=");
        decryptedStrings[intConstants[21]] = decryptWhenPluginsExist("PRISAREL_OBF:QBVLdBDERiCiVkEW+ek8rUjhd/sjpVe80AOx+uIJgudL8eWE9rlZag==", "Fslsu", "NTY1OGJudWxsNTY1OGI=");
        decryptedStrings[intConstants[22]] = decryptWhenPluginsExist("PRISAREL_OBF:f7YA4y/ksYc=", "psXpl", "NzE1N2JudWxsNzE1N2I=");
        decryptedStrings[intConstants[23]] = decryptWhenPluginsExist("PRISAREL_OBF:M8jCN0q6UfOLLqf0WXgiwWjXTw9V9ivqsZ4MVnDVhk3nF6+mxnMHqQ==", "kfbrK", "OGYzN2ZudWxsOGYzN2Y=");
        decryptedStrings[intConstants[24]] = decryptWhenPluginsExist("PRISAREL_OBF:Rr2CHJc9Ca0Ml2Pjc3dVJpn92wCjg7Kjfa792DKcuyIEywS77iLcI93q0qLoNY+X", "RXPqi", "MTgwN2ZudWxsMTgwN2Y=");
        decryptedStrings[intConstants[25]] = decryptWhenPluginsExist("PRISAREL_OBF:tN34s20vctwllPCyXmysnE+kRlroHgOmRK5IPvzV74cCegFIigvhRg==", "kYSSJ", "MDFjNmFudWxsMDFjNmE=");
        decryptedStrings[intConstants[26]] = decryptWithTrailingLength("PRISAREL_OBF:TbmCPHmAVRHgYkaPxubHPfzPiYqLUJNI5QsZpCRe0llciMk4AzCV2AvYqAAp9lLzkQ==11", "UKRGi", "ZGJlOWFudWxsZGJlOWE=");
        decryptedStrings[intConstants[27]] = decryptWithTrailingLength("PRISAREL_OBF:FyWn3HXhU6CXAI7gMCqY9TMc6ohqrVo07wJzKruxhhkJA=1", "DmUQT", "MGM1ZTVudWxsMGM1ZTU=");
        decryptedStrings[intConstants[28]] = decryptWhenPluginsExist("PRISAREL_OBF:JGkCJtQMHs+qfoF6hsR5/9ghjEAzprBccqKNoqqUfh9N31InibobnHV927yfY3RlZKO3cOo3uM+BHCArYOZ65w==", "cgrut", "MDFlNDZudWxsMDFlNDY=");
        decryptedStrings[intConstants[29]] = decryptWhenPluginsExist("PRISAREL_OBF:htOgxlNQVX2M6oMfFIHZTcnM7y3yKPzeYfS+KzIdc4fta1RYk7Y0ydelz2UD/oFHxunEzMciERUGiADgbUW/YQ==", "xPNvP", "NGRmNzVudWxsNGRmNzU=");

        // Released once consumed; nothing reads stringParts afterwards.
        stringParts = null;
    }

    private static void initConstants() {
        // Slots 1, 5 and 21 are computed with bit operations; every other slot holds its own index
        // as a literal.
        intConstants = new int[31];

        intConstants[0] = 0;
        intConstants[1] = 88 ^ 89;
        intConstants[2] = 2;
        intConstants[3] = 3;
        intConstants[4] = 4;
        intConstants[5] = (225 ^ 182) & ~(59 ^ 108) ^ (136 ^ 141);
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
        intConstants[21] = (208 ^ 100) & ~(185 ^ 7) ^ (101 ^ 112);
        intConstants[22] = 22;
        intConstants[23] = 23;
        intConstants[24] = 24;
        intConstants[25] = 25;
        intConstants[26] = 26;
        intConstants[27] = 27;
        intConstants[28] = 28;
        intConstants[29] = 29;
        intConstants[30] = 30;
    }

    @Override
    public void execute(MessageSenderCommand sender, String[] args) {
        // Senders that are not a TimedMessageSender get the translated PLAYERS_ONLY message; the
        // zero-length Object array passes no format arguments.
        if (isZero(sender instanceof TimedMessageSender ? 1 : 0)) {
            sender.sendMessage(LoginMessages.translate(MessageKey.PLAYERS_ONLY, new Object[intConstants[0]]));
            return;
        }

        // Any argument count other than two prints the usage block: a header, three lines each
        // built from a prefix, the lowercased command name and a language-dependent tail, then a
        // footer.
        if (isNotEqual(args.length, intConstants[2])) {
            String currentLabel = getName().toLowerCase();
            sender.sendMessage(decryptedStrings[intConstants[3]]);
            sender.sendMessage(decryptedStrings[intConstants[4]] + currentLabel + decryptedStrings[intConstants[5]] +
                    (isSame(language, LoginMode.PRIMARY) ? decryptedStrings[intConstants[6]] : decryptedStrings[intConstants[7]]));
            sender.sendMessage(decryptedStrings[intConstants[8]] + currentLabel + decryptedStrings[intConstants[9]] +
                    (isSame(language, LoginMode.PRIMARY) ? decryptedStrings[intConstants[10]] : decryptedStrings[intConstants[11]]));
            sender.sendMessage(decryptedStrings[intConstants[12]] + currentLabel + decryptedStrings[intConstants[13]] +
                    (isSame(language, LoginMode.PRIMARY) ? decryptedStrings[intConstants[14]] : decryptedStrings[intConstants[15]]));
            sender.sendMessage(decryptedStrings[intConstants[16]]);
            return;
        }

        // The name comes from args[intConstants[1]] and is lowercased before it is compared with
        // the three accepted names in slots 17 to 19.
        String targetName = args[intConstants[1]].toLowerCase();
        if (isZero(targetName.equals(decryptedStrings[intConstants[17]]) ? 1 : 0) &&
                isZero(targetName.equals(decryptedStrings[intConstants[18]]) ? 1 : 0) &&
                isZero(targetName.equals(decryptedStrings[intConstants[19]]) ? 1 : 0)) {
            // Any other name gets the rejection message and returns before storage is touched.
            sender.sendMessage(isSame(language, LoginMode.PRIMARY) ? decryptedStrings[intConstants[20]] : decryptedStrings[intConstants[21]]);
            return;
        }

        Player player = ((Player) sender.original());
        // The storage read and the teleport run inside plugin.runTask with a false flag; the
        // lambda captures targetName and sender.
        plugin.runTask(intConstants[0] != 0, () -> {
            try {
                // The storage key is the slot 22 prefix followed by the lowercased name; a null
                // value means nothing was saved under that name.
                String savedSpawn = plugin.getManagement().getStorage().getValue(
                        decryptedStrings[intConstants[22]] + targetName);
                if (isNotNull(savedSpawn)) {
                    // ServerUtils.parseLocation turns the stored text into the destination; an
                    // exception while parsing or teleporting goes to the catch below.
                    sender.cast(Player.class).teleport(ServerUtils.parseLocation(savedSpawn));
                    sender.sendMessage(isSame(language, LoginMode.PRIMARY) ? decryptedStrings[intConstants[23]] : decryptedStrings[intConstants[24]]);
                } else {
                    sender.sendMessage(isSame(language, LoginMode.PRIMARY) ? decryptedStrings[intConstants[25]] : decryptedStrings[intConstants[26]]);
                }
            } catch (Exception ex) {
                // The error is logged with the slot 27 prefix plus the exception message, and the
                // sender still gets a language-specific failure reply.
                ErrorLogger.logException(decryptedStrings[intConstants[27]] + ex.getLocalizedMessage(), ex);
                sender.sendMessage(isSame(language, LoginMode.PRIMARY) ? decryptedStrings[intConstants[28]] : decryptedStrings[intConstants[29]]);
            }
        });
    }
}
