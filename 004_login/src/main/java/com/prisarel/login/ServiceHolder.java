package com.prisarel.login;

/**
 * Also a HashCallback, so every implementation must meet that contract too.
 */
public interface ServiceHolder extends HashCallback {

    void start();

    void stop();

    SessionChecker getCommandRegistry();

    SecureMessenger getSessionManager();
}
