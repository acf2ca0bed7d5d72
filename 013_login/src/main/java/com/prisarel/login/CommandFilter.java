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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Accepts a command only if it contains a configured keyword and a word taken from one argument is
 * among the names allowed by the NameFilter. All tuning values are set once in the static block.
 */
public final class CommandFilter implements Filter2 {
    private final NameFilter nameFilter;

    @Override
    public boolean filter(String sender, String command, Object... args) {
        // A call with a different argument count skips matching entirely and returns defaultResult
        // read as a boolean, where nonzero means true.
        if (args.length != expectedArgs) {
            return defaultResult != 0;
        }
        // The keyword is fetched through a linked call site on every call. decodedCache makes only
        // the first fetch for an index run the cipher.
        if (command.contains(decryptCommandKeyword(commandKeywordIndex, commandKeyPart ^ commandKeyMask))) {
            // The argument at argumentIndex must be a String, or this line throws. Prepending
            // prefixChar makes the joined text non-empty before it is split.
            String[] split = ((char) prefixChar + (String) args[argumentIndex]).split(decryptSeparator(separatorIndex, separatorKey));
            // Locale.ENGLISH keeps lowercasing independent of the default locale, as with the
            // Turkish dotless i. Names are then compared exactly, so allowed names must already be
            // lowercase to match.
            String word = split[wordIndex].toLowerCase(Locale.ENGLISH);
            // An empty allowed-name collection always yields false here.
            return nameFilter.getAllowedNames().stream().anyMatch(word::equals);
        }
        return defaultResult != 0;
    }

    CommandFilter(NameFilter nameFilter) {
        this.nameFilter = nameFilter;
    }

    private static long keySeed;
    private static int commandKeywordIndex;
    private static long commandKeyPart;
    private static long commandKeyMask;
    private static int prefixChar;
    private static int argumentIndex;
    private static int separatorIndex;
    private static long separatorKey;
    private static int wordIndex;
    private static int defaultResult;
    /**
     * Here and in the static block, x >>> n | x << -n rotates x right by n, with the shift taken
     * mod 32 for int. Also, ~n + 1 equals -n.
     */
    private static int expectedArgs = 32 >>> 4 | 32 << ~4 + 1;
    private static long keyMaskD;
    private static long keyMaskC;
    private static int cacheSize;
    private static String[] decodedCache;
    private static int encodedCount;
    private static String[] encodedStrings;
    private static int stringCellIndex;
    private static final String lookupName;

    // Bootstrap for the string call sites, found by name in bootstrapHandle(); links them to a
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Wraps the found static handle in a MutableCallSite, adapted with asType to the
            // requested type so invokeExact in the decrypt methods matches. Any lookup or
            // descriptor failure becomes a RuntimeException naming the site and type.
            return new MutableCallSite(lookup.findStatic(CommandFilter.class, new String(new byte[]{ 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("\u0133\u0155\u0157\u0137\u015b\u017a\u0172\u0188\u0174\u0143\u0181\u0177\u0185\u017f\u0148\u016d\u018f\u018e\u0186\u018c\u0186\u015b", (byte) 70, 66), CommandFilter.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("\u0565\u0572\u0571\u0534\u0574\u0570\u056b\u0574\u057f\u056e\u053b\u0579\u057d\u0576\u0579\u057f\u0541\u08b6\u08a7\u08d2\u08cf\u08ca\u08d3\u08c2\u08ba\u08d0\u08b0\u08c6\u08b9\u08e0\u08d7\u055b", (byte) 70, 70) + name + StringDecoder7.D("\u04c1", (byte) 70, 68) + type.toString(), e);
        }
    }

    /**
     * Fills encodedStrings with the Base64 ciphertexts that a() later decrypts by index. It must
     * run after encodedStrings is allocated and before any a() call.
     */
    private static void decryptStrings() {
        try {
            keySeed = -2990327750725237180L;
            long keyMask = keySeed ^ 0xd0bad4fd307e69e8L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{ 18 + 50, 4 + 65, 62 + 21, 26 + 21, 9 + 58, 19 + 47, 31 + 36, 42 + 5, 44 + 36, 34 + 41, 13 + 54, 53 + 30, 53, 45 + 35, 69 + 28, 96 + 4, 37 + 63, 99 + 6, 8 + 102, 103 }, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{ 68, 69, 46 + 37 }, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];

            // Splits keyMask into 8 key bytes, most significant first. Byte idx is (keyMask <<
            // 8*idx) >>> 56, so 0x0102030405060708 gives 01, 02, ..., 08.
            keyBytes[0] = (byte) (keyMask >>> 56);
            for (int idx = 1; idx < 8; idx++) {
                keyBytes[idx] = (byte) (keyMask << idx * 8 >>> 56);
            }
            SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
            int stringSetCount = 1;
            for (int set = 0; set < stringSetCount; set++) {
                switch (set) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.F("\u0547\u053d\u0556\u0515\u0555\u053e\u054b\u0542\u053f\u055a\u052e\u053f\u0527\u0526\u0553\u0523\u0569\u053c\u052d\u055e\u0570\u055f\u054e\u0561\u052f\u053d\u0572\u056f\u054b\u056c\u054c\u053a", (byte) 39, 70);
                        encodedStrings[1] = StringDecoder7.C("\u045d\u0484\u0461\u047a\u04a5\u049c\u047f\u0486\u0498\u049f\u0464\u0472", (byte) 39, 67);
                        encodedStrings[2] = StringDecoder7.B("\u0131\u0127\u0140\u00ff\u013f\u0128\u0135\u012c\u0129\u0144\u0118\u0129\u0111\u0110\u013d\u010d\u0153\u0126\u0117\u0148\u015a\u0149\u0138\u014b\u0119\u0127\u015c\u0159\u0135\u0156\u0136\u0124", (byte) 39, 66);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.F("\u0547\u053d\u0556\u0515\u0555\u053e\u054b\u0542\u053f\u055a\u052e\u053f\u0527\u0526\u0553\u0523\u0569\u053c\u052d\u055e\u0570\u056a\u0528\u056e\u0531\u052b\u052f\u0569\u0534\u0548\u057a\u0544", (byte) 39, 70);
                        encodedStrings[1] = StringDecoder7.C("\u0494\u0470\u0472\u04a7\u045e\u0498\u0473\u0472\u04ab\u0485\u0489\u0472", (byte) 39, 67);
                        encodedStrings[2] = StringDecoder7.D("\u048e\u0484\u049d\u045c\u049c\u0485\u0492\u0489\u0486\u04a1\u0475\u0486\u046e\u046d\u049a\u046a\u04b0\u0483\u0474\u04a5\u04b7\u04b5\u04ab\u04a8\u048d\u0493\u04ad\u0475\u04b5\u04ac\u04aa\u0493", (byte) 39, 68);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.B("\u0139\u0103\u011f\u0114\u011e\u0135\u0122\u0106\u0146\u010d\u014d\u010c\u0111\u010d\u013c\u0135\u0125\u0110\u012b\u0155\u015a\u0135\u0138\u0133\u0115\u0140\u013e\u015b\u012b\u015c\u012e\u0141", (byte) 39, 66);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.B("\u0138\u0136\u013a\u0114\u0123\u0128\u0126\u011a\u010b\u010f\u012c\u0115", (byte) 39, 66);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // Rethrows without wrapping. Out of the static block, a non-Error surfaces as
            // ExceptionInInitializerError.
            throw sneakyThrow(t);
        }
    }

    /**
     * The unchecked cast lets a checked Throwable escape undeclared. The return type only lets
     * callers write throw sneakyThrow(t).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * The bootstrap handle is resolved once and kept in cell 1. A failed lookup is stored as a
     * LinkageError and rethrown on every later call, with no retry.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage1 = CallSiteLinkage.cells.get(1);
        if (linkage1 == null) {
            try {
                linkage1 = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(CommandFilter.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linkage1 = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError err) {
                linkage1 = CallSiteLinkage.keep(1, null, err);
            }
        }
        return (MethodHandle) linkage1.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameterTypes);
    }

    private static MethodType decryptType() {
        Class<?>[] parameterTypes = { int.class, long.class };
        return MethodType.methodType(String.class, parameterTypes);
    }

    /**
     * Each decrypt method owns its own cell (0, 2 or 3), so its call site is linked at most once.
     * Racing threads may both link, but only the first stored site is used.
     */
    private static String decryptLookupName(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.keep(0, null, err);
            }
        }
        try {
            // invokeExact needs exactly (int, long)String, which decryptType() and the String cast
            // provide. Any other shape throws WrongMethodTypeException.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptCommandKeyword(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.keep(2, null, err);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSeparator(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.keep(3, null, err);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    static {
        // Order matters. The cache and encodedStrings must be sized before decryptStrings() fills
        // them, and lookupName comes last because it reads both through a().
        commandKeywordIndex = Integer.reverse(0);
        commandKeyPart = Long.reverse(2477507597194494315L);
        commandKeyMask = Long.reverse(-4611686018427387904L);
        prefixChar = 770048 >>> 14 | 770048 << -14;
        argumentIndex = (2097152 >>> 181 | 2097152 << -181) & ~0;
        separatorIndex = Integer.reverse(Integer.MIN_VALUE);
        separatorKey = Long.reverse(-2134178421232893589L);
        wordIndex = 0 >>> 95 | 0 << -95;
        defaultResult = (0 >>> 227 | 0 << ~227 + 1) & ~0;
        cacheSize = (49152 >>> 142 | 49152 << ~142 + 1) & ~0;
        encodedCount = Integer.reverse(-1073741824);
        stringCellIndex = (131072 >>> 112 | 131072 << ~112 + 1) & ~0;
        keyMaskD = Long.reverse(2477507597194494315L);
        keyMaskC = Long.reverse(-4611686018427387904L);
        decodedCache = new String[cacheSize];
        encodedStrings = new String[encodedCount];
        decryptStrings();
        lookupName = decryptLookupName(stringCellIndex, keyMaskD ^ keyMaskC);
    }

    // Looked up by name from c(); decrypts and caches the string at the given index
    private static String a(int index, long keyBase) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Callers pass two key parts already XORed together, such as commandKeyPart ^
        // commandKeyMask. That value is XORed again with 3 and a fixed mask before the key bytes
        // are taken.
        long keyMask = keyBase ^ 3L ^ 0xd0bad4fd307e69e8L;
        // A null entry means not yet decrypted. Concurrent first calls may both decrypt and store,
        // and an index outside the arrays throws.
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{ 63 + 5, 61 + 8, 67 + 16, 26 + 21, 37 + 30, 53 + 13, 46 + 21, 36 + 11, 76 + 4, 71 + 4, 41 + 26, 31 + 52, 53, 3 + 77, 57 + 40, 68 + 32, 55 + 45, 33 + 72, 110, 31 + 72 }, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{ 10 + 58, 69, 83 }, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("\u01b4\u01c1\u01c0\u0183\u01c3\u01bf\u01ba\u01c3\u01ce\u01bd\u018a\u01c8\u01cc\u01c5\u01c8\u01ce\u0190\u0505\u04f6\u0521\u051e\u0519\u0522\u0511\u0509\u051f\u04ff\u0515\u0508\u052f\u0526", (byte) 105, 65));
            }
            byte[] keyBytes = new byte[8];

            keyBytes[0] = (byte) (keyMask >>> 56);
            for (int idx = 1; idx < 8; idx++) {
                keyBytes[idx] = (byte) (keyMask << idx * 8 >>> 56);
            }
            SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
            // A wrong key or altered text may fail in doFinal with BadPaddingException.
            decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedCache[index];
    }

    /**
     * Each cell holds either a linked value or the LinkageError from linking it. get() rethrows
     * that error, so a failed link fails the same way on every use.
     */
    private static final class CallSiteLinkage {
        final Object value;
        final LinkageError error;
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(4);

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            // Only the first entry stored for an index is kept, and a losing thread gets the
            // winner's entry back.
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Follows invokedynamic rules: the bootstrap must return a CallSite whose target type
         * equals args[2]. Errors pass through, and anything else becomes BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // The bootstrap must take at least two parameters with a Lookup first. The result
                // is passed through identity for type args[2].
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Turns a reflective failure into the matching LinkageError. A LinkageError cause is
         * returned as is, and later instanceof checks override the generic
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError err = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                err = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                err = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                err = new NoSuchFieldError(e.getMessage());
            }
            err.initCause(e.getCause() == null ? e : e.getCause());
            return err;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
