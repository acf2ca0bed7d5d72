/*
 * Builds a switch table for LoginKey in a static initializer. SeedTable.initConstants first fills
 * SeedTable.constants, and two seeds are then derived from it with shifts, ORs and a mask. Each
 * seed is stored at the ordinal of one LoginKey constant. Labeled blocks let a NoSuchFieldError
 * for a missing constant skip only that entry, and a string-length comparison decides whether the
 * second entry is written at all.
 */
package com.prisarel.login;

class KeyTable18 {
    static int[] switchMap;
    private static int firstKeyValue;
    private static int secondKeyValue;

    static {
        SeedTable.initConstants();
        // Java uses only the low five bits of an int shift count, so a computed count of 204
        // shifts by 204 & 31 = 12.
        SeedTable.seedA = (SeedTable.constants[0] >>> SeedTable.constants[1] |
                SeedTable.constants[0] << (SeedTable.constants[1] ^ SeedTable.constants[2]) + SeedTable.constants[3]) &
                SeedTable.constants[2];
        SeedTable.seedB = (SeedTable.constants[4] >>> SeedTable.constants[5]) |
                SeedTable.constants[4] << (SeedTable.constants[5] ^ SeedTable.constants[2]) + SeedTable.constants[3];
        // Switch table for LoginKey, filled from the computed seeds
        SeedTable.$SwitchMap$com$prisarel$login$LoginKey = new int[LoginKey.values().length];
        // A break out of an inner label continues with the next block, while a break out of
        // mapping ends the whole fill.
        mapping: {
            first: {
                try {
                    SeedTable.$SwitchMap$com$prisarel$login$LoginKey[LoginKey.FIRST.ordinal()] = SeedTable.seedA;
                } catch (NoSuchFieldError e) {
                    break first;
                }
                "".length();
                // When the first decoded string is at least as long as the second, mapping is left
                // and the SECOND slot keeps its default 0.
                if (StringDecoder7.D("\u03d8", (byte) 1, 68).length()
                        >= StringDecoder7.D("\u03d8\u03d9", (byte) 1, 68).length()) {
                    break mapping;
                }
            }
            second: {
                try {
                    SeedTable.$SwitchMap$com$prisarel$login$LoginKey[LoginKey.SECOND.ordinal()] = SeedTable.seedB;
                } catch (NoSuchFieldError e) {
                    break second;
                }
                "".length();
                if ((0x24 ^ 0x20)
                        <= -StringDecoder7.F("\u04dd", (byte) 1, 70).length()) {
                }
            }
        }
    }

    /**
     * Writes a six-entry array. Entries 2 and 3 come from lengths of StringDecoder7 results, with
     * entry 2 negated, and the rest are constant expressions; for example, entry 1 is 47 + 198 -
     * 223 + 182 = 204.
     */
    private static void fillConstants() {
        SeedTable.constants = new int[6];
        SeedTable.constants[0] = ~0x4d08 & 0x5d08;
        SeedTable.constants[1] = 47 + 198 - 223 + 182;
        SeedTable.constants[2] = -StringDecoder7.E("\u053b", (byte) 95, 69).length();
        SeedTable.constants[3] = StringDecoder7.A("\u015d", (byte) 95, 65).length();
        SeedTable.constants[4] = -(~0x20aa & 0x2fea)
                & (~0x2000 & 0x20002f3f);
        SeedTable.constants[5] = 6 ^ 0x32 ^ (0xbe ^ 0xb6);
    }
}
