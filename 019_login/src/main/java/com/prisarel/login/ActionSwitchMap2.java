package com.prisarel.login;

/**
 * Maps LoginPhase ordinals to case numbers: ONLINE to 1 and OFFLINE to 2. A slot left at 0 matches
 * no case.
 */
class ActionSwitchMap2 {

    private static int offlineFlag;
    private static int onlineFlag = 1;
    // Case indices for switches over LoginPhase
    static final int[] $SwitchMap$com$prisarel$login$LoginPhase;

    static {
        offlineFlag = 2;
        $SwitchMap$com$prisarel$login$LoginPhase = new int[LoginPhase.values().length];
        // A constant missing at run time throws NoSuchFieldError, and its slot then stays 0
        // instead of failing class setup.
        try {
            $SwitchMap$com$prisarel$login$LoginPhase[LoginPhase.ONLINE.ordinal()] = onlineFlag;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$LoginPhase[LoginPhase.OFFLINE.ordinal()] = offlineFlag;
        } catch (NoSuchFieldError e) {}
    }
}
