/*
 * Answers AuthStatusProvider by treating a UUID as authenticated when the Geyser API reports a
 * live connection for it, and turns lookup failures into a logged false result. Log texts come
 * from a table of Base64 strings that a(int, long) decrypts with DES and caches by index.
 * ensureEncryptedLoaded fills that table from the static initializer, so the arrays must be
 * allocated before it runs. warningMessage and errorMessage reach a(int, long) through call sites
 * built once and stored in CallSiteLinkage.cells, so concurrent first calls share one linked site
 * or one recorded linkage error.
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

public class GeyserPremiumChecker implements AuthStatusProvider {

  private static int intKeyCounter;
  private static long xorKeyA;
  private static long siteKey;
  private static int failureReturn;
  private static int cacheSize;
  private static long desSeed;
  private static int successReturn = 134217728 >>> 91 | 134217728 << ~91 + 1;
  private static String[] encrypted;
  private static String[] decodedCache;
  private static int linkIndex;
  private static int desMask;
  private static int argCount;
  private static int falseResult;
  private static int enabledFlag;
  private static int encryptedCount;
  private static int emptyArgCount;
  private static long desKeyMask;
  private static int zeroIndex;

  static {
    failureReturn = Integer.reverse(0);
    linkIndex = Integer.reverse(0);
    desKeyMask = Long.reverse(-320357054507933378L);
    xorKeyA = Long.reverse(8070450532247928832L);
    argCount = Integer.reverse(Integer.MIN_VALUE);
    zeroIndex = (0 >>> 183 | 0 << -183) & ~0;
    desMask = (67108864 >>> 26 | 67108864 << ~26 + 1) & ~0;
    intKeyCounter = Integer.reverse(-1);
    siteKey = Long.reverse(-8390807586755862210L);
    emptyArgCount = Integer.reverse(0);
    falseResult = 0 >>> 28 | 0 << -28;
    enabledFlag = 0 >>> 45 | 0 << -45;
    cacheSize = (4194304 >>> 53 | 4194304 << -53) & ~0;
    encryptedCount = Integer.reverse(1073741824);
    // Both arrays are sized from the derived counts before ensureEncryptedLoaded writes into
    // encrypted; calling it earlier would hit a null array.
    decodedCache = new String[cacheSize];
    encrypted = new String[encryptedCount];
    ensureEncryptedLoaded();
  }

  // Links the string call sites to the static lookup a(int, long)
  private static Object bootstrap(MethodHandles.Lookup lookup, String invokedName, MethodType invokedType) {
    try {
      Class<?> currentClass = GeyserPremiumChecker.class;
      MethodType methodType = MethodType
          .fromMethodDescriptorString(StringDecoder7.F("", (byte) 0x1C, 0x46), currentClass.getClassLoader());
      MethodHandle methodHandle = lookup.findStatic(currentClass, new String(new byte[]{97}, StandardCharsets.UTF_8),
          methodType);
      // asType adapts the found handle to the exact requested type, which CallSiteLinkage.site
      // later compares against siteType().
      return new MutableCallSite(methodHandle.asType(invokedType));
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.E("", (byte) 0x1C, 0x45) + invokedName
          + StringDecoder7.F("", (byte) 0x1C, 0x46) + invokedType.toString(), e);
    }
  }

  @Override
  public boolean isAuthenticated(UUID uuid) {
    try {
      // A null UUID short-circuits before the Geyser API is touched; otherwise the answer is the
      // low bit of successReturn or failureReturn.
      return uuid != null && Geyser.api().connectionByUuid(uuid) != null ? (successReturn & 1) != 0
          : (failureReturn & 1) != 0;
    } catch (Throwable t) {
      // Geyser missing from the classpath is only reported as a warning
      if (t.getCause() instanceof ClassNotFoundException) {
        String message = warningMessage(linkIndex, desKeyMask ^ xorKeyA);
        // The array is sized by argCount and the exception message goes in slot zeroIndex, so the
        // two must stay consistent or the write throws ArrayIndexOutOfBoundsException.
        Object[] args = new Object[argCount];
        args[zeroIndex] = t.getMessage();
        Logger.warn(message, args);
      } else {
        Logger.error(errorMessage(desMask & intKeyCounter, siteKey), t, new Object[emptyArgCount]);
      }
      // Any throwable from the lookup ends here, so Geyser failures reach callers only as this
      // result plus a log entry.
      return falseResult != 0;
    }
  }

  // Fills the table of encrypted strings read by a(int, long)
  private static void ensureEncryptedLoaded() {
    try {
      desSeed = 8972792457208771039L;
      // The key is the seed XORed with the same constant a(int, long) mixes in, so both methods
      // derive DES keys the same way.
      long key = desSeed ^ 0xd9debd0bfa7640f1L;
      Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
          StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      // Key bytes are taken big-endian: byte 0 is the top 8 bits, and for i from 1 to 7 shifting
      // left by 8*i then right by 56 isolates the next byte, so 0x0102030405060708 gives 01, 02,
      // up to 08.
      keyBytes[0] = (byte) (int) (key >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
      }
      cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      int count = 1;
      for (int step = 0; step < count; step++) {
        switch (step) {
          case 0:
            // Slots 0 and 1 receive the encoded texts that a(int, long) later decrypts by index.
            encrypted[0] = StringDecoder7.C("", (byte) 0x54, 0x43);
            encrypted[1] = StringDecoder7.A("", (byte) 0x54, 0x41);
            break;
          case 1:
            encrypted[0] = StringDecoder7.E("", (byte) 0x54, 0x45);
            encrypted[1] = StringDecoder7.E("", (byte) 0x54, 0x45);
            break;
          case 2:
            encrypted[0] = StringDecoder7.B("", (byte) 0x54, 0x42);
            break;
          case 4:
            encrypted[0] = StringDecoder7.B("", (byte) 0x54, 0x42);
            break;
          default:
            break;
        }
      }
    } catch (Throwable t) {
      // Rethrows the original throwable unchecked; from the static initializer a non-Error failure
      // surfaces as ExceptionInInitializerError with it as the cause.
      throw sneakyThrow(t);
    }
  }

  // Decrypts the string at the given index once and caches it
  private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
      InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // Only the first call for an index uses this key, since later calls return the cached text
    // whatever key is passed.
    long seed = key ^ 0xeL ^ 0xd9debd0bfa7640f1L;
    // A null slot means not yet decoded; a decrypted empty string is cached too, because the test
    // is only for null.
    if (decodedCache[index] == null) {
      Cipher cipher;
      SecretKeyFactory secretKeyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
            StandardCharsets.UTF_8));
      } catch (Exception e) {
        // Missing cipher or key-factory providers become an unchecked exception that does not
        // carry the original cause.
        throw new RuntimeException(StringDecoder7.F("", (byte) 0x27, 0x46));
      }
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (int) (seed >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (int) (seed << i * 8 >>> 56);
      }
      cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      // Mode 2 is Cipher.DECRYPT_MODE; the stored text is Base64-decoded, decrypted, then read as
      // UTF-8, and the index must be within both decodedCache and encrypted.
      decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(
          encrypted[index])), StandardCharsets.UTF_8);
    }
    return decodedCache[index];
  }

  @Override
  public boolean isReady() {
    // Readiness comes only from enabledFlag, which is set in the static initializer and nowhere
    // else.
    return enabledFlag != 0;
  }

  /**
   * Declared to return RuntimeException so callers can write throw sneakyThrow(t); the unchecked
   * cast lets a checked throwable escape without being declared or wrapped.
   */
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
    throw (T) throwable;
  }

  private static String warningMessage(int index, long key) {
    // Slot 0 of cells holds this method's call site; the first caller links it through
    // bootstrapHandle, and a LinkageError is stored so later calls rethrow it instead of retrying.
    CallSiteLinkage cell = CallSiteLinkage.cells.get(0);
    if (cell == null) {
      try {
        cell = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
            siteType()), null);
      } catch (LinkageError e) {
        cell = CallSiteLinkage.keep(0, null, e);
      }
    }
    try {
      MethodHandle target = ((CallSite) cell.get()).getTarget();
      // invokeExact requires the static call type to match the site's (int, long) to String type
      // exactly, which is why the result is cast right here.
      return (String) target.invokeExact(index, key);
    } catch (Throwable t) {
      // pass rethrows the target's throwable unchanged, including checked decryption exceptions
      // from a(int, long).
      throw CallSiteLinkage.pass(t);
    }
  }

  private static MethodHandle bootstrapHandle() {
    // Slot 1 caches the bootstrap handle shared by both message call sites; reflective failures
    // are converted by failure into a LinkageError and cached the same way.
    CallSiteLinkage cell = CallSiteLinkage.cells.get(1);
    if (cell == null) {
      try {
        cell = CallSiteLinkage.keep(1,
            MethodHandles.lookup().findStatic(GeyserPremiumChecker.class, "", bootstrapType()), null);
      } catch (ReflectiveOperationException reflectiveOperationException) {
        cell = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflectiveOperationException));
      } catch (LinkageError linkageError) {
        cell = CallSiteLinkage.keep(1, null, linkageError);
      }
    }
    return (MethodHandle) cell.get();
  }

  private static MethodType bootstrapType() {
    return MethodType
        .methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
  }

  private static MethodType siteType() {
    return MethodType
        .methodType(String.class, new Class<?>[]{int.class, long.class});
  }

  private static String errorMessage(int index, long key) {
    // Same scheme as warningMessage but with its own slot 2, so the two sites link and fail
    // independently.
    CallSiteLinkage cell = CallSiteLinkage.cells.get(2);
    if (cell == null) {
      try {
        cell = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
            siteType()), null);
      } catch (LinkageError e) {
        cell = CallSiteLinkage.keep(2, null, e);
      }
    }
    try {
      MethodHandle target = ((CallSite) cell.get()).getTarget();
      return (String) target.invokeExact(index, key);
    } catch (Throwable t) {
      throw CallSiteLinkage.pass(t);
    }
  }

  /**
   * Holds either a linked value or the LinkageError from linking it, one instance per slot of
   * cells.
   */
  private static final class CallSiteLinkage {

    static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(3);
    final Object value;
    final LinkageError error;

    CallSiteLinkage(Object object, LinkageError linkageError) {
      this.value = object;
      this.error = linkageError;
    }

    static CallSiteLinkage keep(int n, Object object, LinkageError linkageError) {
      // compareAndSet installs only into an empty slot and the read-back returns whichever entry
      // won, so racing callers all use the first stored one.
      cells.compareAndSet(n, null, new CallSiteLinkage(object, linkageError));
      return (CallSiteLinkage) cells.get(n);
    }

    Object get() {
      if (this.error != null) {
        // A stored error is rethrown on every get, so a failed link stays failed.
        throw this.error;
      }
      return this.value;
    }

    static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
      throw (T) throwable;
    }

    /**
     * Uses a LinkageError cause directly; otherwise maps IllegalAccessException,
     * NoSuchMethodException and NoSuchFieldException to their Error counterparts, defaulting to
     * IncompatibleClassChangeError, and chains the cause or the exception itself when it has none.
     */
    static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
      LinkageError linkageError;
      if (reflectiveOperationException.getCause() instanceof LinkageError) {
        return (LinkageError) reflectiveOperationException.getCause();
      } else {
        linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
        if (reflectiveOperationException instanceof IllegalAccessException) {
          linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
        }
        if (reflectiveOperationException instanceof NoSuchMethodException) {
          linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
        }
        if (reflectiveOperationException instanceof NoSuchFieldException) {
          linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
        }
        linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException
            : reflectiveOperationException.getCause());
        return linkageError;
      }
    }

    /**
     * Requires a bootstrap whose first parameter is a Lookup, then passes its result through an
     * identity handle for the class in argument 2, which casts it to that type; non-Error failures
     * are wrapped in BootstrapMethodError.
     */
    static Object constant(MethodHandle methodHandle, Object... objectArray) {
      try {
        if (methodHandle.type().parameterCount() < 2 || methodHandle.type()
            .parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>) objectArray[2])
            .invoke(methodHandle.invokeWithArguments(objectArray));
      } catch (Throwable error) {
        if (!(error instanceof Error)) {
          throw new BootstrapMethodError(error);
        }
        throw (Error) error;
      }
    }

    /**
     * Accepts the bootstrap result only if it is a CallSite whose target type equals the requested
     * type in argument 2; checked failures become BootstrapMethodError and Errors pass through.
     */
    static Object site(MethodHandle methodHandle, Object... invokeWithArguments) {
      try {
        Object invokeWithArguments2 = methodHandle.invokeWithArguments(invokeWithArguments);
        if (!(invokeWithArguments2 instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (!((CallSite) invokeWithArguments2).getTarget().type().equals(invokeWithArguments[2])) {
          throw new WrongMethodTypeException();
        }
        return invokeWithArguments2;
      } catch (Throwable invokeWithArguments2) {
        if (!(invokeWithArguments2 instanceof Error)) {
          throw new BootstrapMethodError(invokeWithArguments2);
        }
        throw (Error) invokeWithArguments2;
      }
    }
  }
}
