package com.prisarel.login;

public class DefaultSecureAuthHandler extends AbstractLoginFilter {

    public DefaultSecureAuthHandler(PluginHost host) {
        super(host, AuthMode2.DEFAULT, MessageKey.DEFAULT);
    }
}
