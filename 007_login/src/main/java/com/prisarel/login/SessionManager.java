package com.prisarel.login;

public interface SessionManager extends BaseSession {

    SessionChecker getState();
    BridgeMessageHandler getData();

    void refresh();
    void invalidate();
}
