/*
 * Maps each SwitchedMode constant's ordinal to a code computed at class load, so callers can look
 * up switchMap[mode.ordinal()]. Each assignment catches NoSuchFieldError, so a constant missing at
 * runtime leaves its slot at zero instead of breaking class initialization.
 */
package com.prisarel.login;

class SwitchMapHolder17 {

    private static int[] switchCodes;
    static int[] switchMap;

    static {
        initSwitchCodes();
        // Sized from the enum at runtime, so every ordinal fits. Ordinals not assigned below stay
        // zero.
        switchMap = new int[SwitchedMode.values().length];
        try {
            switchMap[SwitchedMode.SECONDARY.ordinal()] = switchCodes[0];
        } catch (NoSuchFieldError ignored) {
        }
        try {
            switchMap[SwitchedMode.PRIMARY.ordinal()] = switchCodes[1];
        } catch (NoSuchFieldError ignored) {
        }
        try {
            switchMap[SwitchedMode.TERTIARY.ordinal()] = switchCodes[2];
        } catch (NoSuchFieldError ignored) {
        }
    }

    private static void initSwitchCodes() {
        // The codes come from the lengths of decoder outputs and must exist before switchMap is
        // filled.
        switchCodes = new int[3];
        switchCodes[0] = StringDecoder15.decodeWithOffset127("\u009f", (byte) 39, 67).length();
        switchCodes[1] = StringDecoder12.decodeShift127("\u009f\u00a0", (byte) 39, 65).length();
        switchCodes[2] = StringDecoder5.decodeOffset949("\u03d5\u03d6\u03d7", (byte) 39, 69).length();
    }
}
