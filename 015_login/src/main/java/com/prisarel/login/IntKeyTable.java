/*
 * Builds a table of int codes indexed by Choice ordinal, once, when the class loads. The static
 * block first fills the seven-entry keys array. It derives three codes from it by rotation, bit
 * reversal and masking, then writes each code into the slot of its Choice constant. Any slot that
 * is never written keeps the default zero.
 */
package com.prisarel.login;

/**
 * Inits the codes of the Choice constants by ordinal
 **/
class IntKeyTable {

    private static int keyOne;
    private static int keyThree;
    private static int keyFour;

    /**
     * The Keys
     */
    private static int[] keys;
    /**
     * Sized to Choice.values().length, so it has one slot for each constant present at runtime;
     * readers index it with ordinal().
     */
    static int[] table;

    static {
        // Must run first, because keyOne, keyThree and keyFour all read the keys array, which
        // stays null until this call.
        initKeys();
        // Rotates keys[0] right by keys[1]. Java uses only the low five bits of a shift count, so
        // the left shift by -keys[1] brings back the bits shifted out on the right.
        keyOne = (keys[0] >>> keys[1]) | (keys[0] << -keys[1]);
        keyThree = Integer.reverse(keys[2]);
        keyFour = ((keys[3] >>> keys[4]) | (keys[3] << (keys[4] ^ keys[5]) + keys[6])) & keys[5];
        table = new int[Choice.values().length];
        // A missing constant is skipped; a true guard after an entry stops the filling
        fill: {
            first: {
                try {
                    table[Choice.FIRST.ordinal()] = keyOne;
                } catch (NoSuchFieldError e) {
                    break first;
                }
                if ((0x93 ^ 0x89 ^ (0x54 ^ 0x4a)) <= ((0xd ^ 0x67 ^ (0x35 ^ 0x18)) & (52 + 135 - 68 + 87
                        ^ 95 + 35 - 89 + 96
                        ^ -StringDecoder7.A("\u0137", (byte) 76, 65).length()))) {
                    break fill;
                }
            }
            second: {
                try {
                    table[Choice.SECOND.ordinal()] = keyThree;
                } catch (NoSuchFieldError e) {
                    break second;
                }
                if (((6 ^ 0x16) & ~(0x2f ^ 0x3f))
                        == StringDecoder7.B("\u0137", (byte) 76, 66).length()) {
                    break fill;
                }
            }
            third: {
                try {
                    table[Choice.THIRD.ordinal()] = keyFour;
                } catch (NoSuchFieldError e) {
                    break third;
                }
                if (((184 + 1 - 10 + 78 ^ 26 + 105 - 98 + 139)
                        & (StringDecoder7.B("\u0137\u0138\u0139", (byte) 76, 66).length()
                        ^ (0xe9 ^ 0xbb) ^ -StringDecoder7.D("\u04b9", (byte) 76, 68).length())) != 0) {
                }
            }
        }
    }

    private static void initKeys() {
        keys = new int[7];
        keys[0] = -(~0x4630 & 0x56ff) & (~0x110 & 0x51de);
        keys[1] = 160 + 67 - 62 + 9;
        keys[2] = -(~0x4110 & 0x75fb) & (~0x4a01 & 0x40007eeb);
        keys[3] = 0xd0 ^ 0x8c ^ (0x71 ^ 0x21);
        keys[4] = 134 + 172 - 211 + 85 ^ 83 + 56 - 35 + 46;
        keys[5] = -StringDecoder7.E("\u052b", (byte) 79, 69).length();
        keys[6] = StringDecoder7.D("\u04c2", (byte) 79, 68).length();
    }
}
