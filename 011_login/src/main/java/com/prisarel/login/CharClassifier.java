/*
 * Formats byte counts as sizes in powers of 1024, tests characters against a delimiter set,
 * computes percentages, and parses numeric strings with a fallback value. Its text constants (unit
 * names, number pattern, separator, delimiters) are stored encrypted and Base64-encoded. The
 * static initializer fills the encoded table first. Each decode helper then links lazily, through
 * the bootstrap c, to method a, which decrypts one index and caches it. CallSiteCache keeps one
 * link result, or one link failure, per slot in an atomic array, and later calls reuse it.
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
import java.text.DecimalFormat;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Every member is static, so the class serves only as a holder and the static block at its end
 * must finish before any public method gives meaningful results.
 */
public class CharClassifier {

    /**
     * Base64 ciphertext per string index, filled once by loadEncodedStrings; index numbers must
     * agree with the first argument each decode helper passes.
     */
    private static String[] encodedStrings;
    /**
     * Plaintext cache parallel to encodedStrings; a null slot means that index has not been
     * decrypted yet.
     */
    private static String[] decodedStrings;
    /**
     * Assigned inside loadEncodedStrings before it derives its key.
     */
    private static long desKeySeed;

    private static final String unitSuffixA;
    private static final String unitSuffixB;
    private static final String[] unitNames;
    private static final double[] unitDivisors;
    private static final double log1024;
    private static final DecimalFormat sizeFormat;

    // Decrypts the string at the given index once and caches it; linked by name from the bootstrap method c.
    private static String a(int x, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The requested index's key comes from the caller's seed mixed with two constants, so each
        // caller must pass the seed that matches how that index was encrypted.
        long key = seed ^ 82L ^ 0xaae12606cb77ca1eL;
        // Decryption runs only on the first request for an index. Two threads racing here may both
        // decrypt, but they write the same text.
        if (decodedStrings[x] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                // The transformation and key-factory names are built from byte arrays at run time.
                // Failure to obtain either is turned into an unchecked exception.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) 68, (byte) 69, (byte) 83, (byte) 47,
                        (byte) 67, (byte) 66, (byte) 67, (byte) 47, (byte) 80,
                        (byte) 75, (byte) 67, (byte) 83, (byte) 53, (byte) 80,
                        (byte) 97, (byte) 100, (byte) 100, (byte) 105, (byte) 110,
                        (byte) 103}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) 68, (byte) 69,
                        (byte) 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("\u04e1\u04ee\u04ed\u04b0\u04f0\u04ec\u04e7\u04f0\u04fb\u04ea\u04b7\u04f5\u04f9\u04f2\u04f5\u04fb\u04bd\u0844\u084b\u084c\u0849\u084e\u085a\u0846\u082a\u0852\u0849", (byte) 67, 67));
            }
            // Splits the 64-bit key into 8 bytes, most significant first. For key
            // 0x0102030405060708, shifting left by i*8 and then right by 56 yields 01, 02 and so
            // on up to 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            // DESKeySpec reads the first 8 bytes of keyBytes. Any wrong seed surfaces from doFinal
            // as a padding or block-size exception rather than as garbled text in most cases.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded before decryption, and the plaintext bytes are
            // read as UTF-8.
            decodedStrings[x] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[x])), StandardCharsets.UTF_8);
        }
        // Later calls for the same index return the cached string without touching the cipher.
        return decodedStrings[x];
    }

    /**
     * Must run before any call to a, because a reads encodedStrings without checking it for null.
     */
    private static void loadEncodedStrings() {
        try {
            desKeySeed = 1779066580588914684L;
            // The key is derived from desKeySeed the same way a derives its key, but without the
            // extra constant that a mixes in.
            long key = desKeySeed ^ 0xaae12606cb77ca1eL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) 68, (byte) 69, (byte) 83, (byte) 47,
                    (byte) 67, (byte) 66, (byte) 67, (byte) 47, (byte) 80,
                    (byte) 75, (byte) 67, (byte) 83, (byte) 53, (byte) 80,
                    (byte) 97, (byte) 100, (byte) 100, (byte) 105, (byte) 110,
                    (byte) 103}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) 68, (byte) 69,
                    (byte) 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With passes set to 1, the loop body runs once with j equal to 0.
            int passes = 1;
            // Only the first pass runs; the other cases are never reached.
            for (int j = 0; j < passes; j++) {
                switch (j) {
                    case 0:
                        // Every slot from 0 to 10 is filled in this case; an index left empty here
                        // would make a fail when it Base64-decodes a null.
                        encodedStrings[0] = StringDecoder7.D("\u04f3\u04ce\u04fe\u0505\u04f3\u04c7\u04c3\u04fd\u04e7\u04f8\u04db\u050b\u04da\u0500\u04c9\u04ed\u04f1\u04f4\u0512\u04d5\u0506\u0516\u04dd\u04de",
                                (byte) 71, 68);
                        encodedStrings[1] = StringDecoder7.F("\u0575\u0535\u0556\u0573\u057d\u0541\u054c\u0574\u0542\u0544\u055a\u054b",
                                (byte) 71, 70);
                        encodedStrings[2] = StringDecoder7.A("\u016f\u0143\u015e\u0177\u0175\u013d\u018c\u0176\u018e\u017e\u018a\u0155",
                                (byte) 71, 65);
                        encodedStrings[3] = StringDecoder7.D("\u04f3\u04ce\u04fe\u0505\u04f3\u04c7\u04c3\u04fd\u04e7\u04f8\u04db\u050b\u04da\u0500\u04c9\u04ed\u04f1\u04f4\u0512\u04d5\u0506\u0516\u04dd\u04de",
                                (byte) 71, 68);
                        encodedStrings[4] = StringDecoder7.E("\u0575\u0535\u0556\u0573\u057d\u0541\u054c\u0574\u0542\u0544\u055a\u054b",
                                (byte) 71, 69);
                        encodedStrings[5] = StringDecoder7.B("\u0181\u0162\u013e\u013b\u0183\u0167\u0160\u0163\u0184\u014b\u018e\u0155",
                                (byte) 71, 66);
                        encodedStrings[6] = StringDecoder7.B("\u0161\u015d\u0183\u0183\u015a\u0175\u0184\u018d\u0140\u0157\u0164\u0155",
                                (byte) 71, 66);
                        encodedStrings[7] = StringDecoder7.F("\u0578\u0555\u055e\u0573\u0538\u055e\u054c\u054f\u055d\u056d\u055e\u054b",
                                (byte) 71, 70);
                        encodedStrings[8] = StringDecoder7.C("\u04c3\u04cf\u04d1\u04ee\u04e4\u04d0\u04f2\u0503\u04dc\u04c6\u050b\u04d2",
                                (byte) 71, 67);
                        encodedStrings[9] = StringDecoder7.C("\u04fc\u04f6\u04e0\u04df\u04fa\u04de\u04e7\u04fa\u0507\u04c3\u04e5\u04d2",
                                (byte) 71, 67);
                        encodedStrings[10] = StringDecoder7.F("\u0557\u054e\u0553\u055b\u053d\u0550\u054f\u054f\u0561\u0578\u053d\u054b",
                                (byte) 71, 70);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.E("\u056c\u0547\u0577\u057e\u056c\u0540\u053c\u0576\u0560\u0571\u0555\u0576\u0565\u0586\u0547\u0561\u055f\u0549\u054b\u0566\u057b\u058f\u0556\u0557",
                                (byte) 71, 69);
                        encodedStrings[1] = StringDecoder7.F("\u0566\u0551\u0558\u0578\u0579\u0570\u054c\u053e\u057c\u0580\u055e\u054b",
                                (byte) 71, 70);
                        encodedStrings[2] = StringDecoder7.A("\u017e\u013d\u0160\u0147\u0178\u0161\u0184\u014d\u017c\u017c\u018a\u0155",
                                (byte) 71, 65);
                        encodedStrings[3] = StringDecoder7.A("\u0176\u0151\u0181\u0188\u0176\u014a\u0146\u0180\u016a\u017b\u015d\u016f\u0148\u0183\u0183\u0190\u017e\u0193\u018a\u0165\u0198\u0199\u0160\u0161",
                                (byte) 71, 65);
                        encodedStrings[4] = StringDecoder7.D("\u0502\u04d9\u04d1\u04d2\u04d6\u04c5\u04bf\u04fc\u0502\u04eb\u04d9\u04d2",
                                (byte) 71, 68);
                        encodedStrings[5] = StringDecoder7.E("\u056d\u056e\u0552\u0551\u057f\u0556\u0570\u0564\u0551\u0562\u0562\u057b\u0561\u0554\u055f\u0576\u0559\u0580\u0564\u0559\u055c\u058f\u0556\u0557",
                                (byte) 71, 69);
                        encodedStrings[6] = StringDecoder7.C("\u04c3\u04d4\u04f2\u04e6\u04fb\u04d1\u0500\u04f8\u04c6\u04e0\u04e5\u04d2",
                                (byte) 71, 67);
                        encodedStrings[7] = StringDecoder7.C("\u04d0\u0503\u04fb\u04f6\u04fa\u04d3\u0507\u04d4\u04c9\u0503\u04fb\u04d2",
                                (byte) 71, 67);
                        encodedStrings[8] = StringDecoder7.B("\u0179\u0183\u0159\u0162\u0168\u0189\u0186\u0145\u016d\u017f\u0147\u0155",
                                (byte) 71, 66);
                        encodedStrings[9] = StringDecoder7.F("\u0548\u0568\u0548\u055e\u0581\u056b\u0554\u0570\u054d\u0580\u053d\u054b",
                                (byte) 71, 70);
                        encodedStrings[10] = StringDecoder7.D("\u04db\u04ce\u04e6\u04db\u04dc\u0508\u04c7\u04c2\u04ea\u04fe\u050b\u04d2",
                                (byte) 71, 68);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.C("\u0500\u04c0\u04bf\u0504\u04bd\u0500\u04da\u04ea\u04db\u04d6\u04dc\u04dd\u04eb\u04eb\u04e5\u04d2\u04fb\u0515\u04e1\u0504\u0515\u0516\u04dd\u04de",
                                (byte) 71, 67);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.C("\u04e4\u04fb\u04d1\u04f6\u04c2\u04dd\u04d9\u04d9\u0508\u04e4\u04c8\u04fe\u04f9\u04c7\u04cf\u04db\u04ed\u04cf\u050c\u04ef\u0505\u04e0\u04dd\u04de",
                                (byte) 71, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable error) {
            // Rethrows the original throwable unwrapped; because this runs inside the static
            // initializer, a non-Error ends up as ExceptionInInitializerError for the first user
            // of the class.
            throw rethrow(error);
        }
    }

    /**
     * Unchecked cast to the type variable T is erased at run time, so a checked exception leaves
     * the method as-is while the compiler sees no throws clause to satisfy.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
        throw (T) x;
    }

    // Bootstrap that links each call site to the static method named "a" of this class.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(CharClassifier.class,
                    new String(new byte[]{(byte) 97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("\u03e0\u0402\u0404\u03e4\u0408\u0427\u041f\u0435\u0421\u03f0\u042e\u0424\u0432\u042c\u03f5\u041a\u043c\u043b\u0433\u0439\u0433\u0408",
                            (byte) 1, 67), CharClassifier.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("\u00e4\u00f1\u00f0\u00b3\u00f3\u00ef\u00ea\u00f3\u00fe\u00ed\u00ba\u00f8\u00fc\u00f5\u00f8\u00fe\u00c0\u0447\u044e\u044f\u044c\u0451\u045d\u0449\u042d\u0455\u044c\u00d6",
                    (byte) 1, 65) + name + StringDecoder7.B("\u00bb", (byte) 1, 66) + type.toString(),
                    e);
        }
    }

    /**
     * Cell 0 belongs to this helper, and the cell number is independent of the string index x it
     * forwards.
     */
    private static String decodeUnitSuffixA(int x, long seed) {
        // Linking happens on first use only; keep ensures that concurrent first callers all end up
        // with the same stored cell.
        CallSiteCache resolutionCell = CallSiteCache.cells.get(0);
        if (resolutionCell == null) {
            try {
                resolutionCell = CallSiteCache.keep(0,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeStringType()),
                        null);
            } catch (LinkageError error) {
                // A link failure is stored too, so every later call rethrows the same error
                // instead of trying to link again.
                resolutionCell = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact static type (int, long) String at this call. Removing
            // the String cast or changing the argument types throws WrongMethodTypeException.
            return (String) ((CallSite) resolutionCell.get()).getTarget().invokeExact(x, seed);
        } catch (Throwable error) {
            // Any throwable from the decrypting target, checked or not, passes through unchanged.
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Shares cell 1 across all helpers, so the lookup of c happens once; its failure is likewise
     * cached and rethrown on each later request.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache bootstrapCell = CallSiteCache.cells.get(1);
        if (bootstrapCell == null) {
            try {
                bootstrapCell = CallSiteCache.keep(1,
                        MethodHandles.lookup().findStatic(CharClassifier.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup errors are first mapped to the matching LinkageError subtype,
                // so they can be stored and rethrown like JVM linkage errors.
                bootstrapCell = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                bootstrapCell = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) bootstrapCell.get();
    }

    /**
     * Matches c's signature exactly; findStatic fails with NoSuchMethodException if the two ever
     * differ.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Every call site is built with this (int, long) String type, which site then checks against
     * the linked target.
     */
    private static MethodType decodeStringType() {
        Class<?>[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decodeUnitSuffixB(int x, long seed) {
        CallSiteCache resolutionCell = CallSiteCache.cells.get(2);
        if (resolutionCell == null) {
            try {
                resolutionCell = CallSiteCache.keep(2,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decodeStringType()),
                        null);
            } catch (LinkageError error) {
                resolutionCell = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) resolutionCell.get()).getTarget().invokeExact(x, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static String decodeSizePattern(int x, long seed) {
        CallSiteCache resolutionCell = CallSiteCache.cells.get(3);
        if (resolutionCell == null) {
            try {
                resolutionCell = CallSiteCache.keep(3,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decodeStringType()),
                        null);
            } catch (LinkageError error) {
                resolutionCell = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) resolutionCell.get()).getTarget().invokeExact(x, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static String decodeUnitName1(int x, long seed) {
        CallSiteCache resolutionCell = CallSiteCache.cells.get(4);
        if (resolutionCell == null) {
            try {
                resolutionCell = CallSiteCache.keep(4,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decodeStringType()),
                        null);
            } catch (LinkageError error) {
                resolutionCell = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) resolutionCell.get()).getTarget().invokeExact(x, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static String decodeUnitName2(int x, long seed) {
        CallSiteCache resolutionCell = CallSiteCache.cells.get(5);
        if (resolutionCell == null) {
            try {
                resolutionCell = CallSiteCache.keep(5,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decodeStringType()),
                        null);
            } catch (LinkageError error) {
                resolutionCell = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) resolutionCell.get()).getTarget().invokeExact(x, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static String decodeUnitName3(int x, long seed) {
        CallSiteCache resolutionCell = CallSiteCache.cells.get(6);
        if (resolutionCell == null) {
            try {
                resolutionCell = CallSiteCache.keep(6,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decodeStringType()),
                        null);
            } catch (LinkageError error) {
                resolutionCell = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) resolutionCell.get()).getTarget().invokeExact(x, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static String decodeUnitName4(int x, long seed) {
        CallSiteCache resolutionCell = CallSiteCache.cells.get(7);
        if (resolutionCell == null) {
            try {
                resolutionCell = CallSiteCache.keep(7,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decodeStringType()),
                        null);
            } catch (LinkageError error) {
                resolutionCell = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) resolutionCell.get()).getTarget().invokeExact(x, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static String decodeUnitName5(int x, long seed) {
        CallSiteCache resolutionCell = CallSiteCache.cells.get(8);
        if (resolutionCell == null) {
            try {
                resolutionCell = CallSiteCache.keep(8,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", decodeStringType()),
                        null);
            } catch (LinkageError error) {
                resolutionCell = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) resolutionCell.get()).getTarget().invokeExact(x, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Uses cell 9 but decrypts string index 1; this cell and string index pairing is fixed by
     * callers, not by the cell number.
     */
    private static String decodeZeroUnit(int x, long seed) {
        CallSiteCache resolutionCell = CallSiteCache.cells.get(9);
        if (resolutionCell == null) {
            try {
                resolutionCell = CallSiteCache.keep(9,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeStringType()),
                        null);
            } catch (LinkageError error) {
                resolutionCell = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) resolutionCell.get()).getTarget().invokeExact(x, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static String decodeUnitSeparator(int x, long seed) {
        CallSiteCache resolutionCell = CallSiteCache.cells.get(10);
        if (resolutionCell == null) {
            try {
                resolutionCell = CallSiteCache.keep(10,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decodeStringType()),
                        null);
            } catch (LinkageError error) {
                resolutionCell = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) resolutionCell.get()).getTarget().invokeExact(x, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Sits in the last slot, 11, of the twelve-slot cell array; adding a helper means enlarging
     * that array.
     */
    private static String decodeDelimiters(int x, long seed) {
        CallSiteCache resolutionCell = CallSiteCache.cells.get(11);
        if (resolutionCell == null) {
            try {
                resolutionCell = CallSiteCache.keep(11,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeStringType()),
                        null);
            } catch (LinkageError error) {
                resolutionCell = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) resolutionCell.get()).getTarget().invokeExact(x, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    public static String formatSize(long size) {
        // Zero and negative sizes skip the logarithm, which would give negative infinity or NaN,
        // and return one fixed decoded string.
        if (size <= 0) {
            return decodeZeroUnit(1, Long.reverse(4604547922464410904L) ^ Long.reverse(5332261958806667264L));
        }
        // This is floor(log base 1024 of size), capped at the last unit. For 1536,
        // log10(1536)/log10(1024) is about 3.186/3.010, about 1.06, giving 1. Sizes from 1 to
        // 1023 give 0.
        int digitGroups = Math.min((int) (Math.log10(size) / log1024), unitNames.length - 1);
        // For 1536, the divisor is 1024^1, giving 1.5. For Long.MAX_VALUE the group count of about
        // 6.3 is capped at 4, so the value is divided by 1024^4 and comes out near 8388608.
        double formattedSize = size / unitDivisors[digitGroups];
        // The number is formatted with the pattern decrypted at class load, followed by the
        // decoded separator and the unit name for that group.
        return sizeFormat.format(formattedSize) + decodeUnitSeparator(2, Long.reverse(8495658000512519448L)) + unitNames[digitGroups];
    }

    public static boolean isDelimiter(char c) {
        // Decodes the delimiter set on each call (cached after the first) and reports whether c
        // occurs in it; indexOf's int result is widened to long for the comparison.
        return decodeDelimiters(0x0, Long.reverse(8495658000512519448L)).indexOf(c) > -1L;
    }

    public static double percentOf(long value, long total) {
        // Multiplying by 100.0 first makes the arithmetic double, so 1 of 3 gives 33.33... instead
        // of 0. A total of 0 yields Infinity, or NaN when value is also 0.
        return value * 100.0 / total;
    }

    public static @Nullable Short parseShort(String s) {
        // Returns null for null or unparseable input.
        return parseShort(s, null);
    }

    /**
     * Short.valueOf trims nothing and rejects values outside -32768 to 32767, so " 5" and "40000"
     * both return def.
     */
    public static Short parseShort(String s, Short def) {
        if (s == null) {
            return def;
        }
        try {
            return Short.valueOf(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static @Nullable Integer parseInt(String s) {
        return parseInt(s, null);
    }

    /**
     * Accepts an optional leading sign; surrounding spaces or out-of-range values return def.
     */
    public static Integer parseInt(String s, Integer def) {
        if (s == null) {
            return def;
        }
        try {
            return Integer.valueOf(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static @Nullable Long parseLong(String s) {
        return parseLong(s, null);
    }

    /**
     * Same rules as parseInt, with the long range.
     */
    public static Long parseLong(String s, Long def) {
        if (s == null) {
            return def;
        }
        try {
            return Long.valueOf(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static @Nullable Double parseDouble(String s) {
        return parseDouble(s, null);
    }

    /**
     * Unlike the integer parsers, Double.valueOf ignores leading and trailing whitespace and also
     * accepts forms such as "NaN", "Infinity" and hex floating-point literals.
     */
    public static Double parseDouble(String s, Double def) {
        if (s == null) {
            return def;
        }
        try {
            return Double.valueOf(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * Each instance holds either a resolved target or a LinkageError, never both from the shown
     * callers.
     */
    private static final class CallSiteCache {

        /**
         * Twelve slots, one per lazy resolution: cells 0 and 2 to 11 for the decode helpers, cell
         * 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(12);
        final Object target;
        final LinkageError error;

        CallSiteCache(Object target, LinkageError error) {
            this.target = target;
            this.error = error;
        }

        static CallSiteCache keep(int x, Object target, LinkageError error) {
            // Only the first store into an empty slot wins; losers discard their own cell and read
            // the winner's.
            cells.compareAndSet(x, null, new CallSiteCache(target, error));
            return cells.get(x);
        }

        Object get() {
            // A stored failure is thrown again on every request, so a failed link never retries.
            if (error != null) {
                throw error;
            }
            return target;
        }

        static Object site(MethodHandle handle, Object... args) {
            try {
                // Calls the bootstrap with (lookup, name, type). It rejects a result that is not a
                // CallSite or whose target type differs from the requested type in args[2].
                Object site = handle.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget()
                        .type()
                        .equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle handle, Object... args) {
            try {
                // Requires a handle with at least two parameters whose first is a Lookup. The
                // bootstrap's result then passes through an identity handle for the class in
                // args[2], which converts it to that type.
                if (handle.type()
                        .parameterCount() < 2
                        || handle.type()
                        .parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2])
                        .invoke(handle.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // A LinkageError already carried as the cause is returned as-is; otherwise the
            // exception is mapped to the closest LinkageError subtype, defaulting to
            // IncompatibleClassChangeError.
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
            // Keeps the underlying cause when one exists, so the stack trace points at the
            // original reflective failure.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            // Same erased-cast rethrow as the outer rethrow, used to pass checked exceptions from
            // invokeExact out of methods that do not declare them.
            throw (T) t;
        }
    }

    static {
        // Both tables must exist before loadEncodedStrings and the decode calls below, which index
        // them directly.
        decodedStrings = new String[11];
        encodedStrings = new String[11];
        loadEncodedStrings();
        unitSuffixA = decodeUnitSuffixA(3, Long.reverse(8495658000512519448L));
        unitSuffixB = decodeUnitSuffixB(4, Long.reverse(8495658000512519448L));
        // An invalid decrypted pattern would make DecimalFormat throw IllegalArgumentException,
        // which aborts class initialization.
        sizeFormat = new DecimalFormat(decodeSizePattern(5, Long.reverse(4604547922464410904L) ^ Long.reverse(5332261958806667264L)));
        // Five names, indexed by the power of 1024 that formatSize selects, from 0 to 4.
        String[] names = new String[5];
        names[0] = decodeUnitName1(6, Long.reverse(4604547922464410904L) ^ Long.reverse(5332261958806667264L));
        names[1] = decodeUnitName2(7, Long.reverse(8495658000512519448L));
        names[2] = decodeUnitName3(8, Long.reverse(8495658000512519448L));
        names[3] = decodeUnitName4(9, Long.reverse(4604547922464410904L) ^ Long.reverse(5332261958806667264L));
        names[4] = decodeUnitName5(10, Long.reverse(8495658000512519448L));
        unitNames = names;
        log1024 = Math.log10(1024.0);
        unitDivisors = new double[unitNames.length];
        // Divisors become 1, 1024, 1048576, 1024^3 and 1024^4, one per unit name, so formatSize
        // can index both arrays with the same group number.
        for (int i = 0x0; i < unitDivisors.length; i++) {
            unitDivisors[i] = Math.pow(1024.0, i);
        }
    }

}
