package com.prisarel.login;

public class LoginChannelHandler extends BaseCommand {
    public LoginChannelHandler(nLogin nLogin) {
        super(nLogin, LoginConstants3.CHANNEL);
    }
}
