/*
 * Builds a table from AuthMode ordinals to integer codes for a switch over AuthMode. Codes must be
 * in EnumSwitchTable.switchCodes before they are copied, one per constant, into an array sized to
 * AuthMode's constant count.
 */
package com.prisarel.login;

class SecondarySwitchMap {

    static {
        EnumSwitchTable.initSwitchOrdinals();
        // Ordinal lookup table for switches over AuthMode
        EnumSwitchTable.authModeOrdinals = new int[AuthMode.values().length];
        // A constant absent at run time raises NoSuchFieldError, which is ignored, so its slot
        // stays zero.
        try {
            EnumSwitchTable.authModeOrdinals[AuthMode.FIRST.ordinal()] = EnumSwitchTable.switchCodes[0];
        } catch (NoSuchFieldError ignored) {
        }
        try {
            EnumSwitchTable.authModeOrdinals[AuthMode.SECOND.ordinal()] = EnumSwitchTable.switchCodes[1];
        } catch (NoSuchFieldError ignored) {
        }
    }

    static int[] ordinalMap;

    private static void initSwitchOrdinals() {
        EnumSwitchTable.switchCodes = new int[2];
        // Each code is the length of the string a decoder call returns.
        EnumSwitchTable.switchCodes[0] = StringDecoder4.decodeOffset127("\u009f", (byte) 0x17, 65).length();
        EnumSwitchTable.switchCodes[1] = StringDecoder14.decodeOffset949("\u03d5\u03d6", (byte) 0x17, 69).length();
    }
}
