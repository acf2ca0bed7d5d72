/*
 * Builds a ModeType switch table when the class loads. Three key integers are derived, two of them
 * become case values, and each value is stored at its constant's ordinal slot.
 */
package com.prisarel.login;

class KeyTable20 {
    static int[] $SwitchMap$com$prisarel$login$ModeType;
    private static int[] keyB;
    private static int keyA;
    private static int keyC;

    static {
        // initKeys must run first, since the two lines below read keyB and would throw
        // NullPointerException on the still-null array.
        initKeys();
        // The shift pair rotates keyB[0] right by keyB[1], the same as Integer.rotateRight.
        keyA = keyB[0] >>> keyB[1] | keyB[0] << -keyB[1];
        keyC = Integer.reverse(keyB[2]);
        // The array is sized from the runtime enum, so the ordinals written below stay in bounds;
        // any slot that is not filled keeps 0.
        $SwitchMap$com$prisarel$login$ModeType = new int[ModeType.values().length];
        // fills the switch table; a constant missing at runtime is skipped
        populate: {
            mapPrimary: {
                try {
                    $SwitchMap$com$prisarel$login$ModeType[ModeType.PRIMARY.ordinal()] = keyA;
                } catch (NoSuchFieldError e) {
                    break mapPrimary;
                }
                "".length();
                if (((0x42 ^ 0x1a) & ~(0x77 ^ 0x2f)) != 0) {
                    break populate;
                }
            }
            mapSecondary: {
                try {
                    $SwitchMap$com$prisarel$login$ModeType[ModeType.SECONDARY.ordinal()] = keyC;
                } catch (NoSuchFieldError e) {
                    break mapSecondary;
                }
                "".length();
                if (((70 + 139 - 51 + 29 ^ 33 + 10 - -87 + 3) & (28 + 23 - 0 + 121 ^ 24 + 93 - 13 + 42
                        ^ -StringDecoder7.F("\u04df", (byte) 3, 70).length())) != 0) {}
            }
        }
    }

    private static void initKeys() {
        keyB = new int[3];
        keyB[0] = 1 + 143 - -45 + 12 ^ 28 + 7 - -79 + 23;
        keyB[1] = (0x63 ^ 0x49) + (0xb9 ^ 0x99) - (0x5c ^ 0x56) + (0x4d ^ 0x2b);
        keyB[2] = -(~0x1410 & 0x7d3f) & (~0x90 & 0x400069be);
    }
}
