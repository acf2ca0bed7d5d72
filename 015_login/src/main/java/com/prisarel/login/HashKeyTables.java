/*
 * On class load, fills AuthStateMapper's key table and derives its two state values, writing only
 * AuthStateMapper's static fields.
 */
package com.prisarel.login;

class HashKeyTables {

    static int[] next;
    private static int stateA;
    private static int stateB;
    private static int[] switchKeys;

    static {
        // Must run first, because the two following assignments read the array it creates.
        AuthStateMapper.initSwitchKeys();
        // A right shift by n OR'ed with a left shift by -n rotates the key right by n, since Java
        // uses only the low five bits of an int shift count.
        AuthStateMapper.stateA = AuthStateMapper.switchKeys[0] >>> AuthStateMapper.switchKeys[1]
                | AuthStateMapper.switchKeys[0] << -AuthStateMapper.switchKeys[1];
        AuthStateMapper.stateB = Integer.reverse(AuthStateMapper.switchKeys[2]);
    }

    // Fills the key table of AuthStateMapper; not called from this class.
    private static void initSwitchKeys() {
        AuthStateMapper.switchKeys = new int[3];
        AuthStateMapper.switchKeys[0] = 1 + 143 - -45 + 12 ^ 28 + 7 - -79 + 23;
        AuthStateMapper.switchKeys[1] = (0x63 ^ 0x49) + (0xb9 ^ 0x99) - (0x5c ^ 0x56)
                + (0x4d ^ 0x2b);
        AuthStateMapper.switchKeys[2] = -(~0x1410 & 0x7d3f) & (~0x90 & 0x400069be);
    }
}
