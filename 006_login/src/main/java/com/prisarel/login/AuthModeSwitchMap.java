package com.prisarel.login;

// Maps AuthMode ordinals to the case labels of a switch over AuthMode.
class AuthModeSwitchMap {
    static final int[] $SwitchMap$com$prisarel$login$AuthMode;
    private static int primaryCase = Integer.reverse(Integer.MIN_VALUE);
    private static int secondaryCase = 262144 >>> 145 | 262144 << ~145 + 1;

    static {
        $SwitchMap$com$prisarel$login$AuthMode = new int[AuthMode.values().length];
        try {
            $SwitchMap$com$prisarel$login$AuthMode[AuthMode.PRIMARY.ordinal()] = primaryCase;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$AuthMode[AuthMode.SECONDARY.ordinal()] = secondaryCase;
        } catch (NoSuchFieldError e) {}
    }
}
