/*
 * Holds a case number for each LoginState ordinal: 1 for NOT_AUTHENTICATED, 2 for NOT_REGISTERED
 * and 0 for every other state.
 */
package com.prisarel.login;

// Ordinal lookup table used by switches over LoginState.
class LoginStateSwitchMap {

    static final int[] $SwitchMap$com$prisarel$login$LoginState = new int[LoginState.values().length];

    static {
        // Each entry is guarded on its own, so a constant missing at run time leaves its slot at 0
        // instead of failing class initialization.
        try {
            $SwitchMap$com$prisarel$login$LoginState[LoginState.NOT_AUTHENTICATED.ordinal()] = 1;
        } catch (java.lang.NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$prisarel$login$LoginState[LoginState.NOT_REGISTERED.ordinal()] = 2;
        } catch (java.lang.NoSuchFieldError ignored) {
        }
    }
}
