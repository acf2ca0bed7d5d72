/*
 * Gives a plugin-facing view in which most services are default methods that simply forward to
 * getCore(). Implementers must supply getCore() along with the abstract identity, state and codec
 * members, and every forwarding default depends on getCore() returning a usable core. Because the
 * forwarding is fixed, it cannot be overridden per call site unless the implementer overrides the
 * default itself.
 */
package com.prisarel.login;

import java.io.File;

public interface DataFolderProvider<Plugin> {
    default SchedulerApi getScheduler() {
        return getCore().getScheduler();
    }

    default File getDataFolder() {
        return getCore().getDataFolder();
    }

    String getName();

    default ConfigStore getConfig() {
        return getCore().getConfig();
    }

    File getFile();

    Plugin getPlugin();

    PlayerRegistry getPlayerRegistry();

    default Storage getStorage() {
        return getCore().getStorage();
    }

    /**
     * Forwards one required registrar and any further ones unchanged, so there is always at least
     * one argument.
     */
    default void register(EventRegistrar6<?> first, EventRegistrar6<?>... other) {
        getCore().register(first, other);
    }

    Object getValue(int index);

    PayloadCodec getCodec();

    default SessionInfo getSessionInfo() {
        return getCore().getSessionInfo();
    }

    void reload();

    default LoginDataCache getDataCache() {
        return getCore().getDataCache();
    }

    ChatMessenger setEnabledValue(boolean value);

    String getVersion();

    LogHandler getLogHandler();

    default PlayerManager getPlayerManager() {
        return getCore().getPlayerManager();
    }

    default TaskManager getTaskManager() {
        return getCore().getTaskManager();
    }

    PluginCore getCore();

    /**
     * The core decides the concrete type T. A caller that asks for the wrong subtype will get a
     * ClassCastException at the assignment.
     */
    default <T extends Platform> T getPlatform() {
        return getCore().getPlatform();
    }

    boolean isEnabled();

    default void register(CommandHandler first, CommandHandler... other) {
        getCore().register(first, other);
    }
}
