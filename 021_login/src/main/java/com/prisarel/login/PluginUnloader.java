package com.prisarel.login;

import com.prisarel.login.lib.guava.common.collect.Multimap;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.reflect.Field;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Iterator;
import java.util.Map;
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

    @SuppressWarnings("all")
    public static void unloadPlugin(Plugin plugin) {
        PluginManager pm = ProxyServer.getInstance().getPluginManager();
        ClassLoader classLoader = plugin.getClass().getClassLoader();

        // Disable plugin
        try {
            plugin.onDisable();
            for (Handler handler : plugin.getLogger().getHandlers()) {
                handler.close();
            }
        } catch (Throwable t) {
            Logger2.log(linkedDecrypt0(initialCode, seedD ^ seedE) + plugin.getDescription().getName(), t, new Object[emptyArgCount]);
        }

        // Unregister listeners and commands
        pm.unregisterListeners(plugin);
        pm.unregisterCommands(plugin);
        ProxyServer.getInstance().getScheduler().cancel(plugin);
        // Close executor service
        plugin.getExecutorService().shutdownNow();

        // Interrupt plugin threads
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getClassLoader() == classLoader) {
                try {
                    thread.interrupt();
                    thread.join(joinTimeoutMillis);
                    if (thread.isAlive()) {
                        thread.interrupt();
                    }
                } catch (Throwable t) {
                    Logger2.log(linkedDecrypt1(zeroOffset, seedI ^ seedJ) + plugin.getDescription().getName(), t, new Object[argCountK]);
                }
            }
        }

        // Remove the plugin's commands from the command map
        try {
            Field field_commandMap = PluginManager.class.getDeclaredField(linkedDecrypt2(bufferLimit, seedM ^ seedN));
            field_commandMap.setAccessible(flagO != 0);
            Map<String, Command> commandMap = (Map<String, Command>) field_commandMap.get(pm);
            Iterator<Map.Entry<String, Command>> iterator = commandMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Command command = iterator.next().getValue();
                if (command.getClass().getClassLoader() == classLoader) {
                    iterator.remove();
                }
            }
        } catch (Throwable t) {
            Logger2.log(linkedDecrypt3(shiftP & shiftQ, seedR) + plugin.getDescription().getName(), t, new Object[countS]);
        }

        // Remove the plugin from the plugin manager's caches
        try {
            Field field_plugins = PluginManager.class.getDeclaredField(linkedDecrypt4(cipherShiftT & maskU, seedV));
            field_plugins.setAccessible(cipherFlagW != 0);
            ((Map<String, Plugin>) field_plugins.get(pm)).values().remove(plugin);

            Field field_commandsByPlugin = PluginManager.class.getDeclaredField(linkedDecrypt5(flagX, cipherSeedY ^ seedZ));
            field_commandsByPlugin.setAccessible(flagAa != 0);
            ((Multimap<Plugin, Command>) field_commandsByPlugin.get(pm)).removeAll(plugin);

            Field field_listenersByPlugin = PluginManager.class.getDeclaredField(linkedDecrypt6(shiftAb & shiftAc, seedAd));
            field_listenersByPlugin.setAccessible(cipherFlagAe != 0);
            ((Multimap) field_listenersByPlugin.get(pm)).removeAll(plugin);
        } catch (Throwable t) {
            Logger2.log(linkedDecrypt7(maskAf, seedAg ^ seedAh) + plugin.getDescription().getName(), t, new Object[countAi]);
        }

        if (classLoader instanceof URLClassLoader) {
            // Close classloader
            try {
                ((URLClassLoader) classLoader).close();
            } catch (Throwable t) {
                Logger2.log(linkedDecrypt8(cipherShiftAj, seedAk ^ seedAl) + plugin.getDescription().getName(), t, new Object[arrCount]);
            }
        }
    }

    private static long desKeySeed;
    private static long seedAd = Long.reverse(-3076527298094629942L);
    private static long cipherSeedY = Long.reverse(-2500066545791206454L);
    private static long seedZ = Long.reverse(576460752303423488L);
    private static long seedM = Long.reverse(-2500066545791206454L);
    private static long seedN = Long.reverse(576460752303423488L);
    private static long seedI = Long.reverse(-2500066545791206454L);
    private static long seedJ = Long.reverse(576460752303423488L);
    private static long joinTimeoutMillis = Long.reverse(855683929200394240L);
    private static long seedAl = Long.reverse(576460752303423488L);
    private static long seedD = Long.reverse(-2500066545791206454L);
    private static long seedE = Long.reverse(576460752303423488L);
    private static long seedV = Long.reverse(-3076527298094629942L);
    private static long seedAk = Long.reverse(-2500066545791206454L);
    private static String[] decodedStrings;
    private static String[] encryptedStrings;
    private static long seedAh = Long.reverse(576460752303423488L);
    private static long seedAg = Long.reverse(-2500066545791206454L);
    private static long seedR = Long.reverse(-3076527298094629942L);
    private static int flagX = Integer.reverse(-1610612736);
    private static int flagO = Integer.reverse(Integer.MIN_VALUE);
    private static int argCountK = Integer.reverse(0);
    private static int shiftP = Integer.reverse(-1073741824);
    private static int shiftQ = -1 >>> 93 | -1 << ~93 + 1;
    private static int cipherShiftT = 64 >>> 164 | 64 << ~164 + 1;
    private static int flagAa = Integer.reverse(Integer.MIN_VALUE);
    private static int maskAf = Integer.reverse(-536870912);
    private static int shiftAc = -1 >>> 207 | -1 << -207;
    private static int cacheSize = (4718592 >>> 179 | 4718592 << -179) & ~0;
    private static int cipherShiftAj = Integer.reverse(268435456);
    private static int arrCount = (0 >>> 192 | 0 << -192) & ~0;
    private static int bufferLimit = (65536 >>> 15 | 65536 << ~15 + 1) & ~0;
    private static int emptyArgCount = Integer.reverse(0);
    private static int maskU = Integer.reverse(-1);
    private static int cipherFlagW = Integer.reverse(Integer.MIN_VALUE);
    private static int cipherFlagAe = Integer.reverse(Integer.MIN_VALUE);
    private static int countAi = (0 >>> 115 | 0 << -115) & ~0;
    private static int loopStart = 0 >>> 178 | 0 << ~178 + 1;
    private static int zeroOffset = 1 >>> 64 | 1 << -64;
    private static int shiftAb = Integer.reverse(1610612736);
    private static int initialCode = Integer.reverse(0);
    private static int countS = Integer.reverse(0);
    private static int encryptedCount = 144 >>> 100 | 144 << -100;

    static {
        decodedStrings = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        initEncryptedStrings();
    }

    private static void initEncryptedStrings() {
        try {
            desKeySeed = 6043658004084011707L;
            long key = desKeySeed ^ 0x4a923f60ca2eddc8L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (key << index * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 54, 68);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 54, 69);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 54, 65);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 54, 67);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 54, 65);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 54, 70);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 54, 68);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 54, 70);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 54, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 54, 69);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 54, 70);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 54, 70);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 54, 68);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 54, 66);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 54, 70);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 54, 69);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 54, 65);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 54, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 54, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 54, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Looked up by name from the bootstrap method
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x10L ^ 0x4a923f60ca2eddc8L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 13, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decodedStrings[index];
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final class CallSiteLinkage {
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinkage> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(10);
        final Object value;
        final LinkageError error;
        CallSiteLinkage(Object value, LinkageError error) { this.value = value; this.error = error; }
        static CallSiteLinkage keep(int id, Object value, LinkageError error) { cells.compareAndSet(id, null, new CallSiteLinkage(value, error)); return cells.get(id); }
        Object get() { if (error != null) throw error; return value; }
        static Object site(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof java.lang.invoke.CallSite)) throw new ClassCastException();
                if (!((java.lang.invoke.CallSite) site).getTarget().type().equals(args[2])) throw new java.lang.invoke.WrongMethodTypeException();
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return java.lang.invoke.MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        static LinkageError failure(ReflectiveOperationException reflective) {
            if (reflective.getCause() instanceof LinkageError) return (LinkageError) reflective.getCause();
            LinkageError out = new IncompatibleClassChangeError(reflective.getMessage());
            if (reflective instanceof IllegalAccessException) out = new IllegalAccessError(reflective.getMessage());
            if (reflective instanceof NoSuchMethodException) out = new NoSuchMethodError(reflective.getMessage());
            if (reflective instanceof NoSuchFieldException) out = new NoSuchFieldError(reflective.getMessage());
            out.initCause(reflective.getCause() == null ? reflective : reflective.getCause());
            return out;
        }
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T { throw (T) throwable; }
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String op, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(PluginUnloader.class, new String(new byte[]{(byte) 97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("",(byte)99,67), PluginUnloader.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("",(byte)99,67)+op+StringDecoder7.C("",(byte)99,67)+type.toString(), e);
        }
    }
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(1);
        if (cell == null) try {
            cell = CallSiteLinkage.keep(1, java.lang.invoke.MethodHandles.lookup().findStatic(PluginUnloader.class, "", bootstrapType()), null);
        } catch (ReflectiveOperationException e) {
            cell = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
        } catch (LinkageError e) {
            cell = CallSiteLinkage.keep(1, null, e);
        }
        return (MethodHandle) cell.get();
    }
    private static MethodType bootstrapType() {
        Class<?>[] q = new Class<?>[3];
        q[0]=MethodHandles.Lookup.class;
        q[1]=String.class;
        q[2]=MethodType.class;
        return MethodType.methodType(Object.class, q);
    }
    private static MethodType decryptType() {
        Class<?>[] q = new Class<?>[2];
        q[0]=int.class;
        q[1]=long.class;
        return MethodType.methodType(String.class, q);
    }
    private static String linkedDecrypt0(int i, long s) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(0);
        if (cell == null) try {
            cell = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
        } catch (LinkageError e) {
            cell = CallSiteLinkage.keep(0, null, e);
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(i, s);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String linkedDecrypt1(int i, long s) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(2);
        if (cell == null) try {
            cell = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
        } catch (LinkageError e) {
            cell = CallSiteLinkage.keep(2, null, e);
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(i, s);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String linkedDecrypt2(int i, long s) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(3);
        if (cell == null) try {
            cell = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
        } catch (LinkageError e) {
            cell = CallSiteLinkage.keep(3, null, e);
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(i, s);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String linkedDecrypt3(int i, long s) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(4);
        if (cell == null) try {
            cell = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
        } catch (LinkageError e) {
            cell = CallSiteLinkage.keep(4, null, e);
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(i, s);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String linkedDecrypt4(int i, long s) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(5);
        if (cell == null) try {
            cell = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
        } catch (LinkageError e) {
            cell = CallSiteLinkage.keep(5, null, e);
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(i, s);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String linkedDecrypt5(int i, long s) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(6);
        if (cell == null) try {
            cell = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
        } catch (LinkageError e) {
            cell = CallSiteLinkage.keep(6, null, e);
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(i, s);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String linkedDecrypt6(int i, long s) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(7);
        if (cell == null) try {
            cell = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
        } catch (LinkageError e) {
            cell = CallSiteLinkage.keep(7, null, e);
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(i, s);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String linkedDecrypt7(int i, long s) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(8);
        if (cell == null) try {
            cell = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
        } catch (LinkageError e) {
            cell = CallSiteLinkage.keep(8, null, e);
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(i, s);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String linkedDecrypt8(int i, long s) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(9);
        if (cell == null) try {
            cell = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
        } catch (LinkageError e) {
            cell = CallSiteLinkage.keep(9, null, e);
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(i, s);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }
}
