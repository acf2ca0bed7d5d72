/*
 * Fills, once at class initialization, a table mapping OptionType ordinals to case numbers 1 to 4,
 * each computed by bit operations.
 */
package com.prisarel.login;

class SwitchMapHolder5 {

    /**
     * Reversing the bits moves the top bit to bit 0, giving 1; the next two fields give 2 and 3
     * the same way.
     */
    private static int firstIndex = Integer.reverse(0b10000000000000000000000000000000);

    private static int secondIndex = Integer.reverse(0b01000000000000000000000000000000);

    private static int thirdIndex = Integer.reverse(0b11000000000000000000000000000000);

    /**
     * Bit 18 rotated right by 16 lands on bit 2, giving 4; the -1 mask changes nothing.
     */
    private static int fourthIndex = Integer.rotateRight(1 << 18, 16) & -1;

    // Maps each OptionType ordinal to its switch case number
    static final int[] $SwitchMap$com$prisarel$login$OptionType;

    static {
        $SwitchMap$com$prisarel$login$OptionType = new int[OptionType.values().length];
        // If a constant is missing at run time, the caught NoSuchFieldError leaves its slot at 0,
        // and the other entries still fill.
        try {
            $SwitchMap$com$prisarel$login$OptionType[OptionType.ONE.ordinal()] = firstIndex;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$OptionType[OptionType.TWO.ordinal()] = secondIndex;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$OptionType[OptionType.THREE.ordinal()] = thirdIndex;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$OptionType[OptionType.FOUR.ordinal()] = fourthIndex;
        } catch (NoSuchFieldError e) {}
    }

}
