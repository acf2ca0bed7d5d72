package com.prisarel.login;

import com.prisarel.login.api.enums.AccountType;

/**
 * Maps enum ordinals to case numbers: PREMIUM to 1, BEDROCK to 2 (16384 rotated right by 13).
 * Other constants stay 0.
 */
class AccountTypeSwitchMap {
    static final int[] $SwitchMap$com$prisarel$login$api$enums$AccountType;
    private static int premiumSlot = Integer.reverse(Integer.MIN_VALUE);
    private static int bedrockSlot = 16384 >>> 141 | 16384 << ~141 + 1;

    static {
        // The slot initializers above must run before this block, or both entries would read 0.
        $SwitchMap$com$prisarel$login$api$enums$AccountType = new int[AccountType.values().length];
        try {
            $SwitchMap$com$prisarel$login$api$enums$AccountType[AccountType.PREMIUM.ordinal()] = premiumSlot;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$api$enums$AccountType[AccountType.BEDROCK.ordinal()] = bedrockSlot;
        } catch (NoSuchFieldError e) {}
    }
}
