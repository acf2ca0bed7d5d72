/*
 * Holds a one-slot table of Base64 text that is DES-decrypted on first use and cached, and passes
 * the decrypted text to the config loader's constructor. The static initializer sizes both tables
 * and fills the encoded one. The constructor then calls linkDecrypt, which resolves a bootstrap
 * handle, builds a MutableCallSite aimed at a, and invokes it with an index and a seed. Linking
 * outcomes, failures included, are cached in a two-cell atomic array so later calls reuse them.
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

public class LoginStrings extends ConfigFileLoader {

  /**
   * Base64 ciphertext per index, filled by initStrings; a decrypts the entry with the same index.
   */
  private static String[] encodedStrings;
  /**
   * Cache of plaintext per index; a null slot means that index has not been decrypted yet.
   */
  private static String[] decodedStrings;

  /**
   * Reversing the bits of 0 gives 0, so the constructor asks for index 0.
   */
  private static int seedA = Integer.reverse(0);
  private static long seedB;

  private static int encodedCount;
  private static int decodedCount;

  /**
   * Both shifts are masked to 5 bits (167 becomes 7, -167 becomes 25), so this rotates all ones
   * and yields -1; ANDing with it leaves seedA unchanged.
   */
  private static int mask = -1 >>> 167 | -1 << -167;
  /**
   * Seed handed to a, which XORs it with a constant before turning it into a DES key.
   */
  private static long keyMaterial = Long.reverse(-6152262872694898277L);

  static {
    // 79 masks to 15 and -79 to 17, so 32768 (2^15) >>> 15 is 1 and << 17 overflows to 0, giving
    // 1.
    encodedCount = 32768 >>> 79 | 32768 << -79;

    // Reversing the bits of Integer.MIN_VALUE moves the top bit to bit 0, giving 1, so both tables
    // have one slot.
    decodedCount = Integer.reverse(Integer.MIN_VALUE);
    decodedStrings = new String[decodedCount];
    encodedStrings = new String[encodedCount];

    // Runs after both arrays exist, because it writes into encodedStrings.
    initStrings();
  }

  /**
   * The string decrypted for index 0 becomes the third argument of the ConfigFileLoader
   * constructor.
   */
  public LoginStrings(CommandOwner commandOwner) {
    super(commandOwner, PluginInfo.CONFIG, linkDecrypt(
      seedA & mask,
      keyMaterial));
  }

  // Bootstraps a call site that targets the string decryption method
  private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
    String methodName;
    MethodType callSiteType;

    try {

      methodName = new String(new byte[]{97}, StandardCharsets.UTF_8);

      // The descriptor is decrypted at run time and resolved with this class's loader.
      callSiteType =
        MethodType.fromMethodDescriptorString(StringDecoder7.E("",
          (byte) 76,
          69),
            LoginStrings.class.getClassLoader());

      // asType adapts the found method to the type the caller asked for; link then checks that the
      // target's type matches.
      return new MutableCallSite(lookup.findStatic(LoginStrings.class, methodName, callSiteType).asType(type));

    } catch (Exception e) {
      // The failure message embeds the requested name and type, and the original exception is kept
      // as the cause.
      throw new RuntimeException(
        StringDecoder7.C("",
          (byte) 76,
          67
        ) + name +
        StringDecoder7.F("",
          (byte) 76,
          70
        )
          + type.toString(),
        e);
    }
  }

  // Decrypts and caches the string at the given index; the bootstrap looks this method up by its name
  private static String a(int varIndex, long seed) throws
    InvalidAlgorithmParameterException, InvalidKeyException,
    InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // The caller's seed is XORed with a fixed constant to form the 64-bit key value.
    seed ^= 0x5eL ^ 0xc12b31daf8d46d86L;

    // Decrypts an index only once; later calls return the cached plaintext.
    if (decodedStrings[varIndex] == null) {
      Cipher cipher;
      SecretKeyFactory factory;
      try {
        cipher = Cipher.getInstance(new String(new byte[]{},
          StandardCharsets.UTF_8));
        factory = SecretKeyFactory.getInstance(new String(new byte[]{},
          StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.F("", (byte) 114, 70));
      }

      // The key is split big-endian: byte 0 is bits 63-56, byte 1 is bits 55-48, and so on.
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (int) (seed >>> 56);
      for (int i = 1; i < 8; i++) {
        // Shifting left by i*8 and then right by 56 isolates byte i; at i = 7 the left shift is
        // 56, leaving the lowest byte.
        keyBytes[i] = (byte) (int) (seed << i * 8 >>> 56);
      }
      // The IV is all zero bytes; the same key and IV are needed here as when the text was
      // encrypted.
      cipher.init(Cipher.DECRYPT_MODE,
        factory.generateSecret(new DESKeySpec(keyBytes)),
        new IvParameterSpec(new byte[8]));
      // Base64 is decoded first, then decrypted, and the bytes are read as UTF-8.
      decodedStrings[varIndex] = new String(
        cipher.doFinal(Base64.getDecoder().decode(encodedStrings[varIndex])), StandardCharsets.UTF_8);
    }

    // Throws ArrayIndexOutOfBoundsException for any index other than 0, since the tables have one
    // slot.
    return decodedStrings[varIndex];
  }

  // Fills the encoded string table
  private static void initStrings() {
    try {
      seedB = -2773570622446143221L;
      // Uses the same XOR constant as a, so the key derivation matches.
      long key = seedB ^ 0xc12b31daf8d46d86L;

      Cipher cipher =
        Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{},
        StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (int) (key >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
      }
      cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)),
        new IvParameterSpec(new byte[8]));

      // With a bound of 1 the loop runs once, and case 0 fills the only slot.
      int numBound = 1;

      for (int index = 0; index < numBound; index++) {
        switch (index) {

          case 0:
            encodedStrings[0] = StringDecoder7.F("",
              (byte) 40, 70);
            break;

          case 1:
            encodedStrings[0] = StringDecoder7.C("",
              (byte) 40, 67);
            break;

          case 2:
            encodedStrings[0] = StringDecoder7.B("",
              (byte) 40, 66);
            break;

          case 4:
            encodedStrings[0] = StringDecoder7.A("",
              (byte) 40, 65);
            break;
        }
      }
    } catch (Throwable throwable) {
      // Passes any failure through unchanged, so the class fails to initialize with the real
      // cause.
      throw rethrow(throwable);
    }
  }

  /**
   * The generic parameter lets a checked Throwable escape without a throws clause; returning
   * RuntimeException lets callers write throw rethrow(...).
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  // Links the decryption call site once, then invokes it
  private static String linkDecrypt(int decryptIntA, long decryptLongA) {
    // Cell 0 holds the linked call site or the LinkageError from linking it.
    CallSiteLinkage decryptLinkage = CallSiteLinkage.cells
                                                    .get(0);
    if (decryptLinkage == null) {
      try {
        // Only the first stored result is kept, even when threads race to link.
        decryptLinkage = CallSiteLinkage.store(0, CallSiteLinkage.link(
          bootstrapHandle(),
          MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError linkageError) {
        // The error is cached, so each later call rethrows the same LinkageError instead of
        // relinking.
        decryptLinkage = CallSiteLinkage.store(0, null, linkageError);
      }
    }
    try {
      // invokeExact needs the static types int, long and String to match the target exactly.
      return (String) ((CallSite) decryptLinkage.get()).getTarget()
                                                       .invokeExact(decryptIntA, decryptLongA);
    } catch (Throwable throwable) {
      throw CallSiteLinkage.rethrowUnchecked(throwable);
    }
  }

  /**
   * Cell 1 caches the bootstrap method handle, or the error from finding it, the same way cell 0
   * does.
   */
  private static MethodHandle bootstrapHandle() {
    CallSiteLinkage bootstrapLinkage = CallSiteLinkage.cells
                                                      .get(1);
    if (bootstrapLinkage == null) {
      try {
        MethodHandle bootstrap = MethodHandles.lookup().findStatic(LoginStrings.class, "", bootstrapType());
        bootstrapLinkage = CallSiteLinkage.store(1, bootstrap, null);
      } catch (ReflectiveOperationException cause) {
        // Reflective failures become LinkageErrors so the cache can store and rethrow them.
        bootstrapLinkage = CallSiteLinkage.store(1, null, CallSiteLinkage.toLinkageError(cause));
      } catch (LinkageError linkageError) {
        bootstrapLinkage = CallSiteLinkage.store(1, null, linkageError);
      }
    }
    return (MethodHandle) bootstrapLinkage.get();
  }

  private static MethodType bootstrapType() {
    Class<?>[] bootstrapParameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, bootstrapParameters);
  }

  private static MethodType decryptType() {
    Class<?>[] decryptParameters = {int.class, long.class};
    return MethodType.methodType(String.class, decryptParameters);
  }

  private static final class CallSiteLinkage {

    /**
     * Index 0 is the decrypt call site and index 1 is the bootstrap handle; an empty cell means
     * not resolved yet.
     */
    static final AtomicReferenceArray<CallSiteLinkage> cells =
      new AtomicReferenceArray<>(2);
    final Object value;
    final LinkageError error;

    CallSiteLinkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static CallSiteLinkage store(int cellIndex, Object value, LinkageError error) {
      // compareAndSet only fills an empty cell; reading it back returns the winning entry, which
      // may come from another thread.
      cells.compareAndSet(cellIndex, null, new CallSiteLinkage(value, error));
      return cells.get(cellIndex);
    }

    /**
     * An entry holds either a value or an error; an error is thrown on every access.
     */
    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    static Object link(MethodHandle bootstrap, Object... args) {
      try {
        Object callSite = bootstrap.invokeWithArguments(args);
        if (!(callSite instanceof CallSite)) {
          throw new ClassCastException();
        }
        // args[2] is the requested MethodType, so a call site whose target type differs is
        // rejected.
        if (!((CallSite) callSite).getTarget().type().equals(args[2])) {
          throw new WrongMethodTypeException();
        }
        return callSite;
      } catch (Error error) {
        throw error;
      } catch (Throwable throwable) {
        throw new BootstrapMethodError(throwable);
      }
    }

    /**
     * Checks that the bootstrap takes a Lookup first, then passes its result through identity for
     * the class in args[2], which casts it.
     */
    static Object constant(MethodHandle bootstrap, Object... args) {
      try {
        if (bootstrap.type().parameterCount() < 2 ||
          bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>) args[2])
          .invoke(bootstrap.invokeWithArguments(args));
      } catch (Error error) {
        throw error;
      } catch (Throwable throwable) {
        throw new BootstrapMethodError(throwable);
      }
    }

    static LinkageError toLinkageError(ReflectiveOperationException exception) {
      // A LinkageError cause is returned as is; otherwise the exception type picks the error, and
      // later checks override earlier ones.
      if (exception.getCause() instanceof LinkageError) {
        return (LinkageError) exception.getCause();
      }
      LinkageError classChangeError = new IncompatibleClassChangeError(exception.getMessage());
      if (exception instanceof IllegalAccessException) {
        classChangeError = new IllegalAccessError(exception.getMessage());
      }
      if (exception instanceof NoSuchMethodException) {
        classChangeError = new NoSuchMethodError(exception.getMessage());
      }
      if (exception instanceof NoSuchFieldException) {
        classChangeError = new NoSuchFieldError(exception.getMessage());
      }
      // The original cause is attached when present; otherwise the exception itself becomes the
      // cause.
      classChangeError.initCause(exception.getCause() == null ?
        exception :
        exception.getCause());
      return classChangeError;
    }

    static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable)
      throws T {
      throw (T) throwable;
    }
  }
}
