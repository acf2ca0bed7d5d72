/*
 * Static initialization builds a nine-entry constant table in EnumSwitchMaps and then derives four
 * key values from it. It uses rotations, shifts, a mask and a bit reversal. The constants must be
 * filled first, because each key reads several of them. keyD is a pure right rotation. keyA and
 * keyB shift right by one constant but left by a computed count, so they need not be true
 * rotations. keyA is also ANDed with constants[2].
 */
package com.prisarel.login;

class KeyMixer2 {
    private static int[] mixTable;
    static int[] indexTableA;
    private static int mixedSeedA;
    private static int reversedSeed;
    private static int mixedSeedB;
    static int[] indexTableB;

    static {
        EnumSwitchMaps.initConstants();
        // Derives the switch keys from the constant table by rotation, masking and bit reversal.
        EnumSwitchMaps.keyA = (EnumSwitchMaps.constants[0] >>> EnumSwitchMaps.constants[1]
                | EnumSwitchMaps.constants[0] << (EnumSwitchMaps.constants[1] ^ EnumSwitchMaps.constants[2])
                + EnumSwitchMaps.constants[3]) & EnumSwitchMaps.constants[2];
        EnumSwitchMaps.keyC = Integer.reverse(EnumSwitchMaps.constants[4]);
        // A negative left count is masked to five bits, so this pairs with the right shift as a
        // right rotation by constants[6].
        EnumSwitchMaps.keyD = EnumSwitchMaps.constants[5] >>> EnumSwitchMaps.constants[6]
                | EnumSwitchMaps.constants[5] << -EnumSwitchMaps.constants[6];
        EnumSwitchMaps.keyB = EnumSwitchMaps.constants[7] >>> EnumSwitchMaps.constants[8]
                | EnumSwitchMaps.constants[7] << (EnumSwitchMaps.constants[8] ^ EnumSwitchMaps.constants[2])
                + EnumSwitchMaps.constants[3];
    }

    private static void initMixTable() {
        // Allocating a new array replaces whatever table was there, so it must run before the
        // static block reads any entry.
        EnumSwitchMaps.constants = new int[0x9];
        EnumSwitchMaps.constants[0] = 113 + 86 - 83 + 17 ^ 145 + 93 - 149 + 60;
        EnumSwitchMaps.constants[1] = (0x73 ^ 0x51) + (50 + 65 - 100 + 147) - (0xe ^ 0x62)
                + (0x7a ^ 0x36);
        // Both this line and the next decode the same input with the same byte but different last
        // arguments; entry 2 is a negated length, so it is zero or negative.
        EnumSwitchMaps.constants[2] = -StringDecoderI2.unmask("\u051c", (byte) 0x6D, 67).length();
        EnumSwitchMaps.constants[3] = StringDecoderI2.unscramble("\u051c", (byte) 0x6D, 68).length();
        EnumSwitchMaps.constants[4] = -(~0x2002 & 0x325f) & (~0x6800 & 0x40007a5c);
        EnumSwitchMaps.constants[5] = -(~4 & 0x7f56) & (~2 & 0x4007f53);
        EnumSwitchMaps.constants[6] = 1 + 125 - 17 + 31 ^ 79 + 36 - -12 + 23;
        EnumSwitchMaps.constants[7] = 0x13 ^ 0x7b ^ (0xd3 ^ 0xb3);
        EnumSwitchMaps.constants[8] = 0x2f + 0x30 - 0xFFFFFFE7 + 0xa;
    }
}
