/*
 * Checks a license string against a nickname and builds a tag for a nickname, using text constants
 * that are stored Base64-encoded and decrypted with a DES key the first time each is needed. The
 * static block works out the table indices and key seeds, allocates the encoded and decoded string
 * tables, fills the encoded table, and then decrypts one string. That order matters because a()
 * reads both tables. Every constant is fetched through a callSiteN helper, which lazily links a
 * MutableCallSite to a(int, long) through the bootstrap c and caches the linked site, or its
 * linkage error, in a shared atomic array.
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

/**
 * The class extends CryptoStrings for its digest method, whose result is compared in
 * matchesLicense and appended in buildTag.
 */
public final class LicenseVerifier extends CryptoStrings {
    private static long keySeed;
    private static int wrongPrefixResult;
    /**
     * Holds table entry 7, which is decrypted eagerly in the static block, so a failure to decrypt
     * or link it aborts class initialization.
     */
    private static final String initialString;
    private static long tagSaltKeyB;
    private static long markerKeyB;
    private static long tagSaltKeyA;
    private static int hashSaltIndex;
    private static int splitIndex;
    private static long initialKeyA;
    private static int delimiterIndexMask;
    private static int prefixPart;
    private static int tagSaltIndex;
    private static int partAfterMarker;
    /**
     * Holds Base64 ciphertexts at indices 0 to 7; initStrings writes them and a() reads them.
     */
    private static String[] encodedStrings;
    private static long markerKeyA;
    private static int tagPrefixIndex;
    private static int wrongCountResult;
    private static long delimiterKey;
    private static long tagPrefixKey;
    private static long splitKeyB;
    private static long splitKeyA;
    private static long hashSaltKey;
    /**
     * This evaluates to 0, because zero stays zero under any shift, and it runs before the static
     * block.
     */
    private static int markerIndex = 0 >>> 24 | 0 << -24;
    private static int initialIndex;
    private static int cacheSize;
    private static int delimiterIndexBits;
    private static long initialKeyB;
    private static int prefixIndexMask;
    private static long prefixKey;
    /**
     * Caches decrypted text under the same indices as encodedStrings; a null entry means that slot
     * has not been decrypted yet.
     */
    private static String[] decodedStrings;
    private static int encodedCount;
    private static int prefixIndexBits;
    private static int expectedParts;
    private static int hashPart;

    static {
        // Each A/B pair is XORed together at the call. The marker, split, tag-salt and initial
        // slots all use the same two constants, so they pass one shared seed.
        markerKeyA = Long.reverse(-326263392603263880L);
        markerKeyB = Long.reverse(-8070450532247928832L);
        // Integer.MIN_VALUE has only bit 31 set, and reversing it moves that bit to bit 0, so the
        // split string is slot 1.
        splitIndex = Integer.reverse(Integer.MIN_VALUE);
        splitKeyA = Long.reverse(-326263392603263880L);
        splitKeyB = Long.reverse(-8070450532247928832L);
        partAfterMarker = 0 >>> 178 | 0 << -178;
        // Int shifts use only the low five bits of the count. So 2^27 >>> 26 gives 2, and 2^27 <<
        // 6 overflows to 0, leaving 2. ANDed with delimiterIndexBits, which is reverse(-1) = -1,
        // the delimiter is slot 2.
        delimiterIndexMask = 134217728 >>> 58 | 134217728 << ~58 + 1;
        delimiterIndexBits = Integer.reverse(-1);
        delimiterKey = Long.reverse(7744187139644664952L);
        // 24 >>> 3 gives 3, and 24 << 29 overflows to 0, so a license must split into exactly 3
        // parts.
        expectedParts = (24 >>> 35 | 24 << -35) & ~0;
        // This is 0, as is wrongPrefixResult, so both early returns in matchesLicense yield false.
        wrongCountResult = Integer.reverse(0);
        // 2^23 >>> 23 gives 1 and 2^23 << 9 overflows to 0, so the prefix is the middle part.
        prefixPart = (8388608 >>> 87 | 8388608 << -87) & ~0;
        // A shift of 64 is a shift of 0, which leaves 3. ANDed with the all-ones prefixIndexBits,
        // the prefix comes from slot 3.
        prefixIndexMask = 3 >>> 64 | 3 << ~64 + 1;
        prefixIndexBits = -1 >>> 140 | -1 << -140;
        prefixKey = Long.reverse(7744187139644664952L);
        wrongPrefixResult = 0 >>> 156 | 0 << ~156 + 1;
        // 64 >>> 5 gives 2, so the hash is the last part.
        hashPart = (64 >>> 101 | 64 << ~101 + 1) & ~0;
        // 256 >>> 6 gives 4 and 256 << 26 overflows to 0, so the hash salt is slot 4.
        hashSaltIndex = 256 >>> 230 | 256 << -230;
        hashSaltKey = Long.reverse(7744187139644664952L);
        // 0xA0000000 has bits 31 and 29 set; reversed, they become bits 0 and 2, which gives slot
        // 5.
        tagPrefixIndex = Integer.reverse(-1610612736);
        tagPrefixKey = Long.reverse(7744187139644664952L);
        // 98304 is 2^16 + 2^15. Shifted right by 78 mod 32 = 14, it becomes 6; the left shift by
        // 18 overflows to 0.
        tagSaltIndex = 98304 >>> 78 | 98304 << ~78 + 1;
        tagSaltKeyA = Long.reverse(-326263392603263880L);
        tagSaltKeyB = Long.reverse(-8070450532247928832L);
        // Reversing 2^28 gives 2^3 = 8 cache slots. encodedCount is 2^30 >>> 27 = 8 too, which
        // covers indices 0 to 7 as used by the eight helpers.
        cacheSize = Integer.reverse(268435456);
        encodedCount = 1073741824 >>> 59 | 1073741824 << -59;
        // 112 >>> 4 is 7, and 112 << 28 overflows to 0.
        initialIndex = (112 >>> 196 | 112 << ~196 + 1) & ~0;
        initialKeyA = Long.reverse(-326263392603263880L);
        initialKeyB = Long.reverse(-8070450532247928832L);
        // Both tables must exist before initStrings runs and before the first decryption, because
        // a() indexes into both.
        decodedStrings = new String[cacheSize];
        encodedStrings = new String[encodedCount];
        initStrings();
        // This must come after initStrings: a() Base64-decodes encodedStrings[index], and that
        // call fails on an entry that was never filled.
        initialString = callSite0(initialIndex, initialKeyA ^ initialKeyB);
    }

    // Bootstrap for the string call sites; binds them to a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // The method handle is adapted with asType to the call site's type, so if the decoded
        // descriptor and that type disagree, linking fails here.
        try {
            return new MutableCallSite(lookup.findStatic(LicenseVerifier.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("\u0518\u053a\u053c\u051c\u0540\u055f\u0557\u056d\u0559\u0528\u0566\u055c\u056a\u0564\u052d\u0552\u0574\u0573\u056b\u0571\u056b\u0540",
                    (byte) 52, 69), LicenseVerifier.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // The requested name and type are put into the message so that a failed link points to
            // its call site.
            throw new RuntimeException(StringDecoder7.A("\u014a\u0157\u0156\u0119\u0159\u0155\u0150\u0159\u0164\u0153\u0120\u015e\u0162\u015b\u015e\u0164\u0126\u0493\u04b6\u04b6\u04b3\u04a2\u0498\u04c6\u04be\u04c6\u04c2\u04c6\u04b7\u04c6\u04c2\u04bd\u0141",
                    (byte) 52, 65) + name + StringDecoder7.C("\u048b", (byte) 52, 67)
                    + type.toString(), e);
        }
    }

    /**
     * Fills the Base64 ciphertext table. This must run before any call to a(), because a()
     * decrypts entries by index.
     */
    private static void initStrings() {
        try {
            keySeed = 2176598931533143775L;
            long key = keySeed ^ 0xd6bb4dfe6861fb5dL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (26 + 42), (byte) (3 + 66),
                    (byte) (81 + 2), (byte) (42 + 5), (byte) (49 + 18), 66, (byte) (58 + 9), (byte) (43 + 4),
                    (byte) (60 + 20), (byte) (70 + 5), 67, (byte) (7 + 76), (byte) (26 + 27), (byte) (35 + 45),
                    (byte) (28 + 69), (byte) (76 + 24), (byte) (61 + 39), (byte) (74 + 31), (byte) (28 + 82),
                    (byte) (80 + 23)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (38 + 31), 83},
                    StandardCharsets.UTF_8));
            // DES key bytes, most significant byte of the long first
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        // The slot order here is fixed: the static block's computed indices choose
                        // which entry each check reads.
                        encodedStrings[0] = StringDecoder7.D("\u04f7\u04d4\u04f7\u04b9\u04c6\u04c7\u04d6\u04d7\u04d8\u04ef\u04cc\u04c9",
                                (byte) 68, 68);
                        encodedStrings[1] = StringDecoder7.A("\u017d\u015a\u017d\u013f\u014c\u014d\u015c\u015d\u015e\u0175\u0152\u014f",
                                (byte) 68, 65);
                        encodedStrings[2] = StringDecoder7.D("\u04ed\u04b8\u04c4\u04ea\u04cd\u04ef\u04de\u04b8\u04f3\u04ec\u04fa\u04c9",
                                (byte) 68, 68);
                        encodedStrings[3] = StringDecoder7.C("\u04e9\u04ce\u04e4\u04f2\u04dc\u04be\u04d6\u04d9\u04e2\u04f7\u04fa\u04c9",
                                (byte) 68, 67);
                        encodedStrings[4] = StringDecoder7.E("\u0568\u054d\u0563\u0571\u055b\u053d\u0555\u0558\u0561\u0576\u0579\u0548",
                                (byte) 68, 69);
                        encodedStrings[5] = StringDecoder7.D("\u04d6\u04b2\u04ec\u04ba\u04c6\u04f9\u04f1\u04f0\u04d4\u04e0\u04cc\u04c9",
                                (byte) 68, 68);
                        encodedStrings[6] = StringDecoder7.F("\u0568\u054d\u0563\u0571\u055b\u053d\u0555\u0558\u0561\u0576\u0579\u0548",
                                (byte) 68, 70);
                        encodedStrings[7] = StringDecoder7.A("\u016f\u0154\u016a\u0178\u0162\u0144\u015c\u015f\u0168\u017d\u0180\u014f",
                                (byte) 68, 65);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("\u04eb\u04ea\u04bc\u04f5\u04ce\u04b5\u04f6\u0501\u04da\u04de\u04bf\u04c9",
                                (byte) 68, 68);
                        encodedStrings[1] = StringDecoder7.E("\u056d\u054b\u0564\u0533\u057e\u057f\u0551\u0550\u053d\u0553\u0581\u0548",
                                (byte) 68, 69);
                        encodedStrings[2] = StringDecoder7.D("\u04ef\u04b2\u04ba\u04ce\u04fa\u04d2\u04f3\u04eb\u04ca\u04dc\u04f2\u04c9",
                                (byte) 68, 68);
                        encodedStrings[3] = StringDecoder7.B("\u015c\u0175\u0174\u0157\u0170\u013e\u015c\u0167\u0187\u0179\u0141\u014f",
                                (byte) 68, 66);
                        encodedStrings[4] = StringDecoder7.E("\u0554\u053a\u0544\u0579\u0535\u0534\u053e\u0571\u053f\u0553\u057d\u0548",
                                (byte) 68, 69);
                        encodedStrings[5] = StringDecoder7.C("\u04c3\u04cb\u04dc\u04ef\u04de\u04da\u04ff\u04fd\u04ed\u04c2\u04dc\u04c9",
                                (byte) 68, 67);
                        encodedStrings[6] = StringDecoder7.A("\u0160\u0151\u016c\u0155\u0152\u015f\u017b\u0174\u0188\u0141\u015e\u014f",
                                (byte) 68, 65);
                        encodedStrings[7] = StringDecoder7.A("\u0176\u014d\u013b\u014b\u0155\u013d\u0140\u0144\u0182\u0156\u0174\u014f",
                                (byte) 68, 65);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.A("\u0168\u0176\u0159\u0181\u016c\u017e\u0146\u0141\u0162\u0156\u0168\u0148\u0157\u017a\u018b\u017d\u017e\u016f\u018c\u0152\u016b\u016e\u0185\u018b\u018a\u0178\u0152\u0188\u016b\u0165\u016e\u0157",
                                (byte) 68, 65);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("\u015a\u017e\u015b\u015e\u0181\u0156\u0142\u0153\u017e\u0179\u018b\u0180\u017b\u0162\u0179\u018d\u018e\u0147\u0150\u015e\u0187\u016d\u015a\u015b",
                                (byte) 68, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Throws any failure unchanged, checked or not, so a provider or key failure aborts
            // class initialization.
            throw rethrow(thrown);
        }
    }

    /**
     * Returns false for a wrong part count or a wrong prefix. license must be non-null, because
     * contains is called on it first. For example, the input X, then the delimiter, then the
     * prefix, then the delimiter, then digest(salt, nickname) splits into [X, prefix, hash] and
     * returns true when the hash matches.
     */
    public static boolean matchesLicense(String nickname, String license) {
        // If the slot-0 marker appears, only the first piece from splitting on the slot-1 string
        // is kept; String.split treats that string as a regular expression.
        if (license.contains(callSite1(markerIndex, markerKeyA ^ markerKeyB))) {
            license = license.split(callSite2(splitIndex, splitKeyA ^ splitKeyB))[partAfterMarker];
        }
        // String.split drops trailing empty pieces, so a license ending in the delimiter yields
        // fewer parts and fails the count check.
        String[] parts = license.split(callSite3(delimiterIndexMask & delimiterIndexBits, delimiterKey));
        if (parts.length != expectedParts) {
            return wrongCountResult != 0;
        }
        // The prefix is compared ignoring case, while the hash below is compared case-sensitively;
        // part 0 is never compared.
        if (!parts[prefixPart].equalsIgnoreCase(callSite4(prefixIndexMask & prefixIndexBits, prefixKey))) {
            return wrongPrefixResult != 0;
        }
        // The digest is salted with slot 4, which differs from slot 6, the salt buildTag uses.
        return parts[hashPart].equals(digest(callSite5(hashSaltIndex, hashSaltKey), nickname));
    }

    /**
     * Decrypts a slot on its first request and caches the result, so later calls return the cached
     * string without touching the cipher. An index outside 0 to 7 throws when the table is read.
     */
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's already-combined seed is mixed with 9 and a fixed constant. A different
        // seed gives different key bytes and, most likely, a padding failure.
        long key = seed ^ 9L ^ 0xd6bb4dfe6861fb5dL;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (53 + 15), (byte) (39 + 30),
                        (byte) (49 + 34), (byte) (46 + 1), (byte) (54 + 13), (byte) (59 + 7), (byte) (15 + 52),
                        (byte) (35 + 12), (byte) (62 + 18), (byte) (71 + 4), (byte) (64 + 3), (byte) (59 + 24),
                        (byte) (11 + 42), 80, (byte) (32 + 65), (byte) (50 + 50), (byte) (46 + 54), (byte) (89 + 16),
                        110, (byte) (9 + 94)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (40 + 28), 69, 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failures to look up a provider become unchecked here, while key, padding and
                // block-size failures propagate as the declared checked exceptions.
                throw new RuntimeException(StringDecoder7.D("\u049c\u04a9\u04a8\u046b\u04ab\u04a7\u04a2\u04ab\u04b6\u04a5\u0472\u04b0\u04b4\u04ad\u04b0\u04b6\u0478\u07e5\u0808\u0808\u0805\u07f4\u07ea\u0818\u0810\u0818\u0814\u0818\u0809\u0818\u0814\u080f",
                        (byte) 44, 68));
            }
            // DES key bytes, most significant byte of the long first
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                // For i = 1, shifting left by 8 drops the top byte, and >>> 56 brings the next
                // byte down, so keyBytes[1] holds bits 55 to 48 of key.
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the ciphertext, decrypts it, and reads the resulting bytes as UTF-8.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    /**
     * Returns the slot-5 text followed by the digest of the nickname, salted with the slot-6 text.
     */
    public static String buildTag(String nickname) {
        return callSite6(tagPrefixIndex, tagPrefixKey) + digest(callSite7(tagSaltIndex, tagSaltKeyA ^ tagSaltKeyB), nickname);
    }

    /**
     * Throws t unchanged: the cast to T is erased, so checked exceptions escape without a throws
     * clause. The RuntimeException return type only lets callers write throw rethrow(...); no
     * value is ever returned.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Links on the first call and caches the result in cell 0. A LinkageError during linking is
     * cached as well, so get() rethrows it on every later call. invokeExact needs the exact (int,
     * long) to String type that linkGuard2 describes.
     */
    private static final String callSite0(int key, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(linkGuard0(), MethodHandles.lookup(), "\u3e80", linkGuard2()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable e) {
            // Rethrows whatever the target threw, including the checked cipher exceptions from
            // a().
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Looks up the handle for bootstrap c once and caches it in cell 1, which every string call
     * site shares. Reflective failures become the matching LinkageError so they are cached like
     * any other link failure.
     */
    private static final MethodHandle linkGuard0() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LicenseVerifier.class, "c", linkGuard1()), null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Describes c's signature: (Lookup, String, MethodType) returning Object.
     */
    private static final MethodType linkGuard1() {
        Class<?>[] params = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, params);
    }

    /**
     * Gives the exact type that site() requires of each linked target, matching a(int, long).
     */
    private static final MethodType linkGuard2() {
        Class<?>[] params = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, params);
    }

    /**
     * Works like callSite0 but uses cell 2; matchesLicense uses it for the marker.
     */
    private static final String callSite1(int key, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(linkGuard0(), MethodHandles.lookup(), "\u3e80", linkGuard2()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Uses cell 2's pattern in cell 3, for the split string.
     */
    private static final String callSite2(int key, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(linkGuard0(), MethodHandles.lookup(), "\u3e83", linkGuard2()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Uses cell 4, for the part delimiter.
     */
    private static final String callSite3(int key, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(linkGuard0(), MethodHandles.lookup(), "\u3e86", linkGuard2()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Uses cell 5, for the expected prefix.
     */
    private static final String callSite4(int key, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(linkGuard0(), MethodHandles.lookup(), "\u3e89", linkGuard2()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Uses cell 6, for the hash salt.
     */
    private static final String callSite5(int key, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(linkGuard0(), MethodHandles.lookup(), "\u3e8c", linkGuard2()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Uses cell 7, for the tag prefix in buildTag.
     */
    private static final String callSite6(int key, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(linkGuard0(), MethodHandles.lookup(), "\u3e80", linkGuard2()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Uses cell 8, for the tag salt in buildTag.
     */
    private static final String callSite7(int key, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(linkGuard0(), MethodHandles.lookup(), "\u3e83", linkGuard2()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Holds, once, either a linked value or the LinkageError that stopped it from linking.
     */
    private static final class CallSiteLinkage {
        /**
         * Has nine cells: 0 and 2 to 8 for the eight string call sites, and 1 for the bootstrap
         * handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(9);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps the first holder stored. When threads race, all of them return that
         * same holder, even if a later attempt succeeded where the first one failed.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the cached error each time, so a failed link stays failed for the life of the
         * class.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * args are (lookup, name, type). A target whose type is not exactly args[2] raises
         * WrongMethodTypeException, which is wrapped as BootstrapMethodError, a LinkageError that
         * the callers cache.
         */
        static Object site(MethodHandle factory, Object... args) {
            try {
                Object r = factory.invokeWithArguments(args);
                if (!(r instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) r).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return r;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle factory, Object... args) {
            try {
                if ((factory.type().parameterCount() < 2) || (factory.type().parameterType(0) != MethodHandles.Lookup.class))
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(factory.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Keeps an underlying LinkageError if there is one. Otherwise it maps access, method and
         * field lookup failures to their Error counterparts, with IncompatibleClassChangeError for
         * anything else.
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
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * Throws t unchanged through erasure, the same way as rethrow.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
