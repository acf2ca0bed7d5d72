/*
 * Builds a table from AccountType ordinals to case numbers, filled once at class load; constants
 * left unset keep 0.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.AccountType;

// maps AccountType ordinals to switch case numbers
class AccountTypeSwitchMap {

    /**
     * Integer.reverse mirrors bit order, so MIN_VALUE's lone top bit becomes 1, and 1073741824
     * becomes 2.
     */
    private static int firstCase = Integer.reverse(Integer.MIN_VALUE);
    private static int secondCase = Integer.reverse(1073741824);
    static final int[] $SwitchMap$com$prisarel$login$api$enums$AccountType = new int[AccountType.values().length];

    static {
        try {
            $SwitchMap$com$prisarel$login$api$enums$AccountType[AccountType.PREMIUM.ordinal()] = firstCase;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$prisarel$login$api$enums$AccountType[AccountType.BEDROCK.ordinal()] = secondCase;
        } catch (NoSuchFieldError e) {
        }
    }
}
