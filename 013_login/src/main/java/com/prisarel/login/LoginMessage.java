package com.prisarel.login;

public class LoginMessage extends BaseMessage {

    public LoginMessage(ChannelSource authStateHolder) {
        super(authStateHolder, MessageCategory.LOGIN, DisplayMode.LOGIN);
    }
}
