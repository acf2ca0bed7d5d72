/*
 * Builds a JDBC connection source for a plugin and forwards the Database calls to it. The
 * constructor checks that the host has the connection's dependency and fills default connection
 * properties. It then either configures a HikariCP pool or creates the driver class that the
 * subclass names, and finally removes that driver class from DriverManager. Subclasses supply the
 * driver class name, the URL and the pool settings through three abstract hooks, which run during
 * construction. Message and property text comes from a static table of Base64 ciphertexts that is
 * decrypted and cached on first use. Each onSite method reaches the decoder through a call site
 * that is linked once and kept in a shared atomic array.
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
 * Every Database method forwards to the one delegate built in the constructor, and no other
 * per-instance state is kept.
 */
public abstract class AbstractSqlConnector implements Database {

	/**
	 * The delegate is either a PooledConnectionAdapter or a DriverConnectionSource, depending on
	 * the pool type, and it is assigned exactly once during construction.
	 */
	private final Database multiArgCompletions;

	/**
	 * The abstract hooks configure, getDriverClassName and buildUrl run here before the subclass
	 * constructor body has run, so overrides must not read subclass instance fields, which still
	 * hold their default values. The constructor throws a RuntimeException when the dependency
	 * check fails or the driver class cannot be found or created, and an
	 * UnsupportedOperationException for an unknown pool type.
	 */
	protected AbstractSqlConnector(ConnectionSource connection, PluginHost<?> pluginContext, ConnectionConfig loginStorage, @Nullable Consumer<HikariConfig> hikariEditor, PoolType poolType) {
		HostContext hostContext = pluginContext.getListener();
		// The array has length pluginCount, which is 1, so it holds only the connection's
		// dependency at zeroIndex, which is 0.
		Dependency[] dependencies = new Dependency[pluginCount];
		dependencies[zeroIndex] = connection.getDependency();
		// Fails fast with the connection's name in the message, before any property is touched or
		// any pool is created.
		if (!hostContext.checkPlugins(dependencies)) {
			throw new RuntimeException(onSite5(cipherKey, msgSeedA ^ msgSeedE) + connection.getName() + onSite6(msgMaskF, msgSeedG ^ msgSeedH));
		}
		// Each putIfAbsent keeps a value already present in the storage properties, so configured
		// settings win over these defaults. This same Properties object is later handed to Hikari
		// or to the driver source.
		Properties properties = loginStorage.getProperties();
		properties.putIfAbsent(onSite7(keyMaterial & propMaskJ, propSeedK), onSite8(keyIndex, valueSeedM ^ valueSeedN));
		properties.putIfAbsent(onSite9(propKeyO, propSeedP), onSite10(propValueMaskQ, propValueSeedR));
		switch (poolType) {
			case HIKARI: {
				HikariConfig hikariConfig = new HikariConfig();
				// The plugin name is lower-cased with the fixed English locale, so the default
				// locale cannot change the pool name, and a constant suffix is appended.
				hikariConfig.setPoolName(pluginContext.getName().toLowerCase(Locale.ENGLISH) + onSite11(poolNameMaskS & poolNameMaskT, seedU));
				// The subclass hook runs before the pool limits are set, so any size, idle,
				// lifetime or timeout value it sets is overwritten by the setters that follow.
				// Only the editor callback runs after them.
				configure(hikariConfig, loginStorage);
				hikariConfig.setMaximumPoolSize(poolMaxSize);
				hikariConfig.setMinimumIdle(minIdle);
				// Lifetime and connect timeout are held in minutes and seconds and converted here
				// to the milliseconds HikariConfig takes.
				hikariConfig.setMaxLifetime(TimeUnit.MINUTES.toMillis(maxLifetimeMinutes));
				hikariConfig.setConnectionTimeout(TimeUnit.SECONDS.toMillis(connectionTimeoutSeconds));
				// boolFlagZ acts as a boolean: any nonzero value adds the default timeout
				// property, if it is absent.
				putDefaultTimeout(properties, boolFlagZ != 0);
				hikariConfig.setDataSourceProperties(properties);
				// The optional editor sees the finished config last, so it can override anything
				// set above, including the pool limits. A null editor is simply skipped.
				if (hikariEditor != null) {
					hikariEditor.accept(hikariConfig);
				}
				// The pool is built from the final config and wrapped together with the connection
				// descriptor to form the delegate.
				HikariConnectionSource hikari = new HikariConnectionSource(hikariConfig);
				this.multiArgCompletions = new PooledConnectionAdapter(connection, hikari);
				break;
			}
			case DRIVER: {
				// The loader of the concrete runtime class is used, so the driver must be visible
				// to whichever loader loaded the subclass.
				ClassLoader classLoader = getClass().getClassLoader();
				Driver driver;
				try {
					// Class.newInstance needs an accessible no-argument constructor, and a checked
					// exception thrown by that constructor propagates without being wrapped.
					driver = (Driver) classLoader.loadClass(getDriverClassName()).newInstance();
				} catch (ClassNotFoundException e) {
					// The message names both the driver class and the class of the loader that
					// failed to find it.
					throw new RuntimeException(onSite12(msgMaskAa & msgMaskAb, msgSeedAc) + getDriverClassName() + onSite13(msgMaskAd, msgSeedAe ^ msgSeedAf) + classLoader.getClass().getCanonicalName());
				} catch (InstantiationException | IllegalAccessException e) {
					throw new RuntimeException(onSite14(msgMaskAg, msgSeedAh) + getDriverClassName() + onSite15(msgMaskAi & msgMaskAj, msgSeedAk), e);
				}
				// On this path the driver receives the credentials through the properties, again
				// only where no value was already set.
				properties.putIfAbsent(onSite16(userKeyOffset & userMaskAm, userSeedAn), loginStorage.getUsername());
				properties.putIfAbsent(onSite17(passwordKeyOffset, msgSeedAp), loginStorage.getPassword());
				// boolFlagAq acts as a boolean, the same way boolFlagZ does on the pool path.
				putDefaultTimeout(properties, boolFlagAq != 0);
				// Also resolves the driver class by name with Class.forName before the URL is
				// built.
				loadDriver(loginStorage);
				String url = buildUrl(loginStorage);
				// The delegate gets this Driver instance, the URL built by the subclass, and the
				// property set directly.
				this.multiArgCompletions = new DriverConnectionSource(connection, driver, url, properties);
				break;
			}
			default:
				// Any pool type other than HIKARI and DRIVER ends construction here, with the
				// value in the message.
				throw new UnsupportedOperationException(onSite18(msgMaskAr & msgMaskAs, msgSeedAt) + poolType);
		}

		// Runs only after either branch has succeeded. It drops DriverManager registrations whose
		// class name matches the subclass driver name, while the delegate keeps its own objects.
		deregisterDrivers();
	}

	/**
	 * Protected so that subclasses can change how the driver class is loaded. The storage
	 * parameter is not read here.
	 */
	protected void loadDriver(ConnectionConfig loginStorage) {
		try {
			Class.forName(getDriverClassName());
		} catch (ClassNotFoundException e) {
			// The message includes the handler's name, which comes from the delegate.
			throw new RuntimeException(onSite2(drvOffsetAu & drvMaskAv, drvSeedAw) + getHandler().getName() + onSite3(drvOffset2 & drvMaskAy, drvSeedAz), e);
		}
	}

	/**
	 * Adds a default timeout, stored as a millisecond string converted from seconds, only when
	 * readTimeout is true and the key is still absent.
	 */
	protected void putDefaultTimeout(Properties properties, boolean readTimeout) {
		if (readTimeout) {
			properties.putIfAbsent(onSite4(timeoutKeyOffset & timeoutKeyMask, timeoutSeedBc), String.valueOf(TimeUnit.SECONDS.toMillis(defaultTimeoutSeconds)));
		}
	}

	/**
	 * Hook for subclass-specific pool settings. It is called during construction, on the HIKARI
	 * path only, before the pool limits and the editor.
	 */
	protected abstract void configure(HikariConfig hikariConfig, ConnectionConfig loginStorage);

	/**
	 * Hook that builds the JDBC URL from the storage settings. It is called during construction,
	 * on the DRIVER path only.
	 */
	protected abstract String buildUrl(ConnectionConfig loginStorage);

	/**
	 * The driver class name is used to load and create the driver and to match DriverManager
	 * registrations for removal. It must therefore equal the driver's runtime class name exactly.
	 */
	protected abstract String getDriverClassName();

	/**
	 * This and the next three methods forward unchanged to the delegate, including any
	 * SQLException it throws.
	 */
	@Override
	public ConnectionSource getHandler() {
		return multiArgCompletions.getHandler();
	}

	@Override
	public Connection getConnection() throws SQLException {
		return multiArgCompletions.getConnection();
	}

	@Override
	public void closeConnection(Connection connection) throws SQLException {
		multiArgCompletions.closeConnection(connection);
	}

	@Override
	public void close() throws SQLException {
		multiArgCompletions.close();
	}

	/**
	 * Matching by class name rather than by identity also removes a same-named driver loaded by
	 * another class loader. An SQLException from one deregistration is ignored, so the loop still
	 * checks the remaining drivers.
	 */
	protected void deregisterDrivers() {
		Enumeration<Driver> drivers = DriverManager.getDrivers();
		while (drivers.hasMoreElements()) {
			Driver driver = drivers.nextElement();
			if (driver.getClass().getName().equals(getDriverClassName())) {
				try {
					DriverManager.deregisterDriver(driver);
				} catch (SQLException ignored) {
				}
			}
		}
	}

	/**
	 * Most of these statics are assigned in the static initializer and are passed in pairs, an int
	 * index and a long key, to the onSite methods. Others hold pool limits, timeouts and flags.
	 */
	private static int userKeyOffset;
	private static int passwordKeyOffset;
	private static long msgSeedA;
	private static long propValueSeedR;
	private static long forNameSeedBk;
	private static long msgSeedAe;
	private static int drvMaskAv;
	private static long msgSeedAf;
	private static long msgSeedAt;
	/**
	 * Set by initStrings to a literal, and used only to derive that method's key.
	 */
	private static long singleArgCompletions;
	private static int keyIndex;
	private static int drvMaskAy;
	private static int drvOffsetAu;
	private static int poolMaxSize;
	private static int encodedCount;
	private static int boolFlagAq;
	private static long msgSeedAc;
	private static int decodedCount;
	private static long drvSeedAw;
	private static long classSeedBi;
	private static long drvSeedAz;
	/**
	 * Per-index cache of decrypted text. Each slot is null until a() first fills it.
	 */
	private static String[] decoded;
	private static int propMaskJ;
	private static int msgMaskAb;
	private static int msgMaskF;
	private static long msgSeedAp;
	private static long msgSeedH;
	private static int cipherKey;
	private static int keyMaterial;
	private static long msgSeedE;
	private static int userMaskAm;
	private static long msgSeedG;
	private static long maxLifetimeMinutes;
	private static long connectionTimeoutSeconds;
	private static long defaultTimeoutSeconds;
	private static int msgMaskAi;
	private static int msgMaskAr;
	/**
	 * Java uses only the low five bits of an int shift distance. Both 160 and -160 are multiples
	 * of 32, so this is 1 | 1, which is 1.
	 */
	private static int pluginCount = 1 >>> 160 | 1 << -160;
	private static int propKeyO;
	private static int minIdle;
	private static int forNameOffset;
	private static int timeoutKeyMask;
	private static long seedU;
	private static int msgMaskAg;
	private static int msgMaskAs;
	private static int propValueMaskQ;
	private static int poolNameMaskS;
	private static int timeoutKeyOffset;
	private static int drvOffset2;
	private static long msgSeedAh;
	private static int poolNameMaskT;
	private static int boolFlagZ;
	private static long propSeedK;
	private static int msgMaskAd;
	/**
	 * Holds the Base64 ciphertext for each index. It is filled by initStrings and read by a().
	 */
	private static String[] encryptedStrings;
	private static int msgMaskAa;
	private static long valueSeedM;
	private static int classNameOffset;
	private static long msgSeedAk;
	/**
	 * Reversing the bits of 0 gives 0.
	 */
	private static int zeroIndex = Integer.reverse(0);
	private static long classSeedBh;
	private static long timeoutSeedBc;
	private static int msgMaskAj;
	private static long valueSeedN;
	private static long propSeedP;
	private static long userSeedAn;

	/**
	 * Links slot 0 lazily on the first call: it builds the call site through the bootstrap handle
	 * with siteType and stores either the site or the LinkageError. Later calls reuse the slot, so
	 * a failed link fails in the same way every time.
	 */
	private static String onSite0(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.store(0, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.store(0, null, error);
			}
		}

		try {
			// invokeExact needs the exact type (int, long) returning String, which is why link
			// checks the site's type against siteType.
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.passThrough(thrown);
		}
	}

	/**
	 * Caches the bootstrap handle in slot 1, which all onSite methods share. Reflective failures
	 * are turned into LinkageErrors by failure, so they can be stored and rethrown like link
	 * errors.
	 */
	private static MethodHandle bootstrapHandle() {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.store(1, MethodHandles.lookup().findStatic(AbstractSqlConnector.class, "", bootstrapType()), null);
			} catch (ReflectiveOperationException error) {
				linked = CallSiteLinkage.store(1, null, CallSiteLinkage.failure(error));
			} catch (LinkageError error) {
				linked = CallSiteLinkage.store(1, null, error);
			}
		}

		return (MethodHandle) linked.get();
	}

	/**
	 * This is the (Lookup, String, MethodType) shape of a call site bootstrap, and link passes its
	 * arguments in that order.
	 */
	private static MethodType bootstrapType() {
		Class<?>[] parameters = new Class[] {MethodHandles.Lookup.class, String.class, MethodType.class};
		MethodType type = MethodType.methodType(Object.class, parameters);
		return type;
	}

	/**
	 * This is the type of every decoder site, (int index, long key) returning String.
	 */
	private static MethodType siteType() {
		Class<?>[] parameters = new Class[] {int.class, long.class};
		MethodType type = MethodType.methodType(String.class, parameters);
		return type;
	}

	static {
		// Each x >>> n | x << -n rotates x right by n modulo 32, and Long.reverse or
		// Integer.reverse flips the bit order. All these values must be set before initStrings
		// runs and before any constructor reads them.
		cipherKey = (0 >>> 218 | 0 << -218) & ~0;
		msgSeedA = Long.reverse(-5783559715712035878L);
		msgSeedE = Long.reverse(576460752303423488L);
		msgMaskF = 16777216 >>> 88 | 16777216 << -88;
		msgSeedG = Long.reverse(-5783559715712035878L);
		msgSeedH = Long.reverse(576460752303423488L);
		keyMaterial = Integer.reverse(1073741824);
		propMaskJ = -1 >>> 17 | -1 << ~17 + 1;
		propSeedK = Long.reverse(-6360020468015459366L);
		keyIndex = (-1073741824 >>> 222 | -1073741824 << -222) & ~0;
		valueSeedM = Long.reverse(-5783559715712035878L);
		valueSeedN = Long.reverse(576460752303423488L);
		propKeyO = Integer.reverse(536870912);
		propSeedP = Long.reverse(-6360020468015459366L);
		propValueMaskQ = 5242880 >>> 116 | 5242880 << ~116 + 1;
		propValueSeedR = Long.reverse(-6360020468015459366L);
		poolNameMaskS = Integer.reverse(1610612736);
		poolNameMaskT = (-1 >>> 232 | -1 << -232) & ~0;
		seedU = Long.reverse(-6360020468015459366L);
		poolMaxSize = Integer.reverse(1342177280);
		minIdle = (2621440 >>> 146 | 2621440 << ~146 + 1) & ~0;
		maxLifetimeMinutes = Long.reverse(8646911284551352320L);
		connectionTimeoutSeconds = Long.reverse(-6917529027641081856L);
		boolFlagZ = (4096 >>> 172 | 4096 << -172) & ~0;
		msgMaskAa = (229376 >>> 15 | 229376 << -15) & ~0;
		msgMaskAb = (-1 >>> 229 | -1 << -229) & ~0;
		msgSeedAc = Long.reverse(-6360020468015459366L);
		msgMaskAd = 268435456 >>> 25 | 268435456 << ~25 + 1;
		msgSeedAe = Long.reverse(-5783559715712035878L);
		msgSeedAf = Long.reverse(576460752303423488L);
		msgMaskAg = Integer.reverse(-1879048192);
		msgSeedAh = Long.reverse(-6360020468015459366L);
		msgMaskAi = Integer.reverse(1342177280);
		msgMaskAj = (-1 >>> 186 | -1 << ~186 + 1) & ~0;
		msgSeedAk = Long.reverse(-6360020468015459366L);
		userKeyOffset = 176 >>> 100 | 176 << ~100 + 1;
		userMaskAm = Integer.reverse(-1);
		userSeedAn = Long.reverse(-6360020468015459366L);
		passwordKeyOffset = Integer.reverse(805306368);
		msgSeedAp = Long.reverse(-6360020468015459366L);
		boolFlagAq = 0 >>> 130 | 0 << -130;
		msgMaskAr = 26 >>> 1 | 26 << -1;
		msgMaskAs = Integer.reverse(-1);
		msgSeedAt = Long.reverse(-6360020468015459366L);
		drvOffsetAu = Integer.reverse(1879048192);
		drvMaskAv = (-1 >>> 0 | -1 << -0) & ~0;
		drvSeedAw = Long.reverse(-6360020468015459366L);
		drvOffset2 = Integer.reverse(-268435456);
		drvMaskAy = (-1 >>> 0 | -1 << -0) & ~0;
		drvSeedAz = Long.reverse(-6360020468015459366L);
		timeoutKeyOffset = 2048 >>> 71 | 2048 << -71;
		timeoutKeyMask = -1 >>> 125 | -1 << -125;
		timeoutSeedBc = Long.reverse(-6360020468015459366L);
		defaultTimeoutSeconds = Long.reverse(8646911284551352320L);
		decodedCount = Integer.reverse(-939524096);
		encodedCount = Integer.reverse(-939524096);
		classNameOffset = (570425344 >>> 89 | 570425344 << ~89 + 1) & ~0;
		classSeedBh = Long.reverse(-5783559715712035878L);
		classSeedBi = Long.reverse(576460752303423488L);
		forNameOffset = (1152 >>> 166 | 1152 << -166) & ~0;
		forNameSeedBk = Long.reverse(-6360020468015459366L);
		// Both tables are sized before initStrings fills encryptedStrings, and decoded starts out
		// all null.
		decoded = new String[decodedCount];
		encryptedStrings = new String[encodedCount];

		// Must run before the first onSite call below, since the decoder reads encryptedStrings.
		initStrings();

		try {
			// A class named by a decoded string must be loadable. If it is missing, the exception
			// thrown here makes this class fail to initialize, with ExceptionInInitializerError,
			// and every later use fail with NoClassDefFoundError.
			Class.forName(onSite0(classNameOffset, classSeedBh ^ classSeedBi));
		}
		catch (ClassNotFoundException e) {
			throw new RuntimeException(onSite1(forNameOffset, forNameSeedBk), e);
		}
	}

	// Bootstrap for the string call sites: binds them to the static decoder a(int, long)
	private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
		try {
			// Wraps the found handle in a MutableCallSite and adapts its target with asType to the
			// requested type, so link's exact type check passes.
			return new MutableCallSite(lookup.findStatic(AbstractSqlConnector.class,
					new String(new byte[]{97}, StandardCharsets.UTF_8),
					MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 64, 65),
							AbstractSqlConnector.class.getClassLoader())).asType(type));
		} catch (Exception e) {
			// Any lookup or adaptation failure becomes a RuntimeException carrying the site name
			// and type, which link then wraps in a BootstrapMethodError.
			throw new RuntimeException(StringDecoder7.F("", (byte) 64, 70) + name
					+ StringDecoder7.A("", (byte) 64, 65) + type.toString(), e);
		}
	}

	// Fills the table of encrypted strings read by a(int, long)
	private static void initStrings() {
		try {
			singleArgCompletions = 6613991126738484725L;
			// The key is the literal XOR a fixed mask, and a() applies the same mask to its own
			// key argument.
			long desKey = singleArgCompletions ^ 0x15f207181859c740L;
			Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
			byte[] keyBytes = new byte[8];
			// Key bytes are taken big-endian. Byte 0 is the top 8 bits, and byte i is found by
			// shifting left by 8*i and then right by 56. For example, i = 3 keeps bits 39 to 32.
			keyBytes[0] = (byte) (int) (desKey >>> 56);

			for (int index = 1; index < 8; ++index) {
				keyBytes[index] = (byte) (int) (desKey << index * 8 >>> 56);
			}

			// Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
			cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			int rounds = 1;

			// With rounds at 1 the loop runs only round 0, which fills slots 0 through 18 of
			// encryptedStrings.
			for (int round = 0; round < rounds; ++round) {
				switch (round) {
					case 0:
						encryptedStrings[0] = StringDecoder7.E("", (byte) 17, 69);
						encryptedStrings[1] = StringDecoder7.F("", (byte) 17, 70);
						encryptedStrings[2] = StringDecoder7.F("", (byte) 17, 70);
						encryptedStrings[3] = StringDecoder7.A("", (byte) 17, 65);
						encryptedStrings[4] = StringDecoder7.F("", (byte) 17, 70);
						encryptedStrings[5] = StringDecoder7.A("", (byte) 17, 65);
						encryptedStrings[6] = StringDecoder7.D("", (byte) 17, 68);
						encryptedStrings[7] = StringDecoder7.B("", (byte) 17, 66);
						encryptedStrings[8] = StringDecoder7.A("", (byte) 17, 65);
						encryptedStrings[9] = StringDecoder7.A("", (byte) 17, 65);
						encryptedStrings[10] = StringDecoder7.D("", (byte) 17, 68);
						encryptedStrings[11] = StringDecoder7.D("", (byte) 17, 68);
						encryptedStrings[12] = StringDecoder7.D("", (byte) 17, 68);
						encryptedStrings[13] = StringDecoder7.A("", (byte) 17, 65);
						encryptedStrings[14] = StringDecoder7.A("", (byte) 17, 65);
						encryptedStrings[15] = StringDecoder7.A("", (byte) 17, 65);
						encryptedStrings[16] = StringDecoder7.A("", (byte) 17, 65);
						encryptedStrings[17] = StringDecoder7.D("", (byte) 17, 68);
						encryptedStrings[18] = StringDecoder7.F("", (byte) 17, 70);
						break;
					case 1:
						encryptedStrings[0] = StringDecoder7.F("", (byte) 17, 70);
						encryptedStrings[1] = StringDecoder7.A("", (byte) 17, 65);
						encryptedStrings[2] = StringDecoder7.B("", (byte) 17, 66);
						encryptedStrings[3] = StringDecoder7.F("", (byte) 17, 70);
						encryptedStrings[4] = StringDecoder7.E("", (byte) 17, 69);
						encryptedStrings[5] = StringDecoder7.E("", (byte) 17, 69);
						encryptedStrings[6] = StringDecoder7.F("", (byte) 17, 70);
						encryptedStrings[7] = StringDecoder7.B("", (byte) 17, 66);
						encryptedStrings[8] = StringDecoder7.F("", (byte) 17, 70);
						encryptedStrings[9] = StringDecoder7.A("", (byte) 17, 65);
						encryptedStrings[10] = StringDecoder7.E("", (byte) 17, 69);
						encryptedStrings[11] = StringDecoder7.C("", (byte) 17, 67);
						encryptedStrings[12] = StringDecoder7.B("", (byte) 17, 66);
						encryptedStrings[13] = StringDecoder7.F("", (byte) 17, 70);
						encryptedStrings[14] = StringDecoder7.D("", (byte) 17, 68);
						encryptedStrings[15] = StringDecoder7.A("", (byte) 17, 65);
						encryptedStrings[16] = StringDecoder7.C("", (byte) 17, 67);
						encryptedStrings[17] = StringDecoder7.F("", (byte) 17, 70);
						encryptedStrings[18] = StringDecoder7.F("", (byte) 17, 70);
						break;
					case 2:
						encryptedStrings[0] = StringDecoder7.E("", (byte) 17, 69);
						break;
					case 4:
						encryptedStrings[0] = StringDecoder7.B("", (byte) 17, 66);
						break;
					default:
						break;
				}
			}
		} catch (Throwable thrown) {
			// Any failure, checked or not, is rethrown with its original type from the static
			// initializer.
			throw rethrow(thrown);
		}
	}

	/**
	 * Throws the given throwable as it is, while the compiler treats it as unchecked. The
	 * RuntimeException return type lets callers write throw rethrow(...).
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	/**
	 * Decrypts a slot on its first request and caches the result in decoded. Later calls with the
	 * same index return the cached text without using the key, so the key from the first call for
	 * an index decides the result. The key is masked like the one in initStrings, plus an extra
	 * XOR with 0x10.
	 */
	private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		long desKey = key ^ 0x10L ^ 0x15f207181859c740L;
		if (decoded[index] == null) {
			Cipher cipher;
			SecretKeyFactory keyFactory;
			try {
				cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
				keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
			} catch (Exception e) {
				throw new RuntimeException(StringDecoder7.E("", (byte) 17, 69));
			}

			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (int) (desKey >>> 56);

			for (int position = 1; position < 8; ++position) {
				keyBytes[position] = (byte) (int) (desKey << position * 8 >>> 56);
			}

			cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			// The Base64 text is decoded to bytes, decrypted, and read as UTF-8.
			decoded[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
		}

		return decoded[index];
	}

	/**
	 * Uses the same lazy pattern as onSite0 with slot 2. Each onSiteN with N from 1 to 18 uses
	 * slot N+1, since slot 1 holds the bootstrap handle. This one supplies the static
	 * initializer's failure message.
	 */
	private static String onSite1(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.store(2, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.store(2, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.passThrough(thrown);
		}
	}

	/**
	 * Slot 3. Supplies the first part of loadDriver's failure message.
	 */
	private static String onSite2(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.store(3, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.store(3, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.passThrough(thrown);
		}
	}

	/**
	 * Slot 4. Supplies the end of loadDriver's failure message.
	 */
	private static String onSite3(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.store(4, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.store(4, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.passThrough(thrown);
		}
	}

	/**
	 * Slot 5. Supplies the property key used by putDefaultTimeout.
	 */
	private static String onSite4(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.store(5, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.store(5, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.passThrough(thrown);
		}
	}

	/**
	 * Slot 6. Supplies the text that comes before the connection name when the dependency check
	 * fails.
	 */
	private static String onSite5(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.store(6, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.store(6, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.passThrough(thrown);
		}
	}

	/**
	 * Slot 7. Supplies the text that comes after the connection name in that message.
	 */
	private static String onSite6(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.store(7, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.store(7, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.passThrough(thrown);
		}
	}

	/**
	 * Slot 8. Supplies the first default property key.
	 */
	private static String onSite7(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.store(8, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.store(8, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.passThrough(thrown);
		}
	}

	/**
	 * Slot 9. Supplies the first default property value.
	 */
	private static String onSite8(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.store(9, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.store(9, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.passThrough(thrown);
		}
	}

	/**
	 * Slot 10. Supplies the second default property key.
	 */
	private static String onSite9(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.store(10, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.store(10, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.passThrough(thrown);
		}
	}

	/**
	 * Slot 11. Supplies the second default property value.
	 */
	private static String onSite10(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.store(11, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.store(11, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.passThrough(thrown);
		}
	}

	/**
	 * Slot 12. Supplies the pool name suffix.
	 */
	private static String onSite11(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.store(12, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.store(12, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.passThrough(thrown);
		}
	}

	/**
	 * Slot 13. Supplies the start of the message for a driver class that cannot be found.
	 */
	private static String onSite12(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.store(13, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.store(13, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.passThrough(thrown);
		}
	}

	/**
	 * Slot 14. Supplies the text between the driver name and the loader name in that message.
	 */
	private static String onSite13(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.store(14, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.store(14, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.passThrough(thrown);
		}
	}

	/**
	 * Slot 15. Supplies the start of the message for a driver that cannot be created.
	 */
	private static String onSite14(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.store(15, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.store(15, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.passThrough(thrown);
		}
	}

	/**
	 * Slot 16. Supplies the end of that message.
	 */
	private static String onSite15(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.store(16, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.store(16, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.passThrough(thrown);
		}
	}

	/**
	 * Slot 17. Supplies the property key for the username.
	 */
	private static String onSite16(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.store(17, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.store(17, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.passThrough(thrown);
		}
	}

	/**
	 * Slot 18. Supplies the property key for the password.
	 */
	private static String onSite17(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.store(18, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.store(18, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.passThrough(thrown);
		}
	}

	/**
	 * Slot 19. Supplies the message for an unsupported pool type.
	 */
	private static String onSite18(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.store(19, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.store(19, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.passThrough(thrown);
		}
	}

	/**
	 * Immutable holder for one linked value or for the LinkageError that linking raised. The
	 * static cells array gives each call site one write-once slot.
	 */
	static private final class CallSiteLinkage {
		final Object value;
		/**
		 * Twenty slots: 0 and 2 through 19 hold onSite0 through onSite18, and slot 1 holds the
		 * bootstrap handle.
		 */
		static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(20);
		final LinkageError error;

		static CallSiteLinkage store(int cell, Object value, LinkageError error) {
			// compareAndSet succeeds only on an empty slot, so when threads race the first stored
			// result wins. Every caller then returns what is in the slot, not its own attempt.
			cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
			return cells.get(cell);
		}

		Object get() {
			// A stored error is rethrown on every call, as the same instance.
			if (error != null) {
				throw error;
			} else {
				return value;
			}
		}

		CallSiteLinkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		/**
		 * Calls the bootstrap with (lookup, name, type) and accepts only a CallSite whose target
		 * type equals the requested type. Errors pass through unchanged, and any other throwable
		 * is wrapped in a BootstrapMethodError.
		 */
		static Object link(MethodHandle bootstrap, Object... arguments) {
			try {
				Object made = bootstrap.invokeWithArguments(arguments);
				if (!(made instanceof CallSite)) {
					throw new ClassCastException();
				} else {
					// arguments[2] is the MethodType that the onSite methods pass from siteType.
					if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
						throw new WrongMethodTypeException();
					} else {
						return made;
					}
				}
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		static Object constant(MethodHandle bootstrap, Object... arguments) {
			try {
				if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
					return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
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
		 * Throws the given throwable unchanged, in the same way rethrow does.
		 */
		static <T extends Throwable> RuntimeException passThrough(Throwable thrown) throws T {
			throw (T) thrown;
		}

		/**
		 * Turns a reflective failure into a storable LinkageError. A LinkageError cause is
		 * returned directly. Otherwise the error type follows the exception type, with
		 * IncompatibleClassChangeError as the fallback. For example, a NoSuchMethodException with
		 * no cause becomes a NoSuchMethodError whose cause is that exception.
		 */
		static LinkageError failure(ReflectiveOperationException thrown) {
			if (thrown.getCause() instanceof LinkageError) {
				return (LinkageError) thrown.getCause();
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

				// The cause is the original's cause when there is one, and otherwise the original
				// exception itself.
				error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
				return error;
			}
		}
	}
}
