/*
 * Sets up optional integrations when the plugin starts and removes some of them when it stops.
 * enable asks the server's plugin manager whether certain other plugins are loaded and builds a
 * hook object for each one it finds; the session-state hook takes the first of two matches, or
 * null. A reminder task and its message relay are built once and registered with the plugin's
 * messenger, and disable unregisters that channel and clears the reminder task and session hook.
 * The plugin and channel names come at run time from a static table of Base64 strings that are
 * DES-decrypted and cached, reached through call sites that are linked lazily and kept in an
 * atomic array.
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
 * Lombok generates a constructor that takes only the final plugin field, so every hook field stays
 * null until enable runs.
 */
@RequiredArgsConstructor
public class PlatformServicesImpl implements PlatformServices, AuthEventListener {

    private final nLoginBukkit plugin;

    /**
     * Set when the first probed plugin is present; disable does not reset this field or
     * authPluginHook.
     */
    @Getter
    private NpcChecker pluginHook;
    @Getter
    private DiscordSrvLookup authPluginHook;
    @Getter
    private SessionState activeHook;
    @Getter
    private AuthReminderTask eventHook;

    @Override
    public void enable() {
        // The same owner is shared by LoggedInState and the reminder task, so both act for the
        // same command owner.
        CommandOwner owner = plugin.getCommandOwner();
        PluginManager pluginManager = plugin.getServerInstance().getPluginManager();
        // Bukkit's getPlugin returns null for a plugin that is not loaded, so the hook is built
        // only when the plugin is found. The index argument is Integer.reverse(0) = 0, and a later
        // enable with the plugin gone keeps the old hook.
        if (pluginManager.getPlugin(callSite0(pluginNameIndex, keyHighC ^ keyHighD)) != null) {
            pluginHook = new NpcChecker();
        }

        // The index is 1 & Integer.reverse(-1) = 1 & -1 = 1.
        if (pluginManager.getPlugin(callSite1(hookFlagB & hookFlagC, keyMidA)) != null) {
            authPluginHook = new DiscordSrvLookup();
        }

        // The index here is Integer.reverse(0x40000000), which moves bit 30 to bit 1, giving 2.
        // This branch wins over the next one when both plugins are loaded.
        if (pluginManager.getPlugin(callSite2(hookFlagF, keyLowC ^ keyLowA)) != null) {
            activeHook = new LoggedInState(owner);
        } else if (pluginManager.getPlugin(callSite3(hookFlagD, keyMidB ^ keyHighB)) != null) {
            activeHook = new RegistrationState();
        } else {
            // Unlike the two hooks above, this field is reassigned on every enable, so a plugin
            // that has gone away is no longer used.
            activeHook = null;
        }

        // The guard keeps the relay from being registered twice when enable runs again through
        // onUpdate. disable nulls the field, so the next enable registers it again.
        if (eventHook == null) {
            eventHook = new AuthReminderTask(owner);
            final PluginMessageRelay relay = new PluginMessageRelay(plugin, eventHook);
            plugin.getMessenger().register(callSite4(hookFlagE, keyHighA ^ keyLowD), relay);
        }
    }

    @Override
    public void disable() {
        if (eventHook != null) {
            // Unregisters the channel before the task is dropped; the index is
            // Integer.reverse(0xA0000000), which moves bits 31 and 29 to bits 0 and 2, giving 5.
            plugin.getMessenger().unregister(callSite5(unhookFlagA, keyLowB));
            eventHook = null;
        }
        // Cleared even when no reminder task was registered.
        activeHook = null;
    }

    @Override
    public void onUpdate(CommandOwner owner, boolean success) {
        // Ignores both arguments and probes the other plugins again; eventHook's null check stops
        // a second registration.
        enable();
    }

    /**
     * Keys are filled in by the static block from bit-reversed constants. Each call passes one
     * key, or the XOR of two, as the long argument of a call-site method.
     */
    private static long keyHighA;
    private static long keyHighB;
    private static long keyHighC;
    private static long keyHighD;
    private static long keyLowA;
    private static long keyLowB;
    private static long keyLowC;
    private static long keyLowD;
    private static long keyMidA;
    private static long keyMidB;
    /**
     * Index arguments, combined with & where needed, select slots 0 to 5 of the string table, one
     * per call-site method.
     */
    private static int pluginNameIndex;
    private static int hookFlagB;
    private static int hookFlagC;
    private static int hookFlagD;
    private static int hookFlagE;
    private static int hookFlagF;
    private static int unhookFlagA;
    /**
     * Integer.reverse(0x60000000) moves bits 29 and 30 to bits 2 and 1, giving 6, the same length
     * as encryptedStrings.
     */
    private static int cacheSize;
    private static String[] decryptedCache;
    private static long cipherKey;
    private static int stringCount;
    private static String[] encryptedStrings;

    static {
        keyHighA = Long.reverse(-8394915067022020725L);
        keyHighB = Long.reverse(-2594073385365405696L);
        keyHighC = Long.reverse(-8394915067022020725L);
        keyHighD = Long.reverse(-2594073385365405696L);
        keyLowA = Long.reverse(-2594073385365405696L);
        keyLowB = Long.reverse(6304834116715278219L);
        keyLowC = Long.reverse(-8394915067022020725L);
        keyLowD = Long.reverse(-2594073385365405696L);
        keyMidA = Long.reverse(6304834116715278219L);
        keyMidB = Long.reverse(-8394915067022020725L);
        pluginNameIndex = Integer.reverse(0);
        hookFlagB = 1;
        hookFlagC = Integer.reverse(-1);
        hookFlagD = 3;
        hookFlagE = 4;
        hookFlagF = Integer.reverse(1073741824);
        unhookFlagA = Integer.reverse(-1610612736);
        cacheSize = Integer.reverse(1610612736);
        stringCount = 6;
        // Both arrays must exist before initStrings runs, because it writes into encryptedStrings
        // directly.
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[stringCount];
        initStrings();
    }

    // Looked up by name from the bootstrap method; decrypts and caches the string at the given index
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The two XORs together apply the constant 59 ^ 0x63bd55c0054a12cd to the caller's key
        // before it becomes DES key material.
        key = key ^ 59L;
        key = key ^ 0x63bd55c0054a12cdL;

        // The key is not part of the cache lookup: once a slot is filled, later calls with any key
        // get the stored string back.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A missing cipher or key factory is rethrown as an unchecked exception, so
                // callers need no checked handling for it.
                throw new RuntimeException(StringDecoder7.E("", (byte) 51, 69));
            }
            // The key is split big-endian into eight bytes. For key 0x0102030405060708, byte 0 is
            // key >>> 56 = 0x01, and byte 3 is (key << 24) >>> 56 = 0x04.
            byte[] keyBytes = new byte[]{0, 0, 0, 0, 0, 0, 0, 0};
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }

            // DESKeySpec reads the first eight bytes, and the IV is eight zero bytes.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the table entry, decrypts it, and reads the plain bytes as UTF-8
            // before caching.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    private static void initStrings() {
        try {
            cipherKey = -3316961179458142511L;
            final long key = cipherKey ^ 0x63bd55c0054a12cdL;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[]{0, 0, 0, 0, 0, 0, 0, 0};
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int caseCount = 1;
            for (int i = 0; i < caseCount; i++) {
                switch (i) {
                case 0:
                    // Fills all six slots that the call-site methods index, from 0 to 5.
                    encryptedStrings[0] = StringDecoder7.C("", (byte) 60, 67);
                    encryptedStrings[1] = StringDecoder7.A("", (byte) 60, 65);
                    encryptedStrings[2] = StringDecoder7.E("", (byte) 60, 69);
                    encryptedStrings[3] = StringDecoder7.F("", (byte) 60, 70);
                    encryptedStrings[4] = StringDecoder7.A("", (byte) 60, 65);
                    encryptedStrings[5] = StringDecoder7.E("", (byte) 60, 69);
                    break;
                case 1:
                    encryptedStrings[0] = StringDecoder7.D("", (byte) 60, 68);
                    encryptedStrings[1] = StringDecoder7.C("", (byte) 60, 67);
                    encryptedStrings[2] = StringDecoder7.B("", (byte) 60, 66);
                    encryptedStrings[3] = StringDecoder7.F("", (byte) 60, 70);
                    encryptedStrings[4] = StringDecoder7.C("", (byte) 60, 67);
                    encryptedStrings[5] = StringDecoder7.A("", (byte) 60, 65);
                    break;
                case 2:
                    encryptedStrings[0] = StringDecoder7.E("", (byte) 60, 69);
                    break;
                case 4:
                    encryptedStrings[0] = StringDecoder7.B("", (byte) 60, 66);
                    break;
                default:
                    break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure, checked or not, is rethrown unchanged, so it makes the class fail to
            // initialize.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The cast to a type variable is erased, so checked throwables leave without a throws clause.
     * The RuntimeException return type lets callers write throw before the call.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links cell 0 on first use. Either the call site or the LinkageError from linking is stored,
     * so a failed link throws the same error on every later call.
     */
    private static String callSite0(int _pluginNameIndex, long _keyHighC_keyHighD) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs exactly (int, long) arguments and a String cast, matching
            // siteType; any other shape fails with WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(_pluginNameIndex, _keyHighC_keyHighD);
        } catch (Throwable th) {
            // Rethrows the target's throwable without wrapping it.
            throw CallSiteLinkage.pass(th);
        }
    }

    // Cached handle to the bootstrap method that links every call site
    private static MethodHandle bootstrapHandle() {
        // Cell 1 is shared by all six call-site methods, so the handle is looked up once.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                    MethodHandles.lookup().findStatic(PlatformServicesImpl.class, "", bootstrapType()),
                    null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are turned into the matching LinkageError, so that
                // CallSiteLinkage can store them.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * (Lookup, String, MethodType) returning Object, the signature of bootstrap below.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long) returning String, the signature of every call-site method; site compares the
     * linked target against it.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking pattern as callSite0, using cell 2.
     */
    private static String callSite1(int _hookFlagB_hookFlagC, long _keyMidA) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(_hookFlagB_hookFlagC, _keyMidA);
        } catch (Throwable th) {
            throw CallSiteLinkage.pass(th);
        }
    }

    /**
     * Same pattern, using cell 3.
     */
    private static String callSite2(int _hookFlagF, long _keyLowC_keyLowA) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(_hookFlagF, _keyLowC_keyLowA);
        } catch (Throwable th) {
            throw CallSiteLinkage.pass(th);
        }
    }

    /**
     * Same pattern, using cell 4.
     */
    private static String callSite3(int _hookFlagD, long _keyMidB_keyHighB) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(_hookFlagD, _keyMidB_keyHighB);
        } catch (Throwable th) {
            throw CallSiteLinkage.pass(th);
        }
    }

    /**
     * Same pattern, using cell 5; its result names the messenger channel that is registered.
     */
    private static String callSite4(int _hookFlagE, long _keyHighA_keyLowD) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(_hookFlagE, _keyHighA_keyLowD);
        } catch (Throwable th) {
            throw CallSiteLinkage.pass(th);
        }
    }

    /**
     * Same pattern, using cell 6; it is used for unregistering.
     */
    private static String callSite5(int _unhookFlagA, long _keyLowB) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(_unhookFlagA, _keyLowB);
        } catch (Throwable th) {
            throw CallSiteLinkage.pass(th);
        }
    }

    // Bootstrap: binds the call site to the static method "a" with the decoded descriptor
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        // asType adapts the found method to the requested type so that site's exact type check
        // passes; a MutableCallSite lets the target be replaced later.
        try {
            return new MutableCallSite(caller.findStatic(
                PlatformServicesImpl.class,
                new String(new byte[]{97}, StandardCharsets.UTF_8),
                MethodType.fromMethodDescriptorString(
                    StringDecoder7.C("", (byte) 97, 67),
                    PlatformServicesImpl.class.getClassLoader()
                )
            ).asType(type));
        } catch (Exception e) {
            // The failure message carries the requested name and type to show which link failed.
            throw new RuntimeException(StringDecoder7.D("", (byte) 97, 68) + name + StringDecoder7.D("", (byte) 97, 68) + type.toString(), e);
        }
    }

    /**
     * Holds a linked value or the error from linking it. Each of the seven cells is written once,
     * by compareAndSet.
     */
    private static final class CallSiteLinkage {

        /**
         * Seven cells: 0 and 2 to 6 for call sites, 1 for the bootstrap handle.
         */
        private static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(7);

        private final Object value;
        private final LinkageError error;

        private CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * When two threads race, only the first entry is stored, and both return that stored
         * entry, so every caller sees the same result.
         */
        private static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is thrown again on each access instead of retrying the link.
         */
        private Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type). It rejects a result that is not a
         * CallSite, or whose target type differs from args[2].
         */
        private static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        private static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        private static LinkageError failure(ReflectiveOperationException exception) {
            // A LinkageError cause is returned as it is instead of being wrapped.
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            // Falls back to IncompatibleClassChangeError; the checks below replace it for the
            // three specific reflective exceptions.
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            // For example, a NoSuchMethodException with no cause becomes a NoSuchMethodError whose
            // cause is that exception.
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        /**
         * Same erased-cast rethrow as sneakyThrow, used by the call-site methods.
         */
        private static <T extends Throwable> RuntimeException pass(Throwable th) throws T {
            throw (T) th;
        }
    }
}
