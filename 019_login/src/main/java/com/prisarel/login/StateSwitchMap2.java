/*
 * Fills an array once, at class load, that maps each State ordinal to a switch case label: ENABLED
 * gets 1, DISABLED gets 2, and any other constant stays 0.
 */
package com.prisarel.login;

// Maps State ordinals to the case labels used by switches over State.
class StateSwitchMap2 {

    private static int bitValue;
    private static int minValue = Integer.reverse(Integer.MIN_VALUE);
    static final int[] $SwitchMap$com$prisarel$login$State;

    static {
        // Reversing bit 30 moves it to bit 1, so this is 2, set before the DISABLED entry reads
        // it.
        StateSwitchMap2.bitValue = Integer.reverse((1 << 30));
        $SwitchMap$com$prisarel$login$State = new int[State.values().length];
        try {
            $SwitchMap$com$prisarel$login$State[State.ENABLED.ordinal()] = minValue;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$State[State.DISABLED.ordinal()] = bitValue;
        } catch (NoSuchFieldError e) {}
    }

}
