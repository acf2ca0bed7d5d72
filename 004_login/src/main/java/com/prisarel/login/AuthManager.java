/*
 * Declares access to settings, storage, two caches, a session codec and stats, a TaskExecutor
 * obtained with a boolean flag, and lifecycle calls.
 */
package com.prisarel.login;

public interface AuthManager {
    PluginInfo3[] getEntries();

    boolean hasAccount(String player);

    ConfigBackend getSettings();

    PlayerRegistry getStorage();

    TaskExecutor configure(boolean async);

    void reload();

    ObjectListener getCache();

    ObjectListener getFallback();

    void flush();

    void refresh();

    PayloadCodec getSession();

    void save();

    void dispose();

    SessionInfo getStats();
}
