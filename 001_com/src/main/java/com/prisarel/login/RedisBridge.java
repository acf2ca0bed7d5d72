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

public class RedisBridge implements Closeable {

    private final PluginAccessor<?> connectionFactory;
    final UnifiedJedis jedis;

    private boolean closed;

    private final Map<String, RedisChannelSubscriber> subscriptions = new HashMap<>();

    private static int hostIndex;
    private static int defaultPort;
    private static long unsubscribeErrorKey;
    private static int encryptedSize;
    private static int portThreshold;
    private static int unsubscribeErrorMask;
    private static long separatorKey;
    private static int unsubscribeErrorIndex;
    private static String[] encryptedStrings;
    private static long cipherKeySeed;
    private static int timeoutMillis = (4000 >>> 65 | 4000 << -65) & ~0;
    private static long subscribeErrorKey;
    private static int separatorIndex = 0 >>> 78 | 0 << ~78 + 1;
    private static int decryptedCacheSize;
    private static int subscribeFlag;
    private static int subscribeErrorIndex;
    private static int closeFlag;
    private static int separatorMask = -1 >>> 190 | -1 << -190;
    private static int subscribeErrorMask;
    private static String[] decryptedStrings;
    private static int portIndex;

    static {
        separatorKey = Long.reverse(5247754077400845548L);
        hostIndex = 0 >>> 212 | 0 << -212;
        portThreshold = Integer.reverse(Integer.MIN_VALUE);
        portIndex = 1048576 >>> 212 | 1048576 << ~212 + 1;
        defaultPort = (1633024 >>> 104 | 1633024 << -104) & ~0;
        subscribeErrorIndex = Integer.reverse(Integer.MIN_VALUE);
        subscribeErrorMask = -1 >>> 162 | -1 << ~162 + 1;
        subscribeErrorKey = Long.reverse(5247754077400845548L);
        subscribeFlag = Integer.reverse(Integer.MIN_VALUE);
        unsubscribeErrorIndex = Integer.reverse(1073741824);
        unsubscribeErrorMask = Integer.reverse(-1);
        unsubscribeErrorKey = Long.reverse(5247754077400845548L);
        closeFlag = 1 >>> 64 | 1 << -64;
        decryptedCacheSize = Integer.reverse(-1073741824);
        encryptedSize = (402653184 >>> 155 | 402653184 << -155) & ~0;
        decryptedStrings = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedSize];
        initStrings();
    }

    public void unsubscribe(String channel) {
        if (closed) {
            throw new IllegalStateException(unsubscribeClosedMessage(unsubscribeErrorIndex & unsubscribeErrorMask,
                    unsubscribeErrorKey));
        }
        synchronized (subscriptions) {
            RedisChannelSubscriber subscriber = subscriptions.remove(channel);
            if (subscriber != null) {
                subscriber.close();
            }
        }
    }

    private static HostAndPort parseHostAndPort(String host) {
        String[] split = host.split(hostPortSeparator(separatorIndex & separatorMask, separatorKey));
        String hostname = split[hostIndex];
        int port = split.length > portThreshold ? Integer.parseInt(split[portIndex]) : defaultPort;
        return new HostAndPort(hostname, port);
    }

    public void subscribe(String channel, Consumer<String> callback) {
        if (closed) {
            throw new IllegalStateException(subscribeClosedMessage(subscribeErrorIndex & subscribeErrorMask,
                    subscribeErrorKey));
        }
        synchronized (subscriptions) {
            RedisChannelSubscriber subscriber = new RedisChannelSubscriber(this, channel, callback);
            subscriptions.put(channel, subscriber);
            connectionFactory.setEnabled(subscribeFlag != 0).run(subscriber);
        }
    }

    private static JedisClientConfig buildClientConfig(String username, String password, boolean ssl) {
        return DefaultJedisClientConfig.builder()
                .user(username)
                .password(password)
                .ssl(ssl)
                .timeoutMillis(timeoutMillis)
                .build();
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(RedisBridge.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 77, 69),
                            RedisBridge.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 77, 65) + name
                    + StringDecoder7.A("", (byte) 77, 65) + type.toString(), ex);
        }
    }

    public void publish(String topic, String message) {
        jedis.publish(topic, message);
    }

    private static void initStrings() {
        try {
            cipherKeySeed = 3977707793722624791L;
            long seed = cipherKeySeed ^ 0xa03ac9c444c7b1dfL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFac = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] blank = new byte[8];
            blank[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                blank[i] = (byte) (seed << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFac.generateSecret(new DESKeySpec(blank)),
                    new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 19, 66);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 19, 66);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 19, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 19, 65);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 19, 69);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 19, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 19, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 19, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static RedisBridge createCluster(PluginAccessor<?> factory, List<String> hostAndPorts, String username, String password, boolean ssl) {
        Set<HostAndPort> nodes = hostAndPorts.stream().map(RedisBridge::parseHostAndPort).collect(Collectors.toSet());
        return new RedisBridge(factory, new JedisCluster(nodes, buildClientConfig(username, password, ssl)));
    }

    public static RedisBridge createPooled(PluginAccessor<?> factory, String hostAndPort, String username, String password, boolean ssl) {
        return new RedisBridge(factory, new JedisPooled(parseHostAndPort(hostAndPort), buildClientConfig(username, password, ssl)));
    }

    @Override
    public void close() {
        closed = closeFlag != 0;
        synchronized (subscriptions) {
            subscriptions.values().forEach(RedisChannelSubscriber::close);
        }
        jedis.close();
    }

    // Decrypts and caches an encrypted string; looked up by name from the call site bootstrap.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long seed = key ^ 5L ^ 0xa03ac9c444c7b1dfL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFac;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFac = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 100, 68));
            }
            byte[] blank = new byte[8];
            blank[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                blank[i] = (byte) (seed << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFac.generateSecret(new DESKeySpec(blank)),
                    new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    @Generated
    private RedisBridge(PluginAccessor<?> connectionFactory, UnifiedJedis jedis) {
        this.connectionFactory = connectionFactory;
        this.jedis = jedis;
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String unsubscribeClosedMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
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
                        MethodHandles.lookup().findStatic(RedisBridge.class, "", bootstrapType()),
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
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String hostPortSeparator(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static String subscribeClosedMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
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
