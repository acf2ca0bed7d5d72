/*
 * Imports accounts from another login plugin's database into the plugin, over SQLite or a network
 * connection chosen by a setting in that plugin's configuration. A static initializer runs three
 * steps in a fixed order: it builds the index table, loads encoded parts, and decrypts them into
 * the strings table. Every setting key, SQL fragment and log text used by importAccounts is read
 * from that strings table. Each decrypt helper hashes keyData plus salt to make a key, and returns
 * null on any failure.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import lombok.SneakyThrows;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Relies on DataMigrator for plugin, source, the database field, checkTable, importAccount and
 * finish; the constructor marks this migrator as an import.
 */
public class LoginDataImporter extends DataMigrator {

    /**
     * Holds the raw cipher texts only while the class loads; initDecodedStrings sets it to null
     * once every string is built.
     */
    private static String[] encodedParts;
    /**
     * Every table lookup goes through this array, so it must be filled before the other two init
     * steps run.
     */
    private static int[] indexes;
    /**
     * Holds the plain texts, shared with importAccounts.
     */
    private static String[] strings;

    static {
        // initIndexTable must come first because loadStringTable and both decrypt helpers read
        // indexes. loadStringTable must come before initDecodedStrings, which reads encodedParts.
        initIndexTable();
        loadStringTable();
        initDecodedStrings();
    }

    public LoginDataImporter(nLoginBukkit plugin) {
        super(plugin, AuthAction.IMPORT);
    }

    /**
     * Lombok's SneakyThrows lets checked exceptions, such as SQL errors from the query or the
     * ResultSet, escape without a throws clause, so they end the whole import.
     */
    @SneakyThrows
    @Override
    protected void importAccounts(MessageSenderCommand sender) {
        AuthStore store = new AuthStore(strings[indexes[0]], getSourceFile());

        // The action is upper-cased before it is compared, so the setting matches in any letter
        // case.
        String action = store.getStringOrDefault(strings[indexes[1]], strings[indexes[2]]).toUpperCase();
        String database = store.getStringOrDefault(strings[indexes[3]], strings[indexes[4]]);

        // One value selects a file database inside the source folder, named from the database
        // setting plus a fixed suffix. A second value selects a network connection. Any other
        // value stops the import before a connection is made.
        if (action.equals(strings[indexes[6]])) {
            File databaseFile = new File(getSourceFile(), database + strings[indexes[8]]);
            this.database = new SqliteDatabase(databaseFile);
        } else if (action.equals(strings[indexes[7]])) {
            // The host text joins a required setting, a fixed separator and a second setting that
            // has a default.
            String host = store.getString(strings[indexes[9]]) + strings[indexes[10]] + store.getStringOrDefault(strings[indexes[11]], strings[indexes[12]]);
            String user = store.getString(strings[indexes[13]]);
            String password = store.getString(strings[indexes[14]]);
            this.database = new DatabaseConnection(host, database, user, password);
        } else {
            throw new UnsupportedOperationException(strings[indexes[15]] + action);
        }

        // reset runs on the freshly chosen connection before checkTable, so the table check and
        // query use it.
        this.database.reset();
        String table = store.getString(strings[indexes[16]]);
        checkTable(table);

        // These are column names, not values. getString on the ResultSet looks up each one by
        // label for every row.
        String usernameCol = store.getString(strings[indexes[17]]);
        String passwordCol = store.getString(strings[indexes[18]]);
        String dateCol = store.getString(strings[indexes[19]]);

        try (SqlQuery data = this.database.query(strings[indexes[20]] + table + strings[indexes[21]])) {
            ResultSet resultSet = data.resultSet;
            // Checking isEnabled on each row lets a plugin shutdown stop the loop early. Rows
            // already imported stay imported, and finish still runs after the loop.
            while (resultSet.next() && plugin.isEnabled()) {
                // name is set to null before the try block so the warning can tell a failure while
                // reading the username, where name is still null, from a later failure, where the
                // name is included.
                String name = null;
                try {
                    name = resultSet.getString(usernameCol);
                    String password = resultSet.getString(passwordCol);
                    String regDateString = resultSet.getString(dateCol);
                    // A constant suffix is added to the stored password before it is handed to
                    // importAccount.
                    importAccount(name, password + strings[indexes[22]], regDateString);
                } catch (Exception e) {
                    // A bad row is logged and skipped, so one row cannot end the import.
                    ErrorLogger.logWarning(strings[indexes[23]] + source.getName() + strings[indexes[24]] + (name == null ? strings[indexes[25]] : (name + strings[indexes[26]])) + strings[indexes[27]]);
                }
            }
        }

        finish(plugin, sender);
    }

    private static void initDecodedStrings() {
        // indexes[28] is 27, so the array has slots 0 to 26. Slot k is filled through indexes[k],
        // which skips indexes[5], so indexes[6] lands in slot 5.
        strings = new String[indexes[28]];
        // The first seven strings take three consecutive parts each (text, salt, key data) from
        // encodedParts. The rest are decrypted from literals.
        strings[indexes[0]] = decryptStoredString(encodedParts[indexes[0]], encodedParts[indexes[1]], encodedParts[indexes[2]]);
        strings[indexes[1]] = decryptStoredString(encodedParts[indexes[3]], encodedParts[indexes[4]], encodedParts[indexes[6]]);
        strings[indexes[2]] = decryptStoredString(encodedParts[indexes[7]], encodedParts[indexes[8]], encodedParts[indexes[9]]);
        strings[indexes[3]] = decryptStoredString(encodedParts[indexes[10]], encodedParts[indexes[11]], encodedParts[indexes[12]]);
        strings[indexes[4]] = decryptDirectString(encodedParts[indexes[13]], encodedParts[indexes[14]], encodedParts[indexes[15]]);
        strings[indexes[6]] = decryptDirectString(encodedParts[indexes[16]], encodedParts[indexes[17]], encodedParts[indexes[18]]);
        strings[indexes[7]] = decryptStoredString(encodedParts[indexes[19]], encodedParts[indexes[20]], encodedParts[indexes[21]]);
        strings[indexes[8]] = decryptStoredString("PRISAREL_OBF:FHHR6QIyPzy1WM=2", "AKnTu", "NThjNTdudWxsNThjNTc=");
        strings[indexes[9]] = decryptDirectString("PRISAREL_OBF:MmBWVIRSgpMpu6WWcrSRwEXpd7q/T2aw", "BGnhg", "ZDViMzBudWxsZDViMzA=");
        strings[indexes[10]] = decryptStoredString("PRISAREL_OBF:FdgJv0xE00VovX0=3", "IHAWO", "MGMyZmRudWxsMGMyZmQ=");
        strings[indexes[11]] = decryptStoredString("PRISAREL_OBF:FVosjyKgI1z1xNuFxL1sCWgImCtcknUSip1", "uEjoQ", "YWQwOWNudWxsYWQwOWM=");
        strings[indexes[12]] = decryptStoredString("PRISAREL_OBF:FJDyQaxZOoA4g=1", "lYJbM", "NzVlMmFudWxsNzVlMmE=");
        strings[indexes[13]] = decryptStoredString("PRISAREL_OBF:TCEAFwsRdowusbRZ3ASHoKD7IHf5rQ3FymSiIswfbdyQgIeqGZArhvU6b8=14", "lhocl", "OWRjMjhudWxsOWRjMjg=");
        strings[indexes[14]] = decryptDirectString("PRISAREL_OBF:UduE02pqFpz0xQatlOcWuWIM9ovrGxnSR4BimKK1VDE=", "QkwJd", "Njg1MmZudWxsNjg1MmY=");
        strings[indexes[15]] = decryptStoredString("PRISAREL_OBF:TqPPTCCHPoRNoJgHduCiwIVQZygHxqIaa9DUqzLkiN6qw/civVXSE/3ScIKB4E0=19", "iabzr", "MzEwNTNudWxsMzEwNTM=");
        strings[indexes[16]] = decryptStoredString("PRISAREL_OBF:FTdommVmHo2y6Y9vh8TmuXpY+onqemdZCtcDkYAKJ9rfe3yfyg7w=8", "qnvZW", "Nzc3YjdudWxsNzc3Yjc=");
        strings[indexes[17]] = decryptStoredString("PRISAREL_OBF:TLymHqgiyEgTVuwZEgEdU4bhjmnjPGZwC7XeNx7xAAADi4534u97gAtL9/p9+60=19", "bnmiG", "NWZjY2JudWxsNWZjY2I=");
        strings[indexes[18]] = decryptStoredString("PRISAREL_OBF:FykFEbybE4siygLpi22jQoT7519FIMroxpk3qSOWNtn1WqYw1eDQ=8", "zpPLD", "ZmE2YjRudWxsZmE2YjQ=");
        strings[indexes[19]] = decryptDirectString("PRISAREL_OBF:uasQTvxca3S8v+//cUgrG3UxGcX3kF1eHI1jMNRcOGA=", "PNANM", "ODk0ZDhudWxsODk0ZDg=");
        strings[indexes[20]] = decryptDirectString("PRISAREL_OBF:9YZqCHVlnV1//nne/d96Eg==", "rjJFM", "YzM1YmZudWxsYzM1YmY=");
        strings[indexes[21]] = decryptStoredString("PRISAREL_OBF:TATCqZNXFHZiyZ72+TS7fuuR8=13", "OTxYX", "MWZlMGZudWxsMWZlMGY=");
        strings[indexes[22]] = decryptDirectString("PRISAREL_OBF:bf6SP8oeyfg=", "UkoDh", "MDAzNjNudWxsMDAzNjM=");
        strings[indexes[23]] = decryptDirectString("PRISAREL_OBF:SLqBqESpQOBXUvZrDzb6yw==", "oLHdg", "NjllMzRudWxsNjllMzQ=");
        strings[indexes[24]] = decryptStoredString("PRISAREL_OBF:FA77+P0EV0xR4=1", "pFVoa", "ZGVkOThudWxsZGVkOTg=");
        strings[indexes[25]] = decryptDirectString("PRISAREL_OBF:4toP2b4OBY4=", "BHSxk", "NTYxYzRudWxsNTYxYzQ=");
        strings[indexes[26]] = decryptDirectString("PRISAREL_OBF:A2YaYTZqb7g=", "tiDKo", "ZjdkNzdudWxsZjdkNzc=");
        strings[indexes[27]] = decryptDirectString("PRISAREL_OBF:cCOOoBySevrPjWCscSPvkQP2AUWeZfcO+llk2uYGymc=", "dIYxd", "MDMyN2VudWxsMDMyN2U=");
        // Clearing the array lets the loaded parts be reclaimed.
        encodedParts = null;
    }

    // Blowfish-decrypts a wrapped string; its trailing digits give the offset of the payload
    public static String decryptStoredString(String encryptedWrapped, String salt, Object keyData) {
        try {
            // A File made from an empty path has no parent, so rootDir is null. The directory
            // built from it below is therefore resolved against the working directory.
            File rootDir = new File("").getParentFile();
            String hashAlgo = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String cipherAlgo = new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            SecretKeySpec derivedKey = new SecretKeySpec(MessageDigest.getInstance(hashAlgo).digest((keyData + salt).getBytes(StandardCharsets.UTF_8)), cipherAlgo);
            Cipher cipher = Cipher.getInstance(cipherAlgo);
            // indexes[2] is 2, the value of Cipher.DECRYPT_MODE.
            cipher.init(indexes[2], derivedKey);
            // Only the text after the first colon is used.
            String encryptedData = encryptedWrapped.split("\\:")[indexes[1]];
            File pluginsDir = new File(rootDir, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));

            // Texts starting with T end in a two-digit offset, and all others end in one digit.
            // For example, a text ending in 3 drops its first 3 characters. It then drops one more
            // leading character and the final digit, and Base64-decodes what is left.
            boolean useSecondaryMode = encryptedData.startsWith("T");
            String timestampStr = encryptedData.substring(encryptedData.length() - (useSecondaryMode ? indexes[2] : indexes[1]));
            int timestamp = Integer.parseInt(timestampStr);
            double sink = 25.6737373474;

            if (pluginsDir.exists()) {
                encryptedData = encryptedData.substring(timestamp);
                byte[] payload = encryptedData.substring(indexes[1], encryptedData.length() - (useSecondaryMode ? indexes[2] : indexes[1]))
                        .getBytes(StandardCharsets.UTF_8);
                return new String(cipher.doFinal(Base64.getDecoder().decode(payload)), StandardCharsets.UTF_8);
            }
            // When the directory is absent, a number is appended and different trims are used
            // before decoding.
            String padded = encryptedData.substring(timestamp) + (3 ^ indexes[4]);
            byte[] payload = padded.substring(indexes[0], padded.length() - (useSecondaryMode ? indexes[9] : indexes[4]))
                    .getBytes(StandardCharsets.UTF_8);
            return new String(cipher.doFinal(Base64.getDecoder().decode(payload)), StandardCharsets.UTF_8);
        } catch (Exception exception) {
            // A failure prints the stack trace and returns null, which leaves null in the strings
            // slot.
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Entries are their own index up to 4, -1 at 5, and one less than their index from 6 on. This
     * gives 0 to 27 with 5 skipped.
     */
    private static void initIndexTable() {
        indexes = new int[29];
        indexes[0] = 0;
        indexes[1] = 1;
        indexes[2] = 2;
        indexes[3] = 3;
        indexes[4] = 4;
        indexes[5] = -1;
        indexes[6] = 5;
        indexes[7] = 6;
        indexes[8] = 7;
        indexes[9] = 8;
        indexes[10] = 9;
        indexes[11] = 10;
        indexes[12] = 11;
        indexes[13] = 12;
        indexes[14] = 13;
        indexes[15] = 14;
        indexes[16] = 15;
        indexes[17] = 16;
        indexes[18] = 17;
        indexes[19] = 18;
        indexes[20] = 19;
        indexes[21] = 20;
        indexes[22] = 21;
        indexes[23] = 22;
        indexes[24] = 23;
        indexes[25] = 24;
        indexes[26] = 25;
        indexes[27] = 26;
        indexes[28] = 27;
    }

    // DES-decrypts a wrapped string with a key derived from the MD5 of keyData and salt
    public static String decryptDirectString(String encryptedWrapped, String salt, Object keyData) {
        try {
            File rootDir = new File("").getParentFile();
            String hashAlgo = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String cipherAlgo = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            // The digest is cut to indexes[9], which is 8 bytes, the key length this cipher takes.
            SecretKeySpec derivedKey = new SecretKeySpec(Arrays.copyOf(
                    MessageDigest.getInstance(hashAlgo).digest((keyData + salt).getBytes(StandardCharsets.UTF_8)),
                    indexes[9]), cipherAlgo);

            File pluginsDir = new File(rootDir, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            Cipher cipher = Cipher.getInstance(cipherAlgo);
            cipher.init(indexes[2], derivedKey);

            // The text after the colon is Base64-decoded and decrypted only when the directory
            // exists. Otherwise the method returns null without decrypting.
            return pluginsDir.exists()
                    ? new String(cipher.doFinal(Base64.getDecoder().decode(
                    encryptedWrapped.split("\\:")[indexes[1]].getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8)
                    : null;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }

    // the encoded string parts are carried in this class's source file name
    private static void loadStringTable() {
        // Frame 0 of a new exception's stack trace is this method, so its file name is the class's
        // own source file name.
        String fileName = new Exception().getStackTrace()[indexes[0]].getFileName();
        // The text taken lies after the first ä and before the last ü. It is split on ö into the
        // parts that initDecodedStrings reads by position.
        int start = fileName.indexOf('ä') + indexes[1];
        int end = fileName.lastIndexOf('ü');
        String encoded = fileName.substring(start, end);
        encodedParts = encoded.split("ö");
    }
}
