/*
 * Listens on one Redis pub/sub channel and passes each message on that channel to a string
 * handler. A worker thread runs the loop, which subscribes through the messenger's client, logs
 * and retries after a pause on failure, and stops when the client is gone, when close has set the
 * stop flag, or when the thread is interrupted. The log and error texts come from static helpers.
 * Each helper links a call site once through a shared bootstrap handle and caches it in an atomic
 * slot. The call site's target decrypts a Base64 string that the static initializer stored and
 * keeps the result for reuse.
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

/**
 * Lombok builds a package-private constructor that takes only the final fields, in order:
 * messenger, channel, handler. lockFlag is not final, so it starts false. One instance is both the
 * pub/sub listener and the Runnable that keeps it subscribed.
 */
@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
class Subscription extends JedisPubSub implements Closeable, Runnable {

    /**
     * Supplies the client through its jedis field, read on every liveness check and subscribe
     * attempt.
     */
    private final RedisMessenger messenger;
    private final String channel;
    private final Consumer<String> handler;
    /**
     * Set only by close and read by run, both before and after a failed subscribe, to tell a
     * requested shutdown apart from a real error.
     */
    private boolean lockFlag;

    // Untyped variant that forwards to the typed handler.
    public void dispatchRaw(Object channel, Object message) {
        // Both arguments must be Strings, or the cast throws ClassCastException before anything is
        // dispatched.
        dispatch((String) channel, (String) message);
    }

    public void dispatch(String channel, String message) {
        // Drops messages from any other channel. A null channel argument throws
        // NullPointerException here.
        if (!channel.equals(this.channel)) {
            return;
        }
        // The handler runs on the thread that delivers pub/sub messages, which is the thread
        // blocked in run's subscribe call.
        handler.accept(message);
    }

    @Override
    public void close() {
        // The stop flag is set before unsubscribing, so the exception that ends the blocking
        // subscribe finds it already set and run returns quietly instead of logging and retrying.
        lockFlag = filterName != 0;
        try {
            unsubscribe();
        } catch (Exception e) {
            // Failures are logged with the channel name and never rethrown, so close does not
            // throw from unsubscribe.
            Logger2.error(closeErrorPrefix(widthCode, closePrefixKey ^ timeoutLow) + channel + closeErrorSuffix(pageLimit, closeSuffixKey), e, new Object[registerFlag]);
        }
    }

    /**
     * Decides from the client type whether another subscribe attempt makes sense. A pooled client
     * is judged by whether its pool is closed, and a cluster client by whether it still knows any
     * nodes. Each outcome returns the low bit of a class constant.
     */
    private boolean connectionAlive() {
        UnifiedJedis jedis = messenger.jedis;
        if (jedis instanceof JedisPooled) {
            return !((JedisPooled) jedis).getPool().isClosed() ? (poolOpenFlag & 1) != 0 : (poolClosedFlag & 1) != 0;
        } else if (jedis instanceof JedisCluster) {
            return !((JedisCluster) jedis).getClusterNodes().isEmpty() ? (sizeCode & 1) != 0 : (clusterEmptyFlag & 1) != 0;
        }

        // Any other client type is a hard error, and the message names its class.
        throw new RuntimeException(unsupportedClientMessage(hashKey & levelMask, label) + jedis.getClass().getName());
    }

    @Override
    public void run() {
        // A local copy of the static mode decides, on each pass, whether the subscribe attempt is
        // logged. A nonzero mode skips the log and replaces the copy with keyHigh.
        int mode = Subscription.mode;
        // Thread.interrupted clears the interrupt flag as it tests it. The sleep handler below
        // sets the flag again, so an interrupt during the retry pause ends the loop here.
        while (!lockFlag && !Thread.interrupted()) {
            // Ends the thread with no retry once the client can no longer serve subscriptions.
            if (!connectionAlive()) {
                return;
            }

            try {
                if (mode != 0) {
                    mode = keyHigh;
                } else {
                    Logger2.info(subscribeLogPrefix(cacheMask, enabled ^ subscribeLogSalt) + channel + subscribeLogSuffix(decryptKeyLong & subscribeSuffixMask, subscribeSuffixKey), new Object[subscribeLogArgs]);
                }

                // The one channel is placed in an array whose size and slot come from class
                // constants, because subscribe takes a varargs list of channels.
                String[] channels = new String[startIndex];
                channels[hashMask] = channel;
                // Blocks for as long as the subscription lasts and delivers messages to this
                // listener. It returns or throws once unsubscribed or disconnected, and then the
                // loop decides whether to try again.
                messenger.jedis.subscribe(this, channels);
            } catch (Exception e) {
                // An exception after close is the expected result of unsubscribing, so the loop
                // exits without logging.
                if (lockFlag) {
                    return;
                }

                Logger2.error(subscribeErrorPrefix(errorPrefixIndex, errorPrefixKey ^ saltSize) + channel + subscribeErrorSuffix(mask & shiftCount, flagMask), e, new Object[keyLow]);
                try {
                    // Drops any half-open subscription state before the next attempt. Failures are
                    // ignored because the retry follows anyway.
                    unsubscribe();
                } catch (Exception e2) {
                    // ignore
                }

                try {
                    // Waits retryDelay milliseconds between attempts, so a broken connection is
                    // not retried in a tight loop.
                    Thread.sleep(retryDelay);
                } catch (InterruptedException e2) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    private static final int registerFlag;
    /**
     * Holds decrypted texts by index. Each is filled on first use by a and reused on later calls.
     */
    private static final String[] cachedStrings;
    private static final int verboseFlag;
    /**
     * Holds the Base64 ciphertexts that a decrypts, written by initStrings during class
     * initialization.
     */
    private static final String[] encodedStrings;
    private static final int keyHigh;
    private static final long enabled;
    private static final long subscribeLogSalt;
    private static final int decryptKeyLong;
    private static final int hashKey;
    private static final int levelMask;
    private static final long label;
    private static final int subscribeSuffixMask;
    private static final long subscribeSuffixKey;
    private static final int subscribeLogArgs;
    private static final long closePrefixKey;
    private static final int filterName;
    private static final long timeoutLow;
    private static final int pageLimit;
    private static final int startIndex;
    private static final int hashMask;
    private static final int errorPrefixIndex;
    private static final long errorPrefixKey;
    private static final long saltSize;
    private static final int mask;
    private static final int shiftCount;
    private static final long flagMask;
    private static final int keyLow;
    private static final long retryDelay;
    private static final int poolOpenFlag;
    private static final int poolClosedFlag;
    private static final int sizeCode;
    private static final int clusterEmptyFlag;
    private static final int cacheMask;
    /**
     * Assigned in initStrings. Its value, XORed with a constant, forms the key bytes built there.
     */
    private static long keySeed;
    private static final int widthCode;
    private static final long closeSuffixKey;
    /**
     * Read once per run call into a local copy, so the value seen at the start of the loop
     * controls its logging.
     */
    private static int mode = Integer.reverse(Integer.MIN_VALUE);
    private static final int cacheSize;

    static {
        // Each constant comes from a bit reversal or a rotation. The form x >>> n | x << -n (or <<
        // ~n + 1, which equals -n) rotates x right by n modulo 32.
        registerFlag = Integer.reverse(0);
        verboseFlag = Integer.reverse(-536870912);
        keyHigh = 0 >>> 201 | 0 << ~201 + 1;
        cacheMask = Integer.reverse(0);
        enabled = Long.reverse(4730189228836641322L);
        subscribeLogSalt = Long.reverse(7638104968020361216L);
        decryptKeyLong = Integer.reverse(Integer.MIN_VALUE);
        subscribeSuffixMask = (-1) >>> 139 | (-1) << ~139 + 1;
        subscribeSuffixKey = Long.reverse(3144922160002226730L);
        subscribeLogArgs = Integer.reverse(0);
        startIndex = (32768 >>> 111 | 32768 << -111) & ~0;
        hashMask = 0 >>> 74 | 0 << ~74 + 1;
        errorPrefixIndex = Integer.reverse(1073741824);
        errorPrefixKey = Long.reverse(4730189228836641322L);
        saltSize = Long.reverse(7638104968020361216L);
        mask = Integer.reverse(-1073741824);
        shiftCount = (-1) >>> 186 | (-1) << ~186 + 1;
        flagMask = Long.reverse(3144922160002226730L);
        keyLow = Integer.reverse(0);
        retryDelay = Long.reverse(1281274093986906112L);
        poolOpenFlag = 8 >>> 195 | 8 << -195;
        poolClosedFlag = 0 >>> 109 | 0 << -109;
        sizeCode = Integer.reverse(Integer.MIN_VALUE);
        clusterEmptyFlag = 0 >>> 227 | 0 << ~227 + 1;
        hashKey = 2 >>> 159 | 2 << -159;
        levelMask = Integer.reverse(-1);
        label = Long.reverse(3144922160002226730L);
        filterName = Integer.reverse(Integer.MIN_VALUE);
        widthCode = 1280 >>> 136 | 1280 << ~136 + 1;
        closePrefixKey = Long.reverse(4730189228836641322L);
        timeoutLow = Long.reverse(7638104968020361216L);
        pageLimit = (6291456 >>> 84 | 6291456 << ~84 + 1) & ~0;
        closeSuffixKey = Long.reverse(3144922160002226730L);
        cacheSize = Integer.reverse(-536870912);
        // The array sizes must be computed above before the arrays are allocated. Both arrays must
        // exist before initStrings writes into encodedStrings.
        cachedStrings = new String[cacheSize];
        encodedStrings = new String[verboseFlag];
        // Any failure here propagates through rethrow, which fails class initialization, so no
        // method of the class can run with missing strings.
        initStrings();
    }

    private static void initStrings() {
        try {
            keySeed = 6078720966890923394L;
            // Builds an 8-byte DES key and decrypting cipher in the same way as a, with key
            // material that comes from keySeed.
            long key = keySeed ^ 0x297a256e0bd58f17L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {},
                    StandardCharsets.UTF_8));

            // The long is split into big-endian bytes: byte i is bits 63-8i down to 56-8i. For
            // example, 0x0102030405060708 gives bytes 01 through 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++)
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);

            SecretKey secretKey = secretKeyFactory.generateSecret(new DESKeySpec(keyBytes));
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, secretKey, ivParameterSpec);
            int length = 1;
            // With length fixed at 1, only the case 0 branch runs. It fills encodedStrings slots 0
            // to 6 from StringDecoder7.
            for (int i = 0; i < length; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.D("",
                                (byte) 34, 68);
                        encodedStrings[1] = StringDecoder7.A("",
                                (byte) 34, 65);
                        encodedStrings[2] = StringDecoder7.A("",
                                (byte) 34, 65);
                        encodedStrings[3] = StringDecoder7.A("",
                                (byte) 34, 65);
                        encodedStrings[4] = StringDecoder7.A("",
                                (byte) 34, 65);
                        encodedStrings[5] = StringDecoder7.B("",
                                (byte) 34, 66);
                        encodedStrings[6] = StringDecoder7.A("",
                                (byte) 34, 65);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("",
                                (byte) 34, 66);
                        encodedStrings[1] = StringDecoder7.A("",
                                (byte) 34, 65);
                        encodedStrings[2] = StringDecoder7.B("",
                                (byte) 34, 66);
                        encodedStrings[3] = StringDecoder7.D("",
                                (byte) 34, 68);
                        encodedStrings[4] = StringDecoder7.A("",
                                (byte) 34, 65);
                        encodedStrings[5] = StringDecoder7.E("",
                                (byte) 34, 69);
                        encodedStrings[6] = StringDecoder7.B("",
                                (byte) 34, 66);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.B("",
                                (byte) 34, 66);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.F("",
                                (byte) 34, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Bootstrap for the decrypting call sites. It finds a static method of this class by name and
     * descriptor and adapts it to the requested type. It returns a MutableCallSite wrapping it, so
     * the target type matches what CallSiteCache.site checks.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String methodName, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(Subscription.class,
                    new String(new byte[] { (byte) 97 }, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("",
                                    (byte) 115, 68),
                            Subscription.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            // Lookup or adaptation failures become RuntimeExceptions that name the requested
            // method and type.
            throw new RuntimeException(StringDecoder7.E("",
                    (byte) 115, 69) + methodName + StringDecoder7.E("",
                    (byte) 115, 69) + methodType.toString(), e);
        }
    }

    // Resolved by name from the bootstrap method; decrypts and caches an encoded string.
    private static String a(int string, long uuid) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's long, XORed with two constants, forms the DES key, so a wrong argument
        // yields a wrong key and decryption fails or produces different text.
        long key = uuid ^ 0x56L ^ 0x297a256e0bd58f17L;
        // Only the first request for an index decrypts. Later calls return the cached String. An
        // index outside the arrays throws ArrayIndexOutOfBoundsException.
        if (cachedStrings[string] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("",
                        (byte) 15, 67));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++)
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);

            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = secretKeyFactory.generateSecret(desKeySpec);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
            cipher.init(2, secretKey, ivParameterSpec);
            // Base64-decodes the stored text, decrypts it with a zero IV, and reads the plaintext
            // as UTF-8 before caching it.
            cachedStrings[string] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[string])), StandardCharsets.UTF_8);
        }
        return cachedStrings[string];
    }

    /**
     * Throws any Throwable, checked or not, without wrapping it. The RuntimeException return type
     * lets callers write throw rethrow(x) so the compiler sees the branch end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Each string helper owns one slot of CallSiteCache.cells; this one uses slot 0. On first use
     * it gets the bootstrap handle and builds a call site of type (int, long) -> String. It stores
     * the site, or the LinkageError from building it, so later calls reuse the site or throw the
     * same error.
     */
    private static String closeErrorPrefix(int k, long i) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null)
            try {
                MethodHandle bootstrap = decodeHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType type = decodeType();
                Object site = CallSiteCache.site(bootstrap, lookup, "", type);
                linked = CallSiteCache.keep(0, site, null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        try {
            // invokeExact needs the call to match the target type exactly: int and long in, String
            // out. That is why the result is cast to String and k and i are passed unconverted.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(k, i);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 1 holds the bootstrap MethodHandle that all string helpers share, looked up once with
     * the (Lookup, String, MethodType) -> Object type.
     */
    private static MethodHandle decodeHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String name = "";
                MethodType type = bootstrapType();
                MethodHandle handle = lookup.findStatic(Subscription.class, name, type);
                linked = CallSiteCache.keep(1, handle, null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are turned into the matching LinkageError so they are
                // cached and rethrown the same way as linkage errors.
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Must match the bootstrap's parameter list, or findStatic in decodeHandle fails.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        MethodType type = MethodType.methodType(Object.class, parameters);

        return type;
    }

    /**
     * Gives the call-site type that site checks against and that every invokeExact call in the
     * helpers must match.
     */
    private static MethodType decodeType() {
        Class<?>[] parameters = {int.class, long.class};
        MethodType type = MethodType.methodType(String.class, parameters);

        return type;
    }

    /**
     * The same linking pattern as closeErrorPrefix, using slot 2.
     */
    private static String closeErrorSuffix(int k, long i) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null)
            try {
                MethodHandle bootstrap = decodeHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType type = decodeType();
                Object site = CallSiteCache.site(bootstrap, lookup, "", type);
                linked = CallSiteCache.keep(2, site, null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(k, i);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * The same linking pattern, using slot 3. It builds the unsupported-client error text.
     */
    private static String unsupportedClientMessage(int k, long i) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null)
            try {
                MethodHandle bootstrap = decodeHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType type = decodeType();
                Object site = CallSiteCache.site(bootstrap, lookup, "", type);
                linked = CallSiteCache.keep(3, site, null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(k, i);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * The same linking pattern, using slot 4.
     */
    private static String subscribeLogPrefix(int k, long i) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null)
            try {
                MethodHandle bootstrap = decodeHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType type = decodeType();
                Object site = CallSiteCache.site(bootstrap, lookup, "", type);
                linked = CallSiteCache.keep(4, site, null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(k, i);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * The same linking pattern, using slot 5.
     */
    private static String subscribeLogSuffix(int k, long i) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null)
            try {
                MethodHandle bootstrap = decodeHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType type = decodeType();
                Object site = CallSiteCache.site(bootstrap, lookup, "", type);
                linked = CallSiteCache.keep(5, site, null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(k, i);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * The same linking pattern, using slot 6.
     */
    private static String subscribeErrorPrefix(int k, long i) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null)
            try {
                MethodHandle bootstrap = decodeHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType type = decodeType();
                Object site = CallSiteCache.site(bootstrap, lookup, "", type);
                linked = CallSiteCache.keep(6, site, null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(k, i);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * The same linking pattern, using slot 7, the last of the eight cells.
     */
    private static String subscribeErrorSuffix(int k, long i) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null)
            try {
                MethodHandle bootstrap = decodeHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType type = decodeType();
                Object site = CallSiteCache.site(bootstrap, lookup, "", type);
                linked = CallSiteCache.keep(7, site, null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(k, i);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Holds a linked value or the error from linking it, one per slot. Once set, a slot is never
     * replaced, so every caller sees the same outcome.
     */
    private static final class CallSiteCache {

        /**
         * Eight slots: 0 and 2 to 7 for the string helpers, and 1 for the shared bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(8);

        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * If two threads link at the same time, compareAndSet keeps the first result. Both then
         * read back that same entry, and the loser's value is discarded.
         */
        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        /**
         * A cached failure is thrown on every access, so a slot that failed to link fails the same
         * way each time.
         */
        Object get() {
            if (this.error != null)
                throw this.error;
            return this.value;
        }

        /**
         * Invokes the bootstrap with lookup, name and type. The result must be a CallSite whose
         * target type equals the requested type in arguments[2].
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) made).getTarget().type().equals(arguments[2]))
                    throw new WrongMethodTypeException();
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters and a Lookup first. The bootstrap's
         * result is passed through an identity handle for the class in arguments[2], which casts
         * it to that type.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError: NoSuchMethodException becomes
         * NoSuchMethodError, NoSuchFieldException becomes NoSuchFieldError, IllegalAccessException
         * becomes IllegalAccessError. Anything else becomes IncompatibleClassChangeError. A
         * LinkageError already present as the cause is returned as is.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError)
                return (LinkageError) thrown.getCause();
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException)
                error = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException)
                error = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException)
                error = new NoSuchFieldError(thrown.getMessage());
            // The cause is the original exception's own cause if it has one, and otherwise the
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Rethrows unchecked in the same way as rethrow, so the helpers can rethrow whatever the
         * call-site target threw.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }

    }

}
