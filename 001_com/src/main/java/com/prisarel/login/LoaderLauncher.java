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

public class LoaderLauncher {

    private static int pluginsFieldIndex;
    private static long commandsFieldKey;
    private static int handlerStartIndex = Integer.reverse(0);
    private static int commandMapFieldIndex;
    private static long listenersFieldKey;
    private static long commandMapFieldMask;
    private static long pluginFieldsMessageKey;
    private static int commandsAccessible;
    private static int decryptedStringCount;
    private static int closeMessageArgCount;
    private static int commandsFieldIndex;
    private static long pluginsFieldMask;
    private static int disableMessageIndex = Integer.reverse(0);
    private static int pluginFieldsMessageIndex;
    private static int listenersFieldIndex;
    private static long threadJoinTimeout;
    private static long stringKeySeed;
    private static long commandMapFieldKey;
    private static long closeMessageKey;
    private static int disableMessageArgCount;
    private static long disableMessageKey = Long.reverse(-2501841375685059029L);
    private static String[] encryptedStrings;
    private static long pluginsFieldKey;
    private static int listenersAccessible;
    private static int commandMapAccessible;
    private static long threadMessageKey;
    private static String[] decryptedStrings;
    private static long commandMapMessageMask;
    private static int encryptedStringCount;
    private static int commandMapMessageArgCount;
    private static int pluginFieldsMessageArgCount;
    private static int closeMessageIndex;
    private static int threadMessageArgCount;
    private static int commandMapMessageIndex;
    private static long commandMapMessageKey;
    private static int threadMessageIndex;
    private static int pluginsAccessible;

    static {
        disableMessageArgCount = 0 >>> 198 | 0 << -198;
        threadJoinTimeout = Long.reverse(855683929200394240L);
        threadMessageIndex = (Integer.MIN_VALUE >>> 31 | Integer.MIN_VALUE << ~31 + 1) & ~0;
        threadMessageKey = Long.reverse(-2501841375685059029L);
        threadMessageArgCount = Integer.reverse(0);
        commandMapFieldIndex = Integer.reverse(1073741824);
        commandMapFieldKey = Long.reverse(8450912918079987243L);
        commandMapFieldMask = Long.reverse(-6341068275337658368L);
        commandMapAccessible = 1 >>> 96 | 1 << -96;
        commandMapMessageIndex = Integer.reverse(-1073741824);
        commandMapMessageKey = Long.reverse(8450912918079987243L);
        commandMapMessageMask = Long.reverse(-6341068275337658368L);
        commandMapMessageArgCount = Integer.reverse(0);
        pluginsFieldIndex = 134217728 >>> 57 | 134217728 << ~57 + 1;
        pluginsFieldKey = Long.reverse(8450912918079987243L);
        pluginsFieldMask = Long.reverse(-6341068275337658368L);
        pluginsAccessible = (16384 >>> 14 | 16384 << -14) & ~0;
        listenersFieldIndex = Integer.reverse(-1610612736);
        listenersFieldKey = Long.reverse(-2501841375685059029L);
        listenersAccessible = Integer.reverse(Integer.MIN_VALUE);
        commandsFieldIndex = (-1073741824 >>> 189 | -1073741824 << ~189 + 1) & ~0;
        commandsFieldKey = Long.reverse(-2501841375685059029L);
        commandsAccessible = Integer.reverse(Integer.MIN_VALUE);
        pluginFieldsMessageIndex = (896 >>> 167 | 896 << -167) & ~0;
        pluginFieldsMessageKey = Long.reverse(-2501841375685059029L);
        pluginFieldsMessageArgCount = Integer.reverse(0);
        closeMessageIndex = (4194304 >>> 83 | 4194304 << -83) & ~0;
        closeMessageKey = Long.reverse(-2501841375685059029L);
        closeMessageArgCount = (0 >>> 169 | 0 << -169) & ~0;
        decryptedStringCount = Integer.reverse(-1879048192);
        encryptedStringCount = Integer.reverse(-1879048192);
        decryptedStrings = new String[decryptedStringCount];
        encryptedStrings = new String[encryptedStringCount];

        initStrings();
    }

    // Looked up by name from bootstrap(); decrypts and caches one entry of the string table
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        byte[] keyBytes;
        long translatedKey, mask;
        Cipher cipher;
        SecretKeyFactory keyFactory;
        if (decryptedStrings[index] == null) {
            mask = 0xc0e53cd38ed34fe9L;
            translatedKey = key ^ 0x15L ^ mask;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 11, 65));
            }

            keyBytes = new byte[8];
            keyBytes[0] = (byte) (translatedKey >>> 56);
            for (int i = 1;i < 8;i++) {
                keyBytes[i] = (byte) (translatedKey << i * 8 >>> 56);
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    public static void unload(Plugin plugin) {
        PluginManager pluginManager = ProxyServer.getInstance().getPluginManager();
        ClassLoader classLoader = plugin.getClass().getClassLoader();
        try {
            plugin.onDisable();
            Handler[] handlers = plugin.getLogger().getHandlers();
            int length = handlers.length;
            for (int index = handlerStartIndex;index < length;index++) {
                handlers[index].close();
            }
        } catch (Throwable e) {
            ErrorLogger.error(decryptSite0(disableMessageIndex, disableMessageKey) + plugin.getDescription().getName(), e, new Object[disableMessageArgCount]);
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
                } catch (Throwable e) {
                    ErrorLogger.error(decryptSite1(threadMessageIndex, threadMessageKey) + plugin.getDescription().getName(), e, new Object[threadMessageArgCount]);
                }
            }
        }

        try {
            Field commandMapField = PluginManager.class.getDeclaredField(decryptSite2(commandMapFieldIndex, commandMapFieldKey ^ commandMapFieldMask));
            commandMapField.setAccessible(commandMapAccessible != 0);
            Map map = (Map) commandMapField.get(pluginManager);
            for (Iterator iterator = map.entrySet().iterator();iterator.hasNext();) {
                Map.Entry entry = (Map.Entry) iterator.next();
                if (((Command) entry.getValue()).getClass().getClassLoader() == classLoader) {
                    iterator.remove();
                }
            }
        } catch (Throwable e) {
            ErrorLogger.error(decryptSite3(commandMapMessageIndex, commandMapMessageKey ^ commandMapMessageMask) + plugin.getDescription().getName(), e, new Object[commandMapMessageArgCount]);
        }

        try {
            Field pluginsField = PluginManager.class.getDeclaredField(decryptSite4(pluginsFieldIndex, pluginsFieldKey ^ pluginsFieldMask));
            pluginsField.setAccessible(pluginsAccessible != 0);
            Map plugins = (Map) pluginsField.get(pluginManager);
            plugins.values().remove(plugin);

            Field listenersField = PluginManager.class.getDeclaredField(decryptSite5(listenersFieldIndex, listenersFieldKey));
            listenersField.setAccessible(listenersAccessible != 0);
            Multimap listeners = (Multimap) listenersField.get(pluginManager);
            listeners.removeAll(plugin);

            Field commandsField = PluginManager.class.getDeclaredField(decryptSite6(commandsFieldIndex, commandsFieldKey));
            commandsField.setAccessible(commandsAccessible != 0);
            Multimap commands = (Multimap) commandsField.get(pluginManager);
            commands.removeAll(plugin);
        } catch (Throwable e) {
            ErrorLogger.error(decryptSite7(pluginFieldsMessageIndex, pluginFieldsMessageKey) + plugin.getDescription().getName(), e, new Object[pluginFieldsMessageArgCount]);
        }

        if (classLoader instanceof URLClassLoader) {
            try {
                ((URLClassLoader) classLoader).close();
            } catch (Throwable e) {
                ErrorLogger.error(decryptSite8(closeMessageIndex, closeMessageKey) + plugin.getDescription().getName(), e, new Object[closeMessageArgCount]);
            }
        }
    }

    private static void initStrings() {
        try {
            byte[] keyBytes;
            long translatedKey;
            Cipher cipher;
            SecretKeyFactory keyFactory;
            stringKeySeed = -3135816283296767314L;
            translatedKey = stringKeySeed ^ 0xc0e53cd38ed34fe9L;
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyBytes = new byte[8];
            keyBytes[0] = (byte) (translatedKey >>> 56);
            for (int i = 1;i < 8;i++) {
                keyBytes[i] = (byte) (translatedKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int length = 1;
            for (int i = 0;i < length;i++) {
                switch (i) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 48, 65);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 48, 69);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 48, 68);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 48, 67);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 48, 70);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 48, 68);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 48, 65);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 48, 70);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 48, 67);
                    }
                    break;

                    case 1: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 48, 69);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 48, 65);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 48, 67);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 48, 69);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 48, 67);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 48, 69);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 48, 69);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 48, 70);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 48, 68);
                    }
                    break;

                    case 2: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 48, 70);
                    }
                    break;

                    case 4: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 48, 66);
                    }
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String target, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoaderLauncher.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 41, 67), LoaderLauncher.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 41, 66) + target + StringDecoder7.D("", (byte) 41, 68) + type.toString(), e);
        }
    }

    // Throws a checked throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(10);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object...args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object...args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    private static String decryptSite0(int id, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(0);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringDecryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(0, null, error);
            }
        }

        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache cached = CallSiteCache.cells.get(1);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(LoaderLauncher.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException exception) {
                cached = CallSiteCache.keep(1, null, CallSiteCache.failure(exception));
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(1, null, error);
            }
        }

        return (MethodHandle) cached.get();
    }

    private static MethodType bootstrapType() {
        Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringDecryptType() {
        Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptSite1(int id, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(2);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringDecryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite2(int id, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(3);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringDecryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite3(int id, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(4);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringDecryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(4, null, error);
            }
        }

        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite4(int id, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(5);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringDecryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(5, null, error);
            }
        }

        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite5(int id, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(6);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringDecryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(6, null, error);
            }
        }

        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite6(int id, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(7);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringDecryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(7, null, error);
            }
        }

        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite7(int id, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(8);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringDecryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(8, null, error);
            }
        }

        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite8(int id, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(9);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringDecryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(9, null, error);
            }
        }

        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
}
