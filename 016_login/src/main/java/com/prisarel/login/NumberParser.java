/*
 * Parses text into boxed numbers with a caller-chosen fallback, computes a scaled ratio, and keeps
 * a table of encrypted strings that are decrypted on demand. The static initializer derives its
 * constants with bit operations, fills the encrypted table, and decrypts one entry into
 * startupText. This happens before any static method of the class can run. Decryption goes through
 * a call site that is linked lazily: a bootstrap handle is found, invoked to build a
 * MutableCallSite aimed at the static method a, and that site or its linking error is stored once
 * in the shared Linkage cells. containsChar uses the same path to decrypt the string it searches.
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

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class NumberParser {

  private static int secondIndex;
  /**
   * Cache of decrypted text indexed like encodedStrings; a null slot means that index has not been
   * decrypted yet.
   */
  private static String[] decodedStrings;
  /**
   * Compared against String.indexOf in containsChar to decide whether the character was found.
   */
  private static int missingIndex;
  private static long secondKeyBase;
  private static int falseBits;
  private static int trueBits;
  private static long charsKey;
  private static long seed;
  /**
   * Multiplier applied in ratio before dividing by the length.
   */
  private static double percentFactor;
  private static long secondKeyMask;
  private static int charsIndex = Integer.reverse(0);
  private static int encodedCount;
  private static final String startupText;
  private static int cacheSize;
  /**
   * Base64 ciphertexts filled by loadEncodedStrings; a reads the slot with the same index it
   * caches.
   */
  private static String[] encodedStrings;

  static {
    // The order matters: both arrays must be allocated before loadEncodedStrings writes into them
    // and before decryptAtInit reads them.
    charsKey = Long.reverse(4873602661690113067L);
    missingIndex = (-1 >>> 2 | -1 << ~2 + 1) & ~0;
    trueBits = Integer.reverse(Integer.MIN_VALUE);
    falseBits = 0 >>> 179 | 0 << ~179 + 1;
    percentFactor = Double.longBitsToDouble(Long.reverse(39426L));
    cacheSize = 262144 >>> 49 | 262144 << ~49 + 1;
    encodedCount = (268435456 >>> 219 | 268435456 << -219) & ~0;
    secondIndex = Integer.reverse(Integer.MIN_VALUE);
    secondKeyBase = Long.reverse(-2332156742102680533L);
    secondKeyMask = Long.reverse(-7205759403792793600L);
    decodedStrings = new String[cacheSize];
    encodedStrings = new String[encodedCount];
    loadEncodedStrings();
    // The key passed here is the XOR of the two reversed constants, which a then mixes further
    // before building the cipher key.
    startupText = decryptAtInit(secondIndex, secondKeyBase ^ secondKeyMask);
  }

  public static boolean containsChar(char c) {
    // Decrypts the string at charsIndex on each call (a serves repeats from its cache) and answers
    // with the low bit of trueBits or falseBits, depending on whether indexOf passes missingIndex.
    return decryptForChars(charsIndex, charsKey).indexOf(c) > missingIndex ? (trueBits & 1) != 0
        : (falseBits & 1) != 0;
  }

  @Nullable
  public static Integer parseInt(String text) {
    return parseInt(text, null);
  }

  /**
   * A null input or any text that Integer.valueOf rejects, including values outside the int range,
   * yields def instead of an exception.
   */
  public static Integer parseInt(String text, Integer def) {
    if (text == null) {
      return def;
    }
    try {
      return Integer.valueOf(text);
    } catch (NumberFormatException e) {
      return def;
    }
  }

  @Nullable
  public static Short parseShort(String text) {
    return parseShort(text, null);
  }

  /**
   * Values outside the short range, such as "40000", make Short.valueOf throw, so def is returned.
   */
  public static Short parseShort(String text, Short def) {
    if (text == null) {
      return def;
    }
    try {
      return Short.valueOf(text);
    } catch (NumberFormatException e) {
      return def;
    }
  }

  @Nullable
  public static Double parseDouble(String text) {
    return parseDouble(text, null);
  }

  public static Double parseDouble(String text, Double def) {
    if (text == null) {
      return def;
    }
    try {
      // Double.valueOf accepts surrounding whitespace and forms such as "NaN" or "Infinity", so
      // these return a value instead of def.
      return Double.valueOf(text);
    } catch (NumberFormatException e) {
      return def;
    }
  }

  /**
   * Same contract as the int and short versions: a null input or an unparsable or overflowing
   * input returns def.
   */
  public static Long parseLong(String s, Long def) {
    if (s == null) {
      return def;
    }
    try {
      return Long.valueOf(s);
    } catch (NumberFormatException ex) {
      return def;
    }
  }

  @Nullable
  public static Long parseLong(String s) {
    return parseLong(s, null);
  }

  /**
   * The product is already a double, so a zero length gives Infinity or NaN rather than throwing
   * an ArithmeticException.
   */
  public static double ratio(long size, long length) {
    return size * percentFactor / length;
  }

  // Decrypts and caches the string at the given index; found by the name "a" from the bootstrap method.
  private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
      InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // The caller's key is XORed with two fixed constants, so the same index and key always yield
    // the same cipher key.
    long derived = key ^ 0x39L ^ 0xcc29eb2e7f8be0aaL;
    // Only the first request for an index decrypts; later calls return the cached string even if
    // they pass a different key.
    if (decodedStrings[index] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[]{},
            StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
            StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.C("",
            (byte) 38, 67));
      }
      // The 64-bit value is split big-endian; for example 0x0102030405060708 gives bytes 01
      // through 08, because shifting left by i*8 and then right by 56 isolates the i-th byte from
      // the top.
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (derived >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (derived << i * 8 >>> 56);
      }
      // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
          StandardCharsets.UTF_8);
    }
    return decodedStrings[index];
  }

  // Bootstrap method that links the call sites to the decrypt method.
  private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      // The handle found is adapted with asType to the type the caller asked for, so the site's
      // target type matches what Linkage.site checks.
      return new MutableCallSite(lookup.findStatic(NumberParser.class,
          new String(new byte[]{97}, StandardCharsets.UTF_8),
          MethodType.fromMethodDescriptorString(StringDecoder7.D("",
              (byte) 2, 68), NumberParser.class.getClassLoader()))
          .asType(type));
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.E("",
          (byte) 2, 69) + name + StringDecoder7.E("", (byte) 2, 69)
          + type.toString(), e);
    }
  }

  /**
   * Sets seed and prepares a cipher, then fills encodedStrings. Because rounds is 1, only case 0
   * of the switch runs.
   */
  private static void loadEncodedStrings() {
    try {
      seed = -3152530437054577157L;
      long key = seed ^ 0xcc29eb2e7f8be0aaL;
      Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (key >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (key << i * 8 >>> 56);
      }
      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      int rounds = 1;
      for (int round = 0; round < rounds; round++) {
        switch (round) {
          case 0:
            encodedStrings[0] = StringDecoder7.F("",
                (byte) 84, 70);
            encodedStrings[1] = StringDecoder7.B("",
                (byte) 84, 66);
            break;
          case 1:
            encodedStrings[0] = StringDecoder7.F("",
                (byte) 84, 70);
            encodedStrings[1] = StringDecoder7.D("",
                (byte) 84, 68);
            break;
          case 2:
            encodedStrings[0] = StringDecoder7.F("",
                (byte) 84, 70);
            break;
          case 4:
            encodedStrings[0] = StringDecoder7.E("",
                (byte) 84, 69);
            break;
          default:
            break;
        }
      }
    } catch (Throwable thrown) {
      // Rethrows any failure, checked ones included, without wrapping, so it surfaces from the
      // static initializer as it was thrown.
      throw sneakyThrow(thrown);
    }
  }

  /**
   * The unchecked cast to T lets a checked exception escape a method that does not declare it; the
   * return type only lets callers write throw.
   */
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  private static String decryptAtInit(int index, long key) {
    // Cell 0 holds the call site for this method only. After it is linked once, later calls skip
    // linking, and a stored LinkageError is rethrown by get on every call.
    Linkage linked = Linkage.cells.get(0);
    if (linked == null) {
      try {
        linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(0, null, error);
      }
    }
    try {
      // invokeExact requires the (int, long) argument types and the String cast to match
      // decryptType exactly.
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Cell 1 caches the handle for the bootstrap method, which both decrypt paths share. Reflective
   * failures are turned into a LinkageError by Linkage.failure, so they can be stored like any
   * other linking error.
   */
  private static MethodHandle bootstrapHandle() {
    Linkage linked = Linkage.cells.get(1);
    if (linked == null) {
      try {
        linked = Linkage.keep(1,
            MethodHandles.lookup()
                .findStatic(NumberParser.class, "", bootstrapType()), null);
      } catch (ReflectiveOperationException error) {
        linked = Linkage.keep(1, null, Linkage.failure(error));
      } catch (LinkageError error) {
        linked = Linkage.keep(1, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  private static MethodType bootstrapType() {
    Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, parameters);
  }

  private static MethodType decryptType() {
    Class<?>[] parameters = {int.class, long.class};
    return MethodType.methodType(String.class, parameters);
  }

  /**
   * Same linking steps as decryptAtInit but stored in cell 2, so each caller keeps its own call
   * site.
   */
  private static String decryptForChars(int index, long key) {
    Linkage linked = Linkage.cells.get(2);
    if (linked == null) {
      try {
        linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

  // Holds the lazily linked call sites and handles, or the error raised while linking them.
  private static final class Linkage {
    /**
     * Three slots: 0 and 2 for the two call sites, 1 for the bootstrap handle.
     */
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
    final Object value;
    final LinkageError error;

    Linkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    /**
     * compareAndSet keeps whichever Linkage was stored first, and the stored one is returned, so
     * threads racing to link all end up using the same value or error.
     */
    static Linkage keep(int cell, Object value, LinkageError error) {
      cells.compareAndSet(cell, null, new Linkage(value, error));
      return cells.get(cell);
    }

    /**
     * Exactly one of value and error is meaningful; a stored error is rethrown instead of
     * returning null.
     */
    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    /**
     * arguments are the lookup, the name and the expected MethodType. The result must be a
     * CallSite whose target type equals that MethodType, or linking fails.
     */
    static Object site(MethodHandle bootstrap, Object... arguments) {
      try {
        Object made = bootstrap.invokeWithArguments(arguments);
        if (!(made instanceof CallSite)) {
          throw new ClassCastException();
        }
        // Errors pass through unchanged, and any other throwable is wrapped in
        // BootstrapMethodError.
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
     * Requires a bootstrap taking at least two parameters with a Lookup first. The result is then
     * passed through an identity handle for the class in arguments[2], which casts it to that
     * type.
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
     * Maps IllegalAccessException, NoSuchMethodException and NoSuchFieldException to the matching
     * LinkageError subclass, and falls back to IncompatibleClassChangeError. A cause that is
     * already a LinkageError is returned as is.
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
      // Keeps the underlying cause when there is one, otherwise the reflective exception itself,
      // so the original stack trace is not lost.
      error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
      return error;
    }

    /**
     * Rethrows without wrapping, like sneakyThrow, so an exception thrown by the call site's
     * target reaches the caller unchanged.
     */
    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }
}
