package com.prisarel.login;

/**
 * The step a player's Discord two-factor request is at: a code is to be issued, or the login is to
 * be confirmed. No part of the first commit declares it; written from its one caller,
 * DiscordPrimaryListener, with the two constants it names.
 */
public enum AuthAction {
    CONFIRM,
    ISSUE_CODE
}
