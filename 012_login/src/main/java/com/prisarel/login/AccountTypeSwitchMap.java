package com.prisarel.login;

import com.prisarel.login.api.enums.AccountType;

class AccountTypeSwitchMap {
    private static int premiumIndex;
    private static int bedrockIndex;

    static {
        // premiumIndex is 1 (2^21 rotated right by 21); bedrockIndex is 2 (2^19 rotated right by
        // 18).
        premiumIndex = 2097152 >>> 245 | 2097152 << -245 & ~0;
        bedrockIndex = 524288 >>> 210 | 524288 << ~210 + 1 & ~0;
    }

    /**
     * Constants not set below keep 0.
     */
    static final int[] $SwitchMap$com$prisarel$login$api$enums$AccountType = new int[AccountType.values().length];

    static {
        // A constant missing at run time leaves its slot at 0 instead of failing class
        // initialization.
        try {
            $SwitchMap$com$prisarel$login$api$enums$AccountType[AccountType.PREMIUM.ordinal()] = premiumIndex;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$api$enums$AccountType[AccountType.BEDROCK.ordinal()] = bedrockIndex;
        } catch (NoSuchFieldError e) {}
    }
}
