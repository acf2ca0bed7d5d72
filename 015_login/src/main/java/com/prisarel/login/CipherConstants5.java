/*
 * Maps each SwitchMode ordinal to one of two masks, each a 32-bit rotation of a seed constant
 * ANDed with constants[2].
 */
package com.prisarel.login;

class CipherConstants5 {
    // Switch table indexed by SwitchMode ordinal
    static int[] values;
    private static int maskLow;
    private static int maskHigh;
    private static int[] constants;

    static {
        // Runs first because both mask expressions read constants.
        initConstants();
        maskHigh =
            ((constants[0] >>> constants[1]) | (constants[0] << ((constants[1] ^ constants[2]) + constants[3])))
            & constants[2];
        // The right shift of 0x10000000 by 27 gives 2, and the left shift by -27 acts as a shift
        // by 5 and overflows to 0, so this is 2 & constants[2].
        maskLow = (constants[4] >>> constants[5] | constants[4] << -constants[5]) & constants[2];
        // Sized from the enum, so slots that are never written stay 0.
        values = new int[SwitchMode.values().length];
        outer: {
            first: {
                try {
                    values[SwitchMode.PRIMARY.ordinal()] = maskHigh;
                } catch (NoSuchFieldError e) {
                    // A missing PRIMARY constant skips just this entry.
                    break first;
                }
                "".length();
                // Never true; skips the second entry only in that case
                if (StringDecoder7.E("\u054e", (byte) 114, 69).length() < 0) {
                    break outer;
                }
            }
            second: {
                try {
                    values[SwitchMode.SECONDARY.ordinal()] = maskLow;
                } catch (NoSuchFieldError e) {
                    break second;
                }
                "".length();
            }
        }
    }

    private static void initConstants() {
        constants = new int[6];
        constants[0] = 0x400;
        constants[1] = 202;
        // Negated string length, so never positive.
        constants[2] = -StringDecoder7.A("\u00d1", (byte) 25, 65).length();
        constants[3] = StringDecoder7.C("\u0420", (byte) 25, 67).length();
        constants[4] = 0x10000000;
        constants[5] = 0x1b;
    }
}
