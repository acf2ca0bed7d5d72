package com.prisarel.login;

/**
 * Adds an action and a cancellation check on top of Unwrappable.
 */
public interface CancellableAction extends Unwrappable {

    void run();

    boolean isCancelled();

}
