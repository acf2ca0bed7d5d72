/*
 * Maps three LoginStage constants, by ordinal, to the case numbers held in its static fields.
 */
package com.prisarel.login;

class LoginSwitchMap {

    /**
     * These fields are declared above the static block, so their values are set before the table
     * is filled.
     */
    private static int firstCase = Integer.reverse(Integer.MIN_VALUE);

    private static int secondCase = Integer.reverse(1073741824);

    private static int thirdCase = (-1073741824 >>> 190 | -1073741824 << (~190 + 1));

    static final int[] $SwitchMap$com$prisarel$login$LoginStage;

    static {
        // Sized to the enum's constant count at run time; ordinals not set below stay 0, and each
        // assignment has its own catch, so a missing constant leaves only its own slot at 0.
        $SwitchMap$com$prisarel$login$LoginStage = new int[LoginStage.values().length];
        try {
            $SwitchMap$com$prisarel$login$LoginStage[LoginStage.THIRD.ordinal()] = firstCase;
        } catch (NoSuchFieldError e) {
            // constant missing at runtime
        }
        try {
            $SwitchMap$com$prisarel$login$LoginStage[LoginStage.FOURTH.ordinal()] = secondCase;
        } catch (NoSuchFieldError e) {
            // constant missing at runtime
        }
        try {
            $SwitchMap$com$prisarel$login$LoginStage[LoginStage.SIXTH.ordinal()] = thirdCase;
        } catch (NoSuchFieldError e) {
            // constant missing at runtime
        }
    }

}
