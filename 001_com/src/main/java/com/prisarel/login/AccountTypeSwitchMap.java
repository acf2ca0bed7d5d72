package com.prisarel.login;

import com.prisarel.login.api.enums.AccountType;

// Maps AccountType ordinals to switch case indices.
class AccountTypeSwitchMap {
    static final int[] $SwitchMap$com$prisarel$login$api$enums$AccountType;
    private static int fallbackType;
    private static int premiumType = 65536 >>> 80 | 65536 << ~80 + 1;

    static {
        // ~0 has every bit set, so this mask leaves the rotated value unchanged.
        fallbackType = (1048576 >>> 51 | 1048576 << -51) & ~0;
        // Only PREMIUM and BEDROCK get entries; every other AccountType stays 0.
        $SwitchMap$com$prisarel$login$api$enums$AccountType = new int[AccountType.values().length];
        try {
            $SwitchMap$com$prisarel$login$api$enums$AccountType[AccountType.PREMIUM.ordinal()] = premiumType;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$api$enums$AccountType[AccountType.BEDROCK.ordinal()] = fallbackType;
        } catch (NoSuchFieldError e) {}
    }
}
