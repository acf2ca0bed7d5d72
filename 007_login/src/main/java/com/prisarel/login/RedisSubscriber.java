/*
 * Runs one Redis pub/sub subscription on a background thread and hands each message received on
 * its channel to a consumer. run() subscribes and blocks, and it subscribes again after a failure
 * until close() sets the shared volatile flag, the thread is interrupted, or isConnected() reports
 * the shared client as gone. Log texts come from seven lookup methods. Each one links on first
 * use, through bootstrap method c, to the static method a. Method a decrypts the matching entry of
 * a table that the static initializer fills, and caches the result.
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
 * Lombok generates a package-private constructor that takes owner, channel and messageConsumer in
 * that order. The closed field is not final, so it is left out of the constructor and starts
 * false.
 */
@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
class RedisSubscriber extends JedisPubSub implements Closeable, Runnable {

    /**
     * The owner's client field is the one UnifiedJedis used both for subscribing and for the
     * connection checks in isConnected().
     */
    private final RedisMessenger owner;
    private final String channel;
    private final Consumer<String> messageConsumer;
    /**
     * Volatile so that a close() call from another thread is seen by the run loop and by its catch
     * block without extra locking.
     */
    private volatile boolean closed;

    /**
     * Untyped entry point that casts both arguments to String. A non-String argument throws
     * ClassCastException before the channel filter runs.
     */
    public void b(Object channel, Object message) {
        dispatchMessage((String) channel, (String) message);
    }

    @Override
    public void run() {
        // initialized evaluates to 1, because Integer.MIN_VALUE >>> 31 is 1 and Integer.MIN_VALUE
        // << 1 overflows to 0. So the first pass takes the silent branch.
        int firstAttempt = initialized;
        // Thread.interrupted() also clears the interrupt flag. isConnected() sits outside the try,
        // so its RuntimeException for an unknown client type ends run() instead of being retried.
        while (!this.closed && !Thread.interrupted() && isConnected()) {
            try {
                // only the attempts after the first one are logged
                if (firstAttempt != 0) {
                    // resetValue is 0, so every pass after the first writes the subscribe log line
                    // before subscribing.
                    firstAttempt = resetValue;
                } else {
                    // The index arguments work out to 0 and 1 & -1 = 1, so this line uses table
                    // entries 0 and 1 around the channel name.
                    Logger2.log(lookupString0(subscribeKeyOffset, subscribeKeyB ^ keyMaskA) + this.channel
                            + lookupString1(channelKeyMask & channelKeyOffset, channelKeyB), new Object[emptyArgCount]);
                }
                // subscribeArgCount is Integer.reverse(Integer.MIN_VALUE) = 1 and subscribeIndex
                // is 0, which gives a one-element array holding this channel.
                String[] channels = new String[subscribeArgCount];
                channels[subscribeIndex] = this.channel;
                // Blocks this thread while the subscription lasts and delivers messages to this
                // object's callbacks. It returns normally after unsubscribe(), and the loop
                // condition then decides whether to subscribe again.
                this.owner.client.subscribe(this, channels);
            } catch (Exception e) {
                // close() sets closed before it unsubscribes, so an exception caused by closing
                // ends the thread without an error log.
                if (this.closed) return;
                // The indices work out to 2 and 3 & -1 = 3. logArgCount is 0, so an empty argument
                // array is passed.
                Logger2.logError(lookupString2(logFormatOffset, logKeyB ^ logKeyC) + this.channel
                        + lookupString3(logFormatMask & pooledMask, logFormatKey), e, new Object[logArgCount]);
                try {
                    // Clears any half-set subscription state before the retry. A failure here is
                    // ignored because the loop tries again anyway.
                    unsubscribe();
                } catch (Exception innerE) {
                    // ignored
                }
                try {
                    Thread.sleep(retryDelayMs);
                } catch (InterruptedException innerE) {
                    // Restores the interrupt flag cleared by the catch, so the next loop check
                    // calls Thread.interrupted(), sees it and leaves the loop.
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /** Bootstrap for the string lookups: links them to the static method {@code a}. */
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Adapts the handle of a with asType to the requested type and wraps it in a
            // MutableCallSite. Linkage.site then checks that the target type matches exactly.
            return new MutableCallSite(lookup.findStatic(RedisSubscriber.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("\u0515\u0537\u0539\u0519\u053d\u055c\u0554\u056a\u0556\u0525\u0563\u0559\u0567\u0561\u052a\u054f\u0571\u0570\u0568\u056e\u0568\u053d",
                            (byte) 104, 68), RedisSubscriber.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Every failure becomes a RuntimeException whose message includes the requested name
            // and type. The name is not used otherwise.
            throw new RuntimeException(StringDecoder7.A("\u01b2\u01bf\u01be\u0181\u01c1\u01bd\u01b8\u01c1\u01cc\u01bb\u0188\u01c6\u01ca\u01c3\u01c6\u01cc\u018e\u0515\u051c\u051d\u051a\u051f\u052b\u0517\u04fb\u0523\u051a\u01a4",
                    (byte) 104, 65) + name + StringDecoder7.F("\u055e", (byte) 104, 70)
                    + type.toString(), e);
        }
    }

    @Override
    public void close() {
        // closeFlag is Integer.reverse(Integer.MIN_VALUE) = 1, so closed becomes true. It is set
        // before unsubscribing so that run() treats the failure that follows as a normal shutdown.
        this.closed = closeFlag != 0;
        try {
            // Ends the blocking subscribe() call in run(). After that, the loop sees closed and
            // stops.
            unsubscribe();
        } catch (Exception e) {
            // Failures are only logged, using indices 5 and 6, and closed stays true. close()
            // therefore never throws, and run() still stops at its next check.
            Logger2.logError(lookupString4(closeKeyA, logKeyA) + this.channel
                    + lookupString5(closeLogOffset, closeKeyB ^ closeKeyC), e, new Object[closeArgCount]);
        }
    }

    private boolean isConnected() {
        UnifiedJedis client = this.owner.client;
        if (client instanceof JedisPooled) {
            // pooledActiveFlag is 1 and pooledClosedFlag is 0, so the result is true exactly when
            // the pool is not closed.
            return !((JedisPooled) client).getPool().isClosed() ? (pooledActiveFlag & 1) != 0 : (pooledClosedFlag & 1) != 0;
        }
        if (client instanceof JedisCluster) {
            // clusterActiveFlag works out to 1: 2^28 rotated right by 28 is 1, and the left part
            // overflows to 0. clusterEmptyFlag is 0, so the result is true exactly when the
            // cluster node map is not empty.
            return !((JedisCluster) client).getClusterNodes().isEmpty() ? (clusterActiveFlag & 1) != 0 : (clusterEmptyFlag & 1) != 0;
        }
        // Any other client type throws, with table entry 4 (unsupportedTypeOffset works out to 4)
        // followed by the class name.
        throw new RuntimeException(lookupString6(unsupportedTypeOffset, connectionKeyA) + client.getClass().getName());
    }

    public void dispatchMessage(String channel, String message) {
        // A null channel throws NullPointerException here. Messages for any other channel are
        // dropped without notice.
        if (!channel.equals(this.channel)) return;
        // The consumer runs on the subscriber thread, so a slow consumer holds up the messages
        // after it.
        this.messageConsumer.accept(message);
    }

    /**
     * The unchecked generic cast lets a checked throwable escape without a throws clause. It never
     * returns, so callers write throw rethrow(t) to satisfy the compiler.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String lookupString0(int index, long seed) {
        // Cell 0 holds this method's call site. The first call links it through bootstrapHandle()
        // and Linkage.site, and later calls reuse the stored entry.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                // A link failure is stored as well, so every later call rethrows the same
                // LinkageError and does not try to link again.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) String type, which Linkage.site has already
            // checked. The target is a, which returns the text at index after deriving its key
            // from seed.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            // Rethrows whatever a threw, including its checked crypto exceptions, without wrapping
            // it.
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle to c, and all seven lookup methods share it. Reflective
        // failures are turned into matching LinkageErrors by Linkage.failure.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(RedisSubscriber.class, "c", bootstrapType()),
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
        // Must match c's signature (Lookup, String, MethodType) returning Object exactly, or
        // findStatic fails.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        // Each call site's type is (int, long) returning String, which matches a. Linkage.site
        // compares targets against this type.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String lookupString1(int index, long seed) {
        // Same pattern as lookupString0, using cell 2. Each lookup method keeps its own call site
        // even though all of them target a.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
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

    private static String lookupString2(int index, long seed) {
        // Cell 3 holds the call site used for the start of the retry error log.
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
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

    private static String lookupString3(int index, long seed) {
        // Cell 4 holds the call site used for the end of the retry error log.
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String lookupString4(int index, long seed) {
        // Cell 5 is used by close() for the start of its error log.
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String lookupString5(int index, long seed) {
        // Cell 6 is used by close() for the end of its error log.
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String lookupString6(int index, long seed) {
        // Cell 7 is used by isConnected() for its unsupported client message.
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /** Lazily linked call sites and method handles, or the error met while linking them. */
    private static final class Linkage {
        /**
         * Eight cells: 0 and 2 to 7 hold call sites, and 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(8);
        final Object value;
        /**
         * Only one of value and error is set by the keep calls in this file. A non-null error wins
         * in get().
         */
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet stores only into an empty cell. Racing first callers therefore all
            // return the entry that landed first, not the one they built.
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
         * The arguments are the lookup, the name and the requested type, so arguments[2] is the
         * MethodType the target must have.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // An exact type match is needed because callers use invokeExact. A mismatch
                // surfaces as a BootstrapMethodError that wraps WrongMethodTypeException.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                // Errors, including the BootstrapMethodError from c's RuntimeException wrapping
                // path, pass through unchanged. Any other throwable is wrapped.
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
            // A cause that is already a LinkageError is returned as it is. Otherwise the exception
            // type picks the error: IllegalAccessException becomes IllegalAccessError,
            // NoSuchMethodException becomes NoSuchMethodError, NoSuchFieldException becomes
            // NoSuchFieldError, and anything else becomes IncompatibleClassChangeError.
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
            // The new error's cause is the original cause when there is one, and otherwise the
            // reflective exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // The same unchecked rethrow trick as rethrow, used to pass throwables out of the
            // lookup methods.
            throw (T) thrown;
        }
    }

    /**
     * These initializers run in textual order before the static block below. Int shift distances
     * are masked to five bits, so x >>> n | x << -n is a rotation. Here -63 & 31 is 1 and 63 & 31
     * is 31.
     */
    private static int initialized = Integer.MIN_VALUE >>> 63 | Integer.MIN_VALUE << -63;
    private static int resetValue = 0 >>> 0 | 0 << -0;
    private static int subscribeKeyOffset = Integer.reverse(0);
    private static long subscribeKeyB = Long.reverse(-3899478877771916989L);
    private static long keyMaskA = Long.reverse(-3170534137668829184L);
    private static int channelKeyMask = 128 >>> 71 | 128 << -71;
    private static int channelKeyOffset = -1 >>> 176 | -1 << ~176 + 1;
    private static long channelKeyB = Long.reverse(2153359021414029635L);
    private static int emptyArgCount = (0 >>> 171 | 0 << -171) & ~0;
    private static int subscribeArgCount = Integer.reverse(Integer.MIN_VALUE);
    private static int subscribeIndex = 0 >>> 67 | 0 << -67;
    /**
     * Integer.reverse(1 << 30) is 2, and logFormatMask & pooledMask is 3 & -1 = 3, which gives the
     * table indices for the retry log.
     */
    private static int logFormatOffset = Integer.reverse(1073741824);
    private static long logKeyB = Long.reverse(-3899478877771916989L);
    private static long logKeyC = Long.reverse(-3170534137668829184L);
    private static int logFormatMask = Integer.reverse(-1073741824);
    private static int pooledMask = Integer.reverse(-1);
    private static long logFormatKey = Long.reverse(2153359021414029635L);
    private static int logArgCount = (0 >>> 14 | 0 << -14) & ~0;
    private static long retryDelayMs = Long.reverse(1281274093986906112L);
    private static int pooledActiveFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int pooledClosedFlag = Integer.reverse(0);
    private static int clusterActiveFlag = (268435456 >>> 188 | 268435456 << -188) & ~0;
    private static int clusterEmptyFlag = 0 >>> 142 | 0 << ~142 + 1;
    private static int unsupportedTypeOffset = (16384 >>> 44 | 16384 << ~44 + 1) & ~0;
    private static long connectionKeyA = Long.reverse(2153359021414029635L);
    private static int closeFlag = Integer.reverse(Integer.MIN_VALUE);
    /**
     * 2560 rotated right by 9 is 5, which gives closeKeyA = 5. Likewise, 192 rotated right by 5 is
     * 6, which gives closeLogOffset = 6 below.
     */
    private static int closeKeyA = (2560 >>> 73 | 2560 << ~73 + 1) & ~0;
    private static long logKeyA = Long.reverse(2153359021414029635L);
    private static int closeLogOffset = 192 >>> 101 | 192 << ~101 + 1;
    private static long closeKeyB = Long.reverse(-3899478877771916989L);
    private static long closeKeyC = Long.reverse(-3170534137668829184L);
    private static int closeArgCount = (0 >>> 24 | 0 << -24) & ~0;

    /**
     * Assigned inside initStringTable, not here, so its value is set when the static block runs.
     */
    private static long cipherKeySeed;
    /**
     * Integer.reverse(0xE0000000) is 7, so both tables have seven entries, matching lookup indices
     * 0 to 6.
     */
    private static int encryptedCount = Integer.reverse(-536870912);
    private static int decryptedCount = Integer.reverse(-536870912);
    /**
     * Cache filled lazily by a. A null entry means that index has not been decrypted yet.
     */
    private static String[] decryptedStrings = new String[encryptedCount];
    private static String[] encryptedStrings = new String[decryptedCount];

    static {
        // Runs after all the field initializers above, so both arrays exist before initStringTable
        // fills them.
        initStringTable();
    }

    private static void initStringTable() {
        try {
            cipherKeySeed = -4424748565564078189L;
            long secretKey = cipherKeySeed ^ 0xe5f54de9024a670bL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, 55 + 14, 21 + 62, 7 + 40, 22 + 45, 4 + 62, 3 + 64, 42 + 5, 41 + 39, 59 + 16, 16 + 51, 82 + 1, 44 + 9, 34 + 46, 45 + 52, 91 + 9, 94 + 6, 84 + 21, 110, 38 + 65}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{14 + 54, 69, 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Splits the 64-bit key big-endian into eight bytes. Shifting left by 8i and then
            // right by 56 keeps byte i from the top.
            keyBytes[0] = (byte) (secretKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (secretKey << (i * 8) >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The key bytes go through DESKeySpec and the named
            // SecretKeyFactory.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With maxIndex at 1, the loop body runs once with i = 0, and case 0 fills all seven
            // table entries.
            int maxIndex = 1;
            for (int i = 0; i < maxIndex; ++i) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("\u015b\u0158\u0125\u0165\u0161\u0143\u0149\u0166\u0162\u0126\u0158\u0133",
                                (byte) 54, 66);
                        encryptedStrings[1] = StringDecoder7.A("\u0130\u0136\u012e\u0160\u0140\u0148\u0156\u015c\u0165\u013e\u0149\u0159\u015c\u016b\u0129\u0132\u012c\u0150\u016d\u0175\u0159\u0138\u0150\u0152\u016f\u016a\u0150\u017c\u0154\u0160\u014d\u0178\u0152\u0173\u0185\u0188\u0161\u017c\u016a\u018b\u013e\u017b\u018f\u018c\u018c\u0161\u0171\u0186\u016c\u0147\u0164\u0196\u0172\u0199\u0169\u015b\u0167\u0169\u015e\u0195\u016e\u018f\u019f\u018c",
                                (byte) 54, 65);
                        encryptedStrings[2] = StringDecoder7.A("\u015b\u0158\u0125\u0165\u0161\u0143\u0149\u0166\u0162\u0126\u0158\u0133",
                                (byte) 54, 65);
                        encryptedStrings[3] = StringDecoder7.A("\u0130\u0136\u012e\u0160\u0140\u0148\u0156\u015c\u0165\u013e\u0149\u0159\u015c\u016b\u0129\u0132\u012c\u0150\u016d\u0175\u0159\u0138\u0150\u0152\u016f\u016a\u0150\u017c\u0154\u0160\u014d\u0178\u0185\u0142\u0154\u0177\u017d\u0154\u015c\u0167\u0189\u016a\u0144\u0179\u0171\u017d\u0164\u0162\u0167\u0152\u018d\u0173\u0194\u0188\u017a\u0195\u0175\u0192\u0168\u017f\u016a\u0197\u0197\u0192\u0174\u0198\u0192\u019c\u019d\u01a8\u01ab\u0176\u0196\u016d\u01a6\u019b\u0198\u0182\u0191\u0181\u016c\u016c\u01b7\u0180\u0198\u01b7\u01b2\u0187\u017b\u0173\u019c\u017c\u01a9\u01b9\u01b1\u0196",
                                (byte) 54, 65);
                        encryptedStrings[4] = StringDecoder7.A("\u011b\u011c\u011d\u0126\u0140\u015d\u0135\u013d\u0143\u015d\u016d\u016a\u0145\u0152\u0131\u013d\u0152\u0173\u0136\u0134\u0179\u0177\u0166\u0150\u014a\u0169\u013a\u013d\u013b\u0178\u016f\u016f",
                                (byte) 54, 65);
                        encryptedStrings[5] = StringDecoder7.A("\u015b\u0158\u0125\u0165\u0161\u0143\u0149\u0166\u0162\u0126\u0158\u0133",
                                (byte) 54, 65);
                        encryptedStrings[6] = StringDecoder7.F("\u0537\u053d\u0535\u0567\u0547\u054f\u055d\u0563\u056c\u0545\u0550\u0566\u054b\u0579\u054e\u0575\u0553\u055c\u054b\u053a\u0571\u053e\u054e\u0575\u057f\u053e\u0554\u0563\u057b\u0571\u0558\u0557\u056b\u0559\u0566\u055b\u055b\u054d\u0559\u057a\u0587\u0585\u0580\u0596\u0588\u054a\u0586\u0574\u0579\u0599\u0570\u0569\u055b\u0578\u0565\u0566",
                                (byte) 54, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("\u04a3\u04cd\u04af\u04c0\u04c8\u048d\u049e\u04c3\u04af\u04ca\u0491\u049f",
                                (byte) 54, 67);
                        encryptedStrings[1] = StringDecoder7.D("\u049c\u04a2\u049a\u04cc\u04ac\u04b4\u04c2\u04c8\u04d1\u04aa\u04b5\u04c5\u04c8\u04d7\u0495\u049e\u0498\u04bc\u04d9\u04e1\u04c5\u04a4\u04bc\u04be\u04db\u04d6\u04bc\u04e8\u04c0\u04cc\u04b9\u04e4\u04be\u04df\u04f1\u04f4\u04cd\u04e8\u04d6\u04f7\u04aa\u04e7\u04fb\u04f8\u04f8\u04cd\u04dd\u04f2\u04d8\u04b3\u04d0\u0502\u04de\u04c4\u0503\u04f6\u04f7\u04bb\u04d2\u04de\u0501\u04c8\u04fd\u04e0",
                                (byte) 54, 68);
                        encryptedStrings[2] = StringDecoder7.C("\u0490\u04d1\u04ad\u04ae\u04c6\u048d\u049f\u0493\u04d7\u04c7\u04c4\u049f",
                                (byte) 54, 67);
                        encryptedStrings[3] = StringDecoder7.E("\u0537\u053d\u0535\u0567\u0547\u054f\u055d\u0563\u056c\u0545\u0550\u0560\u0563\u0572\u0530\u0539\u0533\u0557\u0574\u057c\u0560\u053f\u0557\u0559\u0576\u0571\u0557\u0583\u055b\u0567\u0554\u057f\u058c\u0549\u055b\u057e\u0584\u055b\u0563\u056e\u0590\u0571\u054b\u0580\u0578\u0584\u056b\u0569\u056e\u0559\u0594\u057a\u059b\u058f\u0581\u059c\u057c\u0599\u056f\u0586\u0571\u059e\u059e\u0599\u057b\u059f\u0599\u05a3\u05a4\u05af\u05b2\u057d\u059d\u0574\u05ad\u05a2\u059f\u0589\u0598\u0588\u0573\u0573\u05be\u0587\u059f\u05be\u05b4\u0581\u05a1\u0590\u05a3\u05a1\u05a2\u05b5\u05bf\u05c7",
                                (byte) 54, 69);
                        encryptedStrings[4] = StringDecoder7.C("\u0487\u0488\u0489\u0492\u04ac\u04c9\u04a1\u04a9\u04af\u04c9\u04d9\u04d6\u04b1\u04be\u049d\u04a9\u04be\u04df\u04a2\u04a0\u04e5\u04e4\u04c3\u04c2\u04e7\u04b8\u04d7\u04d8\u04dc\u04cd\u04a6\u04c5",
                                (byte) 54, 67);
                        encryptedStrings[5] = StringDecoder7.F("\u0547\u054c\u051f\u054a\u0540\u0549\u055a\u052f\u0565\u0545\u0563\u053a",
                                (byte) 54, 70);
                        encryptedStrings[6] = StringDecoder7.B("\u0130\u0136\u012e\u0160\u0140\u0148\u0156\u015c\u0165\u013e\u0149\u015f\u0144\u0172\u0147\u016e\u014c\u0155\u0144\u0133\u016a\u0137\u0147\u016e\u0178\u0137\u014d\u015c\u0174\u016a\u0151\u0150\u0164\u0152\u015f\u0154\u0154\u0146\u0152\u0173\u0180\u017e\u0178\u016d\u0178\u014e\u016d\u0187\u0186\u0183\u0151\u0198\u014f\u0197\u015e\u015f",
                                (byte) 54, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("\u049e\u04c1\u04aa\u04a9\u04af\u04c4\u04c1\u0492\u04d1\u04d8\u04cc\u04d2\u04c4\u04a9\u04d2\u04d2\u04d4\u049d\u0494\u04b2\u04af\u04d9\u04c1\u04c0\u04d9\u04e3\u04e0\u04bd\u04c9\u04ac\u04ae\u04a8",
                                (byte) 54, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("\u0151\u0135\u0161\u0148\u015f\u0121\u014a\u0165\u014b\u0156\u0166\u0149\u014d\u0140\u014d\u0130\u0144\u016a\u0175\u0155\u0132\u0168\u0130\u0139\u0144\u0138\u0151\u014c\u0154\u0154\u0156\u013b",
                                (byte) 54, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // Any failure, checked crypto exceptions included, escapes the static initializer
            // unchecked, and class initialization then fails.
            throw rethrow(t);
        }
    }

    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The cipher key is seed XOR 0x2b XOR a fixed constant. Each lookup call site supplies its
        // own seed.
        long key = seed ^ 0x2bL ^ 0xe5f54de9024a670bL;
        // Check and set without locking. Once an index is filled, later calls return the cached
        // text whatever seed they pass.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{32 + 36, 67 + 2, 5 + 78, 10 + 37, 4 + 63, 52 + 14, 43 + 24, 17 + 30, 11 + 69, 29 + 46, 67, 83, 36 + 17, 25 + 55, 33 + 64, 7 + 93, 79 + 21, 76 + 29, 59 + 51, 92 + 11}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{39 + 29, 13 + 56, 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failing to obtain the cipher or key factory is reported as a RuntimeException,
                // not as the checked exceptions that a declares.
                throw new RuntimeException(StringDecoder7.B("\u014c\u0159\u0158\u011b\u015b\u0157\u0152\u015b\u0166\u0155\u0122\u0160\u0164\u015d\u0160\u0166\u0128\u04af\u04b6\u04b7\u04b4\u04b9\u04c5\u04b1\u0495\u04bd\u04b4",
                        (byte) 53, 66));
            }
            byte[] keyBytes = new byte[8];
            // Same big-endian byte split as in initStringTable, applied to the key derived from
            // this call's seed.
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The table entry is Base64-decoded, decrypted and read back as UTF-8 before it is
            // cached.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

}
