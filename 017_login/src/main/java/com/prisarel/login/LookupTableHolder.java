/*
 * Fills EnumSwitchMapHolder3's five-slot switchIndices array. Three slots take the lengths of
 * decoded strings and two come from constant XOR expressions.
 */
package com.prisarel.login;

class LookupTableHolder {
    private static int[] table;
    static int[] offsets;

    private static void initTable() {
        EnumSwitchMapHolder3.switchIndices = new int[5];
        EnumSwitchMapHolder3.switchIndices[0] = StringUnshifter.unshift("\u04dc", (byte)43, 71).length();
        EnumSwitchMapHolder3.switchIndices[1] = StringDecoder19.decode("\u04dc\u04dd", (byte)43, 70).length();
        EnumSwitchMapHolder3.switchIndices[2] = StringDecoder.decode("\u04dc\u04dd\u04de", (byte)43, 71).length();
        // This evaluates to 4.
        EnumSwitchMapHolder3.switchIndices[3] = 0 ^ 4;
        // 0xB3 ^ 0x83 is 0x30 and 0x57 ^ 0x62 is 0x35, so the result is 0x30 ^ 0x35 = 5.
        EnumSwitchMapHolder3.switchIndices[4] = (0xB3 ^ 0x83) ^ (0x57 ^ 0x62);
    }
}
