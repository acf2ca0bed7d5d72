/*
 * Fills a table, indexed by Variant ordinal, with a case number for each of the four named
 * constants.
 */
package com.prisarel.login;

class SwitchMapHolder6 {

    private static int firstCaseValue = Integer.reverse(Integer.MIN_VALUE);
    private static int secondCaseValue;
    private static int thirdCaseValue;
    private static int fourthCaseValue;
    /**
     * Indexed by Variant.ordinal(); ordinals not assigned below keep the default 0.
     */
    static final int[] $SwitchMap$com$prisarel$login$Variant;

    static {
        secondCaseValue = (64 >>> 69 | 64 << ~69 + 1) & ~0;
        thirdCaseValue = Integer.reverse(-1073741824);
        fourthCaseValue = (134217728 >>> 217 | 134217728 << -217) & ~0;
        // Sized from values() so every ordinal present at runtime has a slot.
        $SwitchMap$com$prisarel$login$Variant = new int[Variant.values().length];
        try {
            // Each assignment is guarded separately, so a constant missing at runtime leaves its
            // slot at 0 while the others are still filled.
            $SwitchMap$com$prisarel$login$Variant[Variant.FIRST.ordinal()] = firstCaseValue;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Variant[Variant.SECOND.ordinal()] = secondCaseValue;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Variant[Variant.THIRD.ordinal()] = thirdCaseValue;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Variant[Variant.FOURTH.ordinal()] = fourthCaseValue;
        } catch (NoSuchFieldError e) {}
    }

}
