/*
 * Wraps a Jedis client, either a cluster or a single pooled endpoint, and keeps per-channel
 * pub/sub subscriptions for a plugin that runs them through its PluginBridge. The factories parse
 * "host and port" strings, build a shared client config and hand both to the private constructor.
 * Subscriptions live in a map guarded by its own monitor, and close() shuts them all down before
 * closing the client. Message and delimiter strings are decrypted lazily through a method-handle
 * call site that is linked once and cached in CallLinkage slots, from an encoded-string table
 * filled by the static initializer.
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

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

/**
 * Lombok builds a private constructor for the final fields that have no initializer, in
 * declaration order: provider, then client. Callers must therefore go through createCluster or
 * createPooled.
 */
@RequiredArgsConstructor(access = AccessLevel.PRIVATE)
public class RedisClient implements Closeable {
    private static int defaultPort = (1476395207 >>> 155 | 1476395207 << -155) & ~0;
    private static int closedMessageIndex = -2147483648 >>> 62 | -2147483648 << 2;
    private static int closedFlagValue = Integer.reverse(-2147483648);
    private static int delimiterIndex = Integer.reverse(0);
    private static long delimiterSeedHigh = Long.reverse(1558081147441859966L);
    private static int closedMessageSeedIndex = Integer.reverse(-2147483648);
    private static int portIndex = 4 >>> 226 | 4 << -226;
    /**
     * Static initializers run in textual order, so this count must stay above encodedStrings;
     * moved below it, the array would be sized with the default 0.
     */
    private static int encodedStringCount = (1610612736 >>> 29 | 1610612736 << -29);
    private static long delimiterSeedLow = Long.reverse(3314649325744685056L);
    private static long closedMessageSeedLow = Long.reverse(3314649325744685056L);
    /**
     * Keyed by channel name, with at most one live subscription per channel; every read and write
     * happens while holding this map's monitor.
     */
    private final Map<String, RedisSubscription> subscriptions = new HashMap<>();
    private final PluginBridge<?> provider;
    /**
     * Declared before decodedStrings for the same textual-order reason, so the cache array gets
     * its real length.
     */
    private static int decodedStringCount = Integer.reverse(-1073741824);
    private static long encodedSeed;
    /**
     * Package-private and shared; publish and close use it directly, and any other class in the
     * package can reach it as well.
     */
    final UnifiedJedis client;
    private static long seedHigh = Long.reverse(1558081147441859966L);
    private static long closedMessageSeedHighB = Long.reverse(1558081147441859966L);
    private static int subscribeFlag = Integer.reverse(-2147483648);
    /**
     * Cache of decrypted strings indexed like encodedStrings; a slot stays null until a() first
     * decodes it.
     */
    private static String[] decodedStrings = new String[decodedStringCount];
    private static long closedMessageSeedLowB = Long.reverse(3314649325744685056L);
    private static String[] encodedStrings = new String[encodedStringCount];
    /**
     * Once set, subscribe and unsubscribe refuse to work; nothing in this class clears it again.
     */
    private boolean closed;
    private static int portCountIndex = Integer.reverse(-2147483648);
    /**
     * Applied to every client through buildConfig.
     */
    private static int timeoutMillis = (125 >>> 60 | 125 << -60) & ~0;
    private static int hostIndex = Integer.reverse(0);

    static {
        // Runs after every static field above is initialized, so initStrings sees both arrays
        // allocated before any decode can run.
        initStrings();
    }

    public static RedisClient createCluster(PluginBridge<?> provider, List<String> hostAndPortStrings, String username, String password, boolean useSSL) {
        // Parsing each entry can throw NumberFormatException for a non-numeric port, which aborts
        // the whole factory call.
        Set<HostAndPort> hostAndPortSet = hostAndPortStrings.stream()
                .map(RedisClient::parseHostAndPort)
                .collect(Collectors.toSet());

        UnifiedJedis client = new JedisCluster(hostAndPortSet, buildConfig(username, password, useSSL));
        return new RedisClient(provider, client);
    }

    // Links the string decryption call sites to a(int, long)
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Wraps the resolved static method in a MutableCallSite and adapts it with asType to
            // the requested type; CallLinkage.site later checks that the target type matches.
            return new MutableCallSite(lookup.findStatic(RedisClient.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("\u0413\u0435\u0437\u0417\u043b\u045a\u0452\u0468\u0454\u0423\u0461\u0457\u0465\u045f\u0428\u044d\u046f\u046e\u0466\u046c\u0466\u043b",
                    (byte) 18, 67), RedisClient.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Any lookup or descriptor failure is rethrown unchecked, with the requested name and
            // type appended to the message.
            throw new RuntimeException(StringDecoder7.A("\u0106\u0113\u0112\u00d5\u0115\u0111\u010c\u0115\u0120\u010f\u00dc\u011a\u011e\u0117\u011a\u0120\u00e2\u0447\u0478\u0478\u0475\u046d\u0472\u046c\u0470\u0473\u0476\u047f\u0486\u0483\u00fb",
                    (byte) 18, 65) + name + StringDecoder7.E("\u0508", (byte) 18, 69)
                    + type.toString(), e);
        }
    }

    @Override
    public void close() {
        // Set before taking the lock, so a subscribe that acquires the lock after close has
        // released it sees the flag and throws.
        closed = closedFlagValue != 0;
        synchronized (subscriptions) {
            // Closes each subscription while holding the lock. The map is not cleared afterwards,
            // so it still holds the closed entries.
            subscriptions.values().forEach(RedisSubscription::close);
        }
        // Closed only after every subscription is closed.
        client.close();
    }

    private static JedisClientConfig buildConfig(String username, String password, boolean useSSL) {
        // The cluster and pooled factories both get the same credentials, SSL flag and timeout
        // settings from here.
        DefaultJedisClientConfig.Builder builder = DefaultJedisClientConfig.builder();

        builder.user(username);
        builder.password(password);
        builder.ssl(useSSL);
        builder.timeoutMillis(timeoutMillis);

        return builder.build();
    }

    /**
     * Throws IllegalStateException once closed. Subscribing twice to the same channel replaces the
     * map entry and closes the older subscription.
     */
    public void subscribe(String channelName, Consumer<String> messageConsumer) {
        // The closed check, the map replacement and the handoff to the provider happen under one
        // lock, so a concurrent close cannot slip in between them.
        synchronized (subscriptions) {
            if (closed) throw new IllegalStateException(decodeClosedMessage(closedMessageSeedIndex, seedHigh ^ closedMessageSeedLow));
            RedisSubscription subscription = new RedisSubscription(this, channelName, messageConsumer);
            // put returns whatever was mapped before, so re-subscribing a channel closes exactly
            // the replaced subscription.
            RedisSubscription previous = subscriptions.put(channelName, subscription);
            if (previous != null) {
                previous.close();
            }

            int count = subscribeFlag;
            // The subscription is handed to the provider's execute; the debug flag passed to
            // setDebug comes from the static subscribeFlag being nonzero.
            provider.setDebug(count != 0).execute(subscription);
        }
    }

    // Lazily decrypts and caches the string at the given index
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Folds the caller's seed with two fixed constants into the 64-bit value that becomes the
        // DES key below.
        long key = seed ^ 0x74L ^ 0x1b61ccbcc68565e8L;
        // There is no lock here, so concurrent first calls may each decrypt; they compute and
        // store the same string for the index.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (31 + 37), (byte) (26 + 43),
                        (byte) (31 + 52), (byte) (3 + 44), (byte) (6 + 61), (byte) (23 + 43), (byte) (46 + 21),
                        (byte) (36 + 11), (byte) (11 + 69), (byte) (26 + 49), (byte) (28 + 39), (byte) (71 + 12),
                        (byte) (51 + 2), (byte) (57 + 23), (byte) (55 + 42), (byte) (80 + 20), (byte) (41 + 59), 105,
                        (byte) (103 + 7), 103}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (60 + 9), 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("\u0170\u017d\u017c\u013f\u017f\u017b\u0176\u017f\u018a\u0179\u0146\u0184\u0188\u0181\u0184\u018a\u014c\u04b1\u04e2\u04e2\u04df\u04d7\u04dc\u04d6\u04da\u04dd\u04e0\u04e9\u04f0\u04ed",
                        (byte) 71, 66));
            }
            // Splits the long into eight bytes, most significant first. keyBytes[0] is the top
            // byte, and for i = 3 the value is shifted left 24 bits and then unsigned right 56
            // bits, leaving the fourth byte from the top.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(key >>> 56));
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is a fresh eight-byte array.
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted and read as UTF-8. The index must be
            // valid for both arrays, or this throws ArrayIndexOutOfBoundsException.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private static void initStrings() {
        try {
            encodedSeed = 9129501464389417384L;
            // Key material comes from encodedSeed, folded with the same constant that a() uses.
            long seed = encodedSeed ^ 0x1b61ccbcc68565e8L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (38 + 30), (byte) (65 + 4),
                    (byte) (30 + 53), (byte) (34 + 13), (byte) (37 + 30), 66, (byte) (52 + 15), (byte) (16 + 31),
                    (byte) (68 + 12), (byte) (74 + 1), (byte) (9 + 58), (byte) (57 + 26), (byte) (20 + 33),
                    (byte) (25 + 55), (byte) (16 + 81), (byte) (87 + 13), (byte) (9 + 91), (byte) (10 + 95),
                    (byte) (20 + 90), 103}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (52 + 17), 83}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            // Same most-significant-first byte split as in a(); the long is used directly here,
            // without an int cast.
            keyBytes[0] = (byte)(seed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)(seed << (i * 8) >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            switch (0) {
                case 0:
                    // Fills the low slots of encodedStrings that the decode methods later read by
                    // index.
                    encodedStrings[0] = StringDecoder7.E("\u0546\u0535\u0571\u0564\u0571\u054d\u053f\u0569\u0573\u056c\u0563\u0548",
                            (byte) 68, 69);
                    encodedStrings[1] = StringDecoder7.C("\u04c9\u04d2\u04b8\u04ca\u04d9\u04f7\u04eb\u04bc\u04ef\u04dc\u04bc\u0505\u04e5\u0507\u0509\u04f2\u04e6\u04e7\u04ec\u04ca\u04ea\u0506\u04e5\u0504\u04ca\u04c5\u04d2\u050d\u04d2\u0504\u0505\u04d8\u0512\u04d3\u04d5\u0507\u04d8\u050b\u0508\u04d3\u050c\u04eb\u04f0\u04e9",
                            (byte) 68, 67);
                    encodedStrings[2] = StringDecoder7.C("\u04c9\u04d2\u04b8\u04ca\u04d9\u04f7\u04eb\u04bc\u04ef\u04dc\u04bc\u0505\u04e5\u0507\u0509\u04f2\u04e6\u04e7\u04ec\u04ca\u04ea\u0506\u04e5\u0504\u04ca\u04c5\u04d2\u050d\u04d2\u0504\u0505\u04d8\u0512\u04d3\u04d5\u0507\u04d8\u050b\u0508\u04d3\u050c\u04eb\u04f0\u04e9",
                            (byte) 68, 67);
                    break;
                case 1:
                    encodedStrings[0] = StringDecoder7.B("\u013a\u015a\u015e\u0158\u0184\u0142\u0174\u0177\u0146\u0163\u0152\u014f",
                            (byte) 68, 66);
                    encodedStrings[1] = StringDecoder7.C("\u04c9\u04d2\u04b8\u04ca\u04d9\u04f7\u04eb\u04bc\u04ef\u04dc\u04bc\u0505\u04e5\u0507\u0509\u04f2\u04e6\u04e7\u04ec\u04ca\u04ea\u0506\u04e5\u0504\u04ca\u04c5\u04d2\u050d\u04d2\u0504\u0505\u04d8\u04d5\u0512\u04e6\u04d7\u0517\u04df\u0518\u0513\u04d4\u04de\u0516\u04f7\u0526\u04f6\u0509\u04fe\u0505\u0501\u04fc\u0519\u04ee\u04f7\u04f4\u04f5",
                            (byte) 68, 67);
                    encodedStrings[2] = StringDecoder7.D("\u04c9\u04d2\u04b8\u04ca\u04d9\u04f7\u04eb\u04bc\u04ef\u04dc\u04bc\u0505\u04e5\u0507\u0509\u04f2\u04e6\u04e7\u04ec\u04ca\u04ea\u0506\u04e5\u0504\u04ca\u04c5\u04d2\u050d\u04d2\u0504\u0505\u04d8\u04d1\u04ea\u04d5\u04f8\u04fd\u04d7\u051c\u0516\u0514\u04f0\u0510\u0515\u04f9\u04f9\u0529\u0515\u0527\u04dd\u051d\u04fc\u04e9\u052d\u04f4\u04f5",
                            (byte) 68, 68);
                    break;
                case 2:
                    encodedStrings[0] = StringDecoder7.A("\u0136\u0158\u0183\u0155\u013e\u0164\u0185\u017f\u0174\u0144\u0152\u0158\u015f\u0186\u017c\u0170\u0142\u015d\u017e\u016e\u0183\u0168\u0195\u014e\u0181\u0173\u0190\u0151\u0167\u0197\u016a\u019f",
                            (byte) 68, 65);
                    break;
                case 4:
                    encodedStrings[0] = StringDecoder7.E("\u0571\u0575\u0547\u053a\u057c\u0554\u0574\u057a\u0560\u055e\u0542\u0548",
                            (byte) 68, 69);
                    break;
            }
        } catch (Throwable t) {
            // Rethrows the original throwable unchanged, including checked crypto exceptions;
            // class initialization then fails with it.
            throw sneakyThrow(t);
        }
    }

    private static HostAndPort parseHostAndPort(String hostAndPort) {
        // String.split treats this decoded delimiter as a regular expression.
        String delimiter = decodeDelimiter(delimiterIndex, delimiterSeedHigh ^ delimiterSeedLow);
        String[] split = hostAndPort.split(delimiter);
        // An input without the delimiter yields a one-element array, so the whole string becomes
        // the host; an empty input gives an empty host.
        String host = split[hostIndex];
        int port;
        // When split returns no more parts than portCountIndex, the port falls back to defaultPort
        // instead of reading a missing element.
        if (split.length > portCountIndex) {
            port = Integer.parseInt(split[portIndex]);
        } else {
            port = defaultPort;
        }
        return new HostAndPort(host, port);
    }

    public void unsubscribe(String channelName) {
        // Unlike subscribe, this check runs before the lock is taken.
        if (closed) throw new IllegalStateException(decodeClosedMessageB(closedMessageIndex, closedMessageSeedLowB ^ closedMessageSeedHighB));
        synchronized (subscriptions) {
            // Removing a channel that has no subscription does nothing.
            RedisSubscription subscription = subscriptions.remove(channelName);
            if (subscription != null) {
                subscription.close();
            }
        }
    }

    public void publish(String channelName, String message) {
        // Goes straight to the client and never touches the subscription map, so it takes no lock.
        client.publish(channelName, message);
    }

    public static RedisClient createPooled(PluginBridge<?> provider, String hostAndPortString, String username, String password, boolean useSSL) {
        // The same parser as the cluster path, so a missing port falls back to defaultPort here
        // too.
        HostAndPort hostAndPort = parseHostAndPort(hostAndPortString);
        JedisClientConfig config = buildConfig(username, password, useSSL);
        UnifiedJedis client = new JedisPooled(hostAndPort, config);
        return new RedisClient(provider, client);
    }

    /**
     * The cast to T is erased at runtime, so the throwable propagates as-is while the compiler
     * treats it as unchecked. The method never returns; its return type only lets callers write
     * "throw".
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decodeClosedMessage(int index, long seed) {
        // Slot 0 caches this method's linked call site, or the LinkageError from linking it.
        CallLinkage linked = (CallLinkage)CallLinkage.cells.get(0);
        if (linked == null) {
            try {
                // Links through c with a call-site type of (int, long) returning String; keep's
                // compareAndSet means a racing thread's earlier result wins.
                linked = CallLinkage.keep(0, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError e) {
                // The failure is cached too, so every later call rethrows the same error from
                // get() without trying to link again.
                linked = CallLinkage.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the exact type (int, long) returning String, so the String cast
            // and the int and long argument types must match decryptType().
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            // Rethrows whatever the target threw, without wrapping, including the checked
            // exceptions from a().
            throw CallLinkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the handle to c, shared by the three decode methods.
        CallLinkage linked = (CallLinkage)CallLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(1, MethodHandles.lookup().findStatic(RedisClient.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                // Converts the reflective exception into a matching LinkageError so it can be
                // cached and rethrown like the other linkage failures.
                linked = CallLinkage.keep(1, null, CallLinkage.failure(e));
            } catch (LinkageError e) {
                linked = CallLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        // Must match c's parameter list (Lookup, String, MethodType) returning Object, or
        // findStatic fails.
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class[]{int.class, long.class});
    }

    private static String decodeDelimiter(int index, long seed) {
        // Slot 2, linked and cached the same way as slot 0.
        CallLinkage linked = (CallLinkage)CallLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(2, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError e) {
                linked = CallLinkage.keep(2, null, e);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String decodeClosedMessageB(int index, long seed) {
        // Slot 3, with the same caching as the other decode methods.
        CallLinkage linked = (CallLinkage)CallLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(3, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError e) {
                linked = CallLinkage.keep(3, null, e);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    // Caches each linked call site, or the error raised while linking it
    private static final class CallLinkage {
        /**
         * Holds four slots: 0, 2 and 3 for the decode call sites and 1 for the bootstrap handle.
         * Each slot is written at most once.
         */
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallLinkage keep(int index, Object value, LinkageError error) {
            // Only the first writer succeeds; reading the slot back returns the winner's entry
            // even when this call lost the race.
            cells.compareAndSet(index, null, new CallLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            // Replays a cached linking failure on every access.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                // args is (lookup, name, type), so args[2] is the MethodType the site must have.
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }

                if (!((CallSite)site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }

                return site;
            } catch (Error e) {
                // Errors pass through untouched; any other throwable is wrapped in
                // BootstrapMethodError.
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // Requires a bootstrap taking at least two parameters with a Lookup first, and
                // rejects anything else.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Calls the bootstrap and passes the result through an identity handle for the
                // class in args[2], which converts it to that type or fails.
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // A LinkageError cause is returned as it is rather than wrapped.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            // IncompatibleClassChangeError is the default; the checks below swap in a more
            // specific error for access, method and field failures.
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            // Chains the underlying cause when there is one, otherwise the exception itself. For
            // example, a NoSuchMethodException without a cause becomes a NoSuchMethodError caused
            // by that exception.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            // Works like sneakyThrow: the throwable leaves unchanged, and the declared return type
            // exists only so callers can write "throw".
            throw (T) t;
        }
    }
}
