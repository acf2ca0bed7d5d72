/*
 * Builds a lookup table from EntryType ordinals to computed integers, filled once when the class
 * is initialized. The static block fills a constant array, derives three seeds from it, then
 * stores each seed at the slot of FIRST, SECOND or THIRD.
 */
package com.prisarel.login;

class RotationTable {

    // Switch table indexed by EntryType ordinal
    static int[] codes;
    private static int[] constants;

    private static int rotatedSeed;
    private static int reversedSeed;
    private static int baseSeed;

    private static void initConstants() {
        constants = new int[7];
        constants[0] = -(~0x4630 & 0x56ff) & (~0x110 & 0x51de);
        constants[1] = 160 + 67 - 62 + 9;
        constants[2] = -(~0x4110 & 0x75fb) & (~0x4a01 & 0x40007eeb);
        constants[3] = (208 ^ 140) ^ (113 ^ 33);
        constants[4] = ((134 + 172) - 211 + 85) ^ (83 + 56 - 35 + 46);
        constants[5] = -StringDecoder7.C("\u0435", (byte) 32, 67).length();
        constants[6] = StringDecoder7.F("\u04fc", (byte) 32, 70).length();
    }

    static {
        // Must run first, because every seed computation below reads the array it fills.
        initConstants();
        // Rotates constants[0] right by constants[1] bits, since Java uses only the low five bits
        // of a shift count.
        rotatedSeed = constants[0] >>> constants[1] | constants[0] << -constants[1];
        reversedSeed = Integer.reverse(constants[2]);
        baseSeed = (constants[3] >>> constants[4] | constants[3] << (constants[4] ^ constants[5]) + constants[6])
                & constants[5];

        // Sized by the enum's constant count so every ordinal fits, and any slot not set below
        // stays zero.
        codes = new int[EntryType.values().length];
        // Each store has its own catch, so a NoSuchFieldError for one constant leaves only that
        // slot at zero.
        try {
            codes[EntryType.FIRST.ordinal()] = rotatedSeed;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            codes[EntryType.SECOND.ordinal()] = reversedSeed;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            codes[EntryType.THIRD.ordinal()] = baseSeed;
        } catch (NoSuchFieldError ignored) {
        }
    }

}
