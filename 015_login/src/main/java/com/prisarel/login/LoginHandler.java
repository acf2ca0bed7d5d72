package com.prisarel.login;

public interface LoginHandler {

    EncodedLoginMessage getSession();

    void reset();

    TaskScheduler6 getSettings();

    void save();

    void onJoin();

    void onQuit();

    boolean isRegistered(String name);

    PluginDescriptor3[] getAccounts();
}
