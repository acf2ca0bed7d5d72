/*
 * Fills the AuthMode switch table kept in ShiftKeys, indexed by each constant's ordinal, once when
 * the class is first loaded. ShiftKeys.initValues must run first, because the two values stored in
 * the table are mixed from ShiftKeys.values.
 */
package com.prisarel.login;

class EnumSwitchMap3 {

    static int[] ordinalCache;
    private static int firstSwitchKey;
    private static int secondSwitchKey;
    private static int[] switchKeys;

    static {
        ShiftKeys.initValues();
        ShiftKeys.mixA = (ShiftKeys.values[0] >>> ShiftKeys.values[1] | ShiftKeys.values[0] << (ShiftKeys.values[1] ^ ShiftKeys.values[2]) + ShiftKeys.values[3]) & ShiftKeys.values[2];
        ShiftKeys.mixB = (ShiftKeys.values[4] >>> ShiftKeys.values[5] | ShiftKeys.values[4] << -ShiftKeys.values[5]) & ShiftKeys.values[2];
        // The table is sized by AuthMode.values().length, so every ordinal has a slot, and a slot
        // that is not assigned stays 0.
        ShiftKeys.$SwitchMap$com$prisarel$login$AuthMode = new int[AuthMode.values().length];
        try {
            ShiftKeys.$SwitchMap$com$prisarel$login$AuthMode[AuthMode.PRIMARY.ordinal()] = ShiftKeys.mixA;
        } catch (NoSuchFieldError err) { /* constant missing at runtime */ }

        // Each store has its own try, so a NoSuchFieldError for one constant still lets the other
        // entry be filled.
        try {
            ShiftKeys.$SwitchMap$com$prisarel$login$AuthMode[AuthMode.SECONDARY.ordinal()] = ShiftKeys.mixB;
        } catch (NoSuchFieldError err) { /* constant missing at runtime */ }
    }
}
