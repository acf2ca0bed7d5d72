/*
 * Runs two lookups against a DatabaseAccess2 and returns plain results. queryInt reads one integer
 * column for an access token, and queryExists reports whether a row exists, using one query for
 * MysqlDatabase and a case-insensitive row scan for SqliteDatabase. Every SQL fragment, column
 * name and error text is a String returned by a linkSiteN method; each links a CallSite once in
 * its own CallSiteLinkage cell and then calls its target with an (index, key) pair read from the
 * static fields. The static initializer must finish first, because it derives those pairs from
 * cipherConstants and sizes and fills the string tables. Each QueryExecutor is closed after its
 * result is read, and an error from close is attached as suppressed to the error already in
 * flight.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Holds only static state and static methods, so every caller shares the same derived fields,
 * string tables and linked call sites.
 */
public class LoginDatabase {

    /**
     * Most fields below come in groups named after one use site: an Index int and a Key long,
     * sometimes with a KeyMask long or an int Mask. The call site passes Key ^ KeyMask, or Index &
     * Mask, to its linkSite method.
     */
    private static int existsTableArgIndex;
    private static long errorSuffixKey;
    /**
     * Entries are filled by initEncryptedStrings and read by decryptString, which Base64-decodes
     * them; the array length is encryptedCount.
     */
    private static String[] encryptedStrings;
    private static long queryIntArgKey;
    /**
     * Set by initEncryptedStrings; decryptString declares a parameter with the same name that
     * hides this field inside it.
     */
    private static long keySeed;
    private static long errorPrefixKeyMask;
    private static int queryIntSuffixIndex;
    private static int mysqlSuffixIndex;
    /**
     * Works out to 0, because it is Integer.reverse(cipherConstants[0]) and cipherConstants[0] is
     * 0x31 & ~0x31, which is 0.
     */
    private static int queryIntDefaultResult;
    private static long sqliteColumnKey;
    private static int errorPrefixIndex;
    private static long existsRowArgKeyMask;
    private static long mysqlPrefixKey;
    /**
     * Filled once by initCipherConstants with 37 ints; the static initializer and the cipher
     * methods read these entries as indexes, lengths, shift distances and masks.
     */
    private static int[] cipherConstants;
    private static long existsRowArgKey;
    private static int errorSuffixMask;
    private static long queryIntSuffixKeyMask;
    private static int sqliteSuffixIndex;
    private static long queryIntColumnKey;
    private static int errorInfixIndex;
    private static int existsRowArgIndex;
    private static int sqlitePrefixIndex;
    private static int queryIntPrefixMask;
    private static int queryIntParamCount;
    private static int queryIntArgIndex;
    private static long existsTableArgKey;
    private static int queryIntPrefixIndex;
    private static int sqliteParamCount;
    private static int mysqlPrefixIndex;
    private static long errorInfixKeyMask;
    private static int errorSuffixIndex;
    private static long sqlitePrefixKey;
    /**
     * Works out to 0, so a SQLite scan that matches no row makes queryExists return false.
     */
    private static int sqliteMissingResult;
    private static long mysqlInfixKey;
    /**
     * Works out to 1, because Integer.reverse moves the single set bit of Integer.MIN_VALUE from
     * bit 31 to bit 0.
     */
    private static int sqliteFoundResult;
    private static int mysqlInfixIndex;
    /**
     * Works out to 0, so tryQueryExists turns an SQLException into false.
     */
    private static int existsErrorResult;
    /**
     * A cache parallel to encryptedStrings: a null slot means decryptString has not yet produced
     * that entry.
     */
    private static String[] decryptedStrings;
    private static long sqliteSuffixKey;
    private static long queryIntSuffixKey;
    private static long errorPrefixKey;
    private static int encryptedCount;
    private static long sqliteSuffixKeyMask;
    private static int mysqlParamCount;
    private static long mysqlSuffixKey;
    private static int sqliteColumnIndex;
    private static int mysqlPrefixMask;
    private static long existsTableArgKeyMask;
    private static long mysqlSuffixKeyMask;
    private static long errorInfixKey;
    /**
     * Always 0: rotating 0 by any distance gives 0, and 0 & anything is 0, so tryQueryInt reports
     * an SQLException the same way queryInt reports a missing row.
     */
    private static int queryIntErrorResult;
    private static long queryIntArgKeyMask;
    private static long queryIntPrefixKey;
    private static int queryIntColumnIndex;
    private static int queryIntColumnMask;
    private static int decryptedCount;

    static {
        // This call must come first, because every assignment below reads entries of
        // cipherConstants.
        initCipherConstants();
        // Several fields come from Integer.reverse or Long.reverse of a constant, which mirrors
        // the bit order; for example Integer.reverse(0) is 0 and
        // Integer.reverse(Integer.MIN_VALUE) is 1.
        existsErrorResult = Integer.reverse(cipherConstants[0]);
        existsTableArgIndex = Integer.reverse(cipherConstants[0]);
        existsTableArgKey = Long.reverse(7119604223722335878L);
        existsTableArgKeyMask = Long.reverse(7926335344172072960L);
        // Makes existsRowArgIndex 1, while existsTableArgIndex above is 0, so the two argument
        // checks in queryExists send different indexes to their link sites.
        existsRowArgIndex = Integer.reverse(Integer.MIN_VALUE);
        existsRowArgKey = Long.reverse(7119604223722335878L);
        existsRowArgKeyMask = Long.reverse(7926335344172072960L);
        // A 32-bit rotate right by cipherConstants[1], which is 158. Java reduces int shift
        // distances modulo 32, so this is 30, and Integer.MIN_VALUE rotated right by 30 is 2
        // before the mask with cipherConstants[2] is applied.
        mysqlPrefixIndex = (Integer.MIN_VALUE
                >>> cipherConstants[1]
                | Integer.MIN_VALUE << -cipherConstants[1])
                & cipherConstants[2];
        mysqlPrefixMask = Integer.reverse(cipherConstants[2]);
        mysqlPrefixKey = Long.reverse(922651136460533382L);
        // Combines an unsigned right shift of cipherConstants[3] with a left shift whose distance
        // is computed from other table entries; the two parts are ORed.
        mysqlInfixIndex = cipherConstants[3]
                >>> cipherConstants[4] | cipherConstants[3]
                << (cipherConstants[4] ^ cipherConstants[2])
                + cipherConstants[5];
        mysqlInfixKey = Long.reverse(922651136460533382L);
        mysqlSuffixIndex = cipherConstants[6]
                >>> cipherConstants[7] | cipherConstants[6]
                << (cipherConstants[7] ^ cipherConstants[2])
                + cipherConstants[5];
        mysqlSuffixKey = Long.reverse(7119604223722335878L);
        mysqlSuffixKeyMask = Long.reverse(7926335344172072960L);
        // Works out to 0, so the MySQL statement is prepared with an empty Object array and
        // queryExists puts tableName and rowID straight into the SQL text.
        mysqlParamCount = Integer.reverse(cipherConstants[0]);
        sqlitePrefixIndex = Integer.reverse(cipherConstants[8]);
        sqlitePrefixKey = Long.reverse(922651136460533382L);
        sqliteSuffixIndex = Integer.reverse(cipherConstants[9]);
        sqliteSuffixKey = Long.reverse(7119604223722335878L);
        sqliteSuffixKeyMask = Long.reverse(7926335344172072960L);
        sqliteParamCount = Integer.reverse(cipherConstants[0]);
        sqliteColumnIndex = Integer.reverse(cipherConstants[10]);
        sqliteColumnKey = Long.reverse(922651136460533382L);
        sqliteFoundResult = Integer.reverse(Integer.MIN_VALUE);
        sqliteMissingResult = Integer.reverse(cipherConstants[0]);
        errorPrefixIndex = Integer.reverse(cipherConstants[11]);
        errorPrefixKey = Long.reverse(7119604223722335878L);
        errorPrefixKeyMask = Long.reverse(7926335344172072960L);
        errorInfixIndex = (cipherConstants[12]
                >>> cipherConstants[13] | cipherConstants[12]
                << (cipherConstants[13] ^ cipherConstants[2])
                + cipherConstants[5]) & cipherConstants[2];
        errorInfixKey = Long.reverse(7119604223722335878L);
        errorInfixKeyMask = Long.reverse(7926335344172072960L);
        // A rotate right of cipherConstants[14] by cipherConstants[15], which is 149; modulo 32
        // that is a distance of 21.
        errorSuffixIndex = cipherConstants[14]
                >>> cipherConstants[15]
                | cipherConstants[14] << -cipherConstants[15];
        errorSuffixMask = Integer.reverse(cipherConstants[2]);
        errorSuffixKey = Long.reverse(922651136460533382L);
        // cipherConstants[16] is 76 + 111 - 40 + 90 = 237, but the value being rotated is
        // cipherConstants[0], which is 0, so the result is 0 whatever the distance or mask.
        queryIntErrorResult = (cipherConstants[0]
                >>> cipherConstants[16]
                | cipherConstants[0] << -cipherConstants[16])
                & cipherConstants[2];
        queryIntArgIndex = (cipherConstants[17]
                >>> cipherConstants[18] | cipherConstants[17]
                << (cipherConstants[18] ^ cipherConstants[2])
                + cipherConstants[5]) & cipherConstants[2];
        queryIntArgKey = Long.reverse(7119604223722335878L);
        queryIntArgKeyMask = Long.reverse(7926335344172072960L);
        queryIntDefaultResult = Integer.reverse(cipherConstants[0]);
        queryIntPrefixIndex = (cipherConstants[19]
                >>> cipherConstants[20]
                | cipherConstants[19] << -cipherConstants[20])
                & cipherConstants[2];
        queryIntPrefixMask = (cipherConstants[2]
                >>> cipherConstants[21] | cipherConstants[2]
                << (cipherConstants[21] ^ cipherConstants[2])
                + cipherConstants[5]) & cipherConstants[2];
        queryIntPrefixKey = Long.reverse(922651136460533382L);
        queryIntSuffixIndex = Integer.reverse(cipherConstants[22]);
        queryIntSuffixKey = Long.reverse(7119604223722335878L);
        queryIntSuffixKeyMask = Long.reverse(7926335344172072960L);
        queryIntParamCount = Integer.reverse(cipherConstants[0]);
        queryIntColumnIndex = Integer.reverse(cipherConstants[23]);
        queryIntColumnMask = Integer.reverse(cipherConstants[2]);
        queryIntColumnKey = Long.reverse(922651136460533382L);
        // cipherConstants[24] evaluates to 0xF0000000, and Integer.reverse of that is 15, so both
        // string tables get 15 slots, which matches the highest index 14 used in
        // initEncryptedStrings.
        decryptedCount = Integer.reverse(cipherConstants[24]);
        encryptedCount = Integer.reverse(cipherConstants[24]);
        // Both arrays must exist before initEncryptedStrings runs, because it writes straight into
        // encryptedStrings by index.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // The cipher and key factory lookups throw checked GeneralSecurityException types, and a
        // static initializer cannot declare them, so they are rethrown unchecked through
        // CallSiteLinkage.pass. The class then fails to initialize.
        try {
            initEncryptedStrings();
        } catch (GeneralSecurityException error) {
            // rethrows the checked exception unchanged
            throw CallSiteLinkage.pass(error);
        }
    }


    /**
     * Builds one SQL text as prefix + accessToken + suffix, prepares it with no bind values, and
     * returns the int column of the first row. It returns queryIntDefaultResult (0) when the
     * database is null or the result has no rows.
     */
    public static int queryInt(DatabaseAccess2 database, String accessToken) throws SQLException {
        // Hands accessToken to ArgumentChecker.checkNotNull together with the text linkSite0
        // returns; the key is XORed with its mask at every call.
        ArgumentChecker.checkNotNull(linkSite0(queryIntArgIndex,
                queryIntArgKey
                ^ queryIntArgKeyMask), accessToken);
        // Starts as the no-row result, so it is returned unchanged if database is null or
        // res.next() is false.
        int loginID = queryIntDefaultResult;
        // A null database skips the query entirely and returns 0, unlike queryExists, which
        // reaches its exception path for null.
        if (database != null) {
            // queryIntParamCount is 0, so the Object array is empty and accessToken reaches the
            // database only as part of the concatenated SQL text.
            QueryExecutor sql = database.prepare(linkSite2(queryIntPrefixIndex
                            & queryIntPrefixMask
                            , queryIntPrefixKey)
                            + accessToken
                            + linkSite1(queryIntSuffixIndex
                            , queryIntSuffixKey
                            ^ queryIntSuffixKeyMask)
                    , new Object[queryIntParamCount]);
            // Follows the try-with-resources pattern: primaryError is set only when reading the
            // result fails, so the cleanup code can tell whether a close error must be added as
            // suppressed.
            Throwable primaryError = null;
            try {
                try {
                    // Reads the result set field the QueryExecutor already holds; prepare is
                    // expected to have run the statement, since nothing here executes it.
                    ResultSet res = sql.resultSet;
                    // Only the first row is read; any later rows are ignored.
                    if (res.next()) {
                        // The column is named by a string from linkSite3, not by a position, so
                        // getInt uses the column label.
                        loginID = res.getInt(linkSite3(queryIntColumnIndex
                                        & queryIntColumnMask
                                        , queryIntColumnKey)
                        );
                    }
                } catch (Throwable error) {
                    // Keeps the first failure so that a later error from close is added to it as
                    // suppressed and does not replace it.
                    primaryError = error;
                    throw error;
                }
            } catch (Throwable error) {
                // The read failed here: the executor is closed, and the original error is rethrown
                // whether or not close also fails.
                if (sql != null) {
                    if (primaryError != null) {
                        try {
                            sql.close();
                        } catch (Throwable closeError) {
                            primaryError.addSuppressed(closeError);
                            "".length();
                            if (((0xc9 ^ 0x87) & ~(0x51 ^ 0x1f)) != 0) {
                                return (0 ^ 0x16) & ~(0x87 ^ 0x91);
                            }
                            throw error;
                        }
                        "".length();
                        if (StringDecoder7.B("", (byte) 96, 66).length()
                                != StringDecoder7.A("", (byte) 96, 65).length()) {
                            return (0xcb ^ 0xc2) & ~(0x21 ^ 0x28);
                        }
                    } else {
                        // Reached only when primaryError is null, which does not happen on this
                        // path because the inner catch always sets it first.
                        sql.close();
                    }
                }
                throw error;
            }
            // Normal completion: primaryError is still null here, so the else branch closes sql,
            // and any exception from that close propagates to the caller.
            if (sql != null) {
                if (primaryError != null) {
                    try {
                        sql.close();
                    } catch (Throwable closeError) {
                        primaryError.addSuppressed(closeError);
                        "".length();
                        if (StringDecoder7.C("", (byte) 96, 67).length() < 0) {
                            return (0xa6 ^ 0xb6 ^ (0x49 ^ 0x77)) & (0x62 ^ 0x38 ^ (0x50 ^ 0x24)
                                    ^ -StringDecoder7.E("", (byte) 96, 69).length());
                        }
                        return loginID;
                    }
                    "".length();
                    if (StringDecoder7.C("", (byte) 96, 67).length()
                            < StringDecoder7.D("", (byte) 96, 68).length()) {
                        return (0x37 ^ 0x31) & ~(0x19 ^ 0x1f);
                    }
                } else {
                    sql.close();
                    "".length();
                    if (-StringDecoder7.C("", (byte) 96, 67).length()
                            >= ((0xbe ^ 0x98) & ~(0xb8 ^ 0x9e))) {
                        return (0x3e ^ 0x7c) & ~(0x14 ^ 0x56);
                    }
                }
            }
        }

        // Returns the column value from the first row, or 0 when no row matched or no database was
        // given.
        return loginID;
    }

    /**
     * Fills the shared table of 37 ints that the static initializer and both cipher methods use
     * for indexes, lengths, shift distances and masks. It must run before any of them.
     */
    private static void initCipherConstants() {
        cipherConstants = new int[37];
        // (0x42 ^ 0x73) is 0x31 and ~(0xb6 ^ 0x87) is ~0x31, so this entry is 0; it serves as the
        // first array index and as the start value of the pass counter.
        cipherConstants[0] = (0x42 ^ 0x73) & ~(0xb6 ^ 0x87);
        // 27 + 10 - 28 + 149 is 158, used as a rotate distance that Java reduces to 30 modulo 32.
        cipherConstants[1] = 27 + 10 - 28 + 149;
        cipherConstants[2] = -StringDecoder7.D("", (byte) 79, 68).length();
        cipherConstants[3] = 0xad ^ 0x8d ^ (0x90 ^ 0xbc);
        cipherConstants[4] = 160 + 52 - 164 + 122 + (0x76 ^ 0x4f) - (31 + 139 - 57 + 74)
                + (52 + 84 - 44 + 62);
        cipherConstants[5] = StringDecoder7.B("", (byte) 79, 66).length();
        cipherConstants[6] = StringDecoder7.A("", (byte) 79, 65).length();
        cipherConstants[7] = 112 + 62 - 50 + 3;
        cipherConstants[8] = -(-(~0x2507 & 0x6dbf) & (~0x3148 & 0x600079ff));
        cipherConstants[9] = -(~4 & 0x7d6d) & (~0x290 & 0x60007ff8);
        cipherConstants[10] = -(-(~0x1028 & 0x3bfb) & (~0x1000 & 0x20003bd2));
        cipherConstants[11] = -(~0x82 & 0x7cff) & (~3 & 0x10007c7f);
        cipherConstants[12] = ~0x1880 & 0x19a0;
        cipherConstants[13] = 0x3b ^ 0x5e;
        cipherConstants[14] = -(~0x2404 & 0x7fdd) & (~0x24 & 0x1405bfc);
        cipherConstants[15] = 13 + 93 - 8 + 51;
        cipherConstants[16] = (0xe ^ 0x42) + (0x26 ^ 0x49) - (0x88 ^ 0xa0) + (5 ^ 0x5f);
        cipherConstants[17] = -(~0x70c & 0x7fef) & (~0x60c & 0x16007eee);
        cipherConstants[18] = (0xaa ^ 0xb0) + (0xfb ^ 0x9b) - (0xba ^ 0x95) + (0x24 ^ 0x6a);
        cipherConstants[19] = -(~0x228 & 0x1baa) & (~0x2046 & 0x60039c7);
        cipherConstants[20] = 29 + 165 - 18 + 7;
        cipherConstants[21] = 136 + 5 - 136 + 197;
        cipherConstants[22] = -(-(~0x3405 & 0x76df) & (~0x3922 & 0x50007bfb));
        // ~0xc4c & 0x70000c4c clears the low bits 0xc4c and keeps only 0x70000000; Integer.reverse
        // then gives 14 for queryIntColumnIndex.
        cipherConstants[23] = ~0xc4c & 0x70000c4c;
        cipherConstants[24] = -(-(~0x7100 & 0x7bdd) & (~0x6500 & 0x10006fdc));
        // 0x14 ^ 0x1c is 8: the DES key length and the IV length in both cipher methods, and also
        // the multiplier that turns a byte index into a bit shift.
        cipherConstants[25] = 0x14 ^ 0x1c;
        // 0x1c ^ 0x24 is 56; shifting a long right by 56 leaves only its top byte.
        cipherConstants[26] = 0x1c ^ 0x24;
        cipherConstants[27] = StringDecoder7.A("", (byte) 79, 65).length();
        // Entries 28 to 36 evaluate to 4, 5, 6, 7, 9, 10, 11 and 14, with entry 34 at 11 and entry
        // 35 at 13. Together with entries 0 and 3 (12), they are slot indexes in encryptedStrings.
        cipherConstants[28] = 0x44 ^ 0x40;
        cipherConstants[29] = 0x74 ^ 0x78 ^ (0xbc ^ 0xb5);
        cipherConstants[30] = 0x6c ^ 0x6a;
        cipherConstants[31] = 0xc1 ^ 0xc6;
        cipherConstants[32] = 0x50 ^ 0x59;
        cipherConstants[33] = 0x21 ^ 0x2b;
        cipherConstants[34] = 0x22 ^ 0x32 ^ (0x9d ^ 0x86);
        cipherConstants[35] = 0xe1 ^ 0x87 ^ (0x77 ^ 0x1c);
        cipherConstants[36] = 0x38 ^ 0x36;
    }

    /**
     * Same as queryInt, but an SQLException becomes queryIntErrorResult (0); other exceptions,
     * such as those from the argument check, still propagate.
     */
    public static int tryQueryInt(DatabaseAccess2 database, String accessToken) {
        try {
            return queryInt(database, accessToken);
        } catch (SQLException e) {
            // Because this is 0, a caller cannot tell a database error from a token with no
            // matching row.
            return queryIntErrorResult;
        }
    }

    // Decrypts entry stringIndex of the string table on first use and caches it.
    private static String decryptString(int stringIndex, long keySeed) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The parameter keySeed, not the static field, is mixed with two constants here. Calls
        // with different seeds therefore build different keys, but only the first call for each
        // slot runs, because the result is cached.
        long combinedSeed = keySeed ^ 0x76L ^ 0x9efd80869243cbb1L;
        // The cache check: once a slot holds a String, later calls return it without touching the
        // cipher, whatever keySeed they pass.
        if (decryptedStrings[stringIndex] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            // Both lookups use the same name from StringDecoder7; any failure, checked or not, is
            // turned into a RuntimeException.
            try {
                cipher = Cipher.getInstance(StringDecoder7.B("", (byte) 77, 66));
                secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.B("", (byte) 77, 66));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 77, 68));
            }
            "".length();
            if (StringDecoder7.D("", (byte) 77, 68).length()
                    != StringDecoder7.F("", (byte) 77, 70).length()) {
                return null;
            }

            // The key is 8 bytes, taken from the 64-bit combinedSeed in big-endian order.
            byte[] desKeyBytes = new byte[cipherConstants[25]];
            // Byte 0 is the top byte of combinedSeed: combinedSeed >>> 56.
            desKeyBytes[cipherConstants[0]] = (byte) (combinedSeed
                    >>> cipherConstants[26]);

            int i = cipherConstants[5];
            while (i < cipherConstants[25]) {
                // Shifting left by i * 8 drops the i higher bytes, and >>> 56 keeps the next one.
                // For i = 1 this gives bits 55..48, and for i = 7 it gives the lowest byte.
                desKeyBytes[i] = (byte) (combinedSeed << i * cipherConstants[25]
                        >>> cipherConstants[26]);
                i++;
                "".length();
                if (StringDecoder7.F("", (byte) 77, 70).length() < 0) {
                    return null;
                }
            }

            // The IV is 8 zero bytes. The key goes through DESKeySpec and the key factory, and the
            // mode comes from cipherConstants[6].
            cipher.init(cipherConstants[6]
                    , secretKeyFactory.generateSecret(new DESKeySpec(desKeyBytes))
                    , new IvParameterSpec(new byte[cipherConstants[25]])
            );
            // The stored entry is Base64-decoded, run through doFinal, and read as UTF-8. A wrong
            // key or corrupt data throws BadPaddingException or IllegalBlockSizeException out of
            // this method and leaves the slot null.
            decryptedStrings[stringIndex] = new String(cipher.doFinal(
                    Base64.getDecoder().decode(encryptedStrings[stringIndex]))
                    , StandardCharsets.UTF_8);
        }

        // Returns the cached value, which was filled either just now or by an earlier call.
        return decryptedStrings[stringIndex];
    }

    /**
     * Sets the static keySeed, builds a cipher keyed from it the same way decryptString does, and
     * then fills encryptedStrings slot by slot. It is called only from the static initializer,
     * after both string tables have been allocated.
     */
    private static void initEncryptedStrings() throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        keySeed = 7022495140163334982L;
        // Mixes the seed with one constant only; decryptString additionally XORs in 0x76, so the
        // two methods derive the same key only for matching seeds.
        long combinedSeed = keySeed ^ 0x9efd80869243cbb1L;
        Cipher cipher = Cipher.getInstance(StringDecoder7.C("", (byte) 63, 67));
        SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.E("", (byte) 63, 69));
        // Same 8-byte big-endian key layout as in decryptString: byte 0 is the top byte, and each
        // later byte comes from shifting left by i * 8 and then right by 56.
        byte[] desKeyBytes = new byte[cipherConstants[25]];
        desKeyBytes[cipherConstants[0]] = (byte) (combinedSeed
                >>> cipherConstants[26]);

        int i = cipherConstants[5];
        while (i < cipherConstants[25]) {
            desKeyBytes[i] = (byte) (combinedSeed << i * cipherConstants[25]
                    >>> cipherConstants[26]);
            i++;
            "".length();
            if (-StringDecoder7.D("", (byte) 63, 68).length() > 0) {
                return;
            }
        }

        cipher.init(cipherConstants[6]
                , secretKeyFactory.generateSecret(new DESKeySpec(desKeyBytes))
                , new IvParameterSpec(new byte[cipherConstants[25]])
        );
        // The number of passes comes from cipherConstants[5]; each pass writes slot entries, so a
        // slot written in several passes keeps the value from the last pass that runs.
        int passCount = cipherConstants[5];
        int pass = cipherConstants[0];
        while (pass < passCount) {
            // Each case writes a fixed set of slots using the indexes in cipherConstants; passes 3
            // and any higher than 4 fall through to default and change nothing.
            switch (pass) {
                case 0:
                    {
                        encryptedStrings[cipherConstants[0]] = StringDecoder7.B("", (byte) 63, 66);
                        encryptedStrings[cipherConstants[5]] = StringDecoder7.C("", (byte) 63, 67);
                        encryptedStrings[cipherConstants[6]] = StringDecoder7.F("", (byte) 63, 70);
                        encryptedStrings[cipherConstants[27]] = StringDecoder7.F("", (byte) 63, 70);
                        encryptedStrings[cipherConstants[28]] = StringDecoder7.E("", (byte) 63, 69);
                        encryptedStrings[cipherConstants[29]] = StringDecoder7.D("", (byte) 63, 68);
                        encryptedStrings[cipherConstants[30]] = StringDecoder7.A("", (byte) 63, 65);
                        encryptedStrings[cipherConstants[31]] = StringDecoder7.C("", (byte) 63, 67);
                        encryptedStrings[cipherConstants[25]] = StringDecoder7.A("", (byte) 63, 65);
                        encryptedStrings[cipherConstants[32]] = StringDecoder7.F("", (byte) 63, 70);
                        encryptedStrings[cipherConstants[33]] = StringDecoder7.F("", (byte) 63, 70);
                        encryptedStrings[cipherConstants[34]] = StringDecoder7.E("", (byte) 63, 69);
                        encryptedStrings[cipherConstants[3]] = StringDecoder7.C("", (byte) 63, 67);
                        encryptedStrings[cipherConstants[35]] = StringDecoder7.E("", (byte) 63, 69);
                        encryptedStrings[cipherConstants[36]] = StringDecoder7.C("", (byte) 63, 67);
                        "".length();
                        if (StringDecoder7.C("", (byte) 63, 67).length()
                                < ((0x59 ^ 0x71) & ~(0xbf ^ 0x97))) {
                            return;
                        }
                        break;
                    }
                case 1:
                    {
                        encryptedStrings[cipherConstants[0]] = StringDecoder7.D("", (byte) 63, 68);
                        encryptedStrings[cipherConstants[5]] = StringDecoder7.C("", (byte) 63, 67);
                        encryptedStrings[cipherConstants[6]] = StringDecoder7.B("", (byte) 63, 66);
                        encryptedStrings[cipherConstants[27]] = StringDecoder7.E("", (byte) 63, 69);
                        encryptedStrings[cipherConstants[28]] = StringDecoder7.B("", (byte) 63, 66);
                        encryptedStrings[cipherConstants[29]] = StringDecoder7.A("", (byte) 63, 65);
                        encryptedStrings[cipherConstants[30]] = StringDecoder7.F("", (byte) 63, 70);
                        encryptedStrings[cipherConstants[31]] = StringDecoder7.F("", (byte) 63, 70);
                        encryptedStrings[cipherConstants[25]] = StringDecoder7.F("", (byte) 63, 70);
                        encryptedStrings[cipherConstants[32]] = StringDecoder7.B("", (byte) 63, 66);
                        encryptedStrings[cipherConstants[33]] = StringDecoder7.F("", (byte) 63, 70);
                        encryptedStrings[cipherConstants[34]] = StringDecoder7.F("", (byte) 63, 70);
                        encryptedStrings[cipherConstants[3]] = StringDecoder7.C("", (byte) 63, 67);
                        encryptedStrings[cipherConstants[35]] = StringDecoder7.E("", (byte) 63, 69);
                        encryptedStrings[cipherConstants[36]] = StringDecoder7.C("", (byte) 63, 67);
                        "".length();
                        if ((0xba ^ 0xbf) <= 0) {
                            return;
                        }
                        break;
                    }
                case 2:
                    {
                        encryptedStrings[cipherConstants[0]] = StringDecoder7.E("", (byte) 63, 69);
                        "".length();
                        if (StringDecoder7.F("", (byte) 63, 70).length() < 0) {
                            return;
                        }
                        break;
                    }
                case 4:
                    encryptedStrings[cipherConstants[0]] = StringDecoder7.D("", (byte) 63, 68);
                    break;
                default:
                    break;
            }
            pass++;
            "".length();
            if (null != null) {
                return;
            }
        }
        "".length();
        if (StringDecoder7.E("", (byte) 63, 69).length() <= 0) {
            return;
        }
    }

    /**
     * Same as queryExists, but an SQLException becomes false (existsErrorResult is 0). The
     * IllegalArgumentException for an unknown database type still propagates.
     */
    public static boolean tryQueryExists(DatabaseAccess2 database, String tableName, String rowID) {
        try {
            return queryExists(database, tableName, rowID);
        } catch (SQLException e) {
            return existsErrorResult != 0;
        }
    }

    /**
     * Answers whether rowID exists in tableName, choosing the query by the runtime type of
     * database. MysqlDatabase asks the database directly, SqliteDatabase scans rows in Java, and
     * any other type, or null, is rejected.
     */
    public static boolean queryExists(DatabaseAccess2 database, String tableName, String rowID) throws SQLException {
        // Both arguments go through ArgumentChecker.checkNotNull before any query is built, each
        // with its own linkSite text (index 0 and index 1).
        ArgumentChecker.checkNotNull(linkSite4(existsTableArgIndex
                , existsTableArgKey
                ^ existsTableArgKeyMask), tableName);
        ArgumentChecker.checkNotNull(linkSite5(existsRowArgIndex
                , existsRowArgKey
                ^ existsRowArgKeyMask), rowID);
        // The MySQL branch sends tableName and rowID inside the SQL text and treats the presence
        // of any result row as found.
        if (database instanceof MysqlDatabase) {
            // The text is prefix + tableName + infix + rowID + suffix, and mysqlParamCount is 0,
            // so no bind values are passed.
            QueryExecutor sql = database.prepare(linkSite8(mysqlPrefixIndex
                                    & mysqlPrefixMask
                                    , mysqlPrefixKey)
                            + tableName
                            + linkSite7(mysqlInfixIndex
                            , mysqlInfixKey)
                            + rowID
                            + linkSite6(mysqlSuffixIndex
                            , mysqlSuffixKey
                            ^ mysqlSuffixKeyMask)
                    , new Object[mysqlParamCount]);
            // The same cleanup pattern as in queryInt: primaryError is set only when reading
            // fails, and it decides whether a close error is added as suppressed.
            Throwable primaryError = null;

            boolean found;
            try {
                try {
                    ResultSet res = sql.resultSet;
                    // found is true if the result has at least one row; the contents of the row
                    // are never read.
                    found = res.next();
                } catch (Throwable error) {
                    primaryError = error;
                    throw error;
                }
            } catch (Throwable error) {
                // The read failed: close the executor, keep the original error, and rethrow it.
                if (sql != null) {
                    if (primaryError != null) {
                        try {
                            sql.close();
                        } catch (Throwable closeError) {
                            primaryError.addSuppressed(closeError);
                            "".length();
                            if (-StringDecoder7.B("", (byte) 11, 66).length()
                                    < -StringDecoder7.E("", (byte) 11, 69).length()) {
                                return ((0xc9 ^ 0x96) & ~(0xe1 ^ 0xbe) & 1) != 0;
                            }
                            throw error;
                        }
                        "".length();
                        if ((0x4a ^ 0x74 ^ (0x9b ^ 0xa1)) == 0) {
                            return ((0x27 ^ 0x5c ^ (0x4b ^ 0x6b)) & (2 ^ 0x29 ^ (0xf7 ^ 0x87)
                                    ^ -StringDecoder7.A("", (byte) 11, 65).length()) & 1)
                                    != 0;
                        }
                    } else {
                        sql.close();
                    }
                }
                throw error;
            }
            // Normal completion: primaryError is null, so the executor is closed directly and
            // found is returned.
            if (sql != null) {
                if (primaryError != null) {
                    try {
                        sql.close();
                    } catch (Throwable closeError) {
                        primaryError.addSuppressed(closeError);
                        "".length();
                        if (-StringDecoder7.B("", (byte) 11, 66).length() > 0) {
                            return ((0x7e ^ 0x42) & ~(0x3a ^ 6) & 1) != 0;
                        }
                        return found;
                    }
                    "".length();
                    if ((0xa0 ^ 0xa4) <= 0) {
                        return ((0x70 ^ 0x27) & ~(0x94 ^ 0xc3) & 1) != 0;
                    }
                } else {
                    sql.close();
                }
            }

            return found;
        }
        // The SQLite branch puts only tableName into the SQL and compares rowID in Java against
        // one column of every returned row.
        if (database instanceof SqliteDatabase) {
            // Prefix + tableName + suffix, with an empty bind array because sqliteParamCount is 0.
            QueryExecutor sql = database.prepare(linkSite10(sqlitePrefixIndex
                                    , sqlitePrefixKey)
                            + tableName
                            + linkSite9(sqliteSuffixIndex
                            , sqliteSuffixKey
                            ^ sqliteSuffixKeyMask)
                    , new Object[sqliteParamCount]);
            Throwable primaryError = null;
            // Two labeled blocks replace a result flag. Leaving rowMissing skips to the code after
            // it, which returns false; leaving rowFound with result set continues to the code that
            // returns (result & 1) != 0.
            rowMissing: {
                int result;
                rowFound: {
                    try {
                        try {
                            ResultSet res = sql.resultSet;
                            // Walks the rows until one matches or next() returns false, so a match
                            // on the first row stops the scan immediately.
                            while (true) {
                                if (!res.next()) {
                                    break rowMissing;
                                }
                                // The comparison is equalsIgnoreCase, so "Abc" matches a stored
                                // "aBC". A null column value never matches, because
                                // equalsIgnoreCase(null) is false.
                                if (rowID.equalsIgnoreCase(res.getString(
                                        linkSite11(sqliteColumnIndex
                                                , sqliteColumnKey)))) {
                                    // sqliteFoundResult is 1, so (result & 1) != 0 below becomes
                                    // true.
                                    result = sqliteFoundResult;
                                    break rowFound;
                                }
                                "".length();
                                if ((0x70 ^ 0xd ^ (0x6b ^ 0x12)) == 0) {
                                    return ((144 + 120 - 179 + 135 ^ 131 + 100 - 102 + 4) & (0x4c ^ 0x67 ^ (0x34 ^ 0x46)
                                            ^ -StringDecoder7.C("", (byte) 11, 67).length()) & 1) != 0;
                                }
                            }
                        } catch (Throwable error) {
                            primaryError = error;
                            throw error;
                        }
                    } catch (Throwable error) {
                        // The scan failed: close the executor, attach any close error as
                        // suppressed to the original one, and rethrow.
                        if (sql != null) {
                            if (primaryError != null) {
                                try {
                                    sql.close();
                                } catch (Throwable closeError) {
                                    primaryError.addSuppressed(closeError);
                                    "".length();
                                    if (-StringDecoder7.E("", (byte) 11, 69).length()
                                            > (0x26 ^ 2 ^ (0x42 ^ 0x62))) {
                                        return ((0xc5 ^ 0xbb ^ (0x65 ^ 0x51)) & (0xa ^ 0x57 ^ (0x14 ^ 3)
                                                ^ -StringDecoder7.F("", (byte) 11, 70).length()) & 1) != 0;
                                    }
                                    throw error;
                                }
                                "".length();
                                if (-StringDecoder7.F("", (byte) 11, 70).length() >= 0) {
                                    return ((0x21 ^ 0x73 ^ (0x3b ^ 0xa)) & (0xed ^ 0xc5 ^ (0x7c ^ 0x37)
                                            ^ -StringDecoder7.B("", (byte) 11, 66).length()) & 1) != 0;
                                }
                            } else {
                                sql.close();
                            }
                        }
                        throw error;
                    }
                }
                // A matching row was found: the executor is closed before returning.
                if (sql != null) {
                    if (primaryError != null) {
                        try {
                            sql.close();
                        } catch (Throwable closeError) {
                            primaryError.addSuppressed(closeError);
                            "".length();
                            if (((0x4d ^ 3) & ~(0x65 ^ 0x2b)) != 0) {
                                return ((0x18 ^ 0x5d) & ~(0x2d ^ 0x68) & ~((0x1e ^ 0x1b) & ~(0x8b ^ 0x8e)) & 1) != 0;
                            }
                            return (result & 1) != 0;
                        }
                        "".length();
                        if (((0x64 ^ 0x49 ^ (0xe7 ^ 0x90)) & (0x49 ^ 0x6d ^ (0xdd ^ 0xa3)
                                ^ -StringDecoder7.F("", (byte) 11, 70).length())) != 0) {
                            return ((132 + 179 - 261 + 198 ^ 7 + 160 - 81 + 99) & (0x53 ^ 0x14 ^ (0x8c ^ 0x8a)
                                    ^ -StringDecoder7.E("", (byte) 11, 69).length()) & 1) != 0;
                        }
                    } else {
                        sql.close();
                    }
                }
                // result is 1 here, so this returns true.
                return (result & 1) != 0;
            }
            // The scan ran out of rows without a match: close the executor and report false.
            if (sql != null) {
                if (primaryError != null) {
                    try {
                        sql.close();
                    } catch (Throwable closeError) {
                        primaryError.addSuppressed(closeError);
                        "".length();
                        if (((0xc7 ^ 0x99 ^ (0x84 ^ 0x93)) & (125 + 22 - -38 + 9 ^ 85 + 42 - 83 + 95
                                ^ -StringDecoder7.B("", (byte) 11, 66).length())) != 0) {
                            return (StringDecoder7.C("", (byte) 11, 67).length()
                                    & (StringDecoder7.F("", (byte) 11, 70).length()
                                    ^ -StringDecoder7.B("", (byte) 11, 66).length()) & 1) != 0;
                        }
                        return sqliteMissingResult != 0;
                    }
                    "".length();
                    if (((28 + 67 - 44 + 149 ^ 80 + 46 - 17 + 21) & (3 ^ 0xe ^ (0x7a ^ 0x3d)
                            ^ -StringDecoder7.C("", (byte) 11, 67).length())) > ((0xac
                            ^ 0xb1 ^ (3 ^ 0x11))
                            & (StringDecoder7.C("", (byte) 11, 67).length() ^ (0xb8 ^ 0xb4)
                            ^ -StringDecoder7.A("", (byte) 11, 65).length()))) {
                        return ((1 ^ 7 ^ (0x1e ^ 0x7b)) & (0x76 ^ 6 ^ (0x5a ^ 0x49)
                                ^ -StringDecoder7.E("", (byte) 11, 69).length()) & 1) != 0;
                    }
                } else {
                    sql.close();
                    "".length();
                    if (-(0xc ^ 9 ^ StringDecoder7.C("", (byte) 11, 67).length()) > 0) {
                        return ((146 + 125 - 237 + 128 ^ 179 + 93 - 90 + 1) & (0x41 ^ 0x31 ^ (0x54 ^ 0x31)
                                ^ -StringDecoder7.A("", (byte) 11, 65).length()) & 1) != 0;
                    }
                }
            }
            // sqliteMissingResult is 0, so this is false.
            return sqliteMissingResult != 0;
        }
        // Reached for any database that is neither MysqlDatabase nor SqliteDatabase. For a null
        // database, database.getClass() throws NullPointerException while the message is being
        // built, so the IllegalArgumentException is never created.
        throw new IllegalArgumentException(linkSite14(errorPrefixIndex
                        , errorPrefixKey
                        ^ errorPrefixKeyMask)
                + database
                + linkSite13(errorInfixIndex
                , errorInfixKey
                ^ errorInfixKeyMask)
                + database.getClass().getCanonicalName()
                + linkSite12(errorSuffixIndex
                & errorSuffixMask
                , errorSuffixKey));
    }

    // Bootstrap for the linkSite calls: binds them to the string decryption method.
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Looks up a static method of LoginDatabase whose name and descriptor come from
            // StringDecoder7, adapts it to the requested type with asType, and wraps it in a
            // MutableCallSite.
            return new MutableCallSite(lookup.findStatic(LoginDatabase.class, StringDecoder7.A("", (byte) 18, 65),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 18, 65),
                            LoginDatabase.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure is wrapped with a message that includes the
            // requested name and type, and the original exception is kept as the cause.
            throw new RuntimeException(StringDecoder7.F("", (byte) 18, 70) + name
                    + StringDecoder7.B("", (byte) 18, 66) + type.toString(), e);
        }
    }

    /**
     * Every linkSiteN method follows this pattern and differs only in its cell number. It links a
     * CallSite the first time, stores it or the LinkageError in cells, and then calls the target
     * with (index, key), expecting a String back.
     */
    private static String linkSite0(int index, long key) {
        // Cell 0 belongs to this method; each linkSite method owns a separate cell from 0 and 2 to
        // 15, and cell 1 holds the factory handle.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        // Only the first call, or calls racing with it, reach the linking code; keep lets just one
        // result be stored, and all callers use that one.
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(invokeFactory(), MethodHandles.lookup(), "", invokeCallSiteType()), null);
            } catch (LinkageError error) {
                // A linking failure is stored too, so every later call rethrows the same
                // LinkageError from get() without trying to link again.
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the call's static type to be exactly (int, long) String. This
            // holds because the arguments are an int and a long and the result is cast to String,
            // which matches invokeCallSiteType.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Any Throwable from the target, checked or not, is rethrown unchanged through pass.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Returns a handle to a static method of LoginDatabase with the factory type (Lookup, String,
     * MethodType) Object, and caches it in cell 1 for all link sites.
     */
    private static MethodHandle invokeFactory() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                // Looks the method up by the name shown here, so it only succeeds if a static
                // method with that name and the exact factory type exists.
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LoginDatabase.class, "", invokeFactoryType()), null);
            } catch (ReflectiveOperationException error) {
                // Turns the reflective exception into the matching LinkageError through failure
                // before storing it, so every later caller gets the same error from get().
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }

        // Throws the stored LinkageError if the lookup failed.
        return (MethodHandle) linked.get();
    }

    /**
     * Matches the parameter list of bootstrapCallSite: a Lookup, a name and the requested
     * MethodType, with Object as the result.
     */
    private static MethodType invokeFactoryType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The shape every link site must have: (int, long) String. CallSiteLinkage.site checks the
     * produced target against this type.
     */
    private static MethodType invokeCallSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking pattern as linkSite0, using cell 2; it provides the SQL text that follows
     * accessToken in queryInt.
     */
    private static String linkSite1(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(invokeFactory(), MethodHandles.lookup(), "", invokeCallSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same linking pattern, using cell 3; it provides the SQL text that precedes accessToken in
     * queryInt.
     */
    private static String linkSite2(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(invokeFactory(), MethodHandles.lookup(), "", invokeCallSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same linking pattern, using cell 4; it provides the column label read by getInt in queryInt.
     */
    private static String linkSite3(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(invokeFactory(), MethodHandles.lookup(), "", invokeCallSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same linking pattern, using cell 5; queryExists passes its text with tableName to the null
     * check.
     */
    private static String linkSite4(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(invokeFactory(), MethodHandles.lookup(), "", invokeCallSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same linking pattern, using cell 6; queryExists passes its text with rowID to the null
     * check.
     */
    private static String linkSite5(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(invokeFactory(), MethodHandles.lookup(), "", invokeCallSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same linking pattern, using cell 7; it provides the MySQL SQL text that follows rowID.
     */
    private static String linkSite6(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(invokeFactory(), MethodHandles.lookup(), "", invokeCallSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same linking pattern, using cell 8; it provides the MySQL SQL text between tableName and
     * rowID.
     */
    private static String linkSite7(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(invokeFactory(), MethodHandles.lookup(), "", invokeCallSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same linking pattern, using cell 9; it provides the MySQL SQL text before tableName.
     */
    private static String linkSite8(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(invokeFactory(), MethodHandles.lookup(), "", invokeCallSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same linking pattern, using cell 10; it provides the SQLite SQL text after tableName.
     */
    private static String linkSite9(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(invokeFactory(), MethodHandles.lookup(), "", invokeCallSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same linking pattern, using cell 11; it provides the SQLite SQL text before tableName.
     */
    private static String linkSite10(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(invokeFactory(), MethodHandles.lookup(), "", invokeCallSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same linking pattern, using cell 12; it provides the column label compared with rowID in the
     * SQLite scan.
     */
    private static String linkSite11(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(invokeFactory(), MethodHandles.lookup(), "", invokeCallSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same linking pattern, using cell 13; it provides the last part of the unsupported-database
     * message.
     */
    private static String linkSite12(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(invokeFactory(), MethodHandles.lookup(), "", invokeCallSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(13, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same linking pattern, using cell 14; it provides the message text between the database value
     * and its class name.
     */
    private static String linkSite13(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(invokeFactory(), MethodHandles.lookup(), "", invokeCallSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(14, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same linking pattern, using cell 15; it provides the start of the unsupported-database
     * message.
     */
    private static String linkSite14(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(invokeFactory(), MethodHandles.lookup(), "", invokeCallSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(15, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * A write-once holder for one linked value or one LinkageError, plus static helpers for
     * linking and rethrowing. cells gives each of the 16 users a slot that is filled at most once.
     */
    private static final class CallSiteLinkage {
        /**
         * Sixteen slots: 0 and 2 to 15 for the link sites and 1 for the factory handle;
         * compareAndSet keeps each slot write-once across threads.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(16);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Stores the new holder only if the slot is still empty and then returns whatever the slot
         * holds. If two threads race, the loser throws its own holder away and uses the winner's.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * A holder made for a failure has a non-null error, and get throws it each time instead of
         * returning a value.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Calls the factory with (lookup, name, type) and accepts the result only if it is a
         * CallSite whose target type equals arguments[2], the requested type.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }

                // The exact type check lets invokeExact in the linkSite methods rely on the
                // target's shape; a mismatch becomes WrongMethodTypeException, which is then
                // wrapped as BootstrapMethodError.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }

                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Like site, but the factory must take at least two parameters with Lookup first. Its
         * result goes through MethodHandles.identity for the class in arguments[2], which checks
         * and converts it to that type.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective lookup exception to the LinkageError of the same kind. An existing
         * LinkageError cause is returned as is; otherwise IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException map to their Error counterparts, and
         * anything else becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }

            // The cause is the original exception's own cause when it has one; otherwise it is the
            // exception itself, so the stack of the failed lookup is kept.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Throws any Throwable without a checked-exception declaration: the cast to the type
         * variable T is unchecked and is erased at run time. Callers write throw pass(e) so the
         * compiler sees that the path ends, although pass never returns.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
