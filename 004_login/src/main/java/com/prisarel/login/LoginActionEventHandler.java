/*
 * Configures a TextFileLoader with the given AuthContext and the LOGIN_ACTION_EVENT constant.
 */
package com.prisarel.login;

public class LoginActionEventHandler extends TextFileLoader {

    public LoginActionEventHandler(AuthContext authContext) {
        super(authContext, ConnectionConstants.LOGIN_ACTION_EVENT);
    }
}
