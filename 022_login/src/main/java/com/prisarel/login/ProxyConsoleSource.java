/*
 * Provides a singleton console command source that prints messages to standard output, answers
 * every permission check the same way, and returns a display name stored as an encrypted string.
 * The static initializer sizes the string tables, fills them in initStrings and only then creates
 * INSTANCE. getName goes through callSite, which links one cached call site through bootstrap and
 * then calls a; a decrypts the entry and caches the plain text in decryptedCache. Raw messages and
 * provide are not supported and throw UnsupportedOperationException.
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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ProxyConsoleSource implements CommandSource3 {

  /**
   * Base64 ciphertexts read by a, one per index; the static block sizes this array from
   * encryptedCount.
   */
  private static String[] encryptedStrings;
  /**
   * Plain-text results of a, filled lazily; a null slot means that entry has not been decrypted
   * yet.
   */
  private static String[] decryptedCache;
  private static final int INDY_INITIAL_COUNT = 1;
  /**
   * enabled and colorEnabled are both set to Integer.reverse(Integer.MIN_VALUE), which moves the
   * sign bit to bit 0 and gives 1.
   */
  private static int enabled;
  private static int colorEnabled;
  private static long __cipherKey;
  /**
   * Integer.reverse(0) is 0, so getName reads slot 0; this initializer runs before the static
   * block because it comes earlier in the class.
   */
  private static int nameIndex = Integer.reverse(0);
  /**
   * keySeed and keyMask are only used together, combined by XOR in getName and passed to a as its
   * seed.
   */
  private static long keySeed;
  private static long keyMask;
  private static int decryptedCount;
  private static int encryptedCount;
  public static final ProxyConsoleSource INSTANCE;

  private ProxyConsoleSource() {
  }

  @Override
  public void sendMessage(String message) {
    // colorEnabled is 1 after class initialization, so the formatter is always called with true.
    System.out.println(TextFormatter.markerCharC(message, colorEnabled != 0));
  }

  @Override
  public void sendRawMessage(String str) {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean hasPermission(String permission) {
    // The answer does not depend on the permission string; with enabled fixed at 1 during class
    // loading, it is true for every input.
    return enabled != 0;
  }

  @Override
  public String getName() {
    // Slot 0 is decrypted on the first call, and later calls return the cached string from
    // decryptedCache.
    return callSite(nameIndex, keySeed ^ keyMask);
  }

  @Override
  public <T> T provide() {
    throw new UnsupportedOperationException();
  }

  private static void initStrings() {
    try {
      __cipherKey = 402183839242857420L;
      // Инициализация SecretKey/Cipher по __cipherKey (байты строим поверх long).
      long _defKey = __cipherKey ^ 0x385777fbba45ccdbL;
      Cipher cipher = Cipher.getInstance(new String("".getBytes(), StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String("".getBytes(), StandardCharsets.UTF_8));
      // The key bytes are the long's eight bytes in big-endian order; each loop step shifts byte i
      // to the top and then down into the low 8 bits.
      byte[] _keyBytes = new byte[8];
      _keyBytes[0] = (byte) (_defKey >>> 56);
      for (int _i = 1; _i < 8; _i++) {
        _keyBytes[_i] = (byte) (_defKey << (_i * 8) >>> 56);
      }
      cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(_keyBytes)), new IvParameterSpec(new byte[8]));

      // INDY_INITIAL_COUNT is 1, so only case 0 runs and only slot 0 is filled.
      for (int i = 0; i < INDY_INITIAL_COUNT; i++) {
        switch (i) {
          case 0:
            encryptedStrings[0] = StringDecoder7.D("", (byte) 126, 68);
            break;
          case 1:
            encryptedStrings[0] = StringDecoder7.D("", (byte) 126, 68);
            break;
          case 2:
            encryptedStrings[0] = StringDecoder7.A("", (byte) 126, 65);
            break;
          case 4:
            encryptedStrings[0] = StringDecoder7.C("", (byte) 126, 67);
            break;
          default:
            break;
        }
      }
    } catch (Throwable throwable) {
      // Passes any checked exception out of the static initializer without declaring it, so class
      // initialization fails with that exception.
      throw rethrow(throwable);
    }
  }

  /**
   * The cast to the type variable is erased at runtime, so the throwable is thrown unchanged
   * whether or not it is checked; the RuntimeException return type only lets callers write throw
   * rethrow(t).
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable te) throws T {
    throw (T) te;
  }

  // Имя "a" ищется через findStatic в bootstrap(), поэтому его нельзя менять.
  private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
      InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // The seed is XORed with two constants to form the 64-bit DES key, and it is then split into
    // bytes the same way as in initStrings.
    long _defKey = seed ^ 0x39L ^ 0x385777fbba45ccdbL;
    // Decryption runs only on the first request for an index; repeated calls return the cached
    // string without touching the cipher.
    if (decryptedCache[index] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        cipher = Cipher.getInstance(new String("".getBytes(), StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String("".getBytes(), StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.A("", (byte) 105, 65));
      }
      byte[] _keyBytes = new byte[8];
      _keyBytes[0] = (byte) (_defKey >>> 56);
      for (int _i = 1; _i < 8; _i++) {
        _keyBytes[_i] = (byte) (_defKey << (_i * 8) >>> 56);
      }
      cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(_keyBytes)), new IvParameterSpec(new byte[8]));

      // The ciphertext is Base64-decoded, decrypted and read as UTF-8; any index other than 0
      // throws ArrayIndexOutOfBoundsException, since both tables hold one slot.
      decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
    }
    return decryptedCache[index];
  }

  /**
   * Looks up the bootstrap handle once and stores it, or the linkage error, in cell 1, so a failed
   * lookup is rethrown on later calls instead of retried.
   */
  private static MethodHandle bootstrapHandle() {
    CallSiteCache _slot = CallSiteCache.cells.get(1);
    if (_slot == null) {
      try {
        // A ReflectiveOperationException from findStatic is converted by failure into the matching
        // LinkageError before it is cached.
        _slot = CallSiteCache.keep(1, MethodHandles.lookup()
          .findStatic(ProxyConsoleSource.class, "", bootstrapType()), null);
      } catch (ReflectiveOperationException _reflective) {
        _slot = CallSiteCache.keep(1, null, CallSiteCache.failure(_reflective));
      } catch (LinkageError _linkage) {
        _slot = CallSiteCache.keep(1, null, _linkage);
      }
    }
    return (MethodHandle) _slot.get();
  }

  private static MethodType bootstrapType() {
    // Has the standard bootstrap shape: (Lookup, String, MethodType) returning Object.
    return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
  }

  /**
   * Resolves the static method a with a descriptor taken from StringDecoder7, adapts it to the
   * requested type with asType and wraps it in a MutableCallSite; any failure becomes a
   * RuntimeException that names the method and type.
   */
  private static Object bootstrap(MethodHandles.Lookup caller, String method, MethodType type) {
    try {
      MethodType _methodType = MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 115, 68), ProxyConsoleSource.class.getClassLoader());
      MethodHandle _handle = caller.findStatic(ProxyConsoleSource.class, new String(new byte[]{97}, StandardCharsets.UTF_8), _methodType);
      return new MutableCallSite(_handle.asType(type));
    } catch (Exception e){
      throw new RuntimeException(StringDecoder7.A("", (byte) 115, 65) + method + StringDecoder7.C("", (byte) 115, 67) + type.toString(), e);
    }
  }

  /**
   * Links the call site in cell 0 once, with type (int, long)String; CallSiteCache.site rejects
   * any result whose target type differs.
   */
  private static MethodHandle decryptHandle() {
    CallSiteCache _slot = CallSiteCache.cells.get(0);
    if (_slot == null) {
      try {
        _slot = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError _linkage) {
        _slot = CallSiteCache.keep(0, null, _linkage);
      }
    }
    return ((CallSite) _slot.get()).getTarget();
  }

  private static MethodType decryptType() {
    return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
  }

  /**
   * invokeExact needs the call's symbolic type to match the target exactly, so the arguments stay
   * int and long and the result is cast straight to String.
   */
  private static String callSite(int index, long seed) {
    try {
      return (String) decryptHandle().invokeExact(index, seed);
    } catch (Throwable throwable) {
      // pass rethrows whatever the target threw, without wrapping it.
      throw CallSiteCache.pass(throwable);
    }
  }

  /**
   * Uses two cells: cell 0 holds the decrypt call site and cell 1 holds the bootstrap handle.
   */
  private static final class CallSiteCache {

    static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<CallSiteCache>(2);
    final Object value;
    final LinkageError error;

    CallSiteCache(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static CallSiteCache keep(int index, Object value, LinkageError error) {
      // Only the first compareAndSet on a cell succeeds; a thread that loses the race gets the
      // entry already stored, so every caller shares one result.
      cells.compareAndSet(index, null, new CallSiteCache(value, error));
      return cells.get(index);
    }

    Object get() {
      // A cached LinkageError is thrown again on every call.
      if (error != null) { throw error; }
      return value;
    }

    static Object site(MethodHandle bootstrap, Object... args) {
      try {
        Object value = bootstrap.invokeWithArguments(args);
        if (!(value instanceof CallSite)) { throw new ClassCastException(); }
        // args[2] is the expected MethodType; a site with any other target type is rejected with
        // WrongMethodTypeException, which the catch below then wraps.
        if (!((CallSite) value).getTarget().type().equals(args[2])) { throw new WrongMethodTypeException(); }
        return value;
      } catch (Error e) {
        // Errors, including LinkageError, pass through unchanged; any other throwable becomes a
        // BootstrapMethodError.
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    static Object constant(MethodHandle bootstrap, Object... args) {
      try {
        // Requires a bootstrap with at least two parameters and a Lookup first; the result is sent
        // through an identity handle of the class in args[2], which checks or converts it to that
        // type.
        if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) { throw new BootstrapMethodError(); }
        return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    static LinkageError failure(ReflectiveOperationException e) {
      // A LinkageError cause is reused as is; otherwise the exception type selects
      // IllegalAccessError, NoSuchMethodError or NoSuchFieldError, and
      // IncompatibleClassChangeError covers everything else.
      if (e.getCause() instanceof LinkageError) { return (LinkageError) e.getCause(); }
      LinkageError error = new IncompatibleClassChangeError(e.getMessage());
      if (e instanceof IllegalAccessException) { error = new IllegalAccessError(e.getMessage()); }
      if (e instanceof NoSuchMethodException) { error = new NoSuchMethodError(e.getMessage()); }
      if (e instanceof NoSuchFieldException) { error = new NoSuchFieldError(e.getMessage()); }
      // The new error's cause is the original cause when there is one, and the exception itself
      // otherwise.
      error.initCause(e.getCause() == null ? e : e.getCause());
      return error;
    }

    static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
      throw (T) t;
    }
  }

  static {
    // Long.reverse mirrors the bit order of each constant; the two results are only used together,
    // XORed in getName.
    keySeed = Long.reverse(3734783800943258016L);
    keyMask = Long.reverse(-7205759403792793600L);
    enabled = Integer.reverse(Integer.MIN_VALUE);
    colorEnabled = Integer.reverse(Integer.MIN_VALUE);
    // Integer.reverse(Integer.MIN_VALUE) is 1, so decryptedCache gets one slot.
    decryptedCount = Integer.reverse(Integer.MIN_VALUE);
    // Shift distances are taken mod 32, so this is 256 >>> 8 | 256 << 24, which is 1 | 0, giving
    // encryptedStrings one slot.
    encryptedCount = 256 >>> 40 | 256 << -40;
    // Both arrays must exist before initStrings writes slot 0, and INSTANCE is created only after
    // the tables are filled.
    decryptedCache = new String[decryptedCount];
    encryptedStrings = new String[encryptedCount];
    initStrings();
    INSTANCE = new ProxyConsoleSource();
  }

}
