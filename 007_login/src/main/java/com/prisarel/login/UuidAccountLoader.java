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

public class UuidAccountLoader extends AbstractAccountLoader {

    private boolean uuidFromName;

    private static int ctorFirstIndex = (0 >>> 79 | 0 << ~79 + 1) & ~0;
    private static int nameColumnIndexB;
    private static long stringKeySeed;
    private static int secondFileTypeIndexB;
    private static int unsupportedTypeIndex;
    private static int secondFileTypeIndexA;
    private static int versionPrefixIndexB;
    private static long emptyNameSeed;
    private static int typeOptionIndex;
    private static long uuidFromNameOptionSeedB;
    private static long unsupportedTypeSeedA;
    private static int tableNameOptionIndexA;
    private static long publicKeyOptionSeed;
    private static long firstDriverSeedA;
    private static long firstDriverSeedB;
    private static int sessionArrayLength;
    private static long verifyPropertySeed;
    private static long portOptionSeedA;
    private static long verifyOptionSeedA;
    private static long portOptionSeedB;
    private static long verifyOptionSeedB;
    private static int sslDefault;
    private static long uuidFromNameOptionSeedA;
    private static int verifyPropertyIndex;
    private static int pathStart;
    private static long lookupPrefixSeedA;
    private static int dbDefaultIndex;
    private static int tableNameOptionIndexB;
    private static int uuidFromNameOptionIndex;
    private static long lookupSuffixSeedB;
    private static int publicKeyOptionIndexB;
    private static int verifyOptionIndex;
    private static int secondDriverIndex;
    private static int uuidColumnIndexB;
    private static int emptyTableNameIndexA;
    private static String[] decryptedStrings;
    private static int invalidPathIndexB;
    private static long typeOptionSeed;
    private static long keyRetrievalPropertySeedA;
    private static int premiumColumnIndexA;
    private static long retryPrefixSeedA;
    private static int retrySuffixIndexA;
    private static int keyRetrievalPropertyIndex;
    private static long versionMiddleSeed;
    private static int hostOptionIndex;
    private static int retryPrefixIndex;
    private static int publicKeyOptionIndexA;
    private static int premiumColumnIndexB;
    private static int invalidPathIndexA;
    private static long nullUuidSeedB;
    private static int keyRetrievalOptionIndexA;
    private static int lookupFlag;
    private static long nameColumnSeed;
    private static int thirdDriverIndex;
    private static long sslOptionSeed;
    private static long retryPrefixSeedB;
    private static int versionMiddleIndexB;
    private static int sslOptionIndexB;
    private static long firstFileTypeSeedB;
    private static long uuidColumnSeed;
    private static int pathReplacementIndex;
    private static long ctorFirstSeedA = Long.reverse(3093914492123077723L);
    private static int keyRetrievalDefaultIndexA;
    private static long ctorSecondSeedB;
    private static long tableNameOptionSeed;
    private static long pathSearchSeedB;
    private static int nullUuidIndex;
    private static int userOptionIndex;
    private static long hostOptionSeedA;
    private static int ctorSecondIndex;
    private static long firstFileTypeSeedA;
    private static long pathSearchSeedA;
    private static int defaultPort;
    private static int tableNameDefaultIndex;
    private static int sslOptionIndexA;
    private static long keyRetrievalOptionSeed;
    private static int emptyNameIndexB;
    private static long lookupPrefixSeedB;
    private static long dbOptionSeed;
    private static long secondFileTypeSeed;
    private static long dbDefaultSeed;
    private static int stringCount;
    private static long retrySuffixSeed;
    private static long nullNameSeedA;
    private static int replaceableUuidVersion;
    private static long unsupportedTypeSeedB;
    private static int versionPrefixIndexA;
    private static long userOptionSeed;
    private static int keyRetrievalDefaultIndexB;
    private static int dbOptionIndex;
    private static long tableNameDefaultSeed;
    private static int nullNameIndex;
    private static int versionMiddleIndexA;
    private static long keyRetrievalDefaultSeed;
    private static int uuidColumnIndexA;
    private static int requiredUuidVersion;
    private static int uuidFromNameDefault;
    private static long versionPrefixSeed;
    private static long emptyTableNameSeed;
    private static int verifyDefault;
    private static int pathSearchIndex;
    private static int emptyNameIndexA;
    private static long pathReplacementSeed;
    private static long secondDriverSeed;
    private static int emptyTableNameIndexB;
    private static long ctorSecondSeedA;
    private static int minPathLength;
    private static int portOptionIndex;
    private static long ctorFirstSeedB = Long.reverse(5620492334958379008L);
    private static int lookupPrefixIndex;
    private static int retrySuffixIndexB;
    private static int retryLookupFlag;
    private static int firstFileTypeIndex;
    private static int firstDriverIndex;
    private static long publicKeyPropertySeed;
    private static long invalidPathSeed;
    private static long premiumColumnSeed;
    private static long thirdDriverSeed;
    private static long nullNameSeedB;
    private static long nullUuidSeedA;
    private static long hostOptionSeedB;
    private static int publicKeyPropertyIndex;
    private static long keyRetrievalPropertySeedB;
    private static long lookupSuffixSeedA;
    private static int lookupSuffixIndex;
    private static int encodedStringCount;
    private static int nameColumnIndexA;
    private static String[] encryptedStrings;
    private static int keyRetrievalOptionIndexB;

    static {
        ctorSecondIndex = Integer.reverse(Integer.MIN_VALUE);
        ctorSecondSeedA = Long.reverse(3093914492123077723L);
        ctorSecondSeedB = Long.reverse(5620492334958379008L);
        tableNameOptionIndexA = (1073741824 >>> 157 | 1073741824 << ~157 + 1) & ~0;
        tableNameOptionIndexB = (-1 >>> 83 | -1 << -83) & ~0;
        tableNameOptionSeed = Long.reverse(7273254946322898011L);
        tableNameDefaultIndex = Integer.reverse(-1073741824);
        tableNameDefaultSeed = Long.reverse(7273254946322898011L);
        emptyTableNameIndexA = Integer.reverse(536870912);
        emptyTableNameIndexB = Integer.reverse(-1);
        emptyTableNameSeed = Long.reverse(7273254946322898011L);
        uuidFromNameOptionIndex = Integer.reverse(-1610612736);
        uuidFromNameOptionSeedA = Long.reverse(3093914492123077723L);
        uuidFromNameOptionSeedB = Long.reverse(5620492334958379008L);
        uuidFromNameDefault = 131072 >>> 17 | 131072 << -17;
        typeOptionIndex = (48 >>> 195 | 48 << -195) & ~0;
        typeOptionSeed = Long.reverse(7273254946322898011L);
        firstFileTypeIndex = Integer.reverse(-536870912);
        firstFileTypeSeedA = Long.reverse(3093914492123077723L);
        firstFileTypeSeedB = Long.reverse(5620492334958379008L);
        secondFileTypeIndexA = Integer.reverse(268435456);
        secondFileTypeIndexB = Integer.reverse(-1);
        secondFileTypeSeed = Long.reverse(7273254946322898011L);
        portOptionIndex = 603979776 >>> 218 | 603979776 << ~218 + 1;
        portOptionSeedA = Long.reverse(3093914492123077723L);
        portOptionSeedB = Long.reverse(5620492334958379008L);
        defaultPort = Integer.reverse(1462763520);
        hostOptionIndex = Integer.reverse(1342177280);
        hostOptionSeedA = Long.reverse(3093914492123077723L);
        hostOptionSeedB = Long.reverse(5620492334958379008L);
        dbOptionIndex = (1441792 >>> 209 | 1441792 << -209) & ~0;
        dbOptionSeed = Long.reverse(7273254946322898011L);
        dbDefaultIndex = Integer.reverse(805306368);
        dbDefaultSeed = Long.reverse(7273254946322898011L);
        userOptionIndex = Integer.reverse(-1342177280);
        userOptionSeed = Long.reverse(7273254946322898011L);
        sslOptionIndexA = Integer.reverse(1879048192);
        sslOptionIndexB = -1 >>> 231 | -1 << -231;
        sslOptionSeed = Long.reverse(7273254946322898011L);
        sslDefault = Integer.reverse(0);
        verifyOptionIndex = (245760 >>> 78 | 245760 << -78) & ~0;
        verifyOptionSeedA = Long.reverse(3093914492123077723L);
        verifyOptionSeedB = Long.reverse(5620492334958379008L);
        verifyDefault = 0 >>> 172 | 0 << ~172 + 1;
        publicKeyOptionIndexA = 16777216 >>> 180 | 16777216 << -180;
        publicKeyOptionIndexB = (-1 >>> 142 | -1 << -142) & ~0;
        publicKeyOptionSeed = Long.reverse(7273254946322898011L);
        keyRetrievalOptionIndexA = 69632 >>> 44 | 69632 << -44;
        keyRetrievalOptionIndexB = -1 >>> 88 | -1 << -88;
        keyRetrievalOptionSeed = Long.reverse(7273254946322898011L);
        keyRetrievalDefaultIndexA = (301989888 >>> 24 | 301989888 << -24) & ~0;
        keyRetrievalDefaultIndexB = Integer.reverse(-1);
        keyRetrievalDefaultSeed = Long.reverse(7273254946322898011L);
        verifyPropertyIndex = 77824 >>> 44 | 77824 << ~44 + 1;
        verifyPropertySeed = Long.reverse(7273254946322898011L);
        publicKeyPropertyIndex = 20971520 >>> 52 | 20971520 << ~52 + 1;
        publicKeyPropertySeed = Long.reverse(7273254946322898011L);
        keyRetrievalPropertyIndex = 2752512 >>> 177 | 2752512 << ~177 + 1;
        keyRetrievalPropertySeedA = Long.reverse(3093914492123077723L);
        keyRetrievalPropertySeedB = Long.reverse(5620492334958379008L);
        firstDriverIndex = (2883584 >>> 145 | 2883584 << -145) & ~0;
        firstDriverSeedA = Long.reverse(3093914492123077723L);
        firstDriverSeedB = Long.reverse(5620492334958379008L);
        secondDriverIndex = 96468992 >>> 118 | 96468992 << -118;
        secondDriverSeed = Long.reverse(7273254946322898011L);
        thirdDriverIndex = Integer.reverse(402653184);
        thirdDriverSeed = Long.reverse(7273254946322898011L);
        unsupportedTypeIndex = (819200 >>> 47 | 819200 << ~47 + 1) & ~0;
        unsupportedTypeSeedA = Long.reverse(3093914492123077723L);
        unsupportedTypeSeedB = Long.reverse(5620492334958379008L);
        pathSearchIndex = 832 >>> 5 | 832 << ~5 + 1;
        pathSearchSeedA = Long.reverse(3093914492123077723L);
        pathSearchSeedB = Long.reverse(5620492334958379008L);
        pathReplacementIndex = (432 >>> 164 | 432 << -164) & ~0;
        pathReplacementSeed = Long.reverse(7273254946322898011L);
        minPathLength = Integer.reverse(1073741824);
        pathStart = Integer.reverse(Integer.MIN_VALUE);
        invalidPathIndexA = Integer.reverse(939524096);
        invalidPathIndexB = (-1 >>> 53 | -1 << ~53 + 1) & ~0;
        invalidPathSeed = Long.reverse(7273254946322898011L);
        nameColumnIndexA = (7424 >>> 72 | 7424 << ~72 + 1) & ~0;
        nameColumnIndexB = Integer.reverse(-1);
        nameColumnSeed = Long.reverse(7273254946322898011L);
        premiumColumnIndexA = (122880 >>> 204 | 122880 << ~204 + 1) & ~0;
        premiumColumnIndexB = Integer.reverse(-1);
        premiumColumnSeed = Long.reverse(7273254946322898011L);
        uuidColumnIndexA = Integer.reverse(-134217728);
        uuidColumnIndexB = Integer.reverse(-1);
        uuidColumnSeed = Long.reverse(7273254946322898011L);
        nullNameIndex = (268435456 >>> 55 | 268435456 << ~55 + 1) & ~0;
        nullNameSeedA = Long.reverse(3093914492123077723L);
        nullNameSeedB = Long.reverse(5620492334958379008L);
        emptyNameIndexA = 268435458 >>> 156 | 268435458 << ~156 + 1;
        emptyNameIndexB = Integer.reverse(-1);
        emptyNameSeed = Long.reverse(7273254946322898011L);
        nullUuidIndex = (34 >>> 96 | 34 << -96) & ~0;
        nullUuidSeedA = Long.reverse(3093914492123077723L);
        nullUuidSeedB = Long.reverse(5620492334958379008L);
        requiredUuidVersion = Integer.reverse(536870912);
        versionPrefixIndexA = Integer.reverse(-1006632960);
        versionPrefixIndexB = Integer.reverse(-1);
        versionPrefixSeed = Long.reverse(7273254946322898011L);
        versionMiddleIndexA = Integer.reverse(603979776);
        versionMiddleIndexB = (-1 >>> 173 | -1 << ~173 + 1) & ~0;
        versionMiddleSeed = Long.reverse(7273254946322898011L);
        lookupFlag = (0 >>> 31 | 0 << -31) & ~0;
        lookupPrefixIndex = (606208 >>> 78 | 606208 << ~78 + 1) & ~0;
        lookupPrefixSeedA = Long.reverse(3093914492123077723L);
        lookupPrefixSeedB = Long.reverse(5620492334958379008L);
        lookupSuffixIndex = Integer.reverse(1677721600);
        lookupSuffixSeedA = Long.reverse(3093914492123077723L);
        lookupSuffixSeedB = Long.reverse(5620492334958379008L);
        retryLookupFlag = 0 >>> 151 | 0 << -151;
        retryPrefixIndex = (2555904 >>> 80 | 2555904 << -80) & ~0;
        retryPrefixSeedA = Long.reverse(3093914492123077723L);
        retryPrefixSeedB = Long.reverse(5620492334958379008L);
        retrySuffixIndexA = (80 >>> 1 | 80 << ~1 + 1) & ~0;
        retrySuffixIndexB = (-1 >>> 156 | -1 << ~156 + 1) & ~0;
        retrySuffixSeed = Long.reverse(7273254946322898011L);
        replaceableUuidVersion = Integer.reverse(-1073741824);
        sessionArrayLength = 0 >>> 77 | 0 << ~77 + 1;
        stringCount = Integer.reverse(-1811939328);
        encodedStringCount = Integer.reverse(-1811939328);
        decryptedStrings = new String[stringCount];
        encryptedStrings = new String[encodedStringCount];
        initEncodedStrings();
    }

    public UuidAccountLoader(PluginContext2 PluginContext) {
        super(PluginContext, HandlerCategory.ACCOUNT_LOADER, decodeSite9(ctorFirstIndex, ctorFirstSeedA ^ ctorFirstSeedB), decodeSite10(ctorSecondIndex, ctorSecondSeedA ^ ctorSecondSeedB));
    }

    @Override
    protected void apply(ConfigReader reader) {
        String tableName = reader.getOrDefault(decodeSite17(tableNameOptionIndexA & tableNameOptionIndexB, tableNameOptionSeed), decodeSite18(tableNameDefaultIndex, tableNameDefaultSeed));
        if (tableName.isEmpty()) {
            throw new IllegalArgumentException(decodeSite19(emptyTableNameIndexA & emptyTableNameIndexB, emptyTableNameSeed));
        }

        uuidFromName = reader.getBoolean(decodeSite20(uuidFromNameOptionIndex, uuidFromNameOptionSeedA ^ uuidFromNameOptionSeedB), uuidFromNameDefault != 0);

        String type = reader.getValue(decodeSite21(typeOptionIndex, typeOptionSeed)).trim().toLowerCase(Locale.ENGLISH);
        if (type.contains(decodeSite22(firstFileTypeIndex, firstFileTypeSeedA ^ firstFileTypeSeedB))) {
            connection = PropertiesStore.create(settings, resolveFile(tableName), new Properties());
        } else if (type.contains(decodeSite23(secondFileTypeIndexA & secondFileTypeIndexB, secondFileTypeSeed))) {
            connection = ReflectiveConnectionFactory.create(settings, DriverVersion.flagZero, resolveFile(tableName), new Properties());
        } else {
            int port = reader.getInt(decodeSite24(portOptionIndex, portOptionSeedA ^ portOptionSeedB), defaultPort);
            String host = reader.getValue(decodeSite25(hostOptionIndex, hostOptionSeedA ^ hostOptionSeedB));
            String db = reader.getOrDefault(decodeSite26(dbOptionIndex, dbOptionSeed), decodeSite27(dbDefaultIndex, dbDefaultSeed));
            String user = reader.getValue(decodeSite28(userOptionIndex, userOptionSeed));
            boolean useSSL = reader.getBoolean(decodeSite29(sslOptionIndexA & sslOptionIndexB, sslOptionSeed), sslDefault != 0);

            Properties props = new Properties();
            if (useSSL) {
                boolean verifyServerCert = reader.getBoolean(decodeSite30(verifyOptionIndex, verifyOptionSeedA ^ verifyOptionSeedB), verifyDefault != 0);
                String publicKey = reader.getValue(decodeSite31(publicKeyOptionIndexA & publicKeyOptionIndexB, publicKeyOptionSeed));
                String allowKeyRetrieval = reader.getOrDefault(decodeSite32(keyRetrievalOptionIndexA & keyRetrievalOptionIndexB, keyRetrievalOptionSeed), decodeSite33(keyRetrievalDefaultIndexA & keyRetrievalDefaultIndexB, keyRetrievalDefaultSeed));
                props.put(decodeSite34(verifyPropertyIndex, verifyPropertySeed), verifyServerCert);
                props.put(decodeSite35(publicKeyPropertyIndex, publicKeyPropertySeed), publicKey);
                props.put(decodeSite36(keyRetrievalPropertyIndex, keyRetrievalPropertySeedA ^ keyRetrievalPropertySeedB), allowKeyRetrieval);
            }

            if (type.contains(decodeSite37(firstDriverIndex, firstDriverSeedA ^ firstDriverSeedB))) {
                connection = DatabaseConnectionProvider.createDefault(settings, AccountRecordBuilder.create(host, port, tableName, db, user, props));
            } else if (type.contains(decodeSite38(secondDriverIndex, secondDriverSeed))) {
                connection = RecordWriter.write(settings, AccountRecordBuilder.create(host, port, tableName, db, user, props));
            } else if (type.contains(decodeSite39(thirdDriverIndex, thirdDriverSeed))) {
                connection = HikariDatabaseSettings.create(settings, AccountRecordBuilder.create(host, port, tableName, db, user, props));
            } else {
                throw new UnsupportedOperationException(decodeSite40(unsupportedTypeIndex, unsupportedTypeSeedA ^ unsupportedTypeSeedB) + type);
            }
        }
    }

    @Override
    protected void processRow(ResultSet set) throws SQLException {
        lastUsername = set.getString(decodeSite11(nameColumnIndexA & nameColumnIndexB, nameColumnSeed));
        boolean premium = set.getBoolean(decodeSite12(premiumColumnIndexA & premiumColumnIndexB, premiumColumnSeed));
        if (premium) {
            UUID uuid = UuidUtil.parseUuid(set.getString(decodeSite13(uuidColumnIndexA & uuidColumnIndexB, uuidColumnSeed)));
            if (uuid != null) {
                saveUuid(lastUsername, uuid);
            }
        }
    }

    private void saveUuid(String username, UUID uuid) {
        if (username == null) {
            throw new IllegalArgumentException(decodeSite0(nullNameIndex, nullNameSeedA ^ nullNameSeedB));
        }
        if (username.isEmpty()) {
            throw new IllegalArgumentException(decodeSite1(emptyNameIndexA & emptyNameIndexB, emptyNameSeed));
        }
        if (uuid == null) {
            throw new IllegalArgumentException(decodeSite2(nullUuidIndex, nullUuidSeedA ^ nullUuidSeedB));
        }

        int uuidVersion = uuid.version();
        if (uuidVersion != requiredUuidVersion) {
            throw new IllegalStateException(decodeSite3(versionPrefixIndexA & versionPrefixIndexB, versionPrefixSeed) + username + decodeSite4(versionMiddleIndexA & versionMiddleIndexB, versionMiddleSeed) + UuidUtil.toUndashedString(uuid));
        }

        AccountRowMapper accountDAO = AccountStore.rowMapper();
        AccountRecord account = accountDAO.findOrCreate(username, uuid, null, lookupFlag != 0);

        if (account == null) {
            throw new RuntimeException(decodeSite5(lookupPrefixIndex, lookupPrefixSeedA ^ lookupPrefixSeedB) + username + decodeSite6(lookupSuffixIndex, lookupSuffixSeedA ^ lookupSuffixSeedB));
        }

        if (!account.isLoaded()) {
            account = accountDAO.findOrCreate(username, null, null, retryLookupFlag != 0);
            if (account == null) {
                throw new RuntimeException(decodeSite7(retryPrefixIndex, retryPrefixSeedA ^ retryPrefixSeedB) + username + decodeSite8(retrySuffixIndexA & retrySuffixIndexB, retrySuffixSeed));
            }
        }

        account.setUuid(uuid);

        UUID finalUuid = account.getUuid();
        if (finalUuid == null) {
            finalUuid = uuidFromName ? uuid : UuidUtil.offlineUuid(username);
        } else if (finalUuid.version() == replaceableUuidVersion && uuidFromName) {
            finalUuid = uuid;
        }
        account.applyUuid(finalUuid);

        if (accountDAO.assignSession(flagTwo, account, new SessionEntry[sessionArrayLength])) {
            updateCount++;
        }
    }

    private File resolveFile(String path) {
        String sanitized = path.replace(decodeSite14(pathSearchIndex, pathSearchSeedA ^ pathSearchSeedB), decodeSite15(pathReplacementIndex, pathReplacementSeed));
        if (sanitized.length() < minPathLength) {
            throw new IllegalArgumentException(decodeSite16(invalidPathIndexA & invalidPathIndexB, invalidPathSeed) + path);
        }
        String fileName = sanitized.substring(pathStart);
        return new File(getDirectory(), fileName);
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        throw (T) throwable;
    }

    // Binds to the static decoder method named "a" by reflection.
    private static Object createCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(UuidAccountLoader.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 109, 66), UuidAccountLoader.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 109, 67) + name + StringDecoder7.C("", (byte) 109, 67) + type.toString(), e);
        }
    }

    private static void initEncodedStrings() {
        try {
            stringKeySeed = -2721381192085276844L;
            long key = stringKeySeed ^ 0xbcc588f02a808349L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory sKF = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final byte[] bArr = new byte[8];
            bArr[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; ++i) {
                bArr[i] = (byte)(key << 8 * i >>> 56);
            }
            cipher.init(2, sKF.generateSecret(new DESKeySpec(bArr)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int j = 0; j < count; ++j) {
                switch (j) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte)31, 67);
                        encryptedStrings[1] = StringDecoder7.B("", (byte)31, 66);
                        encryptedStrings[2] = StringDecoder7.A("", (byte)31, 65);
                        encryptedStrings[3] = StringDecoder7.B("", (byte)31, 66);
                        encryptedStrings[4] = StringDecoder7.E("", (byte)31, 69);
                        encryptedStrings[5] = StringDecoder7.A("", (byte)31, 65);
                        encryptedStrings[6] = StringDecoder7.A("", (byte)31, 65);
                        encryptedStrings[7] = StringDecoder7.E("", (byte)31, 69);
                        encryptedStrings[8] = StringDecoder7.E("", (byte)31, 69);
                        encryptedStrings[9] = StringDecoder7.A("", (byte)31, 65);
                        encryptedStrings[10] = StringDecoder7.E("", (byte)31, 69);
                        encryptedStrings[11] = StringDecoder7.C("", (byte)31, 67);
                        encryptedStrings[12] = StringDecoder7.D("", (byte)31, 68);
                        encryptedStrings[13] = StringDecoder7.C("", (byte)31, 67);
                        encryptedStrings[14] = StringDecoder7.A("", (byte)31, 65);
                        encryptedStrings[15] = StringDecoder7.F("", (byte)31, 70);
                        encryptedStrings[16] = StringDecoder7.E("", (byte)31, 69);
                        encryptedStrings[17] = StringDecoder7.C("", (byte)31, 67);
                        encryptedStrings[18] = StringDecoder7.B("", (byte)31, 66);
                        encryptedStrings[19] = StringDecoder7.B("", (byte)31, 66);
                        encryptedStrings[20] = StringDecoder7.C("", (byte)31, 67);
                        encryptedStrings[21] = StringDecoder7.E("", (byte)31, 69);
                        encryptedStrings[22] = StringDecoder7.D("", (byte)31, 68);
                        encryptedStrings[23] = StringDecoder7.D("", (byte)31, 68);
                        encryptedStrings[24] = StringDecoder7.A("", (byte)31, 65);
                        encryptedStrings[25] = StringDecoder7.D("", (byte)31, 68);
                        encryptedStrings[26] = StringDecoder7.C("", (byte)31, 67);
                        encryptedStrings[27] = StringDecoder7.A("", (byte)31, 65);
                        encryptedStrings[28] = StringDecoder7.E("", (byte)31, 69);
                        encryptedStrings[29] = StringDecoder7.B("", (byte)31, 66);
                        encryptedStrings[30] = StringDecoder7.A("", (byte)31, 65);
                        encryptedStrings[31] = StringDecoder7.C("", (byte)31, 67);
                        encryptedStrings[32] = StringDecoder7.D("", (byte)31, 68);
                        encryptedStrings[33] = StringDecoder7.A("", (byte)31, 65);
                        encryptedStrings[34] = StringDecoder7.C("", (byte)31, 67);
                        encryptedStrings[35] = StringDecoder7.B("", (byte)31, 66);
                        encryptedStrings[36] = StringDecoder7.E("", (byte)31, 69);
                        encryptedStrings[37] = StringDecoder7.A("", (byte)31, 65);
                        encryptedStrings[38] = StringDecoder7.E("", (byte)31, 69);
                        encryptedStrings[39] = StringDecoder7.B("", (byte)31, 66);
                        encryptedStrings[40] = StringDecoder7.C("", (byte)31, 67);
                        continue;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte)31, 66);
                        encryptedStrings[1] = StringDecoder7.C("", (byte)31, 67);
                        encryptedStrings[2] = StringDecoder7.D("", (byte)31, 68);
                        encryptedStrings[3] = StringDecoder7.D("", (byte)31, 68);
                        encryptedStrings[4] = StringDecoder7.A("", (byte)31, 65);
                        encryptedStrings[5] = StringDecoder7.A("", (byte)31, 65);
                        encryptedStrings[6] = StringDecoder7.B("", (byte)31, 66);
                        encryptedStrings[7] = StringDecoder7.E("", (byte)31, 69);
                        encryptedStrings[8] = StringDecoder7.D("", (byte)31, 68);
                        encryptedStrings[9] = StringDecoder7.C("", (byte)31, 67);
                        encryptedStrings[10] = StringDecoder7.F("", (byte)31, 70);
                        encryptedStrings[11] = StringDecoder7.F("", (byte)31, 70);
                        encryptedStrings[12] = StringDecoder7.C("", (byte)31, 67);
                        encryptedStrings[13] = StringDecoder7.A("", (byte)31, 65);
                        encryptedStrings[14] = StringDecoder7.A("", (byte)31, 65);
                        encryptedStrings[15] = StringDecoder7.F("", (byte)31, 70);
                        encryptedStrings[16] = StringDecoder7.F("", (byte)31, 70);
                        encryptedStrings[17] = StringDecoder7.F("", (byte)31, 70);
                        encryptedStrings[18] = StringDecoder7.C("", (byte)31, 67);
                        encryptedStrings[19] = StringDecoder7.F("", (byte)31, 70);
                        encryptedStrings[20] = StringDecoder7.C("", (byte)31, 67);
                        encryptedStrings[21] = StringDecoder7.C("", (byte)31, 67);
                        encryptedStrings[22] = StringDecoder7.A("", (byte)31, 65);
                        encryptedStrings[23] = StringDecoder7.A("", (byte)31, 65);
                        encryptedStrings[24] = StringDecoder7.D("", (byte)31, 68);
                        encryptedStrings[25] = StringDecoder7.A("", (byte)31, 65);
                        encryptedStrings[26] = StringDecoder7.E("", (byte)31, 69);
                        encryptedStrings[27] = StringDecoder7.E("", (byte)31, 69);
                        encryptedStrings[28] = StringDecoder7.A("", (byte)31, 65);
                        encryptedStrings[29] = StringDecoder7.B("", (byte)31, 66);
                        encryptedStrings[30] = StringDecoder7.F("", (byte)31, 70);
                        encryptedStrings[31] = StringDecoder7.D("", (byte)31, 68);
                        encryptedStrings[32] = StringDecoder7.E("", (byte)31, 69);
                        encryptedStrings[33] = StringDecoder7.B("", (byte)31, 66);
                        encryptedStrings[34] = StringDecoder7.F("", (byte)31, 70);
                        encryptedStrings[35] = StringDecoder7.D("", (byte)31, 68);
                        encryptedStrings[36] = StringDecoder7.C("", (byte)31, 67);
                        encryptedStrings[37] = StringDecoder7.B("", (byte)31, 66);
                        encryptedStrings[38] = StringDecoder7.D("", (byte)31, 68);
                        encryptedStrings[39] = StringDecoder7.C("", (byte)31, 67);
                        encryptedStrings[40] = StringDecoder7.C("", (byte)31, 67);
                        continue;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte)31, 65);
                        continue;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte)31, 70);
                        continue;
                    }
                }
            }
        }
        catch (Throwable rethrowUnchecked) {
            throw rethrowUnchecked(rethrowUnchecked);
        }
    }

    // Decodes the string at the given index once and caches it; reached through createCallSite.
    private static String a(int index, final long n) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = n ^ 0x72L ^ 0xbcc588f02a808349L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory sKF;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                sKF = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.C("", (byte)38, 67));
            }
            byte[] array = new byte[8];
            array[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; ++i) {
                array[i] = (byte)(key << 8 * i >>> 56);
            }
            cipher.init(2, sKF.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static String decodeSite0(final int n, final long n2) {
        LinkageCell linked = LinkageCell.cells.get(0);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(0, LinkageCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrow(thrown);
        }
    }

    private static String decodeSite1(final int n, final long n2) {
        LinkageCell linked = LinkageCell.cells.get(2);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(2, LinkageCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrow(thrown);
        }
    }

    private static String decodeSite5(final int n, final long n2) {
        LinkageCell linked = LinkageCell.cells.get(6);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(6, LinkageCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrow(thrown);
        }
    }

    private static String decodeSite6(final int n, final long n2) {
        LinkageCell linked = LinkageCell.cells.get(7);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(7, LinkageCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrow(thrown);
        }
    }

    private static String decodeSite9(final int n, final long n2) {
        LinkageCell linked = LinkageCell.cells.get(10);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(10, LinkageCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrow(thrown);
        }
    }

    private static String decodeSite10(final int n, final long n2) {
        LinkageCell linked = LinkageCell.cells.get(11);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(11, LinkageCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrow(thrown);
        }
    }

    private static String decodeSite11(final int n, final long n2) {
        LinkageCell linked = LinkageCell.cells.get(12);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(12, LinkageCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrow(thrown);
        }
    }

    private static String decodeSite12(final int n, final long n2) {
        LinkageCell linked = LinkageCell.cells.get(13);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(13, LinkageCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrow(thrown);
        }
    }

    private static String decodeSite13(final int n, final long n2) {
        LinkageCell linked = LinkageCell.cells.get(14);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(14, LinkageCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrow(thrown);
        }
    }

    private static String decodeSite17(final int n, final long n2) {
        LinkageCell linked = LinkageCell.cells.get(18);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(18, LinkageCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrow(thrown);
        }
    }

    private static String decodeSite18(final int n, final long n2) {
        LinkageCell linked = LinkageCell.cells.get(19);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(19, LinkageCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrow(thrown);
        }
    }

    private static String decodeSite19(final int n, final long n2) {
        LinkageCell linked = LinkageCell.cells.get(20);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(20, LinkageCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrow(thrown);
        }
    }

    private static String decodeSite20(final int n, final long n2) {
        LinkageCell linked = LinkageCell.cells.get(21);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(21, LinkageCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrow(thrown);
        }
    }

    private static String decodeSite21(final int n, final long n2) {
        LinkageCell linked = LinkageCell.cells.get(22);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(22, LinkageCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrow(thrown);
        }
    }

    private static String decodeSite22(final int n, final long n2) {
        LinkageCell linked = LinkageCell.cells.get(23);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(23, LinkageCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrow(thrown);
        }
    }

    private static String decodeSite23(final int n, final long n2) {
        LinkageCell linked = LinkageCell.cells.get(24);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(24, LinkageCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrow(thrown);
        }
    }

    private static String decodeSite24(final int n, final long n2) {
        LinkageCell linked = LinkageCell.cells.get(25);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(25, LinkageCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrow(thrown);
        }
    }

    private static String decodeSite25(final int n, final long n2) {
        LinkageCell linked = LinkageCell.cells.get(26);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(26, LinkageCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrow(thrown);
        }
    }

    private static String decodeSite26(final int n, final long n2) {
        LinkageCell linked = LinkageCell.cells.get(27);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(27, LinkageCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrow(thrown);
        }
    }

    private static String decodeSite27(final int n, final long n2) {
        LinkageCell linked = LinkageCell.cells.get(28);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(28, LinkageCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrow(thrown);
        }
    }

    private static String decodeSite28(final int n, final long n2) {
        LinkageCell linked = LinkageCell.cells.get(29);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(29, LinkageCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrow(thrown);
        }
    }

    private static String decodeSite29(final int n, final long n2) {
        LinkageCell linked = LinkageCell.cells.get(30);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(30, LinkageCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrow(thrown);
        }
    }

    private static String decodeSite30(final int n, final long n2) {
        LinkageCell linked = LinkageCell.cells.get(31);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(31, LinkageCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrow(thrown);
        }
    }

    private static String decodeSite31(final int n, final long n2) {
        LinkageCell linked = LinkageCell.cells.get(32);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(32, LinkageCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrow(thrown);
        }
    }

    private static String decodeSite32(final int n, final long n2) {
        LinkageCell linked = LinkageCell.cells.get(33);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(33, LinkageCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrow(thrown);
        }
    }

    private static String decodeSite33(final int n, final long n2) {
        LinkageCell linked = LinkageCell.cells.get(34);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(34, LinkageCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrow(thrown);
        }
    }

    private static String decodeSite34(final int n, final long n2) {
        LinkageCell linked = LinkageCell.cells.get(35);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(35, LinkageCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrow(thrown);
        }
    }

    private static String decodeSite35(final int n, final long n2) {
        LinkageCell linked = LinkageCell.cells.get(36);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(36, LinkageCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrow(thrown);
        }
    }

    private static String decodeSite36(final int n, final long n2) {
        LinkageCell linked = LinkageCell.cells.get(37);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(37, LinkageCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(37, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrow(thrown);
        }
    }

    private static String decodeSite37(final int n, final long n2) {
        LinkageCell linked = LinkageCell.cells.get(38);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(38, LinkageCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(38, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrow(thrown);
        }
    }

    private static String decodeSite38(final int n, final long n2) {
        LinkageCell linked = LinkageCell.cells.get(39);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(39, LinkageCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(39, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrow(thrown);
        }
    }

    private static String decodeSite39(final int n, final long n2) {
        LinkageCell linked = LinkageCell.cells.get(40);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(40, LinkageCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(40, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrow(thrown);
        }
    }

    private static String decodeSite40(final int n, final long n2) {
        LinkageCell linked = LinkageCell.cells.get(41);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(41, LinkageCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(41, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrow(thrown);
        }
    }

    private static String decodeSite2(final int n, final long n2) {
        LinkageCell linked = LinkageCell.cells.get(3);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(3, LinkageCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrow(thrown);
        }
    }

    private static String decodeSite3(final int n, final long n2) {
        LinkageCell linked = LinkageCell.cells.get(4);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(4, LinkageCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrow(thrown);
        }
    }

    private static String decodeSite4(final int n, final long n2) {
        LinkageCell linked = LinkageCell.cells.get(5);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(5, LinkageCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrow(thrown);
        }
    }

    private static String decodeSite7(final int n, final long n2) {
        LinkageCell linked = LinkageCell.cells.get(8);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(8, LinkageCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrow(thrown);
        }
    }

    private static String decodeSite8(final int n, final long n2) {
        LinkageCell linked = LinkageCell.cells.get(9);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(9, LinkageCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrow(thrown);
        }
    }

    private static String decodeSite14(final int n, final long n2) {
        LinkageCell linked = LinkageCell.cells.get(15);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(15, LinkageCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrow(thrown);
        }
    }

    private static String decodeSite15(final int n, final long n2) {
        LinkageCell linked = LinkageCell.cells.get(16);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(16, LinkageCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrow(thrown);
        }
    }

    private static String decodeSite16(final int n, final long n2) {
        LinkageCell linked = LinkageCell.cells.get(17);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(17, LinkageCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrow(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        LinkageCell linked = LinkageCell.cells.get(1);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(1, MethodHandles.lookup().findStatic(UuidAccountLoader.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCell.keep(1, null, LinkageCell.toLinkageError(error));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static final class LinkageCell
    {
        static final AtomicReferenceArray<LinkageCell> cells;
        final Object value;
        final LinkageError error;
        
        LinkageCell(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        static LinkageCell keep(final int n, final Object obj, final LinkageError linkageError) {
            LinkageCell.cells.compareAndSet(n, null, new LinkageCell(obj, linkageError));
            return LinkageCell.cells.get(n);
        }
        
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        static Object createSite(final MethodHandle methodHandle, final Object... value) {
            try {
                final Object invoke = methodHandle.invokeWithArguments(value);
                if (!(invoke instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)invoke).getTarget().type().equals(value[2])) {
                    throw new WrongMethodTypeException();
                }
                return invoke;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }
        
        static Object createConstant(final MethodHandle methodHandle, final Object... value) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)value[2]).invoke(methodHandle.invokeWithArguments(value));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }
        
        static LinkageError toLinkageError(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError incompatibleClassChangeError = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                incompatibleClassChangeError = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                incompatibleClassChangeError = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                incompatibleClassChangeError = new NoSuchFieldError(ex.getMessage());
            }
            incompatibleClassChangeError.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return incompatibleClassChangeError;
        }
        
        static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
            throw (T) t;
        }
        
        static {
            cells = new AtomicReferenceArray<LinkageCell>(42);
        }
    }
}
