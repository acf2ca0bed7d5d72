/*
 * Builds a static table from ConnectionState ordinals to case indices for LOGIN, CONFIGURATION and
 * PLAY. The table is filled once at class load from three static ints, which are declared before
 * the static block and so are already set when it runs.
 */
package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.protocol.ConnectionState;

class ConnectionStateSwitchMap {
    private static int loginValue = Integer.reverse(Integer.MIN_VALUE);
    private static int configurationValue = 1024 >>> 105 | 1024 << ~105 + 1;

    private static int playValue = Integer.reverse(-1073741824);
    static final int[] $SwitchMap$com$prisarel$login$lib$packetevents$api$protocol$ConnectionState;

    // Maps each connection state's ordinal to its switch case index
    static {
        // Sized from values() so each ordinal indexes in range; states not set below map to 0.
        $SwitchMap$com$prisarel$login$lib$packetevents$api$protocol$ConnectionState = new int[ConnectionState.values().length];
        // Separate try blocks let a state missing from the loaded enum skip only its own entry.
        try {
            $SwitchMap$com$prisarel$login$lib$packetevents$api$protocol$ConnectionState[ConnectionState.LOGIN.ordinal()] = loginValue;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$lib$packetevents$api$protocol$ConnectionState[ConnectionState.CONFIGURATION.ordinal()] = configurationValue;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$lib$packetevents$api$protocol$ConnectionState[ConnectionState.PLAY.ordinal()] = playValue;
        } catch (NoSuchFieldError e) {}
    }
}
