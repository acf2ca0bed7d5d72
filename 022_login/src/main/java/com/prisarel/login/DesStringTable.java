/*
 * Holds a table of Base64 cipher texts and decrypts entries lazily through a call site built by
 * hand from method handles. The static initializer sizes both arrays and fills the encrypted slot
 * before the constructor calls invokeDecrypt. That call links a MutableCallSite once, through
 * bootstrapHandle and bootstrap, whose target is method a. Method a derives an 8-byte DES key from
 * its long argument, decrypts the entry and caches the text by index. Link results, whether
 * handles or LinkageErrors, are stored once in CallSiteLinkage cells and reused by later calls.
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

public class DesStringTable extends DataFileImporter {

  // Base64 cipher texts, decrypted on demand into the cache below.
  private static String[] encrypted;
  private static int decryptedSize;
  private static String[] decrypted;
  /**
   * Zero stays 0 under any shift, and masking with ~0 keeps it, so the index is 0.
   */
  private static int stringIndex = (0 >>> 46 | 0 << -46) & ~0;
  /**
   * Reversing all one bits gives -1, so stringIndex & indexMask leaves the index unchanged.
   */
  private static int indexMask = Integer.reverse(-1);
  private static int encryptedSize;
  private static long stringKey = Long.reverse(-8516029709545979096L);
  private static long tableKey;

  static {
    decryptedSize = 4096 >>> 108 | 4096 << -108;
    encryptedSize = 4 >>> 162 | 4 << -162;
    decrypted = new String[decryptedSize];
    encrypted = new String[encryptedSize];
    // This call must follow the array allocations because it writes encrypted[0].
    initDecodeTables();
  }

  private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      // The found handle is adapted with asType to the caller's type, so the later invokeExact
      // with (int, long) returning String matches. Any lookup failure becomes a RuntimeException
      // that names the requested name and type.
      return new MutableCallSite(
              lookup.findStatic(
                      DesStringTable.class,
                      new String(new byte[]{ 97 /*0x61*/ }, StandardCharsets.UTF_8),
                      MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 56, 67), DesStringTable.class.getClassLoader())
              ).asType(type)
      );
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.E("", (byte) 56, 69) + name + StringDecoder7.F("", (byte) 56, 70) + type.toString(), e);
    }
  }

  // Resolved by name from the call site bootstrap; the name must stay "a".
  private static String a(int encryptedIndex, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // The seed is mixed with two fixed constants; the eight bytes of the result become the key.
    long h = seed ^ 0x5fL ^ 0xc03852da1263ca46L;
    // A null slot means the entry has not been decrypted yet; otherwise the cached text is
    // returned with no cipher work.
    if (DesStringTable.decrypted[encryptedIndex] == null) {
      Cipher cipher;
      SecretKeyFactory factory;
      try {
        cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.F("", (byte) 11, 70));
      }
      // Key bytes are taken big-endian: bca[i] shifts byte i of h to the top and then down to the
      // low 8 bits, so h = 0x0102030405060708 gives bytes 1 through 8.
      byte[] bca = new byte[8];
      bca[0] = (byte) (int) (h >>> 56);
      for (int i = 1; i < 8; i++) {
        bca[i] = (byte) (int) (h << i * 8 >>> 56);
      }
      cipher.init(Cipher.DECRYPT_MODE,
              factory.generateSecret(new DESKeySpec(bca)),
              new IvParameterSpec(new byte[8]));
      // The entry is Base64-decoded, decrypted, read as UTF-8 and kept for reuse under the same
      // index.
      DesStringTable.decrypted[encryptedIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[encryptedIndex])),
              StandardCharsets.UTF_8);
    }
    return DesStringTable.decrypted[encryptedIndex];
  }

  public DesStringTable(BackupFolder backupFolder) {
    // Class initialization has already filled encrypted[0], so index 0 with stringKey decrypts
    // that entry, and the text becomes the third superclass argument.
    super(backupFolder, TaskConfig.DEFAULT, invokeDecrypt(stringIndex & indexMask, stringKey));
  }

  private static void initDecodeTables() {
    try {
      tableKey = 1496157812940540878L;
      // Derives the key as method a does, but without the 0x5f mix.
      long h = tableKey ^ 0xc03852da1263ca46L;
      Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      byte[] bca = new byte[8];
      bca[0] = (byte) (int) (h >>> 56);
      for (int i = 1; i < 8; i++) {
        bca[i] = (byte) (int) (h << i * 8 >>> 56);
      }
      cipher.init(Cipher.DECRYPT_MODE,
              factory.generateSecret(new DESKeySpec(bca)),
              new IvParameterSpec(new byte[8]));
      // With len 1 the loop runs only for i = 0, so encrypted[0] comes from StringDecoder7.C.
      for (int i = 0, len = 1; i < len; i++) {
        switch (i) {
          case 0:
            encrypted[0] = StringDecoder7.C("", (byte) 37, 67);
            break;
          case 1:
            encrypted[0] = StringDecoder7.E("", (byte) 37, 69);
            break;
          case 2:
            encrypted[0] = StringDecoder7.F("", (byte) 37, 70);
            break;
          case 4:
            encrypted[0] = StringDecoder7.B("", (byte) 37, 66);
            break;
          default:
            break;
        }
      }
    } catch (Throwable undeclared) {
      // Any failure, checked or not, propagates out of the static initializer, so the class fails
      // to initialize.
      throw rethrow(undeclared);
    }
  }

  // Throws a checked throwable without declaring it.
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  private static String invokeDecrypt(int index, long key) {
    // Cell 0 holds the linked call site; null means this is the first call.
    CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callType()), null);
      } catch (LinkageError _error) {
        // A link failure is cached, so every later call rethrows the same error from get() instead
        // of retrying.
        linked = CallSiteLinkage.keep(0, null, _error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (java.lang.Throwable _throw) {
      // Rethrown unchecked, so the decryptor's checked crypto exceptions reach the caller
      // unchanged.
      throw CallSiteLinkage.pass(_throw);
    }
  }

  private static java.lang.invoke.MethodHandle bootstrapHandle() {
    // Cell 1 caches the handle of the static bootstrap method whose type comes from bootstrapType.
    CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(1,
                MethodHandles.lookup().findStatic(DesStringTable.class, "", bootstrapType()),
                null);
      } catch (ReflectiveOperationException _error) {
        // Reflective exceptions are converted by failure into a matching LinkageError so they can
        // be cached like JVM link errors.
        linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(_error));
      } catch (LinkageError _error) {
        linked = CallSiteLinkage.keep(1, null, _error);
      }
    }
    return (MethodHandle) linked.get();
  }

  private static java.lang.invoke.MethodType bootstrapType() {
    Class<?>[] parameterTypes = new Class[]{java.lang.invoke.MethodHandles.Lookup.class, java.lang.String.class, java.lang.invoke.MethodType.class};
    return java.lang.invoke.MethodType.methodType(java.lang.Object.class, parameterTypes);
  }

  private static MethodType callType() {
    Class<?>[] parameterTypes = new Class[]{int.class, long.class};
    return MethodType.methodType(String.class, parameterTypes);
  }

  /**
   * Each instance is an immutable holder for either a linked value or the LinkageError that
   * replaced it.
   */
  private static final class CallSiteLinkage {

    static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(2);
    final Object value;
    final LinkageError error;

    CallSiteLinkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static CallSiteLinkage keep(int index, Object value, LinkageError error) {
      // With compareAndSet the first stored result wins; a thread that loses a race drops its own
      // result and returns the stored one, so all callers share one outcome.
      cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
      return cells.get(index);
    }

    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    static Object site(MethodHandle bootstrap, Object... args) {
      try {
        Object value = bootstrap.invokeWithArguments(args);
        // The result must be a CallSite whose target type equals args[2], the requested
        // MethodType. Errors pass through, and any other throwable is wrapped in
        // BootstrapMethodError.
        if (!(value instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (!((CallSite) value).getTarget().type().equals(args[2])) {
          throw new WrongMethodTypeException();
        }
        return value;
      } catch (Error error) {
        throw error;
      } catch (Throwable _error) {
        throw new BootstrapMethodError(_error);
      }
    }

    static Object constant(MethodHandle bootstrap, Object... args) {
      try {
        if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        Class<?> type = (Class<?>) args[2];
        return MethodHandles.identity(type).invoke(bootstrap.invokeWithArguments(args));
      } catch (Error error) {
        throw error;
      } catch (Throwable _error) {
        throw new BootstrapMethodError(_error);
      }
    }

    static LinkageError failure(ReflectiveOperationException _error) {
      // A LinkageError cause is returned as is. Otherwise the default is
      // IncompatibleClassChangeError, replaced by the matching error for access, method or field
      // failures.
      if (_error.getCause() instanceof LinkageError) {
        return (LinkageError) _error.getCause();
      }
      LinkageError error = new IncompatibleClassChangeError(_error.getMessage());
      if (_error instanceof IllegalAccessException) {
        error = new IllegalAccessError(_error.getMessage());
      }
      if (_error instanceof NoSuchMethodException) {
        error = new NoSuchMethodError(_error.getMessage());
      }
      if (_error instanceof NoSuchFieldException) {
        error = new NoSuchFieldError(_error.getMessage());
      }
      // The cause is the original cause if there is one, or else the reflective exception itself.
      error.initCause(_error.getCause() == null ? _error : _error.getCause());
      return error;
    }

    @SuppressWarnings("unchecked")
    static <T extends Throwable> RuntimeException pass(Throwable _throw) throws T {
      throw (T) _throw;
    }
  }
}
