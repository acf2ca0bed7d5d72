package com.prisarel.login;

import com.prisarel.login.api.nLoginAPI;
import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.login.tasks.LoginMainQueueTask;

import java.io.File;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

public class LoginPluginLoader implements NLoginPlatform {

    private final nLoginBukkit plugin;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;

    private static long pluginNameKey = Long.reverse(-1692463826754562889L);
    private static long xorKeyD = Long.reverse(1045724746686698679L);
    private static int fileNameMaskN = Integer.reverse(536870912);
    private static long fileNameKey = Long.reverse(-1692463826754562889L);
    private static long messageKeyR = Long.reverse(1045724746686698679L);
    private static long desKeyBits = -1357526480701832848L;
    private static int fastPathFlag = Integer.reverse(0);
    private static long xorKeyE = Long.reverse(-1873497444986126336L);
    private static long keyV = Long.reverse(-1692463826754562889L);
    private static int pluginNameMask = 25165824 >>> 183 | 25165824 << -183;
    private static int keyI = (2097152 >>> 52 | 2097152 << -52) & ~0;
    private static int maskO = Integer.reverse(-1);
    private static int decryptedCapacity = 3584 >>> 9 | 3584 << -9;
    private static int messageArgCount = (0 >>> 157 | 0 << -157) & ~0;
    private static int reloadFlag = 0 >>> 84 | 0 << -84;
    private static int maskT = 1572864 >>> 242 | 1572864 << ~242 + 1;
    private static int emptyArgCount = Integer.reverse(0);
    private static int encryptedCapacity = Integer.reverse(-536870912);
    private static int lookupIndex = 0 >>> 126 | 0 << ~126 + 1;
    private static int maskQ = 5242880 >>> 20 | 5242880 << -20;
    private static int maskF = (4 >>> 162 | 4 << ~162 + 1) & ~0;
    private static int maskG = -1 >>> 137 | -1 << -137;
    private static long keyH = Long.reverse(-1692463826754562889L);
    private static long keyJ = Long.reverse(-1692463826754562889L);
    private static long keyS = Long.reverse(-1873497444986126336L);
    private static int maskU = Integer.reverse(-1);

    static {
        decryptedStrings = new String[encryptedCapacity];
        encryptedStrings = new String[decryptedCapacity];
        initStrings();
    }

    @Override
    public LoginContext getMessages() {
        return new LoginChecker((PluginContext3) plugin.getPlayerFactory(), plugin, fastPathFlag != 0);
    }

    @Override
    public void reload() {
        PluginContext3 pluginContext = plugin.getPlatformBridge();
        plugin.getRegistry().values().forEach(sender -> sender.sendMessage(MessageSender.formatKey(MessageKeys.RELOAD_NOTICE, sender, new Object[emptyArgCount])));
        ListenerRegistrar.register(plugin, reloadFlag != 0);
        LoginSession2 loginSession = pluginContext.getLoginSession();
        loginSession.reload();
        StringCipher2.dispatch(plugin.getEventHub().getBus(), loginSession);
        LoginMainQueueTask.start(pluginContext);
        plugin.getRegistry().values().forEach(sender -> pluginContext.getPlayerTracker().getTracker().track(sender, pluginContext.getAuthManager().getStatus(sender)));
        SqlStatementBase.initialize(pluginContext);
        DataFileSetup.INSTANCE.setup(pluginContext);
        SystemInfoReporter systemInfoReporter = plugin.getSystemInfo().getReporter();
        systemInfoReporter.setValue(decryptSite0(lookupIndex, xorKeyD ^ xorKeyE), pluginContext.getDataStore().count());
        systemInfoReporter.setValue(decryptSite1(maskF & maskG, keyH), MessageSender.getEmptyString());
        systemInfoReporter.setValue(decryptSite2(keyI, keyJ), LoginStateManager.getLoginState().name().toLowerCase(Locale.ENGLISH));
        disableOldPlugin();
    }

    @Override
    public void shutdown() {
    }

    @Override
    public PlayerLimboHandler getConfig2() {
        return new PlayerLimboHandler(plugin);
    }

    @Override
    public LoginCallback getSettings() {
        return new PluginIntegrations(plugin);
    }

    @Override
    public nLoginAPI getApi() {
        return new LoginApiImpl2(plugin.getPlatformBridge());
    }

    @Override
    public boolean isEnabled() {
        return AccountFileLoader.isAuthenticated(plugin.getPlatformBridge());
    }

    private void disableOldPlugin() {
        PluginManager pluginManager = plugin.getServer2().getPluginManager();
        Plugin oldPlugin = pluginManager.getPlugin(decryptSite3(pluginNameMask, pluginNameKey));
        if (oldPlugin != null) {
            pluginManager.disablePlugin(oldPlugin);
            File oldPluginFile = new File(plugin.getDataFolder().getParentFile(), decryptSite4(fileNameMaskN & maskO, fileNameKey));
            if (oldPluginFile.exists()) {
                if (!oldPluginFile.delete()) {
                    Logger2.warn(decryptSite5(maskQ, messageKeyR ^ keyS) + oldPluginFile.getPath() + decryptSite6(maskT & maskU, keyV), new Object[messageArgCount]);
                }
            }
        }
    }

    /**
     * Fills the encrypted string table that {@link #a(int, long)} decrypts on demand.
     */
    private static void initStrings() {
        try {
            long keyBits = desKeyBits ^ 0x3f4d1daec5fdff81L;
            Cipher desCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyArray = new byte[8];

            keyArray[0] = (byte)(int)(keyBits >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyArray[i] = (byte)(int)(keyBits << i * 8 >>> 56);
            }

            desCipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyArray)), new IvParameterSpec(new byte[8]));
            int operationType = 1;
            for (int operationCase = 0; operationCase < operationType; ++operationCase) {
                switch (operationCase) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 92, 67);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 92, 66);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 92, 69);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 92, 69);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 92, 69);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 92, 69);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 92, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 92, 67);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 92, 67);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 92, 68);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 92, 69);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 92, 69);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 92, 68);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 92, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 92, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 92, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private static String a(int index, long encryptedKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long decryptedKey = encryptedKey ^ 0x67L ^ 0x3f4d1daec5fdff81L;
        if (decryptedStrings[index] == null) {
            Cipher desCipher;
            SecretKeyFactory keyFactory;

            try {
                desCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 11, 68));
            }

            byte[] keyArray = new byte[8];
            keyArray[0] = (byte)(int)(decryptedKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyArray[i] = (byte)(int)(decryptedKey << i * 8 >>> 56);
            }

            desCipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyArray)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(desCipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Bootstrap method that links each call site to {@link #a(int, long)}.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginPluginLoader.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 113, 66), LoginPluginLoader.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 113, 70) + name + StringDecoder7.C("", (byte) 113, 67) + type.toString(), e);
        }
    }


// Cached call sites that resolve encrypted strings through the bootstrap method.
    private static String decryptSite0(int index, long key) {
            CallSiteCache cache = CallSiteCache.cells.get(0);
            if (cache == null) {
                try {
                    cache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
                } catch (LinkageError linkError) {
                    cache = CallSiteCache.keep(0, null, linkError);
                }
            }
            try {
                return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
            } catch (Throwable t) {
                throw CallSiteCache.pass(t);
            }
        }

        /**
         * Looks up the bootstrap method reflectively.
         */
        private static MethodHandle bootstrapHandle() {
            CallSiteCache cache = CallSiteCache.cells.get(1);
            if (cache == null) {
                try {
                    cache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(LoginPluginLoader.class, "", bootstrapType()), null);
                } catch (ReflectiveOperationException reflective) {
                    cache = CallSiteCache.keep(1, null, CallSiteCache.failure(reflective));
                } catch (LinkageError linkError) {
                    cache = CallSiteCache.keep(1, null, linkError);
                }
            }
            return (MethodHandle) cache.get();
        }

        private static MethodType bootstrapType() {
            Class<?>[] params = {MethodHandles.Lookup.class, String.class, MethodType.class};
            return MethodType.methodType(Object.class, params);
        }

        private static MethodType decryptSiteType() {
            Class<?>[] params = {int.class, long.class};
            return MethodType.methodType(String.class, params);
        }

        private static final class CallSiteCache {
            static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<CallSiteCache>(8);
            final Object value;
            final LinkageError error;

            CallSiteCache(Object value, LinkageError error) {
                this.value = value;
                this.error = error;
            }

            static CallSiteCache keep(int i, Object value, LinkageError error) {
                cells.compareAndSet(i, null, new CallSiteCache(value, error));
                return cells.get(i);
            }

            Object get() {
                if (error != null) {
                    throw error;
                }
                return value;
            }

            static Object site(MethodHandle bsm, Object... args) {
                try {
                    Object cs = bsm.invokeWithArguments(args);
                    if (!(cs instanceof CallSite)) {
                        throw new ClassCastException();
                    }
                    if (!((CallSite) cs).getTarget().type().equals(args[2])) {
                        throw new WrongMethodTypeException();
                    }
                    return cs;
                } catch (Error e) {
                    throw e;
                } catch (Throwable t) {
                    throw new BootstrapMethodError(t);
                }
            }

            static Object constant(MethodHandle bsm, Object... args) {
                try {
                    if (bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != MethodHandles.Lookup.class) {
                        throw new BootstrapMethodError();
                    }
                    return MethodHandles.identity((Class<?>) args[2]).invoke(bsm.invokeWithArguments(args));
                } catch (Error e) {
                    throw e;
                } catch (Throwable t) {
                    throw new BootstrapMethodError(t);
                }
            }

            static LinkageError failure(ReflectiveOperationException e) {
                if (e.getCause() instanceof LinkageError) {
                    return (LinkageError) e.getCause();
                }
                LinkageError r = new IncompatibleClassChangeError(e.getMessage());
                if (e instanceof IllegalAccessException) {
                    r = new IllegalAccessError(e.getMessage());
                }
                if (e instanceof NoSuchMethodException) {
                    r = new NoSuchMethodError(e.getMessage());
                }
                if (e instanceof NoSuchFieldException) {
                    r = new NoSuchFieldError(e.getMessage());
                }
                r.initCause(e.getCause() == null ? e : e.getCause());
                return r;
            }

            @SuppressWarnings("unchecked")
            static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
                throw (T) t;
            }
        }

        private static String decryptSite1(int index, long key) {
            CallSiteCache cache = CallSiteCache.cells.get(2);
            if (cache == null) {
                try {
                    cache = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
                } catch (LinkageError linkError) {
                    cache = CallSiteCache.keep(2, null, linkError);
                }
            }
            try {
                return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
            } catch (Throwable t) {
                throw CallSiteCache.pass(t);
            }
        }

        private static String decryptSite2(int index, long key) {
            CallSiteCache cache = CallSiteCache.cells.get(3);
            if (cache == null) {
                try {
                    cache = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
                } catch (LinkageError linkError) {
                    cache = CallSiteCache.keep(3, null, linkError);
                }
            }
            try {
                return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
            } catch (Throwable t) {
                throw CallSiteCache.pass(t);
            }
        }

        private static String decryptSite3(int index, long key) {
            CallSiteCache cache = CallSiteCache.cells.get(4);
            if (cache == null) {
                try {
                    cache = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
                } catch (LinkageError linkError) {
                    cache = CallSiteCache.keep(4, null, linkError);
                }
            }
            try {
                return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
            } catch (Throwable t) {
                throw CallSiteCache.pass(t);
            }
        }

        private static String decryptSite4(int index, long key) {
            CallSiteCache cache = CallSiteCache.cells.get(5);
            if (cache == null) {
                try {
                    cache = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
                } catch (LinkageError linkError) {
                    cache = CallSiteCache.keep(5, null, linkError);
                }
            }
            try {
                return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
            } catch (Throwable t) {
                throw CallSiteCache.pass(t);
            }
        }

        private static String decryptSite5(int index, long key) {
            CallSiteCache cache = CallSiteCache.cells.get(6);
            if (cache == null) {
                try {
                    cache = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
                } catch (LinkageError linkError) {
                    cache = CallSiteCache.keep(6, null, linkError);
                }
            }
            try {
                return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
            } catch (Throwable t) {
                throw CallSiteCache.pass(t);
            }
        }

        private static String decryptSite6(int index, long key) {
            CallSiteCache cache = CallSiteCache.cells.get(7);
            if (cache == null) {
                try {
                    cache = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
                } catch (LinkageError linkError) {
                    cache = CallSiteCache.keep(7, null, linkError);
                }
            }
            try {
                return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
            } catch (Throwable t) {
                throw CallSiteCache.pass(t);
            }
        }

    @Generated
    public LoginPluginLoader(nLoginBukkit plugin) {
        this.plugin = plugin;
    }

}
