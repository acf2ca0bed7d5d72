/*
 * Maps each Mode constant's ordinal to a positive case number for switches; a slot left at 0
 * matches no case.
 */
package com.prisarel.login;

// Case table for switches over Mode; the codes evaluate to 1, 2, 3 and 4.
class EnumSwitchMap {

    private static int codeA = Integer.reverse(Integer.MIN_VALUE);
    private static int codeB;
    private static int codeC;
    private static int codeD;
    static final int[] $SwitchMap$com$prisarel$login$Mode;

    static {
        // Java masks int shift counts to five bits, so 161 acts as 1 and -161 as 31: 4>>>1 is 2
        // and 4<<31 overflows to 0, giving 2.
        codeB = 4 >>> 161 | 4 << ~161 + 1;
        codeC = Integer.reverse(-1073741824);
        // Likewise 194 acts as 2 and -194 as 30: 16>>>2 is 4 and 16<<30 is 0.
        codeD = 16 >>> 194 | 16 << ~194 + 1;
        // Sized by the runtime count of Mode constants and indexed by ordinal.
        $SwitchMap$com$prisarel$login$Mode = new int[Mode.values().length];
        // A constant missing at runtime leaves its slot at 0 without stopping the other
        // assignments.
        try {
            $SwitchMap$com$prisarel$login$Mode[Mode.FIRST.ordinal()] = codeA;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Mode[Mode.SECOND.ordinal()] = codeB;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Mode[Mode.THIRD.ordinal()] = codeC;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Mode[Mode.FOURTH.ordinal()] = codeD;
        } catch (NoSuchFieldError e) {}
    }
}
