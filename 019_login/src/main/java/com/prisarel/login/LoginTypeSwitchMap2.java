/*
 * Runs once at class initialization; initializers run in order, so both codes exist before the
 * table is filled.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.LoginType;

// Maps LoginType constants to their switch case numbers.
class LoginTypeSwitchMap2 {
    private static int loginCode;
    private static int registerCode = (33554432 >>> 185 | 33554432 << -185) & ~0;
    static final int[] $SwitchMap$com$prisarel$login$api$enums$LoginType;

    static {
        loginCode = Integer.reverse(1073741824);
        // Indexed by ordinal; a constant not assigned below keeps case 0.
        $SwitchMap$com$prisarel$login$api$enums$LoginType = new int[LoginType.values().length];
        // Separate guards let a constant missing from the enum at run time be skipped without
        // blocking the other.
        try {
            $SwitchMap$com$prisarel$login$api$enums$LoginType[LoginType.REGISTER.ordinal()] = registerCode;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$api$enums$LoginType[LoginType.LOGIN.ordinal()] = loginCode;
        } catch (NoSuchFieldError e) {}
    }
}
