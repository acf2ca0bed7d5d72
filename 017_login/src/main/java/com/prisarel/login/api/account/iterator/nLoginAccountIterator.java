/*
 * Walks accounts stored in a SQL table by numeric id. Each call to next advances the id counter,
 * builds a query from decrypted string fragments plus the table and column names configured in
 * FeatureFlags, reads the name column of the matching row and asks the API for that account.
 * Before any instance is used, the static block fills the constants table, pulls an encrypted
 * string table out of the class's source file attribute and decrypts it into decryptedStrings.
 * That order matters because each step reads arrays the previous one filled. hasNext only compares
 * the counter with limit, and rows that are missing or have an empty or excluded name come back as
 * null instead of ending the walk.
 */
package com.prisarel.login.api.account.iterator;

import com.prisarel.login.StringDecoder7;
import com.prisarel.login.api.account.nLoginAccount;
import com.prisarel.login.api.nLoginAPI;
import com.prisarel.login.SqlQuery;
import com.prisarel.login.FeatureFlags;
import com.prisarel.login.DatabaseDriver;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Base64;
import java.util.Iterator;
import java.util.function.Consumer;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class nLoginAccountIterator implements Iterator<nLoginAccount> {

    /**
     * Filled by decryptStrings. next joins the entries at constants[1], [0], [2], [3] and [4]
     * around the configured names and the id to form the query text, and uses the entry at
     * constants[5] as a name to skip.
     */
    public static String[] decryptedStrings;

    static {
        // The order is fixed: loadStringKeys indexes with constants, and decryptStrings reads
        // stringKeys and then sets it to null.
        initConstants();
        loadStringKeys();
        decryptStrings();
    }

    /**
     * Every slot comes from literal arithmetic or the length of a StringDecoder7 result, so the
     * table needs nothing else. All other static methods index into it, so it must run first.
     */
    public static void initConstants() {
        constants = new int[28];
        constants[0] = StringDecoder7.A("\u009f", (byte) 12, 65).length();
        constants[1] = (0x65 ^ 0x5e) & ~(0x8f ^ 0xb4);
        constants[2] = StringDecoder7.F("\u04dc\u04dd", (byte) 12, 70).length();
        constants[3] = StringDecoder7.D("\u03d5\u03d6\u03d7", (byte) 12, 68).length();
        constants[4] = 0x84 ^ 0x80;
        constants[5] = 0x74 ^ 0x71;
        constants[6] = 0xa4 ^ 0xa2;
        constants[7] = 0x22 ^ 0x25;
        constants[8] = 0xf ^ 7;
        constants[9] = 0xb6 ^ 0xbf;
        constants[10] = 0x3b ^ 0x31;
        constants[11] = 0x43 ^ 0x32 ^ (0xe1 ^ 0x9b);
        constants[12] = 151 + 106 - 210 + 157 ^ 42 + 14 - 6 + 115;
        constants[13] = 0xb7 ^ 0xc0;
        constants[14] = 0xeb ^ 0x8d;
        constants[15] = 0x71 ^ 0x35;
        constants[16] = 0x56 ^ 0x63;
        constants[17] = 0x7c ^ 0xf;
        constants[18] = 137 + 81 - 123 + 146 ^ 130 + 88 - 207 + 142;
        constants[19] = 0xba ^ 0xc0 ^ (0x5e ^ 0x69);
        constants[20] = 0xb ^ 0x67;
        constants[21] = 0x69 ^ 0x2b;
        constants[22] = 0x97 ^ 0xbc ^ (0xc2 ^ 0x86);
        constants[23] = 68 + 69 - 75 + 67 ^ 19 + 178 - 26 + 8;
        constants[24] = 48 + 50 - -33 + 12 ^ 146 + 153 - 248 + 131;
        constants[25] = 140 + 22 - 34 + 114 ^ 28 + 49 - -15 + 105;
        constants[26] = -StringDecoder7.A("\u009f", (byte) 12, 65).length();
        constants[27] = 2 ^ 0x3e;
    }
    public final nLoginAPI api;
    public final DatabaseDriver database;
    /**
     * Inclusive bound on id that hasNext checks with id <= limit.
     */
    public final int limit;
    /**
     * Last id queried. next and remove add constants[0] before anything else, so the first query
     * already uses the advanced value.
     */
    public int id;

    /**
     * No connection is held here; each call to next prepares and closes its own query through
     * database.
     */
    public nLoginAccountIterator(nLoginAPI api, DatabaseDriver database, int limit) {
        this.api = api;
        this.database = database;
        this.limit = limit;
    }

    /**
     * Each slot of decryptedStrings is decrypted from its own pair of table entries with its own
     * seed. After that, stringKeys is set to null, so this must follow loadStringKeys.
     */
    public static void decryptStrings() {
        decryptedStrings = new String[constants[6]];
        decryptedStrings[constants[1]] = decrypt(stringKeys[constants[1]], stringKeys[constants[0]], 6427821884136049486L);
        decryptedStrings[constants[0]] = decrypt(stringKeys[constants[2]], stringKeys[constants[3]], -6399277622904115381L);
        decryptedStrings[constants[2]] = decrypt(stringKeys[constants[4]], stringKeys[constants[5]], -9029785721566254954L);
        decryptedStrings[constants[3]] = decrypt(stringKeys[constants[6]], stringKeys[constants[7]], -1416177487346197117L);
        decryptedStrings[constants[4]] = decrypt(stringKeys[constants[8]], stringKeys[constants[9]], 3614933368590723163L);
        decryptedStrings[constants[5]] = decrypt(stringKeys[constants[10]], stringKeys[constants[11]], 1307115719405094716L);
        stringKeys = null;
    }
    /**
     * Holds the encrypted table between loadStringKeys and decryptStrings, and is null afterwards.
     */
    public static String[] stringKeys;

    // The encrypted string table is carried in this class's source file attribute.
    public static void loadStringKeys() {
        // Takes the file name from the stack frame at constants[1] of a freshly created exception
        // rather than reading any resource.
        String source = new Exception().getStackTrace()[constants[1]].getFileName();
        // Keeps the text after the first occurrence of one decoded marker, skipping constants[0]
        // characters, up to the last occurrence of another marker. It then splits that text on a
        // third decoded separator into the entries that decrypt pairs up.
        stringKeys = source.substring(source.indexOf(StringDecoder7.F("\u05a0", (byte) 24, 70)) + constants[0], source.lastIndexOf(StringDecoder7.C("\u017b", (byte) 24, 67))).split(StringDecoder7.C("\u0175", (byte) 24, 67));
    }

    // Decrypts one entry of the string table with a key hashed from the seed and the key text.
    public static String decrypt(String input, String key, long lockValue) {
        // Any failure, such as an unknown algorithm, bad padding, or a malformed number or Base64,
        // is printed and becomes a null result, which then sits in decryptedStrings.
        try {
            // The cipher and digest names are built byte by byte from constants and only turned
            // into strings once their slots are set.
            byte[] secretKey = new byte[constants[8]];
            Charset charset = StandardCharsets.UTF_8;
            secretKey[constants[5]] = (byte) constants[12];
            secretKey[constants[3]] = (byte) constants[13];

            byte[] secretHash = new byte[constants[3]];
            secretKey[constants[4]] = (byte) constants[14];
            secretHash[constants[0]] = (byte) constants[15];
            secretHash[constants[2]] = (byte) constants[16];
            secretKey[constants[6]] = (byte) constants[17];
            secretKey[constants[7]] = (byte) constants[18];

            new String(secretHash, charset);

            secretHash[constants[1]] = (byte) constants[19];
            String algorithmTypeForHash = new String(secretHash, charset);

            secretKey[constants[0]] = (byte) constants[20];
            secretKey[constants[1]] = (byte) constants[21];
            secretKey[constants[2]] = (byte) constants[22];
            String algorithm = new String(secretKey, charset);

            // The key bytes are the digest of the decimal lockValue followed by key, so the same
            // key text with another seed gives another key. For example, lockValue 5 and key "ab"
            // hash the text "5ab".
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance(algorithmTypeForHash).digest(String.valueOf(new StringBuilder().append(lockValue).append(key)).getBytes(charset)), algorithm);

            Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(constants[2], keySpec);

            String dataText = input;
            int dataTextLength = input.length();

            char[] numBuffer = new char[constants[2]];
            numBuffer[constants[1]] = (char) constants[23];
            numBuffer[constants[0]] = (char) constants[24];
            String numText = new String(numBuffer);
            int markerOffset = constants[25];

            int control;
            // Compares one character of the input with a computed marker. The result, control,
            // picks whether the trailing length field is the long or the short suffix.
            if (dataText.charAt(dataTextLength + dataTextLength * constants[26])
                    == (char) (constants[27] / (Integer.parseInt(numText) + constants[0]) * constants[10] + constants[9]) + markerOffset) {
                control = constants[0];
                "".length();
                if (-StringDecoder7.F("\u04dc", (byte) 22, 70).length() >= 0) {
                    return null;
                }
            } else {
                control = constants[1];
            }

            // The two suffix widths differ by constants[0]; control decides which one holds the
            // decimal count at the end of the input.
            int longSuffix = constants[2];
            int shortSuffix = longSuffix - constants[0];

            int suffix;
            if (control != 0) {
                suffix = longSuffix;
                "".length();
                if ((0x71 ^ 0x75) == 0) {
                    return null;
                }
            } else {
                suffix = shortSuffix;
            }
            int numFrom = dataTextLength - suffix;
            String findNumText = dataText.substring(numFrom);
            // The trailing number tells how many leading characters to drop. For example, if the
            // suffix reads "04", the next line cuts the first four characters.
            int calculatedLength = Integer.parseInt(findNumText);
            double filler = 25.6737373474;

            dataText = dataText.substring(calculatedLength);
            input.length();

            int from = constants[0];
            int dataLength = dataText.length();
            if (control != 0) {
                suffix = longSuffix;
                "".length();
                if (null != null) {
                    return null;
                }
            } else {
                suffix = shortSuffix;
            }
            // The same suffix width is cut from the end again and constants[0] characters from the
            // front, leaving only the Base64 body.
            int to = dataLength - suffix;
            String encodedData = dataText.substring(from, to);

            byte[] rawData = encodedData.getBytes(charset);
            Base64.Decoder decoder = Base64.getDecoder();
            byte[] decoded = decoder.decode(rawData);

            // The decoded bytes are decrypted in one doFinal call and read as UTF-8.
            return new String(cipher.doFinal(decoded), charset);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Never touches the database, so ids past the last stored row still count as remaining until
     * id exceeds limit.
     */
    @Override
    public boolean hasNext() {
        int result;
        if (id <= limit) {
            result = constants[0];
            "".length();
            if ((0x84 ^ 0x80) == StringDecoder7.E("\u03d5", (byte) 57, 69).length()) {
                return ((0xf4 ^ 0xb2) & ~(0xcf ^ 0x89) & 1) != 0;
            }
        } else {
            result = constants[1];
        }
        return (result & 1) != 0;
    }

    /**
     * Advances id first and then fetches the row with that id. A missing row, an empty or excluded
     * name, or an SQLException all return null, so callers must expect null elements while hasNext
     * is still true.
     */
    @Override
    public nLoginAccount next() {
        id += constants[0];
        // The configured name column is used both in the query text and to read the value back
        // from the row.
        String tablePrimaryKey = FeatureFlags.NAME_COLUMN.value();

        queryBlock:
        {
            try {
                SqlQuery query = database.prepare(String.valueOf((new StringBuilder()).append(decryptedStrings[constants[1]]).append(tablePrimaryKey).append(decryptedStrings[constants[0]]).append(FeatureFlags.TABLE.value()).append(decryptedStrings[constants[2]]).append(FeatureFlags.ID_COLUMN.value()).append(decryptedStrings[constants[3]]).append(id).append(decryptedStrings[constants[4]])));
                // Records an exception thrown while reading the row, so a failure in close is
                // attached to it as suppressed instead of replacing it, as try-with-resources
                // would do.
                Throwable primary = null;
                notFound:
                {
                    nLoginAccount apply;
                    try {
                        try {
                            ResultSet resultSet = query.resultSet;
                            // An id with no row leaves through the not-found path, which closes
                            // the query and ends in a null result.
                            if (!resultSet.next()) {
                                break notFound;
                            }
                            String name = resultSet.getString(tablePrimaryKey);
                            // A null name, an empty name, and the one decrypted name (compared
                            // ignoring case) are all handled like a missing row.
                            if (name == null || name.isEmpty() || name.equalsIgnoreCase(decryptedStrings[constants[5]])) {
                                break notFound;
                            }
                            // The account comes from the API by name, not from the other columns
                            // of this row.
                            apply = api.getAccount(name);
                        } catch (Throwable ex) {
                            primary = ex;
                            throw ex;
                        }
                    } catch (Throwable ex) {
                        // The query is closed before the exception leaves next, so the statement
                        // is not left open on failure.
                        if (primary != null) {
                            try {
                                query.close();
                            } catch (Throwable closeEx) {
                                primary.addSuppressed(closeEx);
                                "".length();
                                if (null != null) {
                                    return null;
                                }
                                throw ex;
                            }
                            "".length();
                            if (((98 + 116 - 127 + 122 ^ 183 + 21 - 185 + 174) & (101 + 84 - 55 + 3
                                    ^ 80 + 6 - 6 + 69
                                    ^ -StringDecoder7.F("\u04dc", (byte) 101, 70).length())) != 0) {
                                return null;
                            }
                        } else {
                            query.close();
                        }
                        throw ex;
                    }
                    if (primary != null) {
                        try {
                            query.close();
                        } catch (Throwable closeEx) {
                            primary.addSuppressed(closeEx);
                            "".length();
                            if (StringDecoder7.F("\u04dc\u04dd\u04de", (byte) 101, 70).length() < 0) {
                                return null;
                            }
                            return apply;
                        }
                        "".length();
                        if (null != null) {
                            return null;
                        }
                        return apply;
                    }
                    // Normal path: close the query and hand back the account found.
                    query.close();
                    return apply;
                }
                // Not-found path: the query is closed here and control falls through to the null
                // return below.
                if (primary != null) {
                    try {
                        query.close();
                    } catch (Throwable closeEx) {
                        primary.addSuppressed(closeEx);
                        "".length();
                        if ((125 + 69 - 66 + 58 ^ 27 + 118 - -29 + 16)
                                <= StringDecoder7.E("\u03d5", (byte) 101, 69).length()) {
                            return null;
                        }
                        break queryBlock;
                    }
                    "".length();
                    if (StringDecoder7.A("\u009f\u00a0", (byte) 101, 65).length() > (0x7f ^ 0x7b)) {
                        return null;
                    }
                } else {
                    query.close();
                    "".length();
                    if (((0xfc ^ 0xc1 ^ (0x9a ^ 0xae)) & (100 + 96 - 191 + 169 ^ 142 + 158 - 136 + 3
                            ^ -StringDecoder7.C("\u009f", (byte) 101, 67).length())) != 0) {
                        return null;
                    }
                }
            } catch (SQLException ex) {
                // A database error while preparing or closing is swallowed and reported as a null
                // element rather than thrown.
                return null;
            }
        }
        "".length();
        if (StringDecoder7.E("\u03d5", (byte) 101, 69).length() <= ((0x19 ^ 0x52) & ~(0x6b ^ 0x20))) {
            return null;
        }
        // Reached only after the not-found path, so the element for this id is null.
        return null;
    }

    @Override
    public void remove() {
        // Skips the next id without querying, so the following call to next reads the id after it.
        id += constants[0];
    }

    /**
     * Bulk iteration is refused; callers must loop with hasNext and next.
     */
    @Override
    @Deprecated
    public void forEachRemaining(Consumer<? super nLoginAccount> action) {
        throw new UnsupportedOperationException();
    }

    /**
     * Shared index table filled by initConstants. It is declared last but assigned in the static
     * block before any other static code uses it.
     */
    public static int[] constants;
}
