package com.prisarel.login;

public interface LoginHandler17 {
    /**
     * The wildcard means callers cannot rely on the sender's payload type.
     */
    PayloadSender<?> getSession();

    FileStore getCache();

    void reset();

    EncodedLoginMessage getState();

    void start();

    void stop();

    void refresh();

    PluginDescriptor3[] getListeners();

    void close();

    TaskScheduler6 getPermissions();
}
