package com.prisarel.login;

import com.prisarel.login.lib.hikari.HikariConfig;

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
import java.util.Base64;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ConnectionFactory extends ConnectionBase {
    private static long sixthPropertyValueSeedMask;
    private static int fifthPropertyKeyIndex;
    private static int fourthPropertyKeyIndex;
    private static long ninthPropertyValueSeed;
    private static int encodedStringCount;
    private static long jdbcUrlFirstSeparatorSeed;
    private static long secondPropertyKeySeed;
    private static long fifthPropertyKeySeed;
    private static long cipherSeed;
    private static long ninthPropertyKeySeedMask;
    private static int fifthPropertyValueIndex;
    private static long fourthPropertyValueSeed;
    private static int firstPropertyKeyIndex;
    private static long firstPropertyKeySeedMask;
    private static int thirdPropertyValueIndex;
    private static long jdbcUrlPrefixSeedMask;
    private static long eleventhPropertyValueSeed;
    private static int eighthPropertyKeyIndex;
    private static long driverClassNameSeedMask;
    private static long sixthPropertyValueSeed;
    private static long ninthPropertyKeySeed;
    private static long twelfthPropertyKeySeed;
    private static int firstPropertyValueIndex;
    private static long seventhPropertyValueSeedMask;
    private static int tenthPropertyValueIndex;
    private static long eleventhPropertyValueSeedMask;
    private static String[] decodedStrings;
    private static long tenthPropertyValueSeed;
    private static long firstPropertyValueSeed;
    private static long secondPropertyValueSeed;
    private static int eleventhPropertyKeyIndex;
    private static long twelfthPropertyValueSeed;
    private static long jdbcUrlSecondSeparatorSeed;
    private static long thirdPropertyKeySeed;
    private static long eighthPropertyKeySeedMask;
    private static int decodedStringCount;
    private static long secondPropertyValueSeedMask;
    private static int tenthPropertyKeyIndex;
    private static long driverClassNameSeed;
    private static int seventhPropertyValueIndex;
    private static int secondPropertyKeyIndex;
    private static long fourthPropertyKeySeed;
    private static long eighthPropertyKeySeed;
    private static long thirdPropertyValueSeed;
    private static int twelfthPropertyKeyIndex;
    private static int eighthPropertyValueIndex;
    private static int driverClassNameIndex = 0 >>> 157 | 0 << -157;
    private static int jdbcUrlFirstSeparatorIndexMask;
    private static long fifthPropertyValueSeed;
    private static int thirdPropertyKeyIndexMask;
    private static int jdbcUrlSecondSeparatorIndex;
    private static int eleventhPropertyKeyIndexMask;
    private static long tenthPropertyKeySeedMask;
    private static int secondPropertyKeyIndexMask;
    private static String[] encodedStrings;
    private static int thirdPropertyValueIndexMask;
    private static int ninthPropertyKeyIndex;
    private static int twelfthPropertyValueIndex;
    private static int sixthPropertyValueIndex;
    private static long sixthPropertyKeySeed;
    private static int fourthPropertyValueIndexMask;
    private static long eighthPropertyValueSeed;
    private static int thirdPropertyKeyIndex;
    private static int seventhPropertyKeyIndex;
    private static int sixthPropertyKeyIndexMask;
    private static long jdbcUrlPrefixSeed;
    private static long firstPropertyKeySeed;
    private static long seventhPropertyKeySeed;
    private static int fifthPropertyValueIndexMask;
    private static long ninthPropertyValueSeedMask;
    private static int eleventhPropertyValueIndex;
    private static long seventhPropertyValueSeed;
    private static int secondPropertyValueIndex;
    private static int ninthPropertyValueIndex;
    private static int sixthPropertyKeyIndex;
    private static int jdbcUrlPrefixIndex;
    private static int fourthPropertyKeyIndexMask;
    private static long eleventhPropertyKeySeed;
    private static int jdbcUrlSecondSeparatorIndexMask;
    private static long tenthPropertyKeySeed;
    private static int eighthPropertyValueIndexMask;
    private static long firstPropertyValueSeedMask;
    private static int jdbcUrlFirstSeparatorIndex;
    private static int fourthPropertyValueIndex;

    // Indexes and seeds that select and unlock the encrypted strings used by this class.
    static {
        driverClassNameSeed = Long.reverse(2160507016442621567L);
        driverClassNameSeedMask = Long.reverse(5188146770730811392L);
        jdbcUrlPrefixIndex = 33554432 >>> 217 | 33554432 << ~217 + 1;
        jdbcUrlPrefixSeed = Long.reverse(2160507016442621567L);
        jdbcUrlPrefixSeedMask = Long.reverse(5188146770730811392L);
        jdbcUrlFirstSeparatorIndex = 1 >>> 223 | 1 << ~223 + 1;
        jdbcUrlFirstSeparatorIndexMask = Integer.reverse(-1);
        jdbcUrlFirstSeparatorSeed = Long.reverse(6195732282566585983L);
        jdbcUrlSecondSeparatorIndex = Integer.reverse(-1073741824);
        jdbcUrlSecondSeparatorIndexMask = Integer.reverse(-1);
        jdbcUrlSecondSeparatorSeed = Long.reverse(6195732282566585983L);
        firstPropertyKeyIndex = Integer.reverse(536870912);
        firstPropertyKeySeed = Long.reverse(2160507016442621567L);
        firstPropertyKeySeedMask = Long.reverse(5188146770730811392L);
        firstPropertyValueIndex = Integer.reverse(-1610612736);
        firstPropertyValueSeed = Long.reverse(2160507016442621567L);
        firstPropertyValueSeedMask = Long.reverse(5188146770730811392L);
        secondPropertyKeyIndex = (3072 >>> 9 | 3072 << ~9 + 1) & ~0;
        secondPropertyKeyIndexMask = -1 >>> 213 | -1 << -213;
        secondPropertyKeySeed = Long.reverse(6195732282566585983L);
        secondPropertyValueIndex = (229376 >>> 79 | 229376 << ~79 + 1) & ~0;
        secondPropertyValueSeed = Long.reverse(2160507016442621567L);
        secondPropertyValueSeedMask = Long.reverse(5188146770730811392L);
        thirdPropertyKeyIndex = Integer.reverse(268435456);
        thirdPropertyKeyIndexMask = (-1 >>> 254 | -1 << -254) & ~0;
        thirdPropertyKeySeed = Long.reverse(6195732282566585983L);
        thirdPropertyValueIndex = (9216 >>> 202 | 9216 << ~202 + 1) & ~0;
        thirdPropertyValueIndexMask = Integer.reverse(-1);
        thirdPropertyValueSeed = Long.reverse(6195732282566585983L);
        fourthPropertyKeyIndex = Integer.reverse(1342177280);
        fourthPropertyKeyIndexMask = Integer.reverse(-1);
        fourthPropertyKeySeed = Long.reverse(6195732282566585983L);
        fourthPropertyValueIndex = (184549376 >>> 24 | 184549376 << -24) & ~0;
        fourthPropertyValueIndexMask = Integer.reverse(-1);
        fourthPropertyValueSeed = Long.reverse(6195732282566585983L);
        fifthPropertyKeyIndex = Integer.reverse(805306368);
        fifthPropertyKeySeed = Long.reverse(6195732282566585983L);
        fifthPropertyValueIndex = Integer.reverse(-1342177280);
        fifthPropertyValueIndexMask = (-1 >>> 4 | -1 << ~4 + 1) & ~0;
        fifthPropertyValueSeed = Long.reverse(6195732282566585983L);
        sixthPropertyKeyIndex = Integer.reverse(1879048192);
        sixthPropertyKeyIndexMask = -1 >>> 179 | -1 << ~179 + 1;
        sixthPropertyKeySeed = Long.reverse(6195732282566585983L);
        sixthPropertyValueIndex = (240 >>> 4 | 240 << ~4 + 1) & ~0;
        sixthPropertyValueSeed = Long.reverse(2160507016442621567L);
        sixthPropertyValueSeedMask = Long.reverse(5188146770730811392L);
        seventhPropertyKeyIndex = (134217728 >>> 87 | 134217728 << -87) & ~0;
        seventhPropertyKeySeed = Long.reverse(6195732282566585983L);
        seventhPropertyValueIndex = Integer.reverse(-2013265920);
        seventhPropertyValueSeed = Long.reverse(2160507016442621567L);
        seventhPropertyValueSeedMask = Long.reverse(5188146770730811392L);
        eighthPropertyKeyIndex = Integer.reverse(1207959552);
        eighthPropertyKeySeed = Long.reverse(2160507016442621567L);
        eighthPropertyKeySeedMask = Long.reverse(5188146770730811392L);
        eighthPropertyValueIndex = (4980736 >>> 146 | 4980736 << ~146 + 1) & ~0;
        eighthPropertyValueIndexMask = -1 >>> 176 | -1 << ~176 + 1;
        eighthPropertyValueSeed = Long.reverse(6195732282566585983L);
        ninthPropertyKeyIndex = (-2147483646 >>> 157 | -2147483646 << ~157 + 1) & ~0;
        ninthPropertyKeySeed = Long.reverse(2160507016442621567L);
        ninthPropertyKeySeedMask = Long.reverse(5188146770730811392L);
        ninthPropertyValueIndex = (1344 >>> 102 | 1344 << ~102 + 1) & ~0;
        ninthPropertyValueSeed = Long.reverse(2160507016442621567L);
        ninthPropertyValueSeedMask = Long.reverse(5188146770730811392L);
        tenthPropertyKeyIndex = Integer.reverse(1744830464);
        tenthPropertyKeySeed = Long.reverse(2160507016442621567L);
        tenthPropertyKeySeedMask = Long.reverse(5188146770730811392L);
        tenthPropertyValueIndex = (376832 >>> 110 | 376832 << ~110 + 1) & ~0;
        tenthPropertyValueSeed = Long.reverse(6195732282566585983L);
        eleventhPropertyKeyIndex = 1536 >>> 166 | 1536 << ~166 + 1;
        eleventhPropertyKeyIndexMask = Integer.reverse(-1);
        eleventhPropertyKeySeed = Long.reverse(6195732282566585983L);
        eleventhPropertyValueIndex = Integer.reverse(-1744830464);
        eleventhPropertyValueSeed = Long.reverse(2160507016442621567L);
        eleventhPropertyValueSeedMask = Long.reverse(5188146770730811392L);
        twelfthPropertyKeyIndex = 53248 >>> 75 | 53248 << -75;
        twelfthPropertyKeySeed = Long.reverse(6195732282566585983L);
        twelfthPropertyValueIndex = Integer.reverse(-671088640);
        twelfthPropertyValueSeed = Long.reverse(6195732282566585983L);
        decodedStringCount = Integer.reverse(939524096);
        encodedStringCount = Integer.reverse(939524096);
        decodedStrings = new String[decodedStringCount];
        encodedStrings = new String[encodedStringCount];
        loadEncodedStrings();
    }

    public static ConnectionFactory create2(ServerHost<?> dataAdapterHandler,
            ConnectionConfigBuilder connectionConfig) {
        return new ConnectionFactory(dataAdapterHandler, connectionConfig, null, LogLevelKind.SECONDARY);
    }

    @Override
    protected String getDriverClassName() {
        return lookupDriverClassName(driverClassNameIndex, driverClassNameSeed ^ driverClassNameSeedMask);
    }

    private static void loadEncodedStrings() {
        try {
            cipherSeed = -111266715730059336L;
            long key = cipherSeed ^ 0x782b2c562f0956f0L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passCount = 1;
            for (int pass = 0; pass < passCount; pass++) {
                switch (pass) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.F("",
                                (byte) 12, 70);
                        encodedStrings[1] = StringDecoder7.C("",
                                (byte) 12, 67);
                        encodedStrings[2] = StringDecoder7.A("",
                                (byte) 12, 65);
                        encodedStrings[3] = StringDecoder7.F("",
                                (byte) 12, 70);
                        encodedStrings[4] = StringDecoder7.A("",
                                (byte) 12, 65);
                        encodedStrings[5] = StringDecoder7.D("",
                                (byte) 12, 68);
                        encodedStrings[6] = StringDecoder7.E("",
                                (byte) 12, 69);
                        encodedStrings[7] = StringDecoder7.F("",
                                (byte) 12, 70);
                        encodedStrings[8] = StringDecoder7.E("",
                                (byte) 12, 69);
                        encodedStrings[9] = StringDecoder7.B("",
                                (byte) 12, 66);
                        encodedStrings[10] = StringDecoder7.E("",
                                (byte) 12, 69);
                        encodedStrings[11] = StringDecoder7.B("",
                                (byte) 12, 66);
                        encodedStrings[12] = StringDecoder7.A("",
                                (byte) 12, 65);
                        encodedStrings[13] = StringDecoder7.E("",
                                (byte) 12, 69);
                        encodedStrings[14] = StringDecoder7.C("",
                                (byte) 12, 67);
                        encodedStrings[15] = StringDecoder7.F("",
                                (byte) 12, 70);
                        encodedStrings[16] = StringDecoder7.A("",
                                (byte) 12, 65);
                        encodedStrings[17] = StringDecoder7.C("",
                                (byte) 12, 67);
                        encodedStrings[18] = StringDecoder7.C("",
                                (byte) 12, 67);
                        encodedStrings[19] = StringDecoder7.A("",
                                (byte) 12, 65);
                        encodedStrings[20] = StringDecoder7.D("",
                                (byte) 12, 68);
                        encodedStrings[21] = StringDecoder7.E("",
                                (byte) 12, 69);
                        encodedStrings[22] = StringDecoder7.A("",
                                (byte) 12, 65);
                        encodedStrings[23] = StringDecoder7.F("",
                                (byte) 12, 70);
                        encodedStrings[24] = StringDecoder7.A("",
                                (byte) 12, 65);
                        encodedStrings[25] = StringDecoder7.B("",
                                (byte) 12, 66);
                        encodedStrings[26] = StringDecoder7.C("",
                                (byte) 12, 67);
                        encodedStrings[27] = StringDecoder7.D("",
                                (byte) 12, 68);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.F("",
                                (byte) 12, 70);
                        encodedStrings[1] = StringDecoder7.E("",
                                (byte) 12, 69);
                        encodedStrings[2] = StringDecoder7.C("",
                                (byte) 12, 67);
                        encodedStrings[3] = StringDecoder7.F("",
                                (byte) 12, 70);
                        encodedStrings[4] = StringDecoder7.D("",
                                (byte) 12, 68);
                        encodedStrings[5] = StringDecoder7.D("",
                                (byte) 12, 68);
                        encodedStrings[6] = StringDecoder7.B("",
                                (byte) 12, 66);
                        encodedStrings[7] = StringDecoder7.D("",
                                (byte) 12, 68);
                        encodedStrings[8] = StringDecoder7.F("",
                                (byte) 12, 70);
                        encodedStrings[9] = StringDecoder7.D("",
                                (byte) 12, 68);
                        encodedStrings[10] = StringDecoder7.F("",
                                (byte) 12, 70);
                        encodedStrings[11] = StringDecoder7.A("",
                                (byte) 12, 65);
                        encodedStrings[12] = StringDecoder7.D("",
                                (byte) 12, 68);
                        encodedStrings[13] = StringDecoder7.C("",
                                (byte) 12, 67);
                        encodedStrings[14] = StringDecoder7.F("",
                                (byte) 12, 70);
                        encodedStrings[15] = StringDecoder7.E("",
                                (byte) 12, 69);
                        encodedStrings[16] = StringDecoder7.B("",
                                (byte) 12, 66);
                        encodedStrings[17] = StringDecoder7.A("",
                                (byte) 12, 65);
                        encodedStrings[18] = StringDecoder7.A("",
                                (byte) 12, 65);
                        encodedStrings[19] = StringDecoder7.F("",
                                (byte) 12, 70);
                        encodedStrings[20] = StringDecoder7.F("",
                                (byte) 12, 70);
                        encodedStrings[21] = StringDecoder7.F("",
                                (byte) 12, 70);
                        encodedStrings[22] = StringDecoder7.F("",
                                (byte) 12, 70);
                        encodedStrings[23] = StringDecoder7.A("",
                                (byte) 12, 65);
                        encodedStrings[24] = StringDecoder7.A("",
                                (byte) 12, 65);
                        encodedStrings[25] = StringDecoder7.B("",
                                (byte) 12, 66);
                        encodedStrings[26] = StringDecoder7.F("",
                                (byte) 12, 70);
                        encodedStrings[27] = StringDecoder7.C("",
                                (byte) 12, 67);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.E("",
                                (byte) 12, 69);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.F("",
                                (byte) 12, 70);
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
    protected String buildJdbcUrl(ConnectionConfigBuilder connectionConfig) {
        return lookupJdbcUrlPrefix(jdbcUrlPrefixIndex, jdbcUrlPrefixSeed ^ jdbcUrlPrefixSeedMask)
                + connectionConfig.getName()
                + lookupJdbcUrlFirstSeparator(jdbcUrlFirstSeparatorIndex & jdbcUrlFirstSeparatorIndexMask,
                        jdbcUrlFirstSeparatorSeed)
                + connectionConfig.getPort()
                + lookupJdbcUrlSecondSeparator(jdbcUrlSecondSeparatorIndex & jdbcUrlSecondSeparatorIndexMask,
                        jdbcUrlSecondSeparatorSeed)
                + connectionConfig.getHost();
    }

    // Decrypts the encoded string at the given index once and caches the result.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x12L ^ 0x782b2c562f0956f0L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("",
                        (byte) 19, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    public static ConnectionFactory create(ServerHost<?> dataAdapterHandler,
            ConnectionConfigBuilder connectionConfig, Consumer<HikariConfig> providedHikariConfig) {
        return new ConnectionFactory(dataAdapterHandler, connectionConfig, providedHikariConfig,
                LogLevelKind.PRIMARY);
    }

    public static ConnectionFactory create(ServerHost<?> dataAdapterHandler,
            ConnectionConfigBuilder connectionConfig) {
        return create(dataAdapterHandler, connectionConfig, null);
    }

    @Override
    protected void configure(HikariConfig hc, ConnectionConfigBuilder connectionConfig) {
        hc.setDriverClassName(getDriverClassName());
        hc.setJdbcUrl(buildJdbcUrl(connectionConfig));
        hc.setUsername(connectionConfig.getUsername());
        hc.setPassword(connectionConfig.getSecret());
    }

    // Links a call site to the string decoder a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String methodName, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(ConnectionFactory.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("",
                    (byte) 0, 67), ConnectionFactory.class.getClassLoader()))
                    .asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("",
                    (byte) 0, 70) + methodName + StringDecoder7.A("", (byte) 0, 65) + methodType.toString(), e);
        }
    }

    private ConnectionFactory(ServerHost<?> dataAdapterHandler, ConnectionConfigBuilder connectionConfig,
            Consumer<HikariConfig> providedHikariConfig, LogLevelKind messageAction) {
        super(LoginMode.REMOTE_SQL, dataAdapterHandler, connectionConfig, providedHikariConfig, messageAction);
    }

    @Override
    protected void applyCacheOption(Properties hikariProperties, boolean enabled) {
        super.applyCacheOption(hikariProperties, enabled);
        if (enabled) {
            hikariProperties.putIfAbsent(
                    lookupFirstPropertyKey(firstPropertyKeyIndex, firstPropertyKeySeed ^ firstPropertyKeySeedMask),
                    lookupFirstPropertyValue(firstPropertyValueIndex,
                            firstPropertyValueSeed ^ firstPropertyValueSeedMask));
            hikariProperties.putIfAbsent(
                    lookupSecondPropertyKey(secondPropertyKeyIndex & secondPropertyKeyIndexMask,
                            secondPropertyKeySeed),
                    lookupSecondPropertyValue(secondPropertyValueIndex,
                            secondPropertyValueSeed ^ secondPropertyValueSeedMask));
            hikariProperties.putIfAbsent(
                    lookupThirdPropertyKey(thirdPropertyKeyIndex & thirdPropertyKeyIndexMask, thirdPropertyKeySeed),
                    lookupThirdPropertyValue(thirdPropertyValueIndex & thirdPropertyValueIndexMask,
                            thirdPropertyValueSeed));
            hikariProperties.putIfAbsent(
                    lookupFourthPropertyKey(fourthPropertyKeyIndex & fourthPropertyKeyIndexMask,
                            fourthPropertyKeySeed),
                    lookupFourthPropertyValue(fourthPropertyValueIndex & fourthPropertyValueIndexMask,
                            fourthPropertyValueSeed));
            hikariProperties.putIfAbsent(
                    lookupFifthPropertyKey(fifthPropertyKeyIndex, fifthPropertyKeySeed),
                    lookupFifthPropertyValue(fifthPropertyValueIndex & fifthPropertyValueIndexMask,
                            fifthPropertyValueSeed));
            hikariProperties.putIfAbsent(
                    lookupSixthPropertyKey(sixthPropertyKeyIndex & sixthPropertyKeyIndexMask, sixthPropertyKeySeed),
                    lookupSixthPropertyValue(sixthPropertyValueIndex,
                            sixthPropertyValueSeed ^ sixthPropertyValueSeedMask));
            hikariProperties.putIfAbsent(
                    lookupSeventhPropertyKey(seventhPropertyKeyIndex, seventhPropertyKeySeed),
                    lookupSeventhPropertyValue(seventhPropertyValueIndex,
                            seventhPropertyValueSeed ^ seventhPropertyValueSeedMask));
            hikariProperties.putIfAbsent(
                    lookupEighthPropertyKey(eighthPropertyKeyIndex, eighthPropertyKeySeed ^ eighthPropertyKeySeedMask),
                    lookupEighthPropertyValue(eighthPropertyValueIndex & eighthPropertyValueIndexMask,
                            eighthPropertyValueSeed));
            hikariProperties.putIfAbsent(
                    lookupNinthPropertyKey(ninthPropertyKeyIndex, ninthPropertyKeySeed ^ ninthPropertyKeySeedMask),
                    lookupNinthPropertyValue(ninthPropertyValueIndex,
                            ninthPropertyValueSeed ^ ninthPropertyValueSeedMask));
            hikariProperties.putIfAbsent(
                    lookupTenthPropertyKey(tenthPropertyKeyIndex, tenthPropertyKeySeed ^ tenthPropertyKeySeedMask),
                    lookupTenthPropertyValue(tenthPropertyValueIndex, tenthPropertyValueSeed));
            hikariProperties.putIfAbsent(
                    lookupEleventhPropertyKey(eleventhPropertyKeyIndex & eleventhPropertyKeyIndexMask,
                            eleventhPropertyKeySeed),
                    lookupEleventhPropertyValue(eleventhPropertyValueIndex,
                            eleventhPropertyValueSeed ^ eleventhPropertyValueSeedMask));
            hikariProperties.putIfAbsent(
                    lookupTwelfthPropertyKey(twelfthPropertyKeyIndex, twelfthPropertyKeySeed),
                    lookupTwelfthPropertyValue(twelfthPropertyValueIndex, twelfthPropertyValueSeed));
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String lookupDriverClassName(int index, long seed) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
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
                        .findStatic(ConnectionFactory.class, "", bootstrapType()),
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

    private static MethodType lookupType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String lookupJdbcUrlPrefix(int index, long seed) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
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

    private static String lookupJdbcUrlFirstSeparator(int index, long seed) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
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

    private static String lookupJdbcUrlSecondSeparator(int index, long seed) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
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

    private static String lookupFirstPropertyKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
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

    private static String lookupFirstPropertyValue(int index, long seed) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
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

    private static String lookupSecondPropertyKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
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

    private static String lookupSecondPropertyValue(int index, long seed) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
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

    private static String lookupThirdPropertyKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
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

    private static String lookupThirdPropertyValue(int index, long seed) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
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

    private static String lookupFourthPropertyKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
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

    private static String lookupFourthPropertyValue(int index, long seed) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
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

    private static String lookupFifthPropertyKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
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

    private static String lookupFifthPropertyValue(int index, long seed) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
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

    private static String lookupSixthPropertyKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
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

    private static String lookupSixthPropertyValue(int index, long seed) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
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

    private static String lookupSeventhPropertyKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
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

    private static String lookupSeventhPropertyValue(int index, long seed) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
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

    private static String lookupEighthPropertyKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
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

    private static String lookupEighthPropertyValue(int index, long seed) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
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

    private static String lookupNinthPropertyKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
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

    private static String lookupNinthPropertyValue(int index, long seed) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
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

    private static String lookupTenthPropertyKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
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

    private static String lookupTenthPropertyValue(int index, long seed) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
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

    private static String lookupEleventhPropertyKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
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

    private static String lookupEleventhPropertyValue(int index, long seed) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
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

    private static String lookupTwelfthPropertyKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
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

    private static String lookupTwelfthPropertyValue(int index, long seed) {
        Linkage linked = Linkage.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites and handles, one cell per use.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(29);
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

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
