/*
 * Fills, at class load, the ServerVersionSwitchMap table that maps each ServerVersion ordinal from
 * v1_11 to v1_17 onto an entry of switchValues. Each version is stored in its own try, so a
 * constant missing from the runtime enum only skips that slot. The tests between stores can break
 * to the outer label and leave later slots at 0. fillSwitchValues builds a seven-entry
 * switchValues array, partly from constant arithmetic and partly from string lengths returned by
 * helper classes.
 */
package com.prisarel.login;

import com.prisarel.ncore.plugin.bukkit.enums.ServerVersion;

class ServerVersionIndexHolder {
    private static int[] cache;
    static int[] indices;

    // fills the ServerVersion switch map; versions missing at runtime are skipped
    static {
        // Runs before any store, because each store reads switchValues by index.
        ServerVersionSwitchMap.initSwitchValues();
        // A fresh array replaces any earlier table, so entries written by another initializer are
        // discarded.
        ServerVersionSwitchMap.$SwitchMap$com$prisarel$ncore$plugin$bukkit$enums$ServerVersion = new int[ServerVersion.values().length];
        l1: {
            l2: {
                try {
                    // If the runtime enum lacks v1_11, NoSuchFieldError is caught and control
                    // jumps to the v1_12 block.
                    ServerVersionSwitchMap.$SwitchMap$com$prisarel$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_11.ordinal()] = ServerVersionSwitchMap.switchValues[0];
                } catch (NoSuchFieldError e) {
                    break l2;
                }
                "".length();
                // A length is never below zero, so this does not break.
                if (StringCipher.decode("\u04dc\u04dd", (byte) 27, 70).length() < 0) {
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
                // Breaks out of all later stores only when the decoded string is empty, because
                // only then is the negated length zero.
                if (-TextCipher.decode("\u04dc\u04dd", (byte) 27, 70).length() >= 0) {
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
                // This is 0x1b AND (0x1b XOR the negated length); if the result is nonzero, v1_14
                // through v1_17 are left at 0.
                if (((0x5c ^ 0x73 ^ (0xf4 ^ 0xc0)) & (0x2c ^ 0x5a ^ (0x15 ^ 0x78)
                        ^ -CharCipher.transform("\u04dc", (byte) 27, 71).length())) != 0) {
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
                // The condition is false, so v1_15 always follows.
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
                // The right side reduces to 0x41 AND (0x41 XOR the negated length). A shorter
                // first string skips v1_16 and v1_17.
                if (StringDecoder.unmask("\u03d5", (byte) 27, 68).length() < ((0x60 ^ 0x5d
                        ^ (0xe1 ^ 0x9d)) & (0x1f ^ 0x20 ^ (0x7c ^ 2)
                        ^ -TextDecoder.decode("\u04dc", (byte) 27, 70).length()))) {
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
                // A length cannot be negative, so v1_17 is attempted next.
                if (CharDecoder.translate("\u009f", (byte) 27, 67).length() < 0) {
                    break l1;
                }
            }
            l8: {
                try {
                    // No test follows, so the initializer finishes after this slot.
                    ServerVersionSwitchMap.$SwitchMap$com$prisarel$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_17.ordinal()] = ServerVersionSwitchMap.switchValues[6];
                } catch (NoSuchFieldError e) {
                    break l8;
                }
                "".length();
            }
        }
    }

    /**
     * Seven entries line up with the seven versions v1_11 to v1_17 that the initializer maps.
     */
    private static void fillSwitchValues() {
        // Each call allocates a new array, replacing whatever switchValues held.
        ServerVersionSwitchMap.switchValues = new int[7];
        ServerVersionSwitchMap.switchValues[0] = StringMasker.transform("\u04dc",
                (byte) 60, 71).length();
        ServerVersionSwitchMap.switchValues[1] = TextMasker.transform("\u04dc\u04dd",
                (byte) 60, 71).length();
        ServerVersionSwitchMap.switchValues[2] = CharCipher.transform("\u04dc\u04dd\u04de",
                (byte) 60, 71).length();
        // 0x15 XOR 0x11 is 4.
        ServerVersionSwitchMap.switchValues[3] = 0x15 ^ 0x11;
        // Addition and subtraction bind tighter than XOR, so this is (4+14+109+45) XOR
        // (65+66-20+58), which is 172 XOR 169, or 5.
        ServerVersionSwitchMap.switchValues[4] = 4 + 14 - -109 + 45 ^ 65 + 66 - 20 + 58;
        // Evaluated as (96+24-14+40) XOR (36+134-65+43), which is 146 XOR 148, or 6.
        ServerVersionSwitchMap.switchValues[5] = 96 + 24 - 14 + 40 ^ 36 + 134 - 65 + 43;
        // 0x92 XOR 0x94 is 6, which is XORed with the returned string's length.
        ServerVersionSwitchMap.switchValues[6] = CharMasker.transform("\u04dc",
                (byte) 60, 71).length() ^ (0x92 ^ 0x94);
    }
}
