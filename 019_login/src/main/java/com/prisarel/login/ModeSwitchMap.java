package com.prisarel.login;

class ModeSwitchMap {
    private static int firstCode = Integer.reverse(Integer.MIN_VALUE);
    private static int secondCode = 8388608 >>> 86 | 8388608 << -86;

}
