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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginRequestListener extends BaseListener {

  final NLoginAPIImpl context;

  public LoginRequestListener(NLoginAPIImpl context) {

    this.context = context;
  }

  @Override
  public void lockableEvent(LockableEvent lockableEvent, byte eventType, byte actionType) {
    nLoginVelocity nLoginVelocity =
        (com.prisarel.login.proxy.velocity.nLoginVelocity) context.plugin.getPlatform();
    switch (eventType) {
      case 0:
        LoginRequestEvent event = (LoginRequestEvent) lockableEvent;
        Player player = event.getPlayer();
        switch (actionType) {
          case 1:
            nLoginVelocity.callEvent(event);
            break;
          case 2:
            context
                .plugin
                .getAuthManager()
                .getLoginHandler()
                .handleLoginRequest(
                    context.plugin.getPlayerAdapter().adapt(player),
                    event.isCancelled());
            break;
          default:
            throw new IllegalArgumentException(resolveString(index, keyHigh ^ keyLow) + eventType);
        }
        break;
    }
  }

  @Override
  public void lockableNewAction(LockableNewActionEvent<?> newActionEvent) {
    ((nLoginVelocity) context.plugin.getPlatform()).callEvent(newActionEvent);
  }
  private static final String[] decodedStrings;
  private static final String[] encodedStrings;
  private static long cipherKey;
  private static final long keyLow;
  private static final long keyHigh;

  private static int index;

  // Links the string decryption call site on first use and invokes it.
  private static String resolveString(int stringIndex, long key) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
    if (linkage == null) {
      try {
        linkage = CallSiteLinkage.keep(0,
                CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()),
                null);
      } catch (LinkageError linkageError) {
        linkage = CallSiteLinkage.keep(0, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) linkage.get()).getTarget().invokeExact(stringIndex, key);
    } catch (Throwable throwable) {
      throw CallSiteLinkage.pass(throwable);
    }
  }

  private static Object bootstrap(MethodHandles.Lookup paramLookup, String paramString, MethodType paramMethodType) {
    try {
      return new MutableCallSite(paramLookup.findStatic(
              LoginRequestListener.class,
              new String(new byte[] { 97 }, StandardCharsets.UTF_8),
              MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 49, 68),
                      LoginRequestListener.class.getClassLoader())
      ).asType(paramMethodType));
    } catch (Exception exception) {
      throw new RuntimeException(StringDecoder7.E("", (byte) 49, 69) + paramString +
              StringDecoder7.C("", (byte) 49, 67) + paramMethodType.toString(), exception);
    }
  }

  private static final int cacheSize;
  private static final int stringCount;

  private static final class CallSiteLinkage {
    static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(2);
    final Object value;
    final LinkageError error;

    CallSiteLinkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static CallSiteLinkage keep(int index, Object value, LinkageError error) {
      cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
      return (CallSiteLinkage) cells.get(index);
    }

    Object get() {
      if (error != null) throw error;
            return value;
    }

    static Object site(MethodHandle bootstrap, Object... args) {
      try {
        Object callSite = bootstrap.invokeWithArguments(args);
        if (!(callSite instanceof CallSite)) throw new ClassCastException();
        if (!((CallSite) callSite).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
        return callSite;
      } catch (Error error) {
        throw error;
      } catch (Throwable throwable) {
        throw new BootstrapMethodError(throwable);
      }
    }

    static Object constant(MethodHandle bootstrap, Object... args) {
      try {
        if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class)
          return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
        else throw new BootstrapMethodError();
      } catch (Error error) {
         throw error;
      } catch (Throwable throwable) {
         throw new BootstrapMethodError(throwable);
      }
    }

    static LinkageError failure(ReflectiveOperationException exception) {
      if (exception.getCause() instanceof LinkageError) return (LinkageError) exception.getCause();
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) error = new IllegalAccessError(exception.getMessage());
            if (exception instanceof NoSuchMethodException) error = new NoSuchMethodError(exception.getMessage());
            if (exception instanceof NoSuchFieldException) error = new NoSuchFieldError(exception.getMessage());
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
         }

    @SuppressWarnings("unchecked")
    static <T extends Throwable> RuntimeException pass(Throwable exception) throws T {
      throw (T) exception;
    }
  }

  private static MethodType bootstrapType() {
    return MethodType.methodType(Object.class, new Class<?>[] {
       MethodHandles.Lookup.class,
       String.class,
       MethodType.class
    });
  }

  private static MethodType callSiteType() {
    return MethodType.methodType(String.class, new Class<?>[] {
       int.class,
       long.class
    });
  }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(LoginRequestListener.class,
                                                                "",
                                                                bootstrapType()),
                        null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) linkage.get();
    }

  static {
    index = (((0 >>> 181) | ((0 << ~181 + 1))) & ~0);
  }

  static {
    keyHigh = Long.reverse(6928187949738103743L);
    keyLow = Long.reverse(-8502796096475496448L);
    cacheSize = (524288 >>> 115) | (524288 << ~115 + 1);
    stringCount = Integer.reverse((Integer.MIN_VALUE));
    decodedStrings = new String[cacheSize];
    encodedStrings = new String[stringCount];
    initStrings();
  }

  private static void initStrings() {
    try {
      cipherKey = -159857386272873466L;
      long l2 = cipherKey ^ 0xCE1CDF31592A321EL;
      Cipher cipher = Cipher.getInstance(
              new String(new byte[]{}, StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(
              new String(new byte[]{}, StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) ((l2 & 0xFF00000000000000L) >>> 56);
      for (int i = 1; i < keyBytes.length; i++) {
        keyBytes[i] = (byte) ((l2 << (i * 8) & 0xFF00000000000000L) >>> 56);
      }
      DESKeySpec keySpec = new DESKeySpec(keyBytes);
      SecretKey key = keyFactory.generateSecret(keySpec);
      cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(new byte[8]));
      int count = 1;
      for (int i = 0; i < count; i++) {
        switch (i) {
          case 0 -> encodedStrings[0] = StringDecoder7.C("", (byte) 68, 67);
          case 1 -> encodedStrings[0] = StringDecoder7.B("", (byte) 68, 66);
          case 2 -> encodedStrings[0] = StringDecoder7.C("", (byte) 68, 67);
          case 4 -> encodedStrings[0] = StringDecoder7.A("", (byte) 68, 65);
          default -> {
          }
        }
      }
    } catch (Throwable th) {
      throw rethrow(th);
    }
  }

  // Decrypts the string at the given index once and caches it.
  private static String a(int index, long num) throws InvalidAlgorithmParameterException, InvalidKeyException,
          InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {

    long keyX = num ^ 0x51L ^ 0xCE1CDF31592A321EL;
    if (decodedStrings[index] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;


      try {
        cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.B("", (byte) 20, 66));
      }

      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (keyX >>> 56);

      for (int i = 1; i < keyBytes.length; i++) {
        keyBytes[i] = (byte) (keyX << (i * 8) >>> 56);
      }


      DESKeySpec keySpec = new DESKeySpec(keyBytes);
      SecretKey key = keyFactory.generateSecret(keySpec);

      cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(new byte[8]));

      decodedStrings[index] = new String(
              cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
              StandardCharsets.UTF_8);
    }
    return decodedStrings[index];
  }


  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
    throw (T) t;
  }

}
