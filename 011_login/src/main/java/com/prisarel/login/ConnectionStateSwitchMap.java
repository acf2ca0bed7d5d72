package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.protocol.ConnectionState;

class ConnectionStateSwitchMap {

    static final int[] LOOKUP = new int[ConnectionState.values().length];

    static {
        try {
            LOOKUP[ConnectionState.LOGIN.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            LOOKUP[ConnectionState.CONFIGURATION.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            LOOKUP[ConnectionState.PLAY.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
