/*
 * Holds an int table indexed by ModeKind ordinal, filled once when the class loads. The static
 * initializer first builds keys through initModeKeys, then derives a rotated and a reversed value
 * from them. It stores those values in at most the THIRD and FOURTH slots, and every other slot
 * stays zero. Each store catches NoSuchFieldError, so an absent enum constant leaves its slot zero
 * instead of failing class loading.
 */
package com.prisarel.login;

class ModeKeyTable {

    // case keys indexed by ModeKind ordinal
    static int[] table;
    private static int reversedKey;
    private static int rotatedKey;
    private static int[] keys;

    static {
        // Must run before the next two lines, which read keys.
        initModeKeys();
        // Java uses only the low five bits of a shift distance, so the negated distance makes this
        // a right rotation by keys[1].
        rotatedKey = keys[0] >>> keys[1] | keys[0] << -keys[1];
        reversedKey = Integer.reverse(keys[2]);
        table = new int[ModeKind.values().length];
        fill: {
            skipFirst: {
                try {
                    table[ModeKind.THIRD.ordinal()] = rotatedKey;
                } catch (NoSuchFieldError e) {
                    break skipFirst;
                }
                "".length();
                // If this mask is non-zero, the FOURTH slot is never written.
                if (((117 + 19 - -1 + 104 ^ 173 + 154 - 274 + 140) & (98 + 17 - 69 + 124 ^ 122 + 2 - 6 + 36
                        ^ -StringDecoder7.D("\u051f", (byte) 110, 68).length()))
                        != 0) {
                    break fill;
                }
            }
            skipSecond: {
                try {
                    table[ModeKind.FOURTH.ordinal()] = reversedKey;
                } catch (NoSuchFieldError e) {
                    break skipSecond;
                }
                "".length();
            }
        }
    }

    private static void initModeKeys() {
        keys = new int[3];
        keys[0] = -(~0x4af & 0x5ebf) & (~0x2170 & 0x17b7f);
        keys[1] = 90 + 174 - 185 + 97;
        keys[2] = 0x40002433 & 0xffffdbcc;
    }
}
