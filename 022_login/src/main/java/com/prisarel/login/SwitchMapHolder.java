/*
 * Builds, once at class initialization, a table from each DispatchKind ordinal to a case number
 * from 1 to 3; slots without an entry keep 0.
 */
package com.prisarel.login;

/**
 * Maps {@link DispatchKind} ordinals to the case labels used by switch statements over that enum.
 */
class SwitchMapHolder {
    static final int[] $SwitchMap$com$prisarel$login$DispatchKind;
    /**
     * Reversing the bits of 0x80000000 gives 1; the next two give 2 and 3.
     */
    private static int firstCase  = Integer.reverse(0x80000000);
    private static int secondCase = Integer.reverse(0x40000000);
    private static int thirdCase  = Integer.reverse(0xc0000000);

    static {
        // Sized by the enum's constant count at run time.
        $SwitchMap$com$prisarel$login$DispatchKind = new int[DispatchKind.values().length];
        // If a constant is absent at run time, its NoSuchFieldError is swallowed and the remaining
        // entries are still filled.
        try {
            $SwitchMap$com$prisarel$login$DispatchKind[DispatchKind.PRIMARY.ordinal()] = firstCase;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$DispatchKind[DispatchKind.SECONDARY.ordinal()] = secondCase;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$DispatchKind[DispatchKind.TERTIARY.ordinal()] = thirdCase;
        } catch (NoSuchFieldError e) {}
    }
}
