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
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DatabaseStorage extends AbstractRowLoader {
    private static long fileSqlDriverKeyMask;
    private static int propertiesOptionIndex;
    private static int noTypeCase;
    private static int noServerCase;
    private static int propertiesDefaultIndex;
    private static long propertiesDefaultKey;
    private static long usernameOptionKey;
    private static long onlineUuidColumnKey;
    private static int addressDefaultIndex;
    private static int databaseDefaultIndex;
    private static int pairKeyPosition;
    private static long secondArgKey;
    private static int fileSqlTypeNameIndex;
    private static int pooledServerNameIndex;
    private static long standardServerNameKeyMask;
    private static int unsupportedMessageIndexMask;
    private static int fileSqlDriverIndex;
    private static int passwordSearchIndex;
    private static long pooledTypeNameKey;
    private static int standardTypeNameIndex;
    private static int standardServerCase;
    private static int lastLoginColumnIndex;
    private static long fileSqlDriverKey;
    private static int typeOptionIndex;
    private static int propertiesMarker;
    private static long pooledServerNameKey;
    private static int entrySeparatorIndex;
    private static int propertiesOptionIndexMask;
    private static long reflectiveTypeNameKey;
    private static int simpleTypeCase;
    private static int reflectiveFileIndex;
    private static int passwordColumnIndex;
    private static long passwordDefaultKey;
    private static long keySeed;
    private static long reflectiveFileKey;
    private static long fileSqlTypeNameKeyMask;
    private static int standardTypeCase;
    private static long reflectiveDriverKey;
    private static int databaseDefaultIndexMask;
    private static int reflectiveDriverIndex;
    private static int secondArgIndex;
    private static long typeOptionKeyMask;
    private static long addressDefaultKeyMask;
    private static int fileSqlFileIndex;
    private static long pairSeparatorKey;
    private static long nameColumnKey;
    private static String[] encryptedStrings;
    private static long standardTypeNameKeyMask;
    private static int firstArgIndex = 0 >>> 223 | 0 << ~223 + 1;
    private static long reflectiveFileKeyMask;
    private static int passwordReplacementIndexMask;
    private static long addressOptionKey;
    private static long usernameDefaultKey;
    private static int saltColumnIndex;
    private static int simpleTypeNameIndex;
    private static long offlineUuidColumnKey;
    private static long databaseOptionKey;
    private static String[] decryptedStrings;
    private static long standardTypeNameKey;
    private static long simpleTypeNameKeyMask;
    private static long fileSqlTypeNameKey;
    private static int offlineUuidColumnIndex;
    private static int encryptedCount;
    private static long passwordReplacementKey;
    private static long entrySeparatorKeyMask;
    private static long unsupportedMessageKey;
    private static long pairSeparatorKeyMask;
    private static long databaseDefaultKey;
    private static int pairValuePosition;
    private static int propertiesMarkerPosition;
    private static long addressDefaultKey;
    private static int pooledTypeCase;
    private static long typeDefaultKeyMask;
    private static int passwordReplacementIndex;
    private static int decryptedCount;
    private static int onlineUuidColumnIndex;
    private static int reflectiveDriverIndexMask;
    private static long passwordDefaultKeyMask;
    private static int usernameOptionIndex;
    private static long reflectiveTypeNameKeyMask;
    private static long propertiesOptionKey;
    private static int propertiesStart;
    private static int pairLength;
    private static long pooledServerNameKeyMask;
    private static long entrySeparatorKey;
    private static long saltColumnKey;
    private static int passwordOptionIndex;
    private static long usernameOptionKeyMask;
    private static long fileSqlFileKey;
    private static int pooledTypeNameIndex;
    private static long databaseOptionKeyMask;
    private static int addressOptionIndex;
    private static int reflectiveTypeCase;
    private static long simpleServerNameKey;
    private static long firstArgKey = Long.reverse(3717937616200239856L);
    private static int unsupportedMessageIndex;
    private static int passwordDefaultIndex;
    private static long passwordOptionKey;
    private static long saltColumnKeyMask;
    private static long nameColumnKeyMask;
    private static int usernameDefaultIndex;
    private static int simpleServerCase;
    private static long passwordColumnKeyMask;
    private static int simpleServerNameIndex;
    private static int passwordSearchIndexMask;
    private static long typeDefaultKey;
    private static int pairSeparatorIndex;
    private static int reflectiveTypeNameIndex;
    private static long secondArgKeyMask;
    private static long passwordSearchKey;
    private static int nameColumnIndex;
    private static int pooledServerCase;
    private static long passwordColumnKey;
    private static long typeOptionKey;
    private static long simpleTypeNameKey;
    private static int simpleServerNameIndexMask;
    private static long pooledTypeNameKeyMask;
    private static int standardServerNameIndex;
    private static long lastLoginColumnKey;
    private static int typeDefaultIndex;
    private static int propertiesMinLength;
    private static long standardServerNameKey;
    private static int fileSqlTypeCase;
    private static int onlineUuidColumnIndexMask;
    private static int databaseOptionIndex;

    static {
        secondArgIndex = 65536 >>> 80 | 65536 << ~80 + 1;
        secondArgKey = Long.reverse(-7811277429868229904L);
        secondArgKeyMask = Long.reverse(-6917529027641081856L);
        typeOptionIndex = Integer.reverse(1073741824);
        typeOptionKey = Long.reverse(-7811277429868229904L);
        typeOptionKeyMask = Long.reverse(-6917529027641081856L);
        typeDefaultIndex = Integer.reverse(-1073741824);
        typeDefaultKey = Long.reverse(-7811277429868229904L);
        typeDefaultKeyMask = Long.reverse(-6917529027641081856L);
        noTypeCase = Integer.reverse(-1);
        reflectiveTypeNameIndex = 1073741824 >>> 60 | 1073741824 << ~60 + 1;
        reflectiveTypeNameKey = Long.reverse(-7811277429868229904L);
        reflectiveTypeNameKeyMask = Long.reverse(-6917529027641081856L);
        reflectiveTypeCase = 0 >>> 43 | 0 << ~43 + 1;
        fileSqlTypeNameIndex = Integer.reverse(-1610612736);
        fileSqlTypeNameKey = Long.reverse(-7811277429868229904L);
        fileSqlTypeNameKeyMask = Long.reverse(-6917529027641081856L);
        fileSqlTypeCase = 4194304 >>> 182 | 4194304 << -182;
        pooledTypeNameIndex = Integer.reverse(1610612736);
        pooledTypeNameKey = Long.reverse(-7811277429868229904L);
        pooledTypeNameKeyMask = Long.reverse(-6917529027641081856L);
        pooledTypeCase = Integer.reverse(1073741824);
        standardTypeNameIndex = Integer.reverse(-536870912);
        standardTypeNameKey = Long.reverse(-7811277429868229904L);
        standardTypeNameKeyMask = Long.reverse(-6917529027641081856L);
        standardTypeCase = Integer.reverse(-1073741824);
        simpleTypeNameIndex = (16 >>> 33 | 16 << -33) & ~0;
        simpleTypeNameKey = Long.reverse(-7811277429868229904L);
        simpleTypeNameKeyMask = Long.reverse(-6917529027641081856L);
        simpleTypeCase = (67108864 >>> 24 | 67108864 << ~24 + 1) & ~0;
        reflectiveDriverIndex = Integer.reverse(-1879048192);
        reflectiveDriverIndexMask = (-1 >>> 239 | -1 << -239) & ~0;
        reflectiveDriverKey = Long.reverse(3717937616200239856L);
        reflectiveFileIndex = Integer.reverse(1342177280);
        reflectiveFileKey = Long.reverse(-7811277429868229904L);
        reflectiveFileKeyMask = Long.reverse(-6917529027641081856L);
        fileSqlDriverIndex = Integer.reverse(-805306368);
        fileSqlDriverKey = Long.reverse(-7811277429868229904L);
        fileSqlDriverKeyMask = Long.reverse(-6917529027641081856L);
        fileSqlFileIndex = 192 >>> 68 | 192 << ~68 + 1;
        fileSqlFileKey = Long.reverse(3717937616200239856L);
        addressOptionIndex = 6656 >>> 105 | 6656 << ~105 + 1;
        addressOptionKey = Long.reverse(3717937616200239856L);
        addressDefaultIndex = 28672 >>> 43 | 28672 << ~43 + 1;
        addressDefaultKey = Long.reverse(-7811277429868229904L);
        addressDefaultKeyMask = Long.reverse(-6917529027641081856L);
        databaseOptionIndex = Integer.reverse(-268435456);
        databaseOptionKey = Long.reverse(-7811277429868229904L);
        databaseOptionKeyMask = Long.reverse(-6917529027641081856L);
        databaseDefaultIndex = Integer.reverse(134217728);
        databaseDefaultIndexMask = (-1 >>> 9 | -1 << ~9 + 1) & ~0;
        databaseDefaultKey = Long.reverse(3717937616200239856L);
        usernameOptionIndex = Integer.reverse(-2013265920);
        usernameOptionKey = Long.reverse(-7811277429868229904L);
        usernameOptionKeyMask = Long.reverse(-6917529027641081856L);
        usernameDefaultIndex = Integer.reverse(1207959552);
        usernameDefaultKey = Long.reverse(3717937616200239856L);
        passwordOptionIndex = (311296 >>> 14 | 311296 << ~14 + 1) & ~0;
        passwordOptionKey = Long.reverse(3717937616200239856L);
        passwordDefaultIndex = Integer.reverse(671088640);
        passwordDefaultKey = Long.reverse(-7811277429868229904L);
        passwordDefaultKeyMask = Long.reverse(-6917529027641081856L);
        propertiesOptionIndex = Integer.reverse(-1476395008);
        propertiesOptionIndexMask = Integer.reverse(-1);
        propertiesOptionKey = Long.reverse(3717937616200239856L);
        propertiesDefaultIndex = Integer.reverse(1744830464);
        propertiesDefaultKey = Long.reverse(3717937616200239856L);
        propertiesMinLength = (65536 >>> 111 | 65536 << ~111 + 1) & ~0;
        propertiesMarkerPosition = (0 >>> 216 | 0 << -216) & ~0;
        propertiesMarker = Integer.reverse(-67108864);
        propertiesStart = Integer.reverse(Integer.MIN_VALUE);
        entrySeparatorIndex = Integer.reverse(-402653184);
        entrySeparatorKey = Long.reverse(-7811277429868229904L);
        entrySeparatorKeyMask = Long.reverse(-6917529027641081856L);
        pairSeparatorIndex = 24576 >>> 74 | 24576 << -74;
        pairSeparatorKey = Long.reverse(-7811277429868229904L);
        pairSeparatorKeyMask = Long.reverse(-6917529027641081856L);
        pairLength = (16 >>> 227 | 16 << ~227 + 1) & ~0;
        pairKeyPosition = 0 >>> 197 | 0 << ~197 + 1;
        pairValuePosition = Integer.reverse(Integer.MIN_VALUE);
        noServerCase = -1 >>> 240 | -1 << ~240 + 1;
        standardServerNameIndex = Integer.reverse(-1744830464);
        standardServerNameKey = Long.reverse(-7811277429868229904L);
        standardServerNameKeyMask = Long.reverse(-6917529027641081856L);
        standardServerCase = Integer.reverse(0);
        pooledServerNameIndex = Integer.reverse(1476395008);
        pooledServerNameKey = Long.reverse(-7811277429868229904L);
        pooledServerNameKeyMask = Long.reverse(-6917529027641081856L);
        pooledServerCase = 8388608 >>> 215 | 8388608 << ~215 + 1;
        simpleServerNameIndex = Integer.reverse(-671088640);
        simpleServerNameIndexMask = -1 >>> 88 | -1 << ~88 + 1;
        simpleServerNameKey = Long.reverse(3717937616200239856L);
        simpleServerCase = 16384 >>> 205 | 16384 << -205;
        unsupportedMessageIndex = (7 >>> 254 | 7 << ~254 + 1) & ~0;
        unsupportedMessageIndexMask = Integer.reverse(-1);
        unsupportedMessageKey = Long.reverse(3717937616200239856L);
        nameColumnIndex = (59392 >>> 235 | 59392 << ~235 + 1) & ~0;
        nameColumnKey = Long.reverse(-7811277429868229904L);
        nameColumnKeyMask = Long.reverse(-6917529027641081856L);
        passwordColumnIndex = (-2147483641 >>> 158 | -2147483641 << ~158 + 1) & ~0;
        passwordColumnKey = Long.reverse(-7811277429868229904L);
        passwordColumnKeyMask = Long.reverse(-6917529027641081856L);
        saltColumnIndex = Integer.reverse(-134217728);
        saltColumnKey = Long.reverse(-7811277429868229904L);
        saltColumnKeyMask = Long.reverse(-6917529027641081856L);
        lastLoginColumnIndex = 8 >>> 62 | 8 << -62;
        lastLoginColumnKey = Long.reverse(3717937616200239856L);
        onlineUuidColumnIndex = 69206016 >>> 181 | 69206016 << ~181 + 1;
        onlineUuidColumnIndexMask = -1 >>> 15 | -1 << ~15 + 1;
        onlineUuidColumnKey = Long.reverse(3717937616200239856L);
        offlineUuidColumnIndex = Integer.reverse(1140850688);
        offlineUuidColumnKey = Long.reverse(3717937616200239856L);
        passwordSearchIndex = Integer.reverse(-1006632960);
        passwordSearchIndexMask = -1 >>> 94 | -1 << ~94 + 1;
        passwordSearchKey = Long.reverse(3717937616200239856L);
        passwordReplacementIndex = (147456 >>> 172 | 147456 << ~172 + 1) & ~0;
        passwordReplacementIndexMask = Integer.reverse(-1);
        passwordReplacementKey = Long.reverse(3717937616200239856L);
        decryptedCount = (9472 >>> 200 | 9472 << ~200 + 1) & ~0;
        encryptedCount = (592 >>> 4 | 592 << -4) & ~0;
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        loadStrings();
    }

    // Bootstrap method that links a call site to a static method of this class.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(DatabaseStorage.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("",
                    (byte) 2, 68), DatabaseStorage.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("",
                    (byte) 2, 67) + name + StringDecoder7.A("", (byte) 2, 65) + type.toString(), e);
        }
    }

    public DatabaseStorage(PluginContext context) {
        super(context, StorageKind.DATABASE,
                decryptSite0(firstArgIndex, firstArgKey), decryptSite1(secondArgIndex, secondArgKey ^ secondArgKeyMask));
    }

    // Fills the encrypted string table.
    private static void loadStrings() {
        try {
            DatabaseStorage.keySeed = 1103862928016349641L;
            long key = DatabaseStorage.keySeed ^ 0x3ee5c3c7689bcd02L;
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
                        encryptedStrings[0] = StringDecoder7.C("",
                                (byte) 27, 67);
                        encryptedStrings[1] = StringDecoder7.E("",
                                (byte) 27, 69);
                        encryptedStrings[2] = StringDecoder7.B("",
                                (byte) 27, 66);
                        encryptedStrings[3] = StringDecoder7.D("",
                                (byte) 27, 68);
                        encryptedStrings[4] = StringDecoder7.C("",
                                (byte) 27, 67);
                        encryptedStrings[5] = StringDecoder7.E("",
                                (byte) 27, 69);
                        encryptedStrings[6] = StringDecoder7.A("",
                                (byte) 27, 65);
                        encryptedStrings[7] = StringDecoder7.F("",
                                (byte) 27, 70);
                        encryptedStrings[8] = StringDecoder7.E("",
                                (byte) 27, 69);
                        encryptedStrings[9] = StringDecoder7.B("",
                                (byte) 27, 66);
                        encryptedStrings[10] = StringDecoder7.B("",
                                (byte) 27, 66);
                        encryptedStrings[11] = StringDecoder7.B("",
                                (byte) 27, 66);
                        encryptedStrings[12] = StringDecoder7.B("",
                                (byte) 27, 66);
                        encryptedStrings[13] = StringDecoder7.E("",
                                (byte) 27, 69);
                        encryptedStrings[14] = StringDecoder7.D("",
                                (byte) 27, 68);
                        encryptedStrings[15] = StringDecoder7.B("",
                                (byte) 27, 66);
                        encryptedStrings[16] = StringDecoder7.A("",
                                (byte) 27, 65);
                        encryptedStrings[17] = StringDecoder7.B("",
                                (byte) 27, 66);
                        encryptedStrings[18] = StringDecoder7.B("",
                                (byte) 27, 66);
                        encryptedStrings[19] = StringDecoder7.C("",
                                (byte) 27, 67);
                        encryptedStrings[20] = StringDecoder7.D("",
                                (byte) 27, 68);
                        encryptedStrings[21] = StringDecoder7.E("",
                                (byte) 27, 69);
                        encryptedStrings[22] = StringDecoder7.A("",
                                (byte) 27, 65);
                        encryptedStrings[23] = StringDecoder7.D("",
                                (byte) 27, 68);
                        encryptedStrings[24] = StringDecoder7.E("",
                                (byte) 27, 69);
                        encryptedStrings[25] = StringDecoder7.F("",
                                (byte) 27, 70);
                        encryptedStrings[26] = StringDecoder7.C("",
                                (byte) 27, 67);
                        encryptedStrings[27] = StringDecoder7.A("",
                                (byte) 27, 65);
                        encryptedStrings[28] = StringDecoder7.F("",
                                (byte) 27, 70);
                        encryptedStrings[29] = StringDecoder7.D("",
                                (byte) 27, 68);
                        encryptedStrings[30] = StringDecoder7.B("",
                                (byte) 27, 66);
                        encryptedStrings[31] = StringDecoder7.E("",
                                (byte) 27, 69);
                        encryptedStrings[32] = StringDecoder7.A("",
                                (byte) 27, 65);
                        encryptedStrings[33] = StringDecoder7.E("",
                                (byte) 27, 69);
                        encryptedStrings[34] = StringDecoder7.B("",
                                (byte) 27, 66);
                        encryptedStrings[35] = StringDecoder7.F("",
                                (byte) 27, 70);
                        encryptedStrings[36] = StringDecoder7.D("",
                                (byte) 27, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("",
                                (byte) 27, 70);
                        encryptedStrings[1] = StringDecoder7.E("",
                                (byte) 27, 69);
                        encryptedStrings[2] = StringDecoder7.E("",
                                (byte) 27, 69);
                        encryptedStrings[3] = StringDecoder7.B("",
                                (byte) 27, 66);
                        encryptedStrings[4] = StringDecoder7.D("",
                                (byte) 27, 68);
                        encryptedStrings[5] = StringDecoder7.A("",
                                (byte) 27, 65);
                        encryptedStrings[6] = StringDecoder7.F("",
                                (byte) 27, 70);
                        encryptedStrings[7] = StringDecoder7.B("",
                                (byte) 27, 66);
                        encryptedStrings[8] = StringDecoder7.C("",
                                (byte) 27, 67);
                        encryptedStrings[9] = StringDecoder7.E("",
                                (byte) 27, 69);
                        encryptedStrings[10] = StringDecoder7.E("",
                                (byte) 27, 69);
                        encryptedStrings[11] = StringDecoder7.F("",
                                (byte) 27, 70);
                        encryptedStrings[12] = StringDecoder7.F("",
                                (byte) 27, 70);
                        encryptedStrings[13] = StringDecoder7.E("",
                                (byte) 27, 69);
                        encryptedStrings[14] = StringDecoder7.B("",
                                (byte) 27, 66);
                        encryptedStrings[15] = StringDecoder7.F("",
                                (byte) 27, 70);
                        encryptedStrings[16] = StringDecoder7.D("",
                                (byte) 27, 68);
                        encryptedStrings[17] = StringDecoder7.E("",
                                (byte) 27, 69);
                        encryptedStrings[18] = StringDecoder7.E("",
                                (byte) 27, 69);
                        encryptedStrings[19] = StringDecoder7.B("",
                                (byte) 27, 66);
                        encryptedStrings[20] = StringDecoder7.C("",
                                (byte) 27, 67);
                        encryptedStrings[21] = StringDecoder7.C("",
                                (byte) 27, 67);
                        encryptedStrings[22] = StringDecoder7.A("",
                                (byte) 27, 65);
                        encryptedStrings[23] = StringDecoder7.D("",
                                (byte) 27, 68);
                        encryptedStrings[24] = StringDecoder7.C("",
                                (byte) 27, 67);
                        encryptedStrings[25] = StringDecoder7.D("",
                                (byte) 27, 68);
                        encryptedStrings[26] = StringDecoder7.B("",
                                (byte) 27, 66);
                        encryptedStrings[27] = StringDecoder7.D("",
                                (byte) 27, 68);
                        encryptedStrings[28] = StringDecoder7.A("",
                                (byte) 27, 65);
                        encryptedStrings[29] = StringDecoder7.A("",
                                (byte) 27, 65);
                        encryptedStrings[30] = StringDecoder7.B("",
                                (byte) 27, 66);
                        encryptedStrings[31] = StringDecoder7.E("",
                                (byte) 27, 69);
                        encryptedStrings[32] = StringDecoder7.C("",
                                (byte) 27, 67);
                        encryptedStrings[33] = StringDecoder7.C("",
                                (byte) 27, 67);
                        encryptedStrings[34] = StringDecoder7.F("",
                                (byte) 27, 70);
                        encryptedStrings[35] = StringDecoder7.E("",
                                (byte) 27, 69);
                        encryptedStrings[36] = StringDecoder7.D("",
                                (byte) 27, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("",
                                (byte) 27, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("",
                                (byte) 27, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    protected File getDataFile() {
        return new File(RuntimeGuard.getDataFolder().getParentFile(), LoginPlugin.getStorageFileName().toLowerCase(Locale.ENGLISH));
    }

    @Override
    protected void applyConfig(FileBackedStore store) {
        String type = store.getString(decryptSite2(typeOptionIndex, typeOptionKey ^ typeOptionKeyMask), decryptSite3(typeDefaultIndex, typeDefaultKey ^ typeDefaultKeyMask))
                .toLowerCase(Locale.ROOT);
        int typeCase = DatabaseStorage.noTypeCase;
        switch (type.hashCode()) {
            case -2105481388:
                if (type.equals(decryptSite4(simpleTypeNameIndex, simpleTypeNameKey ^ simpleTypeNameKeyMask))) {
                    typeCase = simpleTypeCase;
                }
                break;
            case -894935028:
                if (type.equals(decryptSite5(fileSqlTypeNameIndex, fileSqlTypeNameKey ^ fileSqlTypeNameKeyMask))) {
                    typeCase = fileSqlTypeCase;
                }
                break;
            case 3274:
                if (type.equals(decryptSite6(reflectiveTypeNameIndex, reflectiveTypeNameKey ^ reflectiveTypeNameKeyMask))) {
                    typeCase = reflectiveTypeCase;
                }
                break;
            case 104382626:
                if (type.equals(decryptSite7(pooledTypeNameIndex, pooledTypeNameKey ^ pooledTypeNameKeyMask))) {
                    typeCase = pooledTypeCase;
                }
                break;
            case 839186932:
                if (type.equals(decryptSite8(standardTypeNameIndex, standardTypeNameKey ^ standardTypeNameKeyMask))) {
                    typeCase = standardTypeCase;
                }
                break;
            default:
                break;
        }
        switch (typeCase) {
            case 0:
                driverName = decryptSite9(reflectiveDriverIndex & reflectiveDriverIndexMask, reflectiveDriverKey);
                databaseConn = ReflectiveConnectionFactory.create(RuntimeGuard, DatabaseDialect.EMBEDDED,
                        new File(store.getFile().getParentFile(), decryptSite10(reflectiveFileIndex, reflectiveFileKey ^ reflectiveFileKeyMask)),
                        new Properties());
                break;
            case 1:
                driverName = decryptSite11(fileSqlDriverIndex, fileSqlDriverKey ^ fileSqlDriverKeyMask);
                databaseConn = FileSqlDatabase.create(RuntimeGuard,
                        new File(store.getFile().getParentFile(), decryptSite12(fileSqlFileIndex, fileSqlFileKey)),
                        new Properties());
                break;
            case 2:
            case 3:
            case 4:
                {
                    String address = store.getString(decryptSite13(addressOptionIndex, addressOptionKey), decryptSite14(addressDefaultIndex, addressDefaultKey ^ addressDefaultKeyMask));
                    String databaseName = store.getString(decryptSite15(databaseOptionIndex, databaseOptionKey ^ databaseOptionKeyMask), decryptSite16(databaseDefaultIndex & databaseDefaultIndexMask, databaseDefaultKey));
                    String username = store.getString(decryptSite17(usernameOptionIndex, usernameOptionKey ^ usernameOptionKeyMask), decryptSite18(usernameDefaultIndex, usernameDefaultKey));
                    String password = store.getString(decryptSite19(passwordOptionIndex, passwordOptionKey), decryptSite20(passwordDefaultIndex, passwordDefaultKey ^ passwordDefaultKeyMask));
                    Properties properties = new Properties();
                    String propertiesString = store.getString(decryptSite21(propertiesOptionIndex & propertiesOptionIndexMask, propertiesOptionKey), decryptSite22(propertiesDefaultIndex, propertiesDefaultKey));
                    if (propertiesString.length() >= propertiesMinLength && propertiesString.charAt(propertiesMarkerPosition) == propertiesMarker) {
                        for (String prop : propertiesString.substring(propertiesStart).split(decryptSite23(entrySeparatorIndex, entrySeparatorKey ^ entrySeparatorKeyMask))) {
                            String[] keyValue = prop.split(decryptSite24(pairSeparatorIndex, pairSeparatorKey ^ pairSeparatorKeyMask));
                            if (keyValue.length == pairLength) {
                                properties.put(keyValue[pairKeyPosition], keyValue[pairValuePosition]);
                            }
                        }
                    }

                    int serverCase = DatabaseStorage.noServerCase;
                    switch (type.hashCode()) {
                        case -2105481388:
                            if (type.equals(decryptSite25(simpleServerNameIndex & simpleServerNameIndexMask, simpleServerNameKey))) {
                                serverCase = simpleServerCase;
                            }
                            break;
                        case 104382626:
                            if (type.equals(decryptSite26(pooledServerNameIndex, pooledServerNameKey ^ pooledServerNameKeyMask))) {
                                serverCase = pooledServerCase;
                            }
                            break;
                        case 839186932:
                            if (type.equals(decryptSite27(standardServerNameIndex, standardServerNameKey ^ standardServerNameKeyMask))) {
                                serverCase = standardServerCase;
                            }
                            break;
                        default:
                            break;
                    }
                    switch (serverCase) {
                        case 0:
                            databaseConn = SqlStorageFactory.create(RuntimeGuard, ConnectionInfo.parse(
                                    address,
                                    password,
                                    databaseName,
                                    username,
                                    properties,
                                    DatabaseType2.STANDARD.getId()
                            ));
                            return;
                        case 1:
                            databaseConn = HikariDataSourceProvider.createWithoutConsumer(RuntimeGuard, ConnectionInfo.parse(
                                    address,
                                    password,
                                    databaseName,
                                    username,
                                    properties,
                                    DatabaseType2.POOLED.getId()
                            ));
                            return;
                        case 2:
                            databaseConn = DataSourceSettings.createSimple(RuntimeGuard, ConnectionInfo.parse(
                                    address,
                                    password,
                                    databaseName,
                                    username,
                                    properties,
                                    DatabaseType2.SIMPLE.getId()
                            ));
                            return;
                        default:
                            return;
                    }
                }
            default:
                throw new UnsupportedOperationException(decryptSite28(unsupportedMessageIndex & unsupportedMessageIndexMask, unsupportedMessageKey) + type);
        }
    }

    @Override
    protected void readRecord(ResultSet rs) throws SQLException {
        userName = rs.getString(decryptSite29(nameColumnIndex, nameColumnKey ^ nameColumnKeyMask));
        String hashedPassword = rs.getString(decryptSite30(passwordColumnIndex, passwordColumnKey ^ passwordColumnKeyMask));
        String saltedPassword = rs.getString(decryptSite31(saltColumnIndex, saltColumnKey ^ saltColumnKeyMask));
        long lastLogin = rs.getLong(decryptSite32(lastLoginColumnIndex, lastLoginColumnKey));
        UUID onlineUuid = UuidHelper.parseUuid(rs.getString(decryptSite33(onlineUuidColumnIndex & onlineUuidColumnIndexMask, onlineUuidColumnKey)));
        UUID offlineUuid = UuidHelper.parseUuid(rs.getString(decryptSite34(offlineUuidColumnIndex, offlineUuidColumnKey)));
        if (hashedPassword != null) {
            hashedPassword = hashedPassword.replace(decryptSite35(passwordSearchIndex & passwordSearchIndexMask, passwordSearchKey), decryptSite36(passwordReplacementIndex & passwordReplacementIndexMask, passwordReplacementKey));
        }
        Consumer<AccountProfile2> data = p -> p.setTimes(lastLogin, lastLogin);
        if (offlineUuid != null) {
            addAccount(userName, hashedPassword, saltedPassword, onlineUuid, offlineUuid, data);
        } else {
            addAccount(userName, hashedPassword, saltedPassword, onlineUuid, data);
        }
    }

    // Decrypts the string table entry at the given index once and caches it.
    private static String a(int textId, long attrKey) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long charKey = attrKey ^ 5L ^ 0x3ee5c3c7689bcd02L;
        if (DatabaseStorage.decryptedStrings[textId] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("",
                        (byte) 72, 68));
            }
            byte[] chiperByte = new byte[8];
            chiperByte[0] = (byte) (int) (charKey >>> 56);
            for (int i = 1; i < 8; i++) {
                chiperByte[i] = (byte) (int) (charKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(chiperByte)), new IvParameterSpec(new byte[8]));
            DatabaseStorage.decryptedStrings[textId] = new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encryptedStrings[textId])), StandardCharsets.UTF_8);
        }
        return DatabaseStorage.decryptedStrings[textId];
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptSite0(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(DatabaseStorage.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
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

    private static String decryptSite1(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite2(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite3(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite4(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite5(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite6(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite7(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite8(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite9(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite10(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite11(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite12(int index, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite13(int index, long key) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite14(int index, long key) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite15(int index, long key) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite16(int index, long key) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite17(int index, long key) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite18(int index, long key) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite19(int index, long key) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite20(int index, long key) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite21(int index, long key) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite22(int index, long key) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite23(int index, long key) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite24(int index, long key) {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite25(int index, long key) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite26(int index, long key) {
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite27(int index, long key) {
        Linkage linked = Linkage.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite28(int index, long key) {
        Linkage linked = Linkage.cells.get(29);
        if (linked == null) {
            try {
                linked = Linkage.keep(29, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite29(int index, long key) {
        Linkage linked = Linkage.cells.get(30);
        if (linked == null) {
            try {
                linked = Linkage.keep(30, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite30(int index, long key) {
        Linkage linked = Linkage.cells.get(31);
        if (linked == null) {
            try {
                linked = Linkage.keep(31, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite31(int index, long key) {
        Linkage linked = Linkage.cells.get(32);
        if (linked == null) {
            try {
                linked = Linkage.keep(32, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite32(int index, long key) {
        Linkage linked = Linkage.cells.get(33);
        if (linked == null) {
            try {
                linked = Linkage.keep(33, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite33(int index, long key) {
        Linkage linked = Linkage.cells.get(34);
        if (linked == null) {
            try {
                linked = Linkage.keep(34, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite34(int index, long key) {
        Linkage linked = Linkage.cells.get(35);
        if (linked == null) {
            try {
                linked = Linkage.keep(35, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite35(int index, long key) {
        Linkage linked = Linkage.cells.get(36);
        if (linked == null) {
            try {
                linked = Linkage.keep(36, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite36(int index, long key) {
        Linkage linked = Linkage.cells.get(37);
        if (linked == null) {
            try {
                linked = Linkage.keep(37, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(37, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites and handles, one cell per site.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(38);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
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
