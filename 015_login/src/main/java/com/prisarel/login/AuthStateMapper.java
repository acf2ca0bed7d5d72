/*
 * Builds, once at class load, a table that maps each AuthState ordinal to a case number for
 * switches over that enum. The static block fills switchKeys first, derives stateA and stateB from
 * them, then writes those into the slots for ACTIVE and INACTIVE.
 */
package com.prisarel.login;

class AuthStateMapper {

    // Ordinal lookup table for switches over AuthState
    static final int[] stateSwitchMap;

    static int stateA;


    static int stateB;




    /**
     * Must run before stateA and stateB are computed, since both read this array.
     */
    static void initSwitchKeys() {
        switchKeys = new int[3];
        switchKeys[0] = 1 + 143 - -45 + 12 ^ 28 + 7 - -79 + 23;
        switchKeys[1] = (0x63 ^ 0x49) + (0xb9 ^ 0x99) - (0x5c ^ 0x56) + (0x4d ^ 0x2b);
        switchKeys[2] = -(~0x1410 & 0x7d3f) & (~0x90 & 0x400069be);
    }

    static int[] switchKeys;

    static {
        initSwitchKeys();
        // The unsigned right shift by switchKeys[1] and the left shift by its negation together
        // rotate switchKeys[0] right by that many bits.
        stateA = switchKeys[0] >>> switchKeys[1] | switchKeys[0] << -switchKeys[1];
        stateB = Integer.reverse(switchKeys[2]);
        // One slot per AuthState constant; a slot not written below stays zero.
        stateSwitchMap = new int[AuthState.values().length];
        l1: {
            l2: {
                // If the enum constant is absent at run time, the NoSuchFieldError skips to the
                // next block and leaves this slot zero instead of failing class load.
                try {
                    stateSwitchMap[AuthState.ACTIVE.ordinal()] = stateA;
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
                    stateSwitchMap[AuthState.INACTIVE.ordinal()] = stateB;
                } catch (NoSuchFieldError e) {
                    break l3;
                }
                "".length();
                if (((70 + 139 - 51 + 29 ^ 33 + 10 - -87 + 3) & (28 + 23 - 0 + 121 ^ 24 + 93 - 13 + 42
                        ^ -StringDecoder7.B("\u016b", (byte) 102, 66).length())) != 0) {}
            }
        }
    }
}
