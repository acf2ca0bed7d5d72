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

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

/**
 * The constructor is private, so instances come only from createPooledConnector and
 * createClusterConnector.
 */
@RequiredArgsConstructor(access = AccessLevel.PRIVATE)
public class RedisConnector implements Closeable {
    private final PluginContext2<?> factory;
    final UnifiedJedis jedis;
    private final Map<String, RedisChannelSubscriber> subscriptions = new HashMap<>();
    private boolean closed;
    /**
     * This is a rotate of 16000, because Java masks int shift distances to their low five bits. It
     * is the one timeout given to every client config built here.
     */
    private static int timeoutMillis = 16000 >>> 227 | 16000 << ~227 + 1;

    public void publish(String channel, String message) {
        jedis.publish(channel, message);
    }

    /**
     * The closed check sits outside the lock, so a subscribe racing with close can still register.
     */
    public void subscribe(String channel, Consumer<String> callback) {
        if (closed) {
            throw new IllegalStateException(decryptForSubscribe(subscribeKeyIndex, subscribeKeyA ^ keyPartB));
        }
        // Registering and handing the subscriber to the executor happen under one lock, so close
        // cannot run between them.
        synchronized (subscriptions) {
            RedisChannelSubscriber subscriber = new RedisChannelSubscriber(this, channel, callback);
            subscriptions.put(channel, subscriber);
            factory.setEnabled(flag != 0).execute(subscriber);
        }
    }

    public void removeSubscription(String channel) {
        if (closed) {
            throw new IllegalStateException(decryptForRemove(maskKey & maskIndex, keyPartC));
        }
        synchronized (subscriptions) {
            RedisChannelSubscriber removed = subscriptions.remove(channel);
            if (removed != null) {
                removed.close();
            }
        }
    }

    @Override
    public void close() {
        // subscribe and removeSubscription throw whenever closed is set. Subscribers are closed
        // before the client they were built on.
        closed = closeKeyIndex != 0;
        synchronized (subscriptions) {
            subscriptions.values().forEach(RedisChannelSubscriber::close);
        }
        jedis.close();
    }

    public static RedisConnector createPooledConnector(PluginContext2<?> factory, String host, String username, String password, boolean ssl) {
        return new RedisConnector(factory, new JedisPooled(parseHostAndPort(host), buildClientConfig(username, password, ssl)));
    }

    public static RedisConnector createClusterConnector(PluginContext2<?> factory, List<String> hosts, String username, String password, boolean ssl) {
        // Hosts are collected into a Set, so entries the Set sees as equal yield one node.
        Set<HostAndPort> hostsAndPort = hosts.stream().map(RedisConnector::parseHostAndPort).collect(Collectors.toSet());
        return new RedisConnector(factory, new JedisCluster(hostsAndPort, buildClientConfig(username, password, ssl)));
    }

    private static JedisClientConfig buildClientConfig(String username, String password, boolean ssl) {
        return DefaultJedisClientConfig.builder().user(username).password(password).ssl(ssl).timeoutMillis(timeoutMillis).build();
    }

    private static HostAndPort parseHostAndPort(String host) {
        // String.split takes a regular expression. A non-numeric port piece throws
        // NumberFormatException, and defaultPort applies only when there are no more than
        // partCount pieces.
        String[] split = host.split(decryptForSplit(splitIndex, splitKey));
        String addr = split[hostIndex];
        int port = split.length > partCount ? Integer.parseInt(split[portIndex]) : defaultPort;
        return new HostAndPort(addr, port);
    }

    private static int flag = Integer.reverse(Integer.MIN_VALUE);
    private static int maskKey = 2097152 >>> 148 | 2097152 << -148;
    private static int maskIndex = Integer.reverse(-1);

    private static int subscribeKeyIndex = Integer.reverse(Integer.MIN_VALUE);
    private static long subscribeKeyA = Long.reverse(1689038191278918676L);
    private static long keyPartB = Long.reverse(-5044031582654955520L);
    private static long keyPartC = Long.reverse(-5949066776741442540L);
    private static int closeKeyIndex = Integer.reverse(Integer.MIN_VALUE);
    private static int plainCount = Integer.reverse(-1073741824);
    private static int cipherCount = 12 >>> 130 | 12 << ~130 + 1;

    private static int splitIndex = Integer.reverse(0);
    private static long splitKey = Long.reverse(-5949066776741442540L);
    private static int hostIndex = Integer.reverse(0);
    private static int partCount = 536870912 >>> 157 | 536870912 << -157;
    private static int portIndex = 32768 >>> 47 | 32768 << -47;
    private static int defaultPort = Integer.reverse(-686292992);

    private static long stringKeySeed;
    // Lazily filled cache of the decrypted strings
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;

    static {
        decryptedStrings = new String[plainCount];
        encryptedStrings = new String[cipherCount];
        // Any Throwable is rethrown unchanged, so a failure here surfaces as a failed class
        // initialization.
        initDecryptedStrings();
    }

    private static void initDecryptedStrings() {
        try {
            stringKeySeed = 2896374059662380776L;
            long key = stringKeySeed ^ 0x9dd6eae8a84424a1L;
            String decAlg = new String(new byte[]{(byte) (56+12),(byte) (36+33),(byte) (39+44),(byte) (32+15),(byte) (64+3),(byte) (9+57),(byte) (14+53),(byte) (22+25),(byte) (23+57),(byte) (75),(byte) (43+24),(byte) (41+42),(byte) (43+10),(byte) (17+63),(byte) (5+92),(byte) (44+56),(byte) (57+43),(byte) (85+20),(byte) (110),(byte) (78+25)}, StandardCharsets.UTF_8);
            String keyAlg = new String(new byte[]{(byte) (59+9),(byte) (51+18),(byte) (83)}, StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance(decAlg);
            SecretKeyFactory skf = SecretKeyFactory.getInstance(keyAlg);
            byte[] data = new byte[Long.BYTES];
            // The 64-bit key is split big-endian into eight bytes. For example, 0x0102030405060708
            // becomes 01, 02, up to 08.
            data[0] = (byte) (key >>> 56);
            for (int j = 1; j < Long.BYTES; j++) {
                // Shifting left by j*8 and then unsigned-right by 56 isolates byte j.
                data[j] = (byte) (key << j * 8 >>> 56);
            }
            SecretKey secretKey = skf.generateSecret(new DESKeySpec(data));
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0:
                        {
                            // These are Base64 ciphertexts read by a. encryptedStrings must have
                            // at least three slots, and each index must match the one passed to
                            // the decrypt helpers.
                            encryptedStrings[0] = StringDecoder7.B("\u0167\u0131\u0123\u015c\u0141\u0158\u0142\u015e\u012e\u014b\u0166\u0135", (byte) 55, 66);
                            encryptedStrings[1] = StringDecoder7.D("\u04c7\u04c9\u04aa\u04b2\u04ce\u04d4\u04a9\u04d5\u04b3\u0499\u04ab\u04d8\u04b4\u04ba\u04b9\u04dc\u049d\u04da\u04e4\u04d2\u04e5\u04e5\u04c8\u04ba\u04c7\u04bd\u04c6\u04ed\u04c9\u04e1\u04de\u04ec\u04cf\u04ee\u04e8\u04ca\u04d0\u04f8\u04e3\u04d1\u04ef\u04cc\u04c5\u04c2", (byte) 55, 68);
                            encryptedStrings[2] = StringDecoder7.E("\u0560\u0562\u0543\u054b\u0567\u056d\u0542\u056e\u054c\u0532\u0544\u0571\u054d\u0553\u0552\u0575\u0536\u0573\u057d\u056b\u057e\u057e\u0561\u0553\u0560\u0556\u055f\u0586\u0562\u057a\u0577\u0585\u0568\u0587\u0581\u0563\u0569\u0591\u057c\u056a\u0588\u0565\u055e\u055b", (byte) 55, 69);
                        }
                        break;
                    case 1: {
                        {
                            encryptedStrings[0] = StringDecoder7.E("\u0557\u0547\u052a\u0561\u055b\u055d\u0549\u0561\u055d\u052c\u0574\u053b", (byte) 55, 69);
                            encryptedStrings[1] = StringDecoder7.E("\u0560\u0562\u0543\u054b\u0567\u056d\u0542\u056e\u054c\u0532\u0544\u0571\u054d\u0553\u0552\u0575\u0536\u0573\u057d\u056b\u057e\u057e\u0561\u0553\u0560\u0556\u055f\u0586\u0562\u057a\u0577\u0585\u0545\u057f\u0562\u0569\u0550\u058b\u057f\u056a\u057f\u0589\u0595\u0592\u0587\u058a\u0595\u058f\u054e\u057c\u059a\u055b\u059c\u058f\u0566\u0567", (byte) 55, 69);
                            encryptedStrings[2] = StringDecoder7.C("\u04c7\u04c9\u04aa\u04b2\u04ce\u04d4\u04a9\u04d5\u04b3\u0499\u04ab\u04d8\u04b4\u04ba\u04b9\u04dc\u049d\u04da\u04e4\u04d2\u04e5\u04e5\u04c8\u04ba\u04c7\u04bd\u04c6\u04ed\u04c9\u04e1\u04de\u04ec\u04c5\u04d2\u04e8\u04f6\u04b4\u04ce\u04eb\u04d3\u04ad\u04f8\u04e8\u04f2\u04c8\u04fe\u04d7\u04e1\u04e1\u0502\u04c5\u04fb\u04ef\u0506\u04cd\u04ce", (byte) 55, 67);
                        }
                    }
                    break;
                    case 2: {
                        {
                            encryptedStrings[0] = StringDecoder7.C("\u04bf\u049e\u04b5\u04af\u04d4\u04d5\u04d3\u04db\u04a9\u04b9\u04cb\u04c9\u04da\u04a0\u04d3\u04de\u04c3\u04bf\u04df\u04e5\u04e4\u04b0\u04ad\u04ae", (byte) 55, 67);
                        }
                    }
                    break;
                    case 4: {
                        {
                            encryptedStrings[0] = StringDecoder7.D("\u04b2\u04aa\u048f\u04d3\u048e\u04d6\u04d1\u04a5\u04ab\u0497\u04dc\u0490\u04b3\u049a\u04d2\u04cf\u04d3\u049f\u04a5\u04a5\u04c7\u04d6\u04ad\u04ae", (byte) 55, 68);
                        }
                    }
                    break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Decrypts and caches the string at the given index; found by name from c
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The same salt is mixed into every caller key, so callers pass a pre-mixed value and
        // never the raw key.
        long mixedKey = key ^ 0x5dL ^ 0x9dd6eae8a84424a1L;
        // Each result is stored per index, so later calls skip the cipher. The index must be below
        // both plainCount and cipherCount, or array access throws.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (49 + 19), (byte) (68 + 1), (byte) (20 + 63),
                        (byte) (39 + 8), (byte) (12 + 55), (byte) (49 + 17), (byte) (54 + 13), 47, (byte) (51 + 29),
                        (byte) (8 + 67), (byte) (47 + 20), (byte) (46 + 37), (byte) (41 + 12), (byte) (69 + 11),
                        (byte) (68 + 29), (byte) (58 + 42), (byte) (80 + 20), (byte) (95 + 10), 110, (byte) (29 + 74)},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (60 + 8), 69, 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Lookup failures are replaced by a fresh RuntimeException without the original
                // cause.
                throw new RuntimeException(StringDecoder7.B("\u0134\u0141\u0140\u0103\u0143\u013f\u013a\u0143\u014e\u013d\u010a\u0148\u014c\u0145\u0148\u014e\u0110\u0493\u0497\u04a2\u0485\u04ae\u0499\u048b\u04a4\u04b3\u0486\u04a6",
                        (byte) 41, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (mixedKey >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) (int) (mixedKey << j * 8 >>> 56);
            }
            // A mode value of 2 is Cipher.DECRYPT_MODE. The same fixed eight-byte IV is used for
            // every string.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    // Bootstrap for the linked decrypt call sites; found by name from bootstrapHandle
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType adapts the found handle to the type the caller asked for. Linkage.site then
            // rejects the call site if its target type differs.
            return new MutableCallSite(lookup.findStatic(RedisConnector.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("\u048e\u04b0\u04b2\u0492\u04b6\u04d5\u04cd\u04e3\u04cf\u049e\u04dc\u04d2\u04e0\u04da\u04a3\u04c8\u04ea\u04e9\u04e1\u04e7\u04e1\u04b6",
                    (byte) 59, 67), RedisConnector.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("\u04c9\u04d6\u04d5\u0498\u04d8\u04d4\u04cf\u04d8\u04e3\u04d2\u049f\u04dd\u04e1\u04da\u04dd\u04e3\u04a5\u0828\u082c\u0837\u081a\u0843\u082e\u0820\u0839\u0848\u081b\u083b\u04bc",
                    (byte) 59, 68) + name
                    + StringDecoder7.A("\u012f", (byte) 59, 65)
                    + type.toString(), e);
        }
    }

    /**
     * The unchecked cast lets checked exceptions leave without wrapping. Callers write throw
     * rethrow(...) so the compiler sees the method end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptForRemove(int index, long key) {
        // Cell 0 belongs to this helper, cell 1 to the bootstrap handle, and cells 2 and 3 to the
        // split and subscribe helpers. These must stay distinct and below the array length of 4.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                // A linking failure is cached like a success, so every later call rethrows the
                // same error without retrying.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static argument types to be exactly int and long and the cast
            // to be String, matching decryptType.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(RedisConnector.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective exceptions are turned into the matching LinkageError so the cell can
                // store them.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptForSplit(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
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

    private static String decryptForSubscribe(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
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

    // Holds each linked call site or the error its linking raised
    private static final class Linkage {
        /**
         * There are four cells, one per lazily linked helper. Their indexes are fixed in the
         * callers.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // Only the first stored entry wins, and racing callers all return that winner rather
            // than their own result.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // A cached linking error is thrown again on every access.
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // arguments are the lookup, the name and the MethodType, so arguments[2] is the
                // type the target must have.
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
            // A cause that is already a LinkageError is returned as it is.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            // The later checks override the earlier ones. A type that matches none of them keeps
            // IncompatibleClassChangeError.
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            // The cause is kept so the reflective detail survives.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
