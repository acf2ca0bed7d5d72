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
    // Indices, keys and flags handed to the string decryption call sites in unloadPlugin.
    private static int logPrefixIndex = 0 >>> 130 | 0 << -130;
    private static int logPrefixMask = -1 >>> 155 | -1 << -155;
    private static long logPrefixKey = Long.reverse(278175532020584872L);
    private static long joinTimeoutMillis = Long.reverse(855683929200394240L);
    private static int interruptFailIndex = 268435456 >>> 60 | 268435456 << ~60 + 1;
    private static long interruptFailKey = Long.reverse(-7936390188303199832L);
    private static long interruptFailAltKey = Long.reverse(-7926335344172072960L);
    private static int commandMapIndex = 67108864 >>> 57 | 67108864 << ~57 + 1;
    private static long commandMapKey = Long.reverse(-7936390188303199832L);
    private static long commandMapAltKey = Long.reverse(-7926335344172072960L);
    private static int commandMapAccessFlag = 4 >>> 162 | 4 << -162;
    private static int commandMapFailIndex = Integer.reverse(-1073741824);
    private static long commandMapFailKey = Long.reverse(-7936390188303199832L);
    private static long commandMapFailAltKey = Long.reverse(-7926335344172072960L);
    private static int pluginMapIndex = (262144 >>> 144 | 262144 << -144) & ~0;
    private static long pluginMapKey = Long.reverse(278175532020584872L);
    private static int pluginMapAccessFlag = (2097152 >>> 85 | 2097152 << ~85 + 1) & ~0;
    private static int firstMultimapIndex = Integer.reverse(-1610612736);
    private static long firstMultimapKey = Long.reverse(278175532020584872L);
    private static int firstMultimapAccessFlag = 16 >>> 196 | 16 << -196;
    private static int secondMultimapIndex = 12 >>> 1 | 12 << -1;
    private static int secondMultimapMask = -1 >>> 23 | -1 << -23;
    private static long secondMultimapKey = Long.reverse(278175532020584872L);
    private static int secondMultimapAccessFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int pluginMapFailIndex = (1835008 >>> 210 | 1835008 << -210) & ~0;
    private static long pluginMapFailKey = Long.reverse(278175532020584872L);
    private static int closeFailIndex = Integer.reverse(268435456);
    private static long closeFailKey = Long.reverse(-7936390188303199832L);
    private static long closeFailAltKey = Long.reverse(-7926335344172072960L);
    private static int decryptedStringCount = Integer.reverse(-1879048192);
    private static int encryptedStringCount = Integer.reverse(-1879048192);
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static long cipherKeySeed;

    static {
        decryptedStrings = new String[decryptedStringCount];
        encryptedStrings = new String[encryptedStringCount];
        initEncryptedStrings();
    }

    private static void initEncryptedStrings() {
        try {
            cipherKeySeed = 1552425567933053833L;
            long keySeed = cipherKeySeed ^ 0x665fe3d98953280fL;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] keySeedBytes = new byte[8];
            keySeedBytes[0] = (byte) (keySeed >>> 56);
            for (int i = 1; i < 8; i++) {
                keySeedBytes[i] = (byte) (keySeed << (i * 8) >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keySeedBytes)), new IvParameterSpec(new byte[8]));
            int blockCount = 1;
            for (int block = 0; block < blockCount; block++) {
                switch (block) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 67, 65);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 67, 68);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 67, 68);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 67, 65);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 67, 69);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 67, 68);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 67, 65);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 67, 67);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 67, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 67, 69);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 67, 67);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 67, 65);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 67, 70);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 67, 65);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 67, 65);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 67, 67);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 67, 69);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 67, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 67, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 67, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String methodName, MethodType type) {
        try {
            MethodHandle target = lookup.findStatic(PluginUnloader.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 49, 69), PluginUnloader.class.getClassLoader()));
            return new MutableCallSite(target.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 49, 70) + methodName + StringDecoder7.B("", (byte) 49, 66) + type.toString(), e);
        }
    }

    // Must stay named "a": bootstrapCallSite looks it up by that name.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x49L ^ 0x665fe3d98953280fL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 1, 66));
            }
            byte[] keySeedBytes = new byte[8];
            keySeedBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keySeedBytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keySeedBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    public static void unloadPlugin(Plugin plugin) {
        PluginManager pluginManager = ProxyServer.getInstance().getPluginManager();
        ClassLoader classLoader = plugin.getClass().getClassLoader();
        try {
            plugin.onDisable();
            for (Handler handler : plugin.getLogger().getHandlers()) {
                handler.close();
            }
        } catch (Throwable e) {
            Logger2.error(decryptSite0(logPrefixIndex & logPrefixMask, logPrefixKey) + plugin.getDescription().getName(), e);
        }
        pluginManager.unregisterListeners(plugin);
        pluginManager.unregisterCommands(plugin);
        ProxyServer.getInstance().getScheduler().cancel(plugin);
        plugin.getExecutorService().shutdownNow();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getClassLoader() == classLoader) {
                try {
                    thread.interrupt();
                    thread.join(joinTimeoutMillis);
                    if (thread.isAlive()) {
                        thread.interrupt();
                    }
                } catch (Throwable th) {
                    Logger2.error(decryptSite1(interruptFailIndex, interruptFailKey ^ interruptFailAltKey) + plugin.getDescription().getName(), th);
                }
            }
        }
        try {
            Field declaredField = PluginManager.class.getDeclaredField(decryptSite2(commandMapIndex, commandMapKey ^ commandMapAltKey));
            declaredField.setAccessible(commandMapAccessFlag != 0);
            Iterator it = ((Map) declaredField.get(pluginManager)).entrySet().iterator();
            while (it.hasNext()) {
                if (((Command) ((Map.Entry) it.next()).getValue()).getClass().getClassLoader() == classLoader) {
                    it.remove();
                }
            }
        } catch (Throwable th2) {
            Logger2.error(decryptSite3(commandMapFailIndex, commandMapFailKey ^ commandMapFailAltKey) + plugin.getDescription().getName(), th2);
        }
        try {
            Field declaredField2 = PluginManager.class.getDeclaredField(decryptSite4(pluginMapIndex, pluginMapKey));
            declaredField2.setAccessible(pluginMapAccessFlag != 0);
            ((Map) declaredField2.get(pluginManager)).values().remove(plugin);
            Field declaredField3 = PluginManager.class.getDeclaredField(decryptSite5(firstMultimapIndex, firstMultimapKey));
            declaredField3.setAccessible(firstMultimapAccessFlag != 0);
            ((Multimap) declaredField3.get(pluginManager)).removeAll(plugin);
            Field declaredField4 = PluginManager.class.getDeclaredField(decryptSite6(secondMultimapIndex & secondMultimapMask, secondMultimapKey));
            declaredField4.setAccessible(secondMultimapAccessFlag != 0);
            ((Multimap) declaredField4.get(pluginManager)).removeAll(plugin);
        } catch (Throwable th3) {
            Logger2.error(decryptSite7(pluginMapFailIndex, pluginMapFailKey) + plugin.getDescription().getName(), th3);
        }
        if (classLoader instanceof URLClassLoader) {
            try {
                ((URLClassLoader) classLoader).close();
            } catch (Throwable th4) {
                Logger2.error(decryptSite8(closeFailIndex, closeFailKey ^ closeFailAltKey) + plugin.getDescription().getName(), th4);
            }
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final class LinkageCell {
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(10);
        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCell keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new LinkageCell(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object createCallSite(MethodHandle bootstrap, Object... args) {
            try {
                final Object site = bootstrap.invokeWithArguments(args);
                if (site instanceof CallSite) {
                    if (!((CallSite) site).getTarget().type().equals(args[2])) {
                        throw new WrongMethodTypeException();
                    }
                    return site;
                }
                throw new ClassCastException();
            } catch (Error e) {
                throw e;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() <= 1 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveFailure) {
            if (reflectiveFailure.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveFailure.getCause();
            }
            LinkageError replacement = new IncompatibleClassChangeError(reflectiveFailure.getMessage());
            if (reflectiveFailure instanceof IllegalAccessException) {
                replacement = new IllegalAccessError(reflectiveFailure.getMessage());
            }
            if (reflectiveFailure instanceof NoSuchMethodException) {
                replacement = new NoSuchMethodError(reflectiveFailure.getMessage());
            }
            if (reflectiveFailure instanceof NoSuchFieldException) {
                replacement = new NoSuchFieldError(reflectiveFailure.getMessage());
            }
            replacement.initCause(reflectiveFailure.getCause() == null ? reflectiveFailure : reflectiveFailure.getCause());
            return replacement;
        }

        static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable checkedFailure) throws T {
            throw (T) checkedFailure;
        }
    }

    private static String decryptSite0(int arg, long arg2) {
        LinkageCell cell = LinkageCell.cells.get(0);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(0, LinkageCell.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg, arg2);
        } catch (Throwable th) {
            throw LinkageCell.rethrowUnchecked(th);
        }
    }

    private static MethodHandle bootstrapHandle() {
        LinkageCell cell = LinkageCell.cells.get(1);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(1, MethodHandles.lookup().findStatic(PluginUnloader.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveFailure) {
                cell = LinkageCell.keep(1, null, LinkageCell.failure(reflectiveFailure));
            } catch (LinkageError error) {
                cell = LinkageCell.keep(1, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    private static String decryptSite1(int arg, long arg2) {
        LinkageCell cell = LinkageCell.cells.get(2);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(2, LinkageCell.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg, arg2);
        } catch (Throwable th) {
            throw LinkageCell.rethrowUnchecked(th);
        }
    }

    private static String decryptSite2(int arg, long arg2) {
        LinkageCell cell = LinkageCell.cells.get(3);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(3, LinkageCell.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg, arg2);
        } catch (Throwable th) {
            throw LinkageCell.rethrowUnchecked(th);
        }
    }

    private static String decryptSite3(int arg, long arg2) {
        LinkageCell cell = LinkageCell.cells.get(4);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(4, LinkageCell.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg, arg2);
        } catch (Throwable th) {
            throw LinkageCell.rethrowUnchecked(th);
        }
    }

    private static String decryptSite4(int arg, long arg2) {
        LinkageCell cell = LinkageCell.cells.get(5);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(5, LinkageCell.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg, arg2);
        } catch (Throwable th) {
            throw LinkageCell.rethrowUnchecked(th);
        }
    }

    private static String decryptSite5(int arg, long arg2) {
        LinkageCell cell = LinkageCell.cells.get(6);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(6, LinkageCell.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg, arg2);
        } catch (Throwable th) {
            throw LinkageCell.rethrowUnchecked(th);
        }
    }

    private static String decryptSite6(int arg, long arg2) {
        LinkageCell cell = LinkageCell.cells.get(7);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(7, LinkageCell.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg, arg2);
        } catch (Throwable th) {
            throw LinkageCell.rethrowUnchecked(th);
        }
    }

    private static String decryptSite7(int arg, long arg2) {
        LinkageCell cell = LinkageCell.cells.get(8);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(8, LinkageCell.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg, arg2);
        } catch (Throwable th) {
            throw LinkageCell.rethrowUnchecked(th);
        }
    }

    private static String decryptSite8(int arg, long arg2) {
        LinkageCell cell = LinkageCell.cells.get(9);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(9, LinkageCell.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg, arg2);
        } catch (Throwable th) {
            throw LinkageCell.rethrowUnchecked(th);
        }
    }
}
