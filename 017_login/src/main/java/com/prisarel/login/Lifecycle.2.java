package com.prisarel.login;

/**
 * Components that expose a matching start and stop.
 */
public interface Lifecycle {

    void start();

    void stop();

}
