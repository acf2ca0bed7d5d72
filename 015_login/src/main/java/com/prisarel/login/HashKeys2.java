package com.prisarel.login;

class HashKeys2 {

    private static int[] constants;

    private static int millisecondsCode;
    private static int microsecondsCode;
    private static int daysCode;
    private static int hoursCode;
    static int[] indexKeys;

    private static void initIndexTable() {
        // Array size must cover the highest index written, which is 7.
        IndexConstants.constants = new int[8];
        IndexConstants.constants[0] = ~0x225f & 0x4000225f;
        IndexConstants.constants[1] = -(~0x7c20 & 0x40007c20);
        IndexConstants.constants[2] = 0x29 ^ 0x39;
        IndexConstants.constants[3] = (0xed ^ 0xa6) + (0xaa ^ 0xc2)
                - (0x49 ^ 0x1d) + (0xb0 ^ 0x93);
        IndexConstants.constants[4] = -(-(~0x41a0 & 0x7ff8)
                & (~0x40a8 & 0x60007eff));
        IndexConstants.constants[5] = 0x51 ^ 0x4a ^ (0x1d ^ 0xa);
        // Only this entry depends on a decoded string; the others are fixed arithmetic.
        IndexConstants.constants[6] = StringDecoder7.A("\u013f",
                (byte) 80, 65).length();
        IndexConstants.constants[7] = -(-(~0x1d0a & 0x7fff)
                & (~0x1c0b & 0x20007eff));
    }
}
