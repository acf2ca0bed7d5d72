/*
 * Interface extending ValueProvider3 with methods to reset state and query state, authentication
 * and registration.
 */
package com.prisarel.login;

public interface LoginStateChecker
extends ValueProvider3 {
    public void reset();

    public int getState();

    public boolean isAuthenticated();

    public boolean isRegistered();
}
