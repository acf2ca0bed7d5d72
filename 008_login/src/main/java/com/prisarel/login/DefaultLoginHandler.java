package com.prisarel.login;

public class DefaultLoginHandler extends AbstractAuthFilter {

    public DefaultLoginHandler(PlayerAccount2 playerAccount2) {
        super(playerAccount2, AccountManager2.loginEntry, Messages.loginMessage);
    }

}
