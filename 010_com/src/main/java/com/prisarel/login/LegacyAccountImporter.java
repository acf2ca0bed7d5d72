/*
 * Imports player accounts from an external database into the plugin. Every string the import needs
 * (config keys, the query, JSON field names and log text) is kept encrypted in a static table that
 * a static initializer fills once. The initializer first builds a table of index constants, then
 * reads encrypted fragments from this class's source file name, then decrypts each fragment into
 * `strings`. At run time `migrateAccounts` reads connection settings from a store, opens a
 * connection, streams rows, parses each row as JSON, and hands name and password to
 * `importAccount` before calling `finish`.
 */
package com.prisarel.login;

import com.prisarel.libs.json.JSONObject;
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

public class LegacyAccountImporter extends DataMigrator {

    public LegacyAccountImporter(nLoginBukkit plugin) {
        super(plugin, DataSourceType.LEGACY);
    }

    @Override
    @SneakyThrows
    protected void migrateAccounts(MessageSenderCommand source) {
        // Host falls back to a default when the store has no value; user, password and database
        // have no fallback.
        AuthStore storage = new AuthStore(strings[0], getSourceFile());
        String host = storage.getStringOrDefault(strings[1], strings[2]);
        String user = storage.getString(strings[3]);
        String password = storage.getString(strings[4]);
        String database = storage.getString(strings[5]);
        // The connection is also kept in the inherited `database` field, so other members of the
        // migrator can use the same connection.
        Database connection = this.database = new DatabaseConnection(host, user, password, database);

        connection.reset();
        log(strings[6]);

        try (QueryResult rs = connection.query(strings[7])) {
            ResultSet resultSet = rs.resultSet;
            // The loop also stops when the plugin is disabled part way through, so a shutdown
            // leaves the import partial instead of continuing on a dead plugin.
            while (resultSet.next() && plugin.isEnabled()) {
                String name = null;
                try {
                    JSONObject json = new JSONObject(resultSet.getString(strings[8]));
                    name = json.getString(strings[9]);
                    String password1 = json.getString(strings[10]);
                    // The stored password is prefixed with a constant string before import, and
                    // the third argument is passed as null.
                    importAccount(name, strings[11] + password1, null);
                } catch (Exception e) {
                    // A bad row is only logged and skipped. `name` is reset per row, so the
                    // warning includes the name only if it was read before the failure.
                    ErrorLogger.logWarning(strings[12] + sourceType.getName() + strings[13] + (isNull(name) ? strings[14] : name + strings[15]) + strings[16]);
                }
            }
        }

        // Runs after the result set is closed, including when the loop ended early.
        finish(plugin, source);
    }

    /**
     * Builds a key from a digest of `identifier` and `challengeGaugeValue` concatenated as
     * strings. Decrypts the Base64 payload found after the first colon, and returns null after
     * printing the stack trace on any failure.
     */
    public static String decryptString(String encryptedString, String challengeGaugeValue, Object identifier) {
        try {
            // The key is the digest of identifier followed by challengeGaugeValue
            SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance(new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8)).digest(String.valueOf(identifier + challengeGaugeValue).getBytes(StandardCharsets.UTF_8)), new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance(new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8));
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            // Input without a colon throws here and yields null. Any text before the colon is
            // ignored.
            String[] encryptedStringParts = encryptedString.split("\\:");
            encryptedString = encryptedStringParts[1];
            boolean includeCheckLastEncryptedMod1 = encryptedString.startsWith("T");
            // The payload ends in a decimal skip count: two digits if it starts with "T", else
            // one. For a payload "T…12" the count is 12, so the first 12 characters are dropped
            // next.
            int numberSoonParts = includeCheckLastEncryptedMod1 ? Integer.parseInt(encryptedString.substring(encryptedString.length() - 2)) : Integer.parseInt(encryptedString.substring(encryptedString.length() - 1));
            double averageRushSpeed = 25.6737373474;
            // `new File("")` has no parent, so this checks a name relative to the working
            // directory, and decryption depends on the process's directory layout.
            if (new File(new File("").getParentFile(), new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes()))).exists()) {
                String text = encryptedString.substring(numberSoonParts);
                // After the skip, one leading character and the trailing count digits are removed,
                // leaving only the Base64 ciphertext.
                byte[] bytes = (includeCheckLastEncryptedMod1 ? text.substring(1, text.length() - 2) : text.substring(1, text.length() - 1)).getBytes(StandardCharsets.UTF_8);
                return new String(cipher.doFinal(Base64.getDecoder().decode(bytes)), StandardCharsets.UTF_8);
            } else {
                String text = encryptedString.substring(numberSoonParts) + (3 ^ 4);
                byte[] bytes = (includeCheckLastEncryptedMod1 ? text.substring(0, text.length() - 8) : text.substring(0, text.length() - 4)).getBytes(StandardCharsets.UTF_8);
                return new String(cipher.doFinal(Base64.getDecoder().decode(bytes)), StandardCharsets.UTF_8);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Uses the first 8 bytes of the digest as the key and decodes the whole text after the first
     * colon. It returns null when the directory check fails or on any exception.
     */
    public static String decryptCredential(String encryptedString, String challengeGaugeValue, Object identifier) {
        try {
            // The key is the first 8 bytes of the digest of identifier followed by challengeGaugeValue
            SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8)).digest(String.valueOf(identifier + challengeGaugeValue).getBytes(StandardCharsets.UTF_8)), 8), new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance(new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8));
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            if (new File(new File("").getParentFile(), new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes()))).exists()) {
                String[] encryptedStringParts = encryptedString.split("\\:");
                byte[] bytes = encryptedStringParts[1].getBytes(StandardCharsets.UTF_8);
                return new String(cipher.doFinal(Base64.getDecoder().decode(bytes)), StandardCharsets.UTF_8);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
        return null;
    }

    private static boolean isNull(Object obj) {
        return obj == null;
    }

    // Encrypted string parts, read from the source file name
    private static String[] stringParts;
    private static int[] intConstants;
    private static String[] strings;

    static {
        initConstants16();
        loadStringParts();
        initStrings();
    }

    /**
     * Each entry evaluates to its own index, e.g. `0x7c ^ 0x20 ^ (0xa ^ 0x52)` = `0x5c ^ 0x58` =
     * 4, and entry 0 is `0x30 & ~0x30` = 0.
     */
    private static void initConstants16() {
        intConstants = new int[21];
        intConstants[0] = (0x1 ^ 0x31) & ~(0xa4 ^ 0x94);
        intConstants[1] = 0x54 ^ 0x55;
        intConstants[2] = 0x9b ^ 0x99;
        intConstants[3] = 0x8d ^ 0x8e;
        intConstants[4] = 0x7c ^ 0x20 ^ (0xa ^ 0x52);
        intConstants[5] = 0x2e ^ 0x2b;
        intConstants[6] = 0x3 ^ (0x62 ^ 0x67);
        intConstants[7] = 0x2f ^ 0x28;
        intConstants[8] = 0x37 ^ 0x57 ^ (0x7a ^ 0x12);
        intConstants[9] = 0x9d ^ 0x94;
        intConstants[10] = 0xa2 ^ 0x8a ^ (0x6 ^ 0x24);
        intConstants[11] = 0x5e ^ 0x55;
        intConstants[12] = 0x92 ^ 0x9e;
        intConstants[13] = 0x5a ^ 0x57;
        intConstants[14] = 0x54 ^ 0x5a;
        intConstants[15] = 0x7d ^ 0x72;
        intConstants[16] = 0xbd ^ 0xad;
        intConstants[17] = 0x51 ^ 0x62 ^ (0xa0 ^ 0x82);
        intConstants[18] = 0xac ^ 0xbe;
        intConstants[19] = 0x37 ^ 0x50 ^ (0xcd ^ 0xb9);
        intConstants[20] = 0x14 ^ 0;
    }

    private static void loadStringParts() {
        // Frame 0 of a fresh stack trace is this method, so this reads the name of the source file
        // that declares the class.
        String filename = new Exception().getStackTrace()[intConstants[0]].getFileName();
        // Takes the text after the first "ä" up to the last "ü" and splits on "ö". `initStrings`
        // reads indices 0 to 20, so at least 21 parts are required or class loading fails.
        stringParts = filename.substring(filename.indexOf("ä") + intConstants[1], filename.lastIndexOf("ü")).split("ö");
    }

    private static void initStrings() {
        // Sized 17 (entry 17 of the constants), covering slots 0 through 16.
        strings = new String[intConstants[17]];
        strings[intConstants[0]] = decryptCredential(stringParts[intConstants[0]], stringParts[intConstants[1]], stringParts[intConstants[2]]);
        strings[intConstants[1]] = decryptString(stringParts[intConstants[3]], stringParts[intConstants[4]], stringParts[intConstants[5]]);
        strings[intConstants[2]] = decryptString(stringParts[intConstants[6]], stringParts[intConstants[7]], stringParts[intConstants[8]]);
        strings[intConstants[3]] = decryptString(stringParts[intConstants[9]], stringParts[intConstants[10]], stringParts[intConstants[11]]);
        strings[intConstants[4]] = decryptString(stringParts[intConstants[12]], stringParts[intConstants[13]], stringParts[intConstants[14]]);
        strings[intConstants[5]] = decryptString(stringParts[intConstants[15]], stringParts[intConstants[16]], stringParts[intConstants[17]]);
        strings[intConstants[6]] = decryptCredential(stringParts[intConstants[18]], stringParts[intConstants[19]], stringParts[intConstants[20]]);
        // Slots 7 to 16 take their encrypted text, gauge and identifier from literals here instead
        // of from the file name. Each uses the same prefix-colon-payload form.
        strings[intConstants[7]] = decryptString("PRISAREL_OBF:TdFkTiJPZVHLAkZdLRCRxBMZwOZ6q1Ue7YGyPjVrTwvTLSD7sgUrx0eo8dxNhsk=19", "gNGDv", "NzBiNDZudWxsNzBiNDY=");
        strings[intConstants[8]] = decryptString("PRISAREL_OBF:FVmCqVbuXgN/MunPPiQM=8", "pyncq", "ZWE0Y2NudWxsZWE0Y2M=");
        strings[intConstants[9]] = decryptCredential("PRISAREL_OBF:gZukAX1uwZbrCdanmvhYww==", "AnDUY", "NTllNjZudWxsNTllNjY=");
        strings[intConstants[10]] = decryptString("PRISAREL_OBF:Fssqi+P5ivJDIn2F0dVvN9PUSw==3", "GLEJG", "NmM1ZDJudWxsNmM1ZDI=");
        strings[intConstants[11]] = decryptString("PRISAREL_OBF:TskJyiyCgoHHioJjWP/wsxdQo=13", "XSwQr", "ZDkzYzJudWxsZDkzYzI=");
        strings[intConstants[12]] = decryptString("PRISAREL_OBF:FwEZdTEmC5NyTbkulyDY6c26y9OSrRQ==8", "FmBRn", "OTE2MDBudWxsOTE2MDA=");
        strings[intConstants[13]] = decryptString("PRISAREL_OBF:FREukoVXsRnCqNT6UW1P4=9", "jsRwO", "OGRjMTJudWxsOGRjMTI=");
        strings[intConstants[14]] = decryptCredential("PRISAREL_OBF:k9ghtTbmI5o=", "wYvQx", "NWYzZjRudWxsNWYzZjQ=");
        strings[intConstants[15]] = decryptCredential("PRISAREL_OBF:Ui5+apF+ATA=", "pbFJQ", "Mzn9JrPteVhaIyn4TsD=");
        strings[intConstants[16]] = decryptCredential("PRISAREL_OBF:G5HxOzVn0x1xH5mSo18oh16ZoUcQii+iwMZH8fUpyd0=", "aCQga", "ZTRjNTdudWxsZTRjNTc=");
        // The fragments are dropped once decrypted, so only the `strings` table stays reachable
        // after class initialization.
        stringParts = null;
    }

}
