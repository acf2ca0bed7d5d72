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

import lombok.Generated;

public class RedisBroker implements Closeable {

    private static final int TIMEOUT_MILLIS = 2000;
    private static final int HOST_INDEX = 0;
    private static final int PORT_MIN_PARTS = 1;
    private static final int PORT_INDEX = 1;
    private static final int DEFAULT_PORT = 6379;
    private static final int SPLIT_START = 0;
    private static final int CHANNEL_CODE = 1;
    private static final int ERROR_CODE = 2;
    private static final long CHANNEL_SEED = Long.reverse(-5232702377974031611L);
    private static final long ERROR_SEED_A = Long.reverse(-2206283428381058299L);
    private static final long ERROR_SEED_B = Long.reverse(6196953087261802496L);
    private static long splitSeed = Long.reverse(-5232702377974031611L);
    private static long tableSeed;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;

    final UnifiedJedis jedis;
    private final Map<String, Subscription> subscriptions = new HashMap<>();
    private final BungeePluginWrapper<?> provider;
    private boolean closed;

    public static RedisBroker createCluster(BungeePluginWrapper<?> provider, List<String> nodes, String username, String password, boolean ssl) {
        Set<HostAndPort> jedisNodes = nodes.stream().map(RedisBroker::parseHostAndPort).collect(Collectors.toSet());
        return new RedisBroker(provider, new JedisCluster(jedisNodes, buildConfig(username, password, ssl)));
    }

    public static RedisBroker createPooled(BungeePluginWrapper<?> provider, String host, String username, String password, boolean ssl) {
        return new RedisBroker(provider, new JedisPooled(RedisBroker.parseHostAndPort(host), buildConfig(username, password, ssl)));
    }

    public void publish(String channel, String message) {
        this.jedis.publish(channel, message);
    }

    /**
     * Subscribes to a channel.
     */
    public void subscribe(String channel, Consumer<String> consumer) {
        if (this.closed) {
            throw new IllegalStateException(subscribeErrorSite(CHANNEL_CODE, CHANNEL_SEED));
        }

        synchronized (this.subscriptions) {
            Subscription subscription = new Subscription(this, channel, consumer);
            this.subscriptions.put(channel, subscription);
            this.provider.setEnabled(true).execute(subscription);
        }
    }

    public void unsubscribe(String channel) {
        if (this.closed) {
            throw new IllegalStateException(unsubscribeErrorSite(ERROR_CODE, ERROR_SEED_A ^ ERROR_SEED_B));
        }

        synchronized (this.subscriptions) {
            Subscription subscription = this.subscriptions.remove(channel);
            if (subscription != null) {
                subscription.close();
            }
        }
    }

    @Override
    public void close() {
        this.closed = true;
        synchronized (this.subscriptions) {
            this.subscriptions.values().forEach(Subscription::close);
        }
        this.jedis.close();
    }

    private static HostAndPort parseHostAndPort(String hostAndPort) {
        String[] parts = hostAndPort.split(RedisBroker.separatorSite(SPLIT_START, splitSeed));
        String host = parts[HOST_INDEX];
        int port;
        if (parts.length > PORT_MIN_PARTS) {
            port = Integer.parseInt(parts[PORT_INDEX]);
        } else {
            port = DEFAULT_PORT;
        }
        return new HostAndPort(host, port);
    }

    private static JedisClientConfig buildConfig(String username, String password, boolean ssl) {
        return DefaultJedisClientConfig.builder().user(username).password(password).ssl(ssl).timeoutMillis(TIMEOUT_MILLIS).build();
    }

    // Strings are kept DES-encrypted in encryptedStrings and decrypted on first use; looked up by name from c.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x6aL ^ 0xc021a9cd4f6fde6dL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{68, (byte) (23 + 46), (byte) (6 + 77),
                        (byte) (25 + 22), (byte) (27 + 40), (byte) (18 + 48), (byte) (8 + 59), (byte) (11 + 36),
                        (byte) (69 + 11), (byte) (58 + 17), (byte) (60 + 7), (byte) (16 + 67), (byte) (16 + 37),
                        (byte) (43 + 37), (byte) (41 + 56), (byte) (95 + 5), (byte) (63 + 37), 105, (byte) (58 + 52),
                        (byte) (60 + 43)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (65 + 18)},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("\u0158\u0165\u0164\u0127\u0167\u0163\u015e\u0167\u0172\u0161\u012e\u016c\u0170\u0169\u016c\u0172\u0134\u04ca\u04c9\u04cf\u04a9\u04be\u049f\u049f\u04cd\u04c7\u04ca\u04ab\u04cb\u04d3\u04c6",
                        (byte) 59, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static void initStringTable() {
        try {
            tableSeed = -6856693519186295161L;
            long key = tableSeed ^ 0xc021a9cd4f6fde6dL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, (byte) (9 + 60), (byte) (70 + 13),
                    (byte) (30 + 17), 67, (byte) (44 + 22), (byte) (36 + 31), (byte) (4 + 43), (byte) (58 + 22),
                    (byte) (11 + 64), (byte) (7 + 60), (byte) (46 + 37), (byte) (10 + 43), (byte) (17 + 63),
                    (byte) (22 + 75), (byte) (64 + 36), (byte) (64 + 36), (byte) (60 + 45), (byte) (20 + 90),
                    (byte) (51 + 52)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (66 + 2),
                    (byte) (30 + 39), 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("\u0552\u056f\u056c\u0597\u056f\u0593\u0561\u057f\u0584\u0581\u056d\u056a",
                                (byte) 102, 69);
                        encryptedStrings[1] = StringDecoder7.D("\u052f\u053f\u0542\u0559\u054e\u055b\u055d\u053a\u055f\u0521\u056b\u0558\u054d\u0545\u056a\u0539\u053d\u0550\u0543\u0549\u054a\u0533\u0550\u0572\u056a\u0555\u054c\u057a\u0577\u057c\u0579\u0531\u0532\u053e\u055d\u053a\u057d\u0580\u053e\u055f\u0564\u0567\u0549\u054f",
                                (byte) 102, 68);
                        encryptedStrings[2] = StringDecoder7.D("\u052f\u053f\u0542\u0559\u054e\u055b\u055d\u053a\u055f\u0521\u056b\u0558\u054d\u0545\u056a\u0539\u053d\u0550\u0543\u0549\u054a\u0533\u0550\u0572\u056a\u0555\u054c\u057a\u0577\u057c\u0579\u0531\u0532\u053e\u055d\u053a\u057d\u0580\u053e\u055f\u0564\u0567\u0549\u054f",
                                (byte) 102, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("\u0518\u054e\u0522\u055c\u053e\u053a\u0534\u0546\u0532\u0526\u055c\u052f",
                                (byte) 102, 68);
                        encryptedStrings[1] = StringDecoder7.A("\u0193\u01a3\u01a6\u01bd\u01b2\u01bf\u01c1\u019e\u01c3\u0185\u01cf\u01bc\u01b1\u01a9\u01ce\u019d\u01a1\u01b4\u01a7\u01ad\u01ae\u0197\u01b4\u01d6\u01ce\u01b9\u01b0\u01de\u01db\u01e0\u01dd\u0195\u01bc\u01e0\u01e3\u01bd\u01b0\u01ba\u01b9\u01ec\u019e\u01e7\u01dc\u01a7\u01de\u01eb\u01ee\u01e4\u01ef\u01cf\u01c7\u01ec\u01aa\u01f7\u01be\u01bf",
                                (byte) 102, 65);
                        encryptedStrings[2] = StringDecoder7.F("\u056a\u057a\u057d\u0594\u0589\u0596\u0598\u0575\u059a\u055c\u05a6\u0593\u0588\u0580\u05a5\u0574\u0578\u058b\u057e\u0584\u0585\u056e\u058b\u05ad\u05a5\u0590\u0587\u05b5\u05b2\u05b7\u05b4\u056c\u058a\u0593\u058f\u05a6\u05c0\u05ac\u0599\u0590\u05b8\u05bc\u0580\u058f\u0595\u05be\u05a0\u0587\u05c3\u05b6\u05bd\u05ba\u058c\u05ce\u0595\u0596",
                                (byte) 102, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("\u0548\u0552\u053e\u0563\u053b\u0525\u0540\u053c\u053d\u053a\u0555\u056c\u0548\u0527\u053a\u055e\u0569\u054a\u0561\u054f\u054a\u0563\u053a\u053b",
                                (byte) 102, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("\u0596\u0576\u055c\u0599\u058f\u059c\u0569\u057a\u0573\u0592\u05a5\u057c\u0588\u0574\u0598\u0574\u0580\u0576\u0568\u057c\u05a2\u058b\u0582\u058c\u0594\u056a\u057f\u05ae\u056f\u0583\u0571\u0591",
                                (byte) 102, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Generated
    private RedisBroker(BungeePluginWrapper<?> provider, UnifiedJedis jedis) {
        this.provider = provider;
        this.jedis = jedis;
    }

    // Bootstrap for the string call sites; looked up by name and linked to a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(RedisBroker.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("\u04af\u04d1\u04d3\u04b3\u04d7\u04f6\u04ee\u0504\u04f0\u04bf\u04fd\u04f3\u0501\u04fb\u04c4\u04e9\u050b\u050a\u0502\u0508\u0502\u04d7",
                    (byte) 70, 68), RedisBroker.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("\u04ea\u04f7\u04f6\u04b9\u04f9\u04f5\u04f0\u04f9\u0504\u04f3\u04c0\u04fe\u0502\u04fb\u04fe\u0504\u04c6\u085c\u085b\u0861\u083b\u0850\u0831\u0831\u085f\u0859\u085c\u083d\u085d\u0865\u0858\u04e0",
                    (byte) 70, 68) + name + StringDecoder7.F("\u053c", (byte) 70, 70)
                    + type.toString(), e);
        }
    }

    static {
        decryptedStrings = new String[3];
        encryptedStrings = new String[3];
        initStringTable();
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String unsubscribeErrorSite(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1,
                        MethodHandles.lookup()
                        .findStatic(RedisBroker.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String subscribeErrorSite(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String separatorSite(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        Object get() {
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

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
