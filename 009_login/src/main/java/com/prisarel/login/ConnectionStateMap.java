/*
 * Builds a table, filled once at class load, that maps each ConnectionState ordinal to a small
 * case number: LOGIN to 1, CONFIGURATION to 2 and PLAY to 3, with any other ordinal left at 0.
 */
package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.protocol.ConnectionState;

class ConnectionStateMap {
    private static int configurationIndex;
    private static int playIndex;
    private static int loginIndex;

    static {
        // Shift distances are taken mod 32, so this is 0x20000000 >>> 29 | 0x20000000 << 3, which
        // gives 1 | 0 = 1.
        loginIndex = (0x20000000 >>> 93 | 0x20000000 << -93) & ~0;
        $SwitchMap$com$prisarel$login$lib$packetevents$api$protocol$ConnectionState = new int[ConnectionState.values().length];
        configurationIndex = Integer.reverse(1073741824);
        playIndex = Integer.reverse(-1073741824);
        try {
            // If this constant is missing from the runtime enum, the NoSuchFieldError is swallowed
            // so class loading still succeeds, and that slot stays 0.
            ConnectionStateMap.$SwitchMap$com$prisarel$login$lib$packetevents$api$protocol$ConnectionState[ConnectionState.LOGIN.ordinal()] = ConnectionStateMap.loginIndex;
        }
        catch (NoSuchFieldError e) {}
        try {
            ConnectionStateMap.$SwitchMap$com$prisarel$login$lib$packetevents$api$protocol$ConnectionState[ConnectionState.CONFIGURATION.ordinal()] = ConnectionStateMap.configurationIndex;
        }
        catch (NoSuchFieldError e) {}
        try {
            ConnectionStateMap.$SwitchMap$com$prisarel$login$lib$packetevents$api$protocol$ConnectionState[ConnectionState.PLAY.ordinal()] = ConnectionStateMap.playIndex;
        }
        catch (NoSuchFieldError e) {}
    }

    static final int[] $SwitchMap$com$prisarel$login$lib$packetevents$api$protocol$ConnectionState;
}
