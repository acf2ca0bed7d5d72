package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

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

import lombok.AllArgsConstructor;

import org.bukkit.entity.Player;
import org.bukkit.plugin.messaging.PluginMessageListener;
import org.jetbrains.annotations.NotNull;

@AllArgsConstructor
public class ChannelMessageListener implements PluginMessageListener {
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;

    private final nLoginBukkit plugin;
    private final SecureMessenger router;

    public void onPluginMessageReceived(@NotNull String channel, Player player, byte[] data) {
        // Only messages on this one channel name are handled; messages on any other channel are
        // ignored.
        if (channel.equals(decryptChannel(channelIndex, channelKeyA ^ channelKeyB))) {
            try {
                router.getMediator().handleMessage(plugin.getPlayerAdapter().adapt(player), data);
            } catch (Exception e) {
                // Any exception from handling is logged with the player's name and not rethrown,
                // so it never leaves this listener.
                Logger2.error(decryptLog(logMessageIndex, logKeyA ^ logKeyB) + player.getName(), e, new Object[emptyArgCount]);
            }
        }
    }

    // Bootstrap for the string call sites; looked up by name and binds them to the decrypting method "a".
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType adapts the decrypting handle to the call site's requested type;
            // CallLinkage.site later rejects the site if its target type differs from that
            // request.
            return new MutableCallSite(
                    lookup.findStatic(ChannelMessageListener.class,
                            new String(new byte[] {97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(
                                    StringDecoder7.E(
                                            "\u0519\u053b\u053d\u051d\u0541\u0560\u0558\u056e\u055a\u0529\u0567\u055d\u056b\u0565\u052e\u0553\u0575\u0574\u056c\u0572\u056c\u0541",
                                            (byte) 53, 69),
                                    ChannelMessageListener.class.getClassLoader()))
                            .asType(type));
        } catch (Exception e) {
            // Any lookup or descriptor failure is wrapped in an unchecked exception that carries
            // the requested name and type.
            throw new RuntimeException(
                    StringDecoder7.D(
                            "\u04b7\u04c4\u04c3\u0486\u04c6\u04c2\u04bd\u04c6\u04d1\u04c0\u048d\u04cb\u04cf\u04c8\u04cb\u04d1\u0493\u082e\u07f9\u0802\u0810\u0809\u0833\u0811\u082c\u0815\u0835\u0835\u0822\u04ab",
                            (byte) 53, 68)
                            + name
                            + StringDecoder7.D("\u048e", (byte) 53, 68)
                            + type.toString(),
                    e);
        }
    }

    /**
     * These are not compile-time constants, so they are set in textual order. They must stay above
     * the static block, which reads the counts.
     */
    private static final long channelKeyA = Long.reverse(4087378634251956575L), channelKeyB = Long.reverse(5476377146882523136L);
    private static final int channelIndex = Integer.reverse(0);
    private static final long logKeyA = Long.reverse(4087378634251956575L), logKeyB = Long.reverse(5476377146882523136L);
    /**
     * Shift counts are taken mod 32, so this is a rotation of 2^18 right by 18: 262144 >>> 18 = 1
     * and 262144 << 14 overflows to 0, giving 1.
     */
    private static final int logMessageIndex = (262144 >>> 242 | 262144 << ~242 + 1) & ~0;
    /**
     * Same rotation pattern: 2^27 >>> 26 = 2, and 2^27 << 6 overflows to 0, giving 2.
     */
    private static final int encryptedCount = (134217728 >>> 250 | 134217728 << -250) & ~0;
    /**
     * Reversing bit 30 gives bit 1, so this is 2, matching the two slots that initStrings fills.
     */
    private static final int decryptedCount = Integer.reverse(1073741824);
    private static final int emptyArgCount = Integer.reverse(0);
    private static long desKeyBits;

    static {
        // Both arrays must exist before initStrings runs, because it writes slots 0 and 1
        // directly.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
    }

    // Looked up by name from c(); decrypts and caches the string at the given index.
    private static String a(int index, long enc) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The same mask is applied in initStrings, so the key passed in must be encoded the same
        // way for the derived DES key to match.
        long dec = enc ^ 0x32L ^ 0xdc9e6eaf80e28f54L;

        // A null slot means the string has not been decrypted yet. Once a slot is filled, it is
        // returned without touching the cipher again.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;

            try {

                cipher = Cipher.getInstance(new String(new byte[] { 68, (byte) (60 + 9), (byte) (55 + 28), (byte) (23 + 24), (byte) (33 + 34), (byte) (41 + 25), (byte) (50 + 17), (byte) (26 + 21), 80, (byte) (42 + 33), (byte) (45 + 22), (byte) (55 + 28), (byte) (4 + 49), (byte) (73 + 7), (byte) (50 + 47), (byte) (94 + 6), (byte) (82 + 18), (byte) (47 + 58), (byte) (74 + 36), (byte) (28 + 75) }, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] { (byte) (57 + 11), (byte) (21 + 48), 83 }, StandardCharsets.UTF_8));

            } catch (final Exception e) {

                throw new RuntimeException(StringDecoder7.C("\u045d\u046a\u0469\u042c\u046c\u0468\u0463\u046c\u0477\u0466\u0433\u0471\u0475\u046e\u0471\u0477\u0439\u07d4\u079f\u07a8\u07b6\u07af\u07d9\u07b7\u07d2\u07bb\u07db\u07db\u07c8", (byte) 23, 67));
            }

            final byte seedBytes[] = new byte[8];

            // The eight key bytes are dec in big-endian order. For example, dec =
            // 0x0102030405060708 gives {1, 2, 3, 4, 5, 6, 7, 8}.
            seedBytes[0] = (byte) (dec >>> 56);

            for (int i = 1; i < 8; i++)
                seedBytes[i] = (byte) (dec << i * 8 >>> 56);

            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, factory.generateSecret(new DESKeySpec(seedBytes)), new IvParameterSpec(new byte[8]));

            // Each encrypted slot is Base64 text. A slot left null here fails inside the decoder.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }

    private static void initStrings() {


        try {

            // This key must agree with the one each caller passes to a(), since both go through
            // the same mask.
            desKeyBits = -391856450440094436L;

            long dec = desKeyBits ^ 0xdc9e6eaf80e28f54L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] { (byte) (6 + 62), (byte) (57 + 12), (byte) (47 + 36), (byte) (16 + 31), (byte) (59 + 8), 66, (byte) (42 + 25), (byte) (6 + 41), (byte) (23 + 57), (byte) (57 + 18), (byte) (14 + 53), (byte) (54 + 29), 53, (byte) (46 + 34), (byte) (19 + 78), (byte) (45 + 55), (byte) (39 + 61), (byte) (12 + 93), (byte) (88 + 22), (byte) (91 + 12) }, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] { (byte) (10 + 58), 69, 83 }, StandardCharsets.UTF_8));
            byte[] seedBytes = new byte[8];

            seedBytes[0] = (byte) (dec >>> 56);

            for (int i = 1; i < 8; i++)
                seedBytes[i] = (byte) (dec << i * 8 >>> 56);

            cipher.init(2, factory.generateSecret(new DESKeySpec(seedBytes)), new IvParameterSpec(new byte[8]));

            for (int i = 0; i < 1; i++)

                switch (i) {

                    case 0: {

                        encryptedStrings[0] = StringDecoder7.D("\u048d\u04a4\u04d3\u04b4\u04b6\u04b4\u04d9\u04c8\u04a9\u04d0\u04bc\u04a8\u04d3\u04d7\u04d4\u04af\u04d6\u04de\u04dd\u04c0\u04d0\u04b0\u04ad\u04ae", (byte) 55, 68);

                        encryptedStrings[1] = StringDecoder7.A("\u014e\u013a\u013d\u0132\u0153\u015f\u014a\u0161\u014d\u016b\u014a\u0144\u0164\u0145\u012b\u0160\u0171\u0151\u0145\u014a\u0170\u0164\u015a\u0153\u0158\u015a\u0155\u0181\u0177\u014d\u0143\u0174\u0138\u017b\u0145\u0147\u0165\u0163\u0145\u013f\u0145\u0162\u017e\u016f\u015e\u0145\u0188\u0189\u0156\u0165\u0190\u0182\u0187\u0164\u017b\u0174\u0179\u0190\u015c\u0178\u015a\u018b\u018e\u0181", (byte) 55, 65);

                        continue;
                    }

                    case 1: {

                        encryptedStrings[0] = StringDecoder7.B("\u0120\u0137\u0166\u0147\u0149\u0147\u016c\u015b\u013c\u0163\u014f\u012f\u014c\u012f\u013e\u012c\u0153\u0144\u016d\u0177\u0150\u0153\u0140\u0141", (byte) 55, 66);

                        encryptedStrings[1] = StringDecoder7.D("\u04bb\u04a7\u04aa\u049f\u04c0\u04cc\u04b7\u04ce\u04ba\u04d8\u04b7\u04b1\u04d1\u04b2\u0498\u04cd\u04de\u04be\u04b2\u04b7\u04dd\u04d1\u04c7\u04c0\u04c5\u04c7\u04c2\u04ee\u04e4\u04ba\u04b0\u04e1\u04a5\u04e8\u04b2\u04b4\u04d2\u04d0\u04b2\u04ac\u04b2\u04cf\u04eb\u04dc\u04cb\u04b2\u04f5\u04f6\u04c3\u04d2\u04fd\u04ef\u04f4\u04d0\u0508\u04d6\u0501\u04f5\u04ec\u04dc\u04fd\u04e9\u050b\u04cc\u04e5\u0509\u050e\u04e5\u04f6\u04ce\u0510\u04f0\u050c\u050e\u04e5\u04e2", (byte) 55, 68);

                        continue;
                    }

                    case 2: {

                        encryptedStrings[0] = StringDecoder7.F("\u0536\u0566\u053d\u0560\u054b\u052b\u056b\u056b\u0561\u0571\u0546\u053b", (byte) 55, 70);
                        continue;
                    }

                    case 4: {

                        encryptedStrings[0] = StringDecoder7.A("\u0121\u015e\u0149\u0129\u013a\u0137\u0134\u011f\u0169\u013a\u0144\u014c\u014c\u015d\u0142\u0127\u0140\u0166\u0160\u0178\u0147\u0133\u015b\u0154\u0136\u0171\u0150\u0155\u014e\u0159\u0177\u0166", (byte) 55, 65);

                        continue;
                    }
                }

        } catch (final Throwable t) {

            // Rethrows whatever was caught, checked or not, without wrapping it.
            rethrow(t);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        // The unchecked cast is erased, so a checked Throwable propagates unchanged. The declared
        // return type lets callers write "throw rethrow(t)".
        throw (T) t;
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the bootstrap handle, shared by both decrypting sites.
        CallLinkage linked = CallLinkage.cells.get(1);
        if (linked == null) {
            try {
                // If lookup of c fails, the failure is converted to a LinkageError and cached, so
                // every later call rethrows it instead of retrying.
                linked = CallLinkage.keep(1, MethodHandles.lookup().findStatic(ChannelMessageListener.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallLinkage.keep(1, null, CallLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = new Class<?>[] {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptChannel(int index, long encrypted) {
        CallLinkage linked = CallLinkage.cells.get(0);
        if (linked == null) {
            try {
                // A LinkageError from bootstrapHandle is caught here as well, so a failed
                // bootstrap is also cached in this site's cell.
                Object target = CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType());
                linked = CallLinkage.keep(0, target, null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String type from decryptType. Changing the
            // argument types or the String cast throws WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, encrypted);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static String decryptLog(int index, long encrypted) {
        CallLinkage linked = CallLinkage.cells.get(2);
        if (linked == null) {
            try {
                Object target = CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType());
                linked = CallLinkage.keep(2, target, null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, encrypted);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    // Lazily linked call sites and method handles, cached once per cell.
    private static final class CallLinkage {
        /**
         * One cell per linked item: 0 for the channel site, 1 for the bootstrap handle, 2 for the
         * log site. The array length must cover every index used.
         */
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallLinkage keep(int cell, Object value, LinkageError error) {
            CallLinkage linked = new CallLinkage(value, error);
            // The first value stored wins. A thread that loses the race discards its own result
            // and returns the stored one, which may be a cached error.
            cells.compareAndSet(cell, null, linked);
            return cells.get(cell);
        }

        Object get() {
            // A cached failure is thrown on every access, and the cell is never cleared.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // Mirrors the checks the JVM applies to an invokedynamic bootstrap result: it must
                // be a CallSite, and its target type must equal the requested type.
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
                BootstrapMethodError error = new BootstrapMethodError(thrown);
                throw error;
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                BootstrapMethodError error = new BootstrapMethodError(thrown);
                throw error;
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as it is. Otherwise the matching error is chosen,
            // with later checks overriding the IncompatibleClassChangeError default.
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
            // The cause is the underlying exception if there is one, else the reflective exception
            // itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Same erased-cast rethrow as the outer rethrow method. It never returns normally.
            throw (T) thrown;
        }
    }
}
