/*
 * Wraps a Redis client for publish/subscribe messaging. Two factories build either a cluster
 * client from a list of node addresses or a pooled single-node client, and both use the same
 * credentials, SSL flag and timeout. Subscriptions are kept in a map keyed by channel name,
 * guarded by locking on that map, and each one is registered with the host platform's registry;
 * close shuts every subscriber and then the client. The error message texts and the address
 * separator are stored encrypted. A table of them is filled at class load, and each entry is
 * decrypted on first use through call sites that are linked once and cached in a small atomic
 * array.
 */
package com.prisarel.login;

import com.prisarel.login.lib.jedis.DefaultJedisClientConfig;
import com.prisarel.login.lib.jedis.HostAndPort;
import com.prisarel.login.lib.jedis.JedisClientConfig;
import com.prisarel.login.lib.jedis.JedisCluster;
import com.prisarel.login.lib.jedis.JedisPooled;
import com.prisarel.login.lib.jedis.UnifiedJedis;

import java.io.Closeable;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class RedisConnection implements Closeable {

    // Strings decrypted lazily from the encrypted table
    private static String[] decrypted;
    /**
     * Base64 text per slot: slot 0 is read through separatorSite, slot 1 for the subscribe error
     * and slot 2 for the unsubscribe error.
     */
    private static String[] encrypted;
    private static long stringSeed;
    /**
     * Each of these keys is passed to a() along with an index, and a() mixes it with two constants
     * to form the DES key bytes.
     */
    private static long unsubscribeKey;
    private static long separatorKey;
    private static long subscribeKey;

    /**
     * Host platform whose registry receives each new subscriber.
     */
    private final PluginHost<?> platform;
    /**
     * Maps each channel name to its active subscriber; every read and write of this map holds the
     * lock on the map itself.
     */
    private final Map<String, ChannelSubscriber> subscriptions = new HashMap<>();
    final UnifiedJedis jedis;
    /**
     * Set by close; once it is true, subscribe and unsubscribe throw IllegalStateException, but
     * publish does not check it.
     */
    private boolean closed;

    static {
        separatorKey = Long.reverse(1954904352276733119L);
        subscribeKey = Long.reverse(1954904352276733119L);
        unsubscribeKey = Long.reverse(1954904352276733119L);
        // Both arrays must exist before loadStrings writes the encrypted table, which is why they
        // are allocated first.
        decrypted = new String[3];
        encrypted = new String[3];
        loadStrings();
    }

    public static RedisConnection createCluster(PluginHost<?> plugin, List<String> uris, String username,
                                                String password, boolean ssl) {
        // Each URI goes through parseHostAndPort, so a node given without a port gets 6379.
        Set<HostAndPort> nodes = uris.stream().map(RedisConnection::parseHostAndPort).collect(Collectors.toSet());
        JedisClientConfig config = buildConfig(username, password, ssl);
        UnifiedJedis cluster = new JedisCluster(nodes, config);
        return new RedisConnection(plugin, cluster);
    }

    public static RedisConnection createPooled(PluginHost<?> plugin, String uri, String username,
                                               String password, boolean ssl) {
        HostAndPort address = parseHostAndPort(uri);
        JedisClientConfig config = buildConfig(username, password, ssl);
        return new RedisConnection(plugin, new JedisPooled(address, config));
    }

    /**
     * Shared by both factories, with a 2000 ms timeout.
     */
    private static JedisClientConfig buildConfig(String username, String password, boolean ssl) {
        return DefaultJedisClientConfig.builder()
                .user(username)
                .password(password)
                .ssl(ssl)
                .timeoutMillis(2000)
                .build();
    }

    public void subscribe(String channelName, Consumer<String> callback) {
        if (closed) {
            // The message comes from slot 1, decrypted on first use.
            throw new IllegalStateException(subscribeTextSite(1, subscribeKey));
        }
        synchronized (subscriptions) {
            // put replaces any earlier entry for the same channel name, and the new subscriber is
            // registered while the lock is still held.
            ChannelSubscriber subscription = new ChannelSubscriber(this, channelName, callback);
            subscriptions.put(channelName, subscription);
            platform.getRegistry().register(true, subscription);
        }
    }

    /**
     * An unknown channel name does nothing; a known one is removed from the map and then closed,
     * both under the map lock.
     */
    public void unsubscribe(String channelName) {
        if (closed) {
            throw new IllegalStateException(unsubscribeTextSite(2, unsubscribeKey));
        }
        synchronized (subscriptions) {
            ChannelSubscriber sub = subscriptions.remove(channelName);
            if (sub != null) {
                sub.close();
            }
        }
    }

    /**
     * Goes straight to the client, with no closed check and no locking.
     */
    public void publish(String channel, String input) {
        jedis.publish(channel, input);
    }

    /**
     * The separator is passed to String.split, which reads it as a regular expression, and only
     * the first two parts are used. For example, parts ["cache", "7000"] give port 7000; a URI
     * without the separator gives one part and port 6379. A non-numeric port throws
     * NumberFormatException.
     */
    private static HostAndPort parseHostAndPort(String uri) {
        final String DEFAULT_SEPARATOR = separatorSite(0, separatorKey);
        String[] split = uri.split(DEFAULT_SEPARATOR);
        String host = split[0];
        int port = split.length > 1 ? Integer.parseInt(split[1]) : 6379;
        return new HostAndPort(host, port);
    }

    @Override
    public void close() {
        // The map is not cleared: subscribers are closed under its lock, and then the client is
        // closed.
        closed = true;
        synchronized (subscriptions) {
            subscriptions.values().forEach(ChannelSubscriber::close);
        }
        jedis.close();
    }

    /**
     * Private, so instances come only from the two factories.
     */
    private RedisConnection(PluginHost<?> platform, UnifiedJedis jedis) {
        this.platform = platform;
        this.jedis = jedis;
    }

    // Decrypts and caches the string at the given index; looked up by name from the bootstrap method
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is XORed with 0x29 and a fixed constant; loadStrings skips the 0x29 step.
        long desKey = key ^ 0x29L ^ 0xd79ebac1966287e1L;
        // Decryption runs only on the first request for an index; later calls return the cached
        // string.
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failure to obtain the cipher or key factory surfaces as an unchecked
                // RuntimeException.
                throw new RuntimeException(StringDecoder7.C("", (byte) 117, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (desKey >>> 56);
            // Spreads the 64-bit value into eight bytes, most significant first: shifting left by
            // i*8 and then unsigned right by 56 leaves byte i in the low bits.
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (desKey << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The table entry is Base64-decoded, decrypted and read as UTF-8.
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])),
                    StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    // Fills the encrypted string table
    private static void loadStrings() {
        try {
            stringSeed = -199412954743143183L;
            long desKey = stringSeed ^ 0xd79ebac1966287e1L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (desKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (desKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With count at 1, the loop runs only case 0, which fills all three slots.
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encrypted[0] = StringDecoder7.E("", (byte) 45, 69);
                        encrypted[1] = StringDecoder7.B("", (byte) 45, 66);
                        encrypted[2] = StringDecoder7.C("", (byte) 45, 67);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.E("", (byte) 45, 69);
                        encrypted[1] = StringDecoder7.A("", (byte) 45, 65);
                        encrypted[2] = StringDecoder7.F("", (byte) 45, 70);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.B("", (byte) 45, 66);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.C("", (byte) 45, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow lets any Throwable leave here without being wrapped or declared.
            throw rethrow(thrown);
        }
    }

    // Bootstrap for the call sites below: links them to the string decryption method
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Looks up a static method of this class by a name built from bytes and a parsed
            // descriptor, then adapts it with asType to the call site's requested type.
            return new MutableCallSite(lookup.findStatic(RedisConnection.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 103, 65),
                            RedisConnection.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The message carries the requested name and type.
            throw new RuntimeException(StringDecoder7.C("", (byte) 103, 67) + name
                    + StringDecoder7.C("", (byte) 103, 67)
                    + type.toString(), e);
        }
    }

    /**
     * The unchecked cast to T lets a checked exception escape a method that declares none. The
     * RuntimeException return type exists only so callers can write throw rethrow(...) and the
     * compiler sees that path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String unsubscribeTextSite(int index, long key) {
        // Slot 0 holds this site. The first caller links it through the bootstrap handle, and keep
        // stores only the first result, so racing threads end up sharing one site.
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                // A linkage failure is cached as well, so every later call rethrows the same error
                // from get instead of retrying.
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's static type to match the target exactly, (int, long)
            // returning String, which is what textSiteType and the String cast provide.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the bootstrap handle that all three text sites share.
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1,
                        MethodHandles.lookup().findStatic(RedisConnection.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // failure turns reflective exceptions into LinkageErrors so they fit the cache.
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Matches the parameter and return types of bootstrap.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType textSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String separatorSite(int index, long key) {
        // Same scheme as unsubscribeTextSite, using slot 2 and index 0.
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String subscribeTextSite(int index, long key) {
        // Same scheme again, using slot 3 and index 1.
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * A cached link result that holds either a value or a LinkageError; cells has one slot per
     * linked item, 0 to 3.
     */
    private static final class CallSiteCache {

        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(4);

        final Object value;
        final LinkageError error;
        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int slot, Object value, LinkageError error) {
            // The swap succeeds only from null, so the first entry stored wins; reading the slot
            // back returns that winner even if this thread's entry was discarded.
            cells.compareAndSet(slot, null, (new CallSiteCache(value, error)));
            return cells.get(slot);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                // The args are the lookup, name and type. The result must be a CallSite whose
                // target type equals that type; Errors pass through as they are, and any other
                // throwable is wrapped in BootstrapMethodError.
                Object callSite = bootstrap.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) callSite).getTarget().type()
                        .equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                MethodType type = bootstrap.type();
                if (type.parameterCount() < 2
                        || type.parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            // A LinkageError cause is reused directly; otherwise the exception class picks the
            // matching error, falling back to IncompatibleClassChangeError.
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                result = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(error.getMessage());
            }
            // The cause is the exception's own cause if it has one, else the reflective exception
            // itself.
            result.initCause(error.getCause() == null ? error : error.getCause());
            return result;
        }

        /**
         * The text sites use this to pass any target failure, including checked exceptions from
         * decryption, through unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }

    }
}
