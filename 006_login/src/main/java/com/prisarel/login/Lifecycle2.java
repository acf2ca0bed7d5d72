package com.prisarel.login;

/**
 * Declares a two-method lifecycle contract, start2 and stop, neither taking arguments.
 */
public interface Lifecycle2 {

    void start2();

    void stop();
}
