/*
 * Maps Stage ordinals to case numbers: SECOND 1, THIRD 2, FOURTH 3 and FIFTH 4, while any other
 * ordinal keeps the array default 0.
 */
package com.prisarel.login;

// Switch map from Stage constants to case indices.
class EntitySwitchMapA {
    /**
     * Shift distances use only their low five bits, so -23 acts as 9: bit 23 >>> 23 is 1, while <<
     * 9 overflows to 0.
     */
    private static int valueA = ((0x0080_0000 >>> 23 | 0x0080_0000 << (- 23)) & (0xFFFF_FFFF));
    private static int valueB;
    private static int valueC;
    private static int valueD;
    static final int[] $SwitchMap$com$prisarel$login$Stage;
    static {
        valueB = ((0x0000_0100 >>> 199 | 0x0000_0100 << (- 199)));
        valueC = ((Integer.reverse((int) 0xC0000000)));
        valueD = (((0x0000_4000 >>> 108) | (0x0000_4000 << (- 108))));
        $SwitchMap$com$prisarel$login$Stage = new int[Stage.values().length];
        // A constant absent from Stage at run time leaves its slot at 0.
        try {
            $SwitchMap$com$prisarel$login$Stage[Stage.SECOND.ordinal()] = valueA;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Stage[Stage.THIRD.ordinal()] = valueB;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Stage[Stage.FOURTH.ordinal()] = valueC;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Stage[Stage.FIFTH.ordinal()] = valueD;
        } catch (NoSuchFieldError e) {}
    }
}
