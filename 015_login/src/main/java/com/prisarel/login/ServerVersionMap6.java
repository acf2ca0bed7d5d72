/*
 * Builds a switch table for ServerVersion in a static initializer.
 * VersionSwitchMap2.initReverseKeys fills the key array, and each key is bit-reversed into the
 * value stored at the ordinal of v1_5, v1_6 or v1_7. Labeled blocks let a NoSuchFieldError for a
 * version missing from the enum skip only that entry. Conditions between the blocks can end the
 * fill early, leaving later slots at 0.
 */
package com.prisarel.login;

import com.prisarel.login.lib.ncore.plugin.bukkit.enums.ServerVersion;

class ServerVersionMap6 {

    private static int v1_5Index;

    private static int v1_6Index;

    private static int v1_7Index;
    static int[] versionOrdinals;

    static {
        VersionSwitchMap2.initReverseKeys();
        // Integer.MIN_VALUE has only bit 31 set, and reversing it moves that bit to bit 0, giving
        // 1.
        v1_5Index = Integer.reverse(Integer.MIN_VALUE);
        v1_6Index = Integer.reverse(VersionSwitchMap2.reverseKeys[0]);
        v1_7Index = Integer.reverse(VersionSwitchMap2.reverseKeys[1]);
        // Switch table for ServerVersion, filled from the reversed keys
        VersionSwitchMap2.$SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion = new int[ServerVersion.values().length];
        mapping: {
            first: {
                try {
                    VersionSwitchMap2.$SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_5.ordinal()] = v1_5Index;
                } catch (NoSuchFieldError e) {
                    break first;
                }
                "".length();
                // When the two decoded strings differ in length, the fill stops and the v1_6 and
                // v1_7 slots stay 0.
                if (StringDecoder7.C("\u0519", (byte) 108, 67).length()
                        != StringDecoder7.A("\u0177", (byte) 108, 65).length()) {
                    break mapping;
                }
            }
            second: {
                try {
                    VersionSwitchMap2.$SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_6.ordinal()] = v1_6Index;
                } catch (NoSuchFieldError e) {
                    break second;
                }
                "".length();
                // The XOR is positive, so its negation is never above 0 and this break is not
                // taken.
                if (-(0xaf ^ 0x95 ^ (0x28 ^ 0x16)) > 0) {
                    break mapping;
                }
            }
            third: {
                try {
                    VersionSwitchMap2.$SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_7.ordinal()] = v1_7Index;
                } catch (NoSuchFieldError e) {
                    break third;
                }
                "".length();
            }
        }
    }

    /**
     * Each mask keeps only bit 30, 0x40000000, and the second entry is negated to 0xC0000000;
     * reversing them yields 2 and 3.
     */
    private static void fillReverseKeys() {
        VersionSwitchMap2.reverseKeys = new int[2];
        VersionSwitchMap2.reverseKeys[0] = ~0x56ad & 0x400056ad;
        VersionSwitchMap2.reverseKeys[1] = -(~0x76b5 & 0x400076b5);
    }
}
