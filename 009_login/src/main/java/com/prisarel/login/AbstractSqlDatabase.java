/*
 * Builds the SQL connection source for a database type whose details a subclass supplies. The
 * constructor checks that the plugin's libraries load and adds default JDBC properties. It then
 * either fills a Hikari pool configuration (enum position 0) or creates a JDBC Driver directly
 * (position 1), and wraps the result as the delegate that every SqlExecutor method forwards to.
 * Fixed text such as property keys and error messages is kept as Base64 ciphertext in a 19-slot
 * table filled at class load, then decrypted on first use through method-handle call sites cached
 * per decoder. The static initializer must fill that table before any decoder runs.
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
 * Implements SqlExecutor only by forwarding to one delegate built in the constructor; subclasses
 * provide the pool tweaks, the JDBC URL and the driver class name.
 */
public abstract class AbstractSqlDatabase implements SqlExecutor {

    /**
     * Either a ConnectionWrapper over a ConnectionFactory built from the Hikari config, or a
     * DriverConnection around a driver instance; final, so it never changes after construction.
     */
    private final SqlExecutor delegate;

    /**
     * Fails fast: a library-load failure, a driver lookup failure or an unsupported configurator
     * type throws before delegate is assigned. The two default properties are added before
     * branching, so both branches see them.
     */
    protected AbstractSqlDatabase(
            ConnectionInfoFactory configData,
            PluginBridge<?> pluginBridge,
            PoolType poolType,
            @Nullable Consumer<com.prisarel.login.lib.hikari.HikariConfig> customConfigure,
            ConfiguratorFactories configuratorType) {

        // libraryCount evaluates to 1 and libraryIndex to 0, so the array passed to load holds
        // exactly one entry: this config's PluginInfo.
        ClassLoaderHolder loggerFactory = pluginBridge.getLogger();
        PluginInfo[] plugins = new PluginInfo[libraryCount];
        plugins[libraryIndex] = configData.getPluginInfo();

        // A false result stops construction before any properties or pool are touched; the message
        // joins two decoded fragments around the config's type name.
        if (!loggerFactory.load(plugins)) {
            throw new RuntimeException(decodeNotLoadedStart(notLoadedStartIndex & notLoadedStartIndexMask, notLoadedStartSeed)
                    + configData.getTypeName() + decodeNotLoadedEnd(notLoadedEndIndex, notLoadedEndSeed ^ notLoadedEndSeedMask));
        }

        // The properties object is mutated in place here. putIfAbsent means any key the pool type
        // already set wins over these defaults.
        Properties properties = poolType.getProperties();
        // Key and value come from table slots 2 and 3; the second pair below comes from slots 4
        // and 5.
        properties.putIfAbsent(decodePropertyKeyA(propertyKeyAIndex, propertyKeyASeed ^ propertyKeyASeedMask),
                decodePropertyValueA(propertyValueAIndex, propertyValueASeed ^ propertyValueASeedMask));
        properties.putIfAbsent(decodePropertyKeyB(propertyKeyBIndex & propertyKeyBIndexMask, propertyKeyBSeed),
                decodePropertyValueB(propertyValueBIndex, propertyValueBSeed ^ propertyValueBSeedMask));

        // Dispatch is by enum position, so reordering ConfiguratorFactories constants changes
        // which branch runs; any position other than 0 or 1 falls to the throwing default.
        switch (configuratorType.ordinal()) {
            case 0: {
                HikariConfig config = new HikariConfig();
                // Locale.ENGLISH keeps lowercasing independent of the default locale (a Turkish
                // locale would turn 'I' into a dotless i), so the pool name is the same on every
                // machine.
                config.setPoolName(pluginBridge.getName().toLowerCase(Locale.ENGLISH)
                        + decodePoolSuffix(poolSuffixIndex, poolSuffixSeed));
                // The subclass hook runs before the four fixed settings below, so any pool size,
                // idle count, lifetime or timeout it sets is overwritten; only customConfigure,
                // applied later, can change those.
                configurePool(config, poolType);

                // maximumPoolSize and minimumIdle both evaluate to 10 in the static block, so the
                // minimum idle count equals the maximum size.
                config.setMaximumPoolSize(maximumPoolSize);
                config.setMinimumIdle(minimumIdle);
                // maxLifetimeMinutes evaluates to 30, giving 1,800,000 ms;
                // connectionTimeoutSeconds evaluates to 5, giving 5,000 ms.
                config.setMaxLifetime(TimeUnit.MINUTES.toMillis(maxLifetimeMinutes));
                config.setConnectionTimeout(TimeUnit.SECONDS.toMillis(connectionTimeoutSeconds));

                // hikariFlag evaluates to 1, so this branch always adds the timed property; the
                // direct branch passes driverFlag, which is 0.
                applyFlag(properties, hikariFlag != 0);

                // Set only after every default is in place, so the pool sees both default pairs
                // and the timed property.
                config.setDataSourceProperties(properties);
                // Runs last, so the callback can override any setting made above; a null callback
                // is simply skipped.
                if (customConfigure != null) {
                    customConfigure.accept(config);
                }
                // delegate is final and assigned in exactly one of the two non-throwing branches,
                // which is why the default case has to throw.
                ConnectionFactory connectionFactory = new ConnectionFactory(config);
                delegate = new ConnectionWrapper(configData, connectionFactory);
            }
            break;
            case 1: {
                // The driver class is loaded through this class's own loader, then instantiated
                // reflectively through its no-argument constructor.
                ClassLoader classLoader = getClass().getClassLoader();
                Driver driver;
                try {
                    driver = (Driver) classLoader.loadClass(getDriverClassName()).newInstance();
                } catch (ClassNotFoundException e) {
                    // The message names the driver class and the class of the loader that failed
                    // to find it, which tells which loader was searched.
                    throw new RuntimeException(decodeNotFoundStart(notFoundStartIndex, notFoundStartSeed) + getDriverClassName()
                            + decodeNotFoundMiddle(notFoundMiddleIndex, notFoundMiddleSeed) + classLoader.getClass().getCanonicalName());
                } catch (InstantiationException | IllegalAccessException e) {
                    // Instantiation and access failures keep the original exception as the cause.
                    throw new RuntimeException(decodeInstantiateStart(instantiateStartIndex, instantiateStartSeed) + getDriverClassName()
                            + decodeInstantiateEnd(instantiateEndIndex, instantiateEndSeed ^ instantiateEndSeedMask), e);
                }
                // Properties rejects null values, so a null user or password from the pool type
                // makes putIfAbsent throw NullPointerException. Keys come from table slots 11 and
                // 12; values already set by the caller are kept.
                properties.putIfAbsent(decodePropertyKeyC(propertyKeyCIndex & propertyKeyCIndexMask, propertyKeyCSeed), poolType.getUser());
                properties.putIfAbsent(decodePropertyKeyD(propertyKeyDIndex, propertyKeyDSeed), poolType.getPassword());
                // driverFlag evaluates to 0, so this call adds nothing in the direct branch.
                applyFlag(properties, driverFlag != 0);

                // Resolves the driver name again through Class.forName, after the instance above
                // already exists; getDriverName then builds the JDBC URL from the pool type.
                checkDriverLoaded(poolType);
                String jdbcUrl = getDriverName(poolType);

                // The driver instance, the URL and the fully filled properties are handed to the
                // delegate together.
                delegate = new DriverConnection(configData, driver, jdbcUrl, properties);
            }
            break;
            default:
                // Reached for any ConfiguratorFactories constant past position 1; the constant
                // itself is appended to a decoded message from table slot 13.
                throw new UnsupportedOperationException(decodeUnsupported(unsupportedIndex, unsupportedSeed ^ unsupportedSeedMask)
                        + configuratorType);

        }
        // Runs only after either branch succeeds. It deregisters every DriverManager driver whose
        // class name equals getDriverClassName().
        closeStaleDrivers();
    }

    /**
     * Called from this superclass constructor, before subclass field initializers or constructor
     * bodies have run, so implementations must not rely on subclass instance state. The same holds
     * for getDriverName and getDriverClassName.
     */
    protected abstract void configurePool(HikariConfig config, PoolType poolType);

    /**
     * Adds one property, keyed by a decoded name from table slot 16, whose value is
     * flagTimeoutSeconds in milliseconds: 30 seconds gives the string "30000". putIfAbsent keeps
     * any value the caller already set.
     */
    protected void applyFlag(Properties properties, boolean unicode) {
        if (unicode) {
            properties.putIfAbsent(decodeKeyE(keyEIndex, keyESeed ^ keyESeedMask), String.valueOf(TimeUnit.SECONDS.toMillis(flagTimeoutSeconds)));
        }
    }

    /**
     * Builds the JDBC URL used only by the direct driver branch; called once per construction.
     */
    protected abstract String getDriverName(PoolType poolType);

    /**
     * Called several times during construction and again in the deregistration loop, so it must
     * return the same fully qualified class name each time; the loop compares it with exact
     * equals.
     */
    protected abstract String getDriverClassName();

    /**
     * Forces the named driver class to load and initialize. A missing class becomes a
     * RuntimeException whose message includes the config's type name and text from table slots 14
     * and 15.
     */
    protected void checkDriverLoaded(PoolType poolType) {
        try {
            Class.forName(getDriverClassName());
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(decodeCheckStart(checkStartIndex, checkStartSeed ^ checkStartSeedMask) + getConfig().getTypeName()
                    + decodeCheckEnd(checkEndIndex, checkEndSeed ^ checkEndSeedMask), e);
        }
    }

    protected void closeStaleDrivers() {
        // DriverManager lists only the registered drivers that the caller's class loader can see.
        Enumeration<Driver> drivers = DriverManager.getDrivers();
        while (drivers.hasMoreElements()) {
            Driver driver = drivers.nextElement();
            String driverName = driver.getClass().getName();
            // Matching is by class name alone, so a same-named driver loaded by another visible
            // loader is removed too.
            if (driverName.equals(getDriverClassName())) {
                try {
                    // A SQLException from deregistration is swallowed and the loop moves on, so
                    // construction still completes.
                    DriverManager.deregisterDriver(driver);
                } catch (SQLException ignored) {
                }
            }
        }
    }

    @Override
    public Connection getConnection() throws SQLException {
        // Pure forwarding; this object holds no connection state of its own.
        return this.delegate.getConnection();
    }

    @Override
    public void releaseConnection(Connection connection) throws SQLException {
        // Connections must be returned through the same object that handed them out, since the
        // delegate decides how to release them.
        this.delegate.releaseConnection(connection);
    }

    @Override
    public void close() throws SQLException {
        // Closing shuts down whichever delegate was built: the pool wrapper or the direct driver
        // connection.
        this.delegate.close();
    }

    @Override
    public ConnectionInfoFactory getConfig() {
        return this.delegate.getConfig();
    }

    /**
     * Every static field below is assigned once during class initialization and only read
     * afterwards. Indices pick table slots. Seeds are passed with them to the decoder call sites.
     * Masks are combined with an index by & or with a seed by ^ at the call site.
     */
    private static long propertyValueASeed;
    private static int checkEndIndex;
    private static int minimumIdle;
    private static long driverNameSeed;
    private static int encryptedTableSize;
    private static int propertyKeyDIndex;
    private static long notLoadedEndSeedMask;
    private static long flagTimeoutSeconds;
    private static long poolSuffixSeed;
    private static long keyESeedMask;
    private static int propertyKeyCIndexMask;
    private static int unsupportedIndex;
    private static int notLoadedEndIndex;
    private static long connectionTimeoutSeconds;
    private static int notFoundStartIndex;
    private static long loadFailureSeed;
    private static int hikariFlag;
    private static long propertyKeyCSeed;
    private static int driverNameIndex;
    private static int notLoadedStartIndex;
    private static long maxLifetimeMinutes;
    private static long keyESeed;
    /**
     * An int rotate uses only the low five bits of the distance, here 126 mod 32 = 30: 2^30 >>> 30
     * is 1 and 2^30 << 2 overflows to 0, so the value is 1. & ~0 leaves it unchanged.
     */
    private static int libraryCount = (1073741824 >>> 126 | 1073741824 << -126) & ~0;
    /**
     * Zero rotated by any distance stays 0.
     */
    private static int libraryIndex = 0 >>> 101 | 0 << -101;
    private static long notLoadedEndSeed;
    /**
     * Plaintext cache, null in each slot until a(index, seed) first decrypts it; sized to
     * decryptedTableSize, which evaluates to 19.
     */
    private static String[] decryptedStrings;
    private static long instantiateEndSeedMask;
    private static long propertyKeyASeed;
    private static int propertyValueBIndex;
    private static long checkEndSeedMask;
    private static int instantiateEndIndex;
    private static long propertyValueASeedMask;
    private static long propertyValueBSeed;
    private static int poolSuffixIndex;
    private static int notFoundMiddleIndex;
    private static int keyEIndex;
    private static long propertyValueBSeedMask;
    private static int propertyKeyAIndex;
    private static int checkStartIndex;
    private static long stringKeySeed;
    private static long checkStartSeedMask;
    private static int notLoadedStartIndexMask;
    private static int driverFlag;
    private static long checkEndSeed;
    private static long propertyKeyDSeed;
    private static long instantiateEndSeed;
    private static long propertyKeyBSeed;
    private static int propertyKeyBIndex;
    private static long notFoundStartSeed;
    private static int propertyKeyCIndex;
    private static long checkStartSeed;
    private static long unsupportedSeed;
    private static long notFoundMiddleSeed;
    private static int decryptedTableSize;
    private static long unsupportedSeedMask;
    private static int maximumPoolSize;
    private static long notLoadedStartSeed;
    private static int loadFailureIndex;
    private static int instantiateStartIndex;
    private static long propertyKeyASeedMask;
    private static long instantiateStartSeed;
    private static int loadFailureIndexMask;
    /**
     * Base64 ciphertext per slot, written once by initStringTable. Each of the 19 slots is read by
     * exactly one decoder call, whose index evaluates to that slot number.
     */
    private static String[] encryptedStrings;
    private static int propertyValueAIndex;
    private static int driverNameIndexMask;
    private static int propertyKeyBIndexMask;

    static {
        // x >>> n | x << -n rotates x right by n mod 32 (mod 64 for longs). Zero stays 0, so the
        // first not-loaded fragment reads slot 0. Every index in this block evaluates to a
        // distinct value from 0 to 18.
        notLoadedStartIndex = (0 >>> 98 | 0 << -98) & ~0;
        // -1 rotated by any distance is still -1, so masking an index with it leaves the index
        // unchanged.
        notLoadedStartIndexMask = -1 >>> 67 | -1 << -67;
        // Long.reverse flips bit order. Seeds and seed masks take part in no other arithmetic
        // here; they only travel with an index to a decoder call.
        notLoadedStartSeed = Long.reverse(-7966494102165250275L);
        notLoadedEndIndex = 1024 >>> 170 | 1024 << -170;
        notLoadedEndSeed = Long.reverse(2986260191599795997L);
        notLoadedEndSeedMask = Long.reverse(-5188146770730811392L);
        // 8192 is 2^13 and 140 mod 32 is 12, so the rotate yields 2.
        propertyKeyAIndex = 8192 >>> 140 | 8192 << -140;
        propertyKeyASeed = Long.reverse(2986260191599795997L);
        propertyKeyASeedMask = Long.reverse(-5188146770730811392L);
        // Integer.reverse of 0xC0000000 moves bits 31 and 30 to bits 0 and 1, giving index 3.
        propertyValueAIndex = Integer.reverse(-1073741824);
        propertyValueASeed = Long.reverse(2986260191599795997L);
        propertyValueASeedMask = Long.reverse(-5188146770730811392L);
        propertyKeyBIndex = 67108864 >>> 120 | 67108864 << -120;
        // ~22 + 1 equals -22, so this is the same rotate form written differently; the result is
        // -1.
        propertyKeyBIndexMask = -1 >>> 22 | -1 << ~22 + 1;
        propertyKeyBSeed = Long.reverse(-7966494102165250275L);
        propertyValueBIndex = Integer.reverse(-1610612736);
        propertyValueBSeed = Long.reverse(2986260191599795997L);
        propertyValueBSeedMask = Long.reverse(-5188146770730811392L);
        poolSuffixIndex = Integer.reverse(1610612736);
        poolSuffixSeed = Long.reverse(-7966494102165250275L);
        // 20971520 is 10 * 2^21 and 117 mod 32 is 21, so the rotate yields 10.
        maximumPoolSize = (20971520 >>> 117 | 20971520 << ~117 + 1) & ~0;
        // 0x50000000 reversed sets bits 1 and 3, giving 10.
        minimumIdle = Integer.reverse(1342177280);
        // Reversing 0x7800000000000000 sets bits 1 through 4, giving 30.
        maxLifetimeMinutes = Long.reverse(8646911284551352320L);
        // Reversing 0xA000000000000000 sets bits 0 and 2, giving 5.
        connectionTimeoutSeconds = Long.reverse(-6917529027641081856L);
        // Reversing Integer.MIN_VALUE moves bit 31 to bit 0, giving 1, which turns on applyFlag in
        // the pooled branch.
        hikariFlag = Integer.reverse(Integer.MIN_VALUE);
        // 0xC0000001 rotated right by 30 is 3 | 4 = 7: the two high bits drop to the bottom and
        // the low bit moves up two places.
        notFoundStartIndex = (-1073741823 >>> 190 | -1073741823 << ~190 + 1) & ~0;
        notFoundStartSeed = Long.reverse(-7966494102165250275L);
        notFoundMiddleIndex = Integer.reverse(268435456);
        notFoundMiddleSeed = Long.reverse(-7966494102165250275L);
        instantiateStartIndex = Integer.reverse(-1879048192);
        instantiateStartSeed = Long.reverse(-7966494102165250275L);
        instantiateEndIndex = 10240 >>> 106 | 10240 << -106;
        instantiateEndSeed = Long.reverse(2986260191599795997L);
        instantiateEndSeedMask = Long.reverse(-5188146770730811392L);
        propertyKeyCIndex = -1342177280 >>> 156 | -1342177280 << -156;
        propertyKeyCIndexMask = Integer.reverse(-1);
        propertyKeyCSeed = Long.reverse(-7966494102165250275L);
        propertyKeyDIndex = 1572864 >>> 81 | 1572864 << ~81 + 1;
        propertyKeyDSeed = Long.reverse(-7966494102165250275L);
        // Evaluates to 0, which turns off applyFlag in the direct branch.
        driverFlag = (0 >>> 48 | 0 << ~48 + 1) & ~0;
        unsupportedIndex = 26624 >>> 43 | 26624 << -43;
        unsupportedSeed = Long.reverse(2986260191599795997L);
        unsupportedSeedMask = Long.reverse(-5188146770730811392L);
        checkStartIndex = 14336 >>> 10 | 14336 << ~10 + 1;
        checkStartSeed = Long.reverse(2986260191599795997L);
        checkStartSeedMask = Long.reverse(-5188146770730811392L);
        checkEndIndex = Integer.reverse(-268435456);
        checkEndSeed = Long.reverse(2986260191599795997L);
        checkEndSeedMask = Long.reverse(-5188146770730811392L);
        keyEIndex = Integer.reverse(134217728);
        keyESeed = Long.reverse(2986260191599795997L);
        keyESeedMask = Long.reverse(-5188146770730811392L);
        // Evaluates to 30, giving the 30-second value that applyFlag converts to milliseconds.
        flagTimeoutSeconds = Long.reverse(8646911284551352320L);
        // 152 is 19 * 8 rotated right by 3, and 2432 is 19 * 128 rotated right by 7 (39 mod 32).
        // Both tables therefore hold 19 slots, matching slots 0 to 18 written by initStringTable.
        decryptedTableSize = (152 >>> 99 | 152 << ~99 + 1) & ~0;
        encryptedTableSize = 2432 >>> 39 | 2432 << ~39 + 1;
        driverNameIndex = 285212672 >>> 248 | 285212672 << -248;
        driverNameIndexMask = -1 >>> 143 | -1 << -143;
        driverNameSeed = Long.reverse(-7966494102165250275L);
        loadFailureIndex = (73728 >>> 108 | 73728 << ~108 + 1) & ~0;
        loadFailureIndexMask = -1 >>> 162 | -1 << ~162 + 1;
        loadFailureSeed = Long.reverse(-7966494102165250275L);
        // Both arrays must exist before initStringTable writes one of them and any decoder reads
        // the other.
        decryptedStrings = new String[decryptedTableSize];
        encryptedStrings = new String[encryptedTableSize];
        // Must run before the decoder call below, the first code that reads the table.
        initStringTable();
        try {
            // Loads and initializes the class named by table slot 17; driverNameIndex evaluates to
            // 17 and its mask to -1.
            Class.forName(decodeDriverName(driverNameIndex & driverNameIndexMask, driverNameSeed));
        } catch (ClassNotFoundException e) {
            // The message comes from slot 18. An exception thrown from a static initializer
            // surfaces as ExceptionInInitializerError, and later uses of this class then fail with
            // NoClassDefFoundError.
            throw new RuntimeException(decodeLoadFailure(loadFailureIndex & loadFailureIndexMask, loadFailureSeed), e);
        }
    }

    // Bootstrap method: binds each call site to the string decryptor "a".
    private static Object c(MethodHandles.Lookup l, String s, MethodType mt) {
        try {
            // Called through Linkage.site with (lookup, name, (int,long)String). It finds a static
            // method of this class whose name is built from a one-byte array and whose descriptor
            // StringDecoder7.A returns, resolved with this class's loader, then adapts the handle
            // to the requested type with asType. The name s appears only in error text, so
            // decoders passing the same name still get separate call sites.
            MutableCallSite callsite = new MutableCallSite(l.findStatic(AbstractSqlDatabase.class,
                new String(new byte[]{97}, StandardCharsets.UTF_8),
                MethodType.fromMethodDescriptorString(StringDecoder7.A("\u014d\u016f\u0171\u0151\u0175\u0194\u018c\u01a2\u018e\u015d\u019b\u0191\u019f\u0199\u0162\u0187\u01a9\u01a8\u01a0\u01a6\u01a0\u0175",
                        (byte) 83, 65), AbstractSqlDatabase.class.getClassLoader())).asType(mt));
            // Returned as a CallSite so Linkage.site can read its target and compare that target's
            // type with the requested one.
            return callsite;
        } catch (Exception exc) {
            // Any lookup or descriptor failure becomes a RuntimeException naming the requested
            // name and type; Linkage.site then wraps it in BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.E("\u0572\u057f\u057e\u0541\u0581\u057d\u0578\u0581\u058c\u057b\u0548\u0586\u058a\u0583\u0586\u058c\u054e\u08e1\u08c4\u08df\u08df\u08eb\u08d8\u08ce\u08e6\u08bc\u08cf\u0564",
                    (byte) 83, 69) + s + StringDecoder7.B("\u015f", (byte) 83, 66) + mt.toString(), exc);
        }
    }

    // Decrypts the table entry at the given index once and caches it.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The per-call seed is XORed with two fixed constants to form the 64-bit key material; the
        // larger constant also appears in initStringTable.
        long decKey = seed ^ 0x1dL ^ 0xdc46149abe10dc32L;
        // A filled slot is returned without decrypting again. Two threads arriving first together
        // may both decrypt, but they store the same text, because each slot is only ever requested
        // with one fixed seed.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                // The cipher and key-factory names are built from byte arrays at runtime; if a
                // provider lacks either, the failure becomes a RuntimeException with a decoded
                // message.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (52 + 16), (byte) (20 + 49),
                        (byte) (52 + 31), (byte) (27 + 20), (byte) (30 + 37), (byte) (41 + 25), 67, (byte) (20 + 27),
                        (byte) (36 + 44), (byte) (22 + 53), (byte) (40 + 27), (byte) (14 + 69), (byte) (36 + 17),
                        (byte) (7 + 73), (byte) (21 + 76), 100, (byte) (66 + 34), (byte) (25 + 80), (byte) (3 + 107),
                        (byte) (50 + 53)}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (43 + 40)},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("\u0561\u056e\u056d\u0530\u0570\u056c\u0567\u0570\u057b\u056a\u0537\u0575\u0579\u0572\u0575\u057b\u053d\u08d0\u08b3\u08ce\u08ce\u08da\u08c7\u08bd\u08d5\u08ab\u08be",
                        (byte) 66, 69));
            }

            // Splits decKey into eight big-endian bytes: byte k is (decKey << 8k) >>> 56. For
            // decKey 0x0102030405060708 the buffer becomes {1, 2, 3, 4, 5, 6, 7, 8}.
            byte[] secretKeyBuffer = new byte[8];
            secretKeyBuffer[0] = (byte) (int) (decKey >>> 56);
            for (int k = 1; k < 8; k++) {
                secretKeyBuffer[k] = (byte) (int) (decKey << k * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. With a fixed all-zero IV, the same slot and seed
            // always give the same plaintext.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(secretKeyBuffer)), new IvParameterSpec(new byte[8]));
            // The slot's text is Base64-decoded, decrypted and read as UTF-8. A slot left unfilled
            // would fail here, so every index passed in must have been written by initStringTable.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    // Fills the table of encrypted strings.
    private static void initStringTable() {
        // Everything runs inside a catch-all, so any failure, including a missing cipher provider,
        // is rethrown unchanged and aborts class initialization.
        try {
            stringKeySeed = -5118256445983650156L;
            long key = stringKeySeed ^ 0xdc46149abe10dc32L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (7 + 61), 69, (byte) (36 + 47),
                    (byte) (9 + 38), (byte) (57 + 10), (byte) (36 + 30), (byte) (15 + 52), (byte) (42 + 5),
                    (byte) (35 + 45), (byte) (40 + 35), (byte) (65 + 2), (byte) (50 + 33), (byte) (52 + 1),
                    (byte) (13 + 67), (byte) (54 + 43), (byte) (6 + 94), 100, (byte) (47 + 58), (byte) (79 + 31),
                    (byte) (17 + 86)}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (51 + 18), 83},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int k = 1; k < 8; k++) {
                keyBytes[k] = (byte) (int) (key << k * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        // Each string that StringDecoder7 returns is stored as the Base64
                        // ciphertext that a later decodes for the matching index; slot numbers
                        // here must line up with the indices computed in the static block.
                        encryptedStrings[0] = StringDecoder7.A("\u0173\u0185\u0175\u0173\u018b\u0185\u0198\u018c\u0176\u01b5\u018a\u017b\u01ab\u01bc\u01a0\u0191\u01bb\u01c8\u01c9\u01bc\u0185\u01c9\u0190\u0191",
                                (byte) 95, 65);
                        encryptedStrings[1] = StringDecoder7.A("\u01b0\u0191\u0182\u01a8\u01a7\u0186\u01bd\u0197\u01ab\u0196\u01bf\u0173\u018a\u01a1\u0191\u017d\u01bb\u0195\u0188\u0199\u01a6\u0184\u01c6\u01a0\u01b9\u0181\u01c1\u019f\u01c9\u018c\u01d0\u0193",
                                (byte) 95, 65);
                        encryptedStrings[2] = StringDecoder7.E("\u055f\u057f\u0586\u0565\u0580\u0569\u059b\u058e\u058c\u0553\u058e\u0580\u057a\u0574\u0554\u0559\u057f\u0599\u058f\u0593\u055a\u0597\u056e\u056f",
                                (byte) 95, 69);
                        encryptedStrings[3] = StringDecoder7.E("\u056d\u055e\u0577\u0568\u0596\u0594\u056a\u0583\u056e\u055d\u0555\u0563",
                                (byte) 95, 69);
                        encryptedStrings[4] = StringDecoder7.F("\u0583\u0594\u0570\u0585\u056d\u0550\u0592\u0574\u0585\u0591\u055e\u058e\u058d\u0596\u0560\u0584\u0580\u0570\u057a\u059b\u055f\u0571\u0592\u0577\u0581\u05a5\u05a1\u05a3\u0586\u058a\u057b\u05af",
                                (byte) 95, 70);
                        encryptedStrings[5] = StringDecoder7.A("\u0181\u0184\u018a\u0172\u0182\u01a7\u01b3\u0173\u0188\u01bf\u019c\u0185",
                                (byte) 95, 65);
                        encryptedStrings[6] = StringDecoder7.F("\u057d\u0581\u0550\u0564\u0568\u0552\u058f\u0575\u0598\u0597\u0556\u056f\u057f\u059c\u059a\u059d\u057b\u05a1\u0592\u0572\u05a8\u0571\u056e\u056f",
                                (byte) 95, 70);
                        encryptedStrings[7] = StringDecoder7.B("\u01b4\u0187\u01a7\u0177\u018e\u0176\u0187\u0177\u019e\u018d\u017f\u0198\u01bd\u01b6\u018f\u01bf\u0182\u0196\u0196\u01c4\u019c\u01c9\u0190\u0191",
                                (byte) 95, 66);
                        encryptedStrings[8] = StringDecoder7.A("\u0186\u01b6\u0193\u018c\u0184\u018b\u01b1\u0175\u01af\u01b6\u019b\u01a2\u01bd\u01af\u019f\u017d\u0181\u0196\u0193\u019f\u01cb\u01a5\u01ca\u01c0\u01bf\u01cb\u01b9\u0190\u019c\u01a4\u01a2\u01a9\u01cc\u01d5\u01a7\u01a6\u01c2\u01ab\u01aa\u01c8\u01cf\u01ce\u01ac\u01bf\u01a0\u019b\u01d4\u01c3\u01b7\u01c1\u01a3\u01b2\u01e3\u01c3\u01b0\u01b1",
                                (byte) 95, 65);
                        encryptedStrings[9] = StringDecoder7.D("\u0549\u051c\u053c\u050c\u0523\u050b\u051c\u050c\u0533\u0522\u0514\u052d\u0552\u054b\u0524\u0554\u0517\u052b\u052b\u0559\u0531\u055e\u0525\u0526",
                                (byte) 95, 68);
                        encryptedStrings[10] = StringDecoder7.E("\u0560\u0589\u056c\u056d\u0572\u0565\u0577\u0575\u0584\u058c\u059b\u056c\u0581\u0578\u056f\u0573\u0595\u05a0\u0586\u0566\u0596\u058a\u057f\u058a\u057b\u0576\u058c\u057f\u0562\u05ae\u05b1\u0592\u0573\u0570\u0584\u0593\u056e\u05b7\u0584\u05b3\u0586\u05ac\u058a\u0583",
                                (byte) 95, 69);
                        encryptedStrings[11] = StringDecoder7.C("\u0546\u0526\u0522\u054b\u0530\u052c\u0524\u054f\u054d\u0521\u052d\u051a",
                                (byte) 95, 67);
                        encryptedStrings[12] = StringDecoder7.B("\u01a9\u01b0\u0192\u01b1\u01ad\u017b\u01b9\u017b\u0198\u018a\u01b7\u0181\u0198\u01bd\u0198\u01b8\u0182\u0183\u01bb\u01b3\u01a7\u01c9\u0190\u0191",
                                (byte) 95, 66);
                        encryptedStrings[13] = StringDecoder7.C("\u053d\u0549\u053d\u0529\u0521\u052d\u053b\u0521\u050e\u0531\u052d\u0537\u0547\u0534\u054f\u0554\u053a\u0538\u0536\u0550\u053b\u055f\u0532\u055e\u053b\u055e\u055f\u0567\u0520\u0550\u0543\u0525",
                                (byte) 95, 67);
                        encryptedStrings[14] = StringDecoder7.B("\u0173\u0185\u0175\u0173\u018b\u0185\u0198\u018c\u0176\u01b5\u018a\u017b\u01ab\u01bc\u01a0\u0191\u01bb\u01c8\u01c9\u01bc\u0185\u01c9\u0190\u0191",
                                (byte) 95, 66);
                        encryptedStrings[15] = StringDecoder7.C("\u053e\u050a\u053e\u0546\u053e\u051a\u0532\u050a\u053c\u050e\u053e\u053e\u0558\u0512\u0533\u0559\u0516\u0546\u0549\u0558\u054d\u055e\u0525\u0526",
                                (byte) 95, 67);
                        encryptedStrings[16] = StringDecoder7.B("\u0191\u01a9\u01b9\u01a6\u01a7\u01b7\u0176\u0173\u0170\u018c\u017c\u01b4\u0182\u0196\u01a3\u0196\u017d\u0187\u01b6\u01a9\u019f\u01a3\u0190\u0191",
                                (byte) 95, 66);
                        encryptedStrings[17] = StringDecoder7.D("\u0522\u051a\u0517\u051e\u0540\u0510\u0511\u051b\u0534\u052e\u0521\u051f\u0540\u0521\u0521\u0552\u054e\u0546\u0550\u0516\u0528\u054b\u054c\u055d\u052f\u054f\u055e\u053f\u0568\u055c\u055f\u052a",
                                (byte) 95, 68);
                        encryptedStrings[18] = StringDecoder7.F("\u056a\u056f\u0596\u058c\u0582\u0582\u0598\u057a\u0591\u0571\u0592\u0569\u055f\u055b\u0579\u05a2\u0598\u0572\u0563\u057d\u057a\u0572\u0594\u0597\u059c\u0579\u0581\u058b\u057d\u056a\u05a6\u0589\u057c\u056b\u0572\u0596\u0576\u05ac\u05ae\u0587\u05b1\u0586\u057b\u0591\u0589\u05be\u057b\u0592\u0590\u05b9\u059f\u0581\u0594\u05c7\u058e\u058f",
                                (byte) 95, 70);
                        // Round 0 has written slots 0 through 18, one per table entry.
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("\u0508\u051a\u050a\u0508\u0520\u051a\u052d\u0521\u050b\u054a\u051f\u050d\u0553\u054f\u0542\u0526\u0558\u052f\u0554\u0558\u051c\u052d\u052a\u051a\u052b\u0564\u0543\u0535\u055b\u055e\u051b\u0560",
                                (byte) 95, 67);
                        encryptedStrings[1] = StringDecoder7.E("\u058e\u056f\u0560\u0586\u0585\u0564\u059b\u0575\u0589\u0574\u059d\u0551\u0568\u057f\u056f\u055b\u0599\u0573\u0566\u0577\u0584\u05a8\u057e\u059f\u0562\u057e\u0560\u056d\u057f\u05a2\u0583\u05b2",
                                (byte) 95, 69);
                        encryptedStrings[2] = StringDecoder7.F("\u055f\u057f\u0586\u0565\u0580\u0569\u059b\u058e\u058c\u0553\u058d\u0573\u0590\u055c\u059f\u0591\u059b\u0595\u0575\u0595\u0587\u0581\u056e\u056f",
                                (byte) 95, 70);
                        encryptedStrings[3] = StringDecoder7.E("\u056f\u0580\u0591\u0554\u056b\u058f\u0594\u058c\u0585\u0570\u0559\u0563",
                                (byte) 95, 69);
                        encryptedStrings[4] = StringDecoder7.C("\u053a\u054b\u0527\u053c\u0524\u0507\u0549\u052b\u053c\u0548\u0515\u0545\u0544\u054d\u0517\u053b\u0537\u0527\u0531\u0552\u0516\u0534\u051f\u053d\u054d\u053a\u0560\u0520\u0552\u0541\u0523\u055d",
                                (byte) 95, 67);
                        encryptedStrings[5] = StringDecoder7.B("\u01aa\u01a6\u01b2\u0176\u01bb\u0175\u01ae\u01b0\u01b7\u01b3\u019c\u01b4\u01ad\u01c0\u017b\u019c\u01c0\u0191\u01a8\u019b\u01c6\u01a3\u0190\u0191",
                                (byte) 95, 66);
                        encryptedStrings[6] = StringDecoder7.C("\u0534\u0538\u0507\u051b\u051f\u0509\u0546\u052c\u054f\u054e\u050d\u0512\u054b\u0557\u0510\u0516\u054d\u0557\u0535\u0551\u0559\u0528\u0525\u0526",
                                (byte) 95, 67);
                        encryptedStrings[7] = StringDecoder7.D("\u0549\u051c\u053c\u050c\u0523\u050b\u051c\u050c\u0533\u0522\u050b\u0521\u0537\u0537\u0517\u053b\u054d\u054b\u0536\u051e\u0527\u0532\u0534\u0538\u0550\u0522\u0524\u055d\u055c\u0557\u053e\u0545",
                                (byte) 95, 68);
                        encryptedStrings[8] = StringDecoder7.D("\u051b\u054b\u0528\u0521\u0519\u0520\u0546\u050a\u0544\u054b\u0530\u0537\u0552\u0544\u0534\u0512\u0516\u052b\u0528\u0534\u0560\u053a\u055f\u0555\u0554\u0560\u054e\u0525\u0531\u0539\u0537\u053e\u0561\u056a\u053c\u053b\u0557\u0540\u053f\u055d\u0564\u0563\u0543\u0548\u054c\u0577\u0579\u0577\u0572\u053a\u056c\u0549\u0574\u0558\u0545\u0546",
                                (byte) 95, 68);
                        encryptedStrings[9] = StringDecoder7.A("\u01b4\u0187\u01a7\u0177\u018e\u0176\u0187\u0177\u019e\u018d\u0176\u01ba\u0195\u018b\u0183\u0193\u0185\u01c2\u01b6\u01c0\u0186\u01bf\u01c9\u01c3\u01bb\u01c9\u01cd\u01ad\u01ac\u01ae\u01bd\u018d",
                                (byte) 95, 65);
                        encryptedStrings[10] = StringDecoder7.C("\u0517\u0540\u0523\u0524\u0529\u051c\u052e\u052c\u053b\u0543\u0552\u0523\u0538\u052f\u0526\u052a\u054c\u0557\u053d\u051d\u054d\u0541\u0536\u0541\u0532\u052d\u0543\u0536\u0519\u0565\u0568\u0549\u054a\u056d\u0527\u0525\u053b\u0541\u055d\u056e\u053b\u0569\u055e\u0540\u0529\u052f\u0553\u0577\u0558\u0545\u056b\u055f\u055a\u057e\u0545\u0546",
                                (byte) 95, 67);
                        encryptedStrings[11] = StringDecoder7.C("\u0534\u0536\u0519\u0528\u050e\u0544\u053c\u0532\u051d\u0530\u0544\u0524\u0522\u052b\u0510\u0535\u0536\u0516\u053c\u051d\u0554\u055e\u0525\u0526",
                                (byte) 95, 67);
                        encryptedStrings[12] = StringDecoder7.A("\u01a9\u01b0\u0192\u01b1\u01ad\u017b\u01b9\u017b\u0198\u018a\u01b6\u017d\u01af\u01b7\u01bd\u0194\u01b1\u0198\u01c5\u01c4\u01c1\u01c9\u0190\u0191",
                                (byte) 95, 65);
                        encryptedStrings[13] = StringDecoder7.D("\u053d\u0549\u053d\u0529\u0521\u052d\u053b\u0521\u050e\u0531\u052d\u0537\u0547\u0534\u054f\u0554\u053a\u0538\u0536\u0550\u053b\u0512\u0551\u055c\u0530\u0563\u0540\u0524\u053c\u0522\u051b\u0541",
                                (byte) 95, 68);
                        encryptedStrings[14] = StringDecoder7.E("\u0551\u0563\u0553\u0551\u0569\u0563\u0576\u056a\u0554\u0593\u0569\u059a\u056c\u058f\u059d\u0571\u059e\u0577\u057b\u057d\u05a7\u05a4\u0593\u058a\u057b\u056b\u0586\u0584\u0569\u058f\u05b2\u0588",
                                (byte) 95, 69);
                        encryptedStrings[15] = StringDecoder7.A("\u01a9\u0175\u01a9\u01b1\u01a9\u0185\u019d\u0175\u01a7\u0179\u01a1\u01a2\u019e\u0190\u01c2\u017f\u01b4\u01be\u01a8\u019b\u019b\u01a3\u0190\u0191",
                                (byte) 95, 65);
                        encryptedStrings[16] = StringDecoder7.B("\u0191\u01a9\u01b9\u01a6\u01a7\u01b7\u0176\u0173\u0170\u018c\u017d\u01b2\u01a3\u01ad\u018e\u017c\u017c\u0187\u0196\u01b3\u018a\u01aa\u0199\u019b\u0199\u01a4\u01ae\u01c7\u01c0\u01b0\u018c\u01b6",
                                (byte) 95, 66);
                        encryptedStrings[17] = StringDecoder7.C("\u0522\u051a\u0517\u051e\u0540\u0510\u0511\u051b\u0534\u052e\u0521\u051f\u0540\u0521\u0521\u0552\u054e\u0546\u0550\u0516\u0528\u054a\u0554\u053e\u0554\u0560\u055b\u055d\u0527\u0557\u0563\u0555",
                                (byte) 95, 67);
                        encryptedStrings[18] = StringDecoder7.F("\u056a\u056f\u0596\u058c\u0582\u0582\u0598\u057a\u0591\u0571\u0592\u0569\u055f\u055b\u0579\u05a2\u0598\u0572\u0563\u057d\u057a\u0572\u0594\u0597\u059c\u0579\u0581\u058b\u057d\u056a\u05a6\u0589\u057c\u056b\u0572\u0596\u0576\u05ac\u05ae\u0587\u05b1\u0586\u057c\u05ba\u059e\u05a0\u0580\u05a1\u0582\u0596\u05bb\u0593\u05a9\u0591\u058e\u058f",
                                (byte) 95, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("\u01b0\u01ab\u01ab\u018a\u018b\u01a8\u0197\u01b3\u0196\u01ad\u01bb\u01b1\u01b0\u017b\u01bf\u0191\u017e\u0185\u01bb\u0192\u01bc\u0194\u01b9\u01bc\u01bc\u01cf\u0182\u01a3\u0190\u01c1\u01a1\u01ac",
                                (byte) 95, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("\u04fd\u053c\u052b\u0509\u054b\u054c\u0539\u0545\u0523\u0547\u052a\u0531\u0528\u0514\u0533\u0546\u055a\u051c\u055e\u0557\u052b\u054e\u0525\u0526",
                                (byte) 95, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow is declared to return RuntimeException only so this line can use throw; the
            // original Throwable, checked or not, leaves unchanged.
            throw rethrow(thrown);
        }
    }

    /**
     * Because of erasure the cast to T is unchecked and compiles to no check, so a checked
     * exception escapes without being declared or wrapped.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Every decoder follows one pattern: read its own Linkage cell; on first use, bootstrap a call
     * site through c and cache it (or cache the LinkageError); then invoke the site's target with
     * (index, seed). This one uses cell 0 and first runs from the static initializer.
     */
    private static String decodeDriverName(int p0, long p1) {
        Linkage local = Linkage.cells.get(0);
        // A null cell means not linked yet. keep installs a result atomically, so racing threads
        // end up sharing one call site.
        if (local == null) {
            try {
                // stringType() fixes the call site to (int,long)String; the name string reaches c
                // only for error text.
                local = Linkage.keep(0, Linkage.site(resolveHandle(), MethodHandles.lookup(), "\u3e80", stringType()), null);
            } catch (LinkageError link) {
                // A link failure is cached as well, so every later call rethrows that same error
                // instead of retrying.
                local = Linkage.keep(0, null, link);
            }
        }

        try {
            // invokeExact needs the exact symbolic type (int,long)String, and the String cast is
            // part of that type; without it the call would throw WrongMethodTypeException.
            return ((String) ((CallSite) local.get()).getTarget().invokeExact(p0, p1));
        } catch (Throwable throwable) {
            // Whatever the linked target throws, including checked exceptions, propagates
            // unchanged through pass.
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Returns a handle to c, cached in cell 1 and shared by every decoder. On a cached failure,
     * get rethrows the LinkageError, and each decoder then caches it in its own cell.
     */
    private static MethodHandle resolveHandle() {
        Linkage local = Linkage.cells.get(1);
        if (local == null) {
            try {
                // bootstrapType must match c's signature exactly, (Lookup, String, MethodType)
                // returning Object, or findStatic fails.
                local = Linkage.keep(1, MethodHandles.lookup().findStatic(AbstractSqlDatabase.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                // Reflective failures such as NoSuchMethodException are mapped to the matching
                // LinkageError subclass.
                local = Linkage.keep(1, null, Linkage.failure(e));
            } catch (LinkageError link) {
                local = Linkage.keep(1, null, link);
            }
        }

        return ((MethodHandle) local.get());
    }

    /**
     * Mirrors c's parameter list and Object return type.
     */
    private static MethodType bootstrapType() {
        Class<?>[] params = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, params);
    }

    /**
     * Type of every decoder call site, and the type c adapts its target to with asType.
     */
    private static MethodType stringType() {
        Class<?>[] params = {int.class, long.class};
        return MethodType.methodType(String.class, params);
    }

    /**
     * Cell 2; supplies the static initializer's failure message from table slot 18.
     */
    private static String decodeLoadFailure(int p0, long p1) {
        Linkage local = Linkage.cells.get(2);
        if (local == null) {
            try {
                local = Linkage.keep(2, Linkage.site(resolveHandle(), MethodHandles.lookup(), "\u3e83", stringType()), null);
            } catch (LinkageError link) {
                local = Linkage.keep(2, null, link);
            }
        }

        try {
            return (String) ((CallSite) local.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 3; first half of the driver-class check message, from table slot 14.
     */
    private static String decodeCheckStart(int p0, long p1) {
        Linkage local = Linkage.cells.get(3);
        if (local == null) {
            try {
                local = Linkage.keep(3, Linkage.site(resolveHandle(), MethodHandles.lookup(), "\u3e80", stringType()), null);
            } catch (LinkageError link) {
                local = Linkage.keep(3, null, link);
            }
        }

        try {
            return ((String) ((CallSite) local.get()).getTarget().invokeExact(p0, p1));
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 4; second half of that message, from table slot 15.
     */
    private static String decodeCheckEnd(int p0, long p1) {
        Linkage local = Linkage.cells.get(4);
        if (local == null) {
            try {
                local = Linkage.keep(4, Linkage.site(resolveHandle(), MethodHandles.lookup(), "\u3e83", stringType()), null);
            } catch (LinkageError ref) {
                local = Linkage.keep(4, null, ref);
            }
        }

        try {
            return ((String) ((CallSite) local.get()).getTarget().invokeExact(p0, p1));
        } catch (Throwable partial) {
            throw Linkage.pass(partial);
        }
    }

    /**
     * Cell 5; start of the library-load failure message, from table slot 0.
     */
    private static String decodeNotLoadedStart(int p0, long p1) {
        Linkage local = Linkage.cells.get(5);
        if (local == null) {
            try {
                local = Linkage.keep(5, Linkage.site(resolveHandle(), MethodHandles.lookup(), "\u3e80", stringType()), null);
            } catch (LinkageError is) {
                local = Linkage.keep(5, null, is);
            }
        }

        try {
            return (String) ((CallSite) local.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable problem) {
            throw Linkage.pass(problem);
        }
    }

    /**
     * Cell 6; end of that message, from table slot 1.
     */
    private static String decodeNotLoadedEnd(int p0, long p1) {
        Linkage local = Linkage.cells.get(6);
        if (local == null) {
            try {
                local = Linkage.keep(6, Linkage.site(resolveHandle(), MethodHandles.lookup(), "\u3e83", stringType()), null);
            } catch (LinkageError link) {
                local = Linkage.keep(6, null, link);
            }
        }

        try {
            return (String) ((CallSite) local.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable problem) {
            throw Linkage.pass(problem);
        }
    }

    /**
     * Cell 7; first default property key, from table slot 2.
     */
    private static String decodePropertyKeyA(int p0, long p1) {
        Linkage local = Linkage.cells.get(7);
        if (local == null) {
            try {
                local = Linkage.keep(7, Linkage.site(resolveHandle(), MethodHandles.lookup(), "\u3e86", stringType()), null);
            } catch (LinkageError err) {
                local = Linkage.keep(7, null, err);
            }
        }

        try {
            return (String) ((CallSite) local.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable obstruction) {
            throw Linkage.pass(obstruction);
        }
    }

    /**
     * Cell 8; value for that key, from table slot 3.
     */
    private static String decodePropertyValueA(int p0, long p1) {
        Linkage local = Linkage.cells.get(8);
        if (local == null) {
            try {
                local = Linkage.keep(8, Linkage.site(resolveHandle(), MethodHandles.lookup(), "\u3e89", stringType()), null);
            } catch (LinkageError err) {
                local = Linkage.keep(8, null, err);
            }
        }

        try {
            return (String) ((CallSite) local.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 9; second default property key, from table slot 4.
     */
    private static String decodePropertyKeyB(int p0, long p1) {
        Linkage local = Linkage.cells.get(9);
        if (local == null) {
            try {
                local = Linkage.keep(9, Linkage.site(resolveHandle(), MethodHandles.lookup(), "\u3e8c", stringType()), null);
            } catch (LinkageError err) {
                local = Linkage.keep(9, null, err);
            }
        }

        try {
            return (String) ((CallSite) local.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 10; value for the second key, from table slot 5.
     */
    private static String decodePropertyValueB(int p0, long p1) {
        Linkage local = Linkage.cells.get(10);
        if (local == null) {
            try {
                local = Linkage.keep(10, Linkage.site(resolveHandle(), MethodHandles.lookup(), "\u3e8f", stringType()), null);
            } catch (LinkageError err) {
                local = Linkage.keep(10, null, err);
            }
        }

        try {
            return (String) ((CallSite) local.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 11; suffix appended to the lowercase plugin name to form the pool name, from table slot
     * 6.
     */
    private static String decodePoolSuffix(int p0, long p1) {
        Linkage local = Linkage.cells.get(11);
        if (local == null) {
            try {
                local = Linkage.keep(11, Linkage.site(resolveHandle(), MethodHandles.lookup(), "\u3e92", stringType()), null);
            } catch (LinkageError link) {
                local = Linkage.keep(11, null, link);
            }
        }

        try {
            return ((String) ((CallSite) local.get()).getTarget().invokeExact(p0, p1));
        } catch (Throwable divine) {
            throw Linkage.pass(divine);
        }
    }

    /**
     * Cell 12; start of the driver-not-found message, from table slot 7.
     */
    private static String decodeNotFoundStart(int p0, long p1) {
        Linkage local = Linkage.cells.get(12);
        if (local == null) {
            try {
                local = Linkage.keep(12, Linkage.site(resolveHandle(), MethodHandles.lookup(), "\u3e95", stringType()), null);
            } catch (LinkageError ref) {
                local = Linkage.keep(12, null, ref);
            }
        }

        try {
            return (String) ((CallSite) local.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 13; text placed between the driver class name and the loader's class name, from table
     * slot 8.
     */
    private static String decodeNotFoundMiddle(int p0, long p1) {
        Linkage local = Linkage.cells.get(13);
        if (local == null) {
            try {
                local = Linkage.keep(13, Linkage.site(resolveHandle(), MethodHandles.lookup(), "\u3e98", stringType()), null);
            } catch (LinkageError ref) {
                local = Linkage.keep(13, null, ref);
            }
        }

        try {
            return ((String) ((CallSite) local.get()).getTarget().invokeExact(p0, p1));
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 14; start of the driver instantiation failure message, from table slot 9.
     */
    private static String decodeInstantiateStart(int p0, long p1) {
        Linkage local = Linkage.cells.get(14);
        if (local == null) {
            try {
                local = Linkage.keep(14, Linkage.site(resolveHandle(), MethodHandles.lookup(), "\u3e9b", stringType()), null);
            } catch (LinkageError conflict) {
                local = Linkage.keep(14, null, conflict);
            }
        }

        try {
            return ((String) ((CallSite) local.get()).getTarget().invokeExact(p0, p1));
        } catch (Throwable down) {
            throw Linkage.pass(down);
        }
    }

    /**
     * Cell 15; end of that message, from table slot 10.
     */
    private static String decodeInstantiateEnd(int p0, long p1) {
        Linkage local = Linkage.cells.get(15);
        if (local == null) {
            try {
                local = Linkage.keep(15, Linkage.site(resolveHandle(), MethodHandles.lookup(), "\u3e9e", stringType()), null);
            } catch (LinkageError conflict) {
                local = Linkage.keep(15, null, conflict);
            }
        }

        try {
            return (String) ((CallSite) local.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable down) {
            throw Linkage.pass(down);
        }
    }

    /**
     * Cell 16; property key for the user in the direct branch, from table slot 11.
     */
    private static String decodePropertyKeyC(int p0, long p1) {
        Linkage local = Linkage.cells.get(16);
        if (local == null) {
            try {
                local = Linkage.keep(16, Linkage.site(resolveHandle(), MethodHandles.lookup(), "\u3ea1", stringType()), null);
            } catch (LinkageError err) {
                local = Linkage.keep(16, null, err);
            }
        }

        try {
            return (String) ((CallSite) local.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 17; property key for the password in the direct branch, from table slot 12.
     */
    private static String decodePropertyKeyD(int p0, long p1) {
        Linkage local = Linkage.cells.get(17);
        if (local == null) {
            try {
                local = Linkage.keep(17, Linkage.site(resolveHandle(), MethodHandles.lookup(), "\u3ea4", stringType()), null);
            } catch (LinkageError err) {
                local = Linkage.keep(17, null, err);
            }
        }

        try {
            return (String) ((CallSite) local.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 18; message for an unsupported configurator type, from table slot 13.
     */
    private static String decodeUnsupported(int p0, long p1) {
        Linkage local = Linkage.cells.get(18);
        if (local == null) {
            try {
                local = Linkage.keep(18, Linkage.site(resolveHandle(), MethodHandles.lookup(), "\u3ea7", stringType()), null);
            } catch (LinkageError ref) {
                local = Linkage.keep(18, null, ref);
            }
        }

        try {
            return (String) ((CallSite) local.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable conflict) {
            throw Linkage.pass(conflict);
        }
    }

    /**
     * Cell 19, the last of the 20 cells; key for the timed property that applyFlag adds, from
     * table slot 16.
     */
    private static String decodeKeyE(int p0, long p1) {
        Linkage local = Linkage.cells.get(19);
        if (local == null) {
            try {
                local = Linkage.keep(19, Linkage.site(resolveHandle(), MethodHandles.lookup(), "\u3e80", stringType()), null);
            } catch (LinkageError ref) {
                local = Linkage.keep(19, null, ref);
            }
        }

        try {
            return ((String) ((CallSite) local.get()).getTarget().invokeExact(p0, p1));
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    // Holds one cached bootstrap result slot.
    private static final class Linkage {
        // Shared cache for every bootstrap slot in this file.
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(20);
        // Cached success result for this slot.
        final Object value;
        // Cached link failure for this slot.
        final LinkageError error;

        /**
         * Every caller passes either a value with a null error, or a null value with an error.
         */
        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs a result only while the cell is empty. Reading the cell back
         * means every caller uses the first stored result, even one that computed its own.
         */
        static Linkage keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new Linkage(value, error));
            return cells.get(slot);
        }

        // Unwraps the cached bootstrap result for the current callsite.
        Object get() {
            // A cached failure is thrown again on every call, so a cell that failed to link never
            // retries.
            if (error != null) {
                throw error;
            }

            return value;
        }

        // Bootstraps an indy callsite and checks the returned type.
        static Object site(MethodHandle bootstrap, Object... args) {
            // Invokes the bootstrap handle with (lookup, name, type). A result that is not a
            // CallSite, or whose target type differs from args[2], is rejected. Those failures and
            // any other non-Error throwable become BootstrapMethodError; Errors pass through as
            // they are.
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }

                MethodHandle target = ((CallSite) site).getTarget();
                // args[2] is the MethodType the decoder requested; in the normal path c's asType
                // call makes the two equal.
                if (!target.type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }

                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable partial) {
                throw new BootstrapMethodError(partial);
            }
        }

        // Bootstraps the constant and casts it to the expected type.
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable partial) {
                throw new BootstrapMethodError(partial);
            }
        }

        // Converts reflective bootstrap failures into the matching link error.
        static LinkageError failure(ReflectiveOperationException e) {
            // A LinkageError cause is returned as is. Otherwise the default is
            // IncompatibleClassChangeError, replaced by the specific error for access,
            // missing-method or missing-field failures; these exception types don't overlap, so at
            // most one replacement applies.
            if (e.getCause() instanceof LinkageError) {
                return ((LinkageError) e.getCause());
            }

            LinkageError linkage = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                linkage = new IllegalAccessError(e.getMessage());
            }

            if (e instanceof NoSuchMethodException) {
                linkage = new NoSuchMethodError(e.getMessage());
            }

            if (e instanceof NoSuchFieldException) {
                linkage = new NoSuchFieldError(e.getMessage());
            }

            // The new error's cause is the original cause when there is one, otherwise the
            // exception itself.
            linkage.initCause(e.getCause() == null ? e : e.getCause());
            return linkage;
        }

        /**
         * Same unchecked rethrow as the outer rethrow: it never returns, and the RuntimeException
         * return type lets callers write throw.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
