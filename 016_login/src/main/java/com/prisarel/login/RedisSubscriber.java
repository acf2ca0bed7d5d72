/*
 * Runs a blocking Redis channel subscription on a worker thread, forwards each message published
 * on that channel to a consumer, and subscribes again after a failure until it is closed or
 * interrupted. close() sets a volatile flag and unsubscribes, which makes the blocking subscribe
 * call in run() return so the loop can exit. Log and error texts are built at runtime: each text
 * helper links a call site once through the bootstrap c, which binds to a(), and a() decrypts an
 * entry of the encoded table and caches it. The static initializer fills that table before any
 * helper can run, and CallSiteCache keeps one linked result or linkage error per slot, shared by
 * all threads.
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
 * Used as a Runnable on its own thread and as the JedisPubSub listener passed to subscribe, so
 * callbacks and the retry loop share the closed flag and the channel.
 */
class RedisSubscriber extends JedisPubSub implements Closeable, Runnable {
    /**
     * Starting and follow-up values for the attempt counter in run(); only whether the counter is
     * zero affects which branch runs.
     */
    private static int firstAttempt = Integer.reverse(Integer.MIN_VALUE);
    private static int laterAttempt = Integer.reverse(0);

    /**
     * Each text helper gets a table index and a key formed as the key field XOR the mask field;
     * the index must be below both cacheSize and encodedCount.
     */
    private static int subscribeLogPrefixIndex = 0 >>> 69 | 0 << ~69 + 1;
    private static long subscribeLogPrefixKey = Long.reverse(-6253599634421941563L);
    private static long subscribeLogPrefixMask = Long.reverse(3314649325744685056L);
    private static int subscribeLogSuffixIndex = 524288 >>> 211 | 524288 << ~211 + 1;
    private static long subscribeLogSuffixKey = Long.reverse(-6253599634421941563L);
    private static long subscribeLogSuffixMask = Long.reverse(3314649325744685056L);
    private static int subscribeErrorPrefixIndex = (1024 >>> 9 | 1024 << ~9 + 1) & ~0;
    private static long subscribeErrorPrefixKey = Long.reverse(-6253599634421941563L);
    private static long subscribeErrorPrefixMask = Long.reverse(3314649325744685056L);
    private static int subscribeErrorSuffixIndex = Integer.reverse(-1073741824);
    private static long subscribeErrorSuffixKey = Long.reverse(-6253599634421941563L);
    private static long subscribeErrorSuffixMask = Long.reverse(3314649325744685056L);
    /**
     * Passed to Thread.sleep, so it is the pause in milliseconds between a failed subscribe and
     * the next attempt.
     */
    private static long retryDelay = Long.reverse(1281274093986906112L);
    /**
     * isPoolAlive returns the low bit of these results, picking the open or closed value for the
     * pooled and cluster cases.
     */
    private static int poolOpenResult = 65536 >>> 176 | 65536 << -176;
    private static int poolClosedResult = (0 >>> 181 | 0 << ~181 + 1) & ~0;
    private static int clusterOpenResult = Integer.reverse(Integer.MIN_VALUE);
    private static int clusterClosedResult = (0 >>> 43 | 0 << -43) & ~0;
    private static int unsupportedClientIndex = Integer.reverse(536870912);
    private static int indexMask = Integer.reverse(-1);
    private static long unsupportedClientKey = Long.reverse(-8703557831711491387L);
    /**
     * close() turns this into the boolean written to closed, so only its being nonzero matters.
     */
    private static int closeFlag = 16384 >>> 78 | 16384 << ~78 + 1;
    private static int closeErrorPrefixIndex = 1073741825 >>> 62 | 1073741825 << ~62 + 1;
    private static long closeErrorPrefixKey = Long.reverse(-6253599634421941563L);
    private static long closeErrorPrefixMask = Long.reverse(3314649325744685056L);
    private static int closeErrorSuffixIndex = Integer.reverse(1610612736);
    private static long closeErrorSuffixKey = Long.reverse(-8703557831711491387L);
    /**
     * Lengths of the decrypted-text cache and the encoded table; an index at or past either length
     * throws ArrayIndexOutOfBoundsException in a().
     */
    private static int cacheSize = (229376 >>> 175 | 229376 << ~175 + 1) & ~0;
    private static int encodedCount = (896 >>> 167 | 896 << -167) & ~0;
    /**
     * Filled lazily by a(), one slot per table index; a null slot means not yet decrypted.
     */
    private static String[] decoded = new String[cacheSize];
    private static String[] encoded = new String[encodedCount];
    private static long seed;

    static {
        loadEncodedStrings();
    }

    private final RedisClient jedisHolder;
    private final String channel;
    private final Consumer<String> messageListener;
    /**
     * Volatile because close() runs on another thread than the loop that reads it.
     */
    private volatile boolean closed;

    /**
     * Stores the collaborators only; nothing is subscribed until run() is called on some thread.
     */
    RedisSubscriber(RedisClient jedisHolder, String channel, Consumer<String> messageListener) {
        this.jedisHolder = jedisHolder;
        this.channel = channel;
        this.messageListener = messageListener;
    }

    @Override
    public void run() {
        int attempt = firstAttempt;
        // The flag is re-checked after each subscribe returns or fails, so a normal unsubscribe
        // from elsewhere without close() leads to a fresh subscription.
        while (!closed) {
            // Thread.interrupted also clears the interrupt status, which the catch block below
            // restores after a sleep is interrupted.
            if (Thread.interrupted()) {
                return;
            }

            // This check is outside the try, so the RuntimeException isPoolAlive throws for an
            // unknown client type ends run() instead of being retried.
            if (!isPoolAlive()) {
                return;
            }

            try {
                // the first pass subscribes silently, later passes are logged
                if (attempt != 0) {
                    attempt = laterAttempt;
                } else {
                    // The channel name sits between a prefix and a suffix text fetched through the
                    // linked call sites.
                    LoginLogger.logMessage(subscribeLogPrefix(subscribeLogPrefixIndex, subscribeLogPrefixKey ^ subscribeLogPrefixMask)
                            + channel + subscribeLogSuffix(subscribeLogSuffixIndex, subscribeLogSuffixKey ^ subscribeLogSuffixMask));
                }
                // Blocks this thread and delivers messages to onMessage until the subscription is
                // ended, by close() or by the server or connection.
                jedisHolder.jedis.subscribe(this, channel);
            } catch (Exception e) {
                // A failure after close() is expected, since close() unsubscribes while subscribe
                // is blocked, so the loop ends without logging it.
                if (closed) {
                    return;
                }

                LoginLogger.logException(subscribeErrorPrefix(subscribeErrorPrefixIndex, subscribeErrorPrefixKey ^ subscribeErrorPrefixMask)
                        + channel + subscribeErrorSuffix(subscribeErrorSuffixIndex, subscribeErrorSuffixKey ^ subscribeErrorSuffixMask), e);

                // Clears any half-open subscription state on this listener before the next
                // attempt; a failure here is ignored because the next subscribe is tried anyway.
                try {
                    unsubscribe();
                } catch (Exception ignored) {
                }

                try {
                    Thread.sleep(retryDelay);
                } catch (InterruptedException ie) {
                    // Restores the interrupt status so the next pass of the loop sees
                    // Thread.interrupted() and returns.
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    @Override
    public void close() {
        // Set before unsubscribing so that when subscribe returns or throws in run(), the loop
        // sees the flag and stops.
        closed = closeFlag != 0;
        try {
            // If this listener is not subscribed yet, unsubscribe can throw; that is logged with
            // the channel name and close() still completes.
            unsubscribe();
        } catch (Exception e) {
            LoginLogger.logException(closeErrorPrefix(closeErrorPrefixIndex, closeErrorPrefixKey ^ closeErrorPrefixMask)
                    + channel + closeErrorSuffix(closeErrorSuffixIndex, closeErrorSuffixKey), e);
        }
    }

    @Override
    public void onMessage(String relayedChannel, String message) {
        // Only messages for this instance's channel reach the consumer; others are dropped.
        if (relayedChannel.equals(channel)) {
            messageListener.accept(message);
        }
    }

    /**
     * Decides whether another subscribe attempt is worth making: a pooled client counts as alive
     * while its pool is open, a cluster client while it still knows at least one node.
     */
    private boolean isPoolAlive() {
        UnifiedJedis jedis = jedisHolder.jedis;
        if (jedis instanceof JedisPooled) {
            return !((JedisPooled) jedis).getPool().isClosed() ? (poolOpenResult & 1) != 0 : (poolClosedResult & 1) != 0;
        }

        if (jedis instanceof JedisCluster) {
            return !((JedisCluster) jedis).getClusterNodes().isEmpty() ? (clusterOpenResult & 1) != 0 : (clusterClosedResult & 1) != 0;
        }

        // Any other UnifiedJedis subtype is treated as unsupported and reported with its class
        // name.
        throw new RuntimeException(unsupportedClientMessage(unsupportedClientIndex & indexMask, unsupportedClientKey)
                + jedis.getClass().getName());
    }

    // Decrypts and caches the string at the given index; linked by name from the call site bootstrap.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The cache key is derived from the caller's key and two constants, so call sites passing
        // different keys for one index would need to yield the same derived key.
        long derived = key ^ 0x74L ^ 0xaea8e15a5f7f7731L;
        // Decrypts once per index; the check and store are not synchronized, so two threads may
        // both decrypt one entry, each storing the same text.
        if (decoded[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                keyFactory = SecretKeyFactory.getInstance("DES");
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("\u0565\u0572\u0571\u0534\u0574\u0570\u056b\u0574\u057f\u056e\u053b\u0579\u057d\u0576\u0579\u057f\u0541\u08da\u08db\u08d4\u08c7\u08cd\u08d5\u08e2\u08d1\u08e4\u08e4\u08d9\u08c4\u08df\u08c3\u08e4",
                        (byte) 111, 67));
            }
            // Splits the 64-bit derived key into 8 big-endian bytes for DESKeySpec; for example
            // 0x0102030405060708 gives bytes 01, 02, 03, 04, 05, 06, 07, 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (derived >>> 56);
            for (int i = 1; i < 8; i++) {
                // Shifting left by i*8 brings byte i to the top, and the unsigned shift by 56
                // moves it to the lowest position before the cast.
                keyBytes[i] = (byte) (derived << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the table entry, decrypts it, and reads the plaintext as UTF-8; a
            // wrong key shows up here as BadPaddingException.
            decoded[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encoded[index])), StandardCharsets.UTF_8);
        }
        return decoded[index];
    }

    // Bootstrap for the string call sites, bound to a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType adapts the handle for a() to the type requested by the call site, and
            // MutableCallSite wraps it so site() can check the target type.
            return new MutableCallSite(lookup.findStatic(RedisSubscriber.class, "a",
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("\u00d1\u00f3\u00f5\u00d5\u00f9\u0118\u0110\u0126\u0112\u00e1\u011f\u0115\u0123\u011d\u00e6\u010b\u012d\u012c\u0124\u012a\u0124\u00f9",
                            (byte) 21, 66), RedisSubscriber.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("\u0457\u0464\u0463\u0426\u0466\u0462\u045d\u0466\u0471\u0460\u042d\u046b\u046f\u0468\u046b\u0471\u0433\u07cc\u07cd\u07c6\u07b9\u07bf\u07c7\u07d4\u07c3\u07d6\u07d6\u07cb\u07b6\u07d1\u07b5\u07d6\u044e",
                    (byte) 21, 67) + name + StringDecoder7.F("\u050b", (byte) 21, 70)
                    + type.toString(), e);
        }
    }

    /**
     * Runs from the static initializer, so the encoded table is filled before any helper can call
     * a().
     */
    private static void loadEncodedStrings() {
        try {
            seed = -6674858634813150059L;
            long key = seed ^ 0xaea8e15a5f7f7731L;
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Fills the encoded table entries by index; a() later Base64-decodes and decrypts them
            // on demand.
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encoded[0] = StringDecoder7.B("\u0155\u0193\u017b\u0180\u019c\u017b\u017d\u0192\u0170\u01a1\u0186\u016b",
                                (byte) 82, 66);
                        encoded[1] = StringDecoder7.A("\u016c\u0188\u0195\u0175\u0177\u0181\u019e\u015c\u0162\u0186\u0186\u0175\u0191\u0197\u0169\u0163\u01a6\u0182\u01ae\u0183\u017c\u017c\u0185\u0190\u0166\u0195\u0190\u018a\u01b7\u01a6\u01b0\u017a\u01ab\u016f\u019f\u01ae\u01ab\u01c2\u0193\u019b\u018d\u01c6\u01bd\u01ba\u0184\u01c0\u0189\u01bc\u01ac\u01c5\u0196\u0181\u01a8\u018f\u0192\u01d3\u01b5\u01c7\u01bf\u01bf\u018a\u0198\u01cc\u01c5",
                                (byte) 82, 65);
                        encoded[2] = StringDecoder7.F("\u0540\u057e\u0566\u056b\u0587\u0566\u0568\u057d\u055b\u058c\u0571\u0556",
                                (byte) 82, 70);
                        encoded[3] = StringDecoder7.A("\u016c\u0188\u0195\u0175\u0177\u0181\u019e\u015c\u0162\u0186\u0186\u0175\u0191\u0197\u0169\u0163\u01a6\u0182\u01ae\u0183\u017c\u017c\u0185\u0190\u0166\u0195\u0190\u018a\u01b7\u01a6\u01b0\u017a\u01af\u0178\u01b3\u01b3\u01bc\u0189\u018f\u0196\u01b3\u017d\u01a1\u01b6\u0195\u01b8\u0181\u01ba\u01cd\u01b6\u01bf\u0185\u01be\u01af\u01a3\u0190\u01c4\u019e\u0195\u01d7\u0198\u01d9\u01a9\u01c5\u01b7\u01d9\u01bf\u01ad\u01d2\u01d1\u01aa\u01af\u01a0\u01c2\u01cf\u01c7\u01da\u01e0\u01a7\u01d9\u01e8\u01be\u01bb\u01ef\u01f0\u01cf\u01ed\u01f2\u01be\u01f6\u01ce\u01eb\u01ae\u01c5\u01f9\u01e8",
                                (byte) 82, 65);
                        encoded[4] = StringDecoder7.C("\u04f0\u04f7\u04f6\u04fb\u051e\u052a\u0521\u050c\u0502\u0500\u0506\u0530\u04ec\u04ec\u0513\u050d\u0511\u050e\u050a\u0533\u0502\u0512\u0531\u0536\u0526\u04f5\u0517\u04f5\u04fd\u050e\u0536\u0500",
                                (byte) 82, 67);
                        encoded[5] = StringDecoder7.B("\u0155\u0193\u017b\u0180\u019c\u017b\u017d\u0192\u0170\u01a1\u0186\u016b",
                                (byte) 82, 66);
                        encoded[6] = StringDecoder7.B("\u016c\u0188\u0195\u0175\u0177\u0181\u019e\u015c\u0162\u0186\u0186\u0190\u017a\u0193\u0188\u017c\u0183\u0195\u0197\u018a\u01a3\u0191\u019d\u016b\u0172\u019d\u016d\u01b0\u01b7\u0183\u019a\u0192\u0184\u0190\u019a\u019f\u019d\u0197\u018c\u01ae\u0194\u01c3\u017d\u01a2\u01a3\u01b8\u0198\u01a4\u0187\u01a0\u01c2\u01a1\u0188\u01cf\u0196\u0197",
                                (byte) 82, 66);
                        break;
                    case 1:
                        encoded[0] = StringDecoder7.C("\u04ed\u04e5\u04e5\u0500\u0524\u0509\u04e4\u0500\u04fc\u0520\u0502\u04f3",
                                (byte) 82, 67);
                        encoded[1] = StringDecoder7.B("\u016c\u0188\u0195\u0175\u0177\u0181\u019e\u015c\u0162\u0186\u0186\u0175\u0191\u0197\u0169\u0163\u01a6\u0182\u01ae\u0183\u017c\u017c\u0185\u0190\u0166\u0195\u0190\u018a\u01b7\u01a6\u01b0\u017a\u01ab\u016f\u019f\u01ae\u01ab\u01c2\u0193\u019b\u018d\u01c6\u01bd\u01ba\u0184\u01c0\u0189\u01bc\u01ac\u01c5\u0196\u0181\u01a8\u018e\u018c\u01d3\u0191\u01c9\u01a9\u01ae\u01b5\u01ac\u0194\u01d8",
                                (byte) 82, 66);
                        encoded[2] = StringDecoder7.B("\u018a\u0154\u018a\u0194\u0178\u018c\u016a\u016d\u01a1\u019c\u0194\u016b",
                                (byte) 82, 66);
                        encoded[3] = StringDecoder7.F("\u0557\u0573\u0580\u0560\u0562\u056c\u0589\u0547\u054d\u0571\u0571\u0560\u057c\u0582\u0554\u054e\u0591\u056d\u0599\u056e\u0567\u0567\u0570\u057b\u0551\u0580\u057b\u0575\u05a2\u0591\u059b\u0565\u059a\u0563\u059e\u059e\u05a7\u0574\u057a\u0581\u059e\u0568\u058c\u05a1\u0580\u05a3\u056c\u05a5\u05b8\u05a1\u05aa\u0570\u05a9\u059a\u058e\u057b\u05af\u0589\u0580\u05c2\u0583\u05c4\u0594\u05b0\u05a2\u05c4\u05aa\u0598\u05bd\u05bc\u0595\u059a\u058b\u05ad\u05ba\u05b2\u05c5\u05cb\u0592\u05c4\u05d3\u05a9\u05a6\u05da\u05db\u05b9\u058f\u05be\u05db\u05cd\u05dc\u05d9\u05cb\u05a2\u05c0\u05b4",
                                (byte) 82, 70);
                        encoded[4] = StringDecoder7.A("\u0168\u016f\u016e\u0173\u0196\u01a2\u0199\u0184\u017a\u0178\u017e\u01a8\u0164\u0164\u018b\u0185\u0189\u0186\u0182\u01ab\u017a\u019d\u016c\u0190\u0186\u017f\u017f\u0196\u01b4\u0194\u01a6\u01b2",
                                (byte) 82, 65);
                        encoded[5] = StringDecoder7.C("\u0501\u04e5\u0500\u0516\u04fb\u0509\u050b\u0500\u052a\u04fa\u0518\u04f3",
                                (byte) 82, 67);
                        encoded[6] = StringDecoder7.D("\u04f4\u0510\u051d\u04fd\u04ff\u0509\u0526\u04e4\u04ea\u050e\u050e\u0518\u0502\u051b\u0510\u0504\u050b\u051d\u051f\u0512\u052b\u0519\u0525\u04f3\u04fa\u0525\u04f5\u0538\u053f\u050b\u0522\u051a\u050c\u0518\u0522\u0527\u0525\u051f\u0514\u0536\u051c\u054b\u0505\u052b\u052d\u0531\u0525\u0530\u0522\u0523\u0549\u0540\u052d\u0557\u051e\u051f",
                                (byte) 82, 68);
                        break;
                    case 2:
                        encoded[0] = StringDecoder7.C("\u0519\u04f1\u04e0\u051a\u0525\u04fd\u051e\u0500\u04f9\u050e\u04eb\u052f\u04e6\u0523\u0502\u04fc\u0500\u0526\u0526\u0502\u0516\u0501\u0535\u0507\u0525\u050f\u053f\u051c\u053d\u053c\u04fc\u0522",
                                (byte) 82, 67);
                        break;
                    case 4:
                        encoded[0] = StringDecoder7.B("\u018b\u0178\u019a\u0173\u0194\u0194\u017f\u018d\u0172\u0182\u01a4\u019c\u0199\u019f\u0181\u01a6\u0181\u018b\u019a\u0161\u0188\u01a9\u0168\u0184\u01b2\u01b3\u01b4\u0175\u01a3\u0179\u01b6\u0179",
                                (byte) 82, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows the original Throwable unchanged, so checked exceptions escape the static
            // initializer without being declared.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The cast to T is erased, so the throwable is thrown as is with no wrapping; the return type
     * only lets callers write throw in front of the call.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Slot 0 of CallSiteCache; the first call links the site, later calls reuse it, and a stored
     * LinkageError is rethrown on every later call.
     */
    private static String subscribeLogPrefix(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                // Needs the bootstrap handle from slot 1 first; site() calls c with this lookup, a
                // name and the (int, long) String type, and checks the returned target type.
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) String type, which site() has already
            // checked against the target.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Rethrows whatever a() throws, checked exceptions included, without wrapping.
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 1 holds the handle to c that all text helpers share as their bootstrap.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(RedisSubscriber.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // A reflective failure is turned into the matching LinkageError so that get()
                // rethrows it on every later call.
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Must match c's parameters and return type exactly or findStatic fails with
     * NoSuchMethodException.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Must match a()'s signature, as both the requested call site type and the type invokeExact is
     * called with.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking steps as subscribeLogPrefix, using slot 2; each helper has its own slot so each
     * site is linked and cached separately.
     */
    private static String subscribeLogSuffix(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same linking steps, using slot 3.
     */
    private static String subscribeErrorPrefix(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same linking steps, using slot 4.
     */
    private static String subscribeErrorSuffix(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same linking steps, using slot 5; its caller passes a key already XORed with its mask.
     */
    private static String closeErrorPrefix(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same linking steps, using slot 6; its caller passes the key without a mask.
     */
    private static String closeErrorSuffix(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same linking steps, using slot 7, the last of the eight cells.
     */
    private static String unsupportedClientMessage(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Holds either a linked value or the LinkageError from linking it, so a failed link is not
     * retried and fails the same way each time.
     */
    private static final class CallSiteCache {
        /**
         * Eight cells: slot 1 for the bootstrap handle and slots 0 and 2 to 7 for the text
         * helpers.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(8);

        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            // compareAndSet lets only the first writer fill a cell; a thread that loses the race
            // returns the winner's entry, so all threads share one result.
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments are lookup, name and type in that order, so arguments[2] is the MethodType the
         * call site must have.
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
                // Requires a bootstrap whose first parameter is a Lookup and that takes at least
                // two parameters.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The identity handle for the class in arguments[2] checks that the bootstrap's
                // result can be cast to that type.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to the LinkageError subtype for its kind; if its cause is
         * already a LinkageError, that cause is returned as is.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // Defaults to IncompatibleClassChangeError; the checks below replace it for access,
            // method and field failures.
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
            // The new error's cause is the original cause when there is one, else the reflective
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Like sneakyThrow, rethrows the throwable unchanged; declaring a return type lets callers
         * write throw.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
