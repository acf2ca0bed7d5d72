/*
 * Builds at class load a table indexed by SwitchKind ordinal that gives each constant a value from
 * CONSTANTS, for switch statements over SwitchKind. The table is sized from values(), so every
 * ordinal has a slot, and any slot not assigned below stays 0.
 */
package com.prisarel.login.bukkit;

import com.prisarel.login.StringDecoder7;
import com.prisarel.login.SwitchKind;

public class EnumSwitchMap {
    // values computed at class load from decoded string lengths
    public static int[] CONSTANTS;
    public static final int[] $SwitchMap$com$prisarel$login$SwitchKind;

    static {
        // Must come first, because both mappings below read CONSTANTS.
        initConstants();
        $SwitchMap$com$prisarel$login$SwitchKind = new int[SwitchKind.values().length];
        mapping: {
            primary: {
                // Catching NoSuchFieldError means that a constant absent at run time leaves its
                // slot at 0 instead of failing class loading.
                try {
                    $SwitchMap$com$prisarel$login$SwitchKind[SwitchKind.PRIMARY.ordinal()] = EnumSwitchMap.CONSTANTS[0];
                } catch (NoSuchFieldError e) {
                    break primary;
                }
                "".length();
                // When this holds, break mapping skips the SECONDARY entry, leaving its slot at 0.
                if (StringDecoder7.D("\u03d5", (byte) 4, 68).length() <= 0) {
                    break mapping;
                }
            }
            secondary: {
                try {
                    $SwitchMap$com$prisarel$login$SwitchKind[SwitchKind.SECONDARY.ordinal()] = EnumSwitchMap.CONSTANTS[1];
                } catch (NoSuchFieldError e) {
                    break secondary;
                }
                "".length();
            }
        }
    }

    public static void initConstants() {
        CONSTANTS = new int[2];
        CONSTANTS[0] = StringDecoder7.E("\u03d5", (byte) 62, 69).length();
        CONSTANTS[1] = StringDecoder7.D("\u03d5\u03d6", (byte) 62, 68).length();
    }
}
