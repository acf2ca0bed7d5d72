package com.prisarel.login.core.manager.protocollib.listeners.premiumlogin.craftapi.resolver;

/**
 * Checked exception with no message or cause; the type alone signals the outcome.
 */
public class InvalidCredentialsException extends Exception {
}
