/*
 * Keeps a Redis pub/sub subscription to one channel alive on whatever thread calls run(), passing
 * each message for that channel to a handler until close() is called or the thread is interrupted.
 * run() blocks inside the client's subscribe call, which delivers messages back through onMessage
 * on the same thread. When subscribe fails, run() logs the error, unsubscribes, waits five seconds
 * and tries again for as long as the client still looks connected. close() sets the shared closed
 * flag before unsubscribing, so both the loop condition and the catch block see it. Log texts come
 * from static helpers that decrypt Base64 table entries on first use and link to them through
 * method handles cached in Linkage.
 */
package com.prisarel.login;

import com.prisarel.login.lib.jedis.JedisCluster;
import com.prisarel.login.lib.jedis.JedisPooled;
import com.prisarel.login.lib.jedis.JedisPubSub;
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
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

/**
 * Lombok generates a package-private constructor taking jedisHolder, channelName and
 * messageHandler in that order; closed is not final, so it is left out and starts false.
 */
@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
class RedisChannelSubscriber extends JedisPubSub implements Closeable, Runnable {

    /**
     * Read through its jedis field on every check and every subscribe call rather than captured
     * once, so each attempt uses whatever client the holder references at that moment.
     */
    private final RedisBroker jedisHolder;
    private final String channelName;
    private final Consumer<String> messageHandler;
    /**
     * Set only by close(); run() checks it in the loop condition and again after a failed
     * subscribe, to tell a requested shutdown from a real error.
     */
    private boolean closed;

    // ---- reconexão ----

    private boolean isConnectionAlive() {
        // A pooled client counts as alive while its pool is open, a cluster client while it still
        // knows at least one node. Any other client type throws an exception naming its class, and
        // that ends run() because this call sits in the loop condition, outside the try.
        UnifiedJedis j = jedisHolder.jedis;
        if (j instanceof JedisPooled) {
            return !((JedisPooled) j).getPool().isClosed();
        } else if (j instanceof JedisCluster) {
            return !((JedisCluster) j).getClusterNodes().isEmpty();
        }
        throw new RuntimeException(clientTypeErrorText(4, DIRECT_KEY) + j.getClass().getName());
    }

    @Override
    public void run() {
        boolean firstSubscription = true;

        // Thread.interrupted() also clears the interrupt flag, so an interrupt restored in the
        // catch block below stops the loop at this check.
        while (!closed && !Thread.interrupted() && isConnectionAlive()) {
            try {
                // Only passes after the first one log a resubscribe attempt; the first
                // subscription is silent.
                if (firstSubscription) {
                    firstSubscription = false;
                } else {
                    ErrorLogger.log(reconnectLogPrefix(0, MASKED_KEY ^ KEY_MASK) + channelName + reconnectLogSuffix(1, DIRECT_KEY), new Object[0]);
                }
                // Blocks for the life of the subscription. A normal return, such as after
                // unsubscribe(), goes back to the loop condition and subscribes again unless
                // closed has been set.
                jedisHolder.jedis.subscribe(this, channelName);
            } catch (Exception e) {
                if (closed) {
                    // close() foi chamado: encerra sem registrar erro
                    break;
                }
                // The error is logged together with the exception, then the code below cleans up
                // and pauses before the next attempt.
                ErrorLogger.error(subscribeErrorPrefix(2, MASKED_KEY ^ KEY_MASK) + channelName + subscribeErrorSuffix(3, MASKED_KEY ^ KEY_MASK), e, new Object[0]);
                try {
                    // Clears any half-open subscription state before retrying; a failure here is
                    // ignored because the retry follows either way.
                    unsubscribe();
                } catch (Exception se) {
                }
                try {
                    // The pause limits retries to about one every five seconds while the server
                    // stays unreachable.
                    Thread.sleep(5000L);
                } catch (InterruptedException ie) {
                    // sleep clears the interrupt flag when it throws, so it is set again here for
                    // the loop condition to see.
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    @Override
    public void close() {
        // The flag is set before unsubscribing so that, if unsubscribing makes the blocked
        // subscribe throw, run() takes the quiet exit instead of logging and retrying.
        closed = true;
        try {
            unsubscribe();
        } catch (Exception e) {
            // A failed unsubscribe is only logged; closed stays true, so run() still stops at its
            // next check.
            ErrorLogger.error(unsubscribeErrorPrefix(5, MASKED_KEY ^ KEY_MASK) + channelName + unsubscribeErrorSuffix(6, MASKED_KEY ^ KEY_MASK), e, new Object[0]);
        }
    }

    @Override
    public void onMessage(String channel, String message) {
        // Messages for any other channel are dropped, so only messages for channelName reach the
        // handler.
        if (!channel.equals(channelName)) return;
        messageHandler.accept(message);
    }

    // string decryption //

    private static final long MASKED_KEY = Long.reverse(-5732847885419768134L);
    /**
     * Each key is stored bit-reversed and restored by Long.reverse at class initialization.
     * Callers pass either MASKED_KEY ^ KEY_MASK or DIRECT_KEY as the key argument of the text
     * helpers.
     */
    private static final long KEY_MASK = Long.reverse(2594073385365405696L);
    private static final long DIRECT_KEY = Long.reverse(-7750460518481750342L);

    /**
     * decoded caches each plain text by index once it has been computed, and encoded holds the
     * matching Base64 input; both have seven slots, indexes 0 to 6.
     */
    private static final String[] decoded;
    private static final String[] encoded;

    static {
        decoded = new String[7];
        encoded = new String[7];
        // Runs only after both arrays exist, because decryptStrings writes into encoded.
        decryptStrings();
    }

    // resolvido pelo nome "a" em bootstrap(), via invokedynamic
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key argument is XORed with two fixed values, and only the resulting k is used to
        // build the cipher key.
        long k = key ^ 0x24L ^ 0x173ee2f6bcb9c93dL;
        // Each index is worked out once; later calls return the cached string without touching the
        // cipher.
        if (decoded[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 18, 69));
            }
            // k is split big-endian into eight bytes: byte 0 is the top byte, and byte i is k
            // shifted left by 8*i and then down by 56. For example, k = 0x0102030405060708 gives
            // the bytes 01 through 08.
            byte[] secretKeyData = new byte[Long.BYTES];
            secretKeyData[0] = (byte) (k >>> 56);
            for (int i = 1; i < secretKeyData.length; i++) {
                secretKeyData[i] = (byte) ((k << (Byte.SIZE * i)) >>> 56);
            }
            // Decrypts with a DES key built from those eight bytes and an eight-byte IV of zeros.
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(secretKeyData)), new IvParameterSpec(new byte[Long.BYTES]));
            // The table entry is Base64-decoded, decrypted and read as UTF-8 before it is cached.
            decoded[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encoded[index])), StandardCharsets.UTF_8);
        }
        return decoded[index];
    }

    private static void decryptStrings() {
        try {
            // Builds a cipher from a fixed seed in the same way as a(); the loop below fills the
            // encoded entries.
            long seed = 6730960025355488781L;
            long k = seed ^ 0x173ee2f6bcb9c93dL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] secretKeyData = new byte[Long.BYTES];
            secretKeyData[0] = (byte) (k >>> 56);
            for (int i = 1; i < secretKeyData.length; i++) {
                secretKeyData[i] = (byte) ((k << (Byte.SIZE * i)) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(secretKeyData)), new IvParameterSpec(new byte[Long.BYTES]));
            // With steps at 1, the loop body runs once, for step 0, and that pass fills all seven
            // encoded entries.
            int steps = 1;
            int step;
            for (step = 0; step < steps; step += 1) {
                switch (step) {
                    case 0:
                        encoded[0] = StringDecoder7.E("", (byte) 71, 69);
                        encoded[1] = StringDecoder7.A("", (byte) 71, 65);
                        encoded[2] = StringDecoder7.C("", (byte) 71, 67);
                        encoded[3] = StringDecoder7.D("", (byte) 71, 68);
                        encoded[4] = StringDecoder7.F("", (byte) 71, 70);
                        encoded[5] = StringDecoder7.D("", (byte) 71, 68);
                        encoded[6] = StringDecoder7.B("", (byte) 71, 66);
                        break;
                    case 1:
                        encoded[0] = StringDecoder7.F("", (byte) 71, 70);
                        encoded[1] = StringDecoder7.F("", (byte) 71, 70);
                        encoded[2] = StringDecoder7.A("", (byte) 71, 65);
                        encoded[3] = StringDecoder7.D("", (byte) 71, 68);
                        encoded[4] = StringDecoder7.E("", (byte) 71, 69);
                        encoded[5] = StringDecoder7.A("", (byte) 71, 65);
                        encoded[6] = StringDecoder7.E("", (byte) 71, 69);
                        break;
                    case 2:
                        encoded[0] = StringDecoder7.D("", (byte) 71, 68);
                        break;
                    case 4:
                        encoded[0] = StringDecoder7.A("", (byte) 71, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // Any failure, checked or not, is rethrown without wrapping, so it escapes the static
            // initializer and the class fails to initialize.
            throw sneakyThrow(t);
        }
    }

    /**
     * Looks up the static method a, adapts it with asType to the requested type and wraps it in a
     * MutableCallSite. Any lookup or adaptation failure becomes a RuntimeException whose message
     * includes the requested name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(RedisChannelSubscriber.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 100, 70),
                            RedisChannelSubscriber.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 100, 69) + name
                    + StringDecoder7.F("", (byte) 100, 70) + type.toString(), e);
        }
    }

    /**
     * The cast to T is erased at run time, so any Throwable, checked ones included, is thrown
     * unchanged. The declared return type lets callers write throw sneakyThrow(t).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String clientTypeErrorText(int index, long key) {
        // Cell 0 caches the call site for this helper. The other text helpers use cells 2 to 7,
        // and cell 1 holds the shared bootstrap handle, so each cell belongs to exactly one
        // method.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Builds the call site through the bootstrap handle, with a lookup of this class
                // and the (int, long)String type. A LinkageError is cached as well, so every later
                // call rethrows that same error instead of retrying.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs exactly the (int, long)String shape, which decryptType supplies
            // and Linkage.site checks. Anything the target throws is rethrown unwrapped through
            // Linkage.pass.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle to the bootstrap method that all the text helpers share.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(RedisChannelSubscriber.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // A reflective lookup failure is converted into the matching LinkageError before
                // it is cached, so get() can rethrow it unchecked.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches the signature of bootstrap(): (Lookup, String, MethodType) returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The shape every text helper invokes, (int, long) returning String, which is the same as a().
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String reconnectLogPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String reconnectLogSuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String subscribeErrorPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String subscribeErrorSuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String unsubscribeErrorPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String unsubscribeErrorSuffix(int index, long key) {
        // Uses cell 7, the last of the eight slots in Linkage.cells.
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static final class Linkage {
        /**
         * One slot per cached link, indexed by the helper methods; each slot starts null and is
         * written at most once.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps whichever Linkage was stored first. A thread that loses the race
         * discards its own and returns the winner, so all callers of a cell share one value or one
         * error.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A cached failure is rethrown on every access rather than retried.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // The third argument is the requested MethodType. The result must be a CallSite
                // whose target has exactly that type; otherwise a ClassCastException or
                // WrongMethodTypeException is thrown and then wrapped below.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                // Errors pass through unchanged; any other throwable becomes the cause of a
                // BootstrapMethodError.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Requires a bootstrap that takes at least two arguments and whose first parameter
                // is a Lookup. The result then goes through an identity handle for the class in
                // arguments[2], which casts it to that type.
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
            // A LinkageError cause is returned as it is. Otherwise the exception type picks the
            // error: IllegalAccessException gives IllegalAccessError, NoSuchMethodException gives
            // NoSuchMethodError, NoSuchFieldException gives NoSuchFieldError, and anything else
            // gives IncompatibleClassChangeError.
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
            // The new error's cause is the original cause when there is one, otherwise the
            // exception itself, so the original stack trace is kept.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Uses the same erased cast as sneakyThrow, so the helpers can rethrow whatever the
         * invoked target threw without declaring it.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
