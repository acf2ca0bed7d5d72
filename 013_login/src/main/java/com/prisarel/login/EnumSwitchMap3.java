/*
 * Builds a table, indexed by Mode ordinal, that maps FIRST, SECOND and THIRD to 1, 2 and 3, each
 * computed by bit operations during class initialization.
 */
package com.prisarel.login;

class EnumSwitchMap3 {

    private static int thirdModeCode;
    private static int secondModeCode;
    private static int firstModeCode = (0x80 >>> 167 | 0x80 << ~167 + 1) & ~0;

    static final int[] $SwitchMap$com$prisarel$login$Mode;

    static {
        int secondBits = 0x40000000;
        // Rotating 0x40000000 right by 29 gives 2; Integer.reverse(0xC0000000) gives 3.
        secondModeCode = secondBits >>> 29 | secondBits << -29;

        int thirdBits = 0xC0000000;
        thirdModeCode = Integer.reverse(thirdBits);

        $SwitchMap$com$prisarel$login$Mode = new int[Mode.values().length];
        try {
            $SwitchMap$com$prisarel$login$Mode[Mode.FIRST.ordinal()] = firstModeCode;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Mode[Mode.SECOND.ordinal()] = secondModeCode;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Mode[Mode.THIRD.ordinal()] = thirdModeCode;
        } catch (NoSuchFieldError e) {}
    }

}
