package com.prisarel.login;

import com.prisarel.login.api.enums.AccountType;

class AccountTypeSwitchMap {
    /**
     * Reversing moves the top bit to bit 0, giving 1; bedrockCode gives 2. Both must stay declared
     * above the static block.
     */
    private static int premiumCode = java.lang.Integer.reverse(0x80000000);
    static final int[] $SwitchMap$com$prisarel$login$api$enums$AccountType;
    private static int bedrockCode = java.lang.Integer.reverse(0x40000000);

    static {
        $SwitchMap$com$prisarel$login$api$enums$AccountType = new int[AccountType.values().length];
        try {
            $SwitchMap$com$prisarel$login$api$enums$AccountType[AccountType.PREMIUM.ordinal()] = premiumCode;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$api$enums$AccountType[AccountType.BEDROCK.ordinal()] = bedrockCode;
        } catch (NoSuchFieldError e) {}
    }
}
