/*
 * Imports accounts from an older login database. process reads a configuration section to open
 * either a SQLite file or a MySQL data source and to record column names, and handleRow then turns
 * each result row into an account through insertAccount. Every string literal used by the
 * constructor and process comes from a siteStringN helper, which links once to a MutableCallSite
 * through bootstrapHandle and bootstrapCallSite, then calls a() to decrypt and cache one Base64
 * entry. CallSiteLinker keeps each linked site, or the error from linking it, in a shared 29-slot
 * array. The static initializer must finish first, because it sets every key and index and fills
 * encodedLiterals.
 */
package com.prisarel.login;

import java.io.File;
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
 * The class writes the database, ownerName and searchValue fields it inherits from DatabaseQuery.
 * The unchecked suppression covers the erased generic casts in rethrow and in CallSiteLinker.pass.
 */
@SuppressWarnings("unchecked")
public class LegacyAccountImporter extends DatabaseQuery {

    /**
     * Holds one column name per column index and is sized from the static columnCount, so the
     * static initializer must set columnCount before any instance is built. Only process writes
     * this array, so handleRow sees null in any slot that process has not filled.
     */
    private final String[] columnNames = new String[columnCount];

    /**
     * Passes DatabaseType.SQL and one decrypted literal to DatabaseQuery. siteString0 links cell 0
     * and decrypts its entry on the first construction; later constructions reuse both the linked
     * site and the cached text.
     */
    public LegacyAccountImporter(IndyTextLinks plugin) {
        super(plugin, DatabaseType.SQL, siteString0(initialIntKey, keyLongD ^ keyLongA));
    }

    /**
     * Runs once per result row. It reads six columns by the names process stored, then hands them
     * to insertAccount with a callback that completes the created account.
     */
    @Override
    protected void handleRow(ResultSet set) throws SQLException {
        // The inherited ownerName field is set to this row's name before insertAccount runs, and
        // it keeps that value after the row is done.
        ownerName = set.getString(columnNames[nameColumnIndex]);
        String passwordHash = set.getString(columnNames[passwordColumnIndex]);
        String ip = set.getString(columnNames[ipColumnIndex]);
        // JDBC getLong returns 0 for SQL NULL, so a missing login or registration time reaches
        // setDates as 0 instead of failing the row.
        long lastLogin = set.getLong(columnNames[lastLoginColumnIndex]);
        long regDate = set.getLong(columnNames[regDateColumnIndex]);
        String uuid = set.getString(columnNames[uuidColumnIndex]);
        // The lambda can capture uuid, regDate and lastLogin because they are effectively final
        // locals. The fourth argument to insertAccount is passed as null for every row.
        insertAccount(ownerName, passwordHash, ip, null, account -> {
            // A NULL uuid column leaves the profile's UUID as insertAccount set it, instead of
            // overwriting it with null.
            if (uuid != null) {
                account.getProfile().setUuid(uuid);
            }
            account.setDates(regDate, lastLogin);
        });
    }

    @Override
    protected void process(ConfigSection section) {
        // The mode setting is read with two decrypted arguments and uppercased with
        // Locale.ENGLISH, so the match below does not change with the server's default locale.
        // Under a Turkish default locale, for example, a lowercase i would uppercase to a dotted
        // capital and no longer match.
        String mode = section.getString(siteString1(emptyMarkerInt, keyHigh ^ sqlQueryKeyMask), siteString2(modeInt, hashSeedA ^ nonceLong)).toUpperCase(Locale.ENGLISH);
        // The same database name serves as the SQLite file stem in case 0 and as the database name
        // handed to MySqlDataSourceConfig in case 1.
        String dbName = section.getString(siteString3(signIntB, pepperLong), siteString4(limitIntB & maskIntB,
                pepperLong2));
        // modeIndex keeps defaultModeInt unless the mode equals one of the two decrypted names. An
        // unmatched mode therefore reaches whichever case defaultModeInt selects, and that case
        // throws unless the index is 0 or 1.
        int modeIndex = defaultModeInt;
        // This is a string switch written out by hand. The hash code narrows the choice to one
        // candidate and equals confirms it, so a different string with the same hash still keeps
        // the default index.
        switch (mode.hashCode()) {
            // This constant must equal the hashCode of siteString5's decrypted text. If that text
            // changes without updating the constant, the equals check below is never reached.
            case -1841605620:
                if (mode.equals(siteString5(indexSeedInt, hashMaskB ^ tokenSeed))) {
                    modeIndex = valueInt;
                }
                break;
            // As above, this constant must equal the hashCode of siteString6's decrypted text for
            // the equals check to run.
            case 73844866:
                if (mode.equals(siteString6(flagBitMask, rowCountSeed))) {
                    modeIndex = paddingInt;
                }
                break;
            default:
                break;
        }
        // The index chooses the backend, and each successful branch assigns the inherited database
        // field. Nothing after this switch runs if the default branch throws.
        switch (modeIndex) {
            case 0: {
                // The SQLite file sits in the data folder and is named dbName followed by a
                // decrypted suffix. It is opened with empty driver Properties.
                File dbPath = new File(this.getDataFolder(), dbName + siteString7(lengthIntB & shiftIntD, hashSeedB));
                database = SqliteConnectionFactory.create(plugin, dbPath, new Properties());
                break;
            }
            case 1: {
                // The address joins three parts: an optional value, a decrypted separator, and a
                // value read with two decrypted arguments. Java string concatenation renders a
                // null part as the text null, so a null from getOptionalString ends up inside the
                // address.
                String address = section.getOptionalString(siteString8(batchLimit, rowKeyLong)) + siteString9(retryDelayMask, seedLongB ^ checksumLong) + section.getString(siteString10(columnCountLimit, countLong ^ rotateLong), siteString11(secondsTimeout & maskIntD, quotaSeed));
                String username = section.getOptionalString(siteString12(tokenIntMask, pageSizeSeed));
                String password = section.getOptionalString(siteString13(intShiftB, cookieLong ^ checksumMask));
                // These three flags shape the driver Properties. useSSL is always written, while
                // the other two add a property only when they call for it.
                boolean useSSL = section.readBoolean(siteString14(budgetIntMask, mixLong ^ statusMaskLong));
                boolean verifyServerCert = section.readBoolean(siteString15(retryInt, nonceLong2 ^ rowIdMask));
                boolean caching_sha2_password = section.readBoolean(siteString16(bitCountInt & lengthIntMask, limitSeed));
                Properties properties = new Properties();
                // The first property always records useSSL as the text true or false.
                properties.setProperty(siteString17(sizeBoundMask & ipMaskInt, versionSeed), Boolean.toString(useSSL));
                // A second property is added only when verification is turned off. Its value is
                // the text of passwordIntFlag != 0, which is fixed by the static initializer and
                // not by configuration.
                if (!verifyServerCert) {
                    properties.setProperty(siteString18(offsetInt, hashLong ^ digestLong), Boolean.toString(passwordIntFlag != 0));
                }
                // A third property is added only when this flag is set. Its text is
                // rememberIntMask != 0, which is likewise fixed at class load.
                if (caching_sha2_password) {
                    properties.setProperty(siteString19(bitsInt, saltLong), Boolean.toString(rememberIntMask != 0));
                }
                // The username and password are passed exactly as getOptionalString returned them,
                // together with the address and properties built above.
                database = MySqlDataSourceConfig.createDefault(plugin, address, dbName, username, password, properties);
                break;
            }
            default: {
                // Any other index fails configuration. The raw uppercased mode is appended to a
                // decrypted message, so the error shows which value was rejected.
                throw new IllegalArgumentException(siteString20(stampInt, sessionKeyMask ^ flagLongMask) + mode);
            }
        }
        // searchValue is set only after a backend has been created. If the default branch throws,
        // searchValue and the column slots stay as they were before this call.
        searchValue = section.getOptionalString(siteString21(tickMask & slotTimeoutMask, stampLong));
        // Six column-name slots are filled from optional settings. The index fields that choose
        // each slot come from the static initializer, while handleRow reads slots through its own
        // six index fields.
        columnNames[idColumnIndex] = section.getOptionalString(siteString22(shiftIntC & sizeIntMask, tokenLong));
        columnNames[pinColumnIndex] = section.getOptionalString(siteString23(offsetBitsMask, ticketLong ^ expiryMask));
        columnNames[emailColumnIndex] = section.getOptionalString(siteString24(bufferChunkSize, hashSaltShift ^ keyLongB));
        columnNames[statusColumnIndex] = section.getOptionalString(siteString25(limitIntA & maskIntC, boundsLong));
        // The slot index here is flagsIntMask and on the next line resultIndexInt. Both come from
        // the static initializer, like the other column indices.
        columnNames[flagsIntMask] = section.getOptionalString(siteString26(maxRowsPerQuery, lastLoginLong ^ loginKeyMask));
        columnNames[resultIndexInt] = section.getOptionalString(siteString27(offsetIntB & maskIntAll, timeLimitSeed));
    }

    static {
        // Class initialization runs this block once, in textual order, before the initializers of
        // fields declared further down (initialIntKey, keyLongD, keyLongA). An expression like x
        // >>> n | x << -n rotates x right by n mod 32; for example, rotating 16 right by 36 is the
        // same as rotating by 4, which gives 1. The form ~n + 1 equals -n, and & ~0 masks with all
        // ones, which leaves the value unchanged.
        columnCount = (1536 >>> 136 | 1536 << ~136 + 1) & ~0;
        // Integer.reverse and Long.reverse mirror the bit order; for instance, Integer.reverse(2)
        // yields 0x40000000.
        emptyMarkerInt = Integer.reverse(Integer.MIN_VALUE);
        // Each siteString call in process pairs one int index with a long key built from fields
        // like these, often two of them XORed together. a() then folds that key with its own
        // constants, so changing any of these fields changes which entry is read or how it
        // decrypts.
        keyHigh = Long.reverse(6604569338493658134L);
        sqlQueryKeyMask = Long.reverse(-8502796096475496448L);
        modeInt = Integer.reverse(1073741824);
        hashSeedA = Long.reverse(6604569338493658134L);
        nonceLong = Long.reverse(-8502796096475496448L);
        signIntB = Integer.reverse(-1073741824);
        pepperLong = Long.reverse(-3339378638740397034L);
        limitIntB = 65536 >>> 142 | 65536 << -142;
        maskIntB = -1 >>> 156 | -1 << ~156 + 1;
        pepperLong2 = Long.reverse(-3339378638740397034L);
        // defaultModeInt is the modeIndex that process uses when the mode matches neither
        // decrypted name.
        defaultModeInt = (-1 >>> 212 | -1 << -212) & ~0;
        indexSeedInt = Integer.reverse(-1610612736);
        hashMaskB = Long.reverse(6604569338493658134L);
        tokenSeed = Long.reverse(-8502796096475496448L);
        // valueInt and paddingInt, set a few lines below, are the indices that the two recognised
        // mode names select.
        valueInt = Integer.reverse(0);
        flagBitMask = Integer.reverse(1610612736);
        rowCountSeed = Long.reverse(-3339378638740397034L);
        paddingInt = 131072 >>> 177 | 131072 << ~177 + 1;
        lengthIntB = 7340032 >>> 244 | 7340032 << -244;
        shiftIntD = -1 >>> 74 | -1 << -74;
        hashSeedB = Long.reverse(-3339378638740397034L);
        batchLimit = 8192 >>> 202 | 8192 << ~202 + 1;
        rowKeyLong = Long.reverse(-3339378638740397034L);
        retryDelayMask = Integer.reverse(-1879048192);
        seedLongB = Long.reverse(6604569338493658134L);
        checksumLong = Long.reverse(-8502796096475496448L);
        columnCountLimit = (5242880 >>> 243 | 5242880 << -243) & ~0;
        countLong = Long.reverse(6604569338493658134L);
        rotateLong = Long.reverse(-8502796096475496448L);
        secondsTimeout = (88 >>> 3 | 88 << -3) & ~0;
        maskIntD = -1 >>> 0 | -1 << -0;
        quotaSeed = Long.reverse(-3339378638740397034L);
        tokenIntMask = (1536 >>> 39 | 1536 << ~39 + 1) & ~0;
        pageSizeSeed = Long.reverse(-3339378638740397034L);
        intShiftB = -1610612735 >>> 157 | -1610612735 << -157;
        cookieLong = Long.reverse(6604569338493658134L);
        checksumMask = Long.reverse(-8502796096475496448L);
        budgetIntMask = (14 >>> 64 | 14 << ~64 + 1) & ~0;
        mixLong = Long.reverse(6604569338493658134L);
        statusMaskLong = Long.reverse(-8502796096475496448L);
        retryInt = Integer.reverse(-268435456);
        nonceLong2 = Long.reverse(6604569338493658134L);
        rowIdMask = Long.reverse(-8502796096475496448L);
        bitCountInt = Integer.reverse(134217728);
        lengthIntMask = Integer.reverse(-1);
        limitSeed = Long.reverse(-3339378638740397034L);
        sizeBoundMask = (1088 >>> 70 | 1088 << ~70 + 1) & ~0;
        ipMaskInt = Integer.reverse(-1);
        versionSeed = Long.reverse(-3339378638740397034L);
        offsetInt = Integer.reverse(1207959552);
        hashLong = Long.reverse(6604569338493658134L);
        digestLong = Long.reverse(-8502796096475496448L);
        // passwordIntFlag and rememberIntMask are compared against 0 in process to produce the
        // text values of two driver properties.
        passwordIntFlag = 0 >>> 95 | 0 << -95;
        bitsInt = -2147483639 >>> 255 | -2147483639 << -255;
        saltLong = Long.reverse(-3339378638740397034L);
        rememberIntMask = (4194304 >>> 118 | 4194304 << -118) & ~0;
        stampInt = Integer.reverse(671088640);
        sessionKeyMask = Long.reverse(6604569338493658134L);
        flagLongMask = Long.reverse(-8502796096475496448L);
        tickMask = -1610612734 >>> 221 | -1610612734 << -221;
        slotTimeoutMask = Integer.reverse(-1);
        stampLong = Long.reverse(-3339378638740397034L);
        // The index fields idColumnIndex, pinColumnIndex, emailColumnIndex and statusColumnIndex,
        // set below, choose which columnNames slots process fills.
        idColumnIndex = Integer.reverse(0);
        shiftIntC = 23068672 >>> 148 | 23068672 << -148;
        sizeIntMask = -1 >>> 34 | -1 << -34;
        tokenLong = Long.reverse(-3339378638740397034L);
        pinColumnIndex = Integer.reverse(Integer.MIN_VALUE);
        offsetBitsMask = (1507328 >>> 112 | 1507328 << ~112 + 1) & ~0;
        ticketLong = Long.reverse(6604569338493658134L);
        expiryMask = Long.reverse(-8502796096475496448L);
        emailColumnIndex = Integer.reverse(1073741824);
        bufferChunkSize = Integer.reverse(402653184);
        hashSaltShift = Long.reverse(6604569338493658134L);
        keyLongB = Long.reverse(-8502796096475496448L);
        statusColumnIndex = Integer.reverse(-1073741824);
        limitIntA = (536870915 >>> 157 | 536870915 << ~157 + 1) & ~0;
        maskIntC = (-1 >>> 132 | -1 << -132) & ~0;
        boundsLong = Long.reverse(-3339378638740397034L);
        flagsIntMask = (64 >>> 164 | 64 << ~164 + 1) & ~0;
        maxRowsPerQuery = 1744830464 >>> 90 | 1744830464 << -90;
        lastLoginLong = Long.reverse(6604569338493658134L);
        loginKeyMask = Long.reverse(-8502796096475496448L);
        resultIndexInt = Integer.reverse(-1610612736);
        offsetIntB = (442368 >>> 110 | 442368 << -110) & ~0;
        maskIntAll = Integer.reverse(-1);
        timeLimitSeed = Long.reverse(-3339378638740397034L);
        // These six indices choose the columnNames slots that handleRow reads for name, password,
        // address, last login, registration date and UUID.
        nameColumnIndex = (0 >>> 18 | 0 << -18) & ~0;
        passwordColumnIndex = 4 >>> 162 | 4 << ~162 + 1;
        ipColumnIndex = Integer.reverse(1073741824);
        lastLoginColumnIndex = 48 >>> 164 | 48 << -164;
        regDateColumnIndex = Integer.MIN_VALUE >>> 125 | Integer.MIN_VALUE << -125;
        uuidColumnIndex = 81920 >>> 46 | 81920 << ~46 + 1;
        // Both sizes must be set before the arrays on the next lines are allocated, and
        // encodedLiterals must exist before initDecryptTables writes into it.
        decodedTableSize = Integer.reverse(939524096);
        decodedArraySize = (1835008 >>> 176 | 1835008 << ~176 + 1) & ~0;
        // decodedLiterals starts with every slot null, which a() reads as not yet decrypted.
        decodedLiterals = new String[LegacyAccountImporter.decodedTableSize];
        encodedLiterals = new String[LegacyAccountImporter.decodedArraySize];
        // This call runs last because it stores into encodedLiterals, which was allocated just
        // above.
        LegacyAccountImporter.initDecryptTables();
    }
    /**
     * sqlQueryKeyMask is XORed with keyHigh to form the key that siteString1 passes for the mode
     * lookup.
     */
    private static long sqlQueryKeyMask;
    /**
     * This is the length of decodedLiterals, so every index passed to a() must be below it.
     */
    private static int decodedTableSize;
    private static int flagBitMask;
    private static int columnCountLimit;
    private static int maxRowsPerQuery;
    private static long pageSizeSeed;
    private static int uuidColumnIndex;
    /**
     * decryptSeedLong is assigned only inside initDecryptTables, where it is XORed with a fixed
     * mask to form a DES key.
     */
    private static long decryptSeedLong;
    private static long rowCountSeed;
    private static long loginKeyMask;
    private static int slotTimeoutMask;
    private static long timeLimitSeed;
    private static long hashSaltShift;
    private static int maskIntAll;
    private static int bufferChunkSize;
    private static long sessionKeyMask;
    private static int retryDelayMask;
    /**
     * These are Base64 cipher texts, indexed in the same way as decodedLiterals. initDecryptTables
     * fills them, and a() reads an entry the first time its index is requested.
     */
    private static String[] encodedLiterals;
    private static int secondsTimeout;
    private static int nameColumnIndex;
    private static long expiryMask;
    private static int ipMaskInt;
    private static int offsetBitsMask;
    private static int batchLimit;
    private static long rowIdMask;
    private static long quotaSeed;
    /**
     * columnCount is the length of each instance's columnNames array.
     */
    private static int columnCount;
    private static long tokenSeed;
    private static int sizeBoundMask;
    private static int emptyMarkerInt;
    private static long hashMaskB;
    private static long limitSeed;
    /**
     * decodedLiterals is written only by a(), at most once per index while decryption succeeds,
     * and it is never cleared.
     */
    private static String[] decodedLiterals;
    private static long versionSeed;
    private static int tickMask;
    private static int indexSeedInt;
    private static long flagLongMask;
    private static int offsetInt;
    private static long statusMaskLong;
    private static long rowKeyLong;
    private static long keyHigh;
    private static int retryInt;
    private static long checksumLong;
    private static int valueInt;
    private static int tokenIntMask;
    private static int stampInt;
    private static long stampLong;
    private static long checksumMask;
    private static long countLong;
    private static int lengthIntMask;
    /**
     * This field has an initializer, so it is assigned after the static block has run; the block
     * must not also set it, or this line would overwrite that value. Only the constructor reads
     * it.
     */
    private static int initialIntKey = 0 >>> 155 | 0 << ~155 + 1;
    private static int budgetIntMask;
    private static int resultIndexInt;
    private static long seedLongB;
    /**
     * keyLongD is XORed with keyLongA to form the key that the constructor passes to siteString0.
     */
    private static long keyLongD = Long.reverse(6604569338493658134L);
    private static long boundsLong;
    private static int ipColumnIndex;
    private static int passwordColumnIndex;
    private static long tokenLong;
    private static int emailColumnIndex;
    private static long pepperLong;
    private static int modeInt;
    private static long saltLong;
    private static long mixLong;
    private static int sizeIntMask;
    private static int paddingInt;
    private static int bitsInt;
    private static int flagsIntMask;
    private static long rotateLong;
    private static int rememberIntMask;
    private static int maskIntB;
    private static long hashLong;
    private static long ticketLong;
    private static int intShiftB;
    private static long cookieLong;
    private static int defaultModeInt;
    private static int limitIntA;
    private static int statusColumnIndex;
    private static long digestLong;
    private static long lastLoginLong;
    private static int regDateColumnIndex;
    private static long nonceLong;
    private static int offsetIntB;
    private static int passwordIntFlag;
    private static int lastLoginColumnIndex;
    private static int lengthIntB;
    private static int maskIntC;
    private static int pinColumnIndex;
    private static int idColumnIndex;
    private static int decodedArraySize;
    private static long hashSeedB;
    private static int bitCountInt;
    private static long hashSeedA;
    private static int signIntB;
    private static int maskIntD;
    private static int limitIntB;
    private static long pepperLong2;
    private static int shiftIntD;
    private static int shiftIntC;
    private static long keyLongB;
    private static long nonceLong2;
    /**
     * keyLongA is declared last, so its initializer is the final step of class initialization.
     */
    private static long keyLongA = Long.reverse(-8502796096475496448L);

    /**
     * Fills encodedLiterals during class initialization. Any failure, checked or not, leaves
     * through rethrow; the JVM wraps anything other than an Error in ExceptionInInitializerError,
     * which leaves the class unusable.
     */
    private static void initDecryptTables() {
        try {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            decryptSeedLong = 7505137471901144538L;
            // The key is the seed XORed with 0x2BFBDF7F471251CEL, the same mask that a() applies
            // to each site key.
            long decryptKey = decryptSeedLong ^ 0x2BFBDF7F471251CEL;
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Key bytes are taken most significant first. A key of 0x0102030405060708 gives bytes
            // 01 through 08, because shifting left by 8*ki drops the higher bytes and >>> 56 keeps
            // the next one.
            keyBytes[0] = (byte)(decryptKey >>> 56);
            for (int ki = 1; ki < 8; ++ki) {
                keyBytes[ki] = (byte)(decryptKey << ki * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The key comes from an eight-byte DESKeySpec, and the
            // IV is eight zero bytes.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // batchSize is 1, so the loop runs once with batchIndex 0 and executes case 0, which
            // fills entries 0 through 27 of encodedLiterals.
            int batchSize = 1;
            for (int batchIndex = 0; batchIndex < batchSize; ++batchIndex) {
                switch (batchIndex) {
                    case 0: {
                        encodedLiterals[0] = StringDecoder7.E("", (byte)63, 69);
                        encodedLiterals[1] = StringDecoder7.B("", (byte)63, 66);
                        encodedLiterals[2] = StringDecoder7.B("", (byte)63, 66);
                        encodedLiterals[3] = StringDecoder7.B("", (byte)63, 66);
                        encodedLiterals[4] = StringDecoder7.C("", (byte)63, 67);
                        encodedLiterals[5] = StringDecoder7.E("", (byte)63, 69);
                        encodedLiterals[6] = StringDecoder7.B("", (byte)63, 66);
                        encodedLiterals[7] = StringDecoder7.C("", (byte)63, 67);
                        encodedLiterals[8] = StringDecoder7.F("", (byte)63, 70);
                        encodedLiterals[9] = StringDecoder7.D("", (byte)63, 68);
                        encodedLiterals[10] = StringDecoder7.B("", (byte)63, 66);
                        encodedLiterals[11] = StringDecoder7.A("", (byte)63, 65);
                        encodedLiterals[12] = StringDecoder7.C("", (byte)63, 67);
                        encodedLiterals[13] = StringDecoder7.A("", (byte)63, 65);
                        encodedLiterals[14] = StringDecoder7.D("", (byte)63, 68);
                        encodedLiterals[15] = StringDecoder7.B("", (byte)63, 66);
                        encodedLiterals[16] = StringDecoder7.E("", (byte)63, 69);
                        encodedLiterals[17] = StringDecoder7.C("", (byte)63, 67);
                        encodedLiterals[18] = StringDecoder7.F("", (byte)63, 70);
                        encodedLiterals[19] = StringDecoder7.C("", (byte)63, 67);
                        encodedLiterals[20] = StringDecoder7.D("", (byte)63, 68);
                        encodedLiterals[21] = StringDecoder7.B("", (byte)63, 66);
                        encodedLiterals[22] = StringDecoder7.B("", (byte)63, 66);
                        encodedLiterals[23] = StringDecoder7.D("", (byte)63, 68);
                        encodedLiterals[24] = StringDecoder7.D("", (byte)63, 68);
                        encodedLiterals[25] = StringDecoder7.D("", (byte)63, 68);
                        encodedLiterals[26] = StringDecoder7.C("", (byte)63, 67);
                        encodedLiterals[27] = StringDecoder7.F("", (byte)63, 70);
                        break;
                    }
                    case 1: {
                        encodedLiterals[0] = StringDecoder7.A("", (byte)63, 65);
                        encodedLiterals[1] = StringDecoder7.C("", (byte)63, 67);
                        encodedLiterals[2] = StringDecoder7.B("", (byte)63, 66);
                        encodedLiterals[3] = StringDecoder7.F("", (byte)63, 70);
                        encodedLiterals[4] = StringDecoder7.A("", (byte)63, 65);
                        encodedLiterals[5] = StringDecoder7.C("", (byte)63, 67);
                        encodedLiterals[6] = StringDecoder7.D("", (byte)63, 68);
                        encodedLiterals[7] = StringDecoder7.B("", (byte)63, 66);
                        encodedLiterals[8] = StringDecoder7.F("", (byte)63, 70);
                        encodedLiterals[9] = StringDecoder7.E("", (byte)63, 69);
                        encodedLiterals[10] = StringDecoder7.E("", (byte)63, 69);
                        encodedLiterals[11] = StringDecoder7.C("", (byte)63, 67);
                        encodedLiterals[12] = StringDecoder7.B("", (byte)63, 66);
                        encodedLiterals[13] = StringDecoder7.C("", (byte)63, 67);
                        encodedLiterals[14] = StringDecoder7.C("", (byte)63, 67);
                        encodedLiterals[15] = StringDecoder7.C("", (byte)63, 67);
                        encodedLiterals[16] = StringDecoder7.E("", (byte)63, 69);
                        encodedLiterals[17] = StringDecoder7.F("", (byte)63, 70);
                        encodedLiterals[18] = StringDecoder7.A("", (byte)63, 65);
                        encodedLiterals[19] = StringDecoder7.B("", (byte)63, 66);
                        encodedLiterals[20] = StringDecoder7.E("", (byte)63, 69);
                        encodedLiterals[21] = StringDecoder7.D("", (byte)63, 68);
                        encodedLiterals[22] = StringDecoder7.F("", (byte)63, 70);
                        encodedLiterals[23] = StringDecoder7.E("", (byte)63, 69);
                        encodedLiterals[24] = StringDecoder7.E("", (byte)63, 69);
                        encodedLiterals[25] = StringDecoder7.F("", (byte)63, 70);
                        encodedLiterals[26] = StringDecoder7.D("", (byte)63, 68);
                        encodedLiterals[27] = StringDecoder7.E("", (byte)63, 69);
                        break;
                    }
                    case 4: {
                        encodedLiterals[0] = StringDecoder7.A("", (byte)63, 65);
                        break;
                    }
                    case 2: {
                        encodedLiterals[0] = StringDecoder7.B("", (byte)63, 66);
                        break;
                    }
                }
            }
        } catch (Throwable throwable) {
            // rethrow lets a checked exception from the crypto calls leave this method even though
            // it has no throws clause.
            throw LegacyAccountImporter.rethrow(throwable);
        }
    }

    /**
     * Bootstrap for each decrypting call site. It finds a static method of this class with the
     * descriptor that StringDecoder7 yields, adapts it with asType to the requested type, and
     * wraps it in a MutableCallSite. CallSiteLinker.site later requires the target type to equal
     * decryptType, so asType must end at exactly (int, long) to String.
     */
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType callSiteType) {
        try {
            return new MutableCallSite(lookup.findStatic(LegacyAccountImporter.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)50, 66), LegacyAccountImporter.class.getClassLoader())).asType(callSiteType));
        } catch (Exception e) {
            // A failed lookup becomes a RuntimeException naming the requested site and type.
            // CallSiteLinker.site then wraps it in BootstrapMethodError, so the siteString helpers
            // can cache it.
            throw new RuntimeException(StringDecoder7.E("", (byte)50, 69) + name + StringDecoder7.B("", (byte)50, 66) + callSiteType.toString(), e);
        }
    }

    /**
     * A generic rethrow: the cast to T is erased, so any Throwable is thrown unchanged. The
     * RuntimeException return type only lets callers write throw rethrow(t); the method never
     * returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    // Looked up by name from bootstrapCallSite; decrypts and caches the constant at the given index.
    private static String a(int caller, long siteKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The DES key is the site key XORed with 0x51 and with the mask that initDecryptTables
        // uses, so each caller's long argument selects its own key.
        long key = 0x51;
        long decryptKey = siteKey ^ key ^ 0x2BFBDF7F471251CEL;
        // Decryption happens once per index. Because the cache is keyed only by index, a later
        // call with the same index but a different key still gets the first result.
        if (decodedLiterals[caller] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception e) {
                // This message is itself decoded through StringDecoder7 and does not carry the
                // caught exception as its cause.
                throw new RuntimeException(StringDecoder7.B("", (byte)37, 66));
            }
            // The key bytes are derived as in initDecryptTables, most significant byte first.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(decryptKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(decryptKey << i * 8 >>> 56);
            }
            // Each decryption builds a fresh Cipher, so calls for different indices do not share
            // cipher state.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, decrypted and read as UTF-8. If decoding or doFinal
            // throws, nothing is cached, so the next call for that index tries again.
            LegacyAccountImporter.decodedLiterals[caller] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedLiterals[caller])), StandardCharsets.UTF_8);
        }
        // The result is read back from the shared cache, so every caller of an index sees the same
        // String instance once it is stored.
        return LegacyAccountImporter.decodedLiterals[caller];
    }

    /**
     * This is the (int, long) to String type that every decrypting call site must have. It matches
     * a()'s parameters and the invokeExact calls in the siteString helpers.
     */
    private static MethodType decryptType() {
        Class<?>[] clsArray = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, clsArray);
    }

    /**
     * Resolves the bootstrap method handle once and caches it in cell 1; its lookup type comes
     * from bootstrapType and matches bootstrapCallSite's parameters. A failed lookup is cached
     * too, so every later call rethrows the same LinkageError instead of retrying.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(LegacyAccountImporter.class, "", LegacyAccountImporter.bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                // Reflective failures are converted by CallSiteLinker.failure into a LinkageError
                // so that the cell, which only stores that type, can hold them.
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(reflectiveOperationException));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        // get() throws the cached error if there is one. The cast assumes the successful value is
        // a MethodHandle, as stored above.
        return (MethodHandle) linked.get();
    }

    /**
     * (Lookup, String, MethodType) to Object is the shape that CallSiteLinker.site passes through
     * invokeWithArguments as lookup, name and type.
     */
    private static MethodType bootstrapType() {
        Class<?>[] clsArray = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, clsArray);
    }

    /**
     * The constructor uses this helper. Each siteString helper links its own cell once: it fetches
     * the bootstrap handle, builds the call site with CallSiteLinker.site, and stores it with
     * keep, storing a LinkageError from either step instead. Cell 0 belongs here, cell 1 to
     * bootstrapHandle, and siteStringN for N of 1 or more uses cell N+1.
     */
    private static String siteString0(int i0, long l1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                // Any LinkageError thrown by bootstrapHandle, including one it had cached earlier,
                // is caught and cached in this cell as well. Whichever thread wins the race in
                // keep decides what every thread uses.
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(LegacyAccountImporter.bootstrapHandle(), MethodHandles.lookup(), "", LegacyAccountImporter.decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the target type to be exactly (int, long) to String, which
            // CallSiteLinker.site has verified. The cast and the int and long arguments give this
            // call the same type.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i0, l1);
        } catch (Throwable e) {
            // A cached linkage error thrown by get(), or any exception from the target, is
            // rethrown unchanged through pass.
            throw CallSiteLinker.pass(e);
        }
    }

    /**
     * Cell 2. Process uses the result as the first argument of the mode lookup.
     */
    private static String siteString1(int i0, long l1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(LegacyAccountImporter.bootstrapHandle(), MethodHandles.lookup(), "", LegacyAccountImporter.decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i0, l1);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    /**
     * Cell 3. Supplies the second argument of the mode lookup.
     */
    private static String siteString2(int i0, long l1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(LegacyAccountImporter.bootstrapHandle(), MethodHandles.lookup(), "", LegacyAccountImporter.decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i0, l1);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    /**
     * Cell 4. Supplies the first argument of the database-name lookup.
     */
    private static String siteString3(int i0, long l1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(LegacyAccountImporter.bootstrapHandle(), MethodHandles.lookup(), "", LegacyAccountImporter.decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i0, l1);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    /**
     * Cell 5. Supplies the second argument of the database-name lookup.
     */
    private static String siteString4(int i0, long l1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.site(LegacyAccountImporter.bootstrapHandle(), MethodHandles.lookup(), "", LegacyAccountImporter.decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i0, l1);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    /**
     * Cell 6. Produces the first mode name, which is compared after the hash -1841605620 matches.
     */
    private static String siteString5(int i0, long l1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.site(LegacyAccountImporter.bootstrapHandle(), MethodHandles.lookup(), "", LegacyAccountImporter.decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i0, l1);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    /**
     * Cell 7. Produces the second mode name, which is compared after the hash 73844866 matches.
     */
    private static String siteString6(int i0, long l1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7, CallSiteLinker.site(LegacyAccountImporter.bootstrapHandle(), MethodHandles.lookup(), "", LegacyAccountImporter.decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i0, l1);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    /**
     * Cell 8. Produces the suffix appended to dbName for the SQLite file.
     */
    private static String siteString7(int i0, long l1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(8, CallSiteLinker.site(LegacyAccountImporter.bootstrapHandle(), MethodHandles.lookup(), "", LegacyAccountImporter.decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i0, l1);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    /**
     * Cell 9. Supplies the argument for the first part of the MySQL address.
     */
    private static String siteString8(int i0, long l1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(9, CallSiteLinker.site(LegacyAccountImporter.bootstrapHandle(), MethodHandles.lookup(), "", LegacyAccountImporter.decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i0, l1);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    /**
     * Cell 10. Produces the literal placed between the two variable parts of the address.
     */
    private static String siteString9(int i0, long l1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(10, CallSiteLinker.site(LegacyAccountImporter.bootstrapHandle(), MethodHandles.lookup(), "", LegacyAccountImporter.decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i0, l1);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    /**
     * Cell 11. Supplies the first argument of the lookup for the last address part.
     */
    private static String siteString10(int i0, long l1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(11, CallSiteLinker.site(LegacyAccountImporter.bootstrapHandle(), MethodHandles.lookup(), "", LegacyAccountImporter.decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i0, l1);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    /**
     * Cell 12. Supplies the second argument of that same lookup.
     */
    private static String siteString11(int i0, long l1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(12, CallSiteLinker.site(LegacyAccountImporter.bootstrapHandle(), MethodHandles.lookup(), "", LegacyAccountImporter.decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i0, l1);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    /**
     * Cell 13. Supplies the argument of the username lookup.
     */
    private static String siteString12(int i0, long l1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(13, CallSiteLinker.site(LegacyAccountImporter.bootstrapHandle(), MethodHandles.lookup(), "", LegacyAccountImporter.decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i0, l1);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    /**
     * Cell 14. Supplies the argument of the password lookup.
     */
    private static String siteString13(int i0, long l1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(14, CallSiteLinker.site(LegacyAccountImporter.bootstrapHandle(), MethodHandles.lookup(), "", LegacyAccountImporter.decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i0, l1);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    /**
     * Cell 15. Supplies the argument of the readBoolean call that yields useSSL.
     */
    private static String siteString14(int i0, long l1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(15, CallSiteLinker.site(LegacyAccountImporter.bootstrapHandle(), MethodHandles.lookup(), "", LegacyAccountImporter.decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i0, l1);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    /**
     * Cell 16. Supplies the argument of the readBoolean call that yields verifyServerCert.
     */
    private static String siteString15(int i0, long l1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(16, CallSiteLinker.site(LegacyAccountImporter.bootstrapHandle(), MethodHandles.lookup(), "", LegacyAccountImporter.decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i0, l1);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    /**
     * Cell 17. Supplies the argument of the readBoolean call that yields caching_sha2_password.
     */
    private static String siteString16(int i0, long l1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(17, CallSiteLinker.site(LegacyAccountImporter.bootstrapHandle(), MethodHandles.lookup(), "", LegacyAccountImporter.decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i0, l1);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    /**
     * Cell 18. Produces the name of the property that always carries useSSL.
     */
    private static String siteString17(int i0, long l1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(18, CallSiteLinker.site(LegacyAccountImporter.bootstrapHandle(), MethodHandles.lookup(), "", LegacyAccountImporter.decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i0, l1);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    /**
     * Cell 19. Produces the name of the property added when verification is off.
     */
    private static String siteString18(int i0, long l1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(19, CallSiteLinker.site(LegacyAccountImporter.bootstrapHandle(), MethodHandles.lookup(), "", LegacyAccountImporter.decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i0, l1);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    /**
     * Cell 20. Produces the name of the property added when the caching flag is set.
     */
    private static String siteString19(int i0, long l1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(20, CallSiteLinker.site(LegacyAccountImporter.bootstrapHandle(), MethodHandles.lookup(), "", LegacyAccountImporter.decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i0, l1);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    /**
     * Cell 21. Produces the message prefix for the unknown-mode exception.
     */
    private static String siteString20(int i0, long l1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(21, CallSiteLinker.site(LegacyAccountImporter.bootstrapHandle(), MethodHandles.lookup(), "", LegacyAccountImporter.decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i0, l1);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    /**
     * Cell 22. Supplies the argument of the searchValue lookup.
     */
    private static String siteString21(int i0, long l1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(22, CallSiteLinker.site(LegacyAccountImporter.bootstrapHandle(), MethodHandles.lookup(), "", LegacyAccountImporter.decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i0, l1);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    /**
     * Cell 23. Supplies the argument of the lookup for the idColumnIndex slot.
     */
    private static String siteString22(int i0, long l1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(23, CallSiteLinker.site(LegacyAccountImporter.bootstrapHandle(), MethodHandles.lookup(), "", LegacyAccountImporter.decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i0, l1);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    /**
     * Cell 24. Supplies the argument of the lookup for the pinColumnIndex slot.
     */
    private static String siteString23(int i0, long l1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(24, CallSiteLinker.site(LegacyAccountImporter.bootstrapHandle(), MethodHandles.lookup(), "", LegacyAccountImporter.decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i0, l1);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    /**
     * Cell 25. Supplies the argument of the lookup for the emailColumnIndex slot.
     */
    private static String siteString24(int i0, long l1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(25, CallSiteLinker.site(LegacyAccountImporter.bootstrapHandle(), MethodHandles.lookup(), "", LegacyAccountImporter.decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i0, l1);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    /**
     * Cell 26. Supplies the argument of the lookup for the statusColumnIndex slot.
     */
    private static String siteString25(int i0, long l1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(26, CallSiteLinker.site(LegacyAccountImporter.bootstrapHandle(), MethodHandles.lookup(), "", LegacyAccountImporter.decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i0, l1);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    /**
     * Cell 27. Supplies the argument of the lookup for the flagsIntMask slot.
     */
    private static String siteString26(int i0, long l1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(27, CallSiteLinker.site(LegacyAccountImporter.bootstrapHandle(), MethodHandles.lookup(), "", LegacyAccountImporter.decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i0, l1);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    /**
     * Cell 28, the highest index the 29-slot array allows. Supplies the argument of the lookup for
     * the resultIndexInt slot.
     */
    private static String siteString27(int i0, long l1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(28, CallSiteLinker.site(LegacyAccountImporter.bootstrapHandle(), MethodHandles.lookup(), "", LegacyAccountImporter.decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i0, l1);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    // Caches each lazily linked call site or handle together with any linkage error.
    private static final class CallSiteLinker {
        /**
         * The array has 29 slots: 0 and 2 through 28 for the siteString helpers, and 1 for the
         * bootstrap handle. A slot goes from null to its first stored cell and is never reset.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(29);
        /**
         * As keep is called in this class, a successful link stores a null error and a failed one
         * stores a null value.
         */
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * The first writer wins, because compareAndSet only succeeds on an empty slot. The
         * returned cell is whatever the slot holds afterwards, so two threads linking the same
         * slot share one result, which may be the other thread's error.
         */
        static CallSiteLinker keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return cells.get(index);
        }

        /**
         * get() rethrows the stored error on every call, so a failed link stays failed for the
         * life of the class.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs a bootstrap with lookup, name and type, then checks that the result is a CallSite
         * whose target type equals arguments[2]. Errors pass through unchanged. Any other
         * throwable, including the ClassCastException and WrongMethodTypeException raised here, is
         * wrapped in BootstrapMethodError, which the siteString helpers catch as a LinkageError.
         */
        static Object site(MethodHandle bootstrap, Object ... arguments) {
            try {
                Object sites = bootstrap.invokeWithArguments(arguments);
                if (!(sites instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)sites).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return sites;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters and a Lookup first. It passes the
         * bootstrap's result through an identity handle for the class in arguments[2], which
         * converts the result to that type. Errors are wrapped in the same way as in site.
         */
        static Object constant(MethodHandle bootstrap, Object ... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Turns a reflective lookup failure into a LinkageError. A LinkageError cause is returned
         * as is. Otherwise IllegalAccessException maps to IllegalAccessError,
         * NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to NoSuchFieldError,
         * and anything else to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            IncompatibleClassChangeError error = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                error = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // The cause is the exception's own cause when it has one and the exception itself
            // otherwise, so the stack trace keeps the underlying reason.
            error.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return error;
        }

        /**
         * Works like the outer rethrow: it lets the siteString helpers throw any Throwable from
         * invokeExact or get without declaring it, and it never returns.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
