/*
 * Passes the plugin and the LoginConstants3.AUTH key up to BaseCommand.
 */
package com.prisarel.login;

public class AuthModule3 extends BaseCommand {

    public AuthModule3(nLogin plugin) {
        super(plugin, LoginConstants3.AUTH);
    }

}
