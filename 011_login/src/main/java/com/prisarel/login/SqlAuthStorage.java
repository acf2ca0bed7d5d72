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

public class SqlAuthStorage extends AbstractAccountLoader {

    private static int primaryTextIndex = Integer.reverse(0);
    private static long primaryTextKey;
    private static int secondaryTextIndex;
    private static long secondaryTextKey;
    private static long secondaryTextMask;
    private static int sectionPathIndex;
    private static long sectionPathKey;
    private static long sectionPathMask;
    private static int firstRequiredIndex;
    private static int firstRequiredIndexMask;
    private static long firstRequiredKey;
    private static int secondRequiredIndex;
    private static int secondRequiredIndexMask;
    private static long secondRequiredKey;
    private static int thirdRequiredIndex;
    private static long thirdRequiredKey;
    private static int fourthRequiredIndex;
    private static int fourthRequiredIndexMask;
    private static long fourthRequiredKey;
    private static int fifthRequiredIndex;
    private static long fifthRequiredKey;
    private static long fifthRequiredMask;
    private static int presentResult;
    private static int missingResult;
    private static int unavailableResult;
    private static int typeSettingIndex;
    private static long typeSettingKey;
    private static long typeSettingMask;
    private static int typeDefaultIndex;
    private static int typeDefaultIndexMask;
    private static long typeDefaultKey;
    private static int noStorageType;
    private static int firstTypeIndex;
    private static long firstTypeKey;
    private static long firstTypeMask;
    private static int firstTypeCase;
    private static int secondTypeIndex;
    private static long secondTypeKey;
    private static long secondTypeMask;
    private static int secondTypeCase;
    private static int thirdTypeIndex;
    private static long thirdTypeKey;
    private static int thirdTypeCase;
    private static int fileNameIndex;
    private static long fileNameKey;
    private static long fileNameMask;
    private static int requiredSettingIndex;
    private static int requiredSettingIndexMask;
    private static long requiredSettingKey;
    private static int requiredDefaultIndex;
    private static long requiredDefaultKey;
    private static long requiredDefaultMask;
    private static int emptySettingIndex;
    private static long emptySettingKey;
    private static long emptySettingMask;
    private static int portSettingIndex;
    private static long portSettingKey;
    private static int defaultPort;
    private static int firstTextSettingIndex;
    private static long firstTextSettingKey;
    private static long firstTextSettingMask;
    private static int secondTextSettingIndex;
    private static long secondTextSettingKey;
    private static long secondTextSettingMask;
    private static int thirdTextSettingIndex;
    private static long thirdTextSettingKey;
    private static int propertiesSettingIndex;
    private static long propertiesSettingKey;
    private static long propertiesSettingMask;
    private static int pooledTypeIndex;
    private static long pooledTypeKey;
    private static long pooledTypeMask;
    private static int unsupportedTypeIndex;
    private static long unsupportedTypeKey;
    private static int nameColumnIndex;
    private static long nameColumnKey;
    private static long nameColumnMask;
    private static int idColumnIndex;
    private static long idColumnKey;
    private static int extraIdColumnIndex;
    private static long extraIdColumnKey;
    private static int hashColumnIndex;
    private static int hashColumnIndexMask;
    private static long hashColumnKey;
    private static int hashSeparatorIndex;
    private static long hashSeparatorKey;
    private static long hashSeparatorMask;
    private static int shortHashParts;
    private static int longHashParts;
    private static int markerPosition;
    private static int markerChar;
    private static int markedOffset;
    private static int plainOffset;
    private static int noHashType;
    private static int firstHashTypeIndex;
    private static long firstHashTypeKey;
    private static int firstHashTypeCase;
    private static int secondHashTypeIndex;
    private static int secondHashTypeIndexMask;
    private static long secondHashTypeKey;
    private static int secondHashTypeCase;
    private static int thirdHashTypeIndex;
    private static long thirdHashTypeKey;
    private static int thirdHashTypeCase;
    private static int formatStartIndex;
    private static long formatStartKey;
    private static int formatMiddleIndex;
    private static long formatMiddleKey;
    private static long formatMiddleMask;
    private static int firstPartOffset;
    private static int formatEndIndex;
    private static long formatEndKey;
    private static int secondPartOffset;
    private static int convertedPrefixIndex;
    private static long convertedPrefixKey;
    private static long convertedPrefixMask;
    private static int detailColumnIndex;
    private static long detailColumnKey;
    private static long detailColumnMask;
    private static int settingsColumnIndex;
    private static int settingsColumnIndexMask;
    private static long settingsColumnKey;
    private static int firstTimeColumnIndex;
    private static long firstTimeColumnKey;
    private static long firstTimeColumnMask;
    private static int secondTimeColumnIndex;
    private static long secondTimeColumnKey;
    private static long secondTimeColumnMask;
    private static int propertySeparatorIndex;
    private static long propertySeparatorKey;
    private static long propertySeparatorMask;
    private static int propertyParts;
    private static int propertyNamePart;
    private static int propertyValuePart;
    private static int decryptedCount;
    private static int encryptedCount;
    private static int preloadIndex;
    private static long preloadKey;
    private static long preloadMask;
    private static long loaderSeed;
    private static final String PRELOADED_TEXT;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;

    static {
        primaryTextKey = Long.reverse(-3741614766902735919L);
        secondaryTextIndex = Integer.reverse(Integer.MIN_VALUE);
        secondaryTextKey = Long.reverse(870071251524651985L);
        secondaryTextMask = Long.reverse(-4611686018427387904L);
        sectionPathIndex = (1073741824 >>> 29 | 1073741824 << ~29 + 1) & ~0;
        sectionPathKey = Long.reverse(870071251524651985L);
        sectionPathMask = Long.reverse(-4611686018427387904L);
        firstRequiredIndex = (384 >>> 7 | 384 << ~7 + 1) & ~0;
        firstRequiredIndexMask = (-1 >>> 67 | -1 << ~67 + 1) & ~0;
        firstRequiredKey = Long.reverse(-3741614766902735919L);
        secondRequiredIndex = Integer.reverse(536870912);
        secondRequiredIndexMask = Integer.reverse(-1);
        secondRequiredKey = Long.reverse(-3741614766902735919L);
        thirdRequiredIndex = (10240 >>> 139 | 10240 << ~139 + 1) & ~0;
        thirdRequiredKey = Long.reverse(-3741614766902735919L);
        fourthRequiredIndex = Integer.reverse(1610612736);
        fourthRequiredIndexMask = -1 >>> 204 | -1 << ~204 + 1;
        fourthRequiredKey = Long.reverse(-3741614766902735919L);
        fifthRequiredIndex = -1073741823 >>> 62 | -1073741823 << ~62 + 1;
        fifthRequiredKey = Long.reverse(870071251524651985L);
        fifthRequiredMask = Long.reverse(-4611686018427387904L);
        presentResult = Integer.reverse(Integer.MIN_VALUE);
        missingResult = (0 >>> 242 | 0 << ~242 + 1) & ~0;
        unavailableResult = 0 >>> 215 | 0 << -215;
        typeSettingIndex = 67108864 >>> 87 | 67108864 << -87;
        typeSettingKey = Long.reverse(870071251524651985L);
        typeSettingMask = Long.reverse(-4611686018427387904L);
        typeDefaultIndex = Integer.reverse(-1879048192);
        typeDefaultIndexMask = Integer.reverse(-1);
        typeDefaultKey = Long.reverse(-3741614766902735919L);
        noStorageType = -1 >>> 237 | -1 << ~237 + 1;
        firstTypeIndex = (320 >>> 229 | 320 << ~229 + 1) & ~0;
        firstTypeKey = Long.reverse(870071251524651985L);
        firstTypeMask = Long.reverse(-4611686018427387904L);
        firstTypeCase = Integer.reverse(0);
        secondTypeIndex = -2147483643 >>> 159 | -2147483643 << -159;
        secondTypeKey = Long.reverse(870071251524651985L);
        secondTypeMask = Long.reverse(-4611686018427387904L);
        secondTypeCase = (65536 >>> 208 | 65536 << ~208 + 1) & ~0;
        thirdTypeIndex = Integer.reverse(805306368);
        thirdTypeKey = Long.reverse(-3741614766902735919L);
        thirdTypeCase = Integer.reverse(1073741824);
        fileNameIndex = Integer.reverse(-1342177280);
        fileNameKey = Long.reverse(870071251524651985L);
        fileNameMask = Long.reverse(-4611686018427387904L);
        requiredSettingIndex = Integer.reverse(1879048192);
        requiredSettingIndexMask = Integer.reverse(-1);
        requiredSettingKey = Long.reverse(-3741614766902735919L);
        requiredDefaultIndex = Integer.reverse(-268435456);
        requiredDefaultKey = Long.reverse(870071251524651985L);
        requiredDefaultMask = Long.reverse(-4611686018427387904L);
        emptySettingIndex = 32 >>> 97 | 32 << ~97 + 1;
        emptySettingKey = Long.reverse(870071251524651985L);
        emptySettingMask = Long.reverse(-4611686018427387904L);
        portSettingIndex = Integer.reverse(-2013265920);
        portSettingKey = Long.reverse(-3741614766902735919L);
        defaultPort = 27082752 >>> 13 | 27082752 << ~13 + 1;
        firstTextSettingIndex = Integer.reverse(1207959552);
        firstTextSettingKey = Long.reverse(870071251524651985L);
        firstTextSettingMask = Long.reverse(-4611686018427387904L);
        secondTextSettingIndex = (318767104 >>> 56 | 318767104 << ~56 + 1) & ~0;
        secondTextSettingKey = Long.reverse(870071251524651985L);
        secondTextSettingMask = Long.reverse(-4611686018427387904L);
        thirdTextSettingIndex = Integer.reverse(671088640);
        thirdTextSettingKey = Long.reverse(-3741614766902735919L);
        propertiesSettingIndex = 336 >>> 68 | 336 << -68;
        propertiesSettingKey = Long.reverse(870071251524651985L);
        propertiesSettingMask = Long.reverse(-4611686018427387904L);
        pooledTypeIndex = 23068672 >>> 212 | 23068672 << ~212 + 1;
        pooledTypeKey = Long.reverse(870071251524651985L);
        pooledTypeMask = Long.reverse(-4611686018427387904L);
        unsupportedTypeIndex = Integer.reverse(-402653184);
        unsupportedTypeKey = Long.reverse(-3741614766902735919L);
        nameColumnIndex = Integer.reverse(402653184);
        nameColumnKey = Long.reverse(870071251524651985L);
        nameColumnMask = Long.reverse(-4611686018427387904L);
        idColumnIndex = (1677721600 >>> 250 | 1677721600 << ~250 + 1) & ~0;
        idColumnKey = Long.reverse(-3741614766902735919L);
        extraIdColumnIndex = (218103808 >>> 55 | 218103808 << ~55 + 1) & ~0;
        extraIdColumnKey = Long.reverse(-3741614766902735919L);
        hashColumnIndex = Integer.reverse(-671088640);
        hashColumnIndexMask = Integer.reverse(-1);
        hashColumnKey = Long.reverse(-3741614766902735919L);
        hashSeparatorIndex = 14680064 >>> 51 | 14680064 << ~51 + 1;
        hashSeparatorKey = Long.reverse(870071251524651985L);
        hashSeparatorMask = Long.reverse(-4611686018427387904L);
        shortHashParts = Integer.reverse(-1073741824);
        longHashParts = Integer.reverse(536870912);
        markerPosition = 0 >>> 100 | 0 << -100;
        markerChar = 9216 >>> 104 | 9216 << -104;
        markedOffset = Integer.reverse(Integer.MIN_VALUE);
        plainOffset = (0 >>> 147 | 0 << ~147 + 1) & ~0;
        noHashType = Integer.reverse(-1);
        firstHashTypeIndex = (30408704 >>> 52 | 30408704 << ~52 + 1) & ~0;
        firstHashTypeKey = Long.reverse(-3741614766902735919L);
        firstHashTypeCase = Integer.reverse(0);
        secondHashTypeIndex = 15728640 >>> 147 | 15728640 << ~147 + 1;
        secondHashTypeIndexMask = Integer.reverse(-1);
        secondHashTypeKey = Long.reverse(-3741614766902735919L);
        secondHashTypeCase = (1073741824 >>> 190 | 1073741824 << -190) & ~0;
        thirdHashTypeIndex = Integer.reverse(-134217728);
        thirdHashTypeKey = Long.reverse(-3741614766902735919L);
        thirdHashTypeCase = Integer.reverse(1073741824);
        formatStartIndex = 8 >>> 158 | 8 << ~158 + 1;
        formatStartKey = Long.reverse(-3741614766902735919L);
        formatMiddleIndex = Integer.reverse(-2080374784);
        formatMiddleKey = Long.reverse(870071251524651985L);
        formatMiddleMask = Long.reverse(-4611686018427387904L);
        firstPartOffset = 134217728 >>> 122 | 134217728 << ~122 + 1;
        formatEndIndex = 278528 >>> 141 | 278528 << -141;
        formatEndKey = Long.reverse(-3741614766902735919L);
        secondPartOffset = 65536 >>> 144 | 65536 << -144;
        convertedPrefixIndex = 143360 >>> 236 | 143360 << -236;
        convertedPrefixKey = Long.reverse(870071251524651985L);
        convertedPrefixMask = Long.reverse(-4611686018427387904L);
        detailColumnIndex = Integer.reverse(603979776);
        detailColumnKey = Long.reverse(870071251524651985L);
        detailColumnMask = Long.reverse(-4611686018427387904L);
        settingsColumnIndex = Integer.reverse(-1543503872);
        settingsColumnIndexMask = Integer.reverse(-1);
        settingsColumnKey = Long.reverse(-3741614766902735919L);
        firstTimeColumnIndex = (2490368 >>> 16 | 2490368 << -16) & ~0;
        firstTimeColumnKey = Long.reverse(870071251524651985L);
        firstTimeColumnMask = Long.reverse(-4611686018427387904L);
        secondTimeColumnIndex = 1879048194 >>> 252 | 1879048194 << ~252 + 1;
        secondTimeColumnKey = Long.reverse(870071251524651985L);
        secondTimeColumnMask = Long.reverse(-4611686018427387904L);
        propertySeparatorIndex = Integer.reverse(335544320);
        propertySeparatorKey = Long.reverse(870071251524651985L);
        propertySeparatorMask = Long.reverse(-4611686018427387904L);
        propertyParts = Integer.reverse(1073741824);
        propertyNamePart = (0 >>> 89 | 0 << ~89 + 1) & ~0;
        propertyValuePart = Integer.reverse(Integer.MIN_VALUE);
        decryptedCount = Integer.reverse(1409286144);
        encryptedCount = Integer.reverse(1409286144);
        preloadIndex = Integer.reverse(-1811939328);
        preloadKey = Long.reverse(870071251524651985L);
        preloadMask = Long.reverse(-4611686018427387904L);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        loadEncryptedStrings();
        PRELOADED_TEXT = preloadedText(preloadIndex, preloadKey ^ preloadMask);
    }

    public SqlAuthStorage(AuthPlugin p) {
        super(p, CallSiteFactory.factory, primaryText(primaryTextIndex, primaryTextKey),
                secondaryText(secondaryTextIndex, secondaryTextKey ^ secondaryTextMask));
    }

    // Looked up by name from the bootstrap method; decrypts and caches one string.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long mixedKey = key ^ 3L ^ 0x46628236da99a9d3L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 'l', 70));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (mixedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (mixedKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(SqlAuthStorage.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 'h', 65), SqlAuthStorage.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 'h', 65) + name + StringDecoder7.B("", (byte) 'h', 66) + type.toString(), e);
        }
    }

    @Override
    public boolean isAvailable() {
        if (super.isAvailable()) {
            CommandIndex AliasIndex
                    = prepare(sectionPath(sectionPathIndex, sectionPathKey ^ sectionPathMask));
            return AliasIndex.check(firstRequired(firstRequiredIndex & firstRequiredIndexMask, firstRequiredKey))
                    && AliasIndex.check(secondRequired(secondRequiredIndex & secondRequiredIndexMask, secondRequiredKey))
                    && AliasIndex.check(thirdRequired(thirdRequiredIndex, thirdRequiredKey))
                    && AliasIndex.check(fourthRequired(fourthRequiredIndex & fourthRequiredIndexMask, fourthRequiredKey))
                    && AliasIndex.check(fifthRequired(fifthRequiredIndex, fifthRequiredKey ^ fifthRequiredMask))
                    ? (presentResult & 1) != 0 : (missingResult & 1) != 0;
        } else {
            return unavailableResult != 0;
        }
    }

    @Override
    protected void readRow(ResultSet resultSet) throws SQLException {
        accountName = resultSet.getString(nameColumn(nameColumnIndex, nameColumnKey ^ nameColumnMask));
        if (accountName == null) {
            return;
        }

        UUID uniqueId = UuidParser.parseUuid(resultSet.getString(idColumn(idColumnIndex, idColumnKey)));
        UUID extraUniqueId = UuidParser.parseUuid(resultSet.getString(extraIdColumn(extraIdColumnIndex, extraIdColumnKey)));
        String hash = resultSet.getString(hashColumn(hashColumnIndex & hashColumnIndexMask, hashColumnKey));

        if (hash != null) {
            String[] parts = hash.split(hashSeparator(hashSeparatorIndex, hashSeparatorKey ^ hashSeparatorMask));

            if (parts.length != shortHashParts && parts.length != longHashParts) {
                reportError(accountName, hash, null);
                return;
            }

            // A leading marker shifts the type name one part further.
            int offset = hash.charAt(markerPosition) == markerChar ? markedOffset : plainOffset;
            String hashType = parts[offset].toUpperCase(Locale.ENGLISH);

            int typeCase = noHashType;
            switch (hashType.hashCode()) {
                case -1850268089: {
                    if (hashType.equals(firstHashType(firstHashTypeIndex, firstHashTypeKey))) {
                        typeCase = firstHashTypeCase;
                    }
                    break;
                }
                case -1850265334: {
                    if (hashType.equals(secondHashType(secondHashTypeIndex & secondHashTypeIndexMask, secondHashTypeKey))) {
                        typeCase = secondHashTypeCase;
                    }
                    break;
                }
                case 1953930828: {
                    if (hashType.equals(thirdHashType(thirdHashTypeIndex, thirdHashTypeKey))) {
                        typeCase = thirdHashTypeCase;
                    }
                    break;
                }
                default: {}
            }

            switch (typeCase) {
                case 0:
                case 1: {
                    if (parts.length <= offset + firstPartOffset) {
                        reportError(accountName, hash, null);
                        return;
                    }
                    hash = formatStart(formatStartIndex, formatStartKey) + hashType + formatMiddle(formatMiddleIndex, formatMiddleKey ^ formatMiddleMask) + parts[offset + firstPartOffset] + formatEnd(formatEndIndex, formatEndKey) + parts[offset + secondPartOffset];
                    break;
                }
                case 2: {
                    hash = convertedPrefix(convertedPrefixIndex, convertedPrefixKey ^ convertedPrefixMask) + hash.substring(hashType.length() + offset);
                    break;
                }
                default: {
                    reportError(accountName, hash, hashType);
                    return;
                }
            }
        }

        String detail = resultSet.getString(detailColumn(detailColumnIndex, detailColumnKey ^ detailColumnMask));
        String settingsValue = resultSet.getString(settingsColumn(settingsColumnIndex & settingsColumnIndexMask, settingsColumnKey));
        Timestamp firstTime = null;
        Timestamp secondTime = null;
        try {
            firstTime = resultSet.getTimestamp(firstTimeColumn(firstTimeColumnIndex, firstTimeColumnKey ^ firstTimeColumnMask));
            secondTime = resultSet.getTimestamp(secondTimeColumn(secondTimeColumnIndex, secondTimeColumnKey ^ secondTimeColumnMask));
        } catch (Exception ignored) {
        }

        final Timestamp capturedSecond = secondTime;
        final Timestamp capturedFirst = firstTime;
        Consumer<AccountSettings> consumer = account -> {
            if (settingsValue != null) {
                account.getSettings().setHash(settingsValue);
            }

            account.setTimestamps(capturedSecond != null ? capturedSecond.getTime() : null, capturedFirst != null ? capturedFirst.getTime() : null);
        };

        if (extraUniqueId != null) {
            loadAccount(accountName, hash, detail, uniqueId, extraUniqueId, consumer);
        } else {
            loadAccount(accountName, hash, detail, uniqueId, consumer);
        }
    }

    private static void loadEncryptedStrings() {
        try {
            loaderSeed = -8372167373931100112L;
            long key = loaderSeed ^ 0x46628236da99a9d3L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 'H', 70);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 'H', 68);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 'H', 68);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 'H', 69);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 'H', 66);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 'H', 70);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 'H', 66);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 'H', 70);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 'H', 66);
                        encryptedStrings[9] = StringDecoder7.C("", (byte) 'H', 67);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 'H', 66);
                        encryptedStrings[11] = StringDecoder7.B("", (byte) 'H', 66);
                        encryptedStrings[12] = StringDecoder7.E("", (byte) 'H', 69);
                        encryptedStrings[13] = StringDecoder7.F("", (byte) 'H', 70);
                        encryptedStrings[14] = StringDecoder7.C("", (byte) 'H', 67);
                        encryptedStrings[15] = StringDecoder7.B("", (byte) 'H', 66);
                        encryptedStrings[16] = StringDecoder7.F("", (byte) 'H', 70);
                        encryptedStrings[17] = StringDecoder7.C("", (byte) 'H', 67);
                        encryptedStrings[18] = StringDecoder7.D("", (byte) 'H', 68);
                        encryptedStrings[19] = StringDecoder7.B("", (byte) 'H', 66);
                        encryptedStrings[20] = StringDecoder7.A("", (byte) 'H', 65);
                        encryptedStrings[21] = StringDecoder7.D("", (byte) 'H', 68);
                        encryptedStrings[22] = StringDecoder7.F("", (byte) 'H', 70);
                        encryptedStrings[23] = StringDecoder7.B("", (byte) 'H', 66);
                        encryptedStrings[24] = StringDecoder7.F("", (byte) 'H', 70);
                        encryptedStrings[25] = StringDecoder7.C("", (byte) 'H', 67);
                        encryptedStrings[26] = StringDecoder7.F("", (byte) 'H', 70);
                        encryptedStrings[27] = StringDecoder7.C("", (byte) 'H', 67);
                        encryptedStrings[28] = StringDecoder7.C("", (byte) 'H', 67);
                        encryptedStrings[29] = StringDecoder7.E("", (byte) 'H', 69);
                        encryptedStrings[30] = StringDecoder7.D("", (byte) 'H', 68);
                        encryptedStrings[31] = StringDecoder7.A("", (byte) 'H', 65);
                        encryptedStrings[32] = StringDecoder7.A("", (byte) 'H', 65);
                        encryptedStrings[33] = StringDecoder7.F("", (byte) 'H', 70);
                        encryptedStrings[34] = StringDecoder7.E("", (byte) 'H', 69);
                        encryptedStrings[35] = StringDecoder7.B("", (byte) 'H', 66);
                        encryptedStrings[36] = StringDecoder7.D("", (byte) 'H', 68);
                        encryptedStrings[37] = StringDecoder7.B("", (byte) 'H', 66);
                        encryptedStrings[38] = StringDecoder7.B("", (byte) 'H', 66);
                        encryptedStrings[39] = StringDecoder7.E("", (byte) 'H', 69);
                        encryptedStrings[40] = StringDecoder7.B("", (byte) 'H', 66);
                        encryptedStrings[41] = StringDecoder7.C("", (byte) 'H', 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 'H', 66);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 'H', 70);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 'H', 67);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 'H', 66);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 'H', 69);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 'H', 68);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 'H', 68);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 'H', 69);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 'H', 70);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 'H', 65);
                        encryptedStrings[10] = StringDecoder7.A("", (byte) 'H', 65);
                        encryptedStrings[11] = StringDecoder7.B("", (byte) 'H', 66);
                        encryptedStrings[12] = StringDecoder7.F("", (byte) 'H', 70);
                        encryptedStrings[13] = StringDecoder7.D("", (byte) 'H', 68);
                        encryptedStrings[14] = StringDecoder7.B("", (byte) 'H', 66);
                        encryptedStrings[15] = StringDecoder7.F("", (byte) 'H', 70);
                        encryptedStrings[16] = StringDecoder7.B("", (byte) 'H', 66);
                        encryptedStrings[17] = StringDecoder7.D("", (byte) 'H', 68);
                        encryptedStrings[18] = StringDecoder7.A("", (byte) 'H', 65);
                        encryptedStrings[19] = StringDecoder7.E("", (byte) 'H', 69);
                        encryptedStrings[20] = StringDecoder7.F("", (byte) 'H', 70);
                        encryptedStrings[21] = StringDecoder7.F("", (byte) 'H', 70);
                        encryptedStrings[22] = StringDecoder7.C("", (byte) 'H', 67);
                        encryptedStrings[23] = StringDecoder7.B("", (byte) 'H', 66);
                        encryptedStrings[24] = StringDecoder7.B("", (byte) 'H', 66);
                        encryptedStrings[25] = StringDecoder7.B("", (byte) 'H', 66);
                        encryptedStrings[26] = StringDecoder7.A("", (byte) 'H', 65);
                        encryptedStrings[27] = StringDecoder7.A("", (byte) 'H', 65);
                        encryptedStrings[28] = StringDecoder7.D("", (byte) 'H', 68);
                        encryptedStrings[29] = StringDecoder7.C("", (byte) 'H', 67);
                        encryptedStrings[30] = StringDecoder7.C("", (byte) 'H', 67);
                        encryptedStrings[31] = StringDecoder7.C("", (byte) 'H', 67);
                        encryptedStrings[32] = StringDecoder7.D("", (byte) 'H', 68);
                        encryptedStrings[33] = StringDecoder7.C("", (byte) 'H', 67);
                        encryptedStrings[34] = StringDecoder7.F("", (byte) 'H', 70);
                        encryptedStrings[35] = StringDecoder7.A("", (byte) 'H', 65);
                        encryptedStrings[36] = StringDecoder7.B("", (byte) 'H', 66);
                        encryptedStrings[37] = StringDecoder7.E("", (byte) 'H', 69);
                        encryptedStrings[38] = StringDecoder7.B("", (byte) 'H', 66);
                        encryptedStrings[39] = StringDecoder7.A("", (byte) 'H', 65);
                        encryptedStrings[40] = StringDecoder7.D("", (byte) 'H', 68);
                        encryptedStrings[41] = StringDecoder7.D("", (byte) 'H', 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 'H', 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 'H', 66);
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
    protected void execute(CommandIndex AliasIndex) {
        String type = AliasIndex.resolve(typeSetting(typeSettingIndex, typeSettingKey ^ typeSettingMask), typeDefault(typeDefaultIndex & typeDefaultIndexMask, typeDefaultKey)).toUpperCase(Locale.ENGLISH);

        int typeCase = noStorageType;
        switch (type.hashCode()) {
            case -1841605620: {
                if (type.equals(firstType(firstTypeIndex, firstTypeKey ^ firstTypeMask))) {
                    typeCase = firstTypeCase;
                }
                break;
            }
            case 73844866: {
                if (type.equals(secondType(secondTypeIndex, secondTypeKey ^ secondTypeMask))) {
                    typeCase = secondTypeCase;
                }
                break;
            }
            case 1557169620: {
                if (type.equals(thirdType(thirdTypeIndex, thirdTypeKey))) {
                    typeCase = thirdTypeCase;
                }
                break;
            }
            default: {}
        }

        switch (typeCase) {
            case 0:
                File file = new File(dataFolder(), fileName(fileNameIndex, fileNameKey ^ fileNameMask));
                provider = SqlConnectionProvider.create(config, file, new Properties());
                break;
            case 1:
            case 2:
                String required = AliasIndex.resolve(requiredSetting(requiredSettingIndex & requiredSettingIndexMask, requiredSettingKey), requiredDefault(requiredDefaultIndex, requiredDefaultKey ^ requiredDefaultMask));
                if (required.isEmpty()) {
                    throw new IllegalArgumentException(emptySettingMessage(emptySettingIndex, emptySettingKey ^ emptySettingMask));
                }

                int port = AliasIndex.resolveInt(portSetting(portSettingIndex, portSettingKey), defaultPort);
                String firstText = AliasIndex.resolveText(firstTextSetting(firstTextSettingIndex, firstTextSettingKey ^ firstTextSettingMask));
                String secondText = AliasIndex.resolveText(secondTextSetting(secondTextSettingIndex, secondTextSettingKey ^ secondTextSettingMask));
                String thirdText = AliasIndex.resolveText(thirdTextSetting(thirdTextSettingIndex, thirdTextSettingKey));
                List<String> entries = AliasIndex.resolveList(propertiesSetting(propertiesSettingIndex, propertiesSettingKey ^ propertiesSettingMask));
                Properties properties = new Properties();
                entries.forEach(entry -> {
                    String[] pair = entry.split(propertySeparator(propertySeparatorIndex, propertySeparatorKey ^ propertySeparatorMask));

                    if (pair.length == propertyParts) {
                        properties.setProperty(pair[propertyNamePart], pair[propertyValuePart]);
                    }
                });

                if (pooledType(pooledTypeIndex, pooledTypeKey ^ pooledTypeMask).equals(type)) {
                    provider = HikariDatabaseConfigurer.createWithoutConsumer(config, PoolSettings.create(firstText, port, required, secondText, thirdText, properties));
                } else {
                    provider = HikariDatabaseSource.createBare(config, PoolSettings.create(firstText, port, required, secondText, thirdText, properties));
                }
                break;
            default:
                throw new IllegalArgumentException(unsupportedTypeMessage(unsupportedTypeIndex, unsupportedTypeKey) + type);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String preloadedText(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.passThrough(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(SqlAuthStorage.class, "", bootstrapType()), null);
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

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String sectionPath(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.passThrough(thrown);
        }
    }

    private static String firstRequired(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.passThrough(thrown);
        }
    }

    private static String secondRequired(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.passThrough(thrown);
        }
    }

    private static String thirdRequired(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.passThrough(thrown);
        }
    }

    private static String fourthRequired(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.passThrough(thrown);
        }
    }

    private static String fifthRequired(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(7, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.passThrough(thrown);
        }
    }

    private static String nameColumn(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(8, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(8, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.passThrough(thrown);
        }
    }

    private static String idColumn(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(9, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(9, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.passThrough(thrown);
        }
    }

    private static String extraIdColumn(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(10, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(10, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.passThrough(thrown);
        }
    }

    private static String hashColumn(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(11, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(11, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.passThrough(thrown);
        }
    }

    private static String hashSeparator(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(12, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(12, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.passThrough(thrown);
        }
    }

    private static String firstHashType(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(13, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(13, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.passThrough(thrown);
        }
    }

    private static String secondHashType(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(14, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(14, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.passThrough(thrown);
        }
    }

    private static String thirdHashType(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(15, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(15, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.passThrough(thrown);
        }
    }

    private static String formatStart(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(16, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(16, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.passThrough(thrown);
        }
    }

    private static String formatMiddle(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(17, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(17, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.passThrough(thrown);
        }
    }

    private static String formatEnd(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(18, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(18, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.passThrough(thrown);
        }
    }

    private static String convertedPrefix(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(19, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(19, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.passThrough(thrown);
        }
    }

    private static String detailColumn(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(20, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(20, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.passThrough(thrown);
        }
    }

    private static String settingsColumn(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(21, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(21, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.passThrough(thrown);
        }
    }

    private static String firstTimeColumn(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(22, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(22, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.passThrough(thrown);
        }
    }

    private static String secondTimeColumn(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(23, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(23, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.passThrough(thrown);
        }
    }

    private static String typeSetting(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(24, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(24, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.passThrough(thrown);
        }
    }

    private static String typeDefault(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(25, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(25, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.passThrough(thrown);
        }
    }

    private static String firstType(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(26, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(26, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.passThrough(thrown);
        }
    }

    private static String secondType(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(27, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(27, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.passThrough(thrown);
        }
    }

    private static String thirdType(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(28, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(28, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.passThrough(thrown);
        }
    }

    private static String fileName(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(29, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(29, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.passThrough(thrown);
        }
    }

    private static String requiredSetting(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(30, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(30, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.passThrough(thrown);
        }
    }

    private static String requiredDefault(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(31, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(31, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.passThrough(thrown);
        }
    }

    private static String emptySettingMessage(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(32, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(32, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.passThrough(thrown);
        }
    }

    private static String portSetting(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(33);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(33, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(33, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.passThrough(thrown);
        }
    }

    private static String firstTextSetting(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(34);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(34, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(34, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.passThrough(thrown);
        }
    }

    private static String secondTextSetting(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(35);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(35, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(35, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.passThrough(thrown);
        }
    }

    private static String thirdTextSetting(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(36);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(36, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(36, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.passThrough(thrown);
        }
    }

    private static String propertiesSetting(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(37);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(37, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(37, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.passThrough(thrown);
        }
    }

    private static String propertySeparator(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(38);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(38, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(38, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.passThrough(thrown);
        }
    }

    private static String pooledType(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(39);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(39, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(39, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.passThrough(thrown);
        }
    }

    private static String unsupportedTypeMessage(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(40);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(40, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(40, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.passThrough(thrown);
        }
    }

    private static String primaryText(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(41);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(41, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(41, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.passThrough(thrown);
        }
    }

    private static String secondaryText(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(42);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(42, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(42, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.passThrough(thrown);
        }
    }

    // Holds one linked value or linkage failure per cell; the first stored result wins.
    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(43);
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
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object link(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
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
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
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

        static <T extends Throwable> RuntimeException passThrough(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
