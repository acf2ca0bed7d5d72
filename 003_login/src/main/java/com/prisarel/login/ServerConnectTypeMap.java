/*
 * Maps each ServerConnectType ordinal to a case index from 1 to 3 so a switch can branch on a
 * plain int. Slots for any other constants stay 0.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.ServerConnectType;

class ServerConnectTypeMap {

    // Maps ServerConnectType ordinals to switch case indices.
    static final int[] $SwitchMap$com$prisarel$login$api$enums$ServerConnectType;

    static {
        $SwitchMap$com$prisarel$login$api$enums$ServerConnectType = new int[ServerConnectType.values().length];
        // Each assignment catches NoSuchFieldError, so a constant missing at runtime leaves its
        // slot 0 and the class still initialises.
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
