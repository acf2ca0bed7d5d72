/*
 * Fills shared KeyTable30 fields once, when the class loads. initRotateTable builds a five-entry
 * constants array. A rotated key mask and a bit-reversed key are derived from it. Both values then
 * go into the ShiftMode switch map, one slot per mode.
 */
package com.prisarel.login;

class ShiftTables {
    private static int[] rotateTable;
    private static int maskB;
    private static int reversedSign;
    static int[] workBuffer;

    static {
        // initRotateTable must run first, because the two lines below read constants and would hit
        // a null array otherwise.
        KeyTable30.initRotateTable();
        // Shifts constants[0] right by constants[1] and ORs it with a left shift whose count is
        // built from constants[1], constants[2] and constants[3]. Java keeps only the low five
        // bits of each count.
        KeyTable30.keyMask = KeyTable30.constants[0] >>> KeyTable30.constants[1] | KeyTable30.constants[0] << (KeyTable30.constants[1] ^ KeyTable30.constants[2]) + KeyTable30.constants[3];
        KeyTable30.reversedKey = Integer.reverse(KeyTable30.constants[4]);
        // ordinal lookup table for switches over ShiftMode
        KeyTable30.$SwitchMap$com$prisarel$login$ShiftMode = new int[ShiftMode.values().length];
        fill: {
            first: {
                // A NoSuchFieldError leaves this mode's slot at zero and skips only the rest of
                // this block.
                try {
                    KeyTable30.$SwitchMap$com$prisarel$login$ShiftMode[ShiftMode.PRIMARY.ordinal()] = KeyTable30.keyMask;
                } catch (NoSuchFieldError e) {
                    break first;
                }
                "".length();
                if (((1 + 30 - -110 + 17 ^ 137 + 40 - 170 + 136) & (0x60 ^ 0x6b ^ (0x71 ^ 0x6b)
                        ^ -StringDecoder7.D("", (byte) 81, 68).length())) != 0) {
                    break fill;
                }
            }
            second: {
                try {
                    KeyTable30.$SwitchMap$com$prisarel$login$ShiftMode[ShiftMode.SECONDARY.ordinal()] = KeyTable30.reversedKey;
                } catch (NoSuchFieldError e) {
                    break second;
                }
                "".length();
                if (-StringDecoder7.C("", (byte) 81, 67).length() >= 0) {}
            }
        }
    }

    private static void initRotateTable() {
        KeyTable30.constants = new int[5];
        KeyTable30.constants[0] = -(~0x118 & 0x757f) & (~0x18 & 0x20747e);
        // 0xF2 ^ 0xC7 is 0x35, or 53. As a shift count it acts as 53 & 31 = 21.
        KeyTable30.constants[1] = 0xF2 ^ 0xC7;
        KeyTable30.constants[2] = -StringDecoder7.C("", (byte)105, 67).length();
        KeyTable30.constants[3] = StringDecoder7.E("", (byte)105, 69).length();
        KeyTable30.constants[4] = ~0x43f0 & 0x400043f0;
    }
}
