/*
 * Builds a static table that maps ServerVersion constants v1_11 through v1_17 to integers, and
 * keeps the table and values in ServerVersionIndexMap. The static initializer has
 * ServerVersionIndexMap fill its key table, derives seven values with bit reversal, shifts and
 * masks, then writes each at its constant's ordinal. Each write sits in its own labeled block, so
 * a constant missing from the runtime enum skips only that entry.
 */
package com.prisarel.login;

import com.prisarel.login.lib.ncore.plugin.bukkit.enums.ServerVersion;

class ServerVersionSwitchMap3 {

    private static int versionMaskA;
    private static int signMask;
    private static int shiftValueA;
    private static int maskC;
    private static int versionMaskB;
    private static int shiftValueB;
    private static int[] keyTable;
    static int[] lookupOffsets;
    static {
        // Must run before the derivations below, because all of them except the first index into
        // ServerVersionIndexMap.keyTable.
        ServerVersionIndexMap.initKeyTable();
        // Integer.MIN_VALUE has only its top bit set, so reversing its bits gives 1 without
        // reading the key table.
        ServerVersionIndexMap.v1_11Index = Integer.reverse(Integer.MIN_VALUE);
        ServerVersionIndexMap.v1_12Index = Integer.reverse(ServerVersionIndexMap.keyTable[0]);
        // Shifts keyTable[1] right unsigned by keyTable[2] and left by (keyTable[2] XOR
        // keyTable[3]) plus keyTable[4], since + binds tighter than <<, then ORs the halves and
        // masks with keyTable[3].
        ServerVersionIndexMap.v1_13Index = (ServerVersionIndexMap.keyTable[1] >>> ServerVersionIndexMap.keyTable[2] | ServerVersionIndexMap.keyTable[1] << (ServerVersionIndexMap.keyTable[2] ^ ServerVersionIndexMap.keyTable[3]) + ServerVersionIndexMap.keyTable[4]) & ServerVersionIndexMap.keyTable[3];
        ServerVersionIndexMap.v1_14Index = Integer.reverse(ServerVersionIndexMap.keyTable[5]);
        // Java uses only the low five bits of a shift count, so shifting left by -k shifts by 32
        // minus k mod 32, and the OR is a right rotation of keyTable[6] by keyTable[7] mod 32.
        ServerVersionIndexMap.v1_15Index = ServerVersionIndexMap.keyTable[6] >>> ServerVersionIndexMap.keyTable[7] | ServerVersionIndexMap.keyTable[6] << -ServerVersionIndexMap.keyTable[7];
        // The same right rotation, then masked: keyTable[8] is 188 XOR 140 = 48 and keyTable[9] is
        // 227, so 48 rotates right by 227 mod 32 = 3 bits, giving 6 before the AND with
        // keyTable[3].
        ServerVersionIndexMap.v1_16Index = (ServerVersionIndexMap.keyTable[8] >>> ServerVersionIndexMap.keyTable[9] | ServerVersionIndexMap.keyTable[8] << -ServerVersionIndexMap.keyTable[9]) & ServerVersionIndexMap.keyTable[3];
        ServerVersionIndexMap.v1_17Index = Integer.reverse(ServerVersionIndexMap.keyTable[10]);
        // Sized from ServerVersion.values() at runtime so every ordinal has a slot; constants not
        // written below keep the default 0.
        ServerVersionIndexMap.$SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion = new int[ServerVersion.values().length];
        // fill the switch map for each version the library provides
        fill: {
            mapV1_11: {
                try {
                    ServerVersionIndexMap.$SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_11.ordinal()] = ServerVersionIndexMap.v1_11Index;
                } catch (NoSuchFieldError e) {
                    break mapV1_11;
                }
                "".length();
                if (StringDecoder7.F("\u0516\u0517\u0518", (byte)58, 70).length() < 0) {
                    break fill;
                }
            }
            mapV1_12: {
                try {
                    ServerVersionIndexMap.$SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_12.ordinal()] = ServerVersionIndexMap.v1_12Index;
                } catch (NoSuchFieldError e) {
                    break mapV1_12;
                }
                "".length();
                // null != null is false, so this block always falls through to the v1_13 entry.
                if (null != null) {
                    break fill;
                }
            }
            mapV1_13: {
                try {
                    ServerVersionIndexMap.$SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_13.ordinal()] = ServerVersionIndexMap.v1_13Index;
                } catch (NoSuchFieldError e) {
                    break mapV1_13;
                }
                "".length();
                if (-StringDecoder7.B("\u0113", (byte)58, 66).length() >= 0) {
                    break fill;
                }
            }
            mapV1_14: {
                try {
                    ServerVersionIndexMap.$SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_14.ordinal()] = ServerVersionIndexMap.v1_14Index;
                } catch (NoSuchFieldError e) {
                    break mapV1_14;
                }
                "".length();
                if (StringDecoder7.D("\u0483\u0484\u0485", (byte)58, 68).length() == StringDecoder7.C("\u0483\u0484", (byte)58, 67).length()) {
                    break fill;
                }
            }
            mapV1_15: {
                try {
                    ServerVersionIndexMap.$SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_15.ordinal()] = ServerVersionIndexMap.v1_15Index;
                } catch (NoSuchFieldError e) {
                    break mapV1_15;
                }
                "".length();
                if (StringDecoder7.D("\u0483\u0484\u0485", (byte)58, 68).length() < StringDecoder7.A("\u0113\u0114", (byte)58, 65).length()) {
                    break fill;
                }
            }
            mapV1_16: {
                try {
                    ServerVersionIndexMap.$SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_16.ordinal()] = ServerVersionIndexMap.v1_16Index;
                } catch (NoSuchFieldError e) {
                    break mapV1_16;
                }
                "".length();
                if (StringDecoder7.B("\u0113\u0114", (byte)58, 66).length() != StringDecoder7.B("\u0113\u0114", (byte)58, 66).length()) {
                    break fill;
                }
            }
            mapV1_17: {
                try {
                    ServerVersionIndexMap.$SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_17.ordinal()] = ServerVersionIndexMap.v1_17Index;
                } catch (NoSuchFieldError e) {
                    break mapV1_17;
                }
                "".length();
            }
        }
    }

    /**
     * Fills the eleven-entry key table the derivations read: most entries are folded from literal
     * arithmetic, while keyTable[3] and keyTable[4] come from lengths of StringDecoder7 results,
     * negated for keyTable[3].
     */
    private static void initKeyTable() {
        ServerVersionIndexMap.keyTable = new int[11];
        ServerVersionIndexMap.keyTable[0] = ~14593 & 1073756417;
        ServerVersionIndexMap.keyTable[1] = -(~16781 & 32751) & (~266 & 409451);
        ServerVersionIndexMap.keyTable[2] = (109 ^ 28) + (34 ^ 64) - (142 + 168 - 307 + 176) + (91 + 125 - 161 + 122);
        ServerVersionIndexMap.keyTable[3] = -StringDecoder7.D("\u0465", (byte)48, 68).length();
        ServerVersionIndexMap.keyTable[4] = StringDecoder7.B("\u00ff", (byte)48, 66).length();
        ServerVersionIndexMap.keyTable[5] = -(~25664 & 32510) & (~16386 & 536894143);
        ServerVersionIndexMap.keyTable[6] = -(~4173 & 22527) & (~4 & 28597);
        ServerVersionIndexMap.keyTable[7] = (20 ^ 96) + (254 ^ 166) - (21 + 100 - 86 + 154) + (8 ^ 116);
        ServerVersionIndexMap.keyTable[8] = 89 + 30 - 53 + 122 ^ 42 + 64 - 70 + 104;
        ServerVersionIndexMap.keyTable[9] = 63 + 221 - 139 + 82;
        ServerVersionIndexMap.keyTable[10] = -(~12082 & 536882994);
    }
}
