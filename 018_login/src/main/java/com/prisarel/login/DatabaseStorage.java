/*
 * Acts as SQL-backed account storage: loadBackend reads a configuration section and builds either
 * a file backend or one of two server backends, readRow turns each result-set row into an account
 * with an optionally rewritten credential string, and isAvailable checks that a section holds five
 * required keys. Each literal it uses comes from a getter that decrypts one Base64 entry of the
 * static energy array with a DES key and caches the text in open. Getters reach that decryptor
 * through a MutableCallSite linked on first use and kept in a CallSiteCache cell, so energy must
 * be filled before any getter runs.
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
import java.sql.Timestamp;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Overrides three hooks of SqlStorage. All static state is written once during class
 * initialization, loadEncryptedStrings included, and is only read afterwards; the exceptions are
 * the open array and the CallSiteCache cells, which fill lazily and are shared by every instance.
 */
public class DatabaseStorage
        extends SqlStorage {
    private static long countrySeed;
    private static int detailsSeparatorIndex;
    private static long rowLastPlayerNameSeed;
    private static long keyMask;
    private static int uuid1Index;
    private static int serverNameIndex;
    private static long tableKeySeed;
    private static long totpWindowBackMask;
    private static long countryMask;
    private static int keyIndex;
    private static long table1Seed;
    /**
     * Written only inside loadEncryptedStrings, where it is XORed with a fixed constant to form
     * the 64-bit value that is split into key bytes there.
     */
    private static long cipherSeed;
    private static int tableIndex;
    private static int totpIndex;
    private static long tableMask;
    private static long playerName1Seed;
    private static int table2Index;
    private static long faIsEnabledSeed;
    private static int playernameIndex;
    private static int rowLastlogdateIndexMask;
    /**
     * Holds the Base64 ciphertext for each string slot; a decodes energy[index], so every slot a
     * getter asks for must have been written by loadEncryptedStrings first.
     */
    private static String[] energy;
    /**
     * Works out to 46 in the static initializer, the length of energy, matching the slots 0 to 45
     * that loadEncryptedStrings writes.
     */
    private static int stringCount;
    private static long uuid1Mask;
    private static long tableKeyMask;
    private static long registeruuidSeed;
    private static int secondPartOffset;
    private static long totpWindowBackSeed;
    private static long passterkeySeed;
    /**
     * Works out to -1; selected in loadBackend keeps this value when the type matches none of the
     * three names, which sends control to the throwing default branch.
     */
    private static int unmatchedType;
    private static int fileTypeCase;
    private static int secondFormatCase;
    private static int totpWindowFrontIndex;
    /**
     * Works out to 4, the reverse of 2^29; together with shortPartCount 3, these are the only part
     * counts readRow accepts for a stored credential.
     */
    private static int longPartCount;
    private static int playernameIndexMask;
    private static int columnsSeparatorIndex;
    private static int rowIsVcryptIndexMask;
    private static long langMask;
    private static int plainOffset;
    private static int langIndex;
    private static long type2Seed;
    private static long passwordMask;
    private static int passterkeyIndex;
    private static int unmatchedFormat;
    private static long typefileSeed;
    private static long serverIdMask;
    private static long rowLastDetailsSeed;
    private static int totpWindowBackIndex;
    private static long columnsSeed;
    /**
     * 0 >>> 180 | 0 << -180 is 0 for any shift distance, so getType1 reads slot 0.
     */
    private static int type1Index = 0 >>> 180 | 0 << -180;
    private static int columnsIndexMask;
    private static int shortPartCount;
    private static int uuidIndex;
    private static int type2Index;
    private static int rowLastPasswterkeyIndex;
    private static long serverNameSeed;
    /**
     * type1Seed ^ type1Mask is the key passed for slot 0. The same two reversed constants recur as
     * seed and mask for most slots, while the remaining slots pass a different reversed seed on
     * its own.
     */
    private static long type1Seed = Long.reverse(8574265930921810026L);
    private static long tableSeed;
    private static long detailsSeparatorMask;
    private static int rowLastCountryIndex;
    private static long passwordSeed;
    private static int incompleteFlag;
    private static int rowLastCrackedIndex;
    private static int auth2faIndex;
    private static long rowLastDetailsMask;
    private static long playernameSeed;
    private static long rowIsEncryptedMask;
    private static int valueIndex;
    private static long langSeed;
    private static int detailsEntrySeparatorIndex;
    private static int prefixedOffset;
    /**
     * Cache of decrypted text with one cell per slot. a fills a cell on its first request and
     * returns the stored string afterwards. Cells are written without locking, so two threads may
     * both decrypt one slot; both produce the same text.
     */
    private static String[] open;
    private static long columnsSeparatorMask;
    private static int rowRegisterdateIndex;
    private static int table2IndexMask;
    private static long rowIsEncryptedSeed;
    private static long valueMask;
    private static long columnsSeparatorSeed;
    private static int secondServerCase;
    private static int firstPartOffset;
    private static long rowRegisterdateMask;
    private static int serverIdIndex;
    private static long detailsSeparatorSeed;
    private static int rowLastDetailsIndex;
    private static long totpWindowFrontSeed;
    private static int rowLastIpIndexMask;
    private static int rowLastIpIndex;
    private static long rowIsVcryptSeed;
    private static int ipIndex;
    private static long actionMask;
    private static int firstFormatCase;
    private static int faIsEnabledIndex;
    private static int rowIsEncryptedIndex;
    /**
     * Works out to 36. readRow compares the first character of a stored credential with this value
     * to decide whether the format name sits at part 0 or part 1.
     */
    private static int prefixChar;
    private static long keySeed;
    private static int countryIndex;
    private static long typefileMask;
    /**
     * Second argument of section.getInt in loadBackend; its value is worked out where it is
     * assigned.
     */
    private static int defaultIntValue;
    private static long rowLastPasswterkeyMask;
    private static int columnsIndex;
    private static int databaseIndex;
    private static int unavailableFlag;
    private static long type1Mask = Long.reverse(1297036692682702848L);
    private static long columnsOptionSeed;
    private static long serverIdSeed;
    private static long passterkeyMask;
    private static int ipIndexMask;
    private static long actionSeed;
    private static int table3Index;
    private static long serverNameMask;
    private static int propertyKeyIndex;
    private static long rowLastCountrySeed;
    private static int rowLastlogdateIndex;
    private static long auth2faSeed;
    private static long totpMask;
    private static long type2Mask;
    private static long ipSeed;
    private static long totpSeed;
    private static long databaseSeed;
    private static long rowLastCrackedSeed;
    private static int firstCharIndex;
    private static long typeMask;
    private static int rowLastPlayerNameIndex;
    private static long rowLastPasswordSeed;
    private static long uuid1Seed;
    private static long table3Mask;
    private static long rowLastlogdateSeed;
    private static long rowRegisterdateSeed;
    private static int prefixedFormatCase;
    private static long detailsEntrySeparatorMask;
    private static long faIsEnabledMask;
    private static int typefileIndex;
    private static int rowLastPasswordIndex;
    /**
     * Works out to 46 as well, so open and energy have matching cells for each slot index.
     */
    private static int cacheSize;
    private static int registeruuidIndex;
    private static int rowIsVcryptIndex;
    /**
     * availableFlag is 1, while incompleteFlag and unavailableFlag are 0; isAvailable turns them
     * into its boolean results.
     */
    private static int availableFlag;
    private static int propertyValueIndex;
    private static long table3Seed;
    /**
     * Decrypted from slot 45 as the last step of the static initializer, after energy has been
     * filled.
     */
    private static final String VALUE;
    private static int passwordIndex;
    private static int firstServerCase;
    private static long table2Seed;
    private static long detailsEntrySeparatorSeed;
    private static long databaseMask;
    /**
     * Works out to 2: a connection property line must split into exactly two pieces to be kept.
     */
    private static int propertyPartCount;
    private static int table1Index;
    private static long rowLastPasswterkeySeed;
    private static int playerName1Index;
    private static int columnsOptionIndex;
    private static long uuidSeed;
    private static int tableKeyIndex;
    private static long rowLastIpSeed;
    private static long totpWindowFrontMask;
    private static long typeSeed;
    private static long valueSeed;
    private static int table1IndexMask;
    private static int actionIndex;
    private static int typeIndex;


    static {
        // The indexes assigned in this block run from 0 to 45 with no repeats, so each getter
        // decrypts its own energy entry. Here, reversing bit 31 moves it to bit 0, so type2Index
        // is 1.
        type2Index = Integer.reverse(Integer.MIN_VALUE);
        type2Seed = Long.reverse(8574265930921810026L);
        type2Mask = Long.reverse(1297036692682702848L);
        // Reversing 2^30 moves bit 30 to bit 1, giving slot 2.
        table3Index = Integer.reverse(1073741824);
        table3Seed = Long.reverse(8574265930921810026L);
        table3Mask = Long.reverse(1297036692682702848L);
        // Java uses only the low five bits of an int shift distance, so 228 acts as 4 and -228
        // acts as 28. 48 >>> 4 is 3, and 48 << 28 overflows to 0, giving 3.
        uuid1Index = 48 >>> 228 | 48 << -228;
        uuid1Seed = Long.reverse(8574265930921810026L);
        uuid1Mask = Long.reverse(1297036692682702848L);
        // ~195 + 1 equals -195. The distance 195 acts as 3 and -195 acts as 29, so 32 >>> 3 is 4
        // and 32 << 29 shifts every bit out, giving 4.
        playerName1Index = 32 >>> 195 | 32 << ~195 + 1;
        playerName1Seed = Long.reverse(7277229238239107178L);
        // 335544320 is 5 * 2^26. Shifting right by 26 gives 5, and shifting left by 6 pushes every
        // bit out, so the result is 5.
        faIsEnabledIndex = 335544320 >>> 26 | 335544320 << -26;
        faIsEnabledSeed = Long.reverse(8574265930921810026L);
        faIsEnabledMask = Long.reverse(1297036692682702848L);
        // & ~0 is & -1 and changes nothing. 234 acts as 10, so 6144 >>> 10 gives 6.
        valueIndex = (6144 >>> 234 | 6144 << ~234 + 1) & ~0;
        valueSeed = Long.reverse(8574265930921810026L);
        valueMask = Long.reverse(1297036692682702848L);
        tableKeyIndex = (1792 >>> 200 | 1792 << -200) & ~0;
        tableKeySeed = Long.reverse(8574265930921810026L);
        tableKeyMask = Long.reverse(1297036692682702848L);
        // availableFlag is 1. The next two lines shift 0, which stays 0 for any distance.
        availableFlag = Integer.reverse(Integer.MIN_VALUE);
        incompleteFlag = 0 >>> 16 | 0 << -16;
        unavailableFlag = 0 >>> 96 | 0 << -96;
        // 128 >>> 4 is 8, and 128 << 28 overflows to 0, so table1Index is 8.
        table1Index = (128 >>> 4 | 128 << -4) & ~0;
        // -1 >>> 31 is 1 and -1 << 1 is -2; ORed together they give -1. So table1Index &
        // table1IndexMask is just table1Index, and every other IndexMask in this block likewise
        // works out to -1.
        table1IndexMask = (-1 >>> 223 | -1 << -223) & ~0;
        table1Seed = Long.reverse(7277229238239107178L);
        // 589824 is 9 * 2^16 and 48 acts as 16, so this gives 9.
        playernameIndex = 589824 >>> 48 | 589824 << -48;
        playernameIndexMask = Integer.reverse(-1);
        playernameSeed = Long.reverse(7277229238239107178L);
        // Reversing -1 keeps all 32 bits set, giving -1.
        unmatchedType = Integer.reverse(-1);
        passwordIndex = Integer.reverse(1342177280);
        passwordSeed = Long.reverse(8574265930921810026L);
        passwordMask = Long.reverse(1297036692682702848L);
        // fileTypeCase is 0, with firstServerCase 1 and secondServerCase 2 below. These are the
        // three case labels of the second switch in loadBackend.
        fileTypeCase = Integer.reverse(0);
        keyIndex = 22528 >>> 139 | 22528 << ~139 + 1;
        keySeed = Long.reverse(8574265930921810026L);
        keyMask = Long.reverse(1297036692682702848L);
        // 268435456 is 2^28. The distance 92 acts as 28, giving 1, while the left shift by 4
        // overflows to 0.
        firstServerCase = 268435456 >>> 92 | 268435456 << -92;
        passterkeyIndex = Integer.reverse(805306368);
        passterkeySeed = Long.reverse(8574265930921810026L);
        passterkeyMask = Long.reverse(1297036692682702848L);
        secondServerCase = Integer.reverse(1073741824);
        typefileIndex = Integer.reverse(-1342177280);
        typefileSeed = Long.reverse(8574265930921810026L);
        typefileMask = Long.reverse(1297036692682702848L);
        langIndex = Integer.reverse(1879048192);
        langSeed = Long.reverse(8574265930921810026L);
        langMask = Long.reverse(1297036692682702848L);
        ipIndex = Integer.reverse(-268435456);
        ipIndexMask = Integer.reverse(-1);
        ipSeed = Long.reverse(7277229238239107178L);
        countryIndex = Integer.reverse(134217728);
        countrySeed = Long.reverse(8574265930921810026L);
        countryMask = Long.reverse(1297036692682702848L);
        actionIndex = Integer.reverse(-2013265920);
        actionSeed = Long.reverse(8574265930921810026L);
        actionMask = Long.reverse(1297036692682702848L);
        // 1462763520 is 0x57300000. Its set bits 30, 28, 26, 25, 24, 21 and 20 reverse to bits 1,
        // 3, 5, 6, 7, 10 and 11, which sum to 3306.
        defaultIntValue = Integer.reverse(1462763520);
        typeIndex = (2304 >>> 135 | 2304 << -135) & ~0;
        typeSeed = Long.reverse(8574265930921810026L);
        typeMask = Long.reverse(1297036692682702848L);
        databaseIndex = (4980736 >>> 114 | 4980736 << ~114 + 1) & ~0;
        databaseSeed = Long.reverse(8574265930921810026L);
        databaseMask = Long.reverse(1297036692682702848L);
        serverNameIndex = Integer.reverse(671088640);
        serverNameSeed = Long.reverse(8574265930921810026L);
        serverNameMask = Long.reverse(1297036692682702848L);
        serverIdIndex = Integer.reverse(-1476395008);
        serverIdSeed = Long.reverse(8574265930921810026L);
        serverIdMask = Long.reverse(1297036692682702848L);
        columnsOptionIndex = Integer.reverse(1744830464);
        columnsOptionSeed = Long.reverse(7277229238239107178L);
        columnsSeparatorIndex = Integer.reverse(-402653184);
        columnsSeparatorSeed = Long.reverse(8574265930921810026L);
        columnsSeparatorMask = Long.reverse(1297036692682702848L);
        table2Index = Integer.reverse(402653184);
        table2IndexMask = Integer.reverse(-1);
        table2Seed = Long.reverse(7277229238239107178L);
        uuidIndex = Integer.reverse(-1744830464);
        uuidSeed = Long.reverse(7277229238239107178L);
        registeruuidIndex = (1703936 >>> 208 | 1703936 << ~208 + 1) & ~0;
        registeruuidSeed = Long.reverse(7277229238239107178L);
        detailsSeparatorIndex = (6912 >>> 8 | 6912 << ~8 + 1) & ~0;
        detailsSeparatorSeed = Long.reverse(8574265930921810026L);
        detailsSeparatorMask = Long.reverse(1297036692682702848L);
        // Here the right shift by 31 leaves 0 and the left shift acts as 1, so the value comes
        // from 14 << 1, which is 28.
        detailsEntrySeparatorIndex = (14 >>> 31 | 14 << -31) & ~0;
        detailsEntrySeparatorSeed = Long.reverse(8574265930921810026L);
        detailsEntrySeparatorMask = Long.reverse(1297036692682702848L);
        // 12 >>> 2 is 3, and 12 << 30 overflows to 0, so shortPartCount is 3.
        shortPartCount = 12 >>> 2 | 12 << -2;
        longPartCount = Integer.reverse(536870912);
        firstCharIndex = (0 >>> 29 | 0 << ~29 + 1) & ~0;
        // -2147483644 is 0x80000004. The distances act as 29 and 3, giving 4 and 32, so prefixChar
        // is 4 | 32 = 36.
        prefixChar = -2147483644 >>> 125 | -2147483644 << -125;
        // prefixedOffset is 1 and, on the next line, plainOffset is 0; readRow uses these as the
        // part index where the format name is found.
        prefixedOffset = Integer.reverse(Integer.MIN_VALUE);
        plainOffset = (0 >>> 33 | 0 << -33) & ~0;
        // 44 acts as 12 and -44 acts as 20. 0x000FFFFF | 0xFFF00000 gives -1, the no-match value
        // for the format switch in readRow.
        unmatchedFormat = (-1 >>> 44 | -1 << -44) & ~0;
        rowLastPasswordIndex = Integer.reverse(-1207959552);
        rowLastPasswordSeed = Long.reverse(7277229238239107178L);
        // firstFormatCase is 0, secondFormatCase is 1 and prefixedFormatCase is 2; these are the
        // labels of the second switch in readRow.
        firstFormatCase = 0 >>> 5 | 0 << ~5 + 1;
        rowLastPasswterkeyIndex = 245760 >>> 237 | 245760 << ~237 + 1;
        rowLastPasswterkeySeed = Long.reverse(8574265930921810026L);
        rowLastPasswterkeyMask = Long.reverse(1297036692682702848L);
        secondFormatCase = Integer.reverse(Integer.MIN_VALUE);
        rowLastCrackedIndex = (2031616 >>> 144 | 2031616 << ~144 + 1) & ~0;
        rowLastCrackedSeed = Long.reverse(7277229238239107178L);
        prefixedFormatCase = Integer.reverse(1073741824);
        rowLastIpIndex = (16384 >>> 9 | 16384 << ~9 + 1) & ~0;
        rowLastIpIndexMask = Integer.reverse(-1);
        rowLastIpSeed = Long.reverse(7277229238239107178L);
        // 162 acts as 2 and -162 acts as 30. 132 >>> 2 gives 33, and the left shift overflows to
        // 0.
        rowLastCountryIndex = 132 >>> 162 | 132 << ~162 + 1;
        rowLastCountrySeed = Long.reverse(7277229238239107178L);
        // secondPartOffset is 2 and firstPartOffset is 1; they select which two trailing parts the
        // rebuild in readRow places, and in what order.
        secondPartOffset = Integer.reverse(1073741824);
        rowLastDetailsIndex = Integer.reverse(1140850688);
        rowLastDetailsSeed = Long.reverse(8574265930921810026L);
        rowLastDetailsMask = Long.reverse(1297036692682702848L);
        firstPartOffset = Integer.reverse(Integer.MIN_VALUE);
        rowRegisterdateIndex = Integer.reverse(-1006632960);
        rowRegisterdateSeed = Long.reverse(8574265930921810026L);
        rowRegisterdateMask = Long.reverse(1297036692682702848L);
        rowLastlogdateIndex = Integer.reverse(603979776);
        rowLastlogdateIndexMask = Integer.reverse(-1);
        rowLastlogdateSeed = Long.reverse(7277229238239107178L);
        rowIsEncryptedIndex = Integer.reverse(-1543503872);
        rowIsEncryptedSeed = Long.reverse(8574265930921810026L);
        rowIsEncryptedMask = Long.reverse(1297036692682702848L);
        rowIsVcryptIndex = Integer.reverse(1677721600);
        rowIsVcryptIndexMask = (-1 >>> 190 | -1 << -190) & ~0;
        rowIsVcryptSeed = Long.reverse(7277229238239107178L);
        rowLastPlayerNameIndex = Integer.reverse(-469762048);
        rowLastPlayerNameSeed = Long.reverse(7277229238239107178L);
        auth2faIndex = Integer.reverse(335544320);
        auth2faSeed = Long.reverse(7277229238239107178L);
        totpIndex = 335872 >>> 173 | 335872 << -173;
        totpSeed = Long.reverse(8574265930921810026L);
        totpMask = Long.reverse(1297036692682702848L);
        totpWindowBackIndex = Integer.reverse(1409286144);
        totpWindowBackSeed = Long.reverse(8574265930921810026L);
        totpWindowBackMask = Long.reverse(1297036692682702848L);
        totpWindowFrontIndex = Integer.reverse(-738197504);
        totpWindowFrontSeed = Long.reverse(8574265930921810026L);
        totpWindowFrontMask = Long.reverse(1297036692682702848L);
        columnsIndex = Integer.reverse(872415232);
        columnsIndexMask = -1 >>> 222 | -1 << ~222 + 1;
        columnsSeed = Long.reverse(7277229238239107178L);
        // 202 acts as 10 and -202 acts as 22: 2048 >>> 10 is 2 and 2048 << 22 overflows. Below,
        // propertyKeyIndex is 0, and propertyValueIndex, from 2^17 >>> 17, is 1.
        propertyPartCount = (2048 >>> 202 | 2048 << ~202 + 1) & ~0;
        propertyKeyIndex = Integer.reverse(0);
        propertyValueIndex = 131072 >>> 81 | 131072 << -81;
        // -1207959552 is 0xB8000000, and shifting it right by 26 gives 0x2E, which is 46.
        // stringCount reverses 0x74000000 and also gets 46, so both arrays cover slots 0 to 45.
        cacheSize = (-1207959552 >>> 154 | -1207959552 << -154) & ~0;
        stringCount = Integer.reverse(1946157056);
        // 23040 is 45 * 2^9 and 233 acts as 9, giving 45, the last slot.
        tableIndex = 23040 >>> 233 | 23040 << -233;
        tableSeed = Long.reverse(8574265930921810026L);
        tableMask = Long.reverse(1297036692682702848L);
        // Both arrays must exist before loadEncryptedStrings writes energy and before any getter
        // runs, because a indexes both of them.
        open = new String[cacheSize];
        energy = new String[stringCount];
        // Must come before VALUE is computed: getTable decrypts energy[45], which would still be
        // null at that point otherwise.
        DatabaseStorage.loadEncryptedStrings();
        VALUE = DatabaseStorage.getTable(tableIndex, tableSeed ^ tableMask);
    }

    /**
     * Runs once from the static initializer. It sets cipherSeed and fills energy with one Base64
     * ciphertext per slot.
     */
    private static void loadEncryptedStrings() {
        try {
            cipherSeed = 6203755155659669358L;
            long l = cipherSeed ^ 0x1155DAD2365CFF8AL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{
                    (byte) (47 + 21), (byte) 69, (byte) (62 + 21), (byte) (15 + 32), (byte) (30 + 37), (byte) (59 + 7), (byte) 67, (byte) (44 + 3), (byte) (37 + 43), (byte) (11 + 64), (byte) (16 + 51), (byte) (30 + 53), (byte) (8 + 45), (byte) (23 + 57), (byte) (45 + 52), (byte) (16 + 84), (byte) (65 + 35), (byte) (46 + 59), (byte) (57 + 53), (byte) (96 + 7)}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{
                    (byte) 68, (byte) 69, (byte) (28 + 55)}, StandardCharsets.UTF_8));
            // Splits l into eight bytes, most significant byte first, using the same layout that a
            // uses for its key.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (l >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (l << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; ++pass) {
                switch (pass) {
                    // Writes slots 0 through 45, which covers every index the getters request.
                    case 0:
                        // Each StringDecoder7 call turns its escaped argument into the Base64 text
                        // that a later decodes and decrypts; the call variant and the last
                        // argument differ from slot to slot.
                        energy[0] = StringDecoder7.F("\u0553\u0555\u057a\u055d\u056e\u053a\u0574\u0578\u054c\u0580\u0555\u054c\u0553\u054e\u0586\u0545\u0541\u0585\u0578\u055c\u055d\u0579\u057b\u0542\u054d\u0567\u0562\u0587\u056f\u0592\u0566\u058f", (byte) 68, 70);
                        energy[1] = StringDecoder7.B("\u014d\u0137\u013d\u0184\u0171\u017c\u0174\u0152\u017b\u016a\u0178\u0145\u0161\u0148\u0163\u0187\u015e\u016d\u014d\u017d\u0150\u0193\u015a\u015b", (byte) 68, 66);
                        energy[2] = StringDecoder7.B("\u015a\u015c\u0181\u0164\u0175\u0141\u017b\u017f\u0153\u0187\u015c\u0153\u015a\u0155\u018d\u014c\u0148\u018c\u017f\u0163\u0164\u0180\u0182\u0149\u0154\u016e\u0169\u018e\u0176\u0199\u016d\u0196", (byte) 68, 66);
                        energy[3] = StringDecoder7.C("\u04b8\u04d9\u04e9\u04f1\u04db\u04e9\u04f4\u04ef\u04d2\u04d9\u04f4\u04df\u0503\u04d7\u04e8\u04e7\u04dc\u04eb\u04c8\u04d5\u04e0\u04fd\u04d4\u04d5", (byte) 68, 67);
                        energy[4] = StringDecoder7.A("\u017f\u0152\u017b\u0157\u015b\u0172\u013c\u0184\u0143\u0179\u0161\u015e\u016b\u0167\u0177\u0160\u0150\u014f\u0189\u016b\u018d\u015d\u015a\u015b", (byte) 68, 65);
                        energy[5] = StringDecoder7.D("\u04e2\u04c7\u04e4\u04da\u04f5\u04eb\u04cc\u04d4\u0502\u04ff\u04f7\u04dd\u04f6\u0500\u04f7\u04ea\u050a\u0503\u04f9\u04c5\u0501\u050d\u04d4\u04d5", (byte) 68, 68);
                        energy[6] = StringDecoder7.A("\u0151\u0155\u013a\u015f\u015a\u0159\u014f\u0176\u017e\u0174\u0182\u0180\u0160\u014b\u018c\u015d\u0184\u018b\u016f\u017e\u0169\u016d\u015a\u015b", (byte) 68, 65);
                        energy[7] = StringDecoder7.A("\u017f\u0152\u017b\u0157\u015b\u0172\u013c\u0184\u0143\u0179\u015e\u0169\u013e\u015e\u014c\u0190\u0188\u015c\u016a\u0184\u0185\u015d\u015a\u015b", (byte) 68, 65);
                        energy[8] = StringDecoder7.E("\u0565\u056e\u0572\u054a\u055a\u0535\u056e\u055b\u0559\u0557\u0584\u0576\u0563\u056e\u0560\u0570\u0573\u0567\u0581\u056d\u0545\u0556\u0553\u0554", (byte) 68, 69);
                        energy[9] = StringDecoder7.A("\u015b\u0172\u015f\u017d\u013f\u017d\u0143\u0175\u0182\u0167\u0162\u014f", (byte) 68, 65);
                        energy[10] = StringDecoder7.B("\u0181\u014e\u015a\u0161\u016f\u014d\u013e\u017d\u015c\u0152\u0178\u014f", (byte) 68, 66);
                        energy[11] = StringDecoder7.F("\u0554\u056b\u0558\u0576\u0538\u0576\u053c\u056e\u057b\u0560\u055b\u0548", (byte) 68, 70);
                        energy[12] = StringDecoder7.D("\u04c6\u04c6\u04cf\u04dd\u04ba\u04fb\u04c9\u04f5\u04bf\u04c1\u04ee\u04c9", (byte) 68, 68);
                        energy[13] = StringDecoder7.D("\u04b2\u04eb\u04c4\u04f2\u04b7\u04f7\u04d8\u04ba\u04d2\u04f6\u04bc\u04fb\u04ee\u04d2\u04e9\u04c5\u0509\u04dc\u04f4\u04c6\u04f9\u050d\u04d4\u04d5", (byte) 68, 68);
                        energy[14] = StringDecoder7.E("\u0561\u0546\u0563\u0559\u0574\u056a\u054b\u0553\u0581\u057e\u0576\u055c\u0575\u057f\u0576\u0569\u0589\u0582\u0578\u0544\u0580\u058c\u0553\u0554", (byte) 68, 69);
                        energy[15] = StringDecoder7.C("\u04c4\u04ec\u04bb\u04fe\u04de\u04ef\u04fe\u04c9\u04df\u04be\u04f2\u04c9", (byte) 68, 67);
                        energy[16] = StringDecoder7.C("\u04d6\u04ec\u04bc\u04e6\u04ba\u04fa\u04d5\u04d4\u04d2\u04f9\u04c4\u04dd\u04fb\u04da\u04f3\u04fd\u04e9\u04d7\u04d8\u0507\u04e3\u04f0\u04d9\u04dd\u04dd\u0504\u04fe\u0505\u04ee\u04df\u04e7\u04e5\u04d4\u0513\u050d\u050a\u0508\u0511\u0514\u04d7\u0503\u04f2\u051a\u04e9", (byte) 68, 67);
                        energy[17] = StringDecoder7.F("\u0578\u054b\u0574\u0550\u0554\u056b\u0535\u057d\u053c\u0572\u055a\u0557\u0564\u0560\u0570\u0559\u0549\u0548\u0582\u0564\u0586\u0556\u0553\u0554", (byte) 68, 70);
                        energy[18] = StringDecoder7.C("\u04b8\u04d9\u04e9\u04f1\u04db\u04e9\u04f4\u04ef\u04d2\u04d9\u04f4\u04df\u0503\u04d7\u04e8\u04e7\u04dc\u04eb\u04c8\u04d5\u04e0\u04fd\u04d4\u04d5", (byte) 68, 67);
                        energy[19] = StringDecoder7.A("\u0151\u0155\u013a\u015f\u015a\u0159\u014f\u0176\u017e\u0174\u0182\u0180\u0160\u014b\u018c\u015d\u0184\u018b\u016f\u017e\u0169\u016d\u015a\u015b", (byte) 68, 65);
                        energy[20] = StringDecoder7.C("\u04f9\u04cc\u04f5\u04d1\u04d5\u04ec\u04b6\u04fe\u04bd\u04f3\u04d8\u04e3\u04b8\u04d8\u04c6\u050a\u0502\u04d6\u04e4\u04fe\u04ff\u04d7\u04d4\u04d5", (byte) 68, 67);
                        energy[21] = StringDecoder7.B("\u017f\u0152\u017b\u0157\u015b\u0172\u013c\u0184\u0143\u0179\u0160\u0188\u014c\u0167\u0165\u0179\u017c\u015c\u0163\u0153\u017e\u0182\u0184\u0185\u0160\u0192\u0184\u015a\u015a\u016a\u0191\u015e", (byte) 68, 66);
                        energy[22] = StringDecoder7.D("\u04c6\u04c6\u04cf\u04dd\u04ba\u04fb\u04c9\u04f5\u04bf\u04c1\u04ee\u04c9", (byte) 68, 68);
                        energy[23] = StringDecoder7.C("\u04b1\u04da\u04d4\u04fa\u04b9\u04c9\u04d6\u04d0\u04f4\u04ce\u04d0\u04e0\u04e0\u04f2\u04c3\u04bb\u04f2\u04e9\u04ec\u050e\u0500\u0510\u04fb\u050e\u04c8\u04cf\u04eb\u04e7\u04e0\u04ee\u04f4\u04f4\u051b\u0515\u04ed\u0513\u04d8\u04f0\u04f3\u04fd\u04e1\u051c\u0500\u04e9", (byte) 68, 67);
                        energy[24] = StringDecoder7.C("\u04d7\u04f1\u04f9\u04bb\u04be\u04f8\u04ca\u04ca\u04bb\u04d5\u04d8\u04d6\u04ef\u04da\u0508\u04db\u04c3\u04e2\u04df\u04f7\u0503\u050d\u04d4\u04d5", (byte) 68, 67);
                        energy[25] = StringDecoder7.B("\u016e\u017f\u0160\u015f\u0158\u017e\u014f\u0145\u015f\u0156\u0189\u0142\u0180\u0169\u015f\u0145\u016d\u0192\u0161\u014a\u0182\u0193\u015a\u015b", (byte) 68, 66);
                        energy[26] = StringDecoder7.B("\u016f\u013b\u0151\u013c\u013c\u013f\u0151\u017b\u0140\u017d\u0149\u0148\u0143\u013f\u015e\u0141\u0142\u0164\u0165\u018a\u018a\u0183\u015a\u015b", (byte) 68, 66);
                        energy[27] = StringDecoder7.A("\u015e\u0161\u0170\u014f\u0182\u017b\u0161\u0183\u0141\u0189\u017a\u0154\u0159\u014b\u017c\u0180\u0165\u015b\u0186\u0150\u0191\u015d\u015a\u015b", (byte) 68, 65);
                        energy[28] = StringDecoder7.A("\u0149\u017d\u016c\u0156\u0170\u0180\u0154\u0170\u017c\u0156\u0162\u014f", (byte) 68, 65);
                        energy[29] = StringDecoder7.F("\u0545\u0554\u0543\u0536\u0571\u0548\u0568\u053b\u0574\u054c\u0563\u0548", (byte) 68, 70);
                        energy[30] = StringDecoder7.B("\u0150\u0158\u0170\u0170\u014c\u0154\u017c\u0172\u0163\u0180\u0178\u014f", (byte) 68, 66);
                        energy[31] = StringDecoder7.B("\u0161\u015e\u0158\u0160\u017f\u0151\u0159\u0153\u0169\u0159\u0178\u014f", (byte) 68, 66);
                        energy[32] = StringDecoder7.A("\u0156\u013f\u0152\u014c\u0179\u0185\u0151\u0178\u0184\u0145\u017c\u014f", (byte) 68, 65);
                        energy[33] = StringDecoder7.A("\u0156\u013f\u0152\u014c\u0179\u0185\u0151\u0178\u0184\u0145\u017c\u014f", (byte) 68, 65);
                        energy[34] = StringDecoder7.D("\u04d0\u04b9\u04cc\u04c6\u04f3\u04ff\u04cb\u04f2\u04fe\u04bf\u04f6\u04c9", (byte) 68, 68);
                        energy[35] = StringDecoder7.E("\u0535\u055b\u055a\u056c\u054e\u0547\u0552\u057f\u0537\u0563\u0571\u0548", (byte) 68, 69);
                        energy[36] = StringDecoder7.F("\u0530\u0559\u0553\u0579\u0538\u0548\u0555\u054f\u0573\u054d\u054f\u053b\u0580\u0573\u0565\u057f\u055e\u0574\u058c\u0543\u0575\u0565\u0548\u056a\u057d\u0544\u0592\u054c\u054d\u058b\u058d\u0581\u0575\u0567\u0565\u0596\u057d\u055e\u0594\u059c\u056e\u0580\u056f\u0568", (byte) 68, 70);
                        energy[37] = StringDecoder7.C("\u04d4\u04cb\u04d7\u04cb\u04e9\u04ba\u04dd\u04fa\u04bb\u04ce\u04d8\u04c9", (byte) 68, 67);
                        energy[38] = StringDecoder7.B("\u016b\u0180\u015a\u013b\u015e\u0144\u0173\u0174\u0156\u015f\u015d\u0188\u017d\u0145\u0185\u0164\u0185\u018b\u0190\u018b\u017f\u0188\u0181\u0184\u0191\u0190\u0174\u0198\u017b\u019c\u0199\u0179\u0172\u0190\u019b\u019b\u0182\u0179\u0173\u017c\u01a8\u0175\u018a\u0193\u0162\u01a1\u0160\u0166\u016d\u01ad\u0169\u019c\u017f\u018d\u017a\u017b", (byte) 68, 66);
                        energy[39] = StringDecoder7.C("\u04f9\u04d7\u04e8\u04fc\u04df\u04df\u04db\u04c9\u04cb\u04d0\u04f2\u04c9", (byte) 68, 67);
                        energy[40] = StringDecoder7.D("\u04d6\u04fa\u04f4\u04fa\u04b5\u04e7\u04ef\u04b3\u04f9\u04da\u04ff\u04ce\u04c4\u04d7\u04f0\u0506\u04ca\u04e7\u04ff\u04db\u04c5\u050d\u04d4\u04d5", (byte) 68, 68);
                        energy[41] = StringDecoder7.D("\u04b1\u04f6\u04c7\u04f0\u04b7\u04b8\u04c8\u04fe\u04c2\u04e2\u04d4\u04dd\u04d9\u04d4\u04f1\u0503\u04d6\u04e1\u04dc\u04eb\u04fb\u04fd\u04d4\u04d5", (byte) 68, 68);
                        energy[42] = StringDecoder7.C("\u04f7\u04d4\u04c8\u04e7\u04ec\u04cd\u04cc\u04f5\u04d2\u04f3\u04f5\u04f7\u04c0\u04f1\u04f4\u04d1\u04f7\u04d4\u04fd\u04eb\u050b\u04d7\u04d4\u04d5", (byte) 68, 67);
                        energy[43] = StringDecoder7.E("\u056f\u0545\u0552\u0567\u055b\u056a\u0531\u054c\u055e\u057c\u053c\u057f\u0554\u0579\u057b\u0552\u0579\u0540\u058c\u058d\u057d\u057c\u0553\u0554", (byte) 68, 69);
                        energy[44] = StringDecoder7.D("\u04d2\u04db\u04b9\u04f7\u04f7\u04b9\u04fd\u0502\u04ef\u0504\u04c3\u04c9", (byte) 68, 68);
                        energy[45] = StringDecoder7.A("\u015a\u015c\u0181\u0164\u0175\u0141\u017b\u017f\u0153\u0187\u015c\u0153\u015a\u0155\u018d\u014c\u0148\u018c\u017f\u0163\u0164\u0180\u0182\u0149\u0154\u016e\u0169\u018e\u0176\u0199\u016d\u0196", (byte) 68, 65);
                        break;
                    case 1:
                        energy[0] = StringDecoder7.A("\u015a\u015c\u0181\u0164\u0175\u0141\u017b\u017f\u0153\u0187\u015c\u0153\u015a\u0155\u018d\u014c\u0148\u018c\u017f\u0163\u0164\u017d\u0196\u016b\u0181\u0181\u0152\u0186\u0158\u016f\u0193\u0170", (byte) 68, 65);
                        energy[1] = StringDecoder7.F("\u0546\u0530\u0536\u057d\u056a\u0575\u056d\u054b\u0574\u0563\u0573\u054d\u0555\u0550\u0562\u0581\u0571\u057e\u058b\u0556\u0568\u058c\u0553\u0554", (byte) 68, 70);
                        energy[2] = StringDecoder7.E("\u0553\u0555\u057a\u055d\u056e\u053a\u0574\u0578\u054c\u0580\u0555\u054c\u0553\u054e\u0586\u0545\u0541\u0585\u0578\u055c\u055d\u057a\u0562\u0565\u0589\u0590\u0549\u056f\u0573\u0571\u0588\u0557", (byte) 68, 69);
                        energy[3] = StringDecoder7.F("\u0537\u0558\u0568\u0570\u055a\u0568\u0573\u056e\u0551\u0558\u0572\u0555\u0573\u0559\u057a\u055d\u055c\u057d\u055c\u055e\u055d\u058c\u0553\u0554", (byte) 68, 70);
                        energy[4] = StringDecoder7.B("\u017f\u0152\u017b\u0157\u015b\u0172\u013c\u0184\u0143\u0179\u0161\u015d\u016c\u0166\u0189\u018e\u0187\u0179\u014b\u017f\u016c\u016d\u015a\u015b", (byte) 68, 66);
                        energy[5] = StringDecoder7.C("\u04e2\u04c7\u04e4\u04da\u04f5\u04eb\u04cc\u04d4\u0502\u04ff\u04f8\u04ee\u04ee\u04c7\u04d9\u0506\u04f9\u04ca\u0500\u0503\u04c9\u04df\u04ce\u0511\u04e4\u04dc\u04e7\u04f2\u04e9\u04df\u04eb\u0504", (byte) 68, 67);
                        energy[6] = StringDecoder7.D("\u04cb\u04cf\u04b4\u04d9\u04d4\u04d3\u04c9\u04f0\u04f8\u04ee\u04fc\u04d6\u04d9\u04fc\u0502\u0509\u04d6\u04f8\u04dd\u04cc\u050e\u050d\u04d4\u04d5", (byte) 68, 68);
                        energy[7] = StringDecoder7.C("\u04f9\u04cc\u04f5\u04d1\u04d5\u04ec\u04b6\u04fe\u04bd\u04f3\u04d8\u0503\u04fe\u04bd\u04bf\u04fc\u0504\u04f7\u0502\u0509\u04e2\u050d\u050b\u04f1\u04ea\u04f2\u04fd\u0513\u04e8\u04d4\u04f5\u04e1", (byte) 68, 67);
                        energy[8] = StringDecoder7.B("\u016c\u0175\u0179\u0151\u0161\u013c\u0175\u0162\u0160\u015e\u018b\u0187\u0177\u0175\u016c\u0166\u014d\u0187\u017b\u0185\u015f\u0183\u015a\u015b", (byte) 68, 66);
                        energy[9] = StringDecoder7.B("\u0176\u013d\u016a\u0179\u0158\u0152\u015f\u0178\u017e\u0181\u0149\u014f", (byte) 68, 66);
                        energy[10] = StringDecoder7.D("\u04c7\u04d8\u04b2\u04f9\u04f0\u04b8\u04ed\u04f6\u04e0\u04d3\u04fc\u04dc\u0501\u04fd\u04d0\u04bb\u04c9\u04f8\u04fd\u0507\u0505\u04d7\u04d4\u04d5", (byte) 68, 68);
                        energy[11] = StringDecoder7.C("\u04f3\u04b9\u04e9\u04fa\u04fa\u04f2\u04df\u04c9\u04c2\u04be\u04fa\u04c9", (byte) 68, 67);
                        energy[12] = StringDecoder7.B("\u016c\u013b\u0141\u0180\u0171\u0150\u015a\u017a\u0140\u0147\u0175\u015a\u0181\u0148\u015a\u0141\u0142\u016d\u0183\u014a\u017c\u016d\u015a\u015b", (byte) 68, 66);
                        energy[13] = StringDecoder7.B("\u0138\u0171\u014a\u0178\u013d\u017d\u015e\u0140\u0158\u017c\u0141\u016a\u0144\u0159\u0140\u0158\u0180\u0164\u016f\u0150\u016e\u0183\u015a\u015b", (byte) 68, 66);
                        energy[14] = StringDecoder7.C("\u04e2\u04c7\u04e4\u04da\u04f5\u04eb\u04cc\u04d4\u0502\u04ff\u04f8\u04d9\u04d7\u04e5\u04c3\u04df\u04f4\u04d6\u04be\u04ea\u04db\u050d\u04c9\u0511\u04d2\u0510\u04f3\u0507\u04d4\u0507\u0509\u04cb", (byte) 68, 67);
                        energy[15] = StringDecoder7.C("\u04f2\u04d1\u04e8\u04f6\u04c7\u04cc\u04f7\u04ee\u04ee\u04ef\u04bb\u04c9", (byte) 68, 67);
                        energy[16] = StringDecoder7.D("\u04d6\u04ec\u04bc\u04e6\u04ba\u04fa\u04d5\u04d4\u04d2\u04f9\u04c4\u04dd\u04fb\u04da\u04f3\u04fd\u04e9\u04d7\u04d8\u0507\u04e3\u04f0\u04d9\u04dd\u04dd\u0504\u04fe\u0505\u04ee\u04df\u04e7\u04e5\u04e7\u04e3\u050d\u0518\u04fd\u04d8\u04fa\u050b\u04fa\u04fb\u050e\u04e9", (byte) 68, 68);
                        energy[17] = StringDecoder7.A("\u017f\u0152\u017b\u0157\u015b\u0172\u013c\u0184\u0143\u0179\u0161\u017c\u016d\u0183\u0149\u018c\u018a\u0189\u0165\u015c\u0166\u0193\u015a\u015b", (byte) 68, 65);
                        energy[18] = StringDecoder7.F("\u0537\u0558\u0568\u0570\u055a\u0568\u0573\u056e\u0551\u0558\u0572\u054e\u0570\u0545\u0580\u055e\u058a\u0540\u055c\u0565\u058b\u0566\u0553\u0554", (byte) 68, 70);
                        energy[19] = StringDecoder7.A("\u0151\u0155\u013a\u015f\u015a\u0159\u014f\u0176\u017e\u0174\u0183\u0162\u0154\u0156\u017c\u0186\u0178\u016e\u014d\u018c\u016e\u016d\u015a\u015b", (byte) 68, 65);
                        energy[20] = StringDecoder7.A("\u017f\u0152\u017b\u0157\u015b\u0172\u013c\u0184\u0143\u0179\u015e\u0156\u0161\u0175\u0167\u018a\u018b\u0169\u0182\u0164\u0187\u016f\u0176\u0155\u0177\u0186\u016e\u0194\u0192\u0173\u018e\u018c", (byte) 68, 65);
                        energy[21] = StringDecoder7.B("\u017f\u0152\u017b\u0157\u015b\u0172\u013c\u0184\u0143\u0179\u0160\u0188\u014c\u0167\u0165\u0179\u017c\u015c\u0163\u0153\u017e\u017e\u0194\u0168\u018c\u018b\u0154\u0163\u0155\u015a\u017e\u0199", (byte) 68, 66);
                        energy[22] = StringDecoder7.C("\u04b0\u04c5\u04ec\u04d1\u04ef\u04f6\u04ef\u04fe\u04e0\u04c1\u04f3\u04fb\u04fc\u04fe\u04d7\u04e7\u04fb\u04d5\u04fe\u0503\u04dd\u04fd\u04d4\u04d5", (byte) 68, 67);
                        energy[23] = StringDecoder7.F("\u0530\u0559\u0553\u0579\u0538\u0548\u0555\u054f\u0573\u054d\u054f\u055f\u055f\u0571\u0542\u053a\u0571\u0568\u056b\u058d\u057f\u058f\u057a\u058d\u0547\u054e\u056a\u0566\u055f\u056d\u0573\u0573\u056e\u0568\u0578\u058e\u0576\u055c\u057f\u056d\u0569\u0580\u0591\u0568", (byte) 68, 70);
                        energy[24] = StringDecoder7.B("\u015d\u0177\u017f\u0141\u0144\u017e\u0150\u0150\u0141\u015b\u015e\u0163\u015b\u018a\u0156\u015c\u0150\u0189\u017e\u015e\u0187\u0194\u0188\u0175\u0166\u019a\u0153\u0159\u016d\u015d\u0168\u016a", (byte) 68, 66);
                        energy[25] = StringDecoder7.B("\u016e\u017f\u0160\u015f\u0158\u017e\u014f\u0145\u015f\u0156\u018a\u0163\u0174\u017a\u015b\u016b\u0185\u017b\u0150\u018b\u0195\u015d\u015a\u015b", (byte) 68, 66);
                        energy[26] = StringDecoder7.E("\u0568\u0534\u054a\u0535\u0535\u0538\u054a\u0574\u0539\u0576\u0535\u0572\u0544\u0555\u0587\u0586\u0588\u058b\u058c\u0567\u056a\u0566\u0553\u0554", (byte) 68, 69);
                        energy[27] = StringDecoder7.A("\u015e\u0161\u0170\u014f\u0182\u017b\u0161\u0183\u0141\u0189\u0178\u0161\u0165\u013f\u018b\u016d\u017c\u016c\u0165\u0190\u0152\u0166\u0194\u0168\u0194\u0193\u018e\u016e\u0199\u015b\u0170\u0151", (byte) 68, 65);
                        energy[28] = StringDecoder7.A("\u0171\u0176\u013d\u016d\u013b\u017b\u0185\u017c\u0180\u0146\u015a\u014f", (byte) 68, 65);
                        energy[29] = StringDecoder7.E("\u0566\u0558\u0578\u053c\u0575\u055f\u055f\u053c\u056b\u053c\u0555\u057d\u0571\u0581\u0554\u0555\u0584\u0549\u0556\u0577\u0588\u0566\u0553\u0554", (byte) 68, 69);
                        energy[30] = StringDecoder7.A("\u0154\u015f\u014f\u015d\u0184\u0140\u0164\u0177\u0170\u0175\u015c\u017e\u0158\u017a\u0179\u0162\u0169\u016d\u014e\u0194\u0153\u0193\u015a\u015b", (byte) 68, 65);
                        energy[31] = StringDecoder7.D("\u04f7\u04dc\u04c7\u04ce\u04ef\u04eb\u04be\u04d8\u04b4\u04dc\u04f5\u04f7\u04d8\u04c6\u04be\u04fc\u0502\u04c2\u050d\u04c3\u04ec\u04e7\u04d4\u04d5", (byte) 68, 68);
                        energy[32] = StringDecoder7.C("\u04b4\u04b9\u04cd\u04f0\u04bd\u04fc\u04da\u04f6\u04d2\u04e4\u04bf\u04c9", (byte) 68, 67);
                        energy[33] = StringDecoder7.A("\u015a\u015d\u0174\u014f\u014d\u0178\u0159\u0183\u0165\u017f\u017c\u014f", (byte) 68, 65);
                        energy[34] = StringDecoder7.D("\u04b1\u04fa\u04e8\u04cd\u04d0\u04ed\u04f9\u04de\u04ee\u04bc\u04ee\u04c9", (byte) 68, 68);
                        energy[35] = StringDecoder7.A("\u0160\u013a\u0152\u0181\u0143\u0166\u017e\u0147\u0183\u0159\u0152\u014f", (byte) 68, 65);
                        energy[36] = StringDecoder7.B("\u0137\u0160\u015a\u0180\u013f\u014f\u015c\u0156\u017a\u0154\u0156\u0142\u0187\u017a\u016c\u0186\u0165\u017b\u0193\u014a\u017c\u016c\u014f\u0171\u0184\u014b\u0199\u0153\u0154\u0192\u0194\u0188\u016f\u0173\u019a\u0193\u0185\u0196\u0187\u019a\u0166\u0187\u0197\u0183\u018d\u017c\u019b\u01ad\u0181\u018c\u01a9\u01ab\u019e\u01b3\u017a\u017b", (byte) 68, 66);
                        energy[37] = StringDecoder7.C("\u04f6\u04b4\u04ca\u04c7\u04e9\u04cb\u04f8\u04bd\u04cf\u0501\u04fa\u04c9", (byte) 68, 67);
                        energy[38] = StringDecoder7.E("\u0564\u0579\u0553\u0534\u0557\u053d\u056c\u056d\u054f\u0558\u0556\u0581\u0576\u053e\u057e\u055d\u057e\u0584\u0589\u0584\u0578\u0581\u057a\u057d\u058a\u0589\u056d\u0591\u0574\u0595\u0592\u0572\u056b\u0589\u0594\u0594\u057b\u0572\u056c\u0575\u05a1\u056e\u058b\u0594\u0570\u0576\u0581\u05a8\u0573\u057e\u056b\u05ad\u0575\u05ac\u0573\u0574", (byte) 68, 69);
                        energy[39] = StringDecoder7.A("\u016d\u0153\u0140\u017e\u013e\u017e\u0141\u0150\u0160\u017b\u0184\u014f", (byte) 68, 65);
                        energy[40] = StringDecoder7.A("\u015c\u0180\u017a\u0180\u013b\u016d\u0175\u0139\u017f\u0160\u0187\u014a\u0188\u0148\u0189\u015f\u015f\u0180\u0172\u0150\u0152\u015d\u015a\u015b", (byte) 68, 65);
                        energy[41] = StringDecoder7.A("\u0137\u017c\u014d\u0176\u013d\u013e\u014e\u0184\u0148\u0168\u015c\u0187\u0145\u0169\u0149\u0184\u0158\u0168\u0151\u016c\u0167\u016d\u015a\u015b", (byte) 68, 65);
                        energy[42] = StringDecoder7.E("\u0576\u0553\u0547\u0566\u056b\u054c\u054b\u0574\u0551\u0572\u0573\u057e\u053d\u0546\u0552\u053a\u0549\u0561\u056c\u0542\u0561\u057c\u0553\u0554", (byte) 68, 69);
                        energy[43] = StringDecoder7.F("\u056f\u0545\u0552\u0567\u055b\u056a\u0531\u054c\u055e\u057c\u053b\u0570\u0537\u0538\u0588\u0577\u0557\u0585\u0569\u057a\u0576\u0556\u0553\u0554", (byte) 68, 70);
                        energy[44] = StringDecoder7.F("\u0572\u0536\u054e\u0544\u0558\u0579\u0568\u053c\u056c\u0557\u053e\u0548", (byte) 68, 70);
                        energy[45] = StringDecoder7.D("\u04d4\u04d6\u04fb\u04de\u04ef\u04bb\u04f5\u04f9\u04cd\u0501\u04d6\u04cd\u04d4\u04cf\u0507\u04c6\u04c2\u0506\u04f9\u04dd\u04de\u04e9\u04d9\u04c3\u04e0\u0505\u04e8\u04d5\u04f3\u0508\u04d4\u04f0", (byte) 68, 68);
                        break;
                    case 2:
                        energy[0] = StringDecoder7.D("\u04ee\u04cc\u04d9\u04da\u04f4\u04d1\u04fe\u04d3\u04b8\u0504\u04cc\u04e4\u04db\u04b9\u04fd\u04c4\u04de\u04d6\u04c7\u04e2\u050f\u04fd\u04d4\u04d5", (byte) 68, 68);
                        break;
                    case 4:
                        energy[0] = StringDecoder7.C("\u04f2\u04d2\u04f5\u04ce\u04cf\u04f2\u04fe\u04f0\u04ff\u0504\u04be\u0500\u04cf\u0508\u04d3\u0503\u04fc\u04fb\u04e4\u04fc\u04e9\u04fd\u04d4\u04d5", (byte) 68, 67);
                        break;
                    default:
                        break;
                }
            }
        }
        catch (Throwable thr) {
            // Rethrows the original throwable unchanged, so checked crypto exceptions can leave
            // the initializer. A non-Error throwable escaping a static initializer is wrapped by
            // the JVM in ExceptionInInitializerError, and the class then cannot be used.
            throw DatabaseStorage.rethrow(thr);
        }
    }

    /**
     * Chooses backend from the section. The upper-cased type must equal one of three decrypted
     * names: the first builds a file backend, and the other two build a server backend from
     * connection values read out of the same section. Any other type throws
     * IllegalArgumentException naming that type.
     */
    @Override
    protected void loadBackend(LoginFileStore section) {
        // Locale.ENGLISH keeps upper-casing independent of the default locale. Under a Turkish
        // locale, for example, a lowercase i would become a dotted capital and match nothing.
        String type = section.getString(getTable1(table1Index & table1IndexMask, table1Seed),
                getPlayername(playernameIndex & playernameIndexMask, playernameSeed)).toUpperCase(Locale.ENGLISH);
        String lookupType = type;
        int selected = unmatchedType;
        // hashCode picks a candidate branch and equals confirms it, because different strings can
        // share a hash. A matching hash with unequal text leaves selected at -1.
        switch (lookupType.hashCode()) {
            case -1841605620:
                if (lookupType.equals(getPassword(passwordIndex, passwordSeed ^ passwordMask))) {
                    selected = fileTypeCase;
                }
                break;
            case 73844866:
                if (lookupType.equals(getKey(keyIndex, keySeed ^ keyMask))) {
                    selected = firstServerCase;
                }
                break;
            case 1557169620:
                if (lookupType.equals(getPassterkey(passterkeyIndex, passterkeySeed ^ passterkeyMask))) {
                    selected = secondServerCase;
                }
                break;
            default:
                break;
        }
        // 0 is the file path; 1 and 2 share the server path; -1 falls through to default.
        switch (selected) {
            case 0:
                {
                    // The file sits under getDataFolder(), named by slot 13, and
                    // FileBackend.create receives the inherited owner together with an empty
                    // Properties.
                    File file = new File(getDataFolder(), getTypefile(typefileIndex, typefileSeed ^ typefileMask));
                    backend = FileBackend.create(owner, file, new Properties());
                    break;
                }
            case 1:
            case 2:
                {
                    String requiredValue = section.getString(getLang(langIndex, langSeed ^ langMask),
                            getIp(ipIndex & ipIndexMask, ipSeed));
                    // An empty value stops the load with IllegalArgumentException before any
                    // connection settings are built.
                    if (requiredValue.isEmpty()) {
                        throw new IllegalArgumentException(getCountry(countryIndex, countrySeed ^ countryMask));
                    }
                    // Reads an int, with 3306 as the second argument.
                    int numericValue = section.getInt(getAction(actionIndex, actionSeed ^ actionMask), defaultIntValue);
                    // These three values come from section.get and are passed to
                    // ConnectionSettings.of as read, in the order first, numeric, required,
                    // second, third.
                    String firstValue = section.get(getType(typeIndex, typeSeed ^ typeMask));
                    String secondValue = section.get(getDatabase(databaseIndex, databaseSeed ^ databaseMask));
                    String thirdValue = section.get(getServerName(serverNameIndex, serverNameSeed ^ serverNameMask));
                    // The list is raw, so the Consumer<String> lambda below casts each element to
                    // String; a non-String element would fail there with ClassCastException.
                    List lines = section.getStringList(getServerID(serverIdIndex, serverIdSeed ^ serverIdMask));
                    // Filled by the lambda before any settings are built. An empty list, or lines
                    // that all split wrongly, leave it empty.
                    Properties properties = new Properties();
                    // each line holds one key/value pair for the connection properties
                    lines.forEach((Consumer<String>) line -> {
                        // String.split takes a regular expression and drops trailing empty
                        // strings. A line with one separator yields two parts and is stored as key
                        // parts[0] and value parts[1]. A line with two separators yields three
                        // parts and is ignored, and a line that ends in the separator yields one
                        // part and is skipped.
                        String[] parts = line.split(getColumns(columnsIndex & columnsIndexMask, columnsSeed));
                        if (parts.length == propertyPartCount) {
                            properties.setProperty(parts[propertyKeyIndex], parts[propertyValueIndex]);
                        }
                    });
                    // type holds the upper-cased value, so it must equal the decrypted name
                    // exactly to choose ServerBackend. The other server type gets
                    // AlternateServerBackend with identical settings.
                    if (getColumnsOption(columnsOptionIndex, columnsOptionSeed).equals(type)) {
                        backend = ServerBackend.create(owner,
                                ConnectionSettings.of(firstValue, numericValue, requiredValue, secondValue, thirdValue,
                                properties));
                        break;
                    }
                    backend = AlternateServerBackend.create(owner,
                            ConnectionSettings.of(firstValue, numericValue, requiredValue, secondValue, thirdValue,
                            properties));
                    break;
                }
            default:
                // The message is a decrypted prefix followed by the upper-cased type.
                throw new IllegalArgumentException(getColumnsSeparator(columnsSeparatorIndex,
                        columnsSeparatorSeed ^ columnsSeparatorMask) + type);
        }
    }

    /**
     * Reads one result-set row into rowName, two UUIDs and an optional credential string, rewrites
     * that string according to its format name, and hands everything to loadAccount or
     * loadAccountWithUuids. A row with no name or a badly shaped credential is dropped, with at
     * most a warning, while an unknown format name throws.
     */
    @Override
    protected void readRow(ResultSet set) throws SQLException {
        // rowName is an inherited field. A null name stays stored there and the row loads nothing.
        rowName = set.getString(getTable2(table2Index & table2IndexMask, table2Seed));
        if (rowName == null) {
            return;
        }
        // otherUuid being non-null at the end decides which loader runs.
        UUID uuid = UuidParser.parse(set.getString(getUuid(uuidIndex, uuidSeed)));
        UUID otherUuid = UuidParser.parse(set.getString(getRegisteruuid(registeruuidIndex, registeruuidSeed)));
        String stored = set.getString(getDetailsSeparator(detailsSeparatorIndex,
                detailsSeparatorSeed ^ detailsSeparatorMask));
        // A null credential skips all rewriting and is passed on as null.
        if (stored != null) {
            String[] parts = stored.split(getDetailsEntrySeparator(detailsEntrySeparatorIndex,
                    detailsEntrySeparatorSeed ^ detailsEntrySeparatorMask));
            // An empty string splits into one part and fails this check, so the charAt below never
            // sees an empty string. Example: three parts with no leading 36 passes with offset 0,
            // and two parts is logged and skipped.
            if (parts.length != shortPartCount && parts.length != longPartCount) {
                // The warning joins decrypted text, kind.getName(), the part count and the raw
                // value; the row is then skipped without loading.
                PluginLogger.warn(getRowIsEncrypted(rowIsEncryptedIndex, rowIsEncryptedSeed ^ rowIsEncryptedMask)
                        + kind.getName() + getRowIsVcrypt(rowIsVcryptIndex & rowIsVcryptIndexMask, rowIsVcryptSeed)
                        + parts.length + getRowLastPlayerName(rowLastPlayerNameIndex, rowLastPlayerNameSeed) + stored);
                return;
            }
            // A leading character 36 shifts every index by one, so the format name is read from
            // parts[1] instead of parts[0].
            int offset = stored.charAt(firstCharIndex) == prefixChar ? prefixedOffset : plainOffset;
            // format keeps its upper-cased text: cases 0 and 1 put it into the rebuilt value, and
            // case 2 uses its length.
            String format = parts[offset].toUpperCase(Locale.ENGLISH);
            String formatKey = format;
            int selected = unmatchedFormat;
            // Uses the same hashCode-then-equals selection as loadBackend; selected stays -1 when
            // nothing matches.
            switch (formatKey.hashCode()) {
                case -1850268089:
                    if (formatKey.equals(getRowLastPassword(rowLastPasswordIndex, rowLastPasswordSeed))) {
                        selected = firstFormatCase;
                    }
                    break;
                case -1850265334:
                    if (formatKey.equals(getRowLastPasswterkey(rowLastPasswterkeyIndex,
                            rowLastPasswterkeySeed ^ rowLastPasswterkeyMask))) {
                        selected = secondFormatCase;
                    }
                    break;
                case 1953930828:
                    if (formatKey.equals(getRowLastCracked(rowLastCrackedIndex, rowLastCrackedSeed))) {
                        selected = prefixedFormatCase;
                    }
                    break;
                default:
                    break;
            }
            switch (selected) {
                case 0:
                case 1:
                    // This rebuilds the value with the part at offset + 2 placed before the part
                    // at offset + 1 (secondPartOffset 2, firstPartOffset 1). It reads parts[offset
                    // + 2], so a row with the leading code-36 char needs four parts here. A row
                    // with fewer parts is logged and skipped like a bad part count.
                    if (parts.length <= offset + secondPartOffset) {
                        PluginLogger.warn(getRowIsEncrypted(rowIsEncryptedIndex, rowIsEncryptedSeed ^ rowIsEncryptedMask)
                                + kind.getName() + getRowIsVcrypt(rowIsVcryptIndex & rowIsVcryptIndexMask, rowIsVcryptSeed)
                                + parts.length + getRowLastPlayerName(rowLastPlayerNameIndex, rowLastPlayerNameSeed) + stored);
                        return;
                    }
                    // With offset 0 and parts A, B, C, the result is decrypted text, then A
                    // upper-cased, then decrypted text, C, decrypted text and B. The original
                    // separators are not kept; only the decrypted pieces join the parts.
                    stored = getRowLastIp(rowLastIpIndex & rowLastIpIndexMask, rowLastIpSeed) + format
                            + getRowLastCountry(rowLastCountryIndex, rowLastCountrySeed) + parts[offset + secondPartOffset]
                            + getRowLastDetails(rowLastDetailsIndex, rowLastDetailsSeed ^ rowLastDetailsMask)
                            + parts[offset + firstPartOffset];
                    break;
                case 2:
                    // Keeps everything after the format name behind a decrypted prefix. With
                    // offset 1 and a six-character format, substring starts at index 7, the first
                    // character after the leading 36 and the name.
                    stored = getRowRegisterdate(rowRegisterdateIndex, rowRegisterdateSeed ^ rowRegisterdateMask)
                            + stored.substring(format.length() + offset);
                    break;
                default:
                    // Unlike a bad part count, an unknown format name is not skipped:
                    // UnsupportedOperationException leaves readRow, so the caller sees the
                    // failure.
                    throw new UnsupportedOperationException(getRowLastlogdate(rowLastlogdateIndex
                            & rowLastlogdateIndexMask, rowLastlogdateSeed) + format);
            }
        }
        // Both columns are read with getString and may be null. extraColumn goes straight to the
        // loader, and valueColumn is used only inside the consumer.
        String extraColumn = set.getString(getConfigValueAuth2fa(auth2faIndex, auth2faSeed));
        String valueColumn = set.getString(getConfigValueTotp(totpIndex, totpSeed ^ totpMask));
        Timestamp firstTime = null;
        Timestamp secondTime = null;
        // Any exception while reading leaves the timestamps null. If the first read throws, the
        // second is never tried, so both stay null; if only the second throws, firstTime keeps its
        // value.
        try {
            firstTime = set.getTimestamp(getConfigValueTotpWindowBack(totpWindowBackIndex,
                    totpWindowBackSeed ^ totpWindowBackMask));
            secondTime = set.getTimestamp(getConfigValueTotpWindowFront(totpWindowFrontIndex,
                    totpWindowFrontSeed ^ totpWindowFrontMask));
        } catch (Exception e) {
            // timestamps that cannot be read stay null
        }
        // These copies are needed because a lambda may only capture effectively final locals, and
        // firstTime and secondTime are reassigned inside the try.
        final Timestamp secondTimeFinal = secondTime;
        final Timestamp firstTimeFinal = firstTime;
        // The extra value is set on the AccountData only when its column was non-null.
        Consumer consumer = (Consumer<AccountData>) account -> {
            if (valueColumn != null) {
                account.getExtra().setValue(valueColumn);
            }
            // setTimes receives secondTime first and firstTime second, each as epoch milliseconds
            // from getTime, or null when the column was absent or could not be read.
            account.setTimes(secondTimeFinal != null ? Long.valueOf(secondTimeFinal.getTime()) : null,
                    firstTimeFinal != null ? Long.valueOf(firstTimeFinal.getTime()) : null);
        };
        // A second UUID selects loadAccountWithUuids; otherwise loadAccount receives only uuid.
        // Both get the possibly rewritten stored string and the same consumer.
        if (otherUuid != null) {
            loadAccountWithUuids(rowName, stored, extraColumn, uuid, otherUuid, consumer);
        } else {
            loadAccount(rowName, stored, extraColumn, uuid, consumer);
        }
    }

    /**
     * True only when the superclass reports availability and the decrypted section contains all
     * five decrypted keys; the flags resolve to true and false.
     */
    @Override
    public boolean isAvailable() {
        if (super.isAvailable()) {
            // The section name and the five keys come from slots 2 through 7.
            LoginFileStore loginFileStore = this.getSection(DatabaseStorage.getTable3(table3Index, table3Seed ^ table3Mask));
            // contains is checked left to right and stops at the first missing key; availableFlag
            // & 1 is 1, which gives true, and incompleteFlag & 1 is 0, which gives false.
            return loginFileStore.contains(DatabaseStorage.getUuid1(uuid1Index, uuid1Seed ^ uuid1Mask)) && loginFileStore.contains(DatabaseStorage.getPlayerName1(playerName1Index, playerName1Seed)) && loginFileStore.contains(DatabaseStorage.getFaIsEnabled(faIsEnabledIndex, faIsEnabledSeed ^ faIsEnabledMask)) && loginFileStore.contains(DatabaseStorage.getValue(valueIndex, valueSeed ^ valueMask)) && loginFileStore.contains(DatabaseStorage.getTableKey(tableKeyIndex, tableKeySeed ^ tableKeyMask)) ? (availableFlag & 1) != 0 : (incompleteFlag & 1) != 0;
        }
        // unavailableFlag is 0, so this returns false.
        return unavailableFlag != 0;
    }

    public DatabaseStorage(PluginHost pluginHost) {
        // Passes ConstantsHolder.DATABASE and strings from slots 0 and 1 to SqlStorage. By this
        // point class initialization has filled energy, so these getters can decrypt.
        super(pluginHost, ConstantsHolder.DATABASE, DatabaseStorage.getType1(type1Index, type1Seed ^ type1Mask), DatabaseStorage.getType2(type2Index, type2Seed ^ type2Mask));
    }

    /**
     * Throws its argument unchanged. T erases to Throwable, so the cast does nothing at run time
     * and checked exceptions pass without a throws clause. The RuntimeException return type lets
     * callers write throw rethrow(...), which ends the path.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Returns one slot's text by invoking the call site in cell 0, linking it on first use; index
     * picks the energy slot and key feeds the key derivation in a. Every getter below shares this
     * body and differs only in cell number and name string. VALUE uses this one with slot 45.
     */
    private static String getTable(int index, long key) {
        // Reading the cell first avoids relinking; null means no thread has linked this cell yet.
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                // site runs the bootstrap with this lookup, a name string and the (int,
                // long)String type, then checks the result. keep stores it unless another thread
                // did so first, and returns whichever entry is stored.
                linked = CallSiteCache.keep(0, CallSiteCache.site(DatabaseStorage.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", DatabaseStorage.siteType()), null);
            } catch (LinkageError error) {
                // A linkage failure is stored too, so every later call on this cell rethrows the
                // same error instead of retrying.
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // linked.get() throws the stored error if linking failed. invokeExact needs exactly
            // the (int, long)String shape, which site has already checked against the target.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            // pass rethrows whatever the target threw, unwrapped, including the checked crypto
            // exceptions declared by a.
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Looks up a handle to the static method c, with the bootstrapType shape, once and keeps it in
     * cell 1; every getter hands this handle to site.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(DatabaseStorage.class, "c", DatabaseStorage.bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // failure turns the reflective exception into the matching LinkageError so the
                // cell can store it.
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        // If the lookup failed, get throws the stored error, so every getter then fails while
        // linking.
        return (MethodHandle) linked.get();
    }

    /**
     * (Lookup, String, MethodType)Object, the exact shape c must have for findStatic to locate it.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long)String, the shape shared by every getter's call site and by the adapted handle to
     * a.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2, linked with the same name string as getTable. loadBackend calls it with slot 8 and
     * key table1Seed alone to get the section key of the backend type.
     */
    private static String getTable1(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(DatabaseStorage.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", DatabaseStorage.siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 3. loadBackend passes slot 9 with key playernameSeed to get the second argument of the
     * same type lookup.
     */
    private static String getPlayername(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(DatabaseStorage.bootstrapHandle(), MethodHandles.lookup(), "\u3e83", DatabaseStorage.siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 4. Slot 10 is compared with the upper-cased type when its hash is -1841605620; a match
     * selects the file backend.
     */
    private static String getPassword(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(DatabaseStorage.bootstrapHandle(), MethodHandles.lookup(), "\u3e86", DatabaseStorage.siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 5. Slot 11 is compared with the type under hash 73844866; a match selects case 1 of the
     * server path.
     */
    private static String getKey(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.site(DatabaseStorage.bootstrapHandle(), MethodHandles.lookup(), "\u3e89", DatabaseStorage.siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 6. Slot 12 is compared under hash 1557169620; a match selects case 2 of the server
     * path.
     */
    private static String getPassterkey(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.site(DatabaseStorage.bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", DatabaseStorage.siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 7. Slot 13 gives the file name created under getDataFolder() for the file backend.
     */
    private static String getTypefile(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7, CallSiteCache.site(DatabaseStorage.bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", DatabaseStorage.siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 8. Slot 14 is the section key of the value that must not be empty.
     */
    private static String getLang(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(8, CallSiteCache.site(DatabaseStorage.bootstrapHandle(), MethodHandles.lookup(), "\u3e92", DatabaseStorage.siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 9. Slot 15 is the second argument of that same getString call.
     */
    private static String getIp(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(9, CallSiteCache.site(DatabaseStorage.bootstrapHandle(), MethodHandles.lookup(), "\u3e95", DatabaseStorage.siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 10. Slot 16 is the whole IllegalArgumentException message for an empty required value.
     */
    private static String getCountry(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(10, CallSiteCache.site(DatabaseStorage.bootstrapHandle(), MethodHandles.lookup(), "\u3e98", DatabaseStorage.siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 11. Slot 17 is the key given to section.getInt for the numeric connection value.
     */
    private static String getAction(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(11, CallSiteCache.site(DatabaseStorage.bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", DatabaseStorage.siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 12. Slot 18 is the key for firstValue, the first argument of ConnectionSettings.of.
     */
    private static String getType(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(12, CallSiteCache.site(DatabaseStorage.bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", DatabaseStorage.siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 13. Slot 19 is the key for secondValue, the fourth argument of ConnectionSettings.of.
     */
    private static String getDatabase(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(13, CallSiteCache.site(DatabaseStorage.bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", DatabaseStorage.siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 14. Slot 20 is the key for thirdValue, the fifth argument of ConnectionSettings.of.
     */
    private static String getServerName(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(14, CallSiteCache.site(DatabaseStorage.bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", DatabaseStorage.siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 15. Slot 21 names the string list whose lines become connection properties.
     */
    private static String getServerID(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(15, CallSiteCache.site(DatabaseStorage.bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", DatabaseStorage.siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 16. Slot 44 is the regular expression each property line is split on. It reuses
     * getTable's name string but gets its own call site through its own cell.
     */
    private static String getColumns(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(16, CallSiteCache.site(DatabaseStorage.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", DatabaseStorage.siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 17. Slot 22 is compared with the upper-cased type to choose ServerBackend over
     * AlternateServerBackend.
     */
    private static String getColumnsOption(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(17, CallSiteCache.site(DatabaseStorage.bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", DatabaseStorage.siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 18. Slot 23 is the prefix of the message for an unknown backend type.
     */
    private static String getColumnsSeparator(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(18, CallSiteCache.site(DatabaseStorage.bootstrapHandle(), MethodHandles.lookup(), "\u3ead", DatabaseStorage.siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 19. Slot 24 names the result-set column read into rowName.
     */
    private static String getTable2(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(19, CallSiteCache.site(DatabaseStorage.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", DatabaseStorage.siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 20. Slot 25 names the column parsed into uuid.
     */
    private static String getUuid(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(20, CallSiteCache.site(DatabaseStorage.bootstrapHandle(), MethodHandles.lookup(), "\u3e83", DatabaseStorage.siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 21. Slot 26 names the column parsed into otherUuid.
     */
    private static String getRegisteruuid(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(21, CallSiteCache.site(DatabaseStorage.bootstrapHandle(), MethodHandles.lookup(), "\u3e86", DatabaseStorage.siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 22. Slot 27 names the column holding the stored credential string.
     */
    private static String getDetailsSeparator(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(22, CallSiteCache.site(DatabaseStorage.bootstrapHandle(), MethodHandles.lookup(), "\u3e89", DatabaseStorage.siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 23. Slot 28 is the regular expression that splits the stored string into parts.
     */
    private static String getDetailsEntrySeparator(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(23, CallSiteCache.site(DatabaseStorage.bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", DatabaseStorage.siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 24. Slot 37 opens both malformed-row warnings in readRow.
     */
    private static String getRowIsEncrypted(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(24, CallSiteCache.site(DatabaseStorage.bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", DatabaseStorage.siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 25. Slot 38 sits between kind.getName() and the part count in those warnings.
     */
    private static String getRowIsVcrypt(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(25, CallSiteCache.site(DatabaseStorage.bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", DatabaseStorage.siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 26. Slot 39 sits between the part count and the raw stored value in those warnings.
     */
    private static String getRowLastPlayerName(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(26, CallSiteCache.site(DatabaseStorage.bootstrapHandle(), MethodHandles.lookup(), "\u3ead", DatabaseStorage.siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 27. Slot 29 is the format name matched under hash -1850268089, selecting the rebuild
     * branch.
     */
    private static String getRowLastPassword(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(27, CallSiteCache.site(DatabaseStorage.bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", DatabaseStorage.siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 28. Slot 30, matched under hash -1850265334, also leads to the rebuild branch.
     */
    private static String getRowLastPasswterkey(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(28, CallSiteCache.site(DatabaseStorage.bootstrapHandle(), MethodHandles.lookup(), "\u3e92", DatabaseStorage.siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 29. Slot 31, matched under hash 1953930828, selects the branch that replaces the
     * prefix.
     */
    private static String getRowLastCracked(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(29, CallSiteCache.site(DatabaseStorage.bootstrapHandle(), MethodHandles.lookup(), "\u3e95", DatabaseStorage.siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 30. Slot 32 starts the rebuilt value, ahead of the format name.
     */
    private static String getRowLastIp(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(30, CallSiteCache.site(DatabaseStorage.bootstrapHandle(), MethodHandles.lookup(), "\u3e98", DatabaseStorage.siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 31. Slot 33 goes between the format name and parts[offset + 2] in the rebuild.
     */
    private static String getRowLastCountry(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(31, CallSiteCache.site(DatabaseStorage.bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", DatabaseStorage.siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 32. Slot 34 goes between parts[offset + 2] and parts[offset + 1].
     */
    private static String getRowLastDetails(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(32, CallSiteCache.site(DatabaseStorage.bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", DatabaseStorage.siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 33. Slot 35 replaces everything up to the end of the format name in the prefix branch.
     */
    private static String getRowRegisterdate(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(33);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(33, CallSiteCache.site(DatabaseStorage.bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", DatabaseStorage.siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 34. Slot 36 starts the UnsupportedOperationException message and is followed by the
     * format.
     */
    private static String getRowLastlogdate(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(34);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(34, CallSiteCache.site(DatabaseStorage.bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", DatabaseStorage.siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 35. Slot 40 names the column read into extraColumn.
     */
    private static String getConfigValueAuth2fa(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(35);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(35, CallSiteCache.site(DatabaseStorage.bootstrapHandle(), MethodHandles.lookup(), "\u3eb0", DatabaseStorage.siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 36. Slot 41 names the column whose non-null value goes to account.getExtra().setValue.
     */
    private static String getConfigValueTotp(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(36);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(36, CallSiteCache.site(DatabaseStorage.bootstrapHandle(), MethodHandles.lookup(), "\u3eb3", DatabaseStorage.siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 37. Slot 42 names the timestamp column read into firstTime, which becomes the second
     * argument of setTimes.
     */
    private static String getConfigValueTotpWindowBack(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(37);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(37, CallSiteCache.site(DatabaseStorage.bootstrapHandle(), MethodHandles.lookup(), "\u3eb6", DatabaseStorage.siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(37, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 38. Slot 43 names the timestamp column read into secondTime, which becomes the first
     * argument of setTimes.
     */
    private static String getConfigValueTotpWindowFront(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(38);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(38, CallSiteCache.site(DatabaseStorage.bootstrapHandle(), MethodHandles.lookup(), "\u3eb9", DatabaseStorage.siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(38, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 39. Slot 2 names the section that isAvailable inspects.
     */
    private static String getTable3(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(39);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(39, CallSiteCache.site(DatabaseStorage.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", DatabaseStorage.siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(39, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 40. Slot 3 is the first key the section must contain.
     */
    private static String getUuid1(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(40);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(40, CallSiteCache.site(DatabaseStorage.bootstrapHandle(), MethodHandles.lookup(), "\u3e83", DatabaseStorage.siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(40, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 41. Slot 4 is the second required key; its key argument is playerName1Seed alone.
     */
    private static String getPlayerName1(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(41);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(41, CallSiteCache.site(DatabaseStorage.bootstrapHandle(), MethodHandles.lookup(), "\u3e86", DatabaseStorage.siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(41, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 42. Slot 5 is the third required key.
     */
    private static String getFaIsEnabled(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(42);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(42, CallSiteCache.site(DatabaseStorage.bootstrapHandle(), MethodHandles.lookup(), "\u3e89", DatabaseStorage.siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(42, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 43. Slot 6 is the fourth required key.
     */
    private static String getValue(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(43);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(43, CallSiteCache.site(DatabaseStorage.bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", DatabaseStorage.siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(43, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 44. Slot 7 is the last of the five required keys.
     */
    private static String getTableKey(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(44);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(44, CallSiteCache.site(DatabaseStorage.bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", DatabaseStorage.siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(44, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 45. Slot 0 is the first string the constructor passes to SqlStorage.
     */
    private static String getType1(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(45);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(45, CallSiteCache.site(DatabaseStorage.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", DatabaseStorage.siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(45, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 46, the last of the 47 cells. Slot 1 is the second string passed to SqlStorage.
     */
    private static String getType2(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(46);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(46, CallSiteCache.site(DatabaseStorage.bootstrapHandle(), MethodHandles.lookup(), "\u3e83", DatabaseStorage.siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(46, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with two fixed constants. Only the resulting 64 bits shape the
        // DES key, not the index, so slots passing the same key value decrypt with the same key.
        long keyBits = key ^ 0x48L ^ 0x1155DAD2365CFF8AL;
        // After a slot's first successful call, everything below is skipped; a cache miss pays for
        // creating the cipher and decrypting.
        if (open[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                // A new Cipher and SecretKeyFactory are built on every cache miss, from algorithm
                // names spelled out in byte arrays. Failing to find them becomes a
                // RuntimeException with a decoded message.
                cipher = Cipher.getInstance(new String(new byte[]{
                        (byte) (65 + 3), (byte) (50 + 19), (byte) (80 + 3), (byte) (19 + 28), (byte) (62 + 5), (byte) (55 + 11), (byte) (64 + 3), (byte) (38 + 9), (byte) (64 + 16), (byte) (44 + 31), (byte) (17 + 50), (byte) (9 + 74), (byte) (9 + 44), (byte) (25 + 55), (byte) 97, (byte) (32 + 68), (byte) 100, (byte) (16 + 89), (byte) (55 + 55), (byte) (33 + 70)}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{
                        (byte) (48 + 20), (byte) 69, (byte) 83}, StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.C("\u0448\u0455\u0454\u0417\u0457\u0453\u044e\u0457\u0462\u0451\u041e\u045c\u0460\u0459\u045c\u0462\u0424\u07b4\u07aa\u07b5\u078c\u07b2\u07c1\u079f\u07a3\u07af\u07b8\u0793\u07ba\u07b5\u0797\u07a4", (byte) 16, 67));
            }
            // Splits keyBits into eight bytes, most significant first: byte i holds bits 63-8i
            // down to 56-8i. For keyBits 0x0102030405060708, the array is 1, 2, 3, 4, 5, 6, 7, 8.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyBits >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (keyBits << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. DESKeySpec reads the first eight bytes of keyBytes,
            // and the IV is eight zero bytes.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the slot's energy text, decrypts it and reads the bytes as UTF-8. If
            // doFinal throws, open keeps null for that slot, so the next call tries again.
            open[index] = new String(cipher.doFinal(Base64.getDecoder().decode(energy[index])), StandardCharsets.UTF_8);
        }
        // Later calls return this same String instance for the slot.
        return open[index];
    }

    // Bootstrap that links each call site to the string decryptor above.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            // Finds a static method of this class whose name and descriptor come from decoded
            // data, converts it with asType to the requested methodType, and wraps it in a
            // MutableCallSite. name is used only in the error message.
            return new MutableCallSite(lookup.findStatic(DatabaseStorage.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("\u00eb\u010d\u010f\u00ef\u0113\u0132\u012a\u0140\u012c\u00fb\u0139\u012f\u013d\u0137\u0100\u0125\u0147\u0146\u013e\u0144\u013e\u0113", (byte) 34, 65), DatabaseStorage.class.getClassLoader())).asType(methodType));
        }
        catch (Exception exception) {
            // A lookup or conversion failure becomes a RuntimeException whose message carries name
            // and methodType and whose cause is the original exception. site then wraps it in
            // BootstrapMethodError, which the getters store as a LinkageError.
            throw new RuntimeException(StringDecoder7.C("\u047e\u048b\u048a\u044d\u048d\u0489\u0484\u048d\u0498\u0487\u0454\u0492\u0496\u048f\u0492\u0498\u045a\u07ea\u07e0\u07eb\u07c2\u07e8\u07f7\u07d5\u07d9\u07e5\u07ee\u07c9\u07f0\u07eb\u07cd\u07da\u0475", (byte) 34, 67) + name + StringDecoder7.A("\u00fd", (byte) 34, 65) + methodType.toString(), exception);
        }
    }


    // Lazily linked call sites, kept per cell together with any linkage error.
    private static final class CallSiteCache {
        /**
         * 47 cells, indexed 0 to 46: cell 1 holds the bootstrap handle, and each other cell holds
         * one getter's linked call site.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(47);
        /**
         * In every keep call shown, exactly one of value and error is non-null: value holds the
         * linked object and error holds the LinkageError that linking produced.
         */
        final Object value;
        final LinkageError error;

        CallSiteCache(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static CallSiteCache keep(int cell, Object object, LinkageError linkageError) {
            // compareAndSet stores the new entry only while the cell is still null. The read after
            // it returns the stored entry, so racing threads all end up with the first entry
            // written.
            cells.compareAndSet(cell, null, new CallSiteCache(object, linkageError));
            return cells.get(cell);
        }

        Object get() {
            // A stored error is thrown again on every call. Nothing here resets a cell to null, so
            // a failed link stays failed for the life of the class.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Invokes the bootstrap with the given arguments, where index 2 must be the requested
         * MethodType.
         */
        static Object site(MethodHandle bootstrap, Object ... objectArray) {
            try {
                Object object = bootstrap.invokeWithArguments(objectArray);
                if (!(object instanceof CallSite)) {
                    // A non-CallSite result throws ClassCastException, which the catch below turns
                    // into BootstrapMethodError.
                    throw new ClassCastException();
                }
                // The target's type must equal the requested type exactly, because the getters
                // call it with invokeExact.
                if (!((CallSite)object).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            }
            catch (Error e) {
                // Errors, LinkageErrors included, pass through unchanged. Anything else is wrapped
                // in BootstrapMethodError, a LinkageError, so the getters' catch clauses can store
                // it.
                throw e;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... objectArray) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)objectArray[2]).invoke(bootstrap.invokeWithArguments(objectArray));
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Returns a LinkageError cause as it is. Otherwise the exception type picks the error:
         * IllegalAccessException gives IllegalAccessError, NoSuchMethodException gives
         * NoSuchMethodError, NoSuchFieldException gives NoSuchFieldError, and anything else gives
         * IncompatibleClassChangeError, all with the same message.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // The cause becomes the original cause when there is one, otherwise the exception
            // itself. initCause succeeds because each error was just built with no cause.
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            // Works like rethrow: the erased cast does nothing at run time, so the throwable
            // leaves unchanged whether it is checked or not.
            throw (T) throwable;
        }
    }
}
