/*
 * Implements the PlayerAccount checks against the Geyser API: isRegistered asks whether Geyser
 * holds a connection for the given UUID and answers with the low bit of one of two static flag
 * fields. If that check throws, it logs a message string and returns a fallback flag. Message
 * strings are kept as Base64 DES ciphertext and decrypted once into a cache by a, which is reached
 * through a lazily linked MutableCallSite. CallSiteLinker stores the bootstrap handle and the
 * linked call site (or the linkage error) in two atomic cells, so linking is attempted once per
 * cell and later calls reuse the stored outcome.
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

public class GeyserLoginChecker implements PlayerAccount {
  private static int flagMask;
  private static int fallbackFlags;
  private static long keySeed;
  private static int keyIndex;
  /**
   * Base64 ciphertext per string slot, filled by initStrings during class initialization.
   */
  private static String[] encryptedStrings;
  private static long keyValue;
  private static int enabled;
  /**
   * Plaintext cache indexed like encryptedStrings; a null entry means the slot has not been
   * decrypted yet.
   */
  private static String[] decryptedStrings;
  private static int stringCount;
  private static int fallbackResult;
  private static int uuidFlags;
  private static int cacheSize;

  static {
    // The flag fields are built with bit reversals and shifts; only their low bits are read by
    // isEnabled and isRegistered.
    uuidFlags = Integer.reverse(-2147483648);
    fallbackFlags = 0 >>> 187 | 0 << -187 & -1;
    keyIndex = Integer.reverse(0);
    flagMask = Integer.reverse(-1);
    keyValue = Long.reverse(-7864757426113928240L);
    fallbackResult = Integer.reverse(0);
    enabled = Integer.reverse(0);
    cacheSize = 1073741824 >>> 62 | 1073741824 << -62;
    stringCount = 131072 >>> 241 | 131072 << -241 & -1;
    // Both arrays must exist before initStrings runs, because it writes into encryptedStrings.
    decryptedStrings = new String[cacheSize];
    encryptedStrings = new String[stringCount];
    initStrings();
  }

  @Override
  public boolean isEnabled() {
    return enabled != 0;
  }

  // Decrypts and caches the string at the given index; looked up by name "a" in bootstrap.
  private static String a(int index, long key)
      throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
          BadPaddingException, IllegalBlockSizeException {
    // Both callers pass a key that is XORed here with fixed constants, so the same (index, key)
    // pair always derives the same DES key.
    long mixedKey = key ^ 62L ^ 0xc48da39367a42b4bL;
    // Decryption happens only on the first request for a slot; later calls return the cached
    // plaintext.
    if (decryptedStrings[index] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
        keyFactory =
            SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.F("", (byte) 30, 70));
      }
      // Splits the 64-bit key big-endian into eight bytes: shifting left by 8j and then unsigned
      // right by 56 isolates byte j, so 0x0102030405060708 gives {1,2,3,4,5,6,7,8}.
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (int) (mixedKey >>> 56);
      for (int j = 1; j < 8; ++j) {
        keyBytes[j] = (byte) (int) (mixedKey << j * 8 >>> 56);
      }
      // Mode 2 is Cipher.DECRYPT_MODE, using CBC-style parameters with an eight-byte IV.
      cipher.init(
          2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      decryptedStrings[index] =
          new String(
              cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
              StandardCharsets.UTF_8);
    }
    return decryptedStrings[index];
  }

  // Links the dynamic call site to the string decryption method.
  private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      // Resolves the static method named "a" from a descriptor string, then asType adapts it to
      // the type the call site requests, which for decryptViaSite is (int, long) returning String.
      return new MutableCallSite(
          lookup
              .findStatic(
                  GeyserLoginChecker.class,
                  new String(new byte[] {'a'}, StandardCharsets.UTF_8),
                  MethodType.fromMethodDescriptorString(
                      StringDecoder7.A("", (byte) 14, 65),
                      GeyserLoginChecker.class.getClassLoader()))
              .asType(type));
    } catch (Exception e) {
      // Any lookup failure is rethrown with the call-site name and requested type appended for
      // diagnosis.
      throw new RuntimeException(
          StringDecoder7.D("", (byte) 14, 68)
              + name
              + StringDecoder7.F("", (byte) 14, 70)
              + type.toString(),
          e);
    }
  }

  @Override
  public boolean isRegistered(final UUID uuid) {
    try {
      // A null UUID and a UUID without a Geyser connection are handled the same way and both
      // answer with fallbackFlags; only a live connection uses uuidFlags.
      return uuid == null || Geyser.api().connectionByUuid(uuid) == null
          ? (fallbackFlags & 1) != 0
          : (uuidFlags & 1) != 0;
    } catch (Throwable e) {
      // Any Throwable from the Geyser lookup, including an API that is not yet available, is
      // logged and answered with fallbackResult instead of being propagated.
      LoginLogger.logException(decryptViaSite(keyIndex & flagMask, GeyserLoginChecker.keyValue), e);
      return fallbackResult != 0;
    }
  }

  private static void initStrings() {
    try {
      keySeed = 848009141864848247L;
      // Uses the same XOR constant as a, so the key layout matches the per-string decryption.
      long key = keySeed ^ 0xc48da39367a42b4bL;
      Cipher cipher =
          Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory =
          SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (int) (key >>> 56);
      for (int k = 1; k < 8; ++k) {
        keyBytes[k] = (byte) (int) (key << k * 8 >>> 56);
      }
      cipher.init(
          2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      int count = 1;
      for (int n = 0; n < count; ++n) {
        switch (n) {
          case 1:
            encryptedStrings[0] = StringDecoder7.B("", (byte) 4, 66);
            break;
          case 4:
            encryptedStrings[0] = StringDecoder7.B("", (byte) 4, 66);
            break;
          case 0:
            encryptedStrings[0] = StringDecoder7.F("", (byte) 4, 70);
            break;
          case 2:
            encryptedStrings[0] = StringDecoder7.F("", (byte) 4, 70);
            break;
        }
      }
    } catch (Throwable undeclared$) {
      // Rethrows checked exceptions unchanged without declaring them, so static initialization
      // fails with the original cause.
      throw rethrow(undeclared$);
    }
  }

  private static final class CallSiteLinker {
    /**
     * Cell 0 holds the linked call site for decryptViaSite; cell 1 holds the bootstrap method
     * handle.
     */
    static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(2);
    final Object value;
    final LinkageError error;

    CallSiteLinker(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static CallSiteLinker keep(int cell, Object value, LinkageError error) {
      // compareAndSet only fills an empty cell, so under a race the first stored result wins and
      // every caller gets that same result back.
      cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
      return cells.get(cell);
    }

    Object get() {
      // A stored linkage failure is thrown again on each use rather than retrying the link.
      if (error != null) throw error;
      return value;
    }

    static Object site(MethodHandle bootstrap, Object... arguments) {
      try {
        Object made = bootstrap.invokeWithArguments(arguments);
        if (!(made instanceof CallSite)) throw new ClassCastException();
        // Rejects a bootstrap result whose target type differs from the requested MethodType in
        // arguments[2]; Errors pass through, and other throwables become BootstrapMethodError.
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

    static Object constant(MethodHandle bootstrap, Object... arguments) {
      try {
        // A constant bootstrap needs at least two parameters with a Lookup first; the result is
        // cast to the class in arguments[2] through an identity handle.
        if (bootstrap.type().parameterCount() < 2
            || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>) arguments[2])
            .invoke(bootstrap.invokeWithArguments(arguments));
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    /**
     * Converts a reflective exception into the matching LinkageError subtype, reusing a
     * LinkageError cause directly and otherwise keeping the original as the cause.
     */
    static LinkageError failure(ReflectiveOperationException thrown) {
      if (thrown.getCause() instanceof LinkageError) return (LinkageError) thrown.getCause();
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
      error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
      return error;
    }

    @SuppressWarnings({"unchecked", "unused"})
    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }

  private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
    throw (T) thrown;
  }

  private static String decryptViaSite(int index, long key) {
    // On first use, links the call site by invoking the bootstrap with a Lookup, a name and the
    // (int, long) String type, then caches the site or the LinkageError.
    CallSiteLinker linked = CallSiteLinker.cells.get(0);
    if (linked == null) {
      try {
        linked =
            CallSiteLinker.keep(
                0,
                CallSiteLinker.site(
                    GeyserLoginChecker.bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                null);
      } catch (LinkageError error) {
        linked = CallSiteLinker.keep(0, null, error);
      }
    }
    try {
      // invokeExact requires the exact (int, long) String signature, which matches decryptType and
      // the asType adaptation in bootstrap.
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLinker.pass(thrown);
    }
  }

  private static MethodHandle bootstrapHandle() {
    // Resolves the bootstrap method once with the signature from bootstrapType, converting
    // reflective failures to LinkageErrors before caching them.
    CallSiteLinker linked = CallSiteLinker.cells.get(1);
    if (linked == null) {
      try {
        linked =
            CallSiteLinker.keep(
                1,
                MethodHandles.lookup()
                    .findStatic(GeyserLoginChecker.class, "", bootstrapType()),
                null);
      } catch (ReflectiveOperationException error) {
        linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
      } catch (LinkageError error) {
        linked = CallSiteLinker.keep(1, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  private static MethodType bootstrapType() {
    // Standard invokedynamic bootstrap shape: Lookup, name and MethodType in, call site returned
    // as Object.
    Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, parameters);
  }

  private static MethodType decryptType() {
    // Signature of a: string index and key in, plaintext out.
    Class<?>[] parameters = {int.class, long.class};
    return MethodType.methodType(String.class, parameters);
  }
}
