/*
 * Builds a table indexed by Mode ordinal that maps each of the three Mode constants to the case
 * number a switch over Mode branches on.
 */
package com.prisarel.login;

class EnumSwitchMap8 {
    private static int standardCase = 4 >>> 194 | 4 << ~194 + 1;
    private static int extendedCase = 67108864 >>> 57 | 67108864 << -57;
    static final int[] $SwitchMap$com$prisarel$login$Mode;
    private static int legacyCase = 25165824 >>> 215 | 25165824 << ~215 + 1;

    static {
        // Sized from Mode.values() so every ordinal has a slot, and any slot not filled below
        // stays 0.
        $SwitchMap$com$prisarel$login$Mode = new int[Mode.values().length];
        try {
            // Catching NoSuchFieldError lets the table still load if Mode lacks this constant at
            // run time, leaving its slot at 0.
            $SwitchMap$com$prisarel$login$Mode[Mode.STANDARD.ordinal()] = standardCase;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Mode[Mode.EXTENDED.ordinal()] = extendedCase;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Mode[Mode.LEGACY.ordinal()] = legacyCase;
        } catch (NoSuchFieldError e) {}
    }
}
