/*
 * Fills a static array, indexed by UpdateService ordinal, with one code each for FAILED, LATEST
 * and OUTDATED when the class loads.
 */
package com.prisarel.login;

// Switch lookup table mapping UpdateService constants to case labels
class EnumSwitchMap8
{

    private static int codeForB;
    /**
     * Initialized before the static block runs, so the value is ready when FAILED's entry reads
     * it.
     */
    private static int codeForA = (1 >>> 160 | 1 << ~160 + 1) & ~0;
    static final int[] $SwitchMap$com$prisarel$login$UpdateService;
    private static int codeForC;

    static {
        // Assigned before the array is filled, because the stores below read these values.
        codeForB = 2097152 >>> 148 | 2097152 << -148;
        codeForC = 48 >>> 228 | 48 << -228;
        // Sized from values() so every ordinal is in range; any ordinal not stored keeps 0.
        $SwitchMap$com$prisarel$login$UpdateService = new int[UpdateService.values().length];
        // Each store has its own try, so a NoSuchFieldError for one constant still lets the other
        // entries be filled.
        try {
            $SwitchMap$com$prisarel$login$UpdateService[UpdateService.FAILED.ordinal()] = codeForA;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$UpdateService[UpdateService.LATEST.ordinal()] = codeForB;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$UpdateService[UpdateService.OUTDATED.ordinal()] = codeForC;
        } catch (NoSuchFieldError e) {}
    }

}
