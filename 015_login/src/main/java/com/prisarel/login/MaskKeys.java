/*
 * Computes two keys when the class loads, a rotation and a bit reversal of entries from initKeys,
 * and writes them into the StateType ordinal table at THIRD and FOURTH. The keys array and both
 * derived values are package-visible fields.
 */
package com.prisarel.login;

class MaskKeys {

    static int[] keys;
    static int rotatedKey;
    static int reversedKey;

    // ordinal table for switch statements over StateType
    static final int[] $SwitchMap$com$prisarel$login$StateType;

    static {
        initKeys();

        // The rotation distance uses only its low five bits, so a keys[1] of 176 rotates right by
        // 16 (176 = 5 × 32 + 16).
        rotatedKey = Integer.rotateRight(
                keys[0],
                keys[1]
        );
        reversedKey = Integer.reverse(
                keys[2]
        );
        $SwitchMap$com$prisarel$login$StateType = new int[StateType.values().length];
        fill: {
            mapThird: {
                try {
                    $SwitchMap$com$prisarel$login$StateType[StateType.THIRD.ordinal()] = rotatedKey;
                } catch (NoSuchFieldError e) {
                    break mapThird;
                }
                "".length();
                if (((117 + 19 - -1 + 104 ^ 173 + 154 - 274 + 140) & (98 + 17 - 69 + 124 ^ 122 + 2 - 6 + 36
                        ^ -StringDecoder7.C("\u0498", (byte) 65, 67).length())) != 0) {
                    break fill;
                }
            }
            mapFourth: {
                try {
                    $SwitchMap$com$prisarel$login$StateType[StateType.FOURTH.ordinal()] = reversedKey;
                } catch (NoSuchFieldError e) {
                    break mapFourth;
                }
                "".length();
            }
        }
    }

    /**
     * Runs first in the static block; keys[2] feeds Integer.reverse, which flips the bit order end
     * to end.
     */
    static void initKeys() {
        keys = new int[]{
                -(~0x4af & 0x5ebf) & (~0x2170 & 0x17b7f),
                174 + 90 -185 + 97, // 176
                ~0x2433 & 0x40002433
        };
    }

}
