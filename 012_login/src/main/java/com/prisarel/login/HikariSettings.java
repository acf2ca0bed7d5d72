/*
 * Supplies HikariCP connection settings for a SQL database: the driver class name, a JDBC URL, and
 * the endpoint's user and password. The driver name and the fixed parts of the URL are not
 * literals. Each one comes from a lazily linked call site whose target is the static method a.
 * That method decrypts an entry of the static string table and caches it. The static initializer
 * must size the table and cache and fill the table before any getter runs, since every lookup
 * indexes into both arrays.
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
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class HikariSettings extends AbstractSqlDatabase {

  /**
   * Builds an instance with the ALTERNATE variant and no HikariConfig customiser.
   */
  public static HikariSettings createAlternate(PluginWrapper<?> pluginWrapper, Endpoint endpoint) {
    return new HikariSettings(pluginWrapper, endpoint, null, ConfigVariant.ALTERNATE);
  }

  public static HikariSettings create(PluginWrapper<?> pluginWrapper, Endpoint endpoint) {
    return create(pluginWrapper, endpoint, null);
  }

  /**
   * The consumer, which may be null, and ConfigVariant.DEFAULT are handed straight to the
   * superclass.
   */
  public static HikariSettings create(PluginWrapper<?> pluginWrapper, Endpoint endpoint, Consumer<HikariConfig> configConsumer) {
    return new HikariSettings(pluginWrapper, endpoint, configConsumer, ConfigVariant.DEFAULT);
  }

  private HikariSettings(PluginWrapper<?> pluginWrapper, Endpoint endpoint, Consumer<HikariConfig> configConsumer, ConfigVariant variant) {
    // AuthAction.seedC is passed as the superclass's first argument unchanged.
    super(AuthAction.seedC, pluginWrapper, endpoint, configConsumer, variant);
  }

  @Override
  protected void configure(HikariConfig conf, Endpoint endpoint) {
    conf.setDriverClassName(getDriverClassName());
    // getDriverClassNameFor returns the whole JDBC URL, not a class name, so it feeds setJdbcUrl.
    conf.setJdbcUrl(getDriverClassNameFor(endpoint));
    conf.setUsername(endpoint.getUser());
    conf.setPassword(endpoint.getPassword());
  }

  @Override
  protected String getDriverClassName() {
    // driverIndex is 0, so this reads table entry 0. The key is the xor of two reversed constants.
    return driverClassSite(driverIndex, driverKey ^ driverKeyMask);
  }

  @Override
  protected String getDriverClassNameFor(Endpoint endpoint) {
    // Joins the table 1 text, the endpoint name, the table 2 text, the port, the table 3 text and
    // the host, in that order. nameSuffixIndex & nameSuffixIndexMask is 2 & -1, which is 2.
    return prefixSite(prefixIndex, prefixKey ^ prefixKeyMask) + endpoint.getName() + nameSuffixSite(nameSuffixIndex & nameSuffixIndexMask, nameSuffixKey)
        + endpoint.getPort() + portSuffixSite(portSuffixIndex, portSuffixKey ^ portSuffixKeyMask)
        + endpoint.getHost();
  }

  /**
   * Plain-text results of a, indexed like table. A null slot means that entry has not been
   * decrypted yet.
   */
  private static String[] cache;
  private static long nameSuffixKey;
  private static int nameSuffixIndex;
  private static int cacheSize;
  private static long prefixKey;
  private static int tableSize;
  private static long driverKeyMask;
  private static long driverKey;
  private static int portSuffixIndex;
  private static int prefixIndex;
  /**
   * Base64 ciphertexts, one per index that a accepts.
   */
  private static String[] table;
  private static long prefixKeyMask;
  private static long portSuffixKey;
  /**
   * Rotating 0 gives 0, so this selects table entry 0.
   */
  private static int driverIndex = (0 >>> 50 | 0 << ~50 + 1) & ~0;
  private static long tableSeed;
  private static int nameSuffixIndexMask;
  private static long portSuffixKeyMask;

  static {
    // The prefix and port-suffix keys use these same two constants, so those sites pass the same
    // seed as the driver site. nameSuffixKey uses a different constant and has no mask.
    driverKey = Long.reverse(2621916596553497513L);
    driverKeyMask = Long.reverse(-5764607523034234880L);
    // Reversing the bit pattern of Integer.MIN_VALUE moves its single set bit to bit 0, which
    // gives 1.
    prefixIndex = Integer.reverse(Integer.MIN_VALUE);
    prefixKey = Long.reverse(2621916596553497513L);
    prefixKeyMask = Long.reverse(-5764607523034234880L);
    // The int shift counts wrap to 27 and 5, so 2^28 >>> 27 is 2 and 2^28 << 5 overflows to 0,
    // which leaves 2.
    nameSuffixIndex = (268435456 >>> 59 | 268435456 << ~59 + 1) & ~0;
    // Rotating all-ones bits stays -1, so masking with it leaves any index unchanged.
    nameSuffixIndexMask = -1 >>> 63 | -1 << ~63 + 1;
    nameSuffixKey = Long.reverse(-7754376944908125271L);
    // The shifts wrap to 3 and 29, so 24 >>> 3 is 3 and 24 << 29 is 0, which gives 3.
    portSuffixIndex = 24 >>> 35 | 24 << -35;
    portSuffixKey = Long.reverse(2621916596553497513L);
    portSuffixKeyMask = Long.reverse(-5764607523034234880L);
    // The shifts wrap to 18 and 14, so 2^20 >>> 18 is 4 and the left shift overflows to 0. The
    // cache holds 4 slots.
    cacheSize = 1048576 >>> 50 | 1048576 << ~50 + 1;
    // 64 >>> 4 is 4 and 64 << 28 overflows to 0, so the table also has 4 slots, matching indexes 0
    // to 3.
    tableSize = (64 >>> 4 | 64 << ~4 + 1) & ~0;
    cache = new String[cacheSize];
    table = new String[tableSize];
    // Runs after both arrays exist, because initTable writes into table.
    initTable();
  }

  // Fills the encrypted string table; only the first variant is ever selected.
  private static void initTable() {
    try {
      tableSeed = -7647778389669493212L;
      long key = tableSeed ^ 0xac9f888dbab59d7aL;
      Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (51 + 17), 69, (byte) (61 + 22),
          (byte) (30 + 17), (byte) (64 + 3), (byte) (9 + 57), (byte) (35 + 32), (byte) (2 + 45),
          (byte) (52 + 28), (byte) (20 + 55), (byte) (31 + 36), (byte) (28 + 55), (byte) (43 + 10),
          (byte) (18 + 62), (byte) (22 + 75), (byte) (80 + 20), (byte) (91 + 9), (byte) (75 + 30), 110,
          (byte) (84 + 19)}, StandardCharsets.UTF_8));
      SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (48 + 21),
          (byte) (36 + 47)}, StandardCharsets.UTF_8));
      // Splits the long key into eight bytes, most significant first, as DESKeySpec expects.
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (int) (key >>> 56);
      for (int b = 1; b < 8; b++) {
        keyBytes[b] = (byte) (int) (key << b * 8 >>> 56);
      }
      // Mode 2 is Cipher.DECRYPT_MODE.
      cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      int variantCount = 1;
      for (int variant = 0; variant < variantCount; variant++) {
        switch (variant) {
          case 0:
            // Fills indexes 0 to 3, which are the indexes the driver, prefix, name-suffix and
            // port-suffix sites pass.
            table[0] = StringDecoder7.B("\u0187\u0144\u016b\u0175\u017e\u0144\u0146\u0161\u016c\u0147\u015d\u0189\u0175\u0167\u0156\u0194\u0193\u0162\u019b\u0194\u0192\u0195\u0189\u015e\u016c\u0198\u01a1\u015d\u0161\u0173\u017f\u019e\u0183\u0194\u018a\u017b\u0167\u0188\u016d\u0166\u01b0\u016e\u018b\u019e\u01b1\u019d\u018e\u01a2\u0194\u0193\u0191\u0189\u0196\u0185\u0182\u0183",
                (byte) 72, 66);
            table[1] = StringDecoder7.D("\u04f7\u04e1\u04fb\u04e7\u04c3\u04f4\u04e0\u04c6\u0504\u04e9\u04da\u0501\u0510\u04f1\u04f3\u04fe\u04e3\u04e9\u050e\u04f7\u0519\u04f3\u04e0\u04e1",
                (byte) 72, 68);
            table[2] = StringDecoder7.B("\u015b\u0174\u0149\u014a\u0186\u0156\u0184\u017e\u015c\u0165\u015a\u0157",
                (byte) 72, 66);
            table[3] = StringDecoder7.A("\u0161\u017b\u017e\u0189\u0168\u0160\u0161\u016f\u017b\u0191\u016a\u0157",
                (byte) 72, 65);
            break;
          case 1:
            table[0] = StringDecoder7.E("\u057c\u0539\u0560\u056a\u0573\u0539\u053b\u0556\u0561\u053c\u0552\u057e\u056a\u055c\u054b\u0589\u0588\u0557\u0590\u0589\u0587\u058a\u057e\u0553\u0561\u058d\u0596\u0552\u0556\u0568\u0574\u0593\u0578\u0589\u057f\u0570\u055c\u057d\u0562\u055b\u05a5\u0563\u0581\u059f\u0566\u05aa\u0576\u058b\u0577\u0596\u05a7\u0569\u0581\u058a\u0577\u0578",
                (byte) 72, 69);
            table[1] = StringDecoder7.C("\u04f7\u04e1\u04fb\u04e7\u04c3\u04f4\u04e0\u04c6\u0504\u04e9\u04da\u04c9\u04db\u050b\u04c6\u0507\u04d4\u0500\u0503\u0510\u04e8\u051a\u050d\u051e\u0506\u04f7\u0509\u04f2\u0521\u0511\u04e3\u04ef",
                (byte) 72, 67);
            table[2] = StringDecoder7.D("\u04f0\u04de\u04d9\u04c7\u04f7\u04c9\u04da\u04e8\u0501\u04e7\u04fa\u04d5",
                (byte) 72, 68);
            table[3] = StringDecoder7.F("\u057b\u054a\u055e\u054d\u0537\u054b\u0561\u055c\u0583\u056e\u057d\u054c",
                (byte) 72, 70);
            break;
          case 2:
            table[0] = StringDecoder7.E("\u0576\u0572\u057f\u054c\u0577\u0574\u0543\u0557\u054e\u0552\u0579\u054c",
                (byte) 72, 69);
            break;
          case 4:
            table[0] = StringDecoder7.B("\u0160\u013b\u017b\u0142\u0145\u0144\u017a\u0158\u0190\u014a\u0187\u0180\u014b\u0166\u0175\u0167\u0186\u0175\u014c\u0176\u0169\u019b\u0162\u0163",
                (byte) 72, 66);
            break;
          default:
            break;
        }
      }
    } catch (Throwable thrown) {
      // Rethrows any failure unchanged, checked or not, so class initialisation fails with the
      // original exception.
      throw rethrow(thrown);
    }
  }

  // Decrypts and caches table entry i; linked by name from the bootstrap method c.
  private static String a(int i, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
      InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // The seed is mixed with 0xd and a constant to form the DES key. Callers pass a key-xor-mask
    // value as the seed.
    long key = seed ^ 0xdL ^ 0xac9f888dbab59d7aL;
    // The cache is keyed by index only, so a later call with a different seed still gets the
    // string decrypted on the first call.
    if (cache[i] == null) {
      Cipher cipher;
      SecretKeyFactory factory;
      try {
        cipher = Cipher.getInstance(new String(new byte[]{(byte) (42 + 26), (byte) (26 + 43), (byte) (4 + 79),
            (byte) (4 + 43), (byte) (4 + 63), 66, (byte) (25 + 42), (byte) (7 + 40), (byte) (73 + 7),
            (byte) (25 + 50), (byte) (46 + 21), 83, (byte) (22 + 31), (byte) (59 + 21), (byte) (79 + 18),
            (byte) (18 + 82), (byte) (81 + 19), (byte) (8 + 97), (byte) (34 + 76), (byte) (79 + 24)},
            StandardCharsets.UTF_8));
        factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (16 + 52), 69, 83},
            StandardCharsets.UTF_8));
      } catch (Exception e) {
        // Failing to obtain the cipher or key factory becomes an unchecked RuntimeException,
        // because neither lookup exception is declared.
        throw new RuntimeException(StringDecoder7.D("\u04de\u04eb\u04ea\u04ad\u04ed\u04e9\u04e4\u04ed\u04f8\u04e7\u04b4\u04f2\u04f6\u04ef\u04f2\u04f8\u04ba\u082f\u0845\u0834\u0822\u084c\u0850\u082d\u0856\u0846\u0847\u084a",
            (byte) 66, 68));
      }
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (int) (key >>> 56);
      for (int b = 1; b < 8; b++) {
        keyBytes[b] = (byte) (int) (key << b * 8 >>> 56);
      }
      cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      // Base64-decodes the entry, decrypts it, and reads the plain bytes as UTF-8. An index
      // outside 0 to 3 throws ArrayIndexOutOfBoundsException.
      cache[i] = new String(cipher.doFinal(Base64.getDecoder().decode(table[i])), StandardCharsets.UTF_8);
    }
    return cache[i];
  }

  // Bootstrap method: binds a call site to the static method named "a".
  private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      // Looks up the static method named a and adapts it with asType to the requested site type.
      // The name argument only appears in the failure message.
      return new MutableCallSite(lookup.findStatic(HikariSettings.class,
          new String(new byte[]{97}, StandardCharsets.UTF_8),
          MethodType.fromMethodDescriptorString(StringDecoder7.B("\u011f\u0141\u0143\u0123\u0147\u0166\u015e\u0174\u0160\u012f\u016d\u0163\u0171\u016b\u0134\u0159\u017b\u017a\u0172\u0178\u0172\u0147",
          (byte) 60, 66), HikariSettings.class.getClassLoader())).asType(type));
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.D("\u04cc\u04d9\u04d8\u049b\u04db\u04d7\u04d2\u04db\u04e6\u04d5\u04a2\u04e0\u04e4\u04dd\u04e0\u04e6\u04a8\u081d\u0833\u0822\u0810\u083a\u083e\u081b\u0844\u0834\u0835\u0838\u04bf",
          (byte) 60, 68) + name + StringDecoder7.B("\u0131", (byte) 60, 66)
          + type.toString(), e);
    }
  }

  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The unchecked cast to T lets a checked Throwable escape without being declared or wrapped.
    // The return type lets callers write throw rethrow(...).
    throw (T) thrown;
  }

  private static String prefixSite(int index, long key) {
    // Cell 0 holds this site's CallSite, or the LinkageError from linking it, so linking happens
    // at most once.
    Linkage linked = Linkage.cells.get(0);
    if (linked == null) {
      try {
        linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(0, null, error);
      }
    }
    try {
      // invokeExact needs the exact type (int, long)String. The argument types and the String cast
      // supply it, and Linkage.site has already checked the target type.
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      // Passes on whatever the target threw, including the decryption exceptions that a declares,
      // without wrapping.
      throw Linkage.pass(thrown);
    }
  }

  private static MethodHandle bootstrapHandle() {
    // Cell 1 caches the handle to the bootstrap method c, which all four sites share.
    Linkage linked = Linkage.cells.get(1);
    if (linked == null) {
      try {
        linked = Linkage.keep(1,
            MethodHandles.lookup()
            .findStatic(HikariSettings.class, "c", bootstrapType()), null);
      } catch (ReflectiveOperationException error) {
        // Turns a failed reflective lookup into a LinkageError, so it can be stored and rethrown
        // like other linkage failures.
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
    // This type must equal the target type of the site that c returns, or Linkage.site rejects it.
    Class<?>[] parameters = {int.class, long.class};
    return MethodType.methodType(String.class, parameters);
  }

  private static String nameSuffixSite(int index, long key) {
    Linkage linked = Linkage.cells.get(2);
    if (linked == null) {
      try {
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

  private static String portSuffixSite(int index, long key) {
    Linkage linked = Linkage.cells.get(3);
    if (linked == null) {
      try {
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

  private static String driverClassSite(int index, long key) {
    Linkage linked = Linkage.cells.get(4);
    if (linked == null) {
      try {
        // Uses the same name as prefixSite, but cell 4 keeps its own CallSite.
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

  // Lazily linked call sites and handles; a linkage failure is stored and rethrown on every use.
  private static final class Linkage {
    /**
     * The cells are: 0 prefix site, 1 bootstrap handle, 2 name-suffix site, 3 port-suffix site, 4
     * driver site.
     */
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(5);
    final Object value;
    final LinkageError error;

    Linkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static Linkage keep(int cell, Object value, LinkageError error) {
      // Only the first writer for a cell succeeds, and every racer returns the stored entry.
      // Concurrent first calls therefore all share one CallSite or one error.
      cells.compareAndSet(cell, null, new Linkage(value, error));
      return cells.get(cell);
    }

    Object get() {
      if (error != null) {
        // A stored failure is thrown again on every later use instead of retrying the link.
        throw error;
      }
      return value;
    }

    static Object site(MethodHandle bootstrap, Object... arguments) {
      try {
        // The arguments are the lookup, the site name and the MethodType, matching the three
        // parameters of c.
        Object made = bootstrap.invokeWithArguments(arguments);
        if (!(made instanceof CallSite)) {
          throw new ClassCastException();
        }
        // arguments[2] is the requested MethodType. A mismatch would make the later invokeExact
        // fail, so it is rejected here.
        if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
          throw new WrongMethodTypeException();
        }
        return made;
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        // Errors pass through unchanged. Any other Throwable from bootstrapping is wrapped as
        // BootstrapMethodError.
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
      // A LinkageError cause is returned as is. Otherwise the specific checks run last and
      // override the IncompatibleClassChangeError default.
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
      // The cause is the original exception's own cause when there is one, otherwise the exception
      // itself.
      error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
      return error;
    }

    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      // The same unchecked-cast rethrow as in the outer class.
      throw (T) thrown;
    }
  }
}
