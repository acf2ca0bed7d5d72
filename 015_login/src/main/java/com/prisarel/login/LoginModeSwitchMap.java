/*
 * Builds a static table, indexed by AuthMode ordinal, that maps PRIMARY and SECONDARY to two
 * integers mixed from a parameter array. The static initializer fills the parameters first, then
 * derives keyA and keyB, then writes the entries. Any entry it skips stays 0.
 */
package com.prisarel.login;

class LoginModeSwitchMap {

    static int[] mapping;
    private static int keyA;
    private static int[] mixParams;
    private static int keyB;

    static {
        // Must run first, because keyA and keyB read mixParams, which is null until this call.
        initMixParams();
        // Java masks int shift counts to five bits, so pairing >>> n with << -n rotates the value
        // right by n bits.
        keyA = (mixParams[0] >>> mixParams[1] | mixParams[0] << -mixParams[1]);
        keyB = (mixParams[2] >>> mixParams[3] | mixParams[2] << (mixParams[3] ^ mixParams[4]) + mixParams[5]) & mixParams[4];
        // switch table for AuthMode
        mapping = new int[AuthMode.values().length];
        l1: {
            l2: {
                try {
                    mapping[AuthMode.PRIMARY.ordinal()] = keyA;
                } catch (NoSuchFieldError e) {
                    break l2;
                }
                "".length();
                // When this length-dependent expression is nonzero, the SECONDARY entry is never
                // written and stays 0.
                if (((0x31 ^ 0x27 ^ (0x75 ^ 0x7a)) & (0xb1 ^ 0x93 ^ (0xae ^ 0x95)
                        ^ -StringDecoder7.A("\u0141", (byte) 81, 65).length())) != 0) {
                    break l1;
                }
            }
            l3: {
                try {
                    mapping[AuthMode.SECONDARY.ordinal()] = keyB;
                } catch (NoSuchFieldError e) {
                    break l3;
                }
                "".length();
            }
        }
    }

    private static void initMixParams() {
        mixParams = new int[6];
        mixParams[0] = ~0x2201 & 0x2601;
        mixParams[1] = 12 + 4 - 9 + 194 ^ 130 + 117 - 204 + 88;
        mixParams[2] = ~0x1d80 & 0x1f80;
        mixParams[3] = 79 + 78 - -35 + 8;
        mixParams[4] = -StringDecoder7.B("\u00df", (byte) 32, 66).length();
        mixParams[5] = StringDecoder7.F("\u04fc", (byte) 32, 70).length();
    }
}
