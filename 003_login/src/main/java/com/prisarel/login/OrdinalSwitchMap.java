package com.prisarel.login;

/**
 * The array is sized by Variant.values().length, so every constant has a slot.
 */
class OrdinalSwitchMap {
    private static final int caseTwo;
    private static final int caseOne = Integer.reverse(Integer.MIN_VALUE);
    private static final int caseFour;
    private static final int caseThree;
    // Case number of each Variant constant, indexed by ordinal
    static final int[] $SwitchMap$com$prisarel$login$Variant;

    static {
        // caseOne = reverse(MIN_VALUE) = 1, caseTwo = reverse(2^30) = 2 and caseThree =
        // reverse(-2^30) = 3. caseFour = 2^26 >>> 24 = 4, because the << 8 half overflows to 0.
        caseTwo = Integer.reverse(1073741824);
        caseThree = Integer.reverse(-1073741824);
        caseFour = 67108864 >>> 216 | 67108864 << ~216 + 1 & ~0x0;
        $SwitchMap$com$prisarel$login$Variant = new int[Variant.values().length];
        try {
            // A constant missing at run time leaves only its slot at 0, which matches no case.
            $SwitchMap$com$prisarel$login$Variant[Variant.TERTIARY.ordinal()] = caseOne;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Variant[Variant.PRIMARY.ordinal()] = caseTwo;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Variant[Variant.SECONDARY.ordinal()] = caseThree;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Variant[Variant.QUATERNARY.ordinal()] = caseFour;
        } catch (NoSuchFieldError e) {}
    }
    OrdinalSwitchMap() {
    }
}
