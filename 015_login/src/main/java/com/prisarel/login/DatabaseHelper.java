/*
 * Answers two kinds of lookups against a DatabaseAccess2: whether a name exists for a table, and a
 * single integer read from a table. Each has a variant that turns SQLException into a fixed
 * fallback. Every SQL fragment, column name and check label is an encrypted string fetched by
 * index and key through a per-string accessor, which lazily links a MutableCallSite through the
 * bootstrap _785587843 and caches the link in CallLinkage.cells. The static initializer must run
 * initConstants first, then derive every index and key field from constants, size both string
 * arrays, and finally fill encryptedStrings in initStrings. _1922699269 decrypts an entry with DES
 * and caches the plain text in decryptedStrings.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DatabaseHelper {

    /**
     * Delegates to queryExists and maps only SQLException to existsErrorValue != 0. constants[0]
     * is 0 and existsErrorValue is Integer.reverse(0) = 0, so a database failure yields false.
     * IllegalArgumentException and other unchecked failures still propagate to the caller.
     */
    public static boolean queryExistsSafe(DatabaseAccess2 database, String table, String name) {
        try {
            return queryExists(database, table, name);
        } catch (SQLException ex) {
            return existsErrorValue != 0;
        }
    }

    /**
     * Passes each argument to Checks.check with its decrypted label before any SQL is built, then
     * dispatches on the concrete database type. table and name are concatenated directly into the
     * statement text between decrypted fragments. The parameter arrays have mysqlParamCount or
     * sqliteParamCount entries, both Integer.reverse(0) = 0, so nothing is bound.
     */
    public static boolean queryExists(DatabaseAccess2 database, String table, String name) throws SQLException {
        // The key argument is the XOR of the A and B halves, so the pair together selects the key;
        // changing either half changes the key the call site receives.
        Checks.check(existsTableLabel(existsTableLabelIndex, existsTableLabelKeyA ^ existsTableLabelKeyB), table);
        Checks.check(existsNameLabel(existsNameLabelIndex, existsNameLabelKeyA ^ existsNameLabelKeyB), name);

        // instanceof is false for null, so a null database skips both branches and reaches the
        // final throw.
        if (database instanceof MysqlDatabase) {
            // For MySQL the statement is prefix + table + middle + name + suffix, and the result
            // is true as soon as a first row exists; row contents are not read. try-with-resources
            // closes the QueryExecutor on both the return path and the exception path.
            try (QueryExecutor query = database.prepare(mysqlQueryPrefix(mysqlPrefixIndex & mysqlPrefixMask, mysqlPrefixKey) + table
                    + mysqlQueryMiddle(mysqlMiddleIndex, mysqlMiddleKey) + name
                    + mysqlQuerySuffix(mysqlSuffixIndex, mysqlSuffixKeyA ^ mysqlSuffixKeyB), new Object[mysqlParamCount])) {
                ResultSet resultSet = query.resultSet;
                return resultSet.next();
            }
        } else if (database instanceof SqliteDatabase) {
            // For SQLite only the table goes into the statement; the name is matched in Java
            // instead, by scanning the rows one by one.
            try (QueryExecutor query = database.prepare(sqliteQueryPrefix(sqlitePrefixIndex, sqlitePrefixKey) + table
                    + sqliteQuerySuffix(sqliteSuffixIndex, sqliteSuffixKeyA ^ sqliteSuffixKeyB), new Object[sqliteParamCount])) {
                ResultSet resultSet = query.resultSet;
                while (resultSet.next()) {
                    // The comparison ignores case and reads the column named by the decrypted
                    // sqliteColumnName entry. A null column value never matches, since
                    // equalsIgnoreCase returns false for a null argument.
                    if (name.equalsIgnoreCase(resultSet.getString(sqliteColumnName(sqliteColumnIndex, sqliteColumnKey))))
                        return (sqliteFoundValue & 1) != 0;
                }
                // Reached after the last row or on an empty result; sqliteMissingValue is
                // Integer.reverse(0) = 0, giving false.
                return sqliteMissingValue != 0;
            }
        }

        // Any other implementation, including null, lands here. The message joins the database's
        // string form and its canonical class name between three decrypted fragments. For a null
        // database the concatenation yields "null", but getClass() then throws
        // NullPointerException before the IllegalArgumentException is built.
        throw new IllegalArgumentException(unsupportedMessagePrefix(unsupportedPrefixIndex, unsupportedPrefixKeyA ^ unsupportedPrefixKeyB) + database
                + unsupportedMessageMiddle(unsupportedMiddleIndex, unsupportedMiddleKeyA ^ unsupportedMiddleKeyB) + database.getClass().getCanonicalName()
                + unsupportedMessageSuffix(unsupportedSuffixIndex & unsupportedSuffixMask, unsupportedSuffixKey));
    }

    /**
     * Maps SQLException to intErrorValue, which is (0 rotated right by constants[16]) &
     * constants[2]. Rotating zero stays zero, so failures return 0, the same value queryInt
     * returns for a null database or a missing row.
     */
    public static int queryIntSafe(DatabaseAccess2 database, String table) {
        try {
            return queryInt(database, table);
        } catch (SQLException ex) {
            return intErrorValue;
        }
    }

    /**
     * Returns the integer from the first row of the query built around table, or intDefaultValue
     * (Integer.reverse(0) = 0) when database is null or the result set is empty. The label check
     * runs even when database is null.
     */
    public static int queryInt(DatabaseAccess2 database, String table) throws SQLException {
        Checks.check(intTableLabel(intTableLabelIndex, intTableLabelKeyA ^ intTableLabelKeyB), table);

        int value = intDefaultValue;
        if (database != null) {
            // The statement is intQueryPrefix + table + intQuerySuffix with an empty parameter
            // array. The prefix index is masked with intPrefixMask before the lookup.
            try (QueryExecutor query = database.prepare(intQueryPrefix(intPrefixIndex & intPrefixMask, intPrefixKey) + table
                    + intQuerySuffix(intSuffixIndex, intSuffixKeyA ^ intSuffixKeyB), new Object[intParamCount])) {
                ResultSet resultSet = query.resultSet;
                // Only the first row is read and further rows are ignored. JDBC getInt returns 0
                // for SQL NULL, which is indistinguishable from the default.
                if (resultSet.next()) {
                    value = resultSet.getInt(intColumnName(intColumnIndex & intColumnMask, intColumnKey));
                }
            }
        }
        return value;
    }

    /**
     * Index, mask and key fields are each assigned once in the static initializer and passed
     * unchanged to the string accessors. Each accessor call pairs an index into encryptedStrings
     * with a long key consumed by the linked call-site target.
     */
    static long sqliteColumnKey;
    static long sqlitePrefixKey;
    static int mysqlPrefixMask;
    static long intSuffixKeyA;
    static int intPrefixIndex;
    static long sqliteSuffixKeyB;
    /**
     * Length of decryptedStrings. It is set from the same constant as encryptedCount, so both
     * arrays share indices.
     */
    static int decryptedCount;
    static int sqlitePrefixIndex;
    static long intSuffixKeyB;
    static long existsTableLabelKeyB;
    static int unsupportedSuffixMask;
    static long existsNameLabelKeyB;
    static int sqliteSuffixIndex;
    static long existsNameLabelKeyA;
    static long unsupportedMiddleKeyB;
    static int intTableLabelIndex;
    static long unsupportedPrefixKeyB;
    static long unsupportedSuffixKey;
    static int sqliteColumnIndex;
    /**
     * Assigned at the start of initStrings and XORed there with a fixed mask to form that method's
     * DES key.
     */
    static long stringTableSeed;
    static long mysqlMiddleKey;
    static long intTableLabelKeyB;
    static long intTableLabelKeyA;
    static int intDefaultValue;
    static int existsErrorValue;
    static int unsupportedPrefixIndex;
    static long mysqlSuffixKeyA;
    static int intColumnIndex;
    /**
     * Base64 cipher text per slot, filled by initStrings and decoded on demand by _1922699269.
     */
    static String[] encryptedStrings;
    static long intPrefixKey;
    static int sqliteFoundValue;
    static int existsTableLabelIndex;
    static int unsupportedMiddleIndex;
    static int mysqlSuffixIndex;
    static long mysqlPrefixKey;
    static int mysqlMiddleIndex;
    /**
     * Built by initConstants. It must be filled before any other static field is assigned, since
     * all of them are computed from it.
     */
    static int[] constants;
    /**
     * Cache of plain text per slot; a null entry means the slot has not been decrypted yet.
     */
    static String[] decryptedStrings;
    static long existsTableLabelKeyA;
    static long unsupportedPrefixKeyA;
    static int unsupportedSuffixIndex;
    static int mysqlPrefixIndex;
    static long unsupportedMiddleKeyA;
    static long sqliteSuffixKeyA;
    static int mysqlParamCount;
    static long intColumnKey;
    static int intParamCount;
    static int intSuffixIndex;
    static int sqliteMissingValue;
    static int sqliteParamCount;
    static int encryptedCount;
    static int existsNameLabelIndex;
    static long mysqlSuffixKeyB;
    static int intErrorValue;
    static int intColumnMask;
    static int intPrefixMask;

    static {
        // initConstants must come first: every assignment below reads constants, and the array is
        // null until it runs.
        initConstants();
        // constants[0] is (0x42 ^ 0x73) & ~(0xb6 ^ 0x87) = 0x31 & ~0x31 = 0, and
        // Integer.reverse(0) = 0. Every field set from Integer.reverse(constants[0]) is therefore
        // 0.
        existsErrorValue = Integer.reverse(constants[0]);
        existsTableLabelIndex = Integer.reverse(constants[0]);
        existsTableLabelKeyA = Long.reverse(7119604223722335878L);
        existsTableLabelKeyB = Long.reverse(7926335344172072960L);
        // Integer.reverse(Integer.MIN_VALUE) moves the single top bit to bit 0, giving 1.
        existsNameLabelIndex = Integer.reverse(Integer.MIN_VALUE);
        existsNameLabelKeyA = Long.reverse(7119604223722335878L);
        existsNameLabelKeyB = Long.reverse(7926335344172072960L);
        // x >>> n | x << -n rotates x right by n, because Java uses only the low five bits of an
        // int shift count. Here constants[1] is 27 + 10 - 28 + 149 = 158, and 158 & 31 = 30.
        // Integer.MIN_VALUE rotated right by 30 is 2, which is then masked with constants[2].
        mysqlPrefixIndex = (Integer.MIN_VALUE >>> constants[1] | Integer.MIN_VALUE << -constants[1]) & constants[2];
        mysqlPrefixMask = Integer.reverse(constants[2]);
        mysqlPrefixKey = Long.reverse(922651136460533382L);
        // Same rotation shape, with the left count written as (n ^ constants[2]) + constants[5].
        // The result is a rotation exactly when that count equals -n modulo 32.
        mysqlMiddleIndex = constants[3] >>> constants[4] | constants[3] << (constants[4] ^ constants[2]) + constants[5];
        mysqlMiddleKey = Long.reverse(922651136460533382L);
        mysqlSuffixIndex = constants[6] >>> constants[7] | constants[6] << (constants[7] ^ constants[2]) + constants[5];
        mysqlSuffixKeyA = Long.reverse(7119604223722335878L);
        mysqlSuffixKeyB = Long.reverse(7926335344172072960L);
        mysqlParamCount = Integer.reverse(constants[0]);
        sqlitePrefixIndex = Integer.reverse(constants[8]);
        sqlitePrefixKey = Long.reverse(922651136460533382L);
        sqliteSuffixIndex = Integer.reverse(constants[9]);
        sqliteSuffixKeyA = Long.reverse(7119604223722335878L);
        sqliteSuffixKeyB = Long.reverse(7926335344172072960L);
        sqliteParamCount = Integer.reverse(constants[0]);
        sqliteColumnIndex = Integer.reverse(constants[10]);
        sqliteColumnKey = Long.reverse(922651136460533382L);
        sqliteFoundValue = Integer.reverse(Integer.MIN_VALUE);
        sqliteMissingValue = Integer.reverse(constants[0]);
        unsupportedPrefixIndex = Integer.reverse(constants[11]);
        unsupportedPrefixKeyA = Long.reverse(7119604223722335878L);
        unsupportedPrefixKeyB = Long.reverse(7926335344172072960L);
        unsupportedMiddleIndex = (constants[12] >>> constants[13] | constants[12] << (constants[13] ^ constants[2]) + constants[5]) & constants[2];
        unsupportedMiddleKeyA = Long.reverse(7119604223722335878L);
        unsupportedMiddleKeyB = Long.reverse(7926335344172072960L);
        unsupportedSuffixIndex = constants[14] >>> constants[15] | constants[14] << -constants[15];
        unsupportedSuffixMask = Integer.reverse(constants[2]);
        unsupportedSuffixKey = Long.reverse(922651136460533382L);
        intErrorValue = (constants[0] >>> constants[16] | constants[0] << -constants[16]) & constants[2];
        intTableLabelIndex = (constants[17] >>> constants[18] | constants[17] << (constants[18] ^ constants[2]) + constants[5]) & constants[2];
        intTableLabelKeyA = Long.reverse(7119604223722335878L);
        intTableLabelKeyB = Long.reverse(7926335344172072960L);
        intDefaultValue = Integer.reverse(constants[0]);
        intPrefixIndex = (constants[19] >>> constants[20] | constants[19] << -constants[20]) & constants[2];
        intPrefixMask = (constants[2] >>> constants[21] | constants[2] << (constants[21] ^ constants[2]) + constants[5]) & constants[2];
        intPrefixKey = Long.reverse(922651136460533382L);
        intSuffixIndex = Integer.reverse(constants[22]);
        intSuffixKeyA = Long.reverse(7119604223722335878L);
        intSuffixKeyB = Long.reverse(7926335344172072960L);
        intParamCount = Integer.reverse(constants[0]);
        intColumnIndex = Integer.reverse(constants[23]);
        intColumnMask = Integer.reverse(constants[2]);
        intColumnKey = Long.reverse(922651136460533382L);
        // Both array sizes come from the same constant, so every index valid for one array is
        // valid for the other.
        decryptedCount = Integer.reverse(constants[24]);
        encryptedCount = Integer.reverse(constants[24]);
        // Both arrays are allocated before initStrings runs, because that method writes straight
        // into encryptedStrings by index.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
    }

    // Fills the table of encrypted strings that _1922699269 decrypts on demand.
    static void initStrings() {
        // Derives a DES key from stringTableSeed and initializes a cipher the same way _1922699269
        // does, then runs the variant loop that writes encryptedStrings. Any Throwable, checked or
        // not, is rethrown unchanged through rethrow.
        try {
            stringTableSeed = 7022495140163334982L;
            // The same mask 0x9efd80869243cbb1L appears in _1922699269, where it is XORed with the
            // caller's key and 0x76.
            long key = stringTableSeed ^ 0x9efd80869243cbb1L;
            Cipher cipher = Cipher.getInstance(StringDecoder7.D("\u0465\u0467\u0476\u0453\u0468\u0468\u046a\u0457\u0479\u0475\u046e\u047f\u0462\u047e\u0490\u0494\u0495\u049b\u04a1\u049b",
                    (byte) 36, 68));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.D("\u0465\u0467\u0476",
                    (byte) 36, 68));
            // constants[25] is 0x14 ^ 0x1c = 8 and constants[26] is 0x1c ^ 0x24 = 56. Byte 0 is
            // the top byte of key, and byte i is (key << 8i) >>> 56, the i-th byte counted from
            // the top; the loop starts at constants[5].
            byte[] keyBytes = new byte[constants[25]];
            keyBytes[constants[0]] = (byte) (key >>> constants[26]);
            for (int i = constants[5]; i < constants[25]; i++) {
                keyBytes[i] = (byte) (key << i * constants[25] >>> constants[26]);
                if (-StringDecoder7.F("\u0500\u0501\u0502", (byte) 36, 70).length() > 0) {
                    return;
                }
            }
            // The IV is constants[25] zero bytes, and constants[6] is passed as the Cipher
            // operation mode.
            cipher.init(constants[6], secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constants[25]]));
            // The loop runs from constants[0] (0) up to constants[5]. A slot keeps the value from
            // the last case that wrote it during the loop.
            int variantCount = constants[5];
            for (int variant = constants[0]; variant < variantCount; variant++) {
                switch (variant) {
                    case 0:
                        encryptedStrings[constants[0]] = StringDecoder7.B("\u010f\u0119\u00fb\u0140\u011b\u0113\u0115\u0117\u013a\u013a\u0147\u0122\u010b\u013a\u011b\u0124\u0110\u0141\u013d\u0129\u0154\u0114\u0112\u0137\u0145\u0115\u012b\u0156\u015d\u011d\u012a\u0127",
                                (byte) 36, 66);
                        encryptedStrings[constants[5]] = StringDecoder7.E("\u055a\u054a\u0523\u0556\u051c\u051d\u052a\u0512\u0559\u0543\u051b\u0532\u0553\u053d\u051e\u0559\u0558\u053e\u0534\u054b\u0540\u0564\u056d\u054f\u053e\u055e\u056f\u0549\u056d\u053f\u0573\u0570",
                                (byte) 36, 69);
                        encryptedStrings[constants[6]] = StringDecoder7.A("\u00fa\u0101\u0134\u010b\u0141\u0123\u0112\u013b\u0104\u0148\u0127\u0144\u013d\u0118\u012b\u0123\u013c\u013c\u0141\u0109\u012c\u0113\u0157\u0143\u010e\u0117\u015b\u0118\u0144\u011d\u014a\u013f",
                                (byte) 36, 65);
                        encryptedStrings[constants[27]] = StringDecoder7.E("\u0558\u0513\u0552\u0544\u053a\u0527\u0559\u053e\u053a\u0537\u0554\u0565\u0537\u053f\u055d\u053c\u055a\u0542\u056b\u0558\u0526\u056c\u0533\u0534",
                                (byte) 36, 69);
                        encryptedStrings[constants[28]] = StringDecoder7.A("\u011a\u013d\u010f\u0144\u0130\u0142\u0122\u0117\u0138\u0105\u0116\u010f",
                                (byte) 36, 65);
                        encryptedStrings[constants[29]] = StringDecoder7.A("\u013b\u0139\u00f9\u0139\u00f6\u0122\u013e\u0105\u0134\u011b\u0126\u0121\u013e\u014c\u013a\u014b\u010d\u0147\u010b\u0147\u0147\u0112\u012c\u0147\u0111\u0122\u0132\u013c\u0116\u013b\u0155\u0131",
                                (byte) 36, 65);
                        encryptedStrings[constants[30]] = StringDecoder7.D("\u048a\u0495\u046a\u047d\u048d\u046a\u0491\u0498\u045b\u0492\u0463\u0469",
                                (byte) 36, 68);
                        encryptedStrings[constants[31]] = StringDecoder7.F("\u053a\u052a\u0539\u0557\u0559\u052e\u052d\u0538\u052a\u0555\u0559\u0528",
                                (byte) 36, 70);
                        encryptedStrings[constants[25]] = StringDecoder7.A("\u00fd\u010b\u0130\u013c\u0117\u0104\u00ff\u0131\u0110\u0109\u0139\u0136\u0128\u011a\u0136\u012b\u0151\u0146\u012c\u012f\u0125\u010d\u0122\u0152\u010a\u0112\u012c\u0143\u012e\u0158\u0119\u015b",
                                (byte) 36, 65);
                        encryptedStrings[constants[32]] = StringDecoder7.F("\u0519\u0558\u054f\u0539\u054a\u054d\u0530\u0518\u053b\u051b\u053b\u0528",
                                (byte) 36, 70);
                        encryptedStrings[constants[33]] = StringDecoder7.C("\u0467\u048d\u0471\u048e\u048e\u045a\u046e\u046c\u0499\u047e\u049a\u0469",
                                (byte) 36, 67);
                        encryptedStrings[constants[34]] = StringDecoder7.F("\u0528\u0532\u0514\u0559\u0534\u052c\u052e\u0530\u0553\u0553\u0560\u053b\u0524\u0553\u0534\u053d\u0529\u055a\u0556\u0542\u056d\u052d\u052b\u0550\u055e\u052e\u0544\u056f\u0576\u0536\u0543\u0540",
                                (byte) 36, 70);
                        encryptedStrings[constants[3]] = StringDecoder7.E("\u0550\u0511\u0535\u053a\u0535\u053f\u052f\u055e\u0529\u0560\u052c\u0555\u0523\u0566\u0550\u0546\u0554\u056b\u0524\u054a\u0565\u053d\u053a\u0562\u0541\u053d\u056f\u0565\u054b\u0575\u056c\u056c",
                                (byte) 36, 69);
                        encryptedStrings[constants[35]] = StringDecoder7.A("\u012c\u012a\u0101\u0136\u011c\u00fe\u0101\u0123\u013d\u0112\u011a\u010f",
                                (byte) 36, 65);
                        encryptedStrings[constants[36]] = StringDecoder7.C("\u0463\u048c\u048c\u0465\u047b\u048a\u049e\u0469\u0472\u049b\u0483\u0472\u0475\u0472\u0480\u045b\u0497\u04a2\u04a5\u047e\u04a4\u04ad\u0474\u0475",
                                (byte) 36, 67);
                        if (StringDecoder7.A("\u00e7\u00e8", (byte) 36, 65).length()
                                < ((0x59 ^ 0x71) & ~(0xbf ^ 0x97))) {
                            return;
                        }
                        break;
                    // When this case runs, it replaces every slot that case 0 set, using the same
                    // slot indices.
                    case 1:
                        encryptedStrings[constants[0]] = StringDecoder7.F("\u0528\u0532\u0514\u0559\u0534\u052c\u052e\u0530\u0553\u0553\u0560\u053b\u0524\u0553\u0534\u053d\u0529\u055a\u0556\u0542\u056d\u052e\u052e\u0566\u0572\u052f\u056c\u055e\u0564\u0561\u0548\u054d\u0557\u0565\u0574\u0570\u057d\u053a\u0558\u057b\u0560\u0542\u0542\u0548",
                                (byte) 36, 70);
                        encryptedStrings[constants[5]] = StringDecoder7.E("\u055a\u054a\u0523\u0556\u051c\u051d\u052a\u0512\u0559\u0543\u051b\u0532\u0553\u053d\u051e\u0559\u0558\u053e\u0534\u054b\u0540\u0568\u0563\u0526\u0546\u0566\u0541\u0548\u055f\u056d\u0547\u0531\u054e\u056c\u056b\u0552\u054b\u0566\u0556\u0572\u0556\u0583\u0575\u0548",
                                (byte) 36, 69);
                        encryptedStrings[constants[6]] = StringDecoder7.C("\u0454\u045b\u048e\u0465\u049b\u047d\u046c\u0495\u045e\u04a2\u0481\u049e\u0497\u0472\u0485\u047d\u0496\u0496\u049b\u0463\u0486\u04ae\u0484\u0487\u046d\u0491\u047c\u0485\u04b5\u048f\u04a2\u0486",
                                (byte) 36, 67);
                        encryptedStrings[constants[27]] = StringDecoder7.F("\u0558\u0513\u0552\u0544\u053a\u0527\u0559\u053e\u053a\u0537\u0551\u0543\u0535\u0546\u055e\u0520\u0525\u054a\u0525\u0548\u053f\u0536\u0533\u0534",
                                (byte) 36, 70);
                        encryptedStrings[constants[28]] = StringDecoder7.A("\u0113\u011d\u0115\u013e\u00fe\u0122\u011f\u011f\u0148\u0114\u0138\u010f",
                                (byte) 36, 65);
                        encryptedStrings[constants[29]] = StringDecoder7.C("\u0495\u0493\u0453\u0493\u0450\u047c\u0498\u045f\u048e\u0475\u0480\u047b\u0498\u04a6\u0494\u04a5\u0467\u04a1\u0465\u04a1\u04a1\u04b0\u0499\u0470\u049a\u04b0\u0483\u04ac\u049e\u0492\u0474\u0477",
                                (byte) 36, 67);
                        encryptedStrings[constants[30]] = StringDecoder7.D("\u0493\u0457\u044e\u046f\u0497\u0472\u048e\u049d\u0494\u048f\u0470\u0469",
                                (byte) 36, 68);
                        encryptedStrings[constants[31]] = StringDecoder7.B("\u012b\u0130\u0133\u0100\u0110\u0130\u013a\u0130\u0120\u013b\u0140\u013f\u0128\u013b\u0128\u0126\u014c\u0152\u0120\u0152\u012e\u011d\u011a\u011b",
                                (byte) 36, 66);
                        encryptedStrings[constants[25]] = StringDecoder7.B("\u00fd\u010b\u0130\u013c\u0117\u0104\u00ff\u0131\u0110\u0109\u0139\u0136\u0128\u011a\u0136\u012b\u0151\u0146\u012c\u012f\u0125\u0114\u0140\u0124\u0157\u014d\u0114\u012b\u0118\u0154\u0115\u014f",
                                (byte) 36, 66);
                        encryptedStrings[constants[32]] = StringDecoder7.F("\u0552\u052d\u052d\u0554\u0550\u0519\u0555\u054b\u0555\u051b\u0537\u0528",
                                (byte) 36, 70);
                        encryptedStrings[constants[33]] = StringDecoder7.B("\u012f\u0111\u013d\u0136\u0143\u0115\u0111\u013a\u013f\u013d\u0140\u010f",
                                (byte) 36, 66);
                        encryptedStrings[constants[34]] = StringDecoder7.C("\u0469\u0473\u0455\u049a\u0475\u046d\u046f\u0471\u0494\u0494\u04a1\u047c\u0465\u0494\u0475\u047e\u046a\u049b\u0497\u0483\u04ae\u046d\u0483\u04ab\u04af\u0465\u04ae\u048e\u0475\u048b\u0491\u0496\u0475\u04a5\u0490\u04bc\u04ab\u04b7\u047b\u04b0\u0490\u04bf\u047b\u0489",
                                (byte) 36, 67);
                        encryptedStrings[constants[3]] = StringDecoder7.A("\u0137\u00f8\u011c\u0121\u011c\u0126\u0116\u0145\u0110\u0147\u0113\u013c\u010a\u014d\u0137\u012d\u013b\u0152\u010b\u0131\u014c\u0127\u0135\u010d\u0116\u0112\u0125\u0156\u0152\u0137\u0149\u014d\u0133\u015f\u012e\u0132\u0165\u0134\u0164\u0141\u0124\u0145\u0136\u012f",
                                (byte) 36, 65);
                        encryptedStrings[constants[35]] = StringDecoder7.D("\u0476\u046a\u048d\u0486\u0473\u0498\u0490\u0457\u0490\u0495\u0478\u0469",
                                (byte) 36, 68);
                        encryptedStrings[constants[36]] = StringDecoder7.F("\u0522\u054b\u054b\u0524\u053a\u0549\u055d\u0528\u0531\u055a\u0540\u0531\u0530\u055e\u0556\u0567\u0555\u0558\u0534\u0541\u055c\u0546\u0533\u0534",
                                (byte) 36, 70);
                        break;
                    // Cases 2 and 4 rewrite only slot constants[0]. Case 3, and any value above 4,
                    // falls to default and changes nothing.
                    case 2:
                        encryptedStrings[constants[0]] = StringDecoder7.B("\u0139\u0120\u012a\u0110\u00fa\u0103\u011d\u0141\u0130\u0100\u0145\u0124\u0129\u0105\u012e\u0147\u0126\u0129\u0148\u0123\u011f\u014a\u0135\u0116\u0113\u0150\u0122\u0151\u015d\u0114\u014f\u0130",
                                (byte) 36, 66);
                        if (StringDecoder7.F("\u0500\u0501\u0502", (byte) 36, 70).length() < 0) {
                            return;
                        }
                        break;
                    case 4:
                        encryptedStrings[constants[0]] = StringDecoder7.E("\u0549\u0549\u054c\u054c\u0526\u055f\u0530\u0557\u0553\u0543\u053d\u051d\u055a\u0538\u051d\u051e\u0535\u0526\u0558\u0537\u054d\u054f\u0526\u0551\u053a\u0563\u056d\u0549\u055f\u054a\u054d\u0574",
                                (byte) 36, 69);
                        break;
                    default:
                        break;
                }
            }
            if (StringDecoder7.C("\u0441", (byte) 36, 67).length() <= 0) {
                return;
            }
        } catch (Throwable thrown) {
            // rethrow lets the original throwable escape without wrapping. Because this runs
            // inside the static initializer, a non-Error then surfaces to the class's first user
            // as ExceptionInInitializerError.
            throw rethrow(thrown);
        }
    }

    // Integer constants shared by the static initializers and the string decryption.
    static void initConstants() {
        // Size 37 covers indices 0 through 36, the highest index read anywhere in this class.
        constants = new int[37];
        // 0x42 ^ 0x73 = 0x31 and 0xb6 ^ 0x87 = 0x31, so ANDing with the complement gives 0.
        constants[0] = (0x42 ^ 0x73) & ~(0xb6 ^ 0x87);
        // Gives 158. It is used only as a rotation count, where just 158 & 31 = 30 matters.
        constants[1] = 27 + 10 - 28 + 149;
        // Negated length of a decoded string, so it is zero or negative. It serves as the mask in
        // many of the index computations.
        constants[2] = -StringDecoder7.F("\u053b", (byte) 95, 70).length();
        constants[3] = 0xad ^ 0x8d ^ (0x90 ^ 0xbc);
        constants[4] = 160 + 52 - 164 + 122 + (0x76 ^ 0x4f) - (31 + 139 - 57 + 74) + (52 + 84 - 44 + 62);
        constants[5] = StringDecoder7.D("\u04f2", (byte) 95, 68).length();
        constants[6] = StringDecoder7.F("\u053b\u053c", (byte) 95, 70).length();
        constants[7] = 112 + 62 - 50 + 3;
        constants[8] = -(-(~0x2507 & 0x6dbf) & (~0x3148 & 0x600079ff));
        constants[9] = -(~4 & 0x7d6d) & (~0x290 & 0x60007ff8);
        constants[10] = -(-(~0x1028 & 0x3bfb) & (~0x1000 & 0x20003bd2));
        constants[11] = -(~0x82 & 0x7cff) & (~3 & 0x10007c7f);
        constants[12] = ~0x1880 & 0x19a0;
        constants[13] = 0x3b ^ 0x5e;
        constants[14] = -(~0x2404 & 0x7fdd) & (~0x24 & 0x1405bfc);
        constants[15] = 13 + 93 - 8 + 51;
        constants[16] = (0xe ^ 0x42) + (0x26 ^ 0x49) - (0x88 ^ 0xa0) + (5 ^ 0x5f);
        constants[17] = -(~0x70c & 0x7fef) & (~0x60c & 0x16007eee);
        constants[18] = (0xaa ^ 0xb0) + (0xfb ^ 0x9b) - (0xba ^ 0x95) + (0x24 ^ 0x6a);
        constants[19] = -(~0x228 & 0x1baa) & (~0x2046 & 0x60039c7);
        constants[20] = 29 + 165 - 18 + 7;
        constants[21] = 136 + 5 - 136 + 197;
        constants[22] = -(-(~0x3405 & 0x76df) & (~0x3922 & 0x50007bfb));
        constants[23] = ~0xc4c & 0x70000c4c;
        constants[24] = -(-(~0x7100 & 0x7bdd) & (~0x6500 & 0x10006fdc));
        // Gives 8, used both as the key length in bytes and as the per-byte shift step in the DES
        // key loops.
        constants[25] = 0x14 ^ 0x1c;
        // Gives 56, the right shift that keeps only the top byte of a long.
        constants[26] = 0x1c ^ 0x24;
        constants[27] = StringDecoder7.C("\u04f2\u04f3\u04f4", (byte) 95, 67).length();
        // The remaining entries are small XOR results used as slot numbers in encryptedStrings;
        // for example, 0x44 ^ 0x40 = 4.
        constants[28] = 0x44 ^ 0x40;
        constants[29] = 0x74 ^ 0x78 ^ (0xbc ^ 0xb5);
        constants[30] = 0x6c ^ 0x6a;
        constants[31] = 0xc1 ^ 0xc6;
        constants[32] = 0x50 ^ 0x59;
        constants[33] = 0x21 ^ 0x2b;
        constants[34] = 0x22 ^ 0x32 ^ (0x9d ^ 0x86);
        constants[35] = 0xe1 ^ 0x87 ^ (0x77 ^ 0x1c);
        constants[36] = 0x38 ^ 0x36;
    }

    // Bootstrap for the string call sites; looked up by name in bootstrapHandle().
    static Object _785587843(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Looks up a static method of DatabaseHelper whose name and descriptor come from
        // StringDecoder7, adapts it with asType to the requested type, and wraps it in a
        // MutableCallSite. The name argument appears only in the failure message. The numeric
        // names passed by the accessors therefore do not pick different targets; each accessor
        // passes its own index and key at call time instead.
        try {
            return new MutableCallSite(lookup.findStatic(DatabaseHelper.class,
                    StringDecoder7.A("\u010e\u0113\u011c\u0116\u0117\u011c\u0120\u0121\u011b\u0120\u0124",
                            (byte) 49, 65),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("\u0515\u0537\u0539\u0519\u053d\u055c\u0554\u056a\u0556\u0525\u0563\u0559\u0567\u0561\u052a\u054f\u0571\u0570\u0568\u056e\u0568\u053d",
                            (byte) 49, 69), DatabaseHelper.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            // Any lookup or adaptation failure becomes a RuntimeException naming the call site and
            // its type. CallLinkage.site then wraps it in a BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.A("\u0144\u0151\u0150\u0113\u0153\u014f\u014a\u0153\u015e\u014d\u011a\u0158\u015c\u0155\u0158\u015e\u0120\u04ba\u04b7\u04af\u04b2\u04ae\u04b5\u04aa\u048c\u04b4\u04ac\u0136",
                    (byte) 49, 65) + name
                    + StringDecoder7.F("\u0527", (byte) 49, 70)
                    + type.toString(), ex);
        }
    }

    /**
     * Returns the plain text for slot index, decrypting it on first use and caching it so later
     * calls skip the cipher work. The DES key is key ^ 0x76 ^ the fixed mask, split into bytes top
     * first. The cache check ignores key, so a later call with a different key still returns the
     * first cached result.
     */
    private static String _1922699269(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long desKey = key ^ 0x76L ^ 0x9efd80869243cbb1L;
        // A slot is written only after doFinal succeeds, so a failed decryption leaves it null and
        // the next call retries.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.B("\u0163\u0165\u0174\u0151\u0166\u0166\u0168\u0155\u0177\u0173\u016c\u017d\u0160\u017c\u018e\u0192\u0193\u0199\u019f\u0199",
                        (byte) 80, 66));
                secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.A("\u0163\u0165\u0174",
                        (byte) 80, 65));
            } catch (Exception ex) {
                // Failure to obtain the cipher or the key factory is reported with a decoded
                // message only; the original exception is not attached as the cause.
                throw new RuntimeException(StringDecoder7.C("\u0508\u0515\u0514\u04d7\u0517\u0513\u050e\u0517\u0522\u0511\u04de\u051c\u0520\u0519\u051c\u0522\u04e4\u087e\u087b\u0873\u0876\u0872\u0879\u086e\u0850\u0878\u0870",
                        (byte) 80, 67));
            }
            if (StringDecoder7.E("\u052c\u052d\u052e", (byte) 80, 69).length()
                    != StringDecoder7.E("\u052c\u052d\u052e", (byte) 80, 69).length())
                return null;
            byte[] key3 = new byte[constants[25]];
            key3[constants[0]] = (byte) (desKey >>> constants[26]);
            for (int i = constants[5]; i < constants[25]; ++i) {
                key3[i] = (byte) (desKey << i * constants[25] >>> constants[26]);
                if (StringDecoder7.A("\u013f\u0140\u0141", (byte) 80, 65).length() < 0)
                    return null;
            }
            // Uses the same key-byte and zero-IV construction as initStrings.
            cipher.init(constants[6], secretKeyFactory.generateSecret(new DESKeySpec(key3)), new IvParameterSpec(new byte[constants[25]]));
            // The stored text is Base64-decoded, run through the cipher, and read as UTF-8. A
            // malformed Base64 entry throws IllegalArgumentException, and a padding failure
            // propagates as BadPaddingException.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * The cast to T is erased, so the original throwable is thrown as is, checked or not. The
     * RuntimeException return type only lets callers write throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable value) throws T {
        throw (T) value;
    }

    /**
     * Every string accessor follows this pattern with its own cell. On the first call it fetches
     * the bootstrap, builds a call site of type (int, long) to String and stores it in
     * CallLinkage.cells; each call then invokes the site target with index and key. A LinkageError
     * during linking is stored too, so every later call rethrows it without retrying.
     */
    private static String intTableLabel(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(0);
        if (linkage == null) {
            try {
                // If two threads link at once, keep's compareAndSet retains the first stored
                // linkage and both threads use it.
                linkage = CallLinkage.keep(0, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1249756395", siteType()), null);
            } catch (LinkageError err) {
                linkage = CallLinkage.keep(0, null, err);
            }
        }
        try {
            // invokeExact requires the static types int, long and String to match the site type
            // exactly; the cast to String is part of that match.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thr) {
            // Failures from the target, including checked exceptions, pass through unwrapped via
            // pass.
            throw CallLinkage.pass(thr);
        }
    }

    /**
     * Resolves _785587843 once into cell 1 and returns it. A ReflectiveOperationException is
     * turned into the matching LinkageError by failure and cached, so every accessor that needs
     * the bootstrap then fails the same way.
     */
    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        CallLinkage linkage = CallLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(1, MethodHandles.lookup().findStatic(DatabaseHelper.class, "_785587843", bootstrapType()), null);
            } catch (ReflectiveOperationException err) {
                linkage = CallLinkage.keep(1, null, CallLinkage.failure(err));
            } catch (LinkageError err) {
                linkage = CallLinkage.keep(1, null, err);
            }
        }
        // get throws the cached error instead of returning a null handle.
        return (java.lang.invoke.MethodHandle) linkage.get();
    }

    /**
     * Matches _785587843's parameters (Lookup, String, MethodType) with an Object return;
     * findStatic fails if they differ.
     */
    private static java.lang.invoke.MethodType bootstrapType() {
        Class<?>[] p = new Class<?>[]{java.lang.invoke.MethodHandles.Lookup.class, java.lang.String.class, java.lang.invoke.MethodType.class};
        return java.lang.invoke.MethodType.methodType(java.lang.Object.class, p);
    }

    /**
     * Shape of every string call site: (int, long) returning String. CallLinkage.site compares the
     * linked target's type against it.
     */
    private static java.lang.invoke.MethodType siteType() {
        Class<?>[] p = new Class<?>[]{java.lang.Integer.TYPE, java.lang.Long.TYPE};
        return java.lang.invoke.MethodType.methodType(java.lang.String.class, p);
    }

    /**
     * Uses cell 2, with the same linking pattern as intTableLabel.
     */
    private static String intQuerySuffix(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(2, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1345377643", siteType()), null);
            } catch (LinkageError err) {
                linkage = CallLinkage.keep(2, null, err);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thr) {
            throw CallLinkage.pass(thr);
        }
    }

    /**
     * Uses cell 3; queryInt passes it an index already masked with intPrefixMask.
     */
    private static String intQueryPrefix(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(3, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1949199817", siteType()), null);
            } catch (LinkageError err) {
                linkage = CallLinkage.keep(3, null, err);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thr) {
            throw CallLinkage.pass(thr);
        }
    }

    /**
     * Uses cell 4; queryInt passes it an index already masked with intColumnMask.
     */
    private static String intColumnName(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(4, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "724872062", siteType()), null);
            } catch (LinkageError err) {
                linkage = CallLinkage.keep(4, null, err);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thr) {
            throw CallLinkage.pass(thr);
        }
    }

    /**
     * Uses cell 5 and supplies the table label passed to Checks.check in queryExists.
     */
    private static String existsTableLabel(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(5, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "116170564", siteType()), null);
            } catch (LinkageError err) {
                linkage = CallLinkage.keep(5, null, err);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thr) {
            throw CallLinkage.pass(thr);
        }
    }

    /**
     * Uses cell 6 and supplies the name label passed to Checks.check in queryExists.
     */
    private static String existsNameLabel(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(6, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1022543837", siteType()), null);
            } catch (LinkageError err) {
                linkage = CallLinkage.keep(6, null, err);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thr) {
            throw CallLinkage.pass(thr);
        }
    }

    /**
     * Uses cell 7 and supplies the fragment that follows name in the MySQL statement.
     */
    private static String mysqlQuerySuffix(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(7, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1481018595", siteType()), null);
            } catch (LinkageError err) {
                linkage = CallLinkage.keep(7, null, err);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thr) {
            throw CallLinkage.pass(thr);
        }
    }

    /**
     * Uses cell 8 and supplies the fragment between table and name in the MySQL statement.
     */
    private static String mysqlQueryMiddle(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(8, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-2124932167", siteType()), null);
            } catch (LinkageError err) {
                linkage = CallLinkage.keep(8, null, err);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thr) {
            throw CallLinkage.pass(thr);
        }
    }

    /**
     * Uses cell 9 and supplies the fragment placed before table in the MySQL statement.
     */
    private static String mysqlQueryPrefix(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(9, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1805301863", siteType()), null);
            } catch (LinkageError err) {
                linkage = CallLinkage.keep(9, null, err);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thr) {
            throw CallLinkage.pass(thr);
        }
    }

    /**
     * Uses cell 10 and supplies the fragment that follows table in the SQLite statement.
     */
    private static String sqliteQuerySuffix(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(10, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "914009707", siteType()), null);
            } catch (LinkageError err) {
                linkage = CallLinkage.keep(10, null, err);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thr) {
            throw CallLinkage.pass(thr);
        }
    }

    /**
     * Uses cell 11 and supplies the fragment placed before table in the SQLite statement.
     */
    private static String sqliteQueryPrefix(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(11, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1162127435", siteType()), null);
            } catch (LinkageError err) {
                linkage = CallLinkage.keep(11, null, err);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thr) {
            throw CallLinkage.pass(thr);
        }
    }

    /**
     * Uses cell 12 and supplies the column name read from each SQLite row.
     */
    private static String sqliteColumnName(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(12);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(12, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "272382048", siteType()), null);
            } catch (LinkageError err) {
                linkage = CallLinkage.keep(12, null, err);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thr) {
            throw CallLinkage.pass(thr);
        }
    }

    /**
     * Uses cell 13 and supplies the last fragment of the unsupported-database message.
     */
    private static String unsupportedMessageSuffix(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(13);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(13, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-2002538191", siteType()), null);
            } catch (LinkageError err) {
                linkage = CallLinkage.keep(13, null, err);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thr) {
            throw CallLinkage.pass(thr);
        }
    }

    /**
     * Uses cell 14 and supplies the fragment between the database and its class name in that
     * message.
     */
    private static String unsupportedMessageMiddle(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(14);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(14, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1038102365", siteType()), null);
            } catch (LinkageError err) {
                linkage = CallLinkage.keep(14, null, err);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thr) {
            throw CallLinkage.pass(thr);
        }
    }

    /**
     * Uses cell 15, the last of the 16 slots in CallLinkage.cells; adding another accessor
     * requires growing that array.
     */
    private static String unsupportedMessagePrefix(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(15);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(15, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "2041971929", siteType()), null);
            } catch (LinkageError err) {
                linkage = CallLinkage.keep(15, null, err);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thr) {
            throw CallLinkage.pass(thr);
        }
    }

    /**
     * Immutable holder of either a linked value or the LinkageError that linking raised. It is
     * stored per slot in cells, so one result per slot is kept for the life of the class.
     */
    private final static class CallLinkage {
        /**
         * Sixteen slots: 0 and 2 through 15 serve the string accessors, and 1 holds the bootstrap
         * handle.
         */
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(16);
        final Object value;
        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet writes only into an empty slot. The slot is re-read afterwards, so a
         * caller that lost a race gets the winner's linkage, not its own.
         */
        static CallLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallLinkage(value, error));
            return cells.get(index);
        }

        /**
         * When linking failed, this rethrows the same LinkageError instance on every call.
         */
        Object get() {
            if (error != null)
                throw error;
            return value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type) and rejects a result that is not a
         * CallSite or whose target type differs from args[2]. Any non-Error throwable is wrapped
         * in BootstrapMethodError. Errors such as LinkageError pass through unchanged, so the
         * accessor can cache them.
         */
        static Object site(MethodHandle bsm, Object... args) {
            try {
                Object result = bsm.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Accepts only a bootstrap with at least two parameters whose first is a Lookup, and
         * invokes it. The result goes through an identity handle for the class in args[2], which
         * casts it to that type.
         */
        static Object constant(MethodHandle bsm, Object... args) {
            try {
                if (bsm.type().parameterCount() >= 2
                        && bsm.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) args[2]).invoke(bsm.invokeWithArguments(args));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Returns a LinkageError cause as is. Otherwise it picks IllegalAccessError,
         * NoSuchMethodError or NoSuchFieldError by exception type, falling back to
         * IncompatibleClassChangeError. The cause is set to the original's cause, or to the
         * exception itself when there is none.
         */
        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError)
                return (LinkageError) ex.getCause();
            LinkageError ret = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException)
                ret = new IllegalAccessError(ex.getMessage());
            if (ex instanceof NoSuchMethodException)
                ret = new NoSuchMethodError(ex.getMessage());
            if (ex instanceof NoSuchFieldException)
                ret = new NoSuchFieldError(ex.getMessage());
            ret.initCause(ex.getCause() == null ? ex : ex.getCause());
            return ret;
        }

        /**
         * Same erased-cast rethrow as the outer rethrow, letting the accessors rethrow target
         * failures without declaring them.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

}
