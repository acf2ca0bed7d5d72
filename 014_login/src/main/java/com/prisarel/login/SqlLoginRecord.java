/*
 * Loads login records from a SQL database into the account store: configure builds a connection
 * from settings and picks one of two factories by database type, and readRow imports each row
 * whose flag column parses as true. The strings used by the constructor, configure, readRow and
 * registerRecord come from linkedString. linkedString links one call site per cell, once, to a
 * static decoder, and that decoder decrypts and caches entries from a table filled during class
 * initialization. The static block must set every id, key and array and run initStrings before any
 * linkedString call. Link failures are stored per cell and rethrown on later calls.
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
import java.util.Locale;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Relies on inherited state: core supplies the account store, configure sets databaseConnection,
 * readRow writes currentUsername for each row, proxyHolder goes to every save, and counter counts
 * successful imports.
 */
public class SqlLoginRecord extends AbstractDatabaseLoader {
    /**
     * Rotating zero by any distance gives zero, so this id is 0. Field initializers run before the
     * static block, which sets the matching key later.
     */
    private static int loaderNameId = (0 >>> 171 | 0 << -171) & ~0;
    private static long loaderNameKey;
    private static int loaderLabelIdA;
    private static int loaderLabelIdB;
    private static long loaderLabelKey;
    private static int tablePathId;
    private static long tablePathKeyA;
    private static long tablePathKeyB;
    private static int tableDefaultId;
    private static long tableDefaultKey;
    private static int emptyTableMessageId;
    private static long emptyTableMessageKeyA;
    private static long emptyTableMessageKeyB;
    private static int typePathId;
    private static long typePathKeyA;
    private static long typePathKeyB;
    private static int portPathId;
    private static long portPathKeyA;
    private static long portPathKeyB;
    /**
     * Fallback passed to getInt when the port setting is absent. It is assigned in the static
     * block.
     */
    private static int defaultPort;
    private static int hostPathId;
    private static long hostPathKeyA;
    private static long hostPathKeyB;
    private static int hostDefaultIdA;
    private static int hostDefaultIdB;
    private static long hostDefaultKey;
    private static int usernamePathIdA;
    private static int usernamePathIdB;
    private static long usernamePathKey;
    private static int usernameDefaultId;
    private static long usernameDefaultKeyA;
    private static long usernameDefaultKeyB;
    private static int passwordPathId;
    private static long passwordPathKeyA;
    private static long passwordPathKeyB;
    private static int passwordDefaultId;
    private static long passwordDefaultKeyA;
    private static long passwordDefaultKeyB;
    private static int sslPathIdA;
    private static int sslPathIdB;
    private static long sslPathKey;
    /**
     * The static block sets this to 0, so configure's boolean fallback, sslDefault != 0, is false.
     */
    private static int sslDefault;
    private static int sslPropertyId;
    private static long sslPropertyKey;
    private static int secondPropertyNameId;
    private static long secondPropertyNameKeyA;
    private static long secondPropertyNameKeyB;
    private static int secondPropertyValueId;
    private static long secondPropertyValueKey;
    private static int firstTypeMatchId;
    private static long firstTypeMatchKeyA;
    private static long firstTypeMatchKeyB;
    private static int secondTypeMatchId;
    private static long secondTypeMatchKeyA;
    private static long secondTypeMatchKeyB;
    private static int unsupportedTypeMessageIdA;
    private static int unsupportedTypeMessageIdB;
    private static long unsupportedTypeMessageKey;
    private static int nameColumnId;
    private static long nameColumnKeyA;
    private static long nameColumnKeyB;
    private static int flagColumnId;
    private static long flagColumnKeyA;
    private static long flagColumnKeyB;
    private static int nullNameMessageId;
    private static long nullNameMessageKeyA;
    private static long nullNameMessageKeyB;
    private static int emptyNameMessageId;
    private static long emptyNameMessageKey;
    /**
     * Evaluates to 1 in the static block, so findPlayer receives true as its last argument.
     */
    private static int findFlag;
    private static int missingPlayerPrefixId;
    private static long missingPlayerPrefixKeyA;
    private static long missingPlayerPrefixKeyB;
    private static int missingPlayerSuffixId;
    private static long missingPlayerSuffixKeyA;
    private static long missingPlayerSuffixKeyB;
    /**
     * Evaluates to 0, so savePlayer receives an empty PluginHolder array.
     */
    private static int holderCount;
    /**
     * Length of decryptedCache. It evaluates to 26: rotating by 224 & 31 = 0 leaves the value
     * unchanged.
     */
    private static int cacheSize;
    /**
     * Evaluates to 26. 425984 is 26·2^14, so rotating right by 206 & 31 = 14 gives 26, and the
     * left part shifts by 18 and overflows to 0.
     */
    private static int encryptedCount;
    /**
     * Set by initStrings and XORed there with a fixed constant to form the 64-bit value whose
     * bytes become that cipher's key.
     */
    private static long stringKeySeed;
    /**
     * Filled lazily by a(id, key), where null means not yet decrypted. The cache is keyed by id
     * alone, so a later call with another key for the same id gets the first stored result.
     */
    private static String[] decryptedCache;
    /**
     * Base64 ciphertext per id, written by initStrings and read by a. It must be populated before
     * the first linkedString call.
     */
    private static String[] encryptedStrings;

    /**
     * Both labels passed to the superclass come from call-site cells 25 and 26, so the first
     * construction links and decrypts them.
     */
    public SqlLoginRecord(PluginContext pluginContext) {
        super(pluginContext, RequestOptions.defaultOptions,
                linkedString(25, loaderNameId, loaderNameKey),
                linkedString(26, loaderLabelIdA & loaderLabelIdB, loaderLabelKey));
    }

    @Override
    protected void configure(CheckerFactory setupData) {
        // Reads a string setting with a decoded fallback. The check below rejects an empty result,
        // whether it was read or defaulted.
        String table = setupData.getStringOrDefault(linkedString(3, tablePathId, tablePathKeyA ^ tablePathKeyB),
                linkedString(4, tableDefaultId, tableDefaultKey));
        if (table.isEmpty()) {
            throw new IllegalArgumentException(linkedString(5, emptyTableMessageId,
                    emptyTableMessageKeyA ^ emptyTableMessageKeyB));
        }

        // Trimmed and lower-cased with Locale.ENGLISH, so the substring tests below ignore case
        // and surrounding spaces and don't vary with the default locale's case rules.
        String dbType = setupData.getString(linkedString(6, typePathId, typePathKeyA ^ typePathKeyB))
                .trim().toLowerCase(Locale.ENGLISH);
        // Integer setting, with defaultPort used when it is absent.
        int dbPort = setupData.getInt(linkedString(7, portPathId, portPathKeyA ^ portPathKeyB),
                defaultPort);
        String dbHost = setupData.getStringOrDefault(linkedString(8, hostPathId, hostPathKeyA ^ hostPathKeyB),
                linkedString(9, hostDefaultIdA & hostDefaultIdB, hostDefaultKey));
        String dbUsername = setupData.getStringOrDefault(linkedString(10, usernamePathIdA & usernamePathIdB, usernamePathKey),
                linkedString(11, usernameDefaultId, usernameDefaultKeyA ^ usernameDefaultKeyB));
        String dbPassword = setupData.getStringOrDefault(linkedString(12, passwordPathId, passwordPathKeyA ^ passwordPathKeyB),
                linkedString(13, passwordDefaultId, passwordDefaultKeyA ^ passwordDefaultKeyB));
        // sslDefault is 0, so this boolean setting falls back to false.
        boolean useSsl = setupData.getBoolean(linkedString(14, sslPathIdA & sslPathIdB, sslPathKey),
                sslDefault != 0);

        // Driver properties shared by both factory branches. The first entry holds the boolean
        // setting as the text true or false, and the second is a fixed decoded name and value
        // pair.
        Properties properties = new Properties();
        properties.setProperty(linkedString(15, sslPropertyId, sslPropertyKey),
                Boolean.toString(useSsl));
        properties.setProperty(linkedString(16, secondPropertyNameId, secondPropertyNameKeyA ^ secondPropertyNameKeyB),
                linkedString(17, secondPropertyValueId, secondPropertyValueKey)
        );

        // Substring tests run in order, so a type string containing both decoded markers takes the
        // first branch. Only the factory differs between branches; the ConnectionConfig is built
        // the same way.
        if (dbType.contains(linkedString(18, firstTypeMatchId, firstTypeMatchKeyA ^ firstTypeMatchKeyB))) {
            this.databaseConnection = SqlStorageFactory.create(this.core,
                    ConnectionConfig.of(dbHost, dbPort, table, dbUsername, dbPassword, properties));
        } else if (dbType.contains(linkedString(19, secondTypeMatchId, secondTypeMatchKeyA ^ secondTypeMatchKeyB))) {
            this.databaseConnection = SqlDataSourceFactory.create(this.core,
                    ConnectionConfig.of(dbHost, dbPort, table, dbUsername, dbPassword, properties));
        } else {
            // Any other type aborts configuration. The message ends with the normalized type, so
            // the rejected value appears in it.
            throw new UnsupportedOperationException(linkedString(20, unsupportedTypeMessageIdA & unsupportedTypeMessageIdB,
                    unsupportedTypeMessageKey)
                    + dbType);
        }
    }

    @Override
    protected void readRow(ResultSet resultSet) throws SQLException {
        // Stored in the inherited field before the flag check, so it holds the latest row's name
        // even when that row is not imported.
        this.currentUsername = resultSet.getString(linkedString(0, nameColumnId, nameColumnKeyA ^ nameColumnKeyB));
        // Boolean.parseBoolean yields true only for "true" in any case. Null, blank or other text
        // counts as false, and the row is skipped.
        boolean loggedIn = Boolean.parseBoolean(resultSet.getString(linkedString(2, flagColumnId,
                flagColumnKeyA ^ flagColumnKeyB)));
        if (loggedIn) {
            this.registerRecord(this.currentUsername);
        }
    }

    /**
     * Imports one flagged account at most once per player. Null and empty names are rejected,
     * unknown names throw, and players already imported are left alone.
     */
    private void registerRecord(String username) {
        if (username == null) {
            throw new IllegalArgumentException(linkedString(21, nullNameMessageId,
                    nullNameMessageKeyA ^ nullNameMessageKeyB));
        }
        if (username.isEmpty()) {
            throw new IllegalArgumentException(linkedString(22, emptyNameMessageId, emptyNameMessageKey));
        }

        AccountDatabase config = this.core.getConfig();
        // findFlag evaluates to 1, so the last argument is true; the two nulls are passed through
        // as they are.
        AuthPlayer authPlayer = config.findPlayer(username, null, null, findFlag != 0);
        // A name with no stored player is an error, not a skip. The RuntimeException propagates
        // out of readRow with the name between two decoded parts.
        if (authPlayer == null) {
            throw new RuntimeException(linkedString(23, missingPlayerPrefixId,
                    missingPlayerPrefixKeyA ^ missingPlayerPrefixKeyB) + username
                    + linkedString(24, missingPlayerSuffixId, missingPlayerSuffixKeyA ^ missingPlayerSuffixKeyB));
        }

        // Players already imported return early with no save and no counter change, so reading the
        // same rows again adds nothing.
        if (authPlayer.isImported()) {
            return;
        }

        // Marked before saving, so the in-memory player stays marked even if savePlayer returns
        // false. The counter counts only saves that report success.
        authPlayer.markImported();
        if (config.savePlayer(this.proxyHolder, authPlayer, new PluginHolder[holderCount])) {
            this.counter++;
        }
    }

    // Fills the encrypted string table read later by a(int, long).
    private static void initStrings() {
        // Any failure, checked or not, is rethrown unchanged. Since this runs from the static
        // block, it makes class initialization fail.
        try {
            stringKeySeed = 1285143122224675941L;
            // The seed is XORed with the same constant that a() folds into every call key.
            long decryptionKey = stringKeySeed ^ 0xA95231CBB69ED09AL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Big-endian split: byte 0 takes bits 63..56. For i = 1, shifting left by 8 brings
            // bits 55..48 to the top and >>> 56 keeps them, and so on through byte 7.
            keyBytes[0] = (byte) (decryptionKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((decryptionKey << (i * 8)) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Case 0 fills all 26 slots, indices 0 through 25, matching the array length
            // encryptedCount.
            for (int idx = 0; idx < 1; idx++) {
                switch (idx) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 106, 68);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 106, 69);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 106, 67);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 106, 70);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 106, 69);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 106, 69);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 106, 69);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 106, 66);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 106, 70);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 106, 68);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 106, 68);
                        encryptedStrings[11] = StringDecoder7.D("", (byte) 106, 68);
                        encryptedStrings[12] = StringDecoder7.F("", (byte) 106, 70);
                        encryptedStrings[13] = StringDecoder7.E("", (byte) 106, 69);
                        encryptedStrings[14] = StringDecoder7.D("", (byte) 106, 68);
                        encryptedStrings[15] = StringDecoder7.E("", (byte) 106, 69);
                        encryptedStrings[16] = StringDecoder7.C("", (byte) 106, 67);
                        encryptedStrings[17] = StringDecoder7.D("", (byte) 106, 68);
                        encryptedStrings[18] = StringDecoder7.E("", (byte) 106, 69);
                        encryptedStrings[19] = StringDecoder7.C("", (byte) 106, 67);
                        encryptedStrings[20] = StringDecoder7.D("", (byte) 106, 68);
                        encryptedStrings[21] = StringDecoder7.D("", (byte) 106, 68);
                        encryptedStrings[22] = StringDecoder7.E("", (byte) 106, 69);
                        encryptedStrings[23] = StringDecoder7.B("", (byte) 106, 66);
                        encryptedStrings[24] = StringDecoder7.C("", (byte) 106, 67);
                        encryptedStrings[25] = StringDecoder7.E("", (byte) 106, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 106, 70);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 106, 70);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 106, 68);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 106, 70);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 106, 67);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 106, 66);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 106, 70);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 106, 67);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 106, 70);
                        encryptedStrings[9] = StringDecoder7.C("", (byte) 106, 67);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 106, 67);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 106, 70);
                        encryptedStrings[12] = StringDecoder7.D("", (byte) 106, 68);
                        encryptedStrings[13] = StringDecoder7.D("", (byte) 106, 68);
                        encryptedStrings[14] = StringDecoder7.C("", (byte) 106, 67);
                        encryptedStrings[15] = StringDecoder7.E("", (byte) 106, 69);
                        encryptedStrings[16] = StringDecoder7.C("", (byte) 106, 67);
                        encryptedStrings[17] = StringDecoder7.C("", (byte) 106, 67);
                        encryptedStrings[18] = StringDecoder7.B("", (byte) 106, 66);
                        encryptedStrings[19] = StringDecoder7.D("", (byte) 106, 68);
                        encryptedStrings[20] = StringDecoder7.D("", (byte) 106, 68);
                        encryptedStrings[21] = StringDecoder7.E("", (byte) 106, 69);
                        encryptedStrings[22] = StringDecoder7.D("", (byte) 106, 68);
                        encryptedStrings[23] = StringDecoder7.D("", (byte) 106, 68);
                        encryptedStrings[24] = StringDecoder7.A("", (byte) 106, 65);
                        encryptedStrings[25] = StringDecoder7.D("", (byte) 106, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 106, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 106, 65);
                        break;
                        default: break;
                }
            }

        } catch (Throwable throwable) {
            // sneakyThrow returns nothing; the throw keyword here only satisfies the compiler's
            // flow check.
            throw sneakyThrow(throwable);
        }
    }

    // Ids and keys handed to a(int, long) through the linked call sites.
    static {
        // Each call key is either one reversed value like this or the XOR of a pair; only the
        // combined value reaches a().
        loaderNameKey = Long.reverse(161915912960453512L);
        // A rotation written as shifts. 35 & 31 = 3 gives 8 >>> 3 = 1, while the left shift by -35
        // & 31 = 29 pushes 8 past bit 31 to 0, so the id is 1.
        loaderLabelIdA = 8 >>> 35 | 8 << ~35 + 1;
        // Rotating -1 gives -1 with all bits set, so loaderLabelIdA & loaderLabelIdB in the
        // constructor equals loaderLabelIdA.
        loaderLabelIdB = (-1 >>> 155 | -1 << -155) & ~0;
        loaderLabelKey = Long.reverse(161915912960453512L);
        // 134217728 is 2^27. Rotating right by 218 & 31 = 26 gives 2, and the left part overflows
        // to 0, so cell 3 reads entry 2.
        tablePathId = 134217728 >>> 218 | 134217728 << -218;
        tablePathKeyA = Long.reverse(-6467382738528916600L);
        tablePathKeyB = Long.reverse(-6629298651489370112L);
        // Integer.reverse mirrors bit order: -1073741824 has only bits 31 and 30 set, which become
        // bits 0 and 1, giving 3.
        tableDefaultId = Integer.reverse(-1073741824);
        tableDefaultKey = Long.reverse(161915912960453512L);
        emptyTableMessageId = Integer.reverse(536870912);
        emptyTableMessageKeyA = Long.reverse(-6467382738528916600L);
        emptyTableMessageKeyB = Long.reverse(-6629298651489370112L);
        typePathId = Integer.reverse(-1610612736);
        typePathKeyA = Long.reverse(-6467382738528916600L);
        typePathKeyB = Long.reverse(-6629298651489370112L);
        portPathId = 48 >>> 131 | 48 << ~131 + 1;
        portPathKeyA = Long.reverse(-6467382738528916600L);
        portPathKeyB = Long.reverse(-6629298651489370112L);
        defaultPort = Integer.reverse(1462763520);
        hostPathId = -1073741823 >>> 62 | -1073741823 << -62;
        hostPathKeyA = Long.reverse(-6467382738528916600L);
        hostPathKeyB = Long.reverse(-6629298651489370112L);
        hostDefaultIdA = Integer.reverse(268435456);
        hostDefaultIdB = -1 >>> 45 | -1 << -45;
        hostDefaultKey = Long.reverse(161915912960453512L);
        usernamePathIdA = (589824 >>> 112 | 589824 << ~112 + 1) & ~0;
        usernamePathIdB = (-1 >>> 77 | -1 << ~77 + 1) & ~0;
        usernamePathKey = Long.reverse(161915912960453512L);
        usernameDefaultId = Integer.reverse(1342177280);
        usernameDefaultKeyA = Long.reverse(-6467382738528916600L);
        usernameDefaultKeyB = Long.reverse(-6629298651489370112L);
        passwordPathId = Integer.reverse(-805306368);
        passwordPathKeyA = Long.reverse(-6467382738528916600L);
        passwordPathKeyB = Long.reverse(-6629298651489370112L);
        passwordDefaultId = 3145728 >>> 50 | 3145728 << ~50 + 1;
        passwordDefaultKeyA = Long.reverse(-6467382738528916600L);
        passwordDefaultKeyB = Long.reverse(-6629298651489370112L);
        sslPathIdA = Integer.reverse(-1342177280);
        sslPathIdB = (-1 >>> 218 | -1 << ~218 + 1) & ~0;
        sslPathKey = Long.reverse(161915912960453512L);
        sslDefault = (0 >>> 223 | 0 << ~223 + 1) & ~0;
        sslPropertyId = Integer.reverse(1879048192);
        sslPropertyKey = Long.reverse(161915912960453512L);
        secondPropertyNameId = 15360 >>> 10 | 15360 << ~10 + 1;
        secondPropertyNameKeyA = Long.reverse(-6467382738528916600L);
        secondPropertyNameKeyB = Long.reverse(-6629298651489370112L);
        secondPropertyValueId = Integer.MIN_VALUE >>> 155 | Integer.MIN_VALUE << ~155 + 1;
        secondPropertyValueKey = Long.reverse(161915912960453512L);
        firstTypeMatchId = Integer.reverse(-2013265920);
        firstTypeMatchKeyA = Long.reverse(-6467382738528916600L);
        firstTypeMatchKeyB = Long.reverse(-6629298651489370112L);
        secondTypeMatchId = 9 >>> 31 | 9 << -31;
        secondTypeMatchKeyA = Long.reverse(-6467382738528916600L);
        secondTypeMatchKeyB = Long.reverse(-6629298651489370112L);
        unsupportedTypeMessageIdA = Integer.reverse(-939524096);
        unsupportedTypeMessageIdB = -1 >>> 231 | -1 << -231;
        unsupportedTypeMessageKey = Long.reverse(161915912960453512L);
        nameColumnId = Integer.reverse(671088640);
        nameColumnKeyA = Long.reverse(-6467382738528916600L);
        nameColumnKeyB = Long.reverse(-6629298651489370112L);
        flagColumnId = Integer.reverse(-1476395008);
        flagColumnKeyA = Long.reverse(-6467382738528916600L);
        flagColumnKeyB = Long.reverse(-6629298651489370112L);
        nullNameMessageId = Integer.reverse(1744830464);
        nullNameMessageKeyA = Long.reverse(-6467382738528916600L);
        nullNameMessageKeyB = Long.reverse(-6629298651489370112L);
        emptyNameMessageId = Integer.reverse(-402653184);
        emptyNameMessageKey = Long.reverse(161915912960453512L);
        findFlag = 16777216 >>> 248 | 16777216 << ~248 + 1;
        missingPlayerPrefixId = 12288 >>> 105 | 12288 << ~105 + 1;
        missingPlayerPrefixKeyA = Long.reverse(-6467382738528916600L);
        missingPlayerPrefixKeyB = Long.reverse(-6629298651489370112L);
        missingPlayerSuffixId = Integer.reverse(-1744830464);
        missingPlayerSuffixKeyA = Long.reverse(-6467382738528916600L);
        missingPlayerSuffixKeyB = Long.reverse(-6629298651489370112L);
        holderCount = (0 >>> 76 | 0 << ~76 + 1) & ~0;
        cacheSize = (26 >>> 224 | 26 << ~224 + 1) & ~0;
        encryptedCount = 425984 >>> 206 | 425984 << ~206 + 1;
        // Both arrays must exist before initStrings writes into encryptedStrings. Both have length
        // 26, so every id passed to a() must lie in 0..25.
        decryptedCache = new String[SqlLoginRecord.cacheSize];
        encryptedStrings = new String[SqlLoginRecord.encryptedCount];
        // Runs last, after every id, key and array is set. A linkedString call before this point
        // would find an empty table.
        SqlLoginRecord.initStrings();
    }

    // Looked up by name from bootstrap; decrypts and caches one table entry.
    private static String a(int id, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Undoes the call-site key with two fixed XORs. The eight bytes of the result, split
        // big-endian as in initStrings, become the DESKeySpec key material.
        long actualKey = key ^ 0x25L ^ 0xa95231cbb69ed09aL;
        // Each id is decrypted only until one attempt succeeds, and later calls return the stored
        // String. No lock is taken, so concurrent first calls may each decrypt, and the last write
        // stays.
        if (decryptedCache[id] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 15, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (actualKey >>> 56);
            for (int idx = 1; idx < 8; idx++) {
                keyBytes[idx] = (byte) ((actualKey << (idx * 8)) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The Base64 text is decoded to ciphertext, decrypted and read as UTF-8. An id outside
            // 0..25 throws ArrayIndexOutOfBoundsException.
            decryptedCache[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[id])), StandardCharsets.UTF_8);
        }
        return decryptedCache[id];
    }

    /**
     * Builds a MutableCallSite whose target is a static method of this class, found by a
     * byte-built name and a decoded descriptor and adapted with asType to the requested type.
     * CallSiteLinkage.site then checks that the adapted type equals that request.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(SqlLoginRecord.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(
                            StringDecoder7.B("", (byte) 4, 66),
                            SqlLoginRecord.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException whose message includes
            // the requested name and type, with the original cause kept.
            throw new RuntimeException(StringDecoder7.A("", (byte) 4, 65)
                    + name + StringDecoder7.B("", (byte) 4, 66) + type.toString(), e);
        }
    }

    /**
     * The cast to T is erased at runtime, so the original throwable, checked or not, is thrown as
     * it is. The RuntimeException return type lets callers write throw sneakyThrow(e).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Memoized linkage result per index, holding either a value or a LinkageError and never
     * replaced once stored. Index 1 holds the bootstrap handle, and linkedString uses 0 and 2
     * through 26, hence 27 cells.
     */
    private static final class CallSiteLinkage {
        private static final AtomicReferenceArray<CallSiteLinkage> cells =
                new AtomicReferenceArray<CallSiteLinkage>(27);

        private final Object value;
        private final LinkageError error;

        private CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs only into an empty cell. When threads race, the losing object is
         * dropped and every caller gets the winner from the second read.
         */
        private static CallSiteLinkage keep(int index, Object stored, LinkageError failure) {
            cells.compareAndSet(index, null, new CallSiteLinkage(stored, failure));
            return cells.get(index);
        }

        /**
         * Rethrows the stored error on every call, so a cell that failed once never retries
         * linking.
         */
        private Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type) and requires a CallSite whose target
         * type equals args[2] exactly. Errors pass through unchanged, and every other throwable is
         * wrapped in BootstrapMethodError.
         */
        private static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object linked = bootstrap.invokeWithArguments(args);
                if (!(linked instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) linked).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return linked;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters and Lookup first. Its result goes
         * through an identity handle for the class in args[2], which casts it; a
         * ClassCastException there is wrapped in BootstrapMethodError like any non-Error.
         */
        private static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Maps a reflective failure to a LinkageError. A LinkageError cause is returned as it is.
         * Otherwise access, missing-method and missing-field failures become IllegalAccessError,
         * NoSuchMethodError and NoSuchFieldError, and anything else IncompatibleClassChangeError,
         * with the cause set to the inner cause or the exception itself.
         */
        private static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError linked = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) linked = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) linked = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) linked = new NoSuchFieldError(e.getMessage());
            linked.initCause(e.getCause() == null ? e : e.getCause());
            return linked;
        }

        /**
         * The same erased-cast rethrow as sneakyThrow, so exceptions from a call-site target keep
         * their own type.
         */
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    /**
     * (Lookup, String, MethodType) -> Object, matching the parameters of bootstrap.
     */
    private static MethodType bootstrapType() {
        Class<?>[] params = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, params);
    }

    /**
     * (int, long) -> String, the exact type linkedString invokes and that site checks the linked
     * target against.
     */
    private static MethodType decodeType() {
        Class<?>[] params = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, params);
    }

    /**
     * Resolves once and caches the result in cell 1. A ReflectiveOperationException is converted
     * by failure and cached too, so later calls rethrow the same error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(SqlLoginRecord.class,
                        "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                cell = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                cell = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) cell.get();
    }

    // Each cell holds its own call site, linked once and then invoked with the id and key.
    private static String linkedString(int cell, int id, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(cell);
        if (linkage == null) {
            try {
                // Links with bootstrapHandle, a fresh lookup and decodeType. A LinkageError,
                // including the BootstrapMethodError from site, is cached, so this cell fails the
                // same way next time.
                linkage = CallSiteLinkage.keep(cell, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(cell, null, e);
            }
        }
        try {
            // invokeExact needs the static types to match decodeType exactly: int and long
            // arguments and a String cast. Passing, say, an Integer throws
            // WrongMethodTypeException.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            // Anything thrown, including a()'s checked cipher exceptions, leaves unchanged through
            // pass.
            throw CallSiteLinkage.pass(throwable);
        }
    }
}
