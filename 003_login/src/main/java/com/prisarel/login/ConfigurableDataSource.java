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

public class ConfigurableDataSource extends DataSourceBase {
    private static long unsupportedTypeKey;
    private static int flagColumnIndexMask;
    private static long secondFileTypeKey;
    private static long secondLabelKey;
    private static int unsupportedTypeIndexMask;
    private static long lookupFailedPrefixKey;
    private static int flagPropertyIndex;
    private static String[] encodedStrings;
    private static int lookupFailedSuffixIndexMask;
    private static int unsupportedTypeIndex;
    private static int uuidColumnIndex;
    private static int uuidColumnIndexMask;
    private static int onlineUuidVersion;
    private static long secondServerTypeKey;
    private static long typeOptionKey;
    private static int filterCount;
    private static int secondTextDefaultIndexMask;
    private static long userOptionKey;
    private static int secondTextOptionIndexMask;
    private static long secondTextDefaultKey;
    private static int pathReplacementIndex;
    private static long flagColumnKey;
    private static long flagPropertyKeyMask;
    private static int nullNameIndexMask;
    private static long retryFailedPrefixKey;
    private static long secondTextOptionKey;
    private static int invalidPathIndex;
    private static long userDefaultKeyMask;
    private static long flagPropertyKey;
    private static long lookupFailedPrefixKeyMask;
    private static long lookupFailedSuffixKey;
    private static long secondTextPropertyKeyMask;
    private static int databaseDefaultIndex;
    private static long typeOptionKeyMask;
    private static long firstServerTypeKey;
    private static long onlineOptionKeyMask;
    private static int firstServerTypeIndex;
    private static int flagDefault;
    private static int hostOptionIndex;
    private static long secondTextPropertyKey;
    private static long textPropertyKeyMask;
    private static int pathSearchIndex;
    private static int lookupFailedPrefixIndex;
    private static int emptyDatabaseIndex;
    private static int nameColumnIndex;
    private static long thirdServerTypeKey;
    private static long userDefaultKey;
    private static int flagColumnIndex;
    private static int retryLookupFlag;
    private static int retryFailedPrefixIndex;
    private static long emptyDatabaseKey;
    private static long nameColumnKeyMask;
    private static int minimumPathLength;
    private static long retryFailedSuffixKey;
    private static int secondServerTypeIndexMask;
    private static long portOptionKey;
    private static long hostOptionKeyMask;
    private static long textPropertyKey;
    private static int thirdServerTypeIndex;
    private static long hostOptionKey;
    private static int secondServerTypeIndex;
    private static int nullNameIndex;
    private static int nullUuidIndex;
    private static int portOptionIndex;
    private static long firstLabelKeyMask;
    private static long emptyDatabaseKeyMask;
    private static int secondFileTypeIndex;
    private static long nullUuidKey;
    private static int passwordOptionIndex;
    private static int textOptionIndex;
    private static int typeOptionIndex;
    private static int userDefaultIndex;
    private static int offlineUuidVersion;
    private static int pathPrefixLength;
    private static int uuidVersionSuffixIndexMask;
    private static long databaseOptionKey;
    private static int encodedStringCount;
    private static int textPropertyIndex;
    private static long propertiesOptionKey;
    private static long uuidVersionSuffixKey;
    private static int firstLabelIndex = 0 >>> 140 | 0 << -140;
    private static long databaseDefaultKey;
    private static long flagOptionKeyMask;
    private static int decodedStringCount;
    private static int retryFailedSuffixIndex;
    private static long firstFileTypeKey;
    private static long secondLabelKeyMask;
    private static int lookupFlag;
    private static long emptyNameKeyMask;
    private static int onlineOptionIndex;
    private static int uuidVersionSuffixIndex;
    private static int databaseOptionIndex;
    private static long passwordOptionKeyMask;
    private static int firstFileTypeIndex;
    private static int secondTextDefaultIndex;
    private static int lookupFailedSuffixIndex;
    private static long flagOptionKey;
    private static int userOptionIndex;
    private static int propertiesDefault;
    private boolean onlineMode;
    private static long emptyNameKey;
    private static long uuidColumnKey;
    private static int onlineDefault;
    private static long passwordOptionKey;
    private static long onlineOptionKey;
    private static long firstLabelKey = Long.reverse(2793464421456770239L);
    private static int uuidVersionPrefixIndex;
    private static long pathReplacementKey;
    private static int emptyNameIndex;
    private static int secondTextOptionIndex;
    private static String[] decodedStrings;
    private static int propertiesOptionIndex;
    private static long keySeed;
    private static long databaseOptionKeyMask;
    private static long nameColumnKey;
    private static long invalidPathKey;
    private static long uuidVersionPrefixKey;
    private static long textOptionKey;
    private static int secondTextPropertyIndex;
    private static int portDefault;
    private static long thirdServerTypeKeyMask;
    private static int flagOptionIndex;
    private static long nullNameKey;
    private static int secondLabelIndex;
    private static long pathSearchKey;
    private static int pathSearchIndexMask;

    static {
        firstLabelKeyMask = Long.reverse(6341068275337658368L);
        secondLabelIndex = (8388608 >>> 247 | 8388608 << -247) & ~0;
        secondLabelKey = Long.reverse(2793464421456770239L);
        secondLabelKeyMask = Long.reverse(6341068275337658368L);
        databaseOptionIndex = Integer.reverse(1073741824);
        databaseOptionKey = Long.reverse(2793464421456770239L);
        databaseOptionKeyMask = Long.reverse(6341068275337658368L);
        databaseDefaultIndex = 768 >>> 136 | 768 << ~136 + 1;
        databaseDefaultKey = Long.reverse(9134532696794428607L);
        emptyDatabaseIndex = Integer.reverse(536870912);
        emptyDatabaseKey = Long.reverse(2793464421456770239L);
        emptyDatabaseKeyMask = Long.reverse(6341068275337658368L);
        onlineOptionIndex = Integer.reverse(-1610612736);
        onlineOptionKey = Long.reverse(2793464421456770239L);
        onlineOptionKeyMask = Long.reverse(6341068275337658368L);
        onlineDefault = 1073741824 >>> 158 | 1073741824 << -158;
        typeOptionIndex = (96 >>> 68 | 96 << ~68 + 1) & ~0;
        typeOptionKey = Long.reverse(2793464421456770239L);
        typeOptionKeyMask = Long.reverse(6341068275337658368L);
        firstFileTypeIndex = Integer.reverse(-536870912);
        firstFileTypeKey = Long.reverse(9134532696794428607L);
        secondFileTypeIndex = Integer.reverse(268435456);
        secondFileTypeKey = Long.reverse(9134532696794428607L);
        portOptionIndex = Integer.reverse(-1879048192);
        portOptionKey = Long.reverse(9134532696794428607L);
        portDefault = Integer.reverse(1462763520);
        hostOptionIndex = 40960 >>> 108 | 40960 << -108;
        hostOptionKey = Long.reverse(2793464421456770239L);
        hostOptionKeyMask = Long.reverse(6341068275337658368L);
        userOptionIndex = 1441792 >>> 177 | 1441792 << -177;
        userOptionKey = Long.reverse(9134532696794428607L);
        userDefaultIndex = Integer.reverse(805306368);
        userDefaultKey = Long.reverse(2793464421456770239L);
        userDefaultKeyMask = Long.reverse(6341068275337658368L);
        passwordOptionIndex = 208 >>> 132 | 208 << -132;
        passwordOptionKey = Long.reverse(2793464421456770239L);
        passwordOptionKeyMask = Long.reverse(6341068275337658368L);
        propertiesOptionIndex = 448 >>> 69 | 448 << ~69 + 1;
        propertiesOptionKey = Long.reverse(9134532696794428607L);
        propertiesDefault = (0 >>> 28 | 0 << ~28 + 1) & ~0;
        flagOptionIndex = 61440 >>> 76 | 61440 << -76;
        flagOptionKey = Long.reverse(2793464421456770239L);
        flagOptionKeyMask = Long.reverse(6341068275337658368L);
        flagDefault = Integer.reverse(0);
        textOptionIndex = Integer.reverse(134217728);
        textOptionKey = Long.reverse(9134532696794428607L);
        secondTextOptionIndex = Integer.reverse(-2013265920);
        secondTextOptionIndexMask = Integer.reverse(-1);
        secondTextOptionKey = Long.reverse(9134532696794428607L);
        secondTextDefaultIndex = Integer.reverse(1207959552);
        secondTextDefaultIndexMask = Integer.reverse(-1);
        secondTextDefaultKey = Long.reverse(9134532696794428607L);
        flagPropertyIndex = Integer.reverse(-939524096);
        flagPropertyKey = Long.reverse(2793464421456770239L);
        flagPropertyKeyMask = Long.reverse(6341068275337658368L);
        textPropertyIndex = (167772160 >>> 151 | 167772160 << -151) & ~0;
        textPropertyKey = Long.reverse(2793464421456770239L);
        textPropertyKeyMask = Long.reverse(6341068275337658368L);
        secondTextPropertyIndex = Integer.reverse(-1476395008);
        secondTextPropertyKey = Long.reverse(2793464421456770239L);
        secondTextPropertyKeyMask = Long.reverse(6341068275337658368L);
        firstServerTypeIndex = Integer.reverse(1744830464);
        firstServerTypeKey = Long.reverse(9134532696794428607L);
        secondServerTypeIndex = Integer.reverse(-402653184);
        secondServerTypeIndexMask = -1 >>> 121 | -1 << -121;
        secondServerTypeKey = Long.reverse(9134532696794428607L);
        thirdServerTypeIndex = Integer.reverse(402653184);
        thirdServerTypeKey = Long.reverse(2793464421456770239L);
        thirdServerTypeKeyMask = Long.reverse(6341068275337658368L);
        unsupportedTypeIndex = Integer.reverse(-1744830464);
        unsupportedTypeIndexMask = -1 >>> 119 | -1 << -119;
        unsupportedTypeKey = Long.reverse(9134532696794428607L);
        pathSearchIndex = 436207616 >>> 120 | 436207616 << ~120 + 1;
        pathSearchIndexMask = -1 >>> 72 | -1 << -72;
        pathSearchKey = Long.reverse(9134532696794428607L);
        pathReplacementIndex = (13824 >>> 169 | 13824 << ~169 + 1) & ~0;
        pathReplacementKey = Long.reverse(9134532696794428607L);
        minimumPathLength = 8388608 >>> 54 | 8388608 << ~54 + 1;
        pathPrefixLength = (33554432 >>> 153 | 33554432 << ~153 + 1) & ~0;
        invalidPathIndex = (14336 >>> 41 | 14336 << ~41 + 1) & ~0;
        invalidPathKey = Long.reverse(9134532696794428607L);
        nameColumnIndex = Integer.reverse(-1207959552);
        nameColumnKey = Long.reverse(2793464421456770239L);
        nameColumnKeyMask = Long.reverse(6341068275337658368L);
        flagColumnIndex = 240 >>> 227 | 240 << ~227 + 1;
        flagColumnIndexMask = Integer.reverse(-1);
        flagColumnKey = Long.reverse(9134532696794428607L);
        uuidColumnIndex = Integer.reverse(-134217728);
        uuidColumnIndexMask = -1 >>> 137 | -1 << -137;
        uuidColumnKey = Long.reverse(9134532696794428607L);
        nullNameIndex = (134217728 >>> 182 | 134217728 << -182) & ~0;
        nullNameIndexMask = (-1 >>> 105 | -1 << -105) & ~0;
        nullNameKey = Long.reverse(9134532696794428607L);
        emptyNameIndex = Integer.reverse(-2080374784);
        emptyNameKey = Long.reverse(2793464421456770239L);
        emptyNameKeyMask = Long.reverse(6341068275337658368L);
        nullUuidIndex = 17825792 >>> 243 | 17825792 << ~243 + 1;
        nullUuidKey = Long.reverse(9134532696794428607L);
        onlineUuidVersion = 16 >>> 226 | 16 << ~226 + 1;
        uuidVersionPrefixIndex = Integer.reverse(-1006632960);
        uuidVersionPrefixKey = Long.reverse(9134532696794428607L);
        uuidVersionSuffixIndex = (1152 >>> 133 | 1152 << ~133 + 1) & ~0;
        uuidVersionSuffixIndexMask = (-1 >>> 250 | -1 << ~250 + 1) & ~0;
        uuidVersionSuffixKey = Long.reverse(9134532696794428607L);
        lookupFlag = Integer.reverse(0);
        lookupFailedPrefixIndex = Integer.reverse(-1543503872);
        lookupFailedPrefixKey = Long.reverse(2793464421456770239L);
        lookupFailedPrefixKeyMask = Long.reverse(6341068275337658368L);
        lookupFailedSuffixIndex = (4864 >>> 231 | 4864 << -231) & ~0;
        lookupFailedSuffixIndexMask = Integer.reverse(-1);
        lookupFailedSuffixKey = Long.reverse(9134532696794428607L);
        retryLookupFlag = Integer.reverse(0);
        retryFailedPrefixIndex = Integer.reverse(-469762048);
        retryFailedPrefixKey = Long.reverse(9134532696794428607L);
        retryFailedSuffixIndex = Integer.reverse(335544320);
        retryFailedSuffixKey = Long.reverse(9134532696794428607L);
        offlineUuidVersion = Integer.reverse(-1073741824);
        filterCount = 0 >>> 67 | 0 << -67;
        decodedStringCount = 10496 >>> 8 | 10496 << -8;
        encodedStringCount = Integer.reverse(-1811939328);
        decodedStrings = new String[decodedStringCount];
        encodedStrings = new String[encodedStringCount];
        loadStrings();
    }

    // Bootstrap for the string call sites: binds them to the static decryption method "a".
    private static Object bootRenderer(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ConfigurableDataSource.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("",
                    (byte) 75, 70), ConfigurableDataSource.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("",
                    (byte) 75, 69) + name
                    + StringDecoder7.E("", (byte) 75, 69)
                    + type.toString(), e);
        }
    }

    private void registerUuid(String name, UUID uuid) {
        if (name == null) {
            throw new IllegalArgumentException(decryptString0(nullNameIndex & nullNameIndexMask, nullNameKey));
        }
        if (name.isEmpty()) {
            throw new IllegalArgumentException(decryptString1(emptyNameIndex, emptyNameKey ^ emptyNameKeyMask));
        }
        if (uuid == null) {
            throw new IllegalArgumentException(decryptString2(nullUuidIndex, nullUuidKey));
        }
        if (uuid.version() != onlineUuidVersion) {
            throw new IllegalStateException(decryptString3(uuidVersionPrefixIndex, uuidVersionPrefixKey) + name
                    + decryptString4(uuidVersionSuffixIndex & uuidVersionSuffixIndexMask, uuidVersionSuffixKey)
                    + UuidUtil.format(uuid));
        }
        AccountRepository repository = offsetLongB.getAccountRepository();
        Session session = repository.find(name,
                uuid, null, lookupFlag != 0);
        if (session == null) {
            throw new RuntimeException(decryptString5(lookupFailedPrefixIndex,
                    lookupFailedPrefixKey ^ lookupFailedPrefixKeyMask) + name
                    + decryptString6(lookupFailedSuffixIndex & lookupFailedSuffixIndexMask, lookupFailedSuffixKey));
        }
        if (!session.exists()) {
            session = repository.find(name, null,
                    null, retryLookupFlag != 0);
            if (session == null) {
                throw new RuntimeException(decryptString7(retryFailedPrefixIndex, retryFailedPrefixKey) + name
                        + decryptString8(retryFailedSuffixIndex, retryFailedSuffixKey));
            }
        }
        session.setOnlineUniqueId(uuid);
        UUID uniqueId = session.getUniqueId();
        if (uniqueId == null) {
            uniqueId = onlineMode ? uuid : UuidUtil.offlineUniqueId(name);
        } else if (uniqueId.version() == offlineUuidVersion && onlineMode) {
            uniqueId = uuid;
        }
        session.setUniqueId(uniqueId);
        if (repository.save(accountSource, session,
                new AccountFilter[filterCount])) {
            namePattern += 1L;
        }
    }

    // Decrypts and caches the string in the given slot; looked up by name from the bootstrap method.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x1aL ^ 0x6e5f550be9255654L;
        if (ConfigurableDataSource.decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("",
                        (byte) 104, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            ConfigurableDataSource.decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return ConfigurableDataSource.decodedStrings[index];
    }

    @Override
    protected void processRow(ResultSet set) throws SQLException {
        currentName = set.getString(decryptString9(nameColumnIndex, nameColumnKey ^ nameColumnKeyMask));
        if (set.getBoolean(decryptString10(flagColumnIndex & flagColumnIndexMask, flagColumnKey))) {
            UUID uuid = UuidUtil.parse(set.getString(decryptString11(uuidColumnIndex & uuidColumnIndexMask, uuidColumnKey)));
            if (uuid != null) {
                registerUuid(currentName, uuid);
            }
        }
    }

    public ConfigurableDataSource(CommandOwner owner) {
        super(owner,
                DataSourceType.CUSTOM, decryptString12(firstLabelIndex, firstLabelKey ^ firstLabelKeyMask),
                decryptString13(secondLabelIndex, secondLabelKey ^ secondLabelKeyMask));
    }

    // Fills the table of encrypted strings.
    private static void loadStrings() {
        try {
            keySeed = -202950455103970460L;
            long key = keySeed ^ 0x6e5f550be9255654L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.D("",
                                (byte) 76, 68);
                        encodedStrings[1] = StringDecoder7.A("",
                                (byte) 76, 65);
                        encodedStrings[2] = StringDecoder7.D("",
                                (byte) 76, 68);
                        encodedStrings[3] = StringDecoder7.F("",
                                (byte) 76, 70);
                        encodedStrings[4] = StringDecoder7.D("",
                                (byte) 76, 68);
                        encodedStrings[5] = StringDecoder7.F("",
                                (byte) 76, 70);
                        encodedStrings[6] = StringDecoder7.D("",
                                (byte) 76, 68);
                        encodedStrings[7] = StringDecoder7.C("",
                                (byte) 76, 67);
                        encodedStrings[8] = StringDecoder7.C("",
                                (byte) 76, 67);
                        encodedStrings[9] = StringDecoder7.D("",
                                (byte) 76, 68);
                        encodedStrings[10] = StringDecoder7.C("",
                                (byte) 76, 67);
                        encodedStrings[11] = StringDecoder7.B("",
                                (byte) 76, 66);
                        encodedStrings[12] = StringDecoder7.D("",
                                (byte) 76, 68);
                        encodedStrings[13] = StringDecoder7.D("",
                                (byte) 76, 68);
                        encodedStrings[14] = StringDecoder7.E("",
                                (byte) 76, 69);
                        encodedStrings[15] = StringDecoder7.A("",
                                (byte) 76, 65);
                        encodedStrings[16] = StringDecoder7.A("",
                                (byte) 76, 65);
                        encodedStrings[17] = StringDecoder7.C("",
                                (byte) 76, 67);
                        encodedStrings[18] = StringDecoder7.E("",
                                (byte) 76, 69);
                        encodedStrings[19] = StringDecoder7.B("",
                                (byte) 76, 66);
                        encodedStrings[20] = StringDecoder7.C("",
                                (byte) 76, 67);
                        encodedStrings[21] = StringDecoder7.F("",
                                (byte) 76, 70);
                        encodedStrings[22] = StringDecoder7.F("",
                                (byte) 76, 70);
                        encodedStrings[23] = StringDecoder7.D("",
                                (byte) 76, 68);
                        encodedStrings[24] = StringDecoder7.C("",
                                (byte) 76, 67);
                        encodedStrings[25] = StringDecoder7.C("",
                                (byte) 76, 67);
                        encodedStrings[26] = StringDecoder7.E("",
                                (byte) 76, 69);
                        encodedStrings[27] = StringDecoder7.B("",
                                (byte) 76, 66);
                        encodedStrings[28] = StringDecoder7.D("",
                                (byte) 76, 68);
                        encodedStrings[29] = StringDecoder7.A("",
                                (byte) 76, 65);
                        encodedStrings[30] = StringDecoder7.E("",
                                (byte) 76, 69);
                        encodedStrings[31] = StringDecoder7.F("",
                                (byte) 76, 70);
                        encodedStrings[32] = StringDecoder7.A("",
                                (byte) 76, 65);
                        encodedStrings[33] = StringDecoder7.A("",
                                (byte) 76, 65);
                        encodedStrings[34] = StringDecoder7.B("",
                                (byte) 76, 66);
                        encodedStrings[35] = StringDecoder7.A("",
                                (byte) 76, 65);
                        encodedStrings[36] = StringDecoder7.A("",
                                (byte) 76, 65);
                        encodedStrings[37] = StringDecoder7.A("",
                                (byte) 76, 65);
                        encodedStrings[38] = StringDecoder7.E("",
                                (byte) 76, 69);
                        encodedStrings[39] = StringDecoder7.B("",
                                (byte) 76, 66);
                        encodedStrings[40] = StringDecoder7.A("",
                                (byte) 76, 65);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.F("",
                                (byte) 76, 70);
                        encodedStrings[1] = StringDecoder7.D("",
                                (byte) 76, 68);
                        encodedStrings[2] = StringDecoder7.A("",
                                (byte) 76, 65);
                        encodedStrings[3] = StringDecoder7.C("",
                                (byte) 76, 67);
                        encodedStrings[4] = StringDecoder7.B("",
                                (byte) 76, 66);
                        encodedStrings[5] = StringDecoder7.F("",
                                (byte) 76, 70);
                        encodedStrings[6] = StringDecoder7.E("",
                                (byte) 76, 69);
                        encodedStrings[7] = StringDecoder7.E("",
                                (byte) 76, 69);
                        encodedStrings[8] = StringDecoder7.C("",
                                (byte) 76, 67);
                        encodedStrings[9] = StringDecoder7.F("",
                                (byte) 76, 70);
                        encodedStrings[10] = StringDecoder7.F("",
                                (byte) 76, 70);
                        encodedStrings[11] = StringDecoder7.C("",
                                (byte) 76, 67);
                        encodedStrings[12] = StringDecoder7.D("",
                                (byte) 76, 68);
                        encodedStrings[13] = StringDecoder7.D("",
                                (byte) 76, 68);
                        encodedStrings[14] = StringDecoder7.A("",
                                (byte) 76, 65);
                        encodedStrings[15] = StringDecoder7.E("",
                                (byte) 76, 69);
                        encodedStrings[16] = StringDecoder7.C("",
                                (byte) 76, 67);
                        encodedStrings[17] = StringDecoder7.F("",
                                (byte) 76, 70);
                        encodedStrings[18] = StringDecoder7.B("",
                                (byte) 76, 66);
                        encodedStrings[19] = StringDecoder7.A("",
                                (byte) 76, 65);
                        encodedStrings[20] = StringDecoder7.C("",
                                (byte) 76, 67);
                        encodedStrings[21] = StringDecoder7.C("",
                                (byte) 76, 67);
                        encodedStrings[22] = StringDecoder7.F("",
                                (byte) 76, 70);
                        encodedStrings[23] = StringDecoder7.C("",
                                (byte) 76, 67);
                        encodedStrings[24] = StringDecoder7.F("",
                                (byte) 76, 70);
                        encodedStrings[25] = StringDecoder7.D("",
                                (byte) 76, 68);
                        encodedStrings[26] = StringDecoder7.D("",
                                (byte) 76, 68);
                        encodedStrings[27] = StringDecoder7.A("",
                                (byte) 76, 65);
                        encodedStrings[28] = StringDecoder7.E("",
                                (byte) 76, 69);
                        encodedStrings[29] = StringDecoder7.F("",
                                (byte) 76, 70);
                        encodedStrings[30] = StringDecoder7.F("",
                                (byte) 76, 70);
                        encodedStrings[31] = StringDecoder7.E("",
                                (byte) 76, 69);
                        encodedStrings[32] = StringDecoder7.A("",
                                (byte) 76, 65);
                        encodedStrings[33] = StringDecoder7.A("",
                                (byte) 76, 65);
                        encodedStrings[34] = StringDecoder7.D("",
                                (byte) 76, 68);
                        encodedStrings[35] = StringDecoder7.D("",
                                (byte) 76, 68);
                        encodedStrings[36] = StringDecoder7.B("",
                                (byte) 76, 66);
                        encodedStrings[37] = StringDecoder7.A("",
                                (byte) 76, 65);
                        encodedStrings[38] = StringDecoder7.A("",
                                (byte) 76, 65);
                        encodedStrings[39] = StringDecoder7.A("",
                                (byte) 76, 65);
                        encodedStrings[40] = StringDecoder7.C("",
                                (byte) 76, 67);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.C("",
                                (byte) 76, 67);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.D("",
                                (byte) 76, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    protected void executeStatement(ConfigSource config) {
        String database = config.getString(decryptString14(databaseOptionIndex, databaseOptionKey ^ databaseOptionKeyMask),
                decryptString15(databaseDefaultIndex, databaseDefaultKey));
        if (database.isEmpty()) {
            throw new IllegalArgumentException(decryptString16(emptyDatabaseIndex, emptyDatabaseKey ^ emptyDatabaseKeyMask));
        }
        onlineMode = config.getBoolean(decryptString17(onlineOptionIndex, onlineOptionKey ^ onlineOptionKeyMask), onlineDefault != 0);
        String type = config.getValue(decryptString18(typeOptionIndex, typeOptionKey ^ typeOptionKeyMask)).trim().toLowerCase(Locale.ENGLISH);
        if (type.contains(decryptString19(firstFileTypeIndex, firstFileTypeKey))) {
            retryFlag = LocalDatabase.open(this.offsetLongB, resolveFile(database), new Properties());
        } else if (type.contains(decryptString20(secondFileTypeIndex, secondFileTypeKey))) {
            retryFlag = VersionedLocalDatabase.open(this.offsetLongB,
                    DriverVersion.DEFAULT, resolveFile(database), new Properties());
        } else {
            int port = config.getInt(decryptString21(portOptionIndex, portOptionKey), portDefault);
            String host = config.getValue(decryptString22(hostOptionIndex, hostOptionKey ^ hostOptionKeyMask));
            String user = config.getString(decryptString23(userOptionIndex, userOptionKey),
                    decryptString24(userDefaultIndex, userDefaultKey ^ userDefaultKeyMask));
            String password = config.getValue(decryptString25(passwordOptionIndex, passwordOptionKey ^ passwordOptionKeyMask));
            boolean useProperties = config.getBoolean(decryptString26(propertiesOptionIndex, propertiesOptionKey), propertiesDefault != 0);
            Properties properties = new Properties();
            if (useProperties) {
                boolean flag = config.getBoolean(decryptString27(flagOptionIndex, flagOptionKey ^ flagOptionKeyMask), flagDefault != 0);
                String text = config.getValue(decryptString28(textOptionIndex, textOptionKey));
                String secondText = config.getString(decryptString29(secondTextOptionIndex & secondTextOptionIndexMask, secondTextOptionKey),
                        decryptString30(secondTextDefaultIndex & secondTextDefaultIndexMask, secondTextDefaultKey));
                properties.put(decryptString31(flagPropertyIndex, flagPropertyKey ^ flagPropertyKeyMask), flag);
                properties.put(decryptString32(textPropertyIndex, textPropertyKey ^ textPropertyKeyMask), text);
                properties.put(decryptString33(secondTextPropertyIndex, secondTextPropertyKey ^ secondTextPropertyKeyMask), secondText);
            }
            if (type.contains(decryptString34(firstServerTypeIndex, firstServerTypeKey))) {
                retryFlag = PrimaryRemoteDatabase.connect(this.offsetLongB,
                        ConnectionSettings.create(host, port, database, user, password, properties));
            } else if (type.contains(decryptString35(secondServerTypeIndex & secondServerTypeIndexMask, secondServerTypeKey))) {
                retryFlag = SecondaryRemoteDatabase.connect(this.offsetLongB,
                        ConnectionSettings.create(host, port, database, user, password, properties));
            } else {
                if (!type.contains(decryptString36(thirdServerTypeIndex, thirdServerTypeKey ^ thirdServerTypeKeyMask))) {
                    throw new UnsupportedOperationException(decryptString37(unsupportedTypeIndex & unsupportedTypeIndexMask, unsupportedTypeKey) + type);
                }
                retryFlag = TertiaryRemoteDatabase.connect(this.offsetLongB,
                        ConnectionSettings.create(host, port, database, user, password, properties));
            }
        }
    }

    private File resolveFile(String name) {
        String path = name.replace(decryptString38(pathSearchIndex & pathSearchIndexMask, pathSearchKey),
                decryptString39(pathReplacementIndex, pathReplacementKey));
        if (path.length() >= minimumPathLength) {
            String relativePath = path.substring(pathPrefixLength);
            return new File(getDataFolder(), relativePath);
        }
        throw new IllegalArgumentException(decryptString40(invalidPathIndex, invalidPathKey) + name);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptString0(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(lookupHandle0(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle lookupHandle0() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1,
                        MethodHandles.lookup()
                        .findStatic(ConfigurableDataSource.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptString1(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(lookupHandle0(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String decryptString2(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(lookupHandle0(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String decryptString3(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(lookupHandle0(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String decryptString4(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.site(lookupHandle0(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String decryptString5(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.site(lookupHandle0(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String decryptString6(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7, CallSiteCache.site(lookupHandle0(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String decryptString7(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(8, CallSiteCache.site(lookupHandle0(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String decryptString8(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(9, CallSiteCache.site(lookupHandle0(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String decryptString9(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(10, CallSiteCache.site(lookupHandle0(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String decryptString10(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(11, CallSiteCache.site(lookupHandle0(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String decryptString11(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(12, CallSiteCache.site(lookupHandle0(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String decryptString12(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(13, CallSiteCache.site(lookupHandle0(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String decryptString13(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(14, CallSiteCache.site(lookupHandle0(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String decryptString14(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(15, CallSiteCache.site(lookupHandle0(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String decryptString15(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(16, CallSiteCache.site(lookupHandle0(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String decryptString16(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(17, CallSiteCache.site(lookupHandle0(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String decryptString17(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(18, CallSiteCache.site(lookupHandle0(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String decryptString18(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(19, CallSiteCache.site(lookupHandle0(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String decryptString19(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(20, CallSiteCache.site(lookupHandle0(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String decryptString20(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(21, CallSiteCache.site(lookupHandle0(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String decryptString21(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(22, CallSiteCache.site(lookupHandle0(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String decryptString22(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(23, CallSiteCache.site(lookupHandle0(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String decryptString23(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(24, CallSiteCache.site(lookupHandle0(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String decryptString24(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(25, CallSiteCache.site(lookupHandle0(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String decryptString25(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(26, CallSiteCache.site(lookupHandle0(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String decryptString26(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(27, CallSiteCache.site(lookupHandle0(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String decryptString27(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(28, CallSiteCache.site(lookupHandle0(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String decryptString28(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(29, CallSiteCache.site(lookupHandle0(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String decryptString29(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(30, CallSiteCache.site(lookupHandle0(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String decryptString30(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(31, CallSiteCache.site(lookupHandle0(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String decryptString31(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(32, CallSiteCache.site(lookupHandle0(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String decryptString32(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(33);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(33, CallSiteCache.site(lookupHandle0(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String decryptString33(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(34);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(34, CallSiteCache.site(lookupHandle0(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String decryptString34(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(35);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(35, CallSiteCache.site(lookupHandle0(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String decryptString35(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(36);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(36, CallSiteCache.site(lookupHandle0(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String decryptString36(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(37);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(37, CallSiteCache.site(lookupHandle0(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String decryptString37(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(38);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(38, CallSiteCache.site(lookupHandle0(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String decryptString38(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(39);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(39, CallSiteCache.site(lookupHandle0(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String decryptString39(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(40);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(40, CallSiteCache.site(lookupHandle0(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String decryptString40(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(41);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(41, CallSiteCache.site(lookupHandle0(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(42);

        final Object value;

        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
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
                final Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }

                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }

                return made;
            } catch (Error thrown) {
                throw thrown;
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

                return MethodHandles.identity(
                        (Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (
                Error thrown) {
                throw thrown;
            } catch (
                Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return ((LinkageError) thrown.getCause());
            }

            LinkageError contextual = new IncompatibleClassChangeError(
                    thrown.getMessage());

            if (thrown instanceof IllegalAccessException) {
                contextual = new IllegalAccessError(
                        thrown.getMessage());
            }

            if (thrown instanceof NoSuchMethodException) {
                contextual = new NoSuchMethodError(
                        thrown.getMessage());
            }

            if (thrown instanceof NoSuchFieldException) {
                contextual = new NoSuchFieldError(
                        thrown.getMessage());
            }

            contextual.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return contextual;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
