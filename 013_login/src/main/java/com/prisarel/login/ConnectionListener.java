package com.prisarel.login;

public interface ConnectionListener {
    void onConnect();
    void onDisconnect();
}
