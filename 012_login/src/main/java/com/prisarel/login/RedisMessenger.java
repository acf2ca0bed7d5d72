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

public class RedisMessenger implements Closeable {
    private static String[] cache;
    private static String[] encryptedStrings;
    private static long seedLongA;
    private static long seedLongB;
    private static long seedLongC;
    private static long seedLongD;
    private final Map<String, Subscription> subscriptions = new HashMap<>();
    final UnifiedJedis jedis;
    private boolean closed;
    private static int timeoutMillis;
    private static int cacheLength;
    private static int cacheSize;
    private static int hostIndex;
    private static int hostIndexOffset;
    private static int portIndex;
    private static int defaultPort;
    private final Account<?> source;

    private static long seedLong;

    private static int nullFlag;
    private static int maskBits;
    private static int activeFlag;
    private static int unusedFlag;
    private static int noneFlag;
    private static int closedFlag;

    // Decrypts the string at the given index once and caches it; looked up by name from bootstrap
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long seed = key ^ 0x65L ^ 0xcc8aafd8feee1bd2L;
        if (cache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;

            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 61, 65));
            }

            byte[] keyData = new byte[8];
            keyData[0] = (byte) (seed >>> 56);
            for (int n = 1; n < 8; n++) {
                keyData[n] = (byte) ((seed << 8 * n) >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));
            cache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return cache[index];
    }

    @Override
    public void close() {
        closed = closedFlag != 0;
        synchronized (subscriptions) {
            subscriptions.values().forEach(Subscription::close);
        }
        jedis.close();
    }

    private static JedisClientConfig buildConfig(String username, String password, boolean ssl) {
        return DefaultJedisClientConfig.builder()
                .user(username)
                .password(password)
                .ssl(ssl)
                .timeoutMillis(timeoutMillis)
                .build();
    }

    public static RedisMessenger createCluster(Account<?> account, List<String> hosts, String username, String password, boolean ssl) {
        Set<HostAndPort> nodes = hosts.stream().map(RedisMessenger::parseHostAndPort).collect(Collectors.toSet());
        return new RedisMessenger(account, new JedisCluster(nodes, buildConfig(username, password, ssl)));
    }

    public void subscribe(String channel, Consumer<String> callback) {
        if (closed) {
            throw new IllegalStateException(linkA(nullFlag & maskBits, seedLong));
        }
        synchronized (subscriptions) {
            Subscription subscription = new Subscription(this, channel, callback);
            subscriptions.put(channel, subscription);
            source.getMessages(activeFlag != 0).execute(subscription);
        }
    }

    public void publish(String channel, String message) {
        jedis.publish(channel, message);
    }

    public void unsubscribe(String channel) {
        if (closed) {
            throw new IllegalStateException(linkB(unusedFlag, seedLongC));
        }
        synchronized (subscriptions) {
            Subscription subscription = subscriptions.remove(channel);
            if (subscription != null) {
                subscription.close();
            }
        }
    }

    public static RedisMessenger createPooled(Account<?> account, String host, String username, String password, boolean ssl) {
        return new RedisMessenger(account, new JedisPooled(parseHostAndPort(host), buildConfig(username, password, ssl)));
    }

    private static HostAndPort parseHostAndPort(String address) {
        String[] parts = address.split(linkC(noneFlag, seedLongD ^ seedLongB));
        String host = parts[hostIndex];
        int port = parts.length > hostIndexOffset ? Integer.parseInt(parts[portIndex]) : defaultPort;
        return new HostAndPort(host, port);
    }

    private static void initStrings() {
        try {
            seedLongA = 2071062926828535368L;
            long seed = seedLongA ^ 0xcc8aafd8feee1bd2L;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keyData = new byte[8];
            keyData[0] = (byte) (seed >>> 56);
            for (int n = 1; n < 8; n++) {
                keyData[n] = (byte) ((seed << 8 * n) >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));

            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 61, 66);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 61, 69);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 61, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 61, 67);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 61, 68);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 61, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 61, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 61, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    @Generated
    private RedisMessenger(Account<?> source, UnifiedJedis jedis) {
        this.source = source;
        this.jedis = jedis;
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(RedisMessenger.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 92, 67), RedisMessenger.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 92, 68) + name + StringDecoder7.B("", (byte) 92, 66) + type.toString(), e);
        }
    }

    private static String linkA(int index, long key) {
        LinkageCache linked = LinkageCache.cells.get(0);

        if (linked == null) {
            try {
                linked = LinkageCache.keep(0, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", loadType()), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(0, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        LinkageCache linked = LinkageCache.cells.get(1);

        if (linked == null) {
            try {
                linked = LinkageCache.keep(1, MethodHandles.lookup().findStatic(RedisMessenger.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCache.keep(1, null, LinkageCache.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCache.keep(1, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType loadType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    private static final class LinkageCache {
        static final AtomicReferenceArray<LinkageCache> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        LinkageCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new LinkageCache(value, error));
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

    private static String linkB(int index, long key) {
        LinkageCache linked = LinkageCache.cells.get(2);

        if (linked == null) {
            try {
                linked = LinkageCache.keep(2, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", loadType()), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    private static String linkC(int index, long key) {
        LinkageCache linked = LinkageCache.cells.get(3);

        if (linked == null) {
            try {
                linked = LinkageCache.keep(3, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", loadType()), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    static {
        timeoutMillis = 2000;

        noneFlag = 0;

        seedLongD = Long.reverse(1332529693658168632L);

        seedLongB = Long.reverse(-6485183463413514240L);

        hostIndex = 0;
        hostIndexOffset = 1;
        portIndex = 1;
        defaultPort = 6379;

        nullFlag = 1;

        maskBits = -1;
        seedLong = Long.reverse(-5440884145907057352L);

        activeFlag = 1;

        unusedFlag = 2;

        seedLongC = Long.reverse(-5440884145907057352L);

        closedFlag = 1;
        cacheLength = 3;
        cacheSize = 3;
        cache = new String[cacheLength];
        encryptedStrings = new String[cacheSize];
        initStrings();
    }
}
