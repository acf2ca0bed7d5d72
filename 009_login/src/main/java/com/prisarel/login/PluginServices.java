/*
 * Describes the services a plugin exposes. Its abstract accessors cover the name, version, plugin
 * object, data folder and other handles. Each default method simply forwards to the core returned
 * by getDelegate and adds no logic of its own.
 */
package com.prisarel.login;

import java.io.File;

public interface PluginServices<Plugin> {

    TaskScheduler setDebugMode(boolean enabled);

    DriverClassLoaderFactory getLogger();

    LoginInfo getEventBus();

    String getVersion();

    String getName();

    Plugin getPlugin();

    PacketCodec getServer();

    void reload();

    boolean isEnabled();

    File getDataFolder();

    default File getDataFile() {
        return this.getDelegate().getDataFile();
    }

    /**
     * Takes one required command plus varargs, so a caller always passes at least one; both go to
     * the delegate unchanged.
     */
    default void registerCommands(AbstractCommand2 command, AbstractCommand2... commands) {
        this.getDelegate().registerCommands(command, commands);
    }

    default void registerListeners(Callback2<?> listener, Callback2<?>... listeners) {
        this.getDelegate().registerListeners(listener, listeners);
    }

    /**
     * Every default method here calls this, so it must return a usable core before any of them
     * runs.
     */
    PluginCore getDelegate();

    Object getOption(int option);

    default LoginCacheLoader getSettings() {
        return this.getDelegate().getSettings();
    }

    default ServerInstance getMessages() {
        return this.getDelegate().getMessages();
    }

    default LoginCore getConfigManager() {
        return this.getDelegate().getConfigManager();
    }

    default AccountManager2 getSessions() {
        return this.getDelegate().getSessions();
    }

    default PluginDescriptor getScheduler() {
        return this.getDelegate().getScheduler();
    }

    default ConfigReader getTaskRunner() {
        return this.getDelegate().getTaskRunner();
    }

    default <T extends AbstractLoginPlayerWrapper> T getService() {
        return this.getDelegate().getService();
    }

    default LogSink getStorage() {
        return this.getDelegate().getStorage();
    }
}
