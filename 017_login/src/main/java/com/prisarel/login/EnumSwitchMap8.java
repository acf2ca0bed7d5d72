package com.prisarel.login;

class EnumSwitchMap8 {

    static int[] switchMap;
    private static int[] constants;

    // fills the ordinal table that AuthModeSwitchMap keeps for switches on AuthMode2
    static {
        // Must run first, because every entry assigned below copies a value out of counts.
        AuthModeSwitchMap.initCounts();

        AuthModeSwitchMap.$SwitchMap$com$prisarel$login$AuthMode2 = new int[AuthMode2.values().length];

        // Each entry has its own try, so a missing constant leaves only its slot at zero.
        try {
            AuthModeSwitchMap.$SwitchMap$com$prisarel$login$AuthMode2[AuthMode2.SECOND.ordinal()] = AuthModeSwitchMap.counts[0];
        } catch (NoSuchFieldError error) { // constant absent at runtime
        }

        try {
            AuthModeSwitchMap.$SwitchMap$com$prisarel$login$AuthMode2[AuthMode2.FIRST.ordinal()] = (AuthModeSwitchMap.counts)[1];
        } catch (NoSuchFieldError error) { // constant absent at runtime
        }

        try {
            AuthModeSwitchMap.$SwitchMap$com$prisarel$login$AuthMode2[AuthMode2.THIRD.ordinal()] = AuthModeSwitchMap.counts [2];
        } catch (NoSuchFieldError error) { // constant absent at runtime
        }
    }

}
