/*
 * Maps enum ordinals to switch case numbers. Each table has one slot per CheckMode or ResponseType
 * constant, and slots for constants not listed stay 0.
 */
package com.prisarel.login;

// ordinal lookup tables for enum switches
class SwitchMaps {
    static final int[] $SwitchMap$com$prisarel$login$CheckMode;
    private static int responseFirstCase;
    private static int checkModeFirstCase = Integer.reverse(Integer.MIN_VALUE);
    private static int checkModeSecondCase = (8388608 >>> 246 | 8388608 << -246) & ~0;
    static final int[] $SwitchMap$com$prisarel$login$ResponseType;
    private static int responseSecondCase;

    static {
        // Assigned here rather than at declaration; the checkMode values are already set by the
        // initializers above, so all four are ready before the tables are filled.
        responseFirstCase = (64 >>> 166 | 64 << -166) & ~0;
        responseSecondCase = Integer.reverse(1073741824);
        $SwitchMap$com$prisarel$login$CheckMode = new int[CheckMode.values().length];
        // Catches a NoSuchFieldError, raised when a named constant is missing from the enum at run
        // time, so the rest of the table still builds.
        try {
            $SwitchMap$com$prisarel$login$CheckMode[CheckMode.STRICT.ordinal()] = checkModeFirstCase;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$CheckMode[CheckMode.LENIENT.ordinal()] = checkModeSecondCase;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$prisarel$login$ResponseType = new int[ResponseType.values().length];
        try {
            $SwitchMap$com$prisarel$login$ResponseType[ResponseType.SUCCESS.ordinal()] = responseFirstCase;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$ResponseType[ResponseType.FAILURE.ordinal()] = responseSecondCase;
        } catch (NoSuchFieldError e) {}
    }
}
