/*
 * Declares accessors for various plugin types, an account check by player name, and the operations
 * save, flush, close, reload and clear.
 */
package com.prisarel.login;

public interface PluginWrapper {
    PlayerManager getDataFolder();
    ChannelType[] getAccounts();

    ListenerRegistry getSettings();

    ConsoleSender getConnection();

    PluginManager2 openConnection();
    boolean hasAccount(String playerName);

    void save();

    CacheKey getLogger();

    ConsoleSender getDatabase();

    void flush();

    void close();

    CommandHandler getCache();

    void reload();

    void clear();

}
