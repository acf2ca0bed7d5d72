package com.prisarel.login;

import java.io.File;

/**
 * Most getters forward to getDelegate(). getServer, getPlugin, getData, getScheduler, getLogger,
 * getFlag, getDataFolder and reload are left to each implementation.
 */
public interface PluginServices<Plugin extends Object> {

    boolean isEnabled();

    default ServerInfoData getInfo() {
        return getDelegate().getInfo();
    }

    default DriverLoaderFactory getLoader() {
        return getDelegate().getLoader();
    }

    default <T extends PluginHandle> T getHandle() {
        return getDelegate().getHandle();
    }

    String getName();

    String getVersion();

    Logic getServer();

    Plugin getPlugin();

    default File getPluginFolder() {
        return getDelegate().getPluginFolder();
    }

    DriverData getData();

    PluginCore getDelegate();

    TaskScheduler getScheduler(boolean async);

    MessageLogger getLogger();

    default PlayerRepository getPlayers() {
        return getDelegate().getPlayers();
    }

    default PluginSettings getSettings() {
        return getDelegate().getSettings();
    }

    default PlayerCache getCache() {
        return getDelegate().getCache();
    }

    default ConfigSource getConfig() {
        return getDelegate().getConfig();
    }

    default CommandRegistry getCommands() {
        return getDelegate().getCommands();
    }

    Object getFlag(int flag);

    File getDataFolder();

    void reload();

    /**
     * At least one callback is required, and the rest go to the delegate as given.
     */
    default void register(ResultCallback l, ResultCallback... additional) {
        getDelegate().register(l, additional);
    }

    default void register(ClassRef<?> c, ClassRef<?>... additional) {
        getDelegate().register(c, additional);
    }
}
