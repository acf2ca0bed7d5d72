/*
 * Holds a title, subtitle, footer, PlatformType option and enabled flag, and toString renders them
 * with literal text pieces that are decrypted at run time. The static initializer fills
 * encryptedStrings. Each of decryptFirst to decryptSixth links a MutableCallSite once, through
 * bootstrap method c, and invokes its target with an index and a key. Linked sites, the shared
 * bootstrap handle and any linkage error are cached per cell in Linkage.cells, so a failure on
 * first use is rethrown on every later call. Decrypted text is cached by index in decryptedCache.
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

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Lombok generates a getter per field and one constructor taking the five instance fields in
 * declaration order, so reordering these fields changes the constructor's parameter order for
 * every caller.
 */
@Getter
@AllArgsConstructor
public class AuthMessages {

    private final String title;
    private final String subtitle;
    private final String footer;
    private final PlatformType options;
    private final boolean enabled;

    /**
     * Indices handed to the six decrypt helpers from toString; first is set here and the rest are
     * computed in the static initializer.
     */
    private static int first = Integer.reverse(0), second, third, fourth, fifth, sixth;
    /**
     * Both lengths come from the same expression, so any index valid in encryptedStrings is also
     * valid in decryptedCache.
     */
    private static int decryptedCacheSize, encryptedStringCount;

    /**
     * Assigned inside initStrings and XORed there with a constant to form that method's key.
     */
    private static long ninth;
    /**
     * In toString each key is XORed with its salt before the call; thirdKey and fifthKey are
     * passed alone.
     */
    private static long firstKey,
            firstSalt,
            secondKey,
            secondSalt,
            thirdKey,
            fourthKey,
            fourthSalt,
            fifthKey,
            sixthKey,
            sixthSalt;

    /**
     * decryptedCache starts with every entry null, and a null entry marks an index not yet
     * decrypted.
     */
    private static String[] decryptedCache, encryptedStrings;

    static {
        // Every constant here is produced by reversing the bits of a literal with Long.reverse or
        // Integer.reverse.
        firstKey = Long.reverse(-3420459142073918301L);
        firstSalt = Long.reverse(1873497444986126336L);
        second = Integer.reverse(Integer.MIN_VALUE);
        secondKey = Long.reverse(-3420459142073918301L);
        secondSalt = Long.reverse(1873497444986126336L);
        // Java reduces int shift distances mod 32, so each pair of opposite shifts forms a 32-bit
        // rotate: 90 & 31 = 26 and -90 & 31 = 6, and 26 + 6 = 32, giving a right rotation by 26.
        third = 134217728 >>> 90 | 134217728 << -90;
        thirdKey = Long.reverse(-3852804706301485917L);
        fourth = (-1073741824 >>> 126 | -1073741824 << -126) & ~0;
        fourthKey = Long.reverse(-3420459142073918301L);
        fourthSalt = Long.reverse(1873497444986126336L);
        fifth = (16777216 >>> 150 | 16777216 << ~150 + 1) & ~0;
        fifthKey = Long.reverse(-3852804706301485917L);
        sixth = (640 >>> 135 | 640 << -135) & ~0;
        sixthKey = Long.reverse(-3420459142073918301L);
        sixthSalt = Long.reverse(1873497444986126336L);
        decryptedCacheSize = Integer.reverse(1610612736);
        encryptedStringCount = Integer.reverse(1610612736);
        // Both arrays must exist before initStrings runs, since it writes into encryptedStrings
        // and a() later reads both.
        decryptedCache = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedStringCount];
        initStrings();
    }

    @Override
    public String toString() {
        // Builds the text in field order, each decrypt helper supplying the literal piece before
        // or after a field; getOptions and isEnabled go through string conversion, so a null
        // options prints as "null".
        return decryptFirst(first, firstKey ^ firstSalt) + getTitle() + decryptSecond(second, secondKey ^ secondSalt) + getSubtitle() + decryptThird(third, thirdKey) + getFooter() + decryptFourth(fourth, fourthKey ^ fourthSalt) + getOptions() + decryptFifth(fifth, fifthKey) + isEnabled() + decryptSixth(sixth, sixthKey ^ sixthSalt);
    }

    // Decrypts and caches the string at the given index; looked up by name from c.
    private static String a(int varCount, long keyLong) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The passed key is XORed with two constants; the resulting long becomes the eight key
        // bytes for this index.
        long key = keyLong ^ 0x58L ^ 0x3465f5f7e4710e56L;
        // Decryption happens once per index; there is no locking, so two threads missing together
        // both decrypt the same inputs and store the same text, which only repeats work.
        if (decryptedCache[varCount] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // Cipher and key factory names are assembled from byte arrays at run time; any
                // lookup failure becomes an unchecked RuntimeException whose message comes from
                // StringDecoder7.B.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (31 + 37), (byte) (20 + 49),
                        (byte) (64 + 19), (byte) (3 + 44), (byte) (60 + 7), 66, (byte) (18 + 49), (byte) (12 + 35),
                        (byte) (35 + 45), (byte) (34 + 41), (byte) (38 + 29), 83, (byte) (52 + 1), (byte) (54 + 26),
                        (byte) (75 + 22), (byte) (99 + 1), (byte) (49 + 51), (byte) (23 + 82), (byte) (83 + 27),
                        (byte) (74 + 29)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (11 + 57), (byte) (39 + 30), 83},
                        StandardCharsets.UTF_8));
            } catch (Exception ignored) {
                throw new RuntimeException(StringDecoder7.B("\u0184\u0191\u0190\u0153\u0193\u018f\u018a\u0193\u019e\u018d\u015a\u0198\u019c\u0195\u0198\u019e\u0160\u04fa\u04c7\u04fa\u04d8\u04dc\u04dd\u04e1\u04f9\u04f1\u04ee\u04fb\u04dd\u04f4", (byte) 81, 66));
            }
            // Splits the key big-endian: (key << 8i) >>> 56 keeps byte i counting from the most
            // significant. For key 0x1122334455667788 and i = 3, the left shift gives
            // 0x4455667788000000 and the unsigned right shift leaves 0x44.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            // DESKeySpec takes the eight key bytes; the stored slot is then Base64-decoded,
            // decrypted and read as UTF-8, and a wrong key usually surfaces as the
            // BadPaddingException this method declares.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedCache[varCount] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[varCount])), StandardCharsets.UTF_8);
        }
        return decryptedCache[varCount];
    }

    /**
     * Called once from the static initializer; any Throwable, checked or not, leaves through
     * rethrow unwrapped, which fails class initialization.
     */
    private static void initStrings() {
        try {
            ninth = -4234984701575032565L;
            long key = ninth ^ 0x3465f5f7e4710e56L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (19 + 49), (byte) (59 + 10),
                    (byte) (5 + 78), (byte) (2 + 45), (byte) (19 + 48), (byte) (9 + 57), (byte) (33 + 34),
                    (byte) (18 + 29), 80, (byte) (36 + 39), (byte) (35 + 32), (byte) (78 + 5), (byte) (32 + 21),
                    (byte) (26 + 54), (byte) (42 + 55), (byte) (33 + 67), (byte) (80 + 20), (byte) (98 + 7),
                    (byte) (60 + 50), 103}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (18 + 50), 69, 83},
                    StandardCharsets.UTF_8));
            // Same big-endian split of the key into eight bytes as in a().
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for (int varCount = 0, encryptedCount = 1; varCount < encryptedCount; varCount++) {
                switch (varCount) {
                    case 0:
                        // Slots 0 to 5 are filled here, each from a StringDecoder7 call given a
                        // string, a byte and an int.
                        encryptedStrings[0] = StringDecoder7.B("\u01ab\u01c3\u01c2\u01cb\u0193\u01d8\u01cf\u0199\u01db\u01ac\u01c8\u01aa\u01b3\u01d4\u01cc\u01b7\u01c7\u01d4\u01b0\u01b9\u01b2\u01dd\u01cc\u01c2\u01bf\u01e1\u01cf\u01ed\u01cd\u01ae\u01d5\u01c4", (byte) 111, 66);
                        encryptedStrings[1] = StringDecoder7.F("\u059e\u055b\u0590\u059c\u0566\u0564\u0589\u05a9\u059e\u05a8\u05a7\u059c\u058b\u05a9\u0580\u05b2\u05a3\u0589\u056d\u05a0\u05a3\u0591\u057e\u057f", (byte) 111, 70);
                        encryptedStrings[2] = StringDecoder7.E("\u0571\u057d\u059b\u0571\u0582\u05aa\u05a1\u0562\u057a\u0581\u05a7\u058d\u059f\u05ac\u057a\u05a8\u056b\u058c\u05a3\u0585\u05b6\u0581\u057e\u057f", (byte) 111, 69);
                        encryptedStrings[3] = StringDecoder7.B("\u01b4\u01a3\u01c9\u01d0\u01b8\u01bc\u01ad\u0193\u0195\u01d9\u01da\u01a5", (byte) 111, 66);
                        encryptedStrings[4] = StringDecoder7.D("\u056d\u056f\u0578\u054f\u056e\u0532\u055f\u0552\u0541\u053a\u055f\u0562\u0580\u0584\u0569\u054a\u0566\u055a\u0548\u055e\u0566\u0558\u0555\u0556", (byte) 111, 68);
                        encryptedStrings[5] = StringDecoder7.F("\u0562\u0598\u0592\u0590\u059a\u0565\u056a\u0574\u05a2\u05a5\u0598\u0573", (byte) 111, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("\u01ab\u01c3\u01c2\u01cb\u0193\u01d8\u01cf\u0199\u01db\u01ac\u01c8\u01aa\u01b3\u01d4\u01cc\u01b7\u01c7\u01d4\u01b0\u01b9\u01b2\u01de\u01c9\u01c1\u01a9\u01cb\u01a8\u01ed\u01bd\u01e8\u01d4\u01e5\u01ca\u01cc\u01f7\u01e6\u01b7\u01e3\u01f5\u01d5\u01cb\u0200\u01ee\u01c5", (byte) 111, 65);
                        encryptedStrings[1] = StringDecoder7.A("\u01d0\u018d\u01c2\u01ce\u0198\u0196\u01bb\u01db\u01d0\u01da\u01d8\u01ae\u01cf\u01b3\u01e4\u01e0\u01b3\u01be\u01c6\u01c3\u01d5\u01b3\u01b0\u01b1", (byte) 111, 65);
                        encryptedStrings[2] = StringDecoder7.B("\u01a3\u01af\u01cd\u01a3\u01b4\u01dc\u01d3\u0194\u01ac\u01b3\u01d8\u01a9\u01ac\u01b9\u01c5\u0197\u01a4\u01a5\u01d4\u01e1\u01c3\u01dd\u01db\u01e3\u01e8\u01df\u01ce\u01bb\u01de\u01d1\u01d3\u01f0", (byte) 111, 66);
                        encryptedStrings[3] = StringDecoder7.C("\u057a\u053b\u0578\u0569\u053d\u0538\u053b\u056f\u054c\u056c\u0579\u055d\u055c\u0546\u0585\u0589\u0577\u0577\u056e\u0563\u055a\u057e\u0555\u0556", (byte) 111, 67);
                        encryptedStrings[4] = StringDecoder7.F("\u0596\u0598\u05a1\u0578\u0597\u055b\u0588\u057b\u056a\u0563\u0588\u0565\u0562\u0563\u058b\u057f\u056d\u05ab\u058b\u05a2\u0570\u0581\u057e\u057f", (byte) 111, 70);
                        encryptedStrings[5] = StringDecoder7.B("\u018d\u01d5\u01d8\u0193\u01ad\u01d3\u01cf\u01db\u01b0\u01ab\u01de\u01a5", (byte) 111, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("\u019e\u01aa\u01d2\u01a3\u01c8\u019a\u01b3\u01d4\u019d\u01cc\u01df\u01c0\u01b6\u01db\u01bf\u01bd\u01dd\u01e6\u01da\u01b2\u01ca\u01b3\u01b0\u01b1", (byte) 111, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("\u0568\u0558\u0537\u0569\u0548\u0554\u054a\u0582\u0573\u0550\u0551\u0550\u0581\u0561\u0553\u0578\u0549\u057e\u057b\u0548\u0567\u0568\u0555\u0556", (byte) 111, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow lets the checked exceptions of Cipher and SecretKeyFactory escape a method
            // that declares none.
            throw rethrow(thrown);
        }
    }

    // Bootstrap for the decrypt call sites; looked up by name.
    @SuppressWarnings("unused")
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Wraps a static method of this class, whose name comes from a byte array and whose
        // descriptor string comes from StringDecoder7.A resolved with this class's loader; asType
        // adapts it to the requested type, which Linkage.site then compares against decryptType.
        try {
            return new MutableCallSite(lookup.findStatic(AuthMessages.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("\u012d\u014f\u0151\u0131\u0155\u0174\u016c\u0182\u016e\u013d\u017b\u0171\u017f\u0179\u0142\u0167\u0189\u0188\u0180\u0186\u0180\u0155",
                    (byte) 67, 65), AuthMessages.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // The message appends the requested name and type, so the failing helper can be told
            // apart by its name argument.
            throw new RuntimeException(StringDecoder7.B("\u0168\u0175\u0174\u0137\u0177\u0173\u016e\u0177\u0182\u0171\u013e\u017c\u0180\u0179\u017c\u0182\u0144\u04de\u04ab\u04de\u04bc\u04c0\u04c1\u04c5\u04dd\u04d5\u04d2\u04df\u04c1\u04d8\u015d",
                    (byte) 67, 66) + name + StringDecoder7.D("\u04b8", (byte) 67, 68)
                    + type.toString(), e);
        }
    }

    /**
     * The cast to T is erased and T is inferred as RuntimeException at the call site, so the
     * original Throwable is thrown unchanged; the RuntimeException return type lets callers write
     * throw rethrow(...) for flow analysis.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Cell 0 caches this helper's call site. On first use it calls c through bootstrapHandle with
     * a lookup, a one-character name and the (int, long)String type; a LinkageError is cached
     * instead, so later calls rethrow that same error without retrying.
     */
    private static String decryptFirst(int varCount, long keyLong) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires exactly (int, long)String, the type Linkage.site has already
            // checked against the target.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(varCount, keyLong);
        } catch (Throwable thrown) {
            // Linkage.pass rethrows whatever the target threw, checked or not, without wrapping.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the handle for c, shared by all six decrypt helpers;
     * ReflectiveOperationException is mapped by Linkage.failure to a LinkageError so it can be
     * cached like the other failures.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(AuthMessages.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Must match c's signature, Object from Lookup, String and MethodType, or findStatic fails.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The exact type every decrypt helper passes to the bootstrap and uses in invokeExact.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same pattern as decryptFirst, using cell 2 and its own name argument.
     */
    private static String decryptSecond(int varCount, long keyLong) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(varCount, keyLong);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern as decryptFirst, using cell 3.
     */
    private static String decryptThird(int varCount, long keyLong) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(varCount, keyLong);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern as decryptFirst, using cell 4.
     */
    private static String decryptFourth(int varCount, long keyLong) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(varCount, keyLong);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern as decryptFirst, using cell 5.
     */
    private static String decryptFifth(int varCount, long keyLong) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(varCount, keyLong);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern as decryptFirst, using cell 6.
     */
    private static String decryptSixth(int varCount, long keyLong) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(varCount, keyLong);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites and handles, one cell each; a linkage failure is kept and rethrown.
    private static final class Linkage {
        /**
         * Seven cells: 0 and 2 to 6 hold the decrypt helpers' call sites, and 1 holds the
         * bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        /**
         * An entry carries either a value or an error; get decides which by whether error is
         * non-null.
         */
        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps only the first entry stored in a cell; a thread that loses the race
         * gets the winner's entry back, so all callers share one call site or one error.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with lookup, name and type; a result that is not a CallSite, or
         * whose target type differs from arguments[2], is rejected, and any non-Error throwable
         * becomes a BootstrapMethodError, so callers only need to catch LinkageError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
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

        /**
         * Requires a bootstrap with at least two parameters and Lookup first, invokes it, and
         * passes the result through an identity handle for the Class in arguments[2], which casts
         * it to that type; failures are wrapped as in site.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError cause is returned as is; otherwise the exception type picks the error,
         * with later checks overriding the IncompatibleClassChangeError default.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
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
            // The new error's cause is the original exception's cause when present, else the
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same erased-cast rethrow as AuthMessages.rethrow, used by the decrypt helpers.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
