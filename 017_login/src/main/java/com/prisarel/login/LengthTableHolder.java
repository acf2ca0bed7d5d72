/*
 * Fills SwitchMapHolder4.checkValues with seven integers, each either the length of a decoded
 * string, a constant expression, or, in the last slot, both combined with XOR.
 */
package com.prisarel.login;

class LengthTableHolder {

    static int[] lengthTable;

    private static void initCheckLengths() {
        SwitchMapHolder4.checkValues = new int[7];
        SwitchMapHolder4.checkValues[0] = StringUtil.decodeExtended("\u04dc",
                (byte) 77, 71).length();
        SwitchMapHolder4.checkValues[1] = CharCipher.decode("\u03d5\u03d6",
                (byte) 77, 69).length();
        SwitchMapHolder4.checkValues[2] = TextDecoder.decode("\u04dc\u04dd\u04de",
                (byte) 77, 71).length();
        SwitchMapHolder4.checkValues[3] = 0x15 ^ 0x11;
        // Additive operators bind tighter than ^, so each side is summed before the XOR.
        SwitchMapHolder4.checkValues[4] = 4 + 14 - -109 + 45 ^ 65 + 66 - 20 + 58;
        SwitchMapHolder4.checkValues[5] = 96 + 24 - 14 + 40 ^ 36 + 134 - 65 + 43;
        SwitchMapHolder4.checkValues[6] = StringCipher.decodeExtended("\u04dc",
                (byte) 77, 70).length() ^ (0x92 ^ 0x94);
    }
}
