/*
 * Hashes and checks passwords with password-based key derivation. hashPassword draws a random salt
 * from a shared SecureRandom, derives a key whose bit length follows the MAC length of the named
 * algorithm, and formats iterations, salt and hash into one string. verifyHash splits such a
 * string, derives the key again from the stored parameters and compares the two with
 * constantTimeEquals. The separator, the format, the key-factory name prefix and the error texts
 * are fetched at run time through decodeSite0 to decodeSite7. Each of these links a
 * MutableCallSite built by the bootstrap method c and caches it, or its linkage error, in a
 * CallSiteCache cell. The static initializer has to set every numeric constant, both arrays and
 * the string table before any of these lookups can succeed.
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
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;

public abstract class PasswordHasher2 {
    private static long missingSuffixKey;
    private static int formatIndex;
    private static int missingPrefixMask;
    private static long macSuffixKey;
    /**
     * Shared generator for every salt made by hashPassword; it is created last in the static
     * block.
     */
    private static final SecureRandom random;
    /**
     * Base64 text of the encrypted table entries, written by initStringTable and read by a() at
     * the same index.
     */
    private static String[] strings;
    private static int tableSize;
    private static long invalidSpecMask;
    private static int macPrefixIndex;
    private static int iterationsIndex;
    private static int missingPrefixIndex;
    private static int missingSuffixIndex;
    private static int saltIndex;
    private static int partCount;
    private static int invalidSpecIndex;
    private static int formatArgCount;
    private static long missingPrefixKey;
    private static long missingSuffixMask;
    private static long macPrefixKey;
    private static int separatorIndex;
    private static int hashSlot;
    private static long tableKey;
    private static int saltSlot;
    private static int cacheSize;
    private static int macSuffixIndex;
    private static int hashIndex;
    private static int factoryPrefixIndex;
    private static int separatorMask;
    /**
     * Integer.reverse(0) is 0, so the comparison in constantTimeEquals starts at the first byte.
     */
    private static int compareStart = Integer.reverse(0);
    private static int saltDivisor;
    private static int iterationsSlot;
    private static long invalidSpecKey;
    private static long factoryPrefixKey;
    private static long factoryPrefixMask;
    private static int bitsPerByte;
    private static long formatKey;
    /**
     * Reversing Integer.MIN_VALUE moves its single top bit to bit 0, giving 1, so matchFlag & 1 is
     * nonzero.
     */
    private static int matchFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int mismatchResult;
    /**
     * Per-index cache of decrypted table entries, filled lazily by a(); a null slot means that
     * entry has not been decrypted yet.
     */
    private static String[] decrypted;
    private static int algorithmIndex;
    /**
     * ~242 + 1 equals -242, so this is a rotate of 0, and rotating zero by any amount gives 0;
     * differFlag & 1 is therefore zero.
     */
    private static int differFlag = 0 >>> 242 | 0 << ~242 + 1;
    private static long separatorKey;

    static {
        // Integer.reverse mirrors the 32 bits, and the pattern x >>> n | x << -n (written with ~n
        // + 1 where that equals -n) rotates x right by n mod 32; for example saltDivisor rotates
        // 64 right by 164 mod 32 = 4 places, giving 4.
        bitsPerByte = Integer.reverse(134217728);
        macPrefixIndex = Integer.reverse(0);
        macPrefixKey = Long.reverse(-8405196753600820772L);
        macSuffixIndex = (8 >>> 195 | 8 << -195) & ~0;
        macSuffixKey = Long.reverse(-8405196753600820772L);
        factoryPrefixIndex = Integer.reverse(1073741824);
        factoryPrefixKey = Long.reverse(-190631033277036068L);
        factoryPrefixMask = Long.reverse(8502796096475496448L);
        invalidSpecIndex = (50331648 >>> 216 | 50331648 << -216) & ~0;
        invalidSpecKey = Long.reverse(-190631033277036068L);
        invalidSpecMask = Long.reverse(8502796096475496448L);
        missingPrefixIndex = Integer.reverse(536870912);
        missingPrefixMask = (-1 >>> 241 | -1 << -241) & ~0;
        missingPrefixKey = Long.reverse(-8405196753600820772L);
        missingSuffixIndex = Integer.reverse(-1610612736);
        missingSuffixKey = Long.reverse(-190631033277036068L);
        missingSuffixMask = Long.reverse(8502796096475496448L);
        saltDivisor = 64 >>> 164 | 64 << -164;
        formatIndex = Integer.reverse(1610612736);
        formatKey = Long.reverse(-8405196753600820772L);
        formatArgCount = Integer.reverse(-1073741824);
        iterationsSlot = (0 >>> 82 | 0 << -82) & ~0;
        saltSlot = 8192 >>> 45 | 8192 << ~45 + 1;
        hashSlot = 8388608 >>> 118 | 8388608 << -118;
        separatorIndex = -536870912 >>> 157 | -536870912 << ~157 + 1;
        separatorMask = Integer.reverse(-1);
        separatorKey = Long.reverse(-8405196753600820772L);
        partCount = Integer.reverse(1610612736);
        mismatchResult = Integer.reverse(0);
        algorithmIndex = Integer.reverse(1073741824);
        iterationsIndex = Integer.reverse(-1073741824);
        saltIndex = (8388608 >>> 85 | 8388608 << ~85 + 1) & ~0;
        hashIndex = Integer.reverse(-1610612736);
        cacheSize = 262144 >>> 207 | 262144 << -207;
        tableSize = (1024 >>> 167 | 1024 << ~167 + 1) & ~0;
        // Both arrays must exist before initStringTable writes strings and before a() reads or
        // fills decrypted.
        decrypted = new String[cacheSize];
        strings = new String[tableSize];
        // initStringTable runs inside class initialization, so any failure it rethrows aborts
        // loading of the class.
        initStringTable();
        random = new SecureRandom();
    }

    // Decrypts and caches the entry of the string table at the given index.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed is combined by XOR with two constants; initStringTable builds its key the same
        // way from tableKey, using the second of those constants.
        long key = seed ^ 0x6eL ^ 0x86ae86c30186c9bcL;
        // The check and the store are not synchronized, so two threads may both decrypt the same
        // entry before either stores it.
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (58 + 10), (byte) (25 + 44), (byte) (79 + 4),
                        (byte) (20 + 27), (byte) (61 + 6), (byte) (23 + 43), (byte) (15 + 52), (byte) (37 + 10),
                        (byte) (44 + 36), (byte) (18 + 57), (byte) (29 + 38), 83, (byte) (42 + 11), (byte) (43 + 37),
                        (byte) (83 + 14), 100, (byte) (34 + 66), (byte) (95 + 10), (byte) (87 + 23), (byte) (60 + 43)},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (30 + 39), (byte) (19 + 64)},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Lookup failures of the cipher or key factory are wrapped in an unchecked
                // exception whose text comes from StringDecoder7.B.
                throw new RuntimeException(StringDecoder7.B("\u0182\u018f\u018e\u0151\u0191\u018d\u0188\u0191\u019c\u018b\u0158\u0196\u019a\u0193\u0196\u019c\u015e\u04e3\u04f5\u04c5\u04f1\u04e6\u04f1\u04d6\u04da\u04fd\u0500",
                        (byte) 80, 66));
            }
            // Splits the 64-bit key into eight bytes, most significant first; for example key
            // 0x0102030405060708 gives bytes 01, 02, and so on up to 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                // Shifting left by byteIndex * 8 drops the higher bytes, and >>> 56 then brings
                // the wanted byte down to the low eight bits.
                keyBytes[byteIndex] = (byte) (key << byteIndex * 8 >>> 56);
            }
            // DESKeySpec takes its eight key bytes from keyBytes, and the IV is a fixed eight-byte
            // array, so each index always decrypts to the same text.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The table text is Base64-decoded before decryption, and the plain bytes are read as
            // UTF-8; the result is cached under the same index.
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(strings[index])), StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    private static void initStringTable() {
        try {
            // The same XOR scheme as in a() turns this seed into the eight key bytes below.
            tableKey = 4292733413321693887L;
            long key = tableKey ^ 0x86ae86c30186c9bcL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (48 + 20), (byte) (37 + 32),
                    (byte) (50 + 33), (byte) (18 + 29), (byte) (9 + 58), 66, (byte) (26 + 41), (byte) (38 + 9),
                    (byte) (78 + 2), (byte) (48 + 27), (byte) (30 + 37), 83, (byte) (42 + 11), (byte) (38 + 42),
                    (byte) (27 + 70), (byte) (93 + 7), (byte) (95 + 5), (byte) (7 + 98), (byte) (86 + 24),
                    (byte) (22 + 81)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (4 + 64), 69,
                    (byte) (40 + 43)}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                keyBytes[byteIndex] = (byte) (key << byteIndex * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // variants is 1, so the loop body runs once with variant 0, and the case 0 branch
            // fills strings[0] through strings[7].
            int variants = 1;
            for (int variant = 0; variant < variants; variant++) {
                switch (variant) {
                    case 0:
                        strings[0] = StringDecoder7.D("\u045b\u0453\u0428\u044e\u043c\u0421\u044c\u0421\u041e\u0437\u0427\u0429\u0468\u046a\u0444\u044a\u0447\u043d\u0469\u042e\u043f\u0433\u0450\u0433\u044f\u0466\u0444\u0458\u0478\u0431\u0473\u044e\u0458\u043f\u045a\u046e\u0438\u047a\u046c\u0464\u0460\u0461\u0486\u044d",
                                (byte) 16, 68);
                        strings[1] = StringDecoder7.A("\u0108\u00ea\u00ea\u00d9\u00d5\u00dc\u00dd\u0115\u00da\u00fd\u00fa\u00e7",
                                (byte) 16, 65);
                        strings[2] = StringDecoder7.A("\u00f0\u00ee\u0111\u0114\u00eb\u0111\u0108\u00fb\u00fe\u010f\u00f9\u010d\u00db\u011e\u00fe\u00f5\u0120\u00e8\u00f5\u00f3\u0100\u011b\u00f2\u00f3",
                                (byte) 16, 65);
                        strings[3] = StringDecoder7.C("\u045b\u0453\u0428\u044e\u043c\u0421\u044c\u0421\u041e\u0437\u041e\u0429\u0459\u044c\u0423\u043e\u042c\u0458\u0469\u0444\u042c\u0466\u0430\u0449\u0444\u0458\u0444\u044e\u0445\u0436\u047c\u0455\u046f\u045f\u047e\u0459\u043b\u044c\u0474\u043c\u047f\u0442\u0486\u0478\u0455\u0475\u047a\u0489\u0480\u0462\u044c\u0469\u0472\u0491\u0458\u0459",
                                (byte) 16, 67);
                        strings[4] = StringDecoder7.E("\u0542\u053a\u050f\u0535\u0523\u0508\u0533\u0508\u0505\u051e\u050e\u0510\u054f\u0551\u052b\u0531\u052e\u0524\u0550\u0515\u0526\u051a\u0537\u051a\u0536\u054d\u052b\u053f\u055f\u0518\u055a\u0535\u053f\u0526\u0541\u0555\u051f\u0561\u0553\u054b\u0547\u0548\u056d\u0534",
                                (byte) 16, 69);
                        strings[5] = StringDecoder7.E("\u0535\u0517\u0517\u0506\u0502\u0509\u050a\u0542\u0507\u052a\u0527\u0514",
                                (byte) 16, 69);
                        strings[6] = StringDecoder7.C("\u042b\u0455\u0461\u0461\u0433\u0434\u042f\u0439\u045b\u045a\u0450\u0458\u046b\u0456\u0427\u042c\u0466\u043f\u0444\u0428\u0442\u043b\u0438\u0439",
                                (byte) 16, 67);
                        strings[7] = StringDecoder7.A("\u00eb\u0115\u010e\u0119\u00e6\u0112\u0109\u00f4\u00f5\u0100\u011c\u00e7",
                                (byte) 16, 65);
                        break;
                    case 1:
                        strings[0] = StringDecoder7.E("\u0542\u053a\u050f\u0535\u0523\u0508\u0533\u0508\u0505\u051e\u050e\u0510\u054f\u0551\u052b\u0531\u052e\u0524\u0550\u0515\u0526\u051a\u0537\u051a\u0536\u054d\u052b\u053f\u055f\u0518\u055a\u0535\u0521\u0518\u0538\u0531\u053a\u0540\u055a\u0526\u0528\u0567\u054b\u0534",
                                (byte) 16, 69);
                        strings[1] = StringDecoder7.B("\u010c\u0107\u00f1\u00d2\u00e7\u00fb\u0113\u00f4\u00da\u0113\u00dd\u00e7",
                                (byte) 16, 66);
                        strings[2] = StringDecoder7.D("\u0436\u0434\u0457\u045a\u0431\u0457\u044e\u0441\u0444\u0455\u043c\u0429\u042a\u0448\u0439\u044b\u045e\u043c\u045e\u043a\u0443\u0461\u0438\u0439",
                                (byte) 16, 68);
                        strings[3] = StringDecoder7.F("\u0542\u053a\u050f\u0535\u0523\u0508\u0533\u0508\u0505\u051e\u0505\u0510\u0540\u0533\u050a\u0525\u0513\u053f\u0550\u052b\u0513\u054d\u0517\u0530\u052b\u053f\u052b\u0535\u052c\u051d\u0563\u053c\u0556\u0546\u0565\u0540\u0522\u0533\u055b\u0523\u0566\u0529\u056e\u0568\u056a\u0544\u054a\u055d\u053d\u0550\u0551\u0579\u054e\u0578\u053f\u0540",
                                (byte) 16, 70);
                        strings[4] = StringDecoder7.C("\u045b\u0453\u0428\u044e\u043c\u0421\u044c\u0421\u041e\u0437\u0427\u0429\u0468\u046a\u0444\u044a\u0447\u043d\u0469\u042e\u043f\u0433\u0450\u0433\u044f\u0466\u0444\u0458\u0478\u0431\u0473\u044e\u045f\u0460\u043e\u0482\u0459\u0476\u0456\u0462\u0444\u0464\u0486\u044d",
                                (byte) 16, 67);
                        strings[5] = StringDecoder7.A("\u010d\u00fa\u00f0\u00ea\u0113\u00fc\u010a\u00d5\u011a\u0114\u0102\u00e7",
                                (byte) 16, 65);
                        strings[6] = StringDecoder7.A("\u00e5\u010f\u011b\u011b\u00ed\u00ee\u00e9\u00f3\u0115\u0114\u010a\u00ff\u00f1\u0112\u010f\u0128\u0129\u00f6\u0112\u0120\u0128\u011b\u00f2\u00f3",
                                (byte) 16, 65);
                        strings[7] = StringDecoder7.B("\u00e9\u010a\u00f3\u011c\u00e9\u00d7\u010c\u0115\u011b\u011a\u0114\u00e7",
                                (byte) 16, 66);
                        break;
                    case 2:
                        strings[0] = StringDecoder7.B("\u00e0\u00f2\u00eb\u00cd\u010a\u0116\u011a\u010b\u00ee\u00ea\u010d\u00df\u011c\u00e1\u0115\u0106\u00fa\u0104\u00ff\u011f\u0119\u0105\u00f2\u00f3",
                                (byte) 16, 66);
                        break;
                    case 4:
                        strings[0] = StringDecoder7.E("\u0522\u050f\u0517\u051f\u0521\u053f\u0536\u0540\u0548\u0544\u0506\u0514",
                                (byte) 16, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow passes any Throwable on unchanged, checked ones included; a non-Error thrown
            // from the static initializer reaches callers as ExceptionInInitializerError.
            throw rethrow(thrown);
        }
    }

    // Bootstrap method for the string call sites, looked up by name.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The target is a static method of this class, found by a name built from bytes and by
            // a parsed descriptor, then adapted with asType to the type the site asked for; the
            // requested name is not used to pick the target.
            return new MutableCallSite(lookup.findStatic(PasswordHasher2.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("\u0443\u0465\u0467\u0447\u046b\u048a\u0482\u0498\u0484\u0453\u0491\u0487\u0495\u048f\u0458\u047d\u049f\u049e\u0496\u049c\u0496\u046b",
                    (byte) 34, 67), PasswordHasher2.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The failure message carries the requested name and type so the site that failed can
            // be identified.
            throw new RuntimeException(StringDecoder7.B("\u0126\u0133\u0132\u00f5\u0135\u0131\u012c\u0135\u0140\u012f\u00fc\u013a\u013e\u0137\u013a\u0140\u0102\u0487\u0499\u0469\u0495\u048a\u0495\u047a\u047e\u04a1\u04a4\u0118",
                    (byte) 34, 66) + name + StringDecoder7.B("\u00fd", (byte) 34, 66)
                    + type.toString(), e);
        }
    }

    // Compares every byte so that the running time does not depend on where the arrays differ.
    protected static boolean constantTimeEquals(byte[] first, byte[] second) {
        // Starting from the XOR of the lengths makes arrays of different length unequal even when
        // one is a prefix of the other; {1,2} against {1,2,3} gives 2 ^ 3 = 1, which is nonzero.
        int difference = first.length ^ second.length;
        // The loop stops at the shorter length, so no index goes out of bounds.
        for (int index = compareStart; index < first.length && index < second.length; index++) {
            // XOR of two bytes is zero only when they are equal, and OR-ing keeps any difference
            // once it appears.
            difference |= first[index] ^ second[index];
        }
        // With matchFlag at 1 and differFlag at 0, equal arrays return true and differing ones
        // return false.
        return difference == 0 ? (matchFlag & 1) != 0 : (differFlag & 1) != 0;
    }

    // Splits the stored value into algorithm, iterations, salt and hash and recomputes the hash.
    protected static boolean verifyHash(String password, String stored) {
        // The separator text is fetched through call site cell 0 and used as a regular expression
        // by String.split.
        String[] parts = stored.split(decodeSite0(separatorIndex & separatorMask, separatorKey));
        // mismatchResult is Integer.reverse(0), which is 0, so a stored value with the wrong
        // number of parts is reported as not matching and does not throw.
        if (parts.length != partCount) {
            return mismatchResult != 0;
        }
        String algorithm = parts[algorithmIndex];
        // A part that is not a decimal integer makes parseInt throw NumberFormatException.
        int iterations = Integer.parseInt(parts[iterationsIndex]);
        // The key length comes from the stored algorithm name through the same getMacLength2 call
        // that hashPassword used, so the derived length matches the stored hash for the same
        // algorithm.
        int keyLength = getMacLength2(algorithm);
        // The URL-safe decoder accepts the unpadded text written by hashPassword; malformed Base64
        // throws IllegalArgumentException.
        byte[] salt = Base64.getUrlDecoder().decode(parts[saltIndex]);
        byte[] expected = Base64.getUrlDecoder().decode(parts[hashIndex]);
        byte[] actual = deriveKey(algorithm, password.toCharArray(), salt, iterations, keyLength);
        // The comparison itself is left to constantTimeEquals.
        return constantTimeEquals(expected, actual);
    }

    protected static int getMacLength2(String algorithm) {
        try {
            // Mac.getInstance resolves the algorithm name, and its MAC length in bytes is scaled
            // by bitsPerByte to give the key length passed to PBEKeySpec, which counts in bits.
            return Mac.getInstance(algorithm).getMacLength() * bitsPerByte;
        } catch (NoSuchAlgorithmException e) {
            // An unknown algorithm becomes an unchecked exception whose message places the
            // algorithm name between two texts fetched through call site cells 2 and 3.
            throw new RuntimeException(decodeSite1(macPrefixIndex, macPrefixKey) + algorithm + decodeSite2(macSuffixIndex, macSuffixKey), e);
        }
    }

    protected static String hashPassword(String algorithm, int iterations, String password) {
        int keyLength = getMacLength2(algorithm);
        // Integer division truncates; with saltDivisor at 4, a key length of 256 gives a 64-byte
        // salt.
        byte[] salt = new byte[keyLength / saltDivisor];
        random.nextBytes(salt);
        byte[] hash = deriveKey(algorithm, password.toCharArray(), salt, iterations, keyLength);
        String format = decodeSite3(formatIndex, formatKey);
        // The array length and the three slot indices come from the static block and must agree
        // with the number and order of placeholders in the fetched format.
        Object[] arguments = new Object[formatArgCount];
        arguments[iterationsSlot] = iterations;
        // Salt and hash are written in the URL-safe Base64 alphabet without padding, which
        // verifyHash's URL decoder reads back.
        arguments[saltSlot] = Base64.getUrlEncoder().withoutPadding().encodeToString(salt);
        arguments[hashSlot] = Base64.getUrlEncoder().withoutPadding().encodeToString(hash);
        return String.format(format, arguments);
    }

    protected static byte[] deriveKey(String algorithm, char[] password, byte[] salt, int iterations, int keyLength) {
        // The key length is given in bits, as PBEKeySpec expects.
        PBEKeySpec spec = new PBEKeySpec(password, salt, iterations, keyLength);
        try {
            // The factory name is the text fetched through cell 5 followed by the algorithm name;
            // getEncoded returns the derived key bytes.
            return SecretKeyFactory.getInstance(decodeSite4(factoryPrefixIndex, factoryPrefixKey ^ factoryPrefixMask) + algorithm)
                    .generateSecret(spec).getEncoded();
        } catch (InvalidKeySpecException e) {
            // A rejected key spec becomes an unchecked exception whose text is fetched through
            // cell 6.
            throw new RuntimeException(decodeSite5(invalidSpecIndex, invalidSpecKey ^ invalidSpecMask), e);
        } catch (NoSuchAlgorithmException e) {
            // A missing factory algorithm becomes an unchecked exception whose message places the
            // algorithm name between texts fetched through cells 7 and 8.
            throw new RuntimeException(decodeSite6(missingPrefixIndex & missingPrefixMask, missingPrefixKey) + algorithm
                    + decodeSite7(missingSuffixIndex, missingSuffixKey ^ missingSuffixMask), e);
        }
    }

    /**
     * The unchecked cast to T is erased at run time, so any Throwable, checked ones included, is
     * thrown as it is; the RuntimeException return type lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decodeSite0(int index, long key) {
        // Cell 0 holds this site's linked call site or the linkage error from linking it.
        CallSiteCache call = CallSiteCache.cells.get(0);
        if (call == null) {
            try {
                // Linking happens on first use: the bootstrap handle from lookupHandle is invoked
                // with a lookup, a name and the (int, long) String type.
                call = CallSiteCache.keep(0, CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
            } catch (LinkageError e) {
                // A linkage failure is cached too, so every later call rethrows the same error
                // from get() without trying to link again.
                call = CallSiteCache.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the call's own type to be exactly (int, long) String; the String
            // cast and the int and long arguments give that type, and site() has already checked
            // that the target has it.
            return (String) ((CallSite) call.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            // pass rethrows whatever the target threw, unchanged.
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodHandle lookupHandle() {
        // Cell 1 holds the bootstrap handle shared by every decodeSite method.
        CallSiteCache call = CallSiteCache.cells.get(1);
        if (call == null) {
            try {
                // findStatic needs bootstrapType to match c's declared signature exactly.
                call = CallSiteCache.keep(1,
                        MethodHandles.lookup().findStatic(PasswordHasher2.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException e) {
                // Reflective failures are turned into the matching LinkageError, so that only
                // LinkageErrors are ever cached.
                call = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                call = CallSiteCache.keep(1, null, e);
            }
        }
        return (MethodHandle) call.get();
    }

    private static MethodType bootstrapType() {
        // Lookup, String and MethodType are the parameters c declares, in the same order, with
        // Object as the return type.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decodeType() {
        // (int, long) String is the type each decodeSite method invokes its target with.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decodeSite1(int index, long key) {
        // Cell 2 is separate from the other sites, so each site links and caches on its own; the
        // name passed differs per site, but c uses it only in error messages.
        CallSiteCache call = CallSiteCache.cells.get(2);
        if (call == null) {
            try {
                call = CallSiteCache.keep(2, CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
            } catch (LinkageError e) {
                call = CallSiteCache.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) call.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite2(int index, long key) {
        // Cell 3 works like cell 2.
        CallSiteCache call = CallSiteCache.cells.get(3);
        if (call == null) {
            try {
                call = CallSiteCache.keep(3, CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "\u3e83", decodeType()), null);
            } catch (LinkageError e) {
                call = CallSiteCache.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) call.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite3(int index, long key) {
        // Cell 4 links the site that fetches hashPassword's format.
        CallSiteCache call = CallSiteCache.cells.get(4);
        if (call == null) {
            try {
                call = CallSiteCache.keep(4, CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
            } catch (LinkageError e) {
                call = CallSiteCache.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) call.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite4(int index, long key) {
        // Cell 5 links the site that fetches the key-factory name prefix.
        CallSiteCache call = CallSiteCache.cells.get(5);
        if (call == null) {
            try {
                call = CallSiteCache.keep(5, CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
            } catch (LinkageError e) {
                call = CallSiteCache.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) call.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite5(int index, long key) {
        // Cell 6 links the site that fetches the invalid-spec message.
        CallSiteCache call = CallSiteCache.cells.get(6);
        if (call == null) {
            try {
                call = CallSiteCache.keep(6, CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "\u3e83", decodeType()), null);
            } catch (LinkageError e) {
                call = CallSiteCache.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) call.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite6(int index, long key) {
        // Cell 7 links the site that fetches the text placed before an unknown algorithm name in
        // deriveKey.
        CallSiteCache call = CallSiteCache.cells.get(7);
        if (call == null) {
            try {
                call = CallSiteCache.keep(7, CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "\u3e86", decodeType()), null);
            } catch (LinkageError e) {
                call = CallSiteCache.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) call.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeSite7(int index, long key) {
        // Cell 8 links the site that fetches the text placed after an unknown algorithm name in
        // deriveKey.
        CallSiteCache call = CallSiteCache.cells.get(8);
        if (call == null) {
            try {
                call = CallSiteCache.keep(8, CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "\u3e89", decodeType()), null);
            } catch (LinkageError e) {
                call = CallSiteCache.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) call.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Holds either a linked value or the LinkageError from linking it, so a failed link is
     * remembered instead of being retried.
     */
    private static final class CallSiteCache {
        /**
         * Nine cells: cell 1 for the bootstrap handle, and cells 0 and 2 to 8 for the eight
         * decodeSite methods.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(9);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            // compareAndSet from null lets only the first writer store; a thread that loses the
            // race gets the stored entry back instead of its own.
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A cached failure is thrown again on every call.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // Bootstrap results that are not CallSites are rejected here.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType; a target of any other type would make
                // the later invokeExact fail, so it is rejected here.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap must take a Lookup first and at least one further parameter, or it
                // is rejected before it is invoked.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passing the result through identity for the class in arguments[2] checks and
                // converts it to that class.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            // A LinkageError already wrapped inside the reflective exception is returned as it is.
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            // IncompatibleClassChangeError is the default; the checks below replace it for access,
            // method and field failures.
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            // The new error's cause is the reflective exception's own cause when there is one, and
            // otherwise the reflective exception itself.
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            // Same erased-cast rethrow as the outer rethrow method, used by the decodeSite methods
            // to pass target failures on unchanged.
            throw (T) throwable;
        }
    }
}
