/*
 * Builds a lookup array, indexed by ServerVersion ordinal, whose slots hold small per-version
 * indices used to pick a branch when switching on a ServerVersion. The static initializer first
 * fills keyTable through initKeys, then derives each version's index from it with bit reversals
 * and rotations, and finally stores each index at its constant's ordinal. Each store sits in its
 * own labeled block whose NoSuchFieldError handler jumps past that block only, so a constant
 * absent at runtime leaves its slot at 0 and the next version is still tried.
 */
package com.prisarel.login;

import com.prisarel.login.lib.ncore.plugin.bukkit.enums.ServerVersion;

class ServerVersionSwitch {
    private static int keyMaskLow;
    private static int keyRotate;
    private static int keyMaskHigh;
    private static int keyReverseA;

    static int[] tableValues;

    private static int keyReverseB;

    /**
     * Eleven key ints written by initKeys and read only by the static initializer below; it is
     * null until initKeys runs.
     */
    private static int[] keyTable;

    static {
        // Must run first: every index below except v1_11Index reads keyTable, which would still be
        // null otherwise.
        initKeys();
        // Integer.reverse moves bit 31 to bit 0, so this yields 1.
        ServerVersionIndexMap.v1_11Index = Integer.reverse(Integer.MIN_VALUE);
        ServerVersionIndexMap.v1_12Index = Integer.reverse(keyTable[0]);
        // A right rotation of keyTable[1] whose left-shift count comes from keyTable[2], [3] and
        // [4], masked with keyTable[3].
        ServerVersionIndexMap.v1_13Index = (keyTable[1] >>> keyTable[2] | keyTable[1] << (keyTable[2] ^ keyTable[3]) + keyTable[4]) & keyTable[3];
        ServerVersionIndexMap.v1_14Index = Integer.reverse(keyTable[5]);
        // Java takes shift counts mod 32, so x >>> n | x << -n is x rotated right by n bits.
        ServerVersionIndexMap.v1_15Index = keyTable[6] >>> keyTable[7] | keyTable[6] << -keyTable[7];
        // Same right rotation as above, then masked with keyTable[3].
        ServerVersionIndexMap.v1_16Index = (keyTable[8] >>>keyTable[9] | keyTable[8] << -keyTable[9])& keyTable[3];
        ServerVersionIndexMap.v1_17Index = Integer.reverse(keyTable[10]);
        // Switch table for ServerVersion; versions missing at runtime are skipped
        ServerVersionIndexMap.$SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion = new int[ServerVersion.values().length];
        l1: {
            l2: {
                try {
                    // Slots never assigned keep Java's default 0, which the switch treats as no
                    // matching case.
                    ServerVersionIndexMap.$SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_11.ordinal()] = ServerVersionIndexMap.v1_11Index;
                } catch (NoSuchFieldError e) {
                    // Exits only l2, so the v1_12 entry below is still attempted.
                    break l2;
                }
                "".length();
                // When this length test holds, break l1 skips every later entry, leaving their
                // slots at 0.
                if (StringDecoder7.E("\u054f\u0550\u0551", (byte) 115, 69).length() < 0) {
                    break l1;
                }
            }
            l3: {
                try {
                    ServerVersionIndexMap.$SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_12.ordinal()] = ServerVersionIndexMap.v1_12Index;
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
                    ServerVersionIndexMap.$SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_13.ordinal()] = ServerVersionIndexMap.v1_13Index;
                } catch (NoSuchFieldError e) {
                    break l4;
                }
                "".length();
                if (-StringDecoder7.B("\u0185", (byte) 115, 66).length() >= 0) {
                    break l1;
                }
            }
            l5: {
                try {
                    ServerVersionIndexMap.$SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_14.ordinal()] = ServerVersionIndexMap.v1_14Index;
                } catch (NoSuchFieldError e) {
                    break l5;
                }
                "".length();
                if (StringDecoder7.C("\u052e\u052f\u0530", (byte) 115, 67)
                        .length() == StringDecoder7.B("\u0185\u0186", (byte) 115, 66).length()) {
                    break l1;
                }
            }
            l6: {
                try {
                    ServerVersionIndexMap.$SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_15.ordinal()] = ServerVersionIndexMap.v1_15Index;
                } catch (NoSuchFieldError e) {
                    break l6;
                }
                "".length();
                if (StringDecoder7.D("\u052e\u052f\u0530", (byte) 115, 68).length()
                        < StringDecoder7.B("\u0185\u0186", (byte) 115, 66).length()) {
                    break l1;
                }
            }
            l7: {
                try {
                    ServerVersionIndexMap.$SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_16.ordinal()] = ServerVersionIndexMap.v1_16Index;
                } catch (NoSuchFieldError e) {
                    break l7;
                }
                "".length();
                if (StringDecoder7.C("\u052e\u052f", (byte) 115, 67).length()
                        != StringDecoder7.F("\u054f\u0550", (byte) 115, 70).length()) {
                    break l1;
                }
            }
            l8: {
                try {
                    ServerVersionIndexMap.$SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_17.ordinal()] = ServerVersionIndexMap.v1_17Index;
                } catch (NoSuchFieldError e) {
                    // Last entry; a missing v1_17 constant just leaves its slot at 0.
                    break l8;
                }
                "".length();
            }
        }
    }

    private static void initKeys() {
        // Sized for indices 0 through 10, each read by the static initializer.
        keyTable = new int[11];

        keyTable[0] = ~0x3901 & 0x40003901;
        keyTable[1] = -(~0x418d & 0x7fef) & (~0x10a & 0x63f6b);
        keyTable[2] = (0x6d ^ 0x1c) + (0x22 ^ 0x40) - (142 + 168 - 307 + 176) + (91 + 125 - 161 + 122);
        // keyTable[4] below takes the same length without the minus, so keyTable[4] always equals
        // -keyTable[3].
        keyTable[3] = -StringDecoder7.C("\u053d", (byte) 120, 67).length();
        keyTable[4] = StringDecoder7.C("\u053d", (byte) 120, 67).length();
        keyTable[5] = -(~0x6440 & 0x7efe) & (~0x4002 & 0x20005abf);
        keyTable[6] = -(~0x104d & 0x57ff) & (~4 & 0x6fb5);
        keyTable[7] = (0x14 ^ 0x60) + (0xfe ^ 0xa6) - (21 + 100 - 86 + 154) + (8 ^ 0x74);
        // In Java + and - bind tighter than ^, so this is the XOR of two separately summed terms.
        keyTable[8] = 89 + 30 - 53 + 122 ^ 42 + 64 - 70 + 104;
        keyTable[9] = 63 + 221 - 139 + 82;
        keyTable[10] = -(~0x2f32 & 0x20002f32);
    }
}
