/*
 * Builds the database connection source for one server entry and forwards connection calls to it.
 * The constructor picks a path by status: a pooled Hikari configuration, or a driver instance
 * loaded by class name and used directly. Subclasses supply the driver class name, the JDBC URL
 * and extra pool settings. Every literal used for property keys and messages comes from a static
 * table that is decrypted on first use and cached. Each stringSite method reaches that table
 * through a method-handle call site linked once and memoized in an AtomicReferenceArray. The
 * static initializer must fill the tuning fields and tables before any constructor runs.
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
 * Abstract base whose three abstract methods (driver class, URL, pool tweaks) are called from the
 * constructor, so subclasses must not depend on their own instance fields being set yet.
 */
public abstract class BasePoolSettings implements SqlExecutor {

    /**
     * The delegate that getConnection, releaseConnection, close and getSession all forward to;
     * each constructor branch assigns it exactly once, and the default branch throws before
     * assigning.
     */
    private final SqlExecutor session;

    /**
     * The siteN fields are the arguments passed to stringSiteN. Where a site has Key1 and Key2,
     * the two are XORed at the call. Where it has a base and a mask, they are ANDed. So no single
     * field is the actual argument.
     */
    private static int site4Mask;
    private static int site13Index;
    private static long site3Key1;
    private static long site10Key;
    private static int site12IndexMask;
    private static int site2Index;
    private static long site16Key;
    /**
     * Read as a boolean (non-zero means on) to decide whether the driver branch adds the timeout
     * property.
     */
    private static int driverTimeoutFlag;
    private static int site18Index;
    private static long site13Key1;
    private static long site13Key2;
    private static int site16Index;
    private static long site7Key;
    private static int site0Index;
    /**
     * Stored in seconds; the pooled branch converts it to milliseconds with TimeUnit before
     * passing it to setConnectionTimeout.
     */
    private static long connectionTimeoutSeconds;
    private static long site4Key;
    private static int site3Index;
    /**
     * Stored in seconds; applyTimeoutProperty turns it into a millisecond count written as a
     * string property, so 5 would become "5000".
     */
    private static long timeoutSeconds;
    private static long site8Key2;
    private static long site9Key2;
    /**
     * Passed to setMinimumIdle in the pooled branch only.
     */
    private static int minIdle;
    private static int site6Index;
    private static long site18Key1;
    /**
     * Base64 ciphertext per index, filled by initEncryptedStrings and read only when the matching
     * decryptedStrings slot is still null.
     */
    private static String[] encryptedStrings;
    private static int site9Index;
    private static long site17Key;
    private static int site11IndexMask;
    private static long site3Key2;
    private static int site14IndexBase;
    private static int site11IndexBase;
    private static int site17Index;
    private static long site11Key;
    private static int site4Index;
    private static long site1Key;
    private static long site5Key2;
    private static long site9Key1;
    /**
     * Length of encryptedStrings. It is set from the same expression as decryptedStringCount, so
     * both arrays share one index range.
     */
    private static int encryptedStringCount;
    private static long site6Key;
    private static int site10IndexMask;
    private static long site2Key;
    /**
     * Assigned inside initEncryptedStrings and XORed with a fixed constant there to form the key
     * seed.
     */
    private static long cipherKeyA;
    private static int site0Mask;
    private static int site7Index;
    /**
     * Length of decryptedStrings; an index at or past it makes a() throw
     * ArrayIndexOutOfBoundsException.
     */
    private static int decryptedStringCount;
    private static long site18Key2;
    private static int site1Index;
    private static int site8Index;
    private static long site14Key;
    private static long site0Key;
    private static long site12Key;
    private static int site12IndexBase;
    private static long site5Key1;
    private static long site15Key2;
    /**
     * Stored in minutes; converted with TimeUnit.MINUTES.toMillis for setMaxLifetime, so 30 would
     * become 1,800,000 ms.
     */
    private static long maxLifetimeMinutes;
    private static int site15Index;
    /**
     * Passed to setMaximumPoolSize after configurePool runs, so it overrides any size set by a
     * subclass.
     */
    private static int maxPoolSize;
    /**
     * This initializer runs before the static block because static initializers execute in textual
     * order; the block does not reassign it.
     */
    private static int site5Index = Integer.reverse(0);
    private static long site15Key1;
    private static int site10IndexBase;
    /**
     * Read as a boolean (non-zero means on) to decide whether the pooled branch adds the timeout
     * property.
     */
    private static int timeoutFlag;
    /**
     * Cache of plain strings by index; null means the slot has not been decrypted yet.
     */
    private static String[] decryptedStrings;
    private static int site14IndexMask;
    private static long site8Key1;

    /**
     * Runs checks, fills default options, builds the delegate for the given status, and finally
     * removes matching drivers from DriverManager.
     */
    protected BasePoolSettings(AuthState server, PluginFacade<?> facade, ServerEntry entry, @Nullable Consumer<HikariConfig> modifier, AuthStatus status) {
        ClassLoaderProvider classLoaderProvider = facade.getClassLoaderProvider();
        // Rejects the server's product early when the class loader provider cannot serve it; the
        // message embeds the server's display name between two table strings.
        if (!classLoaderProvider.supports(new ProductInfo[] { server.getProduct() })) {
            throw new RuntimeException(stringSite5(site5Index, site5Key1 ^ site5Key2) + server.getDisplayName() + stringSite6(site6Index, site6Key));
        }

        // All writes below use putIfAbsent, so any option the entry already holds keeps its value
        // over these defaults.
        Properties props = entry.getOptions();
        props.putIfAbsent(stringSite7(site7Index, site7Key), stringSite8(site8Index, site8Key1 ^ site8Key2));
        props.putIfAbsent(stringSite9(site9Index, site9Key1 ^ site9Key2), stringSite10(site10IndexBase & site10IndexMask, site10Key));

        // Switching on a null status throws NullPointerException before any branch runs.
        switch (status) {
            case REGULAR: {
                HikariConfig config = new HikariConfig();
                config.setPoolName(facade.getName().toLowerCase(Locale.ENGLISH) + stringSite11(site11IndexBase & site11IndexMask, site11Key));

                // Subclass settings are applied first; the four fixed settings below then override
                // pool size, idle count, lifetime and connection timeout.
                configurePool(config, entry);

                config.setMaximumPoolSize(maxPoolSize);
                config.setMinimumIdle(minIdle);
                config.setMaxLifetime(TimeUnit.MINUTES.toMillis(maxLifetimeMinutes));
                config.setConnectionTimeout(TimeUnit.SECONDS.toMillis(connectionTimeoutSeconds));

                // Adds the timeout key before the properties are handed to the config, so the pool
                // sees it.
                applyTimeoutProperty(props, timeoutFlag != 0);

                // The data source properties include the two defaults from above plus the optional
                // timeout entry.
                config.setDataSourceProperties(props);

                // The caller's modifier runs last, so it can override anything set on the config
                // before it.
                if (modifier != null) {
                    modifier.accept(config);
                }

                // The pool is created from the finished config; later changes to config would not
                // be part of this construction.
                ConnectionProvider pool = new ConnectionProvider(config);
                session = new SqlConnectionHandle(server, pool);
                break;
            }

            case LEGACY: {
                // Uses the loader of the runtime subclass, so the driver class must be visible to
                // that loader rather than to the caller's.
                ClassLoader loader = getClass().getClassLoader();
                Driver d = null;

                try {
                    // Class.newInstance needs a public no-argument constructor; exceptions thrown
                    // by that constructor itself propagate without being caught by the blocks
                    // below.
                    d = (Driver) loader.loadClass(getDriverClassName()).newInstance();
                } catch (ClassNotFoundException ex) {
                    // The message names the driver class and the loader's class so a missing
                    // driver jar can be traced to the loader that searched for it.
                    throw new RuntimeException(stringSite12(site12IndexBase & site12IndexMask, site12Key) + getDriverClassName() + stringSite13(site13Index, site13Key1 ^ site13Key2) + loader.getClass().getCanonicalName());
                } catch (InstantiationException | IllegalAccessException ex) {
                    // Instantiation and access failures keep the original exception as the cause,
                    // unlike the not-found case above.
                    throw new RuntimeException(stringSite14(site14IndexBase & site14IndexMask, site14Key) + getDriverClassName() + stringSite15(site15Index, site15Key1 ^ site15Key2), ex);
                }

                // Host and token from the entry are added only when the options do not already
                // hold those keys.
                props.putIfAbsent(stringSite16(site16Index, site16Key), entry.getHost());
                props.putIfAbsent(stringSite17(site17Index, site17Key), entry.getToken());

                // Same timeout helper as the pooled branch, but gated by its own flag.
                applyTimeoutProperty(props, driverTimeoutFlag != 0);

                // Runs after the driver instance is created, so the class was already loadable
                // through the subclass loader.
                verifyDriver(entry);
                String jdbcUrl = getDriverName(entry);
                // The driver instance d is passed directly, so connections do not depend on
                // DriverManager finding this driver.
                session = new JdbcConnectionSource(server, d, jdbcUrl, props);
                break;
            }

            // Any status other than the two handled ones stops construction; the status value is
            // appended to the message.
            default: throw new UnsupportedOperationException(stringSite18(site18Index, site18Key1 ^ site18Key2) + status);
        }

        // Runs only after a branch succeeded; since the driver branch holds its own Driver
        // instance, removing registrations with the same class name does not affect it.
        deregisterDrivers();
    }

    protected abstract String getDriverClassName();

    protected abstract String getDriverName(ServerEntry entry);

    /**
     * Class.forName uses this class's defining loader and runs the driver's static initializer,
     * which may register it with DriverManager.
     */
    protected void verifyDriver(ServerEntry entry) {
        try {
            Class.forName(getDriverClassName());
        } catch (ClassNotFoundException ex) {
            throw new RuntimeException(stringSite3(site3Index, site3Key1 ^ site3Key2) + getSession().getDisplayName() + stringSite4(site4Index & site4Mask, site4Key), ex);
        }
    }

    /**
     * Does nothing when inactive; when active it keeps any timeout value already present in the
     * properties.
     */
    protected void applyTimeoutProperty(Properties props, boolean active) {
        if (active) {
            props.putIfAbsent(stringSite2(site2Index, site2Key), String.valueOf(TimeUnit.SECONDS.toMillis(timeoutSeconds)));
        }
    }

    protected abstract void configurePool(HikariConfig config, ServerEntry entry);

    @Override
    public Connection getConnection() throws SQLException {
        return session.getConnection();
    }

    @Override
    public void releaseConnection(Connection connection) throws SQLException {
        session.releaseConnection(connection);
    }

    @Override
    public void close() throws SQLException {
        session.close();
    }

    /**
     * Compares by class name only, so a registration of the same driver class from a different
     * loader also matches. DriverManager.getDrivers lists only drivers the caller may access.
     */
    protected void deregisterDrivers() {
        Enumeration<Driver> drivers = DriverManager.getDrivers();
        while (drivers.hasMoreElements()) {
            Driver current = drivers.nextElement();
            if (current.getClass().getName().equals(getDriverClassName())) {
                try {
                    // A failed deregistration is ignored so the loop still visits the remaining
                    // drivers.
                    DriverManager.deregisterDriver(current);
                } catch (SQLException ignored) {
                }
            }
        }
    }

    @Override
    public AuthState getSession() {
        return session.getSession();
    }

    static {
        // Key parts are set before initEncryptedStrings and the class check below, since every
        // table lookup needs them in place.
        site5Key1 = Long.reverse(2161981887426282745L);
        site5Key2 = Long.reverse(3314649325744685056L);
        site6Index = Integer.reverse(Integer.MIN_VALUE);
        site6Key = Long.reverse(3459018580108985593L);
        site7Index = Integer.reverse(1073741824);
        site7Key = Long.reverse(3459018580108985593L);
        site8Index = Integer.reverse(-1073741824);
        site8Key1 = Long.reverse(2161981887426282745L);
        site8Key2 = Long.reverse(3314649325744685056L);
        // A right rotation written with shifts: Java masks int shift distances to their low five
        // bits, and ~183 + 1 equals -183, so the two halves form a rotation by 183 mod 32.
        site9Index = 33554432 >>> 183 | 33554432 << ~183 + 1;
        site9Key1 = Long.reverse(2161981887426282745L);
        site9Key2 = Long.reverse(3314649325744685056L);
        site10IndexBase = Integer.reverse(-1610612736);
        // Reversing -1 yields -1, so this mask leaves the index unchanged when ANDed.
        site10IndexMask = Integer.reverse(-1);
        site10Key = Long.reverse(3459018580108985593L);
        site11IndexBase = Integer.reverse(1610612736);
        site11IndexMask = Integer.reverse(-1);
        site11Key = Long.reverse(3459018580108985593L);
        // The same rotation pattern; ANDing with ~0 (all bits set) leaves the value unchanged.
        maxPoolSize = (167772160 >>> 56 | 167772160 << -56) & ~0;
        minIdle = Integer.reverse(1342177280);
        maxLifetimeMinutes = Long.reverse(8646911284551352320L);
        connectionTimeoutSeconds = Long.reverse(-6917529027641081856L);
        timeoutFlag = Integer.MIN_VALUE >>> 31 | Integer.MIN_VALUE << -31;
        site12IndexBase = 448 >>> 6 | 448 << ~6 + 1;
        site12IndexMask = Integer.reverse(-1);
        site12Key = Long.reverse(3459018580108985593L);
        site13Index = (2 >>> 190 | 2 << ~190 + 1) & ~0;
        site13Key1 = Long.reverse(2161981887426282745L);
        site13Key2 = Long.reverse(3314649325744685056L);
        site14IndexBase = Integer.reverse(-1879048192);
        site14IndexMask = Integer.reverse(-1);
        site14Key = Long.reverse(3459018580108985593L);
        site15Index = Integer.reverse(1342177280);
        site15Key1 = Long.reverse(2161981887426282745L);
        site15Key2 = Long.reverse(3314649325744685056L);
        site16Index = Integer.reverse(-805306368);
        site16Key = Long.reverse(3459018580108985593L);
        site17Index = Integer.reverse(805306368);
        site17Key = Long.reverse(3459018580108985593L);
        driverTimeoutFlag = Integer.reverse(0);
        site18Index = Integer.reverse(-1342177280);
        site18Key1 = Long.reverse(2161981887426282745L);
        site18Key2 = Long.reverse(3314649325744685056L);
        site3Index = 3670016 >>> 114 | 3670016 << ~114 + 1;
        site3Key1 = Long.reverse(2161981887426282745L);
        site3Key2 = Long.reverse(3314649325744685056L);
        site4Index = Integer.reverse(-268435456);
        // Rotating -1 by any distance yields -1, so this mask keeps site4Index as it is.
        site4Mask = -1 >>> 5 | -1 << -5;
        site4Key = Long.reverse(3459018580108985593L);
        site2Index = Integer.reverse(134217728);
        site2Key = Long.reverse(3459018580108985593L);
        timeoutSeconds = Long.reverse(8646911284551352320L);
        // Both counts come from the same expression, so a() can use one index for both arrays.
        decryptedStringCount = Integer.reverse(-939524096);
        encryptedStringCount = Integer.reverse(-939524096);
        site0Index = Integer.reverse(-2013265920);
        site0Mask = (-1 >>> 33 | -1 << -33) & ~0;
        site0Key = Long.reverse(3459018580108985593L);
        site1Index = Integer.reverse(1207959552);
        site1Key = Long.reverse(3459018580108985593L);
        // Both arrays must exist before initEncryptedStrings writes to encryptedStrings and before
        // any lookup reads decryptedStrings.
        decryptedStrings = new String[decryptedStringCount];
        encryptedStrings = new String[encryptedStringCount];
        initEncryptedStrings();
        try {
            // The first lookup happens here, during class initialization. If the named class is
            // missing, the RuntimeException escapes the static block and the JVM reports
            // ExceptionInInitializerError, after which later uses of this class fail with
            // NoClassDefFoundError.
            Class.forName(stringSite0(site0Index & site0Mask, site0Key));
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(stringSite1(site1Index, site1Key), e);
        }
    }

    // Fills the table of encoded strings that a(int, long) decrypts on demand.
    private static void initEncryptedStrings() {
        try {
            cipherKeyA = -6979740124461989768L;
            // The seed is the stored key XORed with a fixed constant; a() applies the same
            // constant to its own key argument.
            long keySeed = cipherKeyA ^ 0x1a98fb6978529a54L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory fac = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Packs the 64-bit seed into eight bytes, most significant first. A seed of
            // 0x0102030405060708 gives bytes 01 through 08.
            keyBytes[0] = (byte) (int) (keySeed >>> 56);
            for (int n = 1; n < 8; n++) {
                keyBytes[n] = (byte) (int) (keySeed << n * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes.
            cipher.init(2, fac.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passCount = 1;
            // The switch is chosen by pass number; with passCount at 1 the loop runs once, taking
            // case 0.
            for (int pass = 0; pass < passCount; pass++) {
                switch (pass) {
                    case 0:
                        // Case 0 fills slots 0 through 18, one per stringSite method.
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 39, 67);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 39, 70);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 39, 65);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 39, 69);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 39, 68);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 39, 66);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 39, 66);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 39, 65);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 39, 70);
                        encryptedStrings[9] = StringDecoder7.C("", (byte) 39, 67);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 39, 68);
                        encryptedStrings[11] = StringDecoder7.E("", (byte) 39, 69);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 39, 65);
                        encryptedStrings[13] = StringDecoder7.A("", (byte) 39, 65);
                        encryptedStrings[14] = StringDecoder7.F("", (byte) 39, 70);
                        encryptedStrings[15] = StringDecoder7.E("", (byte) 39, 69);
                        encryptedStrings[16] = StringDecoder7.C("", (byte) 39, 67);
                        encryptedStrings[17] = StringDecoder7.A("", (byte) 39, 65);
                        encryptedStrings[18] = StringDecoder7.C("", (byte) 39, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 39, 66);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 39, 65);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 39, 67);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 39, 69);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 39, 67);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 39, 66);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 39, 67);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 39, 70);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 39, 66);
                        encryptedStrings[9] = StringDecoder7.C("", (byte) 39, 67);
                        encryptedStrings[10] = StringDecoder7.A("", (byte) 39, 65);
                        encryptedStrings[11] = StringDecoder7.C("", (byte) 39, 67);
                        encryptedStrings[12] = StringDecoder7.C("", (byte) 39, 67);
                        encryptedStrings[13] = StringDecoder7.F("", (byte) 39, 70);
                        encryptedStrings[14] = StringDecoder7.A("", (byte) 39, 65);
                        encryptedStrings[15] = StringDecoder7.C("", (byte) 39, 67);
                        encryptedStrings[16] = StringDecoder7.E("", (byte) 39, 69);
                        encryptedStrings[17] = StringDecoder7.A("", (byte) 39, 65);
                        encryptedStrings[18] = StringDecoder7.F("", (byte) 39, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 39, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 39, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows the original throwable, checked or not, without wrapping it, so the static
            // initializer fails with the real cause.
            throw sneakyThrow(thrown);
        }
    }

    // Bootstrap that links each string call site to a(int, long).
    private static Object boot(MethodHandles.Lookup caller, String name, MethodType type) {
        // Resolves a static method of this class and adapts it with asType to the type the call
        // site asks for. The result is wrapped in a MutableCallSite whose target can later be
        // replaced.
        try {
            return new MutableCallSite(caller.findStatic(BasePoolSettings.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 44, 67),
                            BasePoolSettings.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException whose message carries
            // the requested name and type.
            throw new RuntimeException(StringDecoder7.F("", (byte) 44, 70) + name + StringDecoder7.A("", (byte) 44, 65) + type.toString(), e);
        }
    }

    // Decrypts the string at the given index once and caches it; looked up by name from boot.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The decryption key depends only on the key argument, XORed with two fixed constants, so
        // the index selects the ciphertext and the key decrypts it.
        long k1 = key ^ 0x74L ^ 0x1a98fb6978529a54L;
        // The check is not synchronized; two threads racing on a fresh index may both decrypt, and
        // the later write replaces the earlier one.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory fac;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                fac = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failure to obtain the cipher or key factory is reported without the original
                // exception attached.
                throw new RuntimeException(StringDecoder7.B("", (byte) 122, 66));
            }
            byte[] key2 = new byte[8];
            // The same most-significant-first byte layout as in initEncryptedStrings.
            key2[0] = (byte) (int) (k1 >>> 56);
            for (int n = 1; n < 8; n++) {
                key2[n] = (byte) (int) (k1 << n * 8 >>> 56);
            }
            cipher.init(2, fac.generateSecret(new DESKeySpec(key2)), new IvParameterSpec(new byte[8]));
            // The ciphertext is Base64-decoded, decrypted, and read as UTF-8; a null
            // encryptedStrings entry makes the decoder throw NullPointerException.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Generic erasure turns the cast into a no-op, so a checked throwable escapes undeclared; the
     * RuntimeException return type only lets callers write throw before the call.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Each stringSite method is a lazily linked call site that returns a decrypted string.
    private static String stringSite0(int index, long key) {
        // Uses cell slot 0. Linking happens once; a LinkageError is stored in the cell so every
        // later call rethrows the same error instead of linking again.
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String type, which CallSiteCache.site has
            // already checked against stringSiteType.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Any error from the target, including checked exceptions from a(), is rethrown
            // unchanged through CallSiteCache.pass.
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell slot 1 holds the bootstrap handle that every stringSite method shares; the string
        // sites use slots 0 and 2 through 19.
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1,
                        MethodHandles.lookup().findStatic(BasePoolSettings.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // A reflective failure is turned into a matching LinkageError so that it can be
                // cached and rethrown like any other link failure.
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // The (Lookup, String, MethodType)Object shape matches the boot method's parameters and
        // return type.
        Class<?>[] parts = new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parts);
    }

    private static MethodType stringSiteType() {
        // The (int, long)String shape matches a(int, long) and the invokeExact calls in every
        // stringSite method.
        Class<?>[] parts = new Class<?>[] { int.class, long.class };
        return MethodType.methodType(String.class, parts);
    }

    private static String stringSite1(int index, long key) {
        // Cell slot 2; this site supplies the message thrown when the static class check fails.
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String stringSite2(int index, long key) {
        // Cell slot 3; used by applyTimeoutProperty for the timeout property key.
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String stringSite3(int index, long key) {
        // Cell slot 4; supplies the text before the display name in verifyDriver's error.
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String stringSite4(int index, long key) {
        // Cell slot 5; supplies the text after the display name in verifyDriver's error.
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String stringSite5(int index, long key) {
        // Cell slot 6; supplies the text before the display name in the unsupported-product error.
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String stringSite6(int index, long key) {
        // Cell slot 7; supplies the text after the display name in the unsupported-product error.
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String stringSite7(int index, long key) {
        // Cell slot 8; supplies the key of the first default option.
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String stringSite8(int index, long key) {
        // Cell slot 9; supplies the value of the first default option.
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String stringSite9(int index, long key) {
        // Cell slot 10; supplies the key of the second default option.
        CallSiteCache linked = CallSiteCache.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String stringSite10(int index, long key) {
        // Cell slot 11; supplies the value of the second default option.
        CallSiteCache linked = CallSiteCache.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String stringSite11(int index, long key) {
        // Cell slot 12; supplies the suffix appended to the lower-cased pool name.
        CallSiteCache linked = CallSiteCache.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String stringSite12(int index, long key) {
        // Cell slot 13; supplies the text before the driver class name in the class-not-found
        // error.
        CallSiteCache linked = CallSiteCache.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String stringSite13(int index, long key) {
        // Cell slot 14; supplies the text between the driver class name and the loader name in
        // that error.
        CallSiteCache linked = CallSiteCache.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String stringSite14(int index, long key) {
        // Cell slot 15; supplies the text before the driver class name in the instantiation error.
        CallSiteCache linked = CallSiteCache.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String stringSite15(int index, long key) {
        // Cell slot 16; supplies the text after the driver class name in the instantiation error.
        CallSiteCache linked = CallSiteCache.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(16, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String stringSite16(int index, long key) {
        // Cell slot 17; supplies the property key under which the entry's host is stored.
        CallSiteCache linked = CallSiteCache.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(17, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String stringSite17(int index, long key) {
        // Cell slot 18; supplies the property key under which the entry's token is stored.
        CallSiteCache linked = CallSiteCache.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(18, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String stringSite18(int index, long key) {
        // Cell slot 19; supplies the text before the status in the unsupported-status error.
        CallSiteCache linked = CallSiteCache.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(19, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * An immutable result of one link attempt: either a value or the LinkageError that stopped
     * linking. A cell never holds both in practice, because keep is always called with one of them
     * null.
     */
    private final static class CallSiteCache {
        final Object value;
        final LinkageError error;

        /**
         * Twenty slots, indexed 0 to 19, matching the slot numbers used by the bootstrap handle
         * and the nineteen string sites.
         */
        static final AtomicReferenceArray<CallSiteCache> cells =
                new AtomicReferenceArray<>(20);

        CallSiteCache(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Fold a {@link LinkageError} from a reflective {@link ReflectiveOperationException}.
         *
         * @param e the exception to fold
         */
        static LinkageError failure(ReflectiveOperationException e) {
            // A LinkageError cause is returned as is. Otherwise IllegalAccessException,
            // NoSuchMethodException and NoSuchFieldException map to their Error counterparts, and
            // any other exception becomes IncompatibleClassChangeError.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError cause = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                cause = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                cause = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                cause = new NoSuchFieldError(e.getMessage());
            }
            // Keeps the deepest available cause, so the original reflective failure remains in the
            // stack trace.
            cause.initCause(e.getCause() == null ? e : e.getCause());
            return cause;
        }

        /**
         * Store a bootstrap result or bootstrap error into the reusable cell.
         */
        static CallSiteCache keep(final int slot, final Object value, final LinkageError error) {
            // Only the first store into a slot wins. A thread that loses the race returns the
            // winner's cell, so all threads see the same result, and a stored failure is
            // permanent.
            cells.compareAndSet(slot, null, new CallSiteCache(value, error));
            return cells.get(slot);
        }

        Object get() {
            // A cached link failure is thrown again on every call rather than retrying the link.
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Bootstrap an indy call site and verify the requested signature.
         */
        static Object site(final MethodHandle bootstrap, final Object... args) {
            try {
                // args are the lookup, the name and the expected MethodType, in that order, so
                // args[2] below is the requested type.
                final Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The target must have exactly the requested type, or invokeExact in the callers
                // would fail later with a less clear error.
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (final Error e) {
                throw e;
            } catch (final Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Bootstrap a constant value after checking the bootstrap method's shape.
         */
        static Object constant(final MethodHandle bootstrap, final Object... args) {
            try {
                final MethodType type = bootstrap.type();
                // The bootstrap must take at least two parameters with a Lookup first, otherwise
                // the call is refused before invoking it.
                if (type.parameterCount() < 2 || type.parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // identity of the Class in args[2] casts the bootstrap result to that type,
                // throwing ClassCastException if it does not match.
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (final Error e) {
                throw e;
            } catch (final Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * The same erased cast as sneakyThrow: the throwable leaves unchanged, whether or not it
         * is checked.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T) t;
        }
    }

}
