/*
 * Builds a per-class table mapping KeyMode ordinals to int keys, filled once when the class is
 * initialized.
 */
package com.prisarel.login;

class KeyHolder {

    private static int secondKey;

    /**
     * Maps {@link KeyMode} ordinals to their keys.
     */
    static int[] switchCodes;

    private static int firstKey;

    private static int[] keyTable;


    static {
        // Runs before the key derivation because secondKey reads keyTable.
        initKeys();

        int value = 1 << 31;
        // Reversing the bits of 1 << 31 moves the single set bit to position 0, giving 1.
        firstKey = Integer.reverse(value);

        // Rotates keyTable[0] right by keyTable[1] bits (the shift distance is taken mod 32), then
        // masks the result with keyTable[2].
        secondKey = (keyTable[0] >>> keyTable[1] | keyTable[0] << -keyTable[1]) & keyTable[2];

        // Sized by the KeyMode count; if a constant is missing at runtime, NoSuchFieldError is
        // swallowed and that slot is left unset.
        switchCodes = new int[KeyMode.values().length];
        try {
            switchCodes[KeyMode.PRIMARY.ordinal()] = firstKey;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            switchCodes[KeyMode.SECONDARY.ordinal()] = secondKey;
        } catch (NoSuchFieldError ignored) {
        }
    }

    private static void initKeys() {
        keyTable = new int[3];

        keyTable[0] = -(~0x762 & 0x1ffa) & (~0x4220 & 0x25ab7);
        keyTable[1] = 63 + 119 - 117 + 111;
        keyTable[2] = -StringDecoder7.B("\u014b", (byte) 86, 66).length();
    }

}
