package com.prisarel.login;

/**
 * Indices 1 and 2 are kept in static fields that are not final, so they can be reassigned.
 */
class ModeSwitchMap2 {

    // Case indices used by a switch over an enum's constants.
    private static int firstCase = 1;
    private static int secondCase = 2;
}
