/*
 * Builds a database connection source from an endpoint and a mode, then forwards connection,
 * release, commit and settings calls to it. The constructor checks the plugin config, adds default
 * JDBC properties, and either builds a Hikari pool or loads a JDBC driver with a URL. Subclass
 * hooks supply the driver class name, URL and pool settings. Afterwards it deregisters matching
 * drivers from DriverManager. Property keys, the pool name suffix and error texts come from the
 * dynamicString helpers, which link a call site once each and invoke it with an index and a long.
 * The static initializer must fill the string tables before any helper runs.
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

public abstract class AbstractDatabaseConnector implements DatabaseAccess {

    /**
     * The one delegate every overridden DatabaseAccess method uses; final, so each constructor
     * branch must assign it or throw.
     */
    private final DatabaseAccess source;

    /**
     * This and the three methods below forward straight to source, so their behaviour depends on
     * which constructor branch built it.
     */
    @Override
    public Connection getConnection() throws SQLException {
        return source.getConnection();
    }

    @Override
    public void releaseConnection(Connection connection) throws SQLException {
        source.releaseConnection(connection);
    }

    @Override
    public void commit() throws SQLException {
        source.commit();
    }

    @Override
    public ConnectionConfig getSettings() {
        return source.getSettings();
    }

    /**
     * The config check runs first, so a failed load throws before any property is touched.
     * getDriverClassName, getJdbcUrl and configurePool are called from here, before subclass
     * fields are initialized, so overrides must not read instance state.
     */
    protected AbstractDatabaseConnector(ConnectionConfig config, PluginHandle<?> handle, ServerEndpoint endpoint, @Nullable Consumer<HikariConfig> configConsumer, ConfigMode configMode) {
        PluginConfig pluginConfig = handle.getConfig();
        // The array has entryCount slots and only contextIndex is filled, so any other slot
        // reaches ensureLoaded as null.
        ProductInfo[] products = new ProductInfo[entryCount];
        products[contextIndex] = config.getProduct();
        // A false result aborts construction with a RuntimeException whose message includes
        // config.getName(); no source is created.
        if (!pluginConfig.ensureLoaded(products)) {
            throw new RuntimeException(dynamicString5(hostErrorIndex, hostErrorSeedA ^ hostErrorSeedB) + config.getName() + dynamicString6(hostErrorSuffixIndex, hostErrorSuffixSeedA ^ hostErrorSuffixSeedB));
        }
        // The defaults below go in with putIfAbsent, so values already present win. The writes
        // land in whatever object getProperties returns.
        Properties properties = endpoint.getProperties();
        properties.putIfAbsent(dynamicString7(propertyKeyIndexA & propertyKeyMaskA, propertyKeySeedA), dynamicString8(propertyValueIndexA & propertyValueMaskA, propertyValueSeedA));
        properties.putIfAbsent(dynamicString9(propertyKeyIndexB, propertyKeySeedBa ^ propertyKeySeedBb), dynamicString10(propertyValueIndexB & propertyValueMaskB, propertyValueSeedB));
        // configMode picks the kind of source; any other value falls to default and throws
        // UnsupportedOperationException naming the mode.
        switch (configMode) {
            case POOL:
                HikariConfig cfg = new HikariConfig();
                // Locale.ENGLISH keeps the lowercasing independent of the default locale; under a
                // Turkish locale, for example, 'I' would otherwise become a dotless i.
                cfg.setPoolName(handle.getSignature().toLowerCase(Locale.ENGLISH) + dynamicString11(poolSuffixIndex, poolSuffixSeedA ^ poolSuffixSeedB));
                // configurePool runs before the four fixed settings below, so any pool size, idle
                // count, lifetime or timeout it sets is overwritten.
                configurePool(cfg, endpoint);
                // A maximum of 10 and a minimum idle of 10 make a fixed-size pool that tries to
                // keep all ten connections open instead of shrinking when idle.
                cfg.setMaximumPoolSize(10);
                cfg.setMinimumIdle(10);
                // Thirty minutes becomes 1,800,000 ms, and five seconds becomes 5,000 ms for the
                // connection timeout.
                cfg.setMaxLifetime(TimeUnit.MINUTES.toMillis(30));
                cfg.setConnectionTimeout(TimeUnit.SECONDS.toMillis(5));
                // The extra property is added only when putTimeoutFlag is non-zero and only when
                // the key is still absent.
                putIfEnabled(properties, putTimeoutFlag != 0);
                // The properties are attached after every default is in, so the pool sees the full
                // set.
                cfg.setDataSourceProperties(properties);
                // The consumer runs last, so it can override anything set above, the fixed sizes
                // included. Null means no override.
                if (configConsumer != null) {
                    configConsumer.accept(cfg);
                }
                // The pool is built from the finished config and wrapped together with config, so
                // getSettings later returns this config.
                var pool = new DatabaseConnectionPool(cfg);
                source = new ConnectionProviderImpl(config, pool);
                break;

            case DRIVER:
                // The driver is loaded through the concrete subclass's loader, so its classes must
                // be visible there. newInstance needs an accessible no-argument constructor.
                ClassLoader loader = this.getClass().getClassLoader();
                Driver driver;
                try {
                    driver = (Driver) loader.loadClass(getDriverClassName()).newInstance();
                } catch (ClassNotFoundException e) {
                    // The message names the loader's class so a missing jar can be traced to the
                    // loader that searched for it; no cause is attached here.
                    throw new RuntimeException(dynamicString12(loadErrorIndex, loadErrorSeed) + getDriverClassName() + dynamicString13(loadSuffixIndex, loadSuffixSeedA ^ loadSuffixSeedB) + loader.getClass().getCanonicalName());
                } catch (InstantiationException | IllegalAccessException e) {
                    // Instantiation and access failures keep the original exception as the cause.
                    throw new RuntimeException(dynamicString14(instantiateErrorIndex, instantiateErrorSeed) + getDriverClassName() + dynamicString15(instantiateSuffixIndex, instantiateSuffixSeedA ^ instantiateSuffixSeedB), e);
                }
                // Properties is a Hashtable, so a null username or password makes putIfAbsent
                // throw NullPointerException. An existing entry is left unchanged.
                properties.putIfAbsent(dynamicString16(usernameKeyIndex, usernameKeySeedA ^ usernameKeySeedB), endpoint.getUsername());
                properties.putIfAbsent(dynamicString17(passwordKeyIndex, passwordKeySeed), endpoint.getPassword());
                // The argument compares a comparison with its own negation, so it is always false
                // and this call adds nothing.
                putIfEnabled(properties, (0 == -360) == (0 != -360));
                // Class.forName here resolves through this base class's loader, which can differ
                // from the subclass loader used above.
                checkDriverAvailable(endpoint);
                // Only this branch asks the subclass for a URL; the pool branch leaves connection
                // details to configurePool.
                String url = getJdbcUrl(endpoint);
                source = new DriverConnectionFactory(config, driver, url, properties);
                break;

            default:
                throw new UnsupportedOperationException(dynamicString18(unsupportedIndex, unsupportedSuffixSeed) + configMode);
        }
        // Runs after either successful branch, so any DriverManager registration of the driver
        // class is removed once the source exists.
        deregisterDrivers();
    }

    /**
     * Walks the registered drivers and deregisters those whose runtime class name exactly equals
     * getDriverClassName(). DriverManager.getDrivers lists only drivers visible to the caller's
     * loader, so drivers loaded elsewhere are not touched. A failed deregistration is swallowed so
     * the remaining drivers are still checked.
     */
    protected void deregisterDrivers() {
        Enumeration<Driver> drivers = (Enumeration<Driver>) DriverManager.getDrivers();
        while (drivers.hasMoreElements()) {
            Driver driver = (Driver) drivers.nextElement();
            String driverClass = driver.getClass().getName();
            if (driverClass.equals(getDriverClassName())) {
                try {
                    DriverManager.deregisterDriver(driver);
                } catch (SQLException ignored) {
                }
            }
        }
    }

    /**
     * Called only in POOL mode, after the pool name is set and before the fixed sizes and timeouts
     * overwrite those four values.
     */
    protected abstract void configurePool(HikariConfig config, ServerEndpoint endpoint);

    /**
     * Only checks that the class name resolves through this class's loader. A failure becomes a
     * RuntimeException that keeps the ClassNotFoundException as its cause.
     */
    protected void checkDriverAvailable(ServerEndpoint endpoint) {
        try {
            Class.forName(getDriverClassName());
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(dynamicString3(driverCheckErrorIndex, driverCheckErrorSeed) + getSettings().getName() + dynamicString4(driverCheckSuffixIndex, driverCheckSuffixSeedA ^ driverCheckSuffixSeedB), e);
        }
    }

    /**
     * When enabled, stores putEnabledSeconds converted to milliseconds as a string; for example,
     * 30 seconds would give "30000". An existing value for the key is kept.
     */
    protected void putIfEnabled(Properties properties, boolean enabled) {
        if (enabled) {
            properties.putIfAbsent(dynamicString2(putEnabledKeyIndex, putEnabledKeySeed), String.valueOf(TimeUnit.SECONDS.toMillis(putEnabledSeconds)));
        }
    }

    /**
     * Used only in DRIVER mode, and called during construction.
     */
    protected abstract String getJdbcUrl(ServerEndpoint endpoint);

    /**
     * Called from the constructor in both modes through deregisterDrivers, so it must return a
     * value that does not depend on subclass fields.
     */
    protected abstract String getDriverClassName();

    /**
     * Set inside loadEncryptedStrings, which also reads it to derive the table key.
     */
    private static long keySeed;
    /**
     * These constants are initialized in declaration order before the static block, which depends
     * on them. Each string helper takes an index and a long: pairs named SeedA and SeedB are XORed
     * at the call, and masks are ANDed with their index.
     */
    private static final int entryCount = Integer.reverse(Integer.MIN_VALUE);
    private static final int contextIndex = Integer.reverse(0);
    private static final int forNameIndex = 142606336 >>> 183 | 142606336 << ~183+1;
    private static final long forNameSeedA = Long.reverse(-3310248791685832113L);
    private static final long forNameSeedB = Long.reverse(-1152921504606846976L);
    private static final int forNameErrorIndex = 9216 >>> 233 | 9216 << ~233+1;
    private static final int forNameErrorMask = (-1 >>> 105 | -1 << -105) & ~0;
    private static final long forNameErrorSeed = Long.reverse(2454358731348402767L);
    private static final int hostErrorIndex = Integer.reverse(0);
    private static final long hostErrorSeedA = Long.reverse(-3310248791685832113L);
    private static final long hostErrorSeedB = Long.reverse(-1152921504606846976L);
    private static final int hostErrorSuffixIndex = Integer.reverse(Integer.MIN_VALUE);
    private static final long hostErrorSuffixSeedA = Long.reverse(-3310248791685832113L);
    private static final long hostErrorSuffixSeedB = Long.reverse(-1152921504606846976L);
    private static final int propertyKeyIndexA = Integer.reverse(1073741824);
    private static final int propertyKeyMaskA = Integer.reverse(-1);
    private static final long propertyKeySeedA = Long.reverse(2454358731348402767L);
    private static final int propertyValueIndexA = (12288 >>> 108 | 12288 << ~108+1) & ~0;
    private static final int propertyValueMaskA = (-1 >>> 201 | -1 << -201) & ~0;
    private static final long propertyValueSeedA = Long.reverse(2454358731348402767L);
    private static final int propertyKeyIndexB = 67108864 >>> 24 | 67108864 << ~24+1;
    private static final long propertyKeySeedBa = Long.reverse(-3310248791685832113L);
    private static final long propertyKeySeedBb = Long.reverse(-1152921504606846976L);
    private static final int propertyValueIndexB = Integer.reverse(-1610612736);
    private static final int propertyValueMaskB = -1 >>> 252 | -1 << -252;
    private static final long propertyValueSeedB = Long.reverse(2454358731348402767L);
    private static final int poolSuffixIndex = Integer.reverse(1610612736);
    private static final long poolSuffixSeedA = Long.reverse(-3310248791685832113L);
    private static final long poolSuffixSeedB = Long.reverse(-1152921504606846976L);
    private static final int putTimeoutFlag = (512 >>> 105 | 512 << -105) & ~0;
    private static final int loadErrorIndex = Integer.reverse(-536870912);
    private static final long loadErrorSeed = Long.reverse(2454358731348402767L);
    private static final int loadSuffixIndex = Integer.reverse(268435456);
    private static final long loadSuffixSeedA = Long.reverse(-3310248791685832113L);
    private static final long loadSuffixSeedB = Long.reverse(-1152921504606846976L);
    private static final int instantiateErrorIndex = 75497472 >>> 119 | 75497472 << ~119+1;
    private static final long instantiateErrorSeed = Long.reverse(2454358731348402767L);
    private static final int instantiateSuffixIndex = (5120 >>> 73 | 5120 << -73) & ~0;
    private static final long instantiateSuffixSeedA = Long.reverse(-3310248791685832113L);
    private static final long instantiateSuffixSeedB = Long.reverse(-1152921504606846976L);
    private static final int usernameKeyIndex = Integer.reverse(-805306368);
    private static final long usernameKeySeedA = Long.reverse(-3310248791685832113L);
    private static final long usernameKeySeedB = Long.reverse(-1152921504606846976L);
    private static final int passwordKeyIndex = Integer.reverse(805306368);
    private static final long passwordKeySeed = Long.reverse(2454358731348402767L);
    private static final int unsupportedIndex = Integer.reverse(-1342177280);
    private static final long unsupportedSuffixSeed = Long.reverse(2454358731348402767L);
    private static final int driverCheckErrorIndex = (1835008 >>> 241 | 1835008 << -241) & ~0;
    private static final long driverCheckErrorSeed = Long.reverse(2454358731348402767L);
    private static final int driverCheckSuffixIndex = (15360 >>> 10 | 15360 << ~10+1) & ~0;
    private static final long driverCheckSuffixSeedA = Long.reverse(-3310248791685832113L);
    private static final long driverCheckSuffixSeedB = Long.reverse(-1152921504606846976L);
    private static final int putEnabledKeyIndex = Integer.reverse(134217728);
    private static final long putEnabledKeySeed = Long.reverse(2454358731348402767L);
    private static final long putEnabledSeconds = Long.reverse(8646911284551352320L);
    /**
     * A lazy cache filled by a(); a null slot means that index has not been decrypted yet.
     */
    private static final String[] decryptedStrings;
    private static final int decryptedStringCount = 637534208 >>> 249 | 637534208 << ~249+1;
    /**
     * loadEncryptedStrings writes slots 0 to 18, so encryptedStringCount must be at least 19 or
     * class initialization fails with ArrayIndexOutOfBoundsException.
     */
    private static final String[] encryptedStrings;
    private static final int encryptedStringCount = Integer.reverse(-939524096);

    static {
        // Both arrays must exist before loadEncryptedStrings writes into them and before any
        // helper reads them; swapping these steps would cause a NullPointerException.
        decryptedStrings = new String[decryptedStringCount];
        encryptedStrings = new String[encryptedStringCount];
        loadEncryptedStrings();
        try {
            // The class named by the first helper must load. Otherwise initialization fails, and
            // later uses of this class throw NoClassDefFoundError.
            Class.forName(dynamicString0(forNameIndex, forNameSeedA ^ forNameSeedB));
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(dynamicString1(forNameErrorIndex & forNameErrorMask, forNameErrorSeed), e);
        }
    }

    // Looked up by its name "a" from the bootstrap method, so the name must stay.
    private static String a(int index, long hash) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The per-call key comes from XORing the caller's hash with two constants, so the same
        // index with another hash gives another key. Only the first call for an index decrypts.
        long stringKey = hash ^ 0xfL ^ 0xed1b722ba32bb5d4L;
        // The check and the write take no lock, so two threads can both decrypt one slot; the
        // later write replaces the earlier.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 17, 65));
            }
            // Splits the long big-endian. Byte i is the i-th byte shifted to the top and then
            // down, so for 0x0102030405060708 and i = 3 the shift left by 24 gives
            // 0x0405060708000000, and >>> 56 leaves 0x04.
            byte[] stringKeyBytes = new byte[8];
            stringKeyBytes[0] = (byte) (stringKey >>> 56);
            for (int i = 1; i < 8; i++) {
                stringKeyBytes[i] = (byte) (stringKey << i * 8 >>> 56);
            }
            // DESKeySpec takes the eight bytes as the key. The IV is eight zero bytes, so each
            // string decrypts on its own.
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(stringKeyBytes)), new IvParameterSpec(new byte[8]));
            // The slot is Base64-decoded, decrypted and read as UTF-8. A slot left null makes
            // decode throw NullPointerException, and bad padding throws BadPaddingException.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    // Bootstrap for the string call sites: links them to the static method "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The descriptor is resolved against this class's loader. asType then adapts the found
            // handle to the type the site requests and throws if they cannot convert. Any failure
            // becomes a RuntimeException naming the site and its type.
            return new MutableCallSite(lookup.findStatic(AbstractDatabaseConnector.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 117, 69),
                            AbstractDatabaseConnector.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 117, 70) + name
                    + StringDecoder7.B("", (byte) 117, 66) + type.toString(), e);
        }
    }

    /**
     * Fills encryptedStrings before any helper can decrypt from it; the static block calls it
     * right after the arrays are created.
     */
    private static void loadEncryptedStrings() {
        try {
            keySeed = -988990141621735349L;
            // Derives the table key from keySeed with the same constant a() uses, then splits it
            // into bytes the same big-endian way.
            long key = keySeed ^ 0xed1b722ba32bb5d4L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Only the first table is loaded; the other cases never run.
            int tableCount = 1;
            for (int table = 0; table < tableCount; table++) {
                switch (table) {
                    case 0:
                        // Each slot takes the result of one StringDecoder7 call; a slot without a
                        // value here would fail later in a().
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 123, 65);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 123, 70);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 123, 66);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 123, 65);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 123, 67);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 123, 69);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 123, 70);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 123, 69);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 123, 67);
                        encryptedStrings[9] = StringDecoder7.C("", (byte) 123, 67);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 123, 66);
                        encryptedStrings[11] = StringDecoder7.D("", (byte) 123, 68);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 123, 65);
                        encryptedStrings[13] = StringDecoder7.D("", (byte) 123, 68);
                        encryptedStrings[14] = StringDecoder7.D("", (byte) 123, 68);
                        encryptedStrings[15] = StringDecoder7.B("", (byte) 123, 66);
                        encryptedStrings[16] = StringDecoder7.B("", (byte) 123, 66);
                        encryptedStrings[17] = StringDecoder7.F("", (byte) 123, 70);
                        encryptedStrings[18] = StringDecoder7.A("", (byte) 123, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 123, 70);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 123, 67);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 123, 68);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 123, 67);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 123, 69);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 123, 67);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 123, 70);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 123, 70);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 123, 69);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 123, 65);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 123, 67);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 123, 65);
                        encryptedStrings[12] = StringDecoder7.C("", (byte) 123, 67);
                        encryptedStrings[13] = StringDecoder7.B("", (byte) 123, 66);
                        encryptedStrings[14] = StringDecoder7.E("", (byte) 123, 69);
                        encryptedStrings[15] = StringDecoder7.C("", (byte) 123, 67);
                        encryptedStrings[16] = StringDecoder7.D("", (byte) 123, 68);
                        encryptedStrings[17] = StringDecoder7.B("", (byte) 123, 66);
                        encryptedStrings[18] = StringDecoder7.F("", (byte) 123, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 123, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 123, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure, checked or not, is rethrown unchanged. Inside static initialization the
            // JVM wraps a non-Error in ExceptionInInitializerError.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * T is inferred as RuntimeException at the call, so no throws clause is needed. The erased
     * cast does nothing at run time, so the original throwable propagates. The return type exists
     * only so callers can write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links once: the first call runs the bootstrap handle with a lookup, a name and stringType
     * and stores the CallSite in cell 0. A linkage failure is stored too, so later calls rethrow
     * the same error and never retry. invokeExact needs the target type to be exactly (int,
     * long)String, which site() checks.
     */
    private static String dynamicString0(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(0);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * The handle is cached in cell 1. A ReflectiveOperationException is turned by failure() into a
     * LinkageError, so it is cached and rethrown by get() like any other linkage error.
     */
    private static MethodHandle bootstrapHandle() {
        LinkageCell linked = LinkageCell.cells.get(1);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(1,
                        MethodHandles.lookup().findStatic(AbstractDatabaseConnector.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCell.keep(1, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The shape is (Lookup, String, MethodType) returning Object, which matches bootstrap and the
     * three arguments site() passes.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Matches a(int, long) and the invokeExact calls in every helper; changing one without the
     * others would make the type check in site() fail.
     */
    private static MethodType stringType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same pattern as dynamicString0, on cell 2. dynamicString2 to dynamicString18 use cells 3 to
     * 19. Cell 1 holds the bootstrap handle, so no helper may reuse it.
     */
    private static String dynamicString1(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(2);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(2, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String dynamicString2(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(3);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(3, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String dynamicString3(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(4);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(4, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String dynamicString4(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(5);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(5, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Supplies the first part of the constructor's ensureLoaded error, so this site is first
     * linked when that check fails.
     */
    private static String dynamicString5(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(6);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(6, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String dynamicString6(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(7);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(7, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String dynamicString7(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(8);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(8, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String dynamicString8(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(9);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(9, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String dynamicString9(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(10);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(10, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String dynamicString10(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(11);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(11, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Supplies the pool name suffix in POOL mode; the pool name is the lowercased signature
     * followed by this text.
     */
    private static String dynamicString11(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(12);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(12, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String dynamicString12(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(13);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(13, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String dynamicString13(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(14);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(14, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String dynamicString14(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(15);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(15, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String dynamicString15(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(16);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(16, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Supplies the username property key used only in DRIVER mode.
     */
    private static String dynamicString16(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(17);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(17, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Supplies the password property key, also used only in DRIVER mode.
     */
    private static String dynamicString17(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(18);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(18, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Supplies the text before the unsupported mode in the default branch of the constructor.
     */
    private static String dynamicString18(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(19);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(19, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    // Caches each linked call site or its linkage error, one cell per site.
    private static final class LinkageCell {
        /**
         * Twenty slots: 0 and 2 to 19 for the string helpers and 1 for the bootstrap handle. An
         * index past 19 throws IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(20);
        /**
         * The callers shown set either a value with a null error or a null value with an error,
         * never both.
         */
        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet from null lets only the first writer win. A thread that loses drops its
         * own cell and returns the winner's, so all threads share one site even if several ran the
         * bootstrap. A stored error stays for good.
         */
        static LinkageCell keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new LinkageCell(value, error));
            return cells.get(cell);
        }

        /**
         * A cached failure is thrown again on every use, so callers see the same LinkageError each
         * time.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * The arguments are the lookup, the name and the type. The bootstrap must return a
         * CallSite whose target type equals arguments[2] exactly. Errors pass unchanged, and
         * anything else, including the ClassCastException and WrongMethodTypeException above, is
         * wrapped in BootstrapMethodError, so helpers need to catch only LinkageError.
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
         * Requires a bootstrap that takes at least two parameters with Lookup first. It invokes
         * the bootstrap and passes the result through identity for the class in arguments[2],
         * which converts it to that class. A result that cannot convert fails, and the failure is
         * wrapped.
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
         * A LinkageError cause is returned as it is. Otherwise the exception type picks the error:
         * IllegalAccessError, NoSuchMethodError or NoSuchFieldError, with
         * IncompatibleClassChangeError for any other type.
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
            // The new error has no cause yet, so initCause succeeds. It points at the underlying
            // cause when there is one, else at the reflective exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Uses the same erased-cast rethrow as sneakyThrow. Callers write throw pass(thrown), so
         * the compiler sees the catch block end.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
