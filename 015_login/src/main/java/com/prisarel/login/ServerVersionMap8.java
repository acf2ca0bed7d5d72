/*
 * Builds, when the class loads, the ordinal lookup table used by switch statements on
 * ServerVersion. Key constants are prepared first. Each per-version value is then derived from
 * them by bit reversal, rotation and masking, and stored at that version's ordinal. All of these
 * values, and the table itself, are static fields of ServerVersionIndexMap, so this class only
 * writes shared state there. Order matters: keyTable must be filled before any index is derived,
 * and the indices must exist before the table is filled.
 */
package com.prisarel.login;

import com.prisarel.login.lib.ncore.plugin.bukkit.enums.ServerVersion;

class ServerVersionMap8 {

    private static int v1_11Key;
    private static int v1_12Key;
    private static int v1_13Key;
    private static int v1_15Key;
    private static int v1_16Key;
    private static int v1_17Key;

    static int[] lookupTable;

    private static int[] constants;

    static {
        // Every derivation below reads keyTable entries, so the key table has to be filled first.
        ServerVersionIndexMap.initKeyTable();
        // Integer.reverse mirrors all 32 bits, and MIN_VALUE has only its top bit set, so the
        // result is 1.
        ServerVersionIndexMap.v1_11Index = Integer.reverse(Integer.MIN_VALUE);
        ServerVersionIndexMap.v1_12Index = Integer.reverse(ServerVersionIndexMap.keyTable[0]);
        // Because + binds tighter than <<, the left shift distance is (keyTable[2] ^ keyTable[3])
        // + keyTable[4]. Java uses only its low five bits, and the combined result is then masked
        // by keyTable[3].
        ServerVersionIndexMap.v1_13Index = ((ServerVersionIndexMap.keyTable[1] >>> ServerVersionIndexMap.keyTable[2]) | (ServerVersionIndexMap.keyTable[1] << (ServerVersionIndexMap.keyTable[2] ^ ServerVersionIndexMap.keyTable[3]) + ServerVersionIndexMap.keyTable[4])) & ServerVersionIndexMap.keyTable[3];
        ServerVersionIndexMap.v1_14Index = Integer.reverse(ServerVersionIndexMap.keyTable[5]);
        // x >>> n | x << -n rotates x right by n, because Java takes shift distances mod 32. For n
        // = 8, -8 acts as 24, so the low byte moves to the top.
        ServerVersionIndexMap.v1_15Index = ((ServerVersionIndexMap.keyTable[6] >>> ServerVersionIndexMap.keyTable[7]) | (ServerVersionIndexMap.keyTable[6] << (- ServerVersionIndexMap.keyTable[7])));
        // Same rotation, using keyTable[8] and keyTable[9], then masked by keyTable[3] like the
        // v1_13 value.
        ServerVersionIndexMap.v1_16Index = ((ServerVersionIndexMap.keyTable[8] >>> ServerVersionIndexMap.keyTable[9]) | (ServerVersionIndexMap.keyTable[8] << (-ServerVersionIndexMap.keyTable[9]))) & (ServerVersionIndexMap.keyTable[3]);
        ServerVersionIndexMap.v1_17Index = Integer.reverse(ServerVersionIndexMap.keyTable[10]);
        // Ordinal table used by switch statements on ServerVersion
        ServerVersionIndexMap.$SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion = new int[ServerVersion.values().length];
        // Each labeled block stores one version. A break inside a block skips only that version's
        // entry and moves on to the next block.
        fill: {
            mapV1_11: {
                try {
                    ServerVersionIndexMap.$SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_11.ordinal()] = ServerVersionIndexMap.v1_11Index;
                } catch (NoSuchFieldError e) {
                    break mapV1_11;
                }
                "".length();
                if (StringDecoder7.B("\u00fd\u00fe\u00ff", (byte) 47, 66).length() < 0) {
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
                if (-StringDecoder7.F("\u050b", (byte) 47, 70).length() >= 0) {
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
                if (StringDecoder7.D("\u0462\u0463\u0464", (byte) 47, 68).length()
                        == StringDecoder7.A("\u00fd\u00fe", (byte) 47, 65).length()) {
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
                if (StringDecoder7.C("\u0462\u0463\u0464", (byte) 47, 67).length()
                        < StringDecoder7.D("\u0462\u0463", (byte) 47, 68).length()) {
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
                if (StringDecoder7.E("\u050b\u050c", (byte) 47, 69).length()
                        != StringDecoder7.E("\u050b\u050c", (byte) 47, 69).length()) {
                    break fill;
                }
            }
            // The final entry is stored the same way, with no check after it.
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
     * Fills the eleven-entry keyTable in ServerVersionIndexMap from masks, arithmetic and decoded
     * string lengths.
     */
    private static void initConstants() {
        ServerVersionIndexMap.keyTable = new int[11];
        // ~a & b keeps only the bits of b that a lacks.
        ServerVersionIndexMap.keyTable[0] = ~0x3901 & 0x40003901;
        ServerVersionIndexMap.keyTable[1] = -(~0x418d & 0x7fef) & (~0x10a & 0x63f6b);
        ServerVersionIndexMap.keyTable[2] = (0x22 ^ 0x40) + (0x6d ^ 0x1c) - (142 + 168 - 307 + 176) + (91 + 125 - 161 + 122);
        // The entry is minus a decoded string's length, so it is zero or negative. It is used both
        // as a shift operand and as a mask.
        ServerVersionIndexMap.keyTable[3] = -StringDecoder7.A("\u019b", (byte)126, 65).length();
        ServerVersionIndexMap.keyTable[4] = StringDecoder7.D("\u054f", (byte)126, 68).length();
        ServerVersionIndexMap.keyTable[5] = -(~0x6440 & 0x7efe) & (~0x4002 & 0x20005abf);
        ServerVersionIndexMap.keyTable[6] = -(~0x104d & 0x57ff) & (~4 & 0x6fb5);
        ServerVersionIndexMap.keyTable[7] = (0x14 ^ 0x60) + (0xfe ^ 0xa6) - (21 + 100 - 86 + 154) + (8 ^ 0x74);
        // ^ binds more loosely than + and -, so each side is summed before the XOR.
        ServerVersionIndexMap.keyTable[8] = 89 + 30 - 53 + 122 ^ 42 + 64 - 70 + 104;
        ServerVersionIndexMap.keyTable[9] = 63 + 221 - 139 + 82;
        // The masked value is negated, so the entry is zero or negative.
        ServerVersionIndexMap.keyTable[10] = -(~0x2f32 & 0x20002f32);
    }
}
