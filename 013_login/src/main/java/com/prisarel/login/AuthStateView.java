/*
 * Extends LoginCommandContract with two queries: whether registration and authentication have
 * happened.
 */
package com.prisarel.login;

public interface AuthStateView extends LoginCommandContract {

    public boolean isRegistered();

    public boolean isAuthenticated();
}
