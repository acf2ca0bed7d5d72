/*
 * On class load, fills the constant table of LoginSwitchMaps and derives four values from it;
 * every write goes to LoginSwitchMaps' static fields, not to the same-named fields here. The
 * constants come from decoded string lengths and bitwise expressions.
 */
package com.prisarel.login;

class ModeSwitchTables {

    static int[] table;
    private static int rotatedA;
    private static int reversedB;
    private static int rotatedC;
    private static int rotatedD;
    private static int[] constants;

    static {
        // Must run first, since every following statement indexes the constants array it
        // allocates.
        LoginSwitchMaps.initConstants();
        // The left-shift count is (constants[1] ^ constants[2]) + constants[0], not simply the
        // negated right count, so this is a rotation only when those values happen to line up.
        LoginSwitchMaps.rotatedA = LoginSwitchMaps.constants[0] >>> LoginSwitchMaps.constants[1]
                | LoginSwitchMaps.constants[0] << (LoginSwitchMaps.constants[1] ^ LoginSwitchMaps.constants[2])
                + LoginSwitchMaps.constants[0];
        LoginSwitchMaps.reversedB = Integer.reverse(LoginSwitchMaps.constants[3]);
        LoginSwitchMaps.rotatedC = LoginSwitchMaps.constants[4] >>> LoginSwitchMaps.constants[5]
                | LoginSwitchMaps.constants[4] << (LoginSwitchMaps.constants[5] ^ LoginSwitchMaps.constants[2])
                + LoginSwitchMaps.constants[0];
        // Uses the negated right count as the left count, so this one is a plain right rotation by
        // constants[7].
        LoginSwitchMaps.rotatedD = LoginSwitchMaps.constants[6] >>> LoginSwitchMaps.constants[7]
                | LoginSwitchMaps.constants[6] << -LoginSwitchMaps.constants[7];
    }

    // Fills the constant table of LoginSwitchMaps; not called from this class.
    private static void initConstants() {
        LoginSwitchMaps.constants = new int[8];
        LoginSwitchMaps.constants[0] = StringDecoder7.C("\u04c8", (byte) 81, 67).length();
        LoginSwitchMaps.constants[1] = 24 + 68 - -117 + 15;
        LoginSwitchMaps.constants[2] = -StringDecoder7.D("\u04c8", (byte) 81, 68).length();
        LoginSwitchMaps.constants[3] = ~0x24af & 0x400024af;
        LoginSwitchMaps.constants[4] = -(~0x4498 & 0x6ebb) & (~0x500c & 0x7e2e);
        LoginSwitchMaps.constants[5] = 0x6d ^ 0x43 ^ (8 ^ 0xc);
        LoginSwitchMaps.constants[6] = ~0x6cf0 & 0x20006cf0;
        LoginSwitchMaps.constants[7] = 0xca ^ 0xad ^ (0x2e ^ 0x15);
    }
}
