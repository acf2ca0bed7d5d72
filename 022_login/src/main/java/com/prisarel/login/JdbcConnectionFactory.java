/*
 * Opens JDBC connections to an embedded database file through a driver class loaded in a separate
 * class loader; the driver's constructor is looked up once and then invoked reflectively for each
 * connection. The driver class name, the directory error message and the URL prefix are not
 * literals. Each comes from a static accessor that links a MutableCallSite through the bootstrap
 * method c, and the call site's target a decrypts one Base64 entry of encryptedStrings and caches
 * it in decryptedStrings. The static initializer has to run first, because it sizes both tables
 * and fills encryptedStrings. Linked sites, the bootstrap handle and any linking error are kept
 * per slot in Linkage.cells.
 */
package com.prisarel.login;

import java.io.File;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Base64;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Two driver shapes are supported: DriverType.LEGACY uses a (String, Properties) constructor and
 * every other type uses a five-argument one, so driverType decides both the constructor lookup and
 * the call.
 */
public class JdbcConnectionFactory extends ConnectionFactory {
  private final DriverType driverType;
  /**
   * Resolved once in the constructor and reused for every connection, so the reflective lookup is
   * not repeated.
   */
  private final Constructor<?> connectionConstructor;
  private final Properties properties;
  /**
   * Holds only the absolute file path; openConnection prepends the decrypted prefix on each call.
   */
  private final String jdbcUrl;

  /**
   * Indexed like encryptedStrings; a null entry means that slot has not been decrypted yet.
   */
  private static String[] decryptedStrings;
  private static String[] encryptedStrings;
  private static int decryptedCacheSize;
  private static int encryptedTableSize;
  private static long stringKeySeed;
  /**
   * Each accessor passes a table index plus a key, and a builds its DES key from that key, so each
   * index and key pair must stay matched to its table entry.
   */
  private static int driverClassIndex;
  private static long driverClassKey;
  private static long driverClassMask;
  private static int mkdirsPrefixIndex;
  private static long mkdirsPrefixKey;
  private static long mkdirsPrefixMask;
  private static int mkdirsSuffixIndex;
  private static long mkdirsSuffixKey;
  private static int urlPrefixIndex;
  private static long urlPrefixKey;
  private static long urlPrefixMask;

  static {
    // Java masks int shift counts to five bits, so each x >>> n | x << -n (or ~n + 1) here rotates
    // x; a zero input stays zero.
    driverClassIndex = 0 >>> 93 | 0 << ~93 + 1;
    driverClassKey = Long.reverse(-5989375577447526679L);
    driverClassMask = Long.reverse(-8791026472627208192L);
    // 71 & 31 is 7 and -71 & 31 is 25, so 128 >>> 7 gives 1 and 128 << 25 overflows to 0, which
    // makes mkdirsPrefixIndex 1.
    mkdirsPrefixIndex = 128 >>> 71 | 128 << ~71 + 1;
    mkdirsPrefixKey = Long.reverse(-5989375577447526679L);
    mkdirsPrefixMask = Long.reverse(-8791026472627208192L);
    // Integer.reverse moves bit 30 to bit 1, so this index is 2.
    mkdirsSuffixIndex = Integer.reverse(1073741824);
    mkdirsSuffixKey = Long.reverse(3089881271331393257L);
    // 230 & 31 is 6 and -230 & 31 is 26, so 192 >>> 6 gives 3 and 192 << 26 overflows to 0, which
    // makes urlPrefixIndex 3.
    urlPrefixIndex = 192 >>> 230 | 192 << -230;
    urlPrefixKey = Long.reverse(-5989375577447526679L);
    urlPrefixMask = Long.reverse(-8791026472627208192L);
    // 32768 is 1 << 15: the shifts of 13 and 19 give 4 and 0, and & ~0 leaves that unchanged, so
    // the cache has 4 slots; 160 & 31 is 0, so the table also has 4 slots, matching indices 0 to
    // 3.
    decryptedCacheSize = (32768 >>> 141 | 32768 << -141) & ~0;
    encryptedTableSize = (4 >>> 160 | 4 << -160) & ~0;
    decryptedStrings = new String[decryptedCacheSize];
    encryptedStrings = new String[encryptedTableSize];
    // Must come after both arrays exist, because it writes into encryptedStrings.
    initStrings();
  }

  // fills the table of encrypted strings that a(int, long) decrypts on demand
  private static void initStrings() {
    try {
      stringKeySeed = -7534262774970546379L;
      // The 64-bit value is split big-endian into the eight DES key bytes below.
      long key = stringKeySeed ^ 0xf907f9d2e6901ab1L;
      Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (57 + 11), (byte) (52 + 17),
          (byte) (12 + 71), (byte) (36 + 11), (byte) (21 + 46), (byte) (14 + 52), (byte) (9 + 58),
          (byte) (9 + 38), (byte) (41 + 39), (byte) (58 + 17), (byte) (29 + 38), (byte) (6 + 77),
          (byte) (52 + 1), (byte) (22 + 58), (byte) (24 + 73), (byte) (67 + 33), (byte) (5 + 95), 105, 110,
          (byte) (43 + 60)}, StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (18 + 50), 69, 83},
          StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (int) (key >>> 56);
      for (int index = 1; index < 8; index++) {
        // Shifting left by 8 * index drops the higher bytes and >>> 56 keeps the next one; for
        // index 1 that is bits 55 to 48.
        keyBytes[index] = (byte) (int) (key << index * 8 >>> 56);
      }
      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      // With rounds at 1 the loop makes a single pass, and case 0 fills slots 0 to 3, which the
      // accessors index.
      int rounds = 1;
      for (int round = 0; round < rounds; round++) {
        switch (round) {
          case 0:
            encryptedStrings[0] = StringDecoder7.F("\u0523\u053d\u0536\u053b\u0560\u053b\u054b\u0548\u0535\u0536\u0560\u0565\u052d\u0524\u0563\u052a\u056a\u056c\u0540\u0578\u056c\u0534\u0534\u054f\u0565\u054e\u055b\u056e\u053b\u056a\u0584\u0540\u0572\u0577\u0585\u0561\u0585\u0554\u0567\u0554\u058e\u0560\u0546\u0554",
                (byte) 48, 70);
            encryptedStrings[1] = StringDecoder7.B("\u0141\u0137\u0130\u012d\u0147\u0153\u0138\u013c\u013f\u0152\u0162\u0159\u0153\u0165\u0143\u0119\u0150\u015d\u0157\u0160\u0123\u0155\u0158\u0166\u015b\u0164\u014e\u0164\u016e\u013f\u0131\u0147\u0173\u014a\u014b\u0156\u0137\u013b\u0136\u0177\u013e\u0171\u0152\u0147",
                (byte) 48, 66);
            encryptedStrings[2] = StringDecoder7.B("\u010a\u0153\u0142\u0131\u013d\u0132\u012f\u0140\u0151\u014e\u012e\u0127",
                (byte) 48, 66);
            encryptedStrings[3] = StringDecoder7.D("\u047a\u049e\u049c\u048a\u04ac\u049b\u0499\u04a0\u04b4\u0487\u04c4\u049c\u049f\u0488\u04cd\u04c3\u049d\u04cb\u04bd\u04b0\u0492\u04d1\u0498\u0499",
                (byte) 48, 68);
            break;
          case 1:
            encryptedStrings[0] = StringDecoder7.F("\u0523\u053d\u0536\u053b\u0560\u053b\u054b\u0548\u0535\u0536\u0560\u0565\u052d\u0524\u0563\u052a\u056a\u056c\u0540\u0578\u056c\u0534\u0534\u054f\u0565\u054e\u055b\u056e\u053b\u056a\u0584\u0540\u0582\u0575\u055f\u053e\u0574\u0580\u056a\u055c\u0584\u0581\u0557\u0554",
                (byte) 48, 70);
            encryptedStrings[1] = StringDecoder7.B("\u0141\u0137\u0130\u012d\u0147\u0153\u0138\u013c\u013f\u0152\u0162\u0159\u0153\u0165\u0143\u0119\u0150\u015d\u0157\u0160\u0123\u0155\u0158\u0166\u015b\u0164\u014e\u0164\u016e\u013f\u0131\u0147\u0132\u0168\u016b\u0149\u0178\u0178\u015e\u0174\u0140\u014d\u0156\u0147",
                (byte) 48, 66);
            encryptedStrings[2] = StringDecoder7.E("\u0531\u052f\u0562\u0524\u0543\u0553\u0541\u0556\u0567\u0539\u0526\u0534",
                (byte) 48, 69);
            encryptedStrings[3] = StringDecoder7.A("\u0114\u0138\u0136\u0124\u0146\u0135\u0133\u013a\u014e\u0121\u015e\u0156\u011c\u0131\u0145\u0136\u0126\u013e\u016a\u0134\u014c\u016b\u0132\u0133",
                (byte) 48, 65);
            break;
          case 2:
            encryptedStrings[0] = StringDecoder7.B("\u0124\u0149\u0132\u0151\u0158\u0133\u0126\u015e\u013e\u012f\u0132\u0127",
                (byte) 48, 66);
            break;
          case 4:
            encryptedStrings[0] = StringDecoder7.D("\u04be\u04ae\u04b3\u047c\u0480\u0475\u04a5\u049e\u04b5\u04a5\u049d\u0492\u0494\u04c3\u0499\u048a\u04c4\u04a3\u04a5\u04bb\u04cb\u04c5\u04d5\u04b6\u04d2\u04b5\u0497\u04b0\u04db\u0499\u04b7\u04af",
                (byte) 48, 68);
            break;
          default:
            break;
        }
      }
    } catch (Throwable thrown) {
      // Throws the original Throwable unchanged, checked ones included; a non-Error thrown from
      // here reaches callers wrapped in ExceptionInInitializerError by the JVM.
      throw rethrow(thrown);
    }
  }

  // decrypts and caches one entry of the string table; linked by name from c(...)
  private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
      InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // The accessors pass keys such as driverClassKey ^ driverClassMask, and these are mixed again
    // here with 0x61 and a fixed constant.
    long desKey = key ^ 0x61L ^ 0xf907f9d2e6901ab1L;
    // Decryption happens only while the slot is empty; once filled, later calls return the cached
    // string.
    if (decryptedStrings[index] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[]{(byte) (19 + 49), (byte) (2 + 67), (byte) (6 + 77),
            (byte) (38 + 9), (byte) (32 + 35), (byte) (30 + 36), (byte) (16 + 51), (byte) (33 + 14),
            (byte) (51 + 29), (byte) (62 + 13), (byte) (52 + 15), (byte) (41 + 42), (byte) (44 + 9),
            (byte) (41 + 39), (byte) (59 + 38), (byte) (99 + 1), 100, (byte) (57 + 48), 110,
            (byte) (15 + 88)}, StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (15 + 53), 69, 83},
            StandardCharsets.UTF_8));
      } catch (Exception e) {
        // A missing algorithm becomes an unchecked exception, so callers only have to handle the
        // declared key and padding exceptions.
        throw new RuntimeException(StringDecoder7.E("\u0563\u0570\u056f\u0532\u0572\u056e\u0569\u0572\u057d\u056c\u0539\u0577\u057b\u0574\u0577\u057d\u053f\u08a4\u08d7\u08c8\u08d8\u08d2\u08b1\u08cd\u08b8\u08d2\u08ad\u08d1\u08bf",
            (byte) 68, 69));
      }
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (int) (desKey >>> 56);
      for (int position = 1; position < 8; position++) {
        keyBytes[position] = (byte) (int) (desKey << position * 8 >>> 56);
      }
      // Mode 2 is Cipher.DECRYPT_MODE; the entry is Base64 text, so it is decoded to bytes before
      // doFinal, and the plaintext is read as UTF-8.
      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
          StandardCharsets.UTF_8);
    }
    return decryptedStrings[index];
  }

  // bootstrap method that links the string call sites to a(int, long); looked up by name
  private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      // Binds every site to the same static method of this class, whatever the name, using a
      // method name built from bytes and a descriptor from StringDecoder7; asType adapts the
      // handle to the caller's type, which Linkage.site then checks.
      return new MutableCallSite(lookup.findStatic(JdbcConnectionFactory.class,
          new String(new byte[]{97}, StandardCharsets.UTF_8),
          MethodType.fromMethodDescriptorString(StringDecoder7.A("\u0145\u0167\u0169\u0149\u016d\u018c\u0184\u019a\u0186\u0155\u0193\u0189\u0197\u0191\u015a\u017f\u01a1\u01a0\u0198\u019e\u0198\u016d",
              (byte) 79, 65), JdbcConnectionFactory.class.getClassLoader()))
          .asType(type));
    } catch (Exception e) {
      // The message includes the site name and type to show which link failed, and e is attached
      // as the cause.
      throw new RuntimeException(StringDecoder7.D("\u0505\u0512\u0511\u04d4\u0514\u0510\u050b\u0514\u051f\u050e\u04db\u0519\u051d\u0516\u0519\u051f\u04e1\u0846\u0879\u086a\u087a\u0874\u0853\u086f\u085a\u0874\u084f\u0873\u0861\u04f9",
          (byte) 79, 68) + name
          + StringDecoder7.D("\u04dc", (byte) 79, 68)
          + type.toString(), e);
    }
  }

  /**
   * Forwards the arguments with properties placed before jdbcFile, which is the order the private
   * constructor declares.
   */
  public static JdbcConnectionFactory create(PluginBridge<?> plugin, DriverType driverType,
      File jdbcFile, Properties properties) {
    return new JdbcConnectionFactory(plugin, driverType, properties, jdbcFile);
  }

  private JdbcConnectionFactory(PluginBridge<?> plugin, DriverType driverType,
      Properties properties, File jdbcFile) {
    // load driver
    PermissionChecker permissionCheckerSite = plugin.getDelay();
    // The class loader is built from driverType.dependency alone, and the driver class below is
    // loaded through it.
    IsolatedClassLoader classLoader = permissionCheckerSite.createClassLoader(new Dependency[]{driverType.dependency});
    try {
      // The class name comes from table slot 0 via driverClassName.
      Class<?> connectionClass = classLoader
          .loadClass(driverClassName(driverClassIndex, driverClassKey ^ driverClassMask));
      if (driverType == DriverType.LEGACY) {
        connectionConstructor = connectionClass
            .getConstructor(String.class, Properties.class);
      } else {
        connectionConstructor = connectionClass
            .getConstructor(String.class, Properties.class, String.class, Object.class,
                boolean.class);
      }
    } catch (ReflectiveOperationException e) {
      // Failures to find the class or constructor are wrapped unchecked, so construction stops
      // before any field is set.
      throw new RuntimeException(e);
    }

    File parent = jdbcFile.getParentFile();
    // An existing directory skips mkdirs; if mkdirs returns false for a missing directory,
    // construction aborts with a message built from slots 1 and 2 around the path.
    if (!parent.exists() && !parent.mkdirs()) {
      throw new RuntimeException(mkdirsPrefix(mkdirsPrefixIndex, mkdirsPrefixKey ^ mkdirsPrefixMask) + parent
          + mkdirsSuffix(mkdirsSuffixIndex, mkdirsSuffixKey));
    }

    // properties
    this.driverType = driverType;
    // Stored without the URL prefix.
    this.jdbcUrl = jdbcFile.getAbsolutePath();
    this.properties = properties;
  }

  @Override
  protected Connection openConnection() throws SQLException {
    try {
      // The prefix comes from table slot 3.
      String url = urlPrefix(urlPrefixIndex, urlPrefixKey ^ urlPrefixMask) + jdbcUrl;
      Object connection;
      if (driverType == DriverType.LEGACY) {
        connection = connectionConstructor
            .newInstance(url, properties);
      } else {
        // The non-legacy constructor receives null, null and false for its last three parameters.
        connection = connectionConstructor
            .newInstance(url, properties, null, null, false);
      }
      return (Connection) connection;
    } catch (ReflectiveOperationException e) {
      // newInstance wraps a constructor's exception in InvocationTargetException, so a driver
      // SQLException is unwrapped and thrown as declared, while other failures become unchecked.
      if (e.getCause() instanceof SQLException) {
        throw (SQLException) e.getCause();
      }
      throw new RuntimeException(e);
    }
  }

  @Override
  public PremiumStatus getDialect() {
    // Returns EMBEDDED for every driverType.
    return PremiumStatus.EMBEDDED;
  }

  /**
   * The cast to T is erased, so any Throwable, checked ones included, is thrown unchanged; the
   * RuntimeException return type lets callers write throw rethrow(...) to end control flow.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  private static String driverClassName(int index, long key) {
    // Slot 0 caches the linked call site, and the first result kept there, success or failure, is
    // reused by every later call.
    Linkage linked = Linkage.cells.get(0);
    if (linked == null) {
      try {
        linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
      } catch (LinkageError error) {
        // A LinkageError is stored, so each later call rethrows that same error instead of linking
        // again.
        linked = Linkage.keep(0, null, error);
      }
    }
    try {
      // invokeExact needs exactly (int, long)String; the int and long arguments and the String
      // cast supply it, matching siteType.
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      // Rethrows whatever a throws, checked decryption exceptions included, without wrapping.
      throw Linkage.pass(thrown);
    }
  }

  private static MethodHandle bootstrapHandle() {
    // Slot 1 holds the handle to c that all four accessors share.
    Linkage linked = Linkage.cells.get(1);
    if (linked == null) {
      try {
        linked = Linkage.keep(1,
            MethodHandles.lookup()
                .findStatic(JdbcConnectionFactory.class, "c", bootstrapType()), null);
      } catch (ReflectiveOperationException error) {
        // Reflective lookup failures are turned into the matching LinkageError, so they are cached
        // the same way as the other slots.
        linked = Linkage.keep(1, null, Linkage.failure(error));
      } catch (LinkageError error) {
        linked = Linkage.keep(1, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  private static MethodType bootstrapType() {
    Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, parameters);
  }

  private static MethodType siteType() {
    Class<?>[] parameters = {int.class, long.class};
    return MethodType.methodType(String.class, parameters);
  }

  private static String mkdirsPrefix(int index, long key) {
    Linkage linked = Linkage.cells.get(2);
    if (linked == null) {
      try {
        // Same lazy linking as driverClassName, using slot 2 and table index 1.
        linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(2, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String mkdirsSuffix(int index, long key) {
    Linkage linked = Linkage.cells.get(3);
    if (linked == null) {
      try {
        // Same lazy linking, using slot 3; the key is passed without a mask.
        linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(3, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String urlPrefix(int index, long key) {
    Linkage linked = Linkage.cells.get(4);
    if (linked == null) {
      try {
        // Shares its site name with driverClassName, but the site is linked and cached separately
        // in slot 4.
        linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(4, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  // caches linked call sites and method handles, or the error raised while linking them
  private static final class Linkage {
    /**
     * Five slots: 0 driverClassName, 1 the bootstrap handle, 2 mkdirsPrefix, 3 mkdirsSuffix, 4
     * urlPrefix.
     */
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(5);
    final Object value;
    final LinkageError error;

    Linkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static Linkage keep(int cell, Object value, LinkageError error) {
      // compareAndSet fills only an empty slot, so when threads race the first stored Linkage wins
      // and every caller returns that one.
      cells.compareAndSet(cell, null, new Linkage(value, error));
      return cells.get(cell);
    }

    Object get() {
      // A cached linking error is rethrown on every access.
      if (error != null) {
        throw error;
      }
      return value;
    }

    static Object site(MethodHandle bootstrap, Object... arguments) {
      try {
        // The arguments are lookup, name and type, so arguments[2] is the requested MethodType
        // that the check below compares against.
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

    static LinkageError failure(ReflectiveOperationException thrown) {
      // A LinkageError cause is returned as it is.
      if (thrown.getCause() instanceof LinkageError) {
        return (LinkageError) thrown.getCause();
      }
      // The IncompatibleClassChangeError default is replaced for access, method and field
      // failures; for example, a NoSuchMethodException from findStatic becomes NoSuchMethodError.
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
      // Uses the original exception's cause when there is one, otherwise the exception itself.
      error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
      return error;
    }

    /**
     * Works like rethrow: erasure lets any Throwable through unchanged.
     */
    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }
}
