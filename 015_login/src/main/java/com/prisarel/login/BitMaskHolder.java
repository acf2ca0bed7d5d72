/*
 * Runs once when the class loads and fills EnumSwitchMap2's lookup array for the Kind enum. It
 * stores two values derived from EnumSwitchMap2's key table, one at the FOURTH ordinal and one at
 * the SIXTH.
 */
package com.prisarel.login;

class BitMaskHolder {

    private static int[] maskTable;
    private static int oneBit;

    private static int maskValue;

    static {
        // This must come before the next two steps, because they read keyTable[0] to keyTable[2].
        EnumSwitchMap2.initKeyTable();
        // Bit-reversing Integer.MIN_VALUE moves its single top bit to the bottom, which gives 1.
        EnumSwitchMap2.reverseMinValue = Integer.reverse(Integer.MIN_VALUE);
        // Rotates keyTable[0] right by keyTable[1] bits, then masks the result with keyTable[2].
        // The negative left shift works because Java uses only the low five bits of the shift
        // count.
        EnumSwitchMap2.keyPrimary = (EnumSwitchMap2.keyTable[0] >>> EnumSwitchMap2.keyTable[1] | EnumSwitchMap2.keyTable[0] << -EnumSwitchMap2.keyTable[1]) & EnumSwitchMap2.keyTable[2];
        EnumSwitchMap2.$SwitchMap$com$prisarel$login$Kind = new int[Kind.values().length];
        switchMap: {
            firstCase: {
                try {
                    EnumSwitchMap2.$SwitchMap$com$prisarel$login$Kind[Kind.FOURTH.ordinal()] = EnumSwitchMap2.reverseMinValue;
                } catch (NoSuchFieldError e) {
                    break firstCase;
                }
                "".length();
                if (((0xde ^ 0xa0 ^ (0xf9 ^ 0xad)) & (66 + 98 - 111 + 89 ^ 153 + 79 - 147 + 79 ^ -StringDecoder7.C("\u054c", (byte) 125, 67).length())) < -StringDecoder7.F("\u0559", (byte) 125, 70).length()) {
                    break switchMap;
                }
            }
            secondCase: {
                try {
                    EnumSwitchMap2.$SwitchMap$com$prisarel$login$Kind[Kind.SIXTH.ordinal()] = EnumSwitchMap2.keyPrimary;
                } catch (NoSuchFieldError e) {
                    break secondCase;
                }
                "".length();
                if (((0x8e ^ 0xb6 ^ (0x3a ^ 0x2c)) & (6 + 84 - -12 + 75 ^ 61 + 58 - 35 + 75 ^ -StringDecoder7.A("\u0199", (byte) 125, 65).length())) != 0) {}
            }
        }
    }
}
