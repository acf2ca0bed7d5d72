/*
 * Builds a database connection source in one of two modes and forwards every DatabaseBridge call
 * to it. The constructor checks the settings' type against the host's validator and seeds default
 * connection properties. It splits the address into host and database, then either builds a
 * HikariConfig-backed ManagedPool or instantiates the JDBC driver itself for a
 * DriverConnectionPool. Subclasses supply the URL, driver class, default database and pool tuning.
 * The messages and property names it uses come from a twenty-entry table of encrypted strings,
 * filled in the static initializer and decoded on first use through call sites linked lazily and
 * held in CallSiteLinkage.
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
 * The mode byte picks the connection source once in the constructor, and since connectionSource is
 * final that choice holds for the life of the object.
 */
public abstract class AbstractDatabasePool implements DatabaseBridge {

    /**
     * Mode codes for the constructor's type argument. The static initializer sets POOLED to 0 and
     * DIRECT to 1, matching the two switch cases, and any other byte makes the constructor throw.
     */
    public static final byte POOLED;
    public static final byte DIRECT;

    /**
     * Each index/key(/mask) group below feeds one string accessor: the index picks a slot in the
     * encrypted table, and the key, sometimes XORed with its mask, is the seed a() turns into a
     * cipher key. The int masks all evaluate to all ones (-1 rotated or reversed stays -1), so
     * ANDing an index with them leaves it unchanged.
     */
    private static int unsupportedMessageIndex;
    private static long unsupportedMessageKey;
    private static long unsupportedMessageMask;
    private static int unsupportedSuffixIndex;
    private static long unsupportedSuffixKey;
    private static long unsupportedSuffixMask;
    private static int firstPropertyNameIndex;
    private static int firstPropertyNameMask;
    private static long firstPropertyNameKey;
    private static int firstPropertyValueIndex;
    private static long firstPropertyValueKey;
    private static long firstPropertyValueMask;
    private static int secondPropertyNameIndex;
    private static long secondPropertyNameKey;
    private static long secondPropertyNameMask;
    private static int secondPropertyValueIndex;
    private static int secondPropertyValueMask;
    private static long secondPropertyValueKey;
    private static int separatorIndex;
    private static int separatorMask;
    private static long separatorKey;
    /**
     * hostPart, databasePartThreshold and databasePart evaluate to 0, 1 and 1. The host is the
     * first piece of the split address, and the second piece is the database only when there are
     * at least two pieces.
     */
    private static int hostPart;
    private static int databasePartThreshold;
    private static int databasePart;
    private static int poolSuffixIndex;
    private static long poolSuffixKey;
    private static long poolSuffixMask;
    /**
     * Pool tuning values. maximumPoolSize reverses a value with bits 30 and 28 set to bits 1 and
     * 3, giving 10, and minimumIdle rotates 5 left by one, also giving 10. maxLifetimeMinutes
     * reverses to 30 and connectionTimeoutSeconds to 5.
     */
    private static int maximumPoolSize;
    private static int minimumIdle;
    private static long maxLifetimeMinutes;
    private static long connectionTimeoutSeconds;
    /**
     * Evaluates to 1 (2^22 rotated right by 22), while directDefaultsFlag is Integer.reverse(0),
     * which is 0. As a result, only the pooled branch adds the default property.
     */
    private static int pooledDefaultsFlag;
    private static int driverNotFoundIndex;
    private static long driverNotFoundKey;
    private static long driverNotFoundMask;
    private static int classLoaderSuffixIndex;
    private static long classLoaderSuffixKey;
    private static long classLoaderSuffixMask;
    private static int instantiationErrorIndex;
    private static long instantiationErrorKey;
    private static int instantiationSuffixIndex;
    private static long instantiationSuffixKey;
    private static long instantiationSuffixMask;
    private static int passwordPropertyIndex;
    private static long passwordPropertyKey;
    private static int extraPropertyIndex;
    private static long extraPropertyKey;
    private static int directDefaultsFlag;
    private static int unsupportedTypeIndex;
    private static long unsupportedTypeKey;
    private static long unsupportedTypeMask;
    private static int driverLoadErrorIndex;
    private static long driverLoadErrorKey;
    private static int driverLoadSuffixIndex;
    private static int driverLoadSuffixMask;
    private static long driverLoadSuffixKey;
    private static int defaultPropertyIndex;
    private static long defaultPropertyKey;
    /**
     * Read by addDefaultProperties. It reverses to 30, which TimeUnit turns into 30000
     * milliseconds.
     */
    private static long defaultPropertySeconds;
    /**
     * Sizes of the decoded cache and of the encrypted table. Both evaluate to 20, one slot for
     * each string index 0 through 19, so any index passed to a() must stay in that range.
     */
    private static int decodedCacheSize;
    private static int encryptedStringCount;
    /**
     * directModeValue is 2^17 rotated right by 17, which is 1, and pooledModeValue is 0. The
     * static initializer narrows these to DIRECT and POOLED.
     */
    private static int directModeValue;
    private static int pooledModeValue;
    private static int requiredClassIndex;
    private static long requiredClassKey;
    private static int requiredClassErrorIndex;
    private static int requiredClassErrorMask;
    private static long requiredClassErrorKey;
    /**
     * Worked value: 100 mod 32 is 4, so 16 >>> 4 is 1, while 16 << 28 overflows to 0. The result,
     * 1, sizes the array the constructor passes to the validator.
     */
    private static int requiredTypeCount = (16 >>> 100 | 16 << ~100 + 1) & ~0;
    /**
     * Integer.reverse(0) is 0, the only slot of that one-element array, and the constructor puts
     * the settings' type there.
     */
    private static int settingsTypeSlot = Integer.reverse(0);
    /**
     * Assigned inside loadEncryptedStrings and XORed there with a fixed constant to form a cipher
     * key.
     */
    private static long stringSeed;
    /**
     * Lazy cache. A slot stays null until a() decodes the matching encrypted entry, after which
     * that same String is returned on every call.
     */
    private static String[] decodedStrings;
    /**
     * Base64 text filled once by loadEncryptedStrings. a() reads an entry only when its slot is
     * not yet cached.
     */
    private static String[] encryptedStrings;

    static {
        // Order matters in this block. The scalar fields come first, then the two arrays are sized
        // from them, then loadEncryptedStrings fills the encrypted table. Only after that can the
        // class check call requiredClassString, whose decoding reads that table.
        unsupportedMessageIndex = Integer.reverse(0);
        unsupportedMessageKey = Long.reverse(8481316166393401422L);
        unsupportedMessageMask = Long.reverse(8935141660703064064L);
        unsupportedSuffixIndex = Integer.reverse(Integer.MIN_VALUE);
        unsupportedSuffixKey = Long.reverse(8481316166393401422L);
        unsupportedSuffixMask = Long.reverse(8935141660703064064L);
        firstPropertyNameIndex = (33554432 >>> 56 | 33554432 << -56) & ~0;
        firstPropertyNameMask = (-1 >>> 19 | -1 << -19) & ~0;
        firstPropertyNameKey = Long.reverse(699096010297184334L);
        firstPropertyValueIndex = Integer.reverse(-1073741824);
        firstPropertyValueKey = Long.reverse(8481316166393401422L);
        firstPropertyValueMask = Long.reverse(8935141660703064064L);
        secondPropertyNameIndex = Integer.reverse(536870912);
        secondPropertyNameKey = Long.reverse(8481316166393401422L);
        secondPropertyNameMask = Long.reverse(8935141660703064064L);
        secondPropertyValueIndex = Integer.reverse(-1610612736);
        secondPropertyValueMask = Integer.reverse(-1);
        secondPropertyValueKey = Long.reverse(699096010297184334L);
        separatorIndex = Integer.reverse(1610612736);
        separatorMask = -1 >>> 42 | -1 << -42;
        separatorKey = Long.reverse(699096010297184334L);
        hostPart = (0 >>> 146 | 0 << ~146 + 1) & ~0;
        databasePartThreshold = Integer.reverse(Integer.MIN_VALUE);
        databasePart = Integer.reverse(Integer.MIN_VALUE);
        poolSuffixIndex = Integer.reverse(-536870912);
        poolSuffixKey = Long.reverse(8481316166393401422L);
        poolSuffixMask = Long.reverse(8935141660703064064L);
        maximumPoolSize = Integer.reverse(1342177280);
        minimumIdle = 5 >>> 223 | 5 << ~223 + 1;
        maxLifetimeMinutes = Long.reverse(8646911284551352320L);
        connectionTimeoutSeconds = Long.reverse(-6917529027641081856L);
        pooledDefaultsFlag = 4194304 >>> 150 | 4194304 << ~150 + 1;
        driverNotFoundIndex = Integer.reverse(268435456);
        driverNotFoundKey = Long.reverse(8481316166393401422L);
        driverNotFoundMask = Long.reverse(8935141660703064064L);
        classLoaderSuffixIndex = Integer.reverse(-1879048192);
        classLoaderSuffixKey = Long.reverse(8481316166393401422L);
        classLoaderSuffixMask = Long.reverse(8935141660703064064L);
        instantiationErrorIndex = Integer.reverse(1342177280);
        instantiationErrorKey = Long.reverse(699096010297184334L);
        instantiationSuffixIndex = 369098752 >>> 25 | 369098752 << -25;
        instantiationSuffixKey = Long.reverse(8481316166393401422L);
        instantiationSuffixMask = Long.reverse(8935141660703064064L);
        passwordPropertyIndex = (196608 >>> 174 | 196608 << ~174 + 1) & ~0;
        passwordPropertyKey = Long.reverse(699096010297184334L);
        extraPropertyIndex = 1703936 >>> 17 | 1703936 << -17;
        extraPropertyKey = Long.reverse(699096010297184334L);
        directDefaultsFlag = Integer.reverse(0);
        unsupportedTypeIndex = (29360128 >>> 117 | 29360128 << -117) & ~0;
        unsupportedTypeKey = Long.reverse(8481316166393401422L);
        unsupportedTypeMask = Long.reverse(8935141660703064064L);
        driverLoadErrorIndex = Integer.reverse(-268435456);
        driverLoadErrorKey = Long.reverse(699096010297184334L);
        driverLoadSuffixIndex = Integer.reverse(134217728);
        driverLoadSuffixMask = Integer.reverse(-1);
        driverLoadSuffixKey = Long.reverse(699096010297184334L);
        defaultPropertyIndex = 8912896 >>> 179 | 8912896 << ~179 + 1;
        defaultPropertyKey = Long.reverse(699096010297184334L);
        defaultPropertySeconds = Long.reverse(8646911284551352320L);
        decodedCacheSize = 41943040 >>> 245 | 41943040 << ~245 + 1;
        encryptedStringCount = Integer.reverse(671088640);
        directModeValue = 131072 >>> 209 | 131072 << ~209 + 1;
        pooledModeValue = Integer.reverse(0);
        requiredClassIndex = Integer.reverse(1207959552);
        requiredClassKey = Long.reverse(699096010297184334L);
        requiredClassErrorIndex = (1275068416 >>> 218 | 1275068416 << -218) & ~0;
        requiredClassErrorMask = -1 >>> 111 | -1 << -111;
        requiredClassErrorKey = Long.reverse(699096010297184334L);
        decodedStrings = new String[decodedCacheSize];
        encryptedStrings = new String[encryptedStringCount];
        loadEncryptedStrings();
        DIRECT = (byte) directModeValue;
        POOLED = (byte) pooledModeValue;
        // If the class named by the first decoded string is missing, this throws a
        // RuntimeException from the static initializer. The JVM surfaces it as
        // ExceptionInInitializerError on first use, and later uses of the class get
        // NoClassDefFoundError.
        try {
            Class.forName(requiredClassString(requiredClassIndex, requiredClassKey));
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(requiredClassErrorString(requiredClassErrorIndex & requiredClassErrorMask,
                    requiredClassErrorKey), e);
        }
    }

    /**
     * The concrete source chosen by the constructor's type argument, and all four DatabaseBridge
     * methods forward to it. Exactly one switch branch assigns it, because the default branch
     * throws instead.
     */
    private final DatabaseBridge connectionSource;

    /**
     * Called only in the direct branch, after loadDriver, with the host and database from the
     * split address. Its result is the URL handed to DriverConnectionPool.
     */
    protected abstract String buildUrl(String host, String database, String params);

    /**
     * Called only in the pooled branch, before the fixed pool size, idle count, lifetime and
     * timeout are set, so those four settings replace whatever this hook sets for them. The
     * customizer runs later still.
     */
    protected abstract void configurePool(HikariConfig config, String host, String database, String user, String password, String params);

    /**
     * Supplies the class name for Class.forName in loadDriver, for loading and instantiating the
     * driver in the direct branch, and for matching registered drivers in deregisterDrivers.
     */
    protected abstract String getDriverClassName();

    /**
     * Used as the database whenever the split address has only one piece.
     */
    protected abstract String getDefaultDatabase();

    /**
     * Forces the driver class to load and initialize via Class.forName. A missing class becomes a
     * RuntimeException with the ClassNotFoundException as its cause. This default body does not
     * read the connection arguments.
     */
    protected void loadDriver(String host, String database, String user, String password, String params) {
        try {
            Class.forName(getDriverClassName());
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(driverLoadErrorString(driverLoadErrorIndex, driverLoadErrorKey)
                    + getDataSource().getName()
                    + driverLoadSuffixString(driverLoadSuffixIndex & driverLoadSuffixMask, driverLoadSuffixKey), e);
        }
    }

    /**
     * Walks every driver currently registered with DriverManager and deregisters each one whose
     * runtime class name equals getDriverClassName(). An SQLException from one deregistration is
     * swallowed, so the loop goes on with the rest.
     */
    protected void deregisterDrivers() {
        Enumeration<Driver> drivers = DriverManager.getDrivers();
        while (drivers.hasMoreElements()) {
            Driver driver = drivers.nextElement();
            if (driver.getClass().getName().equals(getDriverClassName())) {
                try {
                    DriverManager.deregisterDriver(driver);
                } catch (SQLException e) {
                }
            }
        }
    }

    /**
     * Adds one default entry only when enabled, and only if the caller has not already set that
     * key. The value is a millisecond count derived from defaultPropertySeconds: 30 seconds
     * becomes "30000".
     */
    protected void addDefaultProperties(Properties properties, boolean enabled) {
        if (enabled) {
            properties.putIfAbsent(defaultPropertyString(defaultPropertyIndex, defaultPropertyKey),
                    String.valueOf(TimeUnit.SECONDS.toMillis(defaultPropertySeconds)));
        }
    }

    /**
     * Runs in order: validate the settings type, add two default properties without overwriting
     * caller values, split the address, build the chosen source, then deregister matching drivers.
     * The Properties object is changed in place, so the caller's instance also holds the added
     * keys.
     */
    protected AbstractDatabasePool(DatabaseSettings settings, PluginHost<?> poolRegistry, String address, String user,
                                   String password, String extra, Properties properties,
                                   @Nullable Consumer<HikariConfig> customizer, byte type) {
        // The validator gets a one-element array holding the settings' type. A refusal aborts
        // construction before any property is touched.
        DriverValidator validator = poolRegistry.getDatabase();
        DatabaseType[] requiredTypes = new DatabaseType[requiredTypeCount];
        requiredTypes[settingsTypeSlot] = settings.getType();
        if (!validator.accepts(requiredTypes)) {
            throw new RuntimeException(unsupportedMessageString(unsupportedMessageIndex, unsupportedMessageKey ^ unsupportedMessageMask)
                    + settings.getName() + unsupportedSuffixString(unsupportedSuffixIndex, unsupportedSuffixKey ^ unsupportedSuffixMask));
        }
        // putIfAbsent keeps any value the caller already supplied for these two keys.
        properties.putIfAbsent(firstPropertyNameString(firstPropertyNameIndex & firstPropertyNameMask, firstPropertyNameKey),
                firstPropertyValueString(firstPropertyValueIndex, firstPropertyValueKey ^ firstPropertyValueMask));
        properties.putIfAbsent(secondPropertyNameString(secondPropertyNameIndex, secondPropertyNameKey ^ secondPropertyNameMask),
                secondPropertyValueString(secondPropertyValueIndex & secondPropertyValueMask, secondPropertyValueKey));
        // The separator is itself a decoded string, and String.split treats it as a regular
        // expression. Example: an address that splits into [h, d, x] gives host h and database d,
        // while one that splits into [h] gives host h and getDefaultDatabase().
        String[] parts = address.split(separatorString(separatorIndex & separatorMask, separatorKey));
        String host = parts[hostPart];
        String database = parts.length > databasePartThreshold ? parts[databasePart] : getDefaultDatabase();

        // Case 0 is POOLED and case 1 is DIRECT.
        switch (type) {
            case 0: {
                HikariConfig config = new HikariConfig();
                // The pool name is the registry's version string lower-cased with Locale.ENGLISH,
                // so the result does not depend on the default locale, followed by a decoded
                // suffix.
                config.setPoolName(poolRegistry.getVersion().toLowerCase(Locale.ENGLISH)
                        + poolSuffixString(poolSuffixIndex, poolSuffixKey ^ poolSuffixMask));
                configurePool(config, host, database, user, password, extra);
                // These fixed values override configurePool: at most 10 connections, 10 kept idle,
                // a 30-minute lifetime and a 5-second timeout. The last two are converted to
                // milliseconds, giving 1800000 and 5000.
                config.setMaximumPoolSize(maximumPoolSize);
                config.setMinimumIdle(minimumIdle);
                config.setMaxLifetime(TimeUnit.MINUTES.toMillis(maxLifetimeMinutes));
                config.setConnectionTimeout(TimeUnit.SECONDS.toMillis(connectionTimeoutSeconds));
                // pooledDefaultsFlag is 1, so the default property is added before the properties
                // are handed to the config.
                addDefaultProperties(properties, pooledDefaultsFlag != 0);
                config.setDataSourceProperties(properties);

                // The optional customizer sees the config last, so it can override any value set
                // above, including the fixed pool sizes.
                if (customizer != null) {
                    customizer.accept(config);
                }

                // The config is complete at this point. The data source is built from it and
                // wrapped together with the settings.
                ManagedDataSource ds = new ManagedDataSource(config);
                connectionSource = new ManagedPool(settings, ds);
                break;
            }
            case 1: {
                Driver driver;
                // The driver is loaded through this class's own class loader, not looked up in
                // DriverManager, and newInstance builds it with its no-argument constructor.
                ClassLoader classLoader = getClass().getClassLoader();
                try {
                    driver = (Driver) classLoader.loadClass(getDriverClassName()).newInstance();
                } catch (ClassNotFoundException e) {
                    // The message names both the missing driver class and the loader's class, so
                    // the failed lookup context is visible.
                    throw new RuntimeException(driverNotFoundString(driverNotFoundIndex, driverNotFoundKey ^ driverNotFoundMask)
                            + getDriverClassName()
                            + classLoaderSuffixString(classLoaderSuffixIndex, classLoaderSuffixKey ^ classLoaderSuffixMask)
                            + classLoader.getClass().getCanonicalName());
                } catch (InstantiationException | IllegalAccessException e) {
                    // InstantiationException and IllegalAccessException are kept as the cause of
                    // the thrown RuntimeException.
                    throw new RuntimeException(instantiationErrorString(instantiationErrorIndex, instantiationErrorKey)
                            + getDriverClassName()
                            + instantiationSuffixString(instantiationSuffixIndex, instantiationSuffixKey ^ instantiationSuffixMask), e);
                }

                // Properties extends Hashtable, so a null password or extra value makes
                // putIfAbsent throw NullPointerException. Values the caller already set for these
                // keys are kept.
                properties.putIfAbsent(passwordPropertyString(passwordPropertyIndex, passwordPropertyKey), password);
                properties.putIfAbsent(extraPropertyString(extraPropertyIndex, extraPropertyKey), extra);

                // directDefaultsFlag is 0, so in the direct branch this call adds nothing.
                addDefaultProperties(properties, directDefaultsFlag != 0);

                // The overridable load step runs before the URL is built, and its RuntimeException
                // aborts construction.
                loadDriver(host, database, user, password, extra);
                String jdbcUrl = buildUrl(host, database, user);
                // From here on, openConnection and the other delegating methods reach the
                // instantiated driver through connectionSource.
                connectionSource = new DriverConnectionPool(settings, driver, jdbcUrl, properties);
                break;
            }
            // Any type byte other than 0 or 1 is rejected, with the byte value appended to the
            // message.
            default:
                throw new UnsupportedOperationException(unsupportedTypeString(unsupportedTypeIndex,
                        unsupportedTypeKey ^ unsupportedTypeMask) + type);
        }

        // Runs after either branch succeeds. A branch that throws skips it, leaving registered
        // drivers as they were.
        deregisterDrivers();
    }

    /**
     * Passed unchanged to the source chosen in the constructor, including any SQLException it
     * throws.
     */
    @Override
    public Connection openConnection() throws SQLException {
        return connectionSource.openConnection();
    }

    /**
     * Hands the connection back to the same source that produced it.
     */
    @Override
    public void releaseConnection(Connection connection) throws SQLException {
        connectionSource.releaseConnection(connection);
    }

    /**
     * Only delegates. Driver deregistration is not repeated here, because the constructor already
     * ran it.
     */
    @Override
    public void close() throws SQLException {
        connectionSource.close();
    }

    /**
     * Returns the settings as reported by the underlying source.
     */
    @Override
    public DatabaseSettings getDataSource() {
        return connectionSource.getDataSource();
    }

    /**
     * Decrypts the string stored at the given index and caches it.
     * Resolved by name from {@link #bootstrap}.
     */
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed is mixed with two fixed constants into a 64-bit key. Only the first call for a
        // slot decodes, so once the slot is cached, the seeds of later calls have no effect.
        long key = seed ^ 0x3eL ^ 0xd6840a0e5d972642L;
        // Concurrent first calls for one slot can each decode, with the last store kept, because
        // the check and store are not synchronized.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // Any failure creating the cipher or key factory is replaced by a RuntimeException
                // that carries no cause.
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("",
                        (byte) 34, 65));
            }
            // Splits the key big-endian into eight bytes: byte 0 holds bits 63..56, and shifting
            // left by position*8 before the unsigned shift by 56 isolates each following byte. For
            // example, the key 0x0102030405060708 yields bytes 1 through 8.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (int) (key << position * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes. The stored entry is
            // Base64-decoded, decrypted, and read as UTF-8.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    // Links every string call site to the decrypting method above.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // The returned MutableCallSite targets this class's static decoding method, adapted with
        // asType to the requested site type, which for the string accessors is (int, long) to
        // String. Any lookup or adaptation failure becomes a RuntimeException that names the
        // requested site name and type.
        try {
            return new MutableCallSite(lookup.findStatic(AbstractDatabasePool.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("",
                    (byte) 56, 65), AbstractDatabasePool.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("",
                    (byte) 56, 67) + name + StringDecoder7.C("", (byte) 56, 67) + type.toString(),
                    e);
        }
    }

    // Fills the table of encrypted strings used by the decrypting method.
    private static void loadEncryptedStrings() {
        try {
            // The seed is stored in the static field before the key is derived from it.
            stringSeed = 8216841367810067886L;
            long key = stringSeed ^ 0xd6840a0e5d972642L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (int) (key << position * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // rounds is 1, so only round 0 runs, and its case fills slots 0 through 19, exactly
            // the table's twenty entries.
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("",
                                (byte) 52, 66);
                        encryptedStrings[1] = StringDecoder7.E("",
                                (byte) 52, 69);
                        encryptedStrings[2] = StringDecoder7.F("",
                                (byte) 52, 70);
                        encryptedStrings[3] = StringDecoder7.B("",
                                (byte) 52, 66);
                        encryptedStrings[4] = StringDecoder7.B("",
                                (byte) 52, 66);
                        encryptedStrings[5] = StringDecoder7.C("",
                                (byte) 52, 67);
                        encryptedStrings[6] = StringDecoder7.A("",
                                (byte) 52, 65);
                        encryptedStrings[7] = StringDecoder7.B("",
                                (byte) 52, 66);
                        encryptedStrings[8] = StringDecoder7.C("",
                                (byte) 52, 67);
                        encryptedStrings[9] = StringDecoder7.F("",
                                (byte) 52, 70);
                        encryptedStrings[10] = StringDecoder7.F("",
                                (byte) 52, 70);
                        encryptedStrings[11] = StringDecoder7.D("",
                                (byte) 52, 68);
                        encryptedStrings[12] = StringDecoder7.C("",
                                (byte) 52, 67);
                        encryptedStrings[13] = StringDecoder7.B("",
                                (byte) 52, 66);
                        encryptedStrings[14] = StringDecoder7.C("",
                                (byte) 52, 67);
                        encryptedStrings[15] = StringDecoder7.A("",
                                (byte) 52, 65);
                        encryptedStrings[16] = StringDecoder7.F("",
                                (byte) 52, 70);
                        encryptedStrings[17] = StringDecoder7.A("",
                                (byte) 52, 65);
                        encryptedStrings[18] = StringDecoder7.E("",
                                (byte) 52, 69);
                        encryptedStrings[19] = StringDecoder7.C("",
                                (byte) 52, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("",
                                (byte) 52, 70);
                        encryptedStrings[1] = StringDecoder7.B("",
                                (byte) 52, 66);
                        encryptedStrings[2] = StringDecoder7.F("",
                                (byte) 52, 70);
                        encryptedStrings[3] = StringDecoder7.E("",
                                (byte) 52, 69);
                        encryptedStrings[4] = StringDecoder7.E("",
                                (byte) 52, 69);
                        encryptedStrings[5] = StringDecoder7.C("",
                                (byte) 52, 67);
                        encryptedStrings[6] = StringDecoder7.D("",
                                (byte) 52, 68);
                        encryptedStrings[7] = StringDecoder7.E("",
                                (byte) 52, 69);
                        encryptedStrings[8] = StringDecoder7.F("",
                                (byte) 52, 70);
                        encryptedStrings[9] = StringDecoder7.C("",
                                (byte) 52, 67);
                        encryptedStrings[10] = StringDecoder7.E("",
                                (byte) 52, 69);
                        encryptedStrings[11] = StringDecoder7.A("",
                                (byte) 52, 65);
                        encryptedStrings[12] = StringDecoder7.B("",
                                (byte) 52, 66);
                        encryptedStrings[13] = StringDecoder7.E("",
                                (byte) 52, 69);
                        encryptedStrings[14] = StringDecoder7.A("",
                                (byte) 52, 65);
                        encryptedStrings[15] = StringDecoder7.C("",
                                (byte) 52, 67);
                        encryptedStrings[16] = StringDecoder7.C("",
                                (byte) 52, 67);
                        encryptedStrings[17] = StringDecoder7.B("",
                                (byte) 52, 66);
                        encryptedStrings[18] = StringDecoder7.D("",
                                (byte) 52, 68);
                        encryptedStrings[19] = StringDecoder7.B("",
                                (byte) 52, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("",
                                (byte) 52, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("",
                                (byte) 52, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Relies on erasure: the cast to T is unchecked, so any Throwable, including a checked one,
     * escapes without being declared or wrapped. The RuntimeException return type only lets
     * callers write throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String requiredClassString(int index, long key) {
        // Each string accessor owns one CallSiteLinkage cell. On first use it links a site through
        // bootstrapHandle and stores it, or stores the LinkageError, so later calls reuse the site
        // or rethrow the same error. invokeExact needs the static types (int, long) to String to
        // match the target exactly, and pass rethrows whatever the target throws unchanged.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle for a bootstrap of type (Lookup, String, MethodType) to Object.
        // failure turns a ReflectiveOperationException into the matching LinkageError, so every
        // accessor that needs this handle sees one stored error.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(AbstractDatabasePool.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Matches the parameter list of bootstrap, and site passes exactly these three arguments
        // in this order.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringSiteType() {
        // The type every string site must have. site compares the returned target's type against
        // this value, and invokeExact in the accessors depends on it.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String requiredClassErrorString(int index, long key) {
        // Same lazy pattern in cell 2. This message is built only when the class check in the
        // static initializer fails.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String defaultPropertyString(int index, long key) {
        // Cell 3 supplies the property key that addDefaultProperties may add.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String unsupportedMessageString(int index, long key) {
        // Cells 4 and 5 supply the prefix and suffix of the message thrown when the validator
        // refuses the settings' type, with the settings name between them.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String unsupportedSuffixString(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String firstPropertyNameString(int index, long key) {
        // Cells 6 to 9 supply the two default property keys and values the constructor adds with
        // putIfAbsent.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String firstPropertyValueString(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String secondPropertyNameString(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String secondPropertyValueString(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String separatorString(int index, long key) {
        // Cell 10 supplies the regular expression the constructor splits the address on.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String poolSuffixString(int index, long key) {
        // Cell 11 supplies the suffix appended to the lower-cased pool name.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String driverNotFoundString(int index, long key) {
        // Cells 12 and 13 frame the message for a driver class the class loader cannot find.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String classLoaderSuffixString(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String instantiationErrorString(int index, long key) {
        // Cells 14 and 15 frame the message for a driver class that cannot be instantiated or
        // accessed.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String instantiationSuffixString(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String passwordPropertyString(int index, long key) {
        // Cells 16 and 17 supply the keys under which the direct branch stores password and extra.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String extraPropertyString(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String unsupportedTypeString(int index, long key) {
        // Cell 18 supplies the message prefix for an unsupported type byte.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String driverLoadErrorString(int index, long key) {
        // Cells 19 and 20, the last of the 21 cells, frame loadDriver's failure message.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String driverLoadSuffixString(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // Holds lazily linked call sites and method handles, or the error raised while linking them.
    private static final class CallSiteLinkage {
        /**
         * Holds one cell per linked item: cells 0 and 2 through 20 hold string call sites, and
         * cell 1 holds the bootstrap handle. A cell never changes once set.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(21);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet from null means only the first store for a cell wins. A thread that loses
         * the race reads the winner's entry, so all callers share one site or one error.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored linkage error is thrown again on every call, so a failed link fails the same
         * way each time instead of being retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // Invokes the bootstrap with (lookup, name, type), then insists on a CallSite
                // whose target type equals arguments[2], the requested type. The
                // ClassCastException and WrongMethodTypeException from these checks are not
                // Errors, so, like any non-Error, they end up wrapped in BootstrapMethodError.
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable bootstrapError) {
                throw new BootstrapMethodError(bootstrapError);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Requires a bootstrap with at least two parameters and Lookup first. Its result
                // goes through an identity handle for the class in arguments[2], which casts the
                // value to that class or fails. Non-Error failures are wrapped as in site.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable bootstrapError) {
                throw new BootstrapMethodError(bootstrapError);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectionProblem) {
            // A LinkageError cause is returned directly. Otherwise the default
            // IncompatibleClassChangeError is replaced according to the exception's type, and the
            // cause is set to the original cause if present, else the exception itself. Example: a
            // NoSuchMethodException with no cause gives a NoSuchMethodError caused by that
            // exception.
            if (reflectionProblem.getCause() instanceof LinkageError) {
                return (LinkageError) reflectionProblem.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(reflectionProblem.getMessage());
            if (reflectionProblem instanceof IllegalAccessException) {
                error = new IllegalAccessError(reflectionProblem.getMessage());
            }
            if (reflectionProblem instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(reflectionProblem.getMessage());
            }
            if (reflectionProblem instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(reflectionProblem.getMessage());
            }
            error.initCause(reflectionProblem.getCause() == null ? reflectionProblem : reflectionProblem.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable any) throws T {
            // Same erasure trick as rethrow. It lets the accessors pass on checked exceptions from
            // invokeExact unchanged.
            throw (T) any;
        }
    }
}
