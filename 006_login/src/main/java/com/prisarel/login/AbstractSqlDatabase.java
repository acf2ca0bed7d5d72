/*
 * Builds a JDBC connection provider for one database dialect and forwards every ConnectionProvider
 * call to it. The constructor first has the plugin's verifier check a channel made by the dialect,
 * then adds default connection properties, then builds either a ConnectionPool from a HikariConfig
 * or a DriverConnectionSource around a Driver instance, depending on the strategy. Subclasses
 * supply the driver class name, the URL and pool tweaks through abstract hooks. Message texts and
 * property names come from static accessors, each of which links a call site once into a shared
 * cell array and then decrypts and caches one entry of a table that the static initializer fills.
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
 * The constructor calls configurePool, buildUrl and getDriverClassName while the object is still
 * being built, so subclass overrides run before the subclass's own field initializers and
 * constructor body and must not rely on subclass fields.
 */
public abstract class AbstractSqlDatabase implements ConnectionProvider {
    /**
     * Set exactly once, inside one of the two constructor branches; the default branch throws
     * instead, so no constructed instance holds a null provider.
     */
    private final ConnectionProvider provider;

    /**
     * plugin, dbType, dsSettings and configStrategy are all dereferenced before anything else can
     * fail, so a null for any of them ends in a NullPointerException; only hikariConfigEditor may
     * be null, in which case the Hikari config is used as built here.
     */
    protected AbstractSqlDatabase(DatabaseType2 dbType,
                                  ApiProvider<?> plugin,
                                  DataSourceSettings dsSettings,
                                  @Nullable Consumer<HikariConfig> hikariConfigEditor,
                                  ConfigurationStrategy configStrategy) {
        SessionVerifier sessionVerifier = plugin.createVerifier();
        // The array is sized by channelCount, and only the slot at channelIndex gets the dialect's
        // channel; every other slot stays null when the verifier sees it.
        ChannelType[] statements = new ChannelType[channelCount];
        statements[channelIndex] = dbType.createChannel();
        // The verifier runs before any properties, pool or driver are touched, so a failed check
        // leaves nothing that needs closing; the message puts the dialect's display name between a
        // prefix and a suffix text.
        if (!sessionVerifier.verify(statements)) {
            throw new RuntimeException(verifyFailedPrefix(verifyFailedPrefixId & verifyFailedPrefixMask, verifyFailedPrefixKey) + dbType.getDisplayName() + verifyFailedSuffix(verifyFailedSuffixId & verifyFailedSuffixMask, verifyFailedSuffixKey));
        }

        Properties properties = dsSettings.getProperties();
        // putIfAbsent means a value already present in the settings' properties always wins over
        // these two defaults.
        properties.putIfAbsent(firstDefaultName(firstDefaultNameId, firstDefaultNameKey ^ firstDefaultNameKeyMask), firstDefaultValue(firstDefaultValueId & firstDefaultValueMask, firstDefaultValueKey));
        properties.putIfAbsent(secondDefaultName(secondDefaultNameId & secondDefaultNameMask, secondDefaultNameKey), secondDefaultValue(secondDefaultValueId, secondDefaultValueKey));

        // A null strategy makes the enum switch throw NullPointerException before either branch
        // runs.
        switch (configStrategy) {
            case HIKARI: {
                HikariConfig hikariConfig = new HikariConfig();
                // Locale.ENGLISH keeps the lowercase pool name the same on every host, since
                // default-locale case mapping can change some letters, such as the Turkish dotted
                // and dotless i.
                hikariConfig.setPoolName(plugin.getName().toLowerCase(Locale.ENGLISH) + poolNameSuffix(poolNameSuffixId & poolNameSuffixMask, poolNameSuffixKey));
                // The subclass hook runs first, so any pool size, minimum idle, max lifetime or
                // connection timeout it sets is overwritten by the four fixed values set right
                // after it.
                configurePool(hikariConfig, dsSettings);
                hikariConfig.setMaximumPoolSize(maxPoolSize);
                hikariConfig.setMinimumIdle(minimumIdle);
                // Hikari takes milliseconds, so minutes are converted here; for example a lifetime
                // of 30 minutes would become 1,800,000 ms.
                hikariConfig.setMaxLifetime(TimeUnit.MINUTES.toMillis(maxLifetimeMinutes));
                hikariConfig.setConnectionTimeout(TimeUnit.SECONDS.toMillis(connectionTimeoutSeconds));
                // Defaults go into the properties before they are handed to the config, so the
                // timeout default (when the flag is set) is part of what the pool receives.
                applyDefaults(properties, hikariDefaultsFlag != 0);
                hikariConfig.setDataSourceProperties(properties);
                // The optional editor runs last, after all settings and properties are in place,
                // so whatever it changes overrides every value chosen above.
                if (hikariConfigEditor != null) {
                    hikariConfigEditor.accept(hikariConfig);
                }
                ConnectionPool connectionPool = new ConnectionPool(hikariConfig);
                // The pooled provider pairs the dialect with the pool; releaseConnection and close
                // on this object reach the pool through it.
                this.provider = new PooledConnection2(dbType, connectionPool);
                break;
            }
            case DRIVER_MANAGER: {
                // The driver is loaded through the loader that defined this class's runtime
                // subclass, not through DriverManager, so the driver only has to be visible to
                // that loader.
                ClassLoader classLoader = getClass().getClassLoader();
                Driver driver;
                try {
                    // newInstance calls the driver's no-argument constructor;
                    // ClassNotFoundException, InstantiationException and IllegalAccessException
                    // are each turned into a RuntimeException naming the driver class.
                    driver = (Driver) classLoader.loadClass(getDriverClassName()).newInstance();
                } catch (ClassNotFoundException e) {
                    // The message also carries the class name of the loader that was searched,
                    // which tells which loader lacked the driver.
                    throw new RuntimeException(driverNotFoundPrefix(driverNotFoundPrefixId, driverNotFoundPrefixKey ^ driverNotFoundPrefixKeyMask) + getDriverClassName() + driverNotFoundLoader(driverNotFoundLoaderId, driverNotFoundLoaderKey ^ driverNotFoundLoaderKeyMask) + classLoader.getClass().getCanonicalName());
                } catch (InstantiationException | IllegalAccessException e) {
                    throw new RuntimeException(driverCreateFailedPrefix(driverCreateFailedPrefixId, driverCreateFailedPrefixKey ^ driverCreateFailedPrefixKeyMask) + getDriverClassName() + driverCreateFailedSuffix(driverCreateFailedSuffixId, driverCreateFailedSuffixKey), e);
                }
                // Properties rejects null values, so a null label or description from the settings
                // ends in a NullPointerException here unless the key is already present.
                properties.putIfAbsent(labelPropertyName(labelPropertyNameId, labelPropertyNameKey ^ labelPropertyNameKeyMask), dsSettings.getLabel());
                properties.putIfAbsent(descriptionPropertyName(descriptionPropertyNameId, descriptionPropertyNameKey), dsSettings.getDescription());
                // The same default hook as the pooled branch, switched by its own flag, so the two
                // strategies can differ on whether the timeout default is added.
                applyDefaults(properties, driverDefaultsFlag != 0);
                // Forces the driver class to be loaded and initialized by name before the URL is
                // built; a missing class surfaces as a RuntimeException from loadDriverClass.
                loadDriverClass(dsSettings);
                String url = buildUrl(dsSettings);
                // The provider keeps the Driver instance, the URL from the subclass and the merged
                // properties together.
                this.provider = new DriverConnectionSource(dbType, driver, url, properties);
                break;
            }
            default:
                // Reached only for a strategy constant other than the two handled above; the
                // message ends with the strategy's own text.
                throw new UnsupportedOperationException(unsupportedStrategyPrefix(unsupportedStrategyId & unsupportedStrategyMask, unsupportedStrategyKey) + configStrategy);
        }
        // Runs after either branch succeeds, removing from DriverManager every registered driver
        // whose class name matches getDriverClassName, including any registration the class
        // loading above may have caused.
        deregisterDrivers();
    }

    /**
     * Hook for subclasses to put URL, credentials or other pool settings on the Hikari config;
     * called only on the HIKARI strategy, before the fixed pool values are applied.
     */
    protected abstract void configurePool(HikariConfig hikariConfig, DataSourceSettings dsSettings);

    /**
     * Called only on the DRIVER_MANAGER strategy, after the label, description and timeout
     * defaults are in the properties.
     */
    protected abstract String buildUrl(DataSourceSettings dsSettings);

    @Override
    public DatabaseType2 getDialect() {
        // Delegates to the provider built in the constructor, so the dialect reported is the one
        // passed as dbType.
        return provider.getDialect();
    }

    @Override
    public Connection getConnection() throws SQLException {
        // Each connection comes from the delegate: from the pool on the HIKARI strategy, from the
        // driver on the DRIVER_MANAGER strategy.
        return provider.getConnection();
    }

    @Override
    public void releaseConnection(Connection connection) throws SQLException {
        // Hands the connection back to the same delegate that issued it, so callers should release
        // here only connections obtained from getConnection.
        provider.releaseConnection(connection);
    }

    @Override
    public void close() throws SQLException {
        // Closes only the delegate; nothing else held by this class needs closing.
        provider.close();
    }

    /**
     * Used three times: to load and instantiate the driver, in loadDriverClass, and to match
     * drivers in deregisterDrivers; it must return the same binary class name each time, since
     * matching compares against Class.getName.
     */
    protected abstract String getDriverClassName();

    protected void loadDriverClass(DataSourceSettings dsSettings) {
        try {
            // Class.forName with one argument uses the caller's defining loader and runs the
            // class's static initializer, so the class is initialized on return.
            Class.forName(getDriverClassName());
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(driverMissingPrefix(driverMissingPrefixId, driverMissingPrefixKey) + getDialect().getDisplayName() + driverMissingSuffix(driverMissingSuffixId, driverMissingSuffixKey ^ driverMissingSuffixKeyMask), e);
        }
    }

    /**
     * Adds a timeout property only when the flag is true; an existing value for that key is kept.
     */
    protected void applyDefaults(Properties properties, boolean isPooledDatasource) {
        if (isPooledDatasource) {
            // The value stored is milliseconds as text; for example a timeoutSeconds of 5 would
            // store the string 5000.
            properties.putIfAbsent(timeoutPropertyName(timeoutPropertyNameId & timeoutPropertyNameMask, timeoutPropertyNameKey), String.valueOf(TimeUnit.SECONDS.toMillis(timeoutSeconds)));
        }
    }

    protected void deregisterDrivers() {
        // DriverManager.getDrivers lists only drivers visible to the calling class's loader, so
        // drivers registered from unrelated loaders are not seen here.
        Enumeration<Driver> driverEnumeration = DriverManager.getDrivers();
        while (driverEnumeration.hasMoreElements()) {
            Driver driver = driverEnumeration.nextElement();
            // Matching is by exact class name, so every visible driver of that name is removed,
            // whatever loader registered it.
            if (driver.getClass().getName().equals(getDriverClassName())) {
                try {
                    // A failure to deregister one driver is ignored and the loop goes on with the
                    // remaining ones.
                    DriverManager.deregisterDriver(driver);
                } catch (SQLException ignored) {
                }
            }
        }
    }

    /**
     * The static id, mask and key fields below are set in the static initializer and passed to the
     * text accessors; each id picks a slot in the string tables, and each key (sometimes XORed
     * with its KeyMask field at the call site) feeds the decryption key.
     */
    private static long driverNotFoundLoaderKey;
    private static long secondDefaultNameKey;
    private static long driverMissingPrefixKey;
    private static long cipherSeed;
    private static int driverCreateFailedSuffixId;
    private static int hikariDefaultsFlag;
    private static long verifyFailedPrefixKey;
    /**
     * Per-slot cache of decrypted texts; a null slot means not yet decrypted, and once set a slot
     * is reused on every later call.
     */
    private static String[] decodedStrings;
    private static long unsupportedStrategyKey;
    private static long requiredClassNameKey;
    private static long driverCreateFailedPrefixKey;
    private static int driverMissingPrefixId;
    private static int poolNameSuffixMask;
    private static int verifyFailedSuffixMask;
    private static int verifyFailedPrefixId;
    private static long connectionTimeoutSeconds;
    private static int driverDefaultsFlag;
    private static int requiredClassErrorId;
    private static int unsupportedStrategyId;
    private static long timeoutPropertyNameKey;
    private static int verifyFailedPrefixMask;
    private static int driverNotFoundLoaderId;
    private static int requiredClassNameId;
    private static int secondDefaultValueId;
    /**
     * Length of the array handed to the session verifier; it must be greater than channelIndex or
     * the constructor's array store fails.
     */
    private static int channelCount = 524288 >>> 147 | 524288 << -147;
    private static long maxLifetimeMinutes;
    private static int minimumIdle;
    private static int firstDefaultValueMask;
    private static int poolNameSuffixId;
    private static int driverMissingSuffixId;
    private static long driverNotFoundLoaderKeyMask;
    private static long descriptionPropertyNameKey;
    private static long driverMissingSuffixKey;
    /**
     * Slot in the verifier array that receives the dialect's channel.
     */
    private static int channelIndex = Integer.reverse(0);
    private static int firstDefaultNameId;
    private static int driverCreateFailedPrefixId;
    private static int secondDefaultNameMask;
    private static long driverMissingSuffixKeyMask;
    private static long firstDefaultNameKey;
    private static long verifyFailedSuffixKey;
    /**
     * Base64 text for each slot, filled once by initStrings and read by the decryptor with the
     * same index as decodedStrings.
     */
    private static String[] encodedStrings;
    private static int firstDefaultValueId;
    private static long firstDefaultValueKey;
    private static long labelPropertyNameKeyMask;
    private static long timeoutSeconds;
    private static long driverCreateFailedSuffixKey;
    private static long driverNotFoundPrefixKey;
    private static long labelPropertyNameKey;
    private static int maxPoolSize;
    private static int labelPropertyNameId;
    private static int verifyFailedSuffixId;
    private static long driverNotFoundPrefixKeyMask;
    private static int secondDefaultNameId;
    private static int timeoutPropertyNameMask;
    private static int decodedStringCount;
    private static int encodedStringCount;
    private static int timeoutPropertyNameId;
    private static int descriptionPropertyNameId;
    private static long requiredClassErrorKey;
    private static int unsupportedStrategyMask;
    private static long poolNameSuffixKey;
    private static long secondDefaultValueKey;
    private static int driverNotFoundPrefixId;
    private static long firstDefaultNameKeyMask;
    private static long driverCreateFailedPrefixKeyMask;

    static {
        // Field initializers declared above the static block, such as channelCount and
        // channelIndex, run first; this block then sets all remaining constants before anything
        // reads them.
        verifyFailedPrefixId = (0 >>> 121 | 0 << -121) & ~0;
        verifyFailedPrefixMask = Integer.reverse(-1);
        verifyFailedPrefixKey = Long.reverse(-530469891522110041L);
        verifyFailedSuffixId = (268435456 >>> 220 | 268435456 << -220) & ~0;
        verifyFailedSuffixMask = Integer.reverse(-1);
        verifyFailedSuffixKey = Long.reverse(-530469891522110041L);
        firstDefaultNameId = (262144 >>> 81 | 262144 << -81) & ~0;
        firstDefaultNameKey = Long.reverse(4081216126905277863L);
        firstDefaultNameKeyMask = Long.reverse(-4611686018427387904L);
        firstDefaultValueId = -2147483647 >>> 159 | -2147483647 << ~159 + 1;
        firstDefaultValueMask = (-1 >>> 107 | -1 << -107) & ~0;
        firstDefaultValueKey = Long.reverse(-530469891522110041L);
        secondDefaultNameId = Integer.reverse(536870912);
        secondDefaultNameMask = Integer.reverse(-1);
        secondDefaultNameKey = Long.reverse(-530469891522110041L);
        secondDefaultValueId = Integer.reverse(-1610612736);
        secondDefaultValueKey = Long.reverse(-530469891522110041L);
        poolNameSuffixId = Integer.reverse(1610612736);
        poolNameSuffixMask = (-1 >>> 78 | -1 << ~78 + 1) & ~0;
        poolNameSuffixKey = Long.reverse(-530469891522110041L);
        maxPoolSize = Integer.reverse(1342177280);
        minimumIdle = (2621440 >>> 18 | 2621440 << -18) & ~0;
        maxLifetimeMinutes = Long.reverse(8646911284551352320L);
        connectionTimeoutSeconds = Long.reverse(-6917529027641081856L);
        hikariDefaultsFlag = (16 >>> 132 | 16 << -132) & ~0;
        driverNotFoundPrefixId = (939524096 >>> 187 | 939524096 << ~187 + 1) & ~0;
        driverNotFoundPrefixKey = Long.reverse(4081216126905277863L);
        driverNotFoundPrefixKeyMask = Long.reverse(-4611686018427387904L);
        driverNotFoundLoaderId = Integer.reverse(268435456);
        driverNotFoundLoaderKey = Long.reverse(4081216126905277863L);
        driverNotFoundLoaderKeyMask = Long.reverse(-4611686018427387904L);
        driverCreateFailedPrefixId = (144 >>> 164 | 144 << ~164 + 1) & ~0;
        driverCreateFailedPrefixKey = Long.reverse(4081216126905277863L);
        driverCreateFailedPrefixKeyMask = Long.reverse(-4611686018427387904L);
        driverCreateFailedSuffixId = (1310720 >>> 17 | 1310720 << -17) & ~0;
        driverCreateFailedSuffixKey = Long.reverse(-530469891522110041L);
        labelPropertyNameId = 44 >>> 162 | 44 << -162;
        labelPropertyNameKey = Long.reverse(4081216126905277863L);
        labelPropertyNameKeyMask = Long.reverse(-4611686018427387904L);
        descriptionPropertyNameId = (100663296 >>> 87 | 100663296 << -87) & ~0;
        descriptionPropertyNameKey = Long.reverse(-530469891522110041L);
        driverDefaultsFlag = Integer.reverse(0);
        unsupportedStrategyId = (106496 >>> 45 | 106496 << -45) & ~0;
        unsupportedStrategyMask = Integer.reverse(-1);
        unsupportedStrategyKey = Long.reverse(-530469891522110041L);
        driverMissingPrefixId = (939524096 >>> 26 | 939524096 << -26) & ~0;
        driverMissingPrefixKey = Long.reverse(-530469891522110041L);
        driverMissingSuffixId = (3932160 >>> 178 | 3932160 << -178) & ~0;
        driverMissingSuffixKey = Long.reverse(4081216126905277863L);
        driverMissingSuffixKeyMask = Long.reverse(-4611686018427387904L);
        timeoutPropertyNameId = Integer.reverse(134217728);
        timeoutPropertyNameMask = Integer.reverse(-1);
        timeoutPropertyNameKey = Long.reverse(-530469891522110041L);
        timeoutSeconds = Long.reverse(8646911284551352320L);
        decodedStringCount = Integer.reverse(-939524096);
        encodedStringCount = (76 >>> 98 | 76 << ~98 + 1) & ~0;
        requiredClassNameId = (17408 >>> 74 | 17408 << ~74 + 1) & ~0;
        requiredClassNameKey = Long.reverse(-530469891522110041L);
        requiredClassErrorId = (9 >>> 127 | 9 << ~127 + 1) & ~0;
        requiredClassErrorKey = Long.reverse(-530469891522110041L);
        // Both tables must exist before initStrings fills encodedStrings and before any accessor
        // decrypts a slot, so these two lines have to stay ahead of initStrings and the class
        // check below.
        decodedStrings = new String[decodedStringCount];
        encodedStrings = new String[encodedStringCount];
        // Any failure inside initStrings is rethrown unchanged and aborts class initialization.
        initStrings();
        try {
            // Loads a required class by name; if it is missing, the RuntimeException escapes the
            // static initializer as ExceptionInInitializerError, and later uses of this class fail
            // with NoClassDefFoundError.
            Class.forName(requiredClassName(requiredClassNameId, requiredClassNameKey));
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(requiredClassError(requiredClassErrorId, requiredClassErrorKey), e);
        }
    }

    // Decrypts the encoded string at the given index once and caches the result
    private static String a(int id, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key material is derived from the seed each call, but it is used only when the slot
        // has not been decrypted yet.
        long keyBits = seed ^ 3L ^ 0x34befde401d434cbL;
        // No locking: two threads may both decrypt the same slot, and the later write simply
        // replaces the earlier one.
        if (decodedStrings[id] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // A failure to obtain either the cipher or the key factory is reported as a
                // RuntimeException without the original cause.
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 125, 67));
            }
            // The 8 key bytes are keyBits in big-endian order: for each i, shifting left by i*8
            // and then unsigned right by 56 isolates the i-th most significant byte, so i = 1
            // yields bits 48 to 55.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyBits >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (keyBits << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the initialization vector is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the slot's text, decrypts it and reads the bytes as UTF-8 before
            // caching; a bad padding or block size throws out of this method uncached, so the next
            // call tries again.
            decodedStrings[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[id])), StandardCharsets.UTF_8);
        }
        return decodedStrings[id];
    }

    private static void initStrings() {
        try {
            // Prepares a decrypting cipher from the fixed seed using the same big-endian key-byte
            // layout as the per-slot decryptor.
            cipherSeed = -1892897307366079204L;
            long keyBits = cipherSeed ^ 0x34befde401d434cbL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyBits >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (keyBits << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With passes set to 1 the loop body runs once, so only the case 0 branch fills the
            // table.
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        // Case 0 fills slots 0 to 18 of encodedStrings, one per text accessor that
                        // the class calls.
                        encodedStrings[0] = StringDecoder7.E("", (byte) 36, 69);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 36, 68);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 36, 69);
                        encodedStrings[3] = StringDecoder7.B("", (byte) 36, 66);
                        encodedStrings[4] = StringDecoder7.F("", (byte) 36, 70);
                        encodedStrings[5] = StringDecoder7.A("", (byte) 36, 65);
                        encodedStrings[6] = StringDecoder7.A("", (byte) 36, 65);
                        encodedStrings[7] = StringDecoder7.C("", (byte) 36, 67);
                        encodedStrings[8] = StringDecoder7.D("", (byte) 36, 68);
                        encodedStrings[9] = StringDecoder7.F("", (byte) 36, 70);
                        encodedStrings[10] = StringDecoder7.F("", (byte) 36, 70);
                        encodedStrings[11] = StringDecoder7.B("", (byte) 36, 66);
                        encodedStrings[12] = StringDecoder7.A("", (byte) 36, 65);
                        encodedStrings[13] = StringDecoder7.A("", (byte) 36, 65);
                        encodedStrings[14] = StringDecoder7.C("", (byte) 36, 67);
                        encodedStrings[15] = StringDecoder7.F("", (byte) 36, 70);
                        encodedStrings[16] = StringDecoder7.F("", (byte) 36, 70);
                        encodedStrings[17] = StringDecoder7.D("", (byte) 36, 68);
                        encodedStrings[18] = StringDecoder7.E("", (byte) 36, 69);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 36, 69);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 36, 70);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 36, 66);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 36, 65);
                        encodedStrings[4] = StringDecoder7.B("", (byte) 36, 66);
                        encodedStrings[5] = StringDecoder7.A("", (byte) 36, 65);
                        encodedStrings[6] = StringDecoder7.D("", (byte) 36, 68);
                        encodedStrings[7] = StringDecoder7.F("", (byte) 36, 70);
                        encodedStrings[8] = StringDecoder7.A("", (byte) 36, 65);
                        encodedStrings[9] = StringDecoder7.A("", (byte) 36, 65);
                        encodedStrings[10] = StringDecoder7.D("", (byte) 36, 68);
                        encodedStrings[11] = StringDecoder7.C("", (byte) 36, 67);
                        encodedStrings[12] = StringDecoder7.D("", (byte) 36, 68);
                        encodedStrings[13] = StringDecoder7.C("", (byte) 36, 67);
                        encodedStrings[14] = StringDecoder7.B("", (byte) 36, 66);
                        encodedStrings[15] = StringDecoder7.F("", (byte) 36, 70);
                        encodedStrings[16] = StringDecoder7.A("", (byte) 36, 65);
                        encodedStrings[17] = StringDecoder7.C("", (byte) 36, 67);
                        encodedStrings[18] = StringDecoder7.F("", (byte) 36, 70);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 36, 69);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 36, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Every throwable, checked ones included, leaves unchanged through rethrow, with no
            // wrapping.
            throw rethrow(thrown);
        }
    }

    // Bootstrap that links a call site to the static string decryptor
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Finds a static method of this class by name and descriptor and adapts it with asType
            // to the requested type, so the new call site's target type equals the type asked for,
            // which Linkage.site checks.
            return new MutableCallSite(lookup.findStatic(AbstractSqlDatabase.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 116, 69),
                            AbstractSqlDatabase.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Lookup or adaptation failures become a RuntimeException whose message includes the
            // requested name and type, with the original exception as cause.
            throw new RuntimeException(StringDecoder7.C("", (byte) 116, 67) + name
                    + StringDecoder7.B("", (byte) 116, 66) + type.toString(), e);
        }
    }

    /**
     * The unchecked cast to T lets a checked throwable be thrown without being declared; the
     * RuntimeException return type only lets callers write throw rethrow(...), and nothing is ever
     * returned.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String requiredClassName(int id, long key) {
        // Cell 0 holds this accessor's call site; the first caller links it, and every later call
        // reads the cached cell.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Linking goes through bootstrapHandle (cell 1) and Linkage.site, which checks
                // that the site's target has the (int, long) to String type from textType.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                // A linkage failure is stored in the cell, so every later call rethrows the same
                // error instead of retrying the link.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact static types of textType: an int id, a long key and a
            // String result cast; changing any of them makes the call throw
            // WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            // Exceptions thrown by the decryptor, checked ones included, pass through unchanged.
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle of the bootstrap method shared by all the text accessors, so
        // the reflective lookup happens once.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(AbstractSqlDatabase.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // A reflective lookup failure is turned into the matching LinkageError before
                // caching, so Linkage.get can throw it.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // Throws the cached error if the lookup failed, otherwise returns the cached handle.
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Matches the bootstrap method's shape: lookup, name and requested type in, call site
        // returned as Object.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType textType() {
        // The shared type of every text accessor's call site: int id and long key in, String out.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String requiredClassError(int id, long key) {
        // Same lazy link-then-invoke pattern as requiredClassName, using cell 2; its text is the
        // message used when the required class is missing.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String driverMissingPrefix(int id, long key) {
        // Cell 3; the prefix of the message thrown by loadDriverClass.
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String driverMissingSuffix(int id, long key) {
        // Cell 4; the suffix of that same message, called with its key XORed with a mask.
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String timeoutPropertyName(int id, long key) {
        // Cell 5; returns the property key that applyDefaults fills with the timeout in
        // milliseconds.
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String verifyFailedPrefix(int id, long key) {
        // Cell 6; the text placed before the dialect name when session verification fails.
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String verifyFailedSuffix(int id, long key) {
        // Cell 7; the text placed after the dialect name in that failure message.
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String firstDefaultName(int id, long key) {
        // Cell 8; key of the first default property added in the constructor.
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String firstDefaultValue(int id, long key) {
        // Cell 9; value paired with that first default key.
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String secondDefaultName(int id, long key) {
        // Cell 10; key of the second default property.
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String secondDefaultValue(int id, long key) {
        // Cell 11; value paired with the second default key.
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String poolNameSuffix(int id, long key) {
        // Cell 12; suffix appended to the lowercased plugin name to form the pool name.
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String driverNotFoundPrefix(int id, long key) {
        // Cell 13; the start of the message thrown when the driver class cannot be found.
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String driverNotFoundLoader(int id, long key) {
        // Cell 14; the text placed between the driver class name and the loader's class name in
        // that message.
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String driverCreateFailedPrefix(int id, long key) {
        // Cell 15; the start of the message thrown when the driver cannot be instantiated.
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String driverCreateFailedSuffix(int id, long key) {
        // Cell 16; the end of that instantiation failure message.
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String labelPropertyName(int id, long key) {
        // Cell 17; property key that receives the settings' label on the DRIVER_MANAGER strategy.
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String descriptionPropertyName(int id, long key) {
        // Cell 18; property key that receives the settings' description on the same strategy.
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String unsupportedStrategyPrefix(int id, long key) {
        // Cell 19, the last of the 20 cells; the text placed before the strategy in the
        // unsupported-strategy message.
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites, one cell per site, holding either the linked value or the linkage error
    private static final class Linkage {
        /**
         * Twenty cells, indexed 0 to 19; each cell is written at most once and, once set, is never
         * replaced.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(20);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet from null makes the first writer win; a thread that loses the race
            // returns the value the winner stored, so every caller sees the same linkage result.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A cached failure is thrown again on every call, so a cell that failed to link never
            // yields a value.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap receives its arguments as lookup, name and type, in that order.
                Object value = bootstrap.invokeWithArguments(arguments);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType; a site whose target type differs is
                // rejected with WrongMethodTypeException.
                if (!((CallSite)value).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            }
            catch (Error t) {
                throw t;
            }
            catch (Throwable t2) {
                // Errors propagate as they are, while any other throwable from the bootstrap is
                // wrapped in BootstrapMethodError, which the accessors catch as a LinkageError and
                // cache.
                throw new BootstrapMethodError(t2);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters whose first is a Lookup, invokes it,
         * and passes the result through an identity handle of the class in arguments[2], which
         * casts the result to that class.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2) {
                    throw new BootstrapMethodError();
                }
                if (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error t) {
                throw t;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            // A LinkageError already present as the cause is returned as is, without a new
            // wrapper.
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError)exception.getCause();
            }
            // Picks the LinkageError matching the exception: IllegalAccessException gives
            // IllegalAccessError, NoSuchMethodException gives NoSuchMethodError,
            // NoSuchFieldException gives NoSuchFieldError, and any other kind stays
            // IncompatibleClassChangeError.
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            // The cause is the exception's own cause when there is one, otherwise the exception
            // itself, so the original stack trace is kept.
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        /**
         * Same unchecked-cast throw as rethrow: the throwable leaves unchanged, and the
         * RuntimeException return type exists only so callers can write throw pass(...).
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T)throwable;
        }
    }
}
