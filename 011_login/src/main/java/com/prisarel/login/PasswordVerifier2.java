/*
 * Checks a plain password against a stored credential string. The string is cut at an optional
 * marker, split into fields, and required to have a fixed field count and a matching name field.
 * The stored hash field is then compared with hash(hash(password) + salt). The separator, marker
 * and name texts come from decodeString0 to decodeString3. Each of these links a MutableCallSite
 * on first use through linkHandle and c, then calls its (int, long) -> String target.
 * CallSiteCache keeps each link result or link error in a shared array slot, so later calls reuse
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

public class PasswordVerifier2 implements ReadOnlyConfig {

    /**
     * Throws NullPointerException if storedCredentials is null, because contains is called on it
     * before any other check.
     */
    @Override
    public boolean checkPassword(String password, String storedCredentials) {
        // sepMask is Integer.reverse(-1), which is all ones, so the AND leaves sepSeed (a rotation
        // of 0, hence 0) unchanged.
        String marker = decodeString0(sepSeed & sepMask, sepKey);
        // contains tests the marker literally, while split below treats its argument as a regular
        // expression, so a separator with regex metacharacters behaves differently in the two
        // calls.
        if (storedCredentials.contains(marker)) {
            // firstIndex is Integer.reverse(0) = 0, so only the text before the first separator
            // match is kept.
            storedCredentials = storedCredentials.split(decodeString1(splitSeed & splitMask, splitKey))[firstIndex];
        }

        // String.split drops trailing empty strings, so a credential ending in separators yields
        // fewer parts and fails the count check below.
        String[] parts = storedCredentials.split(decodeString2(partsSeed, partsKey ^ partsKeyMask));
        if (parts.length != fieldCount) {
            // mismatchResult is a rotation of 0, so this compares 0 != 0 and the method returns
            // false on a wrong field count.
            return mismatchResult != 0;
        }

        // The name field is compared without regard to case; failResult is also 0, so a name
        // mismatch returns false.
        if (!parts[nameIndex].equalsIgnoreCase(decodeString3(nameSeed & nameMask, nameKey))) {
            return failResult != 0;
        }

        // Field positions trace to plain numbers: nameIndex rotates 2^29 right by 221 mod 32 = 29,
        // giving 1; saltIndex = Integer.reverse(2^30) = 2; storedIndex rotates 3·2^24 right by 248
        // mod 32 = 24, giving 3; fieldCount rotates 2^13 right by 139 mod 32 = 11, giving 4.
        String salt = parts[saltIndex];

        // The stored hash is hash(hash(password) + salt)
        return parts[storedIndex].equals(hashPassword(hashPassword(password) + salt));
    }

    /**
     * Uses whatever object AuthState.hasher holds at call time; the cast throws ClassCastException
     * if it is not a PasswordHasher.
     */
    private String hashPassword(String password) {
        return ((PasswordHasher) AuthState.hasher.get()).hash(password);
    }

    /**
     * Keys and seeds for the four string lookups. Each form x >>> n | x << -n (or << ~n + 1, which
     * equals -n) is a right rotation of x by n mod 32, because Java masks int shift distances to
     * five bits.
     */
    private static long sepKey = Long.reverse(-1737748583894553804L);
    private static int sepSeed = (0 >>> 78 | 0 << -78) & ~0;
    private static int sepMask = Integer.reverse(-1);
    private static long splitKey = Long.reverse(-1737748583894553804L);
    private static int splitSeed = Integer.reverse(Integer.MIN_VALUE);
    private static int splitMask = (-1 >>> 238 | -1 << ~238 + 1) & ~0;
    private static long partsKey = Long.reverse(4026858939139681076L);
    private static long partsKeyMask = Long.reverse(-3458764513820540928L);
    /**
     * 8 rotated right by 2 gives 2, the int passed for the separator lookup; splitSeed is
     * Integer.reverse(MIN_VALUE) = 1, and nameSeed is Integer.reverse of 0xC0000000 = 3.
     */
    private static int partsSeed = 8 >>> 2 | 8 << ~2 + 1;
    private static long nameKey = Long.reverse(-1737748583894553804L);
    private static int nameSeed = Integer.reverse(-1073741824);
    private static int nameMask = -1 >>> 5 | -1 << -5;

    private static int firstIndex = Integer.reverse(0);
    private static int fieldCount = (8192 >>> 139 | 8192 << ~139 + 1) & ~0;
    private static int mismatchResult = (0 >>> 50 | 0 << -50) & ~0;
    private static int nameIndex = (536870912 >>> 221 | 536870912 << ~221 + 1) & ~0;
    private static int failResult = 0 >>> 80 | 0 << ~80 + 1;
    private static int saltIndex = Integer.reverse(1073741824);
    private static int storedIndex = 50331648 >>> 248 | 50331648 << -248;

    /**
     * Both table sizes evaluate to 4: 4 rotated by 224 mod 32 = 0 stays 4, and
     * Integer.reverse(2^29) = 4, matching the four slots filled in initStrings.
     */
    private static int decodedCount = 4 >>> 224 | 4 << -224;
    private static int encodedCount = Integer.reverse(536870912);

    private static String[] encodedStrings;
    private static String[] decodedStrings;

    static {
        // The arrays must be allocated before initStrings runs, since it writes into
        // encodedStrings directly.
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];

        initStrings();
    }

    /**
     * Set inside initStrings before it is mixed into the local key.
     */
    private static long cipherKey;

    /**
     * Fills encodedStrings from StringDecoder7 results and initialises a cipher in decrypt mode;
     * any Throwable escapes unchanged through rethrow, failing class initialisation.
     */
    private static void initStrings() {
        try {
            cipherKey = 3231157006121453548L;

            long k = cipherKey ^ 0x32d7a2166184fa72L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (60 + 8), (byte) (32 + 37),
                    (byte) (22 + 61), (byte) (46 + 1), (byte) (28 + 39), (byte) (47 + 19), (byte) (56 + 11),
                    (byte) (31 + 16), (byte) (57 + 23), 75, (byte) (63 + 4), (byte) (63 + 20), (byte) (15 + 38),
                    (byte) (76 + 4), (byte) (61 + 36), (byte) (38 + 62), (byte) (55 + 45), (byte) (34 + 71),
                    (byte) (7 + 103), 103}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (45 + 24), 83},
                    StandardCharsets.UTF_8));

            // Splits the long into eight bytes, most significant first. For k =
            // 0x0102030405060708, byte 0 is k >>> 56 = 0x01; for i = 1, k << 8 is
            // 0x0203040506070800, and >>> 56 gives 0x02.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (k >>> 56);
            for (int i = 1; i < 8; i ++) {
                keyBytes[i] = (byte) ((k << (i * 8)) >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // The loop bound of 1 means only region 0 runs.
            for (int region = 0; region < 1; region ++) {
                switch (region) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.D("\u04c6\u04d0\u04ac\u04e9\u04b1\u04d3\u04ec\u04c3\u04ef\u04f1\u04ea\u04bd",
                                (byte) 64, 68);
                        encodedStrings[1] = StringDecoder7.C("\u04c6\u04d0\u04ac\u04e9\u04b1\u04d3\u04ec\u04c3\u04ef\u04f1\u04ea\u04bd",
                                (byte) 64, 67);
                        encodedStrings[2] = StringDecoder7.B("\u012f\u0174\u014a\u016d\u017d\u0147\u014c\u0171\u0176\u0162\u0162\u0147",
                                (byte) 64, 66);
                        encodedStrings[3] = StringDecoder7.D("\u04a5\u04af\u04d1\u04c8\u04d2\u04d4\u04ee\u04ad\u04b6\u04af\u04c4\u04bd",
                                (byte) 64, 68);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.A("\u016a\u016e\u016d\u0156\u013c\u0150\u014e\u017a\u017d\u017d\u014e\u0147",
                                (byte) 64, 65);
                        encodedStrings[1] = StringDecoder7.E("\u0533\u0551\u0567\u0561\u0534\u0564\u0543\u056c\u053d\u056b\u057d\u0544",
                                (byte) 64, 69);
                        encodedStrings[2] = StringDecoder7.C("\u04e6\u04c4\u04d1\u04ab\u04c5\u04ed\u04b4\u04e3\u04c4\u04cc\u04c8\u04bd",
                                (byte) 64, 67);
                        encodedStrings[3] = StringDecoder7.E("\u0532\u0556\u052d\u0567\u0545\u0577\u0543\u0534\u0545\u0575\u053a\u0544",
                                (byte) 64, 69);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.A("\u012a\u0158\u0174\u0167\u017d\u015b\u016c\u0138\u0181\u015f\u014a\u015d\u014d\u016f\u014e\u0170\u013e\u0153\u017c\u017b\u0187\u0165\u0152\u0153",
                                (byte) 64, 65);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.D("\u04eb\u04ed\u04ef\u04c0\u04ce\u04ee\u04b3\u04d0\u04f6\u04e4\u04c4\u04bd",
                                (byte) 64, 68);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        } catch (Throwable undeclared) {
            // rethrow's signature lets checked exceptions leave a method that declares none, and
            // its return type lets the call be written as throw.
            throw rethrow(undeclared);
        }
    }

    // Decrypts the encoded string at the given index once and caches the result
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key bytes depend on the key argument XORed with two fixed values, so each caller
        // must pass the long that belongs to its index.
        long mixedKey = key ^ 0xbL ^ 0x32d7a2166184fa72L;

        // The result is decrypted once per index and stored in decodedStrings; later calls return
        // the stored string without touching the cipher.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;

            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (62 + 6), (byte) (21 + 48), (byte) (12 + 71),
                        (byte) (41 + 6), (byte) (7 + 60), (byte) (10 + 56), (byte) (47 + 20), (byte) (27 + 20),
                        (byte) (57 + 23), (byte) (34 + 41), (byte) (55 + 12), (byte) (65 + 18), 53, (byte) (7 + 73), 97,
                        (byte) (87 + 13), (byte) (96 + 4), (byte) (41 + 64), (byte) (16 + 94), (byte) (85 + 18)},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (7 + 61), 69, (byte) (50 + 33)},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to obtain the cipher or key factory becomes an unchecked
                // RuntimeException, so the checked exceptions declared on this method come only
                // from key setup and doFinal.
                throw new RuntimeException(StringDecoder7.D("\u0460\u046d\u046c\u042f\u046f\u046b\u0466\u046f\u047a\u0469\u0436\u0474\u0478\u0471\u0474\u047a\u043c\u07ae\u07c2\u07c8\u07d7\u07ce\u07bb\u07bc\u07b0\u07de",
                        (byte) 24, 68));
            }

            // Same most-significant-first byte split as in initStrings, applied to mixedKey.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (mixedKey >>> 56);
            for (int i = 1; i < 8; i ++) {
                keyBytes[i] = (byte) ((mixedKey << (i * 8)) >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The table entry is Base64 text; its decoded bytes are decrypted and read as UTF-8.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    /**
     * Bootstrap method: finds a static method of this class whose name is built from a byte array
     * and whose type is parsed from a descriptor, adapts it with asType to the requested type, and
     * wraps it in a MutableCallSite. The name argument is used only in the error message.
     */
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PasswordVerifier2.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("\u0455\u0477\u0479\u0459\u047d\u049c\u0494\u04aa\u0496\u0465\u04a3\u0499\u04a7\u04a1\u046a\u048f\u04b1\u04b0\u04a8\u04ae\u04a8\u047d",
                    (byte) 40, 68), PasswordVerifier2.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("\u0490\u049d\u049c\u045f\u049f\u049b\u0496\u049f\u04aa\u0499\u0466\u04a4\u04a8\u04a1\u04a4\u04aa\u046c\u07de\u07f2\u07f8\u0807\u07fe\u07eb\u07ec\u07e0\u080e\u0481",
                    (byte) 40, 68) + name + StringDecoder7.D("\u0467", (byte) 40, 68) + type.toString(), e);
        }
    }

    /**
     * The unchecked cast lets T be inferred as an unchecked type at the call site, so the original
     * Throwable is thrown as is.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * One instance records the outcome of one link attempt: either a value or the LinkageError
     * that linking raised.
     */
    private static final class CallSiteCache {
        /**
         * Slot 1 holds the bootstrap handle from linkHandle; slots 0, 2, 3 and 4 hold the call
         * sites of decodeString0 to decodeString3.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first stored entry win; racing threads all read back that
         * same entry, so a slot never changes once set.
         */
        static CallSiteCache keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        /**
         * A recorded link failure is thrown again on every use, so a slot that failed keeps
         * failing the same way.
         */
        Object get() {
            if (error != null) {
                throw error;
            } else {
                return value;
            }
        }

        /**
         * Invokes the bootstrap with (lookup, name, type) and requires a CallSite whose target
         * type equals arguments[2]. Errors pass through, and any other Throwable is wrapped in
         * BootstrapMethodError.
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
         * Accepts only bootstraps taking at least two parameters with a Lookup first. The identity
         * handle for arguments[2] cast-checks the result against that class.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * If the reflective exception already wraps a LinkageError, that error is returned.
         * Otherwise its kind picks the error: IllegalAccessException gives IllegalAccessError,
         * NoSuchMethodException gives NoSuchMethodError, NoSuchFieldException gives
         * NoSuchFieldError, and anything else gives IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            } else {
                LinkageError failure = new IncompatibleClassChangeError(cause.getMessage());
                if (cause instanceof IllegalAccessException) {
                    failure = new IllegalAccessError(cause.getMessage());
                }

                if (cause instanceof NoSuchMethodException) {
                    failure = new NoSuchMethodError(cause.getMessage());
                }

                if (cause instanceof NoSuchFieldException) {
                    failure = new NoSuchFieldError(cause.getMessage());
                }

                // Keeps the deepest available cause: the wrapped cause if present, else the
                // reflective exception itself.
                failure.initCause(cause.getCause() == null ? cause : cause.getCause());
                return failure;
            }
        }

        /**
         * Same unchecked rethrow as the outer rethrow, used so invokeExact's Throwable reaches
         * callers unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Links slot 0 on first call. Later calls reuse the cached site or rethrow the cached
     * LinkageError.
     */
    private static String decodeString0(int key, long seed) {
        CallSiteCache cell = CallSiteCache.cells.get(0);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(0, CallSiteCache.site(PasswordVerifier2.linkHandle(), MethodHandles.lookup(), "\u3e80", PasswordVerifier2.stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the call to match stringSiteType exactly, (int, long) -> String;
            // the String cast and the int and long arguments supply that, and changing either
            // raises WrongMethodTypeException.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Resolves the static method c with the (Lookup, String, MethodType) -> Object shape once,
     * converting reflective failures to LinkageErrors through CallSiteCache.failure before caching
     * them.
     */
    private static MethodHandle linkHandle() {
        CallSiteCache cell = CallSiteCache.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(PasswordVerifier2.class, "c", PasswordVerifier2.bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                cell = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(1, null, error);
            }
        }

        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] args = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, args);
    }

    /**
     * Must match the type of the method c adapts to, since site rejects a call site whose target
     * type differs from this one.
     */
    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, new Class<?>[]{Integer.TYPE, Long.TYPE});
    }

    /**
     * Same lazy link-and-invoke sequence as decodeString0, using cache slot 2.
     */
    private static String decodeString1(int key, long seed) {
        CallSiteCache cell = CallSiteCache.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(2, CallSiteCache.site(PasswordVerifier2.linkHandle(), MethodHandles.lookup(), "\u3e83", PasswordVerifier2.stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same lazy link-and-invoke sequence as decodeString0, using cache slot 3.
     */
    private static String decodeString2(int key, long seed) {
        CallSiteCache cell = CallSiteCache.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(3, CallSiteCache.site(PasswordVerifier2.linkHandle(), MethodHandles.lookup(), "\u3e86", PasswordVerifier2.stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same lazy link-and-invoke sequence as decodeString0, using cache slot 4, the last slot of
     * the five-element cells array.
     */
    private static String decodeString3(int key, long seed) {
        CallSiteCache cell = CallSiteCache.cells.get(4);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(4, CallSiteCache.site(PasswordVerifier2.linkHandle(), MethodHandles.lookup(), "\u3e89", PasswordVerifier2.stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(4, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
}
