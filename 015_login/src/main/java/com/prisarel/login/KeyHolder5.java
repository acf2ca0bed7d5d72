/*
 * Fills keys, indexed by OptionType ordinal, with three values computed at class load from a small
 * integer table. initKeyTable must run first because every derived value reads keyTable. Each
 * assignment is guarded, so an OptionType constant absent at runtime leaves its slot at zero.
 */
package com.prisarel.login;

/**
 * Lookup table mapping {@link OptionType} constants to switch case numbers.
 */
class KeyHolder5 {

    static int[] keys;

    private static int keyRotated;
    private static int keyMasked;
    private static int keyReversed;
    private static int[] keyTable;

    static {
        initKeyTable();
        // Java binds + tighter than <<, so the left-shift amount is (keyTable[1] ^ keyTable[2]) +
        // keyTable[3], OR-ed with the unsigned right shift.
        keyRotated = keyTable[0] >>> keyTable[1] | keyTable[0] << (keyTable[1] ^ keyTable[2]) + keyTable[3];
        keyMasked = (keyTable[4] >>> keyTable[5] | keyTable[4] << (keyTable[5] ^ keyTable[2]) + keyTable[3])
                & keyTable[2];
        // Integer.reverse flips the bit order of keyTable[6].
        keyReversed = Integer.reverse(keyTable[6]);
        // Sized to every OptionType constant, so any ordinal not assigned below stays 0.
        keys = new int[OptionType.values().length];
        try {
            keys[OptionType.SECOND.ordinal()] = keyRotated;
        } catch (NoSuchFieldError ignored) {
            // Constant missing at runtime.
        }
        try {
            keys[OptionType.FIRST.ordinal()] = keyMasked;
        } catch (NoSuchFieldError ignored) {
            // Constant missing at runtime.
        }
        try {
            keys[OptionType.THIRD.ordinal()] = keyReversed;
        } catch (NoSuchFieldError ignored) {
            // Constant missing at runtime.
        }
    }

    private static void initKeyTable() {
        keyTable = new int[7];
        keyTable[0] = 0x9c ^ 0x94;
        keyTable[1] = 0x50 ^ 0x42 ^ (0x4d ^ 0x3c);
        keyTable[2] = -StringDecoder7.B("\u0135", (byte) 75, 66).length();
        keyTable[3] = StringDecoder7.B("\u0135", (byte) 75, 66).length();
        keyTable[4] = StringDecoder7.C("\u04b6\u04b7", (byte) 75, 67).length();
        keyTable[5] = (0x39 ^ 0x12) + (0x19 ^ 0x29) - (0x9f ^ 0xbc) + (0x73 ^ 0x3b);
        keyTable[6] = -(~0x2b7c & 0x40002b7c);
    }
}
