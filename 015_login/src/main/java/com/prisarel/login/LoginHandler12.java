/*
 * Module whose constructor passes the nLogin instance, LoginConstants3.FIFTH and two AuthMode
 * values to ModuleBase.
 */
package com.prisarel.login;

public class LoginHandler12 extends ModuleBase {

    public LoginHandler12(nLogin nLogin) {
        super(nLogin, LoginConstants3.FIFTH, AuthMode.SECOND, AuthMode.FIRST);
    }
}
