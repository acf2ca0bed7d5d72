/*
 * Configures a TextFileLoader with the given AuthContext and the LOGIN_EVENT constant.
 */
package com.prisarel.login;

public class LoginEventHandler extends TextFileLoader {

    public LoginEventHandler(AuthContext authContext) {
        super(authContext, ConnectionConstants.LOGIN_EVENT);
    }
}
