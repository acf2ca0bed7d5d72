package com.prisarel.login;

class EnumSwitchMap11 {
    static final int[] $SwitchMap$com$prisarel$login$SwitchedMode;
    private static int firstCaseValue = (32768 >>> 207 | 32768 << ~207 + 1) & ~0;
    private static int firstOtherValue;
    static final int[] $SwitchMap$com$prisarel$login$SwitchedState;
    private static int secondOtherValue;
    private static int secondCaseValue = Integer.reverse(1073741824);

    static {
        firstOtherValue = (2 >>> 161 | 2 << -161) & ~0;
        secondOtherValue = Integer.reverse(1073741824);
        $SwitchMap$com$prisarel$login$SwitchedMode = new int[SwitchedMode.values().length];
        try {
            $SwitchMap$com$prisarel$login$SwitchedMode[SwitchedMode.PRIMARY.ordinal()] = firstCaseValue;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$SwitchedMode[SwitchedMode.SECONDARY.ordinal()] = secondCaseValue;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$prisarel$login$SwitchedState = new int[SwitchedState.values().length];
        try {
            $SwitchMap$com$prisarel$login$SwitchedState[SwitchedState.PRIMARY.ordinal()] = firstOtherValue;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$SwitchedState[SwitchedState.SECONDARY.ordinal()] = secondOtherValue;
        } catch (NoSuchFieldError e) {}
    }
}
