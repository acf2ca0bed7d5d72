package com.prisarel.login;

/* package */ class SwitchMapHolder3 {

    // Maps each constant's ordinal to the case label used when switching on Mode
    /* package */ static int[] codes = new int[Mode.values().length];

    static {
        // Labels start at 1, so ordinals left unset at 0 match no case.
        codes[Mode.PRIMARY.ordinal()] = 1;
        codes[Mode.SECONDARY.ordinal()] = 2;
    }
}
