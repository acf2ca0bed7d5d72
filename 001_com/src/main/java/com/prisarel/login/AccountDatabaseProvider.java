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

public class AccountDatabaseProvider extends AbstractDatabaseQuery {

    public AccountDatabaseProvider(EventSource eventSource, ClassLoaderSource classLoaderSource) {
        super(eventSource, classLoaderSource, decryptString40(ctorFirstIndex, ctorFirstKey), decryptString41(ctorSecondIndex & ctorSecondIndexMask, ctorSecondKey));
    }

    @Override
    public boolean isAvailable() {
        if (super.isAvailable()) {
            DatabaseConnection connection = prepare(decryptString34(checkTargetIndex, checkTargetKey ^ checkTargetKeyMask));
            return connection.contains(decryptString35(firstCheckIndex, firstCheckKey)) && connection.contains(decryptString36(secondCheckIndex & secondCheckIndexMask, secondCheckKey)) && connection.contains(decryptString37(thirdCheckIndex, thirdCheckKey)) && connection.contains(decryptString38(fourthCheckIndex, fourthCheckKey)) && connection.contains(decryptString39(fifthCheckIndex, fifthCheckKey ^ fifthCheckKeyMask)) ? (availableFlag & 1) != 0 : (unavailableFlag & 1) != 0;
        }
        return fallbackFlag != 0;
    }

    @Override
    protected void bindParameters(LoadContext context) {
        String fileType = context.getString(decryptString17(typePathIndex, typePathKey ^ typePathKeyMask), decryptString18(typeDefaultIndex, typeDefaultKey ^ typeDefaultKeyMask)).toUpperCase(Locale.ENGLISH);
        // match the configured type by hash code, then by the decrypted name
        int storageCase = noStorageType;
        switch (fileType.hashCode()) {
            case -1841605620:
                if (fileType.equals(decryptString19(fileTypeIndex, fileTypeKey ^ fileTypeKeyMask))) {
                    storageCase = fileTypeCase;
                }
                break;
            case 73844866:
                if (fileType.equals(decryptString20(serverTypeIndex, serverTypeKey))) {
                    storageCase = serverTypeCase;
                }
                break;
            case 1557169620:
                if (fileType.equals(decryptString21(otherServerTypeIndex, otherServerTypeKey ^ otherServerTypeKeyMask))) {
                    storageCase = otherServerTypeCase;
                }
                break;
            default:
                break;
        }
        switch (storageCase) {
            case 0: {
                File file = new File(getDataFolder(), decryptString22(dataFileIndex & dataFileIndexMask, dataFileKey));
                connectionProvider = SqlConnectionFactory.create(owner, file, new Properties());
                break;
            }
            case 1:
            case 2: {
                String dbHost = context.getString(decryptString23(hostPathIndex & hostPathIndexMask, hostPathKey), decryptString24(hostDefaultIndex, hostDefaultKey ^ hostDefaultKeyMask));
                if (dbHost.isEmpty()) {
                    throw new IllegalArgumentException(decryptString25(missingHostIndex, missingHostKey ^ missingHostKeyMask));
                }
                int dbPort = context.getInt(decryptString26(portPathIndex & portPathIndexMask, portPathKey), defaultPort);
                String dbUsername = context.getText(decryptString27(usernamePathIndex, usernamePathKey));
                String dbPassword = context.getText(decryptString28(passwordPathIndex, passwordPathKey ^ passwordPathKeyMask));
                String dbName = context.getText(decryptString29(databasePathIndex, databasePathKey ^ databasePathKeyMask));
                List<String> settings = context.getStringList(decryptString30(settingsPathIndex, settingsPathKey));
                Properties properties = new Properties();
                settings.forEach(setting -> {
                    String[] split = setting.split(decryptString31(settingSeparatorIndex, settingSeparatorKey));
                    if (split.length == settingPartCount) {
                        properties.setProperty(split[settingKeyPart], split[settingValuePart]);
                    }
                });
                if (decryptString32(primaryServerTypeIndex, primaryServerTypeKey ^ primaryServerTypeKeyMask).equals(fileType)) {
                    connectionProvider = DatabaseConfigurer.createWithoutConsumer(owner, ServerEndpoint.of(dbUsername, dbPort, dbHost, dbPassword, dbName, properties));
                } else {
                    connectionProvider = PooledConnectionFactory.createAlternate(owner, ServerEndpoint.of(dbUsername, dbPort, dbHost, dbPassword, dbName, properties));
                }
                break;
            }
            default:
                throw new IllegalArgumentException(decryptString33(unsupportedTypeIndex & unsupportedTypeIndexMask, unsupportedTypeKey) + fileType);
        }
    }

    @Override
    protected void processRow(ResultSet set) throws SQLException {
        alias = set.getString(decryptString1(nameColumnIndex, nameColumnKey ^ nameColumnKeyMask));
        if (alias == null) {
            return;
        }

        UUID uuid = UuidUtils.parseUuid(set.getString(decryptString2(uuidColumnIndex, uuidColumnKey)));
        UUID secondUuid = UuidUtils.parseUuid(set.getString(decryptString3(secondUuidColumnIndex, secondUuidColumnKey ^ secondUuidColumnKeyMask)));

        // fix hash
        String hash = set.getString(decryptString4(hashColumnIndex, hashColumnKey ^ hashColumnKeyMask));
        if (hash != null) {
            String[] parts = hash.split(decryptString5(separatorIndex & separatorIndexMask, separatorKey));

            int index;
            if (parts.length == partCount || parts.length == extendedPartCount) {
                index = hash.charAt(prefixPosition) == prefixChar ? prefixedOffset : plainOffset;
            } else {
                rejectHash(alias, hash, null);
                return;
            }

            String encType = parts[index].toUpperCase(Locale.ENGLISH);
            // match the hash type by hash code, then by the decrypted name
            int hashTypeCase = noHashType;
            switch (encType.hashCode()) {
                case -1850268089:
                    if (encType.equals(decryptString6(firstHashTypeIndex, firstHashTypeKey ^ firstHashTypeKeyMask))) {
                        hashTypeCase = firstHashTypeCase;
                    }
                    break;
                case -1850265334:
                    if (encType.equals(decryptString7(secondHashTypeIndex & secondHashTypeIndexMask, secondHashTypeKey))) {
                        hashTypeCase = secondHashTypeCase;
                    }
                    break;
                case 1953930828:
                    if (encType.equals(decryptString8(thirdHashTypeIndex, thirdHashTypeKey ^ thirdHashTypeKeyMask))) {
                        hashTypeCase = thirdHashTypeCase;
                    }
                    break;
                default:
                    break;
            }
            switch (hashTypeCase) {
                case 0:
                case 1:
                    if (parts.length <= index + lastPartOffset) {
                        rejectHash(alias, hash, null);
                        return;
                    }
                    hash = decryptString9(hashPrefixIndex, hashPrefixKey ^ hashPrefixKeyMask) + encType + decryptString10(typeSuffixIndex & typeSuffixIndexMask, typeSuffixKey) + parts[index + lastPartOffset] + decryptString11(partSeparatorIndex, partSeparatorKey ^ partSeparatorKeyMask) + parts[index + nextPartOffset];
                    break;
                case 2:
                    hash = decryptString12(plainPrefixIndex, plainPrefixKey ^ plainPrefixKeyMask) + hash.substring(encType.length() + index);
                    break;
                default:
                    rejectHash(alias, hash, encType);
                    return;
            }
        }

        // other fields
        String lastIp = set.getString(decryptString13(lastIpColumnIndex, lastIpColumnKey ^ lastIpColumnKeyMask));
        String lastLogin = set.getString(decryptString14(lastLoginColumnIndex, lastLoginColumnKey));
        Timestamp regDate = null;
        Timestamp logoutDate = null;
        try {
            regDate = set.getTimestamp(decryptString15(regDateColumnIndex & regDateColumnIndexMask, regDateColumnKey));
            logoutDate = set.getTimestamp(decryptString16(logoutDateColumnIndex, logoutDateColumnKey ^ logoutDateColumnKeyMask));
        } catch (Exception ignored) {}

        java.sql.Timestamp finalLogoutDate = logoutDate;
        java.sql.Timestamp finalRegDate = regDate;
        Consumer<AccountRecord4> consumer = account -> {
            if (lastLogin != null) {
                account.getProfile().setLastLogin(lastLogin);
            }
            account.setDates(finalLogoutDate != null ? finalLogoutDate.getTime() : null, finalRegDate != null ? finalRegDate.getTime() : null);
        };

        if (secondUuid != null) {
            addAccountWithSecondUuid(alias, hash, lastIp, uuid, secondUuid, consumer);
        } else {
            addAccount(alias, hash, lastIp, uuid, consumer);
        }
    }

    private static long plainPrefixKeyMask;
    private static int typeSuffixIndex;
    private static long partSeparatorKeyMask;
    private static long primaryServerTypeKeyMask;
    private static int partCount;
    private static long lastIpColumnKey;
    private static int databasePathIndex;
    private static long hostDefaultKeyMask;
    private static int passwordPathIndex;
    private static int secondHashTypeIndex;
    private static int noStorageType;
    private static long typePathKeyMask;
    private static int plainOffset;
    private static int usernamePathIndex;
    private static long databasePathKey;
    private static long serverTypeKey;
    private static int primaryServerTypeIndex;
    private static long settingsPathKey;
    private static int partSeparatorIndex;
    private static long thirdCheckKey;
    private static int hostPathIndex;
    private static int settingSeparatorIndex;
    private static int fileTypeIndex;
    private static int hostPathIndexMask;
    private static int separatorIndexMask;
    private static long firstCheckKey;
    private static long nameColumnKey;
    private static long settingSeparatorKey;
    private static int settingsPathIndex;
    private static int dataFileIndexMask;
    private static int logoutDateColumnIndex;
    private static int defaultPort;
    private static int fifthCheckIndex;
    private static int regDateColumnIndexMask;
    private static long constantKey;
    private static long typeSuffixKey;
    private static long hostPathKey;
    private static int hostDefaultIndex;
    private static int secondHashTypeIndexMask;
    private static int portPathIndexMask;
    private static String[] decryptedCache;
    private static int settingValuePart;
    private static long secondCheckKey;
    private static long hashColumnKeyMask;
    private static int noHashType;
    private static long usernamePathKey;
    private static int secondCheckIndex;
    private static int otherServerTypeCase;
    private static long typeDefaultKeyMask;
    private static int prefixedOffset;
    private static int uuidColumnIndex;
    private static int plainPrefixIndex;
    private static int unsupportedTypeIndexMask;
    private static long thirdHashTypeKey;
    private static int secondHashTypeCase;
    private static long constantKeyMask;
    private static int serverTypeIndex;
    private static int prefixPosition;
    private static long checkTargetKeyMask;
    private static int ctorSecondIndexMask;
    private static long fourthCheckKey;
    private static int availableFlag;
    private static long partSeparatorKey;
    private static long nameColumnKeyMask;
    private static int dataFileIndex;
    private static long ctorSecondKey;
    private static int firstHashTypeIndex;
    private static long missingHostKeyMask;
    private static int regDateColumnIndex;
    private static int fallbackFlag;
    private static int extendedPartCount;
    private static int lastLoginColumnIndex;
    private static int firstHashTypeCase;
    private static int firstCheckIndex;
    private static int serverTypeCase;
    private static int nextPartOffset;
    private static int missingHostIndex;
    private static int ctorFirstIndex = (0 >>> 80 | 0 << -80) & ~0;
    private static int hashPrefixIndex;
    private static long fileTypeKey;
    private static int prefixChar;
    private static int lastPartOffset;
    private static int settingKeyPart;
    private static long regDateColumnKey;
    private static long lastIpColumnKeyMask;
    private static int nameColumnIndex;
    private static long typePathKey;
    private static int fourthCheckIndex;
    private static long hashColumnKey;
    private static long lastLoginColumnKey;
    private static long hashPrefixKeyMask;
    private static long logoutDateColumnKeyMask;
    private static int otherServerTypeIndex;
    private static long passwordPathKeyMask;
    private static long fileTypeKeyMask;
    private static int typeDefaultIndex;
    private static int checkTargetIndex;
    private static int typePathIndex;
    private static long typeDefaultKey;
    private static long thirdHashTypeKeyMask;
    private static long plainPrefixKey;
    private static long fifthCheckKey;
    private static long hostDefaultKey;
    private static long separatorKey;
    private static long fifthCheckKeyMask;
    private static int hashColumnIndex;
    private static long secondUuidColumnKeyMask;
    private static long databasePathKeyMask;
    private static int secondCheckIndexMask;
    private static long passwordPathKey;
    private static int separatorIndex;
    private static int thirdHashTypeCase;
    private static final String decodedKey;
    private static long secondUuidColumnKey;
    private static long keySeed;
    private static int encryptedCount;
    private static String[] encryptedStrings22;
    private static int thirdHashTypeIndex;
    private static int portPathIndex;
    private static long hashPrefixKey;
    private static int settingPartCount;
    private static int typeSuffixIndexMask;
    private static int unsupportedTypeIndex;
    private static int constantIndex;
    private static long primaryServerTypeKey;
    private static long otherServerTypeKey;
    private static long unsupportedTypeKey;
    private static int ctorSecondIndex;
    private static int unavailableFlag;
    private static int lastIpColumnIndex;
    private static long logoutDateColumnKey;
    private static long missingHostKey;
    private static long ctorFirstKey = Long.reverse(-3210383199654179425L);
    private static long firstHashTypeKeyMask;
    private static long firstHashTypeKey;
    private static int thirdCheckIndex;
    private static long checkTargetKey;
    private static int fileTypeCase;
    private static int cacheSize;
    private static long dataFileKey;
    private static long secondHashTypeKey;
    private static int secondUuidColumnIndex;
    private static long otherServerTypeKeyMask;
    private static long portPathKey;
    private static long uuidColumnKey;

    static {
        ctorSecondIndex = Integer.reverse(Integer.MIN_VALUE);
        ctorSecondIndexMask = (-1 >>> 223 | -1 << ~223 + 1) & ~0;
        ctorSecondKey = Long.reverse(-3210383199654179425L);
        checkTargetIndex = (536870912 >>> 124 | 536870912 << -124) & ~0;
        checkTargetKey = Long.reverse(-3354498387730035297L);
        checkTargetKeyMask = Long.reverse(144115188075855872L);
        firstCheckIndex = (192 >>> 38 | 192 << -38) & ~0;
        firstCheckKey = Long.reverse(-3210383199654179425L);
        secondCheckIndex = 262144 >>> 48 | 262144 << ~48 + 1;
        secondCheckIndexMask = Integer.reverse(-1);
        secondCheckKey = Long.reverse(-3210383199654179425L);
        thirdCheckIndex = (671088640 >>> 219 | 671088640 << -219) & ~0;
        thirdCheckKey = Long.reverse(-3210383199654179425L);
        fourthCheckIndex = 50331648 >>> 23 | 50331648 << ~23 + 1;
        fourthCheckKey = Long.reverse(-3210383199654179425L);
        fifthCheckIndex = Integer.reverse(-536870912);
        fifthCheckKey = Long.reverse(-3354498387730035297L);
        fifthCheckKeyMask = Long.reverse(144115188075855872L);
        availableFlag = Integer.reverse(Integer.MIN_VALUE);
        unavailableFlag = (0 >>> 226 | 0 << ~226 + 1) & ~0;
        fallbackFlag = (0 >>> 251 | 0 << -251) & ~0;
        typePathIndex = Integer.reverse(268435456);
        typePathKey = Long.reverse(-3354498387730035297L);
        typePathKeyMask = Long.reverse(144115188075855872L);
        typeDefaultIndex = 150994944 >>> 56 | 150994944 << -56;
        typeDefaultKey = Long.reverse(-3354498387730035297L);
        typeDefaultKeyMask = Long.reverse(144115188075855872L);
        noStorageType = Integer.reverse(-1);
        fileTypeIndex = (5242880 >>> 243 | 5242880 << -243) & ~0;
        fileTypeKey = Long.reverse(-3354498387730035297L);
        fileTypeKeyMask = Long.reverse(144115188075855872L);
        fileTypeCase = Integer.reverse(0);
        serverTypeIndex = (45056 >>> 108 | 45056 << ~108 + 1) & ~0;
        serverTypeKey = Long.reverse(-3210383199654179425L);
        serverTypeCase = Integer.reverse(Integer.MIN_VALUE);
        otherServerTypeIndex = 25165824 >>> 245 | 25165824 << ~245 + 1;
        otherServerTypeKey = Long.reverse(-3354498387730035297L);
        otherServerTypeKeyMask = Long.reverse(144115188075855872L);
        otherServerTypeCase = Integer.reverse(1073741824);
        dataFileIndex = Integer.reverse(-1342177280);
        dataFileIndexMask = Integer.reverse(-1);
        dataFileKey = Long.reverse(-3210383199654179425L);
        hostPathIndex = Integer.reverse(1879048192);
        hostPathIndexMask = (-1 >>> 154 | -1 << -154) & ~0;
        hostPathKey = Long.reverse(-3210383199654179425L);
        hostDefaultIndex = 120 >>> 3 | 120 << -3;
        hostDefaultKey = Long.reverse(-3354498387730035297L);
        hostDefaultKeyMask = Long.reverse(144115188075855872L);
        missingHostIndex = (8192 >>> 73 | 8192 << ~73 + 1) & ~0;
        missingHostKey = Long.reverse(-3354498387730035297L);
        missingHostKeyMask = Long.reverse(144115188075855872L);
        portPathIndex = Integer.reverse(-2013265920);
        portPathIndexMask = (-1 >>> 135 | -1 << ~135 + 1) & ~0;
        portPathKey = Long.reverse(-3210383199654179425L);
        defaultPort = Integer.reverse(1462763520);
        usernamePathIndex = Integer.reverse(1207959552);
        usernamePathKey = Long.reverse(-3210383199654179425L);
        passwordPathIndex = Integer.reverse(-939524096);
        passwordPathKey = Long.reverse(-3354498387730035297L);
        passwordPathKeyMask = Long.reverse(144115188075855872L);
        databasePathIndex = Integer.reverse(671088640);
        databasePathKey = Long.reverse(-3354498387730035297L);
        databasePathKeyMask = Long.reverse(144115188075855872L);
        settingsPathIndex = Integer.reverse(-1476395008);
        settingsPathKey = Long.reverse(-3210383199654179425L);
        primaryServerTypeIndex = 44 >>> 33 | 44 << -33;
        primaryServerTypeKey = Long.reverse(-3354498387730035297L);
        primaryServerTypeKeyMask = Long.reverse(144115188075855872L);
        unsupportedTypeIndex = -1073741819 >>> 222 | -1073741819 << -222;
        unsupportedTypeIndexMask = (-1 >>> 225 | -1 << -225) & ~0;
        unsupportedTypeKey = Long.reverse(-3210383199654179425L);
        nameColumnIndex = 50331648 >>> 213 | 50331648 << ~213 + 1;
        nameColumnKey = Long.reverse(-3354498387730035297L);
        nameColumnKeyMask = Long.reverse(144115188075855872L);
        uuidColumnIndex = Integer.reverse(-1744830464);
        uuidColumnKey = Long.reverse(-3210383199654179425L);
        secondUuidColumnIndex = Integer.reverse(1476395008);
        secondUuidColumnKey = Long.reverse(-3354498387730035297L);
        secondUuidColumnKeyMask = Long.reverse(144115188075855872L);
        hashColumnIndex = 1769472 >>> 112 | 1769472 << -112;
        hashColumnKey = Long.reverse(-3354498387730035297L);
        hashColumnKeyMask = Long.reverse(144115188075855872L);
        separatorIndex = 448 >>> 228 | 448 << ~228 + 1;
        separatorIndexMask = Integer.reverse(-1);
        separatorKey = Long.reverse(-3210383199654179425L);
        partCount = (6144 >>> 11 | 6144 << -11) & ~0;
        extendedPartCount = (64 >>> 196 | 64 << ~196 + 1) & ~0;
        prefixPosition = (0 >>> 221 | 0 << ~221 + 1) & ~0;
        prefixChar = (150994944 >>> 214 | 150994944 << -214) & ~0;
        prefixedOffset = Integer.reverse(Integer.MIN_VALUE);
        plainOffset = (0 >>> 211 | 0 << ~211 + 1) & ~0;
        noHashType = Integer.reverse(-1);
        firstHashTypeIndex = 1946157056 >>> 250 | 1946157056 << ~250 + 1;
        firstHashTypeKey = Long.reverse(-3354498387730035297L);
        firstHashTypeKeyMask = Long.reverse(144115188075855872L);
        firstHashTypeCase = (0 >>> 103 | 0 << -103) & ~0;
        secondHashTypeIndex = 2013265920 >>> 90 | 2013265920 << -90;
        secondHashTypeIndexMask = Integer.reverse(-1);
        secondHashTypeKey = Long.reverse(-3210383199654179425L);
        secondHashTypeCase = Integer.reverse(Integer.MIN_VALUE);
        thirdHashTypeIndex = Integer.reverse(-134217728);
        thirdHashTypeKey = Long.reverse(-3354498387730035297L);
        thirdHashTypeKeyMask = Long.reverse(144115188075855872L);
        thirdHashTypeCase = 262144 >>> 49 | 262144 << ~49 + 1;
        hashPrefixIndex = (268435456 >>> 55 | 268435456 << ~55 + 1) & ~0;
        hashPrefixKey = Long.reverse(-3354498387730035297L);
        hashPrefixKeyMask = Long.reverse(144115188075855872L);
        typeSuffixIndex = 8448 >>> 168 | 8448 << -168;
        typeSuffixIndexMask = -1 >>> 148 | -1 << ~148 + 1;
        typeSuffixKey = Long.reverse(-3210383199654179425L);
        lastPartOffset = Integer.reverse(1073741824);
        partSeparatorIndex = 2176 >>> 198 | 2176 << ~198 + 1;
        partSeparatorKey = Long.reverse(-3354498387730035297L);
        partSeparatorKeyMask = Long.reverse(144115188075855872L);
        nextPartOffset = 1048576 >>> 116 | 1048576 << -116;
        plainPrefixIndex = 9175040 >>> 178 | 9175040 << -178;
        plainPrefixKey = Long.reverse(-3354498387730035297L);
        plainPrefixKeyMask = Long.reverse(144115188075855872L);
        lastIpColumnIndex = Integer.reverse(603979776);
        lastIpColumnKey = Long.reverse(-3354498387730035297L);
        lastIpColumnKeyMask = Long.reverse(144115188075855872L);
        lastLoginColumnIndex = Integer.reverse(-1543503872);
        lastLoginColumnKey = Long.reverse(-3210383199654179425L);
        regDateColumnIndex = 38 >>> 192 | 38 << ~192 + 1;
        regDateColumnIndexMask = -1 >>> 227 | -1 << -227;
        regDateColumnKey = Long.reverse(-3210383199654179425L);
        logoutDateColumnIndex = Integer.reverse(-469762048);
        logoutDateColumnKey = Long.reverse(-3354498387730035297L);
        logoutDateColumnKeyMask = Long.reverse(144115188075855872L);
        settingSeparatorIndex = Integer.reverse(335544320);
        settingSeparatorKey = Long.reverse(-3210383199654179425L);
        settingPartCount = 524288 >>> 242 | 524288 << -242;
        settingKeyPart = 0 >>> 200 | 0 << -200;
        settingValuePart = (524288 >>> 147 | 524288 << -147) & ~0;
        cacheSize = Integer.reverse(1409286144);
        encryptedCount = Integer.reverse(1409286144);
        constantIndex = (1073741834 >>> 126 | 1073741834 << -126) & ~0;
        constantKey = Long.reverse(-3354498387730035297L);
        constantKeyMask = Long.reverse(144115188075855872L);
        decryptedCache = new String[cacheSize];
        encryptedStrings22 = new String[encryptedCount];
        initKeys();
        decodedKey = decryptString0(constantIndex, constantKey ^ constantKeyMask);
    }

    private static void initKeys() {
        try {
            keySeed = -454619484763304309L;
            long key = keySeed ^ 0xb1b044258be68e92L;
            Cipher c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] kb = new byte[8];
            kb[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                kb[i] = (byte) (key << (8 * i) >>> 56);
            }

            c.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(kb)), new IvParameterSpec(new byte[8]));

            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encryptedStrings22[0] = StringDecoder7.E("", (byte) 99, 69);
                        encryptedStrings22[1] = StringDecoder7.E("", (byte) 99, 69);
                        encryptedStrings22[2] = StringDecoder7.F("", (byte) 99, 70);
                        encryptedStrings22[3] = StringDecoder7.A("", (byte) 99, 65);
                        encryptedStrings22[4] = StringDecoder7.A("", (byte) 99, 65);
                        encryptedStrings22[5] = StringDecoder7.F("", (byte) 99, 70);
                        encryptedStrings22[6] = StringDecoder7.A("", (byte) 99, 65);
                        encryptedStrings22[7] = StringDecoder7.F("", (byte) 99, 70);
                        encryptedStrings22[8] = StringDecoder7.F("", (byte) 99, 70);
                        encryptedStrings22[9] = StringDecoder7.D("", (byte) 99, 68);
                        encryptedStrings22[10] = StringDecoder7.D("", (byte) 99, 68);
                        encryptedStrings22[11] = StringDecoder7.F("", (byte) 99, 70);
                        encryptedStrings22[12] = StringDecoder7.F("", (byte) 99, 70);
                        encryptedStrings22[13] = StringDecoder7.A("", (byte) 99, 65);
                        encryptedStrings22[14] = StringDecoder7.B("", (byte) 99, 66);
                        encryptedStrings22[15] = StringDecoder7.C("", (byte) 99, 67);
                        encryptedStrings22[16] = StringDecoder7.B("", (byte) 99, 66);
                        encryptedStrings22[17] = StringDecoder7.C("", (byte) 99, 67);
                        encryptedStrings22[18] = StringDecoder7.B("", (byte) 99, 66);
                        encryptedStrings22[19] = StringDecoder7.E("", (byte) 99, 69);
                        encryptedStrings22[20] = StringDecoder7.D("", (byte) 99, 68);
                        encryptedStrings22[21] = StringDecoder7.D("", (byte) 99, 68);
                        encryptedStrings22[22] = StringDecoder7.D("", (byte) 99, 68);
                        encryptedStrings22[23] = StringDecoder7.A("", (byte) 99, 65);
                        encryptedStrings22[24] = StringDecoder7.D("", (byte) 99, 68);
                        encryptedStrings22[25] = StringDecoder7.F("", (byte) 99, 70);
                        encryptedStrings22[26] = StringDecoder7.F("", (byte) 99, 70);
                        encryptedStrings22[27] = StringDecoder7.E("", (byte) 99, 69);
                        encryptedStrings22[28] = StringDecoder7.C("", (byte) 99, 67);
                        encryptedStrings22[29] = StringDecoder7.F("", (byte) 99, 70);
                        encryptedStrings22[30] = StringDecoder7.C("", (byte) 99, 67);
                        encryptedStrings22[31] = StringDecoder7.F("", (byte) 99, 70);
                        encryptedStrings22[32] = StringDecoder7.B("", (byte) 99, 66);
                        encryptedStrings22[33] = StringDecoder7.D("", (byte) 99, 68);
                        encryptedStrings22[34] = StringDecoder7.F("", (byte) 99, 70);
                        encryptedStrings22[35] = StringDecoder7.D("", (byte) 99, 68);
                        encryptedStrings22[36] = StringDecoder7.A("", (byte) 99, 65);
                        encryptedStrings22[37] = StringDecoder7.A("", (byte) 99, 65);
                        encryptedStrings22[38] = StringDecoder7.D("", (byte) 99, 68);
                        encryptedStrings22[39] = StringDecoder7.D("", (byte) 99, 68);
                        encryptedStrings22[40] = StringDecoder7.C("", (byte) 99, 67);
                        encryptedStrings22[41] = StringDecoder7.B("", (byte) 99, 66);
                        break;

                    case 1:
                        encryptedStrings22[0] = StringDecoder7.B("", (byte) 99, 66);
                        encryptedStrings22[1] = StringDecoder7.F("", (byte) 99, 70);
                        encryptedStrings22[2] = StringDecoder7.F("", (byte) 99, 70);
                        encryptedStrings22[3] = StringDecoder7.F("", (byte) 99, 70);
                        encryptedStrings22[4] = StringDecoder7.A("", (byte) 99, 65);
                        encryptedStrings22[5] = StringDecoder7.A("", (byte) 99, 65);
                        encryptedStrings22[6] = StringDecoder7.C("", (byte) 99, 67);
                        encryptedStrings22[7] = StringDecoder7.B("", (byte) 99, 66);
                        encryptedStrings22[8] = StringDecoder7.F("", (byte) 99, 70);
                        encryptedStrings22[9] = StringDecoder7.B("", (byte) 99, 66);
                        encryptedStrings22[10] = StringDecoder7.A("", (byte) 99, 65);
                        encryptedStrings22[11] = StringDecoder7.D("", (byte) 99, 68);
                        encryptedStrings22[12] = StringDecoder7.C("", (byte) 99, 67);
                        encryptedStrings22[13] = StringDecoder7.F("", (byte) 99, 70);
                        encryptedStrings22[14] = StringDecoder7.E("", (byte) 99, 69);
                        encryptedStrings22[15] = StringDecoder7.E("", (byte) 99, 69);
                        encryptedStrings22[16] = StringDecoder7.A("", (byte) 99, 65);
                        encryptedStrings22[17] = StringDecoder7.E("", (byte) 99, 69);
                        encryptedStrings22[18] = StringDecoder7.F("", (byte) 99, 70);
                        encryptedStrings22[19] = StringDecoder7.B("", (byte) 99, 66);
                        encryptedStrings22[20] = StringDecoder7.B("", (byte) 99, 66);
                        encryptedStrings22[21] = StringDecoder7.B("", (byte) 99, 66);
                        encryptedStrings22[22] = StringDecoder7.C("", (byte) 99, 67);
                        encryptedStrings22[23] = StringDecoder7.F("", (byte) 99, 70);
                        encryptedStrings22[24] = StringDecoder7.B("", (byte) 99, 66);
                        encryptedStrings22[25] = StringDecoder7.F("", (byte) 99, 70);
                        encryptedStrings22[26] = StringDecoder7.C("", (byte) 99, 67);
                        encryptedStrings22[27] = StringDecoder7.A("", (byte) 99, 65);
                        encryptedStrings22[28] = StringDecoder7.D("", (byte) 99, 68);
                        encryptedStrings22[29] = StringDecoder7.D("", (byte) 99, 68);
                        encryptedStrings22[30] = StringDecoder7.D("", (byte) 99, 68);
                        encryptedStrings22[31] = StringDecoder7.F("", (byte) 99, 70);
                        encryptedStrings22[32] = StringDecoder7.B("", (byte) 99, 66);
                        encryptedStrings22[33] = StringDecoder7.A("", (byte) 99, 65);
                        encryptedStrings22[34] = StringDecoder7.E("", (byte) 99, 69);
                        encryptedStrings22[35] = StringDecoder7.F("", (byte) 99, 70);
                        encryptedStrings22[36] = StringDecoder7.F("", (byte) 99, 70);
                        encryptedStrings22[37] = StringDecoder7.C("", (byte) 99, 67);
                        encryptedStrings22[38] = StringDecoder7.C("", (byte) 99, 67);
                        encryptedStrings22[39] = StringDecoder7.C("", (byte) 99, 67);
                        encryptedStrings22[40] = StringDecoder7.F("", (byte) 99, 70);
                        encryptedStrings22[41] = StringDecoder7.B("", (byte) 99, 66);
                        break;

                    case 2:
                        encryptedStrings22[0] = StringDecoder7.E("", (byte) 99, 69);
                        break;

                    case 4:
                        encryptedStrings22[0] = StringDecoder7.E("", (byte) 99, 69);
                        break;

                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private static String decryptString12(int keyIntL, long keyLongP) {
        InvokeData invokeData13 = InvokeData.items.get(13);
        if (invokeData13 == null) {
            try {
                invokeData13 = InvokeData.save(13, InvokeData.invokedynamic(getBootstrap(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                invokeData13 = InvokeData.save(13, null, e);
            }
        }
        try {
            return (String) ((CallSite) invokeData13.get()).getTarget().invokeExact(keyIntL, keyLongP);
        } catch (Throwable t) {
            throw InvokeData.pass(t);
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(AccountDatabaseProvider.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 3, 66), AccountDatabaseProvider.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 3, 69) + name + StringDecoder7.A("", (byte) 3, 65) + type.toString(), e);
        }
    }

    // looked up by name from the bootstrap method
    private static String a(int stringId, long keyLongP) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyLong = keyLongP ^ 0x40L ^ 0xb1b044258be68e92L;

        if (decryptedCache[stringId] == null) {
            Cipher c;
            SecretKeyFactory skf;

            try {
                c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 58, 68));
            }

            byte[] kb = new byte[8];
            kb[0] = (byte) ((keyLong >>> 56));
            for (int i = 1; i < 8; i++) {
                kb[i] = (byte) ((keyLong << (8 * i)) >>> 56);
            }

            c.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(kb)), new IvParameterSpec(new byte[8]));
            decryptedCache[stringId] = new String(c.doFinal(Base64.getDecoder().decode(encryptedStrings22[stringId])), StandardCharsets.UTF_8);
        }
        return decryptedCache[stringId];
    }

    private static MethodHandle getBootstrap() {
        InvokeData invokeData1 = InvokeData.items.get(1);
        if (invokeData1 == null) {
            try {
                invokeData1 = InvokeData.save(1, MethodHandles.lookup().findStatic(AccountDatabaseProvider.class, "", getBootstrapType()), null);
            } catch (ReflectiveOperationException roe) {
                invokeData1 = InvokeData.save(1, null, InvokeData.saveFailure(roe));
            } catch (LinkageError e) {
                invokeData1 = InvokeData.save(1, null, e);
            }
        }
        return (MethodHandle) invokeData1.get();
    }

    private static MethodType getBootstrapType() {
        Class<?>[] ptypes = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, ptypes);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String decryptString0(int keyIntL, long keyLongP) {
        InvokeData invokeData0 = InvokeData.items.get(0);
        if (invokeData0 == null) {
            try {
                invokeData0 = InvokeData.save(0, InvokeData.invokedynamic(getBootstrap(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                invokeData0 = InvokeData.save(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) invokeData0.get()).getTarget().invokeExact(keyIntL, keyLongP);
        } catch (Throwable t) {
            throw InvokeData.pass(t);
        }
    }

    private static final class InvokeData {

        static final AtomicReferenceArray<InvokeData> items = new AtomicReferenceArray<>(43);
        final Object value;
        final LinkageError error;

        InvokeData(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static InvokeData save(int id, Object value, LinkageError error) {
            items.compareAndSet(id, null, new InvokeData(value, error));
            return items.get(id);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object invokedynamic(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }

                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }

                return result;
            } catch (Error ex) {
                throw ex;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object condy(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error ex) {
                throw ex;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError saveFailure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError ex = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                ex = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                ex = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                ex = new NoSuchFieldError(e.getMessage());
            }
            ex.initCause(e.getCause() == null ? e : e.getCause());
            return ex;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    private static MethodType decryptType() {
        Class<?>[] ptypes = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, ptypes);
    }

    private static String decryptString1(int keyIntL, long keyLongP) {
        InvokeData invokeData2 = InvokeData.items.get(2);
        if (invokeData2 == null) {
            try {
                invokeData2 = InvokeData.save(2, InvokeData.invokedynamic(getBootstrap(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                invokeData2 = InvokeData.save(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) invokeData2.get()).getTarget().invokeExact(keyIntL, keyLongP);
        } catch (Throwable t) {
            throw InvokeData.pass(t);
        }
    }

    private static String decryptString2(int keyIntL, long keyLongP) {
        InvokeData invokeData3 = InvokeData.items.get(3);
        if (invokeData3 == null) {
            try {
                invokeData3 = InvokeData.save(3, InvokeData.invokedynamic(getBootstrap(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                invokeData3 = InvokeData.save(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) invokeData3.get()).getTarget().invokeExact(keyIntL, keyLongP);
        } catch (Throwable t) {
            throw InvokeData.pass(t);
        }
    }

    private static String decryptString3(int keyIntL, long keyLongP) {
        InvokeData invokeData4 = InvokeData.items.get(4);
        if (invokeData4 == null) {
            try {
                invokeData4 = InvokeData.save(4, InvokeData.invokedynamic(getBootstrap(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                invokeData4 = InvokeData.save(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) invokeData4.get()).getTarget().invokeExact(keyIntL, keyLongP);
        } catch (Throwable t) {
            throw InvokeData.pass(t);
        }
    }

    private static String decryptString4(int keyIntL, long keyLongP) {
        InvokeData invokeData5 = InvokeData.items.get(5);
        if (invokeData5 == null) {
            try {
                invokeData5 = InvokeData.save(5, InvokeData.invokedynamic(getBootstrap(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                invokeData5 = InvokeData.save(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) invokeData5.get()).getTarget().invokeExact(keyIntL, keyLongP);
        } catch (Throwable t) {
            throw InvokeData.pass(t);
        }
    }

    private static String decryptString5(int keyIntL, long keyLongP) {
        InvokeData invokeData6 = InvokeData.items.get(6);
        if (invokeData6 == null) {
            try {
                invokeData6 = InvokeData.save(6, InvokeData.invokedynamic(getBootstrap(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                invokeData6 = InvokeData.save(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) invokeData6.get()).getTarget().invokeExact(keyIntL, keyLongP);
        } catch (Throwable t) {
            throw InvokeData.pass(t);
        }
    }

    private static String decryptString6(int keyIntL, long keyLongP) {
        InvokeData invokeData7 = InvokeData.items.get(7);
        if (invokeData7 == null) {
            try {
                invokeData7 = InvokeData.save(7, InvokeData.invokedynamic(getBootstrap(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                invokeData7 = InvokeData.save(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) invokeData7.get()).getTarget().invokeExact(keyIntL, keyLongP);
        } catch (Throwable t) {
            throw InvokeData.pass(t);
        }
    }

    private static String decryptString7(int keyIntL, long keyLongP) {
        InvokeData invokeData8 = InvokeData.items.get(8);
        if (invokeData8 == null) {
            try {
                invokeData8 = InvokeData.save(8, InvokeData.invokedynamic(getBootstrap(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                invokeData8 = InvokeData.save(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) invokeData8.get()).getTarget().invokeExact(keyIntL, keyLongP);
        } catch (Throwable t) {
            throw InvokeData.pass(t);
        }
    }

    private static String decryptString8(int keyIntL, long keyLongP) {
        InvokeData invokeData9 = InvokeData.items.get(9);
        if (invokeData9 == null) {
            try {
                invokeData9 = InvokeData.save(9, InvokeData.invokedynamic(getBootstrap(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                invokeData9 = InvokeData.save(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) invokeData9.get()).getTarget().invokeExact(keyIntL, keyLongP);
        } catch (Throwable t) {
            throw InvokeData.pass(t);
        }
    }

    private static String decryptString9(int keyIntL, long keyLongP) {
        InvokeData invokeData10 = InvokeData.items.get(10);
        if (invokeData10 == null) {
            try {
                invokeData10 = InvokeData.save(10, InvokeData.invokedynamic(getBootstrap(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                invokeData10 = InvokeData.save(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) invokeData10.get()).getTarget().invokeExact(keyIntL, keyLongP);
        } catch (Throwable t) {
            throw InvokeData.pass(t);
        }
    }

    private static String decryptString10(int keyIntL, long keyLongP) {
        InvokeData invokeData11 = InvokeData.items.get(11);
        if (invokeData11 == null) {
            try {
                invokeData11 = InvokeData.save(11, InvokeData.invokedynamic(getBootstrap(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                invokeData11 = InvokeData.save(11, null, e);
            }
        }
        try {
            return (String) ((CallSite) invokeData11.get()).getTarget().invokeExact(keyIntL, keyLongP);
        } catch (Throwable t) {
            throw InvokeData.pass(t);
        }
    }

    private static String decryptString11(int keyIntL, long keyLongP) {
        InvokeData invokeData12 = InvokeData.items.get(12);
        if (invokeData12 == null) {
            try {
                invokeData12 = InvokeData.save(12, InvokeData.invokedynamic(getBootstrap(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                invokeData12 = InvokeData.save(12, null, e);
            }
        }
        try {
            return (String) ((CallSite) invokeData12.get()).getTarget().invokeExact(keyIntL, keyLongP);
        } catch (Throwable t) {
            throw InvokeData.pass(t);
        }
    }

    private static String decryptString13(int keyIntL, long keyLongP) {
        InvokeData invokeData14 = InvokeData.items.get(14);
        if (invokeData14 == null) {
            try {
                invokeData14 = InvokeData.save(14, InvokeData.invokedynamic(getBootstrap(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                invokeData14 = InvokeData.save(14, null, e);
            }
        }
        try {
            return (String) ((CallSite) invokeData14.get()).getTarget().invokeExact(keyIntL, keyLongP);
        } catch (Throwable t) {
            throw InvokeData.pass(t);
        }
    }

    private static String decryptString14(int keyIntL, long keyLongP) {
        InvokeData invokeData15 = InvokeData.items.get(15);
        if (invokeData15 == null) {
            try {
                invokeData15 = InvokeData.save(15, InvokeData.invokedynamic(getBootstrap(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                invokeData15 = InvokeData.save(15, null, e);
            }
        }
        try {
            return (String) ((CallSite) invokeData15.get()).getTarget().invokeExact(keyIntL, keyLongP);
        } catch (Throwable t) {
            throw InvokeData.pass(t);
        }
    }

    private static String decryptString15(int keyIntL, long keyLongP) {
        InvokeData invokeData16 = InvokeData.items.get(16);
        if (invokeData16 == null) {
            try {
                invokeData16 = InvokeData.save(16, InvokeData.invokedynamic(getBootstrap(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                invokeData16 = InvokeData.save(16, null, e);
            }
        }
        try {
            return (String) ((CallSite) invokeData16.get()).getTarget().invokeExact(keyIntL, keyLongP);
        } catch (Throwable t) {
            throw InvokeData.pass(t);
        }
    }

    private static String decryptString16(int keyIntL, long keyLongP) {
        InvokeData invokeData17 = InvokeData.items.get(17);
        if (invokeData17 == null) {
            try {
                invokeData17 = InvokeData.save(17, InvokeData.invokedynamic(getBootstrap(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                invokeData17 = InvokeData.save(17, null, e);
            }
        }
        try {
            return (String) ((CallSite) invokeData17.get()).getTarget().invokeExact(keyIntL, keyLongP);
        } catch (Throwable t) {
            throw InvokeData.pass(t);
        }
    }

    private static String decryptString17(int keyIntL, long keyLongP) {
        InvokeData invokeData18 = InvokeData.items.get(18);
        if (invokeData18 == null) {
            try {
                invokeData18 = InvokeData.save(18, InvokeData.invokedynamic(getBootstrap(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                invokeData18 = InvokeData.save(18, null, e);
            }
        }
        try {
            return (String) ((CallSite) invokeData18.get()).getTarget().invokeExact(keyIntL, keyLongP);
        } catch (Throwable t) {
            throw InvokeData.pass(t);
        }
    }

    private static String decryptString18(int keyIntL, long keyLongP) {
        InvokeData invokeData19 = InvokeData.items.get(19);
        if (invokeData19 == null) {
            try {
                invokeData19 = InvokeData.save(19, InvokeData.invokedynamic(getBootstrap(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                invokeData19 = InvokeData.save(19, null, e);
            }
        }
        try {
            return (String) ((CallSite) invokeData19.get()).getTarget().invokeExact(keyIntL, keyLongP);
        } catch (Throwable t) {
            throw InvokeData.pass(t);
        }
    }

    private static String decryptString19(int keyIntL, long keyLongP) {
        InvokeData invokeData20 = InvokeData.items.get(20);
        if (invokeData20 == null) {
            try {
                invokeData20 = InvokeData.save(20, InvokeData.invokedynamic(getBootstrap(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                invokeData20 = InvokeData.save(20, null, e);
            }
        }
        try {
            return (String) ((CallSite) invokeData20.get()).getTarget().invokeExact(keyIntL, keyLongP);
        } catch (Throwable t) {
            throw InvokeData.pass(t);
        }
    }

    private static String decryptString20(int keyIntL, long keyLongP) {
        InvokeData invokeData21 = InvokeData.items.get(21);
        if (invokeData21 == null) {
            try {
                invokeData21 = InvokeData.save(21, InvokeData.invokedynamic(getBootstrap(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                invokeData21 = InvokeData.save(21, null, e);
            }
        }
        try {
            return (String) ((CallSite) invokeData21.get()).getTarget().invokeExact(keyIntL, keyLongP);
        } catch (Throwable t) {
            throw InvokeData.pass(t);
        }
    }

    private static String decryptString21(int keyIntL, long keyLongP) {
        InvokeData invokeData22 = InvokeData.items.get(22);
        if (invokeData22 == null) {
            try {
                invokeData22 = InvokeData.save(22, InvokeData.invokedynamic(getBootstrap(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                invokeData22 = InvokeData.save(22, null, e);
            }
        }
        try {
            return (String) ((CallSite) invokeData22.get()).getTarget().invokeExact(keyIntL, keyLongP);
        } catch (Throwable t) {
            throw InvokeData.pass(t);
        }
    }

    private static String decryptString22(int keyIntL, long keyLongP) {
        InvokeData invokeData23 = InvokeData.items.get(23);
        if (invokeData23 == null) {
            try {
                invokeData23 = InvokeData.save(23, InvokeData.invokedynamic(getBootstrap(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                invokeData23 = InvokeData.save(23, null, e);
            }
        }
        try {
            return (String) ((CallSite) invokeData23.get()).getTarget().invokeExact(keyIntL, keyLongP);
        } catch (Throwable t) {
            throw InvokeData.pass(t);
        }
    }

    private static String decryptString23(int keyIntL, long keyLongP) {
        InvokeData invokeData24 = InvokeData.items.get(24);
        if (invokeData24 == null) {
            try {
                invokeData24 = InvokeData.save(24, InvokeData.invokedynamic(getBootstrap(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                invokeData24 = InvokeData.save(24, null, e);
            }
        }
        try {
            return (String) ((CallSite) invokeData24.get()).getTarget().invokeExact(keyIntL, keyLongP);
        } catch (Throwable t) {
            throw InvokeData.pass(t);
        }
    }

    private static String decryptString24(int keyIntL, long keyLongP) {
        InvokeData invokeData25 = InvokeData.items.get(25);
        if (invokeData25 == null) {
            try {
                invokeData25 = InvokeData.save(25, InvokeData.invokedynamic(getBootstrap(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                invokeData25 = InvokeData.save(25, null, e);
            }
        }
        try {
            return (String) ((CallSite) invokeData25.get()).getTarget().invokeExact(keyIntL, keyLongP);
        } catch (Throwable t) {
            throw InvokeData.pass(t);
        }
    }

    private static String decryptString25(int keyIntL, long keyLongP) {
        InvokeData invokeData26 = InvokeData.items.get(26);
        if (invokeData26 == null) {
            try {
                invokeData26 = InvokeData.save(26, InvokeData.invokedynamic(getBootstrap(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                invokeData26 = InvokeData.save(26, null, e);
            }
        }
        try {
            return (String) ((CallSite) invokeData26.get()).getTarget().invokeExact(keyIntL, keyLongP);
        } catch (Throwable t) {
            throw InvokeData.pass(t);
        }
    }

    private static String decryptString26(int keyIntL, long keyLongP) {
        InvokeData invokeData27 = InvokeData.items.get(27);
        if (invokeData27 == null) {
            try {
                invokeData27 = InvokeData.save(27, InvokeData.invokedynamic(getBootstrap(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                invokeData27 = InvokeData.save(27, null, e);
            }
        }
        try {
            return (String) ((CallSite) invokeData27.get()).getTarget().invokeExact(keyIntL, keyLongP);
        } catch (Throwable t) {
            throw InvokeData.pass(t);
        }
    }

    private static String decryptString27(int keyIntL, long keyLongP) {
        InvokeData invokeData28 = InvokeData.items.get(28);
        if (invokeData28 == null) {
            try {
                invokeData28 = InvokeData.save(28, InvokeData.invokedynamic(getBootstrap(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                invokeData28 = InvokeData.save(28, null, e);
            }
        }
        try {
            return (String) ((CallSite) invokeData28.get()).getTarget().invokeExact(keyIntL, keyLongP);
        } catch (Throwable t) {
            throw InvokeData.pass(t);
        }
    }

    private static String decryptString28(int keyIntL, long keyLongP) {
        InvokeData invokeData29 = InvokeData.items.get(29);
        if (invokeData29 == null) {
            try {
                invokeData29 = InvokeData.save(29, InvokeData.invokedynamic(getBootstrap(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                invokeData29 = InvokeData.save(29, null, e);
            }
        }
        try {
            return (String) ((CallSite) invokeData29.get()).getTarget().invokeExact(keyIntL, keyLongP);
        } catch (Throwable t) {
            throw InvokeData.pass(t);
        }
    }

    private static String decryptString29(int keyIntL, long keyLongP) {
        InvokeData invokeData30 = InvokeData.items.get(30);
        if (invokeData30 == null) {
            try {
                invokeData30 = InvokeData.save(30, InvokeData.invokedynamic(getBootstrap(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                invokeData30 = InvokeData.save(30, null, e);
            }
        }
        try {
            return (String) ((CallSite) invokeData30.get()).getTarget().invokeExact(keyIntL, keyLongP);
        } catch (Throwable t) {
            throw InvokeData.pass(t);
        }
    }

    private static String decryptString30(int keyIntL, long keyLongP) {
        InvokeData invokeData31 = InvokeData.items.get(31);
        if (invokeData31 == null) {
            try {
                invokeData31 = InvokeData.save(31, InvokeData.invokedynamic(getBootstrap(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                invokeData31 = InvokeData.save(31, null, e);
            }
        }
        try {
            return (String) ((CallSite) invokeData31.get()).getTarget().invokeExact(keyIntL, keyLongP);
        } catch (Throwable t) {
            throw InvokeData.pass(t);
        }
    }

    private static String decryptString31(int keyIntL, long keyLongP) {
        InvokeData invokeData32 = InvokeData.items.get(32);
        if (invokeData32 == null) {
            try {
                invokeData32 = InvokeData.save(32, InvokeData.invokedynamic(getBootstrap(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                invokeData32 = InvokeData.save(32, null, e);
            }
        }
        try {
            return (String) ((CallSite) invokeData32.get()).getTarget().invokeExact(keyIntL, keyLongP);
        } catch (Throwable t) {
            throw InvokeData.pass(t);
        }
    }

    private static String decryptString32(int keyIntL, long keyLongP) {
        InvokeData invokeData33 = InvokeData.items.get(33);
        if (invokeData33 == null) {
            try {
                invokeData33 = InvokeData.save(33, InvokeData.invokedynamic(getBootstrap(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                invokeData33 = InvokeData.save(33, null, e);
            }
        }
        try {
            return (String) ((CallSite) invokeData33.get()).getTarget().invokeExact(keyIntL, keyLongP);
        } catch (Throwable t) {
            throw InvokeData.pass(t);
        }
    }

    private static String decryptString33(int keyIntL, long keyLongP) {
        InvokeData invokeData34 = InvokeData.items.get(34);
        if (invokeData34 == null) {
            try {
                invokeData34 = InvokeData.save(34, InvokeData.invokedynamic(getBootstrap(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                invokeData34 = InvokeData.save(34, null, e);
            }
        }
        try {
            return (String) ((CallSite) invokeData34.get()).getTarget().invokeExact(keyIntL, keyLongP);
        } catch (Throwable t) {
            throw InvokeData.pass(t);
        }
    }

    private static String decryptString34(int keyIntL, long keyLongP) {
        InvokeData invokeData35 = InvokeData.items.get(35);
        if (invokeData35 == null) {
            try {
                invokeData35 = InvokeData.save(35, InvokeData.invokedynamic(getBootstrap(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                invokeData35 = InvokeData.save(35, null, e);
            }
        }
        try {
            return (String) ((CallSite) invokeData35.get()).getTarget().invokeExact(keyIntL, keyLongP);
        } catch (Throwable t) {
            throw InvokeData.pass(t);
        }
    }

    private static String decryptString35(int keyIntL, long keyLongP) {
        InvokeData invokeData36 = InvokeData.items.get(36);
        if (invokeData36 == null) {
            try {
                invokeData36 = InvokeData.save(36, InvokeData.invokedynamic(getBootstrap(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                invokeData36 = InvokeData.save(36, null, e);
            }
        }
        try {
            return (String) ((CallSite) invokeData36.get()).getTarget().invokeExact(keyIntL, keyLongP);
        } catch (Throwable t) {
            throw InvokeData.pass(t);
        }
    }

    private static String decryptString36(int keyIntL, long keyLongP) {
        InvokeData invokeData37 = InvokeData.items.get(37);
        if (invokeData37 == null) {
            try {
                invokeData37 = InvokeData.save(37, InvokeData.invokedynamic(getBootstrap(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                invokeData37 = InvokeData.save(37, null, e);
            }
        }
        try {
            return (String) ((CallSite) invokeData37.get()).getTarget().invokeExact(keyIntL, keyLongP);
        } catch (Throwable t) {
            throw InvokeData.pass(t);
        }
    }

    private static String decryptString37(int keyIntL, long keyLongP) {
        InvokeData invokeData38 = InvokeData.items.get(38);
        if (invokeData38 == null) {
            try {
                invokeData38 = InvokeData.save(38, InvokeData.invokedynamic(getBootstrap(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                invokeData38 = InvokeData.save(38, null, e);
            }
        }
        try {
            return (String) ((CallSite) invokeData38.get()).getTarget().invokeExact(keyIntL, keyLongP);
        } catch (Throwable t) {
            throw InvokeData.pass(t);
        }
    }

    private static String decryptString38(int keyIntL, long keyLongP) {
        InvokeData invokeData39 = InvokeData.items.get(39);
        if (invokeData39 == null) {
            try {
                invokeData39 = InvokeData.save(39, InvokeData.invokedynamic(getBootstrap(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                invokeData39 = InvokeData.save(39, null, e);
            }
        }
        try {
            return (String) ((CallSite) invokeData39.get()).getTarget().invokeExact(keyIntL, keyLongP);
        } catch (Throwable t) {
            throw InvokeData.pass(t);
        }
    }

    private static String decryptString39(int keyIntL, long keyLongP) {
        InvokeData invokeData40 = InvokeData.items.get(40);
        if (invokeData40 == null) {
            try {
                invokeData40 = InvokeData.save(40, InvokeData.invokedynamic(getBootstrap(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                invokeData40 = InvokeData.save(40, null, e);
            }
        }
        try {
            return (String) ((CallSite) invokeData40.get()).getTarget().invokeExact(keyIntL, keyLongP);
        } catch (Throwable t) {
            throw InvokeData.pass(t);
        }
    }

    private static String decryptString40(int keyIntL, long keyLongP) {
        InvokeData invokeData41 = InvokeData.items.get(41);
        if (invokeData41 == null) {
            try {
                invokeData41 = InvokeData.save(41, InvokeData.invokedynamic(getBootstrap(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                invokeData41 = InvokeData.save(41, null, e);
            }
        }
        try {
            return (String) ((CallSite) invokeData41.get()).getTarget().invokeExact(keyIntL, keyLongP);
        } catch (Throwable t) {
            throw InvokeData.pass(t);
        }
    }

    private static String decryptString41(int keyIntL, long keyLongP) {
        InvokeData invokeData42 = InvokeData.items.get(42);
        if (invokeData42 == null) {
            try {
                invokeData42 = InvokeData.save(42, InvokeData.invokedynamic(getBootstrap(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                invokeData42 = InvokeData.save(42, null, e);
            }
        }
        try {
            return (String) ((CallSite) invokeData42.get()).getTarget().invokeExact(keyIntL, keyLongP);
        } catch (Throwable t) {
            throw InvokeData.pass(t);
        }
    }

}
