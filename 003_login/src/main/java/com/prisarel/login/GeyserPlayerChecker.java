/*
 * Answers whether a UUID belongs to a player connected through the Geyser API, and reports a fixed
 * online flag. Log messages are not stored as plain text: they sit Base64-encoded and encrypted in
 * a static table that is decrypted on first use and cached. Each message lookup goes through a
 * lazily linked method-handle call site that the nested linkage class builds from the bootstrap
 * method and stores in an atomic array. The static initializer must size both string arrays before
 * it fills the encrypted table, because the decrypting method indexes both arrays by the same
 * index.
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
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.geysermc.api.Geyser;

public class GeyserPlayerChecker implements LoginPlayer {
  private static long cipherKey;
  private static long siteSeed;
  private static int siteOffset;
  private static long stringKey;
  private static int cacheSize;
  /**
   * Base64 ciphertext entries, filled once by initEncryptedStrings and read by a with the same
   * index as decryptedCache.
   */
  private static String[] encryptedStrings;
  private static int messageArgCount;
  private static int fallbackResult;
  private static int extraArgCount;
  /**
   * Plaintext cache parallel to encryptedStrings; a null slot means that entry has not been
   * decrypted yet.
   */
  private static String[] decryptedCache;
  /**
   * Only the lowest bit is read, in hasAccount's connected branch.
   */
  private static int connectedResult = 0x80 >>> 135 | 0x80 << -135;
  private static int encryptedSize;
  private static int disconnectedResult = (0x00 >>> 116 | 0x00 << ~116 + 1) & ~0x00;
  private static int enabledFlag;
  private static long stringSeed = Long.reverse(7975486265440471619L);
  private static int decodeOffset = 0x00 >>> 126 | 0x00 << ~126 + 1;
  private static int siteMask;
  private static int messageIndex;

  // Obfuscated constants and the encrypted string table
  static {
    stringKey = Long.reverse(5188146770730811392L);
    messageArgCount = Integer.reverse(Integer.MIN_VALUE);
    messageIndex = Integer.reverse(0);
    siteOffset = Integer.reverse(Integer.MIN_VALUE);
    siteMask = (-1 >>> 125 | -1 << ~125 + 1) & ~0;
    siteSeed = Long.reverse(2787339494709660227L);
    extraArgCount = Integer.reverse(0);
    fallbackResult = Integer.reverse(0);
    enabledFlag = Integer.reverse(0);
    cacheSize = Integer.reverse(1073741824);
    encryptedSize = (8192 >>> 236 | 8192 << ~236 + 1) & ~0;
    // Both arrays must exist before initEncryptedStrings writes into encryptedStrings.
    decryptedCache = new String[cacheSize];
    encryptedStrings = new String[encryptedSize];
    initEncryptedStrings();
  }

  @Override
  public boolean hasAccount(UUID uuid) {
    try {
      // A null UUID skips the Geyser lookup and takes the disconnected branch, so no null is
      // passed to connectionByUuid.
      return uuid != null && Geyser.api().connectionByUuid(uuid) != null
          ? (connectedResult & 1) != 0
          : (disconnectedResult & 1) != 0;
    } catch (Throwable e) {
      // A ClassNotFoundException cause gets a warning that carries only the exception message as
      // its one argument; every other failure is logged as an error together with the throwable.
      if (e.getCause() instanceof ClassNotFoundException) {
        String message = decodeSite0(decodeOffset, stringSeed ^ stringKey);
        Object[] args = new Object[messageArgCount];
        args[messageIndex] = e.getMessage();
        ErrorLogger.warn(message, args);
      } else {
        ErrorLogger.error(decodeSite1(siteOffset & siteMask, siteSeed), e, new Object[extraArgCount]);
      }

      // Any failure, including linkage or decryption errors thrown while building the log message,
      // ends in this fixed fallback only if those errors arise inside the try; errors from the
      // logging calls themselves propagate.
      return fallbackResult != 0;
    }
  }

  // Bootstrap linking the string call sites to the static method "a"
  private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      // asType adapts the found handle to the type requested at the call site, so the later
      // invokeExact with (int, long) returning String matches exactly.
      return new MutableCallSite(
          lookup
              .findStatic(
                  GeyserPlayerChecker.class,
                  new String(new byte[] {'a'}, StandardCharsets.UTF_8),
                  MethodType.fromMethodDescriptorString(
                      StringDecoder7.B("", (byte) 52, 66), GeyserPlayerChecker.class.getClassLoader()))
              .asType(type));
    } catch (Exception e) {
      throw new RuntimeException(
          StringDecoder7.E("", (byte) 52, 69) + name + StringDecoder7.E("", (byte) 52, 69) + type.toString(), e);
    }
  }

  private static void initEncryptedStrings() {
    try {
      cipherKey = -4444937087116282506L;
      long key = cipherKey ^ 0xe86f57c9fcdc522dL;
      Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      // Splits the 64-bit key big-endian into eight bytes: the left shift by 8·i followed by an
      // unsigned right shift by 56 isolates byte i, so byte 0 holds bits 63–56 and byte 7 holds
      // bits 7–0.
      byte[] keyBytes = new byte[] {
          (byte) ((int) (key >>> 56)),
          (byte) ((int) (key << 8 >>> 56)),
          (byte) ((int) (key << 16 >>> 56)),
          (byte) ((int) (key << 24 >>> 56)),
          (byte) ((int) (key << 32 >>> 56)),
          (byte) ((int) (key << 40 >>> 56)),
          (byte) ((int) (key << 48 >>> 56)),
          (byte) ((int) (key << 56 >>> 56))
      };
      cipher.init(
          Cipher.DECRYPT_MODE,
          keyFactory.generateSecret(new DESKeySpec(keyBytes)),
          new IvParameterSpec(new byte[] { 0, 0, 0, 0, 0, 0, 0, 0 }));
      // With count set to 1 the loop body runs once, for index 0, so only the first case writes
      // the table.
      int count = 1;
      int index = 0;

      while (index < count) {
        switch (index) {
          case 0:
            encryptedStrings[0] = StringDecoder7.A("", (byte) 111, 65);
            encryptedStrings[1] = StringDecoder7.A("", (byte) 111, 65);
            break;
          case 1:
            encryptedStrings[0] = StringDecoder7.C("", (byte) 111, 67);
            encryptedStrings[1] = StringDecoder7.B("", (byte) 111, 66);
            break;
          case 2:
            encryptedStrings[0] = StringDecoder7.A("", (byte) 111, 65);
            break;
          default:
            break;
          case 4:
            encryptedStrings[0] = StringDecoder7.C("", (byte) 111, 67);
        }

        ++index;
      }
    } catch (Throwable thrown) {
      // rethrow passes the original throwable on unwrapped, so a checked exception escapes the
      // static initializer as itself.
      throw rethrow(thrown);
    }
  }

  // Decrypts and caches an entry of the string table; looked up by name from bootstrap
  private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
      InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // The per-call seed is mixed with two fixed values, so a caller's seed must match the one used
    // to encrypt that entry, or decryption fails with a padding or key error.
    long key = seed ^ 18L ^ 0xe86f57c9fcdc522dL;
    // Decrypts at most once per index, as long as the first attempt succeeds; an index outside
    // either array throws ArrayIndexOutOfBoundsException.
    if (decryptedCache[index] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.D("", (byte) 14, 68));
      }

      byte[] keyBytes = new byte[] {
          (byte) ((int) (key >>> 56)),
          (byte) ((int) (key << 8 >>> 56)),
          (byte) ((int) (key << 16 >>> 56)),
          (byte) ((int) (key << 24 >>> 56)),
          (byte) ((int) (key << 32 >>> 56)),
          (byte) ((int) (key << 40 >>> 56)),
          (byte) ((int) (key << 48 >>> 56)),
          (byte) ((int) (key << 56 >>> 56))
      };
      cipher.init(
          Cipher.DECRYPT_MODE,
          keyFactory.generateSecret(new DESKeySpec(keyBytes)),
          new IvParameterSpec(new byte[] { 0, 0, 0, 0, 0, 0, 0, 0 }));
      // Base64 decoding comes first, then decryption with the zero IV, then UTF-8 decoding of the
      // resulting bytes.
      decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
    }

    return decryptedCache[index];
  }

  @Override
  public boolean isOnline() {
    // enabledFlag is set only in the static initializer, so this result is the same for every
    // call.
    return enabledFlag != 0;
  }

  /**
   * The cast to T is erased, so the throwable is rethrown as is; the RuntimeException return type
   * lets callers write throw rethrow(...) so the compiler sees the path end.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  private static String decodeSite0(int index, long seed) {
    // Cell 0 holds this site's linkage result. A LinkageError is stored as well, so later calls
    // rethrow the same error instead of linking again.
    CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(
            0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(0, null, error);
      }
    }

    try {
      // invokeExact needs the exact static types: an int index, a long seed, and a cast to String.
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  private static MethodHandle bootstrapHandle() {
    // Cell 1 caches the bootstrap handle that both decode sites share, so the reflective lookup
    // runs at most once to a stored result.
    CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(
            1,
            MethodHandles.lookup()
                .findStatic(GeyserPlayerChecker.class, "", bootstrapType()),
            null);
      } catch (ReflectiveOperationException error) {
        // Reflective failures are turned into the matching LinkageError so that they can be cached
        // and rethrown like native linkage failures.
        linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(1, null, error);
      }
    }

    return (MethodHandle) linked.get();
  }

  private static MethodType bootstrapType() {
    Class<?>[] parameters = new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class };
    return MethodType.methodType(Object.class, parameters);
  }

  private static MethodType decodeType() {
    Class<?>[] parameters = new Class<?>[] { int.class, long.class };
    return MethodType.methodType(String.class, parameters);
  }

  private static String decodeSite1(int index, long seed) {
    // Same scheme as decodeSite0, but it uses cell 2 so the two sites link independently.
    CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(
            2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(2, null, error);
      }
    }

    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  private static final class CallSiteLinkage {
    /**
     * Three slots: 0 and 2 for the two decode call sites, 1 for the shared bootstrap handle.
     */
    static final AtomicReferenceArray<GeyserPlayerChecker.CallSiteLinkage> cells = new AtomicReferenceArray<>(3);
    final Object value;
    final LinkageError error;

    CallSiteLinkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static GeyserPlayerChecker.CallSiteLinkage keep(int cell, Object value, LinkageError error) {
      // First writer wins: compareAndSet stores only into an empty slot, and reading back the slot
      // makes racing threads all use the same stored result.
      cells.compareAndSet(cell, null, new GeyserPlayerChecker.CallSiteLinkage(value, error));
      return cells.get(cell);
    }

    Object get() {
      if (this.error != null) {
        // A stored error is rethrown on every access, so a failed link stays failed.
        throw this.error;
      } else {
        return this.value;
      }
    }

    static Object site(MethodHandle bootstrap, Object... arguments) {
      try {
        Object made = bootstrap.invokeWithArguments(arguments);
        if (!(made instanceof CallSite)) {
          throw new ClassCastException();
        } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
          throw new WrongMethodTypeException();
        } else {
          return made;
        }
      } catch (Error error) {
        // Errors such as LinkageError pass through untouched; anything else is wrapped as
        // BootstrapMethodError, as the JVM does for failed bootstrap methods.
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    static Object constant(MethodHandle bootstrap, Object... arguments) {
      try {
        // Requires a bootstrap with at least two parameters whose first is a Lookup.
        if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        } else {
          // The identity handle for the class in arguments[2] converts the bootstrap result to
          // that type, so a value of the wrong type fails here.
          return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
        }
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    static LinkageError failure(ReflectiveOperationException thrown) {
      // A LinkageError cause is returned directly rather than wrapped again.
      if (thrown.getCause() instanceof LinkageError) {
        return (LinkageError) thrown.getCause();
      } else {
        LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
        // The checks run in sequence, so the last matching type picks the error;
        // IncompatibleClassChangeError remains for any other reflective exception.
        if (thrown instanceof IllegalAccessException) {
          error = new IllegalAccessError(thrown.getMessage());
        }

        if (thrown instanceof NoSuchMethodException) {
          error = new NoSuchMethodError(thrown.getMessage());
        }

        if (thrown instanceof NoSuchFieldException) {
          error = new NoSuchFieldError(thrown.getMessage());
        }

        // The chained cause is the original cause when there is one, otherwise the reflective
        // exception itself.
        error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
        return error;
      }
    }

    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }
}
