/*
 * Maps each Stage constant's ordinal to a fixed case code, so that a switch over Stage can branch
 * on these codes.
 */
package com.prisarel.login;

class SwitchMapHolder5 {
    static final int[] $SwitchMap$com$prisarel$login$Stage;
    private static int codeA = Integer.reverse(0x80000000);
    /**
     * The codes come from rotate and bit-reverse expressions that reduce to fixed ints when the
     * class initialises.
     */
    private static int codeB = (2 >>> 96) | (2 << -96);
    private static int codeC = (24576 >>> 141) | (24576 << -141);
    private static int codeD = (8388608 >>> 245) | (8388608 << ~245 + 1);
    private static int codeE = Integer.reverse(0xa0000000);

    // Maps each Stage ordinal to the case number used by switches over Stage
    static {
        // The array is sized from Stage.values(), so every ordinal has a slot, and slots that are
        // never assigned stay 0.
        $SwitchMap$com$prisarel$login$Stage = new int[Stage.values().length];
        try {
            // Each NoSuchFieldError is caught on its own, so if a constant is missing from Stage
            // at run time, only that slot stays 0 and class initialisation still succeeds.
            $SwitchMap$com$prisarel$login$Stage[Stage.FIRST.ordinal()] = codeA;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Stage[Stage.SECOND.ordinal()] = codeB;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Stage[Stage.THIRD.ordinal()] = codeC;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Stage[Stage.FOURTH.ordinal()] = codeD;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Stage[Stage.FIFTH.ordinal()] = codeE;
        } catch (NoSuchFieldError e) {}
    }
}
