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

    private static long registryErrorMask;
    private static int threadErrorIndex;
    private static int encryptedCount;
    private static int firstMultimapAccessible;
    private static int decryptedCount;
    private static long commandErrorMask;
    private static long pluginMapMask;
    private static int disableErrorArgCount;
    private static long commandMapKey;
    private static int registryErrorArgCount;
    private static long classLoaderErrorKey;
    private static int classLoaderErrorArgCount;
    private static long keySeed;
    private static int firstHandlerIndex = 0 >>> 211 | 0 << ~211 + 1;
    private static long disableErrorMask;
    private static int commandMapAccessible;
    private static long threadErrorKey;
    private static int commandMapIndex;
    private static long threadJoinMillis;
    private static long secondMultimapKey;
    private static int commandErrorArgCount;
    private static long classLoaderErrorMask;
    private static int pluginMapAccessible;
    private static int registryErrorIndex;
    private static long pluginMapKey;
    private static int threadErrorArgCount;
    private static int secondMultimapIndex;
    private static int pluginMapIndex;
    private static long registryErrorKey;
    private static int classLoaderErrorIndex;
    private static int firstMultimapIndex;
    private static long threadErrorMask;
    private static String[] encryptedStrings;
    private static long commandErrorKey;
    private static long disableErrorKey;
    private static int secondMultimapAccessible;
    private static int disableErrorIndex = Integer.reverse(0);
    private static int commandErrorIndex;
    private static long firstMultimapKey;
    private static String[] decryptedStrings;

    static {
        disableErrorKey = Long.reverse(3402667444308100459L);
        disableErrorMask = Long.reverse(-6773413839565225984L);
        disableErrorArgCount = Integer.reverse(0);
        threadJoinMillis = Long.reverse(855683929200394240L);
        threadErrorIndex = 65536 >>> 240 | 65536 << ~240 + 1;
        threadErrorKey = Long.reverse(3402667444308100459L);
        threadErrorMask = Long.reverse(-6773413839565225984L);
        threadErrorArgCount = (0 >>> 31 | 0 << ~31 + 1) & ~0;
        commandMapIndex = (2097152 >>> 212 | 2097152 << -212) & ~0;
        commandMapKey = Long.reverse(-8270662789836225173L);
        commandMapAccessible = Integer.reverse(Integer.MIN_VALUE);
        commandErrorIndex = (98304 >>> 111 | 98304 << ~111 + 1) & ~0;
        commandErrorKey = Long.reverse(3402667444308100459L);
        commandErrorMask = Long.reverse(-6773413839565225984L);
        commandErrorArgCount = (0 >>> 37 | 0 << ~37 + 1) & ~0;
        pluginMapIndex = Integer.reverse(536870912);
        pluginMapKey = Long.reverse(3402667444308100459L);
        pluginMapMask = Long.reverse(-6773413839565225984L);
        pluginMapAccessible = (524288 >>> 211 | 524288 << -211) & ~0;
        firstMultimapIndex = Integer.reverse(-1610612736);
        firstMultimapKey = Long.reverse(-8270662789836225173L);
        firstMultimapAccessible = (131072 >>> 113 | 131072 << -113) & ~0;
        secondMultimapIndex = 24 >>> 34 | 24 << ~34 + 1;
        secondMultimapKey = Long.reverse(-8270662789836225173L);
        secondMultimapAccessible = 65536 >>> 176 | 65536 << -176;
        registryErrorIndex = 57344 >>> 237 | 57344 << ~237 + 1;
        registryErrorKey = Long.reverse(3402667444308100459L);
        registryErrorMask = Long.reverse(-6773413839565225984L);
        registryErrorArgCount = Integer.reverse(0);
        classLoaderErrorIndex = (2 >>> 30 | 2 << -30) & ~0;
        classLoaderErrorKey = Long.reverse(3402667444308100459L);
        classLoaderErrorMask = Long.reverse(-6773413839565225984L);
        classLoaderErrorArgCount = Integer.reverse(0);
        decryptedCount = (2304 >>> 168 | 2304 << -168) & ~0;
        encryptedCount = 2359296 >>> 50 | 2359296 << -50;
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
    }

    // Bootstrap for the string call sites: binds them to the decrypting method "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
        MutableCallSite mcs = new MutableCallSite(lookup.findStatic(PluginUnloader.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 44, 68), PluginUnloader.class.getClassLoader())).asType(type));
        return mcs;
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.E("", (byte) 44, 69) + name + StringDecoder7.A("", (byte) 44, 65) + type.toString(), e);
      }
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long v = key ^ 0x45L ^ 0xe789b870f99ab070L;
      if (decryptedStrings[index] == null) {
        Cipher c; SecretKeyFactory sf;
        try {
          c = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
          sf = SecretKeyFactory.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
        } catch (Exception e) {
          throw new RuntimeException(StringDecoder7.B("", (byte) 30, 66));
        }
        int i = 1; byte[] va = new byte[8]; va[0] = (byte) (v >>> 56);
        while (i < va.length) {
          va[i] = (byte) (v << (i*8) >>> 56);
          i += 1;
        }
        c.init(Cipher.DECRYPT_MODE,
            sf.generateSecret(new DESKeySpec(va)),
            new IvParameterSpec(new byte[8]));
        decryptedStrings[index] = new String(
            c.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
            StandardCharsets.UTF_8);
      }
      return decryptedStrings[index];
    }

    // Fills the table of encrypted strings.
    private static void initStrings() {
        try {
            keySeed = -2980640453328823052L;
            long l = keySeed ^ 0xe789b870f99ab070L;
            Cipher instance = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] bs = new byte[8];
            bs[0] = (byte) (int) (l >>> 56);
            for (int i = 1; i < 8; i++) {
                bs[i] = (byte) (int) (l << i * 8 >>> 56);
            }
            instance.init(2, factory.generateSecret(new DESKeySpec(bs)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 3, 65);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 3, 67);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 3, 65);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 3, 65);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 3, 67);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 3, 70);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 3, 65);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 3, 66);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 3, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 3, 67);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 3, 68);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 3, 67);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 3, 66);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 3, 70);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 3, 66);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 3, 65);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 3, 67);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 3, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 3, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 3, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Unloads the given plugin, triggering its disable method and doing its best to clean up all of its resources.
     * This means that plugins should clean up all their resources in their disable method (such as shutting down threads).
     *
     * @param plugin the plugin that should be unloaded
     */
    public static void unloadPlugin(Plugin plugin) {
        PluginManager pluginManager = ProxyServer.getInstance().getPluginManager();
        ClassLoader pluginClassLoader = plugin.getClass().getClassLoader();
        try {
            plugin.onDisable();
            Handler[] handlers = plugin.getLogger().getHandlers();
            int length = handlers.length;
            for (int index = firstHandlerIndex; index < length; index++) {
                handlers[index].close();
            }
        } catch (Throwable throwable) {
            ErrorLogger.log(disableErrorText(disableErrorIndex, disableErrorKey ^ disableErrorMask) + plugin.getDescription().getName(), throwable, new Object[disableErrorArgCount]);
        }
        pluginManager.unregisterListeners(plugin);
        pluginManager.unregisterCommands(plugin);
        ProxyServer.getInstance().getScheduler().cancel(plugin);
        plugin.getExecutorService().shutdownNow();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getClassLoader() == pluginClassLoader) {
                try {
                    thread.interrupt();
                    thread.join(threadJoinMillis);
                    if (thread.isAlive()) {
                        thread.interrupt();
                    }
                } catch (Throwable throwable) {
                    ErrorLogger.log(threadErrorText(threadErrorIndex, threadErrorKey ^ threadErrorMask) + plugin.getDescription().getName(), throwable, new Object[threadErrorArgCount]);
                }
            }
        }
        try {
            Field commandMap = PluginManager.class.getDeclaredField(commandMapFieldName(commandMapIndex, commandMapKey));
            commandMap.setAccessible(commandMapAccessible != 0);
            Object o = commandMap.get(pluginManager);
            Map<String, Command> commands = (Map<String, Command>) o;
            for (Iterator<Map.Entry<String, Command>> iterator = commands.entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry<String, Command> entry = iterator.next();
                if (entry.getValue().getClass().getClassLoader() == pluginClassLoader) {
                    iterator.remove();
                }
            }
        } catch (Throwable throwable) {
            ErrorLogger.log(commandErrorText(commandErrorIndex, commandErrorKey ^ commandErrorMask) + plugin.getDescription().getName(), throwable, new Object[commandErrorArgCount]);
        }
        try {
            Field eventMap = PluginManager.class.getDeclaredField(pluginMapFieldName(pluginMapIndex, pluginMapKey ^ pluginMapMask));
            eventMap.setAccessible(pluginMapAccessible != 0);
            Object o = eventMap.get(pluginManager);
            Map<?, ?> listeners = (Map<?, ?>) o;
            listeners.values().remove(plugin);
            Field listenerMap = PluginManager.class.getDeclaredField(firstMultimapFieldName(firstMultimapIndex, firstMultimapKey));
            listenerMap.setAccessible(firstMultimapAccessible != 0);
            o = listenerMap.get(pluginManager);
            Multimap<?, ?> listenersMulti = (Multimap<?, ?>) o;
            listenersMulti.removeAll(plugin);
            Field commands = PluginManager.class.getDeclaredField(secondMultimapFieldName(secondMultimapIndex, secondMultimapKey));
            commands.setAccessible(secondMultimapAccessible != 0);
            o = commands.get(pluginManager);
            Multimap<?, ?> commandsMulti = (Multimap<?, ?>) o;
            commandsMulti.removeAll(plugin);
        } catch (Throwable throwable) {
            ErrorLogger.log(registryErrorText(registryErrorIndex, registryErrorKey ^ registryErrorMask) + plugin.getDescription().getName(), throwable, new Object[registryErrorArgCount]);
        }
        if (pluginClassLoader instanceof URLClassLoader) {
            try {
                ((URLClassLoader) pluginClassLoader).close();
            } catch (Throwable throwable) {
                ErrorLogger.log(classLoaderErrorText(classLoaderErrorIndex, classLoaderErrorKey ^ classLoaderErrorMask) + plugin.getDescription().getName(), throwable, new Object[classLoaderErrorArgCount]);
            }
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Each of the following resolves its string lazily through its own bootstrapped call site.
    private static String disableErrorText(int p0, long p1) {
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
                        MethodHandles.lookup()
                        .findStatic(PluginUnloader.class, "", bootstrapType()), null);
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

    private static String threadErrorText(int p0, long p1) {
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

    private static String commandMapFieldName(int p0, long p1) {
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

    private static String commandErrorText(int p0, long p1) {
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

    private static String pluginMapFieldName(int p0, long p1) {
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

    private static String firstMultimapFieldName(int p0, long p1) {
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

    private static String secondMultimapFieldName(int p0, long p1) {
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

    private static String registryErrorText(int p0, long p1) {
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

    private static String classLoaderErrorText(int p0, long p1) {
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

    // Caches each linked call site or the error raised while linking it.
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
