package com.prisarel.login;

public class LoginSettings2 extends AbstractTwoFactorGate {

    public LoginSettings2(PlayerAccount2 account) {
        super(account, AccountManager2.loginSettings, Messages.loginSettings);
    }
}
