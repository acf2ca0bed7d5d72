/*
 * Two-call lifecycle contract: start begins the work and stop ends it.
 */
package com.prisarel.login;

public interface LifecycleHook {
    void start();
    void stop();
}
