/*
 * Provides the Bukkit side of the login host. It hands out API, store, sender and filter objects
 * built around the wrapped plugin and reports readiness. On reload it refreshes players, commands,
 * tasks and reporter properties, then disables and deletes one named conflicting plugin. Strings
 * used at run time are kept as Base64 ciphertext in static tables filled by the static
 * initializer; a() decrypts them on demand and caches each result by index. Each decrypt helper
 * invokes the target of a call site linked once through bootstrap() and cached in a static
 * CallSiteLinker cell, so every instance shares the cells and tables.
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

import lombok.AllArgsConstructor;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

/**
 * Lombok generates a constructor taking only plugin, since static fields are never constructor
 * parameters; plugin is the sole per-instance state every accessor builds on.
 */
@AllArgsConstructor

public class NLoginBukkitModule implements LoginHost {
    private final nLoginBukkit plugin;

    @Override
    public nLoginAPI getApi() {
        // A new LoginServiceImpl is built around the plugin core on each call, so two calls return
        // distinct objects.
        return new LoginServiceImpl(plugin.getCore());
    }

    // Decrypts the string at the given index once and caches the result.
    private static String a(int index, long key)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with two constants before use, so the same seed always yields
        // the same DES key bytes.
        long decryptedKey = key ^ 0x17L ^ 0x77fd32c4234933d9L;
        // A non-null slot is returned as is, so each index is decrypted at most once per success;
        // the index must be below 7, the length of both tables.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory
                        .getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 74, 65));
            }
            // Splits the 64-bit key into 8 big-endian bytes: byte i is (key << 8*i) >>> 56, so i =
            // 0 takes bits 63..56 and i = 7 takes bits 7..0.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (decryptedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (decryptedKey << (i * 8) >>> 56);
            }
            // An 8-byte zero IV is used, and the ciphertext is the Base64 entry at the same index
            // as the cache slot it fills.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    @Override public PlatformBridge getStore() {
        // Like getApi, builds a fresh object per call around the same plugin.
        return new PluginHook(plugin);
    }

    @Override public LimboRestoreListener getSender() {
        return new LimboRestoreListener(plugin);
    }

    @Override
    public boolean isReady() {
        // Readiness is decided entirely by ApiStateChecker on the plugin core.
        return ApiStateChecker.check(plugin.getCore());
    }

    @Override public LoginContext getConfig3() {
        // flagB is Integer.reverse(0), which is 0, so the filter always gets false;
        // getAuthContext() must return an EventSource or the cast throws ClassCastException.
        return new LoginFilter((EventSource) plugin.getAuthContext(), plugin, flagB != 0);
    }

    /**
     * Looks up one plugin by a decrypted name and, if loaded, disables it and deletes its file in
     * the parent of this plugin's data folder, warning only when the file exists but cannot be
     * deleted.
     */
    private void removeConflictingPlugin() {
        PluginManager pluginManager = plugin.getServer2().getPluginManager();
        // The index is 3 & -1, which is 3, so the name comes from string slot 3.
        Plugin conflict = pluginManager
                .getPlugin(decryptPluginName(pluginNameOffset & pluginNameMask, pluginNameSeed));
        // When that plugin is absent nothing else runs, not even the file check.
        if (conflict != null) {
            pluginManager.disablePlugin(conflict);
            // Slot 4 gives the file name; the key is the XOR of the two file-name seeds.
            File conflictFile = new File(plugin.getDataFolder().getParentFile(),
                    decryptFileName(fileNameOffset, fileNameSeedA ^ fileNameSeedB));
            // exists() guards the delete so a missing file gives no warning; a false from delete()
            // is the only failure reported.
            if (conflictFile.exists() && !conflictFile.delete()) {
                // The message is slot 5 + path + slot 6; zeroArgCount is 0, so an empty argument
                // array is passed.
                PluginLogger.warn(
                        decryptWarnPrefix(messagePrefixOffset, messagePrefixSeedA ^ messagePrefixSeedB)
                                + conflictFile.getPath()
                                + decryptWarnSuffix(messageSuffixOffset, messageSuffixSeed),
                        new Object[zeroArgCount]);
            }
        }
    }

    /**
     * Same reversed constant as statusSeed, keySeedA, versionKey and messageSuffixSeed, so those
     * lookups share one key.
     */
    private static long pluginNameSeed = Long.reverse(-879763011971466314L);

    /**
     * 0 shifted right by any amount stays 0, so this is 0.
     */
    private static int zeroArgCount = 0 >>> (178 << 292 >>> 9 | 337 & ~337);

    /**
     * Order of work: message every online player, reinstall sessions, reload and re-register
     * commands, start the main queue task, queue each online player with its module, boot the
     * core, clean the registry, publish three reporter properties, and finally handle the
     * conflicting plugin.
     */
    @Override public void reload() {
        // The core is read once and reused by every later step, so all steps act on the same
        // object.
        EventSource authContext = plugin.getCore();
        plugin.getAccessor().getOnlinePlayers()
                .forEach(player -> player.process(Messenger2.flagsDefault(
                        DefaultTemplate.encryptedCount, player, new Object[noArgCount])));
        // strictFlag is Integer.reverse(0), which is 0, so install receives false.
        SessionBootstrapper.install(plugin, strictFlag != 0);
        CommandDispatcher dispatcher = authContext.getPluginCore();
        dispatcher.reloadAll();
        // Runs after reloadAll, against the same dispatcher object.
        LoginStringCipher.dispatch(plugin.getCommandSource().getCommands(), dispatcher);
        LoginMainQueueTask.start(authContext);
        // Each online player is submitted to task queue B with the module createModules() gives
        // for that player, after the queue task above has been started.
        plugin.getAccessor().getOnlinePlayers()
                .forEach(player -> authContext.getTaskQueue().getTaskB().submit(player,
                        authContext.createModules().getModule(player)));
        Bootstrap.boot(authContext);
        PlayerRegistry2.INSTANCE.clean(authContext);
        SystemInfoReporter reporter = plugin.getReportHost().getReporter();
        // zeroFlag is 0, so the property name comes from slot 0.
        reporter.set(decryptPropertyB(zeroFlag, versionKey),
                 authContext.getServer2().getId());
        // keyOffsetA is Integer.reverse(MIN_VALUE), which is 1; masking with -1 keeps it, so slot
        // 1.
        reporter.set(decryptPropertyA(keyOffsetA & keyMaskA, keySeedA),
                Messenger2.getDefaultFlags());
        // statusOffset traces to 2 (256 >>> 167 shifts by 7 giving 2; 256 << -167 shifts by 25 and
        // overflows to 0), so slot 2; Locale.ENGLISH keeps the lowercased name independent of the
        // default locale.
        reporter.set(decryptKeyName(statusOffset & statusMask, statusSeed), AuthConfig
                .getDatabaseType().name().toLowerCase(Locale.ENGLISH));
        // Runs last, so every reload step above has already completed when the other plugin is
        // handled.
        removeConflictingPlugin();
    }

    private static long statusSeed = Long.reverse(-879763011971466314L);

    private static int statusOffset = (256 >>> 167 | 256 << ~167 + 1) & ~0;

    private static long fileNameSeedB = Long.reverse(-1729382256910270464L);

    private static long fileNameSeedA = Long.reverse(2002540749545651126L);

    /**
     * Integer.reverse of 0xA0000000 is 5: bits 31 and 29 move to bits 0 and 2.
     */
    private static int messagePrefixOffset = Integer.reverse(-1610612736);

    /**
     * -1 has every bit set, so masking with it leaves an offset unchanged.
     */
    private static int keyMaskA = -1;

    private static long keySeedA = Long.reverse(-879763011971466314L);

    /**
     * Both halves shift a zero, so the value is 0.
     */
    private static int zeroFlag = (0 >>> ((602 ^ 298) * (840 ^ 784) << 6) | 0 << -(238 | 39)) & ~0;

    /**
     * Turned into the table key by XOR with the same 64-bit constant a() applies.
     */
    private static long stringKeySeed = 7916649839862895576L;

    /**
     * Base64 ciphertext per slot; slots 0 to 6 match the indices the decrypt helpers pass.
     */
    private static String[] encodedStrings;

    private static int noArgCount = 0 >>> (266 | 288) - (229 - 119) << (689 - 397 | 540);

    /**
     * Integer.reverse of 0x60000000 is 6: bits 30 and 29 move to bits 1 and 2.
     */
    private static int messageSuffixOffset = Integer.reverse(1610612736);

    private static long versionKey = Long.reverse(-879763011971466314L);

    private static int flagB = Integer.reverse(0);

    private static int keyOffsetA = Integer.reverse(Integer.MIN_VALUE);

    private static long messageSuffixSeed = Long.reverse(-879763011971466314L);

    private static int statusMask = -1;

    /**
     * Plaintext cache parallel to encodedStrings; a null slot means not yet decrypted.
     */
    private static String[] decodedStrings;

    private static long messagePrefixSeedA = Long.reverse(2002540749545651126L);

    private static int fileNameOffset = 4;

    private static int encodedStringCount = 7;

    /**
     * Integer.reverse of 0xE0000000 is 7, equal to encodedStringCount, so both tables have the
     * same length.
     */
    private static int decodedStringCount = Integer.reverse(-536870912);

    private static int strictFlag = Integer.reverse(0);

    private static int pluginNameOffset = 3;

    private static long messagePrefixSeedB = Long.reverse(-1729382256910270464L);

    private static int pluginNameMask = -1;

    static {
        // Static initializers run in text order and both counts are declared above, so they are
        // set when the arrays are sized; initEncodedStrings must come after, as it writes into
        // encodedStrings.
        decodedStrings = new String[decodedStringCount];
        encodedStrings = new String[encodedStringCount];
        initEncodedStrings();
    }

    /**
     * Fills the seven encodedStrings slots from StringDecoder7 after building a cipher from
     * stringKeySeed with the same key-byte split as a(); any throwable leaves through
     * rethrowUnchecked and so fails class initialization.
     */
    private static void initEncodedStrings() {
        try {
            long decodedKey = stringKeySeed ^ 0x77fd32c4234933d9L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory
                    .getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (decodedKey >>> 56);
            for (int idx = 1; idx < 8; idx++) {
                keyBytes[idx] = (byte) (decodedKey << (idx * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 58, 69);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 58, 70);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 58, 70);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 58, 70);
                        encodedStrings[4] = StringDecoder7.A("", (byte) 58, 65);
                        encodedStrings[5] = StringDecoder7.F("", (byte) 58, 70);
                        encodedStrings[6] = StringDecoder7.C("", (byte) 58, 67);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 58, 68);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 58, 67);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 58, 69);
                        encodedStrings[3] = StringDecoder7.C("", (byte) 58, 67);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 58, 69);
                        encodedStrings[5] = StringDecoder7.E("", (byte) 58, 69);
                        encodedStrings[6] = StringDecoder7.C("", (byte) 58, 67);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 58, 69);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 58, 66);
                        break;
                    default:
                        break;
                }
            }
        }
        catch (Throwable caught) {
            // The throw keyword lets the compiler treat this path as ending; rethrowUnchecked
            // itself never returns.
            throw rethrowUnchecked(caught);
        }
    }

    /**
     * Finds a static method of this class, adapts it with asType to the requested type msg and
     * wraps it in a MutableCallSite; a failure becomes a RuntimeException naming name and msg,
     * with the cause kept.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType msg) {
        try {
            return new MutableCallSite(caller.findStatic(NLoginBukkitModule.class,
                    new String(new byte[]{97},
                            StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(
                            StringDecoder7.B("",
                                    (byte) 121, 66), NLoginBukkitModule.class.getClassLoader()))
                    .asType(msg));
        }
        catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D(
                    "",
                    (byte) 121, 68) + name + StringDecoder7.D("", (byte) 121, 68) + msg.toString(), e);
        }
    }

    /**
     * Empty body; the only instance state is plugin.
     */
    @Override
    public void close() {
    }

    // Throws any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is rethrown unchanged; the
        // RuntimeException return type only lets callers write throw rethrowUnchecked(x).
        throw (T) thrown;
    }

    /**
     * On first use links cell 0 through bootstrapHandle() for type (int, long) -> String; a
     * LinkageError is stored in the cell so later calls rethrow it instead of relinking.
     */
    private static String decryptPluginName(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(0);
        if (linker == null) {
            try {
                linker = CallSiteLinker.store(0,
                        CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError error) {
                linker = CallSiteLinker.store(0, null, error);
            }
        }
        try {
            // invokeExact needs static types matching decryptType exactly, int and long in and
            // String out, which link() has already checked on the target.
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.propagate(thrown);
        }
    }

    /**
     * Cell 1 caches the bootstrap handle shared by all six decrypt helpers; reflective failures go
     * through toError so they are cached like any other linkage failure.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(1);
        if (linker == null) {
            try {
                linker =
                        CallSiteLinker.store(
                                1,
                                MethodHandles.lookup()
                                        .findStatic(
                                                NLoginBukkitModule.class, "", bootstrapType()),
                                null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                linker =
                        CallSiteLinker.store(
                                1,
                                null,
                                CallSiteLinker.toError(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                linker = CallSiteLinker.store(1, null, linkageError);
            }
        }
        return (MethodHandle) linker.get();
    }

    /**
     * Type (Lookup, String, MethodType) -> Object, the same shape as bootstrap().
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[3];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Type (int, long) -> String; link() requires each call site target to have exactly this type.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = new Class<?>[2];
        parameters[0] = Integer.TYPE;
        parameters[1] = Long.TYPE;
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same pattern as decryptPluginName, using cell 2.
     */
    private static String decryptFileName(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(2);
        if (linker == null) {
            try {
                linker = CallSiteLinker.store(2,
                        CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError error) {
                linker = CallSiteLinker.store(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.propagate(thrown);
        }
    }

    /**
     * Same pattern, using cell 3.
     */
    private static String decryptWarnPrefix(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(3);
        if (linker == null) {
            try {
                linker = CallSiteLinker.store(3,
                        CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError error) {
                linker = CallSiteLinker.store(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.propagate(thrown);
        }
    }

    /**
     * Same pattern, using cell 4.
     */
    private static String decryptWarnSuffix(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(4);
        if (linker == null) {
            try {
                linker = CallSiteLinker.store(4,
                        CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError error) {
                linker = CallSiteLinker.store(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.propagate(thrown);
        }
    }

    /**
     * Same pattern, using cell 5.
     */
    private static String decryptPropertyB(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(5);
        if (linker == null) {
            try {
                linker = CallSiteLinker.store(5,
                        CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError error) {
                linker = CallSiteLinker.store(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.propagate(thrown);
        }
    }

    /**
     * Same pattern, using cell 6.
     */
    private static String decryptPropertyA(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(6);
        if (linker == null) {
            try {
                linker = CallSiteLinker.store(6,
                        CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError error) {
                linker = CallSiteLinker.store(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.propagate(thrown);
        }
    }

    /**
     * Same pattern, using cell 7.
     */
    private static String decryptKeyName(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(7);
        if (linker == null) {
            try {
                linker = CallSiteLinker.store(7,
                        CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError error) {
                linker = CallSiteLinker.store(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.propagate(thrown);
        }
    }

    /**
     * Immutable holder for one cell: either a linked value or the LinkageError from linking, never
     * replaced once stored.
     */
    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells;
        final Object value;
        final LinkageError error;

        static {
            // Eight cells: 0 and 2 to 7 hold decrypt call sites, 1 holds the bootstrap handle.
            cells = new AtomicReferenceArray<>(8);
        }

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker store(int cell, Object value, LinkageError error) {
            // compareAndSet from null makes the first store win; a losing thread's holder is
            // dropped and it reads the winner's, so all threads use one result.
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the stored error on each call, so a failed link fails every use the same way.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type) and accepts only a CallSite whose target
         * type equals arguments[2]; Errors pass through and other throwables are wrapped in
         * BootstrapMethodError.
         */
        static Object link(MethodHandle bootstrap, Object... arguments) {
            try {
                final Object linked = bootstrap.invokeWithArguments(arguments);
                if (!(linked instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) linked).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return linked;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters and Lookup first, treats arguments[2]
         * as the expected class, and passes the result through that class's identity handle, so a
         * value of the wrong type fails with a wrapped ClassCastException.
         */
        static Object linkConstant(MethodHandle bootstrap, Object... arguments) {
            try {
                final MethodType type = bootstrap.type();
                if (type.parameterCount() < 2
                        || type.parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                final Class<?> fieldType = (Class<?>) arguments[2];
                final MethodHandle identity = MethodHandles.identity(fieldType);
                return identity.invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError cause is returned directly; otherwise IllegalAccess, NoSuchMethod and
         * NoSuchField map to their Error counterparts and anything else to
         * IncompatibleClassChangeError, with the cause set to the original cause or, if none, the
         * exception itself.
         */
        static LinkageError toError(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(thrown.getMessage());
            }
            linkageError.initCause(thrown.getCause() != null ? thrown.getCause() : thrown);
            return linkageError;
        }

        // Throws any throwable without declaring it.
        static <T extends Throwable> RuntimeException propagate(Throwable thrown) throws T {
            // Same erased-cast rethrow as rethrowUnchecked, used by the decrypt helpers.
            throw (T) thrown;
        }
    }
}
