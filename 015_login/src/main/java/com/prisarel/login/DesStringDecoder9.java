/*
 * Turns indexed, Base64-encoded ciphertexts into strings, one at a time, and caches each result by
 * index. The static initializer fills an int table through initConstants and derives many mask
 * fields from it, some of which go into MessageDecryptor. It then sizes the encoded and decoded
 * arrays to the same length and calls MessageDecryptor.initEncodedStrings. decryptString turns a
 * long key into an eight-byte key through DESKeySpec and decrypts one slot on its first request.
 * bootstrapCallSite has the shape of an invokedynamic bootstrap method and binds a call site to a
 * static method of MessageDecryptor.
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

public class DesStringDecoder9 {

    private static int maskA;
    private static int maskB;
    private static long maskC;
    private static long maskD;
    private static int maskE;
    private static int maskF;
    private static int maskG;
    private static int maskH;
    private static long maskI;
    private static int maskJ;
    private static long maskK;
    private static long maskL;
    private static long maskM;
    private static long maskN;
    private static int maskO;
    private static long maskP;
    private static long maskQ;
    private static int maskR;

    /**
     * Base64 ciphertexts read by decryptString; same length as decodedStrings, so an index valid
     * for one is valid for the other.
     */
    private static String[] encodedStrings;

    private static long maskS;
    /**
     * Shared int table; every mask assignment in the static block and every size, index or shift
     * in decryptString reads from it, so it must be filled first.
     */
    private static int[] constants;
    private static int maskT;
    private static int maskU;
    private static long maskV;
    private static int maskW;
    private static long maskX;
    private static int maskY;
    private static long maskAA;
    private static int maskAB;
    private static int maskAC;
    private static int maskAD;
    private static int maskZ;
    private static int maskAE;
    private static long maskAF;
    private static int maskAG;
    private static long maskAH;
    private static int maskAI;
    private static int maskAJ;
    private static int maskAK;
    private static int decodedCount;
    private static int maskAM;
    private static int maskAN;
    private static long maskAO;

    /**
     * Per-index cache: a null slot means not yet decrypted, a non-null slot is returned as is.
     */
    private static String[] decodedStrings;
    private static long maskAP;
    private static int maskAQ;
    private static int maskAR;
    private static int maskAS;
    private static int maskAT;
    private static int maskAU;

    static {
        // Must run before anything else here, since each following line indexes constants; before
        // this call the array is null and any read would throw NullPointerException.
        initConstants();
        MessageDecryptor.maskAV = constants[0];
        maskR = Integer.reverse(constants[1]);
        // Long.reverse mirrors the bit order. The same literals are reused, so maskC, maskAO,
        // maskQ, maskAF, maskAA and maskAP all end up holding one value.
        maskC = Long.reverse(-9162623857716550856L);
        maskK = Long.reverse(-8646911284551352320L);
        // x >>> n | x << -n is a right rotation by n: Java uses only the low five bits of an int
        // shift count, so -n acts as 32 - n; for n = 3 this is x >>> 3 | x << 29.
        maskAN = (constants[2] >>> constants[3] | constants[2] << -constants[3]) & constants[4];
        MessageDecryptor.maskAW = (constants[1] >>> constants[5] | constants[1] << -constants[5]) & constants[4];
        maskZ = constants[6] >>> constants[7] | constants[6] << -constants[7];
        maskY = Integer.reverse(constants[4]);
        maskP = Long.reverse(637208931441648440L);
        // Here the left shift is (n ^ constants[4]) + constants[0]. This is a rotation only where
        // that sum equals 32 - n modulo 32.
        maskAG = constants[8] >>> constants[9] | constants[8] << (constants[9] ^ constants[4]) + constants[0];
        maskAQ = Integer.reverse(constants[10]);
        maskE = Integer.reverse(constants[4]);
        MessageDecryptor.maskAX = Long.reverse(637208931441648440L);
        maskAI = constants[11] >>> constants[12] | constants[11] << (constants[12] ^ constants[4]) + constants[0];
        maskAB = Integer.reverse(constants[13]);
        maskAO = Long.reverse(-9162623857716550856L);
        maskAH = Long.reverse(-8646911284551352320L);
        maskAC = Integer.reverse(constants[13]);
        maskAM = (constants[14] >>> constants[15] | constants[14] << (constants[15] ^ constants[4]) + constants[0])
                & constants[4];
        MessageDecryptor.maskAY = Integer.reverse(constants[16]);
        maskAK = Integer.reverse(constants[16]);
        maskAD = Integer.reverse(constants[4]);
        maskS = Long.reverse(637208931441648440L);
        maskAT = constants[17] >>> constants[18] | constants[17] << -constants[18];
        maskW = Integer.reverse(constants[19]);
        maskAR = Integer.reverse(constants[20]);
        maskI = Long.reverse(637208931441648440L);
        maskT = (constants[21] >>> constants[3] | constants[21] << -constants[3]) & constants[4];
        maskB = Integer.reverse(constants[22]);
        MessageDecryptor.maskAZ = (constants[23] >>> constants[24]
                | constants[23] << (constants[24] ^ constants[4]) + constants[0]) & constants[4];
        maskQ = Long.reverse(-9162623857716550856L);
        maskD = Long.reverse(-8646911284551352320L);
        MessageDecryptor.maskBA = Integer.reverse(constants[25]);
        maskAJ = constants[26] >>> constants[27] | constants[26] << -constants[27];
        maskJ = (constants[28] >>> constants[29] | constants[28] << (constants[29] ^ constants[4]) + constants[0])
                & constants[4];
        maskAF = Long.reverse(-9162623857716550856L);
        maskV = Long.reverse(-8646911284551352320L);
        maskA = constants[30] >>> constants[31] | constants[30] << -constants[31];
        MessageDecryptor.maskBB = (constants[32] >>> constants[33]
                | constants[32] << (constants[33] ^ constants[4]) + constants[0]) & constants[4];
        maskAU = constants[0] >>> constants[34] | constants[0] << -constants[34];
        maskAA = Long.reverse(-9162623857716550856L);
        maskM = Long.reverse(-8646911284551352320L);
        maskH = (constants[35] >>> constants[36] | constants[35] << (constants[36] ^ constants[4]) + constants[0])
                & constants[4];
        maskO = Integer.reverse(constants[37]);
        maskG = constants[38] >>> constants[39] | constants[38] << (constants[39] ^ constants[4]) + constants[0];
        maskAE = Integer.reverse(constants[4]);
        maskX = Long.reverse(637208931441648440L);
        maskAS = (constants[40] >>> constants[41] | constants[40] << -constants[41]) & constants[4];
        maskF = Integer.reverse(constants[42]);
        maskAP = Long.reverse(-9162623857716550856L);
        MessageDecryptor.maskBC = Long.reverse(-8646911284551352320L);
        maskU = (constants[43] >>> constants[44] | constants[43] << (constants[44] ^ constants[4]) + constants[0])
                & constants[4];
        MessageDecryptor.maskBD = (constants[4] >>> constants[45]
                | constants[4] << (constants[45] ^ constants[4]) + constants[0]) & constants[4];
        maskL = Long.reverse(637208931441648440L);
        // decodedCount and encodedCount come from the same constant, which keeps the two arrays
        // the same length.
        decodedCount = Integer.reverse(constants[46]);
        MessageDecryptor.encodedCount = Integer.reverse(constants[46]);
        // Both arrays are allocated before initEncodedStrings is called, so they already exist
        // when it runs.
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[MessageDecryptor.encodedCount];
        MessageDecryptor.initEncodedStrings();
    }

    /**
     * Resolves a static method in MessageDecryptor by a decoded name and a decoded method
     * descriptor. The returned MutableCallSite is built from that handle.
     */
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The descriptor's types are resolved with MessageDecryptor's class loader. asType
            // adapts the handle to the exact type the call site asks for; if the types cannot be
            // converted it throws, and that is caught below.
            MutableCallSite callSite = new MutableCallSite(lookup.findStatic(MessageDecryptor.class, StringDecoder7.F("\u0545\u0552\u0552\u054e\u054e\u054e\u0553\u0555\u0556\u0556", (byte) 92, 70), MethodType.fromMethodDescriptorString(StringDecoder7.C("\u04f1\u0513\u0515\u04f5\u0519\u0538\u0530\u0546\u0532\u0501\u053f\u0535\u0543\u053d\u0506\u052b\u054d\u054c\u0544\u054a\u0544\u0519", (byte) 92, 67), MessageDecryptor.class.getClassLoader())).asType(type));
            return callSite;
        } catch (Exception e) {
            // Lookup, descriptor and type-adaptation failures all become one unchecked exception
            // whose message ends with the requested name and type, which helps show which call
            // site failed.
            throw new RuntimeException(String.valueOf(new StringBuilder().append(StringDecoder7.B("\u019a\u01a7\u01a6\u0169\u01a9\u01a5\u01a0\u01a9\u01b4\u01a3\u0170\u01ae\u01b2\u01ab\u01ae\u01b4\u0176\u050a\u050f\u04dd\u0502\u04f4\u04e0\u0502\u04ea\u0510\u0502\u050a\u04fb\u050b\u018f", (byte) 92, 66)).append(name).append(StringDecoder7.F("\u0552", (byte) 92, 70)).append(type.toString())), e);
        }
    }

    /**
     * Each entry is either a fixed arithmetic expression or the length of a string from
     * StringDecoder7, so entries of the second kind depend on that class.
     */
    private static void initConstants() {
        constants = new int[57];
        constants[0] = StringDecoder7.D("\u052e", (byte) 115, 68).length();
        // Worked value: 0xd1 ^ 0x8d = 0x5c and 0xf4 ^ 0xa8 = 0x5c, so 0x5c & ~0x5c = 0;
        // decryptString uses this 0 as the index of the first key byte.
        constants[1] = (0xd1 ^ 0x8d) & ~(0xf4 ^ 0xa8);
        constants[2] = ~0x751 & 0x1751;
        constants[3] = 161 + 54 - 137 + 90;
        constants[4] = -StringDecoder7.A("\u0185", (byte) 115, 65).length();
        constants[5] = 0x9a ^ 0x84;
        constants[6] = ~0x432f & 0x200432f;
        constants[7] = 79 + 22 - 31 + 83;
        constants[8] = 82 + 36 - 113 + 123 ^ 79 + 110 - 115 + 58;
        constants[9] = 0x5f ^ 0x1d;
        constants[10] = -(~0x40c0 & 0x71f7) & (~0x200 & 0x40003336);
        constants[11] = -(~0xa11 & 0x2f97) & (~0x828 & 0x22dad);
        constants[12] = 197 + 2 - 173 + 187 ^ 24 + 76 - -24 + 41;
        constants[13] = -(~0x6806 & 0x40006806);
        constants[14] = ~0x3dc7 & 0x8003dc7;
        constants[15] = 23 + 88 - 74 + 128 + (0x89 ^ 0x99) - (0x7a ^ 0x5b) + (0x8f ^ 0xa8);
        constants[16] = ~0xca5 & 0x20000ca5;
        constants[17] = ~0x3f3f & 0x28003f3f;
        constants[18] = 106 + 59 - 157 + 166 ^ 139 + 108 - 169 + 103;
        constants[19] = -(~0x2464 & 0x6df7) & (~0x1441 & 0x60005dd3);
        constants[20] = -(-(~0x942 & 0x69df) & (~0x343 & 0x600063df));
        constants[21] = -(~0x6215 & 0x6abd) & (~0x5050 & 0x5ff7);
        constants[22] = -(~0x3008 & 0x3d7c) & (~0x6200 & 0x10006f73);
        constants[23] = -(~0x403 & 0x77b7) & (~4 & 0x7fb7);
        constants[24] = 0xa8 ^ 0xc1;
        constants[25] = -(~0x59bd & 0x700059bd);
        constants[26] = -(~0x39 & 0x7afb) & (~0x50c & 0xa07fcd);
        constants[27] = 0x44 ^ 0x50;
        constants[28] = -(-StringDecoder7.F("\u054f", (byte) 115, 70).length() & (~0 & 0x7ffffffd));
        constants[29] = 0x6f ^ 0x68 ^ (0x32 ^ 0xa);
        constants[30] = ~0x3a61 & 0x1603a61;
        constants[31] = 0x4c ^ 0x46 ^ (0x40 ^ 0x1f);
        constants[32] = ~0x14d2 & 0x180014d2;
        constants[33] = 0xd ^ 0x74;
        constants[34] = 22 + 78 - 22 + 51 + (0x47 ^ 0x7d) - (0x27 ^ 0x77) + (0x47 ^ 0x75);
        constants[35] = ~0x46ed & 0x6c6ed;
        constants[36] = 30 + 18 - -19 + 72 ^ 48 + 36 - 21 + 69;
        constants[37] = -(~0x1206 & 0x1bdf) & (~0x6622 & 0x70006ffa);
        constants[38] = ~0x1ba3 & 0x3fa3;
        constants[39] = (0xd6 ^ 0xa5) + (0x58 ^ 0x43) - (0xc5 ^ 0x90) + (0x51 ^ 0);
        constants[40] = -(~0x6536 & 0x7576) & (~0x2100 & 0x7b13f);
        constants[41] = 51 + 8 - -129 + 19;
        constants[42] = ~0x5a98 & 0x50005a98;
        constants[43] = -(~0x1535 & 0x17bd) & (~0x5410 & 0x57f7);
        constants[44] = 0x7d ^ 0x23 ^ (0x37 ^ 0xc);
        constants[45] = 0x8f ^ 0xad;
        constants[46] = ~0x6f08 & 0x30006f08;
        // + and - bind tighter than ^, so this is 171 ^ 163 = 8, the key length and IV length in
        // decryptString.
        constants[47] = 23 + 141 - 125 + 132 ^ 108 + 140 - 175 + 90;
        // 0x50 ^ 0x68 = 0x38 = 56, the right shift that leaves just the top byte of a long.
        constants[48] = 0x50 ^ 0x68;
        constants[49] = StringDecoder7.A("\u0185\u0186", (byte) 115, 65).length();
        constants[50] = StringDecoder7.A("\u0185\u0186\u0187", (byte) 115, 65).length();
        constants[51] = 0x25 ^ 0x20;
        constants[52] = 0x13 ^ 2 ^ (0x3b ^ 0x2c);
        constants[53] = 0x1b ^ 0x1c;
        constants[54] = 0xc ^ 0x14 ^ (0x9b ^ 0x8a);
        constants[55] = 0x6c ^ 0x76 ^ (0x72 ^ 0x62);
        constants[56] = 0x36 ^ 0x3d;
    }

    /**
     * Decrypts slot index on the first call and caches the text; later calls return the cached
     * string whatever key is passed. An index outside the array throws
     * ArrayIndexOutOfBoundsException.
     */
    private static String decryptString(int index, long key) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException {
        // Each XOR can be undone, so distinct keys always yield distinct seeds.
        long seed = key ^ 0x11L ^ 0x2772793381451857L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // The algorithm names are decoded at run time. A missing provider or algorithm is
                // turned into an unchecked exception, so callers only see the declared crypto
                // exceptions from the steps below.
                cipher =
                        Cipher.getInstance(StringDecoder7.C("\u0531\u0533\u0542\u051f\u0534\u0534\u0536\u0523\u0545\u0541\u053a\u054b\u052e\u054a\u055c\u0560\u0561\u0567\u056d\u0567", (byte) 104, 67));
                keyFactory = SecretKeyFactory.getInstance(StringDecoder7.B("\u0193\u0195\u01a4", (byte) 104, 66));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("\u01b2\u01bf\u01be\u0181\u01c1\u01bd\u01b8\u01c1\u01cc\u01bb\u0188\u01c6\u01ca\u01c3\u01c6\u01cc\u018e\u0522\u0527\u04f5\u051a\u050c\u04f8\u051a\u0502\u0528\u051a\u0522\u0513\u0523", (byte) 104, 65));
            }
            "".length();
            if (null != null) {
                return null;
            }

            // Key bytes are the seed's bytes, most significant first
            byte[] keyBytes = new byte[constants[47]];
            // seed >>> 56 keeps bits 63..56, so this slot gets the top byte.
            keyBytes[constants[1]] = (byte) ((int) (seed >>> constants[48]));

            for (int i = constants[0]; i < constants[47]; ++i) {
                // Shifting left by 8i drops the i higher bytes, and the right shift by 56 keeps
                // the next one; for i = 2, seed << 16 >>> 56 yields bits 47..40.
                keyBytes[i] = (byte) ((int) (seed << i * constants[47] >>> constants[48]));
                "".length();
                if (-StringDecoder7.E("\u0544\u0545\u0546", (byte) 104, 69).length() > 0) {
                    return null;
                }
            }

            // DESKeySpec reads the first eight bytes of keyBytes, which is exactly its length
            // here. The cipher mode is constants[49], and the IV is a fresh byte array of length
            // constants[47].
            cipher.init(constants[49], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constants[47]]));
            // The cache is written only after Base64 decoding, decryption and UTF-8 decoding all
            // succeed. Bad Base64 throws IllegalArgumentException, and a wrong key can throw
            // BadPaddingException; either leaves the slot null, so a later call tries again.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }

        // Reached both after a fresh decryption and on a cache hit, so both paths return the same
        // string.
        return decodedStrings[index];
    }
}
