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

import lombok.Generated;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class BukkitLoginHook implements PlatformBridge, PluginHookSupport {

  private static long pluginNameMask;
  private static long statusMessageKey;
  private static long pluginNameKey;
  private static long messengerMessageKey;
  private static long statusMessageMask;
  private static long seedKey;
  private final nLoginBukkit bukkitPlugin;
  private static int messengerMessageIndex;
  private static String[] encryptedStrings;
  private AuthHook authHook;
  private static int encryptedCount;
  private static int statusMessageIndex;
  private static int decryptedCount;
  private static String[] decryptedStrings;
  private static long messengerMessageMask;
  private static int pluginNameIndex = 0 >>> 253 | 0 << -253;

  @Override
  public LoginStatusSource getTaskA() {
    throw new UnsupportedOperationException(callDecryptString(statusMessageIndex, statusMessageKey ^ statusMessageMask));
  }

  @Override
  public AuthMessenger getTaskB() {
    throw new UnsupportedOperationException(callDecryptTask(messengerMessageIndex, messengerMessageKey ^ messengerMessageMask));
  }

  // Decrypts the string stored at the given index once and caches the result.
  // Linked by name ("a") from bootstrapStaticCall.
  private static String a(int index, long key)
          throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException,
          IllegalBlockSizeException {
    long mixedKey = key ^ 0x14L ^ 0x3f3038d86fb51385L;
    if (decryptedStrings[index] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.D("", (byte) 30, 68));
      }
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (mixedKey >>> 56);
      for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
        keyBytes[byteIndex] = (byte) (mixedKey << byteIndex * 8 >>> 56);
      }
      cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
              new IvParameterSpec(new byte[8]));
      decryptedStrings[index] =
              new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
    }
    return decryptedStrings[index];
  }

  // Fills the table of encrypted strings that a(int, long) decrypts on demand.
  private static void initStrings() {
    try {
      seedKey = -1135097527281786783L;
      long key = seedKey ^ 0x3f3038d86fb51385L;
      Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (key >>> 56);
      for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
        keyBytes[byteIndex] = (byte) (key << byteIndex * 8 >>> 56);
      }
      cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
              new IvParameterSpec(new byte[8]));
      int count = 1;
      for (int step = 0; step < count; step++) {
        switch (step) {
          case 0:
            encryptedStrings[0] = StringDecoder7.D("", (byte) 49, 68);
            encryptedStrings[1] = StringDecoder7.F("", (byte) 49, 70);
            encryptedStrings[2] = StringDecoder7.E("", (byte) 49, 69);
            break;
          case 1:
            encryptedStrings[0] = StringDecoder7.B("", (byte) 49, 66);
            encryptedStrings[1] = StringDecoder7.B("", (byte) 49, 66);
            encryptedStrings[2] = StringDecoder7.B("", (byte) 49, 66);
            break;
          case 2:
            encryptedStrings[0] = StringDecoder7.F("", (byte) 49, 70);
            break;
          case 4:
            encryptedStrings[0] = StringDecoder7.F("", (byte) 49, 70);
            break;
          default:
            break;
        }
      }
    } catch (Throwable thrown) {
      throw rethrowUnchecked(thrown);
    }
  }

  @Override
  @Generated
  public AuthHook resolve() {
    return authHook;
  }

  @Override
  public void onPluginEvent(PluginHost pluginHost, boolean enabled) {
    start();
  }

  @Override
  public void stop() {
  }

  // Bootstrap that links a call site to the static decryptor a(int, long).
  private static Object bootstrapStaticCall(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      return new MutableCallSite(lookup.findStatic(BukkitLoginHook.class,
              new String(new byte[]{97}, StandardCharsets.UTF_8),
              MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 72, 68),
                      BukkitLoginHook.class.getClassLoader())).asType(type));
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.B("", (byte) 72, 66) + name
              + StringDecoder7.A("", (byte) 72, 65) + type.toString(),
              e);
    }
  }

  @Override
  public void start() {
    if (bukkitPlugin.getBukkitServer().getPluginManager()
            .getPlugin(callDecryptPlugin(pluginNameIndex, pluginNameKey ^ pluginNameMask)) != null) {
      authHook = new AuthHook();
    }
  }

  static {
    pluginNameKey = Long.reverse(-8788898676919829489L);
    pluginNameMask = Long.reverse(2882303761517117440L);
    statusMessageIndex = Integer.reverse(Integer.MIN_VALUE);
    statusMessageKey = Long.reverse(-8788898676919829489L);
    statusMessageMask = Long.reverse(2882303761517117440L);
    messengerMessageIndex = 536870912 >>> 188 | 536870912 << ~188 + 1;
    messengerMessageKey = Long.reverse(-8788898676919829489L);
    messengerMessageMask = Long.reverse(2882303761517117440L);
    decryptedCount = Integer.reverse(-1073741824);
    encryptedCount = Integer.reverse(-1073741824);
    decryptedStrings = new String[decryptedCount];
    encryptedStrings = new String[encryptedCount];
    initStrings();
  }

  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
    throw (T) thrown;
  }

  private static String callDecryptString(int index, long key) {
    CallSiteCache linked;
    linked = CallSiteCache.cells.get(0);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(0,
          CallSiteCache.site(linkHandle(), MethodHandles.lookup(),
            "", decryptType()), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(0, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  private static MethodHandle linkHandle() {
    CallSiteCache linked;
    linked = CallSiteCache.cells.get(1);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(1,
          MethodHandles.lookup().findStatic(BukkitLoginHook.class,
            "",
            bootstrapType()), null);
      } catch (ReflectiveOperationException error) {
        linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(1, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  private static MethodType bootstrapType() {
    Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
    MethodType type = MethodType.methodType(Object.class, parameters);
    return type;
  }

  private static MethodType decryptType() {
    Class<?>[] parameters = {int.class, long.class};
    MethodType type = MethodType.methodType(String.class, parameters);
    return type;
  }

  private static String callDecryptPlugin(int index, long key) {
    CallSiteCache linked = CallSiteCache.cells.get(2);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(2,
          CallSiteCache.site(linkHandle(), MethodHandles.lookup(),
            "", decryptType()), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(2, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  private static String callDecryptTask(int index, long key) {
    CallSiteCache linked = CallSiteCache.cells.get(3);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(3,
          CallSiteCache.site(linkHandle(), MethodHandles.lookup(),
            "", decryptType()), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(3, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  // Holds each linked call site (or the linkage error) once per slot.
  private static final class CallSiteCache {
    static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(4);
    final Object value;
    final LinkageError error;
    CallSiteCache(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }
    static CallSiteCache keep(int cell, Object value, LinkageError error) {
      cells.compareAndSet(cell, null, new CallSiteCache(value, error));
      return cells.get(cell);
    }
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
        if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) !=
          MethodHandles.Lookup.class) {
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
    static LinkageError failure(ReflectiveOperationException thrown) {
      if (thrown.getCause() instanceof LinkageError) {
        return (LinkageError) thrown.getCause();
      }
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
    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }
}
