/*
 * Maps each ExpectedLoginMode ordinal to a case number for switch statements, filled once in the
 * static initializer. Any slot not assigned stays 0, and a constant missing at run time raises
 * NoSuchFieldError, which is caught so its slot simply stays unset.
 */
package com.prisarel.login;

class LoginModeSwitchMap {
    private static int registerCase;
    static final int[] $SwitchMap$com$prisarel$login$ExpectedLoginMode;
    private static int loginCase = Integer.reverse(Integer.MIN_VALUE);

    static {
        registerCase = Integer.reverse(1073741824);
        $SwitchMap$com$prisarel$login$ExpectedLoginMode = new int[ExpectedLoginMode.values().length];
        try {
            $SwitchMap$com$prisarel$login$ExpectedLoginMode[ExpectedLoginMode.LOGIN.ordinal()] =
                loginCase;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$prisarel$login$ExpectedLoginMode[ExpectedLoginMode.REGISTER.ordinal()] =
                registerCase;
        } catch (NoSuchFieldError e) {
        }
    }
}
