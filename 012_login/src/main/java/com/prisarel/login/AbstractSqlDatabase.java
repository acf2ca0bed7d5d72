/*
 * Builds the SqlExecutor that backs a database and forwards getSource, getConnection, close and
 * commit to it. It is either a Hikari connection pool or a JDBC Driver instance loaded by class
 * name. The constructor checks that the plugin's connector accepts the configured endpoint, adds
 * default connection properties with putIfAbsent, then branches on the ConfigVariant ordinal.
 * Subclasses supply the pool settings and driver class names through three abstract hooks. After
 * either branch it removes from DriverManager each driver whose class name equals
 * getDriverClassName. Property keys and message texts come from decodeString methods, which link a
 * call site once, cache the outcome in a shared atomic table, and invoke it with an int and a
 * long.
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
 * Implements SqlExecutor by delegation: every connection operation goes to the delegate chosen in
 * the constructor, so subclasses only describe how to reach their database.
 */
public abstract class AbstractSqlDatabase implements SqlExecutor {

    /**
     * Lazily filled results of a(), indexed like encodedStrings; a null slot means that index has
     * not been decoded yet.
     */
    private static String[] cachedStrings;
    /**
     * Base64 text for each index, written by initStrings during class initialisation and read by
     * a() on demand.
     */
    private static String[] encodedStrings;
    /**
     * Seed set in initStrings and mixed with a fixed constant to form the eight key bytes there.
     */
    private static long stringKeySeed;

    static {
        // Both tables must be allocated before initStrings runs, because initStrings writes into
        // encodedStrings by index and a() reads both arrays.
        cachedStrings = new String[Integer.reverse(-939524096)];
        encodedStrings = new String[622592 >>> 111 | 622592 << ~111 + 1];
        initStrings();
        try {
            // A class is resolved by name while this class initialises; if it cannot be found, the
            // wrapped RuntimeException escapes the static block, so the JVM reports an
            // ExceptionInInitializerError and the class cannot be used.
            Class.forName(decodeString0((35651584 >>> 181 | 35651584 << -181) & ~0 & Integer.reverse(-1), Long.reverse(183175123464497574L)));
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(decodeString1(Integer.reverse(1207959552), Long.reverse(183175123464497574L)), e);
        }
    }

    /**
     * Assigned exactly once in each successful switch branch; because it is final, every other
     * path through the constructor must throw.
     */
    private final SqlExecutor delegate;

    /**
     * The steps run in a fixed order: endpoint check, shared default properties, variant-specific
     * setup, then driver deregistration. dataSourceConsumer may be null and is only used by the
     * pooled variant.
     */
    protected AbstractSqlDatabase(DatabaseConfig config, PluginWrapper<?> plugin, Endpoint endpoint, @Nullable Consumer<HikariConfig> dataSourceConsumer, ConfigVariant configVariant) {
        SqlConnector connector = plugin.getConnection();
        // The array carries the endpoint type derived from config, in the form that
        // connector.matches expects.
        EndpointType[] types = new EndpointType[Integer.reverse(Integer.MIN_VALUE)];
        types[(0 >>> 68 | 0 << ~68 + 1) & ~0] = config.toEndpoint();
        // A connector that does not accept the endpoint aborts construction before any pool or
        // driver is created; the message embeds config.describe().
        if (!connector.matches(types)) {
            throw new RuntimeException(decodeString4(Integer.reverse(0), Long.reverse(903751063843776934L) ^ Long.reverse(1008806316530991104L)) + config.describe() + decodeString5(512 >>> 105 | 512 << ~105 + 1, Long.reverse(903751063843776934L) ^ Long.reverse(1008806316530991104L)));
        }

        Properties properties = endpoint.getProperties();
        // putIfAbsent keeps any value the endpoint already supplied for these keys, so these
        // entries only fill gaps.
        properties.putIfAbsent(decodeString6(Integer.reverse(1073741824), Long.reverse(903751063843776934L) ^ Long.reverse(1008806316530991104L)), decodeString7(Integer.reverse(-1073741824), Long.reverse(183175123464497574L)));
        properties.putIfAbsent(decodeString8(Integer.reverse(536870912) & Integer.reverse(-1), Long.reverse(183175123464497574L)), decodeString9(Integer.reverse(-1610612736), Long.reverse(183175123464497574L)));

        // 0: pooled through Hikari, 1: direct JDBC driver
        switch (configVariant.ordinal()) {
            case 0:
                // Hikari pool path: the pool name is built from the plugin version in lower case
                // plus a fixed suffix.
                HikariConfig hikariConfig = new HikariConfig();

                // Locale.ENGLISH keeps toLowerCase independent of the default locale, so the pool
                // name does not change between machines.
                hikariConfig.setPoolName(plugin.getVersion().toLowerCase(Locale.ENGLISH) + decodeString10(Integer.reverse(1610612736), Long.reverse(183175123464497574L)));
                // The subclass hook runs before the fixed size, idle, lifetime and timeout
                // settings below, so those four values overwrite anything configure set for them.
                configure(hikariConfig, endpoint);
                hikariConfig.setMaximumPoolSize(20971520 >>> 85 | 20971520 << -85);
                hikariConfig.setMinimumIdle(Integer.reverse(1342177280));
                // Minutes and seconds are converted with TimeUnit because Hikari takes these
                // durations in milliseconds.
                hikariConfig.setMaxLifetime(TimeUnit.MINUTES.toMillis(Long.reverse(8646911284551352320L)));
                hikariConfig.setConnectionTimeout(TimeUnit.SECONDS.toMillis(Long.reverse(-6917529027641081856L)));

                // The flag is a constant expression; applyProperty adds its entry only when the
                // flag is true, and a subclass may override applyProperty.
                applyProperty(properties, ((2097152 >>> 85 | 2097152 << -85) & ~0) != 0);
                // Properties are attached after every putIfAbsent above, so the pool sees the
                // defaults together with the endpoint's own values.
                hikariConfig.setDataSourceProperties(properties);
                // The consumer runs last, after all settings and properties are applied, so it can
                // override any of them; a null consumer is skipped.
                if (dataSourceConsumer != null) {
                    dataSourceConsumer.accept(hikariConfig);
                }

                ConnectionPool connectionPool = new ConnectionPool(hikariConfig);
                // The pool is wrapped together with config so that getSource on this object can
                // return that same config.
                this.delegate = new PooledConnectionHandle(config, connectionPool);
                break;

            case 1:
                // The driver is loaded through the concrete subclass's class loader, so the driver
                // class must be visible to that loader.
                ClassLoader loader = getClass().getClassLoader();
                Driver driver;

                try {
                    // The class named by getDriverClassName is instantiated reflectively and cast
                    // to java.sql.Driver.
                    driver = (Driver) loader.loadClass(getDriverClassName()).newInstance();
                } catch (ClassNotFoundException e) {
                    // The message names both the driver class and the class of the loader that
                    // failed to find it, to show which class path was searched.
                    throw new RuntimeException(decodeString11(((-1073741823 >>> 30 | -1073741823 << -30) & ~0) & ((-1 >>> 146 | -1 << -146) & ~0), Long.reverse(183175123464497574L)) + getDriverClassName() + decodeString12(Integer.reverse(268435456) & ((-1 >>> 46 | -1 << ~46 + 1) & ~0), Long.reverse(183175123464497574L)) + loader.getClass().getCanonicalName());
                } catch (InstantiationException | IllegalAccessException e) {
                    // Instantiation or access failures are wrapped with the cause kept, so the
                    // original reflective error stays in the stack trace.
                    throw new RuntimeException(decodeString13(Integer.reverse(-1879048192), Long.reverse(903751063843776934L) ^ Long.reverse(1008806316530991104L)) + getDriverClassName() + decodeString14(Integer.reverse(1342177280) & Integer.reverse(-1), Long.reverse(183175123464497574L)), e);
                }

                // Endpoint name and host are added only when the endpoint's properties do not
                // already hold these keys.
                properties.putIfAbsent(decodeString15(Integer.reverse(-805306368), Long.reverse(183175123464497574L)), endpoint.getName());
                properties.putIfAbsent(decodeString16((786432 >>> 240 | 786432 << -240) & ~0, Long.reverse(903751063843776934L) ^ Long.reverse(1008806316530991104L)), endpoint.getHost());

                // Here the flag is also a constant expression and is passed to applyProperty in
                // the same way as in the pooled branch.
                applyProperty(properties, (0 >>> 42 | 0 << ~42 + 1) != 0);
                // Resolves getDriverClassName with Class.forName, which uses the defining loader
                // of AbstractSqlDatabase rather than the subclass loader used above.
                loadDriver(endpoint);

                // The subclass hook supplies a per-endpoint name that JdbcConnector receives along
                // with the driver instance and the finished properties.
                String driverDataSource = getDriverClassNameFor(endpoint);
                this.delegate = new JdbcConnector(config, driver, driverDataSource, properties);
                break;

            default:
                // Any ordinal other than the two handled cases fails with the variant itself in
                // the message.
                throw new UnsupportedOperationException(decodeString17(Integer.reverse(-1342177280), Long.reverse(903751063843776934L) ^ Long.reverse(1008806316530991104L)) + configVariant);
        }

        // Runs after the delegate has been built, for either branch.
        deregisterDrivers();
    }

    /**
     * Subclass hook for database-specific Hikari settings; it runs before the fixed pool limits,
     * which then overwrite the size, idle, lifetime and timeout fields.
     */
    protected abstract void configure(HikariConfig dataSource, Endpoint endpoint);

    /**
     * Subclass hook returning a driver-related name for the given endpoint, passed on unchanged to
     * JdbcConnector in the direct branch.
     */
    protected abstract String getDriverClassNameFor(Endpoint endpoint);

    /**
     * Subclass hook naming the JDBC driver class; it is used for loading, instantiation and the
     * deregistration match, so it must be the driver's binary class name.
     */
    protected abstract String getDriverClassName();

    /**
     * When test is true, it adds one entry whose value is a seconds count converted to
     * milliseconds and written as a decimal string. putIfAbsent leaves an existing value for that
     * key untouched.
     */
    protected void applyProperty(Properties properties, boolean test) {
        if (test) {
            properties.putIfAbsent(decodeString18((4194304 >>> 82 | 4194304 << ~82 + 1) & ~0, Long.reverse(183175123464497574L)), String.valueOf(TimeUnit.SECONDS.toMillis(Long.reverse(8646911284551352320L))));
        }
    }

    @Override
    public DatabaseConfig getSource() {
        // Returns whatever DatabaseConfig the delegate was built with in the constructor.
        return delegate.getSource();
    }

    /**
     * The endpoint parameter is not read here; subclasses that override this method receive it.
     */
    protected void loadDriver(Endpoint endpoint) {
        try {
            Class.forName(getDriverClassName());
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(decodeString2(Integer.reverse(1879048192) & (-1 >>> 74 | -1 << -74), Long.reverse(183175123464497574L)) + getSource().describe() + decodeString3(Integer.reverse(-268435456), Long.reverse(903751063843776934L) ^ Long.reverse(1008806316530991104L)), e);
        }
    }

    protected void deregisterDrivers() {
        // DriverManager.getDrivers lists only the drivers that the calling code's class loader is
        // allowed to see.
        Enumeration<Driver> drivers = DriverManager.getDrivers();
        while (drivers.hasMoreElements()) {
            Driver driver = drivers.nextElement();
            // Drivers are matched by exact class name, so a subclass or another driver of the same
            // database is left registered.
            if (driver.getClass().getName().equals(getDriverClassName())) {
                try {
                    // A failed deregistration is ignored so the loop still visits the remaining
                    // drivers.
                    DriverManager.deregisterDriver(driver);
                } catch (SQLException ignored) {
                }
            }
        }
    }

    @Override
    public Connection getConnection() throws SQLException {
        // Each connection operation goes straight to the delegate, so its behaviour is that of the
        // pool or driver connector chosen in the constructor.
        return delegate.getConnection();
    }

    @Override
    public void close(Connection connection) throws SQLException {
        delegate.close(connection);
    }

    @Override
    public void commit() throws SQLException {
        delegate.commit();
    }

    // Looked up by name from c(); decrypts the string at the index once and caches it
    private static String a(int key, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed passed by the caller is combined with two constants here; initStrings mixes its
        // seed with only one of them.
        long inputKey = seed ^ 0x70L ^ 0x23574136c17f0b76L;

        // Decoding happens once per index; later calls return the cached string without touching
        // the cipher.
        if (cachedStrings[key] == null) {
            Cipher c;
            SecretKeyFactory k;
            try {
                c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                k = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 113, 69));
            }
            // The key bytes are the eight bytes of inputKey from most to least significant. Byte i
            // is (inputKey << 8i) >>> 56; for example, 0x0102030405060708 gives 01, 02, 03, 04,
            // 05, 06, 07, 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (inputKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (inputKey << i * 8 >>> 56);
            }
            // The key spec takes the eight bytes through the factory, and the cipher is set to
            // decrypt with an eight-byte IvParameterSpec.
            c.init(Cipher.DECRYPT_MODE, k.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The table entry is Base64-decoded, passed through the cipher, read back as UTF-8 and
            // stored so the next call is served from the cache.
            cachedStrings[key] = new String(c.doFinal(Base64.getDecoder().decode(encodedStrings[key])), StandardCharsets.UTF_8);
        }
        return cachedStrings[key];
    }

    // Fills the table of encoded strings
    private static void initStrings() {
        try {
            stringKeySeed = 7319567274113978672L;
            // The key is derived the same way as in a(), with the same byte loop below.
            long inputKey = stringKeySeed ^ 0x23574136c17f0b76L;
            Cipher c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory k = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (inputKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (inputKey << i * 8 >>> 56);
            }
            c.init(Cipher.DECRYPT_MODE, k.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // size bounds the loop over the cases in the switch below.
            int size = 1;
            for (int i2 = 0; i2 < size; i2++) {
                switch (i2) {
                    case 0:
                        // Each index from 0 to 18 receives its encoded text; a() later decodes it
                        // on demand.
                        encodedStrings[0] = StringDecoder7.A("", (byte) 90, 65);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 90, 68);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 90, 66);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 90, 68);
                        encodedStrings[4] = StringDecoder7.B("", (byte) 90, 66);
                        encodedStrings[5] = StringDecoder7.B("", (byte) 90, 66);
                        encodedStrings[6] = StringDecoder7.B("", (byte) 90, 66);
                        encodedStrings[7] = StringDecoder7.E("", (byte) 90, 69);
                        encodedStrings[8] = StringDecoder7.F("", (byte) 90, 70);
                        encodedStrings[9] = StringDecoder7.A("", (byte) 90, 65);
                        encodedStrings[10] = StringDecoder7.E("", (byte) 90, 69);
                        encodedStrings[11] = StringDecoder7.A("", (byte) 90, 65);
                        encodedStrings[12] = StringDecoder7.C("", (byte) 90, 67);
                        encodedStrings[13] = StringDecoder7.A("", (byte) 90, 65);
                        encodedStrings[14] = StringDecoder7.B("", (byte) 90, 66);
                        encodedStrings[15] = StringDecoder7.D("", (byte) 90, 68);
                        encodedStrings[16] = StringDecoder7.A("", (byte) 90, 65);
                        encodedStrings[17] = StringDecoder7.A("", (byte) 90, 65);
                        encodedStrings[18] = StringDecoder7.A("", (byte) 90, 65);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 90, 66);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 90, 70);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 90, 70);
                        encodedStrings[3] = StringDecoder7.B("", (byte) 90, 66);
                        encodedStrings[4] = StringDecoder7.A("", (byte) 90, 65);
                        encodedStrings[5] = StringDecoder7.F("", (byte) 90, 70);
                        encodedStrings[6] = StringDecoder7.C("", (byte) 90, 67);
                        encodedStrings[7] = StringDecoder7.A("", (byte) 90, 65);
                        encodedStrings[8] = StringDecoder7.A("", (byte) 90, 65);
                        encodedStrings[9] = StringDecoder7.F("", (byte) 90, 70);
                        encodedStrings[10] = StringDecoder7.D("", (byte) 90, 68);
                        encodedStrings[11] = StringDecoder7.D("", (byte) 90, 68);
                        encodedStrings[12] = StringDecoder7.C("", (byte) 90, 67);
                        encodedStrings[13] = StringDecoder7.C("", (byte) 90, 67);
                        encodedStrings[14] = StringDecoder7.F("", (byte) 90, 70);
                        encodedStrings[15] = StringDecoder7.C("", (byte) 90, 67);
                        encodedStrings[16] = StringDecoder7.E("", (byte) 90, 69);
                        encodedStrings[17] = StringDecoder7.E("", (byte) 90, 69);
                        encodedStrings[18] = StringDecoder7.E("", (byte) 90, 69);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 90, 70);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 90, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // Any Throwable, checked or not, is thrown on unchanged through rethrow and therefore
            // fails the static initialiser.
            throw rethrow(t);
        }
    }

    // Bootstrap for the string call sites
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The static method found is adapted with asType to the requested call-site type, and
            // the result is wrapped in a MutableCallSite, whose target could later be replaced.
            return new MutableCallSite(lookup.findStatic(AbstractSqlDatabase.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 109, 66),
                            AbstractSqlDatabase.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // A lookup or adaptation failure is reported with the requested name and type in the
            // message and the original exception as cause.
            throw new RuntimeException(StringDecoder7.E("", (byte) 109, 69) + name
                    + StringDecoder7.E("", (byte) 109, 69) + type.toString(), e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decodeString0(int i0, long seed) {
        // Uses cell 0, while linkedHandle uses cell 1 and decodeStringN uses cell N + 1 for N from
        // 1 to 18. For example, decodeString7 uses cell 8, and decodeString18 uses cell 19, the
        // last of the 20 slots.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                // The first caller links the call site through the shared bootstrap handle with
                // the (int, long) String type. keep returns the entry that actually won the slot,
                // which may belong to another thread.
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), "", intLongStringType()), null);
            } catch (LinkageError e) {
                // A linkage failure is cached, so every later call rethrows the same error instead
                // of trying to link again.
                linkage = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the target's type to equal (int, long) String exactly; site
            // checked this when linking, so the cast and call agree.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i0, seed);
        } catch (Throwable t) {
            // Whatever the target throws propagates unchanged, including checked exceptions,
            // through the same erased-cast technique as rethrow.
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Looks up a static method of this class with the bootstrap signature, once for all
     * decodeString methods, and caches it in cell 1.
     */
    private static MethodHandle linkedHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(AbstractSqlDatabase.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                // Reflection failures are converted to the matching LinkageError subclass before
                // caching, so callers only ever see Errors from this step.
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(1, null, e);
            }
        }
        // Throws the cached error if the lookup failed; otherwise returns the same handle on every
        // call.
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        // The (Lookup, String, MethodType) Object shape is the argument list that site passes to
        // the bootstrap handle.
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType intLongStringType() {
        // The type every decodeString call site must have; site compares the linked target against
        // this exact MethodType.
        return MethodType.methodType(String.class, new Class<?>[]{Integer.TYPE, Long.TYPE});
    }

    private static String decodeString1(int i0, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), "", intLongStringType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i0, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeString2(int i0, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), "", intLongStringType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i0, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeString3(int i0, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), "", intLongStringType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i0, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeString4(int i0, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), "", intLongStringType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i0, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeString5(int i0, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), "", intLongStringType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i0, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeString6(int i0, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), "", intLongStringType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i0, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeString7(int i0, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(8, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), "", intLongStringType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i0, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeString8(int i0, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(9, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), "", intLongStringType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i0, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeString9(int i0, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(10, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), "", intLongStringType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i0, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeString10(int i0, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(11, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), "", intLongStringType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(11, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i0, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeString11(int i0, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(12);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(12, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), "", intLongStringType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(12, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i0, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeString12(int i0, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(13);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(13, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), "", intLongStringType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(13, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i0, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeString13(int i0, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(14);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(14, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), "", intLongStringType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(14, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i0, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeString14(int i0, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(15);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(15, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), "", intLongStringType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(15, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i0, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeString15(int i0, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(16);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(16, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), "", intLongStringType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(16, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i0, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeString16(int i0, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(17);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(17, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), "", intLongStringType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(17, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i0, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeString17(int i0, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(18);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(18, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), "", intLongStringType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(18, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i0, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeString18(int i0, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(19);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(19, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), "", intLongStringType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(19, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i0, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * A cell holds one linking outcome: a value, or the LinkageError raised while producing it,
     * never replaced once stored.
     */
    private static final class CallSiteLinkage {
        /**
         * Twenty slots: cell 1 for the bootstrap handle and one per decodeString method.
         */
        private static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(20);
        private final Object value;
        private final LinkageError error;

        private CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs the entry only if the slot is still empty, and the slot's content
         * is then returned. For example, when two threads link the same index at once, both get
         * the first thread's entry and the second result is discarded.
         */
        private static CallSiteLinkage keep(int ix, Object value, LinkageError error) {
            cells.compareAndSet(ix, null, new CallSiteLinkage(value, error));
            return cells.get(ix);
        }

        /**
         * A failed entry throws its stored error on each read, so a failure is repeated and never
         * retried.
         */
        private Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with the caller data (lookup, name, type) and accepts the result
         * only if it is a CallSite whose target type equals callerData[2]. Errors pass through as
         * they are; any other Throwable is wrapped in BootstrapMethodError.
         */
        private static Object site(MethodHandle bootstrap, Object... callerData) {
            try {
                Object callSite = bootstrap.invokeWithArguments(callerData);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) callSite).getTarget().type().equals(callerData[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        private static Object constant(MethodHandle bootstrap, Object... callerData) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) callerData[2]).invoke(bootstrap.invokeWithArguments(callerData));
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Returns the cause directly when it is already a LinkageError. Otherwise each later
         * instanceof test replaces the default IncompatibleClassChangeError with a more specific
         * error, and the original cause, or the exception itself, becomes the error's cause.
         */
        private static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
