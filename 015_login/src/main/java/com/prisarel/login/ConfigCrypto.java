/*
 * Derives int and long constants from keyTable at class load, holds Base64 ciphertexts that
 * decryptString turns into cached UTF-8 strings using keys built through DESKeySpec, and offers
 * buildKey, matchesHash and matchesDigest, which assemble or compare strings made of fixed pieces
 * and nested digestToString results. The fixed pieces come from dynamicString0 to dynamicString16.
 * Each links a MutableCallSite once, through a handle with bootstrap's shape, and stores it in a
 * LinkageCache cell. The static initializer fixes the call order: initKeyTable fills keyTable
 * before any constant is derived from it, both string arrays are sized before initStrings fills
 * encryptedStrings, and the shared holder is created last. All state is static and shared by every
 * caller, and each cached link result is kept first-writer-wins.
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
 * Every member here is static; the single CipherSessionHolder is created at the end of the static
 * initializer and returned by instance().
 */
public final class ConfigCrypto extends CipherBase {

    /**
     * Fifty-three ints filled by initKeyTable and used as array indices, shift counts, masks and
     * sizes across the class, so it must be filled before anything else reads it; for example
     * entry 0 is 0 and entry 38 is 0x15 ^ 0x1d = 8.
     */
    static int[] keyTable;
    static final String emptyString;
    static final CipherSessionHolder instance;
    /**
     * Per-index cache of decrypted text, sized ic25; a null slot means decryptString has not yet
     * produced that entry.
     */
    static String[] decryptedStrings;
    /**
     * Base64 ciphertexts, sized ic21 and filled by initStrings; slot n is the input decryptString
     * decrypts for index n.
     */
    static String[] encryptedStrings;
    /**
     * All but lc09 are set once in the static initializer, each as Long.reverse of one of three
     * fixed values; the public methods pass them, alone or XORed in pairs, as the long argument of
     * a dynamicString call.
     */
    static long lc01;
    static long lc02;
    static long lc03;
    static long lc04;
    static long lc05;
    static long lc06;
    static long lc07;
    static long lc08;
    static long lc09;
    static long lc10;
    static long lc11;
    static long lc12;
    static long lc13;
    static long lc14;
    static long lc15;
    static long lc16;
    static long lc17;
    static long lc18;
    static long lc19;
    static long lc20;
    static long lc21;
    static long lc22;
    static long lc23;
    static long lc24;
    static long lc25;
    static long lc26;
    static long lc27;
    static long lc28;
    /**
     * Derived from keyTable in the static initializer and passed as the int argument of
     * dynamicString calls, used as split indices in matchesDigest, or used as result values whose
     * low bit becomes a boolean; ic21 and ic25 size the two string arrays.
     */
    static int ic01;
    static int ic02;
    static int ic03;
    static int ic04;
    static int ic05;
    static int ic06;
    static int ic07;
    static int ic08;
    static int ic09;
    static int ic10;
    static int ic11;
    static int ic12;
    static int ic13;
    static int ic14;
    static int ic15;
    static int ic16;
    static int ic17;
    static int ic18;
    static int ic19;
    static int ic20;
    static int ic21;
    static int ic22;
    static int ic23;
    static int ic24;
    static int ic25;
    static int ic26;
    static int ic27;
    static int ic28;
    static int ic29;
    static int ic30;
    static int ic31;

    static {
        // Must run first, because every later line indexes keyTable.
        initKeyTable();
        emptyString = StringDecoder7.D("", (byte) 0, 68);
        // keyTable[0] is 0 and reversing 0 gives 0, so ic10 (and ic16 below) are 0.
        ic10 = Integer.reverse(keyTable[0]);
        lc18 = Long.reverse(8585998512391022675L);
        lc20 = Long.reverse(-1008806316530991104L);
        // The pair (x >>> k) | (x << -k) is a right rotation of x by k, because Java uses only the
        // low five bits of an int shift count; the variants that shift left by (k ^ keyTable[4]) +
        // keyTable[5] rotate the same way whenever that sum equals -k modulo 32, and a trailing &
        // keyTable[4] then masks the result.
        ic20 = (keyTable[1] >>> keyTable[2]) | (keyTable[1] << (-keyTable[2]));
        lc19 = Long.reverse(-8851939244787537837L);
        ic12 = ((keyTable[0] >>> keyTable[3]) | (keyTable[0] << ((keyTable[3] ^ keyTable[4]) + keyTable[5]))) & keyTable[4];
        ic09 = Integer.reverse(keyTable[6]);
        lc06 = Long.reverse(8585998512391022675L);
        lc21 = Long.reverse(-1008806316530991104L);
        ic27 = ((keyTable[7] >>> keyTable[8]) | (keyTable[7] << (-keyTable[8]))) & keyTable[4];
        ic29 = ((keyTable[9] >>> keyTable[10]) | (keyTable[9] << ((keyTable[10] ^ keyTable[4]) + keyTable[5]))) & keyTable[4];
        lc28 = Long.reverse(8585998512391022675L);
        lc01 = Long.reverse(-1008806316530991104L);
        ic03 = (keyTable[11] >>> keyTable[12]) | (keyTable[11] << (-keyTable[12]));
        lc07 = Long.reverse(8585998512391022675L);
        lc26 = Long.reverse(-1008806316530991104L);
        ic26 = ((keyTable[13] >>> keyTable[14]) | (keyTable[13] << ((keyTable[14] ^ keyTable[4]) + keyTable[5]))) & keyTable[4];
        ic11 = ((keyTable[4] >>> keyTable[15]) | (keyTable[4] << ((keyTable[15] ^ keyTable[4]) + keyTable[5]))) & keyTable[4];
        lc14 = Long.reverse(-8851939244787537837L);
        ic05 = Integer.reverse(keyTable[16]);
        ic24 = (keyTable[4] >>> keyTable[17]) | (keyTable[4] << ((keyTable[17] ^ keyTable[4]) + keyTable[5]));
        lc12 = Long.reverse(-8851939244787537837L);
        ic28 = Integer.reverse(keyTable[18]);
        ic15 = (keyTable[4] >>> keyTable[19]) | (keyTable[4] << ((keyTable[19] ^ keyTable[4]) + keyTable[5]));
        lc10 = Long.reverse(-8851939244787537837L);
        // Reversing 0x80000000 moves its only set bit to bit 0, so ic02 = 1; matchesDigest returns
        // this on a match.
        ic02 = Integer.reverse(Integer.MIN_VALUE);
        // Rotating keyTable[0] = 0 by any amount still gives 0, so ic30 = 0, the value
        // matchesDigest returns on a mismatch.
        ic30 = (keyTable[0] >>> keyTable[20]) | (keyTable[0] << (-keyTable[20]));
        ic18 = Integer.reverse(keyTable[21]);
        lc16 = Long.reverse(8585998512391022675L);
        lc15 = Long.reverse(-1008806316530991104L);
        ic06 = (keyTable[22] >>> keyTable[23]) | (keyTable[22] << ((keyTable[23] ^ keyTable[4]) + keyTable[5]));
        ic17 = ((keyTable[4] >>> keyTable[24]) | (keyTable[4] << ((keyTable[24] ^ keyTable[4]) + keyTable[5]))) & keyTable[4];
        lc13 = Long.reverse(-8851939244787537837L);
        ic07 = ((keyTable[25] >>> keyTable[26]) | (keyTable[25] << ((keyTable[26] ^ keyTable[4]) + keyTable[5]))) & keyTable[4];
        ic04 = Integer.reverse(keyTable[4]);
        lc23 = Long.reverse(-8851939244787537837L);
        ic22 = Integer.reverse(keyTable[27]);
        lc02 = Long.reverse(8585998512391022675L);
        lc25 = Long.reverse(-1008806316530991104L);
        ic14 = (keyTable[17] >>> keyTable[28]) | (keyTable[17] << ((keyTable[28] ^ keyTable[4]) + keyTable[5]));
        lc24 = Long.reverse(8585998512391022675L);
        lc22 = Long.reverse(-1008806316530991104L);
        // keyTable[29] is 0x40000 and keyTable[30] is 242, whose low five bits are 18, so the
        // unsigned-right half is 0x40000 >>> 18 = 1; ORing keeps bit 0 set whatever the left half
        // is, so ic31 is odd and reads as true in matchesHash.
        ic31 = (keyTable[29] >>> keyTable[30]) | (keyTable[29] << ((keyTable[30] ^ keyTable[4]) + keyTable[5]));
        // Also 0, the value matchesHash takes on a mismatch.
        ic16 = Integer.reverse(keyTable[0]);
        ic23 = Integer.reverse(keyTable[31]);
        lc04 = Long.reverse(8585998512391022675L);
        lc27 = Long.reverse(-1008806316530991104L);
        ic08 = ((keyTable[32] >>> keyTable[33]) | (keyTable[32] << (-keyTable[33]))) & keyTable[4];
        lc11 = Long.reverse(8585998512391022675L);
        lc08 = Long.reverse(-1008806316530991104L);
        ic19 = (keyTable[34] >>> keyTable[35]) | (keyTable[34] << (-keyTable[35]));
        ic13 = Integer.reverse(keyTable[4]);
        lc05 = Long.reverse(-8851939244787537837L);
        ic01 = Integer.reverse(keyTable[11]);
        lc17 = Long.reverse(8585998512391022675L);
        lc03 = Long.reverse(-1008806316530991104L);
        ic25 = Integer.reverse(keyTable[36]);
        ic21 = (keyTable[37] >>> keyTable[26]) | (keyTable[37] << ((keyTable[26] ^ keyTable[4]) + keyTable[5]));
        // Both arrays must exist before initStrings writes into encryptedStrings.
        decryptedStrings = new String[ic25];
        encryptedStrings = new String[ic21];
        initStrings();
        // Created only after the string tables are ready.
        instance = new CipherSessionHolder();
    }

    /**
     * Returns the plaintext for slot n, decrypting encryptedStrings[n] only on first use and
     * caching it in decryptedStrings; l is the caller's key material, which is mixed with fixed
     * constants before it becomes the key.
     */
    private static String decryptString(int n, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's long is folded with 0x4f and a fixed 64-bit mask; all eight key bytes come
        // from the result.
        long l2 = l ^ 0x4fL ^ 0x7b47b2bf39d34d1bL;
        if (decryptedStrings[n] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                // Transformation and key-factory names come from StringDecoder7; failure to obtain
                // either becomes an unchecked RuntimeException.
                cipher = Cipher.getInstance(StringDecoder7.B("", (byte) 44, 66));
                secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.A("", (byte) 44, 65));
            } catch (Exception reference) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 44, 68));
            }
            if (((0xa2 ^ 0xad ^ (0xb8 ^ 0x80)) & (0x49 ^ 0x7b ^ (0x4b ^ 0x4e) ^ -StringDecoder7.E("", (byte) 44, 69).length())) == StringDecoder7.D("", (byte) 44, 68).length()) {
                return null;
            }
            // Key bytes are l2 in big-endian order: byte 0 is l2 >>> 56 (keyTable[39] = 171 ^ 147
            // = 56), and byte n is (l2 << 8n) >>> 56, so n = 3 yields bits 39 to 32.
            byte[] arrby = new byte[keyTable[38]];
            arrby[keyTable[0]] = (byte) (l2 >>> keyTable[39]);
            int n3 = keyTable[5];
            while (n3 < keyTable[38]) {
                arrby[n3] = (byte) (l2 << n3 * keyTable[38] >>> keyTable[39]);
                ++n3;
                if (-(0x1f ^ 0x1b) >= 0) {
                    return null;
                }
            }
            // Initialized with mode keyTable[40], the eight-byte key and an IV of keyTable[38] = 8
            // zero bytes.
            cipher.init(keyTable[40], secretKeyFactory.generateSecret(new DESKeySpec(arrby)), new IvParameterSpec(new byte[keyTable[38]]));
            // The Base64 text is decoded, decrypted in one doFinal and read as UTF-8; invalid
            // Base64 throws IllegalArgumentException and a null slot throws NullPointerException.
            decryptedStrings[n] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[n])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[n];
    }

    /**
     * Looks up a static method of this class whose name and descriptor come from StringDecoder7,
     * adapts its handle to the requested methodType with asType, and wraps it in a MutableCallSite
     * whose target can be replaced later. Any lookup or adaptation failure becomes a
     * RuntimeException whose message includes the requested name and type, with the original
     * exception as cause.
     */
    static Object bootstrap(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(ConfigCrypto.class, StringDecoder7.E("", (byte) 78, 69), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 78, 68), ConfigCrypto.class.getClassLoader())).asType(methodType));
        } catch (Exception exception) {
            throw new RuntimeException(new StringBuilder().append(StringDecoder7.C("", (byte) 78, 67)).append(string).append(StringDecoder7.D("", (byte) 78, 68)).append(methodType.toString()).toString(), exception);
        }
    }

    /**
     * Builds a cipher keyed from lc09 in the same big-endian way as decryptString, then writes the
     * Base64 ciphertexts into encryptedStrings. Any Throwable is rethrown unwrapped; because this
     * runs from the static initializer, a non-Error throwable reaches callers as
     * ExceptionInInitializerError.
     */
    static void initStrings() {
        try {
            lc09 = -3884749746541566738L;
            // lc09 gets its value here, not in the static block, so it stays 0 until initStrings
            // runs.
            long l = lc09 ^ 0x7b47b2bf39d34d1bL;
            Cipher cipher = Cipher.getInstance(StringDecoder7.D("", (byte) 108, 68));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.B("", (byte) 108, 66));
            byte[] arrby = new byte[keyTable[38]];
            arrby[keyTable[0]] = (byte) (l >>> keyTable[39]);
            int n = keyTable[5];
            while (n < keyTable[38]) {
                arrby[n] = (byte) (l << n * keyTable[38] >>> keyTable[39]);
                ++n;
                if (StringDecoder7.decodeString("", (byte) 108, 68).length() == (0x38 ^ 0x3c)) {
                    return;
                }
            }
            cipher.init(keyTable[40], secretKeyFactory.generateSecret(new DESKeySpec(arrby)), new IvParameterSpec(new byte[keyTable[38]]));
            // The loop bound keyTable[5] comes from a decoded length; later iterations overwrite
            // slots written by earlier ones.
            for (int n2 = keyTable[0]; n2 < keyTable[5]; ++n2) {
                switch (n2) {
                    case 0: {
                        // Targets are slot 0, slots 4 to 16 via keyTable[41] to keyTable[52] with
                        // keyTable[38] = 8 in between (for example keyTable[52] = 178 ^ 162 = 16),
                        // and three slots from decoded lengths; encryptedStrings must hold at
                        // least 17 entries for this case.
                        encryptedStrings[keyTable[0]] = StringDecoder7.E("", (byte) 108, 69);
                        encryptedStrings[keyTable[5]] = StringDecoder7.F("", (byte) 108, 70);
                        encryptedStrings[keyTable[40]] = StringDecoder7.decodeEntry("", (byte) 108, 70);
                        encryptedStrings[keyTable[17]] = StringDecoder7.C("", (byte) 108, 67);
                        encryptedStrings[keyTable[41]] = StringDecoder7.E("", (byte) 108, 69);
                        encryptedStrings[keyTable[42]] = StringDecoder7.C("", (byte) 108, 67);
                        encryptedStrings[keyTable[43]] = StringDecoder7.A("", (byte) 108, 65);
                        encryptedStrings[keyTable[44]] = StringDecoder7.A("", (byte) 108, 65);
                        encryptedStrings[keyTable[38]] = StringDecoder7.B("", (byte) 108, 66);
                        encryptedStrings[keyTable[45]] = StringDecoder7.C("", (byte) 108, 67);
                        encryptedStrings[keyTable[46]] = StringDecoder7.F("", (byte) 108, 70);
                        encryptedStrings[keyTable[47]] = StringDecoder7.decodeText("", (byte) 108, 66);
                        encryptedStrings[keyTable[48]] = StringDecoder7.A("", (byte) 108, 65);
                        encryptedStrings[keyTable[49]] = StringDecoder7.D("", (byte) 108, 68);
                        encryptedStrings[keyTable[50]] = StringDecoder7.A("", (byte) 108, 65);
                        encryptedStrings[keyTable[51]] = StringDecoder7.B("", (byte) 108, 66);
                        encryptedStrings[keyTable[52]] = StringDecoder7.E("", (byte) 108, 69);
                        if (StringDecoder7.D("", (byte) 108, 68).length() > StringDecoder7.F("", (byte) 108, 70).length()) {
                            return;
                        }
                        break;
                    }
                    case 1: {
                        encryptedStrings[keyTable[0]] = StringDecoder7.E("", (byte) 108, 69);
                        encryptedStrings[keyTable[5]] = StringDecoder7.D("", (byte) 108, 68);
                        encryptedStrings[keyTable[40]] = StringDecoder7.decodeText("", (byte) 108, 66);
                        encryptedStrings[keyTable[17]] = StringDecoder7.A("", (byte) 108, 65);
                        encryptedStrings[keyTable[41]] = StringDecoder7.F("", (byte) 108, 70);
                        encryptedStrings[keyTable[42]] = StringDecoder7.E("", (byte) 108, 69);
                        encryptedStrings[keyTable[43]] = StringDecoder7.C("", (byte) 108, 67);
                        encryptedStrings[keyTable[44]] = StringDecoder7.D("", (byte) 108, 68);
                        encryptedStrings[keyTable[38]] = StringDecoder7.D("", (byte) 108, 68);
                        encryptedStrings[keyTable[45]] = StringDecoder7.B("", (byte) 108, 66);
                        encryptedStrings[keyTable[46]] = StringDecoder7.C("", (byte) 108, 67);
                        encryptedStrings[keyTable[47]] = StringDecoder7.B("", (byte) 108, 66);
                        encryptedStrings[keyTable[48]] = StringDecoder7.C("", (byte) 108, 67);
                        encryptedStrings[keyTable[49]] = StringDecoder7.D("", (byte) 108, 68);
                        encryptedStrings[keyTable[50]] = StringDecoder7.A("", (byte) 108, 65);
                        encryptedStrings[keyTable[51]] = StringDecoder7.C("", (byte) 108, 67);
                        encryptedStrings[keyTable[52]] = StringDecoder7.A("", (byte) 108, 65);
                        if (null == null) break;
                        return;
                    }
                    case 2: {
                        encryptedStrings[keyTable[0]] = StringDecoder7.E("", (byte) 108, 69);
                        if (StringDecoder7.B("", (byte) 108, 66).length() <= 0) {
                            return;
                        }
                        break;
                    }
                    case 4: {
                        encryptedStrings[keyTable[0]] = StringDecoder7.B("", (byte) 108, 66);
                        break;
                    }
                    default:
                        break;
                }
                if (((0x91 ^ 0xb2) & ~(0x84 ^ 0xa7)) < 0) {
                    return;
                }
            }
            if (((0x51 ^ 0x2b ^ (0x14 ^ 0x45)) & (41 + 79 - 64 + 76 ^ 87 + 97 - 116 + 107 ^ -StringDecoder7.A("", (byte) 108, 65).length())) != ((0x12 ^ 0x66 ^ (0x5e ^ 0x73)) & (0x36 ^ 0x26 ^ (0xe3 ^ 0xaa) ^ -StringDecoder7.D("", (byte) 108, 68).length()))) {
                return;
            }
        } catch (Throwable throwable) {
            // rethrow's erased cast lets checked exceptions pass without wrapping, and the throw
            // keyword satisfies the compiler even though rethrow itself does not return.
            throw rethrow(throwable);
        }
    }

    /**
     * Writing Sk for the dynamicStringk result and Dk(x) for digestToString(Sk, x), returns S3 +
     * D1(D2(string) + string2) + S0 + string2. For string "p" and string2 "s", the result of
     * digesting "p" gets "s" appended, that text is digested again, and "s" appears once more at
     * the end after S0.
     */
    public static String buildKey(String string, String string2) {
        return new StringBuilder().append(ConfigCrypto.dynamicString3(ic23, lc04 ^ lc27)).append(ConfigCrypto.digestToString(ConfigCrypto.dynamicString1(ic08, lc11 ^ lc08), new StringBuilder().append(ConfigCrypto.digestToString(ConfigCrypto.dynamicString2(ic19 & ic13, lc05), string)).append(string2).toString())).append(ConfigCrypto.dynamicString0(ic01, lc17 ^ lc03)).append(string2).toString();
    }

    /**
     * Accepts string when it equals S5 + h, where h is digestToString(S4, string2), or when it
     * equals S8 + digestToString(S7, h + string3) + S6 + string3, laid out like buildKey's result
     * with string3 as the trailing part. The outcome is the low bit of n: ic16 = 0 on a mismatch,
     * ic31 (odd) on a match.
     */
    public static boolean matchesHash(String string, String string2, String string3) {
        // h is computed once and reused by both comparisons.
        String string4 = ConfigCrypto.digestToString(ConfigCrypto.dynamicString4(ic18, lc16 ^ lc15), string2);
        int n;
        // Both comparisons must fail to reach the mismatch branch; a null string throws
        // NullPointerException here.
        if (!string.equals(new StringBuilder().append(ConfigCrypto.dynamicString5(ic06 & ic17, lc13)).append(string4).toString()) && !string.equals(new StringBuilder().append(ConfigCrypto.dynamicString8(ic07 & ic04, lc23)).append(ConfigCrypto.digestToString(ConfigCrypto.dynamicString7(ic22, lc02 ^ lc25), new StringBuilder().append(string4).append(string3).toString())).append(ConfigCrypto.dynamicString6(ic14, lc24 ^ lc22)).append(string3).toString())) {
            n = ic16;
        } else {
            n = ic31;
            if (StringDecoder7.B("", (byte) 82, 66).length() == ((0x81 ^ 0x8c ^ (0xe6 ^ 0xaf)) & (0x14 ^ 0x68 ^ (0x3d ^ 5) ^ -StringDecoder7.F("", (byte) 82, 70).length()))) {
                return ((0xd2 ^ 0xa3 ^ (0x34 ^ 0x64)) & (0xd4 ^ 0xaa ^ (0x4a ^ 0x15) ^ -StringDecoder7.D("", (byte) 82, 68).length()) & 1) != 0;
            }
        }
        // Only bit 0 of n decides the result.
        boolean bl = (n & 1) != 0;
        return bl;
    }

    /**
     * Extracts a token from string and rebuilds an expected value S15 + token + S14 +
     * digestToString(S12, digestToString(S13, string2) + token). Returns true when string equals
     * that value, with or without S16 appended.
     */
    public static boolean matchesDigest(String string, String string2, String string3) {
        // If string contains S9, only part ic12 of its split on S10 is kept; String.split treats
        // its argument as a regular expression, and an index past the last part throws
        // ArrayIndexOutOfBoundsException.
        if (string.contains(ConfigCrypto.dynamicString9(ic10, lc18 ^ lc20))) {
            string = string.split(ConfigCrypto.dynamicString10(ic20, lc19))[ic12];
        }
        // The token is part ic27 of string split on S11; it appears both inside the nested digest
        // and between the leading pieces of the expected value.
        String string4 = string.split(ConfigCrypto.dynamicString11(ic09, lc06 ^ lc21))[ic27];
        String string5 = new StringBuilder().append(ConfigCrypto.dynamicString15(ic29, lc28 ^ lc01)).append(string4).append(ConfigCrypto.dynamicString14(ic03, lc07 ^ lc26)).append(ConfigCrypto.digestToString(ConfigCrypto.dynamicString12(ic26 & ic11, lc14), new StringBuilder().append(ConfigCrypto.digestToString(ConfigCrypto.dynamicString13(ic05 & ic24, lc12), string2)).append(string4).toString())).toString();
        int n;
        // string may already be the part kept at the first split, so this compares that part, not
        // the caller's original text.
        if (!string.equals(string5) && !string.equals(new StringBuilder().append(string5).append(ConfigCrypto.dynamicString16(ic28 & ic15, lc10)).toString())) {
            // ic30 is 0, so a mismatch yields false.
            n = ic30;
        } else {
            // ic02 is 1, so a match yields true.
            n = ic02;
            if ((0x9a ^ 0x9e) < 0) {
                return ((0xe5 ^ 0xc3) & ~(0x4e ^ 0x68) & 1) != 0;
            }
        }
        boolean bl = (n & 1) != 0;
        return bl;
    }

    /**
     * Every caller gets the same holder, created at the end of class initialization.
     */
    public static CipherSessionHolder instance() {
        return instance;
    }

    /**
     * Fills all 53 entries from constant arithmetic, except entries 4, 5, 17 and 40, which take
     * lengths of StringDecoder7 results (entry 4 negated). Most entries are small indices and
     * shift counts; a few are wide bit patterns used as rotation inputs.
     */
    static void initKeyTable() {
        keyTable = new int[53];
        // 0x72 ^ 0x3b and 0xd5 ^ 0x9c are both 0x49, so this is 0x49 & ~0x49 = 0.
        keyTable[0] = (0x72 ^ 0x3b) & ~(0xd5 ^ 0x9c);
        keyTable[1] = -(~0x4a & 0x63fe) & (~0x40 & 0x73f3);
        keyTable[2] = 0x70 ^ 0x6e ^ (0x67 ^ 0x15);
        keyTable[3] = 0x55 ^ 0x38;
        keyTable[4] = -StringDecoder7.D("", (byte) 44, 68).length();
        keyTable[5] = StringDecoder7.F("", (byte) 44, 70).length();
        keyTable[6] = ~0x391e & 0x4000391e;
        keyTable[7] = ~0x7526 & 0x407526;
        keyTable[8] = 193 + 3 - 46 + 74 + (0x18 ^ 0x2e) - (113 + 163 - 243 + 164) + (19 + 139 - 145 + 151);
        keyTable[9] = -(~0x462 & 0x3e62) & (~0x400 & 0x6003dff);
        keyTable[10] = 119 + 93 - 182 + 187;
        keyTable[11] = ~0x70e2 & 0x80070e2;
        keyTable[12] = 0x1a ^ 0x63;
        keyTable[13] = ~0x7c13 & 0x7d53;
        keyTable[14] = (0x1e ^ 0x2a) + (0x6d ^ 0x2c) - (0x6a ^ 0x29) + (8 + 130 - 5 + 15);
        keyTable[15] = 81 + 61 - 9 + 92;
        keyTable[16] = -(~0x2808 & 0x7eeb) & (~0x1d & 0x600056ff);
        keyTable[17] = StringDecoder7.C("", (byte) 44, 67).length();
        keyTable[18] = -(~0x22ab & 0x200022ab);
        keyTable[19] = (0xda ^ 0x95) + (0x70 ^ 0x4d) - (0x26 ^ 0x37) + (0x1f ^ 0x3e);
        keyTable[20] = 218 + 88 - 256 + 193 ^ 90 + 47 - 108 + 115;
        keyTable[21] = -(~0x2003 & 0x7b3b) & (~0x24c0 & 0x10007ff7);
        keyTable[22] = ~0x7447 & 0x9007447;
        keyTable[23] = (2 ^ 7) + (0x38 ^ 0x63) - -(0x9f ^ 0x8b) + (0x85 ^ 0xa1);
        keyTable[24] = (0xb6 ^ 0x8b) + (6 ^ 0x78) - (0x17 ^ 0x5d) + (0xae ^ 0xc7);
        keyTable[25] = ~0x3120 & 0x14003120;
        keyTable[26] = 0xc5 ^ 0x9c;
        keyTable[27] = -(-(~0x748 & 0x3fdb) & (~0x4408 & 0x30007c9a));
        keyTable[28] = 0x40 ^ 0x5d ^ (0x3f ^ 0x1c);
        // Works out to 0x40000: -(0x2df3) is 0xffffd20d and ~0x120c & 0x43ffe is 0x42df2; their
        // low halves share no bits, leaving only bit 18.
        keyTable[29] = -(~0x100c & 0x3dff) & (~0x120c & 0x43ffe);
        keyTable[30] = (0xb4 ^ 0x8e) + (8 ^ 0x3f) - -(0x12 ^ 0x3f) + (0xee ^ 0xba);
        keyTable[31] = -(~0x7a11 & 0x50007a11);
        keyTable[32] = 0x69 ^ 0x19;
        keyTable[33] = 13 + 60 - -65 + 25;
        keyTable[34] = -(~0x2411 & 0x34b9) & (~0x2040 & 0x3fe7);
        keyTable[35] = 0x32 ^ 0 ^ (0xa7 ^ 0xbd);
        keyTable[36] = -(-(~0x4050 & 0x5f71) & (~0x87 & 0x78001fa7));
        keyTable[37] = ~0x311f & 0x2200311f;
        // 8, the key and IV length used by both cipher setups.
        keyTable[38] = 0x15 ^ 0x1d;
        // 171 ^ 147 = 56, the shift that isolates the top byte of a long.
        keyTable[39] = 36 + 78 - -42 + 15 ^ 62 + 127 - 108 + 66;
        keyTable[40] = StringDecoder7.B("", (byte) 44, 66).length();
        keyTable[41] = 0xb5 ^ 0xb1;
        keyTable[42] = 0xa0 ^ 0xa5;
        keyTable[43] = 5 ^ 3;
        keyTable[44] = 0x5e ^ 0x59;
        keyTable[45] = 0x34 ^ 0x5e ^ (0x16 ^ 0x75);
        keyTable[46] = 4 ^ 0xe;
        keyTable[47] = 0x20 ^ 0x19 ^ (0x4c ^ 0x7e);
        keyTable[48] = 0x3f ^ 0x3a ^ (0xa3 ^ 0xaa);
        keyTable[49] = 3 ^ 0xe;
        keyTable[50] = 31 + 47 - 42 + 99 ^ 30 + 43 - 22 + 86;
        keyTable[51] = 64 + 29 - -84 + 2 ^ 102 + 97 - 132 + 121;
        keyTable[52] = 6 + 90 - -10 + 72 ^ 92 + 81 - 11 + 0;
    }

    /**
     * The cast to the type variable is erased, so any Throwable, checked or not, leaves unwrapped;
     * the RuntimeException return type only lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }

    /**
     * Links cell 0 lazily: the first call asks the handle from dynamicHandle for a call site of
     * type (int, long) → String and caches it, or caches the LinkageError so later calls throw the
     * same error without retrying. invokeExact works here only because LinkageCache.site already
     * checked that the target type equals stringIntLongType(). Supplies the piece after the digest
     * in buildKey.
     */
    private static String dynamicString0(int value, long key) {
        LinkageCache cache = LinkageCache.cells.get(0);
        if (cache == null) {
            try {
                // Several threads may build a site at once; keep stores only the first and returns
                // the stored one, so all callers share one site.
                cache = LinkageCache.keep(0, LinkageCache.site(dynamicHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError issue) {
                cache = LinkageCache.keep(0, null, issue);
            }
        }
        try {
            // getTarget is read on every call, so a retargeted MutableCallSite takes effect on the
            // next call.
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(value, key);
        } catch (Throwable thrown) {
            // Exceptions from the target propagate unchanged, checked ones included.
            throw LinkageCache.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Resolves and caches, in cell 1, a static method of this class with the (Lookup, String,
     * MethodType) → Object type; reflective failures are turned into the matching LinkageError and
     * cached, so each later call rethrows that error.
     */
    private static MethodHandle dynamicHandle() {
        LinkageCache cache = LinkageCache.cells.get(1);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(1, MethodHandles.lookup().findStatic(ConfigCrypto.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException reflect) {
                cache = LinkageCache.keep(1, null, LinkageCache.failure(reflect));
            } catch (LinkageError issue) {
                cache = LinkageCache.keep(1, null, issue);
            }
        }
        return (MethodHandle) cache.get();
    }

    /**
     * (Lookup, String, MethodType) → Object, the same signature as bootstrap.
     */
    private static MethodType bootstrapType() {
        Class<?>[] classes = new Class[3];
        classes[0] = MethodHandles.Lookup.class;
        classes[1] = String.class;
        classes[2] = MethodType.class;
        return MethodType.methodType(Object.class, classes);
    }

    /**
     * (int, long) → String, the exact type each dynamicString call site must have for invokeExact.
     */
    private static MethodType stringIntLongType() {
        Class<?>[] classes = new Class[2];
        classes[0] = int.class;
        classes[1] = long.class;
        return MethodType.methodType(String.class, classes);
    }

    /**
     * Same link-then-invoke sequence as dynamicString0, using cell 2; supplies the outer digest
     * argument in buildKey.
     */
    private static String dynamicString1(int value, long key) {
        LinkageCache cache = LinkageCache.cells.get(2);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(2, LinkageCache.site(dynamicHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError issue) {
                cache = LinkageCache.keep(2, null, issue);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(value, key);
        } catch (Throwable thrown) {
            throw LinkageCache.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 3; supplies the inner digest argument in buildKey.
     */
    private static String dynamicString2(int value, long key) {
        LinkageCache cache = LinkageCache.cells.get(3);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(3, LinkageCache.site(dynamicHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError issue) {
                cache = LinkageCache.keep(3, null, issue);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(value, key);
        } catch (Throwable thrown) {
            throw LinkageCache.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 4; supplies the leading piece of buildKey's result.
     */
    private static String dynamicString3(int value, long key) {
        LinkageCache cache = LinkageCache.cells.get(4);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(4, LinkageCache.site(dynamicHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError issue) {
                cache = LinkageCache.keep(4, null, issue);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(value, key);
        } catch (Throwable thrown) {
            throw LinkageCache.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 5; supplies the digest argument for h in matchesHash.
     */
    private static String dynamicString4(int value, long key) {
        LinkageCache cache = LinkageCache.cells.get(5);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(5, LinkageCache.site(dynamicHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError issue) {
                cache = LinkageCache.keep(5, null, issue);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(value, key);
        } catch (Throwable thrown) {
            throw LinkageCache.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 6; supplies the prefix of matchesHash's first accepted form.
     */
    private static String dynamicString5(int value, long key) {
        LinkageCache cache = LinkageCache.cells.get(6);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(6, LinkageCache.site(dynamicHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError issue) {
                cache = LinkageCache.keep(6, null, issue);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(value, key);
        } catch (Throwable thrown) {
            throw LinkageCache.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 7; supplies the piece before the trailing string3 in matchesHash.
     */
    private static String dynamicString6(int value, long key) {
        LinkageCache cache = LinkageCache.cells.get(7);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(7, LinkageCache.site(dynamicHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError issue) {
                cache = LinkageCache.keep(7, null, issue);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(value, key);
        } catch (Throwable thrown) {
            throw LinkageCache.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 8; supplies the outer digest argument in matchesHash's second form.
     */
    private static String dynamicString7(int value, long key) {
        LinkageCache cache = LinkageCache.cells.get(8);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(8, LinkageCache.site(dynamicHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError issue) {
                cache = LinkageCache.keep(8, null, issue);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(value, key);
        } catch (Throwable thrown) {
            throw LinkageCache.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 9; supplies the prefix of matchesHash's second form.
     */
    private static String dynamicString8(int value, long key) {
        LinkageCache cache = LinkageCache.cells.get(9);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(9, LinkageCache.site(dynamicHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError issue) {
                cache = LinkageCache.keep(9, null, issue);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(value, key);
        } catch (Throwable thrown) {
            throw LinkageCache.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 10; supplies the text whose presence triggers the first split in matchesDigest.
     */
    private static String dynamicString9(int value, long key) {
        LinkageCache cache = LinkageCache.cells.get(10);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(10, LinkageCache.site(dynamicHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError issue) {
                cache = LinkageCache.keep(10, null, issue);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(value, key);
        } catch (Throwable thrown) {
            throw LinkageCache.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 11; supplies the pattern for matchesDigest's first split.
     */
    private static String dynamicString10(int value, long key) {
        LinkageCache cache = LinkageCache.cells.get(11);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(11, LinkageCache.site(dynamicHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError issue) {
                cache = LinkageCache.keep(11, null, issue);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(value, key);
        } catch (Throwable thrown) {
            throw LinkageCache.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 12; supplies the pattern that isolates the token in matchesDigest.
     */
    private static String dynamicString11(int value, long key) {
        LinkageCache cache = LinkageCache.cells.get(12);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(12, LinkageCache.site(dynamicHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError issue) {
                cache = LinkageCache.keep(12, null, issue);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(value, key);
        } catch (Throwable thrown) {
            throw LinkageCache.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 13; supplies the outer digest argument in matchesDigest.
     */
    private static String dynamicString12(int value, long key) {
        LinkageCache cache = LinkageCache.cells.get(13);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(13, LinkageCache.site(dynamicHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError issue) {
                cache = LinkageCache.keep(13, null, issue);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(value, key);
        } catch (Throwable thrown) {
            throw LinkageCache.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 14; supplies the inner digest argument in matchesDigest.
     */
    private static String dynamicString13(int value, long key) {
        LinkageCache cache = LinkageCache.cells.get(14);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(14, LinkageCache.site(dynamicHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError issue) {
                cache = LinkageCache.keep(14, null, issue);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(value, key);
        } catch (Throwable thrown) {
            throw LinkageCache.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 15; supplies the piece between token and digest in matchesDigest.
     */
    private static String dynamicString14(int value, long key) {
        LinkageCache cache = LinkageCache.cells.get(15);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(15, LinkageCache.site(dynamicHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError issue) {
                cache = LinkageCache.keep(15, null, issue);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(value, key);
        } catch (Throwable thrown) {
            throw LinkageCache.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 16; supplies the leading piece of matchesDigest's expected value.
     */
    private static String dynamicString15(int value, long key) {
        LinkageCache cache = LinkageCache.cells.get(16);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(16, LinkageCache.site(dynamicHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError issue) {
                cache = LinkageCache.keep(16, null, issue);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(value, key);
        } catch (Throwable thrown) {
            throw LinkageCache.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 17; supplies the optional suffix matchesDigest also accepts.
     */
    private static String dynamicString16(int value, long key) {
        LinkageCache cache = LinkageCache.cells.get(17);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(17, LinkageCache.site(dynamicHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError issue) {
                cache = LinkageCache.keep(17, null, issue);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(value, key);
        } catch (Throwable thrown) {
            throw LinkageCache.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Immutable record of one linkage outcome: either a value (call site or method handle) or the
     * LinkageError that prevented it.
     */
    private static final class LinkageCache {

        /**
         * 18 slots: 0 and 2 to 17 for dynamicString0 to dynamicString16, and 1 for the
         * bootstrap-shaped handle.
         */
        static final AtomicReferenceArray<LinkageCache> cells = new AtomicReferenceArray<>(18);

        final Object value;
        /**
         * Non-null means linking failed; get rethrows it.
         */
        final LinkageError error;

        LinkageCache(Object object, LinkageError linkageError) {
            value = object;
            error = linkageError;
        }

        /**
         * compareAndSet from null makes the first stored outcome permanent; a losing thread drops
         * its own and returns the winner's, so callers must use the return value rather than what
         * they passed in.
         */
        static LinkageCache keep(int n, Object object, LinkageError linkageError) {
            cells.compareAndSet(n, null, new LinkageCache(object, linkageError));
            return cells.get(n);
        }

        /**
         * Rethrows the cached error on each call instead of returning null, so a failed link keeps
         * failing the same way.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * Invokes the bootstrap handle with (lookup, name, type) and requires a CallSite whose
         * target type equals objectArray[2]. Errors pass through; anything else becomes
         * BootstrapMethodError.
         */
        static Object site(MethodHandle methodHandle, Object... objectArray) {
            try {
                Object obj = methodHandle.invokeWithArguments(objectArray);
                if (!(obj instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) obj).getTarget().type().equals(objectArray[2])) throw new WrongMethodTypeException();
                return obj;
            } catch (Error err) {
                throw err;
            } catch (Throwable thr) {
                throw new BootstrapMethodError(thr);
            }
        }

        /**
         * Requires a handle with at least two parameters and Lookup first, calls it, then passes
         * its result through identity for the class in objectArray[2], which converts it to that
         * type; a conversion failure becomes BootstrapMethodError like any other non-Error.
         */
        static Object constant(MethodHandle methodHandle, Object... objectArray) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            } catch (Error err) {
                throw err;
            } catch (Throwable thr) {
                throw new BootstrapMethodError(thr);
            }
        }

        /**
         * An existing LinkageError cause is returned as is; otherwise IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException map to IllegalAccessError,
         * NoSuchMethodError and NoSuchFieldError, and anything else maps to
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveOperationException.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // The cause is the original exception's own cause when it has one, otherwise the
            // exception itself, so the reflective detail is kept.
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        /**
         * Same erased-cast throw as rethrow; lets the Throwable from invokeExact escape the
         * String-returning wrappers unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable th) throws T {
            throw (T) th;
        }

    }

}
