package com.prisarel.login;

/**
 * Maps LoginMode ordinals to switch case labels; a slot whose constant is missing at runtime stays
 * zero.
 */
class KeyTable31 {

    private static int[] keyTable;

    private static int reverseMinValue;
    private static int keyPrimary;

    // Fills the ordinal switch table for LoginMode
    static {
        // The key table must be filled before keyPrimary reads its three entries.
        ModeSwitchMap.initKeyTable();
        // Reversing the single top bit of Integer.MIN_VALUE gives 1, the first case label.
        ModeSwitchMap.reverseMinValue = Integer.reverse(Integer.MIN_VALUE);
        // Rotates keyTable[0] right by keyTable[1] bits, then masks the result with keyTable[2].
        ModeSwitchMap.keyPrimary = (ModeSwitchMap.keyTable[0]
                >>> ModeSwitchMap.keyTable[1]
                | ModeSwitchMap.keyTable[0]
                << -ModeSwitchMap.keyTable[1])
                & ModeSwitchMap.keyTable[2];
        // Sized by values(), so every ordinal is a valid index; unset slots default to 0.
        ModeSwitchMap.$SwitchMap$com$prisarel$login$LoginMode = new int[LoginMode.values().length];
        mapping: {
            first: {
                try {
                    ModeSwitchMap.$SwitchMap$com$prisarel$login$LoginMode[LoginMode.STANDARD.ordinal()] = ModeSwitchMap.reverseMinValue;
                } catch (NoSuchFieldError e) {
                    // A constant absent at runtime throws NoSuchFieldError; only that slot is
                    // skipped.
                    break first;
                }
                "".length();
                if (((0xde ^ 0xa0 ^ (0xf9 ^ 0xad)) & (66 + 98 - 111 + 89 ^ 153 + 79 - 147 + 79
                        ^ -StringDecoder7.A("\u00e7", (byte) 36, 65).length()))
                        < -StringDecoder7.F("\u0500", (byte) 36, 70).length()) {
                    break mapping;
                }
            }
            second: {
                try {
                    ModeSwitchMap.$SwitchMap$com$prisarel$login$LoginMode[LoginMode.EXTENDED.ordinal()] = ModeSwitchMap.keyPrimary;
                } catch (NoSuchFieldError e) {
                    break second;
                }
                "".length();
                if (((0x8e ^ 0xb6 ^ (0x3a ^ 0x2c)) & (6 + 84 - -12 + 75 ^ 61 + 58 - 35 + 75
                        ^ -StringDecoder7.E("\u0500", (byte) 36, 69).length()))
                        != 0) {}
            }
        }
    }

    private static void initKeyTable() {
        ModeSwitchMap.keyTable = new int[3];
        ModeSwitchMap.keyTable[0] = 0x88 ^ 0x8c;
        ModeSwitchMap.keyTable[1] = 23 + 95 - 71 + 129 ^ 4 + 36 - 19 + 124;
        ModeSwitchMap.keyTable[2] = -StringDecoder7.A("\u00a7",
                (byte) 4, 65).length();
    }
}
