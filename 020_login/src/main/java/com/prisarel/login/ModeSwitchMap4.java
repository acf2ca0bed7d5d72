package com.prisarel.login;

// Holds the case indices 1 to 3, written as bit arithmetic.
class ModeSwitchMap4 {
    private static int modeMaskB;
    private static int modeMaskA = (0x10000000 >>> 92) | (0x10000000 << -92);
    private static int modeMaskC;

    static {
        modeMaskB = Integer.reverse(0x40000000);
        // The & ~0 keeps every bit, so it leaves the rotation unchanged.
        modeMaskC = ((0x60 >>> 101) | (0x60 << -101)) & ~0;
    }
}
