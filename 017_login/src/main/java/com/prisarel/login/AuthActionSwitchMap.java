/*
 * Fills AuthActionSwitchTable's AuthAction switch table when the class loads. The array is sized
 * to the enum's constant count, and the ordinals of LOGIN and REGISTER receive actionCases[0] and
 * actionCases[1]. If a constant is missing, the NoSuchFieldError is caught and its slot stays 0.
 */
package com.prisarel.login;

class AuthActionSwitchMap {
    static int[] actionOrdinals;
    private static int[] actionSwitchValues;

    static {
        AuthActionSwitchTable.initActionCases();
        AuthActionSwitchTable.$SwitchMap$com$prisarel$login$AuthAction = new int[AuthAction.values().length];
        try {
            AuthActionSwitchTable.$SwitchMap$com$prisarel$login$AuthAction[AuthAction.LOGIN.ordinal()] = AuthActionSwitchTable.actionCases[0];
        } catch (NoSuchFieldError e) {
            // constant not present in this AuthAction
        }
        try {
            AuthActionSwitchTable.$SwitchMap$com$prisarel$login$AuthAction[AuthAction.REGISTER.ordinal()] = AuthActionSwitchTable.actionCases[1];
        } catch (NoSuchFieldError e) {
            // constant not present in this AuthAction
        }
    }
}
