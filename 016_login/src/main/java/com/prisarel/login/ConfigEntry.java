/*
 * Holds a pair of strings built from a raw config value and a name. The fixed text used for
 * replacement and by toString is kept as Base64 ciphertext and decrypted on first use. The static
 * initializer sizes the five-slot encoded and cache tables and calls initStrings to fill encoded.
 * Each decodeSiteN call then links, once, a call site whose target is a(int, long), which decrypts
 * one slot with a DES key built from its long argument and memoizes the text in cache. Linking
 * goes through linkHandle, which resolves the bootstrap c, and CallSiteLinker, whose six cells
 * record either the linked object or the LinkageError it raised, so later calls reuse or rethrow
 * it.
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

/**
 * Instances are immutable: both fields are set once in the constructor and only read afterwards
 * through the getters.
 */
public class ConfigEntry {

    /**
     * Receives the raw value after the replacement done in of, and is printed first among the
     * fields by toString.
     */
    private final String keyCodeE;
    /**
     * Receives the name passed to of, and is printed second among the fields by toString.
     */
    private final String keyLongJ;

    private static long file;
    private static long fileLoadFlag;
    private static long fileDefaultFlag;
    private static int backend;
    private static int keyLongA;
    private static long ensureFlagA;
    private static int keyLongB;
    private static long value;
    private static long reloadResult;
    private static int saveResultA;
    private static long keyCodeA;
    private static long keyMaskA;
    private static int keyMaskB;
    private static int keyCodeB;
    private static long keyMaskC;
    private static int keyLowA;
    private static int existsFlagA;
    /**
     * Base64 ciphertext per slot, written by initStrings and read by a; a slot must be filled
     * before a is asked for it.
     */
    private static String[] encoded;
    /**
     * Decrypted text per slot, null until a decrypts that slot, then reused on every later
     * request.
     */
    private static String[] cache;
    static {
        // The Long.reverse values are combined in pairs by XOR at the call sites to form the long
        // key argument passed to a.
        fileLoadFlag = Long.reverse(3458764513820540928L);
        fileDefaultFlag = Long.reverse(7269400548393955344L);
        // (x >>> n | x << ~n + 1) rotates x right by n mod 32, since ~n + 1 is -n; rotating 0
        // gives 0, so backend is 0, the slot index decodeSite0 passes to a.
        backend = (0 >>> 205 | 0 << ~205 + 1) & ~0;
        // Reversing MIN_VALUE moves the sign bit to bit 0, giving 1; with 2, 3 and 4 derived below
        // in the same way, the int arguments at the five decode sites are slot indices 0 through
        // 4.
        keyLongA = Integer.reverse(Integer.MIN_VALUE);
        ensureFlagA = Long.reverse(6116479043787108368L);
        // 524288 is 2^19, and rotating right by 50 mod 32 = 18 leaves 2^1, so keyLongB is 2, the
        // slot read by decodeSite2.
        keyLongB = (524288 >>> 50 | 524288 << ~50 + 1) & ~0;
        value = Long.reverse(7269400548393955344L);
        reloadResult = Long.reverse(3458764513820540928L);
        // Reversing 0xC0000000 sets bits 1 and 0, giving 3, the slot read by decodeSite3.
        saveResultA = Integer.reverse(-1073741824);
        keyCodeA = Long.reverse(7269400548393955344L);
        keyMaskA = Long.reverse(3458764513820540928L);
        keyMaskB = Integer.reverse(536870912);
        // Rotating -1 leaves all bits set, so keyMaskB & keyCodeB in toString equals keyMaskB,
        // which reversing 2^29 makes 4.
        keyCodeB = (-1 >>> 132 | -1 << ~132 + 1) & ~0;
        keyMaskC = Long.reverse(6116479043787108368L);
        // 10 rotated right by 161 mod 32 = 1: 10 >>> 1 is 5 and 10 << 31 is 0 because bit 0 of 10
        // is clear, so cache gets five slots.
        keyLowA = (10 >>> 161 | 10 << ~161 + 1) & ~0;
        // Reversing 0xA0000000 sets bits 2 and 0, giving 5, so encoded has the same length as
        // cache.
        existsFlagA = Integer.reverse(-1610612736);
        cache = new String[keyLowA];
        encoded = new String[existsFlagA];
        // Runs after both arrays exist, because it writes into encoded.
        initStrings();
    }

    // Decrypts the encoded string at the given index once and caches the result.
    private static String a(int index, long key)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key bits mix the caller's long with two constants, so a different long gives a
        // different DES key and therefore different or failed decryption output.
        long keyBits = key ^ 0xcL ^ 0xf590564df2fc5e05L;
        // Decryption only happens on a slot's first request; the check is not synchronized, so two
        // threads may both decrypt and the later store wins. An index outside 0..4 throws
        // ArrayIndexOutOfBoundsException here.
        if (cache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // A failure to obtain the cipher or the key factory is rethrown unchecked, with a
                // message produced by StringDecoder7.
                cipher = Cipher.getInstance(
                        new String(
                                new byte[] {
                                        (byte)(44 + 24),
                                        (byte)(23 + 46),
                                        (byte)(19 + 64),
                                        (byte)(32 + 15),
                                        (byte)(60 + 7),
                                        (byte)(30 + 36),
                                        (byte)(27 + 40),
                                        (byte)(19 + 28),
                                        (byte)(36 + 44),
                                        (byte)(72 + 3),
                                        (byte)(12 + 55),
                                        '\u0053',
                                        (byte)(29 + 24),
                                        '\u0050',
                                        (byte)(55 + 42),
                                        (byte)(94 + 6),
                                        (byte)(95 + 5),
                                        (byte)(22 + 83),
                                        (byte)(53 + 57),
                                        (byte)(70 + 33)
                                },
                                StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(
                        new String(new byte[] {(byte)(31 + 37), '\u0045', '\u0053'}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(
                        StringDecoder7.D(
                                "\u045d\u046a\u0469\u042c\u046c\u0468\u0463\u046c\u0477\u0466\u0433\u0471\u0475\u046e\u0471\u0477\u0439\u079e\u07d1\u07c2\u07d2\u07cc\u07ab\u07c7\u07b2\u07cc\u07a7\u07cb\u07b9",
                                (byte)23,
                                68));
            }
            // Key bytes are taken from the 64-bit value, most significant byte first.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(keyBits >>> 56));
            for (int i = 1; i < 8; i++) {
                // Shifting left by i*8 and then unsigned right by 56 isolates byte i; for i = 1
                // that is bits 55..48 of keyBits.
                keyBytes[i] = (byte)((int)(keyBits << i * 8 >>> 56));
            }
            // DESKeySpec takes the eight bytes, and the factory turns them into the SecretKey the
            // cipher needs.
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is a fresh eight-byte array, matching the DES
            // block size.
            cipher.init(2, keyFactory.generateSecret(keySpec), new IvParameterSpec(new byte[8]));
            // The slot's Base64 text is decoded to bytes, decrypted and read as UTF-8; a
            // BadPaddingException or IllegalBlockSizeException from doFinal leaves the slot null.
            cache[index] =
                    new String(
                            cipher.doFinal(Base64.getDecoder().decode(encoded[index])),
                            StandardCharsets.UTF_8);
        }
        return cache[index];
    }

    /**
     * The processed raw value goes to keyCodeE and name to keyLongJ, the reverse of the parameter
     * order. raw must be non-null because replace is called on it, and every literal occurrence of
     * slot 0's text becomes slot 1's text.
     */
    public static ConfigEntry of(String name, String raw) {
        return new ConfigEntry(
                raw.replace(
                        decodeSite0(backend, fileDefaultFlag ^ fileLoadFlag),
                        decodeSite1(keyLongA, ensureFlagA)),
                name);
    }

    @Override
    public String toString() {
        // Output is slot 2's text, keyCodeE, slot 3's text, keyLongJ, then slot 4's text. Each
        // decodeSite call may link and decrypt on its first use.
        return decodeSite2(keyLongB, value ^ reloadResult)
                + this.getKeyCodeE()
                + decodeSite3(saveResultA, keyCodeA ^ keyMaskA)
                + this.getKeyLongJ()
                + decodeSite4(keyMaskB & keyCodeB, keyMaskC);
    }

    /**
     * Stores both values as given, with no null checks.
     */
    public ConfigEntry(String keyCodeE, String keyLongJ) {
        this.keyCodeE = keyCodeE;
        this.keyLongJ = keyLongJ;
    }

    // Bootstrap that links the call sites below to a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The handle to a is adapted with asType to the requested type, so the target type
            // check in CallSiteLinker.site passes. Wrapping it in a MutableCallSite leaves the
            // target replaceable.
            return new MutableCallSite(
                    lookup.findStatic(
                            ConfigEntry.class,
                            new String(new byte[] {'a'}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(
                                    StringDecoder7.F(
                                            "\u0516\u0538\u053a\u051a\u053e\u055d\u0555\u056b\u0557\u0526\u0564\u055a\u0568\u0562\u052b\u0550\u0572\u0571\u0569\u056f\u0569\u053e",
                                            (byte)50,
                                            70),
                                    ConfigEntry.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // The message appends the requested name and type, and the original exception is kept
            // as the cause.
            throw new RuntimeException(
                    StringDecoder7.A(
                            "\u0146\u0153\u0152\u0115\u0155\u0151\u014c\u0155\u0160\u014f\u011c\u015a\u015e\u0157\u015a\u0160\u0122\u0487\u04ba\u04ab\u04bb\u04b5\u0494\u04b0\u049b\u04b5\u0490\u04b4\u04a2\u013a",
                            (byte)50,
                            65)
                            + name
                            + StringDecoder7.F("\u0528", (byte)50, 70)
                            + type.toString(),
                    e);
        }
    }

    // Fills the table of encoded strings that a(int, long) decrypts.
    private static void initStrings() {
        try {
            file = 580032606332536614L;
            // The key derivation differs from the one in a by the extra 0xc term that a applies to
            // its argument.
            long keyBits = file ^ 0xf590564df2fc5e05L;
            Cipher cipher = Cipher.getInstance(
                    new String(
                            new byte[] {
                                    (byte)(55 + 13),
                                    (byte)(58 + 11),
                                    (byte)(9 + 74),
                                    (byte)(37 + 10),
                                    (byte)(18 + 49),
                                    (byte)(64 + 2),
                                    '\u0043',
                                    (byte)(14 + 33),
                                    (byte)(50 + 30),
                                    (byte)(59 + 16),
                                    (byte)(18 + 49),
                                    (byte)(10 + 73),
                                    (byte)(36 + 17),
                                    '\u0050',
                                    (byte)(61 + 36),
                                    (byte)(14 + 86),
                                    (byte)(25 + 75),
                                    (byte)(19 + 86),
                                    (byte)(106 + 4),
                                    (byte)(70 + 33)
                            },
                            StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(
                    new String(
                            new byte[] {(byte)(39 + 29), (byte)(61 + 8), '\u0053'}, StandardCharsets.UTF_8));
            // Same most-significant-first byte extraction as in a.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(keyBits >>> 56));
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)((int)(keyBits << i * 8 >>> 56));
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            cipher.init(2, keyFactory.generateSecret(keySpec), new IvParameterSpec(new byte[8]));
            // With count at 1 the loop runs once, so only case 0 runs, and it writes all five
            // slots.
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        // Each slot gets the output of a StringDecoder7 method; a later
                        // Base64-decodes and decrypts that text.
                        encoded[0] =
                                StringDecoder7.E(
                                        "\u04fa\u0506\u053b\u04fb\u053d\u0516\u051f\u0518\u04fe\u051d\u04fc\u050a",
                                        (byte)6,
                                        69);
                        encoded[1] =
                                StringDecoder7.C(
                                        "\u043a\u041a\u03f9\u043f\u041f\u041b\u043a\u0445\u0411\u0420\u0405\u040f",
                                        (byte)6,
                                        67);
                        encoded[2] =
                                StringDecoder7.B(
                                        "\u00e4\u00ed\u00d5\u00dc\u00dc\u0103\u00d3\u00d9\u00f8\u00c5\u00d6\u0104\u00db\u00ec\u00fb\u010d\u00f0\u00d4\u0102\u00f1\u0103\u00e1\u00f2\u00da\u00f6\u0105\u00eb\u011e\u00dd\u00f1\u011a\u0116",
                                        (byte)6,
                                        66);
                        encoded[3] =
                                StringDecoder7.B(
                                        "\u00d5\u00ed\u00ff\u00e1\u00d7\u00f5\u00c9\u00ea\u0106\u010e\u00c5\u010c\u00f8\u00eb\u0110\u00e8\u0115\u0116\u00cd\u00d7\u00f6\u00f8\u0117\u00d2\u00da\u00e7\u0119\u00de\u00fe\u010a\u00d4\u0111",
                                        (byte)6,
                                        66);
                        encoded[4] =
                                StringDecoder7.A(
                                        "\u00df\u00d3\u0106\u00df\u00fc\u00ea\u00e3\u00dc\u00ed\u00f7\u00ea\u00d3",
                                        (byte)6,
                                        65);
                        break;
                    case 1:
                        encoded[0] =
                                StringDecoder7.E(
                                        "\u0518\u04ee\u051d\u052c\u04f7\u0516\u052d\u04ff\u0510\u0531\u0504\u050a",
                                        (byte)6,
                                        69);
                        encoded[1] =
                                StringDecoder7.B(
                                        "\u00bd\u00e6\u00fc\u00db\u00d5\u00dc\u00fa\u00eb\u00f6\u00fc\u00d6\u00d3",
                                        (byte)6,
                                        66);
                        encoded[2] =
                                StringDecoder7.C(
                                        "\u0420\u0429\u0411\u0418\u0418\u043f\u040f\u0415\u0434\u0401\u0412\u0440\u0417\u0428\u0437\u0449\u042c\u0410\u043e\u042d\u043f\u0421\u0428\u040e\u0451\u0434\u0413\u0456\u042f\u043a\u044b\u041f",
                                        (byte)6,
                                        67);
                        encoded[3] =
                                StringDecoder7.F(
                                        "\u050c\u0524\u0536\u0518\u050e\u052c\u0500\u0521\u053d\u0545\u04fc\u0543\u052f\u0522\u0547\u051f\u054c\u054d\u0504\u050e\u052d\u0529\u054d\u0540\u0540\u054b\u0552\u0521\u0555\u0515\u0538\u055a",
                                        (byte)6,
                                        70);
                        encoded[4] =
                                StringDecoder7.F(
                                        "\u053c\u050f\u04f3\u053b\u0540\u050b\u0521\u050c\u04fb\u0525\u051d\u050a",
                                        (byte)6,
                                        70);
                        break;
                    case 2:
                        encoded[0] =
                                StringDecoder7.C(
                                        "\u042f\u0413\u0411\u03fc\u0423\u0413\u03fe\u0433\u03fe\u0408\u0405\u040f",
                                        (byte)6,
                                        67);
                        break;
                    case 4:
                        encoded[0] =
                                StringDecoder7.B(
                                        "\u00e2\u00e2\u00d1\u00e3\u00fa\u00bf\u00d6\u00c6\u00ca\u010c\u00e9\u00c7\u00de\u00fa\u0110\u00dc\u00f0\u0113\u0113\u0107\u00ca\u00ec\u0114\u0119\u00ed\u0106\u00f7\u00f2\u00f2\u00ec\u0101\u011d",
                                        (byte)6,
                                        66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            // Any throwable, including checked JCE exceptions, leaves unwrapped through rethrow.
            // Since this runs in the static initializer, an Error propagates as is and anything
            // else becomes an ExceptionInInitializerError.
            throw rethrow(undeclared);
        }
    }

    public String getKeyCodeE() {
        return this.keyCodeE;
    }

    public String getKeyLongJ() {
        return this.keyLongJ;
    }

    /**
     * The cast to T is erased at runtime, so e is thrown unchanged while the compiler treats the
     * call as unchecked. The RuntimeException return type lets callers write throw rethrow(e); the
     * method never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
        throw (T) e;
    }

    /**
     * Cell 0 holds this site's linked call site. On first use it is built by running the bootstrap
     * with this class's lookup, a name and the (int, long) to String type. A LinkageError during
     * linking is stored as well, so later calls rethrow it rather than retrying.
     */
    private static String decodeSite0(int var0, long var1) {
        CallSiteLinker linker = CallSiteLinker.cells.get(0);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(
                    0,
                    CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "\u3e80", decodeSiteType()),
                    null
                );
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the exact (int, long) to String static type, hence the String
            // cast; throwables from a, checked ones included, leave unchanged through pass.
            return (String)((CallSite)linker.get()).getTarget().invokeExact(var0, var1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 1 holds the handle to the bootstrap c, shared by all five decode sites. Reflective
     * failures are turned into a LinkageError by failure, so they can be cached and rethrown like
     * any other linkage error.
     */
    private static MethodHandle linkHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(1);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(
                    1, MethodHandles.lookup().findStatic(ConfigEntry.class, "c", bootstrapType()), null
                );
            } catch (ReflectiveOperationException e) {
                linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(1, null, e);
            }
        }

        // get rethrows the cached error when the lookup failed.
        return (MethodHandle)linker.get();
    }

    /**
     * Must match c's signature, (Lookup, String, MethodType) returning Object, or findStatic
     * fails.
     */
    private static MethodType bootstrapType() {
        Class<?>[] types = new Class[] {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, types);
    }

    /**
     * Matches a's (int, long) parameters and String result; it serves as the requested site type
     * and as the type that site checks the target against.
     */
    private static MethodType decodeSiteType() {
        Class<?>[] types = new Class[] {Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, types);
    }

    /**
     * Works like decodeSite0 but on cell 2 and with another name for the bootstrap, which c only
     * uses in its error message.
     */
    private static String decodeSite1(int var0, long var1) {
        CallSiteLinker linker = CallSiteLinker.cells.get(2);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(
                    2,
                    CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "\u3e83", decodeSiteType()),
                    null
                );
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(2, null, error);
            }
        }

        try {
            return (String)((CallSite)linker.get()).getTarget().invokeExact(var0, var1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Works like decodeSite0, on cell 3.
     */
    private static String decodeSite2(int var0, long var1) {
        CallSiteLinker linker = CallSiteLinker.cells.get(3);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(
                    3,
                    CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "\u3e80", decodeSiteType()),
                    null
                );
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(3, null, error);
            }
        }

        try {
            return (String)((CallSite)linker.get()).getTarget().invokeExact(var0, var1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Works like decodeSite0, on cell 4.
     */
    private static String decodeSite3(int var0, long var1) {
        CallSiteLinker linker = CallSiteLinker.cells.get(4);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(
                    4,
                    CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "\u3e83", decodeSiteType()),
                    null
                );
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(4, null, error);
            }
        }

        try {
            return (String)((CallSite)linker.get()).getTarget().invokeExact(var0, var1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Works like decodeSite0, on cell 5.
     */
    private static String decodeSite4(int var0, long var1) {
        CallSiteLinker linker = CallSiteLinker.cells.get(5);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(
                    5,
                    CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "\u3e86", decodeSiteType()),
                    null
                );
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(5, null, error);
            }
        }

        try {
            return (String)((CallSite)linker.get()).getTarget().invokeExact(var0, var1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Each cell is written at most once, and the holder that lands first, success or failure, is
     * the one every thread uses afterwards.
     */
    private static final class CallSiteLinker {
        /**
         * Six cells: 0 and 2 to 5 for the decode sites, 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(6);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int index, Object value, LinkageError error) {
            // compareAndSet only installs into a null cell, so a thread that lost a linking race
            // discards its own holder and returns the winner's.
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return cells.get(index);
        }

        /**
         * A stored error is thrown again on every call; otherwise the linked value is returned.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }

            return this.value;
        }

        /**
         * args are (lookup, name, type) as the decode sites pass them. The result must be a
         * CallSite whose target type equals args[2]; a ClassCastException or
         * WrongMethodTypeException is wrapped in BootstrapMethodError, while Errors pass through
         * unwrapped.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }

                if (!((CallSite)result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }

                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters and Lookup first. Its result is
         * converted through identity for the class in args[2], so a result that does not fit that
         * class fails and is wrapped.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                return MethodHandles.identity((Class)args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * A LinkageError cause is returned as is. Otherwise the checks run in sequence, mapping
         * IllegalAccessException to IllegalAccessError, NoSuchMethodException to
         * NoSuchMethodError, NoSuchFieldException to NoSuchFieldError, and any other type to
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError)e.getCause();
            } else {
                LinkageError result = new IncompatibleClassChangeError(e.getMessage());
                if (e instanceof IllegalAccessException) {
                    result = new IllegalAccessError(e.getMessage());
                }

                if (e instanceof NoSuchMethodException) {
                    result = new NoSuchMethodError(e.getMessage());
                }

                if (e instanceof NoSuchFieldException) {
                    result = new NoSuchFieldError(e.getMessage());
                }

                // The cause is e's own cause when it has one, else e.
                result.initCause(e.getCause() == null ? e : e.getCause());
                return result;
            }
        }

        /**
         * Uses the same unchecked-throw cast as rethrow, so the call sites rethrow the target's
         * throwables without wrapping.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T)t;
        }
    }
}
