package com.prisarel.login;

public class LoginCommand3 extends AbstractLoginGuard {

    public LoginCommand3(Config config) {
        super(config, CommandType.LOGIN, MessageKey.LOGIN_COMMAND);
    }

}
