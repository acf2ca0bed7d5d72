/*
 * Keeps an integer flag per string key in an in-memory cache whose entries expire a fixed time
 * after each write, and mirrors every lookup and store as a request on the plugin's session. get
 * first sends the key with a zero flag and then reads the cache, falling back to defaultValue.
 * store sends the given flags and then updates the cache, where zero removes the key. The two
 * field names in each request come from decryptKey and decryptName, which link method-handle call
 * sites once and keep them in CallSiteLinkage cells. The constants, string tables and cache are
 * all set in the static initializer, which the language runs before any static method.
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

public class StringCache {
  private static long keyLowF;
  private static int mask;
  private static long keyLongH;
  private static int maskD;
  private static long nameLong;
  private static long expireSeconds;
  private static int requestCode;
  /**
   * Filled lazily by a(); an index stays null until its first decode, after which it is reused.
   */
  private static String[] decryptedStrings;
  /**
   * Base64 input for a(), filled by initEncodedStrings during class setup.
   */
  private static String[] encryptedStrings;
  private static int zeroFlag;
  private static int defaultValue;
  private static long bootstrapKey;
  private static int flagV;
  private static int sizeB;
  private static int flagW;
  private static int sizeA;
  private static int flagS;
  private static int flagU;
  private static int seedInt;
  private static int flagR;
  private static int flagQ;
  private static int flagT;
  private static final Cache<String, Integer> entries;

  static {
    // Zero rotated by any amount is still zero, and & ~0 leaves any int unchanged, so zeroFlag is
    // 0.
    zeroFlag = (0 >>> 6 | 0 << -6) & ~0;
    // Integer.reverse(0) is 0, so defaultValue, requestCode and maskD are all zero; get therefore
    // reports 0 for an absent key.
    defaultValue = Integer.reverse(0);
    requestCode = Integer.reverse(0);
    maskD = Integer.reverse(0);
    // Reversing all one bits gives all one bits (-1), so maskD & mask is just maskD.
    mask = Integer.reverse(0xffffffff);
    keyLowF = Long.reverse(8882625741045204997L);
    seedInt = Integer.reverse(Integer.MIN_VALUE);
    keyLongH = Long.reverse(2397442277631690757L);
    nameLong = Long.reverse(6485183463413514240L);
    // Int shift counts are taken mod 32, and ~n + 1 equals -n, so x >>> n | x << -n is a right
    // rotation of x by n mod 32; several sizes and flags here are derived that way.
    sizeA = (1073741824 >>> 93 | 1073741824 << ~93 + 1) & ~0;
    sizeB = 32768 >>> 142 | 32768 << ~142 + 1;
    flagQ = Integer.reverse(-1073741824);
    flagR = 2097152 >>> 149 | 2097152 << -149;
    flagS = 16 >>> 35 | 16 << -35;
    flagT = Integer.reverse(536870912);
    flagU = (805306368 >>> 187 | 805306368 << -187) & ~0;
    flagV = Integer.reverse(-1610612736);
    flagW = (0 >>> 72 | 0 << ~72 + 1) & ~0;
    expireSeconds = Long.reverse(-5476377146882523136L);
    // Both arrays must exist before initEncodedStrings runs, and sizeB must be at least 2 because
    // it writes indices 0 and 1.
    decryptedStrings = new String[sizeA];
    encryptedStrings = new String[sizeB];
    initEncodedStrings();
    // The public final mode constants can only be assigned once, during class setup, so they are
    // copied here from the flags computed above.
    modeA = flagQ;
    modeB = flagR;
    modeC = flagS;
    modeD = flagT;
    modeE = flagU;
    modeF = flagV;
    modeG = flagW;
    // Built last, after expireSeconds is set; with expireAfterWrite, each put restarts an entry's
    // lifetime.
    entries = Caffeine.newBuilder()
            .expireAfterWrite(expireSeconds, TimeUnit.SECONDS)
            .build();
  }

  public static final int modeA;
  public static final int modeB;
  public static final int modeC;
  public static final int modeD;
  public static final int modeE;
  public static final int modeF;
  public static final int modeG;

  /**
   * Every lookup also sends a request, even on a cache hit. get itself never writes the cache, so
   * a missing or expired key keeps returning defaultValue until store or cacheEntry sets it.
   */
  public static int get(PluginContext plugin, String key) {
    sendEntry(plugin, key, zeroFlag);
    Integer entry = entries.getIfPresent(key);
    return entry != null ? entry : defaultValue;
  }

  /**
   * Does nothing when the plugin has no session, so store still updates the local cache without
   * one.
   */
  private static void sendEntry(PluginContext plugin, String key, int flags) {
    LoginSession2 ls = plugin.getSession();
    if (ls != null) {
      // The callback fills the request payload with two fields, the key and the flags; their names
      // are produced on each call through the linked call sites.
      ls.sendRequest(requestCode, object -> {
        object.put(decryptKey(maskD & mask, keyLowF), key);
        object.put(decryptName(seedInt, keyLongH ^ nameLong), flags);
      });
    }
  }

  /**
   * Remote request first, then the local cache; passing 0 removes the key from the cache.
   */
  public static void store(PluginContext plugin, String key, int flags) {
    sendEntry(plugin, key, flags);
    cacheEntry(key, flags);
  }

  /**
   * Builds a decrypt-mode cipher from a 64-bit key made by XOR, then fills the leading entries of
   * encryptedStrings; it runs once, from the static block.
   */
  private static void initEncodedStrings() {
    try {
      bootstrapKey = -6912535075075218812L;
      long key = bootstrapKey ^ 0x2bc4a1571d87c8f4L;
      Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      // The key is split big-endian: byte i is (key << 8i) >>> 56. For example, i = 7 shifts the
      // lowest byte to the top and back down, giving the last byte.
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) ((int) (key >>> 56));

      int i;
      for (i = 1; i < 8; ++i) {
        keyBytes[i] = (byte) ((int) (key << i * 8 >>> 56));
      }

      // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      i = 1;

      // i is reused as the step count; each case writes into indices 0 and 1, and a later step
      // would overwrite an earlier one.
      for (int step = 0; step < i; ++step) {
        switch (step) {
          case 0:
            encryptedStrings[0] = StringDecoder7.A("", (byte) 5, 65);
            encryptedStrings[1] = StringDecoder7.B("", (byte) 5, 66);
            break;
          case 1:
            encryptedStrings[0] = StringDecoder7.E("", (byte) 5, 69);
            encryptedStrings[1] = StringDecoder7.F("", (byte) 5, 70);
            break;
          case 2:
            encryptedStrings[0] = StringDecoder7.F("", (byte) 5, 70);
            break;
          case 4:
            encryptedStrings[0] = StringDecoder7.B("", (byte) 5, 66);
            break;
          default:
            break;
        }
      }
    } catch (RuntimeException e) {
      // Unchecked exceptions propagate unchanged; during class setup the JVM wraps them in
      // ExceptionInInitializerError.
      throw e;
    } catch (Throwable thrown) {
      // Checked throwables escape through rethrow without being wrapped.
      throw rethrow(thrown);
    }
  }

  public static void cacheEntry(String key, int flags) {
    // Zero means removal, so the cache never holds a zero flag and get cannot tell a stored zero
    // from an absent key.
    if (flags == 0) {
      entries.invalidate(key);
    } else {
      entries.put(key, flags);
    }
  }

  // Decrypts and caches the string at the given index; resolved by the name "a" from c().
  private static String a(int index, long seed)
          throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // Mixes the caller's seed with two constants to form the 64-bit DES key, split into bytes as
    // in initEncodedStrings.
    long key = seed ^ 0x5aL ^ 0x2bc4a1571d87c8f4L;
    // Decoded at most once per index under normal use; later calls return the stored string.
    if (decryptedStrings[index] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        // Failure to obtain the cipher or key factory becomes an unchecked RuntimeException.
        throw new RuntimeException(StringDecoder7.B("", (byte) 54, 66));
      }

      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) ((int) (key >>> 56));

      int i;
      for (i = 1; i < 8; ++i) {
        keyBytes[i] = (byte) ((int) (key << i * 8 >>> 56));
      }

      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      // Base64-decodes the stored text, decrypts it, and reads the bytes as UTF-8.
      decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
    }

    return decryptedStrings[index];
  }

  // Bootstrap method for the string call sites; resolved reflectively by name.
  private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      // The found handle is adapted to the requested call-site type with asType and wrapped in a
      // MutableCallSite; asType throws if the types cannot be converted.
      return new MutableCallSite(
              lookup.findStatic(
                          StringCache.class,
                          new String(new byte[]{97}, StandardCharsets.UTF_8),
                          MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 90, 69), StringCache.class.getClassLoader()))
                      .asType(type));
    } catch (Exception e) {
      // Any lookup or conversion failure is rethrown with the site name and type in the message
      // and the original as its cause.
      throw new RuntimeException(StringDecoder7.F("", (byte) 90, 70) + name + StringDecoder7.F("", (byte) 90, 70) + type.toString(), e);
    }
  }

  /**
   * T is inferred as an unchecked type at the call site, so a checked throwable escapes without a
   * throws clause. It never returns, and the return type lets callers write throw rethrow(...).
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
    throw (T) t;
  }

  /**
   * Cell 0 is linked once. The first caller builds a call site through bootstrapHandle and stores
   * it with keep; a link failure is stored too and rethrown on every later call by get().
   */
  private static String decryptKey(int ordinal, long hash) {
    StringCache.CallSiteLinkage linked = StringCache.CallSiteLinkage.cells.get(0);
    if (linked == null) {
      try {
        linked = StringCache.CallSiteLinkage.keep(
                0,
                StringCache.CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decryptType()),
                null);
      } catch (LinkageError error) {
        linked = StringCache.CallSiteLinkage.keep(0, null, error);
      }
    }

    try {
      // invokeExact needs the target type to be exactly (int, long) returning String, which site()
      // has already checked.
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(ordinal, hash);
    } catch (Throwable thrown) {
      // pass rethrows any failure from the target unchanged.
      throw StringCache.CallSiteLinkage.pass(thrown);
    }
  }

  /**
   * Cell 1 holds the bootstrap handle, found with bootstrapType. A reflective failure is turned
   * into the matching LinkageError and stored, so later callers see the same error.
   */
  private static MethodHandle bootstrapHandle() {
    StringCache.CallSiteLinkage linked = StringCache.CallSiteLinkage.cells.get(1);
    if (linked == null) {
      try {
        linked = StringCache.CallSiteLinkage.keep(
                1,
                MethodHandles.lookup()
                        .findStatic(
                                StringCache.class,
                                "",
                                bootstrapType()),
                null);
      } catch (ReflectiveOperationException error) {
        linked = StringCache.CallSiteLinkage.keep(1, null, StringCache.CallSiteLinkage.failure(error));
      } catch (LinkageError error) {
        linked = StringCache.CallSiteLinkage.keep(1, null, error);
      }
    }

    return (MethodHandle) linked.get();
  }

  private static MethodType bootstrapType() {
    Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, parameters);
  }

  private static MethodType decryptType() {
    Class<?>[] parameters = new Class[]{int.class, long.class};
    return MethodType.methodType(String.class, parameters);
  }

  /**
   * The same as decryptKey but with cell 2; both share the bootstrap handle in cell 1.
   */
  private static String decryptName(int ordinal, long hash) {
    StringCache.CallSiteLinkage linked = StringCache.CallSiteLinkage.cells.get(2);
    if (linked == null) {
      try {
        linked = StringCache.CallSiteLinkage.keep(
                2,
                StringCache.CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decryptType()),
                null);
      } catch (LinkageError error) {
        linked = StringCache.CallSiteLinkage.keep(2, null, error);
      }
    }

    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(ordinal, hash);
    } catch (Throwable thrown) {
      throw StringCache.CallSiteLinkage.pass(thrown);
    }
  }

  /**
   * Cell 0 holds decryptKey's call site, cell 1 the bootstrap handle, and cell 2 decryptName's
   * call site. Each cell holds either a value or a LinkageError, and the shown calls set only one
   * of the two.
   */
  private static final class CallSiteLinkage {
    static final AtomicReferenceArray<StringCache.CallSiteLinkage> cells;
    final Object value;
    final LinkageError error;

    static {
      cells = new AtomicReferenceArray<StringCache.CallSiteLinkage>(3);
    }

    CallSiteLinkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    /**
     * compareAndSet succeeds only while the cell is empty, so a cell is set at most once. If two
     * threads race, the loser's result is dropped and both return the stored one.
     */
    static StringCache.CallSiteLinkage keep(int cell, Object value, LinkageError error) {
      cells.compareAndSet(
              cell, null, new StringCache.CallSiteLinkage(value, error));
      return cells.get(cell);
    }

    /**
     * Rethrowing the stored error on each call makes a failed link fail the same way every time.
     */
    Object get() {
      if (this.error != null) {
        throw this.error;
      } else {
        return this.value;
      }
    }

    /**
     * Calls the bootstrap with lookup, name and type. The result must be a CallSite whose target
     * type equals arguments[2], otherwise WrongMethodTypeException or ClassCastException is
     * thrown. Those are wrapped in BootstrapMethodError, while Errors pass through unwrapped.
     */
    static Object site(MethodHandle bootstrap, Object... arguments) {
      try {
        Object result = bootstrap.invokeWithArguments(arguments);
        if (result instanceof CallSite) {
          CallSite site = (CallSite) result;
          if (site.getTarget().type().equals(arguments[2])) {
            return result;
          } else {
            throw new WrongMethodTypeException();
          }
        } else {
          throw new ClassCastException();
        }
      } catch (Error error) {
        throw error;
      } catch (Throwable throwable) {
        throw new BootstrapMethodError(throwable);
      }
    }

    /**
     * Needs at least two bootstrap parameters with Lookup first. The bootstrap's result goes
     * through an identity handle for the class in arguments[2], so a value of another type fails
     * the conversion and ends up as BootstrapMethodError.
     */
    static Object constant(MethodHandle bootstrap, Object... arguments) {
      try {
        if (bootstrap.type().parameterCount() >= 2
                && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
          return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
        } else {
          throw new BootstrapMethodError();
        }
      } catch (Error error) {
        throw error;
      } catch (Throwable throwable) {
        throw new BootstrapMethodError(throwable);
      }
    }

    /**
     * A cause that is already a LinkageError is returned as is. Otherwise IllegalAccessException
     * maps to IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException
     * to NoSuchFieldError, and anything else to IncompatibleClassChangeError. The message is kept,
     * and the cause is the original cause, or the exception itself when it has none.
     */
    static LinkageError failure(ReflectiveOperationException error) {
      if (error.getCause() instanceof LinkageError) {
        return (LinkageError) error.getCause();
      } else {
        Object linkError =
                new IncompatibleClassChangeError(
                        error.getMessage());
        if (error instanceof IllegalAccessException) {
          linkError =
                  new IllegalAccessError(
                          error.getMessage());
        }

        if (error instanceof NoSuchMethodException) {
          linkError =
                  new NoSuchMethodError(
                          error.getMessage());
        }

        if (error instanceof NoSuchFieldException) {
          linkError =
                  new NoSuchFieldError(
                          error.getMessage());
        }

        ((LinkageError) linkError)
                .initCause(error.getCause() == null ? error : error.getCause());
        return (LinkageError) linkError;
      }
    }

    /**
     * Uses the same unchecked-cast trick as rethrow, so callers can write throw pass(...) for any
     * throwable.
     */
    @SuppressWarnings("unchecked")
    static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
      throw (T) error;
    }
  }
}
