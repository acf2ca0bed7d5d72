/*
 * Adapts the plugin's platform interface to a Velocity proxy: each lookup delegates to ProxyServer
 * or its plugin manager and wraps online players through PlayerFactory. A static table of Base64
 * strings is filled at class load and decrypted with DES on first use, and each result is cached
 * by index. The decrypting method is reached through a call site that linkedDecrypt and
 * bootstrapHandle build once and store in Linkage.cells. A linkage failure is stored there too and
 * is rethrown on every later call.
 */
package com.prisarel.login;

import com.velocitypowered.api.plugin.PluginContainer;
import com.velocitypowered.api.plugin.PluginDescription;
import com.velocitypowered.api.proxy.Player;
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
import java.util.Optional;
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

@RequiredArgsConstructor
public class VelocityPlatform implements PlatformAdapter {

    // both sizes evaluate to 1
    private static String[] decryptedStrings = new String[4194304 >>> 22 | 4194304 << ~22 + 1];
    /**
     * Holds the Base64 ciphertext for each index, filled by initStrings; a() reads the same index
     * and caches the plaintext in decryptedStrings, where null means not yet decrypted.
     */
    private static String[] encodedStrings = new String[Integer.reverse(Integer.MIN_VALUE)];
    /**
     * Combined with a fixed constant in initStrings to form the DES key; a() derives its key from
     * its own argument instead, because its local variable of the same name shadows this field.
     */
    private static final long key = -6897783229989891631L;

    static {
        // Runs once when the class is initialized; an exception here surfaces as
        // ExceptionInInitializerError and leaves the class unusable afterwards.
        initStrings();
    }

    /**
     * Passed to PlayerFactory for every player wrapper this adapter creates.
     */
    private final AbstractLoginBootstrap context;
    private final ProxyServer proxy;
    @Getter
    private final LoginComponent settings;

    @Override
    public Players getRepository(AbstractCommand<?> command) {
        // A new wrapper is built on each call; nothing is cached.
        return new VelocityCommandWrapper(proxy, command);

    }

    @Override
    public AccountPlayer findByName(String playerName) {
        return PlayerFactory.fromName(context, proxy, playerName);
    }

    @Override
    public boolean isRegistered(String pluginName) {
        // Reports whether a plugin with this id is loaded on the proxy.
        return proxy.getPluginManager().isLoaded(pluginName);
    }

    @Override
    public Collection<AccountPlayer> getAllAccounts() {
        // Includes only players currently connected to the proxy, each wrapped through resolve.
        return proxy.getAllPlayers().stream().map(this::resolve).collect(Collectors.toList());
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getProxy() {
        // The cast is unchecked: the caller picks T, and a wrong choice fails with
        // ClassCastException where the result is used.
        return (T) proxy;
    }

    @Override
    public PluginEntry[] toArray() {
        Collection<PluginContainer> plugins = proxy.getPluginManager().getPlugins();
        // The array is sized from the collection before iterating, so the slots are filled one per
        // plugin in iteration order.
        PluginEntry[] entries = new PluginEntry[plugins.size()];
        int i = 0;
        for (PluginContainer plugin : plugins) {
            PluginDescription description = plugin.getDescription();
            // the fallback version string is decrypted on demand
            entries[i ++] = new PluginEntry(description.getId(), description.getVersion().orElse(linkedDecrypt(0, Long.reverse(7749132979181740549L))), description.getAuthors(), description.getSource().orElse(null));
        }
        return entries;
    }

    @Override
    public AccountPlayer resolve(Object auth) {
        // Accepts an untyped object and leaves all type handling to PlayerFactory.wrap.
        return PlayerFactory.wrap(context, proxy, auth);
    }

    @Nullable
    @Override
    public PluginInfo findSetting(String pluginName) {
        // Null is returned when no plugin has this id.
        Optional<PluginContainer> optionalPlugin = proxy.getPluginManager().getPlugin(pluginName);
        return optionalPlugin.map(plugin -> {
            PluginDescription description = plugin.getDescription();
            // The plugin's main instance is used when present, otherwise the container itself is
            // returned in its place.
            Object instance = plugin.getInstance().map(it -> it).orElse(plugin);
            return new PluginInfo(description.getName().orElse(null), description.getVersion().orElse(null), instance);
        }).orElse(null);
    }

    @Override
    public AccountPlayer findByUuid(UUID uuid) {
        Optional<Player> playerOptional = proxy.getPlayer(uuid);
        // Null when the player is not connected.
        return playerOptional.map(this::resolve).orElse(null);
    }

    @Override
    public void save() {
        // Shuts down the whole proxy, not just this plugin.
        proxy.shutdown();
    }

    private static void initStrings() {
        try {
            // Combines the stored field with a fixed constant to get the 64-bit key material.
            long k = key ^ 0xeb85a04a61f698e8L;
            Cipher decoder = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            // The key is split into eight bytes, most significant first: for byte j, shifting left
            // by 8*j drops the j higher bytes and the unsigned shift right by 56 keeps the next
            // one, so j=1 yields bits 55 to 48.
            byte[] newKey = new byte[8];
            newKey[0] = (byte) (k >>> 56);
            for (int j = 1; j < 8; ++ j) {
                newKey[j] = (byte) (k << j * 8 >>> 56);
            }
            // DESKeySpec reads the first eight bytes of newKey as the key.
            decoder.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(newKey)), new IvParameterSpec(new byte[8]));
            // Only index 0 is populated, which matches the one-slot tables.
            for (int j = 0; j < 1; ++ j) {
                switch (j) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.E("",(byte)0x6D,0x45);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.E("",(byte)0x6D,0x45);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.C("",(byte)0x6D,0x43);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.C("",(byte)0x6D,0x43);
                }
            }
        } catch (Throwable e) {
            // rethrow lets checked exceptions leave the static initializer without being wrapped
            // here.
            throw rethrow(e);
        }
    }

    /**
     * Receives the lookup, name and type that a call site needs, finds a static method of this
     * class, adapts it to the requested type with asType and wraps it in a MutableCallSite, whose
     * target can be replaced later.
     */
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String methodName, MethodType type) {
        try {
            return new MutableCallSite(
                    lookup.findStatic(VelocityPlatform.class,
                            new String(new byte[] {97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(StringDecoder7.E("",(byte)0x32,0x45), VelocityPlatform.class.getClassLoader())
                    ).asType(type)
            );
        } catch (Exception e) {
            // The message includes the requested name and type so the failing linkage can be
            // identified.
            throw new RuntimeException(StringDecoder7.D("",(byte)0x32,0x44) + methodName + StringDecoder7.E("", (byte)0x32, 0x45) + type.toString(), e);
        }
    }

    /**
     * Decrypts slot keyId lazily: the first call builds a DES cipher from a key derived from xor,
     * decrypts the Base64 text and stores it, and later calls return the cached string without
     * touching the cipher.
     */
    private static String a(int keyId, long xor) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = xor ^ 7L ^ 0xeb85a04a61f698e8L;
        // Once the slot is cached, xor is ignored, so only the first call's key decides the
        // result.
        if (decryptedStrings[keyId] == null) {
            Cipher decoder;
            SecretKeyFactory factory;
            try {
                decoder = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("",(byte)0x78,0x43));
            }
            byte[] newKey = new byte[8];
            newKey[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++ i) {
                newKey[i] = (byte) (key << i * 8 >>> 56);
            }
            decoder.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(newKey)), new IvParameterSpec(new byte[8]));
            // The text is Base64-decoded first, then DES-decrypted, and the bytes are read as
            // UTF-8.
            decryptedStrings[keyId] = new String(decoder.doFinal(Base64.getDecoder().decode(encodedStrings[keyId])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[keyId];
    }

    /**
     * The generic throws clause lets a checked Throwable be thrown unchecked: the cast to T is
     * erased, so the original exception propagates unchanged, and the RuntimeException return type
     * only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Resolves the decrypting call site once and invokes its target with the given index and key.
     * The first caller builds the site via bootstrapHandle and caches it in slot 0; if linking
     * throws a LinkageError, that error is cached instead and rethrown on every later call.
     */
    private static String linkedDecrypt(int keyIdName, long key) {
        AtomicReferenceArray<Linkage> references = Linkage.cells;
        Linkage linked = references.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }

        try {
            // invokeExact requires the argument and return types to match decryptType exactly,
            // which the int and long arguments and the String cast provide.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(keyIdName, key);
        } catch (Throwable throwable) {
            // Any failure, checked or not, is rethrown as it is.
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Looks up the bootstrap method of this class with bootstrapType once and caches the handle,
     * or the failure, in slot 1.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(VelocityPlatform.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                // Reflective exceptions are turned into the matching LinkageError so they can be
                // cached like linkage errors.
                linked = Linkage.keep(1, null, Linkage.failure(e));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Matches bootstrapCallSite's parameters (lookup, name and type) with an Object return.
        Class[] params = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType decryptType() {
        // Matches the decrypting method a, which takes an int and a long and returns a String.
        Class[] params = new Class[]{int.class, long.class};
        return MethodType.methodType(String.class, params);
    }

    /**
     * Caches one linkage result per slot: either a value or the LinkageError that prevented it.
     */
    private static final class Linkage {

        /**
         * Slot 0 holds the call site and slot 1 the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray(2);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int keyIdName, Object value, LinkageError error) {
            // compareAndSet lets only the first result land; a thread that loses the race gets the
            // stored result back, so all threads share one outcome.
            cells.compareAndSet(keyIdName, null, new Linkage(value, error));
            return (Linkage) cells.get(keyIdName);
        }

        Object get() {
            // A cached failure is thrown again on each access instead of being retried.
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * args are expected as lookup, name and MethodType; the result must be a CallSite whose
         * target type equals that MethodType, or an error is thrown.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // Only bootstraps that take a Lookup first and have at least two parameters are
                // accepted; the value is then passed through an identity handle for the class in
                // args[2], which casts it to that type.
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    MethodHandle MTYPE = MethodHandles.identity((Class) args[2]);
                    Object value = bootstrap.invokeWithArguments(args);
                    return MTYPE.invoke(value);
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            // A LinkageError cause is returned as it is.
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            } else {
                // Defaults to IncompatibleClassChangeError, replaced by the error that matches the
                // exception type; its cause is the exception's own cause if there is one,
                // otherwise the exception itself.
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

                error.initCause(exception.getCause() == null ? exception : exception.getCause());
                return (LinkageError) error;
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            // Same unchecked rethrow as the outer rethrow method.
            throw (T) throwable;
        }
    }
}
