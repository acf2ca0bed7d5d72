package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.protocol.ConnectionState;

// Lookup tables mapping enum ordinals to switch case labels.
class ProtocolSwitchMaps {
    static final int[] SECTION_STATE_CODE_MAP;
    static final int[] $SwitchMap$com$prisarel$login$lib$packetevents$api$protocol$ConnectionState;
    private static int stateCodeD = (0x1000 >>> 11 | 0x1000 << -11) & 0xFFFFFFFF;
    private static int switchBase;
    private static int configurationCode = 0x10000 >>> 16 | 0x10000 << ~16 + 1;
    private static int playCode = Integer.reverse(1073741824);
    private static int stateCodeC = Integer.reverse(Integer.MIN_VALUE);

    static {
        switchBase = 768 >>> 168 | 768 << -168;
        $SwitchMap$com$prisarel$login$lib$packetevents$api$protocol$ConnectionState = new int[ConnectionState.values().length];
        try {
            ProtocolSwitchMaps.$SwitchMap$com$prisarel$login$lib$packetevents$api$protocol$ConnectionState[ConnectionState.CONFIGURATION.ordinal()] = configurationCode;
        }
        catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            ProtocolSwitchMaps.$SwitchMap$com$prisarel$login$lib$packetevents$api$protocol$ConnectionState[ConnectionState.PLAY.ordinal()] = playCode;
        }
        catch (NoSuchFieldError noSuchFieldError) {
        }
        SECTION_STATE_CODE_MAP = new int[StateType4a.values().length];
        try {
            ProtocolSwitchMaps.SECTION_STATE_CODE_MAP[StateType4a.CLIENT_STATE_LOGIN.ordinal()] = stateCodeC;
        }
        catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            ProtocolSwitchMaps.SECTION_STATE_CODE_MAP[StateType4a.CLIENT_STATE_REGISTRATION.ordinal()] = stateCodeD;
        }
        catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            ProtocolSwitchMaps.SECTION_STATE_CODE_MAP[StateType4a.CLIENT_STATE_AUTHENTICATED.ordinal()] = switchBase;
        }
        catch (NoSuchFieldError noSuchFieldError) {
        }
    }
}
