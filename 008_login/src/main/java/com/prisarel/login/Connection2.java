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

@RequiredArgsConstructor(access = AccessLevel.PRIVATE)
public class Connection2 implements Closeable {
    private final Map<String, RedisChannelListener> subscriptions = new HashMap<>();
    private final PluginHandle<?> account;
    final UnifiedJedis jedis;
    private boolean closed;

    @Override
    public void close() {
        closed = closeFlag != 0;
        synchronized (subscriptions) {
            subscriptions.values().forEach(RedisChannelListener::close);
        }
        jedis.close();
    }

    // Bootstrap for the string call sites: links them to the decrypting method a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(Connection2.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 119, 69),
                            Connection2.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 119, 68) + name
                    + StringDecoder7.E("", (byte) 119, 69) + type.toString(), e);
        }
    }

    public void publish(String channel, String message) {
        jedis.publish(channel, message);
    }

    public void subscribe(String channel, Consumer<String> consumer) {
        if (closed) throw new IllegalStateException(siteStringB(closedKeyInt, closedKeyLongA ^ closedKeyLongB));
        synchronized (subscriptions) {
            RedisChannelListener listener = new RedisChannelListener(this, channel, consumer);
            subscriptions.put(channel, listener);
            account.getEventBus().subscribe(subscribeFlag != 0, listener);
        }
    }

    public void unsubscribe(String channel) {
        if (closed) throw new IllegalStateException(siteStringC(errorKeyInt & errorMaskInt, errorKeyLong));
        synchronized (subscriptions) {
            RedisChannelListener subscription = subscriptions.remove(channel);
            if (subscription != null) subscription.close();
        }
    }

    public static Connection2 create(PluginHandle<?> account, String host, String user, String password, boolean ssl) {
        return new Connection2(account, new JedisPooled(parseHostAndPort(host), buildConfig(user, password, ssl)));
    }

    public static Connection2 createCluster(PluginHandle<?> account, List<String> hosts, String user, String password, boolean ssl) {
        Set<HostAndPort> nodes = hosts.stream().map(Connection2::parseHostAndPort).collect(Collectors.toSet());
        return new Connection2(account, new JedisCluster(nodes, buildConfig(user, password, ssl)));
    }

    private static HostAndPort parseHostAndPort(String address) {
        String[] parts = address.split(siteStringA(splitKeyInt, splitKeyLong));
        String host = parts[hostIndex];
        int port = parts.length > portCountMin ? Integer.parseInt(parts[portIndex]) : defaultPort;
        return new HostAndPort(host, port);
    }

    private static JedisClientConfig buildConfig(String user, String password, boolean ssl) {
        return DefaultJedisClientConfig.builder()
                .user(user)
                .password(password)
                .ssl(ssl)
                .timeoutMillis(timeoutMillis)
                .build();
    }

    // Constants are computed at class initialization.
    private static int timeoutMillis = (-201326591 >>> 54 | -201326591 << ~54 + 1) & ~0, closeFlag, splitKeyInt;
    private static long closedKeyLongA, closedKeyLongB, cipherKeyLong, splitKeyLong, errorKeyLong;
    private static int closedKeyInt, portIndex, subscribeFlag, cipherCount, defaultPort, cipherTextSize, errorKeyInt, errorMaskInt, hostIndex, portCountMin;
    private static String[] decryptedCache, cipherTexts;

    static {
        splitKeyInt = Integer.reverse(0);
        splitKeyLong = Long.reverse(-2869432248747624253L);
        hostIndex = 0 >>> -55 | 0 << -(-55);
        portCountMin = Integer.reverse(Integer.MIN_VALUE);
        portIndex = Integer.reverse(Integer.MIN_VALUE);
        defaultPort = Integer.reverse(-686292992);
        closedKeyInt = (268435456 >>> 220 | 268435456 << -220) & ~0;
        closedKeyLongA = Long.reverse(6930400540410575043L);
        closedKeyLongB = Long.reverse(-5188146770730811392L);
        subscribeFlag = (268435456 >>> 60 | 268435456 << -60) & ~0;
        errorKeyInt = Integer.reverse(1073741824);
        errorMaskInt = (~0) >>> -((541 | 511) | 277) | (~0) << (46 | 62);
        errorKeyLong = Long.reverse(-2869432248747624253L);
        closeFlag = 2097152 >>> 149 | 2097152 << ~149 + 1;
        cipherCount = (24 >>> 131 | 24 << -131) & ~0;
        cipherTextSize = (12288 >>> 44 | 12288 << ~44 + 1) & ~0;
        decryptedCache = new String[cipherCount];
        cipherTexts = new String[cipherTextSize];
        initDecryptTables();
    }

    // Looked up by name from bootstrap; decrypts and caches cipherTexts[textIndex].
    private static String a(int textIndex, long keyLong) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyMix = keyLong ^ 0x1dL ^ 0xbf70642b16b3d3f6L;
        if (decryptedCache[textIndex] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 25, 68));
            }
            byte[] array = new byte[8];
            array[0] = (byte) (keyMix >>> 56);
            for (int i = 1; i < 8; i++) {
                array[i] = (byte) ((keyMix << 8 * i) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            decryptedCache[textIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(cipherTexts[textIndex])), StandardCharsets.UTF_8);
        }
        return decryptedCache[textIndex];
    }

    private static void initDecryptTables() {
        try {
            cipherKeyLong = -4386758541250284538L;
            long keyMix = cipherKeyLong
                    ^ 0xbf70642b16b3d3f6L;
            byte[] keyBytes;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyMix >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((keyMix << 8 * i) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            fill:
            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0:
                        cipherTexts[0] = StringDecoder7.E("", (byte) 64, 69);
                        cipherTexts[1] = StringDecoder7.C("", (byte) 64, 67);
                        cipherTexts[2] = StringDecoder7.A("", (byte) 64, 65);
                        break fill;
                    case 1:
                        cipherTexts[0] = StringDecoder7.A("", (byte) 64, 65);
                        cipherTexts[1] = StringDecoder7.F("", (byte) 64, 70);
                        cipherTexts[2] = StringDecoder7.B("", (byte) 64, 66);
                        break fill;
                    case 2:
                        cipherTexts[0] = StringDecoder7.D("", (byte) 64, 68);
                        break fill;
                    case 3:
                    default:
                        break;
                    case 4:
                        cipherTexts[0] = StringDecoder7.C("", (byte) 64, 67);
                        break fill;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

private static String siteStringA(final int x, final long z) {
    final var cells = CallSiteLinkage.cells;
    var linked = cells.get(0);
    if (linked == null) {
        try {
            linked = CallSiteLinkage.keep(0,
                CallSiteLinkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringSiteType()),
                null);
        } catch (final LinkageError e) {
            linked = CallSiteLinkage.keep(0, null, e);
        }
    }
    try {
        return (String) ((CallSite) linked.get()).getTarget().invokeExact(x, z);
    } catch (final Throwable t) {
        throw CallSiteLinkage.pass(t);
    }
}

private static MethodHandle bootstrapHandle() {
    final var cells = CallSiteLinkage.cells;
    var linked = cells.get(1);
    if (linked == null) {
        try {
            linked = CallSiteLinkage.keep(1,
                MethodHandles.lookup().findStatic(
                    Connection2.class,
                    "",
                    bootstrapType()),
                null);
        } catch (final ReflectiveOperationException e) {
            linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
        } catch (final LinkageError e) {
            linked = CallSiteLinkage.keep(1, null, e);
        }
    }
    return (MethodHandle) linked.get();
}

private static MethodType bootstrapType() {
    return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
}

private static MethodType stringSiteType() {
    return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
}

private static String siteStringB(final int x, final long z) {
    final var cells = CallSiteLinkage.cells;
    var linked = cells.get(2);
    if (linked == null) {
        try {
            linked = CallSiteLinkage.keep(2,
                CallSiteLinkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringSiteType()),
                null);
        } catch (final LinkageError e) {
            linked = CallSiteLinkage.keep(2, null, e);
        }
    }
    try {
        return (String) ((CallSite) linked.get()).getTarget().invokeExact(x, z);
    } catch (final Throwable t) {
        throw CallSiteLinkage.pass(t);
    }
}

private static String siteStringC(final int x, final long z) {
    final var cells = CallSiteLinkage.cells;
    var linked = cells.get(3);
    if (linked == null) {
        try {
            linked = CallSiteLinkage.keep(3,
                CallSiteLinkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringSiteType()),
                null);
        } catch (final LinkageError e) {
            linked = CallSiteLinkage.keep(3, null, e);
        }
    }
    try {
        return (String) ((CallSite) linked.get()).getTarget().invokeExact(x, z);
    } catch (final Throwable t) {
        throw CallSiteLinkage.pass(t);
    }
}

private static final class CallSiteLinkage {
    static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(4);
    final Object value;
    final LinkageError error;

    CallSiteLinkage(final Object value, final LinkageError error) {
        this.value = value;
        this.error = error;
    }

    static CallSiteLinkage keep(final int i, final Object value, final LinkageError error) {
        cells.compareAndSet(i, null, new CallSiteLinkage(value, error));
        return cells.get(i);
    }

    Object get() {
        if (error != null) throw error;
        return value;
    }

    static Object site(final MethodHandle owner, final Object... args) {
        try {
            final Object result = owner.invokeWithArguments(args);
            if (!(result instanceof CallSite)) throw new ClassCastException();
            if (!((CallSite) result).getTarget().type().equals(args[2]))
                throw new WrongMethodTypeException();
            return result;
        } catch (final Error e) {
            throw e;
        } catch (final Throwable t) {
            throw new BootstrapMethodError(t);
        }
    }

    static Object constant(final MethodHandle owner, final Object... args) {
        try {
            if (owner.type().parameterCount() < 2 || owner.type().parameterType(0) != MethodHandles.Lookup.class) {
                throw new BootstrapMethodError();
            }
            return MethodHandles.identity((Class<?>) args[2]).invoke(owner.invokeWithArguments(args));
        } catch (final Error e) {
            throw e;
        } catch (final Throwable t) {
            throw new BootstrapMethodError(t);
        }
    }

    static LinkageError failure(final ReflectiveOperationException e) {
        if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
        LinkageError error = new IncompatibleClassChangeError(e.getMessage());
        if (e instanceof IllegalAccessException) error = new IllegalAccessError(e.getMessage());
        if (e instanceof NoSuchMethodException) error = new NoSuchMethodError(e.getMessage());
        if (e instanceof NoSuchFieldException) error = new NoSuchFieldError(e.getMessage());
        error.initCause(e.getCause() == null ? e : e.getCause());
        return error;
    }

    static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
        throw (T) t;
    }
}
}
