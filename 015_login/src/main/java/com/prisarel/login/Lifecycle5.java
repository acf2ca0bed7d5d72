package com.prisarel.login;

/**
 * Component contract: start brings the component up, and stop tears it down.
 */
public interface Lifecycle5 {

    /**
     * Starts the lifecycle.
     */
    void start();

    /**
     * Stops the lifecycle.
     */
    void stop();

}
