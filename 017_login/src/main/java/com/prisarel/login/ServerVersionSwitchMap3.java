/*
 * Builds ServerVersionSwitch's switch table for ServerVersion when the class is initialized. After
 * initCaseValues runs, an int array sized to the enum gets caseValues[0], [1] and [2] at the
 * ordinals of v1_5, v1_6 and v1_7. Each assignment sits in its own labeled block, so a
 * NoSuchFieldError for a missing constant only skips that entry. fillCaseValues fills a three-slot
 * caseValues table from decoded string lengths.
 */
package com.prisarel.login;

import com.prisarel.ncore.plugin.bukkit.enums.ServerVersion;

class ServerVersionSwitchMap3 {

    static int[] versionIndexes;
    private static int[] ordinalIndexes;

    static {
        ServerVersionSwitch.initCaseValues();
        // Ordinals not assigned below keep Java's default of 0.
        ServerVersionSwitch.$SwitchMap$com$prisarel$ncore$plugin$bukkit$enums$ServerVersion = new int[ServerVersion.values().length];
        entries: {
            v15: {
                try {
                    ServerVersionSwitch.$SwitchMap$com$prisarel$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_5.ordinal()] = ServerVersionSwitch.caseValues[0];
                } catch (NoSuchFieldError e) {
                    break v15;
                }
                "".length();
                // A String length is never negative, so this break is never taken and v1_6 is
                // always tried.
                if (StringDecoder4.decodeAlternate("", (byte) 74, 70).length() < 0) {
                    break entries;
                }
            }
            v16: {
                try {
                    ServerVersionSwitch.$SwitchMap$com$prisarel$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_6.ordinal()] = ServerVersionSwitch.caseValues[1];
                } catch (NoSuchFieldError e) {
                    break v16;
                }
                "".length();
                // A nonzero mask leaves the whole block, so v1_7 is then not mapped.
                if (((0x34 ^ 0x43 ^ (0xe ^ 0x4a)) & (0x1f ^ 0x50 ^ (0xcc ^ 0xb0)
                        ^ -TextDecoder.decode("", (byte) 74, 65).length())) != 0) {
                    break entries;
                }
            }
            v17: {
                try {
                    ServerVersionSwitch.$SwitchMap$com$prisarel$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_7.ordinal()] = ServerVersionSwitch.caseValues[2];
                } catch (NoSuchFieldError e) {
                    break v17;
                }
                "".length();
            }
        }
    }

    private static void fillCaseValues() {
        ServerVersionSwitch.caseValues = new int[3];
        ServerVersionSwitch.caseValues[0] = CharShiftDecoder.decode("", (byte) 82, 69).length();
        ServerVersionSwitch.caseValues[1] = StringDecoder6.unshift("", (byte) 82, 68).length();
        ServerVersionSwitch.caseValues[2] = StringDecoder17.decodeChars("", (byte) 82, 67).length();
    }

}
