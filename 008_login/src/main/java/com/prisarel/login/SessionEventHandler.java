package com.prisarel.login;

public class SessionEventHandler extends LoginEventHandler2 {

    public SessionEventHandler(PlayerAccount2 account) {
        super(account, AccountManager2.encryptedStrings, Messages.loginEvent);
    }

}
