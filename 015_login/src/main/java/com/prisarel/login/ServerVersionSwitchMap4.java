/*
 * Builds switchTable, a lookup indexed by ordinal that maps ServerVersion constants to case
 * numbers for switch statements on the server version. The static block fills two constants,
 * derives three flags from them, and then writes the v1_5, v1_6 and v1_7 slots. A NoSuchFieldError
 * for a missing version skips only that slot, and every unwritten slot stays 0.
 */
package com.prisarel.login;

import com.prisarel.login.lib.ncore.plugin.bukkit.enums.ServerVersion;

class ServerVersionSwitchMap4 {
    static int[] switchTable;
    private static int[] constants;
    private static int firstFlag;
    private static int thirdFlag;
    private static int secondFlag;

    static {
        initConstants();

        // Reversing MIN_VALUE gives 1, so v1_5 maps to case 1.
        firstFlag = Integer.reverse(Integer.MIN_VALUE);
        secondFlag = Integer.reverse(constants[0]);
        thirdFlag = Integer.reverse(constants[1]);

        // ordinal-to-case lookup table used by switch statements on ServerVersion
        switchTable = new int[ServerVersion.values().length];
        mapping:
        {
            versionOneFive:
            {
                try {
                    switchTable[ServerVersion.v1_5.ordinal()] = firstFlag;
                } catch (NoSuchFieldError ignored) {
                    break versionOneFive;
                }
                "".length();
                if (StringDecoder7.B("\u00c9", (byte) 21, 66).length()
                        != StringDecoder7.D("\u0414", (byte) 21, 68).length()) {
                    break mapping;
                }
            }
            versionOneSix:
            {
                try {
                    switchTable[ServerVersion.v1_6.ordinal()] = secondFlag;
                } catch (NoSuchFieldError ignored) {
                    break versionOneSix;
                }
                "".length();
                // 175^149 is 58 and 40^22 is 62, and 58^62 is 4. The test is therefore -4 > 0,
                // which is false, so control continues to the v1_7 slot.
                if (-(175 ^ 149 ^ (40 ^ 22)) > 0) {
                    break mapping;
                }
            }
            versionOneSeven:
            {
                try {
                    switchTable[ServerVersion.v1_7.ordinal()] = thirdFlag;
                } catch (NoSuchFieldError ignored) {
                    break versionOneSeven;
                }
                "".length();
            }
        }
    }

    private static void initConstants() {
        constants = new int[2];
        constants[0] = ~22189 & 1073764013;
        constants[1] = -(~30389 & 1073772213);
    }
}
