/*
 * Moves player records from a legacy data source into this plugin's storage, using keys, queries
 * and log text that the static initializer decrypts once at class load. Initialization runs in a
 * fixed order: integer constants first, then raw entries cut from the source file name in the
 * stack trace, then decryption through decryptSecret or decryptPayload. runMigration reads a
 * config to choose MySQL or flat-file storage, queries rows, and migrates each row whose version
 * matches. Rows that fail are logged and skipped, and finishMigration runs after the loop.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class LegacyDatabaseMigrator extends DataMigrator {

    /**
     * Raw entries split from the file name, read only by decodeStrings and set to null right
     * after, so they exist only during class initialization.
     */
    private static String[] encryptedStrings;
    /**
     * Plain strings indexed through stringIndices. A decrypt that fails leaves null in its slot,
     * and runMigration passes that null on as a key, query or message part.
     */
    private static String[] decodedStrings;
    /**
     * Integer constants used as indices, lengths, cipher modes and a version number. They must be
     * filled before the other two initializers run.
     */
    private static int[] stringIndices;

    static {
        // Each step reads what the one before it filled: loadEncryptedStrings indexes
        // stringIndices, and decodeStrings reads encryptedStrings.
        initStringIndices();
        loadEncryptedStrings();
        decodeStrings();
    }

    // The encrypted constants are carried in the source file name recorded in the stack trace.
    private static void loadEncryptedStrings() {
        // The stack frame chosen by stringIndices[0] supplies the recorded source file name.
        String fileName = new Exception().getStackTrace()[stringIndices[0]].getFileName();
        // Takes the text after the first "ä" (skipping that one character) up to the last "ü",
        // then splits it on "ö". If "ü" is absent, lastIndexOf gives -1, substring throws, and
        // class initialization fails.
        encryptedStrings = fileName.substring(fileName.indexOf("ä") + stringIndices[1], fileName.lastIndexOf("ü")).split("ö");
    }

    /**
     * Tags this migrator with the LEGACY source type.
     */
    public LegacyDatabaseMigrator(nLoginBukkit plugin) {
        super(plugin, DataSourceType.LEGACY);
    }

    @Override
    protected void runMigration(CommandSender2 source) {
        try {
            EncryptedFileStore config = new EncryptedFileStore(decodedStrings[stringIndices[0]], getSourceFile());

            Storage storage;
            // isNonZero(flag ? 1 : 0) is just the flag, so true selects MySQL and false selects
            // the flat file.
            boolean useMysql = config.getBoolean(decodedStrings[stringIndices[1]]);
            if (isNonZero(useMysql ? 1 : 0)) {
                String host = config.getString(decodedStrings[stringIndices[2]]);
                String username = config.getString(decodedStrings[stringIndices[3]]);
                String password = config.getString(decodedStrings[stringIndices[4]]);
                String database = config.getString(decodedStrings[stringIndices[5]]);
                // The arguments go in the order host, database, username, password, which is not
                // the order they were read.
                storage = new MySqlStorage(host, database, username, password);
            } else {
                // The flat file is resolved inside the migration source directory.
                File storageFile = new File(getSourceFile(), decodedStrings[stringIndices[6]]);
                storage = new FlatFileStorage(storageFile);
            }

            // The storage is stored in this.database before reset, so reset, prepareTable and
            // query all act on the storage chosen here.
            this.database = storage;
            this.database.reset();
            this.prepareTable(decodedStrings[stringIndices[7]]);
            // try-with-resources closes the query result even when the loop stops early.
            try (QueryResult queryResult = database.query(decodedStrings[stringIndices[8]])) {
                ResultSet resultSet = queryResult.resultSet;
                // The loop also stops once the plugin is disabled, which leaves the remaining rows
                // unmigrated.
                while (isNonZero(resultSet.next() ? 1 : 0) && isNonZero(this.plugin.isEnabled() ? 1 : 0)) {
                    // Declared outside the inner try so the catch block can name the player. It
                    // stays null if reading the name is what failed.
                    String playerName = null;
                    try {
                        playerName = resultSet.getString(decodedStrings[stringIndices[9]]);
                        int version = resultSet.getInt(decodedStrings[stringIndices[10]]);
                        // A row whose version differs from stringIndices[7] is only warned about,
                        // not migrated.
                        if (notEqual(version, stringIndices[7])) {
                            ErrorLogger.logWarning(String.valueOf(new StringBuilder()
                                    .append(decodedStrings[stringIndices[11]]).append(this.sourceType.getName()).append(decodedStrings[stringIndices[12]])
                                    .append(playerName).append(decodedStrings[stringIndices[13]]).append(version).append(decodedStrings[stringIndices[14]])));
                        } else {
                            // Only rows with the matching version reach migrateRecord, together
                            // with two more column values.
                            this.migrateRecord(playerName,
                                    resultSet.getString(decodedStrings[stringIndices[15]]),
                                    resultSet.getString(decodedStrings[stringIndices[16]]));
                        }
                    } catch (Exception e) {
                        // A failure in one row is logged and the loop moves on. If the name was
                        // never read, a fixed fragment replaces the name and its suffix.
                        ErrorLogger.logWarning(String.valueOf(new StringBuilder().append(decodedStrings[stringIndices[17]]).append(this.sourceType.getName()).append(decodedStrings[stringIndices[18]]).append(isNull5(playerName) ? decodedStrings[stringIndices[19]] : String.valueOf(new StringBuilder().append(playerName).append(decodedStrings[stringIndices[20]]))).append(decodedStrings[stringIndices[21]])));
                    }
                }
            }

            finishMigration(this.plugin, source);
        } catch (Throwable e) {
            // Passes any Throwable on unchanged, checked or not, without wrapping it.
            throw rethrow(e);
        }
    }

    /**
     * This helper and the three below are plain comparisons that the code uses in place of direct
     * boolean or null tests.
     */
    private static boolean isNonZero(int i) {
        return i != 0;
    }

    private static boolean isZero(int i) {
        return i == 0;
    }

    private static boolean isNull5(Object o) {
        return o == null;
    }

    private static boolean notEqual(int i, int i1) {
        return i != i1;
    }

    /**
     * The key is the digest of salt followed by secret, cut to stringIndices[8] bytes. The text
     * after the first ':' is Base64-decoded and decrypted. The result is returned only if the
     * checked folder exists, and null is returned otherwise or on any exception.
     */
    public static String decryptSecret(String text, String secret, Object salt) {
        try {
            File nLoginFolder = new File("").getParentFile();

            String encodedHashAlg = "TUQ1";
            String hashAlg = new String(Base64.getDecoder().decode(encodedHashAlg.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String encodedEncryptionAlg = "REVT";
            String encryptionAlg = new String(Base64.getDecoder().decode(encodedEncryptionAlg.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);

            MessageDigest md5 = MessageDigest.getInstance(hashAlg);
            // salt is an Object, so its toString() comes first in the digest input and secret is
            // appended after it.
            byte[] key = Arrays.copyOf(md5.digest(String.valueOf(new StringBuilder().append(salt).append(secret)).getBytes(StandardCharsets.UTF_8)), stringIndices[8]);
            SecretKeySpec secretKeySpec = new SecretKeySpec(key, encryptionAlg);

            String encodedPluginsFolderName = "cGx1Z2lucw==";
            File pluginsFolder = new File(nLoginFolder, new String(Base64.getDecoder().decode(encodedPluginsFolderName.getBytes())));
            Cipher cipher = Cipher.getInstance(encryptionAlg);
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(stringIndices[2], secretKeySpec);
            boolean proxyMode = pluginsFolder.exists();
            // split(":") index 1 is the piece between the first and second colon; for "P:abc" this
            // is "abc".
            if (isNonZero(proxyMode ? 1 : 0)) return new String(cipher.doFinal(Base64.getDecoder().decode(text.split("\\:")[stringIndices[1]].getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when the folder is missing or an exception was printed.
        return null;
    }

    /**
     * Unlike decryptSecret, this uses the whole digest as the key and a different algorithm
     * literal, and its payload ends in a decimal offset.
     */
    public static String decryptPayload(String input, String secret, Object salt) {
        try {
            File nLoginFolder = new File("").getParentFile();

            String encodedHashAlg = "TUQ1";
            String hashAlg = new String(Base64.getDecoder().decode(encodedHashAlg.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String encodedEncryptionAlg = "Qmxvd2Zpc2g=";
            String encryptionAlg = new String(Base64.getDecoder().decode(encodedEncryptionAlg.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);

            MessageDigest md5 = MessageDigest.getInstance(hashAlg);
            SecretKeySpec secretKeySpec = new SecretKeySpec(md5.digest(String.valueOf(new StringBuilder().append(salt).append(secret)).getBytes(StandardCharsets.UTF_8)), encryptionAlg);
            Cipher cipher = Cipher.getInstance(encryptionAlg);
            cipher.init(stringIndices[2], secretKeySpec);

            String payload = input.split("\\:")[stringIndices[1]];
            String encodedPluginsFolderName = "cGx1Z2lucw==";
            File pluginsFolder = new File(nLoginFolder, new String(Base64.getDecoder().decode(encodedPluginsFolderName.getBytes())));
            // A payload starting with "T" ends in a two-digit offset; any other payload ends in a
            // one-digit offset.
            boolean proxyMode = payload.startsWith("T");

            // The trailing digits give the offset at which the encoded data starts.
            int splitIndex = Integer.parseInt(payload.substring(payload.length() - (isNonZero(proxyMode ? 1 : 0) ? stringIndices[2] : stringIndices[1])));
            // When the folder exists, it cuts from the offset, drops one leading character and the
            // trailing digits, then decodes. Example: in "QabXdata3" the last digit gives 3,
            // substring(3) is "Xdata3", and trimming gives "data".
            if (isNonZero(pluginsFolder.exists() ? 1 : 0)) {
                return new String(cipher.doFinal(Base64.getDecoder().decode(payload.substring(splitIndex).substring(stringIndices[1], payload.substring(splitIndex).length() - (isNonZero(proxyMode ? 1 : 0) ? stringIndices[2] : stringIndices[1])).getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            } else {
                // When the folder is missing, it appends a computed integer to the tail and trims
                // from stringIndices[0], with a tail length chosen by proxyMode, before decoding.
                // The bytes decoded here therefore differ from those in the other branch.
                return new String(cipher.doFinal(Base64.getDecoder().decode(String.valueOf(new StringBuilder().append(payload.substring(splitIndex)).append(Integer.valueOf("   ".length() ^ stringIndices[4]))).substring(stringIndices[0], String.valueOf(new StringBuilder().append(payload.substring(splitIndex)).append(Integer.valueOf("   ".length() ^ stringIndices[4]))).length() - (isZero(proxyMode ? 1 : 0) ? stringIndices[4] : stringIndices[8])).getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            // Any parse, Base64 or cipher error is printed and null is returned.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The cast to T is erased at run time, so the throw rethrows the argument as it is. The
     * RuntimeException return type lets callers write throw rethrow(e).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * The first seven slots each decrypt three consecutive encryptedStrings entries (text, secret,
     * salt), except that slot 6 uses a literal salt. The remaining slots use literals only.
     */
    private static void decodeStrings() {
        decodedStrings = new String[stringIndices[22]];
        decodedStrings[stringIndices[0]] = decryptSecret(encryptedStrings[stringIndices[0]], encryptedStrings[stringIndices[1]], encryptedStrings[stringIndices[2]]);
        decodedStrings[stringIndices[1]] = decryptPayload(encryptedStrings[stringIndices[3]], encryptedStrings[stringIndices[4]], encryptedStrings[stringIndices[5]]);
        decodedStrings[stringIndices[2]] = decryptPayload(encryptedStrings[stringIndices[6]], encryptedStrings[stringIndices[7]], encryptedStrings[stringIndices[8]]);
        decodedStrings[stringIndices[3]] = decryptSecret(encryptedStrings[stringIndices[9]], encryptedStrings[stringIndices[10]], encryptedStrings[stringIndices[11]]);
        decodedStrings[stringIndices[4]] = decryptPayload(encryptedStrings[stringIndices[12]], encryptedStrings[stringIndices[13]], encryptedStrings[stringIndices[14]]);
        decodedStrings[stringIndices[5]] = decryptPayload(encryptedStrings[stringIndices[15]], encryptedStrings[stringIndices[16]], encryptedStrings[stringIndices[17]]);
        decodedStrings[stringIndices[6]] = decryptSecret(encryptedStrings[stringIndices[18]], encryptedStrings[stringIndices[19]], "ZjQyZTdudWxsZjQyZTc=");
        decodedStrings[stringIndices[7]] = decryptPayload("PRISAREL_OBF:TNbbiCsgTTPdVEJmbe9rGjhba2q4wM1292xrvQ==15", "IBsTM", "NjRjYzdudWxsNjRjYzc=");
        decodedStrings[stringIndices[8]] = decryptPayload("PRISAREL_OBF:FiZHAsLyLylwke9sFeUNvBxzH0a3nPdRFyiOu1uREHw7PwoNoyLE=8", "ZvWsi", "YjlkZjRudWxsYjlkZjQ=");
        decodedStrings[stringIndices[9]] = decryptSecret("PRISAREL_OBF:N0Yqvn9aKW+owgk+pYC2sQ==", "erLpo", "NTVkZWFudWxsNTVkZWE=");
        decodedStrings[stringIndices[10]] = decryptSecret("PRISAREL_OBF:2i5WPbl+1cvNpRG4ebtASj3Cl5TfMEAL", "GxRhb", "YzhkZDJudWxsYzhkZDI=");
        decodedStrings[stringIndices[11]] = decryptPayload("PRISAREL_OBF:TqwwTCbHdbTRgboLQSS0wVassL3sJK3uUeEn0A==15", "RuPcl", "NzQzMzludWxsNzQzMzk=");
        decodedStrings[stringIndices[12]] = decryptPayload("PRISAREL_OBF:FR3DusZ8MxI2I=1", "DTiGI", "M2M1YzJudWxsM2M1YzI=");
        decodedStrings[stringIndices[13]] = decryptSecret("PRISAREL_OBF:LR/x44Bhn4/BVP4IqMGMFmN9+XBD8/JHt6aouE5y2zPlIik8WEckWTxoOuEQrGo2", "IbTBn", "NGG4HgIyoAodHQG2ZwZ=");
        decodedStrings[stringIndices[14]] = decryptSecret("PRISAREL_OBF:MjM8+EVdblRWgDvlUUDHWQ==", "FwImH", "ZjU1XxTkwTpuOmM3JrF=");
        decodedStrings[stringIndices[15]] = decryptSecret("PRISAREL_OBF:lz8EtZrTV+BR6QhxlN8LnA==", "kqoqk", "NWW9HOXicTwgMUI2WQY=");
        decodedStrings[stringIndices[16]] = decryptPayload("PRISAREL_OBF:Fqqhw8TzHNl4JYK7isNf5U9Aw==2", "xYytJ", "MWVlMDRudWxsMWVlMDQ=");
        decodedStrings[stringIndices[17]] = decryptSecret("PRISAREL_OBF:sU7dAd779JFdU4+ybMo3lg==", "eTGhb", "OTcxOGNudWxsOTcxOGM=");
        decodedStrings[stringIndices[18]] = decryptSecret("PRISAREL_OBF:h3qGRhNEn6U=", "vGxoZ", "MzM1YDiqdJebGsZ7QCn=");
        decodedStrings[stringIndices[19]] = decryptSecret("PRISAREL_OBF:unV9YGkuhpw=", "sTgBc", "ZWExMmNudWxsZWExMmM=");
        decodedStrings[stringIndices[20]] = decryptPayload("PRISAREL_OBF:FmiMx49t7tCbk=1", "PTjXA", "ZDZhZGVudWxsZDZhZGU=");
        decodedStrings[stringIndices[21]] = decryptPayload("PRISAREL_OBF:TTsoCmCqisTVbF7gvMw++4bLQ7hsrHueZNzO/AsSOi0jM46r6uh0lNOr8=13", "ESMwp", "YWFkY2RudWxsYWFkY2Q=");
        // Drops the raw entries. Nothing reloads them, so decoding happens once per class load.
        encryptedStrings = null;
    }

    private static boolean isNotNull(Object o) {
        return o != null;
    }

    /**
     * Slots 1 to 3 hold 1, 2 and 3 from string lengths. The rest come from XOR and arithmetic
     * expressions, and slot 22 sizes decodedStrings.
     */
    private static void initStringIndices() {
        stringIndices = new int[23];
        stringIndices[0] = (1 ^ 0x42 ^ (0x78 ^ 0x21)) & (0x78 ^ 0x62 ^ (0x67 ^ 0x3A) & ~(0x99 ^ 0xC4) ^ -" ".length());
        stringIndices[1] = " ".length();
        stringIndices[2] = "  ".length();
        stringIndices[3] = "   ".length();
        stringIndices[4] = 0x28 ^ 0x2C;
        stringIndices[5] = 4 ^ 0x43 ^ 0x1A ^ 0x58;
        stringIndices[6] = 0x54 ^ 0x52;
        stringIndices[7] = 0xF7 ^ 0x9B ^ 0x7E ^ 0x15;
        stringIndices[8] = 0xA8 ^ 0xA5 ^ 0x8E ^ 0x8B;
        stringIndices[9] = 66 + 189 - 164 + 99 ^ 28 + 133 - 57 + 79;
        stringIndices[10] = 105 + 64 - 71 + 80 ^ 130 + 87 - 128 + 95;
        stringIndices[11] = 0xC9 ^ 0xC2;
        stringIndices[12] = 0xC ^ 0x32 ^ (0x42 ^ 0x70);
        stringIndices[13] = 0xFC ^ 0xAC ^ (0x5E ^ 0x03);
        stringIndices[14] = 0x4F ^ 0x41;
        stringIndices[15] = 0xB2 ^ 0xBD;
        stringIndices[16] = 0x2F ^ 0x3F;
        stringIndices[17] = 0x71 ^ 0x60;
        stringIndices[18] = 68 + 121 - 122 + 109 ^ 79 + 47 - 109 + 145;
        stringIndices[19] = 0xAD ^ 0x82 ^ (0x03 ^ 0x3F);
        stringIndices[20] = 0x82 ^ 0x96;
        stringIndices[21] = 0x22 ^ 0x37;
        stringIndices[22] = 33 + 154 - 31 + 35 ^ 69 + 10 - -7 + 83;
    }
}
