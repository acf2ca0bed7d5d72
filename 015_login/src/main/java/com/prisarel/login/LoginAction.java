/*
 * Creates the LOGIN command on the shared command base for an nLogin instance.
 */
package com.prisarel.login;

public class LoginAction extends BaseCommand {

    public LoginAction(nLogin nlogin) {
        super(nlogin, LoginConstants.LOGIN);
    }

}
