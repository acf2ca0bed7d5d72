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
import java.util.Set;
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
    private static long disableMessageKey;
    private static long pluginMapMask;
    private static long commandMapKey;
    private static long secondMultimapKey;
    private static long commandMessageKey;
    private static long commandMapMask;
    private static int firstMultimapIndex;
    private static int commandMapAccessible;
    private static long pluginMessageMask;
    private static int pluginMessageIndex;
    private static long threadMessageKey;
    private static int commandMessageIndex;
    private static int loaderMessageIndexMask;
    private static int firstMultimapAccessible;
    private static long pluginMessageKey;
    private static long pluginMapKey;
    private static long joinTimeout;
    private static String[] encrypted;
    private static int handlerStart = Integer.reverse(0);
    private static int secondMultimapAccessible;
    private static int disableMessageIndex = 0 >>> 205 | 0 << ~205 + 1;
    private static int threadMessageIndex;
    private static long threadMessageMask;
    private static long firstMultimapKey;
    private static long seed;
    private static long secondMultimapMask;
    private static int commandMapIndex;
    private static long commandMessageMask;
    private static int encryptedCount;
    private static int loaderMessageIndex;
    private static long firstMultimapMask;
    private static int secondMultimapIndex;
    private static int pluginMapAccessible;
    private static int decryptedCount;
    private static String[] decrypted;
    private static long loaderMessageKey;
    private static int pluginMapIndex;

    static {
        disableMessageKey = Long.reverse(-5641223906412780311L);
        joinTimeout = Long.reverse(855683929200394240L);
        threadMessageIndex = Integer.MIN_VALUE >>> 159 | Integer.MIN_VALUE << -159;
        threadMessageKey = Long.reverse(843959557000733929L);
        threadMessageMask = Long.reverse(-5044031582654955520L);
        commandMapIndex = 524288 >>> 178 | 524288 << -178;
        commandMapKey = Long.reverse(843959557000733929L);
        commandMapMask = Long.reverse(-5044031582654955520L);
        commandMapAccessible = (512 >>> 41 | 512 << -41) & ~0;
        commandMessageIndex = Integer.reverse(-1073741824);
        commandMessageKey = Long.reverse(843959557000733929L);
        commandMessageMask = Long.reverse(-5044031582654955520L);
        pluginMapIndex = 131072 >>> 15 | 131072 << ~15 + 1;
        pluginMapKey = Long.reverse(843959557000733929L);
        pluginMapMask = Long.reverse(-5044031582654955520L);
        pluginMapAccessible = Integer.reverse(Integer.MIN_VALUE);
        firstMultimapIndex = Integer.reverse(-1610612736);
        firstMultimapKey = Long.reverse(843959557000733929L);
        firstMultimapMask = Long.reverse(-5044031582654955520L);
        firstMultimapAccessible = Integer.reverse(Integer.MIN_VALUE);
        secondMultimapIndex = Integer.reverse(1610612736);
        secondMultimapKey = Long.reverse(843959557000733929L);
        secondMultimapMask = Long.reverse(-5044031582654955520L);
        secondMultimapAccessible = (268435456 >>> 60 | 268435456 << -60) & ~0;
        pluginMessageIndex = 57344 >>> 109 | 57344 << -109;
        pluginMessageKey = Long.reverse(843959557000733929L);
        pluginMessageMask = Long.reverse(-5044031582654955520L);
        loaderMessageIndex = Integer.reverse(268435456);
        loaderMessageIndexMask = -1 >>> 189 | -1 << ~189 + 1;
        loaderMessageKey = Long.reverse(-5641223906412780311L);
        decryptedCount = Integer.reverse(-1879048192);
        encryptedCount = Integer.reverse(-1879048192);
        decrypted = new String[decryptedCount];
        encrypted = new String[encryptedCount];
        initStrings();
    }

    // Decrypts the string stored at the given index and caches the result.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = key ^ 0x5dL ^ 0xafffde36f9b3af9cL;
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.C("", (byte)49, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(derivedKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(derivedKey << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    // Bootstrap that links each call site to the string decryption method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(PluginUnloader.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte)122, 70), PluginUnloader.class.getClassLoader())).asType(methodType));
        }
        catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.F("", (byte)122, 70) + name + StringDecoder7.A("", (byte)122, 65) + methodType.toString(), exception);
        }
    }

    public static void unload(Plugin plugin) {
        PluginManager pluginManager = ProxyServer.getInstance().getPluginManager();
        ClassLoader classLoader = plugin.getClass().getClassLoader();
        try {
            plugin.onDisable();
            Handler[] handlers = plugin.getLogger().getHandlers();
            int length = handlers.length;
            for (int index = handlerStart; index < length; ++index) {
                handlers[index].close();
            }
        }
        catch (Throwable throwable) {
            ErrorReporter.report(disableFailureMessage(disableMessageIndex, disableMessageKey) + plugin.getDescription().getName(), throwable);
        }
        pluginManager.unregisterListeners(plugin);
        pluginManager.unregisterCommands(plugin);
        ProxyServer.getInstance().getScheduler().cancel(plugin);
        plugin.getExecutorService().shutdownNow();
        Set<Thread> threads = Thread.getAllStackTraces().keySet();
        for (Thread thread : threads) {
            if (thread.getClass().getClassLoader() != classLoader) continue;
            try {
                thread.interrupt();
                thread.join(PluginUnloader.joinTimeout);
                if (!thread.isAlive()) continue;
                thread.interrupt();
            }
            catch (Throwable throwable) {
                ErrorReporter.report(threadStopFailureMessage(threadMessageIndex, threadMessageKey ^ threadMessageMask) + plugin.getDescription().getName(), throwable);
            }
        }
        try {
            Field field = PluginManager.class.getDeclaredField(commandMapFieldName(commandMapIndex, commandMapKey ^ commandMapMask));
            field.setAccessible(commandMapAccessible != 0);
            Map map = (Map)field.get(pluginManager);
            Iterator<Map.Entry<String, Command>> iterator = map.entrySet().iterator();
            while (iterator.hasNext()) {
                Command command = iterator.next().getValue();
                if (command.getClass().getClassLoader() != classLoader) continue;
                iterator.remove();
            }
        }
        catch (Throwable throwable) {
            ErrorReporter.report(commandRemovalFailureMessage(commandMessageIndex, commandMessageKey ^ commandMessageMask) + plugin.getDescription().getName(), throwable);
        }
        try {
            Field field = PluginManager.class.getDeclaredField(pluginMapFieldName(pluginMapIndex, pluginMapKey ^ pluginMapMask));
            field.setAccessible(pluginMapAccessible != 0);
            Map map = (Map)field.get(pluginManager);
            map.values().remove(plugin);
            Field field2 = PluginManager.class.getDeclaredField(firstMultimapFieldName(firstMultimapIndex, firstMultimapKey ^ firstMultimapMask));
            field2.setAccessible(firstMultimapAccessible != 0);
            Multimap multimap = (Multimap)field2.get(pluginManager);
            multimap.removeAll((Object)plugin);
            Field field3 = PluginManager.class.getDeclaredField(secondMultimapFieldName(secondMultimapIndex, secondMultimapKey ^ secondMultimapMask));
            field3.setAccessible(secondMultimapAccessible != 0);
            Multimap multimap2 = (Multimap)field3.get(pluginManager);
            multimap2.removeAll((Object)plugin);
        }
        catch (Throwable throwable) {
            ErrorReporter.report(pluginRemovalFailureMessage(pluginMessageIndex, pluginMessageKey ^ pluginMessageMask) + plugin.getDescription().getName(), throwable);
        }
        if (classLoader instanceof URLClassLoader) {
            try {
                ((URLClassLoader)classLoader).close();
            }
            catch (Throwable throwable) {
                ErrorReporter.report(classLoaderCloseFailureMessage(loaderMessageIndex & loaderMessageIndexMask, loaderMessageKey) + plugin.getDescription().getName(), throwable);
            }
        }
    }

    private static void initStrings() {
        try {
            seed = -7555689993824735792L;
            long key = seed ^ 0xafffde36f9b3af9cL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int step = 0; step < count; ++step) {
                switch (step) {
                    case 0: {
                        encrypted[0] = StringDecoder7.D("", (byte)55, 68);
                        encrypted[1] = StringDecoder7.A("", (byte)55, 65);
                        encrypted[2] = StringDecoder7.B("", (byte)55, 66);
                        encrypted[3] = StringDecoder7.D("", (byte)55, 68);
                        encrypted[4] = StringDecoder7.D("", (byte)55, 68);
                        encrypted[5] = StringDecoder7.A("", (byte)55, 65);
                        encrypted[6] = StringDecoder7.C("", (byte)55, 67);
                        encrypted[7] = StringDecoder7.B("", (byte)55, 66);
                        encrypted[8] = StringDecoder7.A("", (byte)55, 65);
                        break;
                    }
                    case 1: {
                        encrypted[0] = StringDecoder7.E("", (byte)55, 69);
                        encrypted[1] = StringDecoder7.F("", (byte)55, 70);
                        encrypted[2] = StringDecoder7.F("", (byte)55, 70);
                        encrypted[3] = StringDecoder7.F("", (byte)55, 70);
                        encrypted[4] = StringDecoder7.F("", (byte)55, 70);
                        encrypted[5] = StringDecoder7.D("", (byte)55, 68);
                        encrypted[6] = StringDecoder7.E("", (byte)55, 69);
                        encrypted[7] = StringDecoder7.F("", (byte)55, 70);
                        encrypted[8] = StringDecoder7.C("", (byte)55, 67);
                        break;
                    }
                    case 2: {
                        encrypted[0] = StringDecoder7.B("", (byte)55, 66);
                        break;
                    }
                    case 4: {
                        encrypted[0] = StringDecoder7.B("", (byte)55, 66);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        }
        catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows any throwable without wrapping it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String disableFailureMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(PluginUnloader.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException exception) {
                linked = Linkage.keep(1, null, Linkage.failure(exception));
            }
            catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringSiteType() {
        Class<?>[] parameters = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String threadStopFailureMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String commandMapFieldName(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String commandRemovalFailureMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String pluginMapFieldName(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String firstMultimapFieldName(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String secondMultimapFieldName(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String pluginRemovalFailureMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String classLoaderCloseFailureMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    // Lazily linked call sites, each cell holding either its linked value or the linkage error.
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
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object ... arguments) {
            try {
                Object object = bootstrap.invokeWithArguments(arguments);
                if (object instanceof CallSite) {
                    if (!((CallSite)object).getTarget().type().equals(arguments[2])) {
                        throw new WrongMethodTypeException();
                    }
                    return object;
                }
                throw new ClassCastException();
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    Object object = bootstrap.invokeWithArguments(arguments);
                    return MethodHandles.identity((Class<?>)arguments[2]).invoke(object);
                }
                throw new BootstrapMethodError();
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

}
