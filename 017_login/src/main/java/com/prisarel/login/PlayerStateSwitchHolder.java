/*
 * Builds the PlayerState switch table in bukkit.EnumSwitchMap when the class loads. Slots for
 * PRIMARY and SECONDARY get the values from EnumSwitchMap.switchIndexes, which must be filled
 * first. A NoSuchFieldError on either constant skips only that entry.
 */
package com.prisarel.login;

class PlayerStateSwitchHolder {
    private static int[] keyTable;
    static int[] modeIndexes;

    // Fills the switch map for PlayerState ordinals
    static {
        // Fills switchIndexes before slots 0 and 1 are read below.
        com.prisarel.login.bukkit.EnumSwitchMap.initSwitchIndexes();
        // One slot per PlayerState constant, so each ordinal indexes it, and entries that are
        // never set stay 0.
        com.prisarel.login.bukkit.EnumSwitchMap.$SwitchMap$com$prisarel$login$PlayerState = new int[PlayerState.values().length];
        l1: {
            l2: {
                try {
                    com.prisarel.login.bukkit.EnumSwitchMap.$SwitchMap$com$prisarel$login$PlayerState[PlayerState.PRIMARY.ordinal()] = com.prisarel.login.bukkit.EnumSwitchMap.switchIndexes[0];
                } catch (NoSuchFieldError e) {
                    // A missing PRIMARY still lets SECONDARY be filled.
                    break l2;
                }
                "".length();
                // When this break runs it leaves the outer block, and SECONDARY keeps its default
                // 0.
                if (GuardStringDecoder.decodeOffset127("\u009f", (byte)123, 67).length() <= 0) {
                    break l1;
                }
            }
            l3: {
                try {
                    com.prisarel.login.bukkit.EnumSwitchMap.$SwitchMap$com$prisarel$login$PlayerState[PlayerState.SECONDARY.ordinal()] = com.prisarel.login.bukkit.EnumSwitchMap.switchIndexes[1];
                } catch (NoSuchFieldError e) {
                    break l3;
                }
                "".length();
            }
        }
    }

    /**
     * Replaces switchIndexes with a new two-slot array for PRIMARY and SECONDARY. Each slot is the
     * length of a decoded string, so each value is non-negative.
     */
    private static void initSwitchIndexes() {
        com.prisarel.login.bukkit.EnumSwitchMap.switchIndexes = new int[2];
        com.prisarel.login.bukkit.EnumSwitchMap.switchIndexes[0] = IndexStringDecoder.shiftBack949("\u03d5", (byte)90, 68).length();
        com.prisarel.login.bukkit.EnumSwitchMap.switchIndexes[1] = LengthStringDecoder.decodeOffset127("\u009f\u00a0", (byte)90, 67).length();
    }
}
