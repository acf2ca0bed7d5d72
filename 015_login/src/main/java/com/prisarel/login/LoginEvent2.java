package com.prisarel.login;

public class LoginEvent2 extends LoginPermissionHandler {

    public LoginEvent2(int code) {
        super(code, AuthStage.DEFAULT, MessageKey.DEFAULT_KEY);
    }

}
