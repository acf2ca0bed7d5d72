package com.prisarel.login;

// Maps each state's ordinal to its case number in a switch.
class AuthStateIndexMap {

    private static int secondCase;
    static final int[] map;
    private static int firstCase = 65536 >>> 16 | 65536 << ~16 + 1;

    static {
        secondCase = Integer.reverse(1073741824);
        // Case numbers are 1 and 2; a NoSuchFieldError leaves that state's slot at 0.
        map = new int[AuthState.values().length];
        try {
            map[AuthState.AUTHENTICATED.ordinal()] = firstCase;
        } catch (NoSuchFieldError e) {}
        try {
            map[AuthState.HASNT_PREMIUM.ordinal()] = secondCase;
        } catch (NoSuchFieldError e) {}
    }
}
