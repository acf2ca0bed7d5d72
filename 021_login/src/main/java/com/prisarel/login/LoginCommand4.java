/*
 * Login guard built from the config with the login-command auth state and mode.
 */
package com.prisarel.login;

public class LoginCommand4 extends LoginAccessGuard {

    public LoginCommand4(Config config) {
        super(config, AuthState.LOGIN_COMMAND, LoginMode.LOGIN_COMMAND);
    }
}
