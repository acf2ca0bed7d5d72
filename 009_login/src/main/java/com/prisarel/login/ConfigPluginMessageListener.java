package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;
import com.prisarel.login.lib.packetevents.api.wrapper.configuration.client.WrapperConfigClientPluginMessage;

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

import org.bukkit.entity.Player;

public class ConfigPluginMessageListener implements PacketReceiveListener {

    final PluginComponents context;

    private static int encryptedCount;
    private static long channelKeyHigh;
    private static int cancelEvents;
    private static String[] encryptedStrings;
    private static long cipherKey;
    private static String[] decryptedStrings;
    private static int decryptedCount;
    private static long channelKeyLow;
    /**
     * Shift counts are taken mod 32 and both operands are 0, so the index is 0.
     */
    private static int channelIndex = 0 >>> 120 | 0 << ~120 + 1;

    static {
        channelKeyLow = Long.reverse(6621465247761504087L);
        channelKeyHigh = Long.reverse(7926335344172072960L);
        // Integer.reverse moves the sign bit of -2147483648 to bit 0, so this field and the next
        // two are all 1. Events are cancelled, and both string arrays hold one entry.
        cancelEvents = Integer.reverse(-2147483648);
        decryptedCount = Integer.reverse(-2147483648);
        encryptedCount = Integer.reverse(-2147483648);
        // Both arrays must exist before initStrings runs, since it writes encryptedStrings[0] and
        // a() caches into decryptedStrings by the same index.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
    }

    @Override
    public void onPacketReceive(PacketReceiveEvent event) {
        WrapperConfigClientPluginMessage message = new WrapperConfigClientPluginMessage(event);
        // Only messages on this one channel name are handled; all others return without being
        // touched.
        if (!message.getChannelName().equals(invokeDecryptString(channelIndex, channelKeyLow ^ channelKeyHigh))) {
            return;
        }

        Player player = (Player) event.getPlayer();
        // Returning here leaves the event uncancelled when no player is attached.
        if (player == null) return;
        // The packet is cancelled before it is handed off, so the handler below is the only
        // consumer here.
        event.setCancelled(cancelEvents != 0);
        context.plugin.getMessageHandler().handle(context.plugin.getPlayerManager().get(player), message.getData());
    }

    private static void initStrings() {
        try {
            cipherKey = -1519728986281465894L;
            long keyLongL = cipherKey ^ 0xa8ec361ca9d7c826L;
            Cipher cipher = Cipher.getInstance(new String(
                    new byte[] {
                            (byte) (34 + 34), (byte) (5 + 64), (byte) (49 + 34), (byte) (20 + 27), (byte) (54 + 13), (byte) (55 + 11), (byte) (61 + 6), 47, (byte) (14 + 66), (byte) (21 + 54), (byte) (57 + 10), (byte) (48 + 35), (byte) (4 + 49), (byte) (35 + 45), (byte) (39 + 58),

                            (byte) (30 + 70), (byte) (76 + 24), (byte) (95 + 10), (byte) (12 + 98), 103

                    },

                    StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(
                    new String(
                            new byte[] {

                                    (byte) (21 + 47), 69, (byte) (28 + 55)

                            },

                            StandardCharsets.UTF_8));
            byte[] seedBs = new byte[(7 + 1)];
            // The key bytes are the long in big-endian order, so 0x0102030405060708L gives {1, 2,
            // ..., 8}.
            seedBs[0] = (byte) ( keyLongL >>> 56);
            for (int index = 1; index < (4 + 4); index++) {

                seedBs[index] =
                        (byte) ( keyLongL << index * (5 + 3) >>> 56);
            }

            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2,
                    keyFactory.generateSecret(new DESKeySpec(seedBs)),
                    new IvParameterSpec(new byte[(7 + 1)]));
            int count = 0 + 1;
            for (int j = 0; j < count; j++) {

                switch (j) {
                    case 0:
                        encryptedStrings[0] =
                                StringDecoder7.C(
                                        "\u04d2\u04e9\u04b9\u04dd\u04c1\u04bd\u04f9\u0502\u04cd\u0507\u04fb\u0501\u04f7\u04f9\u04d7\u04dc\u04ee\u04ce\u04e7\u0505\u04fe\u0500\u04d7\u04d8",
                                        (byte) 0x45, 0x43);
                        break;
                    case 1:
                        encryptedStrings[0] =
                                StringDecoder7.E(
                                        "\u054f\u0566\u0536\u055a\u053e\u053a\u0576\u057f\u054a\u0584\u0578\u0558\u0542\u0563\u053e\u057a\u0541\u054a\u0562\u0548\u0559\u0567\u0554\u0555",
                                        (byte) 0x45, 0x45);
                        break;
                    case 2:
                        encryptedStrings[0] =
                                StringDecoder7.A(
                                        "\u0154\u0151\u015e\u017e\u0180\u0182\u0142\u0141\u0157\u015f\u018c\u0161\u0159\u0186\u014d\u0159\u0189\u015f\u016c\u0183\u0161\u016f\u015c\u015d",
                                        (byte) 0x45, 0x41);
                        break;
                    case 4:
                        encryptedStrings[0] =
                                StringDecoder7.F(
                                        "\u056d\u0566\u0572\u054e\u056d\u0552\u056b\u0539\u053b\u053c\u056d\u057b\u0543\u0582\u0564\u055d\u057f\u0577\u0586\u0563\u0579\u057d\u057d\u058b\u054a\u055e\u055e\u0568\u0568\u0560\u0557\u0584",
                                        (byte) 0x45, 0x46);
                }
            }

        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Looked up by the name "a" from the bootstrap method, so the name must stay.
    private static String a( int index, long keyLongL)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
                    BadPaddingException, IllegalBlockSizeException {
        // The result depends on keyLongL only until the index is cached. After that the key is not
        // used.
        long derivedKey =
                ( keyLongL ^ 0x76L) ^ 0xa8ec361ca9d7c826L;
        // Decrypted text is cached per index, so the cipher is built only on the first call for
        // each index. The index must be below the array length of 1.
        if (decryptedStrings[index] == null) {

            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {

                cipher = Cipher.getInstance(
                        new String(
                                new byte[] {

                                        (byte) (4 + 64), (byte) (45 + 24), (byte) (30 + 53), (byte) (34 + 13), (byte) (57 + 10), (byte) (29 + 37), (byte) (60 + 7), (byte) (15 + 32), 80, 75, (byte) (47 + 20), (byte) (67 + 16), (byte) (36 + 17), (byte) (4 + 76), (byte) (44 + 53), (byte) (46 + 54), (byte) (22 + 78),

                                        (byte) (58 + 47), (byte) (20 + 90), (byte) (82 + 21)

                                },

                                StandardCharsets.UTF_8));
                keyFactory =
                        SecretKeyFactory.getInstance(
                                new String(
                                        new byte[] {

                                                68, (byte) (54 + 15), 83

                                        },

                                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(
                        StringDecoder7.C("\u04bd\u04ca\u04c9\u048c\u04cc\u04c8\u04c3\u04cc\u04d7\u04c6\u0493\u04d1\u04d5\u04ce\u04d1\u04d7\u0499\u0833\u07ff\u082f\u0829\u082c\u0813\u0811\u0832\u0828\u0833\u083d\u0829\u0820\u083b\u0839",
                                (byte) 0x37, 67));
            }
            byte[] seedBs = new byte[(7 + 1)];
            seedBs[0] = (byte) (derivedKey >>> 56);
            for (int j = 1; j < (4 + 4); j++) {

                seedBs[j] = (byte) (derivedKey << j * (4 + 4) >>> 56);
            }

            cipher.init(2,
                    keyFactory.generateSecret(new DESKeySpec(seedBs)),
                    new IvParameterSpec(new byte[(7 + 1)]));
            // A wrong key or corrupt ciphertext fails here with BadPaddingException or
            // IllegalBlockSizeException. invokeDecryptString rethrows it unchecked.
            decryptedStrings[index] =
                    new String(
                            cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                            StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    // Bootstrap linking the call site to the decryption method; looked up by the name "c".
    private static Object c( MethodHandles.Lookup lookup, String s, MethodType type) {
        try {
            return new MutableCallSite(
                    lookup.findStatic(
                            ConfigPluginMessageListener.class,
                            new String(new byte[] {97},
                                    StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(
                                    StringDecoder7.B("\u00bb\u00dd\u00df\u00bf\u00e3\u0102\u00fa\u0110\u00fc\u00cb\u0109\u00ff\u010d\u0107\u00d0\u00f5\u0117\u0116\u010e\u0114\u010e\u00e3",
                                            (byte) 0xA,
                                            66), ConfigPluginMessageListener.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(
                    StringDecoder7.B(
                            "\u00f6\u0103\u0102\u00c5\u0105\u0101\u00fc\u0105\u0110\u00ff\u00cc\u010a\u010e\u0107\u010a\u0110\u00d2\u046c\u0438\u0468\u0462\u0465\u044c\u044a\u046b\u0461\u046c\u0476\u0462\u0459\u0474\u0472\u00ed",
                            (byte) 0xA, 66) + s + StringDecoder7.F("\u0500", (byte) 0xA, 70) + type.toString(),
                    e);
        }
    }

    public ConfigPluginMessageListener(PluginComponents context) {
        this.context = context;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is erased, so checked throwables pass through unchanged. The return type only
        // lets callers write throw rethrow(...).
        throw (T) thrown;
    }

    /**
     * Calls a() through a call site that is linked lazily and cached in cell 0.
     */
    private static String invokeDecryptString(int index, long keyLongL) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80",
                                decryptStringType()), null);
            } catch (LinkageError error) {
                // A linking failure is cached as well, so every later call rethrows the same error
                // instead of running the bootstrap again.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's static type to match exactly: an int and a long as
            // arguments, and a String cast on the result.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, keyLongL);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Returns the handle for the bootstrap c. The handle, or the lookup failure, is cached in cell
     * 1.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        try {
            if (linked == null) {

                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(ConfigPluginMessageListener.class,
                                new String(new byte[] {99},
                                        StandardCharsets.UTF_8),
                                bootstrapType()), null);
            }
        } catch (ReflectiveOperationException error) {
            // Checked lookup failures are turned into a LinkageError so they can be cached and
            // thrown unchecked from get().
            linked = Linkage.keep(1, null, Linkage.failure(error));
        } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[] {MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decryptStringType() {
        return MethodType.methodType(String.class,
                new Class[] {int.class, long.class});
    }

    // Caches the linked call site and bootstrap handle, or the error raised while linking them.
    static private final class Linkage {

        static final AtomicReferenceArray<Linkage> cells =
                new AtomicReferenceArray<>(2);

        final Object value;
        final LinkageError error;

        Linkage( Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep( int cell,  Object value,  LinkageError error) {
            // Only the first value stored in a cell is kept. A thread that loses the race drops
            // its own result and returns the winner, so all callers share one call site or one
            // error.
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
                // The bootstrap result must already have exactly the requested type, (int, long)
                // returning String, because invokeExact fails on any mismatch. arguments[2] is
                // that MethodType, the third bootstrap argument.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                // Errors keep their type. Any other throwable is wrapped in BootstrapMethodError,
                // the same way invokedynamic linking reports failures.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0 >>> 120 | (1 >>> 120 | 0 << ~120 + 1)) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The identity handle's invoke casts the bootstrap result to the class in
                // arguments[2]. A mismatch raises ClassCastException, which is then wrapped below.
                return MethodHandles.identity((Class<?>) arguments[2])
                        .invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError carried as the cause is returned as it is, not wrapped again.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // Each later check overrides this default, so the most specific error type wins. Types
            // that match none of them stay IncompatibleClassChangeError.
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
            // The cause becomes the exception's own cause when it has one, and otherwise the
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * This works like rethrow, so checked exceptions raised through invokeExact reach callers
         * undeclared.
         */
        static <T extends Throwable> RuntimeException pass( Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
