/*
 * Module under LoginConstants3.SUBCOMMAND that passes AuthMode.SECOND and then FIRST to
 * ModuleBase.
 */
package com.prisarel.login;

public class LoginSubcommand3 extends ModuleBase {

    public LoginSubcommand3(nLogin nLogin) {
        super(nLogin,
                LoginConstants3.SUBCOMMAND,
                AuthMode.SECOND,
                AuthMode.FIRST);
    }
}
