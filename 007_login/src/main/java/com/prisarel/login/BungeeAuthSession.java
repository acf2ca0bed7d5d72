/*
 * Picks an auth state object according to which of two named plugins the proxy reports as enabled,
 * and registers a message channel with the login callback once, removing it on invalidate. The
 * plugin and channel names are not literals. Each comes from a private accessor that lazily links
 * a call site through bootstrap c to decoder a. That decoder decrypts a Base64 slot of
 * encodedStrings with a DES key built from its long argument and caches the text per index. The
 * static initializer fills those slots, and Linkage keeps each linked call site, or its linkage
 * error, in one of five shared cells.
 */
package com.prisarel.login;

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

import lombok.Getter;

public class BungeeAuthSession implements SessionManager {

    private final nLoginBungee plugin;
    private final LoginCallback loginCallback;
    /**
     * Null when neither plugin is enabled, so callers of getState must allow null.
     */
    @Getter
    private SessionChecker state;
    /**
     * Doubles as the registration flag: it is non-null exactly while the channel registered in
     * refresh is held.
     */
    @Getter
    private BridgeMessageHandler data;
    private static long decodeSeed = Long.reverse(7875853527230035960L);
    /**
     * Integer.reverse moves bit 31 to bit 0, so this is 1; ANDed with cipherIndex (-1, all bits
     * set) it gives index 1 in refresh.
     */
    private static int bootstrapMask = Integer.reverse(Integer.MIN_VALUE);
    private static long cipherMaskB = Long.reverse(-1297036692682702848L);
    /**
     * 2^29 reversed lands on bit 2, giving 4, the size of the decode cache and the count of
     * encoded slots.
     */
    private static int cacheSize = Integer.reverse(536870912);
    /**
     * ~12 + 1 is -12, so the left shift uses distance 20 and 16384 << 20 overflows to 0; 16384 >>>
     * 12 is 4, so this is 4.
     */
    private static int stringCount = 16384 >>> 12 | 16384 << ~12 + 1;
    private static long initKey;
    private static int decodeIndex = Integer.reverse(0);
    private static String[] decodedStrings = new String[cacheSize];
    private static int cipherIndex = Integer.reverse(-1);
    /**
     * Reverses to 2; siteB reverses to 3, since bits 31 and 30 move to bits 0 and 1.
     */
    private static int siteA = Integer.reverse(1073741824);
    /**
     * cipherMaskA and linkX come from the same constant, as do cipherMaskB and linkY, so the
     * register and unregister keys XOR to equal values; decodeSeed and cipherSeed also match.
     */
    private static long cipherMaskA = Long.reverse(-8985623477645101064L);
    private static long cipherSeed = Long.reverse(7875853527230035960L);
    private static long linkX = Long.reverse(-8985623477645101064L);
    private static long linkY = Long.reverse(-1297036692682702848L);
    private static int siteB = Integer.reverse(-1073741824);
    private static String[] encodedStrings = new String[stringCount];

    static {
        // Must complete before any decode, because a reads encodedStrings and has nothing to
        // decrypt without it.
        initEncodedStrings();
    }

    @Override
    public void refresh() {
        CommandSender2 local = this.plugin.getSender();
        // Decodes slot 0 (decodeIndex is 0) to get the first plugin name; a match here takes
        // priority over the second check.
        if (this.plugin.getPlugins().isEnabled(primaryCheckName(decodeIndex, decodeSeed))) {
            this.state = new FloodgateAuthHandler(local);
        } else if (this.plugin.getPlugins().isEnabled(secondaryCheckName(bootstrapMask & cipherIndex, cipherSeed))) {
            this.state = new GeyserPlayerDetector();
        } else {
            this.state = null;
        }
        // This guard keeps repeated refresh calls, one per login event, from registering the
        // channel a second time.
        if (this.data == null) {
            // siteA is 2, so the channel name comes from slot 2.
            this.plugin.getChannels().register(registerName(siteA, cipherMaskA ^ cipherMaskB), this.loginCallback);
            this.data = new BridgeMessageHandler(local);
        }
    }

    @Override
    public void invalidate() {
        // Unregisters only while registered, so calling invalidate twice, or before refresh, just
        // clears state.
        if (this.data != null) {
            // siteB is 3, so the name comes from slot 3, decoded with the same key value as the
            // register call.
            this.plugin.getChannels().unregister(unregisterName(siteB, linkX ^ linkY));
            this.data = null;
        }
        this.state = null;
    }

    @Override
    public void onLoginEvent(CommandSender2 cs, boolean logged) {
        // Both arguments are ignored; once the channel exists, each event only recomputes state.
        this.refresh();
    }

    // Resolved by name through the bootstrap method c.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Applies the same 64-bit XOR constant as initEncodedStrings, plus 0x77, to the caller's
        // key.
        long mixedKey = key ^ 0x77L ^ 0x73620f4d31377938L;
        // Each slot is decrypted once and then served from decodedStrings; an index outside 0..3
        // throws ArrayIndexOutOfBoundsException.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{68, (byte) (54 + 15), (byte) (44 + 39),
                        (byte) (26 + 21), (byte) (62 + 5), (byte) (12 + 54), (byte) (18 + 49), (byte) (7 + 40),
                        (byte) (44 + 36), (byte) (66 + 9), (byte) (39 + 28), (byte) (18 + 65), (byte) (52 + 1),
                        (byte) (3 + 77), 97, (byte) (39 + 61), (byte) (49 + 51), (byte) (34 + 71), (byte) (91 + 19),
                        (byte) (102 + 1)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (24 + 59)},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("\u048d\u049a\u0499\u045c\u049c\u0498\u0493\u049c\u04a7\u0496\u0463\u04a1\u04a5\u049e\u04a1\u04a7\u0469\u07fe\u07e5\u0801\u07f0\u0802\u0805\u0804\u080a\u07eb",
                        (byte) 39, 68));
            }
            byte[] keyBytes = new byte[8];
            // Key bytes are taken big-endian: byte i is the top byte after shifting left by 8*i,
            // so i = 1 yields original bits 55..48.
            keyBytes[0] = (byte) (int) (mixedKey >>> 56);
            int i = 1;
            while (i < 8) {
                keyBytes[i] = (byte) (int) (mixedKey << i * 8 >>> 56);
                ++i;
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            // The IV is all zeros, so every slot decrypts under the same IV.
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, keyFactory.generateSecret(keySpec), ivParameterSpec);
            // Base64-decoded, decrypted, then read as UTF-8; a wrong key surfaces as
            // BadPaddingException, which a declares.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private static void initEncodedStrings() {
        try {
            initKey = 2300690184223929025L;
            long key = initKey ^ 0x73620f4d31377938L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (12 + 56), 69, (byte) (45 + 38),
                    (byte) (32 + 15), (byte) (43 + 24), (byte) (60 + 6), (byte) (32 + 35), (byte) (39 + 8),
                    (byte) (48 + 32), (byte) (41 + 34), (byte) (58 + 9), (byte) (74 + 9), (byte) (27 + 26),
                    (byte) (10 + 70), 97, (byte) (7 + 93), (byte) (52 + 48), (byte) (22 + 83), (byte) (105 + 5),
                    (byte) (86 + 17)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (25 + 44),
                    (byte) (50 + 33)}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            int i = 1;
            while (i < 8) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
                ++i;
            }
            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
            cipher.init(2, keyFactory.generateSecret(desKeySpec), ivParameterSpec);
            // With loopSize 1 the loop body runs once with switchKey 0, so case 0 fills slots 0 to
            // 3.
            int loopSize = 1;
            int switchKey = 0;
            while (switchKey < loopSize) {
                switch (switchKey) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.E("\u0588\u05b3\u058b\u05a5\u058d\u0582\u0591\u05af\u0592\u0591\u05a6\u0593\u05bb\u05b7\u05aa\u05bf\u0595\u05c0\u059b\u05c3\u059a\u05c6\u058d\u058e",
                                (byte) 126, 69);
                        encodedStrings[1] = StringDecoder7.F("\u056b\u056f\u058f\u05a0\u05a6\u05ae\u05b3\u05b4\u058c\u0586\u0596\u05a7\u059a\u05ae\u0597\u057e\u0590\u05bd\u05b3\u058e\u058f\u0581\u05c5\u057c\u05a4\u05ab\u05ba\u05ae\u059f\u05b9\u05d1\u058b",
                                (byte) 126, 70);
                        encodedStrings[2] = StringDecoder7.A("\u01f2\u01d2\u01b3\u01eb\u01cc\u01ce\u01c8\u01cb\u01b9\u01f2\u01bd\u01fc\u01bf\u01c9\u01d1\u01c2\u0204\u0204\u01e3\u01ff\u0205\u0207\u01ce\u01cf",
                                (byte) 126, 65);
                        encodedStrings[3] = StringDecoder7.C("\u05a6\u0586\u0567\u059f\u0580\u0582\u057c\u057f\u056d\u05a6\u0571\u05b0\u0573\u057d\u0585\u0576\u05b8\u05b8\u0597\u05b3\u05b9\u05bb\u0582\u0583",
                                (byte) 126, 67);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.B("\u01c9\u01f4\u01cc\u01e6\u01ce\u01c3\u01d2\u01f0\u01d3\u01d2\u01de\u01f2\u01ce\u01e1\u01bf\u01bf\u01e2\u0201\u01c3\u01d5\u01d3\u01e1\u01ce\u01cf",
                                (byte) 126, 66);
                        encodedStrings[1] = StringDecoder7.F("\u056b\u056f\u058f\u05a0\u05a6\u05ae\u05b3\u05b4\u058c\u0586\u0596\u05a7\u059a\u05ae\u0597\u057e\u0590\u05bd\u05b3\u058e\u058f\u0581\u05a0\u05b2\u05a2\u05c6\u05be\u059a\u05be\u059b\u05c9\u059c",
                                (byte) 126, 70);
                        encodedStrings[2] = StringDecoder7.A("\u01f2\u01d2\u01b3\u01eb\u01cc\u01ce\u01c8\u01cb\u01b9\u01f2\u01bd\u01e8\u01ee\u01be\u01fd\u01d2\u01f5\u01d9\u0206\u01d8\u01c6\u01e1\u01ce\u01cf",
                                (byte) 126, 65);
                        encodedStrings[3] = StringDecoder7.E("\u05b1\u0591\u0572\u05aa\u058b\u058d\u0587\u058a\u0578\u05b1\u057d\u05a6\u0598\u0595\u05a1\u05bd\u05b5\u0598\u05a3\u05b3\u0580\u05c6\u058d\u058e",
                                (byte) 126, 69);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.C("\u0586\u0571\u059b\u057f\u059c\u056c\u0567\u058b\u0587\u058c\u0583\u05a5\u057e\u0591\u0587\u05aa\u0585\u05ba\u05aa\u058d\u05b3\u0595\u0582\u0583",
                                (byte) 126, 67);
                        break;
                    }
                    default: {
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.D("\u0592\u0588\u059b\u0581\u059e\u059f\u05a2\u05af\u059d\u057c\u058c\u0588\u0585\u05a7\u05a8\u0593\u05b1\u05b7\u05af\u0584\u05ad\u05bb\u0582\u0583",
                                (byte) 126, 68);
                    }
                }
                ++switchKey;
            }
        } catch (Throwable thrown) {
            // Rethrown unchanged; from a static initializer a non-Error throwable reaches callers
            // as ExceptionInInitializerError.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Only stores references; neither state nor the channel exists until refresh runs.
     */
    public BungeeAuthSession(nLoginBungee plugin, LoginCallback loginCallback) {
        this.plugin = plugin;
        this.loginCallback = loginCallback;
    }

    // Bootstrap method, resolved by name; links each call site to the string decoder a.
    private static Object c(MethodHandles.Lookup lookup, String methodName, MethodType methodType) {
        try {
            // Wraps a handle to a in a MutableCallSite; asType adapts it to the requested type,
            // which Linkage.site then checks exactly.
            return new MutableCallSite(lookup.findStatic(BungeeAuthSession.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("\u049a\u04bc\u04be\u049e\u04c2\u04e1\u04d9\u04ef\u04db\u04aa\u04e8\u04de\u04ec\u04e6\u04af\u04d4\u04f6\u04f5\u04ed\u04f3\u04ed\u04c2",
                    (byte) 63, 68), BungeeAuthSession.class.getClassLoader())).asType(methodType));
        } catch (Exception localException) {
            // The message carries the requested name and type to help diagnose a failed link.
            throw new RuntimeException(StringDecoder7.A("\u0160\u016d\u016c\u012f\u016f\u016b\u0166\u016f\u017a\u0169\u0136\u0174\u0178\u0171\u0174\u017a\u013c\u04d1\u04b8\u04d4\u04c3\u04d5\u04d8\u04d7\u04dd\u04be\u0151",
                    (byte) 63, 65) + methodName + StringDecoder7.C("\u04ac", (byte) 63, 67)
                    + methodType.toString(), localException);
        }
    }

    /**
     * T is inferred as RuntimeException at the call site, so checked throwables pass without a
     * throws clause; the return type lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String primaryCheckName(int index, long key) {
        // Cell 0 holds this accessor's call site; the first call links it and later calls reuse
        // it.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // The name argument reaches c only as methodName, which c uses just in its error
                // text.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decoderType()), null);
            } catch (LinkageError error) {
                // A linkage failure is cached too, so every later call rethrows the same error
                // from get.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int,long)String type, which Linkage.site has verified.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Passes the decoder's checked exceptions through unchanged.
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle to c, shared by all four accessors.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(BungeeAuthSession.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into a LinkageError so they can be cached like
                // the others.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Must match c's signature exactly, or findStatic fails.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decoderType() {
        // The (int,long)String shape of a, which each call site must expose.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String secondaryCheckName(int index, long key) {
        // Cell 2 backs the second plugin check in refresh.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decoderType()), null);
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

    private static String registerName(int index, long key) {
        // Cell 3 backs the channel registration in refresh.
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String unregisterName(int index, long key) {
        // Cell 4 backs invalidate; it passes the same name text as cell 0 but links its own call
        // site.
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Caches the outcome of each lazily linked call site, error included.
    private static final class Linkage {
        /**
         * Cells 0, 2, 3 and 4 hold call sites; cell 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // The first write wins: a thread that loses a race drops its entry and returns the
            // winner's, so all callers see one outcome per cell.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A cached error is rethrown on every call, never retried.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // The bootstrap must return a CallSite whose target type equals arguments[2], the
                // requested type.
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
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Requires at least two parameters with Lookup first.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The identity handle for class arguments[2] converts the bootstrap result to that
                // type; a mismatch throws ClassCastException, which is wrapped below.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A cause that is already a LinkageError is returned as it is.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // Defaults to IncompatibleClassChangeError, and the checks below swap in a more
            // specific error for three exception types.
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
            // The cause is the original's own cause when present, otherwise the original
            // exception.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as sneakyThrow, kept inside Linkage for the accessors.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
