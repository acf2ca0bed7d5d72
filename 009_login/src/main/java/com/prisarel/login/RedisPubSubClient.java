/*
 * Wraps a Jedis connection, either one pooled node or a cluster, to publish messages and run one
 * scheduled subscriber task per channel. The factories parse host strings and build the client
 * config. subscribe, unsubscribe and close share the subscriptions map, guarded by its own
 * monitor, and the closed flag. Text such as the split delimiter and error messages is held as
 * Base64 ciphertext. The static initializer fills it, and a(int,long) decrypts it lazily through
 * method-handle call sites cached in CallSiteCache.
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;
import java.util.stream.Collectors;

/**
 * Closeable, so close() releases both the subscriber tasks and the underlying Jedis connection.
 */
public class RedisPubSubClient implements Closeable {

    private static long cipherKey;
    private static String[] cipherTexts;
    /**
     * Indexed by string id; a slot stays null until a(int,long) first decrypts that id.
     */
    private static String[] decryptedCache;
    private static long delimiterSeed;
    private static long delimiterKey;
    private static long unsubscribeSeed;
    private static long errorSeed;
    private static long messageKey;
    private static int cacheSize;
    private static int stringCount;
    private static int delimiterId;
    private static int errorCode;
    private static int errorMask;
    private static int mask;
    private static int poolFlag;
    private static int hostIndex;
    private static int portIndex;
    private static int defaultPort;
    private static int minParts;
    private static int timeoutMillis;
    private static int closeFlag;
    final UnifiedJedis jedis;
    /**
     * At most one subscriber per channel; the map's monitor also orders subscribe against close.
     */
    private final Map<String, ChannelSubscriber> subscriptions = new HashMap<>();
    private final PlatformPlugin<?> hub;
    private boolean closed;

    static {
        // Each shift pair is an int rotation, because Java masks int shift distances to five bits.
        // 402653184 is 3<<27, and rotating it right by 155 mod 32 = 27 gives 3, so both string
        // tables hold ids 0 to 2.
        cacheSize = ((402653184 >>> 155) | (402653184 << -155)) & ~0;
        stringCount = (6144 >>> 43) | (6144 << -43);
        decryptedCache = new String[cacheSize];
        cipherTexts = new String[stringCount];
        initStrings();
        // unsubscribeSeed and errorSeed reverse the same two constants as delimiterKey and
        // delimiterSeed, so both XOR pairs yield the same salt.
        unsubscribeSeed = Long.reverse(-4853311196582915120L);
        errorSeed = Long.reverse(3602879701896396800L);
        messageKey = Long.reverse(-8167960522327600176L);
        // 224 mod 32 is 0, so poolFlag stays 1 and subscribe always passes true to the scheduler.
        poolFlag = (1 >>> 224) | (1 << -224);
        delimiterId = ((0 >>> 153) | (0 << -153)) & ~0;
        errorCode = Integer.reverse(1073741824);
        // Rotating 500 right by 222 mod 32 = 30 equals shifting it left by 2, giving a 2000 ms
        // timeout.
        timeoutMillis = ((500 >>> 222) | (500 << -222)) & ~0;
        // 134217728 is 1<<27, and rotating it right by 27 gives 1, so close() sets closed to true.
        closeFlag = (134217728 >>> 251) | (134217728 << -251);
        // mask becomes 1 and errorMask is all ones, so mask & errorMask selects string id 1.
        // errorCode reverses bit 30 to bit 1, giving id 2.
        mask = ((33554432 >>> 249) | (33554432 << -249)) & ~0;
        errorMask = Integer.reverse(-1);
        hostIndex = (0 >>> 76) | (0 << -76);
        // Reversing Integer.MIN_VALUE moves bit 31 to bit 0, so portIndex and minParts are both 1,
        // while hostIndex is 0.
        portIndex = Integer.reverse(Integer.MIN_VALUE);
        minParts = Integer.reverse(Integer.MIN_VALUE);
        defaultPort = 985661446 >>> 214 | 985661446 << -214;
        delimiterKey = Long.reverse(-4853311196582915120L);
        delimiterSeed = Long.reverse(3602879701896396800L);
    }

    private RedisPubSubClient(PlatformPlugin<?> hub, UnifiedJedis jedis) {
        this.hub = hub;
        this.jedis = jedis;
    }

    /**
     * Bootstrap for the linked* call sites. It finds the static a(int,long) by name and
     * descriptor, then uses asType to adapt it to the requested type. Any lookup failure becomes a
     * RuntimeException naming the site and its type.
     */
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup
                    .findStatic(RedisPubSubClient.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 53, 67), RedisPubSubClient.class.getClassLoader()))
                    .asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 53, 70) + name + StringDecoder7.A("", (byte) 53, 65) + type.toString(), exception);
        }
    }

    /**
     * Creates a new {@link RedisPubSubClient} instance using a pooled connection.
     *
     * @param hub      the {@link PlatformPlugin} instance used for executing subscription tasks
     * @param host     the Redis host to connect to
     * @param user     the username for Redis authentication
     * @param password the password for Redis authentication
     * @param ssl      whether to use SSL for the connection
     * @return a new {@link RedisPubSubClient} instance
     */
    public static RedisPubSubClient createPooled(PlatformPlugin<?> hub, String host, String user, String password, boolean ssl) {
        // A single-node client; the port comes from the host string or falls back to defaultPort.
        return new RedisPubSubClient(hub, new JedisPooled(parseHostAndPort(host), buildConfig(user, password, ssl)));
    }

    /**
     * Creates a new {@link RedisPubSubClient} instance using a clustered connection.
     *
     * @param hub      the {@link PlatformPlugin} instance used for executing subscription tasks
     * @param hosts    a list of Redis hosts to connect to
     * @param user     the username for Redis authentication
     * @param password the password for Redis authentication
     * @param ssl      whether to use SSL for the connection
     * @return a new {@link RedisPubSubClient} instance
     */
    public static RedisPubSubClient createCluster(PlatformPlugin<?> hub, List<String> hosts, String user, String password, boolean ssl) {
        // Every entry is parsed the same way as in createPooled.
        Set<HostAndPort> nodes = hosts.stream().map(RedisPubSubClient::parseHostAndPort).collect(Collectors.toSet());
        return new RedisPubSubClient(hub, new JedisCluster(nodes, buildConfig(user, password, ssl)));
    }

    /**
     * User and password are passed through as given; every connection shares the 2000 ms timeout.
     */
    private static JedisClientConfig buildConfig(String user, String password, boolean ssl) {
        return DefaultJedisClientConfig.builder()
                .user(user)
                .password(password)
                .ssl(ssl)
                .timeoutMillis(timeoutMillis)
                .build();
    }

    private static HostAndPort parseHostAndPort(String input) {
        // The delimiter is string id 0. String.split treats it as a regex. The input "h", the
        // delimiter, then "7000" gives host "h" and port 7000. With only one part, defaultPort is
        // used; parts after the second are ignored.
        String[] split = input.split(linkedDelimiter(delimiterId, delimiterKey ^ delimiterSeed));
        String host = split[hostIndex];
        // A non-numeric port makes Integer.parseInt throw NumberFormatException.
        int port = split.length > minParts ? Integer.parseInt(split[portIndex]) : defaultPort;
        return new HostAndPort(host, port);
    }

    public void subscribe(String channel, Consumer<String> messageConsumer) {
        synchronized (subscriptions) {
            // close sets closed and then takes this lock before closing every entry. A concurrent
            // subscribe therefore either sees closed here or adds a subscriber that close's loop
            // then closes.
            if (closed) {
                throw new IllegalStateException(linkedDecrypt(mask & errorMask, messageKey));
            }
            ChannelSubscriber subscriber = new ChannelSubscriber(this, channel, messageConsumer);
            // put replaces any earlier subscriber for the channel. That subscriber is closed so
            // only the new one stays active.
            ChannelSubscriber previous = subscriptions.put(channel, subscriber);
            if (previous != null) {
                previous.close();
            }
            // The subscriber is handed to the plugin scheduler as a task, with the flag always
            // true.
            hub.getScheduler().schedule(poolFlag != 0, subscriber);
        }
    }

    /**
     * Publishes a message to a specified channel in Redis.
     *
     * @param channel the name of the channel to publish the message to
     * @param message the message content to be published
     */
    public void publish(String channel, String message) {
        // Sends directly through jedis without checking closed.
        jedis.publish(channel, message);
    }

    /**
     * Unsubscribes from a specified channel in Redis.
     *
     * @param channel the name of the channel to unsubscribe from
     * @throws IllegalStateException if the client instance is already closed
     */
    public void unsubscribe(String channel) {
        // Unlike subscribe, this reads closed before taking the lock. The message is string id 2.
        if (closed) {
            throw new IllegalStateException(linkedError(errorCode, unsubscribeSeed ^ errorSeed));
        }
        synchronized (subscriptions) {
            ChannelSubscriber subscriber = subscriptions.remove(channel);
            if (subscriber != null) {
                subscriber.close();
            }
        }
    }

    /**
     * Closes the Redis client connection and cleans up resources.
     * This method should be called when the client is no longer needed.
     */
    @Override
    public void close() {
        // Set before the loop so later subscribe and unsubscribe calls throw. Entries stay in the
        // map, and jedis is closed only after every subscriber.
        closed = closeFlag != 0;
        synchronized (subscriptions) {
            subscriptions.values().forEach(ChannelSubscriber::close);
        }
        jedis.close();
    }

    // Fills the encrypted string table used by the string lookup below
    private static void initStrings() {
        try {
            cipherKey = 850051115910800701L;
            // The key mixes the stored long with the same salt constant that a(int,long) XORs in.
            long keyMix = cipherKey ^ 0x4ac1b8a5dbd233f2L;
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            javax.crypto.SecretKeyFactory keyFactory = javax.crypto.SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Splits the long into big-endian bytes. For i = 1, shifting left 8 drops the top byte
            // and >>> 56 keeps the next, giving the eight bytes DESKeySpec needs.
            keyBytes[0] = (byte) (keyMix >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (keyMix << (8 * i) >>> 56);
            }
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, keyFactory.generateSecret(new javax.crypto.spec.DESKeySpec(keyBytes)), new javax.crypto.spec.IvParameterSpec(new byte[8]));
            // With newLen 1 the loop runs once, with idx 0, filling all three table slots.
            int newLen = 1;
            for (int idx = 0; idx < newLen; idx++) {
                switch (idx) {
                    case 0:
                        cipherTexts[0] = StringDecoder7.A("", (byte) 67, 65);
                        cipherTexts[1] = StringDecoder7.D("", (byte) 67, 68);
                        cipherTexts[2] = StringDecoder7.C("", (byte) 67, 67);
                        break;
                    case 1:
                        cipherTexts[0] = StringDecoder7.B("", (byte) 67, 66);
                        cipherTexts[1] = StringDecoder7.A("", (byte) 67, 65);
                        cipherTexts[2] = StringDecoder7.F("", (byte) 67, 70);
                        break;
                    case 2:
                        cipherTexts[0] = StringDecoder7.C("", (byte) 67, 67);
                        continue;
                    case 4:
                        cipherTexts[0] = StringDecoder7.D("", (byte) 67, 68);
                        continue;
                }
            }
        } catch (Throwable throwable) {
            // Any failure escapes the static initializer, so the JVM wraps it in
            // ExceptionInInitializerError and the class cannot load.
            throw rethrow(throwable);
        }
    }

    /**
     * T is erased, so checked exceptions escape without a throws clause. The RuntimeException
     * return type lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
                throw (T) exception;
            }

    // Looked up by name from the call-site bootstrap; the name must stay "a"
    private static String a(int index, long keySeed) throws java.security.InvalidAlgorithmParameterException, java.security.InvalidKeyException, java.security.spec.InvalidKeySpecException, javax.crypto.BadPaddingException, javax.crypto.IllegalBlockSizeException {
        long xorSalt = 0x4ac1b8a5dbd233f2L;
        // Each call rebuilds the DES key from keySeed, so a wrong seed yields a wrong key and
        // doFinal can fail with BadPaddingException.
        long key = keySeed ^ 0x4cL ^ xorSalt;
        // Decrypts each id at most once. Later calls return the cached string, and an id of 3 or
        // more throws ArrayIndexOutOfBoundsException.
        if (decryptedCache[index] == null) {
            javax.crypto.Cipher cipher;
            javax.crypto.SecretKeyFactory keyFactory;
            try {
                cipher = javax.crypto.Cipher
                        .getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = javax.crypto.SecretKeyFactory
                        .getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 125, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE,
                    keyFactory.generateSecret(new javax.crypto.spec.DESKeySpec(keyBytes)),
                    new javax.crypto.spec.IvParameterSpec(new byte[8]));
            // Base64 text is decoded, decrypted with an all-zero IV and read as UTF-8.
            decryptedCache[index] = new String(
                    cipher.doFinal(java.util.Base64.getDecoder().decode(cipherTexts[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    /**
     * Holds lazily linked results in four cells. Cell 0 is linkedDecrypt, 1 is the bootstrap
     * handle, 2 is linkedDelimiter and 3 is linkedError.
     */
    private static final class CallSiteCache {

        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(4);

        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps only the first result. Racing threads all read back that same
            // stored value or error.
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // A stored failure is rethrown on every later call, so linking is never retried.
                throw error;
            }
            return value;
        }

        /**
         * Applies the same checks the JVM makes when linking invokedynamic. The bootstrap must
         * return a CallSite whose target type equals the requested MethodType in args[2].
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error throwable) {
                throw throwable;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object value = bootstrap.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>) args[2]).invoke(value);
            } catch (Error throwable) {
                throw throwable;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps reflective failures to the matching LinkageError. Later instanceof checks override
         * the default IncompatibleClassChangeError, and the cause is kept when present.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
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
            return error;
        }

        /**
         * Rethrows any throwable unchecked, as rethrow does.
         */
        static <T extends Throwable> RuntimeException pass(Throwable th) throws T {
            throw (T) th;
        }
    }

    /**
     * Resolved once into cell 1 and shared by all three linked* methods; a lookup failure is
     * stored and rethrown thereafter.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache constant = CallSiteCache.cells.get(1);
        if (constant == null) {
            try {
                constant = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(RedisPubSubClient.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveError) {
                constant = CallSiteCache.keep(1, null, CallSiteCache.failure(reflectiveError));
            } catch (LinkageError linkageError) {
                constant = CallSiteCache.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) constant.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] params = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, params);
    }

    /**
     * Must match the (int,long)String signature of a and the invokeExact calls.
     */
    private static MethodType decryptType() {
        Class<?>[] params = {int.class, long.class};
        return MethodType.methodType(String.class, params);
    }

    /**
     * Links its own call site in cell 0 on first use, then invokes the site's current target.
     */
    private static String linkedDecrypt(int id, long salt) {
        CallSiteCache value = CallSiteCache.cells.get(0);
        if (value == null) {
            try {
                value = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                value = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact type (int,long)String. Changing the String cast or the
            // argument types throws WrongMethodTypeException.
            return (String) ((CallSite) value.get()).getTarget().invokeExact(id, salt);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same pattern as linkedDecrypt, using cell 2; parseHostAndPort uses it for the split
     * delimiter.
     */
    private static String linkedDelimiter(int id, long salt) {
        CallSiteCache value = CallSiteCache.cells.get(2);
        if (value == null) {
            try {
                value = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                value = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) value.get()).getTarget().invokeExact(id, salt);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same pattern, using cell 3; unsubscribe uses it for its closed-state message.
     */
    private static String linkedError(int id, long salt) {
        CallSiteCache value = CallSiteCache.cells.get(3);
        if (value == null) {
            try {
                value = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                value = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) value.get()).getTarget().invokeExact(id, salt);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }
}
