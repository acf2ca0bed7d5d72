package com.prisarel.login;

public class DefaultTwoFactorHandler extends AbstractCryptoGuard {
    public DefaultTwoFactorHandler(Context plugin) {
        super(plugin, ClientState.DEFAULT_STATE, Messages.DEFAULT_MESSAGES);
    }
}
