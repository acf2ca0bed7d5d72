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

public abstract class AbstractSqlConnectionPool implements CipherContext {

    private static long driverInstanceSuffixKey;
    private static long driverMissingKey;
    private static int driverNotFoundIndex;
    private static long encryptedCount;
    private static int cipherKey;
    private static long poolNameSuffixKey;
    private static int passwordPropertyIndex;
    private static int driverIndex;
    private static int encryptedSize;
    private static long maxLifetimeMinutes;
    private static long driverInstanceSuffixMask;
    private static long cacheSize;
    private static long cancelOutgoingFlag;
    private static long cancelNonCommandFlag;
    private static int poolNameSuffixIndex;
    private static long classLoaderTextKey;
    private static int radix;
    private static long commandOffset;
    private static int driverMissingSuffixIndex;
    private static int driverInstanceErrorIndex;
    private static long firstPropertyValueKey;
    private static long tokenPropertyKey;
    private static long indexThreshold;
    private static long timeoutSeconds;
    private static long driverMissingSuffixMask;
    private static int classLoaderTextIndex;
    private static long driverMissingSuffixKey;
    private static long driverKey;
    private static int requiredClassIndex;
    private static long base;
    private static long errorKey;
    private final CipherContext delegate;
    private static long driverNotFoundKey;
    private static int secondPropertyValueIndex;
    private static int hikariTimeoutFlag;
    private static int driverMissingIndex;
    private static long driverInstanceErrorMask;
    private static long firstPropertyNameMask;
    private static long connectionTimeoutSeconds;
    private static long driverInstanceErrorKey;
    private static long poolNameSuffixMask;
    private static long cipherSeed;
    private static int commandNameIndex;
    private static int firstPropertyNameIndex;
    private static int argDestStart;
    private static int minimumIdle;
    private static int requirementErrorSuffixIndex;
    private static String[] encryptedStrings;
    private static int useTimeoutFlag;
    private static int cancelNoResultFlag;
    private static int timeoutIndex;
    private static int unsupportedIndex;
    private static long unsupportedKey;
    private static int driverInstanceSuffixIndex;
    private static int driverNotFoundMask;
    private static long loopStart;
    private static long firstPropertyNameKey;
    private static int decryptedSize;
    private static long tokenPropertyMask;
    private static long argStart;
    private static int requirementIndex;
    private static long timeoutKey;
    private static long scale;
    private static long classLoaderTextMask;
    private static int maximumPoolSize;
    private static int requirementCount = 16384 >>> 78 | 16384 << -78;
    private static String[] decryptedStrings;

    static {
        requirementIndex = Integer.reverse(0);
        cipherKey = (0 >>> 14 | 0 << ~14 + 1) & ~0;
        cancelNoResultFlag = Integer.reverse(-1);
        indexThreshold = Long.reverse(-6365704559929106712L);
        requirementErrorSuffixIndex = 134217728 >>> 27 | 134217728 << ~27 + 1;
        commandOffset = Long.reverse(5739971238442786536L);
        scale = Long.reverse(-1729382256910270464L);
        firstPropertyNameIndex = Integer.reverse(1073741824);
        firstPropertyNameKey = Long.reverse(5739971238442786536L);
        firstPropertyNameMask = Long.reverse(-1729382256910270464L);
        commandNameIndex = Integer.reverse(-1073741824);
        firstPropertyValueKey = Long.reverse(5739971238442786536L);
        argStart = Long.reverse(-1729382256910270464L);
        argDestStart = Integer.reverse(536870912);
        encryptedCount = Long.reverse(5739971238442786536L);
        cancelNonCommandFlag = Long.reverse(-1729382256910270464L);
        secondPropertyValueIndex = 1073741825 >>> 94 | 1073741825 << ~94 + 1;
        cancelOutgoingFlag = Long.reverse(5739971238442786536L);
        cacheSize = Long.reverse(-1729382256910270464L);
        poolNameSuffixIndex = 12288 >>> 43 | 12288 << ~43 + 1;
        poolNameSuffixKey = Long.reverse(5739971238442786536L);
        poolNameSuffixMask = Long.reverse(-1729382256910270464L);
        maximumPoolSize = Integer.reverse(1342177280);
        minimumIdle = 40 >>> 162 | 40 << -162;
        maxLifetimeMinutes = Long.reverse(8646911284551352320L);
        connectionTimeoutSeconds = Long.reverse(-6917529027641081856L);
        hikariTimeoutFlag = Integer.reverse(Integer.MIN_VALUE);
        driverNotFoundIndex = Integer.reverse(-536870912);
        driverNotFoundMask = Integer.reverse(-1);
        driverNotFoundKey = Long.reverse(-6365704559929106712L);
        classLoaderTextIndex = Integer.reverse(268435456);
        classLoaderTextKey = Long.reverse(5739971238442786536L);
        classLoaderTextMask = Long.reverse(-1729382256910270464L);
        driverInstanceErrorIndex = Integer.reverse(-1879048192);
        driverInstanceErrorKey = Long.reverse(5739971238442786536L);
        driverInstanceErrorMask = Long.reverse(-1729382256910270464L);
        driverInstanceSuffixIndex = (160 >>> 164 | 160 << -164) & ~0;
        driverInstanceSuffixKey = Long.reverse(5739971238442786536L);
        driverInstanceSuffixMask = Long.reverse(-1729382256910270464L);
        passwordPropertyIndex = (23068672 >>> 245 | 23068672 << ~245 + 1) & ~0;
        base = Long.reverse(5739971238442786536L);
        loopStart = Long.reverse(-1729382256910270464L);
        radix = 201326592 >>> 120 | 201326592 << ~120 + 1;
        tokenPropertyKey = Long.reverse(5739971238442786536L);
        tokenPropertyMask = Long.reverse(-1729382256910270464L);
        useTimeoutFlag = 0 >>> 153 | 0 << -153;
        unsupportedIndex = 13312 >>> 106 | 13312 << -106;
        unsupportedKey = Long.reverse(-6365704559929106712L);
        driverMissingIndex = Integer.reverse(1879048192);
        driverMissingKey = Long.reverse(-6365704559929106712L);
        driverMissingSuffixIndex = Integer.reverse(-268435456);
        driverMissingSuffixKey = Long.reverse(5739971238442786536L);
        driverMissingSuffixMask = Long.reverse(-1729382256910270464L);
        timeoutIndex = 16 >>> 0 | 16 << -0;
        timeoutKey = Long.reverse(-6365704559929106712L);
        timeoutSeconds = Long.reverse(8646911284551352320L);
        decryptedSize = Integer.reverse(-939524096);
        encryptedSize = Integer.reverse(-939524096);
        requiredClassIndex = (136 >>> 67 | 136 << ~67 + 1) & ~0;
        driverKey = Long.reverse(-6365704559929106712L);
        driverIndex = -1879048192 >>> 187 | -1879048192 << ~187 + 1;
        errorKey = Long.reverse(-6365704559929106712L);
        decryptedStrings = new String[decryptedSize];
        encryptedStrings = new String[encryptedSize];
        initEncryptedStrings();
        try {
            Class.forName(stringSite0(requiredClassIndex, driverKey));
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(stringSite1(driverIndex, errorKey), e);
        }
    }

    protected AbstractSqlConnectionPool(CaseEnumOne plugin, PluginAccessor<?> pluginAccessor,
                                        ServerEndpoint serverEndpoint, @Nullable Consumer<HikariConfig> config, ConnectionMode connectionMode) {
        Scheduler scheduler = pluginAccessor.getScheduler();
        Task[] tasks = new Task[requirementCount];
        tasks[requirementIndex] = plugin.getTask();
        if (!scheduler.runAll(tasks)) {
            throw new RuntimeException(stringSite5(cipherKey & cancelNoResultFlag, indexThreshold) + plugin.getName()
                    + stringSite6(requirementErrorSuffixIndex, commandOffset ^ scale));
        }

        Properties properties = serverEndpoint.getProperties();
        properties.putIfAbsent(stringSite7(firstPropertyNameIndex, firstPropertyNameKey ^ firstPropertyNameMask),
                stringSite8(commandNameIndex, firstPropertyValueKey ^ argStart));
        properties.putIfAbsent(stringSite9(argDestStart, encryptedCount ^ cancelNonCommandFlag),
                stringSite10(secondPropertyValueIndex, cancelOutgoingFlag ^ cacheSize));

        CipherContext connectionProvider;
        String jdbcUrl;
        switch (connectionMode.ordinal()) {
            case 0: {
                // pooled connections through HikariCP
                HikariConfig hikariConfig = new HikariConfig();
                String poolPrefix = pluginAccessor.getName().toLowerCase(Locale.ENGLISH);
                hikariConfig.setPoolName(poolPrefix + stringSite11(poolNameSuffixIndex, poolNameSuffixKey ^ poolNameSuffixMask));

                configurePool(hikariConfig, serverEndpoint);
                hikariConfig.setMaximumPoolSize(maximumPoolSize);
                hikariConfig.setMinimumIdle(minimumIdle);
                hikariConfig.setMaxLifetime(TimeUnit.MINUTES.toMillis(maxLifetimeMinutes));
                hikariConfig.setConnectionTimeout(TimeUnit.SECONDS.toMillis(connectionTimeoutSeconds));

                applyTimeoutProperty(properties, hikariTimeoutFlag != 0);
                hikariConfig.setDataSourceProperties(properties);

                if (config != null) {
                    config.accept(hikariConfig);
                }
                ConnectionProvider rawConnectionProvider = new ConnectionProvider(hikariConfig);
                connectionProvider = new ConnectionWrapper(plugin, rawConnectionProvider);
                break;
            }

            case 1:
                // direct connections through the driver
                ClassLoader classLoader = getClass().getClassLoader();
                Driver driver;
                try {
                    driver = (Driver) classLoader.loadClass(getDriverClassName()).newInstance();
                } catch (ClassNotFoundException e) {
                    throw new RuntimeException(stringSite12(driverNotFoundIndex & driverNotFoundMask, driverNotFoundKey) + getDriverClassName()
                            + stringSite13(classLoaderTextIndex, classLoaderTextKey ^ classLoaderTextMask)
                            + classLoader.getClass().getCanonicalName());

                } catch (InstantiationException | IllegalAccessException e) {
                    throw new RuntimeException(stringSite14(driverInstanceErrorIndex, driverInstanceErrorKey ^ driverInstanceErrorMask) + getDriverClassName()
                            + stringSite15(driverInstanceSuffixIndex, driverInstanceSuffixKey ^ driverInstanceSuffixMask), e);
                }

                properties.putIfAbsent(stringSite16(passwordPropertyIndex, base ^ loopStart), serverEndpoint.getPassword());
                properties.putIfAbsent(stringSite17(radix, tokenPropertyKey ^ tokenPropertyMask), serverEndpoint.getToken());
                applyTimeoutProperty(properties, useTimeoutFlag != 0);

                loadDriver(serverEndpoint);
                jdbcUrl = getJdbcUrl(serverEndpoint);
                connectionProvider = new DriverConnectionProvider(plugin, driver, jdbcUrl, properties);
                break;

            default:
                throw new UnsupportedOperationException(stringSite18(unsupportedIndex, unsupportedKey) + connectionMode);
        }

        delegate = connectionProvider;
        deregisterDrivers();
    }

    // removes every registered DriverManager entry of this pool's driver class
    protected void deregisterDrivers() {
        Enumeration<Driver> drivers = DriverManager.getDrivers();
        while (drivers.hasMoreElements()) {
            Driver driver = drivers.nextElement();
            if (driver.getClass().getName().equals(getDriverClassName())) {
                try {
                    DriverManager.deregisterDriver(driver);
                } catch (SQLException ignored) {
                }
            }
        }
    }

    protected abstract String getDriverClassName();

    protected void loadDriver(ServerEndpoint serverEndpoint) {
        try {
            Class.forName(getDriverClassName());
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(stringSite3(driverMissingIndex, driverMissingKey) + getPluginHost().getName()
                    + stringSite4(driverMissingSuffixIndex, driverMissingSuffixKey ^ driverMissingSuffixMask), e);
        }
    }

    protected abstract String getJdbcUrl(ServerEndpoint serverEndpoint);

    protected abstract void configurePool(HikariConfig config, ServerEndpoint serverEndpoint);

    protected void applyTimeoutProperty(Properties properties, boolean factor) {
        if (factor) {
            properties.putIfAbsent(stringSite2(timeoutIndex, timeoutKey), String.valueOf(TimeUnit.SECONDS.toMillis(timeoutSeconds)));
        }
    }

    @Override
    public Connection getConnection() throws SQLException {
        return delegate.getConnection();
    }

    @Override
    public void releaseConnection(Connection connection) throws SQLException {
        delegate.releaseConnection(connection);
    }

    @Override
    public CaseEnumOne getPluginHost() {
        return delegate.getPluginHost();
    }

    @Override
    public void close() throws SQLException {
        delegate.close();
    }

    // decrypts the string table entry at the given index once and caches it
    private static String a(int index, long encryptedLong)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException {
        long TRANSFORMATION = encryptedLong ^ 0x17L ^ 0xad848d75d53b0274L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance("");
                secretKeyFactory = SecretKeyFactory.getInstance("");

            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 40, 69));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (TRANSFORMATION >>> 56);

            for (int n = 1; n < 8; n++) {
                keyBytes[n] = (byte) (TRANSFORMATION << n * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    // bootstrap method for the string call sites; binds them to a(int, long)
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(AbstractSqlConnectionPool.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 64, 66),
                            AbstractSqlConnectionPool.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 64, 68) + name
                    + StringDecoder7.F("", (byte) 64, 70) + type.toString(), e);
        }
    }

    private static void initEncryptedStrings() {
        try {
            cipherSeed = 1691921897742013938L;
            long TRANSFORMATION2 = cipherSeed ^ 0xad848d75d53b0274L;
            Cipher cipher = Cipher.getInstance("");
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("");
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (TRANSFORMATION2 >>> 56);
            for (int n = 1; n < 8; n++) {
                keyBytes[n] = (byte) (TRANSFORMATION2 << n * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int n2 = 1;
            for (int round = 0; round < n2; round++) {
                switch (round) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 40, 65);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 40, 69);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 40, 70);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 40, 67);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 40, 69);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 40, 65);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 40, 66);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 40, 68);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 40, 65);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 40, 65);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 40, 67);
                        encryptedStrings[11] = StringDecoder7.B("", (byte) 40, 66);
                        encryptedStrings[12] = StringDecoder7.F("", (byte) 40, 70);
                        encryptedStrings[13] = StringDecoder7.D("", (byte) 40, 68);
                        encryptedStrings[14] = StringDecoder7.B("", (byte) 40, 66);
                        encryptedStrings[15] = StringDecoder7.F("", (byte) 40, 70);
                        encryptedStrings[16] = StringDecoder7.D("", (byte) 40, 68);
                        encryptedStrings[17] = StringDecoder7.F("", (byte) 40, 70);
                        encryptedStrings[18] = StringDecoder7.A("", (byte) 40, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 40, 68);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 40, 70);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 40, 66);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 40, 67);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 40, 66);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 40, 66);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 40, 66);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 40, 65);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 40, 68);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 40, 69);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 40, 67);
                        encryptedStrings[11] = StringDecoder7.D("", (byte) 40, 68);
                        encryptedStrings[12] = StringDecoder7.F("", (byte) 40, 70);
                        encryptedStrings[13] = StringDecoder7.D("", (byte) 40, 68);
                        encryptedStrings[14] = StringDecoder7.B("", (byte) 40, 66);
                        encryptedStrings[15] = StringDecoder7.E("", (byte) 40, 69);
                        encryptedStrings[16] = StringDecoder7.F("", (byte) 40, 70);
                        encryptedStrings[17] = StringDecoder7.D("", (byte) 40, 68);
                        encryptedStrings[18] = StringDecoder7.F("", (byte) 40, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 40, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 40, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String stringSite0(int index, long key) {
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
                        MethodHandles.lookup().findStatic(AbstractSqlConnectionPool.class, "", bootstrapType()),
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

    private static String stringSite1(int index, long key) {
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

    private static String stringSite2(int index, long key) {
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

    private static String stringSite3(int index, long key) {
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

    private static String stringSite4(int index, long key) {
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

    private static String stringSite5(int index, long key) {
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

    private static String stringSite6(int index, long key) {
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

    private static String stringSite7(int index, long key) {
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

    private static String stringSite8(int index, long key) {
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

    private static String stringSite9(int index, long key) {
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

    private static String stringSite10(int index, long key) {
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

    private static String stringSite11(int index, long key) {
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

    private static String stringSite12(int index, long key) {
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

    private static String stringSite13(int index, long key) {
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

    private static String stringSite14(int index, long key) {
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

    private static String stringSite15(int index, long key) {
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

    private static String stringSite16(int index, long key) {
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

    private static String stringSite17(int index, long key) {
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

    private static String stringSite18(int index, long key) {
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

    // lazily linked call site or method handle; a linkage failure is cached and rethrown on every use
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(20);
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
