package com.prisarel.login;

public interface SessionManager extends BaseSession {

    AuthSessionApi getState();
    BridgeMessageHandler getData();

    void refresh();
    void invalidate();
}
