/*
 * Subscribes to one Redis pub/sub channel on a dedicated thread, hands each message for that
 * channel to a consumer, and resubscribes after failures until closed. run() loops on the client
 * held by the shared RedisBridge and blocks in subscribe, while close() sets a volatile stop flag
 * and unsubscribes from another thread, which ends that blocking call. Log and exception texts are
 * assembled at run time by seven small helpers, each linking a call site once through the
 * bootstrap c and invoking it with a slot index and a key. The slots come from seven Base64
 * ciphertexts stored by the static initializer, which a() decrypts with a DES key derived from a
 * long and caches.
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
 * Lombok generates a package-private constructor that takes the final fields in declaration order:
 * connection, channelName, listener. stopped is left out and starts false.
 */
@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
class RedisChannelSubscriber extends JedisPubSub implements Closeable, Runnable {
    /**
     * The three key constants are bit-reversed at class load. Callers pass either FIRST_KEY_PART ^
     * SECOND_KEY_PART or SINGLE_KEY as the long argument of the text helpers.
     */
    private static final long FIRST_KEY_PART = Long.reverse(3660848831339461583L);
    private static final long SECOND_KEY_PART = Long.reverse(-2738188573441261568L);
    private static final long SINGLE_KEY = Long.reverse(-1671413127467205681L);

    /**
     * Cache of decrypted texts with one slot for each index from 0 to 6. A slot stays null until
     * a() first fills it, and from then on the cached text is returned whatever key is passed.
     */
    private static final String[] decryptedStrings = new String[7];
    /**
     * Base64 ciphertexts filled by initStrings during class initialization. a() reads them, so the
     * static initializer has to run before any text is decrypted.
     */
    private static final String[] encryptedStrings = new String[7];
    /**
     * Set once by initStrings; its XOR with the fixed mask forms the key bytes for the cipher that
     * initStrings builds.
     */
    private static long stringKey;

    static {
        // Any throwable from initStrings is rethrown unchanged and fails class initialization, so
        // no instance can exist with unfilled slots.
        initStrings();
    }

    /**
     * Its jedis field is read afresh on each loop pass and each open check, so whatever client the
     * bridge holds at that moment is the one used.
     */
    private final RedisBridge connection;
    private final String channelName;
    /**
     * Receives the raw payloads for channelName only, called from inside onMessage.
     */
    private final Consumer<String> listener;
    /**
     * Volatile because close() writes it from a different thread than the one running run(); the
     * loop and the catch block must observe that write.
     */
    private volatile boolean stopped;

    @Override
    public void close() {
        // Set before unsubscribing so that when the blocked subscribe in run() fails or returns,
        // the loop sees stopped and exits without logging an error or sleeping.
        stopped = true;

        try {
            // Ends the blocking subscribe in run() from this thread. A failure here is logged with
            // the channel name between the texts of slots 5 and 6 and is not rethrown.
            unsubscribe();
        } catch (Exception e) {
            ErrorLogger.error(closeErrorPrefix(5, FIRST_KEY_PART ^ SECOND_KEY_PART) + channelName
                    + closeErrorSuffix(6, SINGLE_KEY), e, new Object[0]);
        }
    }

    @Override
    public void run() {
        // Only the first pass skips the resubscribe info log.
        boolean firstAttempt = true;
        // Checked before every attempt: a stop request, the interrupt flag (which
        // Thread.interrupted also clears) and whether the client is still usable. isConnectionOpen
        // can throw, and because the check sits outside the try, that exception leaves run.
        while (!stopped && !Thread.interrupted() && isConnectionOpen()) {
            try {
                // only log when subscribing again after the first attempt
                if (firstAttempt) {
                    firstAttempt = false;
                } else {
                    ErrorLogger.info(subscribeInfoPrefix(0, FIRST_KEY_PART ^ SECOND_KEY_PART) + channelName
                            + subscribeInfoSuffix(1, SINGLE_KEY), new Object[0]);
                }

                // subscribe blocks until unsubscribed or the connection fails, and messages arrive
                // through onMessage on this same thread. A normal return without stopped set leads
                // to another pass and a logged resubscribe.
                UnifiedJedis jedis = connection.jedis;
                jedis.subscribe(this, channelName);
            } catch (Exception e) {
                // An exception after close() is the expected result of unsubscribing, so the
                // thread ends quietly.
                if (stopped) {
                    return;
                }

                ErrorLogger.error(subscribeErrorPrefix(2, SINGLE_KEY) + channelName
                        + subscribeErrorSuffix(3, SINGLE_KEY), e, new Object[0]);

                try {
                    // Best-effort reset of this subscriber before the next attempt. Errors here
                    // are dropped because the original failure has already been logged.
                    unsubscribe();
                } catch (Exception e2) {
                    // ignore
                }

                try {
                    // Five-second pause between failed attempts so that a server which is down is
                    // not retried in a tight loop.
                    Thread.sleep(5_000L);
                } catch (InterruptedException ie) {
                    // Restores the interrupt flag that the exception cleared, so the loop
                    // condition sees it and run exits instead of retrying.
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    @Override
    public void onMessage(String channel, String message) {
        // Exact name match; messages for any other channel are dropped before they reach the
        // listener.
        if (!channel.equals(channelName)) {
            return;
        }
        listener.accept(message);
    }

    /**
     * Liveness depends on the client type: a pooled client counts as open while its pool is not
     * closed, and a cluster client while it still knows at least one node.
     */
    private boolean isConnectionOpen() {
        UnifiedJedis jedis = connection.jedis;
        if (jedis instanceof JedisPooled) {
            return !((JedisPooled) jedis).getPool().isClosed();
        }
        if (jedis instanceof JedisCluster) {
            return !((JedisCluster) jedis).getClusterNodes().isEmpty();
        }
        // Any other UnifiedJedis subtype is rejected with a RuntimeException naming its class
        // after the text of slot 4.
        throw new RuntimeException(unknownClientPrefix(4, SINGLE_KEY) + jedis.getClass().getName());
    }

    // bootstrap for the string call sites, looked up by name
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Finds a static method of this class by a fixed name and a descriptor from
        // StringDecoder7, adapts it with asType to the requested site type and wraps it in a
        // MutableCallSite. The name argument is used only in the error text.
        try {
            return new MutableCallSite(lookup.findStatic(RedisChannelSubscriber.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("\u04d3\u04f5\u04f7\u04d7\u04fb\u051a\u0512\u0528\u0514\u04e3\u0521\u0517\u0525\u051f\u04e8\u050d\u052f\u052e\u0526\u052c\u0526\u04fb",
                    (byte) 82, 67), RedisChannelSubscriber.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException that carries the
            // requested name and type, with the original exception as its cause.
            throw new RuntimeException(StringDecoder7.C("\u050e\u051b\u051a\u04dd\u051d\u0519\u0514\u051d\u0528\u0517\u04e4\u0522\u0526\u051f\u0522\u0528\u04ea\u087b\u0874\u0852\u0865\u0878\u087b\u0881\u0884\u04fe",
                    (byte) 82, 67) + name + StringDecoder7.A("\u015d", (byte) 82, 65)
                    + type.toString(), e);
        }
    }

    // decrypts and caches a string, looked up by name from the call site bootstrap
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is mixed with two fixed masks, and the eight bytes of the result become
        // the DES key, so the long passed in decides which key decrypts the slot.
        long desKey = key ^ 0x5bL ^ 0x712f1d636c1730eeL;
        // Decryption happens only on the first request for a slot; later calls return the cached
        // text without touching the key.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (33 + 35), (byte) (48 + 21), 83,
                        (byte) (44 + 3), (byte) (53 + 14), (byte) (49 + 17), (byte) (13 + 54), (byte) (38 + 9),
                        (byte) (44 + 36), (byte) (18 + 57), (byte) (39 + 28), (byte) (67 + 16), 53, (byte) (45 + 35),
                        (byte) (25 + 72), (byte) (25 + 75), (byte) (15 + 85), (byte) (103 + 2), (byte) (68 + 42),
                        (byte) (18 + 85)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (77 + 6)},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // If the cipher or key factory cannot be obtained, the failure is reported as an
                // unchecked exception.
                throw new RuntimeException(StringDecoder7.B("\u00f2\u00ff\u00fe\u00c1\u0101\u00fd\u00f8\u0101\u010c\u00fb\u00c8\u0106\u010a\u0103\u0106\u010c\u00ce\u045f\u0458\u0436\u0449\u045c\u045f\u0465\u0468",
                        (byte) 8, 66));
            }
            // Splits desKey big-endian, so byte i holds bits 63-8i down to 56-8i. For
            // 0x0102030405060708 the bytes are 01 to 08: for i = 1, shifting left by 8 drops 01,
            // and the unsigned shift right by 56 leaves 02.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (desKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (desKey << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes, so the result depends
            // only on the key and the stored text.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The slot is Base64-decoded, decrypted and read as UTF-8. Failures in decoding or
            // decryption reach the caller as the declared checked exceptions.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static void initStrings() {
        try {
            // Fixed seed, XORed with the same mask that a() uses, but without a()'s extra 0x5b
            // term.
            stringKey = -874219368558382260L;
            long desKey = stringKey ^ 0x712f1d636c1730eeL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (2 + 66), 69, (byte) (3 + 80),
                    (byte) (10 + 37), (byte) (10 + 57), (byte) (44 + 22), (byte) (12 + 55), (byte) (24 + 23),
                    (byte) (8 + 72), 75, (byte) (54 + 13), (byte) (34 + 49), (byte) (19 + 34), (byte) (69 + 11),
                    (byte) (2 + 95), (byte) (54 + 46), (byte) (13 + 87), (byte) (80 + 25), (byte) (30 + 80),
                    (byte) (25 + 78)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (10 + 58),
                    (byte) (52 + 17), 83}, StandardCharsets.UTF_8));
            // Same big-endian byte split as in a().
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (desKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (desKey << i * 8 >>> 56);
            }
            // Prepares a decrypting cipher with a zero IV, the same way a() does.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    // Fills every ciphertext slot from 0 to 6, each from StringDecoder7 with its
                    // own encoded text and arguments.
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("\u0542\u0527\u0517\u051a\u0532\u050d\u0532\u0528\u0524\u0510\u0516\u051c",
                                (byte) 24, 70);
                        encryptedStrings[1] = StringDecoder7.E("\u052a\u0516\u0505\u051e\u0551\u051b\u0529\u052b\u053e\u054a\u0554\u054c\u0518\u0539\u0550\u054f\u054d\u0552\u054a\u0518\u055e\u051b\u0536\u0533\u0522\u0532\u0563\u053c\u0526\u0533\u053b\u053e\u0562\u0567\u055f\u056e\u055c\u052a\u0564\u0562\u0543\u0530\u054b\u0536\u054c\u0530\u0559\u0572\u056c\u054c\u0576\u0537\u056f\u0563\u053c\u053a\u0559\u0557\u0553\u0572\u0547\u0548\u055b\u055c",
                                (byte) 24, 69);
                        encryptedStrings[2] = StringDecoder7.C("\u046b\u0450\u0440\u0443\u045b\u0436\u045b\u0451\u044d\u0439\u043f\u0445",
                                (byte) 24, 67);
                        encryptedStrings[3] = StringDecoder7.D("\u0453\u043f\u042e\u0447\u047a\u0444\u0452\u0454\u0467\u0473\u047d\u0475\u0441\u0462\u0479\u0478\u0476\u047b\u0473\u0441\u0487\u0444\u045f\u045c\u044b\u045b\u048c\u0465\u044f\u045c\u0464\u0467\u0473\u0457\u046a\u0473\u0478\u044d\u045b\u049c\u045a\u047a\u0460\u0469\u0471\u048d\u045e\u0495\u0493\u047f\u04a0\u0477\u0489\u04a9\u047c\u047d\u047b\u0465\u04a0\u04af\u0487\u04ad\u04ae\u048a\u0472\u0498\u04a3\u0472\u04ac\u0493\u04b7\u04ad\u04b6\u0495\u047d\u04b8\u048f\u048f\u0495\u049c\u049d\u0490\u04c5\u04aa\u049b\u048b\u0498\u048d\u04b6\u04bb\u04d1\u048e\u0488\u04c1\u04d3\u0493",
                                (byte) 24, 68);
                        encryptedStrings[4] = StringDecoder7.C("\u043f\u0451\u0457\u0439\u0445\u044d\u0475\u0439\u0474\u0467\u0454\u046e\u045b\u0475\u0478\u0472\u046f\u0442\u045c\u0448\u045d\u047b\u0463\u047e\u0466\u0487\u044b\u0472\u048e\u0471\u047c\u0489",
                                (byte) 24, 67);
                        encryptedStrings[5] = StringDecoder7.C("\u046b\u0450\u0440\u0443\u045b\u0436\u045b\u0451\u044d\u0439\u043f\u0445",
                                (byte) 24, 67);
                        encryptedStrings[6] = StringDecoder7.D("\u0453\u043f\u042e\u0447\u047a\u0444\u0452\u0454\u0467\u0473\u047d\u0440\u0481\u043a\u045b\u047c\u0470\u0455\u0485\u045b\u0474\u044b\u0480\u0475\u0469\u048a\u0465\u0480\u0460\u0494\u0494\u0455\u0460\u0490\u0482\u0491\u046b\u0479\u0464\u047e\u048f\u045a\u048b\u04a1\u048a\u04a4\u0460\u0474\u047d\u0461\u04a4\u04a4\u04a9\u04a9\u0470\u0471",
                                (byte) 24, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("\u00e2\u00f6\u0113\u00f6\u012b\u0128\u0104\u012e\u012c\u011e\u011c\u00f7",
                                (byte) 24, 66);
                        encryptedStrings[1] = StringDecoder7.C("\u0453\u043f\u042e\u0447\u047a\u0444\u0452\u0454\u0467\u0473\u047d\u0475\u0441\u0462\u0479\u0478\u0476\u047b\u0473\u0441\u0487\u0444\u045f\u045c\u044b\u045b\u048c\u0465\u044f\u045c\u0464\u0467\u048b\u0490\u0488\u0497\u0485\u0453\u048d\u048b\u046c\u0459\u0474\u045f\u0475\u0459\u0482\u049b\u0495\u0475\u049f\u0460\u0498\u048c\u049e\u047f\u0481\u04ac\u046a\u046d\u0484\u0473\u049d\u04a1",
                                (byte) 24, 67);
                        encryptedStrings[2] = StringDecoder7.E("\u0525\u051b\u0517\u052e\u050f\u0511\u053e\u0535\u052d\u053f\u0541\u051c",
                                (byte) 24, 69);
                        encryptedStrings[3] = StringDecoder7.D("\u0453\u043f\u042e\u0447\u047a\u0444\u0452\u0454\u0467\u0473\u047d\u0475\u0441\u0462\u0479\u0478\u0476\u047b\u0473\u0441\u0487\u0444\u045f\u045c\u044b\u045b\u048c\u0465\u044f\u045c\u0464\u0467\u0473\u0457\u046a\u0473\u0478\u044d\u045b\u049c\u045a\u047a\u0460\u0469\u0471\u048d\u045e\u0495\u0493\u047f\u04a0\u0477\u0489\u04a9\u047c\u047d\u047b\u0465\u04a0\u04af\u0487\u04ad\u04ae\u048a\u0472\u0498\u04a3\u0472\u04ac\u0493\u04b7\u04ad\u04b6\u0495\u047d\u04b8\u048f\u048f\u0495\u049c\u049d\u0490\u04c5\u04aa\u049b\u0487\u049a\u0485\u0498\u0488\u04c1\u04b0\u049d\u04a5\u049d\u04a1",
                                (byte) 24, 68);
                        encryptedStrings[4] = StringDecoder7.B("\u00f1\u0103\u0109\u00eb\u00f7\u00ff\u0127\u00eb\u0126\u0119\u0106\u0120\u010d\u0127\u012a\u0124\u0121\u00f4\u010e\u00fa\u010f\u012e\u010a\u0140\u0120\u0119\u00ff\u0138\u00fb\u011a\u0123\u0144\u0130\u0121\u012b\u011a\u014c\u011b\u013e\u012e\u012c\u013f\u013c\u0117",
                                (byte) 24, 66);
                        encryptedStrings[5] = StringDecoder7.A("\u0122\u0106\u00f5\u00e8\u012a\u0115\u0123\u0121\u010e\u00fc\u0102\u00f7",
                                (byte) 24, 65);
                        encryptedStrings[6] = StringDecoder7.F("\u052a\u0516\u0505\u051e\u0551\u051b\u0529\u052b\u053e\u054a\u0554\u0517\u0558\u0511\u0532\u0553\u0547\u052c\u055c\u0532\u054b\u0522\u0557\u054c\u0540\u0561\u053c\u0557\u0537\u056b\u056b\u052c\u0537\u0567\u0559\u0568\u0542\u0550\u053b\u0555\u0566\u0531\u0563\u0530\u0531\u0572\u0551\u0532\u057a\u053a\u056e\u0556\u055c\u054a\u0547\u0548",
                                (byte) 24, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("\u00e3\u011b\u0100\u00f9\u012a\u0105\u011a\u00e7\u0111\u0121\u010d\u012a\u0131\u0106\u00f2\u0131\u00f7\u00f1\u012b\u012c\u011d\u0115\u0102\u0103",
                                (byte) 24, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("\u044e\u0453\u044f\u0479\u046e\u044d\u0448\u0470\u0459\u0459\u0438\u043e\u0453\u0460\u0473\u0456\u045b\u0474\u0442\u0475\u0482\u045c\u0485\u0484\u0463\u0478\u0466\u0471\u046f\u0450\u044c\u0450",
                                (byte) 24, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows any failure, checked or not, unchanged.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The unchecked cast to T lets a checked Throwable leave a method without a throws clause. T
     * is inferred as RuntimeException, and that return type lets callers write throw
     * sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String closeErrorPrefix(int index, long key) {
        // Cell 0 caches this helper's linked site. The first call links it, and every later call
        // reuses the stored record, a stored error included.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Links through the bootstrap c with a fixed site name and the type (int, long)
                // returning String, and Linkage.site checks that the result is a CallSite of
                // exactly that type.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                // A linkage failure is also kept in the cell, so later calls rethrow the same
                // error instead of linking again.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact demands the exact signature (int, long) returning String. The primitive
            // arguments and the String cast supply it, and the check in Linkage.site ensures that
            // the target matches.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Rethrows whatever the target throws, checked exceptions included, without wrapping.
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the handle to c that all seven text helpers share, and the first stored
        // result, handle or error, serves every later call.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(RedisChannelSubscriber.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // A ReflectiveOperationException is turned into the matching LinkageError, so
                // every failure has one cached, rethrowable form.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // Throws the stored LinkageError if the lookup failed.
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Must match c's parameters and return type exactly, or findStatic fails.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        // The shape every text helper's call site must have: it takes a slot index and a key and
        // returns the text.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String closeErrorSuffix(int index, long key) {
        // Same linking scheme as closeErrorPrefix, using cell 2 and its own site name.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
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

    private static String subscribeInfoPrefix(int index, long key) {
        // Same scheme, using cell 3; the site name is the one used in cell 0.
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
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

    private static String subscribeInfoSuffix(int index, long key) {
        // Same scheme, using cell 4; the site name is the one used in cell 2.
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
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

    private static String subscribeErrorPrefix(int index, long key) {
        // Same scheme, using cell 5 and its own site name.
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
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

    private static String subscribeErrorSuffix(int index, long key) {
        // Same scheme, using cell 6 and its own site name.
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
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

    private static String unknownClientPrefix(int index, long key) {
        // Same scheme, using cell 7, the last slot of Linkage.cells.
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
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

    // lazily linked call sites, kept once per cell
    private static final class Linkage {
        /**
         * Eight slots: cell 1 holds the bootstrap handle, and cells 0 and 2 to 7 hold the call
         * sites of the seven text helpers.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(8);
        /**
         * Records are built either with a value and a null error, or with a null value and an
         * error.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps only the first record for each cell. A thread that loses the
            // race discards its own record and returns the winner's, so all callers see one
            // result.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A cached failure is rethrown on every access, so one failed link keeps its helper
            // failing for the life of the class.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // The arguments are lookup, name and type, in that order, matching c's parameters.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType, and a target of any other type is
                // rejected before it can be cached.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                // Errors pass through as they are. Everything else, the two checks above included,
                // is wrapped in BootstrapMethodError, a LinkageError that callers can cache.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Requires a bootstrap whose first parameter is a Lookup and which takes at least
                // one more parameter. The identity handle for the class in arguments[2] then casts
                // the bootstrap result to that class.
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
            // error: IllegalAccessError, NoSuchMethodError or NoSuchFieldError for the matching
            // exceptions, and IncompatibleClassChangeError for any other.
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
            // The new error keeps the underlying cause when there is one, and otherwise the
            // reflective exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as sneakyThrow, which the text helpers use to pass exceptions
         * from their targets through.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
