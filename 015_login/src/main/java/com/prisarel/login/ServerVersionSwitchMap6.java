/*
 * Maps ServerVersion ordinals to small ints at class load. v1_5, v1_6 and v1_7 receive 1, 2 and 3,
 * each obtained by bit-reversing a constant, when the labeled blocks reach their stores. Every
 * other version stays 0.
 */
package com.prisarel.login;

import com.prisarel.login.lib.ncore.plugin.bukkit.enums.ServerVersion;

class ServerVersionSwitchMap6 {

    private static int versionIndex17;
    private static int[] versionKeys;
    static int[] switchMap;
    private static int versionIndex15;
    private static int versionIndex16;

    static {
        initReverseKeys();
        // Reversing Integer.MIN_VALUE moves bit 31 to bit 0, giving 1. Likewise 0x40000000 and
        // 0xc0000000 reverse to 2 and 3.
        ServerVersionSwitchMap6.versionIndex15 = Integer.reverse(Integer.MIN_VALUE);
        ServerVersionSwitchMap6.versionIndex16 = Integer.reverse(ServerVersionSwitchMap6.versionKeys[0]);
        ServerVersionSwitchMap6.versionIndex17 = Integer.reverse(ServerVersionSwitchMap6.versionKeys[1]);
        // switch case indexes per ServerVersion; the branch conditions are constant
        ServerVersionSwitchMap6.switchMap = new int[ServerVersion.values().length];
        l1: {
            l2: {
                // If ServerVersion is missing this constant at run time, NoSuchFieldError skips to
                // the next block and leaves the entry 0.
                try {
                    ServerVersionSwitchMap6.switchMap[ServerVersion.v1_5.ordinal()] = ServerVersionSwitchMap6.versionIndex15;
                } catch (NoSuchFieldError e) {
                    break l2;
                }
                "".length();
                // If this check holds, the v1_6 and v1_7 stores are skipped and those entries keep
                // 0.
                if (StringDecoder7.D("\u04bf", (byte) 78, 68).length()
                        != StringDecoder7.A("\u013b", (byte) 78, 65).length()) {
                    break l1;
                }
            }
            l3: {
                try {
                    ServerVersionSwitchMap6.switchMap[ServerVersion.v1_6.ordinal()] = ServerVersionSwitchMap6.versionIndex16;
                } catch (NoSuchFieldError e) {
                    break l3;
                }
                "".length();
                // 0xaf ^ 0x95 is 0x3a and 0x28 ^ 0x16 is 0x3e; their xor is 4. Since -4 > 0 is
                // false, this check never jumps out.
                if (-(0xaf ^ 0x95 ^ (0x28 ^ 0x16)) > 0) {
                    break l1;
                }
            }
            l4: {
                try {
                    ServerVersionSwitchMap6.switchMap[ServerVersion.v1_7.ordinal()] = ServerVersionSwitchMap6.versionIndex17;
                } catch (NoSuchFieldError e) {
                    break l4;
                }
                "".length();
            }
        }
    }

    private static void initReverseKeys() {
        ServerVersionSwitchMap6.versionKeys = new int[2];
        ServerVersionSwitchMap6.versionKeys[0] = 0x40000000;
        ServerVersionSwitchMap6.versionKeys[1] = 0xc0000000;
    }

}
