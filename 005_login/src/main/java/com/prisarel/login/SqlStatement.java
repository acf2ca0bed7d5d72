/*
 * Wraps one SQL text and its parameter array and runs it through a ConnectionProvider in one of
 * four ways: as an update count, as an execute flag, as a row set, or as an insert that returns a
 * generated key. The static initializer fixes a set of numeric constants, sizes two string tables,
 * then calls initStrings to fill the Base64 table. The two error messages that put can raise come
 * from call sites that are linked lazily and invoked with an (int, long) pair. These sites share
 * the Linkage cells, where the first stored link or link error stays for all later calls.
 */
package com.prisarel.login;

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
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.CheckReturnValue;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.AllArgsConstructor;

/**
 * Lombok generates a constructor that takes sql and params in field order.
 */
@AllArgsConstructor
public class SqlStatement {

  /**
   * Decrypted strings, one slot per index, where a null slot means a has not filled it yet.
   */
  private static String[] decryptCache;
  private static int code;
  private static long errorSeed;
  private static int keyColumn;
  private static long keySeed;
  private static long keyBase;
  private static int dynamicInit;
  private static int errorTemplateB;
  private static int dynamicProcess;
  /**
   * Base64 ciphertexts written by initStrings, indexed the same way as decryptCache.
   */
  private static String[] encryptedStrings;
  private static int keyTemplateB;
  private static int keyTemplateA;
  /**
   * The int shift distances mask to 6 and 26, so 64 >>> 6 is 1 and 64 << 26 overflows to 0, giving
   * 1, which prepareStatement reads as Statement.RETURN_GENERATED_KEYS.
   */
  private static int generatedKeysFlag = 64 >>> 70 | 64 << -70;

  static {
    // code is 0 and errorTemplateB is -1, so put passes 0 as the first argument of the
    // affected-rows message.
    code = Integer.reverse(0);
    errorTemplateB = Integer.reverse(-1);
    // errorSeed and keySeed are reversed from the same literal, so both message calls pass the
    // same seed.
    errorSeed = Long.reverse(-4336737502178082084L);
    // dynamicInit is 1, and dynamicProcess is 0x00FFFFFF | 0xFF000000 = -1 (distances 168 and -168
    // mask to 8 and 24), so their AND is 1.
    dynamicInit = Integer.reverse(Integer.MIN_VALUE);
    dynamicProcess = (-1 >>> 168 | -1 << -168) & ~0;
    keySeed = Long.reverse(-4336737502178082084L);
    // Distances 119 and -119 mask to 23 and 9, so 2^23 gives 1 | 0 and keyColumn is 1, the first
    // column of the generated keys.
    keyColumn = (8388608 >>> 119 | 8388608 << ~119 + 1) & ~0;
    keyTemplateA = Integer.reverse(1073741824);
    // keyTemplateA is reverse(2^30) = 2, and 4 >>> 1 | 4 << 31 is 2 | 0 = 2, so both tables get
    // two slots.
    keyTemplateB = (4 >>> 65 | 4 << -65) & ~0;
    decryptCache = new String[keyTemplateA];
    encryptedStrings = new String[keyTemplateB];
    // Must follow the array allocation above, because initStrings writes into encryptedStrings.
    initStrings();
  }

  private final String sql;

  private final Object[] params;

  public int update(ConnectionProvider pool) {
    // The object returned by pool.update is read with get() and unboxed as Integer.
    return (Integer) pool.update(sql, params).get();
  }

  // Looked up by name from the call site bootstrap; decrypts and caches one string.
  private static String a(int index, long p) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // p is mixed with two constants before key bytes are taken from it, and index must be 0 or 1
    // to fit the two-slot tables.
    p = p ^ 0x70 ^ 0xab94d81bf379cd8cL;
    // Only the first call for an index decrypts, and later calls return the cached string.
    if (decryptCache[index] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        // A failure to obtain either the cipher or the key factory is turned into an unchecked
        // exception.
        throw new RuntimeException(StringDecoder.decode("", (byte) 47, (int) 'A'));
      }

      // Key bytes are p's eight bytes, most significant first, so p = 0x0102030405060708 gives k =
      // {1, 2, 3, 4, 5, 6, 7, 8}.
      byte[] k = new byte[8];
      k[0] = (byte) (p >>> 56);
      for (int j = 1; j < 8; ++j)
        k[j] = (byte) (p << j * 8 >>> 56);
      // Mode 2 is Cipher.DECRYPT_MODE, used here with an eight-byte IV.
      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(k)), new IvParameterSpec(new byte[8]));
      decryptCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
    }
    return decryptCache[index];
  }

  public boolean execute(ConnectionProvider pool) throws SQLException {
    // The result of pool.execute is read with get() and unboxed as Boolean.
    return (Boolean) pool.execute(sql, params).get();
  }

  private static void initStrings() {
    try {
      keyBase = 4269959179374627763L;
      // Derives p the same way as a, by XOR with the same 64-bit constant.
      long p = keyBase ^ 0xab94d81bf379cd8cL;

      Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

      byte[] k = new byte[8];
      k[0] = (byte) (p >>> 56);
      for (int j = 1; j < 8; ++j)
        k[j] = (byte) (p << j * 8 >>> 56);
      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(k)),
        new IvParameterSpec(new byte[8]));
      // With count at 1 the loop runs once, at step 0, which fills slots 0 and 1.
      int count = 1, step = 0;
      for (; step < count; ++step) {
        switch (step) {
          case 0:
            encryptedStrings[0] = StringUnmasker.decode("", (byte) 103, (int) 'A');
            encryptedStrings[1] = StringUnscrambler.decode("", (byte) 103, (int) 'A');
            continue;
          case 1:
            encryptedStrings[0] = TextDecoder.decode("", (byte) 103, (int) 'D');
            encryptedStrings[1] = TextUnmasker.decode("", (byte) 103, (int) 'B');
            continue;
          case 2:
            encryptedStrings[0] = TextUnscrambler.decode("", (byte) 103, (int) 'D');
            continue;
          case 3:
            continue;
          case 4:
            encryptedStrings[0] = LiteralDecoder.decode("", (byte) 103, (int) 'D');
        }
      }
    } catch (Throwable thrown) {
      // Any Throwable, including checked crypto exceptions, leaves unchanged through rethrow.
      throw rethrow(thrown);
    }
  }

  /**
   * The unchecked cast to T lets a checked Throwable escape undeclared, and the return type lets
   * callers write throw rethrow(t). It never returns normally.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
    throw (T) t;
  }

  /**
   * Uses cell 0, linking on first use with siteType (int, long) to String. A LinkageError is
   * stored, so every later call throws it again. invokeExact needs these exact argument types.
   */
  private static String affectedRowsMessage(int first, long seed) {
    Linkage linked = Linkage.cells.get(0);
    if (linked == null) {
      try {
        linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(0, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(first, seed);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  @CheckReturnValue
  public RowSet<ResultSet> query(ConnectionProvider pool) throws SQLException {
    return pool.query(this.sql, this.params);
  }

  public long put(ConnectionProvider pool) throws SQLException {
    // Try-with-resources closes the statement before the session.
    try (SqlSession s = pool.openSession();
         PreparedStatement stmt = s.getConnection().prepareStatement(sql, generatedKeysFlag)
    ) {
      // Parameters are bound before executeUpdate.
      pool.binder(stmt, params);
      int affectedRows = stmt.executeUpdate();
      if (affectedRows == 0) {
        // The message ends with the count, here always 0.
        throw new RuntimeException(affectedRowsMessage(code & errorTemplateB, errorSeed) + affectedRows);
      }

      ResultSet keys = stmt.getGeneratedKeys();
      // Only the first generated-key row is read, at keyColumn 1. If no key comes back, an
      // SQLException is thrown.
      if (keys.next()) {
        return keys.getLong(keyColumn);
      } else {
        throw new SQLException(generatedKeyMessage(dynamicInit & dynamicProcess, keySeed));
      }
    }
  }

  // Holds a lazily linked call site or handle, or the error raised while linking it.
  private static final class Linkage {
    /**
     * Cell 0 holds the affected-rows site, cell 1 the bootstrap handle, and cell 2 the
     * generated-key site.
     */
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
    final LinkageError error;
    final Object value;

    Linkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static Linkage keep(int cell, Object value, LinkageError error) {
      // compareAndSet keeps only the first Linkage stored, so racing threads all get the same
      // stored value or error.
      cells.compareAndSet(cell, null, new Linkage(value, error));

      return cells.get(cell);
    }

    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    /**
     * Calls the bootstrap with (lookup, name, type), then checks that the result is a CallSite
     * whose target type equals arguments[2]. Errors pass through, and other throwables become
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

    static Object constant(MethodHandle bootstrap, Object... arguments) {
      try {
        if ((bootstrap.type().parameterCount() < 2) || (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)) {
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
     * Prefers a LinkageError cause. Otherwise it maps the exception type, so NoSuchMethodException
     * becomes NoSuchMethodError, with the original or its cause attached.
     */
    static LinkageError failure(ReflectiveOperationException thrown) {
      if ((thrown.getCause() instanceof LinkageError)) {
        return (LinkageError) thrown.getCause();
      }
      LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());

      if ((thrown instanceof IllegalAccessException)) {
        error = new IllegalAccessError(thrown.getMessage());
      }
      if ((thrown instanceof NoSuchMethodException)) {
        error = new NoSuchMethodError(thrown.getMessage());
      }
      if ((thrown instanceof NoSuchFieldException)) {
        error = new NoSuchFieldError(thrown.getMessage());
      }
      error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());

      return error;
    }

    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }

  /**
   * (Lookup, String, MethodType) returning Object, the shape of mixed.
   */
  private static MethodType bootstrapType() {
    Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, parameters);
  }

  /**
   * Must match the invokeExact calls in both message helpers.
   */
  private static MethodType siteType() {
    Class<?>[] parameters = {Integer.TYPE, Long.TYPE};
    return MethodType.methodType(String.class, parameters);
  }

  private static String generatedKeyMessage(int first, long seed) {
    // Same as affectedRowsMessage but uses cell 2.
    Linkage linked = Linkage.cells.get(2);
    if (linked == null) {
      try {
        linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(2, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(first, seed);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Uses cell 1. A ReflectiveOperationException goes through failure, so only LinkageErrors are
   * cached.
   */
  private static MethodHandle bootstrapHandle() {
    Linkage linked = Linkage.cells.get(1);
    if (linked == null) {
      try {
        linked = Linkage.keep(1, MethodHandles.lookup().findStatic(SqlStatement.class, "", bootstrapType()), null);
      } catch (ReflectiveOperationException error) {
        linked = Linkage.keep(1, null, Linkage.failure(error));
      } catch (LinkageError error) {
        linked = Linkage.keep(1, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  // Bootstrap method: binds a call site to the static string decryptor.
  private static Object mixed(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      // The handle found is adapted with asType to the requested site type and wrapped in a
      // MutableCallSite.
      return new MutableCallSite(lookup.findStatic(SqlStatement.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringUnscrambler.decodeDescriptor("", (byte) 120, (int) 'F'), SqlStatement.class.getClassLoader())).asType(type));
    } catch (Exception e) {
      // The message includes the site name and type, and the cause is kept.
      throw new RuntimeException(StringUnscrambler.decodeText("", (byte) 120, (int) 'E') + name + LiteralUnmasker.decode("", (byte) 120, (int) 'E') + type.toString(), e);
    }
  }
}
