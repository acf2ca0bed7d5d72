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

public class RecordSink implements Closeable {

    private final PluginFacade plugin;
    final UnifiedJedis jedis;

    private final Map<String, Subscription> listeners = new HashMap<>();
    private boolean closed;

    public void publish(String channel, String message) {
        jedis.publish(channel, message);
    }

    public static RecordSink create(PluginFacade plugin, String uri, String user, String password, boolean ssl) {
        return new RecordSink(plugin, new JedisPooled(toHostAndPort(uri), clientConfig(user, password, ssl)));
    }

    public static RecordSink createCluster(PluginFacade plugin, List<String> uris, String user, String password, boolean ssl) {
        Set<HostAndPort> nodes = uris.stream().map(RecordSink::toHostAndPort).collect(Collectors.toSet());
        return new RecordSink(plugin, new JedisCluster(nodes, clientConfig(user, password, ssl)));
    }

    public void subscribe(String name, Consumer<String> onMessageReceived) {
        if (closed) {
            throw new IllegalStateException(decodeString1(subscribeClosedIndex, subscribeClosedKey));
        }
        synchronized (listeners) {
            Subscription subscription = new Subscription(this, name, onMessageReceived);
            listeners.put(name, subscription);
            plugin.getEventBus().register(true, subscription);
        }
    }

    public void unsubscribe(String name) {
        if (closed) {
            throw new IllegalStateException(decodeString0(unsubscribeClosedIndex, unsubscribeClosedKey ^ unsubscribeClosedMask));
        }
        synchronized (listeners) {
            Subscription removed = listeners.remove(name);
            if (removed != null) {
                removed.close();
            }
        }
    }

    @Override
    public void close() {
        closed = true;
        synchronized (listeners) {
            listeners.values().forEach(Subscription::close);
        }
        jedis.close();
    }

    private static HostAndPort toHostAndPort(String addr) {
        String[] addrSplit = addr.split(decodeString2(separatorIndex, separatorKey ^ separatorMask));
        String host = addrSplit[hostIndex];
        int port = addrSplit.length > hostPartCount ? Integer.parseInt(addrSplit[portIndex]) : DEFAULT_PORT;
        return new HostAndPort(host, port);
    }

    private static JedisClientConfig clientConfig(String user, String password, boolean ssl) {
        return DefaultJedisClientConfig.builder()
                .user(user)
                .password(password)
                .ssl(ssl)
                .timeoutMillis(TIMEOUT)
                .build();
    }

    // 2000 ms
    private static int TIMEOUT = (-805306361 >>> 184 | -805306361 << ~184 + 1) & ~0;

    private static int separatorIndex;
    private static long separatorKey;
    private static long separatorMask;

    private static int hostIndex;
    private static int hostPartCount;
    private static int portIndex;

    private static int DEFAULT_PORT;

    private static int subscribeClosedIndex;
    private static long subscribeClosedKey;

    private static int unsubscribeClosedIndex;
    private static long unsubscribeClosedKey;
    private static long unsubscribeClosedMask;

    private static int decryptedCount;
    private static int encryptedCount;

    // Decrypted strings, filled lazily by a(int, long)
    private static String[] decryptedStrings;
    // Base64 encoded DES ciphertexts, filled by initStrings()
    private static String[] encryptedStrings;

    private static long keySeed;

    static {
        separatorIndex = 0 >>> 103 | 0 << ~103 + 1;
        separatorKey = Long.reverse(-4856753008713997436L);
        separatorMask = Long.reverse(-2305843009213693952L);
        hostIndex = 0 >>> 21 | 0 << ~21 + 1;
        hostPartCount = Integer.reverse(Integer.MIN_VALUE);
        portIndex = 2 >>> 161 | 2 << ~161 + 1;
        // 6379
        DEFAULT_PORT = Integer.reverse(-686292992);
        subscribeClosedIndex = Integer.reverse(Integer.MIN_VALUE);
        subscribeClosedKey = Long.reverse(6672462037354472324L);
        unsubscribeClosedIndex = Integer.reverse(1073741824);
        unsubscribeClosedKey = Long.reverse(-4856753008713997436L);
        unsubscribeClosedMask = Long.reverse(-2305843009213693952L);
        decryptedCount = 786432 >>> 210 | 786432 << ~210 + 1;
        encryptedCount = Integer.reverse(-1073741824);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
    }

    @Generated
    private RecordSink(PluginFacade plugin,
                       UnifiedJedis jedis) {
        this.plugin = plugin;
        this.jedis = jedis;
    }

    // Bound by name from the string call sites; decrypts and caches the string at the given slot
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long desKey = key ^ 7L ^ 0xa58f9ec05da6f650L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("",
                        (byte) 64, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (desKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (desKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static String decodeString0(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String decodeString2(int index, long key) {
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

    private static String decodeString1(int index, long key) {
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

    // Fills the table of encrypted strings
    private static void initStrings() {
        try {
            keySeed = 2434006033687550269L;
            long key = keySeed ^ 0xa58f9ec05da6f650L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int slot = 0; slot < count; slot++) {
                switch (slot) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("",
                                (byte) 74, 65);
                        encryptedStrings[1] = StringDecoder7.B("",
                                (byte) 74, 66);
                        encryptedStrings[2] = StringDecoder7.F("",
                                (byte) 74, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("",
                                (byte) 74, 70);
                        encryptedStrings[1] = StringDecoder7.D("",
                                (byte) 74, 68);
                        encryptedStrings[2] = StringDecoder7.C("",
                                (byte) 74, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("",
                                (byte) 74, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("",
                                (byte) 74, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Bootstrap for the string call sites: binds them to a(int, long)
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(RecordSink.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("",
                    (byte) 21, 68), RecordSink.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("",
                    (byte) 21, 67) + name + StringDecoder7.A("", (byte) 21, 65)
                    + type.toString(), e);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(RecordSink.class, "", bootstrapType()),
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

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Lazily linked call site or handle, or the error met while linking it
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
