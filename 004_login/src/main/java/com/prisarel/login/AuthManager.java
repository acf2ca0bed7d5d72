package com.prisarel.login;

public interface AuthManager {
    PluginInfo3[] getEntries();

    boolean hasAccount(String player);

    ConfigBackend getSettings();

    PlayerRegistry getStorage();

    TaskExecutor configure(boolean async);

    void reload();

    TaskCallback getCache();

    TaskCallback getFallback();

    void flush();

    void refresh();

    PayloadCodec getSession();

    void save();

    void dispose();

    SessionInfo getStats();
}
