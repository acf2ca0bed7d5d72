/*
 * Command that hands its plugin instance and LoginConstants.DEFAULT to the base command.
 */
package com.prisarel.login;

public class LoginModule9 extends BaseCommand {

    public LoginModule9(nLogin nlogin) {
        super(nlogin, LoginConstants.DEFAULT);
    }
}
