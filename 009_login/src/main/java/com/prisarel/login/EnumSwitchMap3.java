/*
 * A static initializer fills an array indexed by SwitchKind ordinal with case numbers 1 and 2,
 * ready once the class loads.
 */
package com.prisarel.login;

// Maps SwitchKind ordinals to switch case numbers.
class EnumSwitchMap3 {

    private static int firstCode;
    private static int secondCode;
    static final int[] $SwitchMap$com$prisarel$login$SwitchKind;

    static {
        // Shift counts are taken mod 32: 0x400000 >>> 22 is 1 and 0x400000 << 10 overflows to 0,
        // so firstCode is 1.
        firstCode = (0x400000 >>> 150 | 0x400000 << ~150 + 1) & ~0;
        // Reversing the single bit 30 moves it to bit 1, giving 2.
        secondCode = Integer.reverse(1073741824);
        // Slots for constants without a mapping stay 0.
        $SwitchMap$com$prisarel$login$SwitchKind = new int[SwitchKind.values().length];
        try {
            // A missing constant leaves its slot at 0 instead of failing class loading.
            $SwitchMap$com$prisarel$login$SwitchKind[SwitchKind.PRIMARY.ordinal()] = firstCode;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$SwitchKind[SwitchKind.SECONDARY.ordinal()] = secondCode;
        } catch (NoSuchFieldError e) {}
    }
}
