package com.prisarel.login;

class ActionSwitchMap {

    private static int mask;
    private static int reversedFlags;
    static final int[] $SwitchMap$com$prisarel$login$Account;

    static {
        // Evaluates to 1: the shift counts reduce mod 32 to 2 and 30, so 4 >>> 2 is 1 and 4 << 30
        // overflows to 0.
        mask = (4 >>> 98 | 4 << ~98 + 1) & ~0;
        // Bit 30 reversed lands on bit 1, giving 2.
        reversedFlags = Integer.reverse(1073741824);
        // case indices for switches over Account
        $SwitchMap$com$prisarel$login$Account = new int[Account.values().length];
        // If a constant is absent at runtime, its entry stays 0.
        try {
            $SwitchMap$com$prisarel$login$Account[Account.PRIMARY.ordinal()] = mask;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Account[Account.SECONDARY.ordinal()] = reversedFlags;
        } catch (NoSuchFieldError e) {}
    }
}
