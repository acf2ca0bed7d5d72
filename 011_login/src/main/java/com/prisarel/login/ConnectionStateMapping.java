/*
 * Builds two tables, once at class load, that map enum ordinals to small codes. ConnectionState
 * maps CONFIGURATION to 1 and PLAY to 2. SessionPhase maps INITIAL to 1, PENDING to 2 and COMPLETE
 * to 3.
 */
package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.protocol.ConnectionState;

class ConnectionStateMapping {

    private static int initialCode;
    static final int[] $SwitchMap$com$prisarel$login$lib$packetevents$api$protocol$ConnectionState;
    /**
     * The shift pair rotates right by 59 mod 32, which is 27. So 0x8000000 (2^27) becomes 1, and
     * the left-shift half overflows to 0.
     */
    private static int configurationCode = (0x8000000 >>> 59) | (0x8000000 << -59); // 1
    private static int completeCode;
    static final int[] $SwitchMap$com$prisarel$login$SessionPhase;
    private static int pendingCode;
    private static int playCode = Integer.reverse(0x40000000); // 2

    static {
        initialCode = (0x20 >>> 37) | (0x20 << -37); // 1
        pendingCode = Integer.reverse(0x40000000); // 2
        completeCode = Integer.reverse(0xc0000000); // 3
        // Each array is sized by the enum's constant count, so any ordinal not assigned below
        // stays 0.
        $SwitchMap$com$prisarel$login$lib$packetevents$api$protocol$ConnectionState = new int[ConnectionState.values().length];
        // If the named constant is absent at runtime, the NoSuchFieldError is swallowed and that
        // entry stays 0.
        try {
            $SwitchMap$com$prisarel$login$lib$packetevents$api$protocol$ConnectionState[ConnectionState.CONFIGURATION.ordinal()] = configurationCode;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$lib$packetevents$api$protocol$ConnectionState[ConnectionState.PLAY.ordinal()] = playCode;
        } catch (NoSuchFieldError e) {}
        // The SessionPhase table is filled the same way, with each missing constant tolerated.
        $SwitchMap$com$prisarel$login$SessionPhase = new int[SessionPhase.values().length];
        try {
            $SwitchMap$com$prisarel$login$SessionPhase[SessionPhase.INITIAL.ordinal()] = initialCode;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$SessionPhase[SessionPhase.PENDING.ordinal()] = pendingCode;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$SessionPhase[SessionPhase.COMPLETE.ordinal()] = completeCode;
        } catch (NoSuchFieldError e) {}
    }
}
