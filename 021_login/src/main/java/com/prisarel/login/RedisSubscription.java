/*
 * Subscribes to one Redis channel on a background thread, passes each message on that channel to a
 * listener, and resubscribes after failures until it is closed or the client stops being usable.
 * run blocks inside redis.client.subscribe, which calls back into handleMessage, then deliver,
 * then the listener. close sets the closed flag before unsubscribing, so the blocked run loop ends
 * instead of retrying. Log text comes from decodeText0 to decodeText6, which link one call site
 * per slot to a; a Base64-decodes and deciphers the matching encryptedStrings entry and caches the
 * plain text in plainStrings.
 */
package com.prisarel.login;

import com.prisarel.login.lib.jedis.JedisCluster;
import com.prisarel.login.lib.jedis.JedisPooled;
import com.prisarel.login.lib.jedis.JedisPubSub;
import com.prisarel.login.lib.jedis.UnifiedJedis;

import java.io.Closeable;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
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
 * Lombok generates a package-private constructor taking redis, channel and listener in declaration
 * order; closed is not a constructor argument and starts false.
 */
@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
class RedisSubscription extends JedisPubSub implements Closeable, Runnable {

    private final RedisClient redis;
    private final String channel;
    private final Consumer<String> listener;
    /**
     * Written only by close; run reads it on each loop pass and in its catch block to tell a
     * deliberate shutdown from a failure.
     */
    private boolean closed;

    public void deliver(String channel, String message) {
        // Drops messages from any other channel, so the listener sees only this subscription's
        // traffic; a null channel argument throws NullPointerException here.
        if (!channel.equals(this.channel)) return;
        listener.accept(message);
    }

    @Override
    public void run() {
        // Only reconnect attempts are logged, not the first subscription.
        boolean firstAttempt = true;
        // Thread.interrupted() clears the interrupt flag as it reads it. isAvailable sits outside
        // the try, so its RuntimeException for an unknown client type ends the thread.
        while (!closed && !Thread.interrupted() && isAvailable()) {
            try {
                if (firstAttempt) {
                    firstAttempt = false;
                } else {
                    // Runs before every subscribe except the first, so only resubscriptions are
                    // logged.
                    CommandStrings.info(decodeText0(0, Long.reverse(-1345290717199495983L)) + channel
                            + decodeText1(1, Long.reverse(-7109898240233730863L) ^ 14L), new Object[0]);
                }
                // Blocks until the subscription ends; a normal return with closed still false
                // loops back and subscribes again.
                redis.client.subscribe(this, channel);
            } catch (Exception e) {
                // close makes the blocked subscribe fail or return, so a failure after close is
                // expected and ends the thread quietly.
                if (closed) return;
                CommandStrings.warn(decodeText2(2, Long.reverse(-7109898240233730863L) ^ 14L) + channel
                        + decodeText3(3, Long.reverse(-7109898240233730863L) ^ 14L), e, new Object[0]);
                try {
                    // Best-effort cleanup before retrying; its own failure is ignored because the
                    // retry follows regardless.
                    unsubscribe();
                } catch (Exception ignored) {
                }
                try {
                    // Waits five seconds between reconnect attempts so a broken server is not
                    // hammered.
                    Thread.sleep(5000L);
                } catch (InterruptedException e2) {
                    // Restores the interrupt flag so the loop's Thread.interrupted() check stops
                    // the thread on the next pass.
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    @Override
    public void close() {
        // Set before unsubscribing so that run, woken by the unsubscribe, sees closed and returns.
        closed = true;
        try {
            unsubscribe();
        } catch (Exception e) {
            // An unsubscribe failure is logged rather than thrown, so close always completes.
            CommandStrings.warn(decodeText4(5, Long.reverse(-7109898240233730863L) ^ 14L) + channel
                    + decodeText5(6, Long.reverse(-7109898240233730863L) ^ 14L), e, new Object[0]);
        }
    }

    /**
     * A pooled client counts as usable while its pool is open, and a cluster client while it still
     * knows at least one node; any other client type throws.
     */
    private boolean isAvailable() {
        UnifiedJedis jedis = redis.client;
        if (jedis instanceof JedisPooled) {
            return !((JedisPooled) jedis).getPool().isClosed();
        } else if (jedis instanceof JedisCluster) {
            return !((JedisCluster) jedis).getClusterNodes().isEmpty();
        } else {
            throw new RuntimeException(decodeText6(4, Long.reverse(-1345290717199495983L)) + jedis.getClass().getName());
        }
    }

    public void handleMessage(Object channel, Object message) {
        // Casts both values to String, so non-String arguments throw ClassCastException before
        // deliver runs.
        deliver((String) channel, (String) message);
    }

    /**
     * One linked call site per decodeText slot (0 to 6), filled lazily by decodeText.
     */
    private static final CallSite[] linkedSites = new CallSite[7];
    /**
     * Cache of deciphered text, indexed like encryptedStrings and filled on first use by a.
     */
    private static final String[] plainStrings = new String[7];
    private static final String[] encryptedStrings = new String[7];

    static {
        try {
            long keySeed = -8416790552715384135L ^ 0xcd8f63ec7fd18722L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keySeed >>> 56);
            // Packs the seed big-endian: byte i is bits 63-8i down to 56-8i, so seed
            // 0x0102030405060708 gives bytes 01 through 08.
            for (int i = 1; i < 8; i++) keyBytes[i] = (byte) (keySeed << i * 8 >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The loop runs only with i = 0, so the case 0 assignments fill all seven
            // encryptedStrings entries.
            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 96, 66);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 96, 65);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 96, 67);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 96, 69);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 96, 68);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 96, 65);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 96, 67);
                    } break;
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 96, 66);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 96, 70);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 96, 68);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 96, 65);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 96, 66);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 96, 69);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 96, 70);
                    } break;
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 96, 69);
                    } break;
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 96, 66);
                    } break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // Rethrows any failure unchanged, including checked exceptions, and aborts class
            // initialization.
            throw sneakyThrow(t);
        }
    }

    /**
     * The cast to T is erased at runtime, so checked exceptions escape without a throws clause;
     * callers write throw sneakyThrow(t) so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable ex) throws T {
        throw (T) ex;
    }

    // Links the call site once through the bootstrap method and decrypts through it.
    private static String decodeText(int siteIndex, int index, long key) {
        // Slots are cached with no locking; two threads racing here each link a site, and the
        // later write wins.
        CallSite site = linkedSites[siteIndex];
        if (site == null) {
            try {
                // The requested type (int, long) returning String must match invokeExact below
                // exactly, or the call throws WrongMethodTypeException.
                site = (CallSite) bootstrap(MethodHandles.lookup(), "", MethodType.methodType(String.class, int.class, long.class));
            } catch (RuntimeException e) {
                throw new BootstrapMethodError(e);
            }
            linkedSites[siteIndex] = site;
        }
        try {
            return (String) site.getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private static String decodeText0(int index, long key) {
        return decodeText(0, index, key);
    }

    private static String decodeText1(int index, long key) {
        return decodeText(1, index, key);
    }

    private static String decodeText2(int index, long key) {
        return decodeText(2, index, key);
    }

    private static String decodeText3(int index, long key) {
        return decodeText(3, index, key);
    }

    private static String decodeText4(int index, long key) {
        return decodeText(4, index, key);
    }

    private static String decodeText5(int index, long key) {
        return decodeText(5, index, key);
    }

    private static String decodeText6(int index, long key) {
        return decodeText(6, index, key);
    }

    // Binds a call site to the static method "a" below.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // asType adapts the found handle to the requested type, so it fits the exact invocation in
        // decodeText.
        try {
            return new MutableCallSite(lookup.findStatic(RedisSubscription.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 49, 68),
                            RedisSubscription.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 49, 68) + name
                    + StringDecoder7.D("", (byte) 49, 68) + type.toString(), e);
        }
    }

    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Callers that pass Long.reverse(...) ^ 14L get that 14 cancelled by the ^ 0xeL here,
        // leaving Long.reverse(...) ^ 0xcd8f63ec7fd18722L.
        long keySeed = key ^ 0xeL ^ 0xcd8f63ec7fd18722L;
        // Each index is deciphered at most once per cache fill; later calls return the cached
        // string, and the key is then not checked.
        if (plainStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 37, 69));
            }
            // Same big-endian byte packing as the static initializer; DESKeySpec reads these eight
            // bytes.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keySeed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (keySeed << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64, so it is decoded to bytes, deciphered with doFinal, and
            // read back as UTF-8.
            plainStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return plainStrings[index];
    }
}
