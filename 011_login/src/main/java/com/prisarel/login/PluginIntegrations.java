/*
 * Detects optional companion plugins on the Bukkit server, creates the matching helper objects,
 * and registers a plugin-message listener on a channel. Every plugin and channel name is produced
 * at run time: each linkedDecrypt method links a call site to the static method a, which
 * Base64-decodes and decrypts one entry of encryptedStrings and caches the plaintext in
 * decryptedStrings. The static initializers must set the index and key fields and fill the tables
 * before any hook method runs. setupHooks may run again on reload, while unhook removes the
 * listener registration and clears the session checker.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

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

import lombok.Getter;
import lombok.RequiredArgsConstructor;

import org.bukkit.plugin.PluginManager;

/**
 * Lombok generates a constructor taking only the final plugin field; the hook fields start null
 * and are filled by setupHooks.
 */
@RequiredArgsConstructor
public class PluginIntegrations implements ConfigProvider, ListenerHook {

    private final nLoginBukkit plugin;
    /**
     * Created only when the matching plugin is present at setup; otherwise it stays null, and
     * neither onReload nor unhook ever clears it.
     */
    @Getter
    private NpcChecker npcChecker;
    /**
     * Same rule as npcChecker: set only when its plugin is found and never reset afterwards.
     */
    @Getter
    private DiscordIdResolver discordIdResolver;
    /**
     * Holds at most one checker: the first present plugin in setupHooks' order wins, and it is
     * reset to null when neither is found or on unhook.
     */
    @Getter
    private SessionChecker authHook;
    /**
     * Non-null exactly while a channel listener is registered; setupHooks uses it as the guard
     * against registering twice.
     */
    @Getter
    private EncryptedMessenger listener;

    @Override
    public void setupHooks() {
        AuthPluginHost host = plugin.getPluginHost();
        PluginManager pluginManager = plugin.getBukkitServer().getPluginManager();

        // The key argument is npcKey XORed with npcSalt; a then XORs it again with its own
        // constants to get the DES key bytes, and caches the plaintext per table index after the
        // first lookup.
        if (pluginManager.getPlugin(linkedDecrypt0(npcIndex, npcKey ^ npcSalt)) != null) {
            this.npcChecker = new NpcChecker();
        }

        if (pluginManager.getPlugin(linkedDecrypt1(resolverIndex & resolverMask, resolverKey)) != null) {
            this.discordIdResolver = new DiscordIdResolver();
        }

        // OnlineSession takes precedence; BedrockLoginChecker is created only when the first
        // plugin is absent.
        if (pluginManager.getPlugin(linkedDecrypt2(authIndex & authMask, hookKeyH)) != null) {
            this.authHook = new OnlineSession(host);
        } else if (pluginManager.getPlugin(linkedDecrypt3(altIndex, altKey ^ altSalt)) != null) {
            this.authHook = new BedrockLoginChecker();
        } else {
            // Clears a checker left over from an earlier setup when a reload finds neither plugin.
            this.authHook = null;
        }

        // Because the listener survives reloads, repeated setupHooks calls register the channel
        // only once; unhook must run first for a fresh registration.
        if (this.listener == null) {
            this.listener = new EncryptedMessenger(host);
            LoginMessageListener messageListener = new LoginMessageListener(plugin, listener);
            plugin.getChannelRegistry().register(linkedDecrypt4(listenerIndex, listenerKey), messageListener);
        }
    }

    @Override
    public void onReload(AuthPluginHost host, boolean reload) {
        // Both arguments are ignored; a reload repeats detection, so authHook is recomputed while
        // npcChecker and discordIdResolver can only be replaced, not cleared.
        setupHooks();
    }

    @Override
    public void unhook() {
        if (listener != null) {
            // Clearing listener after unregistering lets the next setupHooks register the channel
            // again.
            plugin.getChannelRegistry().unregister(linkedDecrypt5(unhookIndex, unhookKey ^ unhookSalt));
            listener = null;
        }
        this.authHook = null;
    }

    /**
     * x >>> n | x << -n rotates an int right by n, since Java uses only the low five bits of an
     * int shift count; ~n + 1 equals -n and & ~0 leaves a value unchanged, so zero rotates to zero
     * here.
     */
    private static int npcIndex = 0 >>> 141 | 0 << -141;
    /**
     * Long.reverse reverses the bit order; key and salt pairs are combined with XOR at the call
     * sites before reaching a.
     */
    private static long npcKey = Long.reverse(9137326685911587940L);
    private static long npcSalt = Long.reverse(-6485183463413514240L);
    private static int resolverIndex = (65536 >>> 240 | 65536 << -240) & ~0;
    private static int resolverMask = Integer.reverse(-1);
    private static long resolverKey = Long.reverse(-2824233924384449436L);

    /**
     * These fields are assigned in the static blocks below; Java runs field initializers and
     * static blocks in textual order, so all of them are set before the tables are allocated.
     */
    private static int authIndex;
    private static int authMask;
    private static long hookKeyH;

    private static int altIndex;
    private static long altKey;
    private static long altSalt;

    private static int listenerIndex;
    private static long listenerKey;

    private static int unhookIndex;
    private static long unhookKey;
    private static long unhookSalt;

    /**
     * One slot per encryptedStrings index; a null slot means that entry has not been decrypted
     * yet.
     */
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static int decryptedTableSize;
    private static int encryptedTableSize;

    /**
     * Base for the table key in initStrings; a derives its own key from the call-site argument
     * instead.
     */
    private static long stringKey;

    static {
        hookKeyH = Long.reverse(-2824233924384449436L);

        altIndex = 768 >>> 8 | 768 << ~8 + 1;
        altKey = Long.reverse(9137326685911587940L);
        altSalt = Long.reverse(-6485183463413514240L);

        listenerIndex = (8192 >>> 139 | 8192 << ~139 + 1) & ~0;
        listenerKey = Long.reverse(-2824233924384449436L);

        unhookIndex = (5 >>> 160 | 5 << -160) & ~0;
        unhookKey = Long.reverse(9137326685911587940L);
        unhookSalt = Long.reverse(-6485183463413514240L);

        // Every index passed to a must be below both table sizes, or the array access throws.
        decryptedTableSize = Integer.reverse(1610612736);
        encryptedTableSize = -2147483647 >>> 158 | -2147483647 << -158;

    }

    static {
        authIndex = Integer.reverse(1073741824);
        authMask = -1 >>> 24 | -1 << ~24 + 1;
    }

    static {
        // Must follow the block that sets the sizes, since the arrays are sized here and
        // initStrings fills them immediately.
        decryptedStrings = new String[decryptedTableSize];
        encryptedStrings = new String[encryptedTableSize];
        initStrings();
    }

    private static String linkedDecrypt0(int index, long key) {
        // Cell 0 holds this method's call site; cell 1 holds the shared bootstrap handle, and
        // cells 2 to 6 belong to linkedDecrypt1 to linkedDecrypt5.
        CallLinkage linked = CallLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(0, CallLinkage.site(linkedHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                // A linkage failure is stored too, so every later call rethrows the same error
                // instead of retrying.
                linked = CallLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String signature, which site has already
            // checked against decryptType; anything thrown, checked or not, is rethrown unwrapped
            // by pass.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    // Binds each call site to the static method named "a" in this class.
    private static Object bootstrap(MethodHandles.Lookup callerClass, String dynMethodName, MethodType dynMethodType) {
        try {
            // asType adapts the found handle to the requested type so the target type check in
            // CallLinkage.site succeeds.
            return new MutableCallSite(callerClass.findStatic(PluginIntegrations.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("",
                            (byte) 32, 68), PluginIntegrations.class.getClassLoader())).asType(dynMethodType));
        } catch (Exception ex) {
            // The message carries the requested name and type to show which link failed.
            throw new RuntimeException(StringDecoder7.F("",
                    (byte) 32, 70) + dynMethodName
                    + StringDecoder7.C("",
                    (byte) 32, 67) + dynMethodType.toString(), ex);
        }
    }

    private static MethodHandle linkedHandle() {
        // Cached in cell 1, so the reflective lookup happens once and is shared by all six
        // linkedDecrypt methods.
        CallLinkage linked = CallLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(1,
                        MethodHandles.lookup().findStatic(PluginIntegrations.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective exceptions become the matching LinkageError so they can be cached and
                // replayed like other linkage failures.
                linked = CallLinkage.keep(1, null, CallLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Matches the parameter list of bootstrap: lookup, name and requested type.
        return MethodType.methodType(Object.class, new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    private static MethodType decryptType() {
        // Signature of a and of every linkedDecrypt method; site compares each linked target
        // against it.
        return MethodType.methodType(String.class, new Class<?>[] { int.class, long.class });
    }

    private static String linkedDecrypt1(int index, long key) {
        // Same pattern as linkedDecrypt0, stored in cell 2.
        CallLinkage linked = CallLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(2, CallLinkage.site(linkedHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static String linkedDecrypt2(int index, long key) {
        // Same pattern as linkedDecrypt0, stored in cell 3.
        CallLinkage linked = CallLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(3, CallLinkage.site(linkedHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static String linkedDecrypt3(int index, long key) {
        // Same pattern as linkedDecrypt0, stored in cell 4.
        CallLinkage linked = CallLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(4, CallLinkage.site(linkedHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static String linkedDecrypt4(int index, long key) {
        // Same pattern as linkedDecrypt0, stored in cell 5.
        CallLinkage linked = CallLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(5, CallLinkage.site(linkedHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static String linkedDecrypt5(int index, long key) {
        // Same pattern as linkedDecrypt0, stored in cell 6.
        CallLinkage linked = CallLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(6, CallLinkage.site(linkedHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    // Decrypts the table entry at the given index once and caches the result.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with 101 and a fixed mask before use, so the value passed in
        // is not itself the key material.
        long keyBytes = key ^ 101L ^ 0xce5cb0b5c6480214L;
        if (decryptedStrings[index] == null) {
            Cipher cipher; SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] { }, java.nio.charset.StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] { }, java.nio.charset.StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(
                        StringDecoder7.C("",
                                (byte) 57, 67));
            }
            byte[] desKey = new byte[8];
            desKey[0] = (byte) (keyBytes >>> 56);
            for (int i = 1; i < 8; i++) {
                // Shifting left by 8*i drops the i higher bytes and >>> 56 keeps the next one, so
                // array byte i is the i-th byte counting from the top; for i = 1 that is bits 55
                // down to 48.
                desKey[i] = (byte) ((keyBytes << i * 8) >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(desKey)), new IvParameterSpec(new byte[8]));
            // The table holds Base64 text; the decrypted bytes are read as UTF-8 and cached, so
            // later calls with the same index return the cached string without touching the cipher
            // or the key.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), java.nio.charset.StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static void initStrings() {
        try {
            stringKey = 2754142975384777598L;
            // Unlike a, no extra 101 is XORed in here.
            long stringKeyBytes = stringKey ^ 0xce5cb0b5c6480214L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] { }, java.nio.charset.StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] { }, java.nio.charset.StandardCharsets.UTF_8));
            byte[] desKey = new byte[8];
            desKey[0] = (byte) (stringKeyBytes >>> 56);
            for (int i = 1; i < 8; i++) {
                desKey[i] = (byte) ((stringKeyBytes << i * 8) >>> 56);
            }
            // Same decrypt mode and zero IV as in a.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(desKey)), new IvParameterSpec(new byte[8]));
            // Only the first round runs; the later cases are never reached.
            for (int pass = 0; pass < 1; pass++) {
                switch (pass) {
                    case 0:
                        // Each slot receives the encrypted text for one index, which a later
                        // decodes and decrypts on first use.
                        encryptedStrings[0] = StringDecoder7.E("",
                                (byte) 3, 69);
                        encryptedStrings[1] = StringDecoder7.E("",
                                (byte) 3, 69);
                        encryptedStrings[2] = StringDecoder7.C("",
                                (byte) 3, 67);
                        encryptedStrings[3] = StringDecoder7.A("",
                                (byte) 3, 65);
                        encryptedStrings[4] = StringDecoder7.C("",
                                (byte) 3, 67);
                        encryptedStrings[5] = StringDecoder7.D("",
                                (byte) 3, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("",
                                (byte) 3, 66);
                        encryptedStrings[1] = StringDecoder7.D("",
                                (byte) 3, 68);
                        encryptedStrings[2] = StringDecoder7.B("",
                                (byte) 3, 66);
                        encryptedStrings[3] = StringDecoder7.A("",
                                (byte) 3, 65);
                        encryptedStrings[4] = StringDecoder7.A("",
                                (byte) 3, 65);
                        encryptedStrings[5] = StringDecoder7.B("",
                                (byte) 3, 66);
                        break;
                    case 2: encryptedStrings[0] = StringDecoder7.F("",
                            (byte) 3, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("",
                                (byte) 3, 66);
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows without wrapping; since this runs in a static initializer, the JVM reports
            // a non-Error throwable as an ExceptionInInitializerError for the class.
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the throwable is thrown unchanged; the RuntimeException
        // return type only lets callers write throw rethrow(...) to satisfy the compiler.
        throw (T) thrown;
    }

    // Lazily links and caches the call sites used by the linkedDecrypt methods.
    private static final class CallLinkage {
        /**
         * Seven cells, each filled at most once by compareAndSet.
         */
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallLinkage keep(int cell, Object value, LinkageError error) {
            // Only the first value stored for a cell wins; a thread that loses the race returns
            // the winner's entry, so all callers share one call site.
            cells.compareAndSet(cell, null, new CallLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // Replays the cached linkage failure on every use.
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType; a target of another type would fail
                // invokeExact, so it is rejected here.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                // Errors such as LinkageError pass through; other throwables are wrapped as
                // BootstrapMethodError, which the linkedDecrypt methods can catch as a
                // LinkageError.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Rejects a handle that takes fewer than two parameters or whose first parameter
                // is not a Lookup.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passing the bootstrap result through identity of the class in arguments[2] casts
                // it to that class and throws if it does not match.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A cause that is already a LinkageError is returned directly.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // Defaults to IncompatibleClassChangeError; the later checks replace it with a more
            // specific error for access, method or field failures.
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
            // Keeps the original cause, or the exception itself when it has none.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Same unchecked rethrow as rethrow, so exceptions from a reach the linkedDecrypt
            // callers unchanged.
            throw (T) thrown;
        }
    }
}
