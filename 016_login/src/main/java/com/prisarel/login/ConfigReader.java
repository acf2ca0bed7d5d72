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
 * Settings loader whose key names and suffixes are not kept as plain literals; each one is
 * decrypted on first use through a cached method-handle call site.
 */
public class ConfigReader extends AbstractSettingsLoader {

    private static final String settingPrefix;
    private static final String settingSuffix;

    /**
     * These keys are used in pairs and XORed at the point of use, so both halves of a pair must
     * change together or decryption yields the wrong DES key.
     */
    private static long keyHigh = Long.reverse(-2460022553601108611L);
    private static long keyHighMask = Long.reverse(-7349874591868649472L);
    private static long typeKey = Long.reverse(-2460022553601108611L);
    private static long typeKeyMask = Long.reverse(-7349874591868649472L);
    private static long tag = Long.reverse(5178082414419252605L);
    private static long valueKey = Long.reverse(5178082414419252605L);
    private static long prefixKey = Long.reverse(-2460022553601108611L);
    private static long prefixKeyMask = Long.reverse(-7349874591868649472L);
    private static long suffixKey = Long.reverse(-2460022553601108611L);
    private static long suffixKeyMask = Long.reverse(-7349874591868649472L);
    private static long keyLow;

    /**
     * Int shift distances use only their low 5 bits: 75 & 31 = 11 and -75 & 31 = 21, so 12288 >>>
     * 11 = 6, while 12288 << 21 overflows to 0, giving 6.
     */
    private static int stringCount = 12288 >>> 75 | 12288 << -75;
    /**
     * 33 & 31 = 1, so this is 12 >>> 1 = 6, matching stringCount.
     */
    private static int valueCount = 12 >>> 33 & -1;
    /**
     * The same rules give the indices passed to a(): shift = 4, suffixIndex = 5, keySeed = 1,
     * pageSizeA = 2, pageSizeB = 3, and flags & mask = 0. Every index must stay below 6, the
     * length of both arrays.
     */
    private static int shift = 268435456 >>> 26 | 268435456 << -26;
    private static int suffixIndex = Integer.reverse(-1610612736);
    private static int keySeed = Integer.reverse(Integer.MIN_VALUE);
    private static int pageSizeA = Integer.reverse(1073741824);
    private static int pageSizeB = 1572864 >>> 147 | 1572864 << -147;
    private static int mask = Integer.reverse(-1);
    private static int flags = Integer.reverse(0);

    /**
     * decryptedStrings is a lazy cache parallel to encryptedStrings; a null entry means that index
     * has not been decrypted yet.
     */
    private static String[] decryptedStrings = new String[stringCount];
    private static String[] encryptedStrings = new String[valueCount];

    static {
        // This must run before the two decryptions below, since a() reads encryptedStrings and
        // would fail on a null entry. The static fields above are initialised earlier in text
        // order, so their values are ready here.
        initEncryptedValues();
        settingPrefix = (String) callSite0(
                shift,
                prefixKey ^ prefixKeyMask);
        settingSuffix = callSite1(
                suffixIndex,
                suffixKey ^ suffixKeyMask);
    }

    /**
     * Fills all six encrypted entries that a() later Base64-decodes and decrypts by index. Any
     * failure is rethrown unchanged and aborts class initialisation.
     */
    private static void initEncryptedValues() {
        try {
            keyLow = -4708490807588668485L;
            long fileKey5 = keyLow ^ 0xaa6a8026c097798dL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] { 68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67,
                    83, 53, 80, 97, 100, 100, 105, 110, 103 }, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory
                    .getInstance(new String(new byte[] { 68, 69, 83 }, StandardCharsets.UTF_8));
            // Splits the long into 8 big-endian bytes; byte k is (key << 8k) >>> 56. For example,
            // 0x0102030405060708 gives {1, 2, 3, 4, 5, 6, 7, 8}.
            byte[] desKey = new byte[] { (byte) (fileKey5 >>> 56), (byte) (fileKey5 << 8 >>> 56),
                    (byte) (fileKey5 << 16 >>> 56), (byte) (fileKey5 << 24 >>> 56), (byte) (fileKey5 << 32 >>> 56),
                    (byte) (fileKey5 << 40 >>> 56), (byte) (fileKey5 << 48 >>> 56), (byte) (fileKey5 << 56 >>> 56) };
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(desKey)), new IvParameterSpec(new byte[8]));
            int count = 1;
            int counter = 0;
            for (; counter < count; counter++) {
                switch (counter) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E(
                                "\u0522\u055c\u0540\u0536\u0533\u055e\u0562\u052a\u053d\u0544\u0539\u0568\u052f\u053f\u0552\u0560\u054c\u0530\u056a\u0534\u0575\u0544\u0541\u0542",
                                (byte) 50, 69);
                        encryptedStrings[1] = StringDecoder7.E(
                                "\u0522\u055c\u0540\u0536\u0533\u055e\u0562\u052a\u053d\u0544\u053a\u054d\u0551\u0566\u0556\u0551\u0548\u0572\u056e\u0546\u0549\u0544\u0541\u0542",
                                (byte) 50, 69);
                        encryptedStrings[2] = StringDecoder7.E(
                                "\u0523\u0565\u0558\u0525\u0538\u053c\u0540\u054c\u0528\u053e\u052c\u0536",
                                (byte) 50, 69);
                        encryptedStrings[3] = StringDecoder7.C(
                                "\u0496\u04be\u0490\u04a5\u0492\u04c2\u04bc\u04c9\u04a7\u04be\u04ae\u0493",
                                (byte) 50, 67);
                        encryptedStrings[4] = StringDecoder7.F(
                                "\u0539\u0561\u0533\u0548\u0535\u0565\u055f\u056c\u054a\u0561\u0551\u0536",
                                (byte) 50, 70);
                        encryptedStrings[5] = StringDecoder7.F(
                                "\u0523\u0565\u0558\u0525\u0538\u053c\u0540\u054c\u0528\u053e\u052c\u0536",
                                (byte) 50, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D(
                                "\u047f\u04b9\u049d\u0493\u0490\u04bb\u04bf\u0487\u049a\u04a1\u0499\u04cc\u04cb\u0488\u04a1\u0492\u048e\u04c9\u04c7\u04a2\u04b4\u04d8\u04c7\u04d5\u04ca\u04aa\u04ae\u04a9\u0498\u049f\u049a\u04b6",
                                (byte) 50, 68);
                        encryptedStrings[1] = StringDecoder7.E(
                                "\u0522\u055c\u0540\u0536\u0533\u055e\u0562\u052a\u053d\u0544\u053a\u053f\u055f\u0530\u054e\u0551\u056d\u056c\u0572\u0536\u057b\u057a\u0541\u0542",
                                (byte) 50, 69);
                        encryptedStrings[2] = StringDecoder7.D(
                                "\u049b\u04a6\u04b9\u047d\u04c5\u0493\u049d\u04bf\u0499\u04a4\u0489\u0493",
                                (byte) 50, 68);
                        encryptedStrings[3] = StringDecoder7.E(
                                "\u0521\u0532\u0544\u052a\u0525\u053f\u052b\u0527\u055d\u055c\u054d\u0536",
                                (byte) 50, 69);
                        encryptedStrings[4] = StringDecoder7.C(
                                "\u04bc\u0494\u04bc\u0493\u0493\u04bf\u048a\u0494\u0483\u04c4\u04a4\u04cb\u04c3\u04d0\u04ac\u0485\u049c\u04cc\u04a2\u04d3\u04c4\u04d7\u049e\u049f",
                                (byte) 50, 67);
                        encryptedStrings[5] = StringDecoder7.C(
                                "\u04b1\u04af\u04c7\u04c6\u047e\u04a9\u048a\u04c9\u04c7\u04cc\u049a\u0493",
                                (byte) 50, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C(
                                "\u048f\u04c1\u04b7\u04b0\u049d\u049b\u04bd\u04b4\u04a5\u0487\u04ce\u04c8\u0498\u04a6\u04c3\u0489\u048e\u04bf\u04a9\u0495\u04d3\u04a1\u049e\u049f",
                                (byte) 50, 67);
                        continue;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B(
                                "\u011a\u0152\u015c\u0133\u014a\u0132\u0156\u0138\u013d\u012f\u0121\u0143\u0130\u0126\u011c\u0141\u016a\u013d\u015f\u0137\u0147\u013f\u0149\u015e\u014a\u0173\u0142\u0144\u0153\u016a\u0137\u0157",
                                (byte) 50, 66);
                        continue;
                }
            }
        } catch (Throwable throwable) {
            // rethrow lets checked exceptions leave a static initialiser without being declared or
            // wrapped.
            throw rethrow(throwable);
        }
    }

    /**
     * Decrypts the constant at the given index and caches it. Looked up by the name "a" in {@link #c}.
     */
    private static String a(int value1, long value2) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key depends on value2, but only the first call for a given index uses it. Later
        // calls return the cached string whatever value2 they pass.
        long fileKey5 = (value2 ^ 89) ^ 0xaa6a8026c097798dL;
        // The check is not synchronised, so two threads may both decrypt the same index. Each
        // simply stores its own result.
        if (decryptedStrings[value1] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] { 68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83,
                        53, 80, 97, 100, 100, 105, 110, 103 }, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory
                        .getInstance(new String(new byte[] { 68, 69, 83 }, StandardCharsets.UTF_8));
            } catch (Exception throwable) {
                throw new RuntimeException(StringDecoder7.D(
                        "\u04f3\u0500\u04ff\u04c2\u0502\u04fe\u04f9\u0502\u050d\u04fc\u04c9\u0507\u050b\u0504\u0507\u050d\u04cf\u0868\u083d\u083e\u0856\u085c\u085b\u085b\u0867\u085e",
                        (byte) 73, 68));
            }
            SecretKeyFactory finalKey = keyFactory;
            byte[] desKey = new byte[] { (byte) (fileKey5 >>> 56), (byte) (fileKey5 << 8 >>> 56),
                    (byte) (fileKey5 << 16 >>> 56), (byte) (fileKey5 << 24 >>> 56), (byte) (fileKey5 << 32 >>> 56),
                    (byte) (fileKey5 << 40 >>> 56), (byte) (fileKey5 << 48 >>> 56), (byte) (fileKey5 << 56 >>> 56) };
            Cipher finalFile = cipher;
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes, one DES block. A wrong
            // key can surface here or as BadPaddingException from doFinal.
            finalFile.init(2, finalKey.generateSecret(new DESKeySpec(desKey)), new IvParameterSpec(new byte[8]));
            decryptedStrings[value1] = new String(finalFile.doFinal(Base64.getDecoder().decode(encryptedStrings[value1])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[value1];
    }

    /**
     * Bootstrap for the constant call sites; looked up by the name "c" in {@link #bootstrapHandle()}.
     */
    private static Object c(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            // The name argument plays no part in the lookup; it only appears in the error message.
            // Every call site links to the same static method, adapted by asType to the requested
            // type.
            return new MutableCallSite(caller.findStatic(ConfigReader.class, new String(new byte[] { 97 },
                    StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(
                            StringDecoder7.C(
                                    "\u04be\u04e0\u04e2\u04c2\u04e6\u0505\u04fd\u0513\u04ff\u04ce\u050c\u0502\u0510\u050a\u04d3\u04f8\u051a\u0519\u0511\u0517\u0511\u04e6",
                                    (byte) 75, 67),
                            ConfigReader.class.getClassLoader()))
                    .asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(
                    StringDecoder7.E(
                            "\u056a\u0577\u0576\u0539\u0579\u0575\u0570\u0579\u0584\u0573\u0540\u057e\u0582\u057b\u057e\u0584\u0546\u08df\u08b4\u08b5\u08cd\u08d3\u08d2\u08d2\u08de\u08d5\u055b",
                            (byte) 75, 69)
                            + name + StringDecoder7.B("\u014f", (byte) 75, 66) + type.toString(),
                    exception);
        }
    }

    /**
     * T is inferred as an unchecked type at the call site, so any Throwable is thrown as is. The
     * return type exists only so callers can write "throw rethrow(t)". It never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * One slot per linked call site: slot 1 holds the bootstrap handle and slots 0 and 2 to 6 hold
     * the six call sites. Failures are stored too, so a failed link is rethrown on every later use
     * and never retried.
     */
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(7);

        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * The first writer wins and every thread gets that winner's entry. A thread that loses the
         * race discards its own result, even if it differs.
         */
        static CallSiteCache keep(int id, Object value, LinkageError error) {
            cells.compareAndSet(id, null, new CallSiteCache(value, error));
            return cells.get(id);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * args is (lookup, name, type). The target type must equal the requested type exactly,
         * because callers use invokeExact. Errors pass through unchanged, and anything else is
         * wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                MethodType type = bootstrap.type();
                if (type.parameterCount() < 2 || type.parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object result = bootstrap.invokeWithArguments(args);
                Class<?> expected = (Class<?>) args[2];
                return MethodHandles.identity(expected).invoke(result);
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective failure to its LinkageError counterpart. A cause that is already a
         * LinkageError is reused as is. Otherwise the more specific checks below override the
         * generic IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError) failure.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
                result = new IllegalAccessError(failure.getMessage());
            }
            if (failure instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(failure.getMessage());
            }
            if (failure instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(failure.getMessage());
            }
            result.initCause(failure.getCause() == null ? failure : failure.getCause());
            return result;
        }

        /**
         * Same unchecked rethrow as the outer rethrow, so exceptions from a() reach callers
         * unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    /**
     * Looked up once and cached in slot 1. A lookup failure is cached as a LinkageError and thrown
     * from cache.get().
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                MethodHandle handle = MethodHandles.lookup().findStatic(ConfigReader.class, "c",
                        bootstrapType());
                cache = CallSiteCache.keep(1, handle, null);
            } catch (ReflectiveOperationException failure) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(failure));
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[] {
                MethodHandles.Lookup.class,
                String.class,
                MethodType.class
        };
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Must match a()'s signature (int, long) returning String, and the call shape used with
     * invokeExact in callSite0 to callSite5.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = new Class<?>[] {
                Integer.TYPE,
                Long.TYPE
        };
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Each callSiteN has its own cache slot but links the same target. The (String) cast and the
     * int and long arguments fix the exact type that invokeExact checks, so changing either causes
     * a WrongMethodTypeException.
     */
    private static String callSite0(int value1, long value2) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                Object site = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3e80", decryptType());
                cache = CallSiteCache.keep(0, site, null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            CallSite site = (CallSite) cache.get();
            return (String) site.getTarget().invokeExact(value1, value2);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String callSite1(int value1, long value2) {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                Object site = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3e83", decryptType());
                cache = CallSiteCache.keep(2, site, null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            CallSite site = (CallSite) cache.get();
            return (String) site.getTarget().invokeExact(value1, value2);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String callSite2(int value1, long value2) {
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                Object site = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3e80", decryptType());
                cache = CallSiteCache.keep(3, site, null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            CallSite site = (CallSite) cache.get();
            return (String) site.getTarget().invokeExact(value1, value2);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String callSite3(int value1, long value2) {
        CallSiteCache cache = CallSiteCache.cells.get(4);
        if (cache == null) {
            try {
                Object site = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3e83", decryptType());
                cache = CallSiteCache.keep(4, site, null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            CallSite site = (CallSite) cache.get();
            return (String) site.getTarget().invokeExact(value1, value2);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String callSite4(int value1, long value2) {
        CallSiteCache cache = CallSiteCache.cells.get(5);
        if (cache == null) {
            try {
                Object site = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3e80", decryptType());
                cache = CallSiteCache.keep(5, site, null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            CallSite site = (CallSite) cache.get();
            return (String) site.getTarget().invokeExact(value1, value2);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String callSite5(int value1, long value2) {
        CallSiteCache cache = CallSiteCache.cells.get(6);
        if (cache == null) {
            try {
                Object site = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3e83", decryptType());
                cache = CallSiteCache.keep(6, site, null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            CallSite site = (CallSite) cache.get();
            return (String) site.getTarget().invokeExact(value1, value2);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Class initialisation has already decrypted the prefix and suffix by the time this runs.
     * These two calls decrypt indices 0 and 1.
     */
    public ConfigReader(IndyTextLinks settings) {
        super(settings, DatabaseType2.CONFIG,
                callSite4(flags & mask, tag),
                callSite5(keySeed, keyHigh ^ keyHighMask));
    }

    @Override
    protected void loadValue(ConfigSection section, String path, String key) {
        // Index 2 gives the suffix that names the type entry for this key. Without that entry the
        // key is skipped silently.
        String type = section.getString(key + callSite2(
                pageSizeA,
                typeKey ^ typeKeyMask));

        if (type != null) {
            // Index 3 gives the value suffix. The value may be absent even when the type entry is
            // present.
            String value = section.getString(key + callSite3(
                    pageSizeB,
                    valueKey));

            // Locale.ENGLISH keeps the case mapping independent of the default locale, for example
            // the Turkish dotted i. An unknown type name makes valueOf throw
            // IllegalArgumentException.
            addValue(
                    path,
                    ConfigValueType.valueOf(type.toUpperCase(Locale.ENGLISH)).parse(value),
                    null,
                    null);
        }
    }
}
