/*
 * Builds EnumSwitchMap's TypeKind switch table. Once the flag values are prepared, each constant's
 * ordinal slot receives the matching entry of EnumSwitchMap.flags.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.EnumSwitchMap;

class TypeSwitchMapHolder {
    private static int[] table;
    static int[] mapping;

    static {
        // This runs first so that flags exists before the table reads from it.
        EnumSwitchMap.initSwitchValues();
        // The table is sized to the constant count, so each ordinal has a slot. Slots left
        // unwritten stay 0.
        EnumSwitchMap.$SwitchMap$com$prisarel$login$TypeKind = new int[TypeKind.values().length];
        switchMap: {
            primaryCase: {
                try {
                    EnumSwitchMap.$SwitchMap$com$prisarel$login$TypeKind[TypeKind.PRIMARY.ordinal()] = EnumSwitchMap.flags[0];
                } catch (NoSuchFieldError e) {
                    break primaryCase;
                }
                "".length();
                // A decoded length of zero or less jumps past the SECONDARY assignment, leaving
                // its slot at 0.
                if (StringDecoder.decodeAsciiA("\u009f", (byte)43, 67).length() <= 0) {
                    break switchMap;
                }
            }
            secondaryCase: {
                try {
                    EnumSwitchMap.$SwitchMap$com$prisarel$login$TypeKind[TypeKind.SECONDARY.ordinal()] = EnumSwitchMap.flags[1];
                } catch (NoSuchFieldError e) {
                    break secondaryCase;
                }
                "".length();
            }
        }
    }

    /**
     * Fills a two-slot flags array with the lengths of two decoded strings.
     */
    private static void initSwitchValues() {
        EnumSwitchMap.flags = new int[2];
        EnumSwitchMap.flags[0] = StringDecoder20.decodeOffset127("\u009f", (byte)96, 65).length();
        EnumSwitchMap.flags[1] = StringDecoder11.decodeOffset949Alt("\u03d5\u03d6", (byte)96, 69).length();
    }
}
