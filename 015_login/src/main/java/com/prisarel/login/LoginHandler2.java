/*
 * Creates a ModuleBase for the plugin with LoginConstants3.DEFAULT and the modes SECOND and FIRST,
 * in that order.
 */
package com.prisarel.login;

public class LoginHandler2 extends ModuleBase {

    public LoginHandler2(nLogin plugin) {
        super(plugin, LoginConstants3.DEFAULT, AuthMode.SECOND, AuthMode.FIRST);
    }
}
