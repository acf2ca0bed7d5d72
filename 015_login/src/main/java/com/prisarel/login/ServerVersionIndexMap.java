/*
 * Builds a table that maps each ServerVersion constant's ordinal to an int case number, the form
 * used by switch statements over that enum. The static initializer first fills keyTable through
 * initKeyTable, then derives the seven per-version values from it with bit reversals and
 * rotations, and only then writes each value into its constant's slot. That order is required
 * because every derivation except v1_11Index reads keyTable. Each write sits in its own labeled
 * block, so a failure for one version moves on to the next, while leaving the outer label skips
 * all later versions.
 */
package com.prisarel.login;

import com.prisarel.login.lib.ncore.plugin.bukkit.enums.ServerVersion;

class ServerVersionIndexMap {
    static int v1_13Index;
    static int v1_14Index;
    static int v1_16Index;
    /**
     * Scratch constants filled by initKeyTable and read only while the static initializer derives
     * the version values.
     */
    static int[] keyTable;
    static int v1_11Index;
    /**
     * Indexed by ServerVersion ordinal; any slot that is never written keeps the default 0.
     */
    static final int[] $SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion;
    static int v1_17Index;
    static int v1_12Index;
    static int v1_15Index;

    static {
        initKeyTable();
        // Reversing the bits of 0x80000000 moves its only set bit to bit 0, giving 1.
        v1_11Index = Integer.reverse(0x80000000);
        // keyTable[0] is 0x40000000 (bit 30), so reversing it sets only bit 1, giving 2.
        v1_12Index = Integer.reverse(ServerVersionIndexMap.keyTable[0]);
        // Combines an unsigned right shift of keyTable[1] with a left shift of it, then masks with
        // keyTable[3]; Java uses only the low five bits of each shift count.
        v1_13Index = (ServerVersionIndexMap.keyTable[1] >>> ServerVersionIndexMap.keyTable[2] | ServerVersionIndexMap.keyTable[1] << (ServerVersionIndexMap.keyTable[2] ^ ServerVersionIndexMap.keyTable[3]) + ServerVersionIndexMap.keyTable[4]) & ServerVersionIndexMap.keyTable[3];
        v1_14Index = Integer.reverse(ServerVersionIndexMap.keyTable[5]);
        // x >>> n | x << -n rotates x right by n, the same result as
        // Integer.rotateRight(keyTable[6], keyTable[7]).
        v1_15Index = ServerVersionIndexMap.keyTable[6] >>> ServerVersionIndexMap.keyTable[7] | ServerVersionIndexMap.keyTable[6] << -ServerVersionIndexMap.keyTable[7];
        // Same right rotation pattern as v1_15Index, followed by a mask with keyTable[3].
        v1_16Index = (ServerVersionIndexMap.keyTable[8] >>> ServerVersionIndexMap.keyTable[9] | ServerVersionIndexMap.keyTable[8] << -ServerVersionIndexMap.keyTable[9]) & ServerVersionIndexMap.keyTable[3];
        v1_17Index = Integer.reverse(ServerVersionIndexMap.keyTable[10]);
        // Sized from the enum loaded at runtime, so the ordinal of every constant present fits.
        $SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion = new int[ServerVersion.values().length];
        // Fill the switch table per version; versions missing from the enum are skipped
        l1: {
            l2: {
                try {
                    $SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_11.ordinal()] = v1_11Index;
                } catch (NoSuchFieldError e) {
                    // Thrown when the loaded ServerVersion lacks this constant; leaving l2 skips
                    // only this version and carries on with v1_12.
                    break l2;
                }
                "".length();
                // A string length is never negative, so this check cannot leave l1. Leaving l1
                // would leave every later version at 0.
                if (StringDecoder7.A("\u0195\u0196\u0197", (byte) 123, 65).length() < 0) {
                    break l1;
                }
            }
            l3: {
                try {
                    $SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_12.ordinal()] = v1_12Index;
                } catch (NoSuchFieldError e) {
                    break l3;
                }
                "".length();
                if (null != null) {
                    break l1;
                }
            }
            l4: {
                try {
                    $SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_13.ordinal()] = v1_13Index;
                } catch (NoSuchFieldError e) {
                    break l4;
                }
                "".length();
                if (-StringDecoder7.A("\u0195", (byte) 123, 65).length() >= 0) {
                    break l1;
                }
            }
            l5: {
                try {
                    $SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_14.ordinal()] = v1_14Index;
                } catch (NoSuchFieldError e) {
                    break l5;
                }
                "".length();
                if (StringDecoder7.E("\u0557\u0558\u0559", (byte) 123, 69).length()
                        == StringDecoder7.E("\u0557\u0558", (byte) 123, 69).length()) {
                    break l1;
                }
            }
            l6: {
                try {
                    $SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_15.ordinal()] = v1_15Index;
                } catch (NoSuchFieldError e) {
                    break l6;
                }
                "".length();
                if (StringDecoder7.A("\u0195\u0196\u0197", (byte) 123, 65).length()
                        < StringDecoder7.F("\u0557\u0558", (byte) 123, 70).length()) {
                    break l1;
                }
            }
            l7: {
                try {
                    $SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_16.ordinal()] = v1_16Index;
                } catch (NoSuchFieldError e) {
                    break l7;
                }
                "".length();
                if (StringDecoder7.D("\u0546\u0547", (byte) 123, 68).length()
                        != StringDecoder7.D("\u0546\u0547", (byte) 123, 68).length()) {
                    break l1;
                }
            }
            l8: {
                try {
                    // Last version in the chain; initialization ends here whether or not the write
                    // throws.
                    $SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_17.ordinal()] = v1_17Index;
                } catch (NoSuchFieldError e) {
                    break l8;
                }
                "".length();
            }
        }
    }

    /**
     * Allocates a fresh 11-slot table; each slot comes from constant arithmetic or from the length
     * of a StringDecoder7 result. It must finish before the static initializer reads any slot.
     */
    static void initKeyTable() {
        ServerVersionIndexMap.keyTable = new int[11];
        // 0x40000000 and 0x3901 share no bits, so OR-ing 0x3901 in and clearing it again with
        // ~0x3901 leaves 0x40000000.
        ServerVersionIndexMap.keyTable[0] = (0x40000000 | 0x3901) & ~0x3901;
        ServerVersionIndexMap.keyTable[1] = -(~0x418d & 0x7fef) & (~0x10a & 0x63f6b);
        ServerVersionIndexMap.keyTable[2] = (((0x6D ^ 0x1C) + (0x22 ^ 0x40) - (142 + 168 - 307 + 176)) + (91 + 125 - 161 + 122));
        // A negated string length, so this slot is zero or negative.
        ServerVersionIndexMap.keyTable[3] = -StringDecoder7.B("\u00c3", (byte) 18, 66).length();
        ServerVersionIndexMap.keyTable[4] = StringDecoder7.F("\u04ee", (byte) 18, 70).length();
        ServerVersionIndexMap.keyTable[5] = -(~0x6440 & 0x7efe) & (~0x4002 & 0x20005abf);
        ServerVersionIndexMap.keyTable[6] = -(~0x104d & 0x57ff) & (~4 & 0x6fb5);
        ServerVersionIndexMap.keyTable[7] = ((0x14 ^ 0x60) + (0xFE ^ 0xA6) - (21 + 100 - 86 + 154)) + (8 ^ 0x74);
        ServerVersionIndexMap.keyTable[8] = 89 + 30 - 53 + 122 ^ 42 + 64 - 70 + 104;
        // Evaluates to 227. Used as a shift count, only 227 & 31 = 3 takes effect.
        ServerVersionIndexMap.keyTable[9] = 63 + 221 - 139 + 82;
        ServerVersionIndexMap.keyTable[10] = -(~0x2f32 & 0x20002f32);
    }
}
