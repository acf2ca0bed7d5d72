package com.prisarel.login;

public interface PlatformLifecycle {
    void onEnable();
    void onDisable();
}
