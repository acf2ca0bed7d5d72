/*
 * Extends LoginRegistry with login and logout callbacks, a status getter and a sender getter.
 */
package com.prisarel.login;

public interface LoginManager extends LoginRegistry {

    void onLogin();

    void onLogout();

    AuthStatus getStatus();

    LoginMessageSender getTimer();

}
