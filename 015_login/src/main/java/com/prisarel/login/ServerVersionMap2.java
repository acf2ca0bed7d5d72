/*
 * Fills the ServerVersion switch table on ServerVersionIndexMap, mapping each enum constant's
 * ordinal to a computed index. The static initializer has ServerVersionIndexMap build its key
 * table first, derives seven index fields from that table, and then writes each index into an int
 * array sized to the enum. Each per-version write sits in its own labelled block, so a constant
 * missing from the loaded enum is skipped rather than failing class initialization.
 */
package com.prisarel.login;

import com.prisarel.login.lib.ncore.plugin.bukkit.enums.ServerVersion;

class ServerVersionMap2 {

    private static int
            v12Key,
            v13Key,
            v14Key,
            v16Key,
            v17Key;
    static int[] codes;

    private static int[] constants;

    static {
        // This call must come before the reads below, since every index except v1_11Index is
        // computed from keyTable.
        ServerVersionIndexMap.initKeyTable();
        // Integer.reverse mirrors the bit order, so Integer.MIN_VALUE (only bit 31 set) becomes 1.
        ServerVersionIndexMap.v1_11Index = Integer.reverse(Integer.MIN_VALUE);
        ServerVersionIndexMap.v1_12Index = Integer.reverse(ServerVersionIndexMap.keyTable[0]);
        // Rotates keyTable[1] right by keyTable[2] and masks the result with keyTable[3]. Because
        // + binds tighter than <<, keyTable[4] is added to the left-shift count, and Java uses
        // only the low five bits of any int shift count.
        ServerVersionIndexMap.v1_13Index = (ServerVersionIndexMap.keyTable[1] >>> ServerVersionIndexMap.keyTable[2]
                | ServerVersionIndexMap.keyTable[1] << (ServerVersionIndexMap.keyTable[2] ^ ServerVersionIndexMap.keyTable[3])
                + ServerVersionIndexMap.keyTable[4]) & ServerVersionIndexMap.keyTable[3];
        ServerVersionIndexMap.v1_14Index = Integer.reverse(ServerVersionIndexMap.keyTable[5]);
        // x >>> n | x << -n rotates x right by n, because a shift by -n uses 32 - n. For example,
        // x = 1 and n = 1 gives Integer.MIN_VALUE.
        ServerVersionIndexMap.v1_15Index = ServerVersionIndexMap.keyTable[6] >>> ServerVersionIndexMap.keyTable[7]
                | ServerVersionIndexMap.keyTable[6] << -ServerVersionIndexMap.keyTable[7];
        // Applies the same rotation to keyTable[8] by keyTable[9], then masks with keyTable[3]
        // just as v1_13Index is masked.
        ServerVersionIndexMap.v1_16Index = (ServerVersionIndexMap.keyTable[8] >>> ServerVersionIndexMap.keyTable[9]
                | ServerVersionIndexMap.keyTable[8] << -ServerVersionIndexMap.keyTable[9]) & ServerVersionIndexMap.keyTable[3];
        ServerVersionIndexMap.v1_17Index = Integer.reverse(ServerVersionIndexMap.keyTable[10]);
        // The array length follows the enum's runtime constant count, and any entry never written
        // keeps the default 0.
        ServerVersionIndexMap.$SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion = new int[ServerVersion.values().length];
        // fills the ServerVersion switch table, skipping constants missing at runtime
        mapVersions: {
            // Breaking the inner label after a NoSuchFieldError moves on to the next version.
            // Breaking mapVersions instead abandons every later write and leaves those entries at
            // 0.
            map1_11: {
                try {
                    ServerVersionIndexMap.$SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_11.ordinal()] = ServerVersionIndexMap.v1_11Index;
                } catch (NoSuchFieldError ignored) {
                    break map1_11;
                }
                "".length();
                // String.length() is never negative, so this check never ends the table early.
                if (StringDecoder7.A("\u0135\u0136\u0137", (byte) 75, 65).length() < 0) {
                    break mapVersions;
                }
            }
            map1_12: {
                try {
                    ServerVersionIndexMap.$SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_12.ordinal()] = ServerVersionIndexMap.v1_12Index;
                } catch (NoSuchFieldError ignored) {
                    break map1_12;
                }
                "".length();
                // null != null is always false, so control always falls through to map1_13.
                if (null != null) {
                    break mapVersions;
                }
            }
            map1_13: {
                try {
                    ServerVersionIndexMap.$SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_13.ordinal()] = ServerVersionIndexMap.v1_13Index;
                } catch (NoSuchFieldError ignored) {
                    break map1_13;
                }
                "".length();
                // A negated length is >= 0 only when the length is 0, so this skips the remaining
                // writes only if D returns an empty string.
                if (-StringDecoder7.D("\u04b6", (byte) 75, 68).length() >= 0) {
                    break mapVersions;
                }
            }
            map1_14: {
                try {
                    ServerVersionIndexMap.$SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_14.ordinal()] = ServerVersionIndexMap.v1_14Index;
                } catch (NoSuchFieldError ignored) {
                    break map1_14;
                }
                "".length();
                // Skips the v1_15, v1_16 and v1_17 writes when E's and D's results have equal
                // length.
                if (StringDecoder7.E("\u0527\u0528\u0529", (byte) 75, 69).length()
                        == StringDecoder7.D("\u04b6\u04b7", (byte) 75, 68).length()) {
                    break mapVersions;
                }
            }
            map1_15: {
                try {
                    ServerVersionIndexMap.$SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_15.ordinal()] = ServerVersionIndexMap.v1_15Index;
                } catch (NoSuchFieldError ignored) {
                    break map1_15;
                }
                "".length();
                // Skips the v1_16 and v1_17 writes when B's result is shorter than D's.
                if (StringDecoder7.B("\u0135\u0136\u0137", (byte) 75, 66).length()
                        < StringDecoder7.D("\u04b6\u04b7", (byte) 75, 68).length()) {
                    break mapVersions;
                }
            }
            map1_16: {
                try {
                    ServerVersionIndexMap.$SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_16.ordinal()] = ServerVersionIndexMap.v1_16Index;
                } catch (NoSuchFieldError ignored) {
                    break map1_16;
                }
                "".length();
                // Skips the v1_17 write when E's and B's results differ in length.
                if (StringDecoder7.E("\u0527\u0528", (byte) 75, 69).length()
                        != StringDecoder7.B("\u0135\u0136", (byte) 75, 66).length()) {
                    break mapVersions;
                }
            }
            map1_17: {
                try {
                    // As the last entry, this one has no following check that could end the block.
                    ServerVersionIndexMap.$SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_17.ordinal()] = ServerVersionIndexMap.v1_17Index;
                } catch (NoSuchFieldError ignored) {
                    break map1_17;
                }
                "".length();
            }
        }
    }

    /**
     * Allocates an eleven-slot keyTable on ServerVersionIndexMap, one slot for each index 0 to 10
     * that the static initializer reads. Slots 3 and 4 take a negated length and a plain length of
     * strings from StringDecoder7, and the rest come from constant arithmetic.
     */
    private static void initConstants() {
        ServerVersionIndexMap.keyTable = new int[11];
        ServerVersionIndexMap.keyTable[0] = ~0x3901 & 0x40003901;
        ServerVersionIndexMap.keyTable[1] = -(~0x418d & 0x7fef) & (~0x10a & 0x63f6b);
        ServerVersionIndexMap.keyTable[2] = (0x6d ^ 0x1c) + (0x22 ^ 0 ^ 0x40) - (142 + 168 - 307 + 176) + (91 + 125 - 161 + 122);
        ServerVersionIndexMap.keyTable[3] = -StringDecoder7.E("\u04ef", (byte)19, 69).length();
        ServerVersionIndexMap.keyTable[4] = StringDecoder7.B("\u00c5", (byte)19, 66).length();
        ServerVersionIndexMap.keyTable[5] = -(~0x6440 & 0x7efe) & (~0x4002 & 0x20005abf);
        ServerVersionIndexMap.keyTable[6] = -(~0x104d & 0x57ff) & (~4 & 0x6fb5);
        ServerVersionIndexMap.keyTable[7] = (0x14 ^ 0 ^ 0x60) + (0xfe ^ 0xa6) - (21 + 100 - 86 + 154) + (8 ^ 0x74);
        ServerVersionIndexMap.keyTable[8] = (89 + 30 - 53 + 122) ^ (42 + 64 - 70 + 104);
        ServerVersionIndexMap.keyTable[9] = 63 + 221 - 139 + 82;
        ServerVersionIndexMap.keyTable[10] = -(~0x2f32 & 0x20002f32);
    }

}
