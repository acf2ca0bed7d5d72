/*
 * Binds the base guard to the login command type and its message key, using the given config.
 */
package com.prisarel.login;

public class LoginCommandGuard extends AbstractLoginGuard {

    public LoginCommandGuard(Config config) {
        super(config, CommandType.LOGIN, MessageKey.LOGIN_COMMAND);
    }

}
