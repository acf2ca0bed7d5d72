/*
 * Fills VersionSwitchTable's ServerVersion switch table when the class loads. The array is sized
 * to the enum's constant count, and the ordinals of v1_5, v1_6 and v1_7 receive versionCases[0],
 * [1] and [2]. A constant absent at run time raises NoSuchFieldError. That error is caught, so its
 * slot stays 0 and the remaining assignments still run.
 */
package com.prisarel.login;

import com.prisarel.ncore.plugin.bukkit.enums.ServerVersion;

class ServerVersionSwitchMap13 {
    static int[] versionIndices;
    private static int[] versionSwitchValues;

    static {
        // initVersionCases runs first so versionCases holds values before they are copied.
        VersionSwitchTable.initVersionCases();
        VersionSwitchTable.$SwitchMap$com$prisarel$ncore$plugin$bukkit$enums$ServerVersion = new int[ServerVersion.values().length];
        try {
            VersionSwitchTable.$SwitchMap$com$prisarel$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_5.ordinal()] = VersionSwitchTable.versionCases[0];
        } catch (NoSuchFieldError e) {
            // constant not present in this ServerVersion
        }
        try {
            VersionSwitchTable.$SwitchMap$com$prisarel$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_6.ordinal()] = VersionSwitchTable.versionCases[1];
        } catch (NoSuchFieldError e) {
            // constant not present in this ServerVersion
        }
        try {
            VersionSwitchTable.$SwitchMap$com$prisarel$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_7.ordinal()] = VersionSwitchTable.versionCases[2];
        } catch (NoSuchFieldError e) {
            // constant not present in this ServerVersion
        }
    }

    /**
     * Replaces versionCases with a three-element array whose values are lengths of decoder
     * outputs, matching the three indices read in the static block.
     */
    private static void fillVersionCases() {
        VersionSwitchTable.versionCases = new int[3];
        VersionSwitchTable.versionCases[0] = FallbackStringDecoder.decodeShifted("", (byte)92, 71).length();
        VersionSwitchTable.versionCases[1] = StringShiftDecoder.decode("", (byte)92, 65).length();
        VersionSwitchTable.versionCases[2] = FallbackStringDecoder.decodeOffsetLargeAlt("", (byte)92, 69).length();
    }
}
