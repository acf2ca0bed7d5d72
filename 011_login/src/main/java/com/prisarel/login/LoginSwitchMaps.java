/*
 * Builds three static int tables, one for each of three enums, that map a constant's ordinal to an
 * integer code when the class is initialized. Each code is first computed into a private static
 * field by bit reversal or rotation. The static block then sizes each table to its enum and stores
 * codes at the ordinals of chosen constants, leaving all other entries at zero.
 */
package com.prisarel.login;

/*
 * Ordinal lookup tables used by switch statements over enum constants.
 */
class LoginSwitchMaps {

    /**
     * These fields are declared above the static block so their initializers run first; the block
     * copies their values into the tables.
     */
    private static int initialCode = Integer.reverse(Integer.MIN_VALUE);
    private static int secondaryCode = Integer.reverse(1 << 30);
    private static int tertiaryCode = Integer.reverse(Integer.MIN_VALUE + (1 << 30));
    /**
     * Integer.rotateRight uses only the low five bits of the distance, so distances such as 139 or
     * 254 act as their value modulo 32.
     */
    private static int quaternaryCode = ~0 & Integer.rotateRight(1 << 13, 139);
    private static int quinaryCode = ~0 & Integer.rotateRight(1 << 26 | 1 << 28, 58);
    private static int senaryCode = Integer.rotateRight(-1 >>> 31 | 1 << 31, 254);
    private static int septenaryCode = ~0 & Integer.rotateRight(1 << 7, 199);
    private static int eighthCode = Integer.reverse(1 << 30);
    private static int ninthCode = Integer.reverse(Integer.MIN_VALUE);
    private static int tenthCode = Integer.rotateRight(1 << 26, 286 - 133);
    private static int eleventhCode = ~0 & Integer.rotateRight(1 << 8 | 1 << 7, 7);
    private static int twelfthCode = Integer.reverse(1 << 29);
    /**
     * Each table is indexed by ordinal(), so lookups follow the enum's constant order as loaded at
     * run time.
     */
    static final int[] $SwitchMap$com$prisarel$login$LoginStatus;
    static final int[] $SwitchMap$com$prisarel$login$LoginType;
    static final int[] $SwitchMap$com$prisarel$login$LoginAction;

    static {
        $SwitchMap$com$prisarel$login$LoginAction = new int[LoginAction.values().length];
        // Each store has its own try, so a constant absent from the enum at run time raises
        // NoSuchFieldError, skips just that entry and lets initialization finish.
        try {
            $SwitchMap$com$prisarel$login$LoginAction[LoginAction.FOXTROT.ordinal()] = initialCode;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$prisarel$login$LoginAction[LoginAction.ALPHA.ordinal()] = secondaryCode;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$prisarel$login$LoginAction[LoginAction.BRAVO.ordinal()] = tertiaryCode;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$prisarel$login$LoginAction[LoginAction.CHARLIE.ordinal()] = quaternaryCode;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$prisarel$login$LoginAction[LoginAction.DELTA.ordinal()] = quinaryCode;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$prisarel$login$LoginAction[LoginAction.ECHO.ordinal()] = senaryCode;
        } catch (NoSuchFieldError ignored) {}
        // Only ECHO and DELTA get codes here; every other LoginType ordinal reads as zero.
        $SwitchMap$com$prisarel$login$LoginType = new int[LoginType.values().length];
        try {
            $SwitchMap$com$prisarel$login$LoginType[LoginType.ECHO.ordinal()] = septenaryCode;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$prisarel$login$LoginType[LoginType.DELTA.ordinal()] = eighthCode;
        } catch (NoSuchFieldError ignored) {}
        $SwitchMap$com$prisarel$login$LoginStatus = new int[LoginStatus.values().length];
        try {
            $SwitchMap$com$prisarel$login$LoginStatus[LoginStatus.CHARLIE.ordinal()] = ninthCode;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$prisarel$login$LoginStatus[LoginStatus.ALPHA.ordinal()] = tenthCode;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$prisarel$login$LoginStatus[LoginStatus.BRAVO.ordinal()] = eleventhCode;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$prisarel$login$LoginStatus[LoginStatus.DELTA.ordinal()] = twelfthCode;
        } catch (NoSuchFieldError ignored) {}
    }
}
