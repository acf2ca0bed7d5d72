/*
 * Passes the plugin instance and LoginConstants3.AUTH to BaseCommand and adds no behavior of its
 * own.
 */
package com.prisarel.login;

public class AuthCommand3 extends BaseCommand {

    public AuthCommand3(nLogin instance) {
        super(instance, LoginConstants3.AUTH);
    }
}
