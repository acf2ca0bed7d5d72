/*
 * Listens on one Redis pub/sub channel and passes each message from that channel to a handler
 * supplied by the caller. It resubscribes after failures until it is closed, its thread is
 * interrupted, or the client looks dead. run drives the loop: it checks the stop conditions, then
 * calls subscribe, which blocks on the calling thread while Jedis delivers messages to onMessage.
 * On an exception it logs, unsubscribes and sleeps before the next attempt. close sets the closed
 * flag and unsubscribes so the blocked subscribe ends. Log texts are decrypted at runtime through
 * call sites that are linked lazily and cached in CallLinkage.cells, and the static initializer
 * must fill their inputs first.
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
 * Extends JedisPubSub so the client can call onMessage back on the subscribing thread. It is
 * Runnable so the loop can own a thread, and Closeable so callers have one method that stops it.
 */
class RedisChannelListener extends JedisPubSub implements Closeable, Runnable {
    /**
     * Holds the outcome of a one-time linking step: either a value (a method handle or a call
     * site) or the LinkageError the step raised. Because the error is kept, a failed link is
     * rethrown on every later use and never retried.
     */
    private static final class CallLinkage {
        /**
         * Slot 1 holds the bootstrap handle. Slots 0 and 2 to 7 each hold the call site of one
         * decodeText method, in order from decodeText0 to decodeText6.
         */
        static final AtomicReferenceArray<CallLinkage> cells =
                new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallLinkage keep(int idx, Object value, LinkageError error
        ) {
            // compareAndSet installs only into an empty slot, so when two threads race, the first
            // result stored wins. Both threads then return that result, and the loser's own value
            // is dropped.
            cells.compareAndSet(idx, null, new CallLinkage(value, error));
            return cells.get(idx);
        }

        /**
         * A stored error is thrown again on every call, so callers see the same failure each time.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap with (lookup, name, type) and accepts the result only if it is a
         * CallSite whose target type equals args[2]; args must therefore have at least three
         * elements. Errors pass through unchanged, and any other throwable is wrapped in
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object callSite = bootstrap.invokeWithArguments(args);

                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }

                Object bootstrapType = args[2];
                MethodType type = ((CallSite) callSite).getTarget().type();

                if (!type.equals(bootstrapType)) {
                    throw new WrongMethodTypeException();
                }

                return callSite;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Accepted only when the bootstrap takes at least two parameters and a Lookup comes first.
         * The bootstrap result is passed through identity for the class in args[2], and invoke's
         * conversion to that type throws if the result does not fit.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() >= 2
                        && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) args[2])
                            .invoke(bootstrap.invokeWithArguments(args));
                }

                throw new BootstrapMethodError();
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * If the cause is already a LinkageError, it is returned as is. Otherwise the error type
         * is chosen by the exception's class, with IncompatibleClassChangeError as the default.
         * The checks run in sequence, so the last match decides, and the cause is set to the
         * original cause or, if there is none, to the exception itself.
         */
        static LinkageError failure(ReflectiveOperationException e
        ) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            } else {
                LinkageError result = new IncompatibleClassChangeError(
                        e.getMessage());

                if (e instanceof IllegalAccessException) {
                    result = new IllegalAccessError(e.getMessage());
                }

                if (e instanceof NoSuchMethodException) {
                    result = new NoSuchMethodError(e.getMessage());
                }

                if (e instanceof NoSuchFieldException) {
                    result = new NoSuchFieldError(e.getMessage());
                }

                result.initCause(e.getCause() != null ? e.getCause() : e);
                return result;
            }
        }

        /**
         * Because of erasure, the cast to T is unchecked, so checked exceptions escape without a
         * throws clause. The RuntimeException return type lets callers write "throw pass(t)" so
         * the compiler sees that the branch ends.
         */
        static <T extends Throwable> RuntimeException pass(Throwable e)
                throws T {
            throw (T) e;
        }
    }

    /**
     * Passed to Thread.sleep, so it is in milliseconds; it is set in the static initializer.
     */
    private static long reconnectDelay;
    /**
     * This field and the three other liveness result fields are read only for their lowest bit in
     * isConnectionAlive.
     */
    private static int pooledOpenResult;
    /**
     * Base64 text decrypted by a(); decodedStrings caches the plain text under the same index.
     */
    private static String[] encodedStrings;
    private static long errorLogSuffixKey;
    private static int encodedCount;
    /**
     * Set only by close. run reads it before each attempt and after each failure.
     */
    private boolean closed;
    private static long subscribeLogKey;
    private static int closeErrorIndexMask;
    private static int clusterEmptyResult;
    private static long errorLogKey;
    /**
     * The only channel this listener subscribes to; onMessage drops messages from any other
     * channel.
     */
    private final String channel;
    private static int subscribeLogIndex;
    private static int errorLogSuffixIndex;
    private static int subscribeLogSuffixMask;
    // Non-zero: the first subscription attempt is not logged, later ones are.
    private static int firstPassFlag = Integer.reverse(Integer
            .MIN_VALUE);
    private static int clusterActiveResult;
    private static int errorLogIndexMask;
    private static long closeErrorKey;
    private static long closeErrorSuffixKeyMask;
    private static long subscribeLogKeyMask;
    private static int subscribeLogSuffixIndex;
    private static int unsupportedTypeIndex;
    private static long stringSeed;
    private static int pooledClosedResult;

    /**
     * Its jedis field is read again at each liveness check and each subscribe, not kept in a local
     * across passes.
     */
    private final RedisConnection connection;
    private static long unsupportedTypeKey;
    /**
     * Filled lazily by a(). It is sized by decodedCacheSize, so any index passed to a() must be
     * below that size.
     */
    private static String[] decodedStrings;
    private static int closeErrorIndex;
    private final Consumer<String> messageHandler;
    private static long closeErrorSuffixKey;
    private static int closeErrorSuffixIndex;
    private static int errorLogIndex;
    /**
     * This expression evaluates to zero. Once run stores it in initFlag, every pass after the
     * first writes the subscribe log line.
     */
    private static int laterPassFlag = (0 >>> 184 | 0 << ~184 + 1) & ~0;
    private static long subscribeLogSuffixKey;
    private static int decodedCacheSize;

    /**
     * For a pooled client the answer depends on whether the pool is closed, and for a cluster
     * client on whether its node map is empty. Each case returns bit 0 of its static result field.
     * Any other client type throws a RuntimeException naming the class. run calls this outside its
     * try block, so that exception ends run.
     */
    private boolean isConnectionAlive() {
        UnifiedJedis jedis = connection.jedis;

        if (jedis instanceof JedisPooled) {
            JedisPooled jp = (JedisPooled) jedis;
            return !jp.getPool().isClosed() ? (pooledOpenResult & 1) != 0 : (pooledClosedResult & 1
            ) != 0;
        }

        if (jedis instanceof JedisCluster) {
            JedisCluster jc = (JedisCluster) jedis;
            return !jc.getClusterNodes().isEmpty() ? (clusterActiveResult & 1) != 0 : (clusterEmptyResult & 1
            ) != 0;
        }

        throw new RuntimeException(decodeText0(unsupportedTypeIndex, unsupportedTypeKey
        ) + jedis.getClass
                ().getName());
    }

    @Override
    public void run() {
        // Copied into a local, so each call to run gets the first-pass behaviour and firstPassFlag
        // itself never changes.
        int initFlag = firstPassFlag;
        while (true) {
            if (closed) {
                break;
            }

            // Thread.interrupted clears the interrupt status as it reads it. Paired with the
            // re-interrupt after sleep below, this makes an interrupt during the back-off end the
            // loop on the next pass.
            if (Thread.interrupted()) {
                break;
            }

            if (!isConnectionAlive()) {
                break;
            }

            try {
                // The first pass skips the log line and switches initFlag so later passes log.
                if (initFlag != 0) {
                    initFlag = laterPassFlag;
                } else {
                    Logger2.info(decodeText1(subscribeLogIndex, subscribeLogKey ^ subscribeLogKeyMask
                    ) + channel + decodeText2(subscribeLogSuffixIndex & subscribeLogSuffixMask,
                            subscribeLogSuffixKey));
                }
                UnifiedJedis jedis = connection.jedis;
                // Blocks until the subscription ends. A normal return goes straight back to the
                // stop checks, so after close the loop exits; otherwise it resubscribes at once,
                // with no delay.
                jedis.subscribe(this, new String[]{channel
                });
            } catch (Exception e) {
                // An exception raised while closing is expected, so the loop leaves without
                // logging it.
                if (closed) {
                    break;
                }

                Logger2.error(decodeText3(errorLogIndex & errorLogIndexMask, errorLogKey) + channel
                        + decodeText4(errorLogSuffixIndex, errorLogSuffixKey
                ) ,
                        e);
                // Resets the subscription state before the retry. A failure here is ignored
                // because the connection may already be broken.
                try {
                    unsubscribe();
                } catch (Exception ignored) {
                }

                try {
                    // Sleeping between attempts keeps a persistent failure from spinning the loop.
                    Thread.sleep(reconnectDelay);
                } catch (InterruptedException ignored) {
                    // Restores the interrupt status that the exception cleared, so the check at
                    // the top of the loop can stop it.
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    public void onMessage(String channel, String message) {
        // Exact string match; messages published to any other channel never reach the handler.
        if (!channel.equals(this.channel)) {
            return;
        }

        // The handler runs on the subscribing thread, so a slow handler holds up later messages.
        messageHandler.accept(message);
    }

    @Override
    public void close() {
        // The flag is set before unsubscribing so that run, when subscribe returns or throws,
        // treats this as a shutdown and not as a failure to retry.
        closed = true;
        try {
            unsubscribe();
        } catch (Exception e) {
            // A failed unsubscribe is logged with the channel and is not passed to the caller.
            Logger2.error(decodeText5(closeErrorIndex & closeErrorIndexMask, closeErrorKey) + channel
                    + decodeText6(closeErrorSuffixIndex, closeErrorSuffixKey ^ closeErrorSuffixKeyMask
            )
                    , e);
        }
    }

    /**
     * Only stores its arguments; nothing is subscribed until run is called, usually on a thread of
     * its own.
     */
    RedisChannelListener(RedisConnection connection, String channel,
                         Consumer<String> messageHandler) {
        this.connection = connection;
        this.channel = channel;
        this.messageHandler = messageHandler;
    }

    // Decrypts the encoded string at the given index once and caches the result.
    private static String a(int idx, long key)
            throws InvalidKeyException,
            BadPaddingException,
            InvalidKeySpecException,
            InvalidAlgorithmParameterException,
            IllegalBlockSizeException {
        // The caller's key is XORed with two fixed constants to form the 64-bit key material.
        key = (key ^ 0x40L) ^ 0x61c6d6778d419cf3L;
        Cipher cipher;
        // A cached entry skips all cipher setup, and only a missing entry is decrypted.
        if (decodedStrings[idx] == null) {
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher
                        .getInstance(new String(new byte[]{},
                                StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8
                ));
            } catch (Exception e) {
                // A failure to create the cipher or key factory becomes an unchecked
                // RuntimeException with a decoded message.
                throw new RuntimeException(StringDecoder7.C("",
                                (byte) 48, 67));
            }

            // Splits the key into eight bytes, most significant first: (key << i*8) >>> 56 keeps
            // byte i. For example, key 0x0102030405060708 gives 01, 02 and so on up to 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }

            // The DES key is built from those eight bytes, with an 8-byte IV.
            cipher.init(Cipher.DECRYPT_MODE,
                    keyFactory.generateSecret(new DESKeySpec(keyBytes
                    )),
                    new IvParameterSpec(new byte[8]));

            // Base64-decodes the stored text, decrypts it and reads the bytes as UTF-8, keeping
            // the result for later calls.
            decodedStrings[idx] = new String(cipher.doFinal(Base64.getDecoder()
                            .decode(encodedStrings[idx])),
                    StandardCharsets.UTF_8);
        }
        return decodedStrings[idx];
    }

    /**
     * Sets stringSeed and builds a cipher from a key derived from it in the same way as in a(),
     * then fills encodedStrings. Any throwable is rethrown unchanged through rethrow.
     */
    private static void initEncodedStrings() {
        try {
            stringSeed = -1777285222499436384L;
            long key = stringSeed ^ 0x61c6d6778d419cf3L;
            Cipher cipher = Cipher
                    .getInstance(new String(new byte[]{},
                            StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory
                    .getInstance(new String(new byte[]{},
                            StandardCharsets.UTF_8
                    ));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE,
                    keyFactory.generateSecret(new DESKeySpec(keyBytes
                    )),
                    new IvParameterSpec(new byte[8]));
            // With loopLimit at 1 the loop runs once, with flag 0, so case 0 supplies the table
            // entries.
            int loopLimit = 1;
            int flag = 0;
            for (; flag < loopLimit; flag++) {
                switch (flag) {
                case 0: {
                    // Writes indices 0 to 6, so encodedStrings must have at least seven slots; the
                    // static initializer sizes it from encodedCount.
                    encodedStrings[0] = StringDecoder7.A("",
                                    (byte) 64, 65);
                    encodedStrings[1] = StringDecoder7.A("",
                                    (byte) 64, 65);
                    encodedStrings[2] = StringDecoder7.C("",
                                    (byte) 64, 67);
                    encodedStrings[3] = StringDecoder7.A("",
                                    (byte) 64, 65);
                    encodedStrings[4] = StringDecoder7.C("",
                                    (byte) 64, 67);
                    encodedStrings[5] = StringDecoder7.F("",
                                    (byte) 64, 70);
                    encodedStrings[6] = StringDecoder7.F("",
                                    (byte) 64, 70);
                    break;
                }
                case 1: {
                    encodedStrings[0] = StringDecoder7.A("",
                                    (byte) 64, 65);
                    encodedStrings[1] = StringDecoder7.E("",
                                    (byte) 64, 69);
                    encodedStrings[2] = StringDecoder7.A("",
                                    (byte) 64, 65);
                    encodedStrings[3] = StringDecoder7.C("",
                                    (byte) 64, 67);
                    encodedStrings[4] = StringDecoder7.F("",
                                    (byte) 64, 70);
                    encodedStrings[5] = StringDecoder7.D("",
                                    (byte) 64, 68);
                    encodedStrings[6] = StringDecoder7.D("",
                                    (byte) 64, 68);
                    break;
                }
                case 2: {
                    encodedStrings[0] = StringDecoder7.C("",
                                    (byte) 64, 67);
                    break;
                }
                case 4: {
                    encodedStrings[0] = StringDecoder7.C("",
                                    (byte) 64, 67);
                    break;
                }
                default:
                    break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Bootstrap for the string call sites; links them to the decrypting method "a".
    private static Object bootstrapDecoder(MethodHandles.Lookup lookup, String name, MethodType type) {
        // The found static method is wrapped in a MutableCallSite after asType adapts it to the
        // requested type. Any lookup or adaptation failure becomes a RuntimeException that names
        // the site and the type.
        try {
            return new MutableCallSite(lookup.findStatic(RedisChannelListener.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("",
                            (byte) 22, 66), RedisChannelListener.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("",
                    (byte) 22, 67) + name + StringDecoder7.F("", (byte) 22, 70)
                    + type.toString(), e);
        }
    }

    /**
     * Same unchecked-rethrow pattern as CallLinkage.pass, used by the static setup.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Finds a static method in this class with the bootstrap signature, under the name given, and
     * caches it in slot 1. A lookup failure is stored as a LinkageError and rethrown on each call.
     */
    private static MethodHandle bootstrapHandle() {
        CallLinkage chosen = CallLinkage.cells.get(1);
        if (chosen == null) {
            try {
                chosen = CallLinkage.keep(1,
                        MethodHandles.lookup()
                                .findStatic(RedisChannelListener.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException e) {
                chosen = CallLinkage.keep(1,
                        null,
                        CallLinkage.failure(e));
            } catch (LinkageError e) {
                chosen = CallLinkage.keep(1,
                        null,
                        e);
            }
        }

        return (MethodHandle) chosen.get();
    }

    /**
     * (Lookup, String, MethodType) returning Object, the same parameters as bootstrapDecoder.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{
                MethodHandles.Lookup.class, String.class, MethodType.class
        });
    }

    /**
     * (int, long) returning String. invokeExact in the decodeText methods needs the target to
     * match this exactly, and site() checks that it does.
     */
    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class
                , long.class
        });
    }

    /**
     * Links slot 0 on first use, then calls the target with the exact (int, long) String shape.
     * Throwables from the call, including the checked crypto exceptions declared by a(), are
     * rethrown unchanged through pass.
     */
    private static String decodeText0(int idx, long key) {
        CallLinkage chosen = CallLinkage.cells.get(0);
        if (chosen == null) {
            try {
                chosen = CallLinkage.keep(0,
                        CallLinkage.site(bootstrapHandle(),
                                MethodHandles.lookup(), "",
                                stringSiteType()),
                        null);
            } catch (LinkageError e) {
                chosen = CallLinkage.keep(0,
                        null,
                        e);
            }
        }

        try {
            CallSite cs = (CallSite) chosen.get();
            return (String) cs.getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Works like decodeText0, but uses slot 2.
     */
    private static String decodeText1(int idx, long key) {
        CallLinkage chosen = CallLinkage.cells.get(2);
        if (chosen == null) {
            try {
                chosen = CallLinkage.keep(2,
                        CallLinkage.site(bootstrapHandle(),
                                MethodHandles.lookup(), "",
                                stringSiteType()),
                        null);
            } catch (LinkageError e) {
                chosen = CallLinkage.keep(2,
                        null,
                        e);
            }
        }

        try {
            CallSite cs = (CallSite) chosen.get();
            return (String) cs.getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Works like decodeText0, but uses slot 3.
     */
    private static String decodeText2(int idx, long key) {
        CallLinkage chosen = CallLinkage.cells.get(3);
        if (chosen == null) {
            try {
                chosen = CallLinkage.keep(3,
                        CallLinkage.site(bootstrapHandle(),
                                MethodHandles.lookup(), "",
                                stringSiteType()),
                        null);
            } catch (LinkageError e) {
                chosen = CallLinkage.keep(3,
                        null,
                        e);
            }
        }

        try {
            CallSite cs = (CallSite) chosen.get();
            return (String) cs.getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Works like decodeText0, but uses slot 4.
     */
    private static String decodeText3(int idx, long key) {
        CallLinkage chosen = CallLinkage.cells.get(4);
        if (chosen == null) {
            try {
                chosen = CallLinkage.keep(4,
                        CallLinkage.site(bootstrapHandle(),
                                MethodHandles.lookup(), "",
                                stringSiteType()),
                        null);
            } catch (LinkageError e) {
                chosen = CallLinkage.keep(4,
                        null,
                        e);
            }
        }

        try {
            CallSite cs = (CallSite) chosen.get();
            return (String) cs.getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Works like decodeText0, but uses slot 5.
     */
    private static String decodeText4(int idx, long key) {
        CallLinkage chosen = CallLinkage.cells.get(5);
        if (chosen == null) {
            try {
                chosen = CallLinkage.keep(5,
                        CallLinkage.site(bootstrapHandle(),
                                MethodHandles.lookup(), "",
                                stringSiteType()),
                        null);
            } catch (LinkageError e) {
                chosen = CallLinkage.keep(5,
                        null,
                        e);
            }
        }

        try {
            CallSite cs = (CallSite) chosen.get();
            return (String) cs.getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Works like decodeText0, but uses slot 6.
     */
    private static String decodeText5(int idx, long key) {
        CallLinkage chosen = CallLinkage.cells.get(6);
        if (chosen == null) {
            try {
                chosen = CallLinkage.keep(6,
                        CallLinkage.site(bootstrapHandle(),
                                MethodHandles.lookup(), "",
                                stringSiteType()),
                        null);
            } catch (LinkageError e) {
                chosen = CallLinkage.keep(6,
                        null,
                        e);
            }
        }

        try {
            CallSite cs = (CallSite) chosen.get();
            return (String) cs.getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Works like decodeText0, but uses slot 7.
     */
    private static String decodeText6(int idx, long key) {
        CallLinkage chosen = CallLinkage.cells.get(7);
        if (chosen == null) {
            try {
                chosen = CallLinkage.keep(7,
                        CallLinkage.site(bootstrapHandle(),
                                MethodHandles.lookup(), "",
                                stringSiteType()),
                        null);
            } catch (LinkageError e) {
                chosen = CallLinkage.keep(7,
                        null,
                        e);
            }
        }

        try {
            CallSite cs = (CallSite) chosen.get();
            return (String) cs.getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    static {
        // Sets every index and key field before the arrays and the table setup. All of it must
        // finish before any decodeText call, because the logging and error paths read these
        // fields.
        subscribeLogIndex = Integer.reverse(0);
        // Some keys are split across two fields, such as this one and subscribeLogKeyMask, and are
        // joined by XOR where they are used.
        subscribeLogKey = Long.reverse(368584942932437735L);
        subscribeLogKeyMask = Long.reverse(144115188075855872L);
        subscribeLogSuffixIndex = 16777216 >>> 216 | 16777216 << ~216 + 1;
        subscribeLogSuffixMask = Integer.reverse(-1);
        subscribeLogSuffixKey = Long.reverse(512700131008293607L);
        errorLogIndex = Integer.reverse(1073741824);
        errorLogIndexMask = Integer.reverse(-1);
        errorLogKey = Long.reverse(512700131008293607L);
        errorLogSuffixIndex = (98304 >>> 15 | 98304 << -15) & ~0;
        errorLogSuffixKey = Long.reverse(512700131008293607L);
        // The back-off between subscribe attempts in run.
        reconnectDelay = Long.reverse(1281274093986906112L);
        // The four liveness result fields that isConnectionAlive reads for the pooled and cluster
        // cases.
        pooledOpenResult = (134217728 >>> 251 | 134217728 << ~251 + 1) & ~0;
        pooledClosedResult = (0 >>> 101 | 0 << ~101 + 1) & ~0;
        clusterActiveResult = Integer.reverse(Integer.MIN_VALUE);
        clusterEmptyResult = Integer.reverse(0);
        unsupportedTypeIndex = (Integer.MIN_VALUE >>> 253 | Integer.MIN_VALUE << -253) & ~0;
        unsupportedTypeKey = Long.reverse(512700131008293607L);
        closeErrorIndex = Integer.reverse(-1610612736);
        closeErrorIndexMask = (-1 >>> 223 | -1 << -223) & ~0;
        closeErrorKey = Long.reverse(512700131008293607L);
        closeErrorSuffixIndex = Integer.reverse(1610612736);
        closeErrorSuffixKey = Long.reverse(368584942932437735L);
        closeErrorSuffixKeyMask = Long.reverse(144115188075855872L);
        // Size of the decode cache; every index handed to a() must be below it.
        decodedCacheSize = 7168 >>> 10
                |
                7168
                << -10;
        encodedCount = (58720256 >>> 23 | 58720256 << -23) & ~0;
        // Both arrays are allocated before initEncodedStrings writes into encodedStrings; in the
        // reverse order that write would fail with a NullPointerException.
        decodedStrings = new String[decodedCacheSize];
        encodedStrings = new String[encodedCount];
        initEncodedStrings();
    }

}
