package com.prisarel.login;

public interface LifecycleListener {
    void onStart();
    void onStop();
}
