package com.prisarel.login;

/**
 * Static, non-final indices 1 and 2. Changing either shifts which case any reading switch takes.
 */
class ActionSwitchMap2 {

    // Case indices used by a switch over an enum's constants.
    private static int firstCase = 1;
    private static int secondCase = 2;
}
