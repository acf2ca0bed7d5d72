/*
 * Builds a lookup array, indexed by ModeType ordinal, at class load: PRIMARY gets 1 and SECONDARY
 * gets 2 unless an early exit skips it. Unassigned entries stay 0.
 */
package com.prisarel.login;

class BitMaskTable3 {

    private static int[] bitKeys;
    private static int maskHigh;
    static int[] masks;
    private static int maskLow;

    // Maps each mode ordinal to its case index.
    static {
        // Must run first, because both masks read bitKeys.
        initConstants();
        // With bitKeys {1,0,-1,1}: (0 ^ -1) + 1 is 0, so 1 >>> 0 | 1 << 0 is 1, and & -1 keeps 1.
        maskLow = (bitKeys[0] >>> bitKeys[1] | bitKeys[0] << (bitKeys[1] ^ bitKeys[2]) + bitKeys[3]) & bitKeys[2];
        // Same shape with 2: 2 >>> 0 | 2 << 0 gives 2.
        maskHigh = bitKeys[4] >>> bitKeys[5] | bitKeys[4] << (bitKeys[5] ^ bitKeys[2]) + bitKeys[3];
        masks = new int[ModeType.values().length];
        populate: {
            mapPrimary: {
                try {
                    masks[ModeType.PRIMARY.ordinal()] = maskLow;
                } catch (NoSuchFieldError e) {
                    break mapPrimary;
                }
                "".length();
                // When this comparison holds, the whole populate block ends and SECONDARY keeps 0.
                if (StringDecoder7.B("\u018d", (byte) 119, 66).length()
                        >= StringDecoder7.D("\u053a\u053b", (byte) 119, 68).length()) {
                    break populate;
                }
            }
            mapSecondary: {
                try {
                    masks[ModeType.SECONDARY.ordinal()] = maskHigh;
                } catch (NoSuchFieldError e) {
                    break mapSecondary;
                }
                "".length();
                if ((0x24 ^ 0x20) <= -StringDecoder7.E("\u0553", (byte) 119, 69).length()) {}
            }
        }
    }

    // Fills the key table read by the static initializer.
    private static void initConstants() {
        bitKeys = new int[] {1, 0, -1, 1, 2, 0};
    }

}
