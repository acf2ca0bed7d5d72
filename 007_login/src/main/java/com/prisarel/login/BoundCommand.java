package com.prisarel.login;

public interface BoundCommand {

    void onEnable();

    void onDisable();
}
