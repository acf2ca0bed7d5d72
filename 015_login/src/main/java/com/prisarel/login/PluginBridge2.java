/*
 * Contract for a plugin platform, with enable, disable, reload and shutdown hooks plus accessors
 * for settings, listeners, task queue and config storage.
 */
package com.prisarel.login;

public interface PluginBridge2 {
    ProxyApi getSettings();

    PluginDescriptor3[] getListeners();

    ToggleTask<?> getTaskQueue();

    void shutdown();

    FileStore getConfigProvider();

    void onDisable();

    void reload();

    void onEnable();
}
