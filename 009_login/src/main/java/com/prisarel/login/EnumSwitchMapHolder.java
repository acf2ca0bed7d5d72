/*
 * Builds, at class load, a table turning each SwitchKind ordinal into a case number: 1 for PRIMARY
 * and 2 for SECONDARY.
 */
package com.prisarel.login;

class EnumSwitchMapHolder {
    /**
     * Reversing the bits moves the sign bit to bit zero, which gives 1.
     */
    private static int valueOne = Integer.reverse(Integer.MIN_VALUE);
    private static int valueTwo;
    // Maps enum ordinals to the case indices used by switch statements
    static final int[] $SwitchMap$com$prisarel$login$SwitchKind;

    static {
        // Bit 30, reversed, lands on bit 1, which gives 2.
        valueTwo = Integer.reverse(1_073_741_824);
        $SwitchMap$com$prisarel$login$SwitchKind = new int[SwitchKind.values().length];
        try {
            // If a constant is missing at run time, NoSuchFieldError is caught and that slot stays
            // 0.
            $SwitchMap$com$prisarel$login$SwitchKind[SwitchKind.PRIMARY.ordinal()] = valueOne;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$SwitchKind[SwitchKind.SECONDARY.ordinal()] = valueTwo;
        } catch (NoSuchFieldError e) {}
    }
}
