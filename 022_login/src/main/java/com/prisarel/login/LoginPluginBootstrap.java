/*
 * Implements LoginPlugin for the Bukkit side: it builds the plugin's components on demand, reports
 * whether the data directory is ready, and runs a fixed sequence that starts queues, tasks,
 * diagnostics and a check for another plugin. Text used as diagnostic keys, a plugin name, a file
 * name and log text is stored as Base64 ciphertext in encodedStrings and decrypted lazily by
 * index. Each named accessor, such as valueKey or pluginName, links its own CallSite on first use
 * through a looked-up static bootstrap handle. It caches that site in a slot of
 * CallSiteLinkage.cells and then invokes the site's (int, long) -> String target. The static
 * initializer must fill the table before any accessor runs, and the decrypted results are cached
 * in decryptedStrings.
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

public class LoginPluginBootstrap implements LoginPlugin {

    /**
     * One-shot cache cell that holds either a linked value or the LinkageError raised while
     * linking it. The static cells array has eight slots: slot 1 holds the bootstrap handle, and
     * slots 0 and 2 to 7 each hold one accessor's call site.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;
        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value; this.error = error;
        }
        static CallSiteLinkage keep(int i, Object value, LinkageError error) {
            // compareAndSet succeeds only while the slot is empty, so the first thread to finish
            // linking wins and any racing thread returns the stored cell. A stored error is
            // permanent too, so a failed link fails the same way on every later call instead of
            // being retried.
            cells.compareAndSet(i, null, new CallSiteLinkage(value, error));
            return cells.get(i);
        }
        Object get() {
            if (this.error != null) throw this.error;
            return this.value;
        }
        static Object site(MethodHandle bootstrap, Object... info) {
            try {
                // info must be ordered as Lookup, name, MethodType. Element 2 is compared with the
                // target's type so that a mismatched site is rejected here, at link time, rather
                // than when invokeExact is called.
                Object cs = bootstrap.invokeWithArguments(info);
                if (!(cs instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) cs).getTarget().type().equals(info[2]))
                    throw new WrongMethodTypeException();
                return cs;
            } catch (Error e) {
                throw e;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }
        static Object constant(MethodHandle bootstrap, Object... info) {
            try {
                // The bootstrap must take at least two parameters with a Lookup first. The
                // identity handle for the class in info[2] then converts the result to that class
                // and throws if the result is incompatible.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                Object value = bootstrap.invokeWithArguments(info);
                return MethodHandles.identity((Class<?>) info[2]).invoke(value);
            } catch (Error e) {
                throw e;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }
        static LinkageError failure(ReflectiveOperationException e) {
            // The checks run in order: a LinkageError cause is returned as is, otherwise
            // IncompatibleClassChangeError is the default and is replaced by the more specific
            // error for access, method or field failures. The cause is set to the original cause
            // when there is one, else to the exception itself.
            if (e.getCause() instanceof LinkageError)
                return (LinkageError) e.getCause();
            LinkageError le = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException)
                le = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException)
                le = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException)
                le = new NoSuchFieldError(e.getMessage());
            le.initCause(e.getCause() == null ? e : e.getCause());
            return le;
        }
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    private static int asyncSetupFlag;
    private static String[] encodedStrings;
    private static int fileNameMask;
    private static long fileNameSeed;
    /**
     * Integer.reverse(0) is 0, so shutdown passes false to PluginStateSetter.apply.
     */
    private static int stateFlag = Integer.reverse(0);
    private static long errorSuffixSeed;
    private static int textKeyIndex;
    private static long tableKey;
    private static long pluginNameSeed;
    private static int fileNameIndex;
    private static int modeKeyIndex;
    /**
     * Reversing MIN_VALUE moves its single set bit to bit 0, giving 1, so shutdown passes true to
     * applyMode.
     */
    private static int modeFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int emptyArgCount;
    private static long errorSuffixMask;
    private static long errorPrefixSeed;
    private static int stringCount;
    private static long textKeySeed;
    /**
     * Both shift counts reduce modulo 32, and shifting 0 gives 0 either way, so the index is 0.
     */
    private static int valueKeyIndex = (0 >>> 131 | 0 << -131) & ~0;
    private final nLoginBukkit plugin;
    private static long errorPrefixMask;
    private static long modeKeySeed;
    private static int errorSuffixIndex;
    private static int cellCount;
    private static int pluginNameIndex;
    private static long pluginNameMask;
    private static int errorPrefixIndex;
    private static long textKeyMask;
    private static long valueKeySeed;
    /**
     * Reversing -1 gives -1, so masking valueKeyIndex with it leaves the index unchanged.
     */
    private static int valueKeyMask = Integer.reverse(-1);
    /**
     * Holds each string after its first decryption; a null entry means that index has not been
     * decrypted yet.
     */
    private static String[] decryptedStrings;

    static {
        valueKeySeed = Long.reverse(-677118951208908559L);
        // These expressions are rotations. 524288 is 1<<19, so >>>19 gives 1, while ~19+1 is -19,
        // a left shift of 13 that pushes the bit past bit 31 and yields 0; the result is 1. Worked
        // the same way, the accessor indices are valueKey 0, textKey 1, modeKey 2, pluginName 3,
        // fileName 4, errorPrefix 5 and errorSuffix 6.
        textKeyIndex = 524288 >>> 19 | 524288 << ~19 + 1;
        textKeySeed = Long.reverse(6672755640659740913L);
        textKeyMask = Long.reverse(-6196953087261802496L);
        modeKeyIndex = (2 >>> 128 | 2 << -128) & ~0;
        modeKeySeed = Long.reverse(-677118951208908559L);
        asyncSetupFlag = (256 >>> 72 | 256 << ~72 + 1) & ~0;
        pluginNameIndex = 50331648 >>> 24 | 50331648 << -24;
        pluginNameSeed = Long.reverse(6672755640659740913L);
        pluginNameMask = Long.reverse(-6196953087261802496L);
        fileNameIndex = (4194304 >>> 180 | 4194304 << ~180 + 1) & ~0;
        fileNameMask = (-1 >>> 143 | -1 << ~143 + 1) & ~0;
        fileNameSeed = Long.reverse(-677118951208908559L);
        errorPrefixIndex = Integer.reverse(-1610612736);
        errorPrefixSeed = Long.reverse(6672755640659740913L);
        errorPrefixMask = Long.reverse(-6196953087261802496L);
        errorSuffixIndex = Integer.reverse(1610612736);
        errorSuffixSeed = Long.reverse(6672755640659740913L);
        errorSuffixMask = Long.reverse(-6196953087261802496L);
        emptyArgCount = Integer.reverse(0);
        // 229 mod 32 is 5, so 224>>>5 is 7, and the left shift of 27 overflows to 0; the result is
        // 7. cellCount works out the same way: 229376 is 7<<15, which also gives 7. Both tables
        // therefore have seven entries, matching indices 0 to 6.
        stringCount = 224 >>> 229 | 224 << -229;
        cellCount = 229376 >>> 15 | 229376 << ~15 + 1;
        decryptedStrings = new String[stringCount];
        encodedStrings = new String[cellCount];
        // This must come after both arrays are allocated because it writes into encodedStrings.
        // Any failure propagates out of the static initializer, so the class fails to initialise.
        initEncryptedStrings();
    }

    /**
     * Returns a MutableCallSite whose target is adapted by asType to the requested type. The name
     * argument is used only in the error message.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // binds the call site to the static method named "a"
            return new MutableCallSite(lookup.findStatic(LoginPluginBootstrap.class, "a", MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 11, 67), LoginPluginBootstrap.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 11, 65) + name + StringDecoder7.C("", (byte) 11, 67) + type.toString(), e);
        }
    }

    public LoginPluginBootstrap(nLoginBukkit plugin) {
        this.plugin = plugin;
    }

    private static MethodType bootstrapType() {
        // Matches the signature of bootstrap: Lookup, String and MethodType in, Object out.
        Class<?>[] typeTokens = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, typeTokens);
    }

    private static MethodHandle lookupHandle() {
        // The handle is resolved once and shared by all seven accessors; a failed lookup is cached
        // as a LinkageError in slot 1.
        CallSiteLinkage l = CallSiteLinkage.cells.get(1);
        if (l == null) {
            try {
                l = CallSiteLinkage.keep(1
                        , MethodHandles.lookup().findStatic(LoginPluginBootstrap.class
                                , ""
                                , bootstrapType()
                        )
                        , null
                );
            } catch (ReflectiveOperationException e) {
                l = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                l = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) l.get();
    }

    /**
     * Must match the invokeExact calls below exactly, as (int, long) returning String. Any
     * difference, such as an Object result, throws WrongMethodTypeException.
     */
    private static MethodType stringSiteType() {
        Class<?>[] typeTokens = new Class[]{int.class, long.class};
        return MethodType.methodType(String.class, typeTokens);
    }

    private static String valueKey(int cell, long key) {
        // Uses slot 0. The site is linked on the first call only, and later calls go straight to
        // the cached target.
        CallSiteLinkage l = CallSiteLinkage.cells.get(0);
        if (l == null) {
            try {
                l = CallSiteLinkage.keep(0
                        , CallSiteLinkage.site(lookupHandle()
                                , MethodHandles.lookup()
                                , ""
                                , stringSiteType()
                        )
                        , null
                );
            } catch (LinkageError e) {
                l = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            // The String cast and the int and long arguments are part of the exact type
            // invokeExact checks. pass rethrows the target's checked decryption exceptions without
            // declaring them.
            return (String) ((CallSite) l.get()).getTarget().invokeExact(cell, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String textKey(int cell, long key) {
        // Same pattern as valueKey, using slot 2; shutdown calls it with index 1.
        CallSiteLinkage l = CallSiteLinkage.cells.get(2);
        if (l == null) {
            try {
                l = CallSiteLinkage.keep(2
                        , CallSiteLinkage.site(lookupHandle()
                                , MethodHandles.lookup()
                                , ""
                                , stringSiteType()
                        )
                        , null
                );
            } catch (LinkageError e) {
                l = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(cell, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String modeKey(int cell, long key) {
        // Same pattern, using slot 3; shutdown calls it with index 2.
        CallSiteLinkage l = CallSiteLinkage.cells.get(3);
        if (l == null) {
            try {
                l = CallSiteLinkage.keep(3
                        , CallSiteLinkage.site(lookupHandle()
                                , MethodHandles.lookup()
                                , ""
                                , stringSiteType()
                        )
                        , null
                );
            } catch (LinkageError e) {
                l = CallSiteLinkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(cell, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String pluginName(int cell, long key) {
        // Same pattern, using slot 4; disableConflictingPlugin calls it with index 3.
        CallSiteLinkage l = CallSiteLinkage.cells.get(4);
        if (l == null) {
            try {
                l = CallSiteLinkage.keep(4
                        , CallSiteLinkage.site(lookupHandle()
                                , MethodHandles.lookup()
                                , ""
                                , stringSiteType()
                        )
                        , null
                );
            } catch (LinkageError e) {
                l = CallSiteLinkage.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(cell, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String fileName(int cell, long key) {
        // Same pattern, using slot 5, for index 4.
        CallSiteLinkage l = CallSiteLinkage.cells.get(5);
        if (l == null) {
            try {
                l = CallSiteLinkage.keep(5
                        , CallSiteLinkage.site(lookupHandle()
                                , MethodHandles.lookup()
                                , ""
                                , stringSiteType()
                        )
                        , null
                );
            } catch (LinkageError e) {
                l = CallSiteLinkage.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(cell, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String errorPrefix(int cell, long key) {
        // Same pattern, using slot 6, for index 5.
        CallSiteLinkage l = CallSiteLinkage.cells.get(6);
        if (l == null) {
            try {
                l = CallSiteLinkage.keep(6
                        , CallSiteLinkage.site(lookupHandle()
                                , MethodHandles.lookup()
                                , ""
                                , stringSiteType()
                        )
                        , null
                );
            } catch (LinkageError e) {
                l = CallSiteLinkage.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(cell, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String errorSuffix(int cell, long key) {
        // Same pattern, using slot 7, for index 6.
        CallSiteLinkage l = CallSiteLinkage.cells.get(7);
        if (l == null) {
            try {
                l = CallSiteLinkage.keep(7
                        , CallSiteLinkage.site(lookupHandle()
                                , MethodHandles.lookup()
                                , ""
                                , stringSiteType()
                        )
                        , null
                );
            } catch (LinkageError e) {
                l = CallSiteLinkage.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(cell, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static void initEncryptedStrings() {
        try {
            tableKey = -8137932768898819782L;
            long writeKey = tableKey ^ 0xCFFBDF9D1A2F3776L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] data = new byte[8];
            // The key is split big-endian into 8 bytes. For i = 1, the left shift of 8 drops the
            // top byte and >>>56 keeps the next one, and so on down to i = 7 for the lowest byte.
            data[0] = (byte) (writeKey >>> 56);
            for (int i = 1; i < 8; i++) {
                data[i] = (byte) (writeKey << i * 8 >>> 56);
            }
            // The IV is eight zero bytes, the same IV that a uses.
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(data)), new IvParameterSpec(new byte[8]));
            // length is 1, so only case 0 runs, filling indices 0 to 6 of the seven-entry table.
            for (int ordinal = 0, length = 1; ordinal < length; ordinal++) {
                switch (ordinal) {
                    case 0 : {
                        encodedStrings[0] = StringDecoder7.B("", (byte) 5, 66);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 5, 68);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 5, 66);
                        encodedStrings[3] = StringDecoder7.B("", (byte) 5, 66);
                        encodedStrings[4] = StringDecoder7.A("", (byte) 5, 65);
                        encodedStrings[5] = StringDecoder7.A("", (byte) 5, 65);
                        encodedStrings[6] = StringDecoder7.A("", (byte) 5, 65);
                        break;
                    }
                    case 1 : {
                        encodedStrings[0] = StringDecoder7.F("", (byte) 5, 70);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 5, 68);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 5, 68);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 5, 65);
                        encodedStrings[4] = StringDecoder7.C("", (byte) 5, 67);
                        encodedStrings[5] = StringDecoder7.A("", (byte) 5, 65);
                        encodedStrings[6] = StringDecoder7.E("", (byte) 5, 69);
                        break;
                    }
                    case 2 : {
                        encodedStrings[0] = StringDecoder7.B("", (byte) 5, 66);
                        break;
                    }
                    case 4 : {
                        encodedStrings[0] = StringDecoder7.D("", (byte) 5, 68);
                        break;
                    }
                }
            }
        } catch (Throwable t) {
            // rethrow lets checked cipher exceptions leave the method undeclared.
            throw rethrow(t);
        }
    }

    @Override
    public GuardListenerBase getSettings() {
        // Throws ClassCastException if getService returns something other than a PluginInstance. A
        // new listener is built on every call.
        return new LoginGuardListener((PluginInstance) this.plugin.getService());
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Decrypts the table entry at ordinal once and returns the cached text afterwards. Because the
     * cache is checked first, key affects the result only on the first call for each ordinal.
     */
    private static String a(int ordinal, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is combined with two fixed constants. The resulting 64-bit value
        // becomes the 8 key bytes below.
        long readKey = key ^ 0x55 ^ 0xCFFBDF9D1A2F3776L;
        if (decryptedStrings[ordinal] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 43, 69));
            }

            byte[] data = new byte[8];
            data[0] = (byte) (readKey >>> 56);
            for (int i = 1; i < 8; i++) {
                data[i] = (byte) (readKey << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(data)),
                    new IvParameterSpec(new byte[8]));

            // Decodes the Base64 text, decrypts the bytes and reads them as UTF-8. Invalid Base64
            // throws IllegalArgumentException, and a failed decryption throws before anything is
            // cached, so a later call tries again.
            decryptedStrings[ordinal] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[ordinal])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[ordinal];
    }

    @Override
    public void reload() {
    }

    @Override
    public boolean isEnabled() {
        // Returns whatever prepareDataDir reports for the plugin's core instance.
        return SecureDataLoader.prepareDataDir(this.plugin.getCore2());
    }

    @Override
    public SchedulerBridge getDatabase() {
        // Each call builds a new instance; nothing is cached.
        return new EncryptedStrings3(this.plugin);
    }

    @Override
    public SpawnProvider getMessages() {
        return new SpawnProvider(this.plugin);
    }

    @Override
    public nLoginAPI getApi() {
        return new LoginApi(this.plugin.getCore2());
    }

    @Override
    public void shutdown() {
        // The steps run in a fixed order: notify senders, set the plugin state and listener mode,
        // dispatch events, schedule the queue, attach senders, start the database task, ensure the
        // data file, report diagnostics, schedule the hook and finally check for the other plugin.
        PluginInstance instance = this.plugin.getCore2();
        // emptyArgCount is 0, so STATUS_NOTICE is formatted with an empty argument array for each
        // sink.
        this.plugin.getRegistry().getSinks().forEach(sender -> sender.dispatch(LoginMessages.format(MessageKeys.STATUS_NOTICE, sender, new Object[emptyArgCount])));
        PluginStateSetter.apply(this.plugin, stateFlag != 0);
        CommandFilter2 listener = instance.getListener();
        listener.applyMode(modeFlag != 0);
        EncryptedStringTable3.dispatchEvent(this.plugin.getConfig().getEvents(), listener);
        LoginMainQueueTask.schedule(instance);
        // Each sink is attached to the delegate together with the watchdog's handle for that same
        // sink.
        this.plugin.getRegistry().getSinks().forEach(sender -> instance.initStrings().getDelegate().attach(sender, instance.getWatchdog().handle(sender)));
        DatabaseTask.start(instance);
        EncryptedStringTable.ensureDataFile(this.plugin);
        DiagnosticsReporter stats = this.plugin.getScheduler().getTaskHandle();
        // valueKeyIndex & valueKeyMask is 0 & -1, which is 0, so the key is string 0 and the value
        // is the provider's count.
        stats.putValue(valueKey(valueKeyIndex & valueKeyMask, valueKeySeed), Integer.valueOf(instance.getProvider().provide()));
        stats.putText(textKey(textKeyIndex, textKeySeed ^ textKeyMask), LoginMessages.getVersion());
        // Locale.ENGLISH keeps the lower-cased name the same whatever the server's default locale
        // is.
        stats.putText(modeKey(modeKeyIndex, modeKeySeed), AuthManager.getSettings().name().toLowerCase(Locale.ENGLISH));
        // asyncSetupFlag evaluates to 1, so true is passed. The hook is looked up when the task
        // runs and is skipped if it is null.
        this.plugin.getTaskRunner().schedule(asyncSetupFlag != 0, () -> {
            LoginHook hook = ((SessionProvider) instance.getChecker()).getSession2();
            if (hook != null) {
                hook.attach(instance);
            }
        });
        // Runs last, after the services above have been started.
        this.disableConflictingPlugin();
    }

    private void disableConflictingPlugin() {
        PluginManager pluginManager = this.plugin.getServer().getPluginManager();
        // Looks up the plugin named by string 3 using the key seed ^ mask. Nothing further happens
        // if no such plugin is loaded.
        Plugin old = pluginManager.getPlugin(pluginName(pluginNameIndex, pluginNameSeed ^ pluginNameMask));
        if (old != null) {
            pluginManager.disablePlugin(old);
            // The file is placed in the directory that contains this plugin's data folder. Its
            // name is string 4, since fileNameMask is -1 and the & leaves index 4 unchanged.
            File oldFile = new File(this.plugin.getDataFolder().getParentFile(), fileName(fileNameIndex & fileNameMask, fileNameSeed));
            // The exists check short-circuits, so an error is logged only when the file is present
            // and delete returns false.
            if (oldFile.exists() && !oldFile.delete()) {
                // The message is string 5, then the file path, then string 6.
                ErrorLogger.logError(errorPrefix(errorPrefixIndex, errorPrefixSeed ^ errorPrefixMask) + oldFile.getPath() + errorSuffix(errorSuffixIndex, errorSuffixSeed ^ errorSuffixMask));
            }
        }
    }
}
