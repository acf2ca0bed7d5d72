/*
 * Routes lockable login events on a Velocity proxy, and resolves its error text from an encrypted
 * string table at runtime. lockableEvent either fires a login request through the proxy plugin or
 * completes the pending request with the event's cancelled flag. Strings are fetched through
 * resolveString, which links a MutableCallSite by hand and caches it in CallSiteLinkage's two
 * atomic cells. Its target is the decrypting method a, which fills decryptedCache lazily from
 * encryptedStrings. The static initializer must allocate both arrays before initStrings writes
 * into them.
 */
package com.prisarel.login;

import com.prisarel.login.api.event.internal.LockableEvent;
import com.prisarel.login.api.event.internal.LockableNewActionEvent;
import com.prisarel.login.api.event.velocity.auth.request.LoginRequestEvent;
import com.prisarel.login.proxy.velocity.nLoginVelocity;
import com.velocitypowered.api.proxy.Player;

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

public class LoginEventListener2 extends BaseEventListener {

  private static final String[] encryptedStrings;
  private static final String[] decryptedCache;
  /**
   * Integer.reverse(-1) is still -1, so masking an index with it leaves the index unchanged.
   */
  private static final int indexMask = Integer.reverse(-1);
  /**
   * Reversing Integer.MIN_VALUE moves its single set bit to bit 0, giving a cache size of 1.
   */
  private static final int cacheCount = Integer.reverse(Integer.MIN_VALUE);
  private static final int encryptedCount;
  private static final int fileDefaultFlag = (0) >>> 6 | (0) << -6; // 0;
  private static long cipherKey;
  private static final long stringKey;

  static {
    stringKey = Long.reverse(-6186148273412856544L);
    // 8 >>> 131 shifts by 131 mod 32 = 3, giving 1. The left shift of 8 by 29 (-131 mod 32)
    // overflows to 0, so the count is 1.
    encryptedCount = (8) >>> 131 | (8) << ~131 + 1;
    // The arrays are created here, before initStrings runs, because initStrings and a index into
    // them.
    decryptedCache = new String[cacheCount];
    encryptedStrings = new String[encryptedCount];
    initStrings();
  }

  final LoginApiImpl context;

  @Override
  public void lockableEvent(LockableEvent event, byte id, byte level) {
    // Both levels go through the core's plugin, which this cast requires to be an nLoginVelocity.
    nLoginVelocity velocity = (nLoginVelocity) context.core.getPlugin();
    switch (id) {
      case 0:
        LoginRequestEvent requestEvent = (LoginRequestEvent) event;
        Player player = requestEvent.getPlayer();
        // Level 1 publishes the request so listeners can cancel it. Level 2 reports the final
        // cancelled state to the handler waiting on this player.
        switch (level) {
          case 1:
            velocity.callEvent(requestEvent);
            return;
          case 2:
            context.core.getHandlers().loginRequests().complete(context.core.getPlayers().wrap(player), requestEvent.isCancelled());
            return;
          default:
            // fileDefaultFlag & indexMask is 0 & -1 = 0, so the message prefix comes from string
            // slot 0, followed by the event id.
            throw new IllegalArgumentException(resolveString(fileDefaultFlag & indexMask, stringKey) + id);
        }
      default:
        // Event ids other than 0 are ignored.
        break;
    }
  }

  // Fills the encrypted string table used by a(int, long).
  private static void initStrings() {
    try {
      cipherKey = 334720767927673859L;
      // initStrings, a and bootstrapCallSite all derive their DES keys from a long XORed with this
      // same constant.
      long key = cipherKey ^ 0x27030ef2ca0d8e5L;
      Cipher instance = Cipher.getInstance(
          new String(
              new byte[] {},
              StandardCharsets.UTF_8));
      final SecretKeyFactory instance1 =
          SecretKeyFactory.getInstance(
              new String(new byte[] {}, StandardCharsets.UTF_8));

      byte[] bs = new byte[8];
      // Splits the 64-bit key into 8 bytes, most significant first. Each loop step shifts byte i
      // to the top and then down to the low 8 bits.
      bs[0] = (byte) (int) (key >>> 56);

      for (int i = 1; i < 8; i++) {
        bs[i] = (byte) (int) (key << i * 8 >>> 56);
      }

      // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
      instance.init(2, instance1.generateSecret(new DESKeySpec(bs)), new IvParameterSpec(new byte[8]));

      int i = 1;


      // Because the bound is 1, the body runs only for i1 = 0, which fills slot 0.
      for (int i1 = 0; i1 < i; i1++) {
        switch (i1) {
          case 0:
            encryptedStrings[0] = StringDecoder7.E("", (byte) 86, 69);
            break;
          case 1:
            encryptedStrings[0] = StringDecoder7.F("", (byte) 86, 70);
            break;
          case 2:
            encryptedStrings[0] = StringDecoder7.D("", (byte) 86, 68);
            break;
          case 4:
            encryptedStrings[0] = StringDecoder7.F("", (byte) 86, 70);
            break;
          default:
            break;
        }
      }
    } catch (Throwable thrown) {
      // rethrow lets any checked cipher exception leave the static initializer unwrapped.
      throw rethrow(thrown);
    }
  }

  public LoginEventListener2(LoginApiImpl context) {
    this.context = context;
  }

  // Decrypts the string at the given index once and caches it; looked up by the name "a".
  private static String a(int index, long seed)
      throws InvalidAlgorithmParameterException,
          InvalidKeyException,
          InvalidKeySpecException,
          BadPaddingException,
          IllegalBlockSizeException {
    // The seed is XORed with 0x56 and with the shared constant to rebuild the key for this index.
    long key = seed ^ 0x56L ^ 0x27030ef2ca0d8e5L;
    // Each index is decrypted at most once per successful call. Later calls return the cached
    // string, and no lock guards the check.
    if (decryptedCache[index] == null) {
      Cipher instance;
      SecretKeyFactory instance1;
      try {
        instance =
            Cipher.getInstance(
                new String(new byte[] {}, StandardCharsets.UTF_8));
        instance1 =
            SecretKeyFactory.getInstance(
                new String(new byte[] {}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.F("", (byte) 46, 70));
      }

      byte[] bs = new byte[8];
      bs[0] = (byte) (int) (key >>> 56);

      for (int i1 = 1; i1 < 8; i1++) {
        bs[i1] = (byte) (int) (key << i1 * 8 >>> 56);
      }

      instance.init(2, instance1.generateSecret(new DESKeySpec(bs)), new IvParameterSpec(new byte[8]));
      decryptedCache[index] =
          new String(
              instance.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
              StandardCharsets.UTF_8);
    }

    return decryptedCache[index];
  }

  /**
   * Given a lookup, name and type, finds the static decrypting method and adapts it with asType to
   * the requested type. It wraps it in a MutableCallSite so that resolveString can invoke it.
   * Lookup failures become a RuntimeException that carries the name and type.
   */
  private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String s, MethodType type) {
    try {
      return new MutableCallSite(
          lookup
              .findStatic(
                  LoginEventListener2.class,
                  new String(new byte[] {97}, StandardCharsets.UTF_8),
                  MethodType.fromMethodDescriptorString(
                      StringDecoder7.C("", (byte) 11, 67), LoginEventListener2.class.getClassLoader()))
              .asType(type));
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.F("", (byte) 11, 70) + s + StringDecoder7.E("", (byte) 11, 69) + type.toString(), e);
    }
  }

  public void lockableNewAction(LockableNewActionEvent<?> event) {
    nLoginVelocity velocity = (nLoginVelocity) context.core.getPlugin();
    velocity.callEvent(event);
  }

  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  private static String resolveString(int index, long key) {
  // Cell 0 holds the linked call site, or the LinkageError from the first failed attempt. A
  // failure is therefore rethrown on every later call rather than retried.
  CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
  if (linked == null) {
    try {
      linked = CallSiteLinkage.keep(
          0,
          CallSiteLinkage.site(
              bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
          null);
    } catch (LinkageError failure) {
      linked = CallSiteLinkage.keep(0, null, failure);
    }
  }
  try {
    // invokeExact needs the static type (int, long) returning String, which matches siteType and
    // the cast.
    return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
  } catch (Throwable unexpected) {
    // pass rethrows checked exceptions from the target without wrapping them.
    throw CallSiteLinkage.pass(unexpected);
  }
  }

  private static MethodHandle bootstrapHandle() {
    // Cell 1 caches the bootstrap handle in the same way. A ReflectiveOperationException is
    // converted to a matching LinkageError before it is stored.
    CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
    if (linked == null) {
    try {
      linked =
          CallSiteLinkage.keep(
              1,
              MethodHandles.lookup()
                  .findStatic(
                      LoginEventListener2.class,
                      "",
                      bootstrapType()),
              null);
    } catch (ReflectiveOperationException failure) {
      linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(failure));
    } catch (LinkageError failure) {
      linked = CallSiteLinkage.keep(1, null, failure);
    }
    }
    return (MethodHandle) linked.get();
  }

  private static MethodType bootstrapType() {
  return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
  }

  private static MethodType siteType() {
  return MethodType.methodType(String.class, int.class, long.class);
  }

  private static final class CallSiteLinkage {
  /**
   * Slot 0 holds the call site and slot 1 holds the bootstrap handle.
   */
  static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(2);
  final Object value;
  final LinkageError error;
  CallSiteLinkage(Object value, LinkageError error) {
    this.value = value;
    this.error = error;
  }

  /**
   * compareAndSet keeps only the first result stored in a cell. Racing threads all return that
   * same stored entry, even if their own attempt produced something else.
   */
  static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
    cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
    return cells.get(cell);
  }

  /**
   * A failed link is stored with a null value, so reading it throws the remembered error.
   */
  Object get() {
    if (error != null) {
    throw error;
    }
    return value;
  }

  static Object site(MethodHandle bootstrap, Object... arguments) {
    try {
    Object made = bootstrap.invokeWithArguments(arguments);
    if (!(made instanceof CallSite)) {
      throw new ClassCastException();
    }
    // arguments[2] is the requested MethodType, so the site's target must match it exactly, as it
    // would for invokedynamic linkage.
    if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
      throw new WrongMethodTypeException();
    }
    return made;
    } catch (Error failure) {
    throw failure;
    } catch (Throwable failure) {
    throw new BootstrapMethodError(failure);
    }
  }

  static Object constant(MethodHandle bootstrap, Object... arguments) {
    try {
    // The bootstrap must take a Lookup first and at least two parameters. Its result is passed
    // through identity for the class in arguments[2], which casts it to that type.
    if (bootstrap.type().parameterCount() < 2
        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
      throw new BootstrapMethodError();
    }
    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
    } catch (Error failure) {
    throw failure;
    } catch (Throwable failure) {
    throw new BootstrapMethodError(failure);
    }
  }

  static LinkageError failure(ReflectiveOperationException error) {
    // A cause that is already a LinkageError is returned as is.
    if (error.getCause() instanceof LinkageError) {
    return (LinkageError) error.getCause();
    }
    // Otherwise the exception is mapped to the closest error: IllegalAccessError,
    // NoSuchMethodError or NoSuchFieldError, with IncompatibleClassChangeError as the fallback.
    // The original cause is kept when there is one.
    LinkageError failure = new IncompatibleClassChangeError(error.getMessage());
    if (error instanceof IllegalAccessException) {
    failure = new IllegalAccessError(error.getMessage());
    }
    if (error instanceof NoSuchMethodException) {
    failure = new NoSuchMethodError(error.getMessage());
    }
    if (error instanceof NoSuchFieldException) {
    failure = new NoSuchFieldError(error.getMessage());
    }
    failure.initCause(error.getCause() == null ? error : error.getCause());
    return failure;
  }

  /**
   * The unchecked generic cast is erased, so any throwable, including a checked one, is thrown
   * without being declared.
   */
  static <T extends Throwable> RuntimeException pass(Throwable failure) throws T {
    throw (T) failure;
  }
  }
}
