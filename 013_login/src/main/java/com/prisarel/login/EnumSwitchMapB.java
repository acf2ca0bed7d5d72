/*
 * Maps each SessionMode ordinal to a switch case number, ONLINE to 1 and OFFLINE to 2; an entry
 * stays 0 if its constant is absent at run time.
 */
package com.prisarel.login;

/**
 * Maps enum constants to the case labels used by enum switches.
 */
class EnumSwitchMapB {
    static final int[] $SwitchMap$com$prisarel$login$SessionMode;
    private static int slotB;
    /**
     * 262144 is 2 to the 18th: the right shift by 18 gives 1 and the left shift by 14 overflows to
     * 0, so slotA is 1.
     */
    private static int slotA = (262144 >>> 18 | 262144 << ~18 + 1) & ~0;

    static {
        // Reversing bit 30 gives bit 1, so slotB is 2; it is set here, before the table is filled.
        slotB = Integer.reverse(1073741824);
        $SwitchMap$com$prisarel$login$SessionMode = new int[SessionMode.values().length];
        try {
            $SwitchMap$com$prisarel$login$SessionMode[SessionMode.ONLINE.ordinal()] = slotA;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$SessionMode[SessionMode.OFFLINE.ordinal()] = slotB;
        } catch (NoSuchFieldError e) {}
    }
}
