/*
 * Sets up optional integrations. On setup, it asks the server's plugin manager for several plugins
 * by name and creates a helper for each one it finds. It picks at most one session checker and
 * registers a message handler once. Each plugin or channel name comes from a private lookup method
 * that links a call site on first use and caches the link in a shared atomic array. The call
 * site's target, method a, turns a Base64 table entry into a string with a cipher keyed from a
 * long and keeps the result. The static initializer must fill the tables before any lookup runs,
 * which it does by running before any instance exists.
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
 * Lombok generates a constructor for the final field only, so `plugin` is set and every hook field
 * starts null.
 */
@RequiredArgsConstructor
public class SessionService implements LoginSession3, HostStateListener {
    private final nLoginBukkit plugin;
    /**
     * Assigned only when its plugin is present; setupHooks never resets it, so once set it stays
     * set across later calls.
     */
    @Getter private NpcDetector bukkitHook;
    @Getter private DiscordLinkLookup bungeeHook;
    private SessionChecker pluginHook;
    /**
     * Non-null exactly while the message handler is registered, which stops a repeated setupHooks
     * from registering it twice.
     */
    @Getter private PacketSender2 account;

    @Override
    public void setupHooks() {
        PluginHost host = plugin.getHost();
        PluginManager pluginManager = plugin.getServer2().getPluginManager();
        // Each lookup passes its table index and a key (here XORed with a mask) through to method
        // a.
        if (pluginManager.getPlugin(bukkitHookName(nameIndex, nameKey ^ nameMask)) != null) {
            bukkitHook = new NpcDetector();
        }
        if (pluginManager.getPlugin(bungeeHookName(pluginIndex, pluginKey ^ pluginMask)) != null) {
            bungeeHook = new DiscordLinkLookup();
        }
        // First match wins: the second checker is tried only when the first plugin is absent.
        if (pluginManager.getPlugin(pluginHookName(hostIndex, hostKey)) != null) {
            pluginHook = new FloodgateBridge(host);
        } else if (pluginManager.getPlugin(fallbackHookName(floodIndex, floodKey)) != null) {
            pluginHook = new GeyserBedrockCheck();
        } else {
            // Cleared explicitly so a checker from an earlier run does not survive when neither
            // plugin is present anymore.
            pluginHook = null;
        }

        if (account == null) {
            account = new PacketSender2(host);
            // The handler shares the same sender instance that the getter exposes.
            PluginMessageHandler handler = new PluginMessageHandler(plugin, account);
            plugin.getSettings4().register(registerName(addIndex, addKey), handler);
        }
    }

    @Override
    public void removeHooks() {
        // Unregisters only if registered; nulling `account` lets the next setupHooks register
        // again. bukkitHook and bungeeHook are left as they are.
        if (account != null) {
            plugin.getSettings4().unregister(unregisterName(removeIndex, removeKey ^ removeMask));
            account = null;
        }
        pluginHook = null;
    }

    @Override
    public SessionChecker getPlayer() {
        return pluginHook;
    }

    @Override
    public void onStateChanged(PluginHost host, boolean enabled) {
        // Ignores which host changed and whether it was enabled; rerunning setup is harmless for
        // the handler because of the `account` guard.
        setupHooks();
    }

    /**
     * This field initializer runs before the static block below, and Integer.reverse(0) is 0, so
     * this lookup uses slot 0.
     */
    private static int nameIndex = Integer.reverse(0);

    static {
        nameKey = Long.reverse(5761616849972918038L);
        nameMask = Long.reverse(-8791026472627208192L);
        // Java masks int shift distances to 5 bits, so this is a rotate: 244 & 31 = 20 and 1048576
        // = 2^20, giving 1; the left shift by -244 (12) pushes the bit out, giving 0. So
        // pluginIndex is 1, and the same method makes hostIndex 2, floodIndex 3, addIndex 4 and
        // removeIndex 5.
        pluginIndex = 1048576 >>> 244 | 1048576 << -244;
        pluginKey = Long.reverse(5761616849972918038L);
        pluginMask = Long.reverse(-8791026472627208192L);
        hostIndex = (512 >>> 136 | 512 << -136) & ~0;
        hostKey = Long.reverse(-3894100751109425386L);
        floodIndex = (6144 >>> 235 | 6144 << -235) & ~0;
        floodKey = Long.reverse(-3894100751109425386L);
        addIndex = 4096 >>> 106 | 4096 << -106;
        addKey = Long.reverse(-3894100751109425386L);
        removeIndex = (1342177280 >>> 220 | 1342177280 << ~220 + 1) & ~0;
        removeKey = Long.reverse(5761616849972918038L);
        removeMask = Long.reverse(-8791026472627208192L);
        // The shifts by 224 and -224 both mask to 0, so this is 6 | 6 = 6.
        // Integer.reverse(0x60000000) also gives 6, so both tables hold slots 0 to 5.
        decryptedCount = 6 >>> 224 | 6 << ~224 + 1;
        encryptedCount = Integer.reverse(1610612736);
        decryptedStrings = new String[SessionService.decryptedCount];
        encryptedStrings = new String[SessionService.encryptedCount];
        // Must follow the array allocations, since initStrings writes into encryptedStrings.
        initStrings();
    }

    // Links each string call site to the decryption method a(int, long)
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The handle is adapted with asType to the type the call site asked for, then wrapped
            // in a MutableCallSite.
            return new MutableCallSite(lookup.findStatic(SessionService.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 6, 68), SessionService.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The call-site name and type are added to the message so a failed link can be traced.
            throw new RuntimeException(StringDecoder7.D("", (byte) 6, 68) + name + StringDecoder7.E("", (byte) 6, 69) + type.toString(), e);
        }
    }

    private static int pluginIndex;
    private static long nameMask;
    private static void initStrings() {
        try {
            seed = 7561070254210330610L;
            // Same derivation as in a(), with the clear bit taken as 0x61 already folded into the
            // seed.
            long key = seed ^ 0xf6547a6f9a6eb19eL;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Splits the key into eight bytes, most significant first; for example,
            // 0x0102030405060708 becomes 01 through 08.
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                // Shifting left by i*8 and then unsigned right by 56 isolates byte i.
                keyBytes[i] = (byte) ((key << i*8) >>> 56);
            }
            // The IV is all zero bytes.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            int count = 1;
            // With count 1 the loop body runs once, with octaveLoop 0, so the case-0 assignments
            // fill all six slots.
            for (int octaveLoop = 0; octaveLoop < count; octaveLoop++) {
                switch (octaveLoop) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 112, 68);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 112, 70);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 112, 70);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 112, 69);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 112, 67);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 112, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 112, 67);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 112, 69);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 112, 70);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 112, 66);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 112, 65);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 112, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 112, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 112, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable __) {
            // Passes any throwable out of the static initializer unchanged in type, without
            // declaring it.
            throw rethrow(__);
        }
    }

    private static long nameKey;
    private static long pluginKey;
    private static int hostIndex;
    private static long hostKey;

    private static int floodIndex;
    private static long floodKey;
    private static int addIndex;
    private static long addKey;
    private static int removeIndex;

    private static long removeKey;
    private static long removeMask;

    private static long pluginMask;
    private static String[] encryptedStrings;

    private static long seed;

    private static String[] decryptedStrings;

    private static String a(int index, long clearBit) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Each slot's key depends on the caller's long, so a wrong key for an index yields a
        // failed or garbled decryption.
        long key = clearBit ^ 0x61L ^ 0xf6547a6f9a6eb19eL;
        Cipher cipher;
        SecretKeyFactory keyFactory;

        // Decrypts a slot only on its first request; later calls return the cached string.
        if (decryptedStrings[index] == null) {
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 118, 65));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((key << i*8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // The table entry is Base64-decoded, decrypted in one doFinal call, and read as UTF-8.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static int decryptedCount;

    private static int encryptedCount;

    /**
     * The unchecked cast to an erased T lets a checked exception escape undeclared; the
     * RuntimeException return type lets callers write `throw rethrow(x)`.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String bukkitHookName(int index, long key) {
        // Cell 0 holds this call site. Cell 1 is the shared bootstrap handle, and the other
        // lookups use cells 2 to 6.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                // A link failure is cached too, so every later call rethrows the same error
                // instead of linking again.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the target's type to be exactly (int, long)String, which
            // Linkage.site has already checked.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Rethrows whatever the target threw, unwrapped.
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Shared by every call site, so the bootstrap method is looked up once.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(SessionService.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into a LinkageError so they fit the cached error
                // slot.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // Throws the cached error if the lookup failed.
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Must match the bootstrap method's parameters (lookup, name, type) and its Object return.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        // Matches the (int, long) arguments and String result of method a.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String bungeeHookName(int index, long key) {
        // Cell 2; same lazy linking as bukkitHookName.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String pluginHookName(int index, long key) {
        // Cell 3; same lazy linking as bukkitHookName.
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String fallbackHookName(int index, long key) {
        // Cell 4; same lazy linking as bukkitHookName.
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String registerName(int index, long key) {
        // Cell 5; same lazy linking as bukkitHookName.
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String unregisterName(int index, long key) {
        // Cell 6; same lazy linking as bukkitHookName.
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    // Caches the outcome of linking each call site, success or failure
    private static final class Linkage {
        /**
         * Seven cells: call sites in 0 and 2 to 6, the bootstrap handle in 1.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet means the first outcome stored wins. A thread that loses the race
            // returns the stored entry, so all callers see one outcome per cell.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // Throws the stored error on every access.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // Rejects a bootstrap result that is not a CallSite, and one whose target type
                // differs from the requested type in arguments[2].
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

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Requires at least two parameters with a Lookup first. The identity handle of
                // class arguments[2] then casts the bootstrap's result to that class.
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

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned directly. Otherwise the default
            // IncompatibleClassChangeError is replaced by the subclass matching the exception
            // type.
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
            // Keeps the underlying cause if there is one, else the reflective exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same undeclared rethrow as the outer rethrow, for use inside the lookup methods.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
