package com.prisarel.login;

import com.prisarel.login.api.enums.ServerConnectType;

class ServerConnectTypeSwitchMap {
    private static int lastServerCode = Integer.reverse(Integer.MIN_VALUE);
    private static int platformServerCode;
    private static int configuredServerCode;
    static final int[] $SwitchMap$com$prisarel$login$api$enums$ServerConnectType;

    static {
        platformServerCode = Integer.reverse(1073741824);
        configuredServerCode = Integer.reverse(-1073741824);
        $SwitchMap$com$prisarel$login$api$enums$ServerConnectType = new int[ServerConnectType.values().length];
        // Constants missing at runtime are skipped.
        try {
            $SwitchMap$com$prisarel$login$api$enums$ServerConnectType[ServerConnectType.WITH_LAST_SERVER.ordinal()] = lastServerCode;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$api$enums$ServerConnectType[ServerConnectType.WITH_PLATFORM_SERVER.ordinal()] = platformServerCode;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$api$enums$ServerConnectType[ServerConnectType.WITH_CONFIGURED_SERVER.ordinal()] = configuredServerCode;
        } catch (NoSuchFieldError e) {}
    }
}
