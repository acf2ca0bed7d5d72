/*
 * Builds an int table indexed by Variant ordinals for switches over Variant. PRIMARY and SECONDARY
 * get values made by bit-reversing seeds. Each entry is filled in its own labelled block, so a
 * NoSuchFieldError for a missing constant skips only that entry.
 */
package com.prisarel.login;

class ConstantsHolder
{
    private static int[] keys;
    // ordinal lookup table for switches over Variant
    static int[] buffer;
    private static int firstSeed;
    private static int secondSeed;

    static {
        initKeys();
        // Reversing Integer.MIN_VALUE, whose only set bit is the top one, gives 1.
        secondSeed = Integer.reverse(Integer.MIN_VALUE);
        firstSeed = Integer.reverse(keys[0]);
        // The table is sized by the current Variant count. Ordinals without an assignment stay 0.
        buffer = new int[Variant.values().length];
        mapping: {
            first: {
                try {
                    buffer[Variant.PRIMARY.ordinal()] = secondSeed;
                } catch (NoSuchFieldError e) {
                    break first;
                }
                "".length();
                if (-StringDecoder7.B("", (byte) 36, 66).length() >= 0) {
                    break mapping;
                }
            }
            second: {
                try {
                    buffer[Variant.SECONDARY.ordinal()] = firstSeed;
                } catch (NoSuchFieldError e) {
                    break second;
                }
                "".length();
            }
        }
    }

    /**
     * Must run before the static block reads keys[0].
     */
    private static void initKeys() {
        keys = new int[1];
        keys[0] = -(~0x4a11 & 0x5f9d) & (~0x870 & 0x40001dfb);
    }
}
