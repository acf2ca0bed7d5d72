/*
 * Fills a six-entry constants array, derives two case values from it, and records them in a switch
 * map indexed by MessageKey ordinal. All the work runs once, in the static initializer.
 */
package com.prisarel.login;

class BitMaskConstants {
    private static int firstCase;
    private static int secondCase;
    private static int[] constants;
    static int[] table;

    /**
     * Builds a fresh array. The static block reads it right after, so this must run before either
     * case value is derived.
     */
    private static void initConstants() {
        SeedTable.constants = new int[6];
        SeedTable.constants[0] = ~0x4d08 & 0x5d08;
        SeedTable.constants[1] = 47 + 198 - 223 + 182;
        SeedTable.constants[2] = -StringDecoder7.B("\u010b", (byte) 54, 66).length();
        SeedTable.constants[3] = StringDecoder7.B("\u010b", (byte) 54, 66).length();
        SeedTable.constants[4] = -(~0x20aa & 0x2fea) & (~0x2000 & 0x20002f3f);
        SeedTable.constants[5] = 6 ^ 0x32 ^ (0xbe ^ 0xb6);
    }

    static {
        SeedTable.initConstants();
        // Combines a right shift and a left shift of constants[0] and masks the result with
        // constants[2]. The second case below uses the same shift pattern without the mask.
        SeedTable.firstCase = (SeedTable.constants[0] >>> SeedTable.constants[1]
                | SeedTable.constants[0] << (SeedTable.constants[1] ^ SeedTable.constants[2]) + SeedTable.constants[3])
                & SeedTable.constants[2];
        SeedTable.secondCase = SeedTable.constants[4] >>> SeedTable.constants[5]
                | SeedTable.constants[4] << (SeedTable.constants[5] ^ SeedTable.constants[2]) + SeedTable.constants[3];
        // Sized by the number of MessageKey constants, so each ordinal has a slot. Slots never
        // written stay zero.
        SeedTable.messageKeySwitchMap = new int[MessageKey.values().length];
        boolean firstMapped = true;
        // NoSuchFieldError is caught so that a missing enum constant at runtime leaves its slot
        // zero instead of failing class initialization.
        try {
            SeedTable.messageKeySwitchMap[MessageKey.PRIMARY.ordinal()] = SeedTable.firstCase;
        } catch (NoSuchFieldError e) {
            firstMapped = false;
        }
        // the second entry is only skipped when the first one was mapped and the check holds
        if (!firstMapped || StringDecoder7.A("\u011b", (byte) 62, 65).length()
                < StringDecoder7.B("\u011b\u011c", (byte) 62, 66).length()) {
            boolean secondMapped = true;
            try {
                SeedTable.messageKeySwitchMap[MessageKey.SECONDARY.ordinal()] = SeedTable.secondCase;
            } catch (NoSuchFieldError e) {
                secondMapped = false;
            }
            if (secondMapped && (0x24 ^ 0x20) <= -StringDecoder7.F("\u051a", (byte) 62, 70).length()) {
                // no action
            }
        }
    }
}
