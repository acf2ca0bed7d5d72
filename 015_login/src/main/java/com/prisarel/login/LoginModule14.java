/*
 * Builds a ModuleBase from the given nLogin, LoginConstants.DEFAULT, Config.primary and
 * Config.secondary.
 */
package com.prisarel.login;

public class LoginModule14 extends ModuleBase {

    public LoginModule14(nLogin nlogin) {
        super(nlogin, LoginConstants.DEFAULT, Config.primary, Config.secondary);
    }
}
