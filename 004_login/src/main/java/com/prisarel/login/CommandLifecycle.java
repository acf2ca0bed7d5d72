package com.prisarel.login;

/**
 * An interface that provides methods for enabling and disabling.
 */
public interface CommandLifecycle {

    void enable();

    void disable();
}
