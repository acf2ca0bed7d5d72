/*
 * Builds switchMap, which gives a case number for each DualOption constant, indexed by its
 * ordinal. The static initializer fills keys and derives firstCase and secondCase from them by
 * shift-and-mask steps. It then stores those two values at the FIRST and SECOND ordinals.
 */
package com.prisarel.login;

class SessionKeys {

    private static int secondCase;
    private static int firstCase;
    static int[] switchMap;
    private static int[] keys;

    // Derives the case numbers from the key table and maps each enum constant to its case
    static {
        initKeys();
        // Both results are ANDed with keys[2], so each can keep only bits that are set in keys[2].
        firstCase = (keys[0] >>> keys[1]
                | keys[0] << (keys[1] ^ keys[2])
                + keys[3])
                & keys[2];
        secondCase = (keys[4] >>> keys[5]
                | keys[4] << -keys[5])
                & keys[2];
        // Sized from DualOption.values(), so the slots of any other constants stay 0.
        switchMap = new int[DualOption.values().length];
        fill: {
            first: {
                // A NoSuchFieldError for a missing constant skips only that entry and leaves its
                // slot 0.
                try {
                    switchMap[DualOption.FIRST.ordinal()] = firstCase;
                } catch (NoSuchFieldError e) {
                    break first;
                }
                "".length();
                // A String length is never negative, so this never exits fill, and the SECOND
                // entry is always attempted.
                if (StringDecoder7.F("\u0512", (byte) 54, 70).length() < 0) {
                    break fill;
                }
            }
            second: {
                try {
                    switchMap[DualOption.SECOND.ordinal()] = secondCase;
                } catch (NoSuchFieldError e) {
                    break second;
                }
                "".length();
            }
        }
    }

    private static void initKeys() {

        keys = new int[6];
        keys[0] = ~0x6369 & 0x6769;
        keys[1] = 145 + 6 - 89 + 103 + (1 + 98 - -2 + 65)
                - (121 + 82 - 171 + 123) + (0x58 ^ 0x42);
        keys[2] = -StringDecoder7.E("\u0550", (byte) 116, 69).length();
        keys[3] = StringDecoder7.E("\u0550", (byte) 116, 69).length();
        keys[4] = -(~0x540 & 0x3ffe) & (~0x502 & 0x10003fbf);
        keys[5] = 0x34 ^ 0x2f;
    }
}
