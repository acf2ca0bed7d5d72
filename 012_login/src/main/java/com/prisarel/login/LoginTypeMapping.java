/*
 * Maps LoginType ordinals to small case numbers for switch statements, filled in the static
 * initializer.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.LoginType;

// Switch table mapping LoginType ordinals to case numbers.
class LoginTypeMapping {

    /**
     * Integer.reverse moves the lone top bit to bit 0, giving 1.
     */
    private static int registerCase = Integer.reverse(Integer.MIN_VALUE);
    private static int loginCase = 1048576 >>> 211 | 1048576 << -211;
    static final int[] $SwitchMap$com$prisarel$login$api$enums$LoginType = new int[LoginType.values().length];

    static {
        // Each slot is guarded separately, so a missing constant's NoSuchFieldError is swallowed
        // and its slot stays zero.
        try {
            $SwitchMap$com$prisarel$login$api$enums$LoginType[LoginType.REGISTER.ordinal()] = registerCase;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$prisarel$login$api$enums$LoginType[LoginType.LOGIN.ordinal()] = loginCase;
        } catch (NoSuchFieldError e) {
        }
    }

}
