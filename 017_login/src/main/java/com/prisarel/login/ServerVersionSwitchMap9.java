/*
 * Builds a lookup array, indexed by ServerVersion ordinal, that code switching on ServerVersion
 * reads. ServerVersionSwitchTable.initValues runs first because every entry is copied from
 * ServerVersionSwitchTable.values. Versions v1_11 to v1_17 each get their own labelled block, in
 * that order. Each block catches NoSuchFieldError, so an enum loaded at run time without one of
 * those constants only loses that entry and does not fail class initialisation.
 */
package com.prisarel.login;

import com.prisarel.ncore.plugin.bukkit.enums.ServerVersion;

class ServerVersionSwitchMap9 {

    static int[] serverVersionOrdinals;
    private static int[] versionCodes;

    static {
        ServerVersionSwitchTable.initValues();
        // The array is sized to the number of enum constants, so every ordinal is a valid index.
        // Constants not listed below keep the default 0; for example, any version other than v1_11
        // to v1_17 reads back 0.
        ServerVersionSwitchTable.$SwitchMap$com$prisarel$ncore$plugin$bukkit$enums$ServerVersion = new int[ServerVersion.values().length];
        // Breaking out of this label ends the mapping early; breaking out of a per-version label
        // only skips to the next version.
        done: {
            mapV1_11: {
                try {
                    // Versions take values[0] through values[6] in order, v1_11 the first and
                    // v1_17 the last. ServerVersionSwitchTable.values therefore needs at least
                    // seven elements, or class initialisation throws
                    // ArrayIndexOutOfBoundsException.
                    ServerVersionSwitchTable.$SwitchMap$com$prisarel$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_11.ordinal()] = ServerVersionSwitchTable.values[0];
                } catch (NoSuchFieldError e) {
                    break mapV1_11;
                }
                "".length();
                if (GuardTextDecoder.decode949("\u03d5\u03d6", (byte) 93, 68).length() < 0) {
                    break done;
                }
            }
            mapV1_12: {
                try {
                    ServerVersionSwitchTable.$SwitchMap$com$prisarel$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_12.ordinal()] = ServerVersionSwitchTable.values[1];
                } catch (NoSuchFieldError e) {
                    break mapV1_12;
                }
                "".length();
                if (-BranchTextDecoder.decode949("\u03d5\u03d6", (byte) 93, 68).length() >= 0) {
                    break done;
                }
            }
            mapV1_13: {
                try {
                    ServerVersionSwitchTable.$SwitchMap$com$prisarel$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_13.ordinal()] = ServerVersionSwitchTable.values[2];
                } catch (NoSuchFieldError e) {
                    break mapV1_13;
                }
                "".length();
                if (((0x5c ^ 0x73 ^ (0xf4 ^ 0xc0)) & (0x2c ^ 0x5a ^ (0x15 ^ 0x78)
                        ^ -ConditionTextDecoder.decode127("\u009f", (byte) 93, 67).length())) != 0) {
                    break done;
                }
            }
            mapV1_14: {
                try {
                    ServerVersionSwitchTable.$SwitchMap$com$prisarel$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_14.ordinal()] = ServerVersionSwitchTable.values[3];
                } catch (NoSuchFieldError e) {
                    break mapV1_14;
                }
                "".length();
                if (null != null) {
                    break done;
                }
            }
            mapV1_15: {
                try {
                    ServerVersionSwitchTable.$SwitchMap$com$prisarel$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_15.ordinal()] = ServerVersionSwitchTable.values[4];
                } catch (NoSuchFieldError e) {
                    break mapV1_15;
                }
                "".length();
                if (MixedTextDecoder.decodeOffset127("\u009f", (byte) 93, 65).length() < ((0x60 ^ 0x5d
                        ^ (0xe1 ^ 0x9d)) & (0x1f ^ 0x20 ^ (0x7c ^ 2)
                        ^ -BoundTextDecoder.decodeBlock1212("\u04dc", (byte) 93, 71).length()))) {
                    break done;
                }
            }
            mapV1_16: {
                try {
                    ServerVersionSwitchTable.$SwitchMap$com$prisarel$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_16.ordinal()] = ServerVersionSwitchTable.values[5];
                } catch (NoSuchFieldError e) {
                    break mapV1_16;
                }
                "".length();
                if (PairTextDecoder.decode1212("\u04dc", (byte) 93, 70).length() < 0) {
                    break done;
                }
            }
            mapV1_17: {
                try {
                    // v1_17 is the final entry, so whether it succeeds or hits NoSuchFieldError,
                    // the static block ends here.
                    ServerVersionSwitchTable.$SwitchMap$com$prisarel$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_17.ordinal()] = ServerVersionSwitchTable.values[6];
                } catch (NoSuchFieldError e) {
                    break mapV1_17;
                }
                "".length();
            }
        }
    }
}
