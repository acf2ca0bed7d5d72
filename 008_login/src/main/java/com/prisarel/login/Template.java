/*
 * Holds a template of prefix, suffix, time unit and capacity. Callers get a shallow copy of a
 * shared default and adjust it through chaining setters. The default's prefix and suffix are made
 * during class initialization: a table of Base64 strings is filled, then two lazily linked
 * method-handle call sites send (index, key) pairs to a static method that derives an 8-byte DES
 * key, decrypts the entry and caches the text. Link results, and link failures, are stored once
 * per slot in an atomic array so later calls reuse them. The static initializer's order matters,
 * because decryption reads the arrays and table it sets up first.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import lombok.AllArgsConstructor;

/**
 * Lombok generates a constructor taking the four instance fields in declaration order: prefix,
 * suffix, time unit, capacity. Static fields are not parameters.
 */
@AllArgsConstructor
public class Template implements Cloneable {

  String prefix;
  String suffix;
  TimeUnit timeUnit;
  int capacity;
  static Template defaults;
  private static long linkKeyA;
  private static long desKeySeed;
  /**
   * Both operands are 0, so linkIndex is 0, the table index passed for the default prefix.
   */
  private static int linkIndex = 0 >>> 130 | 0 << ~130 + 1;
  private static long linkKeyB;
  private static long linkKeyC;
  private static int linkFlag;
  private static long linkKeyD;
  private static int defaultCapacity;
  private static String[] cache;
  private static String[] encoded;
  /**
   * Shift counts use only their low five bits, so 254 becomes 30 and -254 becomes 2. MIN_VALUE >>>
   * 30 is 2 and MIN_VALUE << 2 overflows to 0, giving a cache of 2 slots.
   */
  private static int cacheSize = (Integer.MIN_VALUE >>> 254 | Integer.MIN_VALUE << -254) & ~0;
  /**
   * Reversing 2^30 moves bit 30 to bit 1, so the encoded table also has 2 entries and one index
   * addresses both arrays.
   */
  private static int encodedSize = Integer.reverse(1073741824);

  static {
    linkKeyA = Long.reverse(3028621149156311639L);
    linkKeyB = Long.reverse(-1441151880758558720L);
    // An int shift by 64 or -64 uses count 0, so both halves are 1 and linkFlag is 1, the index
    // passed for the default suffix.
    linkFlag = 1 >>> 64 | 1 << -64;
    linkKeyC = Long.reverse(3028621149156311639L);
    linkKeyD = Long.reverse(-1441151880758558720L);
    // Reversing a value with only bits 31 and 30 set yields bits 1 and 0, so the default capacity
    // is 3.
    defaultCapacity = Integer.reverse(-1073741824);
    // Both arrays must exist before initStrings and the link calls below, which index them.
    cache = new String[cacheSize];
    encoded = new String[encodedSize];
    initStrings();
    // Built last because each link call decrypts from the table filled just above. Each key
    // argument is the XOR of a pair set at the top of this block.
    defaults = new Template(linkSite0(linkIndex, linkKeyA ^ linkKeyB), linkSite1(linkFlag, linkKeyC ^ linkKeyD), TimeUnit.MILLISECONDS, defaultCapacity);
  }

  /**
   * Returns a shallow copy of the shared default, so setters on the result reassign its own fields
   * and leave defaults unchanged. The class implements Cloneable, so the checked exception is only
   * wrapped to spare callers from handling it.
   */
  public static Template copy() {
    try {
      return ((Template) defaults.clone());
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }

  // Fills the table of encoded strings that a(int, long) decrypts on demand.
  private static void initStrings() {
    try {
      desKeySeed = -1566886181716893612L;
      // a(int, long) applies the same mask when it derives its key.
      long keySeed = desKeySeed ^ 0x871c44571607f0d6L;
      javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      javax.crypto.SecretKeyFactory keyFactory = javax.crypto.SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      // Key bytes are the seed in big-endian order: byte i is shifted to the top, then down to the
      // low 8 bits. For i = 1 that takes bits 55 to 48.
      keyBytes[0] = (byte) (keySeed >>> 56);
      for (int i = 1; i < 8; ++i)
        keyBytes[i] = (byte) (keySeed << i * 8 >>> 56);
      // Any failure here is rethrown below and, inside the static initializer, stops class
      // initialization.
      cipher.init(javax.crypto.Cipher.DECRYPT_MODE, keyFactory.generateSecret(new javax.crypto.spec.DESKeySpec(keyBytes)), new javax.crypto.spec.IvParameterSpec(new byte[8]));
      // With limit 1 only case 0 runs, and it fills both table entries.
      int limit = 1;
      for (int j = 0; j < limit; j++) {
        switch (j) {
          case 0:
            encoded[0] = StringDecoder7.D("", (byte) 9, 68);
            encoded[1] = StringDecoder7.C("", (byte) 9, 67);
            break;
          case 1:
            encoded[0] = StringDecoder7.A("", (byte) 9, 65);
            encoded[1] = StringDecoder7.F("", (byte) 9, 70);
            break;
          case 2:
            encoded[0] = StringDecoder7.E("", (byte) 9, 69);
            break;
          case 4:
            encoded[0] = StringDecoder7.F("", (byte) 9, 70);
            break;
          default:
            break;
        }
      }
    } catch (java.lang.Throwable $ex) {
      // rethrow throws the original throwable, checked or not, without wrapping it.
      throw rethrow($ex);
    }
  }

  // Looked up by the name "a" in bootstrap; decrypts and caches the string at the given index.
  private static java.lang.String a(int index, long keySeed) throws java.security.InvalidAlgorithmParameterException, java.security.InvalidKeyException, java.security.spec.InvalidKeySpecException, javax.crypto.BadPaddingException, javax.crypto.IllegalBlockSizeException {
    // The caller's seed is mixed with two constants to form the DES key, so the seed passed
    // decides whether the entry decrypts correctly.
    long decryptKey = keySeed ^ 0x37L ^ 0x871c44571607f0d6L;
    // Decrypted text is cached per index, so a sequence of calls decrypts each entry once.
    if (cache[index] == null) {
      javax.crypto.Cipher cipher;
      javax.crypto.SecretKeyFactory keyFactory;
      try {
        cipher = javax.crypto.Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        keyFactory = javax.crypto.SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new java.lang.RuntimeException(StringDecoder7.A("", (byte) 2, 65));
      }
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (decryptKey >>> 56);
      for (int i = 1; i < 8; ++i)
        keyBytes[i] = (byte) (decryptKey << i * 8 >>> 56);
      cipher.init(javax.crypto.Cipher.DECRYPT_MODE, keyFactory.generateSecret(new javax.crypto.spec.DESKeySpec(keyBytes)), new javax.crypto.spec.IvParameterSpec(new byte[8]));
      // Entries are Base64-decoded before decryption, and the plaintext is read as UTF-8.
      cache[index] = new java.lang.String(cipher.doFinal(java.util.Base64.getDecoder().decode(encoded[index])), java.nio.charset.StandardCharsets.UTF_8);
    }
    return cache[index];
  }

  // Links a call site to the static method a of this class.
  private static java.lang.Object bootstrap(java.lang.invoke.MethodHandles.Lookup callerLookup, java.lang.String methodName, java.lang.invoke.MethodType methodType) {
    try {
      // asType adapts the found handle to the type the caller asked for and fails if the two are
      // incompatible.
      java.lang.invoke.MethodHandle targetMethod = callerLookup.findStatic(Template.class, new String(new byte[]{97}, StandardCharsets.UTF_8), java.lang.invoke.MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 88, 67), Template.class.getClassLoader())).asType(methodType);
      return new java.lang.invoke.MutableCallSite(targetMethod);
    } catch (Exception e) {
      // Any lookup or adaptation failure is rethrown unchecked, with the requested name and type
      // in the message.
      throw new java.lang.RuntimeException(StringDecoder7.C("", (byte) 88, 67) + methodName + StringDecoder7.D("", (byte) 88, 68) + methodType.toString(), e);
    }
  }

  /**
   * The cast to T is erased, so the throwable is thrown as is while the compiler treats it as
   * unchecked. The return type lets callers write throw rethrow(e).
   */
  private static <T extends java.lang.Throwable> java.lang.RuntimeException rethrow(java.lang.Throwable $ex) throws T {
    throw (T) $ex;
  }

  private static java.lang.String linkSite0(int index, long key) {
    // Slot 0 holds this site's link result. When it is empty the site is linked through the
    // bootstrap handle with type (int, long) String, and a link failure is stored so later calls
    // rethrow it instead of relinking.
    CallSiteLoader callSite = CallSiteLoader.cells.get(0);
    if (callSite == null) {
      try {
        callSite = CallSiteLoader.keep(0, CallSiteLoader.callSite(linkBootstrapHandle(), MethodHandles.lookup(), "", encryptMethodType()), null);
      } catch (LinkageError link) {
        callSite = CallSiteLoader.keep(0, null, link);
      }
    }
    try {
      // invokeExact needs the call's static type to be exactly (int, long) String, which the cast
      // and argument types supply.
      return (java.lang.String) ((CallSite) callSite.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLoader.pass(thrown);
    }
  }

  private static java.lang.String linkSite1(int index, long key) {
    // Works like linkSite0 but caches in slot 2, because slot 1 belongs to the bootstrap handle.
    CallSiteLoader callSite = CallSiteLoader.cells.get(2);
    if (callSite == null) {
      try {
        callSite = CallSiteLoader.keep(2, CallSiteLoader.callSite(linkBootstrapHandle(), MethodHandles.lookup(), "", encryptMethodType()), null);
      } catch (LinkageError link) {
        callSite = CallSiteLoader.keep(2, null, link);
      }
    }
    try {
      return (java.lang.String) ((CallSite) callSite.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLoader.pass(thrown);
    }
  }

  /**
   * Setters return this so calls chain, for example copy().setPrefix(p).setCapacity(10).
   */
  public Template setPrefix(String prefix) {
    this.prefix = prefix;
    return this;
  }

  public Template setSuffix(String suffix) {
    this.suffix = suffix;
    return this;
  }

  public Template setTimeUnit(TimeUnit timeUnit) {
    this.timeUnit = timeUnit;
    return this;
  }

  public Template setCapacity(int capacity) {
    this.capacity = capacity;
    return this;
  }

  private static java.lang.invoke.MethodHandle linkBootstrapHandle() {
    // Slot 1 caches the bootstrap handle. Reflective lookup failures are turned into the matching
    // LinkageError before being stored, and get rethrows them.
    CallSiteLoader callSite = CallSiteLoader.cells.get(1);
    if (callSite == null) {
      try {
        callSite = CallSiteLoader.keep(1, MethodHandles.lookup().findStatic(Template.class, "", bootstrapMethodType()), null);
      } catch (ReflectiveOperationException failure) {
        callSite = CallSiteLoader.keep(1, null, CallSiteLoader.failure(failure));
      } catch (LinkageError link) {
        callSite = CallSiteLoader.keep(1, null, link);
      }
    }
    return (java.lang.invoke.MethodHandle) callSite.get();
  }

  private static java.lang.invoke.MethodType bootstrapMethodType() {
    // The parameters follow the usual bootstrap shape (lookup, name, type) with an Object result,
    // as bootstrap declares.
    Class<?>[] pTypes = {java.lang.invoke.MethodHandles.Lookup.class, java.lang.String.class, java.lang.invoke.MethodType.class};
    return java.lang.invoke.MethodType.methodType(java.lang.Object.class, pTypes);
  }

  private static java.lang.invoke.MethodType encryptMethodType() {
    // Must equal the type that linkSite0 and linkSite1 invoke with, because
    // CallSiteLoader.callSite checks the site's target against it.
    Class<?>[] pTypes = {int.class, long.class};
    return java.lang.invoke.MethodType.methodType(java.lang.String.class, pTypes);
  }

  static private final class CallSiteLoader {
    /**
     * Three slots: 0 and 2 for the two call sites, 1 for the bootstrap handle.
     */
    static final AtomicReferenceArray<CallSiteLoader> cells = new AtomicReferenceArray<>(3);
    final Object value;
    final LinkageError error;

    CallSiteLoader(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static CallSiteLoader keep(int index, Object value, LinkageError error) {
      // compareAndSet from null makes the first stored result win. A thread that loses a race gets
      // the winner back, not its own value.
      cells.compareAndSet(index,
        null,
        new CallSiteLoader(value, error));
      return cells.get(index);
    }

    Object get() {
      // A stored failure is rethrown on every access rather than retried.
      if (error != null)
        throw error;
      return value;
    }

    static Object callSite(MethodHandle bootstrap, Object... args) {
      try {
        Object value = bootstrap.invokeWithArguments(args);
        // The bootstrap must return a CallSite whose target type equals the requested type in
        // args[2]. Either failed check ends up as a BootstrapMethodError below.
        if (!(value instanceof CallSite))
          throw new ClassCastException();
        if (!((CallSite) value).getTarget().type().equals(args[2]))
          throw new WrongMethodTypeException();
        return value;
      } catch (Error link) {
        throw link;
      } catch (Throwable unknown) {
        throw new BootstrapMethodError(unknown);
      }
    }

    static Object constant(MethodHandle bootstrap, Object... args) {
      try {
        // Requires at least two parameters with a Lookup first. Passing the result through
        // identity for the class in args[2] checks its type.
        if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
          throw new BootstrapMethodError();
        Object value = bootstrap.invokeWithArguments(args);
        return MethodHandles.identity((Class<?>) args[2]).invoke(value);
      } catch (Error link) {
        throw link;
      } catch (Throwable unknown) {
        throw new BootstrapMethodError(unknown);
      }
    }

    static LinkageError failure(ReflectiveOperationException failure) {
      // A LinkageError cause is returned as is. Otherwise the exception kind picks the error:
      // IllegalAccessError, NoSuchMethodError or NoSuchFieldError, and
      // IncompatibleClassChangeError for anything else.
      if (failure.getCause() instanceof LinkageError)
        return (LinkageError) failure.getCause();
      LinkageError link = new IncompatibleClassChangeError(failure.getMessage());
      if (failure instanceof IllegalAccessException)
        link = new IllegalAccessError(failure.getMessage());
      if (failure instanceof NoSuchMethodException)
        link = new NoSuchMethodError(failure.getMessage());
      if (failure instanceof NoSuchFieldException)
        link = new NoSuchFieldError(failure.getMessage());
      // The cause is the underlying cause when there is one, else the exception itself.
      link.initCause(failure.getCause() == null ? failure : failure.getCause());
      return link;
    }

    /**
     * Uses the same unchecked rethrow as rethrow, so errors from linked targets reach callers
     * unwrapped.
     */
    @SuppressWarnings("unchecked")
    static <T extends Throwable> RuntimeException pass(Throwable unknown) throws T {
      throw (T) unknown;
    }

  }
}
