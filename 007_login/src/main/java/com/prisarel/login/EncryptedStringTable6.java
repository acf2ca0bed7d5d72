/*
 * Holds three encrypted string constants and a set of fixed int constants, and fills them in
 * during class initialization. The static initializer sizes two three-slot arrays, loads Base64
 * ciphertext into the encrypted array, then resolves PRODUCT_NAME, VENDOR_NAME and BRAND_NAME for
 * slots 0, 1 and 2. Each resolveX method links a call site once, stores it in a shared
 * CallSiteLinkage cell, and invokes the site's target with a slot and a key seed. That target
 * decrypts the slot with a DES key derived from the seed and caches the plaintext in
 * decryptedCache, so each slot is decrypted at most once after it succeeds.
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
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class EncryptedStringTable6 {

  public static final int ARCHIVE_FLAG;
  public static final String BRAND_NAME;
  public static final int BUILD_MODE;
  public static final int BUILD_NUMBER;
  public static final int FEATURE_LEVEL;
  public static final int LOCALE_CODE;
  public static final int PATCH_LEVEL;
  public static final String PRODUCT_NAME;
  public static final int PROTOCOL_VERSION;
  public static final int RELEASE_CHANNEL;
  public static final int VERSION_MAJOR;
  public static final String VENDOR_NAME;

  /**
   * Integer.reverse moves set high bits to the low end, so reverse(0xC0000000) gives 3; the other
   * reverse-based ints below work the same way, for example 0x60000000 becomes 6.
   */
  private static final int siteIndexC = Integer.reverse(0xC0000000);
  private static final int siteIndexD = Integer.reverse(0x40000000);
  /**
   * Shift distances are taken mod 32, so 252 acts as 28 and -252 as 4: -1 >>> 28 is 15 and -1 << 4
   * is 0xFFFFFFF0, and their OR is -1.
   */
  private static final int CHANNEL_MASK = (-1 >>> 252 | -1 << -252) & ~0;
  private static final int siteIndexF = 0 >>> 212 | 0 << -212;

  /**
   * These two longs and keyHighS/keyHighT are built from the same pair of literals, so
   * PRODUCT_NAME and BRAND_NAME are decrypted with the same seed.
   */
  private static final long keyLowG = Long.reverse(2842518384689377710L);
  private static final long keyLowH = Long.reverse(-2449958197289549824L);

  private static final int siteIndexI = Integer.reverse(0);
  private static final int siteIndexJ = Integer.reverse(0x20000000);

  /**
   * 65 acts as a shift of 1 and -65 as a shift of 31: 10 >>> 1 is 5, and 10 << 31 is 0 because the
   * low bit of 10 is clear, so the value is 5.
   */
  private static final int siteIndexK = 10 >>> 65 | 10 << -65;
  /**
   * 58720256 is 7 << 23, so >>> 23 gives 7, and << 9 pushes every set bit past bit 31 to give 0,
   * leaving 7.
   */
  private static final int siteIndexL = (58720256 >>> 23 | 58720256 << -23) & ~0;
  private static final int siteIndexM = Integer.reverse(0x80000000);
  /**
   * VENDOR_NAME is resolved with keyHighN & siteIndexO, which is 1 & -1, so it reads slot 1.
   */
  private static final int keyHighN = Integer.reverse(0x80000000);
  private static final int siteIndexO = Integer.reverse(-1);
  private static final long keyLowP = Long.reverse(-472130941055307346L);

  private static final int siteIndexQ = Integer.reverse(0x60000000);
  /**
   * 140 acts as 12 and -140 as 20: 0x2000 >>> 12 is 2 and 0x2000 << 20 overflows to 0, so
   * BRAND_NAME reads slot 2.
   */
  private static final int cacheSlotOffset = 0x2000 >>> 140 | 0x2000 << ~140 + 1;
  private static final long keyHighS = Long.reverse(2842518384689377710L);
  private static final long keyHighT = Long.reverse(-2449958197289549824L);

  /**
   * Both arrays hold 3 entries, so the valid slot indexes are 0 to 2. A null cache entry means the
   * slot has not yet been decrypted successfully.
   */
  private static final String[] decryptedCache;
  private static final int cacheSize;
  private static final String[] encryptedStrings;
  private static final int encryptedSlotCount;

  private static long cipherKeySeed;

  static {
    // 49152 is 3 << 14. The shift of 46 acts as 14 and -46 as 18, so the right shift gives 3 and
    // the left shift overflows to 0, making cacheSize 3.
    cacheSize = 49152 >>> 46 | 49152 << ~46 + 1;
    encryptedSlotCount = Integer.reverse(0xC0000000);
    decryptedCache = new String[cacheSize];
    encryptedStrings = new String[encryptedSlotCount];

    // Must run before the resolve calls below, because a() Base64-decodes encryptedStrings[slot]
    // and would fail on a null entry.
    initEncryptedStrings();

    BUILD_NUMBER = siteIndexC;
    VERSION_MAJOR = siteIndexD;
    ARCHIVE_FLAG = CHANNEL_MASK;
    PRODUCT_NAME = resolveFirst(siteIndexF, keyLowG ^ keyLowH);
    BUILD_MODE = siteIndexI;
    RELEASE_CHANNEL = siteIndexJ;
    PROTOCOL_VERSION = siteIndexK;
    LOCALE_CODE = siteIndexL;
    FEATURE_LEVEL = siteIndexM;
    VENDOR_NAME = resolveSecond(keyHighN & siteIndexO, keyLowP);
    PATCH_LEVEL = siteIndexQ;
    BRAND_NAME = resolveThird(cacheSlotOffset, keyHighS ^ keyHighT);
  }

  /**
   * Returns a MutableCallSite whose target is the static method "a" of this class, adapted with
   * asType to the requested type. Its parameters and return type match bootstrapType(). Any lookup
   * or adaptation failure is wrapped in a RuntimeException whose message includes the requested
   * name and type.
   */
  private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      return new MutableCallSite(
          lookup
              .findStatic(
                  EncryptedStringTable6.class,
                  new String(new byte[] {(byte) 'a'}, StandardCharsets.UTF_8),
                  MethodType.fromMethodDescriptorString(
                      StringDecoder7.F("", (byte) 107, 70),
                      EncryptedStringTable6.class.getClassLoader()))
              .asType(type));
    } catch (Exception exc) {
      throw new RuntimeException(
          StringDecoder7.F("", (byte) 107, 70)
              + name
              + StringDecoder7.F("", (byte) 107, 70)
              + type.toString(),
          exc);
    }
  }

  private static void initEncryptedStrings() {
    try {
      long decryptionKey;
      cipherKeySeed = 8470909540247097060L;
      decryptionKey = cipherKeySeed ^ 0xbe22c521f8450f31L;
      Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      SecretKeyFactory secretKeyFactory =
          SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      // DES key bytes, most significant byte first
      byte[] keyBytes = new byte[8];
      // Key bytes are taken most significant first: a key of 0x0102030405060708 yields the bytes
      // 01 through 08.
      keyBytes[0] = (byte) (decryptionKey >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (decryptionKey << i * 8 >>> 56);
      }
      DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
      SecretKey secretKey = secretKeyFactory.generateSecret(desKeySpec);
      IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
      cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec);

      // With trackCount set to 1 the loop only runs case 0, which fills all three slots. The
      // values stored there must be Base64 text for a() to decode them.
      int trackCount = 1;

      for (int i = 0; i < trackCount; i++) {
        switch (i) {
          case 0: {
            encryptedStrings[0] = StringDecoder7.A("", (byte) 90, 65);
            encryptedStrings[1] = StringDecoder7.F("", (byte) 90, 70);
            encryptedStrings[2] = StringDecoder7.E("", (byte) 90, 69);
          }
          break;
          case 1: {
            encryptedStrings[0] = StringDecoder7.B("", (byte) 90, 66);
            encryptedStrings[1] = StringDecoder7.A("", (byte) 90, 65);
            encryptedStrings[2] = StringDecoder7.C("", (byte) 90, 67);
          }
          break;
          case 2: {
            encryptedStrings[0] = StringDecoder7.D("", (byte) 90, 68);
          }
          break;
          case 4: {
            encryptedStrings[0] = StringDecoder7.B("", (byte) 90, 66);
          }
          break;
          default:
            break;
        }
      }
    } catch (Throwable ex) {
      // Rethrows the original throwable unchanged, checked or not, so class initialization fails
      // with the real cause.
      throw rethrowUnchecked(ex);
    }
  }

  // Looked up by name from the bootstrap method; decrypts and caches one slot.
  private static String a(int slot, long seed)
      throws InvalidAlgorithmParameterException,
          InvalidKeyException,
          InvalidKeySpecException,
          BadPaddingException,
          IllegalBlockSizeException {

    Cipher cipher;
    SecretKeyFactory secretKeyFactory;
    // The slot key is the seed XOR 0x7b XOR a fixed constant, then split into eight bytes exactly
    // as in initEncryptedStrings.
    long decryptionKey = seed ^ 0x7bL ^ 0xbe22c521f8450f31L;
    if (decryptedCache[slot] == null) {
      try {
        cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
        secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      } catch (Exception ex) {
        // Only failures to obtain the cipher or key factory are wrapped here. Key, IV and
        // decryption errors propagate as checked exceptions, and the cache slot stays null, so a
        // later call retries the decryption.
        throw new RuntimeException(StringDecoder7.E("", (byte) 1, 69));
      }
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (decryptionKey >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (decryptionKey << i * 8 >>> 56);
      }
      DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
      SecretKey secretKey = secretKeyFactory.generateSecret(desKeySpec);
      IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
      cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec);
      decryptedCache[slot] =
          new String(
              cipher.doFinal(
                  Base64.getDecoder().decode(encryptedStrings[slot])),
              StandardCharsets.UTF_8);
    }
    return decryptedCache[slot];
  }

  private static String resolveFirst(int index, long key) {
    Object maybeCallSite;
    // Cell 0 caches this method's call site. The bootstrap handle comes from cell 1 through
    // linkageHandle(), so the lookup runs at most once across all three resolve methods.
    CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(0);
    if (callSiteLinkage == null) {
      try {
        maybeCallSite = CallSiteLinkage.site(linkageHandle(), MethodHandles.lookup(), "", stringLookupType());
        callSiteLinkage = CallSiteLinkage.keep(0, maybeCallSite, null);
      } catch (LinkageError err) {
        callSiteLinkage = CallSiteLinkage.keep(0, null, err);
      }
    }
    try {
      maybeCallSite = callSiteLinkage.get();
      CallSite callSite1 = (CallSite) maybeCallSite;
      MethodHandle methodHandle2 = callSite1.getTarget();
      // invokeExact needs the exact type (int, long)String. CallSiteLinkage.site has already
      // checked that the target's type equals stringLookupType(), so the call matches.
      return (String) methodHandle2.invokeExact(index, key);
    } catch (Throwable t) {
      // pass rethrows t unchanged, so checked decryption exceptions reach the static initializer
      // without being wrapped.
      throw CallSiteLinkage.pass(t);
    }
  }

  /**
   * Looks up a static method of this class with the type from bootstrapType() and caches either
   * the handle or the resulting LinkageError in cell 1. After the first attempt, every later call
   * returns the same handle or throws the same error.
   */
  private static MethodHandle linkageHandle() {
    CallSiteLinkage callSiteLinkage2 = CallSiteLinkage.cells.get(1);
    if (callSiteLinkage2 == null) {
      try {
        callSiteLinkage2 =
            CallSiteLinkage.keep(
                1, MethodHandles.lookup().findStatic(EncryptedStringTable6.class, "", bootstrapType()), null);
      } catch (ReflectiveOperationException re) {
        callSiteLinkage2 = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(re));
      } catch (LinkageError err) {
        callSiteLinkage2 = CallSiteLinkage.keep(1, null, err);
      }
    }
    return (MethodHandle) callSiteLinkage2.get();
  }

  private static MethodType bootstrapType() {
    Class<?>[] parameterTypes = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, parameterTypes);
  }

  private static MethodType stringLookupType() {
    Class<?>[] parameterTypes = {Integer.TYPE, Long.TYPE};
    return MethodType.methodType(String.class, parameterTypes);
  }

  /**
   * Same linking pattern as resolveFirst, but it uses cell 2 for its own call site.
   */
  private static String resolveSecond(int index, long key) {
    Object maybeCallSite;
    CallSiteLinkage callSiteLinkage3 = CallSiteLinkage.cells.get(2);
    if (callSiteLinkage3 == null) {
      try {
        maybeCallSite = CallSiteLinkage.site(linkageHandle(), MethodHandles.lookup(), "", stringLookupType());
        callSiteLinkage3 = CallSiteLinkage.keep(2, maybeCallSite, null);
      } catch (LinkageError err) {
        callSiteLinkage3 = CallSiteLinkage.keep(2, null, err);
      }
    }
    try {
      maybeCallSite = callSiteLinkage3.get();
      CallSite callSite2 = (CallSite) maybeCallSite;
      MethodHandle methodHandle2 = callSite2.getTarget();
      return (String) methodHandle2.invokeExact(index, key);
    } catch (Throwable t) {
      throw CallSiteLinkage.pass(t);
    }
  }

  /**
   * Same linking pattern as resolveFirst, but it uses cell 3 for its own call site.
   */
  private static String resolveThird(int index, long key) {
    Object maybeCallSite;
    CallSiteLinkage callSiteLinkage4 = CallSiteLinkage.cells.get(3);
    if (callSiteLinkage4 == null) {
      try {
        maybeCallSite = CallSiteLinkage.site(linkageHandle(), MethodHandles.lookup(), "", stringLookupType());
        callSiteLinkage4 = CallSiteLinkage.keep(3, maybeCallSite, null);
      } catch (LinkageError err) {
        callSiteLinkage4 = CallSiteLinkage.keep(3, null, err);
      }
    }
    try {
      maybeCallSite = callSiteLinkage4.get();
      CallSite callSite3 = (CallSite) maybeCallSite;
      MethodHandle methodHandle2 = callSite3.getTarget();
      return (String) methodHandle2.invokeExact(index, key);
    } catch (Throwable t) {
      throw CallSiteLinkage.pass(t);
    }
  }

  /**
   * The unchecked cast to T is erased, so any throwable leaves this method as-is without a throws
   * clause. The declared return type lets callers write throw rethrowUnchecked(ex).
   */
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable err) throws T {
    throw (T) err;
  }

  private static final class CallSiteLinkage {

    /**
     * Cell 1 holds the bootstrap handle. Cells 0, 2 and 3 hold the call sites for resolveFirst,
     * resolveSecond and resolveThird.
     */
    static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(4);

    final Object value;
    final LinkageError error;

    CallSiteLinkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    /**
     * compareAndSet only stores when the cell is still null, so when threads race the first stored
     * result wins. Each caller gets back that winner, not necessarily its own value.
     */
    static CallSiteLinkage keep(int index, Object value, LinkageError error) {
      cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
      return cells.get(index);
    }

    Object get() {
      // A stored error is rethrown on every call, so a failed link keeps failing the same way
      // instead of being retried.
      if (error != null) throw error;
      return value;
    }

    /**
     * arguments[2] must be the requested MethodType, since the target type is compared against it.
     * Errors pass through unchanged, and any other throwable, including the ClassCastException for
     * a non-CallSite result, becomes a BootstrapMethodError.
     */
    static Object site(MethodHandle bootstrap, Object... arguments) {
      try {
        Object value = bootstrap.invokeWithArguments(arguments);
        if (!(value instanceof CallSite)) throw new ClassCastException();
        if (!((CallSite) value).getTarget().type().equals(arguments[2]))
          throw new WrongMethodTypeException();
        return value;
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    static Object constant(MethodHandle bootstrap, Object... arguments) {
      try {
        if (bootstrap.type().parameterCount() < 2
            || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>) arguments[2])
            .invoke(bootstrap.invokeWithArguments(arguments));
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    /**
     * A LinkageError cause is returned as-is. Otherwise the checks run in order and the last
     * matching one sets the error type, with IncompatibleClassChangeError as the default. The
     * cause is set to the original cause, or to re itself when there is none.
     */
    static LinkageError failure(ReflectiveOperationException re) {
      if (re.getCause() instanceof LinkageError) return (LinkageError) re.getCause();
      LinkageError le = new IncompatibleClassChangeError(re.getMessage());
      if (re instanceof IllegalAccessException) le = new IllegalAccessError(re.getMessage());
      if (re instanceof NoSuchMethodException) le = new NoSuchMethodError(re.getMessage());
      if (re instanceof NoSuchFieldException) le = new NoSuchFieldError(re.getMessage());
      le.initCause(re.getCause() == null ? re : re.getCause());
      return le;
    }

    /**
     * Same erased-cast rethrow as rethrowUnchecked, used by the resolve methods.
     */
    static <T extends Throwable> RuntimeException pass(Throwable err) throws T {
      throw (T) err;
    }
  }
}
