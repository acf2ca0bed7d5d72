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

    public static void unloadPlugin(Plugin bPlugin) {
        PluginManager pluginManager = ProxyServer.getInstance().getPluginManager();
        ClassLoader classLoader = bPlugin.getClass().getClassLoader();

        // Disable the plugin
        try {
            bPlugin.onDisable();
            for (Handler handler : bPlugin.getLogger().getHandlers()) {
                handler.close();
            }
        } catch (Throwable ex) {
            ConsoleLogger.error(stringSite(disableMessageIndex, disableMessageKey ^ disableMessageMask)
                    + bPlugin.getDescription().getName(), ex, new Object[disableMessageArgCount]);
        }

        // Unregister listeners, commands and scheduled tasks
        pluginManager.unregisterListeners(bPlugin);
        pluginManager.unregisterCommands(bPlugin);
        ProxyServer.getInstance().getScheduler().cancel(bPlugin);

        // Shutdown executor service
        bPlugin.getExecutorService().shutdownNow();

        // Interrupt the plugin's threads and wait briefly for them to stop
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getClassLoader() == classLoader) {
                try {
                    thread.interrupt();
                    thread.join(2000L);
                    if (thread.isAlive()) {
                        thread.interrupt();
                    }
                } catch (Throwable ex) {
                    ConsoleLogger.error(interruptMessageSite(interruptMessageIndex, interruptMessageKey ^ interruptMessageMask)
                            + bPlugin.getDescription().getName(), ex, new Object[interruptMessageArgCount]);
                }
            }
        }

        try {
            // Remove commands loaded by the plugin's class loader
            Field knownCommands = PluginManager.class.getDeclaredField(knownCommandsNameSite(knownCommandsNameIndex, knownCommandsNameKey ^ knownCommandsNameMask));
            knownCommands.setAccessible(knownCommandsAccessible != 0);
            for (Iterator<?> iterator = ((Map<?, ?>) knownCommands.get(pluginManager)).entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry<?, ?> entry = (Map.Entry<?, ?>) iterator.next();
                if (((Command) entry.getValue()).getClass().getClassLoader() == classLoader) {
                    iterator.remove();
                }
            }
        } catch (Throwable t) {
            ConsoleLogger.error(knownCommandsMessageSite(knownCommandsMessageIndex, knownCommandsMessageKey)
                    + bPlugin.getDescription().getName(), t, new Object[knownCommandsMessageArgCount]);
        }

        try {
            // Remove the plugin from the manager's plugin map and multimaps
            Field commandMapField = PluginManager.class.getDeclaredField(commandMapNameSite(commandMapNameIndex, commandMapNameKey));
            commandMapField.setAccessible(commandMapAccessible != 0);
            ((Map<?, ?>) commandMapField.get(pluginManager)).values().remove(bPlugin);

            Field commandsByPluginField = PluginManager.class.getDeclaredField(commandsByPluginNameSite(commandsByPluginNameIndex & commandsByPluginNameIndexMask, commandsByPluginNameKey));
            commandsByPluginField.setAccessible(commandsByPluginAccessible != 0);
            ((Multimap<?, ?>) commandsByPluginField.get(pluginManager)).removeAll(bPlugin);

            Field listenersByPluginField = PluginManager.class.getDeclaredField(listenersByPluginNameSite(listenersByPluginNameIndex, listenersByPluginNameKey));
            listenersByPluginField.setAccessible(listenersByPluginAccessible != 0);
            ((Multimap<?, ?>) listenersByPluginField.get(pluginManager)).removeAll(bPlugin);
        } catch (Throwable t) {
            ConsoleLogger.error(pluginMapsMessageSite(pluginMapsMessageIndex, pluginMapsMessageKey ^ pluginMapsMessageMask)
                    + bPlugin.getDescription().getName(), t, new Object[pluginMapsMessageArgCount]);
        }

        // Close classloader (if possible)
        if (classLoader instanceof URLClassLoader) {
            URLClassLoader urlClassLoader = (URLClassLoader) classLoader;
            try {
                urlClassLoader.close();
            } catch (Throwable t) {
                ConsoleLogger.error(classLoaderMessageSite(classLoaderMessageIndex, classLoaderMessageKey ^ classLoaderMessageMask)
                        + bPlugin.getDescription().getName(), t, new Object[classLoaderMessageArgCount]);
            }
        }
    }

    private static int encodedStringCount;

    private static int commandMapAccessible;

    private static String[] decodedStrings;

    private static long knownCommandsNameMask;

    private static int decodedStringCount;

    private static long classLoaderMessageMask;

    private static int listenersByPluginNameIndex;

    private static long interruptMessageKey;

    private static int disableMessageArgCount;

    private static int pluginMapsMessageArgCount;

    private static int interruptMessageIndex;

    private static int pluginMapsMessageIndex;

    private static int knownCommandsNameIndex;

    private static int classLoaderMessageIndex;

    private static int knownCommandsAccessible;

    private static long knownCommandsMessageKey;

    private static int interruptMessageArgCount;

    private static long commandsByPluginNameKey;

    private static int commandsByPluginAccessible;

    private static int knownCommandsMessageArgCount;

    private static String[] encodedStrings;

    private static long disableMessageKey;

    private static long joinTimeout;

    private static int commandMapNameIndex;

    private static int knownCommandsMessageIndex;

    private static int classLoaderMessageArgCount;

    private static int commandsByPluginNameIndexMask;

    private static long pluginMapsMessageKey;

    private static long interruptMessageMask;

    private static long decryptKey;

    private static long classLoaderMessageKey;

    private static long pluginMapsMessageMask;

    private static long knownCommandsNameKey;

    private static int commandsByPluginNameIndex;

    private static int handlerStartIndex = (0 >>> 162 | 0 << -162) & ~0; // 0

    private static long listenersByPluginNameKey;

    private static int disableMessageIndex = Integer.reverse(0); // 0

    private static int listenersByPluginAccessible;

    private static long commandMapNameKey;

    private static long disableMessageMask;


    // Looked up by this name from bootstrapStatic
    private static String a(int decodeStringIndex, long salt) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = salt ^ 0x6aL ^ 0x1e3f810ceac8114fL;
        if (decodedStrings[decodeStringIndex] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(
                        StringDecoder7.E("",
                                (byte) 29, 69));
            }
            byte[] key64 = new byte[8];
            key64[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                key64[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(key64)),
                    new IvParameterSpec(new byte[8]));
            decodedStrings[decodeStringIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[decodeStringIndex])), StandardCharsets.UTF_8);
        }
        return decodedStrings[decodeStringIndex];
    }

    @SuppressWarnings("all")
    private static void initEncodedStrings() {
        try {
            decryptKey = 8259404675809565328L;
            long keyCopy = decryptKey;
            long key = keyCopy ^ 0x1e3f810ceac8114fL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.A("",
                                (byte) 106, 65);
                        encodedStrings[1] = StringDecoder7.B("",
                                (byte) 106, 66);
                        encodedStrings[2] = StringDecoder7.D("",
                                (byte) 106, 68);
                        encodedStrings[3] = StringDecoder7.F("",
                                (byte) 106, 70);
                        encodedStrings[4] = StringDecoder7.E("",
                                (byte) 106, 69);
                        encodedStrings[5] = StringDecoder7.F("",
                                (byte) 106, 70);
                        encodedStrings[6] = StringDecoder7.E("",
                                (byte) 106, 69);
                        encodedStrings[7] = StringDecoder7.E("",
                                (byte) 106, 69);
                        encodedStrings[8] = StringDecoder7.F("",
                                (byte) 106, 70);
                        continue;
                    case 1:
                        encodedStrings[0] = StringDecoder7.A("",
                                (byte) 106, 65);
                        encodedStrings[1] = StringDecoder7.B("",
                                (byte) 106, 66);
                        encodedStrings[2] = StringDecoder7.B("",
                                (byte) 106, 66);
                        encodedStrings[3] = StringDecoder7.E("",
                                (byte) 106, 69);
                        encodedStrings[4] = StringDecoder7.B("",
                                (byte) 106, 66);
                        encodedStrings[5] = StringDecoder7.E("",
                                (byte) 106, 69);
                        encodedStrings[6] = StringDecoder7.E("",
                                (byte) 106, 69);
                        encodedStrings[7] = StringDecoder7.B("",
                                (byte) 106, 66);
                        encodedStrings[8] = StringDecoder7.E("",
                                (byte) 106, 69);
                        continue;
                    case 2:
                        encodedStrings[0] = StringDecoder7.D("",
                                (byte) 106, 68);
                        continue;
                    case 4:
                        encodedStrings[0] = StringDecoder7.E("",
                                (byte) 106, 69);
                    default:
                        continue;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Links call sites to the string decryptor
    private static Object bootstrapStatic(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PluginUnloader.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("",
                            (byte) 88, 68),
                            PluginUnloader.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.D("",
                    (byte) 88, 68) + name
                    + StringDecoder7.B("", (byte) 88, 66)
                    + type.toString(),
                    ex);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        disableMessageKey = Long.reverse(
                673899177800038734L);
        disableMessageMask = Long.reverse(
                6196953087261802496L);
        disableMessageArgCount = 0 >>> 86 | 0 << ~86 + 1;
        joinTimeout = Long.reverse(
                855683929200394240L);
        interruptMessageIndex = Integer.reverse(-2147483648);
        interruptMessageKey = Long.reverse(
                673899177800038734L);
        interruptMessageMask = Long.reverse(
                6196953087261802496L);
        interruptMessageArgCount = (0 >>> 50 | 0 << -50) & ~0;
        knownCommandsNameIndex = (16384 >>> 45 | 16384 << -45) & ~0;
        knownCommandsNameKey = Long.reverse(
                673899177800038734L);
        knownCommandsNameMask = Long.reverse(
                6196953087261802496L);
        knownCommandsAccessible = Integer.reverse(-2147483648);
        knownCommandsMessageIndex = (1572864 >>> 115 | 1572864 << -115) & ~0;
        knownCommandsMessageKey = Long.reverse(
                6870852265061841230L);
        knownCommandsMessageArgCount = (0 >>> 26 | 0 << -26) & ~0;
        commandMapNameIndex = (4194304 >>> 52 | 4194304 << -52) & ~0;
        commandMapNameKey = Long.reverse(
                6870852265061841230L);
        commandMapAccessible = (524288 >>> 115 | 524288 << ~115 + 1) & ~0;
        commandsByPluginNameIndex = 2560 >>> 105 | 2560 << ~105 + 1;
        commandsByPluginNameIndexMask = (-1 >>> 15 | -1 << ~15 + 1) & ~0;
        commandsByPluginNameKey = Long.reverse(
                6870852265061841230L);
        commandsByPluginAccessible = Integer.reverse(-2147483648);
        listenersByPluginNameIndex = 12582912 >>> 53 | 12582912 << ~53 + 1;
        listenersByPluginNameKey = Long.reverse(
                6870852265061841230L);
        listenersByPluginAccessible = Integer.reverse(-2147483648);
        pluginMapsMessageIndex = 112 >>> 68 | 112 << -68;
        pluginMapsMessageKey = Long.reverse(
                673899177800038734L);
        pluginMapsMessageMask = Long.reverse(
                6196953087261802496L);
        pluginMapsMessageArgCount = (0 >>> 223 | 0 << -223) & ~0;
        classLoaderMessageIndex = 33554432 >>> 54 | 33554432 << -54;
        classLoaderMessageKey = Long.reverse(
                673899177800038734L);
        classLoaderMessageMask = Long.reverse(
                6196953087261802496L);
        classLoaderMessageArgCount = Integer.reverse(0);
        decodedStringCount = 36864 >>> 172 | 36864 << -172;
        encodedStringCount = Integer.reverse(-1879048192);
        decodedStrings = new String[decodedStringCount];
        encodedStrings = new String[encodedStringCount];
        initEncodedStrings();
    }

    private static String stringSite(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(
                        0,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(
                        0,
                        null,
                        error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(
                        1,
                        MethodHandles.lookup().findStatic(PluginUnloader.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(
                        1,
                        null,
                        CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(
                        1,
                        null,
                        error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringSiteType() {
        Class<?>[] parameters = new Class<?>[] {Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static String interruptMessageSite(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(
                        2,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(
                        2,
                        null,
                        error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String knownCommandsNameSite(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(
                        3,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(
                        3,
                        null,
                        error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String knownCommandsMessageSite(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(
                        4,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(
                        4,
                        null,
                        error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String commandMapNameSite(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(
                        5,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(
                        5,
                        null,
                        error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String commandsByPluginNameSite(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(
                        6,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(
                        6,
                        null,
                        error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String listenersByPluginNameSite(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(
                        7,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(
                        7,
                        null,
                        error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String pluginMapsMessageSite(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(
                        8,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(
                        8,
                        null,
                        error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String classLoaderMessageSite(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(
                        9,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(
                        9,
                        null,
                        error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    // Lazily links and caches the call sites and the bootstrap handle
    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(
                10);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (made instanceof CallSite) {
                    if (((CallSite) made).getTarget().type().equals(arguments[2])) {
                        return made;
                    } else {
                        throw new WrongMethodTypeException();
                    }
                } else {
                    throw new ClassCastException();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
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
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
