/*
 * Fills SeedTable.constants with six ints from bit masks, literal arithmetic and decoded string
 * lengths. ModeSwitchMap reads entries 0 to 3 for seedA and entries 2 to 5 for seedB.
 */
package com.prisarel.login;

class TableInitializer {
    private static int[] constants;
    private static int lowCode;
    private static int highCode;
    static int[] lookup;

    private static void initConstants() {
        SeedTable.constants = new int[6];
        SeedTable.constants[0] = ~0x4d08 & 0x5d08;
        SeedTable.constants[1] = ((0 ^ 0x2f) + 198 - 223 + 182);
        // Entries 2 and 3 come from the same decoder call with the same arguments; entry 2 negates
        // the length and entry 3 adds zero to it.
        SeedTable.constants[2] = -StringDecoder7.A("\u0145", (byte)83, 65).length();
        SeedTable.constants[3] = (0 | (0 & 0)) + StringDecoder7.A("\u0145", (byte)83, 65).length();
        SeedTable.constants[4] = -(~0x20aa & 0x2fea) & (~0x2000 & 0x20002f3f);
        SeedTable.constants[5] = ((0 | 0x32) ^ 6 ^ (0xb6 ^ 0xbe));
    }
}
