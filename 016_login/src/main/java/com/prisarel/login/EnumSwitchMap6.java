/*
 * Builds a table from each State constant's ordinal to a case number from 1 to 4, for switches
 * over State. Each entry is set in its own try, so a State constant that cannot be found leaves
 * its slot at zero instead of failing class initialization.
 */
package com.prisarel.login;

class EnumSwitchMap6 {

    private static int FOURTH_LABEL;
    static final int[] $SwitchMap$com$prisarel$login$State;
    private static int SECOND_LABEL;
    /**
     * Reversing the bits of MIN_VALUE moves the top bit to bit 0, giving 1.
     */
    private static int FIRST_LABEL = Integer.reverse(Integer.MIN_VALUE);
    private static int THIRD_LABEL;

    static {
        // 32>>>4 is 2, and the shift by -4 acts as a shift by 28, which pushes 32's only bit out,
        // so the result is 2.
        SECOND_LABEL = (32 >>> 4 | 32 << ~4 + 1) & ~0;
        // Reversing the two top bits of 0xC0000000 gives 3.
        THIRD_LABEL = Integer.reverse(-1073741824);
        // 1>>>30 is 0, and 1 << -30 shifts by 2, giving 4.
        FOURTH_LABEL = (1 >>> 30 | 1 << -30) & ~0;
        // Sized by values() so every ordinal has a slot; slots not assigned below stay 0.
        $SwitchMap$com$prisarel$login$State = new int[State.values().length];
        try {
            $SwitchMap$com$prisarel$login$State[State.FIRST.ordinal()] = FIRST_LABEL;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$State[State.SECOND.ordinal()] = SECOND_LABEL;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$State[State.THIRD.ordinal()] = THIRD_LABEL;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$State[State.FOURTH.ordinal()] = FOURTH_LABEL;
        } catch (NoSuchFieldError e) {}
    }
}
