/*
 * Module that passes the plugin, AUTH_MODULE, and MODE_B then MODE_A to ModuleBase, adding no
 * behavior.
 */
package com.prisarel.login;

public class LoginAuthHandler
        extends ModuleBase {
    public LoginAuthHandler(nLogin login) {
        super(login, LoginConstants3.AUTH_MODULE, AuthMode.MODE_B, AuthMode.MODE_A);
    }
}
