/*
 * Maps Kind ordinals to case numbers, FOURTH to 1 and FIFTH to 2; other slots stay 0.
 */
package com.prisarel.login;

// Switch map from Kind constants to case indices.
class EntitySwitchMapB {
    /**
     * 144 and -144 both act as 16, so bit 16 rotates down to 1.
     */
    private static int valueA = ((0x00010000 >>> 144) | (0x00010000) << (- 144));
    private static int valueB = ((Integer.reverse((int) 0x40000000)));
    static final int[] $SwitchMap$com$prisarel$login$Kind;

    static {
        $SwitchMap$com$prisarel$login$Kind = new int[Kind.values().length];
        try {
            $SwitchMap$com$prisarel$login$Kind[Kind.FOURTH.ordinal()] = valueA;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Kind[Kind.FIFTH.ordinal()] = valueB;
        } catch (NoSuchFieldError e) {}
    }
}
