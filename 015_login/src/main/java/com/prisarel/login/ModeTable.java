/*
 * The static initializer fills AuthStateMapper.switchKeys. It then sets stateA to switchKeys[0]
 * rotated right by switchKeys[1], and stateB to the bit reversal of switchKeys[2].
 */
package com.prisarel.login;

class ModeTable {

    private static int modeC;
    private static int[] modes;
    private static int modeB;

    static {
        AuthStateMapper.initSwitchKeys();
        AuthStateMapper.stateA = AuthStateMapper.switchKeys[0] >>> AuthStateMapper.switchKeys[1] | AuthStateMapper.switchKeys[0] << -AuthStateMapper.switchKeys[1];
        AuthStateMapper.stateB = Integer.reverse(AuthStateMapper.switchKeys[2]);
    }

}
