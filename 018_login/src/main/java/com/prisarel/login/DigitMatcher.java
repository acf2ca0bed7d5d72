/*
 * Parses strings into boxed numbers with a fallback, tests whether a character occurs in a string
 * stored in encrypted form, and scales a count against a divisor. At class load the static block
 * makes two-slot string tables, fills the encrypted one, and then resolves index 1 into siteKey.
 * Each lookup goes through a call site built once by the bootstrap c, whose handle is itself
 * cached. The call sites, the bootstrap handle and any linkage failure are kept in three atomic
 * cells, so every later call reuses the first outcome.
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

public class DigitMatcher {

    /**
     * Reversing MIN_VALUE gives 1, the table index that the static block resolves into siteKey.
     */
    private static int decryptIndexA = Integer.reverse(Integer.MIN_VALUE);
    private static int vowelFlagTrue = Integer.reverse(Integer.MIN_VALUE);
    private static long keyBits = Long.reverse(7472951899585117711L);
    private static int vowelChars = Integer.reverse(0);
    private static int vowelFlagFalse = Integer.reverse(0);
    /**
     * Reversing 39426 gives the bit pattern 0x4059000000000000, which is the double 100.0.
     */
    private static double ratioFactor = Double.longBitsToDouble(Long.reverse(39426L));
    /**
     * Reversing 1 << 30 gives 2, so each string table has two slots, indexes 0 and 1.
     */
    private static int encryptedCapacity = Integer.reverse(1073741824);
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static int maskBits;
    /**
     * Reversing -1 leaves -1, the result indexOf returns when it finds no match.
     */
    private static int vowelIndexBase = Integer.reverse(-1);
    private static long cipherKeyBits;
    private static int decryptedCapacity = Integer.reverse(1073741824);
    private static long keyMask;

    static {
        // -1 >>> 20 is 0xFFF, and -1 << -20 shifts by 12 to give 0xFFFFF000; ORed together they
        // make -1, so masking with maskBits leaves a value unchanged.
        maskBits = -1 >>> 20 | -1 << -20;
        keyMask = keyBits;
        decryptedStrings = new String[decryptedCapacity];
        encryptedStrings = new String[encryptedCapacity];
        initEncryptedStrings();
        // This must follow initEncryptedStrings because decryption reads encryptedStrings; 1 & -1
        // is 1, so siteKey holds the entry at index 1.
        siteKey = siteKeyCall(decryptIndexA & maskBits, keyMask);
    }

    private static final String siteKey;

    @Nullable
    public static Integer parseInt(String value) {
        return parseIntOr(value, null);
    }

    /**
     * A null value or a NumberFormatException gives the default, so "42" gives 42 while "4.2", "
     * 42" and null give defaultValue.
     */
    public static Integer parseIntOr(String value, Integer defaultValue) {
        if (value == null) {
            return defaultValue;
        }

        try {
            return Integer.valueOf(value);
        } catch (NumberFormatException ignored) {
        }
        return defaultValue;
    }

    @Nullable
    public static Short parseShort(String value) {
        return parseShortOr(value, null);
    }

    /**
     * A value outside the short range, such as "40000", fails to parse and gives the default.
     */
    public static Short parseShortOr(String value, Short defaultValue) {
        if (value == null) {
            return defaultValue;
        }

        try {
            return Short.valueOf(value);
        } catch (NumberFormatException ignored) {
        }
        return defaultValue;
    }

    @Nullable
    public static Double parseDouble(String value) {
        return parseDoubleOr(value, null);
    }

    /**
     * Double.valueOf trims whitespace and accepts forms such as "NaN" and "1e3", which gives
     * 1000.0.
     */
    public static Double parseDoubleOr(String value, Double defaultValue) {
        if (value == null) {
            return defaultValue;
        }

        try {
            return Double.valueOf(value);
        } catch (NumberFormatException ignored) {
        }
        return defaultValue;
    }

    @Nullable
    public static Long parseLong(String value) {
        return parseLongOr(value, null);
    }

    public static Long parseLongOr(String value, Long defaultValue) {
        if (value == null) {
            return defaultValue;
        }

        try {
            return Long.valueOf(value);
        } catch (NumberFormatException ignored) {
        }
        return defaultValue;
    }

    /**
     * Index 0 of the table holds the string that is searched; indexOf above -1 means c occurs in
     * it, and the two flags turn that into true or false.
     */
    public static boolean isVowel(char c) {
        return vowelCall(vowelChars, keyBits).indexOf(c) > vowelIndexBase ? (vowelFlagTrue & 1) != 0 : (vowelFlagFalse & 1) != 0;
    }

    public static double scaleRatio(long index, long divisor) {
        // The product is a double, so a large index cannot overflow a long: scaleRatio(3, 4) gives
        // 3 * 100.0 / 4 = 75.0, and a divisor of 0 gives Infinity, or NaN for an index of 0.
        return index * ratioFactor / divisor;
    }

    private static void initEncryptedStrings() {
        try {
            cipherKeyBits = -1117004432232239711L;
            // The key comes from XORing two fixed longs, the same constant that a mixes into its
            // key.
            long cypherKey = cipherKeyBits ^ 0x22e13f6bb2a61a32L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            // Spread the 64-bit key over eight bytes, most significant first
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (cypherKey >>> 56);
            for (int i = 1; i < 8; i++) {
                // Shifting left by 8i and then right by 56 keeps byte i counted from the top, so
                // 0x0102030405060708 gives the bytes 01 to 08.
                keyBytes[i] = (byte) (cypherKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With entryCount at 1 the loop runs only case 0, which fills both slots 0 and 1.
            int entryCount = 1;
            for (int entry = 0; entry < entryCount; entry++) {
                switch (entry) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("\u0175\u0158\u0181\u0162\u017d\u0163\u0177\u0180\u0180\u01a2\u0172\u01a3\u01a4\u017d\u0160\u019e\u0190\u01ab\u019b\u01a8\u01b5\u018d\u017a\u017b", (byte) 84, 66);
                        encryptedStrings[1] = StringDecoder7.F("\u055e\u0541\u056a\u054b\u0566\u054c\u0560\u0569\u0569\u058b\u055b\u058c\u058d\u0566\u0549\u0587\u0579\u0594\u0584\u0591\u059e\u0576\u0563\u0564", (byte) 84, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("\u0175\u0158\u0181\u0162\u017d\u0163\u0177\u0180\u0180\u01a2\u0175\u0168\u015e\u0178\u0197\u01ac\u018d\u01af\u01a7\u01a5\u018e\u01b3\u017a\u017b", (byte) 84, 65);
                        encryptedStrings[1] = StringDecoder7.B("\u0175\u0158\u0181\u0162\u017d\u0163\u0177\u0180\u0180\u01a2\u0175\u0173\u0186\u016d\u018f\u0179\u0191\u01b2\u01ad\u019b\u018b\u01a3\u017a\u017b", (byte) 84, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("\u051a\u04f5\u04e2\u0504\u04f6\u04e1\u0506\u0523\u04fd\u052a\u0500\u04f9", (byte) 84, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("\u0578\u0560\u0564\u055f\u057b\u0578\u0561\u057a\u0560\u0564\u0583\u0589\u058c\u0556\u058e\u0593\u058c\u057b\u0584\u0591\u0588\u058c\u0563\u0564", (byte) 84, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // rethrow never returns and only throws, so any failure here, checked or not, fails
            // class initialization.
            throw rethrow(throwable);
        }
    }

    // Decrypts and caches the string at the given index; linked by name from the call-site bootstrap
    private static String a(int component, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with 0x47 and the shared constant to give the key for the
        // cipher.
        long derivedKey = key ^ 0x47L ^ 0x22e13f6bb2a61a32L;
        // Each index is decrypted on its first request only, and later calls return the cached
        // string; an index other than 0 or 1 fails with ArrayIndexOutOfBoundsException.
        if (decryptedStrings[component] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // If the cipher or key factory cannot be obtained, the failure becomes an
                // unchecked RuntimeException.
                throw new RuntimeException(StringDecoder7.B("\u014c\u0159\u0158\u011b\u015b\u0157\u0152\u015b\u0166\u0155\u0122\u0160\u0164\u015d\u0160\u0166\u0128\u04b0\u04c4\u049c\u04bc\u04b8\u04bc\u04bc\u04c9\u04c8\u0496\u04c9\u04c4\u04b8\u04bb\u04c8", (byte) 53, 66));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (derivedKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, then decrypted, and the resulting bytes are read
            // as UTF-8.
            decryptedStrings[component] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[component])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[component];
    }

    // Call-site bootstrap, looked up by name
    private static Object c(MethodHandles.Lookup caller, String siteName, MethodType type) {
        try {
            // Finds a static method of this class whose name and descriptor come from encoded
            // data, adapts it with asType to the type requested, and wraps it in a
            // MutableCallSite; asType throws if the shapes cannot be matched.
            return new MutableCallSite(caller.findStatic(DigitMatcher.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("\u00fb\u011d\u011f\u00ff\u0123\u0142\u013a\u0150\u013c\u010b\u0149\u013f\u014d\u0147\u0110\u0135\u0157\u0156\u014e\u0154\u014e\u0123", (byte) 42, 65), DigitMatcher.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any failure is rethrown with the site name and the requested type appended to the
            // message, and the cause is kept.
            throw new RuntimeException(StringDecoder7.C("\u0496\u04a3\u04a2\u0465\u04a5\u04a1\u049c\u04a5\u04b0\u049f\u046c\u04aa\u04ae\u04a7\u04aa\u04b0\u0472\u07fa\u080e\u07e6\u0806\u0802\u0806\u0806\u0813\u0812\u07e0\u0813\u080e\u0802\u0805\u0812\u048d", (byte) 42, 67) + siteName + StringDecoder7.B("\u010d", (byte) 42, 66) + type.toString(), e);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the handle to c; only the first caller looks it up, and a lookup failure is
        // stored as a LinkageError that get rethrows on every later call.
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.keepCell(1, MethodHandles.lookup().findStatic(DigitMatcher.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                cache = CallSiteCache.keepCell(1, null, CallSiteCache.toLinkageError(error));
            } catch (LinkageError error) {
                cache = CallSiteCache.keepCell(1, null, error);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        // The (Lookup, String, MethodType) to Object shape matches the parameters of c, so
        // findStatic can locate it.
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        // Both call methods invoke their call-site targets with this (int, long) to String shape,
        // and makeSite checks each target against it.
        return MethodType.methodType(String.class, parameters);
    }

    private static String siteKeyCall(int decryptedStringIndex, long cipherParameter) {
        // Cell 0 holds this method's call site, built once through the bootstrap with decryptType;
        // invokeExact then needs the exact (int, long) to String type, which makeSite has already
        // checked.
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                cache = CallSiteCache.keepCell(0, CallSiteCache.makeSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keepCell(0, null, error);
            }
        }

        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(decryptedStringIndex, cipherParameter);
        } catch (Throwable throwable) {
            // Every throwable passes through unchanged, even checked ones, because
            // rethrowUnchecked hides it from exception checking.
            throw CallSiteCache.rethrowUnchecked(throwable);
        }
    }

    private static String vowelCall(int index, long entryId) {
        // Same as siteKeyCall but stored in cell 2, so the two callers keep separate call sites.
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.keepCell(2, CallSiteCache.makeSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keepCell(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, entryId);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrowUnchecked(throwable);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        // T is inferred as an unchecked type, so a checked throwable leaves without being
        // declared; the RuntimeException return type exists only so callers can write throw.
        throw (T) throwable;
    }

    /**
     * Each cell holds either a value or the LinkageError raised while building it, and never both,
     * because every caller passes null for one of them.
     */
    private static final class CallSiteCache {
        final Object value;
        final LinkageError error;

        /**
         * Cell 0 holds siteKeyCall's site, cell 1 the bootstrap handle and cell 2 vowelCall's
         * site.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(3);

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keepCell(int index, Object value, LinkageError error) {
            // compareAndSet keeps only the first cell stored; a thread that loses the race gets
            // the winner's cell back, so all callers share one outcome.
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                // A stored failure is thrown again on every access rather than being retried.
                throw error;
            }
            return value;
        }

        static Object makeSite(MethodHandle bootstrap, Object... args) {
            try {
                // args are the lookup, the site name and the MethodType, in that order, as c
                // expects them.
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The target must have exactly the requested type in args[2], or invokeExact would
                // fail later, so a mismatch is rejected here.
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                // An Error passes through unchanged, and any other throwable is wrapped in
                // BootstrapMethodError.
                throw new BootstrapMethodError(t);
            }
        }

        static Object makeConstant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError toLinkageError(ReflectiveOperationException e) {
            // A cause that is already a LinkageError is returned as it is; otherwise the exception
            // type picks a matching error, and IncompatibleClassChangeError is used when none
            // matches.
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
            // The new error's cause is the exception's own cause when it has one, and otherwise
            // the exception itself.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
            // Throws t unchanged and never returns, like rethrow, so callers can write throw on
            // its result.
            throw (T) t;
        }
    }
}
