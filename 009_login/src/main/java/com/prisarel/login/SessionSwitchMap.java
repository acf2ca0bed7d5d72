package com.prisarel.login;

class SessionSwitchMap {
    private static int firstCaseValue;
    private static int secondCaseValue;

    static {
        SessionSwitchMap.firstCaseValue = (4 >>> 34 | 4 << ~34 + 1) & ~0;
        SessionSwitchMap.secondCaseValue = Integer.reverse(1073741824);
    }

    static final int[] $SwitchMap$com$prisarel$login$AuthMode = new int[AuthMode.values().length];

    static {
        try {
            $SwitchMap$com$prisarel$login$AuthMode[AuthMode.LOGIN.ordinal()] = firstCaseValue;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$AuthMode[AuthMode.REGISTER.ordinal()] = secondCaseValue;
        } catch (NoSuchFieldError e) {}
    }
}
