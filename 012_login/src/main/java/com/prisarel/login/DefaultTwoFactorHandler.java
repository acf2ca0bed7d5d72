package com.prisarel.login;

public class DefaultTwoFactorHandler extends TwoFactorHandler {

    public DefaultTwoFactorHandler(LoginPluginContext plugin) {
        super(plugin, LoginContext.defaultMode, HandlerMessageKey.defaultKey);
    }
}
