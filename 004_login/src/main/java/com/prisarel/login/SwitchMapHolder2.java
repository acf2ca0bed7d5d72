/*
 * Builds a table indexed by MappedOption ordinal that gives the case number a switch uses for each
 * constant. Constants not set here keep the array default of 0.
 */
package com.prisarel.login;

class SwitchMapHolder2 {
    static final int[] $SwitchMap$com$prisarel$login$MappedOption;
    private static int secondCase;
    private static int firstCase = 67108864 >>> 186 | 67108864 << ~186 + 1;

    static {
        secondCase = Integer.reverse(1073741824);
        $SwitchMap$com$prisarel$login$MappedOption = new int[MappedOption.values().length];
        // A NoSuchFieldError is swallowed so that a missing constant leaves its slot at 0 instead
        // of failing class initialization.
        try {
            $SwitchMap$com$prisarel$login$MappedOption[MappedOption.PRIMARY.ordinal()] = firstCase;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$MappedOption[MappedOption.SECONDARY.ordinal()] = secondCase;
        } catch (NoSuchFieldError e) {}
    }
}
