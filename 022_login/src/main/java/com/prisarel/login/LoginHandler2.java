package com.prisarel.login;

public class LoginHandler2
extends AbstractAuthHandler {
    public LoginHandler2(PluginHost pluginHost) {
        super(pluginHost, ConfigKeys.LOGIN_HANDLER_2, MessageKeys.LOGIN_HANDLER_2);
    }
}
