package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.protocol.ConnectionState;

class ConnectionStateSwitchMap {
    private static int playCase;
    private static int loginCase = 512 >>> 169 | 512 << ~169 + 1;
    private static int configurationCase = 131072 >>> 176 | 131072 << ~176 + 1;
    static final int[] $SwitchMap$com$prisarel$login$lib$packetevents$api$protocol$ConnectionState;

    static {
        playCase = Integer.reverse(-1073741824);
        $SwitchMap$com$prisarel$login$lib$packetevents$api$protocol$ConnectionState = new int[ConnectionState.values().length];
        // states missing from the loaded ConnectionState are skipped
        try {
            $SwitchMap$com$prisarel$login$lib$packetevents$api$protocol$ConnectionState[ConnectionState.LOGIN.ordinal()] = loginCase;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$lib$packetevents$api$protocol$ConnectionState[ConnectionState.CONFIGURATION.ordinal()] = configurationCase;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$lib$packetevents$api$protocol$ConnectionState[ConnectionState.PLAY.ordinal()] = playCase;
        } catch (NoSuchFieldError e) {}
    }
}
