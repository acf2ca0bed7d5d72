/*
 * Adds no behaviour and only passes the login instance and LoginConstants.fileName to BaseCommand.
 */
package com.prisarel.login;

public class LoginModule12 extends BaseCommand {

    public LoginModule12(nLogin login) {
        super(login, LoginConstants.fileName);
    }
}
