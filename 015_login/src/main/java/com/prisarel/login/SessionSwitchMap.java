/*
 * Builds a static table, indexed by SessionState ordinal, that maps STARTED and ENDED to two
 * integers mixed from a constants array. The static initializer fills the constants first, then
 * computes keyC and keyD, then writes the entries. Skipped entries keep the default 0.
 */
package com.prisarel.login;

class SessionSwitchMap {

    static int[] mapping;
    private static int keyC;
    private static int keyD;
    private static int[] constants;

    static {
        // Must precede the key computations, since constants is null until filled.
        initConstants();
        // Java masks the shift count (constants[1] ^ constants[2]) + constants[3] to five bits;
        // the final AND with constants[2] limits the result's bits.
        keyC = (constants[0] >>> constants[1] | constants[0] << (constants[1] ^ constants[2]) + constants[3]) & constants[2];
        keyD = (constants[4] >>> constants[5] | constants[4] << (constants[5] ^ constants[2]) + constants[3]);
        // switch table for SessionState
        mapping = new int[SessionState.values().length];
        l1: {
            l2: {
                try {
                    mapping[SessionState.STARTED.ordinal()] = keyC;
                } catch (NoSuchFieldError e) {
                    // A missing enum constant at runtime skips just this entry.
                    break l2;
                }
                "".length();
                // If the first decoded length is at least the second, ENDED is never written and
                // keeps 0.
                if (StringDecoder7.B("\u0107", (byte) 52, 66).length()
                        >= StringDecoder7.D("\u0471\u0472", (byte) 52, 68).length()) {
                    break l1;
                }
            }
            l3: {
                try {
                    mapping[SessionState.ENDED.ordinal()] = keyD;
                } catch (NoSuchFieldError e) {
                    break l3;
                }
                "".length();
                if ((0x24 ^ 0x20) <= -StringDecoder7.C("\u0471", (byte) 52, 67).length()) {}
            }
        }
    }

    private static void initConstants() {
        constants = new int[6];
        constants[0] = ~0x4d08 & 0x5d08;
        constants[1] = 47 + 198 - 223 + 182;
        constants[2] = -StringDecoder7.C("\u0543", (byte) 122, 67).length();
        constants[3] = StringDecoder7.A("\u0193", (byte) 122, 65).length();
        constants[4] = -(~0x20aa & 0x2fea) & (~0x2000 & 0x20002f3f);
        constants[5] = 6 ^ 0x32 ^ (0xbe ^ 0xb6);
    }
}
