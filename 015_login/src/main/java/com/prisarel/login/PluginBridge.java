/*
 * Describes a plugin's core services: the abstract methods cover identity, lifecycle, logging and
 * storage. Each default method casts this to PluginBridge7 and forwards the call to the object
 * returned by getBridge(). An implementing class must therefore also be a PluginBridge7, or every
 * default call throws ClassCastException.
 */
package com.prisarel.login;

import java.io.File;
import java.util.logging.Logger;

public interface PluginBridge<Plugin> {

    default MetadataStore getSettings() {
        // Returns the bridge's cache rather than a separate settings object.
        return ((PluginBridge7)this).getBridge().getCache();
    }

    void enable();

    void sendMessage(String message);

    String getName();

    default DataPaths getMessages() {
        return ((PluginBridge7)this).getBridge().getDataFolderPath();
    }

    Logger getLogger();

    PayloadSender<?> getEntries();

    default EncodedLoginMessage getTaskScheduler() {
        return ((PluginBridge7)this).getBridge().getValue();
    }

    default <T extends DelegatingPlugin> T getService() {
        // This cast is unchecked, so a wrong T fails only where the caller assigns the result.
        return (T) ((PluginBridge7)this).getBridge().getLog();
    }

    default void registerCommand(CommandSettings<?> command, CommandSettings<?>... commands) {
        ((PluginBridge7)this).getBridge().registerCommand(command, commands);
    }

    LoginCore2 getMainStorage();

    Object getOption(int index);

    default AccountNameResolver getEventBus() {
        return ((PluginBridge7)this).getBridge().getConfig();
    }

    default AccountStore2 getCommandRegistry() {
        return ((PluginBridge7)this).getBridge().getPluginSettings();
    }

    default void registerListener(ObjectListener listener, ObjectListener... listeners) {
        ((PluginBridge7)this).getBridge().registerListener(listener, listeners);
    }

    String getVersion();

    boolean isEnabled();

    File getDataFolder();

    default EncryptedFileStore getFileSystem() {
        return ((PluginBridge7)this).getBridge().getDataFolder();
    }

    SessionService getProxyServer();
}
