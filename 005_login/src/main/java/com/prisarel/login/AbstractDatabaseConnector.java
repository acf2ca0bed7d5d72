/*
 * Builds a connection provider for a JDBC driver that a subclass names, either as a Hikari pool or
 * as a direct driver adapter depending on the connection mode, and forwards every
 * ConnectionProvider call to that adapter. Construction first checks the context header with the
 * host's validator, then fills default connection properties without overwriting supplied ones,
 * builds the adapter and finally removes DriverManager registrations of the subclass driver. Texts
 * used as exception messages and property keys and values are stored as Base64 cipher text in
 * static arrays. They are decoded on demand through per-index call sites that the Linkage table
 * caches, so the static initializer must fill those arrays before any decoding call runs.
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
 * The three abstract hooks are called from this constructor, before the subclass constructor body
 * has run, so implementations must not rely on subclass instance fields set in that body.
 */
public abstract class AbstractDatabaseConnector implements ConnectionProvider {

    /**
     * Cache of decoded texts, indexed like encodedStrings; a null slot means that index has not
     * been decoded yet.
     */
    private static String[] decryptedStrings;
    /**
     * Base64 cipher texts written by initStrings and read by a(), which decodes them.
     */
    private static String[] encodedStrings;
    /**
     * Seed set by initStrings, which XORs it with a fixed constant to form the key it initializes
     * its cipher with.
     */
    private static long keySeed;

    /**
     * Adapter chosen once in the constructor; refresh, getConnection, close and getContext all
     * forward to it.
     */
    private final ConnectionProvider delegate;
    static {
        // Both array sizes come from constant shift expressions and must cover every index that
        // initStrings writes and a() reads, or those accesses throw
        // ArrayIndexOutOfBoundsException.
        decryptedStrings = new String[9961472 >>> 243 | 9961472 << ~243 + 1];
        encodedStrings = new String[(318767104 >>> 152 | 318767104 << ~152 + 1) & ~0];
        // Must run before the Class.forName call below, because every decoding path reads
        // encodedStrings.
        initStrings();
        try {
            // Loads a class named by a decoded text during class initialization; if it is missing,
            // the RuntimeException aborts initialization, and later uses of this class then fail
            // with NoClassDefFoundError.
            Class.forName(decryptString0(142606336 >>> 151 | 142606336 << ~151 + 1, Long.reverse(3742058836256238689L)));
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(decodeText1((37748736 >>> 53 | 37748736 << -53) & ~0, Long.reverse(3742058836256238689L)), e);
        }
    }


    /**
     * Ends with the delegate set and the subclass driver removed from DriverManager; it throws
     * instead when validation fails, the driver cannot be loaded, or the mode is unsupported.
     */
    protected AbstractDatabaseConnector(
            ClientContext context,
            PluginHost<?> host,
            DataSourceBuilder builder,
            @Nullable Consumer<HikariConfig> configurator,
            ConnectionMode mode
    ) {
        // The validator gets an array holding the context's header; a false result stops
        // construction before any properties are touched or pools are created.
        Validator validator = host.getValidator();
        Header[] headers = new Header[Integer.reverse(Integer.MIN_VALUE)];
        headers[Integer.reverse(0)] = context.getHeader();
        if (!validator.validate(headers)) {
            // The message is two decoded texts joined around the context name.
            throw new RuntimeException(decryptString3(((0 >>> 58 | 0 << -58) & ~0) & (-1 >>> 146 | -1 << ~146 + 1), Long.reverse(3742058836256238689L)) + context.getName() + decryptString4((512 >>> 73 | 512 << ~73 + 1) & ~0, Long.reverse(8209629666607770721L) ^ Long.reverse(4755801206503243776L)));
        }

        // Defaults are added to this Properties object and later handed to the adapter, so both
        // branches see the same entries.
        Properties properties = builder.getProperties();
        // putIfAbsent keeps any value the builder already set, so these act only as defaults.
        properties.putIfAbsent(decryptString5(Integer.reverse(1073741824) & (-1 >>> 63 | -1 << -63), Long.reverse(3742058836256238689L)), decryptString6(Integer.reverse(-1073741824), Long.reverse(3742058836256238689L)));
        properties.putIfAbsent(decryptString7(Integer.reverse(536870912) & Integer.reverse(-1), Long.reverse(3742058836256238689L)), decryptString8(((80 >>> 68 | 80 << -68) & ~0) & Integer.reverse(-1), Long.reverse(3742058836256238689L)));

        // Branches on the enum's ordinal, which ties behaviour to the declaration order of the
        // ConnectionMode constants; reordering them changes which branch each mode takes.
        switch (mode.ordinal()) {
            case 0: {
                HikariConfig hikariConfig = new HikariConfig();
                // Locale.ENGLISH makes the lowercased host name independent of the JVM default
                // locale, for example the dotless-i rules of a Turkish locale.
                hikariConfig.setPoolName(host.getName().toLowerCase(Locale.ENGLISH) + decryptString9(Integer.reverse(1610612736), Long.reverse(3742058836256238689L)));
                // The subclass hook runs before the fixed pool sizes, lifetime and timeout below,
                // so those calls overwrite whatever the hook set for them; the optional
                // configurator runs later and can override everything.
                configure(hikariConfig, builder);

                // With minimum idle equal to the maximum size, Hikari keeps a fixed-size pool
                // rather than shrinking idle connections.
                hikariConfig.setMaximumPoolSize(Integer.reverse(1342177280));
                hikariConfig.setMinimumIdle(Integer.reverse(1342177280));

                // TimeUnit converts the constant minute and second counts to the milliseconds that
                // Hikari's setters expect.
                hikariConfig.setMaxLifetime(TimeUnit.MINUTES.toMillis(Long.reverse(8646911284551352320L)));
                hikariConfig.setConnectionTimeout(TimeUnit.SECONDS.toMillis(Long.reverse(-6917529027641081856L)));

                // The flag is a constant expression; putTimeout must run before the next line,
                // because the properties are handed to the config there.
                putTimeout(properties, ((32 >>> 69 | 32 << -69) & ~0) != 0);
                hikariConfig.setDataSourceProperties(properties);

                // A null configurator is allowed and simply skipped.
                if (configurator != null) {
                    configurator.accept(hikariConfig);
                }

                // The holder wraps the finished config, and the adapter creates the pool from it.
                HikariConfigHolder hikariConfigHolder = new HikariConfigHolder(hikariConfig);
                delegate = new HikariPoolAdapter(context, hikariConfigHolder);
                break;
            }
            case 1: {
                // The loader of the concrete subclass, which can differ from the loader that
                // defined this abstract class.
                ClassLoader loader = getClass().getClassLoader();
                Driver driver;
                try {
                    // The driver is instantiated directly and passed to the adapter, so
                    // connections do not depend on DriverManager holding a registration for it.
                    driver = (Driver) loader.loadClass(getDriverClassName()).newInstance();
                } catch (ClassNotFoundException e) {
                    // The message names the loader class to show where the lookup was attempted.
                    throw new RuntimeException(decryptString10(Integer.reverse(-536870912), Long.reverse(8209629666607770721L) ^ Long.reverse(4755801206503243776L)) + getDriverClassName() + decryptString11(Integer.reverse(268435456), Long.reverse(8209629666607770721L) ^ Long.reverse(4755801206503243776L)) + loader.getClass().getCanonicalName());
                } catch (InstantiationException | IllegalAccessException e) {
                    throw new RuntimeException(decryptString12(Integer.reverse(-1879048192), Long.reverse(8209629666607770721L) ^ Long.reverse(4755801206503243776L)) + getDriverClassName() + decryptString13(Integer.reverse(1342177280) & ((-1 >>> 155 | -1 << ~155 + 1) & ~0), Long.reverse(3742058836256238689L)), e);
                }

                // Properties rejects null values, so a null user or password from the builder
                // makes putIfAbsent throw NullPointerException, even when the key is already
                // present.
                properties.putIfAbsent(decryptString14((180224 >>> 206 | 180224 << -206) & ~0, Long.reverse(3742058836256238689L)), builder.getUser());
                properties.putIfAbsent(decryptString15(Integer.reverse(805306368), Long.reverse(8209629666607770721L) ^ Long.reverse(4755801206503243776L)), builder.getPassword());
                // As in the pool branch, the flag is a constant expression that decides whether
                // putTimeout adds its entry.
                putTimeout(properties, Integer.reverse(0) != 0);
                // Class.forName(String) resolves through the defining loader of this abstract
                // class, so it is a second check, separate from the subclass-loader lookup above.
                checkDriverClass(builder);

                String jdbcUrl = getJdbcUrl(builder);
                // The adapter receives the driver instance, the URL from the subclass hook and the
                // completed properties.
                delegate = new DriverPoolAdapter(context, driver, jdbcUrl, properties);
                break;
            }
            default:
                // Any ordinal other than 0 or 1 ends construction with the mode named in the
                // message.
                throw new UnsupportedOperationException(decryptString16(Integer.reverse(-1342177280), Long.reverse(8209629666607770721L) ^ Long.reverse(4755801206503243776L)) + mode);
        }

        // Runs after either branch succeeds. JDBC drivers usually register with DriverManager when
        // their class initializes, and loading the driver class above can trigger that
        // registration, which this step undoes.
        deregisterDrivers();
    }

    /**
     * Returns normally when the class resolves; a ClassNotFoundException is wrapped in a
     * RuntimeException whose message includes the context name from getContext().
     */
    protected void checkDriverClass(DataSourceBuilder config) {
        try {
            Class.forName(getDriverClassName());
            return;
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(decryptString1(Integer.reverse(1879048192), Long.reverse(8209629666607770721L) ^ Long.reverse(4755801206503243776L)) + getContext().getName() + decryptString2(Integer.reverse(-268435456) & ((-1 >>> 83 | -1 << ~83 + 1) & ~0), Long.reverse(3742058836256238689L)), e);
        }
    }

    /**
     * Fully qualified driver class; it is used for loading, for the existence check and for
     * matching registrations during deregistration.
     */
    protected abstract String getDriverClassName();

    /**
     * Called during construction in pool mode only, before the fixed pool settings are applied.
     */
    protected abstract void configure(HikariConfig config, DataSourceBuilder builder);

    /**
     * Called during construction in direct-driver mode only.
     */
    protected abstract String getJdbcUrl(DataSourceBuilder config);

    /**
     * Matches by class name rather than identity, so every registered driver with that name that
     * DriverManager reports to this caller is removed.
     */
    protected void deregisterDrivers() {
        Enumeration<Driver> list = DriverManager.getDrivers();
        while (list.hasMoreElements()) {
            Driver driver = list.nextElement();
            if (driver.getClass().getName().equals(getDriverClassName())) {
                try {
                    // An SQLException from one driver is swallowed so the loop still visits the
                    // remaining drivers.
                    DriverManager.deregisterDriver(driver);
                } catch (SQLException ignored) {}
            }
        }
    }

    /**
     * Protected so subclasses can supply their own timeout handling; when the flag is true, one
     * entry is added whose value is a constant number of seconds converted to milliseconds.
     */
    protected void putTimeout(Properties properties, boolean mySQL) {
        if (mySQL) {
            // putIfAbsent keeps a value the builder already supplied under this key.
            properties.putIfAbsent(decryptString17(Integer.reverse(134217728), Long.reverse(8209629666607770721L) ^ Long.reverse(4755801206503243776L)), String.valueOf(TimeUnit.SECONDS.toMillis(Long.reverse(8646911284551352320L))));
        }
    }

    /**
     * Forwards to the adapter chosen in the constructor.
     */
    @Override
    public void refresh() throws SQLException {
        this.delegate.refresh();
    }

    /**
     * Each call is served by the delegate; in pool mode that means a pooled connection.
     */
    @Override
    public Connection getConnection() throws SQLException {
        return this.delegate.getConnection();
    }

    /**
     * Connections should be returned through this method so the delegate can release or recycle
     * them.
     */
    @Override
    public void close(Connection connection) throws SQLException {
        this.delegate.close(connection);
    }

    /**
     * Supplied by the delegate, which was built with the context passed to the constructor.
     */
    @Override
    public ClientContext getContext() {
        return this.delegate.getContext();
    }

    // Decrypts the encoded string at the given index once and caches the result
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with two constants; initStrings uses the second constant as
        // well.
        long mixedKey = key ^ 0x42L ^ 0xc00a8c50360fe9feL;
        // Decoding happens only on the first request for an index; later calls return the cached
        // string without touching the cipher.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Any failure to obtain the cipher or key factory is replaced by a
                // RuntimeException with a decoded message.
                throw new RuntimeException(StringDecoder7.C("", (byte) 107, 67));
            }
            // Splits the long into eight big-endian bytes: shifting left by i*8 and then unsigned
            // right by 56 isolates byte i, so 0x0102030405060708 becomes {1,2,3,4,5,6,7,8}.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (mixedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (mixedKey << i * 8 >>> 56);
            }
            // DESKeySpec reads the first eight bytes of the array as the key; the IV is a fresh
            // eight-byte array.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored text, decrypts it and reads the plaintext as UTF-8 before
            // caching it.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Called once from the static initializer; any throwable escapes unchecked and aborts class
     * initialization.
     */
    private static void initStrings() {
        try {
            keySeed = -8776295254670280818L;
            // The same XOR constant as in a(), applied to the seed.
            long key = keySeed ^ 0xc00a8c50360fe9feL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // The same big-endian byte split as in a().
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int step = 0; step < rounds; step++) {
                switch (step) {
                    case 0:
                        // Each slot receives the result of a StringDecoder7 call made with a fixed
                        // byte and int; case 0 fills slots 0 through 18.
                        encodedStrings[0] = StringDecoder7.C("", (byte) 20, 67);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 20, 69);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 20, 66);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 20, 70);
                        encodedStrings[4] = StringDecoder7.F("", (byte) 20, 70);
                        encodedStrings[5] = StringDecoder7.E("", (byte) 20, 69);
                        encodedStrings[6] = StringDecoder7.C("", (byte) 20, 67);
                        encodedStrings[7] = StringDecoder7.B("", (byte) 20, 66);
                        encodedStrings[8] = StringDecoder7.C("", (byte) 20, 67);
                        encodedStrings[9] = StringDecoder7.B("", (byte) 20, 66);
                        encodedStrings[10] = StringDecoder7.E("", (byte) 20, 69);
                        encodedStrings[11] = StringDecoder7.D("", (byte) 20, 68);
                        encodedStrings[12] = StringDecoder7.B("", (byte) 20, 66);
                        encodedStrings[13] = StringDecoder7.B("", (byte) 20, 66);
                        encodedStrings[14] = StringDecoder7.B("", (byte) 20, 66);
                        encodedStrings[15] = StringDecoder7.E("", (byte) 20, 69);
                        encodedStrings[16] = StringDecoder7.F("", (byte) 20, 70);
                        encodedStrings[17] = StringDecoder7.E("", (byte) 20, 69);
                        encodedStrings[18] = StringDecoder7.E("", (byte) 20, 69);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 20, 67);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 20, 70);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 20, 65);
                        encodedStrings[3] = StringDecoder7.C("", (byte) 20, 67);
                        encodedStrings[4] = StringDecoder7.A("", (byte) 20, 65);
                        encodedStrings[5] = StringDecoder7.F("", (byte) 20, 70);
                        encodedStrings[6] = StringDecoder7.B("", (byte) 20, 66);
                        encodedStrings[7] = StringDecoder7.E("", (byte) 20, 69);
                        encodedStrings[8] = StringDecoder7.A("", (byte) 20, 65);
                        encodedStrings[9] = StringDecoder7.E("", (byte) 20, 69);
                        encodedStrings[10] = StringDecoder7.F("", (byte) 20, 70);
                        encodedStrings[11] = StringDecoder7.F("", (byte) 20, 70);
                        encodedStrings[12] = StringDecoder7.C("", (byte) 20, 67);
                        encodedStrings[13] = StringDecoder7.A("", (byte) 20, 65);
                        encodedStrings[14] = StringDecoder7.A("", (byte) 20, 65);
                        encodedStrings[15] = StringDecoder7.F("", (byte) 20, 70);
                        encodedStrings[16] = StringDecoder7.A("", (byte) 20, 65);
                        encodedStrings[17] = StringDecoder7.C("", (byte) 20, 67);
                        encodedStrings[18] = StringDecoder7.A("", (byte) 20, 65);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 20, 65);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 20, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow lets a checked exception such as a cipher exception leave without being
            // wrapped.
            throw rethrow(thrown);
        }
    }

    /**
     * Because T is erased, the cast does nothing at runtime, and the original throwable, even a
     * checked one, propagates unchanged; the RuntimeException return type lets callers write throw
     * rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Produces a MutableCallSite whose target is a static method of this class, looked up by a
     * name built from bytes and a decoded descriptor, then adapted with asType to the type the
     * caller requests.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(AbstractDatabaseConnector.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 9, 67),
                            AbstractDatabaseConnector.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // A lookup failure becomes a RuntimeException naming the requested call-site name and
            // type.
            throw new RuntimeException(StringDecoder7.E("", (byte) 9, 69) + name + StringDecoder7.C("", (byte) 9, 67) + type.toString(), e);
        }
    }

    /**
     * Uses Linkage cell 0. The first call builds a call site through the bootstrap handle and
     * caches it, and a LinkageError is cached in its place, so every later call throws that same
     * error. The cached target is then invoked with the code and seed.
     */
    private static String decryptString0(int code, long seed) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the static call type to be exactly (int,long)String, which is
            // why the result is cast to String and the arguments are int and long.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, seed);
        } catch (Throwable thrown) {
            // Any throwable from the target, checked or not, is passed through unchanged.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 1 to cache a handle to this class's bootstrap method; the call-site helpers all
     * share it.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(AbstractDatabaseConnector.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective exceptions are converted into the matching LinkageError so they can
                // be cached like direct linkage failures.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // get() throws the cached error if resolution failed.
        return (MethodHandle) linked.get();
    }

    /**
     * Lookup, name and requested type in; an Object out, matching the parameters Linkage.site
     * passes.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    /**
     * The type every decoding call site must have; Linkage.site rejects a call site whose target
     * type differs from it.
     */
    private static MethodType decodeType() {
        return MethodType.methodType(String.class, new Class<?>[] { int.class, long.class });
    }

    /**
     * Same pattern as decryptString0, using cell 2; the static initializer uses it for its failure
     * message.
     */
    private static String decodeText1(int code, long seed) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 3; checkDriverClass uses it for the start of its failure message.
     */
    private static String decryptString1(int code, long seed) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 4; supplies the end of checkDriverClass's message.
     */
    private static String decryptString2(int code, long seed) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 5; supplies the start of the validation-failure message in the constructor.
     */
    private static String decryptString3(int code, long seed) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 6; supplies the text after the context name in the validation message.
     */
    private static String decryptString4(int code, long seed) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 7; supplies the first default property key.
     */
    private static String decryptString5(int code, long seed) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 8; supplies the value for the key from cell 7.
     */
    private static String decryptString6(int code, long seed) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 9; supplies the second default property key.
     */
    private static String decryptString7(int code, long seed) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 10; supplies the value for the key from cell 9.
     */
    private static String decryptString8(int code, long seed) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 11; supplies the suffix appended to the lowercased pool name.
     */
    private static String decryptString9(int code, long seed) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 12; supplies the start of the driver-not-found message.
     */
    private static String decryptString10(int code, long seed) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 13; supplies the text before the loader's class name.
     */
    private static String decryptString11(int code, long seed) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 14; supplies the start of the driver-instantiation message.
     */
    private static String decryptString12(int code, long seed) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 15; supplies the end of the driver-instantiation message.
     */
    private static String decryptString13(int code, long seed) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 16; supplies the property key under which the builder's user is stored.
     */
    private static String decryptString14(int code, long seed) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 17; supplies the property key under which the builder's password is stored.
     */
    private static String decryptString15(int code, long seed) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 18; supplies the unsupported-mode message prefix.
     */
    private static String decryptString16(int code, long seed) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 19, the last of the twenty cells; supplies the key putTimeout writes.
     */
    private static String decryptString17(int code, long seed) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Holds either a resolved value or the LinkageError raised while resolving it, one per cell.
     * Cell 0 and cells 2 to 19 hold call sites, and cell 1 holds the bootstrap handle.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(20);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first stored entry win, and reading the cell back makes
         * racing threads all use that same entry.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Replays a stored linkage failure on every access instead of retrying the resolution.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * The arguments are lookup, name and type, in that order. The result must be a CallSite
         * whose target type equals that type, otherwise ClassCastException or
         * WrongMethodTypeException is raised and then wrapped.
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
         * Requires a bootstrap handle taking at least two parameters, with a Lookup first.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passing the bootstrap result through identity for the class in arguments[2]
                // casts it to that type, so a mismatch raises ClassCastException, which is then
                // wrapped.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * An existing LinkageError cause is reused as it is; otherwise the exception type selects
         * IllegalAccessError, NoSuchMethodError or NoSuchFieldError, with
         * IncompatibleClassChangeError as the fallback.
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
            // The cause is the original exception's cause, or the exception itself when it has
            // none.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * The same erased-cast rethrow as in the outer class: the throwable escapes without
         * wrapping, and the return type allows throw Linkage.pass(...).
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
