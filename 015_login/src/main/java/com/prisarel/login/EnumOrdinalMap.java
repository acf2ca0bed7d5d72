/*
 * The static initializer fills VariantSwitchMap's table for Variant: it calls initKeys, derives a
 * rotated key and a bit-reversed key from VariantSwitchMap.keys, and stores them at the ordinals
 * of PRIMARY and SECONDARY.
 */
package com.prisarel.login;

class EnumOrdinalMap {

    static int[] codes;
    private static int rotatedKey;
    private static int reversedKey;

    static {
        VariantSwitchMap.initKeys();
        // Rotates keys[0] right by keys[1] bits; Java uses only the low five bits of a shift
        // count, so the left shift by the negated count supplies the bits that wrap around.
        VariantSwitchMap.rotatedKey = VariantSwitchMap.keys[0] >>> VariantSwitchMap.keys[1]
                | VariantSwitchMap.keys[0] << -VariantSwitchMap.keys[1];
        VariantSwitchMap.reversedKey = Integer.reverse(VariantSwitchMap.keys[2]);
        // Sizing by Variant.values().length keeps every ordinal in range, and any slot not set
        // here stays 0.
        VariantSwitchMap.$SwitchMap$com$prisarel$login$Variant = new int[Variant.values().length];
        // a constant missing at runtime only skips its own entry
        fill: {
            primary: {
                try {
                    VariantSwitchMap.$SwitchMap$com$prisarel$login$Variant[Variant.PRIMARY.ordinal()] = VariantSwitchMap.rotatedKey;
                } catch (NoSuchFieldError e) {
                    break primary;
                }
                "".length();
                if (((117 + 19 - -1 + 104 ^ 173 + 154 - 274 + 140) & (98 + 17 - 69 + 124 ^ 122 + 2 - 6 + 36
                        ^ -StringDecoder7.C("\u0513", (byte) 106, 67).length()))
                        != 0) {
                    break fill;
                }
            }
            secondary: {
                try {
                    VariantSwitchMap.$SwitchMap$com$prisarel$login$Variant[Variant.SECONDARY.ordinal()] = VariantSwitchMap.reversedKey;
                } catch (NoSuchFieldError e) {
                    break secondary;
                }
                "".length();
            }
        }
    }

}
