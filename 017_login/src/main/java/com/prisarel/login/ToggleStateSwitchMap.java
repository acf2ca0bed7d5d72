/*
 * Builds EnumSwitchMap's ordinal-to-case array for ToggleState after
 * EnumSwitchMap.initSwitchIndices runs. ENABLED gets flags[0] and DISABLED gets flags[1].
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.EnumSwitchMap;

class ToggleStateSwitchMap {
    
    static int[] counts;
    private static int[] ordinalCache;
    
    static {
        EnumSwitchMap.initSwitchIndices();
        EnumSwitchMap.$SwitchMap$com$prisarel$login$ToggleState = new int[ToggleState.values().length];
        cases: {
            first: {
                try {
                    EnumSwitchMap.$SwitchMap$com$prisarel$login$ToggleState[ToggleState.ENABLED.ordinal()] = EnumSwitchMap.flags[0];
                }
                catch (NoSuchFieldError noSuchFieldError) {
                    break first;
                }
                // A decoded length of 0 or less leaves the cases block, so DISABLED keeps 0 and
                // matches no case.
                if (Base64Decoder.shiftBack949("", (byte)12, 69).length() <= 0) {
                    break cases;
                }
            }
            try {
                EnumSwitchMap.$SwitchMap$com$prisarel$login$ToggleState[ToggleState.DISABLED.ordinal()] = EnumSwitchMap.flags[1];
            }
            catch (NoSuchFieldError noSuchFieldError2) {}
        }
    }
    
    /**
     * Fills EnumSwitchMap.flags with two entries, one for each of the two reads in the static
     * block, each taken from a decoder result's length.
     */
    private static void initSwitchIndices() {
        EnumSwitchMap.flags = new int[2];
        EnumSwitchMap.flags[0] = ByteArrayDecoder.shiftBack127("", (byte)101, 67).length();
        EnumSwitchMap.flags[1] = ByteProbeJ.shiftBack1212("", (byte)101, 70).length();
    }
}
