/*
 * Builds int codes and indexes them by CodeKind ordinal in codeKindMap. The static initializer
 * first fills constants through initConstants. It then derives each code from those slots by bit
 * reversal or a masked rotate, and copies each code into its CodeKind slot. Each copy is guarded,
 * so a CodeKind constant missing at run time skips only its own slot, which stays 0.
 */
package com.prisarel.login;

class MaskConstants {

    static int[] lookupTable;
    private static int[] constants;

    // CodeKind ordinal -> code
    static int[] codeKindMap;

    private static int codeForA;
    private static int codeForB;
    private static int codeForC;
    private static int codeForD;
    private static int codeForE;
    private static int codeForF;
    private static int codeForG;
    private static int codeForH;
    private static int codeForI;
    private static int codeForJ;
    private static int codeForK;
    private static int codeForL;

    static {
        // This call must run first, because every code below reads constants, and constants stays
        // null until initConstants allocates it.
        initConstants();

        // Rotates constants[0] right and masks the result with constants[2]. Java uses only the
        // low five bits of a shift count, so << -n acts like << (32 - n). Here constants[1] is
        // 0x98 ^ 0xAA = 50, so the rotate is by 50 & 31 = 18.
        codeForA = (constants[0] >>> constants[1] | constants[0] << -constants[1]) & constants[2];

        // Integer.reverse mirrors all 32 bits, so 1 becomes 0x80000000. The codes for E, F, H, J,
        // L, B, C and G use the same step.
        codeForE = Integer.reverse(constants[3]);
        codeForF = Integer.reverse(constants[4]);
        codeForH = Integer.reverse(constants[5]);
        codeForJ = Integer.reverse(constants[6]);

        codeForK = (constants[7] >>> constants[8] | constants[7] << (constants[8] ^ constants[2]) + constants[9]) & constants[2];

        codeForL = Integer.reverse(constants[10]);
        codeForB = Integer.reverse(constants[11]);
        codeForC = Integer.reverse(constants[12]);

        codeForD = (constants[13] >>> constants[14] | constants[13] << (constants[14] ^ constants[2]) + constants[9]) & constants[2];

        codeForG = Integer.reverse(constants[15]);

        codeForI = (constants[16] >>> constants[17] | constants[16] << (constants[17] ^ constants[2]) + constants[9]) & constants[2];

        // Sized by the number of CodeKind constants, so every ordinal is a valid index, and any
        // slot that is never written keeps 0.
        codeKindMap = new int[CodeKind.values().length];
        // Each inner labelled block writes one entry. Its catch leaves only that block, but the
        // test after a successful write can exit through break l1, which leaves every later entry
        // at 0.
        l1: {
            l2: {
                try {
                    codeKindMap[CodeKind.a.ordinal()] = codeForA;
                } catch (NoSuchFieldError e) {
                    // NoSuchFieldError is thrown when CodeKind lacks the referenced constant at
                    // run time. Breaking l2 moves on to the next entry instead of failing class
                    // initialization.
                    break l2;
                }
                "".length();
                // 0x81 ^ 0xa1 and 0xb4 ^ 0x94 are both 0x20, so the test is 0x20 & ~0x20 = 0 and
                // never breaks.
                if (((0x81 ^ 0xa1) & ~(0xb4 ^ 0x94)) != 0) {
                    break l1;
                }
            }
            l3: {
                try {
                    codeKindMap[CodeKind.e.ordinal()] = codeForE;
                } catch (NoSuchFieldError e) {
                    break l3;
                }
                "".length();
                // This test, like several later ones, compares lengths of StringDecoder7 results,
                // so whether later entries are written depends on those strings.
                if (StringDecoder7.A("\u00cd\u00ce", (byte) 23, 65).length()
                        > StringDecoder7.E("\u04f3\u04f4", (byte) 23, 69).length()) {
                    break l1;
                }
            }
            l4: {
                try {
                    codeKindMap[CodeKind.f.ordinal()] = codeForF;
                } catch (NoSuchFieldError e) {
                    break l4;
                }
                "".length();
                if (StringDecoder7.A("\u00cd\u00ce\u00cf", (byte) 23, 65).length() > (0x86 ^ 0x82)) {
                    break l1;
                }
            }
            l5: {
                try {
                    codeKindMap[CodeKind.h.ordinal()] = codeForH;
                } catch (NoSuchFieldError e) {
                    break l5;
                }
                "".length();
                if (StringDecoder7.F("\u04f3\u04f4", (byte) 23, 70).length()
                        != StringDecoder7.D("\u041a\u041b", (byte) 23, 68).length()) {
                    break l1;
                }
            }
            l6: {
                try {
                    codeKindMap[CodeKind.j.ordinal()] = codeForJ;
                } catch (NoSuchFieldError e) {
                    break l6;
                }
                "".length();
                if (-StringDecoder7.F("\u04f3", (byte) 23, 70).length()
                        > StringDecoder7.F("\u04f3\u04f4", (byte) 23, 70).length()) {
                    break l1;
                }
            }
            l7: {
                try {
                    codeKindMap[CodeKind.k.ordinal()] = codeForK;
                } catch (NoSuchFieldError e) {
                    break l7;
                }
                "".length();
                if ((0x2a ^ 0x2e) < StringDecoder7.C("\u041a\u041b\u041c", (byte) 23, 67).length()) {
                    break l1;
                }
            }
            l8: {
                try {
                    codeKindMap[CodeKind.l.ordinal()] = codeForL;
                } catch (NoSuchFieldError e) {
                    break l8;
                }
                "".length();
                // 0x8d ^ 0x9d and 0x74 ^ 0x64 are both 0x10, so this test also masks to 0.
                if (((0x8d ^ 0x9d) & ~(0x74 ^ 0x64)) != 0) {
                    break l1;
                }
            }
            l9: {
                try {
                    codeKindMap[CodeKind.b.ordinal()] = codeForB;
                } catch (NoSuchFieldError e) {
                    break l9;
                }
                "".length();
                if ((0x9b ^ 0x9f) < StringDecoder7.C("\u041a\u041b\u041c", (byte) 23, 67).length()) {
                    break l1;
                }
            }
            l10: {
                try {
                    codeKindMap[CodeKind.c.ordinal()] = codeForC;
                } catch (NoSuchFieldError e) {
                    break l10;
                }
                "".length();
                if (StringDecoder7.C("\u041a\u041b", (byte) 23, 67).length() == 0) {
                    break l1;
                }
            }
            l11: {
                try {
                    codeKindMap[CodeKind.d.ordinal()] = codeForD;
                } catch (NoSuchFieldError e) {
                    break l11;
                }
                "".length();
                // null != null is always false, so the G entry is always attempted after D is
                // written.
                if (null != null) {
                    break l1;
                }
            }
            l12: {
                try {
                    codeKindMap[CodeKind.g.ordinal()] = codeForG;
                } catch (NoSuchFieldError e) {
                    break l12;
                }
                "".length();
                if ((0x87 ^ 0x83) <= StringDecoder7.C("\u041a\u041b\u041c", (byte) 23, 67).length()) {
                    break l1;
                }
            }
            l13: {
                try {
                    codeKindMap[CodeKind.i.ordinal()] = codeForI;
                } catch (NoSuchFieldError e) {
                    break l13;
                }
                "".length();
                if (-StringDecoder7.D("\u041a\u041b", (byte) 23, 68).length() > 0) {}
            }
        }
    }

    private static void initConstants() {
        // Creates eighteen slots, indexes 0 to 17, and the static initializer reads every one of
        // them.
        constants = new int[18];

        constants[0] = -(~0x3460 & 0x7DFF) & (~0x1401 & 0x45D9F);
        constants[1] = 0x98 ^ 0xAA;

        // This negated string length serves both as the AND mask for the rotated codes and as an
        // XOR operand in their shift counts.
        constants[2] = -StringDecoder7.C("\u0456", (byte) 43, 67).length();

        constants[3] = -(~0x204 & 0x3E77) & (~0x28D & 0x40003EFF);
        constants[4] = -(~0x180A & 0x4000180A);
        constants[5] = ~0x2044 & 0x20002044;

        constants[6] = -(~0x5197 & 0x60005197);
        constants[7] = -(~0x800 & 0x2bf5) & (~0x400 & 0x3ff4);

        // 0x29 ^ 0x2f is 6, 0x8a ^ 0xc5 is 79 and 0x79 ^ 0x4a is 51, so this is 136 plus a decoded
        // string's length.
        constants[8] = (0x29 ^ 0x2f) + (0x8a ^ 0xc5) - -(0x79 ^ 0x4a)
                + StringDecoder7.D("\u0456\u0457", (byte) 43, 68).length();

        constants[9] = StringDecoder7.A("\u00f5", (byte) 43, 65).length();

        constants[10] = -(-(~0x249 & 0x765f) & (~0x82 & 0x20007497));
        constants[11] = -(~0x816 & 0x7f5f) & (~0x83 & 0x100077cb);

        constants[12] = -(-(~0x5c56 & 0x7f5f) & (~0x1825 & 0x70003b2d));
        constants[13] = -(~0x800 & 0x7ff9) & (~0x3 & 0xa077fb);

        // 136 + 137 - 183 + 122 = 212. Only its low five bits, 20, matter as codeForD's right
        // shift.
        constants[14] = 136 + 137 - 183 + 122;

        constants[15] = -(~0xdcd & 0x30000dcd);

        constants[16] = (short) 0b00000100 + (short) 0b10001001 - (short) 0b00010000 + (short) 0b100110 + (0b01110010 ^ 0b00010011) - (0b11000010 ^ 0b10110000)
                + (0b01001000 ^ 0b01100110);

        // The pairs XOR to 0b01110000 and 0b01110100, which XOR to 4, the right shift used for
        // codeForI.
        constants[17] = 0b11001101 ^ 0b10111101 ^ (0b01001010 ^ 0b00111110);
    }
}
