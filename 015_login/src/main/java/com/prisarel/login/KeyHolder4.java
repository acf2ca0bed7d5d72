/*
 * Sets up KeyTable30 when the class loads: the static block has KeyTable30 fill its constants,
 * derives keyMask and reversedKey from them, and stores each in a ModeKind switch table by
 * ordinal. initKeys writes a five-slot constants array from bit operations and decoder string
 * lengths.
 */
package com.prisarel.login;

class KeyHolder4
{
    private static int mixedKey;
    
    static {
        KeyTable30.initConstants();
        // Here + binds tighter than <<, so the left shift distance is (constants[1] ^
        // constants[2]) + constants[3]; Java uses only the low five bits of each int shift
        // distance.
        KeyTable30.keyMask = (KeyTable30.constants[0] >>> KeyTable30.constants[1] | KeyTable30.constants[0] << (KeyTable30.constants[1] ^ KeyTable30.constants[2]) + KeyTable30.constants[3]);
        KeyTable30.reversedKey = Integer.reverse(KeyTable30.constants[4]);
        // Fills the switch table; each entry is followed by a guard check.
        KeyTable30.$SwitchMap$com$prisarel$login$ModeKind = new int[ModeKind.values().length];
        l1: {
            l2: {
                try {
                    KeyTable30.$SwitchMap$com$prisarel$login$ModeKind[ModeKind.PRIMARY.ordinal()] = KeyTable30.keyMask;
                } catch (NoSuchFieldError e) {
                    // A missing ModeKind constant throws NoSuchFieldError; breaking l2 leaves that
                    // slot 0 and moves on to SECONDARY.
                    break l2;
                }
                "".length();
                if (((1 + 30 - -110 + 17 ^ 137 + 40 - 170 + 136) & (0x60 ^ 0x6b ^ (0x71 ^ 0x6b)
                        ^ -StringDecoder7.E("\u04fb", (byte) 31, 69).length())) != 0) {
                    break l1;
                }
            }
            l3: {
                try {
                    KeyTable30.$SwitchMap$com$prisarel$login$ModeKind[ModeKind.SECONDARY.ordinal()] = KeyTable30.reversedKey;
                } catch (NoSuchFieldError e) {
                    break l3;
                }
                "".length();
                if (-StringDecoder7.D("\u0432\u0433", (byte) 31, 68).length() >= 0) {}
            }
        }
    }
    
    private static void initKeys() {
        KeyTable30.constants = new int[5];
        KeyTable30.constants[0] = -(~0x118 & 0x757F) & (~0x18 & 0x20747E);
        KeyTable30.constants[1] = 0xF2 ^ 0xC7;
        KeyTable30.constants[2] = -StringDecoder7.D("\u0417", (byte)22, 68).length();
        KeyTable30.constants[3] = StringDecoder7.B("\u00cb", (byte)22, 66).length();
        KeyTable30.constants[4] = ~0x43F0 & 0x400043F0;
    }
}
