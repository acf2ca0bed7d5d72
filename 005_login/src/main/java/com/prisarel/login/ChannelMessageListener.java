/*
 * Receives plugin-channel messages on a Bukkit server and passes each payload, with the adapted
 * player, to the session router's message handler. The expected channel name and the log prefix
 * are kept as Base64 ciphertext in a static table that class initialization fills. They are
 * decrypted on first use with a key built through DESKeySpec from a long argument, then cached.
 * Decryption is reached through lazily linked mutable call sites. These sit in an atomic
 * three-slot array alongside the bootstrap handle, so each slot is linked once and a stored
 * linkage failure is rethrown on every later use.
 */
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

import lombok.RequiredArgsConstructor;

import org.bukkit.entity.Player;
import org.bukkit.plugin.messaging.PluginMessageListener;
import org.jetbrains.annotations.NotNull;

/**
 * Lombok generates a constructor that takes the two final fields, plugin and then router, in
 * declaration order.
 */
@RequiredArgsConstructor
public class ChannelMessageListener implements PluginMessageListener {
    /**
     * Ciphertext slots, filled by initStrings during static initialization; index n here pairs
     * with index n in decryptedStrings.
     */
    private static String[] encryptedStrings;
    /**
     * Lazily filled cache of plaintexts; a null slot means that index has not been decrypted yet.
     */
    private static String[] decryptedStrings;
    /**
     * The int/long pairs below are passed as (index, key) to decryptSite or logSite; each long is
     * XORed with its mask before the call.
     */
    private static int channelIndex;
    private static long channelKey;
    private static long channelMask;
    private static int keyIndex;
    private static long messageMask;
    private static long playerNameMask;
    private static int noArgs;
    private static int decryptedCount;
    private static int encryptedCount;
    private static long keySeed;

    private final nLoginBukkit plugin;
    private final SessionState router;

    // Decrypts the string at the given index once and caches it; looked up by name from c().
    private static String a(final int n, final long n2) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with two constants, and the result is the 64-bit value the DES
        // key bytes are cut from.
        final long n3 = n2 ^ 0x4EL ^ 0x84B92D03DB96C734L;
        // Decrypts only on the first request for an index, so later calls return the cached string
        // without touching the cipher.
        if (ChannelMessageListener.decryptedStrings[n] == null) {
            Cipher instance = null;
            SecretKeyFactory instance2 = null;
            try {
                instance = Cipher.getInstance(new String(new byte[]{(byte) (39 + 29), (byte) (43 + 26), (byte) (13 + 70), (byte) (39 + 8), (byte) (32 + 35), (byte) (32 + 34), 67, (byte) (25 + 22), (byte) (53 + 27), (byte) (12 + 63), (byte) (59 + 8), (byte) (28 + 55), 53, (byte) (15 + 65), (byte) (39 + 58), (byte) (78 + 22), (byte) (68 + 32), (byte) (20 + 85), (byte) (6 + 104), (byte) (10 + 93)}, StandardCharsets.UTF_8));
                instance2 = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (39 + 30), 83}, StandardCharsets.UTF_8));
            }
            catch (Exception ex2) {
                throw new RuntimeException(StringDecoder7.A("\u012c\u0139\u0138\u00fb\u013b\u0137\u0132\u013b\u0146\u0135\u0102\u0140\u0144\u013d\u0140\u0146\u0108\u046e\u049a\u047c\u0470\u0499\u04a7\u0493\u0493\u04a4\u04a2\u048a", (byte) 37, 65));
            }
            // The key bytes are taken most-significant first: byte 0 is n3 >>> 56, and byte i is
            // (n3 << 8*i) >>> 56, so for i = 1 the second-highest byte ends up in the low bits.
            final byte[] array2 = new byte[8];
            array2[0] = (byte)(n3 >>> 60 - 4);
            for (int i = 1; i < 8; ++i) {
                array2[i] = (byte)(n3 << i * 8 >>> 60 - 4);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the stored text is Base64-decoded before doFinal, and
            // the bytes are read as UTF-8.
            instance.init(2, instance2.generateSecret(new DESKeySpec(array2)), new IvParameterSpec(new byte[8]));
            ChannelMessageListener.decryptedStrings[n] = new String(instance.doFinal(Base64.getDecoder().decode(ChannelMessageListener.encryptedStrings[n])), StandardCharsets.UTF_8);
        }
        return ChannelMessageListener.decryptedStrings[n];
    }

    @Override
    public void onPluginMessageReceived(@NotNull String message, Player playerName, final byte[] array) {
        // The first parameter carries the channel name; anything other than the decrypted name
        // from slot 0 is ignored before the payload is looked at.
        if (!message.equals(decryptSite(ChannelMessageListener.channelIndex, ChannelMessageListener.channelKey ^ ChannelMessageListener.channelMask))) {
            return;
        }
        try {
            // Any exception from adapting the player or handling the payload is caught, so one bad
            // message cannot propagate into the server's messaging dispatcher.
            this.router.getMessageHandler().handle(this.plugin.getPlayerAdapter().adapt(playerName), array);
        }
        catch (Exception ex) {
            // The log text is the decrypted slot-1 string followed by the player's name; noArgs is
            // 0, so an empty argument array is passed.
            Logger2.error(logSite(ChannelMessageListener.keyIndex, ChannelMessageListener.messageMask ^ ChannelMessageListener.playerNameMask) + playerName.getName(), ex, new Object[ChannelMessageListener.noArgs]);
        }
    }
    /**
     * Fills encryptedStrings and must run after the arrays are allocated in the static block; any
     * throwable is rethrown unchecked.
     */
    private static void initStrings() {
        try {
            keySeed = 8600426393953315580L;
            final long n = keySeed ^ 0x84B92D03DB96C734L;
            Cipher instance = Cipher.getInstance(new String(new byte[]{(byte) (32 + 36), (byte) (43 + 26), 83, (byte) (42 + 5), (byte) (51 + 16), (byte) (39 + 27), (byte) (5 + 62), (byte) (20 + 27), (byte) (7 + 73), (byte) (16 + 59), (byte) (30 + 37), (byte) (46 + 37), (byte) (49 + 4), (byte) (59 + 21), (byte) (2 + 95), (byte) (56 + 44), (byte) (48 + 52), 105, (byte) (65 + 45), (byte) (92 + 11)}, StandardCharsets.UTF_8));
            SecretKeyFactory instance2 = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (26 + 42), (byte) (37 + 32), 83}, StandardCharsets.UTF_8));

            final byte[] array2 = new byte[8];
            array2[0] = (byte)(n >>> 60 - 4);
            for (int i = 1; i < 8; ++i) {
                array2[i] = (byte)(n << i * 8 >>> 60 - 4);
            }

            // This cipher is initialised for decryption but only the string table assignments
            // below depend on this method's flow.
            instance.init(2, instance2.generateSecret(new DESKeySpec(array2)), new IvParameterSpec(new byte[8]));
            for (int j = 1, k = 0; k < j; ++k) {
                switch (k) {
                    case 0: {
                        // Case 0 stores the channel ciphertext in slot 0 and the log-prefix
                        // ciphertext in slot 1, matching channelIndex 0 and keyIndex 1.
                        ChannelMessageListener.encryptedStrings[0] = StringDecoder7.E("\u054f\u056e\u0540\u0542\u0567\u0554\u057d\u0579\u055b\u0544\u0577\u057f\u0582\u0571\u0548\u0582\u0587\u0588\u054f\u0563\u0582\u0596\u055d\u055e", (byte)78, 69);
                        ChannelMessageListener.encryptedStrings[1] = StringDecoder7.B("\u0164\u016a\u0187\u0180\u0180\u016a\u0178\u0198\u0198\u0199\u018d\u015a\u0156\u0196\u0179\u0176\u0180\u0198\u017e\u015e\u0182\u0194\u01a7\u0167\u0182\u0180\u01a2\u01b0\u019d\u016b\u017f\u01ac\u0191\u0173\u0195\u01a6\u01b9\u0197\u0179\u0183\u0198\u019e\u0199\u019d\u01ac\u017c\u01c3\u017f\u0180\u017b\u01b5\u017e\u01b9\u019c\u01bf\u01b4\u018a\u0183\u0197\u01a8\u01a2\u01d2\u01d2\u01c1", (byte)78, 66);
                        continue;
                    }
                    case 1: {
                        ChannelMessageListener.encryptedStrings[0] = StringDecoder7.F("\u054f\u056e\u0540\u0542\u0567\u0554\u057d\u0579\u055b\u0544\u057a\u058d\u055b\u0558\u0549\u0567\u0573\u0546\u0562\u0562\u0581\u0586\u055d\u055e", (byte)78, 70);
                        ChannelMessageListener.encryptedStrings[1] = StringDecoder7.E("\u0553\u0559\u0576\u056f\u056f\u0559\u0567\u0587\u0587\u0588\u057c\u0549\u0545\u0585\u0568\u0565\u056f\u0587\u056d\u054d\u0571\u0583\u0596\u0556\u0571\u056f\u0591\u059f\u058c\u055a\u056e\u059b\u0580\u0562\u0584\u0595\u05a8\u0586\u0568\u0572\u0587\u058d\u0588\u058c\u059b\u056b\u05b2\u056e\u056f\u056a\u05a4\u056d\u05a8\u0586\u05ae\u0587\u0579\u0579\u0595\u0590\u058b\u059b\u0596\u058d\u057b\u058e\u057c\u05ae\u059d\u05c4\u05a6\u05a7\u05be\u05a6\u05c7\u0592", (byte)78, 69);
                        continue;
                    }
                    case 2: {
                        ChannelMessageListener.encryptedStrings[0] = StringDecoder7.F("\u057e\u053a\u053c\u0545\u053f\u0585\u0564\u0588\u057f\u0588\u0559\u0545\u054d\u055d\u0562\u0566\u0594\u055f\u0588\u0564\u0585\u0596\u055d\u055e", (byte)78, 70);
                        continue;
                    }
                    case 4: {
                        ChannelMessageListener.encryptedStrings[0] = StringDecoder7.E("\u053f\u0570\u0553\u0541\u055d\u055b\u0552\u0563\u0576\u057b\u0583\u0552", (byte)78, 69);
                        continue;
                    }
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T) t;
    }
    static {
        // Shift counts use only their low five bits, so both terms are 0 and channelIndex is 0.
        ChannelMessageListener.channelIndex = 0 >>> 94 | 0 << -94;
        ChannelMessageListener.channelKey = Long.reverse(4563516417174625006L);
        ChannelMessageListener.channelMask = Long.reverse(8214565720323784704L);
        // Reversing the bits of Integer.MIN_VALUE moves bit 31 to bit 0, giving keyIndex 1.
        ChannelMessageListener.keyIndex = Integer.reverse(Integer.MIN_VALUE);
        ChannelMessageListener.messageMask = Long.reverse(4563516417174625006L);
        ChannelMessageListener.playerNameMask = Long.reverse(8214565720323784704L);
        ChannelMessageListener.noArgs = 0 >>> 121 | 0 << ~121 + 1;
        // 32768 >>> 142 shifts by 142 & 31 = 14, giving 2; 32768 << -142 shifts by 18, and 2^33
        // overflows to 0, so the count is 2. encryptedCount works out to 2 the same way.
        ChannelMessageListener.decryptedCount = (32768 >>> 142 | 32768 << -142) & ~0;
        ChannelMessageListener.encryptedCount = 1024 >>> 73 | 1024 << ~73 + 1;
        ChannelMessageListener.decryptedStrings = new String[ChannelMessageListener.decryptedCount];
        ChannelMessageListener.encryptedStrings = new String[ChannelMessageListener.encryptedCount];
        // Must come last, because initStrings writes into encryptedStrings, which would be null
        // before the allocation above.
        initStrings();
    }

    /**
     * Bootstrap method: finds a static method on this class, adapts it with asType to the
     * requested type, and wraps it in a MutableCallSite; on failure, the message includes the
     * requested name and type.
     */
    private static Object c(final MethodHandles.Lookup lookup, final String s, final MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(ChannelMessageListener.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("\u0133\u0155\u0157\u0137\u015b\u017a\u0172\u0188\u0174\u0143\u0181\u0177\u0185\u017f\u0148\u016d\u018f\u018e\u0186\u018c\u0186\u015b", (byte)70, 65), ChannelMessageListener.class.getClassLoader())).asType(methodType));
        }
        catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.D("\u04ea\u04f7\u04f6\u04b9\u04f9\u04f5\u04f0\u04f9\u0504\u04f3\u04c0\u04fe\u0502\u04fb\u04fe\u0504\u04c6\u082c\u0858\u083a\u082e\u0857\u0865\u0851\u0851\u0862\u0860\u0848\u04dd", (byte)70, 68) + s + StringDecoder7.D("\u04c1", (byte)70, 68) + methodType.toString(), ex);
        }
    }

    private static String decryptSite(final int i, final long j) {
        Label_0092: {
            // Links slot 0 only once; if a LinkageError occurs, it is stored in the slot so that
            // get() below throws it now and on every later call.
            if (Linkage.cells.get(0) == null) {
                try {
                    Linkage.keep(0, Linkage.site(handleBootstrap(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
                }
                catch (LinkageError linkageError) {
                    Linkage.keep(0, null, linkageError);
                    break Label_0092;
                }
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String shape, which decryptType supplied
            // when the site was linked.
            return (String) ((CallSite) Linkage.cells.get(0).get()).getTarget().invokeExact(i, j);
        }
        catch (Throwable t) {
            throw (RuntimeException) Linkage.pass(t);
        }
    }

    /**
     * Slot 1 caches the handle to c; a reflective lookup failure is converted to a LinkageError by
     * failure and cached like any other error.
     */
    private static MethodHandle handleBootstrap() {
        Label_0131: {
            if (Linkage.cells.get(1) == null) {
                try {
                    Linkage.keep(1, MethodHandles.lookup().findStatic(ChannelMessageListener.class, "c", bootstrapType()), null);
                }
                catch (ReflectiveOperationException ex2) {
                    Linkage.keep(1, null, Linkage.failure(ex2));
                    break Label_0131;
                }
                catch (LinkageError linkageError) {
                    Linkage.keep(1, null, linkageError);
                }
            }
        }
        return (MethodHandle) Linkage.cells.get(1).get();
    }

    /**
     * Matches c's signature (Lookup, String, MethodType) returning Object, so findStatic can
     * resolve it.
     */
    private static MethodType bootstrapType() {
        final Class[] parameterTypes = { null, null, null };
        parameterTypes[0] = MethodHandles.Lookup.class;
        parameterTypes[1] = String.class;
        parameterTypes[2] = MethodType.class;
        return MethodType.methodType(Object.class, parameterTypes);
    }

    /**
     * The (int, long) to String type the call sites must expose; Linkage.site rejects a site whose
     * target type differs.
     */
    private static MethodType decryptType() {
        final Class[] parameterTypes = { null, null };
        parameterTypes[0] = Integer.TYPE;
        parameterTypes[1] = Long.TYPE;
        return MethodType.methodType(String.class, parameterTypes);
    }

    /**
     * Same lazy linking as decryptSite but kept in slot 2, so the log prefix and the channel name
     * each get their own call site.
     */
    private static String logSite(final int i, final long j) {
        Label_0092: {
            if (Linkage.cells.get(2) == null) {
                try {
                    Linkage.keep(2, Linkage.site(handleBootstrap(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
                }
                catch (LinkageError linkageError) {
                    Linkage.keep(2, null, linkageError);
                    break Label_0092;
                }
            }
        }
        try {
            return (String) ((CallSite) Linkage.cells.get(2).get()).getTarget().invokeExact(i, j);
        }
        catch (Throwable t) {
            throw (RuntimeException) Linkage.pass(t);
        }
    }

    /**
     * Holds either a linked value or the LinkageError from trying to link it; instances are
     * immutable once built.
     */
    private static final class Linkage {
        final Object value;
        final LinkageError error;

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type) and checks that the result is a CallSite
         * whose target type equals args[2]; Errors pass through unchanged, and other throwables
         * are wrapped in BootstrapMethodError.
         */
        static Object site(final MethodHandle obj, final Object... args) {
            try {
                final Object invokeWithArguments = obj.invokeWithArguments(args);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) invokeWithArguments).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a handle whose first parameter is a Lookup and that takes at least two
         * parameters, then passes the bootstrap result through an identity of the class in
         * args[2], which checks its type.
         */
        static Object constant(final MethodHandle obj, final Object... args) {
            try {
                if (obj.type().parameterCount() < 2 || obj.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(obj.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * An existing LinkageError cause is returned as is; otherwise the exception type picks the
         * error, falling back to IncompatibleClassChangeError, and the original is kept as the
         * cause.
         */
        static LinkageError failure(final ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }

            LinkageError linkageError = new IncompatibleClassChangeError(cause.getMessage());

            if (cause instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(cause.getMessage());
            }

            linkageError.initCause((cause.getCause() != null) ? cause.getCause() : cause);
            return linkageError;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T) t;
        }

        Linkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet makes the first stored Linkage win; a thread that loses a race gets the
         * winner's entry back instead of its own.
         */
        static Linkage keep(final int i, final Object value, final LinkageError linkageError) {
            final Linkage linkage = new Linkage(value, linkageError);
            Linkage.cells.compareAndSet(i, null, linkage);
            return Linkage.cells.get(i);
        }

        /**
         * Slot 0 holds the channel-name call site, slot 1 the bootstrap handle and slot 2 the
         * log-prefix call site.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
    }
}
