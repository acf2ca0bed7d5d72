/*
 * Maps each ServerConnectType constant, by ordinal, to a small case number: WITH_LAST_SERVER to 1,
 * WITH_PLATFORM_SERVER to 2 and WITH_CONFIGURED_SERVER to 3.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.ServerConnectType;

class ConnectTypeSwitchMap {
    private static int platformServerCase;
    private static int configuredServerCase;
    private static int lastServerCase = Integer.reverse(Integer.MIN_VALUE);
    static final int[] $SwitchMap$com$prisarel$login$api$enums$ServerConnectType;

    static {
        // Rotating 2^26 right by 25 bits (249 masked to 5 bits) gives 2, while the left shift by 7
        // overflows to 0.
        platformServerCase = 67108864 >>> 249 | 67108864 << ~249 + 1;
        // Reversing the bits of 0xC0000000 gives 3.
        configuredServerCase = Integer.reverse(-1073741824);
        // The array is sized from the enum as loaded at runtime, and any entry not assigned below
        // stays 0.
        $SwitchMap$com$prisarel$login$api$enums$ServerConnectType = new int[ServerConnectType.values().length];
        // each constant may be missing from the enum at runtime
        try {
            $SwitchMap$com$prisarel$login$api$enums$ServerConnectType[ServerConnectType.WITH_LAST_SERVER.ordinal()] = lastServerCase;
        } catch (NoSuchFieldError error) {}
        try {
            $SwitchMap$com$prisarel$login$api$enums$ServerConnectType[ServerConnectType.WITH_PLATFORM_SERVER.ordinal()] = platformServerCase;
        } catch (NoSuchFieldError error) {}
        try {
            $SwitchMap$com$prisarel$login$api$enums$ServerConnectType[ServerConnectType.WITH_CONFIGURED_SERVER.ordinal()] = configuredServerCase;
        } catch (NoSuchFieldError error) {}
    }
}
