/*
 * Configures a MySQL connection for the shared database base class by supplying a JDBC URL, a
 * driver class name, a Hikari data source class and its properties, all taken from a ServerConfig.
 * Every fixed string it needs is fetched by index and key through a site$N helper, which links a
 * call site once, on first use, to the lookup method a. That method decrypts a Base64 entry of
 * encodedStrings and caches the result in classNameIndex. The static initializer must fill the
 * index and key fields and both arrays before any lookup runs, so class initialization completes
 * before any instance method can call a.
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
import java.util.Base64;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class MySqlDatabase extends AbstractDatabase {
  private static int hostPropertyIndex;
  /**
   * Base64 ciphertexts, read by a at the same index as the cache slot it fills; sized by
   * encodedCount in the static initializer.
   */
  private static String[] encodedStrings;
  private static long secondRemovedKey;
  private static int driverClassIndexMask;
  private static int beforePortIndex;
  private static long namePropertyKey;
  private static int driverClassIndex = Integer.reverse(0);
  private static long beforePortKeyMask;
  /**
   * Assigned inside loadEncodedStrings, not at declaration, so its value exists only once that
   * method has started.
   */
  private static long keySeed;
  private static long hostPropertyKey;
  private static long namePropertyKeyMask;
  private static int dataSourceClassIndex;
  private static int beforeHostIndexMask;
  private static long firstRemovedKey;
  private static int namePropertyIndex;
  private static long usernamePropertyKey;
  private static long secretPropertyKey;
  private static int portPropertyIndex;
  private static int portPropertyIndexMask;
  private static int encodedCount;
  /**
   * Cache of decrypted strings; a slot stays null until a decrypts it, and it is sized by
   * cacheLength independently of encodedStrings.
   */
  private static String[] classNameIndex;
  private static int beforeNameIndex;
  private static long beforeNameKeyMask;
  private static int beforeHostIndex;
  private static long beforePortKey;
  private static int cacheLength;
  private static long beforeNameKey;
  private static int secretPropertyIndex;
  private static long dataSourceClassKey;
  private static int secondRemovedIndex;
  private static int usernamePropertyIndex;
  private static long beforeHostKey;
  private static long firstRemovedKeyMask;
  private static long usernamePropertyKeyMask;
  private static long portPropertyKey;
  private static long secondRemovedKeyMask;
  private static int firstRemovedIndex;
  private static long driverClassKey;

  static {
    // Integer.reverse(-1) is still -1 (all bits set), so ANDing an index with this mask leaves the
    // index unchanged.
    driverClassIndexMask = Integer.reverse(-1);
    // Long.reverse flips the bit order of the literal at class initialization; each key field
    // shares its two source literals with several others, and callers XOR a key with its mask
    // field before the lookup.
    driverClassKey = Long.reverse(-2200586704920946581L);
    // An expression x >>> n | x << -n rotates the int right by n, because Java uses only the low
    // five bits of an int shift distance; here 45 acts as 13 and -45 as 19.
    beforeNameIndex = 8192 >>> 45 | 8192 << -45;
    beforeNameKey = Long.reverse(9184513153071667307L);
    beforeNameKeyMask = Long.reverse(-7061644215716937728L);
    beforePortIndex = Integer.reverse(1073741824);
    beforePortKey = Long.reverse(9184513153071667307L);
    beforePortKeyMask = Long.reverse(-7061644215716937728L);
    beforeHostIndex = Integer.reverse(-1073741824);
    beforeHostIndexMask = Integer.reverse(-1);
    beforeHostKey = Long.reverse(-2200586704920946581L);
    dataSourceClassIndex = Integer.reverse(536870912);
    dataSourceClassKey = Long.reverse(-2200586704920946581L);
    namePropertyIndex = 320 >>> 134 | 320 << -134;
    namePropertyKey = Long.reverse(9184513153071667307L);
    namePropertyKeyMask = Long.reverse(-7061644215716937728L);
    // ANDing with ~0 uses all ones and changes nothing; in the next line ~36 + 1 is -36, so both
    // shifts form the same kind of rotation.
    portPropertyIndex = (192 >>> 101 | 192 << -101) & ~0;
    portPropertyIndexMask = (-1 >>> 36 | -1 << ~36 + 1) & ~0;
    portPropertyKey = Long.reverse(-2200586704920946581L);
    hostPropertyIndex = Integer.reverse(-536870912);
    hostPropertyKey = Long.reverse(-2200586704920946581L);
    usernamePropertyIndex = 16 >>> 225 | 16 << ~225 + 1;
    usernamePropertyKey = Long.reverse(9184513153071667307L);
    usernamePropertyKeyMask = Long.reverse(-7061644215716937728L);
    secretPropertyIndex = 73728 >>> 173 | 73728 << ~173 + 1;
    secretPropertyKey = Long.reverse(-2200586704920946581L);
    firstRemovedIndex = (2560 >>> 232 | 2560 << ~232 + 1) & ~0;
    firstRemovedKey = Long.reverse(9184513153071667307L);
    firstRemovedKeyMask = Long.reverse(-7061644215716937728L);
    secondRemovedIndex = 720896 >>> 48 | 720896 << -48;
    secondRemovedKey = Long.reverse(9184513153071667307L);
    secondRemovedKeyMask = Long.reverse(-7061644215716937728L);
    cacheLength = (98304 >>> 205 | 98304 << -205) & ~0;
    encodedCount = Integer.reverse(805306368);
    // Both arrays must exist before loadEncodedStrings writes encodedStrings and before a reads
    // either array.
    classNameIndex = new String[cacheLength];
    encodedStrings = new String[encodedCount];
    // Runs last in the initializer because it relies on the arrays allocated just above.
    loadEncodedStrings();
  }

  /**
   * Private, so instances come only from the create and createDefault factories, which pick the
   * LogLevelKind passed to the base class.
   */
  private MySqlDatabase(PluginHolder<?> plugin, ServerConfig config, Consumer<HikariConfig> configurator, LogLevelKind logLevelKind) {
    super(LoginMode.MYSQL, plugin, config, configurator, logLevelKind);
  }

  @Override
  protected String buildUrl(ServerConfig serverConfig) {
    // Joins three decrypted fragments with the name, port and host in that fixed order; the port
    // goes through string concatenation, so it appears as its decimal text.
    return site$0(beforeNameIndex, beforeNameKey ^ beforeNameKeyMask) + serverConfig.getName() + site$1(beforePortIndex, beforePortKey ^ beforePortKeyMask) + serverConfig.getPort() + site$2(beforeHostIndex & beforeHostIndexMask, beforeHostKey) + serverConfig.getHost();
  }

  public static MySqlDatabase create(PluginHolder<?> plugin, ServerConfig serverConfig) {
    // Passes a null configurator, so this path reaches the CUSTOM log level through the
    // three-argument create.
    return create(plugin, serverConfig, null);
  }

  public static MySqlDatabase createDefault(PluginHolder<?> plugin, ServerConfig serverConfig) {
    // Also passes a null configurator, but selects LogLevelKind.DEFAULT instead of CUSTOM.
    return new MySqlDatabase(plugin, serverConfig, null, LogLevelKind.DEFAULT);
  }

  // Fills the encrypted string table that the string lookup decrypts on demand.
  private static void loadEncodedStrings() {
    try {
      keySeed = -3018891930549375234L;
      // The DES key material is the seed XORed with a fixed constant; a derives its key with the
      // same constant plus an extra XOR.
      long key = keySeed ^ 0xfed9535ddc4d2d9aL;
      Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {},
          StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (int) (key >>> 56);
      for (int index = 1; index < 8; index++) {
        // Shifting left by index*8 and then unsigned right by 56 isolates one byte, so index 1
        // takes bits 55 to 48; keyBytes therefore holds the key in big-endian order, with the most
        // significant byte first.
        keyBytes[index] = (byte) (int) (key << index * 8 >>> 56);
      }
      // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes, the same IV that a uses.
      cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      int count = 1;
      // Each pass of the loop picks the switch case equal to step and writes slots of
      // encodedStrings.
      for (int step = 0; step < count; step++) {
        switch (step) {
          case 0:
            encodedStrings[0] = StringDecoder7.D("", (byte) 94, 68);
            encodedStrings[1] = StringDecoder7.A("", (byte) 94, 65);
            encodedStrings[2] = StringDecoder7.D("", (byte) 94, 68);
            encodedStrings[3] = StringDecoder7.C("", (byte) 94, 67);
            encodedStrings[4] = StringDecoder7.F("", (byte) 94, 70);
            encodedStrings[5] = StringDecoder7.A("", (byte) 94, 65);
            encodedStrings[6] = StringDecoder7.B("", (byte) 94, 66);
            encodedStrings[7] = StringDecoder7.D("", (byte) 94, 68);
            encodedStrings[8] = StringDecoder7.D("", (byte) 94, 68);
            encodedStrings[9] = StringDecoder7.F("", (byte) 94, 70);
            encodedStrings[10] = StringDecoder7.D("", (byte) 94, 68);
            encodedStrings[11] = StringDecoder7.F("", (byte) 94, 70);
            break;
          case 1:
            encodedStrings[0] = StringDecoder7.E("", (byte) 94, 69);
            encodedStrings[1] = StringDecoder7.A("", (byte) 94, 65);
            encodedStrings[2] = StringDecoder7.D("", (byte) 94, 68);
            encodedStrings[3] = StringDecoder7.E("", (byte) 94, 69);
            encodedStrings[4] = StringDecoder7.B("", (byte) 94, 66);
            encodedStrings[5] = StringDecoder7.F("", (byte) 94, 70);
            encodedStrings[6] = StringDecoder7.E("", (byte) 94, 69);
            encodedStrings[7] = StringDecoder7.C("", (byte) 94, 67);
            encodedStrings[8] = StringDecoder7.A("", (byte) 94, 65);
            encodedStrings[9] = StringDecoder7.E("", (byte) 94, 69);
            encodedStrings[10] = StringDecoder7.E("", (byte) 94, 69);
            encodedStrings[11] = StringDecoder7.E("", (byte) 94, 69);
            break;
          case 2:
            encodedStrings[0] = StringDecoder7.E("", (byte) 94, 69);
            break;
          case 4:
            encodedStrings[0] = StringDecoder7.F("", (byte) 94, 70);
            break;
          default:
            break;
        }
      }
    } catch (Throwable thrown) {
      // rethrow$ throws the caught Throwable unchanged, checked or not; wrapping it in throw only
      // satisfies the compiler, because the call never returns.
      throw rethrow$(thrown);
    }
  }

  // Bootstrap method that binds a call site to the string lookup method "a".
  private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      // The handle for a is adapted with asType to the exact type requested by the call site, so
      // invokeExact at the site matches.
      return new MutableCallSite(lookup.findStatic(MySqlDatabase.class,
          new String(new byte[] {97}, StandardCharsets.UTF_8),
          MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 82, 70),
              MySqlDatabase.class.getClassLoader())).asType(type));
    } catch (Exception e) {
      // Puts the requested name and type in the message and keeps the reflective failure as the
      // cause.
      throw new RuntimeException(StringDecoder7.E("", (byte) 82, 69) + name
          + StringDecoder7.A("", (byte) 82, 65) + type.toString(), e);
    }
  }

  @Override
  protected String getDriverClassName() {
    // The mask is all ones, so this passes driverClassIndex unchanged, with driverClassKey used as
    // given, without the XOR that other lookups apply.
    return site$3(driverClassIndex & driverClassIndexMask, driverClassKey);
  }

  @Override
  protected void applyCacheOption(Properties connectionProperties, boolean cache) {
    // The removals come after the super call, so any entries under those two keys, including ones
    // the base class may have just set, are absent afterwards.
    super.applyCacheOption(connectionProperties, cache);
    connectionProperties.remove(site$4(firstRemovedIndex, firstRemovedKey ^ firstRemovedKeyMask));
    connectionProperties.remove(site$5(secondRemovedIndex, secondRemovedKey ^ secondRemovedKeyMask));
  }

  @Override
  protected void configureDataSource(HikariConfig hikariConfig, ServerConfig serverConfig) {
    // Hikari uses the data source class name and the properties below rather than buildUrl's URL
    // when a data source class is configured.
    hikariConfig.setDataSourceClassName(site$6(dataSourceClassIndex, dataSourceClassKey));
    hikariConfig.addDataSourceProperty(site$7(namePropertyIndex, namePropertyKey ^ namePropertyKeyMask), serverConfig.getName());
    // Data source properties are added as strings here, so the port is converted with
    // Integer.toString, e.g. 3306 becomes "3306".
    hikariConfig.addDataSourceProperty(site$8(portPropertyIndex & portPropertyIndexMask, portPropertyKey), Integer.toString(serverConfig.getPort()));
    hikariConfig.addDataSourceProperty(site$9(hostPropertyIndex, hostPropertyKey), serverConfig.getHost());
    hikariConfig.addDataSourceProperty(site$10(usernamePropertyIndex, usernamePropertyKey ^ usernamePropertyKeyMask), serverConfig.getUsername());
    hikariConfig.addDataSourceProperty(site$11(secretPropertyIndex, secretPropertyKey), serverConfig.getSecret());
  }

  /**
   * Decrypts and caches the string at index; index must lie within both arrays, or an
   * ArrayIndexOutOfBoundsException results.
   */
  private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {

    // Caller keys are already XOR-combined; this folds in 0x79 and the same constant used by
    // loadEncodedStrings to give the DES key.
    long newKey = key ^ 0x79 ^ 0xFED9535DDC4D2D9AL;
    // Decryption happens only while the slot is null; later calls return the cached string. There
    // is no locking, so two threads may both decrypt the same slot and store equal results.
    if (classNameIndex[index] == null) {

      javax.crypto.Cipher cipher;
      javax.crypto.SecretKeyFactory factory;
      try {
        cipher =
            javax.crypto.Cipher.getInstance(new String(new byte[] {}, java.nio.charset.StandardCharsets.UTF_8));
        factory = javax.crypto.SecretKeyFactory.getInstance(new String(new byte[] {},
            java.nio.charset.StandardCharsets.UTF_8));
      } catch (Exception e) {
        // Failing to obtain the cipher or key factory becomes an unchecked exception, so the
        // caller only has to handle the declared crypto exceptions.
        throw new RuntimeException(StringDecoder7.D("", (byte) 8, 68));
      }

      byte[] keyBytes = new byte[8];
      // Builds the key bytes big-endian, exactly as loadEncodedStrings does, so the same key long
      // yields the same DES key.
      keyBytes[0] = (byte) (newKey >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (newKey << i * 8 >>> 56);
      }
      // A fresh Cipher is made for every cache miss, so no cipher state is shared between lookups.
      cipher.init(javax.crypto.Cipher.DECRYPT_MODE,
          factory.generateSecret(new javax.crypto.spec.DESKeySpec(keyBytes)),
          new javax.crypto.spec.IvParameterSpec(new byte[8]));

      // decrypt the string
      classNameIndex[index] =
          new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
              java.nio.charset.StandardCharsets.UTF_8);
    }
    return classNameIndex[index];
  }

  public static MySqlDatabase create(PluginHolder<?> plugin, ServerConfig serverConfig, Consumer<HikariConfig> configurator) {
    // Only this factory forwards a caller-supplied configurator, and it tags the instance with
    // LogLevelKind.CUSTOM.
    return new MySqlDatabase(plugin, serverConfig, configurator, LogLevelKind.CUSTOM);
  }

  /**
   * Works because the cast to the type parameter T is unchecked and erased, so any Throwable
   * escapes without a throws clause.
   */
  private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
    throw (T) thrown;
  }

  /**
   * The first call links a call site through the bootstrap handle and stores it in cell 0; later
   * calls reuse it. A LinkageError is stored as well, so every later call rethrows the same error.
   */
  private static String site$0(int p0, long p1) {
    Linkage$ linked = Linkage$.cells.get(0);
    if (linked == null) {
      try {
        linked = Linkage$.keep(0, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
      } catch (LinkageError error) {
        linked = Linkage$.keep(0, null, error);
      }
    }
    try {
      // invokeExact requires the (int, long) to String type from type$1; the call site's target
      // was adapted to exactly that type, so the cast and arguments must stay as written.
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      // Forwards whatever the target threw, unwrapped, via the same unchecked-throw technique as
      // rethrow$.
      throw Linkage$.pass(thrown);
    }
  }

  private static MethodHandle handle$0() {
    // Cell 1 holds the bootstrap handle that every site$N helper shares, so the bootstrap lookup
    // happens once.
    Linkage$ linked = Linkage$.cells.get(1);
    if (linked == null) {
      try {
        linked = Linkage$.keep(1,
            MethodHandles.lookup().findStatic(MySqlDatabase.class, "", type$0()),
            null);
      } catch (ReflectiveOperationException error) {
        // Reflective lookup failures are turned into the matching LinkageError, so they are cached
        // and rethrown like JVM linkage errors.
        linked = Linkage$.keep(1, null, Linkage$.failure(error));
      } catch (LinkageError error) {
        linked = Linkage$.keep(1, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  private static MethodType type$0() {
    // Matches the bootstrap method's (Lookup, String, MethodType) parameters and Object return.
    Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, parameters);
  }

  private static MethodType type$1() {
    // The call-site type every site$N uses: (int, long) returning String, the same shape as a.
    Class<?>[] parameters = {int.class, long.class};
    return MethodType.methodType(String.class, parameters);
  }

  private static String site$1(int p0, long p1) {
    // Same pattern as site$0, cached in cell 2.
    Linkage$ linked = Linkage$.cells.get(2);
    if (linked == null) {
      try {
        linked = Linkage$.keep(2, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
      } catch (LinkageError error) {
        linked = Linkage$.keep(2, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      throw Linkage$.pass(thrown);
    }
  }

  private static String site$2(int p0, long p1) {
    // Same pattern, cell 3; used for the last URL fragment.
    Linkage$ linked = Linkage$.cells.get(3);
    if (linked == null) {
      try {
        linked = Linkage$.keep(3, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
      } catch (LinkageError error) {
        linked = Linkage$.keep(3, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      throw Linkage$.pass(thrown);
    }
  }

  private static String site$3(int p0, long p1) {
    // Same pattern, cell 4; used for the driver class name.
    Linkage$ linked = Linkage$.cells.get(4);
    if (linked == null) {
      try {
        linked = Linkage$.keep(4, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
      } catch (LinkageError error) {
        linked = Linkage$.keep(4, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      throw Linkage$.pass(thrown);
    }
  }

  private static String site$4(int p0, long p1) {
    // Same pattern, cell 5; used for the first property key removed.
    Linkage$ linked = Linkage$.cells.get(5);
    if (linked == null) {
      try {
        linked = Linkage$.keep(5, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
      } catch (LinkageError error) {
        linked = Linkage$.keep(5, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      throw Linkage$.pass(thrown);
    }
  }

  private static String site$5(int p0, long p1) {
    // Same pattern, cell 6; used for the second property key removed.
    Linkage$ linked = Linkage$.cells.get(6);
    if (linked == null) {
      try {
        linked = Linkage$.keep(6, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
      } catch (LinkageError error) {
        linked = Linkage$.keep(6, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      throw Linkage$.pass(thrown);
    }
  }

  private static String site$6(int p0, long p1) {
    // Same pattern, cell 7; used for the data source class name.
    Linkage$ linked = Linkage$.cells.get(7);
    if (linked == null) {
      try {
        linked = Linkage$.keep(7, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
      } catch (LinkageError error) {
        linked = Linkage$.keep(7, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      throw Linkage$.pass(thrown);
    }
  }

  private static String site$7(int p0, long p1) {
    // Same pattern, cell 8.
    Linkage$ linked = Linkage$.cells.get(8);
    if (linked == null) {
      try {
        linked = Linkage$.keep(8, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
      } catch (LinkageError error) {
        linked = Linkage$.keep(8, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      throw Linkage$.pass(thrown);
    }
  }

  private static String site$8(int p0, long p1) {
    // Same pattern, cell 9.
    Linkage$ linked = Linkage$.cells.get(9);
    if (linked == null) {
      try {
        linked = Linkage$.keep(9, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
      } catch (LinkageError error) {
        linked = Linkage$.keep(9, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      throw Linkage$.pass(thrown);
    }
  }

  private static String site$9(int p0, long p1) {
    // Same pattern, cell 10.
    Linkage$ linked = Linkage$.cells.get(10);
    if (linked == null) {
      try {
        linked = Linkage$.keep(10, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
      } catch (LinkageError error) {
        linked = Linkage$.keep(10, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      throw Linkage$.pass(thrown);
    }
  }

  private static String site$10(int p0, long p1) {
    // Same pattern, cell 11.
    Linkage$ linked = Linkage$.cells.get(11);
    if (linked == null) {
      try {
        linked = Linkage$.keep(11, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
      } catch (LinkageError error) {
        linked = Linkage$.keep(11, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      throw Linkage$.pass(thrown);
    }
  }

  private static String site$11(int p0, long p1) {
    // Same pattern, cell 12, the highest index the 13-cell array allows.
    Linkage$ linked = Linkage$.cells.get(12);
    if (linked == null) {
      try {
        linked = Linkage$.keep(12, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
      } catch (LinkageError error) {
        linked = Linkage$.keep(12, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      throw Linkage$.pass(thrown);
    }
  }

  // Lazily linked call sites and handles, kept per cell together with any linkage error.
  private static final class Linkage$ {
    /**
     * Thirteen slots: cell 1 holds the shared bootstrap handle, and cells 0 and 2 to 12 hold the
     * call sites for site$0 to site$11.
     */
    static final AtomicReferenceArray<Linkage$> cells = new AtomicReferenceArray<>(13);
    final Object value;
    final LinkageError error;

    Linkage$(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    /**
     * compareAndSet lets only the first writer fill a cell; re-reading the cell gives racing
     * threads the same stored entry, whichever thread lost.
     */
    static Linkage$ keep(int cell, Object value, LinkageError error) {
      cells.compareAndSet(cell, null, new Linkage$(value, error));
      return cells.get(cell);
    }

    /**
     * Rethrows a stored linkage error on every access, so a failed link never turns into a later
     * success or a different error.
     */
    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    /**
     * arguments holds the lookup, name and type in that order, as the bootstrap method expects;
     * Errors pass through unchanged, and other throwables are wrapped in BootstrapMethodError.
     */
    static Object site(MethodHandle bootstrap, Object... arguments) {
      try {
        Object made = bootstrap.invokeWithArguments(arguments);
        if (!(made instanceof CallSite)) {
          throw new ClassCastException();
        }
        // arguments[2] is the requested MethodType, so a target of any other type fails here
        // rather than at invokeExact.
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
     * Rejects handles whose first parameter is not a Lookup or that take fewer than two
     * parameters, then passes the bootstrap result through identity for the class in arguments[2],
     * which checks its type.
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
     * For example, a NoSuchMethodException with no cause becomes a NoSuchMethodError with the same
     * message and the exception itself as cause; a cause that is already a LinkageError is
     * returned as is.
     */
    static LinkageError failure(ReflectiveOperationException thrown) {
      if (thrown.getCause() instanceof LinkageError) {
        return (LinkageError) thrown.getCause();
      }
      // IncompatibleClassChangeError is the fallback for reflective exception types not matched
      // below.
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
      error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
      return error;
    }

    /**
     * Same unchecked rethrow as rethrow$; the RuntimeException return type exists only so callers
     * can write throw.
     */
    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }
}
