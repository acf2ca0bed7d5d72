/*
 * Listens for client plugin-message packets and acts only on those whose channel name equals a
 * string decrypted at run time. The static initializer fills the ciphertext table. On the first
 * packet, invokeDecrypt links a call site through the bootstrap method c to the static method a.
 * That method Base64-decodes the ciphertext, decrypts it with a key built through DESKeySpec from
 * the passed long, and caches the result. A matching packet that has a player is cancelled, and
 * its payload goes to the plugin's message dispatcher together with that player's language. Link
 * outcomes and decrypted strings live in static state shared by every instance.
 */
package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;
import com.prisarel.login.lib.packetevents.api.wrapper.play.client.WrapperPlayClientPluginMessage;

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

/**
 * Implements PacketListener so the packet library hands each received packet to onPacketReceive;
 * everything except context is static and shared.
 */
public class PluginMessageHandler2 implements PacketListener {

    /**
     * XORed with channelKeyMask in onPacketReceive to form the long passed to a, which XORs it
     * again before building key bytes.
     */
    private static long channelKey;
    /**
     * Length of the ciphertext table; the static block computes 1, so only index 0 exists.
     */
    private static int tableSize;
    /**
     * Length of the decrypted-string cache; the static block computes 1, matching tableSize so an
     * index is valid in both arrays.
     */
    private static int cacheSize;
    /**
     * Assigned in initStrings and used there only to derive the key for that method's cipher.
     */
    private static long seed;
    /**
     * Integer.reverse(0) is 0, so the channel name is always read from slot 0.
     */
    private static int channelIndex = Integer.reverse(0);
    /**
     * Base64 ciphertexts written by initStrings; a decodes encrypted[index] the first time that
     * index is requested.
     */
    private static String[] encrypted;
    /**
     * Supplies the plugin object whose message dispatcher and language lookup onPacketReceive
     * uses.
     */
    final BukkitPluginHolder context;
    private static long channelKeyMask;
    /**
     * Any nonzero value makes onPacketReceive cancel matching packets; the static block computes
     * 1.
     */
    private static int cancelFlag;
    /**
     * Lazy cache for a: a null slot means not yet decrypted, and once filled the slot is returned
     * as is.
     */
    private static String[] decrypted;

    /**
     * Only stores the holder; all decryption state is static and already set up by class
     * initialization.
     */
    public PluginMessageHandler2(BukkitPluginHolder context) {
        this.context = context;
    }

    // Bootstrap method: links the call site to the string decryption method "a"
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Finds a static method of this class whose name is built from a byte array and whose
            // type is parsed from a decoded descriptor. It adapts that method with asType to the
            // requested type and wraps it in a MutableCallSite. site then checks that the adapted
            // type equals the requested one.
            return new MutableCallSite(
                    lookup.findStatic(PluginMessageHandler2.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("\u04f7\u0519\u051b\u04fb\u051f\u053e\u0536\u054c\u0538\u0507\u0545\u053b\u0549\u0543\u050c\u0531\u0553\u0552\u054a\u0550\u054a\u051f", (byte) 19, 69), PluginMessageHandler2.class.getClassLoader()))
                            .asType(type));
        } catch (Exception e) {
            // Any lookup, parse or asType failure is wrapped with the requested name and type in
            // the message; site then turns this RuntimeException into a BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.B("\u0108\u0115\u0114\u00d7\u0117\u0113\u010e\u0117\u0122\u0111\u00de\u011c\u0120\u0119\u011c\u0122\u00e4\u0469\u046f\u046e\u046a\u0480\u0471\u0477\u045d\u046f\u0473\u0480\u00fb", (byte) 19, 66) + name + StringDecoder7.D("\u0428", (byte) 19, 68) + type.toString(), e);
        }
    }

    /**
     * The unchecked cast to T lets a checked Throwable leave without a throws clause; the method
     * never returns, and the RuntimeException return type only allows callers to write throw
     * rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T { throw (T) t; }

    /**
     * Records the outcome of one lazy link, either a value or a LinkageError, so a failed link
     * rethrows the same error on every later use instead of retrying.
     */
    private static final class CallSiteLinkage {

        /**
         * Cell 0 holds the call site for a and cell 1 holds the handle to c; each cell is written
         * at most once, through keep.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(2);
        final Object value;

        /**
         * Non-null only when linking failed, and then value is null.
         */
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Two threads may both build an outcome, but compareAndSet stores only the first; each
         * caller then returns whatever the cell holds, so all of them share one outcome.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {

            // Single-shot publish: only the first to reach a cell wins
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the stored LinkageError, the same instance on each call, or returns the linked
         * value.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with the lookup, name and type; arguments[2] must be the expected
         * MethodType for the comparison below.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {

            try {
                final Object made = bootstrap.invokeWithArguments(arguments);

                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }

                // Reject an invokedType mismatch at the link site
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }

                return made;
            } catch (Error escaped) {
                // Errors, including the ClassCastException-free WrongMethodTypeException path's
                // LinkageErrors, pass through unchanged; anything else, such as the
                // RuntimeException from c, becomes a BootstrapMethodError.
                throw escaped;
            } catch (Throwable other) {
                throw new BootstrapMethodError(other);
            }
        }

        // Runs a bootstrap method whose result is returned as a constant of the requested type
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Accepts only a bootstrap with at least two parameters and a Lookup first. The
                // identity handle's invoke casts the result to the wanted class, so a mismatch
                // throws ClassCastException, which is then wrapped as BootstrapMethodError.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) throw new java.lang.BootstrapMethodError();
                final Class<?> wanted = (Class<?>) arguments[2];
                final Object value = bootstrap.invokeWithArguments(arguments);
                return java.lang.invoke.MethodHandles.identity(wanted).invoke(value);
            } catch (Error escaped) {
                throw escaped;
            } catch (Throwable other) {
                throw new BootstrapMethodError(other);
            }
        }

        // Rebuild a LinkageError from a reflective lookup failure:
        // if the cause is a LinkageError, use it as-is; otherwise create the matching
        // subclass with thrown.getMessage() (IAE, NSME, NSFE), falling back to
        // IncompatibleClassChangeError. Then initCause with cause or thrown.
        static LinkageError failure(ReflectiveOperationException reflective) {
             {
                if (reflective.getCause() instanceof LinkageError) {
                    return (LinkageError) reflective.getCause();
                }
            }
            // The three instanceof checks below cannot overlap, so at most one replaces this
            // default.
            LinkageError result = new IncompatibleClassChangeError(reflective.getMessage());
             {
                if (reflective instanceof IllegalAccessException) {
                    result = new IllegalAccessError(reflective.getMessage());
                }
                if (reflective instanceof NoSuchMethodException) {
                    result = new NoSuchMethodError(reflective.getMessage());
                }
                if (reflective instanceof NoSuchFieldException) {
                    result = new NoSuchFieldError(reflective.getMessage());
                }
                // Each result was built with a message-only constructor, leaving its cause unset,
                // so this single initCause call is allowed.
                result.initCause(reflective.getCause() == null ? reflective : reflective.getCause());
            }
            return result;
        }

        /**
         * Same throw trick as rethrow; invokeDecrypt uses it to pass on whatever the linked target
         * throws, checked or not, without wrapping.
         */
        static <T extends Throwable> RuntimeException pass(Throwable parent) throws T { throw (T) parent; }
    }

    static {
        // The sizes and arrays must be set before initStrings, which writes into encrypted.
        channelKey = Long.reverse(3737246455018015672L);
        channelKeyMask = Long.reverse(-1729382256910270464L);
        // Trace: 4194304 is 2^22, and >>> 22 gives 1. ~22 + 1 is -22, which shifts left by 10 and
        // moves bit 22 to bit 32, out of the int, giving 0. 1 | 0 is 1.
        cancelFlag = 4194304 >>> 22 | 4194304 << ~22 + 1;
        // MIN_VALUE has only bit 31 set; reversing moves it to bit 0, giving 1.
        cacheSize = Integer.reverse(Integer.MIN_VALUE);
        // Trace: 524288 is 2^19. A shift of 115 uses 115 mod 32 = 19, so >>> gives 1. A shift of
        // -115 uses 13, which moves bit 19 to bit 32 and gives 0. The result is 1.
        tableSize = 524288 >>> 115 | 524288 << -115;
        decrypted = new String[cacheSize];
        encrypted = new String[tableSize];

        // Runs once during class initialization, so encrypted[0] is set before any packet can
        // reach a.
        initStrings();
    }

    /**
     * Derives a key from seed, initializes a cipher with it, and then fills the ciphertext table.
     * A non-Error failure leaves the static initializer as ExceptionInInitializerError, and the
     * class cannot be used afterwards.
     */
    private static void initStrings() {
        try {
             {
                seed = 2149332724227947468L;

                // Initialize the decryption
                long key = seed ^ 0xbaddb837f8eacf7fL;

                // The transformation name is built from a byte array; an unknown name makes
                // getInstance throw NoSuchAlgorithmException.
                Cipher cipher = Cipher.getInstance(
                        new String(
                                new byte[] {
                                        (byte) (26 + 42),
                                        (byte) (34 + 35),
                                        (byte) (72 + 11),
                                        (byte) (9 + 38),
                                        (byte) (16 + 51),
                                        (byte) (10 + 56),
                                        67,
                                        (byte) (16 + 31),
                                        (byte) (14 + 66),
                                        (byte) (12 + 63),
                                        (byte) (38 + 29),
                                        (byte) (50 + 33),
                                        (byte) (19 + 34),
                                        (byte) (33 + 47),
                                        (byte) (87 + 10),
                                        (byte) (86 + 14),
                                        100,
                                        (byte) (14 + 91),
                                        (byte) (91 + 19),
                                        (byte) (34 + 69)
                                },
                                StandardCharsets.UTF_8
                        )
                );

                SecretKeyFactory keyFactory;

                 {
                    keyFactory = SecretKeyFactory.getInstance(
                            new String(
                                    new byte[] {
                                            (byte) (56 + 12),
                                            (byte) (52 + 17),
                                            83
                                    },
                                    StandardCharsets.UTF_8
                            )
                    );


                }

                // Splits the 64-bit key big-endian into 8 bytes. keyBytes[0] is the top byte. For
                // each later i, shifting left by 8*i and then right by 56 keeps byte i; for
                // example, i = 1 keeps bits 55 to 48.
                byte[] keyBytes = new byte[8];
                keyBytes[0] = (byte) (key >>> 56);
                // Loop counter for the while below, declared before the key loop.
                int index = 0;
                 {
                    for (int i = 1; i < 8; i++) {
                        keyBytes[i] = (byte) (key << (i * 8) >>> 56);
                    }
                }

                cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

                // index starts at 0, and the loop stops when it reaches 1, so only case 0 runs.
                while (index < 1) { // for each string index needed

                    // Decode the string for this index and store it into the table
                    switch (index) {
                        case 0: {
                        	encrypted[0] = StringDecoder7.A("\u0185\u0185\u01b1\u019f\u01a3\u01d2\u01bc\u019d\u01a5\u01c7\u01ac\u01ce\u01c2\u01a3\u01b4\u01c6\u01c6\u01b6\u0198\u01ce\u01d4\u01e1\u01a8\u01a9", (byte) 107, 65);
                        	}
                            break;
                        case 1: {
                        	encrypted[0] = StringDecoder7.D("\u0526\u0526\u0552\u0540\u0544\u0573\u055d\u053e\u0546\u0568\u0550\u0557\u054c\u0532\u057d\u057f\u056b\u057d\u0571\u057d\u0552\u054c\u0549\u054a", (byte) 107, 68);
                        	}
                            break;
                        case 2: {
                        	encrypted[0] = StringDecoder7.E("\u056b\u057d\u056f\u0559\u059b\u056d\u055e\u0579\u0572\u0567\u0572\u056f", (byte) 107, 69);
                        	}
                            break;
                        // This label evaluates to 4, since 0x62 ^ 0x66 is 0x04.
                        case (0x9B62 ^ 0x9B66): {
                        	encrypted[0] = StringDecoder7.E("\u059e\u059d\u056f\u056f\u057c\u0576\u0578\u05a8\u0560\u05a2\u0589\u05a3\u0585\u0577\u05aa\u058d\u05a4\u05b0\u0568\u0593\u057e\u05b3\u057a\u057b", (byte) 107, 69);
                        	}
                            break;
                        default:
                            break;
                    }

                    index = index + 1;

                }
            }

        } catch (Throwable thrown) {
            // Rethrows without wrapping, so checked crypto exceptions leave initStrings unchanged
            // even though it declares none.
            throw rethrow(thrown);
        }
    }

    // Looked up by name from the bootstrap method c
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derived;
         {
            // Strips 0x17 and the fixed mask from the caller's long; onPacketReceive passes
            // channelKey ^ channelKeyMask.
            derived = key ^ 0x17L ^ 0xbaddb837f8eacf7fL;
        }

        // Decryption happens only on the first call for an index. An index outside the one-slot
        // arrays throws ArrayIndexOutOfBoundsException here. Threads arriving together may both
        // decrypt, each storing the same string.
        if (decrypted[index] == null) {
        	Cipher cipher;
        	SecretKeyFactory keyFactory;
        	try {
                // Built from a byte array like the one in initStrings.
                cipher = Cipher.getInstance(
                        new String(
                                new byte[] {
                                        (byte) (13 + 55),
                                        (byte) (38 + 31),
                                        (byte) (12 + 71),
                                        47,
                                        (byte) (8 + 59),
                                        66,
                                        (byte) (11 + 56),
                                        (byte) (43 + 4),
                                        (byte) (16 + 64),
                                        (byte) (54 + 21),
                                        (byte) (23 + 44),
                                        (byte) (14 + 69),
                                        (byte) (2 + 51),
                                        (byte) (34 + 46),
                                        (byte) (27 + 70),
                                        (byte) (42 + 58),
                                        (byte) (54 + 46),
                                        (byte) (99 + 6),
                                        (byte) (12 + 98),
                                        (byte) (2 + 101)
                                },
                                StandardCharsets.UTF_8
                        )
                );

                keyFactory = SecretKeyFactory.getInstance(
                        new String(
                                new byte[] {
                                        68,
                                        (byte) (33 + 36),
                                        83
                                },
                                StandardCharsets.UTF_8
                        )
                );
        	} catch (Exception ex) {
        		// Only the cipher and key-factory lookups are wrapped here; init and doFinal
        		// failures leave a as the checked exceptions it declares.
        		throw new RuntimeException(StringDecoder7.A("\u016a\u0177\u0176\u0139\u0179\u0175\u0170\u0179\u0184\u0173\u0140\u017e\u0182\u017b\u017e\u0184\u0146\u04cb\u04d1\u04d0\u04cc\u04e2\u04d3\u04d9\u04bf\u04d1\u04d5\u04e2", (byte) 68, 65));
        	}
            // Same big-endian split as initStrings, applied to derived.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (derived >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (derived << (i * 8) >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // It's not decrypted yet - decrypt it and store into cache
            decrypted[index] = new String(
                    cipher.doFinal(
                            Base64.getDecoder().decode(

                            		 encrypted[index]

                            )
                    ),
                    StandardCharsets.UTF_8
            );
        }

        // Returns the cached string, so after the first call a does no crypto work for this index.
        return decrypted[index];
    }



    // Handles plugin messages on the plugin's channel and passes their data to the message dispatcher
    @Override
    public void onPacketReceive(PacketReceiveEvent event) {
        // Wraps the event so the channel name and payload can be read.
        WrapperPlayClientPluginMessage pm = new WrapperPlayClientPluginMessage(event);

        {
            // invokeDecrypt links and decrypts on the first packet; later packets reuse the stored
            // call site and cached string. Packets on other channels return here, neither
            // cancelled nor dispatched.
            if (!pm.getChannelName().equals(invokeDecrypt(channelIndex, channelKey ^ channelKeyMask))) return;
        }

        // Retrieve the player
        Player player = (Player) event.getPlayer();
        // A packet without a player is ignored after the channel check and is not cancelled.
        if (player == null) return;

        // cancelFlag is 1, so every matching packet with a player is marked cancelled before
        // dispatch.
        event.setCancelled(cancelFlag != 0);

        // Dispatch the action
        context.plugin.getMessageDispatcher().handle(
                context.plugin.getLanguage().get(player),
                pm.getData()
        );
    }

    // Calls the string decryption through a lazily linked call site
    private static String invokeDecrypt(int index, long key) {
        // Cell 0 empty means not yet linked. The name argument is used by c only in its failure
        // message. A LinkageError is stored as well, so later calls rethrow it instead of
        // relinking.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) String type, which site already checked
            // against the target; the cast to String is part of that exact type.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Caches the handle to c in cell 1 the same way; failure first converts a reflective
        // lookup failure into the matching LinkageError.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(PluginMessageHandler2.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Must equal c's signature, or findStatic throws NoSuchMethodException, which is stored as
     * NoSuchMethodError.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Must equal a's type; site compares the linked target's type with this one.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }
}
