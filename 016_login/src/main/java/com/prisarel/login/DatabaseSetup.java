/*
 * Runs a one-time table upgrade for the login accounts table. setup calls setupDatabase and turns
 * any throwable into a fatal exit. setupDatabase first checks that the table exists and that
 * verifyEntry finds an expected value in it for the configured database type. It then reshuffles
 * table names, calls createTables, and runs one formatted statement that pairs an 11-name old
 * column list with an 11-name new column list. Every literal it uses comes from a decryptSiteN
 * helper, which links a cached call site to the per-index decryptor a. That decryptor depends on
 * the static block having filled fileDefaultFlag first.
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
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * All state is static and is written only by the static initializer and the lazy caches, so the
 * class is used without creating instances.
 */
public class DatabaseSetup {

    private static long site20Key;
    private static int noMatchResult;
    private static int site15Index;
    private static int site0IndexMask;
    private static long site34KeyMask;
    private static long site33Key;
    private static long keyLongD;
    private static int valueMatchResult;
    private static int site23Index;
    private static int encryptedCount;
    private static int site38Index;
    private static int site16Index;
    private static int site20Index;
    private static int copyQueryArgCount;
    private static int site19Index;
    private static long maskY;
    private static int site14Index;
    private static int site18Index;
    private static long site21KeyMask;
    private static int tenthNewColumnSlot;
    private static int site29Index;
    private static int rowMatchResult;
    private static int site25Index;
    private static long site14KeyMask;
    private static int deleteCodeA;
    private static long existsFlagA;
    private static int decryptedCount;
    private static int reloadFlag;
    private static int site40Index;
    private static long site35Key;
    private static int loadedFlagB;
    private static int keyCodeE;
    private static long keyLongA;
    private static int fifthNewColumnSlot;
    private static int keyCodeA;
    private static long site40Key;
    private static long site32Key;
    private static int seventhNewColumnSlot;
    /**
     * Holds 41 encoded entries filled by initStrings; a decodes entry i as Base64 before
     * decrypting it, so each slot must be valid Base64 text.
     */
    private static String[] fileDefaultFlag;
    private static long site27Key;
    private static int site0Index;
    /**
     * Used as the key argument for the fatal-error message built in setup.
     */
    private static long encodedStrings;
    private static long site26Key;
    private static long site30Key;
    private static long site13Key;
    private static int site27Index;
    private static long site23KeyMask;
    private static int keyLongI;
    /**
     * Set inside initStrings and XORed with a fixed constant to form that method's 64-bit key.
     */
    private static long file;
    private static int saveResultA;
    private static int keyLongE;
    private static long value;
    private static int containsFlagC;
    private static int keyLongB;
    private static int site33Index;
    private static long site15Key;
    private static long site39Key;
    private static long site18Key;
    private static long site13KeyMask;
    private static int site13Index;
    private static int site12Index;
    private static int deleteResultB;
    private static long site11Key;
    private static long site25KeyMask;
    private static int containsFlagB;
    private static long site19Key;
    private static long site30KeyMask;
    private static int eleventhNewColumnSlot;
    private static int keyCodeD;
    private static int site17Index;
    private static long site16Key;
    private static int keyLongH;
    private static long site25Key;
    private static int loadedFlagA;
    private static long reloadResult;
    private static long site24KeyMask;
    private static int mysqlQueryArgCount;
    private static long ensureFlagA;
    private static int fourthNewColumnSlot;
    private static long site22KeyMask;
    private static int secondNewColumnSlot;
    private static int containsFlagA;
    private static int keyMaskC;
    private static long keyMaskA;
    private static int createdResult;
    private static int deleteCodeB;
    private static int site32Index;
    private static int eighthNewColumnSlot;
    private static int keyCodeC;
    private static int site36Index;
    private static int elapsedFormatArg;
    private static long site28Key;
    private static long site12Key;
    private static int cacheSize;
    private static long keyLongF;
    private static long keyLowA;
    /**
     * One cache slot per entry of fileDefaultFlag; a null slot means that index has not been
     * decrypted yet, and a fills it on first use.
     */
    private static String[] decryptedStrings;
    private static long site38Key;
    private static long site37Key;
    private static int site22Index;
    private static long site35KeyMask;
    private static int fileLoadFlag;
    /**
     * Assigned last in the static block because decrypting it needs both arrays and the encoded
     * entries to be in place.
     */
    private static final String header;
    private static int keyLongJ;
    private static int formatArgCount;
    private static long site18KeyMask;
    private static long site36Key;
    private static int keyMaskB;
    private static long keyLongG;
    private static int stringsSize;
    private static long site15KeyMask;
    private static long site21Key;
    private static long site24Key;
    private static int keyLongC;
    private static int secondFormatArgSlot;
    private static long site14Key;
    private static long site32KeyMask;
    private static int site21Index;
    private static int sixthNewColumnSlot;
    private static int site29IndexMask;
    private static long ensureDefault;
    private static int checkTableNameArgCount;
    private static long site19KeyMask;
    private static long deleteResultA;
    private static long site0Key;
    private static long site23Key;
    private static int site37IndexMask;
    private static int site28Index;
    private static int sqliteQueryArgCount;
    private static int site26Index;
    private static int renameTableNameArgCount;
    private static int site37Index;
    private static int ninthNewColumnSlot;
    private static int site34Index;
    private static int site36IndexMask;
    private static long site34Key;
    /**
     * Every term starts from 0, so this evaluates to 0; field initializers run before the static
     * block, so the value is ready before setup can call decryptSite31 with it.
     */
    private static int site31Index = (0 >>> 200 | 0 << -200) & ~0;
    private static int site35Index;
    private static long keyCodeB;
    private static long site17Key;
    private static int firstNewColumnSlot;
    private static int tableNameArgCount;
    private static int site28IndexMask;
    private static long reloadResultB;
    private static int firstFormatArgSlot;
    private static int oldColumnCount;
    private static int thirdOldColumnSlot;
    private static int site39Index;
    private static int site24Index;
    private static int site30Index;
    private static long site29Key;
    private static long site22Key;
    private static int thirdNewColumnSlot;

    static {
        // The statements below must keep their order: the two arrays are sized from decryptedCount
        // and encryptedCount, initStrings writes into fileDefaultFlag, and only then can header be
        // decrypted.
        encodedStrings = Long.reverse(-9124280469836001077L);
        // Integer.reverse(0) is 0, so setupDatabase passes an empty Object array when it decodes
        // the table name.
        tableNameArgCount = Integer.reverse(0);
        // Integer.reverse mirrors the 32 bits, and MIN_VALUE has only bit 31 set, so the result is
        // 1: the index decryptSite1 passes on for the first log line.
        fileLoadFlag = Integer.reverse(Integer.MIN_VALUE);
        keyLongA = Long.reverse(-2783212194498342709L);
        ensureFlagA = Long.reverse(6341068275337658368L);
        // The form x >>> n | x << -n rotates x right by n mod 32, because int shifts use only the
        // low five bits of the count. Here 99 mod 32 = 3, so 16 rotated right by 3 gives 2.
        keyLongB = 16 >>> 99 | 16 << -99;
        value = Long.reverse(-2783212194498342709L);
        reloadResult = Long.reverse(6341068275337658368L);
        // ~147 + 1 equals -147, the same rotate form. 147 mod 32 = 19 and 1572864 = 3·2^19, so the
        // value is 3; the & ~0 changes nothing.
        saveResultA = (1572864 >>> 147 | 1572864 << ~147 + 1) & ~0;
        // Rotating -1 (all bits set) leaves -1, so masking with it later keeps the other operand
        // unchanged: saveResultA & keyCodeA stays 3.
        keyCodeA = -1 >>> 173 | -1 << -173;
        keyMaskA = Long.reverse(-9124280469836001077L);
        // 166 mod 32 = 6, and 256 rotated right by 6 gives 4, the index used for the fourth line
        // of the first banner.
        keyMaskB = 256 >>> 166 | 256 << -166;
        keyCodeB = Long.reverse(-9124280469836001077L);
        // -1610612736 is 0xA0000000 (bits 31 and 29); reversed, this becomes bits 0 and 2, which
        // is 5, the index for the first line of the second banner.
        keyMaskC = Integer.reverse(-1610612736);
        keyLowA = Long.reverse(-2783212194498342709L);
        existsFlagA = Long.reverse(6341068275337658368L);
        reloadFlag = Integer.reverse(1610612736);
        ensureDefault = Long.reverse(-9124280469836001077L);
        // 45 mod 32 = 13 and 57344 = 7·2^13, so this is 7; ANDed with containsFlagA (-1) the index
        // for decryptSite7 stays 7.
        createdResult = 57344 >>> 45 | 57344 << -45;
        containsFlagA = (-1 >>> 184 | -1 << ~184 + 1) & ~0;
        reloadResultB = Long.reverse(-9124280469836001077L);
        keyCodeC = Integer.reverse(268435456);
        keyLongD = Long.reverse(-2783212194498342709L);
        maskY = Long.reverse(6341068275337658368L);
        renameTableNameArgCount = 0 >>> 49 | 0 << ~49 + 1;
        // 1073741826 is 0x40000002; a right rotation by 62 mod 32 = 30 gives 9, and the AND with
        // deleteCodeB (-1) keeps 9 for the suffix that names the second table.
        keyLongE = 1073741826 >>> 62 | 1073741826 << ~62 + 1;
        deleteCodeB = -1 >>> 105 | -1 << -105;
        deleteResultA = Long.reverse(-9124280469836001077L);
        deleteCodeA = 81920 >>> 45 | 81920 << ~45 + 1;
        keyLongF = Long.reverse(-2783212194498342709L);
        keyLongG = Long.reverse(6341068275337658368L);
        // 178 mod 32 = 18 and 2883584 = 11·2^18, so the old column array has 11 slots. The eleven
        // slot fields after it evaluate to 0 through 10, each used once.
        oldColumnCount = (2883584 >>> 178 | 2883584 << ~178 + 1) & ~0;
        keyLongC = Integer.reverse(0);
        deleteResultB = Integer.reverse(Integer.MIN_VALUE);
        // 127 mod 32 = 31, and rotating 1 right by 31 moves it to bit 1, giving slot 2.
        thirdOldColumnSlot = (1 >>> 127 | 1 << -127) & ~0;
        loadedFlagB = 201326592 >>> 58 | 201326592 << -58;
        loadedFlagA = Integer.reverse(536870912);
        containsFlagB = 671088640 >>> 123 | 671088640 << -123;
        containsFlagC = 3072 >>> 41 | 3072 << -41;
        keyCodeD = (29360128 >>> 22 | 29360128 << -22) & ~0;
        keyLongH = 262144 >>> 207 | 262144 << -207;
        keyLongI = (536870913 >>> 125 | 536870913 << ~125 + 1) & ~0;
        keyCodeE = Integer.reverse(1342177280);
        // -805306368 is 0xD0000000 (bits 31, 30, 28); reversed, this becomes bits 0, 1 and 3,
        // which is 11, so the new column array also has 11 slots and matches the old one in
        // length.
        keyLongJ = Integer.reverse(-805306368);
        firstNewColumnSlot = Integer.reverse(0);
        // cacheSize reverses to 11 and stringsSize reverses -1 to -1, so cacheSize & stringsSize
        // gives 11 for decryptSite11.
        cacheSize = Integer.reverse(-805306368);
        stringsSize = Integer.reverse(-1);
        site11Key = Long.reverse(-9124280469836001077L);
        site12Index = Integer.reverse(805306368);
        site12Key = Long.reverse(-9124280469836001077L);
        secondNewColumnSlot = Integer.reverse(Integer.MIN_VALUE);
        site13Index = 1744830464 >>> 59 | 1744830464 << ~59 + 1;
        site13Key = Long.reverse(-2783212194498342709L);
        site13KeyMask = Long.reverse(6341068275337658368L);
        site14Index = Integer.reverse(1879048192);
        site14Key = Long.reverse(-2783212194498342709L);
        site14KeyMask = Long.reverse(6341068275337658368L);
        thirdNewColumnSlot = 8192 >>> 236 | 8192 << -236;
        site15Index = Integer.reverse(-268435456);
        site15Key = Long.reverse(-2783212194498342709L);
        site15KeyMask = Long.reverse(6341068275337658368L);
        site16Index = 1073741824 >>> 186 | 1073741824 << -186;
        site16Key = Long.reverse(-9124280469836001077L);
        fourthNewColumnSlot = Integer.reverse(-1073741824);
        site17Index = Integer.reverse(-2013265920);
        site17Key = Long.reverse(-9124280469836001077L);
        site18Index = Integer.reverse(1207959552);
        site18Key = Long.reverse(-2783212194498342709L);
        site18KeyMask = Long.reverse(6341068275337658368L);
        fifthNewColumnSlot = (134217728 >>> 121 | 134217728 << -121) & ~0;
        sixthNewColumnSlot = 1310720 >>> 178 | 1310720 << -178;
        site19Index = Integer.reverse(-939524096);
        site19Key = Long.reverse(-2783212194498342709L);
        site19KeyMask = Long.reverse(6341068275337658368L);
        site20Index = 1310720 >>> 80 | 1310720 << ~80 + 1;
        site20Key = Long.reverse(-9124280469836001077L);
        seventhNewColumnSlot = Integer.reverse(1610612736);
        site21Index = Integer.reverse(-1476395008);
        site21Key = Long.reverse(-2783212194498342709L);
        site21KeyMask = Long.reverse(6341068275337658368L);
        site22Index = (90112 >>> 12 | 90112 << -12) & ~0;
        site22Key = Long.reverse(-2783212194498342709L);
        site22KeyMask = Long.reverse(6341068275337658368L);
        eighthNewColumnSlot = 114688 >>> 238 | 114688 << ~238 + 1;
        site23Index = Integer.reverse(-402653184);
        site23Key = Long.reverse(-2783212194498342709L);
        site23KeyMask = Long.reverse(6341068275337658368L);
        site24Index = Integer.reverse(402653184);
        site24Key = Long.reverse(-2783212194498342709L);
        site24KeyMask = Long.reverse(6341068275337658368L);
        ninthNewColumnSlot = (1024 >>> 39 | 1024 << ~39 + 1) & ~0;
        tenthNewColumnSlot = (150994944 >>> 120 | 150994944 << ~120 + 1) & ~0;
        eleventhNewColumnSlot = 163840 >>> 14 | 163840 << ~14 + 1;
        site25Index = (13107200 >>> 211 | 13107200 << -211) & ~0;
        site25Key = Long.reverse(-2783212194498342709L);
        site25KeyMask = Long.reverse(6341068275337658368L);
        site26Index = 52 >>> 129 | 52 << -129;
        site26Key = Long.reverse(-9124280469836001077L);
        // 253 mod 32 = 29, and rotating 2^30 right by 29 gives 2: one format argument per column
        // list. The two slot fields after it evaluate to 0 and 1.
        formatArgCount = (1073741824 >>> 253 | 1073741824 << -253) & ~0;
        firstFormatArgSlot = (0 >>> 198 | 0 << -198) & ~0;
        site27Index = (1610612739 >>> 125 | 1610612739 << -125) & ~0;
        site27Key = Long.reverse(-9124280469836001077L);
        secondFormatArgSlot = 8192 >>> 173 | 8192 << -173;
        site28Index = Integer.reverse(939524096);
        site28IndexMask = (-1 >>> 14 | -1 << -14) & ~0;
        site28Key = Long.reverse(-9124280469836001077L);
        copyQueryArgCount = (0 >>> 112 | 0 << ~112 + 1) & ~0;
        site29Index = Integer.reverse(-1207959552);
        site29IndexMask = Integer.reverse(-1);
        site29Key = Long.reverse(-9124280469836001077L);
        // Reversing 0xC0000000 gives 3, the second argument passed to stopwatch.format with
        // TimeUnit.SECONDS.
        elapsedFormatArg = Integer.reverse(-1073741824);
        site30Index = 1006632960 >>> 89 | 1006632960 << ~89 + 1;
        site30Key = Long.reverse(-2783212194498342709L);
        site30KeyMask = Long.reverse(6341068275337658368L);
        checkTableNameArgCount = Integer.reverse(0);
        site32Index = Integer.reverse(-134217728);
        site32Key = Long.reverse(-2783212194498342709L);
        site32KeyMask = Long.reverse(6341068275337658368L);
        site33Index = 33554432 >>> 244 | 33554432 << -244;
        site33Key = Long.reverse(-9124280469836001077L);
        sqliteQueryArgCount = 0 >>> 72 | 0 << -72;
        site35Index = (2162688 >>> 112 | 2162688 << -112) & ~0;
        site35Key = Long.reverse(-2783212194498342709L);
        site35KeyMask = Long.reverse(6341068275337658368L);
        site34Index = 142606336 >>> 22 | 142606336 << -22;
        site34Key = Long.reverse(-2783212194498342709L);
        site34KeyMask = Long.reverse(6341068275337658368L);
        rowMatchResult = 8 >>> 99 | 8 << ~99 + 1;
        site36Index = Integer.reverse(-1006632960);
        site36IndexMask = -1 >>> 141 | -1 << -141;
        site36Key = Long.reverse(-9124280469836001077L);
        site37Index = (1179648 >>> 111 | 1179648 << -111) & ~0;
        site37IndexMask = -1 >>> 233 | -1 << -233;
        site37Key = Long.reverse(-9124280469836001077L);
        mysqlQueryArgCount = 0 >>> 150 | 0 << -150;
        site38Index = (592 >>> 132 | 592 << ~132 + 1) & ~0;
        site38Key = Long.reverse(-9124280469836001077L);
        site39Index = 1610612738 >>> 28 | 1610612738 << -28;
        site39Key = Long.reverse(-9124280469836001077L);
        valueMatchResult = (33554432 >>> 25 | 33554432 << ~25 + 1) & ~0;
        site40Index = Integer.reverse(-469762048);
        site40Key = Long.reverse(-9124280469836001077L);
        noMatchResult = 0 >>> 222 | 0 << ~222 + 1;
        // 136 mod 32 = 8 and 10496 is 0x2900, so rotating right by 8 gives 41. The next line also
        // yields 41 (10747904 = 41·2^18), so the cache and the encoded array have equal lengths.
        decryptedCount = 10496 >>> 136 | 10496 << ~136 + 1;
        encryptedCount = 10747904 >>> 114 | 10747904 << -114;
        // 335544320 has bits 28 and 26 set; reversed, these become bits 3 and 5, which is 40.
        // Masked with -1 this is still 40, the last valid slot, used for header.
        site0Index = Integer.reverse(335544320);
        site0IndexMask = (-1 >>> 46 | -1 << ~46 + 1) & ~0;
        site0Key = Long.reverse(-9124280469836001077L);
        // The arrays must exist before initStrings writes fileDefaultFlag and before any
        // decryptSite call reaches a, or those writes would fail with NullPointerException.
        decryptedStrings = new String[decryptedCount];
        fileDefaultFlag = new String[encryptedCount];
        initStrings();
        header = decryptSite0(site0Index & site0IndexMask, site0Key);
    }

    /**
     * Runs the upgrade in fixed stages: two guard checks that return quietly, a banner log, table
     * name handling, table creation, the single copy statement, and a timing log. SQLException and
     * anything thrown by the helpers propagate to setup.
     */
    private static void setupDatabase(DatabaseAccess database, ConfigSection config) throws SQLException {
        SqlExecutor sqlExecutor = database.getSettings();
        // When the source table is missing, the method returns before the stopwatch starts and
        // before any logging, so a fresh install does no work here.
        if (!DatabaseHelper.tableExists(sqlExecutor, PluginSettings.keyLongA.decode(new Object[tableNameArgCount]))) {
            return;
        }

        DatabaseSettingsFactory type = sqlExecutor.getDataSource();
        // A false result, meaning no matching row was found, also ends the method quietly. An
        // unsupported database type throws instead, and setup treats that as fatal.
        if (!verifyEntry(sqlExecutor, type)) {
            return;
        }

        // Started only after both guards pass, so the logged duration covers just the renaming,
        // creation and copy steps.
        Stopwatch stopwatch = new Stopwatch();

        // Exactly one of two four-line banners is logged. The indices traced from the static block
        // are 1, 2, 3, 4 for the first branch and 5, 6, 7, 8 for the second.
        if (MessageSender.isEnabled()) {
            Logger2.log(decryptSite1(fileLoadFlag, keyLongA ^ ensureFlagA));
            Logger2.log(decryptSite2(keyLongB, value ^ reloadResult));
            Logger2.log(decryptSite3(saveResultA & keyCodeA, keyMaskA));
            Logger2.log(decryptSite4(keyMaskB, keyCodeB));
        } else {
            Logger2.log(decryptSite5(keyMaskC, keyLowA ^ existsFlagA));
            Logger2.log(decryptSite6(reloadFlag, DatabaseSetup.ensureDefault));
            Logger2.log(decryptSite7(createdResult & containsFlagA, reloadResultB));
            Logger2.log(decryptSite8(keyCodeC, keyLongD ^ maskY));
        }

        // Decoded again with another zero-length argument array, giving the same base name as the
        // guard check; the two suffixes below are appended to it.
        String tableAccounts = PluginSettings.keyLongA.decode(new Object[renameTableNameArgCount]);
        String tempAccounts = tableAccounts + decryptSite9(keyLongE & deleteCodeB, deleteResultA);

        // The extra pair of calls runs only when the suffixed name already exists. The first call
        // involves tableAccounts and a second suffix from index 10; the second puts tempAccounts
        // first and tableAccounts second, before the unconditional call below reverses that pair.
        if (DatabaseHelper.tableExists(sqlExecutor, tempAccounts)) {
            String oldTempAccounts = tableAccounts + decryptSite10(deleteCodeA, keyLongF ^ keyLongG);
            FatalErrorHandler.logMessage(sqlExecutor, tableAccounts, oldTempAccounts);
            FatalErrorHandler.logMessage(sqlExecutor, tempAccounts, tableAccounts);
        }

        // Always runs, with tableAccounts first and tempAccounts second, so the copy statement
        // below can refer to both names.
        FatalErrorHandler.logMessage(sqlExecutor, tableAccounts, tempAccounts);

        // Must come after the name handling and before the copy statement, which needs the newly
        // created table to exist.
        database.createTables();

        // Slots 0 to 10 are each assigned once below, from ClassRef field names; leaving a slot
        // unset would put the text "null" into the joined list.
        String[] oldTableColumns = new String[oldColumnCount];
        oldTableColumns[keyLongC] = ClassRef.decryptedCache.getName();
        oldTableColumns[deleteResultB] = ClassRef.fileDefaultFlag.getName();
        oldTableColumns[thirdOldColumnSlot] = ClassRef.file.getName();
        oldTableColumns[loadedFlagB] = ClassRef.fileLoadFlag.getName();
        oldTableColumns[loadedFlagA] = ClassRef.ensureFlagA.getName();
        oldTableColumns[containsFlagB] = ClassRef.keyLongB.getName();
        oldTableColumns[containsFlagC] = ClassRef.value.getName();
        oldTableColumns[keyCodeD] = ClassRef.reloadResult.getName();
        oldTableColumns[keyLongH] = ClassRef.saveResultA.getName();
        oldTableColumns[keyLongI] = ClassRef.keyCodeA.getName();
        oldTableColumns[keyCodeE] = ClassRef.keyMaskA.getName();

        // Seven slots come from config lookups, each with two decrypted arguments, and slots 4, 8,
        // 9 and 10 reuse the same ClassRef names as the old list's slots 4, 8, 9 and 10.
        String[] newTableColumns = new String[keyLongJ];
        newTableColumns[firstNewColumnSlot] = config.getString(decryptSite11(cacheSize & stringsSize, site11Key),
                decryptSite12(site12Index, site12Key));
        newTableColumns[secondNewColumnSlot] = config.getString(decryptSite13(site13Index, site13Key ^ site13KeyMask),
                decryptSite14(site14Index, site14Key ^ site14KeyMask));
        newTableColumns[thirdNewColumnSlot] = config.getString(decryptSite15(site15Index, site15Key ^ site15KeyMask),
                decryptSite16(site16Index, site16Key));
        newTableColumns[fourthNewColumnSlot] = config.getString(decryptSite17(site17Index, site17Key),
                decryptSite18(site18Index, site18Key ^ site18KeyMask));
        newTableColumns[fifthNewColumnSlot] = ClassRef.ensureFlagA.getName();
        newTableColumns[sixthNewColumnSlot] = config.getString(decryptSite19(site19Index, site19Key ^ site19KeyMask),
                decryptSite20(site20Index, site20Key));
        newTableColumns[seventhNewColumnSlot] = config.getString(decryptSite21(site21Index, site21Key ^ site21KeyMask),
                decryptSite22(site22Index, site22Key ^ site22KeyMask));
        newTableColumns[eighthNewColumnSlot] = config.getString(decryptSite23(site23Index, site23Key ^ site23KeyMask),
                decryptSite24(site24Index, site24Key ^ site24KeyMask));
        newTableColumns[ninthNewColumnSlot] = ClassRef.saveResultA.getName();
        newTableColumns[tenthNewColumnSlot] = ClassRef.keyCodeA.getName();
        newTableColumns[eleventhNewColumnSlot] = ClassRef.keyMaskA.getName();

        // Built as text from index 25, the base table name, text from index 26, and the suffixed
        // name. The result is then used as a String.format template, so it must hold exactly the
        // specifiers for the two joined lists.
        String sqlCopyOldTable = decryptSite25(site25Index, site25Key ^ site25KeyMask) + tableAccounts
                + decryptSite26(site26Index, site26Key) + tempAccounts;
        // Two slots: position 0 gets the joined old list and position 1 the joined new list. If
        // there are fewer arguments than specifiers, String.format throws
        // MissingFormatArgumentException.
        Object[] formatArgs = new Object[formatArgCount];
        // String.join keeps array order, so the order of slots 0 to 10 set above is the order of
        // names in the generated statement.
        formatArgs[firstFormatArgSlot] = String.join(decryptSite27(site27Index, site27Key), oldTableColumns);
        formatArgs[secondFormatArgSlot] = String.join(decryptSite28(site28Index & site28IndexMask, site28Key), newTableColumns);
        // The statement runs with an empty parameter array (copyQueryArgCount is 0), so every
        // value is already inlined by String.format.
        sqlExecutor.executeVoid(String.format(sqlCopyOldTable, formatArgs), new Object[copyQueryArgCount]);

        // The elapsed time sits between texts from indices 29 and 30. This line is reached only
        // when every earlier step succeeded.
        Logger2.log(decryptSite29(site29Index & site29IndexMask, site29Key) + stopwatch.format(TimeUnit.SECONDS, elapsedFormatArg) + decryptSite30(site30Index, site30Key ^ site30KeyMask));
    }

    /**
     * The public entry point. It catches Throwable, so SQL failures, linkage errors from the
     * call-site cache and decryption failures all go to exitWithError instead of reaching the
     * caller.
     */
    public static void setup(DatabaseAccess manager, ConfigSection config) {
        try {
            setupDatabase(manager, config);
        } catch (Throwable throwable) {
            // site31Index is 0, so the fatal message comes from the first encoded entry, decrypted
            // with encodedStrings as its key.
            FatalErrorHandler.exitWithError(decryptSite31(site31Index, encodedStrings), throwable);
        }
    }

    /**
     * Returns true on the first row whose chosen column equals an expected decrypted value, and
     * false after all rows are read without a match. SQLITE and H2 share one query form and MYSQL
     * uses another.
     */
    private static boolean verifyEntry(SqlExecutor sqlExecutor, DatabaseSettingsFactory type) throws SQLException {
        // Decoded with a zero-length argument array, like the other two lookups of the same name,
        // and inserted between a fixed prefix and suffix in the query text.
        String tableName = PluginSettings.keyLongA.decode(new Object[checkTableNameArgCount]);
        // Switching on a null enum value throws NullPointerException before any case is chosen;
        // setup turns that into a fatal exit as well.
        switch (type) {
            case SQLITE:
            case H2: {
                // The try-with-resources closes the statement wrapper on every exit, including the
                // early return true inside the loop.
                try (StatementResultSet query = sqlExecutor.query(decryptSite32(site32Index, site32Key ^ site32KeyMask) + tableName + decryptSite33(site33Index, site33Key), new Object[sqliteQueryArgCount])) {
                    ResultSet resultSet = query.executeQuery();
                    while (resultSet.next()) {
                        // The column is read by a decrypted name (index 35); this name is
                        // decrypted again on every row, and later rows are served from the
                        // decryptedStrings cache.
                        String row = resultSet.getString(decryptSite35(site35Index, site35Key ^ site35KeyMask));
                        if (row.equals(decryptSite34(site34Index, site34Key ^ site34KeyMask))) {
                            return true;
                        }
                    }
                }
                // Reached when the loop ends with no match, so control falls to the final return
                // false.
                break;
            }
            case MYSQL: {
                // Both indices are masked with -1 fields, so the mask leaves them unchanged; the
                // query again binds no parameters.
                try (StatementResultSet query = sqlExecutor.query(decryptSite36(site36Index & site36IndexMask, site36Key) + tableName + decryptSite37(site37Index & site37IndexMask, site37Key), new Object[mysqlQueryArgCount])) {
                    ResultSet resultSet = query.executeQuery();
                    while (resultSet.next()) {
                        String row = resultSet.getString(decryptSite38(site38Index, site38Key));
                        // The decrypted constant is the receiver here, so a SQL NULL read as a
                        // null row compares false instead of throwing.
                        if (decryptSite39(site39Index, site39Key).equals(row)) {
                            return true;
                        }
                    }
                }
                break;
            }
            default:
                // Any enum constant besides the three handled ones ends up here; the message is
                // decrypted text followed by the constant's name.
                throw new IllegalArgumentException(decryptSite40(site40Index, site40Key) + type);
        }
        // Shared exit for both handled branches when no row matched; setupDatabase then returns
        // without changes.
        return false;
    }

    /**
     * Fills all 41 slots of fileDefaultFlag with encoded text. Any failure, checked or not, is
     * rethrown unchanged through rethrow, which turns it into an ExceptionInInitializerError for
     * the class.
     */
    private static void initStrings() {
        try {
            file = -3240297967867918693L;
            // Forms a 64-bit key by the same XOR constant that a uses, so this key matches what a
            // would derive for the same input.
            final long l = file ^ 0xE4B11C2A21214EFAL;
            final Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // The loop copies the long into bytes, most significant byte first: shifting left by
            // 8·i and then unsigned right by 56 isolates byte i. For example, 0x0102030405060708
            // becomes 01 02 03 04 05 06 07 08, the 8 bytes DESKeySpec needs.
            final byte[] array = new byte[8];
            array[0] = (byte) (l >>> 56);
            for (int i = 1; i < 8; ++i) {
                array[i] = (byte) (l << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            final int length = 1;
            // With length fixed at 1, the loop body runs once with j = 0, so only the first case
            // assigns values.
            for (int j = 0; j < length; ++j) {
                switch (j) {
                    case 0: {
                        // Each slot gets a StringDecoder7 result chosen by method letter and code.
                        // The order must stay as written, because a reads slot i for index i.
                        fileDefaultFlag[0] = StringDecoder7.B("", (byte) 0x32, 66);
                        fileDefaultFlag[1] = StringDecoder7.B("", (byte) 0x32, 66);
                        fileDefaultFlag[2] = StringDecoder7.D("", (byte) 0x32, 68);
                        fileDefaultFlag[3] = StringDecoder7.B("", (byte) 0x32, 66);
                        fileDefaultFlag[4] = StringDecoder7.C("", (byte) 0x32, 67);
                        fileDefaultFlag[5] = StringDecoder7.C("", (byte) 0x32, 67);
                        fileDefaultFlag[6] = StringDecoder7.F("", (byte) 0x32, 70);
                        fileDefaultFlag[7] = StringDecoder7.F("", (byte) 0x32, 70);
                        fileDefaultFlag[8] = StringDecoder7.A("", (byte) 0x32, 65);
                        fileDefaultFlag[9] = StringDecoder7.A("", (byte) 0x32, 65);
                        fileDefaultFlag[10] = StringDecoder7.C("", (byte) 0x32, 67);
                        fileDefaultFlag[11] = StringDecoder7.E("", (byte) 0x32, 69);
                        fileDefaultFlag[12] = StringDecoder7.B("", (byte) 0x32, 66);
                        fileDefaultFlag[13] = StringDecoder7.A("", (byte) 0x32, 65);
                        fileDefaultFlag[14] = StringDecoder7.B("", (byte) 0x32, 66);
                        fileDefaultFlag[15] = StringDecoder7.A("", (byte) 0x32, 65);
                        fileDefaultFlag[16] = StringDecoder7.B("", (byte) 0x32, 66);
                        fileDefaultFlag[17] = StringDecoder7.D("", (byte) 0x32, 68);
                        fileDefaultFlag[18] = StringDecoder7.F("", (byte) 0x32, 70);
                        fileDefaultFlag[19] = StringDecoder7.E("", (byte) 0x32, 69);
                        fileDefaultFlag[20] = StringDecoder7.C("", (byte) 0x32, 67);
                        fileDefaultFlag[21] = StringDecoder7.F("", (byte) 0x32, 70);
                        fileDefaultFlag[22] = StringDecoder7.F("", (byte) 0x32, 70);
                        fileDefaultFlag[23] = StringDecoder7.A("", (byte) 0x32, 65);
                        fileDefaultFlag[24] = StringDecoder7.A("", (byte) 0x32, 65);
                        fileDefaultFlag[25] = StringDecoder7.C("", (byte) 0x32, 67);
                        fileDefaultFlag[26] = StringDecoder7.A("", (byte) 0x32, 65);
                        fileDefaultFlag[27] = StringDecoder7.D("", (byte) 0x32, 68);
                        fileDefaultFlag[28] = StringDecoder7.E("", (byte) 0x32, 69);
                        fileDefaultFlag[29] = StringDecoder7.D("", (byte) 0x32, 68);
                        fileDefaultFlag[30] = StringDecoder7.A("", (byte) 0x32, 65);
                        fileDefaultFlag[31] = StringDecoder7.C("", (byte) 0x32, 67);
                        fileDefaultFlag[32] = StringDecoder7.C("", (byte) 0x32, 67);
                        fileDefaultFlag[33] = StringDecoder7.C("", (byte) 0x32, 67);
                        fileDefaultFlag[34] = StringDecoder7.B("", (byte) 0x32, 66);
                        fileDefaultFlag[35] = StringDecoder7.C("", (byte) 0x32, 67);
                        fileDefaultFlag[36] = StringDecoder7.F("", (byte) 0x32, 70);
                        fileDefaultFlag[37] = StringDecoder7.F("", (byte) 0x32, 70);
                        fileDefaultFlag[38] = StringDecoder7.F("", (byte) 0x32, 70);
                        fileDefaultFlag[39] = StringDecoder7.E("", (byte) 0x32, 69);
                        fileDefaultFlag[40] = StringDecoder7.D("", (byte) 0x32, 68);
                        break;
                    }
                    case 1: {
                        fileDefaultFlag[0] = StringDecoder7.D("", (byte) 0x32, 68);
                        fileDefaultFlag[1] = StringDecoder7.B("", (byte) 0x32, 66);
                        fileDefaultFlag[2] = StringDecoder7.C("", (byte) 0x32, 67);
                        fileDefaultFlag[3] = StringDecoder7.D("", (byte) 0x32, 68);
                        fileDefaultFlag[4] = StringDecoder7.F("", (byte) 0x32, 70);
                        fileDefaultFlag[5] = StringDecoder7.F("", (byte) 0x32, 70);
                        fileDefaultFlag[6] = StringDecoder7.D("", (byte) 0x32, 68);
                        fileDefaultFlag[7] = StringDecoder7.D("", (byte) 0x32, 68);
                        fileDefaultFlag[8] = StringDecoder7.B("", (byte) 0x32, 66);
                        fileDefaultFlag[9] = StringDecoder7.C("", (byte) 0x32, 67);
                        fileDefaultFlag[10] = StringDecoder7.B("", (byte) 0x32, 66);
                        fileDefaultFlag[11] = StringDecoder7.A("", (byte) 0x32, 65);
                        fileDefaultFlag[12] = StringDecoder7.C("", (byte) 0x32, 67);
                        fileDefaultFlag[13] = StringDecoder7.C("", (byte) 0x32, 67);
                        fileDefaultFlag[14] = StringDecoder7.A("", (byte) 0x32, 65);
                        fileDefaultFlag[15] = StringDecoder7.E("", (byte) 0x32, 69);
                        fileDefaultFlag[16] = StringDecoder7.C("", (byte) 0x32, 67);
                        fileDefaultFlag[17] = StringDecoder7.A("", (byte) 0x32, 65);
                        fileDefaultFlag[18] = StringDecoder7.D("", (byte) 0x32, 68);
                        fileDefaultFlag[19] = StringDecoder7.D("", (byte) 0x32, 68);
                        fileDefaultFlag[20] = StringDecoder7.F("", (byte) 0x32, 70);
                        fileDefaultFlag[21] = StringDecoder7.E("", (byte) 0x32, 69);
                        fileDefaultFlag[22] = StringDecoder7.E("", (byte) 0x32, 69);
                        fileDefaultFlag[23] = StringDecoder7.C("", (byte) 0x32, 67);
                        fileDefaultFlag[24] = StringDecoder7.B("", (byte) 0x32, 66);
                        fileDefaultFlag[25] = StringDecoder7.A("", (byte) 0x32, 65);
                        fileDefaultFlag[26] = StringDecoder7.E("", (byte) 0x32, 69);
                        fileDefaultFlag[27] = StringDecoder7.C("", (byte) 0x32, 67);
                        fileDefaultFlag[28] = StringDecoder7.C("", (byte) 0x32, 67);
                        fileDefaultFlag[29] = StringDecoder7.E("", (byte) 0x32, 69);
                        fileDefaultFlag[30] = StringDecoder7.D("", (byte) 0x32, 68);
                        fileDefaultFlag[31] = StringDecoder7.D("", (byte) 0x32, 68);
                        fileDefaultFlag[32] = StringDecoder7.A("", (byte) 0x32, 65);
                        fileDefaultFlag[33] = StringDecoder7.C("", (byte) 0x32, 67);
                        fileDefaultFlag[34] = StringDecoder7.D("", (byte) 0x32, 68);
                        fileDefaultFlag[35] = StringDecoder7.F("", (byte) 0x32, 70);
                        fileDefaultFlag[36] = StringDecoder7.A("", (byte) 0x32, 65);
                        fileDefaultFlag[37] = StringDecoder7.D("", (byte) 0x32, 68);
                        fileDefaultFlag[38] = StringDecoder7.F("", (byte) 0x32, 70);
                        fileDefaultFlag[39] = StringDecoder7.C("", (byte) 0x32, 67);
                        fileDefaultFlag[40] = StringDecoder7.F("", (byte) 0x32, 70);
                        break;
                    }
                    case 2: {
                        fileDefaultFlag[0] = StringDecoder7.A("", (byte) 0x32, 65);
                        break;
                    }
                    case 4: {
                        fileDefaultFlag[0] = StringDecoder7.F("", (byte) 0x32, 70);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable exception) {
            // Passes the original throwable on without wrapping; the returned type only lets the
            // throw statement compile, since rethrow never returns normally.
            throw rethrow(exception);
        }
    }

    // Looked up by name from bootstrap; decrypts an entry of fileDefaultFlag once and caches it.
    private static String a(int i, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key depends only on the caller's long: it is XORed with 26 and then with the shared
        // constant, so two sites that pass the same long decrypt with the same key.
        l ^= 26L;
        final long key = l ^ 0xE4B11C2A21214EFAL;
        // Only the first call for an index decrypts. There is no lock, so two threads can both
        // decrypt the same index; they store equal strings, and the later write wins.
        if (DatabaseSetup.decryptedStrings[i] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                // A new cipher and key factory are created on each cache miss; any failure here is
                // replaced by a RuntimeException with an encoded message, and the cause is
                // dropped.
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 86, 66));
            }
            // Same big-endian byte extraction as in initStrings: byte 0 is the top 8 bits of key,
            // and byte 7 the lowest.
            final byte[] array = new byte[8];
            array[0] = (byte) (key >>> 56);
            for (int n = 1; n < 8; ++n) {
                array[n] = (byte) (key << n * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored text, decrypts it, and reads the plaintext as UTF-8. A bad
            // key or bad padding throws BadPaddingException, and that reaches the caller through
            // the call site and CallSiteCache.pass.
            DatabaseSetup.decryptedStrings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(fileDefaultFlag[i])), StandardCharsets.UTF_8);
        }
        return DatabaseSetup.decryptedStrings[i];
    }

    /**
     * Has the (Lookup, String, MethodType) shape that bootstrapType describes, so bootstrapHandle
     * can find it. It returns a MutableCallSite whose target is this class's static decryptor,
     * adapted with asType to the requested type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            // The descriptor string is decoded by StringDecoder7 and resolved with this class's
            // loader. asType throws WrongMethodTypeException when the requested type cannot be
            // converted to it, and the catch below wraps that.
            return new MutableCallSite(lookup.findStatic(DatabaseSetup.class, new String(new byte[]{(byte) 0x61}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 26, 65), DatabaseSetup.class.getClassLoader())).asType(methodType));
        } catch (Exception exception) {
            // The message holds the requested name and method type, and the original exception is
            // attached as the cause.
            throw new RuntimeException(StringDecoder7.B("", (byte) 0x1A, 66) + string + StringDecoder7.D("", (byte) 0x1A, 68) + methodType.toString(), exception);
        }
    }

    /**
     * The unchecked cast to T is erased, so the original throwable is thrown as is. Checked
     * exceptions such as GeneralSecurityException escape without a throws clause.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Cell 0 of the cache serves only this site, which provides header with index 40. Every
     * decryptSiteN below repeats this body with its own cell.
     */
    private static String decryptSite0(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                // On the first call it gets the shared bootstrap handle, has CallSiteCache.site
                // invoke it with this class's lookup, a name and the (int, long) to String type,
                // and stores the result in cell 0.
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                // A LinkageError is stored instead of a call site, so every later call to this
                // site rethrows the same error rather than retrying.
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // The String cast and the int and long arguments make the symbolic type exactly (int,
            // long) to String, which invokeExact requires. Without the cast, the call would throw
            // WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Passes any throwable from the call unchanged, including checked crypto exceptions
            // from a, without wrapping it.
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the one bootstrap handle that all 41 sites share, so the reflective lookup
     * happens at most once per successful link.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1,
                        MethodHandles.lookup().findStatic(DatabaseSetup.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into the matching LinkageError subclass and
                // cached, so later callers get the same error.
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        // get rethrows a stored error. Otherwise it returns the handle that CallSiteCache.site
        // invokes.
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Must match bootstrap's parameter and return types exactly, or findStatic fails and that
        // failure is cached in cell 1.
        return MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    private static MethodType decryptSiteType() {
        // CallSiteCache.site compares the linked target's type with this value, so it must match
        // decryptSiteN's own parameters and return type.
        return MethodType.methodType(String.class, new Class[] { Integer.TYPE, Long.TYPE });
    }

    /**
     * Cell 2; index 1 is traced from fileLoadFlag. This site gives the first line of the banner
     * logged when MessageSender.isEnabled() returns true.
     */
    private static String decryptSite1(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 3; the index is keyLongB, which rotates to 2. This site gives the second line of the
     * same banner.
     */
    private static String decryptSite2(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 4; the index is saveResultA & keyCodeA, which is 3. This site gives the third line of
     * that banner.
     */
    private static String decryptSite3(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 5; the index is keyMaskB, which is 4. This site gives the last line of the first
     * banner.
     */
    private static String decryptSite4(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 6; index 5 comes from reversing keyMaskC. This site gives the first line of the banner
     * used when MessageSender.isEnabled() returns false.
     */
    private static String decryptSite5(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 7; index 6 comes from reloadFlag, and the key is ensureDefault used directly, with no
     * XOR mask.
     */
    private static String decryptSite6(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 8; index 7 comes from createdResult & containsFlagA. This site gives the third line of
     * the second banner.
     */
    private static String decryptSite7(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 9; index 8 comes from reversing keyCodeC. This site gives the last line of the second
     * banner.
     */
    private static String decryptSite8(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 10; index 9. This site gives the suffix appended to the base table name to form
     * tempAccounts.
     */
    private static String decryptSite9(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 11; deleteCodeA rotates to index 10. This site gives the second suffix, used only when
     * tempAccounts already exists.
     */
    private static String decryptSite10(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 12; index 11. This site gives the first argument of the config lookup for new column
     * slot 0.
     */
    private static String decryptSite11(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 13; site12Index reverses to 12. This site gives the second config argument for new
     * column slot 0.
     */
    private static String decryptSite12(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 14. This site gives the first config argument for new column slot 1; its key is
     * site13Key XORed with site13KeyMask.
     */
    private static String decryptSite13(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 15. This site gives the second config argument for new column slot 1.
     */
    private static String decryptSite14(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 16. This site gives the first config argument for new column slot 2.
     */
    private static String decryptSite15(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(16, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 17. This site gives the second config argument for new column slot 2; it uses its key
     * field directly, with no mask.
     */
    private static String decryptSite16(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(17, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 18. This site gives the first config argument for new column slot 3.
     */
    private static String decryptSite17(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(18, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 19. This site gives the second config argument for new column slot 3.
     */
    private static String decryptSite18(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(19, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 20. This site gives the first config argument for new column slot 5; slot 4 takes a
     * ClassRef name instead.
     */
    private static String decryptSite19(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(20, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 21. This site gives the second config argument for new column slot 5.
     */
    private static String decryptSite20(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(21, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 22. This site gives the first config argument for new column slot 6.
     */
    private static String decryptSite21(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(22, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 23. This site gives the second config argument for new column slot 6.
     */
    private static String decryptSite22(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(23, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 24. This site gives the first config argument for new column slot 7, the last slot
     * filled from config.
     */
    private static String decryptSite23(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(24, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 25. This site gives the second config argument for new column slot 7.
     */
    private static String decryptSite24(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(25, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 26. This site gives the template text placed before the base table name in the copy
     * statement.
     */
    private static String decryptSite25(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(26, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 27. This site gives the template text between the base table name and tempAccounts.
     */
    private static String decryptSite26(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(27, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 28; site27Index rotates to 27. This site gives the separator used to join the old
     * column names.
     */
    private static String decryptSite27(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(28, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 29; index 28, masked with -1. This site gives the separator used to join the new column
     * names.
     */
    private static String decryptSite28(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(29, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 30; index 29. This site gives the text logged before the elapsed time.
     */
    private static String decryptSite29(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(30, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 31; site30Index rotates to 30. This site gives the text logged after the elapsed time.
     */
    private static String decryptSite30(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(31, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 32; called only from setup's catch block, with index 0, to build the fatal message.
     */
    private static String decryptSite31(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(32, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 33; site32Index reverses to 31. This site gives the query text before the table name
     * for SQLITE and H2.
     */
    private static String decryptSite32(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(33);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(33, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 34. This site gives the query text after the table name for SQLITE and H2.
     */
    private static String decryptSite33(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(34);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(34, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 35. This site gives the value each SQLITE or H2 row is compared with; the row is the
     * receiver of equals.
     */
    private static String decryptSite34(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(35);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(35, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 36. This site gives the name of the column read from each SQLITE or H2 row.
     */
    private static String decryptSite35(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(36);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(36, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 37. This site gives the MYSQL query text before the table name; its index is masked
     * with -1, which leaves it unchanged.
     */
    private static String decryptSite36(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(37);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(37, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(37, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 38. This site gives the MYSQL query text after the table name.
     */
    private static String decryptSite37(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(38);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(38, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(38, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 39; site38Index rotates to 37. This site gives the name of the column read from each
     * MYSQL row.
     */
    private static String decryptSite38(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(39);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(39, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(39, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 40; site39Index rotates to 38. This site gives the value that is the receiver of equals
     * in the MYSQL loop.
     */
    private static String decryptSite39(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(40);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(40, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(40, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 41, the last cell; site40Index reverses to 39. This site gives the prefix of the
     * unsupported-type exception message.
     */
    private static String decryptSite40(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(41);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(41, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(41, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    // Holds each lazily linked call site (or its linkage failure) by cell number.
    private static final class CallSiteCache {

        /**
         * 42 cells: cell 0 for decryptSite0, cell 1 for the bootstrap handle, and cells 2 to 41
         * for decryptSite1 to decryptSite40, one fixed cell per caller.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<CallSiteCache>(42);

        /**
         * A linked CallSite, or a MethodHandle in cell 1, stored as Object; null when error is
         * set.
         */
        final Object value;

        /**
         * When non-null, every get throws this same instance, so a failed link is permanent for
         * that cell.
         */
        final LinkageError error;

        CallSiteCache(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only into an empty cell. The method then returns whatever the cell
         * holds, so when two threads race, both use the first stored entry and the other result is
         * discarded.
         */
        static CallSiteCache keep(final int n, final Object o, final LinkageError linkageError) {
            CallSiteCache.cells.compareAndSet(n, null, new CallSiteCache(o, linkageError));
            return CallSiteCache.cells.get(n);
        }

        /**
         * Returns value only when no error is stored. Callers cast the result to CallSite or
         * MethodHandle according to their cell.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Invokes the bootstrap handle with (lookup, name, type). It requires a CallSite result
         * whose target type equals array[2], so the caller must pass the expected MethodType in
         * the third position.
         */
        static Object site(final MethodHandle methodHandle, final Object... array) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(array);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) invokeWithArguments).getTarget().type().equals(array[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Accepts only handles that take at least two parameters and have Lookup first. It invokes
         * the handle and passes the result through MethodHandles.identity for the class in
         * array[2], which checks that the result fits that type.
         */
        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) array[2]).invoke(methodHandle.invokeWithArguments(array));
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * A LinkageError cause is returned as it is. Otherwise the exception is mapped by type:
         * IllegalAccessException to IllegalAccessError, NoSuchMethodException to
         * NoSuchMethodError, NoSuchFieldException to NoSuchFieldError, and anything else to
         * IncompatibleClassChangeError, with the message kept.
         */
        static LinkageError failure(final ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveOperationException.getCause();
            }
            IncompatibleClassChangeError incompatibleClassChangeError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                incompatibleClassChangeError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                incompatibleClassChangeError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                incompatibleClassChangeError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // The new error's cause is the original cause when there is one, and the reflective
            // exception itself otherwise.
            incompatibleClassChangeError.initCause((reflectiveOperationException.getCause() != null) ? reflectiveOperationException.getCause() : reflectiveOperationException);
            return incompatibleClassChangeError;
        }

        /**
         * Works like the outer rethrow: the erased cast lets any throwable escape unchanged, and
         * the return type only makes throw pass(...) compile.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T) t;
        }

    }

}
