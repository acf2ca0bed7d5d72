/*
 * Maps each SwitchOption constant's ordinal to the case number that switch statements over that
 * enum use; the static block fills one slot per constant, and a slot left unset stays 0.
 */
package com.prisarel.login;

class EnumSwitchMap {

    static final int[] $SwitchMap$com$prisarel$login$SwitchOption;
    private static int firstValue = Integer.reverse(Integer.MIN_VALUE);
    /**
     * Shift distances keep only their low five bits, so this is 2097152 >>> 20, which is 2, OR
     * 2097152 << 12, which overflows to 0, giving 2.
     */
    private static int secondValue = 2097152 >>> 84 | 2097152 << ~84 + 1;
    private static int thirdValue = Integer.reverse(-1073741824);

    static {
        $SwitchMap$com$prisarel$login$SwitchOption = new int[SwitchOption.values().length];
        // a constant may be missing at runtime, so each entry is guarded
        try {
            $SwitchMap$com$prisarel$login$SwitchOption[SwitchOption.FIRST_CASE.ordinal()] = firstValue;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$prisarel$login$SwitchOption[SwitchOption.SECOND_CASE.ordinal()] = secondValue;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$prisarel$login$SwitchOption[SwitchOption.THIRD_CASE.ordinal()] = thirdValue;
        } catch (NoSuchFieldError e) {
        }
    }
}
