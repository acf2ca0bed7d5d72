/*
 * Produces random integers and random strings, and builds the three argument-error messages of
 * nextIntInRange by decrypting stored text on first use. The static initializer computes keys,
 * indices and array sizes, fills encryptedStrings through initStrings, and then creates the Random
 * and SecureRandom generators. Each message method links a call site once through the bootstrap c
 * and keeps it in CallSiteCache. It then invokes the target a with a string index and key; a
 * decrypts that slot with DES and caches the plain text in decryptedStrings. Integers come from
 * java.util.Random, characters from SecureRandom.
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
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class RandomStrings {

    private static final SecureRandom secureRandom;
    private static final Random random;

    public static Random getRandom() {
        return random;
    }

    /**
     * Parallel arrays indexed 0 to 2: one holds the Base64 ciphertext, the other the plain text
     * that a fills in lazily for the same index.
     */
    private static String[] encryptedStrings;
    private static String[] decryptedStrings;

    private static long desSeed;

    /**
     * Fills the encryptedStrings slots. It must run after the static initializer allocates that
     * array, or the stores throw NullPointerException.
     */
    @SuppressWarnings("ALL")
    private static void initStrings() {
        try {
            desSeed = 7662161384058043074L;
            long xorkey = 0x64d875ce35622edfL;
            final long newxorkey = xorkey ^ desSeed;

            final Cipher cipher = Cipher.getInstance(new String(new byte[] {(byte) (58 + 10), (byte) (15 + 54),
                    (byte) (69 + 14), (byte) (40 + 7), (byte) (32 + 35), (byte) (29 + 37), (byte) (33 + 34), 47,
                    (byte) (74 + 6), (byte) (49 + 26), (byte) (23 + 44), 83, (byte) (14 + 39), (byte) (38 + 42),
                    (byte) (20 + 77), (byte) (49 + 51), (byte) (99 + 1), (byte) (37 + 68), (byte) (81 + 29),
                    (byte) (74 + 29)}, StandardCharsets.UTF_8));
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {68, (byte) (68 + 1),
                    (byte) (20 + 63)}, StandardCharsets.UTF_8));
            byte[] bytes = new byte[8];
            bytes[(int) (((int) 0x0) & 0xFF)] = (byte) (newxorkey >>> 56);
            for (int i = 1; i < 8; i++) bytes[i] = (byte) (newxorkey << (i * 8) >>> 56);
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(bytes)),
                    new IvParameterSpec(new byte[8]));
            // The loop runs once, with i = 0.
            final int loopLen = 1;
            for (int i = 0; i < loopLen; i++) {
                switch (i) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.B("\u0185\u018f\u017a\u01aa\u0193\u016e\u0184\u0181\u01a4\u0186\u0172\u0178\u0177\u0197\u01b5\u019a\u017c\u0176\u018b\u0191\u018c\u019c\u01be\u019e\u01c7\u01ba\u01b0\u01b7\u01c3\u01a3\u01bd\u01c1\u019c\u0181\u01d0\u019c\u019d\u01b1\u01cf\u01a9\u01d7\u01c4\u018f\u019d", (byte) 91, 66);
                        encryptedStrings[1] = StringDecoder7.A("\u0180\u01a8\u0167\u018e\u017d\u01ae\u016f\u01b6\u0196\u01ab\u016a\u018e\u0193\u0176\u0197\u0179\u0188\u018b\u01ab\u0197\u0190\u01ab\u0198\u0194\u0184\u01a3\u01c5\u0199\u017c\u01cb\u0185\u01ce\u019d\u01cc\u019a\u018c\u0190\u0192\u01b2\u01b4\u01ca\u01a9\u01d6\u019d", (byte) 91, 65);
                        encryptedStrings[2] = StringDecoder7.B("\u01a0\u0168\u01a7\u0182\u0181\u018b\u017e\u0167\u01b3\u01a8\u01a5\u01b4\u017a\u017b\u01ad\u0187\u01ae\u019b\u018c\u0197\u0179\u01ae\u0192\u0198\u01c0\u01c3\u0191\u01bc\u01c4\u01cb\u019c\u01bf\u01a7\u01c7\u01ac\u018e\u01d1\u0185\u01a1\u0195\u01a8\u01a5\u01d6\u019d", (byte) 91, 66);
                    }
                    break;
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.F("\u0567\u0571\u055c\u058c\u0575\u0550\u0566\u0563\u0586\u0568\u0554\u055a\u0559\u0579\u0597\u057c\u055e\u0558\u056d\u0573\u056e\u057e\u05a0\u0580\u05a9\u059c\u0592\u0599\u05a5\u0585\u059f\u05a3\u05b0\u0583\u057f\u05b0\u05ad\u0587\u0582\u058c\u056f\u05ac\u05bb\u058d\u0587\u057a\u0593\u05ae\u05a0\u0581\u05b0\u057e\u05be\u05b3\u058a\u058b", (byte) 91, 70);
                        encryptedStrings[1] = StringDecoder7.C("\u0511\u0539\u04f8\u051f\u050e\u053f\u0500\u0547\u0527\u053c\u04fb\u051f\u0524\u0507\u0528\u050a\u0519\u051c\u053c\u0528\u0521\u053c\u0529\u0525\u0515\u0534\u0556\u052a\u050d\u055c\u0516\u055f\u0532\u0520\u052c\u053d\u0555\u052f\u0538\u051f\u0520\u0521\u0544\u055d\u055e\u052a\u0524\u053c\u0570\u0559\u0523\u0541\u0545\u0562\u0539\u053a", (byte) 91, 67);
                        encryptedStrings[2] = StringDecoder7.D("\u0531\u04f9\u0538\u0513\u0512\u051c\u050f\u04f8\u0544\u0539\u0536\u0545\u050b\u050c\u053e\u0518\u053f\u052c\u051d\u0528\u050a\u053f\u0523\u0529\u0551\u0554\u0522\u054d\u0555\u055c\u052d\u0550\u0552\u0537\u0521\u0535\u0520\u055f\u0559\u053e\u0551\u0557\u0549\u052e", (byte) 91, 68);
                    }
                    break;
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.D("\u04fc\u0541\u0517\u0522\u04fb\u0542\u0510\u0535\u0525\u0537\u0502\u0504\u052a\u0541\u054c\u0518\u054c\u0526\u0531\u051b\u0540\u0547\u0556\u0547\u0521\u0525\u054f\u0557\u0533\u0558\u052c\u0548", (byte) 91, 68);
                    }
                    break;
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.A("\u019b\u0169\u017f\u0163\u019f\u01ae\u0174\u019f\u01a3\u01b1\u01ad\u018e\u0193\u018b\u0190\u0189\u01b8\u0176\u01be\u01be\u0198\u01a4\u017b\u0195\u0194\u019c\u01c8\u01ca\u01bf\u01b5\u01c4\u0195", (byte) 91, 65);
                    }
                    break;
                    default:
                        break;
                }
            }

        } catch (Throwable thrown) {
            // Rethrows any failure unchanged, including checked ones, so a setup failure makes the
            // static initializer, and thus class initialization, fail.
            throw rethrow(thrown);
        }
    }

    private static int decryptedCount;
    private static int encryptedCount;

    static {
        // firstKey and thirdKey reverse the same constant, as do secondKey and fourthKey, so
        // firstKey ^ secondKey and thirdKey ^ fourthKey pass the same key to a.
        thirdKey = Long.reverse(4854174698485754454L);
        fourthKey = Long.reverse(8502796096475496448L);
        firstKey = Long.reverse(4854174698485754454L);
        secondKey = Long.reverse(8502796096475496448L);
        // firstCode works out to 0 and secondCode to Integer.reverse(MIN_VALUE) = 1. Together with
        // bound below, these are the string indices 0, 1 and 2 for the three messages.
        firstCode = (0 >>> 207 | 0 << ~-207) & ~0;
        secondCode = Integer.reverse(Integer.MIN_VALUE);
        // The shifts form a 32-bit rotate right by 29 (189 mod 32): 2^30 >>> 29 = 2, and 2^30 << 3
        // overflows to 0, so bound is 2.
        bound = (1073741824 >>> 189 | 1073741824 << -189) & ~0;
        boundKey = Long.reverse(3845368381954763350L);
        startIndex = Integer.reverse(0);
        // Same rotate pattern: 1572864 = 3 * 2^19 rotated right by 19 (147 mod 32) gives 3, and
        // 98304 = 3 * 2^15 rotated right by 15 also gives 3, so both arrays hold three strings.
        decryptedCount = (1572864 >>> 147 | 1572864 << -147) & ~0;
        encryptedCount = 98304 >>> 111 | 98304 << ~111 + 1;
        // The arrays are allocated before initStrings, which writes into encryptedStrings.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
        // The generators are created last; nothing earlier in the initializer draws from them.
        random = new Random();
        secureRandom = new SecureRandom();
    }

    // Bootstrap for the string call sites; resolved by its name "c".
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Finds the target a, adapts it with asType to the type the caller asked for, and wraps it
        // in a MutableCallSite so later calls go straight to the resolved handle.
        try {
            return new MutableCallSite(lookup.findStatic(RandomStrings.class,
                    new String(new byte[] {97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("\u00d3\u00f5\u00f7\u00d7\u00fb\u011a\u0112\u0128\u0114\u00e3\u0121\u0117\u0125\u011f\u00e8\u010d\u012f\u012e\u0126\u012c\u0126\u00fb",
                            (byte) 22, 66), RandomStrings.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or type failure surfaces as a RuntimeException naming the requested site
            // and type.
            throw new RuntimeException(StringDecoder7.A("\u010e\u011b\u011a\u00dd\u011d\u0119\u0114\u011d\u0128\u0117\u00e4\u0122\u0126\u011f\u0122\u0128\u00ea\u0472\u0477\u0478\u0452\u0463\u0455\u0473\u0479\u048c\u00ff",
                    (byte) 22, 65) + name + StringDecoder7.D("\u0431", (byte) 22, 68)
                    + type.toString(), e);
        }
    }

    /**
     * Returns a value from the lower bound inclusive to the upper bound exclusive, accepting the
     * bounds in either order. Equal bounds, a negative min, or a max of 0 or less each throw
     * IllegalArgumentException with a decrypted message.
     */
    public static int nextIntInRange(final int min, int max) {
        if (min == max) {
            throw new IllegalArgumentException(sameBoundsMessage(firstCode, firstKey ^ secondKey));
        } else if (min < 0) {
            throw new IllegalArgumentException(negativeMinMessage(secondCode, thirdKey ^ fourthKey));
        } else if (max <= 0) {
            // Here bound is still the static field (2), since the local bound is declared only in
            // the else branch.
            throw new IllegalArgumentException(nonPositiveMaxMessage(bound, boundKey));
        } else {
            // Swapping makes bound the smaller value, and since the bounds differ, max - bound is
            // at least 1. Example: (5, 2) swaps to bound 2, max 5 and returns 2 + nextInt(3), so
            // 2, 3 or 4.
            int bound = min;
            if (min > max) {
                bound = max;
                max = min;
            }
            return bound + nextIntBelow(max - bound);
        }
    }

    public static int nextIntBelow(final int bound) {
        // A bound of 0 returns zeroValue (0) instead of calling Random.nextInt, which would throw.
        // A negative bound still reaches nextInt and throws IllegalArgumentException.
        return (bound == 0) ? zeroValue : random.nextInt(bound);
    }

    /**
     * Masking 0 with 0xFF leaves 0.
     */
    private static int zeroValue = ((int) (((int) 0x0) & 0xFF));

    /**
     * These are only combined by XOR into the key passed to a; see the static initializer.
     */
    private static long thirdKey;
    private static long fourthKey;
    private static long firstKey;
    private static long secondKey;
    private static int firstCode;
    private static int secondCode;
    private static int bound;
    private static long boundKey;

    /**
     * Draws each character independently from the string's characters, so repeated characters in
     * pool raise their odds.
     */
    public static String randomString(final String pool, final int length) {
        return randomChars(pool.toCharArray(), length);
    }

    /**
     * Same as randomString, but draws from the chars array held by the CommandArgs.
     */
    public static String randomStringOf(final CommandArgs pool, final int length) {
        return randomChars(pool.chars, length);
    }

    /**
     * Set to 0 during static setup, so randomChars emits exactly length characters.
     */
    private static int startIndex;

    // Target of the call sites; the bootstrap method looks it up by the name "a".
    @SuppressWarnings("ALL")
    private static String a(int index, long xorkey) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with two constants; the 64-bit result becomes the eight DES
        // key bytes below.
        long xk = xorkey;
        long newxorkey = xk ^ 0x6eL ^ 0x64d875ce35622edfL;
        // Decrypts only on the first request for an index; later calls return the cached text.
        if (decryptedStrings[index] == null) {
            Cipher cipher = null;
            SecretKeyFactory keyFactory = null;
            try {
                // Both JCA algorithm names come from byte arrays; a missing algorithm or provider
                // turns into a RuntimeException.
                cipher = Cipher.getInstance(new String(new byte[] {(byte) (57 + 11), (byte) (59 + 10),
                        (byte) (37 + 46), (byte) (19 + 28), (byte) (49 + 18), 66, (byte) (28 + 39), (byte) (29 + 18),
                        (byte) (49 + 31), (byte) (71 + 4), (byte) (48 + 19), (byte) (13 + 70), (byte) (29 + 24),
                        (byte) (57 + 23), (byte) (46 + 51), (byte) (50 + 50), (byte) (10 + 90), 105, (byte) (13 + 97),
                        (byte) (81 + 22)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {(byte) (31 + 37), 69, 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("\u0457\u0464\u0463\u0426\u0466\u0462\u045d\u0466\u0471\u0460\u042d\u046b\u046f\u0468\u046b\u0471\u0433\u07bb\u07c0\u07c1\u079b\u07ac\u079e\u07bc\u07c2\u07d5",
                        (byte) 21, 68));
            }
            // Splits the key big-endian: shifting left by 8*i and then right by 56 isolates byte i
            // from the top, so 0x0102030405060708L gives bytes 01 through 08.
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (newxorkey >>> 56);
            for (int i = 1; i < 8; i++) bytes[i] = (byte) (newxorkey << (i * 8) >>> 56);
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(bytes)),
                    new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored slot, decrypts it and reads the bytes as UTF-8. A wrong
            // key or padding fails with BadPaddingException, which reaches the message method's
            // caller unchanged.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Builds a string of length characters, each an independent SecureRandom pick from pool. A
     * length of 0 or less gives an empty string; an empty pool with a positive length makes
     * nextInt(0) throw IllegalArgumentException.
     */
    public static String randomChars(final char[] pool, final int length) {
        StringBuilder builder = new StringBuilder();
        for (int i = startIndex; i < length; i++) {
            builder.append(pool[secureRandom.nextInt(pool.length)]);
        }
        return builder.toString();
    }

    /**
     * Casting to an inferred unchecked type lets a checked Throwable leave without a throws
     * clause. The RuntimeException return type only lets callers write throw rethrow(...).
     */
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException rethrow(Throwable thrown) throws E {
        throw (E) thrown;
    }

    /**
     * Builds the message for equal bounds from string slot 0. Its call site lives in cache cell 0
     * and is linked only on first use.
     */
    private static String sameBoundsMessage(final int index, final long key) {
        CallSiteCache cached = CallSiteCache.cells.get(0);
        if (cached == null) {
            try {
                // Links by running the bootstrap with this class's lookup, a fixed site name and
                // the (int, long)String type. A LinkageError is cached, so every later call fails
                // the same way.
                cached = CallSiteCache.keep(0, CallSiteCache.site(handleBootstrap(), MethodHandles.lookup(), "\u3e80", methodType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the target type to be exactly (int, long)String, which site()
            // checks at link time. Failures from a are rethrown unchanged by pass.
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Returns the bootstrap handle for c, cached in cell 1 and shared by all three message
     * methods. A lookup failure is stored as a LinkageError, and get rethrows it on every call.
     */
    private static MethodHandle handleBootstrap() {
        CallSiteCache cached = CallSiteCache.cells.get(1);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(RandomStrings.class,
                        "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                cached = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(1, null, error);
            }
        }

        return (MethodHandle) cached.get();
    }

    /**
     * This is (Lookup, String, MethodType)Object, which must match c's signature for findStatic to
     * succeed.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * This is (int, long)String, the type of a and of every message call site.
     */
    private static MethodType methodType() {
        Class<?>[] parameters = new Class<?>[] {Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Builds the message for a negative min from string slot 1, using cache cell 2; otherwise it
     * works like sameBoundsMessage.
     */
    private static String negativeMinMessage(final int index, final long key) {
        CallSiteCache cached = CallSiteCache.cells.get(2);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(2, CallSiteCache.site(handleBootstrap(), MethodHandles.lookup(), "\u3e83", methodType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Builds the message for a max of 0 or less from string slot 2, using cache cell 3.
     */
    private static String nonPositiveMaxMessage(final int index, final long key) {
        CallSiteCache cached = CallSiteCache.cells.get(3);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(3, CallSiteCache.site(handleBootstrap(), MethodHandles.lookup(), "\u3e86", methodType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Holds either a linked object or the LinkageError hit while linking it, so each cell keeps
     * one outcome for the rest of the run.
     */
    private static final class CallSiteCache {
        /**
         * Cells 0, 2 and 3 hold the three message call sites; cell 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(4);
        final Object obj;
        final LinkageError wrong;

        CallSiteCache(Object obj, LinkageError wrong) {
            this.obj = obj;
            this.wrong = wrong;
        }

        /**
         * compareAndSet stores only into an empty cell, so when threads race the first stored
         * result wins and every caller gets that one back.
         */
        static CallSiteCache keep(int cell, Object obj, LinkageError wrong) {
            cells.compareAndSet(cell, null, new CallSiteCache(obj, wrong));
            return cells.get(cell);
        }

        /**
         * A stored error is rethrown on each access; otherwise the stored object is returned.
         */
        Object get() {
            if (this.wrong != null) {
                throw this.wrong;
            } else {
                return this.obj;
            }
        }

        /**
         * Runs the bootstrap with (lookup, name, type) and checks that the result is a CallSite
         * whose target type equals arguments[2]. Errors pass through; other throwables become
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            Object made;
            try {
                made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }

                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }

            return made;
        }

        /**
         * Requires a bootstrap with at least two parameters, the first a Lookup. It invokes the
         * bootstrap and converts the result through an identity handle for the class in
         * arguments[2], which fails on a mismatched type.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    Object made = bootstrap.invokeWithArguments(arguments);
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(made);
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective failure to the matching linkage error. It uses the LinkageError cause
         * if there is one; otherwise it builds IllegalAccessError, NoSuchMethodError,
         * NoSuchFieldError or IncompatibleClassChangeError, keeping the message and the original
         * cause.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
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

                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        /**
         * Same unchecked-cast rethrow as RandomStrings.rethrow, so invocation failures reach
         * callers with their original type.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
