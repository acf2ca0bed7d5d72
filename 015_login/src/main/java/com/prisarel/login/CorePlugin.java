package com.prisarel.login;

import java.io.File;
import java.util.logging.Logger;

/**
 * This interface represents the core of the plugin; most default methods delegate to the bridge.
 *
 * @param <Plugin> The type of the plugin associated with this core interface.
 */
public interface CorePlugin<Plugin> {

    /**
     * @return The bridge's MetadataStore.
     */
    default MetadataStore getSettings() {
        // Each default method casts this to Plugin2, so an implementation that is not also a
        // Plugin2 throws ClassCastException here. This returns the bridge's cache despite the
        // method name.
        return ((Plugin2) this).getBridge().getCache();
    }

    /**
     * Reloads the plugin core.
     */
    void reload();

    /**
     * Passes the command settings on to the bridge.
     *
     * @param command         The first command settings.
     * @param commandSettings Further command settings.
     */
    default void dispatch(CommandSettings<?> command, CommandSettings<?>... commandSettings) {
        ((Plugin2) this).getBridge().dispatch(command, commandSettings);
    }

    /**
     * @return The bridge's AccountStore2.
     */
    default AccountStore2 getManager() {
        // Returns the bridge's plugin settings as the AccountStore2.
        return ((Plugin2) this).getBridge().getPluginSettings();
    }

    /**
     * Retrieves a value from the core plugin by its numeric identifier.
     *
     * @param s The identifier of the value to retrieve.
     * @return The requested value.
     */
    Object lookup(int s);

    /**
     * Gets the version of the core plugin.
     *
     * @return The version string of the plugin.
     */
    String getVersion();

    /**
     * @return The bridge's UpdateSource.
     */
    default UpdateSource getUserManager() {
        // Returns the bridge's config as the UpdateSource.
        return ((Plugin2) this).getBridge().getConfig();
    }

    /**
     * @return The bridge's ProxyApi.
     */
    default ProxyApi getCommandManager() {
        // Returns the bridge's options as the ProxyApi.
        return ((Plugin2) this).getBridge().getOptions();
    }

    /**
     * @return The TaskScheduler6 instance.
     */
    TaskScheduler6 getExecutor();

    /**
     * Passes one or more listeners on to the bridge.
     *
     * @param listener   The first listener.
     * @param listeners  Further listeners.
     */
    default void addListener(ObjectListener listener, ObjectListener... listeners) {
        ((Plugin2) this).getBridge().addListener(listener, listeners);
    }

    /**
     * @return The bridge's folder.
     */
    default File getDataFolder() {
        // Comes from the bridge, so it can differ from getPluginFolder, which each implementation
        // supplies itself.
        return ((Plugin2) this).getBridge().getFolder();
    }

    /**
     * @return The bridge's DataPaths.
     */
    default DataPaths getScheduler() {
        // Returns the bridge's data folder path as the DataPaths.
        return ((Plugin2) this).getBridge().getDataFolderPath();
    }

    /**
     * @return The bridge's EncodedLoginMessage.
     */
    default EncodedLoginMessage getMessages() {
        // Returns the bridge's value as the EncodedLoginMessage.
        return ((Plugin2) this).getBridge().getValue();
    }

    /**
     * Retrieves the underlying plugin instance associated with the core plugin.
     *
     * @return The underlying plugin instance.
     */
    Plugin getPlugin();

    /**
     * @return The bridge's AuthSession.
     */
    default AuthSession getEventBus() {
        // Returns the bridge's data folder as the AuthSession.
        return ((Plugin2) this).getBridge().getDataFolder();
    }

    /**
     * @return The PayloadSender<?> instance.
     */
    PayloadSender<?> getServer();

    /**
     * Gets the name of the core plugin.
     *
     * @return The name string.
     */
    String getName();

    /**
     * Gets the logger instance associated with the core plugin.
     *
     * @return The Logger instance.
     */
    Logger getLogger();

    /**
     * Gets the plugin folder associated with the core plugin.
     *
     * @return The File representing the plugin folder.
     */
    File getPluginFolder();

    /**
     * @return The SessionService instance.
     */
    SessionService getPlayerManager();
}
