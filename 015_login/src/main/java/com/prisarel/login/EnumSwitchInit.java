/*
 * Builds a lookup table indexed by SwitchOption ordinal, so a switch can map each constant to a
 * case number. Any ordinal left unassigned keeps the default 0. Each assignment is wrapped in a
 * NoSuchFieldError catch, so if a constant is missing at run time its entry is skipped and class
 * initialization still succeeds.
 */
package com.prisarel.login;

class EnumSwitchInit {

    private static int[] constants;
    private static int secondCase;
    private static int firstCase;

    // Ordinal lookup table for switches over SwitchOption
    static final int[] switchMap;

    static {
        initConstants();
        // Integer.reverse(Integer.MIN_VALUE) is 1, so PRIMARY maps to case 1.
        firstCase = Integer.reverse(Integer.MIN_VALUE);

        secondCase =
            (constants[0] >>>
            constants[1] | constants[0] << -constants[1]) &
            constants[2];
        // The table is sized from the enum as it is at run time, so ordinals from a larger enum
        // still fit.
        switchMap = new int[SwitchOption.values().length];
        outer: {
            first: {
                try {
                    // If PRIMARY is missing, the error jumps out of the first block only, and
                    // SECONDARY is still tried.
                    switchMap[SwitchOption.PRIMARY.ordinal()] = firstCase;
                } catch (NoSuchFieldError e) {
                    break first;
                }
                "".length();
                if (((0xde ^ 0xa0 ^ (0xf9 ^ 0xad)) & (66 + 98 - 111 + 89 ^ 153 + 79 - 147 + 79
                        ^ -StringDecoder7.B("\u00dd", (byte) 31, 66).length()))
                        < -StringDecoder7.decode("\u00dd", (byte) 31, 65).length()) {
                    break outer;
                }
            }
            second: {
                try {
                    switchMap[SwitchOption.SECONDARY.ordinal()] = secondCase;
                } catch (NoSuchFieldError e) {
                    break second;
                }
                "".length();
                if (((0x8e ^ 0xb6 ^ (0x3a ^ 0x2c)) & (6 + 84 - -12 + 75 ^ 61 + 58 - 35 + 75
                        ^ -StringDecoder7.D("\u0432", (byte) 31, 68).length())) != 0) {
                }
            }
        }
    }

    // Allocates the table the static fields above are derived from
    private static void initConstants() {
        constants = new int[3];
    }

}
