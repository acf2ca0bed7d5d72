package com.prisarel.login;

import com.prisarel.login.api.nLoginAPI;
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

public class NLoginBukkitBridge implements LoginPlugin {

    private final nLogin plugin;
    // indy string decryption

    private void disableConflictingPlugin() {
        PluginManager pm = plugin.server().getPluginManager();
        Plugin conflictingPlugin = pm.getPlugin(decryptSite0(pluginLookupIndex & pluginLookupMask, pluginLookupKey));
        if (conflictingPlugin != null) {
            pm.disablePlugin(conflictingPlugin);
            File conflictingPluginFile = new File(plugin.pluginFile().getParentFile(), decryptSite1(fileNameIndex & fileNameMask, fileNameKey));
            if (conflictingPluginFile.exists() && !conflictingPluginFile.delete()) {
                ErrorLogger.warn(decryptSite2(prefixIndex, prefixKeyHigh ^ prefixKeyLow) + conflictingPluginFile.getPath()
                        + decryptSite3(suffixIndex, suffixKeyHigh ^ suffixKeyLow), new Object[warnArgCount]);
            }
        }
    }

    @Override
    public LoginTaskState createMainTask() {
        return new CommandHandler2((ConfigBase) plugin.configBaseHandle(), plugin, sessionEnabled != 0);
    }

    @Override
    public LocationResolver createEventListener() {
        return new LocationResolver(plugin);
    }

    @Override
    public void reload() {
    }

    @Override
    public ServiceHolder createConfigManager() {
        return new PluginHookManager(plugin);
    }

    @Generated
    public NLoginBukkitBridge(nLogin plugin) {
        this.plugin = plugin;
    }

    // Bootstrap that links each call site to the string decryption method
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(NLoginBukkitBridge.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 53, 65), NLoginBukkitBridge.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 53, 70) + name +
                    StringDecoder7.C("", (byte) 53, 67) + type.toString(), e);
        }
    }

    private static void loadEncryptedStrings() {
        try {
            keySeed = -5629933913677261440L;
            long key = keySeed ^ 0x83f2a0e74545ec7bL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int n = 1; n < 8; n++) {
                keyBytes[n] = (byte) (key << n * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int stageCount = 1;
            for (int i = 0; i < stageCount; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 3, 68);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 3, 69);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 3, 68);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 3, 66);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 3, 67);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 3, 70);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 3, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 3, 68);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 3, 67);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 3, 70);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 3, 70);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 3, 70);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 3, 65);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 3, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 3, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 3, 66);
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public boolean isEnabled() {
        return AuthMessages.canAccess(plugin.configBase());
    }


    // Decrypts the string at the given index once and caches it
    private static String a(int i, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = l ^ 0x2bL ^ 0x83f2a0e74545ec7bL;
        if (decryptedStrings[i] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 18, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int n = 1; n < 8; n++) {
                keyBytes[n] = (byte) (key << (n * 8) >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[i])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[i];
    }

    @Override
    public nLoginAPI getApi() {
        return new BukkitLoginApi(plugin.configBase());
    }

    @Override
    public void unload() {
        ConfigBase config = plugin.configBase();
        plugin.handlerRegistry().handlers().forEach(handler -> handler.send(Messages.format(MessageKey.LOAD_NOTICE, handler, new Object[logArgCount])));

        PluginInitializer.initialize(plugin, debugMode != 0);

        CommandAliasCache loginCommandWrapper = config.commandAliasCache();
        loginCommandWrapper.reloadAll();
        StringDecoder.dispatch(plugin.commandRegistry().aliases(), loginCommandWrapper);
        LoginMainQueueTask.schedule(config);
        plugin.handlerRegistry().handlers().forEach(handler -> config.managers().sessionManager().track(handler, config.sessions().find(handler)));

        AbstractSqlTask.start(config);
        CacheFileManager cacheManager = CacheFileManager.INSTANCE;
        cacheManager.load(config);

        SettingsStore settingsStore = plugin.settings().store();
        settingsStore.put(decryptSite4(mainKeyIndex, mainKeyHigh ^ mainKeyLow), config.stats().count());
        settingsStore.put(decryptSite5(optionKeyIndex, optionKeyHigh ^ optionKeyLow), Messages.currentLocale());
        settingsStore.put(decryptSite6(statusKeyIndex, statusKeyHigh ^ statusKeyLow), AuthState.getConfigHolder().name().toLowerCase(Locale.ENGLISH));

        disableConflictingPlugin();
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static int mainKeyIndex;
    private static long mainKeyHigh;
    private static long mainKeyLow;

    private static int optionKeyIndex;
    private static long optionKeyHigh;
    private static long optionKeyLow;

    private static int statusKeyIndex;
    private static long statusKeyHigh;
    private static long statusKeyLow;

    private static int sessionEnabled;
    private static int pluginLookupIndex;
    private static int pluginLookupMask;
    private static long pluginLookupKey;
    private static int fileNameIndex;
    private static int fileNameMask;
    private static long fileNameKey;
    private static int prefixIndex;
    private static long prefixKeyHigh;
    private static long prefixKeyLow;
    private static int suffixIndex;
    private static long suffixKeyHigh;
    private static long suffixKeyLow;
    private static int warnArgCount;
    private static int logArgCount;
    private static int debugMode = Integer.reverse(0);
    private static int decryptedCount;
    private static int encryptedCount;
    private static long keySeed;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;

    static {
        mainKeyIndex = 0 >>> 174 | 0 << -174;
        mainKeyHigh = Long.reverse(119884584466676621L);
        mainKeyLow = Long.reverse(-3170534137668829184L);
        optionKeyIndex = (524288 >>> 179 | 524288 << -179) & ~0;
        optionKeyHigh = Long.reverse(119884584466676621L);
        optionKeyLow = Long.reverse(-3170534137668829184L);
        statusKeyIndex = 16777216 >>> 247 | 16777216 << ~247 + 1;
        statusKeyHigh = Long.reverse(119884584466676621L);
        statusKeyLow = Long.reverse(-3170534137668829184L);
        sessionEnabled = Integer.reverse(0);
        pluginLookupIndex = Integer.reverse(-1073741824);
        pluginLookupMask = (-1 >>> 34 | -1 << ~34 + 1) & ~0;
        pluginLookupKey = Long.reverse(-3050649553202152563L);
        fileNameIndex = Integer.reverse(536870912);
        fileNameMask = Integer.reverse(-1);
        fileNameKey = Long.reverse(-3050649553202152563L);
        prefixIndex = (335544320 >>> 90 | 335544320 << -90) & ~0;
        prefixKeyHigh = Long.reverse(119884584466676621L);
        prefixKeyLow = Long.reverse(-3170534137668829184L);
        suffixIndex = Integer.reverse(1610612736);
        suffixKeyHigh = Long.reverse(119884584466676621L);
        suffixKeyLow = Long.reverse(-3170534137668829184L);
        warnArgCount = Integer.reverse(0);
        logArgCount = 0 >>> 47 | 0 << ~47 + 1;
        decryptedCount = (14680064 >>> 213 | 14680064 << -213) & ~0;
        encryptedCount = Integer.reverse(-536870912);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        loadEncryptedStrings();
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<CallSiteCache>(8);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            CallSiteCache next = new CallSiteCache(value, error);
            cells.compareAndSet(index, null, next);
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object ret = bootstrap.invokeWithArguments(args);
                if (!(ret instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) ret).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return ret;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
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

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache cached = CallSiteCache.cells.get(1);
        if (cached == null) {
            try {
                Class<?>[] paramTypes = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
                MethodType mt = MethodType.methodType(Object.class, paramTypes);
                cached = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(NLoginBukkitBridge.class, "", mt), null);
            } catch (ReflectiveOperationException error) {
                cached = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) cached.get();
    }

    private static String decryptSite0(int idx, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(0);
        if (cached == null) {
            try {
                Class<?>[] paramTypes = new Class<?>[]{int.class, long.class};
                MethodType siteType = MethodType.methodType(String.class, paramTypes);
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                Object callSite = CallSiteCache.site(bootstrapHandle(), lookup, "", siteType);
                cached = CallSiteCache.keep(0, callSite, null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(0, null, error);
            }
        }

        try {
            CallSite site = (CallSite) cached.get();
            MethodHandle target = site.getTarget();
            return (String) target.invokeExact(idx, key);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static String decryptSite1(int idx, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(2);
        if (cached == null) {
            try {
                Class<?>[] paramTypes = new Class<?>[]{int.class, long.class};
                MethodType siteType = MethodType.methodType(String.class, paramTypes);
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                Object callSite = CallSiteCache.site(bootstrapHandle(), lookup, "", siteType);
                cached = CallSiteCache.keep(2, callSite, null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(2, null, error);
            }
        }

        try {
            CallSite site = (CallSite) cached.get();
            MethodHandle target = site.getTarget();
            return (String) target.invokeExact(idx, key);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static String decryptSite2(int idx, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(3);
        if (cached == null) {
            try {
                Class<?>[] paramTypes = new Class<?>[]{int.class, long.class};
                MethodType siteType = MethodType.methodType(String.class, paramTypes);
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                Object callSite = CallSiteCache.site(bootstrapHandle(), lookup, "", siteType);
                cached = CallSiteCache.keep(3, callSite, null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(3, null, error);
            }
        }

        try {
            CallSite site = (CallSite) cached.get();
            MethodHandle target = site.getTarget();
            return (String) target.invokeExact(idx, key);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static String decryptSite3(int idx, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(4);
        if (cached == null) {
            try {
                Class<?>[] paramTypes = new Class<?>[]{int.class, long.class};
                MethodType siteType = MethodType.methodType(String.class, paramTypes);
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                Object callSite = CallSiteCache.site(bootstrapHandle(), lookup, "", siteType);
                cached = CallSiteCache.keep(4, callSite, null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(4, null, error);
            }
        }

        try {
            CallSite site = (CallSite) cached.get();
            MethodHandle target = site.getTarget();
            return (String) target.invokeExact(idx, key);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static String decryptSite4(int idx, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(5);
        if (cached == null) {
            try {
                Class<?>[] paramTypes = new Class<?>[]{int.class, long.class};
                MethodType siteType = MethodType.methodType(String.class, paramTypes);
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                Object callSite = CallSiteCache.site(bootstrapHandle(), lookup, "", siteType);
                cached = CallSiteCache.keep(5, callSite, null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(5, null, error);
            }
        }

        try {
            CallSite site = (CallSite) cached.get();
            MethodHandle target = site.getTarget();
            return (String) target.invokeExact(idx, key);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static String decryptSite5(int idx, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(6);
        if (cached == null) {
            try {
                Class<?>[] paramTypes = new Class<?>[]{int.class, long.class};
                MethodType siteType = MethodType.methodType(String.class, paramTypes);
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                Object callSite = CallSiteCache.site(bootstrapHandle(), lookup, "", siteType);
                cached = CallSiteCache.keep(6, callSite, null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(6, null, error);
            }
        }

        try {
            CallSite site = (CallSite) cached.get();
            MethodHandle target = site.getTarget();
            return (String) target.invokeExact(idx, key);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static String decryptSite6(int idx, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(7);
        if (cached == null) {
            try {
                Class<?>[] paramTypes = new Class<?>[]{int.class, long.class};
                MethodType siteType = MethodType.methodType(String.class, paramTypes);
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                Object callSite = CallSiteCache.site(bootstrapHandle(), lookup, "", siteType);
                cached = CallSiteCache.keep(7, callSite, null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(7, null, error);
            }
        }

        try {
            CallSite site = (CallSite) cached.get();
            MethodHandle target = site.getTarget();
            return (String) target.invokeExact(idx, key);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

}
