/*
 * Lifecycle contract for preloading, loading, enabling, disabling and reloading the plugin, plus
 * access to its settings and data manager.
 */
package com.prisarel.login;

public interface PluginController {

    void disablePlugin();

    void reload();

    void enablePlugin();

    LoginPlugin8 getSettings();

    void preloadPlugin();

    void loadPlugin();

    PlatformAdapter getDataManager();
}
