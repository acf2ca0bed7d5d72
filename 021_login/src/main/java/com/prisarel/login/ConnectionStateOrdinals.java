/*
 * Builds a lookup table from ConnectionState ordinals to small case numbers: LOGIN maps to 1,
 * CONFIGURATION to 2 and PLAY to 3. Any other constant keeps the array default of 0.
 */
package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.protocol.ConnectionState;

class ConnectionStateOrdinals {

    private static int configurationState = Integer.reverse(1073741824);

    /**
     * 512 is 2^9, and shifting right by 73 shifts by 73 mod 32 = 9, giving 1. The left shift moves
     * by 23, pushing the bit out, so the result is 1.
     */
    private static int loginState = 512 >>> 73 | 512 << -73;

    /**
     * 6 >>> 129 shifts by 1, giving 3. The left shift moves by 31 and yields 0, so the value is 3.
     */
    private static int playState = (6 >>> 129 | 6 << ~129 + 1) & ~0;

    static final int[] $SwitchMap$com$prisarel$login$lib$packetevents$api$protocol$ConnectionState;

    static {
        // Each assignment has its own try, so a constant missing from the runtime enum only skips
        // its own entry and leaves it 0.
        $SwitchMap$com$prisarel$login$lib$packetevents$api$protocol$ConnectionState = new int[ConnectionState.values().length];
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
