/*
 * An authentication failure bound to a registry, always carrying ConfigDefaults.AUTH_ERROR.
 */
package com.prisarel.login;

public class AuthException extends AuthBaseException {
    public AuthException(AccountRegistry registry) {
        super(registry, ConfigDefaults.AUTH_ERROR);
    }
}
