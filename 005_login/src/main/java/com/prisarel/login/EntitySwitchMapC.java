/*
 * Maps Kind ordinals to case numbers, THIRD to 1 and SECOND to 2; other slots, including constants
 * missing at run time, stay 0.
 */
package com.prisarel.login;

// Switch map from Kind constants to case indices.
class EntitySwitchMapC {
    private static int valueA = ((Integer.reverse((int) 0x80000000)));
    /**
     * 182 acts as 22 and -182 as 10, so bit 23 becomes 2.
     */
    private static int valueB = (((0x00800000 >>> 182) | (0x00800000 << (- 182))));
    static final int[] $SwitchMap$com$prisarel$login$Kind;

    static {
        $SwitchMap$com$prisarel$login$Kind = new int[Kind.values().length];
        try {
            $SwitchMap$com$prisarel$login$Kind[Kind.THIRD.ordinal()] = valueA;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Kind[Kind.SECOND.ordinal()] = valueB;
        } catch (NoSuchFieldError e) {}
    }
}
