/*
 * Runs a blocking Redis subscription to one channel on whatever thread calls run(), handing each
 * message on that channel to the stored consumer and resubscribing after failures with a
 * five-second pause until close() is called, the thread is interrupted, or the connection stops
 * being usable. Log text is not held as literals: each piece comes from a dynamicString helper
 * that links a MutableCallSite to a(int, long) once. a(int, long) decrypts one entry of
 * encryptedStrings with a key derived from its long argument and caches the result in
 * decryptedStrings. CallSiteCache keeps each linked site, or the linkage error, so later calls
 * reuse it.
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
 * Lombok generates a package-private constructor taking holder, channel and messageHandler in
 * field order; closed has an initializer and is not final, so it is not a parameter.
 */
@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
class RedisChannelListener extends JedisPubSub implements Closeable, Runnable {

    private static long keySeed;
    /**
     * Indexed by the int id passed to the dynamicString helpers (0 to 6); a null slot means that
     * string has not been decrypted yet.
     */
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;

    private final RedisClient holder;
    private final String channel;
    private final Consumer<String> messageHandler;
    /**
     * Set by close() so that the run loop and its error branch stop instead of resubscribing.
     */
    private boolean closed = false;

    static {
        // Both arrays need seven slots, one for each id from 0 to 6 that the helpers pass; they
        // must exist before loadEncryptedStrings writes into them.
        decryptedStrings = new String[7];
        encryptedStrings = new String[7];
        loadEncryptedStrings();
    }

    // Fills the table of encrypted strings that a(int, long) decrypts on demand.
    private static void loadEncryptedStrings() {
        try {
            keySeed = -6910384852172190545L;
            long key = keySeed ^ 0x889f82fc876a69caL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // Splits the long into eight bytes, most significant first: shifting left by index*8
            // and then unsigned right by 56 isolates byte number index, so for 0x0102030405060708
            // index 1 gives 0x02.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (key << index * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the cipher object built here is a local, so each
            // decryption in a(int, long) builds its own.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With passes at 1 the loop body runs once, for pass 0, so the case 0 assignments are
            // what fill all seven slots.
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 58, 70);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 58, 66);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 58, 67);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 58, 67);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 58, 67);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 58, 65);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 58, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 58, 65);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 58, 66);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 58, 65);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 58, 66);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 58, 66);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 58, 69);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 58, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 58, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 58, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows checked crypto exceptions without declaring them; because this runs from
            // the static initializer, a non-Error thrown here reaches the caller as
            // ExceptionInInitializerError, and the class stays unusable.
            throw sneakyThrow(thrown);
        }
    }

    // Bootstrap for the string call sites; links them to a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Resolves a static method of this class by name and descriptor, adapts it with asType
            // to the requested call-site type, and wraps it in a MutableCallSite whose target
            // callers then invoke.
            return new MutableCallSite(lookup.findStatic(RedisChannelListener.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 113, 67),
                            RedisChannelListener.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure is rethrown with the site name and type in the
            // message and the original exception as cause.
            throw new RuntimeException(StringDecoder7.F("", (byte) 113, 70) + name
                    + StringDecoder7.F("", (byte) 113, 70) + type.toString(), e);
        }
    }

    // Decrypts the string at the given index once and caches it; looked up by name from bootstrap.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is derived on every call, but it only matters on the first call for an index;
        // after that the cached string is returned whatever key is passed.
        long derivedKey = key ^ 0x10L ^ 0x889f82fc876a69caL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Setup failures are rethrown as a RuntimeException with a fixed message.
                throw new RuntimeException(StringDecoder7.A("", (byte) 14, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (derivedKey >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (derivedKey << position * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted, and read as UTF-8; a wrong key or
            // corrupt entry surfaces here as BadPaddingException or IllegalBlockSizeException.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    @Override
    public void onMessage(String channel, String message) {
        // The parameter shadows the field, so this compares the delivering channel with the one
        // this listener was built for and drops messages for any other channel.
        if (!channel.equals(this.channel)) {
            return;
        }

        messageHandler.accept(message);
    }

    @Override
    public void run() {
        // The first subscription is silent; every later one is a resubscription and gets logged.
        boolean firstAttempt = true;
        // The condition sits outside the try, so the RuntimeException isConnectionUsable throws
        // for an unknown client type ends run() instead of being retried.
        while (!closed && !Thread.interrupted() && isConnectionUsable()) {
            try {
                if (firstAttempt) {
                    firstAttempt = false;
                } else {
                    // Each pass after the first is a resubscription, either after an error and the
                    // pause or after subscribe returned without close(); the warning wraps the
                    // channel name in two decrypted pieces.
                    ErrorReporter.warn(dynamicString2(0, Long.reverse(-201940018933622779L)) + this.channel
                            + dynamicString3(1, Long.reverse(-778400771237046267L) ^ 16L));
                }
                // Jedis subscribe blocks this thread until the listener is unsubscribed; a normal
                // return sends control back to the loop test, which exits if close() set closed.
                holder.client.subscribe(this, this.channel);
            } catch (Exception e) {
                // An exception while closed is expected from close() tearing the subscription
                // down, so run() ends without logging.
                if (closed) {
                    return;
                } else {
                    ErrorReporter.error(dynamicString4(2, Long.reverse(-201940018933622779L)) + channel
                            + dynamicString5(3, Long.reverse(-778400771237046267L) ^ 16L), e);
                }
                try {
                    // Clears the listener's subscription state before retrying; a failure here is
                    // ignored because the connection may already be broken.
                    unsubscribe();
                } catch (Exception ignored1) {
                }
                try {
                    // Waits 5000 ms before retrying; on interrupt the flag is restored so
                    // Thread.interrupted() in the loop test sees it and the loop ends.
                    Thread.sleep(5000L);
                } catch (InterruptedException ignored) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /**
     * A pooled client is usable while its pool is not closed, and a cluster client while it still
     * lists at least one node; any other client type throws.
     */
    private boolean isConnectionUsable() {
        UnifiedJedis client = holder.client;
        if (client instanceof JedisPooled) {
            return !((JedisPooled) client).getPool().isClosed();
        } else if (client instanceof JedisCluster) {
            return !((JedisCluster) client).getClusterNodes().isEmpty();
        } else {
            throw new RuntimeException(dynamicString6(4, Long.reverse(-201940018933622779L)) + client.getClass().getName());
        }
    }

    @Override
    public void close() {
        // Must be set before unsubscribing, so that when subscribe in run() returns or throws, the
        // loop sees closed and does not resubscribe.
        closed = true;
        try {
            unsubscribe();
        } catch (Exception e) {
            ErrorReporter.error(dynamicString0(5, Long.reverse(-201940018933622779L)) + channel
                    + dynamicString1(6, Long.reverse(-201940018933622779L)), e);
        }
    }

    /**
     * The unchecked cast to the erased type parameter lets any Throwable escape without a throws
     * clause; the RuntimeException return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Each dynamicString helper owns one CallSiteCache cell (0 here; 2 to 7 for the others), links
     * its call site on first use, and afterwards only invokes the cached site's target.
     */
    private static String dynamicString0(int id, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                // The bootstrap arguments are lookup, name and type in that order; site() relies
                // on the type being args[2] to check the linked target.
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String shape, which is why the arguments are
            // primitive and the result is cast to String at the call.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the bootstrap method handle shared by all seven string sites; reflective
     * lookup failures are converted to the matching LinkageError and cached as well.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1,
                        MethodHandles.lookup().findStatic(RedisChannelListener.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Matches the bootstrap signature (Lookup, String, MethodType) returning Object.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringSiteType() {
        // Matches a(int, long) returning String, the type every string call site is linked with.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same pattern with cell 2; supplies the trailing text of the close() error message.
     */
    private static String dynamicString1(int id, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 3; supplies the leading text of the resubscription warning.
     */
    private static String dynamicString2(int id, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 4; supplies the trailing text of the resubscription warning.
     */
    private static String dynamicString3(int id, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 5; supplies the leading text of the subscribe error message.
     */
    private static String dynamicString4(int id, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 6; supplies the trailing text of the subscribe error message.
     */
    private static String dynamicString5(int id, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 7; supplies the text of the unsupported-client exception.
     */
    private static String dynamicString6(int id, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    // Holds each linked call site or handle, or the error that linking it raised.
    private static final class CallSiteCache {
        /**
         * Eight cells: 0 and 2 to 7 for the seven string sites, 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet makes the first stored result win when threads race; a loser drops its own
         * result and returns the winner's, so every caller sees the same site or error.
         */
        static CallSiteCache keep(int id, Object value, LinkageError error) {
            cells.compareAndSet(id, null, new CallSiteCache(value, error));
            return cells.get(id);
        }

        /**
         * A cached linkage error is thrown again on every later call, so a failed link is never
         * retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap, requires the result to be a CallSite whose target type equals the
         * requested type in args[2], lets Errors through unchanged and wraps anything else in
         * BootstrapMethodError.
         */
        static Object site(
                MethodHandle bootstrap,
                Object... args
        ) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }

                CallSite site = (CallSite) result;
                if (!site.getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }

                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a bootstrap whose first parameter is Lookup and which takes at least two
         * parameters, then passes its result through an identity handle for the class in args[2],
         * which casts or unboxes it to that type.
         */
        static Object constantValue(
                MethodHandle bootstrap,
                Object... args
        ) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError, for example
         * NoSuchMethodException to NoSuchMethodError with the same message; if the cause is
         * already a LinkageError it is returned as is.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }

            IncompatibleClassChangeError failure = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                failure = new IllegalAccessError(e.getMessage());
            }

            if (e instanceof NoSuchMethodException) {
                failure = new NoSuchMethodError(e.getMessage());
            }

            if (e instanceof NoSuchFieldException) {
                failure = new NoSuchFieldError(e.getMessage());
            }

            // The cause is the wrapped exception's own cause when it has one, otherwise the
            // reflective exception itself.
            failure.initCause(e.getCause() == null ? e : e.getCause());
            return failure;
        }

        /**
         * Same unchecked rethrow as sneakyThrow, used by the helpers to pass on whatever the
         * call-site target throws.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

}
