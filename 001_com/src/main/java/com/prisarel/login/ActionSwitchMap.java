/*
 * Builds a lookup table from each ActionType constant's ordinal to an int case label, filling it
 * once when the class is loaded so switch code can index it by ordinal.
 */
package com.prisarel.login;

// Case labels used when switching over ActionType.
class ActionSwitchMap {
    static final int[] $SwitchMap$com$prisarel$login$ActionType;
    private static int modeValue = 0x1000 >>> 12 | 0x1000 << -12;
    private static int stateValue = 0x1 >>> 63 | 0x1 << -63;

    static {
        // Sizing by values().length keeps every ordinal in bounds, and any constant left unset
        // keeps the default label 0.
        $SwitchMap$com$prisarel$login$ActionType = new int[ActionType.values().length];
        try {
            // Catching NoSuchFieldError lets the table still load if this constant is absent from
            // ActionType at run time.
            $SwitchMap$com$prisarel$login$ActionType[ActionType.MODE.ordinal()] = modeValue;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$ActionType[ActionType.STATE.ordinal()] = stateValue;
        } catch (NoSuchFieldError e) {}
    }
}
