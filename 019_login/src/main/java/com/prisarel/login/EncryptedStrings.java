/*
 * Keeps a two-entry table of Base64 ciphertexts and decrypts each entry on first use with a DES
 * key built from a long, caching the plaintext. The public entry point is attributeKey, which
 * creates a Netty AttributeKey and falls back to a reflective String constructor. Its error
 * message is built through linkedDecrypt and linkedDecryptCached. Each of these resolves a
 * bootstrap handle, builds a CallSite once, keeps it in a CallSiteLinkage cell and invokes its
 * target with an (index, key) pair. The static initializer must size both arrays and fill the
 * ciphertexts before any of these run.
 */
package com.prisarel.login;

import io.netty.util.AttributeKey;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Constructor;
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

@SuppressWarnings("all")
public class EncryptedStrings {
  /**
   * Set inside initStrings and XORed there with the same constant that decrypt applies to its key.
   */
  private static long keyBits;
  private static String[] encryptedStrings;
  private static String[] decryptedStrings;
  /**
   * Integer.reverse(0) is 0, so this is the slot that receives String.class in the reflective
   * fallback.
   */
  private static int zeroIndex = Integer.reverse(0);

  private static int flagA;

  private static int flagB;

  /**
   * Java masks int shift distances to five bits, so 32 and -32 both shift by 0 and the value is
   * 1|1 = 1, the length of the constructor parameter array.
   */
  private static int oneInt = (1 >>> 32 | 1 << ~32 + 1);

  private static int zeroOffset;

  private static int zeroInt;

  private static long reversedLong;

  private static long reversedKey;
  private static int encryptedCount;
  private static int cacheSize;
  private static int argCount;
  static { argCount = (8388608 >>> 151 | 8388608 << ~151 + 1) & ~0;
    zeroOffset = 0 >>> 243 | 0 << -243;
    zeroInt = Integer.reverse(0);
    // Same expression as reversedLong, so both decryption calls in attributeKey receive the same
    // key.
    reversedKey = Long.reverse(7519538820635739181L);
    // Reversing MIN_VALUE gives 1 and reversing -1 gives -1, so flagA & flagB is 1, the second
    // table index.
    flagA = Integer.reverse(Integer.MIN_VALUE);
    flagB = Integer.reverse(-1);
    reversedLong = Long.reverse(7519538820635739181L);
    // 2^25 >>> 24 is 2 and 2^25 << 8 overflows to 0, so the plaintext cache holds 2 entries.
    cacheSize = 33554432 >>> 120 | 33554432 << -120;
    // 1 >>> 31 is 0 and 1 << 1 is 2, giving two ciphertext slots, matching the two indexes 0 and 1
    // used later.
    encryptedCount = (1 >>> 223 | 1 << -223) & ~0;
    decryptedStrings = new String[cacheSize];
    encryptedStrings = new String[encryptedCount];
    // Has to run after both arrays are allocated, because it stores straight into
    // encryptedStrings.
    initStrings();
  }
  // Derives an 8-byte DES key from the given long and decrypts the entry once, caching the result.
  private static String decrypt(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // Mixes the caller's key with fixed constants before the eight key bytes are taken from it.
    key = key ^ 6L ^ 0x9b848ca00f1887c8L;
    // Only the first call per index pays for cipher setup; later calls return the cached
    // plaintext.
    if (decryptedStrings[index] == null) {
      Cipher cipher;
      SecretKeyFactory factory;
      try {
        cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
        factory = SecretKeyFactory.getInstance(
            new String(new byte[] {}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(
            StringDecoder7.C("", (byte)114, 67));
      }
      // Splits the long big-endian: shifting left by i*8 drops the higher bytes and >>> 56 keeps
      // byte i, so i = 1 yields bits 55..48.
      byte[] keyVal = new byte[8];
      keyVal[0] = (byte)(int)(key >>> 56);
      for (int i = 1; i < 8; i++)
        keyVal[i] = (byte)(int)(key << i * 8 >>> 56);
      // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
      cipher.init(2, factory.generateSecret(new DESKeySpec(keyVal)), new IvParameterSpec(new byte[8]));
      // The stored entry is Base64 text, decoded to bytes before decryption, and the plaintext is
      // read as UTF-8.
      decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
    }
    return decryptedStrings[index];
  }

  private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      MethodHandle target = lookup.findStatic(EncryptedStrings.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte)49, 67), EncryptedStrings.class.getClassLoader()));
      // asType adapts the found handle to the type the caller asked for, so the CallSite's target
      // type equals that requested type.
      return new MutableCallSite(target.asType(type));
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.F("", (byte)49, 70) + name + StringDecoder7.A("", (byte)49, 65) + type
          .toString(), e);
    }
  }

  private static void initStrings() {
    try {
      keyBits = -5466521769212683760L;
      long key = keyBits ^ 0x9b848ca00f1887c8L;
      Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      byte[] keyVal = new byte[8];
      keyVal[0] = (byte)(int)(key >>> 56);
      for (int i = 1; i < 8; i++)
        keyVal[i] = (byte)(int)(key << i * 8 >>> 56);
      cipher.init(2, factory.generateSecret(new DESKeySpec(keyVal)), new IvParameterSpec(new byte[8]));
      // total is 1, so only case 0 runs and fills both ciphertext slots.
      for (int index = 0, total = 1; index < total; index++) {
        switch (index) {
          case 0:
            encryptedStrings[0] = StringDecoder7.B("", (byte)101, 66);
            encryptedStrings[1] = StringDecoder7.E("", (byte)101, 69);
            break;
          case 1:
            encryptedStrings[0] = StringDecoder7.A("", (byte)101, 65);
            encryptedStrings[1] = StringDecoder7.A("", (byte)101, 65);
            break;
          case 2:
            encryptedStrings[0] = StringDecoder7.D("", (byte)101, 68);
            break;
          case 4:
            encryptedStrings[0] = StringDecoder7.B("", (byte)101, 66);
            break;
          default:
            break;
        }
      }
    } catch (Throwable thrown) {
      // Lets any failure, checked or not, escape the static initializer unchanged.
      throw rethrow(thrown);
    }
  }

  // Falls back to the public String constructor when AttributeKey.valueOf is unavailable.
  @SuppressWarnings("all")
  public static <T> AttributeKey<T> attributeKey(String name) {
    try {
      return AttributeKey.valueOf(name);
    } catch (NoSuchMethodError error) {
      try {
        Class[] parameterTypes = new Class[oneInt];
        parameterTypes[zeroIndex] = String.class;
        Constructor<AttributeKey> attributeKeyInit = AttributeKey.class.getConstructor(parameterTypes);
        Object[] arguments = new Object[argCount];
        arguments[zeroOffset] = name;
        return (AttributeKey<T>)attributeKeyInit.newInstance(arguments);
      } catch (ReflectiveOperationException exception) {
        // Index 0 and index 1 are decrypted separately and wrapped around the key name in the
        // message.
        throw new RuntimeException(linkedDecrypt(zeroInt, reversedKey) + name + linkedDecryptCached(flagA & flagB, reversedLong), exception);
      }
    }
  }

  private static final class CallSiteLinkage {
    /**
     * Cell 0 holds linkedDecrypt's call site, cell 1 the bootstrap handle, cell 2
     * linkedDecryptCached's call site.
     */
    static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(3);

    final Object value;

    final LinkageError error;

    CallSiteLinkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    /**
     * compareAndSet keeps whichever result was stored first, so racing threads all get the same
     * cell back, and a cached error is never retried.
     */
    static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
      cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
      return cells.get(cell);
    }

    Object get() {
      if (this.error != null)
        throw this.error;
      return this.value;
    }

    /**
     * Errors from the bootstrap pass through; any other throwable becomes a BootstrapMethodError,
     * as do a non-CallSite result and a target type that differs from args[2].
     */
    static Object site(MethodHandle bootstrap, Object... args) {
      try {
        Object wrapped = bootstrap.invokeWithArguments(args);
        if (!(wrapped instanceof CallSite))
          throw new ClassCastException();
        if (!((CallSite)wrapped).getTarget().type().equals(args[2]))
          throw new WrongMethodTypeException();
        return wrapped;
      } catch (Error error) {
        throw error;
      } catch (Throwable throwable) {
        throw new BootstrapMethodError(throwable);
      }
    }

    /**
     * Requires at least two parameters with a Lookup first, then casts the bootstrap result to the
     * class in args[2] through an identity handle.
     */
    static Object constant(MethodHandle bootstrap, Object... args) {
      try {
        if (bootstrap.type().parameterCount() < 2 || bootstrap
            .type()
            .parameterType(0) != MethodHandles.Lookup.class)
          throw new BootstrapMethodError();
        return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
      } catch (Error error) {
        throw error;
      } catch (Throwable throwable) {
        throw new BootstrapMethodError(throwable);
      }
    }

    /**
     * A LinkageError cause is returned as is; otherwise the reflective exception maps to its
     * matching error, defaulting to IncompatibleClassChangeError.
     */
    static LinkageError failure(ReflectiveOperationException exception) {
      if (exception.getCause() instanceof LinkageError)
        return (LinkageError)exception.getCause();
      LinkageError failure = new IncompatibleClassChangeError(exception.getMessage());
      if (exception instanceof IllegalAccessException)
        failure = new IllegalAccessError(exception.getMessage());
      if (exception instanceof NoSuchMethodException)
        failure = new NoSuchMethodError(exception.getMessage());
      if (exception instanceof NoSuchFieldException)
        failure = new NoSuchFieldError(exception.getMessage());
      failure.initCause((exception.getCause() == null) ? exception : exception.getCause());
      return failure;
    }

    /**
     * T is inferred as RuntimeException at each call, so checked throwables escape without being
     * declared; the return type lets callers write throw pass(x).
     */
    static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
      throw (T)throwable;
    }
  }

  /**
   * Never returns; same unchecked rethrow as CallSiteLinkage.pass, for use outside the nested
   * class.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
    throw (T)throwable;
  }

  private static String linkedDecrypt(int index, long key) {
    CallSiteLinkage cached = CallSiteLinkage.cells.get(0);
    if (cached == null)
      try {
        // Arguments are lookup, name and type, so args[2] in site is the (int, long) to String
        // type checked against the target.
        cached = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError error) {
        cached = CallSiteLinkage.keep(0, null, error);
      }
    try {
      // invokeExact needs exactly (int, long) to String, which the String cast and the int and
      // long parameters supply.
      return (String)((CallSite)cached.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  private static MethodHandle bootstrapHandle() {
    CallSiteLinkage cached = CallSiteLinkage.cells.get(1);
    if (cached == null)
      try {
        // Failures are stored as errors in cell 1, so every later call rethrows the same error.
        cached = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(EncryptedStrings.class, "", bootstrapType()), null);
      } catch (ReflectiveOperationException error) {
        cached = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
      } catch (LinkageError error) {
        cached = CallSiteLinkage.keep(1, null, error);
      }
    return (MethodHandle)cached.get();
  }

  private static MethodType bootstrapType() {
    Class<?>[] args = { MethodHandles.Lookup.class, String.class, MethodType.class };
    return MethodType.methodType(Object.class, args);
  }

  private static MethodType decryptType() {
    Class<?>[] args = { int.class, long.class };
    return MethodType.methodType(String.class, args);
  }

  /**
   * Same path as linkedDecrypt but uses its own cell 2, so each caller links its own call site.
   */
  private static String linkedDecryptCached(int index, long key) {
    CallSiteLinkage cached = CallSiteLinkage.cells.get(2);
    if (cached == null)
      try {
        cached = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError error) {
        cached = CallSiteLinkage.keep(2, null, error);
      }
    try {
      return (String)((CallSite)cached.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }
}
