/*
 * Static initialization fills AuthStateMapper's three-entry key table and then derives two state
 * values from it. The order matters: the keys must exist before the derivations read them.
 */
package com.prisarel.login;

class EnumRemap {

    private static int rotatedSeed;
    private static int[] seedTable;
    static int[] ordinalMap;

    static {
        AuthStateMapper.initSwitchKeys();
        // Derives the mapper's state values from the key table by rotation and bit reversal.
        AuthStateMapper.stateA = AuthStateMapper.switchKeys[0] >>> AuthStateMapper.switchKeys[1] | AuthStateMapper.switchKeys[0] << -AuthStateMapper.switchKeys[1];
        AuthStateMapper.stateB = Integer.reverse(AuthStateMapper.switchKeys[2]);
    }

    private static void initSeeds() {
        AuthStateMapper.switchKeys = new int[0x3];
        // Sums bind tighter than ^, so each side is added up before the XOR.
        AuthStateMapper.switchKeys[0] = 0x1 + 0x8f - 0xFFFFFFD3 + 0xC ^ 0x1c + 0x7 - 0xFFFFFFB1 + 0x17;
        AuthStateMapper.switchKeys[1] = (0x63 ^ 0x49) + (0xb9 ^ 0x99) - (0x5c ^ 0x56) + (0x4d ^ 0x2b);
        AuthStateMapper.switchKeys[2] = -(~0x1410 & 0x7d3f) & (~0x90 & 0x400069be);
    }
}
