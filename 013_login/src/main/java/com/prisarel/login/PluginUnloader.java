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
import java.util.Collection;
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

    private static int siteIndexSeed = Integer.reverse(0);

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        @SuppressWarnings("unchecked")
        T typed = (T) throwable;
        throw typed;
    }

    private static String stringSite0(int stringIndex, long keyNonce) {
        CallSiteCache cachedSite = CallSiteCache.cells.get(0);
        if (cachedSite == null) {
            try {
                cachedSite = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cachedSite = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cachedSite.get()).getTarget().invokeExact(stringIndex, keyNonce);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache cached = CallSiteCache.cells.get(1);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(PluginUnloader.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                cached = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) cached.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = {java.lang.invoke.MethodHandles.Lookup.class, String.class, java.lang.invoke.MethodType.class};
        return java.lang.invoke.MethodType.methodType(Object.class, parameterTypes);
    }

    private static MethodType stringSiteType() {
        Class<?>[] parameterTypes = {(int.class), (long.class)};
        return java.lang.invoke.MethodType.methodType(String.class, parameterTypes);
    }

    private static String stringSite1(int stringIndex, long keyNonce) {
        CallSiteCache cachedSite = CallSiteCache.cells.get(2);
        if (cachedSite == null) {
            try {
                cachedSite = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cachedSite = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cachedSite.get()).getTarget().invokeExact(stringIndex, keyNonce);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String stringSite2(int stringIndex, long keyNonce) {
        CallSiteCache cachedSite = CallSiteCache.cells.get(3);
        if (cachedSite == null) {
            try {
                cachedSite = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cachedSite = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cachedSite.get()).getTarget().invokeExact(stringIndex, keyNonce);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String stringSite3(int stringIndex, long keyNonce) {
        CallSiteCache cachedSite = CallSiteCache.cells.get(4);
        if (cachedSite == null) {
            try {
                cachedSite = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cachedSite = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cachedSite.get()).getTarget().invokeExact(stringIndex, keyNonce);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String stringSite4(int stringIndex, long keyNonce) {
        CallSiteCache cachedSite = CallSiteCache.cells.get(5);
        if (cachedSite == null) {
            try {
                cachedSite = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cachedSite = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cachedSite.get()).getTarget().invokeExact(stringIndex, keyNonce);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String stringSite5(int stringIndex, long keyNonce) {
        CallSiteCache cachedSite = CallSiteCache.cells.get(6);
        if (cachedSite == null) {
            try {
                cachedSite = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cachedSite = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cachedSite.get()).getTarget().invokeExact(stringIndex, keyNonce);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String stringSite6(int stringIndex, long keyNonce) {
        CallSiteCache cachedSite = CallSiteCache.cells.get(7);
        if (cachedSite == null) {
            try {
                cachedSite = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cachedSite = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cachedSite.get()).getTarget().invokeExact(stringIndex, keyNonce);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String stringSite7(int stringIndex, long keyNonce) {
        CallSiteCache cachedSite = CallSiteCache.cells.get(8);
        if (cachedSite == null) {
            try {
                cachedSite = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cachedSite = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cachedSite.get()).getTarget().invokeExact(stringIndex, keyNonce);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String stringSite8(int stringIndex, long keyNonce) {
        CallSiteCache cachedSite = CallSiteCache.cells.get(9);
        if (cachedSite == null) {
            try {
                cachedSite = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cachedSite = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cachedSite.get()).getTarget().invokeExact(stringIndex, keyNonce);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(10);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteCache(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new java.lang.BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new java.lang.BootstrapMethodError();
                }
                return java.lang.invoke.MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new java.lang.BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError failure = new java.lang.IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                failure = new java.lang.IllegalAccessError(error.getMessage());
            }
            if (error instanceof java.lang.NoSuchMethodException) {
                failure = new java.lang.NoSuchMethodError(error.getMessage());
            }
            if (error instanceof java.lang.NoSuchFieldException) {
                failure = new java.lang.NoSuchFieldError(error.getMessage());
            }
            failure.initCause(error.getCause() == null ? error : error.getCause());
            return failure;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            @SuppressWarnings("unchecked")
            T typed = (T) throwable;
            throw typed;
        }
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType methodType) {
        try {
            return new MutableCallSite(caller.findStatic(PluginUnloader.class, (new String(new byte[]{97}, StandardCharsets.UTF_8)), MethodType.fromMethodDescriptorString((StringDecoder7.E("", (byte) (56), 69)), PluginUnloader.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException((StringDecoder7.F("", (byte) (56), 70)) + name + (StringDecoder7.C("", (byte) (56), 67)) + methodType.toString(), e);
        }
    }

    public static void unloadPlugin(Plugin plugin) {
        PluginManager pm = ProxyServer.getInstance().getPluginManager();
        ClassLoader loader = plugin.getClass().getClassLoader();

        try {
            plugin.onDisable();
            Handler[] handlers = plugin.getLogger().getHandlers();
            int length = handlers.length;
            for (int index = loopStartIndex; index < length; index++) {
                handlers[index].close();
            }
        } catch (Throwable e) {
            Logger2.error(stringSite0(siteIndexSeed, (nameMaskD) ^ ((nameMaskE))) + (plugin.getDescription().getName()), e);
        }

        pm.unregisterListeners(plugin);
        pm.unregisterCommands(plugin);
        ProxyServer.getInstance().getScheduler().cancel(plugin);
        plugin.getExecutorService().shutdownNow();

        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getClassLoader() == loader) {
                try {
                    thread.interrupt();
                    thread.join((joinTimeout));
                    if (thread.isAlive()) {
                        thread.interrupt();
                    }
                } catch (Throwable e) {
                    Logger2.error(stringSite1((threadMaskG) & (threadMask), (stackSeedI)) + (plugin.getDescription().getName()), e);
                }
            }
        }

        try {
            Field byNamePlugin = PluginManager.class.getDeclaredField(stringSite2(mapFieldOffset, (mapFieldSeedA) ^ (mapKeyLong)));
            byNamePlugin.setAccessible((accessibleFlag) != 0);
            Map<String, Command> commandMap = (Map<String, Command>) byNamePlugin.get(pm);
            Iterator<Map.Entry<String, Command>> it = commandMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Command> entry = it.next();
                if (entry.getValue().getClass().getClassLoader() == loader) {
                    it.remove();
                }
            }
        } catch (Throwable e) {
            Logger2.error(stringSite3((commandFieldMaskN) & (mapFieldSeedB), (commandKey)) + (plugin.getDescription().getName()), e);
        }

        try {
            Field commandsField = PluginManager.class.getDeclaredField(stringSite4(valuesMask, (mapKey) ^ (commandFieldKey)));
            commandsField.setAccessible((valuesFlag) != 0);
            Collection commandsMap = ((Map) commandsField.get(pm)).values();
            commandsMap.remove(plugin);

            Field pluginsField = PluginManager.class.getDeclaredField(stringSite5(pluginFieldSeed, (loaderSeedV) ^ (pluginFieldKeyW)));
            pluginsField.setAccessible((commandSlot) != 0);
            Object plugins = pluginsField.get(pm);
            ((com.prisarel.login.lib.guava.common.collect.Multimap) plugins).removeAll(plugin);

            Field listenersField = PluginManager.class.getDeclaredField(stringSite6((listenerSlot) & (commandFieldMask), (multimapSeed)));
            listenersField.setAccessible((multimapFlag) != 0);
            Object listeners = listenersField.get(pm);
            ((com.prisarel.login.lib.guava.common.collect.Multimap) listeners).removeAll(plugin);
        } catch (Throwable e) {
            Logger2.error(stringSite7((listenerMask) & (sentinelMask), (multimapKey)) + (plugin.getDescription().getName()), e);
        }

        if (loader instanceof URLClassLoader) {
            try {
                ((URLClassLoader) loader).close();
            } catch (Throwable e) {
                Logger2.error(stringSite8(((0)) | ((closeLoaderFlag)), (((loaderKeyA) ^ (loaderKeyB)))) + (plugin.getDescription().getName()), e);
            }
        }
    }

    private static String[] decryptedStrings;

    private static long joinTimeout = 0x0L;

    private static int threadMaskG = 0;

    private static int threadMask = 0;

    private static long stackSeedI = 0x0L;

    private static int mapFieldOffset = 0;

    private static long mapFieldSeedA = 0x0L;

    private static int mapFieldSeedB = 0;

    private static int commandFieldMaskN = 0;

    private static int accessibleFlag = 0;

    private static int commandFieldMask = 0;

    private static long commandFieldKey = 0x0L;

    private static long commandKey = 0x0L;

    private static int multimapFlag = 0;

    private static int listenerMask = 0;

    private static int valuesMask = 0;

    private static long mapKey = 0x0L;

    private static int valuesFlag = 0;

    private static long mapKeyLong = 0x0L;

    private static long multimapKey = 0x0L;

    private static int sentinelMask = 0;

    private static int closeLoaderFlag = 0;

    private static long loaderKeyA = 0x0L;

    private static long loaderKeyB = 0x0L;

    private static long nameMaskD = 0x0L;

    private static long nameMaskE = 0x0L;

    private static int pluginFieldSeed = 0;

    private static long loaderSeedV = 0x0L;

    private static long pluginFieldKeyW = 0x0L;

    private static int commandSlot = 0;

    private static int listenerSlot = 0;

    private static long multimapSeed = 0x0L;

    // Looked up by name from the bootstrap method; decrypts and caches the string at the given index.
    private static String a(int index, long key) throws
            InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException {
        long mixedKey = key ^ 0x32L ^ (0x1460b936d99ba87fL);
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) (38), 69));
            }
            byte[] rawKey = new byte[8];
            rawKey[0] = (byte) (mixedKey >>> 0x38);
            for (int i = 0x1; i < 0x8; i++) {
                rawKey[i] = (byte) (mixedKey << (i * 0x8) >>> 0x38);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(rawKey)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static int stringTableSize = 0;

    private static int loopStartIndex = Integer.reverse(0);

    private static int tableSize = 0;

    static {
        nameMaskD = Long.reverse(8058556117367827163L);
        nameMaskE = Long.reverse(5476377146882523136L);
        joinTimeout = Long.reverse(0xbe0000000000000L);
        threadMaskG = Integer.reverse(0b10000000000000000000000000000000);
        threadMask = -1 >>> 223 | -1 << -223;
        stackSeedI = Long.reverse(2582178970485304027L);
        mapFieldOffset = Integer.reverse(1073741824);
        mapFieldSeedA = Long.reverse(8058556117367827163L);
        mapKeyLong = Long.reverse(5476377146882523136L);
        accessibleFlag = Integer.reverse(0b10000000000000000000000000000000);
        commandFieldMaskN = Integer.reverse(0b11000000000000000000000000000000);
        mapFieldSeedB = Integer.reverse(0b11111111111111111111111111111111);
        commandKey = Long.reverse(2582178970485304027L);
        valuesMask = (1 >>> 126 | 1 << ~126 + 1) & ~0;
        mapKey = Long.reverse(8058556117367827163L);
        commandFieldKey = Long.reverse(5476377146882523136L);
        valuesFlag = 4 >>> 66 | 4 << -66;
        pluginFieldSeed = Integer.reverse(-1610612736);
        loaderSeedV = Long.reverse(8058556117367827163L);
        pluginFieldKeyW = Long.reverse(5476377146882523136L);
        commandSlot = Integer.reverse(0b10000000000000000000000000000000);
        listenerSlot = 786432 >>> 17 | 786432 << ~17 + 1;
        commandFieldMask = (-1 >>> 118 | -1 << -118) & ~0;
        multimapSeed = Long.reverse(2582178970485304027L);
        multimapFlag = (Integer.MIN_VALUE >>> 127 | Integer.MIN_VALUE << ~127 + 1) & ~0;
        listenerMask = (3670016 >>> 51 | 3670016 << -51) & ~0;
        sentinelMask = Integer.reverse(0b11111111111111111111111111111111);
        multimapKey = Long.reverse(2582178970485304027L);
        closeLoaderFlag = Integer.reverse(268435456);
        loaderKeyA = Long.reverse(8058556117367827163L);
        loaderKeyB = Long.reverse(5476377146882523136L);
        stringTableSize = Integer.reverse(0b10010000000000000000000000000000);
        tableSize = Integer.reverse(0b10010000000000000000000000000000);
        decryptedStrings = new String[stringTableSize];
        encryptedStrings = new String[tableSize];
        initEncryptedStrings();
    }

    private static String[] encryptedStrings;

    private static void initEncryptedStrings() {
        try {
            key = -2642132635282985994L;
            long mixedKey = key ^ (0x1460b936d99ba87fL);
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] rawKey = new byte[8];
            rawKey[0] = (byte) (mixedKey >>> 0x38);
            for (int i = 0x1; i < 0x8; i++) {
                rawKey[i] = (byte) (mixedKey << (i * 0x8) >>> 0x38);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(rawKey)), new IvParameterSpec(new byte[8]));
            int iters = 1;
            for (int i = 0; i < iters; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = (StringDecoder7.E("", (byte) (80), 69));
                        encryptedStrings[1] = (StringDecoder7.F("", (byte) (80), 70));
                        encryptedStrings[2] = (StringDecoder7.D("", (byte) (80), 68));
                        encryptedStrings[3] = (StringDecoder7.E("", (byte) (80), 69));
                        encryptedStrings[4] = (StringDecoder7.F("", (byte) (80), 70));
                        encryptedStrings[5] = (StringDecoder7.D("", (byte) (80), 68));
                        encryptedStrings[6] = (StringDecoder7.E("", (byte) (80), 69));
                        encryptedStrings[7] = (StringDecoder7.F("", (byte) (80), 70));
                        encryptedStrings[8] = (StringDecoder7.C("", (byte) (80), 67));
                        break;
                    case 1:
                        encryptedStrings[0] = (StringDecoder7.F("", (byte) (80), 70));
                        encryptedStrings[1] = (StringDecoder7.A("", (byte) (80), 65));
                        encryptedStrings[2] = (StringDecoder7.A("", (byte) (80), 65));
                        encryptedStrings[3] = (StringDecoder7.F("", (byte) (80), 70));
                        encryptedStrings[4] = (StringDecoder7.D("", (byte) (80), 68));
                        encryptedStrings[5] = (StringDecoder7.C("", (byte) (80), 67));
                        encryptedStrings[6] = (StringDecoder7.F("", (byte) (80), 70));
                        encryptedStrings[7] = (StringDecoder7.C("", (byte) (80), 67));
                        encryptedStrings[8] = (StringDecoder7.A("", (byte) (80), 65));
                        break;
                    case 2:
                        encryptedStrings[0] = (StringDecoder7.C("", (byte) (80), 67));
                        break;
                    case 4:
                        encryptedStrings[0] = (StringDecoder7.F("", (byte) (80), 70));
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private static long key;

}
