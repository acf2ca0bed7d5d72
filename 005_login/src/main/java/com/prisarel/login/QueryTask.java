/*
 * Runs a database query against one table and hands each result row to a subclass, with the SQL
 * text around the caller's WHERE clause kept as Base64 ciphertext that is decrypted on first use.
 * process builds a ConnectionConfig, calls finish, then either runs the query when whereClause is
 * set or calls prepare, and then calls complete. The query's prefix and suffix come from
 * keyedString0 to keyedString3. Each of these links a MutableCallSite through bootstrap the first
 * time it runs and keeps it in CallSiteLinker's shared cells. The static block must run first,
 * because it sizes the string table and cache and fills the table that a() decrypts into
 * decryptedCache.
 */
package com.prisarel.login;

import java.io.IOException;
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public abstract class QueryTask extends AbstractDatabaseTask {

  /**
   * The static block sets each int and long field once; the ints come out as small counts and
   * indices, and the longs are XORed in pairs to form the salt passed to each keyed string call.
   */
  private static int emptyArgCount;
  private static int offsetY;
  private static int offsetM;
  private static int shiftS;
  private static long maskAa;
  private static long maskW;
  private static long maskR;
  private static int offsetD;
  private static long maskU;
  private static long maskH;
  private static long maskF;
  private static long maskO;
  private static int encryptedCount;
  private static long saltZ;
  /**
   * Holds decrypted text per index; a slot stays null until a() first decrypts that index, and
   * after that the stored string is returned without running the cipher again.
   */
  private static String[] decryptedCache;
  private static long desKeySeed;
  /**
   * Holds Base64 ciphertext per index, filled by initEncryptedStrings; this array and
   * decryptedCache both get length four, matching indices 0 to 3 used by runQuery.
   */
  private static String[] encryptedStrings;
  private static int decryptedCacheSize;
  private final String tableName;
  /**
   * Inserted verbatim into the query text once validateClause accepts it; null selects the prepare
   * path in process, and an empty value makes runQuery throw.
   */
  protected String whereClause;

  static {
    // Every value passes through Long.reverse, Integer.reverse or a shift-and-or rotation, so the
    // stored number differs from the literal; for example, encryptedCount is 268435456 rotated
    // right by 154 mod 32 = 26 bits, which gives 4.
    maskAa = Long.reverse(-8791026472627208192L);
    decryptedCacheSize = Integer.reverse(536870912);
    // Shifting zero gives zero, so executeQuery later receives an empty parameter array.
    emptyArgCount = (0 >>> 74 | 0 << ~74 + 1) & ~0;
    offsetD = Integer.reverse(0);
    maskO = Long.reverse(-2958657166350258335L);
    maskW = Long.reverse(-8791026472627208192L);
    maskH = Long.reverse(-8791026472627208192L);
    maskU = Long.reverse(-2958657166350258335L);
    encryptedCount = 268435456 >>> 154 | 268435456 << ~154 + 1;
    shiftS = (8 >>> 66 | 8 << -66) & ~0;
    offsetY = Integer.reverse(-1073741824);
    saltZ = Long.reverse(-2958657166350258335L);
    maskF = Long.reverse(-2958657166350258335L);
    offsetM = Integer.reverse(Integer.MIN_VALUE);
    maskR = Long.reverse(-8791026472627208192L);
    // The arrays are created after their sizes are set and before initEncryptedStrings writes into
    // encryptedStrings, which would otherwise index a null array.
    decryptedCache = new String[decryptedCacheSize];
    encryptedStrings = new String[encryptedCount];
    initEncryptedStrings();
  }

  /**
   * tableName stays fixed for the task's lifetime and goes into every ConnectionConfig that
   * process builds.
   */
  public QueryTask(
    Session session, BootstrapRegistry registry, String tableName, boolean multipart) {
    super(session, registry, multipart);
    this.tableName = tableName;
  }

  // Bootstrap for the string call sites: links them to the static string lookup method.
  private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      // The handle found by name is adapted with asType to the type the call site requests, so a
      // mismatch fails here and is rethrown as a RuntimeException carrying the name and type.
      return new MutableCallSite(
        lookup
          .findStatic(
            QueryTask.class,
            new String(new byte[] {97}, StandardCharsets.UTF_8),
            MethodType.fromMethodDescriptorString(
              StringDecoder7.A("", (byte) 92, 65), QueryTask.class.getClassLoader()))
          .asType(type));
    } catch (Exception e) {
      throw new RuntimeException(
        StringDecoder7.C("", (byte) 92, 67)
          + name
          + StringDecoder7.F("", (byte) 92, 70)
          + type.toString(),
        e);
    }
  }

  /**
   * Links call site cell 0 on first use and invokes its target with (offset, mask) to get a
   * string; keyedString1 to keyedString3 repeat this with cells 2, 3 and 4, because cell 1 holds
   * the bootstrap handle.
   */
  private static String keyedString0(int offset, long mask) {
    CallSiteLinker linked = CallSiteLinker.cells.get(0);
    if (linked == null) {
      try {
        // If two threads race, keep's compareAndSet stores only the first result and both threads
        // return that stored entry, so all callers share one call site.
        linked =
          CallSiteLinker.keep(
            0,
            CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()),
            null);
      } catch (LinkageError error) {
        // A linkage failure is cached as well, so each later call rethrows the same error from get
        // instead of retrying.
        linked = CallSiteLinker.keep(0, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(offset, mask);
    } catch (Throwable throwable) {
      // pass rethrows whatever the target throws, including the checked cipher exceptions declared
      // by a(), without wrapping it.
      throw CallSiteLinker.pass(throwable);
    }
  }

  /**
   * Looks up the bootstrap method once, with the signature from bootstrapType, and caches it in
   * cell 1; failure converts reflective lookup failures to a LinkageError before they are cached.
   */
  private static MethodHandle bootstrapHandle() {
    CallSiteLinker linked = CallSiteLinker.cells.get(1);
    if (linked == null) {
      try {
        linked =
          CallSiteLinker.keep(
            1,
            MethodHandles.lookup().findStatic(QueryTask.class, "", bootstrapType()),
            null);
      } catch (ReflectiveOperationException fault) {
        linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(fault));
      } catch (LinkageError error) {
        linked = CallSiteLinker.keep(1, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  private static MethodType bootstrapType() {
    return MethodType.methodType(
      Object.class,
      MethodHandles.Lookup.class,
      String.class,
      MethodType.class);
  }

  private static MethodType callSiteType() {
    // Each keyed string call site must have exactly this (int, long) to String type, because site
    // rejects a target whose type differs and invokeExact needs an exact match.
    return MethodType.methodType(String.class, int.class, long.class);
  }

  private static String keyedString1(int offset, long mask) {
    CallSiteLinker linked = CallSiteLinker.cells.get(2);
    if (linked == null) {
      try {
        linked =
          CallSiteLinker.keep(
            2,
            CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()),
            null);
      } catch (LinkageError error) {
        linked = CallSiteLinker.keep(2, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(offset, mask);
    } catch (Throwable throwable) {
      throw CallSiteLinker.pass(throwable);
    }
  }

  private static String keyedString2(int offset, long mask) {
    CallSiteLinker linked = CallSiteLinker.cells.get(3);
    if (linked == null) {
      try {
        linked =
          CallSiteLinker.keep(
            3,
            CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()),
            null);
      } catch (LinkageError error) {
        linked = CallSiteLinker.keep(3, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(offset, mask);
    } catch (Throwable throwable) {
      throw CallSiteLinker.pass(throwable);
    }
  }

  private static String keyedString3(int offset, long mask) {
    CallSiteLinker linked = CallSiteLinker.cells.get(4);
    if (linked == null) {
      try {
        linked =
          CallSiteLinker.keep(
            4,
            CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()),
            null);
      } catch (LinkageError error) {
        linked = CallSiteLinker.keep(4, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(offset, mask);
    } catch (Throwable throwable) {
      throw CallSiteLinker.pass(throwable);
    }
  }

  @Override
  protected void process(CommandSender3 sender) throws IOException, SQLException {
    // finish runs before whereClause is read, so a value set during finish decides which branch
    // runs; complete is reached only if that branch returns normally.
    ConnectionConfig config = new ConnectionConfig(this.tableName, getDatabase());
    finish(config);
    if (whereClause != null) {
      runQuery();
    } else {
      prepare(config);
    }
    complete(sender);
  }

  /**
   * Called once for each row while the cursor is on it; processedRows counts the call even when
   * onRow throws.
   */
  protected abstract void onRow(ResultSet resultSet);

  /**
   * Builds the same kind of 8-byte key as a(), from desKeySeed, and fills the ciphertext table;
   * the loop runs only for i = 0, so case 0 alone assigns all four slots.
   */
  private static void initEncryptedStrings() {
    try {
      desKeySeed = -8721535302486913173L;
      long key = desKeySeed ^ 0x58497e4ccd4501e1L;
      Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      SecretKeyFactory factory =
        SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      // Byte i takes bits 63-8i down to 56-8i of key, most significant first; a key of
      // 0x0102030405060708 gives the bytes 01 through 08.
      keyBytes[0] = (byte) (key >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (key << (i * 8) >>> 56);
      }
      SecretKey secretKey = factory.generateSecret(new DESKeySpec(keyBytes));
      IvParameterSpec iv = new IvParameterSpec(new byte[8]);
      // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
      cipher.init(2, secretKey, iv);
      for (int i = 0; i < 1; i++) {
        switch (i) {
          case 4:
            encryptedStrings[0] = StringDecoder7.D("", (byte) 21, 68);
            break;
          case 2:
            encryptedStrings[0] = StringDecoder7.D("", (byte) 21, 68);
            break;
          case 0:
            encryptedStrings[0] = StringDecoder7.E("", (byte) 21, 69);
            encryptedStrings[1] = StringDecoder7.C("", (byte) 21, 67);
            encryptedStrings[2] = StringDecoder7.E("", (byte) 21, 69);
            encryptedStrings[3] = StringDecoder7.C("", (byte) 21, 67);
            break;
          case 1:
            encryptedStrings[0] = StringDecoder7.A("", (byte) 21, 65);
            encryptedStrings[1] = StringDecoder7.D("", (byte) 21, 68);
            encryptedStrings[2] = StringDecoder7.A("", (byte) 21, 65);
            encryptedStrings[3] = StringDecoder7.F("", (byte) 21, 70);
            break;
        }
      }
    } catch (Throwable e) {
      // sneakyThrow lets any failure, checked cipher exceptions included, leave the static
      // initializer unwrapped.
      throw QueryTask.sneakyThrow(e);
    }
  }

  // Looked up by name from the call site bootstrap; decrypts and caches a string of the table.
  private static String a(int index, long salt)
    throws InvalidAlgorithmParameterException,
        InvalidKeyException,
        InvalidKeySpecException,
        BadPaddingException,
        IllegalBlockSizeException {
    // The key mixes the caller's salt with two constants, so the two masks XORed at each call site
    // choose the key used for its index.
    long key = salt ^ 0x61 ^ 0x58497e4ccd4501e1L;
    Cipher cipher;
    SecretKeyFactory factory;
    // The cache is keyed by index alone, so only the first call for an index sets up the cipher,
    // and the salt of later calls for that index is ignored.
    if (decryptedCache[index] == null) {
      try {
        cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
        factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.B("", (byte) 77, 66));
      }
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (key >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (key << (i * 8) >>> 56);
      }
      SecretKey secretKey = factory.generateSecret(new DESKeySpec(keyBytes));
      IvParameterSpec iv = new IvParameterSpec(new byte[8]);
      cipher.init(2, secretKey, iv);
      // The stored text is Base64-decoded, decrypted, and the plaintext is read as UTF-8.
      decryptedCache[index] =
        new String(
          cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
          StandardCharsets.UTF_8);
    }
    return decryptedCache[index];
  }

  protected abstract void prepare(ConnectionConfig config) throws IOException;

  protected abstract void finish(ConnectionConfig config);

  private void runQuery() throws SQLException {
    if (whereClause == null) {
      throw new IllegalArgumentException(keyedString0(offsetD, maskF ^ maskH));
    } else if (whereClause.isEmpty()) {
      throw new IllegalArgumentException(keyedString1(offsetM, maskO ^ maskR));
    }
    validateClause(whereClause);
    // The query is index 2's text, then whereClause, then index 3's text; shiftS evaluates to 2
    // and offsetY to 3.
    String query =
      keyedString2(shiftS, maskU ^ maskW) + whereClause + keyedString3(offsetY, saltZ ^ maskAa);
    // try-with-resources closes the result handle on both normal exit and exception.
    try (ResultSetHandle result =
        defaultMessages.executeQuery(query, new Object[emptyArgCount])) {
      ResultSet resultSet = result.getResultSet();
      // plugin.isRunning() is checked after each next(), so a row fetched just as the plugin stops
      // is skipped and the loop ends.
      while (resultSet.next() && plugin.isRunning()) {
        try {
          onRow(resultSet);
        } finally {
          // The row is counted in finally even if onRow throws, although the exception still ends
          // the loop.
          processedRows += 1;
        }
      }
    }
  }

  /**
   * Callers write throw sneakyThrow(e) so the compiler sees a throw; the cast to T is unchecked,
   * so the throwable leaves as-is and the method never returns.
   */
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  // Caches each linked call site (or its linkage failure) in a fixed cell.
  private static final class CallSiteLinker {
    /**
     * Five cells: 0, 2, 3 and 4 hold the keyed string call sites and 1 holds the bootstrap handle.
     */
    static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(5);
    final Object value;
    final LinkageError error;

    CallSiteLinker(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    /**
     * Only the first store into an empty cell succeeds; the return value is whatever the cell
     * holds afterwards, which may be another thread's entry.
     */
    static CallSiteLinker keep(int cell, Object value, LinkageError error) {
      cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
      return cells.get(cell);
    }

    /**
     * Rethrows the cached LinkageError on every call, so a failed link never hands null to the
     * caller.
     */
    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    /**
     * Invokes the bootstrap with (lookup, name, type) and accepts only a CallSite whose target
     * type equals arguments[2]; Errors pass through and other throwables are wrapped in
     * BootstrapMethodError.
     */
    static Object site(MethodHandle bootstrap, Object... arguments) {
      try {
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

    /**
     * Requires a bootstrap with at least two parameters and a Lookup first, then casts its result
     * to the class in arguments[2] through an identity handle.
     */
    static Object constant(MethodHandle bootstrap, Object... arguments) {
      try {
        if (bootstrap.type().parameterCount() < 2
            || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>) arguments[2])
          .invoke(bootstrap.invokeWithArguments(arguments));
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    /**
     * A LinkageError cause is returned directly; otherwise the later checks replace earlier ones,
     * starting from IncompatibleClassChangeError, and the new error's cause is the original cause
     * or the exception itself.
     */
    static LinkageError failure(ReflectiveOperationException thrown) {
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
      error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
      return error;
    }

    /**
     * Rethrows the same way as sneakyThrow, so checked throwables from a linked target reach the
     * keyed string callers unwrapped.
     */
    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }
}
