/*
 * Runs a blocking Redis pub/sub subscription to one channel and passes each message from that
 * channel to a Consumer. run repeats a cycle while the subscriber is open and its thread is not
 * interrupted. Each cycle checks the shared RedisConnection's client, subscribes (a call that
 * blocks), and on failure logs the error, unsubscribes and sleeps before trying again. close sets
 * the closed flag and unsubscribes, which ends the blocking call so the loop can exit. The log
 * texts come from static helpers that link method-handle call sites on first use and cache them in
 * the nested Linkage cells.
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
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Extends JedisPubSub so Jedis calls onChannelMessage while subscribe blocks. Runnable lets the
 * retry loop be handed to a thread, and Closeable lets the owner stop it.
 */
class ChannelSubscriber extends JedisPubSub implements Closeable, Runnable {

    /**
     * Read on every pass of run; its jedis field drives both the liveness check and the subscribe
     * call.
     */
    private final RedisConnection connectionHolder;
    /**
     * The single channel subscribed to, and the filter that decides which incoming messages reach
     * the handler.
     */
    private final String channelName;
    /**
     * Called from within subscribe's message processing, so it runs on the thread executing run
     * and a slow handler delays later messages.
     */
    private final Consumer<String> messageHandler;

    /**
     * Set by close and read both before each attempt and in the catch block, so an exception
     * caused by close's own unsubscribe ends the loop instead of being logged and retried.
     */
    private boolean closed;

    private static long stringSeed;
    private static int firstPass = (1073741824 >>> 222 | 1073741824 << -222) & ~0;
    private static int unsupportedIndex;
    private static long unsupportedKey;
    private static int subscribeIndex;
    private static long subscribeKeyPart;
    private static long subscribeKeyMask;
    private static int subscribeSuffixIndex;
    private static int subscribeSuffixMask;
    private static long subscribeSuffixKey;
    private static int errorIndex;
    private static long errorKeyPart;
    private static long errorKeyMask;
    private static int errorSuffixIndex;
    private static long errorSuffixKeyPart;
    private static long errorSuffixKeyMask;
    private static long retryDelay;
    private static int closeErrorIndex;
    private static long closeErrorKey;
    private static int closeErrorSuffixIndex;
    private static long closeErrorSuffixKey;
    private static int decryptedCount;
    private static int encryptedCount;
    /**
     * Cache of decoded texts by index; a slot stays null until a first decodes it.
     */
    private static String[] decrypted;
    /**
     * Encoded inputs, at the same index as their cached result in decrypted.
     */
    private static String[] encrypted;

    static {
        subscribeIndex = (0 >>> 24 | 0 << -24) & ~0;
        subscribeKeyPart = Long.reverse(5327242572073186457L);
        subscribeKeyMask = Long.reverse(8358680908399640576L);
        subscribeSuffixIndex = Integer.reverse(Integer.MIN_VALUE);
        subscribeSuffixMask = (-1 >>> 194 | -1 << ~194 + 1) & ~0;
        subscribeSuffixKey = Long.reverse(4462551443618051225L);
        errorIndex = 268435456 >>> 219 | 268435456 << -219;
        errorKeyPart = Long.reverse(5327242572073186457L);
        errorKeyMask = Long.reverse(8358680908399640576L);
        errorSuffixIndex = Integer.reverse(-1073741824);
        errorSuffixKeyPart = Long.reverse(5327242572073186457L);
        errorSuffixKeyMask = Long.reverse(8358680908399640576L);
        retryDelay = Long.reverse(1281274093986906112L);
        unsupportedIndex = (2 >>> 223 | 2 << -223) & ~0;
        unsupportedKey = Long.reverse(4462551443618051225L);
        closeErrorIndex = Integer.reverse(-1610612736);
        closeErrorKey = Long.reverse(4462551443618051225L);
        closeErrorSuffixIndex = Integer.reverse(1610612736);
        closeErrorSuffixKey = Long.reverse(4462551443618051225L);
        decryptedCount = Integer.reverse(-536870912);
        encryptedCount = 229376 >>> 175 | 229376 << -175;
        decrypted = new String[decryptedCount];
        encrypted = new String[encryptedCount];
        // Must run after both arrays are allocated, since it writes into encrypted.
        initEncodedStrings();
    }

    /**
     * Picks the check by the client's runtime type: for a pooled client it depends on whether the
     * pool is closed, and for a cluster on whether the node map is empty. run returns as soon as
     * this reports no live connection.
     */
    private boolean hasLiveConnection() {
        UnifiedJedis jedis = connectionHolder.jedis;
        if (jedis instanceof JedisPooled) {
            return !((JedisPooled) jedis).getPool().isClosed()
                    ? (1 & Integer.reverse((int) (-2L >>> 32))) != 0
                    : (1 & Integer.reverse((int) 0L)) != 0;
        } else if (jedis instanceof JedisCluster) {
            Map<?, ?> nodes = ((JedisCluster) jedis).getClusterNodes();
            return !nodes.isEmpty()
                    ? (1 & Integer.reverse((int) (-2L >>> 32))) != 0
                    : (1 & Integer.reverse((int) 0L)) != 0;
        }
        // Any other UnifiedJedis subtype is rejected with its class name appended. run calls this
        // outside its try block, so the exception escapes run and ends the subscriber thread.
        throw new RuntimeException(unsupportedMessage(unsupportedIndex, unsupportedKey) + jedis.getClass().getName());
    }

    /**
     * Wraps a static method of this class, adapted with asType to the requested type, in a
     * MutableCallSite. Any lookup failure is rethrown as a RuntimeException whose message includes
     * the requested name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(
                    ChannelSubscriber.class,
                    new String(new byte[]{0x61}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 29, 66),
                            ChannelSubscriber.class.getClassLoader())
            ).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 29, 66) + name
                    + StringDecoder7.B("", (byte) 29, 66) + type.toString(), e);
        }
    }

    /**
     * Messages for any channel other than channelName are dropped silently.
     */
    public void onChannelMessage(String channel, String message) {
        if (!channel.equals(channelName)) {
            return;
        }
        messageHandler.accept(message);
    }

    /**
     * Only stores its arguments; nothing subscribes until run executes on some thread.
     */
    ChannelSubscriber(RedisConnection c, String channel, Consumer<String> messageHandler) {
        this.connectionHolder = c;
        this.channelName = channel;
        this.messageHandler = messageHandler;
    }

    @Override
    public void run() {
        // The first subscription attempt is not logged
        boolean reconnect = firstPass != 0;
        // Thread.interrupted clears the flag as it reads it. The catch around sleep sets the flag
        // again, so this check sees the interrupt and exits.
        while (!closed && !Thread.interrupted()) {
            // Leaves quietly, without logging, once the client reports no usable connection.
            if (!hasLiveConnection()) {
                return;
            }
            try {
                if (reconnect) {
                    // After the first pass every attempt follows a failure or an ended
                    // subscription, so each later attempt is logged.
                    reconnect = !reconnect;
                } else {
                    ErrorLogger.log(subscribePrefix(subscribeIndex, subscribeKeyPart ^ subscribeKeyMask)
                            + this.channelName + subscribeSuffix(subscribeSuffixIndex & subscribeSuffixMask, subscribeSuffixKey));
                }
                // Blocks until every channel is unsubscribed or the connection fails. A normal
                // return loops back and subscribes again unless closed was set.
                connectionHolder.jedis.subscribe(this, new String[]{channelName});
            } catch (Exception e) {
                // An exception thrown after close is expected shutdown, not an error to report.
                if (closed) {
                    break;
                }
                ErrorLogger.error(errorPrefix(errorIndex, errorKeyPart ^ errorKeyMask) + this.channelName
                        + errorSuffix(errorSuffixIndex, errorSuffixKeyPart ^ errorSuffixKeyMask), e);
                try {
                    // Clears subscription state before the retry. Its own failure is ignored
                    // because the connection may already be broken.
                    unsubscribe();
                } catch (Exception ignored) {
                }
                try {
                    // Thread.sleep takes milliseconds, so retryDelay is the pause between attempts
                    // in milliseconds.
                    Thread.sleep(retryDelay);
                } catch (InterruptedException ignored) {
                    Thread.currentThread().interrupt();
                }
            }

        }

    }

    /**
     * Decrypts the string at the given index once and caches it.
     */
    private static String a(int index, long keySeed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The cache key depends only on index, so keySeed affects only the first decode of each
        // slot.
        long key = keySeed ^ 0x2eL ^ 0xdd3d2356e335a975L;
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 112, 70));
            }
            // Lays the 64-bit key out big-endian: shifting left by i*8 and then right by 56
            // isolates byte i. For key 0x0102030405060708 this gives raw = {1,2,3,4,5,6,7,8}.
            byte[] raw = new byte[8];
            raw[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                raw[i] = (byte) (key << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE,
                    keyFactory.generateSecret(new DESKeySpec(raw)),
                    new IvParameterSpec(new byte[8]));
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    /**
     * Untyped entry to onChannelMessage; a non-String argument fails with ClassCastException
     * before the channel check.
     */
    public void forwardMessage(Object s, Object s2) {
        onChannelMessage((String) s, (String) s2);
    }

    @Override
    public void close() {
        // Set before unsubscribe so that, when the blocking subscribe throws in run, the catch
        // block already sees closed and breaks.
        closed = true;
        try {
            unsubscribe();
        } catch (Exception e) {
            // A failing unsubscribe is logged rather than thrown, so close completes and closed
            // stays true.
            ErrorLogger.error(closeErrorPrefix(closeErrorIndex, closeErrorKey) + channelName
                    + closeErrorSuffix(closeErrorSuffixIndex, closeErrorSuffixKey), e);
        }
    }

    private static void initEncodedStrings() {
        try {
            stringSeed = -7409191942152226926L;
            long key = stringSeed ^ 0xdd3d2356e335a975L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] raw = new byte[8];
            raw[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                raw[i] = (byte) (key << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(raw)), new IvParameterSpec(new byte[8]));
            int count = 1;
            // count is 1, so only step 0 runs, filling encrypted indexes 0 through 6.
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        encrypted[0] = StringDecoder7.F("", (byte) 104, 70);
                        encrypted[1] = StringDecoder7.F("", (byte) 104, 70);
                        encrypted[2] = StringDecoder7.F("", (byte) 104, 70);
                        encrypted[3] = StringDecoder7.D("", (byte) 104, 68);
                        encrypted[4] = StringDecoder7.E("", (byte) 104, 69);
                        encrypted[5] = StringDecoder7.D("", (byte) 104, 68);
                        encrypted[6] = StringDecoder7.D("", (byte) 104, 68);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.E("", (byte) 104, 69);
                        encrypted[1] = StringDecoder7.D("", (byte) 104, 68);
                        encrypted[2] = StringDecoder7.B("", (byte) 104, 66);
                        encrypted[3] = StringDecoder7.A("", (byte) 104, 65);
                        encrypted[4] = StringDecoder7.E("", (byte) 104, 69);
                        encrypted[5] = StringDecoder7.E("", (byte) 104, 69);
                        encrypted[6] = StringDecoder7.D("", (byte) 104, 68);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.B("", (byte) 104, 66);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.D("", (byte) 104, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any Throwable leaves unchecked. Inside the static initializer, a non-Error surfaces
            // as ExceptionInInitializerError and the class fails to initialize.
            throw rethrow(thrown);
        }
    }

    /**
     * T is inferred as RuntimeException at the call site, so checked exceptions pass without being
     * declared. The return type lets callers write throw rethrow(x), which tells the compiler the
     * path ends.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
        //noinspection unchecked
        throw (T) exception;
    }

    /**
     * Links cell 0 on first use and invokes its target with (index, key). A LinkageError is also
     * stored in the cell, so later calls rethrow the same error instead of relinking.
     */
    private static String unsupportedMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // invokeExact requires the target type to equal siteType exactly; Linkage.site
                // checks this when the call site is made.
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

    /**
     * Cell 1 holds the single bootstrap handle shared by every text helper. Reflective lookup
     * failures are converted to the matching LinkageError and cached like the others.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(ChannelSubscriber.class, "", bootstrapType()),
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
        // Lookup, name and type are the parameters Linkage.site passes positionally to the
        // bootstrap handle.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        // (int, long)String is the signature of each text helper, so invokeExact(index, key) cast
        // to String matches it.
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same lazy link-and-invoke pattern, using cell 2.
     */
    private static String subscribePrefix(int index, long key) {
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

    /**
     * Same pattern, using cell 3.
     */
    private static String subscribeSuffix(int index, long key) {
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

    /**
     * Same pattern, using cell 4.
     */
    private static String errorPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    /**
     * Same pattern, using cell 5.
     */
    private static String errorSuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    /**
     * Same pattern, using cell 6.
     */
    private static String closeErrorPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    /**
     * Same pattern, using cell 7.
     */
    private static String closeErrorSuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    /**
     * Lazily linked call sites that resolve to the string decryptor.
     */
    private static final class Linkage {
        /**
         * Eight cells: cell 1 holds the bootstrap handle, and cells 0 and 2 to 7 each hold one
         * text helper's call site.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(8);
        /**
         * Either value or error is set; get rethrows the error when there is one.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet makes the first writer win. Returning the stored entry means racing
         * threads all use the same linkage, even if their own attempt lost.
         */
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

        /**
         * arguments[2] is the requested MethodType. The result must be a CallSite whose target has
         * exactly that type, or linking fails.
         */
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

        /**
         * An existing LinkageError cause is returned as is. Otherwise the default
         * IncompatibleClassChangeError is replaced by the error matching the exception type, and
         * the original cause, or the exception itself when it has none, is attached.
         */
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

        /**
         * The same unchecked-rethrow trick as rethrow, used by the text helpers so a Throwable
         * from invokeExact escapes without being declared.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            //noinspection unchecked
            throw (T) thrown;
        }
    }
}
