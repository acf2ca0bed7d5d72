/*
 * Listens on one Redis pub/sub channel through the client held in a JedisHolder, and passes each
 * message that arrives on that channel to a string consumer. run subscribes in a loop. Each
 * subscribe call blocks, and the loop ends when close is called, the thread is interrupted, or the
 * client stops looking usable. A failed subscription is logged, unsubscribed and retried after a
 * pause. The log texts come from a seven-entry table filled by the static initializer and
 * decrypted lazily by a, which is reached through call sites that CallSiteLinker links once and
 * caches in shared atomic cells.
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
 * A JedisPubSub that both receives messages and drives its own subscription loop; close, an
 * interrupt, or a failed isConnected check ends that loop.
 */
class RedisSubscriber extends JedisPubSub implements Closeable, Runnable {
    /**
     * The only channel placed in the subscribe request, and the one dispatchMessage matches
     * incoming messages against.
     */
    private final String channel;
    /**
     * Length of the channel array built in run; Integer.reverse(Integer.MIN_VALUE) moves the sign
     * bit to bit 0, so this is 1.
     */
    private static int channelCount;
    private final JedisHolder holder;
    // Cache of decrypted strings
    private static String[] decrypted;
    /**
     * XORed with errorHeadKey to form the key argument for the subscribe-error prefix text.
     */
    private static long errorHeadKeyMask;
    private static int unsupportedIndex;
    private static long noticeHeadKey;
    private static int closeHeadIndex;
    private static int noticeIndexMask;
    private static int poolClosedResult;
    private static long closeTailKey;
    /**
     * Set by close and read both by the loop condition in run and by its exception handler, so an
     * exception caused by shutting down ends the thread without a log entry.
     */
    private boolean closed;
    // Encrypted string table
    private static String[] encrypted;
    private static int clusterReadyResult;
    private static int clusterEmptyResult;
    private static int noticeIndex;
    private static int errorHeadIndex;
    private static long errorHeadKey;
    private static long masterKey;
    private static long closeHeadKeyMask;
    private static long unsupportedKey;
    private static int errorTailIndex;
    private static int encryptedCount;
    private static int errorTailIndexMask;
    private static int decryptedCount;
    /**
     * Receives the body of every message whose channel equals this.channel.
     */
    private final Consumer<String> handler;
    private static int closeTailIndex;
    private static int poolOpenResult;
    private static int noticeTailIndex;
    /**
     * Index of this.channel in the channel array; Integer.reverse(0) is 0.
     */
    private static int channelSlot;
    /**
     * Milliseconds passed to Thread.sleep between a failed subscription and the next attempt.
     */
    private static long retryDelay;
    private static long errorTailKey;
    private static long noticeTailKey;
    /**
     * Shift distances are taken mod 32, so 184 becomes 24 and -184 becomes 8. That makes 2^24 >>>
     * 24 equal to 1, while 2^24 << 8 overflows to 0, giving 1; run uses this to skip the notice on
     * its first pass.
     */
    private static int firstAttempt = 16777216 >>> 184 | 16777216 << -184;
    private static long closeHeadKey;
    /**
     * Both halves are 0, so this is 0; run switches first to this value after the first pass.
     */
    private static int laterAttempt = 0 >>> 87 | 0 << -87;
    /**
     * 224 and ~224 + 1 are both multiples of 32, so both shifts are by 0 and the value is 1.
     */
    private static int closedValue;

    static {
        // The int fields set here resolve to the table indices 0 through 6 and to 0/1 flags. For
        // example, Integer.reverse(1073741824) moves bit 30 to bit 1, giving 2 for errorHeadIndex.
        // Likewise, reverse(-1610612736) moves bits 31 and 29 to bits 0 and 2, giving 5 for
        // closeHeadIndex.
        noticeIndex = Integer.reverse(0);
        noticeIndexMask = Integer.reverse(-1);
        noticeHeadKey = Long.reverse(5966047974628024866L);
        noticeTailIndex = Integer.reverse(Integer.MIN_VALUE);
        noticeTailKey = Long.reverse(5966047974628024866L);
        channelCount = Integer.reverse(Integer.MIN_VALUE);
        channelSlot = Integer.reverse(0);
        errorHeadIndex = Integer.reverse(1073741824);
        errorHeadKey = Long.reverse(633786015821357602L);
        errorHeadKeyMask = Long.reverse(6485183463413514240L);
        // 201326592 is 3·2^26; the shifts mod 32 are 26 and 6, giving 3 | 0 = 3.
        errorTailIndex = 201326592 >>> 90 | 201326592 << ~90 + 1;
        // Shifting all-ones right and left and OR-ing the results gives all ones, so the mask is
        // -1 and leaves errorTailIndex unchanged.
        errorTailIndexMask = -1 >>> 114 | -1 << ~114 + 1;
        errorTailKey = Long.reverse(5966047974628024866L);
        retryDelay = Long.reverse(1281274093986906112L);
        // These four resolve to 1, 0, 1 and 0; isConnected tests only bit 0, so an open pool or a
        // non-empty cluster reads as usable.
        poolOpenResult = Integer.reverse(Integer.MIN_VALUE);
        poolClosedResult = Integer.reverse(0);
        clusterReadyResult = Integer.reverse(Integer.MIN_VALUE);
        clusterEmptyResult = 0 >>> 178 | 0 << -178;
        // 1048576 is 2^20; >>> 18 gives 4 and << 14 overflows to 0, so the index is 4.
        unsupportedIndex = 1048576 >>> 114 | 1048576 << ~114 + 1;
        unsupportedKey = Long.reverse(5966047974628024866L);
        closedValue = 1 >>> 224 | 1 << ~224 + 1;
        closeHeadIndex = Integer.reverse(-1610612736);
        closeHeadKey = Long.reverse(633786015821357602L);
        closeHeadKeyMask = Long.reverse(6485183463413514240L);
        closeTailIndex = Integer.reverse(1610612736);
        closeTailKey = Long.reverse(5966047974628024866L);
        // 7168 is 7·2^10; >>> 10 gives 7 and << 22 overflows to 0, so the cache has 7 slots. The
        // next line likewise yields 28 >>> 2 = 7 table slots, one for each index 0–6.
        decryptedCount = (7168 >>> 106 | 7168 << ~106 + 1) & ~0;
        encryptedCount = (28 >>> 98 | 28 << -98) & ~0;
        decrypted = new String[decryptedCount];
        encrypted = new String[encryptedCount];
        // Must come after both arrays are allocated, since it writes into encrypted.
        loadEncrypted();
    }

    /**
     * Calls equals on the incoming channel, so a null channel throws NullPointerException;
     * messages for any other channel are dropped without notice.
     */
    public void dispatchMessage(String channel, String message) {
        if (!channel.equals(this.channel)) {
            return;
        }
        this.handler.accept(message);
    }

    @Override
    public void close() {
        // closedValue is 1, so closed becomes true before unsubscribing, which lets run treat the
        // resulting exception or return as a shutdown.
        this.closed = closedValue != 0;
        try {
            // Makes the blocking subscribe call in run return; any failure is logged with the
            // channel name rather than thrown, so close itself never throws an Exception.
            this.unsubscribe();
        } catch (Exception e) {
            ErrorLogger.error(closeErrorHead(closeHeadIndex, closeHeadKey ^ closeHeadKeyMask) + this.channel
                    + closeErrorTail(closeTailIndex, closeTailKey), e);
        }
    }

    /**
     * Untyped entry point that casts both arguments, so a non-String value raises
     * ClassCastException.
     */
    public void dispatchMessageRaw(Object channel, Object message) {
        this.dispatchMessage((String) channel, (String) message);
    }

    // Decrypts and caches the string at the given index; looked up by name from the bootstrap method
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Folds the caller's key with two fixed constants into the 64-bit value whose bytes become
        // the DES key.
        long mixed = key ^ 0x5aL ^ 0x4569b5788ceb246aL;
        // Once an index is filled, later calls return the cached string without building a cipher
        // again.
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to obtain the cipher or key factory becomes an unchecked
                // RuntimeException.
                throw new RuntimeException(StringDecoder7.D("",
                        (byte) 111, 68));
            }
            // Key bytes are taken big-endian: byte 0 is the top 8 bits, and byte pos is the top
            // byte after shifting left by pos·8, so 0x0102030405060708 becomes 01, 02, … 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (mixed >>> 56);
            for (int pos = 1; pos < 8; pos++) {
                keyBytes[pos] = (byte) (int) (mixed << pos * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the 8-byte IV matches the DES block size.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The table entry is Base64-decoded, decrypted, and read as UTF-8 before being cached.
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])),
                    StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    /**
     * Fills the encrypted table once during class initialization; a reads from it on demand.
     */
    private static void loadEncrypted() {
        try {
            masterKey = 4919660326499504912L;
            // Same key derivation as in a, but without the extra 0x5a fold.
            long key = masterKey ^ 0x4569b5788ceb246aL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int pos = 1; pos < 8; pos++) {
                keyBytes[pos] = (byte) (int) (key << pos * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // rounds is 1, so the loop runs once and takes case 0, which writes all seven slots.
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encrypted[0] = StringDecoder7.D("",
                                (byte) 43, 68);
                        encrypted[1] = StringDecoder7.F("",
                                (byte) 43, 70);
                        encrypted[2] = StringDecoder7.E("",
                                (byte) 43, 69);
                        encrypted[3] = StringDecoder7.D("",
                                (byte) 43, 68);
                        encrypted[4] = StringDecoder7.D("",
                                (byte) 43, 68);
                        encrypted[5] = StringDecoder7.B("",
                                (byte) 43, 66);
                        encrypted[6] = StringDecoder7.C("",
                                (byte) 43, 67);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.B("",
                                (byte) 43, 66);
                        encrypted[1] = StringDecoder7.E("",
                                (byte) 43, 69);
                        encrypted[2] = StringDecoder7.B("",
                                (byte) 43, 66);
                        encrypted[3] = StringDecoder7.B("",
                                (byte) 43, 66);
                        encrypted[4] = StringDecoder7.F("",
                                (byte) 43, 70);
                        encrypted[5] = StringDecoder7.D("",
                                (byte) 43, 68);
                        encrypted[6] = StringDecoder7.B("",
                                (byte) 43, 66);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.F("",
                                (byte) 43, 70);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.E("",
                                (byte) 43, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Lets any failure, checked or not, leave the static initializer unchanged; the JVM
            // then reports non-Error throwables as ExceptionInInitializerError.
            throw rethrow(thrown);
        }
    }

    private boolean isConnected() {
        // Reads holder.jedis on every check, so a client replaced in the holder is seen on the
        // next loop test.
        UnifiedJedis jedis = this.holder.jedis;
        if (jedis instanceof JedisPooled) {
            // A pooled client counts as usable for as long as its pool is not closed.
            return !((JedisPooled) jedis).getPool().isClosed() ? (poolOpenResult & 1) != 0 : (poolClosedResult & 1) != 0;
        }
        if (jedis instanceof JedisCluster) {
            // A cluster client counts as usable for as long as its node map is non-empty.
            return !((JedisCluster) jedis).getClusterNodes().isEmpty() ? (clusterReadyResult & 1) != 0
                    : (clusterEmptyResult & 1) != 0;
        }
        // Any other client type throws. Because run calls this in its loop condition, outside the
        // try, the exception leaves run.
        throw new RuntimeException(unsupportedClientText(unsupportedIndex, unsupportedKey) + jedis.getClass().getName());
    }

    RedisSubscriber(JedisHolder holder, String channel, Consumer<String> handler) {
        this.holder = holder;
        this.channel = channel;
        this.handler = handler;
    }

    /**
     * Builds a MutableCallSite whose target is a static method of this class, the string
     * decryptor, adapted with asType to the requested type; lookup failures become a
     * RuntimeException naming the call and its type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(RedisSubscriber.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("",
                    (byte) 0, 65), RedisSubscriber.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("",
                    (byte) 0, 70) + name + StringDecoder7.E("", (byte) 0, 69)
                    + type.toString(), e);
        }
    }

    @Override
    public void run() {
        // first starts as 1, so the notice is skipped on the initial subscribe and logged on every
        // resubscribe.
        int first = firstAttempt;
        // Thread.interrupted clears the flag as it tests it; the sleep handler below sets the flag
        // again so that this test ends the loop.
        while (!this.closed && !Thread.interrupted() && this.isConnected()) {
            try {
                if (first != 0) {
                    first = laterAttempt;
                } else {
                    ErrorLogger.info(subscribeNoticeHead(noticeIndex & noticeIndexMask, noticeHeadKey) + this.channel
                            + subscribeNoticeTail(noticeTailIndex, noticeTailKey));
                }
                UnifiedJedis jedis = this.holder.jedis;
                // A one-element array holding only this channel.
                String[] channels = new String[channelCount];
                channels[channelSlot] = this.channel;
                // Blocks until unsubscribed or failed. A normal return while not closed and still
                // connected loops back and subscribes again.
                jedis.subscribe(this, channels);
            } catch (Exception ex) {
                // After close, the exception is expected, and the thread ends without logging.
                if (this.closed) {
                    return;
                }
                ErrorLogger.error(subscribeErrorHead(errorHeadIndex, errorHeadKey ^ errorHeadKeyMask) + this.channel
                        + subscribeErrorTail(errorTailIndex & errorTailIndexMask, errorTailKey), ex);
                try {
                    // Errors from this unsubscribe are discarded so that the pause and retry still
                    // happen.
                    this.unsubscribe();
                } catch (Exception ignored) {
                }
                try {
                    Thread.sleep(retryDelay);
                } catch (InterruptedException ignored) {
                    // Setting the interrupt flag again makes the loop condition see it and stop.
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /**
     * The cast to T is unchecked, and T is inferred as RuntimeException at the call site, so
     * checked throwables pass without being declared; the return type lets callers write throw
     * rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String closeErrorHead(int index, long key) {
        // Cell 0 caches this text's call site. The first call links it through the bootstrap
        // method, and a LinkageError during linking is stored, so later calls rethrow the same
        // error instead of linking again.
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires exactly (int, long)String, matching lookupType and the cast;
            // any failure from the target is rethrown unchanged by pass.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the bootstrap handle that all seven text accessors share; reflective
        // failures are turned into a LinkageError by failure, so they are stored like the other
        // linkage errors.
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1,
                        MethodHandles.lookup()
                        .findStatic(RedisSubscriber.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        // (Lookup, String, MethodType)Object, the shape of bootstrap.
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType lookupType() {
        Class<?>[] parameters = {int.class, long.class};
        // (int, long)String, the shape of a and the type that site checks against.
        return MethodType.methodType(String.class, parameters);
    }

    private static String closeErrorTail(int index, long key) {
        // Same linking and invocation as closeErrorHead, using cell 2.
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String unsupportedClientText(int index, long key) {
        // Cell 3; isConnected appends the client class name to this text.
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String subscribeNoticeHead(int index, long key) {
        // Cell 4, the prefix of the resubscribe notice.
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String subscribeNoticeTail(int index, long key) {
        // Cell 5, the suffix of the resubscribe notice.
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String subscribeErrorHead(int index, long key) {
        // Cell 6, the prefix of the subscribe-failure message.
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String subscribeErrorTail(int index, long key) {
        // Cell 7, the last of the eight cells.
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    // Lazily linked call sites, each cell holding either a value or the linkage error
    private static final class CallSiteLinker {
        /**
         * Cells 0 and 2–7 hold call sites for the text accessors, and cell 1 holds the bootstrap
         * handle.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(8);
        /**
         * Null when error is set; get never returns it in that case.
         */
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            // compareAndSet from null means the first stored result wins; a thread that loses the
            // race gets the winner's entry, so all callers see the same site or error.
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // A stored linkage failure is rethrown on every access, so a cell that failed once
                // is never relinked.
                throw error;
            }
            return value;
        }

        /**
         * The arguments are the lookup, the name and the requested type; arguments[2] is the type
         * checked below.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The target's type must equal the requested type exactly; otherwise
                // WrongMethodTypeException is raised and wrapped below.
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
                // Requires a bootstrap taking at least two parameters with a Lookup first; its
                // result is passed through the identity handle of the class in arguments[2], which
                // casts it to that type.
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
            // A cause that is already a LinkageError is returned as is. Otherwise, the checks
            // below run in order and the last match wins; for example, NoSuchMethodException
            // becomes NoSuchMethodError with the same message.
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
            // The cause becomes the underlying cause when there is one, and the reflective
            // exception itself otherwise.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked pass-through as rethrow, for failures from invoking a linked target.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
