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
import java.util.EnumMap;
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
 * Reads accounts from the database described by another plugin's configuration file.
 */
public class SqlAccountCache extends AbstractAccountLoader {

    // String-table indexes and keys for the linked string lookups, plus small encoded numbers.
    private static int sectionClosed;
    private static long splitHashPartKey;
    private static long subtitlePrefixKeyMask;
    private static int saltColumnIndex;
    private static long algorithmColumnKey;
    private static int driverStripIndex;
    private static long versionPrefixKey;
    private static long splitSaltPartKeyMask;
    private static int paramFirstPart;
    private static long versionPrefixKeyMask;
    private static long blockEndKey;
    private static int levelPrefixIndex;
    private static int headerStripIndex;
    private static String[] decryptCache;
    private static int namePrefixIndex;
    private static int levelStripIndexMask;
    private static int emptyQuotedIndex;
    private static int unsupportedHashIndex;
    private static long splitPrefixKeyMask;
    private static long hashedColumnKeyMask;
    private static int sectionInitial;
    private static int algorithmColumnIndex;
    private static int uuidVersion;
    private static final String rootSite;
    private static int subtitleStripIndex;
    private Boolean useHashing;
    private static long primaryNameKeyMask;
    private static int legacyCryptSkipIndex;
    private static int algorithmColumnIndexMask;
    private static long saltColumnKey;
    private static int legacyCryptExtraOffset;
    private static int rootSiteIndex;
    private static long sourceStripKey;
    private static int missingFileIndex;
    private static long unsupportedDriverKey;
    private static int digestHashPartIndex;
    private static long levelPrefixKey;
    private static int legacyCryptPrefixIndex;
    private static int legacyDigestPrefixIndex;
    private static long lastLoginColumnKey;
    private static long emptyQuotedKeyMask;
    private static long namePrefixKey;
    private static long subtitlePrefixKey;
    private static int splitPrefixIndex;
    private static int legacyFirstOffset;
    private static int innerStart;
    private static int passwordColumnIndex;
    private static int innerEndOffset;
    private static int headerStripIndexMask;
    private static int unsupportedDriverIndex;
    private static int doubleQuoteClose;
    private static int firstFactorSlot;
    private static int lastCharOffset;
    private static long sectionStartKeyMask;
    private static int unsupportedDriverSuffixIndex;
    private static long accountIdColumnKey;
    private static long legacyDigestPrefixKeyMask;
    private static int encodedSeparatorIndex;
    private static int usernameColumnIndex;
    private static int legacySecondPartIndex;
    private static int markerCharIndex;
    private static int registrationIdColumnIndex;
    private static long keySeed;
    private static long hashedColumnKey;
    private static long noDriverKey;
    private static int sourcePrefixIndex;
    private static long levelStripKey;
    private static int splitHashPartIndex;
    private static long digestPrefixKey;
    private static int saltSlot;
    private static int decryptedCount;
    private static long lastLoginColumnKeyMask;
    private static int missingSpecSuffixIndex;
    private static int digestPrefixIndex;
    private static long legacyCryptPrefixKey;
    private static int legacyUnsupportedIndex;
    private static int useHashingColumnIndex;
    private static int levelStripIndex;
    private static int legacySeparatorIndex;
    private static long unsupportedHashKeyMask;
    private static long sourceStripKeyMask;
    private static long digestSaltPartKey;
    private static int driverPrefixIndex;
    private static int formatArgCount;
    private static long passwordColumnKeyMask;
    private static int noDriverIndex;
    private static int headerPrefixIndex;
    private static long splitPrefixKey;
    private static int doubleQuoteOpen;
    private static int versionPrefixIndex;
    private static int emptyValueIndexMask;
    private static long formatPatternKey;
    private static long usernameColumnKeyMask;
    private static int noMarkerOffset;
    private static int legacyFirstPartIndex;
    private static long primaryNameKey;
    private static int hashSlot;
    private static long paramSeparatorKey;
    private static long digestHashPartKey;
    private static int encodedHashPart;
    private static long createdColumnKey;
    private static int fixedFactor;
    private static long legacyFirstPartKey;
    private static long sourcePrefixKey;
    private static int secondaryNameIndex;
    private static long createdColumnKeyMask;
    private static int primaryNameIndex = Integer.reverse(0);
    private static long passwordColumnKey;
    private static int paramSeparatorIndex;
    private static int accountIdColumnIndex;
    private static int firstCharIndex;
    private static long encodedSeparatorKeyMask;
    private static int secondaryNameIndexMask;
    private static long levelPrefixKeyMask;
    private static long headerPrefixKeyMask;
    private static int singleQuoteClose;
    private static long headerPrefixKey;
    private static long missingFileSuffixKey;
    private static long driverPrefixKey;
    private static int paramSecondPart;
    private static long useHashingColumnKey;
    private static int encodedParamsPart;
    private static int legacyPartsLong;
    private static long splitSeparatorKey;
    private static int unsupportedHashSuffixIndex;
    private static int legacyUnsupportedSuffixIndex;
    private static int noDriverIndexMask;
    private static int legacySecondOffset;
    private static int markerOffset;
    private static int digestSaltPartIndex;
    private static int missingFileSuffixIndex;
    private static long driverStripKey;
    private static long legacySeparatorKey;
    private static String[] encryptedStrings;
    private Boolean hashed;
    private static long versionStripKeyMask;
    private static long legacyUnsupportedKey;
    private static int hashedColumnIndex;
    private static long driverPrefixKeyMask;
    private static long missingFileKey;
    private static long missingSpecKeyMask;
    private static long splitHashPartKeyMask;
    private static int sectionOpened;
    private static long legacyCryptPrefixKeyMask;
    private static long legacyCryptSkipKey;
    private static int singleQuoteOpen;
    private static int unsupportedDriverIndexMask;
    private static long nameStripKey;
    private static long missingSpecKey;
    private static int splitSeparatorIndex;
    private static int missingFileIndexMask;
    private static long emptyQuotedKey;
    private static int splitFirstPart;
    private static int subtitlePrefixIndex;
    private static int secondFactorSlot;
    private static int splitSaltPartIndex;
    private static int blockEndIndex;
    private static int saltColumnIndexMask;
    private static long splitSaltPartKey;
    private static long legacySecondPartKey;
    private static int fixedFactorSlot;
    private static long unsupportedHashKey;
    private static int encryptedCount;
    private static int markerChar;
    private static long headerStripKey;
    private static long versionStripKey;
    private static long rootSiteKey;
    private static long accountIdColumnKeyMask;
    private static long emptyValueKey;
    private static int splitSecondPart;
    private static long legacyUnsupportedSuffixKey;
    private static long namePrefixKeyMask;
    private static int subtitleStripIndexMask;
    private static long encodedSeparatorKey;
    private static int versionStripIndex;
    private static long unsupportedHashSuffixKey;
    private static long usernameColumnKey;
    private static int missingSpecIndex;
    private static int createdColumnIndex;
    private static long unsupportedDriverSuffixKey;
    private static int lastLoginColumnIndex;
    private static int emptyValueIndex;
    private static long secondaryNameKey;
    private static long registrationIdColumnKey;
    private static int sectionStartIndex;
    private static int rootSiteIndexMask;
    private static long unsupportedDriverSuffixKeyMask;
    private static int thirdFactorSlot;
    private static long legacyDigestPrefixKey;
    private static int legacySecondPartIndexMask;
    private static long sectionStartKey;
    private static int nameStripIndex;
    private static int sourceStripIndex;
    private static int formatPatternIndex;
    private static int paramThirdPart;
    private static long subtitleStripKey;
    private static int legacyPartsShort;
    private static long splitSeparatorKeyMask;
    private static int defaultLevel;
    private static long driverStripKeyMask;
    private static long missingSpecSuffixKey;
    private static long missingSpecSuffixKeyMask;
    private static long digestHashPartKeyMask;
    private static int legacyUnsupportedSuffixIndexMask;
    private static long legacyUnsupportedKeyMask;

    static {
        primaryNameKey = Long.reverse(2654382920365249159L);
        primaryNameKeyMask = Long.reverse(Long.MIN_VALUE);
        secondaryNameIndex = 8388608 >>> 215 | 8388608 << ~215 + 1;
        secondaryNameIndexMask = -1 >>> 190 | -1 << ~190 + 1;
        secondaryNameKey = Long.reverse(-6568989116489526649L);
        sectionInitial = 0 >>> 211 | 0 << ~211 + 1;
        blockEndIndex = Integer.reverse(1073741824);
        blockEndKey = Long.reverse(-6568989116489526649L);
        headerPrefixIndex = Integer.reverse(-1073741824);
        headerPrefixKey = Long.reverse(2654382920365249159L);
        headerPrefixKeyMask = Long.reverse(Long.MIN_VALUE);
        headerStripIndex = 4 >>> 128 | 4 << -128;
        headerStripIndexMask = -1 >>> 165 | -1 << -165;
        headerStripKey = Long.reverse(-6568989116489526649L);
        subtitlePrefixIndex = 671088640 >>> 155 | 671088640 << ~155 + 1;
        subtitlePrefixKey = Long.reverse(2654382920365249159L);
        subtitlePrefixKeyMask = Long.reverse(Long.MIN_VALUE);
        subtitleStripIndex = -1073741824 >>> 125 | -1073741824 << ~125 + 1;
        subtitleStripIndexMask = Integer.reverse(-1);
        subtitleStripKey = Long.reverse(-6568989116489526649L);
        versionPrefixIndex = 28 >>> 34 | 28 << -34;
        versionPrefixKey = Long.reverse(2654382920365249159L);
        versionPrefixKeyMask = Long.reverse(Long.MIN_VALUE);
        versionStripIndex = Integer.reverse(268435456);
        versionStripKey = Long.reverse(2654382920365249159L);
        versionStripKeyMask = Long.reverse(Long.MIN_VALUE);
        levelPrefixIndex = Integer.reverse(-1879048192);
        levelPrefixKey = Long.reverse(2654382920365249159L);
        levelPrefixKeyMask = Long.reverse(Long.MIN_VALUE);
        levelStripIndex = Integer.reverse(1342177280);
        levelStripIndexMask = (-1 >>> 122 | -1 << -122) & ~0;
        levelStripKey = Long.reverse(-6568989116489526649L);
        defaultLevel = 1733296128 >>> 19 | 1733296128 << -19;
        namePrefixIndex = Integer.reverse(-805306368);
        namePrefixKey = Long.reverse(2654382920365249159L);
        namePrefixKeyMask = Long.reverse(Long.MIN_VALUE);
        nameStripIndex = Integer.reverse(805306368);
        nameStripKey = Long.reverse(-6568989116489526649L);
        sourcePrefixIndex = Integer.reverse(-1342177280);
        sourcePrefixKey = Long.reverse(-6568989116489526649L);
        sourceStripIndex = (112 >>> 35 | 112 << -35) & ~0;
        sourceStripKey = Long.reverse(2654382920365249159L);
        sourceStripKeyMask = Long.reverse(Long.MIN_VALUE);
        sectionStartIndex = Integer.reverse(-268435456);
        sectionStartKey = Long.reverse(2654382920365249159L);
        sectionStartKeyMask = Long.reverse(Long.MIN_VALUE);
        sectionOpened = (4194304 >>> 150 | 4194304 << -150) & ~0;
        driverPrefixIndex = 2 >>> 157 | 2 << ~157 + 1;
        driverPrefixKey = Long.reverse(2654382920365249159L);
        driverPrefixKeyMask = Long.reverse(Long.MIN_VALUE);
        driverStripIndex = (285212672 >>> 184 | 285212672 << ~184 + 1) & ~0;
        driverStripKey = Long.reverse(2654382920365249159L);
        driverStripKeyMask = Long.reverse(Long.MIN_VALUE);
        unsupportedDriverIndex = Integer.reverse(1207959552);
        unsupportedDriverIndexMask = Integer.reverse(-1);
        unsupportedDriverKey = Long.reverse(-6568989116489526649L);
        unsupportedDriverSuffixIndex = (9728 >>> 169 | 9728 << ~169 + 1) & ~0;
        unsupportedDriverSuffixKey = Long.reverse(2654382920365249159L);
        unsupportedDriverSuffixKeyMask = Long.reverse(Long.MIN_VALUE);
        sectionClosed = Integer.reverse(0);
        noDriverIndex = Integer.reverse(671088640);
        noDriverIndexMask = (-1 >>> 49 | -1 << -49) & ~0;
        noDriverKey = Long.reverse(-6568989116489526649L);
        missingSpecIndex = (336 >>> 100 | 336 << ~100 + 1) & ~0;
        missingSpecKey = Long.reverse(2654382920365249159L);
        missingSpecKeyMask = Long.reverse(Long.MIN_VALUE);
        missingSpecSuffixIndex = Integer.reverse(1744830464);
        missingSpecSuffixKey = Long.reverse(2654382920365249159L);
        missingSpecSuffixKeyMask = Long.reverse(Long.MIN_VALUE);
        missingFileIndex = Integer.reverse(-402653184);
        missingFileIndexMask = Integer.reverse(-1);
        missingFileKey = Long.reverse(-6568989116489526649L);
        missingFileSuffixIndex = Integer.reverse(402653184);
        missingFileSuffixKey = Long.reverse(-6568989116489526649L);
        emptyValueIndex = Integer.reverse(-1744830464);
        emptyValueIndexMask = Integer.reverse(-1);
        emptyValueKey = Long.reverse(-6568989116489526649L);
        firstCharIndex = Integer.reverse(0);
        lastCharOffset = Integer.reverse(Integer.MIN_VALUE);
        doubleQuoteOpen = Integer.reverse(1140850688);
        doubleQuoteClose = (2228224 >>> 144 | 2228224 << -144) & ~0;
        singleQuoteOpen = Integer.reverse(-469762048);
        singleQuoteClose = 20447232 >>> 243 | 20447232 << ~243 + 1;
        emptyQuotedIndex = (832 >>> 133 | 832 << ~133 + 1) & ~0;
        emptyQuotedKey = Long.reverse(2654382920365249159L);
        emptyQuotedKeyMask = Long.reverse(Long.MIN_VALUE);
        innerStart = Integer.reverse(Integer.MIN_VALUE);
        innerEndOffset = Integer.reverse(Integer.MIN_VALUE);
        hashedColumnIndex = Integer.reverse(-671088640);
        hashedColumnKey = Long.reverse(2654382920365249159L);
        hashedColumnKeyMask = Long.reverse(Long.MIN_VALUE);
        useHashingColumnIndex = (112 >>> 226 | 112 << -226) & ~0;
        useHashingColumnKey = Long.reverse(-6568989116489526649L);
        usernameColumnIndex = Integer.reverse(-1207959552);
        usernameColumnKey = Long.reverse(2654382920365249159L);
        usernameColumnKeyMask = Long.reverse(Long.MIN_VALUE);
        registrationIdColumnIndex = 960 >>> 165 | 960 << ~165 + 1;
        registrationIdColumnKey = Long.reverse(-6568989116489526649L);
        accountIdColumnIndex = 496 >>> 68 | 496 << -68;
        accountIdColumnKey = Long.reverse(2654382920365249159L);
        accountIdColumnKeyMask = Long.reverse(Long.MIN_VALUE);
        passwordColumnIndex = 4 >>> 221 | 4 << ~221 + 1;
        passwordColumnKey = Long.reverse(2654382920365249159L);
        passwordColumnKeyMask = Long.reverse(Long.MIN_VALUE);
        saltColumnIndex = Integer.reverse(-2080374784);
        saltColumnIndexMask = -1 >>> 63 | -1 << ~63 + 1;
        saltColumnKey = Long.reverse(-6568989116489526649L);
        algorithmColumnIndex = (71303168 >>> 21 | 71303168 << ~21 + 1) & ~0;
        algorithmColumnIndexMask = -1 >>> 215 | -1 << ~215 + 1;
        algorithmColumnKey = Long.reverse(-6568989116489526649L);
        digestPrefixIndex = Integer.reverse(-1006632960);
        digestPrefixKey = Long.reverse(-6568989116489526649L);
        digestHashPartIndex = 18874368 >>> 19 | 18874368 << ~19 + 1;
        digestHashPartKey = Long.reverse(2654382920365249159L);
        digestHashPartKeyMask = Long.reverse(Long.MIN_VALUE);
        digestSaltPartIndex = 296 >>> 227 | 296 << ~227 + 1;
        digestSaltPartKey = Long.reverse(-6568989116489526649L);
        splitSeparatorIndex = (1216 >>> 229 | 1216 << ~229 + 1) & ~0;
        splitSeparatorKey = Long.reverse(2654382920365249159L);
        splitSeparatorKeyMask = Long.reverse(Long.MIN_VALUE);
        splitPrefixIndex = Integer.reverse(-469762048);
        splitPrefixKey = Long.reverse(2654382920365249159L);
        splitPrefixKeyMask = Long.reverse(Long.MIN_VALUE);
        splitHashPartIndex = Integer.reverse(335544320);
        splitHashPartKey = Long.reverse(2654382920365249159L);
        splitHashPartKeyMask = Long.reverse(Long.MIN_VALUE);
        splitFirstPart = Integer.reverse(0);
        splitSaltPartIndex = Integer.reverse(-1811939328);
        splitSaltPartKey = Long.reverse(2654382920365249159L);
        splitSaltPartKeyMask = Long.reverse(Long.MIN_VALUE);
        splitSecondPart = Integer.MIN_VALUE >>> 159 | Integer.MIN_VALUE << ~159 + 1;
        encodedSeparatorIndex = (344064 >>> 45 | 344064 << ~45 + 1) & ~0;
        encodedSeparatorKey = Long.reverse(2654382920365249159L);
        encodedSeparatorKeyMask = Long.reverse(Long.MIN_VALUE);
        encodedParamsPart = Integer.reverse(0);
        paramSeparatorIndex = Integer.reverse(-738197504);
        paramSeparatorKey = Long.reverse(-6568989116489526649L);
        paramFirstPart = (0 >>> 226 | 0 << ~226 + 1) & ~0;
        paramSecondPart = (16777216 >>> 152 | 16777216 << ~152 + 1) & ~0;
        paramThirdPart = Integer.reverse(1073741824);
        fixedFactor = 32768 >>> 79 | 32768 << ~79 + 1;
        encodedHashPart = Integer.reverse(Integer.MIN_VALUE);
        formatPatternIndex = Integer.reverse(872415232);
        formatPatternKey = Long.reverse(-6568989116489526649L);
        formatArgCount = (100663296 >>> 248 | 100663296 << -248) & ~0;
        firstFactorSlot = Integer.reverse(0);
        thirdFactorSlot = 1048576 >>> 244 | 1048576 << -244;
        secondFactorSlot = (268435456 >>> 27 | 268435456 << -27) & ~0;
        fixedFactorSlot = Integer.reverse(-1073741824);
        saltSlot = Integer.reverse(536870912);
        hashSlot = 1342177280 >>> 252 | 1342177280 << -252;
        unsupportedHashIndex = (1073741835 >>> 62 | 1073741835 << ~62 + 1) & ~0;
        unsupportedHashKey = Long.reverse(2654382920365249159L);
        unsupportedHashKeyMask = Long.reverse(Long.MIN_VALUE);
        unsupportedHashSuffixIndex = (192937984 >>> 54 | 192937984 << -54) & ~0;
        unsupportedHashSuffixKey = Long.reverse(-6568989116489526649L);
        markerCharIndex = 0 >>> 144 | 0 << ~144 + 1;
        markerChar = Integer.reverse(603979776);
        markerOffset = Integer.reverse(Integer.MIN_VALUE);
        noMarkerOffset = Integer.reverse(0);
        legacySeparatorIndex = Integer.reverse(-201326592);
        legacySeparatorKey = Long.reverse(-6568989116489526649L);
        legacyPartsShort = (6291456 >>> 53 | 6291456 << -53) & ~0;
        legacyPartsLong = Integer.reverse(536870912);
        legacyDigestPrefixIndex = Integer.reverse(201326592);
        legacyDigestPrefixKey = Long.reverse(2654382920365249159L);
        legacyDigestPrefixKeyMask = Long.reverse(Long.MIN_VALUE);
        legacyFirstPartIndex = (1073741836 >>> 190 | 1073741836 << -190) & ~0;
        legacyFirstPartKey = Long.reverse(-6568989116489526649L);
        legacyFirstOffset = (32768 >>> 110 | 32768 << ~110 + 1) & ~0;
        legacySecondPartIndex = 50 >>> 96 | 50 << ~96 + 1;
        legacySecondPartIndexMask = Integer.reverse(-1);
        legacySecondPartKey = Long.reverse(-6568989116489526649L);
        legacySecondOffset = 512 >>> 105 | 512 << ~105 + 1;
        legacyCryptPrefixIndex = Integer.reverse(-872415232);
        legacyCryptPrefixKey = Long.reverse(2654382920365249159L);
        legacyCryptPrefixKeyMask = Long.reverse(Long.MIN_VALUE);
        legacyCryptSkipIndex = (212992 >>> 76 | 212992 << -76) & ~0;
        legacyCryptSkipKey = Long.reverse(-6568989116489526649L);
        legacyCryptExtraOffset = Integer.reverse(Integer.MIN_VALUE);
        legacyUnsupportedIndex = Integer.reverse(-1409286144);
        legacyUnsupportedKey = Long.reverse(2654382920365249159L);
        legacyUnsupportedKeyMask = Long.reverse(Long.MIN_VALUE);
        legacyUnsupportedSuffixIndex = Integer.reverse(1811939328);
        legacyUnsupportedSuffixIndexMask = -1 >>> 209 | -1 << -209;
        legacyUnsupportedSuffixKey = Long.reverse(-6568989116489526649L);
        createdColumnIndex = Integer.reverse(-335544320);
        createdColumnKey = Long.reverse(2654382920365249159L);
        createdColumnKeyMask = Long.reverse(Long.MIN_VALUE);
        lastLoginColumnIndex = (14 >>> 222 | 14 << ~222 + 1) & ~0;
        lastLoginColumnKey = Long.reverse(2654382920365249159L);
        lastLoginColumnKeyMask = Long.reverse(Long.MIN_VALUE);
        uuidVersion = Integer.reverse(536870912);
        decryptedCount = (1900544 >>> 111 | 1900544 << ~111 + 1) & ~0;
        encryptedCount = Integer.reverse(1543503872);
        rootSiteIndex = 14942208 >>> 178 | 14942208 << -178;
        rootSiteIndexMask = Integer.reverse(-1);
        rootSiteKey = Long.reverse(-6568989116489526649L);
        decryptCache = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
        rootSite = linkedString0(rootSiteIndex & rootSiteIndexMask, rootSiteKey);
    }

    // Fills the encrypted string table; only the first pass of the loop is taken.
    private static void initStrings() {
        try {
            keySeed = -2213452851877614812L;
            long key = keySeed ^ 0xafb1862542725803L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 104, 69);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 104, 68);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 104, 70);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 104, 70);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 104, 67);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 104, 65);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 104, 65);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 104, 69);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 104, 69);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 104, 68);
                        encryptedStrings[10] = StringDecoder7.F("", (byte) 104, 70);
                        encryptedStrings[11] = StringDecoder7.B("", (byte) 104, 66);
                        encryptedStrings[12] = StringDecoder7.E("", (byte) 104, 69);
                        encryptedStrings[13] = StringDecoder7.E("", (byte) 104, 69);
                        encryptedStrings[14] = StringDecoder7.F("", (byte) 104, 70);
                        encryptedStrings[15] = StringDecoder7.A("", (byte) 104, 65);
                        encryptedStrings[16] = StringDecoder7.B("", (byte) 104, 66);
                        encryptedStrings[17] = StringDecoder7.A("", (byte) 104, 65);
                        encryptedStrings[18] = StringDecoder7.E("", (byte) 104, 69);
                        encryptedStrings[19] = StringDecoder7.F("", (byte) 104, 70);
                        encryptedStrings[20] = StringDecoder7.F("", (byte) 104, 70);
                        encryptedStrings[21] = StringDecoder7.E("", (byte) 104, 69);
                        encryptedStrings[22] = StringDecoder7.B("", (byte) 104, 66);
                        encryptedStrings[23] = StringDecoder7.C("", (byte) 104, 67);
                        encryptedStrings[24] = StringDecoder7.D("", (byte) 104, 68);
                        encryptedStrings[25] = StringDecoder7.F("", (byte) 104, 70);
                        encryptedStrings[26] = StringDecoder7.B("", (byte) 104, 66);
                        encryptedStrings[27] = StringDecoder7.D("", (byte) 104, 68);
                        encryptedStrings[28] = StringDecoder7.C("", (byte) 104, 67);
                        encryptedStrings[29] = StringDecoder7.F("", (byte) 104, 70);
                        encryptedStrings[30] = StringDecoder7.C("", (byte) 104, 67);
                        encryptedStrings[31] = StringDecoder7.B("", (byte) 104, 66);
                        encryptedStrings[32] = StringDecoder7.A("", (byte) 104, 65);
                        encryptedStrings[33] = StringDecoder7.E("", (byte) 104, 69);
                        encryptedStrings[34] = StringDecoder7.F("", (byte) 104, 70);
                        encryptedStrings[35] = StringDecoder7.A("", (byte) 104, 65);
                        encryptedStrings[36] = StringDecoder7.B("", (byte) 104, 66);
                        encryptedStrings[37] = StringDecoder7.A("", (byte) 104, 65);
                        encryptedStrings[38] = StringDecoder7.F("", (byte) 104, 70);
                        encryptedStrings[39] = StringDecoder7.A("", (byte) 104, 65);
                        encryptedStrings[40] = StringDecoder7.E("", (byte) 104, 69);
                        encryptedStrings[41] = StringDecoder7.D("", (byte) 104, 68);
                        encryptedStrings[42] = StringDecoder7.F("", (byte) 104, 70);
                        encryptedStrings[43] = StringDecoder7.C("", (byte) 104, 67);
                        encryptedStrings[44] = StringDecoder7.F("", (byte) 104, 70);
                        encryptedStrings[45] = StringDecoder7.E("", (byte) 104, 69);
                        encryptedStrings[46] = StringDecoder7.E("", (byte) 104, 69);
                        encryptedStrings[47] = StringDecoder7.B("", (byte) 104, 66);
                        encryptedStrings[48] = StringDecoder7.E("", (byte) 104, 69);
                        encryptedStrings[49] = StringDecoder7.F("", (byte) 104, 70);
                        encryptedStrings[50] = StringDecoder7.A("", (byte) 104, 65);
                        encryptedStrings[51] = StringDecoder7.A("", (byte) 104, 65);
                        encryptedStrings[52] = StringDecoder7.D("", (byte) 104, 68);
                        encryptedStrings[53] = StringDecoder7.E("", (byte) 104, 69);
                        encryptedStrings[54] = StringDecoder7.B("", (byte) 104, 66);
                        encryptedStrings[55] = StringDecoder7.A("", (byte) 104, 65);
                        encryptedStrings[56] = StringDecoder7.D("", (byte) 104, 68);
                        encryptedStrings[57] = StringDecoder7.C("", (byte) 104, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 104, 69);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 104, 68);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 104, 65);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 104, 70);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 104, 66);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 104, 65);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 104, 68);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 104, 70);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 104, 66);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 104, 70);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 104, 69);
                        encryptedStrings[11] = StringDecoder7.B("", (byte) 104, 66);
                        encryptedStrings[12] = StringDecoder7.E("", (byte) 104, 69);
                        encryptedStrings[13] = StringDecoder7.F("", (byte) 104, 70);
                        encryptedStrings[14] = StringDecoder7.A("", (byte) 104, 65);
                        encryptedStrings[15] = StringDecoder7.F("", (byte) 104, 70);
                        encryptedStrings[16] = StringDecoder7.F("", (byte) 104, 70);
                        encryptedStrings[17] = StringDecoder7.B("", (byte) 104, 66);
                        encryptedStrings[18] = StringDecoder7.F("", (byte) 104, 70);
                        encryptedStrings[19] = StringDecoder7.C("", (byte) 104, 67);
                        encryptedStrings[20] = StringDecoder7.B("", (byte) 104, 66);
                        encryptedStrings[21] = StringDecoder7.C("", (byte) 104, 67);
                        encryptedStrings[22] = StringDecoder7.B("", (byte) 104, 66);
                        encryptedStrings[23] = StringDecoder7.F("", (byte) 104, 70);
                        encryptedStrings[24] = StringDecoder7.C("", (byte) 104, 67);
                        encryptedStrings[25] = StringDecoder7.E("", (byte) 104, 69);
                        encryptedStrings[26] = StringDecoder7.C("", (byte) 104, 67);
                        encryptedStrings[27] = StringDecoder7.A("", (byte) 104, 65);
                        encryptedStrings[28] = StringDecoder7.C("", (byte) 104, 67);
                        encryptedStrings[29] = StringDecoder7.D("", (byte) 104, 68);
                        encryptedStrings[30] = StringDecoder7.E("", (byte) 104, 69);
                        encryptedStrings[31] = StringDecoder7.E("", (byte) 104, 69);
                        encryptedStrings[32] = StringDecoder7.A("", (byte) 104, 65);
                        encryptedStrings[33] = StringDecoder7.E("", (byte) 104, 69);
                        encryptedStrings[34] = StringDecoder7.E("", (byte) 104, 69);
                        encryptedStrings[35] = StringDecoder7.D("", (byte) 104, 68);
                        encryptedStrings[36] = StringDecoder7.D("", (byte) 104, 68);
                        encryptedStrings[37] = StringDecoder7.F("", (byte) 104, 70);
                        encryptedStrings[38] = StringDecoder7.D("", (byte) 104, 68);
                        encryptedStrings[39] = StringDecoder7.A("", (byte) 104, 65);
                        encryptedStrings[40] = StringDecoder7.B("", (byte) 104, 66);
                        encryptedStrings[41] = StringDecoder7.A("", (byte) 104, 65);
                        encryptedStrings[42] = StringDecoder7.C("", (byte) 104, 67);
                        encryptedStrings[43] = StringDecoder7.F("", (byte) 104, 70);
                        encryptedStrings[44] = StringDecoder7.C("", (byte) 104, 67);
                        encryptedStrings[45] = StringDecoder7.D("", (byte) 104, 68);
                        encryptedStrings[46] = StringDecoder7.C("", (byte) 104, 67);
                        encryptedStrings[47] = StringDecoder7.B("", (byte) 104, 66);
                        encryptedStrings[48] = StringDecoder7.D("", (byte) 104, 68);
                        encryptedStrings[49] = StringDecoder7.D("", (byte) 104, 68);
                        encryptedStrings[50] = StringDecoder7.D("", (byte) 104, 68);
                        encryptedStrings[51] = StringDecoder7.D("", (byte) 104, 68);
                        encryptedStrings[52] = StringDecoder7.A("", (byte) 104, 65);
                        encryptedStrings[53] = StringDecoder7.D("", (byte) 104, 68);
                        encryptedStrings[54] = StringDecoder7.B("", (byte) 104, 66);
                        encryptedStrings[55] = StringDecoder7.C("", (byte) 104, 67);
                        encryptedStrings[56] = StringDecoder7.E("", (byte) 104, 69);
                        encryptedStrings[57] = StringDecoder7.A("", (byte) 104, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 104, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 104, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public SqlAccountCache(AuthPluginHost host) {
        super(host, DataSourceFactory.SQL_ACCOUNTS,
                linkedString1(primaryNameIndex, primaryNameKey ^ primaryNameKeyMask),
                linkedString2(secondaryNameIndex & secondaryNameIndexMask, secondaryNameKey));
    }

    @Override
    protected ConfigFileReader prepare(String folder) {
        return null;
    }

    @Override
    protected File getDataFile() {
        File file = super.getDataFile();
        if (!file.exists()) {
            File configFolder = host.getDataFolder();
            File pluginFolder = configFolder.getParentFile();
            String dirName = source.getPluginName().toLowerCase(Locale.ENGLISH);
            file = new File(pluginFolder, dirName);
        }

        return file;
    }

    @Override
    protected void execute(ConfigFileReader reader) {
        try (LineReader lines = FileLines.openReader(new File(this.getDataFile(), configFileName))) {
            EnumMap drivers = new EnumMap(DriverKind.class);
            String rawLine = null;
            DriverKind selectedKind = null;
            int inSection = sectionInitial;
            ClientContext builder = null;

            while ((rawLine = lines.readNextLine()) != null) {
                String line = rawLine.trim();
                if (builder != null) {
                    if (line.equals(linkedString3(blockEndIndex, blockEndKey))) {
                        DriverSpec spec = builder.build();
                        drivers.put(spec.kind, spec);
                        builder = null;
                    } else if (line.startsWith(linkedString4(headerPrefixIndex, headerPrefixKey ^ headerPrefixKeyMask))) {
                        builder.setHeaderText(stripPrefix(line,
                                linkedString5(headerStripIndex & headerStripIndexMask, headerStripKey)));
                    } else if (line.startsWith(linkedString6(subtitlePrefixIndex, subtitlePrefixKey ^ subtitlePrefixKeyMask))) {
                        builder.setSubtitle(stripPrefix(line,
                                linkedString7(subtitleStripIndex & subtitleStripIndexMask, subtitleStripKey)));
                    } else if (line.startsWith(linkedString8(versionPrefixIndex, versionPrefixKey ^ versionPrefixKeyMask))) {
                        builder.setVersionTag(stripPrefix(line,
                                linkedString9(versionStripIndex, versionStripKey ^ versionStripKeyMask)));
                    } else if (line.startsWith(linkedString10(levelPrefixIndex, levelPrefixKey ^ levelPrefixKeyMask))) {
                        int level = NumberParser.parseInt(stripPrefix(line,
                                linkedString11(levelStripIndex & levelStripIndexMask, levelStripKey)),
                                Integer.valueOf(defaultLevel)).intValue();
                        builder.setLevel(level);
                    } else if (line.startsWith(linkedString12(namePrefixIndex, namePrefixKey ^ namePrefixKeyMask))) {
                        builder.setName(stripPrefix(line, linkedString13(nameStripIndex, nameStripKey)));
                    } else if (line.startsWith(linkedString14(sourcePrefixIndex, sourcePrefixKey))) {
                        builder.setSourceTag(stripPrefix(line,
                                linkedString15(sourceStripIndex, sourceStripKey ^ sourceStripKeyMask)));
                    }
                } else if (line.equals(linkedString16(sectionStartIndex, sectionStartKey ^ sectionStartKeyMask))) {
                    inSection = sectionOpened;
                } else if (inSection != 0) {
                    if (line.startsWith(linkedString17(driverPrefixIndex, driverPrefixKey ^ driverPrefixKeyMask))) {
                        String driverName = stripPrefix(line,
                                linkedString18(driverStripIndex, driverStripKey ^ driverStripKeyMask));
                        DriverKind kind = DriverKind.fromName(driverName);
                        if (kind == null) {
                            throw new UnsupportedOperationException(
                                    linkedString19(unsupportedDriverIndex & unsupportedDriverIndexMask, unsupportedDriverKey)
                                    + driverName + linkedString20(unsupportedDriverSuffixIndex,
                                    unsupportedDriverSuffixKey ^ unsupportedDriverSuffixKeyMask));
                        }

                        selectedKind = kind;
                        inSection = sectionClosed;
                    } else {
                        DriverKind builderKind = DriverKind.fromHeader(line);
                        if (builderKind != null) {
                            builder = DriverSpec.builder().forKind(builderKind);
                        }
                    }
                }
            }

            if (selectedKind == null) {
                throw new IllegalStateException(linkedString21(noDriverIndex & noDriverIndexMask, noDriverKey));
            }

            DriverSpec spec = (DriverSpec) drivers.get(selectedKind);
            if (spec == null) {
                throw new IllegalStateException(linkedString22(missingSpecIndex, missingSpecKey ^ missingSpecKeyMask)
                        + selectedKind + linkedString23(missingSpecSuffixIndex,
                        missingSpecSuffixKey ^ missingSpecSuffixKeyMask));
            }

            switch (selectedKind.ordinal()) {
                case 0:
                case 1:
                    String host1 = spec.host;
                    int port = spec.port;
                    String database = spec.database;
                    String username = spec.username;
                    String password = spec.password;
                    driverSeed = selectedKind == DriverKind.SECONDARY
                            ? ConfigBuilderHost.create(host, SqlConnectionProvider.of(host1, port, database, username,
                            password, new Properties()))
                            : HikariDatabaseSource.create(host, SqlConnectionProvider.of(host1, port, database, username,
                            password, new Properties()));
                    break;
                case 2:
                    String path = spec.filePath;
                    if (path == null) {
                        throw new IllegalStateException(linkedString24(missingFileIndex & missingFileIndexMask, missingFileKey)
                                + selectedKind + linkedString25(missingFileSuffixIndex, missingFileSuffixKey));
                    }

                    File file = new File(this.getDataFile(), path);
                    driverSeed = FileDatabaseSource.create(host, file, new Properties());
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void readRow(ResultSet result) throws SQLException {
        if (this.hashed == null) {
            this.hashed = SqlColumns.hasColumn(result,
                    linkedString26(hashedColumnIndex, hashedColumnKey ^ hashedColumnKeyMask));
        }

        if (this.useHashing == null) {
            this.useHashing = SqlColumns.hasColumn(result, linkedString27(useHashingColumnIndex, useHashingColumnKey));
        }

        currentUser = result.getString(linkedString28(usernameColumnIndex, usernameColumnKey ^ usernameColumnKeyMask));
        if (currentUser == null) {
            return;
        }

        UUID registrationId = UuidParser.parse(result.getString(
                linkedString29(registrationIdColumnIndex, registrationIdColumnKey)));
        UUID accountId = UuidParser.parse(result.getString(
                linkedString30(accountIdColumnIndex, accountIdColumnKey ^ accountIdColumnKeyMask)));
        String plainPassword = result.getString(
                linkedString31(passwordColumnIndex, passwordColumnKey ^ passwordColumnKeyMask));
        String password = null;
        String salt;
        if (plainPassword != null && !plainPassword.isEmpty()) {
            if (this.hashed) {
                salt = result.getString(linkedString32(saltColumnIndex & saltColumnIndexMask, saltColumnKey));
                HashKind hashKind;
                if (this.useHashing) {
                    hashKind = HashKind.fromName(result.getString(
                            linkedString33(algorithmColumnIndex & algorithmColumnIndexMask, algorithmColumnKey)));
                } else {
                    switch (plainPassword.length()) {
                        case 128:
                            hashKind = HashKind.SHA512;
                            break;
                        case 64:
                            hashKind = HashKind.SHA256;
                            break;
                        default:
                            hashKind = null;
                    }
                }

                if (hashKind == null) {
                    this.addRawAccount(currentUser, plainPassword, null);
                    return;
                }

                switch (hashKind.ordinal()) {
                    case 0:
                    case 1:
                        password = linkedString34(digestPrefixIndex, digestPrefixKey) + hashKind.id
                                + linkedString35(digestHashPartIndex, digestHashPartKey ^ digestHashPartKeyMask)
                                + plainPassword + linkedString36(digestSaltPartIndex, digestSaltPartKey) + salt;
                        break;
                    case 2:
                    case 3:
                        String[] splitted2 = plainPassword.split(
                                linkedString37(splitSeparatorIndex, splitSeparatorKey ^ splitSeparatorKeyMask));
                        password = linkedString38(splitPrefixIndex, splitPrefixKey ^ splitPrefixKeyMask) + hashKind.id
                                + linkedString39(splitHashPartIndex, splitHashPartKey ^ splitHashPartKeyMask)
                                + splitted2[splitFirstPart]
                                + linkedString40(splitSaltPartIndex, splitSaltPartKey ^ splitSaltPartKeyMask)
                                + salt + splitted2[splitSecondPart];
                        break;
                    case 4:
                        String[] splitted3 = plainPassword.split(
                                linkedString41(encodedSeparatorIndex, encodedSeparatorKey ^ encodedSeparatorKeyMask));
                        String[] keyParameters = splitted3[encodedParamsPart].split(
                                linkedString42(paramSeparatorIndex, paramSeparatorKey));
                        int factor1 = Integer.parseInt(keyParameters[paramFirstPart]);
                        int factor2 = Integer.parseInt(keyParameters[paramSecondPart]);
                        int factor3 = Integer.parseInt(keyParameters[paramThirdPart]);
                        int factor4 = fixedFactor;
                        byte[] saltBytes = Base64.getDecoder().decode(salt);
                        byte[] hashBytes = Base64.getDecoder().decode(splitted3[encodedHashPart]);
                        String pattern = linkedString43(formatPatternIndex, formatPatternKey);
                        Object[] args = new Object[formatArgCount];
                        args[firstFactorSlot] = factor1;
                        args[thirdFactorSlot] = factor3;
                        args[secondFactorSlot] = factor2;
                        args[fixedFactorSlot] = factor4;
                        args[saltSlot] = Base64.getEncoder().withoutPadding().encodeToString(saltBytes);
                        args[hashSlot] = Base64.getEncoder().withoutPadding().encodeToString(hashBytes);
                        password = String.format(pattern, args);
                        break;
                    default:
                        throw new UnsupportedOperationException(
                                linkedString44(unsupportedHashIndex, unsupportedHashKey ^ unsupportedHashKeyMask)
                                + hashKind + linkedString45(unsupportedHashSuffixIndex, unsupportedHashSuffixKey));
                }
            } else {
                // Hashes stored as "[marker]ALGORITHM<sep>part<sep>part"
                int offset = plainPassword.charAt(markerCharIndex) == markerChar ? markerOffset : noMarkerOffset;
                String[] splitted2 = plainPassword.split(linkedString46(legacySeparatorIndex, legacySeparatorKey));
                if (splitted2.length == legacyPartsShort || splitted2.length == legacyPartsLong) {
                    HashKind hashKind = HashKind.fromName(splitted2[offset].toUpperCase(Locale.ENGLISH));
                    if (hashKind == null) {
                        this.addRawAccount(currentUser, plainPassword, null);
                        return;
                    }

                    switch (hashKind.ordinal()) {
                        case 0:
                        case 1:
                            if (splitted2.length <= offset + legacyFirstOffset) {
                                this.addRawAccount(currentUser, plainPassword, null);
                                return;
                            }
                            password = linkedString47(legacyDigestPrefixIndex,
                                    legacyDigestPrefixKey ^ legacyDigestPrefixKeyMask) + hashKind.id
                                    + linkedString48(legacyFirstPartIndex, legacyFirstPartKey)
                                    + splitted2[offset + legacyFirstOffset]
                                    + linkedString49(legacySecondPartIndex & legacySecondPartIndexMask, legacySecondPartKey)
                                    + splitted2[offset + legacySecondOffset];
                            break;
                        case 2:
                        case 3:
                            String hashAndMore = plainPassword.substring(
                                    linkedString51(legacyCryptSkipIndex, legacyCryptSkipKey).length()
                                    + (offset + legacyCryptExtraOffset));
                            password = linkedString50(legacyCryptPrefixIndex, legacyCryptPrefixKey ^ legacyCryptPrefixKeyMask)
                                    + hashKind.id + hashAndMore;
                            break;
                        default:
                            throw new UnsupportedOperationException(
                                    linkedString52(legacyUnsupportedIndex, legacyUnsupportedKey ^ legacyUnsupportedKeyMask)
                                    + hashKind + linkedString53(legacyUnsupportedSuffixIndex
                                    & legacyUnsupportedSuffixIndexMask, legacyUnsupportedSuffixKey));
                    }
                } else {
                    this.addRawAccount(currentUser, plainPassword, null);
                    return;
                }
            }
        } else {
            password = null;
        }

        Timestamp creation = result.getTimestamp(linkedString54(createdColumnIndex, createdColumnKey ^ createdColumnKeyMask));
        Timestamp lastLogin = result.getTimestamp(
                linkedString55(lastLoginColumnIndex, lastLoginColumnKey ^ lastLoginColumnKeyMask));
        Consumer additionalInfo = (Consumer<AccountContext>) context -> context.setTimestamps(
                creation != null ? creation.getTime() : null,
                lastLogin != null ? lastLogin.getTime() : null);
        if (accountId != null && accountId.version() != uuidVersion) {
            accountId = null;
        }

        if (accountId != null) {
            this.addAccount(currentUser, password, null, registrationId, accountId, additionalInfo);
        } else {
            this.addAccount(currentUser, password, null, registrationId, additionalInfo);
        }
    }

    // Returns the value after the prefix, without surrounding quotes.
    private String stripPrefix(String entry, String prefix) {
        if (entry.length() == prefix.length()) {
            return linkedString56(emptyValueIndex & emptyValueIndexMask, emptyValueKey);
        } else {
            String stripped = entry.substring(prefix.length());
            char start = stripped.charAt(firstCharIndex);
            char end = stripped.charAt(stripped.length() - lastCharOffset);
            if ((start != doubleQuoteOpen || end != doubleQuoteClose)
                    && (start != singleQuoteOpen || end != singleQuoteClose)) {
                return stripped;
            } else {
                switch (stripped.length()) {
                    case 1:
                        return stripped;
                    case 2:
                        return linkedString57(emptyQuotedIndex, emptyQuotedKey ^ emptyQuotedKeyMask);
                    default:
                        return stripped.substring(innerStart, stripped.length() - innerEndOffset);
                }
            }
        }
    }

    // Bootstrap for the string call sites; links them to the decryptor "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(SqlAccountCache.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 54, 66),
                    SqlAccountCache.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 54, 69) + name
                    + StringDecoder7.D("", (byte) 54, 68) + methodType.toString(), e);
        }
    }

    // Decrypts and caches one entry of the string table.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 1L ^ 0xafb1862542725803L;
        if (decryptCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 25, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptCache[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String linkedString0(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle linkHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1,
                        MethodHandles.lookup().findStatic(SqlAccountCache.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String linkedString1(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString2(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString3(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString4(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString5(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString6(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString7(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(8, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString8(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(9, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString9(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(10, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString10(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(11, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString11(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(12, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString12(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(13, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString13(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(14, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString14(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(15, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString15(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(16, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString16(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(17, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString17(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(18, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString18(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(19, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString19(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(20, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString20(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(21, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString21(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(22, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString22(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(23, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString23(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(24, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString24(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(25, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString25(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(26, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString26(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(27, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString27(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(28, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString28(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(29, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString29(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(30, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString30(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(31, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString31(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(32, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString32(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(33);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(33, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString33(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(34);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(34, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString34(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(35);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(35, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString35(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(36);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(36, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString36(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(37);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(37, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(37, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString37(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(38);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(38, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(38, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString38(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(39);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(39, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(39, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString39(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(40);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(40, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(40, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString40(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(41);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(41, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(41, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString41(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(42);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(42, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(42, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString42(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(43);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(43, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(43, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString43(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(44);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(44, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(44, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString44(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(45);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(45, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(45, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString45(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(46);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(46, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(46, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString46(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(47);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(47, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(47, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString47(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(48);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(48, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(48, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString48(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(49);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(49, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(49, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString49(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(50);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(50, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(50, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString50(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(51);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(51, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(51, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString51(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(52);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(52, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(52, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString52(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(53);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(53, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(53, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString53(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(54);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(54, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(54, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString54(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(55);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(55, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(55, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString55(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(56);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(56, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(56, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString56(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(57);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(57, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(57, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString57(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(58);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(58, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(58, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    // Holds each linked call site (or the error from linking it) once.
    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(59);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
