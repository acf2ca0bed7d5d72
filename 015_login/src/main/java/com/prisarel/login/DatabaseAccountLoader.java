/*
 * Reads user accounts from another login store's database. prepare opens either a MySQL or a
 * SQLite connection, chosen by a setting held in AuthSession, and processRow turns each result row
 * into a user name and decoded password that it hands to handleEntry, logging a warning for any
 * row that throws. The strings used by the constructor, prepare and processRow each come from one
 * of twenty linkString helpers. On first use a helper links a MutableCallSite through the
 * bootstrap _47182723, keeps it in a CallSiteCache cell, and invokes it with an (int, long) pair
 * built from the static scrambled fields; that shape matches _244283291, which produces text from
 * encodedStrings and memoises it in decryptedCache. Class initialisation must run in a fixed
 * order: initConstants38 fills constantPool, the scrambled fields and both arrays are derived from
 * it, and initStrings then fills encodedStrings.
 */
package com.prisarel.login;

import java.io.File;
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
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Supplies DatabaseQuery's two overrides: prepare assigns and connects the inherited database
 * field, and processRow consumes one ResultSet row and reports accounts through handleEntry.
 */
public class DatabaseAccountLoader extends DatabaseQuery {

    /**
     * Holds 56 ints written once by initConstants38; the index computations, shift amounts, array
     * sizes and loop bounds below read from it, so it must be assigned before any of them runs.
     */
    static int[] constantPool;

    static final String decryptedKey;
    /**
     * One slot per index passed to _244283291, where null means the text has not been produced
     * yet; its length is scrambledIntC, so an index at or above that throws
     * ArrayIndexOutOfBoundsException.
     */
    static String[] decryptedCache;

    /**
     * Base64 text per index, sized scrambledIntD in the static block and written by initStrings;
     * _244283291 reads the same index it caches under, so this array must cover every index that
     * decryptedCache does.
     */
    static String[] encodedStrings;

    /**
     * Each scrambled field is written once in the static block and later passed to a linkString
     * helper, ints as the index argument (sometimes ANDed together) and longs as the key argument
     * (often XORed in pairs), so editing or reordering these assignments changes the arguments
     * every call site receives.
     */
    static int scrambledIntA;
    static long scrambledLongA;
    static int scrambledIntB;
    static long scrambledLongB;
    static long scrambledLongC;
    static long scrambledLongD;
    static int scrambledIntC;
    static long scrambledLongE;
    static long scrambledLongF;
    static long scrambledLongG;
    static int scrambledIntD;
    static int scrambledIntE;
    static long scrambledLongH;
    static long scrambledLongI;
    static int scrambledIntF;
    static long scrambledLongJ;
    static int scrambledIntG;
    static int scrambledIntH;
    static int scrambledIntI;
    static long scrambledLongK;
    static long scrambledLongL;
    static int scrambledIntJ;
    static int scrambledIntK;
    static long scrambledLongM;
    static long scrambledLongN;
    static int scrambledIntL;
    static long scrambledLongO;
    static long scrambledLongP;
    static long scrambledLongQ;
    static int scrambledIntM;
    static long scrambledLongR;
    static int scrambledIntN;
    static long scrambledLongS;
    static long scrambledLongT;
    static long scrambledLongU;
    static int scrambledIntO;
    static long scrambledLongV;
    static int scrambledIntP;
    static int scrambledIntQ;
    static int scrambledIntR;
    static long scrambledLongW;
    static long scrambledLongX;
    static long scrambledLongY;
    static long scrambledLongZ;
    static int scrambledIntS;
    static int scrambledIntT;
    static long scrambledLongAA;
    static int scrambledIntU;
    static long scrambledLongAB;
    static int scrambledIntV;
    static long scrambledLongAC;
    static int scrambledIntW;
    static int scrambledIntX;
    static int scrambledIntY;
    static long scrambledLongAD;
    static int scrambledIntZ;
    static long scrambledLongAE;
    static long scrambledLongAF;

    static {
        // Must run first: every later line in this block reads constantPool, which is null until
        // initConstants38 assigns it, so moving this call down would throw during class
        // initialisation and leave the class unusable for the rest of the run.
        initConstants38();
        decryptedKey = StringDecoder7.C("\u0570\u0569\u056d\u0566\u0569\u056f", (byte) 109, 67);
        // Integer.reverse mirrors all 32 bits, so bit 0 of the pool value becomes bit 31; for
        // example, reverse(1) is Integer.MIN_VALUE.
        scrambledIntJ = Integer.reverse(constantPool[0]);
        // Long.reverse mirrors all 64 bits; the same two or three literals are reused for many
        // fields, so those fields hold equal values.
        scrambledLongAE = Long.reverse(-3076537507597018919L);
        // (x >>> n) | (x << -n) is a right rotation by n: Java uses only the low five bits of an
        // int shift count, so -n acts as 32 - n; with n = 3 the left shift is 29, and the three
        // low bits wrap to the top, the same as Integer.rotateRight(x, 3).
        scrambledIntU = (constantPool[1] >>> constantPool[2]) | (constantPool[1] << -constantPool[2]);
        scrambledIntV = Integer.reverse(constantPool[3]);
        scrambledLongE = Long.reverse(-3076537507597018919L);
        scrambledIntK = Integer.reverse(constantPool[4]);
        scrambledLongN = Long.reverse(-3076537507597018919L);
        scrambledIntR = Integer.reverse(constantPool[5]);
        // Here the left shift is (c6 ^ c3) + c7 rather than -c6; only its low five bits count, so
        // the result is a true rotation only when that sum is congruent to 32 - c6 modulo 32.
        scrambledIntO = (constantPool[3] >>> constantPool[6]) | (constantPool[3] << ((constantPool[6] ^ constantPool[3]) + constantPool[7]));
        scrambledLongL = Long.reverse(-3076537507597018919L);
        scrambledIntT = (constantPool[8] >>> constantPool[9]) | (constantPool[8] << -constantPool[9]);
        scrambledLongO = Long.reverse(6290949717333612761L);
        scrambledLongAF = Long.reverse(-9079256848778919936L);
        scrambledIntH = (constantPool[10] >>> constantPool[11]) | (constantPool[10] << -constantPool[11]);
        scrambledLongZ = Long.reverse(-3076537507597018919L);
        scrambledIntF = (constantPool[12] >>> constantPool[13]) | (constantPool[12] << -constantPool[13]);
        scrambledLongAD = Long.reverse(6290949717333612761L);
        scrambledLongB = Long.reverse(-9079256848778919936L);
        scrambledIntZ = (constantPool[14] >>> constantPool[15]) | (constantPool[14] << -constantPool[15]);
        scrambledIntX = Integer.reverse(constantPool[3]);
        scrambledLongAC = Long.reverse(-3076537507597018919L);
        scrambledIntY = (constantPool[16] >>> constantPool[17]) | (constantPool[16] << -constantPool[17]);
        scrambledLongX = Long.reverse(6290949717333612761L);
        scrambledLongA = Long.reverse(-9079256848778919936L);
        // The trailing AND with constantPool[3] keeps only the rotated bits that are also set in
        // that pool entry.
        scrambledIntA = ((constantPool[18] >>> constantPool[19]) | (constantPool[18] << -constantPool[19])) & constantPool[3];
        scrambledLongC = Long.reverse(6290949717333612761L);
        scrambledLongH = Long.reverse(-9079256848778919936L);
        scrambledIntS = ((constantPool[20] >>> constantPool[21]) | (constantPool[20] << ((constantPool[21] ^ constantPool[3]) + constantPool[7]))) & constantPool[3];
        scrambledLongAB = Long.reverse(6290949717333612761L);
        scrambledLongV = Long.reverse(-9079256848778919936L);
        scrambledIntL = (constantPool[22] >>> constantPool[23]) | (constantPool[22] << -constantPool[23]);
        scrambledLongR = Long.reverse(6290949717333612761L);
        scrambledLongG = Long.reverse(-9079256848778919936L);
        scrambledIntI = ((constantPool[24] >>> constantPool[25]) | (constantPool[24] << -constantPool[25])) & constantPool[3];
        scrambledLongD = Long.reverse(6290949717333612761L);
        scrambledLongY = Long.reverse(-9079256848778919936L);
        scrambledIntB = (constantPool[26] >>> constantPool[27]) | (constantPool[26] << ((constantPool[27] ^ constantPool[3]) + constantPool[7]));
        scrambledLongT = Long.reverse(6290949717333612761L);
        scrambledLongK = Long.reverse(-9079256848778919936L);
        scrambledIntP = Integer.reverse(constantPool[28]);
        scrambledLongF = Long.reverse(6290949717333612761L);
        scrambledLongAA = Long.reverse(-9079256848778919936L);
        scrambledIntQ = ((constantPool[29] >>> constantPool[30]) | (constantPool[29] << -constantPool[30])) & constantPool[3];
        scrambledIntM = ((constantPool[3] >>> constantPool[31]) | (constantPool[3] << -constantPool[31])) & constantPool[3];
        scrambledLongQ = Long.reverse(-3076537507597018919L);
        scrambledIntW = Integer.reverse(constantPool[32]);
        scrambledLongU = Long.reverse(6290949717333612761L);
        scrambledLongI = Long.reverse(-9079256848778919936L);
        scrambledIntE = Integer.reverse(constantPool[33]);
        scrambledLongJ = Long.reverse(-3076537507597018919L);
        scrambledIntN = ((constantPool[34] >>> constantPool[35]) | (constantPool[34] << ((constantPool[35] ^ constantPool[3]) + constantPool[7]))) & constantPool[3];
        scrambledLongP = Long.reverse(-3076537507597018919L);
        scrambledIntG = Integer.reverse(constantPool[36]);
        scrambledLongS = Long.reverse(6290949717333612761L);
        scrambledLongM = Long.reverse(-9079256848778919936L);
        scrambledIntC = ((constantPool[10] >>> constantPool[37]) | (constantPool[10] << -constantPool[37])) & constantPool[3];
        scrambledIntD = Integer.reverse(constantPool[38]);
        // Both arrays must be created before the initStrings call below, because initStrings
        // stores into encodedStrings and would hit a null array otherwise.
        decryptedCache = new String[scrambledIntC];
        encodedStrings = new String[scrambledIntD];
        initStrings();
    }

    /**
     * Builds the table in a local array and publishes it with one assignment at the end, so
     * constantPool stays null until all 56 entries exist. Most entries are plain integer
     * arithmetic, but several take the length of a StringDecoder7 result, so the table also
     * depends on that class initialising without error.
     */
    static void initConstants38() {
        int[] table = new int[56];
        // 0x75 ^ 0x16 is 0x63 and 0x53 ^ 0x30 is also 0x63, so entry 0 is 0x63 & ~0x63 = 0; that
        // zero is the start of the loops in initStrings and the slot of the first key byte.
        table[0] = (0x75 ^ 0x16) & ~(0x53 ^ 0x30);
        table[1] = -(~0x400c & 0x6fbe) & (~0x4046 & 0x20006ff7);
        table[2] = 181 + 176 - 340 + 172;
        table[3] = -StringDecoder7.B("\u00c1", (byte) 17, 66).length();
        table[4] = ~0x5407 & 0x40005407;
        table[5] = -(~0x5903 & 0x40005903);
        table[6] = (0x2d ^ 0x3a) + (0x38 ^ 9) - (0xf8 ^ 0xc2) + (35 + 95 - 107 + 106);
        table[7] = StringDecoder7.A("\u00c1", (byte) 17, 65).length();
        table[8] = -(~0 & 0x3dff) & (~0 & 0x803dfe);
        // 0x90 ^ 0xC5 = 0x55 = 85, the rotation amount for scrambledIntT; only 85 & 31 = 21
        // matters, so that field is its pool value rotated right by 21.
        table[9] = 0x90 ^ 0xc5;
        table[10] = -(~0x5a6 & 0x7fbf) & (~0x522 & 0x1407f3a);
        table[11] = 0x29 ^ 0x38 ^ (0xa2 ^ 0x85);
        table[12] = StringDecoder7.E("\u04ed\u04ee\u04ef", (byte) 17, 69).length();
        table[13] = 99 + 79 - 110 + 67 + (192 + 120 - 250 + 159) - (44 + 106 - 67 + 162) + (0x12 ^ 0x62);
        table[14] = -(~0x4280 & 0x5ff6) & (~0x282 & 0xe01ff7);
        table[15] = 0x7f ^ 0x62 ^ (0x3e ^ 0x56);
        table[16] = ~0x33cc & 0x40033cc;
        table[17] = 44 + 55 - 0 + 99 + (0xdf ^ 0x9f) - (0x66 ^ 0x7f) + (0x68 ^ 0x62);
        table[18] = -(~3 & 0x7fffffff);
        // Addition binds tighter than ^, so this is (43+217-228+192) ^ (168+183-160+0) = 224 ^ 191
        // = 0xE0 ^ 0xBF = 0x5F = 95.
        table[19] = 43 + 217 - 228 + 192 ^ 168 + 183 - 160 + 0;
        table[20] = -(~0x2018 & 0x6e3d) & (~0x31c1 & 0x147fe5);
        table[21] = 103 + 0 - -19 + 23;
        table[22] = 105 + 116 - 217 + 137 ^ 6 + 138 - 24 + 35;
        table[23] = 112 + 16 - 38 + 71;
        table[24] = ~0x4009 & 0x4609;
        table[25] = 0x45 ^ 0x42;
        table[26] = -(~1 & 0x7ffffffb);
        table[27] = 144 + 139 - 178 + 86;
        table[28] = ~0x7922 & 0x70007922;
        table[29] = -(~6 & 0x7fffffff);
        table[30] = 152 + 205 - 122 + 20;
        table[31] = 157 + 206 - 308 + 189 ^ 126 + 60 - -2 + 4;
        table[32] = ~0x57f5 & 0x80057f5;
        table[33] = -(-(~0x40c1 & 0x75d5) & (~0x4208 & 0x7800771b));
        table[34] = ~0x6b0f & 0x2406b0f;
        table[35] = (0x4c ^ 0x6c) + (149 + 57 - 116 + 85) - (0x6d ^ 0x58) + (0x7b ^ 0x60);
        table[36] = -(~0x607d & 0x3800607d);
        table[37] = 0x64 ^ 0x30;
        table[38] = ~0x1c7a & 0x28001c7a;
        // 0x98 ^ 0xB8 = 0x20 and 0x69 ^ 0x41 = 0x28, so entry 39 is 0x20 ^ 0x28 = 8: the key
        // length, the IV length, the key-byte loop bound and the multiplier in the key shifts.
        table[39] = 0x98 ^ 0xb8 ^ (0x69 ^ 0x41);
        // 0x8E ^ 0x9C = 0x12 and 3 ^ 0x29 = 0x2A, so entry 40 is 0x12 ^ 0x2A = 0x38 = 56, the
        // unsigned shift that brings a long's top byte down into its lowest eight bits.
        table[40] = 0x8e ^ 0x9c ^ (3 ^ 0x29);
        // Entry 41 is the length of a StringDecoder7 result and serves both as the Cipher.init
        // mode and as an encodedStrings index.
        table[41] = StringDecoder7.E("\u04ed\u04ee", (byte) 17, 69).length();
        // Entries 42 to 55 are small XOR results used only as encodedStrings indices in
        // initStrings, so each must stay below scrambledIntD.
        table[42] = 0x33 ^ 0x2d ^ (0xb9 ^ 0xa3);
        table[43] = 18 + 56 - 0 + 68 ^ 21 + 93 - 26 + 51;
        table[44] = 0x94 ^ 0x92;
        table[45] = 0x4b ^ 0x42;
        table[46] = 0xf ^ 5;
        table[47] = 0xcc ^ 0xc7;
        table[48] = 0xa4 ^ 0xa8;
        table[49] = 0xb4 ^ 0xb9;
        table[50] = 0xad ^ 0xa3;
        table[51] = 95 + 112 - 110 + 93 ^ 12 + 147 - 118 + 136;
        table[52] = 0xd2 ^ 0xc2;
        table[53] = 0x1e ^ 0x69 ^ (0xf7 ^ 0x91);
        table[54] = 0xa1 ^ 0xb3;
        table[55] = 0xb6 ^ 0xbe ^ (0x57 ^ 0x4c);
        constantPool = table;
    }

    // Bootstrap for the string call sites; links them to the string decryption method.
    static Object _47182723(MethodHandles.Lookup lookup, String selector, MethodType type) {
        // Looks up a static method of this class whose name and descriptor come from
        // StringDecoder7, resolving descriptor types through this class's loader; selector plays
        // no part in the lookup and only appears in the error text.
        try {
            MethodHandle target = lookup.findStatic(
                    DatabaseAccountLoader.class,
                    StringDecoder7.C("\u044e\u0454\u0457\u0458\u0457\u045e\u045a\u045a\u0462\u045b", (byte) 36, 67),
                    MethodType.fromMethodDescriptorString(
                            StringDecoder7.B("\u00ef\u0111\u0113\u00f3\u0117\u0136\u012e\u0144\u0130\u00ff\u013d\u0133\u0141\u013b\u0104\u0129\u014b\u014a\u0142\u0148\u0142\u0117", (byte) 36, 66),
                            DatabaseAccountLoader.class.getClassLoader()
                    )
            );
            // asType adapts the found handle to the requested (int, long)String type, or throws if
            // it cannot; the MutableCallSite built from it then has exactly that target type,
            // which CallSiteCache.site checks.
            return new MutableCallSite(target.asType(type));
        } catch (Exception e) {
            // Any failure becomes a RuntimeException naming selector and type; CallSiteCache.site
            // wraps it in a BootstrapMethodError, which the linkString helpers catch as a
            // LinkageError and cache for good.
            throw new RuntimeException(
                    new StringBuilder()
                            .append(StringDecoder7.B("\u012a\u0137\u0136\u00f9\u0139\u0135\u0130\u0139\u0144\u0133\u0100\u013e\u0142\u013b\u013e\u0144\u0106\u0490\u0492\u046e\u048e\u049a\u0497\u0490\u04a0\u0491\u049c\u011c", (byte) 36, 66))
                            .append(selector)
                            .append(StringDecoder7.D("\u045b", (byte) 36, 68))
                            .append(type.toString())
                            .toString(),
                    e
            );
        }
    }

    // Fills the table of encrypted strings that _244283291 decrypts on demand.
    static void initStrings() {
        // The checked exceptions from the JCA calls are caught together and thrown on unchanged
        // through rethrow, so a failure here escapes as the original throwable and aborts class
        // initialisation.
        try {
            scrambledLongW = -7270567333711596822L;
            long keyRaw = scrambledLongW ^ 0x48ee5f0712883a08L;
            Cipher cipher;
            SecretKeyFactory factory;
            cipher = Cipher.getInstance(
                    StringDecoder7.B("\u0121\u0123\u0132\u010f\u0124\u0124\u0126\u0113\u0135\u0131\u012a\u013b\u011e\u013a\u014c\u0150\u0151\u0157\u015d\u0157", (byte) 47, 66)
            );
            factory = SecretKeyFactory.getInstance(
                    StringDecoder7.F("\u052f\u0531\u0540", (byte) 47, 70)
            );
            byte[] keyBytes = new byte[constantPool[39]];
            keyBytes[constantPool[0]] = (byte) (keyRaw >>> constantPool[40]);
            for (int i = constantPool[7]; i < constantPool[39]; ++i) {
                keyBytes[i] = (byte) ((keyRaw << (i * constantPool[39])) >>> constantPool[40]);
                "".length();
                if (-StringDecoder7.D("\u0462", (byte) 47, 68).length()
                        > StringDecoder7.A("\u00fd\u00fe\u00ff", (byte) 47, 65).length()) {
                    return;
                }
            }
            cipher.init(constantPool[41], factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constantPool[39]]));
            int count = constantPool[7];
            // Runs from constantPool[0] up to constantPool[7]; each pass picks a switch arm by its
            // counter, and an arm that writes a slot already filled by an earlier pass replaces
            // that text.
            for (int idx = constantPool[0]; idx < count; ++idx) {
                // Arms exist for counters 0, 1, 2 and 4; any other counter, including 3, goes to
                // default and writes nothing.
                switch (idx) {
                    case 0:
                        // Slot indices come from constantPool rather than literals, so where each
                        // text lands depends on the table built by initConstants38.
                        encodedStrings[constantPool[0]] = StringDecoder7.D("\u04b4\u04bd\u04b4\u0477\u0492\u04b1\u04b9\u04c0\u04a2\u0497\u047b\u04ba\u04c5\u04bf\u04b5\u04aa\u04c0\u0498\u0497\u04a0\u04bf\u04be\u0495\u0496", (byte) 47, 68);
                        encodedStrings[constantPool[7]] = StringDecoder7.A("\u014e\u010d\u010a\u0142\u0148\u0139\u0113\u012d\u011a\u0155\u0134\u0125", (byte) 47, 65);
                        encodedStrings[constantPool[41]] = StringDecoder7.C("\u0498\u048d\u0485\u04b1\u048b\u048d\u0491\u048d\u049c\u047f\u04b2\u0481\u04b1\u0484\u0488\u04a3\u04b4\u04a2\u04ac\u04b8\u04c1\u04a8\u0495\u0496", (byte) 47, 67);
                        encodedStrings[constantPool[12]] = StringDecoder7.B("\u0122\u0136\u014e\u012d\u0139\u0115\u0119\u013b\u011b\u014c\u0128\u0125", (byte) 47, 66);
                        encodedStrings[constantPool[42]] = StringDecoder7.C("\u04ae\u04a5\u049e\u047d\u048e\u047a\u04be\u0499\u04b9\u04a2\u04af\u048a", (byte) 47, 67);
                        encodedStrings[constantPool[43]] = StringDecoder7.D("\u0498\u048d\u0485\u04b1\u048b\u048d\u0491\u048d\u049c\u047f\u04af\u04a4\u04b6\u04c1\u04a5\u04b7\u0499\u048b\u04ac\u0485\u04b9\u04a8\u0495\u0496", (byte) 47, 68);
                        encodedStrings[constantPool[44]] = StringDecoder7.C("\u048b\u0487\u0474\u0497\u0499\u0491\u04bf\u0481\u04b4\u047d\u04c3\u048a", (byte) 47, 67);
                        encodedStrings[constantPool[25]] = StringDecoder7.F("\u0541\u0536\u052e\u055a\u0534\u0536\u053a\u0536\u0545\u0528\u0558\u0565\u0566\u0523\u0547\u0549\u0560\u0576\u054a\u0550\u0574\u0551\u053e\u053f", (byte) 47, 70);
                        encodedStrings[constantPool[39]] = StringDecoder7.D("\u04b6\u0488\u048c\u0474\u04b4\u047a\u0489\u0479\u049c\u04c1\u04c3\u048a", (byte) 47, 68);
                        encodedStrings[constantPool[45]] = StringDecoder7.B("\u0133\u0128\u0120\u014c\u0126\u0128\u012c\u0128\u0137\u011a\u014a\u0132\u014e\u0123\u0164\u0121\u0162\u015f\u0127\u0136\u013d\u0158\u016a\u0168\u015b\u013a\u0141\u0172\u0172\u0163\u0168\u0140", (byte) 47, 66);
                        encodedStrings[constantPool[46]] = StringDecoder7.C("\u0498\u048d\u0485\u04b1\u048b\u048d\u0491\u048d\u049c\u047f\u04b1\u048e\u0497\u04c7\u04ba\u04b3\u049b\u04a5\u047f\u04cb\u0499\u04c4\u04ae\u04aa\u049f\u04b0\u04cc\u04b6\u04b5\u04a1\u0490\u04c4", (byte) 47, 67);
                        encodedStrings[constantPool[47]] = StringDecoder7.A("\u0133\u0128\u0120\u014c\u0126\u0128\u012c\u0128\u0137\u011a\u014a\u0133\u0163\u0136\u015f\u0123\u013d\u0124\u0161\u0134\u0124\u015e\u0167\u016e\u016f\u015d\u016a\u0171\u0167\u015b\u014d\u0143", (byte) 47, 65);
                        encodedStrings[constantPool[48]] = StringDecoder7.B("\u011f\u0111\u0140\u0144\u0148\u015a\u0152\u0147\u015c\u0111\u0136\u0139\u014c\u0140\u0162\u013b\u015f\u014f\u0152\u0125\u014a\u0133\u0130\u0131", (byte) 47, 66);
                        encodedStrings[constantPool[49]] = StringDecoder7.A("\u0134\u0109\u0129\u0132\u012b\u0145\u014f\u0145\u015c\u0131\u012c\u0125", (byte) 47, 65);
                        encodedStrings[constantPool[50]] = StringDecoder7.D("\u0489\u0488\u0476\u04b7\u049c\u04a9\u04c0\u0497\u0480\u047c\u0499\u0490\u04a7\u04b4\u049d\u04aa\u04b6\u049e\u047f\u04a1\u0499\u04ce\u0495\u0496", (byte) 47, 68);
                        encodedStrings[constantPool[51]] = StringDecoder7.B("\u0125\u0147\u0159\u014b\u0128\u0118\u0125\u0147\u011c\u0148\u0150\u0117\u014d\u0158\u011e\u014d\u012e\u0136\u011e\u0163\u0160\u0159\u0130\u0131", (byte) 47, 66);
                        encodedStrings[constantPool[52]] = StringDecoder7.B("\u0156\u012d\u0137\u0128\u0156\u0158\u0144\u0126\u0158\u0147\u011b\u0125", (byte) 47, 66);
                        encodedStrings[constantPool[53]] = StringDecoder7.D("\u046d\u048d\u0476\u049a\u04a7\u049c\u0477\u04b7\u0499\u0494\u0491\u048a", (byte) 47, 68);
                        encodedStrings[constantPool[54]] = StringDecoder7.B("\u012f\u014a\u010a\u010f\u0117\u010d\u0139\u0150\u0129\u0136\u011f\u0125", (byte) 47, 66);
                        encodedStrings[constantPool[55]] = StringDecoder7.F("\u055d\u0558\u0524\u055a\u0565\u0528\u056a\u056b\u0526\u0539\u0561\u0560\u0550\u053a\u0542\u054c\u0552\u055e\u0531\u0558\u0558\u0535\u0538\u057b\u0538\u055a\u056b\u054f\u056e\u0574\u0581\u0562\u0554\u055f\u0557\u0571\u0576\u0544\u0566\u053d\u0544\u0587\u058c\u0553", (byte) 47, 70);
                        "".length();
                        if (((116 + 86 - 140 + 125 ^ 152 + 92 - 169 + 106) & (6 ^ 0x1d ^ (0xaa ^ 0xbf)
                                ^ -StringDecoder7.D("\u0462", (byte) 47, 68).length())) != 0) {
                            return;
                        }
                        break;
                    case 1:
                        // If the loop reaches counter 1, this arm rewrites the same twenty slot
                        // expressions as arm 0, so its texts replace the ones stored there.
                        encodedStrings[constantPool[0]] = StringDecoder7.F("\u055d\u0566\u055d\u0520\u053b\u055a\u0562\u0569\u054b\u0540\u0520\u056d\u055f\u052a\u052b\u055c\u056c\u054b\u0577\u0575\u0540\u0577\u053e\u053f", (byte) 47, 70);
                        encodedStrings[constantPool[7]] = StringDecoder7.C("\u0486\u048c\u04b6\u0478\u04b7\u04b3\u04b2\u048c\u0491\u04a2\u0485\u04b4\u04a1\u04b5\u04c1\u0492\u04a9\u04aa\u049a\u04c7\u04c6\u04a8\u0495\u0496", (byte) 47, 67);
                        encodedStrings[constantPool[41]] = StringDecoder7.D("\u0498\u048d\u0485\u04b1\u048b\u048d\u0491\u048d\u049c\u047f\u04b1\u04c1\u04bb\u04b8\u04b2\u049d\u04c8\u04a3\u04b9\u0497\u048d\u048e\u0487\u04d0\u048c\u048e\u04c8\u04a1\u04d0\u0494\u04b2\u04c9", (byte) 47, 68);
                        encodedStrings[constantPool[12]] = StringDecoder7.C("\u04a6\u04b4\u04a6\u048a\u04b3\u0494\u0498\u04c3\u04b0\u04a3\u0497\u0495\u049c\u04a5\u04b2\u04a2\u04b3\u04a6\u049f\u049d\u0481\u04be\u0495\u0496", (byte) 47, 67);
                        encodedStrings[constantPool[42]] = StringDecoder7.A("\u0151\u014a\u010e\u014f\u0158\u014e\u0144\u015c\u013b\u0134\u015e\u0125", (byte) 47, 65);
                        encodedStrings[constantPool[43]] = StringDecoder7.B("\u0133\u0128\u0120\u014c\u0126\u0128\u012c\u0128\u0137\u011a\u014b\u015b\u0118\u0123\u0157\u0154\u0163\u0146\u0148\u013e\u0169\u013e\u0161\u013f\u016a\u012f\u0164\u0123\u015f\u0131\u013f\u0167", (byte) 47, 66);
                        encodedStrings[constantPool[44]] = StringDecoder7.D("\u0483\u049c\u049a\u04a7\u049b\u049e\u048c\u04b2\u04c4\u04ba\u047c\u048a", (byte) 47, 68);
                        encodedStrings[constantPool[25]] = StringDecoder7.C("\u0498\u048d\u0485\u04b1\u048b\u048d\u0491\u048d\u049c\u047f\u04b1\u0485\u0494\u049a\u04bf\u0484\u04b5\u049f\u04c9\u04cb\u04cb\u04ce\u0495\u0496", (byte) 47, 67);
                        encodedStrings[constantPool[39]] = StringDecoder7.D("\u0488\u04b3\u049a\u04a6\u047a\u0477\u048c\u04ac\u04bd\u04a4\u049d\u048a", (byte) 47, 68);
                        encodedStrings[constantPool[45]] = StringDecoder7.C("\u0498\u048d\u0485\u04b1\u048b\u048d\u0491\u048d\u049c\u047f\u04af\u0497\u04b3\u0488\u04c9\u0486\u04c7\u04c4\u048c\u049b\u04a2\u04b1\u04ce\u04be\u04c0\u04a3\u04be\u04d3\u04a1\u04d2\u04ce\u049a", (byte) 47, 67);
                        encodedStrings[constantPool[46]] = StringDecoder7.D("\u0498\u048d\u0485\u04b1\u048b\u048d\u0491\u048d\u049c\u047f\u04b1\u048e\u0497\u04c7\u04ba\u04b3\u049b\u04a5\u047f\u04cb\u0499\u04cd\u04cf\u049b\u04d0\u04c2\u04cc\u04a2\u04c3\u0496\u04b5\u04d1", (byte) 47, 68);
                        encodedStrings[constantPool[47]] = StringDecoder7.B("\u0133\u0128\u0120\u014c\u0126\u0128\u012c\u0128\u0137\u011a\u014a\u0133\u0163\u0136\u015f\u0123\u013d\u0124\u0161\u0134\u0124\u015c\u0142\u0145\u016c\u015f\u0122\u016f\u014d\u016b\u0171\u0141", (byte) 47, 66);
                        encodedStrings[constantPool[48]] = StringDecoder7.E("\u052d\u051f\u054e\u0552\u0556\u0568\u0560\u0555\u056a\u051f\u0543\u053c\u054c\u0541\u054c\u0561\u0574\u054d\u0576\u0543\u0544\u0567\u053e\u053f", (byte) 47, 69);
                        encodedStrings[constantPool[49]] = StringDecoder7.B("\u0132\u012d\u0110\u0151\u0116\u0128\u0117\u011c\u0127\u011c\u0140\u0125", (byte) 47, 66);
                        encodedStrings[constantPool[50]] = StringDecoder7.C("\u0489\u0488\u0476\u04b7\u049c\u04a9\u04c0\u0497\u0480\u047c\u049c\u04c4\u0481\u047f\u04a6\u04a9\u04bf\u0483\u04a1\u049f\u049e\u04a8\u0495\u0496", (byte) 47, 67);
                        encodedStrings[constantPool[51]] = StringDecoder7.C("\u048a\u04ac\u04be\u04b0\u048d\u047d\u048a\u04ac\u0481\u04ad\u04b3\u04a1\u04a5\u0499\u04be\u04c4\u04ca\u049e\u04b6\u04ab\u048f\u0486\u04a5\u0488\u04c6\u04cd\u04c6\u04c5\u04d4\u04b0\u04c1\u04ac", (byte) 47, 67);
                        encodedStrings[constantPool[52]] = StringDecoder7.B("\u0125\u0133\u0144\u0142\u0142\u0143\u0128\u0126\u0146\u0149\u0152\u0125", (byte) 47, 66);
                        encodedStrings[constantPool[53]] = StringDecoder7.D("\u046d\u04b7\u04b4\u04ba\u0488\u049d\u04be\u048b\u04ba\u048c\u0485\u0486\u04af\u04a7\u0494\u04a2\u04c5\u04b4\u048a\u04c2\u04c5\u04ce\u0495\u0496", (byte) 47, 68);
                        encodedStrings[constantPool[54]] = StringDecoder7.D("\u04a3\u047c\u049d\u04ab\u049b\u047f\u04ae\u048b\u0494\u049d\u04a5\u048a", (byte) 47, 68);
                        encodedStrings[constantPool[55]] = StringDecoder7.F("\u055d\u0558\u0524\u055a\u0565\u0528\u056a\u056b\u0526\u0539\u0561\u0560\u0550\u053a\u0542\u054c\u0552\u055e\u0531\u0558\u0558\u0535\u0538\u057b\u0538\u055a\u056b\u054f\u056e\u0574\u0581\u0562\u0581\u0579\u0559\u0546\u0583\u055e\u0569\u0576\u0561\u057e\u057b\u055f\u057e\u054d\u055d\u0552\u0562\u0550\u0580\u0568\u0584\u0561\u055e\u055f", (byte) 47, 70);
                        "".length();
                        if (-StringDecoder7.B("\u00fd", (byte) 47, 66).length()
                                == StringDecoder7.F("\u050b\u050c", (byte) 47, 70).length()) {
                            return;
                        }
                        break;
                    case 2:
                        // Counters 2 and 4 each rewrite only the slot at constantPool[0].
                        encodedStrings[constantPool[0]] = StringDecoder7.C("\u0493\u04ae\u0486\u04ae\u048d\u049a\u049c\u04ad\u04af\u04b0\u0496\u04b3\u049d\u047f\u04c1\u04a1\u04c9\u0484\u04a6\u04a7\u04c8\u0498\u04b0\u04c3\u04a1\u04c8\u04c0\u04c2\u04c8\u04ce\u0499\u04d1", (byte) 47, 67);
                        "".length();
                        if (StringDecoder7.B("\u00fd\u00fe\u00ff", (byte) 47, 66).length()
                                <= StringDecoder7.D("\u0462", (byte) 47, 68).length()) {
                            return;
                        }
                        break;
                    case 4:
                        encodedStrings[constantPool[0]] = StringDecoder7.F("\u0557\u0555\u0533\u0552\u0554\u051b\u0520\u0546\u0536\u0558\u054a\u0533", (byte) 47, 70);
                        break;
                    default:
                        break;
                }
                "".length();
                if (null != null) {
                    return;
                }
            }
            "".length();
            if (StringDecoder7.E("\u050b", (byte) 47, 69).length()
                    >= StringDecoder7.C("\u0462\u0463", (byte) 47, 67).length()) {
                return;
            }
        } catch (Throwable thrown) {
            // rethrow throws the caught object itself, not a wrapper.
            throw rethrow(thrown);
        }
    }

    // Decrypts the string at the given index and caches the result.
    private static String _244283291(int idx, long dynamicKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is unmasked in two XOR steps, first with 'A' (char value 65, widened to long)
        // and then with the same 64-bit constant initStrings uses; since XOR undoes itself, a
        // caller holding key K must pass K ^ 65 ^ 0x48EE5F0712883A08L.
        dynamicKey ^= 'A';
        dynamicKey ^= 0x48ee5f0712883a08L;
        // Work happens only when the slot is empty; a filled slot is returned without touching the
        // cipher, so the dynamicKey of later calls for the same index has no effect on their
        // result.
        if (decryptedCache[idx] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                // The transformation and key-factory names come from StringDecoder7; if the
                // provider lacks either, the failure is reported as a RuntimeException that does
                // not carry the original exception.
                cipher = Cipher.getInstance(
                        StringDecoder7.D("\u04b9\u04bb\u04ca\u04a7\u04bc\u04bc\u04be\u04ab\u04cd\u04c9\u04c2\u04d3\u04b6\u04d2\u04e4\u04e8\u04e9\u04ef\u04f5\u04ef", (byte) 64, 68)
                );
                factory = SecretKeyFactory.getInstance(
                        StringDecoder7.D("\u04b9\u04bb\u04ca", (byte) 64, 68)
                );
            } catch (Exception e) {
                throw new RuntimeException(
                        StringDecoder7.B("\u0162\u016f\u016e\u0131\u0171\u016d\u0168\u0171\u017c\u016b\u0138\u0176\u017a\u0173\u0176\u017c\u013e\u04c8\u04ca\u04a6\u04c6\u04d2\u04cf\u04c8\u04d8\u04c9\u04d4", (byte) 64, 66)
                );
            }
            "".length();
            if (((0x83 ^ 0xc4 ^ (0x43 ^ 0xe)) & (0x11 ^ 7 ^ (0x22 ^ 0x3e)
                    ^ -StringDecoder7.E("\u051c", (byte) 64, 69).length())) != 0) {
                return null;
            }
            // Builds an 8-byte key from dynamicKey in big-endian order, and slot constantPool[0]
            // (0) takes the top byte via >>> 56.
            byte[] keyBytes = new byte[constantPool[39]];
            keyBytes[constantPool[0]] = (byte) (dynamicKey >>> constantPool[40]);
            for (int i = constantPool[7]; i < constantPool[39]; ++i) {
                // For index i the long is shifted left by 8*i bits, dropping the i higher bytes,
                // then right by 56; with dynamicKey 0x0102030405060708 and i = 2, the left shift
                // gives 0x0304050607080000 and the result is 0x03.
                keyBytes[i] = (byte) ((dynamicKey << (i * constantPool[39])) >>> constantPool[40]);
                "".length();
                if (-StringDecoder7.C("\u0495\u0496", (byte) 64, 67).length() > 0) {
                    return null;
                }
            }
            // The IV is eight zero bytes and the mode is constantPool[41]; DESKeySpec reads the
            // first eight bytes of keyBytes, and generateSecret turns them into the key.
            cipher.init(constantPool[41], factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constantPool[39]]));
            // encodedStrings[idx] is Base64-decoded, passed through doFinal and read as UTF-8;
            // malformed Base64 throws IllegalArgumentException, cipher failures throw the declared
            // exceptions, and in each failure case the slot stays null, so a later call tries
            // again.
            decryptedCache[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[idx])), StandardCharsets.UTF_8);
        }
        return decryptedCache[idx];
    }

    /**
     * Hands DatabaseQuery the source type and two strings resolved through linkString11 and
     * linkString12; the second helper's index is the bitwise AND of scrambledIntU and
     * scrambledIntV.
     */
    public DatabaseAccountLoader(nLogin main) {
        super(main, ImportSource.TYPE, linkString11(scrambledIntJ, scrambledLongAE), linkString12(scrambledIntU & scrambledIntV, scrambledLongE));
    }

    /**
     * Chooses and opens the source database from settings read through scriptStore, and returns
     * only after this.database has been assigned and connect has returned.
     */
    @Override
    protected void prepare(AuthSession scriptStore) throws SQLException {
        // The setting read with linkString1's result and linkString2's result is compared,
        // ignoring case, with linkString0's result; a match selects the MySQL branch, and any
        // other value, the SQLite one.
        if (scriptStore.getString(linkString1(scrambledIntK, scrambledLongN), linkString2(scrambledIntR & scrambledIntO, scrambledLongL)).equalsIgnoreCase(linkString0(scrambledIntT, scrambledLongO ^ scrambledLongAF))) {
            // The URL is three pieces joined: a setting read with getStringOrNull, a fixed
            // separator, and a setting read with a second argument. StringBuilder.append writes
            // the four characters null for a null String, so a missing first setting yields a URL
            // starting with null rather than an exception here.
            String url = new StringBuilder()
                    .append(scriptStore.getStringOrNull(linkString6(scrambledIntH, scrambledLongZ)))
                    .append(linkString5(scrambledIntF, scrambledLongAD ^ scrambledLongB))
                    .append(scriptStore.getString(linkString3(scrambledIntZ & scrambledIntX, scrambledLongAC), linkString4(scrambledIntY, scrambledLongX ^ scrambledLongA))).toString();
            // User, password and database name are passed on unchanged, but the MysqlDatabase
            // constructor takes them in the order url, database, user, password, not the order
            // they are read.
            String dbUser = scriptStore.getStringOrNull(linkString7(scrambledIntA, scrambledLongC ^ scrambledLongH));
            String dbPassword = scriptStore.getStringOrNull(linkString8(scrambledIntS, scrambledLongAB ^ scrambledLongV));
            String database = scriptStore.getStringOrNull(linkString9(scrambledIntL, scrambledLongR ^ scrambledLongG));
            this.database = new MysqlDatabase(url, database, dbUser, dbPassword);
            "".length();
            if ((0x4d ^ 0x49) > (0x7d ^ 0x79)) {
                return;
            }
        } else {
            // The SQLite file is resolved relative to the directory returned by
            // getSourceFolder().
            File sqliteFile = new File(getSourceFolder(), linkString10(scrambledIntI, scrambledLongD ^ scrambledLongY));
            // The File is only constructed here; nothing in this method checks that it exists
            // before connect runs.
            this.database = new SqliteDatabase(sqliteFile);
        }
        // connect runs once after either branch assigns this.database, so any exception it throws
        // leaves prepare with the field assigned but the call failed.
        this.database.connect();
    }

    /**
     * Handles one row and throws no Exception to its caller: anything thrown while reading or
     * storing the row is logged and swallowed.
     */
    @Override
    protected void processRow(ResultSet resultSet) {
        // Declared before the try so the catch can tell whether the failure came before the user
        // name was read (still null) or after it.
        String username = null;
        try {
            // The user name and password column labels are resolved through linkString13 and
            // linkString14.
            username = resultSet.getString(linkString13(scrambledIntB, scrambledLongT ^ scrambledLongK));

            // A null return from StringCipher.decodeString (no text, or text that is not Base64)
            // means the row is skipped without a warning.
            String rawPassword = StringCipher.decodeString(resultSet.getString(linkString14(scrambledIntP, scrambledLongF ^ scrambledLongAA)));
            // Only rows with a decoded password are stored. The third handleEntry argument is
            // always null here.
            if (rawPassword != null) {
                handleEntry(username, rawPassword, null);
            }
        } catch (Exception e) {
            // The full stack trace is printed only in debug mode; otherwise the single warning
            // below is all that is reported.
            if (LoginLogger.isDebugMode()) {
                e.printStackTrace();
            }
            // The warning wraps source.getName() in resolved text, so the log shows which import
            // source the bad row came from.
            StringBuilder builder = new StringBuilder()
                    .append(linkString16(scrambledIntQ & scrambledIntM, scrambledLongQ))
                    .append(source.getName())
                    .append(linkString15(scrambledIntW, scrambledLongU ^ scrambledLongI));
            if (username == null) {
                // When reading the user name itself failed, fixed text from linkString17 takes the
                // place of the name.
                builder.append(linkString17(scrambledIntE, scrambledLongJ));
                "".length();
                if (StringDecoder7.C("\u047a", (byte) 55, 67).length()
                        != StringDecoder7.C("\u047a", (byte) 55, 67).length()) {
                    return;
                }
            } else {
                // With a known name, the name and linkString18's text are appended so the failing
                // row can be found.
                builder.append(username)
                        .append(linkString18(scrambledIntN, scrambledLongP));
            }
            // Each failing row produces exactly one warning, ending with linkString19's text, and
            // then the method returns without rethrowing.
            LoginLogger.logWarning(builder.append(linkString19(scrambledIntG, scrambledLongS ^ scrambledLongM)).toString());
            return;
        }
        "".length();
        if (null != null) {
            return;
        }
    }

    // Throws any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Because of erasure the cast to T is unchecked and does nothing at run time, so the
        // throwable leaves unchanged, checked or not; the RuntimeException return type only lets
        // callers write throw rethrow(x) so the compiler sees the path end.
        throw (T) thrown;
    }

    /**
     * Resolves one string through call-site cell 0: on first use it links a site via
     * bootstrapHandle and keeps it, then invokes the site's target with index and key; prepare
     * compares a setting with the result.
     */
    private static String linkString0(int index, long key) {
        // Once a cell holds an entry no further linking happens, and a stored failure is rethrown
        // by get() on every call.
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                // The name argument is only echoed in _47182723's error message, so its text does
                // not affect which method is linked; keep uses compareAndSet, so if two threads
                // link at once both continue with whichever entry landed first.
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-1745853688", stringCallType()), null);
            } catch (LinkageError error) {
                // A failed link is cached too, so this cell is never linked again and every later
                // call throws the same error.
                linked = CallSiteCache.keep(0, null, error);
            }
        }

        try {
            // invokeExact demands the exact (int, long)String type: the String cast and the
            // primitive arguments are part of the call's type, and changing either, for example
            // boxing key to Long, throws WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // pass rethrows the throwable unchanged.
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Caches the handle to _47182723 in cell 1, which all twenty string helpers share; renaming
     * that method or changing its parameters makes findStatic throw NoSuchMethodException, which
     * failure turns into a NoSuchMethodError that every later string lookup then throws.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(DatabaseAccountLoader.class, "_47182723", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }

        // get() either returns the MethodHandle or throws the stored LinkageError.
        return (MethodHandle) linked.get();
    }

    /**
     * Must match _47182723 exactly: a Lookup, a String and a MethodType, returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The type every string call site is linked with; CallSiteCache.site rejects a site whose
     * target type differs from it.
     */
    private static MethodType stringCallType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same scheme as linkString0, using cell 2; prepare passes its result as the first argument of
     * the setting read that chooses the database branch.
     */
    private static String linkString1(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-458774747", stringCallType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 3; its result is the second argument of that same branch-choosing setting read.
     */
    private static String linkString2(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-1210254632", stringCallType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 4; its result is the first argument of getString for the last part of the MySQL URL.
     */
    private static String linkString3(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-1945732217", stringCallType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 5; its result is the second argument of that same getString call.
     */
    private static String linkString4(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "703907125", stringCallType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 6; supplies the fixed separator placed between the two setting values in the MySQL URL.
     */
    private static String linkString5(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1989987912", stringCallType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 7; its result is the argument of getStringOrNull for the first part of the MySQL URL.
     */
    private static String linkString6(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "718520735", stringCallType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 8; its result is the argument of getStringOrNull for the database user.
     */
    private static String linkString7(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-902176026", stringCallType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(8, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 9; its result is the argument of getStringOrNull for the database password.
     */
    private static String linkString8(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1215068819", stringCallType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(9, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 10; its result is the argument of getStringOrNull for the database name.
     */
    private static String linkString9(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-1148261657", stringCallType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(10, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 11; supplies the file name joined to getSourceFolder() in the SQLite branch.
     */
    private static String linkString10(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-1344240482", stringCallType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(11, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 12; supplies the first string passed to the DatabaseQuery constructor.
     */
    private static String linkString11(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-1368481490", stringCallType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(12, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 13; supplies the second string passed to the DatabaseQuery constructor.
     */
    private static String linkString12(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-1695648555", stringCallType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(13, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 14; supplies the column label read as the user name in processRow.
     */
    private static String linkString13(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-281112709", stringCallType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(14, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 15; supplies the column label read as the encoded password in processRow.
     */
    private static String linkString14(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "268036020", stringCallType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(15, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 16; supplies the text placed right after the source name in the warning.
     */
    private static String linkString15(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(16, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "147857686", stringCallType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(16, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 17; supplies the text that opens every warning.
     */
    private static String linkString16(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(17, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-1678046902", stringCallType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(17, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 18; supplies the text used in place of the user name when it could not be read.
     */
    private static String linkString17(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(18, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-477434797", stringCallType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(18, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 19; supplies the text placed right after a known user name.
     */
    private static String linkString18(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(19, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "106459524", stringCallType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(19, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 20, the last cell, which is why cells has 21 slots; supplies the text that closes every
     * warning.
     */
    private static String linkString19(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(20, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-343065783", stringCallType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(20, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * One immutable entry per cell, holding either the linked object or the LinkageError from
     * linking it; get() returns the object unless an error is stored.
     */
    private static final class CallSiteCache {
        /**
         * 21 cells: 0 and 2 to 20 for linkString0 to linkString19, and 1 for the bootstrap handle;
         * an index outside 0 to 20 throws IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(21);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            // compareAndSet installs the new entry only if the cell is still empty, and the
            // following read returns whatever the cell holds, so a thread that lost the race
            // returns the winner's entry and its own is dropped.
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                // A cached failure is rethrown each time and never retried.
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Runs the bootstrap with the lookup, the name and the type, in that order, so
         * arguments[2] is the requested MethodType.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (((CallSite) made).getTarget().type().equals(arguments[2])) {
                    return made;
                } else {
                    throw new WrongMethodTypeException();
                }
            } catch (Error error) {
                // Errors, LinkageErrors among them, pass through as they are, while any other
                // throwable, including the RuntimeException from _47182723, is wrapped in
                // BootstrapMethodError so the helpers' LinkageError catch sees it.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Accepts only bootstraps with at least two parameters whose first is a Lookup;
                // the bootstrap result is passed through identity on arguments[2], taken as a
                // Class, so it is cast-checked against that class.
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

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A cause that is already a LinkageError is returned as it is, with no new error
            // built.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
                // Otherwise IllegalAccessException maps to IllegalAccessError,
                // NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to
                // NoSuchFieldError, and any other type to IncompatibleClassChangeError, each
                // keeping the original message.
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

                // The new error's cause is the exception's own cause, or the exception itself when
                // it has none, so the path that led here stays in the stack trace.
                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Same unchecked-cast rethrow as the outer rethrow; the string helpers use it to pass
            // failures from invokeExact on unchanged.
            throw (T) thrown;
        }
    }
}
