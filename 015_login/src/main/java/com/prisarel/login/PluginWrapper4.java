package com.prisarel.login;

import java.io.File;
import java.util.logging.Logger;

/**
 * Every default method casts this to PluginBridge7, so implementers must also implement it or get
 * a ClassCastException.
 */
public interface PluginWrapper4<Plugin> {

    /**
     * Unchecked cast: if the caller's T differs from the runtime object, the failure shows up at
     * the call site.
     */
    default <T extends DelegatingPlugin> T getCore() {
        return (T) ((PluginBridge7) this).getBridge().getLog();
    }

    default File getDataFolder() {
        return ((PluginBridge7) this).getBridge().getPluginFolder();
    }

    default void dispatch(AbstractMessenger<?> messenger, AbstractMessenger<?>... messengers) {
        ((PluginBridge7) this).getBridge().broadcastAll(messenger, messengers);
    }

    default AccountNameResolver getSettings() {
        return ((PluginBridge7) this).getBridge().getConfig();
    }

    default AccountStore2 getStorage() {
        return ((PluginBridge7) this).getBridge().getAccountStore();
    }

    LoginCore2 getPluginListener();

    default EncryptedFileStore getTaskScheduler() {
        return ((PluginBridge7) this).getBridge().getDataFolder();
    }

    void sendLog(String message);

    default MetadataStore getMessages() {
        return ((PluginBridge7) this).getBridge().getMetadataStore();
    }

    Logger getLogger();

    File getFile();

    Plugin getPlugin();

    default ProxyApi getDatabaseManager() {
        return ((PluginBridge7) this).getBridge().getProxyApi();
    }

    SessionService getServerInfo();

    String getName();

    void reloadPlugin();

    default DataPaths getDataPaths() {
        return ((PluginBridge7) this).getBridge().getDataPaths();
    }

    String getVersion();
}
