/*
 * Builds a table at class load that maps each Variant ordinal to a number from a two-slot value
 * array, which is the layout used for enum switches. The values must be filled first, because each
 * table entry copies one of them.
 */
package com.prisarel.login;

class SwitchMapLoader {
    private static int[] switchValues;

    static {
        SwitchMapHolder.initValues();
        // Sized by the constant count so every ordinal is a valid index, and unset slots stay
        // zero.
        SwitchMapHolder.$SwitchMap$com$prisarel$login$Variant = new int[Variant.values().length];
        init: {
            firstEntry: {
                try {
                    SwitchMapHolder.$SwitchMap$com$prisarel$login$Variant[Variant.PRIMARY.ordinal()] = SwitchMapHolder.values[0];
                } catch (NoSuchFieldError e) {
                    break firstEntry;
                }
                "".length();
                // A negative result ends initialization, so the SECONDARY slot stays zero.
                if (((102 + 78 - 90 + 101 ^ 81 + 127 - 170 + 110) & (0xe ^ 0x1f ^ (0x6e ^ 0x54)
                        ^ -StringDecryptor1.decrypt("\u009f", (byte) 102, 67).length()))
                        < 0) {
                    break init;
                }
            }
            secondEntry: {
                try {
                    SwitchMapHolder.$SwitchMap$com$prisarel$login$Variant[Variant.SECONDARY.ordinal()] = SwitchMapHolder.values[1];
                } catch (NoSuchFieldError e) {
                    break secondEntry;
                }
                "".length();
                if ((0x91 ^ 0xa3 ^ (0x2e ^ 0x18)) != (StringDecryptor2.decrypt("\u04dc\u04dd\u04de",
                        (byte) 102, 71).length() ^ (0x2b ^ 0x2c))) {}
            }
        }
    }

    private static void initValues() {
        // Each slot holds the length of a decrypted string.
        SwitchMapHolder.values = new int[2];
        SwitchMapHolder.values[0] = StringDecryptor3.decrypt("\u03d5",
                (byte) 122, 69).length();
        SwitchMapHolder.values[1] = StringDecryptor4.decrypt("\u04dc\u04dd",
                (byte) 122, 71).length();
    }
}
