/*
 * Provides a SqlDatabase whose work is done by one delegate, built in the constructor and never
 * replaced. The constructor either sets up a Hikari pool wrapped in a ConnectionWrapper, or loads
 * the subclass's JDBC driver and wraps it in a DriverConnectionProvider. It then forwards close,
 * releaseConnection, getStatementProvider and getConnection to that delegate. Subclasses supply
 * the driver class name, the URL and extra pool settings. Messages and property keys come from
 * decodeSiteN helpers: each links a call site once, keeps it in a CallSiteLinkage cell, and calls
 * method a, which decrypts one Base64 entry of encryptedStrings and caches it in decryptCache.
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

public abstract class DatabaseSourceBase implements SqlDatabase {
	/**
	 * Length of the FileNameProvider array that the constructor passes to config.isValid; it must
	 * be greater than providerIndex or the store into the array throws.
	 */
	private static int providerArraySize = Integer.reverse(Integer.MIN_VALUE);
	/**
	 * Slot in that array that receives the auth mode's provider; every other slot stays null.
	 */
	private static int providerIndex = Integer.reverse(0);
	/**
	 * Each siteN index selects the same slot in encryptedStrings and decryptCache, so it must be
	 * below both array sizes. The KeyA and KeyB pairs are XORed together where they are passed,
	 * and a() mixes the result again before building the key.
	 */
	private static int site2Index = Integer.reverse(0);
	private static long site2KeyA;
	private static long site2KeyB;
	private static int site3Index;
	private static long site3Key;
	private static int site4Index;
	private static long site4KeyA;
	private static long site4KeyB;
	private static int site5Index;
	private static long site5Key;
	private static int site6Index;
	private static long site6KeyA;
	private static long site6KeyB;
	private static int site7Index;
	private static long site7Key;
	private static int site8Index;
	/**
	 * ANDed with site8Index at the call site before the index reaches decodeSite8; the other Mask
	 * fields are used the same way with their own index.
	 */
	private static int site8Mask;
	private static long site8Key;
	/**
	 * Fixed pool sizes, applied after configure() runs, so a subclass cannot set them there; only
	 * the customizer, which runs later, can change them.
	 */
	private static int maxPoolSize;
	private static int minIdle;
	/**
	 * Given in minutes and converted to milliseconds with TimeUnit before it reaches HikariConfig.
	 */
	private static long maxLifetimeMinutes;
	/**
	 * Given in seconds and converted to milliseconds before it reaches setConnectionTimeout.
	 */
	private static long connectionTimeoutSeconds;
	/**
	 * Any nonzero value makes the pool branch add the timeout property; zero leaves the properties
	 * as they are.
	 */
	private static int poolTimeoutFlag;
	private static int site9Index;
	private static long site9KeyA;
	private static long site9KeyB;
	private static int site10Index;
	private static long site10Key;
	private static int site11Index;
	private static long site11KeyA;
	private static long site11KeyB;
	private static int site12Index;
	private static long site12KeyA;
	private static long site12KeyB;
	private static int site13Index;
	private static int site13Mask;
	private static long site13Key;
	private static int site14Index;
	private static long site14KeyA;
	private static long site14KeyB;
	/**
	 * Same role as poolTimeoutFlag, but read only by the direct-driver branch.
	 */
	private static int driverTimeoutFlag;
	private static int site15Index;
	private static long site15Key;
	private static int site16Index;
	private static int site16Mask;
	private static long site16Key;
	private static int site17Index;
	private static long site17KeyA;
	private static long site17KeyB;
	private static int site18Index;
	private static long site18Key;
	/**
	 * Timeout in seconds that addTimeoutProperty stores as a millisecond string.
	 */
	private static long timeoutSeconds;
	/**
	 * Both sizes are computed by the same expression, so both arrays have the same length, which
	 * a() relies on because it indexes both with one index.
	 */
	private static int decryptCacheSize;
	private static int encryptedStringsSize;
	private static int site0Index;
	private static int site0Mask;
	private static long site0Key;
	private static int site1Index;
	private static int site1Mask;
	private static long site1Key;
	/**
	 * Set by loadEncryptedStrings and then XORed with a constant to give the 64-bit value the key
	 * bytes are cut from.
	 */
	private static long cipherSeed;
	/**
	 * Assigned exactly once, by whichever constructor branch runs; each forwarding method depends
	 * on it.
	 */
	private final SqlDatabase delegate;

	/**
	 * Walks every driver DriverManager reports and deregisters those whose runtime class name
	 * equals getDriverClassName(). The comparison is exact, so the name must be the fully
	 * qualified binary name. The constructor calls this last, after the delegate already holds its
	 * pool or driver.
	 */
	protected void deregisterDrivers() {
		Enumeration<Driver> drivers = DriverManager.getDrivers();
		while (drivers.hasMoreElements()) {
			Driver driver = drivers.nextElement();
			if (driver.getClass().getName().equals(getDriverClassName())) {
				try {
					// A failing deregistration is ignored so that the remaining matching drivers
					// are still tried.
					DriverManager.deregisterDriver(driver);
				} catch (SQLException ignored) {}
			}
		}
	}

	/**
	 * Closing does nothing here beyond the delegate; the driver cleanup already happened at
	 * construction.
	 */
	@Override
	public void close() throws SQLException {
		delegate.close();
	}

	/**
	 * The connection goes back to the same delegate that handed it out, whether pool or driver.
	 */
	@Override
	public void releaseConnection(Connection connection) throws SQLException {
		delegate.releaseConnection(connection);
	}

	/**
	 * Returns the delegate's provider, which is built from the auth mode passed to the
	 * constructor.
	 */
	@Override
	public AuthMode3 getStatementProvider() {
		return delegate.getStatementProvider();
	}

	/**
	 * Each call asks the delegate; with the pool this can wait up to the configured connection
	 * timeout, with the driver it opens a connection.
	 */
	@Override
	public Connection getConnection() throws SQLException {
		return delegate.getConnection();
	}

	/**
	 * Plain-text results by index; a null slot means that entry has not been decrypted yet. Access
	 * is not synchronized, so concurrent first calls may each decrypt and store the same entry.
	 */
	private static String[] decryptCache;

	/**
	 * Base64 ciphertext by index, written by loadEncryptedStrings and read only by a().
	 */
	private static String[] encryptedStrings;

	static {
		// Every index and key field is assigned before the arrays are created and filled, because
		// the decode call at the end of this block reads them.
		site2KeyA = Long.reverse(-1397665971048841901L);
		site2KeyB = Long.reverse(-5332261958806667264L);
		site3Index = 1048576 >>> 180 | 1048576 << -180;
		site3Key = Long.reverse(6528669373123231059L);
		site4Index = 131072 >>> 176 | 131072 << -176;
		site4KeyA = Long.reverse(-1397665971048841901L);
		site4KeyB = Long.reverse(-5332261958806667264L);
		site5Index = (384 >>> 7 | 384 << ~7 + 1) & ~0;
		site5Key = Long.reverse(6528669373123231059L);
		site6Index = Integer.reverse(536870912);
		site6KeyA = Long.reverse(-1397665971048841901L);
		site6KeyB = Long.reverse(-5332261958806667264L);
		site7Index = -1610612736 >>> 221 | -1610612736 << ~221 + 1;
		site7Key = Long.reverse(6528669373123231059L);
		site8Index = (3 >>> 127 | 3 << -127) & ~0;
		site8Mask = -1 >>> 4 | -1 << ~4 + 1;
		site8Key = Long.reverse(6528669373123231059L);
		maxPoolSize = (20 >>> 33 | 20 << -33) & ~0;
		minIdle = 320 >>> 133 | 320 << ~133 + 1;
		maxLifetimeMinutes = Long.reverse(8646911284551352320L);
		connectionTimeoutSeconds = Long.reverse(-6917529027641081856L);
		poolTimeoutFlag = (524288 >>> 51 | 524288 << ~51 + 1) & ~0;
		site9Index = Integer.reverse(-536870912);
		site9KeyA = Long.reverse(-1397665971048841901L);
		site9KeyB = Long.reverse(-5332261958806667264L);
		site10Index = Integer.reverse(268435456);
		site10Key = Long.reverse(6528669373123231059L);
		site11Index = 37748736 >>> 54 | 37748736 << -54;
		site11KeyA = Long.reverse(-1397665971048841901L);
		site11KeyB = Long.reverse(-5332261958806667264L);
		site12Index = Integer.reverse(1342177280);
		site12KeyA = Long.reverse(-1397665971048841901L);
		site12KeyB = Long.reverse(-5332261958806667264L);
		site13Index = (5632 >>> 41 | 5632 << ~41 + 1) & ~0;
		site13Mask = -1 >>> 105 | -1 << ~105 + 1;
		site13Key = Long.reverse(6528669373123231059L);
		site14Index = Integer.reverse(805306368);
		site14KeyA = Long.reverse(-1397665971048841901L);
		site14KeyB = Long.reverse(-5332261958806667264L);
		driverTimeoutFlag = (0 >>> 74 | 0 << -74) & ~0;
		site15Index = -805306368 >>> 28 | -805306368 << -28;
		site15Key = Long.reverse(6528669373123231059L);
		site16Index = Integer.reverse(1879048192);
		site16Mask = Integer.reverse(-1);
		site16Key = Long.reverse(6528669373123231059L);
		site17Index = Integer.reverse(-268435456);
		site17KeyA = Long.reverse(-1397665971048841901L);
		site17KeyB = Long.reverse(-5332261958806667264L);
		site18Index = 524288 >>> 47 | 524288 << -47;
		site18Key = Long.reverse(6528669373123231059L);
		timeoutSeconds = Long.reverse(8646911284551352320L);
		decryptCacheSize = Integer.reverse(-939524096);
		encryptedStringsSize = Integer.reverse(-939524096);
		site0Index = Integer.reverse(-2013265920);
		site0Mask = Integer.reverse(-1);
		site0Key = Long.reverse(6528669373123231059L);
		site1Index = 294912 >>> 14 | 294912 << ~14 + 1;
		site1Mask = Integer.reverse(-1);
		site1Key = Long.reverse(6528669373123231059L);
		// Both arrays must exist before loadEncryptedStrings writes entries and before any decode
		// call reads them.
		decryptCache = new String[decryptCacheSize];
		encryptedStrings = new String[encryptedStringsSize];
		loadEncryptedStrings();
		try {
			// Loads and initializes a class whose name is itself decoded. Because this runs in the
			// static initializer, the RuntimeException below surfaces as
			// ExceptionInInitializerError, and later uses of the class fail with
			// NoClassDefFoundError.
			Class.forName(decodeSite0(site0Index & site0Mask, site0Key));
		} catch (ClassNotFoundException e) {
			// The ClassNotFoundException is kept as the cause so the missing name stays visible in
			// the stack trace.
			throw new RuntimeException(decodeSite1(site1Index & site1Mask, site1Key), e);
		}
	}

	// Fills the table of encrypted strings that the decode sites read from
	private static void loadEncryptedStrings() {
		// Any failure, checked or not, is passed on unchanged through rethrow, which makes class
		// initialization fail.
		try {
			cipherSeed = -3837384528964462281L;
			// Derives the 64-bit key source by XOR with a fixed constant; a() derives its keys the
			// same way from its own argument.
			long seed = cipherSeed ^ 0x1ef0e58c7ba22a3fL;
			Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			// Splits the 64-bit value into eight bytes, most significant first. For example,
			// 0x0102030405060708 yields bytes 01, 02, 03 … 08. Shifting left by i*8 and then right
			// by 56 isolates byte i.
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (int) (seed >>> 56);
			for (int i = 1; i < 8; i++) {
				keyBytes[i] = (byte) (int) (seed << i * 8 >>> 56);
			}
			// Mode 2 is Cipher.DECRYPT_MODE; the key comes from a DESKeySpec over the eight bytes,
			// with an eight-byte IV.
			cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			// The loop hands each round number to the switch, and each case writes its own set of
			// slots.
			int rounds = 1;
			for (int round = 0; round < rounds; round++) {
				switch (round) {
					case 0:
						// Case 0 writes slots 0 through 18, so encryptedStringsSize must be at
						// least 19 or the stores throw ArrayIndexOutOfBoundsException.
						encryptedStrings[0] = StringDecoder7.E("", (byte) 117, 69);
						encryptedStrings[1] = StringDecoder7.B("", (byte) 117, 66);
						encryptedStrings[2] = StringDecoder7.D("", (byte) 117, 68);
						encryptedStrings[3] = StringDecoder7.B("", (byte) 117, 66);
						encryptedStrings[4] = StringDecoder7.E("", (byte) 117, 69);
						encryptedStrings[5] = StringDecoder7.A("", (byte) 117, 65);
						encryptedStrings[6] = StringDecoder7.C("", (byte) 117, 67);
						encryptedStrings[7] = StringDecoder7.D("", (byte) 117, 68);
						encryptedStrings[8] = StringDecoder7.E("", (byte) 117, 69);
						encryptedStrings[9] = StringDecoder7.A("", (byte) 117, 65);
						encryptedStrings[10] = StringDecoder7.B("", (byte) 117, 66);
						encryptedStrings[11] = StringDecoder7.C("", (byte) 117, 67);
						encryptedStrings[12] = StringDecoder7.E("", (byte) 117, 69);
						encryptedStrings[13] = StringDecoder7.B("", (byte) 117, 66);
						encryptedStrings[14] = StringDecoder7.C("", (byte) 117, 67);
						encryptedStrings[15] = StringDecoder7.D("", (byte) 117, 68);
						encryptedStrings[16] = StringDecoder7.A("", (byte) 117, 65);
						encryptedStrings[17] = StringDecoder7.E("", (byte) 117, 69);
						encryptedStrings[18] = StringDecoder7.F("", (byte) 117, 70);
						break;
					case 1:
						encryptedStrings[0] = StringDecoder7.F("", (byte) 117, 70);
						encryptedStrings[1] = StringDecoder7.D("", (byte) 117, 68);
						encryptedStrings[2] = StringDecoder7.E("", (byte) 117, 69);
						encryptedStrings[3] = StringDecoder7.B("", (byte) 117, 66);
						encryptedStrings[4] = StringDecoder7.C("", (byte) 117, 67);
						encryptedStrings[5] = StringDecoder7.D("", (byte) 117, 68);
						encryptedStrings[6] = StringDecoder7.B("", (byte) 117, 66);
						encryptedStrings[7] = StringDecoder7.D("", (byte) 117, 68);
						encryptedStrings[8] = StringDecoder7.B("", (byte) 117, 66);
						encryptedStrings[9] = StringDecoder7.F("", (byte) 117, 70);
						encryptedStrings[10] = StringDecoder7.B("", (byte) 117, 66);
						encryptedStrings[11] = StringDecoder7.A("", (byte) 117, 65);
						encryptedStrings[12] = StringDecoder7.B("", (byte) 117, 66);
						encryptedStrings[13] = StringDecoder7.D("", (byte) 117, 68);
						encryptedStrings[14] = StringDecoder7.D("", (byte) 117, 68);
						encryptedStrings[15] = StringDecoder7.E("", (byte) 117, 69);
						encryptedStrings[16] = StringDecoder7.F("", (byte) 117, 70);
						encryptedStrings[17] = StringDecoder7.C("", (byte) 117, 67);
						encryptedStrings[18] = StringDecoder7.F("", (byte) 117, 70);
						break;
					case 2:
						encryptedStrings[0] = StringDecoder7.F("", (byte) 117, 70);
						break;
					case 4:
						encryptedStrings[0] = StringDecoder7.E("", (byte) 117, 69);
						break;
					default:
						break;
				}
			}
		} catch (Throwable thrown) {
			// The throw keyword lets the compiler treat this as the end of the block; the
			// Throwable itself leaves rethrow unwrapped.
			throw rethrow(thrown);
		}
	}

	/**
	 * Validates the auth mode against the plugin config, fills default connection properties, and
	 * then builds exactly one delegate according to kind. The helpers deregisterDrivers,
	 * configure, getDriverClassName and buildUrl are called on the subclass while its own
	 * constructor has not yet run, so their overrides must not rely on subclass fields.
	 */
	protected DatabaseSourceBase(AuthMode3 authMode, DelegatingPlugin<?> plugin, EndpointConfig factory, @Nullable Consumer<HikariConfig> customizer, BootstrapKind kind) {
		PluginContext2 config = plugin.getConfig();
		// The provider array is created fresh on each call; only providerIndex is filled before
		// isValid checks it.
		FileNameProvider[] extra = new FileNameProvider[providerArraySize];
		extra[providerIndex] = authMode.getProvider();
		if (!config.isValid(extra)) {
			// The message is two decoded fragments placed around the auth mode's name.
			throw new RuntimeException(decodeSite2(site2Index, site2KeyA ^ site2KeyB) + authMode.getName() + decodeSite3(site3Index, site3Key));
		}
		// The properties are changed in place. Because every addition below uses putIfAbsent,
		// values the factory already holds take priority over these defaults.
		Properties properties = factory.getProperties();
		properties.putIfAbsent(decodeSite4(site4Index, site4KeyA ^ site4KeyB), decodeSite5(site5Index, site5Key));
		properties.putIfAbsent(decodeSite6(site6Index, site6KeyA ^ site6KeyB), decodeSite7(site7Index, site7Key));
		HikariConfig hikariConfig;
		// ordinal 0 builds a Hikari pool, ordinal 1 connects through the JDBC driver directly
		switch (kind.ordinal()) {
			case 0:
				hikariConfig = new HikariConfig();
				hikariConfig.setPoolName(plugin.getVersionName().toLowerCase(Locale.ENGLISH) + decodeSite8(site8Index & site8Mask, site8Key));
				// The subclass's settings are applied before the fixed sizes and timeouts that
				// follow, so those four settings always end with this class's values unless the
				// customizer changes them.
				configure(hikariConfig, factory);
				hikariConfig.setMaximumPoolSize(maxPoolSize);
				hikariConfig.setMinimumIdle(minIdle);
				// TimeUnit conversion: a value of 30 minutes would become 1800000 milliseconds.
				hikariConfig.setMaxLifetime(TimeUnit.MINUTES.toMillis(maxLifetimeMinutes));
				hikariConfig.setConnectionTimeout(TimeUnit.SECONDS.toMillis(connectionTimeoutSeconds));
				// Added before setDataSourceProperties so that the timeout entry is part of the
				// properties handed to Hikari.
				addTimeoutProperty(properties, poolTimeoutFlag != 0);
				hikariConfig.setDataSourceProperties(properties);
				// A null customizer is allowed; when present it runs last and can override any
				// setting above.
				if (customizer != null) {
					customizer.accept(hikariConfig);
				}
				// The pool is created from the finished config, so changes made to hikariConfig
				// after this line are not part of the construction shown here.
				ConnectionPool pool = new ConnectionPool(hikariConfig);
				delegate = new ConnectionWrapper(authMode, pool);
				break;
			case 1:
				// Uses the class loader of the runtime subclass, which is where the concrete
				// driver is expected to be found.
				ClassLoader classLoader = getClass().getClassLoader();
				Driver driver;
				try {
					//noinspection deprecation
					driver = (Driver) classLoader.loadClass(getDriverClassName()).newInstance();
				} catch (ClassNotFoundException e) {
					// The message names the driver class and the loader's class. The
					// ClassNotFoundException is not attached as a cause.
					throw new RuntimeException(decodeSite9(site9Index, site9KeyA ^ site9KeyB) + getDriverClassName() + decodeSite10(site10Index, site10Key) + classLoader.getClass().getCanonicalName());
				} catch (InstantiationException | IllegalAccessException e) {
					// Instantiation and access failures keep the original exception as the cause.
					throw new RuntimeException(decodeSite11(site11Index, site11KeyA ^ site11KeyB) + getDriverClassName() + decodeSite12(site12Index, site12KeyA ^ site12KeyB), e);
				}
				// Both entries are added only if absent, so properties supplied by the factory
				// win.
				properties.putIfAbsent(decodeSite13(site13Index & site13Mask, site13Key), factory.getUser());
				properties.putIfAbsent(decodeSite14(site14Index, site14KeyA ^ site14KeyB), factory.getPath());
				// Reads the direct-driver flag, independent of the pool flag.
				addTimeoutProperty(properties, driverTimeoutFlag != 0);
				// Class.forName here resolves through the class loader of this base class, which
				// can differ from the subclass loader used above.
				checkDriverClass(factory);
				// The URL is built only on this branch; the pool branch leaves URL handling to
				// configure().
				String url = buildUrl(factory);
				delegate = new DriverConnectionProvider(authMode, driver, url, properties);
				break;
			default:
				// Any kind whose ordinal is not 0 or 1 fails here, and the delegate stays
				// unassigned.
				throw new UnsupportedOperationException(decodeSite15(site15Index, site15Key) + kind);
		}
		// Runs on both branches once the delegate is assigned.
		deregisterDrivers();
	}

	/**
	 * Called only on the pool branch, before the fixed pool sizes and timeouts are applied.
	 */
	protected abstract void configure(HikariConfig hikariConfig, EndpointConfig factory);

	/**
	 * Used to load the driver, to check that it exists and to match drivers for deregistration, so
	 * it must return the same name on every call.
	 */
	protected abstract String getDriverClassName();

	/**
	 * Called only on the direct-driver branch; its result is passed unchanged to
	 * DriverConnectionProvider.
	 */
	protected abstract String buildUrl(EndpointConfig factory);

	/**
	 * Throws a RuntimeException with the ClassNotFoundException as its cause when the class cannot
	 * be resolved; the message includes the statement provider's name. Subclasses may override it
	 * to check something else.
	 */
	protected void checkDriverClass(EndpointConfig factoryBase) {
		try {
			Class.forName(getDriverClassName());
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(decodeSite16(site16Index & site16Mask, site16Key) + getStatementProvider().getName() + decodeSite17(site17Index, site17KeyA ^ site17KeyB), e);
		}
	}

	/**
	 * When the flag is true, stores timeoutSeconds as milliseconds under a decoded key; for
	 * example, 10 seconds is stored as the text "10000". An existing entry for that key is never
	 * replaced.
	 */
	protected void addTimeoutProperty(Properties properties, boolean hikari) {
		if (hikari) {
			properties.putIfAbsent(decodeSite18(site18Index, site18Key), String.valueOf(TimeUnit.SECONDS.toMillis(timeoutSeconds)));
		}
	}

    /**
     * Standard invokedynamic bootstrap shape. It looks up the static decrypt method, adapts it
     * with asType to the requested type, and wraps it in a MutableCallSite. Any lookup or
     * adaptation failure becomes a RuntimeException whose message includes the requested name and
     * type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(DatabaseSourceBase.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 84, 66),
                            DatabaseSourceBase.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 84, 69) + name
                    + StringDecoder7.A("", (byte) 84, 65) + type.toString(), e);
        }
    }

    // Decrypts and caches the string at the given index; the bootstrap method finds it by the name "a"
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key argument is XORed with two constants before its bytes are used, so the value
        // passed by a decodeSite call is not the key itself.
        long desKey = key ^ 0x6dL ^ 0x1ef0e58c7ba22a3fL;
        // Decryption and Cipher setup happen only on the first request for an index; later calls
        // return the cached text.
        if (decryptCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // The failure to obtain the Cipher or key factory is reported without attaching
                // the original exception.
                throw new RuntimeException(StringDecoder7.C("", (byte) 125, 67));
            }
            // Same most-significant-first byte order as in loadEncryptedStrings.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (desKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (desKey << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored entry, decrypts it, and reads the bytes as UTF-8. Padding
            // or block-size errors propagate as the checked exceptions this method declares.
            decryptCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptCache[index];
    }

    /**
     * At call sites T is inferred as RuntimeException, so checked throwables escape without being
     * declared. The RuntimeException return type only lets callers write throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Pattern shared by all decodeSiteN methods: look in the method's own cell; on the first call
     * link a call site through bootstrapHandle and keep it, or keep the LinkageError. Then invoke
     * the target with invokeExact. Cell 0 belongs to this method, which the static initializer
     * calls.
     */
    private static String decodeSite0(int index, long key) {
        DatabaseSourceBase.CallSiteLinkage linkage = (DatabaseSourceBase.CallSiteLinkage)DatabaseSourceBase.CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                // invokeExact later requires the target type to be exactly (int, long)String,
                // which decryptType supplies and site() checks.
                linkage = DatabaseSourceBase.CallSiteLinkage.keep(0, DatabaseSourceBase.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", DatabaseSourceBase.decryptType()), (LinkageError)null);
            } catch (LinkageError error) {
                // A failed link is stored too, so every later call rethrows the same error instead
                // of linking again.
                linkage = DatabaseSourceBase.CallSiteLinkage.keep(0, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Whatever the target throws, including the checked exceptions of a(), passes through
            // unchanged.
            throw DatabaseSourceBase.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 10; its result opens the message thrown when the driver class cannot be loaded.
     */
    private static String decodeSite9(int index, long key) {
        DatabaseSourceBase.CallSiteLinkage linkage = (DatabaseSourceBase.CallSiteLinkage)DatabaseSourceBase.CallSiteLinkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = DatabaseSourceBase.CallSiteLinkage.keep(10, DatabaseSourceBase.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", DatabaseSourceBase.decryptType()), (LinkageError)null);
            } catch (LinkageError error) {
                linkage = DatabaseSourceBase.CallSiteLinkage.keep(10, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw DatabaseSourceBase.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the handle that every decodeSite call passes to site(). It is looked up as a
     * static method of this class with bootstrapType's signature.
     */
    private static MethodHandle bootstrapHandle() {
        DatabaseSourceBase.CallSiteLinkage linkage = (DatabaseSourceBase.CallSiteLinkage)DatabaseSourceBase.CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = DatabaseSourceBase.CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(DatabaseSourceBase.class, "", bootstrapType()), (LinkageError)null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into the matching LinkageError so that the error
                // can be stored and rethrown by get().
                linkage = DatabaseSourceBase.CallSiteLinkage.keep(1, (Object)null, DatabaseSourceBase.CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linkage = DatabaseSourceBase.CallSiteLinkage.keep(1, (Object)null, error);
            }
        }

        // get() throws the stored error when the lookup failed, so every caller sees the same
        // failure.
        return (MethodHandle)linkage.get();
    }

    /**
     * (Lookup, String, MethodType)Object, the same shape as bootstrap's parameters and return
     * type.
     */
    private static MethodType bootstrapType() {
        Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long)String, the signature of a() and the type each linked call site is checked
     * against.
     */
    private static MethodType decryptType() {
        Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2; supplies the message for the exception thrown when the class lookup in the static
     * initializer fails.
     */
    private static String decodeSite1(int index, long key) {
        DatabaseSourceBase.CallSiteLinkage linkage = (DatabaseSourceBase.CallSiteLinkage)DatabaseSourceBase.CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = DatabaseSourceBase.CallSiteLinkage.keep(2, DatabaseSourceBase.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", DatabaseSourceBase.decryptType()), (LinkageError)null);
            } catch (LinkageError error) {
                linkage = DatabaseSourceBase.CallSiteLinkage.keep(2, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw DatabaseSourceBase.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 3; supplies the text placed before the auth mode name in the constructor's validation
     * error.
     */
    private static String decodeSite2(int index, long key) {
        DatabaseSourceBase.CallSiteLinkage linkage = (DatabaseSourceBase.CallSiteLinkage) DatabaseSourceBase.CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                MethodHandle boot = bootstrapHandle();
                MethodType decryptType = decryptType();
                linkage = DatabaseSourceBase.CallSiteLinkage.keep(3, DatabaseSourceBase.CallSiteLinkage.site(boot, MethodHandles.lookup(), "", decryptType), null);
            } catch (LinkageError error) {
                linkage = DatabaseSourceBase.CallSiteLinkage.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw DatabaseSourceBase.CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 4; supplies the text placed after the auth mode name in that same error.
     */
    private static String decodeSite3(int index, long key) {
        DatabaseSourceBase.CallSiteLinkage linkage = (DatabaseSourceBase.CallSiteLinkage)DatabaseSourceBase.CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = DatabaseSourceBase.CallSiteLinkage.keep(4, DatabaseSourceBase.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", DatabaseSourceBase.decryptType()), (LinkageError)null);
            } catch (LinkageError error) {
                linkage = DatabaseSourceBase.CallSiteLinkage.keep(4, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw DatabaseSourceBase.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 5; supplies the key of the first default property.
     */
    private static String decodeSite4(int index, long key) {
        DatabaseSourceBase.CallSiteLinkage linkage = (DatabaseSourceBase.CallSiteLinkage)DatabaseSourceBase.CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = DatabaseSourceBase.CallSiteLinkage.keep(5, DatabaseSourceBase.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", DatabaseSourceBase.decryptType()), (LinkageError)null);
            } catch (LinkageError error) {
                linkage = DatabaseSourceBase.CallSiteLinkage.keep(5, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw DatabaseSourceBase.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 6; supplies the value stored under that first key if it is absent.
     */
    private static String decodeSite5(int index, long key) {
        DatabaseSourceBase.CallSiteLinkage linkage = (DatabaseSourceBase.CallSiteLinkage)DatabaseSourceBase.CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = DatabaseSourceBase.CallSiteLinkage.keep(6, DatabaseSourceBase.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", DatabaseSourceBase.decryptType()), (LinkageError)null);
            } catch (LinkageError error) {
                linkage = DatabaseSourceBase.CallSiteLinkage.keep(6, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw DatabaseSourceBase.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 7; supplies the key of the second default property.
     */
    private static String decodeSite6(int index, long key) {
        DatabaseSourceBase.CallSiteLinkage linkage = (DatabaseSourceBase.CallSiteLinkage)DatabaseSourceBase.CallSiteLinkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = DatabaseSourceBase.CallSiteLinkage.keep(7, DatabaseSourceBase.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", DatabaseSourceBase.decryptType()), (LinkageError)null);
            } catch (LinkageError error) {
                linkage = DatabaseSourceBase.CallSiteLinkage.keep(7, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw DatabaseSourceBase.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 8; supplies the value for the second default property.
     */
    private static String decodeSite7(int index, long key) {
        DatabaseSourceBase.CallSiteLinkage linkage = (DatabaseSourceBase.CallSiteLinkage)DatabaseSourceBase.CallSiteLinkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = DatabaseSourceBase.CallSiteLinkage.keep(8, DatabaseSourceBase.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", DatabaseSourceBase.decryptType()), (LinkageError)null);
            } catch (LinkageError error) {
                linkage = DatabaseSourceBase.CallSiteLinkage.keep(8, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw DatabaseSourceBase.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 9; supplies the suffix appended to the lowercased pool name.
     */
    private static String decodeSite8(int index, long key) {
        DatabaseSourceBase.CallSiteLinkage linkage = (DatabaseSourceBase.CallSiteLinkage)DatabaseSourceBase.CallSiteLinkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = DatabaseSourceBase.CallSiteLinkage.keep(9, DatabaseSourceBase.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", DatabaseSourceBase.decryptType()), (LinkageError)null);
            } catch (LinkageError error) {
                linkage = DatabaseSourceBase.CallSiteLinkage.keep(9, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw DatabaseSourceBase.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 11; supplies the text between the driver name and the class loader name when loading
     * fails.
     */
    private static String decodeSite10(int index, long key) {
        DatabaseSourceBase.CallSiteLinkage linkage = (DatabaseSourceBase.CallSiteLinkage)DatabaseSourceBase.CallSiteLinkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = DatabaseSourceBase.CallSiteLinkage.keep(11, DatabaseSourceBase.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", DatabaseSourceBase.decryptType()), (LinkageError)null);
            } catch (LinkageError error) {
                linkage = DatabaseSourceBase.CallSiteLinkage.keep(11, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw DatabaseSourceBase.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 12; supplies the opening text of the error thrown when the driver cannot be
     * instantiated.
     */
    private static String decodeSite11(int index, long key) {
        DatabaseSourceBase.CallSiteLinkage linkage = (DatabaseSourceBase.CallSiteLinkage)DatabaseSourceBase.CallSiteLinkage.cells.get(12);
        if (linkage == null) {
            try {
                linkage = DatabaseSourceBase.CallSiteLinkage.keep(12, DatabaseSourceBase.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", DatabaseSourceBase.decryptType()), (LinkageError)null);
            } catch (LinkageError error) {
                linkage = DatabaseSourceBase.CallSiteLinkage.keep(12, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw DatabaseSourceBase.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 13; supplies the closing text of that instantiation error.
     */
    private static String decodeSite12(int index, long key) {
        DatabaseSourceBase.CallSiteLinkage linkage = (DatabaseSourceBase.CallSiteLinkage)DatabaseSourceBase.CallSiteLinkage.cells.get(13);
        if (linkage == null) {
            try {
                linkage = DatabaseSourceBase.CallSiteLinkage.keep(13, DatabaseSourceBase.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", DatabaseSourceBase.decryptType()), (LinkageError)null);
            } catch (LinkageError error) {
                linkage = DatabaseSourceBase.CallSiteLinkage.keep(13, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw DatabaseSourceBase.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 14; supplies the key under which the factory's user is stored.
     */
    private static String decodeSite13(int index, long key) {
        DatabaseSourceBase.CallSiteLinkage linkage = (DatabaseSourceBase.CallSiteLinkage)DatabaseSourceBase.CallSiteLinkage.cells.get(14);
        if (linkage == null) {
            try {
                linkage = DatabaseSourceBase.CallSiteLinkage.keep(14, DatabaseSourceBase.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", DatabaseSourceBase.decryptType()), (LinkageError)null);
            } catch (LinkageError error) {
                linkage = DatabaseSourceBase.CallSiteLinkage.keep(14, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw DatabaseSourceBase.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 15; supplies the key under which the factory's path is stored.
     */
    private static String decodeSite14(int index, long key) {
        CallSiteLinkage linkage = (CallSiteLinkage)CallSiteLinkage.cells.get(15);
        if (linkage == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType type = decryptType();
                linkage = DatabaseSourceBase.CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrap, lookup, "", type), null);
            } catch (LinkageError error) {
                linkage = DatabaseSourceBase.CallSiteLinkage.keep(15, null, error);
            }
        }

        try {
            return (String)((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 16; supplies the prefix of the error for an unsupported bootstrap kind.
     */
    private static String decodeSite15(int index, long key) {
        CallSiteLinkage linkage = (CallSiteLinkage) CallSiteLinkage.cells.get(16);
        if (linkage == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType type = decryptType();
                linkage = DatabaseSourceBase.CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrap, lookup, "", type), null);
            } catch (LinkageError error) {
                linkage = DatabaseSourceBase.CallSiteLinkage.keep(16, null, error);
            }
        }

        try {
            return (String)((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 17; supplies the opening text of checkDriverClass's error.
     */
    private static String decodeSite16(int index, long key) {
        CallSiteLinkage linkage = (CallSiteLinkage) CallSiteLinkage.cells.get(17);
        if (linkage == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType type = decryptType();
                linkage = DatabaseSourceBase.CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrap, lookup, "", type), null);
            } catch (LinkageError error) {
                linkage = DatabaseSourceBase.CallSiteLinkage.keep(17, null, error);
            }
        }

        try {
            return (String)((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 18; supplies the closing text of checkDriverClass's error.
     */
    private static String decodeSite17(int index, long key) {
        CallSiteLinkage linkage = (CallSiteLinkage) DatabaseSourceBase.CallSiteLinkage.cells.get(18);
        if (linkage == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType type = decryptType();
                linkage = DatabaseSourceBase.CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrap, lookup, "", type), null);
            } catch (LinkageError error) {
                linkage = DatabaseSourceBase.CallSiteLinkage.keep(18, null, error);
            }
        }

        try {
            return (String)((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw DatabaseSourceBase.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 19, the last of the twenty; supplies the key used by addTimeoutProperty.
     */
    private static String decodeSite18(int index, long key) {
        CallSiteLinkage linkage = (CallSiteLinkage) DatabaseSourceBase.CallSiteLinkage.cells.get(19);
        if (linkage == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType type = decryptType();
                linkage = DatabaseSourceBase.CallSiteLinkage.keep(19, DatabaseSourceBase.CallSiteLinkage.site(bootstrap, lookup, "", type), null);
            } catch (LinkageError error) {
                linkage = DatabaseSourceBase.CallSiteLinkage.keep(19, null, error);
            }
        }

        try {
            return (String)((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Holds either a linked value or the LinkageError that linking produced. Each instance sits in
     * one slot of cells, so each slot is linked at most once.
     */
    private static final class CallSiteLinkage {
        /**
         * Twenty slots: 0 for decodeSite0, 1 for the bootstrap handle, and 2 through 19 for
         * decodeSite1 through decodeSite18 in order.
         */
        static final AtomicReferenceArray<DatabaseSourceBase.CallSiteLinkage> cells = new AtomicReferenceArray<>(20);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first writer fill a slot. The method returns the slot's
         * final contents, so a thread that lost the race gets the winner's value or error and its
         * own result is discarded.
         */
        static DatabaseSourceBase.CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new DatabaseSourceBase.CallSiteLinkage(value, error));
            return (DatabaseSourceBase.CallSiteLinkage)cells.get(cell);
        }

        /**
         * Rethrows a stored error on every call rather than trying to link again.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Calls the bootstrap with (lookup, name, type). The result must be a CallSite whose
         * target type equals arguments[2], or linking fails. Errors pass through as they are; any
         * other throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Accepts only bootstrap handles with at least two parameters whose first is Lookup. The
         * bootstrap result is passed through an identity handle of the class given as
         * arguments[2], which converts it to that type or fails.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                MethodType type = bootstrap.type();
                if (type.parameterCount() >= 2 && type.parameterType(0) == MethodHandles.Lookup.class) {
                    Class<?> constantType = (Class<?>)arguments[2];
                    MethodHandle identity = MethodHandles.identity(constantType);
                    Object result = bootstrap.invokeWithArguments(arguments);
                    return identity.invoke(result);
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to a LinkageError. A LinkageError cause is returned as it
         * is. Otherwise IllegalAccessException becomes IllegalAccessError, NoSuchMethodException
         * becomes NoSuchMethodError, NoSuchFieldException becomes NoSuchFieldError, and anything
         * else becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
            } else {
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

                // The new error has no cause yet, so initCause succeeds; it records the original's
                // cause, or the original itself when that has none.
                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        /**
         * Same unchecked pass-through as rethrow, used where linked targets throw checked
         * exceptions.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
