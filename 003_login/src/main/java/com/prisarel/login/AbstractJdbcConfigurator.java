/*
 * Builds a DatabaseConnection for a JDBC database, backed either by a HikariConfig-based pool or
 * by one Driver instance, and forwards its four DatabaseConnection methods to that delegate.
 * Subclasses supply the driver class name, the JDBC URL and pool tweaks through three abstract
 * hooks, which the constructor calls while it branches on the PoolMode ordinal. Property names and
 * error texts used by the constructor and helpers come from siteStringN methods. Each of these
 * links a MutableCallSite once per cell of the Linkage table and calls a(int, long), which
 * decrypts one Base64 entry of encodedStrings with a key derived from its long argument and caches
 * the text in decodedStrings. The static initializer must therefore finish before any constructor
 * or siteStringN call: it fills the index and key fields, allocates both arrays, runs initStrings
 * and checks one required class.
 */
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

/**
 * This class configures and provides a DatabaseConnection object for JDBC
 */
public abstract class AbstractJdbcConfigurator implements DatabaseConnection {

    /**
     * The single target of all four overrides below. Exactly one switch branch assigns it, and the
     * default branch throws, so a finished object never leaves it unset.
     */
    private final DatabaseConnection delegate;

    /**
     * Steps run in a fixed order: dependency check, default properties, branch on pool mode, then
     * driver deregistration. The abstract hooks are called from here, so they run before the
     * subclass's own field initializers and constructor body and must not rely on subclass
     * instance fields.
     */
    protected AbstractJdbcConfigurator(
            DatabaseSettings dbSettings,
            PluginFacade<?> facade,
            ConnectionSettings settings,
            @Nullable Consumer<HikariConfig> configConsumer,
            PoolMode poolMode
    ) {
        ModuleConfig moduleConfig = facade.getModuleConfig();
        // The length comes from the static field config, Integer.reverse(Integer.MIN_VALUE), which
        // is 1 because the lone top bit moves to bit 0. dependencySlot is Integer.reverse(0),
        // which is 0, so this is a one-element array holding the database's dependency.
        Dependency[] dependencies = new Dependency[config];
        dependencies[dependencySlot] = dbSettings.getDependency();
        // Failing here stops construction before any property is touched. The message puts the
        // database name between two decoded texts.
        if (!moduleConfig.isAvailable(dependencies)) {
            throw new RuntimeException(siteString5(dependencyErrorPrefixIndex & dependencyErrorPrefixIndexMask, dependencyErrorPrefixSeed)
                    + dbSettings.getName() + siteString6(dependencyErrorSuffixIndex, dependencyErrorSuffixSeed));
        }

        // putIfAbsent keeps any value the caller already set under these names, so these defaults
        // never replace explicit settings.
        Properties properties = settings.getProperties();
        // Index arguments are masked with & and keys are XORed with a mask. All of these come from
        // the static block, so the index and key that reach a() exist only after class
        // initialization.
        properties.putIfAbsent(siteString7(firstPropertyNameIndex & firstPropertyNameIndexMask, firstPropertyNameSeed),
                siteString8(firstPropertyValueIndex, firstPropertyValueSeed ^ firstPropertyValueMask));

        properties.putIfAbsent(siteString9(secondPropertyNameIndex, secondPropertyNameSeed ^ secondPropertyNameMask),
                siteString10(secondPropertyValueIndex, secondPropertyValueSeed ^ secondPropertyValueMask));

        // The branch depends on the declaration order of PoolMode: ordinal 0 builds a pool,
        // ordinal 1 uses a direct driver, and any other ordinal throws. Reordering the enum
        // constants would swap the behaviour.
        switch (poolMode.ordinal()) {
            case 0: {
                // This local named config hides the static int field config inside this block.
                HikariConfig config = new HikariConfig();
                config.setPoolName(facade.getName().toLowerCase(Locale.ENGLISH) + siteString11(poolNameSuffixIndex & poolNameSuffixIndexMask, poolNameSuffixSeed));
                // configurePool runs before the fixed sizing calls below. Any maximum pool size,
                // minimum idle, max lifetime or connection timeout it sets is overwritten by the
                // static values, and only configConsumer can change them afterwards.
                configurePool(config, settings);
                config.setMaximumPoolSize(maximumPoolSize);
                config.setMinimumIdle(minimumIdle);
                // TimeUnit converts to milliseconds, so 30 minutes becomes 1,800,000 and 30
                // seconds becomes 30,000. TimeUnit saturates at Long.MAX_VALUE instead of
                // overflowing.
                config.setMaxLifetime(TimeUnit.MINUTES.toMillis(maxLifetimeMinutes));
                config.setConnectionTimeout(TimeUnit.SECONDS.toMillis(connectionTimeoutSeconds));
                // The timeout default is added before setDataSourceProperties, so it is part of
                // the properties the config receives. It is added only when timeoutFlagA is
                // non-zero.
                putDefaultTimeout(properties, timeoutFlagA != 0);
                config.setDataSourceProperties(properties);

                // The consumer runs last, so it sees every value set above and can override any of
                // them. A null consumer is skipped.
                if (configConsumer != null) {
                    configConsumer.accept(config);
                }

                // The config is fully populated before it is passed to DatabaseConnector2 and
                // wrapped together with dbSettings.
                this.delegate = new ConnectionWrapper(dbSettings, new DatabaseConnector2(config));
                break;
            }
            case 1: {
                // getClass() returns the runtime subclass, so this is the subclass's defining
                // loader. It can differ from the loader Class.forName uses in ensureDriverLoaded,
                // which is the loader of AbstractJdbcConfigurator.
                ClassLoader facadeClassLoader = getClass().getClassLoader();
                Driver driver;
                try {
                    // Class.newInstance needs an accessible no-argument constructor. Any exception
                    // that constructor throws is passed through unwrapped, including checked ones,
                    // and it is not caught by the clauses below.
                    driver = (Driver) facadeClassLoader.loadClass(getDriverClassName()).newInstance();
                } catch (ClassNotFoundException e) {
                    // The message names the driver class and the canonical class name of the
                    // loader that failed, which helps tell apart class loader setups.
                    // getCanonicalName can return null for anonymous or local classes, and the
                    // text then reads "null".
                    throw new RuntimeException(
                            siteString12(driverNotFoundPrefixIndex, driverNotFoundPrefixSeed) +
                                    getDriverClassName() +
                                    siteString13(driverNotFoundSuffixIndex, driverNotFoundSuffixSeed ^ driverNotFoundSuffixMask) +
                                    facadeClassLoader.getClass().getCanonicalName()
                    );
                } catch (InstantiationException | IllegalAccessException e) {
                    // Instantiation and access failures keep the original exception as the cause.
                    throw new RuntimeException(siteString14(driverCreateErrorPrefixIndex, driverCreateErrorPrefixSeed ^ driverCreateErrorPrefixMask)
                            + getDriverClassName() + siteString15(driverCreateErrorSuffixIndex & driverCreateErrorSuffixIndexMask, driverCreateErrorSuffixSeed), e);
                }

                // Properties rejects null values, so a null user or password from settings throws
                // NullPointerException here instead of being stored.
                properties.putIfAbsent(siteString16(userPropertyIndex, userPropertySeed ^ userPropertyMask), settings.getUser());
                properties.putIfAbsent(siteString17(passwordPropertyIndex & passwordPropertyIndexMask, passwordPropertySeed), settings.getPassword());
                // This branch reads its own flag, timeoutFlagAs, so the timeout default can differ
                // between the pooled and the direct-driver modes.
                putDefaultTimeout(properties, timeoutFlagAs != 0);

                // Runs after the instance was created through facadeClassLoader. It loads the same
                // class name a second time through Class.forName, and subclasses may override it.
                ensureDriverLoaded(settings);

                // The URL is built after all properties are in place. The driver instance, URL and
                // properties are handed over together.
                String url = buildJdbcUrl(settings);
                this.delegate = new DriverConnectionProvider(dbSettings, driver, url, properties);
                break;
            }
            default: {
                // The message ends with poolMode's toString, so the rejected constant is visible
                // in the error.
                throw new UnsupportedOperationException(siteString18(unsupportedModeIndex, unsupportedModeSeed ^ unsupportedModeMask) + poolMode);
            }
        }

        // Runs after either branch has assigned the delegate. A JDBC driver class commonly
        // registers itself with DriverManager when it is initialized, and this removes such
        // registrations matching the driver class name.
        deregisterDrivers();
    }

    /**
     * The value stored is milliseconds as a decimal string, for example 30 seconds becomes
     * "30000". It is added only when set is true and no value exists yet. Both constructor
     * branches call this overridable method with their own flag.
     */
    protected void putDefaultTimeout(Properties properties, boolean set) {
        if (set) {
            properties.putIfAbsent(siteString4(timeoutPropertyIndex, timeoutPropertySeed ^ timeoutPropertyMask), String.valueOf(TimeUnit.SECONDS.toMillis(timeoutSeconds)));
        }
    }

    /**
     * Called for loading, in error messages and in the deregistration comparison, so it must
     * return the same name on every call. The comparison uses Class.getName, so a nested class
     * needs its binary name with '$'.
     */
    protected abstract String getDriverClassName();

    /**
     * Called only in the direct-driver branch, after user, password and timeout defaults are in
     * the properties.
     */
    protected abstract String buildJdbcUrl(ConnectionSettings settings);

    /**
     * Called only in the pooled branch, right after the pool name is set and before the fixed
     * sizing values overwrite sizes and timeouts.
     */
    protected abstract void configurePool(HikariConfig config, ConnectionSettings settings);

    /**
     * Class.forName(String) uses the defining loader of this class and initializes the driver
     * class. A missing class becomes a RuntimeException that keeps the original cause.
     */
    protected void ensureDriverLoaded(ConnectionSettings settings) {
        try {
            Class.forName(getDriverClassName());
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(
                    siteString2(driverLoadErrorPrefixIndex, driverLoadErrorPrefixSeed) +
                            getDriverClassName() +
                            siteString3(driverLoadErrorSuffixIndex, driverLoadErrorSuffixSeed ^ driverLoadErrorSuffixMask),
                    e
            );
        }
    }

    /**
     * DriverManager.getDrivers lists only drivers visible to the caller's class loader. Matching
     * is by exact class name, so differently named drivers stay registered.
     */
    protected void deregisterDrivers() {
        Driver driver;
        Enumeration<Driver> drivers = DriverManager.getDrivers();
        while (drivers.hasMoreElements()) {
            driver = drivers.nextElement();
            if (driver.getClass().getName().equals(getDriverClassName())) {
                try {
                    // A failed deregistration is ignored, so the loop still reaches the remaining
                    // matching drivers.
                    DriverManager.deregisterDriver(driver);
                } catch (SQLException ignored) {
                }
            }
        }
    }

    /**
     * Delegates directly; it has the same behaviour and exceptions as whichever delegate the
     * constructor chose.
     */
    @Override
    public Connection getConnection() throws SQLException {
        return delegate.getConnection();
    }

    /**
     * The connection should come from getConnection of this same object, since the delegate
     * receives it unchanged.
     */
    @Override
    public void returnConnection(Connection connection) throws SQLException {
        delegate.returnConnection(connection);
    }

    /**
     * Returns the delegate's settings, which both branches built from the constructor's dbSettings
     * argument.
     */
    @Override
    public DatabaseSettings getConfig() {
        return delegate.getConfig();
    }

    /**
     * Closing is passed to the delegate; this object holds no other resources of its own.
     */
    @Override
    public void close() throws SQLException {
        delegate.close();
    }

    /**
     * These two initializers sit before the static block in the source, so they run first. All
     * remaining statics start at zero or null until the static block assigns them.
     */
    private static int config = Integer.reverse(Integer.MIN_VALUE);
    private static int dependencySlot = Integer.reverse(0);
    /**
     * Assigned in initStrings and then used to derive that method's eight-byte key.
     */
    private static long keySeed;
    /**
     * Each string use pairs an index field (sometimes ANDed with an IndexMask) with a seed
     * (sometimes XORed with a Mask). The pair is passed to a siteStringN method, which ends in
     * a(index, key).
     */
    private static int dependencyErrorPrefixIndex;
    private static int dependencyErrorPrefixIndexMask;
    private static long dependencyErrorPrefixSeed;
    private static int dependencyErrorSuffixIndex;
    private static long dependencyErrorSuffixSeed;
    private static int firstPropertyNameIndex;
    private static int firstPropertyNameIndexMask;
    private static long firstPropertyNameSeed;
    private static int firstPropertyValueIndex;
    private static long firstPropertyValueSeed;
    private static long firstPropertyValueMask;
    private static int secondPropertyNameIndex;
    private static long secondPropertyNameSeed;
    private static long secondPropertyNameMask;
    private static int secondPropertyValueIndex;
    private static long secondPropertyValueSeed;
    private static long secondPropertyValueMask;
    private static int poolNameSuffixIndex;
    private static int poolNameSuffixIndexMask;
    private static long poolNameSuffixSeed;
    /**
     * Pool sizing and timing values for the pooled branch. The minute and second fields are
     * converted through TimeUnit at use.
     */
    private static int maximumPoolSize;
    private static int minimumIdle;
    private static long maxLifetimeMinutes;
    private static long connectionTimeoutSeconds;
    /**
     * A non-zero value turns on the timeout default in the pooled branch. timeoutFlagAs below does
     * the same for the direct-driver branch.
     */
    private static int timeoutFlagA;
    private static int driverNotFoundPrefixIndex;
    private static long driverNotFoundPrefixSeed;
    private static int driverNotFoundSuffixIndex;
    private static long driverNotFoundSuffixSeed;
    private static long driverNotFoundSuffixMask;
    private static int driverCreateErrorPrefixIndex;
    private static long driverCreateErrorPrefixSeed;
    private static long driverCreateErrorPrefixMask;
    private static int driverCreateErrorSuffixIndex;
    private static int driverCreateErrorSuffixIndexMask;
    private static long driverCreateErrorSuffixSeed;
    private static int userPropertyIndex;
    private static long userPropertySeed;
    private static long userPropertyMask;
    private static int passwordPropertyIndex;
    private static int passwordPropertyIndexMask;
    private static long passwordPropertySeed;
    private static int timeoutFlagAs;
    private static int unsupportedModeIndex;
    private static long unsupportedModeSeed;
    private static long unsupportedModeMask;
    private static int driverLoadErrorPrefixIndex;
    private static long driverLoadErrorPrefixSeed;
    private static int driverLoadErrorSuffixIndex;
    private static long driverLoadErrorSuffixSeed;
    private static long driverLoadErrorSuffixMask;
    private static int timeoutPropertyIndex;
    private static long timeoutPropertySeed;
    private static long timeoutPropertyMask;
    private static long timeoutSeconds;
    /**
     * Sets the length of decodedStrings. Any index passed to a() must be below both this count and
     * encodedStringCount, or an ArrayIndexOutOfBoundsException follows.
     */
    private static int decodedStringCount;
    private static int encodedStringCount;
    private static int requiredClassIndex;
    private static long requiredClassSeed;
    private static long requiredClassMask;
    private static int requiredClassErrorIndex;
    private static int requiredClassErrorIndexMask;
    private static long requiredClassErrorSeed;
    /**
     * A lazy cache parallel to encodedStrings: a null entry means that index has not been decoded
     * yet.
     */
    private static String[] decodedStrings;
    private static String[] encodedStrings;

    // Decodes and caches the string at the given index; linked by name from the call site bootstrap
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The effective key is the argument XORed with two constants. Different call sites can
        // pass different seeds and masks yet reach the key their entry needs.
        long keyA = key ^ 0x2cL ^ 0xd120a1b1033e69c1L;
        // Decoding happens once per index. There is no locking, so two threads can both decode one
        // entry, and each then stores an equal string.
        if (decodedStrings[index] == null) {
            Cipher c;
            SecretKeyFactory secretKeyFactory;
            try {
                // A failure to obtain the cipher or the key factory becomes a RuntimeException.
                // Failures of the decryption itself propagate through the declared checked
                // exceptions.
                c = Cipher.getInstance(new String(new byte[]{(byte) (61 + 7), (byte) (66 + 3), (byte) (31 + 52),
                        (byte) (20 + 27), (byte) (13 + 54), (byte) (56 + 10), (byte) (61 + 6), 47, (byte) (15 + 65),
                        (byte) (74 + 1), (byte) (3 + 64), (byte) (41 + 42), (byte) (2 + 51), 80, (byte) (28 + 69),
                        (byte) (28 + 72), (byte) (86 + 14), (byte) (56 + 49), (byte) (41 + 69), (byte) (44 + 59)},
                        StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (46 + 23), 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("\u04f0\u04fd\u04fc\u04bf\u04ff\u04fb\u04f6\u04ff\u050a\u04f9\u04c6\u0504\u0508\u0501\u0504\u050a\u04cc\u0856\u0864\u0865\u0835\u0835\u084b\u0861\u085a\u0866\u0869",
                        (byte) 72, 67));
            }
            // The long is split big-endian into eight key bytes. For example, 0x0102030405060708
            // gives the bytes 01 through 08: index 0 is the top byte, and each later position
            // shifts its byte up to the top and back down.
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (int) (keyA >>> 56);
            for (int pos = 1; pos < 8; pos++) {
                bytes[pos] = (byte) (int) (keyA << pos * 8 >>> 56);
            }
            // The IV is eight zero bytes, so with this key each encoded entry always decodes to
            // the same text.
            c.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            // Steps: Base64-decode the stored entry, decrypt it, then read the bytes as UTF-8.
            // Corrupt input throws BadPaddingException or IllegalBlockSizeException, which reach
            // the siteStringN caller unwrapped.
            decodedStrings[index] = new String(c.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    /**
     * Fills encodedStrings once during class initialization. Any failure is rethrown unchecked,
     * which fails the class initialization.
     */
    private static void initStrings() {
        try {
            // The seed is fixed, and only the second constant used in a() is applied to it here.
            keySeed = -6324653715301801760L;
            long keyA = keySeed ^ 0xd120a1b1033e69c1L;
            Cipher c = Cipher.getInstance(new String(new byte[]{(byte) (13 + 55), (byte) (30 + 39),
                    (byte) (74 + 9), (byte) (41 + 6), 67, (byte) (39 + 27), (byte) (30 + 37), (byte) (32 + 15),
                    (byte) (13 + 67), (byte) (16 + 59), (byte) (6 + 61), (byte) (68 + 15), (byte) (8 + 45),
                    (byte) (7 + 73), (byte) (71 + 26), (byte) (82 + 18), (byte) (88 + 12), (byte) (65 + 40), 110,
                    (byte) (39 + 64)}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (47 + 22), 83},
                    StandardCharsets.UTF_8));
            // Same big-endian byte split as in a(), applied to this method's key.
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (int) (keyA >>> 56);
            for (int pos = 1; pos < 8; pos++) {
                bytes[pos] = (byte) (int) (keyA << pos * 8 >>> 56);
            }
            c.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            // limit bounds the number of stages, and each stage index selects one case of the
            // switch.
            int limit = 1;
            for (int stage = 0; stage < limit; stage++) {
                switch (stage) {
                    case 0:
                        // Stage 0 fills entries 0 through 18, and each slot is later read back
                        // through a() at the same index. Changing the order or count here shifts
                        // which text every call site receives.
                        encodedStrings[0] = StringDecoder7.B("\u010f\u00d3\u0116\u010b\u0121\u011a\u00fc\u00fa\u011b\u00fb\u00fc\u00f0\u00e7\u00fa\u0121\u0124\u00f5\u0120\u011e\u0117\u0106\u011f\u00f6\u00f7",
                                (byte) 18, 66);
                        encodedStrings[1] = StringDecoder7.B("\u00d9\u0105\u00ff\u0108\u00db\u0115\u00f8\u011d\u00de\u0113\u0112\u00e1\u0108\u00e1\u011a\u0125\u010b\u011e\u00e7\u012f\u0130\u00e3\u00fe\u0133\u0133\u0103\u00f0\u0122\u012c\u012a\u00f6\u010a",
                                (byte) 18, 66);
                        encodedStrings[2] = StringDecoder7.A("\u0109\u0113\u00f9\u00df\u011f\u00f9\u0111\u0122\u0121\u00f4\u0106\u0106\u0117\u00fb\u00f2\u00ff\u00e8\u00f5\u0122\u0123\u0109\u012f\u00f6\u00f7",
                                (byte) 18, 65);
                        encodedStrings[3] = StringDecoder7.E("\u0503\u0548\u0529\u0521\u0542\u0536\u0548\u0548\u050f\u0547\u0525\u0516",
                                (byte) 18, 69);
                        encodedStrings[4] = StringDecoder7.D("\u0461\u0459\u045a\u0459\u0462\u041b\u0432\u0442\u0464\u043e\u0461\u0428\u045d\u0452\u046e\u0472\u0460\u0453\u0461\u0460\u0443\u0464\u0442\u044f\u046a\u0447\u0458\u0453\u044c\u043c\u0470\u0443",
                                (byte) 18, 68);
                        encodedStrings[5] = StringDecoder7.B("\u00eb\u00da\u00f9\u00dd\u00e8\u00f9\u00df\u0101\u00f9\u0114\u00e1\u00eb",
                                (byte) 18, 66);
                        encodedStrings[6] = StringDecoder7.E("\u0541\u0529\u051f\u052a\u050a\u051f\u0526\u0508\u051a\u053c\u051d\u053d\u051f\u0533\u0535\u052d\u0527\u052d\u0534\u0518\u0530\u055a\u0521\u0522",
                                (byte) 18, 69);
                        encodedStrings[7] = StringDecoder7.B("\u00d3\u00ed\u0119\u00da\u0117\u00ee\u00fc\u0100\u00fc\u0115\u0111\u00e0\u00de\u0125\u0108\u010a\u00ec\u011f\u0117\u011b\u0125\u0109\u00f6\u00f7",
                                (byte) 18, 66);
                        encodedStrings[8] = StringDecoder7.D("\u0434\u042d\u0467\u0451\u0438\u043d\u0432\u0466\u043f\u0427\u045a\u0450\u043b\u0423\u0445\u0442\u0465\u046f\u0449\u046c\u0446\u0473\u0452\u0452\u0452\u0437\u0435\u043e\u0460\u045d\u0434\u046c\u045a\u045b\u0483\u0440\u0466\u0480\u047f\u0444\u047f\u047e\u048c\u048c\u0483\u0463\u0493\u046d\u0495\u047e\u0454\u0476\u046e\u0497\u045e\u045f",
                                (byte) 18, 68);
                        encodedStrings[9] = StringDecoder7.F("\u04fe\u0518\u0544\u0505\u0542\u0519\u0527\u052b\u0527\u0540\u053c\u050b\u0509\u0550\u0533\u0535\u0517\u054a\u0542\u0546\u0550\u0534\u0521\u0522",
                                (byte) 18, 70);
                        encodedStrings[10] = StringDecoder7.B("\u011b\u0116\u00fc\u00ea\u00fb\u0114\u00ea\u0113\u0100\u0126\u00dd\u011d\u0128\u0109\u00f9\u00f4\u011c\u010d\u012b\u0123\u00fc\u00fc\u011d\u00e5\u0133\u0116\u00fe\u0129\u0114\u00f7\u0105\u00f8\u0126\u010e\u0108\u00f9\u013b\u0130\u00f9\u0131\u013a\u0130\u0112\u010b",
                                (byte) 18, 66);
                        encodedStrings[11] = StringDecoder7.D("\u0424\u0463\u043d\u043d\u045a\u0422\u0456\u0461\u045e\u043e\u042d\u0433",
                                (byte) 18, 68);
                        encodedStrings[12] = StringDecoder7.F("\u0526\u0507\u0532\u051e\u0523\u054a\u0503\u054d\u053b\u052b\u052a\u0525\u054d\u0548\u0540\u0551\u0558\u0518\u052d\u0530\u0539\u054a\u0521\u0522",
                                (byte) 18, 70);
                        encodedStrings[13] = StringDecoder7.F("\u051c\u04fe\u0521\u054b\u0539\u0518\u050a\u053d\u054e\u051d\u0524\u0526\u051d\u0524\u053f\u0551\u0542\u0554\u0539\u055a\u054e\u052f\u0558\u0516\u0536\u0557\u0554\u051e\u055c\u0522\u0522\u053b",
                                (byte) 18, 70);
                        encodedStrings[14] = StringDecoder7.E("\u053a\u04fe\u0541\u0536\u054c\u0545\u0527\u0525\u0546\u0526\u0527\u051b\u0512\u0525\u054c\u054f\u0520\u054b\u0549\u0542\u0531\u054a\u0521\u0522",
                                (byte) 18, 69);
                        encodedStrings[15] = StringDecoder7.D("\u0444\u0459\u0437\u0432\u045c\u043f\u0444\u0458\u046c\u045b\u044a\u0438\u0459\u0427\u045a\u0450\u0434\u0468\u046d\u0466\u0440\u0441\u043e\u043f",
                                (byte) 18, 68);
                        encodedStrings[16] = StringDecoder7.D("\u0460\u045b\u041c\u0431\u0469\u0445\u0460\u0421\u0428\u0459\u0429\u044a\u0440\u0468\u044f\u0448\u0452\u0476\u0452\u0466\u0469\u0477\u043e\u043f",
                                (byte) 18, 68);
                        encodedStrings[17] = StringDecoder7.B("\u00f0\u00ef\u011e\u00ed\u00d9\u00ea\u011a\u0116\u00e3\u00f0\u011b\u00e5\u0128\u0126\u0114\u00f4\u0108\u0115\u0104\u010a\u012b\u0123\u010e\u00ee\u00f0\u00fe\u0122\u0104\u0111\u0105\u0136\u0125",
                                (byte) 18, 66);
                        encodedStrings[18] = StringDecoder7.F("\u051b\u0519\u0506\u0506\u0540\u0517\u0524\u0521\u0547\u0524\u051c\u0521\u051f\u053f\u0507\u0520\u0517\u052d\u0556\u0511\u0556\u055b\u0518\u0531\u051f\u0536\u0561\u0518\u0559\u054f\u053e\u0531\u0548\u053c\u0528\u0534\u054b\u056a\u0560\u055b\u0526\u0558\u0560\u0564\u0565\u056e\u0574\u054b\u054a\u0559\u0573\u0533\u056e\u0554\u0541\u0542",
                                (byte) 18, 70);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.C("\u0457\u041b\u045e\u0453\u0469\u0462\u0444\u0442\u0463\u0443\u0442\u0449\u0447\u044b\u0445\u0467\u0445\u0453\u0440\u044d\u0454\u044e\u0450\u043b\u045c\u0473\u043e\u0451\u0469\u046d\u046f\u0480",
                                (byte) 18, 67);
                        encodedStrings[1] = StringDecoder7.F("\u0504\u0530\u052a\u0533\u0506\u0540\u0523\u0548\u0509\u053e\u053d\u050c\u0533\u050c\u0545\u0550\u0536\u0549\u0512\u055a\u055b\u051a\u0547\u055a\u0547\u0535\u0538\u052f\u054d\u0545\u0551\u055b",
                                (byte) 18, 70);
                        encodedStrings[2] = StringDecoder7.B("\u0109\u0113\u00f9\u00df\u011f\u00f9\u0111\u0122\u0121\u00f4\u0107\u00fd\u00e0\u00fb\u0120\u0100\u0118\u00eb\u0101\u0110\u00fb\u011f\u00f6\u00f7",
                                (byte) 18, 66);
                        encodedStrings[3] = StringDecoder7.A("\u00ef\u00fd\u00fd\u00de\u0115\u00e0\u0103\u011e\u011e\u011d\u00e5\u00eb",
                                (byte) 18, 65);
                        encodedStrings[4] = StringDecoder7.D("\u0461\u0459\u045a\u0459\u0462\u041b\u0432\u0442\u0464\u043e\u0461\u0428\u045d\u0452\u046e\u0472\u0460\u0453\u0461\u0460\u0443\u0455\u0442\u047a\u045d\u0451\u0477\u045c\u0477\u0461\u043d\u044f",
                                (byte) 18, 68);
                        encodedStrings[5] = StringDecoder7.D("\u041e\u0440\u0426\u0444\u0468\u0434\u044b\u0458\u044b\u0438\u0458\u0433",
                                (byte) 18, 68);
                        encodedStrings[6] = StringDecoder7.F("\u0541\u0529\u051f\u052a\u050a\u051f\u0526\u0508\u051a\u053c\u051d\u0544\u0545\u0540\u0531\u054e\u0537\u0516\u0559\u0555\u052a\u054a\u0521\u0522",
                                (byte) 18, 70);
                        encodedStrings[7] = StringDecoder7.F("\u04fe\u0518\u0544\u0505\u0542\u0519\u0527\u052b\u0527\u0540\u053c\u0552\u054e\u054f\u0529\u0545\u0512\u0558\u0514\u0510\u051a\u054a\u0521\u0522",
                                (byte) 18, 70);
                        encodedStrings[8] = StringDecoder7.E("\u0517\u0510\u054a\u0534\u051b\u0520\u0515\u0549\u0522\u050a\u053d\u0533\u051e\u0506\u0528\u0525\u0548\u0552\u052c\u054f\u0529\u0556\u0535\u0535\u0535\u051a\u0518\u0521\u0543\u0540\u0517\u054f\u053d\u053e\u0566\u0523\u0549\u0563\u0562\u0527\u0562\u0561\u0572\u053c\u055e\u056f\u0570\u0528\u0540\u0551\u055a\u0536\u0538\u057a\u0541\u0542",
                                (byte) 18, 69);
                        encodedStrings[9] = StringDecoder7.E("\u04fe\u0518\u0544\u0505\u0542\u0519\u0527\u052b\u0527\u0540\u053c\u0530\u0543\u050d\u0556\u052a\u0554\u052a\u050b\u0551\u0534\u054c\u052d\u055e\u051f\u055b\u055e\u051a\u0537\u0523\u0537\u055f",
                                (byte) 18, 69);
                        encodedStrings[10] = StringDecoder7.C("\u0463\u045e\u0444\u0432\u0443\u045c\u0432\u045b\u0448\u046e\u0425\u0465\u0470\u0451\u0441\u043c\u0464\u0455\u0473\u046b\u0444\u0444\u0465\u042d\u047b\u045e\u0446\u0471\u045c\u043f\u044d\u0440\u0472\u0440\u0459\u0478\u0476\u0486\u0469\u047c\u043e\u0465\u0478\u0453",
                                (byte) 18, 67);
                        encodedStrings[11] = StringDecoder7.E("\u0548\u0511\u0531\u0546\u050a\u0540\u054d\u054d\u0507\u052d\u0551\u0522\u0547\u0521\u0549\u0510\u0510\u054b\u052a\u054f\u0512\u054a\u0521\u0522",
                                (byte) 18, 69);
                        encodedStrings[12] = StringDecoder7.B("\u00fb\u00dc\u0107\u00f3\u00f8\u011f\u00d8\u0122\u0110\u0100\u00fe\u010f\u00e8\u0124\u0113\u0122\u0116\u011c\u012f\u00fd\u00e2\u012f\u00f6\u00f7",
                                (byte) 18, 66);
                        encodedStrings[13] = StringDecoder7.B("\u00f1\u00d3\u00f6\u0120\u010e\u00ed\u00df\u0112\u0123\u00f2\u00f9\u00fb\u00f2\u00f9\u0114\u0126\u0117\u0129\u010e\u012f\u0123\u0102\u010f\u010e\u012c\u00ec\u0133\u0131\u0129\u0110\u010b\u0125",
                                (byte) 18, 66);
                        encodedStrings[14] = StringDecoder7.F("\u053a\u04fe\u0541\u0536\u054c\u0545\u0527\u0525\u0546\u0526\u0525\u0511\u0553\u054d\u0515\u0541\u0541\u054e\u0535\u054c\u0532\u0550\u0538\u054a\u055c\u0512\u0558\u054a\u053c\u055f\u0520\u0536",
                                (byte) 18, 70);
                        encodedStrings[15] = StringDecoder7.A("\u00fc\u0111\u00ef\u00ea\u0114\u00f7\u00fc\u0110\u0124\u0113\u0104\u00ff\u0117\u00fd\u0117\u00f3\u00f9\u00ff\u0128\u010d\u0107\u0109\u00f6\u00f7",
                                (byte) 18, 65);
                        encodedStrings[16] = StringDecoder7.E("\u0543\u053e\u04ff\u0514\u054c\u0528\u0543\u0504\u050b\u053c\u050e\u0529\u0549\u053f\u0531\u0510\u0540\u0524\u0513\u0543\u052a\u0546\u0554\u0537\u0549\u0529\u054e\u0531\u0541\u0532\u0551\u0551",
                                (byte) 18, 69);
                        encodedStrings[17] = StringDecoder7.D("\u0438\u0437\u0466\u0435\u0421\u0432\u0462\u045e\u042b\u0438\u0463\u042d\u0470\u046e\u045c\u043c\u0450\u045d\u044c\u0452\u0473\u0469\u046c\u0436\u0458\u0451\u0476\u046a\u0473\u0480\u047b\u046b",
                                (byte) 18, 68);
                        encodedStrings[18] = StringDecoder7.B("\u00f0\u00ee\u00db\u00db\u0115\u00ec\u00f9\u00f6\u011c\u00f9\u00f1\u00f6\u00f4\u0114\u00dc\u00f5\u00ec\u0102\u012b\u00e6\u012b\u0130\u00ed\u0106\u00f4\u010b\u0136\u00ed\u012e\u0124\u0113\u0106\u011d\u0111\u00fd\u0109\u0120\u013f\u0135\u0130\u00fb\u012d\u0134\u0100\u0132\u013c\u0113\u0119\u0143\u0105\u0105\u011a\u0145\u0129\u0116\u0117",
                                (byte) 18, 66);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.E("\u053a\u053c\u051b\u051f\u0543\u0520\u0546\u0519\u051d\u053d\u050d\u054f\u053d\u0550\u052b\u052f\u0522\u0544\u0512\u0523\u0559\u0524\u0521\u0522",
                                (byte) 18, 69);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.F("\u050f\u0516\u0525\u0502\u0533\u0517\u052a\u054a\u0521\u051d\u052a\u051a\u051d\u0540\u0525\u0554\u052a\u0527\u0521\u054b\u054f\u0524\u0521\u0522",
                                (byte) 18, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // Rethrows the original Throwable unwrapped. Inside a static initializer this surfaces
            // as ExceptionInInitializerError for the first code that uses the class.
            throw sneakyThrow(t);
        }
    }

    static {
        // Every index, mask, seed and numeric setting is assigned here through bit reversal or
        // rotation. These assignments must all come before initStrings and before any siteStringN
        // call.
        AbstractJdbcConfigurator.dependencyErrorPrefixIndex = 0 >>> 21 | 0 << ~21 + 1;
        dependencyErrorPrefixIndexMask = (-1 >>> 55 | -1 << -55) & ~0;
        AbstractJdbcConfigurator.dependencyErrorPrefixSeed = Long.reverse(3676951778119277589L);
        dependencyErrorSuffixIndex = 65536 >>> 80 | 65536 << -80;
        dependencyErrorSuffixSeed = Long.reverse(3676951778119277589L);
        firstPropertyNameIndex = Integer.reverse(1073741824);
        firstPropertyNameIndexMask = Integer.reverse(-1);
        firstPropertyNameSeed = Long.reverse(3676951778119277589L);
        firstPropertyValueIndex = (402653184 >>> 123 | 402653184 << -123) & ~0;
        firstPropertyValueSeed = Long.reverse(506417640450448405L);
        firstPropertyValueMask = Long.reverse(3746994889972252672L);
        secondPropertyNameIndex = (262144 >>> 208 | 262144 << -208) & ~0;
        secondPropertyNameSeed = Long.reverse(506417640450448405L);
        secondPropertyNameMask = Long.reverse(3746994889972252672L);
        secondPropertyValueIndex = 10485760 >>> 245 | 10485760 << -245;
        secondPropertyValueSeed = Long.reverse(506417640450448405L);
        secondPropertyValueMask = Long.reverse(3746994889972252672L);
        poolNameSuffixIndex = (3072 >>> 41 | 3072 << ~41 + 1) & ~0;
        poolNameSuffixIndexMask = Integer.reverse(-1);
        poolNameSuffixSeed = Long.reverse(3676951778119277589L);
        maximumPoolSize = Integer.reverse(1342177280);
        minimumIdle = 163840 >>> 142 | 163840 << ~142 + 1;
        maxLifetimeMinutes = Long.reverse(8646911284551352320L);
        connectionTimeoutSeconds = Long.reverse(-6917529027641081856L);
        timeoutFlagA = (8192 >>> 205 | 8192 << -205) & ~0;
        driverNotFoundPrefixIndex = Integer.reverse(-536870912);
        driverNotFoundPrefixSeed = Long.reverse(3676951778119277589L);
        driverNotFoundSuffixIndex = 4 >>> 31 | 4 << -31;
        driverNotFoundSuffixSeed = Long.reverse(506417640450448405L);
        driverNotFoundSuffixMask = Long.reverse(3746994889972252672L);
        driverCreateErrorPrefixIndex = (18432 >>> 171 | 18432 << ~171 + 1) & ~0;
        driverCreateErrorPrefixSeed = Long.reverse(506417640450448405L);
        driverCreateErrorPrefixMask = Long.reverse(3746994889972252672L);
        driverCreateErrorSuffixIndex = Integer.reverse(1342177280);
        driverCreateErrorSuffixIndexMask = -1 >>> 120 | -1 << -120;
        driverCreateErrorSuffixSeed = Long.reverse(3676951778119277589L);
        userPropertyIndex = 90112 >>> 45 | 90112 << ~45 + 1;
        userPropertySeed = Long.reverse(506417640450448405L);
        userPropertyMask = Long.reverse(3746994889972252672L);
        passwordPropertyIndex = Integer.reverse(805306368);
        passwordPropertyIndexMask = Integer.reverse(-1);
        passwordPropertySeed = Long.reverse(3676951778119277589L);
        timeoutFlagAs = Integer.reverse(0);
        unsupportedModeIndex = Integer.reverse(-1342177280);
        unsupportedModeSeed = Long.reverse(506417640450448405L);
        unsupportedModeMask = Long.reverse(3746994889972252672L);
        driverLoadErrorPrefixIndex = (-536870912 >>> 28 | -536870912 << ~28 + 1) & ~0;
        driverLoadErrorPrefixSeed = Long.reverse(3676951778119277589L);
        driverLoadErrorSuffixIndex = Integer.reverse(-268435456);
        driverLoadErrorSuffixSeed = Long.reverse(506417640450448405L);
        driverLoadErrorSuffixMask = Long.reverse(3746994889972252672L);
        timeoutPropertyIndex = Integer.reverse(134217728);
        timeoutPropertySeed = Long.reverse(506417640450448405L);
        timeoutPropertyMask = Long.reverse(3746994889972252672L);
        timeoutSeconds = Long.reverse(8646911284551352320L);
        decodedStringCount = (19456 >>> 138 | 19456 << ~138 + 1) & ~0;
        encodedStringCount = Integer.reverse(-939524096);
        requiredClassIndex = -2147483640 >>> 95 | -2147483640 << -95;
        requiredClassSeed = Long.reverse(506417640450448405L);
        requiredClassMask = Long.reverse(3746994889972252672L);
        requiredClassErrorIndex = Integer.reverse(1207959552);
        requiredClassErrorIndexMask = Integer.reverse(-1);
        requiredClassErrorSeed = Long.reverse(3676951778119277589L);
        // The arrays are allocated only after their counts are assigned, and before initStrings
        // writes into encodedStrings.
        decodedStrings = new String[decodedStringCount];
        encodedStrings = new String[encodedStringCount];
        // Must precede the siteString0 call below, because a() reads encodedStrings on its first
        // use of each index.
        initStrings();
        try {
            // If the named class is missing, class initialization fails, and later attempts to use
            // this class get NoClassDefFoundError.
            Class.forName(siteString0(requiredClassIndex, requiredClassSeed ^ requiredClassMask));
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(siteString1(requiredClassErrorIndex & requiredClassErrorIndexMask, requiredClassErrorSeed), e);
        }
    }

    // Bootstrap for the string call sites: binds each site to the static decoder a(int, long)
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // The method handle is adapted with asType to the requested type. Linkage.site later
        // checks that the target type equals the MethodType it passed.
        try {
            return new MutableCallSite(lookup.findStatic(AbstractJdbcConfigurator.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("\u00cb\u00ed\u00ef\u00cf\u00f3\u0112\u010a\u0120\u010c\u00db\u0119\u010f\u011d\u0117\u00e0\u0105\u0127\u0126\u011e\u0124\u011e\u00f3",
                    (byte) 18, 66), AbstractJdbcConfigurator.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The call-site name and requested type are added to the message. The name argument is
            // used only here and never selects which string is decoded.
            throw new RuntimeException(StringDecoder7.D("\u044e\u045b\u045a\u041d\u045d\u0459\u0454\u045d\u0468\u0457\u0424\u0462\u0466\u045f\u0462\u0468\u042a\u07b4\u07c2\u07c3\u0793\u0793\u07a9\u07bf\u07b8\u07c4\u07c7\u0440",
                    (byte) 18, 68) + name + StringDecoder7.E("\u0508", (byte) 18, 69)
                    + type.toString(), e);
        }
    }

    /**
     * Generic erasure lets a checked Throwable be thrown without being declared. The
     * RuntimeException return type lets callers write "throw sneakyThrow(t)" so the compiler
     * treats the path as ending.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links once through Linkage cell 19 and then calls the cached site. A linkage failure is
     * cached too, so every later call rethrows the same error without retrying. invokeExact needs
     * exactly (int, long) returning String, so the cast and parameter types here must match
     * siteType.
     */
    private static String siteString18(int index, long key) {
		Linkage linked = Linkage.cells.get(19);
		if (linked == null) {
			try {
				linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", siteType()), null);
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

	/**
	 * Same linking and invocation pattern, bound to cell 18. Each siteStringN owns a distinct
	 * cell, so sites never share a cached target.
	 */
	private static String siteString17(int index, long key) {
		Linkage linked = Linkage.cells.get(18);
		if (linked == null) {
			try {
				linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", siteType()), null);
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

	/**
	 * Same pattern, bound to cell 17. It supplies the user property name in the direct-driver
	 * branch.
	 */
	private static String siteString16(int index, long key) {
		Linkage linked = Linkage.cells.get(17);
		if (linked == null) {
			try {
				linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", siteType()), null);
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

	/**
	 * Same pattern, bound to cell 16. It builds the suffix of the driver-creation error message.
	 */
	private static String siteString15(int index, long key) {
		Linkage linked = Linkage.cells.get(16);
		if (linked == null) {
			try {
				linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", siteType()), null);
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

	/**
	 * Same pattern, bound to cell 15. It builds the prefix of the driver-creation error message.
	 */
	private static String siteString14(int index, long key) {
		Linkage linked = Linkage.cells.get(15);
		if (linked == null) {
			try {
				linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", siteType()), null);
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

	/**
	 * Same pattern, bound to cell 14. It builds the text between the class name and the loader
	 * name when the driver class is not found.
	 */
	private static String siteString13(int index, long key) {
		Linkage linked = Linkage.cells.get(14);
		if (linked == null) {
			try {
				linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", siteType()), null);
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

	/**
	 * Same pattern, bound to cell 13. It builds the prefix of the driver-not-found message.
	 */
	private static String siteString12(int index, long key) {
		Linkage linked = Linkage.cells.get(13);
		if (linked == null) {
			try {
				linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", siteType()), null);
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

	/**
	 * Same pattern, bound to cell 12. It builds the suffix appended to the lowercased pool name.
	 */
	private static String siteString11(int index, long key) {
		Linkage linked = Linkage.cells.get(12);
		if (linked == null) {
			try {
				linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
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

	/**
	 * Same pattern, bound to cell 11. It supplies the second default property value.
	 */
	private static String siteString10(int index, long key) {
		Linkage linked = Linkage.cells.get(11);
		if (linked == null) {
			try {
				linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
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

	/**
	 * Same pattern, bound to cell 10. It supplies the second default property name.
	 */
	private static String siteString9(int index, long key) {
		Linkage linked = Linkage.cells.get(10);
		if (linked == null) {
			try {
				linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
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

	/**
	 * Same pattern, bound to cell 9. It supplies the first default property value.
	 */
	private static String siteString8(int index, long key) {
		Linkage linked = Linkage.cells.get(9);
		if (linked == null) {
			try {
				linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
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

	/**
	 * Same pattern, bound to cell 8. It supplies the first default property name.
	 */
	private static String siteString7(int index, long key) {
		Linkage linked = Linkage.cells.get(8);
		if (linked == null) {
			try {
				linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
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

	/**
	 * Same pattern, bound to cell 7. It builds the suffix of the missing-dependency message.
	 */
	private static String siteString6(int index, long key) {
		Linkage linked = Linkage.cells.get(7);
		if (linked == null) {
			try {
				linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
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

	/**
	 * Same pattern, bound to cell 6. It shares its name argument with siteString4 and siteString2,
	 * but the separate cells keep their call sites apart.
	 */
	private static String siteString5(int index, long key) {
		Linkage linked = Linkage.cells.get(6);
		if (linked == null) {
			try {
				linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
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

	/**
	 * Same pattern, bound to cell 5. It supplies the timeout property name used by
	 * putDefaultTimeout.
	 */
	private static String siteString4(int index, long key) {
		Linkage linked = Linkage.cells.get(5);
		if (linked == null) {
			try {
				linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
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

	/**
	 * Same pattern, bound to cell 4. It builds the suffix of ensureDriverLoaded's error message.
	 */
	private static String siteString3(int index, long key) {
		Linkage linked = Linkage.cells.get(4);
		if (linked == null) {
			try {
				linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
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

	/**
	 * Same pattern, bound to cell 3. It builds the prefix of ensureDriverLoaded's error message.
	 */
	private static String siteString2(int index, long key) {
		Linkage linked = Linkage.cells.get(3);
		if (linked == null) {
			try {
				linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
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

	/**
	 * Same pattern, bound to cell 2. It is first reached from the static block's required-class
	 * error path.
	 */
	private static String siteString1(int index, long key) {
		Linkage linked = Linkage.cells.get(2);
		if (linked == null) {
			try {
				linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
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

	/**
	 * Uses cell 0, because cell 1 is reserved for the bootstrap handle. It is first called from
	 * the static block, so it links the first call site.
	 */
	private static String siteString0(int index, long key) {
		Linkage linked = Linkage.cells.get(0);
		if (linked == null) {
			try {
				linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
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

    /**
     * Finds the static bootstrap c once and keeps it in cell 1. A reflective failure is turned
     * into a LinkageError by Linkage.failure and cached, so later calls rethrow it.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(AbstractJdbcConfigurator.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches the signature of c: (Lookup, String, MethodType) returning Object. findStatic fails
     * if the two differ.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The (int, long) to String type shared by every siteStringN call. Linkage.site requires each
     * linked target to have exactly this type.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Holds either a linked value or the LinkageError that linking raised. get() hands back the
     * value or rethrows the error.
     */
    private static final class Linkage {
        /**
         * Twenty cells: cell 0 for siteString0, cell 1 for the bootstrap handle, and cells 2
         * through 19 for siteString1 through siteString18.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(20);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first writer fill a cell. A losing thread gets the winner's
         * entry back, so concurrent callers all end up with one shared result.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A cached error is thrown again on every call, so a failed link never retries.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type). The result must be a CallSite whose
         * target type equals the requested type, which is arguments[2].
         */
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

        /**
         * Rejects a bootstrap with fewer than two parameters or one whose first parameter is not
         * Lookup. identity on the class in arguments[2] then checks that the result matches that
         * type.
         */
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

        /**
         * A cause that is already a LinkageError is returned as is. Otherwise the exception type
         * picks the error: NoSuchMethodException gives NoSuchMethodError, NoSuchFieldException
         * gives NoSuchFieldError, IllegalAccessException gives IllegalAccessError, and any other
         * exception gives IncompatibleClassChangeError.
         */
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
            // The cause is the original exception's own cause if it has one, and otherwise the
            // exception itself, so the stack trace still reaches the reflective failure.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * The same unchecked rethrow as sneakyThrow. siteStringN uses it to pass on exceptions
         * from invokeExact, including checked decryption exceptions from a().
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
