/*
 * Wraps a Redis client, either one pooled node or a cluster, so the plugin can publish messages
 * and keep named channel subscriptions, each served by a listener that the plugin facade
 * dispatches. The factory methods parse each endpoint string into a HostAndPort and build one
 * client config from the credentials, an SSL switch and a static timeout, then the private
 * constructor pairs that client with the facade. Subscriptions live in a map guarded by its own
 * monitor; unsubscribe and close tear listeners down, and close also closes the client. Several
 * literal strings are held as Base64 DES ciphertexts in static arrays and are decrypted on first
 * use through lazily linked call sites cached in the nested Linkage cells.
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Instances come only from createPooled or createCluster; after close, subscribe and unsubscribe
 * throw IllegalStateException, while publish has no closed check and goes straight to the client.
 */
public class RedisConnection implements Closeable {

    final private PluginFacade<?> backend;
    final UnifiedJedis client;
    private boolean closed;
    /**
     * Maps a channel name to its current listener, and is also the lock object for every
     * subscribe, unsubscribe and close step; a second subscribe to the same channel replaces the
     * entry.
     */
    private final Map<String, RedisChannelListener> subscriptions = new HashMap<>();
    /**
     * Plaintext cache indexed like encryptedStrings, so any index passed to a() must be below both
     * decryptedSize and encryptedSize.
     */
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static int timeoutMillis;
    /**
     * The key parts are used in pairs, each XORed into one seed: A and B for the host and port
     * separator, C and D for the subscribe error text, and E and F for the unsubscribe error text.
     */
    private static long keyPartA;
    private static long keyPartB;
    private static int splitIndex;
    private static int hostIndex;
    private static int portIndex;
    private static int minPartsWithPort;
    private static int defaultPort;
    private static long keyPartC;
    private static long keyPartD;
    private static int subscribeErrorIndex;
    private static int useSsl;
    private static long keyPartE;
    private static long keyPartF;
    private static int unsubscribeErrorIndex;
    private static int closedFlag;
    private static int decryptedSize;
    private static int encryptedSize;
    private static long seedKey;
    static {
        // Java masks an int shift distance to its low five bits, so each "x >>> n | x << -n" form
        // rotates x by n mod 32, and Integer.reverse or Long.reverse flips bit order; these
        // initializers only recompute fixed values.
        timeoutMillis = 262144000 >>> 209 | 262144000 << ~209 + 1;

        splitIndex = 0 >>> 122 | 0 << ~122 + 1;
        minPartsWithPort = Integer.reverse(Integer.MIN_VALUE);
        defaultPort = 3266048 >>> 201 | 3266048 << -201;
        subscribeErrorIndex = (65536 >>> 80 | 65536 << -80) & ~0;
        useSsl = 4 >>> 194 | 4 << ~194 + 1;
        unsubscribeErrorIndex = 536870912 >>> 124 | 536870912 << ~124 + 1;
        closedFlag = Integer.reverse(Integer.MIN_VALUE);
        decryptedSize = Integer.reverse(-1073741824);
        encryptedSize = Integer.reverse(-1073741824);

        keyPartA = Long.reverse(1737791889179865334L);
        keyPartB = Long.reverse(1008806316530991104L);
        hostIndex = Integer.reverse(0);
        keyPartC = Long.reverse(1737791889179865334L);
        keyPartD = Long.reverse(1008806316530991104L);
        portIndex = Integer.reverse(Integer.MIN_VALUE);
        keyPartE = Long.reverse(1737791889179865334L);
        keyPartF = Long.reverse(1008806316530991104L);
        decryptedStrings = new String[decryptedSize];
        encryptedStrings = new String[encryptedSize];
try {
    seedKey = 8002747107889362968L;
    long key = (seedKey) ^ 0xcae378f2ea0db209L;

    Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
    SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));

    // The 64-bit key is split big-endian into eight bytes: byte 0 is the top eight bits, and for
    // idx = 2 the value is shifted left 16 bits and then right 56, leaving bits 47 to 40.
    byte[] keyBytes = new byte[0x8];
    keyBytes[0x0] = (byte) (key >>> 56);
    for (int idx = 1; idx < 8; idx++) {
        keyBytes[idx] = (byte) (key << idx*8>>>56);
    }
    SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
    IvParameterSpec iv = new IvParameterSpec(new byte[0x8]);
    cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);

    // With caseCount at 1 the loop runs only phaseSelector 0, so just case 0 fills entries 0 to 2;
    // the other cases never run.
    int caseCount = 0x1;
    for (int phaseSelector = 0; phaseSelector < caseCount; phaseSelector++) {
        switch (phaseSelector) {
            case 0x0:
                encryptedStrings[0x0] = StringDecoder7.F("", (byte) 64, 70);
                encryptedStrings[0x1] = StringDecoder7.D("", (byte) 64, 68);
                encryptedStrings[0x2] = StringDecoder7.C("", (byte) 64, 67);
                break;
            case 0x2:
                encryptedStrings[0x0] = StringDecoder7.E("", (byte) 64, 69);
                break;
            case 0x1:
                encryptedStrings[0x0] = StringDecoder7.B("", (byte) 64, 66);
                encryptedStrings[0x1] = StringDecoder7.B("", (byte) 64, 66);
                encryptedStrings[0x2] = StringDecoder7.F("", (byte) 64, 70);
                break;
            case 0x4:
                encryptedStrings[0x0] = StringDecoder7.C("", (byte) 64, 67);
                break;
            default: // Never reached
                break;
        }
    }
} catch (Throwable thrown) {
    // Any failure, checked or not, leaves the initializer unchanged through rethrow, so class
    // initialization fails and the class cannot be used.
    throw rethrow(thrown);
}
    }

    private RedisConnection(PluginFacade<?> backend, UnifiedJedis client) {
        this.backend = backend;
        this.client = client;
    }

    /**
     * Holding the subscriptions monitor while creating, storing and dispatching the listener means
     * a concurrent unsubscribe or close sees either no entry or one whose listener has already
     * been handed to the facade.
     */
    public void subscribe(String channel, Consumer<String> method) {
        if (closed) {
            // The message comes from subscribeClosedMessage, which decrypts entry
            // subscribeErrorIndex with the key C XOR D.
            throw new IllegalStateException(subscribeClosedMessage(subscribeErrorIndex, keyPartC ^ keyPartD));
        }
        synchronized (this.subscriptions) {
            RedisChannelListener listener = new RedisChannelListener(this, channel, method);
            this.subscriptions.put(channel, listener);
            // The listener is passed to the facade's dispatchEvent after setEnabled is called with
            // a flag derived from the static useSsl value.
            backend.setEnabled(useSsl != 0).dispatchEvent(listener);
        }
    }

    public void publish(String channel, String message) {
        client.publish(channel, message);
    }

    /**
     * The entry is removed before the listener is closed, so a closed listener is never left in
     * the map; an unknown channel is ignored.
     */
    public void unsubscribe(String channel) {
        if (closed) {
            throw new IllegalStateException(unsubscribeClosedMessage(unsubscribeErrorIndex, keyPartE ^ keyPartF));
        }
        synchronized (this.subscriptions) {
            RedisChannelListener listener = this.subscriptions.remove(channel);
            if (listener != null) listener.close();
        }
    }

    @Override public void close() {
        // The flag is set first so that subscribe and unsubscribe fail from now on; the listeners
        // are closed under the lock, and the client is closed last, after them.
        this.closed = closedFlag != 0;
        synchronized (this.subscriptions) {
            this.subscriptions.values().forEach(RedisChannelListener::close);
        }
        client.close();
    }

    /**
     * The string is split on the decrypted separator and the host is taken from arr[hostIndex];
     * the port is parsed only when there are more than minPartsWithPort parts, otherwise
     * defaultPort is used, and a non-numeric port makes Integer.parseInt throw
     * NumberFormatException.
     */
    private static HostAndPort parseHostAndPort(String str) {
        String[] arr = str.split(hostPortSeparator(splitIndex, keyPartA ^ keyPartB));
        String host = arr[hostIndex];
        int port;
        if (arr.length > minPartsWithPort) {
            port = Integer.parseInt(arr[portIndex]);
        } else {
            port = RedisConnection.defaultPort;
        }
        return new HostAndPort(host, port);
    }

    public static RedisConnection createPooled(PluginFacade<?> plugin, String hostAndPort, String username, String password, boolean ssl) {
        return new RedisConnection(plugin, new JedisPooled(parseHostAndPort(hostAndPort), buildClientConfig(username, password, ssl)));
    }

    public static RedisConnection createCluster(PluginFacade<?> plugin, List<String> hostsAndPorts, String username, String password, boolean ssl) {
        // Every entry is parsed before the cluster is built, so one bad entry aborts the whole
        // creation.
        Set<HostAndPort> hosts = hostsAndPorts.stream()
                .map(RedisConnection::parseHostAndPort)
                .collect(Collectors.toSet());
        return new RedisConnection(plugin, new JedisCluster(hosts, buildClientConfig(username, password, ssl)));
    }

    private static JedisClientConfig buildClientConfig(String username, String password, boolean ssl) {
        // The pooled and cluster factories share this config, so both use the same credentials,
        // SSL setting and timeoutMillis.
        return DefaultJedisClientConfig.builder().user(username).password(password).ssl(ssl).timeoutMillis(timeoutMillis).build();
    }

    // Looked up by name from the bootstrap method; decrypts and caches one string.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed is mixed with two fixed constants to form the DES key; decryption runs only
        // while the cache slot is null, so each index is decrypted once and later calls return the
        // cached string.
        long key = seed ^ 0x70L ^ 0xcae378f2ea0db209L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 118, 66));
            }

            byte[] keyBytes = new byte[0x8];
            keyBytes[0x0] = (byte) (key >>> 56);
            for (int idx = 1; idx < 8; idx++) {
                keyBytes[idx] = (byte) (key << idx*8>>>56);
            }
            SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            IvParameterSpec iv = new IvParameterSpec(new byte[0x8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);

            // The stored text is Base64-decoded, decrypted with a zero IV and read as UTF-8.
            byte[] arr = Base64.getDecoder().decode(encryptedStrings[index]);
            decryptedStrings[index] = new String(cipher.doFinal(arr), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Finds the static decryption method by name, with a descriptor supplied by StringDecoder7,
     * adapts it to the requested type t and wraps it in a MutableCallSite; any lookup failure
     * becomes a RuntimeException whose message includes p and t.
     */
    private static Object bsm(MethodHandles.Lookup l, String p, MethodType t) {
        try {
            return new MutableCallSite(l.findStatic(RedisConnection.class,
                    new String(new byte[] {97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 99, 68),
                            RedisConnection.class.getClassLoader())).asType(t));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 99, 68) + p
                    + StringDecoder7.C("", (byte) 99, 67) + t.toString(), e);
        }
    }

    /**
     * Because T is erased, the cast is unchecked and t is thrown unchanged even when it is a
     * checked exception; the RuntimeException return type lets callers write "throw rethrow(x)" to
     * satisfy the compiler.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String subscribeClosedMessage(int index, long key) {
        // Cell 0 caches the linked call site: the first call links it through bootstrapHandle and
        // Linkage.site and stores either the site or the LinkageError, and later calls reuse it,
        // so a stored error is rethrown on every call.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String type, which Linkage.site already
            // checked against siteType.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the bootstrap handle shared by the three string lookups; reflective
        // failures are turned into a LinkageError by failure and cached like any other error.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(RedisConnection.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches the signature of bsm: a lookup, a name and a MethodType in, an Object out.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * This type is what every lookup site is invoked with and what Linkage.site checks the target
     * against.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String unsubscribeClosedMessage(int index, long key) {
        // Same linking as subscribeClosedMessage, but cached in cell 2.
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

    private static String hostPortSeparator(int index, long key) {
        // Same linking as subscribeClosedMessage, but cached in cell 3.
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

    // Lazily linked call sites and method handles, each kept in its own cell.
    private static final class Linkage {
        /**
         * Cells: 0 for the subscribe message site, 1 for the bootstrap handle, 2 for the
         * unsubscribe message site, 3 for the separator site.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet stores only into an empty cell, so the first result wins across
            // threads, and reading the cell back hands every caller that winner even when its own
            // result was dropped.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A cached failure is rethrown each time instead of linking again.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the MethodType the caller asked for, so a site whose target has
                // any other type is rejected.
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
            // A LinkageError cause is reused as it is; otherwise the matching error subclass is
            // chosen, defaulting to IncompatibleClassChangeError, with the original cause, or the
            // exception itself, kept as its cause.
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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same erased-cast rethrow as RedisConnection.rethrow, used to pass call-site failures
         * through unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
