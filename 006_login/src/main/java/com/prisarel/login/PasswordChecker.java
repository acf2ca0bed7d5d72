/*
 * Checks a plaintext password against a stored BCrypt hash, and can also hash a password with a
 * given hasher and cost. verifyPassword first tests the stored value's length and prefix. The
 * prefix is not a literal: lookupString produces it at run time. On first use it links a
 * MutableCallSite through the bootstrap method c and caches it in Linkage.cells. The call site
 * targets a, which DES-decrypts a Base64 entry of encryptedStrings and caches the plaintext in
 * decryptedStrings, so the static initializer has to size both arrays before loadStrings fills
 * them.
 */
package com.prisarel.login;

import com.prisarel.login.lib.bcrypt.BCrypt;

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
import java.security.spec.KeySpec;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class PasswordChecker {

  /**
   * Base64 ciphertexts filled by loadStrings; slot i pairs with slot i of decryptedStrings.
   */
  private static String[] encryptedStrings;
  /**
   * Plaintext cache filled on demand by a; a null slot means the entry has not been decrypted yet.
   */
  private static String[] decryptedStrings;
  private static long stringKey;
  private static long prefixKeyMask;
  private static int encryptedCount;
  private static long prefixKey;
  private static int hashLength;
  private static int decryptedCount;
  private static int unsupportedHashResult;
  private static int matchResult;
  private static int mismatchResult;
  private static int prefixIndex;

  static {
    prefixIndex = Integer.reverse(0);
    unsupportedHashResult = Integer.reverse(0);
    // Integer.reverse(1 << 31) moves the top bit to bit 0, so matchResult is 1 while
    // mismatchResult and unsupportedHashResult are 0; callers read only bit 0.
    matchResult = Integer.reverse(1 << 31);
    mismatchResult = (0 >>> 28 | 0 << ~28 + 1) & ~1;
    // Java masks int shift counts to five bits, so 63 and -63 become 31 and 1, giving 1 | 0 = 1
    // decrypted slot; encryptedCount works out to 1 the same way, which covers prefixIndex 0.
    decryptedCount = (1 << 31 >>> 63 | 1 << 31 << ~63 + 1) & ~0;
    encryptedCount = (16384 >>> 14 | 16384 << -14) & ~0;
    decryptedStrings = new String[decryptedCount];
    // 136 masks to 8 and -136 to 24: 15360 >>> 8 is 60 and 15360 << 24 overflows to 0, so
    // hashLength is 60, the length of a BCrypt hash string.
    hashLength = 15360 >>> 136 | 15360 << -136;
    prefixKeyMask = Long.reverse(-2738188573441261568L);
    prefixKey = Long.reverse(5809400652001165683L);
    String[] strings = new String[encryptedCount];
    encryptedStrings = strings;
    loadStrings();
  }

  /**
   * Hashes the password's UTF-8 bytes at the given cost and reads the hasher's output bytes back
   * as UTF-8 text.
   */
  protected static String hashPassword(BCrypt.Hasher hasher, int iterations, String password) {
    byte[] hashedPassword = hasher.hash(iterations, password.getBytes(StandardCharsets.UTF_8));
    return new String(hashedPassword, StandardCharsets.UTF_8);
  }

  public static boolean verifyPassword(String password, String storedPassword) {
    // Only a stored value of hash length with the expected prefix reaches the verifier; anything
    // else returns false without hashing, because unsupportedHashResult is 0.
    if (matchesPrefix(storedPassword)) {
      return BCrypt.verifyer().verify(password.getBytes(StandardCharsets.UTF_8),
          storedPassword.getBytes(StandardCharsets.UTF_8)).verified;
    } else {
      return unsupportedHashResult != 0;
    }
  }

  /**
   * The length test runs first, so the prefix is only resolved for 60-character input; a null
   * argument throws NullPointerException from length().
   */
  private static boolean matchesPrefix(String arg) {
    return arg.length() == hashLength && arg.startsWith(lookupString(prefixIndex, prefixKey ^ prefixKeyMask))
        ? (matchResult & 1) != 0
        : (mismatchResult & 1) != 0;
  }

  // Bootstrap method: links a call site to the string decryptor "a".
  private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      // Finds the static decryptor by name with the descriptor from StringDecoder7 and adapts it
      // to the requested call-site type; any lookup failure is rethrown unchecked with the name
      // and type in its message.
      return new MutableCallSite(lookup.findStatic(PasswordChecker.class,
          new String(new byte[]{97}, StandardCharsets.UTF_8),
          MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 112, 70),
              PasswordChecker.class.getClassLoader())).asType(type));
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.F("", (byte) 112, 70) + name
          + StringDecoder7.D("", (byte) 112, 68) + type.toString(), e);
    }
  }

  // Decrypts the string at the given index once and caches it; found by name from c.
  private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
      InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // The caller's key is mixed with two constants, so a given index and key always decrypt with
    // the same DES key.
    long derivedKey = key ^ 0x5bL ^ 0x5ea2f2c8b2481688L;
    if (decryptedStrings[index] == null) {
      Cipher cipher;
      SecretKeyFactory factory;
      try {
        cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.A("", (byte) 16, 65));
      }

      // Splits the 64-bit key into 8 big-endian bytes, e.g. 0x0102030405060708 becomes 01 02 03 04
      // 05 06 07 08.
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (derivedKey >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (derivedKey << (8 * i) >>> 56);
      }

      // An all-zero 8-byte IV is used, matching the DES block size.
      cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)),
          new IvParameterSpec(new byte[8]));
      // The stored entry is Base64 text; the decrypted bytes are read as UTF-8 and cached, so
      // later calls for this index skip decryption.
      decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
          StandardCharsets.UTF_8);
    }
    return decryptedStrings[index];
  }

  /**
   * Fills encryptedStrings; with encryptedCount at 1 the loop only reaches case 0, and every case
   * writes slot 0.
   */
  private static void loadStrings() {
    try {
      stringKey = -3565779771293632246L;
      long key = stringKey ^ 0x5ea2f2c8b2481688L;

      Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (key >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (key << (8 * i) >>> 56);
      }

      KeySpec keySpec = new DESKeySpec(keyBytes);
      SecretKey secretKey = factory.generateSecret(keySpec);

      byte[] iv = new byte[8];
      cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(iv));

      int i = 0;
      for (; i < encryptedCount; i++) {
        switch (i) {
          case 0:
            encryptedStrings[0] = StringDecoder7.E("", (byte) 83, 69);
            continue;
          case 1:
            encryptedStrings[0] = StringDecoder7.C("", (byte) 83, 67);
            continue;
          case 2:
            encryptedStrings[0] = StringDecoder7.F("", (byte) 83, 70);
            continue;
          case 4:
            encryptedStrings[0] = StringDecoder7.F("", (byte) 83, 70);
            continue;
        }
      }
    } catch (Throwable e) {
      // Any failure, checked or not, leaves the static initializer unwrapped through sneak.
      throw sneak(e);
    }
  }

  /**
   * An unchecked cast erases the thrown type, so checked exceptions propagate undeclared; it never
   * returns, and the RuntimeException return type lets callers write throw.
   */
  private static <T extends Throwable> RuntimeException sneak(Throwable t) throws T {
    throw (T) t;
  }

  // Resolves a decrypted string through a lazily linked call site.
  private static String lookupString(
      int index, long key
  ) {
    // Slot 0 holds the linked call site; the first caller links it, and a linkage error is cached
    // so later calls fail the same way instead of relinking.
    Linkage linked = Linkage.cells.get(0);
    if (linked == null) {
      try {
        linked = Linkage.keep(0, Linkage.site(
            bootstrapHandle(),
            MethodHandles.lookup(),
            "",
            lookupType()
        ), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(0, null, error);
      }
    }
    try {
      // invokeExact requires the exact (int, long) to String signature, which site verified
      // against lookupType at link time.
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable t) {
      throw Linkage.pass(t);
    }
  }

  private static MethodHandle bootstrapHandle() {
    // Slot 1 caches the bootstrap handle or its failure, with reflective exceptions turned into
    // the matching LinkageError by failure.
    Linkage linked = Linkage.cells.get(1);
    if (linked == null) {
      try {
        linked = Linkage.keep(1,
            MethodHandles.lookup().findStatic(PasswordChecker.class,
                "",
                bootstrapType()
            ), null
        );
      } catch (ReflectiveOperationException error) {
        linked = Linkage.keep(1, null, Linkage.failure(error));
      } catch (LinkageError error) {
        linked = Linkage.keep(1, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  private static MethodType bootstrapType() {
    return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
  }

  private static MethodType lookupType() {
    return MethodType.methodType(String.class, new Class[]{int.class, long.class});
  }

  // Caches a linked value or the error raised while linking it.
  private static final class Linkage {

    /**
     * Two slots: 0 for the call site, 1 for the bootstrap handle.
     */
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(
        2
    );
    final Object value;
    final LinkageError error;

    Linkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static Linkage keep(
        int index, Object value, LinkageError error
    ) {
      // compareAndSet keeps whichever Linkage was stored first, so racing threads all return the
      // same value.
      cells.compareAndSet(index, null, new Linkage(value, error));
      return cells.get(index);
    }

    /**
     * Rethrows the cached error on every read, so a failed link is never retried.
     */
    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    static Object site(
        MethodHandle bootstrap, Object... args
    ) {
      try {
        // Calls the bootstrap with lookup, name and type, and rejects results that are not
        // CallSites or whose target type differs from args[2]; Errors pass through and other
        // throwables become BootstrapMethodError.
        Object value = bootstrap.invokeWithArguments(args);
        if (!(value instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (!((CallSite) value).getTarget().type().equals(args[2])) {
          throw new WrongMethodTypeException();
        }
        return value;
      } catch (Error e) {
        throw e;
      } catch (Throwable e) {
        throw new BootstrapMethodError(e);
      }
    }

    /**
     * Requires a bootstrap with at least two parameters, the first a Lookup, and converts its
     * result to the class in args[2] through an identity handle.
     */
    static Object constant(
        MethodHandle bootstrap, Object... args
    ) {
      try {
        if (bootstrap.type().parameterCount() < 2 || bootstrap.type()
            .parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>) args[2])
            .invoke(bootstrap.invokeWithArguments(args));
      } catch (Error e) {
        throw e;
      } catch (Throwable e) {
        throw new BootstrapMethodError(e);
      }
    }

    /**
     * Prefers a LinkageError cause; otherwise maps IllegalAccess, NoSuchMethod and NoSuchField
     * exceptions to their Error counterparts, falling back to IncompatibleClassChangeError, and
     * chains the original cause or the exception itself.
     */
    static LinkageError failure(ReflectiveOperationException error) {
      if (error.getCause() instanceof LinkageError) {
        return (LinkageError) error.getCause();
      }
      LinkageError x = new IncompatibleClassChangeError(error.getMessage());
      if (error instanceof IllegalAccessException) {
        x = new IllegalAccessError(error.getMessage());
      }
      if (error instanceof NoSuchMethodException) {
        x = new NoSuchMethodError(error.getMessage());
      }
      if (error instanceof NoSuchFieldException) {
        x = new NoSuchFieldError(error.getMessage());
      }
      x.initCause(error.getCause() == null ? error : error.getCause());
      return x;
    }

    /**
     * Same unchecked rethrow as sneak.
     */
    static <T extends Throwable> RuntimeException pass(Throwable x) throws T {
      throw (T) x;
    }
  }
}
