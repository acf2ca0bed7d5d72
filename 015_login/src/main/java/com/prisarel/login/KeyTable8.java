/*
 * Builds an int array indexed by OptionType ordinal that gives SECOND, FIRST and THIRD each a
 * number computed at class load from a seven-entry key table. The static block fills that table,
 * derives the three numbers with shifts, ORs and bit reversal, and then writes them into the array
 * one constant at a time.
 */
package com.prisarel.login;

class KeyTable8 {

    private static int[] keyTable;
    private static int firstIndex;
    static int[] lookupTable;

    static {
        // Derives one index per option from the key table, then maps each option ordinal to its index
        OptionTypeSwitchMap.initKeyTable();
        // Because + binds tighter than <<, the left shift count is (keyTable[1] ^ keyTable[2]) +
        // keyTable[3]. Shift counts use only their low five bits, so 8 >>> 99 shifts by 3 and
        // gives 1.
        OptionTypeSwitchMap.secondIndex = OptionTypeSwitchMap.keyTable[0]
                >>> OptionTypeSwitchMap.keyTable[1] | OptionTypeSwitchMap.keyTable[0]
                << (OptionTypeSwitchMap.keyTable[1] ^ OptionTypeSwitchMap.keyTable[2])
                + OptionTypeSwitchMap.keyTable[3];
        // Same shape as the line above, using entries 4 and 5, and then masked by keyTable[2], so
        // only bits set in that entry survive.
        OptionTypeSwitchMap.firstIndex = (OptionTypeSwitchMap.keyTable[4]
                >>> OptionTypeSwitchMap.keyTable[5] | OptionTypeSwitchMap.keyTable[4]
                << (OptionTypeSwitchMap.keyTable[5] ^ OptionTypeSwitchMap.keyTable[2])
                + OptionTypeSwitchMap.keyTable[3]) & OptionTypeSwitchMap.keyTable[2];
        // keyTable[6] is 0xC0000000, and reversing its bits gives 3.
        OptionTypeSwitchMap.thirdIndex = Integer.reverse(OptionTypeSwitchMap.keyTable[6]);
        // Slots for constants that are not written below keep Java's default of 0.
        OptionTypeSwitchMap.$SwitchMap$com$prisarel$login$u3c8u3a3u3c4u3b2u3b4u3c5u39bu3c9u3c5u3c6u3c8u3b1u3b7u3b8 = new int[OptionType.values().length];
        l1: {
            l2: {
                try {
                    // If the loaded OptionType has no SECOND constant, NoSuchFieldError leaves
                    // block l2 so the FIRST entry is still tried and class initialization does not
                    // fail.
                    OptionTypeSwitchMap.$SwitchMap$com$prisarel$login$u3c8u3a3u3c4u3b2u3b4u3c5u39bu3c9u3c5u3c6u3c8u3b1u3b7u3b8[OptionType.SECOND.ordinal()] = OptionTypeSwitchMap.secondIndex;
                } catch (NoSuchFieldError e) {
                    break l2;
                }
                "".length();
                // 0x3f ^ 0x30 ^ 0x0a is 5, so this break never runs.
                if ((0x3f ^ 0x30 ^ (0x69 ^ 0x63)) == 0) {
                    break l1;
                }
            }
            l3: {
                try {
                    OptionTypeSwitchMap.$SwitchMap$com$prisarel$login$u3c8u3a3u3c4u3b2u3b4u3c5u39bu3c9u3c5u3c6u3c8u3b1u3b7u3b8[OptionType.FIRST.ordinal()] = OptionTypeSwitchMap.firstIndex;
                } catch (NoSuchFieldError e) {
                    break l3;
                }
                "".length();
                // A true result leaves the whole chain, and THIRD's slot stays 0.
                if (-StringDecoder7.E("\u0542\u0543\u0544", (byte) 102, 69).length() >= 0) {
                    break l1;
                }
            }
            l4: {
                try {
                    OptionTypeSwitchMap.$SwitchMap$com$prisarel$login$u3c8u3a3u3c4u3b2u3b4u3c5u39bu3c9u3c5u3c6u3c8u3b1u3b7u3b8[OptionType.THIRD.ordinal()] = OptionTypeSwitchMap.thirdIndex;
                } catch (NoSuchFieldError e) {
                    break l4;
                }
                "".length();
                if (StringDecoder7.C("\u0507\u0508\u0509", (byte) 102, 67).length() == 0) {}
            }
        }
    }

    private static void initKeyTable() {
        OptionTypeSwitchMap.keyTable = new int[7];
        // 0x94 ^ 0x9c is 8. By the same arithmetic, entry 1 is 99 and entry 5 is 128.
        OptionTypeSwitchMap.keyTable[0] = 0x94 ^ 0x9c;
        OptionTypeSwitchMap.keyTable[1] = 0x42 ^ 0x50 ^ (0x4d ^ 0x3c);
        OptionTypeSwitchMap.keyTable[2] = -StringDecoder7.B("\u00ad", (byte) 7, 66).length();
        OptionTypeSwitchMap.keyTable[3] = StringDecoder7.E("\u04e3", (byte) 7, 69).length();
        OptionTypeSwitchMap.keyTable[4] = StringDecoder7.A("\u00ad\u00ae", (byte) 7, 65).length();
        OptionTypeSwitchMap.keyTable[5] = (0x39 ^ 0x12) + (0x19 ^ 0x29) - (0x9f ^ 0xbc) + (0x73 ^ 0x3b);
        // Clearing 0x2b7c's bits from 0x40002b7c leaves 0x40000000, and negating that gives
        // 0xC0000000.
        OptionTypeSwitchMap.keyTable[6] = -(~0x2b7c & 0x40002b7c);
    }
}
