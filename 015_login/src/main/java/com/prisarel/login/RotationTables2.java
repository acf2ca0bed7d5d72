/*
 * Fills a RotationKind switch table with two keys derived in the static initializer: rotatedKey
 * goes to THIRD's ordinal and reversedKey to FOURTH's. initKeys must run first because both keys
 * read the keys array.
 */
package com.prisarel.login;

class RotationTables2 {

    private static int reversedKey;
    static int[] rotationMasks;
    private static int[] keys;

    // Fills the enum switch table; the arithmetic conditions are constant guards.
    static {
        RotationSwitchMap.initKeys();
        // A right shift by n ORed with a left shift by -n rotates right by n bits, since only the
        // low five bits of a shift distance count.
        RotationSwitchMap.rotatedKey = RotationSwitchMap.keys[0]
                >>> RotationSwitchMap.keys[1]
                | RotationSwitchMap.keys[0]
                << -RotationSwitchMap.keys[1];
        RotationSwitchMap.reversedKey = Integer.reverse(RotationSwitchMap.keys[2]);
        RotationSwitchMap.$SwitchMap$com$prisarel$login$RotationKind = new int[RotationKind.values().length];
        l1: {
            l2: {
                try {
                    // A missing THIRD constant throws NoSuchFieldError; breaking out of l2 skips
                    // only this entry, so FOURTH is still tried.
                    RotationSwitchMap.$SwitchMap$com$prisarel$login$RotationKind[RotationKind.THIRD.ordinal()] = RotationSwitchMap.rotatedKey;
                } catch (NoSuchFieldError e) {
                    break l2;
                }
                "".length();
                if (((117 + 19 - -1 + 104 ^ 173 + 154 - 274 + 140) & (98 + 17 - 69 + 124 ^ 122 + 2 - 6 + 36
                        ^ -StringDecoder7.D("\u0462", (byte) 47, 68).length())) != 0) {
                    break l1;
                }
            }
            l3: {
                try {
                    RotationSwitchMap.$SwitchMap$com$prisarel$login$RotationKind[RotationKind.FOURTH.ordinal()] = RotationSwitchMap.reversedKey;
                } catch (NoSuchFieldError e) {
                    break l3;
                }
                "".length();
            }
        }
    }
}
