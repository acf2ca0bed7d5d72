/*
 * Wraps a Jedis client, either a pooled single-node one or a cluster one, for publishing to and
 * subscribing on named channels. The two factory methods parse address strings into HostAndPort
 * values, build a shared client config and hand both to the private constructor. Subscriptions
 * live in a map keyed by channel name, and every read or write of that map happens while
 * synchronized on it. close() marks the instance closed, closes each subscription and then the
 * client. The address separator and the error texts come from a static string table filled at
 * class load, decrypted on first use through method-handle call sites that are linked once and
 * kept in Linkage cells.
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

public class RedisConnection implements Closeable {

    /**
     * Seed assigned during class initialisation; the key used for the table is derived from it
     * with an XOR.
     */
    private static long keySeed;
    /**
     * Per-index cache filled by a(int, long); a null slot means that index has not been decrypted
     * yet.
     */
    private static String[] decryptedStrings;
    /**
     * Base64 text for each index, read by a(int, long); both arrays have three slots, so valid
     * indexes are 0 to 2.
     */
    private static String[] encryptedStrings;

    private final ApiProvider<?> provider;
    final UnifiedJedis jedis;
    /**
     * Keyed by channel name, so each channel has at most one entry.
     */
    private final Map<String, RedisSubscription> subscriptions = new HashMap<>();
    private boolean closed;

    static {
        decryptedStrings = new String[3];
        encryptedStrings = new String[3];
        loadEncryptedStrings();
    }

    @Override
    public void close() {
        // Set before anything is torn down, so subscribe and unsubscribe throw from this point on.
        closed = true;
        synchronized (subscriptions) {
            // Runs under the same lock as subscribe and unsubscribe, so no entry is added or
            // removed while the subscriptions are being closed.
            subscriptions.values().forEach(RedisSubscription::close);
        }
        jedis.close();
    }

    public static RedisConnection createCluster(ApiProvider<?> provider, List<String> addresses, String user, String password, boolean ssl) {
        // Each address is parsed on its own, and the results are gathered into a set before the
        // cluster client is built.
        Set<HostAndPort> hostAndPorts = addresses.stream().map(RedisConnection::parseAddress).collect(Collectors.toSet());
        return new RedisConnection(provider, new JedisCluster(hostAndPorts, buildConfig(user, password, ssl)));
    }

    public static RedisConnection createPooled(ApiProvider<?> provider, String address, String user, String password, boolean ssl) {
        return new RedisConnection(provider, new JedisPooled(parseAddress(address), buildConfig(user, password, ssl)));
    }

    private static JedisClientConfig buildConfig(String user, String password, boolean ssl) {
        // The same user, password, SSL flag and 2000 ms timeout apply to every node of a cluster.
        return DefaultJedisClientConfig.builder().user(user).password(password).ssl(ssl).timeoutMillis(2000).build();
    }

    private static HostAndPort parseAddress(String data) {
        // The separator string comes from call site 0, which decrypts table index 0.
        String[] pieces = data.split(addressSeparator(0, Long.reverse(-4339396786371258175L)));
        String host = pieces[0];
        // With no separator in the text there is a single piece, and the port falls back to 6379.
        // A non-numeric second piece makes parseInt throw NumberFormatException, and any pieces
        // after the second are ignored.
        int port = pieces.length > 1 ? Integer.parseInt(pieces[1]) : 6379;
        return new HostAndPort(host, port);
    }

    private RedisConnection(ApiProvider<?> provider, UnifiedJedis jedis) {
        this.provider = provider;
        this.jedis = jedis;
    }

    public void subscribe(String channelName, Consumer<String> consumer) {
        if (closed) {
            // The message is fetched from call site 2 (table index 1) only when the exception is
            // actually thrown.
            throw new IllegalStateException(subscribeErrorMessage(1,
                    Long.reverse(7333933447773067457L) ^ Long.reverse(-6485183463413514240L)));
        }

        synchronized (subscriptions) {
            RedisSubscription sub = new RedisSubscription(this, channelName, consumer);
            // A second subscribe to the same channel replaces the map entry for that name.
            subscriptions.put(channelName, sub);
            // Registration happens inside the lock, right after the map entry is stored.
            provider.aliases().register(true, sub);
        }
    }

    public void unsubscribe(String channelName) {
        if (closed) {
            // The message comes from call site 3, which reads table index 2.
            throw new IllegalStateException(unsubscribeErrorMessage(2,
                    Long.reverse(7333933447773067457L) ^ Long.reverse(-6485183463413514240L)));
        }

        synchronized (subscriptions) {
            // For a channel that was never subscribed, remove returns null and nothing else
            // happens.
            RedisSubscription sub = subscriptions.remove(channelName);
            if (sub != null) {
                sub.close();
            }
        }
    }

    public void publish(String channelName, String data) {
        // Sent straight to the client, without the closed check used by subscribe and unsubscribe.
        jedis.publish(channelName, data);
    }

    // Fills the table of encrypted strings that a(int, long) decrypts on demand.
    private static void loadEncryptedStrings() {
        try {
            keySeed = -9000027051377630298L;
            // The 64-bit key is split into eight big-endian bytes. The expression key << index*8
            // >>> 56 first drops the higher bytes and then keeps the next one, so with index 1 the
            // shift by 8 discards byte 0 and the >>> 56 leaves byte 1.
            long key = keySeed ^ 0xcd83afd81084fcbfL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (int) (key << index * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int batchCount = 1;
            for (int batch = 0; batch < batchCount; batch++) {
                switch (batch) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 55, 68);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 55, 66);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 55, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 55, 69);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 55, 66);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 55, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 55, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 55, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows any failure unchanged without declaring it. Because this runs inside the
            // static initializer, the class then fails to initialise.
            throw sneakyThrow(thrown);
        }
    }

    // Links the string call sites to a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Looks up the static decrypt method with the descriptor from StringDecoder7, then
            // adapts it with asType to the type the call site asks for. The result is wrapped in a
            // MutableCallSite.
            return new MutableCallSite(lookup.findStatic(RedisConnection.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 86, 70),
                            RedisConnection.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException whose message includes
            // the requested name and type.
            throw new RuntimeException(StringDecoder7.E("", (byte) 86, 69) + name
                    + StringDecoder7.F("", (byte) 86, 70) + type.toString(), e);
        }
    }

    // Decrypts and caches the string at the given index; looked up by name from bootstrap.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key depends on the seed passed in. After a slot is cached, later calls return it
        // whatever seed they pass.
        long key = seed ^ 0x65L ^ 0xcd83afd81084fcbfL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 119, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (int) (key << position * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored text, decrypts it, reads the bytes as UTF-8 and caches the
            // result. An index outside 0 to 2 fails on the array access.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * The cast to T is erased at runtime, so checked exceptions get through without being
     * declared. The RuntimeException return type only lets callers write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String addressSeparator(int index, long seed) {
        // Cell 0 holds this method's call site. It is linked on the first call and reused after
        // that.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                // A linking error is stored as well, so every later call rethrows that same error
                // instead of trying to link again.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the target type to be exactly (int, long)String, which is the type
            // checked by Linkage.site against decryptType().
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            // Exceptions thrown by the target propagate unchanged.
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(RedisConnection.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // A reflective failure is turned into the matching LinkageError before it is
                // stored in cell 1.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // These are the parameter types of bootstrap(Lookup, String, MethodType), which returns
        // Object.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        // This is the type of a(int, long), and every call site must have exactly this type.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String subscribeErrorMessage(int index, long seed) {
        // Same lazy linking as addressSeparator, using cell 2.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String unsubscribeErrorMessage(int index, long seed) {
        // Same lazy linking as addressSeparator, using cell 3.
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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
     * Holds the result of one link attempt, either a value or a LinkageError. cells has one slot
     * per use: 0, 2 and 3 for the three call sites and 1 for the bootstrap handle.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet lets only the first writer win. The method then returns whatever the
            // slot holds, so racing threads all end up sharing one Linkage.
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
                // The arguments are the lookup, the name and the requested MethodType, in that
                // order, so arguments[2] is the type the target must match.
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
            // The error type matches the reflective one, for example NoSuchMethodException becomes
            // NoSuchMethodError with the same message. Any other type becomes
            // IncompatibleClassChangeError.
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
            // The cause is the original exception's own cause, or the exception itself when it has
            // no cause.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Uses the same erased-cast rethrow as sneakyThrow, so a call site's own exceptions reach
         * the caller unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
