/*
 * Adds no behaviour of its own; it passes the login instance, LoginConstants.COMMAND and the two
 * Config values to the ModuleBase constructor.
 */
package com.prisarel.login;

public class LoginCommand28
extends ModuleBase {
    public LoginCommand28(nLogin login) {
        super(login, LoginConstants.COMMAND, Config.secondary, Config.primary);
    }
}
