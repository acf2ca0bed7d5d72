/*
 * Maps each ServerConnectType ordinal to a case number from 1 to 3 for switch statements;
 * constants with no case keep 0.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.ServerConnectType;

class ServerConnectTypeMap {

    static final int[] $SwitchMap$com$prisarel$login$api$enums$ServerConnectType;

    static {
        $SwitchMap$com$prisarel$login$api$enums$ServerConnectType = new int[ServerConnectType.values().length];
        // A constant missing at run time raises NoSuchFieldError, which is caught so its slot
        // stays 0 and class loading still succeeds.
        try {
            $SwitchMap$com$prisarel$login$api$enums$ServerConnectType[ServerConnectType.WITH_LAST_SERVER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$api$enums$ServerConnectType[ServerConnectType.WITH_PLATFORM_SERVER.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$api$enums$ServerConnectType[ServerConnectType.WITH_CONFIGURED_SERVER.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }

}
