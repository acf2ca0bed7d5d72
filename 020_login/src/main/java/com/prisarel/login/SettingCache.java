/*
 * Keeps integer values per name in a Caffeine cache whose entries expire 45 seconds after writing,
 * and mirrors writes into the plugin's record store when one exists. store saves the record and
 * then updates the cache, where a value of 0 removes the entry; lookup saves a record with value 0
 * and then reads the cache, falling back to 0. The record's two field keys are strings resolved at
 * run time through call sites held in CallSiteCell, which decrypt Base64 text with a key built
 * through DESKeySpec and cache the result. The static block must size and fill the string arrays
 * before any field key is resolved.
 */
package com.prisarel.login;

import com.prisarel.login.lib.caffeine.cache.Cache;
import com.prisarel.login.lib.caffeine.cache.Caffeine;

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
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.SneakyThrows;

public class SettingCache {

  /**
   * These come out as 0 (flagBase), 6 (flagL), 1 (flagG), 2 (prefixPattern), 4 (flagJ), 3
   * (suffixPattern) and 5 (flagK).
   */
  public static final int flagBase;
  public static final int flagL;
  public static final int flagG;
  public static final int prefixPattern;
  public static final int flagJ;
  public static final int suffixPattern;
  public static final int flagK;
  /**
   * putValue never stores 0, so a missing entry and a stored 0 both read back as defaultValue.
   */
  private static final Cache<String, Integer> valueCache;

  /**
   * Both evaluate to 0, since shifting 0 by any distance stays 0.
   */
  private static final int zeroFlag;
  private static final int defaultValue;

  public static int lookup(LoginPlugin plugin, String name) {
    // Each lookup also saves a record with value 0 for this name; the cache is left untouched.
    writeEntry(plugin, name, zeroFlag);

    Integer cached = valueCache.getIfPresent(name);
    // Absent or expired entries yield defaultValue, which is 0.
    return cached != null ? cached : defaultValue;
  }

  /**
   * maskA is 0 and maskB is -1, so maskA & maskB passed to decryptSiteOne is 0, the first string
   * index.
   */
  private static final int maskA = Integer.reverse(0);
  private static final int maskB = Integer.reverse(-1);
  private static final long hashSeedLong = Long.reverse(8529469371620850522L);

  /**
   * Shift distances are taken mod 32: 512 >>> 9 gives 1 and 512 << 23 overflows to 0, so maskC is
   * 1, the second string index.
   */
  private static final int maskC = (512 >>> 73 | 512 << -73) & ~0;
  private static final long altKeyMaskLong = Long.reverse(4350128917421030234L);
  private static final long keyMaskLong = Long.reverse(5332261958806667264L);

  public static void store(LoginPlugin plugin, String name, int value) {
    // A value of 0 is still saved to the record but removes the cache entry.
    writeEntry(plugin, name, value);
    putValue(name, value);
  }

  private static void writeEntry(LoginPlugin plugin, String name, int value) {
    RecordStore recordStore = plugin.getRecordStore();

    // Without a record store nothing is saved, and only store's cache update has any effect.
    if (recordStore != null) {
      recordStore.save(ttlSeconds, object -> {
        // The first call through each site resolves and caches its call site; later calls reuse
        // it.
        object.put(decryptSiteOne(maskA & maskB, hashSeedLong), name);
        object.put(decryptSiteTwo(maskC, keyMaskLong ^ altKeyMaskLong), value);
      });
    }
  }

  /**
   * ttlSeconds evaluates to 0 and is passed to every save.
   */
  private static final int ttlSeconds;
  private static final int decryptedCount;
  private static final int encryptedCount;
  private static final int flagBaseSrc;
  private static final int flagGSrc;
  private static final int prefixSrc;
  private static final int flagLSrc;
  private static final int flagJSrc;
  private static final int suffixSrc;
  private static final int flagKSrc;
  private static final long expiryLong;
  private static final long cipherSeedLong;

  static {
    zeroFlag = 0 >>> 23 | 0 << -23;
    defaultValue = (0 >>> 11 | 0 << ~11 + 1) & ~0;
    ttlSeconds = 0 >>> 42 | 0 << ~42 + 1;

    // Both counts are 2: reversing 2^30 moves its bit to position 1, and Integer.MIN_VALUE >>> 30
    // is 2 while its left shift by 2 overflows to 0.
    decryptedCount = Integer.reverse(1073741824);
    encryptedCount = (Integer.MIN_VALUE >>> 94 | Integer.MIN_VALUE << -94) & ~0;
    flagBaseSrc = 0 >>> 212 | 0 << -212 & ~0;
    // 2^23 >>> 23 gives 1 and 2^24 >>> 23 gives 2; the paired left shifts push the bit past bit
    // 31.
    flagGSrc = 8388608 >>> 151 | 8388608 << -151;
    prefixSrc = 16777216 >>> 183 | 16777216 << -183;
    // Reversal mirrors bit positions: bits 29 and 30 become bits 2 and 1, giving 6.
    flagLSrc = Integer.reverse(1610612736);

    // 128 >>> 5 is 4; the left shift by 27 overflows to 0.
    flagJSrc = 128 >>> 101 | 128 << -(101) & ~0;
    // Bits 31 and 30 reverse to 3; bits 31 and 29 reverse to 5.
    suffixSrc = Integer.reverse(-1073741824);
    flagKSrc = Integer.reverse(-1610612736);
    // This is 0xB400000000000000; reversed, bits 0, 2, 3 and 5 remain, so expiry is 45 seconds.
    expiryLong = Long.reverse(-5476377146882523136L);
    cipherSeedLong = 6547970300963945020L;

    // Both arrays must exist before initStrings fills one and a reads both; length 2 matches
    // indices 0 and 1.
    decryptedStrings = new String[decryptedCount];
    encryptedStrings = new String[encryptedCount];
    initStrings();

    flagBase = flagBaseSrc;
    flagL = flagLSrc;
    flagG = flagGSrc;
    prefixPattern = prefixSrc;
    flagJ = flagJSrc;
    suffixPattern = suffixSrc;
    flagK = flagKSrc;

    valueCache = Caffeine.newBuilder()
      .expireAfterWrite(expiryLong, TimeUnit.SECONDS)
      .build();
  }

  // Decrypts and caches the string at the given index; resolved by name from bootstrap.
  private static String a(int index, long maskSeed) throws
    InvalidAlgorithmParameterException,
    InvalidKeyException,
    InvalidKeySpecException,
    BadPaddingException,
    IllegalBlockSizeException {

    // XOR is deterministic, so a given maskSeed yields the same key on every call.
    long key = maskSeed ^ 0x52L ^ 0x6a55277d07851286L;
    // A null slot means not yet decrypted; otherwise the cipher is not touched.
    if (SettingCache.decryptedStrings[index] == null) {
      Cipher cipher;
      SecretKeyFactory factory;

      try {
        cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
        factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.E("", (byte) 100, 69));
      }

      byte[] keyBytes = new byte[8];

      // Splits key into 8 big-endian bytes, e.g. 0x0102030405060708 yields 01, 02, ..., 08.
      for (int i = 0; i < 8; i++) {
        if (i == 0) {
          keyBytes[i] = (byte) (key >>> 56);
        } else {
          keyBytes[i] = (byte) (key << 8 * i >>> 56);
        }
      }

      // An eight-zero-byte IV makes the result depend only on key and stored text.
      byte[] iv = new byte[8];

      DESKeySpec keySpec = new DESKeySpec(keyBytes);
      IvParameterSpec ivSpec = new IvParameterSpec(iv);

      cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(keySpec), ivSpec);
      decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
        StandardCharsets.UTF_8);
    }
    return decryptedStrings[index];
  }

  private static String[] decryptedStrings;
  private static String[] encryptedStrings;

  private static MethodType bootstrapType() {
    Class<?>[] parameters = new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, parameters);
  }

  private static MethodHandle lookupHandle() {
    // Cell 1 holds the bootstrap handle or the LinkageError from finding it, so a failed lookup is
    // rethrown on later calls rather than retried.
    CallSiteCell callSiteResult = CallSiteCell.cells.get(1);

    if (callSiteResult == null) {
      try {
        callSiteResult = CallSiteCell.store(1, MethodHandles.lookup()
          .findStatic(SettingCache.class, "", bootstrapType()), null);
      } catch (ReflectiveOperationException e) {
        // Reflective failures are converted so the cell holds only a LinkageError.
        callSiteResult = CallSiteCell.store(1, null, CallSiteCell.toLinkageError(e));
      } catch (LinkageError error) {
        callSiteResult = CallSiteCell.store(1, null, error);
      }
    }
    return (MethodHandle) callSiteResult.get();
  }

  @SneakyThrows
  private static void initStrings() {
    Cipher cipher;
    SecretKeyFactory factory;

    // Built the same way as in a, but from cipherSeedLong.
    long key = cipherSeedLong ^ 0x6a55277d07851286L;
    cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
    factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));

    byte[] keyBytes = new byte[8];

    for (int i = 0; i < 8; i++) {
      if (i == 0) {
        keyBytes[i] = (byte) (key >>> 56);
      } else {
        keyBytes[i] = (byte) (key << 8 * i >>> 56);
      }
    }

    byte[] iv = new byte[8];

    DESKeySpec keySpec = new DESKeySpec(keyBytes);
    IvParameterSpec ivSpec = new IvParameterSpec(iv);

    cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(keySpec), ivSpec);

    // The loop runs once with i = 0, so the case 0 branch fills both encrypted entries.
    for (int i = 0; i < 1; i++) {
      switch (i) {
        case 2:
          encryptedStrings[0] = StringDecoder7.F("", (byte) 3, 70);
          break;
        case 0:
          encryptedStrings[0] = StringDecoder7.F("", (byte) 3, 70);
          encryptedStrings[1] = StringDecoder7.F("", (byte) 3, 70);
          break;
        case 4:
          encryptedStrings[0] = StringDecoder7.D("", (byte) 3, 68);
          break;
        case 1:
          encryptedStrings[0] = StringDecoder7.C("", (byte) 3, 67);
          encryptedStrings[1] = StringDecoder7.D("", (byte) 3, 68);
          break;
      }
    }
  }

  private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
    try {
      // The found static method is adapted to the requested type with asType, so createCallSite's
      // target-type check can pass.
      return new MutableCallSite(caller.findStatic(SettingCache.class, new String(new byte[] {97}, StandardCharsets.UTF_8),
        MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 55, 67),
          SettingCache.class.getClassLoader()))
        .asType(type));
    } catch (Exception e) {
      // The message joins decoded fragments with the requested name and type, keeping the cause.
      throw new RuntimeException(StringDecoder7.F("", (byte) 55, 70) + name
        + StringDecoder7.E("", (byte) 55, 69) + type.toString()
        , e);
    }
  }

  public static void putValue(String key, int status) {
    // Storing 0 removes the entry, which lookup then reports as 0.
    if (status == 0) {
      valueCache.invalidate(key);
    } else {
      valueCache.put(key, status);
    }
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
    throw (T) throwable;
  }

  /**
   * Slot 0 holds decryptSiteOne's call site, slot 1 the bootstrap handle, and slot 2
   * decryptSiteTwo's call site.
   */
  private static final class CallSiteCell {

    static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(3);
    final Object value;
    final LinkageError error;

    CallSiteCell(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static CallSiteCell store(int cell, Object value, LinkageError error) {
      // compareAndSet keeps the first result, and losers read it back, so racing threads share one
      // outcome.
      cells.compareAndSet(cell, null, new CallSiteCell(value, error));
      return cells.get(cell);
    }

    Object get() {
      if (this.error != null) {
        throw this.error;
      } else {
        return this.value;
      }
    }

    /**
     * Requires a CallSite whose target type equals args[2]; Errors pass through and other
     * throwables become BootstrapMethodError.
     */
    static Object createCallSite(MethodHandle bootstrapMethod, Object... args) {
      try {
        Object made = bootstrapMethod.invokeWithArguments(args);
        if (!(made instanceof CallSite)) {
          throw new ClassCastException();
        } else if (!((CallSite) made).getTarget().type().equals(args[2])) {
          throw new WrongMethodTypeException();
        } else {
          return made;
        }
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    static Object createConstant(MethodHandle bsm, Object... args) {
      try {
        // The identity handle of class args[2] casts the bootstrap result to that type.
        if (bsm.type().parameterCount() >= 2 && bsm.type().parameterType(0) == MethodHandles.Lookup.class) {
          return MethodHandles.identity((Class<?>) args[2]).invoke(bsm.invokeWithArguments(args));
        } else {
          throw new BootstrapMethodError();
        }
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    static LinkageError toLinkageError(ReflectiveOperationException roe) {
      // A LinkageError cause is returned as is; otherwise the exception type picks the error,
      // defaulting to IncompatibleClassChangeError.
      if (roe.getCause() instanceof LinkageError) {
        return (LinkageError) roe.getCause();
      } else {
        LinkageError linkageError = new IncompatibleClassChangeError(roe.getMessage());
        if (roe instanceof IllegalAccessException) {
          linkageError = new IllegalAccessError(roe.getMessage());
        }

        if (roe instanceof NoSuchMethodException) {
          linkageError = new NoSuchMethodError(roe.getMessage());
        }

        if (roe instanceof NoSuchFieldException) {
          linkageError = new NoSuchFieldError(roe.getMessage());
        }

        linkageError.initCause(roe.getCause() == null ? roe : roe.getCause());
        return linkageError;
      }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
      throw (T) throwable;
    }
  }

  private static MethodType decryptSiteType() {
    // Must match the invokeExact calls exactly, or they throw WrongMethodTypeException.
    Class<?>[] parameters = new Class<?>[] {int.class, long.class};
    return MethodType.methodType(String.class, parameters);
  }

  private static String decryptSiteOne(int maskPrimary, long maskSecondary) {
    CallSiteCell callSiteResult = CallSiteCell.cells.get(0);

    // The first caller resolves the call site; a failure is cached here and rethrown by get on
    // every later call.
    if (callSiteResult == null) {
      try {
        callSiteResult = CallSiteCell.store(0, CallSiteCell.createCallSite(lookupHandle(),
          MethodHandles.lookup(), "", decryptSiteType()), null);
      } catch (LinkageError error) {
        callSiteResult = CallSiteCell.store(0, null, error);
      }
    }
    try {
      // The String cast fixes the return type invokeExact checks against (int, long)String.
      return (String) ((CallSite) callSiteResult.get()).getTarget().invokeExact(maskPrimary, maskSecondary);
    } catch (Throwable thrown) {
      throw CallSiteCell.rethrowUnchecked(thrown);
    }
  }

  private static String decryptSiteTwo(int maskPrimary, long maskSecondary) {
    CallSiteCell callSiteResult = CallSiteCell.cells.get(2);

    // Cell 2 caches this site apart from cell 0, so the two field keys resolve independently.
    if (callSiteResult == null) {
      try {
        callSiteResult = CallSiteCell.store(2, CallSiteCell.createCallSite(lookupHandle(),
          MethodHandles.lookup(), "", decryptSiteType()), null);
      } catch (LinkageError error) {
        callSiteResult = CallSiteCell.store(2, null, error);
      }
    }
    try {
      return (String) ((CallSite) callSiteResult.get()).getTarget().invokeExact(maskPrimary, maskSecondary);
    } catch (Throwable thrown) {
      throw CallSiteCell.rethrowUnchecked(thrown);
    }
  }

}
