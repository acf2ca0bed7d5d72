/*
 * Configures nLogin18 with HANDLER_ID and the PRIMARY and SECONDARY auth modes for the given
 * login.
 */
package com.prisarel.login;

public class LoginHandler18 extends nLogin18 {
    public LoginHandler18(nLogin login) {
        super(login, LoginConstants3.HANDLER_ID, AuthMode.PRIMARY, AuthMode.SECONDARY);
    }
}
