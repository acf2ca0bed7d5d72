/*
 * Forwards lockable events from the login core to the BungeeCord-side plugin and, for login
 * requests, hands the player's core record and the event's cancelled flag to the core's request
 * handler. Error text comes from a table of Base64 strings decrypted with DES key specs and cached
 * per index. lookupString reaches that text through a method-handle call site that is linked on
 * first use and cached in a two-slot atomic array. The static initializer sizes both string tables
 * and loads the encoded entries before any lookup can run.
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

public class BungeeLockableHandler extends LockableEventListener {

    private static int decodedCount;
    private static String[] encodedStrings;
    private static long keyMask;
    /**
     * Plaintext cache indexed like encodedStrings; a null slot means that index has not been
     * decrypted yet.
     */
    private static String[] decodedStrings;
    private static long keyPart;
    private static int encodedCount;
    private static int messageIndex = Integer.reverse(0);
    private static long keySeed;

    static {
        // keyPart and keyMask are only used XORed together, as the key for the error message in
        // lockableEvent.
        keyPart = Long.reverse(1506603214444683082L);
        keyMask = Long.reverse(720575940379279360L);
        // Both counts are 1: 4194304 is 2^22, so shifting right by 182 mod 32 = 22 gives 1, and
        // shifting left by 10 overflows to 0; Integer.reverse(MIN_VALUE) moves the top bit to bit
        // 0.
        decodedCount = (4194304 >>> 182 | 4194304 << -182) & ~0;
        encodedCount = Integer.reverse(Integer.MIN_VALUE);
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        // Must run after the arrays are created, because loadEncodedStrings writes into
        // encodedStrings.
        loadEncodedStrings();
    }

    /**
     * Gives each event access to the core, whose getBungee, players and loginStages are used.
     */
    final NLoginBridge context;

    public BungeeLockableHandler(NLoginBridge context) {
        this.context = context;
    }

    /**
     * Dispatches on the type byte and then on the action byte; only type 0 is handled, and any
     * other type returns with no effect.
     */
    @Override
    public void lockableEvent(LockableEvent ue, byte type, byte action) {
        nLoginBungee nLogin = (nLoginBungee) context.core.getBungee();
        switch (type) {
            case 0: {
                // Type 0 events are cast to LoginRequestEvent, so a different event class under
                // type 0 throws ClassCastException.
                LoginRequestEvent le = (LoginRequestEvent) ue;
                ProxiedPlayer player = le.getPlayer();
                switch (action) {
                    // Action 1 passes the event to the proxy plugin's callEvent; action 2 reads
                    // isCancelled, so it sees any cancellation made while action 1 ran, if action
                    // 1 ran first.
                    case 1: {
                        nLogin.callEvent(le);
                        break;
                    }

                    case 2: {
                        // Looks up the core's record for this proxied player and passes it, with
                        // the cancelled flag, to the login-stage request handler.
                        context.core.loginStages().requestHandler().handle(context.core.players().lookup(player), le.isCancelled());
                        break;
                    }

                    // Any other action throws; the message is string 0 decrypted with keyPart ^
                    // keyMask, with the type byte appended.
                    default: {
                        throw new IllegalArgumentException(lookupString(messageIndex, keyPart ^ keyMask) + type);
                    }
                }
                break;
            }
        }
    }

    /**
     * Every new-action event goes straight to the proxy plugin's callEvent, with no type check.
     */
    @Override
    public void lockableNewAction(LockableNewActionEvent<?> un) {
        ((nLoginBungee) context.core.getBungee()).callEvent(un);
    }

    /**
     * Finds a static method of this class by name and descriptor, adapts it to the requested type
     * with asType and wraps it in a MutableCallSite. Any failure becomes a RuntimeException whose
     * message includes the requested name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(BungeeLockableHandler.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("",
                    (byte) 82, 65), BungeeLockableHandler.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("",
                    (byte) 82, 70) + name + StringDecoder7.C("", (byte) 82, 67)
                    + type.toString(), e);
        }
    }

    // Decrypts and caches the string at the given index.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with two constants to form the 64-bit DES key material;
        // loadEncodedStrings uses the same 0x1a2116fd90b2a75f mask.
        long derivedKey = key ^ 0x50L ^ 0x1a2116fd90b2a75fL;
        // Each index is decrypted once, and later calls return the cached text without using their
        // key. The index must be below both array lengths, or an ArrayIndexOutOfBoundsException is
        // thrown.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // If the cipher or key factory cannot be obtained, a RuntimeException with a fixed
                // message is thrown, without the original exception as its cause.
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("",
                        (byte) 117, 67));
            }
            // Splits the key big-endian into 8 bytes; for n = 1, shifting left 8 and then unsigned
            // right 56 leaves the second-highest byte.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (derivedKey >>> 56);
            for (int n = 1; n < 8; n++) {
                keyBytes[n] = (byte) (derivedKey << n * 8 >>> 56);
            }
            // The IV is eight zero bytes, matching the DES block size.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored entry, decrypts it and reads the result as UTF-8 before
            // caching it.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    /**
     * Runs once, from the static initializer; it sets keySeed and builds its DES key from keySeed
     * the same way a does.
     */
    private static void loadEncodedStrings() {
        try {
            keySeed = 5979643840257136424L;
            long key = keySeed ^ 0x1a2116fd90b2a75fL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int n = 1; n < 8; n++) {
                keyBytes[n] = (byte) (key << n * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.E("",
                                (byte) 110, 69);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("",
                                (byte) 110, 68);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.D("",
                                (byte) 110, 68);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.C("",
                                (byte) 110, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure leaves unchanged through rethrow, so class initialization fails: an
            // Error directly, anything else wrapped in ExceptionInInitializerError.
            throw rethrow(thrown);
        }
    }

    /**
     * Throws its argument unchecked by casting to an inferred type variable; the RuntimeException
     * return type lets callers write throw rethrow(...), though it never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Resolves an encrypted string through a lazily linked call site.
    private static String lookupString(int index, long key) {
        // Cell 0 holds the linked call site or the LinkageError from linking it, and a stored
        // error is rethrown on every later call. Concurrent first calls may each try to link, but
        // only the first stored result is kept and used.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Links with this class's Lookup, an empty name and the (int, long)String type;
                // Linkage.site requires a CallSite whose target has exactly that type.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String signature, which the String cast and
            // the int and long arguments supply.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Exceptions from the target pass through unchanged, checked ones included.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses the same caching scheme in cell 1, storing the handle for the three-argument bootstrap
     * signature or the LinkageError from finding it.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(BungeeLockableHandler.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into the matching LinkageError so they can be
                // cached and rethrown.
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

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Outcome of one linking attempt, holding either a value or the LinkageError that get
     * rethrows.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet from null keeps only the first result; the re-read returns whichever
            // result won, which may not be the one just built.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType, and the target must equal it exactly,
                // not merely be convertible to it.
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
         * Runs a bootstrap whose first parameter is a Lookup and passes the result through an
         * identity handle for the class in arguments[2], so a wrong result type ends as a wrapped
         * ClassCastException.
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
         * Returns a LinkageError cause as it is; otherwise it maps access, missing-method and
         * missing-field exceptions to their matching errors, and anything else to
         * IncompatibleClassChangeError.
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
            // The new error's cause is the original exception's cause if it has one, else the
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
