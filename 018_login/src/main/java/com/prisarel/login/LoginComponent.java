package com.prisarel.login;

public class LoginComponent extends TwoFactorHandler {

    /**
     * Always uses the DEFAULT account store and DEFAULT message.
     */
    public LoginComponent(AuthType type) {
        super(type, AccountStore.DEFAULT, Messages.DEFAULT_MESSAGE);
    }
}
