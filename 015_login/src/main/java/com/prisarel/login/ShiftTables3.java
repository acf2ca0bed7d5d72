/*
 * Fills a ShiftKind switch table: FOURTH's ordinal gets reverseMinValue, and SIXTH's gets
 * keyPrimary, which is a right rotation of keyTable[0] masked by keyTable[2]. initKeyTable runs
 * first because keyPrimary reads keyTable.
 */
package com.prisarel.login;

class ShiftTables3 {

    private static int reverseMinValue;
    private static int[] keyTable;
    static int[] shiftMasks;
    private static int keyPrimary;

    // Fills the enum switch table; the arithmetic conditions are constant guards.
    static {
        EnumSwitchMap2.initKeyTable();
        // Reversing Integer.MIN_VALUE moves its only set bit from position 31 to position 0, so
        // this value is 1.
        EnumSwitchMap2.reverseMinValue = Integer.reverse(Integer.MIN_VALUE);
        EnumSwitchMap2.keyPrimary = (EnumSwitchMap2.keyTable[0]
                >>> EnumSwitchMap2.keyTable[1]
                | EnumSwitchMap2.keyTable[0]
                << -EnumSwitchMap2.keyTable[1])
                & EnumSwitchMap2.keyTable[2];
        // The table has one slot per ShiftKind value, so every ordinal indexes in range; entries
        // for other constants stay zero.
        EnumSwitchMap2.$SwitchMap$com$prisarel$login$ShiftKind = new int[ShiftKind.values().length];
        l1: {
            l2: {
                try {
                    // If FOURTH is missing at run time, NoSuchFieldError is caught and only this
                    // entry is skipped; SIXTH is still attempted.
                    EnumSwitchMap2.$SwitchMap$com$prisarel$login$ShiftKind[ShiftKind.FOURTH.ordinal()] = EnumSwitchMap2.reverseMinValue;
                } catch (NoSuchFieldError e) {
                    break l2;
                }
                "".length();
                if (((0xde ^ 0xa0 ^ (0xf9 ^ 0xad)) & (66 + 98 - 111 + 89 ^ 153 + 79 - 147 + 79
                        ^ -StringDecoder7.A("\u009f", (byte) 0, 65).length()))
                        < -StringDecoder7.F("\u04dc", (byte) 0, 70).length()) {
                    break l1;
                }
            }
            l3: {
                try {
                    EnumSwitchMap2.$SwitchMap$com$prisarel$login$ShiftKind[ShiftKind.SIXTH.ordinal()] = EnumSwitchMap2.keyPrimary;
                } catch (NoSuchFieldError e) {
                    break l3;
                }
                "".length();
                if (((0x8e ^ 0xb6 ^ (0x3a ^ 0x2c)) & (6 + 84 - -12 + 75 ^ 61 + 58 - 35 + 75
                        ^ -StringDecoder7.A("\u009f", (byte) 0, 65).length())) != 0) {}
            }
        }
    }
}
