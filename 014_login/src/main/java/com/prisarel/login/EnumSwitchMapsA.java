package com.prisarel.login;

class EnumSwitchMapsA {
    private static int slotA = Integer.reverse(Integer.MIN_VALUE);
    private static int slotB;
    private static int slotC;
    private static int slotD;

    static {
        slotB = Integer.reverse(1073741824);
        slotC = Integer.reverse(Integer.MIN_VALUE);
        slotD = (1024 >>> 41 | 1024 << ~41 + 1) & ~0;
    }
}
