/*
 * Builds the switch table for LoginType: the slot at REGISTER's ordinal holds 1, the slot at
 * LOGIN's ordinal holds 2, and other slots stay 0.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.LoginType;

class LoginTypeSwitchMap {

    private static int loginValue;
    private static int registerValue;
    static final int[] $SwitchMap$com$prisarel$login$api$enums$LoginType;

    static {
        // Integer.reverse moves the sign bit to bit 0, so 0x80000000 becomes 1.
        LoginTypeSwitchMap.registerValue = Integer.reverse(-2147483648);
        // 65536 >>> 15 is 2. The shift by -15 uses distance 17 and pushes the bit past bit 31,
        // giving 0, so the OR is 2.
        LoginTypeSwitchMap.loginValue = (65536 >>> 15 | 65536 << -15) & ~0;
        $SwitchMap$com$prisarel$login$api$enums$LoginType = new int[LoginType.values().length];
        try {
            $SwitchMap$com$prisarel$login$api$enums$LoginType[LoginType.REGISTER.ordinal()] = LoginTypeSwitchMap.registerValue;
        } catch (NoSuchFieldError e) {
            // constant not present at runtime
        }
        try {
            $SwitchMap$com$prisarel$login$api$enums$LoginType[LoginType.LOGIN.ordinal()] = LoginTypeSwitchMap.loginValue;
        } catch (NoSuchFieldError e) {
            // constant not present at runtime
        }
    }
}
