/*
 * Maps each AuthAction2 ordinal to a case number: 1 for LOGGED_IN, 2 for LOGGED_OUT and 0 for
 * every other constant.
 */
package com.prisarel.login;

// Ordinal lookup table used when switching over AuthAction2
class LoginStateSwitchMap {

    private static int logoutState;
    private static int loginState = 1;
    static final int[] $SwitchMap$com$prisarel$login$AuthAction2;

    static {
        logoutState = 2;
        $SwitchMap$com$prisarel$login$AuthAction2 = new int[AuthAction2.values().length];
        try {
            // If the constant is missing at run time, the error is swallowed and its slot keeps 0,
            // which matches no case.
            $SwitchMap$com$prisarel$login$AuthAction2[AuthAction2.LOGGED_IN.ordinal()] = loginState;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$AuthAction2[AuthAction2.LOGGED_OUT.ordinal()] = logoutState;
        } catch (NoSuchFieldError e) {}
    }
}
