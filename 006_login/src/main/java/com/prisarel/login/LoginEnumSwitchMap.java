/*
 * Builds a table, indexed by LoginEnum ordinal, that gives each of four named constants an int
 * code for a switch to branch on; it is filled once when the class loads, and other ordinals stay
 * zero.
 */
package com.prisarel.login;

class LoginEnumSwitchMap
{
    /**
     * Shift counts are taken mod 32, so this rotates 2^22 right by 22, giving 1; the third code
     * rotates 3·2^26 down to 3 likewise.
     */
    private static int codeFirst = (4194304 >>> 246 | 4194304 << -246) & -1;
    /**
     * Reversing 2^30 moves its bit to position 1, giving 2; the fourth code gives 4 the same way.
     */
    private static int codeSecond = Integer.reverse(1073741824);
    private static int codeThird = (201326592 >>> 58 | 201326592 << -58) & -1;
    private static int codeFourth = Integer.reverse(536870912);
    static final int[] $SwitchMap$com$prisarel$login$LoginEnum;

    static
    {
        $SwitchMap$com$prisarel$login$LoginEnum = new int[LoginEnum.values().length];
        // Each entry is guarded separately, so a constant missing from LoginEnum skips only its
        // own entry.
        try
        {
            $SwitchMap$com$prisarel$login$LoginEnum[LoginEnum.FIRST.ordinal()] = codeFirst;
        }
        catch (NoSuchFieldError e) {}
        try
        {
            $SwitchMap$com$prisarel$login$LoginEnum[LoginEnum.SECOND.ordinal()] = codeSecond;
        }
        catch (NoSuchFieldError e) {}
        try
        {
            $SwitchMap$com$prisarel$login$LoginEnum[LoginEnum.THIRD.ordinal()] = codeThird;
        }
        catch (NoSuchFieldError e) {}
        try
        {
            $SwitchMap$com$prisarel$login$LoginEnum[LoginEnum.FOURTH.ordinal()] = codeFourth;
        }
        catch (NoSuchFieldError e) {}
    }
}
