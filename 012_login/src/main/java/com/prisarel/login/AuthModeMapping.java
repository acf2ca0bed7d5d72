package com.prisarel.login;

// Maps AuthMode ordinals to the case numbers used by switches over AuthMode.
class AuthModeMapping {
    private static int secondCase;
    static final int[] modeSwitchMap;
    private static int firstCase = 1;

    static {
        secondCase = 2;
        modeSwitchMap = new int[AuthMode.values().length];
        try {
            modeSwitchMap[AuthMode.PRIMARY.ordinal()] = firstCase;
        } catch (NoSuchFieldError e) {}
        try {
            modeSwitchMap[AuthMode.SECONDARY.ordinal()] = secondCase;
        } catch (NoSuchFieldError e) {}
    }
}
