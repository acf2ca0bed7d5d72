/*
 * Declares a loadable module that exposes a messenger and a gate and can be started and stopped.
 */
package com.prisarel.login;

public interface AuthSession extends com.prisarel.login.LoadableModule {

    SecureMessenger getMessenger();

    void start();

    void stop();

    AuthGate getGate();
}
