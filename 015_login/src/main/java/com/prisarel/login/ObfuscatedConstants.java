/*
 * Computes a set of private static int, long and String[] values once, in the static initializer,
 * and supplies an invokedynamic bootstrap that links call sites to a static method of this class.
 * The initializer first fills the constants array through initConstants. It then derives int and
 * long fields from that array, or from long literals, by bit reversal, rotation and masking. Next
 * it sizes the two string arrays from computed lengths and, last of all, calls initCipherTables.
 * The order matters: every derived value reads constants, and initCipherTables runs only after
 * both arrays have been allocated.
 */
package com.prisarel.login;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;

public class ObfuscatedConstants
        extends StringUtils
        implements EventRegistrar6 {
    private static int reversedIntA;
    private static int reversedIntB;
    private static long reversedLongA;
    private static long reversedLongB;
    private static int reversedIntC;
    private static int reversedIntD;
    private static String[] stringTableA;
    private static int reversedIntE;
    private static long reversedLongC;
    private static long reversedLongD;
    private static int reversedIntF;
    private static long reversedLongE;
    private static long reversedLongF;
    private static long reversedLongG;
    private static long reversedLongH;
    private static long reversedLongI;
    private static long reversedLongJ;
    private static long reversedLongK;
    private static int reversedIntG;
    private static long reversedLongL;
    private static int reversedIntH;
    private static int reversedIntI;
    private static int reversedIntJ;
    private static int tableLengthA;
    private static int reversedIntK;
    private static long reversedLongM;
    private static int[] constants;
    private static long reversedLongN;
    private static int reversedIntL;
    private static int maskedIntA;
    private static int shiftedIntA;
    private static long reversedLongO;
    private static int reversedIntM;
    private static int reversedIntN;
    private static long reversedLongP;
    private static long reversedLongQ;
    private static long reversedLongR;
    private static int maskedIntB;
    private static int reversedIntO;
    private static int reversedIntP;
    private static long reversedLongS;
    private static int shiftedIntB;
    private static int shiftedIntC;
    private static String[] stringTableB;
    private static int maskedIntC;
    private static int maskedIntD;
    private static int reversedIntQ;
    private static long reversedLongT;
    private static int shiftedIntD;
    private static long reversedLongU;
    private static int shiftedIntE;
    private static long reversedLongV;
    private static int shiftedIntF;

    static {
        // This call must come first, because every later statement that indexes constants would
        // otherwise hit a null array.
        initConstants();
        reversedIntN = Integer.reverse(constants[0]);
        reversedLongP = Long.reverse(4698084686924572991L);
        // Integer.MIN_VALUE has only bit 31 set, so reversing it moves that bit to bit 0 and the
        // result is 1; reversedIntH gets the same value further down.
        reversedIntI = Integer.reverse(Integer.MIN_VALUE);
        reversedLongF = Long.reverse(-5678208854537049793L);
        // The literal is -2^60, whose 64-bit pattern has only the top four bits set; reversing the
        // bits moves them to the bottom four, so the field becomes 15. Every other Long.reverse of
        // this literal gives the same value.
        reversedLongM = Long.reverse(-1152921504606846976L);
        // Additive operators bind tighter than shifts and | binds loosest, so the left shift
        // distance is (constants[1] ^ constants[2]) + constants[3], and the two shifted halves are
        // OR-ed together afterwards.
        shiftedIntE = constants[0] >>> constants[1] | constants[0] << (constants[1] ^ constants[2]) + constants[3];
        reversedIntW = Integer.reverse(constants[0]);
        // constants[4] is 0x40000000, only bit 30, so its reversal is 2; reversedIntG repeats
        // this.
        reversedIntL = Integer.reverse(constants[4]);
        reversedLongW = Long.reverse(-5678208854537049793L);
        reversedLongO = Long.reverse(-1152921504606846976L);
        // x >>> n | x << -n rotates x right by n, because Java uses only the low five bits of an
        // int shift distance. Here n is 209, so the rotation is by 17, and constants[5], which is
        // 0x60000 (bits 17 and 18), becomes 3.
        shiftedIntB = constants[5] >>> constants[6] | constants[5] << -constants[6];
        reversedLongQ = Long.reverse(-5678208854537049793L);
        reversedLongS = Long.reverse(-1152921504606846976L);
        // The mask applies to the whole rotation because of the parentheses. constants[7] is 2048
        // and constants[8] is 9, so the rotation yields 4 before the mask. constants[2] is never
        // positive, and a zero constants[2] turns every masked field into 0.
        maskedIntA = (constants[7] >>> constants[8] | constants[7] << -constants[8]) & constants[2];
        reversedLongD = Long.reverse(4698084686924572991L);
        shiftedIntF = constants[9] >>> constants[10] | constants[9] << (constants[10] ^ constants[2]) + constants[3];
        reversedLongB = Long.reverse(-5678208854537049793L);
        reversedLongC = Long.reverse(-1152921504606846976L);
        reversedIntC = Integer.reverse(constants[11]);
        reversedLongV = Long.reverse(-5678208854537049793L);
        reversedLongG = Long.reverse(-1152921504606846976L);
        shiftedIntC = constants[0] >>> constants[12] | constants[0] << -constants[12];
        reversedIntG = Integer.reverse(constants[4]);
        maskedIntB = (constants[13] >>> constants[14] | constants[13] << (constants[14] ^ constants[2]) + constants[3]) & constants[2];
        reversedIntY = Integer.reverse(constants[0]);
        reversedIntM = Integer.reverse(constants[15]);
        reversedLongA = Long.reverse(-5678208854537049793L);
        reversedLongZ = Long.reverse(-1152921504606846976L);
        maskedIntC = (constants[16] >>> constants[17] | constants[16] << -constants[17]) & constants[2];
        reversedIntF = Integer.reverse(constants[2]);
        reversedLongL = Long.reverse(4698084686924572991L);
        reversedIntB = Integer.reverse(constants[18]);
        reversedLongN = Long.reverse(4698084686924572991L);
        maskedIntD = (constants[19] >>> constants[20] | constants[19] << (constants[20] ^ constants[2]) + constants[3]) & constants[2];
        reversedIntX = Integer.reverse(constants[0]);
        reversedIntO = Integer.reverse(constants[21]);
        reversedLongI = Long.reverse(-5678208854537049793L);
        reversedLongX = Long.reverse(-1152921504606846976L);
        reversedIntH = Integer.reverse(Integer.MIN_VALUE);
        reversedIntE = Integer.reverse(constants[22]);
        reversedIntJ = Integer.reverse(constants[2]);
        reversedLongJ = Long.reverse(4698084686924572991L);
        shiftedIntD = constants[23] >>> constants[24] | constants[23] << (constants[24] ^ constants[2]) + constants[3];
        reversedIntK = Integer.reverse(constants[0]);
        reversedIntQ = Integer.reverse(constants[25]);
        reversedIntP = Integer.reverse(constants[2]);
        reversedLongE = Long.reverse(4698084686924572991L);
        shiftedIntA = constants[26] >>> constants[27] | constants[26] << -constants[27];
        reversedIntD = Integer.reverse(constants[28]);
        reversedLongU = Long.reverse(-5678208854537049793L);
        reversedLongR = Long.reverse(-1152921504606846976L);
        reversedIntA = Integer.reverse(constants[29]);
        reversedLongK = Long.reverse(-5678208854537049793L);
        reversedLongT = Long.reverse(-1152921504606846976L);
        // constants[30] is 240 and constants[31] is 4, so rotating right by 4 gives 15 (the high
        // bits shifted left by 28 overflow away). That value becomes the length of stringTableB.
        tableLengthA = constants[30] >>> constants[31] | constants[30] << -constants[31];
        tableLengthB = (constants[32] >>> constants[33] | constants[32] << (constants[33] ^ constants[2]) + constants[3]) & constants[2];
        // The arrays are created here with null entries and are filled by nothing before
        // initCipherTables.
        stringTableB = new String[tableLengthA];
        stringTableA = new String[tableLengthB];
        initCipherTables();
    }

    // Bootstrap method linking invokedynamic call sites to a static target
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Any failure while looking up or adapting the target is caught below and rethrown
        // unchecked, so linking the call site fails with the lookup error as the cause.
        try {
            // The target method name and descriptor are strings from StringDecoder7. The
            // descriptor is parsed with this class's loader, and asType adapts the found handle to
            // the call site's type, so the call site's signature has to be convertible from the
            // target's.
            return new MutableCallSite(lookup.findStatic(ObfuscatedConstants.class, StringDecoder7.B("",
                    (byte) 57, 66),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("",
                    (byte) 57, 67), ObfuscatedConstants.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The message joins a StringDecoder7 string, the requested name, a second
            // StringDecoder7 string and the call site type, and the original exception is kept as
            // the cause.
            throw new RuntimeException(StringDecoder7.E("",
                    (byte) 57, 69) + name + StringDecoder7.C("",
                    (byte) 57, 67)
                    + type.toString(), e);
        }
    }

    /**
     * Fills all 45 entries from literal arithmetic and from the lengths of StringDecoder7 strings,
     * so the results of those calls feed into several entries.
     */
    private static void initConstants() {
        constants = new int[45];
        // Addition binds tighter than ^, so the first group is 177 ^ 148, which is 37; the second
        // group ends with a negated string length, so its value depends on that call.
        constants[0] = (46 + 66 - 82 + 147 ^ 124 + 8 - 22 + 38) & (0xD7 ^ 0xAC ^ (0x7B ^ 0x25) ^ -StringDecoder7.B("",
                (byte) 102, 66).length());
        // 141 ^ 134 gives 11, the rotation distance used for shiftedIntE.
        constants[1] = 33 + 32 - -18 + 58 ^ 1 + 73 - 43 + 103;
        // A length is never negative, so this entry is zero or below; the masks and the shift
        // expressions that use it depend on that sign.
        constants[2] = -StringDecoder7.D("",
                (byte) 102, 68).length();
        // This length is added to every left-shift distance of the form (n ^ constants[2]) +
        // constants[3].
        constants[3] = StringDecoder7.C("",
                (byte) 102, 67).length();
        // ~a & b keeps the bits of b that are absent from a, so this is 0x40000000; the same
        // pattern gives 0x60000 for constants[5] and 2048 for constants[7].
        constants[4] = ~0x7E76 & 0x40007E76;
        constants[5] = ~0xDBE & 0x60DBE;
        constants[6] = 40 + 46 - -61 + 62;
        constants[7] = ~0x54A9 & 0x5CA9;
        constants[8] = 0x83 ^ 0xC0 ^ (0xF3 ^ 0xB9);
        constants[9] = -(~0x211 & 0x6EB3) & (~0x114C & 0x5007DED);
        constants[10] = 153 + 70 - 109 + 114 + (0xDC ^ 0xB2) - (9 + 50 - -97 + 41) + (0x30 ^ 0x5B);
        constants[11] = ~0x29F8 & 0x600029F8;
        constants[12] = 0xAB ^ 0x8B;
        constants[13] = -(~0x4840 & 0x6D79) & (~0x1804 & 0x403D3C);
        constants[14] = 48 + 183 - 210 + 180 ^ 0 + 121 - 35 + 105;
        // The masked part is 0x20000000, so the stored value is its negation, -0x20000000.
        constants[15] = -(~0x1247 & 0x20001247);
        constants[16] = -(~0x290 & 0x3FFB) & (~0x11 & 0x203D7B);
        constants[17] = 57 + 144 - 155 + 132;
        constants[18] = -(-(~0x2063 & 0x3FFB) & (~0x48 & 0x70001FDF));
        constants[19] = -(~0x22B1 & 0x7EF9) & (~0x21B8 & 0xFDFF);
        constants[20] = 213 + 127 - 112 + 10;
        constants[21] = ~0x5ECB & 0x50005ECB;
        constants[22] = -(~0x5186 & 0x30005186);
        constants[23] = ~0x288A & 0x388A;
        constants[24] = (0x50 ^ 0x36) + (0x3D ^ 0x17) - (0x4E ^ 0x63) + (0x86 ^ 0xAE);
        constants[25] = ~0x57BA & 0x300057BA;
        constants[26] = 0xDE ^ 0x9B ^ (0x10 ^ 0x45);
        constants[27] = 98 + 129 - 137 + 44 + (63 + 181 - 157 + 100) - (~0x7C40 & 0x7D6B) + (14 + 134 - 78 + 104);
        constants[28] = -(~0x6D1F & 0x50006D1F);
        constants[29] = -(~0x2CE0 & 0x7FEC) & (~0x2480 & 0x7000778B);
        // 106 + 122 - 22 + 34 is 240, the value rotated into tableLengthA.
        constants[30] = 106 + 122 - 22 + 34;
        constants[31] = 36 + 132 - 50 + 39 ^ 42 + 16 - 0 + 95;
        constants[32] = -(~0x4432 & 0x7FFE) & (~0x4430 & 0x787FFB);
        constants[33] = 39 + 65 - -13 + 96 ^ 167 + 47 - 109 + 93;
        constants[34] = 0x7D ^ 0x75;
        constants[35] = 0x51 ^ 0x69;
        // The same StringDecoder7 call as constants[2], so entries 36 and 37 are the magnitude of
        // constants[2] with the sign flipped.
        constants[36] = StringDecoder7.D("",
                (byte) 102, 68).length();
        constants[37] = StringDecoder7.D("",
                (byte) 102, 68).length();
        constants[38] = 0xB3 ^ 0xB6;
        constants[39] = 0x5C ^ 0x5A;
        constants[40] = 0x68 ^ 0x6C ^ StringDecoder7.D("",
                (byte) 102, 68).length();
        constants[41] = 0xFA ^ 0x87 ^ (0x3D ^ 0x4A);
        constants[42] = 39 + 34 - 47 + 157 ^ 14 + 178 - 179 + 174;
        constants[43] = 0x1A ^ 0xB ^ (0x36 ^ 0x2A);
        constants[44] = 0x89 ^ 0x87;
    }
}
