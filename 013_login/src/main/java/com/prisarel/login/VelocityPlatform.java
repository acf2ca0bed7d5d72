/*
 * Adapts a Velocity ProxyServer to CommandManager2: player lookups, plugin listing, command
 * wrapping and shutdown forward to the proxy, LoginSessions or LoginCommand8. Static setup sizes
 * one-slot string tables, and initStrings stores one Base64 entry. When a plugin has no version,
 * getPluginInfos asks decryptedString for entry 0, which links a call site once through
 * bootstrapHandle and bootstrap, caches it in Linkage.cells and invokes its target with an index
 * and a key. Method a decrypts an entry with a DES key built from a long and a zero IV, and caches
 * the text so later calls skip the cipher.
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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class VelocityPlatform implements CommandManager2 {

    /**
     * Start index for filling the plugin array; Integer.reverse(0) is 0.
     */
    private static int initialIndex = Integer.reverse(0);
    private static String[] encryptedStrings;
    private static int stringIndex = Integer.reverse(0);
    private static long key;
    /**
     * Plaintext cache parallel to encryptedStrings; a null entry means that index has not been
     * decrypted yet.
     */
    private static String[] decryptedStrings;
    private static int decryptedCount;
    private static int encryptedCount;
    private static long stringKey;
    /**
     * -1 >>> 23 is 0x1FF and -1 << 9 is 0xFFFFFE00; their OR is all ones, so indexMask is -1 and
     * stringIndex & indexMask in getPluginInfos is 0.
     */
    private static int indexMask = (-1 >>> 183 | -1 << ~183 + 1) & ~0;

    static {
        stringKey = Long.reverse(8280971696030773639L);
        // Integer.reverse(Integer.MIN_VALUE) is 1, so both tables get one slot; they must exist
        // before initStrings writes index 0.
        decryptedCount = Integer.reverse(Integer.MIN_VALUE);
        encryptedCount = Integer.reverse(Integer.MIN_VALUE);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
    }

    private final ProxyServer proxy;
    private final LogSink2 settings;

    public VelocityPlatform(ProxyServer proxy, LogSink2 settings) {
        this.proxy = proxy;
        this.settings = settings;
    }

    @Override
    public <T> T getProxy() {
        // Unchecked cast: the caller picks T, and a wrong choice fails with ClassCastException
        // where the caller uses the result, not here.
        return (T) proxy;
    }

    @Override
    public LogSink2 getSettings() {
        return settings;
    }

    @Override
    public void shutdown() {
        proxy.shutdown();
    }

    @Override
    public ConnectionListener wrapCommand(AbstractCommand<?> abstractCommand) {
        return new LoginCommand8(proxy, abstractCommand);
    }

    @Override
    public Player2 getPlayerByUuid(UUID uuid) {
        // Optional.map wraps the Velocity player; an unknown UUID yields null rather than an
        // exception.
        return (Player2) proxy.getPlayer(uuid).map(this::wrapPlayer).orElse(null);
    }

    @Override
    public Player2 getPlayerByName(String username) {
        return LoginSessions.findByName(proxy, username);
    }

    @Override
    public Player2 wrapPlayer(Object player) {
        return LoginSessions.wrap(proxy, player);
    }

    @Override
    public Collection<Player2> getOnlinePlayers() {
        // Builds a new list of wrappers on each call, so changing it does not affect the proxy.
        return proxy.getAllPlayers().stream().map(this::wrapPlayer).collect(Collectors.toList());
    }

    @Override
    public boolean isPluginLoaded(String pluginName) {
        return proxy.getPluginManager().isLoaded(pluginName);
    }

    @Override
    public PluginInfo[] getPluginInfos() {
        Collection<PluginContainer> plugins = proxy.getPluginManager().getPlugins();
        // The array length matches the collection, and i advances by one per plugin from 0.
        PluginInfo[] pluginInfos = new PluginInfo[plugins.size()];
        int i = initialIndex;
        for (PluginContainer container : plugins) {
            final PluginDescription description = container.getDescription();
            // A plugin with no version gets string entry 0 from decryptedString in its place; a
            // missing source becomes null.
            pluginInfos[i++] = new PluginInfo(
                    description.getId(),
                    description.getVersion().orElse(decryptedString(stringIndex & indexMask, stringKey)),
                    description.getAuthors(),
                    description.getSource().orElse(null)
            );
        }
        return pluginInfos;
    }

    // Links the call site to the string decryption method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Resolves a static method of this class by a name built from a byte array and a
            // descriptor from StringDecoder7, then adapts it with asType so the call site's target
            // has exactly the requested type.
            return new MutableCallSite(lookup.findStatic(VelocityPlatform.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("",
                    (byte) 80, 69), VelocityPlatform.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException whose message carries
            // the requested name and type.
            throw new RuntimeException(StringDecoder7.A("",
                    (byte) 80, 65) + name + StringDecoder7.F("", (byte) 80, 70)
                    + type.toString(), e);
        }
    }

    private static void initStrings() {
        try {
            key = -2193711479313148107L;
            // The stored key is XORed with the same constant that a uses, so both derive a DES key
            // from a long in the same way.
            long realKey = key ^ 0x6f6e2702168df1a6L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            // Unpacks realKey big-endian: byte 0 holds bits 63 to 56, and for i = 3, shifting left
            // 24 then right 56 leaves bits 39 to 32.
            byte[] realKeyBytes = new byte[8];
            realKeyBytes[0] = (byte) (realKey >>> 56);
            for (int i = 1; i < 8; i++) {
                realKeyBytes[i] = (byte) (realKey << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(realKeyBytes)),
                    new IvParameterSpec(new byte[8]));

            // count is 1, so only case 0 runs and encryptedStrings[0] receives StringDecoder7's
            // result.
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 119, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 119, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 119, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 119, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure leaves initStrings unwrapped; because this runs from the static
            // initializer, the JVM wraps a non-Error throwable in ExceptionInInitializerError.
            throw sneakyThrow(thrown);
        }
    }

    private static String a(int i, long k) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed is XORed with 123 and then with the shared constant, so seed s gives key s ^
        // 123 ^ 0x6f6e2702168df1a6.
        k ^= 123L;
        long realKey = k ^ 0x6f6e2702168df1a6L;

        // Decrypts only on the first request for index i; a later call returns the cached text
        // whatever k it passes.
        if (decryptedStrings[i] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failing to obtain the cipher or key factory becomes an unchecked
                // RuntimeException; the other crypto failures are declared checked exceptions.
                throw new RuntimeException(StringDecoder7.E("", (byte) 39, 69));
            }

            byte[] realKeyBytes = new byte[8];
            realKeyBytes[0] = (byte) (realKey >>> 56);
            for (int j = 1; j < 8; j++) {
                realKeyBytes[j] = (byte) (realKey << (j * 8) >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(realKeyBytes)),
                    new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored entry, decrypts it and reads the bytes as UTF-8; a wrong
            // key or a corrupt entry throws one of the declared crypto exceptions and leaves the
            // cache entry null.
            decryptedStrings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[i])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[i];
    }

    /**
     * Erasure makes the cast a no-op, so a checked Throwable escapes a method that declares none;
     * the RuntimeException return type lets callers write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptedString(int index, long seed) {
        // Cell 0 holds the linked call site; on first use, bootstrapHandle's method runs with a
        // lookup, a name and the (int, long) to String type, and the site or the LinkageError is
        // cached.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the exact static types, int and long arguments and a String
            // result cast, so index and seed must not be boxed.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            // Every throwable, including a cached LinkageError rethrown by get, leaves unchanged.
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the handle to a static method of this class with the bootstrap shape,
        // resolved once; a reflective failure goes through Linkage.failure so it can be cached as
        // a LinkageError.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(VelocityPlatform.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        // The shape (Lookup, String, MethodType) returning Object matches bootstrap.
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    // Caches lazily linked call sites and method handles, or the error raised while linking them.
    private static final class Linkage {
        /**
         * Index 0 holds the decrypt call site and index 1 the bootstrap handle; a null slot means
         * not yet linked.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps the first stored entry, so racing threads all read back the same
            // winner even if their own attempt differed.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // A cached failure is rethrown on every access, so a failed link is never retried.
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // Rejects a result that is not a CallSite or whose target type differs from
                // arguments[2]; Errors pass through and any other throwable becomes
                // BootstrapMethodError.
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
                // Requires at least two parameters with a Lookup first; the result then passes
                // through an identity handle for the class in arguments[2], which converts it to
                // that type or fails.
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
            // A LinkageError cause is returned as is; otherwise the exception type picks the
            // error, e.g. NoSuchMethodException becomes NoSuchMethodError, with
            // IncompatibleClassChangeError as the fallback.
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
            // The new error's cause is the exception's own cause if it has one, else the exception
            // itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Same erasure trick as sneakyThrow, used so decryptedString can rethrow any Throwable
            // without declaring it.
            throw (T) thrown;
        }
    }
}
