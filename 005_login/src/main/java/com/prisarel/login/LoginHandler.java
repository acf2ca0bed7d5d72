/*
 * Declares what a login component offers: lifecycle calls, access to its account and player data,
 * its settings and listener states, a name check and a switch between modes.
 */
package com.prisarel.login;

public interface LoginHandler {
    PacketCodec getAccountData();

    void flush();

    LoginPlugin[] getSessions();

    void close();

    void cancel();

    ConnectionSettings getSettings();

    void refresh();

    ListenerExecutor getState();

    boolean isValidName(String name);

    void start();

    void stop();

    AccountRepository getPlayerData();

    ListenerExecutor getDefaultState();

    TaskScheduler setMode(boolean register);
}
