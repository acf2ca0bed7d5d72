package com.prisarel.login;

// Maps OperationMode constants to the case labels of a switch.
class SwitchMapHolder5 {
    /**
     * Evaluates to 1; secondCaseValue is 2 (a shift by 5, with the other half overflowing to 0).
     * Constants not listed stay 0 and fall to the default branch.
     */
    private static int firstCaseValue = Integer.reverse(Integer.MIN_VALUE);
    private static int secondCaseValue = 64 >>> 69 | 64 << ~69 + 1;
    static final int[] $SwitchMap$com$prisarel$login$OperationMode = new int[OperationMode.values().length];

    static {
        try {
            $SwitchMap$com$prisarel$login$OperationMode[OperationMode.PRIMARY.ordinal()] = firstCaseValue;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$OperationMode[OperationMode.SECONDARY.ordinal()] = secondCaseValue;
        } catch (NoSuchFieldError e) {}
    }

    SwitchMapHolder5() {
    }
}
