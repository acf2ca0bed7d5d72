package com.prisarel.login;

public interface LifecycleListener {
    void reload();

    void unload();
}
