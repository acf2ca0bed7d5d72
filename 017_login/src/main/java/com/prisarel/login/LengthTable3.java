/*
 * Fills a nine-slot table of integer codes: the first three come from lengths of decoded strings
 * and the other six from fixed XOR expressions.
 */
package com.prisarel.login;

class LengthTable3 {
    static int[] values;
    private static int[] codes;

    private static void initLengths() {
        // The table has to be allocated here before any slot is written; reading codes before this
        // runs finds null.
        StateSwitchMap6.codes = new int[9];
        StateSwitchMap6.codes[0] = StringUnshifter.decodeOffset949Alt("", (byte)32, 68).length();
        StateSwitchMap6.codes[1] = TextDecoder.shiftDecode949("", (byte)32, 68).length();
        StateSwitchMap6.codes[2] = TextUnshifter.unshiftOffset1212Alt("", (byte)32, 70).length();
        StateSwitchMap6.codes[3] = 1 ^ 0x52 ^ (0xc0 ^ 0x97);
        StateSwitchMap6.codes[4] = 0x9c ^ 0x99;
        StateSwitchMap6.codes[5] = 0x3d ^ 0x66 ^ (0xf ^ 0x52);
        StateSwitchMap6.codes[6] = 0x86 ^ 0x81;
        StateSwitchMap6.codes[7] = 0x3b ^ 0x33;
        StateSwitchMap6.codes[8] = 0x29 ^ 0x20;
    }
}
