/*
 * Loads login accounts from an SQL source picked by configuration. When a configured type string
 * matches a fixed value (ignoring case), it builds a remote connection from host, port, user,
 * password and database settings; otherwise it opens a file-based database in the data folder.
 * Every literal it needs (config paths, column names, constructor arguments) comes from a
 * decodeSite method. Each decodeSite method lazily links a MutableCallSite through bootstrap to
 * the static method a, which decrypts and caches one entry of encryptedStrings. The static
 * initializer must run first: it computes the index and key fields, allocates both arrays and
 * fills encryptedStrings through initStrings.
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

/***
 * Reads accounts from a remote sql database when the configured type matches,
 * otherwise from a local file-based sql database.
 */
public class SqlAccountStorage extends AbstractDatabaseLoader {

  /**
   * Index fields pick a slot in the string arrays, and key fields are the long passed with them.
   * At the call site, int masks are ANDed with their index and long masks are XORed with their key
   * before the decodeSite call.
   */
  private static int remoteTypeIndex;
  private static long usernameColumnKey;
  private static int tableNameIndex;
  private static int typePathIndex;
  private static int decryptedCount;
  private static int userPathIndex;
  private static int defaultPort;
  private static int portPathIndex;
  private static int typePathMask;
  /**
   * keySeed is set inside initStrings rather than here, and initStrings reads it right after
   * setting it.
   */
  private static long keySeed;
  private static int passwordColumnMask;
  private static int fileNameIndex;
  private static long hostPathKey;
  private static int hostPathIndex;
  private static int typeDefaultIndex;
  private static long passwordPathMask;
  private static long tableNameKey;
  private static long hostPathMask;
  /**
   * encryptedStrings holds the Base64 text stored by initStrings. decryptedStrings is a parallel
   * cache in which null means "not yet decrypted".
   */
  private static String[] encryptedStrings;
  private static long databasePathKey;
  private static int passwordColumnIndex;
  private static String[] decryptedStrings;
  private static long typePathKey;
  private static long passwordColumnKey;
  private static long displayNameKey;
  private static int displayNameIndex = Integer.reverse(0);
  private static long passwordPathKey;
  private static long userPathMask;
  private static long remoteTypeKey;
  private static long fileNameKey;
  private static long tableNameMask;
  private static int databasePathIndex;
  private static int usernameColumnIndex;
  private static int passwordPathIndex;
  private static int encryptedCount;
  private static long portPathKey;
  private static int typeDefaultMask;
  private static int usernameColumnMask;
  private static long userPathKey;
  private static long typeDefaultKey;

  static {
    // Expressions of the form x >>> n | x << -n (or << ~n + 1, since ~n + 1 equals -n) rotate x
    // right by n bits. Shift distances are taken modulo 32 for int and modulo 64 for long; for
    // example, rotating 8 right by 3 gives 1. Long.reverse and Integer.reverse flip bit order, and
    // & ~0 leaves a value unchanged because ~0 is all ones.
    displayNameKey = Long.reverse(8803932205027232353L);
    tableNameIndex = 128 >>> 7 | 128 << ~7 + 1;
    tableNameKey = Long.reverse(-1860591712586102175L);
    tableNameMask = Long.reverse(-7205759403792793600L);
    typePathIndex = (4 >>> 33 | 4 << -33) & ~0;
    typePathMask = -1 >>> 183 | -1 << -183;
    typePathKey = Long.reverse(8803932205027232353L);
    typeDefaultIndex = Integer.reverse(-1073741824);
    typeDefaultMask = Integer.reverse(-1);
    typeDefaultKey = Long.reverse(8803932205027232353L);
    remoteTypeIndex = (1073741824 >>> 60 | 1073741824 << -60) & ~0;
    remoteTypeKey = Long.reverse(8803932205027232353L);
    portPathIndex = 655360 >>> 49 | 655360 << ~49 + 1;
    portPathKey = Long.reverse(8803932205027232353L);
    defaultPort = 3385344 >>> 170 | 3385344 << ~170 + 1;
    hostPathIndex = 12582912 >>> 85 | 12582912 << -85;
    hostPathKey = Long.reverse(-1860591712586102175L);
    hostPathMask = Long.reverse(-7205759403792793600L);
    passwordPathIndex = Integer.reverse(-536870912);
    passwordPathKey = Long.reverse(-1860591712586102175L);
    passwordPathMask = Long.reverse(-7205759403792793600L);
    databasePathIndex = Integer.reverse(268435456);
    databasePathKey = Long.reverse(8803932205027232353L);
    userPathIndex = (536870913 >>> 189 | 536870913 << ~189 + 1) & ~0;
    userPathKey = Long.reverse(-1860591712586102175L);
    userPathMask = Long.reverse(-7205759403792793600L);
    fileNameIndex = Integer.reverse(1342177280);
    fileNameKey = Long.reverse(8803932205027232353L);
    usernameColumnIndex = 184549376 >>> 88 | 184549376 << -88;
    usernameColumnMask = Integer.reverse(-1);
    usernameColumnKey = Long.reverse(8803932205027232353L);
    passwordColumnIndex = 1536 >>> 167 | 1536 << -167;
    passwordColumnMask = (-1 >>> 68 | -1 << ~68 + 1) & ~0;
    passwordColumnKey = Long.reverse(8803932205027232353L);
    decryptedCount = -2147483642 >>> 95 | -2147483642 << ~95 + 1;
    encryptedCount = Integer.reverse(-1342177280);
    // Both arrays must exist before initStrings runs, since it writes encryptedStrings and a later
    // reads both arrays.
    decryptedStrings = new String[decryptedCount];
    encryptedStrings = new String[encryptedCount];
    // initStrings rethrows anything unchanged. By Java rules, a non-Error escaping a static
    // initializer surfaces as ExceptionInInitializerError and leaves the class unusable.
    initStrings();
  }

  private static void initStrings() {
    try {
      SqlAccountStorage.keySeed = -8768329393453157273L;
      // The 64-bit key is the seed XORed with a constant; a derives its own key from its argument
      // in a similar way.
      long key = SqlAccountStorage.keySeed ^ 0xcfe6c3f82237be65L;
      Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      byte[] bytes = new byte[8];

      // Bytes are taken most significant first: bytes[n] = (key << 8n) >>> 56 keeps only byte n.
      // For example, 0x0102030405060708L gives 01, 02, and so on up to 08.
      bytes[0] = (byte) (key >>> 0x38);
      bytes[1] = (byte) (key << (1 * 8) >>> 0x38);
      bytes[2] = (byte) (key << (2 * 8) >>> 0x38);
      bytes[3] = (byte) (key << (3 * 8) >>> 0x38);
      bytes[4] = (byte) (key << (4 * 8) >>> 0x38);
      bytes[5] = (byte) (key << (5 * 8) >>> 0x38);
      bytes[6] = (byte) (key << (6 * 8) >>> 0x38);
      bytes[7] = (byte) (key << (7 * 8) >>> 0x38);

      // DES takes an 8-byte key spec, and the IV is eight zero bytes.
      cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));

      // The first pass, with i1 equal to 0, stores entries 0 through 12, which a later decrypts on
      // demand by index.
      int count = 1;
      for (int i1 = 0; i1 < count; i1++) {
        switch (i1) {
          case 0:
            encryptedStrings[0] = StringDecoder7.F("", (byte)7, 70);
            encryptedStrings[1] = StringDecoder7.F("", (byte)7, 70);
            encryptedStrings[2] = StringDecoder7.B("", (byte)7, 66);
            encryptedStrings[3] = StringDecoder7.F("", (byte)7, 70);
            encryptedStrings[4] = StringDecoder7.E("", (byte)7, 69);
            encryptedStrings[5] = StringDecoder7.B("", (byte)7, 66);
            encryptedStrings[6] = StringDecoder7.B("", (byte)7, 66);
            encryptedStrings[7] = StringDecoder7.C("", (byte)7, 67);
            encryptedStrings[8] = StringDecoder7.F("", (byte)7, 70);
            encryptedStrings[9] = StringDecoder7.F("", (byte)7, 70);
            encryptedStrings[10] = StringDecoder7.C("", (byte)7, 67);
            encryptedStrings[11] = StringDecoder7.F("", (byte)7, 70);
            encryptedStrings[12] = StringDecoder7.B("", (byte)7, 66);
            break;
          case 1:
            encryptedStrings[0] = StringDecoder7.D("", (byte)7, 68);
            encryptedStrings[1] = StringDecoder7.F("", (byte)7, 70);
            encryptedStrings[2] = StringDecoder7.C("", (byte)7, 67);
            encryptedStrings[3] = StringDecoder7.E("", (byte)7, 69);
            encryptedStrings[4] = StringDecoder7.A("", (byte)7, 65);
            encryptedStrings[5] = StringDecoder7.F("", (byte)7, 70);
            encryptedStrings[6] = StringDecoder7.F("", (byte)7, 70);
            encryptedStrings[7] = StringDecoder7.B("", (byte)7, 66);
            encryptedStrings[8] = StringDecoder7.F("", (byte)7, 70);
            encryptedStrings[9] = StringDecoder7.B("", (byte)7, 66);
            encryptedStrings[10] = StringDecoder7.E("", (byte)7, 69);
            encryptedStrings[11] = StringDecoder7.D("", (byte)7, 68);
            encryptedStrings[12] = StringDecoder7.B("", (byte)7, 66);
            break;
          case 2:
            encryptedStrings[0] = StringDecoder7.F("", (byte)7, 70);
            break;
          case 4:
            encryptedStrings[0] = StringDecoder7.A("", (byte)7, 65);
            break;
          default:
            break;
        }
      }
    } catch (Throwable thrown) {
      // rethrow throws the original throwable, checked or not. The throw keyword only satisfies
      // the compiler, since rethrow never returns.
      throw rethrow(thrown);
    }
  }

  @Override
  protected void loadConfig(CheckerFactory cf) {
    // The type setting is read with a decoded default and compared case-insensitively with a
    // decoded constant. Only a match takes the remote branch, so an unset setting follows whatever
    // branch its default selects.
    if (cf.getStringOrDefault(decodeSite1(typePathIndex & typePathMask, typePathKey), decodeSite2(typeDefaultIndex & typeDefaultMask, typeDefaultKey))
      .equalsIgnoreCase(decodeSite0(remoteTypeIndex, remoteTypeKey))) {
      // The port falls back to defaultPort when unset. The other four settings are read without
      // defaults and passed positionally to ConnectionConfig.create, so their order must follow
      // that method's parameter order.
      int port = cf.getIntOrDefault(decodeSite3(portPathIndex, portPathKey), defaultPort);
      String host = cf.getString(decodeSite4(hostPathIndex, hostPathKey ^ hostPathMask));
      String password = cf.getString(decodeSite5(passwordPathIndex, passwordPathKey ^ passwordPathMask));
      String name = cf.getString(decodeSite6(databasePathIndex, databasePathKey));
      String user = cf.getString(decodeSite7(userPathIndex, userPathKey ^ userPathMask));
      // Both branches assign the inherited DatabaseConnection field, so it is replaced on every
      // call that does not throw.
      DatabaseConnection = SqlDataSourceFactory.createWithoutConsumer(RuntimeGuard, ConnectionConfig.create(
        host,
        port,
        user,
        password,
        name,
        new Properties()
      ));
    } else {
      // The decoded file name is resolved relative to dataFolder().
      File file = new File(dataFolder(), decodeSite8(fileNameIndex, fileNameKey));
      DatabaseConnection = FileSqlDatabase.create(RuntimeGuard, file, new Properties());
    }
  }

  /**
   * Bootstrap with the invokedynamic shape (Lookup, String, MethodType) to Object. It uses
   * invokedName only in its error text. It finds a static method of this class by a byte-built
   * name and a descriptor from StringDecoder7, adapts it to the requested type with asType, and
   * wraps it in a MutableCallSite. Any lookup failure becomes a RuntimeException that names the
   * requested name and type.
   */
  private static Object bootstrap(MethodHandles.Lookup lookup, String invokedName, MethodType invokedType) {
    try {
      return new MutableCallSite(
        lookup.findStatic(
          SqlAccountStorage.class,
          new String(new byte[]{97}, StandardCharsets.UTF_8),
          MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte)105, 69), SqlAccountStorage.class.getClassLoader())
        ).asType(invokedType));
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.B("", (byte)105, 66) + invokedName + StringDecoder7.A("", (byte)105, 65) + invokedType.toString(), e);
    }
  }

  @Override
  protected void readRow(ResultSet rs) throws SQLException {
    // username is an inherited field, so each row overwrites it before addAccount receives it.
    username = rs.getString(decodeSite9(usernameColumnIndex & usernameColumnMask, usernameColumnKey));
    // The stored password column passes through StringCipher2.decodeText before becoming the hash
    // argument. The two trailing addAccount arguments are null for every row.
    String hash = StringCipher2.decodeText(rs.getString(decodeSite10(passwordColumnIndex & passwordColumnMask, passwordColumnKey)));
    addAccount(username, hash, null, null);
  }

  // Decrypts and caches the string at the given index; the bootstrap method looks this method up by its name.
  private static String a(int i, long k) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // The DES key comes from k XORed with 0x39 and with the same constant initStrings uses, then
    // split into bytes most significant first, as in initStrings.
    long cipherKey = k ^ 0x39L ^ 0xcfe6c3f82237be65L;

    // Decryption happens once per index, and later calls return the cached text. An index outside
    // the array throws ArrayIndexOutOfBoundsException before any cipher work.
    if (SqlAccountStorage.decryptedStrings[i] == null) {

      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        // Failure to obtain the cipher or key factory is turned into an unchecked
        // RuntimeException.
        throw new RuntimeException(StringDecoder7.E("", (byte)113, 69));
      }
      byte[] bytes = new byte[8];

      bytes[0] = (byte) (cipherKey >>> 0x38);
      bytes[1] = (byte) (cipherKey << (1 * 8) >>> 0x38);
      bytes[2] = (byte) (cipherKey << (2 * 8) >>> 0x38);
      bytes[3] = (byte) (cipherKey << (3 * 8) >>> 0x38);
      bytes[4] = (byte) (cipherKey << (4 * 8) >>> 0x38);
      bytes[5] = (byte) (cipherKey << (5 * 8) >>> 0x38);
      bytes[6] = (byte) (cipherKey << (6 * 8) >>> 0x38);
      bytes[7] = (byte) (cipherKey << (7 * 8) >>> 0x38);

      cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
      // The pipeline is Base64-decode the stored text, decrypt it, then read the bytes as UTF-8.
      SqlAccountStorage.decryptedStrings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[i])), StandardCharsets.UTF_8);
    }
    return SqlAccountStorage.decryptedStrings[i];
  }

  public SqlAccountStorage(PluginContext context) {
    // The static initializer has run before any constructor, so the arrays and indices are ready
    // when decodeSite11 and decodeSite12 link their call sites here on first construction.
    super(context, RequestOptions.DEFAULT, decodeSite11(displayNameIndex, displayNameKey), decodeSite12(tableNameIndex, tableNameKey ^ tableNameMask));
  }

  /**
   * The unchecked cast to T is erased, so any Throwable, checked ones included, propagates without
   * a throws clause. The RuntimeException return type lets callers write throw rethrow(t).
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  // Each decodeSite method links its own call site once and resolves strings through it.
  private static String decodeSite0(int arg0, long arg1) {
    // Cell 0 belongs to this site and cell 1 holds the bootstrap handle. decodeSite1 through
    // decodeSite12 own cells 2 through 13, so a new site needs a new index and a larger cells
    // array.
    CallSiteLinkage r = CallSiteLinkage.cells.get(0);
    if (r == null) {
      try {
        // Linking passes the lookup, an empty name and the (int, long) to String type. A
        // LinkageError is stored in place of a site, so later calls rethrow that same error from
        // get() instead of retrying.
        r = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError e) {
        r = CallSiteLinkage.keep(0, null, e);
      }
    }
    try {
      // invokeExact requires the call's static type to be exactly (int, long) to String, which the
      // String cast and the primitive arguments supply. Boxing the arguments would break the
      // match. Throwables from the target pass through unchanged via pass.
      return (String) ((CallSite) r.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable t) {
      throw CallSiteLinkage.pass(t);
    }
  }

  private static MethodHandle bootstrapHandle() {
    // The handle is found once, using the same memoization as the sites. A
    // ReflectiveOperationException is first turned into a matching LinkageError by failure so it
    // can be cached.
    CallSiteLinkage r = CallSiteLinkage.cells.get(1);
    if (r == null) {
      try {
        r = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(SqlAccountStorage.class, "", bootstrapType()), null);
      } catch (ReflectiveOperationException e) {
        r = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
      } catch (LinkageError e) {
        r = CallSiteLinkage.keep(1, null, e);
      }
    }
    return (MethodHandle) r.get();

  }

  /**
   * This type must match bootstrap's parameters and return type, because findStatic requires an
   * exact type.
   */
  private static MethodType bootstrapType() {
    Class<?>[] p = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, p);

  }

  /**
   * This shape must equal the target type that site() checks and the shape each decodeSite uses
   * with invokeExact.
   */
  private static MethodType stringSiteType() {
    Class<?>[] z = {int.class, long.class};
    return MethodType.methodType(String.class, z);

  }

  private static String decodeSite1(int arg0, long arg1) {
    // Same as decodeSite0 except that it owns cell 2. Each later decodeSite owns the next cell.
    CallSiteLinkage r = CallSiteLinkage.cells.get(2);
    if (r == null) {
      try {
        r = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError e) {
        r = CallSiteLinkage.keep(2, null, e);
      }
    }
    try {
      return (String) ((CallSite) r.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable t) {
      throw CallSiteLinkage.pass(t);
    }
  }

  private static String decodeSite2(int arg0, long arg1) {
    CallSiteLinkage r = CallSiteLinkage.cells.get(3);
    if (r == null) {
      try {
        r = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError e) {
        r = CallSiteLinkage.keep(3, null, e);
      }
    }
    try {
      return (String) ((CallSite) r.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable t) {
      throw CallSiteLinkage.pass(t);
    }
  }

  private static String decodeSite3(int arg0, long arg1) {
    CallSiteLinkage r = CallSiteLinkage.cells.get(4);
    if (r == null) {
      try {
        r = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError e) {
        r = CallSiteLinkage.keep(4, null, e);
      }
    }
    try {
      return (String) ((CallSite) r.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable t) {
      throw CallSiteLinkage.pass(t);
    }
  }

  private static String decodeSite4(int arg0, long arg1) {
    CallSiteLinkage r = CallSiteLinkage.cells.get(5);
    if (r == null) {
      try {
        r = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError e) {
        r = CallSiteLinkage.keep(5, null, e);
      }
    }
    try {
      return (String) ((CallSite) r.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable t) {
      throw CallSiteLinkage.pass(t);
    }
  }

  private static String decodeSite5(int arg0, long arg1) {
    CallSiteLinkage r = CallSiteLinkage.cells.get(6);
    if (r == null) {
      try {
        r = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError e) {
        r = CallSiteLinkage.keep(6, null, e);
      }
    }
    try {
      return (String) ((CallSite) r.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable t) {
      throw CallSiteLinkage.pass(t);
    }
  }

  private static String decodeSite6(int arg0, long arg1) {
    CallSiteLinkage r = CallSiteLinkage.cells.get(7);
    if (r == null) {
      try {
        r = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError e) {
        r = CallSiteLinkage.keep(7, null, e);
      }
    }
    try {
      return (String) ((CallSite) r.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable t) {
      throw CallSiteLinkage.pass(t);
    }
  }

  private static String decodeSite7(int arg0, long arg1) {
    CallSiteLinkage r = CallSiteLinkage.cells.get(8);
    if (r == null) {
      try {
        r = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError e) {
        r = CallSiteLinkage.keep(8, null, e);
      }
    }
    try {
      return (String) ((CallSite) r.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable t) {
      throw CallSiteLinkage.pass(t);
    }
  }

  /**
   * loadConfig uses this site to resolve the file name for the local database branch.
   */
  private static String decodeSite8(int arg0, long arg1) {
    CallSiteLinkage r = CallSiteLinkage.cells.get(9);
    if (r == null) {
      try {
        r = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError e) {
        r = CallSiteLinkage.keep(9, null, e);
      }
    }
    try {
      return (String) ((CallSite) r.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable t) {
      throw CallSiteLinkage.pass(t);
    }
  }

  /**
   * readRow uses decodeSite9 and decodeSite10 to name the columns it reads.
   */
  private static String decodeSite9(int arg0, long arg1) {
    CallSiteLinkage r = CallSiteLinkage.cells.get(10);
    if (r == null) {
      try {
        r = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError e) {
        r = CallSiteLinkage.keep(10, null, e);
      }
    }
    try {
      return (String) ((CallSite) r.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable t) {
      throw CallSiteLinkage.pass(t);
    }
  }

  private static String decodeSite10(int arg0, long arg1) {
    CallSiteLinkage r = CallSiteLinkage.cells.get(11);
    if (r == null) {
      try {
        r = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError e) {
        r = CallSiteLinkage.keep(11, null, e);
      }
    }
    try {
      return (String) ((CallSite) r.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable t) {
      throw CallSiteLinkage.pass(t);
    }
  }

  /**
   * The constructor uses decodeSite11 and decodeSite12 to build its two superclass arguments.
   */
  private static String decodeSite11(int arg0, long arg1) {
    CallSiteLinkage r = CallSiteLinkage.cells.get(12);
    if (r == null) {
      try {
        r = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError e) {
        r = CallSiteLinkage.keep(12, null, e);
      }
    }
    try {
      return (String) ((CallSite) r.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable t) {
      throw CallSiteLinkage.pass(t);
    }
  }

  private static String decodeSite12(int arg0, long arg1) {
    CallSiteLinkage r = CallSiteLinkage.cells.get(13);
    if (r == null) {
      try {
        r = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError e) {
        r = CallSiteLinkage.keep(13, null, e);
      }
    }
    try {
      return (String) ((CallSite) r.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable t) {
      throw CallSiteLinkage.pass(t);
    }
  }

  private static final class CallSiteLinkage {
    /**
     * Fourteen slots, written only through keep. Each slot holds either a linked value or the
     * LinkageError that prevented linking.
     */
    static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(14);
    final Object value;
    final LinkageError error;

    CallSiteLinkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static CallSiteLinkage keep(int index, Object value, LinkageError error) {
      // compareAndSet from null lets only the first stored result win. A thread that loses the
      // race drops its own result and returns the winner's, so all callers share one entry per
      // slot.
      cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
      return cells.get(index);
    }

    /**
     * A cached error is thrown on every call, so a failed link fails the same way each time
     * instead of yielding null.
     */
    Object get() {
      if (this.error != null) {
        throw this.error;
      }
      return this.value;
    }

    /**
     * args are the lookup, name and expected type, so args[2] is the MethodType the target must
     * have. A wrong result becomes ClassCastException or WrongMethodTypeException, which is then
     * wrapped in BootstrapMethodError like any other non-Error throwable. Errors pass through
     * unchanged.
     */
    static Object site(MethodHandle bootstrapper, Object... args) {
      try {
        Object site = bootstrapper.invokeWithArguments(args);
        if (!(site instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (!((CallSite) site).getTarget().type().equals(args[2])) {
          throw new WrongMethodTypeException();
        }
        return site;
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    /**
     * This variant is for bootstraps that return a value. It requires at least two parameters with
     * Lookup first, then passes the result through identity on the class in args[2], which casts
     * it to that type.
     */
    static Object constant(MethodHandle bootstrapper, Object... args) {
      try {
        if (bootstrapper.type().parameterCount() < 2
          || bootstrapper.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrapper.invokeWithArguments(args));
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    /**
     * A LinkageError cause is returned as is. Otherwise IllegalAccessException,
     * NoSuchMethodException and NoSuchFieldException become the matching Error, and anything else
     * becomes IncompatibleClassChangeError. For example, a NoSuchMethodException without a cause
     * yields a NoSuchMethodError whose cause is that exception.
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
     * Uses the same erased-cast throw as rethrow, so the decodeSite methods can rethrow target
     * exceptions without declaring Throwable.
     */
    static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
      throw (T) t;
    }
  }

}
