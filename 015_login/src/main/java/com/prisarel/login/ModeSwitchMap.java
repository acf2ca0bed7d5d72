/*
 * Computes two codes, SeedTable.seedA and SeedTable.seedB, from SeedTable.constants. It stores
 * them in SeedTable.$SwitchMap$com$prisarel$login$MessageKey at the ordinals of PRIMARY_MODE and
 * SECONDARY_MODE. SeedTable.initConstants() has to run first because both codes read its entries.
 */
package com.prisarel.login;

class ModeSwitchMap {
    private static int highCode;
    private static int lowCode;
    static int[] lookup;
    private static int[] constants;

    static {
        SeedTable.initConstants();
        // Does an unsigned right shift of constants[0] by constants[1] and ORs it with a left
        // shift by (constants[1] ^ constants[2]) + constants[3], since + binds tighter than <<.
        // The result is then masked with constants[2].
        SeedTable.seedA = (SeedTable.constants[0] >>> SeedTable.constants[1] | SeedTable.constants[0] << (SeedTable.constants[1] ^ SeedTable.constants[2]) + SeedTable.constants[3]) & SeedTable.constants[2];
        // Same shape for constants[4] and constants[5], without the final mask.
        SeedTable.seedB = (SeedTable.constants[4] >>> SeedTable.constants[5] | SeedTable.constants[4] << (SeedTable.constants[5] ^ SeedTable.constants[2]) + SeedTable.constants[3]);
        // Ordinal-to-code table for MessageKey switches; constants missing at runtime are skipped.
        SeedTable.$SwitchMap$com$prisarel$login$MessageKey = new int[MessageKey.values().length];
        l1: {
            l2: {
                try {
                    SeedTable.$SwitchMap$com$prisarel$login$MessageKey[MessageKey.PRIMARY_MODE.ordinal()] = SeedTable.seedA;
                } catch (NoSuchFieldError e) {
                    // Breaking only l2 on error still lets the SECONDARY_MODE write run.
                    break l2;
                }
                "".length();
                // When the first decoded string is at least as long as the second, break l1 skips
                // the SECONDARY_MODE entry, which then keeps the int default 0.
                if (StringDecoder7.B("\u0151", (byte) 89, 66).length()
                        >= StringDecoder7.F("\u0535\u0536", (byte) 89, 70).length()) {
                    break l1;
                }
            }
            l3: {
                try {
                    SeedTable.$SwitchMap$com$prisarel$login$MessageKey[MessageKey.SECONDARY_MODE.ordinal()] = SeedTable.seedB;
                } catch (NoSuchFieldError e) {
                    break l3;
                }
                "".length();
                if ((0x24 ^ 0x20)
                        <= -StringDecoder7.F("\u0535", (byte) 89, 70).length()) {}
            }
        }
    }
}
