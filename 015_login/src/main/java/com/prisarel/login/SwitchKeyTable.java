/*
 * Holds an int table indexed by MixKind ordinal, filled once when the class loads. initMixKeys
 * builds seven ints, some of them from lengths returned by StringDecoder7. From these the
 * initializer derives a rotated value, a masked value and a reversed value, then stores them in
 * the SECOND, FIRST and THIRD slots in that order. Each store catches NoSuchFieldError, and a test
 * between stores can stop the remaining ones.
 */
package com.prisarel.login;

class SwitchKeyTable {

    private static int rotatedKey;
    private static int maskedKey;
    private static int reversedKey;
    // case keys indexed by MixKind ordinal
    static int[] table;
    private static int[] keys;

    static {
        initMixKeys();
        // The left-shift distance depends on keys[2] and keys[3], and Java uses only its low five
        // bits.
        rotatedKey = keys[0] >>> keys[1] | keys[0] << (keys[1] ^ keys[2]) + keys[3];
        // The same shift pattern is applied to keys[4] by keys[5], then ANDed with keys[2].
        // Because keys[2] is zero or negative, a zero keys[2] makes this zero.
        maskedKey = (keys[4] >>> keys[5] | keys[4] << (keys[5] ^ keys[2]) + keys[3]) & keys[2];
        reversedKey = Integer.reverse(keys[6]);
        table = new int[MixKind.values().length];
        fill: {
            skipFirst: {
                try {
                    table[MixKind.SECOND.ordinal()] = rotatedKey;
                } catch (NoSuchFieldError e) {
                    break skipFirst;
                }
                "".length();
                // 0x3f^0x30 is 0x0f and 0x69^0x63 is 0x0a, and their XOR is 5, so this never exits
                // and the FIRST store is always reached.
                if ((0x3f ^ 0x30 ^ (0x69 ^ 0x63)) == 0) {
                    break fill;
                }
            }
            skipSecond: {
                try {
                    table[MixKind.FIRST.ordinal()] = maskedKey;
                } catch (NoSuchFieldError e) {
                    break skipSecond;
                }
                "".length();
                // This is true only for a zero length, and then the THIRD slot is skipped.
                if (-StringDecoder7.C("\u053d\u053e\u053f", (byte) 120, 67).length() >= 0) {
                    break fill;
                }
            }
            skipThird: {
                try {
                    table[MixKind.THIRD.ordinal()] = reversedKey;
                } catch (NoSuchFieldError e) {
                    break skipThird;
                }
                "".length();
                // The body is empty, so only the call itself runs.
                if (StringDecoder7.E("\u0554\u0555\u0556", (byte) 120, 69).length() == 0) {}
            }
        }
    }

    private static void initMixKeys() {
        keys = new int[7];
        // 148 XOR 156 is 8.
        keys[0] = 148 ^ 156;
        keys[1] = 66 ^ 80 ^ (77 ^ 60);
        // The negated length is zero or negative.
        keys[2] = -StringDecoder7.C("\u04f2", (byte) 95, 67).length();
        keys[3] = StringDecoder7.B("\u015d", (byte) 95, 66).length();
        keys[4] = StringDecoder7.E("\u053b\u053c", (byte) 95, 69).length();
        keys[5] = (0x39 ^ 0x12) + (0x19 ^ 0x29) - (0x9f ^ 0xbc) + (0x73 ^ 0x3b);
        // ~0x2b7c & 0x40002b7c is 0x40000000, and negating it gives 0xC0000000, whose bit reversal
        // is 3.
        keys[6] = -(~0x2b7c & 0x40002b7c);
    }
}
