/*
 * Passes an nLogin instance and LoginConstants3.COMMAND_NAME to BaseCommand, and adds nothing
 * else.
 */
package com.prisarel.login;

public class LoginComponent6 extends BaseCommand {

    public LoginComponent6(nLogin login) {
        super(login, LoginConstants3.COMMAND_NAME);
    }
}
