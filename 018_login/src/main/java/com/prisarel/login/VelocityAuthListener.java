/*
 * Connects a Velocity login plugin's lifecycle to a channel messenger and a player checker.
 * onLogin, which visit also reaches, picks a SessionChecker once by testing whether the plugin's
 * data folder contains one of two decrypted strings. It then registers the legacy and modern
 * channels with the config listener and creates the SecureMessenger. onPlayerQuit closes those
 * channels and clears both fields, so the next onLogin rebuilds them. The strings come from a
 * two-slot table filled in the static initializer and decrypted on demand by a(int, long), which
 * is reached through call sites linked on first use and cached in CallSiteCell.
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

/**
 * Both getters return null until onLogin has run, and again after onPlayerQuit.
 */
public class VelocityAuthListener implements LoginPluginApi {

    private final nLoginVelocity proxy;
    /**
     * The listener handed to registrar.send for both channels in onLogin.
     */
    private final VelocityMessageListener config;

    /**
     * Non-null only while both channels are registered, so onLogin and onPlayerQuit use it as the
     * registration flag.
     */
    private SecureMessenger authHandler;
    /**
     * Chosen once per login cycle; it stays null if the data folder matches neither decrypted
     * string.
     */
    private SessionChecker pendingState;

    @Override
    public SecureMessenger getAuthHandler() {
        return authHandler;
    }

    @Override
    public SessionChecker getLoginState() {
        return pendingState;
    }

    @Override
    public void onLogin() {
        PluginHost host = proxy.getPluginHost();
        // firstIndex evaluates to 0, so this tests table entry 0; the null check keeps an existing
        // checker across repeated onLogin calls.
        if (((PlatformPlugin) proxy).getDataFolder().contains(decryptSiteA(firstIndex, firstKey))) {
            if (pendingState == null) {
                pendingState = new FloodgateBridge(host);
            }
        } else if (((PlatformPlugin) proxy).getDataFolder().contains(decryptSiteB(secondIndex & indexMask, secondKey))) {
            if (pendingState == null) {
                pendingState = new BedrockPlayerChecker();
            }
        }

        // Guarding on authHandler stops repeated onLogin calls from registering the channels
        // twice.
        if (authHandler == null) {
            ChannelRegistrarBridge registrar = proxy.getChannelRegistrar();
            registrar.send(VelocityMessageListener.legacyChannel, config);
            registrar.send(VelocityMessageListener.modernChannel, config);

            // Created after both registrations, so a non-null handler implies the channels exist.
            authHandler = new SecureMessenger(host);
        }
    }

    @Override
    public void onPlayerQuit() {
        // Channels are closed only if onLogin registered them, while pendingState is cleared in
        // every case.
        if (authHandler != null) {
            ChannelRegistrarBridge registrar = proxy.getChannelRegistrar();
            registrar.close(VelocityMessageListener.legacyChannel);
            registrar.close(VelocityMessageListener.modernChannel);
            authHandler = null;
        }

        pendingState = null;
    }

    @Override
    public void visit(PluginHost host) {
        // The host argument is not used, because onLogin reads the host from the proxy itself.
        onLogin();
    }

    /**
     * Evaluates to 0: 0 shifted either way is 0, and & ~0 keeps every bit.
     */
    private static int firstIndex = (0 >>> 94 | 0 << -94) & ~0;
    /**
     * firstKey and secondKey are built from the same constant, so both lookups pass the same seed
     * to a(int, long).
     */
    private static long firstKey = Long.reverse(4550218739880235569L);
    private static int secondIndex;
    private static int indexMask;
    private static long secondKey;
    /**
     * cacheSize and encryptedSize both work out to 2, which gives two-slot tables; an index
     * outside 0..1 throws ArrayIndexOutOfBoundsException in a(int, long).
     */
    private static int cacheSize;
    private static int encryptedSize;
    private static long tableKey;

    public VelocityAuthListener(nLoginVelocity proxy, VelocityMessageListener config) {
        this.proxy = proxy;
        this.config = config;
    }

    private static String[] decryptedStrings;
    private static String[] encryptedStrings;

    // Decrypts and caches a string table entry; linked by name from c()
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The same second constant is XORed with tableKey in loadStrings.
        long key = seed ^ 0x66L ^ 0xb0e398b68ed7af52L;
        // After a successful decryption, each entry is served from decryptedStrings and not
        // decrypted again.
        if (decryptedStrings[index] == null) {
            Cipher cipher = null;
            SecretKeyFactory keyFactory = null;

            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (7 + 61), (byte) (35 + 34), (byte) (22 + 61),
                        (byte) (14 + 33), (byte) (35 + 32), (byte) (50 + 16), (byte) (15 + 52), (byte) (25 + 22),
                        (byte) (38 + 42), 75, (byte) (14 + 53), (byte) (5 + 78), (byte) (51 + 2), (byte) (74 + 6), 97,
                        (byte) (49 + 51), (byte) (48 + 52), (byte) (64 + 41), (byte) (101 + 9), (byte) (26 + 77)},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (24 + 45), 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // If the cipher or key factory cannot be obtained, the failure is rethrown
                // unchecked, so no null cipher is used below.
                throw new RuntimeException(StringDecoder7.B("\u017a\u0187\u0186\u0149\u0189\u0185\u0180\u0189\u0194\u0183\u0150\u018e\u0192\u018b\u018e\u0194\u0156\u04e8\u04e2\u04e6\u04d1\u04e2\u04d6\u04f2\u04f6\u04e2\u04d7\u04e5\u04f8\u04f2\u04d0",
                        (byte) 76, 66));
            }

            byte[] keyBytes = new byte[8];

            // Splits the long into 8 big-endian bytes, where byte i is (key << 8i) >>> 56. For
            // 0x0102030405060708, byte 0 is 0x01 and byte 1 is 0x02.
            keyBytes[0] = (byte) (key >>> 56);

            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }

            // Mode 2 is Cipher.DECRYPT_MODE; the entry is Base64-decoded before decryption and the
            // result is read as UTF-8.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }

    static {
        // Int shift distances are taken mod 32, so 121 becomes 25 and -121 becomes 7. Then 2^25
        // >>> 25 is 1 and 2^25 << 7 overflows to 0, giving 1.
        secondIndex = 33554432 >>> 121 | 33554432 << -121;
        // -1 ORed with anything stays -1, so the mask keeps every bit.
        indexMask = (-1 >>> 244 | -1 << ~244 + 1) & ~0;
        secondKey = Long.reverse(4550218739880235569L);
        // Integer.reverse moves bit 30 to bit 1, giving 2.
        cacheSize = Integer.reverse(1073741824);
        // 2^24 >>> 23 is 2, and the shift by -23 is a shift by 9 that pushes the bit out, so the
        // result is 2.
        encryptedSize = 16777216 >>> 23 | 16777216 << ~23 + 1;
        // Both arrays must exist before loadStrings writes into encryptedStrings, so they are
        // allocated first.
        decryptedStrings = new String[cacheSize];
        encryptedStrings = new String[encryptedSize];
        loadStrings();
    }

    // Fills the encrypted string table
    private static void loadStrings() {
        try {
            tableKey = -8338195771233295206L;
            long key = tableKey ^ 0xb0e398b68ed7af52L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (14 + 54), (byte) (62 + 7),
                    (byte) (24 + 59), (byte) (23 + 24), (byte) (5 + 62), (byte) (50 + 16), (byte) (5 + 62),
                    (byte) (13 + 34), (byte) (41 + 39), (byte) (64 + 11), (byte) (61 + 6), (byte) (27 + 56),
                    (byte) (2 + 51), 80, 97, (byte) (49 + 51), (byte) (30 + 70), (byte) (61 + 44), (byte) (53 + 57),
                    (byte) (85 + 18)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (51 + 18),
                    (byte) (66 + 17)}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        // Fills both table slots, which a(int, long) later decodes on demand.
                        encryptedStrings[0] = StringDecoder7.D("\u04a6\u049a\u04d4\u04cb\u04a8\u04cc\u049a\u04e4\u04c2\u04b2\u04d4\u04a5\u04a3\u04c8\u04d4\u04d8\u04b9\u04d5\u04dc\u04da\u04ed\u04c9\u04b6\u04b7",
                                (byte) 58, 68);
                        encryptedStrings[1] = StringDecoder7.B("\u0166\u0136\u0148\u0140\u0162\u015d\u0140\u016b\u0130\u0150\u0156\u013b",
                                (byte) 58, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("\u0136\u012a\u0164\u015b\u0138\u015c\u012a\u0174\u0152\u0142\u0164\u0143\u014d\u015a\u016f\u0154\u014e\u0158\u0177\u016e\u0160\u017f\u0146\u0147",
                                (byte) 58, 65);
                        encryptedStrings[1] = StringDecoder7.A("\u0139\u0124\u0147\u0169\u0171\u0151\u012c\u015f\u0169\u0162\u0149\u0172\u0179\u017a\u016c\u0136\u017c\u015d\u015f\u016c\u014b\u016f\u0146\u0147",
                                (byte) 58, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("\u0498\u0495\u049a\u049a\u049b\u04a0\u04bb\u049c\u0496\u04d1\u04b2\u04ab",
                                (byte) 58, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("\u04d9\u04c6\u04d8\u04dd\u04e0\u04bc\u04be\u04d1\u04ba\u04a1\u04af\u04dd\u04c3\u04c6\u04b5\u04b4\u04d6\u04b7\u04a5\u04ef\u04f0\u04c9\u04b6\u04b7",
                                (byte) 58, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows any failure unwrapped, so class initialization fails with the original
            // cause.
            throw sneakyThrow(thrown);
        }
    }

    // Lazily linked call sites and method handles, one cell each
    private static final class CallSiteCell {
        /**
         * Slot 0 holds decryptSiteA's call site, slot 1 the bootstrap handle, and slot 2
         * decryptSiteB's call site.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<CallSiteCell>(3);

        final Object value;
        /**
         * When set, get rethrows it, so a failed link fails the same way on every later call
         * instead of being retried.
         */
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCell keep(int id, Object value, LinkageError error) {
            // compareAndSet lets only the first cell stored per slot win, and a thread that loses
            // the race gets the winner's cell back from cells.get.
            cells.compareAndSet(id, null, new CallSiteCell(value, error));
            return cells.get(id);
        }

        Object get() {
            if (error != null) {
                throw error;
            }

            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                // args are lookup, name and type, so args[2] is the expected MethodType that the
                // site's target must equal.
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }

                if (!((CallSite) result).getTarget().type()
                        .equals(args[2])) {
                    throw new WrongMethodTypeException();
                }

                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                    || bootstrap.type()
                        .parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                return MethodHandles.identity((Class<?>) args[2])
                    .invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            // A LinkageError already carried as the cause is returned as it is.
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }

            // Starts as IncompatibleClassChangeError and is replaced by a more specific error when
            // the cause is an access, missing-method or missing-field exception.
            LinkageError result = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                result = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(cause.getMessage());
            }

            result.initCause(cause.getCause() == null ? cause : cause.getCause());
            return result;
        }

        /**
         * The cast to T is erased, so a checked throwable leaves here without being declared or
         * wrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    private static MethodType bootstrapType() {
        // Matches the signature of c: (Lookup, String, MethodType) returning Object.
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        // Matches a(int, long) returning String, the exact type each call site's target must have.
        Class<?>[] parameters = new Class[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(1);
        if (cell == null) {
            try {
                // A reflective failure is converted by failure and cached like a success, so once
                // a cell is kept the lookup is not repeated.
                cell = CallSiteCell.keep(1,
                        MethodHandles.lookup().findStatic(VelocityAuthListener.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                cell = CallSiteCell.keep(1, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(1, null, error);
            }
        }

        return (MethodHandle) cell.get();
    }

    // Bootstrap method; links call sites to a(int, long)
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType adapts the found handle to the requested type before it is wrapped in a
            // MutableCallSite.
            return new MutableCallSite(lookup.findStatic(VelocityAuthListener.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("\u045b\u047d\u047f\u045f\u0483\u04a2\u049a\u04b0\u049c\u046b\u04a9\u049f\u04ad\u04a7\u0470\u0495\u04b7\u04b6\u04ae\u04b4\u04ae\u0483",
                    (byte) 42, 67), VelocityAuthListener.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The message carries the requested name and type so that a failed link can be traced.
            throw new RuntimeException(StringDecoder7.C("\u0496\u04a3\u04a2\u0465\u04a5\u04a1\u049c\u04a5\u04b0\u049f\u046c\u04aa\u04ae\u04a7\u04aa\u04b0\u0472\u0804\u07fe\u0802\u07ed\u07fe\u07f2\u080e\u0812\u07fe\u07f3\u0801\u0814\u080e\u07ec\u048c",
                    (byte) 42, 67) + name + StringDecoder7.E("\u0520", (byte) 42, 69) + type.toString(), e);
        }
    }

    private static String decryptSiteA(int index, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(0);
        if (cell == null) {
            try {
                // Links on first use through c, which reads the site name only for its error
                // message.
                cell = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the target type to be exactly (int, long)String, which site has
            // already checked.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Rethrows whatever the target threw, checked or not, without wrapping it.
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decryptSiteB(int index, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(2);
        if (cell == null) {
            try {
                // Works like decryptSiteA but caches its call site in slot 2.
                cell = CallSiteCell.keep(2, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * The same erased-cast rethrow as CallSiteCell.pass, used by loadStrings.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
