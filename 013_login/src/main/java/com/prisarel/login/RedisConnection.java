/*
 * Wraps a Jedis client, either one pooled node or a cluster, behind publish, subscribe and
 * unsubscribe, and keeps one RedisChannelListener per channel in a map guarded by its own monitor.
 * The two static factories parse each address into host and port and build a client config before
 * calling the private constructor. Subscribing hands each new listener to the platform scheduler;
 * close marks the instance closed, closes every registered listener and then the client, after
 * which subscribe and unsubscribe throw. The address delimiter, error messages and numeric
 * settings are produced by the static initializer and by lazily linked method-handle call sites
 * rather than written inline.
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

    final UnifiedJedis jedis;
    private final PluginHolder<?> platform;
    /**
     * Keyed by channel name; a second subscribe on the same channel overwrites the entry, so the
     * earlier listener is no longer reachable through this map by unsubscribe or close.
     */
    private final Map<String, RedisChannelListener> subscribers = new HashMap<>();
    private static long subscribeSeed;
    private static int subscribeKey;
    private static int subscribeMask;
    private static long closedSeed;
    private static int closedKey;
    /**
     * Set by close and checked at the start of subscribe and unsubscribe, before the subscribers
     * lock is taken.
     */
    private boolean closed;
    private static long delimiterSeedA;
    private static int delimiterKey;
    private static long delimiterSeedB;

    /**
     * Builds a single-endpoint client from one URL split into host and optional port, with user,
     * password and SSL flag carried in the config.
     */
    public static RedisConnection createPooled(PluginHolder<?> platform,
            String redisUrl, String user, String password, boolean ssl) {
        HostAndPort hostAndPort = parseHostAndPort(redisUrl);
        JedisClientConfig config = createClientConfig(user, password, ssl);
        return new RedisConnection(platform, new JedisPooled(hostAndPort, config));
    }

    public static RedisConnection createCluster(PluginHolder<?> platform,
            List<String> redisUrls, String user, String password, boolean ssl) {
        // Each URL is parsed on its own and the results are gathered into a Set before
        // JedisCluster receives them together with one shared config.
        Set<HostAndPort> hostAndPorts = redisUrls.stream()
                .map(RedisConnection::parseHostAndPort)
                .collect(Collectors.toSet());
        JedisClientConfig config = createClientConfig(user, password, ssl);
        return new RedisConnection(platform, new JedisCluster(hostAndPorts, config));
    }

    private static JedisClientConfig createClientConfig(String user, String password, boolean ssl) {
        // timeoutMillis is assigned once in the static initializer, so every connection from
        // either factory gets the same timeout.
        return DefaultJedisClientConfig.builder()
                .user(user)
                .password(password)
                .ssl(ssl)
                .timeoutMillis(timeoutMillis)
                .build();
    }

    private static HostAndPort parseHostAndPort(String redisUrl) {
        // The delimiter is computed at call time by linkDelimiter from the XOR of two static
        // seeds; String.split treats it as a regular expression.
        String[] parts = redisUrl.split(linkDelimiter(delimiterKey, delimiterSeedA ^ delimiterSeedB));
        String host = parts[hostIndex];
        // When the split yields no more than minHostParts pieces the port falls back to
        // defaultPort; otherwise the piece at portIndex is parsed, and a non-numeric port raises
        // NumberFormatException.
        int port = parts.length > minHostParts ? Integer.parseInt(parts[portIndex]) : defaultPort;
        return new HostAndPort(host, port);
    }

    /**
     * Private so instances only come from the two factories, which supply a fully built client.
     */
    private RedisConnection(PluginHolder<?> platform, UnifiedJedis jedis) {
        this.platform = platform;
        this.jedis = jedis;
    }

    public void publish(String channel, String message) {
        jedis.publish(channel, message);
    }

    /**
     * Throws IllegalStateException once closed; otherwise the listener is created, recorded under
     * its channel and passed to the scheduler while holding the subscribers lock, so these steps
     * cannot interleave with unsubscribe or close.
     */
    public void subscribe(String channel, Consumer<String> consumer) {
        if (closed) {
            throw new IllegalStateException(linkSubscribeMessage(subscribeKey & subscribeMask, subscribeSeed));
        }
        synchronized (subscribers) {
            RedisChannelListener listener = new RedisChannelListener(this, channel, consumer);
            subscribers.put(channel, listener);
            // The boolean handed to the scheduler is derived from retainFlag, which the static
            // initializer sets.
            platform.getScheduler().runTask(retainFlag != 0, listener);
        }
    }

    /**
     * An unknown channel is ignored: remove returns null and nothing is closed.
     */
    public void unsubscribe(String channel) {
        if (closed) {
            throw new IllegalStateException(linkClosedMessage(closedKey, closedSeed));
        }
        synchronized (subscribers) {
            RedisChannelListener listener = subscribers.remove(channel);
            if (listener != null) {
                listener.close();
            }
        }
    }

    @Override
    public void close() {
        // The closed state is recorded before any listener or the client is shut down, using
        // closeFlag from the static initializer.
        this.closed = closeFlag != 0;
        synchronized (subscribers) {
            // Listeners are closed but left in the map.
            subscribers.values().forEach(RedisChannelListener::close);
        }
        // The client is closed outside the lock, only after every registered listener has been
        // told to close.
        jedis.close();
    }

    private static int minHostParts;
    private static int portIndex;
    private static int hostIndex;
    private static int defaultPort;
    private static int timeoutMillis;
    private static int closeFlag;
    private static long cipherSeed;
    private static int retainFlag;
    private static int encryptedSize;
    private static int decryptedSize;
    /**
     * encryptedStrings holds Base64 text filled by the static initializer; decryptedStrings is a
     * cache of the same length filled on demand by a.
     */
    private static String[] encryptedStrings;
    private static String[] decryptedStrings;

    static {
        // Each numeric setting is computed with shifts, masks or bit reversal instead of a
        // literal.
        minHostParts = 65536 >>> 16 | 65536 << ~16 + 1;
        portIndex = 134217728 >>> 187 | 134217728 << -187;
        hostIndex = (0 >>> 239 | 0 << ~239 + 1) & ~0;
        defaultPort = (102064 >>> 228 | 102064 << -228) & ~0;
        timeoutMillis = Integer.reverse(199229440);
        final long key = 0xe9065dfbf12fc51aL;
        delimiterKey = Integer.reverse(0);
        delimiterSeedA = Long.reverse(6824635117974560184L);
        delimiterSeedB = Long.reverse(1441151880758558720L);
        subscribeSeed = Long.reverse(5383483237216001464L);
        subscribeKey = Integer.reverse(Integer.MIN_VALUE);
        subscribeMask = (-1 >>> 251 | -1 << ~251 + 1) & ~0;
        closedSeed = Long.reverse(5383483237216001464L);
        closedKey = Integer.reverse(1073741824);
        retainFlag = Integer.reverse(Integer.MIN_VALUE);
        closeFlag = Integer.reverse(Integer.MIN_VALUE);
        decryptedSize = Integer.reverse(-1073741824);
        encryptedSize = Integer.reverse(-1073741824);
        // Both string tables are sized from the same expression, so an index valid in one is valid
        // in the other.
        decryptedStrings = new String[decryptedSize];
        encryptedStrings = new String[encryptedSize];
        {
            try {
                cipherSeed = 2141990611901721978L;
                final long key2 = cipherSeed ^ key;
                final Cipher cipher =
                        Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                final SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(
                        new String(new byte[]{}, StandardCharsets.UTF_8));
                // The 64-bit key2 is split into eight bytes, most significant first; for key2 =
                // 0x0102030405060708 the array becomes {1, 2, 3, 4, 5, 6, 7, 8}.
                final byte[] raw = new byte[8];
                raw[0] = (byte) (key2 >>> 56);
                for (int i = 1; i < 8; i++) {
                    raw[i] = (byte) (key2 << (i * 8) >>> 56);
                }
                cipher.init(Cipher.DECRYPT_MODE,
                        secretKeyFactory.generateSecret(new DESKeySpec(raw)),
                        new IvParameterSpec(new byte[8]));
                // With i fixed at 1 the loop body runs once, for index 0, so only the first case
                // assigns table entries.
                int i = 1;
                for (int index = 0; index < i; index++) {
                    switch (index) {
                        case 0:
                            encryptedStrings[0] =
                                    StringDecoder7.E("", (byte) 59, 69);
                            encryptedStrings[1] =
                                    StringDecoder7.B("", (byte) 59, 66);
                            encryptedStrings[2] =
                                    StringDecoder7.F("", (byte) 59, 70);
                            break;
                        case 1:
                            encryptedStrings[0] =
                                    StringDecoder7.B("", (byte) 59, 66);
                            encryptedStrings[1] =
                                    StringDecoder7.D("", (byte) 59, 68);
                            encryptedStrings[2] =
                                    StringDecoder7.B("", (byte) 59, 66);
                            break;
                        case 2:
                            encryptedStrings[0] =
                                    StringDecoder7.B("", (byte) 59, 66);
                            break;
                        case 4:
                            encryptedStrings[0] =
                                    StringDecoder7.D("", (byte) 59, 68);
                            break;
                        default:
                            break;
                    }
                }
            } catch (Throwable throwable) {
                // Any checked exception from cipher setup leaves through sneakyThrow unwrapped;
                // since it escapes a static initializer, the JVM reports it as
                // ExceptionInInitializerError unless it is already an Error.
                throw sneakyThrow(throwable);
            }
        }
    }

    // Decrypts and caches the string at the given index; looked up by name from bootstrap
    private static String a(int key, long key2)
            throws InvalidAlgorithmParameterException,
            InvalidKeyException,
            InvalidKeySpecException,
            BadPaddingException,
            IllegalBlockSizeException {
        // The caller's long is XORed with two fixed constants to form the DES key, so the key
        // depends on the value each call site passes.
        final long key3 = key2 ^ 0x28L ^ 0xe9065dfbf12fc51aL;
        // On a cache miss the cipher is built, key3 is split into eight big-endian bytes, the
        // Base64-decoded entry is decrypted with an all-zero IV, and the UTF-8 result is stored so
        // later calls for the same index skip decryption.
        if (decryptedStrings[key] == null) {
            final Cipher cipher;
            final SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {},
                        StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.E("",
                        (byte) 44, 69));
            }
            final byte[] decodeKey = new byte[8];
            decodeKey[0] = (byte) (key3 >>> 56);
            for (int i = 1; i < 8; i++) {
                decodeKey[i] = (byte) (key3 << (i * 8) >>> 56);
            }
            final DESKeySpec keySpec = new DESKeySpec(decodeKey);
            cipher.init(Cipher.DECRYPT_MODE,
                    secretKeyFactory.generateSecret(keySpec),
                    new IvParameterSpec(new byte[8]));
            decryptedStrings[key] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[key])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[key];
    }

    /**
     * Returns a MutableCallSite whose target is a static method of this class found by name and
     * adapted with asType to the requested type; any lookup or adaptation failure becomes a
     * RuntimeException carrying the method name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup methodHandles, String method,
                                    MethodType methodType) {
        try {
            return new MutableCallSite(
                    methodHandles.findStatic(RedisConnection.class,
                            new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(StringDecoder7.E("",
                                    (byte) 107, 69), RedisConnection.class.getClassLoader()))
                            .asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("",
                    (byte) 107, 66)
                    + method
                    + StringDecoder7.B("", (byte) 107, 66)
                    + methodType.toString(), e);
        }
    }

    /**
     * The unchecked cast to the type parameter lets a checked Throwable be thrown without being
     * declared; the RuntimeException return type only lets callers write throw in front of the
     * call.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Cell 0 holds the linked call site: the first caller links it through linkSite with the
     * handle from linkHandle, and a linkage failure is cached so every later call rethrows the
     * same error.
     */
    private static String linkDelimiter(int i, long l) {
        IndyLinkage link = IndyLinkage.cells.get(0);
        if (link == null) {
            try {
                link = IndyLinkage.keepCell(0, IndyLinkage.linkSite(linkHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                link = IndyLinkage.keepCell(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact type (int, long) returning String, which matches
            // stringIntLongType and is verified by linkSite when the site is linked.
            return (String) ((CallSite) link.resolve()).getTarget().invokeExact(i, l);
        } catch (Throwable t) {
            throw IndyLinkage.rethrowLinkage(t);
        }
    }

    /**
     * Cell 1 caches the bootstrap handle shared by all three link methods; a
     * ReflectiveOperationException from the lookup is converted by toLinkageError and cached like
     * any other linkage failure.
     */
    private static MethodHandle linkHandle() {
        IndyLinkage link = IndyLinkage.cells.get(1);
        if (link == null) {
            try {
                link = IndyLinkage.keepCell(1, MethodHandles.lookup().findStatic(RedisConnection.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                link = IndyLinkage.keepCell(1, null, IndyLinkage.toLinkageError(error));
            } catch (LinkageError error) {
                link = IndyLinkage.keepCell(1, null, error);
            }
        }
        return (MethodHandle) link.resolve();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{
                MethodHandles.Lookup.class,
                String.class,
                MethodType.class
        });
    }

    private static MethodType stringIntLongType() {
        return MethodType.methodType(String.class, new Class<?>[]{
                int.class,
                long.class
        });
    }

    /**
     * Same scheme as linkDelimiter, using cell 2 for the message thrown by unsubscribe after
     * close.
     */
    private static String linkClosedMessage(int i, long l) {
        IndyLinkage link = IndyLinkage.cells.get(2);
        if (link == null) {
            try {
                link = IndyLinkage.keepCell(2, IndyLinkage.linkSite(linkHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                link = IndyLinkage.keepCell(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.resolve()).getTarget().invokeExact(i, l);
        } catch (Throwable t) {
            throw IndyLinkage.rethrowLinkage(t);
        }
    }

    /**
     * Same scheme again with cell 3, used for the message thrown by subscribe after close.
     */
    private static String linkSubscribeMessage(int i, long l) {
        IndyLinkage link = IndyLinkage.cells.get(3);
        if (link == null) {
            try {
                link = IndyLinkage.keepCell(3, IndyLinkage.linkSite(linkHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                link = IndyLinkage.keepCell(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.resolve()).getTarget().invokeExact(i, l);
        } catch (Throwable t) {
            throw IndyLinkage.rethrowLinkage(t);
        }
    }

    // Caches a linked call site or handle, or the error raised while linking it
    private static final class IndyLinkage {

        /**
         * Four slots, one per cached linkage: 0 for the delimiter site, 1 for the bootstrap
         * handle, 2 and 3 for the two message sites.
         */
        static final AtomicReferenceArray<IndyLinkage> cells = new AtomicReferenceArray<>(4);

        private final Object value;
        private final LinkageError error;

        IndyLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only stores into an empty slot, so when two threads link at once the first
         * stored entry wins and both callers receive it.
         */
        static IndyLinkage keepCell(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new IndyLinkage(value, error));
            return cells.get(index);
        }

        /**
         * A cached failure is rethrown on every access rather than retried.
         */
        Object resolve() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * args[2] is the expected MethodType; a non-CallSite result or a target of another type
         * raises an exception that the catch below wraps in BootstrapMethodError, while Errors
         * propagate unchanged.
         */
        static Object linkSite(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters whose first is Lookup, then invokes it
         * and passes the result through an identity handle for the class in args[2], which
         * converts it to that type or fails.
         */
        static Object linkConstant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2])
                        .invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * A LinkageError cause is returned as is; otherwise the error type follows the exception
         * class, defaulting to IncompatibleClassChangeError, e.g. a NoSuchMethodException without
         * cause becomes a NoSuchMethodError whose cause is that exception.
         */
        static LinkageError toLinkageError(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(exception.getMessage());
            }
            linkageError.initCause(exception.getCause() == null ? exception : exception.getCause());
            return linkageError;
        }

        /**
         * Same unchecked-cast rethrow as sneakyThrow, so any Throwable from invokeExact leaves the
         * link methods unchanged.
         */
        static <T extends Throwable> RuntimeException rethrowLinkage(Throwable t) throws T {
            throw (T) t;
        }
    }
}
