/*
 * Parses and formats UUIDs and derives name-based UUIDs, taking each text constant it needs at run
 * time from a decrypting lookup rather than from literals. The public methods call one of six
 * decrypt methods, and each one links a call site on first use and then invokes it with an int
 * code and a long key. The call site's target is the static method a, which DES-decrypts an entry
 * of encryptedStrings and caches the text in decryptedStrings. Link results, including failures,
 * are kept once per slot in CallLinkage.cells. The static initializer must fill encryptedStrings
 * before the pattern is compiled.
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
import java.util.regex.Pattern;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class UuidUtils {

  private static final Pattern uuidPattern;

  /**
   * Returns null for null or empty input. Otherwise UUID.fromString parses the text and throws
   * IllegalArgumentException if it is still not in UUID form.
   */
  public static UUID parseUuid(@Nullable String text) {
    if (text == null || text.isEmpty()) {
      return null;
    }
    // Rewrites the text with the compiled pattern only when it lacks one decrypted marker string,
    // so text that already contains the marker is passed straight to UUID.fromString.
    if (!text.contains(decryptDashMarker(dashCharCode, dashKeyPart ^ dashKeyMask))) {
      text = uuidPattern.matcher(text).replaceAll(decryptReplacement(replacementCode, replacementKeyPart ^ replacementKeyMask));
    }
    return UUID.fromString(text);
  }

  /**
   * Each int code and long key pair feeds one decrypt method. Several keys are formed at the call
   * site by XORing a part with a mask, and a XORs the key again before building the DES key.
   */
  private static final int patternCode = Integer.reverse(0xA000_0000);
  private static final long patternKey = Long.reverse(6944367665545437490L);
  private static final int replacementCode = 0x0040_0000 >>> 246 | 0x0040_0000 << -246;
  private static final long replacementKeyPart = Long.reverse(-8620072646646996686L);
  private static final long replacementKeyMask = Long.reverse(-1729382256910270464L);
  private static final int dashCharCode = Integer.reverse(0);
  private static final long dashKeyPart = Long.reverse(-8620072646646996686L);
  private static final long dashKeyMask = Long.reverse(-1729382256910270464L);

  private static final int formatCode = 16 >>> 35 | 16 << -35;
  private static final long formatKeyPart = Long.reverse(-8620072646646996686L);
  private static final long formatKeyMask = Long.reverse(-1729382256910270464L);
  private static final int formatReplacementCode = Integer.reverse(0xC0000000);
  private static final long cipherKeyBits = Long.reverse(6944367665545437490L);

  private static final int nameSeedCode = (268435456 >>> 90 | 268435456 << -90) & ~0;
  private static final long nameKeyPart = Long.reverse(-8620072646646996686L);
  private static final long nameKeyMask = Long.reverse(-1729382256910270464L);
  private static final int decryptedCapacity = (393216 >>> 80 | 393216 << -80) & ~0;
  private static final int encryptedCapacity = (1536 >>> 8 | 1536 << ~8 + 1) & ~0;
  /**
   * Cache of decrypted text indexed like encryptedStrings; a null entry means that index has not
   * been decrypted yet.
   */
  private static String[] decryptedStrings = new String[decryptedCapacity];
  /**
   * Base64 cipher text that a decodes and decrypts by index.
   */
  private static String[] encryptedStrings = new String[encryptedCapacity];
  private static long desKeyBits;

  // The string table has to be filled before the pattern can be decrypted.
  static {
    initEncryptedStrings();
    uuidPattern = Pattern.compile(decryptPattern(patternCode, patternKey));
  }

  public static UUID nameUuidFromString(String text) {
    // The decrypted prefix is joined to the text and encoded as UTF-8, and UUID.nameUUIDFromBytes
    // gives an MD5-based version 3 UUID. The same text therefore always yields the same UUID.
    return UUID.nameUUIDFromBytes((decryptNamePrefix(nameSeedCode, nameKeyPart ^ nameKeyMask) + text).getBytes(StandardCharsets.UTF_8));
  }

  private static void initEncryptedStrings() {
    try {
      desKeyBits = 5514325049535560209L;
      // The long k supplies all eight bytes of the DES key built below.
      long k = desKeyBits ^ 0xbb3ab531e7734f14L;
      Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      SecretKeyFactory factory = SecretKeyFactory
          .getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (k >>> 56);
      for (int i = 1; i < 8; i++) {
        // Takes bytes in big-endian order. For k = 0x0102030405060708 and i = 3, the left shift by
        // 24 moves 0x04 to the top byte, and the unsigned shift by 56 leaves 0x04.
        keyBytes[i] = (byte) (k << (i << 3) >>> 56);
      }
      DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
      SecretKey key = factory.generateSecret(desKeySpec);
      // DES works in 8-byte blocks, so the all-zero IV is exactly one block long.
      cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(new byte[8]));

      // With count fixed at 1, the loop runs only case 0, which fills indices 0 to 5.
      int count = 1;
      for (int c = 0; c < count; c++) {
        switch (c) {
          case 0:
            encryptedStrings[0] = StringDecoder7.C("", (byte) 34, 67);
            encryptedStrings[1] = StringDecoder7.A("", (byte) 34, 65);
            encryptedStrings[2] = StringDecoder7.C("", (byte) 34, 67);
            encryptedStrings[3] = StringDecoder7.A("", (byte) 34, 65);
            encryptedStrings[4] = StringDecoder7.C("", (byte) 34, 67);
            encryptedStrings[5] = StringDecoder7.F("", (byte) 34, 70);
            break;
          case 1:
            encryptedStrings[0] = StringDecoder7.F("", (byte) 34, 70);
            encryptedStrings[1] = StringDecoder7.D("", (byte) 34, 68);
            encryptedStrings[2] = StringDecoder7.B("", (byte) 34, 66);
            encryptedStrings[3] = StringDecoder7.E("", (byte) 34, 69);
            encryptedStrings[4] = StringDecoder7.E("", (byte) 34, 69);
            encryptedStrings[5] = StringDecoder7.D("", (byte) 34, 68);
            break;
          case 2:
            encryptedStrings[0] = StringDecoder7.E("", (byte) 34, 69);
            break;
          case 4:
            encryptedStrings[0] = StringDecoder7.C("", (byte) 34, 67);
            break;
        }
      }
    } catch (Throwable t) {
      // rethrow lets checked exceptions leave the static initializer unwrapped, and the throw
      // keyword tells the compiler the method ends here.
      throw rethrow(t);
    }
  }

  // Bootstrap target; found by its name "a".
  private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // The key reaches the DES key bytes only after this XOR with two fixed constants.
    key = key ^ 0x17L ^ 0xbb3ab531e7734f14L;
    // Decrypts each index at most once per cached value; later calls return the stored string
    // without touching the cipher.
    if (decryptedStrings[index] == null) {
      Cipher cipher;
      SecretKeyFactory factory;
      try {
        cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        factory = SecretKeyFactory
            .getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        // A missing cipher or key-factory algorithm is turned into an unchecked RuntimeException.
        // Key and decryption failures propagate as the checked exceptions the method declares.
        throw new RuntimeException(StringDecoder7.B("", (byte) 65, 66));
      }
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (key >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (key << (i << 3) >>> 56);
      }
      DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
      SecretKey desKey = factory.generateSecret(desKeySpec);
      cipher.init(Cipher.DECRYPT_MODE, desKey, new IvParameterSpec(new byte[8]));
      decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
    }
    return decryptedStrings[index];
  }

  public static String formatUuid(@Nullable UUID uuid) {
    // Returns null for a null UUID. Otherwise String.replace swaps every occurrence of one
    // decrypted string in the canonical form for another.
    return uuid != null ? uuid.toString().replace(decryptFormatTarget(formatCode, formatKeyPart ^ formatKeyMask),
        decryptFormatReplacement(formatReplacementCode, cipherKeyBits)) : null;
  }

  public static UUID deriveUuid(String username, UUID originalUUID) {
    // Delegates entirely to the registry returned by SettingsValidator.getRegistry().
    return SettingsValidator.getRegistry().deriveUuid(username, originalUUID);
  }

  /**
   * The unchecked cast to T is erased at run time, so any Throwable, checked or not, is thrown as
   * is. The RuntimeException return type exists only so callers can write throw.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  /**
   * Caches the outcome of linking one call site per slot, as either a value or a LinkageError, so
   * every later call sees the same result.
   */
  private static final class CallLinkage {

    /**
     * Seven slots: 1 holds the bootstrap handle, and 0 and 2 to 6 each hold one decrypt method's
     * call site.
     */
    private static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(7);

    private final Object value;
    private final LinkageError error;

    private CallLinkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    private static CallLinkage keep(int slot, Object value, LinkageError error) {
      // compareAndSet stores only into an empty slot. A thread that loses a race reads back the
      // winner's linkage, so all callers agree.
      cells.compareAndSet(slot, null, new CallLinkage(value, error));
      return cells.get(slot);
    }

    private Object get() {
      if (error != null) {
        // A stored failure is thrown again on every call instead of retrying the link.
        throw error;
      }
      return value;
    }

    private static Object site(MethodHandle bootstrap, Object... parameters) {
      try {
        // Parameters are lookup, name and type, in that order.
        Object callSite = bootstrap.invokeWithArguments(parameters);
        if (!(callSite instanceof CallSite)) {
          throw new ClassCastException();
        }
        // The target type must equal the requested MethodType in parameters[2], or invokeExact on
        // it later would fail.
        if (!((CallSite) callSite).getTarget().type().equals(parameters[2])) {
          throw new WrongMethodTypeException();
        }
        return callSite;
      } catch (Error error) {
        throw error;
      } catch (Throwable throwable) {
        // Errors pass through unchanged; any other throwable is wrapped in BootstrapMethodError.
        throw new BootstrapMethodError(throwable);
      }
    }

    private static Object constant(MethodHandle bootstrap, Object... parameters) {
      try {
        // Requires at least two bootstrap parameters and a Lookup as the first.
        if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        Class<?> constantType = (Class<?>) parameters[2];
        // The identity handle for the type in parameters[2] casts the bootstrap result to that
        // type.
        return MethodHandles.identity(constantType).invoke(bootstrap.invokeWithArguments(parameters));
      } catch (Error error) {
        throw error;
      } catch (Throwable throwable) {
        throw new BootstrapMethodError(throwable);
      }
    }

    private static LinkageError failure(ReflectiveOperationException reflectiveError) {
      // Maps a reflective exception to the matching LinkageError. For example, a
      // NoSuchMethodException without a cause becomes a NoSuchMethodError whose cause is that
      // exception. A LinkageError cause is returned unchanged, and any other exception type
      // becomes IncompatibleClassChangeError.
      if (reflectiveError.getCause() instanceof LinkageError) {
        return (LinkageError) reflectiveError.getCause();
      }
      LinkageError error = new IncompatibleClassChangeError(reflectiveError.getMessage());
      if (reflectiveError instanceof IllegalAccessException) {
        error = new IllegalAccessError(reflectiveError.getMessage());
      }
      if (reflectiveError instanceof NoSuchMethodException) {
        error = new NoSuchMethodError(reflectiveError.getMessage());
      }
      if (reflectiveError instanceof NoSuchFieldException) {
        error = new NoSuchFieldError(reflectiveError.getMessage());
      }
      error.initCause(reflectiveError.getCause() == null ? reflectiveError : reflectiveError.getCause());
      return error;
    }

    /**
     * Same unchecked rethrow as the outer rethrow, used by the decrypt methods.
     */
    private static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
      throw (T) throwable;
    }
  }

  private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      // A MutableCallSite whose target is adapted with asType to the requested type, so it matches
      // the type check in site.
      return new MutableCallSite(lookup.findStatic(UuidUtils.class, new String(new byte[]{ (byte) 0x61 }, StandardCharsets.UTF_8),
          MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 11, 66), UuidUtils.class.getClassLoader()))
          .asType(type));
    } catch (Exception e) {
      // The message names the requested name and type to show which link failed.
      throw new RuntimeException(StringDecoder7.E("", (byte) 11, 69) + name + StringDecoder7.B("", (byte) 11, 66)
          + type.toString(), e);
    }
  }

  private static MethodHandle bootstrapHandle() {
    // Slot 1 holds the handle; a failed lookup is stored as a LinkageError and thrown by get on
    // every call.
    CallLinkage linkage = CallLinkage.cells.get(1);
    if (linkage == null) {
      try {
        linkage = CallLinkage.keep(1,
            MethodHandles.lookup().findStatic(UuidUtils.class, "", bootstrapType()), null);
      } catch (ReflectiveOperationException failure) {
        linkage = CallLinkage.keep(1, null, CallLinkage.failure(failure));
      } catch (LinkageError failure) {
        linkage = CallLinkage.keep(1, null, failure);
      }
    }
    return (MethodHandle) linkage.get();
  }

  private static MethodType bootstrapType() {
    // Matches the (Lookup, String, MethodType) parameters that site passes to the bootstrap
    // handle.
    return MethodType.methodType(Object.class,
        new Class<?>[]{ MethodHandles.Lookup.class, String.class, MethodType.class });
  }

  private static MethodType decryptType() {
    // The decrypt methods pass exactly (int, long) and cast the result to String, because
    // invokeExact needs an exact type match and throws WrongMethodTypeException otherwise.
    return MethodType.methodType(String.class, new Class<?>[]{ int.class, long.class });
  }

  private static String decryptPattern(int code, long key) {
    // Links slot 0 on first call; a LinkageError is cached so later calls fail the same way.
    CallLinkage linkage = CallLinkage.cells.get(0);
    if (linkage == null) {
      try {
        linkage = CallLinkage.keep(0, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError failure) {
        linkage = CallLinkage.keep(0, null, failure);
      }
    }
    try {
      // Any throwable from the target, checked ones included, is rethrown unwrapped.
      return (String) ((CallSite) linkage.get()).getTarget().invokeExact(code, key);
    } catch (Throwable throwable) {
      throw CallLinkage.pass(throwable);
    }
  }

  private static String decryptDashMarker(int code, long key) {
    // Same linking pattern as decryptPattern, using slot 2.
    CallLinkage linkage = CallLinkage.cells.get(2);
    if (linkage == null) {
      try {
        linkage = CallLinkage.keep(2, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError failure) {
        linkage = CallLinkage.keep(2, null, failure);
      }
    }
    try {
      return (String) ((CallSite) linkage.get()).getTarget().invokeExact(code, key);
    } catch (Throwable throwable) {
      throw CallLinkage.pass(throwable);
    }
  }

  private static String decryptReplacement(int code, long key) {
    // Same linking pattern, using slot 3.
    CallLinkage linkage = CallLinkage.cells.get(3);
    if (linkage == null) {
      try {
        linkage = CallLinkage.keep(3, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError failure) {
        linkage = CallLinkage.keep(3, null, failure);
      }
    }
    try {
      return (String) ((CallSite) linkage.get()).getTarget().invokeExact(code, key);
    } catch (Throwable throwable) {
      throw CallLinkage.pass(throwable);
    }
  }

  private static String decryptNamePrefix(int code, long key) {
    // Same linking pattern, using slot 4.
    CallLinkage linkage = CallLinkage.cells.get(4);
    if (linkage == null) {
      try {
        linkage = CallLinkage.keep(4, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError failure) {
        linkage = CallLinkage.keep(4, null, failure);
      }
    }
    try {
      return (String) ((CallSite) linkage.get()).getTarget().invokeExact(code, key);
    } catch (Throwable throwable) {
      throw CallLinkage.pass(throwable);
    }
  }

  private static String decryptFormatTarget(int code, long key) {
    // Same linking pattern, using slot 5.
    CallLinkage linkage = CallLinkage.cells.get(5);
    if (linkage == null) {
      try {
        linkage = CallLinkage.keep(5, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError failure) {
        linkage = CallLinkage.keep(5, null, failure);
      }
    }
    try {
      return (String) ((CallSite) linkage.get()).getTarget().invokeExact(code, key);
    } catch (Throwable throwable) {
      throw CallLinkage.pass(throwable);
    }
  }

  private static String decryptFormatReplacement(int code, long key) {
    // Same linking pattern, using slot 6, the last of the seven cells.
    CallLinkage linkage = CallLinkage.cells.get(6);
    if (linkage == null) {
      try {
        linkage = CallLinkage.keep(6, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError failure) {
        linkage = CallLinkage.keep(6, null, failure);
      }
    }
    try {
      return (String) ((CallSite) linkage.get()).getTarget().invokeExact(code, key);
    } catch (Throwable throwable) {
      throw CallLinkage.pass(throwable);
    }
  }
}
