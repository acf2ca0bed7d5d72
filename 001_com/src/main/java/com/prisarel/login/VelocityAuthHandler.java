/*
 * Starts and stops login handling for a proxy plugin. start picks a backend hook by asking the
 * platform which of two features is enabled. It then sends two channel packets and creates a login
 * listener, and stop undoes both. The two feature names are not held as plain text: each comes
 * from a static method that, on first use, links a call site through the bootstrap method c and
 * invokes its target with an index and a key. Results and failures of linking are kept in a
 * three-cell atomic array, so later calls reuse them instead of linking again.
 */
package com.prisarel.login;

import com.prisarel.login.proxy.velocity.nLoginVelocity;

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

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * Lombok builds a constructor taking the two final fields, plugin and key, in declaration order.
 */
@RequiredArgsConstructor
public class VelocityAuthHandler implements PluginListener {

    /**
     * Set in the static block to Long.reverse(2^59), which is 16 (0x10), the same value a() XORs
     * into its key.
     */
    private static long siteKeyMask;
    private static int encryptedCount;
    /**
     * Integer.reverse(0) is 0, so the first feature name is looked up at index 0.
     */
    private static int firstIndex = Integer.reverse(0);
    /**
     * Integer.reverse(2^30) moves bit 30 to bit 1, giving 2, so both string arrays get two slots.
     */
    private static int cacheSize;
    private static int indexMask;
    private static long firstKey = Long.reverse(-7786618102863560723L);
    private static String[] encrypted;
    private static long seed;
    private static long secondKey;
    private static int secondIndex;
    // Decrypted strings, filled on first use
    private static String[] decrypted;

    static {
        // The arrays must be sized before init() runs, because init writes slots 0 and 1 of
        // encrypted.
        siteKeyMask = Long.reverse(576460752303423488L);
        // Integer.reverse(MIN_VALUE) moves the sign bit to bit 0, giving 1.
        secondIndex = Integer.reverse(Integer.MIN_VALUE);
        // -1 << -17 shifts by 15, giving 0xFFFF8000, and -1 >>> 17 gives 0x00007FFF. ORed together
        // they give all ones, so indexMask is -1 and secondIndex & indexMask stays 1.
        indexMask = (-1 >>> 17 | -1 << -17) & ~0;
        secondKey = Long.reverse(-7210157350560137235L);
        cacheSize = Integer.reverse(1073741824);
        encryptedCount = Integer.reverse(1073741824);
        decrypted = new String[cacheSize];
        encrypted = new String[encryptedCount];
        init();
    }

    private final nLoginVelocity plugin;
    private final EventType key;
    /**
     * Lombok adds getBackendHook(); the hook is null until start runs and again after stop.
     */
    @Getter
    private BackendHook backendHook;
    @Getter
    private LoginListenerImpl loginListener;

    /**
     * Both arguments are ignored. Every login reruns start, which picks the backend hook again but
     * sends packets only if no listener exists yet.
     */
    @Override
    public void onPlayerLogin(AuthContext authContext, boolean unused) {
        start();
    }

    @Override
    public void start() {
        AuthContext context = plugin.getAuthContext();
        // The first feature's name is resolved with index 0 and key firstKey ^ 16. It is checked
        // before the second, so if both features are enabled the first wins.
        if (plugin.getPlatform().isEnabled(bungeeHookKey(firstIndex, firstKey ^ siteKeyMask))) {
            backendHook = new BungeeBackendHook(context);
        } else if (plugin.getPlatform().isEnabled(bedrockCheckKey(secondIndex & indexMask, secondKey))) {
            backendHook = new BedrockPlayerCheck();
        } else {
            // Clearing the hook here means a start after a feature was turned off does not keep a
            // stale hook.
            backendHook = null;
        }

        // Packets are sent only while no listener exists. stop() clears loginListener, so a
        // later start() sends them again.
        if (loginListener == null) {
            ChannelBridge channel = plugin.getChannelBridge();
            // Both packets carry the same key field, and they go out before the listener is
            // created.
            channel.sendPacket(EventType.PRIMARY, key);
            channel.sendPacket(EventType.SECONDARY, key);
            loginListener = new LoginListenerImpl(context);
        }
    }

    @Override
    public void stop() {
        // Channel cleanup runs only when start had created a listener, which mirrors the null
        // check in start.
        if (loginListener != null) {
            ChannelBridge channel = plugin.getChannelBridge();
            channel.handleError(EventType.PRIMARY);
            channel.handleError(EventType.SECONDARY);
            loginListener = null;
        }
        // The hook is cleared even when no listener was present.
        backendHook = null;
    }

    // Bootstrap method for the string call sites
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Looks up a static method of this class by a one-byte name and a descriptor decoded
            // with this class's loader. asType adapts it to the requested type, so Linkage.site's
            // type check passes. Any lookup failure becomes a RuntimeException naming the
            // requested name and type.
            return new MutableCallSite(lookup.findStatic(VelocityAuthHandler.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("\u04f2\u0514\u0516\u04f6\u051a\u0539\u0531\u0547\u0533\u0502\u0540\u0536\u0544\u053e\u0507\u052c\u054e\u054d\u0545\u054b\u0545\u051a",
                    (byte) 14, 70), VelocityAuthHandler.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("\u00fe\u010b\u010a\u00cd\u010d\u0109\u0104\u010d\u0118\u0107\u00d4\u0112\u0116\u010f\u0112\u0118\u00da\u0461\u046b\u046b\u0472\u0444\u0478\u0455\u0468\u046c\u046d\u046c\u044b\u0469\u0459\u0470\u00f5",
                    (byte) 14, 66) + name
                    + StringDecoder7.F("\u0504", (byte) 14, 70)
                    + type.toString(), e);
        }
    }

    // Fills the table of encrypted strings
    private static void init() {
        try {
            // seed XORed with the constant gives the 64-bit value that is split into the DES key
            // bytes below.
            seed = -5188414377660379191L;
            long desKey = seed ^ 0x9c746b1db207c8abL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (26 + 42), (byte) (60 + 9),
                    (byte) (53 + 30), (byte) (44 + 3), (byte) (47 + 20), (byte) (64 + 2), (byte) (28 + 39),
                    (byte) (20 + 27), (byte) (17 + 63), (byte) (58 + 17), (byte) (2 + 65), (byte) (12 + 71),
                    (byte) (45 + 8), (byte) (79 + 1), 97, (byte) (52 + 48), (byte) (19 + 81), (byte) (23 + 82), 110,
                    (byte) (101 + 2)}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (71 + 12)},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // The key bytes are big-endian. For the value 0x0102030405060708, byte 0 is 0x01, and
            // shifting left by k*8 then right by 56 gives byte k, ending with 0x08 for k = 7.
            keyBytes[0] = (byte) (int) (desKey >>> 56);
            for (int k = 1; k < 8; k++) {
                keyBytes[k] = (byte) (int) (desKey << k * 8 >>> 56);
            }
            // The IV is eight zero bytes.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With count at 1, the loop runs step 0 alone, and that step fills both slots of
            // encrypted.
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        encrypted[0] = StringDecoder7.F("\u0548\u0546\u0556\u0551\u0530\u0556\u0555\u054c\u053c\u055e\u051c\u0556\u0546\u0543\u0565\u0558\u0523\u054c\u054b\u053b\u052e\u0537\u0534\u0535",
                                (byte) 37, 70);
                        encrypted[1] = StringDecoder7.E("\u0514\u0529\u0532\u0554\u0552\u051d\u054d\u0554\u055a\u054c\u052c\u0529",
                                (byte) 37, 69);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.F("\u0548\u0546\u0556\u0551\u0530\u0556\u0555\u054c\u053c\u055e\u051d\u054e\u054e\u0539\u0525\u0543\u052a\u055f\u055c\u055d\u0546\u055d\u0534\u0535",
                                (byte) 37, 70);
                        encrypted[1] = StringDecoder7.C("\u0453\u0499\u049a\u0497\u0493\u047d\u0478\u0478\u0494\u0490\u0467\u047b\u047e\u0473\u0493\u04a7\u04a6\u049a\u04a8\u0490\u04a1\u04a0\u0477\u0478",
                                (byte) 37, 67);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.A("\u00fe\u013c\u0135\u0104\u011a\u011e\u013c\u012a\u0103\u0141\u00fe\u013a\u014b\u0149\u010e\u011d\u0142\u011b\u011d\u0112\u0127\u011f\u011c\u011d",
                                (byte) 37, 65);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.E("\u0514\u0555\u055c\u051c\u0530\u054e\u0529\u053b\u0556\u054c\u0562\u0529",
                                (byte) 37, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable E) {
            // rethrow lets a checked Throwable escape the static initializer without being
            // wrapped.
            throw rethrow(E);
        }
    }

    // Decrypts the string at the given index once and caches it
    private static String a(int i, long k) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is k ^ 0x10 ^ the constant. Callers pass firstKey ^ 16, so the two XORs with 16
        // cancel out.
        long desKey = k ^ 0x10L ^ 0x9c746b1db207c8abL;
        // Each index is decrypted on its first request only. Later calls return the cached text,
        // so the cipher setup cost is paid once per slot.
        if (decrypted[i] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (58 + 10), (byte) (41 + 28),
                        (byte) (44 + 39), (byte) (35 + 12), (byte) (28 + 39), (byte) (6 + 60), (byte) (12 + 55),
                        (byte) (21 + 26), (byte) (18 + 62), (byte) (6 + 69), (byte) (41 + 26), (byte) (32 + 51), 53,
                        (byte) (4 + 76), (byte) (31 + 66), (byte) (47 + 53), (byte) (11 + 89), (byte) (54 + 51), 110,
                        (byte) (49 + 54)}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (21 + 62)},
                        StandardCharsets.UTF_8));
            } catch (Exception E) {
                // Failure to obtain the cipher or key factory becomes an unchecked exception, and
                // the original cause is not attached.
                throw new RuntimeException(StringDecoder7.A("\u0140\u014d\u014c\u010f\u014f\u014b\u0146\u014f\u015a\u0149\u0116\u0154\u0158\u0151\u0154\u015a\u011c\u04a3\u04ad\u04ad\u04b4\u0486\u04ba\u0497\u04aa\u04ae\u04af\u04ae\u048d\u04ab\u049b\u04b2",
                        (byte) 47, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (desKey >>> 56);
            for (int b = 1; b < 8; b++) {
                keyBytes[b] = (byte) (int) (desKey << b * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The table entry is Base64-decoded, decrypted with DES, and read as UTF-8. Bad
            // padding or a bad key surfaces as one of the declared checked exceptions.
            decrypted[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[i])), StandardCharsets.UTF_8);
        }
        return decrypted[i];
    }

    /**
     * The unchecked cast to T is erased, so the original throwable is thrown as is. The
     * RuntimeException return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Resolves a string through a lazily linked call site
    private static String bungeeHookKey(int index, long key) {
        // Cell 0 holds this method's linked call site. Once it is set, no further linking happens.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError error) {
                // A linking error is stored as well, so every later call rethrows the same error
                // through get().
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String shape, which c guarantees through
            // asType and site verifies.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle for c, which both string methods share as their bootstrap.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(VelocityAuthHandler.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are turned into the matching LinkageError by failure,
                // so they can be cached like other errors.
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

    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    // Resolves a string through a lazily linked call site
    private static String bedrockCheckKey(int index, long key) {
        // Same linking as bungeeHookKey, but it uses cell 2 and a different call-site name.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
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

    // Holds a linked call site or handle, or the error raised while linking it
    private static final class Linkage {

        /**
         * Cells: 0 for the first string site, 1 for the bootstrap handle, 2 for the second string
         * site.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);

        final Object value;

        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps whichever Linkage was stored first. Returning the cell's current
            // content makes racing threads all use that one result, even if their own attempt
            // differed.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // Rethrows the cached error on every access instead of trying to link again.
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
                // arguments[2] is the requested MethodType. A target of any other shape is
                // rejected before it can be cached.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error E2) {
                throw E2;
            } catch (Throwable E1) {
                throw new BootstrapMethodError(E1);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap must take a Lookup first and have at least two parameters. The
                // result is then checked against the class in arguments[2] through an identity
                // handle.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error E2) {
                throw E2;
            } catch (Throwable E1) {
                throw new BootstrapMethodError(E1);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            // If the reflective exception already wraps a LinkageError, that error is returned as
            // is.
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }

            // IncompatibleClassChangeError is the fallback. The checks below replace it for
            // access, method and field failures.
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());

            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }

            // The cause chain points at the deepest known cause, or at the reflective exception
            // itself when it has none.
            error.initCause(cause.getCause() == null ? cause : cause.getCause());

            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            throw (T) e;
        }
    }

}
