package com.prisarel.login;

class StageSwitchMap2 {

    private static int firstOrdinalValue = Integer.reverse(Integer.MIN_VALUE);
    private static int secondOrdinalValue = 67108864 >>> 185 | 67108864 << ~185 + 1;
    private static int thirdOrdinalValue = Integer.reverse(-1073741824);

    /**
     * This field is specifically to handle the `switch` over an {@link Enum}.
     */
    final static int[] switchMap = new int[Stage.values().length];

    static {
        try {
            switchMap[Stage.START.ordinal()] = firstOrdinalValue;
        } catch (NoSuchFieldError e) {
            // constant missing at runtime
        }
        try {
            switchMap[Stage.PROCESS.ordinal()] = secondOrdinalValue;
        } catch (NoSuchFieldError e) {
            // constant missing at runtime
        }
        try {
            switchMap[Stage.FINISH.ordinal()] = thirdOrdinalValue;
        } catch (NoSuchFieldError e) {
            // constant missing at runtime
        }
    }
}
