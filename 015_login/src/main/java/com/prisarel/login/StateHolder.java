/*
 * Builds the lookup table next, indexed by AuthState ordinal, at class initialization:
 * initSwitchKeys fills three keys, stateA and stateB are derived from them, and each is stored in
 * the slot for PRIMARY and SECONDARY respectively.
 */
package com.prisarel.login;

class StateHolder {
    static int[] next;
    private static int stateA;
    private static int stateB;
    private static int[] switchKeys;
    static {
        initSwitchKeys();
        // Shifting right by n and left by -n, then ORing, rotates switchKeys[0] right by n bits.
        stateA = (switchKeys[0] >>> switchKeys[1]) |
            (switchKeys[0] << -switchKeys[1]);
        stateB = Integer.reverse(switchKeys[2]);
        // Sized to the enum's constant count, so slots not assigned below stay 0.
        next = new int[AuthState.values().length];
        // Each store has its own try, so a NoSuchFieldError for one constant leaves that slot at 0
        // without skipping the other.
        try {
            next[AuthState.PRIMARY.ordinal()] = stateA;
        } catch (NoSuchFieldError e) {
            // constant not present at runtime
        }
        try {
            next[AuthState.SECONDARY.ordinal()] = stateB;
        } catch (NoSuchFieldError e) {
            // constant not present at runtime
        }
        if (((70 + 139 - 51 + 29 ^ 33 + 10 - -87 + 3) & (28 + 23 - 0 + 121 ^ 24 + 93 - 13 + 42
                ^ -StringDecoder7.D("\u0537", (byte) 118, 68).length())) != 0) {
        }
    }

    private static void initSwitchKeys() {
        switchKeys = new int[3];
        switchKeys[0] = 1 + 143 - -45 + 12 ^ 28 + 7 - -79 + 23;
        switchKeys[1] = (0x63 ^ 0x49) + (0xb9 ^ 0x99) - (0x5c ^ 0x56) + (0x4d ^ 0x2b);
        switchKeys[2] = -(~0x1410 & 0x7d3f) & (~0x90 & 0x400069be);
    }
}
