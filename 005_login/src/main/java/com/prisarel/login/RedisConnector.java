/*
 * Wraps one UnifiedJedis client, built by a static factory as either a cluster or a pooled
 * connection with shared client settings, and lets callers publish messages and manage per-channel
 * subscriptions. Each subscribe creates a RedisChannelSubscriber, records it in a map keyed by
 * channel and hands it to execute on the object returned by the PluginHost's loadConfig.
 * Unsubscribe and close stop subscribers taken from that map under its lock, and after close both
 * subscribe and unsubscribe throw IllegalStateException. Message texts come at runtime from lazily
 * linked call sites that route to a static DES lookup with a per-index cache.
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
 * The generated private constructor takes the final uninitialised fields in declaration order
 * (messageBus, then jedis), so instances come only from createCluster or createPooled.
 */
@RequiredArgsConstructor(access = AccessLevel.PRIVATE)
public class RedisConnector implements Closeable {

    /**
     * Holds the current subscriber for each channel name. Every read and write of the map
     * synchronizes on the map itself.
     */
    private final Map<String, RedisChannelSubscriber> subscriptions = new HashMap<>();
    private final PluginHost<?> messageBus;
    /**
     * Set by close. Once set, subscribe and unsubscribe reject further calls.
     */
    private boolean closed;
    /**
     * Either a JedisCluster or a JedisPooled, depending on the factory used. Publish uses it, and
     * close closes it.
     */
    final UnifiedJedis jedis;

    /**
     * Goes straight to the shared client without touching the subscription map or the closed flag.
     */
    public void publish(String channel, String message) {
        jedis.publish(channel, message);
    }

    /**
     * Each address is split by parseHostAndPort and collected into a set, so equal entries
     * collapse into one seed node. All seeds share one client configuration.
     */
    public static RedisConnector createCluster(
            PluginHost<?> messageBus, List<String> hosts, String user, String pass, boolean ssl) {
        Set<HostAndPort> hps = hosts.stream().map(RedisConnector::parseHostAndPort).collect(Collectors.toSet());
        return new RedisConnector(messageBus, new JedisCluster(hps, buildClientConfig(user, pass, ssl)));
    }

    /**
     * Both factory paths use these user, password, TLS and timeout settings.
     */
    private static JedisClientConfig buildClientConfig(String user, String pass, boolean ssl) {
        return DefaultJedisClientConfig.builder()
                .user(user)
                .password(pass)
                .ssl(ssl)
                .timeoutMillis(16384000 >>> 173 | 16384000 << -173) // 2000
                .build();
    }

    /**
     * The put and the execute call both happen under the map lock, so close cannot iterate the map
     * between them.
     */
    public void subscribe(String channel, Consumer<String> consumer) {
        // The message text is resolved through linkedStringA only when this branch is taken.
        if (closed) throw new IllegalStateException(linkedStringA(8192 >>> 173 | 8192 << ~173 + 1 & ~0, Long.reverse(2910181155593391049L)));
        synchronized (subscriptions) {
            RedisChannelSubscriber sub = new RedisChannelSubscriber(this, channel, consumer);
            subscriptions.put(channel, sub);
            messageBus.loadConfig(Integer.reverse(Integer.MIN_VALUE) != 0).execute(sub);
        }
    }

    /**
     * Splits the address on a separator obtained from linkedStringC and takes the first part as
     * the host. If the split yields enough parts, the port is parsed from a later part; otherwise
     * a constant default port is used. A non-numeric port makes Integer.parseInt throw
     * NumberFormatException.
     */
    private static HostAndPort parseHostAndPort(String address) {
        String[] parts = address.split(linkedStringC(Integer.reverse(0) & Integer.reverse(-1), Long.reverse(2910181155593391049L)));
        String host = parts[(0 >>> 94 | 0 << ~94 + 1) & ~0];
        int port = parts.length > (16384 >>> 14 | 16384 << ~14 + 1) ? Integer.parseInt(parts[(2048 >>> 43 | 2048 << ~43 + 1) & ~0]) : (13064192 >>> 171 | 13064192 << -171) & ~0;
        return new HostAndPort(host, port);
    }

    /**
     * Takes a single address and builds a pooled client with the same parsing and client settings
     * as createCluster.
     */
    public static RedisConnector createPooled(
            PluginHost<?> messageBus, String address, String user, String pass, boolean ssl) {
        return new RedisConnector(messageBus, new JedisPooled(parseHostAndPort(address), buildClientConfig(user, pass, ssl)));
    }

    /**
     * The flag is set before the lock is taken, then every registered subscriber is closed before
     * the client itself. Entries stay in the map, so a second call closes the same subscribers and
     * the client again.
     */
    @Override
    public void close() {
        closed = (262144 >>> 50 | 262144 << ~50 + 1) != 0;
        synchronized (subscriptions) {
            subscriptions.values().forEach(RedisChannelSubscriber::close);
        }
        jedis.close();
    }

    /**
     * Removes and closes the channel's subscriber under the lock. An unknown channel does nothing.
     */
    public void unsubscribe(String channel) {
        if (closed) throw new IllegalStateException(linkedStringB(Integer.reverse(1073741824), Long.reverse(2477835591365823433L) ^ Long.reverse(720575940379279360L)));
        synchronized (subscriptions) {
            RedisChannelSubscriber sub = subscriptions.remove(channel);
            if (sub != null) {
                sub.close();
            }
        }
    }

    // decryption logic
    private static int decryptedCount, encryptedCount;
    private static long keySeed;
    /**
     * encryptedStrings holds Base64 ciphertext per index, filled by initStrings, and
     * decryptedStrings caches the results of a. The static block sizes both arrays.
     */
    private static String decryptedStrings[], encryptedStrings[];

    // looked up by name from the bootstrap method
    private static String a(int stringIndex, long salt) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        salt ^= (long) 'P' ^ 0x3c32fc7997e49e24L;
        if (decryptedStrings[stringIndex] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // The rethrown exception carries only a fixed message; the original exception is
                // not attached as its cause.
                throw new RuntimeException(StringDecoder7.A("", (byte) 124, 65));
            }
            // Splits the 64-bit salt big-endian: shifting left by i*8 and then right by 56
            // isolates byte i. For example, 0x0102030405060708 gives the bytes 01 through 08.
            byte[] keyStrBytes = new byte[8];
            keyStrBytes[0] = (byte) (salt >>> 56);
            for (int i = 1; i < 8; i++) {
                keyStrBytes[i] = (byte) (salt << i * 8 >>> 56);
            }
            // The key factory turns the eight bytes into a DES key. A fresh eight-byte
            // IvParameterSpec is supplied for decryption.
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyStrBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[stringIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[stringIndex])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[stringIndex];
    }

    /**
     * Prepares a cipher from keySeed in the same way as a, then stores ciphertexts into
     * encryptedStrings. Any Throwable goes through rethrow, so a non-Error failure leaves the
     * static initializer as an ExceptionInInitializerError.
     */
    private static void initStrings() {
        try {
            keySeed = -7795602475690441148L;
            long key = keySeed ^ 0x3c32fc7997e49e24L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyStrBytes = new byte[8];
            keyStrBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyStrBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyStrBytes)), new IvParameterSpec(new byte[8]));
            // With n fixed at 1, the loop body runs once, for i = 0, so case 0 fills indices 0 to
            // 2.
            int n = 1;
            for (int i = 0; i < n; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 102, 66);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 102, 66);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 102, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 102, 66);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 102, 68);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 102, 66);
                        break;
                    case 2: encryptedStrings[0] = StringDecoder7.E("", (byte) 102, 69); break;
                    case 4: encryptedStrings[0] = StringDecoder7.D("", (byte) 102, 68); break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * The generic cast lets a checked Throwable escape without being declared. The return type
     * exists only so callers can write throw rethrow(t); the method itself never returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    static {
        // Both arrays get the same constant length before initStrings runs. This happens during
        // class initialisation, before any call to a or a linkedString method can reach them.
        decryptedCount = Integer.reverse(-1073741824);
        encryptedCount = Integer.reverse(-1073741824);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
    }

    // dynamic logic
    private static final class Linkage {

        /**
         * Slots 0, 2 and 3 hold the call sites for linkedStringA, linkedStringB and linkedStringC,
         * and slot 1 holds the bootstrap handle. Once filled, a slot never changes.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);

        final Object value;

        /**
         * When non-null, get rethrows this error on every access, so a linkage failure is cached
         * just like a success.
         */
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps only the first Linkage stored in a slot, whether success or failure.
         * Returning the slot's contents means racing threads all end up with the same winner.
         */
        static Linkage keep(int id, Object value, LinkageError error) {
            cells.compareAndSet(id, null, new Linkage(value, error));
            return cells.get(id);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type) and accepts only a CallSite whose target
         * type equals args[2]. Errors pass through unchanged; any other Throwable is wrapped in
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object callSite = bootstrap.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) callSite).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        @SuppressWarnings("unused")
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflection exception to a LinkageError: a LinkageError cause is returned as is,
         * IllegalAccess, NoSuchMethod and NoSuchField map to their Error counterparts, and
         * anything else becomes IncompatibleClassChangeError. The new error's cause is the
         * original cause, or the exception itself when there is none.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                result = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(error.getMessage());
            }
            result.initCause(error.getCause() == null ? error : error.getCause());
            return result;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    /**
     * Links a MutableCallSite to a static method of this class named by a byte array, using a
     * descriptor produced at runtime. asType adapts that method to the requested type. A lookup
     * failure becomes a RuntimeException whose message includes the requested name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup
                    .findStatic(RedisConnector.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 8, 70), RedisConnector.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 8, 65) + name + StringDecoder7.C("", (byte) 8, 67) + type.toString(), e);
        }
    }

    /**
     * Looks up a static method with bootstrapType's signature and caches it in slot 1. A
     * ReflectiveOperationException is converted by failure and cached, so every later call
     * rethrows the same error.
     */
    private static MethodHandle linkHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(RedisConnector.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Builds (Lookup, String, MethodType) -> Object, the shape that bootstrap has and that site
     * invokes it with.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[3];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Builds (int, long) -> String, the shape of a and of the invokeExact calls below. site
     * rejects any call site whose target has a different type.
     */
    private static MethodType stringType() {
        Class<?>[] parameters = new Class<?>[2];
        parameters[0] = int.class;
        parameters[1] = long.class;
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * On first use, links slot 0 through site, then calls its target with the id and salt.
     * invokeExact needs the exact (int, long) -> String shape, which the argument types and the
     * String cast supply. Throwables from the target propagate unchanged through pass.
     */
    private static String linkedStringA(int id, long salt) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, salt);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Works like linkedStringA but uses slot 2, and serves the message thrown by unsubscribe.
     */
    private static String linkedStringB(int id, long salt) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, salt);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Works like linkedStringA but uses slot 3, and serves the separator used by parseHostAndPort.
     */
    private static String linkedStringC(int id, long salt) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, salt);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }
}
