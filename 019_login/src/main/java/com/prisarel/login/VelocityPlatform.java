/*
 * Adapts a Velocity ProxyServer to PlayerRepository. Player lookups wrap Velocity players through
 * VelocityPlayerFactory together with the plugin config and proxy. Plugin queries read the proxy's
 * plugin manager. The fallback version string used in toArray comes from invokeSite, which links a
 * call site on first use: handle() finds the bootstrap method, and bootstrap wraps a static method
 * of this class in a MutableCallSite. Separately, a() turns a Base64 table entry into text with
 * DES. CallSiteLinkage caches each linked piece, or the error from linking it, in a shared
 * two-slot array.
 */
package com.prisarel.login;

import com.velocitypowered.api.plugin.PluginContainer;
import com.velocitypowered.api.plugin.PluginDescription;
import com.velocitypowered.api.proxy.ProxyServer;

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
import java.util.Collection;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.stream.Collectors;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * Lombok generates a constructor taking the final fields in declaration order (config, proxy,
 * session); static fields are not parameters.
 */
@RequiredArgsConstructor
public class VelocityPlatform implements PlayerRepository {

    /**
     * One-entry tables sized in the static block; a decrypted entry is cached at the same index as
     * its source, so a null slot means not yet decrypted.
     */
    private static String[] encryptedStrings;
    private static String[] decryptedStrings;
    private static long encryptedKey;
    /**
     * XORed together in toArray to form the seed handed to invokeSite.
     */
    private static long keyLong = Long.reverse(6503928490126306317L);
    private static long keySeed = Long.reverse(-720575940379279360L);
    /**
     * Both terms shift zero, so this is 0 whatever the shift counts; toArray passes it as the
     * table index.
     */
    private static int zeroInt = 0 >>> 168 | 0 << ~168 + 1;
    /**
     * Reversing the bits of 0 gives 0, the first write position in toArray.
     */
    private static int zeroOffset = Integer.reverse(0);
    private static int decryptedStringCount;
    private static int encryptedStringCount;

    private final PluginContext config;
    private final ProxyServer proxy;
    /**
     * Lombok adds getSession() for this field.
     */
    @Getter
    private final MessageSender session;

    static {
        // -2147483648 has only the top bit set, so reversing it leaves only the lowest bit: both
        // counts are 1 and index 0 is the only valid index.
        decryptedStringCount = Integer.reverse(-2147483648);
        encryptedStringCount = Integer.reverse(-2147483648);
        decryptedStrings = new String[decryptedStringCount];
        encryptedStrings = new String[encryptedStringCount];
        // Must follow the allocations above, since initStrings writes into encryptedStrings.
        initStrings();
    }

    @Override
    public TargetServer findByName(String targetName) {
        return VelocityPlayerFactory.create(config, proxy, targetName);
    }

    @Override
    public TargetServer getByObject(Object object) {
        return VelocityPlayerFactory.create(config, proxy, object);
    }

    @Override
    public TargetServer getByUuid(UUID targetUuid) {
        // Returns null when the proxy has no player with this UUID; otherwise the player is
        // wrapped like every other lookup.
        return proxy.getPlayer(targetUuid).map(this::getByObject).orElse(null);
    }

    @Override
    public Collection<TargetServer> getAll() {
        // Builds a new list with one wrapper per player connected at the moment of the call.
        return proxy.getAllPlayers().stream()
                .map(this::getByObject)
                .collect(Collectors.toList());
    }

    @Override
    public Lifecycle getByClass(ClassRef<?> commandClazz) {
        // Each call creates a new wrapper; nothing is cached per class.
        return new VelocityCommandWrapper(proxy, commandClazz);
    }

    @Override
    public boolean contains(String pluginName) {
        return proxy.getPluginManager().isLoaded(pluginName);
    }

    @Override
    public <T> T getProxy() {
        // Unchecked cast: T is not verified here, so a wrong T surfaces as ClassCastException
        // where the caller uses the result.
        return (T) proxy;
    }

    @Override
    public @Nullable PluginScopeDescriptor findAccount(String pluginName) {
        // Returns null when no plugin with this name is loaded; name and version become null when
        // the description lacks them.
        return proxy.getPluginManager().getPlugin(pluginName)
                .map(pluginContainer -> {
                    PluginDescription description = pluginContainer.getDescription();
                    // Falls back to the container itself when the plugin has no instance, so the
                    // descriptor always carries a non-null object.
                    Object instance = pluginContainer.getInstance().map(o -> o).orElse(pluginContainer);
                    return new PluginScopeDescriptor(description.getName().orElse(null), description.getVersion().orElse(null), instance);
                })
                .orElse(null);
    }

    @Override
    public void reload() {
        proxy.shutdown();
    }

    @Override
    public PluginDescriptor[] toArray() {
        Collection<PluginContainer> collection = proxy.getPluginManager().getPlugins();
        // The array is sized from the collection, and the index advances once per plugin, so every
        // slot is filled.
        PluginDescriptor[] plugins = new PluginDescriptor[collection.size()];
        int index = zeroOffset;
        for (PluginContainer plugin : collection) {
            PluginDescription desc = plugin.getDescription();
            // orElse evaluates its argument first, so invokeSite runs on every iteration even when
            // the plugin declares a version.
            String version = (String) desc.getVersion().orElse(invokeSite(zeroInt, keyLong ^ keySeed));
            // Uses the plugin id rather than its display name, and null for the source when the
            // description has none.
            plugins[index++] = new PluginDescriptor(desc.getId(), version, desc.getAuthors(), desc.getSource().orElse(null));
        }
        return plugins;
    }

    /**
     * Fills the encrypted table at class load. Because count is 1, only case 0 runs and sets entry
     * 0 from StringDecoder7.C.
     */
    private static void initStrings() {
        try {
            encryptedKey = -5749230556548611494L;
            long key = encryptedKey ^ 0xbae6773591bb0229L;
            Cipher c = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory sf = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] b = new byte[8];
            // Splits the long into eight bytes, most significant first: shifting left by 8*i moves
            // byte i to the top, and >>> 56 brings it down. For example, i = 1 takes bits 55 to
            // 48.
            b[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                b[i] = (byte) (key << (8 * i) >>> 56);
            }
            c.init(2, sf.generateSecret(new DESKeySpec(b)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 31, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 31, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 31, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 31, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // rethrow lets any Throwable, checked ones included, leave the static initializer as
            // is; the JVM then reports any that are not Errors as ExceptionInInitializerError.
            throw rethrow(t);
        }
    }

    // Decrypts the string table entry at the given index with a DES key derived from the seed.
    private static String a(int idx, long key2) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Derives the working key from the caller's seed and two fixed masks before the DES key
        // bytes are built.
        long key = key2 ^ 0x0000000000000006fL ^ 0xbae6773591bb0229L;
        // Decryption runs only on the first request for an index, and later calls return the
        // cached text; any idx other than 0 is out of range for the one-entry tables.
        if (decryptedStrings[idx] == null) {
            Cipher c;
            SecretKeyFactory sf;
            try {
                c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                sf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 8, 68));
            }
            byte[] b = new byte[8];
            // Same most-significant-first byte split as in initStrings.
            b[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                b[i] = (byte) (key << (8 * i) >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE.
            c.init(2, sf.generateSecret(new DESKeySpec(b)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the entry, decrypts it and reads the result as UTF-8; a wrong key or
            // padding throws before anything is cached.
            decryptedStrings[idx] = new String(c.doFinal(Base64.getDecoder().decode(encryptedStrings[idx])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[idx];
    }

    /**
     * Bootstrap for the call site. It finds a static method of this class by name, using a
     * descriptor from StringDecoder7, adapts it to the requested type with asType and wraps it in
     * a MutableCallSite. Any failure is rethrown with the name and type in its message.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(VelocityPlatform.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 13, 66), VelocityPlatform.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 13, 67) + name + StringDecoder7.D("", (byte) 13, 68) + type.toString(), e);
        }
    }

    private static String invokeSite(int index, long seed) {
        // Slot 0 holds the linked call site. A LinkageError is cached too, so every later call
        // rethrows the same error instead of retrying.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                // The bootstrap receives a lookup on this class, a name and the (int, long)String
                // type that invokeExact below requires.
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(handle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkError) {
                linkage = CallSiteLinkage.keep(0, null, linkError);
            }
        }
        try {
            // invokeExact needs the target type to be exactly (int, long)String, which site()
            // checked when linking.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            // Passes the throwable on unchecked, so checked exceptions from the target reach the
            // caller as they are.
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodHandle handle() {
        // Slot 1 caches the bootstrap handle, or the error from finding it.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(VelocityPlatform.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException reflectError) {
                // Reflective failures become the matching LinkageError so they can be cached like
                // direct linkage errors.
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflectError));
            } catch (LinkageError linkError) {
                linkage = CallSiteLinkage.keep(1, null, linkError);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        // Matches the (Lookup, String, MethodType)Object shape that bootstrap declares.
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE});
    }

    /**
     * The cast to the erased T is unchecked, so any Throwable is thrown without being declared;
     * the return type only lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    // Lazily linked call sites and method handles, cached per slot together with any linkage failure.
    private static final class CallSiteLinkage {
        /**
         * Slot 0 holds the call site from invokeSite and slot 1 the handle from handle(); entries
         * are written once and never cleared.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray(2);
        /**
         * Each stored entry holds either a value or an error, never both.
         */
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int slot, Object value, LinkageError error) {
            // compareAndSet succeeds only on an empty slot, so when two threads link at once the
            // first entry wins and both callers get it back.
            cells.compareAndSet(slot, null, new CallSiteLinkage(value, error));
            return (CallSiteLinkage)cells.get(slot);
        }

        Object get() {
            if (this.error != null) {
                // Rethrows the cached error on every call, so a failed link is never retried.
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                // args are the lookup, the name and the expected MethodType; args[2] is compared
                // with the new site's target type.
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                } else {
                    if (!((CallSite)result).getTarget().type().equals(args[2])) {
                        throw new WrongMethodTypeException();
                    } else {
                        return result;
                    }
                }
            } catch (Error err) {
                // Errors pass through untouched; any other throwable is wrapped in
                // BootstrapMethodError, itself a LinkageError.
                throw err;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class)args[2]).invoke(bootstrap.invokeWithArguments(args));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error err) {
                throw err;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            // A LinkageError cause is reused directly. Otherwise the exception class picks the
            // error type, defaulting to IncompatibleClassChangeError; for example,
            // NoSuchMethodException becomes NoSuchMethodError.
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError)exception.getCause();
            } else {
                Object linkError = new IncompatibleClassChangeError(exception.getMessage());
                if (exception instanceof IllegalAccessException) {
                    linkError = new IllegalAccessError(exception.getMessage());
                }

                if (exception instanceof NoSuchMethodException) {
                    linkError = new NoSuchMethodError(exception.getMessage());
                }

                if (exception instanceof NoSuchFieldException) {
                    linkError = new NoSuchFieldError(exception.getMessage());
                }

                ((LinkageError)linkError).initCause(exception.getCause() == null ? exception : exception.getCause());
                return (LinkageError)linkError;
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            // Same unchecked-throw technique as rethrow in the outer class.
            throw (T) throwable;
        }
    }
}
