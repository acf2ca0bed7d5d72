/*
 * Command bound to an nLogin instance, configured with LoginConstants3.COMMAND_INFO.
 */
package com.prisarel.login;

public class LoginComponent7
extends BaseCommand {
    public LoginComponent7(nLogin instance) {
        super(instance, LoginConstants3.COMMAND_INFO);
    }
}
