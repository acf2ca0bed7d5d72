/*
 * Builds a table, filled once when the class loads, that turns each LoginOption ordinal into a
 * switch case number from 1 to 4; any slot not set stays 0.
 */
package com.prisarel.login;

class LoginSwitchMap {

    // Maps each LoginOption ordinal to its switch case index (1 to 4)
    static final int[] $SwitchMap$com$prisarel$login$LoginOption;

    /**
     * Java masks int shift counts to five bits, so 242 acts as 18: 2^18 >>> 18 gives 1, and the
     * left shift by 14 overflows to 0, leaving 1.
     */
    private static int firstCaseValue = 262144 >>> 242 | 262144 << -242;
    /**
     * Reversing bit 30 lands on bit 1, giving 2.
     */
    private static int secondCaseValue = Integer.reverse(1073741824);
    /**
     * Shifts act as 9 and 23: 1536 >>> 9 gives 3, and the left shift overflows to 0.
     */
    private static int thirdCaseValue = (1536 >>> 233 | 1536 << ~233 + 1) & ~0;
    /**
     * Shifts act as 20 and 12, so 2^22 becomes 4.
     */
    private static int fourthCaseValue = 4194304 >>> 244 | 4194304 << ~244 + 1;

    static {
        // Sized from values(), so every ordinal has a slot.
        $SwitchMap$com$prisarel$login$LoginOption = new int[LoginOption.values().length];
        // If a constant is missing when this runs, its NoSuchFieldError is swallowed and that slot
        // stays 0.
        try {
            $SwitchMap$com$prisarel$login$LoginOption[LoginOption.FIRST.ordinal()] = firstCaseValue;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$LoginOption[LoginOption.SECOND.ordinal()] = secondCaseValue;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$LoginOption[LoginOption.THIRD.ordinal()] = thirdCaseValue;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$LoginOption[LoginOption.FOURTH.ordinal()] = fourthCaseValue;
        } catch (NoSuchFieldError e) {}
    }

}
