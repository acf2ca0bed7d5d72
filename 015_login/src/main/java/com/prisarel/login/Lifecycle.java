/*
 * Declares a start and stop pair for components with a managed lifetime.
 */
package com.prisarel.login;

public interface Lifecycle {

    void start();

    void stop();

}
