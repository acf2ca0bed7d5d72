/*
 * Listens for server plugin enable and disable events, and acts only when the event's plugin name
 * equals a name decrypted from a two-slot table: on enable it starts the login service, and on
 * disable it forwards to the value that the service holds. The static initializer fills the table
 * before any handler runs. Each name lookup goes through a lazily linked MutableCallSite whose
 * target decrypts one slot with a DES key derived from a long, then caches the plain text. The
 * linked call sites, the bootstrap handle and any linkage error are kept in a three-cell atomic
 * array, so the first stored result is reused by every later call.
 */
package com.prisarel.login;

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

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.server.PluginDisableEvent;
import org.bukkit.event.server.PluginEnableEvent;
import org.bukkit.plugin.Plugin;

// Reacts to a specific plugin being enabled or disabled.
public class AuthPluginListener implements EventListener {

    /**
     * Each of these int initializers is a right rotation, x >>> n | x << -n, with shift counts
     * taken mod 32. For example, 33554432 (2^25) rotated right by 25 gives 1, so enabledNameIndex
     * is 1 and disabledNameIndex is 0.
     */
    private static int disabledNameIndex = (0 >>> 218 | 0 << ~218 + 1) & ~0;
    /**
     * Rotating -1 leaves -1, so the AND with this mask in onPluginDisable passes the index through
     * unchanged.
     */
    private static int indexMask = -1 >>> 70 | -1 << ~70 + 1;
    private static int enabledNameIndex = (33554432 >>> 25 | 33554432 << ~25 + 1) & ~0;
    /**
     * 16384 (2^14) rotated right by 141 mod 32 = 13 gives 2, and 1024 rotated right by 233 mod 32
     * = 9 also gives 2. Both string arrays therefore have only slots 0 and 1.
     */
    private static int cacheSize = 16384 >>> 141 | 16384 << -141;
    private static int encryptedCount = (1024 >>> 233 | 1024 << -233) & ~0;

    /**
     * These reversed constants are XORed with further constants in method a to form the DES key.
     * Changing any of them changes the key, so the later padding check or the decoded text goes
     * wrong.
     */
    private static long disabledNameKey = Long.reverse(-953709079468388237L);
    private static long enabledNameKey = Long.reverse(-8159468483261181837L);
    private static long enabledNameKeyMask = Long.reverse(8935141660703064064L);
    private static long keySeed;

    /**
     * A null entry means that slot has not been decrypted yet; method a fills it on first use.
     */
    private static String[] decryptedStrings = new String[cacheSize];
    private static String[] encryptedStrings = new String[encryptedCount];

    /**
     * onPluginDisable casts this object to ValueHolder, so the service passed in must also
     * implement that type or a ClassCastException is thrown.
     */
    private final LoginService loginManager;

    public AuthPluginListener(LoginService loginManager) {
        this.loginManager = loginManager;
    }

    static {
        // Runs before any handler can read encryptedStrings. A failure here makes class
        // initialization fail.
        loadStrings();
    }

    /**
     * HIGHEST priority makes Bukkit run this after listeners of lower priority.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPluginDisable(PluginDisableEvent e) {
        Plugin plugin = e.getPlugin();
        if (plugin == null) return;
        // equals is called on the decrypted string, so a plugin whose name does not match just
        // returns. Index 0 and disabledNameKey pick and unlock slot 0.
        if (!decryptAtFirstSite(disabledNameIndex & indexMask, disabledNameKey).equals(plugin.getName())) return;

        ((ValueHolder) loginManager).getValue().handlePluginDisable();
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPluginEnable(PluginEnableEvent e) {
        Plugin plugin = e.getPlugin();
        if (plugin == null) return;
        // The XOR of the two longs yields the key for slot 1, which is paired with
        // enabledNameIndex (1).
        if (!decryptAtSecondSite(enabledNameIndex, enabledNameKey ^ enabledNameKeyMask).equals(plugin.getName())) return;
        loginManager.start();
    }

    // Fills the table of encrypted strings.
    private static void loadStrings() {
        try {
            {
                keySeed = -3599751777517452431L;
                final long seed = keySeed ^ 0x14C33DA15A67D02AL;
                final var cipher = Cipher.getInstance(new String(new byte[]{(byte) (67 + 1), (byte) (3 + 66),
                        (byte) (50 + 33), (byte) (23 + 24), (byte) (34 + 33), 66, (byte) (14 + 53), (byte) (41 + 6),
                        (byte) (31 + 49), (byte) (15 + 60), (byte) (41 + 26), (byte) (58 + 25), (byte) (13 + 40),
                        (byte) (35 + 45), (byte) (2 + 95), (byte) (60 + 40), (byte) (53 + 47), 105, (byte) (21 + 89),
                        (byte) (80 + 23)}, StandardCharsets.UTF_8));
                final var keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (17 + 66)}, StandardCharsets.UTF_8));
                // Packs the seed big-endian: each shift left by 8*i followed by >>> 56 isolates
                // byte i, so keyBytes[0] holds the top 8 bits.
                final byte[] keyBytes = new byte[8];
                keyBytes[0] = (byte) (seed >>> 56);
                keyBytes[1] = (byte) (seed << 8 >>> 56);
                keyBytes[2] = (byte) (seed << 16 >>> 56);
                keyBytes[3] = (byte) (seed << 24 >>> 56);
                keyBytes[4] = (byte) (seed << 32 >>> 56);
                keyBytes[5] = (byte) (seed << 40 >>> 56);
                keyBytes[6] = (byte) (seed << 48 >>> 56);
                keyBytes[7] = (byte) (seed << 56 >>> 56);
                final var secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
                // An all-zero IV is used, matching the one in method a.
                final var iv = new byte[8];
                cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(iv));
                // count is 1, so the loop body runs once, with index 0, and only the case 0 branch
                // stores anything.
                for (int index = 0, count = 1; index < count; index++) {
                    switch (index) {
                        case 0:
                            // Case 0 fills both slots, which method a later Base64-decodes and
                            // decrypts.
                            encryptedStrings[0] = StringDecoder7.C("\u0421\u03f5\u03ee\u0434\u0411\u0435\u042e\u0424\u0419\u0411\u0430\u03ff\u03fb\u0432\u042c\u0442\u041a\u043d\u0411\u03fd\u0435\u0411\u040e\u040f", (byte) 2, 67);
                            encryptedStrings[1] = StringDecoder7.B("\u00e9\u00bd\u00b6\u00fc\u00d9\u00fd\u00f6\u00ec\u00e1\u00d9\u00f8\u00c7\u00c3\u00fa\u00f4\u010a\u00e2\u0105\u00d9\u00c5\u00fd\u00d9\u00d6\u00d7", (byte) 2, 66);
                            break;
                        case 1:
                            encryptedStrings[0] = StringDecoder7.F("\u0524\u04f8\u04f1\u0537\u0514\u0538\u0531\u0527\u051c\u0514\u0536\u052a\u0530\u050f\u0535\u0540\u0520\u0501\u04fb\u053f\u052c\u0524\u0511\u0512", (byte) 2, 70);
                            encryptedStrings[1] = StringDecoder7.A("\u00e9\u00bd\u00b6\u00fc\u00d9\u00fd\u00f6\u00ec\u00e1\u00d9\u00fa\u00d7\u00db\u00fe\u010b\u00d4\u00f8\u010b\u00dc\u00dc\u00d8\u00d9\u00d6\u00d7", (byte) 2, 65);
                            break;
                        case 2:
                            encryptedStrings[0] = StringDecoder7.D("\u0423\u03eb\u0415\u040b\u042b\u0411\u0418\u0430\u0439\u0426\u03f5\u0403", (byte) 2, 68);
                            break;
                        case 4:
                            encryptedStrings[0] = StringDecoder7.A("\u00f1\u00d6\u00ce\u00b6\u00f3\u00fc\u00d8\u00e1\u00e2\u00dc\u00ce\u00c5\u0107\u00fc\u0109\u00fd\u00ff\u00d7\u010e\u010f\u00f9\u00d9\u00d6\u00d7", (byte) 2, 65);
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (final Throwable thrown) {
            // sneakyThrow rethrows the original throwable unchanged. Thrown from the static
            // initializer, any non-Error surfaces as ExceptionInInitializerError.
            throw sneakyThrow(thrown);
        }
    }

    // Bootstrap that links a call site to the string decryptor.
    private static Object c(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        // Looks up a static method of this class by a name built from bytes, with a descriptor
        // from StringDecoder7.D resolved in this class's loader. asType then adapts it to the
        // requested type, which is (int, long) String for both sites.
        try {
            final MutableCallSite cs = new MutableCallSite(lookup.findStatic(AuthPluginListener.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("\u0419\u043b\u043d\u041d\u0441\u0460\u0458\u046e\u045a\u0429\u0467\u045d\u046b\u0465\u042e\u0453\u0475\u0474\u046c\u0472\u046c\u0441", (byte) 20, 68),
                            AuthPluginListener.class.getClassLoader())).asType(type));
            return cs;
        } catch (final Exception ex) {
            // The name and type are added to the message, and the reflective failure is kept as
            // the cause.
            throw new RuntimeException(StringDecoder7.D("\u0454\u0461\u0460\u0423\u0463\u045f\u045a\u0463\u046e\u045d\u042a\u0468\u046c\u0465\u0468\u046e\u0430\u07b9\u07bc\u07c7\u07c3\u07c6\u07b8\u07a8\u07d0\u07b3\u0445", (byte) 20, 68)
                    + name + StringDecoder7.B("\u00e1", (byte) 20, 66) + type.toString(), ex);
        }
    }

    /**
     * Because T is erased, the cast is unchecked and checked exceptions escape without being
     * declared. The RuntimeException return type lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        SecretKeyFactory keyFactory;
        Cipher cipher;

        // The caller's key is XORed with two fixed constants before use, so callers pass an
        // already-masked value.
        key = key ^ 0x3EL ^ 0x14C33DA15A67D02AL;
        // The cipher and key are built only on a cache miss. Later calls for the same index return
        // the stored string.
        if (decryptedStrings[index] == null) {
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (2 + 66), (byte) (59 + 10), (byte) (50 + 33),
                        (byte) (34 + 13), (byte) (21 + 46), (byte) (10 + 56), (byte) (55 + 12), (byte) (6 + 41),
                        (byte) (74 + 6), (byte) (31 + 44), (byte) (7 + 60), (byte) (77 + 6), (byte) (15 + 38),
                        (byte) (53 + 27), (byte) (44 + 53), 100, (byte) (98 + 2), 105, (byte) (43 + 67),
                        (byte) (28 + 75)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (23 + 45), (byte) (68 + 1), 83}, StandardCharsets.UTF_8));
            } catch (final Exception ex) {
                // Only the getInstance failures are wrapped here. Failures from init,
                // generateSecret or doFinal propagate as the declared checked exceptions.
                throw new RuntimeException(StringDecoder7.C("\u04c0\u04cd\u04cc\u048f\u04cf\u04cb\u04c6\u04cf\u04da\u04c9\u0496\u04d4\u04d8\u04d1\u04d4\u04da\u049c\u0825\u0828\u0833\u082f\u0832\u0824\u0814\u083c\u081f", (byte) 56, 67));
            }
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            // This does the same big-endian split as loadStrings: j=1 takes bits 55..48, up to
            // j=7, which takes the low byte.
            for (int j = 1; j < 8; ++j) {
                keyBytes[j] = (byte) (key << j * 8 >>> 56);
            }
            final byte[] iv = new byte[8];
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(iv));
            // The stored text is Base64-decoded, decrypted and read as UTF-8. The index must be 0
            // or 1 given the array sizes.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static String decryptAtFirstSite(final int index, final long key) {
        // Slot 0 of the shared array caches the call site used by the disable handler.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // The name argument is used by c only in its error message. decryptType fixes the
                // site's type to (int, long) String.
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (final LinkageError error) {
                // A LinkageError is cached too, so every later call rethrows the same error from
                // get instead of retrying.
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) String signature. The int and long arguments
            // and the String cast must keep matching decryptType.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 1 caches the handle to c, which both call sites share as their bootstrap.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(AuthPluginListener.class, "c", bootstrapType()), null);
            } catch (final ReflectiveOperationException error) {
                // Reflective exceptions are converted to the matching LinkageError, so get reports
                // them the same way.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (final LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Matches c's signature: a Lookup, a name and a MethodType, returning Object.
        return MethodType.methodType(java.lang.Object.class, new Class<?>[] { java.lang.invoke.MethodHandles.Lookup.class, java.lang.String.class, java.lang.invoke.MethodType.class });
    }

    private static MethodType decryptType() {
        return MethodType.methodType(java.lang.String.class, new Class<?>[] { int.class, long.class });
    }

    /**
     * Same as decryptAtFirstSite but cached in slot 2. It is used by the enable handler.
     */
    private static String decryptAtSecondSite(final int index, final long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (final LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // Holds a lazily linked value or the error raised while linking it.
    private static final class CallSiteLinkage {
        /**
         * Slots: 0 is the disable site, 1 is the bootstrap handle and 2 is the enable site.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>((3));
        final Object value;
        final LinkageError error;

        CallSiteLinkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(final int slot, final Object value, final LinkageError error) {
            // Only the first non-null entry is kept. A thread that loses the race gets back the
            // winner's entry, so all callers share one result.
            cells.compareAndSet(slot, null, new CallSiteLinkage(value, error));
            return cells.get(slot);
        }

        /**
         * Rethrows a cached linkage error on every call; otherwise it returns the linked value.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(final MethodHandle bootstrap, final Object... arguments) {
            try {
                // invokeWithArguments spreads the lookup, name and type into the bootstrap.
                final Object linked = bootstrap.invokeWithArguments(arguments);
                if (!(linked instanceof CallSite)) {
                    throw new java.lang.ClassCastException();
                }
                // arguments[2] is the MethodType requested by the caller, and the site's target
                // must have exactly that type.
                if (!((CallSite) linked).getTarget().type().equals(arguments[(2)])) {
                    throw new WrongMethodTypeException();
                }
                return linked;
            } catch (final Error e) {
                throw e;
            } catch (final Throwable failure) {
                throw new java.lang.BootstrapMethodError(failure);
            }
        }

        static Object constant(final MethodHandle bootstrap, final Object... arguments) {
            try {
                // The bootstrap must take at least two parameters, the first being a Lookup.
                if (bootstrap.type().parameterCount() < (2) || bootstrap.type().parameterType((0)) != MethodHandles.Lookup.class) {
                    throw new java.lang.BootstrapMethodError();
                }
                // identity over the Class in arguments[2] casts the bootstrap's result to that
                // class, so a result of the wrong type fails here.
                return MethodHandles.identity((Class<?>) arguments[(2)]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (final Error e) {
                throw e;
            } catch (final Throwable failure) {
                throw new java.lang.BootstrapMethodError(failure);
            }
        }

        static LinkageError failure(final ReflectiveOperationException failure) {
            // A LinkageError cause is returned as is rather than being wrapped again.
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError) failure.getCause();
            }
            // IncompatibleClassChangeError is the default. It is replaced by the specific error
            // for access, missing-method or missing-field failures.
            LinkageError error = new java.lang.IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
                error = new java.lang.IllegalAccessError(failure.getMessage());
            }
            if (failure instanceof NoSuchMethodException) {
                error = new java.lang.NoSuchMethodError(failure.getMessage());
            }
            if (failure instanceof NoSuchFieldException) {
                error = new java.lang.NoSuchFieldError(failure.getMessage());
            }
            // The new error's cause is the original cause when there is one, else the reflective
            // exception itself.
            error.initCause(failure.getCause() == null ? failure : failure.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as sneakyThrow, used after invokeExact so its Throwable need not
         * be declared.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
