package com.prisarel.login;

/**
 * The title shown to a player at a step of logging in or registering (MessageService.sendTitle).
 * No part of the first commit declares it; written from its 015 callers.
 */
public enum TitleKey {
    /** Asks the player to log in. */
    LOGIN,
    /** Asks the player to register. */
    REGISTER,
    /** The player has logged in. */
    LOGGED_IN,
    /** The player has logged in through a saved session. */
    SESSION_LOGIN,
    /** The player has logged in as a premium account. */
    PREMIUM_LOGIN,
    /** The player has registered. */
    SUCCESS,
    /** The player's account is blocked (PlayerLoginCommand). */
    BLOCKED,
    /** The password given was wrong (PlayerLoginCommand). */
    WRONG_PASSWORD,
    /** A player command was refused (021's LoginCommand3, the /register). */
    FAILURE,
    /** An admin's reload of the settings has finished (015's LoginTitleModule). */
    COMPLETED
}
