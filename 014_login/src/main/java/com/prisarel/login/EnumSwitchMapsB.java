package com.prisarel.login;

class EnumSwitchMapsB {
    private static int alphaSlot = 2 >>> 97 | 2 << -97;
    private static int betaSlot = Integer.reverse(1073741824);
}
