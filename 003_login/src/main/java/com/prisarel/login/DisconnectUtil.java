/*
 * Sends a disconnect packet to a user, picking the packet type from the user's current encoder
 * state: login, configuration or play. The reason can be given as a component, a legacy-formatted
 * string or a translation key. The error text for any other state is built from strings that are
 * decrypted with DES on first use and then cached by index. Those decryptions are reached through
 * method handles that are linked once and stored in a shared atomic array, so later calls reuse
 * the stored result or rethrow the stored error.
 */
package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.protocol.player.User;
import com.prisarel.login.lib.packetevents.api.wrapper.configuration.server.WrapperConfigServerDisconnect;
import com.prisarel.login.lib.packetevents.api.wrapper.login.server.WrapperLoginServerDisconnect;
import com.prisarel.login.lib.packetevents.api.wrapper.play.server.WrapperPlayServerDisconnect;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.kyori.adventure.text.Component;

public class DisconnectUtil {
  /**
   * Sizes of the two string tables; the static block sets both to 2 before it allocates the
   * arrays.
   */
  private static int decodedCount;
  private static int encodedCount;
  /**
   * Set in initStrings and XORed with a fixed constant to form the 64-bit value whose bytes become
   * the DES key.
   */
  private static long cipherKey;

  static {
    decodedCount = 2;
    encodedCount = 2;
    // The arrays are allocated here even though their fields are declared further down. Those
    // declarations have no initializers, so they do not reset the arrays.
    decodedStrings = new String[decodedCount];
    encodedStrings = new String[encodedCount];
    // Must run after encodedStrings exists, because it writes into that array.
    initStrings();
  }

  private static String[] decodedStrings;
  private static String[] encodedStrings;

  /**
   * Loads the ciphertext entries into encodedStrings and prepares a DES cipher. Any failure is
   * rethrown unchecked through sneakyThrow, so it fails class initialization.
   */
  private static void initStrings() {
    try {
      cipherKey = 3407423251179769496L;
      // a() uses the same constant on its key argument, after also XORing in 0x37.
      long decodedKey = cipherKey ^ 0x54ecdf8df8be7c84L;
      Cipher desCipher;
      SecretKeyFactory keyFactory;
      desCipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      // The key bytes are taken big-endian: the shift left by i*8 followed by the unsigned shift
      // right by 56 isolates byte i. For example, 0x0102030405060708 gives the bytes 1 through 8.
      keyBytes[0] = (byte) (decodedKey >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (decodedKey << i * 8 >>> 56);
      }
      SecretKey key = keyFactory.generateSecret(new DESKeySpec(keyBytes));
      // The 8-byte all-zero IV matches the DES block size.
      desCipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(new byte[8]));

      // With a single iteration only case 0 runs, which fills both slots that a() later decrypts.
      for (int i = 0; i < 1; i++) {
        switch (i) {
          case 0:
            encodedStrings[0] = StringDecoder7.D("", (byte) 102, 68);
            encodedStrings[1] = StringDecoder7.A("", (byte) 102, 65);
            break;
          case 1:
            encodedStrings[0] = StringDecoder7.B("", (byte) 102, 66);
            encodedStrings[1] = StringDecoder7.C("", (byte) 102, 67);
            break;
          case 2:
            encodedStrings[0] = StringDecoder7.F("", (byte) 102, 70);
            break;
          case 4:
            encodedStrings[0] = StringDecoder7.D("", (byte) 102, 68);
            break;
        }
      }
    } catch (Throwable t) {
      // sneakyThrow lets a checked exception leave a static initializer without being wrapped.
      throw sneakyThrow(t);
    }
  }

  /**
   * Bit reversal gives unitValue = 1, zeroValue = 0 and fullMask = -1. So sendDisconnect asks for
   * indexes 0 and 1 (1 & -1 = 1), with seedA ^ seedB and seedC as their keys.
   */
  private static int unitValue = Integer.reverse(Integer.MIN_VALUE);
  private static long seedA = Long.reverse(1833070202671698676L);
  private static long seedB = Long.reverse(-1441151880758558720L);
  private static int zeroValue = Integer.reverse(0);
  private static long seedC = Long.reverse(-761003182693707020L);
  private static int fullMask = Integer.reverse(-1);

  // Bootstrap for the call sites below; links them to the static method named "a".
  private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      // asType adapts the found handle to the type the caller asked for, so invokeExact at the
      // call site matches it.
      return new MutableCallSite(lookup.findStatic(DisconnectUtil.class,
          new String(new byte[] { 97 }, StandardCharsets.UTF_8),
          MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 22, 66),
              DisconnectUtil.class.getClassLoader()))
          .asType(type));
    } catch (Exception e) {
      // The failure message includes the requested name and type, with the original exception as
      // the cause.
      throw new RuntimeException(StringDecoder7.E("", (byte) 22, 69) + name
          + StringDecoder7.F("", (byte) 22, 70) + type.toString(), e);
    }
  }

  // Looked up by name from the bootstrap method, so the name must stay "a".
  private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
      InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // This gives the same DES key as initStrings only when key equals cipherKey ^ 0x37.
    long decodedKey = key ^ 0x37L ^ 0x54ecdf8df8be7c84L;
    // A cached entry skips all cipher work. There is no lock, so two threads may decrypt the same
    // index, but both store identical text.
    if (decodedStrings[index] != null) {
      return decodedStrings[index];
    }
    Cipher desCipher;
    SecretKeyFactory keyFactory;
    try {
      desCipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
    } catch (Exception e) {
      // The lookup failure is reported without its cause.
      throw new RuntimeException(StringDecoder7.B("", (byte) 84, 66));
    }
    byte[] keyBytes = new byte[8];
    keyBytes[0] = (byte) (decodedKey >>> 56);
    for (int i = 1; i < 8; i++) {
      keyBytes[i] = (byte) (decodedKey << i * 8 >>> 56);
    }
    SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
    desCipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
    // Base64-decodes the stored entry, decrypts it and reads the bytes as UTF-8; the result fills
    // the cache slot for later calls.
    decodedStrings[index] = new String(desCipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
        StandardCharsets.UTF_8);
    return decodedStrings[index];
  }

  public static void sendDisconnect(User user, Component reason) {
    // Each protocol phase needs its own disconnect packet class, so the wrapper must match the
    // state the encoder is in.
    switch (user.getEncoderState()) {
      case LOGIN:
        user.sendPacketSilently(new WrapperLoginServerDisconnect(reason));
        break;
      case CONFIGURATION:
        user.sendPacketSilently(new WrapperConfigServerDisconnect(reason));
        break;
      case PLAY:
        user.sendPacketSilently(new WrapperPlayServerDisconnect(reason));
        break;
      default:
        // For any other state, the connection is closed before the exception is thrown. The
        // message includes both the encoder and decoder states.
        user.closeConnection();
        throw new IllegalStateException(decryptSiteA(zeroValue, seedA ^ seedB)
            + user.getEncoderState() + decryptSiteB(unitValue & fullMask, seedC)
            + user.getDecoderState());
    }
  }

  public static void sendDisconnectText(User user, String reason) {
    // Converts the text through TextComponentUtil.parseLegacy, then sends it the same way as a
    // component.
    Component legacyMessage = TextComponentUtil.parseLegacy(reason);
    sendDisconnect(user, legacyMessage);
  }

  public static void sendDisconnectTranslated(User user, String messageKey) {
    // Wraps messageKey in a translatable component rather than literal text.
    sendDisconnect(user, Component.translatable(messageKey));
  }

  /**
   * Generics erasure makes the cast unchecked, so the original throwable propagates unchanged. The
   * return type lets callers write throw sneakyThrow(t).
   */
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  private static String decryptSiteA(int index, long key) {
    // Cell 0 holds the linked call site for this method. The first caller builds it through the
    // bootstrap handle, and later callers reuse it.
    CallSiteLinker linked = CallSiteLinker.cells.get(0);
    if (linked == null) {
      try {
        linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(),
            MethodHandles.lookup(),
            "",
            decryptType()), null);
      } catch (LinkageError e) {
        // A linkage failure is stored too, so every later call rethrows the same error instead of
        // retrying.
        linked = CallSiteLinker.keep(0, null, e);
      }
    }
    try {
      // invokeExact needs the exact (int, long)String shape that decryptType supplies.
      return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(index,
          key);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  private static MethodHandle bootstrapHandle() {
    // Cell 1 caches the bootstrap handle, which both decrypt sites share.
    CallSiteLinker linked = CallSiteLinker.cells.get(1);
    if (linked == null) {
      try {
        linked = CallSiteLinker.keep(1,
            MethodHandles.lookup()
                .findStatic(DisconnectUtil.class, "",
                    bootstrapType()),
            null);
      } catch (ReflectiveOperationException e) {
        // Reflective lookup failures are turned into the matching LinkageError before they are
        // stored.
        linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
      } catch (LinkageError e) {
        linked = CallSiteLinker.keep(1, null, e);
      }
    }
    return (MethodHandle) linked.get();
  }

  private static MethodType bootstrapType() {
    // Matches the (Lookup, String, MethodType)Object signature of bootstrap.
    Class<?>[] parameterTypes = new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class };
    return MethodType.methodType(Object.class, parameterTypes);
  }

  private static MethodType decryptType() {
    return MethodType.methodType(String.class, new Class[] { int.class, long.class });
  }

  private static String decryptSiteB(int index, long key) {
    // Works like decryptSiteA but keeps its own call site in cell 2.
    CallSiteLinker linked = CallSiteLinker.cells.get(2);
    if (linked == null) {
      try {
        linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
            "", decryptType()), null);
      } catch (LinkageError e) {
        linked = CallSiteLinker.keep(2, null, e);
      }
    }
    try {
      return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  /**
   * Each cell holds either a linked value or the LinkageError raised while linking it, never
   * replaced once set.
   */
  private static final class CallSiteLinker {
    static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(3);
    final Object value;
    final LinkageError error;

    CallSiteLinker(Object v, LinkageError e) {
      value = v;
      error = e;
    }

    static CallSiteLinker keep(int cell, Object value, LinkageError error) {
      // compareAndSet keeps whichever entry was stored first. A thread that loses the race gets
      // the winner's entry back.
      cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
      return cells.get(cell);
    }

    /**
     * Rethrows the stored error on every call, so a failed link keeps failing the same way.
     */
    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    /**
     * Checks that the bootstrap returned a CallSite whose target type equals args[2], the
     * requested type. Errors pass through unchanged, and anything else is wrapped in
     * BootstrapMethodError.
     */
    static Object site(MethodHandle bootstrap, Object... args) {
      try {
        Object result = bootstrap.invokeWithArguments(args);
        if (!(result instanceof java.lang.invoke.CallSite))
          throw new ClassCastException();
        if (!((java.lang.invoke.CallSite) result).getTarget().type()
            .equals(args[2]))
          throw new java.lang.invoke.WrongMethodTypeException();
        return result;
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new java.lang.BootstrapMethodError(t);
      }
    }

    /**
     * Requires a handle with at least two parameters and a Lookup first. The result goes through
     * identity on the class in args[2], which casts it to that type.
     */
    static Object constant(MethodHandle bootstrap, Object... args) {
      try {
        if (bootstrap.type().parameterCount() < 2
            || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
          throw new BootstrapMethodError();
        return MethodHandles.identity((Class<?>) args[2])
            .invoke(bootstrap.invokeWithArguments(args));
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new java.lang.BootstrapMethodError(t);
      }
    }

    /**
     * Maps a reflective exception to the matching LinkageError; for example, NoSuchMethodException
     * becomes NoSuchMethodError. A LinkageError cause is returned as is.
     */
    static LinkageError failure(ReflectiveOperationException e) {
      if (e.getCause() instanceof LinkageError)
        return (LinkageError) e.getCause();
      LinkageError f = new IncompatibleClassChangeError(e.getMessage());
      if (e instanceof IllegalAccessException)
        f = new IllegalAccessError(e.getMessage());
      if (e instanceof NoSuchMethodException)
        f = new NoSuchMethodError(e.getMessage());
      if (e instanceof NoSuchFieldException)
        f = new NoSuchFieldError(e.getMessage());
      // Uses the underlying cause when there is one, otherwise the exception itself.
      f.initCause(e.getCause() == null ? e : e.getCause());
      return f;
    }

    /**
     * Rethrows any throwable unchecked, as sneakyThrow does.
     */
    static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
      throw (T) t;
    }
  }
}
