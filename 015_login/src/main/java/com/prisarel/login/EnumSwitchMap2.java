/*
 * Builds a switch lookup table for ModeOption, indexed by constant ordinal. DEFAULT maps to the
 * bit-reversed Integer.MIN_VALUE and FALLBACK maps to a key rotated out of keyTable. Any slot that
 * is never assigned stays 0.
 */
package com.prisarel.login;

class EnumSwitchMap2 {

    static int[] keyTable;
    static int keyPrimary;
    static final int[] $SwitchMap$com$prisarel$login$ModeOption;
    static int reverseMinValue;

    static {
        // Has to come first, because keyPrimary on the line below reads all three slots of
        // keyTable.
        initKeyTable();

        // Integer.MIN_VALUE has only bit 31 set, and reversing the bits moves it to bit 0, so this
        // is 1.
        reverseMinValue = Integer.reverse(Integer.MIN_VALUE);

        // Rotates key 0 right by key 1 and masks the result with key 2, whose value depends on the
        // length of a decoder result.
        keyPrimary = ((keyTable[0] >>> keyTable[1]) | (keyTable[0] << -keyTable[1])) & keyTable[2];

        // Maps each enum constant's ordinal to its switch case index
        $SwitchMap$com$prisarel$login$ModeOption = new int[ModeOption.values().length];
        mappings:
        {
            defaultEntry:
            {
                // If the constant is missing at run time, NoSuchFieldError skips only this entry,
                // and its slot keeps the default 0.
                try {
                    $SwitchMap$com$prisarel$login$ModeOption[ModeOption.DEFAULT.ordinal()] = reverseMinValue;
                } catch (NoSuchFieldError ignored) {
                    break defaultEntry;
                }
                "".length();
                // When this test is true, control leaves the whole mappings block, so the FALLBACK
                // entry is never written.
                if (((0xde ^ 0xa0 ^ (0xf9 ^ 0xad)) & (66 + 98 - 111 + 89 ^ 153 + 79 - 147 + 79
                        ^ -StringDecoder7.B("\u0115", (byte) 59, 66).length()))
                        < -StringDecoder7.D("\u0486", (byte) 59, 68).length()) {
                    break mappings;
                }
            }
            fallbackEntry:
            {
                try {
                    $SwitchMap$com$prisarel$login$ModeOption[ModeOption.FALLBACK.ordinal()] = keyPrimary;
                } catch (NoSuchFieldError ignored) {
                    break fallbackEntry;
                }
                "".length();
                if (((0x8e ^ 0xb6 ^ (0x3a ^ 0x2c)) & (6 + 84 - -12 + 75 ^ 61 + 58 - 35 + 75
                        ^ -StringDecoder7.D("\u0486", (byte) 59, 68).length()))
                        != 0) {
                }
            }
        }
    }

    /**
     * Fills the three key slots that the static block reads when it derives keyPrimary.
     */
    static void initKeyTable() {
        keyTable = new int[3];
        keyTable[0] = 0x88 ^ 0x8c;
        keyTable[1] = (23 + 95 - 71 + 129) ^ (4 + 36 - 19 + 124);
        keyTable[2] = -StringDecoder7.D("\u0522", (byte) 111, 68).length();
    }
}
