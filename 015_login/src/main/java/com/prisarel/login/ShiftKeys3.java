/*
 * Builds MaskKeys' ordinal table for StatusType on class load. After MaskKeys.initKeys runs, a
 * right rotation of keys[0] goes into the THIRD slot and a bit reversal of keys[2] into the FOURTH
 * slot. Every other StatusType slot stays 0.
 */
package com.prisarel.login;

class ShiftKeys3 {
    private static int[] shiftKeys;
    static int[] slots;

    private static int rotKey;
    private static int revKey;

    // Fills the ordinal lookup table for StatusType.
    static {
        MaskKeys.initKeys();
        // Same rotation idiom: a shift by -n equals a shift by 32 - n, so n = 4 gives x >>> 4 | x
        // << 28.
        MaskKeys.rotatedKey = MaskKeys.keys[0] >>> MaskKeys.keys[1] | MaskKeys.keys[0] << -MaskKeys.keys[1];
        MaskKeys.reversedKey = Integer.reverse(MaskKeys.keys[2]);
        MaskKeys.$SwitchMap$com$prisarel$login$StatusType = new int[StatusType.values().length];
        l1: {
            l2: {
                try {
                    MaskKeys.$SwitchMap$com$prisarel$login$StatusType[StatusType.THIRD.ordinal()] = MaskKeys.rotatedKey;
                } catch (NoSuchFieldError e) {
                    // If the loaded StatusType has no THIRD, control skips to the FOURTH store.
                    break l2;
                }
                "".length();
                // When this constant test holds, the block exits and the FOURTH slot stays 0.
                if (((117 + 19 - -1 + 104 ^ 173 + 154 - 274 + 140) & (98 + 17 - 69 + 124 ^ 122 + 2 - 6 + 36
                        ^ -StringDecoder7.F("\u051b", (byte) 63, 70).length())) != 0) {
                    break l1;
                }
            }
            l3: {
                try {
                    MaskKeys.$SwitchMap$com$prisarel$login$StatusType[StatusType.FOURTH.ordinal()] = MaskKeys.reversedKey;
                } catch (NoSuchFieldError e) {
                    break l3;
                }
                "".length();
            }
        }
    }
}
