/*
 * Copies accounts from another login store into this plugin's database. The static block runs
 * first: it fills a table of index constants, cuts encoded fields from the source file name
 * recorded in a stack frame, and turns them into a table of decoded strings through decryptValue
 * and decryptEntry. importRows then uses those strings as configuration keys, defaults, column
 * names, a query and log text. It opens either a DatabaseConnection or a SqliteDatabase, reads
 * each row and passes name and hash to the inherited importRow.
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

import lombok.SneakyThrows;

public class DatabaseImporter extends DataMigrator {
    private static int[] intConstants;
    private static String[] encodedParts4;
    private static String[] decodedStrings;

    static {
        initIntConstants();
        initFileNameParts();
        initDecodedStrings();
    }

    public DatabaseImporter(nLoginBukkit plugin) {
        super(plugin, AuthAction.DATABASE_IMPORTER);
    }

    /**
     * SneakyThrows lets checked exceptions from the store, connection or query escape without a
     * throws clause, so a failure before the loop aborts the whole import and finishImport is not
     * reached.
     */
    @Override
    @SneakyThrows
    protected void importRows(SenderWrapper source) {
        AuthStore file = new AuthStore(decodedStrings[0], getDataFolder());
        // The configured value is compared case-insensitively; a missing key falls back to the
        // given default, and every non-matching value leads to the file-backed branch.
        if (file.getStringOrDefault(decodedStrings[1], decodedStrings[2]).equalsIgnoreCase(decodedStrings[3])) {
            // The host string joins two configuration values with a separator string, and the
            // second value has its own default when absent.
            String host = file.getString(decodedStrings[4]) + decodedStrings[5] + file.getStringOrDefault(decodedStrings[6], decodedStrings[7]);
            String userName = file.getString(decodedStrings[8]);
            String password = file.getString(decodedStrings[9]);
            String schema = file.getString(decodedStrings[10]);
            database = new DatabaseConnection(host, schema, userName, password);
        } else {
            File sqlite = new File(getDataFolder(), decodedStrings[11]);
            database = new SqliteDatabase(sqlite);
        }

        // The inherited database field is reset before the query runs.
        database.reset();
        logInfo(decodedStrings[12]);
        try (SqlQuery query = database.query(decodedStrings[13])) {
            ResultSet resultSet = query.resultSet;
            // The loop also checks the plugin state on every row, so disabling the plugin stops
            // the import after the current row while still closing the query and calling
            // finishImport.
            while (resultSet.next() && plugin.isEnabled()) {
                String name = null;
                try {
                    name = resultSet.getString(decodedStrings[14]);
                    // A null result from the Base64 decode skips the row silently; only exceptions
                    // reach the warning below.
                    String passHash = StringCrypto2.decodeBase64(resultSet.getString(decodedStrings[15]));
                    if (passHash != null) {
                        importRow(name, passHash, null);
                    }
                } catch (Exception e) {
                    // The warning names the import source, and the row's name if it was read
                    // before the failure, otherwise a fixed placeholder; the loop then continues
                    // with the next row.
                    ErrorLogger.logWarning(decodedStrings[16] + importSource.getName() + decodedStrings[17] + (name == null ? decodedStrings[18] : name + decodedStrings[19]) + decodedStrings[20]);
                }
            }
        }
        finishImport(plugin, source);
    }

    /**
     * Decrypts the text after the first colon of encoded. The key is the first 8 bytes of a digest
     * of keyPrefix followed by keySuffix. Any exception is printed and null is returned, so
     * callers see null rather than a failure.
     */
    public static String decryptValue(String encoded, String keySuffix, Object keyPrefix) {
        try {
            // getParentFile of the empty path is null, so the folder built below resolves against
            // the working directory.
            File rootFolder = new File("").getParentFile();
            String messageDigestAlgo = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String secretAlgo = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(messageDigestAlgo)
                    .digest((keyPrefix + keySuffix).getBytes(StandardCharsets.UTF_8)), 8),
                    secretAlgo);
            File pluginsFolder = new File(rootFolder, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            Cipher cipher = Cipher.getInstance(secretAlgo);
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, secretKeySpec);
            // When that folder is missing the method returns null without decrypting.
            if (pluginsFolder.exists()) {
                byte[] encrypted = encoded.split("\\:")[1].getBytes(StandardCharsets.UTF_8);
                return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted)), StandardCharsets.UTF_8);
            }
            return null;
        } catch (Exception t) {
            t.printStackTrace();
            return null;
        }
    }

    /**
     * Like decryptValue, but the key is the full digest, and the payload also carries a start
     * offset that has to be removed before decoding.
     */
    public static String decryptEntry(String encoded, String keySuffix, Object keyPrefix) {
        try {
            File rootFolder = new File("").getParentFile();
            String messageDigestAlgo = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String secretAlgo = new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance(messageDigestAlgo).digest((keyPrefix + keySuffix).getBytes(StandardCharsets.UTF_8)), secretAlgo);
            Cipher cipher = Cipher.getInstance(secretAlgo);
            cipher.init(2, secretKeySpec);
            String payload = encoded.split("\\:")[1];
            File pluginsFolder = new File(rootFolder, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));

            // the last one or two characters (two when the payload starts with "T") hold the start offset
            boolean startsWithT = payload.startsWith("T");
            // For a payload "Xabcdef3", which does not start with T, the last character gives
            // offset 3.
            String offsetDigits = payload.substring(payload.length() - (startsWithT ? 2 : 1));
            int offset = Integer.parseInt(offsetDigits);
            double filler = 25.6737373474;

            if (pluginsFolder.exists()) {
                // Continuing the example, "Xabcdef3" becomes "cdef3". The slice below then drops
                // one leading character and the trailing offset digits, leaving "def".
                payload = payload.substring(offset);
                byte[] encrypted = payload.substring(1, payload.length() - (startsWithT ? 2 : 1)).getBytes(StandardCharsets.UTF_8);

                return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted)), StandardCharsets.UTF_8);
            } else {
                // In this branch (3 ^ 4) appends "7". With the example, "cdef37" is cut by 4
                // characters to "cd", or by 8 when the payload starts with T.
                String padded = payload.substring(offset) + (3 ^ 4);
                byte[] encrypted = padded.substring(0, padded.length() - (startsWithT ? 8 : 4)).getBytes(StandardCharsets.UTF_8);

                return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted)), StandardCharsets.UTF_8);
            }
        } catch (Exception t) {
            t.printStackTrace();
            return null;
        }
    }

    /**
     * The array has 23 slots filled from constant expressions, and the values serve only as
     * indices. Slots 1 to 3 are the lengths of one-, two- and three-space strings.
     */
    private static void initIntConstants() {
        intConstants = new int[22 + 1];
        intConstants[0] = (146 + 99 - 125 + 99 ^ 43 + 157 - 59 + 18) & (0x17 ^ 0x7e ^ (0x98 ^ 0xb5) ^ -1);
        intConstants[1] = " ".length();
        intConstants[2] = "  ".length();
        intConstants[3] = "   ".length();
        intConstants[4] = 80 + 21 - -80 + 6 ^ 84 + 81 - 49 + 75;
        intConstants[5] = 0x2b ^ 0x2e;
        intConstants[6] = 151 + 146 - 158 + 22 ^ 110 + 151 - 179 + 85;
        intConstants[7] = 0x35 ^ 5 ^ (0x1b ^ 0x2c);
        intConstants[8] = 0x48 ^ 0x40;
        intConstants[9] = 0x47 ^ 0x4d ^ "   ".length();
        intConstants[10] = 0xcf ^ 0xc5;
        intConstants[11] = 56 + 90 - 23 + 17 ^ 50 + 3 - 26 + 108;
        intConstants[12] = 0xa2 ^ 0xae;
        intConstants[13] = 0xe5 ^ 0x96 ^ (0xe8 ^ 0x96);
        intConstants[14] = 0x4b ^ 0x4e ^ (0x60 ^ 0x6b);
        intConstants[15] = 0x82 ^ 0x8d;
        intConstants[16] = 0x73 ^ 0x67 ^ (0x80 ^ 0x84);
        intConstants[17] = 0xa1 ^ 0xad ^ (0x27 ^ 0x3a);
        intConstants[18] = 0x7c ^ 0x6e;
        intConstants[19] = 141 + 90 - 137 + 49 ^ 130 + 124 - 152 + 54;
        intConstants[20] = 0x3b ^ 0x2f;
        intConstants[21] = 0x9c ^ 0x89;
        intConstants[22] = 93 + 103 - 130 + 96 ^ 92 + 111 - 73 + 50;
    }

    private static void initFileNameParts() {
        // Reads the source file name of the stack frame at index intConstants[0]. It keeps the
        // text after the first "ä" up to the last "ü" and splits it on "ö". If a marker is
        // missing, indexOf returns -1 and the bounds shift accordingly.
        String[] strings = new Exception().getStackTrace()[intConstants[0]].getFileName().substring(
                        new Exception().getStackTrace()[intConstants[0]].getFileName().indexOf("ä") + intConstants[1],
                        new Exception().getStackTrace()[intConstants[0]].getFileName().lastIndexOf("ü"))
                .split("ö");
        encodedParts4 = strings;
    }

    /**
     * The result holds intConstants[21] slots. The first eight entries take their ciphertext and
     * keys from encodedParts4, and the rest use literals. Any entry whose decryption fails stays
     * null, which importRows would then hit.
     */
    private static void initDecodedStrings() {
        String[] strings = new String[intConstants[21]];
        strings[intConstants[0]] = decryptValue(encodedParts4[intConstants[0]], encodedParts4[intConstants[1]], encodedParts4[intConstants[2]]);
        strings[intConstants[1]] = decryptValue(encodedParts4[intConstants[3]], encodedParts4[intConstants[4]], encodedParts4[intConstants[5]]);
        strings[intConstants[2]] = decryptEntry(encodedParts4[intConstants[6]], encodedParts4[intConstants[7]], encodedParts4[intConstants[8]]);
        strings[intConstants[3]] = decryptValue(encodedParts4[intConstants[9]], encodedParts4[intConstants[10]], encodedParts4[intConstants[11]]);
        strings[intConstants[4]] = decryptEntry(encodedParts4[intConstants[12]], encodedParts4[intConstants[13]], encodedParts4[intConstants[14]]);
        strings[intConstants[5]] = decryptEntry(encodedParts4[intConstants[15]], encodedParts4[intConstants[16]], encodedParts4[intConstants[17]]);
        strings[intConstants[6]] = decryptValue(encodedParts4[intConstants[18]], encodedParts4[intConstants[19]], encodedParts4[intConstants[20]]);
        strings[intConstants[7]] = decryptEntry(encodedParts4[intConstants[21]], encodedParts4[intConstants[22]], "OWJjOGNudWxsOWJjOGM=");
        strings[intConstants[8]] = decryptValue("PRISAREL_OBF:3sWogsSKfMX6WpHVXhqxcEWlbBnHcE1s", "YwFGz", "NzI4NjZudWxsNzI4NjY=");
        strings[intConstants[9]] = decryptValue("PRISAREL_OBF:93jpjR4Hv4JQRBKPUE7HWHAR2mcsfSes", "zhlna", "MDM2YTZudWxsMDM2YTY=");
        strings[intConstants[10]] = decryptValue("PRISAREL_OBF:db3uVU+uXyC1GA3R6UvSj9yxjaovV4/F", "vIGaQ", "ZTcwZDhudWxsZTcwZDg=");
        strings[intConstants[11]] = decryptEntry("PRISAREL_OBF:TCLsoqPybPusNTi9KsX9xrPvIwiRQxiZXPlqw==14", "jgpSu", "Y2NiZDJudWxsY2NiZDI=");
        strings[intConstants[12]] = decryptValue("PRISAREL_OBF:DqiDveHP0hY=", "qsmAY", "OGNjZWFudWxsOGNjZWE=");
        strings[intConstants[13]] = decryptEntry("PRISAREL_OBF:TboENTCAPNJkZwrXvFBvKBYxzgAtc+6wHgaduvBCb2O05G13", "jajHP", "ODU2ZmFudWxsODU2ZmE=");
        strings[intConstants[14]] = decryptValue("PRISAREL_OBF:Q0GPRwK9uiU=", "AQdjX", "NmM3YTVudWxsNmM3YTU=");
        strings[intConstants[15]] = decryptValue("PRISAREL_OBF:bnZ0/dmhe/D7UPqb8av8hw==", "VSmRz", "M2EwNzZudWxsM2EwNzY=");
        strings[intConstants[16]] = decryptEntry("PRISAREL_OBF:TTAgdqHiVHAdFAJTq6NLjtuNR1RbP03IJNySDA==15", "caatk", "MThhN2RudWxsMThhN2Q=");
        strings[intConstants[17]] = decryptValue("PRISAREL_OBF:QjFrpsL6DWg=", "woOAk", "Zjk5OWVudWxsZjk5OWU=");
        strings[intConstants[18]] = decryptEntry("PRISAREL_OBF:Fb7zdEZQ1gNN4=1", "IlTYK", "ODViZDNudWxsODViZDM=");
        strings[intConstants[19]] = decryptValue("PRISAREL_OBF:29HVH9wOZnA=", "GFeUl", "NGEzMjNudWxsNGEzMjM=");
        strings[intConstants[20]] = decryptValue("PRISAREL_OBF:/zvKykj12aYWNZverGG3NJBHl/6uqQYt44A8J7X5GUQ=", "XMawG", "ODQxZWVudWxsODQxZWU=");
        decodedStrings = strings;
        // The encoded parts are dropped once decoded, so this method cannot be run a second time.
        encodedParts4 = null;
    }
}
