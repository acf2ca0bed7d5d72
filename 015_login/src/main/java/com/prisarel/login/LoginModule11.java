/*
 * Command bound to the COMMAND_INFO constant and built from the nLogin instance passed in.
 */
package com.prisarel.login;

public class LoginModule11 extends BaseCommand {

    public LoginModule11(nLogin nLogin) {
        super(nLogin, LoginConstants3.COMMAND_INFO);
    }
}
