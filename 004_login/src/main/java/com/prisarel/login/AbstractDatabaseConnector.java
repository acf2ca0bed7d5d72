/*
 * Builds the SQL connection provider for a plugin: the constructor checks the mode through the
 * plugin's class-loader holder, fills in default connection properties, then creates either a
 * pooled HikariCP provider or a direct-driver provider, depending on the pool type. The public
 * SqlExecutor methods then forward to that one provider. Subclasses supply the driver class name,
 * the JDBC URL and extra Hikari settings. The literal text for property keys, the pool-name suffix
 * and error messages is stored encrypted, and is recovered through lazily linked call sites that
 * decrypt each entry once and cache it in a static array.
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
 * Subclasses must not rely on their own instance fields in configure, buildJdbcUrl or
 * getDriverClassName, because the constructor calls all three before the subclass constructor body
 * has run.
 */
public abstract class AbstractDatabaseConnector implements SqlExecutor {

  private static int siteIndex17;
  private static long siteKey1;
  private static int siteIndex4;
  private static int decryptedCapacity;
  private static long siteKey18;
  private static long siteKey9;
  private static int optionalPropertiesFlag;
  private static int siteIndex14;
  private static long siteKeyHigh5;
  private static long siteKeyHigh2;
  private static long siteKey15;
  private static int settingsIndex;
  private static int maximumPoolSize;
  private static long siteKeyHigh4;
  private static int siteMask6;
  private static int siteIndex0;
  private static long errorKey;
  private static long keyBits;
  private static long siteKeyHigh12;
  private static long siteKeyLow4;
  private static int siteMask16;
  private static long maxLifetimeMinutes;
  private static int siteIndex15;
  private static int siteMask10;
  /**
   * Memo of decrypted text, indexed the same way as encryptedStrings; a null slot means the entry
   * has not been decrypted yet.
   */
  private static String[] decryptedStrings;
  private static long siteKeyHigh14;
  /**
   * Size of the mode array handed to verify; together with settingsIndex 0, the array holds
   * exactly one entry.
   */
  private static int settingsArrayLength = 1;
  private static int siteIndex1;
  private static long siteKey6;
  private static long siteKey16;
  private static long siteKey17;
  private static int siteMask11;
  private static int siteIndex10;
  private static int siteIndex12;
  private static int siteIndex8;
  private static long siteKeyLow14;
  private static int siteIndex16;
  private static int siteIndex7;
  private static long siteKeyLow13;
  private static long siteKeyLow5;
  private static long siteKeyHigh13;
  private static int siteMask17;
  private static long siteKeyHigh0;
  /**
   * Set exactly once, in whichever constructor branch runs; every delegating method below forwards
   * to it.
   */
  private final SqlExecutor provider;
  private static int poolNameSuffixIndex;
  private static int encodedCapacity;
  private static long siteKeyLow0;
  private static int siteIndex18;
  private static long siteKey7;
  private static int siteIndex11;
  private static int driverOptionalFlag;
  private static long siteKey11;
  private static long connectionTimeoutSeconds;
  private static int siteIndex6;
  private static int siteMask15;
  private static int siteIndex5;
  private static int siteIndex13;
  private static long siteKeyLow12;
  private static int minimumIdle;
  private static long siteKey10;
  private static long siteKeyLow2;
  private static long optionalTimeoutSeconds;
  private static int errorIndex;
  private static long siteKey8;
  private static long errorCodeSeed;
  private static int siteIndex2;
  /**
   * Base64 ciphertexts, filled by initEncryptedStrings; both arrays have 19 slots, matching
   * siteIndex values 0 through 18.
   */
  private static String[] encryptedStrings;

  static {
    // Each siteIndex pairs with a key that is formed either as low ^ high or as mask & index; a
    // mask of -1 leaves the index unchanged, so siteIndex6 & siteMask6 is -1 & 3 = 3.
    settingsIndex = 0;
    errorIndex = 0;
    errorCodeSeed = Long.reverse(-937230257454607103L);
    errorKey = 122L;
    siteIndex4 = 1;
    siteKeyLow4 = Long.reverse(-937230257454607103L);
    siteKeyHigh4 = 122L;
    siteIndex5 = 2;
    siteKeyLow5 = Long.reverse(-937230257454607103L);
    siteKeyHigh5 = 122L;
    siteIndex6 = 3;
    siteMask6 = -1;
    siteKey6 = Long.reverse(-5981261840109562623L);
    siteIndex7 = 4;
    siteKey7 = Long.reverse(-5981261840109562623L);
    siteIndex8 = 5;
    siteKey8 = Long.reverse(-5981261840109562623L);
    poolNameSuffixIndex = 6;
    siteKey9 = Long.reverse(-5981261840109562623L);
    // Pool sizing for the Hikari branch: min idle equals max size, so the pool keeps 10
    // connections open.
    maximumPoolSize = 10;
    minimumIdle = 10;
    maxLifetimeMinutes = 30L;
    connectionTimeoutSeconds = 5L;
    // Nonzero means the Hikari branch adds the timeout property; driverOptionalFlag 0 means the
    // direct-driver branch skips it.
    optionalPropertiesFlag = 1;
    siteIndex10 = 7;
    siteMask10 = -1;
    siteKey10 = Long.reverse(-5981261840109562623L);
    siteIndex11 = 8;
    siteMask11 = -1;
    siteKey11 = Long.reverse(-5981261840109562623L);
    siteIndex12 = 9;
    siteKeyLow12 = Long.reverse(-937230257454607103L);
    siteKeyHigh12 = 122L;
    siteIndex13 = 10;
    siteKeyLow13 = Long.reverse(-937230257454607103L);
    siteKeyHigh13 = 122L;
    siteIndex14 = 11;
    siteKeyLow14 = Long.reverse(-937230257454607103L);
    siteKeyHigh14 = 122L;
    siteIndex15 = 12;
    siteMask15 = -1;
    siteKey15 = Long.reverse(-5981261840109562623L);
    driverOptionalFlag = 0;
    siteIndex16 = 13;
    siteMask16 = -1;
    siteKey16 = Long.reverse(-5981261840109562623L);
    siteIndex17 = 14;
    siteMask17 = -1;
    siteKey17 = Long.reverse(-5981261840109562623L);
    siteIndex18 = 15;
    siteKey18 = Long.reverse(-5981261840109562623L);
    siteIndex2 = 16;
    siteKeyLow2 = Long.reverse(-937230257454607103L);
    siteKeyHigh2 = 122L;
    // Used by applyOptionalProperties; 30 seconds becomes the string "30000" in milliseconds.
    optionalTimeoutSeconds = 30L;
    decryptedCapacity = 19;
    encodedCapacity = 19;
    siteIndex0 = 17;
    siteKeyLow0 = Long.reverse(-937230257454607103L);
    siteKeyHigh0 = 122L;
    siteIndex1 = 18;
    siteKey1 = Long.reverse(-5981261840109562623L);
    // The arrays must exist before initEncryptedStrings writes into them and before any string
    // site reads them, so this order cannot change.
    decryptedStrings = new String[decryptedCapacity];
    encryptedStrings = new String[encodedCapacity];
    initEncryptedStrings();
    try {
      // Resolves the class named by entry 17 at class-init time; if it is absent, the whole class
      // fails to initialize with entry 18 as the message.
      Class.forName(stringSite0(siteIndex0, siteKeyLow0 ^ siteKeyHigh0));
    } catch (ClassNotFoundException e) {
      throw new RuntimeException(stringSite1(siteIndex1, siteKey1), e);
    }
  }

  // Resolved by name ("a") from the call-site bootstrap.
  private static String a(int index, long rawKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    Cipher desCipher;
    SecretKeyFactory keyFactory;
    // The caller's key is XORed with the same two constants that initEncryptedStrings uses, so
    // each site's key is unmasked before the DES key bytes are taken from it.
    rawKey ^= 122L ^ 0x84da22eae6639479L;

    // Decrypts lazily and at most once per slot in the normal case; the slot has no lock, so two
    // threads that race here may each decrypt before one write wins.
    if (decryptedStrings[index] == null) {
      try {
        // Any failure to get the cipher or key factory becomes a RuntimeException, so callers only
        // see the checked exceptions thrown by init and doFinal.
        desCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.C("", (byte) 92, 67));
      }

      // Splits the 64-bit key big-endian into 8 bytes: (rawKey << 8k) >>> 56 keeps byte k, so
      // 0x0102030405060708 gives 01, 02, …, 08.
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (rawKey >>> 56);
      for (int keyIndex = 1; keyIndex < 8; keyIndex++) {
        keyBytes[keyIndex] = (byte) (rawKey << (keyIndex * 8) >>> 56);
      }
      // The IV is 8 zero bytes; it and the key must match whatever produced the ciphertexts, or
      // doFinal throws BadPaddingException.
      desCipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      // The stored text is Base64-decoded, decrypted, then read as UTF-8; a null slot in
      // encryptedStrings fails here.
      decryptedStrings[index] = new String(desCipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
    }

    return decryptedStrings[index];
  }

  /**
   * Runs once from the static initializer and fills encryptedStrings; it must finish before any
   * string site is used.
   */
  private static void initEncryptedStrings() {
    try {
      keyBits = -9175567574181445809L;
      long rawKey = keyBits ^ 0x84da22eae6639479L;
      Cipher desCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (rawKey >>> 56);
      for (int keyIndex = 1; keyIndex < 8; keyIndex++) {
        keyBytes[keyIndex] = (byte) (rawKey << (keyIndex * 8) >>> 56);
      }

      desCipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      // With count fixed at 1, the loop makes a single pass with i = 0.
      int count = 1;
      for (int i = 0; i < count; ++i) {
        switch (i) {
          case 0: {
            encryptedStrings[0] = StringDecoder7.C("", (byte) 88, 67);
            encryptedStrings[1] = StringDecoder7.E("", (byte) 88, 69);
            encryptedStrings[2] = StringDecoder7.D("", (byte) 88, 68);
            encryptedStrings[3] = StringDecoder7.B("", (byte) 88, 66);
            encryptedStrings[4] = StringDecoder7.E("", (byte) 88, 69);
            encryptedStrings[5] = StringDecoder7.B("", (byte) 88, 66);
            encryptedStrings[6] = StringDecoder7.B("", (byte) 88, 66);
            encryptedStrings[7] = StringDecoder7.F("", (byte) 88, 70);
            encryptedStrings[8] = StringDecoder7.F("", (byte) 88, 70);
            encryptedStrings[9] = StringDecoder7.A("", (byte) 88, 65);
            encryptedStrings[10] = StringDecoder7.D("", (byte) 88, 68);
            encryptedStrings[11] = StringDecoder7.B("", (byte) 88, 66);
            encryptedStrings[12] = StringDecoder7.C("", (byte) 88, 67);
            encryptedStrings[13] = StringDecoder7.A("", (byte) 88, 65);
            encryptedStrings[14] = StringDecoder7.D("", (byte) 88, 68);
            encryptedStrings[15] = StringDecoder7.C("", (byte) 88, 67);
            encryptedStrings[16] = StringDecoder7.F("", (byte) 88, 70);
            encryptedStrings[17] = StringDecoder7.D("", (byte) 88, 68);
            encryptedStrings[18] = StringDecoder7.E("", (byte) 88, 69);
            break;
          }
          case 1: {
            encryptedStrings[0] = StringDecoder7.A("", (byte) 88, 65);
            encryptedStrings[1] = StringDecoder7.D("", (byte) 88, 68);
            encryptedStrings[2] = StringDecoder7.C("", (byte) 88, 67);
            encryptedStrings[3] = StringDecoder7.A("", (byte) 88, 65);
            encryptedStrings[4] = StringDecoder7.E("", (byte) 88, 69);
            encryptedStrings[5] = StringDecoder7.C("", (byte) 88, 67);
            encryptedStrings[6] = StringDecoder7.C("", (byte) 88, 67);
            encryptedStrings[7] = StringDecoder7.C("", (byte) 88, 67);
            encryptedStrings[8] = StringDecoder7.E("", (byte) 88, 69);
            encryptedStrings[9] = StringDecoder7.F("", (byte) 88, 70);
            encryptedStrings[10] = StringDecoder7.B("", (byte) 88, 66);
            encryptedStrings[11] = StringDecoder7.C("", (byte) 88, 67);
            encryptedStrings[12] = StringDecoder7.F("", (byte) 88, 70);
            encryptedStrings[13] = StringDecoder7.F("", (byte) 88, 70);
            encryptedStrings[14] = StringDecoder7.F("", (byte) 88, 70);
            encryptedStrings[15] = StringDecoder7.E("", (byte) 88, 69);
            encryptedStrings[16] = StringDecoder7.F("", (byte) 88, 70);
            encryptedStrings[17] = StringDecoder7.B("", (byte) 88, 66);
            encryptedStrings[18] = StringDecoder7.E("", (byte) 88, 69);
            break;
          }
          case 2: {
            encryptedStrings[0] = StringDecoder7.F("", (byte) 88, 70);
            break;
          }
          case 4: {
            encryptedStrings[0] = StringDecoder7.D("", (byte) 88, 68);
          }
        }
      }
    } catch (Throwable e) {
      // Rethrows without wrapping; while this runs inside the static initializer, the JVM still
      // wraps any escaping non-Error in ExceptionInInitializerError.
      throw rethrow(e);
    }
  }

  /**
   * Called from the constructor before the fixed pool settings are applied, so the size, idle,
   * lifetime and timeout values set here are overwritten.
   */
  protected abstract void configure(HikariConfig hikari, ServerEntry serverEntry);

  /**
   * Adds one timeout entry, in milliseconds, only when the flag is true; putIfAbsent keeps any
   * value already present in the server entry's properties.
   */
  protected void applyOptionalProperties(Properties properties, boolean supportsTimeouts) {
    if (supportsTimeouts) {
      properties.putIfAbsent(stringSite2(siteIndex2, siteKeyLow2 ^ siteKeyHigh2), String.valueOf(TimeUnit.SECONDS.toMillis(optionalTimeoutSeconds)));
    }
  }

  @Override
  public void releaseConnection(Connection connection) throws SQLException {
    provider.releaseConnection(connection);
  }

  @Override
  public ModeConstants getProvider() {
    return provider.getProvider();
  }

  /**
   * Walks the DriverManager registry and removes every driver whose runtime class name equals
   * getDriverClassName(). A failed deregistration is ignored and the walk continues.
   */
  protected void deregisterDrivers() {
    Enumeration<Driver> enumeration = DriverManager.getDrivers();
    while (enumeration.hasMoreElements()) {
      Driver driver = enumeration.nextElement();
      if (driver.getClass().getName().equals(getDriverClassName())) {
        try {
          DriverManager.deregisterDriver(driver);
        } catch (SQLException ignored) {
        }
      }
    }
  }

  protected abstract String getDriverClassName();

  /**
   * Bootstrap for the string call sites: it looks up the static decrypt method and adapts it with
   * asType to the site's requested type, here (int, long)String. It returns a MutableCallSite, and
   * any lookup failure becomes a RuntimeException that names the site and its type.
   */
  private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      return new MutableCallSite(lookup.findStatic(AbstractDatabaseConnector.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 84, 67), AbstractDatabaseConnector.class.getClassLoader())).asType(type));
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.A("", (byte) 84, 65) + name + StringDecoder7.C("", (byte) 84, 67) + type.toString(), e);
    }
  }

  @Override
  public void close() throws SQLException {
    provider.close();
  }

  @Override
  public Connection getConnection() throws SQLException {
    return provider.getConnection();
  }

  /**
   * Called only in the direct-driver branch, after the driver class has been loaded and
   * ensureDriverLoaded has passed.
   */
  protected abstract String buildJdbcUrl(ServerEntry serverEntry);

  protected AbstractDatabaseConnector(
      ModeConstants modeConstants,
      BungeePluginWrapper<?> plugin,
      ServerEntry serverEntry,
      @Nullable Consumer<HikariConfig> extraHikariConfigurer,
      PoolType poolType) {

    ClassLoaderHolder classLoaderHolder = plugin.getClassLoaderHolder();
    // One-element array holding only this mode's info, which verify checks; a false result aborts
    // construction with the mode label in the message.
    PluginInfo3[] modes = new PluginInfo3[settingsArrayLength];
    modes[settingsIndex] = modeConstants.getInfo();
    if (!classLoaderHolder.verify(modes)) {
      throw new RuntimeException(stringSite3(errorIndex, errorCodeSeed ^ errorKey) + modeConstants.getLabel() + stringSite4(siteIndex4, siteKeyLow4 ^ siteKeyHigh4));
    }

    Properties properties = serverEntry.getProperties();
    // Two defaults are added to the server entry's own Properties object only where the keys are
    // absent, so user-configured values always win; these entries feed both branches.
    properties.putIfAbsent(stringSite5(siteIndex5, siteKeyLow5 ^ siteKeyHigh5), stringSite6(siteIndex6 & siteMask6, siteKey6));
    properties.putIfAbsent(stringSite7(siteIndex7, siteKey7), stringSite8(siteIndex8, siteKey8));
    // Branches on the enum's declaration position: ordinal 0 builds a Hikari pool, ordinal 1 uses
    // a driver directly, and any other constant is rejected.
    switch (poolType.ordinal()) {
      case 0: {
        HikariConfig config = new HikariConfig();
        // The pool name is the plugin version in lowercase (Locale.ENGLISH avoids locale-specific
        // case rules) followed by a fixed suffix.
        config.setPoolName(plugin.getVersion().toLowerCase(Locale.ENGLISH) + stringSite9(poolNameSuffixIndex, siteKey9));

        configure(config, serverEntry);

        // Applied after configure, so these values override the subclass; only
        // extraHikariConfigurer, which runs later, can change them.
        config.setMaximumPoolSize(maximumPoolSize);
        config.setMinimumIdle(minimumIdle);
        // 30 minutes becomes 1,800,000 ms of max lifetime, and 5 seconds becomes a 5,000 ms
        // connection timeout.
        config.setMaxLifetime(TimeUnit.MINUTES.toMillis(maxLifetimeMinutes));
        config.setConnectionTimeout(TimeUnit.SECONDS.toMillis(connectionTimeoutSeconds));

        // The optional timeout is added before the properties are handed to the config, so it
        // takes part in the data source settings.
        applyOptionalProperties(properties, optionalPropertiesFlag != 0);
        config.setDataSourceProperties(properties);

        // A null configurer is allowed; when given, it runs last and sees every setting applied
        // above.
        if (extraHikariConfigurer != null) {
          extraHikariConfigurer.accept(config);
        }

        ConnectionPool connectionManager = new ConnectionPool(config);
        this.provider = new SqlSessionImpl(modeConstants, connectionManager);
        break;
      }
      case 1: {
        // The driver is loaded through the concrete subclass's class loader, and the error message
        // names that loader when the class is missing.
        ClassLoader classLoader = this.getClass().getClassLoader();

        Driver driver;
        try {
          // Uses the no-arg constructor via Class.newInstance; a missing class and a failed
          // instantiation produce different messages, and only the second keeps the cause.
          driver = (Driver) classLoader.loadClass(getDriverClassName()).newInstance();
        } catch (ClassNotFoundException exception) {
          throw new RuntimeException(stringSite10(siteMask10 & siteIndex10, siteKey10) + getDriverClassName() + stringSite11(siteMask11 & siteIndex11, siteKey11) + classLoader.getClass().getCanonicalName());
        } catch (InstantiationException | IllegalAccessException exception) {
          throw new RuntimeException(stringSite12(siteIndex12, siteKeyLow12 ^ siteKeyHigh12) + getDriverClassName() + stringSite13(siteIndex13, siteKeyLow13 ^ siteKeyHigh13), exception);
        }

        // Token and secret go into two property keys only if absent; in this branch
        // driverOptionalFlag is 0, so the optional timeout is not added.
        properties.putIfAbsent(stringSite14(siteIndex14, siteKeyLow14 ^ siteKeyHigh14), serverEntry.getToken());
        properties.putIfAbsent(stringSite15(siteMask15 & siteIndex15, siteKey15), serverEntry.getSecret());

        applyOptionalProperties(properties, driverOptionalFlag != 0);
        // Class.forName here resolves through this class's own loader, which can differ from the
        // loader used above.
        ensureDriverLoaded(serverEntry);

        String url = buildJdbcUrl(serverEntry);
        this.provider = new JdbcConnectionFactory(modeConstants, driver, url, properties);
        break;
      }
      default: {
        // The unsupported pool type is appended to the message via its toString.
        throw new UnsupportedOperationException(stringSite16(siteMask16 & siteIndex16, siteKey16) + poolType);
      }
    }

    // Runs after the provider is built in both branches, removing any globally registered copy of
    // this driver from DriverManager.
    deregisterDrivers();
  }

  /**
   * Fails with a RuntimeException that keeps the cause if the driver class cannot be resolved; the
   * message includes getProvider().getLabel().
   */
  protected void ensureDriverLoaded(ServerEntry serverEntry) {
    try {
      Class.forName(getDriverClassName());
    } catch (ClassNotFoundException e) {
      throw new RuntimeException(stringSite17(siteMask17 & siteIndex17, siteKey17) + getProvider().getLabel() + stringSite18(siteIndex18, siteKey18), e);
    }
  }

  /**
   * The unchecked cast to T lets any Throwable, including checked exceptions, leave a method that
   * declares none; the RuntimeException return type only lets callers write "throw rethrow(e)".
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
    throw (T) throwable;
  }

  /**
   * Each string site links its call site on first use and keeps the result, or the LinkageError,
   * in its own CallSiteCache cell. It then invokes the target with the (index, key) pair and
   * returns the decrypted text.
   */
  private static String stringSite0(int n, long l) {
    CallSiteCache caller = CallSiteCache.cells.get(0);
    if (caller == null) {
      try {
        // If two threads link at once, keep lets only the first stored cell win, and both threads
        // continue with that one.
        caller = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        caller = CallSiteCache.keep(0, null, error);
      }
    }
    try {
      // invokeExact requires the exact (int, long)String signature; stringSiteType gives the site
      // that type, and site() checks it again.
      return (String) ((CallSite) caller.get()).getTarget().invokeExact(n, l);
    } catch (Throwable thrown) {
      // Exceptions from decryption pass through unchanged rather than being wrapped.
      throw CallSiteCache.pass(thrown);
    }
  }

  /**
   * Cell 1 holds the bootstrap method handle and is shared by every string site; a reflective
   * failure is turned into the matching LinkageError and cached, so every later call throws it
   * again.
   */
  private static MethodHandle bootstrapHandle() {
    CallSiteCache caller = CallSiteCache.cells.get(1);
    if (caller == null) {
      try {
        caller = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(AbstractDatabaseConnector.class, "", bootstrapType()), null);
      } catch (ReflectiveOperationException exception) {
        caller = CallSiteCache.keep(1, null, CallSiteCache.failure(exception));
      } catch (LinkageError error) {
        caller = CallSiteCache.keep(1, null, error);
      }
    }
    return (MethodHandle) caller.get();
  }

  /**
   * Signature (Lookup, String, MethodType)Object, matching the bootstrap method above.
   */
  private static MethodType bootstrapType() {
    return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
  }

  private static MethodType stringSiteType() {
    return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
  }

  /**
   * stringSite1 to stringSite18 repeat stringSite0, each with its own cell: site k uses cell k +
   * 1, because cell 1 is taken by bootstrapHandle. A new site needs an unused cell and a larger
   * cells array.
   */
  private static String stringSite1(int n, long l) {
    CallSiteCache caller = CallSiteCache.cells.get(2);
    if (caller == null) {
      try {
        caller = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        caller = CallSiteCache.keep(2, null, error);
      }
    }
    try {
      return (String) ((CallSite) caller.get()).getTarget().invokeExact(n, l);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  private static String stringSite2(int n, long l) {
    CallSiteCache caller = CallSiteCache.cells.get(3);
    if (caller == null) {
      try {
        caller = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        caller = CallSiteCache.keep(3, null, error);
      }
    }
    try {
      return (String) ((CallSite) caller.get()).getTarget().invokeExact(n, l);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  private static String stringSite3(int n, long l) {
    CallSiteCache caller = CallSiteCache.cells.get(4);
    if (caller == null) {
      try {
        caller = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        caller = CallSiteCache.keep(4, null, error);
      }
    }
    try {
      return (String) ((CallSite) caller.get()).getTarget().invokeExact(n, l);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  private static String stringSite4(int n, long l) {
    CallSiteCache caller = CallSiteCache.cells.get(5);
    if (caller == null) {
      try {
        caller = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        caller = CallSiteCache.keep(5, null, error);
      }
    }
    try {
      return (String) ((CallSite) caller.get()).getTarget().invokeExact(n, l);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  private static String stringSite5(int n, long l) {
    CallSiteCache caller = CallSiteCache.cells.get(6);
    if (caller == null) {
      try {
        caller = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        caller = CallSiteCache.keep(6, null, error);
      }
    }
    try {
      return (String) ((CallSite) caller.get()).getTarget().invokeExact(n, l);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  private static String stringSite6(int n, long l) {
    CallSiteCache caller = CallSiteCache.cells.get(7);
    if (caller == null) {
      try {
        caller = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        caller = CallSiteCache.keep(7, null, error);
      }
    }
    try {
      return (String) ((CallSite) caller.get()).getTarget().invokeExact(n, l);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  private static String stringSite7(int n, long l) {
    CallSiteCache caller = CallSiteCache.cells.get(8);
    if (caller == null) {
      try {
        caller = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        caller = CallSiteCache.keep(8, null, error);
      }
    }
    try {
      return (String) ((CallSite) caller.get()).getTarget().invokeExact(n, l);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  private static String stringSite8(int n, long l) {
    CallSiteCache caller = CallSiteCache.cells.get(9);
    if (caller == null) {
      try {
        caller = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        caller = CallSiteCache.keep(9, null, error);
      }
    }
    try {
      return (String) ((CallSite) caller.get()).getTarget().invokeExact(n, l);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  private static String stringSite9(int n, long l) {
    CallSiteCache caller = CallSiteCache.cells.get(10);
    if (caller == null) {
      try {
        caller = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        caller = CallSiteCache.keep(10, null, error);
      }
    }
    try {
      return (String) ((CallSite) caller.get()).getTarget().invokeExact(n, l);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  private static String stringSite10(int n, long l) {
    CallSiteCache caller = CallSiteCache.cells.get(11);
    if (caller == null) {
      try {
        caller = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        caller = CallSiteCache.keep(11, null, error);
      }
    }
    try {
      return (String) ((CallSite) caller.get()).getTarget().invokeExact(n, l);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  private static String stringSite11(int n, long l) {
    CallSiteCache caller = CallSiteCache.cells.get(12);
    if (caller == null) {
      try {
        caller = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        caller = CallSiteCache.keep(12, null, error);
      }
    }
    try {
      return (String) ((CallSite) caller.get()).getTarget().invokeExact(n, l);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  private static String stringSite12(int n, long l) {
    CallSiteCache caller = CallSiteCache.cells.get(13);
    if (caller == null) {
      try {
        caller = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        caller = CallSiteCache.keep(13, null, error);
      }
    }
    try {
      return (String) ((CallSite) caller.get()).getTarget().invokeExact(n, l);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  private static String stringSite13(int n, long l) {
    CallSiteCache caller = CallSiteCache.cells.get(14);
    if (caller == null) {
      try {
        caller = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        caller = CallSiteCache.keep(14, null, error);
      }
    }
    try {
      return (String) ((CallSite) caller.get()).getTarget().invokeExact(n, l);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  private static String stringSite14(int n, long l) {
    CallSiteCache caller = CallSiteCache.cells.get(15);
    if (caller == null) {
      try {
        caller = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        caller = CallSiteCache.keep(15, null, error);
      }
    }
    try {
      return (String) ((CallSite) caller.get()).getTarget().invokeExact(n, l);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  private static String stringSite15(int n, long l) {
    CallSiteCache caller = CallSiteCache.cells.get(16);
    if (caller == null) {
      try {
        caller = CallSiteCache.keep(16, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        caller = CallSiteCache.keep(16, null, error);
      }
    }
    try {
      return (String) ((CallSite) caller.get()).getTarget().invokeExact(n, l);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  private static String stringSite16(int n, long l) {
    CallSiteCache caller = CallSiteCache.cells.get(17);
    if (caller == null) {
      try {
        caller = CallSiteCache.keep(17, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        caller = CallSiteCache.keep(17, null, error);
      }
    }
    try {
      return (String) ((CallSite) caller.get()).getTarget().invokeExact(n, l);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  private static String stringSite17(int n, long l) {
    CallSiteCache caller = CallSiteCache.cells.get(18);
    if (caller == null) {
      try {
        caller = CallSiteCache.keep(18, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        caller = CallSiteCache.keep(18, null, error);
      }
    }
    try {
      return (String) ((CallSite) caller.get()).getTarget().invokeExact(n, l);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  private static String stringSite18(int n, long l) {
    CallSiteCache caller = CallSiteCache.cells.get(19);
    if (caller == null) {
      try {
        caller = CallSiteCache.keep(19, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        caller = CallSiteCache.keep(19, null, error);
      }
    }
    try {
      return (String) ((CallSite) caller.get()).getTarget().invokeExact(n, l);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  /**
   * Write-once holder for a linked value or its linkage failure, one per slot of a shared 20-cell
   * array that is indexed as described above.
   */
  private static final class CallSiteCache {

    static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(20);

    final Object value;

    final LinkageError error;

    CallSiteCache(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static CallSiteCache keep(int index, Object value, LinkageError error) {
      // compareAndSet against null makes the first stored result final; the value read back may
      // come from another thread, not from this call.
      cells.compareAndSet(index, null, new CallSiteCache(value, error));
      return cells.get(index);
    }

    /**
     * A failure stays sticky: every read rethrows the same LinkageError instead of retrying the
     * link.
     */
    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    /**
     * Invokes the bootstrap with (lookup, name, type), requires the result to be a CallSite whose
     * target type equals args[2], and wraps any non-Error failure in BootstrapMethodError.
     */
    static Object site(MethodHandle bsm, Object... args) {
      try {
        Object r = bsm.invokeWithArguments(args);
        if (!(r instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (!((CallSite) r).getTarget().type().equals(args[2])) {
          throw new WrongMethodTypeException();
        }
        return r;
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    /**
     * Checks that the bootstrap takes at least two parameters with a Lookup first, then passes its
     * result through identity for the class in args[2], which casts it to that type.
     */
    static Object constant(MethodHandle bsm, Object... args) {
      try {
        if (bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>) args[2]).invoke(bsm.invokeWithArguments(args));
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    /**
     * Returns the cause directly when it is already a LinkageError; otherwise it maps
     * IllegalAccess, NoSuchMethod and NoSuchField exceptions to the matching Error type, falling
     * back to IncompatibleClassChangeError.
     */
    static LinkageError failure(ReflectiveOperationException e) {
      if (e.getCause() instanceof LinkageError) {
        return (LinkageError) e.getCause();
      } else {
        LinkageError l = new IncompatibleClassChangeError(e.getMessage());
        if (e instanceof IllegalAccessException) {
          l = new IllegalAccessError(e.getMessage());
        }
        if (e instanceof NoSuchMethodException) {
          l = new NoSuchMethodError(e.getMessage());
        }
        if (e instanceof NoSuchFieldException) {
          l = new NoSuchFieldError(e.getMessage());
        }
        // Keeps the deepest available cause: the exception's own cause if present, else the
        // exception itself.
        l.initCause(e.getCause() == null ? e : e.getCause());
        return l;
      }
    }

    /**
     * Same unchecked rethrow as rethrow above, so call-site failures reach callers without being
     * wrapped.
     */
    static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
      throw (T) t;
    }
  }
}
