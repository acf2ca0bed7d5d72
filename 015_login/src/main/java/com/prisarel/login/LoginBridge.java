/*
 * Builds a login command whose constructor arguments (two strings, a list of strings and two
 * flags) all come from static tables kept in LoginCommand11. At class load the first static block
 * calls LoginCommand11.initConstants22, then the second reads LoginCommand11.constants18 to derive
 * int and long keys with bit reversals and rotations, allocates the encrypted and decrypted string
 * arrays, and fills the encrypted one. Strings are then fetched through four call sites, each
 * linked lazily: a site method gets a shared bootstrap handle, links a CallSite, caches the
 * outcome in CallSiteCache, and invokes the target with an int and a long. decryptString turns a
 * Base64 entry into text with a key taken from a long and keeps the result per index. The order
 * matters: the constants table must be filled before the key block, and the key block before any
 * constructor call.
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
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Hands its computed values to AuthCommand5 and keeps no instance state of its own; everything it
 * reads lives in static fields of LoginCommand11.
 */
public class LoginBridge extends AuthCommand5 {

    private static int keyInt01;
    private static long keyLong01;
    private static long keyLong02;
    private static int keyInt02;
    private static long keyLong03;
    private static long keyLong04;
    private static int keyInt03;
    private static int keyInt04;
    private static long keyLong05;
    private static int keyInt05;
    private static long keyLong06;
    private static int keyInt06;
    private static long keyLong07;
    private static int keyInt07;
    private static long keyLong08;
    private static int keyInt08;
    private static long keyLong09;
    private static int keyInt09;
    private static long keyLong10;
    private static long keyLong11;
    private static long keyLong12;
    private static int keyInt10;
    private static int keyInt11;
    private static int keyInt12;
    private static long keyLong13;
    private static int keyInt13;
    private static long keyLong14;
    private static long keyLong15;
    private static int keyInt14;
    private static int keyInt15;
    private static int keyInt16;
    private static int keyInt17;
    private static int keyInt18;
    private static long keyLong16;
    private static long keyLong17;
    private static int keyInt19;
    private static long keyLong18;
    private static int keyInt20;
    private static long keyLong19;
    private static int keyInt21;
    private static int keyInt22;
    private static int keyInt23;
    private static java.lang.String[] encryptedStrings;
    private static long keyLong20;
    private static int keyInt24;
    private static int keyInt25;
    private static long keyLong21;
    private static int keyInt26;
    private static long keyLong22;
    private static int keyInt27;
    private static int keyInt28;
    private static long keyLong23;
    private static long keyLong24;
    private static long keyLong25;
    private static int keyInt29;
    private static long keyLong26;
    private static long keyLong27;
    private static int keyInt30;
    private static int keyInt31;
    private static int[] constantTable;
    private static int keyInt32;
    private static int keyInt33;
    private static int keyInt34;
    private static java.lang.String[] decryptedCache;

    static {
        // Java runs static initializers in source order, so this call finishes before the second
        // static block below reads LoginCommand11.constants18.
        LoginCommand11.initConstants22();
    }

    /**
     * Returns an array of length LoginCommand11.cipherInt24 in which only two slots are written,
     * from site2 and site3, so any other slot stays null. Both indexes come from the second static
     * block, so this may only run after class initialization, which is the case when the
     * constructor calls it.
     */
    private static java.lang.String[] buildStrings() {
        java.lang.String[] arr = new java.lang.String[LoginCommand11.cipherInt24];
        // site0, site2 and site3 all get the XOR of Long.reverse of the same two literals, so the
        // long key passed here is the same as the one the constructor passes to site0.
        arr[LoginCommand11.cipherInt01] = site2(LoginCommand11.cipherInt17,
                LoginCommand11.cipherLong07 ^ LoginCommand11.cipherLong17);
        // cipherInt07 is Integer.reverse(Integer.MIN_VALUE), which is 1, so this fills slot 1 of
        // the array.
        arr[LoginCommand11.cipherInt07] = site3(LoginCommand11.cipherInt38,
                LoginCommand11.cipherLong16 ^ LoginCommand11.cipherLong21);
        return arr;
    }

    /**
     * Allocates LoginCommand11.constants18 with 53 slots and stores one expression in each. Slots
     * 0, 1, 5, 40 and 41 depend on lengths of strings returned by StringDecoder7, so their values
     * are known only at run time. The second static block reads slots 0 to 37, and decryptString
     * reads slots 0, 5 and 38 to 40.
     */
    private static void initConstantTable() {
        LoginCommand11.constants18 = new int[53];
        LoginCommand11.constants18[0] = (0x18 ^ 0x42 ^ (0x7a ^ 0x61)) & (0xb ^ 0x48 ^
                StringDecoder7.F("\u0526\u0527", (byte)74, 70).length() ^ -StringDecoder7.B("\u0133", (byte)74, 66).length());
        LoginCommand11.constants18[1] = -StringDecoder7.C("\u04b3", (byte)74, 67).length();
        LoginCommand11.constants18[2] = (0x1f ^ 0x46) + (0xf3 ^ 0xc7) - (0x15 ^ 0x7b) + (0xc4 ^ 0xa5);
        LoginCommand11.constants18[3] = 129 + 37 - 14 + 29 + ((0x3c ^ 0x66) & ~(0x9c ^ 0xc6)) - (0xde ^ 0x85) + (106 + 64 - 121 + 91);
        LoginCommand11.constants18[4] = 53 + 111 - 80 + 101 ^ 35 + 28 - -29 + 57;
        LoginCommand11.constants18[5] = StringDecoder7.F("\u0526", (byte)74, 70).length();
        LoginCommand11.constants18[6] = -(~0x40 & 0x56f2) & (~0x2842 & 0x2007ef3);
        LoginCommand11.constants18[7] = 40 + 127 - 56 + 41;
        LoginCommand11.constants18[8] = -(~0x2398 & 0x40002398);
        LoginCommand11.constants18[9] = 100 + 2 - -7 + 95;
        LoginCommand11.constants18[10] = -(~0x206b & 0x73ef) & (~0xc54 & 0xc005fd7);
        LoginCommand11.constants18[11] = 0x1e ^ 0x24;
        LoginCommand11.constants18[12] = 0x63 ^ 0x73;
        LoginCommand11.constants18[13] = 100 + 75 - 48 + 69;
        LoginCommand11.constants18[14] = (0xc ^ 3) + (190 + 133 - 206 + 100) - (0x6f ^ 0x33) + (0xc0 ^ 0xae);
        LoginCommand11.constants18[15] = 0x7a ^ 0x2c ^ (0xcc ^ 0x9e);
        LoginCommand11.constants18[16] = 47 + 142 - -29 + 6;
        LoginCommand11.constants18[17] = -(~0x3af7 & 0x60003af7);
        LoginCommand11.constants18[18] = 153 + 165 - 97 + 26;
        LoginCommand11.constants18[19] = ~0x4b45 & 0x24b45;
        LoginCommand11.constants18[20] = 12 + 52 - -68 + 9 + (0x64 ^ 0x4e) - (0 ^ 0x16) + (0xec ^ 0xa3);
        LoginCommand11.constants18[21] = -(~0x210 & 0x4e73) & (~0 & 0x60004c62);
        LoginCommand11.constants18[22] = -(-(~0x40 & 0x77fb) & (~0x45 & 0x200077ff));
        LoginCommand11.constants18[23] = -(~0x5149 & 0x7fcf) & (~0x1100 & 0x10003f85);
        LoginCommand11.constants18[24] = -(~0x5288 & 0x70005288);
        LoginCommand11.constants18[25] = ~0x152e & 0x5000152e;
        LoginCommand11.constants18[26] = -(-(~0x2000 & 0x7aef) & (~0x2111 & 0x30007bff));
        LoginCommand11.constants18[27] = ~0x57ea & 0x300057ea;
        LoginCommand11.constants18[28] = ~0x2c63 & 0xd002c63;
        LoginCommand11.constants18[29] = 0x1e ^ 0x2e ^ (0xcf ^ 0x87);
        LoginCommand11.constants18[30] = (0x78 ^ 0x63) + (0x5f ^ 0x5a) - (0x10 ^ 0x1b) + (7 + 146 - -2 + 53);
        LoginCommand11.constants18[31] = -(~0 & 0x3fffffff);
        LoginCommand11.constants18[32] = 0x31 ^ 0x6c;
        LoginCommand11.constants18[33] = -(~0x29d1 & 0x100029d1);
        LoginCommand11.constants18[34] = -(~0x40e6 & 0x75ff) & (~0x824 & 0x8003d3c);
        LoginCommand11.constants18[35] = 90 + 102 - 86 + 79 ^ 112 + 50 - 74 + 67;
        LoginCommand11.constants18[36] = 0xbc ^ 0x9d;
        LoginCommand11.constants18[37] = ~0x251 & 0x48000251;
        LoginCommand11.constants18[38] = 0x56 ^ 0x5e;
        LoginCommand11.constants18[39] = 0x28 ^ 0x10;
        LoginCommand11.constants18[40] = StringDecoder7.D("\u04b3\u04b4", (byte)74, 68).length();
        LoginCommand11.constants18[41] = StringDecoder7.E("\u0526\u0527\u0528", (byte)74, 69).length();
        LoginCommand11.constants18[42] = 0xff ^ 0xb8 ^ (0xd5 ^ 0x97);
        LoginCommand11.constants18[43] = 0x16 ^ 0x10;
        LoginCommand11.constants18[44] = 0xfb ^ 0xb0 ^ (0x31 ^ 0x7d);
        LoginCommand11.constants18[45] = 0x20 ^ 0x29;
        LoginCommand11.constants18[46] = 0xd2 ^ 0x8d ^ (0xec ^ 0xb9);
        LoginCommand11.constants18[47] = 0x76 ^ 0x44 ^ (0x54 ^ 0x6d);
        LoginCommand11.constants18[48] = 0x8a ^ 0xb7 ^ (0x8f ^ 0xbe);
        LoginCommand11.constants18[49] = 0xb1 ^ 0xbc;
        LoginCommand11.constants18[50] = 0x10 ^ 0x1e;
        LoginCommand11.constants18[51] = 66 + 59 - 124 + 143 ^ 143 + 6 - 53 + 63;
        LoginCommand11.constants18[52] = 0xb4 ^ 0xa5;
    }

    static {
        // Each key below is derived from constants18 in one of three ways: Integer.reverse or
        // Long.reverse of a value, a right rotation written as x >>> n | x << -n, or the same form
        // with the left shift count given as (n ^ constants18[1]) + constants18[5]. Several
        // results are then masked with constants18[1].
        LoginCommand11.cipherInt20 = Integer.reverse(LoginCommand11.constants18[0]);
        // Every long pair that is later XORed for a site call is built from these same two
        // literals, and the single longs passed alone all use the third literal,
        // -8342904432051838405L.
        LoginCommand11.cipherLong24 = Long.reverse(-1713605780562468293L);
        LoginCommand11.cipherLong14 = Long.reverse(7205759403792793600L);
        // Integer.reverse moves the only set bit of Integer.MIN_VALUE, bit 31, to bit 0, so
        // cipherInt30 is 1. The same holds for cipherInt07, cipherInt29 and cipherInt31.
        LoginCommand11.cipherInt30 = Integer.reverse(Integer.MIN_VALUE);
        LoginCommand11.cipherInt13 = Integer.reverse(LoginCommand11.constants18[1]);
        LoginCommand11.cipherLong04 = Long.reverse(-8342904432051838405L);
        // cipherInt24 becomes the length of the buildStrings array, so it must be larger than both
        // indexes written there or the constructor fails with ArrayIndexOutOfBoundsException.
        LoginCommand11.cipherInt24 = (LoginCommand11.constants18[2] >>> LoginCommand11.constants18[3]
                | LoginCommand11.constants18[2] << -LoginCommand11.constants18[3]) & LoginCommand11.constants18[1];
        LoginCommand11.cipherInt01 = ((LoginCommand11.constants18[0] >>> LoginCommand11.constants18[4]
                | LoginCommand11.constants18[0] << (LoginCommand11.constants18[4] ^ LoginCommand11.constants18[1])
                + LoginCommand11.constants18[5]) & LoginCommand11.constants18[1]);
        LoginCommand11.cipherInt17 = ((LoginCommand11.constants18[6] >>> LoginCommand11.constants18[7]
                | LoginCommand11.constants18[6] << (LoginCommand11.constants18[7] ^ LoginCommand11.constants18[1])
                + LoginCommand11.constants18[5]) & LoginCommand11.constants18[1]);
        LoginCommand11.cipherLong07 = Long.reverse(-1713605780562468293L);
        LoginCommand11.cipherLong17 = Long.reverse(7205759403792793600L);
        LoginCommand11.cipherInt07 = Integer.reverse(Integer.MIN_VALUE);
        LoginCommand11.cipherInt38 = Integer.reverse(LoginCommand11.constants18[8]);
        LoginCommand11.cipherLong16 = Long.reverse(-1713605780562468293L);
        LoginCommand11.cipherLong21 = Long.reverse(7205759403792793600L);
        // Only zero versus nonzero matters for cipherInt22 and cipherInt25, because the
        // constructor turns each into a boolean.
        LoginCommand11.cipherInt22 = LoginCommand11.constants18[0] >>> LoginCommand11.constants18[9]
                | LoginCommand11.constants18[0] << -LoginCommand11.constants18[9];
        // Integer.reverse maps 0 to 0 and any nonzero value to a nonzero one, so this flag is true
        // exactly when constants18[0] is nonzero.
        LoginCommand11.cipherInt25 = Integer.reverse(LoginCommand11.constants18[0]);
        LoginCommand11.cipherInt02 = (LoginCommand11.constants18[10] >>> LoginCommand11.constants18[11]
                | LoginCommand11.constants18[10] << -LoginCommand11.constants18[11]) & LoginCommand11.constants18[1];
        LoginCommand11.cipherInt19 = ((LoginCommand11.constants18[12] >>> LoginCommand11.constants18[13]
                | LoginCommand11.constants18[12] << (LoginCommand11.constants18[13] ^ LoginCommand11.constants18[1])
                + LoginCommand11.constants18[5]) & LoginCommand11.constants18[1]);
        LoginCommand11.cipherInt18 = LoginCommand11.constants18[0] >>> LoginCommand11.constants18[14]
                | LoginCommand11.constants18[0] << -LoginCommand11.constants18[14];
        LoginCommand11.cipherInt28 = LoginCommand11.constants18[15] >>> LoginCommand11.constants18[16]
                | LoginCommand11.constants18[15] << -LoginCommand11.constants18[16];
        LoginCommand11.cipherLong18 = Long.reverse(-8342904432051838405L);
        LoginCommand11.cipherInt05 = Integer.reverse(LoginCommand11.constants18[17]);
        LoginCommand11.cipherInt39 = Integer.reverse(LoginCommand11.constants18[1]);
        LoginCommand11.cipherLong05 = Long.reverse(-8342904432051838405L);
        LoginCommand11.cipherInt29 = Integer.reverse(Integer.MIN_VALUE);
        LoginCommand11.cipherInt31 = Integer.reverse(Integer.MIN_VALUE);
        LoginCommand11.cipherInt14 = ((LoginCommand11.constants18[0] >>> LoginCommand11.constants18[18]
                | LoginCommand11.constants18[0] << (LoginCommand11.constants18[18] ^ LoginCommand11.constants18[1])
                + LoginCommand11.constants18[5]) & LoginCommand11.constants18[1]);
        LoginCommand11.cipherInt36 = LoginCommand11.constants18[19] >>> LoginCommand11.constants18[20]
                | LoginCommand11.constants18[19] << (LoginCommand11.constants18[20] ^ LoginCommand11.constants18[1])
                + LoginCommand11.constants18[5];
        LoginCommand11.cipherInt04 = Integer.reverse(LoginCommand11.constants18[0]);
        LoginCommand11.cipherInt06 = Integer.reverse(LoginCommand11.constants18[0]);
        LoginCommand11.cipherInt21 = Integer.reverse(LoginCommand11.constants18[21]);
        LoginCommand11.cipherLong13 = Long.reverse(-1713605780562468293L);
        LoginCommand11.cipherLong29 = Long.reverse(7205759403792793600L);
        LoginCommand11.cipherInt03 = Integer.reverse(LoginCommand11.constants18[22]);
        LoginCommand11.cipherLong25 = Long.reverse(-1713605780562468293L);
        LoginCommand11.cipherLong02 = Long.reverse(7205759403792793600L);
        LoginCommand11.cipherInt37 = Integer.reverse(LoginCommand11.constants18[0]);
        LoginCommand11.cipherInt26 = Integer.reverse(LoginCommand11.constants18[23]);
        LoginCommand11.cipherLong23 = Long.reverse(-1713605780562468293L);
        LoginCommand11.cipherLong08 = Long.reverse(7205759403792793600L);
        LoginCommand11.cipherInt08 = Integer.reverse(LoginCommand11.constants18[24]);
        LoginCommand11.cipherLong03 = Long.reverse(-1713605780562468293L);
        LoginCommand11.cipherLong28 = Long.reverse(7205759403792793600L);
        LoginCommand11.cipherInt35 = Integer.reverse(LoginCommand11.constants18[25]);
        LoginCommand11.cipherInt10 = Integer.reverse(LoginCommand11.constants18[1]);
        LoginCommand11.cipherLong26 = Long.reverse(-8342904432051838405L);
        LoginCommand11.cipherInt12 = Integer.reverse(LoginCommand11.constants18[26]);
        LoginCommand11.cipherInt40 = Integer.reverse(LoginCommand11.constants18[1]);
        LoginCommand11.cipherLong19 = Long.reverse(-8342904432051838405L);
        LoginCommand11.cipherInt34 = Integer.reverse(LoginCommand11.constants18[27]);
        LoginCommand11.cipherLong06 = Long.reverse(-8342904432051838405L);
        LoginCommand11.cipherInt15 = LoginCommand11.constants18[28] >>> LoginCommand11.constants18[29]
                | LoginCommand11.constants18[28] << (LoginCommand11.constants18[29] ^ LoginCommand11.constants18[1])
                + LoginCommand11.constants18[5];
        LoginCommand11.cipherInt16 = ((LoginCommand11.constants18[1] >>> LoginCommand11.constants18[30]
                | LoginCommand11.constants18[1] << (LoginCommand11.constants18[30] ^ LoginCommand11.constants18[1])
                + LoginCommand11.constants18[5]) & LoginCommand11.constants18[1]);
        LoginCommand11.cipherLong11 = Long.reverse(-8342904432051838405L);
        LoginCommand11.cipherInt27 = LoginCommand11.constants18[31] >>> LoginCommand11.constants18[32]
                | LoginCommand11.constants18[31] << -LoginCommand11.constants18[32];
        LoginCommand11.cipherLong15 = Long.reverse(-1713605780562468293L);
        LoginCommand11.cipherLong22 = Long.reverse(7205759403792793600L);
        LoginCommand11.cipherInt33 = Integer.reverse(LoginCommand11.constants18[33]);
        LoginCommand11.cipherLong09 = Long.reverse(-8342904432051838405L);
        LoginCommand11.cipherInt09 = Integer.reverse(LoginCommand11.constants18[34]);
        LoginCommand11.cipherLong01 = Long.reverse(-1713605780562468293L);
        LoginCommand11.cipherLong27 = Long.reverse(7205759403792793600L);
        LoginCommand11.cipherInt23 = LoginCommand11.constants18[35] >>> LoginCommand11.constants18[36]
                | LoginCommand11.constants18[35] << (LoginCommand11.constants18[36] ^ LoginCommand11.constants18[1])
                + LoginCommand11.constants18[5];
        LoginCommand11.cipherLong12 = Long.reverse(-1713605780562468293L);
        LoginCommand11.cipherLong10 = Long.reverse(7205759403792793600L);
        LoginCommand11.cipherInt32 = Integer.reverse(LoginCommand11.constants18[37]);
        LoginCommand11.cipherInt11 = Integer.reverse(LoginCommand11.constants18[37]);
        // Both arrays are sized by reversing constants18[37], so cipherInt32 equals cipherInt11
        // and the decrypted cache has one slot per encrypted entry. decryptString depends on this
        // because it uses one index for both arrays.
        LoginCommand11.decryptedStrings = new java.lang.String[LoginCommand11.cipherInt32];
        LoginCommand11.encryptedStrings = new java.lang.String[LoginCommand11.cipherInt11];
        // This runs last so that encryptedStrings already exists when the entries are stored.
        LoginCommand11.initEncryptedStrings();
    }

    /**
     * Takes the standard bootstrap arguments (lookup, name, type) and returns a MutableCallSite
     * whose target is a static method of LoginCommand11. That method's name and descriptor are
     * built with StringDecoder7 and resolved with the class's loader, then adapted to the
     * requested type with asType. methodName does not affect the lookup and appears only in the
     * error message. Any failure becomes a RuntimeException that carries the name, the type and
     * the cause.
     */
    private static java.lang.Object _590022915(MethodHandles.Lookup lookup, java.lang.String methodName, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginCommand11.class,
                    StringDecoder7.D("\u04ae\u04b4\u04b3\u04b5\u04bd\u04b9\u04bb\u04b8\u04c1\u04c2\u04c1", (byte)68, 68),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("\u012f\u0151\u0153\u0133\u0157\u0176\u016e\u0184\u0170\u013f\u017d\u0173\u0181\u017b\u0144\u0169\u018b\u018a\u0182\u0188\u0182\u0157", (byte)68, 66),
                    LoginCommand11.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("\u04e4\u04f1\u04f0\u04b3\u04f3\u04ef\u04ea\u04f3\u04fe\u04ed\u04ba\u04f8\u04fc\u04f5\u04f8\u04fe\u04c0\u0843\u0852\u082f\u0858\u085c\u085f\u083e\u084e\u04d4", (byte)68, 67) + methodName + StringDecoder7.A("\u0141", (byte)68, 65) + methodType.toString(), e);
        }
    }

    // Decrypts an entry of the encrypted string table once and caches the result
    private static java.lang.String decryptString(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with two fixed values before any bytes are taken from it. Only
        // the first call for an index uses the key; later calls return the stored string whatever
        // key they pass.
        long newKey = key ^ 38L ^ 0x742dcb9b615db583L;
        // Only a null slot triggers decryption, so repeat calls for the same index never touch the
        // cipher again.
        if (LoginCommand11.decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // A new cipher and key factory are created for each first-time decryption. If
                // either algorithm is unavailable, the checked lookup exception is replaced by an
                // unchecked RuntimeException.
                cipher = Cipher.getInstance(StringDecoder7.E("\u0544\u0546\u0555\u0532\u0547\u0547\u0549\u0536\u0558\u0554\u054d\u055e\u0541\u055d\u056f\u0573\u0574\u057a\u0580\u057a", (byte)68, 69));
                keyFactory = SecretKeyFactory.getInstance(StringDecoder7.F("\u0544\u0546\u0555", (byte)68, 70));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("\u016a\u0177\u0176\u0139\u0179\u0175\u0170\u0179\u0184\u0173\u0140\u017e\u0182\u017b\u017e\u0184\u0146\u04c9\u04d8\u04b5\u04de\u04e2\u04e5\u04c4\u04d4", (byte)68, 66));
            }
            if (StringDecoder7.A("\u0127\u0128\u0129", (byte)68, 65).length() <= -StringDecoder7.A("\u0127", (byte)68, 65).length()) {
                return null;
            }
            // The key array has constants18[38] bytes. Slot constants18[0] takes newKey shifted
            // right by constants18[39]. Each later slot i first shifts newKey left by i times
            // constants18[38], then applies the same right shift, so each byte comes from a
            // differently shifted copy of the same long.
            byte[] desKey = new byte[LoginCommand11.constants18[38]];
            desKey[LoginCommand11.constants18[0]] = (byte)(newKey >>> LoginCommand11.constants18[39]);
            for (int i = LoginCommand11.constants18[5]; i < LoginCommand11.constants18[38]; ++i) {
                desKey[i] = (byte)(newKey << i * LoginCommand11.constants18[38] >>> LoginCommand11.constants18[39]);
                if (StringDecoder7.E("\u0520\u0521\u0522", (byte)68, 69).length() <= 0) {
                    return null;
                }
            }
            // The mode comes from constants18[40], and the IV is a fresh array of the key's
            // length. DESKeySpec throws InvalidKeyException if desKey has fewer than eight bytes.
            cipher.init(LoginCommand11.constants18[40], keyFactory.generateSecret(new DESKeySpec(desKey)), new IvParameterSpec(new byte[LoginCommand11.constants18[38]]));
            // The entry is Base64-decoded, run through doFinal and read as UTF-8. A wrong key or
            // damaged entry raises BadPaddingException or IllegalBlockSizeException before the
            // store, so the slot stays null and a later call tries again.
            LoginCommand11.decryptedStrings[index] = new java.lang.String(cipher.doFinal(Base64.getDecoder().decode(LoginCommand11.encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return LoginCommand11.decryptedStrings[index];
    }

    /**
     * Every argument is computed from static state, which the JVM fully initializes before any
     * constructor runs. cipherInt30 is 1, so cipherInt30 & cipherInt13 keeps only bit 0 of
     * cipherInt13, and site1 receives 0 or 1 as its first argument.
     */
    public LoginBridge(nLogin login) {
        super(login, site0(LoginCommand11.cipherInt20, LoginCommand11.cipherLong24 ^ LoginCommand11.cipherLong14), site1(LoginCommand11.cipherInt30 & LoginCommand11.cipherInt13, LoginCommand11.cipherLong04), Arrays.asList(buildStrings()), LoginCommand11.cipherInt22 != 0, LoginCommand11.cipherInt25 != 0);
    }

    protected void execute(Nameable sender, java.lang.String[] args) {
        throw new AbstractMethodError();
    }

    // Links the call site lazily through the bootstrap handle and invokes its target
    private static java.lang.String site0(int index, long key) {
        // Cell 0 of the shared cache holds this site's link outcome. The first caller builds it,
        // and a LinkageError is stored as well, so every later call rethrows that same error
        // instead of linking again.
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                // CallSiteCache.site accepts only a CallSite whose target type equals siteType(),
                // which is what makes the invokeExact below type-correct.
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-2012790312", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }

        try {
            // invokeExact requires the exact signature (int, long) to String. The argument types
            // and the String cast here match siteType; any mismatch would throw
            // WrongMethodTypeException.
            return (java.lang.String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // pass rethrows the caught Throwable unchanged, checked or not, so the target's own
            // exceptions reach the caller as they were thrown.
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Resolves and caches in cell 1 a handle to a static method named _590022915 on LoginCommand11
     * with bootstrapType. A missing or inaccessible method is converted to the matching
     * LinkageError by failure and stored, so all four sites fail the same way afterward.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(LoginCommand11.class, "_590022915", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }

        // get returns the handle, or throws the stored error if resolution failed.
        return (MethodHandle)linked.get();
    }

    /**
     * Has the standard bootstrap shape: lookup, name and type in, Object out. CallSiteCache.site
     * then checks that the returned object is a CallSite.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, java.lang.String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Shared by all four sites, so every target must take an int and a long and return a String.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(java.lang.String.class, parameters);
    }

    /**
     * Works like site0 but uses cell 2. The parameter names differ from site0's, but the argument
     * order and types are the same.
     */
    private static java.lang.String site1(int key, long iv) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-841067453", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }

        try {
            return (java.lang.String)((CallSite)linked.get()).getTarget().invokeExact(key, iv);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Works like site0 but uses cell 3; buildStrings uses it for its first slot.
     */
    private static java.lang.String site2(int key, long iv) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1269259914", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }

        try {
            return (java.lang.String)((CallSite)linked.get()).getTarget().invokeExact(key, iv);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Works like site0 but uses cell 4; buildStrings uses it for slot 1.
     */
    private static java.lang.String site3(int key, long iv) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-2138639375", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }

        try {
            return (java.lang.String)((CallSite)linked.get()).getTarget().invokeExact(key, iv);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Holds one link outcome, either a value or the LinkageError met while producing it. The array
     * has five cells: cell 1 holds the bootstrap handle and cells 0, 2, 3 and 4 hold the four
     * sites.
     */
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Stores only the first outcome for a cell: compareAndSet succeeds only while the cell is
         * null, and the cell is then read back. If two threads race, both return the winner's
         * object. For example, if thread A stores a site first, thread B's store fails and B also
         * returns A's site.
         */
        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error takes precedence, so a cell that recorded a failure never yields its null
         * value.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Calls the bootstrap with (lookup, name, type) and returns the result only if it is a
         * CallSite whose target type equals arguments[2]. The ClassCastException and
         * WrongMethodTypeException thrown inside the try are caught by the second handler and
         * wrapped in BootstrapMethodError. Because Errors pass through unchanged, callers only
         * need to catch LinkageError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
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
         * Converts a reflective failure into a LinkageError. A LinkageError cause is returned as
         * it is. Otherwise IllegalAccessException maps to IllegalAccessError,
         * NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to NoSuchFieldError,
         * and anything else to IncompatibleClassChangeError, keeping the message.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
            } else {
                LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
                if (thrown instanceof IllegalAccessException) {
                    error = new IllegalAccessError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(thrown.getMessage());
                }

                // The new error's cause is the original exception's cause when it has one,
                // otherwise the exception itself. For example, a NoSuchMethodException with no
                // cause becomes a NoSuchMethodError caused by that exception.
                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        /**
         * The generic throws T lets a checked Throwable escape without being declared, and the
         * erased cast does not check the type at run time, so the original object is thrown. The
         * RuntimeException return type lets callers write throw pass(thrown) where the method must
         * end in a throw.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
