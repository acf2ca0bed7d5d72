/*
 * Fills CipherTables.constants with eighteen integers when the class loads, then derives rotated
 * masks and bit-reversed keys from them and stores those in CipherTables. The static initializer
 * calls initConstants first, and every later assignment in it reads entries that call stored.
 */
package com.prisarel.login;

class CipherConstants8 {

    private static int[] constants;

    private static int seedA;
    private static int seedB;
    private static int seedC;
    private static int seedD;
    private static int seedE;
    private static int seedH;
    private static int seedI;
    private static int seedJ;
    private static int seedK;
    private static int seedL;

    static int[] lookup;

    static {

        // Must run first, because the derivations below index constants[0] through constants[17],
        // which this call allocates and fills.
        initConstants();

        // 定数テーブルから各値を回転・ビット反転で算出する
        CipherTables.rotateMaskA = (CipherTables.constants[0] >>> CipherTables.constants[1] | (CipherTables.constants[0] << ((-CipherTables.constants[1])))) & CipherTables.constants[2];
        // Integer.reverse mirrors the bit order, so bit 0 moves to bit 31 and bit 31 to bit 0.
        CipherTables.reversedKey3 = Integer.reverse(CipherTables.constants[3]);
        CipherTables.reversedKey4 = Integer.reverse(CipherTables.constants[4]);
        CipherTables.reversedKey5 = Integer.reverse(CipherTables.constants[5]);
        CipherTables.reversedKey6 = Integer.reverse(CipherTables.constants[6]);

        // Combines an unsigned right shift and a left shift of the same value, as a rotate does,
        // then ANDs the result with constants[2]; Java uses only the low five bits of each shift
        // count.
        CipherTables.rotateMaskB = (CipherTables.constants[7] >>> CipherTables.constants[8] | (CipherTables.constants[7] << (CipherTables.constants[8] ^ CipherTables.constants[2]) + CipherTables.constants[9])) & CipherTables.constants[2];
        CipherTables.reversedKey10 = Integer.reverse(CipherTables.constants[10]);
        CipherTables.reversedKey11 = Integer.reverse(CipherTables.constants[11]);
        CipherTables.reversedKey12 = Integer.reverse(CipherTables.constants[12]);

        CipherTables.rotateMaskC = (CipherTables.constants[13] >>> CipherTables.constants[14] | (CipherTables.constants[13] << (CipherTables.constants[14] ^ CipherTables.constants[2]) + CipherTables.constants[9])) & CipherTables.constants[2];
        CipherTables.reversedKey15 = Integer.reverse(CipherTables.constants[15]);

        CipherTables.rotateMaskD = (CipherTables.constants[16] >>> CipherTables.constants[17] | (CipherTables.constants[16] << (CipherTables.constants[17] ^ CipherTables.constants[2]) + CipherTables.constants[9])) & CipherTables.constants[2];

    }

    private static void initConstants() {

        // Has eighteen slots, indices 0 to 17, matching every index the static initializer reads.
        CipherTables.constants = new int[18];

        CipherTables.constants[0] = (-((~13408 & 32255)) & (286111 & ~5121));

        CipherTables.constants[1] = 170 ^ 152;

        // Depends on StringDecoder7: this entry is the negated length of the decoded string, and
        // it serves as the mask for all four rotated values.
        CipherTables.constants[2] = (-StringDecoder7.D("\u0528", (byte) 113, 68).length());

        CipherTables.constants[3] = (-((~516 & 15991)) & (1073757951 & ~653));

        CipherTables.constants[4] = (-(1073747978 & ~6154));

        CipherTables.constants[5] = (536879172 & ~8260);

        CipherTables.constants[6] = (-(1610633623 & ~20887));

        CipherTables.constants[7] = (-((~2048 & 11253)) & (16372 & ~1024));

        CipherTables.constants[8] = ((41 ^ 47) + (138 ^ 197) - (-(121 ^ 74)) + StringDecoder7.C("\u0528\u0529", (byte) 113, 67).length());

        // Also comes from a decoded string's length; it is added to the left-shift count of the
        // last three rotations.
        CipherTables.constants[9] = StringDecoder7.F("\u054d", (byte) 113, 70).length();

        CipherTables.constants[10] = (-(((-((30303 & ~585))) & (536900759 & ~130))));

        CipherTables.constants[11] = (-((32607 & ~2070)) & (268466123 & ~131));

        CipherTables.constants[12] = (-(((-((32607 & ~23638))) & (1879063341 & ~6181))));

        CipherTables.constants[13] = (-((32761 & ~2048)) & (10516475 & ~3));

        CipherTables.constants[14] = (136 + 137 - 183 + 122);

        CipherTables.constants[15] = (-(805309901 & ~3533));

        CipherTables.constants[16] = (4 + 137 - 16 + 38 + (114 ^ 19) - (194 ^ 176) + (72 ^ 102));

        CipherTables.constants[17] = ((205 ^ 189) ^ (74 ^ 62));
    }

}
