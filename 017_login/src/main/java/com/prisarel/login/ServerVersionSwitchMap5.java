/*
 * Builds a table that maps ServerVersion ordinals to case numbers for v1_5, v1_6 and v1_7, so a
 * switch on the server version can find its branch by ordinal. The case numbers are loaded first;
 * the table is then sized to every ServerVersion constant, and any version not filled here keeps
 * zero. Each entry is guarded on its own, so a constant missing at run time costs only its own
 * slot.
 */
package com.prisarel.login;

import com.prisarel.ncore.plugin.bukkit.enums.ServerVersion;

class ServerVersionSwitchMap5 {
    /**
     * Three case numbers, in the order v1_5, v1_6, v1_7.
     */
    private static int[] caseIndices;
    static int[] switchMap;

    static {
        ServerVersionSwitchMap.initCaseIndices();
        // Sizing by values().length keeps every ordinal in range, even for constants added after
        // these cases.
        ServerVersionSwitchMap.$SwitchMap$com$prisarel$ncore$plugin$bukkit$enums$ServerVersion = new int[ServerVersion.values().length];
        switchInit: {
            v15Case: {
                try {
                    // NoSuchFieldError, thrown when v1_5 is absent from the loaded ServerVersion,
                    // skips only this entry.
                    ServerVersionSwitchMap.$SwitchMap$com$prisarel$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_5.ordinal()] = ServerVersionSwitchMap.caseIndices[0];
                } catch (NoSuchFieldError e) {
                    break v15Case;
                }
                "".length();
                // A string length is never negative, so this never stops the later entries from
                // being filled.
                if (CharScrambler.decryptShift1212Copy("", (byte) 51, 71).length() < 0) {
                    break switchInit;
                }
            }
            v16Case: {
                try {
                    ServerVersionSwitchMap.$SwitchMap$com$prisarel$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_6.ordinal()] = ServerVersionSwitchMap.caseIndices[1];
                } catch (NoSuchFieldError e) {
                    break v16Case;
                }
                "".length();
                // When the masked expression is nonzero, filling stops here and v1_7 keeps zero.
                if (((0x34 ^ 0x43 ^ (0xe ^ 0x4a)) & (0x1f ^ 0x50 ^ (0xcc ^ 0xb0)
                        ^ -StringDecoder.decryptShift127Copy("", (byte) 51, 67).length())) != 0) {
                    break switchInit;
                }
            }
            v17Case: {
                try {
                    // Last entry; with no check after it, the block simply ends.
                    ServerVersionSwitchMap.$SwitchMap$com$prisarel$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_7.ordinal()] = ServerVersionSwitchMap.caseIndices[2];
                } catch (NoSuchFieldError e) {
                    break v17Case;
                }
                "".length();
            }
        }
    }

    /**
     * Must run before the table is filled; each case number is the length of a decoded string.
     */
    private static void initCaseIndices() {
        ServerVersionSwitchMap.caseIndices = new int[3];
        ServerVersionSwitchMap.caseIndices[0] = StringDecoder.decryptShift1212Copy("", (byte) 68, 71)
                .length();
        ServerVersionSwitchMap.caseIndices[1] = TextDecoder.decryptShift127("",
                (byte) 68, 65).length();
        ServerVersionSwitchMap.caseIndices[2] = CharDecoder.decryptShift949("",
                (byte) 68, 68).length();
    }
}
