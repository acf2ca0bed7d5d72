/*
 * Fills shared HashTableState fields once, when the class loads. initKeys builds a three-entry key
 * table. A rotated and masked key and a reversed sign bit are derived from it. Both values then go
 * into the HashMode switch map, one slot per mode.
 */
package com.prisarel.login;

class HashTables {
    private static int reverseMinValue;
    private static int[] keyTable;
    private static int keyPrimary;
    static int[] scratch;
    
    static {
        // initKeys must run first, because the line below reads keyTable and would hit a null
        // array otherwise.
        HashTableState.initKeys();
        // Integer.reverse moves the single set bit of MIN_VALUE from bit 31 to bit 0, so this is
        // 1.
        HashTableState.reverseMinValue = Integer.reverse(Integer.MIN_VALUE);
        // Rotates keyTable[0] right by keyTable[1] bits, then ANDs the result with keyTable[2].
        // Java uses only the low five bits of an int shift count, so the left shift by the negated
        // count supplies the wrapped-around bits.
        HashTableState.keyPrimary = (HashTableState.keyTable[0] >>> HashTableState.keyTable[1] | HashTableState.keyTable[0] << -HashTableState.keyTable[1]) & HashTableState.keyTable[2];
        // ordinal lookup table for switches over HashMode
        HashTableState.$SwitchMap$com$prisarel$login$HashMode = new int[HashMode.values().length];
        fill: {
            first: {
                // A NoSuchFieldError leaves this mode's slot at zero and skips only the rest of
                // this block.
                try {
                    HashTableState.$SwitchMap$com$prisarel$login$HashMode[HashMode.PRIMARY.ordinal()] = HashTableState.reverseMinValue;
                } catch (NoSuchFieldError e) {
                    break first;
                }
                "".length();
                if (((0xde ^ 0xa0 ^ (0xf9 ^ 0xad)) & (66 + 98 - 111 + 89 ^ 153 + 79 - 147 + 79
                        ^ -StringDecoder7.E("", (byte) 27, 69).length()))
                        < -StringDecoder7.E("", (byte) 27, 69).length()) {
                    break fill;
                }
            }
            second: {
                try {
                    HashTableState.$SwitchMap$com$prisarel$login$HashMode[HashMode.SECONDARY.ordinal()] = HashTableState.keyPrimary;
                } catch (NoSuchFieldError e) {
                    break second;
                }
                "".length();
                if (((0x8e ^ 0xb6 ^ (0x3a ^ 0x2c)) & (6 + 84 - -12 + 75 ^ 61 + 58 - 35 + 75
                        ^ -StringDecoder7.C("", (byte) 27, 67).length())) != 0) {}
            }
        }
    }
    
    private static void initKeys() {
        HashTableState.keyTable = new int[3];
        // 0x88 ^ 0x8c is 4.
        HashTableState.keyTable[0] = 0x88 ^ 0x8c;
        HashTableState.keyTable[1] = 23 + 95 - 71 + 129 ^ 4 + 36 - 19 + 124;
        HashTableState.keyTable[2] = -StringDecoder7.D("", (byte)120, 68).length();
    }
}
