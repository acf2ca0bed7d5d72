/*
 * Loads user accounts for an import handler, either from a SQL database or from a properties file
 * in the data folder, and turns each result row into a registered alias with its salt and hash.
 * Every configuration key, column name and prefix it needs comes at run time from small static
 * helpers. Each helper links a method-handle call site once, caches it in a shared atomic array,
 * and invokes it with an int index and a long key taken from static fields. The static block must
 * run first: it sets those fields, allocates the string arrays and fills the encoded entries that
 * `a` later decrypts lazily and caches.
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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Supplies the account source in apply and the per-row handling in processRow for the
 * AbstractAccountLoader base.
 */
public class DatabaseAccountLoader2 extends AbstractAccountLoader {
  /**
   * These statics are assigned only in the static block and are passed in pairs, an int and a
   * long, to the string helpers; several of the ints are -1, so ANDing another value with them
   * leaves that value unchanged.
   */
  private static long keyPartA;
  private static int keyPartB;
  private static long keyPartC;
  private static long keyPartD;
  private static long keyPartE;
  private static long keyPartF;
  /**
   * Zero shifted either way stays zero, so flags is 0 and `flags & mask` in the constructor passes
   * index 0.
   */
  private static int flags = 0 >>> 86 | 0 << -86;
  private static int sizeA3;
  private static int sizeB2;
  private static long hashA;
  private static int indexA;
  private static int offsetA;
  private static long hashB;
  private static int countB;
  private static long hashC;
  private static int countA;
  private static int offsetB;
  private static int indexB;
  private static int indexC;
  /**
   * Set at the start of initEncodedStrings and XORed with a fixed constant to form the 64-bit key
   * from which the DES key bytes are taken.
   */
  private static long seedKey;
  private static long hashD;
  private static long hashE;
  private static long hashF;
  private static int maskA2;
  /**
   * Base64 text per index, filled by initEncodedStrings and read by `a` the first time that index
   * is requested.
   */
  private static String[] encodedValues;
  private static long keyPartG;
  private static int sizeC2;
  private static int sizeD2;
  private static int maskB3;
  private static int indexD;
  private static int maskC2;
  private static long keyPartH;
  private static long keyPartI;
  private static int maskD2;
  private static int flagA;
  private static long keyPartJ;
  private static int flagB;
  private static int maskE;
  private static long hashG;
  /**
   * Reversing the bits of -1 gives -1 again, so mask has all bits set.
   */
  private static int mask = Integer.reverse(-1);
  private static long keyPartK;
  private static int flagC;
  /**
   * Holds the decrypted text per index; a null entry means that index has not been decoded yet.
   */
  private static String[] decodedCache;

  static {
    // `x >>> n | x << -n` is a right rotation by n mod 32 (mod 64 for longs), because Java uses
    // only the low shift bits; `~n + 1` equals `-n` in two's complement, and `& ~0` leaves a value
    // unchanged.
    keyPartC = Long.reverse(-4172611669238350110L);
    sizeA3 = 1048576 >>> 212 | 1048576 << -212;
    keyPartG = Long.reverse(-8207836935362314526L);
    keyPartK = Long.reverse(5188146770730811392L);
    flagA = Integer.reverse(1073741824);
    keyPartJ = Long.reverse(-8207836935362314526L);
    keyPartH = Long.reverse(5188146770730811392L);
    flagB = Integer.reverse(1073741824);
    // Traced: 512 >>> 9 is 1, and 512 << -9 shifts left by 23, which moves the single bit past bit
    // 31 and gives 0, so offsetA is 1.
    offsetA = 512 >>> 9 | 512 << -9;
    flagC = Integer.reverse(0);
    indexB = Integer.reverse(-1073741824);
    hashE = Long.reverse(-8207836935362314526L);
    hashA = Long.reverse(5188146770730811392L);
    offsetB = 1 >>> 126 | 1 << -126;
    hashD = Long.reverse(-4172611669238350110L);
    keyPartB = (167772160 >>> 153 | 167772160 << -153) & ~0;
    // Rotating -1 by any distance keeps every bit set, so indexA, indexD, maskE and sizeB2 are all
    // -1.
    indexA = -1 >>> 15 | -1 << ~15 + 1;
    keyPartA = Long.reverse(-4172611669238350110L);
    indexC = 96 >>> 228 | 96 << ~228 + 1;
    indexD = -1 >>> 99 | -1 << -99;
    hashG = Long.reverse(-4172611669238350110L);
    maskA2 = Integer.reverse(-536870912);
    maskE = -1 >>> 215 | -1 << ~215 + 1;
    keyPartE = Long.reverse(-4172611669238350110L);
    maskB3 = (512 >>> 70 | 512 << ~70 + 1) & ~0;
    keyPartF = Long.reverse(-8207836935362314526L);
    keyPartD = Long.reverse(5188146770730811392L);
    sizeD2 = 536870913 >>> 221 | 536870913 << ~221 + 1;
    sizeB2 = (-1 >>> 231 | -1 << -231) & ~0;
    hashB = Long.reverse(-4172611669238350110L);
    sizeC2 = (40960 >>> 76 | 40960 << -76) & ~0;
    keyPartI = Long.reverse(-8207836935362314526L);
    hashC = Long.reverse(5188146770730811392L);
    maskC2 = (176 >>> 132 | 176 << ~132 + 1) & ~0;
    maskD2 = Integer.reverse(-1);
    hashF = Long.reverse(-4172611669238350110L);
    countA = 201326592 >>> 88 | 201326592 << -88;
    countB = (1610612736 >>> 187 | 1610612736 << ~187 + 1) & ~0;
    // The arrays must exist before initEncodedStrings writes into encodedValues, and every field
    // above must be set before any helper call uses it.
    decodedCache = new String[countA];
    encodedValues = new String[countB];
    initEncodedStrings();
  }

  /**
   * The two strings for the super call come from static helpers; a static method can run before
   * super, whereas an instance method could not.
   */
  public DatabaseAccountLoader2(CommandSender2 sender) {
    super(sender, HandlerCategory.IMPORT,
        firstSuperArgument(flags & mask, keyPartC), secondSuperArgument(sizeA3, keyPartG ^ keyPartK));
  }

  @Override
  protected void apply(CommandSender3 sender) {
    // If the configured int equals flagB, the ternary yields offsetA (1); otherwise it yields
    // flagC, which is the reverse of 0 and so 0, which selects the file branch.
    if ((sender.getInt(modeKey(flagA, keyPartJ ^ keyPartH)) == flagB ? offsetA : flagC) != 0) {
      // Database branch: reads the connection URL, user name, password and table prefix from the
      // sender under keys from the string helpers.
      String url = sender.getString(urlKey(indexB, hashE ^ hashA));
      String username = sender.getString(usernameKey(offsetB, hashD));
      String password = sender.getString(passwordKey(keyPartB & indexA, keyPartA));
      String tablePrefix = sender.getString(tablePrefixKey(indexC & indexD, hashG));
      // The connection gets an empty Properties object and the DatabaseType2 singleton's value,
      // and the wrapped result replaces whatever loaded held before.
      this.loaded = RecordWriter.wrap(this.context, RecordQuery.connect(url, username, password, tablePrefix,
          new Properties(), DatabaseType2.instance.value()));
    } else {
      // File branch: maskE is -1, so the index used is just maskA2, and the file is resolved
      // inside dataFolder().
      File file = new File(dataFolder(), fileNameKey(maskA2 & maskE, keyPartE));
      this.loaded = PropertiesStore.open(this.context, file, new Properties());
    }
  }

  @Override
  protected void processRow(ResultSet rs) throws SQLException {
    // Stores the alias in the instance field as well, so it stays set after the row has been
    // processed.
    this.alias = rs.getString(aliasColumn(maskB3, keyPartF ^ keyPartD));
    String salt = rs.getString(saltColumn(sizeD2 & sizeB2, hashB));
    String hash = rs.getString(hashColumn(sizeC2, keyPartI ^ hashC));
    // The salt is joined to a prefix string from hashPrefix before it is registered; since maskD2
    // is -1, the index is maskC2.
    register(this.alias, hashPrefix(maskC2 & maskD2, hashF) + salt, hash, null);
  }

  /**
   * Fills encodedValues for the static block and rethrows any failure unchanged, so an exception
   * here aborts class initialisation.
   */
  private static void initEncodedStrings() {
    try {
      seedKey = 5152019751364978801L;
      long key = seedKey ^ 0xcbc679a56c7b96beL;
      Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      // The key bytes are taken big-endian: byte i is `(key << 8i) >>> 56`; for a key beginning
      // 0x12 0x34, byte 0 is 0x12 and byte 1 is 0x34.
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (key >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (key << i * 8 >>> 56);
      }
      // Mode 2 is Cipher.DECRYPT_MODE; the key goes through DESKeySpec, which uses the first 8
      // bytes.
      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      // With groups set to 1, the loop runs once, for group 0, which fills indices 0 to 11.
      int groups = 1;
      for (int group = 0; group < groups; group++) {
        switch (group) {
          case 0:
            encodedValues[0] = StringDecoder7.C("", (byte) 1, 67);
            encodedValues[1] = StringDecoder7.B("", (byte) 1, 66);
            encodedValues[2] = StringDecoder7.B("", (byte) 1, 66);
            encodedValues[3] = StringDecoder7.B("", (byte) 1, 66);
            encodedValues[4] = StringDecoder7.B("", (byte) 1, 66);
            encodedValues[5] = StringDecoder7.E("", (byte) 1, 69);
            encodedValues[6] = StringDecoder7.D("", (byte) 1, 68);
            encodedValues[7] = StringDecoder7.A("", (byte) 1, 65);
            encodedValues[8] = StringDecoder7.E("", (byte) 1, 69);
            encodedValues[9] = StringDecoder7.A("", (byte) 1, 65);
            encodedValues[10] = StringDecoder7.C("", (byte) 1, 67);
            encodedValues[11] = StringDecoder7.C("", (byte) 1, 67);
            break;
          case 1:
            encodedValues[0] = StringDecoder7.C("", (byte) 1, 67);
            encodedValues[1] = StringDecoder7.F("", (byte) 1, 70);
            encodedValues[2] = StringDecoder7.E("", (byte) 1, 69);
            encodedValues[3] = StringDecoder7.C("", (byte) 1, 67);
            encodedValues[4] = StringDecoder7.E("", (byte) 1, 69);
            encodedValues[5] = StringDecoder7.C("", (byte) 1, 67);
            encodedValues[6] = StringDecoder7.D("", (byte) 1, 68);
            encodedValues[7] = StringDecoder7.D("", (byte) 1, 68);
            encodedValues[8] = StringDecoder7.F("", (byte) 1, 70);
            encodedValues[9] = StringDecoder7.A("", (byte) 1, 65);
            encodedValues[10] = StringDecoder7.C("", (byte) 1, 67);
            encodedValues[11] = StringDecoder7.D("", (byte) 1, 68);
            break;
          case 2:
            encodedValues[0] = StringDecoder7.D("", (byte) 1, 68);
            break;
          case 4:
            encodedValues[0] = StringDecoder7.C("", (byte) 1, 67);
            break;
          default:
            break;
        }
      }
    } catch (Throwable thrown) {
      // rethrow lets a checked Throwable leave this method without a throws clause.
      throw rethrow(thrown);
    }
  }

  // Decrypts the string at the given index once and caches it.
  private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
      InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // The key for each index is the caller's long XORed with 0x12 and with the same constant used
    // for seedKey.
    long derivedKey = key ^ 0x12L ^ 0xcbc679a56c7b96beL;
    // The key only matters on the first call for an index; once an entry is cached, it is returned
    // whatever key is passed.
    if (decodedCache[index] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      } catch (Exception ex) {
        // Failure to get the cipher or key factory turns into an unchecked RuntimeException, and
        // the cache entry stays null.
        throw new RuntimeException(StringDecoder7.E("", (byte) 89, 69));
      }
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (derivedKey >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (derivedKey << i * 8 >>> 56);
      }
      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      // Decodes the Base64 entry, decrypts it and stores the UTF-8 text; a bad key or corrupt
      // entry throws one of the declared crypto exceptions.
      decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedValues[index])),
          StandardCharsets.UTF_8);
    }
    return decodedCache[index];
  }

  /**
   * Resolves a static method of this class, whose name comes from a one-byte array and whose
   * descriptor string comes from StringDecoder7.E, adapts it to the requested type with asType,
   * and wraps it in a MutableCallSite.
   */
  private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      return new MutableCallSite(lookup.findStatic(DatabaseAccountLoader2.class,
          new String(new byte[] {97}, StandardCharsets.UTF_8),
          MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 52, 69),
              DatabaseAccountLoader2.class.getClassLoader())).asType(type));
    } catch (Exception e) {
      // Any lookup or adaptation failure is reported with the requested name and type joined into
      // the message, and the original exception is kept as the cause.
      throw new RuntimeException(StringDecoder7.A("", (byte) 52, 65) + name
          + StringDecoder7.A("", (byte) 52, 65) + type.toString(), e);
    }
  }

  /**
   * Because of erasure the cast to T has no effect at run time, so the original Throwable is
   * thrown as is; the RuntimeException return type lets callers write `throw rethrow(t)`.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  /**
   * Links cell 0 on first use, then calls its target; every helper below repeats this pattern with
   * its own cell.
   */
  private static String firstSuperArgument(int index, long key) {
    Linkage linked = Linkage.cells.get(0);
    if (linked == null) {
      try {
        // The argument array is lookup, name, type; Linkage.site checks that the third element
        // equals the target's type.
        linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        // A failed link is kept, so every later call rethrows the same error instead of trying
        // again; this includes an error stored for the bootstrap handle in cell 1.
        linked = Linkage.keep(0, null, error);
      }
    }
    try {
      // The String cast and the int and long arguments make the call descriptor exactly
      // (int,long)String, which invokeExact requires; any other type would throw
      // WrongMethodTypeException.
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      // Exceptions from the target, checked ones included, pass through unwrapped.
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Looks up, in cell 1, the static method with signature (Lookup, String, MethodType)Object, the
   * same signature as bootstrap; all site cells share this handle.
   */
  private static MethodHandle bootstrapHandle() {
    Linkage linked = Linkage.cells.get(1);
    if (linked == null) {
      try {
        linked = Linkage.keep(1,
            MethodHandles.lookup().findStatic(DatabaseAccountLoader2.class, "", bootstrapType()),
            null);
      } catch (ReflectiveOperationException error) {
        // Reflective failures become the matching LinkageError so they can be stored and rethrown
        // like a linkage failure.
        linked = Linkage.keep(1, null, Linkage.failure(error));
      } catch (LinkageError error) {
        linked = Linkage.keep(1, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  /**
   * Matches the parameter list that bootstrap declares.
   */
  private static MethodType bootstrapType() {
    Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, parameters);
  }

  /**
   * The exact (int,long)String type that every site target must have, both for the check in
   * Linkage.site and for invokeExact.
   */
  private static MethodType siteType() {
    Class<?>[] parameters = {int.class, long.class};
    return MethodType.methodType(String.class, parameters);
  }

  /**
   * Cell 2; its result is the constructor's second super argument.
   */
  private static String secondSuperArgument(int index, long key) {
    Linkage linked = Linkage.cells.get(2);
    if (linked == null) {
      try {
        linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

  /**
   * Cell 3; its result is the sender key for the int that picks the database or file backend.
   */
  private static String modeKey(int index, long key) {
    Linkage linked = Linkage.cells.get(3);
    if (linked == null) {
      try {
        linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

  /**
   * Cell 4; its result is the sender key for the database URL.
   */
  private static String urlKey(int index, long key) {
    Linkage linked = Linkage.cells.get(4);
    if (linked == null) {
      try {
        linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

  /**
   * Cell 5; its result is the sender key for the user name.
   */
  private static String usernameKey(int index, long key) {
    Linkage linked = Linkage.cells.get(5);
    if (linked == null) {
      try {
        linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(5, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Cell 6; its result is the sender key for the password.
   */
  private static String passwordKey(int index, long key) {
    Linkage linked = Linkage.cells.get(6);
    if (linked == null) {
      try {
        linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(6, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Cell 7; its result is the sender key for the table prefix.
   */
  private static String tablePrefixKey(int index, long key) {
    Linkage linked = Linkage.cells.get(7);
    if (linked == null) {
      try {
        linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(7, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Cell 8; its result is the file name used in the file backend.
   */
  private static String fileNameKey(int index, long key) {
    Linkage linked = Linkage.cells.get(8);
    if (linked == null) {
      try {
        linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(8, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Cell 9; its result is the column read for the alias.
   */
  private static String aliasColumn(int index, long key) {
    Linkage linked = Linkage.cells.get(9);
    if (linked == null) {
      try {
        linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(9, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Cell 10; its result is the column read for the salt.
   */
  private static String saltColumn(int index, long key) {
    Linkage linked = Linkage.cells.get(10);
    if (linked == null) {
      try {
        linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(10, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Cell 11; its result is the column read for the hash.
   */
  private static String hashColumn(int index, long key) {
    Linkage linked = Linkage.cells.get(11);
    if (linked == null) {
      try {
        linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(11, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Cell 12; its result is the string put before each salt.
   */
  private static String hashPrefix(int index, long key) {
    Linkage linked = Linkage.cells.get(12);
    if (linked == null) {
      try {
        linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(12, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  // Links each call site once and remembers either the result or the linkage error.
  private static final class Linkage {
    /**
     * Thirteen cells: 0 and 2 to 12 hold call sites, and 1 holds the shared bootstrap handle.
     */
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(13);
    final Object value;
    final LinkageError error;

    Linkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    /**
     * Only the first write to a cell succeeds; returning the stored entry makes threads that race
     * to link the same cell all use the winner's result.
     */
    static Linkage keep(int cell, Object value, LinkageError error) {
      cells.compareAndSet(cell, null, new Linkage(value, error));
      return cells.get(cell);
    }

    /**
     * A stored error is rethrown on every access, so the value and the error are never both in
     * use.
     */
    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    /**
     * Accepts only a CallSite whose target type equals the requested type; Errors pass through and
     * any other Throwable is wrapped in BootstrapMethodError.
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
     * Requires a bootstrap handle that takes at least two parameters with Lookup first, then casts
     * its result through an identity handle for the class given as the third argument.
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
     * A LinkageError cause is returned as is; otherwise the exception type picks the error, and
     * IncompatibleClassChangeError is used when no specific case matches.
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
      // Keeps the deepest known cause: the wrapped cause if there is one, else the reflective
      // exception itself.
      error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
      return error;
    }

    /**
     * Same erased-cast rethrow as the outer class, used so site targets can throw checked
     * exceptions through helpers that declare none.
     */
    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }
}
