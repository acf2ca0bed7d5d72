/*
 * Builds and checks hash strings: encode joins a looked-up prefix to the result of hash on a
 * looked-up salt and the text, and matches splits a stored value into three or four fields and
 * recomputes the hash to compare. The strings both methods need come from stringSiteN methods,
 * each of which links one call site through the bootstrap method c on first use and caches it in
 * Linkage.cells. a(int, long) decrypts entries of a ten-slot Base64 table filled during class
 * initialisation and caches each result. The static initialiser has a required order: it sizes
 * both arrays, then fills the table, then makes the first site lookup for banner.
 */
package com.prisarel.login;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Holds no instance state; every field is static and set once in the static initialiser, then only
 * read by encode, matches and the lookup helpers.
 */
public final class SaltedHashAlgorithm extends StringCipherBase {
    /**
     * Integer.reverse(0) is 0, so matches passes key 0 when it looks up its marker string.
     */
    private static int markerSeedA = Integer.reverse(0);
    private static long desKeySeed;
    private static long prefixSeedB;
    private static int hashSeedA;
    private static long suffixSeedC;
    private static long markerSeedB = Long.reverse(4133170414542311397L);
    private static int prefixSeedD;
    private static long splitSeedA;
    private static int nameSeedA;
    private static long hashSeedC;
    private static int suffixSeedA;
    private static int prefixSeedE;
    private static int nameSeed;
    private static long messageSeedC;
    private static long prefixSeedF;
    private static long splitSeedC2;
    private static long prefixSeedG;
    /**
     * An int shift uses only the low five bits of its distance, so 166 acts as 6 and -166 as 26;
     * 64>>>6 is 1 and 64<<26 overflows to 0, giving key 1.
     */
    private static int splitIndex = (64 >>> 166 | 64 << -166) & ~0;
    private static int splitSeedB;
    private static int messageSeedB;
    /**
     * Base64 text per slot, decoded and decrypted lazily by a(int, long); indices 0 to 9 are
     * filled.
     */
    private static String[] encryptedStrings;
    private static long suffixSeedB;
    private static int encryptedCount;
    private static int falseResult;
    private static long cacheSeedA;
    private static long messageSeedA;
    private static long nameSeedB;
    private static int cacheSeedB;
    private static int fieldCountA;
    private static long hashSeedB;
    private static int fieldCountB;
    private static int splitIndexB;
    private static long nameSeedC;
    private static int cacheSize;
    /**
     * Final, so the static initialiser must assign it exactly once, after the table is loaded.
     */
    private static final String banner;
    private static long markerSeedC = Long.reverse(-3937280117705617435L);
    private static int cacheSeedC;
    private static int typeIndex;
    private static int mismatchResult;
    private static int fieldIndexC;
    /**
     * A null slot means that index has not been decrypted yet; a(int, long) fills it on first
     * access.
     */
    private static String[] decryptedCache;
    private static long splitSeedC;

    static {
        splitSeedA = Long.reverse(-1152921504606846976L);
        // Zero shifted or rotated stays 0, so matches keeps parts[0], the text before the first
        // separator.
        splitIndexB = (0 >>> 27 | 0 << ~27 + 1) & ~0;
        splitSeedB = Integer.reverse(1073741824);
        splitSeedC2 = Long.reverse(-3937280117705617435L);
        splitSeedC = Long.reverse(-1152921504606846976L);
        fieldCountA = Integer.reverse(-1073741824);
        // 220 acts as 28, so 2^30>>>28 is 4 and 2^30<<4 drops the bit; with fieldCountA being the
        // reverse of bits 31 and 30, which is 3, matches accepts only three or four fields.
        fieldCountB = 1073741824 >>> 220 | 1073741824 << -220;
        mismatchResult = Integer.reverse(0);
        // Reversing bit 31 gives 1; typeIndex (bit 30) gives 2 and fieldIndexC gives 3, the field
        // positions matches reads.
        nameSeedA = Integer.reverse(Integer.MIN_VALUE);
        nameSeed = Integer.reverse(-1073741824);
        nameSeedC = Long.reverse(-3937280117705617435L);
        nameSeedB = Long.reverse(-1152921504606846976L);
        // Both falseResult and mismatchResult evaluate to 0, so the != 0 tests in matches return
        // false.
        falseResult = 0 >>> 226 | 0 << -226;
        typeIndex = Integer.reverse(1073741824);
        // 169 acts as 9, so 2048>>>9 is 4 and the left shift by 23 overflows to 0, giving key 4.
        suffixSeedA = 2048 >>> 169 | 2048 << ~169 + 1;
        suffixSeedC = Long.reverse(-3937280117705617435L);
        suffixSeedB = Long.reverse(-1152921504606846976L);
        fieldIndexC = Integer.reverse(-1073741824);
        // 206 acts as 14; 81920 is 5 times 2^14, so the right shift gives 5 and the left shift by
        // 18 overflows to 0.
        messageSeedB = 81920 >>> 206 | 81920 << ~206 + 1;
        messageSeedA = Long.reverse(-3937280117705617435L);
        messageSeedC = Long.reverse(-1152921504606846976L);
        // 0x60000000 has bits 30 and 29 set; reversed they become bits 1 and 2, giving 6.
        hashSeedA = Integer.reverse(1610612736);
        hashSeedC = Long.reverse(-3937280117705617435L);
        hashSeedB = Long.reverse(-1152921504606846976L);
        // 42 acts as 10: 7168>>>10 is 7, and 7168<<22 is 7 times 2^32, which overflows to 0, so
        // encode passes key 7; prefixSeedD reverses bit 28 to bit 3, giving 8.
        prefixSeedE = (7168 >>> 42 | 7168 << ~42 + 1) & ~0;
        prefixSeedB = Long.reverse(4133170414542311397L);
        prefixSeedD = Integer.reverse(268435456);
        prefixSeedF = Long.reverse(-3937280117705617435L);
        prefixSeedG = Long.reverse(-1152921504606846976L);
        // 0x50000000 has bits 30 and 28 set; reversed they are bits 1 and 3, so both arrays get 10
        // slots.
        cacheSize = Integer.reverse(1342177280);
        encryptedCount = Integer.reverse(1342177280);
        cacheSeedB = Integer.reverse(-1879048192);
        // -1>>>30 is 3 and -1<<2 clears only the two low bits; their OR is -1, so cacheSeedB &
        // cacheSeedC leaves cacheSeedB, which is 9.
        cacheSeedC = -1 >>> 30 | -1 << -30;
        cacheSeedA = Long.reverse(4133170414542311397L);
        // Both arrays must exist before loadEncryptedStrings writes the table and before any
        // lookup reads the cache.
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        loadEncryptedStrings();
        // First lookup through a call site; it also links the bootstrap handle in cell 1, which
        // later sites reuse.
        banner = stringSite0(cacheSeedB & cacheSeedC, cacheSeedA);
    }

    // Fills the table of encrypted strings that a(int, long) decrypts on demand.
    private static void loadEncryptedStrings() {
        // Any failure, checked or not, is rethrown unchanged through rethrow, so it surfaces as a
        // failed class initialisation.
        try {
            desKeySeed = -6344640245402707309L;
            long keyBits = desKeySeed ^ 0x4d2d3762ae6e1a73L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {61 + 7, 22 + 47, 64 + 19, 37 + 10, 13 + 54, 15 + 51, 15 + 52, 14 + 33, 30 + 50, 12 + 63, 49 + 18, 40 + 43, 0x35, 45 + 35, 74 + 23, 79 + 21, 75 + 25, 0x69, 56 + 54, 46 + 57}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {8 + 60, 0x45, 56 + 27}, StandardCharsets.UTF_8));
            byte[] keyMaterial = new byte[8];
            // Packs the long big-endian: byte 0 is bits 63 to 56, and shifting left by i*8 before
            // >>> 56 isolates byte i.
            keyMaterial[0] = (byte) (keyBits >>> 56);
            for (int i = 1; i < 8; i++) {
                keyMaterial[i] = (byte) (keyBits << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyMaterial)), new IvParameterSpec(
                    new byte[8]
            ));
            int i = 0;
            int length = 1;
            while (i < length) {
                switch (i) {
                    // Fills the ten slots 0 to 9 that a(int, long) and decryptedCache index.
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("\u00e8\u00b6\u00cc\u00e9\u00c1\u00dd\u00f6\u0100\u00f4\u00e6\u00dc\u00cd",
                                (byte) 3, 65);
                        encryptedStrings[1] = StringDecoder7.C("\u0421\u03ef\u0405\u0422\u03fa\u0416\u042f\u0439\u042d\u041f\u0415\u0406",
                                (byte) 3, 67);
                        encryptedStrings[2] = StringDecoder7.B("\u00b7\u00dd\u00dd\u00b3\u00fa\u00d1\u0103\u00dd\u00fb\u00cf\u00c3\u00cd",
                                (byte) 3, 66);
                        encryptedStrings[3] = StringDecoder7.C("\u0428\u0429\u042e\u0415\u03f7\u0407\u03ef\u0428\u03f5\u03fb\u043b\u0406",
                                (byte) 3, 67);
                        encryptedStrings[4] = StringDecoder7.F("\u0529\u052a\u052f\u0516\u04f8\u0508\u04f0\u0529\u04f6\u04fc\u053c\u0507",
                                (byte) 3, 70);
                        encryptedStrings[5] = StringDecoder7.A("\u00ef\u00f0\u00f5\u00dc\u00be\u00ce\u00b6\u00ef\u00bc\u00c2\u0102\u00cd",
                                (byte) 3, 65);
                        encryptedStrings[6] = StringDecoder7.E("\u0517\u050f\u050a\u0519\u0515\u0527\u053d\u0516\u0514\u051d\u0539\u0521\u051b\u0535\u051a\u0503\u04fa\u0525\u0543\u0527\u054c\u053d\u0520\u053c\u050d\u053e\u051d\u050e\u0527\u054a\u0535\u0552\u0531\u052f\u055a\u0527\u0555\u0515\u051a\u0528\u053d\u053b\u055f\u054f\u0564\u0545\u0551\u0568\u0543\u0531\u0525\u0521\u0539\u055b\u0532\u0533",
                                (byte) 3, 69);
                        encryptedStrings[7] = StringDecoder7.B("\u00ed\u00f3\u00cd\u00f9\u00be\u00f8\u0100\u00cf\u00e0\u00d4\u00d4\u00cd",
                                (byte) 3, 66);
                        encryptedStrings[8] = StringDecoder7.E("\u0529\u052a\u052f\u0516\u04f8\u0508\u04f0\u0529\u04f6\u04fc\u053c\u0507",
                                (byte) 3, 69);
                        encryptedStrings[9] = StringDecoder7.D("\u0428\u0429\u042e\u0415\u03f7\u0407\u03ef\u0428\u03f5\u03fb\u043b\u0406",
                                (byte) 3, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("\u0506\u0506\u0519\u0514\u0508\u052e\u053a\u0513\u0532\u0515\u0534\u0507",
                                (byte) 3, 69);
                        encryptedStrings[1] = StringDecoder7.E("\u04f5\u0525\u0528\u0517\u0539\u0528\u050e\u050c\u050a\u050a\u0516\u0507",
                                (byte) 3, 69);
                        encryptedStrings[2] = StringDecoder7.E("\u0522\u050e\u04f0\u0506\u0535\u04f4\u0511\u0515\u051f\u0509\u050a\u0507",
                                (byte) 3, 69);
                        encryptedStrings[3] = StringDecoder7.D("\u0416\u03ef\u0413\u0419\u0423\u042e\u040c\u0406\u03f5\u041e\u03f8\u0406",
                                (byte) 3, 68);
                        encryptedStrings[4] = StringDecoder7.A("\u00c8\u00e7\u00f7\u00c9\u00fc\u00d9\u00e4\u00bc\u00f0\u00c5\u0106\u00cd",
                                (byte) 3, 65);
                        encryptedStrings[5] = StringDecoder7.E("\u052c\u0532\u0525\u0524\u0510\u0539\u0512\u0514\u0516\u0500\u051a\u0507",
                                (byte) 3, 69);
                        encryptedStrings[6] = StringDecoder7.A("\u00dd\u00d5\u00d0\u00df\u00db\u00ed\u0103\u00dc\u00da\u00e3\u00ff\u00e7\u00e1\u00fb\u00e0\u00c9\u00c0\u00eb\u0109\u00ed\u0112\u0103\u00e6\u0102\u00d3\u0104\u00e3\u00d4\u00ed\u0110\u00fb\u0118\u00f7\u00f5\u0120\u00ed\u011b\u00db\u00e0\u00ee\u0103\u0101\u0125\u00f8\u011e\u011f\u0123\u00ea\u0105\u0126\u0107\u0103\u0105\u0114\u00f4\u0135\u00ee\u0129\u00f5\u012d\u00f9\u00f3\u0115\u012e",
                                (byte) 3, 65);
                        encryptedStrings[7] = StringDecoder7.C("\u0406\u0417\u0438\u03f4\u03f1\u03f6\u041b\u0409\u0410\u043a\u042d\u041b\u042b\u0417\u0431\u0401\u0441\u0434\u0408\u0433\u0417\u0414\u0411\u0412",
                                (byte) 3, 67);
                        encryptedStrings[8] = StringDecoder7.E("\u0504\u0511\u051b\u04f9\u052c\u053a\u04fc\u0534\u051e\u051d\u0538\u0507",
                                (byte) 3, 69);
                        encryptedStrings[9] = StringDecoder7.C("\u0407\u040e\u0419\u03ec\u0411\u0436\u03f9\u0415\u0409\u03f9\u0419\u0406",
                                (byte) 3, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("\u0513\u0509\u0511\u0533\u050e\u052c\u0510\u0516\u04fb\u0514\u0517\u052e\u0518\u053e\u0515\u053b\u0531\u0522\u0507\u0547\u0514\u053b\u0512\u0513",
                                (byte) 3, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("\u0427\u0406\u03f7\u0410\u03f9\u042f\u0411\u0414\u03f9\u0441\u040d\u0406",
                                (byte) 3, 67);
                        break;
                    default:
                        break;
                }
                i++;
            }
        } catch (Throwable thrown) {
            // The throw keyword only satisfies the compiler; rethrow itself throws.
            throw rethrow(thrown);
        }
    }

    public static String encode(String text) {
        // The result is the string for key 7 followed directly by hash applied to the string for
        // key 8 and text; hash is not defined in this class. The seed for key 8 is the XOR of two
        // reversed constants.
        return stringSite1(prefixSeedE, prefixSeedB) + hash(
                stringSite2(prefixSeedD, prefixSeedF ^ prefixSeedG),
                text);
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int i, long accessSeed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's seed is mixed with 0xf and a fixed constant before it becomes key material,
        // so a seed only yields a working key after this step.
        accessSeed ^= 0xfL ^ 0x4d2d3762ae6e1a73L;
        // An index of 10 or more throws ArrayIndexOutOfBoundsException here. Without locking, two
        // threads may both decrypt a slot; both compute the result from the same input and key.
        String data = decryptedCache[i];
        if (data == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // A new Cipher instance is made on each cache miss, since one Cipher object
                // carries its init state.
                cipher = Cipher.getInstance(new String(new byte[] {61 + 7, 0x45, 78 + 5, 30 + 17, 65 + 2, 48 + 18, 61 + 6, 37 + 10, 70 + 10, 40 + 35, 64 + 3, 78 + 5, 40 + 13, 7 + 73, 20 + 77, 32 + 68, 2 + 98, 26 + 79, 0x6e, 57 + 46}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 20 + 49, 20 + 63}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Only a failure to obtain the cipher or key factory is wrapped; key, padding and
                // block errors propagate as the declared checked exceptions.
                throw new RuntimeException(StringDecoder7.C("\u043c\u0449\u0448\u040b\u044b\u0447\u0442\u044b\u0456\u0445\u0412\u0450\u0454\u044d\u0450\u0456\u0418\u0790\u079c\u0787\u0780\u07b1\u07a3\u07b6\u07a6\u07a9\u0799\u0797"
                        , (byte) 12, 67));
            }
            byte[] keyMaterial = new byte[8];
            // Same big-endian layout as the table loader: for j equal to 1, accessSeed << 8 >>> 56
            // yields bits 55 to 48.
            keyMaterial[0] = (byte) (accessSeed >>> 56);
            for (int j = 1; j < 8; j++) {
                keyMaterial[j] = (byte) (accessSeed << j * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyMaterial)), new IvParameterSpec(new byte[8]));
            // Base64 text is decoded, decrypted, read as UTF-8, then stored so later calls skip
            // this work.
            decryptedCache[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[i])), StandardCharsets.UTF_8);
            data = decryptedCache[i];
        }
        return data;
    }

    // A stored value may carry a leading section before the marker; only its first part is compared.
    public static boolean matches(String hash, String hashed) {
        // A null hashed throws NullPointerException here. The marker is looked up with key 0.
        if (hashed.contains(stringSite3(
                markerSeedA, markerSeedB))) {
            // String.split treats the looked-up separator as a regular expression and drops
            // trailing empty parts.
            String[] parts = hashed.split(stringSite4(
                    splitIndex, markerSeedC ^ splitSeedA));
            // splitIndexB is 0, so the section before the first separator is kept; if hashed
            // begins with the separator this is the empty string.
            hashed = parts[splitIndexB];
        }
        // The fields are split with the key 2 string as a regular expression.
        String[] unicos = hashed.split(stringSite5(
                splitSeedB, splitSeedC2 ^ splitSeedC));
        // Any field count other than 3 or 4 returns false through mismatchResult.
        if (unicos.length == fieldCountA || unicos.length == fieldCountB) {
            // Field 1 must match the key 3 string, ignoring case.
            if (unicos[nameSeedA].equalsIgnoreCase(
                    stringSite6(nameSeed, nameSeedC ^ nameSeedB))) {
                // Field 2 is the stored hash; hash2 recomputes it from the key 4 string and the
                // candidate text passed in as hash.
                String hashedOnly = unicos[typeIndex];
                String hash2 = hash(stringSite7(
                        suffixSeedA, suffixSeedC ^ suffixSeedB), hash);
                switch (unicos.length) {
                    case 3:
                        // With three fields the stored hash must equal hash2 exactly.
                        return hashedOnly.equals(hash2);
                    case 4:
                        // With four fields, field 3 is appended to hash2 and hashed again with the
                        // key 5 string; for fields [x, n, H, s], H must equal hash(key5, hash2 +
                        // s).
                        String hash3 = unicos[fieldIndexC];
                        return hashedOnly.equals(hash(
                                stringSite8(
                                        messageSeedB,
                                        messageSeedA ^ messageSeedC),
                                hash2 + hash3));
                }
                throw new IllegalArgumentException(stringSite9(
                        hashSeedA, hashSeedC ^ hashSeedB) + unicos.length);
            } else {
                // A name field that does not match gives false, not an exception.
                return falseResult != 0;
            }
        } else {
            return mismatchResult != 0;
        }
    }

    /**
     * Bootstrap for every call site: finds a static method of this class by a name and descriptor
     * built at run time, adapts its handle to the requested type and wraps it in a
     * MutableCallSite. The name argument is used only in the error message.
     */
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(SaltedHashAlgorithm.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("\u04fa\u051c\u051e\u04fe\u0522\u0541\u0539\u054f\u053b\u050a\u0548\u053e\u054c\u0546\u050f\u0534\u0556\u0555\u054d\u0553\u054d\u0522"
                            , (byte) 22, 69), SaltedHashAlgorithm.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The message carries the requested name and type, and the lookup failure is kept as
            // the cause.
            throw new RuntimeException(StringDecoder7.D("\u045a\u0467\u0466\u0429\u0469\u0465\u0460\u0469\u0474\u0463\u0430\u046e\u0472\u046b\u046e\u0474\u0436\u07ae\u07ba\u07a5\u079e\u07cf\u07c1\u07d4\u07c4\u07c7\u07b7\u07b5\u044d"
                    , (byte) 22, 68) + name + StringDecoder7.D("\u0431", (byte) 22, 68) + type
                    .toString(), e);
        }
    }

    /**
     * T is inferred as RuntimeException at each call, so the unchecked cast lets a checked
     * Throwable escape without a throws clause.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Cell 0 holds this site; the first caller links it, and any LinkageError is stored and
     * rethrown on every later call instead of relinking.
     */
    private static String stringSite0(int key, long seed) {
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                    "\u3e80",
                    decodeType()), null);
            } catch (LinkageError cause) {
                linkage = Linkage.keep(0, null, cause);
            }
        }
        try {
            // invokeExact needs argument and return types equal to decodeType, (int, long) String,
            // hence the explicit casts.
            return (java.lang.String) ((java.lang.invoke.CallSite) linkage.get()).getTarget()
                .invokeExact((int) key, (long) seed);
        } catch (java.lang.Throwable thrown) {
            // Any Throwable from the target is rethrown unchanged, checked ones included.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the handle to c, shared by all ten sites in cells 0 and 2 to 10.
     */
    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(
                    com.prisarel.login.SaltedHashAlgorithm.class,
                    "c", bootstrapType()), null);
            } catch (java.lang.ReflectiveOperationException cause) {
                // Reflective failures are turned into LinkageError so they fit the stored error
                // slot.
                linkage = Linkage.keep(1, null, Linkage.failure(cause));
            } catch (LinkageError cause) {
                linkage = Linkage.keep(1, null, cause);
            }
        }
        return (java.lang.invoke.MethodHandle) linkage.get();
    }

    /**
     * Must equal the signature of c exactly, (Lookup, String, MethodType) Object, or findStatic
     * fails.
     */
    private static java.lang.invoke.MethodType bootstrapType() {
        java.lang.Class<?>[] parameters = { java.lang.invoke.MethodHandles.Lookup.class,
                java.lang.String.class, java.lang.invoke.MethodType.class };
        return java.lang.invoke.MethodType.methodType((java.lang.Class<?>) java.lang.Object.class, parameters);
    }

    /**
     * Linkage.site compares the linked target's type with this value, so any mismatch fails
     * linking.
     */
    private static java.lang.invoke.MethodType decodeType() {
        java.lang.Class<?>[] parameters = { int.class, long.class };
        return java.lang.invoke.MethodType.methodType((java.lang.Class<?>) java.lang.String.class, parameters);
    }

    /**
     * Same pattern as stringSite0 but in cell 2; encode calls it with key 7.
     */
    private static String stringSite1(int key, long seed) {
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                    "\u3e80",
                    decodeType()), null);
            } catch (LinkageError cause) {
                linkage = Linkage.keep(2, null, cause);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) linkage.get()).getTarget()
                .invokeExact((int) key, (long) seed);
        } catch (java.lang.Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 3; encode calls it with key 8 to get the first argument for hash.
     */
    private static String stringSite2(int key, long seed) {
        Linkage linkage = Linkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                    "\u3e83",
                    decodeType()), null);
            } catch (LinkageError cause) {
                linkage = Linkage.keep(3, null, cause);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) linkage.get()).getTarget()
                .invokeExact((int) key, (long) seed);
        } catch (java.lang.Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 4; matches calls it with key 0 to look up the marker.
     */
    private static String stringSite3(int key, long seed) {
        Linkage linkage = Linkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                    "\u3e80",
                    decodeType()), null);
            } catch (LinkageError cause) {
                linkage = Linkage.keep(4, null, cause);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) linkage.get()).getTarget()
                .invokeExact((int) key, (long) seed);
        } catch (java.lang.Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 5; matches calls it with key 1 for the section separator.
     */
    private static String stringSite4(int key, long seed) {
        Linkage linkage = Linkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                    "\u3e83",
                    decodeType()), null);
            } catch (LinkageError cause) {
                linkage = Linkage.keep(5, null, cause);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) linkage.get()).getTarget()
                .invokeExact((int) key, (long) seed);
        } catch (java.lang.Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 6; matches calls it with key 2 for the field separator.
     */
    private static String stringSite5(int key, long seed) {
        Linkage linkage = Linkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                    "\u3e86",
                    decodeType()), null);
            } catch (LinkageError cause) {
                linkage = Linkage.keep(6, null, cause);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) linkage.get()).getTarget()
                .invokeExact((int) key, (long) seed);
        } catch (java.lang.Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 7; matches calls it with key 3 for the expected name field.
     */
    private static String stringSite6(int key, long seed) {
        Linkage linkage = Linkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                    "\u3e89",
                    decodeType()), null);
            } catch (LinkageError cause) {
                linkage = Linkage.keep(7, null, cause);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) linkage.get()).getTarget()
                .invokeExact((int) key, (long) seed);
        } catch (java.lang.Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 8; matches calls it with key 4 for the first hash argument.
     */
    private static String stringSite7(int key, long seed) {
        Linkage linkage = Linkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                    "\u3e8c",
                    decodeType()), null);
            } catch (LinkageError cause) {
                linkage = Linkage.keep(8, null, cause);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) linkage.get()).getTarget()
                .invokeExact((int) key, (long) seed);
        } catch (java.lang.Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 9; matches calls it with key 5 for the four-field rehash.
     */
    private static String stringSite8(int key, long seed) {
        Linkage linkage = Linkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                    "\u3e8f",
                    decodeType()), null);
            } catch (LinkageError cause) {
                linkage = Linkage.keep(9, null, cause);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) linkage.get()).getTarget()
                .invokeExact((int) key, (long) seed);
        } catch (java.lang.Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite9(int key, long seed) {
        Linkage linkage = Linkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                    "\u3e92",
                    decodeType()), null);
            } catch (LinkageError cause) {
                linkage = Linkage.keep(10, null, cause);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) linkage.get()).getTarget()
                .invokeExact((int) key, (long) seed);
        } catch (java.lang.Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Immutable holder for one cell's outcome: either a linked object or the LinkageError that
     * stopped linking.
     */
    private static final class Linkage {

        /**
         * Eleven cells: index 0 and indices 2 to 10 hold call sites, index 1 holds the bootstrap
         * handle.
         */
        static final java.util.concurrent.atomic.AtomicReferenceArray<Linkage> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(
            11);

        final Object value;

        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int index, Object value, LinkageError error) {
            // compareAndSet only replaces null, so the first stored outcome wins; returning
            // cells.get instead of the new object makes racing callers all use that one.
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                // A stored failure is thrown on every access, so a site that failed to link keeps
                // failing.
                throw this.error;
            }
            return this.value;
        }

        static Object site(java.lang.invoke.MethodHandle bootstrap, Object... arguments) {
            try {
                // The arguments are lookup, name and type; a result that is not a CallSite, or
                // whose target type differs from arguments[2], throws inside the try and is
                // wrapped as BootstrapMethodError, while Errors pass unchanged.
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException();
                }
                if (!((java.lang.invoke.CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }
                return result;
            } catch (java.lang.Error error) {
                throw error;
            } catch (java.lang.Throwable thrown) {
                throw new java.lang.BootstrapMethodError((java.lang.Throwable) thrown);
            }
        }

        static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
                    throw new java.lang.BootstrapMethodError();
                }
                return java.lang.invoke.MethodHandles.identity((java.lang.Class<?>) arguments[2])
                    .invoke(bootstrap.invokeWithArguments(arguments));
            } catch (java.lang.Error error) {
                throw error;
            } catch (java.lang.Throwable thrown) {
                throw new java.lang.BootstrapMethodError((java.lang.Throwable) thrown);
            }
        }

        static LinkageError failure(java.lang.ReflectiveOperationException cause) {
            // A LinkageError already wrapped as the cause is returned directly.
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            // Later checks override earlier ones: IllegalAccessException becomes
            // IllegalAccessError, NoSuchMethodException becomes NoSuchMethodError,
            // NoSuchFieldException becomes NoSuchFieldError, and anything else stays
            // IncompatibleClassChangeError.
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
            // Keeps the deepest known cause: the wrapped cause if present, otherwise the
            // reflective exception itself.
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as rethrow, used by the stringSiteN methods.
         */
        static <T extends Throwable> RuntimeException pass(Throwable cause) throws T {
            throw (T) cause;
        }
    }
}
