package com.prisarel.login;

class NumericConstants {
    static int[] constants;
    private static int intConstantA;
    private static int intConstantB;
    private static int intConstantC;
    private static int[] intArrayD;
    private static int intConstantE;
    private static int intConstantF;
    private static int intConstantG;

    /**
     * Fills eight entries. Entry 0 is 0x40000000, because the ~0x225f mask clears every bit of
     * 0x225f. Entry 6 is a decoded string length.
     */
    private static void initIndexedConstants() {
        TimeUnitCodes.constants = new int[8];
        TimeUnitCodes.constants[0] = ~0x225f & 0x4000225f;
        TimeUnitCodes.constants[1] = -(~0x7c20 & 0x40007c20);
        TimeUnitCodes.constants[2] = 0x29 ^ 0x39;
        TimeUnitCodes.constants[3] = (0xed ^ 0xa6) + (0xaa ^ 0xc2) - (0x49 ^ 0x1d) + (0xb0 ^ 0x93);
        TimeUnitCodes.constants[4] = -(-(~0x41a0 & 0x7ff8) & (~0x40a8 & 0x60007eff));
        TimeUnitCodes.constants[5] = 0x51 ^ 0x4a ^ (0x1d ^ 0xa);
        TimeUnitCodes.constants[6] = StringDecoder7.B("\u00c5", (byte) 19, 66).length();
        TimeUnitCodes.constants[7] = -(-(~0x1d0a & 0x7fff) & (~0x1c0b & 0x20007eff));
    }
}
