/*
 * Builds and checks login hash strings. buildHash joins a prefix, a digest of the password's
 * digest plus a secret, a separator and the secret. verifyHash digests the password and accepts
 * the stored text in one of two forms: a prefix plus that digest, or the salted layout built from
 * key. Each prefix, separator and digest-name argument is a String returned by one of nine
 * callSite methods, each given an (int index, long key) pair set in the static initializer. Those
 * methods share one lazily filled CallSiteCache table. decryptCached turns an index and key into
 * text by DES-decrypting a Base64 entry of encrypted and caching it in decrypted.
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
 * Extends DigestUtil for the inherited digest(String, String) that both hash methods call.
 */
public final class LoginHashCodec extends DigestUtil {
    static long buildSeparatorKeyA;
    static long verifySeparatorKeyA;
    static long buildSaltedDigestKeyA;
    /**
     * Set to 1 in the static initializer; verifyHash returns true exactly when its chosen result
     * has bit 0 set.
     */
    static int matchResult;
    static int verifySeparatorIndex;
    static long verifySaltedPrefixKeyA;
    static long buildPrefixKeyA;
    static int decryptedCount;
    /**
     * Cache of decrypted texts, filled one index at a time by decryptCached; same length as
     * encrypted.
     */
    static String[] decrypted;
    /**
     * Written by putKey before it derives the cipher key; the field keeps that value afterwards.
     */
    static long keySeed;
    static long verifyPrefixKeyA;
    static int buildSeparatorIndex;
    /**
     * Set to the bit reverse of keyTable[0], which is 0, so its low bit is clear.
     */
    static int mismatchResult;
    static int verifySaltedPrefixIndex;
    static int encryptedCount;
    /**
     * Shared table of small ints read by the initializer, putKey and decryptCached for indexes,
     * shift counts, sizes and the cipher mode.
     */
    static int[] keyTable;
    static long buildSaltedDigestKeyB;
    /**
     * Base64 texts that decryptCached decrypts; written by putKey during class initialization.
     */
    static String[] encrypted;
    static int buildDigestIndex;
    static long buildPrefixKeyB;
    static long verifyDigestKey;
    static long verifySaltedDigestKey;
    static final String constantText;
    static long buildDigestKeyB;
    static long verifyPrefixKeyB;
    /**
     * Mask applied to verifySaltedDigestIndex at its use in verifyHash, not when the index is
     * stored.
     */
    static int verifySaltedDigestMask;
    static long verifySaltedPrefixKeyB;
    static int verifyPrefixIndex;
    static int buildSaltedDigestIndex;
    static long verifySeparatorKeyB;
    static int verifySaltedDigestIndex;
    static int buildPrefixIndex;
    static long buildSeparatorKeyB;
    static long buildDigestKeyA;
    static int verifyDigestIndex;

    static {
        // initKeyTable must run first, because every later assignment here reads keyTable, which
        // is null until then.
        initKeyTable();
        constantText = StringDecoder7.C("", (byte) 123, 67);
        // keyTable[0] is (0x45 ^ 0xc) & ~(0x12 ^ 0x5b) = 0x49 & ~0x49 = 0, so the rotation and
        // mask leave verifyDigestIndex at 0.
        verifyDigestIndex = (keyTable[0] >>> keyTable[1]
                | keyTable[0] << (keyTable[1] ^ keyTable[2]) + keyTable[3])
                & keyTable[2];
        // Each prefix, salted-prefix, separator and build pair below uses the same two reversed
        // constants, so every KeyA ^ KeyB passed to a call site is the same long.
        verifyDigestKey = Long.reverse(2110246175485665271L);
        // Integer.reverse(Integer.MIN_VALUE) moves bit 31 to bit 0, giving 1.
        verifyPrefixIndex = Integer.reverse(Integer.MIN_VALUE);
        verifyPrefixKeyA = Long.reverse(8307199262747467767L);
        verifyPrefixKeyB = Long.reverse(7926335344172072960L);
        // keyTable[4] works out to 0x400. The form x >>> n | x << -n rotates right by n mod 32,
        // here 233 mod 32 = 9, which gives 2.
        verifySaltedPrefixIndex = keyTable[4] >>> keyTable[5] | keyTable[4] << -keyTable[5];
        verifySaltedPrefixKeyA = Long.reverse(8307199262747467767L);
        verifySaltedPrefixKeyB = Long.reverse(7926335344172072960L);
        // keyTable[6] is -(0x40000000) = 0xC0000000, whose bit reverse is 3.
        verifySaltedDigestIndex = Integer.reverse(keyTable[6]);
        verifySaltedDigestMask = (keyTable[2] >>> keyTable[7] | keyTable[2] << -keyTable[7]) & keyTable[2];
        verifySaltedDigestKey = Long.reverse(2110246175485665271L);
        // keyTable[8] is 0x1000 and keyTable[9] is 15 + 25 - 11 + 141 = 170. Rotating right by 170
        // mod 32 = 10 gives 4 before the keyTable[2] mask.
        verifySeparatorIndex = (keyTable[8] >>> keyTable[9] | keyTable[8] << -keyTable[9]) & keyTable[2];
        verifySeparatorKeyA = Long.reverse(8307199262747467767L);
        verifySeparatorKeyB = Long.reverse(7926335344172072960L);
        matchResult = Integer.reverse(Integer.MIN_VALUE);
        mismatchResult = Integer.reverse(keyTable[0]);
        // keyTable[10] is -(0x60000000) = 0xA0000000; reversing its bits 31 and 29 gives bits 0
        // and 2, so 5.
        buildPrefixIndex = Integer.reverse(keyTable[10]);
        buildPrefixKeyA = Long.reverse(8307199262747467767L);
        buildPrefixKeyB = Long.reverse(7926335344172072960L);
        // keyTable[11] is 0x0C000000 and keyTable[12] is 0xd8 ^ 0xa1 = 121; rotating right by 121
        // mod 32 = 25 gives 6.
        buildSaltedDigestIndex = keyTable[11] >>> keyTable[12] | keyTable[11] << -keyTable[12];
        buildSaltedDigestKeyA = Long.reverse(8307199262747467767L);
        buildSaltedDigestKeyB = Long.reverse(7926335344172072960L);
        // keyTable[13] is 0xE0000000, which reverses to 7.
        buildDigestIndex = Integer.reverse(keyTable[13]);
        buildDigestKeyA = Long.reverse(8307199262747467767L);
        buildDigestKeyB = Long.reverse(7926335344172072960L);
        // keyTable[14] works out to 0x10000000, which reverses to 8.
        buildSeparatorIndex = Integer.reverse(keyTable[14]);
        buildSeparatorKeyA = Long.reverse(8307199262747467767L);
        buildSeparatorKeyB = Long.reverse(7926335344172072960L);
        // keyTable[15] is -(0x70000000) = 0x90000000, which reverses to 9, so both arrays hold
        // nine entries.
        decryptedCount = Integer.reverse(keyTable[15]);
        encryptedCount = Integer.reverse(keyTable[15]);
        decrypted = new String[decryptedCount];
        encrypted = new String[encryptedCount];
        // putKey comes last because it writes into encrypted, which must already be allocated.
        putKey();
    }

    public static boolean verifyHash(String hashed, String password, String key) {
        // The password digest is computed once and reused by both comparisons below.
        String mainHash = digest(callSite0(verifyDigestIndex, verifyDigestKey), password);
        int i;
        // The plain form is prefix + mainHash. The salted form is a second prefix, then the digest
        // of mainHash + key, a separator and key itself. Because of &&, the salted string is only
        // built when the plain form fails to match. A null hashed throws NullPointerException.
        if (!hashed.equals(callSite1(verifyPrefixIndex, verifyPrefixKeyA ^ verifyPrefixKeyB) + mainHash)
                && !hashed.equals(callSite4(verifySaltedPrefixIndex, verifySaltedPrefixKeyA ^ verifySaltedPrefixKeyB)
                + digest(callSite3(verifySaltedDigestIndex & verifySaltedDigestMask, verifySaltedDigestKey),
                mainHash + key)
                + callSite2(verifySeparatorIndex, verifySeparatorKeyA ^ verifySeparatorKeyB) + key)) {
            i = mismatchResult;
        } else {
            i = matchResult;
            "".length();
            if (StringDecoder7.C("", (byte) 51, 67).length() == 0) {
                return ((0x93 ^ 0xbe ^ StringDecoder7.E("", (byte) 51, 69).length())
                        & (0x3b ^ 0x75 ^ (0xa ^ 0x6b) ^ -StringDecoder7.D("", (byte) 51, 68).length()) & 1) != 0;
            }
        }
        // Only bit 0 counts: matchResult 1 yields true and mismatchResult 0 yields false.
        return (i & 1) != 0;
    }

    /**
     * Derives an 8-byte DES key from keySeed and initializes a cipher with it and a zero IV. It
     * then fills encrypted with StringDecoder7 results in a step loop. Any Throwable, checked or
     * not, leaves through rethrow unchanged.
     */
    static void putKey() {
        try {
            keySeed = -1154946311412739378L;
            // XORs the seed with the same constant that decryptCached mixes into its key.
            long keyValue = keySeed ^ 0x899c4548c76d5d50L;
            Cipher cipher = Cipher.getInstance(StringDecoder7.A("", (byte) 71, 65));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(StringDecoder7.B("", (byte) 71, 66));
            // keyTable[16] is 0xda ^ 0xbe ^ (0xcf ^ 0xa3) = 0x64 ^ 0x6c = 8, the key length
            // DESKeySpec reads and the IV length.
            byte[] keyBytes = new byte[keyTable[16]];
            // keyTable[17] is 0x7a ^ 0x42 = 56, so byte 0 is the top byte of keyValue.
            keyBytes[keyTable[0]] = (byte) (int) (keyValue >>> keyTable[17]);
            int i = keyTable[3];
            while (i < keyTable[16]) {
                // Shifting left by i * 8 and then right by 56 takes byte i in big-endian order;
                // for i = 1 that is bits 55 to 48.
                keyBytes[i] = (byte) (int) (keyValue << i * keyTable[16] >>> keyTable[17]);
                i++;
                "".length();
                if (StringDecoder7.C("", (byte) 71, 67).length()
                        != StringDecoder7.D("", (byte) 71, 68).length()) {
                    return;
                }
            }
            cipher.init(keyTable[18], factory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[keyTable[16]]));
            // Steps run from keyTable[0] = 0 up to keyTable[3]. When more than one step runs, a
            // later step's writes replace earlier ones at the same indexes.
            int length = keyTable[3];
            int step = keyTable[0];
            while (step < length) {
                switch (step) {
                    case 0: {
                        // keyTable[20], [21], [22], [23] and [16] are 4, 5, 6, 7 and 8, so these
                        // writes reach the last slot of the nine-entry table.
                        encrypted[keyTable[0]] = StringDecoder7.D("", (byte) 71, 68);
                        encrypted[keyTable[3]] = StringDecoder7.B("", (byte) 71, 66);
                        encrypted[keyTable[18]] = StringDecoder7.A("", (byte) 71, 65);
                        encrypted[keyTable[19]] = StringDecoder7.B("", (byte) 71, 66);
                        encrypted[keyTable[20]] = StringDecoder7.A("", (byte) 71, 65);
                        encrypted[keyTable[21]] = StringDecoder7.E("", (byte) 71, 69);
                        encrypted[keyTable[22]] = StringDecoder7.F("", (byte) 71, 70);
                        encrypted[keyTable[23]] = StringDecoder7.E("", (byte) 71, 69);
                        encrypted[keyTable[16]] = StringDecoder7.F("", (byte) 71, 70);
                        "".length();
                        if (null != null) {
                            return;
                        }
                        break;
                    }
                    case 1: {
                        encrypted[keyTable[0]] = StringDecoder7.A("", (byte) 71, 65);
                        encrypted[keyTable[3]] = StringDecoder7.B("", (byte) 71, 66);
                        encrypted[keyTable[18]] = StringDecoder7.D("", (byte) 71, 68);
                        encrypted[keyTable[19]] = StringDecoder7.C("", (byte) 71, 67);
                        encrypted[keyTable[20]] = StringDecoder7.C("", (byte) 71, 67);
                        encrypted[keyTable[21]] = StringDecoder7.A("", (byte) 71, 65);
                        encrypted[keyTable[22]] = StringDecoder7.F("", (byte) 71, 70);
                        encrypted[keyTable[23]] = StringDecoder7.D("", (byte) 71, 68);
                        encrypted[keyTable[16]] = StringDecoder7.A("", (byte) 71, 65);
                        "".length();
                        if (StringDecoder7.B("", (byte) 71, 66).length()
                                == StringDecoder7.A("", (byte) 71, 65).length()) {
                            return;
                        }
                        break;
                    }
                    case 2: {
                        encrypted[keyTable[0]] = StringDecoder7.C("", (byte) 71, 67);
                        "".length();
                        if (-(0xb5 ^ 0xb0) >= 0) {
                            return;
                        }
                        break;
                    }
                    case 4:
                        encrypted[keyTable[0]] = StringDecoder7.D("", (byte) 71, 68);
                        break;
                    default:
                        break;
                }
                step++;
                "".length();
                if (StringDecoder7.C("", (byte) 71, 67).length()
                        != StringDecoder7.A("", (byte) 71, 65).length()) {
                    return;
                }
            }
            "".length();
            if (null != null) {
                return;
            }
        } catch (Throwable t) {
            // Declaring a RuntimeException return lets this throw statement compile while the
            // original Throwable is what actually leaves.
            throw rethrow(t);
        }
    }

    /**
     * Fills the 24-entry table. Entries 2, 3, 18 and 19 are lengths of StringDecoder7 results, so
     * their values are only known at run time.
     */
    static void initKeyTable() {
        keyTable = new int[24];
        keyTable[0] = (0x45 ^ 0xc) & ~(0x12 ^ 0x5b);
        keyTable[1] = 0x5c ^ 8 ^ (0x19 ^ 0x65);
        keyTable[2] = -StringDecoder7.D("", (byte) 94, 68).length();
        keyTable[3] = StringDecoder7.E("", (byte) 94, 69).length();
        keyTable[4] = -(~0x1206 & 0x7a5f) & (~0x101 & 0x6d59);
        keyTable[5] = 93 + 115 - 143 + 168;
        keyTable[6] = -(-(~0x49 & 0x1c6f) & (~0x2140 & 0x40003d65));
        keyTable[7] = 0x2f ^ 0x24;
        keyTable[8] = -(~0x4007 & 0x6fd7) & (~0x30 & 0x3fff);
        keyTable[9] = (0x19 ^ 0x16) + (0x2d ^ 0x34) - (0xb ^ 0) + (14 + 10 - -54 + 63);
        keyTable[10] = -(~0x6d57 & 0x60006d57);
        keyTable[11] = ~0x1502 & 0xc001502;
        keyTable[12] = 0xd8 ^ 0xa1;
        keyTable[13] = -(~0x5351 & 0x20005351);
        keyTable[14] = -(~4 & 0x3db7) & (~0x201 & 0x10003fb3);
        keyTable[15] = -(~0x2f6 & 0x700002f6);
        keyTable[16] = 0xda ^ 0xbe ^ (0xcf ^ 0xa3);
        keyTable[17] = 0x7a ^ 0x42;
        keyTable[18] = StringDecoder7.F("", (byte) 94, 70).length();
        keyTable[19] = StringDecoder7.D("", (byte) 94, 68).length();
        keyTable[20] = 2 ^ 6;
        keyTable[21] = 0x8e ^ 0xb9 ^ (0x9d ^ 0xaf);
        keyTable[22] = 2 + 140 - 45 + 96 ^ 127 + 27 - 92 + 137;
        keyTable[23] = 0x11 ^ 0x7e ^ (0x27 ^ 0x4f);
    }

    /**
     * Decrypts the string at the given index once and caches the result.
     */
    private static String decryptCached(int idx, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with 0x76 and with the constant used in putKey before the key
        // bytes are taken from it.
        long keyValue = key ^ 0x76L ^ 0x899c4548c76d5d50L;
        // Only the first request for an index decrypts; later requests return the stored String.
        if (decrypted[idx] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.A("", (byte) 85, 65));
                factory = SecretKeyFactory.getInstance(StringDecoder7.E("", (byte) 85, 69));
            } catch (Exception e) {
                // Failure to obtain the cipher or key factory becomes an unchecked
                // RuntimeException.
                throw new RuntimeException(StringDecoder7.E("", (byte) 85, 69));
            }
            "".length();
            if ((0x56 ^ 0x52) < (0x69 ^ 0x6d)) {
                return null;
            }
            // Same big-endian split as in putKey: 8 bytes, byte i taken by shifting left by i * 8
            // and right by 56.
            byte[] keyBytes = new byte[keyTable[16]];
            keyBytes[keyTable[0]] = (byte) (int) (keyValue >>> keyTable[17]);
            int i = keyTable[3];
            while (i < keyTable[16]) {
                keyBytes[i] = (byte) (int) (keyValue << i * keyTable[16] >>> keyTable[17]);
                i++;
                "".length();
                if (StringDecoder7.B("", (byte) 85, 66).length() == 0) {
                    return null;
                }
            }
            cipher.init(keyTable[18], factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[keyTable[16]]));
            // encrypted[idx] is Base64-decoded, passed through doFinal and read as UTF-8. idx must
            // be below 9, the length of both arrays, and the result has the (int, long) String
            // shape of callSiteType.
            decrypted[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[idx])), StandardCharsets.UTF_8);
        }
        return decrypted[idx];
    }

    /**
     * Has the (Lookup, String, MethodType) Object shape that bootstrapType describes. It finds a
     * static method of this class whose name and descriptor come from StringDecoder7, adapts it
     * with asType and wraps it in a MutableCallSite. Any failure becomes a RuntimeException whose
     * message includes name and type.
     */
    static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginHashCodec.class,
                    StringDecoder7.C("", (byte) 101, 67),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 101, 65),
                            LoginHashCodec.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 101, 68) + name
                    + StringDecoder7.D("", (byte) 101, 68) + type.toString(), e);
        }
    }

    /**
     * The inner digest of password is taken first, then secret is appended before the outer
     * digest. The result matches the layout of the salted form verifyHash compares, with secret
     * also appended after the separator.
     */
    public static String buildHash(String password, String secret) {
        return callSite8(buildPrefixIndex, buildPrefixKeyA ^ buildPrefixKeyB)
                + digest(callSite6(buildSaltedDigestIndex, buildSaltedDigestKeyA ^ buildSaltedDigestKeyB),
                digest(callSite7(buildDigestIndex, buildDigestKeyA ^ buildDigestKeyB), password) + secret)
                + callSite5(buildSeparatorIndex, buildSeparatorKeyA ^ buildSeparatorKeyB)
                + secret;
    }

    /**
     * T is erased, so the cast does nothing at run time and th is thrown as is. The return type
     * only lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }

    /**
     * Fetches the call site in cell 0. On first use it creates the site by running the handle from
     * linkedHandle with this class's Lookup and callSiteType, then it invokes the target with
     * (index, key). A LinkageError from linking is cached, so every later call rethrows it. Errors
     * from the target pass through pass unchanged.
     */
    private static String callSite0(int index, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(0);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(0, CallSiteCache.site(linkedHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError e) {
                cached = CallSiteCache.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the target type to be exactly (int, long)String, which site
            // checked when the call site was created.
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    /**
     * Keeps the bootstrap handle in cell 1, shared by all nine callSite methods. failure turns
     * reflective failures into matching LinkageErrors before they are cached.
     */
    private static MethodHandle linkedHandle() {
        CallSiteCache cached = CallSiteCache.cells.get(1);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(1,
                        MethodHandles.lookup()
                                .findStatic(LoginHashCodec.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException e) {
                cached = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                cached = CallSiteCache.keep(1, null, e);
            }
        }
        return (MethodHandle) cached.get();
    }

    /**
     * The parameter order matches the (lookup, name, type) arguments that site passes to the
     * handle.
     */
    private static MethodType bootstrapType() {
        Class<?>[] clsArr = {
                MethodHandles.Lookup.class,
                String.class,
                MethodType.class
        };
        return MethodType.methodType(Object.class, clsArr);
    }

    /**
     * Serves both as the type requested for each call site and as the type site compares the new
     * target against.
     */
    private static MethodType callSiteType() {
        Class<?>[] clsArr = new Class[2];
        clsArr[0] = Integer.TYPE;
        clsArr[1] = Long.TYPE;
        return MethodType.methodType(String.class, clsArr);
    }

    /**
     * Same scheme as callSite0, using cell 2.
     */
    private static String callSite1(int index, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(2);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(2, CallSiteCache.site(linkedHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError e) {
                cached = CallSiteCache.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    /**
     * Same scheme as callSite0, using cell 3.
     */
    private static String callSite2(int index, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(3);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(3, CallSiteCache.site(linkedHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError e) {
                cached = CallSiteCache.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    /**
     * Same scheme as callSite0, using cell 4; verifyHash masks its index before the call.
     */
    private static String callSite3(int index, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(4);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(4, CallSiteCache.site(linkedHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError e) {
                cached = CallSiteCache.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    /**
     * Same scheme as callSite0, using cell 5.
     */
    private static String callSite4(int index, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(5);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(5, CallSiteCache.site(linkedHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError e) {
                cached = CallSiteCache.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    /**
     * Same scheme as callSite0, using cell 6.
     */
    private static String callSite5(int index, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(6);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(6, CallSiteCache.site(linkedHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError e) {
                cached = CallSiteCache.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    /**
     * Same scheme as callSite0, using cell 7.
     */
    private static String callSite6(int index, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(7);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(7, CallSiteCache.site(linkedHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError e) {
                cached = CallSiteCache.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    /**
     * Same scheme as callSite0, using cell 8.
     */
    private static String callSite7(int index, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(8);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(8, CallSiteCache.site(linkedHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError e) {
                cached = CallSiteCache.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    /**
     * Same scheme as callSite0, using cell 9.
     */
    private static String callSite8(int index, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(9);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(9, CallSiteCache.site(linkedHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError e) {
                cached = CallSiteCache.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    /**
     * Holds either a linked value or the LinkageError raised while linking it. cells has ten
     * slots: 0 and 2 to 9 for the callSite methods, and 1 for the bootstrap handle.
     */
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(10);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object obj, LinkageError linkageError) {
            value = obj;
            error = linkageError;
        }

        static CallSiteCache keep(int cell, Object obj, LinkageError linkageError) {
            // compareAndSet keeps the first stored entry, so threads that link at the same time
            // all get the same winner back, even when their own result differed.
            cells.compareAndSet(cell, null, new CallSiteCache(obj, linkageError));
            return cells.get(cell);
        }

        /**
         * A cached failure is rethrown on every access instead of the link being retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the handle with (lookup, name, type) and requires a CallSite whose target type
         * equals args[2]. Errors pass through and any other Throwable becomes a
         * BootstrapMethodError.
         */
        static Object site(MethodHandle methodHandle, Object... args) {
            try {
                Object obj = methodHandle.invokeWithArguments(args);
                if (!(obj instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) obj).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return obj;
            } catch (Error e) {
                throw e;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        /**
         * Requires at least two parameters with Lookup first, then invokes the handle with args.
         * The result is converted through an identity handle to the class in args[2]; a failed
         * conversion ends as a BootstrapMethodError.
         */
        static Object constant(MethodHandle methodHandle, Object... args) {
            try {
                if (methodHandle.type().parameterCount() < 2) {
                    throw new BootstrapMethodError();
                }
                if (methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(methodHandle.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        /**
         * Maps a reflective exception to the LinkageError a failed link would raise. An existing
         * LinkageError cause is returned as is; otherwise the type decides between
         * IllegalAccessError, NoSuchMethodError and NoSuchFieldError, with
         * IncompatibleClassChangeError as the fallback.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if ((reflectiveOperationException.getCause() instanceof LinkageError)) {
                return (LinkageError) reflectiveOperationException.getCause();
            }
            LinkageError incompatibleClassChangeError = new IncompatibleClassChangeError(reflectiveOperationException
                    .getMessage());
            if ((reflectiveOperationException instanceof IllegalAccessException)) {
                incompatibleClassChangeError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if ((reflectiveOperationException instanceof NoSuchMethodException)) {
                incompatibleClassChangeError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if ((reflectiveOperationException instanceof NoSuchFieldException)) {
                incompatibleClassChangeError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // The new error's cause is the exception's own cause, or the exception itself when it
            // has none.
            incompatibleClassChangeError.initCause(reflectiveOperationException.getCause() == null
                    ? (Throwable) reflectiveOperationException : reflectiveOperationException.getCause());
            return incompatibleClassChangeError;
        }

        /**
         * Same erased-cast throw as rethrow; used by the callSite methods to pass target failures
         * on unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable th) throws T {
            throw (T) th;

        }
    }

}
