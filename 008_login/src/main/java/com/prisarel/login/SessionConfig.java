package com.prisarel.login;

public class SessionConfig extends LoginEventHandler2 {

    public SessionConfig(AuthState2 authState) {
        super(authState, AccountManager2.SESSION_CONFIG, Messages.SESSION_CONFIG);
    }

}
