package com.prisarel.login;

/**
 * Only indices 1 and 2 are held; the fields are not final, so reassigning one changes every switch
 * that reads it.
 */
class AuthModeSwitchMap {

    // Case indices used by a switch over an enum's constants.
    private static int firstCase = 1;
    private static int secondCase = 2;
}
