/*
 * Builds a BaseCommand from the plugin and the fixed value LoginConstants3.B.
 */
package com.prisarel.login;

public class LoginCommand3 extends BaseCommand {

    public LoginCommand3(nLogin plugin) {
        super(plugin, LoginConstants3.B);
    }
}
