/*
 * Builds two arrays indexed by enum ordinal: tableF for PairMode and tableE for PairState. Each
 * entry is a key derived at class load from a constant table, and ordinals without an assignment
 * stay 0.
 */
package com.prisarel.login;

class SwitchMapHolder {

    static int[] tableE;
    private static int keyA;
    private static int keyB;
    private static int keyC;
    private static int keyD;

    static int[] tableF;

    private static int[] constants;

    private static void initConstants() {
        constants = new int[9];
        constants[0] = 16;
        constants[1] = 164;
        constants[2] = -StringDecoder7.C("\u04cb", (byte) 82, 67).length();
        constants[3] = StringDecoder7.A("\u0143", (byte) 82, 65).length();
        constants[4] = 0x40000000;
        constants[5] = 0x04000000;
        constants[6] = 26;
        constants[7] = 8;
        constants[8] = 130;
    }

    static {
        initConstants();
        // The mask and the left-shift amount rely on decoded string lengths, so keyA is only known
        // at run time.
        keyA = (constants[0] >>> constants[1]
                | constants[0] << (constants[1] ^ constants[2]) + constants[3])
                & constants[2];
        // Reversing the bits moves bit 30 to bit 1, so keyC is 2.
        keyC = Integer.reverse(constants[4]);
        // Shifting 0x04000000 right by 26 gives 1, and the left shift by 6 pushes the bit past bit
        // 31, so keyD is 1.
        keyD = constants[5] >>> constants[6] | constants[5] << -constants[6];
        keyB = constants[7] >>> constants[8] | constants[7] << (constants[8] ^ constants[2]) + constants[3];

        // maps enum ordinals to the case labels of the switches on these enums
        tableF = new int[PairMode.values().length];
        // Catching NoSuchFieldError lets class initialisation go on if the constant is absent at
        // run time, which leaves that slot 0.
        try {
            tableF[PairMode.FIRST.ordinal()] = keyA;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            tableF[PairMode.SECOND.ordinal()] = keyC;
        } catch (NoSuchFieldError ignored) {
        }
        tableE = new int[PairState.values().length];
        try {
            tableE[PairState.FIRST.ordinal()] = keyD;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            tableE[PairState.SECOND.ordinal()] = keyB;
        } catch (NoSuchFieldError ignored) {
        }
    }

}
