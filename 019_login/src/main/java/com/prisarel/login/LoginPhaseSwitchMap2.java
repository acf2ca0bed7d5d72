/*
 * Builds a LoginPhase-ordinal-to-case-number table at class load; constants left unset keep 0.
 */
package com.prisarel.login;

// maps LoginPhase ordinals to switch case numbers
class LoginPhaseSwitchMap2 {

    static final int[] $SwitchMap$com$prisarel$login$LoginPhase;
    /**
     * Java uses only the low five bits of a shift distance, so 8>>>227 is 8>>>3, which is 1, and
     * 8<<29 overflows to 0, giving 1; the next line likewise gives 2.
     */
    private static int firstCase = 8 >>> 227 | 8 << ~227 + 1;
    private static int secondCase = 8192 >>> 172 | 8192 << ~172 + 1;

    static {
        $SwitchMap$com$prisarel$login$LoginPhase = new int[LoginPhase.values().length];
        try {
            $SwitchMap$com$prisarel$login$LoginPhase[LoginPhase.PRIMARY.ordinal()] = firstCase;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$prisarel$login$LoginPhase[LoginPhase.SECONDARY.ordinal()] = secondCase;
        } catch (NoSuchFieldError e) {
        }
    }
}
