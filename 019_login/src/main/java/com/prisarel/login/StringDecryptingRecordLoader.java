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
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class StringDecryptingRecordLoader extends RecordLoaderBase {

    private static int site0IndexMask = (-1 >>> 213 | -1 << ~213 + 1) & ~0;
    private static int site29Index = 8 >>> 31 | 8 << -31;
    private static int site30IndexMask = (-1 >>> 24 | -1 << ~24 + 1) & ~0;
    private static String[] decryptedStrings;
    private static int site0Index = Integer.reverse(-1744830464);
    private static long site25Key = Long.reverse(2177989548143051804L);
    private static long site17Key = Long.reverse(-7333612864863435748L);
    private static int firstArgumentPart = 6291456 >>> 85 | 6291456 << ~85 + 1;
    private static long site37Key = Long.reverse(-7333612864863435748L);
    private static int site1IndexMask = -1 >>> 223 | -1 << -223;
    private static long site33Key = Long.reverse(-7333612864863435748L);
    private static int site14Index = Integer.reverse(-469762048);
    private static long site10Key = Long.reverse(2177989548143051804L);
    private static int site7Case = Integer.reverse(-1073741824);
    private static long site9Key = Long.reverse(2177989548143051804L);
    private static long site24KeyMask = Long.reverse(-8935141660703064064L);
    private static int site24Index = (184549376 >>> 184 | 184549376 << ~184 + 1) & ~0;
    private static int site11Case = (0 >>> 200 | 0 << -200) & ~0;
    private static long site10KeyMask = Long.reverse(-8935141660703064064L);
    private static long site38Key = Long.reverse(2177989548143051804L);
    private static int site29IndexMask = Integer.reverse(-1);
    private static int formatArgumentCount = Integer.reverse(1073741824);
    private static int unknownHashType = Integer.reverse(-1);
    private static int site10Index = Integer.reverse(603979776);
    private static int site20Index = Integer.reverse(1610612736);
    private static int site20Case = (536870912 >>> 124 | 536870912 << -124) & ~0;
    private static int site38Index = Integer.reverse(0);
    private static long site20Key = Long.reverse(-7333612864863435748L);
    private static int site35IndexMask = (-1 >>> 119 | -1 << -119) & ~0;
    private static int site16Index = Integer.reverse(-1073741824);
    private static long site15KeyMask = Long.reverse(-8935141660703064064L);
    private static long site32KeyMask = Long.reverse(-8935141660703064064L);
    private static long site18Key = Long.reverse(-7333612864863435748L);
    private static long site34Key = Long.reverse(-7333612864863435748L);
    private static int site33Index = 41943040 >>> 149 | 41943040 << ~149 + 1;
    private static long site36KeyMask = Long.reverse(-8935141660703064064L);
    private static long site26KeyMask = Long.reverse(-8935141660703064064L);
    private static long site5Key = Long.reverse(-7333612864863435748L);
    private static int unknownStorageType = Integer.reverse(-1);
    private static int site21IndexMask = -1 >>> 154 | -1 << -154;
    private static int site10Case = Integer.reverse(536870912);
    private static int site27IndexMask = -1 >>> 35 | -1 << ~35 + 1;
    private static int expectedPartCount = Integer.reverse(536870912);
    private static int site7IndexMask = Integer.reverse(-1);
    private static int site21Case = 6144 >>> 235 | 6144 << ~235 + 1;
    private static long site1Key = Long.reverse(-7333612864863435748L);
    private static long site31Key = Long.reverse(-7333612864863435748L);
    private static long site39Key = Long.reverse(2177989548143051804L);
    private static int site13Index = Integer.reverse(1677721600);
    private static int plainHashLength = Integer.reverse(33554432);
    private static int site21Index = Integer.reverse(-536870912);
    private static long site11KeyMask = Long.reverse(-8935141660703064064L);
    private static int site7Index = Integer.reverse(-1006632960);
    private static int typePart = (8 >>> 131 | 8 << -131) & ~0;
    private static int site1Index = 26624 >>> 234 | 26624 << ~234 + 1;
    private static int site25Index = (1572864 >>> 49 | 1572864 << -49) & ~0;
    private static int secondArgumentPart = 2 >>> 96 | 2 << ~96 + 1;
    private static int partThreshold = 512 >>> 169 | 512 << ~169 + 1;
    private static long site8Key = Long.reverse(-7333612864863435748L);
    private static long site35Key = Long.reverse(-7333612864863435748L);
    private static int site35Index = 84 >>> 66 | 84 << -66;
    private static long site26Key = Long.reverse(2177989548143051804L);
    private static int site26Index = Integer.reverse(-1342177280);
    private static int site11Index = Integer.reverse(67108864);
    private static int site13IndexMask = -1 >>> 26 | -1 << ~26 + 1;
    private static long site25KeyMask = Long.reverse(-8935141660703064064L);
    private static long site19Key = Long.reverse(2177989548143051804L);
    private static int site18Case = Integer.reverse(536870912);
    private static long site6Key = Long.reverse(-7333612864863435748L);
    private static long site22Key = Long.reverse(-7333612864863435748L);
    private static int site15Index = 32 >>> 164 | 32 << -164;
    private static int site27Index = 3584 >>> 168 | 3584 << ~168 + 1;
    private static int encryptedCount = 1280 >>> 5 | 1280 << ~5 + 1;
    private static int site36Index = Integer.reverse(1744830464);
    private static long site2Key = Long.reverse(2177989548143051804L);
    private static int site23Index = Integer.reverse(1342177280);
    private static int site2Index = 13824 >>> 201 | 13824 << -201;
    private static int site35Case = 0 >>> 115 | 0 << ~115 + 1;
    private static int site6Index = Integer.reverse(-134217728);
    private static int unknownRemoteType = Integer.reverse(-1);
    private static long site19KeyMask = Long.reverse(-8935141660703064064L);
    private static long site23Key = Long.reverse(-7333612864863435748L);
    private static long site28KeyMask = Long.reverse(-8935141660703064064L);
    private static int site12Index = (1212416 >>> 143 | 1212416 << -143) & ~0;
    private static int site17Index = Integer.reverse(-1610612736);
    private static int site8Case = Integer.reverse(1073741824);
    private static long site36Key = Long.reverse(2177989548143051804L);
    private static long site30Key = Long.reverse(-7333612864863435748L);
    private static int site28Index = Integer.reverse(-268435456);
    private static int site18Index = 536870912 >>> 58 | 536870912 << ~58 + 1;
    private static long site21Key = Long.reverse(-7333612864863435748L);
    private static long site16Key = Long.reverse(2177989548143051804L);
    private static long site7Key = Long.reverse(-7333612864863435748L);
    private static int site31Index = Integer.reverse(1207959552);
    private static int site22Index = Integer.reverse(-1879048192);
    private static int site34Case = (128 >>> 38 | 128 << -38) & ~0;
    private static int site37Index = Integer.reverse(402653184);
    private static long site12Key = Long.reverse(2177989548143051804L);
    private static int site33IndexMask = -1 >>> 105 | -1 << -105;
    private static int portLimit = Integer.reverse(-65536);
    private static long site32Key = Long.reverse(2177989548143051804L);
    private static int secondArgumentSlot = 8 >>> 35 | 8 << ~35 + 1;
    private static int site3Index = Integer.reverse(939524096);
    private static long site16KeyMask = Long.reverse(-8935141660703064064L);
    private static long site13Key = Long.reverse(-7333612864863435748L);
    private static int site32Index = Integer.reverse(-939524096);
    private static int firstArgumentSlot = Integer.reverse(0);
    private static long site39KeyMask = Long.reverse(-8935141660703064064L);
    private static long site29Key = Long.reverse(-7333612864863435748L);
    private static long site2KeyMask = Long.reverse(-8935141660703064064L);
    private static long site15Key = Long.reverse(2177989548143051804L);
    private static long site3Key = Long.reverse(2177989548143051804L);
    private static int site39Index = Integer.reverse(Integer.MIN_VALUE);
    private static long site38KeyMask = Long.reverse(-8935141660703064064L);
    private static long site0Key = Long.reverse(-7333612864863435748L);
    private static int site19Index = Integer.reverse(536870912);
    private static long site9KeyMask = Long.reverse(-8935141660703064064L);
    private static int site19Case = 0 >>> 85 | 0 << -85;
    private static long site12KeyMask = Long.reverse(-8935141660703064064L);
    private static int site5IndexMask = -1 >>> 72 | -1 << ~72 + 1;
    private static long cipherKeySeed;
    private static long site14Key = Long.reverse(2177989548143051804L);
    private static int site30Index = Integer.reverse(-2013265920);
    private static int site6IndexMask = -1 >>> 13 | -1 << -13;
    private static String[] encryptedStrings;
    private static int site17Case = 4 >>> 194 | 4 << ~194 + 1;
    private static long site28Key = Long.reverse(2177989548143051804L);
    private static int site31IndexMask = Integer.reverse(-1);
    private static int site9Index = 66 >>> 225 | 66 << ~225 + 1;
    private static long site11Key = Long.reverse(2177989548143051804L);
    private static int site4Index = Integer.reverse(-1207959552);
    private static long site14KeyMask = Long.reverse(-8935141660703064064L);
    private static int site5Index = Integer.reverse(2013265920);
    private static int site9Case = (2 >>> 161 | 2 << ~161 + 1) & ~0;
    private static long site4Key = Long.reverse(-7333612864863435748L);
    private static int site34Index = Integer.reverse(-402653184);
    private static long site24Key = Long.reverse(2177989548143051804L);
    private static int decryptedCount = 10 >>> 30 | 10 << ~30 + 1;
    private static long site27Key = Long.reverse(-7333612864863435748L);
    private static int site8Index = 8912896 >>> 178 | 8912896 << ~178 + 1;
    private static int site22IndexMask = (-1 >>> 40 | -1 << -40) & ~0;
    private static int site36Case = Integer.reverse(Integer.MIN_VALUE);
    private static long site3KeyMask = Long.reverse(-8935141660703064064L);

    static {
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initEncryptedStrings();
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String invokedName, MethodType invokedType) {
        try {
            return new MutableCallSite(lookup.findStatic(
                    StringDecryptingRecordLoader.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E(
                            "",
                            (byte) 116,
                            69
                    ), StringDecryptingRecordLoader.class.getClassLoader())
            ).asType(invokedType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D(
                    "",
                    (byte) 116,
                    68
            ) + invokedName + StringDecoder7.B(
                    "",
                    (byte) 116,
                    66
            ) + invokedType.toString(), e);
        }
    }

    public StringDecryptingRecordLoader(PluginContext settings) {
        super(settings, DatabaseDialect.DEFAULT, stringSite38(site38Index, site38Key ^ site38KeyMask),
                stringSite39(site39Index, site39Key ^ site39KeyMask));
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    @Override
    protected void mapRow(ResultSet resultSet) throws SQLException {
        entryName = resultSet.getString(stringSite0(site0Index & site0IndexMask, site0Key));
        String passwordHash = resultSet.getString(stringSite1(site1Index & site1IndexMask, site1Key));
        String extraValue = resultSet.getString(stringSite2(site2Index, site2Key ^ site2KeyMask));
        long firstNumber = resultSet.getLong(stringSite3(site3Index, site3Key ^ site3KeyMask));
        long secondNumber = resultSet.getLong(stringSite4(site4Index, site4Key));
        boolean extended = resultSet.getBoolean(stringSite5(site5Index & site5IndexMask, site5Key));

        Consumer<AuthState> applyNumbers = state -> state.update(secondNumber, firstNumber);
        String[] split = passwordHash.split(stringSite6(site6Index & site6IndexMask, site6Key));
        if (split.length > partThreshold) {
            String type = split[typePart].toUpperCase(Locale.ENGLISH);
            // the known type names are decrypted at run time, so they are matched by hash first
            int hashType = unknownHashType;
            switch (type.hashCode()) {
                case -812585448:
                    if (type.equals(stringSite7(site7Index & site7IndexMask, site7Key))) {
                        hashType = site7Case;
                    }
                    break;
                case -26212441:
                    if (type.equals(stringSite8(site8Index, site8Key))) {
                        hashType = site8Case;
                    }
                    break;
                case -26212436:
                    if (type.equals(stringSite9(site9Index, site9Key ^ site9KeyMask))) {
                        hashType = site9Case;
                    }
                    break;
                case 1615:
                    if (type.equals(stringSite10(site10Index, site10Key ^ site10KeyMask))) {
                        hashType = site10Case;
                    }
                    break;
                case 82060:
                    if (type.equals(stringSite11(site11Index, site11Key ^ site11KeyMask))) {
                        hashType = site11Case;
                    }
                    break;
                default:
                    break;
            }
            switch (hashType) {
                case 0: {
                    if (split.length != expectedPartCount) {
                        throw new IllegalArgumentException(stringSite12(site12Index, site12Key ^ site12KeyMask)
                                + split.length);
                    }
                    String format = stringSite13(site13Index & site13IndexMask, site13Key);
                    Object[] arguments = new Object[formatArgumentCount];
                    arguments[firstArgumentSlot] = split[firstArgumentPart];
                    arguments[secondArgumentSlot] = split[secondArgumentPart];
                    passwordHash = String.format(format, arguments);
                    break;
                }
                case 1:
                case 2:
                case 3:
                case 4:
                    break;
                default:
                    reportUnsupported(entryName, passwordHash, type);
                    return;
            }
        } else {
            if (passwordHash.length() != plainHashLength) {
                reportUnsupported(entryName, passwordHash, null);
                return;
            }
            passwordHash = stringSite14(site14Index, site14Key ^ site14KeyMask) + passwordHash;
        }
        if (extended) addExtendedEntry(entryName, passwordHash, extraValue, null, null, applyNumbers);
        else addEntry(entryName, passwordHash, extraValue, null, applyNumbers);
    }

    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyBits = key ^ 33 ^ 0x72dfdc149f254aa9L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C(
                        "",
                        (byte) 3,
                        67
                ));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (keyBits >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (keyBits << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    @Override
    protected void loadConfigured(ConfigSource dbConfig) {
        String type = dbConfig.getString(stringSite15(site15Index, site15Key ^ site15KeyMask), stringSite16(site16Index, site16Key ^ site16KeyMask)).toUpperCase(Locale.ENGLISH);
        int storageType = unknownStorageType;
        switch (type.hashCode()) {
            case -1841605620:
                if (type.equals(stringSite17(site17Index, site17Key))) {
                    storageType = site17Case;
                }
                break;
            case -1620389036:
                if (type.equals(stringSite18(site18Index, site18Key))) {
                    storageType = site18Case;
                }
                break;
            case 2282:
                if (type.equals(stringSite19(site19Index, site19Key ^ site19KeyMask))) {
                    storageType = site19Case;
                }
                break;
            case 73844866:
                if (type.equals(stringSite20(site20Index, site20Key))) {
                    storageType = site20Case;
                }
                break;
            case 1557169620:
                if (type.equals(stringSite21(site21Index & site21IndexMask, site21Key))) {
                    storageType = site21Case;
                }
                break;
            default:
                break;
        }
        switch (storageType) {
            case 0:
                database = DatabaseFileConnectionFactory.open(
                        context, DialectConstants.FILE_BASED, new File(dbConfig.getFile().getParentFile(), stringSite22(
                                site22Index & site22IndexMask, site22Key
                        )), new Properties(), stringSite23(site23Index, site23Key), null
                );
                break;
            case 1:
                database = JdbcConnectionProvider.connect(
                        context, new File(dbConfig.getFile().getParentFile(), stringSite24(site24Index, site24Key ^ site24KeyMask)), new Properties()
                );
                break;
            case 2:
            case 3:
            case 4: {
                String host = dbConfig.getString(stringSite25(site25Index, site25Key ^ site25KeyMask), stringSite26(site26Index, site26Key ^ site26KeyMask));
                String user = dbConfig.getString(stringSite27(site27Index & site27IndexMask, site27Key), stringSite28(site28Index, site28Key ^ site28KeyMask));
                String pass = dbConfig.getString(stringSite29(site29Index & site29IndexMask, site29Key), stringSite30(site30Index & site30IndexMask, site30Key));
                String db = dbConfig.getStringValue(stringSite31(site31Index & site31IndexMask, site31Key));
                Properties options = new Properties();

                // custom port
                int port = dbConfig.getInt(stringSite32(site32Index, site32Key ^ site32KeyMask));
                if (port > 0 && port < portLimit) host += stringSite33(site33Index & site33IndexMask, site33Key) + port;

                int remoteType = unknownRemoteType;
                switch (type.hashCode()) {
                    case -1620389036:
                        if (type.equals(stringSite34(site34Index, site34Key))) {
                            remoteType = site34Case;
                        }
                        break;
                    case 73844866:
                        if (type.equals(stringSite35(site35Index & site35IndexMask, site35Key))) {
                            remoteType = site35Case;
                        }
                        break;
                    case 1557169620:
                        if (type.equals(stringSite36(site36Index, site36Key ^ site36KeyMask))) {
                            remoteType = site36Case;
                        }
                        break;
                    default:
                        break;
                }
                switch (remoteType) {
                    case 0:
                        database = DatabaseConfigurer.create(
                                context, ConnectionInfo.of(host, db, user, pass, options, ConfigDefaults.STANDARD.value())
                        );
                        return;
                    case 1:
                        database = PooledConnectionSettings.create(
                                context, ConnectionInfo.of(host, db, user, pass, options, ConfigDefaults.POOLED.value())
                        );
                        return;
                    case 2:
                        database = DataSourceConfigurer.create(
                                context, ConnectionInfo.of(host, db, user, pass, options, ConfigDefaults.DATA_SOURCE.value())
                        );
                        return;
                    default:
                        return;
                }
            }
            default:
                throw new IllegalArgumentException(stringSite37(site37Index, site37Key) + type);
        }
    }

    private static void initEncryptedStrings() {
        try {
            // initialize seed for string decryption
            cipherKeySeed = 4044559819995323512L;
            long keyBits = cipherKeySeed ^ 0x72dfdc149f254aa9L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (keyBits >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (keyBits << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int maxStrings = 1;
            for (int j = 0; j < maxStrings; j++) {
                switch (j) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 66, 70);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 66, 69);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 66, 67);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 66, 66);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 66, 67);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 66, 67);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 66, 70);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 66, 68);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 66, 66);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 66, 68);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 66, 67);
                        encryptedStrings[11] = StringDecoder7.E("", (byte) 66, 69);
                        encryptedStrings[12] = StringDecoder7.D("", (byte) 66, 68);
                        encryptedStrings[13] = StringDecoder7.E("", (byte) 66, 69);
                        encryptedStrings[14] = StringDecoder7.E("", (byte) 66, 69);
                        encryptedStrings[15] = StringDecoder7.C("", (byte) 66, 67);
                        encryptedStrings[16] = StringDecoder7.D("", (byte) 66, 68);
                        encryptedStrings[17] = StringDecoder7.F("", (byte) 66, 70);
                        encryptedStrings[18] = StringDecoder7.A("", (byte) 66, 65);
                        encryptedStrings[19] = StringDecoder7.F("", (byte) 66, 70);
                        encryptedStrings[20] = StringDecoder7.D("", (byte) 66, 68);
                        encryptedStrings[21] = StringDecoder7.E("", (byte) 66, 69);
                        encryptedStrings[22] = StringDecoder7.D("", (byte) 66, 68);
                        encryptedStrings[23] = StringDecoder7.C("", (byte) 66, 67);
                        encryptedStrings[24] = StringDecoder7.B("", (byte) 66, 66);
                        encryptedStrings[25] = StringDecoder7.C("", (byte) 66, 67);
                        encryptedStrings[26] = StringDecoder7.B("", (byte) 66, 66);
                        encryptedStrings[27] = StringDecoder7.A("", (byte) 66, 65);
                        encryptedStrings[28] = StringDecoder7.D("", (byte) 66, 68);
                        encryptedStrings[29] = StringDecoder7.F("", (byte) 66, 70);
                        encryptedStrings[30] = StringDecoder7.D("", (byte) 66, 68);
                        encryptedStrings[31] = StringDecoder7.C("", (byte) 66, 67);
                        encryptedStrings[32] = StringDecoder7.E("", (byte) 66, 69);
                        encryptedStrings[33] = StringDecoder7.D("", (byte) 66, 68);
                        encryptedStrings[34] = StringDecoder7.F("", (byte) 66, 70);
                        encryptedStrings[35] = StringDecoder7.C("", (byte) 66, 67);
                        encryptedStrings[36] = StringDecoder7.E("", (byte) 66, 69);
                        encryptedStrings[37] = StringDecoder7.A("", (byte) 66, 65);
                        encryptedStrings[38] = StringDecoder7.B("", (byte) 66, 66);
                        encryptedStrings[39] = StringDecoder7.A("", (byte) 66, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 66, 66);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 66, 69);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 66, 67);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 66, 65);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 66, 65);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 66, 67);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 66, 66);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 66, 66);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 66, 65);
                        encryptedStrings[9] = StringDecoder7.C("", (byte) 66, 67);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 66, 69);
                        encryptedStrings[11] = StringDecoder7.B("", (byte) 66, 66);
                        encryptedStrings[12] = StringDecoder7.F("", (byte) 66, 70);
                        encryptedStrings[13] = StringDecoder7.D("", (byte) 66, 68);
                        encryptedStrings[14] = StringDecoder7.B("", (byte) 66, 66);
                        encryptedStrings[15] = StringDecoder7.B("", (byte) 66, 66);
                        encryptedStrings[16] = StringDecoder7.B("", (byte) 66, 66);
                        encryptedStrings[17] = StringDecoder7.B("", (byte) 66, 66);
                        encryptedStrings[18] = StringDecoder7.C("", (byte) 66, 67);
                        encryptedStrings[19] = StringDecoder7.D("", (byte) 66, 68);
                        encryptedStrings[20] = StringDecoder7.C("", (byte) 66, 67);
                        encryptedStrings[21] = StringDecoder7.C("", (byte) 66, 67);
                        encryptedStrings[22] = StringDecoder7.A("", (byte) 66, 65);
                        encryptedStrings[23] = StringDecoder7.A("", (byte) 66, 65);
                        encryptedStrings[24] = StringDecoder7.E("", (byte) 66, 69);
                        encryptedStrings[25] = StringDecoder7.E("", (byte) 66, 69);
                        encryptedStrings[26] = StringDecoder7.E("", (byte) 66, 69);
                        encryptedStrings[27] = StringDecoder7.E("", (byte) 66, 69);
                        encryptedStrings[28] = StringDecoder7.A("", (byte) 66, 65);
                        encryptedStrings[29] = StringDecoder7.E("", (byte) 66, 69);
                        encryptedStrings[30] = StringDecoder7.F("", (byte) 66, 70);
                        encryptedStrings[31] = StringDecoder7.E("", (byte) 66, 69);
                        encryptedStrings[32] = StringDecoder7.C("", (byte) 66, 67);
                        encryptedStrings[33] = StringDecoder7.E("", (byte) 66, 69);
                        encryptedStrings[34] = StringDecoder7.F("", (byte) 66, 70);
                        encryptedStrings[35] = StringDecoder7.B("", (byte) 66, 66);
                        encryptedStrings[36] = StringDecoder7.D("", (byte) 66, 68);
                        encryptedStrings[37] = StringDecoder7.B("", (byte) 66, 66);
                        encryptedStrings[38] = StringDecoder7.A("", (byte) 66, 65);
                        encryptedStrings[39] = StringDecoder7.E("", (byte) 66, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 66, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 66, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private static String stringSite0(int a, long b) {
        LinkageCache linkageCache = LinkageCache.cells.get(0);
        if (linkageCache == null) {
            try {
                linkageCache = LinkageCache.store(
                        0,
                        LinkageCache.createSite(
                                bootstrapHandle(), MethodHandles.lookup(), "", decryptType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linkageCache = LinkageCache.store(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkageCache.get()).getTarget().invokeExact(a, b);
        } catch (Throwable ex) {
            throw LinkageCache.sneakyThrow(ex);
        }
    }

    private static MethodHandle bootstrapHandle() {
        LinkageCache linkageCache = LinkageCache.cells.get(1);
        if (linkageCache == null) {
            try {
                linkageCache = LinkageCache.store(
                        1,
                        MethodHandles.lookup()
                                .findStatic(
                                        StringDecryptingRecordLoader.class,
                                        "",
                                        bootstrapType()
                                ),
                        null
                );
            } catch (ReflectiveOperationException ex) {
                linkageCache = LinkageCache.store(1, null, LinkageCache.toLinkageError(ex));
            } catch (LinkageError error) {
                linkageCache = LinkageCache.store(1, null, error);
            }
        }
        return (MethodHandle) linkageCache.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(
                Object.class,
                new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class}
        );
    }

    private static MethodType decryptType() {
        return MethodType.methodType(
                String.class,
                new Class<?>[]{int.class, long.class}
        );
    }

    private static String stringSite1(int a, long b) {
        LinkageCache linkageCache = LinkageCache.cells.get(2);
        if (linkageCache == null) {
            try {
                linkageCache = LinkageCache.store(
                        2,
                        LinkageCache.createSite(
                                bootstrapHandle(), MethodHandles.lookup(), "", decryptType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linkageCache = LinkageCache.store(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkageCache.get()).getTarget().invokeExact(a, b);
        } catch (Throwable ex) {
            throw LinkageCache.sneakyThrow(ex);
        }
    }

    private static String stringSite2(int a, long b) {
        LinkageCache linkageCache = LinkageCache.cells.get(3);
        if (linkageCache == null) {
            try {
                linkageCache = LinkageCache.store(
                        3,
                        LinkageCache.createSite(
                                bootstrapHandle(), MethodHandles.lookup(), "", decryptType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linkageCache = LinkageCache.store(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkageCache.get()).getTarget().invokeExact(a, b);
        } catch (Throwable ex) {
            throw LinkageCache.sneakyThrow(ex);
        }
    }

    private static String stringSite3(int a, long b) {
        LinkageCache linkageCache = LinkageCache.cells.get(4);
        if (linkageCache == null) {
            try {
                linkageCache = LinkageCache.store(
                        4,
                        LinkageCache.createSite(
                                bootstrapHandle(), MethodHandles.lookup(), "", decryptType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linkageCache = LinkageCache.store(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkageCache.get()).getTarget().invokeExact(a, b);
        } catch (Throwable ex) {
            throw LinkageCache.sneakyThrow(ex);
        }
    }

    private static String stringSite4(int a, long b) {
        LinkageCache linkageCache = LinkageCache.cells.get(5);
        if (linkageCache == null) {
            try {
                linkageCache = LinkageCache.store(
                        5,
                        LinkageCache.createSite(
                                bootstrapHandle(), MethodHandles.lookup(), "", decryptType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linkageCache = LinkageCache.store(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkageCache.get()).getTarget().invokeExact(a, b);
        } catch (Throwable ex) {
            throw LinkageCache.sneakyThrow(ex);
        }
    }

    private static String stringSite5(int a, long b) {
        LinkageCache linkageCache = LinkageCache.cells.get(6);
        if (linkageCache == null) {
            try {
                linkageCache = LinkageCache.store(
                        6,
                        LinkageCache.createSite(
                                bootstrapHandle(), MethodHandles.lookup(), "", decryptType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linkageCache = LinkageCache.store(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkageCache.get()).getTarget().invokeExact(a, b);
        } catch (Throwable ex) {
            throw LinkageCache.sneakyThrow(ex);
        }
    }

    private static String stringSite6(int a, long b) {
        LinkageCache linkageCache = LinkageCache.cells.get(7);
        if (linkageCache == null) {
            try {
                linkageCache = LinkageCache.store(
                        7,
                        LinkageCache.createSite(
                                bootstrapHandle(), MethodHandles.lookup(), "", decryptType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linkageCache = LinkageCache.store(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkageCache.get()).getTarget().invokeExact(a, b);
        } catch (Throwable ex) {
            throw LinkageCache.sneakyThrow(ex);
        }
    }

    private static String stringSite7(int a, long b) {
        LinkageCache linkageCache = LinkageCache.cells.get(8);
        if (linkageCache == null) {
            try {
                linkageCache = LinkageCache.store(
                        8,
                        LinkageCache.createSite(
                                bootstrapHandle(), MethodHandles.lookup(), "", decryptType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linkageCache = LinkageCache.store(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkageCache.get()).getTarget().invokeExact(a, b);
        } catch (Throwable ex) {
            throw LinkageCache.sneakyThrow(ex);
        }
    }

    private static String stringSite8(int a, long b) {
        LinkageCache linkageCache = LinkageCache.cells.get(9);
        if (linkageCache == null) {
            try {
                linkageCache = LinkageCache.store(
                        9,
                        LinkageCache.createSite(
                                bootstrapHandle(), MethodHandles.lookup(), "", decryptType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linkageCache = LinkageCache.store(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkageCache.get()).getTarget().invokeExact(a, b);
        } catch (Throwable ex) {
            throw LinkageCache.sneakyThrow(ex);
        }
    }

    private static String stringSite9(int a, long b) {
        LinkageCache linkageCache = LinkageCache.cells.get(10);
        if (linkageCache == null) {
            try {
                linkageCache = LinkageCache.store(
                        10,
                        LinkageCache.createSite(
                                bootstrapHandle(), MethodHandles.lookup(), "", decryptType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linkageCache = LinkageCache.store(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkageCache.get()).getTarget().invokeExact(a, b);
        } catch (Throwable ex) {
            throw LinkageCache.sneakyThrow(ex);
        }
    }

    private static String stringSite10(int a, long b) {
        LinkageCache linkageCache = LinkageCache.cells.get(11);
        if (linkageCache == null) {
            try {
                linkageCache = LinkageCache.store(
                        11,
                        LinkageCache.createSite(
                                bootstrapHandle(), MethodHandles.lookup(), "", decryptType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linkageCache = LinkageCache.store(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkageCache.get()).getTarget().invokeExact(a, b);
        } catch (Throwable ex) {
            throw LinkageCache.sneakyThrow(ex);
        }
    }

    private static String stringSite11(int a, long b) {
        LinkageCache linkageCache = LinkageCache.cells.get(12);
        if (linkageCache == null) {
            try {
                linkageCache = LinkageCache.store(
                        12,
                        LinkageCache.createSite(
                                bootstrapHandle(), MethodHandles.lookup(), "", decryptType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linkageCache = LinkageCache.store(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkageCache.get()).getTarget().invokeExact(a, b);
        } catch (Throwable ex) {
            throw LinkageCache.sneakyThrow(ex);
        }
    }

    private static String stringSite12(int a, long b) {
        LinkageCache linkageCache = LinkageCache.cells.get(13);
        if (linkageCache == null) {
            try {
                linkageCache = LinkageCache.store(
                        13,
                        LinkageCache.createSite(
                                bootstrapHandle(), MethodHandles.lookup(), "", decryptType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linkageCache = LinkageCache.store(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkageCache.get()).getTarget().invokeExact(a, b);
        } catch (Throwable ex) {
            throw LinkageCache.sneakyThrow(ex);
        }
    }

    private static String stringSite13(int a, long b) {
        LinkageCache linkageCache = LinkageCache.cells.get(14);
        if (linkageCache == null) {
            try {
                linkageCache = LinkageCache.store(
                        14,
                        LinkageCache.createSite(
                                bootstrapHandle(), MethodHandles.lookup(), "", decryptType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linkageCache = LinkageCache.store(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkageCache.get()).getTarget().invokeExact(a, b);
        } catch (Throwable ex) {
            throw LinkageCache.sneakyThrow(ex);
        }
    }

    private static String stringSite14(int a, long b) {
        LinkageCache linkageCache = LinkageCache.cells.get(15);
        if (linkageCache == null) {
            try {
                linkageCache = LinkageCache.store(
                        15,
                        LinkageCache.createSite(
                                bootstrapHandle(), MethodHandles.lookup(), "", decryptType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linkageCache = LinkageCache.store(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkageCache.get()).getTarget().invokeExact(a, b);
        } catch (Throwable ex) {
            throw LinkageCache.sneakyThrow(ex);
        }
    }

    private static String stringSite15(int a, long b) {
        LinkageCache linkageCache = LinkageCache.cells.get(16);
        if (linkageCache == null) {
            try {
                linkageCache = LinkageCache.store(
                        16,
                        LinkageCache.createSite(
                                bootstrapHandle(), MethodHandles.lookup(), "", decryptType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linkageCache = LinkageCache.store(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkageCache.get()).getTarget().invokeExact(a, b);
        } catch (Throwable ex) {
            throw LinkageCache.sneakyThrow(ex);
        }
    }

    private static String stringSite16(int a, long b) {
        LinkageCache linkageCache = LinkageCache.cells.get(17);
        if (linkageCache == null) {
            try {
                linkageCache = LinkageCache.store(
                        17,
                        LinkageCache.createSite(
                                bootstrapHandle(), MethodHandles.lookup(), "", decryptType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linkageCache = LinkageCache.store(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkageCache.get()).getTarget().invokeExact(a, b);
        } catch (Throwable ex) {
            throw LinkageCache.sneakyThrow(ex);
        }
    }

    private static String stringSite17(int a, long b) {
        LinkageCache linkageCache = LinkageCache.cells.get(18);
        if (linkageCache == null) {
            try {
                linkageCache = LinkageCache.store(
                        18,
                        LinkageCache.createSite(
                                bootstrapHandle(), MethodHandles.lookup(), "", decryptType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linkageCache = LinkageCache.store(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkageCache.get()).getTarget().invokeExact(a, b);
        } catch (Throwable ex) {
            throw LinkageCache.sneakyThrow(ex);
        }
    }

    private static String stringSite18(int a, long b) {
        LinkageCache linkageCache = LinkageCache.cells.get(19);
        if (linkageCache == null) {
            try {
                linkageCache = LinkageCache.store(
                        19,
                        LinkageCache.createSite(
                                bootstrapHandle(), MethodHandles.lookup(), "", decryptType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linkageCache = LinkageCache.store(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkageCache.get()).getTarget().invokeExact(a, b);
        } catch (Throwable ex) {
            throw LinkageCache.sneakyThrow(ex);
        }
    }

    private static String stringSite19(int a, long b) {
        LinkageCache linkageCache = LinkageCache.cells.get(20);
        if (linkageCache == null) {
            try {
                linkageCache = LinkageCache.store(
                        20,
                        LinkageCache.createSite(
                                bootstrapHandle(), MethodHandles.lookup(), "", decryptType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linkageCache = LinkageCache.store(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkageCache.get()).getTarget().invokeExact(a, b);
        } catch (Throwable ex) {
            throw LinkageCache.sneakyThrow(ex);
        }
    }

    private static String stringSite20(int a, long b) {
        LinkageCache linkageCache = LinkageCache.cells.get(21);
        if (linkageCache == null) {
            try {
                linkageCache = LinkageCache.store(
                        21,
                        LinkageCache.createSite(
                                bootstrapHandle(), MethodHandles.lookup(), "", decryptType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linkageCache = LinkageCache.store(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkageCache.get()).getTarget().invokeExact(a, b);
        } catch (Throwable ex) {
            throw LinkageCache.sneakyThrow(ex);
        }
    }

    private static String stringSite21(int a, long b) {
        LinkageCache linkageCache = LinkageCache.cells.get(22);
        if (linkageCache == null) {
            try {
                linkageCache = LinkageCache.store(
                        22,
                        LinkageCache.createSite(
                                bootstrapHandle(), MethodHandles.lookup(), "", decryptType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linkageCache = LinkageCache.store(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkageCache.get()).getTarget().invokeExact(a, b);
        } catch (Throwable ex) {
            throw LinkageCache.sneakyThrow(ex);
        }
    }

    private static String stringSite22(int a, long b) {
        LinkageCache linkageCache = LinkageCache.cells.get(23);
        if (linkageCache == null) {
            try {
                linkageCache = LinkageCache.store(
                        23,
                        LinkageCache.createSite(
                                bootstrapHandle(), MethodHandles.lookup(), "", decryptType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linkageCache = LinkageCache.store(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkageCache.get()).getTarget().invokeExact(a, b);
        } catch (Throwable ex) {
            throw LinkageCache.sneakyThrow(ex);
        }
    }

    private static String stringSite23(int a, long b) {
        LinkageCache linkageCache = LinkageCache.cells.get(24);
        if (linkageCache == null) {
            try {
                linkageCache = LinkageCache.store(
                        24,
                        LinkageCache.createSite(
                                bootstrapHandle(), MethodHandles.lookup(), "", decryptType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linkageCache = LinkageCache.store(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkageCache.get()).getTarget().invokeExact(a, b);
        } catch (Throwable ex) {
            throw LinkageCache.sneakyThrow(ex);
        }
    }

    private static String stringSite24(int a, long b) {
        LinkageCache linkageCache = LinkageCache.cells.get(25);
        if (linkageCache == null) {
            try {
                linkageCache = LinkageCache.store(
                        25,
                        LinkageCache.createSite(
                                bootstrapHandle(), MethodHandles.lookup(), "", decryptType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linkageCache = LinkageCache.store(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkageCache.get()).getTarget().invokeExact(a, b);
        } catch (Throwable ex) {
            throw LinkageCache.sneakyThrow(ex);
        }
    }

    private static String stringSite25(int a, long b) {
        LinkageCache linkageCache = LinkageCache.cells.get(26);
        if (linkageCache == null) {
            try {
                linkageCache = LinkageCache.store(
                        26,
                        LinkageCache.createSite(
                                bootstrapHandle(), MethodHandles.lookup(), "", decryptType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linkageCache = LinkageCache.store(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkageCache.get()).getTarget().invokeExact(a, b);
        } catch (Throwable ex) {
            throw LinkageCache.sneakyThrow(ex);
        }
    }

    private static String stringSite26(int a, long b) {
        LinkageCache linkageCache = LinkageCache.cells.get(27);
        if (linkageCache == null) {
            try {
                linkageCache = LinkageCache.store(
                        27,
                        LinkageCache.createSite(
                                bootstrapHandle(), MethodHandles.lookup(), "", decryptType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linkageCache = LinkageCache.store(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkageCache.get()).getTarget().invokeExact(a, b);
        } catch (Throwable ex) {
            throw LinkageCache.sneakyThrow(ex);
        }
    }

    private static String stringSite27(int a, long b) {
        LinkageCache linkageCache = LinkageCache.cells.get(28);
        if (linkageCache == null) {
            try {
                linkageCache = LinkageCache.store(
                        28,
                        LinkageCache.createSite(
                                bootstrapHandle(), MethodHandles.lookup(), "", decryptType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linkageCache = LinkageCache.store(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkageCache.get()).getTarget().invokeExact(a, b);
        } catch (Throwable ex) {
            throw LinkageCache.sneakyThrow(ex);
        }
    }

    private static String stringSite28(int a, long b) {
        LinkageCache linkageCache = LinkageCache.cells.get(29);
        if (linkageCache == null) {
            try {
                linkageCache = LinkageCache.store(
                        29,
                        LinkageCache.createSite(
                                bootstrapHandle(), MethodHandles.lookup(), "", decryptType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linkageCache = LinkageCache.store(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkageCache.get()).getTarget().invokeExact(a, b);
        } catch (Throwable ex) {
            throw LinkageCache.sneakyThrow(ex);
        }
    }

    private static String stringSite29(int a, long b) {
        LinkageCache linkageCache = LinkageCache.cells.get(30);
        if (linkageCache == null) {
            try {
                linkageCache = LinkageCache.store(
                        30,
                        LinkageCache.createSite(
                                bootstrapHandle(), MethodHandles.lookup(), "", decryptType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linkageCache = LinkageCache.store(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkageCache.get()).getTarget().invokeExact(a, b);
        } catch (Throwable ex) {
            throw LinkageCache.sneakyThrow(ex);
        }
    }

    private static String stringSite30(int a, long b) {
        LinkageCache linkageCache = LinkageCache.cells.get(31);
        if (linkageCache == null) {
            try {
                linkageCache = LinkageCache.store(
                        31,
                        LinkageCache.createSite(
                                bootstrapHandle(), MethodHandles.lookup(), "", decryptType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linkageCache = LinkageCache.store(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkageCache.get()).getTarget().invokeExact(a, b);
        } catch (Throwable ex) {
            throw LinkageCache.sneakyThrow(ex);
        }
    }

    private static String stringSite31(int a, long b) {
        LinkageCache linkageCache = LinkageCache.cells.get(32);
        if (linkageCache == null) {
            try {
                linkageCache = LinkageCache.store(
                        32,
                        LinkageCache.createSite(
                                bootstrapHandle(), MethodHandles.lookup(), "", decryptType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linkageCache = LinkageCache.store(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkageCache.get()).getTarget().invokeExact(a, b);
        } catch (Throwable ex) {
            throw LinkageCache.sneakyThrow(ex);
        }
    }

    private static String stringSite32(int a, long b) {
        LinkageCache linkageCache = LinkageCache.cells.get(33);
        if (linkageCache == null) {
            try {
                linkageCache = LinkageCache.store(
                        33,
                        LinkageCache.createSite(
                                bootstrapHandle(), MethodHandles.lookup(), "", decryptType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linkageCache = LinkageCache.store(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkageCache.get()).getTarget().invokeExact(a, b);
        } catch (Throwable ex) {
            throw LinkageCache.sneakyThrow(ex);
        }
    }

    private static String stringSite33(int a, long b) {
        LinkageCache linkageCache = LinkageCache.cells.get(34);
        if (linkageCache == null) {
            try {
                linkageCache = LinkageCache.store(
                        34,
                        LinkageCache.createSite(
                                bootstrapHandle(), MethodHandles.lookup(), "", decryptType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linkageCache = LinkageCache.store(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkageCache.get()).getTarget().invokeExact(a, b);
        } catch (Throwable ex) {
            throw LinkageCache.sneakyThrow(ex);
        }
    }

    private static String stringSite34(int a, long b) {
        LinkageCache linkageCache = LinkageCache.cells.get(35);
        if (linkageCache == null) {
            try {
                linkageCache = LinkageCache.store(
                        35,
                        LinkageCache.createSite(
                                bootstrapHandle(), MethodHandles.lookup(), "", decryptType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linkageCache = LinkageCache.store(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkageCache.get()).getTarget().invokeExact(a, b);
        } catch (Throwable ex) {
            throw LinkageCache.sneakyThrow(ex);
        }
    }

    private static String stringSite35(int a, long b) {
        LinkageCache linkageCache = LinkageCache.cells.get(36);
        if (linkageCache == null) {
            try {
                linkageCache = LinkageCache.store(
                        36,
                        LinkageCache.createSite(
                                bootstrapHandle(), MethodHandles.lookup(), "", decryptType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linkageCache = LinkageCache.store(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkageCache.get()).getTarget().invokeExact(a, b);
        } catch (Throwable ex) {
            throw LinkageCache.sneakyThrow(ex);
        }
    }

    private static String stringSite36(int a, long b) {
        LinkageCache linkageCache = LinkageCache.cells.get(37);
        if (linkageCache == null) {
            try {
                linkageCache = LinkageCache.store(
                        37,
                        LinkageCache.createSite(
                                bootstrapHandle(), MethodHandles.lookup(), "", decryptType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linkageCache = LinkageCache.store(37, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkageCache.get()).getTarget().invokeExact(a, b);
        } catch (Throwable ex) {
            throw LinkageCache.sneakyThrow(ex);
        }
    }

    private static String stringSite37(int a, long b) {
        LinkageCache linkageCache = LinkageCache.cells.get(38);
        if (linkageCache == null) {
            try {
                linkageCache = LinkageCache.store(
                        38,
                        LinkageCache.createSite(
                                bootstrapHandle(), MethodHandles.lookup(), "", decryptType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linkageCache = LinkageCache.store(38, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkageCache.get()).getTarget().invokeExact(a, b);
        } catch (Throwable ex) {
            throw LinkageCache.sneakyThrow(ex);
        }
    }

    private static String stringSite38(int a, long b) {
        LinkageCache linkageCache = LinkageCache.cells.get(39);
        if (linkageCache == null) {
            try {
                linkageCache = LinkageCache.store(
                        39,
                        LinkageCache.createSite(
                                bootstrapHandle(), MethodHandles.lookup(), "", decryptType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linkageCache = LinkageCache.store(39, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkageCache.get()).getTarget().invokeExact(a, b);
        } catch (Throwable ex) {
            throw LinkageCache.sneakyThrow(ex);
        }
    }

    private static String stringSite39(int a, long b) {
        LinkageCache linkageCache = LinkageCache.cells.get(40);
        if (linkageCache == null) {
            try {
                linkageCache = LinkageCache.store(
                        40,
                        LinkageCache.createSite(
                                bootstrapHandle(), MethodHandles.lookup(), "", decryptType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linkageCache = LinkageCache.store(40, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkageCache.get()).getTarget().invokeExact(a, b);
        } catch (Throwable ex) {
            throw LinkageCache.sneakyThrow(ex);
        }
    }

    private static final class LinkageCache {

        static final AtomicReferenceArray<LinkageCache> cells =
                new AtomicReferenceArray<LinkageCache>(41);

        final Object value;

        final LinkageError error;

        LinkageCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCache store(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new LinkageCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object createSite(MethodHandle mh, Object... args) {
            Object site;
            try {
                site = mh.invokeWithArguments(args);
                if (!(site instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) site).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
            return site;
        }

        static Object createConstant(MethodHandle mh, Object... args) {
            try {
                if (mh.type().parameterCount() < 2
                        || mh.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Class<?> returnType = (Class<?>) args[2];
                Object mirror = mh.invokeWithArguments(args);
                return MethodHandles.identity(returnType).invoke(mirror);
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError toLinkageError(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) return (LinkageError) exception.getCause();
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) error = new IllegalAccessError(exception.getMessage());
            if (exception instanceof NoSuchMethodException) error = new NoSuchMethodError(exception.getMessage());
            if (exception instanceof NoSuchFieldException) error = new NoSuchFieldError(exception.getMessage());
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
