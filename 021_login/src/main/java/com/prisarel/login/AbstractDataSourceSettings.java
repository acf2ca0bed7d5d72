/*
 * Builds the SqlExecutor that every public method of this abstract class forwards to, choosing
 * between a HikariCP pool and a directly loaded JDBC Driver by the ordinal of the given
 * ConnectionMode. Before choosing, the constructor passes the secret provider's handle to a
 * ConnectionChecker and fills in default connection properties; afterwards it deregisters matching
 * drivers from DriverManager. Message and property strings come from linkedString helpers: each
 * caches a call site in CallSiteLinker.cells whose target decrypts one Base64 entry of
 * encryptedStrings with a DES key and memoizes it in decodedStrings. The static initializer must
 * size both arrays and run initStrings before any helper is called. Subclasses supply pool
 * configuration, the JDBC URL and the driver class name.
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

public abstract class AbstractDataSourceSettings implements SqlExecutor {
  /**
   * Most of these statics come in index/key groups: the index picks a slot in decodedStrings and
   * encryptedStrings, and the key, often XORed with a matching mask at the call, feeds the key
   * derivation in a(). The rest hold pool sizing, timeouts and two flags read by the constructor.
   */
  private static int handleSlot;
  /**
   * Sizes the HandleType array handed to the checker, so it must stay greater than handleSlot or
   * the constructor throws ArrayIndexOutOfBoundsException.
   */
  private static int handleCount = Integer.reverse(Integer.MIN_VALUE);
  private static int checkFailPrefixIndex;
  private static long checkFailPrefixKey;
  private static long checkFailPrefixMask;
  private static int checkFailSuffixIndex;
  private static long checkFailSuffixKey;
  private static long checkFailSuffixMask;
  private static int firstPropertyNameIndex;
  private static long firstPropertyNameKey;
  private static long firstPropertyNameMask;
  private static int firstPropertyValueIndex;
  private static long firstPropertyValueKey;
  private static long firstPropertyValueMask;
  private static int secondPropertyNameIndex;
  private static long secondPropertyNameKey;
  private static long secondPropertyNameMask;
  private static int secondPropertyValueIndex;
  private static int secondPropertyValueFilter;
  private static long secondPropertyValueKey;
  private static int poolNameSuffixIndex;
  private static long poolNameSuffixKey;
  private static int maximumPoolSize;
  private static int minimumIdle;
  private static long maxLifetimeMinutes;
  private static long connectionTimeoutSeconds;
  private static int hikariOptionalFlag;
  private static int driverMissingPrefixIndex;
  private static long driverMissingPrefixKey;
  private static long driverMissingPrefixMask;
  private static int driverMissingLoaderIndex;
  private static long driverMissingLoaderKey;
  private static int driverCreateFailPrefixIndex;
  private static long driverCreateFailPrefixKey;
  private static int driverCreateFailSuffixIndex;
  private static int driverCreateFailSuffixFilter;
  private static long driverCreateFailSuffixKey;
  private static int userPropertyIndex;
  private static long userPropertyKey;
  private static long userPropertyMask;
  private static int passwordPropertyIndex;
  private static long passwordPropertyKey;
  private static long passwordPropertyMask;
  private static int driverOptionalFlag;
  private static int unsupportedModeIndex;
  private static int unsupportedModeFilter;
  private static long unsupportedModeKey;
  private static int driverClassMissingPrefixIndex;
  private static long driverClassMissingPrefixKey;
  private static int driverClassMissingSuffixIndex;
  private static long driverClassMissingSuffixKey;
  private static long driverClassMissingSuffixMask;
  private static int timeoutPropertyIndex;
  private static long timeoutPropertyKey;
  private static long timeoutPropertyMask;
  private static long timeoutSeconds;
  private static int decodedStringCount;
  private static int encryptedStringCount;
  private static int requiredClassIndex;
  private static long requiredClassKey;
  private static long requiredClassMask;
  private static int requiredClassErrorIndex;
  private static long requiredClassErrorKey;
  private static long requiredClassErrorMask;
  private static long stringSeed;
  private static String[] decodedStrings;
  private static String[] encryptedStrings;

  /**
   * Assigned once in the constructor by either supported branch; the default branch throws first,
   * so no instance exists with this unset.
   */
  private final SqlExecutor delegate;

  static {
    // The pattern x >>> n | x << -n rotates x right by n modulo 32, and ~n + 1 is -n in two's
    // complement; for example rotating 8 right by 1 gives 4. The trailing & ~0 ANDs with all ones
    // and changes nothing.
    handleSlot = (0 >>> 58 | 0 << ~58 + 1) & ~0;
    checkFailPrefixIndex = (0 >>> 81 | 0 << -81) & ~0;
    // Long.reverse mirrors the bit order of its argument. Key and mask are XORed together at each
    // use, so only their XOR reaches the decryption helper.
    checkFailPrefixKey = Long.reverse(6291737391522686819L);
    checkFailPrefixMask = Long.reverse(-2594073385365405696L);
    checkFailSuffixIndex = Integer.reverse(Integer.MIN_VALUE);
    checkFailSuffixKey = Long.reverse(6291737391522686819L);
    checkFailSuffixMask = Long.reverse(-2594073385365405696L);
    firstPropertyNameIndex = Integer.reverse(1073741824);
    firstPropertyNameKey = Long.reverse(6291737391522686819L);
    firstPropertyNameMask = Long.reverse(-2594073385365405696L);
    firstPropertyValueIndex = (196608 >>> 208 | 196608 << -208) & ~0;
    firstPropertyValueKey = Long.reverse(6291737391522686819L);
    firstPropertyValueMask = Long.reverse(-2594073385365405696L);
    secondPropertyNameIndex = Integer.reverse(536870912);
    secondPropertyNameKey = Long.reverse(6291737391522686819L);
    secondPropertyNameMask = Long.reverse(-2594073385365405696L);
    secondPropertyValueIndex = (40960 >>> 45 | 40960 << -45) & ~0;
    // Rotating -1 by any amount leaves all bits set, so ANDing an index with this filter leaves
    // the index unchanged.
    secondPropertyValueFilter = (-1 >>> 0 | -1 << -0) & ~0;
    secondPropertyValueKey = Long.reverse(-8408011792214612125L);
    poolNameSuffixIndex = 49152 >>> 109 | 49152 << ~109 + 1;
    poolNameSuffixKey = Long.reverse(-8408011792214612125L);
    maximumPoolSize = 327680 >>> 47 | 327680 << -47;
    minimumIdle = Integer.reverse(1342177280);
    maxLifetimeMinutes = Long.reverse(8646911284551352320L);
    connectionTimeoutSeconds = Long.reverse(-6917529027641081856L);
    hikariOptionalFlag = 256 >>> 104 | 256 << ~104 + 1;
    driverMissingPrefixIndex = Integer.reverse(-536870912);
    driverMissingPrefixKey = Long.reverse(6291737391522686819L);
    driverMissingPrefixMask = Long.reverse(-2594073385365405696L);
    driverMissingLoaderIndex = 67108864 >>> 87 | 67108864 << -87;
    driverMissingLoaderKey = Long.reverse(-8408011792214612125L);
    driverCreateFailPrefixIndex = Integer.reverse(-1879048192);
    driverCreateFailPrefixKey = Long.reverse(-8408011792214612125L);
    driverCreateFailSuffixIndex = 5 >>> 255 | 5 << -255;
    driverCreateFailSuffixFilter = Integer.reverse(-1);
    driverCreateFailSuffixKey = Long.reverse(-8408011792214612125L);
    userPropertyIndex = (1408 >>> 231 | 1408 << -231) & ~0;
    userPropertyKey = Long.reverse(6291737391522686819L);
    userPropertyMask = Long.reverse(-2594073385365405696L);
    passwordPropertyIndex = Integer.reverse(805306368);
    passwordPropertyKey = Long.reverse(6291737391522686819L);
    passwordPropertyMask = Long.reverse(-2594073385365405696L);
    driverOptionalFlag = Integer.reverse(0);
    unsupportedModeIndex = Integer.reverse(-1342177280);
    unsupportedModeFilter = Integer.reverse(-1);
    unsupportedModeKey = Long.reverse(-8408011792214612125L);
    driverClassMissingPrefixIndex = Integer.reverse(1879048192);
    driverClassMissingPrefixKey = Long.reverse(-8408011792214612125L);
    driverClassMissingSuffixIndex = Integer.reverse(-268435456);
    driverClassMissingSuffixKey = Long.reverse(6291737391522686819L);
    driverClassMissingSuffixMask = Long.reverse(-2594073385365405696L);
    timeoutPropertyIndex = (2048 >>> 167 | 2048 << ~167 + 1) & ~0;
    timeoutPropertyKey = Long.reverse(6291737391522686819L);
    timeoutPropertyMask = Long.reverse(-2594073385365405696L);
    timeoutSeconds = Long.reverse(8646911284551352320L);
    decodedStringCount = (79691776 >>> 214 | 79691776 << ~214 + 1) & ~0;
    encryptedStringCount = 622592 >>> 47 | 622592 << -47;
    requiredClassIndex = Integer.reverse(-2013265920);
    requiredClassKey = Long.reverse(6291737391522686819L);
    requiredClassMask = Long.reverse(-2594073385365405696L);
    requiredClassErrorIndex = Integer.reverse(1207959552);
    requiredClassErrorKey = Long.reverse(6291737391522686819L);
    requiredClassErrorMask = Long.reverse(-2594073385365405696L);
    // Both arrays must exist before initStrings fills encryptedStrings and before any linkedString
    // call reaches a(), which indexes both; moving these lines below initStrings would throw
    // NullPointerException.
    decodedStrings = new String[decodedStringCount];
    encryptedStrings = new String[encryptedStringCount];
    initStrings();
    try {
      // The required class is checked once, at class initialization. The RuntimeException thrown
      // on failure surfaces as ExceptionInInitializerError, and later uses of the class then fail
      // with NoClassDefFoundError.
      Class.forName(linkedString0(requiredClassIndex, requiredClassKey ^ requiredClassMask));
    } catch (ClassNotFoundException e) {
      throw new RuntimeException(linkedString1(requiredClassErrorIndex, requiredClassErrorKey ^ requiredClassErrorMask), e);
    }
  }

  /**
   * Runs the checker, adds default properties, then builds the delegate for the chosen mode; it
   * ends with deregisterDrivers once a delegate exists. Every failure path throws, so a
   * constructed instance always holds a delegate.
   */
  protected AbstractDataSourceSettings(
      SecretProvider secretProvider,
      DataFolderSource<?> folderSource,
      ConfigReader configReader,
      @Nullable Consumer<HikariConfig> hikariConfigCustomizer,
      ConnectionMode connectionMode) {
    // The checker receives an array whose only filled slot is handleSlot; every other element
    // stays null.
    ConnectionChecker connectionChecker = folderSource.createChecker();
    HandleType[] handleTypes = new HandleType[handleCount];
    handleTypes[handleSlot] = secretProvider.provide();
    // A false result stops construction, with the provider's describe() text placed between two
    // decoded message parts.
    if (!connectionChecker.check(handleTypes))
      throw new RuntimeException(linkedString2(checkFailPrefixIndex, checkFailPrefixKey ^ checkFailPrefixMask) + secretProvider.describe() + linkedString3(checkFailSuffixIndex, checkFailSuffixKey ^ checkFailSuffixMask));

    // putIfAbsent keeps any value already in the configured properties, so these two entries are
    // only defaults.
    Properties properties = configReader.getProperties();
    properties.putIfAbsent(linkedString4(firstPropertyNameIndex, firstPropertyNameKey ^ firstPropertyNameMask), linkedString5(firstPropertyValueIndex, firstPropertyValueKey ^ firstPropertyValueMask));
    properties.putIfAbsent(linkedString6(secondPropertyNameIndex, secondPropertyNameKey ^ secondPropertyNameMask), linkedString7(secondPropertyValueIndex & secondPropertyValueFilter, secondPropertyValueKey));
    // Branches on the ordinal, so the declaration order of ConnectionMode constants matters:
    // ordinal 0 builds a pool, ordinal 1 loads a driver, and any other ordinal throws. Reordering
    // the enum would silently switch modes.
    switch (connectionMode.ordinal()) {
      case 0: {
        HikariConfig hikariConfig = new HikariConfig();
        String poolName = folderSource.getName().toLowerCase(Locale.ENGLISH) + linkedString8(poolNameSuffixIndex, poolNameSuffixKey);
        hikariConfig.setPoolName(poolName);
        // The subclass configures first, then the four fixed sizing and timeout values below
        // overwrite whatever it set for those settings; only the customizer, which runs later, can
        // change them again.
        configure(hikariConfig, configReader);
        hikariConfig.setMaximumPoolSize(maximumPoolSize);
        hikariConfig.setMinimumIdle(minimumIdle);
        // Minutes and seconds are converted to milliseconds before being passed to the Hikari
        // setters; a value of 30 minutes, for example, becomes 1800000.
        hikariConfig.setMaxLifetime(TimeUnit.MINUTES.toMillis(maxLifetimeMinutes));
        hikariConfig.setConnectionTimeout(TimeUnit.SECONDS.toMillis(connectionTimeoutSeconds));
        // The flag decides whether the timeout default is added, and this must run before the
        // properties are attached so that the entry is included.
        applyOptionalProperty(properties, hikariOptionalFlag != 0);
        hikariConfig.setDataSourceProperties(properties);
        if (hikariConfigCustomizer != null) hikariConfigCustomizer.accept(hikariConfig);
        // The pool is created after the optional customizer so that anything it changed takes
        // effect.
        DatabasePool databasePool = new DatabasePool(hikariConfig);
        delegate = new ConnectionWrapper(secretProvider, databasePool);
        break;
      }
      case 1: {
        // The driver is loaded through the loader of the concrete subclass, not necessarily the
        // one that loaded this class.
        ClassLoader classLoader = getClass().getClassLoader();
        final Driver driver;
        try {
          driver = (Driver) classLoader.loadClass(getDriverClassName()).newInstance();
        } catch (ClassNotFoundException e) {
          // The message names the driver class and the canonical class name of the loader that
          // could not find it.
          throw new RuntimeException(linkedString9(driverMissingPrefixIndex, driverMissingPrefixKey ^ driverMissingPrefixMask) + getDriverClassName() + linkedString10(driverMissingLoaderIndex, driverMissingLoaderKey) + classLoader.getClass().getCanonicalName());
        } catch (InstantiationException | IllegalAccessException e) {
          throw new RuntimeException(linkedString11(driverCreateFailPrefixIndex, driverCreateFailPrefixKey) + getDriverClassName() + linkedString12(driverCreateFailSuffixIndex & driverCreateFailSuffixFilter, driverCreateFailSuffixKey), e);
        }
        // User and password are taken from the reader only when the properties do not already hold
        // them.
        properties.putIfAbsent(linkedString13(userPropertyIndex, userPropertyKey ^ userPropertyMask), configReader.getUsername());
        properties.putIfAbsent(linkedString14(passwordPropertyIndex, passwordPropertyKey ^ passwordPropertyMask), configReader.getPassword());
        applyOptionalProperty(properties, driverOptionalFlag != 0);
        // Runs after the properties are complete and before the URL is built, so a missing driver
        // class ends construction before DriverConnectionFactory is created.
        checkDriverClass(configReader);
        String jdbcUrl = getJdbcUrl(configReader);
        delegate = new DriverConnectionFactory(secretProvider, driver, jdbcUrl, properties);
        break;
      }
      default:
        // Reached for any ordinal other than 0 or 1; the mode's toString() is appended to the
        // decoded message.
        throw new UnsupportedOperationException(linkedString15(unsupportedModeIndex & unsupportedModeFilter, unsupportedModeKey) + connectionMode);
    }
    // Runs after either branch has built its delegate; the default branch never gets here.
    deregisterDrivers();
  }

  /**
   * Matches by class name rather than by instance, so every driver that DriverManager exposes to
   * this caller under the subclass's driver class name is removed, whichever loader defined it.
   */
  protected void deregisterDrivers() {
    Enumeration<Driver> drivers = DriverManager.getDrivers();
    while (drivers.hasMoreElements()) {
      Driver driver = drivers.nextElement();
      if (driver.getClass().getName().equals(getDriverClassName())) {
        try {
          // A failure to deregister one driver is ignored so the loop still reaches the remaining
          // drivers.
          DriverManager.deregisterDriver(driver);
        } catch (SQLException ignored) {
        }
      }
    }
  }

  /**
   * Has the (Lookup, String, MethodType) shape described by bootstrapType. It wraps the found
   * static method in a MutableCallSite after asType adapts it to the requested type, so the
   * caller's invokeExact with (int, long) returning String matches. Any lookup or adaptation
   * failure becomes a RuntimeException whose message carries the requested name and type.
   */
  private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
    try {
      return new MutableCallSite(caller.findStatic(
          AbstractDataSourceSettings.class,
          new String(new byte[] {97}, StandardCharsets.UTF_8),
          MethodType.fromMethodDescriptorString(
              StringDecoder7.D("", (byte) 84, 68),
              AbstractDataSourceSettings.class.getClassLoader())).asType(type));
    } catch (Exception e) {
      throw new RuntimeException(
          StringDecoder7.F("", (byte) 84, 70) + name + StringDecoder7.E("", (byte) 84, 69) + type.toString(),
          e);
    }
  }

  /**
   * These four SqlExecutor methods only forward to the delegate, so their behavior and exceptions
   * depend on whether the pool or the driver branch built it.
   */
  @Override
  public Connection openConnection() throws SQLException {
    return delegate.openConnection();
  }

  @Override
  public void releaseConnection(Connection connection) throws SQLException {
    delegate.releaseConnection(connection);
  }

  @Override
  public SecretProvider getDatabase() {
    return delegate.getDatabase();
  }

  @Override
  public void flush() throws SQLException {
    delegate.flush();
  }

  /**
   * Checks with Class.forName(String), which resolves through the loader that defined this class;
   * subclasses may override it. A missing class is rethrown with the description returned by
   * getDatabase() inside the message.
   */
  protected void checkDriverClass(ConfigReader configReader) {
    try {
      Class.forName(getDriverClassName());
    } catch (ClassNotFoundException e) {
      throw new RuntimeException(linkedString16(driverClassMissingPrefixIndex, driverClassMissingPrefixKey) + getDatabase().describe() + linkedString17(driverClassMissingSuffixIndex, driverClassMissingSuffixKey ^ driverClassMissingSuffixMask), e);
    }
  }

  /**
   * With the flag false the properties are left alone. With it true, the timeout is added as a
   * decimal millisecond string unless the key already exists; a setting of 30 seconds, for
   * example, would store "30000".
   */
  protected void applyOptionalProperty(Properties properties, boolean optionalProp) {
    if (optionalProp) properties.putIfAbsent(linkedString18(timeoutPropertyIndex, timeoutPropertyKey ^ timeoutPropertyMask), String.valueOf(TimeUnit.SECONDS.toMillis(timeoutSeconds)));
  }

  /**
   * Called in pool mode after the pool name is set and before the fixed sizing values, which
   * overwrite any sizing done here.
   */
  protected abstract void configure(HikariConfig config, ConfigReader configReader);

  /**
   * Called only in driver mode, after the driver class check; the result goes unchanged to
   * DriverConnectionFactory.
   */
  protected abstract String getJdbcUrl(ConfigReader configReader);

  /**
   * Read at least twice during construction and again in deregisterDrivers, so it should return
   * the same name on each call.
   */
  protected abstract String getDriverClassName();

  /**
   * Fills encryptedStrings with the Base64 text that a() later decrypts. It runs inside the static
   * initializer, so any failure here aborts class initialization.
   */
  private static void initStrings() {
    try {
      stringSeed = -4114878796316996886L;
      // The seed XORed with a constant gives the 64-bit value that is split into key bytes below.
      long derivedKey = stringSeed ^ 0x7524a667b6a3ace4L;
      Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      // Splits the long big-endian: byte 0 is the top 8 bits, and byte i comes from shifting left
      // by 8i and then unsigned right by 56. For 0x0102030405060708, the bytes are 01 through 08.
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (derivedKey >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (derivedKey << i * 8 >>> 56);
      }
      // An 8-byte all-zero IV is paired with the DES key built from those bytes.
      cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      // The loop counter selects the switch case. With one pass, the case 0 assignments fill slots
      // 0 to 18, so encryptedStringCount must be at least 19.
      int passes = 1;
      for (int pass = 0; pass < passes; pass++) {
        switch (pass) {
          case 0:
            encryptedStrings[0] = StringDecoder7.A(
                "", 
                (byte) 71, 
                65);
            encryptedStrings[1] = StringDecoder7.C(
                "", 
                (byte) 71, 
                67);
            encryptedStrings[2] = StringDecoder7.C(
                "", 
                (byte) 71, 
                67);
            encryptedStrings[3] = StringDecoder7.E(
                "", 
                (byte) 71, 
                69);
            encryptedStrings[4] = StringDecoder7.D(
                "", 
                (byte) 71, 
                68);
            encryptedStrings[5] = StringDecoder7.C(
                "", 
                (byte) 71, 
                67);
            encryptedStrings[6] = StringDecoder7.A(
                "", 
                (byte) 71, 
                65);
            encryptedStrings[7] = StringDecoder7.A(
                "", 
                (byte) 71, 
                65);
            encryptedStrings[8] = StringDecoder7.B(
                "", 
                (byte) 71, 
                66);
            encryptedStrings[9] = StringDecoder7.F(
                "", 
                (byte) 71, 
                70);
            encryptedStrings[10] = StringDecoder7.D(
                "", 
                (byte) 71, 
                68);
            encryptedStrings[11] = StringDecoder7.C(
                "", 
                (byte) 71, 
                67);
            encryptedStrings[12] = StringDecoder7.E(
                "", 
                (byte) 71, 
                69);
            encryptedStrings[13] = StringDecoder7.B(
                "", 
                (byte) 71, 
                66);
            encryptedStrings[14] = StringDecoder7.C(
                "", 
                (byte) 71, 
                67);
            encryptedStrings[15] = StringDecoder7.E(
                "", 
                (byte) 71, 
                69);
            encryptedStrings[16] = StringDecoder7.A(
                "", 
                (byte) 71, 
                65);
            encryptedStrings[17] = StringDecoder7.F(
                "", 
                (byte) 71, 
                70);
            encryptedStrings[18] = StringDecoder7.E(
                "", 
                (byte) 71, 
                69);
            break;
          case 1:
            encryptedStrings[0] = StringDecoder7.A(
                "", 
                (byte) 71, 
                65);
            encryptedStrings[1] = StringDecoder7.D(
                "", 
                (byte) 71, 
                68);
            encryptedStrings[2] = StringDecoder7.E(
                "", 
                (byte) 71, 
                69);
            encryptedStrings[3] = StringDecoder7.C(
                "", 
                (byte) 71, 
                67);
            encryptedStrings[4] = StringDecoder7.E(
                "", 
                (byte) 71, 
                69);
            encryptedStrings[5] = StringDecoder7.D(
                "", 
                (byte) 71, 
                68);
            encryptedStrings[6] = StringDecoder7.F(
                "", 
                (byte) 71, 
                70);
            encryptedStrings[7] = StringDecoder7.E(
                "", 
                (byte) 71, 
                69);
            encryptedStrings[8] = StringDecoder7.D(
                "", 
                (byte) 71, 
                68);
            encryptedStrings[9] = StringDecoder7.D(
                "", 
                (byte) 71, 
                68);
            encryptedStrings[10] = StringDecoder7.C(
                "", 
                (byte) 71, 
                67);
            encryptedStrings[11] = StringDecoder7.C(
                "", 
                (byte) 71, 
                67);
            encryptedStrings[12] = StringDecoder7.D(
                "", 
                (byte) 71, 
                68);
            encryptedStrings[13] = StringDecoder7.D(
                "", 
                (byte) 71, 
                68);
            encryptedStrings[14] = StringDecoder7.D(
                "", 
                (byte) 71, 
                68);
            encryptedStrings[15] = StringDecoder7.D(
                "", 
                (byte) 71, 
                68);
            encryptedStrings[16] = StringDecoder7.B(
                "", 
                (byte) 71, 
                66);
            encryptedStrings[17] = StringDecoder7.E(
                "", 
                (byte) 71, 
                69);
            encryptedStrings[18] = StringDecoder7.F(
                "", 
                (byte) 71, 
                70);
            break;
          case 2:
            encryptedStrings[0] = StringDecoder7.B(
                "", 
                (byte) 71, 
                66);
            break;
          case 4:
            encryptedStrings[0] = StringDecoder7.E(
                "", 
                (byte) 71, 
                69);
            break;
          default:
            break;
        }
      }
    } catch (Throwable e) {
      // Rethrows the original throwable, checked or not, without wrapping; inside the static
      // initializer it then surfaces as ExceptionInInitializerError.
      throw rethrow(e);
    }
  }

  // Looked up by name ("a") from the bootstrap method.
  private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // The key is XORed with two constants before it is split into bytes the same way as in
    // initStrings. Callers must therefore pass the key for the slot they request, or decryption
    // produces the wrong bytes or fails on padding.
    long derivedKey = key ^ 0x3bL ^ 0x7524a667b6a3ace4L;
    // A null slot means the string has not been decoded yet. Once decoded it is cached, and later
    // calls return the stored String without touching the cipher.
    if (decodedStrings[index] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        // A failure to obtain the cipher or key factory is reported without the original exception
        // as cause.
        throw new RuntimeException(StringDecoder7.F("", (byte) 110, 70));
      }
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (derivedKey >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (derivedKey << i * 8 >>> 56);
      }
      cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      // Base64-decodes the stored text, decrypts it and reads the result as UTF-8. The index must
      // be valid in both arrays, and initStrings must already have filled the slot.
      decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
    }
    // Returns the cached string, which may have been decoded by an earlier call.
    return decodedStrings[index];
  }

  /**
   * The cast to T is erased, so the original throwable leaves unchanged while the compiler treats
   * it as unchecked. The RuntimeException return type lets callers write throw rethrow(e); the
   * method never returns normally.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
    throw (T) e;
  }

  /**
   * Each linkedString helper owns one fixed slot in CallSiteLinker.cells; this one uses slot 2.
   * The first call links a call site through bootstrapHandle and caches it, or caches the
   * LinkageError, and later calls reuse the entry. A cached error is thrown again on every call.
   */
  private static String linkedString1(int k, long n) {
    CallSiteLinker linker = CallSiteLinker.cells.get(2);
    if (linker == null) {
      try {
        linker = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError e) {
        linker = CallSiteLinker.keep(2, null, e);
      }
    }
    // invokeExact needs the exact (int, long) returning String type, which site() has already
    // checked. Any throwable from the target passes through unchanged.
    try { return (String) ((CallSite) linker.get()).getTarget().invokeExact(k, n); } catch (Throwable t) { throw CallSiteLinker.pass(t); }
  }

  /**
   * Uses slot 0; it is the first helper called, from the static initializer.
   */
  private static String linkedString0(int k, long n) {
    CallSiteLinker linker = CallSiteLinker.cells.get(0);
    if (linker == null) {
      try {
        linker = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError e) {
        linker = CallSiteLinker.keep(0, null, e);
      }
    }
    try { return (String) ((CallSite) linker.get()).getTarget().invokeExact(k, n); } catch (Throwable t) { throw CallSiteLinker.pass(t); }
  }

  /**
   * Slot 1 caches the bootstrap handle shared by every linkedString helper. Reflective failures
   * are converted to LinkageError so they can be cached and thrown the same way as linkage errors
   * on each later call.
   */
  private static MethodHandle bootstrapHandle() {
    CallSiteLinker linker = CallSiteLinker.cells.get(1);
    if (linker == null) {
      try {
        linker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(AbstractDataSourceSettings.class, "", bootstrapType()), null);
      } catch (ReflectiveOperationException e) {
        linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
      } catch (LinkageError e) {
        linker = CallSiteLinker.keep(1, null, e);
      }
    }
    return (MethodHandle) linker.get();
  }

  /**
   * The (Lookup, String, MethodType) returning Object shape that the bootstrap method must have.
   */
  private static MethodType bootstrapType() { return MethodType.methodType(Object.class, new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class }); }

  /**
   * The (int, long) returning String shape required of each linked call-site target and used by
   * invokeExact.
   */
  private static MethodType stringSiteType() { return MethodType.methodType(String.class, new Class<?>[] { int.class, long.class }); }

  /**
   * Slot 4; the helper numbered N uses slot N + 1 for every N from 1 to 18, leaving slot 1 to
   * bootstrapHandle.
   */
  private static String linkedString3(int k, long n) {
    CallSiteLinker linker = CallSiteLinker.cells.get(4);
    if (linker == null) {
      try {
        linker = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError e) {
        linker = CallSiteLinker.keep(4, null, e);
      }
    }
    try { return (String) ((CallSite) linker.get()).getTarget().invokeExact(k, n); } catch (Throwable t) { throw CallSiteLinker.pass(t); }
  }

  private static String linkedString2(int k, long n) {
    CallSiteLinker linker = CallSiteLinker.cells.get(3);
    if (linker == null) {
      try {
        linker = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError e) {
        linker = CallSiteLinker.keep(3, null, e);
      }
    }
    try { return (String) ((CallSite) linker.get()).getTarget().invokeExact(k, n); } catch (Throwable t) { throw CallSiteLinker.pass(t); }
  }

  /**
   * Slot 6; supplies the default value for the first property.
   */
  private static String linkedString5(int k, long n) {
    CallSiteLinker linker = CallSiteLinker.cells.get(6);
    if (linker == null) {
      try {
        linker = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError e) {
        linker = CallSiteLinker.keep(6, null, e);
      }
    }
    try { return (String) ((CallSite) linker.get()).getTarget().invokeExact(k, n); } catch (Throwable t) { throw CallSiteLinker.pass(t); }
  }

  private static String linkedString4(int k, long n) {
    CallSiteLinker linker = CallSiteLinker.cells.get(5);
    if (linker == null) {
      try {
        linker = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError e) {
        linker = CallSiteLinker.keep(5, null, e);
      }
    }
    try { return (String) ((CallSite) linker.get()).getTarget().invokeExact(k, n); } catch (Throwable t) { throw CallSiteLinker.pass(t); }
  }

  /**
   * Slot 8; called with the index after the all-ones filter and with a key that has no mask.
   */
  private static String linkedString7(int k, long n) {
    CallSiteLinker linker = CallSiteLinker.cells.get(8);
    if (linker == null) {
      try {
        linker = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError e) {
        linker = CallSiteLinker.keep(8, null, e);
      }
    }
    try { return (String) ((CallSite) linker.get()).getTarget().invokeExact(k, n); } catch (Throwable t) { throw CallSiteLinker.pass(t); }
  }

  private static String linkedString6(int k, long n) {
    CallSiteLinker linker = CallSiteLinker.cells.get(7);
    if (linker == null) {
      try {
        linker = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError e) {
        linker = CallSiteLinker.keep(7, null, e);
      }
    }
    try { return (String) ((CallSite) linker.get()).getTarget().invokeExact(k, n); } catch (Throwable t) { throw CallSiteLinker.pass(t); }
  }

  private static String linkedString9(int k, long n) {
    CallSiteLinker linker = CallSiteLinker.cells.get(10);
    if (linker == null) {
      try {
        linker = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError e) {
        linker = CallSiteLinker.keep(10, null, e);
      }
    }
    try { return (String) ((CallSite) linker.get()).getTarget().invokeExact(k, n); } catch (Throwable t) { throw CallSiteLinker.pass(t); }
  }

  /**
   * Slot 9; the decoded text is appended to the lower-cased folder name to form the pool name.
   */
  private static String linkedString8(int k, long n) {
    CallSiteLinker linker = CallSiteLinker.cells.get(9);
    if (linker == null) {
      try {
        linker = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError e) {
        linker = CallSiteLinker.keep(9, null, e);
      }
    }
    try { return (String) ((CallSite) linker.get()).getTarget().invokeExact(k, n); } catch (Throwable t) { throw CallSiteLinker.pass(t); }
  }

  private static String linkedString11(int k, long n) {
    CallSiteLinker linker = CallSiteLinker.cells.get(12);
    if (linker == null) {
      try {
        linker = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError e) {
        linker = CallSiteLinker.keep(12, null, e);
      }
    }
    try { return (String) ((CallSite) linker.get()).getTarget().invokeExact(k, n); } catch (Throwable t) { throw CallSiteLinker.pass(t); }
  }

  /**
   * Slot 11; its text sits between the driver class name and the loader name in the missing-driver
   * message.
   */
  private static String linkedString10(int k, long n) {
    CallSiteLinker linker = CallSiteLinker.cells.get(11);
    if (linker == null) {
      try {
        linker = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError e) {
        linker = CallSiteLinker.keep(11, null, e);
      }
    }
    try { return (String) ((CallSite) linker.get()).getTarget().invokeExact(k, n); } catch (Throwable t) { throw CallSiteLinker.pass(t); }
  }

  private static String linkedString13(int k, long n) {
    CallSiteLinker linker = CallSiteLinker.cells.get(14);
    if (linker == null) {
      try {
        linker = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError e) {
        linker = CallSiteLinker.keep(14, null, e);
      }
    }
    try { return (String) ((CallSite) linker.get()).getTarget().invokeExact(k, n); } catch (Throwable t) { throw CallSiteLinker.pass(t); }
  }

  private static String linkedString12(int k, long n) {
    CallSiteLinker linker = CallSiteLinker.cells.get(13);
    if (linker == null) {
      try {
        linker = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError e) {
        linker = CallSiteLinker.keep(13, null, e);
      }
    }
    try { return (String) ((CallSite) linker.get()).getTarget().invokeExact(k, n); } catch (Throwable t) { throw CallSiteLinker.pass(t); }
  }

  /**
   * Slot 16; the prefix of the unsupported-mode message.
   */
  private static String linkedString15(int k, long n) {
    CallSiteLinker linker = CallSiteLinker.cells.get(16);
    if (linker == null) {
      try {
        linker = CallSiteLinker.keep(16, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError e) {
        linker = CallSiteLinker.keep(16, null, e);
      }
    }
    try { return (String) ((CallSite) linker.get()).getTarget().invokeExact(k, n); } catch (Throwable t) { throw CallSiteLinker.pass(t); }
  }

  private static String linkedString14(int k, long n) {
    CallSiteLinker linker = CallSiteLinker.cells.get(15);
    if (linker == null) {
      try {
        linker = CallSiteLinker.keep(15, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError e) {
        linker = CallSiteLinker.keep(15, null, e);
      }
    }
    try { return (String) ((CallSite) linker.get()).getTarget().invokeExact(k, n); } catch (Throwable t) { throw CallSiteLinker.pass(t); }
  }

  private static String linkedString17(int k, long n) {
    CallSiteLinker linker = CallSiteLinker.cells.get(18);
    if (linker == null) {
      try {
        linker = CallSiteLinker.keep(18, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError e) {
        linker = CallSiteLinker.keep(18, null, e);
      }
    }
    try { return (String) ((CallSite) linker.get()).getTarget().invokeExact(k, n); } catch (Throwable t) { throw CallSiteLinker.pass(t); }
  }

  private static String linkedString16(int k, long n) {
    CallSiteLinker linker = CallSiteLinker.cells.get(17);
    if (linker == null) {
      try {
        linker = CallSiteLinker.keep(17, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError e) {
        linker = CallSiteLinker.keep(17, null, e);
      }
    }
    try { return (String) ((CallSite) linker.get()).getTarget().invokeExact(k, n); } catch (Throwable t) { throw CallSiteLinker.pass(t); }
  }

  /**
   * Slot 19, the last of the twenty cells; used only when a timeout flag is set.
   */
  private static String linkedString18(int k, long n) {
    CallSiteLinker linker = CallSiteLinker.cells.get(19);
    if (linker == null) {
      try {
        linker = CallSiteLinker.keep(19, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError e) {
        linker = CallSiteLinker.keep(19, null, e);
      }
    }
    try { return (String) ((CallSite) linker.get()).getTarget().invokeExact(k, n); } catch (Throwable t) { throw CallSiteLinker.pass(t); }
  }

  /**
   * Holds either a linked value or the LinkageError from linking it, never a mix of the two, as
   * one immutable entry per slot.
   */
  private static final class CallSiteLinker {
    /**
     * Twenty slots: 0 and 2 to 19 for the linkedString helpers, and 1 for the bootstrap handle.
     */
    static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(20);
    final Object value;
    final LinkageError error;

    CallSiteLinker(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static CallSiteLinker keep(int slot, Object value, LinkageError error) {
      // compareAndSet from null means the first thread to link a slot wins. Returning cells.get
      // makes every caller use that winner's entry, even one whose own entry was discarded.
      cells.compareAndSet(slot, null, new CallSiteLinker(value, error));
      return cells.get(slot);
    }

    Object get() {
      // A stored error is thrown again on every call, so a slot that failed to link keeps failing
      // with the same error object.
      if (error != null) throw error;
      return value;
    }

    /**
     * Calls the bootstrap with (lookup, name, type) and requires a CallSite whose target type
     * equals args[2]. Errors pass through unchanged; any other throwable is wrapped in
     * BootstrapMethodError.
     */
    static Object site(MethodHandle bootstrap, Object... args) {
      try {
        Object site = bootstrap.invokeWithArguments(args);
        if (!(site instanceof CallSite)) throw new ClassCastException();
        if (!((CallSite) site).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
        return site;
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    /**
     * Requires the bootstrap to take at least two parameters, the first a Lookup. Its result is
     * passed through an identity handle for the Class in args[2], which converts it to that type;
     * args[2] must therefore be a Class.
     */
    static Object constant(MethodHandle bootstrap, Object... args) {
      try {
        if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
        return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    /**
     * A cause that is already a LinkageError is returned as is. Otherwise later checks override
     * earlier ones; for example, a NoSuchMethodException with no cause becomes a NoSuchMethodError
     * whose cause is that exception, and unmatched types become IncompatibleClassChangeError.
     */
    static LinkageError failure(ReflectiveOperationException e) {
      if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
      LinkageError linkage = new IncompatibleClassChangeError(e.getMessage());
      if (e instanceof IllegalAccessException) linkage = new IllegalAccessError(e.getMessage());
      if (e instanceof NoSuchMethodException) linkage = new NoSuchMethodError(e.getMessage());
      if (e instanceof NoSuchFieldException) linkage = new NoSuchFieldError(e.getMessage());
      linkage.initCause(e.getCause() == null ? e : e.getCause());
      return linkage;
    }

    /**
     * The same erased-cast rethrow as the outer rethrow, used so throwables from invokeExact leave
     * without wrapping.
     */
    @SuppressWarnings("unchecked")
    static <T extends Throwable> RuntimeException pass(Throwable t) throws T { throw (T) t; }
  }

}
