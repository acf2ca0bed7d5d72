/*
 * Adapts an nLoginBukkit backend to the NLoginHost interface: the session, settings, storage and
 * API getters each return a new wrapper over the backend on every call, and reload() runs the
 * plugin's restart sequence. Text used at runtime comes from a table of Base64 DES ciphertexts
 * filled by initStrings() in the static initializer and decrypted on demand by a(int, long).
 * Callers never call a(...) directly; each decryptStringN method links its own call site once
 * through bootstrap(...), stores the result in a CallSiteLinkage cell, and invokes the site's
 * target with an index and a key. The static block must finish, including initStrings(), before
 * any decryption runs.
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
import java.security.Key;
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

public class BukkitLoginHook implements NLoginHost {

    private static long keyLongB;
    private static int keyLongD;
    private static long keyLowA;
    private static int keyCodeC;
    private static int file;
    private static long createdResult;
    private static int keyCodeA;
    private static long keyCodeB;
    private static int keyMaskA;
    private static int existsFlagA;
    private static long saveResultA;
    private static String[] decryptedCache;
    private static long ensureFlagA;
    private static int reloadResult;
    private static long fileLoadFlag;
    private static long reloadFlag;
    /**
     * Every getter and reload step reads from this backend; it is set once in the constructor and
     * never reassigned.
     */
    private final nLoginBukkit backend;
    private static int keyMaskC;
    private static int reloadResultB;
    private static int keyLongA;
    private static long keyMaskB;
    private static String[] fileDefaultFlag;
    /**
     * The rotation reduces to 1: 32768 is 2^15, ">>> 47" shifts by 47 mod 32 = 15 to give 1, and
     * "<< -47" shifts by 17, which pushes the bit past 32 bits to 0. reload() therefore passes
     * true to profileCache.reload.
     */
    private static int encodedStrings = 32768 >>> 47 | 32768 << -47;
    private static long fileDefaultTrue;
    private static long containsFlagA;
    private static int ensureDefault;
    private static int value;

    static {
        // The Integer.reverse calls here produce the small indices passed to decryptString0
        // through decryptString6: reverse(0) = 0, reverse(1073741824) = 2, reverse(-1) = -1 so
        // value & reloadResult = 2, reverse(-1073741824) = 3, reverse(536870912) = 4,
        // reverse(-1610612736) = 5 and reverse(1610612736) = 6. With keyLongA = 1, every slot from
        // 0 to 6 is used exactly once.
        file = Integer.reverse(0);
        fileLoadFlag = Long.reverse(-8009495001067629L);
        keyLongA = 4096 >>> 44 | 4096 << -44;
        ensureFlagA = Long.reverse(7341865096867581843L);
        keyLongB = Long.reverse(-7349874591868649472L);
        value = Integer.reverse(1073741824);
        reloadResult = Integer.reverse(-1);
        saveResultA = Long.reverse(-8009495001067629L);
        keyCodeA = (64 >>> 134 | 64 << -134) & ~0;
        keyMaskA = Integer.reverse(-1073741824);
        keyMaskB = Long.reverse(7341865096867581843L);
        keyCodeB = Long.reverse(-7349874591868649472L);
        keyMaskC = Integer.reverse(536870912);
        keyLowA = Long.reverse(-8009495001067629L);
        existsFlagA = Integer.reverse(-1610612736);
        reloadFlag = Long.reverse(-8009495001067629L);
        ensureDefault = Integer.reverse(1610612736);
        createdResult = Long.reverse(7341865096867581843L);
        containsFlagA = Long.reverse(-7349874591868649472L);
        // Both rotations of 0 give 0, so PluginProvider is 0 and SettingsStore2.init receives
        // false. reloadResultB is also 0, which makes the message argument array in reload()
        // empty. The field is assigned here even though it is declared after this block; Java
        // allows a plain assignment before the declaration.
        PluginProvider = (0 >>> 111 | 0 << -111) & ~0;
        reloadResultB = (0 >>> 132 | 0 << -132) & ~0;
        // Each value works out to 7. For keyCodeC, 28672 is 7 × 4096, so shifting right by 236 mod
        // 32 = 12 gives 7, and the left shift by 20 overflows to 0. keyLongD likewise gives 7 from
        // 7 × 2^18. Both arrays therefore hold indices 0 to 6.
        keyCodeC = (28672 >>> 236 | 28672 << ~236 + 1) & ~0;
        keyLongD = (1835008 >>> 82 | 1835008 << ~82 + 1) & ~0;
        // decryptedCache holds plaintexts and fileDefaultFlag holds their encoded sources at
        // matching indices. The arrays must exist before initStrings() writes into
        // fileDefaultFlag.
        decryptedCache = new String[keyCodeC];
        fileDefaultFlag = new String[keyLongD];
        initStrings();
    }

    private static int PluginProvider;

    @Override
    public LimboLocationHandler getSession() {
        return new LimboLocationHandler(backend);
    }

    @Override
    public PluginService getSettings() {
        return new AuthExemptListener((LoginContext) backend.getService());
    }

    // Bootstrap that binds a call site to the static string lookup of this class.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // The bootstrap resolves a static method of this class by this name and the decoded
        // descriptor. findStatic throws if nothing matches, and the catch block turns that into a
        // RuntimeException naming the call-site name and type.
        String methodName = new String(new byte[]{(byte)97}, StandardCharsets.UTF_8);

        try {
            String descriptor = "";
            MethodType targetType = MethodType.fromMethodDescriptorString(
                StringDecoderM.decode(descriptor, (byte)58, 67), BukkitLoginHook.class.getClassLoader()
            );
            MethodHandle target = lookup.findStatic(BukkitLoginHook.class, methodName, targetType);
            // target.asType(type) adapts the handle to the type the caller asked for.
            // CallSiteLinkage.site later checks the site's type against that same requested type,
            // so a mismatch fails there.
            MutableCallSite callSite = new MutableCallSite(target.asType(type));
            return callSite;
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte)58, 69) + name + StringDecoder7.F("", (byte)58, 70) + type.toString(), e);
        }
    }

    @Override
    public boolean isEnabled() {
        return LoginBootstrap.check(backend.getPluginHandler());
    }

    // Fills the table of encrypted strings read later by a(int, long).
    private static void initStrings() {
        try {
            fileDefaultTrue = -3895184902117537882L;
            // Mixing the stored long with a fixed constant gives the 64-bit DES key material. The
            // key in a(int, long) is built the same way, after the caller's key and 89 have also
            // been XORed in.
            var fileKey = fileDefaultTrue ^ 0xe5d7537f7c903e6eL;
            Cipher fileCache = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] key = new byte[8];

            // The long is split big-endian into the 8 DES key bytes. For example,
            // 0x0102030405060708L becomes {1, 2, 3, 4, 5, 6, 7, 8}: "<< i*8" moves byte i to the
            // top, and ">>> 56" brings it down.
            key[0] = (byte) (int) (fileKey >>> 56);
            int i;
            for (i = 1; i < 8; ++i)
                key[i] = (byte) (int) (fileKey << i * 8 >>> 56);
            DESKeySpec keySpec = new DESKeySpec(key);
            Key secretKey = keyFactory.generateSecret(keySpec);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes, matching what a(...)
            // uses.
            fileCache.init(2, secretKey, iv);
            // With count fixed at 1, the loop runs once with i = 0, so only case 0 fills the
            // table. It writes all seven slots that a(...) can later decode.
            int count = 1;
            for (i = 0; i < count; ++i) {
                switch (i) {
                    case 0:
                        fileDefaultFlag[0] = StringDecoder7.B("", (byte) 1, 66);
                        fileDefaultFlag[1] = StringDecoder7.A("", (byte) 1, 65);
                        fileDefaultFlag[2] = StringDecoder7.B("", (byte) 1, 66);
                        fileDefaultFlag[3] = StringDecoder7.A("", (byte) 1, 65);
                        fileDefaultFlag[4] = StringDecoder7.B("", (byte) 1, 66);
                        fileDefaultFlag[5] = StringDecoder7.A("", (byte) 1, 65);
                        fileDefaultFlag[6] = StringDecoder7.C("", (byte) 1, 67);
                        break;

                    case 1:
                        fileDefaultFlag[0] = StringDecoder7.F("", (byte) 1, 70);
                        fileDefaultFlag[1] = StringDecoder7.B("", (byte) 1, 66);
                        fileDefaultFlag[2] = StringDecoder7.E("", (byte) 1, 69);
                        fileDefaultFlag[3] = StringDecoder7.B("", (byte) 1, 66);
                        fileDefaultFlag[4] = StringDecoder7.F("", (byte) 1, 70);
                        fileDefaultFlag[5] = StringDecoder7.F("", (byte) 1, 70);
                        fileDefaultFlag[6] = StringDecoder7.D("", (byte) 1, 68);
                        break;

                    case 2:
                        fileDefaultFlag[0] = StringDecoder7.D("", (byte) 1, 68);
                        break;

                    case 4:
                        fileDefaultFlag[0] = StringDecoder7.F("", (byte) 1, 70);
                        break;

                    default:
                        break;
                }
            }
        } catch (Throwable error) {
            // rethrow lets any checked exception from the cipher setup escape the static
            // initializer without being wrapped.
            throw rethrow(error);
        }
    }

    @Override
    public void reload() {
        LoginContext handler = backend.getPluginHandler();
        backend.getActionRegistry()
                .values()
                .forEach(messages ->
                    messages.run(Message2.send(MessageKey.typeKey, messages, new Object[reloadResultB]))
                );
        SettingsStore2.init(backend, PluginProvider != 0);
        ProfileCache profileCache = handler.getProfileCache();
        // profileCache is re-read after SettingsStore2.init, and the reloaded cache is then handed
        // to the dispatcher's event queue. After that, the main queue task starts on the same
        // handler.
        profileCache.reload(encodedStrings != 0);
        LoginStageDispatcher.dispatchEvent(backend.getDispatcher().getEventQueue(), profileCache);
        LoginMainQueueTask.start(handler);
        // The steps after LoginMainQueueTask.start run in order: first each action is registered
        // with a new task from the handler's task manager, then database setup and stale-file
        // removal follow.
        backend.getActionRegistry()
                .values()
                .forEach(target -> handler.getRegistrar().find().register(target, handler.getTaskManager().createTask(target)));
        BaseDatabaseOperation.setup(handler);
        StringCipher5.deleteStaleFile(backend);
        SystemInfoReporter systemReporter = backend.getServerHost().getReporter();
        // These three report entries use decrypted keys at indices 0, 1 and 2. Their values are
        // the event-manager count, the default message and the lower-cased mode name.
        // Locale.ENGLISH keeps the lower-casing independent of the server locale.
        systemReporter.putEntry(decryptString0(file, fileLoadFlag), handler.getEventManager().count());
        systemReporter.putString(decryptString1(keyLongA, ensureFlagA ^ keyLongB), Message2.getDefaultMessage());
        systemReporter.putString(decryptString2(value & reloadResult, saveResultA), LoginSettings2.getMode().name().toLowerCase(Locale.ENGLISH));
        backend.getScheduler()
                .runIf(
                    keyCodeA != 0,
                    () -> {
                        LoginHandler end = ((NullableProvider) handler.getSessionStore()).get3();
                        if (end != null) {
                            end.handle(handler);
                        }
                    }
                );
        // Runs last, after every service has been re-initialised, so a failure here cannot leave
        // the reload half done.
        this.disableConflictingPlugin();
    }

    public BukkitLoginHook(nLoginBukkit backend) {
        this.backend = backend;
    }

    // Decrypts the string at the given index once and caches it; bound by name from bootstrap.
    private static String a(int length, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long fileKey = key ^ 89L ^ 0xe5d7537f7c903e6eL;
        if (decryptedCache[length] == null) {
                Cipher fileCache;
                SecretKeyFactory keyFactory;
                try {
                    fileCache = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                    keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                } catch (Exception e) {
                    // Failing to obtain the cipher or key factory is reported as an unchecked
                    // RuntimeException, not as one of the declared checked exceptions.
                    throw new RuntimeException(StringDecoder7.D("", (byte) 39, 68));
                }

                byte[] keyBytes = new byte[8];

                keyBytes[0] = (byte) (int) (fileKey >>> 56);
                for (int i = 1; i < 8; ++i) {
                    keyBytes[i] = (byte) (int) (fileKey << i * 8 >>> 56);
                }

                DESKeySpec keySpec = new DESKeySpec(keyBytes);
                Key secretKey = keyFactory.generateSecret(keySpec);
                IvParameterSpec iv = new IvParameterSpec(new byte[8]);
                fileCache.init(2, secretKey, iv);
                // The table entry is Base64-decoded, then DES-decrypted with the key built above,
                // and the result is read as UTF-8. A wrong key makes doFinal throw
                // BadPaddingException before anything is cached, so the next call retries.
                decryptedCache[length] =
                        new String(fileCache.doFinal(Base64.getDecoder().decode(fileDefaultFlag[length])), StandardCharsets.UTF_8);
        }

        return decryptedCache[length];
    }

    @Override
    public LoginHooks getStorage() {
        return new AuthSessionHandler(backend);
    }

    private void disableConflictingPlugin() {
        PluginManager pluginManager = backend.getServer().getPluginManager();
        // The plugin name comes from index 3. Nothing happens unless a plugin with that name is
        // loaded.
        Plugin plugin = pluginManager.getPlugin(decryptString3(keyMaskA, keyMaskB ^ keyCodeB));
        if (plugin != null) {
            pluginManager.disablePlugin(plugin);
            // The file is looked up beside this plugin's own file, using the name at index 4. A
            // warning is logged only when the file exists and delete() returns false. The warning
            // text wraps the path between the strings at indices 5 and 6.
            File file = new File(backend.getPluginFile().getParentFile(), decryptString4(keyMaskC, keyLowA));
            if (file.exists() && !file.delete()) {
                Logger2.warn(decryptString5(existsFlagA, reloadFlag) + file.getPath() + decryptString6(ensureDefault, createdResult ^ containsFlagA));
            }
        }
    }

    @Override
    public nLoginAPI getApi() {
        return new BukkitLoginAPI(backend.getPluginHandler());
    }

    @Override
    public void shutdown() {
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptString0(int index, long key) {
        // Cell 0 holds this method's call site and cell 1 holds the shared bootstrap handle.
        // decryptString1 through decryptString6 therefore use cells 2 to 7.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                Object callSite = CallSiteLinkage.site(
                    bootstrapHandle(), MethodHandles.lookup(), "", decryptType()
                );
                // If linking fails, the error is stored as well, so every later call rethrows the
                // same LinkageError through get() without trying to link again.
                linked = CallSiteLinkage.keep(0, callSite, null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }

        try {
            // invokeExact requires the call types to be exactly (int, long) and the cast return to
            // be String. site(...) already checked that the target type equals decryptType().
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                // The handle must match bootstrapType() exactly. A reflective failure is turned
                // into the matching LinkageError by failure(...) and stored in cell 1.
                MethodHandle handle = MethodHandles.lookup().findStatic(BukkitLoginHook.class, "", bootstrapType());
                linked = CallSiteLinkage.keep(1, handle, null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }

        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] types = new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, types);
    }

    private static MethodType decryptType() {
        Class<?>[] types = new Class<?>[] {int.class, long.class};
        return MethodType.methodType(String.class, types);
    }

    private static String decryptString1(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                Object callSite = CallSiteLinkage.site(
                    bootstrapHandle(), MethodHandles.lookup(), "", decryptType()
                );
                linked = CallSiteLinkage.keep(2, callSite, null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptString2(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                Object callSite = CallSiteLinkage.site(
                    bootstrapHandle(), MethodHandles.lookup(), "", decryptType()
                );
                linked = CallSiteLinkage.keep(3, callSite, null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptString3(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                Object callSite = CallSiteLinkage.site(
                    bootstrapHandle(), MethodHandles.lookup(), "", decryptType()
                );
                linked = CallSiteLinkage.keep(4, callSite, null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptString4(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                Object callSite = CallSiteLinkage.site(
                    bootstrapHandle(), MethodHandles.lookup(), "", decryptType()
                );
                linked = CallSiteLinkage.keep(5, callSite, null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptString5(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                Object callSite = CallSiteLinkage.site(
                    bootstrapHandle(), MethodHandles.lookup(), "", decryptType()
                );
                linked = CallSiteLinkage.keep(6, callSite, null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptString6(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                Object callSite = CallSiteLinkage.site(
                    bootstrapHandle(), MethodHandles.lookup(), "", decryptType()
                );
                linked = CallSiteLinkage.keep(7, callSite, null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // Lazily links each call site once and remembers either the result or the linkage error.
    private static final class CallSiteLinkage {
        /**
         * There are eight cells in all: cell 1 holds the bootstrap handle and the other seven each
         * hold one decryptStringN call site.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet only fills an empty cell. If two threads race, both read back and use
            // whichever value was stored first.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is thrown again on every access, and a stored value is returned as it is.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // Index 2 of the arguments is the requested MethodType. A non-CallSite result, or
                // a site whose target type differs from that type, fails with ClassCastException
                // or WrongMethodTypeException. Both are then wrapped in BootstrapMethodError.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // A handle counts as a bootstrap only if it takes at least two parameters and the
                // first is a Lookup. Its result is then passed through an identity handle of the
                // requested class, which checks the result's type.
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // An existing LinkageError cause is returned as it is. Otherwise the exception type
            // picks the error: IllegalAccess, NoSuchMethod or NoSuchField each get their own
            // error, and anything else becomes IncompatibleClassChangeError. The original cause,
            // or the exception itself, is attached.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
            } else {
                Object error = new IncompatibleClassChangeError(thrown.getMessage());
                if (thrown instanceof IllegalAccessException) {
                    error = new IllegalAccessError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(thrown.getMessage());
                }

                ((LinkageError)error).initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return (LinkageError)error;
            }
        }

        /**
         * Works the same way as rethrow in the outer class, so stored errors and invocation
         * failures leave the decryptStringN methods unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
