/*
 * Registers and unregisters a plugin messaging channel with the Bukkit Messenger for a given
 * listener, and rejects bad arguments with exception messages built at run time. Each message
 * comes from a siteString method. It lazily links a MutableCallSite through bootstrap method c,
 * which binds static method a; a decrypts one Base64 entry of encodedStrings2 and caches the
 * result in decryptedCache2. CallSiteLinker keeps each linked site, or its linkage failure, in a
 * fixed slot of an atomic array, so each slot is resolved once and then shared. The static
 * initializer must finish first, because it sizes both arrays and fills encodedStrings2.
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

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.plugin.messaging.PluginMessageListener;

public class ChannelRegistrar2 extends AbstractAccessChecker<NLoginPluginBase> {
    /**
     * Integer.reverse(0) is 0, so errorMaskA & errorMaskD always yields index 0 for the
     * null-listener message.
     */
    private static int errorMaskA = Integer.reverse(0);
    private static int errorMaskD;
    private static long errorSeedA;
    private static int errorIndexB;
    private static int errorMaskB;
    private static long errorSeedB;
    private static int errorIndexC;
    private static int errorMaskC;
    private static long errorSeedC;
    private static int errorIndexD;
    /**
     * These two seeds are XORed together to form the seed for the onClose message.
     */
    private static long channelSeedA;
    private static long channelSeedB;
    private static int decryptedCacheSize;
    private static int encodedCount;
    private static String[] decryptedCache2;
    private static String[] encodedStrings2;
    /**
     * Base value that initEncodedStrings XORs with the fixed constant to derive its key bytes.
     */
    private static long decryptKey;

    @Override
    public void onReceive(Object msg) {
        // Always throws, because this registrar never handles messages itself.
        throw new UnsupportedOperationException();
    }

    @Override
    public void register(Object channel2, Object l) {
        String channel;
        // The checks run in a fixed order (null listener, listener type, channel type), so the
        // first failing one decides which message index is used.
        if (l == null) {
            throw new IllegalArgumentException(siteString0(errorMaskA & errorMaskD, errorSeedA));
        }
        if (!(l instanceof PluginMessageListener)) {
            // The listener's canonical class name is appended; for classes without one,
            // getCanonicalName returns null and the text reads "null".
            throw new IllegalArgumentException(siteString1(errorIndexB & errorMaskB, errorSeedB) + l.getClass().getCanonicalName());
        }
        if (!(channel2 instanceof String)) {
            throw new IllegalArgumentException(siteString2(errorIndexC & errorMaskC, errorSeedC));
        }
        channel = (String) channel2;
        Plugin plugin = PluginHolder.getPlugin();
        Messenger messenger = plugin.getServer().getMessenger();
        // Registration is skipped when the channel is already registered, so repeated calls do not
        // register it twice.
        if (!messenger.isOutgoingChannelRegistered(plugin, channel)) {
            messenger.registerOutgoingPluginChannel(plugin, channel);
        }
        // If the incoming channel is already registered, the listener passed here is not attached
        // and the earlier registration stays in place.
        if (!messenger.isIncomingChannelRegistered(plugin, channel)) {
            messenger.registerIncomingPluginChannel(plugin, channel, (PluginMessageListener) l);
        }
    }

    @Override
    public void onClose(Object channel) {
        if (!(channel instanceof String)) {
            throw new IllegalArgumentException(siteString3(errorIndexD, channelSeedA ^ channelSeedB));
        }
        String ch = (String) channel;
        Plugin plugin = PluginHolder.getPlugin();
        Messenger messenger = plugin.getServer().getMessenger();
        // Unregisters both directions without first checking that they were registered; with no
        // listener argument, every incoming registration of this plugin on the channel is removed.
        messenger.unregisterIncomingPluginChannel(plugin, ch);
        messenger.unregisterOutgoingPluginChannel(plugin, ch);
    }

    public ChannelRegistrar2(NLoginPluginBase access) {
        super(access);
    }

    /**
     * Slots 0, 2, 3 and 4 of cells hold linked string call sites, and slot 1 holds the bootstrap
     * handle; each holds either a value or a LinkageError.
     */
    private static final class CallSiteLinker {
        final Object value;
        final LinkageError error;
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(5);

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int i, Object value, LinkageError error) {
            // compareAndSet lets only the first writer fill a slot, and reading the slot back
            // makes racing threads all use that winner.
            cells.compareAndSet(i, null, new CallSiteLinker(value, error));
            return cells.get(i);
        }

        Object get() {
            // A cached linkage failure is rethrown on every later use instead of retrying the
            // lookup.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle distinct, Object... args) {
            try {
                Object site = distinct.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the MethodType the caller expects, so a site whose target has any
                // other type is refused.
                if (((CallSite) site).getTarget().type().equals(args[2])) {
                    return site;
                }
                throw new WrongMethodTypeException();
            } catch (Error e0) {
                throw e0;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle distinct, Object... args) {
            try {
                // The bootstrap handle must take at least two parameters with Lookup first;
                // otherwise linking fails before it is invoked.
                if (distinct.type().parameterCount() < 2 || distinct.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passing the result through identity for the class in args[2] converts it to that
                // class, so a result of the wrong type fails here.
                return MethodHandles.identity((Class) args[2]).invoke(distinct.invokeWithArguments(args));
            } catch (Error e0) {
                throw e0;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Turns a reflective exception into the matching LinkageError subtype, or returns the
         * cause directly when that is already a LinkageError.
         */
        static LinkageError failure(ReflectiveOperationException x) {
            if (x.getCause() instanceof LinkageError) {
                return (LinkageError) x.getCause();
            }
            LinkageError e = new IncompatibleClassChangeError(x.getMessage());
            if (x instanceof IllegalAccessException) {
                e = new IllegalAccessError(x.getMessage());
            }
            if (x instanceof NoSuchMethodException) {
                e = new NoSuchMethodError(x.getMessage());
            }
            if (x instanceof NoSuchFieldException) {
                e = new NoSuchFieldError(x.getMessage());
            }
            // The cause is set to the original cause if there is one, otherwise to the reflective
            // exception itself.
            e.initCause(x.getCause() == null ? x : x.getCause());
            return e;
        }

        /**
         * The cast to X is erased, so any Throwable, checked or not, is rethrown as is without
         * being wrapped.
         */
        static <X extends Throwable> RuntimeException pass(Throwable t) throws X {
            throw (X) t;
        }
    }

    /**
     * Same erased-cast rethrow as CallSiteLinker.pass.
     */
    private static <X extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws X {
        throw (X) t;
    }

    // Looked up reflectively by name from c(...).
    private static final String a(int string, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key depends on the seed argument, so each caller passes a seed from the static
        // fields next to its index.
        long decryptKey2 = seed ^ 0x57L ^ 0xdffc9baaee270839L;
        int n = string;
        // Results are cached per index; string must be within 0..3, since both arrays have length
        // 4.
        if (decryptedCache2[n] == null) {
            Cipher c;
            SecretKeyFactory f;
            try {
                c = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
                f = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception x) {
                throw new RuntimeException(StringDecoder7.A("\u0134\u0141\u0140\u0103\u0143\u013f\u013a\u0143\u014e\u013d\u010a\u0148\u014c\u0145\u0148\u014e\u0110\u0476\u04a8\u0484\u04ae\u049e\u0498\u04b0\u049d\u048d\u048e\u049d\u04a1\u04b6\u04b8", (byte) 41, 65));
            }
            byte[] k = new byte[8];
            // Key bytes are taken big-endian: shifting left by 8*i and then unsigned right by 56
            // leaves byte i from the top, e.g. i = 1 keeps bits 55..48.
            k[0] = (byte) (decryptKey2 >>> 56);
            for (int i = 1; i < 8; i++) {
                k[i] = (byte) (decryptKey2 << (i * 8) >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the key is built through DESKeySpec and the factory.
            c.init(2, f.generateSecret(new DESKeySpec(k)), new IvParameterSpec(new byte[8]));
            // The stored entry is Base64-decoded, decrypted, and read as UTF-8.
            decryptedCache2[n] = new String(c.doFinal(Base64.getDecoder().decode(encodedStrings2[n])), StandardCharsets.UTF_8);
        }
        return decryptedCache2[n];
    }

    /**
     * Runs once from the static initializer and fills encodedStrings2 with the raw entries that a
     * later decrypts on demand.
     */
    private static void initEncodedStrings() {
        try {
            decryptKey = -1929186468601189607L;
            long decryptKey2 = decryptKey ^ 0xdffc9baaee270839L;
            Cipher c = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
            SecretKeyFactory f = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            byte[] k = new byte[8];
            k[0] = (byte) (decryptKey2 >>> 56);
            for (int i = 1; i < 8; i++) {
                k[i] = (byte) (decryptKey2 << (i * 8) >>> 56);
            }
            c.init(2, f.generateSecret(new DESKeySpec(k)), new IvParameterSpec(new byte[8]));
            int i2 = 1;
            for (int i3 = 0; i3 < i2; i3++) {
                switch (i3) {
                    case 0:
                        // Case 0 fills all four slots, each through a StringDecoder7 method chosen
                        // by its last argument.
                        encodedStrings2[0] = StringDecoder7.C("\u0521\u051c\u051c\u051e\u0529\u0543\u054c\u0547\u054a\u0553\u0549\u0517\u052b\u0547\u0552\u0553\u0530\u053e\u0557\u0539\u052e\u053e\u054f\u0546\u0538\u053b\u055a\u0557\u056c\u0540\u055e\u0562\u055b\u0565\u0530\u0562\u0542\u0560\u054b\u0546\u0536\u054d\u056d\u0540", (byte) 97, 67);
                        encodedStrings2[1] = StringDecoder7.B("\u01b9\u0179\u0176\u01bb\u01ad\u01aa\u01bd\u019f\u0192\u01ab\u01ae\u0197\u01a0\u0183\u0193\u01ba\u01c6\u01c1\u01cd\u01a7\u018b\u018a\u01d1\u01ac\u01a4\u01a5\u01c0\u01c3\u01c3\u01d5\u0195\u01b6", (byte) 97, 66);
                        encodedStrings2[2] = StringDecoder7.D("\u051f\u054e\u054e\u050e\u0522\u0520\u0556\u050f\u052b\u0510\u053b\u052a\u054f\u0519\u051d\u055e\u052d\u052c\u0552\u051d\u0538\u054f\u0538\u0567\u0543\u056b\u056c\u055e\u052b\u056e\u0540\u0561\u053f\u0542\u0525\u0566\u053f\u0547\u0545\u0547\u056a\u0574\u0557\u0540", (byte) 97, 68);
                        encodedStrings2[3] = StringDecoder7.A("\u0188\u01b7\u01b7\u0177\u018b\u0189\u01bf\u0178\u0194\u0179\u01a4\u0193\u01b8\u0182\u0186\u01c7\u0196\u0195\u01bb\u0186\u01a1\u01b8\u01a1\u01d0\u01ac\u01d4\u01d5\u01c7\u0194\u01d7\u01a9\u01ca\u01a8\u01ab\u018e\u01cf\u01a8\u01b0\u01ae\u01b0\u01d3\u01dd\u01c0\u01a9", (byte) 97, 65);
                        break;
                    case 1:
                        encodedStrings2[0] = StringDecoder7.D("\u0521\u051c\u051c\u051e\u0529\u0543\u054c\u0547\u054a\u0553\u0549\u0517\u052b\u0547\u0552\u0553\u0530\u053e\u0557\u0539\u052e\u053e\u054f\u0546\u0538\u053b\u055a\u0557\u056c\u0540\u055e\u0562\u0539\u056f\u056e\u052c\u0550\u0569\u0536\u056d\u056c\u055a\u0543\u0540", (byte) 97, 68);
                        encodedStrings2[1] = StringDecoder7.B("\u01b9\u0179\u0176\u01bb\u01ad\u01aa\u01bd\u019f\u0192\u01ab\u01ae\u0197\u01a0\u0183\u0193\u01ba\u01c6\u01c1\u01cd\u01a7\u018b\u01ce\u0190\u019d\u01c4\u019d\u01a7\u01a8\u01a6\u01c6\u01c6\u01b5", (byte) 97, 66);
                        encodedStrings2[2] = StringDecoder7.B("\u0188\u01b7\u01b7\u0177\u018b\u0189\u01bf\u0178\u0194\u0179\u01a4\u0193\u01b8\u0182\u0186\u01c7\u0196\u0195\u01bb\u0186\u01a1\u01b8\u01a1\u01d0\u01ac\u01d4\u01d5\u01c7\u0194\u01d7\u01a9\u01ca\u0190\u01c9\u01d1\u01ae\u01b8\u01a7\u01e0\u01c9\u01a1\u01b5\u01b0\u01a9", (byte) 97, 66);
                        encodedStrings2[3] = StringDecoder7.B("\u0188\u01b7\u01b7\u0177\u018b\u0189\u01bf\u0178\u0194\u0179\u01a4\u0193\u01b8\u0182\u0186\u01c7\u0196\u0195\u01bb\u0186\u01a1\u01b8\u01a1\u01d0\u01ac\u01d4\u01d5\u01c7\u0194\u01d7\u01a9\u01ca\u01b0\u01c7\u0196\u01d3\u01ab\u01be\u019b\u01a9\u01a2\u01cd\u01c4\u01a9", (byte) 97, 66);
                        break;
                    case 2:
                        encodedStrings2[0] = StringDecoder7.A("\u01b1\u0191\u019b\u01a9\u01ab\u0194\u0191\u019c\u0195\u0181\u018d\u01a6\u019e\u0183\u01b3\u017f\u01bb\u0195\u01ca\u0187\u0188\u01c6\u01a4\u01cb\u01d3\u01a5\u01c4\u01d6\u01a5\u0194\u018a\u01c2", (byte) 97, 65);
                        break;
                    case 4:
                        encodedStrings2[0] = StringDecoder7.D("\u0519\u0545\u0550\u052f\u0512\u054e\u0534\u0547\u054c\u0523\u0512\u0520", (byte) 97, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable th) {
            // Any failure is rethrown unchanged; during class initialization the JVM wraps it in
            // ExceptionInInitializerError.
            throw rethrowUnchecked(th);
        }
    }

    // Looked up reflectively by name from bootstrapHandle().
    private static Object c(MethodHandles.Lookup exclaim, String dollar, MethodType ampersand) {
        try {
            // The target is adapted with asType to the caller's type, here (int, long) returning
            // String; dollar is used only in the error text, so it has no effect on which method
            // is bound.
            return new MutableCallSite(exclaim.findStatic(ChannelRegistrar2.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("\u0121\u0143\u0145\u0125\u0149\u0168\u0160\u0176\u0162\u0131\u016f\u0165\u0173\u016d\u0136\u015b\u017d\u017c\u0174\u017a\u0174\u0149", (byte) 61, 66), ChannelRegistrar2.class.getClassLoader())).asType(ampersand));
        } catch (Exception obfuscatorRuntimeException) {
            throw new RuntimeException(StringDecoder7.A("\u015c\u0169\u0168\u012b\u016b\u0167\u0162\u016b\u0176\u0165\u0132\u0170\u0174\u016d\u0170\u0176\u0138\u049e\u04d0\u04ac\u04d6\u04c6\u04c0\u04d8\u04c5\u04b5\u04b6\u04c5\u04c9\u04de\u04e0\u0152", (byte) 61, 65) + dollar + StringDecoder7.C("\u04a6", (byte) 61, 67) + ampersand.toString(), obfuscatorRuntimeException);
        }
    }

    /**
     * Lazily links slot 0 on first use; a failed link is stored too, so later calls rethrow the
     * same error.
     */
    private static String siteString0(int ordinal, long methodHash) {
        CallSiteLinker linker = CallSiteLinker.cells.get(0);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), (LinkageError) null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(0, (Object) null, e);
            }
        }
        try {
            // invokeExact needs exactly (int, long)String, which matches stringSiteType and the
            // asType adaptation in c.
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(ordinal, methodHash);
        } catch (Throwable th) {
            throw CallSiteLinker.pass(th);
        }
    }

    /**
     * Caches the handle to c in slot 1, so every siteString method shares one lookup.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker cl = CallSiteLinker.cells.get(1);
        if (cl == null) {
            try {
                cl = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(ChannelRegistrar2.class, "c", bootstrapType()), (LinkageError) null);
            } catch (ReflectiveOperationException e) {
                cl = CallSiteLinker.keep(1, (Object) null, CallSiteLinker.failure(e));
            } catch (LinkageError e2) {
                cl = CallSiteLinker.keep(1, (Object) null, e2);
            }
        }
        return (MethodHandle) cl.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, new Class[]{int.class, long.class});
    }

    /**
     * Same linking pattern as siteString0, using slot 2.
     */
    private static String siteString1(int ordinal, long methodHash) {
        CallSiteLinker linker = CallSiteLinker.cells.get(2);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), (LinkageError) null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(2, (Object) null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(ordinal, methodHash);
        } catch (Throwable th) {
            throw CallSiteLinker.pass(th);
        }
    }

    /**
     * Same linking pattern, using slot 3.
     */
    private static String siteString2(int ordinal, long methodHash) {
        CallSiteLinker linker = CallSiteLinker.cells.get(3);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), (LinkageError) null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(3, (Object) null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(ordinal, methodHash);
        } catch (Throwable th) {
            throw CallSiteLinker.pass(th);
        }
    }

    /**
     * Same linking pattern, using slot 4; it passes the same name as siteString0, which makes no
     * difference because c ignores the name.
     */
    private static String siteString3(int ordinal, long methodHash) {
        CallSiteLinker linker = CallSiteLinker.cells.get(4);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), (LinkageError) null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(4, (Object) null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(ordinal, methodHash);
        } catch (Throwable th) {
            throw CallSiteLinker.pass(th);
        }
    }

    static {
        // Integer.reverse(-1) is -1, so ANDing with this mask keeps the other operand unchanged.
        errorMaskD = Integer.reverse(-1);
        errorSeedA = Long.reverse(8274398476014738599L);
        // Shift counts are taken mod 32: 64 >>> 6 gives 1, and 64 << 26 overflows to 0, so the
        // index is 1.
        errorIndexB = 64 >>> 38 | 64 << ~38 + 1;
        errorMaskB = Integer.reverse(-1);
        errorSeedB = Long.reverse(8274398476014738599L);
        // Reversing bit 30 moves it to bit 1, giving index 2.
        errorIndexC = Integer.reverse(1073741824);
        errorMaskC = Integer.reverse(-1);
        errorSeedC = Long.reverse(8274398476014738599L);
        // 109 mod 32 is 13, so 24576 >>> 13 gives 3, and the left shift by 19 overflows to 0; the
        // index is 3.
        errorIndexD = 24576 >>> 109 | 24576 << -109;
        channelSeedA = Long.reverse(-7434157024253551449L);
        channelSeedB = Long.reverse(-1585267068834414592L);
        // 197 mod 32 is 5, so 128 >>> 5 gives 4; likewise 8192 >>> 11 gives 4 for encodedCount,
        // and both left shifts overflow to 0.
        decryptedCacheSize = 128 >>> 197 | 128 << -197;
        encodedCount = (8192 >>> 75 | 8192 << -75) & ~0;
        decryptedCache2 = new String[decryptedCacheSize];
        encodedStrings2 = new String[encodedCount];
        // Must come after both arrays are allocated, because it writes into encodedStrings2.
        initEncodedStrings();
    }
}
