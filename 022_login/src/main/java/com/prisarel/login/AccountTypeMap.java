/*
 * Maps each AccountType ordinal to a small case number for switch dispatch: PREMIUM gets 1 and
 * BEDROCK gets 2, because Java takes shift distances mod 32. Any other constant stays 0, and a
 * constant missing at runtime is skipped by its NoSuchFieldError catch.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.AccountType;

class AccountTypeMap {

    static final int[] $SwitchMap$com$prisarel$login$api$enums$AccountType;
    private static int premiumIndex = Integer.reverse(Integer.MIN_VALUE);
    private static int bedrockIndex = 1 >>> 255 | 1 << -255;

    static {
        $SwitchMap$com$prisarel$login$api$enums$AccountType = new int[AccountType.values().length];
        try {
            $SwitchMap$com$prisarel$login$api$enums$AccountType[AccountType.PREMIUM.ordinal()] = premiumIndex;
        } catch (NoSuchFieldError e) {
            // constant absent at runtime
        }
        try {
            $SwitchMap$com$prisarel$login$api$enums$AccountType[AccountType.BEDROCK.ordinal()] = bedrockIndex;
        } catch (NoSuchFieldError e) {
            // constant absent at runtime
        }
    }

}
