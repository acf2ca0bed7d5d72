/*
 * Builds the OptionKind switch lookup array at class load, storing two values derived from
 * KeyTable30.constants at the THIRD and FOURTH ordinals.
 */
package com.prisarel.login;

class LoginKeyTables {
    static int[] values;
    private static int secondCase;
    private static int firstCase;

    static {
        // Fills constants first, because the next two lines read entries 0 through 4.
        KeyTable30.initConstants();
        // ORs two shifts of constants[0]; constants[2] and constants[3] set the left-shift
        // distance.
        KeyTable30.keyMask = KeyTable30.constants[0] >>> KeyTable30.constants[1] | KeyTable30.constants[0] << (KeyTable30.constants[1] ^ KeyTable30.constants[2]) + KeyTable30.constants[3];
        KeyTable30.reversedKey = Integer.reverse(KeyTable30.constants[4]);
        // Maps enum ordinals to switch case indices
        KeyTable30.$SwitchMap$com$prisarel$login$OptionKind = new int[OptionKind.values().length];
        l1: {
            l2: {
                try {
                    KeyTable30.$SwitchMap$com$prisarel$login$OptionKind[OptionKind.THIRD.ordinal()] = KeyTable30.keyMask;
                } catch (NoSuchFieldError e) {
                    // Thrown when THIRD is absent at run time; only that entry is skipped.
                    break l2;
                }
                "".length();
                // If true, break l1 leaves the FOURTH slot at its default zero.
                if (((1 + 30 - -110 + 17 ^ 137 + 40 - 170 + 136) & (0x60 ^ 0x6b ^ (0x71 ^ 0x6b)
                        ^ -StringDecoder7.B("\u0131", (byte) 73, 66).length())) != 0) {
                    break l1;
                }
            }
            l3: {
                try {
                    KeyTable30.$SwitchMap$com$prisarel$login$OptionKind[OptionKind.FOURTH.ordinal()] = KeyTable30.reversedKey;
                } catch (NoSuchFieldError e) {
                    break l3;
                }
                "".length();
                if (-StringDecoder7.B("\u0131\u0132", (byte) 73, 66).length() >= 0) {}
            }
        }
    }
}
