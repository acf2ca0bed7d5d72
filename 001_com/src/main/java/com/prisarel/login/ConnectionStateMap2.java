package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.protocol.ConnectionState;

class ConnectionStateMap2 {

    private static int loginState = Integer.reverse(Integer.MIN_VALUE);
    private static int configurationState = Integer.reverse(1073741824);
    private static int playState = (6291456 >>> 117 | 6291456 << ~117 + 1) & ~0;

    static final int[] $SwitchMap$com$prisarel$login$lib$packetevents$api$protocol$ConnectionState;

    static {
        $SwitchMap$com$prisarel$login$lib$packetevents$api$protocol$ConnectionState = new int[ConnectionState.values().length];
        // A constant missing from the loaded ConnectionState is skipped
        try {
            $SwitchMap$com$prisarel$login$lib$packetevents$api$protocol$ConnectionState[ConnectionState.LOGIN.ordinal()] = loginState;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$lib$packetevents$api$protocol$ConnectionState[ConnectionState.CONFIGURATION.ordinal()] = configurationState;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$lib$packetevents$api$protocol$ConnectionState[ConnectionState.PLAY.ordinal()] = playState;
        } catch (NoSuchFieldError e) {}
    }

}
