package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.protocol.ConnectionState;

class ConnectionStateMap {

    static final int[] $SwitchMap$com$prisarel$login$lib$packetevents$api$protocol$ConnectionState;
    static final int[] $SwitchMap$com$prisarel$login$LoginPhase;
    private static int configurationIndex = Integer.reverse(Integer.MIN_VALUE);
    private static int playIndex = (8192 >>> 12 | 8192 << ~12 + 1) & ~0;
    private static int lastIndex;
    private static int firstIndex;
    private static int loopIndex;

    static {
        firstIndex = Integer.reverse(Integer.MIN_VALUE);
        loopIndex = (16384 >>> 173 | 16384 << -173) & ~0;
        lastIndex = 393216 >>> 145 | 393216 << ~145 + 1;
        $SwitchMap$com$prisarel$login$lib$packetevents$api$protocol$ConnectionState = new int[ConnectionState.values().length];
        try {
            $SwitchMap$com$prisarel$login$lib$packetevents$api$protocol$ConnectionState[ConnectionState.CONFIGURATION.ordinal()] = configurationIndex;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$lib$packetevents$api$protocol$ConnectionState[ConnectionState.PLAY.ordinal()] = playIndex;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$prisarel$login$LoginPhase = new int[LoginPhase.values().length];
        try {
            $SwitchMap$com$prisarel$login$LoginPhase[LoginPhase.INITIAL.ordinal()] = firstIndex;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$LoginPhase[LoginPhase.INTERMEDIATE.ordinal()] = loopIndex;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$LoginPhase[LoginPhase.FINAL.ordinal()] = lastIndex;
        } catch (NoSuchFieldError e) {}
    }

}
