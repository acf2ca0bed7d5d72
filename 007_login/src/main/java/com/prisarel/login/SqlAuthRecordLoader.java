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

public class SqlAuthRecordLoader extends AbstractAccountLoader {
    private static int loaderNameIndex = Integer.reverse(0);
    private static int loaderNameIndexMask;
    private static long loaderNameSeed;
    private static int defaultTableNameIndex;
    private static long defaultTableNameSeed;
    private static long defaultTableNameSeedMask;
    private static int markerFileNameIndex;
    private static int markerFileNameIndexMask;
    private static long markerFileNameSeed;
    private static int alternateTableNameIndex;
    private static long alternateTableNameSeed;
    private static long alternateTableNameSeedMask;
    private static int portKeyIndex;
    private static int portKeyIndexMask;
    private static long portKeySeed;
    private static int addressKeyIndex;
    private static long addressKeySeed;
    private static long addressKeySeedMask;
    private static int nameKeyIndex;
    private static int nameKeyIndexMask;
    private static long nameKeySeed;
    private static int userKeyIndex;
    private static long userKeySeed;
    private static long userKeySeedMask;
    private static int passKeyIndex;
    private static long passKeySeed;
    private static long passKeySeedMask;
    private static int paramConfigKeyIndex;
    private static long paramConfigKeySeed;
    private static int paramSeparatorIndex;
    private static long paramSeparatorSeed;
    private static long paramSeparatorSeedMask;
    private static int keyValueSeparatorIndex;
    private static long keyValueSeparatorSeed;
    private static long keyValueSeparatorSeedMask;
    private static int singleKeyValueSeparatorIndex;
    private static long singleKeyValueSeparatorSeed;
    private static long singleKeyValueSeparatorSeedMask;
    private static int sslKeyIndex;
    private static long sslKeySeed;
    private static long sslKeySeedMask;
    private static int sslPropertyIndex;
    private static int sslPropertyIndexMask;
    private static long sslPropertySeed;
    private static int aliasColumnIndex;
    private static long aliasColumnSeed;
    private static long aliasColumnSeedMask;
    private static int uuidColumnIndex;
    private static int uuidColumnIndexMask;
    private static long uuidColumnSeed;
    private static int passwordColumnIndex;
    private static int passwordColumnIndexMask;
    private static long passwordColumnSeed;
    private static int saltColumnIndex;
    private static long saltColumnSeed;
    private static int premiumColumnIndex;
    private static int premiumColumnIndexMask;
    private static long premiumColumnSeed;
    private static int emptyPasswordValueIndex;
    private static long emptyPasswordValueSeed;
    private static int hashSeparatorIndex;
    private static long hashSeparatorSeed;
    private static long hashSeparatorSeedMask;
    private static int firstAlgorithmIndex;
    private static long firstAlgorithmSeed;
    private static long firstAlgorithmSeedMask;
    private static int secondAlgorithmIndex;
    private static int secondAlgorithmIndexMask;
    private static long secondAlgorithmSeed;
    private static int thirdAlgorithmIndex;
    private static int thirdAlgorithmIndexMask;
    private static long thirdAlgorithmSeed;
    private static int algorithmWarningStartIndex;
    private static long algorithmWarningStartSeed;
    private static long algorithmWarningStartSeedMask;
    private static int algorithmWarningMiddleIndex;
    private static long algorithmWarningMiddleSeed;
    private static long algorithmWarningMiddleSeedMask;
    private static int secondaryColumnIndex;
    private static long secondaryColumnSeed;
    private static long secondaryColumnSeedMask;
    private static int shortHashPrefixIndex;
    private static long shortHashPrefixSeed;
    private static int shortHashSeparatorIndex;
    private static long shortHashSeparatorSeed;
    private static long shortHashSeparatorSeedMask;
    private static int longHashPrefixIndex;
    private static int longHashPrefixIndexMask;
    private static long longHashPrefixSeed;
    private static int longHashSeparatorIndex;
    private static int longHashSeparatorIndexMask;
    private static long longHashSeparatorSeed;
    private static int lengthWarningStartIndex;
    private static long lengthWarningStartSeed;
    private static long lengthWarningStartSeedMask;
    private static int lengthWarningMiddleIndex;
    private static int lengthWarningMiddleIndexMask;
    private static long lengthWarningMiddleSeed;
    private static int decodedStringCount;
    private static int encodedStringCount;
    private static String[] decodedStrings;
    private static String[] encodedStrings;
    private static long stringTableSeed;

    static {
        loaderNameIndexMask = -1 >>> 83 | -1 << ~83 + 1;
        loaderNameSeed = Long.reverse(-6591137557577571721L);
        defaultTableNameIndex = 8388608 >>> 87 | 8388608 << ~87 + 1;
        defaultTableNameSeed = Long.reverse(7243920497704591991L);
        defaultTableNameSeedMask = Long.reverse(-4611686018427387904L);
        markerFileNameIndex = (4096 >>> 75 | 4096 << ~75 + 1) & ~0;
        markerFileNameIndexMask = Integer.reverse(-1);
        markerFileNameSeed = Long.reverse(-6591137557577571721L);
        alternateTableNameIndex = Integer.reverse(-1073741824);
        alternateTableNameSeed = Long.reverse(7243920497704591991L);
        alternateTableNameSeedMask = Long.reverse(-4611686018427387904L);
        portKeyIndex = (2 >>> 223 | 2 << -223) & ~0;
        portKeyIndexMask = Integer.reverse(-1);
        portKeySeed = Long.reverse(-6591137557577571721L);
        addressKeyIndex = (1310720 >>> 178 | 1310720 << ~178 + 1) & ~0;
        addressKeySeed = Long.reverse(7243920497704591991L);
        addressKeySeedMask = Long.reverse(-4611686018427387904L);
        nameKeyIndex = 6291456 >>> 180 | 6291456 << ~180 + 1;
        nameKeyIndexMask = Integer.reverse(-1);
        nameKeySeed = Long.reverse(-6591137557577571721L);
        userKeyIndex = -536870912 >>> 189 | -536870912 << ~189 + 1;
        userKeySeed = Long.reverse(7243920497704591991L);
        userKeySeedMask = Long.reverse(-4611686018427387904L);
        passKeyIndex = Integer.reverse(268435456);
        passKeySeed = Long.reverse(7243920497704591991L);
        passKeySeedMask = Long.reverse(-4611686018427387904L);
        paramConfigKeyIndex = 18 >>> 193 | 18 << ~193 + 1;
        paramConfigKeySeed = Long.reverse(-6591137557577571721L);
        paramSeparatorIndex = Integer.reverse(1342177280);
        paramSeparatorSeed = Long.reverse(7243920497704591991L);
        paramSeparatorSeedMask = Long.reverse(-4611686018427387904L);
        keyValueSeparatorIndex = Integer.reverse(-805306368);
        keyValueSeparatorSeed = Long.reverse(7243920497704591991L);
        keyValueSeparatorSeedMask = Long.reverse(-4611686018427387904L);
        singleKeyValueSeparatorIndex = Integer.reverse(805306368);
        singleKeyValueSeparatorSeed = Long.reverse(7243920497704591991L);
        singleKeyValueSeparatorSeedMask = Long.reverse(-4611686018427387904L);
        sslKeyIndex = Integer.reverse(-1342177280);
        sslKeySeed = Long.reverse(7243920497704591991L);
        sslKeySeedMask = Long.reverse(-4611686018427387904L);
        sslPropertyIndex = Integer.reverse(1879048192);
        sslPropertyIndexMask = Integer.reverse(-1);
        sslPropertySeed = Long.reverse(-6591137557577571721L);
        aliasColumnIndex = 15360 >>> 234 | 15360 << ~234 + 1;
        aliasColumnSeed = Long.reverse(7243920497704591991L);
        aliasColumnSeedMask = Long.reverse(-4611686018427387904L);
        uuidColumnIndex = Integer.reverse(134217728);
        uuidColumnIndexMask = -1 >>> 225 | -1 << ~225 + 1;
        uuidColumnSeed = Long.reverse(-6591137557577571721L);
        passwordColumnIndex = Integer.reverse(-2013265920);
        passwordColumnIndexMask = -1 >>> 245 | -1 << -245;
        passwordColumnSeed = Long.reverse(-6591137557577571721L);
        saltColumnIndex = (18432 >>> 202 | 18432 << ~202 + 1) & ~0;
        saltColumnSeed = Long.reverse(-6591137557577571721L);
        premiumColumnIndex = -2147483639 >>> 63 | -2147483639 << ~63 + 1;
        premiumColumnIndexMask = (-1 >>> 75 | -1 << ~75 + 1) & ~0;
        premiumColumnSeed = Long.reverse(-6591137557577571721L);
        emptyPasswordValueIndex = Integer.reverse(671088640);
        emptyPasswordValueSeed = Long.reverse(-6591137557577571721L);
        hashSeparatorIndex = (2688 >>> 71 | 2688 << -71) & ~0;
        hashSeparatorSeed = Long.reverse(7243920497704591991L);
        hashSeparatorSeedMask = Long.reverse(-4611686018427387904L);
        firstAlgorithmIndex = (5632 >>> 104 | 5632 << ~104 + 1) & ~0;
        firstAlgorithmSeed = Long.reverse(7243920497704591991L);
        firstAlgorithmSeedMask = Long.reverse(-4611686018427387904L);
        secondAlgorithmIndex = (23552 >>> 138 | 23552 << -138) & ~0;
        secondAlgorithmIndexMask = (-1 >>> 37 | -1 << -37) & ~0;
        secondAlgorithmSeed = Long.reverse(-6591137557577571721L);
        thirdAlgorithmIndex = Integer.reverse(402653184);
        thirdAlgorithmIndexMask = (-1 >>> 230 | -1 << -230) & ~0;
        thirdAlgorithmSeed = Long.reverse(-6591137557577571721L);
        algorithmWarningStartIndex = Integer.reverse(-1744830464);
        algorithmWarningStartSeed = Long.reverse(7243920497704591991L);
        algorithmWarningStartSeedMask = Long.reverse(-4611686018427387904L);
        algorithmWarningMiddleIndex = Integer.reverse(1476395008);
        algorithmWarningMiddleSeed = Long.reverse(7243920497704591991L);
        algorithmWarningMiddleSeedMask = Long.reverse(-4611686018427387904L);
        secondaryColumnIndex = Integer.reverse(939524096);
        secondaryColumnSeed = Long.reverse(7243920497704591991L);
        secondaryColumnSeedMask = Long.reverse(-4611686018427387904L);
        shortHashPrefixIndex = Integer.reverse(-1207959552);
        shortHashPrefixSeed = Long.reverse(-6591137557577571721L);
        shortHashSeparatorIndex = 480 >>> 36 | 480 << ~36 + 1;
        shortHashSeparatorSeed = Long.reverse(7243920497704591991L);
        shortHashSeparatorSeedMask = Long.reverse(-4611686018427387904L);
        longHashPrefixIndex = Integer.reverse(-134217728);
        longHashPrefixIndexMask = Integer.reverse(-1);
        longHashPrefixSeed = Long.reverse(-6591137557577571721L);
        longHashSeparatorIndex = Integer.reverse(67108864);
        longHashSeparatorIndexMask = Integer.reverse(-1);
        longHashSeparatorSeed = Long.reverse(-6591137557577571721L);
        lengthWarningStartIndex = Integer.reverse(-2080374784);
        lengthWarningStartSeed = Long.reverse(7243920497704591991L);
        lengthWarningStartSeedMask = Long.reverse(-4611686018427387904L);
        lengthWarningMiddleIndex = (1073741828 >>> 61 | 1073741828 << -61) & ~0;
        lengthWarningMiddleIndexMask = -1 >>> 214 | -1 << ~214 + 1;
        lengthWarningMiddleSeed = Long.reverse(-6591137557577571721L);
        decodedStringCount = -2147483644 >>> 29 | -2147483644 << ~29 + 1;
        encodedStringCount = Integer.reverse(603979776);
        decodedStrings = new String[decodedStringCount];
        encodedStrings = new String[encodedStringCount];
        loadEncodedStrings();
    }

    @Override
    protected void apply(ConfigReader reader) {
        int port = reader.getInt(portKey(portKeyIndex & portKeyIndexMask, portKeySeed), 3306);
        String address = reader.getString(addressKey(addressKeyIndex, addressKeySeed ^ addressKeySeedMask));
        String name = reader.getString(nameKey(nameKeyIndex & nameKeyIndexMask, nameKeySeed));
        String user = reader.getString(userKey(userKeyIndex, userKeySeed ^ userKeySeedMask));
        String pass = reader.getString(passKey(passKeyIndex, passKeySeed ^ passKeySeedMask));

        Properties properties = new Properties();
        String paramConfig = reader.getString(paramConfigKey(paramConfigKeyIndex, paramConfigKeySeed));
        if (paramConfig != null) {
            String[] params = paramConfig.split(paramSeparator(paramSeparatorIndex,
                    paramSeparatorSeed ^ paramSeparatorSeedMask));
            if (params.length >= 2) {
                for (String param : params) {
                    String[] kv = param.split(keyValueSeparator(keyValueSeparatorIndex,
                            keyValueSeparatorSeed ^ keyValueSeparatorSeedMask));
                    if (kv.length == 2) {
                        properties.setProperty(kv[0], kv[1]);
                    }
                }
            } else {
                String[] kv = paramConfig.split(singleKeyValueSeparator(singleKeyValueSeparatorIndex,
                        singleKeyValueSeparatorSeed ^ singleKeyValueSeparatorSeedMask));
                if (kv.length == 2) {
                    properties.setProperty(kv[0], kv[1]);
                }
            }
        }
        boolean useSsl = reader.getBoolean(sslKey(sslKeyIndex, sslKeySeed ^ sslKeySeedMask));
        properties.setProperty(sslProperty(sslPropertyIndex & sslPropertyIndexMask, sslPropertySeed),
                Boolean.toString(useSsl));

        flagZero = SqlDatabaseSettings.create(this.runtime,
                AccountRecordBuilder.create(address, port, name, user, pass, properties));
    }

    // Bootstrap for the string call sites: binds each one to a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(SqlAuthRecordLoader.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 24, 70),
                            SqlAuthRecordLoader.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 24, 65) + name
                    + StringDecoder7.A("", (byte) 24, 65) + type.toString(), e);
        }
    }

    public SqlAuthRecordLoader(PluginContext2 runtime) {
        super(runtime, ConfigHolder.ACCOUNTS_QUERY_ONLINE,
                loaderName(loaderNameIndex & loaderNameIndexMask, loaderNameSeed),
                defaultTableName(defaultTableNameIndex, defaultTableNameSeed ^ defaultTableNameSeedMask));
        if (new File(directory(), markerFileName(markerFileNameIndex & markerFileNameIndexMask,
                markerFileNameSeed)).exists()) {
            tableName = alternateTableName(alternateTableNameIndex,
                    alternateTableNameSeed ^ alternateTableNameSeedMask);
        }
    }

    // Decrypts the table entry at the index once and caches the result.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 3L ^ 0x4ceb50aef5d9f38eL;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 4, 70));
            }
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                bytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private static void loadEncodedStrings() {
        try {
            stringTableSeed = -1277232907537489626L;
            long key = stringTableSeed ^ 0x4ceb50aef5d9f38eL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                bytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 93, 70);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 93, 65);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 93, 69);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 93, 68);
                        encodedStrings[4] = StringDecoder7.C("", (byte) 93, 67);
                        encodedStrings[5] = StringDecoder7.A("", (byte) 93, 65);
                        encodedStrings[6] = StringDecoder7.B("", (byte) 93, 66);
                        encodedStrings[7] = StringDecoder7.F("", (byte) 93, 70);
                        encodedStrings[8] = StringDecoder7.C("", (byte) 93, 67);
                        encodedStrings[9] = StringDecoder7.C("", (byte) 93, 67);
                        encodedStrings[10] = StringDecoder7.D("", (byte) 93, 68);
                        encodedStrings[11] = StringDecoder7.F("", (byte) 93, 70);
                        encodedStrings[12] = StringDecoder7.D("", (byte) 93, 68);
                        encodedStrings[13] = StringDecoder7.A("", (byte) 93, 65);
                        encodedStrings[14] = StringDecoder7.F("", (byte) 93, 70);
                        encodedStrings[15] = StringDecoder7.C("", (byte) 93, 67);
                        encodedStrings[16] = StringDecoder7.D("", (byte) 93, 68);
                        encodedStrings[17] = StringDecoder7.E("", (byte) 93, 69);
                        encodedStrings[18] = StringDecoder7.A("", (byte) 93, 65);
                        encodedStrings[19] = StringDecoder7.B("", (byte) 93, 66);
                        encodedStrings[20] = StringDecoder7.C("", (byte) 93, 67);
                        encodedStrings[21] = StringDecoder7.E("", (byte) 93, 69);
                        encodedStrings[22] = StringDecoder7.A("", (byte) 93, 65);
                        encodedStrings[23] = StringDecoder7.D("", (byte) 93, 68);
                        encodedStrings[24] = StringDecoder7.D("", (byte) 93, 68);
                        encodedStrings[25] = StringDecoder7.D("", (byte) 93, 68);
                        encodedStrings[26] = StringDecoder7.A("", (byte) 93, 65);
                        encodedStrings[27] = StringDecoder7.C("", (byte) 93, 67);
                        encodedStrings[28] = StringDecoder7.E("", (byte) 93, 69);
                        encodedStrings[29] = StringDecoder7.F("", (byte) 93, 70);
                        encodedStrings[30] = StringDecoder7.F("", (byte) 93, 70);
                        encodedStrings[31] = StringDecoder7.F("", (byte) 93, 70);
                        encodedStrings[32] = StringDecoder7.E("", (byte) 93, 69);
                        encodedStrings[33] = StringDecoder7.B("", (byte) 93, 66);
                        encodedStrings[34] = StringDecoder7.F("", (byte) 93, 70);
                        encodedStrings[35] = StringDecoder7.E("", (byte) 93, 69);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 93, 69);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 93, 66);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 93, 65);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 93, 68);
                        encodedStrings[4] = StringDecoder7.C("", (byte) 93, 67);
                        encodedStrings[5] = StringDecoder7.A("", (byte) 93, 65);
                        encodedStrings[6] = StringDecoder7.A("", (byte) 93, 65);
                        encodedStrings[7] = StringDecoder7.E("", (byte) 93, 69);
                        encodedStrings[8] = StringDecoder7.C("", (byte) 93, 67);
                        encodedStrings[9] = StringDecoder7.D("", (byte) 93, 68);
                        encodedStrings[10] = StringDecoder7.C("", (byte) 93, 67);
                        encodedStrings[11] = StringDecoder7.C("", (byte) 93, 67);
                        encodedStrings[12] = StringDecoder7.F("", (byte) 93, 70);
                        encodedStrings[13] = StringDecoder7.F("", (byte) 93, 70);
                        encodedStrings[14] = StringDecoder7.C("", (byte) 93, 67);
                        encodedStrings[15] = StringDecoder7.B("", (byte) 93, 66);
                        encodedStrings[16] = StringDecoder7.F("", (byte) 93, 70);
                        encodedStrings[17] = StringDecoder7.D("", (byte) 93, 68);
                        encodedStrings[18] = StringDecoder7.C("", (byte) 93, 67);
                        encodedStrings[19] = StringDecoder7.D("", (byte) 93, 68);
                        encodedStrings[20] = StringDecoder7.A("", (byte) 93, 65);
                        encodedStrings[21] = StringDecoder7.F("", (byte) 93, 70);
                        encodedStrings[22] = StringDecoder7.E("", (byte) 93, 69);
                        encodedStrings[23] = StringDecoder7.F("", (byte) 93, 70);
                        encodedStrings[24] = StringDecoder7.F("", (byte) 93, 70);
                        encodedStrings[25] = StringDecoder7.F("", (byte) 93, 70);
                        encodedStrings[26] = StringDecoder7.B("", (byte) 93, 66);
                        encodedStrings[27] = StringDecoder7.E("", (byte) 93, 69);
                        encodedStrings[28] = StringDecoder7.C("", (byte) 93, 67);
                        encodedStrings[29] = StringDecoder7.C("", (byte) 93, 67);
                        encodedStrings[30] = StringDecoder7.B("", (byte) 93, 66);
                        encodedStrings[31] = StringDecoder7.F("", (byte) 93, 70);
                        encodedStrings[32] = StringDecoder7.A("", (byte) 93, 65);
                        encodedStrings[33] = StringDecoder7.C("", (byte) 93, 67);
                        encodedStrings[34] = StringDecoder7.D("", (byte) 93, 68);
                        encodedStrings[35] = StringDecoder7.D("", (byte) 93, 68);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 93, 65);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 93, 65);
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
    protected void processRow(ResultSet rs) throws SQLException {
        alias = rs.getString(aliasColumn(aliasColumnIndex, aliasColumnSeed ^ aliasColumnSeedMask));
        UUID uuid = UuidUtil.parseUuid(rs.getString(uuidColumn(uuidColumnIndex & uuidColumnIndexMask,
                uuidColumnSeed)));
        String password = rs.getString(passwordColumn(passwordColumnIndex & passwordColumnIndexMask,
                passwordColumnSeed));
        String salt = rs.getString(saltColumn(saltColumnIndex, saltColumnSeed));
        boolean premium = rs.getInt(premiumColumn(premiumColumnIndex & premiumColumnIndexMask,
                premiumColumnSeed)) == 1;

        String hash = null;
        if (password != null) {
            if (!emptyPasswordValue(emptyPasswordValueIndex, emptyPasswordValueSeed).equals(password)) {
                String[] pwdparts = password.split(hashSeparator(hashSeparatorIndex,
                        hashSeparatorSeed ^ hashSeparatorSeedMask));
                if (pwdparts.length >= 3) {
                    String w = pwdparts[1].toUpperCase(Locale.ENGLISH);
                    int algorithmIndex = -1;
                    switch (w.hashCode()) {
                        case 1615:
                            if (w.equals(firstAlgorithm(firstAlgorithmIndex,
                                    firstAlgorithmSeed ^ firstAlgorithmSeedMask))) {
                                algorithmIndex = 0;
                            }
                            break;
                        case 1639:
                            if (w.equals(secondAlgorithm(secondAlgorithmIndex & secondAlgorithmIndexMask,
                                    secondAlgorithmSeed))) {
                                algorithmIndex = 1;
                            }
                            break;
                        case 82060:
                            if (w.equals(thirdAlgorithm(thirdAlgorithmIndex & thirdAlgorithmIndexMask,
                                    thirdAlgorithmSeed))) {
                                algorithmIndex = 2;
                            }
                            break;
                        default:
                            break;
                    }
                    switch (algorithmIndex) {
                        case 0:
                        case 1:
                        case 2:
                            hash = password;
                            break;
                        default:
                            Logger2.log(new StringBuilder(algorithmWarningStart(algorithmWarningStartIndex,
                                    algorithmWarningStartSeed ^ algorithmWarningStartSeedMask))
                                    .append(source.getName())
                                    .append(algorithmWarningMiddle(algorithmWarningMiddleIndex,
                                            algorithmWarningMiddleSeed ^ algorithmWarningMiddleSeedMask))
                                    .append(w).toString(), new Object[0]);
                            break;
                    }
                } else {
                    String uuidStr = rs.getString(secondaryColumn(secondaryColumnIndex,
                            secondaryColumnSeed ^ secondaryColumnSeedMask));
                    switch (password.length()) {
                        case 64:
                            hash = new StringBuilder(shortHashPrefix(shortHashPrefixIndex, shortHashPrefixSeed))
                                    .append(password)
                                    .append(shortHashSeparator(shortHashSeparatorIndex,
                                            shortHashSeparatorSeed ^ shortHashSeparatorSeedMask))
                                    .append(uuidStr).toString();
                            break;
                        case 128:
                            hash = new StringBuilder(longHashPrefix(longHashPrefixIndex & longHashPrefixIndexMask,
                                    longHashPrefixSeed))
                                    .append(password)
                                    .append(longHashSeparator(longHashSeparatorIndex & longHashSeparatorIndexMask,
                                            longHashSeparatorSeed))
                                    .append(uuidStr).toString();
                            break;
                        default:
                            Logger2.log(new StringBuilder(lengthWarningStart(lengthWarningStartIndex,
                                    lengthWarningStartSeed ^ lengthWarningStartSeedMask))
                                    .append(source.getName())
                                    .append(lengthWarningMiddle(lengthWarningMiddleIndex & lengthWarningMiddleIndexMask,
                                            lengthWarningMiddleSeed))
                                    .append(password.length()).toString(), new Object[0]);
                            break;
                    }
                }
            }
        }

        if (premium) {
            addAccount(alias, hash, salt, uuid, uuid != null && uuid.version() == 4 ? uuid : null);
        } else if (hash != null) {
            addAccount(alias, hash, salt, uuid);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Each string below is resolved through a lazily linked call site, cached in Linkage.cells.
    private static String portKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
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
                        .findStatic(SqlAuthRecordLoader.class, "", bootstrapType()), null);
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

    private static String addressKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String nameKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String userKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String passKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String paramConfigKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String paramSeparator(int index, long seed) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String keyValueSeparator(int index, long seed) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String singleKeyValueSeparator(int index, long seed) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String sslKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String sslProperty(int index, long seed) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String loaderName(int index, long seed) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String defaultTableName(int index, long seed) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String markerFileName(int index, long seed) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String alternateTableName(int index, long seed) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String aliasColumn(int index, long seed) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String uuidColumn(int index, long seed) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String passwordColumn(int index, long seed) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String saltColumn(int index, long seed) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String premiumColumn(int index, long seed) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String emptyPasswordValue(int index, long seed) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String hashSeparator(int index, long seed) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String firstAlgorithm(int index, long seed) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String secondAlgorithm(int index, long seed) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String thirdAlgorithm(int index, long seed) {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String algorithmWarningStart(int index, long seed) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String algorithmWarningMiddle(int index, long seed) {
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String secondaryColumn(int index, long seed) {
        Linkage linked = Linkage.cells.get(29);
        if (linked == null) {
            try {
                linked = Linkage.keep(29, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String shortHashPrefix(int index, long seed) {
        Linkage linked = Linkage.cells.get(30);
        if (linked == null) {
            try {
                linked = Linkage.keep(30, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String shortHashSeparator(int index, long seed) {
        Linkage linked = Linkage.cells.get(31);
        if (linked == null) {
            try {
                linked = Linkage.keep(31, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String longHashPrefix(int index, long seed) {
        Linkage linked = Linkage.cells.get(32);
        if (linked == null) {
            try {
                linked = Linkage.keep(32, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String longHashSeparator(int index, long seed) {
        Linkage linked = Linkage.cells.get(33);
        if (linked == null) {
            try {
                linked = Linkage.keep(33, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String lengthWarningStart(int index, long seed) {
        Linkage linked = Linkage.cells.get(34);
        if (linked == null) {
            try {
                linked = Linkage.keep(34, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String lengthWarningMiddle(int index, long seed) {
        Linkage linked = Linkage.cells.get(35);
        if (linked == null) {
            try {
                linked = Linkage.keep(35, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Holds a linked value or the linkage error for each cell, set once.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(37);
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
