/*
 * Holds two int tables and a method that fills ServerVersionSwitchMap4.switchValues with seven
 * fixed case numbers.
 */
package com.prisarel.login;

class ConstantTable2 {
    private static int[] extraValues;
    static int[] lengthTable;

    private static void initConstants() {
        // Seven entries. Some are lengths of decoded strings and the rest are constant XOR
        // expressions, so no entry depends on input.
        ServerVersionSwitchMap4.switchValues = new int[7];
        ServerVersionSwitchMap4.switchValues[0] = StringDecoder7.decodeShift1212("\u04dc", (byte) 119, 71).length();
        ServerVersionSwitchMap4.switchValues[1] = StringDecoder4.decodeOffset949("\u03d5\u03d6", (byte) 119, 69).length();
        ServerVersionSwitchMap4.switchValues[2] = ArrayStringDecoder.decodeMid("\u03d5\u03d6\u03d7", (byte) 119, 69).length();
        ServerVersionSwitchMap4.switchValues[3] = 0x15 ^ 0x11;
        ServerVersionSwitchMap4.switchValues[4] = (4 + 14 - -109 + 45) ^ (65 + 66 - 20 + 58);
        ServerVersionSwitchMap4.switchValues[5] = (96 + 24 - 14 + 40) ^ (36 + 134 - 65 + 43);
        // XORs the length of a decoded string with a constant expression to get the last case
        // number.
        ServerVersionSwitchMap4.switchValues[6] = StringDecoder6.unshiftBy1212("\u04dc", (byte) 119, 71).length() ^ (0x92 ^ 0x94);
    }
}
