/*
 * Builds NumberTable.constants as a new nine-element int array. The first three entries are the
 * lengths of strings returned by three decoder calls, and the last six come from fixed XOR
 * expressions.
 */
package com.prisarel.login;

class LengthTable {

    private static int[] keyBuffer;
    static int[] lengths;

    /**
     * Each call replaces the whole array, so code still holding the old reference keeps seeing the
     * old values.
     */
    private static void initLengths() {
        NumberTable.constants = new int[9];
        NumberTable.constants[0] = TextDecoder.decode("\u04dc",
                (byte) 62, 71).length();
        NumberTable.constants[1] = StringUnmasker.decode("\u03d5\u03d6",
                (byte) 62, 68).length();
        NumberTable.constants[2] = StringScrambler.decode("\u04dc\u04dd\u04de",
                (byte) 62, 70).length();
        NumberTable.constants[3] = 1 ^ 0x52 ^ (0xc0 ^ 0x97);
        NumberTable.constants[4] = 0x9c ^ 0x99;
        NumberTable.constants[5] = 0x3d ^ 0x66 ^ (0xf ^ 0x52);
        NumberTable.constants[6] = 0x86 ^ 0x81;
        NumberTable.constants[7] = 0x3b ^ 0x33;
        NumberTable.constants[8] = 0x29 ^ 0x20;
    }
}
