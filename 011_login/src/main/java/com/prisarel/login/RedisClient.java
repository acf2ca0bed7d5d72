/*
 * Wraps a Jedis UnifiedJedis for publishing to and subscribing to pub/sub channels. The client is
 * either a pooled single-node client or a cluster client, and each address string is parsed into a
 * HostAndPort. Subscriptions live in a channel-keyed map guarded by its own monitor, and each new
 * one is handed to a scheduler obtained from the backend. The separator pattern and the exception
 * messages are not literals: they come from a table of Base64 ciphertexts that a(int, long)
 * decrypts on first use. That method is reached through call sites which the nested Linkage class
 * resolves once and caches.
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
 * Instances are built only through createPooled or createCluster, because the constructor is
 * private.
 */
public class RedisClient implements Closeable {

    /**
     * Supplies the scheduler on which each subscription runs.
     */
    private final PluginWrapper<?> backend;
    /**
     * Package-private, so code in this package can reach the same connection.
     */
    final UnifiedJedis unifiedClient;
    /**
     * Maps each channel name to its live subscription; every access to the map happens inside
     * synchronized(subscriptions).
     */
    private final Map<String, ChannelSubscription> subscriptions = new HashMap<>();
    /**
     * Set by close; subscribe and unsubscribe throw IllegalStateException once it is true.
     */
    private boolean closed;
    /**
     * Timeout passed to every client config made by buildClientConfig; its value comes from a bit
     * reversal rather than a literal.
     */
    private static int timeoutMillis = Integer.reverse(199229440);

    private RedisClient(PluginWrapper<?> backend, UnifiedJedis unifiedClient) {
        this.backend = backend;
        this.unifiedClient = unifiedClient;
    }

    /**
     * One builder serves both factory paths, so pooled and cluster clients get the same
     * credentials, TLS flag and timeout.
     */
    private static JedisClientConfig buildClientConfig(
            String username, String password, boolean ssl
    ) {
        return DefaultJedisClientConfig.builder()
                .user(username)
                .password(password)
                .ssl(ssl)
                .timeoutMillis(timeoutMillis)
                .build();
    }

    /**
     * Splits the address on a pattern taken from the encrypted string table. The host is the piece
     * at hostIndex. The port is parsed from the piece at portIndex only when there are more than
     * portCountThreshold pieces; otherwise defaultPort is used.
     */
    private static HostAndPort parseHostAndPort(String str) {
        // String.split treats the separator as a regular expression and drops trailing empty
        // strings, so a trailing separator adds no piece.
        String[] split = str.split(separatorRegex(separatorIndex, separatorSeed));
        String host = split[hostIndex];
        // A non-numeric port piece makes Integer.parseInt throw NumberFormatException, which
        // propagates out of both factories.
        int port = split.length > portCountThreshold
                ? Integer.parseInt(split[portIndex])
                : defaultPort;
        return new HostAndPort(host, port);
    }

    public static RedisClient createPooled(
            PluginWrapper<?> backend, String host, String username, String password, boolean ssl
    ) {
        // Builds a single-node client from one address string in the format parseHostAndPort
        // accepts.
        return new RedisClient(backend, new JedisPooled(
                parseHostAndPort(host), buildClientConfig(username, password, ssl)
        ));
    }

    public static RedisClient createCluster(
            PluginWrapper<?> backend, List<String> addresses, String username, String password, boolean ssl
    ) {
        // Each cluster address goes through the same parser; an empty list yields an empty seed
        // set, which is passed on to JedisCluster as is.
        Set<HostAndPort> types = addresses.stream().map(RedisClient::parseHostAndPort).collect(Collectors.toSet());
        return new RedisClient(backend, new JedisCluster(types, buildClientConfig(username, password, ssl)));
    }

    public void publish(String channel, String message) {
        // Forwards straight to the client, without checking closed or touching the subscription
        // map.
        unifiedClient.publish(channel, message);
    }

    /**
     * Subscribe to a channel.
     */
    public void subscribe(String channel, Consumer<String> messageConsumer) {
        synchronized (subscriptions) {
            if (closed) {
                // The message for this exception is decrypted from the string table by
                // subscribeMessage.
                throw new IllegalStateException(subscribeMessage(stateMaskA & stateMaskB, subscribeSeed));
            }
            // The subscription receives this client and the consumer, and it is put into the map
            // before it is scheduled.
            ChannelSubscription subscription = new ChannelSubscription(this, channel, messageConsumer);
            // Subscribing twice to one channel replaces the map entry and closes the earlier
            // subscription.
            ChannelSubscription previous = subscriptions.put(channel, subscription);
            if (previous != null) {
                previous.close();
            }
            // The subscription is submitted while the lock is still held, so a concurrent
            // unsubscribe of the same channel waits until it has been scheduled. The boolean
            // passed to backend.scheduler comes from flagBits.
            backend.scheduler(flagBits != 0).execute(subscription);
        }
    }

    public void unsubscribe(String channel) {
        // This closed test runs before the lock is taken; removing an unknown channel does
        // nothing.
        if (closed) {
            throw new IllegalStateException(unsubscribeMessage(stateSeedInt, stateSeedLong));
        }
        synchronized (subscriptions) {
            ChannelSubscription subscription = subscriptions.remove(channel);
            if (subscription != null) {
                subscription.close();
            }
        }
    }

    @Override
    public void close() {
        closed = closedFlagBits != 0;
        // Each subscription is closed under the lock, and the map keeps its entries afterwards.
        synchronized (subscriptions) {
            subscriptions.values().forEach(ChannelSubscription::close);
        }
        // The client is closed after the subscriptions, each of which was given this client when
        // it was built.
        unifiedClient.close();
    }

    /**
     * This field and those below feed the string-table lookups, address parsing and state checks;
     * each is computed with bit reversals or rotations instead of a plain literal.
     */
    private static int separatorIndex = Integer.reverse(0);
    /**
     * The long arguments passed with an index become the mask that a(int, long) turns into key
     * material.
     */
    private static long separatorSeed = Long.reverse(6753359644395668085L);
    private static int hostIndex = Integer.reverse(0);
    /**
     * Java uses only the low five bits of an int shift count, so x >>> n | x << -n is a 32-bit
     * rotate right by n mod 32.
     */
    private static int portCountThreshold = 1073741824 >>> 222 | 1073741824 << -222;
    private static int portIndex = (134217728 >>> 27 | 134217728 << -27) & ~0;
    private static int defaultPort = 6532096 >>> 10 | 6532096 << -10;
    private static int stateMaskA = Integer.reverse(Integer.MIN_VALUE);
    private static int stateMaskB = (-1 >>> 145 | -1 << ~145 + 1) & ~0;
    private static long subscribeSeed = Long.reverse(6753359644395668085L);
    private static int flagBits = Integer.reverse(Integer.MIN_VALUE);
    private static int stateSeedInt = (64 >>> 229 | 64 << ~229 + 1) & ~0;
    private static long stateSeedLong = Long.reverse(6753359644395668085L);
    private static int closedFlagBits = 8 >>> 163 | 8 << ~163 + 1;
    /**
     * Holds Base64 ciphertexts, one per slot, filled by initEncryptedStrings.
     */
    private static String[] encryptedStrings;
    /**
     * Assigned in initEncryptedStrings just before the key there is derived from it.
     */
    private static long packetConfig;
    /**
     * Plaintext cache indexed like encryptedStrings; a null slot means that entry has not been
     * decrypted yet.
     */
    private static String[] decryptedStrings;
    private static int cacheSize = (12582912 >>> 86 | 12582912 << -86) & ~0;
    private static int encryptedCount = Integer.reverse(-1073741824);

    static {
        // Static initializers run in textual order, so cacheSize and encryptedCount are already
        // set when these arrays are sized.
        decryptedStrings = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        initEncryptedStrings();
    }

    // Looked up by name from the call-site bootstrap method c
    private static String a(int index, long mask) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // XORs the caller's mask with two constants to get the 64-bit key source. Because results
        // are cached per index, a later call with the same index returns the first result whatever
        // mask it passes.
        long key = mask ^ 0x60L ^ 0xfc8260907be3efcL;
        // The cache check is not synchronized, so a repeated decryption simply writes over the
        // slot.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // The cipher and key-factory names are rebuilt from byte arrays on every miss;
                // failure to obtain either is wrapped in a RuntimeException.
                cipher = Cipher.getInstance(new String(new byte[]{68, (byte) (7 + 62), (byte) (28 + 55),
                        (byte) (44 + 3), (byte) (27 + 40), (byte) (20 + 46), (byte) (22 + 45), (byte) (43 + 4), 80,
                        (byte) (35 + 40), (byte) (18 + 49), (byte) (41 + 42), (byte) (5 + 48), (byte) (6 + 74),
                        (byte) (68 + 29), (byte) (56 + 44), (byte) (35 + 65), (byte) (29 + 76), (byte) (88 + 22),
                        (byte) (65 + 38)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (65 + 3), 69, (byte) (43 + 40)},
                        StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.A("\u0152\u015f\u015e\u0121\u0161\u015d\u0158\u0161\u016c\u015b\u0128\u0166\u016a\u0163\u0166\u016c\u012e\u0493\u04c6\u04b7\u04c7\u04c1\u04a0\u04bc\u04a7\u04c1\u049c\u04c0\u04ae",
                        (byte) 56, 65));
            }
            // Splits the key into eight bytes, most significant first. key << i*8 >>> 56 moves
            // byte i to the top and then down to the low byte, so key 0x0102030405060708 gives raw
            // = {1,2,3,4,5,6,7,8}.
            byte[] raw = new byte[8];
            raw[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                raw[i] = (byte) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; DESKeySpec takes the first eight bytes of raw as the
            // key, and the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(raw)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored ciphertext, decrypts it and reads the plaintext as UTF-8;
            // an index outside the arrays throws ArrayIndexOutOfBoundsException.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Prepares a cipher the same way a does. It then fills slots of encryptedStrings with text
     * from StringDecoder7, taking the switch branch that matches the loop counter.
     */
    private static void initEncryptedStrings() {
        try {
            packetConfig = -5890262825523012134L;
            long key = packetConfig ^ 0xfc8260907be3efcL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (58 + 10), (byte) (47 + 22),
                    (byte) (75 + 8), (byte) (19 + 28), 67, (byte) (30 + 36), (byte) (6 + 61), (byte) (13 + 34),
                    (byte) (50 + 30), 75, (byte) (49 + 18), (byte) (32 + 51), (byte) (35 + 18), (byte) (73 + 7),
                    (byte) (9 + 88), (byte) (27 + 73), (byte) (35 + 65), (byte) (94 + 11), (byte) (37 + 73),
                    (byte) (35 + 68)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (67 + 1),
                    (byte) (52 + 17), 83}, StandardCharsets.UTF_8));
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                bytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("\u0112\u0112\u010a\u00e6\u00e7\u00f6\u00ea\u011f\u010f\u0122\u0120\u00f7",
                                (byte) 24, 65);
                        encryptedStrings[1] = StringDecoder7.A("\u00ff\u00fd\u0120\u010c\u00f8\u00f8\u00fb\u012f\u0104\u0111\u011f\u00f0\u0121\u00f2\u0107\u0135\u00f8\u0107\u010c\u012f\u00f5\u0127\u013f\u00f8\u0132\u0100\u0142\u0101\u0113\u011d\u0114\u0106\u011c\u0118\u0139\u013f\u0135\u0117\u0129\u011f\u0148\u0146\u011e\u0117",
                                (byte) 24, 65);
                        encryptedStrings[2] = StringDecoder7.F("\u0524\u0522\u0545\u0531\u051d\u051d\u0520\u0554\u0529\u0536\u0544\u0515\u0546\u0517\u052c\u055a\u051d\u052c\u0531\u0554\u051a\u054c\u0564\u051d\u0557\u0525\u0567\u0526\u0538\u0542\u0539\u052b\u0541\u053d\u055e\u0564\u055a\u053c\u054e\u0544\u056d\u056b\u0543\u053c",
                                (byte) 24, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("\u0543\u0519\u050e\u053e\u053a\u0510\u050b\u0553\u0533\u0508\u0523\u051c",
                                (byte) 24, 69);
                        encryptedStrings[1] = StringDecoder7.B("\u00ff\u00fd\u0120\u010c\u00f8\u00f8\u00fb\u012f\u0104\u0111\u011f\u00f0\u0121\u00f2\u0107\u0135\u00f8\u0107\u010c\u012f\u00f5\u0127\u013f\u00f8\u0132\u0100\u0142\u0101\u0113\u011d\u0114\u0106\u011d\u011c\u0123\u0134\u0127\u0137\u012b\u0122\u0127\u010e\u0141\u0123\u0110\u010d\u010c\u0150\u012a\u0157\u012e\u014b\u0112\u014b\u0122\u0123",
                                (byte) 24, 66);
                        encryptedStrings[2] = StringDecoder7.A("\u00ff\u00fd\u0120\u010c\u00f8\u00f8\u00fb\u012f\u0104\u0111\u011f\u00f0\u0121\u00f2\u0107\u0135\u00f8\u0107\u010c\u012f\u00f5\u0127\u013f\u00f8\u0132\u0100\u0142\u0101\u0113\u011d\u0114\u0106\u013a\u0134\u0134\u012c\u014b\u011d\u013b\u0145\u010d\u014b\u0111\u0109\u0142\u0107\u0108\u0132\u0131\u0117\u013a\u0134\u0114\u014b\u0122\u0123",
                                (byte) 24, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("\u046f\u0442\u046d\u0452\u044f\u0459\u0438\u0478\u043a\u046a\u0440\u0454\u043b\u0440\u043e\u043b\u0483\u0468\u0465\u045f\u044a\u0463\u0450\u0451",
                                (byte) 24, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("\u0447\u0451\u0452\u0466\u0455\u0455\u044f\u044c\u0435\u0457\u043b\u0445",
                                (byte) 24, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure leaves through rethrow unwrapped. During class initialization, a
            // non-Error thrown here surfaces as ExceptionInInitializerError.
            throw rethrow(thrown);
        }
    }

    // Bootstrap for the call sites below; binds them to the string decryptor a(int, long)
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Looks up the target through the passed Lookup and resolves its descriptor with this
            // class's loader. asType adapts the handle to the requested call-site type, and the
            // handle is wrapped in a MutableCallSite.
            return new MutableCallSite(lookup.findStatic(RedisClient.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("\u04b2\u04d4\u04d6\u04b6\u04da\u04f9\u04f1\u0507\u04f3\u04c2\u0500\u04f6\u0504\u04fe\u04c7\u04ec\u050e\u050d\u0505\u050b\u0505\u04da",
                    (byte) 71, 68), RedisClient.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Lookup or adaptation failures become a RuntimeException whose message includes the
            // requested name and type.
            throw new RuntimeException(StringDecoder7.C("\u04ed\u04fa\u04f9\u04bc\u04fc\u04f8\u04f3\u04fc\u0507\u04f6\u04c3\u0501\u0505\u04fe\u0501\u0507\u04c9\u082e\u0861\u0852\u0862\u085c\u083b\u0857\u0842\u085c\u0837\u085b\u0849\u04e1",
                    (byte) 71, 67) + name + StringDecoder7.E("\u053d", (byte) 71, 69)
                    + type.toString(), e);
        }
    }

    /**
     * Casting to an unchecked type parameter lets a checked Throwable be thrown without a throws
     * clause; the RuntimeException return type exists only so callers can write throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String unsubscribeMessage(int index, long seed) {
        // Uses cell 0; separatorRegex and subscribeMessage follow the same steps with cells 2 and
        // 3. On the first call the site is bootstrapped through c with type (int, long)String. The
        // call site, or the LinkageError, is stored and reused by every later call.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                // A failed link is cached as well, so later calls rethrow the same error instead
                // of retrying.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact static type (int, long)String, hence the String cast and
            // the primitive arguments.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            // Rethrows whatever the target threw, including checked exceptions from a(int, long),
            // without wrapping.
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the handle to c. Reflective failures are turned into the matching
        // LinkageError by failure and cached like the call sites.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(RedisClient.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Must match c's signature (Lookup, String, MethodType)Object exactly, because findStatic
        // resolves by exact type.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        // This type is shared by the three call sites and checked by Linkage.site against the
        // bootstrapped target.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String separatorRegex(int index, long seed) {
        // Cell 2 caches the call site whose result parseHostAndPort uses as its split pattern.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String subscribeMessage(int index, long seed) {
        // Cell 3 caches the call site that yields the message for a subscribe after close.
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Each entry holds either a resolved value or the LinkageError hit while resolving it.
     */
    private static final class Linkage {
        /**
         * Four slots, indexed 0 to 3 by the lookups above.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps whichever entry was stored first. A thread that loses the race
            // returns the winner's entry, so every caller sees one result per cell.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // The cached error is rethrown on every get.
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type) and requires a CallSite whose target
         * type equals arguments[2]. Errors pass through unchanged; any other throwable is wrapped
         * in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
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
                // Accepts only a bootstrap taking at least two parameters whose first is a Lookup.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passing the bootstrap's result through an identity handle for the class in
                // arguments[2] casts it to that class.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A cause that is already a LinkageError is returned as is.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // IllegalAccessException, NoSuchMethodException and NoSuchFieldException map to their
            // matching Error; any other type stays IncompatibleClassChangeError.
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
            // The new error's cause is the exception's own cause when there is one, else the
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Uses the same unchecked rethrow as rethrow, so LinkageError and checked exceptions leave
         * the call sites unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
