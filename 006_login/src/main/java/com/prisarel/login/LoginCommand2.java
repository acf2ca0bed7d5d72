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

public class LoginCommand2 extends AbstractCommand2 {

    @SuppressWarnings({"CharsetObjectCanBeUsed", "UnstableApiUsage"})
    public LoginCommand2(LoginPlugin2 plugin) {
        // The slot arguments evaluate to 0, 1, 2 and 3 (0 & -1, 1, 2, 3 & -1). flagI and flagJ are
        // both 0, so both boolean arguments are false. Each slot must stay below 5, the length of
        // the string tables.
        super(plugin,
                decryptSite0(primarySlot & secondarySlot, primaryKey),
                decryptSite1(secondaryOffset, primaryMask),
                flagI != 0,
                flagJ != 0,
                new String[]{
                        decryptSite2(secondIndex, rawKeyN ^ rawKeyO),
                        decryptSite3(maskQ & maskR, keyS)});
    }

    @SuppressWarnings("CharsetObjectCanBeUsed")
    @Override
    public void execute(Messenger3 sender, String[] args) {
        // Only the result of checkAccess picks the branch; args is never read here.
        boolean hasAccess = SettingsValidator.checkAccess(this.plugin);
        if (hasAccess) {
            LanguageMessages.broadcastMessage(sender, MessageKey.resultBlocked, new Object[0]);
            LanguageMessages.sendMessage(sender, FeedbackType.SUCCESS);
        } else {
            // thirdOffset is 4, the last table slot, so this text is decrypted on the first call
            // that reaches this branch and cached after that.
            sender.sendMessage(decryptSite4(thirdOffset, keyU ^ keyV));
            LanguageMessages.sendMessage(sender, FeedbackType.FAILURE);
        }
    }

    private static long cipherKey;
    /**
     * Integer.reverse(0xA0000000) is 5, one entry per slot 0-4.
     */
    private static String[] encryptedStrings = new String[Integer.reverse(-1610612736)];
    /**
     * This rotates 0x40000001 right by 30 bits (158 & 31 = 30, -158 & 31 = 2): 1 | 4 = 5, so both
     * tables have the same length.
     */
    private static String[] decryptedStrings = new String[1073741825 >>> 158
            | 1073741825 << ~158 + 1 & ~0];
    /**
     * Integer.reverse(0) is 0 and Integer.reverse(-1) is -1; the constructor ANDs them to get slot
     * 0.
     */
    private static int primarySlot = Integer.reverse(0);
    private static int secondarySlot = Integer.reverse(-1);
    private static long primaryKey = Long.reverse(4740920589065829342L);
    private static long primaryMask = Long.reverse(4740920589065829342L);
    private static int flagI = Integer.reverse(0);
    private static int flagJ = 0 >>> 227 | 0 << ~227 + 1;
    /**
     * Integer.reverse(0x80000000) is 1.
     */
    private static int secondaryOffset = Integer.reverse(-2147483648);
    /**
     * Integer.reverse(0x40000000) is 2.
     */
    private static int secondIndex = Integer.reverse(1073741824);
    private static long rawKeyN = Long.reverse(3443883896383126494L);
    private static long rawKeyO = Long.reverse(7926335344172072960L);
    /**
     * Integer.reverse(0xC0000000) is 3, and 3 & -1 keeps it 3.
     */
    private static int maskQ = Integer.reverse(-1073741824);
    private static int maskR = Integer.reverse(-1);
    private static long keyS = Long.reverse(4740920589065829342L);
    /**
     * Shift counts use the low five bits: 177 & 31 = 17 and -177 & 31 = 15. So 2^19 >>> 17 = 4 and
     * 2^19 << 15 overflows to 0, giving 4.
     */
    private static int thirdOffset = 524288 >>> 177 | 524288 << -177;
    private static long keyU = Long.reverse(3443883896383126494L);
    private static long keyV = Long.reverse(7926335344172072960L);

    static {
        // Static initializers run in textual order, so the tables above exist before initTables
        // writes into them. Moving this block above them would hit null arrays. A failure here
        // fails class initialization, so no instance can be built.
        initTables();
    }

    // Bootstrap method, looked up by the name "c".
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The name argument only feeds the error message. Every call site links to the same
            // static method, adapted by asType to the requested type.
            return new MutableCallSite(
                    lookup.findStatic(
                                    LoginCommand2.class,
                                    new String(new byte[] {97}, StandardCharsets.UTF_8),
                                    MethodType.fromMethodDescriptorString(
                                            StringDecoder7.E(
                                                    "\u04f9\u051b\u051d\u04fd\u0521\u0540\u0538\u054e\u053a\u0509\u0547\u053d\u054b\u0545\u050e\u0533\u0555\u0554\u054c\u0552\u054c\u0521",
                                                    (byte) 21,
                                                    69),
                                            LoginCommand2.class.getClassLoader()))
                            .asType(type));
        } catch (Exception e) {
            // Every failure, checked or not, surfaces as a RuntimeException carrying the requested
            // name and type.
            throw new RuntimeException(
                    StringDecoder7.A(
                            "\u010c\u0119\u0118\u00db\u011b\u0117\u0112\u011b\u0126\u0115\u00e2\u0120\u0124\u011d\u0120\u0126\u00e8\u0455\u0472\u046d\u0477\u0486\u0467\u0477\u047f\u0479\u00fd",
                            (byte) 21,
                            65)
                            + name
                            + StringDecoder7.B(
                                    "\u00e3",
                                    (byte) 21,
                                    66)
                            + type.toString(),
                    e);
        }
    }

    // Call site target, looked up by the name "a" from the bootstrap method.
    private static String a(int arraySlot, long ciphered) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key depends only on the caller's ciphered value, so each slot must be paired with
        // the value its text was encrypted under; otherwise doFinal throws or yields other text.
        long key = ciphered ^ 0x76L ^ 0x62c652ee121b2739L;
        // Decrypted text is cached per slot, so later calls skip the cipher work. The check is not
        // locked, so two threads may both decrypt one slot, and both store an equal string. A slot
        // outside 0-4 throws ArrayIndexOutOfBoundsException.
        if (LoginCommand2.decryptedStrings[arraySlot] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher =
                        Cipher.getInstance(
                                new String(
                                        new byte[] {
                                            (byte) (27 + 41), (byte) (27 + 42), (byte) (69 + 14), 47,
                                            (byte) (25 + 42), (byte) (64 + 2), (byte) (31 + 36), (byte) (10 + 37),
                                            (byte) (61 + 19), (byte) (18 + 57), 67, (byte) (73 + 10),
                                            (byte) (29 + 24), (byte) (20 + 60), (byte) (73 + 24), (byte) (56 + 44),
                                            (byte) (20 + 80), (byte) (20 + 85), (byte) (88 + 22), (byte) (41 + 62)
                                        },
                                        StandardCharsets.UTF_8));
                keyFactory =
                        SecretKeyFactory.getInstance(
                                new String(new byte[] {(byte) (62 + 6), 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(
                        StringDecoder7.B(
                                "\u017a\u0187\u0186\u0149\u0189\u0185\u0180\u0189\u0194\u0183\u0150\u018e\u0192\u018b\u018e\u0194\u0156\u04c3\u04e0\u04db\u04e5\u04f4\u04d5\u04e5\u04ed\u04e7",
                                (byte) 76,
                                66));
            }
            // Unpacks the key big-endian: 0x0102030405060708 gives bytes 01, 02, ... 08, the eight
            // bytes DESKeySpec reads.
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                // Shifting left by 8 * i first drops the higher bytes, so >>> 56 leaves byte i.
                // For i = 1 the left shift is 8.
                bytes[i] = (byte) (key << 8 * i >>> 56);
            }
            SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(bytes));
            // The IV is fixed, so the same stored text and key always give the same string.
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec);
            // The stored entry is Base64 text. A slot left unfilled by initTables fails here, so
            // every slot requested must be written there.
            LoginCommand2.decryptedStrings[arraySlot] =
                    new String(
                            cipher.doFinal(
                                    Base64.getDecoder().decode(LoginCommand2.encryptedStrings[arraySlot])),
                            StandardCharsets.UTF_8);
        }
        return LoginCommand2.decryptedStrings[arraySlot];
    }

    private static void initTables() {
        try {
            cipherKey = 8925388726616773620L;
            long key = cipherKey ^ 0x62c652ee121b2739L;
            Cipher cipher =
                    Cipher.getInstance(
                            new String(
                                    new byte[] {
                                        (byte) (56 + 12), (byte) (38 + 31), (byte) (47 + 36), (byte) (42 + 5),
                                        (byte) (46 + 21), (byte) (65 + 1), (byte) (14 + 53), (byte) (28 + 19),
                                        (byte) (46 + 34), (byte) (38 + 37), (byte) (42 + 25), (byte) (53 + 30),
                                        (byte) (45 + 8), 80, (byte) (80 + 17), (byte) (30 + 70),
                                        (byte) (62 + 38), 105, (byte) (42 + 68), (byte) (19 + 84)
                                    },
                                    StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory =
                    SecretKeyFactory.getInstance(
                            new String(new byte[] {(byte) (19 + 49), (byte) (14 + 55), 83}, StandardCharsets.UTF_8));
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                bytes[i] = (byte) (key << 8 * i >>> 56);
            }
            SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(bytes));
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec);
            @SuppressWarnings("CharsetObjectCanBeUsed")
            int loopEnd = 1;
            for (int i = 0; i < loopEnd; i++) {
                switch (i) {
                    case 0:
                        {
                            // Slot numbers written here must match the slots the constructor and
                            // execute request.
                            LoginCommand2.encryptedStrings[0] =
                                    StringDecoder7.D(
                                            "\u04a2\u0470\u0461\u04a0\u0478\u04a8\u0495\u046a\u047b\u0469\u0475\u0472",
                                            (byte) 39,
                                            68);
                            LoginCommand2.encryptedStrings[1] =
                                    StringDecoder7.D(
                                            "\u0492\u04a2\u04a1\u0470\u0463\u0490\u045f\u047c\u0489\u046c\u0486\u046e\u048c\u049c\u04aa\u0484\u04a1\u046f\u0483\u0471\u046d\u04b6\u047d\u047e",
                                            (byte) 39,
                                            68);
                            LoginCommand2.encryptedStrings[2] =
                                    StringDecoder7.A(
                                            "\u0147\u00f9\u0112\u0139\u0134\u0106\u0134\u0105\u0100\u012a\u010b\u0115",
                                            (byte) 39,
                                            65);
                            LoginCommand2.encryptedStrings[3] =
                                    StringDecoder7.F(
                                            "\u0557\u055b\u055f\u051b\u0541\u0562\u054e\u0534\u0561\u0539\u053a\u052b",
                                            (byte) 39,
                                            70);
                            LoginCommand2.encryptedStrings[4] =
                                    StringDecoder7.B(
                                            "\u0131\u0141\u0138\u0141\u013b\u0143\u0104\u0122\u0108\u0124\u0131\u0122\u0129\u0128\u011e\u0146\u0125\u0145\u014b\u0126\u0135\u0147\u0154\u0138\u0159\u0149\u012e\u015c\u013a\u0139\u015f\u015e\u013d\u0155\u011a\u013c\u0169\u0137\u015e\u013f\u015c\u016a\u0142\u016f\u0167\u0130\u012e\u0153\u0154\u0151\u0137\u016d\u0135\u016d\u014b\u012f\u015e\u0139\u016c\u017a\u017a\u017e\u0144\u0151\u0164\u0173\u0177\u0141\u0140\u0166\u0185\u016e\u0168\u0169\u018b\u015a\u0183\u0167\u0186\u018c\u0186\u0196\u014f\u0178\u016e\u0198\u0177\u019b\u017f\u018b\u016a\u016e\u017d\u018f\u0163\u015f\u016f\u0181\u0188\u01a0\u0178\u019b\u019f\u0179\u01ab\u019d\u01aa\u0175",
                                            (byte) 39,
                                            66);
                            break;
                        }
                    case 1:
                        {
                            LoginCommand2.encryptedStrings[0] =
                                    StringDecoder7.B(
                                            "\u0114\u00fe\u013a\u0109\u011c\u0120\u0106\u0117\u0125\u0105\u0151\u014f\u012e\u013d\u010a\u0135\u0143\u0123\u0128\u0119\u0134\u0123\u0120\u0121",
                                            (byte) 39,
                                            66);
                            LoginCommand2.encryptedStrings[1] =
                                    StringDecoder7.A(
                                            "\u0135\u0145\u0144\u0113\u0106\u0133\u0102\u011f\u012c\u010f\u012a\u012b\u014e\u0154\u0131\u0151\u0145\u014d\u014a\u0136\u0144\u0133\u0120\u0121",
                                            (byte) 39,
                                            65);
                            LoginCommand2.encryptedStrings[2] =
                                    StringDecoder7.F(
                                            "\u052e\u052e\u053e\u0539\u0516\u0521\u052c\u051c\u052d\u0540\u0542\u052b",
                                            (byte) 39,
                                            70);
                            LoginCommand2.encryptedStrings[3] =
                                    StringDecoder7.F(
                                            "\u0512\u0555\u054b\u0560\u0552\u053b\u054a\u0562\u0534\u0545\u0560\u052b",
                                            (byte) 39,
                                            70);
                            LoginCommand2.encryptedStrings[4] =
                                    StringDecoder7.B(
                                            "\u0131\u0141\u0138\u0141\u013b\u0143\u0104\u0122\u0108\u0124\u0131\u0122\u0129\u0128\u011e\u0146\u0125\u0145\u014b\u0126\u0135\u0147\u0154\u0138\u0159\u0149\u012e\u015c\u013a\u0139\u015f\u015e\u013d\u0155\u011a\u013c\u0169\u0137\u015e\u013f\u015c\u016a\u0142\u016f\u0167\u0130\u012e\u0153\u0154\u0151\u0137\u016d\u0135\u016d\u014b\u012f\u015e\u0139\u016c\u017a\u017a\u017e\u0144\u0151\u0164\u0173\u0177\u0141\u0140\u0166\u0185\u016e\u0168\u0169\u018b\u015a\u0183\u0167\u0186\u018c\u0186\u0196\u014f\u0178\u016e\u0198\u0177\u019b\u017f\u018b\u016a\u016e\u017d\u018f\u0163\u015f\u019c\u017c\u0181\u019d\u0165\u0179\u0189\u0168\u01a3\u0179\u0180\u0175",
                                            (byte) 39,
                                            66);
                            break;
                        }
                    case 2:
                        {
                            LoginCommand2.encryptedStrings[0] =
                                    StringDecoder7.E(
                                            "\u0525\u055d\u0555\u053d\u053d\u054c\u0531\u0555\u0553\u0524\u0562\u051f\u0533\u0540\u054a\u0523\u053e\u0547\u054b\u0563\u0549\u052d\u0572\u056a\u052f\u0574\u0569\u054b\u054a\u0561\u0572\u057c",
                                            (byte) 39,
                                            69);
                            break;
                        }
                    case 4:
                        {
                            LoginCommand2.encryptedStrings[0] =
                                    StringDecoder7.B(
                                            "\u0123\u0128\u013d\u0123\u0132\u0123\u0143\u0103\u012f\u013c\u0130\u0110\u0130\u0131\u012a\u0135\u0123\u0141\u0123\u0113\u0135\u013c\u011a\u014e\u012f\u014b\u0117\u015f\u013c\u0164\u0155\u0117",
                                            (byte) 39,
                                            66);
                            break;
                        }
                }
            }
        } catch (Throwable throwable) {
            // The throw keyword only tells the compiler this path ends; rethrow itself throws the
            // original throwable.
            throw rethrow(throwable);
        }
    }

    /**
     * T is inferred as RuntimeException at the call and the cast is erased, so checked exceptions
     * leave without being declared or wrapped. This method never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Per-cell holder for a linked call site or method handle, or for the LinkageError that
     * linking raised.
     */
    private static final class CallSiteCache {

        /**
         * Cell 1 holds the bootstrap handle. Cells 0 and 2-5 hold the call sites of decryptSite0
         * to decryptSite4.
         */
        static final AtomicReferenceArray<CallSiteCache> cells =
                new AtomicReferenceArray<>(6);

        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            // Only the first store for a cell wins. A thread that loses the race returns the
            // winner's entry, so all callers share one object per cell.
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A cached failure is rethrown on every later call; linking is never retried.
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * args are lookup, name and type, the same three a JVM passes to a bootstrap method.
         * Errors pass through unchanged; anything else is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the requested MethodType. The target must match it exactly, since
                // callers use invokeExact.
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2])
                        .invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective failure to the LinkageError the JVM raises for the same resolution
         * problem. A cause that is already a LinkageError is returned as is.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            // The cause is the original cause if present, else the exception itself.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * Same unchecked-throw pattern as rethrow. It lets the Throwable from invokeExact leave
         * the decryptSite methods without a throws clause.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    /**
     * Links cell 0 on first use, then invokes its target with the slot and key. Later calls reuse
     * the cached call site or rethrow the cached failure.
     */
    private static String decryptSite0(int arraySlot, long ciphered) {
        CallSiteCache cached = CallSiteCache.cells.get(0);
        if (cached == null) {
            try {
                cached =
                        CallSiteCache.keep(
                                0,
                                CallSiteCache.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "\u3e80",
                                        stringCallType()),
                                null);
            } catch (LinkageError e) {
                // Linking failures are cached like successes, so a broken link fails the same way
                // every time.
                cached = CallSiteCache.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the exact type (int, long)String. The cast and the argument types
            // here must stay in step with stringCallType, or WrongMethodTypeException is thrown.
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(arraySlot, ciphered);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Looks up c once and caches the handle in cell 1. Reflective lookup failures are first turned
     * into the matching LinkageError.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache handle = CallSiteCache.cells.get(1);
        if (handle == null) {
            try {
                handle =
                        CallSiteCache.keep(
                                1,
                                MethodHandles.lookup()
                                        .findStatic(
                                                LoginCommand2.class,
                                                "c",
                                                bootstrapType()),
                                null);
            } catch (ReflectiveOperationException e) {
                handle = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                handle = CallSiteCache.keep(1, null, e);
            }
        }
        return (MethodHandle) handle.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(
                Object.class,
                new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    /**
     * The type of every decryptSite call site: an int slot and a long key returning String, the
     * same parameter list as a.
     */
    private static MethodType stringCallType() {
        return MethodType.methodType(String.class, new Class<?>[] {int.class, long.class});
    }

    private static String decryptSite1(int arraySlot, long ciphered) {
        CallSiteCache cached = CallSiteCache.cells.get(2);
        if (cached == null) {
            try {
                cached =
                        CallSiteCache.keep(
                                2,
                                CallSiteCache.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "\u3e83",
                                        stringCallType()),
                                null);
            } catch (LinkageError e) {
                cached = CallSiteCache.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(arraySlot, ciphered);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite2(int arraySlot, long ciphered) {
        CallSiteCache cached = CallSiteCache.cells.get(3);
        if (cached == null) {
            try {
                cached =
                        CallSiteCache.keep(
                                3,
                                CallSiteCache.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "\u3e86",
                                        stringCallType()),
                                null);
            } catch (LinkageError e) {
                cached = CallSiteCache.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(arraySlot, ciphered);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite3(int arraySlot, long ciphered) {
        CallSiteCache cached = CallSiteCache.cells.get(4);
        if (cached == null) {
            try {
                cached =
                        CallSiteCache.keep(
                                4,
                                CallSiteCache.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "\u3e89",
                                        stringCallType()),
                                null);
            } catch (LinkageError e) {
                cached = CallSiteCache.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(arraySlot, ciphered);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSite4(int arraySlot, long ciphered) {
        // Cell 5 gives this method its own call site, though it passes the same name as
        // decryptSite0.
        CallSiteCache cached = CallSiteCache.cells.get(5);
        if (cached == null) {
            try {
                cached =
                        CallSiteCache.keep(
                                5,
                                CallSiteCache.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "\u3e80",
                                        stringCallType()),
                                null);
            } catch (LinkageError e) {
                cached = CallSiteCache.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(arraySlot, ciphered);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }
}
