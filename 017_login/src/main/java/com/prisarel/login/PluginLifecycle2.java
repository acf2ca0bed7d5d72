/*
 * Declares preload, load, enable and disable steps and exposes state and handler.
 */
package com.prisarel.login;

public interface PluginLifecycle2 {
    PlatformAdapter getState();

    void preloadPlugin();

    void enablePlugin();

    void loadPlugin();

    void disablePlugin();

    PluginInstance getHandler();
}
