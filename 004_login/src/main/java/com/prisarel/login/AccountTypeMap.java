package com.prisarel.login;

import com.prisarel.login.api.enums.AccountType;

class AccountTypeMap {

    private static int premiumCode = (4096 >>> 44 | 4096 << -44) & 0xffffffff;
    private static int bedrockCode = (512 >>> 232 | 512 << ~ 232 + 1) & 0xFFFFFFFF;
    static final int[] $SwitchMap$com$prisarel$login$api$enums$AccountType = new int[AccountType.values().length];

    static {
        try {
            $SwitchMap$com$prisarel$login$api$enums$AccountType[AccountType.PREMIUM.ordinal()] = premiumCode;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$api$enums$AccountType[AccountType.BEDROCK.ordinal()] = bedrockCode;
        } catch (NoSuchFieldError e) {}
    }

}
