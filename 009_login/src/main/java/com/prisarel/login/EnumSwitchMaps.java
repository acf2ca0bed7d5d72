package com.prisarel.login;

import com.prisarel.login.api.enums.ServerConnectType;

/**
 * Builds a table indexed by ServerConnectType ordinal, holding the int from the matching static
 * field for each of three constants. The table is sized to the enum's run-time constant count.
 * Each store catches NoSuchFieldError, so a constant missing at run time leaves its slot at 0, as
 * does any constant not listed.
 */
class EnumSwitchMaps {
    private static int platformServerOrdinal = (1 >>> 127 | 1 << (~127 + 1));
    private static int lastServerOrdinal = ((33554432) >>> 153) | ((33554432) << (-153));
    private static int configuredServerOrdinal = Integer.reverse(-1073741824);
    static final int[] $SwitchMap$com$prisarel$login$api$enums$ServerConnectType;

    static {
        $SwitchMap$com$prisarel$login$api$enums$ServerConnectType = new int[ServerConnectType.values().length];
        try {
            $SwitchMap$com$prisarel$login$api$enums$ServerConnectType[ServerConnectType.WITH_LAST_SERVER.ordinal()] = lastServerOrdinal;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$api$enums$ServerConnectType[ServerConnectType.WITH_PLATFORM_SERVER.ordinal()] = platformServerOrdinal;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$api$enums$ServerConnectType[ServerConnectType.WITH_CONFIGURED_SERVER.ordinal()] = configuredServerOrdinal;
        } catch (NoSuchFieldError e) {}
    }
}
