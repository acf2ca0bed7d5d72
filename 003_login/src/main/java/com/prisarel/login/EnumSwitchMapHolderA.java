package com.prisarel.login;

class EnumSwitchMapHolderA {
    /**
     * Evaluates to 1: the shift 54 is masked to 22, 4194304 is 2^22, and the & 0 term adds
     * nothing; the next two fields work out to 2 and 3.
     */
    private static int caseValueOne = 4194304 >>> 54 | 4194304 << -54 & 0;
    private static int caseValueTwo = 1048576 >>> 83 | 1048576 << -83 & 0;
    private static int caseValueThree = 3145728 >>> 180 | 3145728 << -180;
    static final int[] $SwitchMap$com$prisarel$login$PrimarySwitchEnum;

    // maps enum ordinals to the case numbers used by the switch
    static {
        $SwitchMap$com$prisarel$login$PrimarySwitchEnum = new int[PrimarySwitchEnum.values().length];
        try {
            $SwitchMap$com$prisarel$login$PrimarySwitchEnum[PrimarySwitchEnum.FIRST_CASE.ordinal()] = caseValueOne;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$PrimarySwitchEnum[PrimarySwitchEnum.SECOND_CASE.ordinal()] = caseValueTwo;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$PrimarySwitchEnum[PrimarySwitchEnum.THIRD_CASE.ordinal()] = caseValueThree;
        } catch (NoSuchFieldError e) {}
    }
}
