package com.prisarel.login;

/**
 * Maps LoginState ordinals to switch labels 1, 2 and 3; 0 marks an unmapped state.
 */
class EnumOrdinalMap2 {
    private static int firstLabel = Integer.reverse(Integer.MIN_VALUE);
    private static int secondLabel = 32 >>> 68 | 32 << ~68 + 1;
    static final int[] $SwitchMap$com$prisarel$login$LoginState;
    private static int thirdLabel = 96 >>> 5 | 96 << -5;

    static {
        $SwitchMap$com$prisarel$login$LoginState = new int[LoginState.values().length];
        // A constant missing from the loaded enum throws NoSuchFieldError, which is skipped,
        // leaving its entry 0.
        try {
            $SwitchMap$com$prisarel$login$LoginState[LoginState.WAITING.ordinal()] = firstLabel;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$LoginState[LoginState.READY.ordinal()] = secondLabel;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$LoginState[LoginState.DONE.ordinal()] = thirdLabel;
        } catch (NoSuchFieldError e) {}
    }
}
