/*
 * Forwards lockable login events to the proxy API and, for one event type, hands a player's
 * session and the event's cancelled flag to a context taken from the provider. Error text for an
 * unexpected priority comes from lookupString, which links a MutableCallSite once through the
 * bootstrap c; its target decrypts a Base64 entry of encodedStrings with a key built from a long
 * and caches the plaintext per index. The static initializer must fill the encoded table before
 * any lookup runs. Linkage keeps each linked handle, or the error from linking it, in a shared
 * atomic array so the first stored result wins.
 */
package com.prisarel.login;

import com.prisarel.login.api.event.bungee.auth.request.LoginRequestEvent;
import com.prisarel.login.api.event.internal.LockableEvent;
import com.prisarel.login.api.event.internal.LockableNewActionEvent;
import com.prisarel.login.proxy.bungee.nLoginBungee;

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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.md_5.bungee.api.connection.ProxiedPlayer;

public class BungeeLockListener extends AbstractListener {

    /**
     * XORed with messageKeyMask to form the key passed to lookupString; neither value is used
     * alone.
     */
    private static long messageKey;
    /**
     * Cache of decrypted strings, indexed like encodedStrings; a null slot means not yet
     * decrypted.
     */
    private static String[] strings;
    private static int stringCount;
    private static int messageIndex = 0;
    /**
     * Base64 ciphertexts read by a; slot 0 is filled in loadStrings.
     */
    private static String[] encodedStrings;
    private static long seed;
    private static int encodedCount;
    private static long messageKeyMask;

    /**
     * Source of the provider used to reach the proxy API, the session store and the login context.
     */
    final LoginApiImpl plugin;

    /**
     * Only eventType 0 is handled; any other type returns without doing anything. For type 0,
     * priority 1 fires the request through the proxy API, and priority 2 passes the player's
     * session and whether the request was cancelled to the context from
     * computeDelay().getTaskKey().
     */
    public void lockableEvent(LockableEvent lockableEvent, byte eventType, byte priority) {
        nLoginBungee loginApi = (nLoginBungee) plugin.provider.get2();
        switch (eventType) {

            case 0:
                LoginRequestEvent loginRequestEvent = (LoginRequestEvent) lockableEvent;
                ProxiedPlayer player = loginRequestEvent.getPlayer();

                switch (priority) {
                    case 1:
                        loginApi.callEvent(loginRequestEvent);
                        break;

                    case 2:
                        LoginContext handler = plugin.provider.computeDelay().getTaskKey();
                        LoginPlayerEntry lPlayer = plugin.provider.getSessions().getSession(player);
                        handler.sendNow(lPlayer, loginRequestEvent.isCancelled());
                        break;

                    default:
                        // The message prefix is the string at messageIndex (0), decrypted with
                        // messageKey ^ messageKeyMask, followed by eventType.
                        throw new IllegalArgumentException(lookupString(messageIndex, messageKey ^ messageKeyMask) + eventType);

                }
                break;
        }
    }

    public void lockableNewAction(LockableNewActionEvent<?> event) {
        nLoginBungee api = (nLoginBungee) plugin.provider.get2();
        api.callEvent(event);
    }

    static {
        // Long.reverse flips the bit order of the literal, so the stored field differs from the
        // constant shown.
        messageKey = Long.reverse(-2403472755727909662L);
        messageKeyMask = Long.reverse(6196953087261802496L);
        stringCount = 1;
        encodedCount = 1;
        // Both arrays hold one entry; they must exist before loadStrings writes encodedStrings[0].
        strings = new String[stringCount];
        encodedStrings = new String[encodedCount];
        loadStrings();
    }

    private static void loadStrings() {
        try {
            seed = 5133050117475313019L;
            // Derived key for the cipher set up below.
            long key = seed ^ 0x34f5fabfdd0b3580L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (53 + 15), (byte) (43 + 26),
                    (byte) (26 + 57), (byte) (8 + 39), (byte) (31 + 36), (byte) (56 + 10), (byte) (45 + 22),
                    (byte) (2 + 45), (byte) (56 + 24), (byte) (31 + 44), (byte) (32 + 35), (byte) (9 + 74),
                    (byte) (30 + 23), (byte) (15 + 65), 97, 100, (byte) (28 + 72), (byte) (31 + 74), (byte) (71 + 39),
                    (byte) (39 + 64)}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(
                    new byte[]{68, 69, (byte) (76 + 7)},
                    StandardCharsets.UTF_8));
            // Unpacks the long big-endian: byte i takes bits 63-8i down to 56-8i, so
            // 0x0102030405060708 becomes {1,2,3,4,5,6,7,8}.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE,
                    factory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            int count = 1;
            // count is 1, so only slot 0 is filled, with the value returned by StringDecoder7.F.
            for (int slot = 0; slot < count; slot++) {
                switch (slot) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.F("\u0539\u055a\u0541\u054f\u053d\u0536\u0526\u0533\u0565\u0548\u053e\u0541\u053f\u0570\u053e\u0564\u0563\u0530\u0569\u054e\u0534\u0551\u053e\u053f",
                                (byte) 47, 70);
                        break;

                    case 1:
                        encodedStrings[0] = StringDecoder7.A("\u012b\u014c\u0133\u0141\u012f\u0128\u0118\u0125\u0157\u013a\u0133\u0157\u0142\u0161\u0136\u0154\u0145\u0139\u0140\u0157\u0164\u0127\u0167\u015f\u016b\u0128\u0164\u0152\u0153\u0145\u0144\u012d",
                                (byte) 47, 65);
                        break;

                    case 2:
                        encodedStrings[0] = StringDecoder7.F("\u0558\u053a\u0562\u0533\u0520\u0568\u0536\u0547\u0525\u0537\u0558\u0533",
                                (byte) 47, 70);
                        break;

                    case 4:
                        encodedStrings[0] = StringDecoder7.F("\u055b\u0520\u0520\u051f\u0568\u0533\u053b\u0561\u0555\u0546\u054a\u0533",
                                (byte) 47, 70);
                        break;

                    default:
                        break;
                }

            }
        } catch (Throwable thrown) {
            // Rethrows any failure, checked or not, out of the static initializer without wrapping
            // it.
            throw sneakyThrow(thrown);
        }
    }

    // Bootstrap for the string lookup call site; links it to the static method "a".
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Resolves the target by name and descriptor, then asType adapts it to the type the caller
        // asked for; any failure becomes a RuntimeException whose message includes the requested
        // name and type.
        try {
            return new MutableCallSite(lookup.findStatic(BungeeLockListener.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("\u0514\u0536\u0538\u0518\u053c\u055b\u0553\u0569\u0555\u0524\u0562\u0558\u0566\u0560\u0529\u054e\u0570\u056f\u0567\u056d\u0567\u053c",
                            (byte) 48, 69), BungeeLockListener.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("\u04a8\u04b5\u04b4\u0477\u04b7\u04b3\u04ae\u04b7\u04c2\u04b1\u047e\u04bc\u04c0\u04b9\u04bc\u04c2\u0484\u07f9\u081c\u07eb\u0812\u0822\u07fb\u0820\u0823\u081d\u0499",
                    (byte) 48, 68) + name + StringDecoder7.F("\u0526", (byte) 48, 70)
                    + type.toString(), e);
        }
    }

    // Decrypts the string at the given index on first use and caches it.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with two more constants before it is turned into key bytes.
        long mixedKey = key ^ 0x6aL ^ 0x34f5fabfdd0b3580L;
        // Decrypts only on the first request for an index; later calls return the cached value.
        if (strings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (3 + 65), (byte) (59 + 10), (byte) (54 + 29),
                        (byte) (12 + 35), (byte) (65 + 2), (byte) (16 + 50), (byte) (7 + 60), (byte) (31 + 16),
                        (byte) (24 + 56), (byte) (35 + 40), 67, 83, (byte) (6 + 47), (byte) (34 + 46), (byte) (22 + 75),
                        (byte) (87 + 13), (byte) (43 + 57), (byte) (10 + 95), (byte) (65 + 45), (byte) (43 + 60)},
                        StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (60 + 8), 69, 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("\u0475\u0482\u0481\u0444\u0484\u0480\u047b\u0484\u048f\u047e\u044b\u0489\u048d\u0486\u0489\u048f\u0451\u07c6\u07e9\u07b8\u07df\u07ef\u07c8\u07ed\u07f0\u07ea",
                        (byte) 31, 68));
            }
            // Same big-endian byte unpacking as in loadStrings, applied to mixedKey.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (mixedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (mixedKey << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the entry, decrypts it and reads the plaintext as UTF-8.
            strings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return strings[index];
    }

    /**
     * The unchecked cast to T is erased, so the throwable leaves unchanged without a throws
     * clause; callers write throw sneakyThrow(x) so the compiler treats the path as ending, though
     * the method never returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links cell 0 on first use; a LinkageError raised while linking is stored too, so every later
     * call rethrows that same error instead of relinking. invokeExact needs the exact (int,
     * long)String type, which site has already checked against lookupType.
     */
    private static String lookupString(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", lookupType()), null);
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
     * Resolves the bootstrap c once and caches the handle in cell 1; a reflective failure is
     * converted by failure into a LinkageError and cached in its place.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(BungeeLockListener.class, "c", bootstrapType()),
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
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType lookupType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    public BungeeLockListener(LoginApiImpl plugin) {
        this.plugin = plugin;
    }

    // Holds a linked value or the error raised while linking it.
    private static final class Linkage {
        /**
         * Cell 0 holds the lookup call site and cell 1 the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs only the first Linkage for a cell; reading back the cell makes
         * racing threads all use the winner, not their own copy.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the stored linking error on every call, so a failed link keeps failing the same
         * way.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Arguments are (lookup, name, type); the result must be a CallSite whose target type
         * equals the requested type. Errors pass through unchanged and any other throwable is
         * wrapped in BootstrapMethodError.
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

        /**
         * Requires a bootstrap whose first of at least two parameters is a Lookup, then passes its
         * result through an identity handle for the class in arguments[2], which converts it to
         * that type.
         */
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
         * A LinkageError cause is returned as is; otherwise the exception kind picks the error,
         * with IncompatibleClassChangeError when none matches, and the cause, or the exception
         * itself if there is none, is chained.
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

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
