package com.prisarel.login;

public class ServerComponent extends TwoFactorHandler {

    public ServerComponent(EntryCursor dbManager) {
        super(dbManager, AccountStore.componentKey, ErrorMessage.componentMessage);
    }
}
