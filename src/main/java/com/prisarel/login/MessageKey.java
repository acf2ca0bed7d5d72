package com.prisarel.login;

/**
 * A message of the plugin's language file. No part of the first commit declares it; written from
 * its 015 callers, one constant for each key they name (the key texts themselves are hidden).
 */
public enum MessageKey {
    SESSION_LOGIN,
    LOGIN,
    PREMIUM_LOGIN,
    REGISTERED,
    NOT_AUTHORIZED,
    NOT_LOGGED_IN,
    LOGIN_MESSAGE,
    LOGIN_PROMPT,
    REGISTER_MESSAGE,
    REGISTER_PROMPT,
    LOGIN_TIMEOUT,
    REGISTER_TIMEOUT,
    ATTEMPTS_SINGULAR,
    ATTEMPTS_PLURAL,
    ATTEMPTS_TITLE_SINGULAR,
    ATTEMPTS_TITLE_PLURAL,
    LOGIN_SESSION_MISSING,
    PREMIUM_CHECK_FAILED,
    MESSAGE,
    PASSWORD_CHANGED,
    UNREGISTERED,
    COMMAND_BLOCKED
}
