package com.prisarel.login;

public class LoginCommand5 extends AbstractAccessChecker {

    public LoginCommand5(PluginContext2 context) {
        super(context, AuthMode.LOGIN, MessageKey.LOGIN_COMMAND);
    }
}
