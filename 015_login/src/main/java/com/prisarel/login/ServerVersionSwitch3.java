/*
 * Fills VersionSwitchMap2's ServerVersion switch table so each present version constant maps to a
 * case number. Two key entries are built first. The case numbers for v1_5, v1_6 and v1_7 are then
 * derived by bit reversal, and each is written into the slot at that constant's ordinal.
 */
package com.prisarel.login;

import com.prisarel.login.lib.ncore.plugin.bukkit.enums.ServerVersion;

/**
 * Fills the switch table that maps {@link ServerVersion} constants to case indices.
 */
class ServerVersionSwitch3 {

    static int[] ordinals;
    private static int v1_7Index;
    private static int v1_6Index;
    private static int[] reverseKeys;

    static {
        // This must come before the next lines, which read reverseKeys.
        // Integer.reverse(Integer.MIN_VALUE) moves the top bit to bit 0, so v1_5 gets case 1.
        VersionSwitchMap2.initKeys();
        VersionSwitchMap2.v1_5Index = Integer.reverse(Integer.MIN_VALUE);
        VersionSwitchMap2.v1_6Index = Integer.reverse(VersionSwitchMap2.reverseKeys[0]);
        VersionSwitchMap2.v1_7Index = Integer.reverse(VersionSwitchMap2.reverseKeys[1]);
        // The array is sized by the enum's own length, so every ordinal fits; slots that are never
        // written stay 0.
        VersionSwitchMap2.$SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion = new int[ServerVersion.values().length];
        mapping: {
            version15: {
                // A NoSuchFieldError, thrown when the running ServerVersion lacks this constant,
                // skips only this block, and control moves on to v1_6.
                try {
                    VersionSwitchMap2.$SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_5.ordinal()] = VersionSwitchMap2.v1_5Index;
                } catch (NoSuchFieldError e) {
                    break version15;
                }
                // If the two decoded lengths differ, control leaves the whole mapping block, so
                // the v1_6 and v1_7 slots stay 0.
                if (StringDecoder7.C("\u0477", (byte) 54, 67).length()
                        != StringDecoder7.B("\u010b", (byte) 54, 66).length()) {
                    break mapping;
                }
            }
            version16: {
                try {
                    VersionSwitchMap2.$SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_6.ordinal()] = VersionSwitchMap2.v1_6Index;
                } catch (NoSuchFieldError e) {
                    break version16;
                }
                if (-(0xaf ^ 0x95 ^ (0x28 ^ 0x16)) > 0) {
                    break mapping;
                }
            }
            try {
                VersionSwitchMap2.$SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_7.ordinal()] = VersionSwitchMap2.v1_7Index;
            } catch (NoSuchFieldError e) {
                // constant not present in this ServerVersion
            }
        }
    }

    private static void initKeys() {
        VersionSwitchMap2.reverseKeys = new int[2];
        VersionSwitchMap2.reverseKeys[0] = ~0x56ad & 0x400056ad;
        VersionSwitchMap2.reverseKeys[1] = -(~0x76b5 & 0x400076b5);
    }

}
