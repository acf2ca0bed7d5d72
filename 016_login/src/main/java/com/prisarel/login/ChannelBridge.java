/*
 * Registers and unregisters Bukkit plugin messaging channels for the login plugin, and decrypts
 * the text of its own error messages at run time. dispatch checks that the key is a String channel
 * name and the callback a PluginMessageListener. It then registers the outgoing channel, and an
 * incoming channel bound to that listener, with the server's Messenger, skipping any registration
 * that already exists; flush removes both. Each error message comes from a resolveString helper,
 * which lazily links a MutableCallSite through the bootstrap method c to the method a. That method
 * decrypts one Base64 entry of encodedStrings with a DES key derived from a long and caches the
 * result in decodedStrings, so the static initializer must fill encodedStrings before any resolve
 * call runs.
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.Server;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.plugin.messaging.PluginMessageListener;

public class ChannelBridge extends AbstractCommandHandler<LoginBukkitPlugin> {

    /**
     * Cache of plaintexts filled lazily by a, one slot per index; a null slot means that entry has
     * not been decrypted yet.
     */
    private static String[] decodedStrings;
    /**
     * Base64 ciphertexts written by the static initializer and read by a at the same index the
     * resolve helpers pass.
     */
    private static String[] encodedStrings;
    /**
     * Set in initEncryptedStrings and XORed there with a fixed constant to form the long that is
     * split into DES key bytes.
     */
    private static long stringKeySeed;
    /**
     * This field and the ones after it are computed once at class load and passed, sometimes
     * combined with AND or XOR, as the index and key arguments of the resolveString helpers.
     */
    private static int zeroIndex  = (0 >>> 21 | 0 << ~21 + 1) & ~0;
    private static long keySeedA  = Long.reverse(8382370046035457437L);
    private static long keyMaskA  = Long.reverse(8646911284551352320L);
    private static long keySeedB  = Long.reverse(8382370046035457437L);
    private static long keyMaskB3 = Long.reverse(888380266090952093L);
    private static long keySeedC  = Long.reverse(8382370046035457437L);
    private static long keyMaskC  = Long.reverse(8646911284551352320L);
    private static long keyMaskE  = Long.reverse(888380266090952093L);
    private static int keyIndexA  = 16777216 >>> 183 | 16777216 << -183;
    private static int keyIndexB  = Integer.reverse(Integer.MIN_VALUE);
    private static int keyIndexC  = Integer.reverse(-1073741824);
    private static int keyMaskD2  = Integer.reverse(-1);
    private static int keyMaskF2  = -1 >>> 202 | -1 << ~202 + 1;
    /**
     * These two values size the arrays in the static block; the initializer writes entries 0 to 3
     * of encodedStrings, so encodedCount must leave room for them.
     */
    private static int stringCount  = 4 >>> 96 | 4 << -96;
    private static int encodedCount  = Integer.reverse(536870912);

    @Override
    public void receive(Object object) {
        throw new UnsupportedOperationException();
    }

    public ChannelBridge(LoginBukkitPlugin plugin) {
        super(plugin);
    }

    static {
        // Both arrays must exist before initEncryptedStrings writes encodedStrings and before any
        // resolve helper reads decodedStrings; the static block runs once, at class
        // initialization, before dispatch or flush can execute.
        decodedStrings = new String[stringCount];
        encodedStrings = new String[encodedCount];
        initEncryptedStrings();
    }

    /**
     * Fills encodedStrings by passing packed character sequences to StringDecoder7, and lets any
     * exception, checked or not, escape through rethrow, which makes class initialization fail.
     */
    private static void initEncryptedStrings() {
        try {
            stringKeySeed = -5066959060212635090L;
            long _key = stringKeySeed ^ 0x1a6ebb0dde9245e1L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (43 + 25), (byte) (6 + 63),
                    (byte) (65 + 18), 47, (byte) (44 + 23), (byte) (2 + 64), (byte) (33 + 34), (byte) (41 + 6),
                    (byte) (46 + 34), (byte) (27 + 48), (byte) (27 + 40), (byte) (65 + 18), (byte) (31 + 22),
                    (byte) (40 + 40), (byte) (94 + 3), (byte) (40 + 60), (byte) (86 + 14), (byte) (14 + 91), 110,
                    (byte) (39 + 64)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (4 + 65), 83}, StandardCharsets.UTF_8));
            // Splits the 64-bit key into eight bytes, most significant first, so byte i is bits
            // 63-8i down to 56-8i; for the key 0x0102030405060708 the bytes are 01, 02 and so on
            // up to 08.
            byte[] subkey = new byte[8];
            subkey[0] = (byte) (_key >>> 56);
            for (int i = 1; i < 8; i++)
                subkey[i] = (byte) ((_key << i * 8) >>> 56);
            DESKeySpec desKeySpec = new DESKeySpec(subkey);
            SecretKey key = keyFactory.generateSecret(desKeySpec);
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(new byte[8]));
            // The loop runs itercnt times and i selects which case fills the array; with itercnt
            // at 1 only i equal to 0 occurs, so case 0 supplies all four entries.
            int itercnt = 1;
            for (int i = 0; i < itercnt; i++)
                switch (i) {
                case 0:
                    // Each entry must be valid Base64, because a decodes it with Base64 before
                    // decrypting; the index written here must match the index the resolve helper
                    // for that message passes.
                    encodedStrings[0] = StringDecoder7.E("\u0557\u054c\u0549\u0557\u057e\u0547\u057b\u053d\u0539\u054b\u0580\u0559\u0563\u053f\u053e\u0549\u0552\u0553\u0544\u054b\u055e\u057c\u058e\u0588\u056d\u057d\u0584\u054b\u0591\u058a\u056d\u0573\u0574\u058b\u0579\u0575\u0575\u0559\u059a\u058d\u0583\u058b\u0574\u0569", (byte) 69, 69);
                    encodedStrings[1] = StringDecoder7.A("\u014b\u014d\u0172\u016f\u0174\u0161\u0166\u017e\u016a\u0168\u0183\u0158\u018e\u0177\u014b\u0188\u018c\u0160\u0151\u016c\u0173\u0162\u0184\u0175\u0165\u0198\u016d\u0190\u0197\u0188\u019c\u0180", (byte) 69, 65);
                    encodedStrings[2] = StringDecoder7.D("\u04ec\u04ee\u04dc\u04ed\u04d7\u04ef\u04dd\u04ce\u04e2\u04c3\u0507\u04e6\u04e7\u04d5\u0504\u04c4\u04e3\u04ff\u04e3\u0503\u0512\u04de\u04de\u04cf\u04df\u04e4\u04e2\u050f\u0508\u04d7\u051c\u04d7\u04d3\u051d\u04ec\u051b\u0517\u0521\u04dd\u04f4\u0523\u0525\u0511\u04ec", (byte) 69, 68);
                    encodedStrings[3] = StringDecoder7.D("\u04ec\u04ee\u04dc\u04ed\u04d7\u04ef\u04dd\u04ce\u04e2\u04c3\u0507\u04e6\u04e7\u04d5\u0504\u04c4\u04e3\u04ff\u04e3\u0503\u0512\u04de\u04de\u04cf\u04df\u04e4\u04e2\u050f\u0508\u04d7\u051c\u04d7\u04d3\u051d\u04ec\u051b\u0517\u0521\u04dd\u04f4\u0523\u0525\u0511\u04ec", (byte) 69, 68);
                    continue;

                case 1:
                    encodedStrings[0] = StringDecoder7.F("\u0557\u054c\u0549\u0557\u057e\u0547\u057b\u053d\u0539\u054b\u0580\u0559\u0563\u053f\u053e\u0549\u0552\u0553\u0544\u054b\u055e\u057c\u058e\u0588\u056d\u057d\u0584\u054b\u0591\u058a\u056d\u0573\u0588\u0574\u0564\u057a\u058c\u0575\u057a\u059d\u0578\u0574\u055b\u0569", (byte) 69, 70);
                    encodedStrings[1] = StringDecoder7.B("\u014b\u014d\u0172\u016f\u0174\u0161\u0166\u017e\u016a\u0168\u0183\u0158\u018e\u0177\u014b\u0188\u018c\u0160\u0151\u016c\u0173\u0163\u0182\u0181\u0166\u0164\u0170\u015a\u015d\u018c\u017a\u0181", (byte) 69, 66);
                    encodedStrings[2] = StringDecoder7.E("\u0569\u056b\u0559\u056a\u0554\u056c\u055a\u054b\u055f\u0540\u0584\u0563\u0564\u0552\u0581\u0541\u0560\u057c\u0560\u0580\u058f\u055b\u055b\u054c\u055c\u0561\u055f\u058c\u0585\u0554\u0599\u0554\u0568\u058f\u0578\u056b\u055c\u0594\u059f\u058e\u05a1\u058e\u058e\u0569", (byte) 69, 69);
                    encodedStrings[3] = StringDecoder7.C("\u04ec\u04ee\u04dc\u04ed\u04d7\u04ef\u04dd\u04ce\u04e2\u04c3\u0507\u04e6\u04e7\u04d5\u0504\u04c4\u04e3\u04ff\u04e3\u0503\u0512\u04de\u04de\u04cf\u04df\u04e4\u04e2\u050f\u0508\u04d7\u051c\u04d7\u050d\u04f5\u04f0\u051b\u0514\u0511\u0522\u0503\u04f9\u0522\u04ff\u04ec", (byte) 69, 67);
                    continue;

                case 2:
                    encodedStrings[0] = StringDecoder7.E("\u056f\u0552\u056d\u0556\u057d\u0572\u0574\u0559\u054b\u0584\u057e\u0549", (byte) 69, 69);
                    continue;

                case 4:
                    encodedStrings[0] = StringDecoder7.D("\u04dc\u04cb\u04cb\u04ff\u04d6\u04f9\u04de\u04fc\u04ef\u04d6\u04f2\u04f5\u04f2\u04dc\u04dc\u0500\u050b\u0508\u04eb\u04e0\u04fa\u0510\u04d7\u04d8", (byte) 69, 68);
                    break;
                }

        } catch (Throwable throwable) {
            // Errors pass through unchanged, while exceptions surface to the class loader as
            // ExceptionInInitializerError, leaving the class unusable.
            throw rethrow(throwable);
        }
    }

    /**
     * Checks run in a fixed order (null callback, callback type, key type), so a null callback is
     * reported before a bad key; each message is decrypted only when its check fails.
     */
    @Override
    public void dispatch(Object key, Object callback) {
        if (callback == null) {
            throw new IllegalArgumentException(resolveString0(zeroIndex, keySeedB ^ keyMaskA));
        } else if (!(callback instanceof PluginMessageListener)) {
            // The decrypted prefix is joined with the callback's canonical class name, which is
            // null for anonymous or local classes, and then appears as the text null.
            throw new IllegalArgumentException(resolveString1(keyIndexB & keyMaskF2, keyMaskB3) + callback.getClass().getCanonicalName());
        } else if (!(key instanceof String)) {
            throw new IllegalArgumentException(resolveString2(keyIndexA, keySeedC ^ keyMaskC));
        } else {
            String channel = (String) key;
            Plugin plugin = context.getPlugin();
            Server server = plugin.getServer();
            Messenger messenger = server.getMessenger();

            // Both existence checks make repeated calls idempotent for one plugin and channel: a
            // second call registers nothing, and the first listener stays bound to the incoming
            // channel even if a different callback is passed.
            if (!messenger.isOutgoingChannelRegistered(plugin, channel))
                messenger.registerOutgoingPluginChannel(plugin, channel);
            if (!messenger.isIncomingChannelRegistered(plugin, channel))
                messenger.registerIncomingPluginChannel(plugin, channel, (PluginMessageListener) callback);
        }
    }

    // Bootstrap for the string call sites: links each site to the static method "a".
    private static Object c(MethodHandles.Lookup caller, String dynCallSiteDesc, MethodType dynMethodType) {
        try {
            // asType adapts the found handle to the type requested by the call site; the resolve
            // helpers request (int, long) returning String, which matches a.
            MethodHandle handle = caller.findStatic(ChannelBridge.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("\u0461\u0483\u0485\u0465\u0489\u04a8\u04a0\u04b6\u04a2\u0471\u04af\u04a5\u04b3\u04ad\u0476\u049b\u04bd\u04bc\u04b4\u04ba\u04b4\u0489", (byte) 44, 67), ChannelBridge.class.getClassLoader()));
            return new MutableCallSite(handle.asType(dynMethodType));
        } catch (Exception exception) {
            // Lookup or adaptation failures are wrapped together with the site name and type, so
            // the failing site can be identified.
            throw new RuntimeException(StringDecoder7.A("\u013a\u0147\u0146\u0109\u0149\u0145\u0140\u0149\u0154\u0143\u0110\u014e\u0152\u014b\u014e\u0154\u0116\u047c\u04a8\u048a\u047e\u04a7\u04b5\u04a1\u04a1\u04b2\u04b0\u0498\u012d", (byte) 44, 65) + dynCallSiteDesc + StringDecoder7.E("\u0522", (byte) 44, 69) + dynMethodType.toString(), exception);
        }
    }

    /**
     * Removes the incoming, then the outgoing, registration without first checking that they
     * exist; a null argument fails the instanceof test and is rejected like any non-String.
     */
    @Override
    public void flush(Object object) {
        if (!(object instanceof String)) {
            throw new IllegalArgumentException(resolveString3(keyIndexC & keyMaskD2, keyMaskE));
        } else {
            String channel = (String) object;
            Plugin plugin = context.getPlugin();
            Server server = plugin.getServer();
            Messenger messenger = server.getMessenger();

            messenger.unregisterIncomingPluginChannel(plugin, channel);
            messenger.unregisterOutgoingPluginChannel(plugin, channel);
        }
    }

    // Decrypts the string at the given index once and caches it; looked up by name from the bootstrap.
    private static String a(int encIndex, long keyA) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with two fixed constants, so the same input long always yields
        // the same DES key bytes.
        long key = keyA ^ 0x1eL ^ 0x1a6ebb0dde9245e1L;
        // The null check is not synchronized, so two threads may decrypt the same entry, but
        // decryption is deterministic and both store equal strings.
        if (decodedStrings[encIndex] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (52 + 16), 69, (byte) (14 + 69),
                        (byte) (11 + 36), (byte) (55 + 12), (byte) (13 + 53), (byte) (43 + 24), (byte) (11 + 36),
                        (byte) (22 + 58), 75, (byte) (6 + 61), (byte) (39 + 44), (byte) (15 + 38), (byte) (24 + 56),
                        (byte) (80 + 17), (byte) (95 + 5), (byte) (4 + 96), (byte) (104 + 1), (byte) (24 + 86),
                        (byte) (37 + 66)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (37 + 31), 69, (byte) (6 + 77)}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.D("\u0571\u057e\u057d\u0540\u0580\u057c\u0577\u0580\u058b\u057a\u0547\u0585\u0589\u0582\u0585\u058b\u054d\u08b3\u08df\u08c1\u08b5\u08de\u08ec\u08d8\u08d8\u08e9\u08e7\u08cf", (byte) 115, 68));
            }
            // Same most-significant-first byte split as in initEncryptedStrings.
            byte[] subkey = new byte[8];
            subkey[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++)
                subkey[i] = (byte) ((key << (i * 8)) >>> 56);
            DESKeySpec desKeySpec = new DESKeySpec(subkey);
            SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
            IvParameterSpec parameterSpec = new IvParameterSpec(new byte[]{0, 0, 0, 0, 0, 0, 0, 0});
            cipher.init(Cipher.DECRYPT_MODE, secretKey, parameterSpec);
            // If Base64 decoding or doFinal throws, the slot stays null, so the next call for that
            // index tries again.
            decodedStrings[encIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[encIndex])), StandardCharsets.UTF_8);
        }
        return decodedStrings[encIndex];
    }

    /**
     * The unchecked cast to T lets any Throwable, checked ones included, be thrown without a
     * throws clause; the RuntimeException return type only lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links slot 0 on first use through bootstrapHandle and c, then invokes the site's target with
     * index and key; a linkage failure is stored in the slot, so later calls rethrow that same
     * error instead of retrying.
     */
    private static String resolveString0(int index, long key) {
        CallSiteCell site = CallSiteCell.cells.get(0);
        if (site == null)
            try {
                site = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError error) {
                site = CallSiteCell.keep(0, null, error);
            }
        try {
            // invokeExact requires the static call type to be exactly (int, long) returning
            // String, which the String cast and the primitive arguments supply.
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Caches the handle to c in slot 1, shared by all four resolve helpers; a failed lookup is
     * stored as a LinkageError, so every later call fails the same way.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCell bootstrap = CallSiteCell.cells.get(1);
        if (bootstrap == null)
            try {
                MethodHandle method = MethodHandles.lookup().findStatic(ChannelBridge.class, "c", bootstrapType());
                bootstrap = CallSiteCell.keep(1, method, null);
            } catch (ReflectiveOperationException error) {
                bootstrap = CallSiteCell.keep(1, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                bootstrap = CallSiteCell.keep(1, null, error);
            }
        return (MethodHandle) bootstrap.get();
    }

    /**
     * Must match the parameter list of c, which is Lookup, String and MethodType returning Object,
     * or findStatic fails.
     */
    private static MethodType bootstrapType() {
        Class<?>[] bsmParams = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, bsmParams);
    }

    /**
     * Type of every string call site: (int, long) returning String, the same shape as a.
     */
    private static MethodType stringSiteType() {
        Class<?>[] siteParams = new Class[]{int.class, long.class};
        return MethodType.methodType(String.class, siteParams);
    }

    /**
     * Same lazy link-then-invoke pattern as resolveString0, using slot 2.
     */
    private static String resolveString1(int index, long key) {
        CallSiteCell site = CallSiteCell.cells.get(2);
        if (site == null)
            try {
                site = CallSiteCell.keep(2, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (LinkageError error) {
                site = CallSiteCell.keep(2, null, error);
            }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Same pattern as resolveString0, using slot 3.
     */
    private static String resolveString2(int index, long key) {
        CallSiteCell site = CallSiteCell.cells.get(3);
        if (site == null)
            try {
                site = CallSiteCell.keep(3, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
            } catch (LinkageError error) {
                site = CallSiteCell.keep(3, null, error);
            }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Same pattern as resolveString0, using slot 4.
     */
    private static String resolveString3(int index, long key) {
        CallSiteCell site = CallSiteCell.cells.get(4);
        if (site == null)
            try {
                site = CallSiteCell.keep(4, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError error) {
                site = CallSiteCell.keep(4, null, error);
            }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Holds either a linked value or the LinkageError raised while linking it, in one of five
     * slots of cells; slot 1 holds the bootstrap handle, and slots 0, 2, 3 and 4 hold call sites.
     */
    private static final class CallSiteCell {
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCell keep(int index, Object value, LinkageError error) {
            // compareAndSet keeps the first cell stored if two threads race; the loser reads back
            // the winner's cell, so all callers share one result.
            cells.compareAndSet(index, null, new CallSiteCell(value, error));
            return cells.get(index);
        }

        /**
         * Rethrows the stored linkage error on every access, so a failed slot never yields a
         * value.
         */
        Object get() {
            if (error != null)
                throw error;
            return value;
        }

        /**
         * Invokes the bootstrap with lookup, name and type, then requires a CallSite whose target
         * has exactly the type in args[2]; Errors pass through and anything else becomes
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) site).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Runs the bootstrap and passes its result through identity for the class in args[2],
         * which casts it to that class; the bootstrap must take at least two parameters, with a
         * Lookup first.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                MethodType type = bootstrap.type();
                if (type.parameterCount() < 2 || type.parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError, for example
         * NoSuchMethodException to NoSuchMethodError, defaulting to IncompatibleClassChangeError;
         * a LinkageError cause is returned directly.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError)
                return (LinkageError) thrown.getCause();
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException)
                error = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException)
                error = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException)
                error = new NoSuchFieldError(thrown.getMessage());
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Uses the same unchecked-cast technique as rethrow, so exceptions from an invoked target
         * reach callers unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
