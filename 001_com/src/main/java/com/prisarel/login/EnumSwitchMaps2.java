/*
 * Holds four tables, for Mode, Stage, Category and Level, indexed by a constant's ordinal. The
 * static block sizes each table to its enum's constant count, so every ordinal is a valid index.
 * It fills the listed constants with case numbers counting up from 1, and every other constant
 * keeps 0, which matches no case. Each store sits in its own try, so a constant missing at run
 * time raises NoSuchFieldError and skips only that entry.
 */
package com.prisarel.login;

// Ordinal-to-case tables for switches on several enums
class EnumSwitchMaps2 {

    /**
     * The unsigned shift by 126 uses 126 & 31 = 30 and the left shift by -126 uses 2, so 2^30
     * rotates to 1; the & ~0 changes nothing.
     */
    private static int modeFourthCase = (1073741824 >>> 126 | 1073741824 << ~126 + 1) & ~0;

    private static int modeFifthCase = Integer.reverse(1073741824);

    private static int stageSecondCase = 536870912 >>> 221 | 536870912 << -221;

    /**
     * 128 >>> (134 & 31 = 6) is 2, and 128 << 26 overflows to 0, so THIRD maps to 2.
     */
    private static int stageThirdCase = 128 >>> 134 | 128 << -134;

    private static int stageFourthCase = Integer.reverse(-1073741824);

    private static int stageFifthCase = 4096 >>> 170 | 4096 << -170;

    private static int categoryFifthCase = Integer.reverse(Integer.MIN_VALUE);

    private static int categorySixthCase = Integer.reverse(1073741824);

    /**
     * 24 >>> 3 is 3, and 24 << 29 drops both set bits, so SEVENTH maps to 3.
     */
    private static int categorySeventhCase = (24 >>> 99 | 24 << ~99 + 1) & ~0;

    private static int categoryFirstCase = Integer.reverse(536870912);

    /**
     * -1610612736 is 0xA0000000, bits 31 and 29; reversed they become bits 0 and 2, giving 5.
     */
    private static int categorySecondCase = Integer.reverse(-1610612736);

    private static int categoryThirdCase = Integer.reverse(1610612736);

    private static int categoryFourthCase = Integer.reverse(-536870912);

    private static int levelThirdCase = 262144 >>> 114 | 262144 << -114;

    private static int levelFirstCase = Integer.reverse(1073741824);

    private static int levelSecondCase = Integer.reverse(-1073741824);

    private static int levelFourthCase = Integer.reverse(536870912);

    static final int[] $SwitchMap$com$prisarel$login$Mode;

    static final int[] $SwitchMap$com$prisarel$login$Stage;

    static final int[] $SwitchMap$com$prisarel$login$Category;

    static final int[] $SwitchMap$com$prisarel$login$Level;

    static {
        // Mode gets FOURTH = 1 and FIFTH = 2.
        $SwitchMap$com$prisarel$login$Mode = new int[Mode.values().length];
        try {
            $SwitchMap$com$prisarel$login$Mode[Mode.FOURTH.ordinal()] = modeFourthCase;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Mode[Mode.FIFTH.ordinal()] = modeFifthCase;
        } catch (NoSuchFieldError e) {}
        // Stage gets SECOND through FIFTH as 1 to 4.
        $SwitchMap$com$prisarel$login$Stage = new int[Stage.values().length];
        try {
            $SwitchMap$com$prisarel$login$Stage[Stage.SECOND.ordinal()] = stageSecondCase;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Stage[Stage.THIRD.ordinal()] = stageThirdCase;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Stage[Stage.FOURTH.ordinal()] = stageFourthCase;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Stage[Stage.FIFTH.ordinal()] = stageFifthCase;
        } catch (NoSuchFieldError e) {}
        // Category numbers FIFTH, SIXTH and SEVENTH first as 1 to 3, then FIRST through FOURTH as
        // 4 to 7.
        $SwitchMap$com$prisarel$login$Category = new int[Category.values().length];
        try {
            $SwitchMap$com$prisarel$login$Category[Category.FIFTH.ordinal()] = categoryFifthCase;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Category[Category.SIXTH.ordinal()] = categorySixthCase;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Category[Category.SEVENTH.ordinal()] = categorySeventhCase;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Category[Category.FIRST.ordinal()] = categoryFirstCase;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Category[Category.SECOND.ordinal()] = categorySecondCase;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Category[Category.THIRD.ordinal()] = categoryThirdCase;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Category[Category.FOURTH.ordinal()] = categoryFourthCase;
        } catch (NoSuchFieldError e) {}
        // Level gets THIRD = 1, FIRST = 2, SECOND = 3 and FOURTH = 4.
        $SwitchMap$com$prisarel$login$Level = new int[Level.values().length];
        try {
            $SwitchMap$com$prisarel$login$Level[Level.THIRD.ordinal()] = levelThirdCase;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Level[Level.FIRST.ordinal()] = levelFirstCase;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Level[Level.SECOND.ordinal()] = levelSecondCase;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Level[Level.FOURTH.ordinal()] = levelFourthCase;
        } catch (NoSuchFieldError e) {}
    }
}
