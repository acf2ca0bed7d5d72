package com.prisarel.login;

/**
 * Registers the login module with AuthMode.PRIMARY and AuthMode.SECONDARY, passed in that order.
 */
public class LoginModule extends ModuleBase {

    public LoginModule(nLogin instance) {
        super(instance, LoginConstants3.LOGIN, AuthMode.PRIMARY, AuthMode.SECONDARY);
    }
}
