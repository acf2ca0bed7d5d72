/*
 * Builds a table once, at class load, that is indexed by ServerVersion ordinal. It stores 1, 2 and
 * 3 at the v1_5, v1_6 and v1_7 ordinals, and any entry it does not set stays 0. initXorKeys must
 * run first, because two of those values are derived from its array.
 */
package com.prisarel.login;

import com.prisarel.login.lib.ncore.plugin.bukkit.enums.ServerVersion;

// Maps ServerVersion ordinals to the case indices used by version switches.
class ServerVersionMap10 {

    private static int[] xorKeys;
    private static int xorKeyA;
    private static int xorKeyB;
    private static int xorKeyC;
    static int[] ordinalMap;

    static {
        initXorKeys();
        // Integer.MIN_VALUE has only bit 31 set, so reversing it gives 1.
        ServerVersionMap10.xorKeyA = Integer.reverse(Integer.MIN_VALUE);
        // xorKeys[0] is 0x40000000, only bit 30, which reverses to 2; xorKeys[1] is -0x40000000,
        // bits 31 and 30, which reverses to 3.
        ServerVersionMap10.xorKeyB = Integer.reverse(ServerVersionMap10.xorKeys[0]);
        ServerVersionMap10.xorKeyC = Integer.reverse(ServerVersionMap10.xorKeys[1]);
        // The table is sized from values() at run time, so every ordinal of the loaded enum has a
        // slot, defaulting to 0.
        ServerVersionMap10.ordinalMap = new int[ServerVersion.values().length];
        mapping: {
            mapV15: {
                try {
                    // If the loaded ServerVersion lacks this constant, the NoSuchFieldError is
                    // caught and only this entry is skipped.
                    ServerVersionMap10.ordinalMap[ServerVersion.v1_5.ordinal()] = ServerVersionMap10.xorKeyA;
                } catch (NoSuchFieldError e) {
                    break mapV15;
                }
                "".length();
                if (StringDecoder7.F("\u054a", (byte) 110, 70).length()
                        != StringDecoder7.E("\u054a", (byte) 110, 69).length()) {
                    break mapping;
                }
            }
            mapV16: {
                try {
                    ServerVersionMap10.ordinalMap[ServerVersion.v1_6.ordinal()] = ServerVersionMap10.xorKeyB;
                } catch (NoSuchFieldError e) {
                    break mapV16;
                }
                "".length();
                if (-(0xaf ^ 0x95 ^ (0x28 ^ 0x16)) > 0) {
                    break mapping;
                }
            }
            mapV17: {
                try {
                    ServerVersionMap10.ordinalMap[ServerVersion.v1_7.ordinal()] = ServerVersionMap10.xorKeyC;
                } catch (NoSuchFieldError e) {
                    break mapV17;
                }
                "".length();
            }
        }
    }

    private static void initXorKeys() {
        ServerVersionMap10.xorKeys = new int[2];
        ServerVersionMap10.xorKeys[0] = ~0x56ad & 0x400056ad;
        ServerVersionMap10.xorKeys[1] = -(~0x76b5 & 0x400076b5);
    }
}
