/*
 * Fills a table indexed by ServerConnectType ordinal: WITH_LAST_SERVER gets 1,
 * WITH_PLATFORM_SERVER 2 and WITH_CONFIGURED_SERVER 3, and any other ordinal stays 0.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.ServerConnectType;

// Ordinal-to-case table for switches on ServerConnectType
class ServerConnectTypeMap {

    /**
     * 0xC000 holds bits 14 and 15. Shifting right by 142 & 31 = 14 gives 3, and the left shift by
     * 18 drops both bits.
     */
    private static int withConfiguredServerCode = 0x00C000 >>> 142 | 0x00C000 << -142;

    private static int withLastServerCode = 0x008000 >>> 207 | 0x008000 << -207;

    private static int withPlatformServerCode = (0x001000 >>> 11 | 0x001000 << ~11 + 1) & ~0;

    static final int[] $SwitchMap$com$prisarel$login$api$enums$ServerConnectType;

    static {
        $SwitchMap$com$prisarel$login$api$enums$ServerConnectType = new int[ServerConnectType.values().length];
        // A constant missing at run time raises NoSuchFieldError and leaves only its own entry at
        // 0.
        try {
            $SwitchMap$com$prisarel$login$api$enums$ServerConnectType[ServerConnectType.WITH_LAST_SERVER.ordinal()] = withLastServerCode;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$api$enums$ServerConnectType[ServerConnectType.WITH_PLATFORM_SERVER.ordinal()] = withPlatformServerCode;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$api$enums$ServerConnectType[ServerConnectType.WITH_CONFIGURED_SERVER.ordinal()] = withConfiguredServerCode;
        } catch (NoSuchFieldError e) {}
    }
}
