package com.prisarel.login;

class KeyConstants3 {
    private static int[] keys;
    static int[] ordinalMap;
    private static int firstCase;

    static {
        // Fills ShiftKeys.values first, because the two masks below read all six entries.
        ShiftKeys.initValues();
        ShiftKeys.mixA = (ShiftKeys.values[0] >>> ShiftKeys.values[1] |
                ShiftKeys.values[0] << (ShiftKeys.values[1] ^ ShiftKeys.values[2]) + ShiftKeys.values[3]) & ShiftKeys.values[2];
        // Rotates values[4] right by values[5] bits, since Java keeps only the low five bits of a
        // shift count, so << -n pairs with >>> n.
        ShiftKeys.mixB = (ShiftKeys.values[4] >>> ShiftKeys.values[5] | ShiftKeys.values[4] << -ShiftKeys.values[5]) & ShiftKeys.values[2];
        // case table for a switch on OptionType; constants missing at runtime are skipped
        ShiftKeys.optionTypeMap = new int[OptionType.values().length];
        // A NoSuchFieldError leaves only its own labelled block, so the next constant is still
        // tried.
        cases: {
            first: {
                try {
                    ShiftKeys.optionTypeMap[OptionType.FIRST.ordinal()] = ShiftKeys.mixA;
                } catch (NoSuchFieldError e) {
                    break first;
                }
                "".length();
                if (StringDecoder7.C("\u04e0", (byte) 89, 67).length() < 0) {
                    break cases;
                }
            }
            second: {
                try {
                    ShiftKeys.optionTypeMap[OptionType.SECOND.ordinal()] = ShiftKeys.mixB;
                } catch (NoSuchFieldError e) {
                    break second;
                }
                "".length();
            }
        }
    }

    /**
     * The static block reads indexes 0 to 5, so the array must stay at six entries.
     */
    private static void initKeys() {
        ShiftKeys.values = new int[6];
        ShiftKeys.values[0] = ~0x6369 & 0x6769;
        ShiftKeys.values[1] = 145 + 6 - 89 + 103 + (1 + 98 - -2 + 65) - (121 + 82 - 171 + 123) + (0x58 ^ 0x42);
        ShiftKeys.values[2] = -StringDecoder7.F("\u055a", (byte) 126, 70).length();
        ShiftKeys.values[3] = StringDecoder7.E("\u055a", (byte) 126, 69).length();
        ShiftKeys.values[4] = -(~0x540 & 0x3ffe) & (~0x502 & 0x10003fbf);
        ShiftKeys.values[5] = 0x34 ^ 0x2f;
    }
}
