package com.prisarel.login;

import com.prisarel.login.api.enums.AccountType;

class AccountTypeSwitchMap {
    private static int bedrockCaseValue;
    static final int[] $SwitchMap$com$prisarel$login$api$enums$AccountType;
    private static int premiumCaseValue = Integer.reverse(Integer.MIN_VALUE);

    static {
        bedrockCaseValue = (8 >>> 162 | 8 << ~162 + 1) & ~0;
        $SwitchMap$com$prisarel$login$api$enums$AccountType = new int[AccountType.values().length];
        try {
            $SwitchMap$com$prisarel$login$api$enums$AccountType[AccountType.PREMIUM.ordinal()] = premiumCaseValue;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$api$enums$AccountType[AccountType.BEDROCK.ordinal()] = bedrockCaseValue;
        } catch (NoSuchFieldError e) {}
    }
}
