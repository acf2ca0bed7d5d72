/*
 * Declares five static int fields, each computed from a constant by Integer.reverse or a
 * shift-and-or expression; there are no methods.
 */
package com.prisarel.login;

class LoginStageSwitchMap {

    private static int stageACode = Integer.reverse(Integer.MIN_VALUE);
    private static int stageBCode = (4096 >>> 203 | 4096 << -203) & ~0;
    private static int stageCCode = 24576 >>> 237 | 24576 << -237;
    private static int stageDCode = Integer.reverse(536870912);
    private static int stageECode = 160 >>> 37 | 160 << -37;
}
