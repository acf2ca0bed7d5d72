package com.prisarel.login;

/**
 * Contract for components that are switched on and off through two no-argument calls, start and
 * stop.
 */
public interface LifecycleListener {
    void start();

    void stop();
}
