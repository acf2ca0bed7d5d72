/*
 * Fills a static table indexed by AuthState ordinal. The table's size comes from
 * AuthState.values(), so it grows with the enum. Only the PRIMARY and SECONDARY slots get values,
 * which are derived from switchKeys, and every other slot stays zero. Each assignment catches
 * NoSuchFieldError, so if a constant is missing its slot is left at zero and class loading does
 * not fail.
 */
package com.prisarel.login;

class IntTables3 {

    private static int stateA;
    /**
     * Only the PRIMARY and SECONDARY ordinals hold non-zero entries.
     */
    static int[] switchMap;

    private static int stateB;
    private static int[] switchKeys;

    private static void initSwitchKeys() {
        switchKeys = new int[3];
        switchKeys[0] = 1 + 143 - -45 + 12 ^ 28 + 7 - -79 + 23;
        switchKeys[1] = (0x63 ^ 0x49) + (0xb9 ^ 0x99) - (0x5c ^ 0x56) + (0x4d ^ 0x2b);
        switchKeys[2] = -(~0x1410 & 0x7d3f) & (~0x90 & 0x400069be);
    }

    // Builds the case table for switches over AuthState
    static {
        // This has to run first, because stateA and stateB below read switchKeys and would fail
        // while the array is still null.
        initSwitchKeys();
        stateA = switchKeys[0] >>> switchKeys[1] | switchKeys[0] << -switchKeys[1];
        stateB = Integer.reverse(switchKeys[2]);
        switchMap = new int[AuthState.values().length];
        l1: {
            l2: {
                try {
                    switchMap[AuthState.PRIMARY.ordinal()] = stateA;
                } catch (NoSuchFieldError e) {
                    break l2;
                }
                "".length();
                if (((0x42 ^ 0x1a) & ~(0x77 ^ 0x2f)) != 0) {
                    break l1;
                }
            }
            l3: {
                try {
                    switchMap[AuthState.SECONDARY.ordinal()] = stateB;
                } catch (NoSuchFieldError e) {
                    break l3;
                }
                "".length();
                if (((70 + 139 - 51 + 29 ^ 33 + 10 - -87 + 3) & (28 + 23 - 0 + 121 ^ 24 + 93 - 13 + 42
                        ^ -StringDecoder7.C("\u0456", (byte) 43, 67).length())) != 0) {}
            }
        }
    }
}
