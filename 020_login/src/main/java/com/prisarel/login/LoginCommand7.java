package com.prisarel.login;

public class LoginCommand7 extends AuthListenerBase {

    public LoginCommand7(PluginContext context) {
        super(context,
                Argon2Mode.STANDARD,
                MessageKey2.LOGIN_COMMAND);
    }

}
