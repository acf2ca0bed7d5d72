/*
 * Fills KeyTable11's ordinal table for OptionType on class load, in three steps.
 * KeyTable11.initKeys first sets the seven base values, then three keys are derived from them by
 * rotation, bit reversal and a shift-and-mask mix. Each key lands at the ordinal of FIRST, SECOND
 * or THIRD. A constant absent from the loaded enum, or a constant test that holds, leaves the
 * later slots at 0.
 */
package com.prisarel.login;

class CipherTable2 {

    private static int[] keys;
    static int[] codes;

    private static int rotatedKey;
    private static int maskedKey;
    private static int reversedKey;

    // Fills the ordinal lookup table for OptionType.
    static {
        KeyTable11.initKeys();
        // Right rotation: for x >>> n | x << -n the second shift is by 32 - n, so n = 16 swaps the
        // two halves of keys[0].
        KeyTable11.keyOne = KeyTable11.keys[0] >>> KeyTable11.keys[1] | KeyTable11.keys[0] << -KeyTable11.keys[1];
        // Integer.reverse mirrors all 32 bits, so the lowest bit of keys[2] becomes the sign bit
        // of keyThree.
        KeyTable11.keyThree = Integer.reverse(KeyTable11.keys[2]);
        // Both shift counts are reduced mod 32 before use, and the final mask with keys[5] clears
        // every bit not set in it.
        KeyTable11.keyFour = (KeyTable11.keys[3] >>> KeyTable11.keys[4] | KeyTable11.keys[3] << (KeyTable11.keys[4] ^ KeyTable11.keys[5]) + KeyTable11.keys[6]) & KeyTable11.keys[5];
        // One int per OptionType constant, all starting at 0 until a store below sets one.
        KeyTable11.$SwitchMap$com$prisarel$login$OptionType = new int[OptionType.values().length];
        l1: {
            l2: {
                try {
                    KeyTable11.$SwitchMap$com$prisarel$login$OptionType[OptionType.FIRST.ordinal()] = KeyTable11.keyOne;
                } catch (NoSuchFieldError e) {
                    // Reached when FIRST is missing from the loaded OptionType; control moves on
                    // to the SECOND store.
                    break l2;
                }
                "".length();
                // A true result here breaks out of l1, so neither SECOND nor THIRD gets its key.
                if ((0x93 ^ 0x89 ^ (0x54 ^ 0x4a)) <= ((0xd ^ 0x67 ^ (0x35 ^ 0x18)) & (52 + 135 - 68 + 87
                        ^ 95 + 35 - 89 + 96 ^ -StringDecoder7.D("\u0504", (byte) 101, 68).length()))) {
                    break l1;
                }
            }
            l3: {
                try {
                    KeyTable11.$SwitchMap$com$prisarel$login$OptionType[OptionType.SECOND.ordinal()] = KeyTable11.keyThree;
                } catch (NoSuchFieldError e) {
                    // A missing SECOND is skipped and the THIRD store still runs.
                    break l3;
                }
                "".length();
                // Equality here ends the block before THIRD is stored.
                if (((6 ^ 0x16) & ~(0x2f ^ 0x3f))
                        == StringDecoder7.D("\u0504", (byte) 101, 68).length()) {
                    break l1;
                }
            }
            l4: {
                try {
                    KeyTable11.$SwitchMap$com$prisarel$login$OptionType[OptionType.THIRD.ordinal()] = KeyTable11.keyFour;
                } catch (NoSuchFieldError e) {
                    break l4;
                }
                "".length();
                // Empty body: the only effect is calling the decoder.
                if (((184 + 1 - 10 + 78 ^ 26 + 105 - 98 + 139)
                        & (StringDecoder7.A("\u0169\u016a\u016b", (byte) 101, 65).length() ^ (0xe9 ^ 0xbb)
                        ^ -StringDecoder7.B("\u0169", (byte) 101, 66).length())) != 0) {}
            }
        }
    }

    /**
     * Sets seven values in KeyTable11.keys; slots 0 to 4 come from literal arithmetic and slots 5
     * and 6 from decoded-string lengths.
     */
    private static void initKeys() {
        KeyTable11.keys = new int[7];
        KeyTable11.keys[0] = -(~0x4630 & 0x56ff) & (~0x110 & 0x51de);
        KeyTable11.keys[1] = 160 + 67 - 62 + 9;
        KeyTable11.keys[2] = -(~0x4110 & 0x75fb) & (~0x4a01 & 0x40007eeb);
        KeyTable11.keys[3] = 0xd0 ^ 0x8c ^ (0x71 ^ 0x21);
        KeyTable11.keys[4] = 134 + 172 - 211 + 85 ^ 83 + 56 - 35 + 46;
        KeyTable11.keys[5] = -StringDecoder7.D("\u03e7", (byte) 6, 68).length();
        KeyTable11.keys[6] = StringDecoder7.B("\u00ab", (byte) 6, 66).length();
    }
}
