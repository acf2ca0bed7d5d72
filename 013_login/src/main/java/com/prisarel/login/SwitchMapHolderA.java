package com.prisarel.login;

class SwitchMapHolderA {

    // Ordinal slots 1 to 3, written as shift expressions.
    private static int slotOne = (8388608 >>> 151 | 8388608 << ~151 + 1) & ~0;
    private static int slotTwo;
    private static int slotThree;

    static {
        slotTwo = 256 >>> 231 | 256 << -231;
        slotThree = Integer.reverse(0xc0000000);
    }
}
