/*
 * Maps each Mode ordinal to a case number for switches: SECOND to 1, THIRD to 2, FOURTH to 3 and
 * FIFTH to 4, with every other constant left at 0.
 */
package com.prisarel.login;

// Case indices for switch statements over Mode.
class ModeSwitchMap {

    static final int[] $SwitchMap$com$prisarel$login$Mode;
    private static int codeForE;
    private static int codeForC;
    private static int codeForD;
    /**
     * 2^25 shifted right by 25 gives 1 and shifted left by 7 overflows to 0, so this is 1; the
     * other codes work out to 2, 3 and 4 in the same way.
     */
    private static int codeForB = 33554432 >>> 121 | 33554432 << -121;

    static {
        ModeSwitchMap.codeForC = Integer.reverse(1073741824);
        ModeSwitchMap.codeForD = (49152 >>> 110 | 49152 << -110) & ~0;
        ModeSwitchMap.codeForE = Integer.reverse(536870912);
        $SwitchMap$com$prisarel$login$Mode = new int[Mode.values().length];
        try {
            $SwitchMap$com$prisarel$login$Mode[Mode.SECOND.ordinal()] = codeForB;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Mode[Mode.THIRD.ordinal()] = codeForC;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Mode[Mode.FOURTH.ordinal()] = codeForD;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Mode[Mode.FIFTH.ordinal()] = codeForE;
        } catch (NoSuchFieldError e) {}
    }
}
