/*
 * Builds a table indexed by ServerVersion ordinal that maps v1_5, v1_6 and v1_7 to the case
 * numbers 1, 2 and 3; all other slots stay 0. Static initializers run in textual order, so the
 * first block fills reverseKeys before the second block reads it. Each mapping is guarded
 * separately, so an enum that lacks a constant at run time loses only that entry.
 */
package com.prisarel.login;

import com.prisarel.login.lib.ncore.plugin.bukkit.enums.ServerVersion;

class VersionSwitchMap2 {

    static { initReverseKeys(); }
    static int v1_5Index;
    static int v1_6Index;
    static int v1_7Index;
    static int[] reverseKeys;
    static final int[] $SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion;


    static {
        // Integer.MIN_VALUE is 0x80000000. Reversing its bits moves bit 31 to bit 0, which gives
        // 1.
        VersionSwitchMap2.v1_5Index = Integer.reverse(Integer.MIN_VALUE);
        // reverseKeys[0] is 0x40000000, only bit 30, which reverses to 2. reverseKeys[1] is its
        // negation 0xC0000000, bits 31 and 30, which reverses to 3.
        VersionSwitchMap2.v1_6Index = Integer.reverse(VersionSwitchMap2.reverseKeys[0]);
        VersionSwitchMap2.v1_7Index = Integer.reverse(VersionSwitchMap2.reverseKeys[1]);
        // The length comes from the enum at run time, so each ordinal has a slot; slots not
        // assigned below stay 0.
        $SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion = new int[ServerVersion.values().length];
        fill: {
            mapV15: {
                // If ServerVersion has no v1_5 constant at run time, NoSuchFieldError is thrown,
                // and break leaves only this labeled block before moving on to the v1_6 mapping.
                try {
                    $SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_5.ordinal()] = v1_5Index;
                } catch (NoSuchFieldError e) {
                    break mapV15;
                }
                "".length();
                if (StringDecoder7.E("\u0529", (byte) 77, 69).length()
                        != StringDecoder7.F("\u0529", (byte) 77, 70).length()) {
                    break fill;
                }
            }
            mapV16: {
                try {
                    $SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_6.ordinal()] = v1_6Index;
                } catch (NoSuchFieldError e) {
                    break mapV16;
                }
                "".length();
                if (-(0xaf ^ 0x95 ^ (0x28 ^ 0x16)) > 0) {
                    break fill;
                }
            }
            mapV17: {
                try {
                    $SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_7.ordinal()] = v1_7Index;
                } catch (NoSuchFieldError e) {
                    break mapV17;
                }
                "".length();
            }
        }
    }

    /**
     * This must run before the second static block, or reading reverseKeys there throws
     * NullPointerException. A later call would replace the array but would not recompute the index
     * fields already derived from it.
     */
    static void initReverseKeys() {
        VersionSwitchMap2.reverseKeys = new int[2];
        VersionSwitchMap2.reverseKeys[0] = ~0x56ad & 0x400056ad;
        VersionSwitchMap2.reverseKeys[1] = -(~0x76b5 & 0x400076b5);
    }
}
