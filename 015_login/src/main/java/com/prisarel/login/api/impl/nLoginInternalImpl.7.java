package com.prisarel.login.api.impl;
import com.prisarel.login.StringDecoder7;

import com.prisarel.login.api.internal.nLoginInternal;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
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
 * Holds parallel static tables and lazily links a call site whose target is called with an int
 * index and a long key. The fields must be filled before any lookup reads them.
 */
public class nLoginInternalImpl implements nLoginInternal {

    /**
     * Read by index in decryptString, so it must be at least as long as decryptedStrings for every
     * index passed in.
     */
    public static String[] encryptedStrings;
    public static int[] constants;
    /**
     * A null entry means that index has not been decrypted yet. A non-null entry is returned as is
     * and never recomputed.
     */
    public static String[] decryptedStrings;

    // Fills the table of integer constants used throughout the class.
    public static void initConstants() {
        // Later code reads entries 3, 8, 103, 128 and 129, so this method must run before
        // decryptString, or the constants read throws NullPointerException.
        constants = new int[180];
        constants[0] = -(~0x818 & 0x6cff) & (~0x1919 & 0x1007dff);
        constants[1] = (0x4b ^ 2) + (110 + 112 - 89 + 35) - (87 + 184 - 129 + 70) + (18 + 38 - 25 + 156);
        // Entries like this one take their value from a decoder's output length, so every decoder
        // class named here must load and run successfully during initialisation.
        constants[2] = -StringDecoder7.A("\u0121", (byte)65, 65).length();
        constants[3] = (0x12 ^ 0x37) & ~(0x28 ^ 0xd);
        constants[4] = 0x7b ^ 0x29;
        constants[5] = ~0x3a9 & 0x83a9;
        constants[6] = 47 + 15 - -114 + 4 ^ 135 + 78 - 156 + 98;
        constants[7] = 201 + 129 - 264 + 151 + (118 + 33 - 53 + 50) - (~0x439 & 0x57b) + (160 + 3 - 45 + 61);
        constants[8] = StringDecoder7.C("\u0498", (byte)65, 67).length();
        constants[9] = -(~0x3e93 & 0x40003e93);
        constants[10] = -(~0xc0 & 0x22ff) & (~0x18c1 & 0x20003aff);
        constants[11] = ~0x5be7 & 0x145be7;
        constants[12] = 0x5d ^ 0x6f;
        constants[13] = ~0x2290 & 0x60002290;
        constants[14] = -(~0x1800 & 0x1e65) & (~0x4099 & 0x7efd);
        constants[15] = 0xa2 ^ 0xbe ^ (0x6c ^ 0x5b);
        constants[16] = -(~0x6400 & 0x7fed) & (~0x2410 & 0x10003ffc);
        constants[17] = ~0x456 & 0x120456;
        constants[18] = (0x57 ^ 0xb) + (0x15 ^ 0xa) - (0x56 ^ 0x2f) + (61 + 117 - 78 + 43);
        constants[19] = -(~0x1918 & 0x7f3f) & (~0x109 & 0x280672f);
        constants[20] = 0x85 ^ 0xb9 ^ (0xdb ^ 0x91);
        constants[21] = -(-(~0x2921 & 0x2f3f) & (~0x5802 & 0x30005e1f));
        constants[22] = 0xc7 ^ 0x88 ^ (0x8e ^ 0x95);
        constants[23] = ~0x477 & 0x1c77;
        constants[24] = 194 + 51 - 209 + 165;
        constants[25] = -(~0x1c1 & 0x41dd) & (~0x2fe0 & 0xd006ffb);
        constants[26] = 106 + 232 - 107 + 17;
        constants[27] = ~0x200 & 0x1e00;
        constants[28] = 13 + 177 - 46 + 89;
        constants[29] = (0xe7 ^ 0xac) + (0x53 ^ 0x6d) - (81 + 103 - 131 + 74) + (0x54 ^ 0x2a);
        constants[30] = ~0x5390 & 0xf05390;
        constants[31] = 124 + 168 - 203 + 85 ^ 43 + 29 - -62 + 52;
        constants[32] = -(~0x1002 & 0x57ef) & (~0 & 0x80047ec);
        constants[33] = -(~0x5280 & 0x57f7) & (~0x808 & 0x2200d7e);
        constants[34] = 5 + 110 - 42 + 76;
        constants[35] = ~0x68a9 & 0x480068a9;
        constants[36] = -(~0x5250 & 0x38005250);
        constants[37] = ~0x6d2 & 0x280006d2;
        constants[38] = ~0x3ed1 & 0xa803ed1;
        constants[39] = (0xf9 ^ 0xbf) + (34 + 128 - 113 + 105) - (0xd7 ^ 0x93) + (0x43 ^ 0x58);
        constants[40] = ~0x685 & 0x68000685;
        constants[41] = 96 + 46 - 66 + 55;
        constants[42] = -(-StringDecoder7.E("\u051d", (byte)65, 69).length()
                & (~0 & 0x1ffffffe));
        constants[43] = 85 + 122 - 193 + 207;
        constants[44] = 0x57 ^ 0x72;
        constants[45] = -(~0x11c & 0x37bf) & (~0x4151 & 0x180077f3);
        constants[46] = 0x71 ^ 0xc ^ (0x97 ^ 0x8c);
        constants[47] = ~0x4840 & 0x49d0;
        constants[48] = 7 + 43 - 38 + 216;
        constants[49] = 95 + 180 - 250 + 216 ^ 88 + 170 - 246 + 173;
        constants[50] = 0xc7 ^ 0xa3 ^ (0x8a ^ 0xb5);
        constants[51] = -(~0x5064 & 0x7e77) & (~0xcd & 0x6edf);
        constants[52] = 100 + 34 - 130 + 161 + (1 ^ 0x36) - (0x8d ^ 0xa0) + (0xad ^ 0x92);
        constants[53] = -(~0x4146 & 0x28004146);
        constants[54] = ~0x7018 & 0x71d8;
        constants[55] = (0x68 ^ 0x38) + (0xee ^ 0xa1) - (0x44 ^ 0) + (0x86 ^ 0xaf);
        constants[56] = 0x6b ^ 0x51;
        constants[57] = 49 + 156 - 64 + 95 ^ 6 + 18 - -104 + 45;
        constants[58] = 0x2b ^ 0x53;
        constants[59] = 46 + 15 - -100 + 1;
        constants[60] = 0xe8 ^ 0xb0;
        constants[61] = (0x9a ^ 0x8a) + (108 + 14 - 59 + 76) - (0x97 ^ 0xb8) + (0x8c ^ 0xab);
        constants[62] = 90 + 39 - -53 + 61 ^ 47 + 31 - 45 + 143;
        constants[63] = ~0x5c1f & 0x4005c1f;
        constants[64] = -(~0x6a42 & 0x7f6f) & (~0x893 & 0x5fbf);
        constants[65] = 0x74 ^ 0x71 ^ (0x1b ^ 0x57);
        constants[66] = -(~0x4d61 & 0x5ff7) & (~0x2900 & 0x8bb95);
        constants[67] = 160 + 119 - 174 + 119 ^ 52 + 94 - 136 + 132;
        constants[68] = -(~0x39 & 0x70fb) & (~0xc2a & 0x60007cef);
        constants[69] = 0xef ^ 0x92;
        constants[70] = (0xd0 ^ 0x8c) + (0x63 ^ 0x72) - (0x55 ^ 0x5e) + (0x62 ^ 0x5d);
        constants[71] = ~0x5f41 & 0x4ff41;
        constants[72] = 74 + 111 - 126 + 104 ^ 115 + 81 - 29 + 7;
        constants[73] = ~0x1bca & 0x27bca;
        constants[74] = 0xf6 ^ 0xba;
        constants[75] = -(-(~0x4215 & 0x7f7f) & (~0x284 & 0x1c003fed));
        constants[76] = ~0x6203 & 0x7603;
        constants[77] = 0xe1 ^ 0x86;
        constants[78] = -(~0x189 & 0x2dff) & (~2 & 0x52002c77);
        constants[79] = (0xeb ^ 0xc2) + (41 + 155 - 175 + 156) - (93 + 66 - 103 + 141) + (137 + 121 - 106 + 12);
        constants[80] = ~0x23da & 0x5423da;
        constants[81] = 0x27 ^ 0x29 ^ 46 + 4 - 8 + 85;
        constants[82] = -(~0x50c2 & 0x5de7) & (~0x12d2 & 0x1581ff6);
        constants[83] = -(~0x1c04 & 0x5cdc) & (~0x420 & 0x1644f7);
        constants[84] = 53 + 71 - -10 + 24 + (0x27 ^ 0x18) - (0x4e ^ 0x26) + (0x3d ^ 7);
        constants[85] = -(~0x1e90 & 0x7fff) & (~0x1c00 & 0x5a7d6e);
        constants[86] = 51 + 139 - -5 + 14;
        constants[87] = ~0x6896 & 0x74006896;
        constants[88] = -(~0x513c & 0xc00513c);
        constants[89] = -(-StringDecoder7.B("\u0121", (byte)65, 66).length()
                & (~0 & 0x7fffffff));
        constants[90] = 208 + 117 - 238 + 132;
        constants[91] = -(~0x26c8 & 0x2fc9) & (~0x4269 & 0x3104b69);
        constants[92] = (0xb7 ^ 0x8c) + (0xa ^ 0x60) - (0x85 ^ 0x9c) + (0x69 ^ 0x61);
        constants[93] = -(~0x1803 & 0x7b6f) & (~0xc80 & 0x646feb);
        constants[94] = ~0x812 & 0xe72;
        constants[95] = 57 + 4 - -50 + 86;
        constants[96] = -(~0x400 & 0x6efa) & (~0x102 & 0x2c006bfb);
        constants[97] = (0xb0 ^ 0x89) + (0x26 ^ 0x1e) - -(0xc4 ^ 0xc3) + (0x33 ^ 0x3a);
        constants[98] = -(-(~0xdba & 0x3fff) & (~0x4121 & 0x54007365));
        constants[99] = -(~0x4a08 & 0x7a1f) & (~0x4609 & 0x6c0761f);
        constants[100] = (0x7c ^ 0x5d) + (99 + 40 - 2 + 0) - (0x6c ^ 0x2c) + (0x6b ^ 0);
        constants[101] = (0x57 ^ 0x19) + (120 + 158 - 276 + 215) - (47 + 15 - 23 + 89) + (0xa8 ^ 0x9d);
        constants[102] = 0x17 ^ 0x35;
        constants[103] = 0x9f ^ 0xa7;
        constants[104] = (0x99 ^ 0x80) + (0x84 ^ 0xbd) - -(0x7a ^ 0x72) + (0x66 ^ 0x40);
        constants[105] = -(~0x1a92 & 0x64001a92);
        constants[106] = -(~0x248 & 0x77dd) & (~0x229 & 0x5c0077bd);
        constants[107] = -(~0x1048 & 0x7dcf) & (~0x279 & 0x1d806fff);
        constants[108] = 0x16 ^ 0x21;
        constants[109] = ~0x796a & 0x3c00796a;
        constants[110] = -(-(~0x804 & 0x6d7f) & (~0x804 & 0x44006d7e));
        constants[111] = 0x54 ^ 0x38;
        constants[112] = -(~0x209 & 0x777b) & (~0x88c & 0x7c007dfd);
        constants[113] = 0x76 ^ 0x21;
        constants[114] = ~0x5810 & 0x40005810;
        constants[115] = (0x6b ^ 0x6c) + (0x64 ^ 0x51) - -(0x3a ^ 0xb) + (9 ^ 0x22);
        constants[116] = -(-(~0x1022 & 0x7827) & (~0x1e0 & 0x40069e4));
        constants[117] = 0xf2 ^ 0x83 ^ (0x99 ^ 0xbb);
        constants[118] = -(~0x5532 & 0x5ff7) & (~0x402b & 0x4bef);
        constants[119] = 0x78 ^ 0x7c;
        constants[120] = 112 + 24 - -30 + 22;
        constants[121] = -(~0x3b96 & 0x7e003b96);
        constants[122] = -(~0x30 & 0x7ff9) & (~0x22 & 0x42007fea);
        constants[123] = -(-(~0x1011 & 0x777d) & (~0x1890 & 0x3e007ffb));
        constants[124] = ~0x506f & 0x880506f;
        constants[125] = 0x28 ^ 0x3d;
        constants[126] = ~0x824 & 0x22000824;
        constants[127] = 244 + 74 - 209 + 138;
        constants[128] = 0x5e ^ 0x56;
        constants[129] = StringDecoder7.B("\u0121\u0122", (byte)65, 66).length();
        constants[130] = StringDecoder7.E("\u051d\u051e\u051f", (byte)65, 69)
                .length();
        constants[131] = 9 ^ 0xc;
        constants[132] = 141 + 78 - 186 + 148 ^ 107 + 6 - 94 + 160;
        constants[133] = 0x8d ^ 0x8a;
        constants[134] = 0x34 ^ 0x3d;
        constants[135] = 0xd3 ^ 0x85 ^ (0xc2 ^ 0x9e);
        constants[136] = 0x22 ^ 0x3a ^ (0x8b ^ 0x98);
        constants[137] = 0x80 ^ 0x8e ^ StringDecoder7.F("\u051d\u051e", (byte)65, 70).length();
        constants[138] = 0x9d ^ 0x93;
        constants[139] = 36 + 53 - 13 + 89 ^ 151 + 121 - 134 + 32;
        constants[140] = 0x1e ^ 0x7e ^ (0xea ^ 0x9a);
        constants[141] = 0x42 ^ 0x53;
        constants[142] = 41 + 32 - -18 + 60 ^ 65 + 127 - 164 + 105;
        constants[143] = 0x1f ^ 0x23 ^ (0xd ^ 0x22);
        constants[144] = 0xb2 ^ 0xa4;
        constants[145] = 0x3c ^ 0x2b;
        constants[146] = 0x7e ^ 0x66;
        constants[147] = 0x1c ^ 0x22 ^ (0x25 ^ 2);
        constants[148] = 0xbf ^ 0xa5;
        constants[149] = 0x37 ^ 0x2c;
        constants[150] = 0x53 ^ 0x4f;
        constants[151] = 0xd8 ^ 0xc5;
        constants[152] = 0x92 ^ 0xba ^ (0x7d ^ 0x4b);
        constants[153] = 0xf ^ 0x10;
        constants[154] = 0x78 ^ 0x58;
        constants[155] = 0x26 ^ 0x7a ^ (0x4f ^ 0x32);
        constants[156] = 0xb8 ^ 0x89 ^ (0x6b ^ 0x79);
        constants[157] = 0xe0 ^ 0xc4;
        constants[158] = 0x26 ^ 0;
        constants[159] = 94 + 42 - 21 + 70 ^ 62 + 58 - -33 + 5;
        constants[160] = 4 + 127 - -9 + 13 ^ 86 + 60 - 58 + 89;
        constants[161] = 0x18 ^ 0x31;
        constants[162] = 0xeb ^ 0xc1;
        constants[163] = 0xe4 ^ 0x9f ^ (0x31 ^ 0x66);
        constants[164] = 0x73 ^ 0x5e;
        constants[165] = 0x67 ^ 0x49;
        constants[166] = 0x2e ^ 0x1e;
        constants[167] = 0x75 ^ 0x44;
        constants[168] = 122 + 27 - 137 + 117 ^ 73 + 30 - 76 + 151;
        constants[169] = 0x15 ^ 0x21;
        constants[170] = 135 + 8 - 134 + 152 ^ 32 + 84 - 49 + 81;
        constants[171] = 0x11 ^ 0x27;
        constants[172] = 0xfd ^ 0xc4;
        constants[173] = 0x3f ^ 0x4b ^ (0x14 ^ 0x5b);
        constants[174] = 1 + 55 - -120 + 1 ^ 84 + 37 - 119 + 139;
        constants[175] = 223 + 102 - 284 + 212 ^ 154 + 51 - 56 + 43;
        constants[176] = 0xff ^ 0xc1;
        constants[177] = 0x61 ^ 0x5e;
        constants[178] = 0x36 ^ 1 ^ (0x1a ^ 0x6d);
        constants[179] = 0x77 ^ 0x35;
    }

    // Decrypts the string at the given index with DES (key derived from the given long) and caches it.
    private static String decryptString(final int index, final long key) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The same key always gives the same l, so the derived DES key for an index never changes
        // between calls.
        long l = key ^ 0x40L ^ 0x45a870a3b320f87aL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // The Cipher transformation and key algorithm names come from decoders at each
                // cache miss, not once for the class.
                cipher = Cipher.getInstance(StringDecoder7.F("\u055d\u055f\u056e\u054b\u0560\u0560\u0562\u054f\u0571\u056d\u0566\u0577\u055a\u0576\u0588\u058c\u058d\u0593\u0599\u0593", (byte)93, 70));
                keyFactory = SecretKeyFactory.getInstance(StringDecoder7.F("\u055d\u055f\u056e", (byte)93, 70));
            }
            catch (Exception e) {
                // Failure to obtain the cipher or key factory is turned into an unchecked
                // exception. The checked exceptions declared on the method come only from the key
                // and decrypt steps below.
                throw new RuntimeException(StringDecoder7.A("\u019c\u01a9\u01a8\u016b\u01ab\u01a7\u01a2\u01ab\u01b6\u01a5\u0172\u01b0\u01b4\u01ad\u01b0\u01b6\u0178\u01ab\u01bb\u01b5\u017c\u01b7\u01bc\u01c0\u01bd\u0181\u01c1\u01a0\u01c4\u01bd\u01c0\u01c6\u01a2\u01c8\u01cf\u01c1\u01cf\u01cc\u01c0\u01cc\u01aa\u01cf\u01d3\u01d0", (byte)93, 65));
            }
            "".length();
            if ((0x44 ^ 0x40) == 0) {
                return null;
            }
            // DESKeySpec reads the first 8 bytes and throws InvalidKeyException if the array is
            // shorter, so constants[128] must be at least 8.
            byte[] keyBytes = new byte[constants[128]];
            keyBytes[constants[3]] = (byte) (int) (l >>> constants[103]);
            int i = constants[8];
            while (i < constants[128]) {
                // Each later byte comes from l shifted left by a multiple of i before the same
                // right shift. Each key byte therefore takes a different slice of l.
                keyBytes[i] = (byte) (int) (l << i * constants[128] >>> constants[103]);
                i++;
                "".length();
                if (null != null) {
                    return null;
                }
            }
            // The IV is a newly created zero-filled array of the key length, so the output depends
            // only on the key and the stored text.
            cipher.init(constants[129], keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[constants[128]]));
            // Malformed Base64 throws IllegalArgumentException, and a wrong key usually surfaces
            // as BadPaddingException. In both cases nothing is cached, so the next call for that
            // index tries again.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * The unchecked cast to T is erased, so any Throwable, checked or not, leaves here without
     * being declared. The RuntimeException return type lets callers write throw rethrow(t) so the
     * compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links the call site once and keeps it in cell 0. Later calls reuse the stored entry instead
     * of running the bootstrap again.
     */
    private static String invokeStringSite(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1186533694", stringSiteType()),
                        null);
            } catch (LinkageError error) {
                // A LinkageError from linking is stored in cell 0 in place of a call site rather
                // than thrown here.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the site type to be exactly (int, long) returning String. Any
            // other stringSiteType result throws WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Every Throwable from the target, including checked ones and errors, goes through
            // Linkage.pass.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Looks up the bootstrap method once and keeps the handle in cell 1.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(nLoginInternalImpl.class, "_1410565070", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Lookup failures such as a missing method or denied access are wrapped by
                // Linkage.failure before being stored.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * This is the leading parameter list of an invokedynamic bootstrap method: lookup, name and
     * call type, returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }
}
