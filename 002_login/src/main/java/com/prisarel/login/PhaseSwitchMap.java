/*
 * Maps four Phase constants, by ordinal, to the case numbers held in its static fields.
 */
package com.prisarel.login;

class PhaseSwitchMap {

    /**
     * These fields are declared above the static block, so their initializers run before the table
     * is filled.
     */
    private static int stepOne = ((131072 >>> 209 | 131072 << (~209 + 1)) & ~0);

    private static int stepTwo = Integer.reverse(1073741824);

    private static int stepThree = Integer.reverse(-1073741824);

    private static int stepFour = Integer.reverse(536870912);

    static final int[] $SwitchMap$com$prisarel$login$Phase;

    static {
        // Sized to Phase's constant count at run time; unset ordinals stay 0, and each assignment
        // is guarded on its own, so a constant missing at run time skips only its own slot.
        $SwitchMap$com$prisarel$login$Phase = new int[Phase.values().length];
        try {
            $SwitchMap$com$prisarel$login$Phase[Phase.FIRST.ordinal()] = stepOne;
        } catch (NoSuchFieldError e) {
            // constant missing at runtime
        }
        try {
            $SwitchMap$com$prisarel$login$Phase[Phase.SECOND.ordinal()] = stepTwo;
        } catch (NoSuchFieldError e) {
            // constant missing at runtime
        }
        try {
            $SwitchMap$com$prisarel$login$Phase[Phase.THIRD.ordinal()] = stepThree;
        } catch (NoSuchFieldError e) {
            // constant missing at runtime
        }
        try {
            $SwitchMap$com$prisarel$login$Phase[Phase.FOURTH.ordinal()] = stepFour;
        } catch (NoSuchFieldError e) {
            // constant missing at runtime
        }
    }

}
