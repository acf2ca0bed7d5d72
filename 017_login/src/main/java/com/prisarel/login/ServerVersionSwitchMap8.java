/*
 * Builds a table from ServerVersion ordinals to case indices for switches on that enum, and stores
 * it on EmptyMarker8. The static block first calls EmptyMarker8.initKeyLengths and then sizes the
 * table to the enum's current value count. It then fills the slots for v1_5, v1_6 and v1_7 from
 * caseIndices entries 0, 1 and 2. Every other version keeps 0, which matches no case.
 */
package com.prisarel.login;

import com.prisarel.ncore.plugin.bukkit.enums.ServerVersion;

class ServerVersionSwitchMap8 {
    static int[] indexTable;
    private static int[] reservedTable;

    static {
        EmptyMarker8.initKeyLengths();
        // Sizing from values() at load time lets every ordinal of the loaded enum fit, including
        // constants added after this table was written.
        EmptyMarker8.$SwitchMap$com$prisarel$ncore$plugin$bukkit$enums$ServerVersion = new int[ServerVersion.values().length];
        mapping: {
            version15: {
                try {
                    // A NoSuchFieldError, raised when the version constant is missing from the
                    // loaded enum, skips only this slot, which stays 0, and the next version is
                    // still tried.
                    EmptyMarker8.$SwitchMap$com$prisarel$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_5.ordinal()] = EmptyMarker8.caseIndices[0];
                } catch (NoSuchFieldError e) {
                    break version15;
                }
                "".length();
                if (PaddedStringDecoder.decode("", (byte) 105, 67).length() < 0) {
                    break mapping;
                }
            }
            version16: {
                try {
                    EmptyMarker8.$SwitchMap$com$prisarel$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_6.ordinal()] = EmptyMarker8.caseIndices[1];
                } catch (NoSuchFieldError e) {
                    break version16;
                }
                "".length();
                if (((0x34 ^ 0x43 ^ (0xe ^ 0x4a)) & (0x1f ^ 0x50 ^ (0xcc ^ 0xb0)
                        ^ -RotatingDecoder.decodeShifted("", (byte) 105, 70).length())) != 0) {
                    break mapping;
                }
            }
            version17: {
                try {
                    EmptyMarker8.$SwitchMap$com$prisarel$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_7.ordinal()] = EmptyMarker8.caseIndices[2];
                } catch (NoSuchFieldError e) {
                    break version17;
                }
                "".length();
            }
        }
    }
}
