/*
 * Defines a plugin host that supplies its own plugin object, name, version, data folder, logger,
 * dispatcher, load state and reload, while the default methods forward service lookups to the
 * LoginCore from getHandle. Every default method calls getHandle first, so a null handle makes
 * each of them throw NullPointerException.
 */
package com.prisarel.login;

import java.io.File;

public interface DispatchHost<Plugin> {

    Dispatcher2 getDispatcher();

    Plugin getPlugin();

    String getName();

    String getVersion();

    LoginCore getHandle();

    File getDataFolder();

    EventHub getLogger();

    void reload();

    Object getEntry(int uniqueId);

    boolean isLoaded();
    
    LoginPluginApi getDelegate();

    default File getFile() {
        return getHandle().getFile();
    }

    default void registerCommand(AbstractCommandDispatcher<?> abstractCommandDispatcher, AbstractCommandDispatcher<?>... abstractCommandDispatchers) {
        getHandle().registerCommand(abstractCommandDispatcher, abstractCommandDispatchers);
    }

    default PlayerRegistry getServer() {
        return getHandle().getServer();
    }

    default PluginDescription2 getPlayers() {
        return getHandle().getPlayers();
    }

    default ClassDefiner getScheduler() {
        return getHandle().getScheduler();
    }

    default AuthSession3 getConfig() {
        return getHandle().getConfig();
    }

    default EncodedSettings getSettings() {
        return getHandle().getSettings();
    }

    /**
     * The signature requires at least one payload, and the varargs array may be empty; both are
     * passed on to the core unchanged.
     */
    default void sendPayload(ChannelPayload first, ChannelPayload... messages) {
        getHandle().sendPayload(first, messages);
    }

    LoginSettingsView setEnabled(boolean value);

    /**
     * The caller picks T by its assignment target, and this method adds no type check of its own.
     */
    default <T extends DelegatingAccount> T getSender() {
        return getHandle().getSender();
    }

    default ConfigFile getCommands() {
        return getHandle().getCommands();
    }

    default ServerHub getEvents() {
        return getHandle().getEvents();
    }
}
