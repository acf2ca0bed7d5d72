package com.prisarel.login;

// Holds the case indices 1 to 4, written as bit arithmetic.
class StateSwitchMap3 {
    private static int bitMaskD;
    private static int bitMaskB;
    private static int bitMaskC;
    /**
     * Java takes shift distances mod 32, so each pair of opposite shifts forms a rotation.
     */
    private static int bitMaskA = (0x40000 >>> 210) | (0x40000 << -210);

    static {
        bitMaskB = Integer.reverse(0x40000000);
        bitMaskC = (0x180000 >>> 243) | (0x180000 << -243);
        bitMaskD = Integer.reverse(0x20000000);
    }
}
