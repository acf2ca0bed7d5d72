/*
 * Opens database connections for a login mode through one of two delegates picked at construction:
 * a Hikari-configured DatabasePool wrapped in ConnectionHandler, or a single Driver instance
 * wrapped in DriverConnectionProvider. Subclasses supply the driver class name, the JDBC URL and
 * extra Hikari settings, and the public SqlExecutor methods simply forward to the chosen delegate.
 * Before building anything, the constructor asks the server's AuthGate to verify the mode; it then
 * fills default connection properties, builds the delegate and finally removes same-named drivers
 * from DriverManager. Message texts and property keys come from an index-keyed table of Base64
 * ciphertexts, decrypted on first use and cached. Each decodeTextN call reaches the decrypting
 * method through a method handle that is linked once and kept in a shared AtomicReferenceArray.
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

public abstract class DatabaseConnector implements SqlExecutor {

    /**
     * Base64 ciphertext per string index, 0 through 18; filled once by initEncodedStrings during
     * class initialization and read by the decrypting method.
     */
    private static final String[] encodedStrings;
    /**
     * Plaintext cache parallel to encodedStrings; a null slot means that index has not been
     * decrypted yet. Both arrays have 19 slots, so any index valid for one is valid for the other.
     */
    private static final String[] decodedStrings = new String[19];
    
    static {
        encodedStrings = new String[19];
        initEncodedStrings();
        
        try {
            // Loads a class whose name is table entry 17. A missing class turns into a
            // RuntimeException thrown from the static initializer, so class initialization fails
            // with ExceptionInInitializerError and the class cannot be used.
            Class.forName(decodeText0(17, Long.reverse(-1661167348205019254L)));
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(decodeText1(18, Long.reverse(-1661167348205019254L)), e);
        }
    }

    // Decrypts and caches one entry of the encoded string table; resolved by the name "a" in bootstrapCallSite.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Mixes the caller's key with 3 and a fixed constant; the result only matters on the first
        // call for an index, because later calls return the cached text and ignore the key.
        long derivedKey = key ^ 3L ^ 0xbaaa629b9224971eL;
        // Decrypts at most once per index on the normal path; every later call is a plain array
        // read.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // Any failure to obtain the cipher or key factory is reported as a
                // RuntimeException, so callers never see the checked security exceptions from this
                // step.
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 40, 69));
            }

            byte[] keyBytes = new byte[8];
            // Splits the 64-bit key into eight bytes, most significant first. For example
            // 0x0102030405060708 gives bytes 01, 02, 03, 04, 05, 06, 07, 08.
            keyBytes[0] = (byte) ((int) (derivedKey >>> 56));

            for (int i = 1; i < 8; ++i) {
                // Shifting left by 8*i drops the i higher bytes, and the unsigned shift by 56 then
                // leaves byte i alone; with i = 1 and the example key, this yields 02.
                keyBytes[i] = (byte) ((int) (derivedKey << 8 * i >>> 56));
            }

            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Order matters: Base64-decode the stored text, decrypt the bytes, then read the
            // result as UTF-8 and store it in the cache slot.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }

        return decodedStrings[index];
    }

    // Fills the encoded string table.
    private static void initEncodedStrings() {
        try {
            long keyData = 5906685971459100436L;
            long cipherKey = keyData ^ 0xbaaa629b9224971eL;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (cipherKey >>> 56));

            for(int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) ((int) (cipherKey << 8 * i >>> 56));
            }

            cipher.init(Cipher.DECRYPT_MODE,
                    keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // With count at 1, the loop runs once with j = 0, so the case 0 block assigns all 19
            // entries; the later cases would overwrite entries only if count were raised.
            int count = 1;

            for(int j = 0; j < count; ++j) {
                switch (j) {
                    case 0:
                        // Each entry comes from a StringDecoder7 helper call; the helper letter
                        // chosen per index changes which text is stored there.
                        encodedStrings[0] = StringDecoder7.B("", (byte) 121, 66);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 121, 67);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 121, 66);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 121, 70);
                        encodedStrings[4] = StringDecoder7.F("", (byte) 121, 70);
                        encodedStrings[5] = StringDecoder7.E("", (byte) 121, 69);
                        encodedStrings[6] = StringDecoder7.B("", (byte) 121, 66);
                        encodedStrings[7] = StringDecoder7.A("", (byte) 121, 65);
                        encodedStrings[8] = StringDecoder7.B("", (byte) 121, 66);
                        encodedStrings[9] = StringDecoder7.C("", (byte) 121, 67);
                        encodedStrings[10] = StringDecoder7.A("", (byte) 121, 65);
                        encodedStrings[11] = StringDecoder7.D("", (byte) 121, 68);
                        encodedStrings[12] = StringDecoder7.D("", (byte) 121, 68);
                        encodedStrings[13] = StringDecoder7.C("", (byte) 121, 67);
                        encodedStrings[14] = StringDecoder7.C("", (byte) 121, 67);
                        encodedStrings[15] = StringDecoder7.E("", (byte) 121, 69);
                        encodedStrings[16] = StringDecoder7.D("", (byte) 121, 68);
                        encodedStrings[17] = StringDecoder7.C("", (byte) 121, 67);
                        encodedStrings[18] = StringDecoder7.E("", (byte) 121, 69);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 121, 70);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 121, 66);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 121, 70);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 121, 70);
                        encodedStrings[4] = StringDecoder7.A("", (byte) 121, 65);
                        encodedStrings[5] = StringDecoder7.B("", (byte) 121, 66);
                        encodedStrings[6] = StringDecoder7.E("", (byte) 121, 69);
                        encodedStrings[7] = StringDecoder7.A("", (byte) 121, 65);
                        encodedStrings[8] = StringDecoder7.C("", (byte) 121, 67);
                        encodedStrings[9] = StringDecoder7.F("", (byte) 121, 70);
                        encodedStrings[10] = StringDecoder7.F("", (byte) 121, 70);
                        encodedStrings[11] = StringDecoder7.E("", (byte) 121, 69);
                        encodedStrings[12] = StringDecoder7.B("", (byte) 121, 66);
                        encodedStrings[13] = StringDecoder7.F("", (byte) 121, 70);
                        encodedStrings[14] = StringDecoder7.D("", (byte) 121, 68);
                        encodedStrings[15] = StringDecoder7.A("", (byte) 121, 65);
                        encodedStrings[16] = StringDecoder7.A("", (byte) 121, 65);
                        encodedStrings[17] = StringDecoder7.B("", (byte) 121, 66);
                        encodedStrings[18] = StringDecoder7.F("", (byte) 121, 70);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 121, 65);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 121, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows whatever was thrown, checked or not, without wrapping, so the static
            // initializer fails with the original exception as its cause.
            throw rethrowChecked(thrown);
        }
    }

    /**
     * Assigned exactly once, in either the HIKARI or the DRIVER branch of the constructor; every
     * SqlExecutor method of this class forwards to it.
     */
    private final SqlExecutor delegate;

    /**
     * Subclass constructors run this first, so the abstract hooks configure, buildUrl and
     * driverClassName are called before the subclass's own fields are set. Any hook that depends
     * on subclass state must not rely on those fields.
     */
    protected DatabaseConnector(LoginMode loginMode, ServerHost<?> server, ConnectionConfigBuilder configBuilder, @Nullable Consumer<HikariConfig> func, LogLevelKind logLevelKind) {
        // Verification happens before any property or pool work, so a rejected mode throws before
        // a connection or pool is created. The message includes the mode's description.
        AuthGate authGate = server.getAuthGate();
        ModeInfo[] infos = new ModeInfo[1];
        infos[0] = loginMode.getInfo();
        if (!authGate.verify(infos)) {
            throw new RuntimeException(decodeText3(0, Long.reverse(2950518670222368650L) ^ 3L) + loginMode.getDescription() + decodeText4(1, Long.reverse(-1661167348205019254L)));
        }

        Properties properties = configBuilder.getProperties();
        // Defaults go in with putIfAbsent, so any value already present in the builder's
        // properties wins over these.
        properties.putIfAbsent(decodeText5(2, Long.reverse(2950518670222368650L) ^ 3L), decodeText6(3, Long.reverse(-1661167348205019254L)));
        properties.putIfAbsent(decodeText7(4, Long.reverse(2950518670222368650L) ^ 3L), decodeText8(5, Long.reverse(2950518670222368650L) ^ 3L));
        // The kind decides which delegate is built; any value other than HIKARI or DRIVER throws
        // UnsupportedOperationException naming that value.
        switch (logLevelKind) {
            case HIKARI:
                HikariConfig hikariConfig = new HikariConfig();
                // Lowercasing with Locale.ENGLISH keeps the pool name the same whatever the
                // default locale is, avoiding locale-specific case rules.
                hikariConfig.setPoolName(server.getVersion().toLowerCase(Locale.ENGLISH) + decodeText9(6, Long.reverse(-1661167348205019254L)));
                this.configure(hikariConfig, configBuilder);
                // Maximum size and minimum idle are both 10, so the pool tries to keep ten
                // connections open at all times.
                hikariConfig.setMaximumPoolSize(10);
                hikariConfig.setMinimumIdle(10);
                // 30 minutes is 1,800,000 ms; the connection timeout below is 5 seconds, or 5,000
                // ms.
                hikariConfig.setMaxLifetime(TimeUnit.MINUTES.toMillis(30L));
                hikariConfig.setConnectionTimeout(TimeUnit.SECONDS.toMillis(5L));
                // Called with true, so one more default property is added before the properties
                // are handed to the config on the next line.
                this.applyCacheOption(properties, true);
                hikariConfig.setDataSourceProperties(properties);
                // The optional consumer runs last, after every setting above, so it can override
                // any of them, including the fixed pool sizes.
                if (func != null) {
                    func.accept(hikariConfig);
                }

                DatabasePool dataSource = new DatabasePool(hikariConfig);
                this.delegate = new ConnectionHandler(loginMode, dataSource);
                break;
            case DRIVER:
                // Uses the loader of the runtime subclass, so a driver bundled next to the
                // subclass can be found even when it is not visible to other loaders.
                ClassLoader classLoader = this.getClass().getClassLoader();

                Driver driver;
                try {
                    // newInstance needs an accessible no-argument constructor; a failure there is
                    // reported separately from a missing class, with the original exception kept
                    // as the cause.
                    driver = (Driver) classLoader.loadClass(this.driverClassName()).newInstance();
                } catch (ClassNotFoundException e) {
                    // The message names the driver class and the canonical name of the class
                    // loader that was searched.
                    throw new RuntimeException(decodeText10(7, Long.reverse(2950518670222368650L) ^ 3L) + this.driverClassName() + decodeText11(8, Long.reverse(-1661167348205019254L)) + classLoader.getClass().getCanonicalName());
                } catch (InstantiationException | IllegalAccessException e) {
                    throw new RuntimeException(decodeText12(9, Long.reverse(-1661167348205019254L)) + this.driverClassName() + decodeText13(10, Long.reverse(2950518670222368650L) ^ 3L), e);
                }

                // Username and secret are added only if the builder's properties do not already
                // hold those keys.
                properties.putIfAbsent(decodeText14(11, Long.reverse(2950518670222368650L) ^ 3L), configBuilder.getUsername());
                properties.putIfAbsent(decodeText15(12, Long.reverse(-1661167348205019254L)), configBuilder.getSecret());
                // With false the base applyCacheOption adds nothing; a subclass override can still
                // use this call to add driver-specific properties.
                this.applyCacheOption(properties, false);
                this.checkDriver(configBuilder);
                String url = this.buildUrl(configBuilder);
                // The delegate receives the Driver instance directly, along with the URL and the
                // merged properties.
                this.delegate = new DriverConnectionProvider(loginMode, driver, url, properties);
                break;
            default:
                throw new UnsupportedOperationException(decodeText16(13, Long.reverse(2950518670222368650L) ^ 3L) + logLevelKind);
        }

        // Runs after either branch has built its delegate and removes from DriverManager every
        // registered driver whose class name equals driverClassName().
        this.deregisterDrivers();
    }

    /**
     * Adds a single default only when cacheOption is true; 30 seconds becomes the string "30000".
     * putIfAbsent keeps any value the caller already supplied.
     */
    protected void applyCacheOption(Properties properties, boolean cacheOption) {
        if (cacheOption) {
            properties.putIfAbsent(decodeText2(16, Long.reverse(2950518670222368650L) ^ 3L), String.valueOf(TimeUnit.SECONDS.toMillis(30L)));
        }

    }

    /**
     * The builder argument is not read here; only the driver class name is checked. A missing
     * class becomes a RuntimeException that wraps the ClassNotFoundException.
     */
    protected void checkDriver(ConnectionConfigBuilder configBuilder) {
        try {
            Class.forName(this.driverClassName());
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(decodeText17(14, Long.reverse(-1661167348205019254L)) + this.getDataSource().getDescription() + decodeText18(15, Long.reverse(2950518670222368650L) ^ 3L), e);
        }
    }

    /**
     * Called once, and only in the HIKARI branch, before the fixed pool settings are applied.
     */
    protected abstract void configure(HikariConfig config, ConnectionConfigBuilder configBuilder);

    /**
     * Called only in the DRIVER branch; the returned URL is passed unchanged to
     * DriverConnectionProvider.
     */
    protected abstract String buildUrl(ConnectionConfigBuilder configBuilder);

    /**
     * Called up to four times during construction: when loading the driver, in checkDriver, inside
     * deregisterDrivers, and in error messages. Every call must return the same binary class name,
     * because deregisterDrivers compares it with String.equals against Class.getName().
     */
    protected abstract String driverClassName();

    /**
     * This method and the three after it forward straight to the delegate, so their behaviour,
     * including what happens after close, is the delegate's.
     */
    @Override
    public LoginMode getDataSource() {
        return this.delegate.getDataSource();
    }

    @Override
    public Connection getConnection() throws SQLException {
        return this.delegate.getConnection();
    }

    @Override
    public void releaseConnection(Connection connection) throws SQLException {
        this.delegate.releaseConnection(connection);
    }

    @Override
    public void close() throws SQLException {
        this.delegate.close();
    }

    protected void deregisterDrivers() {
        // getName() returns the binary name, so a nested driver class only matches when
        // driverClassName() uses the '$' form.
        Enumeration<Driver> drivers = DriverManager.getDrivers();

        while (drivers.hasMoreElements()) {
            Driver driver = drivers.nextElement();
            if (driver.getClass().getName().equals(this.driverClassName())) {
                try {
                    // A failed deregistration is ignored, so one driver that refuses removal does
                    // not stop the loop from trying the rest.
                    DriverManager.deregisterDriver(driver);
                } catch (SQLException ignored) {
                }
            }
        }

    }

    /**
     * Finds the static decrypting method by a one-byte name and a descriptor string, adapts it to
     * the requested type with asType, and wraps it in a MutableCallSite. Its (Lookup, String,
     * MethodType) signature matches bootstrapType. Any lookup failure becomes a RuntimeException
     * whose message includes the requested name and type.
     */
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodHandle target = lookup.findStatic(DatabaseConnector.class, new String(new byte[] { (byte) 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 78, 69), DatabaseConnector.class.getClassLoader()));
            return new MutableCallSite(target.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 78, 68) + name + StringDecoder7.D("", (byte) 78, 68) + type.toString(), e);
        }
    }
    
    /**
     * Type erasure makes the cast to T unchecked, so checked exceptions escape without a throws
     * clause. The RuntimeException return type lets callers write throw rethrowChecked(x), which
     * tells the compiler the path ends there.
     */
    private static <T extends Throwable> RuntimeException rethrowChecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Uses cache slot 0. The first call links a call site through bootstrapHandle and
     * createCallSite; a LinkageError raised while linking is cached as well, so every later call
     * rethrows that same error instead of trying again. invokeExact requires the exact (int,
     * long)String type that decodeText0M describes.
     */
    private static String decodeText0(int c, long n) {
        __bootstrap_cache linked = __bootstrap_cache.cache.get(0);
        if (linked == null) {
            try {
                linked = __bootstrap_cache.cache(0, __bootstrap_cache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeText0M()), null);
            } catch (LinkageError linkageError) {
                linked = __bootstrap_cache.cache(0, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.getTarget()).getTarget().invokeExact(c, n);
        } catch (Throwable throwable) {
            // Any throwable from the target, including the checked exceptions of the decrypting
            // method, passes through unchanged.
            throw __bootstrap_cache.rethrow(throwable);
        }
    }

    /**
     * Slot 1 caches the handle for a static method of this class with the bootstrapType signature.
     * A ReflectiveOperationException is turned into the matching LinkageError by unroll and
     * cached, so later calls throw it again.
     */
    private static MethodHandle bootstrapHandle() {
        __bootstrap_cache linked = __bootstrap_cache.cache.get(1);
        if (linked == null) {
            try {
                linked = __bootstrap_cache.cache(1, MethodHandles.lookup().findStatic(DatabaseConnector.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linked = __bootstrap_cache.cache(1, null, __bootstrap_cache.unroll(e));
            } catch (LinkageError error) {
                linked = __bootstrap_cache.cache(1, null, error);
            }
        }
        return (MethodHandle) linked.getTarget();
    }

    private static MethodType bootstrapType() {
        // Matches the three-argument signature that createCallSite passes: lookup, name and
        // requested type.
        Class<?>[] types = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, types);
    }
    
    private static MethodType decodeText0M() {
        // Shared by all nineteen decodeText methods; createCallSite rejects a call site whose
        // target type differs from it.
        Class<?>[] types = {int.class, long.class};
        return MethodType.methodType(String.class, types);
    }
    
    /**
     * Same pattern as decodeText0, shifted by one slot because slot 1 belongs to bootstrapHandle.
     * decodeTextN uses slot N+1, so decodeText1 uses slot 2 and decodeText18 uses slot 19.
     */
    private static String decodeText1(int c, long n) {
        __bootstrap_cache linked = __bootstrap_cache.cache.get(2);
        if (linked == null) {
            try {
                linked = __bootstrap_cache.cache(2, __bootstrap_cache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeText0M()), null);
            } catch (LinkageError linkageError) {
                linked = __bootstrap_cache.cache(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.getTarget()).getTarget().invokeExact(c, n);
        } catch (Throwable throwable) {
            throw __bootstrap_cache.rethrow(throwable);
        }
    }
    
    /**
     * Slot 3; used by applyCacheOption to fetch the property key for the 30-second default.
     */
    private static String decodeText2(int c, long n) {
        __bootstrap_cache linked = __bootstrap_cache.cache.get(3);
        if (linked == null) {
            try {
                linked = __bootstrap_cache.cache(3, __bootstrap_cache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeText0M()), null);
            } catch (LinkageError linkageError) {
                linked = __bootstrap_cache.cache(3, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.getTarget()).getTarget().invokeExact(c, n);
        } catch (Throwable throwable) {
            throw __bootstrap_cache.rethrow(throwable);
        }
    }
    
    /**
     * Slot 4; supplies the text placed before the mode description when the auth check fails.
     */
    private static String decodeText3(int c, long n) {
        __bootstrap_cache linked = __bootstrap_cache.cache.get(4);
        if (linked == null) {
            try {
                linked = __bootstrap_cache.cache(4, __bootstrap_cache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeText0M()), null);
            } catch (LinkageError linkageError) {
                linked = __bootstrap_cache.cache(4, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.getTarget()).getTarget().invokeExact(c, n);
        } catch (Throwable throwable) {
            throw __bootstrap_cache.rethrow(throwable);
        }
    }
    
    private static String decodeText4(int c, long n) {
        __bootstrap_cache linked = __bootstrap_cache.cache.get(5);
        if (linked == null) {
            try {
                linked = __bootstrap_cache.cache(5, __bootstrap_cache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeText0M()), null);
            } catch (LinkageError linkageError) {
                linked = __bootstrap_cache.cache(5, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.getTarget()).getTarget().invokeExact(c, n);
        } catch (Throwable throwable) {
            throw __bootstrap_cache.rethrow(throwable);
        }
    }
    
    private static String decodeText5(int c, long n) {
        __bootstrap_cache linked = __bootstrap_cache.cache.get(6);
        if (linked == null) {
            try {
                linked = __bootstrap_cache.cache(6, __bootstrap_cache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeText0M()), null);
            } catch (LinkageError linkageError) {
                linked = __bootstrap_cache.cache(6, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.getTarget()).getTarget().invokeExact(c, n);
        } catch (Throwable throwable) {
            throw __bootstrap_cache.rethrow(throwable);
        }
    }
    
    private static String decodeText6(int c, long n) {
        __bootstrap_cache linked = __bootstrap_cache.cache.get(7);
        if (linked == null) {
            try {
                linked = __bootstrap_cache.cache(7, __bootstrap_cache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeText0M()), null);
            } catch (LinkageError linkageError) {
                linked = __bootstrap_cache.cache(7, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.getTarget()).getTarget().invokeExact(c, n);
        } catch (Throwable throwable) {
            throw __bootstrap_cache.rethrow(throwable);
        }
    }
    
    private static String decodeText7(int c, long n) {
        __bootstrap_cache linked = __bootstrap_cache.cache.get(8);
        if (linked == null) {
            try {
                linked = __bootstrap_cache.cache(8, __bootstrap_cache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeText0M()), null);
            } catch (LinkageError linkageError) {
                linked = __bootstrap_cache.cache(8, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.getTarget()).getTarget().invokeExact(c, n);
        } catch (Throwable throwable) {
            throw __bootstrap_cache.rethrow(throwable);
        }
    }
    
    private static String decodeText8(int c, long n) {
        __bootstrap_cache linked = __bootstrap_cache.cache.get(9);
        if (linked == null) {
            try {
                linked = __bootstrap_cache.cache(9, __bootstrap_cache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeText0M()), null);
            } catch (LinkageError linkageError) {
                linked = __bootstrap_cache.cache(9, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.getTarget()).getTarget().invokeExact(c, n);
        } catch (Throwable throwable) {
            throw __bootstrap_cache.rethrow(throwable);
        }
    }
    
    /**
     * Slot 10; supplies the suffix appended to the lowercased server version to form the pool
     * name.
     */
    private static String decodeText9(int c, long n) {
        __bootstrap_cache linked = __bootstrap_cache.cache.get(10);
        if (linked == null) {
            try {
                linked = __bootstrap_cache.cache(10, __bootstrap_cache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeText0M()), null);
            } catch (LinkageError linkageError) {
                linked = __bootstrap_cache.cache(10, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.getTarget()).getTarget().invokeExact(c, n);
        } catch (Throwable throwable) {
            throw __bootstrap_cache.rethrow(throwable);
        }
    }
    
    private static String decodeText10(int c, long n) {
        __bootstrap_cache linked = __bootstrap_cache.cache.get(11);
        if (linked == null) {
            try {
                linked = __bootstrap_cache.cache(11, __bootstrap_cache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeText0M()), null);
            } catch (LinkageError linkageError) {
                linked = __bootstrap_cache.cache(11, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.getTarget()).getTarget().invokeExact(c, n);
        } catch (Throwable throwable) {
            throw __bootstrap_cache.rethrow(throwable);
        }
    }
    
    private static String decodeText11(int c, long n) {
        __bootstrap_cache linked = __bootstrap_cache.cache.get(12);
        if (linked == null) {
            try {
                linked = __bootstrap_cache.cache(12, __bootstrap_cache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeText0M()), null);
            } catch (LinkageError linkageError) {
                linked = __bootstrap_cache.cache(12, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.getTarget()).getTarget().invokeExact(c, n);
        } catch (Throwable throwable) {
            throw __bootstrap_cache.rethrow(throwable);
        }
    }
    
    private static String decodeText12(int c, long n) {
        __bootstrap_cache linked = __bootstrap_cache.cache.get(13);
        if (linked == null) {
            try {
                linked = __bootstrap_cache.cache(13, __bootstrap_cache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeText0M()), null);
            } catch (LinkageError linkageError) {
                linked = __bootstrap_cache.cache(13, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.getTarget()).getTarget().invokeExact(c, n);
        } catch (Throwable throwable) {
            throw __bootstrap_cache.rethrow(throwable);
        }
    }
    
    private static String decodeText13(int c, long n) {
        __bootstrap_cache linked = __bootstrap_cache.cache.get(14);
        if (linked == null) {
            try {
                linked = __bootstrap_cache.cache(14, __bootstrap_cache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeText0M()), null);
            } catch (LinkageError linkageError) {
                linked = __bootstrap_cache.cache(14, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.getTarget()).getTarget().invokeExact(c, n);
        } catch (Throwable throwable) {
            throw __bootstrap_cache.rethrow(throwable);
        }
    }
    
    private static String decodeText14(int c, long n) {
        __bootstrap_cache linked = __bootstrap_cache.cache.get(15);
        if (linked == null) {
            try {
                linked = __bootstrap_cache.cache(15, __bootstrap_cache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeText0M()), null);
            } catch (LinkageError linkageError) {
                linked = __bootstrap_cache.cache(15, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.getTarget()).getTarget().invokeExact(c, n);
        } catch (Throwable throwable) {
            throw __bootstrap_cache.rethrow(throwable);
        }
    }
    
    private static String decodeText15(int c, long n) {
        __bootstrap_cache linked = __bootstrap_cache.cache.get(16);
        if (linked == null) {
            try {
                linked = __bootstrap_cache.cache(16, __bootstrap_cache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeText0M()), null);
            } catch (LinkageError linkageError) {
                linked = __bootstrap_cache.cache(16, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.getTarget()).getTarget().invokeExact(c, n);
        } catch (Throwable throwable) {
            throw __bootstrap_cache.rethrow(throwable);
        }
    }
    
    /**
     * Slot 17; supplies the prefix of the message for an unsupported log level kind.
     */
    private static String decodeText16(int c, long n) {
        __bootstrap_cache linked = __bootstrap_cache.cache.get(17);
        if (linked == null) {
            try {
                linked = __bootstrap_cache.cache(17, __bootstrap_cache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeText0M()), null);
            } catch (LinkageError linkageError) {
                linked = __bootstrap_cache.cache(17, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.getTarget()).getTarget().invokeExact(c, n);
        } catch (Throwable throwable) {
            throw __bootstrap_cache.rethrow(throwable);
        }
    }
    
    private static String decodeText17(int c, long n) {
        __bootstrap_cache linked = __bootstrap_cache.cache.get(18);
        if (linked == null) {
            try {
                linked = __bootstrap_cache.cache(18, __bootstrap_cache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeText0M()), null);
            } catch (LinkageError linkageError) {
                linked = __bootstrap_cache.cache(18, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.getTarget()).getTarget().invokeExact(c, n);
        } catch (Throwable throwable) {
            throw __bootstrap_cache.rethrow(throwable);
        }
    }
    
    /**
     * Slot 19, the last of the twenty slots in the cache array.
     */
    private static String decodeText18(int c, long n) {
        __bootstrap_cache linked = __bootstrap_cache.cache.get(19);
        if (linked == null) {
            try {
                linked = __bootstrap_cache.cache(19, __bootstrap_cache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeText0M()), null);
            } catch (LinkageError linkageError) {
                linked = __bootstrap_cache.cache(19, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.getTarget()).getTarget().invokeExact(c, n);
        } catch (Throwable throwable) {
            throw __bootstrap_cache.rethrow(throwable);
        }
    }
    
    // Holds each lazily linked call site or handle, or the linkage error raised while linking it.
    private static final class __bootstrap_cache {
        /**
         * Twenty slots: slot 1 holds the bootstrap handle, and slots 0 and 2 to 19 hold the call
         * sites for decodeText0 to decodeText18.
         */
        static final AtomicReferenceArray<__bootstrap_cache> cache = new AtomicReferenceArray<__bootstrap_cache>(20);
        /**
         * In every shown call, exactly one of value and error is set; the other is null.
         */
        final Object value;
        final LinkageError error;
        
        __bootstrap_cache(Object value, LinkageError error1) {
            this.value = value;
            this.error = error1;
        }
        
        /**
         * compareAndSet installs an entry only into an empty slot. Returning get(idx) afterwards
         * means a thread that lost a race uses the winner's entry, so all threads agree on one
         * result per slot.
         */
        static __bootstrap_cache cache(int idx, Object value, LinkageError error) {
            cache.compareAndSet(idx, null, new __bootstrap_cache(value, error));
            return cache.get(idx);
        }
        
        /**
         * A cached linkage failure is thrown again on every access rather than retried.
         */
        Object getTarget() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        /**
         * The arguments are lookup, name and requested type, in that order. The result must be a
         * CallSite whose target type equals arguments[2]; Errors pass through unchanged, and any
         * other throwable is wrapped in BootstrapMethodError.
         */
        static Object createCallSite(MethodHandle bootstrap, Object... arguments) {
            try {
                Object callSite = bootstrap.invokeWithArguments(arguments);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) callSite).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }
        
        /**
         * Requires the bootstrap to take at least two parameters with Lookup first; its result is
         * passed through an identity handle for the class in arguments[2], which converts it to
         * that type.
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
         * A LinkageError cause is returned as is. Otherwise the exception type picks the error:
         * IllegalAccessException gives IllegalAccessError, NoSuchMethodException gives
         * NoSuchMethodError, NoSuchFieldException gives NoSuchFieldError, and anything else gives
         * IncompatibleClassChangeError.
         */
        static LinkageError unroll(ReflectiveOperationException e) {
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

            // The cause becomes the original cause, or the exception itself when it has none; for
            // example, a cause-less NoSuchMethodException becomes a NoSuchMethodError caused by
            // that exception.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * Same unchecked-cast rethrow as rethrowChecked, used by the decodeText methods so they
         * need no throws clause for their target's exceptions.
         */
        private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
