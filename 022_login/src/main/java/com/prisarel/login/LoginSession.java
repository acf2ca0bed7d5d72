/*
 * Session contract adding authentication, pending state, a task and reset to ValueProvider.
 */
package com.prisarel.login;

public interface LoginSession extends ValueProvider {

    boolean isAuthenticated();

    Runnable getTask();

    boolean isPending();

    void reset();

}
