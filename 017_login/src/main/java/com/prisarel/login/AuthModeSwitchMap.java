/*
 * Builds a table from AuthMode ordinals to integer codes for dispatching a switch over AuthMode.
 * The static initializer fills EnumSwitchTable.switchCodes first, then sizes authModeOrdinals to
 * the enum's constant count and copies one code per constant.
 */
package com.prisarel.login;

class AuthModeSwitchMap {

    private static int[] switchOrdinals;

    static {
        EnumSwitchTable.initSwitchOrdinals();
        // Ordinal lookup table for switches over AuthMode
        EnumSwitchTable.authModeOrdinals = new int[AuthMode.values().length];
        // Each assignment has its own try, so a constant missing at run time (NoSuchFieldError)
        // leaves its slot at zero while the rest still fill.
        try {
            EnumSwitchTable.authModeOrdinals[AuthMode.FIRST.ordinal()] = EnumSwitchTable.switchCodes[0];
        } catch (NoSuchFieldError ignored) {
        }
        try {
            EnumSwitchTable.authModeOrdinals[AuthMode.SECOND.ordinal()] = EnumSwitchTable.switchCodes[1];
        } catch (NoSuchFieldError ignored) {
        }
    }

    private static void initSwitchOrdinals() {
        EnumSwitchTable.switchCodes = new int[2];
        // Each code is the length of the string a decoder call returns.
        EnumSwitchTable.switchCodes[0] = StringDecoder19.shiftBack949("\u03d5", (byte) 0x63, 68).length();
        EnumSwitchTable.switchCodes[1] = StringDecoderA.decodeHigh("\u04dc\u04dd", (byte) 0x63, 70).length();
    }

}
