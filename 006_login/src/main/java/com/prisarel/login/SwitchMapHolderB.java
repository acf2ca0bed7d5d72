/*
 * Maps ResultType FIRST to case 1 and SECOND to case 2 by ordinal; a constant missing at runtime
 * leaves its slot at 0.
 */
package com.prisarel.login;

class SwitchMapHolderB {
    private static int firstCase = Integer.reverse(Integer.MIN_VALUE);
    /**
     * The shift 240 masks to 16, so 2^17 >>> 16 is 2, and the left shift by 16 overflows to 0,
     * giving 2.
     */
    private static int secondCase = 131072 >>> 240 | 131072 << -240;
    static final int[] $SwitchMap$com$prisarel$login$ResultType = new int[ResultType.values().length];

    static {
        try {
            $SwitchMap$com$prisarel$login$ResultType[ResultType.FIRST.ordinal()] = firstCase;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$ResultType[ResultType.SECOND.ordinal()] = secondCase;
        } catch (NoSuchFieldError e) {}
    }
}
