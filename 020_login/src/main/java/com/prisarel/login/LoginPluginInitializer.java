/*
 * Implements the plugin facade for a Bukkit login plugin. It hands out service objects built
 * around the wrapped plugin and runs the startup sequence in initialize. The text used for plugin
 * names, file names, log messages and callback keys is stored encrypted in static arrays and is
 * turned into plain strings on first use. Each accessor for such text links a method handle call
 * site once, caches it in a Linkage cell and then calls the static method a, which decrypts one
 * slot and caches the result. The static initializer must fill the encrypted slots before any
 * accessor runs.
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
 * Lombok generates a constructor taking the single final field, so every instance wraps exactly
 * one plugin given at construction.
 */
@RequiredArgsConstructor
public class LoginPluginInitializer implements PluginFacade {

    /**
     * Sizes the decrypted string cache; a slot stays null until method a decrypts it for the first
     * time.
     */
    private static int encryptedArrayCount = 117440512 >>> 248 | 117440512 << -248;
    /**
     * Sizes the array of encrypted inputs that decryptStrings fills.
     */
    private static int encryptedArrayLength = (229376 >>> 15 | 229376 << -15) & ~0;
    private static String[] decryptedStrings = new String[encryptedArrayCount];
    private static String[] encryptedStrings = new String[encryptedArrayLength];

    static {
        decryptStrings();
    }

    /**
     * Only compared with zero in getCore, so its value reaches AuthenticationFlow as a boolean.
     */
    private static int legacyModeFlag = (0 >>> 14 | 0 << ~14 + 1) & ~0;
    /**
     * The index fields choose the slot of decryptedStrings to read, and the seed and mask fields
     * are XORed together into the key argument. These values only pass through the accessor
     * methods into method a.
     */
    private static int deleteFailedPrefixIndex = Integer.reverse(-1610612736);
    private static int oldJarIndex = 134217728 >>> 89 | 134217728 << -89;
    private static int oldPluginIndex = Integer.reverse(-1073741824);
    private static int deleteFailedSuffixIndex = 3 >>> 95 | 3 << ~95 + 1;
    private static int thirdCallbackIndex = Integer.reverse(1073741824);
    private static int secondCallbackIndex = 4096 >>> 44 | 4096 << ~44 + 1;
    private static int firstCallbackIndex = (0 >>> 253 | 0 << ~253 + 1) & ~0;
    /**
     * Compared with zero and passed as a boolean to SessionInitializer.init.
     */
    private static int hideFromNonAdmins = Integer.reverse(0);

    private static long deleteFailedPrefixMask = Long.reverse(4611686018427387904L);
    private static long deleteFailedSuffixSeed = Long.reverse(8412107321532924683L);
    private static long oldPluginMask = Long.reverse(4611686018427387904L);
    private static long thirdCallbackSeed = Long.reverse(8412107321532924683L);
    /**
     * Unlike most seeds, this one and secondCallbackSeed reach their accessors unmasked, with no
     * XOR applied at the call.
     */
    private static long firstCallbackSeed = Long.reverse(3800421303105536779L);
    private static long oldJarSeed = Long.reverse(8412107321532924683L);
    private static long thirdCallbackMask = Long.reverse(4611686018427387904L);
    private static long oldPluginSeed = Long.reverse(8412107321532924683L);
    private static long oldJarMask = Long.reverse(4611686018427387904L);
    private static long deleteFailedSuffixMask = Long.reverse(4611686018427387904L);
    private static long deleteFailedPrefixSeed = Long.reverse(8412107321532924683L);
    private static long secondCallbackSeed = Long.reverse(3800421303105536779L);
    /**
     * Sets the length of the argument array passed to Logger2.warn; array creation leaves every
     * element null.
     */
    private static int logArgCount = 0 >>> 164 | 0 << ~164 + 1;
    /**
     * Sets the length of the argument array passed to Messages.translateFor for the load notice.
     */
    private static int argCount = Integer.reverse(0);

    private final nLoginBukkit plugin;

    @Override
    public nLoginAPI getApi() {
        // Builds a new bridge on each call, so callers get no shared instance from here.
        return new NLoginApiBridge(plugin.getHost());
    }

    /**
     * Runs once from the static initializer. It stores the key seed and fills the encrypted string
     * slots that method a later reads.
     */
    private static void decryptStrings() {
        try {
            // desKeyLong is declared without an initializer further down, so this assignment made
            // during static initialization is kept and is not reset afterwards.
            desKeyLong = -3403747063732388562L;
            long key = desKeyLong ^ 0b1010_1011_1100_0010_0011_1110_0000_1110_0010_1100_0111_1001_1101_1010_1100l;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] bytes = new byte[8];
            // Packs the 64-bit key into 8 bytes, most significant first. For a key of
            // 0x0102030405060708 the first byte is 0x01; at i = 1 the shift left by 8 and then
            // right by 56 yields 0x02, and so on up to 0x08.
            bytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                bytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            // With len at 1 the loop body runs once with w = 0, so the switch takes case 0 and
            // fills slots 0 through 6.
            int len = 1;
            for (int i = 0; i < len; i++) {
                final int w = i;
                switch (w) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 8, 69);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 8, 67);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 8, 70);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 8, 67);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 8, 65);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 8, 69);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 8, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 8, 69);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 8, 66);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 8, 68);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 8, 70);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 8, 66);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 8, 67);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 8, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 8, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 8, 68);
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows any failure, checked or not, unchanged, so a problem while loading the
            // class surfaces as an error during class initialization.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Does nothing; the facade keeps no resources of its own to release.
     */
    @Override
    public void shutdown() {}

    @Override
    public PluginContext4 getSessions() {
        // A fresh context object is created on every call.
        return new PluginContext4(plugin);
    }

    @Override
    public LoginSession3 getMessages() {
        // Returns a new SessionService as the message service each time it is called.
        return new SessionService(plugin);
    }

    @Override
    public boolean isRunning() {
        // The answer comes only from the account store's state for the plugin's host; this object
        // keeps no running flag of its own.
        return LoginAccountStore.isActive(plugin.getHost());
    }

    @Override
    public AuthHandler getCore() {
        // The cast fails with ClassCastException if the platform object is not a PluginHost.
        PluginHost host = (PluginHost) plugin.getPlatform();
        return new AuthenticationFlow(host, plugin, legacyModeFlag != 0);
    }

    /**
     * Looks up another plugin by a decrypted name. When that plugin is loaded it is disabled, and
     * then a jar with a decrypted name in this plugin's own directory is deleted. If the plugin is
     * not loaded, nothing on disk is touched.
     */
    private void removeOldPlugin() {
        PluginManager pluginManager = plugin.getBukkitServer().getPluginManager();
        Plugin oldPlugin = pluginManager.getPlugin(oldPluginName(oldPluginIndex, oldPluginSeed ^ oldPluginMask));
        if (oldPlugin != null) {
            // The plugin is disabled before its jar is deleted.
            pluginManager.disablePlugin(oldPlugin);

            File oldJar = new File(plugin.getPluginFile().getParentFile(), oldJarName(oldJarIndex, oldJarSeed ^ oldJarMask));
            // A missing jar is skipped quietly; only an existing file that delete refuses to
            // remove produces a warning.
            if (oldJar.exists() && !oldJar.delete()) {
                // The warning is the decrypted prefix, then the jar path, then the decrypted
                // suffix.
                Logger2.warn(deleteFailedPrefix(deleteFailedPrefixIndex, deleteFailedPrefixSeed ^ deleteFailedPrefixMask) + oldJar.getPath() + deleteFailedSuffix(deleteFailedSuffixIndex, deleteFailedSuffixSeed ^ deleteFailedSuffixMask), new Object[logArgCount]);
            }
        }
    }

    @Override
    public void initialize() {
        PluginHost host = plugin.getHost();

        // Every user currently in the registry receives the load notice, translated for that user.
        plugin.getUserRegistry().getAll().forEach(command -> command.sendMessage(Messages.translateFor(MessageKey2.LOAD_NOTICE, command, new Object[argCount])));

        SessionInitializer.init(plugin, hideFromNonAdmins != 0);

        CommandAliasManager commandAliases = host.getCommandAliases();
        // The alias manager is refreshed before the settings entries are applied to that same
        // manager.
        commandAliases.refresh();
        DesStringDecryptor.apply(plugin.getSettings().getEntries(), commandAliases);

        LoginMainQueueTask.start(host);

        // Runs after the queue task has started; each registered user's session state is updated
        // with the account found for that user.
        plugin.getUserRegistry().getAll().forEach(command ->
                host.getServices().getSessionTracker().update(command, host.getAccounts().find(command)));

        BaseLoader.load(host);
        FileInitializer.instance.initialize(host);

        CallbackSender callbackSender = plugin.getIntegrations().getCallbackSender();
        // Each callback key is decrypted on first use through its own cached call site. The three
        // values are the statistics total, the default locale and the lower-case mode name.
        callbackSender.send(firstCallbackKey(firstCallbackIndex, firstCallbackSeed), host.getStatistics().getTotal());
        callbackSender.send(secondCallbackKey(secondCallbackIndex, secondCallbackSeed), Messages.getDefaultLocale());
        // Lower-casing uses Locale.ENGLISH, so the result does not depend on the server's default
        // locale.
        callbackSender.send(thirdCallbackKey(thirdCallbackIndex, thirdCallbackSeed ^ thirdCallbackMask), CallSiteBootstrap.getMode().name().toLowerCase(Locale.ENGLISH));

        // Runs last, so a failure here can only come after all other startup steps have finished.
        removeOldPlugin();
    }

    /**
     * Written during static initialization by decryptStrings; no later line here reads it back.
     */
    private static long desKeyLong;

    /**
     * Decrypts slot stringIndex once and caches the result. Later calls with the same index return
     * the cached string without touching the cipher. The key is bodyS XORed with 2 and then with
     * the fixed constant, and is packed into 8 bytes the same way as in decryptStrings. The stored
     * text is Base64-decoded, decrypted with DES using an all-zero IV and read as UTF-8.
     */
    private static String a(int stringIndex, long bodyS) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = bodyS ^ 2L;
        key = key ^ 0b1010_1011_1100_0010_0011_1110_0000_1110_0010_1100_0111_1001_1101_1010_1100l;
        // The cache check is not synchronized; two threads that miss at once each decrypt and
        // store the same slot.
        if (decryptedStrings[stringIndex] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // Any failure to obtain the cipher or key factory is replaced by a
                // RuntimeException, and its original cause is dropped.
                throw new RuntimeException(StringDecoder7.F("", (byte) 26, 70));
            }
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                bytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            String decrypted = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[stringIndex])), StandardCharsets.UTF_8);
            decryptedStrings[stringIndex] = decrypted;
        }
        return decryptedStrings[stringIndex];
    }

    // Links the string call sites to the static decryption method named "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginPluginInitializer.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 6, 69),
                            LoginPluginInitializer.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 6, 69) + name
                    + StringDecoder7.F("", (byte) 6, 70) + type.toString(), e);
        }
    }

    /**
     * The unchecked cast to T lets a checked throwable escape without a throws clause. The
     * declared RuntimeException return type lets callers write throw sneakyThrow(x), but the
     * method itself never returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Uses Linkage cell 0. The first call links a call site through the bootstrap handle; a
     * LinkageError raised while linking is cached and thrown again on every later call.
     * invokeExact needs the exact (int, long) to String type, which siteType supplies and
     * Linkage.callSite checks.
     */
    private static String oldPluginName(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // Anything the target throws, checked or not, is passed on unchanged through
            // Linkage.pass.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the bootstrap method handle used by every accessor. A lookup failure is turned
     * into the matching LinkageError and kept, so each later call throws it again.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                                .findStatic(LoginPluginInitializer.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The signature of the bootstrap method: Lookup, String and MethodType in, Object out.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The (int, long) to String type shared by every linked accessor and by method a.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking pattern as oldPluginName, using cell 2.
     */
    private static String oldJarName(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same linking pattern, using cell 3.
     */
    private static String deleteFailedPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same linking pattern, using cell 4.
     */
    private static String deleteFailedSuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same linking pattern, using cell 5.
     */
    private static String firstCallbackKey(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same linking pattern, using cell 6.
     */
    private static String secondCallbackKey(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same linking pattern, using cell 7.
     */
    private static String thirdCallbackKey(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Caches each linked call site, or the error raised while linking it.
    private static final class Linkage {
        /**
         * Eight cells: 0 and 2 to 7 hold one call site per accessor, and 1 holds the bootstrap
         * handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps only the first Linkage stored in a cell. A thread that loses the
         * race gets the winner's entry back, so all threads share one result per cell.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A cached linking error is thrown again on every access instead of returning a value.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments[2] is the requested MethodType. The bootstrap must return a CallSite whose
         * target has exactly that type. Errors pass through unchanged, and any other throwable is
         * wrapped in BootstrapMethodError.
         */
        static Object callSite(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Accepts only a bootstrap whose first parameter is a Lookup and that takes at least two
         * parameters. Its result is passed through an identity handle for the class in
         * arguments[2], which checks the value against that class.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Turns a reflective exception into the matching LinkageError: IllegalAccessError,
         * NoSuchMethodError or NoSuchFieldError, with IncompatibleClassChangeError for anything
         * else. A cause that is already a LinkageError is returned as is.
         */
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
            // The cause is the original cause when there is one, otherwise the reflective
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * The same unchecked-cast rethrow as sneakyThrow. Accessors write throw pass(x), and the
         * original throwable is what propagates.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
