/*
 * Wires the login plugin into a Bukkit server. The getters build new API, hook, account and limbo
 * objects from the shared nLoginBukkit instance, and load() runs startup in a fixed order: notify
 * players, load settings, rebuild the session queue, start the main queue task, restore sessions,
 * register listeners, initialise data, report metrics, then disable and clean up another plugin.
 * Strings used during startup sit in a static table as Base64 DES ciphertext that a(int, long)
 * decrypts once per index and caches. Each string accessor reaches a() through a call site built
 * on first use and kept in a slot of Linkage.cells.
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

import lombok.RequiredArgsConstructor;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

/**
 * Lombok generates the constructor that takes the single final plugin field.
 */
@RequiredArgsConstructor
public class LoginPluginInitializer implements LoginPlugin2 {

    /**
     * Owning plugin; every getter and every step of load() reaches the platform, config, core and
     * settings through it.
     */
    private final nLoginBukkit plugin;

    @Override
    public nLoginAPI getApi() {
        // A new object is built on every call, so a caller that needs one shared instance must
        // keep the result.
        return new BukkitApiFactory(plugin.getSettings2());
    }

    @Override
    public SessionManagerHolder getSettings() {
        // Built fresh on every call, like the other getters.
        return new PluginHookManager(plugin);
    }

    @Override
    public AccountManager getAccountManager() {
        // authFlag is always 0 here, so the third argument is false.
        return new AccountService((LoginPlugin) plugin.getCore(), plugin, authFlag != 0);
    }

    @Override
    public LimboStateHandler getRegistry() {
        // Built fresh on every call from the same plugin instance.
        return new LimboStateHandler(plugin);
    }

    @Override
    public void load() {
        // This settings object is shared by the queue, task, session, listener, data and metrics
        // steps below.
        LoginPlugin ctx2 = plugin.getSettings2();
        // The message is formatted per player so the formatter gets that player; emptyArgCount is
        // 0, so the argument array is empty and no placeholders are filled.
        plugin.getPlatform().getOnlinePlayers()
                .forEach(p -> p.sendMessage(MessageSender.format(Messages.PLUGIN_LOADED, p, new Object[emptyArgCount])));

        // legacyFlag is (3 >>> 6) & ~3 = 0 & ~3 = 0, so false is passed.
        PluginSettings.load(plugin, legacyFlag != 0);

        SessionQueue sessionQueue = ctx2.getSessionQueue();
        // The queue is reset before the configurator applies the current config, so configuration
        // is applied to a reset queue.
        sessionQueue.reset();
        QueueConfigurator.configure(plugin.getConfigManager().getConfig(), sessionQueue);

        LoginMainQueueTask.start(ctx2);
        // Players who are already online when load() runs get a session restored from their cached
        // account, since they never pass through a new join.
        plugin.getPlatform().getOnlinePlayers()
                .forEach(p -> ctx2.getAuthManager().getSessions().restore(p, ctx2.getAccountCache().get(p)));

        ListenerRegistrar.register(ctx2);

        LoginDataManager.INSTANCE.init(ctx2);

        // Each addData call pairs a decrypted key with a value: the stored account count, the
        // default locale key and the lowercased logger name.
        DiagnosticReporter mediator = plugin.getMetricsProvider().getReporter();
        mediator.addData(decryptMessageKey(messageIndex, messageKeyA ^ messageKeyB), ctx2.getAccountStorage().count());
        mediator.addData(decryptLocaleKey(localeIndex, localeKeyA ^ localeKeyB), MessageSender.defaultLocaleKey());
        // Locale.ENGLISH keeps the lowercasing independent of the server's default locale, where
        // rules such as Turkish dotted and dotless i would change the result.
        mediator.addData(decryptModeKey(modeIndex, modeKey), AuthSettings.getPluginLogger().name().toLowerCase(Locale.ENGLISH));

        // Runs last, after this plugin's own startup has finished.
        removeLegacyPlugin();
    }

    @Override
    public void unload() {
    }

    /**
     * Looks up another plugin by a decrypted name; if it is loaded, it is disabled and a file
     * beside this plugin's data file is deleted. If the plugin is absent, nothing happens.
     */
    private void removeLegacyPlugin() {
        PluginManager pluginManager = plugin.getServer2().getPluginManager();
        Plugin chPlugin = pluginManager.getPlugin(fileNameFor(pluginIndex, pluginKeyA ^ pluginKeyB));
        if (chPlugin != null) {
            pluginManager.disablePlugin(chPlugin);
            // getParentFile() puts the target file in the same directory as this plugin's data
            // file.
            File dataFile = new File(plugin.getDataFile().getParentFile(), decryptFileName(fileNameIndex, fileNameKeyA ^ fileNameKeyB));
            // The exists() check means a missing file is skipped silently; only a failed delete on
            // an existing file logs a warning, with the path placed between a decrypted prefix and
            // suffix.
            if (dataFile.exists() && !dataFile.delete()) {
                ErrorLogger.warn(decryptPathPrefix(pathPrefixIndex, pathPrefixKeyA ^ pathPrefixKeyB) + dataFile.getPath() + decryptPathSuffix(pathSuffixIndex, pathSuffixKeyA ^ pathSuffixKeyB), new Object[logArgCount]);
            }
        }
    }

    @Override
    public boolean isRegistered() {
        // The registration state comes entirely from StringCrypt for the current settings.
        return StringCrypt.isEnabled(plugin.getSettings2());
    }

    /**
     * Assigned in initStrings(), which the static block runs during class initialisation.
     */
    private static long cipherSeed;

    /**
     * Builds a MutableCallSite whose target is a static method of this class, found by name and
     * descriptor and adapted with asType to the requested type t. Any failure becomes a
     * RuntimeException that includes n and t.
     */
    private static Object bootstrap(MethodHandles.Lookup l, String n, MethodType t) {
        try {
            return new MutableCallSite(l.findStatic(LoginPluginInitializer.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 40, 68), LoginPluginInitializer.class.getClassLoader())).asType(t));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 40, 65) + n + StringDecoder7.F("", (byte) 40, 70) + t.toString(), e);
        }
    }

    private static int authFlag = 0;

    // Fills the table of encrypted strings decoded lazily by a(int, long).
    static private void initStrings() {
        try {
            cipherSeed = 1590928259175574309L;
            // The 64-bit DES key comes from the seed XORed with a constant; a() XORs its key with
            // the same constant.
            long sk = cipherSeed;
            sk ^= 0x9b8c07e362dff749L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] rb = new byte[8];
            // Splits the key into 8 big-endian bytes. Shifting left by 8*i drops the top i bytes
            // and >>> 56 keeps the next one, so for i = 1 rb[1] is bits 55..48.
            rb[0] = (byte) (sk >>> 56);
            for (int i = 1; i < 8; i++) {
                rb[i] = (byte) ((sk << (i * 8)) >>> 56);
            }
            // The IV is all zero bytes, matching the IV that a() uses.
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(rb)), new IvParameterSpec(new byte[8]));
            // 3 ^ 2 = 1, so the loop runs once, with i = 0.
            int cachedAuthFlag = 3 ^ 2;
            for (int i = 0; i < cachedAuthFlag; i++) {
                switch (i) {
                    case 0:
                        // Fills the seven table slots 0..6 that a() later decodes.
                        encodedStrings[0] = StringDecoder7.A("", (byte) 2, 65);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 2, 70);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 2, 67);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 2, 69);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 2, 68);
                        encodedStrings[5] = StringDecoder7.D("", (byte) 2, 68);
                        encodedStrings[6] = StringDecoder7.D("", (byte) 2, 68);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 2, 68);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 2, 66);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 2, 66);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 2, 69);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 2, 68);
                        encodedStrings[5] = StringDecoder7.D("", (byte) 2, 68);
                        encodedStrings[(3 * 6) / 3] = StringDecoder7.B("", (byte) 2, 66);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 2, 65);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 2, 67);
                        break;
                }
            }
        } catch (Throwable thrown) {
            // sneakyThrow lets this static initialiser rethrow any Throwable, including checked
            // crypto exceptions, without wrapping it.
            throw sneakyThrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T makes the compiler treat the throw as unchecked; the
        // RuntimeException return type lets callers write "throw sneakyThrow(t)" so the branch
        // ends.
        throw (T) thrown;
    }

    /**
     * Each string accessor is called with a table index and the XOR of two bit-reversed longs. The
     * indexes 0..6 (message, locale, mode, plugin, file name, path prefix, path suffix) cover all
     * seven table slots.
     */
    private static long fileNameKeyA = Long.reverse(-6568971844530460568L);

    private static long fileNameKeyB = Long.reverse(-3314649325744685056L);

    private static int fileNameIndex = 4;

    private static int pluginIndex = 3;

    private static long pluginKeyA = Long.reverse(-6568971844530460568L);

    private static long pluginKeyB = Long.reverse(-3314649325744685056L);

    private static int legacyFlag = (3 >>> 6) & ~3;

    private static int pathPrefixIndex = 5;

    private static long pathPrefixKeyA = Long.reverse(-6568971844530460568L);

    private static long pathPrefixKeyB = Long.reverse(-3314649325744685056L);

    private static int pathSuffixIndex = 6;

    private static long pathSuffixKeyA = Long.reverse(-6568971844530460568L);

    private static long pathSuffixKeyB = Long.reverse(-3314649325744685056L);

    private static int logArgCount = 0;

    private static int emptyArgCount = 0;

    private static long messageKeyA = Long.reverse(-6568971844530460568L);

    private static long messageKeyB = Long.reverse(-3314649325744685056L);

    private static int messageIndex = 0;

    private static long localeKeyA = Long.reverse(-6568971844530460568L);

    private static long localeKeyB = Long.reverse(-3314649325744685056L);

    private static int localeIndex = 1;

    /**
     * Unlike the other keys, this one is passed to decryptModeKey directly, with no XOR partner.
     */
    private static long modeKey = Long.reverse(8563122903434405992L);

    private static int modeIndex = 2;

    private static int decryptedCount = 7;

    /**
     * Both arrays have seven slots, one per index 0..6; an index outside that range throws
     * ArrayIndexOutOfBoundsException in a().
     */
    private static int encodedCount = 7;

    private static String[] decryptedCache = new String[decryptedCount];

    private static String[] encodedStrings = new String[encodedCount];

    static {
        // This block comes after the array initialisers, so encodedStrings already exists when
        // initStrings() writes into it; moving it above them would cause a NullPointerException.
        initStrings();
    }

    // Resolved by name ("a") from the bootstrap method.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Undoes the caller's key masking with two constants before the bytes are split into a DES
        // key.
        key ^= 0x4bL;
        key ^= 0x9b8c07e362dff749L;
        // Decryption happens once per index; later calls return the cached string and ignore the
        // key they were given.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Only a failed cipher or factory lookup becomes a RuntimeException; key and
                // padding errors propagate as the declared checked exceptions.
                throw new RuntimeException(StringDecoder7.F("", (byte) 64, 70));
            }
            byte[] rb = new byte[8];
            rb[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                rb[i] = (byte) ((key << (i * 8)) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(rb)), new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, DES-decrypted and read as UTF-8 text.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    /**
     * Records the single outcome of resolving a handle or call site: either the value or the
     * LinkageError. A failed resolution therefore rethrows the same error on every later call
     * instead of retrying.
     */
    private static final class Linkage {
        /**
         * Eight slots: 0 and 2..7 hold the call sites of the string accessors, and 1 holds the
         * bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;
        Linkage(Object value, LinkageError error) { this.value = value; this.error = error; }
        /**
         * compareAndSet lets only the first writer store its result; racing threads all read back
         * and use that same stored cell.
         */
        static Linkage keep(int i, Object value, LinkageError error) { cells.compareAndSet(i, null, new Linkage(value, error)); return cells.get(i); }
        Object get() { if (error != null) throw error; return value; }
        /**
         * Runs the bootstrap and accepts only a CallSite whose target type equals the requested
         * type in args[2]. Errors pass through unchanged; any other Throwable becomes a
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) made).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return made;
            } catch (Error e) { throw e; } catch (Throwable t) { throw new BootstrapMethodError(t); }
        }
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) { throw e; } catch (Throwable t) { throw new BootstrapMethodError(t); }
        }
        /**
         * Converts reflective exceptions into the matching linkage errors, for example
         * NoSuchMethodException into NoSuchMethodError. A cause that is already a LinkageError is
         * returned as is, and otherwise the original cause is kept.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) return (LinkageError) exception.getCause();
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) error = new IllegalAccessError(exception.getMessage());
            if (exception instanceof NoSuchMethodException) error = new NoSuchMethodError(exception.getMessage());
            if (exception instanceof NoSuchFieldException) error = new NoSuchFieldError(exception.getMessage());
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }
        /**
         * Same unchecked rethrow trick as sneakyThrow, used by the accessors to let any Throwable
         * from invokeExact escape.
         */
        @SuppressWarnings("unchecked") static <T extends Throwable> RuntimeException pass(Throwable t) throws T { throw (T) t; }
    }

    /**
     * Resolves the bootstrap method handle once and caches it in slot 1; a lookup failure is
     * stored there and rethrown on every call.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(LoginPluginInitializer.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException exception) {
                linked = Linkage.keep(1, null, Linkage.failure(exception));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The (Lookup, String, MethodType) -> Object shape matches bootstrap().
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The (int, long) -> String shape matches a(), and invokeExact in the accessors depends on it
     * exactly.
     */
    private static MethodType decryptorType() {
        Class<?>[] parameters = { int.class, long.class };
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * On first use, builds a call site through the bootstrap and caches it in slot 0, then invokes
     * its target with the given index and key.
     */
    private static String fileNameFor(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) try {
            linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptorType()), null);
        } catch (LinkageError error) {
            linked = Linkage.keep(0, null, error);
        }
        // invokeExact needs the exact (int, long) -> String type, which site() checked before the
        // call site was stored.
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); } catch (Throwable t) { throw Linkage.pass(t); }
    }

    /**
     * Same resolve-once pattern as fileNameFor, cached in slot 2.
     */
    private static String decryptFileName(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) try {
            linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptorType()), null);
        } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
        }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); } catch (Throwable t) { throw Linkage.pass(t); }
    }

    /**
     * Same pattern, cached in slot 3.
     */
    private static String decryptPathPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) try {
            linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptorType()), null);
        } catch (LinkageError error) {
            linked = Linkage.keep(3, null, error);
        }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); } catch (Throwable t) { throw Linkage.pass(t); }
    }

    /**
     * Same pattern, cached in slot 4.
     */
    private static String decryptPathSuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) try {
            linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptorType()), null);
        } catch (LinkageError error) {
            linked = Linkage.keep(4, null, error);
        }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); } catch (Throwable t) { throw Linkage.pass(t); }
    }

    /**
     * Same pattern, cached in slot 5.
     */
    private static String decryptMessageKey(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) try {
            linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptorType()), null);
        } catch (LinkageError error) {
            linked = Linkage.keep(5, null, error);
        }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); } catch (Throwable t) { throw Linkage.pass(t); }
    }

    /**
     * Same pattern, cached in slot 6.
     */
    private static String decryptLocaleKey(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) try {
            linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptorType()), null);
        } catch (LinkageError error) {
            linked = Linkage.keep(6, null, error);
        }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); } catch (Throwable t) { throw Linkage.pass(t); }
    }

    /**
     * Same pattern, cached in slot 7, the last slot of Linkage.cells.
     */
    private static String decryptModeKey(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) try {
            linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptorType()), null);
        } catch (LinkageError error) {
            linked = Linkage.keep(7, null, error);
        }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); } catch (Throwable t) { throw Linkage.pass(t); }
    }

}
