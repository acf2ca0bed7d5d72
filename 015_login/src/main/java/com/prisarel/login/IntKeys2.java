/*
 * Builds, once at class load, a lookup array indexed by IntKeyMode ordinals and fills up to three
 * of its slots with bit-reversed ints. initKeys supplies a two-int array. The static block then
 * reverses Integer.MIN_VALUE and both keys and stores those results at the FOURTH, THIRD and
 * SECOND ordinals. Any slot it skips keeps Java's default 0.
 */
package com.prisarel.login;

class IntKeys2 {
    static int[] keys;
    static int reversedMin;
    static final int[] $SwitchMap$com$prisarel$login$IntKeyMode;
    static int reversedA;
    static int reversedB;
    static {
        // This must run first, because the reversals below read keys[0] and keys[1], and keys is
        // null until here.
        initKeys();
        // Integer.reverse mirrors the bit order, so the sign bit moves to bit 0 and this value is
        // 1.
        reversedMin = Integer.reverse(Integer.MIN_VALUE);
        reversedA = Integer.reverse(keys[0]);
        reversedB = Integer.reverse(keys[1]);
        // Switch table over IntKeyMode; each entry is skipped if its constant is missing
        $SwitchMap$com$prisarel$login$IntKeyMode = new int[IntKeyMode.values().length];
        // A missing constant raises NoSuchFieldError, which breaks out of only that entry's block.
        // A true length comparison breaks out of l1 and leaves every later slot at 0.
        l1: {
            l2: {
                try {
                    $SwitchMap$com$prisarel$login$IntKeyMode[IntKeyMode.FOURTH.ordinal()] = reversedMin;
                } catch (NoSuchFieldError e) {
                    break l2;
                }
                "".length();
                if (StringDecoder7.C("\u03e7\u03e8", (byte) 6, 67).length()
                        > StringDecoder7.E("\u04e2\u04e3\u04e4", (byte) 6, 69).length()) {
                    break l1;
                }
            }
            l3: {
                try {
                    $SwitchMap$com$prisarel$login$IntKeyMode[IntKeyMode.THIRD.ordinal()] = reversedA;
                } catch (NoSuchFieldError e) {
                    break l3;
                }
                "".length();
                if (StringDecoder7.D("\u03e7\u03e8", (byte) 6, 68).length()
                        < StringDecoder7.F("\u04e2\u04e3", (byte) 6, 70).length()) {
                    break l1;
                }
            }
            l4: {
                try {
                    $SwitchMap$com$prisarel$login$IntKeyMode[IntKeyMode.SECOND.ordinal()] = reversedB;
                } catch (NoSuchFieldError e) {
                    break l4;
                }
                "".length();
                if (StringDecoder7.D("\u03e7", (byte) 6, 68).length()
                        > (0x7f ^ 0x20 ^ (0x34 ^ 0x6f))) {}
            }
        }
    }
    static void initKeys() {
        keys = new int[]{~0x7d60 & 0x40007d60, -(-(~0x21b1 & 0x3df7) & (~0x6310 & 0x40007f55))};
    }
}
