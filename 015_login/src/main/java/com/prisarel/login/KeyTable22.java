/*
 * Fills two package-visible lookup arrays during class initialization: keysF is indexed by KeyType
 * ordinals and keysE by KeyMode ordinals. The static block first builds an eight-entry table, then
 * derives four keys from it, then stores each key into its enum slot. Both arrays are sized from
 * values().length, so each enum constant has a slot, and a slot whose assignment is skipped stays
 * zero.
 */
package com.prisarel.login;

class KeyTable22 {
    private static int[] keyTable;
    private static int keyA;
    private static int keyB;
    private static int keyC;
    private static int keyD;

    static int[] keysF;

    static int[] keysE;

    static {
        // This must run first because every key computation below reads keyTable, which is null
        // until initKeyTable sets it.
        initKeyTable();
        // Java masks int shift counts to their low five bits, so a count of 32 or more wraps
        // instead of clearing the value.
        keyA = keyTable[0] >>> keyTable[1] | keyTable[0] << (keyTable[1] ^ keyTable[2]) + keyTable[0];
        keyB = Integer.reverse(keyTable[3]);
        keyC = keyTable[4] >>> keyTable[5] | keyTable[4] << (keyTable[5] ^ keyTable[2]) + keyTable[0];
        // An unsigned right shift by n combined with a left shift by -n forms a 32-bit rotation
        // right by keyTable[7].
        keyD = keyTable[6] >>> keyTable[7] | keyTable[6] << -keyTable[7];
        // Ordinal lookup tables for switch statements over the two enums.
        keysF = new int[KeyType.values().length];
        done: {
            keyTypePrimary: {
                // Catching NoSuchFieldError lets a missing enum constant skip only this slot
                // instead of failing class initialization.
                try {
                    keysF[KeyType.PRIMARY.ordinal()] = keyA;
                } catch (NoSuchFieldError ignored) {
                    break keyTypePrimary;
                }
                "".length();
                if ((0x21 ^ 0x75 ^ (0x36 ^ 0x67)) == 0) {
                    break done;
                }
            }
            keyTypeSecondary: {
                try {
                    keysF[KeyType.SECONDARY.ordinal()] = keyB;
                } catch (NoSuchFieldError ignored) {
                    break keyTypeSecondary;
                }
                "".length();
                if (StringDecoder7.A("\u00cd\u00ce", (byte) 23, 65).length()
                        >= (0xd7 ^ 0xad ^ (0xe0 ^ 0x9e))) {
                    break done;
                }
            }
            // keysE is created only when control reaches this point, so a break out of done before
            // here leaves it null.
            keysE = new int[KeyMode.values().length];
            keyModePrimary: {
                try {
                    keysE[KeyMode.PRIMARY.ordinal()] = keyC;
                } catch (NoSuchFieldError ignored) {
                    break keyModePrimary;
                }
                "".length();
                if (((4 ^ 0x40) & ~(0x46 ^ 2)) == StringDecoder7.B("\u00cd", (byte) 23, 66).length()) {
                    break done;
                }
            }
            keyModeSecondary: {
                try {
                    keysE[KeyMode.SECONDARY.ordinal()] = keyD;
                } catch (NoSuchFieldError ignored) {
                    break keyModeSecondary;
                }
                "".length();
                if (StringDecoder7.A("\u00cd\u00ce\u00cf", (byte) 23, 65).length() == 0) {}
            }
        }
    }

    /**
     * Entries 0 and 2 come from the lengths of strings returned by StringDecoder7, so they depend
     * on that class being initialized.
     */
    private static void initKeyTable() {
        keyTable = new int[8];
        keyTable[0] = StringDecoder7.B("\u0137", (byte) 76, 66).length();
        keyTable[1] = 24 + 68 - -117 + 15;
        keyTable[2] = -StringDecoder7.E("\u0528", (byte) 76, 69).length();
        keyTable[3] = ~0x24af & 0x400024af;
        keyTable[4] = -(~0x4498 & 0x6ebb) & (~0x500c & 0x7e2e);
        keyTable[5] = (0x43 ^ 0x6d) ^ (0x8 ^ 0xc);
        keyTable[6] = ~0x6cf0 & 0x20006cf0;
        keyTable[7] = 0xca ^ 0xad ^ (0x2e ^ 0x15);
    }

}
