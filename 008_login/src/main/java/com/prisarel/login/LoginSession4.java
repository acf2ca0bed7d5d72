/*
 * Read access to a player's name, registration and authentication state, plus logout.
 */
package com.prisarel.login;

public interface LoginSession4 extends Wrapper {

    String getName();

    boolean isRegistered();

    void logout();

    boolean isAuthenticated();
}
