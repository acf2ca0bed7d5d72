package com.prisarel.login;

/**
 * Passes the plugin and LoginConstants3.A to BaseCommand and adds nothing else.
 */
public class LoginCommand31 extends BaseCommand {

    public LoginCommand31(nLogin plugin) {
        super(plugin, LoginConstants3.A);
    }
}
