package com.prisarel.login;

/**
 * Maps SessionState ordinals to case labels; a constant missing at runtime leaves its slot zero.
 */
class KeyMapTable {

    private static int secondaryKey;
    private static int firstKey;

    // Fills the ordinal switch table for SessionState
    static {
        // keyTable must be populated before secondKey reads entries 0 through 2.
        OrdinalSwitchMap.initKeys();
        // Reversed MIN_VALUE equals 1, so PRIMARY maps to case 1.
        OrdinalSwitchMap.firstKey = Integer.reverse(Integer.MIN_VALUE);
        OrdinalSwitchMap.secondKey = (OrdinalSwitchMap.keyTable[0] >>> OrdinalSwitchMap.keyTable[1] | OrdinalSwitchMap.keyTable[0] << -OrdinalSwitchMap.keyTable[1]) & OrdinalSwitchMap.keyTable[2];
        OrdinalSwitchMap.$SwitchMap$com$prisarel$login$SessionState = new int[SessionState.values().length];
        mapping: {
            first: {
                try {
                    OrdinalSwitchMap.$SwitchMap$com$prisarel$login$SessionState[SessionState.PRIMARY.ordinal()] = OrdinalSwitchMap.firstKey;
                } catch (NoSuchFieldError e) {
                    // NoSuchFieldError means the enum lacks this constant; skip the slot instead
                    // of failing class initialisation.
                    break first;
                }
                "".length();
                if (null != null) {
                    break mapping;
                }
            }
            second: {
                try {
                    OrdinalSwitchMap.$SwitchMap$com$prisarel$login$SessionState[SessionState.SECONDARY.ordinal()] = OrdinalSwitchMap.secondKey;
                } catch (NoSuchFieldError e) {
                    break second;
                }
                "".length();
            }
        }
    }

    private static void initKeys() {
        OrdinalSwitchMap.keyTable = new int[3];
        OrdinalSwitchMap.keyTable[0] = -(~0x762 & 0x1ffa) & (~0x4220 & 0x25ab7);
        OrdinalSwitchMap.keyTable[1] = 63 + 119 - 117 + 111;
        OrdinalSwitchMap.keyTable[2] = -StringDecoder7.B("\u00cf",
                (byte) 24, 66).length();
    }
}
