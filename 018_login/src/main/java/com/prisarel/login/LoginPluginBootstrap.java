/*
 * Connects the login plugin to two optional server plugins and serves its text values through
 * method-handle call sites that are linked lazily. refreshLoginSession asks the Bukkit plugin
 * manager for plugins named by decoded values, then starts, updates or shuts down a PayloadSender
 * and may create a CitizensHelper; find and getSession hand these out, and disableLoginSession
 * stops the sender. Each text value used by the public methods comes from a resolve method that
 * links one call site per slot in CallSiteLinkage and then invokes its target with an index and a
 * key. Decoded results are cached in decryptedStrings, and the static initializer must fill the
 * encoded table before any resolve call runs.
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

import org.bukkit.plugin.PluginManager;

public class LoginPluginBootstrap implements LoginPluginApi, SessionProvider, NullableSource {

    private static int authIndex;
    private static long commandKey;
    private static int lookupFlagsA;
    private static int lookupFlagsB;
    private static long authKey;
    private static int lookupFlagsC;
    private static int pluginMask;
    /**
     * Zero stays zero under any shift, and the mask with ~0 keeps every bit, so pluginIndex is 0;
     * ANDed with pluginMask it selects slot 0.
     */
    private static int pluginIndex = (0 >>> 217 | 0 << -217) & ~0;
    private static String[] encryptedStrings;
    private static int debugFlag;
    private static int stringCacheSize;
    private CitizensHelper protocolHookManager;
    private static String[] decryptedStrings;
    private static int commandIndex;
    private final nLoginBukkit plugin;
    private static long desKeySeed;
    private PayloadSender taskScheduler;
    private static long lookupSeedA;
    private static long lookupSeedB;
    private static int lookupIndexA;
    private static int encryptedStringCount;
    private static long lookupSeedC;
    private static long pluginKey;

    // Indices and keys used to look up the encrypted string constants.
    static {
        // Integer.reverse(-1) is -1, so ANDing an index with pluginMask or lookupFlagsC leaves it
        // unchanged.
        pluginMask = Integer.reverse(-1);
        pluginKey = Long.reverse(-1794084424745308080L);
        // Reversing Integer.MIN_VALUE moves its top bit to bit 0, giving 1. debugFlag 1 makes the
        // PayloadSender receive true. lookupFlagsB 1 ANDed with lookupFlagsA, which is -1 rotated
        // and still -1, gives index 1 for the error text.
        debugFlag = Integer.reverse(Integer.MIN_VALUE);
        lookupFlagsB = Integer.reverse(Integer.MIN_VALUE);
        lookupFlagsA = (-1 >>> 228 | -1 << -228) & ~0;
        lookupSeedA = Long.reverse(-1794084424745308080L);
        // This rotates 2^20 right by 211 mod 32 = 19, giving 2; the left-shifted part overflows to
        // 0, so lookupIndexA is 2.
        lookupIndexA = 1048576 >>> 211 | 1048576 << -211;
        lookupSeedB = Long.reverse(8582209116716314704L);
        lookupSeedC = Long.reverse(-8070450532247928832L);
        // Rotating 48 right by 132 mod 32 = 4 gives 3, and the left part overflows to 0, so
        // authIndex is 3.
        authIndex = 48 >>> 132 | 48 << ~132 + 1;
        authKey = Long.reverse(-1794084424745308080L);
        // 536870912 has only bit 29 set; reversing moves it to bit 2, so commandIndex is 4.
        commandIndex = Integer.reverse(536870912);
        lookupFlagsC = Integer.reverse(-1);
        commandKey = Long.reverse(-1794084424745308080L);
        // -1610612736 is 0xA0000000, and reversing it gives 5. encryptedStringCount is 80 rotated
        // right by 4, also 5. Both tables therefore have five slots, and the indices 0 to 4 are
        // each used once.
        stringCacheSize = Integer.reverse(-1610612736);
        encryptedStringCount = 80 >>> 196 | 80 << -196;
        // Both arrays must exist before initEncryptedStrings runs, because it writes into
        // encryptedStrings directly.
        decryptedStrings = new String[stringCacheSize];
        encryptedStrings = new String[encryptedStringCount];
        initEncryptedStrings();
    }

    @Override
    public SessionChecker unsupportedLegacyAuth() {
        // Always throws; the message is the decoded value in slot 3.
        throw new UnsupportedOperationException(resolveMessage(authIndex, authKey));
    }

    @Override
    public PayloadSender find() {
        // Null until a refresh has created a sender, and null again after disableLoginSession or a
        // failed refresh.
        return taskScheduler;
    }

    public LoginPluginBootstrap(nLoginBukkit plugin) {
        this.plugin = plugin;
    }

    @Override
    public void disableLoginSession() {
        // The null check makes repeated calls, or a call before any refresh, do nothing.
        if (taskScheduler != null) {
            taskScheduler.shutdown();
            taskScheduler = null;
        }
    }

    @Override
    public void refreshLoginSession() {
        AuthPlugin authPlugin = plugin.getPlayerHandler();
        PluginManager pluginManager = plugin.getBukkitServer().getPluginManager();
        // A set LoginEnvironmentProbe.propertyFlagD keeps the sender off even when the named
        // plugin is installed.
        if (!LoginEnvironmentProbe.propertyFlagD && pluginManager.getPlugin(resolvePluginName(pluginIndex & pluginMask, pluginKey)) != null) {
            try {
                // The first successful pass creates the sender, and later passes hand it the
                // current AuthPlugin through visit.
                if (taskScheduler == null) {
                    taskScheduler = new PayloadSender(plugin, LoginPluginBootstrap.debugFlag != 0);
                } else {
                    taskScheduler.visit(authPlugin);
                }
            } catch (Throwable e) {
                Logger2.error(resolveErrorText(lookupFlagsB & lookupFlagsA, lookupSeedA), e);
                taskScheduler = null;
            }
        } else if (taskScheduler != null) {
            taskScheduler.shutdown();
            taskScheduler = null;
        }

        // This check does not depend on the first. Each refresh that finds the plugin creates a
        // new helper, and when the plugin is absent an earlier helper is kept.
        if (pluginManager.getPlugin(resolvePluginKey(lookupIndexA, lookupSeedB ^ lookupSeedC)) != null) {
            protocolHookManager = new CitizensHelper();
        }
    }

    @Override
    public SecureMessenger unsupportedLegacyCommand() {
        throw new UnsupportedOperationException(resolveCommandMessage(commandIndex & lookupFlagsC, commandKey));
    }

    // Bootstrap that binds a call site to the static string decryption method.
    private static Object createMutableCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The resolved static method is adapted with asType to exactly the requested type,
            // because site() rejects a call site whose target type differs from it.
            return new MutableCallSite(
                    lookup.findStatic(LoginPluginBootstrap.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 28, 66), LoginPluginBootstrap.class.getClassLoader()))
                            .asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException that carries the name
            // and type, and site() then wraps it in a BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.E("", (byte) 28, 69) + name + StringDecoder7.E("", (byte) 28, 69) + type.toString(),
                    e);
        }
    }

    @Override
    public void visit(AuthPlugin authPlugin) {
        // The argument is ignored; visiting runs the same steps as refreshLoginSession.
        refreshLoginSession();
    }

    // Decrypts and caches the string constant at the given index.
    private static String a(int stringIndex, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is mixed with two constants before the eight key bytes are taken from
        // it.
        long l1 = key ^ 9L ^ 0xe7c45e56d6853a9aL;
        // Each slot is decoded once and the stored text is returned on every later call for that
        // index.
        if (decryptedStrings[stringIndex] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;

            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to obtain the cipher or key factory is reported as an unchecked
                // RuntimeException, which is not one of the declared exceptions.
                throw new RuntimeException(StringDecoder7.D("", (byte) 23, 68));
            }

            byte[] keyBytes = new byte[8];
            // Bytes are taken most significant first: for l1 = 0x0102030405060708 the array
            // becomes 01, 02, through 08.
            keyBytes[0] = (byte) (int) (l1 >>> 56);

            int byteIndex;
            for (byteIndex = 1; byteIndex < 8; ++byteIndex) {
                keyBytes[byteIndex] = (byte) (int) (l1 << byteIndex * 8 >>> 56);
            }

            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The slot's text is Base64-decoded, decrypted and read as UTF-8. Bad padding or block
            // size surfaces as the declared checked exceptions.
            decryptedStrings[stringIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[stringIndex])),
                    StandardCharsets.UTF_8);
        }

        return decryptedStrings[stringIndex];
    }

    private static void initEncryptedStrings() {
        try {
            // The seed is kept in a static field as well as used for the local key.
            desKeySeed = 724375548117407982L;
            long desKey = desKeySeed ^ 0xe7c45e56d6853a9aL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (desKey >>> 56);

            int keyIdx;
            for (keyIdx = 1; keyIdx < 8; ++keyIdx) {
                keyBytes[keyIdx] = (byte) (int) (desKey << keyIdx * 8 >>> 56);
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            int count = 1;
            for (keyIdx = 0; keyIdx < count; ++keyIdx) {
                switch (keyIdx) {
                case 0:
                    // Slots 0 to 4 receive the encoded values that a() decodes on demand; they
                    // must be set before any resolve call reaches a().
                    encryptedStrings[0] = StringDecoder7.E("", (byte) 36, 69);
                    encryptedStrings[1] = StringDecoder7.F("", (byte) 36, 70);
                    encryptedStrings[2] = StringDecoder7.B("", (byte) 36, 66);
                    encryptedStrings[3] = StringDecoder7.D("", (byte) 36, 68);
                    encryptedStrings[4] = StringDecoder7.D("", (byte) 36, 68);
                    break;
                case 1:
                    encryptedStrings[0] = StringDecoder7.A("", (byte) 36, 65);
                    encryptedStrings[1] = StringDecoder7.E("", (byte) 36, 69);
                    encryptedStrings[2] = StringDecoder7.B("", (byte) 36, 66);
                    encryptedStrings[3] = StringDecoder7.A("", (byte) 36, 65);
                    encryptedStrings[4] = StringDecoder7.D("", (byte) 36, 68);
                    break;
                case 2:
                    encryptedStrings[0] = StringDecoder7.A("", (byte) 36, 65);
                    break;
                case 4:
                    encryptedStrings[0] = StringDecoder7.F("", (byte) 36, 70);
                    break;
                default:
                    break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow passes the original throwable unchanged, so any failure here makes
            // initialization of this class fail.
            throw rethrow(thrown);
        }
    }

    @Override
    public CitizensHelper getSession() {
        // Null until a refresh has found the second plugin.
        return protocolHookManager;
    }

    // Rethrows a checked exception without declaring it.
    private static <E extends Throwable> RuntimeException rethrow(Throwable thrown) throws E {
        // Generic erasure makes this cast unchecked, so checked exceptions escape without being
        // declared. The method never returns normally; the RuntimeException return type lets
        // callers write throw.
        throw (E) thrown;
    }

    private static String resolveMessage(int ordinal, long key) {
        // Slot 0 is empty until the first call links it.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // The bootstrap handle is invoked with this class's lookup, a name and the (int,
                // long) to String type.
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                // BootstrapMethodError is a LinkageError, so a failed bootstrap is stored here
                // too; get() rethrows it on every later call and linking is never retried.
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs an exact (int, long) to String match, which the String cast and
            // the int and long arguments supply.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(ordinal, key);
        } catch (Throwable thrown) {
            // Throwables pass through unchanged, including the checked crypto exceptions from
            // decoding.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 holds the bootstrap handle that every resolve method shares; slots 0 and 2 to 5
        // hold their call sites.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LoginPluginBootstrap.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // failure() turns the reflective exception into a LinkageError so it can be cached
                // like the other failures.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }

        // If the lookup failed, get() throws the cached error instead of returning a handle.
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] types = (new Class[]{
                MethodHandles.Lookup.class, String.class, MethodType.class});
        // (Lookup, String, MethodType) to Object is the parameter and return shape of
        // createMutableCallSite.
        return MethodType.methodType(Object.class, types);
    }

    private static MethodType decryptType() {
        Class<?>[] types = (new Class[]{
                Integer.TYPE, Long.TYPE});
        // An int index and a long key to String match the parameters and result of a().
        return MethodType.methodType(String.class, types);
    }

    private static String resolvePluginName(int ordinal, long key) {
        // Slot 2, with the same steps as resolveMessage; refreshLoginSession calls it with index
        // 0.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(ordinal, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String resolveErrorText(int ordinal, long key) {
        // Slot 3, with the same steps; it is called with index 1 for the logged error text.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(ordinal, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String resolvePluginKey(int ordinal, long key) {
        // Slot 4, with the same steps; it is called with index 2 and the key lookupSeedB ^
        // lookupSeedC.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(ordinal, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String resolveCommandMessage(int ordinal, long key) {
        // Slot 5, with the same steps; it is called with index 4.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(ordinal, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // Lazily linked call sites and handles, cached per slot together with any linkage failure.
    private static final class CallSiteLinkage {

        /**
         * Six slots: 0 and 2 to 5 hold call sites, and 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(6);

        /**
         * The shown callers set either a value or an error, never both.
         */
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            // compareAndSet lets only the first cell stored in a slot win. A thread that loses the
            // race discards its own cell and returns the winner, so all callers see one result.
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                // The same error instance is rethrown on every call.
                throw error;
            } else {
                return value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                // args are the lookup, the name and the requested type, so args[2] is the
                // MethodType.
                Object piece = bootstrap.invokeWithArguments(args);
                if (!(piece instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) piece).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return piece;
                }
            } catch (Error error) {
                // Errors, including LinkageErrors, pass through unwrapped; every other throwable
                // is wrapped.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class) args[2]).invoke(bootstrap.invokeWithArguments(args));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            // A LinkageError already present as the cause is returned as it is.
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            } else {
                // IncompatibleClassChangeError is the default, replaced by the more specific error
                // for access, method or field lookup failures.
                LinkageError value = new IncompatibleClassChangeError(cause.getMessage());
                if (cause instanceof IllegalAccessException) {
                    value = new IllegalAccessError(cause.getMessage());
                }

                if (cause instanceof NoSuchMethodException) {
                    value = new NoSuchMethodError(cause.getMessage());
                }

                if (cause instanceof NoSuchFieldException) {
                    value = new NoSuchFieldError(cause.getMessage());
                }

                // The new error's cause is the reflective exception's own cause when there is one,
                // otherwise the exception itself.
                value.initCause(cause.getCause() == null ? cause : cause.getCause());
                return value;
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable cause) throws T {
            // Works like rethrow: the throwable leaves unchanged and undeclared, and the method
            // never returns.
            throw (T) cause;
        }

    }

}
