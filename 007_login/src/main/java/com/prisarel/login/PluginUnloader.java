package com.prisarel.login;

import com.prisarel.login.lib.guava.common.collect.Multimap;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.logging.Handler;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.plugin.Command;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginManager;

public class PluginUnloader {

  private static int encryptedCount;
  private static long cipherKey;
  private static int firstIndex = Integer.reverse(0);
  private static int fieldKeyA;
  private static long fieldKeyB;
  private static int threadKeyA;
  private static long threadKeyB;
  private static int threadArgsCount;
  private static int emptyCount = 0 >>> 50 | 0 << -50;
  private static int logPrefixKey = (0 >>> 237 | 0 << -237) & ~0;
  private static long loggerKey = Long.reverse(-5260123381726970923L);
  private static long joinTimeout;
  private static long cipherKeyB;
  private static long cipherSeedB;
  private static long cipherSeedA;
  private static int flagA;
  private static int commandLogKey;
  private static int commandArgsCount;
  private static int mapFieldKeyA;
  private static long mapFieldKeyB;
  private static int flagB;
  private static int multimapFieldKeyA;
  private static long multimapFieldKeyB;
  private static int flagC;
  private static int secondMultimapFieldKeyA;
  private static long secondMultimapFieldKeyB;
  private static int flagD;
  private static int registryLogKey;
  private static long registryLogKeyB;
  private static long registryLogSeed;
  private static int registryArgsCount;
  private static int closeLogKey;
  private static long closeLogKeyB;
  private static int closeArgsCount;
  private static int decryptedCount;
  private static String[] decryptedCache;
  private static String[] encryptedStrings;

  static {
    joinTimeout = Long.reverse(855683929200394240L);
    threadKeyA = 512 >>> 233 | 512 << -233;
    threadKeyB = Long.reverse(-5260123381726970923L);
    threadArgsCount = Integer.reverse(0);
    fieldKeyA = (16777216 >>> 215 | 16777216 << -215) & ~0;
    fieldKeyB = Long.reverse(-5116008193651115051L);
    cipherSeedA = Long.reverse(1008806316530991104L);
    flagA = (65536 >>> 240 | 65536 << ~240 + 1) & ~0;
    commandLogKey = (24576 >>> 237 | 24576 << -237) & ~0;
    cipherKeyB = Long.reverse(-5116008193651115051L);
    cipherSeedB = Long.reverse(1008806316530991104L);
    commandArgsCount = 0 >>> 17 | 0 << -17;
    mapFieldKeyA = (536870912 >>> 155 | 536870912 << ~155 + 1) & ~0;
    mapFieldKeyB = Long.reverse(-5260123381726970923L);
    flagB = Integer.reverse(Integer.MIN_VALUE);
    multimapFieldKeyA = 671088640 >>> 27 | 671088640 << ~27 + 1;
    multimapFieldKeyB = Long.reverse(-5260123381726970923L);
    flagC = Integer.reverse(Integer.MIN_VALUE);
    secondMultimapFieldKeyA = Integer.reverse(1610612736);
    secondMultimapFieldKeyB = Long.reverse(-5260123381726970923L);
    flagD = (67108864 >>> 26 | 67108864 << ~26 + 1) & ~0;
    registryLogKey = Integer.reverse(-536870912);
    registryLogKeyB = Long.reverse(-5116008193651115051L);
    registryLogSeed = Long.reverse(1008806316530991104L);
    registryArgsCount = (0 >>> 196 | 0 << -196) & ~0;
    closeLogKey = 256 >>> 5 | 256 << -5;
    closeLogKeyB = Long.reverse(-5260123381726970923L);
    closeArgsCount = (0 >>> 217 | 0 << ~217 + 1) & ~0;
    decryptedCount = Integer.reverse(-1879048192);
    encryptedCount = (1179648 >>> 209 | 1179648 << ~209 + 1) & ~0;
    decryptedCache = new String[decryptedCount];
    encryptedStrings = new String[encryptedCount];
    initEncryptedStrings();
  }

  // Bootstrap for the string call sites: binds them to the decrypting method "a".
  private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      return new MutableCallSite(lookup.findStatic(PluginUnloader.class,
              new String(new byte[] {97}, StandardCharsets.UTF_8),
              MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 13, 66),
                      PluginUnloader.class.getClassLoader()))
              .asType(type));
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.C("", (byte) 13, 67) + name
              + StringDecoder7.D("", (byte) 13, 68) + type.toString(), e);
    }
  }

  private static void initEncryptedStrings() {
    try {
      cipherKey = -6061855359560974179L;
      long key = cipherKey ^ 0x340da1fd35fdb534L;
      Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (key >>> 56);
      for (int j = 1; j < 8; j++) {
        keyBytes[j] = (byte) (key << j * 8 >>> 56);
      }
      cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      int blockCount = 1;
      for (int block = 0; block < blockCount; block++) {
        switch (block) {
          case 0:
            encryptedStrings[0] = StringDecoder7.F("", (byte) 15, 70);
            encryptedStrings[1] = StringDecoder7.B("", (byte) 15, 66);
            encryptedStrings[2] = StringDecoder7.B("", (byte) 15, 66);
            encryptedStrings[3] = StringDecoder7.A("", (byte) 15, 65);
            encryptedStrings[4] = StringDecoder7.B("", (byte) 15, 66);
            encryptedStrings[5] = StringDecoder7.B("", (byte) 15, 66);
            encryptedStrings[6] = StringDecoder7.B("", (byte) 15, 66);
            encryptedStrings[7] = StringDecoder7.E("", (byte) 15, 69);
            encryptedStrings[8] = StringDecoder7.A("", (byte) 15, 65);
            break;
          case 1:
            encryptedStrings[0] = StringDecoder7.C("", (byte) 15, 67);
            encryptedStrings[1] = StringDecoder7.F("", (byte) 15, 70);
            encryptedStrings[2] = StringDecoder7.B("", (byte) 15, 66);
            encryptedStrings[3] = StringDecoder7.E("", (byte) 15, 69);
            encryptedStrings[4] = StringDecoder7.D("", (byte) 15, 68);
            encryptedStrings[5] = StringDecoder7.B("", (byte) 15, 66);
            encryptedStrings[6] = StringDecoder7.B("", (byte) 15, 66);
            encryptedStrings[7] = StringDecoder7.C("", (byte) 15, 67);
            encryptedStrings[8] = StringDecoder7.A("", (byte) 15, 65);
            break;
          case 2:
            encryptedStrings[0] = StringDecoder7.B("", (byte) 15, 66);
            break;
          case 4:
            encryptedStrings[0] = StringDecoder7.A("", (byte) 15, 65);
            break;
          default:
            break;
        }
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  // Disables the plugin and strips everything the proxy still holds from it.
  @SuppressWarnings("deprecation")
  public static void unloadPlugin(Plugin plugin) {
    ProxyServer proxy = ProxyServer.getInstance();
    PluginManager pluginManager = proxy.getPluginManager();
    ClassLoader pluginClassLoader = plugin.getClass().getClassLoader();

    try {
      plugin.onDisable();
      Handler[] handlers = plugin.getLogger().getHandlers();
      int length = handlers.length;

      for (int index = firstIndex; index < length; index++) {
        Handler handler = handlers[index];
        handler.close();
      }
    } catch (Throwable e) {
      Logger2.error(decodeString0(logPrefixKey, loggerKey) + plugin.getDescription().getName(), e,
              new Object[emptyCount]);
    }

    pluginManager.unregisterListeners(plugin);
    pluginManager.unregisterCommands(plugin);
    proxy.getScheduler().cancel(plugin);
    plugin.getExecutorService().shutdownNow();

    for (Thread thread : Thread.getAllStackTraces().keySet()) {
      if (thread.getClass().getClassLoader() == pluginClassLoader) {
        try {
          thread.interrupt();
          thread.join(joinTimeout);
          if (thread.isAlive()) {
            thread.interrupt();
          }
        } catch (Throwable e) {
          Logger2.error(decodeString1(threadKeyA, threadKeyB) + plugin.getDescription().getName(), e,
                  new Object[threadArgsCount]);
        }
      }
    }

    try {
      Field field = PluginManager.class.getDeclaredField(decodeString2(fieldKeyA, fieldKeyB ^ cipherSeedA));
      field.setAccessible(flagA != 0);

      for (@SuppressWarnings("rawtypes")
      Iterator iterator = ((Map) field.get(pluginManager)).entrySet().iterator(); iterator.hasNext(); ) {
        Map.Entry<String, Command> entry = (Map.Entry<String, Command>) iterator.next();
        Command command = entry.getValue();
        if (command.getClass().getClassLoader() == pluginClassLoader) {
          iterator.remove();
        }
      }
    } catch (Throwable e) {
      Logger2.error(decodeString3(commandLogKey, cipherKeyB ^ cipherSeedB) + plugin.getDescription().getName(), e,
              new Object[commandArgsCount]);
    }

    try {
      Field field = PluginManager.class.getDeclaredField(decodeString4(mapFieldKeyA, mapFieldKeyB));
      field.setAccessible(flagB != 0);
      ((Map) field.get(pluginManager)).values().remove(plugin);
      field = PluginManager.class.getDeclaredField(decodeString5(multimapFieldKeyA, multimapFieldKeyB));
      field.setAccessible(flagC != 0);
      Multimap<String, Plugin> multimap = (Multimap<String, Plugin>) field.get(pluginManager);
      multimap.removeAll(plugin);
      field = PluginManager.class.getDeclaredField(decodeString6(secondMultimapFieldKeyA, secondMultimapFieldKeyB));
      field.setAccessible(flagD != 0);
      multimap = (Multimap<String, Plugin>) field.get(pluginManager);
      multimap.removeAll(plugin);
    } catch (Throwable e) {
      Logger2.error(decodeString7(registryLogKey, registryLogKeyB ^ registryLogSeed) + plugin.getDescription().getName(), e,
              new Object[registryArgsCount]);
    }

    if (pluginClassLoader instanceof URLClassLoader) {
      try {
        ((URLClassLoader) pluginClassLoader).close();
      } catch (Throwable e) {
        Logger2.error(decodeString8(closeLogKey, closeLogKeyB) + plugin.getDescription().getName(), e,
                new Object[closeArgsCount]);
      }
    }
  }

  private static String a(int i, long seed)
          throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException,
          IllegalBlockSizeException {
    long key = seed ^ 0x70L ^ 0x340da1fd35fdb534L;

    if (decryptedCache[i] == null) {
      Cipher cipher;
      SecretKeyFactory skf;
      try {
        cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
        skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.A("", (byte) 114, 65));
      }

      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (key >>> 56);
      for (int j = 1; j < 8; j++) {
        keyBytes[j] = (byte) (key << j * 8 >>> 56);
      }

      SecretKey key2 = skf.generateSecret(new DESKeySpec(keyBytes));
      cipher.init(Cipher.DECRYPT_MODE, key2, new IvParameterSpec(new byte[8]));
      String s = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[i])), StandardCharsets.UTF_8);
      decryptedCache[i] = s;
    }
    return decryptedCache[i];
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  private static String decodeString0(int p0, long p1) {
    Linkage linked = Linkage.cells.get(0);
    if (linked == null) {
      try {
        linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(0, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static MethodHandle bootstrapHandle() {
    Linkage linked = Linkage.cells.get(1);
    if (linked == null) {
      try {
        linked = Linkage.keep(1,
                MethodHandles.lookup().findStatic(PluginUnloader.class, "", bootstrapType()), null);
      } catch (ReflectiveOperationException error) {
        linked = Linkage.keep(1, null, Linkage.failure(error));
      } catch (LinkageError error) {
        linked = Linkage.keep(1, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  private static MethodType bootstrapType() {
    Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, parameters);
  }

  private static MethodType decoderType() {
    Class<?>[] parameters = {int.class, long.class};
    return MethodType.methodType(String.class, parameters);
  }

  private static String decodeString1(int p0, long p1) {
    Linkage linked = Linkage.cells.get(2);
    if (linked == null) {
      try {
        linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(2, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String decodeString2(int p0, long p1) {
    Linkage linked = Linkage.cells.get(3);
    if (linked == null) {
      try {
        linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(3, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String decodeString3(int p0, long p1) {
    Linkage linked = Linkage.cells.get(4);
    if (linked == null) {
      try {
        linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(4, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String decodeString4(int p0, long p1) {
    Linkage linked = Linkage.cells.get(5);
    if (linked == null) {
      try {
        linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(5, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String decodeString5(int p0, long p1) {
    Linkage linked = Linkage.cells.get(6);
    if (linked == null) {
      try {
        linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(6, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String decodeString6(int p0, long p1) {
    Linkage linked = Linkage.cells.get(7);
    if (linked == null) {
      try {
        linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(7, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String decodeString7(int p0, long p1) {
    Linkage linked = Linkage.cells.get(8);
    if (linked == null) {
      try {
        linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(8, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String decodeString8(int p0, long p1) {
    Linkage linked = Linkage.cells.get(9);
    if (linked == null) {
      try {
        linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(9, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  // Lazily linked slots: each holds either the linked value or the error raised while linking it.
  private static final class Linkage {
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(10);
    final Object value;
    final LinkageError error;

    Linkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static Linkage keep(int cell, Object value, LinkageError error) {
      cells.compareAndSet(cell, null, new Linkage(value, error));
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
        if (bootstrap.type().parameterCount() < 2
                || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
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

    @SuppressWarnings("unchecked")
    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }
}
