/*
 * SqlTableBase is an abstract task that, on each run, first gives a subclass a config built from
 * its query text and file, then reads every row of a named SQL table and hands each row to the
 * subclass. Failures in a single row are logged and the loop continues, and every row attempted is
 * counted. The fixed text used in statements and log messages is stored as Base64 ciphertext. It
 * is decrypted on first use through method-handle call sites that are linked once and cached in a
 * shared atomic array, and each decrypted string is cached by index.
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
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

// Processes an SQL query

public abstract class SqlTableBase extends AbstractFileTask {

    /**
     * currentTable, query and tableName are per-instance state for subclasses. All the static
     * longs and ints are key parts and indexes that runQuery passes, sometimes XORed in pairs, to
     * the decryptSite methods.
     */
    private static long stringKeyA; private static long stringKeyB; private static long stringKeyC; private static long stringKeyD; private static long stringKeyE; private static int stringOffsetA; private static int stringIndexSeed = (0 >>> 180 | 0 << ~180 + 1) & ~0; protected String currentTable; private static int stringOffsetB; private static int stringOffsetC; private static long stringKeyF; private static long stringKeyG; private static long stringKeyH; protected String query; private static long stringKeyI; private static int stringLengthA; private static int decryptedCacheSize; private static long stringKeyJ; private static int encryptedCacheSize; private static int stringOffsetD; private static int stringLengthB; private static long stringKeyK; private static int stringOffsetE; private static long stringKeyL; private static String[] encryptedStrings; private static String[] decryptedStrings; private static long stringKeyM = Long.reverse(5250689184449570624L); private static long stringKeyN; protected String tableName; private static int stringLengthC; private static int stringIndexZero; private static long stringKeyO; private static long stringKeySeed;

  /**
   * Called first by execute, with the config returned by buildQuery, so a subclass can set up its
   * state before any row arrives.
   */
  protected abstract void processQuery(YamlFileConfig section);

  /**
   * Called once per row while runQuery iterates. Any exception it throws is caught, logged and
   * counted, and the next row is still processed.
   */
  protected abstract void processRow(ResultSet resultSet) throws SQLException;

  static  {
    // Both cache arrays must be allocated before populateEncryptedStrings runs, because that
    // method writes straight into encryptedStrings. A failure there makes the class fail to
    // initialize.
    stringKeyJ = Long.reverse(-5620492334958379008L);stringLengthC = (16777216 >>> 184 | 16777216 << -184) & ~0;stringKeyN = Long.reverse(5250689184449570624L);stringKeyD = Long.reverse(-5620492334958379008L);stringLengthB = 2048 >>> 170 | 2048 << ~170 + 1;stringKeyC = Long.reverse(-369803150508808384L);stringOffsetC = (12582912 >>> 182 | 12582912 << -182) & ~0;stringKeyA = Long.reverse(5250689184449570624L);stringKeyK = Long.reverse(-5620492334958379008L);stringIndexZero = Integer.reverse(0);stringOffsetE = Integer.reverse(536870912);stringKeyE = Long.reverse(5250689184449570624L);stringKeyB = Long.reverse(-5620492334958379008L);stringOffsetD = (327680 >>> 208 | 327680 << ~208 + 1) & ~0;stringKeyH = Long.reverse(-369803150508808384L);stringOffsetA = (1610612736 >>> 28 | 1610612736 << ~28 + 1) & ~0;stringKeyG = Long.reverse(-369803150508808384L);stringOffsetB = Integer.reverse(-536870912);stringKeyO = Long.reverse(5250689184449570624L);stringKeyI = Long.reverse(-5620492334958379008L);stringLengthA = Integer.reverse(268435456);stringKeyF = Long.reverse(5250689184449570624L);stringKeyL = Long.reverse(-5620492334958379008L);decryptedCacheSize = Integer.reverse(-1879048192);encryptedCacheSize = Integer.reverse(-1879048192);decryptedStrings = new String[decryptedCacheSize];encryptedStrings = new String[encryptedCacheSize];SqlTableBase.populateEncryptedStrings();
  }

  /**
   * tableName may be null here, but runQuery rejects null or empty names. A subclass built with
   * the three-argument constructor must assign tableName before execute runs.
   */
  public SqlTableBase(PluginContext holder, TableType type, String query, @Nullable String tableName) {
    super(holder, type);
    this.query = query;
    this.tableName = tableName;
  }

  /**
   * Checks the name and runs a statement whose text is a decrypted prefix, then the table name,
   * then a decrypted suffix. It then feeds each row to processRow until the rows run out or the
   * holder is disabled.
   */
  private void runQuery() throws SQLException {
    if (this.tableName == null) {
      throw new IllegalArgumentException(SqlTableBase.decryptSite0(stringIndexSeed, stringKeyM ^ stringKeyJ));
    }
    if ((this.tableName).isEmpty()) {
      throw new IllegalArgumentException(SqlTableBase.decryptSite1(stringLengthC, stringKeyN ^ stringKeyD));
    }
    // validate runs before the name is spliced into the statement text. The name is concatenated
    // rather than passed as a bound parameter.
    this.validate(this.tableName);
    // The parameter array has length zero because Integer.reverse(0) is 0. Try-with-resources
    // closes the result set even when a row handler or the loop throws.
    try (QueryResultSet set = this.encodedStrings.prepare(SqlTableBase.decryptSite2(stringLengthB, stringKeyC) + this.tableName + SqlTableBase.decryptSite3(stringOffsetC, stringKeyA ^ stringKeyK), new Object[stringIndexZero]);){
      ResultSet rs = set.getResultSet();
      // rs.next() is evaluated first, so the cursor advances even on the check that then stops
      // because the holder was disabled.
      while (rs.next() && this.holder.isEnabled()) {
        try {
          this.processRow(rs);
        }
        catch (Exception e) {
          // The log line names the plugin and, when currentTable is null, uses a fixed fallback
          // text instead of the table name. The exception is passed along so its stack trace is
          // kept.
          Logger2.error(SqlTableBase.decryptSite4(stringOffsetE, stringKeyE ^ stringKeyB) + this.plugin.getName() + SqlTableBase.decryptSite5(stringOffsetD, stringKeyH) + (this.currentTable == null ? SqlTableBase.decryptSite6(stringOffsetA, stringKeyG) : this.currentTable + SqlTableBase.decryptSite7(stringOffsetB, stringKeyO ^ stringKeyI)) + SqlTableBase.decryptSite8(stringLengthA, stringKeyF ^ stringKeyL), e);
        }
        finally {
          // Incremented in finally, so maskC counts every row handled, whether processRow
          // succeeded or threw.
          this.maskC += 1L;
        }
      }
    }
  }

  public SqlTableBase(PluginContext holder, TableType type, String query) {
    this(holder, type, query, null);
  }

  @Override
  protected void execute(CommandSender3 sender) throws SQLException {
    // The order matters: processQuery prepares subclass state, runQuery streams rows into it, and
    // complete is reached only if runQuery returns without throwing.
    this.processQuery(this.buildQuery(this.query));
    this.runQuery();
    this.complete(sender);
  }

  /**
   * Overridable hook. By default it pairs the raw query text with this task's file.
   */
  protected YamlFileConfig buildQuery(String query) {
    return new YamlFileConfig(query, this.getFile());
  }

  // Looked up by name ("a") from the bootstrap method c
  private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // The key argument is mixed with two constants. Then bytes are taken most significant first:
    // for key2 = 0x0102030405060708 the loop gives keySeed {01,02,03,04,05,06,07,08}.
    long key2 = key ^ 0x4DL ^ 0x712F1889C1EA410BL;
    // Each index is decrypted at most once per stored result. Later calls return the cached string
    // without touching the cipher.
    if (decryptedStrings[index] == null) {
      Cipher cipher;
      javax.crypto.SecretKeyFactory factory;
      try {
        cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      }
      catch (Exception e) {
        // Any failure to obtain the cipher or key factory is turned into an unchecked exception
        // with a fixed message.
        throw new RuntimeException(StringDecoder7.C("", (byte)103, 67));
      }
      byte[] keySeed = new byte[8];
      keySeed[0] = (byte)(key2 >>> 56);
      for (int i = 1; i < 8; ++i) {
        keySeed[i] = (byte)(key2 << i * 8 >>> 56);
      }
      SecretKey theKey = factory.generateSecret(new DESKeySpec(keySeed));
      // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
      cipher.init(2, theKey, new IvParameterSpec(new byte[8]));
      // The stored text is Base64-decoded, decrypted, read as UTF-8 and cached under the same
      // index it was read from.
      decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
    }
    return decryptedStrings[index];
  }

  private static void populateEncryptedStrings() {
    try {
      stringKeySeed = 208388851814398738L;
      // The key bytes are built the same way as in a, high byte first, from the seed XORed with
      // the same constant a uses.
      long key = stringKeySeed ^ 0x712F1889C1EA410BL;
      Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      byte[] keySeed = new byte[8];
      keySeed[0] = (byte)(key >>> 56);
      for (int i = 1; i < 8; ++i) {
        keySeed[i] = (byte)(key << i * 8 >>> 56);
      }
      SecretKey theKey = factory.generateSecret(new DESKeySpec(keySeed));
      cipher.init(2, theKey, new IvParameterSpec(new byte[8]));
      // With number set to 1, the loop runs only step 0, which fills slots 0 through 8 of
      // encryptedStrings.
      int number = 1;
      for (int step = 0; step < number; ++step) {
        switch (step) {
          case 0:
          encryptedStrings[0] = StringDecoder7.C("", (byte)46, 67);
          encryptedStrings[1] = StringDecoder7.C("", (byte)46, 67);
          encryptedStrings[2] = StringDecoder7.E("", (byte)46, 69);
          encryptedStrings[3] = StringDecoder7.B("", (byte)46, 66);
          encryptedStrings[4] = StringDecoder7.F("", (byte)46, 70);
          encryptedStrings[5] = StringDecoder7.D("", (byte)46, 68);
          encryptedStrings[6] = StringDecoder7.F("", (byte)46, 70);
          encryptedStrings[7] = StringDecoder7.D("", (byte)46, 68);
          encryptedStrings[8] = StringDecoder7.A("", (byte)46, 65);
          break;
          case 1:
          encryptedStrings[0] = StringDecoder7.E("", (byte)46, 69);
          encryptedStrings[1] = StringDecoder7.B("", (byte)46, 66);
          encryptedStrings[2] = StringDecoder7.E("", (byte)46, 69);
          encryptedStrings[3] = StringDecoder7.F("", (byte)46, 70);
          encryptedStrings[4] = StringDecoder7.C("", (byte)46, 67);
          encryptedStrings[5] = StringDecoder7.A("", (byte)46, 65);
          encryptedStrings[6] = StringDecoder7.A("", (byte)46, 65);
          encryptedStrings[7] = StringDecoder7.A("", (byte)46, 65);
          encryptedStrings[8] = StringDecoder7.D("", (byte)46, 68);
          break;
          case 2:
          encryptedStrings[0] = StringDecoder7.B("", (byte)46, 66);
          break;
          case 4:
          encryptedStrings[0] = StringDecoder7.F("", (byte)46, 70);
          break;
        }
      }
    }
    catch (Throwable thrown) {
      // rethrow lets any throwable, checked or not, leave the static initializer unwrapped, so the
      // class fails to initialize.
      throw SqlTableBase.rethrow(thrown);
    }
  }

  // Bootstrap method for the decryptSite call sites
  private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      // The found method is adapted to the caller's requested type with asType and wrapped in a
      // MutableCallSite, whose target Linkage.site then checks.
      return new MutableCallSite(lookup.findStatic(SqlTableBase.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)5, 66), SqlTableBase.class.getClassLoader())).asType(type));
    }
    catch (Exception e) {
      // The message includes the requested name and type to identify which link failed.
      throw new RuntimeException(StringDecoder7.A("", (byte)5, 65) + name + StringDecoder7.B("", (byte)5, 66) + type.toString(), e);
    }
  }

  /**
   * The cast to T is erased, so a checked exception passes through without a throws clause or
   * wrapping.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
    throw (T) t;
  }

  // Links the call site once, caches it (or the linkage failure) and invokes it
  private static String decryptSite0(final int p0, final long p1) {
    // Slot 0 of Linkage.cells belongs to this site. A stored LinkageError is rethrown by get() on
    // every later call, so linking is never retried.
    com.prisarel.login.SqlTableBase.Linkage linked = com.prisarel.login.SqlTableBase.Linkage.cells.get(0);
    if (linked == null) {
      try {
        linked = com.prisarel.login.SqlTableBase.Linkage.keep(0, com.prisarel.login.SqlTableBase.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      }
      catch (LinkageError linkageError) {
        linked = com.prisarel.login.SqlTableBase.Linkage.keep(0, null, linkageError);
      }
    }
    try {
      // invokeExact needs the target to be exactly (int,long)String, which Linkage.site checks
      // against decryptType before caching.
      return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
    }
    catch (Throwable t) {
      throw com.prisarel.login.SqlTableBase.Linkage.pass(t);
    }
  }
  
  /**
   * The bootstrap handle is cached in slot 1. Slots 0 and 2 to 9 hold the nine decrypt call sites,
   * which is why cells has ten entries.
   */
  private static MethodHandle bootstrapHandle() {
    com.prisarel.login.SqlTableBase.Linkage linked = com.prisarel.login.SqlTableBase.Linkage.cells.get(1);
    if (linked == null) {
      try {
        linked = com.prisarel.login.SqlTableBase.Linkage.keep(1, (((MethodHandles.Lookup)MethodHandles.lookup()).findStatic(SqlTableBase.class, "", SqlTableBase.bootstrapType())), null);
      }
      catch (ReflectiveOperationException ex) {
        // Reflective failures are turned into the matching LinkageError so they can be cached and
        // rethrown like link failures.
        linked = com.prisarel.login.SqlTableBase.Linkage.keep(1, null, com.prisarel.login.SqlTableBase.Linkage.failure(ex));
      }
      catch (LinkageError linkageError) {
        linked = com.prisarel.login.SqlTableBase.Linkage.keep(1, null, linkageError);
      }
    }
    return (MethodHandle)linked.get();
  }
  
  /**
   * Matches the bootstrap signature (Lookup, String, MethodType) returning Object.
   */
  private static MethodType bootstrapType() {
    final Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
    return MethodType.methodType(Object.class, parameters);
  }
  
  /**
   * Matches a's signature, (int, long) returning String. It serves both as the requested call-site
   * type and as the check in Linkage.site.
   */
  private static MethodType decryptType() {
    final Class<?>[] parameters = { Integer.TYPE, Long.TYPE };
    return MethodType.methodType(String.class, parameters);
  }
  
  /**
   * Same pattern as decryptSite0, using slot 2.
   */
  private static String decryptSite1(final int p0, final long p1) {
    com.prisarel.login.SqlTableBase.Linkage linked = com.prisarel.login.SqlTableBase.Linkage.cells.get(2);
    if (linked == null) {
      try {
        linked = com.prisarel.login.SqlTableBase.Linkage.keep(2, com.prisarel.login.SqlTableBase.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      }
      catch (LinkageError linkageError) {
        linked = com.prisarel.login.SqlTableBase.Linkage.keep(2, null, linkageError);
      }
    }
    try {
      return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
    }
    catch (Throwable t) {
      throw com.prisarel.login.SqlTableBase.Linkage.pass(t);
    }
  }
  
  /**
   * Same pattern, using slot 3.
   */
  private static String decryptSite2(final int p0, final long p1) {
    com.prisarel.login.SqlTableBase.Linkage linked = com.prisarel.login.SqlTableBase.Linkage.cells.get(3);
    if (linked == null) {
      try {
        linked = com.prisarel.login.SqlTableBase.Linkage.keep(3, com.prisarel.login.SqlTableBase.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      }
      catch (LinkageError linkageError) {
        linked = com.prisarel.login.SqlTableBase.Linkage.keep(3, null, linkageError);
      }
    }
    try {
      return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
    }
    catch (Throwable t) {
      throw com.prisarel.login.SqlTableBase.Linkage.pass(t);
    }
  }
  
  /**
   * Same pattern, using slot 4.
   */
  private static String decryptSite3(final int p0, final long p1) {
    com.prisarel.login.SqlTableBase.Linkage linked = com.prisarel.login.SqlTableBase.Linkage.cells.get(4);
    if (linked == null) {
      try {
        linked = com.prisarel.login.SqlTableBase.Linkage.keep(4, com.prisarel.login.SqlTableBase.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      }
      catch (LinkageError linkageError) {
        linked = com.prisarel.login.SqlTableBase.Linkage.keep(4, null, linkageError);
      }
    }
    try {
      return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
    }
    catch (Throwable t) {
      throw com.prisarel.login.SqlTableBase.Linkage.pass(t);
    }
  }
  
  /**
   * Same pattern, using slot 5.
   */
  private static String decryptSite4(final int p0, final long p1) {
    com.prisarel.login.SqlTableBase.Linkage linked = com.prisarel.login.SqlTableBase.Linkage.cells.get(5);
    if (linked == null) {
      try {
        linked = com.prisarel.login.SqlTableBase.Linkage.keep(5, com.prisarel.login.SqlTableBase.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      }
      catch (LinkageError linkageError) {
        linked = com.prisarel.login.SqlTableBase.Linkage.keep(5, null, linkageError);
      }
    }
    try {
      return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
    }
    catch (Throwable t) {
      throw com.prisarel.login.SqlTableBase.Linkage.pass(t);
    }
  }
  
  /**
   * Same pattern, using slot 6.
   */
  private static String decryptSite5(final int p0, final long p1) {
    com.prisarel.login.SqlTableBase.Linkage linked = com.prisarel.login.SqlTableBase.Linkage.cells.get(6);
    if (linked == null) {
      try {
        linked = com.prisarel.login.SqlTableBase.Linkage.keep(6, com.prisarel.login.SqlTableBase.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      }
      catch (LinkageError linkageError) {
        linked = com.prisarel.login.SqlTableBase.Linkage.keep(6, null, linkageError);
      }
    }
    try {
      return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
    }
    catch (Throwable t) {
      throw com.prisarel.login.SqlTableBase.Linkage.pass(t);
    }
  }
  
  /**
   * Same pattern, using slot 7.
   */
  private static String decryptSite6(final int p0, final long p1) {
    com.prisarel.login.SqlTableBase.Linkage linked = com.prisarel.login.SqlTableBase.Linkage.cells.get(7);
    if (linked == null) {
      try {
        linked = com.prisarel.login.SqlTableBase.Linkage.keep(7, com.prisarel.login.SqlTableBase.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      }
      catch (LinkageError linkageError) {
        linked = com.prisarel.login.SqlTableBase.Linkage.keep(7, null, linkageError);
      }
    }
    try {
      return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
    }
    catch (Throwable t) {
      throw com.prisarel.login.SqlTableBase.Linkage.pass(t);
    }
  }
  
  /**
   * Same pattern, using slot 8.
   */
  private static String decryptSite7(final int p0, final long p1) {
    com.prisarel.login.SqlTableBase.Linkage linked = com.prisarel.login.SqlTableBase.Linkage.cells.get(8);
    if (linked == null) {
      try {
        linked = com.prisarel.login.SqlTableBase.Linkage.keep(8, com.prisarel.login.SqlTableBase.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      }
      catch (LinkageError linkageError) {
        linked = com.prisarel.login.SqlTableBase.Linkage.keep(8, null, linkageError);
      }
    }
    try {
      return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
    }
    catch (Throwable t) {
      throw com.prisarel.login.SqlTableBase.Linkage.pass(t);
    }
  }
  
  /**
   * Same pattern, using slot 9, the last slot of cells.
   */
  private static String decryptSite8(final int p0, final long p1) {
    com.prisarel.login.SqlTableBase.Linkage linked = com.prisarel.login.SqlTableBase.Linkage.cells.get(9);
    if (linked == null) {
      try {
        linked = com.prisarel.login.SqlTableBase.Linkage.keep(9, com.prisarel.login.SqlTableBase.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      }
      catch (LinkageError linkageError) {
        linked = com.prisarel.login.SqlTableBase.Linkage.keep(9, null, linkageError);
      }
    }
    try {
      return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
    }
    catch (Throwable t) {
      throw com.prisarel.login.SqlTableBase.Linkage.pass(t);
    }
  }
  
  /**
   * Holds either a linked value or the LinkageError from linking it, so that a slot, once filled,
   * always gives the same outcome.
   */
  private static final class Linkage
  {
    static final AtomicReferenceArray<Linkage> cells;
    final Object value;
    final LinkageError error;
    
    Linkage(final Object value, final LinkageError error) {
      this.value = value;
      this.error = error;
    }
    
    static Linkage keep(final int site, final Object value, final LinkageError stabilized) {
      // compareAndSet lets only the first writer fill a slot. Returning whatever the slot holds
      // makes racing threads all use that first Linkage.
      com.prisarel.login.SqlTableBase.Linkage.cells.compareAndSet(site, null, new com.prisarel.login.SqlTableBase.Linkage(value, stabilized));
      return com.prisarel.login.SqlTableBase.Linkage.cells.get(site);
    }
    
    /**
     * Throws the cached error instead of returning a value when linking failed.
     */
    Object get() {
      if (this.error != null) {
        throw this.error;
      }
      return this.value;
    }
    
    /**
     * Runs the bootstrap with the given arguments and accepts only a CallSite whose target type
     * equals arguments[2]. Errors pass unchanged and other throwables become BootstrapMethodError.
     */
    static Object site(final MethodHandle bootstrap, final Object... arguments) {
      try {
        final Object linked = bootstrap.invokeWithArguments(arguments);
        if (!(linked instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (!((CallSite)linked).getTarget().type().equals(arguments[2])) {
          throw new WrongMethodTypeException();
        }
        return linked;
      }
      catch (Error error) {
        throw error;
      }
      catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }
    
    /**
     * Requires a bootstrap taking at least two parameters, the first a Lookup. Its result is
     * passed through an identity handle for the class in arguments[2], which casts or unboxes it
     * to that type.
     */
    static Object constant(final MethodHandle bootstrap, final Object... arguments) {
      try {
        if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
      }
      catch (Error error) {
        throw error;
      }
      catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }
    
    /**
     * A LinkageError cause is reused directly. Otherwise the later checks override the default
     * IncompatibleClassChangeError, and the cause is set to the original cause, or to ex itself
     * when there is none.
     */
    static LinkageError failure(final ReflectiveOperationException ex) {
      if (ex.getCause() instanceof LinkageError) {
        return (LinkageError)ex.getCause();
      }
      LinkageError translated = new IncompatibleClassChangeError(ex.getMessage());
      if (ex instanceof IllegalAccessException) {
        translated = new IllegalAccessError(ex.getMessage());
      }
      if (ex instanceof NoSuchMethodException) {
        translated = new NoSuchMethodError(ex.getMessage());
      }
      if (ex instanceof NoSuchFieldException) {
        translated = new NoSuchFieldError(ex.getMessage());
      }
      translated.initCause((Throwable)((ex.getCause() == null) ? ex : ex.getCause()));
      return translated;
    }
    
    /**
     * Same erased-cast rethrow as rethrow, used by the call sites.
     */
    static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
      throw (T) t;
    }
    
    static {
      // Ten slots: one for the bootstrap handle and nine for the decrypt call sites.
      cells = new AtomicReferenceArray<com.prisarel.login.SqlTableBase.Linkage>(10);
    }
  }
}
