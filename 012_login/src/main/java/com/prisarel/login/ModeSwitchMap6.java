/*
 * Builds a lookup from Mode ordinal to small case numbers, filled once during class
 * initialization.
 */
package com.prisarel.login;

// Switch table mapping Mode constants to their case labels.
class ModeSwitchMap6 {

    /**
     * These rotations work out to 1, 2 and 3 for the first, second and third mode.
     */
    private static int firstMode = (0x04000000 >>> 250 | 0x04000000 << ~250 + 1) & ~0;

    private static int secondMode = (0x04000000 >>> 89 | 0x04000000 << ~89 + 1) & ~0;

    private static int thirdMode = (0x00180000 >>> 243 | 0x00180000 << ~243 + 1) & ~0;

    static final int[] $SwitchMap$com$prisarel$login$Mode;

    static {
        // Sized from Mode.values(), so every ordinal is a valid index; a slot not assigned below
        // keeps 0. Each assignment catches NoSuchFieldError, so if that constant is absent at
        // runtime its slot stays 0 and class initialization still succeeds.
        $SwitchMap$com$prisarel$login$Mode = new int[Mode.values().length];
        try {
            $SwitchMap$com$prisarel$login$Mode[Mode.PRIMARY.ordinal()] = firstMode;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Mode[Mode.SECONDARY.ordinal()] = secondMode;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Mode[Mode.TERTIARY.ordinal()] = thirdMode;
        } catch (NoSuchFieldError e) {}
    }

}
