/*
 * A constant-less enum that serves only as a holder for static fields and one private initializer.
 * The initializer replaces AuthMode3's key table with a new 14-entry int array and fills it. Each
 * entry comes either from literal bit and arithmetic expressions or from the length of a string
 * returned by a decoder call. Every value is fixed when that method runs, and nothing here reads
 * the table back.
 */
package com.prisarel.login;

public enum ConstantTable11 {
    /**
     * The lone semicolon declares zero enum constants, so the type can never be instantiated and
     * exists only for its statics.
     */
    ;

    private static String[] stringTableB;
    private static String[] stringTableA;
    private static int intSeedE;
    private static long longSeedB;
    private static int intSeedI;
    private static AuthMode3[] enumValueTable;
    private static int intSeedD;
    private static long longSeedA;
    private static int intSeedB;
    private static int intSeedC;
    private static long longSeedC;
    private static int intSeedA;
    private static long longSeedD;
    private static int intSeedH;
    private static int intSeedF;
    private static int intSeedG;
    private static int[] keyCodes;

    // Fills the shared key table with constants built from masked arithmetic and decoded string lengths.
    private static void initKeyCodes() {
        // Assigning a fresh array discards any earlier contents; indexes 0 through 13 are each
        // written exactly once below.
        AuthMode3.keyCodes = new int[14];
        AuthMode3.keyCodes[0] = ~0x3fff & 0x40003fff;
        AuthMode3.keyCodes[1] = ~0x1f5f & 0x401f5f;
        AuthMode3.keyCodes[2] = 0x44 ^ 0x31;
        // The length is negated, so this entry is zero or negative, never positive.
        AuthMode3.keyCodes[3] = -StringDecoderC2.unmask("\u0540", (byte) 0x79, 67).length();
        AuthMode3.keyCodes[4] = (0xf1 ^ 0xbd) & ~(0x3f ^ 0x73);
        AuthMode3.keyCodes[5] = 0xC0 + 0x43 - 0x5F + 0x2C;
        AuthMode3.keyCodes[6] = 0x5 + 0x4 - 0xFFFFFFF4 + 0xE1;
        AuthMode3.keyCodes[7] = -(~0x6000 & 0x76db) & (~0x2825 & 0x803eff);
        AuthMode3.keyCodes[8] = 8 + 110 - 33 + 48 + (0x3b ^ 0x78) - (126 + 90 - 199 + 155) + (0xdb ^ 0xa0);
        AuthMode3.keyCodes[9] = 0x52 ^ 0x45;
        AuthMode3.keyCodes[10] = StringDecoderG3.unscramble("\u0540", (byte) 0x79, 68).length();
        // Additive operators bind tighter than ^, so both sums are computed first and then XORed
        // together.
        AuthMode3.keyCodes[11] = 10 + 115 - 5 + 13 ^ 127 + 84 - 98 + 28;
        AuthMode3.keyCodes[12] = 6 ^ 0x3e;
        AuthMode3.keyCodes[13] = StringDecoder09.decode("\u0191\u0192", (byte) 0x79, 66).length();
    }
}
