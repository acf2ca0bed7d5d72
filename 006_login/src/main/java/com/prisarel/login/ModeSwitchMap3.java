package com.prisarel.login;

/**
 * Maps each Mode ordinal to case numbers 1 through 4, for DISABLED, OPTIONAL, REQUIRED and FORCED.
 * The table is filled once, at class load, for switches over Mode.
 */
class ModeSwitchMap3 {

    private static int caseOne;
    private static int caseTwo;
    private static int caseThree;
    private static int caseFour;
    static final int[] $SwitchMap$com$prisarel$login$Mode;

    static {
        caseOne = Integer.reverse(Integer.MIN_VALUE);
        caseTwo = Integer.reverse(1073741824);
        // -2147483647 has bits 31 and 0 set. Shifting right by 31 gives 1 and shifting left by 1
        // gives 2, so caseThree is 3. caseFour reverses bit 29 to bit 2, giving 4.
        caseThree = -2147483647 >>> 31 | -2147483647 << 1;
        caseFour = Integer.reverse(536870912);
        $SwitchMap$com$prisarel$login$Mode = new int[Mode.values().length];
        try {
            $SwitchMap$com$prisarel$login$Mode[Mode.DISABLED.ordinal()] = caseOne;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Mode[Mode.OPTIONAL.ordinal()] = caseTwo;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Mode[Mode.REQUIRED.ordinal()] = caseThree;
        } catch (NoSuchFieldError e) {}
        try {
            // A constant absent at runtime leaves its slot at 0 through the caught
            // NoSuchFieldError.
            $SwitchMap$com$prisarel$login$Mode[Mode.FORCED.ordinal()] = caseFour;
        } catch (NoSuchFieldError e) {}
    }
}
