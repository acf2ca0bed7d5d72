/*
 * Declares a single start operation for components that must be started explicitly.
 */
package com.prisarel.login;

public interface ServiceLifecycle {

    void start();
}
