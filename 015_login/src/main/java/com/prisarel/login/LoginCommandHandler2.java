/*
 * Command bound to LoginConstants3.LOGIN_COMMAND, with its behaviour inherited from BaseCommand.
 */
package com.prisarel.login;

public class LoginCommandHandler2 extends BaseCommand {

    public LoginCommandHandler2(nLogin plugin) {
        super(plugin, LoginConstants3.LOGIN_COMMAND);
    }
}
