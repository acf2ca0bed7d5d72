/*
 * Builds lookup tables indexed by enum ordinal that turn ConnectionState and PacketStage constants
 * into small case numbers, with 0 for any constant not listed. Each entry is set in its own try,
 * so a constant missing at run time leaves only that entry at 0.
 */
package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.protocol.ConnectionState;

class PacketSwitchMap {

    private static int configurationCode = Integer.reverse(Integer.MIN_VALUE);
    private static int secondCode;
    /**
     * Reversing 2^30 moves the bit to position 1, giving 2; the configuration and third codes
     * reverse the sign bit to 1.
     */
    private static int playCode = Integer.reverse(1073741824);
    private static int thirdCode = Integer.reverse(Integer.MIN_VALUE);
    private static int fourthCode;
    static final int[] $SwitchMap$com$prisarel$login$PacketStage;
    static final int[] $SwitchMap$com$prisarel$login$lib$packetevents$api$protocol$ConnectionState;

    static {
        // 130 and -130 reduce to shifts of 2 and 30, so 8 >>> 2 is 2 and 8 << 30 overflows to 0,
        // giving 2; fourthCode works out to 3 the same way.
        secondCode = (8 >>> 130 | 8 << -130) & ~0;
        fourthCode = 24 >>> 67 | 24 << -67;
        $SwitchMap$com$prisarel$login$lib$packetevents$api$protocol$ConnectionState = new int[ConnectionState.values().length];
        try {
            $SwitchMap$com$prisarel$login$lib$packetevents$api$protocol$ConnectionState[ConnectionState.CONFIGURATION.ordinal()] = configurationCode;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$lib$packetevents$api$protocol$ConnectionState[ConnectionState.PLAY.ordinal()] = playCode;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$prisarel$login$PacketStage = new int[PacketStage.values().length];
        try {
            $SwitchMap$com$prisarel$login$PacketStage[PacketStage.START.ordinal()] = thirdCode;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$PacketStage[PacketStage.MIDDLE.ordinal()] = secondCode;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$PacketStage[PacketStage.END.ordinal()] = fourthCode;
        } catch (NoSuchFieldError e) {}
    }
}
