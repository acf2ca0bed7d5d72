package com.prisarel.login;

import com.prisarel.login.api.nLoginAPI;
import com.prisarel.login.bukkit.nLoginBukkit;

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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.plugin.PluginManager;

public class PluginLoader implements LoginPlugin {

    private static String[] encryptedStrings;
    private static long deleteFailedSuffixKey;
    private static long deleteFailedPrefixMask;
    private static int countMismatchIndex;
    private static int deleteFailedSuffixMask;
    private static long jarNameKey;
    private static long sourceKey;
    private final nLoginBukkit plugin;
    private static int varEncodedCount;
    private static int deleteFailedPrefixIndex;
    private static long sKey;
    private static int loadFailedIndex;
    private static int varDebugEnabled = Integer.reverse(Integer.MIN_VALUE);
    private static int sourceIndex;
    private static String[] decryptedStrings;
    private static long loadFailedKey;
    private static int varLazyLoad = Integer.reverse(Integer.MIN_VALUE);
    private static long countMismatchMask;
    private static long countMismatchKey;
    private static long jarNameMask;
    private static long deleteFailedPrefixKey;
    private static long pluginNameKey;
    private static int jarNameIndex;
    private static int messageArgCount;
    private static long loadingNoticeKey;
    private static int varDecodedCount;
    private static int loadingNoticeIndex;
    private static int pluginNameIndex;
    private static int deleteFailedSuffixIndex;
    private static int expectedCount;
    private static int varSecureMode = Integer.reverse(Integer.MIN_VALUE);

    // Obfuscated constants: string table sizes and the index/key pairs passed to the decrypting call sites.
    static {
        pluginNameIndex = 0 >>> 119 | 0 << ~119 + 1;
        pluginNameKey = Long.reverse(368999370293385447L);
        loadingNoticeIndex = (512 >>> 137 | 512 << -137) & ~0;
        loadingNoticeKey = Long.reverse(368999370293385447L);
        jarNameIndex = Integer.reverse(1073741824);
        jarNameKey = Long.reverse(-4819147400437425945L);
        jarNameMask = Long.reverse(-5188146770730811392L);
        deleteFailedPrefixIndex = Integer.reverse(-1073741824);
        deleteFailedPrefixKey = Long.reverse(-4819147400437425945L);
        deleteFailedPrefixMask = Long.reverse(-5188146770730811392L);
        deleteFailedSuffixIndex = 262144 >>> 80 | 262144 << -80;
        deleteFailedSuffixMask = -1 >>> 62 | -1 << ~62 + 1;
        deleteFailedSuffixKey = Long.reverse(368999370293385447L);
        sourceIndex = (20971520 >>> 182 | 20971520 << ~182 + 1) & ~0;
        sourceKey = Long.reverse(368999370293385447L);
        expectedCount = Integer.reverse(318767104);
        countMismatchIndex = Integer.reverse(1610612736);
        countMismatchKey = Long.reverse(-4819147400437425945L);
        countMismatchMask = Long.reverse(-5188146770730811392L);
        loadFailedIndex = 896 >>> 103 | 896 << ~103 + 1;
        loadFailedKey = Long.reverse(368999370293385447L);
        messageArgCount = Integer.reverse(0);
        varDecodedCount = 131072 >>> 142 | 131072 << -142;
        varEncodedCount = Integer.reverse(268435456);
        decryptedStrings = new String[varDecodedCount];
        encryptedStrings = new String[varEncodedCount];
        initStrings();
    }

    // Decrypts and caches the string at the given index; looked up by its name "a" in bootstrap.
    private static String a(int id, long key_holder) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long fkey = key_holder ^ 0x1dL ^ 0x393f36e3fe78ab49L;
        if (decryptedStrings[id] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ignore) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 0x66, 0x41));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (fkey >>> 56);
            for (int i = 1; i < keyBytes.length; i++) {
                keyBytes[i] = (byte) (fkey << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            String rawString = encryptedStrings[id];
            decryptedStrings[id] = new String(cipher.doFinal(Base64.getDecoder().decode(rawString)), StandardCharsets.UTF_8);
        }
        return decryptedStrings[id];
    }

    private static void initStrings() {
        try {
            sKey = -1794555640617666371L;
            long l = sKey ^ 0x393f36e3fe78ab49L;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (l >>> 0x38);
            for (int k = 1; k < keyBytes.length; k++) {
                keyBytes[k] = (byte) (l << k * 8 >>> 0x38);
            }

            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[0x8]));

            int rounds = 1;
            for (int i = 0; i < rounds; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 0x71, 0x44);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 0x71, 0x41);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 0x71, 0x44);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 0x71, 0x44);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 0x71, 0x45);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 0x71, 0x42);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 0x71, 0x42);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 0x71, 0x46);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 0x71, 0x45);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 0x71, 0x43);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 0x71, 0x45);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 0x71, 0x44);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 0x71, 0x41);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 0x71, 0x46);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 0x71, 0x46);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 0x71, 0x46);
                        break;
                    case 2:
                        encryptedStrings[0x0] = StringDecoder7.B("", (byte) 0x71, 0x42);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 0x71, 0x42);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public PluginLoader(nLoginBukkit plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean isEnabled() {
        return ConfigFlags.evaluate(plugin, varSecureMode != 0);
    }

    @Override
    public void init() {
        AccountManager accountManager = plugin.getLoginHandler();
        plugin.getAccountStore().getPlayers().forEach(accountRecord -> accountRecord.sendMessage(DebugMode.format(Messages.keyPartD, accountRecord, new Object[messageArgCount])));
        ModuleRegistrar.setup(plugin, varDebugEnabled != 0);
        plugin.getListener().start();

        if (ConfigFlags.isActive()) {
            loadBundledPlugin();
        }
        plugin.getScheduler().schedule(varLazyLoad != 0, ()
                -> {
            PostJoinHook loginHelper_ = ((JoinHookProvider) accountManager.getLogger()).getPostJoinHook();
            if (loginHelper_ != null) {
                loginHelper_.accept(accountManager);
            }
        });
    }

    @Override
    public void reload() {
    }

    @Override
    public AccountStorage getStorage() {
        return getMessages();
    }

    @Override
    public SessionManager getSessionManager() {
        return new LoginBukkitHandler((AccountManager) plugin.getAccountManager(), plugin);
    }

    @Override
    public LoginManager getSessionData() {
        return new PluginHookManager(plugin);
    }

    @Override
    public nLoginAPI getApi() {
        return new LoginApiImpl3(plugin);
    }

    public EventDispatcher getMessages() {
        return new EventDispatcher(plugin);
    }

    private void loadBundledPlugin() {
        PluginManager pluginManager = plugin.getServer().getPluginManager();

        org.bukkit.plugin.Plugin bundledPlugin = pluginManager.getPlugin(decryptSite0(pluginNameIndex, pluginNameKey));
        if (bundledPlugin == null) {
            if (!PlayerCompat.isModern() || MinecraftVersion.getCurrent().isAtMost(MinecraftVersion.V1_12)) {
                ErrorReporter.warn(decryptSite1(loadingNoticeIndex, loadingNoticeKey));

                File folder = plugin.getFile().getParentFile();
                File bundledPluginFile = new File(folder, decryptSite2(jarNameIndex, jarNameKey ^ jarNameMask));
                if (bundledPluginFile.exists() && !bundledPluginFile.delete()) {
                    bundledPluginFile.deleteOnExit();
                    ErrorReporter.info(decryptSite3(deleteFailedPrefixIndex, deleteFailedPrefixKey ^ deleteFailedPrefixMask) + bundledPluginFile + decryptSite4(deleteFailedSuffixIndex & deleteFailedSuffixMask, deleteFailedSuffixKey));
                    plugin.getAccountStore().flush();
                    return;
                }
                PluginProtection pluginProtection = Emitter.getInstance().load(decryptSite5(sourceIndex, sourceKey), bundledPluginFile);
                if (pluginProtection.getCount() == expectedCount
                        && pluginProtection.getFlag()) {
                    try {
                        pluginManager.loadPlugin(bundledPluginFile);
                    } catch (Exception ex) {
                        ErrorReporter.error(decryptSite6(loadFailedIndex, loadFailedKey), ex);
                        if (!bundledPluginFile.delete()) {
                            bundledPluginFile.deleteOnExit();
                        }
                    }
                } else {
                    ErrorReporter.info(decryptSite7(countMismatchIndex, countMismatchKey ^ countMismatchMask) + pluginProtection.getCount());
                }
            }
        }
    }

    private static final class CallSiteCache {

        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(9);

        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {

            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bsm, Object... args) {
            try {
                Object callSite = bsm.invokeWithArguments(args);
                if (!(callSite instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) callSite).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return callSite;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bsm, Object... args) {
            try {
                if (bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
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
            LinkageError res = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException)
                res = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException)
                res = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException)
                res = new NoSuchFieldError(e.getMessage());
            res.initCause(e.getCause() == null ? e : e.getCause());
            return res;
        }

        static <T extends Throwable> RuntimeException pass(Throwable x) throws T {
            throw (T) x;
        }
    }

    // Links a call site to the static method named "a" of this class.
    private static Object bootstrap(MethodHandles.Lookup lookup, String fname, MethodType fmt) {
        try {
            MethodHandle mh = lookup
                    .findStatic(PluginLoader.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 0x71, 0x46), PluginLoader.class.getClassLoader()));
            mh = mh.asType(fmt);
            return new MutableCallSite(mh);
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 0x71, 0x46) + fname + StringDecoder7.B("", (byte) 0x71, 0x42) + fmt.toString(), ex);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache
                c = CallSiteCache.cells.get(1);
        if (c == null) {
            try {
                c = CallSiteCache.keep(1, java.lang.invoke.MethodHandles.lookup().findStatic(PluginLoader.class, "",
                        bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                c = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                c = CallSiteCache.keep(1, null, e);
            }
        }
        return (MethodHandle) c.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] args = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, args);
    }

    private static MethodType decryptType() {
        Class<?>[] args = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, args);
    }

    private static String decryptSite0(int p0, long p1) {
        CallSiteCache c = CallSiteCache.cells.get(0);
        if (c == null) {
            try {
                c = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                c = CallSiteCache.keep(0, null, e);
            }
        }
        CallSite cs = (CallSite) c.get();
        try {
            return (String) cs.getTarget().invokeExact(p0, p1);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static String decryptSite1(int p0, long p1) {
        CallSiteCache c = CallSiteCache.cells.get(2);
        if (c == null) {
            try {
                c = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                c = CallSiteCache.keep(2, null, e);
            }
        }
        CallSite cs = (CallSite) c.get();
        try {
            return (String) cs.getTarget().invokeExact(p0, p1);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static String decryptSite2(int p0, long p1) {
        CallSiteCache c = CallSiteCache.cells.get(3);
        if (c == null) {
            try {
                c = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                c = CallSiteCache.keep(3, null, e);
            }
        }
        CallSite cs = (CallSite) c.get();
        try {
            return (String) cs.getTarget().invokeExact(p0, p1);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static String decryptSite3(int p0, long p1) {
        CallSiteCache c = CallSiteCache.cells.get(4);
        if (c == null) {
            try {
                c = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                c = CallSiteCache.keep(4, null, e);
            }
        }
        CallSite cs = (CallSite) c.get();
        try {
            return (String) cs.getTarget().invokeExact(p0, p1);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static String decryptSite4(int p0, long p1) {
        CallSiteCache c = CallSiteCache.cells.get(5);
        if (c == null) {
            try {
                c = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                c = CallSiteCache.keep(5, null, e);
            }
        }
        CallSite cs = (CallSite) c.get();
        try {
            return (String) cs.getTarget().invokeExact(p0, p1);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static String decryptSite5(int p0, long p1) {
        CallSiteCache c = CallSiteCache.cells.get(6);
        if (c == null) {
            try {
                c = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                c = CallSiteCache.keep(6, null, e);
            }
        }
        CallSite cs = (CallSite) c.get();
        try {
            return (String) cs.getTarget().invokeExact(p0, p1);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static String decryptSite6(int p0, long p1) {
        CallSiteCache c = CallSiteCache.cells.get(7);
        if (c == null) {
            try {
                c = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                c = CallSiteCache.keep(7, null, e);
            }
        }
        CallSite cs = (CallSite) c.get();
        try {
            return (String) cs.getTarget().invokeExact(p0, p1);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static String decryptSite7(int p0, long p1) {
        CallSiteCache c = CallSiteCache.cells.get(8);
        if (c == null) {
            try {
                c = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                c = CallSiteCache.keep(8, null, e);
            }
        }
        CallSite cs = (CallSite) c.get();
        try {
            return (String) cs.getTarget().invokeExact(p0, p1);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
        throw (T) exception;
    }
}
