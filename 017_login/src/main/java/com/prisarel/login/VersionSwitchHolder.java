/*
 * Fills the ordinal lookup table that switch statements on ServerVersion use. Each version from
 * v1_11 to v1_17 gets a code from ServerVersionSwitchMap4.switchValues. Each entry sits in its own
 * labelled block, so a constant missing at run time skips only that entry. Guards between entries
 * can leave the outer block early, which leaves every later version at 0.
 */
package com.prisarel.login;

import com.prisarel.ncore.plugin.bukkit.enums.ServerVersion;

class VersionSwitchHolder {
   static int[] indexes;
   private static int[] ordinals;

   static {
        // switchValues must be filled before any entry below reads it.
        ServerVersionSwitchMap4.initSwitchValues();
        // Sized from the enum's constant count at run time, one slot per ordinal, all starting at
        // 0.
        ServerVersionSwitchMap4.$SwitchMap$com$prisarel$ncore$plugin$bukkit$enums$ServerVersion = new int[ServerVersion.values().length];
        // Each entry is set by ordinal; constants missing at runtime are skipped.
        l1: {
            l2: {
                try {
                    ServerVersionSwitchMap4.$SwitchMap$com$prisarel$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_11.ordinal()] = ServerVersionSwitchMap4.switchValues[0];
                } catch (NoSuchFieldError e) {
                    break l2;
                }
                "".length();
                // A length is never negative, so this guard never ends the block.
                if (LiteralDecoder.decode("\u009f\u00a0", (byte) 90, 67).length() < 0) {
                    break l1;
                }
            }
            l3: {
                try {
                    ServerVersionSwitchMap4.$SwitchMap$com$prisarel$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_12.ordinal()] = ServerVersionSwitchMap4.switchValues[1];
                } catch (NoSuchFieldError e) {
                    break l3;
                }
                "".length();
                // -n >= 0 holds only when the decoded length n is 0; the block then ends, leaving
                // v1_13 to v1_17 at 0.
                if (-StringDecoder7.decodeShift1212Alt("\u04dc\u04dd", (byte) 90, 70).length() >= 0) {
                    break l1;
                }
            }
            l4: {
                try {
                    ServerVersionSwitchMap4.$SwitchMap$com$prisarel$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_13.ordinal()] = ServerVersionSwitchMap4.switchValues[2];
                } catch (NoSuchFieldError e) {
                    break l4;
                }
                "".length();
                // Both masks reduce to 0x1b, so the test is 0x1b & (0x1b ^ -n) for decoded length
                // n; n = 0 gives 0x1b, which is non-zero and skips v1_14 onward.
                if (((0x5c ^ 0x73 ^ (0xf4 ^ 0xc0)) & (0x2c ^ 0x5a ^ (0x15 ^ 0x78)
                        ^ -CharOffsetDecoder.decode("\u04dc", (byte) 90, 71).length()))
                        != 0) {
                    break l1;
                }
            }
            l5: {
                try {
                    ServerVersionSwitchMap4.$SwitchMap$com$prisarel$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_14.ordinal()] = ServerVersionSwitchMap4.switchValues[3];
                } catch (NoSuchFieldError e) {
                    break l5;
                }
                "".length();
                // null != null is false, so this guard never ends the block and v1_15 is always
                // attempted.
                if (null != null) {
                    break l1;
                }
            }
            l6: {
                try {
                    ServerVersionSwitchMap4.$SwitchMap$com$prisarel$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_15.ordinal()] = ServerVersionSwitchMap4.switchValues[4];
                } catch (NoSuchFieldError e) {
                    break l6;
                }
                "".length();
                // The right side reduces to 0x41 & (0x41 ^ -m), with m the second decoded length;
                // the block ends only if the first decoded length is smaller than that.
                if (LiteralDecoder.decodeAlt("\u03d5", (byte) 90, 69).length() < ((0x60 ^ 0x5d
                        ^ (0xe1 ^ 0x9d)) & (0x1f ^ 0x20 ^ (0x7c ^ 2)
                        ^ -PaddedStringDecoder.decode("\u03d5", (byte) 90, 68).length()))) {
                    break l1;
                }
            }
            l7: {
                try {
                    ServerVersionSwitchMap4.$SwitchMap$com$prisarel$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_16.ordinal()] = ServerVersionSwitchMap4.switchValues[5];
                } catch (NoSuchFieldError e) {
                    break l7;
                }
                "".length();
                // A length is never negative, so v1_17 is attempted.
                if (MaskedStringDecoder.decode("\u03d5", (byte) 90, 68).length() < 0) {
                    break l1;
                }
            }
            l8: {
                try {
                    ServerVersionSwitchMap4.$SwitchMap$com$prisarel$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_17.ordinal()] = ServerVersionSwitchMap4.switchValues[6];
                } catch (NoSuchFieldError e) {
                    break l8;
                }
                "".length();
            }
        }
    }

   private static void initTables() {
    // Seven codes in version order, v1_11 first and v1_17 last.
    ServerVersionSwitchMap4.switchValues = new int[7];
    ServerVersionSwitchMap4.switchValues[0] = StringDecryptorAlt.decryptShift1212("\u04dc", (byte) 83, 70).length();
    ServerVersionSwitchMap4.switchValues[1] = FallbackStringDecoder.decodeOffsetSmallAlt("\u009f\u00a0", (byte) 83, 67).length();
    ServerVersionSwitchMap4.switchValues[2] = StringDecoder15.decodeWithOffset127("\u009f\u00a0\u00a1", (byte) 83, 67).length();
    // 0x15 ^ 0x11 = 4.
    ServerVersionSwitchMap4.switchValues[3] = 0x15 ^ 0x11;
    // Additive operators bind tighter than ^, so this is 172 ^ 169 = 5.
    ServerVersionSwitchMap4.switchValues[4] = 4 + 14 - -109 + 45 ^ 65 + 66 - 20 + 58;
    // Likewise 146 ^ 148 = 6.
    ServerVersionSwitchMap4.switchValues[5] = 96 + 24 - 14 + 40 ^ 36 + 134 - 65 + 43;
    // 0x92 ^ 0x94 = 6, so bits 1 and 2 of the decoded length are flipped; a length of 1 gives 7.
    ServerVersionSwitchMap4.switchValues[6] = StringDecoder7.decodeShift127("\u009f", (byte) 83, 67).length() ^ (0x92 ^ 0x94);
   }
}
