/*
 * Supplies SQL connections for the login code. The constructor checks permission for the storage
 * mode and fills default connection properties. It then builds either a Hikari pool or a direct
 * JDBC Driver source and stores it in delegate, to which getConnection, releaseConnection, close
 * and getConfig forward. Subclasses provide the driver class name, the URL and extra Hikari
 * settings through abstract hooks that the constructor calls. Property keys, the pool-name suffix
 * and error messages come from the linkedString helpers, each of which resolves a call site once
 * through bootstrap, caches it in CallSiteCache and invokes it with (int, long). The static
 * initializer must set the key constants, allocate both string arrays and run initStrings before
 * any such text is requested.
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
 * The constructor calls the abstract hooks driverClassName, buildUrl and configure before the
 * subclass constructor body runs, so implementations must not rely on subclass instance fields
 * being initialized yet.
 */
public abstract class AbstractDataSourceProvider implements SqlDatabase {
    /**
     * All four SqlDatabase methods forward here. It is assigned exactly once, in the constructor's
     * switch, either as a ConnectionWrapper around a Hikari provider or as a
     * DriverConnectionSource.
     */
    private final SqlDatabase delegate;

    /**
     * On first use this resolves a call site through linkedHandle and caches it in cell 0. Because
     * keep uses compareAndSet, callers that race on the first call all end up with whichever site
     * or LinkageError was stored first. A cached error is rethrown on every later call by
     * CallSiteCache.get. Only the static initializer calls this, for the name of the class it
     * loads.
     */
    private static String linkedString0(int index, long key) {
        CallSite invokedynamic;
        CallSiteCache callSiteCache = CallSiteCache.cells.get(0);
        if (callSiteCache == null) {
            try {
                // The arguments follow bootstrap's (Lookup, String, MethodType) order. site
                // compares the new call site's target type against the third argument,
                // stringType().
                invokedynamic = (CallSite)CallSiteCache.site(AbstractDataSourceProvider.linkedHandle(), MethodHandles.lookup(), "", AbstractDataSourceProvider.stringType());
                callSiteCache = CallSiteCache.keep(0, invokedynamic, null);
            } catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            invokedynamic = (CallSite)callSiteCache.get();
            // invokeExact needs the target type to be exactly (int, long) String; site has already
            // checked this. pass rethrows any failure unchanged, including checked exceptions.
            return (String)invokedynamic.getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Called only on the pooled branch, after the pool name is set. It runs before the maximum
     * pool size, minimum idle, max lifetime and connection timeout are set, so those four values
     * override anything configure sets for them.
     */
    protected abstract void configure(HikariConfig hikariConfig, ConnectionConfig connectionConfig);

    /**
     * This name is used to load the driver and also, in deregisterDrivers, to match registered
     * drivers by exact equality with getClass().getName().
     */
    protected abstract String driverClassName();

    /**
     * The type is (Lookup, String, MethodType) returning Object, which is the parameter shape of
     * bootstrap. linkedHandle uses it for its findStatic lookup.
     */
    private static MethodType bootstrapType() {
        Class<?>[] arrclass = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, arrclass);
    }

    @Override
    public Connection getConnection() throws SQLException {
        return this.delegate.getConnection();
    }

    /**
     * Stores keyMaskBC seconds as milliseconds in decimal text, so a value of 5 would store
     * "5000". It does so only when enabled and only if the key is absent, so a value already in
     * the properties wins. The pooled branch passes keyMaskZ != 0 and the driver branch passes
     * keyMaskAQ != 0.
     */
    protected void applyTimeout(Properties properties, boolean enabled) {
        if (enabled) {
            properties.putIfAbsent(this.linkedString4(keyMaskAZ, keyMaskBA ^ keyMaskBB), String.valueOf(TimeUnit.SECONDS.toMillis(keyMaskBC)));
        }
    }

    @Override
    public void close() throws SQLException {
        this.delegate.close();
    }

    /**
     * Set by initStrings and XORed there with a fixed constant to form the key for the cipher that
     * initStrings prepares.
     */
    private static long sessionKey;
    /**
     * Length of the array passed to the permission check in the constructor.
     */
    private static int infoCount;
    /**
     * Slot of that array that receives storageMode.defaultMode(); it must be smaller than
     * infoCount.
     */
    private static int zeroIndex;
    // Lazily filled cache of decrypted strings
    private static String[] decryptedStrings;
    /**
     * Index and key of the text that opens the message thrown when the permission check refuses.
     */
    private static int errorIndex;
    private static long errorKey;
    // Encrypted, Base64-encoded strings indexed like decryptedStrings
    private static String[] encodedStrings;
    /**
     * Each of these is assigned once in the static initializer and passed as an index or key to
     * the linkedString helpers or as a pool setting. Many long pairs are XORed together at the
     * call site to form a key.
     */
    private static final int keyMaskE;
    private static final long keyMaskF;
    private static final long keyMaskG;
    private static final int keyMaskH;
    private static final long keyMaskI;
    private static final int keyMaskJ;
    private static final long keyMaskK;
    private static final long keyMaskL;
    private static final int keyMaskM;
    private static final long keyMaskN;
    private static final long keyMaskO;
    private static final int keyMaskP;
    private static final long keyMaskQ;
    private static final long keyMaskR;
    private static final int keyMaskS;
    private static final long keyMaskT;
    private static final long keyMaskU;
    private static final int keyMaskV;
    private static final int keyMaskW;
    private static final long keyMaskX;
    private static final long keyMaskY;
    private static final int keyMaskZ;
    private static final int keyMaskAA;
    private static final long keyMaskAB;
    private static final long keyMaskAC;
    private static final int keyMaskAD;
    private static final long keyMaskAE;
    private static final int keyMaskAF;
    private static final long keyMaskAG;
    private static final int keyMaskAH;
    private static final int keyMaskAI;
    private static final long keyMaskAJ;
    private static final int keyMaskAK;
    private static final long keyMaskAL;
    private static final long keyMaskAM;
    private static final int keyMaskAN;
    private static final long keyMaskAO;
    private static final long keyMaskAP;
    private static final int keyMaskAQ;
    private static final int keyMaskAR;
    private static final long keyMaskAS;
    private static final long keyMaskAT;
    private static final int keyMaskAU;
    private static final long keyMaskAV;
    private static final long keyMaskAW;
    private static final int keyMaskAX;
    private static final long keyMaskAY;
    private static final int keyMaskAZ;
    private static final long keyMaskBA;
    private static final long keyMaskBB;
    private static final long keyMaskBC;
    private static final int keyMaskBD;
    private static final int keyMaskBE;
    private static final int keyMaskBF;
    private static final long keyMaskBG;
    private static final long keyMaskBH;
    private static final int keyMaskBI;
    private static final long keyMaskBJ;
    private static final long keyMaskBK;

    /**
     * Class.forName initializes the class through this class's defining loader, which lets a JDBC
     * driver register itself with DriverManager. A missing class becomes a RuntimeException that
     * carries the ClassNotFoundException as its cause and includes getConfig().getName() in its
     * message.
     */
    protected void loadDriver(ConnectionConfig connectionConfig) {
        try {
            Class.forName(this.driverClassName());
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(this.linkedString2(keyMaskAU, keyMaskAV ^ keyMaskAW) + this.getConfig().getName() + this.linkedString3(keyMaskAX, keyMaskAY), e);
        }
    }

    // Looked up by name from the call-site bootstrap; decrypts and caches the string at the given index
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Removes the per-call mask from the caller's key. Both XOR constants are fixed, so the
        // same key argument always yields the same key bytes.
        long mixedKey = key ^ 0x6fL ^ 0xa8aafaeca54207d4L;
        // An entry is decrypted only on a cache miss; later calls with that index return the
        // stored text directly.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte)28, 68));
            }
            // Splits mixedKey into eight big-endian bytes. Byte 0 is bits 63 to 56, and byte i is
            // taken by shifting left by i*8 and then right by 56. For example, 0x0102030405060708
            // gives {1, 2, 3, 4, 5, 6, 7, 8}.
            byte[] keyData = new byte[8];
            keyData[0] = (byte)(mixedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyData[i] = (byte)(mixedKey << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored entry, decrypts it and reads the plaintext as UTF-8. A
            // wrong key or a damaged entry surfaces as BadPaddingException or
            // IllegalBlockSizeException from doFinal.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Deregisters every DriverManager entry whose class name equals driverClassName(). The
     * SQLException is caught inside the loop, so one failed deregistration does not stop the walk
     * over the remaining drivers. The constructor calls this last, so registrations made while the
     * driver class loaded do not stay in DriverManager.
     */
    protected void deregisterDrivers() {
        Enumeration<Driver> enumeration = DriverManager.getDrivers();
        while (enumeration.hasMoreElements()) {
            Driver driver = enumeration.nextElement();
            if (!driver.getClass().getName().equals(this.driverClassName())) continue;
            try {
                DriverManager.deregisterDriver(driver);
            } catch (SQLException ignored) {
                // empty catch block
            }
        }
    }

    /**
     * Throws any Throwable, checked or not, without declaring it. T is erased, so the cast does
     * nothing at run time and the original object is thrown unchanged. The RuntimeException return
     * type lets callers write "throw rethrow(t)" so the compiler sees that the path ends.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Same resolution as linkedString0, using cell 9. It supplies the value the constructor stores
     * under linkedString7's key when that key is absent.
     */
    private static String linkedString8(int index, long key) {
        CallSite invokedynamic;
        CallSiteCache callSiteCache = CallSiteCache.cells.get(9);
        if (callSiteCache == null) {
            try {
                invokedynamic = (CallSite)CallSiteCache.site(AbstractDataSourceProvider.linkedHandle(), MethodHandles.lookup(), "", AbstractDataSourceProvider.stringType());
                callSiteCache = CallSiteCache.keep(9, invokedynamic, null);
            } catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            invokedynamic = (CallSite)callSiteCache.get();
            return (String)invokedynamic.getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Uses cell 13. It supplies the opening text of the message thrown when the subclass's class
     * loader cannot find the driver class.
     */
    private static String linkedString12(int index, long key) {
        CallSite invokedynamic;
        CallSiteCache callSiteCache = CallSiteCache.cells.get(13);
        if (callSiteCache == null) {
            try {
                invokedynamic = (CallSite)CallSiteCache.site(AbstractDataSourceProvider.linkedHandle(), MethodHandles.lookup(), "", AbstractDataSourceProvider.stringType());
                callSiteCache = CallSiteCache.keep(13, invokedynamic, null);
            } catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(13, null, error);
            }
        }
        try {
            invokedynamic = (CallSite)callSiteCache.get();
            return (String)invokedynamic.getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Uses cell 19. It supplies the text of the UnsupportedOperationException thrown for a
     * customizer ordinal other than 0 or 1.
     */
    private static String linkedString18(int index, long key) {
        CallSite invokedynamic;
        CallSiteCache callSiteCache = CallSiteCache.cells.get(19);
        if (callSiteCache == null) {
            try {
                invokedynamic = (CallSite)CallSiteCache.site(AbstractDataSourceProvider.linkedHandle(), MethodHandles.lookup(), "", AbstractDataSourceProvider.stringType());
                callSiteCache = CallSiteCache.keep(19, invokedynamic, null);
            } catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(19, null, error);
            }
        }
        try {
            invokedynamic = (CallSite)callSiteCache.get();
            return (String)invokedynamic.getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    @Override
    public void releaseConnection(Connection connection) throws SQLException {
        this.delegate.releaseConnection(connection);
    }

    /**
     * Uses cell 16. It supplies the closing text of the driver instantiation failure message and
     * is called with index keyMaskAH & keyMaskAI.
     */
    private static String linkedString15(int index, long key) {
        CallSite invokedynamic;
        CallSiteCache callSiteCache = CallSiteCache.cells.get(16);
        if (callSiteCache == null) {
            try {
                invokedynamic = (CallSite)CallSiteCache.site(AbstractDataSourceProvider.linkedHandle(), MethodHandles.lookup(), "", AbstractDataSourceProvider.stringType());
                callSiteCache = CallSiteCache.keep(16, invokedynamic, null);
            } catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(16, null, error);
            }
        }
        try {
            invokedynamic = (CallSite)callSiteCache.get();
            return (String)invokedynamic.getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Used only on the constructor's direct-driver branch, after loadDriver, to produce the URL
     * handed to DriverConnectionSource.
     */
    protected abstract String buildUrl(ConnectionConfig connectionConfig);

    /**
     * Uses cell 17. It supplies the property key under which the direct-driver branch stores
     * connectionConfig.getUser().
     */
    private static String linkedString16(int index, long key) {
        CallSite invokedynamic;
        CallSiteCache callSiteCache = CallSiteCache.cells.get(17);
        if (callSiteCache == null) {
            try {
                invokedynamic = (CallSite)CallSiteCache.site(AbstractDataSourceProvider.linkedHandle(), MethodHandles.lookup(), "", AbstractDataSourceProvider.stringType());
                callSiteCache = CallSiteCache.keep(17, invokedynamic, null);
            } catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(17, null, error);
            }
        }
        try {
            invokedynamic = (CallSite)callSiteCache.get();
            return (String)invokedynamic.getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Builds delegate from the connection settings. The PermissionChecker from bridge.getDelay()
     * must approve an array of infoCount entries, or the constructor throws before any property is
     * touched. customizer.ordinal() then picks the backend: 0 builds a Hikari pool, 1 instantiates
     * the driver directly, and any other value throws UnsupportedOperationException. Both working
     * branches end with deregisterDrivers.
     */
    protected AbstractDataSourceProvider(StorageMode storageMode, PluginBridge<?> bridge, ConnectionConfig connectionConfig, @Nullable Consumer<HikariConfig> consumer, ConfigCustomizers customizer) {
        PermissionChecker checker = bridge.getDelay();
        // Only the zeroIndex slot is filled; any other slots stay null when checkSites sees the
        // array.
        PluginInfo2[] entries = new PluginInfo2[infoCount];
        entries[zeroIndex] = storageMode.defaultMode();
        if (!checker.checkSites(entries)) {
            throw new RuntimeException(this.linkedString5(errorIndex, errorKey) + storageMode.getName() + this.linkedString6(keyMaskE, keyMaskF ^ keyMaskG));
        }
        // The putIfAbsent calls below leave any keys already present untouched, so settings
        // supplied by the caller take precedence over these defaults.
        Properties properties = connectionConfig.getProperties();
        properties.putIfAbsent(this.linkedString7(keyMaskH, keyMaskI), this.linkedString8(keyMaskJ, keyMaskK ^ keyMaskL));
        properties.putIfAbsent(this.linkedString9(keyMaskM, keyMaskN ^ keyMaskO), this.linkedString10(keyMaskP, keyMaskQ ^ keyMaskR));
        // The switch branches on the ordinal, so reordering the ConfigCustomizers constants
        // changes which branch runs.
        switch (customizer.ordinal()) {
            case 0: {
                HikariConfig hikariConfig = new HikariConfig();
                // The label is lowercased with Locale.ENGLISH so the pool name does not depend on
                // the default locale, where for example Turkish case rules treat the letter i
                // differently. A fixed suffix is then appended.
                hikariConfig.setPoolName(bridge.getLabel().toLowerCase(Locale.ENGLISH) + this.linkedString11(keyMaskS, keyMaskT ^ keyMaskU));
                this.configure(hikariConfig, connectionConfig);
                hikariConfig.setMaximumPoolSize(keyMaskV);
                hikariConfig.setMinimumIdle(keyMaskW);
                // keyMaskX is in minutes and keyMaskY in seconds; both are converted to the
                // milliseconds these setters take.
                hikariConfig.setMaxLifetime(TimeUnit.MINUTES.toMillis(keyMaskX));
                hikariConfig.setConnectionTimeout(TimeUnit.SECONDS.toMillis(keyMaskY));
                this.applyTimeout(properties, keyMaskZ != 0);
                hikariConfig.setDataSourceProperties(properties);
                // The optional consumer runs after everything else, so it can override any value
                // set above, including the fixed pool sizes.
                if (consumer != null) {
                    consumer.accept(hikariConfig);
                }
                HikariConnectionProvider hikariConnectionProvider = new HikariConnectionProvider(hikariConfig);
                this.delegate = new ConnectionWrapper(storageMode, hikariConnectionProvider);
                break;
            }
            case 1: {
                // getClass() is the concrete subclass, so the lookup uses the loader that defined
                // that subclass rather than this class's loader.
                ClassLoader classLoader = this.getClass().getClassLoader();
                Driver driver;
                try {
                    Class<?> driverClass = classLoader.loadClass(this.driverClassName());
                    // Class.newInstance needs an accessible no-argument constructor; its failures
                    // arrive as InstantiationException or IllegalAccessException, handled below.
                    driver = (Driver)driverClass.newInstance();
                } catch (ClassNotFoundException e) {
                    throw new RuntimeException(this.linkedString12(keyMaskAA, keyMaskAB ^ keyMaskAC) + this.driverClassName() + this.linkedString13(keyMaskAD, keyMaskAE) + classLoader.getClass().getCanonicalName());
                } catch (InstantiationException | IllegalAccessException e) {
                    throw new RuntimeException(this.linkedString14(keyMaskAF, keyMaskAG) + this.driverClassName() + this.linkedString15(keyMaskAH & keyMaskAI, keyMaskAJ), e);
                }
                // Properties rejects null values, so a null user or password here throws
                // NullPointerException.
                properties.putIfAbsent(this.linkedString16(keyMaskAK, keyMaskAL ^ keyMaskAM), connectionConfig.getUser());
                properties.putIfAbsent(this.linkedString17(keyMaskAN, keyMaskAO ^ keyMaskAP), connectionConfig.getPassword());
                this.applyTimeout(properties, keyMaskAQ != 0);
                this.loadDriver(connectionConfig);
                String url = this.buildUrl(connectionConfig);
                this.delegate = new DriverConnectionSource(storageMode, driver, url, properties);
                break;
            }
            default: {
                // The message ends with the customizer's toString, which for an enum constant is
                // by default its name.
                throw new UnsupportedOperationException(this.linkedString18(keyMaskAR, keyMaskAS ^ keyMaskAT) + customizer);
            }
        }
        // Reached only when branch 0 or 1 has completed, because the default branch throws first.
        this.deregisterDrivers();
    }

    @Override
    public StorageMode getConfig() {
        return this.delegate.getConfig();
    }

    /**
     * Prepares a decryption cipher from sessionKey and fills encodedStrings entries 0 to 18 from
     * StringDecoder7. Any Throwable, including the checked crypto exceptions, is rethrown
     * unchanged through rethrow, which aborts class initialization. encodedStrings must already
     * hold at least 19 slots.
     */
    private static void initStrings() {
        try {
            sessionKey = 1422437238389391561L;
            // The key is derived the same way as in a(): sessionKey XORed with a constant, then
            // split into big-endian bytes below.
            long key = sessionKey ^ 0xA8AAFAECA54207D4L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyData = new byte[8];
            keyData[0] = (byte)(key >>> 56);
            for (int i = 1; i < keyData.length; ++i) {
                keyData[i] = (byte)(key << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));

            for (int count = 1, i = 0; i < count; ++i) {
                switch (i) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.F("", (byte)47, 70);
                        encodedStrings[1] = StringDecoder7.E("", (byte)47, 69);
                        encodedStrings[2] = StringDecoder7.B("", (byte)47, 66);
                        encodedStrings[3] = StringDecoder7.B("", (byte)47, 66);
                        encodedStrings[4] = StringDecoder7.D("", (byte)47, 68);
                        encodedStrings[5] = StringDecoder7.D("", (byte)47, 68);
                        encodedStrings[6] = StringDecoder7.D("", (byte)47, 68);
                        encodedStrings[7] = StringDecoder7.F("", (byte)47, 70);
                        encodedStrings[8] = StringDecoder7.C("", (byte)47, 67);
                        encodedStrings[9] = StringDecoder7.B("", (byte)47, 66);
                        encodedStrings[10] = StringDecoder7.B("", (byte)47, 66);
                        encodedStrings[11] = StringDecoder7.D("", (byte)47, 68);
                        encodedStrings[12] = StringDecoder7.C("", (byte)47, 67);
                        encodedStrings[13] = StringDecoder7.E("", (byte)47, 69);
                        encodedStrings[14] = StringDecoder7.C("", (byte)47, 67);
                        encodedStrings[15] = StringDecoder7.C("", (byte)47, 67);
                        encodedStrings[16] = StringDecoder7.D("", (byte)47, 68);
                        encodedStrings[17] = StringDecoder7.A("", (byte)47, 65);
                        encodedStrings[18] = StringDecoder7.E("", (byte)47, 69);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.C("", (byte)47, 67);
                        encodedStrings[1] = StringDecoder7.C("", (byte)47, 67);
                        encodedStrings[2] = StringDecoder7.F("", (byte)47, 70);
                        encodedStrings[3] = StringDecoder7.D("", (byte)47, 68);
                        encodedStrings[4] = StringDecoder7.C("", (byte)47, 67);
                        encodedStrings[5] = StringDecoder7.B("", (byte)47, 66);
                        encodedStrings[6] = StringDecoder7.A("", (byte)47, 65);
                        encodedStrings[7] = StringDecoder7.D("", (byte)47, 68);
                        encodedStrings[8] = StringDecoder7.F("", (byte)47, 70);
                        encodedStrings[9] = StringDecoder7.E("", (byte)47, 69);
                        encodedStrings[10] = StringDecoder7.B("", (byte)47, 66);
                        encodedStrings[11] = StringDecoder7.C("", (byte)47, 67);
                        encodedStrings[12] = StringDecoder7.A("", (byte)47, 65);
                        encodedStrings[13] = StringDecoder7.F("", (byte)47, 70);
                        encodedStrings[14] = StringDecoder7.B("", (byte)47, 66);
                        encodedStrings[15] = StringDecoder7.D("", (byte)47, 68);
                        encodedStrings[16] = StringDecoder7.C("", (byte)47, 67);
                        encodedStrings[17] = StringDecoder7.C("", (byte)47, 67);
                        encodedStrings[18] = StringDecoder7.F("", (byte)47, 70);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.A("", (byte)47, 65);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.F("", (byte)47, 70);
                    }
                }
            }
        } catch (Throwable throwable) {
            throw AbstractDataSourceProvider.rethrow(throwable);
        }
    }

    /**
     * Uses cell 3. It supplies the opening text of the message loadDriver throws when
     * Class.forName fails.
     */
    private static String linkedString2(int index, long key) {
        CallSite invokedynamic;
        CallSiteCache callSiteCache = CallSiteCache.cells.get(3);
        if (callSiteCache == null) {
            try {
                invokedynamic = (CallSite)CallSiteCache.site(AbstractDataSourceProvider.linkedHandle(), MethodHandles.lookup(), "", AbstractDataSourceProvider.stringType());
                callSiteCache = CallSiteCache.keep(3, invokedynamic, null);
            } catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            invokedynamic = (CallSite)callSiteCache.get();
            return (String)invokedynamic.getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Uses cell 15. It supplies the opening text of the message thrown when the driver class is
     * found but cannot be instantiated.
     */
    private static String linkedString14(int index, long key) {
        CallSite invokedynamic;
        CallSiteCache callSiteCache = CallSiteCache.cells.get(15);
        if (callSiteCache == null) {
            try {
                invokedynamic = (CallSite)CallSiteCache.site(AbstractDataSourceProvider.linkedHandle(), MethodHandles.lookup(), "", AbstractDataSourceProvider.stringType());
                callSiteCache = CallSiteCache.keep(15, invokedynamic, null);
            } catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(15, null, error);
            }
        }
        try {
            invokedynamic = (CallSite)callSiteCache.get();
            return (String)invokedynamic.getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Uses cell 2. It supplies the message of the RuntimeException the static initializer throws
     * when its Class.forName check fails.
     */
    private static String linkedString1(int index, long key) {
        CallSite invokedynamic;
        CallSiteCache callSiteCache = CallSiteCache.cells.get(2);
        if (callSiteCache == null) {
            try {
                invokedynamic = (CallSite)CallSiteCache.site(AbstractDataSourceProvider.linkedHandle(), MethodHandles.lookup(), "", AbstractDataSourceProvider.stringType());
                callSiteCache = CallSiteCache.keep(2, invokedynamic, null);
            } catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            invokedynamic = (CallSite)callSiteCache.get();
            return (String)invokedynamic.getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    static {
        // The order of steps matters. Every constant is assigned before the arrays are sized, the
        // arrays exist before initStrings fills them, and initStrings runs before linkedString0
        // and linkedString1 request text. Integer.reverse and Long.reverse reverse the bit order;
        // for example, Integer.reverse(2) is 0x40000000.
        zeroIndex = Integer.reverse(0);
        infoCount = Integer.reverse(Integer.MIN_VALUE);
        errorIndex = Integer.reverse(0);
        errorKey = Long.reverse(7278730294788734408L);
        keyMaskE = Integer.reverse(Integer.MIN_VALUE);
        keyMaskF = Long.reverse(-7853364453176132152L);
        keyMaskG = Long.reverse(-720575940379279360L);
        keyMaskH = Integer.reverse(1073741824);
        keyMaskI = Long.reverse(7278730294788734408L);
        // x >>> n | x << ~n + 1 rotates x right by n, because ~n + 1 equals -n. Java uses only the
        // low five bits of an int shift count, so n acts modulo 32. For example, rotating 8 right
        // by 35 gives 8 >>> 3 | 8 << 29, which is 1.
        keyMaskJ = 393216 >>> 177 | 393216 << ~177 + 1;
        keyMaskK = Long.reverse(-7853364453176132152L);
        keyMaskL = Long.reverse(-720575940379279360L);
        keyMaskM = Integer.reverse(536870912);
        keyMaskN = Long.reverse(-7853364453176132152L);
        keyMaskO = Long.reverse(-720575940379279360L);
        keyMaskP = (320 >>> 38 | 320 << ~38 + 1) & ~0;
        keyMaskQ = Long.reverse(-7853364453176132152L);
        keyMaskR = Long.reverse(-720575940379279360L);
        keyMaskS = (1536 >>> 168 | 1536 << ~168 + 1) & ~0;
        keyMaskT = Long.reverse(-7853364453176132152L);
        keyMaskU = Long.reverse(-720575940379279360L);
        keyMaskV = 20480 >>> 203 | 20480 << ~203 + 1;
        keyMaskW = 2621440 >>> 242 | 2621440 << ~242 + 1;
        keyMaskX = Long.reverse(8646911284551352320L);
        keyMaskY = Long.reverse(-6917529027641081856L);
        keyMaskZ = Integer.reverse(Integer.MIN_VALUE);
        keyMaskAA = (896 >>> 7 | 896 << ~7 + 1) & ~0;
        keyMaskAB = Long.reverse(-7853364453176132152L);
        keyMaskAC = Long.reverse(-720575940379279360L);
        // Writing -n is the same rotation as ~n + 1 in the lines above, since both are the two's
        // complement negation of n.
        keyMaskAD = (16384 >>> 171 | 16384 << -171) & ~0;
        keyMaskAE = Long.reverse(7278730294788734408L);
        keyMaskAF = 9216 >>> 10 | 9216 << -10;
        keyMaskAG = Long.reverse(7278730294788734408L);
        keyMaskAH = (160 >>> 196 | 160 << -196) & ~0;
        // Rotating -1, which has all bits set, by any distance gives -1. So the keyMaskAH &
        // keyMaskAI argument to linkedString15 equals keyMaskAH.
        keyMaskAI = -1 >>> 241 | -1 << ~241 + 1;
        keyMaskAJ = Long.reverse(7278730294788734408L);
        keyMaskAK = 720896 >>> 112 | 720896 << -112;
        keyMaskAL = Long.reverse(-7853364453176132152L);
        keyMaskAM = Long.reverse(-720575940379279360L);
        keyMaskAN = 3072 >>> 40 | 3072 << ~40 + 1;
        keyMaskAO = Long.reverse(-7853364453176132152L);
        keyMaskAP = Long.reverse(-720575940379279360L);
        // Rotating 0 gives 0, and & ~0 (all ones) changes nothing, so keyMaskAQ is 0 and the
        // direct-driver branch calls applyTimeout with false.
        keyMaskAQ = (0 >>> 244 | 0 << ~244 + 1) & ~0;
        keyMaskAR = Integer.reverse(-1342177280);
        keyMaskAS = Long.reverse(-7853364453176132152L);
        keyMaskAT = Long.reverse(-720575940379279360L);
        keyMaskAU = Integer.reverse(1879048192);
        keyMaskAV = Long.reverse(-7853364453176132152L);
        keyMaskAW = Long.reverse(-720575940379279360L);
        keyMaskAX = (15728640 >>> 148 | 15728640 << ~148 + 1) & ~0;
        keyMaskAY = Long.reverse(7278730294788734408L);
        keyMaskAZ = Integer.reverse(134217728);
        keyMaskBA = Long.reverse(-7853364453176132152L);
        keyMaskBB = Long.reverse(-720575940379279360L);
        keyMaskBC = Long.reverse(8646911284551352320L);
        keyMaskBD = (77824 >>> 172 | 77824 << -172) & ~0;
        keyMaskBE = Integer.reverse(-939524096);
        keyMaskBF = Integer.reverse(-2013265920);
        keyMaskBG = Long.reverse(-7853364453176132152L);
        keyMaskBH = Long.reverse(-720575940379279360L);
        keyMaskBI = (2304 >>> 231 | 2304 << ~231 + 1) & ~0;
        keyMaskBJ = Long.reverse(-7853364453176132152L);
        keyMaskBK = Long.reverse(-720575940379279360L);
        // a() indexes both arrays with the same index, so any index a caller passes must be valid
        // for both keyMaskBD and keyMaskBE.
        decryptedStrings = new String[keyMaskBD];
        encodedStrings = new String[keyMaskBE];
        AbstractDataSourceProvider.initStrings();
        try {
            // Loads a class whose name comes from linkedString0. If it is absent, class
            // initialization fails with a RuntimeException that wraps the ClassNotFoundException.
            Class.forName(linkedString0(keyMaskBF, keyMaskBG ^ keyMaskBH));
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(linkedString1(keyMaskBI, keyMaskBJ ^ keyMaskBK), e);
        }
    }

    /**
     * Uses cell 10. It supplies the second property key the constructor adds with putIfAbsent,
     * paired with linkedString10's value.
     */
    private static String linkedString9(int index, long key) {
        CallSite invokedynamic;
        CallSiteCache callSiteCache = CallSiteCache.cells.get(10);
        if (callSiteCache == null) {
            try {
                invokedynamic = (CallSite)CallSiteCache.site(AbstractDataSourceProvider.linkedHandle(), MethodHandles.lookup(), "", AbstractDataSourceProvider.stringType());
                callSiteCache = CallSiteCache.keep(10, invokedynamic, null);
            } catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            invokedynamic = (CallSite)callSiteCache.get();
            return (String)invokedynamic.getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Uses cell 8. It supplies the first property key the constructor adds with putIfAbsent,
     * paired with linkedString8's value.
     */
    private static String linkedString7(int index, long key) {
        CallSite invokedynamic;
        CallSiteCache callSiteCache = CallSiteCache.cells.get(8);
        if (callSiteCache == null) {
            try {
                invokedynamic = (CallSite)CallSiteCache.site(AbstractDataSourceProvider.linkedHandle(), MethodHandles.lookup(), "", AbstractDataSourceProvider.stringType());
                callSiteCache = CallSiteCache.keep(8, invokedynamic, null);
            } catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            invokedynamic = (CallSite)callSiteCache.get();
            return (String)invokedynamic.getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Uses cell 12. It supplies the suffix appended to the lowercased bridge label to form the
     * Hikari pool name.
     */
    private static String linkedString11(int index, long key) {
        CallSite invokedynamic;
        CallSiteCache callSiteCache = CallSiteCache.cells.get(12);
        if (callSiteCache == null) {
            try {
                invokedynamic = (CallSite)CallSiteCache.site(AbstractDataSourceProvider.linkedHandle(), MethodHandles.lookup(), "", AbstractDataSourceProvider.stringType());
                callSiteCache = CallSiteCache.keep(12, invokedynamic, null);
            } catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            invokedynamic = (CallSite)callSiteCache.get();
            return (String)invokedynamic.getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Uses cell 18. It supplies the property key under which the direct-driver branch stores
     * connectionConfig.getPassword().
     */
    private static String linkedString17(int index, long key) {
        CallSite invokedynamic;
        CallSiteCache callSiteCache = CallSiteCache.cells.get(18);
        if (callSiteCache == null) {
            try {
                invokedynamic = (CallSite)CallSiteCache.site(AbstractDataSourceProvider.linkedHandle(), MethodHandles.lookup(), "", AbstractDataSourceProvider.stringType());
                callSiteCache = CallSiteCache.keep(18, invokedynamic, null);
            } catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(18, null, error);
            }
        }
        try {
            invokedynamic = (CallSite)callSiteCache.get();
            return (String)invokedynamic.getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Builds the call site for each linkedString helper. It finds a static method of this class by
     * name and by a descriptor that StringDecoder7 produces and that is resolved with this class's
     * loader. The method is adapted with asType to the requested type and returned inside a
     * MutableCallSite. Any failure becomes a RuntimeException whose message includes the requested
     * name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(AbstractDataSourceProvider.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte)105, 70), AbstractDataSourceProvider.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte)105, 67) + name + StringDecoder7.C("", (byte)105, 67) + type.toString(), e);
        }
    }

    /**
     * Uses cell 6. It supplies the opening text of the message thrown when the permission check
     * refuses the storage mode, and is called with errorIndex and errorKey.
     */
    private static String linkedString5(int index, long key) {
        CallSite invokedynamic;
        CallSiteCache callSiteCache = CallSiteCache.cells.get(6);
        if (callSiteCache == null) {
            try {
                invokedynamic = (CallSite)CallSiteCache.site(AbstractDataSourceProvider.linkedHandle(), MethodHandles.lookup(), "", AbstractDataSourceProvider.stringType());
                callSiteCache = CallSiteCache.keep(6, invokedynamic, null);
            } catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            invokedynamic = (CallSite)callSiteCache.get();
            return (String)invokedynamic.getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Uses cell 7. It supplies the text after storageMode.getName() in that same refusal message.
     */
    private static String linkedString6(int index, long key) {
        CallSite invokedynamic;
        CallSiteCache callSiteCache = CallSiteCache.cells.get(7);
        if (callSiteCache == null) {
            try {
                invokedynamic = (CallSite)CallSiteCache.site(AbstractDataSourceProvider.linkedHandle(), MethodHandles.lookup(), "", AbstractDataSourceProvider.stringType());
                callSiteCache = CallSiteCache.keep(7, invokedynamic, null);
            } catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            invokedynamic = (CallSite)callSiteCache.get();
            return (String)invokedynamic.getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Holds, for one cell of the shared 20-slot array, either a resolved value or the LinkageError
     * that resolution threw. The first stored outcome is kept and replayed on every later call.
     * Cell 0 and cells 2 to 19 hold the call sites of linkedString0 and linkedString1 to
     * linkedString18, and cell 1 holds the bootstrap handle.
     */
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray(20);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs the new entry only if the cell is still empty. The get that
         * follows returns whatever entry is in the cell, so a thread that loses a race discards
         * what it built and uses the winner's entry.
         */
        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        /**
         * Throws the stored LinkageError instead of returning a value, so a failed resolution
         * fails the same way on every call.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Invokes the bootstrap and requires the result to be a CallSite whose target type equals
         * arguments[2], the requested MethodType. Errors pass through unchanged. Any other
         * Throwable, including the ClassCastException and WrongMethodTypeException thrown here, is
         * wrapped in BootstrapMethodError, which is a LinkageError, so the callers' catch blocks
         * cache it.
         */
        static Object site(MethodHandle bootstrap, Object ... arguments) {
            Object made;
            try {
                made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
            return made;
        }

        /**
         * Requires a bootstrap with at least two parameters and Lookup first, then invokes it. The
         * result is passed through an identity handle for the class in arguments[2], which
         * converts it to that type, unboxing if the type is primitive. Failures are wrapped the
         * same way as in site.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object result = bootstrap.invokeWithArguments(arguments);
                return MethodHandles.identity((Class)arguments[2]).invoke(result);
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective lookup failure to the matching LinkageError. An existing LinkageError
         * cause is returned as is. Otherwise IllegalAccessException becomes IllegalAccessError,
         * NoSuchMethodException becomes NoSuchMethodError, NoSuchFieldException becomes
         * NoSuchFieldError, and anything else becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveOperationException.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // The new error's cause is the original exception's own cause if it has one, or
            // otherwise the exception itself, so the underlying failure stays visible.
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        /**
         * The same unchecked rethrow as rethrow: erasure makes the cast do nothing, so checked
         * exceptions from invokeExact leave the linkedString helpers without being declared or
         * wrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Uses cell 11. It supplies the value stored under linkedString9's key when that key is
     * absent.
     */
    private static String linkedString10(int index, long key) {
        CallSite invokedynamic;
        CallSiteCache callSiteCache = CallSiteCache.cells.get(11);
        if (callSiteCache == null) {
            try {
                invokedynamic = (CallSite)CallSiteCache.site(AbstractDataSourceProvider.linkedHandle(), MethodHandles.lookup(), "", AbstractDataSourceProvider.stringType());
                callSiteCache = CallSiteCache.keep(11, invokedynamic, null);
            } catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            invokedynamic = (CallSite)callSiteCache.get();
            return (String)invokedynamic.getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Uses cell 5. It supplies the property key that applyTimeout fills when enabled.
     */
    private static String linkedString4(int index, long key) {
        CallSite invokedynamic;
        CallSiteCache callSiteCache = CallSiteCache.cells.get(5);
        if (callSiteCache == null) {
            try {
                invokedynamic = (CallSite)CallSiteCache.site(AbstractDataSourceProvider.linkedHandle(), MethodHandles.lookup(), "", AbstractDataSourceProvider.stringType());
                callSiteCache = CallSiteCache.keep(5, invokedynamic, null);
            } catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            invokedynamic = (CallSite)callSiteCache.get();
            return (String)invokedynamic.getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Caches in cell 1 the handle that site invokes for every linkedString call site; its type
     * comes from bootstrapType. A failed lookup is converted by failure, stored, and rethrown by
     * get on each later call.
     */
    private static MethodHandle linkedHandle() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(1);
        if (callSiteCache == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodHandle methodHandle = lookup.findStatic(AbstractDataSourceProvider.class, "", AbstractDataSourceProvider.bootstrapType());
                callSiteCache = CallSiteCache.keep(1, methodHandle, null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                callSiteCache = CallSiteCache.keep(1, null, CallSiteCache.failure(reflectiveOperationException));
            } catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle)callSiteCache.get();
    }

    /**
     * The type is (int, long) returning String. It is the exact type each linkedString helper uses
     * with invokeExact and the type site checks new call sites against.
     */
    private static MethodType stringType() {
        Class<?>[] arrclass = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, arrclass);
    }

    /**
     * Uses cell 14. It supplies the text between the driver class name and the class loader's name
     * in the not-found message.
     */
    private static String linkedString13(int index, long key) {
        CallSite invokedynamic;
        CallSiteCache callSiteCache = CallSiteCache.cells.get(14);
        if (callSiteCache == null) {
            try {
                invokedynamic = (CallSite)CallSiteCache.site(AbstractDataSourceProvider.linkedHandle(), MethodHandles.lookup(), "", AbstractDataSourceProvider.stringType());
                callSiteCache = CallSiteCache.keep(14, invokedynamic, null);
            } catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(14, null, error);
            }
        }
        try {
            invokedynamic = (CallSite)callSiteCache.get();
            return (String)invokedynamic.getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Uses cell 4. It supplies the closing text of loadDriver's failure message, after the
     * configuration name.
     */
    private static String linkedString3(int index, long key) {
        CallSite invokedynamic;
        CallSiteCache callSiteCache = CallSiteCache.cells.get(4);
        if (callSiteCache == null) {
            try {
                invokedynamic = (CallSite)CallSiteCache.site(AbstractDataSourceProvider.linkedHandle(), MethodHandles.lookup(), "", AbstractDataSourceProvider.stringType());
                callSiteCache = CallSiteCache.keep(4, invokedynamic, null);
            } catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            invokedynamic = (CallSite)callSiteCache.get();
            return (String)invokedynamic.getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

}
