/*
 * Fills an array once, at class load, that maps each Action ordinal to a switch case label: ALLOW
 * gets 1, DENY gets 2, and any other constant stays 0.
 */
package com.prisarel.login;

// Maps Action ordinals to the case labels used by switches over Action.
class ActionSwitchMap {

    private static int minValue = Integer.reverse(Integer.MIN_VALUE);
    static final int[] $SwitchMap$com$prisarel$login$Action;
    /**
     * Shift distances use only their low five bits, so 32768>>>14 gives 2 and 32768<<18 overflows
     * to 0, leaving 2.
     */
    private static int maskValue = 32768 >>> 174 | 32768 << ~174 + 1;

    static {
        $SwitchMap$com$prisarel$login$Action = new int[Action.values().length];
        try {
            $SwitchMap$com$prisarel$login$Action[Action.ALLOW.ordinal()] = minValue;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Action[Action.DENY.ordinal()] = maskValue;
        } catch (NoSuchFieldError e) {}
    }

}
