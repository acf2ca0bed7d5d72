/*
 * Extends ValueProvider3 with enabled and running queries, a stop call, and access to the
 * Runnable.
 */
package com.prisarel.login;

public interface RunnableProvider extends ValueProvider3 {

    boolean isEnabled();

    boolean isRunning();

    void stop();

    Runnable getRunnable();
}
