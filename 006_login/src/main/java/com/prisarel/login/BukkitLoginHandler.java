/*
 * Runs the Bukkit side of the login plugin and builds its API, session, message and config objects
 * on request. Most of its text (a plugin name, a file name, warning text and statistics keys) is
 * kept as Base64 DES ciphertext in a static table filled by the static initializer. Each resolve
 * method links a call site once through the CallSiteCache slots and then reaches the bootstrap
 * method, which binds a static decrypt method that caches its output. reload ties these together:
 * it re-runs the startup steps, reports statistics under decrypted keys, and finally disables and
 * deletes another plugin found by a decrypted name.
 */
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

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

/**
 * Holds only the owning plugin; all of the string and call-site state is static and shared by
 * every instance.
 */
public class BukkitLoginHandler implements LoginPluginCore {

    /**
     * The cipherWord fields come in pairs that are XORed together to form a decrypt key, and each
     * cipherIndex field picks a table slot. For example, cipherWordA ^ cipherWordB is the key used
     * with cipherIndexA.
     */
    private static long cipherWordA;
    private static int cipherIndexA;

    private static long cipherWordC;
    private static long cipherWordE;

    private static int cipherIndexC;
    private static int cipherIndexB;

    private static int tableSizeB;
    private static int flagB;

    /**
     * Lazily filled plaintext for each slot of encryptedStrings; a null entry means that slot has
     * not been decrypted yet.
     */
    private static String[] decryptedCache;

    private static int emptyArgCount;
    private static long cipherWordH;

    private static long cipherWordL;
    private static long cipherWordG;

    private static long cipherWordF;
    private static long cipherWordI;

    private static int cipherIndexD;
    private static int cipherIndexE;
    private static int flagA;
    private static long cipherWordJ;
    private static long cipherWordM;
    private static long cipherWordD;
    private static long cipherWordK;
    private static long cipherSeed;

    private static int cipherIndexH;
    private static int tableSizeA;

    private static long cipherWordB;
    private static int cipherIndexG;
    private static int cipherIndexF;

    /**
     * Read as a boolean (non-zero means true) when reload passes it to ModuleBootstrap.initialize.
     */
    private static int verboseFlag = Integer.reverse(0);

    /**
     * Base64 ciphertext set by initDecoderTables; decryptedCache is indexed in step with it.
     */
    private static String[] encryptedStrings;
    private final nLoginBukkit bukkitPlugin;

    public BukkitLoginHandler(nLoginBukkit plugin) {
        this.bukkitPlugin = plugin;
    }

    /**
     * Finds a static method of this class by name and descriptor and wraps it in a
     * MutableCallSite. asType adapts it to the requested type, so CallSiteCache.site's type check
     * passes. Any lookup failure becomes a RuntimeException whose message includes the requested
     * name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            MethodHandle mh = caller.findStatic(BukkitLoginHandler.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("",
                    (byte) 124, 70), BukkitLoginHandler.class.getClassLoader()));
            CallSite site = new MutableCallSite(mh.asType(type));
            return site;
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("",
                    (byte) 124, 69) + name + StringDecoder7.C("",
                    (byte) 124, 67) + type.toString(), e);
        }
    }

    // Looked up by name from the bootstrap method; decrypts and caches one entry of the string table.
    private static String a(int idx, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is mixed with two constants before use, so the same key value passed
        // elsewhere does not act directly as DES key material.
        long k = key ^ 67L ^ 0x1961f19f80db8f76L;
        // Decryption runs only on the first request for a slot; later calls return the cached
        // string. A slot index outside the arrays throws ArrayIndexOutOfBoundsException.
        if (decryptedCache[idx] == null) {
            Cipher rc;
            SecretKeyFactory skf;
            try {
                rc = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("",
                        (byte) 124, 70));
            }

            // Splits k into its eight bytes, most significant first. For k = 0x0102030405060708
            // the key bytes are {1,2,3,4,5,6,7,8}: the shift left by i*8 moves byte i to the top,
            // and >>> 56 brings it back down.
            byte[] keyb = new byte[8];
            keyb[0] = (byte) ((int) (k >>> 56));
            for(int i = 1; i < 8; ++i) {
                keyb[i] = (byte) ((int) (k << i * 8 >>> 56));
            }

            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes. The text is
            // Base64-decoded first, then decrypted, then read as UTF-8.
            rc.init(2, skf.generateSecret(new DESKeySpec(keyb)), new IvParameterSpec(new byte[8]));
            decryptedCache[idx] = new String(rc.doFinal(Base64.getDecoder().decode(encryptedStrings[idx])), StandardCharsets.UTF_8);
        }

        return decryptedCache[idx];
    }

    @Override
    public DataLifecycle getConfig2() {
        // Each call builds a new decoder around the plugin; nothing is cached.
        return new DesStringDecoder(bukkitPlugin);
    }

    static {
        cipherIndexA = Integer.reverse(0);
        cipherWordA = Long.reverse(-3943826961681386671L);
        cipherWordB = Long.reverse(-4467570830351532032L);

        cipherIndexD = Integer.reverse(-2147483648);
        cipherWordE = Long.reverse(-3943826961681386671L);
        cipherWordF = Long.reverse(-4467570830351532032L);

        cipherIndexE = 8 >>> 194 | 8 << ~194 + 1 & ~0;
        cipherWordG = Long.reverse(-3943826961681386671L);
        cipherWordH = Long.reverse(-4467570830351532032L);

        cipherIndexB = 393216 >>> 145 | 393216 << -145;
        cipherWordC = Long.reverse(-3943826961681386671L);
        cipherWordD = Long.reverse(-4467570830351532032L);

        cipherIndexC = Integer.reverse(536870912);
        cipherWordI = Long.reverse(-3943826961681386671L);
        cipherWordJ = Long.reverse(-4467570830351532032L);

        cipherIndexH = Integer.reverse(-1610612736);
        cipherIndexF = -1 >>> 243 | -1 << ~243 + 1 & ~0;
        cipherWordM = Long.reverse(811974244821857105L);

        cipherIndexG = 6291456 >>> 116 | 6291456 << ~116 + 1 & ~0;
        cipherWordK = Long.reverse(-3943826961681386671L);
        cipherWordL = Long.reverse(-4467570830351532032L);

        emptyArgCount = Integer.reverse(0);
        // These bit rotations produce the table lengths. encryptedStrings must have at least seven
        // slots, because initDecoderTables writes indices 0 to 6.
        tableSizeA = 1879048192 >>> 252 | 1879048192 << ~252 + 1;
        tableSizeB = Integer.reverse(-536870912);

        flagA = Integer.reverse(-2147483648);
        flagB = Integer.reverse(-2147483648);

        decryptedCache = new String[tableSizeA];
        encryptedStrings = new String[tableSizeB];
        initDecoderTables();
    }

    /**
     * Throws any Throwable, checked or not, without declaring it: the cast to the type parameter T
     * is erased at runtime. Its RuntimeException return type lets callers write throw rethrow(t),
     * so the compiler treats that path as ending.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Uses slot 0 of CallSiteCache and links the call site only on first use. After that, each
     * call goes straight to the stored site's target.
     */
    private static String resolvePluginName(int index, long key) {
        Object site;
        CallSiteCache linked;
        // A linkage failure is stored in the slot as well, so every later call rethrows that same
        // error and does not try linking again.
        if ((linked = CallSiteCache.cells.get(0)) == null) {
            try {
                site = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                linked = CallSiteCache.keep(0, site, (LinkageError)null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(0, (Object)null, e);
            }
        }

        try {
            site = linked.get();
            // invokeExact needs the exact type (int,long)String that decryptType gives. The String
            // cast and the primitive arguments are what make the call match it.
            return (String)((CallSite)site).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Caches, in slot 1, the handle to this class's bootstrap method. All six resolve methods
     * share it, so the reflective lookup happens at most once per successful link.
     */
    private static MethodHandle bootstrapHandle() {
        Object handle;
        CallSiteCache linked;
        if ((linked = CallSiteCache.cells.get(1)) == null) {
            try {
                handle = MethodHandles.lookup().findStatic(BukkitLoginHandler.class,
                        "", bootstrapType());
                linked = CallSiteCache.keep(1, handle, (LinkageError)null);
            } catch (ReflectiveOperationException e) {
                // A reflective failure is turned into the matching LinkageError, so the slot only
                // ever holds LinkageError values.
                linked = CallSiteCache.keep(1, (Object)null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(1, (Object)null, e);
            }
        }

        return (MethodHandle)linked.get();
    }

    /**
     * Matches the signature of bootstrap: (Lookup, String, MethodType) returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Matches the signature of a: (int, long) returning String.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking pattern as resolvePluginName, using slot 2. Each resolve method has its own
     * slot, so one slot's failure does not affect the others.
     */
    private static String resolveFileName(int index, long key) {
        Object site;
        CallSiteCache linked;
        if ((linked = CallSiteCache.cells.get(2)) == null) {
            try {
                site = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                linked = CallSiteCache.keep(2, site, (LinkageError)null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(2, (Object)null, e);
            }
        }

        try {
            site = linked.get();
            return (String)((CallSite)site).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 3; gives the text placed before the file path in the delete warning.
     */
    private static String resolveRemovePrefix(int index, long key) {
        Object site;
        CallSiteCache linked;
        if ((linked = CallSiteCache.cells.get(3)) == null) {
            try {
                site = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                linked = CallSiteCache.keep(3, site, (LinkageError)null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(3, (Object)null, e);
            }
        }

        try {
            site = linked.get();
            return (String)((CallSite)site).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 4; gives the text placed after the file path in the delete warning.
     */
    private static String resolveRemoveSuffix(int index, long key) {
        Object site;
        CallSiteCache linked;
        if ((linked = CallSiteCache.cells.get(4)) == null) {
            try {
                site = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                linked = CallSiteCache.keep(4, site, (LinkageError)null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(4, (Object)null, e);
            }
        }

        try {
            site = linked.get();
            return (String)((CallSite)site).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 5; gives the statistics key for the login count.
     */
    private static String resolveReportKey(int index, long key) {
        Object site;
        CallSiteCache linked;
        if ((linked = CallSiteCache.cells.get(5)) == null) {
            try {
                site = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                linked = CallSiteCache.keep(5, site, (LinkageError)null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(5, (Object)null, e);
            }
        }

        try {
            site = linked.get();
            return (String)((CallSite)site).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 6; gives the statistics key for the language description.
     */
    private static String resolveMessageKey(int index, long key) {
        Object site;
        CallSiteCache linked;
        if ((linked = CallSiteCache.cells.get(6)) == null) {
            try {
                site = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                linked = CallSiteCache.keep(6, site, (LinkageError)null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(6, (Object)null, e);
            }
        }

        try {
            site = linked.get();
            return (String)((CallSite)site).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 7; gives the statistics key for the settings name. Slots 0 to 7 fill the eight cells of
     * CallSiteCache.
     */
    private static String resolveStatusKey(int index, long key) {
        Object site;
        CallSiteCache linked;
        if ((linked = CallSiteCache.cells.get(7)) == null) {
            try {
                site = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                linked = CallSiteCache.keep(7, site, (LinkageError)null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(7, (Object)null, e);
            }
        }

        try {
            site = linked.get();
            return (String)((CallSite)site).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private void removeLegacyPlugin() {
        PluginManager pm = bukkitPlugin.getBukkitServer().getPluginManager();
        // The plugin name is decrypted from the cipherIndexB slot. If no plugin by that name is
        // loaded, the method does nothing, including no file check.
        Plugin legacyPlugin = pm.getPlugin(resolvePluginName(cipherIndexB, cipherWordC ^ cipherWordD));
        if (legacyPlugin != null) {
            pm.disablePlugin(legacyPlugin);
            // The file sits next to this plugin's own jar, in its parent directory, under a
            // decrypted file name.
            File legacyFile = new File(bukkitPlugin.getPluginFile().getParentFile(), resolveFileName(cipherIndexC, cipherWordI ^ cipherWordJ));
            // Logs a warning only when the file exists and delete returns false. A file that is
            // already gone is silent.
            if (legacyFile.exists() && !legacyFile.delete()) {
                // The slot index here is cipherIndexH & cipherIndexF, and the key is cipherWordM
                // alone, not an XOR pair like the other calls.
                ErrorLogger.warn(resolveRemovePrefix(cipherIndexH & cipherIndexF, cipherWordM) + legacyFile.getPath() + resolveRemoveSuffix(cipherIndexG, cipherWordK ^ cipherWordL));
            }
        }
    }

    @Override
    public void shutdown() {
    }

    @Override
    public boolean isEnabled() {
        // Reports enabled only if the cache directory could be prepared, taking the result from
        // CacheFileManager.
        return CacheFileManager.prepareCacheDirectory(bukkitPlugin.getCore());
    }

    @Override
    public void reload() {
        // proxy is captured by the lambdas below, so every step of this reload works against the
        // same core object.
        CacheEventBridge proxy = bukkitPlugin.getCore();
        bukkitPlugin.getPlatform().getOnlinePlayers().forEach((pls) -> {
            // The argument array holds emptyArgCount null entries and is passed as the format
            // arguments for the RELOADING message.
            pls.sendMessage(LanguageMessages.formatMessageFor(Messages.RELOADING, pls, new Object[emptyArgCount]));
        });
        // Modules are initialized before the session store is reloaded, and the config is
        // dispatched after that, so the following steps see the reloaded state.
        ModuleBootstrap.initialize(bukkitPlugin, verboseFlag != 0);
        LoginCommandFilter cache = proxy.getSessionStore();
        cache.reloadAll(flagB != 0);
        ServiceRegistry.dispatch(bukkitPlugin.getConfigManager().getConfig(), cache);
        LoginMainQueueTask.schedule(proxy);
        bukkitPlugin.getPlatform().getOnlinePlayers().forEach((pls) -> {
            // Fetches fresh stored data for each online player and writes it into the data store
            // entries, so players who stay online across the reload are brought up to date.
            proxy.getDataStore().getEntries().update(pls, proxy.getStorageProvider().fetch(pls));
        });
        AbstractFileTask.start(proxy);
        PluginStringLoader.cleanupFile(bukkitPlugin);

        StatusReporter reporter = bukkitPlugin.getStatistics().getReporter();
        // Statistics are added only after the reload steps above, so the login count reflects the
        // reloaded state.
        reporter.addNumber(resolveReportKey(cipherIndexA, cipherWordA ^ cipherWordB), proxy.getLoginState().getCount());
        reporter.addText(resolveMessageKey(cipherIndexD, cipherWordE ^ cipherWordF), LanguageMessages.getDescription());
        // Locale.ENGLISH keeps the lowercase form independent of the server's default locale.
        reporter.addText(resolveStatusKey(cipherIndexE, cipherWordG ^ cipherWordH), ResourceCloser.getSettings().name().toLowerCase(Locale.ENGLISH));
        // flagA, read as a boolean, is passed to the scheduler along with the task. The task uses
        // the packet handler only when initStrings yields a non-null value.
        bukkitPlugin.getScheduler().run(flagA != 0, () -> {
            LoginPacketHandler strings = ((ResultProvider)proxy.initStrings()).getValue();
            if (strings != null) {
                strings.onPluginEnable(proxy);
            }

        });
        // Runs last, after startup has finished, so disabling the other plugin cannot interrupt
        // the steps above.
        removeLegacyPlugin();
    }

    /**
     * Derives a DES key from cipherSeed in the same way as a and initializes a cipher. It then
     * fills encryptedStrings, and any failure escapes unchanged through rethrow.
     */
    private static void initDecoderTables() {
        try {
            cipherSeed = -8444536615800593773L;
            long cipherKey = cipherSeed ^ 0x1961f19f80db8f76L;
            Cipher rc = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] keyb = new byte[8];
            keyb[0] = (byte)((int)(cipherKey >>> 56));

            int tableLoop;
            for (tableLoop = 1; tableLoop < 8; ++tableLoop) {
                keyb[tableLoop] = (byte)((int)(cipherKey << tableLoop * 8 >>> 56));
            }

            rc.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyb)), new IvParameterSpec(new byte[8]));

            // With eof set to 1 the loop runs once, for tableLoop 0, filling slots 0 to 6 through
            // the case 0 branch.
            int eof = 1;

            for(tableLoop = 0; tableLoop < eof; ++tableLoop) {
                switch(tableLoop) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("",
                                (byte) 29, 68);
                        encryptedStrings[1] = StringDecoder7.E("",
                                (byte) 29, 69);
                        encryptedStrings[2] = StringDecoder7.F("",
                                (byte) 29, 70);
                        encryptedStrings[3] = StringDecoder7.E("",
                                (byte) 29, 69);
                        encryptedStrings[4] = StringDecoder7.E("",
                                (byte) 29, 69);
                        encryptedStrings[5] = StringDecoder7.D("",
                                (byte) 29, 68);
                        encryptedStrings[6] = StringDecoder7.C("",
                                (byte) 29, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("",
                                (byte) 29, 65);
                        encryptedStrings[1] = StringDecoder7.C("",
                                (byte) 29, 67);
                        encryptedStrings[2] = StringDecoder7.D("",
                                (byte) 29, 68);
                        encryptedStrings[3] = StringDecoder7.B("",
                                (byte) 29, 66);
                        encryptedStrings[4] = StringDecoder7.B("",
                                (byte) 29, 66);
                        encryptedStrings[5] = StringDecoder7.A("",
                                (byte) 29, 65);
                        encryptedStrings[6] = StringDecoder7.B("",
                                (byte) 29, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("",
                                (byte) 29, 68);
                        break;
                    default:
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("",
                                (byte) 29, 69);
                }
            }

        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public nLoginAPI getApi() {
        // Each call wraps the current core in a new API object.
        return new SpawnLocationProvider(bukkitPlugin.getCore());
    }

    @Override
    public LimboPlayerHandler getSessions() {
        return new LimboPlayerHandler(bukkitPlugin);
    }

    @Override
    public AccountRecord getMessages() {
        // The cast requires getCoreInstance to return a CacheEventBridge; otherwise a
        // ClassCastException is thrown here.
        return new PlayerAuthListener((CacheEventBridge) bukkitPlugin.getCoreInstance());
    }

    // Per-slot holder for a linked call site or method handle, or the linkage error that prevented it.
    private static final class CallSiteCache {
        /**
         * One cell for each linked item: slot 1 for the bootstrap handle, and slots 0 and 2 to 7
         * for the resolve methods.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs the entry only if the slot is still empty, and the method returns
         * whatever the slot holds. When two threads link at once, both end up with the first
         * stored entry, even if their own attempt gave a different result.
         */
        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            CallSiteCache entry = new CallSiteCache(value, error);
            cells.compareAndSet(cell, (CallSiteCache)null, entry);
            return cells.get(cell);
        }

        /**
         * A stored error is thrown again on each call, so a failed link fails the same way every
         * time.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Runs the bootstrap and checks the result the way invokedynamic linkage does: it must be
         * a CallSite whose target type equals the requested type in arguments[2]. An Error passes
         * through, and any other Throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            Object made;
            try {
                made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }

                if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }

            return made;
        }

        /**
         * Requires a bootstrap with at least two parameters, the first a Lookup. The result is
         * passed through an identity handle of the class in arguments[2], which casts or converts
         * it to that type.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                Object result = bootstrap.invokeWithArguments(arguments);
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(result);
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Uses the cause directly when it is already a LinkageError. Otherwise it maps
         * IllegalAccessException, NoSuchMethodException and NoSuchFieldException to their Error
         * counterparts, and anything else becomes IncompatibleClassChangeError.
         */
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

                // Sets the cause to the underlying cause when there is one, otherwise to the
                // reflective exception itself, so the stack trace leads back to the lookup.
                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        /**
         * Same unchecked rethrow as the outer rethrow. Callers write throw pass(t) so that a
         * decrypt exception from invokeExact reaches them unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T)thrown;
        }
    }
}
