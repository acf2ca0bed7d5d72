/*
 * Access checker fixed to the LOGIN_COMMAND_6 mode and message key.
 */
package com.prisarel.login;

public class LoginCommand6 extends AbstractAccessChecker {

    public LoginCommand6(PluginContext owner) {
        super(owner, AuthMode.LOGIN_COMMAND_6, MessageKey.LOGIN_COMMAND_6);
    }
}
