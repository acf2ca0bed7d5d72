/*
 * Builds ordinal-to-case tables for two enums so that a switch branches on small fixed numbers
 * rather than on ordinals. Each table has one slot per constant; SECOND maps to 1 and THIRD to 2
 * in both, and every other ordinal stays 0. A constant absent at run time raises NoSuchFieldError,
 * which is caught so only that entry stays 0.
 */
package com.prisarel.login;

class SwitchMapHolderA {

    static final int[] $SwitchMap$com$prisarel$login$PrimaryMode;

    static final int[] $SwitchMap$com$prisarel$login$SecondaryMode;

    private static int caseValueA;

    private static int caseValueB;

    private static int caseValueC;

    private static int caseValueD;

    static {
        // 4 rotated right by 2 (226 and -226 mask to 2 and 30) gives 1; the next lines rotate 256
        // by 7 and 65536 by 15 to give 2, and reverse moves the sign bit to bit 0, giving 1.
        caseValueA = (4 >>> 226 | 4 << ~226 + 1) & ~0;
        caseValueB = 256 >>> 231 | 256 << -231;
        caseValueC = Integer.reverse(Integer.MIN_VALUE);
        caseValueD = (65536 >>> 207 | 65536 << ~207 + 1) & ~0;
        $SwitchMap$com$prisarel$login$SecondaryMode = new int[SecondaryMode.values().length];
        // constants missing at runtime are skipped
        try {
            $SwitchMap$com$prisarel$login$SecondaryMode[SecondaryMode.SECOND.ordinal()] = caseValueA;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$prisarel$login$SecondaryMode[SecondaryMode.THIRD.ordinal()] = caseValueB;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$com$prisarel$login$PrimaryMode = new int[PrimaryMode.values().length];
        try {
            $SwitchMap$com$prisarel$login$PrimaryMode[PrimaryMode.SECOND.ordinal()] = caseValueC;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$prisarel$login$PrimaryMode[PrimaryMode.THIRD.ordinal()] = caseValueD;
        } catch (NoSuchFieldError e) {
        }
    }
}
