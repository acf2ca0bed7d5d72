package com.prisarel.login;

/**
 * Plugin interface.
 */
public interface LoginPlugin3 {

    /**
     * Enables the plugin.
     */
    void enable();

    /**
     * Disables the plugin.
     */
    void disable();

    /**
     * The task class type parameter is left open.
     */
    PayloadSender<?> getTaskClass();

    /**
     * Reload the plugin.
     */
    void reload();

    /**
     * Save all files.
     */
    void save();

    /**
     * Get the config of the plugin.
     */
    EncodedLoginMessage getConfig();

    /**
     * Returns whether the user has permission or not.
     *
     * @param permission permission node
     * @return true if the user has permission
     */
    boolean hasPermission(String permission);

    /**
     * Get the messages holder.
     */
    ProxyApi getMessages();

    /**
     * Returns a TaskScheduler6, the type the scheduler defaults cast to.
     */
    TaskScheduler6 getSettings();

    PluginDescriptor3[] getProductInfos();
}
