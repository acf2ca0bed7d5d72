/*
 * Maps each Mode constant's ordinal to a case number for switches over Mode, PRIMARY to 1 and
 * SECONDARY to 2, with other ordinals left at 0.
 */
package com.prisarel.login;

class OrdinalSwitchMap {

    static final int[] $SwitchMap$com$prisarel$login$Mode;

    private static int secondCaseValue;

    private static int firstCaseValue = Integer.reverse(Integer.MIN_VALUE);

    static {
        // Rotating 2048 right by 234, which is 10 mod 32, gives 2.
        OrdinalSwitchMap.secondCaseValue = 2048 >>> 234 | 2048 << ~234 + 1;
        $SwitchMap$com$prisarel$login$Mode = new int[Mode.values().length];
        try {
            $SwitchMap$com$prisarel$login$Mode[Mode.PRIMARY.ordinal()] = firstCaseValue;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Mode[Mode.SECONDARY.ordinal()] = secondCaseValue;
        } catch (NoSuchFieldError e) {}
    }
}
