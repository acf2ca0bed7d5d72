/*
 * Maps Kind ordinals to case numbers, NINTH to 1 and TENTH to 2; every other slot stays 0.
 */
package com.prisarel.login;

// Switch map from Kind constants to case indices.
class EntitySwitchMapD {
    /**
     * Reversing bit 31 gives 1, and reversing bit 30 gives 2.
     */
    private static int valueA = ((Integer.reverse((int) 0x80000000)));
    private static int valueB = ((Integer.reverse((int) 0x40000000)));
    static final int[] $SwitchMap$com$prisarel$login$Kind;

    static {
        $SwitchMap$com$prisarel$login$Kind = new int[Kind.values().length];
        // A Kind lacking that constant leaves the slot at 0.
        try {
            $SwitchMap$com$prisarel$login$Kind[Kind.NINTH.ordinal()] = valueA;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Kind[Kind.TENTH.ordinal()] = valueB;
        } catch (NoSuchFieldError e) {}
    }
}
