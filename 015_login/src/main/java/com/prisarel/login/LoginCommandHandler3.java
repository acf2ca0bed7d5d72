/*
 * Command handler that passes the plugin instance it receives and LoginConstants3.DEFAULT_MESSAGE
 * on to BaseCommand.
 */
package com.prisarel.login;

public class LoginCommandHandler3 extends BaseCommand {

    public LoginCommandHandler3(nLogin nLogin) {
        super(nLogin, LoginConstants3.DEFAULT_MESSAGE);
    }
}
