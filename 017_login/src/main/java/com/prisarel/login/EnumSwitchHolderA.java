/*
 * Builds the LoginMode switch table in ActionSwitchMap2 when the class loads. Each constant's
 * ordinal slot gets a value from ActionSwitchMap2.ordinalIndexes. Each lookup catches
 * NoSuchFieldError on its own, so a missing constant skips only its own entry.
 */
package com.prisarel.login;

class EnumSwitchHolderA {
    static int[] keyTable;
    private static int[] indexTable;

    // Fills the switch map for LoginMode ordinals
    static {
        // ordinalIndexes must be filled before slots 0 and 1 are read below.
        ActionSwitchMap2.initOrdinalIndexes();
        // Sized by the count of LoginMode constants so every ordinal is a valid index, and slots
        // that are never set stay 0.
        ActionSwitchMap2.$SwitchMap$com$prisarel$login$LoginMode = new int[LoginMode.values().length];
        l1: {
            l2: {
                try {
                    ActionSwitchMap2.$SwitchMap$com$prisarel$login$LoginMode[LoginMode.PRIMARY.ordinal()] = ActionSwitchMap2.ordinalIndexes[0];
                } catch (NoSuchFieldError e) {
                    break l2;
                }
                "".length();
                // 0x70 ^ 1 is 0x71 and 0x13 ^ 0x66 is 0x75, and their XOR is 4, so this break is
                // never taken and SECONDARY is filled too.
                if ((0x70 ^ 1 ^ (0x13 ^ 0x66)) == 0) {
                    break l1;
                }
            }
            l3: {
                try {
                    ActionSwitchMap2.$SwitchMap$com$prisarel$login$LoginMode[LoginMode.SECONDARY.ordinal()] = ActionSwitchMap2.ordinalIndexes[1];
                } catch (NoSuchFieldError e) {
                    break l3;
                }
                "".length();
                if ((0xc0 ^ 0xc4) <= StringDecoder9.decodeLow("\u03d5\u03d6", (byte)13, 69).length()) {}
            }
        }
    }
}
