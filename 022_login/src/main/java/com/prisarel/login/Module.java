package com.prisarel.login;

/**
 * Defines a module that can be started and stopped.
 */
public interface Module {

    /**
     * Start the module.
     */
    void start();

    /**
     * Stop the module.
     */
    void stop();

}
