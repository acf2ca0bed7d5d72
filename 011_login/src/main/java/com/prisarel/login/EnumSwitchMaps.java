/*
 * Builds a table, indexed by LoginOption ordinal, that holds an int label for each constant and is
 * read by code outside this class. The static initializer first computes ten label values from bit
 * reversals and shifts, then stores one per constant. Each store sits in its own try that swallows
 * NoSuchFieldError, so a constant missing at run time leaves its slot at zero instead of failing
 * class loading.
 */
package com.prisarel.login;

class EnumSwitchMaps {

    /**
     * Sized from LoginOption.values(), so any constant beyond the ten assigned below keeps 0.
     */
    static final int[] $SwitchMap$com$prisarel$login$LoginOption;
    private static int minSentinel;
    private static int bitsHalf;
    private static int stepThree;
    private static int bitsNegHalf;
    private static int bitsBase;
    private static int stepFive;
    private static int bitsTop;
    private static int bitsQuarter;
    private static int bitsNegTop;
    private static int stepTen;

    static {
        // Integer.reverse mirrors the bit order, so every label is a fixed value computed once at
        // class load.
        minSentinel = Integer.reverse(Integer.MIN_VALUE);
        // Int shift counts use only their low five bits, so counts such as 168 reduce modulo 32;
        // ORing a right and a left shift forms a rotation.
        bitsBase = 512 >>> 168 | 512 << ~168 + 1;
        bitsTop = Integer.reverse(-1073741824);
        bitsHalf = Integer.reverse(536870912);
        stepFive = (5242880 >>> 244 | 5242880 << ~244 + 1) & ~0;
        stepThree = (1536 >>> 200 | 1536 << -200) & ~0;
        bitsNegHalf = Integer.reverse(-536870912);
        bitsQuarter = Integer.reverse(268435456);
        bitsNegTop = Integer.reverse(-1879048192);
        // With a shift of 0 both halves equal 10 and & ~0 keeps every bit, so this is simply 10.
        stepTen = (10 >>> 0 | 10 << -0) & ~0;
        // Maps each constant's ordinal to its case index in the switch
        $SwitchMap$com$prisarel$login$LoginOption = new int[LoginOption.values().length];
        // Stores are independent, so their order does not matter.
        try {
            $SwitchMap$com$prisarel$login$LoginOption[LoginOption.SIXTH.ordinal()] = minSentinel;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$prisarel$login$LoginOption[LoginOption.FIRST.ordinal()] = bitsBase;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$prisarel$login$LoginOption[LoginOption.SECOND.ordinal()] = bitsTop;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$prisarel$login$LoginOption[LoginOption.THIRD.ordinal()] = bitsHalf;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$prisarel$login$LoginOption[LoginOption.FOURTH.ordinal()] = stepFive;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$prisarel$login$LoginOption[LoginOption.FIFTH.ordinal()] = stepThree;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$prisarel$login$LoginOption[LoginOption.EIGHTH.ordinal()] = bitsNegHalf;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$prisarel$login$LoginOption[LoginOption.NINTH.ordinal()] = bitsQuarter;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$prisarel$login$LoginOption[LoginOption.SEVENTH.ordinal()] = bitsNegTop;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$prisarel$login$LoginOption[LoginOption.TENTH.ordinal()] = stepTen;
        } catch (NoSuchFieldError e) {
        }
    }
}
