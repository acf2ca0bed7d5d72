/*
 * Builds a table indexed by ConnectionState ordinal that maps LOGIN to 1, CONFIGURATION to 2 and
 * PLAY to 3, leaving every other state at 0. The static block follows the field declarations, so
 * these values are set before it runs.
 */
package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.protocol.ConnectionState;

class ConnectionStateSwitchMap {

    /**
     * Shift distances are taken mod 32: 239 becomes >>>15, turning 32768 into 1, and -239 becomes
     * <<17, which overflows to 0, so this is 1.
     */
    private static int loginIndex = (32768 >>> 239 | 32768 << ~239 + 1) & ~0;
    static final int[] $SwitchMap$com$prisarel$login$lib$packetevents$api$protocol$ConnectionState;
    /**
     * Reversing bit 30 gives bit 1, which is 2; reversing bits 31 and 30 of -1073741824 gives bits
     * 0 and 1, which is 3.
     */
    private static int configurationIndex = Integer.reverse(1073741824);
    private static int playIndex = Integer.reverse(-1073741824);

    static {
        $SwitchMap$com$prisarel$login$lib$packetevents$api$protocol$ConnectionState = new int[ConnectionState.values().length];
        // states missing from the loaded library version are skipped
        try {
            $SwitchMap$com$prisarel$login$lib$packetevents$api$protocol$ConnectionState[ConnectionState.LOGIN.ordinal()] = loginIndex;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$lib$packetevents$api$protocol$ConnectionState[ConnectionState.CONFIGURATION.ordinal()] = configurationIndex;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$lib$packetevents$api$protocol$ConnectionState[ConnectionState.PLAY.ordinal()] = playIndex;
        } catch (NoSuchFieldError e) {}
    }
}
