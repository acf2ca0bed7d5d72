package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.protocol.player.User;
import com.prisarel.login.lib.packetevents.api.wrapper.configuration.server.WrapperConfigServerDisconnect;
import com.prisarel.login.lib.packetevents.api.wrapper.login.server.WrapperLoginServerDisconnect;
import com.prisarel.login.lib.packetevents.api.wrapper.play.server.WrapperPlayServerDisconnect;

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

import net.kyori.adventure.text.Component;

public class ConnectionKicker {

  private static int siteSeedA                = (0 >>> 89 | 0 << ~89 + 1) & ~0;
  private static int siteSeedB                = (-2147483648 >>> 191 | -2147483648 << ~191 + 1) & ~0;

  private static int encryptedCount           = (1 >>> (127) | 1 << ~127 + 1);
  private static int decryptedCount           = (8 >>> (34) | 8 << -34) & ~0;

  private static long keyBase;
  private static long keyHigh;
  private static long keyMask;
  private static long siteKey;

  private static String      encryptedStrings[];
  private static String      decryptedStrings[];

  static {
    keyHigh = Long.reverse(-3551030860414253887L);
    keyMask = Long.reverse(-7349874591868649472L);
    siteKey = Long.reverse(6104686740668089537L);

    decryptedStrings = new String[decryptedCount];
    encryptedStrings = new String[encryptedCount];

    initEncryptedStrings();
  }

  public static void disconnectTranslated(User user, String key) {
    disconnect(user, Component.translatable(key));
  }

  // Looked up by name from the bootstrap method, so the name must stay "a"
  private static String a(int n, long str)
      throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
             BadPaddingException, IllegalBlockSizeException {
    long fieldKey = str ^ 'Y'  ^ 0xcd6cc785f7f6b252L;
    if (decryptedStrings[n] == null) {
      Cipher cipher;
      SecretKeyFactory secretKeyFac;
      try {
        cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        secretKeyFac = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.E("", (byte) 103, 69));
      }
      byte[] merge = new byte[8];
      merge[0] = (byte) (fieldKey >>> 56);
      for (int i = 1; i < 8; i++) {
        merge[i] = (byte) (fieldKey << (i * 8) >>> 56);
      }
      cipher.init(0x2, secretKeyFac.generateSecret(new DESKeySpec  ( merge  )),
            new IvParameterSpec(new byte[8]  ));
      decryptedStrings[n] = new String(cipher.doFinal(Base64.getDecoder().
          decode(encryptedStrings[n])),StandardCharsets.UTF_8  );
      }
    return decryptedStrings[n];
  }

  private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
    throw (T) t;
  }

  private static void initEncryptedStrings() {
    try {
      keyBase = -8997926776895431309L;
      long key = keyBase ^ 0xcd6cc785f7f6b252L;
      Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      SecretKeyFactory secretKeyFac = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      byte[] merge = new byte[8];
      merge[0] = (byte) (key >>> 56);
      for (int i = 1; i < 8; i++) {
        merge[i] = (byte) (key << (i * 8) >>> 56);
      }
      cipher.init(0x2, secretKeyFac.generateSecret(new DESKeySpec( merge )), new IvParameterSpec(new byte[8]));
      int h2o = 1;
      for (int deco = 0; deco < h2o; deco++) {
        switch (deco) {
          case 0:
            encryptedStrings[0] =
                StringDecoder7.D("", (byte) 64, 68);
            encryptedStrings[1] =
                StringDecoder7.B("", (byte) 64, 66);
            break;
          case 1:
            encryptedStrings[0] =
                StringDecoder7.E("", (byte) 64, 69);
            encryptedStrings[1] =
                StringDecoder7.B("", (byte) 64, 66);
            break;
          case 2:
            encryptedStrings[0] =
                StringDecoder7.E("", (byte) 64, 69);
            break;
          case 4:
            encryptedStrings[0] =
                StringDecoder7.E("", (byte) 64, 69);
            break;
        }
      }

    }
    catch (Throwable t) {
      throw rethrow(t);
    }
  }

  public static void disconnect(User user, Component component) {
    switch (user.getEncoderState()) {
      case LOGIN: {
        user.sendPacketSilently(new WrapperLoginServerDisconnect(component));
        break;
      }
      case CONFIGURATION: {
        user.sendPacketSilently(new WrapperConfigServerDisconnect(component));
        break;
      }
      case PLAY: {
        user.sendPacketSilently(new WrapperPlayServerDisconnect(component));
        break;
      }
      default:
        user.closeConnection();
        throw new IllegalStateException( decryptSiteA(siteSeedA, keyHigh ^ keyMask)
            + user.getEncoderState()
            + decryptSiteB(siteSeedB, siteKey)
            + user.getDecoderState());
    }
  }

  public static void disconnectWithText(User user, String text) {
    disconnect(user, LegacyTextUtils.fromLegacy(text));
  }

  private static Object bootstrap(MethodHandles.Lookup lookup, String string, MethodType methodType) {
    try {
      return new MutableCallSite(lookup.findStatic(ConnectionKicker.class,
          new String(new byte[]{97}, StandardCharsets.UTF_8),
          MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 107, 65),
              ConnectionKicker.class.getClassLoader())).asType(methodType));
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.A("", (byte) 107, 65) + string
          + StringDecoder7.F("", (byte) 107, 70) + methodType.toString(), e);
    }
  }

  private static String decryptSiteA(int method, long methodKey) {
    CallSiteLinker linked = CallSiteLinker.cells.get(0);
    if (linked == null) {
      try {
        linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                "", decryptType()), null);
      } catch (LinkageError e) {
        linked = CallSiteLinker.keep(0, null, e);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(method, methodKey);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  private static MethodHandle bootstrapHandle() {
    CallSiteLinker linked = CallSiteLinker.cells.get(1);
    if (linked == null) {
      try {
        linked = CallSiteLinker.keep(1,
                MethodHandles.lookup().findStatic(ConnectionKicker.class,
                        "", bootstrapType()), null);
      } catch (ReflectiveOperationException e) {
        linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
      } catch (LinkageError e) {
        linked = CallSiteLinker.keep(1, null, e);
      }
    }
    return (MethodHandle) linked.get();
  }

  private static MethodType bootstrapType() {
    return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
  }

  private static MethodType decryptType() {
    return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
  }

  private static String decryptSiteB(int method, long methodKey) {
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
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(method, methodKey);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  private static final class CallSiteLinker {
    static final AtomicReferenceArray<CallSiteLinker> cells =
            new AtomicReferenceArray<CallSiteLinker>(3);

    final Object value;
    final LinkageError error;

    CallSiteLinker(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static CallSiteLinker keep(int slot, Object o, LinkageError error) {
      cells.compareAndSet(slot, null, new CallSiteLinker(o, error));
      return cells.get(slot);
    }

    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    static Object site(MethodHandle bootstrap, Object... args) {
      try {
        final Object result = bootstrap.invokeWithArguments(args);
        if (!(result instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (!((CallSite) result).getTarget().type().equals(args[2])) {
          throw new WrongMethodTypeException();
        }
        return result;
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    static Object constant(MethodHandle bootstrap, Object... args) {
      try {
        if (bootstrap.type().parameterCount() < 2
                || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    static LinkageError failure(ReflectiveOperationException e) {
      if (e.getCause() instanceof LinkageError) {
        return (LinkageError) e.getCause();
      }
      LinkageError error = new IncompatibleClassChangeError(e.getMessage());
      if (e instanceof IllegalAccessException) {
        error = new IllegalAccessError(e.getMessage());
      }
      if (e instanceof NoSuchMethodException) {
        error = new NoSuchMethodError(e.getMessage());
      }
      if (e instanceof NoSuchFieldException) {
        error = new NoSuchFieldError(e.getMessage());
      }
      error.initCause(e.getCause() != null ? e.getCause() : e);
      return error;
    }

    static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
      throw (T) t;
    }
  }
}
