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
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Each string accessor goes through a lazily linked call site held in CallSiteCache and ends in
 * a(), which decrypts one entry of encryptedStrings10 and caches the plain text.
 */
public class DesStringDecoder3 extends CommandBroadcaster {

    /**
     * Long.reverse mirrors the bit order. A, C and E are reversals of one constant and B, D and F
     * of another, so keySeedA ^ keySeedB, keySeedC ^ keySeedD and keySeedE ^ keySeedF are the same
     * key.
     */
    private static long keySeedA = Long.reverse(-7230748217271121701L);
    private static long keySeedB = Long.reverse(1729382256910270464L);
    private static int flagA2 = Integer.reverse(Integer.MIN_VALUE);
    /**
     * x >>> n | x << -n rotates right by n, and an int shift uses only the low five bits of n.
     * Here 235 & 31 = 11, so 4096 >>> 11 = 2, and the left half shifts 4096 by 21 past bit 31,
     * giving 0. The result is 2.
     */
    private static int offsetA2 = (4096 >>> 235 | 4096 << ~235 + 1) & ~0;
    /**
     * 108 & 31 = 12, so 12288 >>> 12 = 3 and 12288 << 20 overflows to 0, giving 3.
     */
    private static int offsetB2 = (12288 >>> 108 | 12288 << -108) & ~0;
    private static long keySeedC = Long.reverse(-7230748217271121701L);
    private static long keySeedD = Long.reverse(1729382256910270464L);
    private static long keySeedE = Long.reverse(-7230748217271121701L);
    private static long keySeedF = Long.reverse(1729382256910270464L);
    /**
     * 153 & 31 = 25, so 134217728 >>> 25 = 4, and the left half is 0. The result is 4.
     */
    private static int sizeA2 = (134217728 >>> 153 | 134217728 << ~153 + 1) & ~0;
    private static long keySeedG = Long.reverse(-8960130474181392165L);
    private static long keySeedH = Long.reverse(-8960130474181392165L);
    /**
     * 0x60000000 reversed is 6, so the decrypted cache has slots 0 to 5.
     */
    private static int cellCount = Integer.reverse(1610612736);
    private static int reverseZero = Integer.reverse(0);
    /**
     * 40 & 31 = 8, so 1536 >>> 8 = 6, and the left half is 0. The encrypted table has six slots,
     * matching cellCount.
     */
    private static int textCount = 1536 >>> 40 | 1536 << -40;
    private static int flagB2 = Integer.reverse(-1);
    /**
     * 37 & 31 = 5, so 160 >>> 5 = 5. ANDed with indexMask (-1) it stays 5.
     */
    private static int sizeB2 = 160 >>> 37 | 160 << ~37 + 1;
    private static long keySeedI = Long.reverse(-8960130474181392165L);
    private static long keySeedJ;
    private static int indexMask = Integer.reverse(-1);

    private static final String patternKey;
    private static final String separatorKey;

    private static MethodHandle bootstrapHandle() {
        // Slot 1 holds the bootstrap handle and is linked once. A failed lookup is stored too, so
        // later calls rethrow the same error.
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1,
                        MethodHandles.lookup().findStatic(DesStringDecoder3.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    // Bootstrap method, looked up by name in bootstrapHandle(); links to the static method "a"
    private static Object c(MethodHandles.Lookup callerLookup, String callName, MethodType callType) {
        try {
            return new MutableCallSite(callerLookup.findStatic(DesStringDecoder3.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("\u011f\u0141\u0143\u0123\u0147\u0166\u015e\u0174\u0160\u012f\u016d\u0163\u0171\u016b\u0134\u0159\u017b\u017a\u0172\u0178\u0172\u0147",
                    (byte) 60, 65), DesStringDecoder3.class.getClassLoader()))
                    .asType(callType));
        } catch (Exception bootstrapError) {
            // The call name and type go into the message so a link failure names the call site
            // that triggered it.
            throw new RuntimeException(StringDecoder7.D("\u04cc\u04d9\u04d8\u049b\u04db\u04d7\u04d2\u04db\u04e6\u04d5\u04a2\u04e0\u04e4\u04dd\u04e0\u04e6\u04a8\u0836\u0843\u0830\u0842\u083e\u0839\u0841\u0842\u0815\u083d\u083e\u0818\u0819\u082f\u04c2",
                    (byte) 60, 68) + callName
                    + StringDecoder7.E("\u0532", (byte) 60, 69)
                    + callType.toString(), bootstrapError);
        }
    }

    @Override
    protected void deliver(FileBackedConfig config, String profile, String entry) {
        // With no value under this key, the entry is skipped and nothing is sent.
        String commandKey = config.getString(entry + decryptKeyA(offsetA2, keySeedC ^ keySeedD));
        if (commandKey != null) {
            String mode = config.getString(entry + decryptKeyB(offsetB2, keySeedH));
            // Locale.ENGLISH keeps the upper-casing independent of the default locale. An unknown
            // name makes valueOf throw IllegalArgumentException.
            send(profile, DeliveryMode.valueOf(commandKey.toUpperCase(Locale.ENGLISH)).resolve(mode), null, null);
        }
    }

    /**
     * The type parameter is erased, so a checked Throwable leaves undeclared and unwrapped. The
     * return type only lets callers write "throw propagate(...)", and that line is never reached.
     */
    private static <ExT extends Throwable> RuntimeException propagate(Throwable failure) throws ExT {
        throw (ExT) failure;
    }

    /**
     * Holds either a linked value or the LinkageError from linking it. Each slot is written at
     * most once.
     */
    private static final class CallSiteCache {
        /**
         * Seven slots: 1 for the bootstrap handle, and 0 and 2 to 6 for one decrypt helper each. A
         * helper given a slot in use would get that slot's call site.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static CallSiteCache keep(int slot, Object value, LinkageError error) {
            // compareAndSet lets the first result win. A losing thread returns the winner's cell,
            // not its own.
            cells.compareAndSet(slot, null, new CallSiteCache(value, error));
            return cells.get(slot);
        }

        static Object site(MethodHandle bootstrap, Object... bootstrapArguments) {
            try {
                Object invokedResult = bootstrap.invokeWithArguments(bootstrapArguments);
                if (!(invokedResult instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The target must have exactly the requested MethodType, or the later invokeExact
                // would fail. A mismatch is reported as a link error instead.
                if (!((CallSite) invokedResult).getTarget().type().equals(bootstrapArguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokedResult;
            } catch (Error rethrown) {
                throw rethrown;
            } catch (Throwable wrappedThrowable) {
                throw new BootstrapMethodError(wrappedThrowable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... bootstrapArguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) bootstrapArguments[2]).invoke(bootstrap.invokeWithArguments(bootstrapArguments));
            } catch (Error rethrown) {
                throw rethrown;
            } catch (Throwable wrappedThrowable) {
                throw new BootstrapMethodError(wrappedThrowable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectionError) {
            // An existing LinkageError cause is returned as it is. Otherwise the most specific
            // matching error is picked, with IncompatibleClassChangeError as the fallback.
            if (reflectionError.getCause() instanceof LinkageError) {
                return (LinkageError) reflectionError.getCause();
            }
            LinkageError linkageCause = new IncompatibleClassChangeError(reflectionError.getMessage());
            if (reflectionError instanceof IllegalAccessException) {
                linkageCause = new IllegalAccessError(reflectionError.getMessage());
            }
            if (reflectionError instanceof NoSuchMethodException) {
                linkageCause = new NoSuchMethodError(reflectionError.getMessage());
            }
            if (reflectionError instanceof NoSuchFieldException) {
                linkageCause = new NoSuchFieldError(reflectionError.getMessage());
            }
            // The cause chain keeps the underlying failure, or the reflection exception itself
            // when it has none.
            linkageCause.initCause(reflectionError.getCause() == null ? reflectionError : reflectionError.getCause());
            return linkageCause;
        }

        /**
         * Same unchecked rethrow as propagate, for throwables raised by invokeExact.
         */
        static <ExT extends Throwable> RuntimeException pass(Throwable failure) throws ExT {
            throw (ExT) failure;
        }
    }

    private static String[] encryptedStrings10, decryptedStrings;

    // Decrypts the table entry at the given index once and caches it; looked up by name in c()
    private static String a(int stringIndex, long inputKey) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is folded with two fixed constants before use. A wrong inputKey gives a
        // wrong DES key, and doFinal then fails or yields other text.
        long keyB = inputKey ^ 0x18L ^ 0xb6087c15ac58b3c1L;
        // A slot is decrypted on first use only. Concurrent first calls may each decrypt, but they
        // write the same text.
        if (decryptedStrings[stringIndex] == null) {
            Cipher algorithm;
            SecretKeyFactory resolver;
            try {
                algorithm = Cipher.getInstance(new String(new byte[]{(byte) (67 + 1), (byte) (36 + 33), (byte) (42 + 41),
                        (byte) (24 + 23), (byte) (8 + 59), (byte) (54 + 12), (byte) (11 + 56), 47, (byte) (31 + 49),
                        (byte) (35 + 40), (byte) (60 + 7), (byte) (36 + 47), 53, (byte) (68 + 12), (byte) (76 + 21),
                        (byte) (93 + 7), (byte) (60 + 40), (byte) (12 + 93), (byte) (23 + 87), (byte) (46 + 57)},
                        StandardCharsets.UTF_8));
                resolver = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (6 + 77)},
                        StandardCharsets.UTF_8));
            } catch (Exception jceError) {
                throw new RuntimeException(StringDecoder7.B("\u0162\u016f\u016e\u0131\u0171\u016d\u0168\u0171\u017c\u016b\u0138\u0176\u017a\u0173\u0176\u017c\u013e\u04cc\u04d9\u04c6\u04d8\u04d4\u04cf\u04d7\u04d8\u04ab\u04d3\u04d4\u04ae\u04af\u04c5",
                        (byte) 64, 66));
            }
            // The eight key bytes are taken big-endian, so rawKey[0] is the top byte of keyB.
            byte[] rawKey = new byte[8];
            rawKey[0] = (byte) (keyB >>> 56);
            rawKey[1] = (byte) ((keyB << 8) >>> 56);
            rawKey[2] = (byte) ((keyB << 16) >>> 56);
            rawKey[3] = (byte) ((keyB << 24) >>> 56);
            rawKey[4] = (byte) ((keyB << 32) >>> 56);
            rawKey[5] = (byte) ((keyB << 40) >>> 56);
            rawKey[6] = (byte) ((keyB << 48) >>> 56);
            rawKey[7] = (byte) ((keyB << 56) >>> 56);
            algorithm.init(
                Cipher.DECRYPT_MODE,
                resolver.generateSecret(new DESKeySpec(rawKey)),
                new IvParameterSpec(new byte[8]));
            decryptedStrings[stringIndex] = new String(
                algorithm.doFinal(Base64.getDecoder().decode(encryptedStrings10[stringIndex])),
                StandardCharsets.UTF_8);
        }
        return decryptedStrings[stringIndex];
    }

    static {
        // Both tables must be allocated, and the encrypted one filled, before decryptPattern and
        // decryptSeparator run. Both of them end in a(), which reads these arrays.
        decryptedStrings = new String[cellCount];

        encryptedStrings10 = new String[textCount];
        initEncryptedStrings();
        // Index 4 with the E^F key. The separator below uses index 5.
        patternKey = decryptPattern(sizeA2, keySeedE ^ keySeedF);
        separatorKey = decryptSeparator(sizeB2 & indexMask, keySeedI);
    }

    private static void initEncryptedStrings() {
        try {
            // keySeedJ is set here because initEncryptedStrings runs from the static block.
            keySeedJ = -2661589315844512295L;
            // The same fixed constant is folded in as in a(), without the extra 0x18.
            long keyB = keySeedJ ^ 0xb6087c15ac58b3c1L;
            Cipher algorithm = Cipher.getInstance(new String(new byte[]{(byte) (21 + 47), (byte) (67 + 2), 83,
                    (byte) (3 + 44), (byte) (27 + 40), (byte) (13 + 53), (byte) (55 + 12), 47, (byte) (53 + 27),
                    (byte) (20 + 55), (byte) (33 + 34), (byte) (78 + 5), (byte) (26 + 27), (byte) (33 + 47),
                    (byte) (33 + 64), (byte) (9 + 91), (byte) (43 + 57), (byte) (60 + 45), (byte) (54 + 56),
                    (byte) (5 + 98)}, StandardCharsets.UTF_8));
            SecretKeyFactory resolver = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (18 + 51), 83},
                    StandardCharsets.UTF_8));
            byte[] rawKey = new byte[8];
            rawKey[0] = (byte) (keyB >>> 56);
            rawKey[1] = (byte) ((keyB << 8) >>> 56);
            rawKey[2] = (byte) ((keyB << 16) >>> 56);
            rawKey[3] = (byte) ((keyB << 24) >>> 56);
            rawKey[4] = (byte) ((keyB << 32) >>> 56);
            rawKey[5] = (byte) ((keyB << 40) >>> 56);
            rawKey[6] = (byte) ((keyB << 48) >>> 56);
            rawKey[7] = (byte) ((keyB << 56) >>> 56);
            algorithm.init(
                Cipher.DECRYPT_MODE,
                resolver.generateSecret(new DESKeySpec(rawKey)),
                new IvParameterSpec(new byte[8]));
            int caseCount = 1;
            for (int caseIndex = 0; caseIndex < caseCount; caseIndex++) {
                switch (caseIndex) {
                    case 0:
                        // Fills all six slots, 0 to 5, which a() later reads by index.
                        encryptedStrings10[0] = StringDecoder7.D("\u041b\u044f\u0458\u0460\u0467\u041f\u046a\u045e\u0443\u045c\u0444\u0460\u043d\u0431\u045f\u042c\u045d\u042c\u046e\u0463\u0440\u0441\u043e\u043f",
                                (byte) 18, 68);
                        encryptedStrings10[1] = StringDecoder7.B("\u00d3\u0107\u0110\u0118\u011f\u00d7\u0122\u0116\u00fb\u0114\u00fc\u00f0\u0104\u0114\u0105\u00f3\u0101\u00fd\u011e\u0102\u00ed\u011f\u00f6\u00f7",
                                (byte) 18, 66);
                        encryptedStrings10[2] = StringDecoder7.F("\u0518\u0500\u0525\u0503\u0520\u052b\u0527\u0523\u0543\u0502\u0547\u0516",
                                (byte) 18, 70);
                        encryptedStrings10[3] = StringDecoder7.E("\u0524\u0547\u0517\u0546\u0527\u0541\u050c\u0527\u0529\u0527\u0525\u0516",
                                (byte) 18, 69);
                        encryptedStrings10[4] = StringDecoder7.F("\u0518\u0500\u0525\u0503\u0520\u052b\u0527\u0523\u0543\u0502\u0547\u0516",
                                (byte) 18, 70);
                        encryptedStrings10[5] = StringDecoder7.F("\u0524\u0547\u0517\u0546\u0527\u0541\u050c\u0527\u0529\u0527\u0525\u0516",
                                (byte) 18, 70);
                        break;
                    case 1:
                        encryptedStrings10[0] = StringDecoder7.E("\u04fe\u0532\u053b\u0543\u054a\u0502\u054d\u0541\u0526\u053f\u0525\u050e\u0529\u051c\u0554\u0531\u0523\u0516\u0558\u0545\u054b\u0534\u0521\u0522",
                                (byte) 18, 69);
                        encryptedStrings10[1] = StringDecoder7.F("\u04fe\u0532\u053b\u0543\u054a\u0502\u054d\u0541\u0526\u053f\u0525\u053c\u053b\u0549\u051d\u0524\u052e\u050a\u053a\u0554\u052b\u055a\u0521\u0522",
                                (byte) 18, 70);
                        encryptedStrings10[2] = StringDecoder7.F("\u0546\u0541\u0521\u053f\u053d\u051c\u053b\u0546\u054f\u052f\u053e\u051a\u052c\u0549\u050d\u0520\u0522\u0532\u0534\u055b\u054f\u055a\u0521\u0522",
                                (byte) 18, 70);
                        encryptedStrings10[3] = StringDecoder7.F("\u0526\u0548\u0546\u0500\u0538\u052a\u054a\u0529\u054b\u0531\u0507\u053c\u050b\u053c\u052d\u0545\u0520\u0543\u0548\u0510\u0533\u0534\u0521\u0522",
                                (byte) 18, 70);
                        encryptedStrings10[4] = StringDecoder7.A("\u00fc\u00e9\u00ff\u00db\u00fc\u010f\u00fa\u00fc\u00f2\u00e4\u011e\u0123\u00e3\u0124\u0105\u012b\u010b\u0106\u0123\u0125\u00fc\u012f\u00f6\u00f7",
                                (byte) 18, 65);
                        encryptedStrings10[5] = StringDecoder7.D("\u045a\u0465\u0461\u0437\u0424\u046a\u0433\u0457\u0463\u041f\u043b\u042c\u045b\u0423\u042c\u0462\u0453\u0434\u0475\u0474\u0462\u0441\u043e\u043f",
                                (byte) 18, 68);
                        break;
                    case 2:
                        encryptedStrings10[0] = StringDecoder7.D("\u043c\u041d\u0420\u0466\u0461\u0447\u0443\u045f\u0455\u043c\u0463\u043b\u0459\u046e\u0430\u0471\u043c\u0445\u0464\u0462\u0441\u0464\u047b\u0466\u0439\u0436\u0454\u0456\u0440\u046a\u046d\u0458",
                                (byte) 18, 68);
                        break;
                    case 4:
                        encryptedStrings10[0] = StringDecoder7.D("\u0445\u0424\u041d\u045c\u0458\u0446\u0467\u045e\u0442\u0469\u0446\u044a\u0462\u0430\u046d\u046c\u042b\u046b\u0456\u0463\u0463\u0441\u043e\u043f",
                                (byte) 18, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable failure) {
            // Any failure, checked or not, leaves class initialisation unwrapped by this method.
            throw propagate(failure);
        }
    }

    /**
     * The helpers differ only in their cache slot and call name. Each pairs a table index with its
     * key: pattern 4, separator 5, keyA 2, keyB 3, prefix 0, suffix 1.
     */
    private static String decryptPattern(int resultIndex, long opCode) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the symbolic type (int, long)String. The cast and the argument
            // types here supply it, and site() has already checked the target against
            // decryptType().
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(resultIndex, opCode);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSuffix(int resultIndex, long opCode) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(resultIndex, opCode);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSeparator(int resultIndex, long opCode) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(resultIndex, opCode);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptKeyA(int resultIndex, long opCode) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(resultIndex, opCode);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptKeyB(int resultIndex, long opCode) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(resultIndex, opCode);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * The type every decrypt helper passes to the bootstrap, and the one its target must match.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    public DesStringDecoder3(PluginHost host) {
        // The prefix uses index 0 and the suffix uses index flagA2 & flagB2 = 1 & -1 = 1. Both are
        // decrypted before the superclass constructor runs.
        super(
            host,
            HandlerMode.x,
            decryptPrefix(reverseZero, keySeedA ^ keySeedB),
            decryptSuffix(flagA2 & flagB2, keySeedG));
    }

    private static String decryptPrefix(int resultIndex, long opCode) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(resultIndex, opCode);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
}
