/*
 * Derives a set of integer key values once, when the class loads. The static initializer first
 * fills a shared 18-entry constant table through KeyConstants.initConstants. It then stores
 * rotations and bit reversals of chosen entries into KeyConstants fields. Every derivation reads
 * that table, so the fill call has to stay first in the initializer.
 */
package com.prisarel.login;

class CipherTables4 {
    private static int keyG;
    private static int keyE;
    private static int keyK;
    private static int keyA;
    private static int keyL;
    private static int keyI;
    private static int keyC;
    private static int keyD;
    private static int keyH;
    private static int keyF;
    private static int keyB;
    static int[] scratchTable;
    private static int keyJ;
    private static int[] constants;

    static {
        KeyConstants.initConstants();
        // This is a 32-bit rotate right of entry 0 by entry 1, masked with entry 2. Java uses only
        // the low five bits of a shift count, so shifting left by -n acts like shifting left by
        // 32-n.
        KeyConstants.rotateMaskA = (KeyConstants.constants[0] >>> KeyConstants.constants[1] | KeyConstants.constants[0] << -KeyConstants.constants[1]) & KeyConstants.constants[2];
        // Integer.reverse mirrors the bit order of the whole int, so for example
        // Integer.reverse(1) gives Integer.MIN_VALUE.
        KeyConstants.reversedKey3 = Integer.reverse(KeyConstants.constants[3]);
        KeyConstants.reversedKey4 = Integer.reverse(KeyConstants.constants[4]);
        KeyConstants.reversedKey5 = Integer.reverse(KeyConstants.constants[5]);
        KeyConstants.reversedKey6 = Integer.reverse(KeyConstants.constants[6]);
        // This is a rotate-like combination where the left-shift amount is (entry 8 XOR entry 2)
        // plus entry 9. Only the low five bits of that sum take effect, and the result is then
        // masked with entry 2.
        KeyConstants.rotateMaskB = (KeyConstants.constants[7] >>> KeyConstants.constants[8] | KeyConstants.constants[7] << (KeyConstants.constants[8] ^ KeyConstants.constants[2]) + KeyConstants.constants[9]) & KeyConstants.constants[2];
        KeyConstants.reversedKey10 = Integer.reverse(KeyConstants.constants[10]);
        KeyConstants.reversedKey11 = Integer.reverse(KeyConstants.constants[11]);
        KeyConstants.reversedKey12 = Integer.reverse(KeyConstants.constants[12]);
        KeyConstants.rotateMaskC = (KeyConstants.constants[13] >>> KeyConstants.constants[14] | KeyConstants.constants[13] << (KeyConstants.constants[14] ^ KeyConstants.constants[2]) + KeyConstants.constants[9]) & KeyConstants.constants[2];
        KeyConstants.reversedKey15 = Integer.reverse(KeyConstants.constants[15]);
        KeyConstants.rotateMaskD = (KeyConstants.constants[16] >>> KeyConstants.constants[17] | KeyConstants.constants[16] << (KeyConstants.constants[17] ^ KeyConstants.constants[2]) + KeyConstants.constants[9]) & KeyConstants.constants[2];
    }

    // Fills the shared constant table from which the key values are derived
    private static void initConstants() {
        // Indices 0 through 17 are all read by the static initializer, so the length must stay at
        // least 18.
        KeyConstants.constants = new int[18];
        KeyConstants.constants[0] = -(~13408 & 32255) & (~5121 & 286111);
        KeyConstants.constants[1] = 170 ^ 152;
        // Entries 2 and 9 both come from the length of the same decoded string. Entry 2 is the
        // negated length and entry 9 is the plain length.
        KeyConstants.constants[2] = -StringDecoder7.E("\u052b", (byte) 79, 69).length();
        KeyConstants.constants[3] = -(~516 & 15991) & (~653 & 1073757951);
        KeyConstants.constants[4] = -(~6154 & 1073747978);
        KeyConstants.constants[5] = ~8260 & 536879172;
        KeyConstants.constants[6] = -(~20887 & 1610633623);
        KeyConstants.constants[7] = -(~2048 & 11253) & (~1024 & 16372);
        KeyConstants.constants[8] = (41 ^ 47) + (138 ^ 197) - -(121 ^ 74) + StringDecoder7.A("\u013d\u013e", (byte) 79, 65).length();
        KeyConstants.constants[9] = StringDecoder7.E("\u052b", (byte) 79, 69).length();
        KeyConstants.constants[10] = -(-(~585 & 30303) & (~130 & 536900759));
        KeyConstants.constants[11] = -(~2070 & 32607) & (~131 & 268466123);
        KeyConstants.constants[12] = -(-(~23638 & 32607) & (~6181 & 1879063341));
        KeyConstants.constants[13] = -(~2048 & 32761) & (~3 & 10516475);
        KeyConstants.constants[14] = 136 + 137 - 183 + 122;
        KeyConstants.constants[15] = -(~3533 & 805309901);
        KeyConstants.constants[16] = 4 + 137 - 16 + 38 + (114 ^ 19) - (194 ^ 176) + (72 ^ 102);
        KeyConstants.constants[17] = 205 ^ 189 ^ (74 ^ 62);
    }

}
