/*
 * Same ordinal-to-case table for SwitchMode with two constants, each store caught separately so a
 * missing constant leaves its slot at 0.
 */
package com.prisarel.login;

// Maps SwitchMode ordinals to switch case indices.
class EnumSwitchMaps22 {

    private static int firstValue;
    private static int secondValue;
    static final int[] $SwitchMap$com$prisarel$login$SwitchMode;

    static {
        // Expressions evaluating to the case indices 1 and 2.
        firstValue = ~0 & (65536  >>> 176  | 65536  << (~176 + 1));
        // ANDing with ~0 keeps every bit, so only the Integer.reverse result decides the value.
        secondValue = ~0 & ( Integer.reverse(1073741824) );
        $SwitchMap$com$prisarel$login$SwitchMode = new int[SwitchMode.values().length];
        try {
            $SwitchMap$com$prisarel$login$SwitchMode[SwitchMode.FIRST_CASE.ordinal()] = firstValue;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$SwitchMode[SwitchMode.SECOND_CASE.ordinal()] = secondValue;
        } catch (NoSuchFieldError e) {}
    }

}
