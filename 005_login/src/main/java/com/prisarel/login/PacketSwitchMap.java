package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.protocol.ConnectionState;

class PacketSwitchMap {
    private static int configurationState = (2 >>> 65 | 2 << -65) & ~0;
    private static int playState = (1 >>> 159 | 1 << -159) & ~0;
    private static int phaseOne = Integer.reverse(Integer.MIN_VALUE);
    private static int phaseTwo = Integer.reverse(1073741824);
    private static int pairCount = 1536 >>> 105 | 1536 << -105;
    static final int[] $SwitchMap$com$prisarel$login$lib$packetevents$api$protocol$ConnectionState;
    static final int[] $SwitchMap$com$prisarel$login$LoginPhase;

    static {
        $SwitchMap$com$prisarel$login$lib$packetevents$api$protocol$ConnectionState = new int[ConnectionState.values().length];
        try {
            $SwitchMap$com$prisarel$login$lib$packetevents$api$protocol$ConnectionState[ConnectionState.CONFIGURATION.ordinal()] = configurationState;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$lib$packetevents$api$protocol$ConnectionState[ConnectionState.PLAY.ordinal()] = playState;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$prisarel$login$LoginPhase = new int[LoginPhase.values().length];
        try {
            $SwitchMap$com$prisarel$login$LoginPhase[LoginPhase.PHASE_ONE.ordinal()] = phaseOne;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$LoginPhase[LoginPhase.PHASE_TWO.ordinal()] = phaseTwo;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$LoginPhase[LoginPhase.PHASE_THREE.ordinal()] = pairCount;
        } catch (NoSuchFieldError e) {}
    }
}
