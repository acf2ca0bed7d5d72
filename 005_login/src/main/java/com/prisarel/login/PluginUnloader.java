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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.plugin.Command;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginManager;

public class PluginUnloader {
  private static String[] encryptedStrings;
  private static long seed;
  private static int pluginMapAccessible;
  private static long disableErrorKey;
  private static int closeErrorArgCount;
  private static int firstMultimapAccessible;
  private static long secondMultimapNameKeyMask;
  private static int threadErrorIndex;
  private static int closeErrorIndex;
  private static int commandMapAccessible;
  private static long secondMultimapNameKey;
  private static int commandMapErrorIndex;
  private static long closeErrorKey;
  private static int commandMapErrorMask;
  private static int secondMultimapAccessible;
  private static int threadErrorArgCount;
  private static long threadErrorKey;
  private static int pluginMapNameIndex;
  private static long pluginMapNameKey;
  private static long commandMapNameKey;
  private static int decryptedCount;
  private static int commandMapErrorArgCount;
  private static int commandMapNameIndex;
  private static int handlerStartIndex = Integer.reverse(0);
  private static String[] decryptedStrings;
  private static int disableErrorIndex = (0 >>> 46 | 0 << ~46 + 1) & ~0;
  private static int secondMultimapNameIndex;
  private static int closeErrorMask;
  private static int disableErrorArgCount;
  private static long firstMultimapNameKey;
  private static long commandMapErrorKey;
  private static int registryErrorArgCount;
  private static int registryErrorIndex;
  private static int firstMultimapNameIndex;
  private static int encryptedCount;
  private static long registryErrorKey;
  private static long threadErrorKeyMask;
  private static long firstMultimapNameKeyMask;
  private static long threadJoinTimeout;
  private static int commandMapNameMask;

  static {
    disableErrorKey = Long.reverse(4365699290103412379L);
    disableErrorArgCount = 0 >>> 114 | 0 << ~114 + 1;
    threadJoinTimeout = Long.reverse(855683929200394240L);
    threadErrorIndex = Integer.reverse(Integer.MIN_VALUE);
    threadErrorKey = Long.reverse(-5145903122903075173L);
    threadErrorKeyMask = Long.reverse(-8935141660703064064L);
    threadErrorArgCount = Integer.reverse(0);
    commandMapNameIndex = 4096 >>> 139 | 4096 << -139;
    commandMapNameMask = -1 >>> 148 | -1 << ~148 + 1;
    commandMapNameKey = Long.reverse(4365699290103412379L);
    commandMapAccessible = Integer.reverse(Integer.MIN_VALUE);
    commandMapErrorIndex = Integer.reverse(-1073741824);
    commandMapErrorMask = (-1 >>> 27 | -1 << ~27 + 1) & ~0;
    commandMapErrorKey = Long.reverse(4365699290103412379L);
    commandMapErrorArgCount = Integer.reverse(0);
    pluginMapNameIndex = 8192 >>> 107 | 8192 << ~107 + 1;
    pluginMapNameKey = Long.reverse(4365699290103412379L);
    pluginMapAccessible = Integer.reverse(Integer.MIN_VALUE);
    firstMultimapNameIndex = Integer.reverse(-1610612736);
    firstMultimapNameKey = Long.reverse(-5145903122903075173L);
    firstMultimapNameKeyMask = Long.reverse(-8935141660703064064L);
    firstMultimapAccessible = (512 >>> 105 | 512 << ~105 + 1) & ~0;
    secondMultimapNameIndex = (-2147483647 >>> 222 | -2147483647 << -222) & ~0;
    secondMultimapNameKey = Long.reverse(-5145903122903075173L);
    secondMultimapNameKeyMask = Long.reverse(-8935141660703064064L);
    secondMultimapAccessible = Integer.reverse(Integer.MIN_VALUE);
    registryErrorIndex = Integer.reverse(-536870912);
    registryErrorKey = Long.reverse(4365699290103412379L);
    registryErrorArgCount = (0 >>> 145 | 0 << ~145 + 1) & ~0;
    closeErrorIndex = 67108864 >>> 183 | 67108864 << -183;
    closeErrorMask = (-1 >>> 73 | -1 << ~73 + 1) & ~0;
    closeErrorKey = Long.reverse(4365699290103412379L);
    closeErrorArgCount = 0 >>> 143 | 0 << ~143 + 1;
    decryptedCount = (4718592 >>> 147 | 4718592 << ~147 + 1) & ~0;
    encryptedCount = Integer.reverse(-1879048192);
    decryptedStrings = new String[decryptedCount];
    encryptedStrings = new String[encryptedCount];
    loadEncryptedStrings();
  }

  // Decrypts and caches the string at the given index; the bootstrap looks this method up by name.
  private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    long k0 = key ^ 0x21L ^ 0x9f96e7b54667bdadL;
    if (decryptedStrings[index] == null) {
      Cipher cipher;
      SecretKeyFactory factory;
      try {
        cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
        factory = SecretKeyFactory.getInstance((new String(new byte[] {}, StandardCharsets.UTF_8)));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.D("", (byte) 124, 68));
      }
      byte[] dk = new byte[8];
      dk[0] = (byte) (int) (k0 >>> 56);
      for (int i = 1; i < 8; ++i) {
        dk[i] = (byte) (int) (k0 << i * 8 >>> 56);
      }
      cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(dk)), new IvParameterSpec(new byte[8]));
      decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
    }

    return decryptedStrings[index];
  }

  public static void unloadPlugin(Plugin plugin) {
    PluginManager pluginManager = ProxyServer.getInstance().getPluginManager();
    ClassLoader classLoader = plugin.getClass().getClassLoader();
    try {
      plugin.onDisable();

      Handler[] logHandlers = plugin.getLogger().getHandlers();
      for (int i = handlerStartIndex; i < logHandlers.length; ++i) {
        logHandlers[i].close();
      }
    } catch (Throwable t) {
      Logger2.error(disableErrorMessage(disableErrorIndex, disableErrorKey) + plugin.getDescription().getName(), t, new Object[disableErrorArgCount]);
    }
    pluginManager.unregisterListeners(plugin);
    pluginManager.unregisterCommands(plugin);

    ProxyServer.getInstance().getScheduler().cancel(plugin);
    plugin.getExecutorService().shutdownNow();

    for (Thread thread : Thread.getAllStackTraces().keySet()) {
      if (thread.getClass().getClassLoader() == classLoader) {
        try {
          thread.interrupt();
          thread.join(threadJoinTimeout);
          if (thread.isAlive()) {
            thread.interrupt();
          }
        } catch (Throwable t) {
          Logger2.error(threadErrorMessage(threadErrorIndex, threadErrorKey ^ threadErrorKeyMask) + plugin.getDescription().getName(), t, new Object[threadErrorArgCount]);
        }
      }
    }

    try {
      Field commandsField = PluginManager.class.getDeclaredField(
          commandMapFieldName(commandMapNameIndex & commandMapNameMask, commandMapNameKey));
      commandsField.setAccessible(commandMapAccessible != 0);
      Map<String, Command> commands = (Map<String, Command>) commandsField.get(pluginManager);
      Iterator<Map.Entry<String, Command>> iterator = commands.entrySet().iterator();
      while (iterator.hasNext()) {
        if (iterator.next().getValue().getClass().getClassLoader() == classLoader) {
          iterator.remove();
        }
      }
    } catch (Throwable t) {
      Logger2.error(commandMapErrorMessage(commandMapErrorIndex & commandMapErrorMask, commandMapErrorKey) + plugin.getDescription().getName(), t, new Object[commandMapErrorArgCount]);
    }

    try {
      Field pluginsField = PluginManager.class.getDeclaredField(
          pluginMapFieldName(pluginMapNameIndex, pluginMapNameKey));
      pluginsField.setAccessible(pluginMapAccessible != 0);
      Map<String, Plugin> plugins = (Map<String, Plugin>) pluginsField.get(pluginManager);
      plugins.values().remove(plugin);

      Field listenersField = PluginManager.class.getDeclaredField(
          firstMultimapFieldName(firstMultimapNameIndex, firstMultimapNameKey ^ firstMultimapNameKeyMask));
      listenersField.setAccessible(firstMultimapAccessible != 0);
      Multimap listeners = (Multimap) listenersField.get(pluginManager);
      listeners.removeAll(plugin);

      Field pluginCommandsField = PluginManager.class.getDeclaredField(
          secondMultimapFieldName(secondMultimapNameIndex, secondMultimapNameKey ^ secondMultimapNameKeyMask));
      pluginCommandsField.setAccessible(secondMultimapAccessible != 0);
      Multimap pluginCommands = (Multimap) pluginCommandsField.get(pluginManager);
      pluginCommands.removeAll(plugin);
    } catch (Throwable t) {
      Logger2.error(registryErrorMessage(registryErrorIndex, registryErrorKey) + plugin.getDescription().getName(), t, new Object[registryErrorArgCount]);
    }
    if (classLoader instanceof URLClassLoader) {
      try {
        ((URLClassLoader) classLoader).close();
      } catch (Throwable t) {
        Logger2.error(closeErrorMessage(closeErrorIndex & closeErrorMask, closeErrorKey) + plugin.getDescription().getName(), t, new Object[closeErrorArgCount]);
      }
    }
  }

  private static void loadEncryptedStrings() {
    try {
      seed = -2778840344506636003L;
      long dk = seed ^ 0x9f96e7b54667bdadL;
      Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      byte[] dkBytes = new byte[8];
      dkBytes[0] = (byte) (int) (dk >>> 56);
      for (int i = 1; i < 8; ++i) {
        dkBytes[i] = (byte) (int) (dk << i * 8 >>> 56);
      }
      cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(dkBytes)), new IvParameterSpec(new byte[8]));

      int count = 1;
      for (int step = 0; step < count; ++step) {
        switch (step) {
          case 0:
            encryptedStrings[0] = StringDecoder7.B("", (byte) 8, 66);
            encryptedStrings[1] = StringDecoder7.F("", (byte) 8, 70);
            encryptedStrings[2] = StringDecoder7.C("", (byte) 8, 67);
            encryptedStrings[3] = StringDecoder7.E("", (byte) 8, 69);
            encryptedStrings[4] = StringDecoder7.B("", (byte) 8, 66);
            encryptedStrings[5] = StringDecoder7.C("", (byte) 8, 67);
            encryptedStrings[6] = StringDecoder7.D("", (byte) 8, 68);
            encryptedStrings[7] = StringDecoder7.A("", (byte) 8, 65);
            encryptedStrings[8] = StringDecoder7.B("", (byte) 8, 66);
            break;
          case 1:
            encryptedStrings[0] = StringDecoder7.A("", (byte) 8, 65);
            encryptedStrings[1] = StringDecoder7.B("", (byte) 8, 66);
            encryptedStrings[2] = StringDecoder7.F("", (byte) 8, 70);
            encryptedStrings[3] = StringDecoder7.C("", (byte) 8, 67);
            encryptedStrings[4] = StringDecoder7.E("", (byte) 8, 69);
            encryptedStrings[5] = StringDecoder7.D("", (byte) 8, 68);
            encryptedStrings[6] = StringDecoder7.F("", (byte) 8, 70);
            encryptedStrings[7] = StringDecoder7.A("", (byte) 8, 65);
            encryptedStrings[8] = StringDecoder7.A("", (byte) 8, 65);
            break;
          case 2:
            encryptedStrings[0] = StringDecoder7.D("", (byte) 8, 68);
            break;
          case 4:
            encryptedStrings[0] = StringDecoder7.C("", (byte) 8, 67);
            break;
          default:
            break;
        }
      }
    } catch (Throwable re) {
      throw sneakyThrow(re);
    }
  }

  // Bootstrap that binds a call site to the string decryption method.
  private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType methodType) {
    try {
      MethodHandle mh = lookup.findStatic(
          PluginUnloader.class, new String(new byte[] {97}, StandardCharsets.UTF_8),
          MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 32, 65),
              PluginUnloader.class.getClassLoader()));

      return new MutableCallSite(mh.asType(methodType));
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.F("", (byte) 32, 70) + name + StringDecoder7.C("", (byte) 32, 67) + methodType.toString(), e);
    }
  }

  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
    throw (T) t;
  }

  private static String disableErrorMessage(int index, long key) {
    Linkage linked = Linkage.cells.get(0);
    if (linked == null) {
      try {
        linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(0, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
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

  private static MethodType decryptType() {
    Class<?>[] parameters = {int.class, long.class};
    return MethodType.methodType(String.class, parameters);
  }

  private static String threadErrorMessage(int index, long key) {
    Linkage linked = Linkage.cells.get(2);
    if (linked == null) {
      try {
        linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(2, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String commandMapFieldName(int index, long key) {
    Linkage linked = Linkage.cells.get(3);
    if (linked == null) {
      try {
        linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(3, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String commandMapErrorMessage(int index, long key) {
    Linkage linked = Linkage.cells.get(4);
    if (linked == null) {
      try {
        linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(4, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String pluginMapFieldName(int index, long key) {
    Linkage linked = Linkage.cells.get(5);
    if (linked == null) {
      try {
        linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(5, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String firstMultimapFieldName(int index, long key) {
    Linkage linked = Linkage.cells.get(6);
    if (linked == null) {
      try {
        linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(6, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String secondMultimapFieldName(int index, long key) {
    Linkage linked = Linkage.cells.get(7);
    if (linked == null) {
      try {
        linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(7, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String registryErrorMessage(int index, long key) {
    Linkage linked = Linkage.cells.get(8);
    if (linked == null) {
      try {
        linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(8, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String closeErrorMessage(int index, long key) {
    Linkage linked = Linkage.cells.get(9);
    if (linked == null) {
      try {
        linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(9, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  // Links each call site once and remembers either the result or the linkage failure.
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

    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }
}
