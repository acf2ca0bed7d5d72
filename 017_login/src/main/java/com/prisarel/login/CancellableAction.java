package com.prisarel.login;

/**
 * Adds an action and a cancellation check on top of ValueProvider3.
 */
public interface CancellableAction extends ValueProvider3 {

    void run();

    boolean isCancelled();

}
