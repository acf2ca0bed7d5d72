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
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DatabaseAuthLoader extends AbstractDatabaseLoader {

    private static long fileNameMask;
    private static long logMaskB;
    private static int uuidVersion;
    private static long logMaskA;
    private static int thirdAlgorithm;
    private static int loopStart;
    private static long site25Key;
    private static int keyIndexA;
    private static int site22SelectorMask;
    private static int flagOff;
    private static long seedLong;
    private static int site27Selector;
    private static long site29KeyMask;
    private static long site27KeyMask;
    private static long site7Key;
    private static int encryptedStrings2 = Integer.reverse(0);
    private static int site2Selector;
    private static long site16Key;
    private static int chunkHint;
    private static int site6Selector;
    private static int site22Selector;
    private static int site17Selector;
    private static long countTotal;
    private static int singleValueIndex;
    private static int minHashParts;
    private static long clockLimit;
    private static int site3Selector;
    private static long site16KeyMask;
    private static int site10Selector;
    private static long site10Key;
    private static int valueIndex;
    private static int unmatchedAlgorithm;
    private static int site17SelectorMask;
    private static int wantedMin;
    private static int cursorVal;
    private static long site29Key;
    private static int site30SelectorMask;
    private static int site1Selector;
    private static String[] encryptedStrings;
    private static long site8KeyMask;
    private static int keyPartIndex;
    private static int defaultMode;
    private static long site34KeyMask;
    private static long site35Key;
    private static int site34Selector;
    private static long site3Key;
    private static int site33Selector;
    private static long site30Key;
    private static long site0Key;
    private static int site29Selector;
    private static int flagOn;
    private static long site18Key;
    private static int site26SelectorMask;
    private static int gridWidth;
    private static long site24Key;
    private static int site35Selector;
    private static long stringTableSize = Long.reverse(-4063125840595519004L);
    private static long site9KeyMask;
    private static long site33KeyMask;
    private static int site23Selector;
    private static int singleKeyIndex;
    private static long site31Key;
    private static int site6SelectorMask;
    private static int site14Selector;
    private static long site31KeyMask;
    private static int site15Selector;
    private static long site23Key;
    private static long site11Key;
    private static long gateOffset;
    private static long site33Key;
    private static int site12Selector;
    private static int emptyArgCount;
    private static int site24Selector;
    private static long site15KeyMask;
    private static int site21Selector;
    private static int site18Selector;
    private static long gateZone;
    private static long site28Key;
    private static int site16Selector;
    private static long site15Key;
    private static int site28Selector;
    private static long site0KeyMask;
    private static long site28KeyMask;
    private static int bindOffset;
    private static long site8Key;
    private static int site13Selector;
    private static long site14Key;
    private static int singlePairLength;
    private static int algorithmPartIndex;
    private static int site31Selector;
    private static int site25Selector;
    private static int cacheAge;
    private static long site10KeyMask;
    private static long site4Key;
    private static int firstAlgorithm;
    private static long site12Key;
    private static String[] decodedStrings;
    private static int site11SelectorMask;
    private static long site13KeyMask;
    private static long site20Key;
    private static long site12KeyMask;
    private static int site11Selector;
    private static long site13Key;
    private static long site19Key;
    private static int site30Selector;
    private static int gaugeMax;
    private static long site5Key;
    private static int cacheQuota;
    private static int branchRate;
    private static long site17Key;
    private static int site18SelectorMask;
    private static int decodedCount;
    private static int site8Selector;
    private static long site9Key;
    private static long bitVector;
    private static int site4SelectorMask;
    private static long site25KeyMask;
    private static long site27Key;
    private static int site14SelectorMask;
    private static long site22Key;
    private static int site26Selector;
    private static long site24KeyMask;
    private static int secondAlgorithm;
    private static long cipherSeed;
    private static int encodedCount;
    private static int site9Selector;
    private static long site26Key;
    private static int multiParamThreshold;
    private static long bufferSize;

    static {
        seedLong = Long.reverse(2594073385365405696L);
        site33Selector = 512 >>> 9 | 512 << ~9 + 1;
        site33Key = Long.reverse(-4063125840595519004L);
        site33KeyMask = Long.reverse(2594073385365405696L);
        site34Selector = (128 >>> 198 | 128 << -198) & ~0;
        fileNameMask = Long.reverse(-4063125840595519004L);
        site34KeyMask = Long.reverse(2594073385365405696L);
        site35Selector = 402653184 >>> 27 | 402653184 << ~27 + 1;
        site35Key = Long.reverse(-2045513207533536796L);
        keyIndexA = (16 >>> 130 | 16 << ~130 + 1) & ~0;
        site0Key = Long.reverse(-4063125840595519004L);
        site0KeyMask = Long.reverse(2594073385365405696L);
        bindOffset = (6612 >>> 161 | 6612 << -161) & ~0;
        site1Selector = 80 >>> 4 | 80 << ~4 + 1;
        branchRate = -1 >>> 141 | -1 << -141;
        bufferSize = Long.reverse(-2045513207533536796L);
        site2Selector = 6291456 >>> 20 | 6291456 << ~20 + 1;
        bitVector = Long.reverse(-2045513207533536796L);
        site3Selector = Integer.reverse(-536870912);
        site3Key = Long.reverse(-2045513207533536796L);
        cacheAge = Integer.reverse(268435456);
        site4SelectorMask = Integer.reverse(-1);
        site4Key = Long.reverse(-2045513207533536796L);
        chunkHint = Integer.reverse(-1879048192);
        site5Key = Long.reverse(-2045513207533536796L);
        site6Selector = Integer.reverse(1342177280);
        site6SelectorMask = Integer.reverse(-1);
        clockLimit = Long.reverse(-2045513207533536796L);
        multiParamThreshold = 8192 >>> 140 | 8192 << -140;
        loopStart = 0 >>> 212 | 0 << -212;
        cacheQuota = (11534336 >>> 244 | 11534336 << ~244 + 1) & ~0;
        site7Key = Long.reverse(-4063125840595519004L);
        countTotal = Long.reverse(2594073385365405696L);
        cursorVal = 64 >>> 133 | 64 << -133;
        keyPartIndex = (0 >>> 82 | 0 << ~82 + 1) & ~0;
        valueIndex = Integer.reverse(Integer.MIN_VALUE);
        site8Selector = (96 >>> 67 | 96 << ~67 + 1) & ~0;
        site8Key = Long.reverse(-4063125840595519004L);
        site8KeyMask = Long.reverse(2594073385365405696L);
        singlePairLength = 16777216 >>> 119 | 16777216 << -119;
        singleKeyIndex = (0 >>> 93 | 0 << -93) & ~0;
        singleValueIndex = (16384 >>> 174 | 16384 << -174) & ~0;
        site9Selector = Integer.reverse(-1342177280);
        site9Key = Long.reverse(-4063125840595519004L);
        site9KeyMask = Long.reverse(2594073385365405696L);
        site10Selector = Integer.reverse(1879048192);
        site10Key = Long.reverse(-4063125840595519004L);
        site10KeyMask = Long.reverse(2594073385365405696L);
        site11Selector = Integer.reverse(-268435456);
        site11SelectorMask = Integer.reverse(-1);
        site11Key = Long.reverse(-2045513207533536796L);
        site12Selector = Integer.reverse(134217728);
        site12Key = Long.reverse(-4063125840595519004L);
        site12KeyMask = Long.reverse(2594073385365405696L);
        site13Selector = Integer.reverse(-2013265920);
        site13Key = Long.reverse(-4063125840595519004L);
        site13KeyMask = Long.reverse(2594073385365405696L);
        site14Selector = 1073741826 >>> 253 | 1073741826 << -253;
        site14SelectorMask = Integer.reverse(-1);
        site14Key = Long.reverse(-2045513207533536796L);
        site15Selector = (9728 >>> 201 | 9728 << -201) & ~0;
        site15Key = Long.reverse(-4063125840595519004L);
        site15KeyMask = Long.reverse(2594073385365405696L);
        wantedMin = Integer.reverse(Integer.MIN_VALUE);
        flagOn = Integer.reverse(Integer.MIN_VALUE);
        flagOff = Integer.reverse(0);
        site16Selector = Integer.reverse(671088640);
        site16Key = Long.reverse(-4063125840595519004L);
        site16KeyMask = Long.reverse(2594073385365405696L);
        site17Selector = Integer.reverse(-1476395008);
        site17SelectorMask = Integer.reverse(-1);
        site17Key = Long.reverse(-2045513207533536796L);
        minHashParts = Integer.reverse(-1073741824);
        algorithmPartIndex = (65536 >>> 112 | 65536 << ~112 + 1) & ~0;
        unmatchedAlgorithm = Integer.reverse(-1);
        site18Selector = Integer.reverse(1744830464);
        site18SelectorMask = (-1 >>> 231 | -1 << -231) & ~0;
        site18Key = Long.reverse(-2045513207533536796L);
        firstAlgorithm = Integer.reverse(0);
        gaugeMax = 385875968 >>> 184 | 385875968 << ~184 + 1;
        site19Key = Long.reverse(-4063125840595519004L);
        gateOffset = Long.reverse(2594073385365405696L);
        secondAlgorithm = Integer.reverse(Integer.MIN_VALUE);
        gridWidth = 192 >>> 131 | 192 << -131;
        site20Key = Long.reverse(-4063125840595519004L);
        gateZone = Long.reverse(2594073385365405696L);
        thirdAlgorithm = 262144 >>> 145 | 262144 << ~145 + 1;
        site21Selector = Integer.reverse(-1744830464);
        logMaskA = Long.reverse(-4063125840595519004L);
        logMaskB = Long.reverse(2594073385365405696L);
        site22Selector = Integer.reverse(1476395008);
        site22SelectorMask = (-1 >>> 11 | -1 << -11) & ~0;
        site22Key = Long.reverse(-2045513207533536796L);
        site23Selector = Integer.reverse(-671088640);
        site23Key = Long.reverse(-2045513207533536796L);
        defaultMode = 0 >>> 11 | 0 << ~11 + 1;
        site24Selector = 469762048 >>> 248 | 469762048 << -248;
        site24Key = Long.reverse(-4063125840595519004L);
        site24KeyMask = Long.reverse(2594073385365405696L);
        site25Selector = (-2147483634 >>> 191 | -2147483634 << ~191 + 1) & ~0;
        site25Key = Long.reverse(-4063125840595519004L);
        site25KeyMask = Long.reverse(2594073385365405696L);
        site26Selector = Integer.reverse(2013265920);
        site26SelectorMask = -1 >>> 97 | -1 << ~97 + 1;
        site26Key = Long.reverse(-2045513207533536796L);
        site27Selector = Integer.reverse(-134217728);
        site27Key = Long.reverse(-4063125840595519004L);
        site27KeyMask = Long.reverse(2594073385365405696L);
        site28Selector = Integer.reverse(67108864);
        site28Key = Long.reverse(-4063125840595519004L);
        site28KeyMask = Long.reverse(2594073385365405696L);
        site29Selector = 69206016 >>> 213 | 69206016 << ~213 + 1;
        site29Key = Long.reverse(-4063125840595519004L);
        site29KeyMask = Long.reverse(2594073385365405696L);
        site30Selector = Integer.reverse(1140850688);
        site30SelectorMask = Integer.reverse(-1);
        site30Key = Long.reverse(-2045513207533536796L);
        site31Selector = (17920 >>> 233 | 17920 << -233) & ~0;
        site31Key = Long.reverse(-4063125840595519004L);
        site31KeyMask = Long.reverse(2594073385365405696L);
        emptyArgCount = 0 >>> 193 | 0 << ~193 + 1;
        uuidVersion = Integer.reverse(536870912);
        decodedCount = Integer.reverse(603979776);
        encodedCount = Integer.reverse(603979776);
        decodedStrings = new String[decodedCount];
        encryptedStrings = new String[encodedCount];
        initStrings();
    }

    // Looked up by name from bootstrap; decrypts and caches one string of the table.
    private static String a(int i, long j) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long j2 = j ^ 0x24L ^ 0xf47e925d73ee8c7L;
        if (decodedStrings[i] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception unused) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 2, 70));
            }
            byte[] bArr = new byte[8];
            bArr[0] = (byte) (j2 >>> 56);

            for (int i2 = 1; i2 < 8; ++i2) {
                bArr[i2] = (byte) (j2 << i2 * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(bArr)),
                    new IvParameterSpec(new byte[8]));
            decodedStrings[i] = new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encryptedStrings[i])), StandardCharsets.UTF_8);
        }
        return decodedStrings[i];
    }

    private static void initStrings() {
        try {
            cipherSeed = 2855257505423374819L;
            long keyLong = cipherSeed ^ 0xf47e925d73ee8c7L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyLong >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (keyLong << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int i = 0; i < count; ++i) {
                switch (i) {
                    case 0: encryptedStrings[0] = StringDecoder7.A("", (byte) 27, 65);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 27, 66);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 27, 70);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 27, 69);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 27, 67);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 27, 66);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 27, 65);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 27, 69);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 27, 65);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 27, 69);
                        encryptedStrings[10] = StringDecoder7.A("", (byte) 27, 65);
                        encryptedStrings[11] = StringDecoder7.C("", (byte) 27, 67);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 27, 65);
                        encryptedStrings[13] = StringDecoder7.C("", (byte) 27, 67);
                        encryptedStrings[14] = StringDecoder7.D("", (byte) 27, 68);
                        encryptedStrings[15] = StringDecoder7.A("", (byte) 27, 65);
                        encryptedStrings[16] = StringDecoder7.C("", (byte) 27, 67);
                        encryptedStrings[17] = StringDecoder7.F("", (byte) 27, 70);
                        encryptedStrings[18] = StringDecoder7.F("", (byte) 27, 70);
                        encryptedStrings[19] = StringDecoder7.B("", (byte) 27, 66);
                        encryptedStrings[20] = StringDecoder7.F("", (byte) 27, 70);
                        encryptedStrings[21] = StringDecoder7.F("", (byte) 27, 70);
                        encryptedStrings[22] = StringDecoder7.E("", (byte) 27, 69);
                        encryptedStrings[23] = StringDecoder7.D("", (byte) 27, 68);
                        encryptedStrings[24] = StringDecoder7.B("", (byte) 27, 66);
                        encryptedStrings[25] = StringDecoder7.D("", (byte) 27, 68);
                        encryptedStrings[26] = StringDecoder7.F("", (byte) 27, 70);
                        encryptedStrings[27] = StringDecoder7.A("", (byte) 27, 65);
                        encryptedStrings[28] = StringDecoder7.F("", (byte) 27, 70);
                        encryptedStrings[29] = StringDecoder7.B("", (byte) 27, 66);
                        encryptedStrings[30] = StringDecoder7.A("", (byte) 27, 65);
                        encryptedStrings[31] = StringDecoder7.D("", (byte) 27, 68);
                        encryptedStrings[32] = StringDecoder7.D("", (byte) 27, 68);
                        encryptedStrings[33] = StringDecoder7.F("", (byte) 27, 70);
                        encryptedStrings[34] = StringDecoder7.F("", (byte) 27, 70);
                        encryptedStrings[35] = StringDecoder7.D("", (byte) 27, 68);
                        break;
                    case 1: encryptedStrings[0] = StringDecoder7.B("", (byte) 27, 66);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 27, 67);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 27, 69);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 27, 67);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 27, 65);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 27, 66);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 27, 69);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 27, 66);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 27, 66);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 27, 70);
                        encryptedStrings[10] = StringDecoder7.F("", (byte) 27, 70);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 27, 70);
                        encryptedStrings[12] = StringDecoder7.E("", (byte) 27, 69);
                        encryptedStrings[13] = StringDecoder7.B("", (byte) 27, 66);
                        encryptedStrings[14] = StringDecoder7.A("", (byte) 27, 65);
                        encryptedStrings[15] = StringDecoder7.F("", (byte) 27, 70);
                        encryptedStrings[16] = StringDecoder7.D("", (byte) 27, 68);
                        encryptedStrings[17] = StringDecoder7.B("", (byte) 27, 66);
                        encryptedStrings[18] = StringDecoder7.A("", (byte) 27, 65);
                        encryptedStrings[19] = StringDecoder7.C("", (byte) 27, 67);
                        encryptedStrings[20] = StringDecoder7.D("", (byte) 27, 68);
                        encryptedStrings[21] = StringDecoder7.F("", (byte) 27, 70);
                        encryptedStrings[22] = StringDecoder7.D("", (byte) 27, 68);
                        encryptedStrings[23] = StringDecoder7.B("", (byte) 27, 66);
                        encryptedStrings[24] = StringDecoder7.B("", (byte) 27, 66);
                        encryptedStrings[25] = StringDecoder7.B("", (byte) 27, 66);
                        encryptedStrings[26] = StringDecoder7.A("", (byte) 27, 65);
                        encryptedStrings[27] = StringDecoder7.C("", (byte) 27, 67);
                        encryptedStrings[28] = StringDecoder7.E("", (byte) 27, 69);
                        encryptedStrings[29] = StringDecoder7.E("", (byte) 27, 69);
                        encryptedStrings[30] = StringDecoder7.F("", (byte) 27, 70);
                        encryptedStrings[31] = StringDecoder7.B("", (byte) 27, 66);
                        encryptedStrings[32] = StringDecoder7.D("", (byte) 27, 68);
                        encryptedStrings[33] = StringDecoder7.F("", (byte) 27, 70);
                        encryptedStrings[34] = StringDecoder7.F("", (byte) 27, 70);
                        encryptedStrings[35] = StringDecoder7.A("", (byte) 27, 65);
                        break;
                    case 2: encryptedStrings[0] = StringDecoder7.B("", (byte) 27, 66);
                        break;
                    case 4: encryptedStrings[0] = StringDecoder7.B("", (byte) 27, 66);
                        break;
                    default: break;
                }
            }
        } catch(Throwable throwable) {
            throw rethrow(throwable);
        }
    }


    @Override
    protected void runStatement(ConfigStore configStore) {
        int port = configStore.intOrDefault(stringSite0(keyIndexA, site0Key ^ site0KeyMask), bindOffset);
        String address = configStore.getString(stringSite1(site1Selector & branchRate, bufferSize));
        String databaseName = configStore.getString(stringSite2(site2Selector, bitVector));
        String username = configStore.getString(stringSite3(site3Selector, site3Key));
        String password = configStore.getString(stringSite4(cacheAge & site4SelectorMask, site4Key));
        Properties additionalParameters = new Properties();
        String string = configStore.getString(stringSite5(chunkHint, site5Key));
        if(string != null) {
            String[] params = string.split(stringSite6(site6Selector & site6SelectorMask, clockLimit));
            if(params.length >= multiParamThreshold) {
                String[] paramsSplit = params;
                int length = paramsSplit.length;

                for(int i = DatabaseAuthLoader.loopStart; i < length; i++) {
                    String[] split = paramsSplit[i].split(stringSite7(cacheQuota, site7Key ^ countTotal));
                    if(split.length == cursorVal) {
                        additionalParameters.setProperty(split[keyPartIndex], split[valueIndex]);
                    }
                }
            } else {
                params = string.split(stringSite8(site8Selector, site8Key ^ site8KeyMask));
                if(params.length == singlePairLength) {
                    additionalParameters.setProperty(params[singleKeyIndex], params[singleValueIndex]);
                }
            }
        }

        boolean booleanOption = configStore.getBoolean(stringSite9(site9Selector, site9Key ^ site9KeyMask));
        additionalParameters.setProperty(stringSite10(site10Selector, site10Key ^ site10KeyMask), Boolean.toString(booleanOption));
        settings = SettingsSaver.createWithKey(settingsKey, DatabaseSettingsFactory.build(address, port, databaseName, username, password, additionalParameters));
    }

    @Override
    protected void processRow(ResultSet resultSet) throws SQLException {
        userName = resultSet.getString(stringSite11(site11Selector & site11SelectorMask, site11Key));
        UUID uuid = UuidParser.parseUuid(resultSet.getString(stringSite12(site12Selector, site12Key ^ site12KeyMask)));
        String passwordHash = resultSet.getString(stringSite13(site13Selector, site13Key ^ site13KeyMask));
        String ipAddress = resultSet.getString(stringSite14(site14Selector & site14SelectorMask, site14Key));
        int loginStatus = resultSet.getInt(stringSite15(site15Selector, site15Key ^ site15KeyMask)) == wantedMin ? flagOn : flagOff;
        String sessionToken = null;

        if (passwordHash != null && !stringSite16(site16Selector, site16Key ^ site16KeyMask).equals(passwordHash)) {
            String[] parts = passwordHash.split(stringSite17(site17Selector & site17SelectorMask, site17Key));
            if (parts.length >= minHashParts) {
                String algorithm = parts[algorithmPartIndex].toUpperCase(Locale.ENGLISH);
                int algorithmIndex = unmatchedAlgorithm;
                // Matches the algorithm name by hash code first, then by value
                switch (algorithm.hashCode()) {
                    case 1615:
                        if (algorithm.equals(stringSite18(site18Selector & site18SelectorMask, site18Key))) {
                            algorithmIndex = firstAlgorithm;
                        }
                        break;
                    case 1639:
                        if (algorithm.equals(stringSite19(gaugeMax, site19Key ^ gateOffset))) {
                            algorithmIndex = secondAlgorithm;
                        }
                        break;
                    case 82060:
                        if (algorithm.equals(stringSite20(gridWidth, site20Key ^ gateZone))) {
                            algorithmIndex = thirdAlgorithm;
                        }
                        break;
                    default:
                        break;
                }
                switch (algorithmIndex) {
                    case 0:
                    case 1:
                    case 2: {
                        sessionToken = passwordHash;
                        break;
                    }
                    default: {
                        PluginLogger.log(stringSite21(site21Selector, logMaskA ^ logMaskB) + sourceType.getName() + stringSite22(site22Selector & site22SelectorMask, site22Key) + algorithm + stringSite23(site23Selector, site23Key) + passwordHash, new Object[defaultMode]);
                        break;
                    }
                }
            } else {
                String salt = resultSet.getString(stringSite24(site24Selector, site24Key ^ site24KeyMask));
                int length = passwordHash.length();
                switch (length) {
                    case 64: {
                        sessionToken = stringSite25(site25Selector, site25Key ^ site25KeyMask) + passwordHash + stringSite26(site26Selector & site26SelectorMask, site26Key) + salt;
                        break;
                    }
                    case 128: {
                        sessionToken = stringSite27(site27Selector, site27Key ^ site27KeyMask) + passwordHash + stringSite28(site28Selector, site28Key ^ site28KeyMask) + salt;
                        break;
                    }
                    default: {
                        PluginLogger.log(stringSite29(site29Selector, site29Key ^ site29KeyMask) + sourceType.getName() + stringSite30(site30Selector & site30SelectorMask, site30Key) + length + stringSite31(site31Selector, site31Key ^ site31KeyMask) + passwordHash, new Object[emptyArgCount]);
                        break;
                    }
                }
            }
        }

        if (loginStatus != 0) {
            addAccountWithId(userName, sessionToken, ipAddress, uuid, uuid != null && uuid.version() == uuidVersion ? uuid : null);
        } else if (sessionToken != null) {
            addAccount(userName, sessionToken, ipAddress, uuid);
        }
    }

    public DatabaseAuthLoader(PluginHost host) {
        super(host, SourceType.DATABASE,
                stringSite32(encryptedStrings2, stringTableSize ^ seedLong), stringSite33(site33Selector, site33Key ^ site33KeyMask));
        File baseDir = dataFolder();
        if (new File(baseDir, stringSite34(site34Selector, fileNameMask ^ site34KeyMask)).exists()) {
            tableName = stringSite35(site35Selector, site35Key);
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(DatabaseAuthLoader.class,
                    new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 4, 65), DatabaseAuthLoader.class.getClassLoader()))
                    .asType(methodType));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 4, 68) + string + StringDecoder7.A("", (byte) 4, 65) + methodType.toString(), exception);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String stringSite0(int selector, long key) {
        final AtomicReferenceArray<CallSiteLinkage> cache = CallSiteLinkage.cells;
        CallSiteLinkage target = cache.get(0);
        LinkageError failure = null;
        if (target == null) {
            try {
                target = CallSiteLinkage.keep(0, CallSiteLinkage.site(
                                bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()),
                        null);
            } catch (LinkageError same) {
                failure = same;
                target = CallSiteLinkage.keep(0, null, failure);
            }
        }
        try {
            String value = (String) ((CallSite) target.get()).getTarget().invokeExact(selector, key);
            return value;
        } catch (Throwable rethrow) {
            throw CallSiteLinkage.pass(rethrow);
        }
    }

    private static MethodHandle bootstrapHandle() {
        final AtomicReferenceArray<CallSiteLinkage> cache = CallSiteLinkage.cells;
        CallSiteLinkage target = cache.get(1);
        ReflectiveOperationException missing = null;
        if (target == null) {
            try {
                target = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(DatabaseAuthLoader.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException same) {
                missing = same;
                target = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(missing));
            } catch (LinkageError same) {
                target = CallSiteLinkage.keep(1, null, same);
            }
        }
        return (MethodHandle) target.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] cell = {
                MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, cell);
    }

    private static MethodType stringIntLongType() {
        Class<?>[] cell = { int.class, long.class  };
        return MethodType.methodType(String.class, cell);
    }

    private static String stringSite1(int selector, long key) {
        final AtomicReferenceArray<CallSiteLinkage> cache = CallSiteLinkage.cells;
        CallSiteLinkage target = cache.get(2);
        LinkageError failure = null;
        if (target == null) {
            try {
                target = CallSiteLinkage.keep(2, CallSiteLinkage.site(
                                bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()),
                        null);
            } catch (LinkageError same) {
                failure = same;
                target = CallSiteLinkage.keep(2, null, failure);
            }
        }
        try {
            String value = (String) ((CallSite) target.get()).getTarget().invokeExact(selector, key);
            return value;
        } catch (Throwable rethrow) {
            throw CallSiteLinkage.pass(rethrow);
        }
    }

    private static String stringSite2(int selector, long key) {
        final AtomicReferenceArray<CallSiteLinkage> cache = CallSiteLinkage.cells;
        CallSiteLinkage target = cache.get(3);
        LinkageError failure = null;
        if (target == null) {
            try {
                target = CallSiteLinkage.keep(3, CallSiteLinkage.site(
                                bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()),
                        null);
            } catch (LinkageError same) {
                failure = same;
                target = CallSiteLinkage.keep(3, null, failure);
            }
        }
        try {
            String value = (String) ((CallSite) target.get()).getTarget().invokeExact(selector, key);
            return value;
        } catch (Throwable rethrow) {
            throw CallSiteLinkage.pass(rethrow);
        }
    }

    private static String stringSite3(int selector, long key) {
        final AtomicReferenceArray<CallSiteLinkage> cache = CallSiteLinkage.cells;
        CallSiteLinkage target = cache.get(4);
        LinkageError failure = null;
        if (target == null) {
            try {
                target = CallSiteLinkage.keep(4, CallSiteLinkage.site(
                                bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()),
                        null);
            } catch (LinkageError same) {
                failure = same;
                target = CallSiteLinkage.keep(4, null, failure);
            }
        }
        try {
            String value = (String) ((CallSite) target.get()).getTarget().invokeExact(selector, key);
            return value;
        } catch (Throwable rethrow) {
            throw CallSiteLinkage.pass(rethrow);
        }
    }

    private static String stringSite4(int selector, long key) {
        final AtomicReferenceArray<CallSiteLinkage> cache = CallSiteLinkage.cells;
        CallSiteLinkage target = cache.get(5);
        LinkageError failure = null;
        if (target == null) {
            try {
                target = CallSiteLinkage.keep(5, CallSiteLinkage.site(
                                bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()),
                        null);
            } catch (LinkageError same) {
                failure = same;
                target = CallSiteLinkage.keep(5, null, failure);
            }
        }
        try {
            String value = (String) ((CallSite) target.get()).getTarget().invokeExact(selector, key);
            return value;
        } catch (Throwable rethrow) {
            throw CallSiteLinkage.pass(rethrow);
        }
    }

    private static String stringSite5(int selector, long key) {
        final AtomicReferenceArray<CallSiteLinkage> cache = CallSiteLinkage.cells;
        CallSiteLinkage target = cache.get(6);
        LinkageError failure = null;
        if (target == null) {
            try {
                target = CallSiteLinkage.keep(6, CallSiteLinkage.site(
                                bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()),
                        null);
            } catch (LinkageError same) {
                failure = same;
                target = CallSiteLinkage.keep(6, null, failure);
            }
        }
        try {
            String value = (String) ((CallSite) target.get()).getTarget().invokeExact(selector, key);
            return value;
        } catch (Throwable rethrow) {
            throw CallSiteLinkage.pass(rethrow);
        }
    }

    private static String stringSite6(int selector, long key) {
        final AtomicReferenceArray<CallSiteLinkage> cache = CallSiteLinkage.cells;
        CallSiteLinkage target = cache.get(7);
        LinkageError failure = null;
        if (target == null) {
            try {
                target = CallSiteLinkage.keep(7, CallSiteLinkage.site(
                                bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()),
                        null);
            } catch (LinkageError same) {
                failure = same;
                target = CallSiteLinkage.keep(7, null, failure);
            }
        }
        try {
            String value = (String) ((CallSite) target.get()).getTarget().invokeExact(selector, key);
            return value;
        } catch (Throwable rethrow) {
            throw CallSiteLinkage.pass(rethrow);
        }
    }

    private static String stringSite7(int selector, long key) {
        final AtomicReferenceArray<CallSiteLinkage> cache = CallSiteLinkage.cells;
        CallSiteLinkage target = cache.get(8);
        LinkageError failure = null;
        if (target == null) {
            try {
                target = CallSiteLinkage.keep(8, CallSiteLinkage.site(
                                bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()),
                        null);
            } catch (LinkageError same) {
                failure = same;
                target = CallSiteLinkage.keep(8, null, failure);
            }
        }
        try {
            String value = (String) ((CallSite) target.get()).getTarget().invokeExact(selector, key);
            return value;
        } catch (Throwable rethrow) {
            throw CallSiteLinkage.pass(rethrow);
        }
    }

    private static String stringSite8(int selector, long key) {
        final AtomicReferenceArray<CallSiteLinkage> cache = CallSiteLinkage.cells;
        CallSiteLinkage target = cache.get(9);
        LinkageError failure = null;
        if (target == null) {
            try {
                target = CallSiteLinkage.keep(9, CallSiteLinkage.site(
                                bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()),
                        null);
            } catch (LinkageError same) {
                failure = same;
                target = CallSiteLinkage.keep(9, null, failure);
            }
        }
        try {
            String value = (String) ((CallSite) target.get()).getTarget().invokeExact(selector, key);
            return value;
        } catch (Throwable rethrow) {
            throw CallSiteLinkage.pass(rethrow);
        }
    }

    private static String stringSite9(int selector, long key) {
        final AtomicReferenceArray<CallSiteLinkage> cache = CallSiteLinkage.cells;
        CallSiteLinkage target = cache.get(10);
        LinkageError failure = null;
        if (target == null) {
            try {
                target = CallSiteLinkage.keep(10, CallSiteLinkage.site(
                                bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()),
                        null);
            } catch (LinkageError same) {
                failure = same;
                target = CallSiteLinkage.keep(10, null, failure);
            }
        }
        try {
            String value = (String) ((CallSite) target.get()).getTarget().invokeExact(selector, key);
            return value;
        } catch (Throwable rethrow) {
            throw CallSiteLinkage.pass(rethrow);
        }
    }

    private static String stringSite10(int selector, long key) {
        final AtomicReferenceArray<CallSiteLinkage> cache = CallSiteLinkage.cells;
        CallSiteLinkage target = cache.get(11);
        LinkageError failure = null;
        if (target == null) {
            try {
                target = CallSiteLinkage.keep(11, CallSiteLinkage.site(
                                bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()),
                        null);
            } catch (LinkageError same) {
                failure = same;
                target = CallSiteLinkage.keep(11, null, failure);
            }
        }
        try {
            String value = (String) ((CallSite) target.get()).getTarget().invokeExact(selector, key);
            return value;
        } catch (Throwable rethrow) {
            throw CallSiteLinkage.pass(rethrow);
        }
    }

    private static String stringSite11(int selector, long key) {
        final AtomicReferenceArray<CallSiteLinkage> cache = CallSiteLinkage.cells;
        CallSiteLinkage target = cache.get(12);
        LinkageError failure = null;
        if (target == null) {
            try {
                target = CallSiteLinkage.keep(12, CallSiteLinkage.site(
                                bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()),
                        null);
            } catch (LinkageError same) {
                failure = same;
                target = CallSiteLinkage.keep(12, null, failure);
            }
        }
        try {
            String value = (String) ((CallSite) target.get()).getTarget().invokeExact(selector, key);
            return value;
        } catch (Throwable rethrow) {
            throw CallSiteLinkage.pass(rethrow);
        }
    }

    private static String stringSite12(int selector, long key) {
        final AtomicReferenceArray<CallSiteLinkage> cache = CallSiteLinkage.cells;
        CallSiteLinkage target = cache.get(13);
        LinkageError failure = null;
        if (target == null) {
            try {
                target = CallSiteLinkage.keep(13, CallSiteLinkage.site(
                                bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()),
                        null);
            } catch (LinkageError same) {
                failure = same;
                target = CallSiteLinkage.keep(13, null, failure);
            }
        }
        try {
            String value = (String) ((CallSite) target.get()).getTarget().invokeExact(selector, key);
            return value;
        } catch (Throwable rethrow) {
            throw CallSiteLinkage.pass(rethrow);
        }
    }

    private static String stringSite13(int selector, long key) {
        final AtomicReferenceArray<CallSiteLinkage> cache = CallSiteLinkage.cells;
        CallSiteLinkage target = cache.get(14);
        LinkageError failure = null;
        if (target == null) {
            try {
                target = CallSiteLinkage.keep(14, CallSiteLinkage.site(
                                bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()),
                        null);
            } catch (LinkageError same) {
                failure = same;
                target = CallSiteLinkage.keep(14, null, failure);
            }
        }
        try {
            String value = (String) ((CallSite) target.get()).getTarget().invokeExact(selector, key);
            return value;
        } catch (Throwable rethrow) {
            throw CallSiteLinkage.pass(rethrow);
        }
    }

    private static String stringSite14(int selector, long key) {
        final AtomicReferenceArray<CallSiteLinkage> cache = CallSiteLinkage.cells;
        CallSiteLinkage target = cache.get(15);
        LinkageError failure = null;
        if (target == null) {
            try {
                target = CallSiteLinkage.keep(15, CallSiteLinkage.site(
                                bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()),
                        null);
            } catch (LinkageError same) {
                failure = same;
                target = CallSiteLinkage.keep(15, null, failure);
            }
        }
        try {
            String value = (String) ((CallSite) target.get()).getTarget().invokeExact(selector, key);
            return value;
        } catch (Throwable rethrow) {
            throw CallSiteLinkage.pass(rethrow);
        }
    }

    private static String stringSite15(int selector, long key) {
        final AtomicReferenceArray<CallSiteLinkage> cache = CallSiteLinkage.cells;
        CallSiteLinkage target = cache.get(16);
        LinkageError failure = null;
        if (target == null) {
            try {
                target = CallSiteLinkage.keep(16, CallSiteLinkage.site(
                                bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()),
                        null);
            } catch (LinkageError same) {
                failure = same;
                target = CallSiteLinkage.keep(16, null, failure);
            }
        }
        try {
            String value = (String) ((CallSite) target.get()).getTarget().invokeExact(selector, key);
            return value;
        } catch (Throwable rethrow) {
            throw CallSiteLinkage.pass(rethrow);
        }
    }

    private static String stringSite16(int selector, long key) {
        final AtomicReferenceArray<CallSiteLinkage> cache = CallSiteLinkage.cells;
        CallSiteLinkage target = cache.get(17);
        LinkageError failure = null;
        if (target == null) {
            try {
                target = CallSiteLinkage.keep(17, CallSiteLinkage.site(
                                bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()),
                        null);
            } catch (LinkageError same) {
                failure = same;
                target = CallSiteLinkage.keep(17, null, failure);
            }
        }
        try {
            String value = (String) ((CallSite) target.get()).getTarget().invokeExact(selector, key);
            return value;
        } catch (Throwable rethrow) {
            throw CallSiteLinkage.pass(rethrow);
        }
    }

    private static String stringSite17(int selector, long key) {
        final AtomicReferenceArray<CallSiteLinkage> cache = CallSiteLinkage.cells;
        CallSiteLinkage target = cache.get(18);
        LinkageError failure = null;
        if (target == null) {
            try {
                target = CallSiteLinkage.keep(18, CallSiteLinkage.site(
                                bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()),
                        null);
            } catch (LinkageError same) {
                failure = same;
                target = CallSiteLinkage.keep(18, null, failure);
            }
        }
        try {
            String value = (String) ((CallSite) target.get()).getTarget().invokeExact(selector, key);
            return value;
        } catch (Throwable rethrow) {
            throw CallSiteLinkage.pass(rethrow);
        }
    }

    private static String stringSite18(int selector, long key) {
        final AtomicReferenceArray<CallSiteLinkage> cache = CallSiteLinkage.cells;
        CallSiteLinkage target = cache.get(19);
        LinkageError failure = null;
        if (target == null) {
            try {
                target = CallSiteLinkage.keep(19, CallSiteLinkage.site(
                                bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()),
                        null);
            } catch (LinkageError same) {
                failure = same;
                target = CallSiteLinkage.keep(19, null, failure);
            }
        }
        try {
            String value = (String) ((CallSite) target.get()).getTarget().invokeExact(selector, key);
            return value;
        } catch (Throwable rethrow) {
            throw CallSiteLinkage.pass(rethrow);
        }
    }

    private static String stringSite19(int selector, long key) {
        final AtomicReferenceArray<CallSiteLinkage> cache = CallSiteLinkage.cells;
        CallSiteLinkage target = cache.get(20);
        LinkageError failure = null;
        if (target == null) {
            try {
                target = CallSiteLinkage.keep(20, CallSiteLinkage.site(
                                bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()),
                        null);
            } catch (LinkageError same) {
                failure = same;
                target = CallSiteLinkage.keep(20, null, failure);
            }
        }
        try {
            String value = (String) ((CallSite) target.get()).getTarget().invokeExact(selector, key);
            return value;
        } catch (Throwable rethrow) {
            throw CallSiteLinkage.pass(rethrow);
        }
    }

    private static String stringSite20(int selector, long key) {
        final AtomicReferenceArray<CallSiteLinkage> cache = CallSiteLinkage.cells;
        CallSiteLinkage target = cache.get(21);
        LinkageError failure = null;
        if (target == null) {
            try {
                target = CallSiteLinkage.keep(21, CallSiteLinkage.site(
                                bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()),
                        null);
            } catch (LinkageError same) {
                failure = same;
                target = CallSiteLinkage.keep(21, null, failure);
            }
        }
        try {
            String value = (String) ((CallSite) target.get()).getTarget().invokeExact(selector, key);
            return value;
        } catch (Throwable rethrow) {
            throw CallSiteLinkage.pass(rethrow);
        }
    }

    private static String stringSite21(int selector, long key) {
        final AtomicReferenceArray<CallSiteLinkage> cache = CallSiteLinkage.cells;
        CallSiteLinkage target = cache.get(22);
        LinkageError failure = null;
        if (target == null) {
            try {
                target = CallSiteLinkage.keep(22, CallSiteLinkage.site(
                                bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()),
                        null);
            } catch (LinkageError same) {
                failure = same;
                target = CallSiteLinkage.keep(22, null, failure);
            }
        }
        try {
            String value = (String) ((CallSite) target.get()).getTarget().invokeExact(selector, key);
            return value;
        } catch (Throwable rethrow) {
            throw CallSiteLinkage.pass(rethrow);
        }
    }

    private static String stringSite22(int selector, long key) {
        final AtomicReferenceArray<CallSiteLinkage> cache = CallSiteLinkage.cells;
        CallSiteLinkage target = cache.get(23);
        LinkageError failure = null;
        if (target == null) {
            try {
                target = CallSiteLinkage.keep(23, CallSiteLinkage.site(
                                bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()),
                        null);
            } catch (LinkageError same) {
                failure = same;
                target = CallSiteLinkage.keep(23, null, failure);
            }
        }
        try {
            String value = (String) ((CallSite) target.get()).getTarget().invokeExact(selector, key);
            return value;
        } catch (Throwable rethrow) {
            throw CallSiteLinkage.pass(rethrow);
        }
    }

    private static String stringSite23(int selector, long key) {
        final AtomicReferenceArray<CallSiteLinkage> cache = CallSiteLinkage.cells;
        CallSiteLinkage target = cache.get(24);
        LinkageError failure = null;
        if (target == null) {
            try {
                target = CallSiteLinkage.keep(24, CallSiteLinkage.site(
                                bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()),
                        null);
            } catch (LinkageError same) {
                failure = same;
                target = CallSiteLinkage.keep(24, null, failure);
            }
        }
        try {
            String value = (String) ((CallSite) target.get()).getTarget().invokeExact(selector, key);
            return value;
        } catch (Throwable rethrow) {
            throw CallSiteLinkage.pass(rethrow);
        }
    }

    private static String stringSite24(int selector, long key) {
        final AtomicReferenceArray<CallSiteLinkage> cache = CallSiteLinkage.cells;
        CallSiteLinkage target = cache.get(25);
        LinkageError failure = null;
        if (target == null) {
            try {
                target = CallSiteLinkage.keep(25, CallSiteLinkage.site(
                                bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()),
                        null);
            } catch (LinkageError same) {
                failure = same;
                target = CallSiteLinkage.keep(25, null, failure);
            }
        }
        try {
            String value = (String) ((CallSite) target.get()).getTarget().invokeExact(selector, key);
            return value;
        } catch (Throwable rethrow) {
            throw CallSiteLinkage.pass(rethrow);
        }
    }

    private static String stringSite25(int selector, long key) {
        final AtomicReferenceArray<CallSiteLinkage> cache = CallSiteLinkage.cells;
        CallSiteLinkage target = cache.get(26);
        LinkageError failure = null;
        if (target == null) {
            try {
                target = CallSiteLinkage.keep(26, CallSiteLinkage.site(
                                bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()),
                        null);
            } catch (LinkageError same) {
                failure = same;
                target = CallSiteLinkage.keep(26, null, failure);
            }
        }
        try {
            String value = (String) ((CallSite) target.get()).getTarget().invokeExact(selector, key);
            return value;
        } catch (Throwable rethrow) {
            throw CallSiteLinkage.pass(rethrow);
        }
    }

    private static String stringSite26(int selector, long key) {
        final AtomicReferenceArray<CallSiteLinkage> cache = CallSiteLinkage.cells;
        CallSiteLinkage target = cache.get(27);
        LinkageError failure = null;
        if (target == null) {
            try {
                target = CallSiteLinkage.keep(27, CallSiteLinkage.site(
                                bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()),
                        null);
            } catch (LinkageError same) {
                failure = same;
                target = CallSiteLinkage.keep(27, null, failure);
            }
        }
        try {
            String value = (String) ((CallSite) target.get()).getTarget().invokeExact(selector, key);
            return value;
        } catch (Throwable rethrow) {
            throw CallSiteLinkage.pass(rethrow);
        }
    }

    private static String stringSite27(int selector, long key) {
        final AtomicReferenceArray<CallSiteLinkage> cache = CallSiteLinkage.cells;
        CallSiteLinkage target = cache.get(28);
        LinkageError failure = null;
        if (target == null) {
            try {
                target = CallSiteLinkage.keep(28, CallSiteLinkage.site(
                                bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()),
                        null);
            } catch (LinkageError same) {
                failure = same;
                target = CallSiteLinkage.keep(28, null, failure);
            }
        }
        try {
            String value = (String) ((CallSite) target.get()).getTarget().invokeExact(selector, key);
            return value;
        } catch (Throwable rethrow) {
            throw CallSiteLinkage.pass(rethrow);
        }
    }

    private static String stringSite28(int selector, long key) {
        final AtomicReferenceArray<CallSiteLinkage> cache = CallSiteLinkage.cells;
        CallSiteLinkage target = cache.get(29);
        LinkageError failure = null;
        if (target == null) {
            try {
                target = CallSiteLinkage.keep(29, CallSiteLinkage.site(
                                bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()),
                        null);
            } catch (LinkageError same) {
                failure = same;
                target = CallSiteLinkage.keep(29, null, failure);
            }
        }
        try {
            String value = (String) ((CallSite) target.get()).getTarget().invokeExact(selector, key);
            return value;
        } catch (Throwable rethrow) {
            throw CallSiteLinkage.pass(rethrow);
        }
    }

    private static String stringSite29(int selector, long key) {
        final AtomicReferenceArray<CallSiteLinkage> cache = CallSiteLinkage.cells;
        CallSiteLinkage target = cache.get(30);
        LinkageError failure = null;
        if (target == null) {
            try {
                target = CallSiteLinkage.keep(30, CallSiteLinkage.site(
                                bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()),
                        null);
            } catch (LinkageError same) {
                failure = same;
                target = CallSiteLinkage.keep(30, null, failure);
            }
        }
        try {
            String value = (String) ((CallSite) target.get()).getTarget().invokeExact(selector, key);
            return value;
        } catch (Throwable rethrow) {
            throw CallSiteLinkage.pass(rethrow);
        }
    }

    private static String stringSite30(int selector, long key) {
        final AtomicReferenceArray<CallSiteLinkage> cache = CallSiteLinkage.cells;
        CallSiteLinkage target = cache.get(31);
        LinkageError failure = null;
        if (target == null) {
            try {
                target = CallSiteLinkage.keep(31, CallSiteLinkage.site(
                                bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()),
                        null);
            } catch (LinkageError same) {
                failure = same;
                target = CallSiteLinkage.keep(31, null, failure);
            }
        }
        try {
            String value = (String) ((CallSite) target.get()).getTarget().invokeExact(selector, key);
            return value;
        } catch (Throwable rethrow) {
            throw CallSiteLinkage.pass(rethrow);
        }
    }

    private static String stringSite31(int selector, long key) {
        final AtomicReferenceArray<CallSiteLinkage> cache = CallSiteLinkage.cells;
        CallSiteLinkage target = cache.get(32);
        LinkageError failure = null;
        if (target == null) {
            try {
                target = CallSiteLinkage.keep(32, CallSiteLinkage.site(
                                bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()),
                        null);
            } catch (LinkageError same) {
                failure = same;
                target = CallSiteLinkage.keep(32, null, failure);
            }
        }
        try {
            String value = (String) ((CallSite) target.get()).getTarget().invokeExact(selector, key);
            return value;
        } catch (Throwable rethrow) {
            throw CallSiteLinkage.pass(rethrow);
        }
    }

    private static String stringSite32(int selector, long key) {
        final AtomicReferenceArray<CallSiteLinkage> cache = CallSiteLinkage.cells;
        CallSiteLinkage target = cache.get(33);
        LinkageError failure = null;
        if (target == null) {
            try {
                target = CallSiteLinkage.keep(33, CallSiteLinkage.site(
                                bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()),
                        null);
            } catch (LinkageError same) {
                failure = same;
                target = CallSiteLinkage.keep(33, null, failure);
            }
        }
        try {
            String value = (String) ((CallSite) target.get()).getTarget().invokeExact(selector, key);
            return value;
        } catch (Throwable rethrow) {
            throw CallSiteLinkage.pass(rethrow);
        }
    }

    private static String stringSite33(int selector, long key) {
        final AtomicReferenceArray<CallSiteLinkage> cache = CallSiteLinkage.cells;
        CallSiteLinkage target = cache.get(34);
        LinkageError failure = null;
        if (target == null) {
            try {
                target = CallSiteLinkage.keep(34, CallSiteLinkage.site(
                                bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()),
                        null);
            } catch (LinkageError same) {
                failure = same;
                target = CallSiteLinkage.keep(34, null, failure);
            }
        }
        try {
            String value = (String) ((CallSite) target.get()).getTarget().invokeExact(selector, key);
            return value;
        } catch (Throwable rethrow) {
            throw CallSiteLinkage.pass(rethrow);
        }
    }

    private static String stringSite34(int selector, long key) {
        final AtomicReferenceArray<CallSiteLinkage> cache = CallSiteLinkage.cells;
        CallSiteLinkage target = cache.get(35);
        LinkageError failure = null;
        if (target == null) {
            try {
                target = CallSiteLinkage.keep(35, CallSiteLinkage.site(
                                bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()),
                        null);
            } catch (LinkageError same) {
                failure = same;
                target = CallSiteLinkage.keep(35, null, failure);
            }
        }
        try {
            String value = (String) ((CallSite) target.get()).getTarget().invokeExact(selector, key);
            return value;
        } catch (Throwable rethrow) {
            throw CallSiteLinkage.pass(rethrow);
        }
    }

    private static String stringSite35(int selector, long key) {
        final AtomicReferenceArray<CallSiteLinkage> cache = CallSiteLinkage.cells;
        CallSiteLinkage target = cache.get(36);
        LinkageError failure = null;
        if (target == null) {
            try {
                target = CallSiteLinkage.keep(36, CallSiteLinkage.site(
                                bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()),
                        null);
            } catch (LinkageError same) {
                failure = same;
                target = CallSiteLinkage.keep(36, null, failure);
            }
        }
        try {
            String value = (String) ((CallSite) target.get()).getTarget().invokeExact(selector, key);
            return value;
        } catch (Throwable rethrow) {
            throw CallSiteLinkage.pass(rethrow);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(37);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object object, LinkageError linkageError) {
            value = object;
            error = linkageError;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if(error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object site = bootstrap.invokeWithArguments(arguments);
                if(!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }

                if(((CallSite) site).getTarget().type().equals(arguments[2])) {
                    return site;
                }

                throw new WrongMethodTypeException();
            } catch(Error error) {
                throw error;
            } catch(Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if(bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch(Error error) {
                throw error;
            } catch(Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if(thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError failure = new IncompatibleClassChangeError(thrown.getMessage());
            if(thrown instanceof IllegalAccessException) {
                failure = new IllegalAccessError(thrown.getMessage());
            }

            if(thrown instanceof NoSuchMethodException) {
                failure = new NoSuchMethodError(thrown.getMessage());
            }

            if(thrown instanceof NoSuchFieldException) {
                failure = new NoSuchFieldError(thrown.getMessage());
            }
            failure.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return failure;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
