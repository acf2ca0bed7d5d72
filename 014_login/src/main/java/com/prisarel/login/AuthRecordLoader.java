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

public class AuthRecordLoader extends AbstractDatabaseLoader {
    private static long passwordPathKeyMask;
    private static int secondUuidTrimLength;
    private static long keySeed;
    private static int dataFolderIndex;
    private static int uuidSuffixChar;
    private static long secondAccountColumnKeyMask;
    private static int convertedSeparatorIndexMask;
    private static int secondUuidSuffixChar;
    private static String[] encodedStrings;
    private static long remoteStorageNameKey;
    private static long fileStorageNameKey;
    private static int remoteStorage;
    private static int preferUuidPathIndex;
    private boolean preferUuid = AuthRecordLoader.preferUuidDefault != 0;
    private static int storageTypeDefaultIndex;
    private static long storageTypeDefaultKeyMask;
    private static int fileStorage;
    private static int databaseFileIndexMask;
    private static long connectionFlagPropertyKey;
    private static int decodedCount;
    private static int databasePathIndex;
    private static long portPathKeyMask;
    private static int databaseFileIndex;
    private static long dataFolderKey;
    private static int storageTypePathIndex;
    private static long loaderLabelKey;
    private static int unsupportedSeparatorIndex;
    private static int uuidTrimLength;
    private static int secondUuidSuffixOffset;
    private static long uuidColumnKeyMask;
    private static String[] decodedStrings;
    private static int nameColumnIndex;
    private static int fileStorageNameIndex;
    private static long unsupportedMessageKeyMask;
    private static int userPathIndex;
    private static long storageTypePathKey;
    private static int connectionFlagPathIndexMask;
    private static int uuidSuffixOffset;
    private static long loaderNameKey;
    private static int uuidTrimStart;
    private static long connectionFlagPropertyKeyMask;
    private static long secondAccountColumnKey;
    private static long hostPathKey;
    private static long databaseFileKey;
    private static int portPathIndex;
    private static long hashDelimiterKey;
    private static long hashColumnKey;
    private static int unsupportedMessageIndex;
    private static int saltPart;
    private static long uuidColumnKey;
    private static long databasePathKey;
    private static int convertedPrefixIndex;
    private static long convertedPrefixKey;
    private static int hasHashColumnIndex;
    private static int secondUuidTrimStart;
    private static int passwordPart;
    private static long keptPrefixKey;
    private static int preferUuidPathIndexMask;
    private static long databasePathKeyMask;
    private static int secondUuidColumnIndexMask;
    private static long secondUuidColumnKey;
    private static int hashColumnIndex;
    private static long loaderNameKeyMask;
    private static int convertedSeparatorIndex;
    private static int hostPathIndex;
    private static int noStorageType;
    private static int loaderNameIndex = (0 >>> 73 | 0 << ~73 + 1) & ~0;
    private static int connectionFlagPathIndex;
    private static long storageTypePathKeyMask;
    private static int uuidColumnIndex;
    private static int loaderLabelIndex;
    private static long hostPathKeyMask;
    private static long passwordPathKey;
    private static int defaultPort;
    private static long userPathKey;
    private static int connectionFlagPropertyIndex;
    private static long convertiblePrefixKey;
    private static long keptPrefixKeyMask;
    private static int remoteStorageNameIndexMask;
    private static int hashDelimiterIndex;
    private static long unsupportedMessageKey;
    private static int nameColumnIndexMask;
    private static long hasHashColumnKey;
    private static long nameColumnKey;
    private static long storageTypeDefaultKey;
    private static long unsupportedSeparatorKey;
    private static int keptPrefixIndex;
    private static long hasHashColumnKeyMask;
    private static int secondAccountColumnIndex;
    private static int remoteStorageNameIndex;
    private static long convertedSeparatorKey;
    private static long connectionFlagPathKey;
    private static int preferUuidDefault;
    private static long portPathKey;
    private static int convertiblePrefixIndex;
    private static int passwordPathIndex;
    private static int secondUuidColumnIndex;
    private static int encodedCount;
    private static long preferUuidPathKey;

    static {
        loaderNameKey = Long.reverse(4087947689647618488L);
        loaderNameKeyMask = Long.reverse(8935141660703064064L);
        loaderLabelIndex = (1 >>> 32 | 1 << -32) & ~0;
        loaderLabelKey = Long.reverse(4952638818102753720L);
        preferUuidDefault = Integer.reverse(0);
        dataFolderIndex = 536870912 >>> 124 | 536870912 << -124;
        dataFolderKey = Long.reverse(4952638818102753720L);
        storageTypePathIndex = 3145728 >>> 212 | 3145728 << -212;
        storageTypePathKey = Long.reverse(4087947689647618488L);
        storageTypePathKeyMask = Long.reverse(8935141660703064064L);
        storageTypeDefaultIndex = Integer.reverse(536870912);
        storageTypeDefaultKey = Long.reverse(4087947689647618488L);
        storageTypeDefaultKeyMask = Long.reverse(8935141660703064064L);
        noStorageType = Integer.reverse(-1);
        fileStorageNameIndex = Integer.reverse(-1610612736);
        fileStorageNameKey = Long.reverse(4952638818102753720L);
        fileStorage = Integer.reverse(0);
        remoteStorageNameIndex = Integer.reverse(1610612736);
        remoteStorageNameIndexMask = Integer.reverse(-1);
        remoteStorageNameKey = Long.reverse(4952638818102753720L);
        remoteStorage = Integer.reverse(Integer.MIN_VALUE);
        databaseFileIndex = (229376 >>> 47 | 229376 << ~47 + 1) & ~0;
        databaseFileIndexMask = -1 >>> 15 | -1 << ~15 + 1;
        databaseFileKey = Long.reverse(4952638818102753720L);
        portPathIndex = Integer.reverse(268435456);
        portPathKey = Long.reverse(4087947689647618488L);
        portPathKeyMask = Long.reverse(8935141660703064064L);
        defaultPort = Integer.reverse(1462763520);
        hostPathIndex = (9437184 >>> 116 | 9437184 << -116) & ~0;
        hostPathKey = Long.reverse(4087947689647618488L);
        hostPathKeyMask = Long.reverse(8935141660703064064L);
        databasePathIndex = Integer.reverse(1342177280);
        databasePathKey = Long.reverse(4087947689647618488L);
        databasePathKeyMask = Long.reverse(8935141660703064064L);
        userPathIndex = Integer.reverse(-805306368);
        userPathKey = Long.reverse(4952638818102753720L);
        passwordPathIndex = Integer.reverse(805306368);
        passwordPathKey = Long.reverse(4087947689647618488L);
        passwordPathKeyMask = Long.reverse(8935141660703064064L);
        connectionFlagPathIndex = Integer.reverse(-1342177280);
        connectionFlagPathIndexMask = Integer.reverse(-1);
        connectionFlagPathKey = Long.reverse(4952638818102753720L);
        connectionFlagPropertyIndex = Integer.reverse(1879048192);
        connectionFlagPropertyKey = Long.reverse(4087947689647618488L);
        connectionFlagPropertyKeyMask = Long.reverse(8935141660703064064L);
        preferUuidPathIndex = Integer.reverse(-268435456);
        preferUuidPathIndexMask = (-1 >>> 56 | -1 << ~56 + 1) & ~0;
        preferUuidPathKey = Long.reverse(4952638818102753720L);
        nameColumnIndex = Integer.reverse(134217728);
        nameColumnIndexMask = Integer.reverse(-1);
        nameColumnKey = Long.reverse(4952638818102753720L);
        uuidColumnIndex = (136 >>> 99 | 136 << ~99 + 1) & ~0;
        uuidColumnKey = Long.reverse(4087947689647618488L);
        uuidColumnKeyMask = Long.reverse(8935141660703064064L);
        uuidSuffixOffset = Integer.reverse(Integer.MIN_VALUE);
        uuidSuffixChar = 1879048193 >>> 155 | 1879048193 << ~155 + 1;
        uuidTrimStart = Integer.reverse(0);
        uuidTrimLength = (512 >>> 137 | 512 << ~137 + 1) & ~0;
        secondAccountColumnIndex = (4608 >>> 72 | 4608 << -72) & ~0;
        secondAccountColumnKey = Long.reverse(4087947689647618488L);
        secondAccountColumnKeyMask = Long.reverse(8935141660703064064L);
        secondUuidColumnIndex = (318767104 >>> 216 | 318767104 << ~216 + 1) & ~0;
        secondUuidColumnIndexMask = Integer.reverse(-1);
        secondUuidColumnKey = Long.reverse(4952638818102753720L);
        secondUuidSuffixOffset = Integer.reverse(Integer.MIN_VALUE);
        secondUuidSuffixChar = (-1207959552 >>> 26 | -1207959552 << ~26 + 1) & ~0;
        secondUuidTrimStart = Integer.reverse(0);
        secondUuidTrimLength = Integer.reverse(Integer.MIN_VALUE);
        hasHashColumnIndex = (1280 >>> 166 | 1280 << -166) & ~0;
        hasHashColumnKey = Long.reverse(4087947689647618488L);
        hasHashColumnKeyMask = Long.reverse(8935141660703064064L);
        hashColumnIndex = 2688 >>> 71 | 2688 << -71;
        hashColumnKey = Long.reverse(4952638818102753720L);
        keptPrefixIndex = 23068672 >>> 20 | 23068672 << -20;
        keptPrefixKey = Long.reverse(4087947689647618488L);
        keptPrefixKeyMask = Long.reverse(8935141660703064064L);
        convertiblePrefixIndex = Integer.reverse(-402653184);
        convertiblePrefixKey = Long.reverse(4952638818102753720L);
        hashDelimiterIndex = (12582912 >>> 51 | 12582912 << ~51 + 1) & ~0;
        hashDelimiterKey = Long.reverse(4952638818102753720L);
        saltPart = 16 >>> 227 | 16 << -227;
        passwordPart = Integer.reverse(-1073741824);
        convertedPrefixIndex = (52428800 >>> 181 | 52428800 << -181) & ~0;
        convertedPrefixKey = Long.reverse(4952638818102753720L);
        convertedSeparatorIndex = Integer.reverse(1476395008);
        convertedSeparatorIndexMask = Integer.reverse(-1);
        convertedSeparatorKey = Long.reverse(4952638818102753720L);
        unsupportedMessageIndex = (3538944 >>> 17 | 3538944 << ~17 + 1) & ~0;
        unsupportedMessageKey = Long.reverse(4087947689647618488L);
        unsupportedMessageKeyMask = Long.reverse(8935141660703064064L);
        unsupportedSeparatorIndex = (224 >>> 67 | 224 << ~67 + 1) & ~0;
        unsupportedSeparatorKey = Long.reverse(4952638818102753720L);
        decodedCount = Integer.reverse(-1207959552);
        encodedCount = Integer.reverse(-1207959552);
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        initStrings();
    }

    @Override
    protected void readRecord(ResultSet rs) throws SQLException {
        playerName = rs.getString(decryptSite0(nameColumnIndex & nameColumnIndexMask, nameColumnKey));
        String uuidString = rs.getString(decryptSite1(uuidColumnIndex, uuidColumnKey ^ uuidColumnKeyMask));
        if (!uuidString.isEmpty() && uuidString.charAt(uuidString.length() - uuidSuffixOffset) == uuidSuffixChar) {
            uuidString = uuidString.substring(uuidTrimStart, uuidString.length() - uuidTrimLength);
        }
        UUID uuid = UuidHelper.parseUuid(uuidString);

        boolean secondAccount = rs.getBoolean(decryptSite2(secondAccountColumnIndex,
                secondAccountColumnKey ^ secondAccountColumnKeyMask));
        String uuidString2 = rs.getString(decryptSite3(secondUuidColumnIndex & secondUuidColumnIndexMask,
                secondUuidColumnKey));
        if (uuidString2 != null && !uuidString2.isEmpty()
                && uuidString2.charAt(uuidString2.length() - secondUuidSuffixOffset) == secondUuidSuffixChar) {
            uuidString2 = uuidString2.substring(secondUuidTrimStart, uuidString2.length() - secondUuidTrimLength);
        }
        UUID uuid2 = secondAccount ? UuidHelper.parseUuid(uuidString2) : null;

        String hash = rs.getBoolean(decryptSite4(hasHashColumnIndex, hasHashColumnKey ^ hasHashColumnKeyMask))
                ? rs.getString(decryptSite5(hashColumnIndex, hashColumnKey)) : null;
        if (hash != null && !hash.startsWith(decryptSite6(keptPrefixIndex, keptPrefixKey ^ keptPrefixKeyMask))) {
            if (hash.startsWith(decryptSite7(convertiblePrefixIndex, convertiblePrefixKey))) {
                // Reorders the stored hash parts into the format used by this plugin
                String[] parts = hash.split(decryptSite10(hashDelimiterIndex, hashDelimiterKey));
                String salt = parts[saltPart];
                String password = parts[passwordPart];
                hash = decryptSite11(convertedPrefixIndex, convertedPrefixKey) + password
                        + decryptSite12(convertedSeparatorIndex & convertedSeparatorIndexMask, convertedSeparatorKey)
                        + salt;
            } else {
                ErrorLogger.log(decryptSite8(unsupportedMessageIndex, unsupportedMessageKey ^ unsupportedMessageKeyMask)
                        + source.getName() + decryptSite9(unsupportedSeparatorIndex, unsupportedSeparatorKey) + hash);
                return;
            }
        }

        if (preferUuid) {
            if (secondAccount && uuid2 != null) {
                uuid = uuid2;
            }
        }
        if (secondAccount) {
            importLinkedAccount(playerName, hash, null, uuid, uuid2);
        } else {
            importAccount(playerName, hash, null, uuid);
        }
    }

    @Override
    protected void configure(CheckerFactory checker) {
        String dataType = checker.getStringOrDefault(
                decryptSite13(storageTypePathIndex, storageTypePathKey ^ storageTypePathKeyMask),
                decryptSite14(storageTypeDefaultIndex, storageTypeDefaultKey ^ storageTypeDefaultKeyMask))
                .toUpperCase(Locale.ENGLISH);
        int storage = noStorageType;
        switch (dataType.hashCode()) {
            case -1841605620:
                if (dataType.equals(decryptSite15(fileStorageNameIndex, fileStorageNameKey))) {
                    storage = fileStorage;
                }
                break;
            case 73844866:
                if (dataType.equals(decryptSite16(remoteStorageNameIndex & remoteStorageNameIndexMask,
                        remoteStorageNameKey))) {
                    storage = remoteStorage;
                }
                break;
            default:
                break;
        }
        switch (storage) {
            case 0:
                {
                    File sqliteFile = new File(getDataFile(),
                            decryptSite17(databaseFileIndex & databaseFileIndexMask, databaseFileKey));
                    DatabaseConnection = YamlDataSourceFactory.create(RuntimeGuard, sqliteFile, new Properties());
                    break;
                }
            case 1:
                {
                    int dbPort = checker.getInt(decryptSite18(portPathIndex, portPathKey ^ portPathKeyMask),
                            defaultPort);
                    String dbHost = checker.getString(decryptSite19(hostPathIndex, hostPathKey ^ hostPathKeyMask));
                    String dbName = checker.getString(decryptSite20(databasePathIndex,
                            databasePathKey ^ databasePathKeyMask));
                    String dbUser = checker.getString(decryptSite21(userPathIndex, userPathKey));
                    String dbPass = checker.getString(decryptSite22(passwordPathIndex,
                            passwordPathKey ^ passwordPathKeyMask));
                    boolean dbUseSSL = checker.multiArgCompletions(decryptSite23(
                            connectionFlagPathIndex & connectionFlagPathIndexMask, connectionFlagPathKey));
                    Properties properties = new Properties();
                    properties.put(decryptSite24(connectionFlagPropertyIndex,
                            connectionFlagPropertyKey ^ connectionFlagPropertyKeyMask), Boolean.toString(dbUseSSL));
                    ConnectionConfig config = ConnectionConfig.create(dbHost, dbPort, dbName, dbUser, dbPass,
                            properties);
                    DatabaseConnection = SqlDataSourceFactory.createWithoutConsumer(RuntimeGuard, config);
                    break;
                }
            default:
                break;
        }
        preferUuid = checker.multiArgCompletions(decryptSite25(preferUuidPathIndex & preferUuidPathIndexMask,
                preferUuidPathKey));
    }

    public AuthRecordLoader(PluginContext context) {
        super(context, RequestOptions.DEFAULT, decryptSite26(loaderNameIndex, loaderNameKey ^ loaderNameKeyMask),
                decryptSite27(loaderLabelIndex, loaderLabelKey));
    }

    private static void initStrings() {
        try {
            AuthRecordLoader.keySeed = 2133804296405441820L;
            long keyValue = AuthRecordLoader.keySeed ^ 0x8f676c8f5537209eL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] k = new byte[8];
            k[0] = (byte) (keyValue >>> 56);
            for (int i = 1; i < 8; i++) {
                k[i] = (byte) (keyValue << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(k)), new IvParameterSpec(new byte[8]));
            int loops = 1;
            for (int i = 0; i < loops; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 107, 69);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 107, 67);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 107, 70);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 107, 65);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 107, 69);
                        encodedStrings[5] = StringDecoder7.B("", (byte) 107, 66);
                        encodedStrings[6] = StringDecoder7.F("", (byte) 107, 70);
                        encodedStrings[7] = StringDecoder7.C("", (byte) 107, 67);
                        encodedStrings[8] = StringDecoder7.F("", (byte) 107, 70);
                        encodedStrings[9] = StringDecoder7.B("", (byte) 107, 66);
                        encodedStrings[10] = StringDecoder7.C("", (byte) 107, 67);
                        encodedStrings[11] = StringDecoder7.F("", (byte) 107, 70);
                        encodedStrings[12] = StringDecoder7.B("", (byte) 107, 66);
                        encodedStrings[13] = StringDecoder7.D("", (byte) 107, 68);
                        encodedStrings[14] = StringDecoder7.B("", (byte) 107, 66);
                        encodedStrings[15] = StringDecoder7.E("", (byte) 107, 69);
                        encodedStrings[16] = StringDecoder7.E("", (byte) 107, 69);
                        encodedStrings[17] = StringDecoder7.F("", (byte) 107, 70);
                        encodedStrings[18] = StringDecoder7.D("", (byte) 107, 68);
                        encodedStrings[19] = StringDecoder7.C("", (byte) 107, 67);
                        encodedStrings[20] = StringDecoder7.E("", (byte) 107, 69);
                        encodedStrings[21] = StringDecoder7.C("", (byte) 107, 67);
                        encodedStrings[22] = StringDecoder7.C("", (byte) 107, 67);
                        encodedStrings[23] = StringDecoder7.F("", (byte) 107, 70);
                        encodedStrings[24] = StringDecoder7.B("", (byte) 107, 66);
                        encodedStrings[25] = StringDecoder7.A("", (byte) 107, 65);
                        encodedStrings[26] = StringDecoder7.F("", (byte) 107, 70);
                        encodedStrings[27] = StringDecoder7.C("", (byte) 107, 67);
                        encodedStrings[28] = StringDecoder7.C("", (byte) 107, 67);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 107, 67);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 107, 68);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 107, 69);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 107, 70);
                        encodedStrings[4] = StringDecoder7.F("", (byte) 107, 70);
                        encodedStrings[5] = StringDecoder7.E("", (byte) 107, 69);
                        encodedStrings[6] = StringDecoder7.C("", (byte) 107, 67);
                        encodedStrings[7] = StringDecoder7.D("", (byte) 107, 68);
                        encodedStrings[8] = StringDecoder7.A("", (byte) 107, 65);
                        encodedStrings[9] = StringDecoder7.B("", (byte) 107, 66);
                        encodedStrings[10] = StringDecoder7.F("", (byte) 107, 70);
                        encodedStrings[11] = StringDecoder7.C("", (byte) 107, 67);
                        encodedStrings[12] = StringDecoder7.D("", (byte) 107, 68);
                        encodedStrings[13] = StringDecoder7.E("", (byte) 107, 69);
                        encodedStrings[14] = StringDecoder7.B("", (byte) 107, 66);
                        encodedStrings[15] = StringDecoder7.D("", (byte) 107, 68);
                        encodedStrings[16] = StringDecoder7.F("", (byte) 107, 70);
                        encodedStrings[17] = StringDecoder7.B("", (byte) 107, 66);
                        encodedStrings[18] = StringDecoder7.C("", (byte) 107, 67);
                        encodedStrings[19] = StringDecoder7.E("", (byte) 107, 69);
                        encodedStrings[20] = StringDecoder7.D("", (byte) 107, 68);
                        encodedStrings[21] = StringDecoder7.F("", (byte) 107, 70);
                        encodedStrings[22] = StringDecoder7.D("", (byte) 107, 68);
                        encodedStrings[23] = StringDecoder7.E("", (byte) 107, 69);
                        encodedStrings[24] = StringDecoder7.E("", (byte) 107, 69);
                        encodedStrings[25] = StringDecoder7.F("", (byte) 107, 70);
                        encodedStrings[26] = StringDecoder7.E("", (byte) 107, 69);
                        encodedStrings[27] = StringDecoder7.C("", (byte) 107, 67);
                        encodedStrings[28] = StringDecoder7.C("", (byte) 107, 67);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 107, 66);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 107, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    @Override
    protected File getDataFile() {
        if (RuntimeGuard.getHandler().getMode() == LoaderMode.EXTERNAL) {
            return new File(RuntimeGuard.getJarFile().getParentFile().getParentFile(),
                    decryptSite28(dataFolderIndex, dataFolderKey));
        }
        return super.getDataFile();
    }

    // Looked up by name from the call-site bootstrap; decrypts and caches a pooled string
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyValue = key ^ 0x3eL ^ 0x8f676c8f5537209eL;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 118, 69));
            }
            byte[] k = new byte[8];
            k[0] = (byte) (keyValue >>> 56);
            for (int i = 1; i < 8; i++) {
                k[i] = (byte) (keyValue << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(k)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private static Object bootstrap(MethodHandles.Lookup lkp, String name, MethodType type) {
        try {
            return new MutableCallSite(lkp.findStatic(AuthRecordLoader.class,
                    new String(new byte[] {97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 117, 69),
                            AuthRecordLoader.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 117, 69) + name
                    + StringDecoder7.D("", (byte) 117, 68) + type.toString(), e);
        }
    }

    private static String decryptSite0(int index, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(0);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decryptSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage link = CallSiteLinkage.cells.get(1);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(AuthRecordLoader.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                link = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) link.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] types = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, types);
    }

    private static MethodType decryptSiteType() {
        Class<?>[] types = { int.class, long.class };
        return MethodType.methodType(String.class, types);
    }

    private static String decryptSite1(int index, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(2);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decryptSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decryptSite2(int index, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(3);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decryptSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decryptSite3(int index, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(4);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decryptSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decryptSite4(int index, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(5);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decryptSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decryptSite5(int index, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(6);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decryptSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decryptSite6(int index, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(7);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decryptSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decryptSite7(int index, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(8);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decryptSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decryptSite8(int index, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(9);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decryptSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decryptSite9(int index, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(10);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decryptSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decryptSite10(int index, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(11);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decryptSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decryptSite11(int index, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(12);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decryptSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decryptSite12(int index, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(13);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decryptSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decryptSite13(int index, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(14);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decryptSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decryptSite14(int index, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(15);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decryptSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decryptSite15(int index, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(16);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decryptSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decryptSite16(int index, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(17);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decryptSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decryptSite17(int index, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(18);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decryptSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decryptSite18(int index, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(19);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decryptSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decryptSite19(int index, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(20);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decryptSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decryptSite20(int index, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(21);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decryptSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decryptSite21(int index, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(22);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decryptSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decryptSite22(int index, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(23);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(23, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decryptSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decryptSite23(int index, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(24);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(24, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decryptSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decryptSite24(int index, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(25);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(25, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decryptSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decryptSite25(int index, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(26);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(26, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decryptSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decryptSite26(int index, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(27);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(27, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decryptSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decryptSite27(int index, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(28);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(28, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decryptSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decryptSite28(int index, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(29);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(29, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decryptSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(30);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) return (LinkageError) failure.getCause();
            LinkageError error = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) error = new IllegalAccessError(failure.getMessage());
            if (failure instanceof NoSuchMethodException) error = new NoSuchMethodError(failure.getMessage());
            if (failure instanceof NoSuchFieldException) error = new NoSuchFieldError(failure.getMessage());
            error.initCause(failure.getCause() == null ? failure : failure.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
