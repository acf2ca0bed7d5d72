/*
 * Loading this class initializes OrdinalSwitchMap's keys and fills its StateKind ordinal table.
 */
package com.prisarel.login;

class StateIndex {

    private static int maskLow;
    private static int maskHigh;
    private static int[] keyTable;

    static int[] shiftTable;

    static { // <clinit>
        // This must run before secondKey is derived, because that derivation reads keyTable.
        OrdinalSwitchMap.initKeys();
        // Reversing the bits of Integer.MIN_VALUE moves its single set top bit to bit 0, so
        // firstKey is 1.
        OrdinalSwitchMap.firstKey = Integer.reverse(Integer.MIN_VALUE);
        // This rotates keyTable[0] right by keyTable[1] and masks the result with keyTable[2].
        OrdinalSwitchMap.secondKey = (OrdinalSwitchMap.keyTable[0] >>> OrdinalSwitchMap.keyTable[1] | OrdinalSwitchMap.keyTable[0] << -OrdinalSwitchMap.keyTable[1]) & OrdinalSwitchMap.keyTable[2];
        OrdinalSwitchMap.$SwitchMap$com$prisarel$login$StateKind = new int[StateKind.values().length];
        // A StateKind constant missing at runtime leaves only its own slot at zero.
        try {
            OrdinalSwitchMap.$SwitchMap$com$prisarel$login$StateKind[StateKind.PRIMARY.ordinal()] = OrdinalSwitchMap.firstKey;
        } catch (NoSuchFieldError e) {
            // constant not present at runtime
        }
        try {
            OrdinalSwitchMap.$SwitchMap$com$prisarel$login$StateKind[StateKind.SECONDARY.ordinal()] = OrdinalSwitchMap.secondKey;
        } catch (NoSuchFieldError e) {
            // constant not present at runtime
        }
    }
}
