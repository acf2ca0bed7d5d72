/*
 * When the class loads, builds the table in EnumSwitchMap that maps each MappedState ordinal to a
 * value from EnumSwitchMap.flags, after initFlags has filled those flags. The table is sized to
 * the number of MappedState constants, and any ordinal that is not written stays 0.
 */
package com.prisarel.login;

class SwitchMapHolder14 {

    static int[] ordinals;
    private static int[] ordinalsSafe;

    static {
        com.prisarel.login.bukkit.EnumSwitchMap.initFlags();
        com.prisarel.login.bukkit.EnumSwitchMap.$SwitchMap$com$prisarel$login$MappedState = new int[MappedState.values().length];
        // Fills the switch table; the second entry is skipped when the decoded check string is empty.
        mapping: {
            firstEntry: {
                try {
                    // A NoSuchFieldError, which is raised when an enum constant is missing at run
                    // time, skips only this entry.
                    com.prisarel.login.bukkit.EnumSwitchMap.$SwitchMap$com$prisarel$login$MappedState[MappedState.PRIMARY.ordinal()] = com.prisarel.login.bukkit.EnumSwitchMap.flags[0];
                } catch (NoSuchFieldError e) {
                    break firstEntry;
                }
                "".length();
                if (StringDecoder3.decode("\u03d5", (byte) 105, 68).length() <= 0) {
                    break mapping;
                }
            }
            secondEntry: {
                try {
                    // Same guarded write for SECONDARY, taking its value from the second flag.
                    com.prisarel.login.bukkit.EnumSwitchMap.$SwitchMap$com$prisarel$login$MappedState[MappedState.SECONDARY.ordinal()] = com.prisarel.login.bukkit.EnumSwitchMap.flags[1];
                } catch (NoSuchFieldError e) {
                    break secondEntry;
                }
                "".length();
            }
        }
    }
}
