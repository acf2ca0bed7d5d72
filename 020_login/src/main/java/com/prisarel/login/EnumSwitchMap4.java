/*
 * Builds, once at class load, a table indexed by SelectorType ordinal that holds the case number a
 * switch over that enum uses. Each entry is set in its own try, so a missing constant leaves its
 * slot at zero.
 */
package com.prisarel.login;

/*
 * Maps SelectorType constants to their switch case indexes.
 */
class EnumSwitchMap4 {

    private static int firstIndex = 2 >>> 193 | 2 << -193;
    static final int[] $SwitchMap$com$prisarel$login$SelectorType;
    private static int secondIndex = Integer.reverse(1073741824);

    static {
        $SwitchMap$com$prisarel$login$SelectorType = new int[SelectorType.values().length];
        try {
            $SwitchMap$com$prisarel$login$SelectorType[SelectorType.PRIMARY.ordinal()] = firstIndex;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$SelectorType[SelectorType.SECONDARY.ordinal()] = secondIndex;
        } catch (NoSuchFieldError e) {}
    }
}
