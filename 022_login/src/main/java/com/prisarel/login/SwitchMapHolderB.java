/*
 * Builds the ordinal-to-case table for DispatchMode: FIRST through FOURTH map to 1 through 4, and
 * ordinals of any other constants stay 0. Each store is guarded, so a constant missing at run
 * time, which raises NoSuchFieldError, leaves only its own entry at 0.
 */
package com.prisarel.login;

class SwitchMapHolderB {

    static final int[] $SwitchMap$com$prisarel$login$DispatchMode;

    private static int caseValueA;

    private static int caseValueB;

    private static int caseValueC;

    private static int caseValueD;

    static {
        // Integer.reverse mirrors the bits: 2^31 gives 1, 2^30 gives 2, bits 31 and 30 together
        // give 3, and 2^29 gives 4.
        caseValueA = Integer.reverse(Integer.MIN_VALUE);
        caseValueB = Integer.reverse(1073741824);
        caseValueC = Integer.reverse(-1073741824);
        caseValueD = Integer.reverse(536870912);
        $SwitchMap$com$prisarel$login$DispatchMode = new int[DispatchMode.values().length];
        // constants missing at runtime are skipped
        try {
            $SwitchMap$com$prisarel$login$DispatchMode[DispatchMode.FIRST.ordinal()] = caseValueA;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$prisarel$login$DispatchMode[DispatchMode.SECOND.ordinal()] = caseValueB;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$prisarel$login$DispatchMode[DispatchMode.THIRD.ordinal()] = caseValueC;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$prisarel$login$DispatchMode[DispatchMode.FOURTH.ordinal()] = caseValueD;
        } catch (NoSuchFieldError e) {
        }
    }
}
