/*
 * Builds a lookup array, indexed by ServerVersion ordinal, at class load: v1_5, v1_6 and v1_7 get
 * 1, 2 and 3 unless an early exit skips later entries. Other versions stay 0.
 */
package com.prisarel.login;

import com.prisarel.login.lib.ncore.plugin.bukkit.enums.ServerVersion;

class ServerVersionMap11 {

    private static int[] keys;
    private static int v15Index;
    private static int v16Index;
    static int[] versionMap;
    private static int v17Index;

    // Maps each server version ordinal to its case index.
    static {
        initKeys();
        // Integer.MIN_VALUE has only bit 31 set, and reversing it leaves only bit 0 set, giving 1.
        v15Index = Integer.reverse(Integer.MIN_VALUE);
        // keys[0] has only bit 30 set, and reversing it gives bit 1, so the value is 2.
        v16Index = Integer.reverse(keys[0]);
        // keys[1] has bits 31 and 30 set, and reversing them gives bits 0 and 1, so the value is
        // 3.
        v17Index = Integer.reverse(keys[1]);
        versionMap = new int[ServerVersion.values().length];
        populate: {
            mapV15: {
                try {
                    versionMap[ServerVersion.v1_5.ordinal()] = v15Index;
                } catch (NoSuchFieldError e) {
                    break mapV15;
                }
                "".length();
                // When these lengths differ, populate ends at once and v1_6 and v1_7 stay 0.
                if (StringDecoder7.E("\u054e", (byte) 114, 69).length()
                        != StringDecoder7.D("\u052b", (byte) 114, 68).length()) {
                    break populate;
                }
            }
            mapV16: {
                try {
                    versionMap[ServerVersion.v1_6.ordinal()] = v16Index;
                } catch (NoSuchFieldError e) {
                    break mapV16;
                }
                "".length();
                if (-(0xaf ^ 0x95 ^ (0x28 ^ 0x16)) > 0) {
                    break populate;
                }
            }
            mapV17: {
                try {
                    versionMap[ServerVersion.v1_7.ordinal()] = v17Index;
                } catch (NoSuchFieldError e) {
                    break mapV17;
                }
                "".length();
            }
        }
    }

    /**
     * keys[0] is 0x40000000, and keys[1] is its negation, 0xC0000000.
     */
    private static void initKeys() {
        keys = new int[2];
        keys[0] = ~0x56ad & 0x400056ad;
        keys[1] = -(~0x76b5 & 0x400076b5);
    }

}
