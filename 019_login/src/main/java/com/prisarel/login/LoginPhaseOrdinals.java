package com.prisarel.login;

/**
 * Maps LoginPhase ordinals to case numbers: CONFIRM 1, DENY 2. Any other phase or missing constant
 * stays 0.
 */
class LoginPhaseOrdinals {

    static final int[] $SwitchMap$com$prisarel$login$LoginPhase;

    static {
        $SwitchMap$com$prisarel$login$LoginPhase = new int[LoginPhase.values().length];
        try {
            $SwitchMap$com$prisarel$login$LoginPhase[LoginPhase.CONFIRM.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
            // constant not present at runtime
        }
        try {
            $SwitchMap$com$prisarel$login$LoginPhase[LoginPhase.DENY.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
            // constant not present at runtime
        }
    }
}
