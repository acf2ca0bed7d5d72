package com.prisarel.login;

// Maps AuthState constants to the case numbers used by switch statements.
class AuthStateMapper {
    private static int stateFlagA = 262144 >>> 210 | 262144 << ~210 + 1;
    private static int stateFlagB;
    private static int stateFlagC;
    static final int[] $SwitchMap$com$prisarel$login$AuthState;

    static {
        stateFlagB = Integer.reverse(1073741824);
        stateFlagC = (-1073741824 >>> 158 | -1073741824 << ~158 + 1) & ~0;
        // Sized by the runtime enum so any ordinal is in range; constants not set below stay 0.
        $SwitchMap$com$prisarel$login$AuthState = new int[AuthState.values().length];
        // A constant missing at runtime leaves its slot 0 rather than failing class
        // initialization.
        try {
            $SwitchMap$com$prisarel$login$AuthState[AuthState.LOGGED_IN.ordinal()] = stateFlagA;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$AuthState[AuthState.REGISTERED.ordinal()] = stateFlagB;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$AuthState[AuthState.UNREGISTERED.ordinal()] = stateFlagC;
        } catch (NoSuchFieldError e) {}
    }
}
