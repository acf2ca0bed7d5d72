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
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Base64;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public abstract class AbstractDatabaseConnector implements ConnectionProvider {
    private static long keepaliveSeconds;
    private static long userKeySeed;
    private static long poolNameSuffixMask;
    private static long firstPropertyKeySeed;
    private static String[] encodedStrings;
    private static int encodedStringCount;
    private static long loadErrorSuffixMask;
    private final ConnectionProvider connectionDelegate;
    private static int driverNotFoundInfixIndex;
    private static long secondPropertyValueSeed;
    private static int secondPropertyKeyIndex;
    private static long connectionTimeoutSeconds;
    private static int platformIndex;
    private static int secondPropertyValueIndex;
    private static long maxLifetimeMinutes;
    private static long keepaliveKeySeed;
    private static int driverNotFoundPrefixMask;
    private static int secondPropertyValueMask;
    private static long loadErrorPrefixSeed;
    private static int loadErrorSuffixIndex;
    private static int decodedStringCount;
    private static int driverInitPrefixMask;
    private static long firstPropertyValueSeed;
    private static int driverInitSuffixIndex;
    private static int driverInitSuffixMask;
    private static long driverCheckErrorMask;
    private static int poolNameSuffixIndex;
    private static long driverInitPrefixSeed;
    private static long driverCheckErrorSeed;
    private static String[] decodedStrings;
    private static int unsupportedModeIndex;
    private static int platformErrorSuffixMask;
    private static int firstPropertyValueIndex;
    private static int keepaliveKeyIndex;
    private static int driverInitPrefixIndex;
    private static int platformErrorSuffixIndex;
    private static int userKeyMask;
    private static long platformErrorPrefixSeed;
    private static int platformArraySize = (268435456 >>> 220 | 268435456 << -220) & ~0;
    private static int maximumPoolSize;
    private static long secondPropertyKeySeed;
    private static long driverInitSuffixSeed;
    private static long unsupportedModeSeed;
    private static int driverCheckErrorIndex;
    private static int poolKeepaliveFlag;
    private static int userKeyIndex;
    private static long loadErrorSuffixSeed;
    private static long platformErrorSuffixSeed;
    private static int firstPropertyValueMask;
    private static long secondPropertyKeyMask;
    private static int loadErrorPrefixIndex;
    private static long driverNotFoundPrefixSeed;
    private static long driverCheckSeed;
    private static long poolNameSuffixSeed;
    private static long keySeed;
    private static int passwordKeyIndex;
    private static int platformErrorPrefixIndex;
    private static int directKeepaliveFlag;
    private static int passwordKeyMask;
    private static int unsupportedModeMask;
    private static long driverNotFoundInfixSeed;
    private static int driverNotFoundInfixMask;
    private static long passwordKeySeed;
    private static int driverCheckIndex;
    private static int driverNotFoundPrefixIndex;
    private static int minimumIdle;
    private static int firstPropertyKeyIndex;

    static {
        platformIndex = Integer.reverse(0);
        platformErrorPrefixIndex = Integer.reverse(0);
        platformErrorPrefixSeed = Long.reverse(-6602523767075219721L);
        platformErrorSuffixIndex = (2097152 >>> 53 | 2097152 << ~53 + 1) & ~0;
        platformErrorSuffixMask = (-1 >>> 3 | -1 << -3) & ~0;
        platformErrorSuffixSeed = Long.reverse(-6602523767075219721L);
        firstPropertyKeyIndex = Integer.reverse(1073741824);
        firstPropertyKeySeed = Long.reverse(-6602523767075219721L);
        firstPropertyValueIndex = Integer.reverse(-1073741824);
        firstPropertyValueMask = Integer.reverse(-1);
        firstPropertyValueSeed = Long.reverse(-6602523767075219721L);
        secondPropertyKeyIndex = Integer.reverse(536870912);
        secondPropertyKeySeed = Long.reverse(3629654586310547191L);
        secondPropertyKeyMask = Long.reverse(-7638104968020361216L);
        secondPropertyValueIndex = (167772160 >>> 121 | 167772160 << -121) & ~0;
        secondPropertyValueMask = Integer.reverse(-1);
        secondPropertyValueSeed = Long.reverse(-6602523767075219721L);
        poolNameSuffixIndex = Integer.reverse(1610612736);
        poolNameSuffixSeed = Long.reverse(3629654586310547191L);
        poolNameSuffixMask = Long.reverse(-7638104968020361216L);
        maximumPoolSize = Integer.reverse(1342177280);
        minimumIdle = Integer.reverse(1342177280);
        maxLifetimeMinutes = Long.reverse(8646911284551352320L);
        connectionTimeoutSeconds = Long.reverse(-6917529027641081856L);
        poolKeepaliveFlag = 16 >>> 68 | 16 << ~68 + 1;
        driverNotFoundPrefixIndex = (448 >>> 166 | 448 << ~166 + 1) & ~0;
        driverNotFoundPrefixMask = -1 >>> 165 | -1 << ~165 + 1;
        driverNotFoundPrefixSeed = Long.reverse(-6602523767075219721L);
        driverNotFoundInfixIndex = 33554432 >>> 54 | 33554432 << ~54 + 1;
        driverNotFoundInfixMask = Integer.reverse(-1);
        driverNotFoundInfixSeed = Long.reverse(-6602523767075219721L);
        driverInitPrefixIndex = (536870913 >>> 157 | 536870913 << -157) & ~0;
        driverInitPrefixMask = (-1 >>> 211 | -1 << -211) & ~0;
        driverInitPrefixSeed = Long.reverse(-6602523767075219721L);
        driverInitSuffixIndex = Integer.reverse(1342177280);
        driverInitSuffixMask = Integer.reverse(-1);
        driverInitSuffixSeed = Long.reverse(-6602523767075219721L);
        userKeyIndex = Integer.reverse(-805306368);
        userKeyMask = (-1 >>> 158 | -1 << ~158 + 1) & ~0;
        userKeySeed = Long.reverse(-6602523767075219721L);
        passwordKeyIndex = Integer.reverse(805306368);
        passwordKeyMask = Integer.reverse(-1);
        passwordKeySeed = Long.reverse(-6602523767075219721L);
        directKeepaliveFlag = (0 >>> 43 | 0 << ~43 + 1) & ~0;
        unsupportedModeIndex = 208 >>> 132 | 208 << -132;
        unsupportedModeMask = Integer.reverse(-1);
        unsupportedModeSeed = Long.reverse(-6602523767075219721L);
        loadErrorPrefixIndex = Integer.reverse(1879048192);
        loadErrorPrefixSeed = Long.reverse(-6602523767075219721L);
        loadErrorSuffixIndex = Integer.reverse(-268435456);
        loadErrorSuffixSeed = Long.reverse(3629654586310547191L);
        loadErrorSuffixMask = Long.reverse(-7638104968020361216L);
        keepaliveKeyIndex = Integer.reverse(134217728);
        keepaliveKeySeed = Long.reverse(-6602523767075219721L);
        keepaliveSeconds = Long.reverse(8646911284551352320L);
        decodedStringCount = Integer.reverse(-939524096);
        encodedStringCount = (19 >>> 96 | 19 << ~96 + 1) & ~0;
        driverCheckIndex = Integer.reverse(-2013265920);
        driverCheckSeed = Long.reverse(-6602523767075219721L);
        driverCheckErrorIndex = Integer.reverse(1207959552);
        driverCheckErrorSeed = Long.reverse(3629654586310547191L);
        driverCheckErrorMask = Long.reverse(-7638104968020361216L);
        decodedStrings = new String[decodedStringCount];
        encodedStrings = new String[encodedStringCount];
        initEncodedStrings();
        try {
            Class.forName(decodeString0(driverCheckIndex, driverCheckSeed));
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(decodeString1(driverCheckErrorIndex, driverCheckErrorSeed ^ driverCheckErrorMask), e);
        }
    }

    @Override
    public Connection getConnection() throws SQLException {
        return this.connectionDelegate.getConnection();
    }

    @Override
    public void releaseConnection(Connection connection) throws SQLException {
        this.connectionDelegate.releaseConnection(connection);
    }

    protected abstract String driverClassName();

    protected void loadDriver(DriverSettingsLoader settings) {
        try {
            Class.forName(driverClassName());
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(decodeString2(loadErrorPrefixIndex, loadErrorPrefixSeed) + getSettings().getName()
                    + decodeString3(loadErrorSuffixIndex, loadErrorSuffixSeed ^ loadErrorSuffixMask), e);
        }
    }

    /**
     * Decrypts the encoded string at the given index once and caches the result.
     */
    private static String a(int index, long key) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long seed = key ^ 0x69L ^ 0xc7faa1b7648898a3L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 19, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (seed << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE,
                    factory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    protected abstract String getJdbcUrl(DriverSettingsLoader settings);

    protected void deregisterDrivers() {
        Enumeration<Driver> drivers = DriverManager.getDrivers();
        while (drivers.hasMoreElements()) {
            Driver driver = drivers.nextElement();
            if (driver.getClass().getName().equals(driverClassName())) {
                try {
                    DriverManager.deregisterDriver(driver);
                } catch (SQLException ignored) {
                }
            }
        }
    }

    @Override
    public DatabaseConfig getSettings() {
        return this.connectionDelegate.getSettings();
    }

    protected abstract void applyHikariSettings(HikariConfig hikariConfig, DriverSettingsLoader settings);

    @Override
    public void close() throws SQLException {
        this.connectionDelegate.close();
    }

    // Bootstrap for the string call sites; binds them to a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(AbstractDatabaseConnector.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 103, 69),
                            AbstractDatabaseConnector.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 103, 67) + name
                    + StringDecoder7.D("", (byte) 103, 68) + type.toString(), e);
        }
    }

    protected AbstractDatabaseConnector(DatabaseConfig pluginInstance, Host<?> host, DriverSettingsLoader settings,
                                        @Nullable Consumer<HikariConfig> hikariConfigConsumer, ConnectionMode connectionMode) {
        PluginDescriptor2[] platforms = new PluginDescriptor2[platformArraySize];
        platforms[platformIndex] = pluginInstance.getPlatform();
        if (!host.getPlayerManager().isValid(platforms)) {
            throw new RuntimeException(decodeString4(platformErrorPrefixIndex, platformErrorPrefixSeed) + pluginInstance.getName()
                    + decodeString5(platformErrorSuffixIndex & platformErrorSuffixMask, platformErrorSuffixSeed));
        }

        Properties props = settings.getProperties();
        props.putIfAbsent(decodeString6(firstPropertyKeyIndex, firstPropertyKeySeed),
                decodeString7(firstPropertyValueIndex & firstPropertyValueMask, firstPropertyValueSeed));
        props.putIfAbsent(decodeString8(secondPropertyKeyIndex, secondPropertyKeySeed ^ secondPropertyKeyMask),
                decodeString9(secondPropertyValueIndex & secondPropertyValueMask, secondPropertyValueSeed));

        switch (connectionMode.ordinal()) {
            case 0: {
                HikariConfig config = new HikariConfig();
                config.setPoolName(host.getName().toLowerCase(Locale.ENGLISH)
                        + decodeString10(poolNameSuffixIndex, poolNameSuffixSeed ^ poolNameSuffixMask));

                applyHikariSettings(config, settings);
                config.setMaximumPoolSize(maximumPoolSize);
                config.setMinimumIdle(minimumIdle);
                config.setMaxLifetime(TimeUnit.MINUTES.toMillis(maxLifetimeMinutes));
                config.setConnectionTimeout(TimeUnit.SECONDS.toMillis(connectionTimeoutSeconds));

                applyKeepalive(props, poolKeepaliveFlag != 0);
                config.setDataSourceProperties(props);

                if (hikariConfigConsumer != null) {
                    hikariConfigConsumer.accept(config);
                }

                ConnectionPool pool = new ConnectionPool(config);
                this.connectionDelegate = new ConnectionWrapper(pluginInstance, pool);
                break;
            }

            case 1: {
                ClassLoader cl = getClass().getClassLoader();
                Driver driver;
                try {
                    driver = (Driver) cl.loadClass(driverClassName()).newInstance();
                } catch (ClassNotFoundException e) {
                    throw new RuntimeException(decodeString11(driverNotFoundPrefixIndex & driverNotFoundPrefixMask, driverNotFoundPrefixSeed)
                            + driverClassName()
                            + decodeString12(driverNotFoundInfixIndex & driverNotFoundInfixMask, driverNotFoundInfixSeed)
                            + cl.getClass().getCanonicalName());
                } catch (InstantiationException | IllegalAccessException e) {
                    throw new RuntimeException(decodeString13(driverInitPrefixIndex & driverInitPrefixMask, driverInitPrefixSeed)
                            + driverClassName()
                            + decodeString14(driverInitSuffixIndex & driverInitSuffixMask, driverInitSuffixSeed), e);
                }

                props.putIfAbsent(decodeString15(userKeyIndex & userKeyMask, userKeySeed), settings.getUsername());
                props.putIfAbsent(decodeString16(passwordKeyIndex & passwordKeyMask, passwordKeySeed), settings.getPassword());
                applyKeepalive(props, directKeepaliveFlag != 0);

                loadDriver(settings);

                String jdbcUrl = getJdbcUrl(settings);
                this.connectionDelegate = new ConnectionSource(pluginInstance, driver, jdbcUrl, props);
                break;
            }

            default:
                throw new UnsupportedOperationException(decodeString17(unsupportedModeIndex & unsupportedModeMask, unsupportedModeSeed)
                        + connectionMode);
        }

        deregisterDrivers();
    }

    protected void applyKeepalive(Properties props, boolean useKeepalive) {
        if (useKeepalive) {
            props.putIfAbsent(decodeString18(keepaliveKeyIndex, keepaliveKeySeed),
                    String.valueOf(TimeUnit.SECONDS.toMillis(keepaliveSeconds)));
        }
    }

    private static void initEncodedStrings() {
        try {
            keySeed = -1195118245204919732L;
            long seed = keySeed ^ 0xc7faa1b7648898a3L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            key[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) (seed << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE,
                    factory.generateSecret(new DESKeySpec(key)),
                    new IvParameterSpec(new byte[8]));

            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 11, 69);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 11, 65);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 11, 65);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 11, 69);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 11, 68);
                        encodedStrings[5] = StringDecoder7.F("", (byte) 11, 70);
                        encodedStrings[6] = StringDecoder7.C("", (byte) 11, 67);
                        encodedStrings[7] = StringDecoder7.F("", (byte) 11, 70);
                        encodedStrings[8] = StringDecoder7.B("", (byte) 11, 66);
                        encodedStrings[9] = StringDecoder7.F("", (byte) 11, 70);
                        encodedStrings[10] = StringDecoder7.B("", (byte) 11, 66);
                        encodedStrings[11] = StringDecoder7.A("", (byte) 11, 65);
                        encodedStrings[12] = StringDecoder7.D("", (byte) 11, 68);
                        encodedStrings[13] = StringDecoder7.E("", (byte) 11, 69);
                        encodedStrings[14] = StringDecoder7.A("", (byte) 11, 65);
                        encodedStrings[15] = StringDecoder7.D("", (byte) 11, 68);
                        encodedStrings[16] = StringDecoder7.B("", (byte) 11, 66);
                        encodedStrings[17] = StringDecoder7.A("", (byte) 11, 65);
                        encodedStrings[18] = StringDecoder7.D("", (byte) 11, 68);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 11, 70);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 11, 65);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 11, 67);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 11, 68);
                        encodedStrings[4] = StringDecoder7.C("", (byte) 11, 67);
                        encodedStrings[5] = StringDecoder7.F("", (byte) 11, 70);
                        encodedStrings[6] = StringDecoder7.A("", (byte) 11, 65);
                        encodedStrings[7] = StringDecoder7.E("", (byte) 11, 69);
                        encodedStrings[8] = StringDecoder7.D("", (byte) 11, 68);
                        encodedStrings[9] = StringDecoder7.A("", (byte) 11, 65);
                        encodedStrings[10] = StringDecoder7.D("", (byte) 11, 68);
                        encodedStrings[11] = StringDecoder7.B("", (byte) 11, 66);
                        encodedStrings[12] = StringDecoder7.C("", (byte) 11, 67);
                        encodedStrings[13] = StringDecoder7.F("", (byte) 11, 70);
                        encodedStrings[14] = StringDecoder7.C("", (byte) 11, 67);
                        encodedStrings[15] = StringDecoder7.C("", (byte) 11, 67);
                        encodedStrings[16] = StringDecoder7.B("", (byte) 11, 66);
                        encodedStrings[17] = StringDecoder7.A("", (byte) 11, 65);
                        encodedStrings[18] = StringDecoder7.F("", (byte) 11, 70);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 11, 65);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 11, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String decodeString0(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1,
                        MethodHandles.lookup().findStatic(AbstractDatabaseConnector.class, "", bootstrapType()),
                        null);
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

    private static MethodType stringType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decodeString1(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeString2(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeString3(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeString4(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeString5(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeString6(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeString7(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(8, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeString8(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(9, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeString9(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(10, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeString10(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(11, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeString11(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(12, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeString12(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(13, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeString13(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(14, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeString14(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(15, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeString15(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(16, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeString16(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(17, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeString17(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(18, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeString18(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(19, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static final class CallSiteLinker {
        private static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(20);
        private final Object value;
        private final LinkageError error;

        private CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        private static CallSiteLinker keep(int i, Object value, LinkageError error) {
            cells.compareAndSet(i, null, new CallSiteLinker(value, error));
            return cells.get(i);
        }

        private Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        private static Object link(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        private static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        private static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError e = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                e = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                e = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                e = new NoSuchFieldError(ex.getMessage());
            }
            e.initCause(ex.getCause() == null ? ex : ex.getCause());
            return e;
        }

        private static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            throw (T) e;
        }
    }
}
