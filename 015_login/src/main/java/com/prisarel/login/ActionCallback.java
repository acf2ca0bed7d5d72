package com.prisarel.login;

/**
 * A callback without arguments.
 */
public interface ActionCallback {

    /**
     * Executes the callback.
     */
    void execute();
}
