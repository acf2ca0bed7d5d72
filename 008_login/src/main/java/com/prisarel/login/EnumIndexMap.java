/*
 * Maps each ActionType constant's ordinal to a case number for switch dispatch. The array is sized
 * to all constants; any constant not assigned here keeps 0. Each assignment is guarded, so a
 * constant missing at run time is skipped instead of failing initialization.
 */
package com.prisarel.login;

class EnumIndexMap {
    static final int[] $SwitchMap$com$prisarel$login$ActionType;
    private static int firstIndex;
    private static int secondIndex;
    private static int thirdIndex;

    static {
        // Reversing MIN_VALUE moves its only set bit to bit 0, giving 1.
        firstIndex = Integer.reverse(Integer.MIN_VALUE);
        // Bit 30 reversed lands on bit 1, giving 2.
        secondIndex = Integer.reverse(1073741824);
        // Shift counts use their low 5 bits: 74 becomes 10, so 3072 >>> 10 is 3; -74 becomes 22,
        // so 3072 << 22 overflows to 0; the result is 3.
        thirdIndex = (3072 >>> 74 | 3072 << -74) & ~0;
        $SwitchMap$com$prisarel$login$ActionType = new int[ActionType.values().length];
        try {
            $SwitchMap$com$prisarel$login$ActionType[ActionType.PRIMARY.ordinal()] = firstIndex;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$ActionType[ActionType.SECONDARY.ordinal()] = secondIndex;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$ActionType[ActionType.TERTIARY.ordinal()] = thirdIndex;
        } catch (NoSuchFieldError e) {}
    }
}
