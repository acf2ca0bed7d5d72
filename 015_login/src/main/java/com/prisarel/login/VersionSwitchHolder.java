/*
 * Builds table, an int array indexed by ServerVersion ordinal, at class load. The static
 * initializer fills keys first, then derives one mask per version from them, then stores each mask
 * at its version's ordinal. Slots for versions that are missing or not listed stay zero.
 */
package com.prisarel.login;

import com.prisarel.login.lib.ncore.plugin.bukkit.enums.ServerVersion;

class VersionSwitchHolder {

    private static int[] keys;
    private static int v1_11Mask;
    private static int v1_17Mask;
    private static int v1_16Mask;
    private static int v1_12Mask;
    private static int v1_15Mask;
    private static int v1_13Mask;
    private static int v1_14Mask;
    static int[] table;

    static {

        initKeys(); // initialize keys before anything else

        // Integer.reverse mirrors all 32 bits, so MIN_VALUE, which has only bit 31 set, becomes 1.
        // The masks for v1_12, v1_14 and v1_17 reverse keys[0], keys[5] and keys[10] in the same
        // way.
        VersionSwitchHolder.v1_11Mask = Integer.reverse(Integer.MIN_VALUE);
        VersionSwitchHolder.v1_12Mask = Integer.reverse(keys[0]);
        // The addition binds before the shift, so the left-shift count is (keys[2] ^ keys[3]) +
        // keys[4], and Java keeps only its low five bits. The OR of both shifts is masked with
        // keys[3].
        VersionSwitchHolder.v1_13Mask = (keys[1] >>> keys[2] |
                keys[1] << (keys[2] ^ keys[3]) + keys[4]) & keys[3];
        VersionSwitchHolder.v1_14Mask = Integer.reverse(keys[5]);
        // Same right-left shift pair on keys[6] by keys[7] as for v1_16, but without a mask.
        VersionSwitchHolder.v1_15Mask = keys[6] >>> keys[7] |
                keys[6] << -keys[7];
        VersionSwitchHolder.v1_16Mask = (keys[8] >>> keys[9] |
                keys[8] << -keys[9]) & keys[3];
        VersionSwitchHolder.v1_17Mask = Integer.reverse(keys[10]);

        // maps each ServerVersion ordinal to its switch case
        table = new int[ServerVersion.values().length];
        // Breaking an inner label skips to the next version's block, while breaking l1 leaves
        // every later slot at zero.
        l1: {
            l2: {
                try {
                    // NoSuchFieldError is caught in case the running ServerVersion lacks this
                    // constant, which leaves the slot zero and moves on to v1_12.
                    table[ServerVersion.v1_11.ordinal()] = v1_11Mask;
                } catch (NoSuchFieldError e) {
                    break l2;
                }
                "".length();
                // Each block after an assignment ends with a check on decoded string lengths, and
                // when a check holds it breaks l1.
                if (StringDecoder4.unscramble("\u04dd\u04de\u04df", (byte) 88, 68).length() < 0) {
                    break l1;
                }
            }
            l3: {
                try {
                    table[ServerVersion.v1_12.ordinal()] = v1_12Mask;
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
                    table[ServerVersion.v1_13.ordinal()] = v1_13Mask;
                } catch (NoSuchFieldError e) {
                    break l4;
                }
                "".length();
                if (-StringDecoder7.F("\u0534", (byte) 88, 70).length() >= 0) {
                    break l1;
                }
            }
            l5: {
                try {
                    table[ServerVersion.v1_14.ordinal()] = v1_14Mask;
                } catch (NoSuchFieldError e) {
                    break l5;
                }
                "".length();
                if (StringDecoder7.B("\u014f\u0150\u0151", (byte) 88, 66).length()
                        == StringDecoder7.B("\u014f\u0150", (byte) 88, 66).length()) {
                    break l1;
                }
            }
            l6: {
                try {
                    table[ServerVersion.v1_15.ordinal()] = v1_15Mask;
                } catch (NoSuchFieldError e) {
                    break l6;
                }
                "".length();
                if (StringDecoder7.F("\u0534\u0535\u0536", (byte) 88, 70).length()
                        < StringDecoder7.A("\u014f\u0150", (byte) 88, 65).length()) {
                    break l1;
                }
            }
            l7: {
                try {
                    table[ServerVersion.v1_16.ordinal()] = v1_16Mask;
                } catch (NoSuchFieldError e) {
                    break l7;
                }
                "".length();
                if (StringDecoder7.F("\u0534\u0535", (byte) 88, 70).length()
                        != StringDecoder7.D("\u04dd\u04de", (byte) 88, 68).length()) {
                    break l1;
                }
            }
            l8: {
                try {
                    // Last entry, with no check after it.
                    table[ServerVersion.v1_17.ordinal()] = v1_17Mask;
                } catch (NoSuchFieldError e) {
                    break l8;
                }
                "".length();
            }
        }
    }

    /**
     * Slots 3 and 4 come from decoded string lengths, and the rest from constant bit operations
     * and arithmetic. keys[3] is both an XOR operand in the v1_13 shift count and the mask for
     * v1_13 and v1_16.
     */
    private static void initKeys() {
        keys = new int[11];

        keys[0] = ~0x3901 & 0x40003901;
        keys[1] = -(~0x418d & 0x7fef) & (~0x10a & 0x63f6b);
        keys[2] = (0x6d ^ 0x1c) + (0x22 ^ 0x40)
                - (142 + 168 - 307 + 176) + (91 + 125 - 161 + 122);
        keys[3] = -StringDecoder7.D("\u0471", (byte) 52, 68).length();
        keys[4] = StringDecoder7.C("\u0471", (byte) 52, 67).length();
        keys[5] = -(~0x6440 & 0x7efe) & (~0x4002 & 0x20005abf);
        keys[6] = -(~0x104d & 0x57ff) & (~4 & 0x6fb5);
        keys[7] = (0x14 ^ 0x60) + (0xfe ^ 0xa6)
                - (21 + 100 - 86 + 154) + (8 ^ 0x74);
        keys[8] = 89 + 30 - 53 + 122 ^ 42 + 64 - 70 + 104;
        keys[9] = 63 + 221 - 139 + 82;
        keys[10] = -(~0x2f32 & 0x20002f32);
    }

}
