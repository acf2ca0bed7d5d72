/*
 * Offers null-tolerant numeric parsing with fallbacks, a ratio scaled by a class-level constant,
 * and a character test against a string decrypted on demand. The static block sizes two string
 * tables, fills the encoded one, then invokes a method-handle call site for index 1, while
 * isAlphabetChar uses a second site with index 0. Each site is linked once through the bootstrap
 * method c to a static method of this class. The resulting call site, or the LinkageError from
 * linking, is stored in an atomic cell of CallSiteCache so later calls reuse it. Static
 * initializers run in textual order, so both tables must be filled before either site is first
 * invoked.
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

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class StringCipher {

    /**
     * Works out to indexOf(c) > -1: the string returned for index 0 is searched, notFoundIndex is
     * -1, and trueFlag and falseFlag reduce to 1 and 0. The first call links call-site cell 2.
     */
    public static boolean isAlphabetChar(char c) {
        return alphabetSite(alphabetIndex, seedLong ^ maskLong).indexOf(c) > notFoundIndex ?
                (trueFlag & 0x1) != 0 :
                (falseFlag & 0x1) != 0;
    }

    /**
     * Returns defaultValue for null or unparsable input. Double.valueOf trims surrounding
     * whitespace and accepts forms such as "1e3" or "NaN", and an out-of-range "1e400" yields
     * Infinity rather than the default.
     */
    public static Double parseDouble(String s, Double defaultValue) {
        if (s == null) {
            return defaultValue;
        } else {
            try {
                return Double.valueOf(s);
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
    }

    /**
     * Falls back to defaultValue on null, non-decimal text and out-of-range values. For example,
     * "40000" exceeds 32767, so Short.valueOf throws and the default comes back; unlike Double,
     * surrounding spaces are not trimmed.
     */
    public static Short parseShort(String s, Short defaultValue) {
        if (s == null) {
            return defaultValue;
        } else {
            try {
                return Short.valueOf(s);
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
    }


    /**
     * val is widened to double before it is multiplied by scale, so no long overflow occurs. A max
     * of 0 uses floating-point division and gives Infinity, -Infinity or NaN instead of throwing.
     */
    public static double scaleRatio(long val, long max) {
        return ((val * scale) / max);
    }

    /**
     * This and the other one-argument overloads return null on null or unparsable input, since
     * they pass null as the default.
     */
    @Nullable
    public static Long parseLong(String s) {
        return parseLong(s, null);
    }

    @Nullable
    public static Double parseDouble(String s) {
        return parseDouble(s, null);
    }

    @Nullable
    public static Integer parseInteger(String s) {
        return parseInteger(s, null);
    }

    /**
     * "9223372036854775808" is one past Long.MAX_VALUE, so Long.valueOf throws
     * NumberFormatException and defaultValue is returned; an empty string fails the same way.
     */
    public static Long parseLong(String s, Long defaultValue) {
        if (s == null) {
            return defaultValue;
        } else {
            try {
                return Long.valueOf(s);
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
    }

    /**
     * A leading '+' or '-' is accepted, but " 7" with a space fails and returns defaultValue.
     */
    public static Integer parseInteger(String s, Integer defaultValue) {
        if (s == null) {
            return defaultValue;
        } else {
            try {
                return Integer.valueOf(s);
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
    }

    /**
     * The XOR of these two longs is the long argument that isAlphabetChar passes with index 0.
     */
    private static long seedLong = Long.reverse(7624086932009268900L);
    private static long maskLong = Long.reverse(7638104968020361216L);
    /**
     * These shift expressions take their distances mod 32: alphabetIndex is 0, notFoundIndex is -1
     * >>> 3 | -1 << 29, which is -1, trueFlag is 1 and falseFlag is 0.
     */
    private static int alphabetIndex = 0x0 >>> 36 | 0x0 << -36;
    private static int notFoundIndex = -0x1 >>> 131 | -0x1 << -131;
    private static int trueFlag = (0x4 >>> 2 | 0x4 << ~2 + 1) & ~0;
    private static int falseFlag = 0x0 >>> 190 | 0x0 << ~190 + 1;
    /**
     * Multiplier for scaleRatio, taken from the raw bits of the reversed long.
     */
    private static double scale = Double.longBitsToDouble(Long.reverse(39426L));

    // Decrypts the table entry at the given index once and caches the result
    private static String a(int index, long deobfuscator) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Two XORs turn the caller's long into the 64-bit key material; initEncodedStrings applies
        // the same constant.
        deobfuscator = (deobfuscator ^ 0x56L) ^ 0x7b38a226b9921bbdL;
        // The cache check comes first, so a later call for the same index returns the stored
        // string without building a cipher. An index of 2 or more is outside both two-slot tables
        // and throws.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {
                        68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103,
                }, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {
                        68, 69, 83
                }, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failure to obtain the cipher or key factory becomes an unchecked exception.
                throw new RuntimeException(StringDecoder7.A("\u01de\u01eb\u01ea\u01ad\u01ed\u01e9\u01e4\u01ed\u01f8\u01e7\u01b4\u01f2\u01f6\u01ef\u01f2\u01f8\u01ba\u0534\u0543\u0556\u0552\u0550\u054e\u0557\u0536",
                        (byte) 126, 65));
            }
            // Splits the long into eight bytes, most significant first: a left shift by 8k
            // followed by an unsigned right shift by 56 isolates byte k, so 0x0102030405060708L
            // gives {1,2,3,4,5,6,7,8} for DESKeySpec.
            byte[] decoded = new byte[] {
                    (byte) (deobfuscator >>> 56L),
                    (byte) (deobfuscator << 8 >>> 56L),
                    (byte) (deobfuscator << 16 >>> 56L),
                    (byte) (deobfuscator << 24 >>> 56L),
                    (byte) (deobfuscator << 32 >>> 56L),
                    (byte) (deobfuscator << 40 >>> 56L),
                    (byte) (deobfuscator << 48 >>> 56L),
                    (byte) (deobfuscator << 56 >>> 56L),
            };

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(decoded)), new IvParameterSpec(new byte[8]));
            // The table entry is Base64 text. A null entry makes decode throw, and a failure in
            // doFinal propagates as one of the exceptions the method declares.
            String decoded0 = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
            decodedStrings[index] = decoded0;
        }
        return decodedStrings[index];
    }

    /**
     * Decrypted entries, indexed like encodedStrings; a null slot means the entry has not yet been
     * decrypted.
     */
    private static String[] decodedStrings;
    private static int encodedSize;
    private static int decodedSize;
    private static long saltLong;
    private static int keyIndex;

    static {
        // Both sizes evaluate to 2 and keyIndex to 1. For encodedSize, 0x80 >>> 198 shifts by 6
        // and 0x80 << -198 shifts by 26, which overflows to 0, so the OR is 2.
        decodedSize = Integer.reverse(0x4000_0000);
        encodedSize = 0x80 >>> 198 | 0x80 << -198;
        keyIndex = Integer.reverse(0x80000000);
        saltLong = Long.reverse(274212340140619428L);

        // Both tables must exist before initEncodedStrings writes into them and before keySite
        // leads to a read from them.
        decodedStrings = new String[decodedSize];
        encodedStrings = new String[encodedSize];
        initEncodedStrings();
        // Runs last: the first keySite call links cell 0 and passes index 1 to the linked target,
        // which needs both tables populated.
        keyString = keySite(keyIndex, saltLong);
    }

    /**
     * There is no initializer here, so the array built by the static block above is not reset when
     * textual initialization reaches this line; the same holds for keyLong.
     */
    private static String[] encodedStrings;
    private static long keyLong;

    private static void initEncodedStrings() {
        try {
            keyLong = 2696592836665308054L;
            long deobfuscator = keyLong ^ 0x7b38a226b9921bbdL;
            Cipher cipher;
            SecretKeyFactory keyFactory;
            cipher = Cipher.getInstance(new String(new byte[] {
                    68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103,
            }, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {
                    68, 69, 83
            }, StandardCharsets.UTF_8));
            byte[] decoded;
            decoded = new byte[] {(byte) (deobfuscator >>> 56L), (byte) (deobfuscator << 8 >>> 56L), (byte) (deobfuscator << 16 >>> 56L), (byte) (deobfuscator << 24 >>> 56L), (byte) (deobfuscator << 32 >>> 56L), (byte) (deobfuscator << 40 >>> 56L), (byte) (deobfuscator << 48 >>> 56L), (byte) (deobfuscator << 56 >>> 56L),
            };
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(decoded)), new IvParameterSpec(new byte[8]));

            // With count 1 the loop runs once, for i = 0, and that case writes both slots of the
            // two-entry table.
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.E("\u055e\u0549\u0562\u0573\u0530\u0575\u056e\u0553\u056b\u055a\u0550\u0575\u0574\u0573\u0574\u054c\u0541\u0541\u0574\u055c\u0546\u0588\u054f\u0550",
                                (byte) 64, 69);
                        encodedStrings[1] = StringDecoder7.A("\u0161\u014c\u0165\u0176\u0133\u0178\u0171\u0156\u016e\u015d\u0153\u0178\u0177\u0176\u0177\u014f\u0144\u0144\u0177\u015f\u0149\u018b\u0152\u0153",
                                (byte) 64, 65);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("\u0161\u014c\u0165\u0176\u0133\u0178\u0171\u0156\u016e\u015d\u0153\u0170\u014f\u0184\u0153\u0155\u0151\u0186\u0177\u0155\u015d\u017b\u0152\u0153",
                                (byte) 64, 66);
                        encodedStrings[1] = StringDecoder7.A("\u0161\u014c\u0165\u0176\u0133\u0178\u0171\u0156\u016e\u015d\u0154\u017b\u017a\u0142\u016f\u017b\u0160\u0160\u0186\u0174\u0174\u017b\u0152\u0153",
                                (byte) 64, 65);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.E("\u0561\u0554\u0563\u056c\u054c\u0566\u0539\u056b\u0534\u0553\u0552\u0553\u053e\u0555\u053c\u0554\u0558\u055c\u057d\u0542\u057a\u0578\u054f\u0550",
                                (byte) 64, 69);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.B("\u0132\u0147\u014a\u0150\u0134\u0168\u016d\u017f\u0174\u0172\u014e\u0150\u015a\u0165\u017b\u0142\u0154\u0171\u0184\u0163\u0167\u016c\u017c\u016b\u018b\u0180\u018b\u0187\u0167\u0187\u0183\u0193",
                                (byte) 64, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any throwable leaves through rethrow unwrapped. A non-Error then reaching the static
            // block becomes ExceptionInInitializerError, and later uses of the class fail with
            // NoClassDefFoundError.
            throw rethrow(thrown);
        }
    }

    /**
     * A blank final assigned only by the static block. This is legal before its declaration
     * because the block assigns it rather than reading it.
     */
    private static final String keyString;

    @Nullable
    public static Short parseShort(String s) {
        return parseShort(s, null);
    }

    // Bootstrap method: links a call site to the caching decryption method
    private static Object c(MethodHandles.Lookup lookup, String string, MethodType type) {
        // The name argument appears only in the error message. The found method's type is
        // converted with asType to the requested type, so the type check in CallSiteCache.site
        // passes for (int, long)String. Lookup failures become a RuntimeException that carries the
        // name and type.
        try {
            return new MutableCallSite(lookup.findStatic(StringCipher.class, new String(new byte[] {
                    97,
            }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("\u0514\u0536\u0538\u0518\u053c\u055b\u0553\u0569\u0555\u0524\u0562\u0558\u0566\u0560\u0529\u054e\u0570\u056f\u0567\u056d\u0567\u053c",
                    (byte) 48, 70), StringCipher.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("\u0142\u014f\u014e\u0111\u0151\u014d\u0148\u0151\u015c\u014b\u0118\u0156\u015a\u0153\u0156\u015c\u011e\u0498\u04a7\u04ba\u04b6\u04b4\u04b2\u04bb\u049a\u0132",
                    (byte) 48, 65) + string + StringDecoder7.D("\u047f", (byte) 48, 68) + type.toString(), e);
        }
    }

    // Throws any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so checked throwables compile.
        // Callers write throw rethrow(x) so that flow analysis sees a throw, although the method
        // never returns.
        throw (T) thrown;
    }

    /**
     * Holds either a linked object or the LinkageError from trying to link it. Cells 0, 1 and 2
     * serve keySite, bootstrapHandle and alphabetSite, and a stored error is rethrown on every get
     * instead of the link being retried.
     */
    private static final class CallSiteCache {

        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(3);

        final Object value;
        final LinkageError error;

        CallSiteCache(final Object callSite, final LinkageError error) {
            this.value = callSite;
            this.error = error;
        }

        /**
         * compareAndSet from null lets only the first writer win. A thread that lost the race
         * reads the winner's entry from cells.get, so all callers share one result.
         */
        static CallSiteCache keep(final int index, final Object callSite, final LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCache(callSite, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * arguments must be (Lookup, name, MethodType), since arguments[2] is compared with the
         * target's type. A non-CallSite result or a type mismatch is thrown inside the try and
         * reaches the caller wrapped as BootstrapMethodError, while Errors pass through unwrapped.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error ex) {
                throw ex;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Rejects a bootstrap whose first parameter is not Lookup or that takes fewer than
                // two parameters.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passing the result through MethodHandles.identity of the class in arguments[2]
                // converts it to that class, so an incompatible value fails and is wrapped as
                // BootstrapMethodError.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error ex) {
                throw ex;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        /**
         * A LinkageError cause is returned as it is. Otherwise the default
         * IncompatibleClassChangeError is replaced by the matching subtype, for example
         * NoSuchMethodException becomes NoSuchMethodError, and the new error's cause is e's cause
         * or e itself.
         */
        static LinkageError failure(final ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) error = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) error = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) error = new NoSuchFieldError(e.getMessage());
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(final Throwable throwable) throws T {
            // Same unchecked rethrow as rethrow; it lets invokeExact's Throwable, including
            // checked ones, leave the String-returning site methods.
            throw (T) throwable;
        }

    }

    /**
     * Finds c by the type from bootstrapType. Reflective and linkage failures are both cached in
     * cell 1, so every later call throws the same error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(StringCipher.class, "c", bootstrapType()), null);
            } catch (final ReflectiveOperationException e) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (final LinkageError e) {
                cache = CallSiteCache.keep(1, null, e);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    /**
     * This is the exact shape keySite and alphabetSite give invokeExact through their int and long
     * arguments and String cast. Any other target type would make invokeExact throw
     * WrongMethodTypeException.
     */
    private static MethodType callSiteType() {
        return MethodType.methodType(String.class, new Class<?>[] {int.class, long.class});
    }

    /**
     * Links cell 0 on first use. Anything the target throws is rethrown unchanged through pass.
     */
    private static String keySite(int i0, long l1) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80" , callSiteType()), null);
            } catch (final LinkageError e) {
                cache = CallSiteCache.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(i0, l1);
        } catch (final Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
    /**
     * Same as keySite but on cell 2, so the two sites link independently and each gets its own
     * MutableCallSite.
     */
    private static String alphabetSite(int i0, long l1) {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80" , callSiteType()), null);
            } catch (final LinkageError e) {
                cache = CallSiteCache.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(i0, l1);
        } catch (final Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
}
