/*
 * Imports legacy accounts. For each result-set row, `processRow` reads five columns and hands the
 * values to `importAccount`; `bindQuery` attaches a properties-file loader to a file in the data
 * folder. Every column name, the file name and two constructor arguments come from an encrypted
 * string table, which is decrypted with DES by the static method `a`. Each `decryptSiteN` reaches
 * `a` through a `MutableCallSite` that is linked on first use and kept in `CallSiteCache`. The
 * static block must size both string arrays before `initStrings` fills the encrypted one, and it
 * sets every index and key field those sites read.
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

public class LegacyAccountImporter extends AbstractDatabaseStorage {
  private static long desKeySeed;
  private static String[] encryptedStrings13;

  // Decrypts the string at the given index once and caches it
  private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // The caller's key is folded with two constants, and the 64-bit result becomes the DES key
    // material, so two different keys never share a cache entry's meaning.
    long keyMixed = key ^ 0x7cL ^ 0xac6660a55cd88982L;
    // Each slot is decrypted once and then served from `decryptedStrings`; `index` must be below
    // 8, the size of both arrays.
    if (decryptedStrings[index] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      } catch (Exception ex) {
        throw new RuntimeException(StringDecoder7.B("", (byte) 31, 0x42));
      }

      // The key is split big-endian: shifting left by 8k drops the k higher bytes, and `>>> 56`
      // keeps the next one. For k = 1, bits 55..48 land in `keyBytes[1]`.
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (keyMixed >>> 56);
      for (int k = 1; k < 8; ++k) {
        long shift = (long) k * 8;
        keyBytes[k] = (byte) (keyMixed << shift >>> 56);
      }
      IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);

      // Mode 2 is `Cipher.DECRYPT_MODE`.
      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), ivParameterSpec);

      // The stored text is Base64-decoded, decrypted and read as UTF-8 before it is cached.
      decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings13[index])), StandardCharsets.UTF_8);
    }
    return decryptedStrings[index];
  }

  private static void initStrings() {
    try {
      byte[] keyBytes;
      int k;
      long shift;
      // Fixes the seed, then derives a key in the same byte order that `a` uses.
      LegacyAccountImporter.desKeySeed = 2059691422589976878L;
      long keyMixed = LegacyAccountImporter.desKeySeed ^ 0xac6660a55cd88982L;

      Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

      keyBytes = new byte[8];
      keyBytes[0] = (byte) (keyMixed >>> 56);
      for (k = 1; k < 8; ++k) {
        shift = (long) k * 8;
        keyBytes[k] = (byte) (keyMixed << shift >>> 56);
      }
      IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);

      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), ivParameterSpec);

      // With `shift` set to 1, the body runs only for k = 0, and that case fills all eight slots
      // from `StringDecoder7`.
      for (k = 0, shift = 1; k < shift; ++k) {
        switch (k) {
          case 0:
            encryptedStrings13[0] = StringDecoder7.E("", (byte) 107, 0x45);
            encryptedStrings13[1] = StringDecoder7.C("", (byte) 107, 0x43);
            encryptedStrings13[2] = StringDecoder7.E("", (byte) 107, 0x45);
            encryptedStrings13[3] = StringDecoder7.A("", (byte) 107, 0x41);
            encryptedStrings13[4] = StringDecoder7.C("", (byte) 107, 0x43);
            encryptedStrings13[5] = StringDecoder7.C("", (byte) 107, 0x43);
            encryptedStrings13[6] = StringDecoder7.E("", (byte) 107, 0x45);
            encryptedStrings13[7] = StringDecoder7.A("", (byte) 107, 0x41);
            break;
          case 1:
            encryptedStrings13[0] = StringDecoder7.C("", (byte) 107, 0x43);
            encryptedStrings13[1] = StringDecoder7.E("", (byte) 107, 0x45);
            encryptedStrings13[2] = StringDecoder7.E("", (byte) 107, 0x45);
            encryptedStrings13[3] = StringDecoder7.C("", (byte) 107, 0x43);
            encryptedStrings13[4] = StringDecoder7.F("", (byte) 107, 0x46);
            encryptedStrings13[5] = StringDecoder7.B("", (byte) 107, 0x42);
            encryptedStrings13[6] = StringDecoder7.E("", (byte) 107, 0x45);
            encryptedStrings13[7] = StringDecoder7.C("", (byte) 107, 0x43);
            break;
          case 2:
            encryptedStrings13[0] = StringDecoder7.B("", (byte) 107, 0x42);
            break;
          case 4:
            encryptedStrings13[0] = StringDecoder7.A("", (byte) 107, 0x41);
            break;
        }
      }
    } catch (Throwable thrown) {
      // Rethrows the original throwable as is, so it leaves the static initializer unwrapped by
      // this method.
      throw sneakyThrow(thrown);
    }
  }

  private static String[] decryptedStrings;

  /**
   * Rotating zero gives 0, the index of the first string.
   */
  private static int emptyArgCount = 0 >>> 8 | 0 << -8;

  @Override
  public File getDataFolder() {
    return super.getDataFolder();
  }

  private static int nameIndexMask;

  private static long wrapperArgCount;

  private static long playerSaltLong;

  private static long recordKeyLong;

  private static int dataOffsetBits;

  private static int decryptedSize;

  private static int encryptedSize;

  // Bootstrap that binds every call site to the string decryptor
  private static Object bootstrap(MethodHandles.Lookup caller, String indyMethodName, MethodType indyMethodType) {
    try {
      // Looks up a static method of this class by a name and a descriptor read from
      // `StringDecoder7`, then adapts it with `asType` to the type requested by the call site, so
      // `invokeExact` callers see exactly `(int,long)String`.
      return new MutableCallSite(caller.findStatic(LegacyAccountImporter.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 64, 0x46), LegacyAccountImporter.class.getClassLoader())).asType(indyMethodType));
    } catch (Exception ex) {
      // The message joins two decoded fragments with the requested name and type and keeps the
      // lookup failure as its cause.
      throw new RuntimeException(StringDecoder7.E("", (byte) 64, 0x45) + indyMethodName + StringDecoder7.B("", (byte) 64, 0x42) + indyMethodType.toString(), ex);
    }
  }

  private static String decryptSite2(int index, long key) {
    // Cell 3 belongs to this site. Cells 0 and 2 to 8 hold the eight decrypt sites, and cell 1
    // holds the bootstrap handle.
    CallSiteCache linked = CallSiteCache.cells.get(3);
    if (linked == null) {
      try {
        // `site` checks that the linked target's type equals `decryptType`, which the
        // `invokeExact` below depends on.
        linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError err) {
        // The linkage error is stored, so every later call rethrows it instead of linking again.
        linked = CallSiteCache.keep(3, null, err);
      }
    }
    try {
      // `invokeExact` needs the `(String)` cast and the `int`/`long` argument types to match the
      // call-site type exactly; any other form throws `WrongMethodTypeException`.
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable ex) {
      throw CallSiteCache.pass(ex);
    }
  }

  private static long timestampSalt;

  static {
    // Each value below is a bit reverse or rotate of a constant. The int ones resolve to table
    // indices 0 to 7, and the long ones are XORed in pairs into decryption keys.
    LegacyAccountImporter.wrapperArgCount = Long.reverse(4467570830351532032L);
    // Reversing `MIN_VALUE` moves bit 31 to bit 0, giving index 1.
    LegacyAccountImporter.playerNameKeyHi = Integer.reverse(Integer.MIN_VALUE);
    LegacyAccountImporter.recordSaltLong = Long.reverse(8394892662276008248L);
    LegacyAccountImporter.ctorSaltLong = Long.reverse(4467570830351532032L);
    // Shift distances are taken mod 32: 107 gives 11 and -107 gives 21. 4096 >>> 11 = 2, and 4096
    // << 21 overflows to 0, so the index is 2.
    LegacyAccountImporter.updateMaskBits = (4096 >>> 107 | 4096 << -107) & ~0;
    LegacyAccountImporter.bedrockSaltLong = Long.reverse(5368473712683034936L);
    // 0xC0000000 reversed sets bits 0 and 1, giving index 3.
    LegacyAccountImporter.playerIndex = Integer.reverse(-1073741824);
    LegacyAccountImporter.playerSaltLong = Long.reverse(8394892662276008248L);
    LegacyAccountImporter.sessionSaltLong = Long.reverse(4467570830351532032L);
    // 2^29 >>> 27 = 4, and the left shift by 5 overflows to 0, giving index 4.
    LegacyAccountImporter.bedrockFlagIndex = 536870912 >>> 59 | 536870912 << ~59 + 1;
    LegacyAccountImporter.recordKeyLong = Long.reverse(8394892662276008248L);
    LegacyAccountImporter.lookupSaltLong = Long.reverse(4467570830351532032L);
    // 0xA0000000 reversed sets bits 0 and 2, giving 5. `dataOffsetBits` is -1, so the mask at the
    // `decryptSite4` call leaves it at 5.
    LegacyAccountImporter.sessionTimeoutBits = Integer.reverse(-1610612736);
    LegacyAccountImporter.dataOffsetBits = -1 >>> 178 | -1 << -178;
    LegacyAccountImporter.resultSaltLong = Long.reverse(5368473712683034936L);
    // 197 mod 32 is 5, so 192 >>> 5 = 6, and 192 << 27 overflows to 0, giving index 6.
    LegacyAccountImporter.rowLimitMask = (192 >>> 197 | 192 << ~197 + 1) & ~0;
    LegacyAccountImporter.timestampSalt = Long.reverse(5368473712683034936L);
    // 0xE0000000 >>> 29 = 7. ANDed with `nameIndexMask`, which rotates -1 and stays -1, it still
    // selects index 7.
    LegacyAccountImporter.nameLengthFlag = (-536870912 >>> 157 | -536870912 << -157) & ~0;
    LegacyAccountImporter.nameIndexMask = -1 >>> 37 | -1 << -37;
    LegacyAccountImporter.logSaltLong = Long.reverse(5368473712683034936L);
    // Reversing 2^28 gives 2^3 = 8, the size of both string arrays.
    LegacyAccountImporter.decryptedSize = Integer.reverse(268435456);
    LegacyAccountImporter.encryptedSize = Integer.reverse(268435456);
    LegacyAccountImporter.decryptedStrings = new String[LegacyAccountImporter.decryptedSize];
    LegacyAccountImporter.encryptedStrings13 = new String[LegacyAccountImporter.encryptedSize];
    // Must run after both arrays exist, because it writes into `encryptedStrings13`.
    LegacyAccountImporter.initStrings();
  }

  private static int bedrockFlagIndex;

  private static String decryptSite3(int index, long key) {
    CallSiteCache linked = CallSiteCache.cells.get(4);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError err) {
        linked = CallSiteCache.keep(4, null, err);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable ex) {
      throw CallSiteCache.pass(ex);
    }
  }

  private static int nameLengthFlag;

  private static long resultSaltLong;

  private static long ctorSaltLong;

  public LegacyAccountImporter(AuthConfig config) {
    // Passes the decrypted strings at indices 0 and 1. `ctorKeyLong` is set by its own initializer
    // after the static block, which is still before any constructor can run.
    super(config, AuthStorage.keyLong, decryptSite0(emptyArgCount, ctorKeyLong ^ wrapperArgCount), decryptSite1(playerNameKeyHi, recordSaltLong ^ ctorSaltLong));
  }

  private static long bedrockSaltLong;

  private static String decryptSite0(int index, long key) {
    CallSiteCache linked = CallSiteCache.cells.get(0);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError err) {
        linked = CallSiteCache.keep(0, null, err);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable ex) {
      throw CallSiteCache.pass(ex);
    }
  }

  private static long lookupSaltLong;

  private static int playerNameKeyHi;

  private static long logSaltLong;

  private static int updateMaskBits;

  private static int rowLimitMask;

  private static int playerIndex;

  @Override
  protected void processRow(ResultSet resultSet) throws SQLException {
    // Column names are decrypted at indices 3, 4, 5, 6 and 7. Each key is either a single field or
    // the XOR of two fields.
    label = resultSet.getString(decryptSite2(playerIndex, playerSaltLong ^ sessionSaltLong));
    String name = resultSet.getString(decryptSite3(bedrockFlagIndex, recordKeyLong ^ lookupSaltLong));
    String hash = resultSet.getString(decryptSite4(sessionTimeoutBits & dataOffsetBits, resultSaltLong));
    long loginTime = resultSet.getLong(decryptSite5(rowLimitMask, timestampSalt));
    long registerTime = resultSet.getLong(decryptSite6(nameLengthFlag & nameIndexMask, logSaltLong));
    // The account goes in with a null fourth argument. Its session gets the register time first
    // and the login time second.
    importAccount(label, name, hash, null, session -> session.setTimes(registerTime, loginTime));
  }

  private static long recordSaltLong;

  @Override
  protected void bindQuery(Client client) {
    // The file name is string 2 of the table, resolved against this storage's data folder.
    File file = new File(getDataFolder(), decryptSite7(updateMaskBits, bedrockSaltLong));
    loader = PropertiesFileLoader.create(plugin, file, new Properties());
  }

  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
    // The cast to `T` is erased at runtime, so the original throwable propagates unchanged,
    // checked or not. The `RuntimeException` return type lets callers write `throw
    // sneakyThrow(t)`.
    throw (T) t;
  }

  private static MethodHandle bootstrapHandle() {
    CallSiteCache linked = CallSiteCache.cells.get(1);
    if (linked == null) {
      try {
        // Resolves a static method of this class with the `(Lookup, String, MethodType)Object`
        // shape from `bootstrapType`.
        linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(LegacyAccountImporter.class, "", bootstrapType()), null);
      } catch (ReflectiveOperationException ex) {
        // The reflective failure is turned into the matching `LinkageError` and cached like any
        // other link error.
        linked = CallSiteCache.keep(1, null, CallSiteCache.failure(ex));
      } catch (LinkageError err) {
        linked = CallSiteCache.keep(1, null, err);
      }
    }
    return (MethodHandle) linked.get();
  }

  // Lazily linked call sites and handles, one cell per site; a linkage failure is kept and rethrown on every use
  private static final class CallSiteCache {
    /**
     * Nine cells, one per cached handle or call site, indexed as described at `decryptSite2`.
     */
    static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(9);

    final Object value;

    final LinkageError error;

    CallSiteCache(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static CallSiteCache keep(int i, Object value, LinkageError error) {
      // Only the first writer installs a cell. A thread that loses the race gets the winner's
      // cell, so every caller shares one result per index.
      cells.compareAndSet(i, null, new CallSiteCache(value, error));
      return cells.get(i);
    }

    static LinkageError failure(ReflectiveOperationException ex) {
      // A `LinkageError` already present as the cause is returned as is.
      if (ex.getCause() instanceof LinkageError) {
        return ((LinkageError) ex.getCause());
      }
      // Defaults to `IncompatibleClassChangeError` and narrows to the error matching the
      // reflective exception type, keeping the message.
      LinkageError e = new IncompatibleClassChangeError(ex.getMessage());
      if (ex instanceof IllegalAccessException) {
        e = new IllegalAccessError(ex.getMessage());
      }
      if (ex instanceof NoSuchMethodException) {
        e = new NoSuchMethodError(ex.getMessage());
      }
      if (ex instanceof NoSuchFieldException) {
        e = new NoSuchFieldError(ex.getMessage());
      }
      // The cause becomes the underlying cause when there is one, otherwise the reflective
      // exception itself.
      e.initCause(ex.getCause() == null ? ex : ex.getCause());
      return e;
    }

    static Object constant(MethodHandle bootstrap, Object... boot) {
      try {
        // The bootstrap must take at least two parameters, the first being a `Lookup`.
        if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        // `boot[2]` is treated as a `Class`, and the identity handle casts the bootstrap's result
        // to it.
        return MethodHandles.identity(((Class<?>) boot[2])).invoke(bootstrap.invokeWithArguments(boot));
      } catch (Error ex) {
        throw ex;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    Object get() {
      // A cell that recorded a failure throws the same error on every call.
      if (error != null) {
        throw error;
      }
      return value;
    }

    /**
     * Same erased-cast rethrow as `sneakyThrow`, so `invokeExact` failures reach callers
     * unwrapped.
     */
    static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
      throw (T) t;
    }

    static Object site(MethodHandle handle, Object... boot) {
      try {
        Object value = handle.invokeWithArguments(boot);
        // Rejects a bootstrap result that is not a `CallSite`, and a target whose type differs
        // from the requested `MethodType` in `boot[2]`.
        if (!(value instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (!((CallSite) value).getTarget().type().equals(boot[2])) {
          throw new WrongMethodTypeException();
        }
        return value;
      } catch (Error ex) {
        throw ex;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }
  }

  private static String decryptSite1(int index, long key) {
    CallSiteCache linked = CallSiteCache.cells.get(2);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError err) {
        linked = CallSiteCache.keep(2, null, err);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable ex) {
      throw CallSiteCache.pass(ex);
    }
  }

  private static String decryptSite4(int index, long key) {
    CallSiteCache linked = CallSiteCache.cells.get(5);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError err) {
        linked = CallSiteCache.keep(5, null, err);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable ex) {
      throw CallSiteCache.pass(ex);
    }
  }

  private static long sessionSaltLong;

  private static String decryptSite5(int index, long key) {
    CallSiteCache linked = CallSiteCache.cells.get(6);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError err) {
        linked = CallSiteCache.keep(6, null, err);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable ex) {
      throw CallSiteCache.pass(ex);
    }
  }

  private static int sessionTimeoutBits;

  private static String decryptSite6(int index, long key) {
    CallSiteCache linked = CallSiteCache.cells.get(7);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError err) {
        linked = CallSiteCache.keep(7, null, err);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable ex) {
      throw CallSiteCache.pass(ex);
    }
  }

  private static String decryptSite7(int index, long key) {
    CallSiteCache linked = CallSiteCache.cells.get(8);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError err) {
        linked = CallSiteCache.keep(8, null, err);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable ex) {
      throw CallSiteCache.pass(ex);
    }
  }

  private static MethodType bootstrapType() {
    Class<?>[] types = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
    // The shape that `bootstrap` declares: `Lookup`, name and type in, `Object` out.
    return MethodType.methodType(Object.class, types);
  }

  private static MethodType decryptType() {
    Class<?>[] types = new Class<?>[]{int.class, long.class};
    // The `(int,long)String` shape of `a`, shared by every decrypt site.
    return MethodType.methodType(String.class, types);
  }

  private static long ctorKeyLong = Long.reverse(8394892662276008248L);
}
