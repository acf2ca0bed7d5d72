package com.prisarel.login;

import java.io.File;

public interface PluginFacade<Plugin> {

    PlayerSettings loadConfig(boolean create);

    default AccountRepository getSettings() {
        return getHandle().getClient();
    }

    default Validator getMessages() {
        return getHandle().getListener();
    }

    Plugin getPlugin();

    File getDataFolder();

    default void sendMessage(MessageFormatter<?> s, MessageFormatter<?>... args) {
        getHandle().sendMessage(s, args);
    }

    boolean isEnabled();

    default void registerListeners(ChannelListener listener, ChannelListener... ex) {
        getHandle().registerListeners(listener, ex);
    }

    default CommandRegistry getCommandRegistry() {
        return getHandle().getNetwork();
    }

    default PlayerManager getPlayerManager() {
        return getHandle().getHandler2();
    }

    String getName();

    LogDelegate getHandle();

    default AccountSyncClient getExecutor() {
        return getHandle().getWorker();
    }

    Object get(int index);

    LoginHandler getServer();

    TaskManager getTaskManager();

    default <T extends LogMessage> T getService() {
        return getHandle().getHandler();
    }

    default ConnectionSettings getDataStore() {
        return getHandle().getState();
    }

    PacketCodec getEventBus();

    default ResourceDecoder getScheduler() {
        return getHandle().getScheduler();
    }

    default File getDataDir() {
        return getHandle().getDataDir();
    }

    String getVersion();

    void reload();
}
