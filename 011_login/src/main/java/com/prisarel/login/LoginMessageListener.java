/*
 * Listens for plugin messages and passes those on one channel, with the sender adapted through the
 * plugin's player adapter, to the key handler of the messenger, logging any failure with the
 * receiver's name. The channel name and the error prefix are stored as encrypted Base64 strings
 * that are decrypted with a key built from a long and cached by index. They are reached through
 * method handles: linkHandle finds the bootstrap method, bootstrapMethod wraps the static method a
 * in a call site, and CallSiteCache keeps the resolved handle, call sites or linkage errors in
 * three slots, where the first stored result in each slot is used by every later call.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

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

import lombok.RequiredArgsConstructor;

import org.bukkit.entity.Player;
import org.bukkit.plugin.messaging.PluginMessageListener;
import org.jetbrains.annotations.NotNull;

@RequiredArgsConstructor
public class LoginMessageListener implements PluginMessageListener {

  /**
   * Filled lazily by a, one entry per index, so each string is decrypted at most once once cached.
   */
  private static final String[] decryptedStrings;
  /**
   * Base64 sources filled by initEncryptedStrings and read by a at the same index.
   */
  private static final String[] encryptedStrings;
  private static long desKeySeed;
  /**
   * Index 0 selects the channel name and index 1 (messageIndex) the error prefix.
   */
  private static int channelIndex = 0;
  private static long channelSeed;
  private static int messageIndex;
  private static long messageSeed;
  /**
   * Length of the empty argument array passed to AuditLogger.error.
   */
  private static int noArgCount;

  private final nLoginBukkit plugin;
  private final EncryptedMessenger messageHandler;

  static {
    // Both seeds are the same value; they are passed with their index through the call sites to a,
    // which derives the decryption key from them.
    channelSeed = Long.reverse(3291592702613636634L);
    messageIndex = 1;
    messageSeed = Long.reverse(3291592702613636634L);
    noArgCount = 0;
    // The arrays must exist before initEncryptedStrings runs, because it writes into
    // encryptedStrings.
    encryptedStrings = new String[2];
    decryptedStrings = new String[2];
    initEncryptedStrings();
  }

  private static void initEncryptedStrings() {
    try {
      desKeySeed = 6369129023131907513L;
      long key = desKeySeed ^ 0x81f8c6b842b21ebeL;
      Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      SecretKeyFactory factory =
          SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));

      byte[] keyBytes = new byte[8];

      for (int i = 0; i < keyBytes.length; ++i) {
        // Each step moves byte i of the long to the low end, taking the bytes from most to least
        // significant; for a key of 0x0102030405060708 the array becomes 1, 2, 3, 4, 5, 6, 7, 8.
        keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
      }

      byte[] iv = new byte[8];
      DESKeySpec keySpec = new DESKeySpec(keyBytes);
      cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(keySpec), new IvParameterSpec(iv));

      // The loop runs once, with i equal to 0, so the first case fills both slots.
      for (int i = 0; i < 1; ++i) {
        switch (i) {
          case 0:
            encryptedStrings[0] = StringDecoder7.A("", (byte) 98, 65);
            encryptedStrings[1] = StringDecoder7.E("", (byte) 98, 69);
            break;
          case 1:
            encryptedStrings[0] = StringDecoder7.F("", (byte) 98, 70);
            encryptedStrings[1] = StringDecoder7.E("", (byte) 98, 69);
            break;
          case 2:
            encryptedStrings[0] = StringDecoder7.B("", (byte) 98, 66);
            break;
          case 4:
            encryptedStrings[0] = StringDecoder7.B("", (byte) 98, 66);
            break;
          default:
            break;
        }
      }
    } catch (Throwable thrown) {
      // Any failure leaves the class initializer unwrapped, so the class fails to initialize.
      throw sneakyRethrow(thrown);
    }
  }

  // Decrypts and caches the string at the given index; resolved by name from the bootstrap method.
  private static String a(int index, long lKey)
      throws InvalidAlgorithmParameterException,
          InvalidKeyException,
          InvalidKeySpecException,
          BadPaddingException,
          IllegalBlockSizeException {
    // The key depends only on the seed and two fixed constants, so a given seed always yields the
    // same key and the same string.
    long key = lKey ^ 0xdL ^ 0x81f8c6b842b21ebeL;
    // Only the first call for an index decrypts; two threads racing here may both decrypt, and
    // each stores the same result.
    if (decryptedStrings[index] == null) {
      Cipher cipher;
      SecretKeyFactory factory;
      try {
        cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
        factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      } catch (Exception exception) {
        // Failure to obtain the cipher or key factory is reported as an unchecked exception.
        throw new RuntimeException(StringDecoder7.E("", (byte) 110, 69));
      }

      byte[] keyBytes = new byte[8];

      for (int i = 0; i < keyBytes.length; ++i) {
        keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
      }

      byte[] iv = new byte[8];
      DESKeySpec keySpec = new DESKeySpec(keyBytes);
      cipher.init(
          Cipher.DECRYPT_MODE, factory.generateSecret(keySpec), new IvParameterSpec(iv));
      // The stored text is Base64-decoded, decrypted and read as UTF-8.
      decryptedStrings[index] =
          new String(
              cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
              StandardCharsets.UTF_8);
    }

    return decryptedStrings[index];
  }

  /**
   * Ignores the requested name and looks up a static method of this class by a byte-built name and
   * a descriptor from StringDecoder7, adapts it to the requested type and wraps it in a
   * MutableCallSite; failures carry the name and type in their message.
   */
  private static Object bootstrapMethod(
      MethodHandles.Lookup lookup, String methodName, MethodType methodType) {
    try {
      return new MutableCallSite(
          lookup
              .findStatic(
                  LoginMessageListener.class,
                  new String(new byte[] {97}, StandardCharsets.UTF_8),
                  MethodType.fromMethodDescriptorString(
                      StringDecoder7.B("", (byte) 53, 66),
                      LoginMessageListener.class.getClassLoader()))
              .asType(methodType));
    } catch (Exception exception) {
      throw new RuntimeException(
          StringDecoder7.D("", (byte) 53, 68)
              + methodName
              + StringDecoder7.E("", (byte) 53, 69)
              + methodType.toString(),
          exception);
    }
  }

  public void onPluginMessageReceived(
      @NotNull String channel, Player receiver, byte[] bytes) {
    // The channel name is resolved on every message; the first call also links the call site.
    if (channel.equals(this.linkDecrypt(channelIndex, channelSeed))) {
      try {
        this.messageHandler.getKeys().handle(this.plugin.getPlayerAdapter().adapt(receiver), bytes);
      } catch (Exception exception) {
        // Exceptions from adapting the player or handling the bytes are logged with the receiver's
        // name rather than leaving the listener.
        AuditLogger.error(
            linkDescribe(messageIndex, messageSeed) + receiver.getName(),
            exception,
            new Object[noArgCount]);
      }
    }
  }

  /**
   * The unchecked generic cast rethrows the throwable unchanged, checked or not; the return type
   * only lets callers write throw.
   */
  private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  // Lazily links the call site that resolves the channel string.
  private static String linkDecrypt(int index, long seed) {
    // Slot 0 holds the channel call site; a LinkageError during linking is cached too, so every
    // later call rethrows it through get.
    CallSiteCache cached = CallSiteCache.cells.get(0);
    if (cached == null) {
      try {
        cached =
            CallSiteCache.keep(
                0,
                CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", decryptType()),
                null);
      } catch (LinkageError error) {
        cached = CallSiteCache.keep(0, null, error);
      }
    }

    try {
      // invokeExact needs the exact type (int, long) to String, which site already checked the
      // call site target has.
      return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  private static MethodHandle linkHandle() {
    // Slot 1 holds the bootstrap handle shared by both link methods; reflective failures are
    // converted to a LinkageError by failure before caching.
    CallSiteCache cached = CallSiteCache.cells.get(1);
    if (cached == null) {
      try {
        cached =
            CallSiteCache.keep(
                1,
                MethodHandles.lookup()
                    .findStatic(LoginMessageListener.class, "", bootstrapType()),
                null);
      } catch (ReflectiveOperationException exception) {
        cached = CallSiteCache.keep(1, null, CallSiteCache.failure(exception));
      } catch (LinkageError error) {
        cached = CallSiteCache.keep(1, null, error);
      }
    }

    return (MethodHandle) cached.get();
  }

  private static MethodType bootstrapType() {
    Class[] parameters = new Class[3];
    parameters[0] = MethodHandles.Lookup.class;
    parameters[1] = String.class;
    parameters[2] = MethodType.class;
    // Matches the signature of bootstrapMethod: (Lookup, String, MethodType) to Object.
    return MethodType.methodType(Object.class, parameters);
  }

  private static MethodType decryptType() {
    Class[] parameters = new Class[2];
    parameters[0] = int.class;
    parameters[1] = long.class;
    // Matches the signature of a, and is also the type site compares the call site target against.
    return MethodType.methodType(String.class, parameters);
  }

  // Lazily links the call site that resolves the error message prefix.
  private static String linkDescribe(int index, long seed) {
    // Slot 2 holds the call site for the error prefix, linked the same way as slot 0.
    CallSiteCache cached = CallSiteCache.cells.get(2);
    if (cached == null) {
      try {
        cached =
            CallSiteCache.keep(
                2,
                CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", decryptType()),
                null);
      } catch (LinkageError error) {
        cached = CallSiteCache.keep(2, null, error);
      }
    }

    try {
      return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  private static final class CallSiteCache {

    /**
     * Slot 0 is the channel call site, slot 1 the bootstrap handle and slot 2 the error-prefix
     * call site.
     */
    static final AtomicReferenceArray<LoginMessageListener.CallSiteCache> cells =
        new AtomicReferenceArray(3);
    final Object value;
    final LinkageError error;

    CallSiteCache(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static LoginMessageListener.CallSiteCache keep(int idx, Object value, LinkageError error) {
      // compareAndSet keeps only the first entry stored, so a thread losing the race returns the
      // winner's entry.
      cells.compareAndSet(idx, null, new LoginMessageListener.CallSiteCache(value, error));
      return cells.get(idx);
    }

    Object get() {
      if (this.error != null) {
        throw this.error;
      } else {
        return this.value;
      }
    }

    /**
     * The third argument is the requested MethodType; the result must be a CallSite whose target
     * has that exact type. Errors pass through unchanged, and other throwables become a
     * BootstrapMethodError.
     */
    static Object site(MethodHandle bootstrap, Object... arguments) {
      try {
        Object result = bootstrap.invokeWithArguments(arguments);
        if (!(result instanceof CallSite)) {
          throw new ClassCastException();
        } else {
          if (((CallSite) result).getTarget().type().equals(arguments[2])) {
            return result;
          } else {
            throw new WrongMethodTypeException();
          }
        }
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    /**
     * Requires a bootstrap whose first of at least two parameters is a Lookup, then converts its
     * result to the class given as the third argument.
     */
    static Object constant(MethodHandle bootstrap, Object... arguments) {
      try {
        if (bootstrap.type().parameterCount() < 2
            || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        } else {
          return MethodHandles.identity((Class) arguments[2])
              .invoke(bootstrap.invokeWithArguments(arguments));
        }
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    /**
     * A LinkageError cause is returned as is; otherwise IllegalAccessException,
     * NoSuchMethodException and NoSuchFieldException map to their matching errors, anything else
     * to IncompatibleClassChangeError, with the cause set to the original cause or the exception.
     */
    static LinkageError failure(ReflectiveOperationException exception) {
      if (exception.getCause() instanceof LinkageError) {
        return (LinkageError) exception.getCause();
      } else {
        LinkageError failure = new IncompatibleClassChangeError(exception.getMessage());
        if (exception instanceof IllegalAccessException) {
          failure = new IllegalAccessError(exception.getMessage());
        }

        if (exception instanceof NoSuchMethodException) {
          failure = new NoSuchMethodError(exception.getMessage());
        }

        if (exception instanceof NoSuchFieldException) {
          failure = new NoSuchFieldError(exception.getMessage());
        }

        failure.initCause(exception.getCause() == null ? exception : exception.getCause());
        return failure;
      }
    }

    /**
     * Rethrows unchanged for the same reason as sneakyRethrow.
     */
    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }
}
