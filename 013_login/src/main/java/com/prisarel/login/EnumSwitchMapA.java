/*
 * Holds lookup tables that turn the ordinal of an AuthAction or AuthResult constant into a small
 * case number for switch statements. The slot fields come before the static block, and field
 * initializers run in textual order, so every slot already has its value when the block fills one
 * table entry per constant.
 */
package com.prisarel.login;

/**
 * Maps enum constants to the case labels used by enum switches.
 */
class EnumSwitchMapA {
    static final int[] $SwitchMap$com$prisarel$login$AuthAction;
    /**
     * Integer.reverse moves the sign bit to bit 0, so slotA is 1.
     */
    private static int slotA = Integer.reverse(Integer.MIN_VALUE);
    static final int[] $SwitchMap$com$prisarel$login$AuthResult;
    /**
     * Shift distances are taken mod 32: 1024 >>> 9 is 2 and 1024 << 23 overflows to 0, so slotB is
     * 2; the & ~0 changes nothing.
     */
    private static int slotB = (1024 >>> 41 | 1024 << -41) & ~0;
    /**
     * 65536 >>> 16 is 1 and 65536 << 16 overflows to 0, so slotC is 1.
     */
    private static int slotC = 65536 >>> 144 | 65536 << -144;
    /**
     * 8388608 >>> 22 is 2 and 8388608 << 10 overflows to 0, so slotD is 2.
     */
    private static int slotD = 8388608 >>> 214 | 8388608 << -214;

    static {
        $SwitchMap$com$prisarel$login$AuthAction = new int[AuthAction.values().length];
        // Each store has its own try, so a constant absent from the enum at run time leaves its
        // entry at 0 instead of failing class initialization.
        try {
            $SwitchMap$com$prisarel$login$AuthAction[AuthAction.LOGIN.ordinal()] = slotA;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$AuthAction[AuthAction.REGISTER.ordinal()] = slotB;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$prisarel$login$AuthResult = new int[AuthResult.values().length];
        try {
            $SwitchMap$com$prisarel$login$AuthResult[AuthResult.SUCCESS.ordinal()] = slotC;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$AuthResult[AuthResult.FAILURE.ordinal()] = slotD;
        } catch (NoSuchFieldError e) {}
    }
}
