/*
 * Loads a plugin's login settings, either from an SQL database or from a YAML file in the data
 * folder, and reads table and column names out of database rows. Every setting key, table name and
 * column name comes from a run-time lookup: each accessor method links a call site through a
 * cached bootstrap handle and calls its target with an index and a long key. The method a, which
 * has that (int, long) to String shape, DES-decrypts the Base64 entry of encodedStrings at that
 * index and caches the plain text in decodedStrings. The static block must fill those arrays
 * before any accessor runs, because the constructor already calls loaderName and loaderTable.
 * CallSiteCache gives each accessor one atomically published cell holding either the linked object
 * or the LinkageError that linking raised.
 */
package com.prisarel.login;

import java.io.File;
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
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Base64;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Database-backed loader whose setting keys and names are all resolved through the cached accessor
 * methods below, not written as literals.
 */
public class SqlSettingsLoader extends AbstractDatabaseLoader {

  /**
   * Java evaluates the super arguments before any instance state exists, so the loader name and
   * table name come only from static data that the static initializer has already prepared.
   */
  public SqlSettingsLoader(PluginContext plugin) {
    super(plugin, RequestOptions.DATABASE, loaderName(zeroMask, nameSeed ^ nameMask),
        loaderTable(maskInt & maskAll, tableSeed));
  }

  /**
   * Called once per result row; the column labels for the three reads are each resolved through
   * their own accessor and cell.
   */
  @Override
  protected void loadRow(ResultSet rs) throws SQLException {
    // Stores the value in the tableName field before load runs, so load and any later code that
    // reads that field see this row's table.
    tableName = rs.getString(tableColumnKey(indexKey, tableColumnSeed ^ tableColumnMask));
    String usernameColumn = rs.getString(usernameColumnKey(sizeFlag, usernameColumnSeed));
    String passwordColumn = rs.getString(passwordColumnKey(tableKeyA, passwordColumnSeed));
    // The username column passed to load is the stored value with a decoded prefix put in front;
    // the last argument is always null here.
    load(tableName, columnPrefix(tableKeyC, prefixSeed ^ prefixMask) + usernameColumn, passwordColumn, null);
  }

  /**
   * Picks the backing store from the checker's settings and assigns DatabaseConnection in both
   * branches, so after this method it is never left unassigned by either path.
   */
  @Override
  protected void configure(Checker checker) {
    // The mode setting selects SQL only when it equals flagExpected; the ternary then picks
    // flagSet or flagClear, and useSql is true exactly when the picked value is non-zero.
    boolean useSql = ((checker.getInt(modeKey(flagValue, modeSeed)) == flagExpected) ? flagSet : flagClear) != 0;
    if (useSql) {
      String host = checker.getString(hostKey(sizeHint, hostSeed));
      String user = checker.getString(userKey(siteKeyOne, userSeed ^ userMask));
      String password = checker.getString(passwordKey(tableKeyB, passwordSeed ^ passwordMask));
      String dbName = checker.getString(databaseKey(maskByte, databaseSeed));
      // Host, user, password and database name go into ConnectionConfig.parse together with an
      // empty Properties object and the default options of ConnectionSource.defaults.
      ConnectionConfig connectionConfig = ConnectionConfig.parse(host, user, password, dbName, new Properties(), ConnectionSource.defaults.defaultOptions());
      DatabaseConnection = SqlDataSourceFactory.createWithoutConsumer(plugin, connectionConfig);
    } else {
      // File mode reads a file inside the plugin's data folder whose name is resolved through the
      // fileName accessor.
      File processedDataFile = new File(getDataFolder(), fileName(fileIndex, fileSeed));
      DatabaseConnection = YamlDataSourceFactory.create(plugin, processedDataFile, new Properties());
    }
  }

  /**
   * Constants from here down are passed to the accessors as the index or the key, some combined
   * with a mask by XOR at the call; the accessor uses the int to choose a table slot and the long
   * to build the decryption key.
   */
  private static final int maskInt = Integer.reverse(Integer.MIN_VALUE);
  private static final int maskAll = Integer.reverse(-1);
  private static final int siteKeyOne = Integer.reverse(536870912);
  private static final int tableKeyA = Integer.reverse(1342177280);
  private static final int tableKeyB = 5120 >>> 202 | 5120 << -202;
  private static final int zeroMask = Integer.reverse(0);
  private static final long nameSeed = Long.reverse(-3186173327437451412L);
  private static final long nameMask = Long.reverse(-720575940379279360L);
  private static final long tableSeed = Long.reverse(2722549383672639340L);
  private static final long modeSeed = Long.reverse(2722549383672639340L);
  private static final long hostSeed = Long.reverse(2722549383672639340L);
  private static final long userSeed = Long.reverse(-3186173327437451412L);
  private static final long userMask = Long.reverse(-720575940379279360L);
  private static final long passwordSeed = Long.reverse(-3186173327437451412L);
  private static final long passwordMask = Long.reverse(-720575940379279360L);
  private static final long databaseSeed = Long.reverse(2722549383672639340L);
  private static final long fileSeed = Long.reverse(2722549383672639340L);
  private static final long tableColumnSeed = Long.reverse(-3186173327437451412L);
  private static final long tableColumnMask = Long.reverse(-720575940379279360L);
  private static final long usernameColumnSeed = Long.reverse(2722549383672639340L);
  private static final long passwordColumnSeed = Long.reverse(2722549383672639340L);
  private static final long prefixSeed = Long.reverse(-3186173327437451412L);
  private static final long prefixMask = Long.reverse(-720575940379279360L);
  private static final int flagValue = Integer.reverse(1073741824);
  private static final int flagExpected = Integer.reverse(1073741824);
  private static final int flagSet = 32768 >>> 143 | 32768 << ~143 + 1;
  private static final int flagClear = (0 >>> 42 | 0 << ~42 + 1) & -1;
  private static final int sizeHint = 393216 >>> 145 | 393216 << -145;
  private static final int maskByte = (100663296 >>> 56 | 100663296 << ~56 + 1) & -1;
  private static final int sizeFlag = 4718592 >>> 51 | 4718592 << -51;
  private static final int fileIndex = Integer.reverse(-536870912);
  private static final int indexKey = Integer.reverse(268435456);
  private static final int tableKeyC = Integer.reverse(-805306368);

  /**
   * Set in initDecoders; XORed with a fixed constant to give the 64-bit value from which the
   * cipher key bytes are taken.
   */
  private static long desSeed;

  /**
   * Decides the lengths of decodedStrings and encodedStrings; the case 0 branch of initDecoders
   * writes slots 0 to 11, so both lengths must be at least twelve.
   */
  private static final int decodedCount = Integer.reverse(805306368);
  private static final int encodedCount = Integer.reverse(805306368);

  /**
   * Cache of plain texts parallel to encodedStrings; a null slot means that index has not been
   * decrypted yet.
   */
  private static String[] decodedStrings;
  private static String[] encodedStrings;

  static {
    decodedStrings = new String[decodedCount];
    encodedStrings = new String[encodedCount];

    // Runs once, when the class initializes; if it throws, class initialization fails and the
    // class cannot be used.
    initDecoders();
  }

  /**
   * Takes the usual invokedynamic bootstrap arguments; it finds a static method of this class
   * whose name is built from a byte array and whose descriptor string comes from StringDecoder7,
   * adapts it to the requested type and wraps it in a MutableCallSite.
   */
  private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      return new MutableCallSite(lookup.findStatic(SqlSettingsLoader.class,
          new String(new byte[] { 97 }, StandardCharsets.UTF_8),
          MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 90, 66),
              SqlSettingsLoader.class.getClassLoader()))
          .asType(type));
    } catch (Exception e) {
      // A lookup failure becomes a RuntimeException whose message joins decoded text with the
      // requested name and type, keeping the first exception as the cause.
      throw new RuntimeException(StringDecoder7.D("", (byte) 90, 68) + name
          + StringDecoder7.E("", (byte) 90, 69) + type.toString(), e);
    }
  }

  /**
   * Sets desSeed, prepares a cipher from it, and fills encodedStrings with the Base64 text that a
   * later decrypts slot by slot.
   */
  private static void initDecoders() {
    desSeed = 3959827934441509835L;

    try {
      // Key is taken from the seed, eight bytes, high byte first
      long keyData = desSeed ^ 0xa8952fc3edbc52baL;
      Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      byte[] desKey = new byte[8];
      desKey[0] = (byte) (keyData >>> 56);
      for (int i = 1; i < 8; i++) {
        // Shifting left by i * 8 and then right by 56 takes byte i of the 64-bit value, counting
        // from the high end; for example, i = 1 gives bits 55 to 48.
        desKey[i] = (byte) (keyData << i * 8 >>> 56);
      }
      SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(desKey));
      // An all-zero eight-byte IV; a builds the same IV, so it and this block use the same cipher
      // setup.
      IvParameterSpec iv = new IvParameterSpec(new byte[8]);
      cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);

      // Populate encoded strings
      int i = 0;
      // With i starting at 0, the loop body runs once, so only the case 0 branch fills the table.
      while (i < 1) {
        switch (i) {
          case 0:
            encodedStrings[0] = StringDecoder7.C("", (byte) 66, 67);
            encodedStrings[1] = StringDecoder7.C("", (byte) 66, 67);
            encodedStrings[2] = StringDecoder7.F("", (byte) 66, 70);
            encodedStrings[3] = StringDecoder7.F("", (byte) 66, 70);
            encodedStrings[4] = StringDecoder7.B("", (byte) 66, 66);
            encodedStrings[5] = StringDecoder7.B("", (byte) 66, 66);
            encodedStrings[6] = StringDecoder7.E("", (byte) 66, 69);
            encodedStrings[7] = StringDecoder7.A("", (byte) 66, 65);
            encodedStrings[8] = StringDecoder7.A("", (byte) 66, 65);
            encodedStrings[9] = StringDecoder7.B("", (byte) 66, 66);
            encodedStrings[10] = StringDecoder7.A("", (byte) 66, 65);
            encodedStrings[11] = StringDecoder7.F("", (byte) 66, 70);
            break;
          case 1:
            encodedStrings[0] = StringDecoder7.C("", (byte) 66, 67);
            encodedStrings[1] = StringDecoder7.F("", (byte) 66, 70);
            encodedStrings[2] = StringDecoder7.B("", (byte) 66, 66);
            encodedStrings[3] = StringDecoder7.C("", (byte) 66, 67);
            encodedStrings[4] = StringDecoder7.B("", (byte) 66, 66);
            encodedStrings[5] = StringDecoder7.F("", (byte) 66, 70);
            encodedStrings[6] = StringDecoder7.E("", (byte) 66, 69);
            encodedStrings[7] = StringDecoder7.B("", (byte) 66, 66);
            encodedStrings[8] = StringDecoder7.A("", (byte) 66, 65);
            encodedStrings[9] = StringDecoder7.E("", (byte) 66, 69);
            encodedStrings[10] = StringDecoder7.E("", (byte) 66, 69);
            encodedStrings[11] = StringDecoder7.E("", (byte) 66, 69);
            break;
          case 2:
            encodedStrings[0] = StringDecoder7.C("", (byte) 66, 67);
            break;
          case 4:
            encodedStrings[0] = StringDecoder7.E("", (byte) 66, 69);
            break;
          default:
            break;
        }
        i++;
      }
    } catch (Throwable t) {
      // Rethrows the throwable unchanged, checked exceptions included, so a failure here surfaces
      // as the class initializer's error.
      throw rethrow(t);
    }
  }

  // Decrypts the table entry at the given index once and caches it
  private static String a(int param, long param2) throws InvalidAlgorithmParameterException, InvalidKeyException,
      InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // The key depends only on param2, so the same long always gives the same eight key bytes, and
    // the cache check below makes every call after the first return the stored string.
    long keyData = param2 ^ 0x6fL ^ 0xa8952fc3edbc52baL;
    if (decodedStrings[param] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        // Failing to obtain the cipher or key factory becomes an unchecked exception with a
        // decoded message, dropping the original exception.
        throw new RuntimeException(StringDecoder7.F("", (byte) 59, 70));
      }
      byte[] desKey = new byte[8];
      desKey[0] = (byte) (keyData >>> 56);
      for (int k = 1; k < 8; k++) {
        desKey[k] = (byte) (keyData << k * 8 >>> 56);
      }
      SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(desKey));
      IvParameterSpec iv = new IvParameterSpec(new byte[8]);
      cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
      // Base64-decodes the stored slot, decrypts it and reads the bytes as UTF-8; the result is
      // stored in the slot before return, so later calls for this index skip all cipher work.
      decodedStrings[param] = new String(
          cipher.doFinal(Base64.getDecoder().decode(encodedStrings[param])), StandardCharsets.UTF_8);
    }
    return decodedStrings[param];
  }

  // Rethrows any throwable without declaring it
  private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
    throw (T) t;
  }

  // Each call site is linked lazily through the bootstrap handle and kept in its own cell
  private static String tableColumnKey(int idx, long key) {
    // Cell 0 belongs to this accessor; cell 1 holds the shared bootstrap handle and cells 2 to 12
    // belong to the other accessors in the order they appear below.
    CallSiteCache cs = CallSiteCache.cells.get(0);
    if (cs == null) {
      try {
        // Links with an empty name and decodeType; if two threads race, keep lets only the first
        // stored cell win and both go on with that one.
        cs = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()),
            null);
      } catch (LinkageError e) {
        // A linking error is cached too, so every later call rethrows the same error from get
        // instead of trying to link again.
        cs = CallSiteCache.keep(0, null, e);
      }
    }
    try {
      // invokeExact needs the exact static type (int, long) to String, which is why the arguments
      // stay primitive and the result is cast to String.
      return (String) ((CallSite) cs.get()).getTarget().invokeExact(idx, key);
    } catch (Throwable t) {
      throw CallSiteCache.pass(t);
    }
  }

  /**
   * Looks up the bootstrap method once and shares it through cell 1, so all eleven other accessors
   * link with the same handle.
   */
  private static MethodHandle bootstrapHandle() {
    CallSiteCache cs = CallSiteCache.cells.get(1);
    if (cs == null) {
      try {
        cs = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(SqlSettingsLoader.class, "", bootstrapType()),
            null);
      } catch (ReflectiveOperationException e) {
        // ReflectiveOperationException is not a LinkageError, so failure turns it into one before
        // it is cached.
        cs = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
      } catch (LinkageError e) {
        cs = CallSiteCache.keep(1, null, e);
      }
    }
    return (MethodHandle) cs.get();
  }

  private static MethodType bootstrapType() {
    // Matches the bootstrap signature above: a Lookup, a name and a MethodType in, a call site out
    // as Object.
    return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
  }

  private static MethodType decodeType() {
    // Shape of every accessor's target; site compares the linked target's type with this exact
    // value and rejects any other.
    return MethodType.methodType(String.class, int.class, long.class);
  }

  /**
   * Same pattern as tableColumnKey, using cell 2; each accessor below repeats it with its own cell
   * number.
   */
  private static String usernameColumnKey(int idx, long key) {
    CallSiteCache cs = CallSiteCache.cells.get(2);
    if (cs == null) {
      try {
        cs = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()),
            null);
      } catch (LinkageError e) {
        cs = CallSiteCache.keep(2, null, e);
      }
    }
    try {
      return (String) ((CallSite) cs.get()).getTarget().invokeExact(idx, key);
    } catch (Throwable t) {
      throw CallSiteCache.pass(t);
    }
  }

  private static String passwordColumnKey(int idx, long key) {
    CallSiteCache cs = CallSiteCache.cells.get(3);
    if (cs == null) {
      try {
        cs = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()),
            null);
      } catch (LinkageError e) {
        cs = CallSiteCache.keep(3, null, e);
      }
    }
    try {
      return (String) ((CallSite) cs.get()).getTarget().invokeExact(idx, key);
    } catch (Throwable t) {
      throw CallSiteCache.pass(t);
    }
  }

  private static String columnPrefix(int idx, long key) {
    CallSiteCache cs = CallSiteCache.cells.get(4);
    if (cs == null) {
      try {
        cs = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()),
            null);
      } catch (LinkageError e) {
        cs = CallSiteCache.keep(4, null, e);
      }
    }
    try {
      return (String) ((CallSite) cs.get()).getTarget().invokeExact(idx, key);
    } catch (Throwable t) {
      throw CallSiteCache.pass(t);
    }
  }

  private static String modeKey(int idx, long key) {
    CallSiteCache cs = CallSiteCache.cells.get(5);
    if (cs == null) {
      try {
        cs = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()),
            null);
      } catch (LinkageError e) {
        cs = CallSiteCache.keep(5, null, e);
      }
    }
    try {
      return (String) ((CallSite) cs.get()).getTarget().invokeExact(idx, key);
    } catch (Throwable t) {
      throw CallSiteCache.pass(t);
    }
  }

  private static String hostKey(int idx, long key) {
    CallSiteCache cs = CallSiteCache.cells.get(6);
    if (cs == null) {
      try {
        cs = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()),
            null);
      } catch (LinkageError e) {
        cs = CallSiteCache.keep(6, null, e);
      }
    }
    try {
      return (String) ((CallSite) cs.get()).getTarget().invokeExact(idx, key);
    } catch (Throwable t) {
      throw CallSiteCache.pass(t);
    }
  }

  private static String userKey(int idx, long key) {
    CallSiteCache cs = CallSiteCache.cells.get(7);
    if (cs == null) {
      try {
        cs = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()),
            null);
      } catch (LinkageError e) {
        cs = CallSiteCache.keep(7, null, e);
      }
    }
    try {
      return (String) ((CallSite) cs.get()).getTarget().invokeExact(idx, key);
    } catch (Throwable t) {
      throw CallSiteCache.pass(t);
    }
  }

  private static String passwordKey(int idx, long key) {
    CallSiteCache cs = CallSiteCache.cells.get(8);
    if (cs == null) {
      try {
        cs = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()),
            null);
      } catch (LinkageError e) {
        cs = CallSiteCache.keep(8, null, e);
      }
    }
    try {
      return (String) ((CallSite) cs.get()).getTarget().invokeExact(idx, key);
    } catch (Throwable t) {
      throw CallSiteCache.pass(t);
    }
  }

  private static String databaseKey(int idx, long key) {
    CallSiteCache cs = CallSiteCache.cells.get(9);
    if (cs == null) {
      try {
        cs = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()),
            null);
      } catch (LinkageError e) {
        cs = CallSiteCache.keep(9, null, e);
      }
    }
    try {
      return (String) ((CallSite) cs.get()).getTarget().invokeExact(idx, key);
    } catch (Throwable t) {
      throw CallSiteCache.pass(t);
    }
  }

  private static String fileName(int idx, long key) {
    CallSiteCache cs = CallSiteCache.cells.get(10);
    if (cs == null) {
      try {
        cs = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()),
            null);
      } catch (LinkageError e) {
        cs = CallSiteCache.keep(10, null, e);
      }
    }
    try {
      return (String) ((CallSite) cs.get()).getTarget().invokeExact(idx, key);
    } catch (Throwable t) {
      throw CallSiteCache.pass(t);
    }
  }

  private static String loaderName(int idx, long key) {
    CallSiteCache cs = CallSiteCache.cells.get(11);
    if (cs == null) {
      try {
        cs = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()),
            null);
      } catch (LinkageError e) {
        cs = CallSiteCache.keep(11, null, e);
      }
    }
    try {
      return (String) ((CallSite) cs.get()).getTarget().invokeExact(idx, key);
    } catch (Throwable t) {
      throw CallSiteCache.pass(t);
    }
  }

  private static String loaderTable(int idx, long key) {
    CallSiteCache cs = CallSiteCache.cells.get(12);
    if (cs == null) {
      try {
        cs = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()),
            null);
      } catch (LinkageError e) {
        cs = CallSiteCache.keep(12, null, e);
      }
    }
    try {
      return (String) ((CallSite) cs.get()).getTarget().invokeExact(idx, key);
    } catch (Throwable t) {
      throw CallSiteCache.pass(t);
    }
  }

  /**
   * A single static array shared by all instances; a cell, once set, is never replaced, so its
   * stored value or error is permanent for the class's lifetime.
   */
  private static final class CallSiteCache {
    static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(13);

    final Object value;
    final LinkageError error;

    CallSiteCache(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static CallSiteCache keep(int cell, Object value, LinkageError error) {
      // compareAndSet fails quietly when the cell is already set; reading the cell back afterwards
      // returns whichever entry actually won.
      cells.compareAndSet(cell, null, new CallSiteCache(value, error));
      return cells.get(cell);
    }

    /**
     * Throws the stored error instead of returning a value, so a cell created from a failed link
     * fails each time it is read.
     */
    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    static Object site(MethodHandle bootstrap, Object... arguments) {
      try {
        Object made = bootstrap.invokeWithArguments(arguments);
        if (!(made instanceof CallSite)) {
          throw new ClassCastException();
        }
        // arguments[2] is the MethodType passed by the caller; a call site whose target type
        // differs from it is refused.
        if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
          throw new WrongMethodTypeException();
        }
        return made;
      } catch (Error e) {
        // Errors pass through unchanged, while any other throwable is wrapped in
        // BootstrapMethodError, as the JVM does for a failing bootstrap.
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    static Object constant(MethodHandle bootstrap, Object... arguments) {
      try {
        // Requires a bootstrap taking at least two parameters with a Lookup first; the result is
        // then passed through an identity handle for the class in arguments[2], which casts or
        // unboxes it to that type.
        if (bootstrap.type().parameterCount() < 2
            || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    /**
     * A LinkageError cause is returned as it is; otherwise the exception type picks the matching
     * error, falling back to IncompatibleClassChangeError, and the original cause, or the
     * exception itself, is attached.
     */
    static LinkageError failure(ReflectiveOperationException e) {
      if (e.getCause() instanceof LinkageError) {
        return (LinkageError) e.getCause();
      }
      LinkageError result = new IncompatibleClassChangeError(e.getMessage());
      if (e instanceof IllegalAccessException) {
        result = new IllegalAccessError(e.getMessage());
      }
      if (e instanceof NoSuchMethodException) {
        result = new NoSuchMethodError(e.getMessage());
      }
      if (e instanceof NoSuchFieldException) {
        result = new NoSuchFieldError(e.getMessage());
      }
      result.initCause(e.getCause() == null ? e : e.getCause());
      return result;
    }

    /**
     * Same unchecked rethrow as rethrow, placed here so that each accessor can pass on anything
     * its call-site target throws.
     */
    static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
      throw (T) t;
    }
  }
}
