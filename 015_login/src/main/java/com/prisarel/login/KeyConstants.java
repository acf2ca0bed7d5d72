/*
 * Builds, once at class load, a table that maps each AuthStage ordinal to a case number for
 * switches over that enum. The static block fills keys, bit-reverses Integer.MIN_VALUE and both
 * keys into three values, then writes those values into the slots for INITIAL, PENDING and
 * COMPLETED in that order.
 */
package com.prisarel.login;

class KeyConstants {

    private static int reversedA;
    private static int[] keys;
    private static int reversedB;
    private static int reversedMin;
    // Ordinal lookup table for switches over AuthStage
    static int[] stageSwitchMap;

    /**
     * Must run before the reversals in the static block, which read keys.
     */
    private static void initKeys() {
        keys = new int[2];
        keys[0] = ~0x7d60 & 0x40007d60;
        keys[1] = -(-(~0x21b1 & 0x3df7) & (~0x6310 & 0x40007f55));
    }

    static {
        initKeys();
        // Integer.MIN_VALUE has only bit 31 set, so reversing its bits gives 1, the value stored
        // for INITIAL.
        reversedMin = Integer.reverse(Integer.MIN_VALUE);
        reversedA = Integer.reverse(keys[0]);
        reversedB = Integer.reverse(keys[1]);
        // One slot per AuthStage constant; any stage not written below keeps zero.
        stageSwitchMap = new int[AuthStage.values().length];
        l1: {
            l2: {
                // A NoSuchFieldError for an absent constant jumps past this block, leaving the
                // slot zero and moving on to the next stage.
                try {
                    stageSwitchMap[AuthStage.INITIAL.ordinal()] = reversedMin;
                } catch (NoSuchFieldError e) {
                    break l2;
                }
                "".length();
                if (StringDecoder7.A("\u0101\u0102", (byte) 49, 65).length()
                        > StringDecoder7.E("\u050d\u050e\u050f", (byte) 49, 69).length()) {
                    break l1;
                }
            }
            l3: {
                try {
                    // PENDING gets keys[0] with its bit order reversed.
                    stageSwitchMap[AuthStage.PENDING.ordinal()] = reversedA;
                } catch (NoSuchFieldError e) {
                    break l3;
                }
                "".length();
                if (StringDecoder7.D("\u0468\u0469", (byte) 49, 68).length()
                        < StringDecoder7.C("\u0468\u0469", (byte) 49, 67).length()) {
                    break l1;
                }
            }
            l4: {
                try {
                    // COMPLETED gets keys[1] with its bit order reversed.
                    stageSwitchMap[AuthStage.COMPLETED.ordinal()] = reversedB;
                } catch (NoSuchFieldError e) {
                    break l4;
                }
                "".length();
                if (StringDecoder7.D("\u0468", (byte) 49, 68).length()
                        > (0x7f ^ 0x20 ^ (0x34 ^ 0x6f))) {}
            }
        }
    }
}
