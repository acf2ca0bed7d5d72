/*
 * Wraps a Jedis client, either a pooled single-node one or a cluster one, so a plugin context can
 * publish to and subscribe on Redis channels. The factories turn address strings into host and
 * port pairs and share one client configuration builder. Subscribers are kept per channel in a map
 * guarded by synchronizing on it; each runs as a scheduled task and is closed on unsubscribe or on
 * close. Several constants and every message string come from static fields: strings are fetched
 * through lazily linked method handles that reach a decrypting, caching lookup. The static
 * initializer must finish first, because it sizes the cache and fills the encrypted table those
 * lookups read.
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

/**
 * Closeable so callers can use try-with-resources; close stops the subscribers before the
 * underlying connection.
 */
public class RedisClient implements Closeable {

    /**
     * Supplies the scheduler that runs each subscriber task.
     */
    private final PluginDelegate<?> context;
    /**
     * Package-private, so other classes in this package can reach the connection directly.
     */
    final UnifiedJedis jedis;
    /**
     * Keyed by channel; a second subscribe on the same channel replaces the entry, so unsubscribe
     * reaches only the latest subscriber.
     */
    private final Map<String, RedisSubscriber> subscriptions = new HashMap<>();
    /**
     * Read by subscribe and unsubscribe only; publish does not look at it.
     */
    private boolean closed;

    /**
     * One slot per string index, filled on first lookup by a() and returned from then on.
     */
    private static String[] decryptedCache;
    /**
     * Base64 ciphertexts that a() decodes, indexed the same way as decryptedCache.
     */
    private static String[] encryptedStrings;
    private static long tableKey;
    /**
     * Passed to every client configuration built by buildClientConfig.
     */
    private static int timeoutMillis = Integer.reverse(199229440);
    private static int splitPatternIndex = 0 >>> 238 | 0 << ~238 + 1;
    private static long splitPatternKey = Long.reverse(-4681473696005393734L);
    private static int hostIndex;
    private static int portIndex;
    private static int portValueIndex;
    private static int defaultPort;
    private static int messageIndex;
    private static long messageKey;
    private static long keyMask;
    private static int closedMessageIndex;
    private static long closedMessageKey;
    private static long closedKeyMask;
    private static int subscribing;
    private static int closedFlag;
    private static int cacheSize;
    private static int encryptedSize;

    static {
        hostIndex = 0 >>> 231 | 0 << -231;
        portIndex = Integer.reverse(Integer.MIN_VALUE);
        portValueIndex = Integer.reverse(Integer.MIN_VALUE);
        defaultPort = Integer.reverse(-686292992);
        messageIndex = Integer.reverse(Integer.MIN_VALUE);
        messageKey = Long.reverse(6991856538138931898L);
        keyMask = Long.reverse(-2449958197289549824L);
        subscribing = (65536 >>> 176 | 65536 << ~176 + 1) & ~0;
        closedMessageIndex = (65536 >>> 15 | 65536 << -15) & ~0;
        closedMessageKey = Long.reverse(6991856538138931898L);
        closedKeyMask = Long.reverse(-2449958197289549824L);
        closedFlag = Integer.reverse(Integer.MIN_VALUE);
        cacheSize = (3072 >>> 170 | 3072 << ~170 + 1) & ~0;
        encryptedSize = Integer.reverse(-1073741824);
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[encryptedSize];
        initEncryptedStrings();
    }

    @Override
    public void close() {
        // The flag is set before anything is torn down, so later subscribe and unsubscribe calls
        // throw instead of touching closed subscribers.
        closed = closedFlag != 0;
        // Holding the map lock keeps subscribe and unsubscribe from changing the map while its
        // subscribers are being closed; entries are closed but left in the map.
        synchronized (subscriptions) {
            subscriptions.values().forEach(RedisSubscriber::close);
        }
        // The connection is closed last, after every subscriber has been told to stop.
        jedis.close();
    }

    public void subscribe(String channel, Consumer<String> consumer) {
        if (closed) {
            // The message text is fetched by index through the call-site lookup, with the key
            // unmasked by XOR first.
            throw new IllegalStateException(subscribeClosedMessage(messageIndex, messageKey ^ keyMask));
        }
        synchronized (subscriptions) {
            // Creating, registering and scheduling all happen under the lock, so a concurrent
            // unsubscribe either sees the new subscriber or runs before it exists.
            RedisSubscriber subscriber = new RedisSubscriber(this, channel, consumer);
            subscriptions.put(channel, subscriber);
            // The scheduling flag comes from the static field subscribing rather than a literal.
            context.getScheduler().runTask(subscribing != 0, subscriber);
        }
    }

    public void unsubscribe(String channel) {
        if (closed) {
            throw new IllegalStateException(unsubscribeClosedMessage(closedMessageIndex, closedMessageKey ^ closedKeyMask));
        }
        synchronized (subscriptions) {
            // remove returns null for a channel that was never subscribed, and then nothing else
            // happens.
            RedisSubscriber subscriber = subscriptions.remove(channel);
            if (subscriber != null) {
                subscriber.close();
            }
        }
    }

    public void publish(String channel, String data) {
        // Goes straight to the connection, with no lock and no closed check.
        jedis.publish(channel, data);
    }

    private static HostAndPort parseHostAndPort(String address) {
        // The split pattern is fetched through the call-site lookup; the host is taken from
        // hostIndex, and a port is parsed only when the split produced more than portIndex parts,
        // otherwise defaultPort is used. A non-numeric port makes Integer.parseInt throw
        // NumberFormatException.
        String[] splitted = address.split(splitPattern(splitPatternIndex, splitPatternKey));
        String host = splitted[hostIndex];
        int port = splitted.length > portIndex ? Integer.parseInt(splitted[portValueIndex]) : defaultPort;
        return new HostAndPort(host, port);
    }

    private static JedisClientConfig buildClientConfig(String username, String password, boolean ssl) {
        // Single-node and cluster clients share this configuration, so credentials, SSL and the
        // timeout are set in one place.
        return DefaultJedisClientConfig.builder()
                .user(username)
                .password(password)
                .ssl(ssl)
                .timeoutMillis(timeoutMillis)
                .build();
    }

    public static RedisClient create(PluginDelegate<?> context, String address, String username, String password, boolean ssl) {
        // Builds a pooled single-node client from one address.
        return new RedisClient(context, new JedisPooled(parseHostAndPort(address), buildClientConfig(username, password, ssl)));
    }

    public static RedisClient createCluster(PluginDelegate<?> context, List<String> addresses, String username, String password, boolean ssl) {
        // Every address is parsed the same way, and the nodes are collected into a set because
        // JedisCluster takes a set of nodes.
        Set<HostAndPort> nodes = addresses.stream().map(RedisClient::parseHostAndPort).collect(Collectors.toSet());
        return new RedisClient(context, new JedisCluster(nodes, buildClientConfig(username, password, ssl)));
    }

    /**
     * Private, so instances come only from create and createCluster.
     */
    private RedisClient(PluginDelegate<?> context, UnifiedJedis jedis) {
        this.context = context;
        this.jedis = jedis;
    }

    /**
     * Derives a DES key from tableKey, prepares a decrypting cipher, and fills encryptedStrings
     * through StringDecoder7; any failure is rethrown unchanged.
     */
    private static void initEncryptedStrings() {
        try {
            tableKey = 6723524841062273158L;
            long key = tableKey ^ 0x5594dd2c0bd5ea56L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // The key is split big-endian: byte 0 holds the top 8 bits, and byte i is taken by
            // shifting left i*8 bits, then right 56. For 0x0102030405060708 this yields bytes 01
            // through 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            // The 8-byte IV matches the DES block size.
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 38, 65);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 38, 65);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 38, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 38, 67);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 38, 69);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 38, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 38, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 38, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows checked exceptions without wrapping; raised during class initialization,
            // they surface to the caller as ExceptionInInitializerError.
            throw sneakyThrow(thrown);
        }
    }

    // Looked up by name from bootstrap(); decrypts and caches the string at the given index.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is derived from the seed before the cache check, so it is computed even on a
        // cache hit.
        final long key = seed ^ 0x7bL ^ 0x5594dd2c0bd5ea56L;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 5, 66));
            }
            // Same big-endian key split as in initEncryptedStrings.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64 decoding, then DES decryption, then UTF-8 decoding, and the result is stored
            // so later calls skip the cipher.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    // Bootstrap for the string call sites.
    private static Object bootstrap(MethodHandles.Lookup callerLookup, String description, MethodType callSiteType) {
        // Resolves a static method of this class whose name is built from a one-byte array and
        // whose descriptor comes from StringDecoder7, then adapts it with asType to the call-site
        // type so invokeExact can match.
        try {
            return new MutableCallSite(callerLookup
                    .findStatic(RedisClient.class,
                            new String(new byte[]{97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 115, 66), RedisClient.class.getClassLoader()))
                    .asType(callSiteType));
        } catch (Exception e) {
            // The error message carries the requested name and call-site type to help trace a
            // failed link.
            throw new RuntimeException(StringDecoder7.A("", (byte) 115, 65) + description
                    + StringDecoder7.D("", (byte) 115, 68) + callSiteType.toString(), e);
        }
    }

    /**
     * The unchecked cast to the type parameter lets any Throwable escape undeclared; the
     * RuntimeException return type lets callers write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable err) throws T {
        throw (T) err;
    }

    private static String subscribeClosedMessage(int index, long key) {
        // Cell 0 holds this call site. The first call links it via bootstrapHandle, and a
        // LinkageError is stored too, so every later call rethrows the same error from get().
        CSManager linked = CSManager.cs.get(0);
        if (linked == null) {
            try {
                linked = CSManager.windblow(0, CSManager.get_csInvoker(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError err) {
                linked = CSManager.windblow(0, null, err);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String type, which siteType supplies and
            // get_csInvoker checks against the linked target.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable err) {
            throw CSManager.rethrow(err);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the bootstrap handle shared by the three call sites; reflective failures
        // are converted to LinkageError by doException before being stored.
        CSManager linked = CSManager.cs.get(1);
        if (linked == null) {
            try {
                linked = CSManager.windblow(1,
                        MethodHandles.lookup().findStatic(RedisClient.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException x) {
                linked = CSManager.windblow(1, null, CSManager.doException(x));
            } catch (LinkageError x) {
                linked = CSManager.windblow(1, null, x);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Matches the signature of bootstrap: a lookup, a name and a call-site type, returning
        // Object.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        // The call-site shape every string lookup uses: an int index and a long key, returning a
        // String.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String unsubscribeClosedMessage(int index, long key) {
        // Cell 2, linked and invoked the same way as cell 0.
        CSManager linked = CSManager.cs.get(2);
        if (linked == null) {
            try {
                linked = CSManager.windblow(2, CSManager.get_csInvoker(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError err) {
                linked = CSManager.windblow(2, null, err);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable err) {
            throw CSManager.rethrow(err);
        }
    }

    private static String splitPattern(int index, long key) {
        // Cell 3, linked and invoked the same way as cell 0.
        CSManager linked = CSManager.cs.get(3);
        if (linked == null) {
            try {
                linked = CSManager.windblow(3, CSManager.get_csInvoker(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError err) {
                linked = CSManager.windblow(3, null, err);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable err) {
            throw CSManager.rethrow(err);
        }
    }

    // Lazily linked call sites and method handles, one per cell index.
    private static final class CSManager {
        /**
         * Four cells: 0, 2 and 3 hold call sites, and 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<CSManager> cs = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError err;

        CSManager(Object value, LinkageError err) {
            this.value = value;
            this.err = err;
        }

        /**
         * compareAndSet lets only the first writer store a value; every caller then reads back the
         * stored cell, so threads racing to link share one result.
         */
        static CSManager windblow(int key, Object value, LinkageError err) {
            cs.compareAndSet(key, null, new CSManager(value, err));
            return cs.get(key);
        }

        /**
         * A stored error is thrown on every access, so a failed link fails the same way each time.
         */
        Object get() {
            if (err != null)
                throw err;
            return value;
        }

        /**
         * Runs the bootstrap with (lookup, name, type), then checks that the result is a CallSite
         * whose target type equals the requested type in args[2].
         */
        static Object get_csInvoker(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) site).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // The bootstrap must take at least two parameters with a Lookup first; the result
                // is then passed through identity on the class in args[2], which casts it to that
                // type.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        static LinkageError doException(ReflectiveOperationException x) {
            // A cause that is already a LinkageError is returned as is.
            if (x.getCause() instanceof LinkageError)
                return (LinkageError) x.getCause();
            // Later checks override earlier ones, so the default IncompatibleClassChangeError is
            // kept only for reflective exceptions not matched below.
            LinkageError e = new IncompatibleClassChangeError(x.getMessage());
            if (x instanceof IllegalAccessException)
                e = new IllegalAccessError(x.getMessage());
            if (x instanceof NoSuchMethodException)
                e = new NoSuchMethodError(x.getMessage());
            if (x instanceof NoSuchFieldException)
                e = new NoSuchFieldError(x.getMessage());
            // Chains the original cause, or the exception itself when it has none.
            e.initCause(x.getCause() == null ? x : x.getCause());
            return e;
        }

        /**
         * Same unchecked-rethrow trick as sneakyThrow, used by the call-site methods to let
         * invokeExact failures escape.
         */
        static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
            throw (T) x;
        }
    }

}
