/*
 * Builds, when the class loads, a table indexed by ServerVersion ordinal that holds a switch value
 * for each of v1_11 through v1_17. The values are copied from ServerVersionSwitchMap.switchValues,
 * and the table is stored back into ServerVersionSwitchMap. Each store has its own labeled block
 * and try, so a constant that the runtime enum lacks raises NoSuchFieldError and only that slot is
 * skipped. A break to the outer label ends the initializer early and leaves every later version's
 * slot unset.
 */
package com.prisarel.login;

import com.prisarel.ncore.plugin.bukkit.enums.ServerVersion;

class ServerVersionIndexCache {
    static int[] indices;
    private static int[] cache;

    // fills the ServerVersion switch map; versions missing at runtime are skipped
    static {
        // Must run first, because the stores below read switchValues slots 0 to 6.
        ServerVersionSwitchMap.initSwitchValues();
        // Sized to the whole enum so every ordinal is in bounds. Slots that are never written,
        // including versions outside v1_11 to v1_17, keep the default of 0.
        ServerVersionSwitchMap.$SwitchMap$com$prisarel$ncore$plugin$bukkit$enums$ServerVersion = new int[ServerVersion.values().length];
        l1: {
            l2: {
                try {
                    // Reading v1_11 when the runtime enum has no such constant throws
                    // NoSuchFieldError. Breaking to the end of this inner block moves control
                    // straight on to v1_12.
                    ServerVersionSwitchMap.$SwitchMap$com$prisarel$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_11.ordinal()] = ServerVersionSwitchMap.switchValues[0];
                } catch (NoSuchFieldError e) {
                    break l2;
                }
                "".length();
                // A length cannot be negative, so this test does not leave the outer block and
                // v1_12 follows.
                if (TextCipher.transform("\u04dc\u04dd", (byte) 109, 71).length() < 0) {
                    break l1;
                }
            }
            l3: {
                try {
                    ServerVersionSwitchMap.$SwitchMap$com$prisarel$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_12.ordinal()] = ServerVersionSwitchMap.switchValues[1];
                } catch (NoSuchFieldError e) {
                    break l3;
                }
                "".length();
                // Negating a length gives zero or less, so this exits every remaining store only
                // when the returned string is empty.
                if (-TextScrambler.shift("\u03d5\u03d6", (byte) 109, 69).length() >= 0) {
                    break l1;
                }
            }
            l4: {
                try {
                    ServerVersionSwitchMap.$SwitchMap$com$prisarel$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_13.ordinal()] = ServerVersionSwitchMap.switchValues[2];
                } catch (NoSuchFieldError e) {
                    break l4;
                }
                "".length();
                // The left mask works out to 0x1b. The result is 0x1b AND (0x1b XOR the negated
                // length), so it breaks out when that XOR shares a bit with 0x1b; a length of 0
                // gives 0x1b and breaks.
                if (((0x5c ^ 0x73 ^ (0xf4 ^ 0xc0)) & (0x2c ^ 0x5a ^ (0x15 ^ 0x78)
                        ^ -CharScrambler.transform("\u04dc", (byte) 109, 71).length()))
                        != 0) {
                    break l1;
                }
            }
            l5: {
                try {
                    ServerVersionSwitchMap.$SwitchMap$com$prisarel$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_14.ordinal()] = ServerVersionSwitchMap.switchValues[3];
                } catch (NoSuchFieldError e) {
                    break l5;
                }
                "".length();
                // null != null is false, so this never breaks and v1_15 is attempted next.
                if (null != null) {
                    break l1;
                }
            }
            l6: {
                try {
                    ServerVersionSwitchMap.$SwitchMap$com$prisarel$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_15.ordinal()] = ServerVersionSwitchMap.switchValues[4];
                } catch (NoSuchFieldError e) {
                    break l6;
                }
                "".length();
                // The mask works out to 0x41 AND (0x41 XOR the negated second length). If the
                // first length is below it, the v1_16 and v1_17 stores are skipped.
                if (StringShifter.shift("\u03d5", (byte) 109, 69).length() < ((0x60 ^ 0x5d
                        ^ (0xe1 ^ 0x9d)) & (0x1f ^ 0x20 ^ (0x7c ^ 2)
                        ^ -TextShifter.convert("\u009f", (byte) 109, 65).length()))) {
                    break l1;
                }
            }
            l7: {
                try {
                    ServerVersionSwitchMap.$SwitchMap$com$prisarel$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_16.ordinal()] = ServerVersionSwitchMap.switchValues[5];
                } catch (NoSuchFieldError e) {
                    break l7;
                }
                "".length();
                // Same non-negative length test as for v1_11, so v1_17 is attempted next.
                if (CharShifter.shift("\u03d5", (byte) 109, 69).length() < 0) {
                    break l1;
                }
            }
            l8: {
                try {
                    // The last store has no trailing test, so control falls out of every block and
                    // the initializer ends.
                    ServerVersionSwitchMap.$SwitchMap$com$prisarel$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_17.ordinal()] = ServerVersionSwitchMap.switchValues[6];
                } catch (NoSuchFieldError e) {
                    break l8;
                }
                "".length();
            }
        }
    }
}
