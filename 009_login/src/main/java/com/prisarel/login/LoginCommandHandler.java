/*
 * Configures the inherited migration task with the LOGIN_REQUIRED and LOGGED_IN states and adds no
 * behavior of its own.
 */
package com.prisarel.login;

public class LoginCommandHandler extends UuidMigrationTask {
    public LoginCommandHandler(LoginPlugin loginPlugin, ConfigSource configSource) {
        super(loginPlugin, configSource, AuthState.LOGIN_REQUIRED, AuthState.LOGGED_IN);
    }
}
