/*
 * Lists the plugin's login services: session, account and settings stores, history, and the
 * lifecycle calls start, stop, reset and flush.
 */
package com.prisarel.login;

public interface LoginAccess {
    ProxyApi getSession();

    void reset();

    void flush();

    boolean isRegistered(String nickname);

    EncodedLoginMessage getAccounts();

    FileStore getSettings();

    HistoryStore getHistory();

    void start();

    void stop();
}
