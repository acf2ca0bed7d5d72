/*
 * Builds a lookup table from each FlagType constant's ordinal to an int case label. The values are
 * computed into static fields, and a static block then writes them into the array once, when the
 * class loads.
 */
package com.prisarel.login;

// Case labels used when switching over FlagType.
class FlagSwitchMap {
    /**
     * These initializers sit above the static block on purpose: static initializers run in textual
     * order, so moving the block above them would make it read zeros.
     */
    private static int minFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int flagMask = (0x200 >>> 199 | 0x200 << ~199 + 1) & ~0;
    private static int topBit = 0xc000000 >>> 218 | 0xc000000 << ~218 + 1;
    private static int signBit = Integer.reverse(0x40000000);

    private static int maskE = 0xa00000 >>> 21 | 0xa00000 << -21;

    static final int[] $SwitchMap$com$prisarel$login$FlagType;

    static {
        // The array has one slot per FlagType constant, and slots not written below stay 0.
        $SwitchMap$com$prisarel$login$FlagType = new int[FlagType.values().length];
        // Each assignment has its own try so that a missing constant skips only its own slot and
        // does not stop the table from loading.
        try {
            $SwitchMap$com$prisarel$login$FlagType[FlagType.MIN_FLAG.ordinal()] = minFlag;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$FlagType[FlagType.SIGN_BIT.ordinal()] = signBit;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$FlagType[FlagType.TOP_BIT.ordinal()] = topBit;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$FlagType[FlagType.FLAG_MASK.ordinal()] = flagMask;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$FlagType[FlagType.MASK_E.ordinal()] = maskE;
        } catch (NoSuchFieldError e) {}
    }
}
