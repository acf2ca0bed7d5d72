/*
 * Builds a table, once at class load, that maps ServerVersion ordinals to case numbers: v1_5 is 1,
 * v1_6 is 2 and v1_7 is 3. Each version's entry sits in its own labelled block, so a version
 * missing at run time is skipped without losing the others.
 */
package com.prisarel.login;

import com.prisarel.ncore.plugin.bukkit.enums.ServerVersion;

/**
 * Switch map for {@link ServerVersion}.
 */
class ServerVersionSwitchMap12 {

    private static int[] serverVersionCodes;

    static int[] serverVersionMap;

    static {
        // The codes must exist before the map assignments read them.
        initServerVersionCodes();
        // The table is sized to every ServerVersion constant, so versions after v1_7 keep 0.
        serverVersionMap = new int[ServerVersion.values().length];
        l1: {
            l2: {
                try {
                    serverVersionMap[ServerVersion.v1_5.ordinal()] = serverVersionCodes[0];
                } catch (NoSuchFieldError e) {
                    break l2;
                }
                "".length();
                // A String length is never negative, so this break never happens.
                if (StringDecoderI.shiftDecode1212("\u04dc", (byte) 41, 70).length() < 0) {
                    break l1;
                }
            }
            l3: {
                try {
                    serverVersionMap[ServerVersion.v1_6.ordinal()] = serverVersionCodes[1];
                } catch (NoSuchFieldError e) {
                    break l3;
                }
                "".length();
                // The left operand is 0x34^0x43^(0xe^0x4a), which is 0x77^0x44, or 0x33.
                if (((0x34 ^ 0x43 ^ (0xe ^ 0x4a)) & (0x1f ^ 0x50 ^ (0xcc ^ 0xb0)
                        ^ -CharShiftDecoder.decodeShiftedLowAlt("\u009f", (byte) 41, 65).length())) != 0) {
                    break l1;
                }
            }
            l4: {
                try {
                    serverVersionMap[ServerVersion.v1_7.ordinal()] = serverVersionCodes[2];
                } catch (NoSuchFieldError e) {
                    break l4;
                }
                "".length();
            }
        }
    }

    /**
     * Fills the codes stored in the switch map.
     */
    private static void initServerVersionCodes() {
        serverVersionCodes = new int[3];
        serverVersionCodes[0] = 1;
        serverVersionCodes[1] = 2;
        serverVersionCodes[2] = 3;
    }
}
