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
    private static int pluginFlagA;

    private static int pluginFlagB;

    private static int pluginFlagC;

    private static int cacheSize;

    private static int encryptedCount;

    static {
        pluginKeyB = Long.reverse(-8150447167841272238L);
        threadKeyA = Long.reverse(-3602879701896396800L);
        emptyArgCountA = (0 >>> 216 | 0 << -216) & ~0;
        joinTimeoutMillis = Long.reverse(855683929200394240L);
        siteArgIntA = Integer.reverse(-2147483648);
        siteKeyA = Long.reverse(-8150447167841272238L);
        nameKeyB = Long.reverse(-3602879701896396800L);
        threadFlagZero = (0 >>> 63 | 0 << -63) & ~0;
        fieldNameSeedA = (-2147483648 >>> 190 | -2147483648 << -190) & ~0;
        fieldNameKeyC = Long.reverse(4675804570909900370L);
        accessibleFlagA = Integer.reverse(-2147483648);
        siteIntB = (3 >>> 224 | 3 << -224) & ~0;
        fieldNameKeyA = Long.reverse(4675804570909900370L);
        exceptionCodeA = (0 >>> 209 | 0 << -209) & ~0;
        fieldNameMaskA = (2097152 >>> 19 | 2097152 << -19) & ~0;
        fieldMaskE = Integer.reverse(-1);
        fieldNameKeyB = Long.reverse(4675804570909900370L);
        pluginFlagD = (1 >>> 224 | 1 << -224) & ~0;
        fieldMaskB = Integer.reverse(-1610612736);
        fieldMaskD = Integer.reverse(-1);
        fieldNameKeyD = Long.reverse(4675804570909900370L);
        pluginFlagA = (8192 >>> 173 | 8192 << -173) & ~0;
        fieldNameSeedC = (6144 >>> 42 | 6144 << -42) & ~0;
        nameKeyC = Long.reverse(-8150447167841272238L);
        pluginKeyA = Long.reverse(-3602879701896396800L);
        accessibleFlagB = Integer.reverse(-2147483648);
        fieldNameSeedB = (28672 >>> 236 | 28672 << -236) & ~0;
        stringTableSize = Long.reverse(4675804570909900370L);
        emptyArgCountB = Integer.reverse(0);
        fieldMaskC = Integer.reverse(268435456);
        pluginFlagB = Integer.reverse(-1);
        siteKeyD = Long.reverse(4675804570909900370L);
        pluginFlagC = Integer.reverse(0);
        cacheSize = (536870913 >>> 61 | 536870913 << -61) & ~0;
        encryptedCount = Integer.reverse(-1879048192);
        decryptedStrings = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        initStringTable();
    }

    private static void initStringTable() {
      try {
        stringCipherKey = 5367969818132858737L;
        long key = stringCipherKey ^ 0x433376155e8bc961L;
        Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
        byte[] keyBytes = new byte[8];
        keyBytes[0] = (byte) (key >>> 56);
        for (int i = 1; i < 8; i++) {
          keyBytes[i] = (byte) (key << i * 8 >>> 56);
        }
        cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
        int
        caseCount = 1;
        for (int caseIndex = 0; caseIndex < caseCount; caseIndex++) {
          switch (caseIndex) {
          case 0:
            encryptedStrings[0] = StringDecoder7.D("", (byte) 11, 68);
            encryptedStrings[1] = StringDecoder7.F("", (byte) 11, 70);
            encryptedStrings[2] = StringDecoder7.E("", (byte) 11, 69);
            encryptedStrings[3] = StringDecoder7.B("", (byte) 11, 66);
            encryptedStrings[4] = StringDecoder7.F("", (byte) 11, 70);
            encryptedStrings[5] = StringDecoder7.A("", (byte) 11, 65);
            encryptedStrings[6] = StringDecoder7.D("", (byte) 11, 68);
            encryptedStrings[7] = StringDecoder7.C("", (byte) 11, 67);
            encryptedStrings[8] = StringDecoder7.E("", (byte) 11, 69);
            break;
          case 4:
            encryptedStrings[0] = StringDecoder7.F("", (byte) 11, 70);
            break;
          case 1:
            encryptedStrings[0] = StringDecoder7.C("", (byte) 11, 67);
            encryptedStrings[1] = StringDecoder7.A("", (byte) 11, 65);
            encryptedStrings[2] = StringDecoder7.B("", (byte) 11, 66);
            encryptedStrings[3] = StringDecoder7.B("", (byte) 11, 66);
            encryptedStrings[4] = StringDecoder7.F("", (byte) 11, 70);
            encryptedStrings[5] = StringDecoder7.C("", (byte) 11, 67);
            encryptedStrings[6] = StringDecoder7.B("", (byte) 11, 66);
            encryptedStrings[7] = StringDecoder7.A("", (byte) 11, 65);
            encryptedStrings[8] = StringDecoder7.C("", (byte) 11, 67);
            break;
          case 2:
            encryptedStrings[0] = StringDecoder7.D("", (byte) 11, 68);
            break;
          }
        }
      } catch (Throwable e) {
        throw rethrow(e);
      }
  }
    public static void unloadPlugin(Plugin plugin) {
        final PluginManager pm = ProxyServer.getInstance().getPluginManager();
        final ClassLoader classLoader = plugin.getClass().getClassLoader();

        // disable plugin
        try {
            plugin.onDisable();
            Handler[] handlers = plugin.getLogger().getHandlers();
            int length = handlers.length;
            for (int i = handlerStartIndex; i < length; i++) {
                handlers[i].close();
            }
        } catch (Throwable throwable) {
            ErrorLogger.log(stringSite0(siteKeyInt, pluginKeyB ^ threadKeyA) + plugin.getDescription().getName(), throwable, new Object[emptyArgCountA]);
        }

        // unregister listeners, commands, scheduler
        pm.unregisterListeners(plugin);
        pm.unregisterCommands(plugin);
        ProxyServer.getInstance().getScheduler().cancel(plugin);

        // destroy threads
        plugin.getExecutorService().shutdownNow();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getClassLoader() == classLoader) {
                try {
                    thread.interrupt();
                    thread.join(joinTimeoutMillis);
                    if (thread.isAlive()) {
                        thread.interrupt();
                    }
                } catch (Throwable throwable) {
                    ErrorLogger.log(stringSite1(siteArgIntA, siteKeyA ^ nameKeyB) + plugin.getDescription().getName(), throwable, new Object[threadFlagZero]);
                }
            }
        }

        // ProxyServer commands
        try {
            Field commandMapField = PluginManager.class.getDeclaredField(stringSite2(fieldNameSeedA, fieldNameKeyC));
            commandMapField.setAccessible(accessibleFlagA != 0);
            //noinspection unchecked
            Map<String, Command> commandMap = (Map<String, Command>) commandMapField.get(pm);
            for (Iterator<Map.Entry<String, Command>> it = commandMap.entrySet().iterator(); it.hasNext();) {
                Map.Entry<String, Command> entry = it.next();
                if (entry.getValue().getClass().getClassLoader() == classLoader) {
                    it.remove();
                }
            }
        } catch (Throwable throwable) {
            ErrorLogger.log(stringSite3(siteIntB, fieldNameKeyA) + plugin.getDescription().getName(), throwable, new Object[exceptionCodeA]);
        }

        // dispose plugins
        try {
            Field pluginsField = PluginManager.class.getDeclaredField(stringSite4(fieldNameMaskA & fieldMaskE, fieldNameKeyB));
            pluginsField.setAccessible(pluginFlagD != 0);
            //noinspection unchecked
            Map<String, Plugin> plugins = (Map<String, Plugin>) pluginsField.get(pm);
            plugins.values().remove(plugin);

            Field pluginsByNameField = PluginManager.class.getDeclaredField(stringSite5(fieldMaskB & fieldMaskD, fieldNameKeyD));
            pluginsByNameField.setAccessible(pluginFlagA != 0);
            //noinspection unchecked
            Multimap<Plugin, ?> pluginsByName = (Multimap<Plugin, ?>) pluginsByNameField.get(pm);
            pluginsByName.removeAll(plugin);

            Field pluginsByDependField = PluginManager.class.getDeclaredField(stringSite6(fieldNameSeedC, nameKeyC ^ pluginKeyA));
            pluginsByDependField.setAccessible(accessibleFlagB != 0);
            //noinspection unchecked
            Multimap<Plugin, ?> pluginsByDepend = (Multimap<Plugin, ?>) pluginsByDependField.get(pm);
            pluginsByDepend.removeAll(plugin);
        } catch (Throwable throwable) {
            ErrorLogger.log(stringSite7(fieldNameSeedB, stringTableSize) + plugin.getDescription().getName(), throwable, new Object[emptyArgCountB]);
        }

        // close the ClassLoader
        if (classLoader instanceof URLClassLoader) {
            try {
                ((URLClassLoader) classLoader).close();
            } catch (Throwable throwable) {
                ErrorLogger.log(stringSite8(fieldMaskC & pluginFlagB, siteKeyD) + plugin.getDescription().getName(), throwable, new Object[pluginFlagC]);
            }
        }
    }

    private static long nameKeyB;

    private static long pluginKeyB;

    private static long nameKeyC;

    private static long pluginKeyA;

    private static long threadKeyA;

    private static int threadFlagZero;

    private static String[] encryptedStrings;

    private static int accessibleFlagA;

    private static String[] decryptedStrings;

    private static int emptyArgCountA;

    private static String a(int index, long key) throws InvalidAlgorithmParameterException,
        InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long mixedKey = key ^ 0x73L ^ 0x433376155e8bc961L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 108, 68));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (mixedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (mixedKey << i * 8 >>> 56);
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static int fieldNameSeedA;

    private static int exceptionCodeA;

    private static long fieldNameKeyC;

    private static long fieldNameKeyA;

    private static int fieldNameSeedB;

    private static long fieldNameKeyB;

    private static int fieldMaskE;

    private static int fieldNameMaskA;

    private static int pluginFlagD;

    private static int siteArgIntA;

    private static int fieldNameSeedC;

    private static int accessibleFlagB;

    private static int fieldMaskB;

    private static long siteKeyA;

    private static long fieldNameKeyD;

    private static long joinTimeoutMillis;

    private static int siteKeyInt = Integer.reverse(0);

    private static int siteIntB;

    private static int fieldMaskD;

    private static int handlerStartIndex = (0 >>> 174 | 0 << -174) & ~0;

    private static long siteKeyD;

    private static int fieldMaskC;

    private static int emptyArgCountB;

    private static long stringTableSize;

    private static long stringCipherKey;

    private static Object bootstrapStringCall(MethodHandles.Lookup lookup, String name, MethodType type)
        {
      try {
        MethodHandle handle = lookup.findStatic(PluginUnloader.class,
            new String(new byte[] {
                97
            }, StandardCharsets.UTF_8),
            MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 75, 68),
                PluginUnloader.class.getClassLoader()));
        return new MutableCallSite(handle.asType(type));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.A("", (byte) 75, 65) + name + StringDecoder7.D("", (byte) 75, 68) + type.toString(), e);
      }
  }
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T { throw (T) throwable; }

    private static String stringSite0(int phase, long salt) { final CallSiteCache c = CallSiteCache.cells.get(0);
      CallSiteCache cached = c; if (cached == null) { try { cached = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(),
        MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError error)
        { cached = CallSiteCache.keep(0, null, error);
    }
    }
    try { return (String) ((CallSite) cached.get()).getTarget().invokeExact(phase, salt);
    } catch (Throwable e) { throw CallSiteCache.pass(e);
  } }
    private static MethodHandle bootstrapHandle() { final CallSiteCache c = CallSiteCache.cells.get(1); CallSiteCache cached
      = c; if (cached == null) { try { cached = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(PluginUnloader.class,
        "",
          bootstrapType()), null);
          } catch (ReflectiveOperationException e) { cached = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
          } catch (LinkageError e) { cached = CallSiteCache.keep(1, null, e);
      } }
      return (MethodHandle) cached.get();
    }
    private static MethodType bootstrapType() { Class<?> lookup = MethodHandles.Lookup.class;
      Class<?>[] parameters; parameters = new Class[3]; parameters[0] = lookup;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;
        return MethodType.methodType(Object.class, parameters);
    }
    private static MethodType stringSiteType() { Class<?>[] parameters = new Class[2]; parameters[0]
      = int.class; parameters[1] = long.class;
      return MethodType.methodType(String.class, parameters);
    }
    private static String stringSite1(int phase, long salt) { final
      CallSiteCache c = CallSiteCache.cells.get(2); CallSiteCache cached
      = c; if (cached == null) { try { cached
        = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(),
        MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError error)
        { cached = CallSiteCache.keep(2, null, error);
    }
    } try { return (String)
      ((CallSite) cached.get()).getTarget().invokeExact(phase, salt);
        } catch (Throwable e)
        { throw CallSiteCache.pass(e);
    } }
    private static String stringSite2(int phase, long salt) { final CallSiteCache c = CallSiteCache.cells.get(3); CallSiteCache cached = c; if (cached == null) { try { cached = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
    } catch (LinkageError error) { cached = CallSiteCache.keep(3, null, error); } }
      try { return (String) ((CallSite) cached.get()).getTarget().invokeExact(phase, salt);
    } catch (Throwable e) { throw CallSiteCache.pass(e);
  } }
    private static String stringSite3(int phase, long salt) { final
      CallSiteCache c = CallSiteCache.cells.get(4); CallSiteCache cached
      = c; if (cached == null) { try { cached
        = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(),
        MethodHandles.lookup(), "", stringSiteType()), null);
  } catch (LinkageError error) { cached = CallSiteCache.keep(4, null,
    error); } }
      try {
        return (String) ((CallSite) cached.get()).getTarget().invokeExact(phase, salt);
    } catch (Throwable e) {
      throw CallSiteCache.pass(e);
  } }
    private static String stringSite4(int phase, long salt) { final CallSiteCache c = CallSiteCache.cells.get(5); CallSiteCache cached = c; if (cached == null) { try { cached = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
    } catch (LinkageError error) { cached = CallSiteCache.keep(5, null, error); } }
      try { return (String) ((CallSite) cached.get()).getTarget().invokeExact(phase, salt);
    } catch (Throwable e) { throw CallSiteCache.pass(e);
  } }
    private static String stringSite5(int phase, long salt) { final
      CallSiteCache c = CallSiteCache.cells.get(6); CallSiteCache cached
      = c; if (cached == null) { try { cached
        = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(),
        MethodHandles.lookup(), "", stringSiteType()), null);
  } catch (LinkageError error) { cached = CallSiteCache.keep(6, null,
    error); } }
      try {
        return (String) ((CallSite) cached.get()).getTarget().invokeExact(phase, salt);
    } catch (Throwable e) {
      throw CallSiteCache.pass(e);
  } }
    private static String stringSite6(int phase, long salt) { final CallSiteCache c = CallSiteCache.cells.get(7); CallSiteCache cached = c; if (cached == null) { try { cached = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
    } catch (LinkageError error) { cached = CallSiteCache.keep(7, null, error); } }
      try { return (String) ((CallSite) cached.get()).getTarget().invokeExact(phase, salt);
    } catch (Throwable e) { throw CallSiteCache.pass(e);
  } }
    private static String stringSite7(int phase, long salt) { final
      CallSiteCache c = CallSiteCache.cells.get(8); CallSiteCache cached
      = c; if (cached == null) { try { cached
        = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(),
        MethodHandles.lookup(), "", stringSiteType()), null);
  } catch (LinkageError error) { cached = CallSiteCache.keep(8, null,
    error); } }
      try {
        return (String) ((CallSite) cached.get()).getTarget().invokeExact(phase, salt);
    } catch (Throwable e) {
      throw CallSiteCache.pass(e);
  } }
    private static String stringSite8(int phase, long salt) { final CallSiteCache c = CallSiteCache.cells.get(9); CallSiteCache cached = c; if (cached == null) { try { cached = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
    } catch (LinkageError error) { cached = CallSiteCache.keep(9, null, error); } }
      try { return (String) ((CallSite) cached.get()).getTarget().invokeExact(phase, salt);
    } catch (Throwable e) { throw CallSiteCache.pass(e);
  } }
    private static final class CallSiteCache {
      static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(10);
      final Object value; final LinkageError error;
      CallSiteCache(Object value, LinkageError error) { this.value = value;
        this.error = error;
    }
    static CallSiteCache keep(int i, Object value, LinkageError error) {
      cells.compareAndSet(i, null, new CallSiteCache(value, error));
      return cells.get(i);
  }
    Object get() { if (error != null) { throw error; } return value;
  }
    static Object site(MethodHandle bootstrap, Object... args) { try { Object result = bootstrap.invokeWithArguments(args); if (!(result instanceof CallSite)) { throw new ClassCastException(); } if (!((CallSite) result).getTarget().type().equals(args[2])) throw new WrongMethodTypeException(); return result;
  } catch (Error e) { throw e; } catch (Throwable e) { throw new BootstrapMethodError(e); } }
    static Object constant(MethodHandle bootstrap, Object... args) { try { if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) { throw new BootstrapMethodError(); } return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args)); } catch (Error e) { throw e; } catch (Throwable e) { throw new BootstrapMethodError(e); } }
    static LinkageError failure(ReflectiveOperationException cause) {
    if (cause.getCause() instanceof LinkageError) { return (LinkageError) cause.getCause();
  } LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
  if (cause instanceof IllegalAccessException) {
      error = new IllegalAccessError(cause.getMessage());
  }
  if (cause instanceof NoSuchMethodException) {
      error = new NoSuchMethodError(cause.getMessage());
  }
  if (cause instanceof NoSuchFieldException) {
      error = new NoSuchFieldError(cause.getMessage());
  }
    error.initCause(cause.getCause() == null ? cause
   : cause.getCause());
    return error;
  }
    @SuppressWarnings("unchecked")
    static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
      throw (T) throwable;
}
}
}
