/*
 * Extends StateListener with accessors for a login handler and validator, plus login start and end
 * callbacks.
 */
package com.prisarel.login;

public interface AuthEventListener extends StateListener {

    LoginPlayer getLoginHandler();

    AuthValidator getPlayerService();

    void onLoginStart();

    void onLoginEnd();
}
