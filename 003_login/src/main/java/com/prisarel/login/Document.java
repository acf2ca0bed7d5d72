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

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;

@Getter
public class Document {

    private final String head;
    @Nullable private final String tail;

    public Document(String head, @Nullable String tail) {
        this.head = head;
        this.tail = tail;
    }

    // Bootstrap method of the call sites; it is looked up by the name "c".
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The name argument plays no part in the lookup. The target is always the same static
            // method of Document, retyped by asType to the type the site asks for, so the names
            // passed by the decryptSite methods only appear in error messages.
            return
                    new MutableCallSite(
                            lookup.findStatic(
                                    Document.class,
                                    new String(new byte[] {97}, StandardCharsets.UTF_8),
                                    MethodType.fromMethodDescriptorString(
                                            StringDecoder7.D(
                                                    "\u04fa\u051c\u051e\u04fe\u0522\u0541\u0539\u054f\u053b\u050a\u0548\u053e\u054c\u0546\u050f\u0534\u0556\u0555\u054d\u0553\u054d\u0522",
                                                    (byte) 95,
                                                    68),
                                            Document.class.getClassLoader()))
                                    .asType(type)
                    );
        } catch (Exception e) {
            // Any lookup or descriptor failure is wrapped unchecked, with the site's name and type
            // appended. LinkCache.site then turns it into a BootstrapMethodError.
            throw new RuntimeException(
                    StringDecoder7.B(
                            "\u01a0\u01ad\u01ac\u016f\u01af\u01ab\u01a6\u01af\u01ba\u01a9\u0176\u01b4\u01b8\u01b1\u01b4\u01ba\u017c\u0508\u0505\u050a\u0505\u04f8\u0512\u051d\u0514\u050c\u0515\u04ec\u0521\u0516\u04ee\u0196",
                            (byte) 95,
                            66
                    )
                            + name
                            + StringDecoder7.E("\u0555", (byte) 95, 69)
                            + type.toString(),
                    e);
        }
    }

    @Override
    public String toString() {
        // The three sites receive indices 0, 1 and 2: saltA is 0, saltB is 1, and rotation &
        // valueMask is 2 & -1 = 2. A null tail is appended as the text "null".
        return decryptSiteA(saltA, maskA ^ maskB) + getHead() + decryptSiteB(saltB, maskC ^ maskD) + getTail() + decryptSiteC(
                rotation & valueMask, seed);
    }

    private static final String[] cache;
    private static final String[] cipherTexts;

    private static long desKeySeed;

    /**
     * Rotating zero by any distance gives zero, so saltA is 0, the first index toString reads.
     */
    private static int saltA = (0 >>> 144 | 0 << ~144 + 1) & ~0;

    private static long maskA;

    private static long maskB;

    private static int saltB;

    private static long maskC;

    private static long maskD;

    private static int rotation;

    private static int valueMask;

    private static long seed;

    private static int cacheSize;

    private static int cipherCount;

    // Decrypts the cipher text at the given index once and caches the result; looked up by the name "a".
    private static String a(int index, long key)
            throws InvalidAlgorithmParameterException,
            InvalidKeyException,
            InvalidKeySpecException,
            BadPaddingException,
            IllegalBlockSizeException {
        // Callers pass the key, not the seed. The two constants are folded in here, so the same
        // key always derives the same DES key.
        long seed = key ^ 0x49L ^ 0xbd8365b6e9eecbb8L;

        // Each index is decrypted once and then served from cache. Concurrent first calls may each
        // decrypt and store the same text. An index outside the arrays throws
        // ArrayIndexOutOfBoundsException.
        if (cache[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;

            try {
                cipher =
                        Cipher.getInstance(
                                new String(
                                        new byte[] {
                                            (byte) (38 + 30),
                                            (byte) (56 + 13),
                                            (byte) (2 + 81),
                                            (byte) (18 + 29),
                                            (byte) (45 + 22),
                                            (byte) (53 + 13),
                                            (byte) (55 + 12),
                                            47,
                                            (byte) (69 + 11),
                                            (byte) (64 + 11),
                                            (byte) (49 + 18),
                                            (byte) (61 + 22),
                                            53,
                                            (byte) (54 + 26),
                                            (byte) (61 + 36),
                                            (byte) (76 + 24),
                                            (byte) (99 + 1),
                                            (byte) (22 + 83),
                                            (byte) (49 + 61),
                                            (byte) (42 + 61)
                                        },
                                        StandardCharsets.UTF_8));
                secretKeyFactory =
                        SecretKeyFactory.getInstance(
                                new String(
                                        new byte[] {(byte) (9 + 59), 69, 83},
                                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failures to obtain the cipher or key factory are wrapped unchecked, so only key,
                // init and doFinal failures reach callers as the declared exceptions.
                throw new RuntimeException(
                        StringDecoder7.F(
                                "\u0564\u0571\u0570\u0533\u0573\u056f\u056a\u0573\u057e\u056d\u053a\u0578\u057c\u0575\u0578\u057e\u0540\u08cc\u08c9\u08ce\u08c9\u08bc\u08d6\u08e1\u08d8\u08d0\u08d9\u08b0\u08e5\u08da\u08b2",
                                (byte) 69,
                                70));
            }

            byte[] desKey = new byte[8];
            int i = 0;
            // The key bytes are the seed's eight bytes, most significant first. For example, a
            // seed of 0x0102030405060708 gives {1, 2, 3, 4, 5, 6, 7, 8}.
            desKey[0] = (byte) (int) (seed >>> 56);

            while (++i < 8) {
                desKey[i] = (byte) (int) (seed << i * 8 >>> 56);
            }

            cipher.init(
                    Cipher.DECRYPT_MODE,
                    secretKeyFactory.generateSecret(new DESKeySpec(desKey)),
                    new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded before decryption and the plain text is read as UTF-8.
            cache[index] =
                    new String(
                            cipher.doFinal(Base64.getDecoder().decode(cipherTexts[index])),
                            StandardCharsets.UTF_8);
        }

        return cache[index];
    }

    /**
     * The unchecked cast is erased, so any Throwable, checked or not, leaves unwrapped. The
     * RuntimeException return type only lets callers write throw rethrow(x) as a terminating
     * statement.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        maskA = Long.reverse(-2660202581712214040L);
        maskB = Long.reverse((-7926335344172072960l));
        // Int shifts use only the low five bits, so this is 32768 >>> 15 | 32768 << 17. That is 1
        // | 0, because the left shift pushes the bit past bit 31, giving saltB = 1.
        saltB = 32768 >>> 239 | 32768 << -239;
        maskC = Long.reverse(-2660202581712214040L);
        maskD = Long.reverse((-7926335344172072960l));
        // Reversing 1073741824 (bit 30) gives bit 1, so rotation is 2. Reversing -1 leaves
        // valueMask at -1.
        rotation = Integer.reverse(1073741824);
        valueMask = Integer.reverse(-1);
        seed = Long.reverse(5266132762459858920L);
        // The shift distances reduce to 28 and 4. 805306368 is 3 << 28, so the right shift gives 3
        // and the left shift drops every set bit, giving cacheSize = 3.
        cacheSize = (805306368 >>> 156 | 805306368 << -156) & ~0;
        // -1073741824 has only the top two bits set. Reversing moves them to the bottom, giving 3.
        cipherCount = Integer.reverse(-1073741824);

        // Both arrays must hold at least three entries because toString reads indices 0 to 2.
        cache = new String[cacheSize];
        cipherTexts = new String[cipherCount];

        // Must run after both arrays are allocated, since it writes into cipherTexts.
        initStrings();
    }

    private static void initStrings() {
        try {
            desKeySeed = 1722326025543657691L;
            long seed = desKeySeed ^ 0xbd8365b6e9eecbb8L;
            Cipher cipher =
                    Cipher.getInstance(
                            new String(
                                    new byte[] {
                                        (byte) (39 + 29),
                                        (byte) (58 + 11),
                                        (byte) (16 + 67),
                                        (byte) (37 + 10),
                                        (byte) (46 + 21),
                                        (byte) (7 + 59),
                                        (byte) (24 + 43),
                                        (byte) (39 + 8),
                                        (byte) (73 + 7),
                                        (byte) (35 + 40),
                                        (byte) (26 + 41),
                                        (byte) (43 + 40),
                                        (byte) (31 + 22),
                                        (byte) (19 + 61),
                                        97,
                                        (byte) (90 + 10),
                                        (byte) (37 + 63),
                                        (byte) (91 + 14),
                                        (byte) (67 + 43),
                                        (byte) (53 + 50)
                                    },
                                    StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory =
                    SecretKeyFactory.getInstance(
                            new String(
                                    new byte[] {
                                        68,
                                        69,
                                        (byte) (61 + 22)
                                    },
                                    StandardCharsets.UTF_8));
            byte[] bs = new byte[8];
            bs[0] = (byte) (int) (seed >>> 56);

            for (int i = 1; i < 8; i++) {
                // i << 3 equals i * 8, giving the same most-significant-first byte order as in a.
                bs[i] = (byte) (int) (seed << (i << 3) >>> 56);
            }

            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(bs)), new IvParameterSpec(
                    new byte[8]));

            // With count at 1 only case 0 runs, and it fills all three slots that toString reads.
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        cipherTexts[0] =
                                StringDecoder7.D(
                                        "\u04bc\u04ce\u04b1\u049b\u04de\u04d8\u04bb\u04c6\u04c2\u04bf\u04bb\u04bd\u04de\u04ab\u04e0\u04ec\u04d1\u04f4\u04ad\u04ab\u04c9\u04c6\u04d6\u04cc\u04d5\u04cc\u04cc\u04fe\u04d4\u04bf\u04f1\u04ca\u04f7\u04ff\u04db\u04c1\u04d7\u04da\u04e1\u04dd\u04f4\u04df\u050d\u04db\u0502\u0504\u0509\u04eb\u04f0\u04ef\u04d4\u0503\u04f1\u0505\u04dc\u04dd",
                                        (byte) 60,
                                        68);
                        cipherTexts[1] =
                                StringDecoder7.F(
                                        "\u055f\u0530\u053d\u0568\u054c\u0541\u0551\u0576\u054a\u0562\u0559\u0553\u0565\u054a\u054c\u0577\u056e\u0556\u054c\u053b\u057d\u055e\u054b\u054c",
                                        (byte) 60,
                                        70);
                        cipherTexts[2] =
                                StringDecoder7.D(
                                        "\u04be\u04c2\u049b\u04de\u04e7\u04e1\u04c9\u04a8\u04c1\u04c9\u04c0\u04b1",
                                        (byte) 60,
                                        68);
                        break;
                    case 1:
                        cipherTexts[0] =
                                StringDecoder7.A(
                                        "\u014a\u015c\u013f\u0129\u016c\u0166\u0149\u0154\u0150\u014d\u0149\u014b\u016c\u0139\u016e\u017a\u015f\u0182\u013b\u0139\u0157\u0154\u0164\u015a\u0163\u015a\u015a\u018c\u0162\u014d\u017f\u0158\u0185\u018d\u0169\u014f\u0165\u0168\u016f\u016b\u0182\u016d\u019b\u0194\u016f\u017d\u0196\u0167\u018c\u017a\u018b\u0161\u01a4\u01a3\u016a\u016b",
                                        (byte) 60,
                                        65);
                        cipherTexts[1] =
                                StringDecoder7.E(
                                        "\u055f\u0530\u053d\u0568\u054c\u0541\u0551\u0576\u054a\u0562\u055a\u056d\u0579\u0535\u055a\u055f\u0571\u055c\u055d\u0584\u0543\u0574\u054b\u054c",
                                        (byte) 60,
                                        69);
                        cipherTexts[2] =
                                StringDecoder7.D(
                                        "\u04d3\u04ba\u04d6\u04e1\u04e5\u049d\u04b0\u04de\u04e2\u04b3\u04d6\u04b1",
                                        (byte) 60,
                                        68);
                        break;
                    case 2:
                        cipherTexts[0] =
                                StringDecoder7.E(
                                        "\u056e\u0561\u0551\u056d\u0533\u055f\u0565\u0549\u0544\u0556\u0566\u0556\u053d\u057f\u057a\u053a\u054c\u0542\u0552\u057a\u057c\u0586\u054f\u0581\u0563\u0542\u0547\u0544\u055c\u0588\u054f\u057a",
                                        (byte) 60,
                                        69);
                        break;
                    case 4:
                        cipherTexts[0] =
                                StringDecoder7.F(
                                        "\u0572\u0524\u0545\u055e\u0552\u0564\u0530\u0553\u0547\u0558\u0576\u0547\u0578\u056b\u055e\u0555\u053c\u054d\u055a\u0585\u0562\u0580\u0570\u0545\u0558\u0580\u0560\u0577\u058e\u054d\u058b\u0558",
                                        (byte) 60,
                                        70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // A checked failure escapes without a throws clause. Since this runs in the static
            // initializer, a non-Error failure reaches callers as ExceptionInInitializerError.
            throw rethrow(thrown);
        }
    }

    // Holds each lazily linked value, or the error raised while linking it.
    private static final class LinkCache {
        /**
         * Slot 0 belongs to decryptSiteA, 1 to the bootstrap handle, 2 to decryptSiteB and 3 to
         * decryptSiteC. A new site needs a new slot and a larger array.
         */
        static final AtomicReferenceArray<LinkCache> cells = new AtomicReferenceArray<LinkCache>(4);
        final Object value;
        final LinkageError error;

        LinkCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkCache keep(int cell, Object value, LinkageError error) {
            // Only the first stored entry wins. A thread that loses the race returns the winner's
            // entry, so every caller sees one value or one error per slot.
            cells.compareAndSet(cell, null, new LinkCache(value, error));
            return cells.get(cell);
        }

        /**
         * A failed link is stored like a value, so each later call rethrows the same LinkageError
         * instead of linking again.
         */
        Object get() {
            if (error != null) {
                throw error;
            }

            return value;
        }

        /**
         * The result must be a CallSite whose target type equals arguments[2], the requested
         * MethodType. Errors pass through, and anything else becomes BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return result;
                }
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * The bootstrap must take a Lookup first and at least two parameters. identity of
         * arguments[2], a Class, casts the result to that class.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps reflective failures to a matching LinkageError. A cause that already is a
         * LinkageError is returned as is, and IncompatibleClassChangeError covers any other
         * exception type.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }

            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());

            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }

            // The cause is the underlying cause when there is one, else the reflective exception
            // itself.
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        /**
         * Same erased-cast rethrow as Document.rethrow, so faults from the call-site target reach
         * the caller unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    private static MethodHandle bootstrapHandle() {
        LinkCache cache = LinkCache.cells.get(1);
        if (cache == null) {
            try {
                // c is found by its exact signature (Lookup, String, MethodType)Object. Changing
                // its parameters or return type makes this lookup fail, and the failure is cached
                // as NoSuchMethodError.
                cache =
                        LinkCache.keep(
                                1,
                                MethodHandles.lookup()
                                        .findStatic(Document.class, "c", bootstrapType()),
                                null);
            } catch (ReflectiveOperationException error) {
                cache = LinkCache.keep(1, null, LinkCache.failure(error));
            } catch (LinkageError error) {
                cache = LinkCache.keep(1, null, error);
            }
        }

        return (MethodHandle) cache.get();
    }

    private static MethodType bootstrapType() {
        final Class<?>[] parameterTypes = {
            MethodHandles.Lookup.class, String.class, MethodType.class
        };
        return MethodType.methodType(Object.class, parameterTypes);
    }

    private static MethodType decryptType() {
        final Class<?>[] parameterTypes = {int.class, long.class};
        return MethodType.methodType(String.class, parameterTypes);
    }

    private static String decryptSiteA(final int arg0, final long arg1) {
        LinkCache cache = LinkCache.cells.get(0);
        if (cache == null) {
            try {
                cache =
                        LinkCache.keep(
                                0,
                                LinkCache.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "㺀",
                                        decryptType()),
                                null);
            } catch (LinkageError error) {
                cache = LinkCache.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the target type to be exactly (int, long)String, including the
            // String cast on the result. site already checked the target against decryptType, so
            // changing these parameter types or the cast fails with WrongMethodTypeException.
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable fault) {
            throw LinkCache.pass(fault);
        }
    }

    private static String decryptSiteB(final int arg0, final long arg1) {
        LinkCache cache = LinkCache.cells.get(2);
        if (cache == null) {
            try {
                cache =
                        LinkCache.keep(
                                2,
                                LinkCache.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "㺃",
                                        decryptType()),
                                null);
            } catch (LinkageError error) {
                cache = LinkCache.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable fault) {
            throw LinkCache.pass(fault);
        }
    }

    private static String decryptSiteC(final int arg0, final long arg1) {
        LinkCache cache = LinkCache.cells.get(3);
        if (cache == null) {
            try {
                cache =
                        LinkCache.keep(
                                3,
                                LinkCache.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "㺆",
                                        decryptType()),
                                null);
            } catch (LinkageError error) {
                cache = LinkCache.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable fault) {
            throw LinkCache.pass(fault);
        }
    }
}
