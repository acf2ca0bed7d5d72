/*
 * Package-private holder with two int-array fields; its initializer fills the five-slot
 * switchIndices table on another class, partly from decoded string lengths and partly from literal
 * XOR arithmetic.
 */
package com.prisarel.login;

class ConstantTable {
    static int[] keys;
    private static int[] values;

    private static void initLengths() {
        EnumSwitchMapHolder3.switchIndices = new int[5];
        EnumSwitchMapHolder3.switchIndices[0] = StringUnshifter.decode("", (byte) 23, 71).length();
        EnumSwitchMapHolder3.switchIndices[1] = CharShiftCipher.decode("", (byte) 23, 67).length();
        EnumSwitchMapHolder3.switchIndices[2] = StringDecoder5.decode("", (byte) 23, 70).length();
        // This slot evaluates to 4, and the next works out as 0x30 ^ 0x35, which is 5.
        EnumSwitchMapHolder3.switchIndices[3] = 0 ^ 4;
        EnumSwitchMapHolder3.switchIndices[4] = 0xB3 ^ 0x83 ^ (0x57 ^ 0x62);
    }

}
