/*
 * Builds an int table indexed by ServerVersion ordinal that gives case numbers to seven versions,
 * v1_11 through v1_17. The static block fills ServerVersionSwitchTable.ordinals first, then
 * allocates the table at the current ServerVersion.values() length and writes ordinals[i] into the
 * slot of the i-th listed version. Each write sits in its own labeled block that catches
 * NoSuchFieldError. If the runtime ServerVersion lacks one of these constants, only that slot
 * stays at 0. Both the table and the ordinals array are static fields of ServerVersionSwitchTable.
 */
package com.prisarel.login;

import com.prisarel.ncore.plugin.bukkit.enums.ServerVersion;

class ServerVersionSwitch {
    static int[] versionIndices;

    // Fills the ServerVersion switch table; constants missing at runtime are skipped.
    static {
        // This must run before any block below, because each write reads
        // ServerVersionSwitchTable.ordinals by index.
        ServerVersionSwitchTable.initOrdinals();
        // A new int array starts with 0 in every slot, so versions that are not listed or are
        // skipped below map to 0.
        ServerVersionSwitchTable.$SwitchMap$com$prisarel$ncore$plugin$bukkit$enums$ServerVersion = new int[ServerVersion.values().length];
        fill: {
            v111: {
                try {
                    // For example, if v1_11 had ordinal 3, slot 3 would receive ordinals[0]; the
                    // index into ordinals follows the order of these blocks, from 0 for v1_11 to 6
                    // for v1_17.
                    ServerVersionSwitchTable.$SwitchMap$com$prisarel$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_11.ordinal()] = ServerVersionSwitchTable.ordinals[0];
                } catch (NoSuchFieldError e) {
                    break v111;
                }
                "".length();
                if (CharShiftDecoder.unmask("\u009f\u00a0", (byte) 86, 65).length() < 0) {
                    break fill;
                }
            }
            v112: {
                try {
                    ServerVersionSwitchTable.$SwitchMap$com$prisarel$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_12.ordinal()] = ServerVersionSwitchTable.ordinals[1];
                } catch (NoSuchFieldError e) {
                    break v112;
                }
                "".length();
                if (-StringUnshifter.reveal("\u04dc\u04dd", (byte) 86, 71).length() >= 0) {
                    break fill;
                }
            }
            v113: {
                try {
                    ServerVersionSwitchTable.$SwitchMap$com$prisarel$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_13.ordinal()] = ServerVersionSwitchTable.ordinals[2];
                } catch (NoSuchFieldError e) {
                    break v113;
                }
                "".length();
                if (((0x5c ^ 0x73 ^ (0xf4 ^ 0xc0)) & (0x2c ^ 0x5a ^ (0x15 ^ 0x78)
                        ^ -StringDeobfuscator.reveal("\u04dc", (byte) 86, 71).length())) != 0) {
                    break fill;
                }
            }
            v114: {
                try {
                    ServerVersionSwitchTable.$SwitchMap$com$prisarel$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_14.ordinal()] = ServerVersionSwitchTable.ordinals[3];
                } catch (NoSuchFieldError e) {
                    break v114;
                }
                "".length();
                if (null != null) {
                    break fill;
                }
            }
            v115: {
                try {
                    ServerVersionSwitchTable.$SwitchMap$com$prisarel$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_15.ordinal()] = ServerVersionSwitchTable.ordinals[4];
                } catch (NoSuchFieldError e) {
                    break v115;
                }
                "".length();
                if (StringUnmasker.decode("\u03d5", (byte) 86, 68).length() < ((0x60 ^ 0x5d
                        ^ (0xe1 ^ 0x9d)) & (0x1f ^ 0x20 ^ (0x7c ^ 2)
                        ^ -StringRevealer.reveal("\u04dc", (byte) 86, 71).length()))) {
                    break fill;
                }
            }
            v116: {
                try {
                    ServerVersionSwitchTable.$SwitchMap$com$prisarel$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_16.ordinal()] = ServerVersionSwitchTable.ordinals[5];
                } catch (NoSuchFieldError e) {
                    break v116;
                }
                "".length();
                if (StringDecoder.decode("\u03d5", (byte) 86, 68).length() < 0) {
                    break fill;
                }
            }
            v117: {
                try {
                    // Only NoSuchFieldError is caught here. Any other error thrown during these
                    // writes escapes the static block as ExceptionInInitializerError, and the
                    // class fails to load.
                    ServerVersionSwitchTable.$SwitchMap$com$prisarel$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_17.ordinal()] = ServerVersionSwitchTable.ordinals[6];
                } catch (NoSuchFieldError e) {
                    break v117;
                }
                "".length();
            }
        }
    }

    /**
     * Allocates seven slots, one for each version block, and fills them from decoded string
     * lengths, XOR constants and arithmetic expressions.
     */
    private static void initOrdinals() {
        ServerVersionSwitchTable.ordinals = new int[7];
        ServerVersionSwitchTable.ordinals[0] = ConstantStringDecoder.decode("\u03d5",
                (byte) 83, 68).length();
        ServerVersionSwitchTable.ordinals[1] = TextDecoder.reveal("\u04dc\u04dd",
                (byte) 83, 71).length();
        ServerVersionSwitchTable.ordinals[2] = StringRevealer.unshift("\u009f\u00a0\u00a1",
                (byte) 83, 67).length();
        ServerVersionSwitchTable.ordinals[3] = 0x15 ^ 0x11;
        // Additive operators bind tighter than ^, so each side's sum is computed first and then
        // the two sums are XORed.
        ServerVersionSwitchTable.ordinals[4] = 4 + 14 - -109 + 45 ^ 65 + 66 - 20 + 58;
        ServerVersionSwitchTable.ordinals[5] = 96 + 24 - 14 + 40 ^ 36 + 134 - 65 + 43;
        // The decoded string's length is XORed with the parenthesised constant, and the
        // parentheses make that constant be computed first.
        ServerVersionSwitchTable.ordinals[6] = StringRestorer.unscramble("\u03d5",
                (byte) 83, 69).length() ^ (0x92 ^ 0x94);
    }
}
