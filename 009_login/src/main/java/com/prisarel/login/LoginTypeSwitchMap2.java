/*
 * Maps each LoginType ordinal to an int case label, 1 for REGISTER and 2 for LOGIN, so a switch
 * can branch on a plain int; unmapped ordinals stay 0.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.LoginType;

class LoginTypeSwitchMap2 {
    private static int registerCase = Integer.reverse(Integer.MIN_VALUE);
    static final int[] $SwitchMap$com$prisarel$login$api$enums$LoginType;
    private static int loginCase = Integer.reverse(1073741824);

    static {
        $SwitchMap$com$prisarel$login$api$enums$LoginType = new int[LoginType.values().length];
        // A NoSuchFieldError is ignored, so a constant missing from the runtime enum leaves its
        // slot 0.
        try {
            $SwitchMap$com$prisarel$login$api$enums$LoginType[LoginType.REGISTER.ordinal()] = registerCase;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$api$enums$LoginType[LoginType.LOGIN.ordinal()] = loginCase;
        } catch (NoSuchFieldError e) {}
    }
}
