/*
 * Listens on one Redis pub/sub channel from a thread of its own and hands each message on that
 * channel to a Consumer. run() blocks in subscribe(), and if that fails it logs, unsubscribes,
 * sleeps and tries again until close() is called, the thread is interrupted or the client has no
 * live pool or nodes left. Log texts come from an encrypted table: each decryptSiteN links a call
 * site once through bootstrap(), whose target a() decrypts and caches the entry. Linked sites and
 * link errors are kept in Linkage cells, so every later call reuses the first outcome.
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

/**
 * Serves as its own JedisPubSub callback and as the Runnable for the listening thread. close()
 * ends the blocking subscribe that run() sits in.
 */
class RedisChannelListener extends JedisPubSub implements Closeable, Runnable {
    /**
     * run() copies this into a local; while the local is nonzero the attempt is not logged, and
     * the local is then replaced by retryFlag.
     */
    private static int firstAttemptFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int retryFlag;
    /**
     * The index/key/mask groups below are the arguments for the decryptSiteN calls: the index
     * picks a table entry and the key, after any XOR or AND with its mask, is passed through as
     * key1 to a().
     */
    private static int resubscribeIndex;
    private static long resubscribeKey;
    private static long resubscribeKeyMask;
    private static int resubscribeSuffixIndex;
    private static long resubscribeSuffixKey;
    private static long resubscribeSuffixKeyMask;
    private static int subscribeErrorIndex;
    private static int subscribeErrorIndexMask;
    private static long subscribeErrorKey;
    private static int subscribeErrorSuffixIndex;
    private static long subscribeErrorSuffixKey;
    /**
     * Milliseconds that run() sleeps after a failed subscribe before it tries again.
     */
    private static long retryDelay;
    /**
     * hasActiveNodes() reads only the lowest bit of these four results to get its boolean.
     */
    private static int poolOpenResult;
    private static int poolClosedResult;
    private static int clusterActiveResult;
    private static int clusterEmptyResult;
    private static int unsupportedClientIndex;
    private static long unsupportedClientKey;
    private static long unsupportedClientKeyMask;
    /**
     * close() stores closedFlag != 0 into the instance field closed.
     */
    private static int closedFlag;
    private static int closeErrorIndex;
    private static int closeErrorIndexMask;
    private static long closeErrorKey;
    private static int closeErrorSuffixIndex;
    private static long closeErrorSuffixKey;
    private static long closeErrorSuffixKeyMask;
    /**
     * decodedStrings caches plain texts by index and encodedStrings holds the Base64 ciphertexts,
     * with both arrays of the same length.
     */
    private static int decodedCount;
    private static int encodedCount;
    private static String[] decodedStrings;
    private static String[] encodedStrings;
    private static long cipherKeyBase;

    static {
        retryFlag = 0 >>> 202 | 0 << -202;
        resubscribeIndex = (0 >>> 225 | 0 << ~225 + 1) & ~0;
        resubscribeKey = Long.reverse(-7294260860591043218L);
        resubscribeKeyMask = Long.reverse(4611686018427387904L);
        resubscribeSuffixIndex = 67108864 >>> 250 | 67108864 << ~250 + 1;
        resubscribeSuffixKey = Long.reverse(-7294260860591043218L);
        resubscribeSuffixKeyMask = Long.reverse(4611686018427387904L);
        subscribeErrorIndex = 134217728 >>> 186 | 134217728 << -186;
        subscribeErrorIndexMask = Integer.reverse(-1);
        subscribeErrorKey = Long.reverse(-2682574842163655314L);
        subscribeErrorSuffixIndex = Integer.reverse(-1073741824);
        subscribeErrorSuffixKey = Long.reverse(-2682574842163655314L);
        retryDelay = Long.reverse(1281274093986906112L);
        poolOpenResult = (536870912 >>> 253 | 536870912 << ~253 + 1) & ~0;
        poolClosedResult = (0 >>> 114 | 0 << ~114 + 1) & ~0;
        clusterActiveResult = (65536 >>> 208 | 65536 << ~208 + 1) & ~0;
        clusterEmptyResult = (0 >>> 141 | 0 << -141) & ~0;
        unsupportedClientIndex = 65536 >>> 14 | 65536 << -14;
        unsupportedClientKey = Long.reverse(-7294260860591043218L);
        unsupportedClientKeyMask = Long.reverse(4611686018427387904L);
        closedFlag = Integer.reverse(Integer.MIN_VALUE);
        closeErrorIndex = 40 >>> 227 | 40 << -227;
        closeErrorIndexMask = Integer.reverse(-1);
        closeErrorKey = Long.reverse(-2682574842163655314L);
        closeErrorSuffixIndex = Integer.reverse(1610612736);
        closeErrorSuffixKey = Long.reverse(-7294260860591043218L);
        closeErrorSuffixKeyMask = Long.reverse(4611686018427387904L);
        decodedCount = Integer.reverse(-536870912);
        encodedCount = Integer.reverse(-536870912);
        // Both arrays must exist before initStrings() writes into encodedStrings. decodedStrings
        // stays filled with nulls, so a() decrypts each entry only on its first request.
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        initStrings();
    }

    /**
     * Casts both arguments and delegates, so a non-String argument fails with ClassCastException.
     */
    public void acceptMessage(Object a, Object b) {
        handleMessage((String) a, (String) b);
    }

    /**
     * Only its jedis client is used, both for subscribing and for the liveness check in
     * hasActiveNodes().
     */
    private final ServerSession redis;
    private final String channel;
    private final Consumer<String> handler;
    /**
     * Set by close() before it unsubscribes, so run() can tell a shutdown apart from a real
     * failure when subscribe returns or throws.
     */
    private boolean closed;

    RedisChannelListener(ServerSession redis, String channel, Consumer<String> handler) {
        this.redis = redis;
        this.channel = channel;
        this.handler = handler;
    }

    // Fills the table of encoded strings that a(int, long) decrypts on demand
    private static void initStrings() {
        // Any failure in here, checked or not, is rethrown unchanged through rethrow(). Because
        // this runs from the static initializer, a failure there leaves the class unusable.
        try {
            cipherKeyBase = 8552888313573909337L;
            // The 64-bit key is split into eight bytes, most significant first: for a key of
            // 0x0102030405060708 the bytes come out as 01, 02, …, 08.
            long key = cipherKeyBase ^ 0xddeb24fed9753d15L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int k = 1; k < 8; k++) {
                keyBytes[k] = (byte)(key << (k << 3) >>> 56);
            }
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), iv);
            
            // The loop bound is fixed at one pass, so the switch runs only case 0.
            for (int i = 0, count = 1; i < count; i++) {
                switch (i) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.D("", (byte) 97, 68);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 97, 68);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 97, 66);
                        encodedStrings[3] = StringDecoder7.C("", (byte) 97, 67);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 97, 69);
                        encodedStrings[5] = StringDecoder7.A("", (byte) 97, 65);
                        encodedStrings[6] = StringDecoder7.D("", (byte) 97, 68);
                        break;
                    } case 1: {
                        encodedStrings[0] = StringDecoder7.E("", (byte) 97, 69);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 97, 70);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 97, 69);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 97, 69);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 97, 69);
                        encodedStrings[5] = StringDecoder7.D("", (byte) 97, 68);
                        encodedStrings[6] = StringDecoder7.E("", (byte) 97, 69);
                        break;
                    } case 2: {
                        encodedStrings[0] = StringDecoder7.E("", (byte) 97, 69);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.C("", (byte) 97, 67);
                        break;
                    }
                }
            }

        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Decrypts and caches one string table entry; the bootstrap method looks this method up by name
    private static String a(int id, long key1) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key argument is XORed with 2 and the same constant that initStrings() uses, then
        // split into eight big-endian bytes for the DES key.
        long key = key1 ^ 2L ^ 0xddeb24fed9753d15L;
        // Caching by index means the cipher is built and run only the first time each entry is
        // asked for; after that the stored text is returned directly.
        if (decodedStrings[id] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to obtain the cipher or key factory is turned into an unchecked
                // exception, so callers see a RuntimeException and not the checked one.
                throw new RuntimeException(StringDecoder7.F("", (byte) 7, 70));
            }
            byte[] insideKeyBytes = new byte[8];
            insideKeyBytes[0] = (byte)(key >>> 56);
            for (int k = 1; k < 8; k++) {
                insideKeyBytes[k] = (byte)(key << (k << 3) >>> 56);
            }
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(insideKeyBytes)), iv);
            // Each entry is Base64-decoded, decrypted in one doFinal call and read as UTF-8 text.
            // A malformed entry surfaces as one of the declared checked crypto exceptions.
            decodedStrings[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[id])), StandardCharsets.UTF_8);
        }
        return decodedStrings[id];
    }

    @Override
    public void run() {
        // The loop condition sits outside the try, so a RuntimeException from hasActiveNodes() for
        // an unknown client type ends the thread rather than being retried.
        int firstAttempt = firstAttemptFlag;
        // Thread.interrupted() clears the interrupt flag as it checks it, but the loop exits on
        // the first true result anyway.
        while (!closed && !Thread.interrupted() && hasActiveNodes()) {
            try {
                // the first attempt subscribes silently, later attempts are logged
                if (firstAttempt != 0)
                    firstAttempt = retryFlag;
                else
                    PluginLogger.info(decryptSite0(resubscribeIndex, resubscribeKey ^ resubscribeKeyMask) + channel +
                            decryptSite1(resubscribeSuffixIndex, resubscribeSuffixKey ^ resubscribeSuffixKeyMask));

                // subscribe blocks this thread until unsubscribe() is called or the connection
                // fails. A normal return goes back to the loop test, which stops the loop once
                // closed is set.
                redis.jedis.subscribe(this, channel);
            } catch (Exception e) {
                // An exception raised by close() tearing down the subscription is expected, so it
                // ends the thread without a warning.
                if (closed) {
                    return;
                }
                PluginLogger.warn(decryptSite2(subscribeErrorIndex & subscribeErrorIndexMask, subscribeErrorKey) + channel +
                        decryptSite3(subscribeErrorSuffixIndex, subscribeErrorSuffixKey), e);
                try {
                    // Clears any half-set subscription state before the retry. Its own failure is
                    // ignored because the next subscribe attempt will report it.
                    this.unsubscribe();
                } catch (Exception ignored) {}
                try {
                    Thread.sleep(retryDelay);
                } catch (InterruptedException ex) {
                    // Restores the interrupt flag consumed by sleep, so the next loop test sees it
                    // and stops.
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /**
     * Called through Linkage.site with a lookup, a name and the (int, long)String type. It finds a
     * static method of this class, adapts it with asType to the requested type and wraps it in a
     * MutableCallSite.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(RedisChannelListener.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 59, 65),
                            RedisChannelListener.class.getClassLoader())).asType(type));
        } catch (Exception cause) {
            // Any lookup failure becomes a RuntimeException that names the site and type.
            // Linkage.site then wraps it in a BootstrapMethodError, which the decryptSiteN methods
            // cache as their link error.
            throw new RuntimeException(StringDecoder7.B("", (byte) 59, 66) + name + StringDecoder7.D("", (byte) 59, 68) + type.toString(), cause);
        }
    }

    @Override
    public void close() {
        // The flag must be set before unsubscribing, because unsubscribing wakes run(), which
        // reads it.
        this.closed = closedFlag != 0;
        try {
            this.unsubscribe();
        } catch (Exception e) {
            // A failed unsubscribe is only logged, so close() never throws.
            PluginLogger.warn(decryptSite4(closeErrorIndex & closeErrorIndexMask, closeErrorKey) + channel +
                    decryptSite5(closeErrorSuffixIndex, closeErrorSuffixKey ^ closeErrorSuffixKeyMask), e);
        }
    }

    public void handleMessage(String channel, String message) {
        // A message from any other channel is dropped without reaching the handler.
        if (!channel.equals(this.channel)) {
            return;
        }
        this.handler.accept(message);
    }

    private boolean hasActiveNodes() {
        UnifiedJedis jedis = this.redis.jedis;
        if (jedis instanceof JedisPooled) {
            // A pooled client counts as active while its pool is open. A cluster client counts as
            // active while its node map is non-empty.
            return !((JedisPooled) jedis).getPool().isClosed() ? (poolOpenResult & 1) != 0 : (poolClosedResult & 1) != 0;
        } else if (jedis instanceof JedisCluster) {
            return !((JedisCluster) jedis).getClusterNodes().isEmpty() ? (clusterActiveResult & 1) != 0 : (clusterEmptyResult & 1) != 0;
        }
        // Any other client type is rejected, with its class name added to the message.
        throw new RuntimeException(decryptSite6(unsupportedClientIndex, unsupportedClientKey ^ unsupportedClientKeyMask) +
                jedis.getClass().getName());
    }

    /**
     * Erasure lets the cast to T pass unchecked, so any Throwable, checked ones included, leaves
     * without being declared. The RuntimeException return type lets callers write throw
     * rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String decryptSite0(int index, long key) {
        // Uses cell 0; bootstrapHandle() uses cell 1 and decryptSite1 to decryptSite6 use cells 2
        // to 7, so every cell of the array is taken.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // A LinkageError raised while linking is stored in the cell, so each later call
                // rethrows that same error instead of trying to link again.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's types to be exactly (int, long)String, which is why
            // Linkage.site checks the target type against stringSiteType() when linking.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                // Resolves the bootstrap-shaped static method of this class once and shares the
                // handle among all seven decrypt sites.
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(RedisChannelListener.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // A reflective exception is first turned into the matching LinkageError so that it
                // can be cached and rethrown like any other link failure.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // This matches the (Lookup, String, MethodType)Object signature of bootstrap().
        Class<?>[] ptypes = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, ptypes);
    }

    private static MethodType stringSiteType() {
        // This is the call type for every decrypt site and for the target a() once it has been
        // adapted by asType.
        Class<?>[] ptypes = {int.class, long.class};
        return MethodType.methodType(String.class, ptypes);
    }

    private static String decryptSite1(int index, long key) {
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

    private static String decryptSite2(int index, long key) {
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

    private static String decryptSite3(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static String decryptSite4(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static String decryptSite5(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static String decryptSite6(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    // Caches the linked call sites and handles, or the error that linking raised
    private static final class Linkage {
        /**
         * There are eight cells, each of which is written at most once, when its compareAndSet
         * first finds it null.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // If two threads link the same cell at once, only the first store succeeds and both
            // return that stored entry, so they always agree on one site or one error.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A cached link failure is thrown again on every use instead of a value being
            // returned.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // The bootstrap must yield a CallSite whose target type equals the requested type
                // in arguments[2]; otherwise the later invokeExact would fail.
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
                // This demands a bootstrap whose first parameter is a Lookup. The result is cast
                // through an identity handle of the class given in arguments[2].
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
            // A LinkageError that is already the cause is returned as is. Otherwise
            // IllegalAccessException, NoSuchMethodException and NoSuchFieldException map to their
            // matching errors, and anything else becomes an IncompatibleClassChangeError.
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
            // The new error's cause is the original cause if there is one, and the reflective
            // exception itself otherwise.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * This is the same unchecked rethrow trick as rethrow(), used to pass on whatever
         * invokeExact threw without wrapping it.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
