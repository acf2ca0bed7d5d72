/*
 * Holds an immutable login name and optional message, with Lombok-generated getters and
 * constructor, and renders them through toString with three fixed text pieces stored as encrypted
 * Base64 strings. The static initializer computes slot indexes and keys, allocates the string
 * arrays and fills the ciphertext slots before any instance can print. On first use, each toString
 * piece is fetched through a lazily linked MutableCallSite whose target takes an index and key and
 * returns a String. Decrypted text is cached per index, and linkage results or failures are cached
 * per cell in Linkage.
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class LoginMessage {

  /**
   * Lazily filled plaintext cache, one slot per index; sized by cacheSize, which is 3.
   */
  private static String[] decrypted;
  /**
   * Base64 ciphertext per index, sized by encryptedCount (3) and filled by loadEncryptedStrings.
   */
  private static String[] encrypted;
  private static long seed;
  private static int secondSite;
  private static int encryptedCount;
  private static int thirdSite;
  private static int cacheSize;
  private static int siteMask;
  private static long firstSiteKey;
  private static long secondSiteKey;
  private static long thirdSiteKey;
  private static int firstSite;
  private static long thirdSiteKeyMask;

  static {
    // Integer.reverse(0) is 0, and siteMask is -1 rotated, which is still all ones, so firstSite &
    // siteMask in toString stays 0.
    firstSite = Integer.reverse(0b00000000000000000000000000000000);
    siteMask = -1 >>> 218 | -1 << -218;
    // Reversing the top bit gives 1, and reversing the two top bits for encryptedCount gives 3.
    secondSite = Integer.reverse(0b10000000000000000000000000000000);
    // The rotation distance 66 is taken mod 32 as 2, so 8 rotated right by 2 gives thirdSite = 2.
    thirdSite = (8 >>> 66 | 8 << -66) & ~0;
    encryptedCount = Integer.reverse(0b11000000000000000000000000000000);
    // ~36 + 1 is -36, so this is 48 rotated right by 4: 48 >>> 4 is 3, and 48 << 28 shifts both
    // set bits out, so cacheSize is 3.
    cacheSize = 48 >>> 36 | 48 << ~36 + 1;
    firstSiteKey = Long.reverse(402925085890471210L);
    secondSiteKey = Long.reverse(402925085890471210L);
    thirdSiteKey = Long.reverse(-8964562139040160470L);
    thirdSiteKeyMask = Long.reverse(-8791026472627208192L);
    // Both arrays must exist before initEncryptedStrings writes to encrypted and before any
    // toString reads decrypted.
    decrypted = new String[cacheSize];
    encrypted = new String[encryptedCount];
    initEncryptedStrings();
  }

  private final String name;
  @Nullable
  private final String message;

  @Override
  public String toString() {
    // Indexes 0, 1 and 2 pick the pieces before the name, between name and message, and after the
    // message; a null message is appended as the text "null". The third key is formed by XOR with
    // a mask.
    return linkString0(firstSite & siteMask, firstSiteKey) + getName() + linkString1(secondSite, secondSiteKey) + getMessage() + linkString2(thirdSite, thirdSiteKey ^ thirdSiteKeyMask);
  }

  // Looked up by name from bootstrap; decrypts and caches the string at the given index.
  private static String a(int idx, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
      InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // The caller's key is mixed with two constants, so the same index decrypts only with the
    // matching key.
    long finalKey = key ^ 0x61L ^ 0x7ad5e26286a8ec1cL;
    // This check is unsynchronized, so two threads may both decrypt one slot; the later write
    // replaces the earlier one.
    if (decrypted[idx] == null) {
      Cipher cipher;
      SecretKeyFactory secretKeyFactory;
      try {
        cipher =
            Cipher.getInstance(new String(
                new byte[] {},
                StandardCharsets.UTF_8));
        secretKeyFactory = SecretKeyFactory.getInstance(new String(
        new byte[]{}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        // Failure to obtain the cipher or key factory is turned into an unchecked
        // RuntimeException.
        throw new RuntimeException(StringDecoder7.F("",(byte)5,70));
      }
      // Splits finalKey big-endian: byte i is (finalKey << 8i) >>> 56, so bytes[0] holds bits
      // 63..56 and bytes[7] holds bits 7..0.
      byte[] bytes = new byte[8];
      bytes[0] = (byte) (finalKey >>> 56);
      for (int i = 1; i < 8; i++) {
        bytes[i] = (byte) (finalKey << (i * 8) >>> 56);
      }
      DESKeySpec desKeySpec = new DESKeySpec(bytes);
      SecretKey secretKey =
          secretKeyFactory.generateSecret(desKeySpec);
      // A fixed all-zero IV is used, so ciphertexts must have been produced with that same IV.
      cipher.init(
          Cipher.DECRYPT_MODE,
          secretKey,
          new IvParameterSpec(new byte[] {0, 0, 0, 0, 0, 0, 0, 0}));
      // Base64 decoding runs before decryption, and a padding or block-size failure propagates as
      // one of the declared checked exceptions.
      decrypted[idx] =
          new String(
              cipher.doFinal(Base64.getDecoder().decode(encrypted[idx])), StandardCharsets.UTF_8);
    }
    return decrypted[idx];
  }

  private static void initEncryptedStrings() {
    seed = 6099591233240230337L;
    loadEncryptedStrings();
  }

  /**
   * Resolves a static method of this class by name and descriptor, adapts it with asType to the
   * requested call type, and wraps it in a MutableCallSite.
   */
  private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType kind) {
    try {
      return new MutableCallSite(
          lookup.findStatic(
              LoginMessage.class,
              new String(new byte[] {97},StandardCharsets.UTF_8),
              MethodType.fromMethodDescriptorString(
                  StringDecoder7.C("",(byte)69,67), LoginMessage.class.getClassLoader()))
              .asType(kind));
    } catch (Exception e) {
      // The failure message includes the requested name and call type to identify which link
      // failed.
      throw new RuntimeException(StringDecoder7.B("", (byte) 69, 66) + name + StringDecoder7.A("",(byte)69,65) + kind.toString(), e);
    }
  }

  /**
   * Throws any Throwable without declaring it; the RuntimeException return type lets callers write
   * throw rethrow(e).
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
    throw (T) e;
  }

  /**
   * Links once into cell 0 and then reuses it; a LinkageError is also cached, so every later call
   * rethrows it.
   */
  private static String linkString0(int invocationNumber, long nameAndType) {
    Linkage linked = Linkage.cells.get(0);
    if (linked == null) {
      try {
        linked = Linkage.keep(0, Linkage.site(Linkage.bootstrapHandle(), MethodHandles.lookup(), "", Linkage.stringCallType()), null);
      } catch (LinkageError e) {
        linked = Linkage.keep(0, null, e);
      }
    }
    try {
      // invokeExact requires the exact (int, long)String type, which Linkage.site checked against
      // stringCallType when linking.
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(invocationNumber, nameAndType);
    } catch (Throwable t) {
      throw Linkage.pass(t);
    }
  }

  /**
   * Same pattern as linkString0, backed by cell 2.
   */
  private static String linkString1(int invocationNumber, long nameAndType) {
    Linkage linked = Linkage.cells.get(2);
    if (linked == null) {
      try {
        linked = Linkage.keep(2, Linkage.site(Linkage.bootstrapHandle(), MethodHandles.lookup(), "", Linkage.stringCallType()), null);
      } catch (LinkageError e) {
        linked = Linkage.keep(2, null, e);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(invocationNumber, nameAndType);
    } catch (Throwable t) {
      throw Linkage.pass(t);
    }
  }

  /**
   * Same pattern as linkString0, backed by cell 3.
   */
  private static String linkString2(int invocationNumber, long nameAndType) {
    Linkage linked = Linkage.cells.get(3);
    if (linked == null) {
      try {
        linked = Linkage.keep(3, Linkage.site(Linkage.bootstrapHandle(), MethodHandles.lookup(), "", Linkage.stringCallType()), null);
      } catch (LinkageError e) {
        linked = Linkage.keep(3, null, e);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(invocationNumber, nameAndType);
    } catch (Throwable t) {
      throw Linkage.pass(t);
    }
  }

  private static void loadEncryptedStrings() {
    try {
      // Key bytes are derived the same way as in a, with seed as input.
      long key = seed ^ 0x7ad5e26286a8ec1cL;
      Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (key >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (key << (i * 8) >>> 56);
      }
      cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
          new IvParameterSpec(new byte[]{0, 0, 0, 0, 0, 0, 0, 0}));
      // count is 1, so the loop runs once with i = 0, filling slots 0 to 2.
      for (int i = 0, count = 1; i < count; i++) {
        switch (i) {
          case 0:
            encrypted[0] = StringDecoder7.D("",(byte)96,68);
encrypted[1] = StringDecoder7.C("",(byte)96,67);
encrypted[2] = StringDecoder7.D("",(byte)96,68);
            break;
          case 1:
            encrypted[0] = StringDecoder7.E("",(byte)96,69);
encrypted[1] = StringDecoder7.C("",(byte)96,67);
encrypted[2] = StringDecoder7.E("",(byte)96,69);
            break;
          case 2:
            encrypted[0] = StringDecoder7.C("",(byte)96,67);
             break;
          case 4:
            encrypted[0] = StringDecoder7.C("",(byte)96,67);
             break;
          default:
            break;
        }
      }
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  /**
   * Per-cell cache of one linked value or the LinkageError raised while linking it.
   */
  private static final class Linkage {

    /**
     * Cells 0, 2 and 3 hold the three call sites and cell 1 holds the bootstrap handle.
     */
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);

    /**
     * args are lookup, name and call type; the result must be a CallSite whose target type equals
     * args[2]. Errors pass through and other throwables become BootstrapMethodError.
     */
    static Object site(MethodHandle bootstrap, Object... args) {
      try {
        Object site = bootstrap.invokeWithArguments(args);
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
     * Requires a bootstrap whose first parameter is a Lookup and which takes at least two
     * parameters, and coerces the result to the Class in args[2] via an identity handle.
     */
    static Object constant(MethodHandle bootstrap, Object... args) {
      try {
        if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        Object value = bootstrap.invokeWithArguments(args);
        MethodHandle coercion = MethodHandles.identity((Class<?>) args[2]);
        return coercion.invoke(value);
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    /**
     * The bootstrap handle is resolved once; reflective failures are converted to LinkageErrors
     * and cached like successes.
     */
    static MethodHandle bootstrapHandle() {
      Linkage cell = cells.get(1);
      if (cell == null) {
        try {
          cell = keep(
              1,
              MethodHandles.lookup().findStatic(
                  LoginMessage.class, "", bootstrapType()),
              null);
        } catch (ReflectiveOperationException e) {
          cell = keep(1, null, failure(e));
        } catch (LinkageError e) {
          cell = keep(1, null, e);
        }
      }
      return (MethodHandle) cell.get();
    }

    static MethodType bootstrapType() {
      return MethodType.methodType(Object.class,
          new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    static MethodType stringCallType() {
      return MethodType.methodType(String.class,
          new Class<?>[] {int.class, long.class});
    }

    /**
     * Returns a LinkageError cause directly; otherwise maps the exception to the matching error,
     * with IncompatibleClassChangeError as the fallback.
     */
    static LinkageError failure(ReflectiveOperationException e) {
      if (e.getCause() instanceof LinkageError) {
        return (LinkageError) e.getCause();
      }
      LinkageError wrapped = new IncompatibleClassChangeError(e.getMessage());
      if (e instanceof IllegalAccessException) {
        wrapped = new IllegalAccessError(e.getMessage());
      }
      if (e instanceof NoSuchMethodException) {
        wrapped = new NoSuchMethodError(e.getMessage());
      }
      if (e instanceof NoSuchFieldException) {
        wrapped = new NoSuchFieldError(e.getMessage());
      }
      // Chains the original cause when present, else the exception itself.
      wrapped.initCause(e.getCause() == null ? e : e.getCause());
      return wrapped;
    }

    /**
     * compareAndSet lets only the first writer win; racing callers all get back the stored cell,
     * not necessarily their own candidate.
     */
    static Linkage keep(int cell, Object value, LinkageError failure) {
      Linkage candidate = new Linkage(value, failure);
      cells.compareAndSet(cell, null, candidate);
      return cells.get(cell);
    }

    static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
      throw (T) throwable;
    }

    final Object value;
    final LinkageError error;

    Linkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    /**
     * A cached failure is thrown again on every call instead of retrying linkage.
     */
    Object get() {
      if (this.error != null) {
        throw this.error;
      }
      return this.value;
    }
  }
}
