package com.prisarel.login;

// Maps enum ordinals to switch case numbers
class EventSwitchMaps {
    private static int thirdOrdinal, fourthOrdinal, secondOrdinal;
    static final int[] $SwitchMap$com$prisarel$login$EventMode;
    static final int[] $SwitchMap$com$prisarel$login$EventPhase;
    /**
     * Evaluates to 1: shifts use only the low five bits, so >>> 0x31 shifts by 17 and << -0x31
     * shifts by 15, which overflows to 0.
     */
    private static int firstOrdinal = (((0x20000 >>> 0x31) | (0x20000 << -0x31)) & ~0x0);

    static {
        secondOrdinal = Integer.reverse(0x40000000);
        thirdOrdinal = (((0x20000 >>> 0x11) | (0x20000 << -0x11)) & ~0x0);
        fourthOrdinal = Integer.reverse(0x40000000);
        $SwitchMap$com$prisarel$login$EventMode = new int[EventMode.values().length];
        try {
            // If a constant is missing at run time, its entry stays 0, which matches no case.
            $SwitchMap$com$prisarel$login$EventMode[EventMode.PRIMARY.ordinal()] = firstOrdinal;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$EventMode[EventMode.SECONDARY.ordinal()] = secondOrdinal;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$prisarel$login$EventPhase = new int[EventPhase.values().length];
        try {
            $SwitchMap$com$prisarel$login$EventPhase[EventPhase.EARLY.ordinal()] = thirdOrdinal;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$EventPhase[EventPhase.LATE.ordinal()] = fourthOrdinal;
        } catch (NoSuchFieldError e) {}
    }

}
