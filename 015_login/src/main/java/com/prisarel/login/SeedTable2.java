package com.prisarel.login;

class SeedTable2 {
    private static int[] values;
    static int[] groups;
    private static int seed;

    private static void initValues() {
        values = new int[3];
        values[0] = -(~0x4af & 0x5ebf) & (~0x2170 & 0x17b7f);
        values[1] = 90 + 174 - 185 + 97;
        values[2] = ~0x2433 & 0x40002433;
    }
}
